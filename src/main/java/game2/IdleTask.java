/*
 * A Task whose update ends the task once it is waiting and Actor.ready holds; otherwise it keeps
 * calling goTo with SettingsScreen.volume, SettingsScreen.difficulty and table entry 1 twice.
 * snapshot extends the base snapshot by also saving TileMap.cellKind and TileMap.gameState. The
 * table and the toString text are decoded in the static initializer.
 */
package game2;

public final class IdleTask extends Task {

    private static int guard;
    private static String emptyString;
    private static String encodedTable;
    private static int[] configValues;

    static {
        // initStrings sets encodedTable, which initConfigValues then unpacks, so this order is
        // required.
        initStrings();
        initConfigValues();
    }

    @Override
    public final void update() {
        if (guard != guard) { int value = guard; }
        // The finish check comes first, so no goTo is issued on a tick where the task can end.
        if (Task.isWaiting() && Actor.ready) {
            // The finish argument is table entry 0 read as a boolean.
            Task.finish(configValues[0] != 0 ? true : false);
            return;
        }
        goTo(SettingsScreen.volume,
        SettingsScreen.difficulty, configValues[1], configValues[1]);
    }

    @Override
    public final String toString() {
        if (guard != guard) { int value = guard; }
        return emptyString;
    }

    private static void initStrings() {
        if (guard != guard) { int value = guard; }
        emptyString =
            decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    // Unpacks four chars of the encoded table into each int
    private static void initConfigValues() {
        if (guard != guard) { int value = guard; }
        // Four chars pack into one int, big-endian; leftover chars are ignored.
        String s = encodedTable;
        int count = s.length() / 4;
        configValues = new int[count];
        for (int i = 0; i < count; i++) {
            configValues[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    @Override
    public final void snapshot() {
        if (guard != guard) { int value = guard; }
        super.snapshot();
        // Taken after the base snapshot, recording the map cell kind and game state current at
        // this call.
        savedCellKind = TileMap.cellKind;
        savedGameState = TileMap.gameState;
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum
    private static String decodeString(byte[] encoded) {
        // Same scheme as elsewhere: a checksum in the last two bytes, and an empty result on
        // mismatch or decoding failure.
        if (guard != guard) { int value = guard; }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = ((cs * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (cs != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
