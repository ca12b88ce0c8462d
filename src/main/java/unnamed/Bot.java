/*
 * Runs a per-tick task that keeps the player at a saved level and position, which are held in
 * CommandProcessor static fields. syncState should run first: it loads those saved values into
 * this task's level and mode and replaces any sentinel entries with defaults. Each update first
 * checks the player's value against a scale and leaves the task if it is out of range. While
 * energy is at or below a threshold and moving is false, it returns to the saved spot and
 * repeatedly sends entries for nearby living creatures. Otherwise it travels to the same spot
 * using mode2 and sends a timed message.
 */
package unnamed;

final public class Bot extends BaseTask {

    /**
     * Integers unpacked by initIntTable from encodedTable; every threshold and sentinel in this
     * class is read from it, so the static block must fill it before any instance's field
     * initializers run.
     */
    private static int constTable[];
    private static int opaqueFlag;
    /**
     * Per-instance time of the last sendTimedMessage; starting at 0 makes the first send happen at
     * once, because the current time minus 0 exceeds 30000.
     */
    private long lastMoveTime = 0;
    /**
     * While true, the low-energy branch is skipped; it is recomputed on each pass through the
     * high-energy branch.
     */
    private boolean moving = 0 != constTable[0];
    /**
     * One-shot screen to switch to when the task exits; it is cleared after use, so it must be set
     * again before each run.
     */
    public static BaseTask nextState;
    /**
     * Static, so the 300 ms throttle on sendEntries is shared by every Bot instance.
     */
    private static long lastActionTime;
    private static String alertText, actionName, stateLabel, encodedTable;

    static {
        initStrings();
        initIntTable();
        lastActionTime = 0;
    }

    /**
     * The last two bytes of enc are a big-endian 16-bit checksum of the decoded text, and every
     * other byte is decoded at its position. The checksum runs sum = sum*31 + b, kept to 16 bits;
     * for decoded bytes 1 then 2 it gives 1, then 33, so the tail must be 0x00 0x21. A mismatch or
     * a decoding failure returns "".
     */
    private static String decryptString(byte enc[]) {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        byte textKey[] = {};
        int textLen = enc.length - 2;
        byte result[] = new byte[textLen];

        // decrypt
        for (int i = 0; i < textLen; ++i) {
            int b = enc[i] & 0xFF;
            int mask1 = (i * 13) & 0xFF;
            int kIdx = (i * 7 + 3) & 15;
            int k = textKey[kIdx] & 0xFF;
            int kIdx2 = i & 15;
            int k2 = textKey[kIdx2] & 0xFF;
            // The subtraction is masked to 0..255, so it wraps: a XOR result of 5 minus a key byte
            // of 10 gives 251.
            result[i] = (byte) ((b ^ mask1 ^ k) - k2 & 0xFF);
        }

        // verify checksum
        int sum = 0;
        for (int i = 0; i < textLen; ++i) {
            int b = result[i] & 0xFF;
            sum = sum * 31 + b & 0xFFFF;
        }
        int checkHigh = enc[textLen] & 0xFF;
        int checkLow = enc[textLen + 1] & 0xFF;
        int expected = (checkHigh << 8) | checkLow;

        if (sum != expected) return "";

        try {
            return new String(result, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        alertText = decryptString(new byte[]{});

        actionName = decryptString(new byte[]{});

        stateLabel = decryptString(new byte[]{});

        encodedTable = decryptString(new byte[]{});
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        String s = encodedTable;

        // Four chars make one entry, and any 1 to 3 trailing chars are dropped, so a 9-char string
        // yields 2 entries. Each char supplies one byte, most significant first, so chars must
        // stay below 256 for their bytes not to overlap.
        int count = s.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            constTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                    | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    public void syncState() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        super.enter();
        // If any saved value equals the sentinel constTable[1], all three are replaced together
        // with the defaults constTable[2..4], which keeps the level and coordinates consistent.
        if (CommandProcessor.savedShort == constTable[1] || CommandProcessor.savedIntA == constTable[1] || CommandProcessor.savedIntB == constTable[1]) {
            CommandProcessor.savedShort = (short) constTable[2];
            CommandProcessor.savedIntA = constTable[3];
            CommandProcessor.savedIntB = constTable[4];
        }
        this.level = CommandProcessor.savedShort;
        this.mode = CommandProcessor.mode2;
        this.gameKey = TileMap.isGameKey(CommandProcessor.savedShort);
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        return stateLabel;
    }

    @Override
    protected void update() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        // The primary value is used when positive, otherwise the secondary, as an integer
        // percentage of the scale entry. For example, 30 against an entry of 200 gives 15.
        long hpVal = Creature.getInstance().primaryValue > 0 ? Creature.getInstance().primaryValue : Creature.getInstance().secondaryValue;
        long hpPct = hpVal * 100 / World.scaleTable[Creature.getInstance().scaleIndex];
        // With a positive primary value the percentage must lie within 15 either way (15 passes,
        // 16 fails). With a primary value of zero or below, only the sign-free test abs >= 0
        // applies.
        boolean hpOk = (Creature.getInstance().primaryValue > 0 && Math.abs(hpPct) <= 15)
                || (Creature.getInstance().primaryValue <= 0 && Math.abs(hpPct) >= 0);

        // The task exits by setting an action and showing the alert, then switching to nextState
        // after resetting SignalGate, or popping the state if there is none; the return skips the
        // rest of the tick.
        if (!hpOk) {
            Client2.getInstance().setAction(constTable[0]);
            World.showAlert(alertText);

            if (nextState != null) {
                SignalGate.resetAll();
                CommandProcessor.currentScreen = nextState;
                nextState = null;
            } else {
                CommandProcessor.popState();
            }
            return;
        }

        if (Creature.getInstance().energy <= constTable[5] && !moving) {
            // While busy, it halts and waits 1500 ms, then retries on a later tick.
            if (isBusy()) {
                halt(constTable[6] != 0);
                waitFor(1500);
                return;
            }

            // In the low-energy branch the map mode must match flags; the high-energy branch
            // compares it with mode2 instead.
            if (TileMap.currentLevel == CommandProcessor.savedShort && TileMap.byteAs == CommandProcessor.flags) {
                if (Creature.getInstance().posX == CommandProcessor.savedIntA && Creature.getInstance().posY == CommandProcessor.savedIntB) {
                    // The 300 ms gate uses the static lastActionTime, so rescans within that
                    // window only wait 100 ms.
                    if (System.currentTimeMillis() - lastActionTime >= 300) {
                        ItemList nearby = new ItemList();
                        // Living creatures within constTable[7] of the player on both axes are
                        // collected. Because the size test is strict, the list can reach
                        // maxNearby+1: with a maxNearby of 3, adding continues at sizes 0..3,
                        // giving 4 entries.
                        for (int i = constTable[0]; i < World.creatures.size(); i++) {
                            Creature cr = (Creature) World.creatures.elementAt(i);
                            if (cr.health <= 0) continue;
                            if (Math.abs(Creature.getInstance().posX - cr.posX) > constTable[7]
                                    || Math.abs(Creature.getInstance().posY - cr.posY) > constTable[7]) {
                                continue;
                            }
                            if (nearby.size() > Config2.maxNearby) continue;
                            nearby.addElement(cr);
                        }
                        // The timestamp is set only after a real send, so an empty scan is retried
                        // on the next tick.
                        if (nearby.size() > 0) {
                            Client2.getInstance().sendEntries(new ItemList(), nearby, constTable[8]);
                            lastActionTime = System.currentTimeMillis();
                        }
                    }
                    waitFor(100);
                } else {
                    Client2.getInstance().setAction(constTable[9]);
                    // If either saved coordinate is still the sentinel, the current position
                    // becomes the saved spot instead of moving there.
                    if (CommandProcessor.savedIntA == constTable[1] || CommandProcessor.savedIntB == constTable[1]) {
                        CommandProcessor.savedIntA = Creature.getInstance().posX;
                        CommandProcessor.savedIntB = Creature.getInstance().posY;
                    } else {
                        Creature.moveToPosition(CommandProcessor.savedIntA, CommandProcessor.savedIntB);
                    }
                    waitFor(500);
                }
            } else {
                // Travel is requested with sentinel coordinates, so only the level and the flags
                // mode are targeted.
                travelTo(CommandProcessor.savedShort, CommandProcessor.flags,
                        constTable[1], constTable[1]);
            }
        } else {
            // Above constTable[10] energy, moving takes the low bit of constTable[6]; at or below
            // it, the low bit of constTable[0].
            moving = Creature.getInstance().energy > constTable[10]
                    ? (constTable[6] & 1) != 0
                    : (constTable[0] & 1) != 0;

            if (isBusy()) {
                halt(constTable[6] != 0);
            } else if (TileMap.currentLevel == CommandProcessor.savedShort && TileMap.byteAs == CommandProcessor.mode2) {
                if (Creature.getInstance().posX == CommandProcessor.savedIntA && Creature.getInstance().posY == CommandProcessor.savedIntB) {
                    // awaitSend runs on every tick at the spot, even when the 30-second gate
                    // suppresses the message.
                    CommandProcessor.instance.awaitSend();
                    // send actionName at most every 30 seconds
                    if (System.currentTimeMillis() - lastMoveTime >= 30000) {
                        CommandProcessor.sendTimedMessage(actionName);
                        lastMoveTime = System.currentTimeMillis();
                    }
                } else {
                    Client2.getInstance().setAction(constTable[9]);
                    if (CommandProcessor.savedIntA == constTable[1] || CommandProcessor.savedIntB == constTable[1]) {
                        CommandProcessor.savedIntA = Creature.getInstance().posX;
                        CommandProcessor.savedIntB = Creature.getInstance().posY;
                    } else {
                        Creature.moveToPosition(CommandProcessor.savedIntA, CommandProcessor.savedIntB);
                    }
                    waitFor(500);
                }
            } else {
                travelTo(CommandProcessor.savedShort, CommandProcessor.mode2,
                        constTable[1], constTable[1]);
            }
        }
    }
}
