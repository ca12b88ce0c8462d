/*
 * Runs an unattended vendor: it waits at a home tile, answers chat purchase requests, walks to the
 * buyer, splits a stack to the asked amount, trades the items and checks the buyer's gold before
 * accepting. Static state is loaded from record storage by the static initializer and shared by
 * the single instance from getInstance; this includes the price entries, the partner and friend
 * lists, the owner name and the ad text. onMessage turns a buy request into currentEntry, amount
 * and targetName and sets state. onUpdate, called once per tick, then moves through a numeric
 * state machine whose codes are assigned from the constants table, with a timeout in each waiting
 * state that calls reset. When no buyer is set, it returns home, sends periodic stock reports to
 * partners in rounds and cycles advertisement lines.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Task subclass used as a singleton through getInstance; every boolean flag in it is produced by
 * comparing a constants entry against zero rather than by a literal.
 */
public final class AutoHunter extends Task {
    private static int guard;
    /**
     * Integer table filled by initConstants; nearly every index, sentinel, state code and limit
     * below is read from it, so it must exist before the static initializer and any constructor
     * use it.
     */
    private static int[] constants;
    /**
     * Packed source text for the constants table, decoded by initStrings and consumed by
     * initConstants.
     */
    private static String constantsData;

    /**
     * Record names, chat keywords and message fragments, all produced by unPack in initStrings;
     * their use below shows which role each plays.
     */
    private static String entriesRecord;
    private static String pingMessage;
    private static String statusKeyword;
    private static String stockReportPrefix;
    private static String msgInventoryFull;
    private static String pongKeyword;
    private static String buyCommand;
    private static String buyCommandAlt;
    private static String msgBusy;
    private static String msgWaitPrefix;
    private static String msgWaitSuffix;
    private static String logEntryRemoved;
    private static String listSeparator;
    private static String priceLinePrefix;
    private static String priceLineSuffix;
    private static String msgNoEntries;
    private static String msgRequestTimeout;
    private static String msgTradeTimeout;
    private static String msgAcceptTimeout;
    private static String msgNotFoundPrefix;
    private static String msgNotFoundMiddle;
    private static String msgNotFoundSuffix;
    private static String msgOutOfStock;
    private static String msgStockPrefix;
    private static String msgStockMiddle;
    private static String msgSplitFailed;
    private static String msgTooFar;
    private static String msgTradePrefix;
    private static String msgPriceLabel;
    private static String currencySuffix;
    private static String msgItemMissing;
    private static String freeSlotsPrefix;
    private static String msgNotEnoughGoldPrefix;
    private static String msgRemoveItems;
    private static String msgNotEnoughGold;
    private static String msgTradeDone;
    private static String taskName;
    private static String configRecord;
    private static String adSeparator;

    private static AutoHunter instance;

    /**
     * Keyed by the item label that buyers type in a buy command; each value carries the block
     * type, unit price and label, and is persisted by saveEntries as label:typeId:price pairs.
     */
    public static Hashtable entries;
    /**
     * Base names parsed by read from ';'-separated text; membership exempts a trade counterpart
     * from the gold and offer checks.
     */
    public static ObjectList friends;
    /**
     * Base names of partners, contacted one per minute at most during a report round and also
     * exempt from the buyer checks.
     */
    public static ObjectList partners;
    /**
     * Ad text split by adSeparator; stays null when adText is empty, which keeps advertise from
     * sending anything.
     */
    public static String[] adLines;
    public static String adText;
    public static String ownerName;
    /**
     * Milliseconds between two ads; the stored config replaces the 6000 ms default.
     */
    public static long adInterval;
    public static long lastAdTime;
    /**
     * Minutes between partner report rounds; onUpdate multiplies it by 60000 to compare with
     * elapsed milliseconds.
     */
    public static int reportIntervalMinutes;
    public static boolean adsEnabled;
    public static boolean agreement;

    /**
     * Time at which the offer was locked after the trade reached a nonzero stage; the 6 s wait
     * before acceptance and one 16 s timeout are measured from it.
     */
    private long offerTime;
    /**
     * Position in adLines of the next ad to send; advertise wraps it back to constants[0] once it
     * passes the end.
     */
    private int adIndex = constants[0];
    /**
     * Buyer name set by onMessage; resolveTarget only falls back to it when targetId holds the
     * constants[1] sentinel.
     */
    private String targetName;
    private int targetId;
    public Unit target;
    /**
     * Home tile captured in onStart; while either coordinate holds the constants[1] sentinel, the
     * walk-home check in onUpdate is skipped.
     */
    private int homeY;
    private int homeX;
    /**
     * Time of the last finished report round; the out-of-stock paths rewrite it to bring the next
     * round forward.
     */
    public long lastReportTime;
    /**
     * Entry chosen by the current buy request; reset clears it, so every state that reads it
     * relies on onMessage having set it first.
     */
    private PlayerEntry currentEntry;
    /**
     * Set once a stack split has been attempted for the current sale; reset merges stacks again
     * only while it is set.
     */
    private boolean stackSplit;
    /**
     * Time of the last partner message sent or received; a new report message needs more than
     * 60000 ms since this value.
     */
    private long lastPartnerContact;
    /**
     * Index in partners of the next report recipient, wrapped to constants[0] when it passes the
     * list end.
     */
    public int partnerIndex = constants[0];
    /**
     * Units requested by the buyer; for non-stackable types onMessage caps it at constants[10].
     */
    private int amount;
    /**
     * Start of the current trade request; onMessage turns away new buyers while less than 34000 ms
     * have passed since it, and the 0 default lets the first buyer through.
     */
    private long tradeStartTime = 0L;
    /**
     * Time the current state was entered; each waiting case in onUpdate times out against it.
     */
    public long stateTime;
    public int state;
    /**
     * Partner index at which the current report round began, or the constants[1] sentinel between
     * rounds.
     */
    private int roundStart;
    /**
     * Time the last trade reached its finishing state, read by the 2000 ms grace check.
     */
    private long finishTime;

    static {
        // initStrings must run first because it decodes constantsData, which initConstants parses,
        // and the default interval on the next lines already reads the table.
        initStrings();
        initConstants();
        entries = new Hashtable<>();
        friends = new ObjectList();
        partners = new ObjectList();
        adLines = null;
        adText = "";
        adInterval = 6000L;
        lastAdTime = 0L;
        reportIntervalMinutes = constants[19];
        byte[] recordBytes;
        // Config record layout, read in this fixed order: report interval int, partners text,
        // owner name, friends text, ad text, ads flag, ad interval long, agreement flag; the
        // writer must keep the same order.
        if ((recordBytes = RMS.loadRMS(configRecord)) != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(recordBytes);
            DataInputStream inputStream = new DataInputStream(stream);
            try {
                reportIntervalMinutes = inputStream.readInt();
                partners = read(inputStream.readUTF());
                ownerName = inputStream.readUTF();
                friends = read(inputStream.readUTF());
                adText = inputStream.readUTF();
                adsEnabled = inputStream.readBoolean();
                adInterval = inputStream.readLong();
                agreement = inputStream.readBoolean();
            } catch (IOException e) {
                // A short or corrupt record is deleted; fields read before the failure keep the
                // values just read, and later fields keep their defaults.
                RMS.deleteRecord(configRecord);
            } finally {
                try {
                    inputStream.close();
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        // Ad lines are built only from non-empty text, so adLines stays null otherwise and
        // advertise does nothing.
        if (adText != null && adText.length() > 0) {
            adLines = GameEngine.split(adText, adSeparator);
        }
        // Entries are loaded last, after initStrings has produced the entry record name.
        loadEntries();
    }

    /**
     * Starts with no target, home unset via the constants[1] sentinel and state at constants[0];
     * onStart later fills in the real home tile.
     */
    public AutoHunter() {
        lastReportTime = 0L;
        lastPartnerContact = 0L;
        offerTime = 0L;
        finishTime = 0L;
        homeX = constants[1];
        homeY = constants[1];
        state = constants[0];
        targetId = constants[1];
        targetName = null;
        stackSplit = constants[0] != 0;
        roundStart = constants[1];
    }

    /**
     * Tears down whatever trade step is active and clears all per-sale fields; every timeout and
     * failure path in onUpdate ends here, so any new per-sale field must also be cleared in this
     * method.
     */
    private void reset() {
        if (guard != guard) {
            int i = guard;
        }
        // An open popup is closed first, and in the request state stored at constants[5] the
        // pending request is also declined; only when no popup is open is the trade window
        // cancelled or closed.
        if (Popup.current != null) {
            Popup.close();
            if (state == constants[5]) {
                Controller.getInstance().declineRequest();
            }
        } else {
            if (Session2.tradeOpen) {
                Controller.getInstance().cancelTrade();
            } else {
                Session2.getInstance().closeTrade();
            }
        }

        amount = constants[0];
        state = constants[0];
        targetId = constants[1];
        targetName = null;
        target = null;
        stateTime = 0L;
        tradeStartTime = 0L;
        finishTime = 0L;
        currentEntry = null;
        // Stacks split for this sale are merged again, and the flag is cleared first so a second
        // reset does not merge twice.
        if (stackSplit) {
            stackSplit = constants[0] != 0;
            Controller.getInstance().mergeStacks();
        }
    }

    /**
     * Lazily creates the shared instance; the static fields are shared across instances anyway.
     */
    public static AutoHunter getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            instance = new AutoHunter();
        }
        return instance;
    }

    /**
     * Builds two display lines per entry: a numbered label with the type name, then the formatted
     * unit price. Numbering follows the Hashtable key order, not insertion order, so it can differ
     * from the order in which entries were added.
     */
    public static ObjectList listEntries() {
        if (guard != guard) {
            int i = guard;
        }
        ObjectList objectList = new ObjectList();
        if (!entries.isEmpty()) {
            // Numbering starts at constants[2] and grows by one for each entry shown.
            int number = constants[2];
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                PlayerEntry entry;
                if ((entry = (PlayerEntry) entries.get(key)) != null) {
                    objectList.addElement(number + listSeparator + entry.label + " (" + entry.type.name + ")");
                    objectList.addElement(new StringBuilder(priceLinePrefix).append(Formatter.format(String.valueOf(entry.price))).append(priceLineSuffix).toString());
                    number++;
                }
            }
        }
        return objectList;
    }

    /**
     * Records who to trade with and puts the task into the constants[5] state, which reset treats
     * as a pending request to decline.
     */
    public final void setTarget(int slot, String targetName) {
        if (guard != guard) {
            int i = guard;
        }
        this.targetId = slot;
        this.targetName = targetName;
        state = constants[5];
    }

    /**
     * Decodes every string field through unPack once, during class initialization.
     */
    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        entriesRecord = unPack(new byte[]{});
        pingMessage = unPack(new byte[]{});
        byte[] bArray16 = new byte[16];
        bArray16[0] = -126;
        bArray16[1] = -6;
        bArray16[2] = 105;
        bArray16[3] = -126;
        bArray16[4] = 103;
        bArray16[5] = -45;
        bArray16[6] = -38;
        bArray16[7] = -93;
        bArray16[8] = -32;
        bArray16[9] = 53;
        bArray16[10] = 48;
        bArray16[11] = -65;
        bArray16[12] = -76;
        bArray16[13] = -59;
        bArray16[15] = 11;
        statusKeyword = unPack(bArray16);
        stockReportPrefix = unPack(new byte[]{});
        msgInventoryFull = unPack(new byte[]{});
        pongKeyword = unPack(new byte[]{});
        buyCommand = unPack(new byte[]{});
        buyCommandAlt = unPack(new byte[]{});
        byte[] bArray70 = new byte[70];
        bArray70[0] = -86;
        bArray70[1] = 32;
        bArray70[2] = -3;
        bArray70[3] = -79;
        bArray70[4] = 125;
        bArray70[5] = -45;
        bArray70[6] = 125;
        bArray70[7] = 125;
        bArray70[8] = -20;
        bArray70[9] = -29;
        bArray70[10] = 60;
        bArray70[11] = 119;
        bArray70[12] = -90;
        bArray70[13] = -3;
        bArray70[14] = 81;
        bArray70[15] = 21;
        bArray70[16] = 9;
        bArray70[17] = 83;
        bArray70[18] = 90;
        bArray70[19] = -76;
        bArray70[20] = 112;
        bArray70[21] = 68;
        bArray70[22] = -127;
        bArray70[23] = -100;
        bArray70[24] = -121;
        bArray70[25] = 70;
        bArray70[26] = -104;
        bArray70[27] = 34;
        bArray70[28] = 80;
        bArray70[29] = -38;
        bArray70[30] = 86;
        bArray70[31] = 93;
        bArray70[32] = -125;
        bArray70[33] = -97;
        bArray70[34] = 10;
        bArray70[35] = -124;
        bArray70[36] = -42;
        bArray70[37] = -70;
        bArray70[38] = -71;
        bArray70[39] = 7;
        bArray70[40] = -123;
        bArray70[41] = -8;
        bArray70[42] = -46;
        bArray70[43] = 26;
        bArray70[44] = 79;
        bArray70[45] = 36;
        bArray70[46] = 49;
        bArray70[48] = 54;
        bArray70[49] = -115;
        bArray70[50] = -7;
        bArray70[51] = 60;
        bArray70[52] = -19;
        bArray70[53] = 98;
        bArray70[54] = 114;
        bArray70[55] = -31;
        bArray70[56] = 29;
        bArray70[57] = 104;
        bArray70[58] = 75;
        bArray70[59] = 106;
        bArray70[60] = -31;
        bArray70[61] = 70;
        bArray70[62] = -128;
        bArray70[63] = -28;
        bArray70[64] = -63;
        bArray70[65] = 96;
        bArray70[66] = -94;
        bArray70[67] = -126;
        bArray70[68] = 51;
        bArray70[69] = -13;
        msgBusy = unPack(bArray70);
        msgWaitPrefix = unPack(new byte[]{});
        msgWaitSuffix = unPack(new byte[]{});
        logEntryRemoved = unPack(new byte[]{});
        listSeparator = unPack(new byte[]{});
        byte[] uData8 = new byte[15];
        uData8[0] = -54;
        uData8[1] = 79;
        uData8[3] = -118;
        uData8[4] = 24;
        uData8[5] = 82;
        uData8[6] = 25;
        uData8[7] = -82;
        uData8[8] = 10;
        uData8[9] = -74;
        uData8[10] = 5;
        uData8[11] = -111;
        uData8[12] = -17;
        uData8[13] = -97;
        uData8[14] = -31;
        priceLinePrefix = unPack(uData8);
        priceLineSuffix = unPack(new byte[]{});
        msgNoEntries = unPack(new byte[]{});
        byte[] uData38 = new byte[38];
        uData38[0] = -89;
        uData38[1] = 14;
        uData38[2] = -13;
        uData38[3] = 66;
        uData38[4] = 103;
        uData38[5] = -45;
        uData38[6] = -46;
        uData38[7] = -92;
        uData38[8] = 10;
        uData38[9] = -87;
        uData38[10] = 5;
        uData38[11] = -66;
        uData38[12] = -17;
        uData38[13] = -90;
        uData38[14] = -127;
        uData38[15] = -121;
        uData38[16] = -20;
        uData38[18] = -49;
        uData38[19] = 88;
        uData38[20] = -123;
        uData38[21] = 36;
        uData38[22] = -44;
        uData38[23] = -100;
        uData38[24] = -74;
        uData38[25] = -50;
        uData38[26] = -30;
        uData38[27] = 22;
        uData38[28] = 31;
        uData38[29] = 22;
        uData38[30] = -31;
        uData38[31] = -15;
        uData38[32] = -52;
        uData38[33] = 32;
        uData38[34] = -127;
        uData38[36] = -3;
        uData38[37] = -89;
        msgRequestTimeout = unPack(uData38);
        msgTradeTimeout = unPack(new byte[]{});
        byte[] uData50a = new byte[50];
        uData50a[0] = -89;
        uData50a[1] = 14;
        uData50a[2] = -13;
        uData50a[3] = 66;
        uData50a[4] = 103;
        uData50a[5] = -45;
        uData50a[6] = -46;
        uData50a[7] = -92;
        uData50a[8] = 10;
        uData50a[9] = -87;
        uData50a[10] = 5;
        uData50a[11] = -66;
        uData50a[12] = -17;
        uData50a[13] = -90;
        uData50a[14] = -127;
        uData50a[15] = -121;
        uData50a[16] = -20;
        uData50a[18] = -49;
        uData50a[19] = 88;
        uData50a[20] = -123;
        uData50a[21] = 36;
        uData50a[22] = -44;
        uData50a[23] = -100;
        uData50a[24] = -79;
        uData50a[25] = 70;
        uData50a[26] = -104;
        uData50a[27] = 36;
        uData50a[28] = 80;
        uData50a[29] = -38;
        uData50a[30] = 85;
        uData50a[31] = -41;
        uData50a[32] = -100;
        uData50a[33] = 106;
        uData50a[34] = -126;
        uData50a[35] = 35;
        uData50a[36] = -100;
        uData50a[37] = -70;
        uData50a[38] = 120;
        uData50a[39] = 3;
        uData50a[40] = -51;
        uData50a[41] = -103;
        uData50a[42] = 18;
        uData50a[43] = -78;
        uData50a[44] = 34;
        uData50a[45] = 39;
        uData50a[46] = -72;
        uData50a[47] = -123;
        uData50a[48] = 66;
        uData50a[49] = 98;
        msgAcceptTimeout = unPack(uData50a);
        msgNotFoundPrefix = unPack(new byte[]{});
        msgNotFoundMiddle = unPack(new byte[]{});
        msgNotFoundSuffix = unPack(new byte[]{});
        msgOutOfStock = unPack(new byte[]{});
        msgStockPrefix = unPack(new byte[]{});
        byte[] uData44b = new byte[44];
        uData44b[0] = -39;
        uData44b[1] = -11;
        uData44b[2] = -86;
        uData44b[3] = 101;
        uData44b[4] = 38;
        uData44b[5] = 39;
        uData44b[6] = 25;
        uData44b[7] = -100;
        uData44b[8] = -27;
        uData44b[9] = 118;
        uData44b[10] = 73;
        uData44b[12] = -68;
        uData44b[13] = 62;
        uData44b[14] = 16;
        uData44b[15] = 20;
        uData44b[16] = -42;
        uData44b[17] = -7;
        uData44b[18] = 120;
        uData44b[19] = 110;
        uData44b[20] = -123;
        uData44b[21] = 68;
        uData44b[22] = 8;
        uData44b[23] = 38;
        uData44b[24] = 118;
        uData44b[25] = -45;
        uData44b[26] = 35;
        uData44b[27] = 111;
        uData44b[28] = -70;
        uData44b[29] = 87;
        uData44b[30] = 89;
        uData44b[31] = -106;
        uData44b[32] = 36;
        uData44b[33] = 39;
        uData44b[34] = -118;
        uData44b[35] = 95;
        uData44b[36] = 115;
        uData44b[37] = 115;
        uData44b[38] = 116;
        uData44b[39] = 57;
        uData44b[40] = -116;
        uData44b[41] = 85;
        uData44b[42] = -50;
        uData44b[43] = -95;
        msgStockMiddle = unPack(uData44b);
        msgSplitFailed = unPack(new byte[]{});
        msgTooFar = unPack(new byte[]{});
        msgTradePrefix = unPack(new byte[]{});
        msgPriceLabel = unPack(new byte[]{});
        currencySuffix = unPack(new byte[]{});
        msgItemMissing = unPack(new byte[]{});
        freeSlotsPrefix = unPack(new byte[]{});
        msgNotEnoughGoldPrefix = unPack(new byte[]{});
        msgRemoveItems = unPack(new byte[]{});
        msgNotEnoughGold = unPack(new byte[]{});
        msgTradeDone = unPack(new byte[]{});
        taskName = unPack(new byte[]{});
        configRecord = unPack(new byte[]{});
        adSeparator = unPack(new byte[]{});
        constantsData = unPack(new byte[]{});
    }

    /**
     * Splits on ';', trims each piece, drops empty pieces and keeps the baseName of the rest; for
     * example "x; ;y" yields x and y when neither contains the separator baseName cuts at.
     */
    private static ObjectList read(String data) {
        if (guard != guard) {
            int i = guard;
        }
        ObjectList result = new ObjectList();
        if (data != null && data.length() > 0) {
            String[] split = GameEngine.split(data, ";");
            for (int index = constants[0]; index < split.length; index++) {
                String item;
                if ((item = split[index].trim()).length() > 0) {
                    result.addElement(baseName(item));
                }
            }
        }
        return result;
    }

    /**
     * Counts sellable units of a type across unlocked slots: stackable frames add their quantity,
     * others add one each, so stacks of 5 and 3 give 8 and three single items give 3.
     */
    public static int countItems(short typeId) {
        if (guard != guard) {
            int i = guard;
        }
        int count = constants[0];
        for (int slot = constants[0]; slot < Unit.getInstance().slots.length; slot++) {
            Frame frame;
            if ((frame = Unit.getInstance().slots[slot]) != null && !frame.locked && frame.type.id == typeId) {
                if (frame.type.stackable) {
                    count += frame.quantity;
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True only when the friends list is non-empty and holds the base form of the name, so
     * prefixed and bare spellings match alike.
     */
    private static boolean isFriend(String name) {
        if (guard != guard) {
            int i = guard;
        }
        return friends.size() > 0
                && friends.contains(baseName(name))
                ? constants[2] != 0
                : constants[0] != 0;
    }

    // Returns the slot index of a stack of the given type holding exactly the given quantity.
    private static int findSlot(short typeId, int quantity) {
        if (guard != guard) {
            int i = guard;
        }
        // Locked frames are skipped, and the first exact match wins; the result is the frame's own
        // slotIndex, and the constants[1] sentinel means no match.
        for (int slot = constants[0]; slot < Unit.getInstance().slots.length; slot++) {
            Frame frame;
            if ((frame = Unit.getInstance().slots[slot]) != null && !frame.locked && frame.type.id == typeId && frame.quantity == quantity) {
                return frame.slotIndex;
            }
        }
        return constants[1];
    }

    /**
     * Returns the first entry whose type id matches; if two labels share a type, which one is
     * found depends on Hashtable order.
     */
    public static PlayerEntry findEntry(short typeId) {
        if (guard != guard) {
            int i = guard;
        }
        if (!entries.isEmpty()) {
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                PlayerEntry e;
                if ((e = (PlayerEntry) entries.get(key)) != null && e.type.id == typeId) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the numeric id whenever it is set, falling back to a name lookup, and gives null
     * when neither is set; onUpdate calls this every tick, so a buyer who leaves turns target into
     * null.
     */
    private Unit resolveTarget() {
        if (guard != guard) {
            int i = guard;
        }
        if (this.targetId != constants[1]) {
            return Session2.findUnitById(this.targetId);
        }
        if (this.targetName != null && this.targetName.length() > 0) {
            return Session2.findUnitByName(this.targetName);
        }
        return null;
    }

    // Unpacks the constant table, four characters per value.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        // For example, chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258; trailing chars beyond
        // a multiple of four are ignored because count rounds down.
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int v = 0; v < count; v++) {
            constants[v] = data.charAt(v * 4) << 24
                    | data.charAt(v * 4 + 1) << 16
                    | data.charAt(v * 4 + 2) << 8
                    | data.charAt(v * 4 + 3);
        }
    }

    /**
     * Display name of the task, one of the decoded strings.
     */
    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return taskName;
    }

    /**
     * Sends the stock list to one player; it does nothing when no entries exist or while an
     * earlier StatusReporter is still busy, so two reports never overlap.
     */
    public static void reportTo(String target) {
        if (guard != guard) {
            int i = guard;
        }
        if (!entries.isEmpty() && !StatusReporter.busy) {
            new StatusReporter(target).send();
        }
    }

    /**
     * Serialises entries as label:typeId:price joined by '|', for example "a:12:50|b:7:3";
     * loadEntries splits on the same characters, so a label containing ':' or '|' would not read
     * back as written. An empty table deletes the record instead of saving an empty string.
     */
    public static void saveEntries() {
        if (guard != guard) {
            int i = guard;
        }
        String out = "";
        if (!entries.isEmpty()) {
            int index = constants[0];
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                PlayerEntry e;
                if ((e = (PlayerEntry) entries.get(key)) != null) {
                    if (index > 0) {
                        out = out + "|";
                    }
                    out = out + key + ":" + e.type.id + ":" + e.price;
                    index++;
                }
            }
        }
        if (out.length() > 0) {
            RMS.saveRMSString(entriesRecord, out);
        } else {
            RMS.deleteRecord(entriesRecord);
        }
    }

    // Decodes an embedded string; the last two bytes hold a checksum.
    private static String unPack(byte[] bytes) {
        if (guard != guard) {
            int i = guard;
        }
        // Each byte is XORed with (i * 13) and a key byte, then has another key byte subtracted
        // modulo 256. The checksum is a 31-multiplier hash kept to 16 bits: decoded bytes 1 and 2
        // give 1, then 1 * 31 + 2 = 33, so the last two bytes must be 0 and 33. A checksum
        // mismatch or a UTF-8 failure yields "".
        int end = bytes.length - 2;
        byte[] dec = new byte[end];
        byte[] key = {};
        for (int i = 0; i < end; i++) {
            dec[i] = (byte) (((bytes[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255))
                    - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < end; i++) {
            checksum = checksum * 31 + (dec[i] & 255) & 65535;
        }
        if (checksum != (((bytes[end] & 255) << 8) | (bytes[end + 1] & 255))) {
            return "";
        }
        try {
            return new String(dec, 0, end, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Finds the last occurrence of the character whose code is constants[4]. When lastIndexOf
     * gives anything other than the constants[1] sentinel, the name is cut to start constants[2]
     * positions after it; otherwise it is returned whole. The friend, partner and owner checks all
     * compare names in this form.
     */
    public static String baseName(String name) {
        if (guard != guard) {
            int i = guard;
        }
        int index;
        if ((index = name.lastIndexOf(constants[4])) != constants[1]) {
            name = name.substring(index + constants[2]);
        }
        return name;
    }

    /**
     * Same test as isFriend against the partner list; partners skip the gold and offer checks and
     * get free-slot messages instead.
     */
    private static boolean isPartner(String name) {
        if (guard != guard) {
            int i = guard;
        }
        return partners.size() > 0
                && partners.contains(baseName(name))
                ? constants[2] != 0
                : constants[0] != 0;
    }

    /**
     * True as soon as any entry's type has a positive countItems, so a single sellable unit of any
     * listed item counts.
     */
    private static boolean anyInStock() {
        if (guard != guard) {
            int i = guard;
        }
        if (!entries.isEmpty()) {
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                PlayerEntry e;
                if ((e = (PlayerEntry) entries.get(key)) != null
                        && countItems(e.type.id) > 0) {
                    return constants[2] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Counts empty slots only; locked frames count as occupied. Callers subtract the reserve
     * constants[3] before reporting.
     */
    private static int freeSlots() {
        if (guard != guard) {
            int i = guard;
        }
        int count = constants[0];
        for (int slot = constants[0]; slot < Unit.getInstance().slots.length; slot++) {
            if (Unit.getInstance().slots[slot] == null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final void onUpdate() {
        if (guard != guard) {
            int i = guard;
        }
        // While Task.isActive() reports true, the sale in progress is torn down and the flag is
        // set from constants[2], so that tick does nothing else.
        if (Task.isActive()) {
            reset();
            Task.setActive(constants[2] != 0);
            return;
        }

        // Without any price entries there is nothing to sell, so the engine is stopped after a
        // message.
        if (entries.isEmpty()) {
            Session2.showMessage(msgNoEntries);
            GameEngine.stop();
            return;
        }
        // Work happens only on the map and zone recorded in onStart; anywhere else the method
        // falls through to goTo at the end.
        if (this.targetMap == TileMap.mapId && super.targetZone == TileMap.zoneId) {
            // Idle branch: with no buyer set, leftover popups and trade windows are closed before
            // any report or ad work.
            if (targetId == constants[1]
                    && (targetName == null || targetName.equals(""))) {
                if (Popup.current != null) {
                    Popup.close();
                    if (state == constants[5]) {
                        Controller.getInstance().declineRequest();
                    }
                }
                if (Session2.tradeOpen) {
                    Session2.getInstance().closeTrade();
                }
                // Walks back when more than constants[11] tiles off home on either axis; that tick
                // ends there, so reports and ads wait until the bot is home.
                if (homeX != constants[1]
                        && homeY != constants[1]
                        && (Math.abs(homeX - Unit.getInstance().posX) > constants[11]
                        || Math.abs(homeY - Unit.getInstance().posY) > constants[11])) {
                    Unit.moveTo(homeX, homeY);
                    return;
                }
                GameEngine.instance.tickPoll();
                // A report round runs once the interval has passed since lastReportTime (10
                // minutes means 600000 ms) and at least 60000 ms have passed since the last
                // partner contact, so partners get at most one message per minute.
                if (partners != null
                        && partners.size() > 0
                        && System.currentTimeMillis() - lastReportTime > reportIntervalMinutes * 60000L
                        && System.currentTimeMillis() - lastPartnerContact > 60000L) {
                    // With no free slots beyond the reserve constants[3], the round is skipped,
                    // but lastReportTime is still reset below, so the next try waits a full
                    // interval.
                    if (freeSlots() > constants[3]) {
                        if (partnerIndex >= partners.size()) {
                            partnerIndex = constants[0];
                        }
                        String partner;
                        // An empty partner name ends the tick without advancing partnerIndex.
                        if ((partner = (String) partners.elementAt(partnerIndex)) == null
                                || partner.length() <= 0) {
                            return;
                        }
                        // Each tick that passes the minute gap sends to the partner at
                        // partnerIndex, stamps the contact time and advances the index; roundStart
                        // remembers where the round began, and is reset there when it is unset or
                        // past the range the current list allows. When partnerIndex comes back
                        // round to roundStart, the round is over: roundStart is cleared and
                        // lastReportTime is stamped.
                        if (roundStart != partnerIndex) {
                            lastPartnerContact = System.currentTimeMillis();
                            if (roundStart == constants[1]
                                    || roundStart > partners.size() - constants[2]) {
                                roundStart = partnerIndex;
                            }
                            partnerIndex += constants[2];
                            // The report reads: prefix, map:zone:usable free slots, a space, the
                            // entry type ids joined by ':', then "# " and a random number between
                            // constants[6] and constants[7].
                            GameEngine.sendMessage(partner, new StringBuilder(stockReportPrefix)
                                    .append(TileMap.mapId)
                                    .append(":")
                                    .append(TileMap.zoneId)
                                    .append(":")
                                    .append(freeSlots() - constants[3])
                                    .append(" ")
                                    .append(entryIds())
                                    .append("# ")
                                    .append(GameEngine.randomBetween(constants[6], constants[7]))
                                    .toString());
                            return;
                        }
                        roundStart = constants[1];
                    }
                    lastReportTime = System.currentTimeMillis();
                    return;
                }
                // Ads go out only on ticks where nothing above returned first.
                advertise();
                return;
            }
            target = resolveTarget();
            try {
                // Each literal case matches a state code that the code assigns from the constants
                // table; waiting states fall back to reset when the buyer vanishes or their own
                // time limit passes.
                switch (state) {
                    // Resets only after more than 2000 ms have passed since finishTime.
                    case -57:
                        if (System.currentTimeMillis() - finishTime > 2000L) {
                            reset();
                            return;
                        }
                        return;
                    // Gives up once 16000 ms have passed since offerTime, measured from the offer
                    // lock rather than from stateTime.
                    case -46:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (System.currentTimeMillis() - offerTime > 16000L) {
                            reset();
                            return;
                        }
                        return;
                    // Tells the buyer that the request timed out after 30000 ms in this state.
                    case -45:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime > 30000L) {
                            GameEngine.logMessage(target.name, msgRequestTimeout);
                            reset();
                            return;
                        }
                        return;
                    case -43:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime > 10000L) {
                            reset();
                            return;
                        }
                        return;
                    // After 60000 ms the buyer receives the trade-timeout message directly before
                    // the reset.
                    case -37:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime >= 60000L) {
                            GameEngine.sendMessage(target.name, msgTradeTimeout);
                            reset();
                            return;
                        }
                        return;
                    // Gives up after 35000 ms with the accept-timeout message.
                    case -1:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime >= 35000L) {
                            GameEngine.logMessage(target.name, msgAcceptTimeout);
                            reset();
                            return;
                        }
                        return;
                    // Prepares a sale: it checks that the buyer is present, that there is enough
                    // stock and that an exact stack exists, then walks close enough and requests
                    // the trade.
                    case 1: {
                        // A buyer not found nearby is told the current status text and zone before
                        // the reset.
                        if (target == null) {
                            if (targetName != null
                                    && targetName.length() > 0) {
                                GameEngine.logMessage(targetName,
                                        new StringBuilder(msgNotFoundPrefix)
                                                .append(TileMap.statusText)
                                                .append(msgNotFoundMiddle)
                                                .append(TileMap.zoneId)
                                                .append(msgNotFoundSuffix)
                                                .toString());
                            }
                            reset();
                            return;
                        }
                        int stock;
                        // When nothing at all is left in stock and slots are free, the next
                        // partner round is moved to 300000 ms after the previous one. With a
                        // 10-minute interval and 120000 ms elapsed, lastReportTime becomes now
                        // minus 420000, so the interval is reached 180000 ms later; at 300000 ms
                        // or more the round is due at once.
                        if ((stock = countItems(currentEntry.type.id)) == 0) {
                            if (!anyInStock() && freeSlots() > constants[3]) {
                                long elapsed;
                                if ((elapsed = System.currentTimeMillis() - lastReportTime) >= 300000L) {
                                    lastReportTime = 0L;
                                } else {
                                    lastReportTime = System.currentTimeMillis() - (reportIntervalMinutes * 60000L - (300000L - elapsed));
                                }
                            }
                            GameEngine.logMessage(target.name, msgOutOfStock);
                            reset();
                            return;
                        }
                        // Asking for more than is held gets a reply quoting the count available
                        // and the item label.
                        if (amount > stock) {
                            GameEngine.logMessage(target.name,
                                    new StringBuilder(msgStockPrefix)
                                            .append(stock)
                                            .append(msgStockMiddle)
                                            .append(stock)
                                            .append(" ")
                                            .append(currentEntry.label)
                                            .toString());
                            reset();
                            return;
                        }
                        // A stackable sale needs one stack of exactly the amount. Otherwise the
                        // first unlocked stack larger than the amount is split; for example, 5
                        // taken from a stack of 20. Smaller stacks are never combined, so holding
                        // 3 and 4 when 5 is asked fails with the split message.
                        if (currentEntry.type.stackable && findSlot(currentEntry.type.id, amount) == constants[1]) {
                            Frame frame = null;
                            for (int slot = constants[0]; slot < Unit.getInstance().slots.length; slot++) {
                                Frame candidate;
                                if ((candidate = Unit.getInstance().slots[slot]) != null && !candidate.locked && candidate.type.id == currentEntry.type.id && candidate.quantity > amount) {
                                    frame = candidate;
                                    break;
                                }
                            }
                            if (frame == null) {
                                GameEngine.sendMessage(target.name, msgSplitFailed);
                                stackSplit = constants[2] != 0;
                                reset();
                                return;
                            }
                            Controller.getInstance().splitStack(frame.slotIndex, amount);
                            // The exact stack is looked for again after Actions.awaitTrade; if it
                            // is still missing, the buyer gets the split-failed message and the
                            // reset merges stacks.
                            Actions.awaitTrade();
                            if (findSlot(currentEntry.type.id, amount) == constants[1]) {
                                GameEngine.sendMessage(target.name, msgSplitFailed);
                                stackSplit = constants[2] != 0;
                                reset();
                                return;
                            }
                            // The flag makes a later reset merge the split part back if the sale
                            // does not finish.
                            stackSplit = constants[2] != 0;
                        }
                        // Trades when already within constants[12] by constants[13] tiles of the
                        // buyer, or when moveToTile reports success; tradeStartTime set here
                        // starts the 34000 ms window in which onMessage turns away other buyers.
                        if (Math.abs(Unit.getInstance().posX - target.posX) <= constants[12]
                                && Math.abs(Unit.getInstance().posY - target.posY) <= constants[13]
                                || Unit.moveToTile(target.posX, target.posY)) {
                            // The announced total is amount times unit price, so 5 units at 40
                            // show as 200 plus the currency suffix.
                            GameEngine.logMessage(target.name, new StringBuilder(msgTradePrefix).append(amount)
                                    .append(") ")
                                    .append(currentEntry.type.name)
                                    .append(msgPriceLabel)
                                    .append(Formatter.format(String.valueOf(amount * currentEntry.price)))
                                    .append(currencySuffix)
                                    .toString());
                            Task.pause(3000L);
                            state = constants[1];
                            stateTime = System.currentTimeMillis();
                            tradeStartTime = System.currentTimeMillis();
                            Controller.getInstance().requestTrade(target.group);
                            return;
                        }
                        GameEngine.logMessage(target.name, msgTooFar);
                        reset();
                        return;
                    }
                    // Waits up to 35000 ms for the trade window. Once it is open, an ordinary
                    // buyer is offered the goods and the offer is locked, while partners, the
                    // owner and friends are offered nothing.
                    case 37:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (Session2.tradeOpen
                                && Session2.offerItems != null) {
                            if (!isPartner(target.name)
                                    && !isOwner(target.name)
                                    && !isFriend(target.name)) {
                                // Stackable goods go in as the single exact stack prepared
                                // earlier; if it has disappeared, the buyer is told and the sale
                                // ends.
                                if (currentEntry.type.stackable) {
                                    int slot;
                                    if ((slot = findSlot(currentEntry.type.id, amount)) != constants[1]) {
                                        Session2.selectedSlot = slot;
                                        Session2.getInstance().offerSelected();
                                        Task.pause(1000L);
                                        state = constants[14];
                                        stateTime = System.currentTimeMillis();
                                        Session2.getInstance().lockOffer();
                                        return;
                                    }
                                    GameEngine.sendMessage(target.name, msgItemMissing);
                                    reset();
                                    return;
                                }
                                // Non-stackable goods are offered slot by slot until amount or the
                                // cap constants[10] is reached; with amount 3 and five matching
                                // items, the first three unlocked slots are offered.
                                int offered = constants[0];
                                for (int slot = constants[0]; slot < Unit.getInstance().slots.length; slot++) {
                                    Frame frame;
                                    if ((frame = Unit.getInstance().slots[slot]) != null && !frame.locked && frame.type.id == currentEntry.type.id) {
                                        Session2.selectedSlot = slot;
                                        Session2.getInstance().offerSelected();
                                        offered++;
                                        if (offered >= amount || offered >= constants[10]) {
                                            break;
                                        }
                                    }
                                }
                                Task.pause(1000L);
                                state = constants[14];
                                stateTime = System.currentTimeMillis();
                                Session2.getInstance().lockOffer();
                                return;
                            }
                            // For the owner, the current gold is kept in savedGold and the local
                            // gold is set to constants[0] before moving on.
                            if (isOwner(target.name)) {
                                Session2.getInstance().savedGold = Unit.getInstance().gold;
                                Unit.getInstance().gold = constants[0];
                            }
                            state = constants[14];
                            stateTime = System.currentTimeMillis();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime > 35000L) {
                            reset();
                            return;
                        }
                        return;
                    case 43:
                        if (target == null) {
                            reset();
                            return;
                        }
                        // A counterpart outside all three lists who reaches this state is sent the
                        // stock list and dropped instead of traded with.
                        if (!isPartner(target.name)
                                && !isOwner(target.name)
                                && !isFriend(target.name)) {
                            Task.pause(1000L);
                            reportTo(target.name);
                            reset();
                            return;
                        }
                        // Partners are told the usable free-slot count, in the same
                        // '#'-and-random-number form as the report.
                        if (isPartner(target.name)) {
                            GameEngine.sendMessage(target.name,
                                    new StringBuilder(freeSlotsPrefix).append(freeSlots() - constants[3]).append("# ")
                                            .append(GameEngine.randomBetween(constants[6], constants[7])).toString());
                        }
                        Task.pause(1000L);
                        state = constants[15];
                        stateTime = System.currentTimeMillis();
                        Controller.getInstance().openTrade(target.group);
                        return;
                    // After the trade reaches a nonzero stage, an ordinary buyer must show at
                    // least amount times price in gold and put nothing in the offer; then the
                    // offer is locked if it is not yet locked, and offerTime starts. The limit is
                    // 10000 ms.
                    case 45:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (Session2.getInstance().tradeStage > 0) {
                            if (!isPartner(target.name)
                                    && !isOwner(target.name)
                                    && !isFriend(target.name)) {
                                int cost = amount * currentEntry.price;
                                if (Session2.getInstance().partnerGold < cost) {
                                    GameEngine.logMessage(target.name,
                                            new StringBuilder(msgNotEnoughGoldPrefix).append(Formatter.format(String.valueOf(amount * currentEntry.price)))
                                                    .append(currencySuffix).toString());
                                    reset();
                                    return;
                                }
                                if (hasOfferItems()) {
                                    GameEngine.logMessage(target.name, msgRemoveItems);
                                    reset();
                                    return;
                                }
                            }
                            if (Session2.getInstance().lockState == 0) {
                                Task.pause(1000L);
                                Session2.getInstance().lockOffer();
                            }
                            state = constants[16];
                            stateTime = System.currentTimeMillis();
                            offerTime = System.currentTimeMillis();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime > 10000L) {
                            reset();
                            return;
                        }
                        return;
                    // Acceptance waits for stage constants[3] and at least 6000 ms after
                    // offerTime, and repeats the gold and empty-offer checks because the buyer
                    // could have changed the offer in between; the limit is 16000 ms.
                    case 46:
                        if (target == null) {
                            reset();
                            return;
                        }
                        if (Session2.getInstance().tradeStage >= constants[3] && System.currentTimeMillis() - offerTime >= 6000L) {
                            if (!isPartner(target.name)
                                    && !isOwner(target.name)
                                    && !isFriend(target.name)) {
                                int cost = amount * currentEntry.price;
                                if (Session2.getInstance().partnerGold < cost) {
                                    GameEngine.logMessage(target.name, msgNotEnoughGold);
                                    reset();
                                    return;
                                }
                                if (hasOfferItems()) {
                                    GameEngine.logMessage(target.name, msgRemoveItems);
                                    reset();
                                    return;
                                }
                            }
                            state = constants[17];
                            stateTime = System.currentTimeMillis();
                            Session2.getInstance().acceptTrade();
                            return;
                        }
                        if (System.currentTimeMillis() - stateTime > 16000L) {
                            reset();
                            return;
                        }
                        return;
                    // Stamps finishTime for the grace wait and moves to the state at
                    // constants[18].
                    case 57:
                        finishTime = System.currentTimeMillis();
                        state = constants[18];
                        return;
                    case 58:
                        // After a completed trade the split part has been handed over, so the flag
                        // is cleared first and the reset does not merge stacks.
                        stackSplit = constants[0] != 0;
                        if (target == null) {
                            reset();
                            return;
                        }
                        // A partner trade counts as partner contact; a buyer trade applies the
                        // same rule as the out-of-stock path, moving the next report round earlier
                        // when stock has run out, and then sends the thank-you message.
                        if (isPartner(target.name)) {
                            lastPartnerContact = System.currentTimeMillis();
                        } else if (!isOwner(target.name)
                                && !isFriend(target.name)) {
                            if (!anyInStock() && freeSlots() > constants[3]) {
                                long elapsed;
                                if ((elapsed = System.currentTimeMillis() - lastReportTime) >= 300000L) {
                                    lastReportTime = 0L;
                                } else {
                                    lastReportTime = System.currentTimeMillis() - (reportIntervalMinutes * 60000L - (300000L - elapsed));
                                }
                            }
                            GameEngine.logMessage(target.name, msgTradeDone);
                        }
                        reset();
                        break;
                    default:
                        return;
                }
                return;
            } catch (Exception ex) {
                return;
            }
        }
        // Off the recorded map or zone, the task travels back to it, aiming for the home tile.
        super.goTo(this.targetMap, super.targetZone, homeX, homeY);
    }

    /**
     * Compares base forms on both sides, so the owner matches with or without the prefix baseName
     * strips; with no owner name stored it is false.
     */
    private static boolean isOwner(String name) {
        if (guard != guard) {
            int i = guard;
        }
        return ownerName != null
                && baseName(ownerName).equals(baseName(name)) ? constants[2] != 0 : constants[0] != 0;
    }

    /**
     * Joins the type id of every entry with ':', for example "12:7", in Hashtable order; partners
     * receive it in stock reports.
     */
    private static String entryIds() {
        if (guard != guard) {
            int i = guard;
        }
        String kv = "";
        if (!entries.isEmpty()) {
            int pos = constants[0];
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                PlayerEntry entry;
                if ((entry = (PlayerEntry) entries.get(key)) != null) {
                    if (pos > 0) {
                        kv = kv + ":";
                    }
                    kv = kv + String.valueOf(entry.type.id);
                    pos++;
                }
            }
        }

        return kv;
    }

    /**
     * Makes the current map, zone and position the home for this run, and stamps lastReportTime so
     * the first partner round waits a full interval; the reset clears any sale left from an
     * earlier run.
     */
    @Override
    public final void onStart() {
        if (guard != guard) {
            int i = guard;
        }
        super.onStart();
        targetMap = TileMap.mapId;
        super.targetZone = TileMap.zoneId;
        validTile = TileMap.isValidTile(TileMap.mapId);
        homeX = Unit.getInstance().posX;
        homeY = Unit.getInstance().posY;
        lastReportTime = System.currentTimeMillis();
        reset();
    }

    /**
     * True when any element of the trade offer array is non-null; the buyer must clear it before
     * the sale goes on.
     */
    private static boolean hasOfferItems() {
        if (guard != guard) {
            int i = guard;
        }
        if (Session2.offerItems != null) {
            for (int index = constants[0]; index < Session2.offerItems.length; index++) {
                if (Session2.offerItems[index] != null) {
                    return constants[2] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Reads label:typeId:price records split on '|'; the indexes constants[0], constants[2] and
     * constants[3] must match the order saveEntries writes. Records with an empty label, an
     * unknown type or a price of zero or less are dropped, and numbers that fail to parse skip
     * only that record.
     */
    private static void loadEntries() {
        if (guard != guard) {
            int i = guard;
        }
        String data;
        if ((data = RMS.loadRMSString(entriesRecord)) != null
                && data.length() > 0) {
            String[] vals = GameEngine.split(data, "|");
            for (int index = constants[0]; index < vals.length; index++) {
                String[] split2 = GameEngine.split(vals[index], ":");
                try {
                    BlockType blockType = BlockTypeRegistry.get(Short.parseShort(split2[constants[2]]));
                    int parseInt = Integer.parseInt(split2[constants[3]]);
                    if (split2[constants[0]].length() > 0
                            && blockType != null
                            && parseInt > 0) {
                        entries.put(split2[constants[0]], new PlayerEntry(blockType, parseInt, split2[constants[0]]));
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }
    }

    /**
     * Sends one ad line when ads are on, lines exist and adInterval has passed, cycling through
     * adLines in order through the throttled send path.
     */
    private void advertise() {
        if (guard != guard) {
            int i = guard;
        }
        if (adsEnabled
                && adLines != null
                && System.currentTimeMillis() - lastAdTime > adInterval) {
            if (adIndex >= adLines.length) {
                adIndex = constants[0];
            }
            GameEngine.sendThrottledMessage(adLines[adIndex]);
            adIndex += constants[2];
            lastAdTime = System.currentTimeMillis();
        }
    }

    public final void onMessage(String sender, String message) {
        if (guard != guard) {
            int i = guard;
        }
        // With no entries, every message is ignored.
        if (!entries.isEmpty()) {
            // A ping or pong from a partner backdates the contact time by 55000 ms, so the 60000
            // ms gap in onUpdate reopens about 5 seconds later.
            if (message.equals(pingMessage)) {
                if (isPartner(sender)) {
                    lastPartnerContact = System.currentTimeMillis() - 55000L;
                    return;
                }
            } else {
                // A partner's status request gets the same report as a round message, or an
                // inventory-full notice when no slot beyond the reserve is free.
                if (message.indexOf(statusKeyword) != constants[1] && isPartner(sender)) {
                    if (freeSlots() > constants[3]) {
                        GameEngine.sendMessage(sender, new StringBuilder(stockReportPrefix)
                                .append(TileMap.mapId)
                                .append(":")
                                .append(TileMap.zoneId)
                                .append(":")
                                .append(freeSlots() - constants[3])
                                .append(" ")
                                .append(entryIds())
                                .append("# ")
                                .append(GameEngine.randomBetween(constants[6], constants[7]))
                                .toString());
                        return;
                    }
                    GameEngine.logMessage(sender, msgInventoryFull);
                    return;
                }
                if (message.indexOf(pongKeyword) != constants[1] && isPartner(sender)) {
                    lastPartnerContact = System.currentTimeMillis() - 55000L;
                    return;
                }
                // Anything that is not a buy command, from anyone, gets the stock list.
                if (!message.startsWith(buyCommand) && !message.startsWith(buyCommandAlt)) {
                    reportTo(sender);
                    return;
                }
                // target comes from the last onUpdate tick; while it is set, only that buyer may
                // continue and others are told the bot is busy.
                if (target != null) {
                    if (!target.name.equals(sender)) {
                        GameEngine.logMessage(sender, msgBusy);
                        return;
                    }
                } else {
                    long elapsed;
                    // Within 34000 ms of the last trade request, the wait message shows
                    // constants[8] minus the whole seconds elapsed; for example, 12500 ms elapsed
                    // subtracts 12.
                    if ((elapsed = System.currentTimeMillis() - tradeStartTime) <= 34000L) {
                        GameEngine.logMessage(sender, new StringBuilder(msgWaitPrefix)
                                .append(constants[8] - (int) (elapsed / 1000L))
                                .append(msgWaitSuffix)
                                .toString());
                        return;
                    }
                    String[] split;
                    // A buy command needs at least constants[9] words: the label at constants[3]
                    // must be a listed key and the count at constants[2] must be a positive
                    // integer; any failure falls through to the stock list.
                    if ((split = GameEngine.split(message, " ")).length >= constants[9]) {
                        if (!entries.containsKey(split[constants[3]])) {
                            reportTo(sender);
                            return;
                        }
                        try {
                            int count;
                            if ((count = Integer.parseInt(split[constants[2]])) <= 0) {
                                reportTo(sender);
                                return;
                            }
                            currentEntry = (PlayerEntry) entries.get(split[constants[3]]);
                            if (currentEntry != null) {
                                // Stackable amounts are kept as asked, while single items are
                                // capped at constants[10]. Setting targetName and the state at
                                // constants[2] hands the sale to the next onUpdate tick.
                                amount = currentEntry.type.stackable ? count : count < constants[10] ? count : constants[10];
                                this.targetName = sender;
                                state = constants[2];
                                return;
                            }
                            entries.remove(split[constants[3]]);
                            saveEntries();
                            System.out.println(logEntryRemoved);
                            return;
                        } catch (NumberFormatException ex) {
                        }
                    }
                    // Commands too short or with a non-numeric count end here with the stock list.
                    reportTo(sender);
                }
            }
        }
    }
}
