/*
 * Turns an incoming message into a screen number and pushes a new AutoFarmer for that number onto
 * CommandProcessor. The static initializer first decodes the message prefix, every keyword, the
 * description prefix and a packed string, then unpacks that string into the numbers array.
 * initStrings has to run before initNumbers because initNumbers reads packedNumbers. handleMessage
 * uses the stage passed to the constructor to pick which keyword groups apply, and numbers
 * supplies both the stage bounds and the resulting screen numbers. tick does no work, so the
 * handler acts only when handleMessage is called.
 */
package unnamed;

public final class CommandHandler extends BaseTask {
    private static String groupOneSecondKeyword;
    private static String groupFourSecondKeyword;
    private static String groupTwoFirstKeyword;
    private static String groupFourThirdKeyword;
    private static String groupOneFifthKeyword;
    private static String groupThreeFourthKeyword;
    private static String groupFourFirstKeyword;
    private static String groupSixKeyword;
    private static String groupOneFirstKeyword;
    private static String groupFiveKeyword;
    private static String messagePrefix;
    private static String descriptionPrefix;
    private static String groupThreeFirstKeyword;
    private static String groupTwoSecondKeyword;
    /**
     * Decoded text whose characters are packed four to an int by initNumbers; it must decode to at
     * least 112 characters, since handleMessage reads numbers up to index 27.
     */
    private static String packedNumbers;
    private static String groupOneFourthKeyword;
    private static String groupOneSeventhKeyword;
    private static String groupThreeThirdKeyword;

    static {
        initStrings();
        initNumbers();
    }
    private static int opaqueGuard;

    /**
     * Set once in the constructor; it selects which keyword groups handleMessage checks and is
     * appended to the description in toString.
     */
    private int stage;
    private static String groupSevenKeyword;
    private static String groupOneThirdKeyword;
    private static String groupThreeSecondKeyword;
    private static String groupOneSixthKeyword;

    public CommandHandler(int i) {
        stage = i;
    }

    // Decodes an obfuscated string; returns an empty string when the checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // The last two bytes hold a big-endian 16-bit checksum, so only the first length minus two
        // bytes are decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int enc = data[i] & 0xFF;
            // Each byte is XORed with a position mask and one key byte, and then a second key byte
            // is subtracted; the & 15 keeps both key indexes within the first 16 entries. For
            // example, position 2 uses mask 26, key[1] for the XOR ((2*7+3)&15 = 17&15 = 1) and
            // key[2] for the subtraction.
            int mx = (i * 13) & 0xFF;
            int ki = key[(i * 7 + 3) & 15] & 0xFF;
            int kk = key[i & 15] & 0xFF;
            out[i] = (byte)((enc ^ mx ^ ki) - kk);
        }
        int hash = 0;
        // Rolling hash of the decoded bytes, multiplied by 31 at each step and kept to 16 bits by
        // & 0xFFFF; a mismatch with the trailing checksum, or a failed UTF-8 conversion, yields an
        // empty string rather than an exception.
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != check) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    protected final void tick() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // Gives the decoded prefix followed by the stage, so stage 4 yields the prefix with "4"
        // appended.
        return descriptionPrefix + stage;
    }


    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        messagePrefix = decryptString(new byte[] {});
        groupOneFirstKeyword = decryptString(new byte[] {});
        groupOneSecondKeyword = decryptString(new byte[] {});
        groupOneThirdKeyword = decryptString(new byte[] {});
        groupOneFourthKeyword = decryptString(new byte[] {});
        groupOneFifthKeyword = decryptString(new byte[] {});
        groupOneSixthKeyword = decryptString(new byte[] {});
        groupOneSeventhKeyword = decryptString(new byte[] {});
        groupTwoFirstKeyword = decryptString(new byte[] {});
        groupTwoSecondKeyword = decryptString(new byte[] {});
        groupThreeFirstKeyword = decryptString(new byte[] {});
        groupThreeSecondKeyword = decryptString(new byte[] {});
        groupThreeThirdKeyword = decryptString(new byte[] {});
        groupThreeFourthKeyword = decryptString(new byte[] {});
        groupFourFirstKeyword = decryptString(new byte[] {});
        groupFourSecondKeyword = decryptString(new byte[] {});
        groupFourThirdKeyword = decryptString(new byte[] {});
        groupFiveKeyword = decryptString(new byte[] {});
        groupSixKeyword = decryptString(new byte[] {});
        groupSevenKeyword = decryptString(new byte[] {});
        descriptionPrefix = decryptString(new byte[] {});
        // Holds the packed stage bounds and screen numbers that initNumbers unpacks.
        packedNumbers = decryptString(new byte[] { 3, -79, -99, -41, -97, -126, -85, -72, -19, 2, 74, -107, -60, 83,102, -87,
                22, -96, 40, 100, -32, -109, -74, 100, -67, 50, -102, 121,
                52, -125, 86, -99, 102, -48, 120, 103, 48, 99, 70, -105,
                -115, 98, -22, 45, 100, -77, -122, 3, -74, 0, 72, -21, 64,
                51, 22,-97, 93, -110, 58, -53, 84, -29, -10, 70, -122, 48,
                -104, 19, -112, 3, 38, 35, 45,-62, 10, -46, -124, 19, 38,
                79, -42, 96, -24, -101, -96, -45, -10, 39, -3, -14, 90, -69,
                -12, 67, 22, -111, 38, -112, 56, 90, -16, -93, -122, -43, -72,
                34, -86, -99, -74, 115, 70, -65, -80, 82, 8, 102, 0, 61, 39, -47, -47 });
    }

    // Unpacks four characters of the decoded string into each int.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        String enc = packedNumbers;
        // Integer division drops trailing characters that do not fill a group of four; a length of
        // 10 gives two ints and ignores the last two characters.
        int count = enc.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are placed most significant first, so characters with values 0, 0, 1, 2
            // combine to 258 (1 << 8 | 2).
            numbers[i] = (enc.charAt(i * 4) << 24)
                | (enc.charAt(i * 4 + 1) << 16)
                | (enc.charAt(i * 4 + 2) << 8)
                | enc.charAt(i * 4 + 3);
        }
    }

    /**
     * Declared after the static block and without an initializer, so the array assigned during
     * class initialization is kept.
     */
    private static int[] numbers;


    public final void handleMessage(String message) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Messages that do not start with the decoded prefix are ignored entirely; for the rest,
        // screen starts at numbers[0] and each band below may overwrite it.
        if (message.startsWith(messagePrefix)) {
            int screen = numbers[0];
            // Each band tests stage against a half-open range [low, high) taken from numbers.
            // Within a band, later keyword checks run after earlier ones, so when several keywords
            // appear the last matching check decides the screen. Because the test is indexOf > 0,
            // a keyword counts only when it appears after the first character of the message.
            if (stage >= numbers[1] && stage < numbers[2]) {
                if (message.indexOf(groupOneFirstKeyword) > 0) {
                    screen = numbers[3];
                }
                if (message.indexOf(groupOneSecondKeyword) > 0) {
                    screen = numbers[4];
                }
                if (message.indexOf(groupOneThirdKeyword) > 0) {
                    screen = numbers[5];
                }
                if (message.indexOf(groupOneFourthKeyword) > 0) {
                    screen = numbers[6];
                }
                if (message.indexOf(groupOneFifthKeyword) > 0) {
                    screen = numbers[7];
                }
                if (message.indexOf(groupOneSixthKeyword) > 0) {
                    screen = numbers[8];
                }
                if (message.indexOf(groupOneSeventhKeyword) > 0) {
                    screen = numbers[9];
                }
            }
            if (stage >= numbers[2] && stage < numbers[10]) {
                if (message.indexOf(groupTwoFirstKeyword) > 0) {
                    screen = numbers[11];
                }
                if (message.indexOf(groupTwoSecondKeyword) > 0) {
                    screen = numbers[12];
                }
            }
            if (stage >= numbers[10] && stage < numbers[13]) {
                if (message.indexOf(groupThreeFirstKeyword) > 0) {
                    screen = numbers[14];
                }
                if (message.indexOf(groupThreeSecondKeyword) > 0) {
                    screen = numbers[15];
                }
                if (message.indexOf(groupThreeThirdKeyword) > 0) {
                    screen = numbers[16];
                }
                if (message.indexOf(groupThreeFourthKeyword) > 0) {
                    screen = numbers[17];
                }
            }
            if (stage >= numbers[13] && stage < numbers[18]) {
                if (message.indexOf(groupFourFirstKeyword) > 0) {
                    screen = numbers[19];
                }
                if (message.indexOf(groupFourSecondKeyword) > 0) {
                    screen = numbers[20];
                }
                if (message.indexOf(groupFourThirdKeyword) > 0) {
                    screen = numbers[21];
                }
            }
            // Each of these three checks pairs one stage range with one keyword. The last has no
            // upper bound, so any stage from numbers[25] upward qualifies.
            if (stage >= numbers[22] && stage < numbers[23] && message.indexOf(groupFiveKeyword) > 0) {
                screen = numbers[24];
            }
            if (stage >= numbers[23] && stage < numbers[25] && message.indexOf(groupSixKeyword) > 0) {
                screen = numbers[26];
            }
            if (stage >= numbers[25] && message.indexOf(groupSevenKeyword) > 0) {
                screen = numbers[27];
            }
            // Only a positive screen number opens an AutoFarmer; when no keyword matched, the
            // outcome depends on whether numbers[0] is positive.
            if (screen > 0) {
                CommandProcessor.pushScreen(new AutoFarmer(screen));
            }
        }
    }
}
