/*
 * Sends the unit to a selected building and issues a command on it, stopping with a message shown
 * when no target index is set or no building is found at it. Message texts and the command code
 * are decoded once, when the class loads.
 */
package app.bot;

public final class Launcher {

    static {
        // Runs on first use of the class, so the messages and codes are set before run reads them.
        initStrings();
    }

    private static int[] codes;
    private static String targetNotSet;
    private static String targetGone;
    private static String targetRemote;

    public static void run() {
        // A negative index means no target is selected.
        if (GameEngine.targetIndex < 0) {
            World.showMessage(targetNotSet);
            return;
        }
        Building t = World.buildingAt(GameEngine.targetIndex);
        if (t == null) {
            World.showMessage(targetGone);
            return;
        }
        // The unit moves and stores the building before either message goes out.
        Unit.applyMove(t.tileX, t.tileY);
        Unit.getInstance().buff = t;
        Messenger.instance().sendTarget(GameEngine.targetIndex);
        Screen.pause(500);
        // The pauses space the two sends apart; the cast keeps the low eight bits of codes[0] as
        // the command byte, while the full value is passed again as the last argument.
        Messenger.instance().sendCommand((byte) codes[0], GameEngine.targetIndex, GameEngine.targetSlot, codes[0]);
        Screen.pause(500);
        World.showMessage(targetRemote);
    }

    private static void initStrings() {
        targetNotSet = decodeText(new byte[]{});
        targetGone = decodeText(new byte[]{});
        targetRemote = decodeText(new byte[]{});
        codes = decodeCodes(decodeText(new byte[]{(byte) 0x95, (byte) 0x04, (byte) 0x9d, (byte) 0x05, 0, 0}));
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeText(byte[] d) {
        int n = d.length - 2;
        byte[] k = new byte[]{};
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF));
        }
        int c = 0;
        // Base-31 rolling sum kept to 16 bits, so bytes 1 and 2 give 1 and then 1*31+2 = 33.
        for (int i = 0; i < n; i++) c = (c * 31 + (b[i] & 0xFF)) & 0xFFFF;
        if (c != (((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF))) return "";
        try { return new String(b, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the string into one int.
    private static int[] decodeCodes(String s) {
        int n = s.length() / 4;
        int[] t = new int[n];
        // Four chars make one int, so "ABCD" gives 0x41424344; leftover chars past a multiple of
        // four are dropped.
        for (int i = 0; i < n; i++) t[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        return t;
    }
}
