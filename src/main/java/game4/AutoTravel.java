/*
 * Runs a repeated round loop built on the record that Unit.findEffectByKey returns, and counts
 * rounds in the static advanceCount. At a special cell, update requests a new round when no record
 * is held. It hands a round in when progress reaches required and an inventory slot is free, and
 * otherwise re-sends to the same sprite. On the record's own map cell it selects the record's
 * sprite or changes level, and elsewhere it travels back. update ends the loop when the count
 * passes a limit, or after an hour for automation tasks, and then restarts, resumes the previous
 * task or resets. parseAdvance updates the shared count from incoming text.
 */
package game4;

public final class AutoTravel extends Task {
    /**
     * Null means no round is held, which makes update start one at the special cell.
     */
    private PathNode currentTarget;
    private static int[] numTable;
    /**
     * Static, so the count is shared by all instances; reset and parseAdvance both assign it.
     */
    private static int advanceCount;
    /**
     * When set, update shows one progress line on the record's map cell and then reassigns it from
     * numTable[0].
     */
    public static boolean autoRun;
    /**
     * Filled in the static block at indices numTable[0], numTable[2] and numTable[3], the same
     * indices parseAdvance reads.
     */
    private static String[] commands;
    private static String numTableSource;
    private static String statusPrefix;
    private static String countSuffix;
    private static String startMessage;
    private static String noSpaceMessage;
    private static String completeMessage;
    private static String continueMessage;
    private static String progressPrefix;
    private static String progressSeparator;
    private static String limitMessage;
    private static String resetCommand;
    private static String countStartMarker;
    private static String countEndMarker;

    // Unpacks four chars per entry from the encoded table source.
    private static void initNumTable() {
        String text = numTableSource;
        int count = text.length() / 4;
        numTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numTable[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    public static void parseAdvance(String command) {
        // An exact match of the reset command sets the count to numTable[1] and clears WaitGate.
        if (command.equals(commands[numTable[0]])) {
            advanceCount = numTable[1];
            WaitGate.clear();
            return;
        }
        int index;
        // Otherwise the text between the start and end markers is trimmed and parsed, so " 7 "
        // between them sets the count to 7; non-numeric text leaves the count unchanged.
        if ((index = command.indexOf(commands[numTable[2]])) >= 0) {
            String operand = command.substring(index + commands[numTable[2]].length(), command.indexOf(commands[numTable[3]])).trim();
            try {
                advanceCount = Integer.parseInt(operand);
                return;
            } catch (NumberFormatException ex) {
                return;
            }
        }
    }

    // Walks to the sprite with the given id and sends the request for it.
    public static void moveTo(int nodeId, int x, int y) {
        if (System.currentTimeMillis() < 500L) {
            Task.pause(500L - System.currentTimeMillis());
        }
        MonsterSprite sprite;
        // Nothing is walked to or sent when no sprite has that id.
        if ((sprite = Session2.findSprite(nodeId)) != null) {
            Unit.moveTo(sprite.x, sprite.y);
            // The sprite is recorded on the unit before the request goes out with its id and the
            // two given values.
            Unit.getInstance().building = sprite;
            Network.getInstance().send((byte) numTable[0], nodeId, x, y);
        }
    }

    @Override
    public final String toString() {
        return new StringBuilder(statusPrefix).append(advanceCount).append(countSuffix).toString();
    }

    @Override
    public final void initTarget() {
        currentTarget = Unit.findEffectByKey(numTable[0]);
    }

    @Override
    public final void update() {
        // Stop when the count exceeds numTable[4], or when an AutomationTask has run 3600000 ms
        // (one hour) since startTime.
        if (advanceCount > numTable[4]
                || (currentTask instanceof AutomationTask) && System.currentTimeMillis() - startTime >= 3600000L) {
            Session2.showMessage(limitMessage);
            // After a 5 s pause the exit is chosen in order: a pending restart first, then
            // resuming a different previous task, else a full reset.
            Task.pause(5000L);
            if (GameEngine.pendingRestart) {
                // The restart flag is reassigned from numTable[0] before the restart call.
                GameEngine.pendingRestart = numTable[0] != 0;
                GameEngine.restart();
                return;
            }
            if (currentTask != null && !(currentTask instanceof AutoTravel)) {
                GameEngine.resumePrevious();
                return;
            }
            GameEngine.resetAll();
            return;
        }
        // A blocked tick only handles the block and does nothing else.
        if (isBlocked()) {
            Task.handleBlocked(numTable[0] != 0);
            return;
        }
        if (TileMap.isSpecialTile3(TileMap.cellCode)) {
            // With no round held: announce the next count (advanceCount + numTable[2]), send the
            // request, wait in WaitGate.awaitSell, then look the record up again.
            if (currentTarget == null) {
                Session2.showMessage(new StringBuilder(startMessage).append(advanceCount + numTable[2]).append(countSuffix).toString());
                moveTo(numTable[5], Session2.currentOption, numTable[0]);
                WaitGate.awaitSell();
                currentTarget = Unit.findEffectByKey(numTable[0]);
                return;
            }
            if (currentTarget.progress >= currentTarget.required) {
                // With no empty slot the round stays held and the message repeats on each tick
                // until space appears.
                if (Unit.countEmptySlots() <= 0) {
                    Session2.showMessage(noSpaceMessage);
                    return;
                }
                Network.getInstance().sendAction(numTable[5]);
                Session2.showMessage(new StringBuilder(completeMessage).append(advanceCount).append(countSuffix).toString());
                Session2.request(numTable[5], Session2.currentOption, numTable[3]);
                // Clearing the record makes the next tick at this cell start a new round.
                currentTarget = null;
                return;
            }
            Session2.showMessage(new StringBuilder(continueMessage).append(advanceCount).append(countSuffix).toString());
            moveTo(numTable[5], Session2.currentOption, numTable[6]);
            TileMap.waitForRender();
            // lastActionTime is set 5000 ms in the past after the render wait, followed by a 500
            // ms pause.
            lastActionTime = System.currentTimeMillis() - 5000L;
            pause(500L);
            return;
        }
        // On the record's own map cell: finish the task once the round is complete, otherwise work
        // on the target level or change to it.
        if (currentTarget != null && TileMap.cellCode == currentTarget.mapCell) {
            if (currentTarget.progress >= currentTarget.required) {
                Task.complete();
                return;
            }
            if (TileMap.level == targetLevel) {
                selectTarget(currentTarget.spriteIndex, numTable[2]);
                setMode(numTable[7]);
                if (autoRun) {
                    // Shows the count, the progress as for example 3/10, and the frame name of the
                    // record's sprite.
                    Session2.showMessage(new StringBuilder(progressPrefix).append(advanceCount).append(progressSeparator).append(currentTarget.progress).append("/")
                            .append(currentTarget.required).append(" ").append(Sprite.frames[currentTarget.spriteIndex].name).toString());
                    autoRun = numTable[0] != 0;
                    return;
                }
            } else {
                super.changeLevel(targetLevel);
            }
            return;
        }
        // Elsewhere, head for targetCell, which is replaced by numTable[2] when it is not a
        // special cell.
        if (TileMap.cellCode != targetCell) {
            if (!TileMap.isSpecialTile3(targetCell)) {
                targetCell = numTable[2];
            }
            travelTo(targetCell, numTable[8], numTable[7], numTable[7]);
            return;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // The count restarts at numTable[0], and the current cell becomes the target only when it
        // is already special.
        advanceCount = numTable[0];
        currentTarget = Unit.findEffectByKey(numTable[0]);
        if (TileMap.isSpecialTile3(TileMap.cellCode)) {
            targetCell = TileMap.cellCode;
        } else {
            targetCell = numTable[2];
        }
    }

    static {
        startMessage = decodeString(new byte[]{});
        countSuffix = decodeString(new byte[]{});
        noSpaceMessage = decodeString(new byte[]{});
        completeMessage = decodeString(new byte[]{});
        continueMessage = decodeString(new byte[]{});
        progressPrefix = decodeString(new byte[]{});
        progressSeparator = decodeString(new byte[]{});
        limitMessage = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        resetCommand = decodeString(new byte[]{});
        countStartMarker = decodeString(new byte[]{});
        byte[] bytes = new byte[81];
        bytes[0] = 90;
        bytes[1] = -99;
        bytes[2] = -27;
        bytes[3] = 75;
        bytes[4] = -126;
        bytes[5] = -2;
        bytes[6] = -63;
        bytes[7] = 103;
        bytes[8] = 76;
        bytes[9] = -128;
        bytes[10] = 121;
        bytes[11] = -22;
        bytes[12] = 44;
        bytes[13] = -74;
        bytes[14] = -19;
        bytes[15] = -23;
        bytes[16] = -1;
        bytes[17] = -31;
        bytes[18] = 41;
        bytes[19] = -115;
        bytes[20] = -121;
        bytes[21] = -47;
        bytes[22] = -111;
        bytes[23] = -10;
        bytes[24] = -102;
        bytes[25] = -72;
        bytes[26] = -112;
        bytes[27] = 42;
        bytes[28] = -36;
        bytes[29] = 104;
        bytes[30] = 33;
        bytes[31] = -120;
        bytes[32] = 122;
        bytes[33] = 54;
        bytes[34] = -85;
        bytes[36] = 63;
        bytes[37] = -71;
        bytes[38] = -15;
        bytes[39] = 82;
        bytes[40] = -128;
        bytes[41] = -128;
        bytes[42] = -100;
        bytes[43] = -29;
        bytes[44] = -6;
        bytes[45] = 86;
        bytes[46] = 111;
        bytes[47] = 115;
        bytes[48] = -97;
        bytes[49] = -13;
        bytes[50] = -101;
        bytes[51] = -128;
        bytes[52] = -97;
        bytes[53] = -30;
        bytes[54] = 70;
        bytes[55] = -22;
        bytes[56] = 53;
        bytes[57] = 23;
        bytes[58] = 62;
        bytes[59] = 114;
        bytes[60] = -68;
        bytes[61] = 76;
        bytes[62] = -56;
        bytes[63] = -115;
        bytes[64] = 110;
        bytes[65] = 78;
        bytes[66] = -19;
        bytes[67] = 67;
        bytes[68] = -62;
        bytes[69] = 119;
        bytes[70] = 68;
        bytes[71] = -96;
        bytes[72] = -9;
        bytes[73] = -93;
        bytes[74] = 107;
        bytes[75] = -69;
        bytes[76] = -63;
        bytes[77] = 55;
        bytes[78] = 26;
        bytes[79] = 117;
        bytes[80] = -32;
        countEndMarker = decodeString(bytes);
        byte[] bytes1 = new byte[46];
        bytes1[0] = -70;
        bytes1[1] = 17;
        bytes1[2] = 107;
        bytes1[3] = -68;
        bytes1[4] = 48;
        bytes1[5] = 87;
        bytes1[6] = 33;
        bytes1[7] = -50;
        bytes1[8] = -91;
        bytes1[9] = 67;
        bytes1[10] = -39;
        bytes1[11] = 98;
        bytes1[12] = -52;
        bytes1[13] = -50;
        bytes1[14] = -88;
        bytes1[15] = 27;
        bytes1[16] = 106;
        bytes1[17] = -63;
        bytes1[18] = -101;
        bytes1[19] = 64;
        bytes1[21] = 7;
        bytes1[22] = 113;
        bytes1[23] = -70;
        bytes1[24] = -11;
        bytes1[25] = 115;
        bytes1[26] = 9;
        bytes1[27] = -76;
        bytes1[28] = 113;
        bytes1[29] = -39;
        bytes1[30] = -35;
        bytes1[31] = -116;
        bytes1[32] = 85;
        bytes1[33] = -16;
        bytes1[34] = 20;
        bytes1[35] = 27;
        bytes1[36] = 13;
        bytes1[37] = -74;
        bytes1[38] = -60;
        bytes1[39] = -80;
        bytes1[40] = -120;
        bytes1[41] = -20;
        bytes1[42] = 60;
        bytes1[43] = 1;
        bytes1[44] = -11;
        bytes1[45] = 39;
        numTableSource = decodeString(bytes1);
        // Needs numTableSource from the line above; commands are built after it because their size
        // and indices come from numTable.
        initNumTable();
        autoRun = numTable[0] != 0;
        // The array has numTable[6] slots, and three of them are filled here.
        String[] table = new String[numTable[6]];
        table[numTable[0]] = resetCommand;
        table[numTable[2]] = countStartMarker;
        table[numTable[3]] = countEndMarker;
        commands = table;
    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        // Each output byte is the input XORed with idx*13 and the key byte at (idx*7+3)&15, minus
        // the key byte at idx&15, kept to 8 bits.
        for (int idx = 0; idx < n; idx++) {
            out[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < n; j++) {
            // For decoded bytes 1, 2, 3 the hash goes 1, then 33, then 1026, masked to 16 bits at
            // each step.
            checksum = checksum * 31 + (out[j] & 0xff) & 0xffff;
        }
        // The expected hash is the last two bytes read high byte first, so trailing bytes 4 and 2
        // match 1026; any mismatch returns an empty string.
        if (checksum != ((data[n] & 0xff) << 8 | data[n + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
