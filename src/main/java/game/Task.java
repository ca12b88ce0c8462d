package game;

import java.util.Vector;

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
    /** When the tasks last attacked (HuntTask, BotRunner); AutoAdvance sets it 5 s back on its tile. */
    public static long lastAttack;

    /** The task the game thread ticks. */
    public static Task runningTask;
    /** Extra milliseconds added to every delay(...), set by a typed command. */
    public static int delay;
    public static boolean followMode;
    public static SkillInfo activeQuest;
    public static boolean pendingRefresh;
    /** The skill the tasks fight with. */
    public static Layout currentLayout;
    public static int progress;
    /** The player steers by hand: the tasks do not stop on a halt request. */
    public static boolean manualControl;

    /** Shared lists handed to the network when attacking: actors, then units. */
    public static Vector targetActors = new Vector();
    public static Vector targetUnits = new Vector();
    /** Marked monsters that died, handed over by Actor (schedule); TileMap draws them as dots. */
    public static Vector markers = new Vector();

    private static boolean waiting;

    /** One pass of the task. */
    protected void tick() {
    }

    /** Called first in a pass: this is the task the game thread runs, and the pass is counted. */
    protected final void preUpdate() {
        runningTask = this;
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

    /**
     * Looks up again what the task holds from the game, after the game replaced it (AutoFarmTask its
     * items, AutoAdvance its target). The base holds only numbers: nothing to look up.
     */
    public void refresh() {
    }

    /** Whether something near the character still keeps the task here; HuntTask has loot, the others nothing. */
    protected boolean hasLootNearby() {
        return false;
    }

    /** Whether a living monster is within reach of the skill the tasks fight with: the party fights. */
    protected boolean isReady() {
        Unit self = Unit.getInstance();
        for (int i = 0; currentLayout != null && i < World.actors.size(); i++) {
            Actor actor = (Actor) World.actors.elementAt(i);
            if (actor.animating && actor.health > 0 && actor.action != 0
                    && MathUtil.abs(self.posX - actor.homeX) <= currentLayout.rangeX
                    && MathUtil.abs(self.posY - actor.homeY) <= currentLayout.rangeY) {
                return true;
            }
        }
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
    public static int attackOptions(boolean first, boolean second, boolean third) {
        return (first ? 1 : 0) | (second ? 2 : 0) | (third ? 4 : 0);
    }

    /** The bag is nearly full: items are combined, as the loop does (GameSession.mergeFullBag). */
    public static void mergeFullBag() {
        GameSession.mergeFullBag();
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

    /** Waits millis plus the typed extra; a negative millis ("none") waits no time. */
    public static void delay(long millis) {
        if (millis >= 0) {
            sleep(millis + delay);
        }
    }

    /** Set when the character was interrupted (died, or was taken away); the task waits and goes back. */
    public static boolean isWaiting() {
        return waiting;
    }

    public static void setWaiting(boolean value) {
        waiting = value;
    }

    public static void end() {
        waiting = true;
    }

    public static void begin(boolean wait) {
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

    /** A marked monster died: the map marks it. */
    public static void schedule(Actor actor) {
        markers.addElement(actor);
    }

    /** Whether self may attack other, who is no listed enemy: their groups are at war (the tasks' target loops). */
    public static boolean isLinked(Unit self, Unit other) {
        return self.attackRange >= 0 && self.attackRange == other.groupId
                || self.secondaryGroupId >= 0 && self.secondaryGroupId == other.groupId
                || other.attackRange >= 0 && other.attackRange == self.groupId;
    }

    /**
     * The nearest living unit self may attack (an enemy, or isLinked), at any range, whose name
     * GameSession does not list (containsString).
     */
    public static Unit findEnemy(Unit self) {
        Unit nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.elementAt(i);
            int distance;
            if (unit != self && unit.energy > 0 && (World.isEnemy(unit.label) || isLinked(self, unit))
                    && !GameSession.containsString(unit.label)
                    && (distance = MathUtil.distance(self.posX, self.posY, unit.posX, unit.posY)) < best) {
                nearest = unit;
                best = distance;
            }
        }
        return nearest;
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
    public static boolean isDown(Unit unit) {
        return unit.energy <= 0;
    }
}
