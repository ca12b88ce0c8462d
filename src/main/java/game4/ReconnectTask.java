/*
 * Keeps a unit at a stored target spot and logs a message while it waits there. refresh captures
 * the target from the session's cursor and difficulty and swaps in default coordinates from
 * numberTable when a stored value is unset. On each call, update either travels to the target cell
 * and level, walks to the stored coordinates, or polls the session once the unit stands on them.
 * The static block must decode numberTableSource in initStrings before initNumbers packs it into
 * numberTable.
 */
package game4;

public final class ReconnectTask extends Task {

    private static String reconnectMessage;
    private static String description;
    /**
     * Time of the last logged message; starting at 0 makes the first log happen as soon as the
     * unit arrives.
     */
    private long lastTime;
    private static String numberTableSource;
    private static int opaqueCheck;
    private static int[] numberTable;
    static { initStrings(); initNumbers(); }

    @Override
    protected final void update() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        if (isBlocked()) {
            // While blocked, the flag is set again from numberTable[4] and the task waits 1.5
            // seconds before the next check.
            setBlocked(numberTable[4] != 0);
            delay(1500L);
        } else if ((targetCell == GameState3.cellCode) && (targetLevel == GameState3.level)) {
            // Session.lastTick2 and Session.pendingScore serve as the stored x and y the unit
            // should stand on.
            if ((Unit.getInstance().posX != Session.lastTick2) || (Unit.getInstance().posY != Session.pendingScore)) {
                // A coordinate equal to numberTable[0] counts as unset; if either is unset, the
                // unit's current position is stored instead of moving.
                if ((Session.lastTick2 != numberTable[0]) && (Session.pendingScore != numberTable[0])) {
                    Unit.moveTo(Session.lastTick2, Session.pendingScore);
                } else {
                    Session.lastTick2 = Unit.getInstance().posX;
                    Session.pendingScore = Unit.getInstance().posY;
                }
                delay(500L);
            } else {
                Session.instance.tickPoll();
                // Log the message at most once every 30 seconds.
                if (System.currentTimeMillis() - lastTime >= 30000L) {
                    Session.logTimestamped(reconnectMessage);
                    lastTime = System.currentTimeMillis();
                }
            }
        } else {
            // Outside the target cell or level, the unit travels there first, and the coordinates
            // are handled on later calls.
            travelTo(targetCell, targetLevel, targetX, targetY);
        }
    }

    @Override
    public final String toString() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        return description;
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        reconnectMessage = decodeString(new byte[]{});
        description = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }

    public final void refresh() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        super.reset();
        // If any of the three values equals numberTable[0], all three are replaced together from
        // numberTable[1] to numberTable[3], so old and default values are never mixed.
        if ((Session.cursorX == numberTable[0]) || (Session.lastTick2 == numberTable[0]) || (Session.pendingScore == numberTable[0])) {
            Session.cursorX = (short) numberTable[1];
            Session.lastTick2 = numberTable[2];
            Session.pendingScore = numberTable[3];
        }
        targetCell = Session.cursorX;
        targetLevel = Session.difficulty;
        // Validity is computed from cursorX after any replacement above.
        targetValid = GameState3.isValidTile(Session.cursorX);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        String table = numberTableSource;
        int count = table.length() / 4;
        numberTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numberTable[idx] = (table.charAt(idx * 4) << 24) | (table.charAt(idx * 4 + 1) << 16) | (table.charAt(idx * 4 + 2) << 8) | (table.charAt(idx * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF))) {
            return "";
        }
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
