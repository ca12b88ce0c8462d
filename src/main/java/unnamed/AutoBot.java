/*
 * Runs a timed selling loop. While idle near its saved position, it sends periodic status lines to
 * the names in ignoredNames and rotates ad lines. Once a customer is set, it walks one trade
 * through a numeric state machine. Settings and the price table come from record storage in the
 * static initializer; the table maps a text key to a CacheEntry (item type, unit price, label),
 * and saveTasks writes it back. onMessage parses chat into a chosen entry, quantity, targetName
 * and state, and setTarget sets targetId instead; onTick, reached through d_3, advances the state
 * once per call, and resetState returns to idle. Per-trade fields live on the single getInstance
 * object, while lists, settings and the table are static.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

// Periodic pusher of status/ad messages plus the trade flow.
public final class AutoBot extends BaseTask {
    /**
     * Names here receive the periodic status lines in onTick, get status replies in onMessage, and
     * take the alternate branches in states 37, 43, 45, 46 and 58. parseList fills it, so entries
     * are stored in their simpleName form.
     */
    public static ItemList ignoredNames;
    /**
     * Round-robin cursor into ignoredNames for the next status recipient; onTick wraps it to
     * constants[0] once it reaches the list size.
     */
    public int messageIndex = AutoBot.constants[0];
    /**
     * Start of the current status round. A new round may begin once intervalMinutes minutes have
     * passed since it. onActivate sets it to now and rescheduleScan moves it.
     */
    public long lastScanTime;
    /**
     * pushAds sends the next ad only when more than adsInterval milliseconds have passed since
     * this time.
     */
    public static long lastAdsTime;
    public static boolean autoEnabled;
    /**
     * Minutes between status rounds. onTick multiplies it by 60000L, so the product is computed as
     * a long; for example, 10 minutes becomes 600000 ms.
     */
    public static int intervalMinutes;
    public static boolean adsEnabled;
    /**
     * Milliseconds between ad lines. The static initializer sets 6000 and then replaces it with
     * the stored value if the settings record reads that far.
     */
    public static long adsInterval;
    /**
     * isFriend compares this name with a sender after both are reduced by simpleName.
     */
    public static String friendName;
    public static String adsText;
    /**
     * Built from adsText by splitting on listSeparator, and only when adsText is non-empty;
     * otherwise it stays null, which pushAds checks before sending.
     */
    public static String[] adsLines;
    /**
     * Price table from key to CacheEntry, where the key is the code a buyer names in a request.
     * loadTasks and saveTasks persist it as key:typeId:price segments joined by "|".
     */
    public static Hashtable entries;
    /**
     * Time the current trade state was entered; most state timeouts in onTick are measured from
     * it.
     */
    public long stateStartTime;
    /**
     * Customer creature, looked up again on every tick by resolveTarget; a null value sends most
     * states straight to resetState.
     */
    public Creature target;
    /**
     * Current trade state, dispatched by the switch in onTick; resetState sets it to constants[0].
     */
    public int state;
    /**
     * Names here, compared by simpleName, are kept out of the ordinary trade checks in states 37,
     * 43, 45, 46 and 58.
     */
    public static ItemList blockedNames;
    /**
     * Status messages go out at least 60000 ms apart. onMessage sets this field to now minus
     * 55000, so the condition now minus lastSendTime > 60000 becomes true about 5000 ms later.
     */
    private long lastSendTime;
    private static AutoBot instance;
    /**
     * Home position captured by onActivate. The constructor stores the constants[1] sentinel here,
     * and onTick skips the walk back while either coordinate holds it.
     */
    private int savedX;
    private int savedY;
    /**
     * Quantity for the current trade. For a non-stackable item, onMessage caps it at
     * constants[10].
     */
    private int requestedCount;
    /**
     * Either this id or targetName identifies the customer, and resolveTarget tries the id first.
     * The trade counts as idle only when the id is the constants[1] sentinel and the name is null
     * or empty.
     */
    private int targetId;
    private String targetName;
    /**
     * Cursor into adsLines; pushAds wraps it to constants[0] when it passes the end.
     */
    private int adsIndex = AutoBot.constants[0];
    /**
     * Table entry chosen by onMessage. States 1, 37, 45 and 46 read its item type and price;
     * resetState clears it.
     */
    private CacheEntry selectedEntry;
    /**
     * Index where the current status round started. When messageIndex comes back around to it,
     * onTick puts the sentinel back, stamps lastScanTime and so ends the round.
     */
    private int lastMessageIndex;
    /**
     * Set when state 45 moves on. State 46 waits at least 6000 ms after it, and state -46 resets
     * 16000 ms after it.
     */
    private long lastAttackTime;
    /**
     * Set by state 57; state -57 resets once more than 2000 ms have passed since it.
     */
    private long waitStartTime;
    /**
     * Set when the purchase message goes out in state 1. onMessage then turns away new requests
     * for 34000 ms. resetState puts 0 back, which makes the elapsed time huge, so the wait lasts
     * only until the next reset.
     */
    private long cooldownStart = 0L;
    /**
     * Set when state 1 had to split or found no fitting stack. resetState then calls
     * Client2.clearAll once and drops the flag; state 58 drops it first, so clearAll is skipped
     * there.
     */
    private boolean waitingForItem;
    // Never assigned; the self-comparisons on it below are always false.
    private static int opGuard;
    /**
     * Int table unpacked from constantsEncoded by initConstants. Its indices serve throughout as
     * sentinels, limits, reply ranges and state codes.
     */
    private static int[] constants;

    /**
     * Record-store key under which saveTasks and loadTasks keep the price table.
     */
    private static String taskRecordKey;
    private static String ackMarker;
    private static String pauseMarker;
    private static String statusPrefix;
    private static String wordMessage;
    private static String markerB;
    private static String prefixA;
    private static String prefixB;
    private static String notYourTurnMessage;
    private static String cooldownPrefix;
    private static String skipMessage;
    private static String debugLine;
    private static String entrySeparator;
    private static String priceHeader;
    private static String priceSuffix;
    private static String noTasksMessage;
    private static String leaveMessage;
    private static String timeoutMessage;
    private static String kickMessage;
    private static String levelPrefix;
    private static String levelSep;
    private static String levelSuffix;
    private static String doneMessage;
    private static String neededPrefix;
    private static String countSuffix;
    private static String noItemMessage;
    private static String tooFarMessage;
    private static String purchaseMessage;
    private static String costLabel;
    private static String unitSuffix;
    private static String noSlotMessage;
    private static String waitingMessage;
    private static String busyMessage;
    private static String pendingItemsMessage;
    private static String noGoldMessage;
    private static String lowGoldPrefix;
    private static String displayName;
    /**
     * Record-store key of the settings record read in the static initializer.
     */
    private static String configRecordKey;
    private static String listSeparator;
    /**
     * Text source of the constants table. initStrings assigns it and initConstants reads it
     * afterwards.
     */
    private static String constantsEncoded;

    static {
        // Order matters: initStrings sets constantsEncoded, initConstants builds the table from
        // it, and the defaults below already read constants[19].
        initStrings();
        initConstants();
        AutoBot.entries = new Hashtable();
        AutoBot.blockedNames = new ItemList();
        AutoBot.ignoredNames = new ItemList();
        AutoBot.adsLines = null;
        AutoBot.adsText = "";
        AutoBot.adsInterval = 6000L;
        AutoBot.lastAdsTime = 0L;
        AutoBot.intervalMinutes = AutoBot.constants[19];
        {
            // The settings record is read field by field in a fixed order: interval int, ignored
            // list, friend name, blocked list, ads text, ads flag, ads interval long, auto flag. A
            // writer must use the same order and types.
            byte[] recordData = RMS.loadRMS(AutoBot.configRecordKey);
            if (recordData != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    AutoBot.intervalMinutes = dis.readInt();
                    AutoBot.ignoredNames = parseList(dis.readUTF());
                    AutoBot.friendName = dis.readUTF();
                    AutoBot.blockedNames = parseList(dis.readUTF());
                    AutoBot.adsText = dis.readUTF();
                    AutoBot.adsEnabled = dis.readBoolean();
                    AutoBot.adsInterval = dis.readLong();
                    AutoBot.autoEnabled = dis.readBoolean();
                } catch (IOException e) {
                    // A short or corrupt record throws here and the record is deleted. Fields read
                    // before the failure keep their loaded values, and the rest keep the defaults
                    // set above.
                    RMS.deleteRecord(AutoBot.configRecordKey);
                } finally {
                    // Closing happens in finally, so the streams are closed whether or not the
                    // read succeeded.
                    try {
                        dis.close();
                        bais.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        if (AutoBot.adsText != null && AutoBot.adsText.length() > 0) {
            AutoBot.adsLines = CommandProcessor.splitString(AutoBot.adsText, AutoBot.listSeparator);
        }
        // The table load comes last because it fills entries, which must already have been created
        // above.
        loadTasks();
    }

    /**
     * A new instance starts idle: state constants[0], no target id or name, and the constants[1]
     * sentinel in the saved coordinates and lastMessageIndex.
     */
    public AutoBot() {
        this.lastScanTime = 0L;
        this.lastSendTime = 0L;
        this.lastAttackTime = 0L;
        this.waitStartTime = 0L;
        this.savedX = constants[1];
        this.savedY = constants[1];
        this.state = constants[0];
        this.targetId = constants[1];
        this.targetName = null;
        this.waitingForItem = constants[0] != 0;
        this.lastMessageIndex = constants[1];
    }

    /**
     * Undoes the in-progress action and then clears every per-trade field. A pending alarm is
     * cancelled first, and the grip is also released if the state was the one setTarget uses.
     * Without an alarm, an active world gets releaseOther; otherwise the current world's target is
     * cleared.
     */
    private void resetState() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (Clock.pendingAlarm != null) {
            Clock.cancelAlarm();
            if (this.state == constants[5]) {
                Client2.getInstance().releaseGrip();
            }
        } else if (World.worldActive) {
            Client2.getInstance().releaseOther();
        } else {
            World.getCurrent().clearTarget();
        }
        this.requestedCount = constants[0];
        this.state = constants[0];
        this.targetId = constants[1];
        this.targetName = null;
        this.target = null;
        this.stateStartTime = 0L;
        this.cooldownStart = 0L;
        this.waitStartTime = 0L;
        this.selectedEntry = null;
        // The clearAll call runs only once per flagged trade, because the flag is reset just
        // before it.
        if (this.waitingForItem) {
            this.waitingForItem = constants[0] != 0;
            Client2.getInstance().clearAll();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AutoBot getInstance() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (AutoBot.instance == null) {
            AutoBot.instance = new AutoBot();
        }
        return AutoBot.instance;
    }

    /**
     * Builds display text with two lines per table entry: a row number with label and item name,
     * then the formatted unit price. Numbering starts at constants[2] and follows the Hashtable
     * enumeration order. An empty table gives an empty list.
     */
    public static ItemList describeTasks() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        ItemList result = new ItemList();
        if (!AutoBot.entries.isEmpty()) {
            int row = AutoBot.constants[2];
            Enumeration keys = AutoBot.entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CacheEntry entry = (CacheEntry) AutoBot.entries.get(key);
                if (entry != null) {
                    result.addElement(row + AutoBot.entrySeparator + entry.label + " ("
                        + entry.itemType.displayName + ")");
                    result.addElement(
                        AutoBot.priceHeader + Format.formatNumber(String.valueOf(entry.unitPrice)) + AutoBot.priceSuffix);
                    ++row;
                }
            }
        }
        return result;
    }

    /**
     * Starts a trade for a creature known by id. The state is set to constants[5], which
     * resetState and onTick check in order to release the grip.
     */
    public final void setTarget(int unitId, String name) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        this.targetId = unitId;
        this.targetName = name;
        this.state = AutoBot.constants[5];
    }

    // Encoded texts, decoded at class load.
    private static void initStrings() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        AutoBot.taskRecordKey = decodeString(new byte[] {});
        AutoBot.ackMarker = decodeString(new byte[] {});
        AutoBot.pauseMarker = decodeString(new byte[] { (byte) -126, (byte) -6, (byte) 105, (byte) -126, (byte) 103,
            (byte) -45, (byte) -38, (byte) -93, (byte) -32, (byte) 53, (byte) 48, (byte) -65, (byte) -76, (byte) -59,
            (byte) 0, (byte) 11 });
        AutoBot.statusPrefix = decodeString(new byte[] {});
        AutoBot.wordMessage = decodeString(new byte[] {});
        AutoBot.markerB = decodeString(new byte[] {});
        AutoBot.prefixA = decodeString(new byte[] {});
        AutoBot.prefixB = decodeString(new byte[] {});
        AutoBot.notYourTurnMessage = decodeString(new byte[] { (byte) -86, (byte) 32, (byte) -3, (byte) -79, (byte) 125,
            (byte) -45, (byte) 125, (byte) 125, (byte) -20, (byte) -29, (byte) 60, (byte) 119, (byte) -90, (byte) -3,
            (byte) 81, (byte) 21, (byte) 9, (byte) 83, (byte) 90, (byte) -76, (byte) 112, (byte) 68, (byte) -127,
            (byte) -100, (byte) -121, (byte) 70, (byte) -104, (byte) 34, (byte) 80, (byte) -38, (byte) 86, (byte) 93,
            (byte) -125, (byte) -97, (byte) 10, (byte) -124, (byte) -42, (byte) -70, (byte) -71, (byte) 7, (byte) -123,
            (byte) -8, (byte) -46, (byte) 26, (byte) 79, (byte) 36, (byte) 49, (byte) 0, (byte) 54, (byte) -115,
            (byte) -7, (byte) 60, (byte) -19, (byte) 98, (byte) 114, (byte) -31, (byte) 29, (byte) 104, (byte) 75,
            (byte) 106, (byte) -31, (byte) 70, (byte) -128, (byte) -28, (byte) -63, (byte) 96, (byte) -94, (byte) -126,
            (byte) 51, (byte) -13 });
        AutoBot.cooldownPrefix = decodeString(new byte[] {});
        AutoBot.skipMessage = decodeString(new byte[] {});
        AutoBot.debugLine = decodeString(new byte[] {});
        AutoBot.entrySeparator = decodeString(new byte[] {});
        AutoBot.priceHeader = decodeString(new byte[] { (byte) -54, (byte) 79, (byte) 0, (byte) -118, (byte) 24,
            (byte) 82, (byte) 25, (byte) -82, (byte) 10, (byte) -74, (byte) 5, (byte) -111, (byte) -17, (byte) -97,
            (byte) -31 });
        AutoBot.priceSuffix = decodeString(new byte[] {});
        AutoBot.noTasksMessage = decodeString(new byte[] {});
        AutoBot.leaveMessage = decodeString(new byte[] { (byte) -89, (byte) 14, (byte) -13, (byte) 66, (byte) 103,
            (byte) -45, (byte) -46, (byte) -92, (byte) 10, (byte) -87, (byte) 5, (byte) -66, (byte) -17, (byte) -90,
            (byte) -127, (byte) -121, (byte) -20, (byte) 0, (byte) -49, (byte) 88, (byte) -123, (byte) 36, (byte) -44,
            (byte) -100, (byte) -74, (byte) -50, (byte) -30, (byte) 22, (byte) 31, (byte) 22, (byte) -31, (byte) -15,
            (byte) -52, (byte) 32, (byte) -127, (byte) 0, (byte) -3, (byte) -89 });
        AutoBot.timeoutMessage = decodeString(new byte[] {});
        AutoBot.kickMessage = decodeString(new byte[] { (byte) -89, (byte) 14, (byte) -13, (byte) 66, (byte) 103,
            (byte) -45, (byte) -46, (byte) -92, (byte) 10, (byte) -87, (byte) 5, (byte) -66, (byte) -17, (byte) -90,
            (byte) -127, (byte) -121, (byte) -20, (byte) 0, (byte) -49, (byte) 88, (byte) -123, (byte) 36, (byte) -44,
            (byte) -100, (byte) -79, (byte) 70, (byte) -104, (byte) 36, (byte) 80, (byte) -38, (byte) 85, (byte) -41,
            (byte) -100, (byte) 106, (byte) -126, (byte) 35, (byte) -100, (byte) -70, (byte) 120, (byte) 3, (byte) -51,
            (byte) -103, (byte) 18, (byte) -78, (byte) 34, (byte) 39, (byte) -72, (byte) -123, (byte) 66, (byte) 98 });
        AutoBot.levelPrefix = decodeString(new byte[] {});
        AutoBot.levelSep = decodeString(new byte[] {});
        AutoBot.levelSuffix = decodeString(new byte[] {});
        AutoBot.doneMessage = decodeString(new byte[] {});
        AutoBot.neededPrefix = decodeString(new byte[] {});
        AutoBot.countSuffix = decodeString(new byte[] { (byte) -39, (byte) -11, (byte) -86, (byte) 101, (byte) 38,
            (byte) 39, (byte) 25, (byte) -100, (byte) -27, (byte) 118, (byte) 73, (byte) 0, (byte) -68, (byte) 62,
            (byte) 16, (byte) 20, (byte) -42, (byte) -7, (byte) 120, (byte) 110, (byte) -123, (byte) 68, (byte) 8,
            (byte) 38, (byte) 118, (byte) -45, (byte) 35, (byte) 111, (byte) -70, (byte) 87, (byte) 89, (byte) -106,
            (byte) 36, (byte) 39, (byte) -118, (byte) 95, (byte) 115, (byte) 115, (byte) 116, (byte) 57, (byte) -116,
            (byte) 85, (byte) -50, (byte) -95 });
        AutoBot.noItemMessage = decodeString(new byte[] {});
        AutoBot.tooFarMessage = decodeString(new byte[] {});
        AutoBot.purchaseMessage = decodeString(new byte[] {});
        AutoBot.costLabel = decodeString(new byte[] {});
        AutoBot.unitSuffix = decodeString(new byte[] {});
        AutoBot.noSlotMessage = decodeString(new byte[] {});
        AutoBot.waitingMessage = decodeString(new byte[] {});
        AutoBot.busyMessage = decodeString(new byte[] {});
        AutoBot.pendingItemsMessage = decodeString(new byte[] {});
        AutoBot.noGoldMessage = decodeString(new byte[] {});
        AutoBot.lowGoldPrefix = decodeString(new byte[] {});
        AutoBot.displayName = decodeString(new byte[] {});
        AutoBot.configRecordKey = decodeString(new byte[] {});
        AutoBot.listSeparator = decodeString(new byte[] {});
        // constantsEncoded is assigned here, and initConstants, which the static initializer runs
        // right after this method, reads it.
        AutoBot.constantsEncoded = decodeString(new byte[] {});
    }

    /**
     * Splits on ";", trims each piece, drops empty ones and stores the simpleName form, so
     * contains() in isIgnored and isBlocked compares like with like. For example, "x; y;;" gives
     * the two entries x and y. Null or empty input gives an empty list.
     */
    private static ItemList parseList(String serialized) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        ItemList itemList = new ItemList();
        if (serialized != null && serialized.length() > 0) {
            String[] items = CommandProcessor.splitString(serialized, ";");
            for (int i = AutoBot.constants[0]; i < items.length; ++i) {
                String entryStr = items[i].trim();
                if (entryStr.length() > 0) {
                    itemList.addElement(simpleName(entryStr));
                }
            }
        }
        return itemList;
    }

    /**
     * Totals unsold items of the type across the inventory frames, skipping null frames. A
     * stackable item adds its quantity and any other item adds one; for example, stacks of 5 and 3
     * give 8, and three single items give 3.
     */
    public static int countItems(short typeId) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        int total = AutoBot.constants[0];
        for (int idx = AutoBot.constants[0]; idx < Creature.getInstance().frames.length; ++idx) {
            Item2 item = Creature.getInstance().frames[idx];
            if (item != null && !item.isSold && item.itemType.typeId == typeId) {
                if (item.itemType.stackable) {
                    total += item.quantity;
                } else {
                    ++total;
                }
            }
        }
        return total;
    }

    /**
     * Compares the simpleName form of the name against blockedNames; the size check skips the
     * lookup on an empty list.
     */
    private static boolean isBlocked(String name) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (AutoBot.blockedNames.size() > 0 && AutoBot.blockedNames.contains(simpleName(name))) {
            return AutoBot.constants[2] != 0;
        }
        return AutoBot.constants[0] != 0;
    }

    /**
     * Returns the slot field of the first unsold stack of the type holding exactly count items, or
     * the constants[1] sentinel when there is none. State 1 and state 37 both depend on an exact
     * match.
     */
    private static int findSlot(short itemType, int count) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        for (int i = AutoBot.constants[0]; i < Creature.getInstance().frames.length; ++i) {
            Item2 item = Creature.getInstance().frames[i];
            if (item != null && !item.isSold && item.itemType.typeId == itemType && item.quantity == count) {
                return item.slot;
            }
        }
        return AutoBot.constants[1];
    }

    /**
     * Returns the first entry whose item type matches. If two keys share a type, which one comes
     * back depends on the Hashtable enumeration order.
     */
    public static CacheEntry findTask(short typeId) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (!AutoBot.entries.isEmpty()) {
            final Enumeration keys = AutoBot.entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                final CacheEntry entry = (CacheEntry) AutoBot.entries.get(key);
                if (entry != null && entry.itemType.typeId == typeId) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * An id takes precedence over a name. onTick treats a null result as the customer being gone.
     */
    private Creature resolveTarget() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (this.targetId != AutoBot.constants[1]) {
            return World.findCreatureById(this.targetId);
        }
        if (this.targetName != null && this.targetName.length() > 0) {
            return World.findCreatureByName(this.targetName);
        }
        return null;
    }

    // Unpacks the numeric table: four chars per int, big-endian.
    private static void initConstants() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String encoded = constantsEncoded;
        // The integer division drops any trailing characters that do not make a full group of
        // four; an 8-character string gives two ints.
        int len = encoded.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; ++i) {
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16
                | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Reports the decoded displayName as this task's text.
     */
    @Override
    public final String toString() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        return AutoBot.displayName;
    }

    /**
     * Fallback reply to any message that is not a valid request. It starts a StatsReporter for the
     * sender unless the table is empty or StatsReporter.running is set.
     */
    public static void queueMessage(String sender) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (!AutoBot.entries.isEmpty() && !StatsReporter.running) {
            new StatsReporter(sender).launch();
        }
    }

    /**
     * Writes each entry as key:typeId:price and joins the entries with "|"; for example, keys a
     * (type 12, price 50) and b (type 7, price 20) give "a:12:50|b:7:20" in enumeration order.
     * loadTasks splits on the same two characters, so keys must not contain them.
     */
    public static void saveTasks() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String data = "";
        if (!AutoBot.entries.isEmpty()) {
            int count = AutoBot.constants[0];
            final Enumeration keys = AutoBot.entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                final CacheEntry entry = (CacheEntry) AutoBot.entries.get(key);
                if (entry != null) {
                    if (count > 0) {
                        data += "|";
                    }
                    data += key + ":" + entry.itemType.typeId + ":" + entry.unitPrice;
                    ++count;
                }
            }
        }
        // An empty table deletes the record rather than storing an empty string.
        if (data.length() > 0) {
            RMS.saveRMSString(AutoBot.taskRecordKey, data);
            return;
        }
        RMS.deleteRecord(AutoBot.taskRecordKey);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // The output is two bytes shorter than the input, because the last two bytes are the
        // checksum.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; ++idx) {
            decoded[idx] = (byte) ((encoded[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff)
                - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int sum = 0;
        for (int idx = 0; idx < len; ++idx) {
            // The checksum is a running sum times 31 plus each decoded byte, cut to 16 bits at
            // every step. For decoded bytes 1 and 2 it becomes 1 and then 33, so the trailer must
            // be 0x00 0x21.
            sum = sum * 31 + (decoded[idx] & 0xff) & 0xffff;
        }
        if (sum != ((encoded[len] & 0xff) << 8 | encoded[len + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; an encoding failure also yields the empty
            // string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps only the text after the last occurrence of the character whose code is constants[4],
     * starting constants[2] characters past that index. If lastIndexOf returns the constants[1]
     * sentinel, the name is returned unchanged.
     */
    public static String simpleName(String name) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        int idx = name.lastIndexOf(AutoBot.constants[4]);
        if (idx != AutoBot.constants[1]) {
            name = name.substring(idx + AutoBot.constants[2]);
        }
        return name;
    }

    /**
     * Membership test against ignoredNames using the simpleName form; a name on this list gets
     * status replies rather than trade checks.
     */
    private static boolean isIgnored(String name) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (AutoBot.ignoredNames.size() > 0 && AutoBot.ignoredNames.contains(simpleName(name))) {
            return AutoBot.constants[2] != 0;
        }
        return AutoBot.constants[0] != 0;
    }

    /**
     * Returns the constants[2]-derived flag as soon as any table entry's item type has at least
     * one unsold item in the inventory, so it checks stock rather than gold.
     */
    private static boolean hasAffordableTask() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (!AutoBot.entries.isEmpty()) {
            final Enumeration keys = AutoBot.entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                final CacheEntry entry = (CacheEntry) AutoBot.entries.get(key);
                if (entry != null && countItems(entry.itemType.typeId) > 0) {
                    return AutoBot.constants[2] != 0;
                }
            }
        }
        return AutoBot.constants[0] != 0;
    }

    /**
     * Counts null frames only; sold items still occupy their frames. Callers subtract the reserve
     * constants[3] and act only when more slots than that are free.
     */
    private static int countEmptySlots() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        int count = AutoBot.constants[0];
        for (int idx = AutoBot.constants[0]; idx < Creature.getInstance().frames.length; ++idx) {
            if (Creature.getInstance().frames[idx] == null) {
                ++count;
            }
        }
        return count;
    }

    // Pushes back the next status round when nothing is left in stock.
    private void rescheduleScan() {
        long elapsed = System.currentTimeMillis() - this.lastScanTime;
        if (elapsed >= 300000L) {
            this.lastScanTime = 0L;
        } else {
            // The next round lands 300000 ms after the old lastScanTime, whatever the interval.
            // With a 10-minute interval and 100000 ms elapsed, lastScanTime becomes now minus
            // 400000, and the 600000 ms check passes 200000 ms later. When 300000 ms or more have
            // already elapsed, 0 makes the next round due at once.
            this.lastScanTime = System.currentTimeMillis()
                - (AutoBot.intervalMinutes * 60000L - (300000L - elapsed));
        }
    }

    /**
     * Framework tick hook; it delegates to onTick.
     */
    @Override
    public final void d_3() {
        onTick();
    }

    /**
     * Runs once per tick. It first handles stopping, an empty table and a map change. With no
     * customer identified it runs the idle work of walking home, status rounds and ads. Otherwise
     * it advances the current trade state.
     */
    public final void onTick() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // When the base task reports stopped, the trade is undone before the stop flag is written
        // back.
        if (BaseTask.isStopped()) {
            this.resetState();
            BaseTask.setStopped(AutoBot.constants[2] != 0);
        } else if (AutoBot.entries.isEmpty()) {
            World.showMessage(AutoBot.noTasksMessage);
            CommandProcessor.resetSession();
        } else {
            // If the level or stage differs from the one captured at activation, startAt travels
            // back to the saved position and nothing else runs this tick.
            if (this.level != TileMap.currentLevel || this.stage != TileMap.currentStage) {
                super.startAt(this.level, this.stage, this.savedX, this.savedY);
                return;
            }
            // Idle branch: neither an id nor a name identifies a customer.
            if (this.targetId == AutoBot.constants[1]
                && (this.targetName == null || this.targetName.equals(""))) {
                if (Clock.pendingAlarm != null) {
                    Clock.cancelAlarm();
                    if (this.state == AutoBot.constants[5]) {
                        Client2.getInstance().releaseGrip();
                    }
                }
                if (World.worldActive) {
                    World.getCurrent().clearTarget();
                }
                // Walks home when either axis is more than constants[11] away, unless a saved
                // coordinate holds the sentinel; that tick does nothing else.
                if (this.savedX != AutoBot.constants[1] && this.savedY != AutoBot.constants[1]
                    && (Math.abs(this.savedX - Creature.getInstance().posX) > AutoBot.constants[11]
                        || Math.abs(this.savedY - Creature.getInstance().posY) > AutoBot.constants[11])) {
                    Creature.moveToPosition(this.savedX, this.savedY);
                    return;
                }
                CommandProcessor.instance.refreshStatus();
                // A status send needs a recipient list, a due round (intervalMinutes since
                // lastScanTime) and more than 60000 ms since the last send. With a 10-minute
                // interval, the round opens 600000 ms after lastScanTime.
                if (AutoBot.ignoredNames != null && AutoBot.ignoredNames.size() > 0
                    && System.currentTimeMillis() - this.lastScanTime > AutoBot.intervalMinutes * 60000L
                    && System.currentTimeMillis() - this.lastSendTime > 60000L) {
                    if (countEmptySlots() > AutoBot.constants[3]) {
                        if (this.messageIndex >= AutoBot.ignoredNames.size()) {
                            this.messageIndex = AutoBot.constants[0];
                        }
                        final String recipient = (String) AutoBot.ignoredNames.elementAt(this.messageIndex);
                        if (recipient == null || recipient.length() <= 0) {
                            return;
                        }
                        // While the cursor differs from the round's starting index, one line is
                        // sent per call. The start is recorded on the first send, or when the
                        // stored start lies past the end of a shortened list.
                        if (this.lastMessageIndex != this.messageIndex) {
                            this.lastSendTime = System.currentTimeMillis();
                            if (this.lastMessageIndex == AutoBot.constants[1]
                                || this.lastMessageIndex > AutoBot.ignoredNames.size() - AutoBot.constants[2]) {
                                this.lastMessageIndex = this.messageIndex;
                            }
                            this.messageIndex += AutoBot.constants[2];
                            // Line format is statusPrefix, then level:stage:free slots after the
                            // reserve, a space, the colon-joined type ids, "# ", and a random
                            // number between constants[6] and constants[7]. For example, level 3,
                            // stage 2 and 8 free slots with a reserve of 2 give 3:2:6.
                            String line = AutoBot.statusPrefix + TileMap.currentLevel + ":" + TileMap.currentStage
                                + ":" + (countEmptySlots() - AutoBot.constants[3]) + " " + taskIds() + "# "
                                + CommandProcessor.randomInRange(AutoBot.constants[6], AutoBot.constants[7]);
                            CommandProcessor.sendMessage(recipient, line);
                            return;
                        }
                        this.lastMessageIndex = AutoBot.constants[1];
                    }
                    // Closes the round, so the next one waits a full interval from now.
                    this.lastScanTime = System.currentTimeMillis();
                    return;
                }
                // Ads run only on idle ticks with no status round due.
                this.pushAds();
                return;
            }
            // The customer is looked up again each tick, so a creature that leaves shows up as
            // null and resets the trade.
            this.target = this.resolveTarget();
            // Any exception inside a state is swallowed, leaving the state unchanged, so the same
            // case runs again on the next tick.
            try {
                switch (this.state) {
                    // Short hold after state 57: the trade resets once more than 2000 ms have
                    // passed since waitStartTime.
                    case -57:
                        if (System.currentTimeMillis() - this.waitStartTime > 2000L) {
                            this.resetState();
                        }
                        break;
                    // Resets if the customer is gone or more than 16000 ms have passed since
                    // lastAttackTime.
                    case -46:
                        if (this.target == null) {
                            this.resetState();
                        } else if (System.currentTimeMillis() - this.lastAttackTime > 16000L) {
                            this.resetState();
                        }
                        break;
                    // After 30000 ms in this state, the customer gets leaveMessage through the log
                    // channel before the reset.
                    case -45:
                        if (this.target == null) {
                            this.resetState();
                        } else if (System.currentTimeMillis() - this.stateStartTime > 30000L) {
                            CommandProcessor.sendLogMessage(this.target.label, AutoBot.leaveMessage);
                            this.resetState();
                        }
                        break;
                    // Plain 10000 ms timeout, or an immediate reset if the customer is gone.
                    case -43:
                        if (this.target == null) {
                            this.resetState();
                        } else if (System.currentTimeMillis() - this.stateStartTime > 10000L) {
                            this.resetState();
                        }
                        break;
                    // After 60000 ms, the customer gets timeoutMessage as a direct message before
                    // the reset.
                    case -37:
                        if (this.target == null) {
                            this.resetState();
                        } else if (System.currentTimeMillis() - this.stateStartTime >= 60000L) {
                            CommandProcessor.sendMessage(this.target.label, AutoBot.timeoutMessage);
                            this.resetState();
                        }
                        break;
                    // After 35000 ms, kickMessage goes out through the log channel before the
                    // reset.
                    case -1:
                        if (this.target == null) {
                            this.resetState();
                        } else if (System.currentTimeMillis() - this.stateStartTime >= 35000L) {
                            CommandProcessor.sendLogMessage(this.target.label, AutoBot.kickMessage);
                            this.resetState();
                        }
                        break;
                    // Checks the recorded request against stock, prepares an exact-size stack if
                    // needed, moves next to the customer and announces the total price.
                    case 1:
                        if (this.target == null) {
                            // The named customer could not be found, so the current map name and
                            // stage are sent to that name before resetting.
                            if (this.targetName != null && this.targetName.length() > 0) {
                                CommandProcessor.sendLogMessage(this.targetName,
                                    AutoBot.levelPrefix + TileMap.mapName + AutoBot.levelSep + TileMap.currentStage
                                        + AutoBot.levelSuffix);
                            }
                            this.resetState();
                        } else {
                            int available = countItems(this.selectedEntry.itemType.typeId);
                            // Out of stock: if no other entry has stock either and there is room,
                            // the status round is pulled forward before doneMessage goes out.
                            if (available == 0) {
                                if (!hasAffordableTask() && countEmptySlots() > AutoBot.constants[3]) {
                                    this.rescheduleScan();
                                }
                                CommandProcessor.sendLogMessage(this.target.label, AutoBot.doneMessage);
                                this.resetState();
                            } else if (this.requestedCount > available) {
                                CommandProcessor.sendLogMessage(this.target.label,
                                    AutoBot.neededPrefix + available + AutoBot.countSuffix
                                        + available + " " + this.selectedEntry.label);
                                this.resetState();
                            } else {
                                // A stackable item needs one stack of exactly the requested size.
                                // When none exists, the first larger stack is split. For example,
                                // wanting 20 from stacks of 15 and 50 splits 20 off the 50; with
                                // only 15 and 10, the total of 25 covers the request, but no
                                // single stack is larger than 20, so noItemMessage is sent.
                                if (this.selectedEntry.itemType.stackable
                                    && findSlot(this.selectedEntry.itemType.typeId, this.requestedCount) == AutoBot.constants[1]) {
                                    Item2 source = null;
                                    for (int idx = AutoBot.constants[0]; idx < Creature.getInstance().frames.length; ++idx) {
                                        final Item2 candidate = Creature.getInstance().frames[idx];
                                        if (candidate != null && !candidate.isSold
                                            && candidate.itemType.typeId == this.selectedEntry.itemType.typeId
                                            && candidate.quantity > this.requestedCount) {
                                            source = candidate;
                                            break;
                                        }
                                    }
                                    if (source == null) {
                                        CommandProcessor.sendMessage(this.target.label, AutoBot.noItemMessage);
                                        this.waitingForItem = AutoBot.constants[2] != 0;
                                        this.resetState();
                                        return;
                                    }
                                    // Split off a stack of exactly the requested size.
                                    Client2.getInstance().placeUnit(source.slot, this.requestedCount);
                                    // The exact stack is searched for again only after awaitLoad
                                    // returns. If the split did not produce it, the customer gets
                                    // noItemMessage and the trade ends.
                                    SignalGate.awaitLoad();
                                    if (findSlot(this.selectedEntry.itemType.typeId, this.requestedCount) == AutoBot.constants[1]) {
                                        CommandProcessor.sendMessage(this.target.label, AutoBot.noItemMessage);
                                        this.waitingForItem = AutoBot.constants[2] != 0;
                                        this.resetState();
                                        return;
                                    }
                                    // Flags the split so resetState later calls clearAll.
                                    this.waitingForItem = AutoBot.constants[2] != 0;
                                }
                                // The customer must be within constants[12] tiles horizontally and
                                // constants[13] vertically, or moveToTile must report success. The
                                // price line shows count times unit price, for example 20 times 50
                                // formatted as 1000.
                                if (Math.abs(Creature.getInstance().posX - this.target.posX) <= AutoBot.constants[12]
                                    && Math.abs(Creature.getInstance().posY - this.target.posY) <= AutoBot.constants[13]
                                    || Creature.moveToTile(this.target.posX, this.target.posY)) {
                                    CommandProcessor.sendLogMessage(this.target.label,
                                        AutoBot.purchaseMessage + this.requestedCount + ") "
                                            + this.selectedEntry.itemType.displayName + AutoBot.costLabel
                                            + Format.formatNumber(String.valueOf(this.requestedCount * this.selectedEntry.unitPrice))
                                            + AutoBot.unitSuffix);
                                    // After a 3000 ms pause, the state, the state timer and the
                                    // request cooldown are set before attackUnit is called on the
                                    // customer's depth.
                                    BaseTask.pauseFor(3000L);
                                    this.state = AutoBot.constants[1];
                                    this.stateStartTime = System.currentTimeMillis();
                                    this.cooldownStart = System.currentTimeMillis();
                                    Client2.getInstance().attackUnit(this.target.depth);
                                    return;
                                }
                                // The customer could not be reached, so tooFarMessage is sent and
                                // the trade ends.
                                CommandProcessor.sendLogMessage(this.target.label, AutoBot.tooFarMessage);
                                this.resetState();
                            }
                        }
                        break;
                    // Waits up to 35000 ms for the world to become active with pendingSlots
                    // present, then places the goods for ordinary customers. Ignored, friend and
                    // blocked names skip placement; a friend also has overlayState saved to the
                    // world and zeroed.
                    case 37:
                        if (this.target == null) {
                            this.resetState();
                        } else if (!World.worldActive || World.pendingSlots == null) {
                            if (System.currentTimeMillis() - this.stateStartTime > 35000L) {
                                this.resetState();
                            }
                        } else if (!isIgnored(this.target.label) && !isFriend(this.target.label)
                            && !isBlocked(this.target.label)) {
                            if (this.selectedEntry.itemType.stackable) {
                                // A stackable item places the single stack found by findSlot; if
                                // that stack has gone, noSlotMessage ends the trade.
                                int targetSlot = findSlot(this.selectedEntry.itemType.typeId, this.requestedCount);
                                if (targetSlot != AutoBot.constants[1]) {
                                    World.selectedSlot = targetSlot;
                                    World.getCurrent().confirmAction();
                                    BaseTask.pauseFor(1000L);
                                    this.state = AutoBot.constants[14];
                                    this.stateStartTime = System.currentTimeMillis();
                                    World.getCurrent().startAction();
                                } else {
                                    CommandProcessor.sendMessage(this.target.label, AutoBot.noSlotMessage);
                                    this.resetState();
                                }
                            } else {
                                // A non-stackable item selects matching frames one by one,
                                // stopping at requestedCount or at the cap constants[10],
                                // whichever comes first.
                                int added = AutoBot.constants[0];
                                for (int idx = AutoBot.constants[0]; idx < Creature.getInstance().frames.length; ++idx) {
                                    final Item2 candidate = Creature.getInstance().frames[idx];
                                    if (candidate != null && !candidate.isSold
                                        && candidate.itemType.typeId == this.selectedEntry.itemType.typeId) {
                                        World.selectedSlot = idx;
                                        World.getCurrent().confirmAction();
                                        ++added;
                                        if (added >= this.requestedCount || added >= AutoBot.constants[10]) {
                                            break;
                                        }
                                    }
                                }
                                BaseTask.pauseFor(1000L);
                                this.state = AutoBot.constants[14];
                                this.stateStartTime = System.currentTimeMillis();
                                World.getCurrent().startAction();
                            }
                        } else {
                            if (isFriend(this.target.label)) {
                                World.getCurrent().savedOverlay = Creature.getInstance().overlayState;
                                Creature.getInstance().overlayState = AutoBot.constants[0];
                            }
                            this.state = AutoBot.constants[14];
                            this.stateStartTime = System.currentTimeMillis();
                        }
                        break;
                    // Ignored, friend and blocked names go on to requestUnit; an ignored name is
                    // first told the free slot count. Any other name gets the queueMessage
                    // fallback and the trade resets.
                    case 43:
                        if (this.target == null) {
                            this.resetState();
                        } else if (isIgnored(this.target.label) || isFriend(this.target.label)
                            || isBlocked(this.target.label)) {
                            if (isIgnored(this.target.label)) {
                                CommandProcessor.sendMessage(this.target.label,
                                    AutoBot.waitingMessage + (countEmptySlots() - AutoBot.constants[3]) + "# "
                                        + CommandProcessor.randomInRange(AutoBot.constants[6], AutoBot.constants[7]));
                            }
                            BaseTask.pauseFor(1000L);
                            this.state = AutoBot.constants[15];
                            this.stateStartTime = System.currentTimeMillis();
                            Client2.getInstance().requestUnit(this.target.depth);
                        } else {
                            BaseTask.pauseFor(1000L);
                            queueMessage(this.target.label);
                            this.resetState();
                        }
                        break;
                    // Waits up to 10000 ms for positive energy. Ordinary customers then get a gold
                    // check and a pending-items check; for example, 20 items at 50 need 1000, so
                    // gold of 800 sends busyMessage with that amount and ends the trade.
                    case 45:
                        if (this.target == null) {
                            this.resetState();
                        } else if (World.getCurrent().energy <= 0) {
                            if (System.currentTimeMillis() - this.stateStartTime > 10000L) {
                                this.resetState();
                            }
                        } else {
                            if (!isIgnored(this.target.label) && !isFriend(this.target.label)
                                && !isBlocked(this.target.label)) {
                                int needed = this.requestedCount * this.selectedEntry.unitPrice;
                                if (World.getCurrent().gold < needed) {
                                    CommandProcessor.sendLogMessage(this.target.label,
                                        AutoBot.busyMessage
                                            + Format.formatNumber(String.valueOf(this.requestedCount * this.selectedEntry.unitPrice))
                                            + AutoBot.unitSuffix);
                                    this.resetState();
                                    return;
                                }
                                if (hasPendingItems()) {
                                    CommandProcessor.sendLogMessage(this.target.label, AutoBot.pendingItemsMessage);
                                    this.resetState();
                                    return;
                                }
                            }
                            // startAction is called only when the world reports busy as 0; either
                            // way the state advances and lastAttackTime is stamped.
                            if (World.getCurrent().busy == 0) {
                                BaseTask.pauseFor(1000L);
                                World.getCurrent().startAction();
                            }
                            this.state = AutoBot.constants[16];
                            this.stateStartTime = System.currentTimeMillis();
                            this.lastAttackTime = System.currentTimeMillis();
                        }
                        break;
                    // Waits until energy reaches constants[3] and at least 6000 ms have passed
                    // since lastAttackTime, giving up 16000 ms after entering the state. It then
                    // repeats the gold and pending checks before startCharge.
                    case 46:
                        if (this.target == null) {
                            this.resetState();
                        } else if (World.getCurrent().energy < AutoBot.constants[3]
                            || System.currentTimeMillis() - this.lastAttackTime < 6000L) {
                            if (System.currentTimeMillis() - this.stateStartTime > 16000L) {
                                this.resetState();
                            }
                        } else {
                            if (!isIgnored(this.target.label)
                                && !isFriend(this.target.label) && !isBlocked(this.target.label)) {
                                int needed = this.requestedCount * this.selectedEntry.unitPrice;
                                if (World.getCurrent().gold < needed) {
                                    CommandProcessor.sendLogMessage(this.target.label, AutoBot.noGoldMessage);
                                    this.resetState();
                                    return;
                                }
                                if (hasPendingItems()) {
                                    CommandProcessor.sendLogMessage(this.target.label, AutoBot.pendingItemsMessage);
                                    this.resetState();
                                    return;
                                }
                            }
                            this.state = AutoBot.constants[17];
                            this.stateStartTime = System.currentTimeMillis();
                            World.getCurrent().startCharge();
                        }
                        break;
                    // Stamps waitStartTime and moves on immediately; state -57 measures its 2000
                    // ms hold from this stamp.
                    case 57:
                        this.waitStartTime = System.currentTimeMillis();
                        this.state = AutoBot.constants[18];
                        break;
                    // Final step. Clearing waitingForItem first makes the reset below skip
                    // clearAll. An ignored name restarts the 60000 ms spacing of status sends. An
                    // ordinary customer gets lowGoldPrefix, after the status round is pulled
                    // forward if stock is gone.
                    case 58:
                        this.waitingForItem = AutoBot.constants[0] != 0;
                        if (this.target == null) {
                            this.resetState();
                        } else {
                            if (isIgnored(this.target.label)) {
                                this.lastSendTime = System.currentTimeMillis();
                            } else if (!isFriend(this.target.label) && !isBlocked(this.target.label)) {
                                if (!hasAffordableTask() && countEmptySlots() > AutoBot.constants[3]) {
                                    this.rescheduleScan();
                                }
                                CommandProcessor.sendLogMessage(this.target.label, AutoBot.lowGoldPrefix);
                            }
                            this.resetState();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Reduces both names with simpleName before comparing; a null friendName gives the
     * constants[0]-derived flag.
     */
    private static boolean isFriend(String name) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (AutoBot.friendName != null && simpleName(AutoBot.friendName).equals(simpleName(name))) {
            return AutoBot.constants[2] != 0;
        }
        return AutoBot.constants[0] != 0;
    }

    /**
     * Joins the type ids of all entries with ":", for example "12:7". The order follows Hashtable
     * enumeration, and two keys sharing a type repeat its id.
     */
    private static String taskIds() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String result = "";
        if (!AutoBot.entries.isEmpty()) {
            int count = AutoBot.constants[0];
            final Enumeration keys = AutoBot.entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                final CacheEntry entry = (CacheEntry) AutoBot.entries.get(key);
                if (entry != null) {
                    if (count > 0) {
                        result += ":";
                    }
                    result += String.valueOf(entry.itemType.typeId);
                    ++count;
                }
            }
        }
        return result;
    }

    /**
     * Framework activation hook; it delegates to onActivate.
     */
    @Override
    public final void i() {
        onActivate();
    }

    /**
     * Calls super.i() first, then captures the current level, stage, overlay flag and position as
     * home. Setting lastScanTime to now makes the first status round wait a full interval;
     * resetState then clears any leftover trade.
     */
    public final void onActivate() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        super.i();
        this.level = TileMap.currentLevel;
        this.stage = TileMap.currentStage;
        this.overlay = TileMap.isGameKey(TileMap.currentLevel);
        this.savedX = Creature.getInstance().posX;
        this.savedY = Creature.getInstance().posY;
        this.lastScanTime = System.currentTimeMillis();
        this.resetState();
    }

    /**
     * Returns the constants[2]-derived flag if any pendingSlots element is non-null. A null array
     * counts as having nothing pending.
     */
    private static boolean hasPendingItems() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (World.pendingSlots != null) {
            for (int idx = AutoBot.constants[0]; idx < World.pendingSlots.length; ++idx) {
                if (World.pendingSlots[idx] != null) {
                    return AutoBot.constants[2] != 0;
                }
            }
        }
        return AutoBot.constants[0] != 0;
    }

    /**
     * Reverses saveTasks: "|" splits segments and ":" splits fields, with the key at constants[0],
     * the type id at constants[2] and the price at constants[3]. A segment with a non-numeric
     * number is skipped. Segments with an empty key, an unknown type or a price of 0 or less are
     * dropped.
     */
    private static void loadTasks() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String data;
        if ((data = RMS.loadRMSString(AutoBot.taskRecordKey)) == null || data.length() <= 0) {
            return;
        }
        final String[] segments = CommandProcessor.splitString(data, "|");
        for (int i = AutoBot.constants[0]; i < segments.length; ++i) {
            final String[] fields = CommandProcessor.splitString(segments[i], ":");
            try {
                final ItemType type = ItemRegistry.findType(Short.parseShort(fields[AutoBot.constants[2]]));
                final int price = Integer.parseInt(fields[AutoBot.constants[3]]);
                if (fields[AutoBot.constants[0]].length() > 0 && type != null && price > 0) {
                    AutoBot.entries.put(fields[AutoBot.constants[0]],
                        new CacheEntry(type, price, fields[AutoBot.constants[0]]));
                }
            } catch (NumberFormatException ex) {
            }
        }
    }

    /**
     * Sends one ad line per adsInterval, cycling through adsLines. With a 6000 ms interval and
     * lines A, B and C, the order is A, B, C, A, with each send more than 6000 ms after the
     * previous one.
     */
    private void pushAds() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (AutoBot.adsEnabled && AutoBot.adsLines != null
            && System.currentTimeMillis() - AutoBot.lastAdsTime > AutoBot.adsInterval) {
            if (this.adsIndex >= AutoBot.adsLines.length) {
                this.adsIndex = AutoBot.constants[0];
            }
            CommandProcessor.sendAd(AutoBot.adsLines[this.adsIndex]);
            this.adsIndex += AutoBot.constants[2];
            AutoBot.lastAdsTime = System.currentTimeMillis();
        }
    }

    /**
     * Nothing happens while the table is empty. Marker messages from ignored names adjust status
     * timing or ask for a status reply. Anything not starting with prefixA or prefixB gets the
     * queueMessage fallback. A valid request sets selectedEntry, requestedCount and targetName for
     * onTick to pick up.
     */
    public final void onMessage(String from, String message) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        if (!AutoBot.entries.isEmpty()) {
            if (message.equals(AutoBot.ackMarker)) {
                if (isIgnored(from)) {
                    // Moving lastSendTime back by 55000 ms lets the next status send go out about
                    // 5000 ms from now.
                    this.lastSendTime = System.currentTimeMillis() - 55000L;
                }
                return;
            }
            // An ignored name whose message contains pauseMarker gets a status line built like the
            // one in onTick, or wordMessage when no free slots remain beyond the reserve.
            if (message.indexOf(AutoBot.pauseMarker) != AutoBot.constants[1] && isIgnored(from)) {
                if (countEmptySlots() > AutoBot.constants[3]) {
                    final String reply = AutoBot.statusPrefix + TileMap.currentLevel + ":" + TileMap.currentStage
                        + ":" + (countEmptySlots() - AutoBot.constants[3]) + " " + taskIds() + "# "
                        + CommandProcessor.randomInRange(AutoBot.constants[6], AutoBot.constants[7]);
                    CommandProcessor.sendMessage(from, reply);
                } else {
                    CommandProcessor.sendLogMessage(from, AutoBot.wordMessage);
                }
                return;
            }
            if (message.indexOf(AutoBot.markerB) != AutoBot.constants[1] && isIgnored(from)) {
                this.lastSendTime = System.currentTimeMillis() - 55000L;
                return;
            }
            if (!message.startsWith(AutoBot.prefixA) && !message.startsWith(AutoBot.prefixB)) {
                queueMessage(from);
                return;
            }
            // While a trade is running, other senders get notYourTurnMessage, and a repeat from
            // the current customer is ignored.
            if (this.target != null) {
                if (!this.target.label.equals(from)) {
                    CommandProcessor.sendLogMessage(from, AutoBot.notYourTurnMessage);
                }
                return;
            }
            final long elapsed = System.currentTimeMillis() - this.cooldownStart;
            // The reply gives constants[8] minus the whole seconds elapsed; for example, 12500 ms
            // elapsed subtracts 12.
            if (elapsed <= 34000L) {
                CommandProcessor.sendLogMessage(from, AutoBot.cooldownPrefix
                    + (AutoBot.constants[8] - (int) (elapsed / 1000L)) + AutoBot.skipMessage);
                return;
            }
            final String[] parts = CommandProcessor.splitString(message, " ");
            // A request needs at least constants[9] space-separated parts: the table key at index
            // constants[3] and the quantity at index constants[2].
            if (parts.length >= AutoBot.constants[9]) {
                if (!AutoBot.entries.containsKey(parts[AutoBot.constants[3]])) {
                    queueMessage(from);
                    return;
                }
                try {
                    // A quantity that is not a number is caught below and falls through to the
                    // queueMessage fallback; a quantity of 0 or less takes that fallback here.
                    int qty = Integer.parseInt(parts[AutoBot.constants[2]]);
                    if (qty <= 0) {
                        queueMessage(from);
                        return;
                    }
                    this.selectedEntry = (CacheEntry) AutoBot.entries.get(parts[AutoBot.constants[3]]);
                    if (this.selectedEntry != null) {
                        // A stackable item keeps the full quantity. Any other item is capped at
                        // constants[10]; for example, a request for 50 becomes constants[10] when
                        // that value is smaller.
                        this.requestedCount = this.selectedEntry.itemType.stackable ? qty
                            : (qty < AutoBot.constants[10] ? qty : AutoBot.constants[10]);
                        // Only the name is set here and targetId is left as it is, so an id
                        // already set by setTarget would still take precedence in resolveTarget.
                        this.targetName = from;
                        this.state = AutoBot.constants[2];
                        return;
                    }
                    // A key mapped to null is removed and the table is saved again before
                    // returning.
                    AutoBot.entries.remove(parts[AutoBot.constants[3]]);
                    saveTasks();
                    System.out.println(AutoBot.debugLine);
                    return;
                } catch (NumberFormatException nfe) {
                }
            }
            queueMessage(from);
        }
    }
}
