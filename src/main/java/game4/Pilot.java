/*
 * Drives an automated routine as a Task whose update() is polled repeatedly. Each call either
 * handles the pause case or advances a small state machine kept in the two static flags armed and
 * engaged. With neither flag set it travels to a configured spot, interacts there and forwards a
 * pending target. With only armed set it walks onto a unit and repeats an interact-and-command
 * sequence. Every numeric choice and flag default comes from pilotConstants, so the static
 * initializer must decode the strings before unpacking them, and reset() restores the defaults for
 * a fresh run.
 */
package game4;

public final class Pilot extends Task {

    /**
     * Decoded text that update() logs at most once per 30 seconds.
     */
    private static String logTag;
    private static String name;
    private static int opaqueSeed;
    /**
     * Numbers unpacked from encodedSeed; update() and reset() read entries 0 to 8, and each
     * boolean set in this class tests one entry against zero.
     */
    private static int[] pilotConstants;
    private static String encodedSeed;
    /**
     * Decoded text passed to sendCommand in the armed-only state.
     */
    private static String messageText;

    /**
     * Time of the last move or command sequence near the unit; the sequence runs at most once per
     * two seconds after it.
     */
    private long lastRecallTime = 0L;
    /**
     * Static, so this flag and engaged are shared by every Pilot instance rather than held per
     * object.
     */
    private static boolean armed;
    /**
     * Stamped on entering the armed-only state; that state resets both flags 30 seconds later
     * unless a handled cell is reached.
     */
    private long engageStart;
    /**
     * Zero until reset() runs, so the first update() before a reset logs at once.
     */
    private long lastCheckTime;
    public boolean active;
    private static boolean engaged;
    /**
     * Forwarded once while positive, then overwritten with pilotConstants[1].
     */
    private int pendingTarget;
    /**
     * Set only after a successful rest, so the interact step repeats on later ticks until the rest
     * succeeds.
     */
    public boolean searched;

    // Decodes an embedded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // The last two bytes are the checksum, so only the first length minus two are decoded.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = { };
        for (int j = 0; j < len; j++) {
            int v = data[j] & 0xFF;
            // Each byte is XORed with (j*13)&0xFF, for example 26 at j=2, then with one key byte,
            // then reduced by another; the & 15 masks make the key positions repeat every 16
            // bytes.
            v ^= (j * 13) & 0xFF;
            v ^= key[(j * 7 + 3) & 15] & 0xFF;
            v -= key[j & 15] & 0xFF;
            buf[j] = (byte) v;
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Base-31 hash kept to 16 bits: decoded bytes 0x41, 0x42 give 65, then 65*31+66 = 2081
            // = 0x0821, which must be stored big-endian as 0x08, 0x21.
            sum = ((sum * 31) + (buf[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded seed into each int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        String s = encodedSeed;
        // Trailing chars past a multiple of four are ignored.
        int count = s.length() / 4;
        pilotConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Chars join big-endian, so codes 0, 0, 1, 2 give 0x00000102 = 258.
            pilotConstants[idx] = s.charAt(idx * 4) << 24
                    | s.charAt(idx * 4 + 1) << 16
                    | s.charAt(idx * 4 + 2) << 8
                    | s.charAt(idx * 4 + 3);
        }
    }

    static {
        // initStrings must come first because initConstants reads encodedSeed, and the flag
        // defaults need pilotConstants filled.
        initStrings();
        initConstants();
        armed = pilotConstants[0] != 0;
        engaged = pilotConstants[0] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        return name;
    }

    @Override
    public final void update() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // While pausing, only cell pilotConstants[2] gets special handling; in any other cell the
        // task pauses and returns.
        if (shouldPause()) {
            if (MapInfo.cellCode != pilotConstants[2]) {
                Task.pause(pilotConstants[3] != 0);
                return;
            }
            // In that cell with resume enabled and the task active, the flags return to their
            // defaults, autoState is restamped and a sync and redraw follow; otherwise the call
            // does nothing.
            if (Settings.resumeEnabled && active) {
                active = pilotConstants[0] != 0;
                armed = pilotConstants[0] != 0;
                engaged = pilotConstants[0] != 0;
                GameScreen.autoState.enabled = pilotConstants[3] != 0;
                GameScreen.autoState.startTime = System.currentTimeMillis();
                Service.getInstance().requestSync();
                GameScreen.view.refresh();
                return;
            }
        } else {
            if (System.currentTimeMillis() - lastCheckTime >= 30000L) {
                GameEngine.logTimestamped(logTag);
                lastCheckTime = System.currentTimeMillis();
            }
            GameEngine.instance.tickPoll();
            // Neither flag set: cell pilotConstants[4] sets the flags for the next state and
            // starts the engageStart clock.
            if (!armed && !engaged) {
                if (MapInfo.cellCode == pilotConstants[4]) {
                    armed = pilotConstants[3] != 0;
                    engaged = pilotConstants[0] != 0;
                    engageStart = System.currentTimeMillis();
                    return;
                }
                // Away from the Settings cell and level, it travels to the Preferences target
                // unless already in cell pilotConstants[2], [5] or [6], where it waits a second
                // and returns to base.
                if (MapInfo.cellCode != Settings.advAC || MapInfo.level != Settings.advAD) {
                    if (MapInfo.cellCode != pilotConstants[2] && MapInfo.cellCode != pilotConstants[5]
                            && MapInfo.cellCode != pilotConstants[6]) {
                        travelTo(Preferences.firstNumber, Preferences.secondNumber, pilotConstants[1], pilotConstants[1]);
                        return;
                    }
                    Task.delay(1000L);
                    Task.returnToBase();
                    return;
                }
                if (!searched) {
                    World.interact(pilotConstants[7], pilotConstants[3], pilotConstants[0]);
                    if (RestHelper.awaitRest()) {
                        searched = pilotConstants[3] != 0;
                        Task.delay(1000L);
                    }
                }
                if (pendingTarget > 0) {
                    Controller.getInstance().requestTarget(pendingTarget);
                    pendingTarget = pilotConstants[1];
                    return;
                }
            } else if (armed && !engaged) {
                // Reaching cell pilotConstants[2] sets both flags from pilotConstants[3].
                if (MapInfo.cellCode == pilotConstants[2]) {
                    armed = pilotConstants[3] != 0;
                    engaged = pilotConstants[3] != 0;
                    return;
                }
                if (MapInfo.cellCode == pilotConstants[4]) {
                    Unit t = World.getUnit(pilotConstants[0]);
                    // The command sequence runs only when standing exactly on the unit; otherwise
                    // the player moves there first.
                    if (Unit.getInstance().posX == t.posX && Unit.getInstance().posY == t.posY) {
                        if (System.currentTimeMillis() - lastRecallTime >= 2000L) {
                            World.focusNpc(pilotConstants[0]);
                            World.interact(pilotConstants[0], pilotConstants[3], pilotConstants[0]);
                            Controller.getInstance().sendCommand((short) pilotConstants[8], messageText);
                            GameScreen.closeDialogs();
                            Task.delay(3000L);
                            lastRecallTime = System.currentTimeMillis();
                        }
                        return;
                    }
                    Unit.moveTo(t.posX, t.posY);
                    Task.delay(1000L);
                    // Stamping after the move makes the sequence wait two seconds after arrival.
                    lastRecallTime = System.currentTimeMillis();
                    return;
                }
                // In any other cell this state is abandoned 30 seconds after engageStart.
                if (System.currentTimeMillis() - engageStart > 30000L) {
                    armed = pilotConstants[0] != 0;
                    engaged = pilotConstants[0] != 0;
                    return;
                }
            } else if (armed && engaged && MapInfo.cellCode != pilotConstants[2]) {
                armed = pilotConstants[0] != 0;
                engaged = pilotConstants[0] != 0;
                delay(1000L);
            }
        }
    }

    public final void reset() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // The base task is set up first; restamping lastCheckTime makes the next log line wait 30
        // seconds.
        super.initTask();
        armed = pilotConstants[0] != 0;
        engaged = pilotConstants[0] != 0;
        pendingTarget = pilotConstants[1];
        active = pilotConstants[0] != 0;
        searched = pilotConstants[0] != 0;
        lastCheckTime = System.currentTimeMillis();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        logTag = decodeText(new byte[] {});
        messageText = decodeText(new byte[] { 0x6A, (byte) 0x94, (byte) 0xE6, 0x61, 0x00, 0x5F });
        name = decodeText(new byte[] {});
        encodedSeed = decodeText(new byte[] {});
    }
}
