package game;

/**
 * The automation settings the tasks read (AutoPlayer's maps and limits, BotController2's spot,
 * the daily restart time), and the pending travel order AutoMove takes.
 */
public final class Settings {
    public static int townMap;
    public static int homeMap;
    /** Teleport to homeMap when away from the task's area. */
    public static boolean returnHome;
    public static int targetMap;
    public static int targetZone;
    public static int level;
    public static String itemName;
    public static int stopMode;
    public static int reserve;
    public static int limitMode;
    public static int keepRunning;
    public static int maxTargets;

    public static boolean stopRequested;
    public static int spotArea;
    public static int spotZone;

    /** Daily restart at dailyHour:dailyMinute; negative = not set. */
    public static boolean dailyEnabled;
    public static int dailyHour;
    public static int dailyMinute;

    /** The pending travel order: an area (negative = none) and the sections to visit there. */
    public static int targetArea;
    public static int[] targetSections;

    /** Sets what is not set yet to "none". */
    public static void init() {
        dailyHour = -1;
        dailyMinute = -1;
        targetZone = -1;
        clearTravelOrder();
    }

    /** The travel order was taken: it is cleared. */
    public static void clearTravelOrder() {
        targetArea = -1;
        targetSections = null;
    }
}
