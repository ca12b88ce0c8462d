/*
 * Runs a timed session routine as a Task whose tick walks a small state machine kept in two static
 * flags, travelling and arrived, so every instance shares them. With neither flag set, tick moves
 * the actor toward the configured cell and zone, opens a dialog and uses a pending item. With only
 * travelling set, it approaches an NPC and sends a command, giving up after 30 seconds. With both
 * set, it waits for the actor to leave the goal cell and then resets. begin must be called first
 * to clear the flags and the announce timer; when the task is interrupted on the goal cell with a
 * stop requested, tick restores session readiness and restarts combat.
 */
package game3;

public final class SessionController extends Task {

    private static String numberData;

    /**
     * Filled by initNumbers from numberData; every cell id, flag value and count that tick
     * compares against is read from this table.
     */
    private static int[] numbers;

    private int pendingItem;

    private static String commandText;

    private long lastTalk = 0L;

    /**
     * Static, like arrived, so the state survives across instances and is cleared only by begin,
     * the timeout or the interrupt path.
     */
    private static boolean travelling;

    private long travelStart;

    private long lastAnnounce;

    public boolean stopRequested;

    private static boolean arrived;

    private static String announceText;

    private static String label;

    public boolean dialogDone;

    static {
        // Must run before initNumbers, because initNumbers reads numberData, which is set here.
        initStrings();
        initNumbers();
        travelling = numbers[0] != 0;
        arrived = numbers[0] != 0;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields ""
    private static String decode(byte[] bs) {
        // The last two bytes are the checksum, so they are left out of the output.
        int length = bs.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((bs[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A 16-bit hash with base 31, for example output bytes {1, 2} give 1*31+2 = 33, which
            // must equal (high byte << 8 | low byte) of the trailer.
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((bs[length] & 0xff) << 8 | bs[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e1) {
            return "";
        }
    }

    // Unpacks four chars of the decoded data into each int
    private static void initNumbers() {
        String s = numberData;
        // Integer division drops a trailing partial group, so 10 chars give two ints and the last
        // two chars are ignored.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final String toString() {
        return label;
    }

    @Override
    public final void tick() {
        if (isInterrupted()) {
            // Off the goal cell the generic interrupt handler takes over and nothing below runs.
            if (MapState.currentCell != numbers[2]) {
                Task.handleInterrupt(numbers[3] != 0);
                return;
            }
            // Needs both the config switch and a stop request; otherwise the interrupted tick does
            // nothing.
            if (Config.returnEnabled && stopRequested) {
                stopRequested = numbers[0] != 0;
                travelling = numbers[0] != 0;
                arrived = numbers[0] != 0;
                Session.state.ready = numbers[3] != 0;
                Session.state.readyTime = System.currentTimeMillis();
                Hud.getInstance().refresh();
                // Combat restarts only after the flags and readiness are reset, so the next loop
                // starts from a cleared state.
                Session.combatTicker.restart();
                return;
            }
        } else {
            // Announces at most once every 30 s; since begin stamps lastAnnounce, the first
            // announce comes 30 s after begin.
            if (System.currentTimeMillis() - lastAnnounce >= 30000L) {
                GameController.announce(announceText);
                lastAnnounce = System.currentTimeMillis();
            }
            GameController.instance.tickSync();
            if (!travelling && !arrived) {
                if (MapState.currentCell == numbers[4]) {
                    travelling = numbers[3] != 0;
                    arrived = numbers[0] != 0;
                    travelStart = System.currentTimeMillis();
                    return;
                }
                // Unless the actor is on the configured cell and zone, it either heads home or
                // waits.
                if (MapState.currentCell != Config.advAC || MapState.currentZone != Config.advAD) {
                    if (MapState.currentCell != numbers[2] && MapState.currentCell != numbers[5]
                        && MapState.currentCell != numbers[6]) {
                        // Heads home only from cells other than the three listed here.
                        travelTo(Home.mapId, Home.zoneId, numbers[1], numbers[1]);
                        return;
                    }
                    // On one of those three cells, it pauses and clears the path instead of
                    // starting a new trip.
                    Task.pause(1000L);
                    Task.resetPath();
                    return;
                }
                // Interacts on every tick until Dialog reports open, then marks the dialog as
                // done.
                if (!dialogDone) {
                    World.interact(numbers[7], numbers[3], numbers[0]);
                    if (Dialog.isOpen()) {
                        dialogDone = numbers[3] != 0;
                        Task.pause(1000L);
                    }
                }
                // The pending item is used once and then reset to the table value, and the tick
                // ends there.
                if (pendingItem > 0) {
                    Client.getInstance().useItem(pendingItem);
                    pendingItem = numbers[1];
                    return;
                }
            } else if (travelling && !arrived) {
                // Reaching the goal cell sets the next state and ends the tick.
                if (MapState.currentCell == numbers[2]) {
                    travelling = numbers[3] != 0;
                    arrived = numbers[3] != 0;
                    return;
                }
                if (MapState.currentCell == numbers[4]) {
                    Actor actor = World.findNpc(numbers[0]);
                    // Talks only when standing exactly on the NPC's coordinates, and at most once
                    // every 2 s.
                    if (Actor.getInstance().posX == actor.posX && Actor.getInstance().posY == actor.posY) {
                        if (System.currentTimeMillis() - lastTalk >= 2000L) {
                            World.openNpc(numbers[0]);
                            World.interact(numbers[0], numbers[3], numbers[0]);
                            Client.getInstance().sendCommand((short) numbers[8], commandText);
                            Session.confirm();
                            Task.pause(3000L);
                            lastTalk = System.currentTimeMillis();
                        }
                        return;
                    }
                    Actor.scrollTo(actor.posX, actor.posY);
                    Task.pause(1000L);
                    // Stamped after scrolling, so the first talk waits at least 2 s after the walk
                    // starts.
                    lastTalk = System.currentTimeMillis();
                    return;
                }
                // Times out 30 s after travelStart, e.g. with a start at t=0 the reset happens on
                // the first tick after t=30000 ms.
                if (System.currentTimeMillis() - travelStart > 30000L) {
                    travelling = numbers[0] != 0;
                    arrived = numbers[0] != 0;
                    return;
                }
            } else if (travelling && arrived && MapState.currentCell != numbers[2]) {
                // With both flags set, leaving the goal cell drops the flags and pauses for 1 s.
                travelling = numbers[0] != 0;
                arrived = numbers[0] != 0;
                pause(1000L);
            }
        }
    }

    public final void begin() {
        // Clears the base Task state before the session fields are reset.
        super.reset();
        travelling = numbers[0] != 0;
        arrived = numbers[0] != 0;
        pendingItem = numbers[1];
        stopRequested = numbers[0] != 0;
        dialogDone = numbers[0] != 0;
        lastAnnounce = System.currentTimeMillis();
    }

    private static void initStrings() {
        announceText = decode(new byte[]{});
        byte[] bs = {106, -108, -26, 97, 0, 95};
        commandText = decode(bs);
        label = decode(new byte[]{});
        numberData = decode(new byte[]{});
    }
}
