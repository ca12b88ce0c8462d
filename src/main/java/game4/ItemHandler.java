/*
 * Maps incoming command text to a numeric id and submits it, with the choice depending on the
 * handler's level. At class load, initStrings decodes the match prefix, the keywords and a number
 * table source through decodeString, then initNumbers packs that source into numberTable.
 * numberTable supplies the default id, the level bounds and the id for each keyword. Every
 * instance reads this shared static state in onCommand; only level differs per object, and it is
 * set once in the constructor and also shown by toString.
 */
package game4;

public final class ItemHandler extends Task {

    private static String keywordT;
    private static String keywordK;
    private static String keywordX;
    private static String keywordW;
    private static String keywordP;
    private static String keywordH;
    private static String keywordQ;
    private static String keywordD;
    private static String keywordA;
    private static String keywordM;
    private static String keywordB;
    private static String keywordO;
    private static String keywordWd;
    private static String keywordG;
    private static String keyword9;
    private static String keyword5g;
    private static String keywordN;
    private static String keywordV;
    private static String matchPrefix;
    private static String keyword5;
    /**
     * Filled by initNumbers; index 0 is the default id, and onCommand uses the other entries
     * either as level bounds or as ids chosen by keyword.
     */
    private static int[] numberTable;
    /**
     * Fixed at construction; onCommand compares it against the bounds in numberTable to pick which
     * keywords are checked.
     */
    private int level;
    private static String toStringPrefix;
    /**
     * Decoded text that initNumbers reads four chars at a time, so initStrings must set it before
     * initNumbers runs, which the static block's call order ensures.
     */
    private static String encodedTable;
    private static int opaqueCheck;
    static { initStrings(); initNumbers(); }


    public ItemHandler(int level) {
        this.level = level;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // The final two bytes are the checksum, so only data.length - 2 bytes are decoded; a
        // 121-byte input gives 119.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with a key byte chosen by (i*7+3) &
            // 0xF, then a second key byte chosen by i & 0xF is subtracted and the low eight bits
            // are kept; both & 0xF masks keep the key indices within 0 to 15.
            decoded[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash over the decoded bytes, kept to 16 bits: for decoded bytes 65 and 66 it
            // goes 65, then 65*31+66 = 2081, which is 0x0821.
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two bytes, so the 2081 example
        // needs them to be 0x08 then 0x21; any mismatch yields an empty string rather than an
        // error.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF))) {
            return "";
        }
        // A UTF-8 decoding exception also falls back to the empty string, so callers get "" for
        // either kind of failure.
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    protected final void update() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
    }

    @Override
    public final String toString() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // Yields the decoded prefix followed by the level in decimal, so level 12 gives the prefix
        // then "12".
        return new StringBuilder(toStringPrefix).append(level).toString();
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // Every string field of the class is assigned in this method, and onCommand and toString
        // rely on these values being set before any instance is used.
        matchPrefix = decodeString(new byte[]{});
        keywordG = decodeString(new byte[]{});
        keywordB = decodeString(new byte[]{});
        keywordH = decodeString(new byte[]{});
        keywordA = decodeString(new byte[]{});
        keywordN = decodeString(new byte[]{});
        keywordO = decodeString(new byte[]{});
        keywordW = decodeString(new byte[]{});
        keywordM = decodeString(new byte[]{});
        keyword5 = decodeString(new byte[]{});
        keywordX = decodeString(new byte[]{});
        keyword5g = decodeString(new byte[]{});
        keywordK = decodeString(new byte[]{});
        keywordV = decodeString(new byte[]{});
        keyword9 = decodeString(new byte[]{});
        keywordQ = decodeString(new byte[]{});
        keywordD = decodeString(new byte[]{});
        keywordP = decodeString(new byte[]{});
        keywordT = decodeString(new byte[]{});
        keywordWd = decodeString(new byte[]{});
        toStringPrefix = decodeString(new byte[]{});
        // The payload is built one byte at a time; indices 119 and 120 form the checksum trailer
        // that decodeString verifies.
        byte[] encodedBytes = new byte[121];
        encodedBytes[0] = (byte)0x03;
        encodedBytes[1] = (byte)0xB1;
        encodedBytes[2] = (byte)0x9D;
        encodedBytes[3] = (byte)0xD7;
        encodedBytes[4] = (byte)0x9F;
        encodedBytes[5] = (byte)0x82;
        encodedBytes[6] = (byte)0xAB;
        encodedBytes[7] = (byte)0xB8;
        encodedBytes[8] = (byte)0xED;
        encodedBytes[9] = (byte)0x02;
        encodedBytes[10] = (byte)0x4A;
        encodedBytes[11] = (byte)0x95;
        encodedBytes[12] = (byte)0xC4;
        encodedBytes[13] = (byte)0x53;
        encodedBytes[14] = (byte)0x66;
        encodedBytes[15] = (byte)0xA9;
        encodedBytes[16] = (byte)0x16;
        encodedBytes[17] = (byte)0xA0;
        encodedBytes[18] = (byte)0x28;
        encodedBytes[19] = (byte)0x64;
        encodedBytes[20] = (byte)0xE0;
        encodedBytes[21] = (byte)0x93;
        encodedBytes[22] = (byte)0xB6;
        encodedBytes[23] = (byte)0x64;
        encodedBytes[24] = (byte)0xBD;
        encodedBytes[25] = (byte)0x32;
        encodedBytes[26] = (byte)0x9A;
        encodedBytes[27] = (byte)0x79;
        encodedBytes[28] = (byte)0x34;
        encodedBytes[29] = (byte)0x83;
        encodedBytes[30] = (byte)0x56;
        encodedBytes[31] = (byte)0x9D;
        encodedBytes[32] = (byte)0x66;
        encodedBytes[33] = (byte)0xD0;
        encodedBytes[34] = (byte)0x78;
        encodedBytes[35] = (byte)0x67;
        encodedBytes[36] = (byte)0x30;
        encodedBytes[37] = (byte)0x63;
        encodedBytes[38] = (byte)0x46;
        encodedBytes[39] = (byte)0x97;
        encodedBytes[40] = (byte)0x8D;
        encodedBytes[41] = (byte)0x62;
        encodedBytes[42] = (byte)0xEA;
        encodedBytes[43] = (byte)0x2D;
        encodedBytes[44] = (byte)0x64;
        encodedBytes[45] = (byte)0xB3;
        encodedBytes[46] = (byte)0x86;
        encodedBytes[47] = (byte)0x03;
        encodedBytes[48] = (byte)0xB6;
        encodedBytes[49] = (byte)0x00;
        encodedBytes[50] = (byte)0x48;
        encodedBytes[51] = (byte)0xEB;
        encodedBytes[52] = (byte)0x40;
        encodedBytes[53] = (byte)0x33;
        encodedBytes[54] = (byte)0x16;
        encodedBytes[55] = (byte)0x9F;
        encodedBytes[56] = (byte)0x5D;
        encodedBytes[57] = (byte)0x92;
        encodedBytes[58] = (byte)0x3A;
        encodedBytes[59] = (byte)0xCB;
        encodedBytes[60] = (byte)0x54;
        encodedBytes[61] = (byte)0xE3;
        encodedBytes[62] = (byte)0xF6;
        encodedBytes[63] = (byte)0x46;
        encodedBytes[64] = (byte)0x86;
        encodedBytes[65] = (byte)0x30;
        encodedBytes[66] = (byte)0x98;
        encodedBytes[67] = (byte)0x13;
        encodedBytes[68] = (byte)0x90;
        encodedBytes[69] = (byte)0x03;
        encodedBytes[70] = (byte)0x26;
        encodedBytes[71] = (byte)0x23;
        encodedBytes[72] = (byte)0x2D;
        encodedBytes[73] = (byte)0xC2;
        encodedBytes[74] = (byte)0x0A;
        encodedBytes[75] = (byte)0xD2;
        encodedBytes[76] = (byte)0x84;
        encodedBytes[77] = (byte)0x13;
        encodedBytes[78] = (byte)0x26;
        encodedBytes[79] = (byte)0x4F;
        encodedBytes[80] = (byte)0xD6;
        encodedBytes[81] = (byte)0x60;
        encodedBytes[82] = (byte)0xE8;
        encodedBytes[83] = (byte)0x9B;
        encodedBytes[84] = (byte)0xA0;
        encodedBytes[85] = (byte)0xD3;
        encodedBytes[86] = (byte)0xF6;
        encodedBytes[87] = (byte)0x27;
        encodedBytes[88] = (byte)0xFD;
        encodedBytes[89] = (byte)0xF2;
        encodedBytes[90] = (byte)0x5A;
        encodedBytes[91] = (byte)0xBB;
        encodedBytes[92] = (byte)0xF4;
        encodedBytes[93] = (byte)0x43;
        encodedBytes[94] = (byte)0x16;
        encodedBytes[95] = (byte)0x91;
        encodedBytes[96] = (byte)0x26;
        encodedBytes[97] = (byte)0x90;
        encodedBytes[98] = (byte)0x38;
        encodedBytes[99] = (byte)0x5A;
        encodedBytes[100] = (byte)0xF0;
        encodedBytes[101] = (byte)0xA3;
        encodedBytes[102] = (byte)0x86;
        encodedBytes[103] = (byte)0xD5;
        encodedBytes[104] = (byte)0xB8;
        encodedBytes[105] = (byte)0x22;
        encodedBytes[106] = (byte)0xAA;
        encodedBytes[107] = (byte)0x9D;
        encodedBytes[108] = (byte)0xB6;
        encodedBytes[109] = (byte)0x73;
        encodedBytes[110] = (byte)0x46;
        encodedBytes[111] = (byte)0xBF;
        encodedBytes[112] = (byte)0xB0;
        encodedBytes[113] = (byte)0x52;
        encodedBytes[114] = (byte)0x08;
        encodedBytes[115] = (byte)0x66;
        encodedBytes[117] = (byte)0x3D;
        encodedBytes[118] = (byte)0x27;
        encodedBytes[119] = (byte)0xD1;
        encodedBytes[120] = (byte)0xD1;
        // Assigned last, so encodedTable is ready when the static block calls initNumbers next.
        encodedTable = decodeString(encodedBytes);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        String table = encodedTable;
        // Integer division drops leftover chars: a 10-char table gives 2 entries and ignores the
        // last 2.
        int count = table.length() / 4;
        numberTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Chars are combined big-endian with the first char in the top byte, so chars 0, 0, 1,
            // 5 give 256 + 5 = 261; chars are not masked, so one above 0xFF would spill into the
            // neighbouring slot's bits.
            numberTable[idx] = (table.charAt(idx * 4) << 24) | (table.charAt(idx * 4 + 1) << 16) | (table.charAt(idx * 4 + 2) << 8) | (table.charAt(idx * 4 + 3));
        }
    }

    /**
     * Only strings starting with matchPrefix are handled, and s must not be null because
     * startsWith is called on it directly.
     */
    public final void onCommand(String s) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        if (s.startsWith(matchPrefix)) {
            // Default id, kept when no keyword in an active level band matches.
            int id = numberTable[0];
            // Each band is a half-open range of level, here at least numberTable[1] and below
            // numberTable[2]; the bands are separate if statements, so every band whose range
            // holds is checked.
            if ((level >= numberTable[1]) && (level < numberTable[2])) {
                // indexOf > 0 only counts a keyword found after position 0, so a keyword at the
                // very start of s, or an absent one giving -1, leaves id unchanged.
                if (s.indexOf(keywordG) > 0) {
                    id = numberTable[3];
                }
                if (s.indexOf(keywordB) > 0) {
                    id = numberTable[4];
                }
                if (s.indexOf(keywordH) > 0) {
                    id = numberTable[5];
                }
                if (s.indexOf(keywordA) > 0) {
                    id = numberTable[6];
                }
                if (s.indexOf(keywordN) > 0) {
                    id = numberTable[7];
                }
                if (s.indexOf(keywordO) > 0) {
                    id = numberTable[8];
                }
                // Checks run in order and each match overwrites id, so the last matching keyword
                // in a band wins: if s holds both keywordG and keywordW, id ends as
                // numberTable[9].
                if (s.indexOf(keywordW) > 0) {
                    id = numberTable[9];
                }
            }
            // Starts at numberTable[2], the previous band's upper bound, so these two bands meet
            // without a gap or overlap.
            if ((level >= numberTable[2]) && (level < numberTable[10])) {
                if (s.indexOf(keywordM) > 0) {
                    id = numberTable[11];
                }
                if (s.indexOf(keyword5) > 0) {
                    id = numberTable[12];
                }
            }
            if ((level >= numberTable[10]) && (level < numberTable[13])) {
                if (s.indexOf(keywordX) > 0) {
                    id = numberTable[14];
                }
                if (s.indexOf(keyword5g) > 0) {
                    id = numberTable[15];
                }
                if (s.indexOf(keywordK) > 0) {
                    id = numberTable[16];
                }
                if (s.indexOf(keywordV) > 0) {
                    id = numberTable[17];
                }
            }
            if ((level >= numberTable[13]) && (level < numberTable[18])) {
                if (s.indexOf(keyword9) > 0) {
                    id = numberTable[19];
                }
                if (s.indexOf(keywordQ) > 0) {
                    id = numberTable[20];
                }
                if (s.indexOf(keywordD) > 0) {
                    id = numberTable[21];
                }
            }
            if ((level >= numberTable[22]) && (level < numberTable[23])) {
                if (s.indexOf(keywordP) > 0) {
                    id = numberTable[24];
                }
            }
            if ((level >= numberTable[23]) && (level < numberTable[25])) {
                if (s.indexOf(keywordT) > 0) {
                    id = numberTable[26];
                }
            }
            // The top band has no upper bound, so any level at or above numberTable[25] qualifies.
            if (level >= numberTable[25]) {
                if (s.indexOf(keywordWd) > 0) {
                    id = numberTable[27];
                }
            }
            // Nothing is submitted when the chosen id is zero or negative, including a default
            // from numberTable[0] that is not positive.
            if (id > 0) {
                Session.submit(new Command2(id));
            }
        }
    }
}
