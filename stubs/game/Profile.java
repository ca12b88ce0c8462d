// Stands in for the game client (the host): its text tables and its stored profile mode.
package game;

public class Profile {
    public static String[] rankLabels;
    public static String[] firstGroup;
    public static String[] secondGroup;
    public static String[] thirdGroup;
    public static String[] fourthGroup;
    public static String[] currencyNames;
    public static String[] entries;
    public static String defaultValue;
    public static String nextText;
    public static String confirm;
    public static String exit;
    public static String itemAction;
    public static String firstExtraItem;
    public static String secondExtraItem;
    public static int resetFlag;

    public static void reset() {
    }
}
