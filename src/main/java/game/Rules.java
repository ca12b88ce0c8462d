package game;

/** Options of the running session: the stats reply, low-health recovery and the leader's orders. */
public final class Rules {
    public static boolean statsEnabled;
    /** Recovery is asked for at or below this health percentage; 0 = off. */
    public static int lowHealthPercent;
    public static boolean enabledFlag;
    public static String ruleValue;

    /** A new session starts without the last leader's orders. */
    public static void apply() {
        enabledFlag = false;
        ruleValue = null;
    }
}
