/*
 * Records the map cell and level when started, then on each tick navigates toward the speed and
 * lives coordinates in SettingsScreen. It finishes only once the base Task reports ready and
 * Actor.rotated is set.
 */
package game3;

public final class PauseTask extends Task {
    private static String displayName;
    private static String encodedConstants;
    private static int[] intConstants;

    static {
        // Strings are decoded first because initIntConstants reads encodedConstants.
        initStrings();
        initIntConstants();
    }

    @Override
    public final void start() {
        super.start();
        // Snapshots the cell and level at the moment the task starts.
        lastCell = TileMap.currentCell;
        lastLevel = TileMap.levelIndex;
    }

    @Override
    public final void tick() {
        // Both conditions must hold; if either is false, the tick keeps navigating.
        if (Task.isReady() && Actor.rotated) {
            Task.setFinished(intConstants[0] != 0);
            return;
        }

        // The same constant is passed for both trailing navigation arguments.
        navigateTo(SettingsScreen.speed, SettingsScreen.lives, intConstants[1], intConstants[1]);
    }

    @Override
    public final String toString() {
        return displayName;
    }

    // Packs every four chars of the encoded string into one int.
    private static void initIntConstants() {
        String _s = encodedConstants;
        // Trailing characters beyond a multiple of four are dropped.
        int _n = _s.length() / 4;
        intConstants = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            intConstants[_i] = (((int) _s.charAt(_i * 4)) << 24)
                | (((int) _s.charAt(_i * 4 + 1)) << 16)
                | (((int) _s.charAt(_i * 4 + 2)) << 8)
                | ((int) _s.charAt(_i * 4 + 3));
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] raw) {
        // The final two bytes are the expected checksum, high byte first.
        int len = raw.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (raw[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= (key[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (key[i & 0xF] & 0xFF);
            out[i] = (byte)(v & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        displayName = decodeString(new byte[0]);
        encodedConstants = decodeString(new byte[0]);
    }
}
