package game;

/** Number and time formatting for the chat replies. */
public final class Formatter {
    /** The digits of a whole number in groups of three: "1234567" gives "1,234,567". */
    public static String formatNumber(String digits) {
        int start = digits.startsWith("-") ? 1 : 0;
        StringBuffer out = new StringBuffer(digits);
        for (int i = digits.length() - 3; i > start; i -= 3) {
            out.insert(i, ',');
        }
        return out.toString();
    }

    /** Seconds as hours:minutes:seconds, for example 3725 gives "1:02:05". */
    public static String formatDuration(int seconds) {
        int minutes = seconds / 60 % 60;
        int rest = seconds % 60;
        return seconds / 3600 + (minutes < 10 ? ":0" : ":") + minutes + (rest < 10 ? ":0" : ":") + rest;
    }

    /** Two values in one int: high in the upper 16 bits, low in the lower 16. */
    public static int pack(int high, int low) {
        return high << 16 | low & 0xFFFF;
    }
}
