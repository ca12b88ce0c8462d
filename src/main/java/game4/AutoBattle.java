/*
 * Moves the character to a target map cell, and optionally a target level, then acts once on
 * arrival. refresh derives the target cell, the level and two mode flags from TravelOrder, TileMap
 * and the friend list. update is called repeatedly and travels each tick until isTargetReached
 * holds. On arrival it either shows a stop message and resets the engine, or it dispatches an
 * event and clears the travel order; when fightNow is set it also sends a fight request. Constants
 * come from numTable, which is unpacked from a string decoded in the static initializer, so
 * initStrings must run before initNumTable.
 */
package game4;

public final class AutoBattle extends Task {
    private boolean retreatMode;
    private boolean fightNow;
    private boolean finished;
    /**
     * When false, arrival needs only the matching cell, and the current level is reported in place
     * of targetLevel.
     */
    private boolean hasTargetLevel;
    private static String stopMessage;
    private static String fightMessage;
    private static String attackMessage;
    private static String retreatMessage;
    private static String statusPrefix;
    private static String levelSuffix;
    private static String numericTableSource;
    private static int opaqueMarker;
    /**
     * Integer constants indexed by the rest of the class; comparisons such as numTable[1] != 0
     * turn entries into boolean flags.
     */
    private static int[] numTable;

    static {
        initStrings();
        initNumTable();
    }

    // Unpacks four chars per entry from the encoded table source.
    private static void initNumTable() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        String text = numericTableSource;
        int count = text.length() / 4;
        numTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numTable[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    public void refresh() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        super.reset();
        // A travel-order cell equal to numTable[0] means no explicit target, so the current cell
        // is used.
        this.targetCell = TravelOrder.targetCell == numTable[0] ? (int) TileMap.cellCode : TravelOrder.targetCell;
        int[] levels;
        // The entry at index numTable[2] is used unless the list is null or empty, or is exactly
        // numTable[1] long with that entry equal to numTable[0]; otherwise the current level is
        // the target.
        if ((levels = TravelOrder.targetLevels) != null && levels.length > 0 && (levels.length != numTable[1] || levels[numTable[2]] != numTable[0])) {
            targetLevel = levels[numTable[2]];
            hasTargetLevel = numTable[1] != 0;
        } else {
            targetLevel = TileMap.level;
            hasTargetLevel = numTable[2] != 0;
        }
        validTarget = TileMap.isValidTile(this.targetCell);
        // Takes the low bit of numTable[1] only when friends exist and the first friend shares the
        // unit's group, otherwise the low bit of numTable[2].
        fightNow = Session2.friendList.size() > 0 && hasFavoredEntry() ? (numTable[1] & 1) != 0 : (numTable[2] & 1) != 0;
        // Reads fightNow, so it must come after the line above; numTable[1] is used only when
        // friends exist and fightNow is unset.
        retreatMode = Session2.friendList.size() > 0 && !fightNow ? (numTable[1] & 1) != 0 : (numTable[2] & 1) != 0;
        finished = numTable[2] != 0;
    }

    private boolean isTargetReached() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        // Reached when on the target cell and, if a level is required, also on that level.
        if (TileMap.cellCode == targetCell && (!hasTargetLevel || TileMap.level == targetLevel)) {
            return numTable[1] != 0;
        }
        return numTable[2] != 0;
    }

    private static boolean hasFavoredEntry() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        // Only the friend at index numTable[2] is checked; the size test keeps elementAt from
        // running on an empty list.
        if (Session2.friendList.size() > 0 && ((Friend) Session2.friendList.elementAt(numTable[2])).groupId == Unit.getInstance().group) {
            return numTable[1] != 0;
        }
        return numTable[2] != 0;
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        stopMessage = decodeString(new byte[]{});
        fightMessage = decodeString(new byte[]{});
        attackMessage = decodeString(new byte[]{});
        byte[] bytes = new byte[16];
        bytes[0] = 36;
        bytes[1] = 102;
        bytes[2] = 78;
        bytes[3] = 21;
        bytes[4] = 12;
        bytes[5] = -72;
        bytes[6] = -79;
        bytes[7] = 73;
        bytes[8] = 80;
        bytes[9] = 126;
        bytes[11] = -44;
        bytes[12] = -97;
        bytes[13] = -98;
        bytes[14] = -40;
        bytes[15] = 62;
        retreatMessage = decodeString(bytes);
        statusPrefix = decodeString(new byte[]{});
        levelSuffix = decodeString(new byte[]{});
        // numericTableSource must be set here, because the static block calls initNumTable right
        // after this method.
        numericTableSource = decodeString(new byte[]{});
    }

    @Override
    public final void update() {
        // Once finished, later ticks do nothing until refresh reassigns the flag.
        if (finished) {
            return;
        }
        // While blocked, recovery is tried only when Unit.autoRecover is set; either way no travel
        // happens this tick.
        if (Task.isBlocked()) {
            if (Unit.autoRecover) {
                Task.handleBlocked(numTable[1] != 0);
            }
            return;
        }
        if (isTargetReached()) {
            // finished is set before the arrival actions, so when numTable[1] is nonzero later
            // ticks skip them.
            finished = numTable[1] != 0;
            if (retreatMode) {
                Session2.showMessage(new StringBuilder(stopMessage).append(targetCell).append(")").toString());
                GameEngine.resetAll();
                return;
            }
            // Reports arrival with the target level when one is required, else with the current
            // level.
            GameEngine.dispatchEvent(numTable[0], targetCell, hasTargetLevel ? targetLevel : (int) TileMap.level);
            TravelOrder.clear();
            if (fightNow) {
                ((Task) GameEngine.getState()).confirmed = numTable[1] != 0;
                Network.getInstance().sendText(new StringBuilder(fightMessage).append(targetCell).append(" ").append(targetLevel).append(" ").append(GameEngine.getState().stateCode)
                        .toString());
                Session2.showMessage(new StringBuilder(attackMessage).append(targetCell).toString());
                return;
            }
            Session2.showMessage(new StringBuilder(retreatMessage).append(targetCell).toString());
            return;
        }
        // Not there yet: keep moving toward the cell and level on each tick.
        travelTo(targetCell, targetLevel, targetX, targetY);
    }

    @Override
    public final String toString() {
        // Status text is the prefix plus the cell, with the level suffix added only when a level
        // is required.
        return new StringBuilder(statusPrefix).append(targetCell).append(hasTargetLevel ? new StringBuilder(levelSuffix).append(targetLevel).toString() : "")
                .toString();
    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        // Each output byte XORs the input with idx*13 and the key byte at (idx*7+3)&15, then
        // subtracts the key byte at idx&15, keeping 8 bits.
        for (int idx = 0; idx < n; idx++) {
            out[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < n; j++) {
            // A 16-bit rolling hash over the decoded bytes; for decoded bytes 65 and 66 it gives
            // 65*31+66 = 2081.
            checksum = checksum * 31 + (out[j] & 0xff) & 0xffff;
        }
        // The last two input bytes hold the expected hash, high byte first; a mismatch yields an
        // empty string instead of throwing.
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
