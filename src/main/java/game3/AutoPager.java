/*
 * Runs a chat-driven trading loop for one player. Incoming messages are parsed by onMessage into a
 * pending order: the buyer's name, an item entry and an amount. Each update then either idles near
 * a saved home position, or advances a state machine that moves to the buyer, moves items into the
 * exchange, checks payment and ends the deal. While idle it sends rotating status messages to a
 * list of names and cycles broadcast pages. Settings and the priced entries live in static fields,
 * which the static initializer loads from two record-store entries and saveEntries writes back.
 * reset must run first to fix the home cell and position, and clearTarget returns all per-deal
 * fields to their idle values.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A single shared instance comes from getInstance, but the constructor is public, so callers must
 * use getInstance to share per-deal state with onMessage.
 */
public final class AutoPager extends Task {
    private static int opaqueGuard;
    /**
     * Integer table decoded from constantsEncoded by initConstants and indexed all over the class
     * as sentinels, limits, flags and state codes, so it must be filled before any other static
     * member is used.
     */
    private static int[] constants;

    /**
     * Name of the record-store entry that holds the priced entries, written by saveEntries and
     * read by loadEntries.
     */
    private static String entriesRecordName;
    private static String pauseCommand;
    private static String keywordA;
    private static String statusPrefix;
    private static String busyMessage;
    private static String keywordB;
    private static String commandPrefixA;
    private static String commandPrefixB;
    private static String wrongTargetMessage;
    private static String cooldownPrefix;
    private static String waitSuffix;
    private static String removedMessage;
    private static String nameSeparator;
    private static String entryLabel;
    private static String entrySuffix;
    private static String noEntriesMessage;
    private static String retreatMessage;
    private static String waitMessage;
    private static String stopMessage;
    private static String levelMessagePrefix;
    private static String levelSeparator;
    private static String levelSuffix;
    private static String idleMessage;
    private static String partialMessagePrefix;
    private static String partialSeparator;
    private static String noTargetMessage;
    private static String unreachableMessage;
    private static String moveMessagePrefix;
    private static String costSeparator;
    private static String costSuffix;
    private static String noSlotMessage;
    private static String stackMessage;
    private static String lowItemsMessage;
    private static String notEnoughItemsMessage;
    private static String lowHealthMessage;
    private static String doneMessage;
    private static String toStringValue;
    /**
     * Name of the record-store entry holding the settings that the static initializer reads field
     * by field.
     */
    private static String settingsRecordName;
    /**
     * Separator used to cut pageText into the pages array.
     */
    private static String listDelimiter;
    private static String constantsEncoded;

    /**
     * Maps the word a buyer types to a Session2 holding item info, unit price and display name;
     * persisted as key:id:price records joined by "|".
     */
    public static Hashtable entries;
    /**
     * Base names exempt from the payment and pending-item checks and from the automatic notices
     * and done message.
     */
    public static ObjectList ignoredNames;
    /**
     * Base names that get periodic status messages in round-robin; the same list decides
     * isPriority.
     */
    public static ObjectList rotationNames;
    /**
     * Broadcast texts sent one per interval by sendNextPage; null when pageText is empty.
     */
    public static String[] pages;
    public static String pageText;
    /**
     * Minimum milliseconds between two pages, 6000 unless the settings record overrides it.
     */
    public static long pageIntervalMs;
    public static long lastPageTime;
    /**
     * Minutes between rotation rounds; multiplied by 60000 in update, so 5 gives a 300000 ms gap.
     */
    public static int intervalMinutes;
    /**
     * Player whose messages get owner handling; compared by base name in isOwner.
     */
    public static String ownerName;
    public static boolean pagingEnabled;
    public static boolean smartMode;
    private static AutoPager instance;

    /**
     * Re-resolved from targetId or targetName on every update tick, so it may turn null mid-deal
     * when the unit is gone.
     */
    public Actor target;
    /**
     * Current step of the deal state machine; update switches on it and clearTarget sets it back
     * to constants[0].
     */
    public int state;
    /**
     * Index into rotationNames of the next player to receive a status message.
     */
    public int listCursor = AutoPager.constants[0];
    /**
     * Start of the current rotation wait; a round begins once intervalMinutes have passed since
     * it, and the deal states shift it to pull the next round earlier.
     */
    public long lastBroadcastTime;
    /**
     * Time the current state was entered; each state measures its timeout from here.
     */
    public long actionStart;
    private int pageIndex = AutoPager.constants[0];
    /**
     * Cursor position where the current rotation round began, or the constants[1] sentinel between
     * rounds; reaching it again ends the round.
     */
    private int lastListCursor;
    /**
     * Numeric unit id of the buyer; the constants[1] sentinel means none, and then targetName is
     * used instead.
     */
    private int targetId;
    private String targetName;
    /**
     * Number of units to hand over, capped for non-stackable items by onMessage.
     */
    private int amount;
    /**
     * Position captured by reset; while it holds the constants[1] sentinel, update never scrolls
     * back.
     */
    private int homeX;
    private int homeY;
    /**
     * Time of the last rotation message, which enforces at least 60 s between two of them.
     */
    private long lastNotifyTime;
    /**
     * Time the payment state was entered; the follow-up state waits 6 s after it and times out 16
     * s after it.
     */
    private long lastHitTime;
    /**
     * Start of the short cool-down after a deal ends with state 57.
     */
    private long staleStart;
    /**
     * When the last deal began moving to its buyer; onMessage refuses new orders for 34 s after
     * it, and the initial 0 lets the first order through.
     */
    private long selectedTime = 0L;
    private Session2 selectedEntry;
    /**
     * Marks that a stack split or auto action was started, so clearTarget must call clearAuto once
     * to undo it.
     */
    private boolean splitPending;

    static {
        // Strings are decoded before the integers because initConstants reads constantsEncoded,
        // which initStrings sets.
        AutoPager.initStrings();
        AutoPager.initConstants();
        entries = new Hashtable();
        ignoredNames = new ObjectList();
        rotationNames = new ObjectList();
        pages = null;
        pageText = "";
        // Defaults are set before the record is read, so a missing record leaves them in effect.
        pageIntervalMs = 6000L;
        lastPageTime = 0L;
        intervalMinutes = AutoPager.constants[19];
        DataInputStream in;
        // The record must hold, in this exact order, an int, four UTF strings with a boolean
        // between the last two, a long and a boolean; the reads depend on that order.
        byte[] data = RMS.loadRMS(settingsRecordName);
        if (data != null) {
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            in = new DataInputStream(bi);
            try {
                intervalMinutes = in.readInt();
                rotationNames = AutoPager.parseList(in.readUTF());
                ownerName = in.readUTF();
                ignoredNames = AutoPager.parseList(in.readUTF());
                pageText = in.readUTF();
                pagingEnabled = in.readBoolean();
                pageIntervalMs = in.readLong();
                smartMode = in.readBoolean();
            }
            catch (IOException e) {
                // A truncated or malformed record is deleted, but the fields read before the
                // failure keep their loaded values.
                RMS.deleteRecord(settingsRecordName);
            }
            finally {
                try {
                    in.close();
                    bi.close();
                }
                catch (IOException iOException) {}
            }
        }
        // Without page text, pages stays null and sendNextPage returns at once.
        if (pageText != null && pageText.length() > 0) {
            pages = GameController.split(pageText, listDelimiter);
        }
        // Entries load last because loadEntries needs the decoded record name and the constants
        // table.
        AutoPager.loadEntries();
    }

    /**
     * Home, target id and cursor start at the constants[1] sentinel, so nothing moves home and no
     * deal runs until reset or an order sets them.
     */
    public AutoPager() {
        lastBroadcastTime = 0L;
        lastNotifyTime = 0L;
        lastHitTime = 0L;
        staleStart = 0L;
        homeX = AutoPager.constants[1];
        homeY = AutoPager.constants[1];
        state = AutoPager.constants[0];
        targetId = AutoPager.constants[1];
        targetName = null;
        splitPending = AutoPager.constants[0] != 0;
        lastListCursor = AutoPager.constants[1];
    }

    /**
     * Cancels whatever the game is doing in one of three ways, then returns every per-deal field
     * to idle.
     */
    private void clearTarget() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        // An open dialog is dismissed first; when the deal is in the state that setTarget sets,
        // the pending client action is also cancelled.
        if (Notifier.dialog != null) {
            Notifier.dismiss();
            if (state == constants[5]) {
                Client.getInstance().cancelAction();
            }
        } else if (World.playerActive) {
            Client.getInstance().cancelMove();
        } else {
            World.getBattle().clearMoves();
        }
        amount = constants[0];
        state = constants[0];
        targetId = constants[1];
        targetName = null;
        target = null;
        actionStart = 0L;
        selectedTime = 0L;
        staleStart = 0L;
        selectedEntry = null;
        // The flag is cleared before clearAuto, so each split or auto action is undone only once
        // even when clearTarget runs again.
        if (splitPending) {
            splitPending = constants[0] != 0;
            Client.getInstance().clearAuto();
        }
    }

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static AutoPager getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (instance == null) {
            instance = new AutoPager();
        }
        return instance;
    }

    /**
     * Builds two display lines per entry: a number starting at constants[2] with the name and item
     * name, then the formatted price. Numbers follow the Hashtable enumeration order, so they are
     * not tied to any key.
     */
    public static ObjectList describeEntries() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        ObjectList out = new ObjectList();
        if (entries.isEmpty()) return out;
        int n = constants[2];
        for (Enumeration k = entries.keys(); k.hasMoreElements();) {
            String key = (String) k.nextElement();
            Session2 j = (Session2) entries.get(key);
            if (j == null) continue;
            out.addElement(n + nameSeparator + j.name + " (" + j.info.name + ")");
            out.addElement(new StringBuilder(entryLabel).append(Format.format(String.valueOf(j.price))).append(entrySuffix).toString());
            n++;
        }
        return out;
    }

    /**
     * Starts a deal for a known unit; update resolves the id first and only falls back to the name
     * when the id is the sentinel.
     */
    public final void setTarget(int id, String name) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        targetId = id;
        targetName = name;
        state = constants[5];
    }

    /**
     * Each text is built from a byte array and passed through decodeBytes, which returns an empty
     * string when the array's checksum does not match.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        entriesRecordName = decodeBytes(new byte[]{});
        pauseCommand = decodeBytes(new byte[]{});
        byte[] kw = new byte[16];
        kw[0] = -126; kw[1] = -6; kw[2] = 105; kw[3] = -126;
        kw[4] = 103; kw[5] = -45; kw[6] = -38; kw[7] = -93;
        kw[8] = -32; kw[9] = 53; kw[10] = 48; kw[11] = -65;
        kw[12] = -76; kw[13] = -59;
        kw[15] = 11;
        keywordA = decodeBytes(kw);
        statusPrefix = decodeBytes(new byte[]{});
        busyMessage = decodeBytes(new byte[]{});
        keywordB = decodeBytes(new byte[]{});
        commandPrefixA = decodeBytes(new byte[]{});
        commandPrefixB = decodeBytes(new byte[]{});
        byte[] wt = new byte[70];
        wt[0] = -86; wt[1] = 32; wt[2] = -3; wt[3] = -79;
        wt[4] = 125; wt[5] = -45; wt[6] = 125; wt[7] = 125;
        wt[8] = -20; wt[9] = -29; wt[10] = 60; wt[11] = 119;
        wt[12] = -90; wt[13] = -3; wt[14] = 81; wt[15] = 21;
        wt[16] = 9; wt[17] = 83; wt[18] = 90; wt[19] = -76;
        wt[20] = 112; wt[21] = 68; wt[22] = -127; wt[23] = -100;
        wt[24] = -121; wt[25] = 70; wt[26] = -104; wt[27] = 34;
        wt[28] = 80; wt[29] = -38; wt[30] = 86; wt[31] = 93;
        wt[32] = -125; wt[33] = -97; wt[34] = 10; wt[35] = -124;
        wt[36] = -42; wt[37] = -70; wt[38] = -71; wt[39] = 7;
        wt[40] = -123; wt[41] = -8; wt[42] = -46; wt[43] = 26;
        wt[44] = 79; wt[45] = 36; wt[46] = 49;
        wt[48] = 54; wt[49] = -115; wt[50] = -7; wt[51] = 60;
        wt[52] = -19; wt[53] = 98; wt[54] = 114; wt[55] = -31;
        wt[56] = 29; wt[57] = 104; wt[58] = 75; wt[59] = 106;
        wt[60] = -31; wt[61] = 70; wt[62] = -128; wt[63] = -28;
        wt[64] = -63; wt[65] = 96; wt[66] = -94; wt[67] = -126;
        wt[68] = 51; wt[69] = -13;
        wrongTargetMessage = decodeBytes(wt);
        cooldownPrefix = decodeBytes(new byte[]{});
        waitSuffix = decodeBytes(new byte[]{});
        removedMessage = decodeBytes(new byte[]{});
        nameSeparator = decodeBytes(new byte[]{});
        byte[] el = new byte[15];
        el[0] = -54; el[1] = 79; el[3] = -118; el[4] = 24;
        el[5] = 82; el[6] = 25; el[7] = -82; el[8] = 10;
        el[9] = -74; el[10] = 5; el[11] = -111; el[12] = -17;
        el[13] = -97; el[14] = -31;
        entryLabel = decodeBytes(el);
        entrySuffix = decodeBytes(new byte[]{});
        noEntriesMessage = decodeBytes(new byte[]{});
        byte[] rt = new byte[38];
        rt[0] = -89; rt[1] = 14; rt[2] = -13; rt[3] = 66;
        rt[4] = 103; rt[5] = -45; rt[6] = -46; rt[7] = -92;
        rt[8] = 10; rt[9] = -87; rt[10] = 5; rt[11] = -66;
        rt[12] = -17; rt[13] = -90; rt[14] = -127; rt[15] = -121;
        rt[16] = -20; rt[18] = -49; rt[19] = 88; rt[20] = -123;
        rt[21] = 36; rt[22] = -44; rt[23] = -100; rt[24] = -74;
        rt[25] = -50; rt[26] = -30; rt[27] = 22; rt[28] = 31;
        rt[29] = 22; rt[30] = -31; rt[31] = -15; rt[32] = -52;
        rt[33] = 32; rt[34] = -127; rt[36] = -3; rt[37] = -89;
        retreatMessage = decodeBytes(rt);
        waitMessage = decodeBytes(new byte[]{});
        byte[] stopT = new byte[50];
        stopT[0] = -89; stopT[1] = 14; stopT[2] = -13; stopT[3] = 66;
        stopT[4] = 103; stopT[5] = -45; stopT[6] = -46; stopT[7] = -92;
        stopT[8] = 10; stopT[9] = -87; stopT[10] = 5; stopT[11] = -66;
        stopT[12] = -17; stopT[13] = -90; stopT[14] = -127; stopT[15] = -121;
        stopT[16] = -20; stopT[18] = -49; stopT[19] = 88; stopT[20] = -123;
        stopT[21] = 36; stopT[22] = -44; stopT[23] = -100;
        stopT[24] = -79; stopT[25] = 70; stopT[26] = -104; stopT[27] = 36;
        stopT[28] = 80; stopT[29] = -38; stopT[30] = 85; stopT[31] = -41;
        stopT[32] = -100; stopT[33] = 106; stopT[34] = -126; stopT[35] = 35;
        stopT[36] = -100; stopT[37] = -70; stopT[38] = 120; stopT[39] = 3;
        stopT[40] = -51; stopT[41] = -103; stopT[42] = 18; stopT[43] = -78;
        stopT[44] = 34; stopT[45] = 39; stopT[46] = -72; stopT[47] = -123;
        stopT[48] = 66; stopT[49] = 98;
        stopMessage = decodeBytes(stopT);
        levelMessagePrefix = decodeBytes(new byte[]{});
        levelSeparator = decodeBytes(new byte[]{});
        levelSuffix = decodeBytes(new byte[]{});
        idleMessage = decodeBytes(new byte[]{});
        partialMessagePrefix = decodeBytes(new byte[]{});
        byte[] ps = new byte[44];
        ps[0] = -39; ps[1] = -11; ps[2] = -86; ps[3] = 101;
        ps[4] = 38; ps[5] = 39; ps[6] = 25; ps[7] = -100;
        ps[8] = -27; ps[9] = 118; ps[10] = 73;
        ps[12] = -68; ps[13] = 62; ps[14] = 16; ps[15] = 20;
        ps[16] = -42; ps[17] = -7; ps[18] = 120; ps[19] = 110;
        ps[20] = -123; ps[21] = 68; ps[22] = 8; ps[23] = 38;
        ps[24] = 118; ps[25] = -45; ps[26] = 35; ps[27] = 111;
        ps[28] = -70; ps[29] = 87; ps[30] = 89; ps[31] = -106;
        ps[32] = 36; ps[33] = 39; ps[34] = -118; ps[35] = 95;
        ps[36] = 115; ps[37] = 115; ps[38] = 116; ps[39] = 57;
        ps[40] = -116; ps[41] = 85; ps[42] = -50; ps[43] = -95;
        partialSeparator = decodeBytes(ps);
        noTargetMessage = decodeBytes(new byte[]{});
        unreachableMessage = decodeBytes(new byte[]{});
        moveMessagePrefix = decodeBytes(new byte[]{});
        costSeparator = decodeBytes(new byte[]{});
        costSuffix = decodeBytes(new byte[]{});
        noSlotMessage = decodeBytes(new byte[]{});
        stackMessage = decodeBytes(new byte[]{});
        lowItemsMessage = decodeBytes(new byte[]{});
        notEnoughItemsMessage = decodeBytes(new byte[]{});
        lowHealthMessage = decodeBytes(new byte[]{});
        doneMessage = decodeBytes(new byte[]{});
        toStringValue = decodeBytes(new byte[]{});
        settingsRecordName = decodeBytes(new byte[]{});
        listDelimiter = decodeBytes(new byte[]{});
        constantsEncoded = decodeBytes(new byte[]{});
    }

    /**
     * Splits on ";", trims each part and drops empty ones, storing base names so later lookups
     * match base names. For example " a ; ;b" gives the base names of "a" and "b", and null or ""
     * gives an empty list.
     */
    private static ObjectList parseList(String text) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        ObjectList out = new ObjectList();
        if (text == null || text.length() <= 0) return out;
        String[] parts = GameController.split(text, ";");
        for (int i = constants[0]; i < parts.length; i++) {
            String name = parts[i].trim();
            if (name.length() > 0) out.addElement(baseName(name));
        }
        return out;
    }

    /**
     * Stackable items add their quantity and other items count one per slot, skipping removed
     * ones. Stacks of 5 and 3 give 8, and three single items give 3.
     */
    public static int countItems(short itemId) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        int count = constants[0];
        for (int i = constants[0]; i < Actor.getInstance().slots.length; i++) {
            Item2 item = Actor.getInstance().slots[i];
            if (item == null || item.removed || item.info.id != itemId) continue;
            if (item.info.stackable) count += item.quantity; else count++;
        }
        return count;
    }

    /**
     * Matches on base names, so a name with a prefix before the separator is treated like the bare
     * name.
     */
    private static boolean isIgnored(String name) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (ignoredNames.size() > 0 && ignoredNames.contains(baseName(name))) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Needs a stack holding exactly this quantity, and returns the item's own slot field, not the
     * array index. A stack of 6 does not match a request for 5.
     */
    private static int findSlot(short itemId, int quantity) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        for (int i = constants[0]; i < Actor.getInstance().slots.length; i++) {
            Item2 item = Actor.getInstance().slots[i];
            if (item == null || item.removed || item.info.id != itemId
                    || item.quantity != quantity) continue;
            return item.slot;
        }
        return constants[1];
    }

    /**
     * Returns the first entry with this item id in enumeration order, or null.
     */
    public static Session2 findEntryById(short itemId) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (entries.isEmpty()) return null;
        for (Enumeration k = entries.keys(); k.hasMoreElements();) {
            String key = (String) k.nextElement();
            Session2 j = (Session2) entries.get(key);
            if (j != null && j.info.id == itemId) return j;
        }
        return null;
    }

    /**
     * The numeric id wins over the name; with neither set there is no target and most states end
     * the deal.
     */
    private Actor resolveTarget() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (targetId != constants[1]) {
            return World.findUnitById(targetId);
        }
        if (targetName != null && targetName.length() > 0) {
            return World.findUnit(targetName);
        }
        return null;
    }

    // every four chars of the encoded text form one big-endian int
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        String s = constantsEncoded;
        // Characters past the last full group of four are ignored, so a 10-character text yields
        // two ints.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The chars are OR-ed after shifting, for example the chars 0, 0, 1, 44 give 1×256 +
            // 44 = 300.
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        return toStringValue;
    }

    /**
     * Only one ReportTask runs at a time, going by its busy flag, and nothing is sent while no
     * entries exist.
     */
    public static void sendNotice(String name) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (entries.isEmpty()) return;
        if (ReportTask.isBusy) return;
        new ReportTask(name).send();
    }

    /**
     * Writes each entry as key:id:price joined by "|", such as "a:12:500|b:40:90". Keys must not
     * contain ":" or "|", because loadEntries splits on them.
     */
    public static void saveEntries() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        String data = "";
        if (!entries.isEmpty()) {
            int n = constants[0];
            for (Enumeration k = entries.keys(); k.hasMoreElements();) {
                String key = (String) k.nextElement();
                Session2 j = (Session2) entries.get(key);
                if (j == null) continue;
                if (n > 0) data = data + "|";
                data = data + key + ":" + j.info.id + ":" + j.price;
                n++;
            }
        }
        // An empty map deletes the record instead of saving an empty string, so loadEntries finds
        // nothing on the next start.
        if (data.length() > 0) {
            RMS.saveRMSString(entriesRecordName, data);
        } else {
            RMS.deleteRecord(entriesRecordName);
        }
    }

    // the last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeBytes(byte[] arr) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        int len = arr.length - 2;
        byte[] chars = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            int masked = arr[i] & 0xff;
            masked = masked ^ i * 13 & 0xff;
            masked ^= k[i * 7 + 3 & 0xf] & 0xff;
            chars[i] = (byte) (masked - (k[i & 0xf] & 0xff) & 0xff);
        }
        // The checksum is hash×31 plus each byte, kept to 16 bits, and is compared with the last
        // two bytes read big-endian. Any mismatch yields an empty string instead of throwing.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (chars[i] & 0xff) & 0xffff;
        }
        int expected = (arr[len] & 0xff) << 8 | arr[len + 1] & 0xff;
        if (hash != expected) {
            return "";
        }
        try {
            return new String(chars, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps the text after the last occurrence of the character code in constants[4]. A name
     * without that character comes back unchanged.
     */
    public static String baseName(String name) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        int idx = name.lastIndexOf(constants[4]);
        if (idx != constants[1]) {
            name = name.substring(idx + constants[2]);
        }
        return name;
    }

    /**
     * Membership in rotationNames by base name; these players receive status messages and skip the
     * payment checks.
     */
    private static boolean isPriority(String name) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (rotationNames.size() > 0 && rotationNames.contains(baseName(name))) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * True as soon as any entry still has stock by countItems. An empty map or zero stock
     * everywhere gives false.
     */
    private static boolean hasCountedEntries() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (entries.isEmpty()) return constants[0] != 0;
        for (Enumeration k = entries.keys(); k.hasMoreElements();) {
            String key = (String) k.nextElement();
            Session2 j = (Session2) entries.get(key);
            if (j == null || countItems(j.info.id) <= 0) continue;
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Counts only null slots; a removed item still takes up its slot here.
     */
    private static int countEmptySlots() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        int count = constants[0];
        for (int i = constants[0]; i < Actor.getInstance().slots.length; i++) {
            if (Actor.getInstance().slots[i] == null) count++;
        }
        return count;
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        // A pending wait aborts any deal, then sets the waiting flag from constants[2] and skips
        // this tick.
        if (Task.isWaiting()) {
            clearTarget();
            Task.setWaiting(constants[2] != 0);
            return;
        }
        // With nothing to trade, the task announces that and shuts the controller down.
        if (entries.isEmpty()) {
            World.broadcastNotice(noEntriesMessage);
            GameController.shutdown();
            return;
        }
        // Acts only while still on the cell and level recorded by reset. Otherwise it drops to the
        // setup call at the end to go back.
        if (this.currentCell == TileMap.currentCell && super.levelIndex == TileMap.levelIndex) {
            // Idle branch: no buyer by id or name.
            if (targetId == constants[1] && (targetName == null || targetName.equals(""))) {
                if (Notifier.dialog != null) {
                    Notifier.dismiss();
                    if (state == constants[5]) {
                        Client.getInstance().cancelAction();
                    }
                }
                if (World.playerActive) {
                    World.getBattle().clearMoves();
                }
                // Drifting more than constants[11] tiles from home on either axis scrolls back
                // first and skips the rest of the tick.
                if (homeX != constants[1] && homeY != constants[1]
                        && (Math.abs(homeX - Actor.getInstance().posX) > constants[11] || Math.abs(homeY - Actor.getInstance().posY) > constants[11])) {
                    Actor.scrollTo(homeX, homeY);
                    return;
                }
                GameController.instance.tickSync();
                // A rotation message needs both the round interval since lastBroadcastTime and 60
                // s since the last message. With intervalMinutes 5, that is 300000 ms.
                if (rotationNames != null && rotationNames.size() > 0 && System.currentTimeMillis() - lastBroadcastTime > intervalMinutes * 60000L
                        && System.currentTimeMillis() - lastNotifyTime > 60000L) {
                    // Status goes out only while free slots exceed the reserve in constants[3];
                    // the count sent subtracts that reserve.
                    if (countEmptySlots() > constants[3]) {
                        if (listCursor >= rotationNames.size()) {
                            listCursor = constants[0];
                        }
                        String name;
                        if ((name = (String) rotationNames.elementAt(listCursor)) == null || name.length() <= 0) {
                            return;
                        }
                        // Each tick sends to the next name until the cursor comes back to where
                        // the round began. Then the round marker resets and lastBroadcastTime
                        // restarts the long wait.
                        if (lastListCursor != listCursor) {
                            lastNotifyTime = System.currentTimeMillis();
                            // The round start is recorded on the first message, or again when the
                            // list has shrunk below the stored position.
                            if (lastListCursor == constants[1] || lastListCursor > rotationNames.size() - constants[2]) {
                                lastListCursor = listCursor;
                            }
                            listCursor += constants[2];
                            // The reply holds the status prefix, cell:level:free slots, the entry
                            // ids joined by ":", "# " and a random number between constants[6] and
                            // constants[7].
                            GameController.sendMessage(name, new StringBuilder(statusPrefix).append(TileMap.currentCell).append(":").append(TileMap.levelIndex).append(":")
                                    .append(countEmptySlots() - constants[3]).append(" ").append(describeEntryIds()).append("# ")
                                    .append(GameController.randomBetween(constants[6], constants[7])).toString());
                            return;
                        }
                        lastListCursor = constants[1];
                    }
                    // Also reached when there is no room, which postpones the round by a full
                    // interval instead of retrying each tick.
                    lastBroadcastTime = System.currentTimeMillis();
                    return;
                }
                // Pages go out only on ticks where no rotation was due.
                sendNextPage();
                return;
            }
            // Resolving again each tick lets every state notice a buyer who left.
            target = resolveTarget();
            try {
                switch (state) {
                    // Cool-down after a finished deal: 2 s after staleStart, which case 57 sets,
                    // the machine returns to idle.
                    case -57: {
                        if (System.currentTimeMillis() - staleStart > 2000L) {
                            clearTarget();
                        }
                        return;
                    }
                    case -46: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // 16 s after the payment state began without progress, the deal is
                        // dropped.
                        if (System.currentTimeMillis() - lastHitTime > 16000L) {
                            clearTarget();
                        }
                        return;
                    }
                    case -45: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // After 30 s the buyer is told and the deal ends.
                        if (System.currentTimeMillis() - actionStart > 30000L) {
                            GameController.logMessage(target.label, retreatMessage);
                            clearTarget();
                        }
                        return;
                    }
                    case -43: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // Gives up 10 s after this state was entered.
                        if (System.currentTimeMillis() - actionStart > 10000L) {
                            clearTarget();
                        }
                        return;
                    }
                    case -37: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // After 60 s a wait notice goes to the buyer before clearing.
                        if (System.currentTimeMillis() - actionStart >= 60000L) {
                            GameController.sendMessage(target.label, waitMessage);
                            clearTarget();
                        }
                        return;
                    }
                    case -1: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // After 35 s a stop notice is logged and the deal cleared.
                        if (System.currentTimeMillis() - actionStart >= 35000L) {
                            GameController.logMessage(target.label, stopMessage);
                            clearTarget();
                        }
                        return;
                    }
                    // First deal step after an order: checks stock, prepares the exact stack, then
                    // walks to the buyer.
                    case 1: {
                        if (target == null) {
                            // The buyer was named but cannot be found here, so they are told the
                            // current location and level.
                            if (targetName != null && targetName.length() > 0) {
                                GameController.logMessage(targetName, new StringBuilder(levelMessagePrefix).append(TileMap.statusText).append(levelSeparator).append(TileMap.levelIndex)
                                        .append(levelSuffix).toString());
                            }
                            clearTarget();
                            return;
                        }
                        int slotCount = countItems(selectedEntry.info.id);
                        // Out of stock: if nothing else is stocked and there is room, the next
                        // rotation round is pulled to 5 minutes after the previous one.
                        if (slotCount == 0) {
                            if (!hasCountedEntries() && countEmptySlots() > constants[3]) {
                                long elapsed = System.currentTimeMillis() - lastBroadcastTime;
                                if (elapsed >= 300000L) {
                                    lastBroadcastTime = 0L;
                                } else {
                                    // With intervalMinutes 10 and elapsed 120000,
                                    // lastBroadcastTime becomes now minus 420000, so the round
                                    // fires 180000 ms later, 300000 after the original. If 5
                                    // minutes have already passed, 0 makes it due at once.
                                    lastBroadcastTime = System.currentTimeMillis() - (intervalMinutes * 60000L - (300000L - elapsed));
                                }
                            }
                            GameController.logMessage(target.label, idleMessage);
                            clearTarget();
                            return;
                        }
                        // Asking for more than is held names the available count instead of
                        // filling part of the order.
                        if (amount > slotCount) {
                            GameController.logMessage(target.label,
                                    new StringBuilder(partialMessagePrefix).append(slotCount).append(partialSeparator).append(slotCount).append(" ")
                                    .append(selectedEntry.name).toString());
                            clearTarget();
                            return;
                        }
                        // A stackable item needs a stack of exactly the amount, so a larger stack
                        // is split with sendItem. After waitLoad the search runs again to confirm
                        // the split.
                        if (selectedEntry.info.stackable && findSlot(selectedEntry.info.id, amount) == constants[1]) {
                            Item2 src = null;
                            for (int i = constants[0]; i < Actor.getInstance().slots.length; i++) {
                                Item2 candidate = Actor.getInstance().slots[i];
                                if (candidate == null || candidate.removed || candidate.info.id != selectedEntry.info.id || candidate.quantity <= amount) continue;
                                src = candidate;
                                break;
                            }
                            if (src == null) {
                                GameController.sendMessage(target.label, noTargetMessage);
                                // splitPending is set even on failure, so clearTarget calls
                                // clearAuto to cancel the half-done split.
                                splitPending = constants[2] != 0;
                                clearTarget();
                                return;
                            }
                            Client.getInstance().sendItem(src.slot, amount);
                            SignalGate.waitLoad();
                            if (findSlot(selectedEntry.info.id, amount) == constants[1]) {
                                GameController.sendMessage(target.label, noTargetMessage);
                                splitPending = constants[2] != 0;
                                clearTarget();
                                return;
                            }
                            splitPending = constants[2] != 0;
                        }
                        // Being within constants[12] by constants[13] tiles, or starting a
                        // successful move, counts as reachable. The amount times price is then
                        // announced, for example 3 × 500 = 1500.
                        if (Math.abs(Actor.getInstance().posX - target.posX) <= constants[12]
                                && Math.abs(Actor.getInstance().posY - target.posY) <= constants[13] || Actor.moveSelectedTo(target.posX, target.posY)) {
                            GameController.logMessage(target.label,
                                    new StringBuilder(moveMessagePrefix).append(amount).append(") ").append(selectedEntry.info.name)
                                    .append(costSeparator).append(Format.format(String.valueOf(amount * selectedEntry.price))).append(costSuffix)
                                    .toString());
                            Task.pause(3000L);
                            state = constants[1];
                            actionStart = System.currentTimeMillis();
                            // selectedTime starts the 34 s order cool-down checked in onMessage.
                            selectedTime = System.currentTimeMillis();
                            Client.getInstance().requestAttack(target.groupId);
                            return;
                        }
                        GameController.logMessage(target.label, unreachableMessage);
                        clearTarget();
                        return;
                    }
                    // Runs once the exchange is open with a pending item array. Paying customers
                    // get the items placed, while owner, priority and ignored players just
                    // advance.
                    case 37: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        if (World.playerActive && World.pendingItems != null) {
                            if (!isPriority(target.label) && !isOwner(target.label) && !isIgnored(target.label)) {
                                // For stackable items the single stack of exactly the amount
                                // prepared in state 1 is placed.
                                if (selectedEntry.info.stackable) {
                                    int slot;
                                    if ((slot = findSlot(selectedEntry.info.id, amount)) != constants[1]) {
                                        World.selectedSlot = slot;
                                        World.getBattle().takeItem();
                                        Task.pause(1000L);
                                        state = constants[14];
                                        actionStart = System.currentTimeMillis();
                                        World.getBattle().useItem();
                                        return;
                                    }
                                    GameController.sendMessage(target.label, noSlotMessage);
                                    clearTarget();
                                    return;
                                }
                                // Non-stackable items are placed one slot at a time, stopping at
                                // the amount or at the cap in constants[10], whichever comes
                                // first.
                                int pulled = constants[0];
                                for (int i = constants[0]; i < Actor.getInstance().slots.length; i++) {
                                    Item2 item = Actor.getInstance().slots[i];
                                    if (item == null || item.removed || item.info.id != selectedEntry.info.id) continue;
                                    World.selectedSlot = i;
                                    World.getBattle().takeItem();
                                    if (++pulled >= amount) break;
                                    if (pulled >= constants[10]) break;
                                }
                                Task.pause(1000L);
                                state = constants[14];
                                actionStart = System.currentTimeMillis();
                                World.getBattle().useItem();
                                return;
                            }
                            // For the owner, the tick counter is stashed in the battle's
                            // savedTarget and zeroed before advancing.
                            if (isOwner(target.label)) {
                                World.getBattle().savedTarget = Actor.getInstance().tickCounter;
                                Actor.getInstance().tickCounter = constants[0];
                            }
                            state = constants[14];
                            actionStart = System.currentTimeMillis();
                            return;
                        }
                        // If the exchange never opens, the deal is dropped after 35 s.
                        if (System.currentTimeMillis() - actionStart > 35000L) {
                            clearTarget();
                        }
                        return;
                    }
                    case 43: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // Players who are not in any list are sent the notice and dropped here;
                        // only listed players get the unit request.
                        if (!isPriority(target.label) && !isOwner(target.label) && !isIgnored(target.label)) {
                            Task.pause(1000L);
                            sendNotice(target.label);
                            clearTarget();
                            return;
                        }
                        if (isPriority(target.label)) {
                            GameController.sendMessage(target.label, new StringBuilder(stackMessage).append(countEmptySlots() - constants[3]).append("# ")
                                    .append(GameController.randomBetween(constants[6], constants[7])).toString());
                        }
                        Task.pause(1000L);
                        state = constants[15];
                        actionStart = System.currentTimeMillis();
                        Client.getInstance().requestUnit(target.groupId);
                        return;
                    }
                    // Checks payment once items are offered: regular buyers need gold of at least
                    // amount times price, for example 1500 for 3 at 500, and no pending items of
                    // their own.
                    case 45: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        if (World.getBattle().itemCount > 0) {
                            if (!isPriority(target.label) && !isOwner(target.label) && !isIgnored(target.label)) {
                                int remaining = amount * selectedEntry.price;
                                if (World.getBattle().gold < remaining) {
                                    GameController.logMessage(target.label, new StringBuilder(lowItemsMessage).append(Format.format(String.valueOf(amount * selectedEntry.price)))
                                            .append(costSuffix).toString());
                                    clearTarget();
                                    return;
                                }
                                if (hasPendingItems()) {
                                    GameController.logMessage(target.label, notEnoughItemsMessage);
                                    clearTarget();
                                    return;
                                }
                            }
                            // useItem is triggered only when the battle is not already busy, so an
                            // active use is not started twice.
                            if (World.getBattle().busy == 0) {
                                Task.pause(1000L);
                                World.getBattle().useItem();
                            }
                            state = constants[16];
                            actionStart = System.currentTimeMillis();
                            lastHitTime = System.currentTimeMillis();
                            return;
                        }
                        if (System.currentTimeMillis() - actionStart > 10000L) {
                            clearTarget();
                        }
                        return;
                    }
                    case 46: {
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        // Waits until the item count reaches constants[3] and 6 s have passed
                        // since payment, then checks again and stops the use.
                        if (World.getBattle().itemCount >= constants[3] && System.currentTimeMillis() - lastHitTime >= 6000L) {
                            if (!isPriority(target.label) && !isOwner(target.label) && !isIgnored(target.label)) {
                                int remaining = amount * selectedEntry.price;
                                if (World.getBattle().gold < remaining) {
                                    GameController.logMessage(target.label, lowHealthMessage);
                                    clearTarget();
                                    return;
                                }
                                if (hasPendingItems()) {
                                    GameController.logMessage(target.label, notEnoughItemsMessage);
                                    clearTarget();
                                    return;
                                }
                            }
                            state = constants[17];
                            actionStart = System.currentTimeMillis();
                            World.getBattle().stopUse();
                            return;
                        }
                        if (System.currentTimeMillis() - actionStart > 16000L) {
                            clearTarget();
                        }
                        return;
                    }
                    // Marks the deal finished and enters the cool-down state, whose clock starts
                    // here.
                    case 57: {
                        staleStart = System.currentTimeMillis();
                        state = constants[18];
                        return;
                    }
                    case 58: {
                        // The flag is cleared before clearTarget, so a completed split is not
                        // undone by clearAuto.
                        splitPending = constants[0] != 0;
                        if (target == null) {
                            clearTarget();
                            return;
                        }
                        if (isPriority(target.label)) {
                            // A priority partner's next rotation message waits another full 60 s.
                            lastNotifyTime = System.currentTimeMillis();
                        } else if (!isOwner(target.label) && !isIgnored(target.label)) {
                            if (!hasCountedEntries() && countEmptySlots() > constants[3]) {
                                long elapsed = System.currentTimeMillis() - lastBroadcastTime;
                                if (elapsed >= 300000L) {
                                    lastBroadcastTime = 0L;
                                } else {
                                    lastBroadcastTime = System.currentTimeMillis() - (intervalMinutes * 60000L - (300000L - elapsed));
                                }
                            }
                            GameController.logMessage(target.label, doneMessage);
                        }
                        clearTarget();
                        return;
                    }
                    default:
                        return;
                }
            } catch (Exception ex) {
                return;
            }
        }
        // Away from the recorded cell or level, setup is called with the home cell and position to
        // go back.
        super.setup(this.currentCell, super.levelIndex, homeX, homeY);
    }

    /**
     * Compares base names, so prefixes on either side do not matter; with no owner set it returns
     * the constants[0] flag.
     */
    private static boolean isOwner(String name) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (ownerName != null && baseName(ownerName).equals(baseName(name))) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Joins entry item ids with ":" in enumeration order, for example "12:40"; an empty map gives
     * "".
     */
    private static String describeEntryIds() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        String s = "";
        if (entries.isEmpty()) return s;
        int n = constants[0];
        for (Enumeration k = entries.keys(); k.hasMoreElements();) {
            String key = (String) k.nextElement();
            Session2 j = (Session2) entries.get(key);
            if (j == null) continue;
            if (n > 0) s = s + ":";
            s = s + String.valueOf(j.info.id);
            n++;
        }
        return s;
    }

    @Override
    public final void reset() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        super.reset();
        this.currentCell = TileMap.currentCell;
        super.levelIndex = TileMap.levelIndex;
        this.mapFlag = TileMap.isMappedKey(TileMap.currentCell);
        homeX = Actor.getInstance().posX;
        homeY = Actor.getInstance().posY;
        lastBroadcastTime = System.currentTimeMillis();
        clearTarget();
    }

    /**
     * True when the pending-item array holds any entry. A null array counts as empty.
     */
    private static boolean hasPendingItems() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (World.pendingItems != null) {
            for (int i = constants[0]; i < World.pendingItems.length; i++) {
                if (World.pendingItems[i] != null) return constants[2] != 0;
            }
        }
        return constants[0] != 0;
    }

    /**
     * Each "|" part must read key:id:price. Parts with an empty key, an unknown item id or a price
     * of zero or less are skipped, as are parts whose numbers fail to parse.
     */
    private static void loadEntries() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        String data = RMS.loadRMSString(entriesRecordName);
        if (data == null || data.length() <= 0) return;
        String[] parts = GameController.split(data, "|");
        for (int i = constants[0]; i < parts.length; i++) {
            String[] fields = GameController.split(parts[i], ":");
            try {
                ItemInfo info = ItemDatabase.find(Short.parseShort(fields[constants[2]]));
                int price = Integer.parseInt(fields[constants[3]]);
                if (fields[constants[0]].length() > 0 && info != null && price > 0) {
                    entries.put(fields[constants[0]], new Session2(info, price, fields[constants[0]]));
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Sends at most one page per pageIntervalMs, wrapping back to the first page after the last.
     * With 3 pages, the fourth send shows the first page again.
     */
    private void sendNextPage() {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (!pagingEnabled) return;
        if (pages == null) return;
        if (System.currentTimeMillis() - lastPageTime <= pageIntervalMs) return;
        if (pageIndex >= pages.length) {
            pageIndex = constants[0];
        }
        GameController.pushPage(pages[pageIndex]);
        pageIndex += constants[2];
        lastPageTime = System.currentTimeMillis();
    }

    /**
     * Checks run in a fixed order: pause word, status keyword, second keyword, command prefix,
     * active deal, cool-down, then order parsing. The first check that applies ends the call.
     */
    public final void onMessage(String from, String msg) {
        if (opaqueGuard != opaqueGuard) {
            int op = opaqueGuard;
        }
        if (entries.isEmpty()) return;
        // From a priority partner, moving lastNotifyTime back 55 s lets the next rotation message
        // go out after 5 s instead of 60.
        if (msg.equals(pauseCommand)) {
            if (isPriority(from)) {
                lastNotifyTime = System.currentTimeMillis() - 55000L;
            }
            return;
        }
        // A priority partner asking for status gets the same status line as the rotation, or the
        // busy text when only the reserved slots are free.
        if (msg.indexOf(keywordA) != constants[1] && isPriority(from)) {
            if (countEmptySlots() > constants[3]) {
                GameController.sendMessage(from, new StringBuilder(statusPrefix).append(TileMap.currentCell).append(":").append(TileMap.levelIndex).append(":")
                        .append(countEmptySlots() - constants[3]).append(" ").append(describeEntryIds()).append("# ")
                        .append(GameController.randomBetween(constants[6], constants[7])).toString());
                return;
            }
            GameController.logMessage(from, busyMessage);
            return;
        }
        if (msg.indexOf(keywordB) != constants[1] && isPriority(from)) {
            lastNotifyTime = System.currentTimeMillis() - 55000L;
            return;
        }
        // Any other chat that is not an order gets the automatic notice.
        if (!msg.startsWith(commandPrefixA) && !msg.startsWith(commandPrefixB)) {
            sendNotice(from);
            return;
        }
        // Only one deal runs at a time; other senders are told so, and the current buyer's extra
        // messages are ignored.
        if (target != null) {
            if (!target.label.equals(from)) {
                GameController.logMessage(from, wrongTargetMessage);
            }
            return;
        }
        long elapsed = System.currentTimeMillis() - selectedTime;
        // Within 34 s of the last deal start, the sender is told the seconds left, computed as
        // constants[8] minus the whole seconds elapsed. For example, 12500 ms elapsed subtracts
        // 12.
        if (elapsed <= 34000L) {
            GameController.logMessage(from, new StringBuilder(cooldownPrefix).append(constants[8] - (int) (elapsed / 1000L)).append(waitSuffix).toString());
            return;
        }
        // Words are split on spaces; the entry key sits at index constants[3] and the quantity at
        // index constants[2].
        String[] parts = GameController.split(msg, " ");
        if (parts.length >= constants[9]) {
            if (!entries.containsKey(parts[constants[3]])) {
                sendNotice(from);
                return;
            }
            try {
                int qty = Integer.parseInt(parts[constants[2]]);
                if (qty <= 0) {
                    sendNotice(from);
                    return;
                }
                selectedEntry = (Session2) entries.get(parts[constants[3]]);
                if (selectedEntry != null) {
                    // Stackable items take the requested quantity as is; other items are capped at
                    // constants[10], the same cap used when placing them in state 37.
                    amount = selectedEntry.info.stackable ? qty : (qty >= constants[10] ? constants[10] : qty);
                    targetName = from;
                    // Setting the buyer name and state hands the order to update, which resolves
                    // the buyer by name on its next tick.
                    state = constants[2];
                    return;
                }
                entries.remove(parts[constants[3]]);
                saveEntries();
                System.out.println(removedMessage);
                return;
            } catch (NumberFormatException e) {
            }
        }
        // Orders that are too short or have a non-numeric quantity fall through to the notice.
        sendNotice(from);
    }
}
