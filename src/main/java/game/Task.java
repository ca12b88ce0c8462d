package game;

/**
 * Base of every task. GameSession keeps the running task in currentScreen and ticks it every
 * pass; pushState puts a task on top (it keeps the one it replaced in previousTask) and
 * popScreen goes back to that one. reset() is called before a task is pushed.
 */
public abstract class Task {
    /** The task this one replaced; popScreen returns to it. */
    public Task previousTask;

    /** The spot the task works at or travels to: area, zone and position (negative = any). */
    public int area;
    public int mode;
    public int posX = -1;
    public int posY = -1;
    /** Whether the area had a known key when the spot was taken. */
    public boolean known;
    /** Set when the spot was told to the party, or came from it. */
    public boolean shared;

    /** Taken by reset(), for the rate reports. */
    public long startTime;
    public int startBalance;
    public int startCounter;
    public long startExp;

    public int tickCount;

    /** The task the game thread ticks. */
    public static Task gameThread;
    /** Extra milliseconds added to every delay(...), set by a typed command. */
    public static int delay;
    public static boolean followMode;
    public static SkillInfo activeQuest;
    public static boolean pendingRefresh;
    /** The skill the tasks fight with. */
    public static Layout currentLayout;
    public static int progress;
    /** When a task last attacked; AutoAdvance sets it 5 s back so the next look for a target comes at once. */
    public static long lastAttack;
    /** The player steers by hand: the tasks do not stop on a halt request. */
    public static boolean manualControl;

    /** Shared lists handed to the network when attacking: actors, then units. */
    public static ObjectList targetActors = new ObjectList();
    public static ObjectList targetUnits = new ObjectList();
    /** Actors the map view marks (TileMap draws them as dots). */
    public static ObjectList markers = new ObjectList();

    private static boolean waiting;
    private static boolean halted;

    /** One pass of the task. */
    protected void tick() {
    }

    /** Called first in a pass: this is the task the game thread runs, and the pass is counted. */
    protected final void preUpdate() {
        gameThread = this;
        tickCount++;
    }

    /** Starts the task afresh: the rate reports count from here. */
    public void reset() {
        startTime = System.currentTimeMillis();
        Unit unit = Unit.getInstance();
        if (unit != null) {
            startBalance = unit.balance;
            startCounter = unit.counter;
            startExp = unit.exp;
        }
    }

    /** Looks up again what the task holds from the game, after the game replaced it. */
    public void refresh() {
    }

    protected boolean hasTargetNearby() {
        return false;
    }

    /** One step towards the spot: the route to the area, then the zone, then the position. */
    public final void goToArea(int area, int zone, int x, int y) {
        if (TileMap.currentArea != area) {
            TileMap.walkTo(area);
            return;
        }
        if (zone >= 0 && TileMap.currentMode != zone) {
            changeZone(zone);
            return;
        }
        Unit unit = Unit.getInstance();
        if (x >= 0 && y >= 0 && (unit.posX != x || unit.posY != y)) {
            Unit.moveTo(x, y);
        }
    }

    /** Moves the character next to the actor. */
    public static void approach(Actor actor) {
        Unit.moveTo(actor.homeX, actor.homeY);
    }

    public static void approach(Unit unit) {
        Unit.moveTo(unit.posX, unit.posY);
    }

    /** Starts the attack on target with the given mode. */
    public static void advance(int target, int mode) {
        Network.getInstance().setCombatMode(mode);
        Network.getInstance().sendTarget(target);
    }

    public static void setTargetId(int slot) {
        Network.getInstance().selectTarget(slot);
    }

    /** Packs three attack options into one mode value, one bit each. */
    public static int selectTarget(boolean first, boolean second, boolean third) {
        return (first ? 1 : 0) | (second ? 2 : 0) | (third ? 4 : 0);
    }

    /** The bag is full: throws away one item that may go; the next pass takes the next. */
    public static void clearInventory() {
        Unit2[] items = Unit.getInstance().items;
        for (int i = items.length - 1; i >= 0; i--) {
            if (items[i] != null && items[i].isActive()) {
                Network.getInstance().discardItem(items[i].uid);
                sleep(500L);
                return;
            }
        }
    }

    public static void changeZone(int zone) {
        Network.getInstance().switchChannel(zone, 0);
        TileMap.pauseAndWait();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static void delay(long millis) {
        sleep(millis + delay);
    }

    /** Set when the character was interrupted (died, or was taken away); the task waits and goes back. */
    public static boolean isWaiting() {
        return waiting;
    }

    public static void setWaiting(boolean value) {
        waiting = value;
    }

    public static boolean isHalted() {
        return halted;
    }

    public static void halt(boolean value) {
        halted = value;
    }

    public static void end() {
        halted = true;
    }

    public static void begin(boolean wait) {
        halted = false;
        waiting = wait;
    }

    /** After a detour the running task first waits, then goes back to its spot. */
    public static void resume() {
        waiting = true;
    }

    /** The running task is done: the one under it runs again. */
    public static void finish() {
        GameSession.popScreen();
    }

    public static void setProgress(int value) {
        progress = value;
    }

    /** An actor that left the world is no longer marked on the map. */
    public static void schedule(Actor actor) {
        markers.removeElement(actor);
    }

    public static boolean isLinked(Unit self, Unit other) {
        for (int i = 0; i < World.partyMembers.size(); i++) {
            if (((Spawn) World.partyMembers.elementAt(i)).unit == other) {
                return other != self;
            }
        }
        return false;
    }

    public static Unit findFriend(Unit self) {
        for (int i = 0; i < World.partyMembers.size(); i++) {
            Unit unit = ((Spawn) World.partyMembers.elementAt(i)).unit;
            if (unit != null && unit != self && !GameSession.containsString(unit.label)) {
                return unit;
            }
        }
        return null;
    }

    /** The nearest unit within range of self that the client lists as an enemy, or null. */
    public static Unit findNearestEnemy(Unit self, int range) {
        Unit nearest = null;
        int best = range;
        for (int i = 0; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.elementAt(i);
            int distance;
            if (unit != self && World.isEnemy(unit.label)
                    && (distance = MathUtil.distance(self.posX, self.posY, unit.posX, unit.posY)) <= best) {
                nearest = unit;
                best = distance;
            }
        }
        return nearest;
    }

    /** Whether the unit is down (a revive, not an attack, reaches it). */
    public static boolean isReachable(Unit unit) {
        return unit.energy <= 0;
    }
}
