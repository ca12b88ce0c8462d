package game2;

public final class Launcher {
    private static String packedKeySource;
    private static String missingMessage;
    private static int opaqueValue = 0;
    private static int[] keyCodes;
    private static String doneMessage;
    private static String badIdMessage;

    public static void run() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (GameLoop.targetId < 0) {
            World.showMessage(Launcher.badIdMessage);
            return;
        }
        final Tile tile;
        if ((tile = World.findTile(GameLoop.targetId)) == null) {
            World.showMessage(Launcher.missingMessage);
            return;
        }
        Actor.scrollTo(tile.x, tile.y);
        Actor.getInstance().currentPath = tile;
        Connection.getInstance().sendTarget(GameLoop.targetId);
        Task.delay(500L);
        Connection.getInstance().sendCommand((byte) Launcher.keyCodes[0], GameLoop.targetId, GameLoop.targetOption, Launcher.keyCodes[0]);
        Task.delay(500L);
        World.showMessage(Launcher.doneMessage);
    }

    static {
        initStrings();
        initKeyCodes();
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        badIdMessage = decodeString(new byte[]{});
        missingMessage = decodeString(new byte[]{});
        doneMessage = decodeString(new byte[]{});
        byte[] keyBytes = new byte[6];
        keyBytes[0] = (byte)-107;
        keyBytes[1] = (byte)4;
        keyBytes[2] = (byte)-99;
        keyBytes[3] = (byte)5;
        packedKeySource = decodeString(keyBytes);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initKeyCodes() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        final String packedKeySource = Launcher.packedKeySource;
        final int length = packedKeySource.length() / 4;
        Launcher.keyCodes = new int[length];
        for (int i = 0; i < length; ++i) {
            Launcher.keyCodes[i] = (packedKeySource.charAt(i * 4) << 24 | packedKeySource.charAt(i * 4 + 1) << 16 | packedKeySource.charAt(i * 4 + 2) << 8 | packedKeySource.charAt(i * 4 + 3));
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(final byte[] array) {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i2 = 0; i2 < n; ++i2) {
            array2[i2] = (byte)(((array[i2] & 0xFF) ^ (i2 * 13 & 0xFF) ^ (array3[i2 * 7 + 3 & 0xF] & 0xFF)) - (array3[i2 & 0xF] & 0xFF) & 0xFF);
        }
        int n3 = 0;
        for (int i3 = 0; i3 < n; ++i3) {
            n3 = n3 * 31 + (array2[i3] & 0xFF) & 0xFFFF;
        }
        final int n4 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
        if (n3 != n4) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
