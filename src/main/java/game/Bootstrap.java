/*
 * Moves the unit to the tile picked by GameSession.selectedIndex, then sends a select and a
 * command over the network, and reports each outcome through World.showMessage. The static block
 * runs initStrings before initKeys because initKeys reads keySource, which initStrings sets. run
 * relies on keys holding at least one entry.
 */
package game;

public final class Bootstrap {

    private static String keySource;
    private static String tileNotFoundMessage;
    private static int opaqueGuard;
    private static int[] keys;
    private static String doneMessage;
    private static String noSelectionMessage;

    static {
        initStrings();
        initKeys();
    }

    public static void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A negative selectedIndex means nothing is chosen, so run stops before it touches the
        // world or the network.
        if (GameSession.selectedIndex < 0) {
            World.showMessage(noSelectionMessage);
            return;
        }

        Tile tile;
        if ((tile = World.findTile(GameSession.selectedIndex)) == null) {
            World.showMessage(tileNotFoundMessage);
            return;
        }

        Unit.moveTo(tile.posX, tile.posY);
        // The tile is stored as the unit's activeEffect after the move and before the select is
        // sent.
        Unit.getInstance().activeEffect = tile;
        Network.getInstance().select(GameSession.selectedIndex);
        // The 500 ms pauses separate the select, the command and the final message. keys[0] is
        // passed twice: cast to a byte, which keeps only its low eight bits, and again as the last
        // int argument.
        Task.sleep(500L);
        Network.getInstance().sendCommand((byte) keys[0], GameSession.selectedIndex, GameSession.stage, keys[0]);
        Task.sleep(500L);
        World.showMessage(doneMessage);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        noSelectionMessage = decodeString(new byte[]{});
        tileNotFoundMessage = decodeString(new byte[]{});
        doneMessage = decodeString(new byte[]{});
        keySource = decodeString(new byte[]{-107, 4, -99, 5, 0, 0});
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String source = keySource;
        // Each group of four chars becomes one int, with char values shifted by 24, 16, 8 and 0
        // and ORed together. Integer division drops a trailing group shorter than four, so a
        // 9-char source gives two ints.
        int n = source.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            keys[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    /**
     * The last two bytes of data hold a 16-bit check value, and the bytes before them are unmixed
     * one by one using the index and two key positions. The text is returned as UTF-8 only when
     * the rolling sum of the output matches the check, otherwise the empty string. For output
     * bytes 65 and 66 the sum is 65 and then 65*31+66 = 2081, so the check bytes must be 0x08 and
     * 0x21.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int d = key[i & 0x0F] & 0xFF;
            out[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int checkHi = data[len] & 0xFF;
        int checkLo = data[len + 1] & 0xFF;
        if (sum != ((checkHi << 8) | checkLo)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
