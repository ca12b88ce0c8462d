/*
 * Keeps the player parked at a saved spot on a home map and otherwise travels there. updateState
 * resets the task, swaps in a default map and coordinates from a decoded number table when the
 * session holds a sentinel value, and copies the session's map and difficulty into the travel
 * target. Each onTick then either waits out an interruption, walks back to the saved coordinates,
 * idles with a throttled alert, or calls travelTo.
 */
package game2;

public final class StateWatcher extends Task {
    private static String rangeData;
    private static String alertText;
    private static int opaqueFlag;
    private static String label;
    /**
     * Unpacked from rangeData. Index 0 is compared against map and coordinates as a sentinel,
     * indices 1 to 3 are the default map and coordinates, and index 4 decides the interrupted
     * flag.
     */
    private static int[] stateCodes;
    /**
     * Starts at 0, so the first alert after startup shows at once; later ones wait at least 30000
     * ms.
     */
    private long lastAlertTime;

    static {
        // initStrings fills rangeData, which initCodes reads next.
        initStrings();
        initCodes();
    }

    @Override
    protected final void onTick() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // While interrupted, the flag is rewritten from stateCodes[4] and the tick sleeps 1.5 s
        // before any movement.
        if (isInterrupted()) {
            setInterrupted(stateCodes[4] != 0);
            delay(1500L);
            return;
        }
        if (targetMap == GameState3.homeMap && targetZone == GameState3.homeZone) {
            if (Player.facingLast().x != Session.savedX || Player.facingLast().y != Session.savedY) {
                // Moves only when neither saved coordinate equals the sentinel. Otherwise the
                // current position becomes the saved one, so the next tick finds them equal and
                // idles.
                if (Session.savedX != this.stateCodes[0] && Session.savedY != this.stateCodes[0])
                    Player.moveTo(Session.savedX, Session.savedY);
                else {
                    Session.savedX = Player.facingLast().x;
                    Session.savedY = Player.facingLast().y;
                }

                delay(500L);
                return;
            } else {
                Session.controller.idle();
                if (System.currentTimeMillis() - this.lastAlertTime >= 30000L) {
                    Session.showMessage(alertText);
                    this.lastAlertTime = System.currentTimeMillis();
                }
                return;
            }
        }

        travelTo(targetMap, targetZone, targetX, targetY);
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return label;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        alertText = decodeBytes(new byte[]{});
        label = decodeBytes(new byte[]{});
        rangeData = decodeBytes(new byte[]{});
    }

    public final void updateState() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        super.reset();

        // A sentinel in any of the three session values replaces all three with defaults; for
        // example, a sentinel savedX also overwrites a valid mapId.
        if (Session.mapId == this.stateCodes[0] || Session.savedX == this.stateCodes[0] || Session.savedY == this.stateCodes[0]) {
            Session.mapId = (short) this.stateCodes[1];
            Session.savedX = this.stateCodes[2];
            Session.savedY = this.stateCodes[3];
        }

        targetMap = Session.mapId;
        // The zone target comes from Session.difficulty.
        targetZone = Session.difficulty;
        targetMapInfo = GameState3.lookupMap(Session.mapId);
    }

    private static void initCodes() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String t = rangeData;
        // every four chars of the table form one int
        int count = t.length() / 4;
        stateCodes = new int[count];
        for (int i = 0; i < count; i++) {
            stateCodes[i] = (t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16)
                    | (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3);
        }
    }

    /**
     * Uses the same scheme as MessageFilter.decodeString: the last two bytes are a 16-bit checksum
     * of the decoded bytes, and a mismatch yields an empty string.
     */
    private static String decodeBytes(byte[] e) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int n = e.length - 2;
        byte[] d = new byte[n];
        byte[] k = new byte[]{};
        for (int j = 0; j < n; j++) {
            d[j] = (byte) (((e[j]&0xFF) ^ ((j*13)&0xFF) ^ (k[(j*7+3)&0xF]&0xFF)) - (k[j&0xF]&0xFF));
        }
        int s = 0;
        for (int j = 0; j < n; j++) {
            s = (s*31 + (d[j]&0xFF)) & 0xFFFF;
        }
        int ms = ((e[n]&0xFF)<<8) | (e[n+1]&0xFF);
        if (s != ms) return "";
        try { return new String(d, 0, n, "UTF-8"); }
        catch (Exception x) { return ""; }
    }
}
