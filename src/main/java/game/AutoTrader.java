/*
 * Sells items from a keyed price table to other players who message it, running each sale as a
 * numeric state machine that tick() advances. The static initializer decodes the strings and
 * integer constants, restores settings from a stored record, then loads the price table from a
 * second record. handleMessage turns an order into currentTrade, quantity and targetName and sets
 * the first state. tick then resolves the buyer, makes the offer, requests the trade, places the
 * goods, checks the buyer's offer and confirms, and resetState returns to idle. With no buyer,
 * tick walks back to the saved spot, polls friends in turn with stock status, or shows rotating
 * messages.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// ============================================================
// AutoTrader - 自动交易任务
// ============================================================
public final class AutoTrader extends Task {

    // 运行时解码的字符串
    private static String ENTRIES_RECORD;
    /**
     * When a friend sends exactly this text, lastReplyTime is pulled back 55 s, so the 60-s
     * friend-poll throttle in tick clears about 5 s later.
     */
    private static String FRIEND_ACK_TEXT;
    /**
     * A friend message containing this token gets the same status line the friend poll sends, or a
     * no-space reply when spare slots run out.
     */
    private static String FRIEND_QUERY_TOKEN;
    /**
     * Starts the status text: current area, mode, spare slots above the reserve, colon-joined item
     * type ids, then "# " and a random number.
     */
    private static String STATUS_PREFIX;
    private static String NO_SPACE_REPLY;
    /**
     * A friend message containing this token shortens the poll throttle the same way
     * FRIEND_ACK_TEXT does.
     */
    private static String FRIEND_DELAY_TOKEN;
    /**
     * Messages starting with either order prefix are parsed as orders; any other message that
     * passes the friend checks gets the price list instead.
     */
    private static String ORDER_PREFIX;
    private static String ORDER_PREFIX_ALT;
    private static String BUSY_REPLY;
    /**
     * Wraps the seconds left in the order cooldown computed in handleMessage.
     */
    private static String COOLDOWN_PREFIX;
    private static String COOLDOWN_SUFFIX;
    private static String MISSING_ENTRY_LOG;
    /**
     * Sits between the running number and the item label in each line of buildEntryList.
     */
    private static String ENTRY_INDEX_SEPARATOR;
    /**
     * Wraps the formatted unit price on the second line of each buildEntryList item.
     */
    private static String ENTRY_PRICE_PREFIX;
    private static String ENTRY_PRICE_SUFFIX;
    private static String EMPTY_LIST_MESSAGE;
    private static String TIMEOUT_REPLY;
    private static String LATE_REPLY;
    private static String TRADE_TIMEOUT_REPLY;
    /**
     * These three wrap the current area text and mode in the notice sent when the named buyer
     * cannot be found.
     */
    private static String ABSENT_PREFIX;
    private static String ABSENT_MIDDLE;
    private static String ABSENT_SUFFIX;
    private static String OUT_OF_STOCK_REPLY;
    /**
     * With SHORTAGE_MIDDLE, wraps the available count twice, followed by the item label, when an
     * order asks for more than is held.
     */
    private static String SHORTAGE_PREFIX;
    private static String SHORTAGE_MIDDLE;
    private static String SPLIT_FAILED_REPLY;
    private static String OUT_OF_RANGE_REPLY;
    /**
     * With OFFER_MIDDLE and PRICE_SUFFIX, wraps the quantity, item type name and formatted total
     * price of the offer.
     */
    private static String OFFER_PREFIX;
    private static String OFFER_MIDDLE;
    private static String PRICE_SUFFIX;
    private static String SLOT_MISSING_REPLY;
    private static String FRIEND_STATUS_PREFIX;
    private static String INSUFFICIENT_FUNDS_PREFIX;
    private static String PENDING_ITEMS_REPLY;
    private static String INSUFFICIENT_FUNDS_REPLY;
    private static String CANCELLED_REPLY;
    /**
     * Returned by toString as the task's display name.
     */
    private static String TASK_NAME;
    /**
     * Record key for the settings that the static initializer reads.
     */
    private static String SETTINGS_RECORD;
    /**
     * Splits rotationText into rotatingMessages.
     */
    private static String ROTATION_SEPARATOR;
    /**
     * Source text for the integer constants; every value in the constants table comes from it.
     */
    private static String CONSTANTS_DATA;

    // 运行时解码的数值常量
    private static int[] constants;

    // 交易条目表
    public static Hashtable entries = new Hashtable();
    
    // 屏蔽列表
    public static Vector blockedList = new Vector();
    // 好友列表
    public static Vector friendList = new Vector();
    // 循环消息列表
    public static String[] rotatingMessages = null;
    // 主人名称
    public static String ownerName;
    /**
     * Minimum gap in milliseconds between rotating messages; the settings record can replace the
     * default.
     */
    public static long promptInterval = 6000L;
    /**
     * Static, so every instance shares the timing of the rotating messages.
     */
    public static long lastPromptTime = 0L;
    /**
     * Length of the idle wait, in minutes, before friend polling starts; tick multiplies it by
     * 60000.
     */
    public static int idleMinutes;
    public static String rotationText = "";
    public static boolean rotationEnabled;
    public static boolean enabledFlag;
    /**
     * Start of the idle wait before friend polling; out-of-stock and cancel paths move it into the
     * past so the next poll comes sooner.
     */
    public long lastCheckTime;
    /**
     * Time of the last friend poll or friend reply; tick polls only when more than 60 s have
     * passed since it.
     */
    private long lastReplyTime;
    // 当前正在交易的条目
    private ItemRule currentTrade;
    /**
     * Name of the buyer from an order; resolveTarget uses it only when targetId holds the no-id
     * sentinel.
     */
    private String targetName;
    /**
     * Index of the next rotating message; sendRotatingMessage wraps it back to the start.
     */
    public int rotationIndex = constants[0];

    static {
        // initStrings must run first, because initConstants reads CONSTANTS_DATA and every later
        // step, including instance field initializers, indexes the constants table.
        initStrings();
        initConstants();
        // Default that stays in place when no settings record exists.
        idleMinutes = constants[19];
        byte[] data;
        // Fields are read in a fixed order: int idle minutes, UTF friend list, UTF owner, UTF
        // blocked list, UTF rotation text, boolean, long prompt interval, boolean. The writer of
        // the record must use the same order.
        if ((data = RMS.loadRMS(SETTINGS_RECORD)) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                idleMinutes = dis.readInt();

                friendList = parseNameList(dis.readUTF());

                // 主人名称
                ownerName = dis.readUTF();

                // 屏蔽列表
                blockedList = parseNameList(dis.readUTF());

                // 循环消息
                rotationText = dis.readUTF();
                rotationEnabled = dis.readBoolean();
                promptInterval = dis.readLong();
                enabledFlag = dis.readBoolean();
            } catch (IOException ioe) {
                // A short or malformed record is deleted. Fields read before the failure keep
                // their new values, and the rest keep their defaults.
                RMS.deleteRecord(SETTINGS_RECORD);
            } finally {
                try {
                    dis.close();
                    bais.close();
                } catch (IOException ioe) {
                }
            }
        }
        // Rotating messages exist only when the stored text is non-empty, so sendRotatingMessage
        // sees null otherwise.
        if (rotationText != null && rotationText.length() > 0) {
            rotatingMessages = GameSession.splitString(rotationText, ROTATION_SEPARATOR);
        }
        // The price table loads last, after the strings that hold its record key are decoded.
        loadEntries();
    }

    /**
     * Splits a ';'-separated list, trims each part, drops blank parts, and stores each name
     * through baseName so it matches the lookups in isFriend and isBlocked. For example, " a ; ;b"
     * yields baseName("a") and baseName("b").
     */
    private static Vector parseNameList(String str) {
        Vector list = new Vector();
        if (str != null && str.length() > 0) {
            String[] parts = GameSession.splitString(str, ";");
            for (int i = constants[0]; i < parts.length; ++i) {
                String trimmed = parts[i].trim();
                if (trimmed.length() > 0) {
                    list.addElement(baseName(trimmed));
                }
            }
        }
        return list;
    }

    // 当前状态
    public int state;
    /**
     * Start time of the current state; most state timeouts in tick are measured from it.
     */
    public long stateStartTime;
    // 状态内部计时器
    private long stateTimer;
    // 交易对象
    public Unit target;
    // 最后交易时间
    private long lastTradeTime = 0L;
    // 报价后等待确认的起始时间
    private long offerTime;
    // 本轮询问从这个好友索引开始，轮回到它时本轮结束
    private int roundStartIndex;
    // 好友轮询索引
    public int queueIndex = constants[0];
    // 出售的数量
    private int quantity;
    /**
     * Unit id of the buyer; the no-id sentinel constants[1] makes resolveTarget fall back to
     * targetName.
     */
    private int targetId;
    // 保存的坐标
    private int savedX;
    // 保存的坐标
    private int savedY;
    // 是否拆分过物品，结束时需清理
    private boolean splitPending;

    /**
     * Starts in the same idle shape resetState leaves. Saved coordinates hold the sentinel, so
     * tick skips the walk-back step until reset records a real position.
     */
    public AutoTrader() {
        lastCheckTime = 0L;
        lastReplyTime = 0L;
        offerTime = 0L;
        stateTimer = 0L;
        savedX = constants[1];
        savedY = constants[1];
        state = constants[0];
        targetId = constants[1];
        targetName = null;
        splitPending = constants[0] != 0;
        roundStartIndex = constants[1];
    }

    /**
     * First cancels whatever is in flight. A pending timer is cancelled, along with the network
     * request when the state is the one setTarget sets. Otherwise an open battle session is
     * cancelled outright, and if there is none the battle cycle is reset.
     */
    private void resetState() {
        if (Clock.timerTask != null) {
            Clock.cancelTimer();
            if (state == constants[5]) {
                Network.getInstance().cancelRequest();
            }
        } else if (World.inBattle) {
            Network.getInstance().cancelAll();
        } else {
            World.getBattleState().resetCycle();
        }
        // 重置状态
        quantity = constants[0];
        // Clearing targetId and targetName sends the next tick into the idle branch. Clearing
        // lastTradeTime also ends the order cooldown.
        state = constants[0];
        targetId = constants[1];
        targetName = null;
        target = null;
        stateStartTime = 0L;
        lastTradeTime = 0L;
        stateTimer = 0L;
        currentTrade = null;
        // clearPending runs only after a stack split, and the flag is cleared first so a later
        // reset does not repeat it.
        if (splitPending) {
            splitPending = constants[0] != 0;
            Network.getInstance().clearPending();
        }
    }

    /**
     * Shared instance created on the first getInstance call.
     */
    private static AutoTrader instance = null;

    public static AutoTrader getInstance() {
        if (instance == null) {
            instance = new AutoTrader();
        }
        return instance;
    }

    /**
     * Adds two lines per entry: a running number starting at constants[2] with the label and type
     * name, then the formatted unit price. The order follows Hashtable enumeration, not insertion
     * order.
     */
    public static Vector buildEntryList() {
        Vector list = new Vector();
        if (!entries.isEmpty()) {
            int i = constants[2];
            Enumeration e = entries.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ItemRule entry = (ItemRule) entries.get(key);
                if (entry != null) {
                    list.addElement(i + ENTRY_INDEX_SEPARATOR + entry.label + " (" + entry.type.name + ")");
                    list.addElement(new StringBuilder(ENTRY_PRICE_PREFIX).append(Formatter.formatNumber(String.valueOf(entry.unitPrice))).append(ENTRY_PRICE_SUFFIX).toString());
                    i++;
                }
            }
        }
        return list;
    }

    /**
     * Moves to state constants[5]. resetState and the idle branch of tick check for this state
     * before they cancel the network request.
     */
    public final void setTarget(int targetId, String name) {
        this.targetId = targetId;
        this.targetName = name;
        state = constants[5];
    }

    /**
     * Decodes every text field through decodeString. A failed checksum leaves a field as an empty
     * string.
     */
    private static void initStrings() {
        ENTRIES_RECORD = decodeString(new byte[]{});
        FRIEND_ACK_TEXT = decodeString(new byte[]{});
        FRIEND_QUERY_TOKEN = decodeString(new byte[]{-126, -6, 105, -126, 103, -45, -38, -93, -32, 53, 48, -65, -76, -59, 0, 11});
        STATUS_PREFIX = decodeString(new byte[]{});
        NO_SPACE_REPLY = decodeString(new byte[]{});
        FRIEND_DELAY_TOKEN = decodeString(new byte[]{});
        ORDER_PREFIX = decodeString(new byte[]{});
        ORDER_PREFIX_ALT = decodeString(new byte[]{});
        BUSY_REPLY = decodeString(new byte[]{-86, 32, -3, -79, 125, -45, 125, 125, -20, -29, 60, 119, -90, -3, 81, 21,
                9, 83, 90, -76, 112, 68, -127, -100, -121, 70, -104, 34, 80, -38, 86, 93, -125, -97, 10, -124, -42, -70,
                -71, 7, -123, -8, -46, 26, 79, 36, 49, 0, 54, -115, -7, 60, -19, 98, 114, -31, 29, 104, 75, 106, -31, 70,
                -128, -28, -63, 96, -94, -126, 51, -13});
        COOLDOWN_PREFIX = decodeString(new byte[]{});
        COOLDOWN_SUFFIX = decodeString(new byte[]{});
        MISSING_ENTRY_LOG = decodeString(new byte[]{});
        ENTRY_INDEX_SEPARATOR = decodeString(new byte[]{});
        ENTRY_PRICE_PREFIX = decodeString(new byte[]{-54, 79, 0, -118, 24, 82, 25, -82, 10, -74, 5, -111, -17, -97, -31});
        ENTRY_PRICE_SUFFIX = decodeString(new byte[]{});
        EMPTY_LIST_MESSAGE = decodeString(new byte[]{});
        TIMEOUT_REPLY = decodeString(new byte[]{-89, 14, -13, 66, 103, -45, -46, -92, 10, -87, 5, -66, -17, -90, -127,
                -121, -20, 0, -49, 88, -123, 36, -44, -100, -74, -50, -30, 22, 31, 22, -31, -15, -52, 32, -127, 0, -3,
                -89});
        LATE_REPLY = decodeString(new byte[]{});
        TRADE_TIMEOUT_REPLY = decodeString(new byte[]{-89, 14, -13, 66, 103, -45, -46, -92, 10, -87, 5, -66, -17, -90,
                -127, -121, -20, 0, -49, 88, -123, 36, -44, -100, -79, 70, -104, 36, 80, -38, 85, -41, -100, 106, -126,
                35, -100, -70, 120, 3, -51, -103, 18, -78, 34, 39, -72, -123, 66, 98});
        ABSENT_PREFIX = decodeString(new byte[]{});
        ABSENT_MIDDLE = decodeString(new byte[]{});
        ABSENT_SUFFIX = decodeString(new byte[]{});
        OUT_OF_STOCK_REPLY = decodeString(new byte[]{});
        SHORTAGE_PREFIX = decodeString(new byte[]{});
        SHORTAGE_MIDDLE = decodeString(new byte[]{-39, -11, -86, 101, 38, 39, 25, -100, -27, 118, 73, 0, -68, 62, 16,
                20, -42, -7, 120, 110, -123, 68, 8, 38, 118, -45, 35, 111, -70, 87, 89, -106, 36, 39, -118, 95, 115, 115,
                116, 57, -116, 85, -50, -95});
        SPLIT_FAILED_REPLY = decodeString(new byte[]{});
        OUT_OF_RANGE_REPLY = decodeString(new byte[]{});
        OFFER_PREFIX = decodeString(new byte[]{});
        OFFER_MIDDLE = decodeString(new byte[]{});
        PRICE_SUFFIX = decodeString(new byte[]{});
        SLOT_MISSING_REPLY = decodeString(new byte[]{});
        FRIEND_STATUS_PREFIX = decodeString(new byte[]{});
        INSUFFICIENT_FUNDS_PREFIX = decodeString(new byte[]{});
        PENDING_ITEMS_REPLY = decodeString(new byte[]{});
        INSUFFICIENT_FUNDS_REPLY = decodeString(new byte[]{});
        CANCELLED_REPLY = decodeString(new byte[]{});
        TASK_NAME = decodeString(new byte[]{});
        SETTINGS_RECORD = decodeString(new byte[]{});
        ROTATION_SEPARATOR = decodeString(new byte[]{});
        CONSTANTS_DATA = decodeString(new byte[]{});
    }

    // ========== 字符串解密 ==========
    // 末尾两个字节为校验和，校验失败返回空串
    private static String decodeString(byte[] data) {
        // Each output byte combines the input byte with position-based and key-table bytes
        // selected from the index, masked to 8 bits.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is a running hash times 31 plus each decoded byte, kept to 16 bits.
            check = check * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is the two trailing bytes read as a big-endian 16-bit value.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != stored) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 每 4 个字符拼成一个 int 常量
    private static void initConstants() {
        // Each char supplies one byte of the int, high byte first; chars 0, 0, 1, 2 give 258.
        // Trailing chars that do not fill a group of four are ignored.
        String data = CONSTANTS_DATA;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns the text after the last occurrence of the separator character constants[4], or the
     * whole name when the separator is absent.
     */
    public static String baseName(String fullName) {
        int sep = fullName.lastIndexOf(constants[4]);
        if (sep != constants[1]) {
            return fullName.substring(sep + constants[2]);
        }
        return fullName;
    }

    /**
     * Looks up baseName(name) in friendList, so names stored with or without a prefix compare
     * alike. An empty list takes the no-match branch without a lookup.
     */
    private static boolean isFriend(String name) {
        if (friendList.size() > 0 && friendList.contains(baseName(name))) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Reads '|'-separated records, each split on ':' into key, type id and unit price, the format
     * saveEntries writes. Records with an empty key, an unknown type, a price of zero or less, or
     * unparsable numbers are skipped. A duplicate key replaces the earlier entry.
     */
    private static void loadEntries() {
        String raw = RMS.loadRMSString(ENTRIES_RECORD);
        if (raw == null || raw.length() <= 0) return;
        String[] records = GameSession.splitString(raw, "|");
        for (int i = constants[0]; i < records.length; i++) {
            String[] parts = GameSession.splitString(records[i], ":");
            try {
                ItemType type = ItemRegistry2.findType(Short.parseShort(parts[constants[2]]));
                int unitPrice = Integer.parseInt(parts[constants[3]]);
                if (parts[constants[0]].length() > 0 && type != null && unitPrice > 0) {
                    entries.put(parts[constants[0]], new ItemRule(type, unitPrice, parts[constants[0]]));
                }
            } catch (NumberFormatException e) {
                // 解析失败，跳过这条记录
            }
        }
    }

    /**
     * Builds the '|'-separated key:typeId:price text that loadEntries reads back. An empty table
     * deletes the record instead of saving empty text.
     */
    public static void saveEntries() {
        String data = "";
        if (!entries.isEmpty()) {
            int i = constants[0];
            Enumeration e = entries.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ItemRule entry = (ItemRule) entries.get(key);
                if (entry != null) {
                    if (i > 0) {
                        data = data + "|";
                    }
                    data = data + key + ":" + entry.type.id + ":" + entry.unitPrice;
                    i++;
                }
            }
        }
        if (data.length() > 0) {
            RMS.saveRMSString(ENTRIES_RECORD, data);
            return;
        }
        RMS.deleteRecord(ENTRIES_RECORD);
    }

    /**
     * Only one Throttle runs at a time; a request made while one is running, or while the table is
     * empty, is dropped.
     */
    public static void sendPriceList(String name) {
        if (!entries.isEmpty() && !Throttle.running) {
            new Throttle(name).trigger();
        }
    }

    /**
     * A known unit id takes precedence over the name. Both lookups run every tick, so a buyer who
     * leaves makes later states reset.
     */
    private Unit resolveTarget() {
        if (targetId != constants[1]) {
            return World.findUnitById(targetId);
        }
        if (targetName != null && targetName.length() > 0) {
            return World.findUnitByName(targetName);
        }
        return null;
    }

    // ---- 工具方法 ----

    private static int findSlotId(short typeId, int qty) {
        // Matches only live items of the type whose count equals qty exactly, and returns the
        // item's own slot field rather than the array index. It returns the sentinel constants[1]
        // when none match.
        for (int i = constants[0]; i < Unit.getInstance().inventory.length; i++) {
            Unit2 item = Unit.getInstance().inventory[i];
            if (item != null && !item.removed && item.template.id == typeId && item.count == qty) {
                return item.slot;
            }
        }
        return constants[1];
    }

    /**
     * Stackable items add their count and other items add one each. Stacks of 5 and 3 give 8, and
     * three unstackable copies give 3.
     */
    public static int countItemsOfType(short typeId) {
        int total = constants[0];
        for (int i = constants[0]; i < Unit.getInstance().inventory.length; i++) {
            Unit2 item = Unit.getInstance().inventory[i];
            if (item != null && !item.removed && item.template.id == typeId) {
                if (item.template.stackable) {
                    total += item.count;
                } else {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Reports whether any priced item type is still held in the inventory.
     */
    private static boolean hasStockToSell() {
        if (!entries.isEmpty()) {
            Enumeration e = entries.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ItemRule entry = (ItemRule) entries.get(key);
                if (entry != null && countItemsOfType(entry.type.id) > 0) {
                    return constants[2] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Returns the first entry of that type in enumeration order, or null.
     */
    public static ItemRule findEntryByType(short typeId) {
        if (!entries.isEmpty()) {
            Enumeration e = entries.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ItemRule entry = (ItemRule) entries.get(key);
                if (entry != null && entry.type.id == typeId) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Counts only null slots, so removed items still occupy a slot.
     */
    private static int countEmptySlots() {
        int empty = constants[0];
        for (int i = constants[0]; i < Unit.getInstance().inventory.length; i++) {
            if (Unit.getInstance().inventory[i] == null) {
                empty++;
            }
        }
        return empty;
    }

    /**
     * Checks whether World.itemSlots holds any item; with a null array the no-items branch is
     * taken.
     */
    private static boolean hasPendingItems() {
        if (World.itemSlots != null) {
            for (int i = constants[0]; i < World.itemSlots.length; i++) {
                if (World.itemSlots[i] != null) return constants[2] != 0;
            }
        }
        return constants[0] != 0;
    }

    // ---- 运行逻辑 ----

    @Override
    public final void reset() {
        // Records the current area, mode and position as the spot tick returns to, and restarts
        // the idle wait from now.
        super.reset();
        this.area = TileMap.currentArea;
        super.mode = TileMap.currentMode;
        known = TileMap.isKnownKey(TileMap.currentArea);
        savedX = Unit.getInstance().posX;
        savedY = Unit.getInstance().posY;
        lastCheckTime = System.currentTimeMillis();
        resetState();
    }

    @Override
    public final void tick() {
        // A waiting flag aborts the current sale and clears the flag.
        if (Task.isWaiting()) {
            resetState();
            Task.setWaiting(constants[2] != 0);
            return;
        }
        // An empty price table shows a message and resets the whole session.
        if (entries.isEmpty()) {
            World.showMessage(EMPTY_LIST_MESSAGE);
            GameSession.reset();
            return;
        }
        // tick only travels while the area or mode differs from the saved one; trading resumes
        // once both match.
        if (this.area != TileMap.currentArea || super.mode != TileMap.currentMode) {
            super.goToArea(this.area, super.mode, savedX, savedY);
            return;
        }
        // Idle branch when there is no buyer. It tidies timers and battle state, then does at most
        // one of: walk back, poll a friend, show a rotating message.
        if (targetId == constants[1] && (targetName == null || targetName.equals(""))) {
            if (Clock.timerTask != null) {
                Clock.cancelTimer();
                if (state == constants[5]) {
                    Network.getInstance().cancelRequest();
                }
            }
            if (World.inBattle) {
                World.getBattleState().resetCycle();
            }

            // 偏离保存的位置时先走回去
            if (savedX != constants[1] && savedY != constants[1]
                    && (Math.abs(savedX - Unit.getInstance().posX) > constants[11] || Math.abs(savedY - Unit.getInstance().posY) > constants[11])) {
                Unit.moveTo(savedX, savedY);
                return;
            }

            GameSession.instance.tickRefresh();

            // Friend polling needs both the idle period (idleMinutes * 60000 ms, so 10 minutes is
            // 600000 ms) since lastCheckTime and 60 s since lastReplyTime.
            if (friendList != null && friendList.size() > 0 && System.currentTimeMillis() - lastCheckTime > idleMinutes * 60000L
                    && System.currentTimeMillis() - lastReplyTime > 60000L) {
                // Polls only while more than constants[3] slots are free; the message reports free
                // slots minus that reserve.
                if (countEmptySlots() > constants[3]) {
                    if (queueIndex >= friendList.size()) {
                        queueIndex = constants[0];
                    }
                    String friendName = (String) friendList.elementAt(queueIndex);
                    if (friendName == null || friendName.length() <= 0) {
                        return;
                    }
                    // roundStartIndex marks the first friend messaged in this round. Each poll
                    // moves to the next friend, 60 s apart. With three friends starting at 0,
                    // friends 0, 1 and 2 are messaged; when the index wraps back to 0, the round
                    // ends.
                    if (roundStartIndex != queueIndex) {
                        lastReplyTime = System.currentTimeMillis();
                        // Resets the round start when none is set, or when it lies beyond a list
                        // that has shrunk.
                        if (roundStartIndex == constants[1] || roundStartIndex > friendList.size() - constants[2]) {
                            roundStartIndex = queueIndex;
                        }
                        queueIndex += constants[2];
                        String msg = new StringBuilder(STATUS_PREFIX).append(TileMap.currentArea).append(":").append(TileMap.currentMode).append(":").append(countEmptySlots() - constants[3]).append(" ").append(joinItemTypes()).append("# ").append(GameSession.randomInRange(constants[6], constants[7])).toString();
                        GameSession.sendMessage(friendName, msg);
                        return;
                    }
                    // The round is over, so the marker is cleared and the idle wait below
                    // restarts.
                    roundStartIndex = constants[1];
                }
                // Also reached when free slots are too few, which postpones polling for a whole
                // idle period.
                lastCheckTime = System.currentTimeMillis();
                return;
            }
            sendRotatingMessage();
            return;
        }
        // The buyer is looked up again on every tick; nearly every state resets when the lookup
        // returns null.
        target = resolveTarget();
        try {
            switch (state) {
                // Waits 2 s after stateTimer, set in state 57, then resets.
                case -57: {
                    if (System.currentTimeMillis() - stateTimer > 2000L) {
                        resetState();
                        return;
                    }
                    return;
                }
                // Gives up 16 s after offerTime.
                case -46: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (System.currentTimeMillis() - offerTime > 16000L) {
                        resetState();
                        return;
                    }
                    return;
                }
                // After 30 s without progress, tells the buyer and resets.
                case -45: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime > 30000L) {
                        GameSession.broadcastMessage(target.label, TIMEOUT_REPLY);
                        resetState();
                        return;
                    }
                    return;
                }
                // Gives up after 10 s.
                case -43: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime > 10000L) {
                        resetState();
                        return;
                    }
                    return;
                }
                // After 60 s, sends the late notice and resets.
                case -37: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime >= 60000L) {
                        GameSession.sendMessage(target.label, LATE_REPLY);
                        resetState();
                        return;
                    }
                    return;
                }
                // After 35 s, sends the trade timeout notice and resets.
                case -1: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime >= 35000L) {
                        GameSession.broadcastMessage(target.label, TRADE_TIMEOUT_REPLY);
                        resetState();
                        return;
                    }
                    return;
                }
                // Handles a fresh order: checks the buyer's presence, stock and count, prepares an
                // exact stack, then offers and requests the trade.
                case 1: {
                    if (target == null) {
                        // Only a buyer known by name gets the absence notice with the current area
                        // and mode.
                        if (targetName != null && targetName.length() > 0) {
                            String msg = new StringBuilder(ABSENT_PREFIX).append(TileMap.currentText).append(ABSENT_MIDDLE).append(TileMap.currentMode).append(ABSENT_SUFFIX).toString();

                            GameSession.broadcastMessage(targetName, msg);
                        }
                        resetState();
                        return;
                    }
                    int available = countItemsOfType(currentTrade.type.id);
                    // Out of stock. When nothing priced is left and slots are free, the next
                    // friend poll is brought forward so new stock can be requested.
                    if (available == 0) {
                        if (!hasStockToSell() && countEmptySlots() > constants[3]) {
                            // If 5 minutes have passed since lastCheckTime, the poll is due now.
                            // Otherwise lastCheckTime moves back so the poll falls due 5 minutes
                            // after the old value. With 10 idle minutes and 2 minutes elapsed, it
                            // becomes now minus 420000 ms, due in 3 minutes.
                            long elapsed = System.currentTimeMillis() - lastCheckTime;
                            if (elapsed >= 300000L) {
                                lastCheckTime = 0L;
                            } else {
                                lastCheckTime = System.currentTimeMillis() - (idleMinutes * 60000L - (300000L - elapsed));
                            }
                        }
                        GameSession.broadcastMessage(target.label, OUT_OF_STOCK_REPLY);
                        resetState();
                        return;
                    }
                    // An order larger than the held count is refused with the available amount.
                    if (quantity > available) {
                        String msg = new StringBuilder(SHORTAGE_PREFIX).append(available).append(SHORTAGE_MIDDLE).append(available).append(" ").append(currentTrade.label).toString();

                        GameSession.broadcastMessage(target.label, msg);
                        resetState();
                        return;
                    }
                    // 可堆叠物品没有正好数量的一格时，先拆出一格
                    if (currentTrade.type.stackable && findSlotId(currentTrade.type.id, quantity) == constants[1]) {
                        Unit2 candidate = null;
                        for (int i = constants[0]; i < Unit.getInstance().inventory.length; i++) {
                            Unit2 item = Unit.getInstance().inventory[i];
                            if (item != null && !item.removed && item.template.id == currentTrade.type.id && item.count > quantity) {
                                candidate = item;
                                break;
                            }
                        }
                        if (candidate == null) {
                            GameSession.sendMessage(target.label, SPLIT_FAILED_REPLY);
                            splitPending = constants[2] != 0;
                            resetState();
                            return;
                        }
                        Network.getInstance().sellItem(candidate.slot, quantity);
                        WaitGate.waitResume();
                        if (findSlotId(currentTrade.type.id, quantity) == constants[1]) {
                            GameSession.sendMessage(target.label, SPLIT_FAILED_REPLY);
                            splitPending = constants[2] != 0;
                            resetState();
                            return;
                        }
                        splitPending = constants[2] != 0;
                    }
                    // The offer is made when the seller is within constants[12] by constants[13]
                    // tiles of the buyer, or can move there. The next state is set before the
                    // trade request goes out, so its reply finds the machine already waiting.
                    if (Math.abs(Unit.getInstance().posX - target.posX) <= constants[12] && Math.abs(Unit.getInstance().posY - target.posY) <= constants[13] || Unit.tryMoveTo(target.posX, target.posY)) {
                        String msg = new StringBuilder(OFFER_PREFIX).append(quantity).append(") ").append(currentTrade.type.name).append(OFFER_MIDDLE).append(Formatter.formatNumber(String.valueOf(quantity * currentTrade.unitPrice))).append(PRICE_SUFFIX).toString();

                        GameSession.broadcastMessage(target.label, msg);
                        Task.sleep(3000L);
                        state = constants[1];
                        stateStartTime = System.currentTimeMillis();
                        lastTradeTime = System.currentTimeMillis();
                        Network.getInstance().sendTradeRequest(target.groupId);
                        return;
                    }
                    GameSession.broadcastMessage(target.label, OUT_OF_RANGE_REPLY);
                    resetState();
                    return;
                }
                // Once a session with item slots is open, ordinary buyers get the goods placed,
                // and friends, owner and blocked players skip placing. Without a session, it gives
                // up after 35 s.
                case 37: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (World.inBattle && World.itemSlots != null) {
                        if (!isFriend(target.label) && !isOwner(target.label) && !isBlocked(target.label)) {
                            if (currentTrade.type.stackable) {
                                // A stackable item is placed as the single slot holding exactly
                                // the ordered count, prepared by the split step.
                                int slotId = findSlotId(currentTrade.type.id, quantity);
                                if (slotId != constants[1]) {
                                    World.selectedSlot = slotId;
                                    World.getBattleState().prepareSlot();
                                    Task.sleep(1000L);
                                    state = constants[14];
                                    stateStartTime = System.currentTimeMillis();
                                    World.getBattleState().commitAction();
                                    return;
                                }
                                GameSession.sendMessage(target.label, SLOT_MISSING_REPLY);
                                resetState();
                                return;
                            }
                            // Unstackable items are placed one slot at a time until the quantity
                            // or the cap constants[10] is reached.
                            int uploaded = constants[0];
                            for (int i = constants[0]; i < Unit.getInstance().inventory.length; i++) {
                                Unit2 item = Unit.getInstance().inventory[i];
                                if (item != null && !item.removed && item.template.id == currentTrade.type.id) {
                                    World.selectedSlot = i;
                                    World.getBattleState().prepareSlot();
                                    uploaded++;
                                    if (uploaded >= quantity || uploaded >= constants[10]) {
                                        break;
                                    }
                                }
                            }
                            Task.sleep(1000L);
                            state = constants[14];
                            stateStartTime = System.currentTimeMillis();
                            World.getBattleState().commitAction();
                            return;
                        }
                        // For the owner, the seller's bonus is saved into the battle state and
                        // zeroed.
                        if (isOwner(target.label)) {
                            World.getBattleState().savedBonus = Unit.getInstance().bonus;
                            Unit.getInstance().bonus = constants[0];
                        }
                        state = constants[14];
                        stateStartTime = System.currentTimeMillis();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime > 35000L) {
                        resetState();
                        return;
                    }
                    return;
                }
                // Ordinary buyers only get the price list here. Friends get a status line, and
                // friends, the owner and blocked players are invited to a session.
                case 43: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (!isFriend(target.label) && !isOwner(target.label) && !isBlocked(target.label)) {
                        Task.sleep(1000L);
                        sendPriceList(target.label);
                        resetState();
                        return;
                    }
                    if (isFriend(target.label)) {
                        String msg = new StringBuilder(FRIEND_STATUS_PREFIX).append(countEmptySlots() - constants[3]).append("# ").append(GameSession.randomInRange(constants[6], constants[7])).toString();
                        GameSession.sendMessage(target.label, msg);
                    }
                    Task.sleep(1000L);
                    state = constants[15];
                    stateStartTime = System.currentTimeMillis();
                    Network.getInstance().sendInvite(target.groupId);
                    return;
                }
                // Once the buyer has offered something, ordinary buyers must cover quantity times
                // unit price (3 items at 250 need 750) and have no pending items. The action is
                // committed only when stateCode is 0.
                case 45: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (World.getBattleState().availableCount > 0) {
                        if (!isFriend(target.label) && !isOwner(target.label) && !isBlocked(target.label)) {
                            int required = quantity * currentTrade.unitPrice;
                            if (World.getBattleState().availableValue < required) {
                                String msg = new StringBuilder(INSUFFICIENT_FUNDS_PREFIX).append(Formatter.formatNumber(String.valueOf(quantity * currentTrade.unitPrice))).append(PRICE_SUFFIX).toString();

                                GameSession.broadcastMessage(target.label, msg);
                                resetState();
                                return;
                            }
                            if (hasPendingItems()) {
                                GameSession.broadcastMessage(target.label, PENDING_ITEMS_REPLY);
                                resetState();
                                return;
                            }
                        }
                        if (World.getBattleState().stateCode == 0) {
                            Task.sleep(1000L);
                            World.getBattleState().commitAction();
                        }
                        state = constants[16];
                        stateStartTime = System.currentTimeMillis();
                        offerTime = System.currentTimeMillis();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime > 10000L) {
                        resetState();
                        return;
                    }
                    return;
                }
                // Waits at least 6 s after offerTime with at least constants[3] offered, checks
                // funds again for ordinary buyers, then confirms.
                case 46: {
                    if (target == null) {
                        resetState();
                        return;
                    }
                    if (World.getBattleState().availableCount >= constants[3] && System.currentTimeMillis() - offerTime >= 6000L) {
                        if (!isFriend(target.label) && !isOwner(target.label) && !isBlocked(target.label)) {
                            int required = quantity * currentTrade.unitPrice;
                            if (World.getBattleState().availableValue < required) {
                                GameSession.broadcastMessage(target.label, INSUFFICIENT_FUNDS_REPLY);
                                resetState();
                                return;
                            }
                            if (hasPendingItems()) {
                                GameSession.broadcastMessage(target.label, PENDING_ITEMS_REPLY);
                                resetState();
                                return;
                            }
                        }
                        state = constants[17];
                        stateStartTime = System.currentTimeMillis();
                        World.getBattleState().confirmUse();
                        return;
                    }
                    if (System.currentTimeMillis() - stateStartTime > 16000L) {
                        resetState();
                        return;
                    }
                    return;
                }
                // Starts the short wait measured by stateTimer before reset.
                case 57: {
                    stateTimer = System.currentTimeMillis();
                    state = constants[18];
                    return;
                }
                case 58: {
                    // Cleared before resetState, so clearPending is skipped on this path.
                    splitPending = constants[0] != 0;
                    if (target == null) {
                        resetState();
                        return;
                    }
                    // Friends delay the next poll by 60 s. Ordinary buyers get the earlier-poll
                    // adjustment and the cancel notice; the owner and blocked players reset
                    // silently.
                    if (isFriend(target.label)) {
                        lastReplyTime = System.currentTimeMillis();
                    } else if (!isOwner(target.label) && !isBlocked(target.label)) {
                        if (!hasStockToSell() && countEmptySlots() > constants[3]) {
                            long elapsed = System.currentTimeMillis() - lastCheckTime;
                            if (elapsed >= 300000L) {
                                lastCheckTime = 0L;
                            } else {
                                lastCheckTime = System.currentTimeMillis() - (idleMinutes * 60000L - (300000L - elapsed));
                            }
                        }
                        GameSession.broadcastMessage(target.label, CANCELLED_REPLY);
                    }
                    resetState();
                    break;
                }
                default: {
                    return;
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Compares base names, so prefixes on either side are ignored; with no owner set, the no-match
     * branch is taken.
     */
    private static boolean isOwner(String name) {
        if (ownerName != null && baseName(ownerName).equals(baseName(name))) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean isBlocked(String name) {
        if (blockedList.size() > 0 && blockedList.contains(baseName(name))) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Shows at most one message per promptInterval, cycling through the list and wrapping at its
     * end.
     */
    private void sendRotatingMessage() {
        if (!rotationEnabled || rotatingMessages == null) return;
        if (System.currentTimeMillis() - lastPromptTime > promptInterval) {
            if (rotationIndex >= rotatingMessages.length) {
                rotationIndex = constants[0];
            }
            GameSession.showTimedMessage(rotatingMessages[rotationIndex]);
            rotationIndex += constants[2];
            lastPromptTime = System.currentTimeMillis();
        }
    }

    /**
     * The checks run in order: friend acknowledgement, friend status query, friend delay, order,
     * price list. A friend message carrying a token never reaches order parsing.
     */
    public final void handleMessage(String senderName, String msg) {
        if (entries.isEmpty()) return;
        if (msg.equals(FRIEND_ACK_TEXT)) {
            if (isFriend(senderName)) {
                lastReplyTime = System.currentTimeMillis() - 55000L;
            }
            return;
        }
        if (msg.indexOf(FRIEND_QUERY_TOKEN) != constants[1] && isFriend(senderName)) {
            if (countEmptySlots() > constants[3]) {
                String reply = new StringBuilder(STATUS_PREFIX).append(TileMap.currentArea).append(":").append(TileMap.currentMode).append(":").append(countEmptySlots() - constants[3]).append(" ").append(joinItemTypes()).append("# ").append(GameSession.randomInRange(constants[6], constants[7])).toString();

                GameSession.sendMessage(senderName, reply);
            } else {
                GameSession.broadcastMessage(senderName, NO_SPACE_REPLY);
            }
            return;
        }
        if (msg.indexOf(FRIEND_DELAY_TOKEN) != constants[1] && isFriend(senderName)) {
            lastReplyTime = System.currentTimeMillis() - 55000L;
            return;
        }
        if (msg.startsWith(ORDER_PREFIX) || msg.startsWith(ORDER_PREFIX_ALT)) {
            if (target != null) {
                // A repeat order from the current buyer is ignored, and anyone else is told the
                // seller is busy.
                if (!target.label.equals(senderName)) {
                    GameSession.broadcastMessage(senderName, BUSY_REPLY);
                    return;
                }
            } else {
                // Orders within 34 s of lastTradeTime are refused. With 12500 ms elapsed, 12 s are
                // subtracted from constants[8] to give the time left.
                long elapsed = System.currentTimeMillis() - lastTradeTime;
                if (elapsed <= 34000L) {
                    int remaining = constants[8] - (int) (elapsed / 1000L);
                    String msg2 = new StringBuilder(COOLDOWN_PREFIX).append(remaining).append(COOLDOWN_SUFFIX).toString();

                    GameSession.broadcastMessage(senderName, msg2);
                    return;
                }
                // An order needs at least constants[9] space-separated words: the quantity at
                // index constants[2] and the price-table key at index constants[3]. An unknown
                // key, a quantity of zero or less, or a non-number falls back to the price list.
                String[] parts = GameSession.splitString(msg, " ");
                if (parts.length >= constants[9]) {

                    if (!entries.containsKey(parts[constants[3]])) {
                        sendPriceList(senderName);
                        return;
                    }
                    try {
                        int qty = Integer.parseInt(parts[constants[2]]);
                        if (qty <= 0) {
                            sendPriceList(senderName);
                            return;
                        }
                        currentTrade = (ItemRule) entries.get(parts[constants[3]]);
                        if (currentTrade != null) {
                            // Unstackable quantities are capped at constants[10]; stackable ones
                            // are taken as given.
                            quantity = currentTrade.type.stackable ? qty : qty < constants[10] ? qty : constants[10];
                            this.targetName = senderName;
                            state = constants[2];
                            return;
                        }
                        // A key that maps to no entry is dropped from the table, and the table is
                        // saved again.
                        entries.remove(parts[constants[3]]);
                        saveEntries();
                        System.out.println(MISSING_ENTRY_LOG);
                        return;
                    } catch (NumberFormatException e) {
                    }
                }
                sendPriceList(senderName);
            }
        } else {
            sendPriceList(senderName);
        }
    }

    /**
     * Joins the type id of each entry with ':', in Hashtable enumeration order; for this status
     * line, two items with ids 12 and 40 give "12:40" or "40:12".
     */
    private static String joinItemTypes() {
        String result = "";
        if (!entries.isEmpty()) {
            int i = constants[0];
            Enumeration e = entries.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ItemRule entry = (ItemRule) entries.get(key);
                if (entry != null) {
                    if (i > 0) {
                        result = result + ":";
                    }
                    result = result + String.valueOf(entry.type.id);
                    i++;
                }
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Returns the decoded task name.
        return TASK_NAME;
    }

}
