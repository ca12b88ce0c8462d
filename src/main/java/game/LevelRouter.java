/*
 * A task that keeps a level and turns matching command text into a new HuntTask. The static block
 * decodes every string first and then packs the decoded routeData into routeTable, so
 * initRouteTable relies on initStrings having run. When handleCommand gets text that starts with
 * prefix, it starts from a default target in routeTable, narrows by which level band this.level
 * falls in, then lets keywords found in the text pick another target. tick does nothing, and
 * toString joins a decoded label with the level.
 */
package game;

public final class LevelRouter extends Task {
    /**
     * text1 to text19 are the keywords handleCommand looks for, each group tied to one level band.
     */
    private static String text1;
    private static String text2;
    private static String text3;
    private static String text4;
    private static String text5;
    private static String text6;
    private static String text7;
    private static String text8;
    private static String text9;
    private static String text10;
    private static String text11;
    private static String text12;
    private static String text13;
    private static String text14;
    private static String text15;
    private static String text16;
    private static String text17;
    private static String text18;
    private static String text19;

    /**
     * Command text must begin with this string before any routing happens.
     */
    private static String prefix;
    private static String toStringPrefix;
    private static String routeData;

    private static int guard;
    private int level;
    /**
     * Holds the default target, the level band bounds and the per-keyword targets, all read by
     * fixed index in handleCommand.
     */
    private static int[] routeTable;

    static {
        initStrings();
        initRouteTable();
    }

    /**
     * The level chooses which keyword band applies in handleCommand and is printed by toString.
     */
    public LevelRouter(int level) {
        this.level = level;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are a big-endian 16-bit checksum, so only the bytes before them carry
        // text.
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and a key byte at index (i*7+3)&0xF,
            // then the key byte at i&0xF is subtracted modulo 256; both key indexes stay in 0..15.
            decoded[i] = (byte) ((bytes[i] & 0xFF ^ (i * 13) & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < length; i++) {
            // The rolling hash multiplies by 31, adds the byte and keeps 16 bits; decoded bytes 1
            // and 2 give 1, then 1*31+2 = 33.
            check = check * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // Trailing bytes 0x00 and 0x21 give 33, which would match the example above; any mismatch
        // yields "".
        if (check != ((bytes[length] & 0xFF) << 8 | bytes[length + 1] & 0xFF)) {
            return "";
        }
        try {
            // A decoding exception also gives "", so callers always get a non-null string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected final void tick() {
        if (guard != guard) {
            int value = guard;
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int value = guard;
        }
        return new StringBuilder(toStringPrefix).append(level).toString();
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        prefix = decodeString(new byte[]{});
        text1 = decodeString(new byte[]{});
        text2 = decodeString(new byte[]{});
        text3 = decodeString(new byte[]{});
        text4 = decodeString(new byte[]{});
        text5 = decodeString(new byte[]{});
        text6 = decodeString(new byte[]{});
        text7 = decodeString(new byte[]{});
        text8 = decodeString(new byte[]{});
        text9 = decodeString(new byte[]{});
        text10 = decodeString(new byte[]{});
        text11 = decodeString(new byte[]{});
        text12 = decodeString(new byte[]{});
        text13 = decodeString(new byte[]{});
        text14 = decodeString(new byte[]{});
        text15 = decodeString(new byte[]{});
        text16 = decodeString(new byte[]{});
        text17 = decodeString(new byte[]{});
        text18 = decodeString(new byte[]{});
        text19 = decodeString(new byte[]{});
        toStringPrefix = decodeString(new byte[]{});
        // 121 bytes means 119 encoded bytes plus the two checksum bytes; slots that are never
        // assigned, such as 49 and 116, keep Java's default 0.
        byte[] routeBytes = new byte[121];
        routeBytes[0] = 3; routeBytes[1] = -79; routeBytes[2] = -99; routeBytes[3] = -41; routeBytes[4] = -97;
        routeBytes[5] = -126; routeBytes[6] = -85; routeBytes[7] = -72; routeBytes[8] = -19; routeBytes[9] = 2;
        routeBytes[10] = 74; routeBytes[11] = -107; routeBytes[12] = -60; routeBytes[13] = 83; routeBytes[14] = 102;
        routeBytes[15] = -87; routeBytes[16] = 22; routeBytes[17] = -96; routeBytes[18] = 40; routeBytes[19] = 100;
        routeBytes[20] = -32; routeBytes[21] = -109; routeBytes[22] = -74; routeBytes[23] = 100; routeBytes[24] = -67;
        routeBytes[25] = 50; routeBytes[26] = -102; routeBytes[27] = 121; routeBytes[28] = 52; routeBytes[29] = -125;
        routeBytes[30] = 86; routeBytes[31] = -99; routeBytes[32] = 102; routeBytes[33] = -48; routeBytes[34] = 120;
        routeBytes[35] = 103; routeBytes[36] = 48; routeBytes[37] = 99; routeBytes[38] = 70; routeBytes[39] = -105;
        routeBytes[40] = -115; routeBytes[41] = 98; routeBytes[42] = -22; routeBytes[43] = 45; routeBytes[44] = 100;
        routeBytes[45] = -77; routeBytes[46] = -122; routeBytes[47] = 3; routeBytes[48] = -74; routeBytes[50] = 72;
        routeBytes[51] = -21; routeBytes[52] = 64; routeBytes[53] = 51; routeBytes[54] = 22; routeBytes[55] = -97;
        routeBytes[56] = 93; routeBytes[57] = -110; routeBytes[58] = 58; routeBytes[59] = -53; routeBytes[60] = 84;
        routeBytes[61] = -29; routeBytes[62] = -10; routeBytes[63] = 70; routeBytes[64] = -122; routeBytes[65] = 48;
        routeBytes[66] = -104; routeBytes[67] = 19; routeBytes[68] = -112; routeBytes[69] = 3; routeBytes[70] = 38;
        routeBytes[71] = 35; routeBytes[72] = 45; routeBytes[73] = -62; routeBytes[74] = 10; routeBytes[75] = -46;
        routeBytes[76] = -124; routeBytes[77] = 19; routeBytes[78] = 38; routeBytes[79] = 79; routeBytes[80] = -42;
        routeBytes[81] = 96; routeBytes[82] = -24; routeBytes[83] = -101; routeBytes[84] = -96; routeBytes[85] = -45;
        routeBytes[86] = -10; routeBytes[87] = 39; routeBytes[88] = -3; routeBytes[89] = -14; routeBytes[90] = 90;
        routeBytes[91] = -69; routeBytes[92] = -12; routeBytes[93] = 67; routeBytes[94] = 22; routeBytes[95] = -111;
        routeBytes[96] = 38; routeBytes[97] = -112; routeBytes[98] = 56; routeBytes[99] = 90; routeBytes[100] = -16;
        routeBytes[101] = -93; routeBytes[102] = -122; routeBytes[103] = -43; routeBytes[104] = -72; routeBytes[105] = 34;
        routeBytes[106] = -86; routeBytes[107] = -99; routeBytes[108] = -74; routeBytes[109] = 115; routeBytes[110] = 70;
        routeBytes[111] = -65; routeBytes[112] = -80; routeBytes[113] = 82; routeBytes[114] = 8; routeBytes[115] = 102;
        routeBytes[117] = 61; routeBytes[118] = 39; routeBytes[119] = -47; routeBytes[120] = -47;
        routeData = decodeString(routeBytes);
    }

    // Packs each group of four characters of the route data into one int.
    private static void initRouteTable() {
        if (guard != guard) {
            int value = guard;
        }
        String routeString = routeData;
        // Integer division drops any trailing characters that do not fill a group of four; 10
        // characters give 2 entries.
        int count = routeString.length() / 4;
        routeTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first character becomes the top byte; characters 0, 0, 1 and 44 pack to
            // 0x0000012C, which is 300.
            routeTable[i] = (routeString.charAt(i * 4) << 24)
                | (routeString.charAt(i * 4 + 1) << 16)
                | (routeString.charAt(i * 4 + 2) << 8)
                | routeString.charAt(i * 4 + 3);
        }
    }

    public final void handleCommand(String text) {
        if (guard != guard) {
            int value = guard;
        }
        // Text without the prefix is ignored and pushes nothing.
        if (text.startsWith(prefix)) {
            // This target is used when no band keyword matches.
            int target = routeTable[0];
            // The band runs from routeTable[1] inclusive to routeTable[2] exclusive. Inside a band
            // the checks run in order, so the last matching keyword wins. indexOf > 0 requires the
            // keyword to appear after the first character, not at the very start.
            if (level >= routeTable[1] && level < routeTable[2]) {
                if (text.indexOf(text1) > 0) {
                    target = routeTable[3];
                }
                if (text.indexOf(text2) > 0) {
                    target = routeTable[4];
                }
                if (text.indexOf(text3) > 0) {
                    target = routeTable[5];
                }
                if (text.indexOf(text4) > 0) {
                    target = routeTable[6];
                }
                if (text.indexOf(text5) > 0) {
                    target = routeTable[7];
                }
                if (text.indexOf(text6) > 0) {
                    target = routeTable[8];
                }
                if (text.indexOf(text7) > 0) {
                    target = routeTable[9];
                }
            }
            // This band starts at the previous band's upper bound, so a level on that shared bound
            // belongs only to this band.
            if (level >= routeTable[2] && level < routeTable[10]) {
                if (text.indexOf(text8) > 0) {
                    target = routeTable[11];
                }
                if (text.indexOf(text9) > 0) {
                    target = routeTable[12];
                }
            }
            if (level >= routeTable[10] && level < routeTable[13]) {
                if (text.indexOf(text10) > 0) {
                    target = routeTable[14];
                }
                if (text.indexOf(text11) > 0) {
                    target = routeTable[15];
                }
                if (text.indexOf(text12) > 0) {
                    target = routeTable[16];
                }
                if (text.indexOf(text13) > 0) {
                    target = routeTable[17];
                }
            }
            // Each later check can overwrite target, so if bands overlap the last matching band
            // decides.
            if (level >= routeTable[13] && level < routeTable[18]) {
                if (text.indexOf(text14) > 0) {
                    target = routeTable[19];
                }
                if (text.indexOf(text15) > 0) {
                    target = routeTable[20];
                }
                if (text.indexOf(text16) > 0) {
                    target = routeTable[21];
                }
            }
            // These three bands use their own bounds, from routeTable[22] onward, and each has a
            // single keyword.
            if (level >= routeTable[22] && level < routeTable[23]
                    && text.indexOf(text17) > 0) {
                target = routeTable[24];
            }
            if (level >= routeTable[23] && level < routeTable[25]
                    && text.indexOf(text18) > 0) {
                target = routeTable[26];
            }
            // This band has no upper bound and covers every level from routeTable[25] up.
            if (level >= routeTable[25] && text.indexOf(text19) > 0) {
                target = routeTable[27];
            }
            // A target of zero or less pushes no HuntTask.
            if (target > 0) {
                GameSession.pushState(new HuntTask(target));
            }
        }
    }

}
