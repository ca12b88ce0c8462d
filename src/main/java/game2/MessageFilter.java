/*
 * Turns incoming text messages into numbered commands for the session. Static setup first decodes
 * a set of key strings and a packed number table, then unpacks that table into an int array.
 * handleInput uses the instance's code to pick which bands of keys apply, scans the message for
 * those keys and, when the chosen value is positive, submits a Command2 that carries it. toString
 * reports a label with the code appended.
 */
package game2;

public final class MessageFilter extends Task {
    private static String keyMidA;
    private static String keyLateB;
    private static String keyMidC;
    private static String keyLateD;
    private static String keyMidE;
    private static String keyLateF;
    private static String keyLateG;
    private static String keyLateH;
    private static String keyEarlyA;
    private static String keyLateI;
    private static String prefix;
    private static String labelText;
    private static String keyMidJ;
    private static String keyMidK;
    /**
     * Decoded packed table whose characters are regrouped into the ranges array; after static
     * setup, ranges is what handleInput reads.
     */
    private static String rangeTable;
    private static String keyMidL;
    private static String keyMidM;
    private static String keyMidN;
    private static int obfuscationFlag;
    /**
     * Set once in the constructor; it selects which key bands handleInput checks, and toString
     * appends it.
     */
    private int code;
    private static String keyLateJ;
    private static String keyEarlyB;
    private static String keyMidO;
    private static String keyMidP;
    /**
     * Unpacked from rangeTable; handleInput reads indices up to 27, using some as lower and upper
     * code bounds and the rest as command values.
     */
    private static int[] ranges;

    static {
        // initStrings must run first because initRanges reads rangeTable, which is still null
        // until initStrings assigns it.
        initStrings();
        initRanges();
    }

    public MessageFilter(int code) {
        this.code = code;
    }

    /**
     * Reverses an encoding whose last two bytes hold a 16-bit checksum. Each earlier byte is XORed
     * with a position term (i*13, masked to a byte) and a key byte, then a second key byte is
     * subtracted. The decoded bytes are hashed as cs = cs*31 + b, kept to 16 bits, and an empty
     * string comes back when that hash differs from the big-endian trailer or UTF-8 decoding
     * fails.
     */
    private static String decodeString(byte[] e) {
        if (obfuscationFlag != obfuscationFlag) {
            int unused = obfuscationFlag;
        }
        int len = e.length - 2;
        byte[] r = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            r[i] = (byte) (((e[i]&0xFF) ^ ((i*13)&0xFF) ^ (k[(i*7+3)&0xF]&0xFF)) - (k[i&0xF]&0xFF));
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs*31 + (r[i]&0xFF)) & 0xFFFF;
        }
        int ec = ((e[len]&0xFF)<<8) | (e[len+1]&0xFF);
        if (cs != ec) return "";
        try { return new String(r, 0, len, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }

    @Override
    protected final void onTick() {
        if (obfuscationFlag != obfuscationFlag) {
            int unused = obfuscationFlag;
        }
    }

    @Override
    public final String toString() {
        if (obfuscationFlag != obfuscationFlag) {
            int unused = obfuscationFlag;
        }
        // For code 42 the result is labelText followed by "42".
        return new StringBuilder(labelText).append(this.code).toString();
    }

    private static void initStrings() {
        if (obfuscationFlag != obfuscationFlag) {
            int unused = obfuscationFlag;
        }
        prefix = decodeString(new byte[]{});
        keyEarlyA = decodeString(new byte[]{});
        keyMidA = decodeString(new byte[]{});
        keyEarlyB = decodeString(new byte[]{});
        keyMidL = decodeString(new byte[]{});
        keyMidE = decodeString(new byte[]{});
        keyMidP = decodeString(new byte[]{});
        keyMidM = decodeString(new byte[]{});
        keyMidC = decodeString(new byte[]{});
        keyMidK = decodeString(new byte[]{});
        keyMidJ = decodeString(new byte[]{});
        keyMidO = decodeString(new byte[]{});
        keyMidN = decodeString(new byte[]{});
        keyLateF = decodeString(new byte[]{});
        keyLateG = decodeString(new byte[]{});
        keyLateB = decodeString(new byte[]{});
        keyLateD = decodeString(new byte[]{});
        keyLateI = decodeString(new byte[]{});
        keyLateH = decodeString(new byte[]{});
        keyLateJ = decodeString(new byte[]{});
        labelText = decodeString(new byte[]{});
        rangeTable = decodeString(new byte[]{3, -79, -99, -41, -97, -126, -85, -72, -19, 2, 74, -107, -60, 83, 102, -87, 22, -96, 40, 100, -32, -109, -74, 100, -67, 50, -102, 121, 52, -125, 86, -99, 102, -48, 120, 103, 48, 99, 70, -105, -115, 98, -22, 45, 100, -77, -122, 3, -74, 0, 72, -21, 64, 51, 22, -97, 93, -110, 58, -53, 84, -29, -10, 70, -122, 48, -104, 19, -112, 3, 38, 35, 45, -62, 10, -46, -124, 19, 38, 79, -42, 96, -24, -101, -96, -45, -10, 39, -3, -14, 90, -69, -12, 67, 22, -111, 38, -112, 56, 90, -16, -93, -122, -43, -72, 34, -86, -99, -74, 115, 70, -65, -80, 82, 8, 102, 0, 61, 39, -47, -47});
    }

    private static void initRanges() {
        if (obfuscationFlag != obfuscationFlag) {
            int unused = obfuscationFlag;
        }
        String t = rangeTable;
        // every four chars of the table form one int
        int count = t.length() / 4;
        // Trailing characters that do not fill a group of four are dropped by the integer
        // division.
        ranges = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four chars big-endian, so chars 0, 0, 1, 2 give 1*256 + 2 = 258.
            ranges[i] = (t.charAt(i*4)<<24) | (t.charAt(i*4+1)<<16) |
                         (t.charAt(i*4+2)<<8) | t.charAt(i*4+3);
        }
    }

    public final void handleInput(String msg) {
        if (obfuscationFlag != obfuscationFlag) {
            int unused = obfuscationFlag;
        }
        // Messages that do not start with the decoded prefix are ignored entirely.
        if (msg.startsWith(prefix)) {
            // ranges[0] is the default command, kept when no key in the code's bands matches.
            int i = ranges[0];

            // Each band is half-open, so a code equal to ranges[2] falls into the second band, not
            // this one. Within a band every matching key overwrites i, so the last match in source
            // order wins. Because the test is indexOf > 0, a key found only at position 0 of the
            // message does not count.
            if (this.code >= ranges[1] && this.code < ranges[2]) {
                if (msg.indexOf(keyEarlyA) > 0) i = ranges[3];
                if (msg.indexOf(keyMidA) > 0) i = ranges[4];
                if (msg.indexOf(keyEarlyB) > 0) i = ranges[5];
                if (msg.indexOf(keyMidL) > 0) i = ranges[6];
                if (msg.indexOf(keyMidE) > 0) i = ranges[7];
                if (msg.indexOf(keyMidP) > 0) i = ranges[8];
                if (msg.indexOf(keyMidM) > 0) i = ranges[9];
            }
            if (this.code >= ranges[2] && this.code < ranges[10]) {
                if (msg.indexOf(keyMidC) > 0) i = ranges[11];
                if (msg.indexOf(keyMidK) > 0) i = ranges[12];
            }
            if (this.code >= ranges[10] && this.code < ranges[13]) {
                if (msg.indexOf(keyMidJ) > 0) i = ranges[14];
                if (msg.indexOf(keyMidO) > 0) i = ranges[15];
                if (msg.indexOf(keyMidN) > 0) i = ranges[16];
                if (msg.indexOf(keyLateF) > 0) i = ranges[17];
            }
            if (this.code >= ranges[13] && this.code < ranges[18]) {
                if (msg.indexOf(keyLateG) > 0) i = ranges[19];
                if (msg.indexOf(keyLateB) > 0) i = ranges[20];
                if (msg.indexOf(keyLateD) > 0) i = ranges[21];
            }
            if (this.code >= ranges[22] && this.code < ranges[23]) {
                if (msg.indexOf(keyLateI) > 0) i = ranges[24];
            }
            if (this.code >= ranges[23] && this.code < ranges[25]) {
                if (msg.indexOf(keyLateH) > 0) i = ranges[26];
            }
            // This band has no upper bound, so every code at or above ranges[25] checks keyLateJ.
            if (this.code >= ranges[25]) {
                if (msg.indexOf(keyLateJ) > 0) i = ranges[27];
            }

            // Only a positive selection is submitted, so a default or key value of zero or below
            // sends nothing.
            if (i > 0) {
                Session.submit(new Command2(i));
            }
        }
    }
}
