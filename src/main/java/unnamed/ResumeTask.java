/*
 * Keeps the current level and sub-level at start, then on every tick navigates toward the position
 * given by SettingsScreen.fifthValue and sixthValue. It finishes only once isDone() and
 * Creature.helpShown both hold, passing a flag read from intTable[0]. Its display name and int
 * table are decoded once in the static initializer.
 */
package unnamed;

public final class ResumeTask extends BaseTask {

    public ResumeTask() {}

    @Override
    public final void onStart() {
        super.onStart();
        // The start level goes into inherited fields so other code can compare against where the
        // task began.
        savedLevel = TileMap.currentLevel;
        savedSubLevel = TileMap.level;
    }

    @Override
    public final void update() {
        // Both conditions are required; until then, navigation is reissued on every tick.
        if (isDone() && Creature.helpShown) {
            finish(intTable[0] != 0);
            return;
        }
        navigate(SettingsScreen.fifthValue, SettingsScreen.sixthValue, intTable[1], intTable[1]);
    }

    @Override
    public final String toString() { return emptyText; }
    private static String emptyText;

    // Decodes a packed string; returns an empty string when the checksum does not match.
    private static String decodeText(byte[] data) {
        // Same scheme as elsewhere: XOR with an index term and a key byte, subtract another key
        // byte, and verify a trailing 16-bit big-endian rolling checksum, returning "" on
        // mismatch.
        int keyLen = 16;
        byte[] k = new byte[] {};
        int len = data.length - 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = k[(i * 7 + 3) & (keyLen - 1)] & 0xFF;
            int d = a ^ b ^ c;
            d = (d - (k[i & (keyLen - 1)] & 0xFF)) & 0xFF;
            buf[i] = (byte) d;
        }
        int csum = 0;
        for (int j = 0; j < len; j++) csum = (csum * 31 + (buf[j] & 0xFF)) & 0xFFFF;
        int ref = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (csum != ref) return "";
        try { return new String(buf, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    // Int table, packed as four chars per value.
    private static int[] intTable;
    /**
     * Four chars form one int, highest first; any remainder past a multiple of four is dropped.
     */
    private static void initIntTable() {
        String s = decodeText(new byte[] {});
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        emptyText = decodeText(new byte[] {});
    }

    static {
        // Strings are decoded before the table; both must be ready before update() indexes
        // intTable.
        initStrings();
        initIntTable();
    }
}
