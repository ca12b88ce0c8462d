/*
 * Runs a trading task: on each tick it either holds a saved spot and chats the next item name from
 * the registry, or, once a chat command or accepted request has queued a trade, finds the
 * requester among World.players and runs sellTo or buyFrom with them. handleCommand and
 * acceptOffer only fill the shared fields requester, buying, requestAccepted, offerItems,
 * offerCounts and pending; tick reads them later and reassigns pending when the attempt ends. Both
 * trade paths request the trade, then poll World.tradeState() in 200 ms steps against fixed
 * deadlines, backing out with resetTrade or endTrade and a reply to the requester. A static block
 * fills the message texts and then an integer table used as indices, flags and limits. The static
 * interrupted flag lets other code abort a running trade loop.
 */
package game;

import java.util.Vector;

public final class TradeCommand extends Task
{
    /**
     * Reply and command texts, all set once by initStrings. Replies go to the requester through
     * GameSession.sendMessage, and command words are compared with the lower-cased first token in
     * handleCommand.
     */
    private static String MSG_NO_MONEY;
    private static String HELP_LINE_1;
    private static String MSG_NO_RESPONSE;
    private static String MSG_MISSING_ITEM;
    private static String CMD_BUY;
    private static String HELP_LINE_2;
    private static String MSG_CLOSED;
    /**
     * Source text for NUMBERS. initNumbers reads it, so it must already be assigned when
     * initNumbers runs.
     */
    private static String NUMBER_DATA;
    private static String CMD_NAME_COUNT;
    private static String MSG_NOT_ENOUGH;
    private static String HELP_SEPARATOR;
    private static String MSG_OVER_CAPACITY;
    private static String MSG_BAD_SLOT_SUFFIX;
    private static String MSG_NOTHING_VALID;
    private static String CMD_COUNT_NAME;
    private static String MSG_CANCELLED;
    private static String MSG_BAD_NUMBER;
    private static String MSG_UNWANTED_ITEM;
    private static String CMD_EMPTY_OFFER;
    private static String MSG_UNREACHABLE;
    private static String MSG_UNDERPAID;
    private static String MSG_BAD_SLOT_PREFIX;
    private static String NAME;
    private static String MSG_TOO_MANY;
    private static String MSG_BUSY;
    private static String MSG_NOT_FOUND_SEPARATOR;
    private static String MSG_NOT_FOUND_SUFFIX;
    private static String MSG_LOW_STOCK;
    private static String MSG_NOT_FOUND_PREFIX;
    private static String MSG_UNKNOWN_ITEM;
    private static String MSG_EMPTY_TRADE;
    // numeric constants, unpacked from NUMBER_DATA
    private static int[] NUMBERS;

    /**
     * Player being served. tick looks this label up in World.players, and every reply in the trade
     * paths is sent to it.
     */
    private String requester;
    /**
     * ItemRule entries requested, matched by index with the Integer amounts in offerCounts. It is
     * null for the empty-offer, buy and accepted-request paths, in which case sellTo collects and
     * prices no items.
     */
    private Vector offerItems;
    private Vector offerCounts;
    /**
     * While set, tick works on the trade and handleCommand drops new commands. acceptOffer sets it
     * without checking it first.
     */
    private boolean pending;
    /**
     * Public and static, so code elsewhere can abort a running trade. sellTo and buyFrom reassign
     * it at their start and test it in every polling loop.
     */
    public static boolean interrupted;
    /**
     * Chooses buyFrom over sellTo when tick finds the partner.
     */
    private boolean buying;
    /**
     * When true, buyFrom skips walking to the partner and requesting a trade, and only waits for
     * World.connected.
     */
    private boolean requestAccepted;
    /**
     * Idle spot captured in reset. The idle branch of tick walks back here whenever the unit's
     * position differs.
     */
    private int savedX;
    private int savedY;
    /**
     * Time of the last idle chat line. reset sets it to 0, so the first idle tick passes the 5 s
     * check at once.
     */
    private long lastChatTime;

    /**
     * Order matters here: initNumbers parses NUMBER_DATA, which initStrings assigns.
     */
    static
    {
        initStrings();
        initNumbers();
    }

    /**
     * Every constant comes from decode, so a text whose checksum fails becomes the empty string
     * instead of raising an error.
     */
    private static void initStrings()
    {
        MSG_CLOSED = decode(new byte[]{});
        MSG_BUSY = decode(new byte[]{
                -22, 90, 83, -82, 79, -121, 67, -89, 19, -91,
                -76, -21, -23, 77, -52, 103, 93, 102, 51, 101,
                -14, -125, -108, -47, -102, -120, 108, -99, -59, -99,
                -4, 37, 55, 94, -36, 71, 64, 109, -68, -50,
                -86, -71, 20, 21, 76, 106, -11, 17, 20, 9,
                -31, -33, -48, 118, 114, 99, -9, 118, -52, -62,
                -104, -68, -98, 0, -38, 27, 2, -5, 95, -33,
                -34});
        CMD_NAME_COUNT = decode(new byte[]{});
        MSG_LOW_STOCK = decode(new byte[]{});
        MSG_BAD_NUMBER = decode(new byte[]{});
        MSG_NOT_ENOUGH = decode(new byte[]{});
        MSG_TOO_MANY = decode(new byte[]{
                -50, -85, 2, -16, 114, 78, 23, 6, 90, 37,
                64, 104, -13, -61, 87, 92, 111, -23, -35, 52,
                106, 16, 19, -26, -86, -42, 88, 122, 10, 90,
                52, -31, -60, -3, 99, 64, 29, 42, -68, -8,
                126, 35, -42, 21, 77, 8, -114, 0});
        MSG_UNKNOWN_ITEM = decode(new byte[]{});
        MSG_NOTHING_VALID = decode(new byte[]{});
        CMD_COUNT_NAME = decode(new byte[]{});
        CMD_EMPTY_OFFER = decode(new byte[]{});
        CMD_BUY = decode(new byte[]{});
        HELP_LINE_1 = decode(new byte[]{});
        HELP_LINE_2 = decode(new byte[]{});
        HELP_SEPARATOR = decode(new byte[]{});
        MSG_UNREACHABLE = decode(new byte[]{});
        MSG_NO_RESPONSE = decode(new byte[]{});
        MSG_CANCELLED = decode(new byte[]{});
        MSG_BAD_SLOT_PREFIX = decode(new byte[]{});
        MSG_BAD_SLOT_SUFFIX = decode(new byte[]{});
        MSG_EMPTY_TRADE = decode(new byte[]{});
        MSG_OVER_CAPACITY = decode(new byte[]{
                -50, -72, 2, -15, -126, -128, 67, 4, 59, 67,
                122, -21, -25, 111, -42, 2, 30, 121, -122, -40,
                -78, 30, 124, 105, 53, -91, 43, 102, 0, 90,
                36, -31, -60, -41, -47, -113, -82, 57, -94, -34,
                -86, -79});
        MSG_NO_MONEY = decode(new byte[]{});
        MSG_MISSING_ITEM = decode(new byte[]{});
        MSG_UNDERPAID = decode(new byte[]{});
        MSG_UNWANTED_ITEM = decode(new byte[]{});
        MSG_NOT_FOUND_PREFIX = decode(new byte[]{});
        MSG_NOT_FOUND_SEPARATOR = decode(new byte[]{});
        MSG_NOT_FOUND_SUFFIX = decode(new byte[]{});
        NAME = decode(new byte[]{});
        NUMBER_DATA = decode(new byte[]{});
    }

    // payload bytes followed by a 16-bit checksum; "" when the checksum does not match
    private static String decode(byte[] data)
    {
        // The last two bytes hold the checksum, so the payload is two bytes shorter than the
        // array.
        int length = data.length - 2;
        byte[] out = new byte[length];
        // 16-byte string key (placeholder values)
        byte[] key = {
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        for (int n = 0; n < length; n++)
        {
            // In Java, & binds tighter than ^, so each byte is XORed with the low byte of n*13 and
            // with key[(7n+3) mod 16]; then key[n mod 16] is subtracted, all modulo 256. For
            // example, n=2 mixes in 26 and key[1], then subtracts key[2].
            out[n] = (byte) ((data[n] & 0xff ^ n * 13 & 0xff ^ key[n * 7 + 3 & 0xf] & 0xff) - (key[n & 0xf] & 0xff)
                    & 0xff);
        }
        int hash = 0;
        for (int n = 0; n < length; n++)
        {
            // A 31-multiplier polynomial hash over the result, cut to 16 bits at every step. For
            // example, output bytes 1 and 2 give 1, then 1*31+2 = 33.
            hash = hash * 31 + (out[n] & 0xff) & 0xffff;
        }
        // The stored checksum is read big-endian, with the high byte first.
        if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
        {
            return "";
        }
        try
        {
            // UTF-8 is a charset that every Java platform must support, so the catch below only
            // covers the checked exception of this constructor.
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // every four chars of NUMBER_DATA form one int
    private static void initNumbers()
    {
        String s = NUMBER_DATA;
        // Integer division drops a trailing group shorter than four chars; for example, a 10-char
        // text yields 2 ints.
        int count = s.length() / 4;
        NUMBERS = new int[count];
        for (int n = 0; n < count; n++)
        {
            // Chars are packed big-endian by shifts of 24, 16, 8 and 0 joined with OR. The four
            // parts only stay separate when each char is below 256.
            NUMBERS[n] = s.charAt(n * 4) << 24 | s.charAt(n * 4 + 1) << 16 | s.charAt(n * 4 + 2) << 8
                    | s.charAt(n * 4 + 3);
        }
    }

    /**
     * While the base task reports waiting, a tick only reassigns that state from NUMBERS[0] and
     * returns.
     */
    @Override
    public final void tick()
    {
        if (isWaiting())
        {
            setWaiting(NUMBERS[0] != 0);
            return;
        }
        // Work happens only in the task's own area and mode; elsewhere the final branch travels
        // back first.
        if (super.area == TileMap.currentArea && super.mode == TileMap.currentMode)
        {
            if (pending)
            {
                String name = requester;
                // Linear scan of World.players, starting at index NUMBERS[1], for a unit whose
                // label equals the requester. found stays null once the end of the list is passed.
                int index = NUMBERS[1];
                Unit found;
                while (true)
                {
                    if (index >= World.players.size())
                    {
                        found = null;
                        break;
                    }
                    Unit u = (Unit)World.players.elementAt(index);
                    if (u.label.equals(name))
                    {
                        found = u;
                        break;
                    }
                    index++;
                }
                // Partner absent: the requester is told the current map name and mode, and the
                // queued trade is dropped instead of retried on the next tick.
                if (found == null)
                {
                    if (requester != null)
                        GameSession.sendMessage(requester, MSG_NOT_FOUND_PREFIX + TileMap.mapNames[TileMap.currentArea] + MSG_NOT_FOUND_SEPARATOR + TileMap.currentMode + MSG_NOT_FOUND_SUFFIX);
                    pending = NUMBERS[1] != 0;
                    return;
                }
                else if (buying)
                {
                    buyFrom(found);
                }
                else
                {
                    sellTo(found);
                }
                // Pause after each trade attempt, whatever its outcome, before the pending flag is
                // reassigned.
                CommandHandler.sleepMillis(500L);
                pending = NUMBERS[1] != 0;
            }
            else
            {
                // idle: hold the saved position
                if (Unit.getInstance().posX != savedX || Unit.getInstance().posY != savedY)
                {
                    // The pause gives the move time to take effect before the next tick compares
                    // the position again.
                    Unit.moveTo(savedX, savedY);
                    CommandHandler.sleepMillis(500L);
                }
                // send the next chat line at most every 5 s
                if (System.currentTimeMillis() - lastChatTime >= 5000L)
                {
                    // An empty name means nothing to announce. lastChatTime then stays unchanged,
                    // so the check repeats on the next tick.
                    String next = ItemRegistry.nextItemName();
                    if (!next.equals(""))
                    {
                        Network.instance().sendChat(next);
                        lastChatTime = System.currentTimeMillis();
                    }
                }
            }
        }
        else
        {
            // Travel to the task's own area and mode; both coordinate arguments come from
            // NUMBERS[3].
            goToArea(super.area, super.mode, NUMBERS[3], NUMBERS[3]);
        }
    }

    /**
     * Anchors the task to the present state: the current area and mode become its work area, the
     * current position becomes the idle spot, the chat timer restarts, and the registry's item
     * cursor is set to NUMBERS[3].
     */
    @Override
    public final void reset()
    {
        super.reset();
        super.area = TileMap.currentArea;
        super.mode = TileMap.currentMode;
        savedX = Unit.getInstance().posX;
        savedY = Unit.getInstance().posY;
        lastChatTime = 0L;
        pending = NUMBERS[1] != 0;
        ItemRegistry.nextIndex = NUMBERS[3];
    }

    /**
     * Gathers the inventory entries for each requested rule while summing a price, then walks to
     * target, requests a trade and places the gathered entries. It waits for the partner's
     * confirmation, checks that they put up at least the price and offered only items with a rule,
     * holds 6 s, and then confirms. Once a stack has been split, every exit except success calls
     * endTrade and waits for resume; once the trade is open, failures also reset it while
     * connected.
     */
    private void sellTo(Unit target)
    {
        // Sized with the same NUMBERS[2] bound that handleCommand applies to the slot count of a
        // request.
        Unit2[] allOfferedSlots = new Unit2[NUMBERS[2]];
        int cursor = NUMBERS[1];
        int price = NUMBERS[1];
        int stackSplit = NUMBERS[1]; // non-zero once a stack was split off for the offer

        if (offerItems != null)
        {
            for (int ni = NUMBERS[1]; ni < offerItems.size(); ni++)
            {
                ItemRule rule = (ItemRule)offerItems.elementAt(ni);
                int ct = ((Integer)offerCounts.elementAt(ni)).intValue();

                // Non-stackable type: each unit is its own inventory entry, so ct matching entries
                // are taken one by one.
                if (!rule.type.stackable)
                {
                    Unit self = Unit.getInstance();
                    int taken = NUMBERS[1];
                    int from = NUMBERS[1];
                    while (taken < ct)
                    {
                        boolean found = false;
                        for (int slot = from; slot < self.inventory.length; ++slot)
                        {
                            if (self.inventory[slot] != null && self.inventory[slot].template.id == rule.type.id)
                            {
                                allOfferedSlots[cursor ++] = self.inventory[slot];
                                found = true;
                                ++taken;
                                // The next search resumes past this match, so the same entry is
                                // never taken twice for one rule.
                                from = slot + 1;
                                break;
                            }
                        }
                        // Fewer matching entries than requested: any stack split already made is
                        // undone before the missing item is reported.
                        if (!found)
                        {
                            if (stackSplit != 0)
                            {
                                Network.instance().endTrade();
                                WaitGate.waitResume();
                            }
                            GameSession.sendMessage(requester, MSG_MISSING_ITEM);
                            return;
                        }
                    }
                }
                else
                {
                    // Stackable type: the server is asked to split ct off the stack, the code
                    // waits for that, and then findSlotAt looks up the new entry by id and ct.
                    Unit2 stack = Unit.findSlotById(rule.type.id);
                    if (stack != null)
                    {
                        Network.instance().offerItem(stack.slotIndex, ct);
                        WaitGate.waitResume();
                        Unit2 split = Unit.findSlotAt(rule.type.id, ct);
                        if (split == null)
                        {
                            if (stackSplit != 0)
                            {
                                Network.instance().endTrade();
                                WaitGate.waitResume();
                            }
                            GameSession.sendMessage(requester, MSG_MISSING_ITEM);
                            return;
                        }
                        allOfferedSlots[cursor ++] = split;
                        // From now on, every failing exit must call endTrade to undo the split.
                        stackSplit = NUMBERS[0];
                    }
                    else
                    {
                        if (stackSplit != 0)
                        {
                            Network.instance().endTrade();
                            WaitGate.waitResume();
                        }
                        GameSession.sendMessage(requester, MSG_MISSING_ITEM);
                        return;
                    }
                }
                // Integer math that multiplies before dividing, so each rule is truncated once.
                // handleCommand only accepts rules with tradeLimit above zero, so this divisor is
                // positive for requests built there. For example, ct 3, unitPrice 10 and
                // tradeLimit 50 add 30*NUMBERS[4]/50.
                price += ct * rule.unitPrice * NUMBERS[4] / rule.tradeLimit;
            }
            // Truncation can bring a small order down to zero; such a total is replaced before the
            // partner is checked against it.
            if (price == 0) price = NUMBERS[0];
        }

        // Reassigned before the partner is contacted, so an earlier interruption does not abort
        // this trade.
        interrupted = NUMBERS[1] != 0;
        // Unreachable partner: the requester is told, and any stack split is undone.
        if (!Unit.tryMoveTo(target.posX, target.posY))
        {
            GameSession.sendMessage(requester, MSG_UNREACHABLE);
            if (stackSplit != 0)
            {
                Network.instance().endTrade();
                WaitGate.waitResume();
                return;
            }
        }
        else
        {
            Network.instance().requestTrade(target.groupId);
            // A false result from waitPause means the partner did not take up the request.
            if (!WaitGate.waitPause())
            {
                if (World.connected)
                {
                    Network.instance().resetTrade();
                    CommandHandler.sleepMillis(1000L);
                }
                if (stackSplit != 0)
                {
                    Network.instance().endTrade();
                    WaitGate.waitResume();
                }
                GameSession.sendMessage(requester, MSG_NO_RESPONSE);
                return;
            }
            World.tradeState().offerTotal = NUMBERS[1];
            World.offerUnits = new Unit2[NUMBERS[2]];
            // Mirrors the gathered entries into World.offerUnits and empties their local inventory
            // slots. An entry whose slotIndex is out of range stays listed but clears nothing.
            for (int n = NUMBERS[1]; n < NUMBERS[2]; ++n)
            {
                World.offerUnits[n] = allOfferedSlots[n];
                if (allOfferedSlots[n] != null)
                {
                    if (allOfferedSlots[n].slotIndex >= 0 && allOfferedSlots[n].slotIndex < Unit.getInstance().inventory.length)
                    {
                        int slot = allOfferedSlots[n].slotIndex;
                        Unit.getInstance().inventory[slot] = null;
                    }
                }
            }
            Network.instance().submitOffer(NUMBERS[1], allOfferedSlots);
            // Handshake: set requestState, then poll confirmState until it matches, with a 20 s
            // deadline from start and an abort on interrupted.
            World.tradeState().requestState = NUMBERS[0];
            long start = System.currentTimeMillis();
            while (World.tradeState().confirmState != NUMBERS[0])
            {
                if (interrupted || System.currentTimeMillis() - start >= 20000L)
                {
                    if (World.connected)
                    {
                        Network.instance().resetTrade();
                        CommandHandler.sleepMillis(1000L);
                    }
                    if (stackSplit != 0)
                    {
                        Network.instance().endTrade();
                        WaitGate.waitResume();
                    }
                    GameSession.sendMessage(requester, MSG_CANCELLED);
                    return;
                }
                CommandHandler.sleepMillis(200L);
            }
            // Both the 6 s hold and the last 20 s deadline are measured from this moment.
            long confirmedAt = System.currentTimeMillis();
            // The partner's value is compared with the price summed above; anything less cancels
            // the trade with nothing given.
            if (World.tradeState().availableValue < price)
            {
                if (World.connected)
                {
                    Network.instance().resetTrade();
                    CommandHandler.sleepMillis(1000L);
                }
                if (stackSplit != 0)
                {
                    Network.instance().endTrade();
                    WaitGate.waitResume();
                }
                GameSession.sendMessage(requester, MSG_UNDERPAID);
                return;
            }
            else
            {
                // only accept items that have a rule
                for (int n = NUMBERS[1]; n < World.inventory.length; ++n)
                {
                    if (World.inventory[n] != null)
                    {
                        // A single entry without a rule cancels the whole trade.
                        ItemRule ir = ItemRegistry.findRuleById(World.inventory[n].template.id);
                        if (ir == null)
                        {
                            if (World.connected)
                            {
                                Network.instance().resetTrade();
                                CommandHandler.sleepMillis(1000L);
                            }
                            if (stackSplit != 0)
                            {
                                Network.instance().endTrade();
                                WaitGate.waitResume();
                            }
                            GameSession.sendMessage(requester, MSG_UNWANTED_ITEM);
                            return;
                        }
                    }
                }
                // Fixed 6 s hold before this side confirms. It can still be aborted through
                // interrupted, but this abort sends no resetTrade.
                while (System.currentTimeMillis() - confirmedAt < 6000L)
                {
                    if (interrupted)
                    {
                        if (stackSplit != 0)
                        {
                            Network.instance().endTrade();
                            WaitGate.waitResume();
                        }
                        GameSession.sendMessage(requester, MSG_CANCELLED);
                        return;
                    }
                    CommandHandler.sleepMillis(200L);
                }
                // Final stage: wait until confirmState reaches at least NUMBERS[5]. The deadline
                // counts from confirmedAt, so the 6 s hold uses part of the 20 s.
                Network.instance().confirmTrade();
                World.tradeState().requestState = NUMBERS[5];
                while (World.tradeState().confirmState < NUMBERS[5])
                {
                    if (interrupted || System.currentTimeMillis() - confirmedAt >= 20000L)
                    {
                        if (World.connected)
                        {
                            Network.instance().resetTrade();
                            CommandHandler.sleepMillis(1000L);
                        }
                        if (stackSplit != 0)
                        {
                            Network.instance().endTrade();
                            WaitGate.waitResume();
                        }
                        GameSession.sendMessage(requester, MSG_CANCELLED);
                        return;
                    }
                    CommandHandler.sleepMillis(200L);
                }
            }
        }
    }

    /**
     * Receives the partner's items and pays for them. Unless requestAccepted says the trade is
     * already open, it walks to target and requests one. Then it waits for the partner's
     * confirmation and sums the offered entries per rule. It rejects any entry without a tradable
     * rule, any rule that would pass its capacity, and any total above the unit's money, before
     * submitting the total and confirming in two stages. No stack is split here, so failures only
     * reset the trade.
     */
    private void buyFrom(Unit target)
    {
        // Never filled: this side places no items, only the money total.
        Unit2[] allOfferedSlots = new Unit2[NUMBERS[2]];
        interrupted = NUMBERS[1] != 0;

        if (requestAccepted)
        {
            // wait up to 10 s for the connection
            long start = System.currentTimeMillis();
            // After 10 s it carries on even while still disconnected.
            while (!World.connected && System.currentTimeMillis() - start < 10000L)
            {
                CommandHandler.sleepMillis(1000L);
            }
        }
        else if (!Unit.tryMoveTo(target.posX, target.posY))
        {
            GameSession.sendMessage(requester, MSG_UNREACHABLE);
            return;
        }
        else
        {
            Network.instance().requestTrade(target.groupId);
            if (!WaitGate.waitPause())
            {
                if (World.connected)
                {
                    Network.instance().resetTrade();
                    CommandHandler.sleepMillis(1000L);
                }
                GameSession.sendMessage(requester, MSG_NO_RESPONSE);
                return;
            }
        }

        long start = System.currentTimeMillis();
        // Waits up to 20 s for the partner's first confirmation, with confirmState equal to
        // NUMBERS[0].
        while (World.tradeState().confirmState != NUMBERS[0])
        {
            if (interrupted || System.currentTimeMillis() - start >= 20000L)
            {
                if (World.connected)
                {
                    Network.instance().resetTrade();
                    CommandHandler.sleepMillis(1000L);
                }
                GameSession.sendMessage(requester, MSG_CANCELLED);
                return;
            }
            CommandHandler.sleepMillis(200L);
        }

        Vector offeredRules = new Vector();
        Vector offeredCounts = new Vector();

        // sum up the offered items per rule
        for (int slot = NUMBERS[1]; slot < World.inventory.length; ++slot)
        {
            if (World.inventory[slot] != null)
            {
                ItemRule ir = ItemRegistry.findRuleById(World.inventory[slot].template.id);
                if (ir == null || !ir.isTradable())
                {
                    if (World.connected)
                    {
                        Network.instance().resetTrade();
                        CommandHandler.sleepMillis(1000L);
                    }
                    GameSession.sendMessage(requester, MSG_BAD_SLOT_PREFIX + slot + MSG_BAD_SLOT_SUFFIX);
                    return;
                }
                // A non-stackable entry counts as NUMBERS[0], and a stackable entry adds its
                // count. For example, two stacks of 5 under one rule sum to 10.
                int count = World.inventory[slot].template.stackable ? World.inventory[slot].count : NUMBERS[0];
                if (offeredRules.contains(ir))
                {
                    int index = offeredRules.indexOf(ir);
                    offeredCounts.setElementAt(((Integer)offeredCounts.elementAt(index)).intValue() + count, index);
                }
                else
                {
                    offeredRules.addElement(ir);
                    offeredCounts.addElement(count);
                }
            }
        }

        // Partner offered nothing at all.
        if (offeredRules.size() == 0)
        {
            if (World.connected)
            {
                Network.instance().resetTrade();
                CommandHandler.sleepMillis(1000L);
            }
            GameSession.sendMessage(requester, MSG_EMPTY_TRADE);
            return;
        }

        int total = NUMBERS[1];
        for (int n = NUMBERS[1]; n < offeredRules.size(); ++n)
        {
            ItemRule rule = (ItemRule)offeredRules.elementAt(n);
            int count = ((Integer)offeredCounts.elementAt(n)).intValue();
            // Refuses when what the unit already holds plus the offer would exceed the rule's
            // capacity. For example, 8 held with capacity 10 refuses an offer of 3.
            if (Unit.countItemsOfType(rule.type.id) + count > rule.capacity)
            {
                if (World.connected)
                {
                    Network.instance().resetTrade();
                    CommandHandler.sleepMillis(1000L);
                }
                GameSession.sendMessage(requester, "<" + rule.type.displayName + MSG_OVER_CAPACITY);
                return;
            }
            // Same multiply-then-divide as the sell price, but using the weight fields. For
            // example, count 4, unitWeight 25 and weightDivisor 10 add 100*NUMBERS[4]/10.
            total += count * rule.unitWeight * NUMBERS[4] / rule.weightDivisor;
        }

        // Unit cannot pay: the trade is reset without the one-second pause used by the other
        // exits.
        if (total > Unit.getInstance().money)
        {
            if (World.connected) Network.instance().resetTrade();
            GameSession.sendMessage(requester, MSG_NO_MONEY);
            return;
        }

        // The total is published in the trade state and sent with the empty slot array.
        World.tradeState().offerTotal = total;
        World.offerUnits = allOfferedSlots;
        Network.instance().submitOffer(total, allOfferedSlots);
        World.tradeState().requestState = NUMBERS[0];
        long offeredAt = System.currentTimeMillis();
        // Fixed 5 s hold after offering. It can be aborted, but this abort sends no resetTrade.
        while (System.currentTimeMillis() - offeredAt < 5000L)
        {
            if (interrupted)
            {
                GameSession.sendMessage(requester, MSG_CANCELLED);
                return;
            }
            CommandHandler.sleepMillis(200L);
        }

        // Final stage, whose 20 s deadline counts from offeredAt, so the 5 s hold is part of it.
        Network.instance().confirmTrade();
        World.tradeState().requestState = NUMBERS[5];
        while (World.tradeState().confirmState < NUMBERS[5])
        {
            if (interrupted || System.currentTimeMillis() - offeredAt >= 20000L)
            {
                if (World.connected)
                {
                    Network.instance().resetTrade();
                    CommandHandler.sleepMillis(1000L);
                }
                GameSession.sendMessage(requester, MSG_CANCELLED);
                return;
            }
            CommandHandler.sleepMillis(200L);
        }
    }

    /**
     * Parses a chat line from senderName. Two command words take item/count pairs in opposite
     * orders, another queues a trade without items, the buy word queues a purchase while the
     * registry is open, and anything else gets help, the item list and the rules. Accepting a
     * command only sets fields; tick carries the trade out later.
     */
    public final void handleCommand(String senderName, String message)
    {
        String[] tokens = GameSession.splitString(message, " ");
        // Commands are dropped while a trade is queued; the busy reply is sent only when not
        // connected.
        if (pending)
        {
            if (!World.connected)
            {
                GameSession.sendMessage(senderName, MSG_BUSY);
            }
            return;
        }
        // Only the token is lower-cased before the comparison.
        if (tokens[NUMBERS[1]].toLowerCase().equals(CMD_NAME_COUNT))
        {
            // pairs of item name and count
            Vector itemRules = new Vector();
            Vector counts = new Vector();
            int slotsUsed = NUMBERS[1];
            int idx = NUMBERS[0];
            // Pairs start at tokens[NUMBERS[0]]. The bound keeps idx + NUMBERS[0] inside the
            // array, so a trailing name without a count is ignored.
            while (idx < tokens.length - NUMBERS[0])
            {
                String itemName = tokens[idx];
                String countStr = tokens[idx + NUMBERS[0]];
                ItemRule ir = ItemRegistry.findRule(itemName);
                // A name with no rule, or with a non-positive tradeLimit, is reported as unknown,
                // and parsing moves on to the next pair.
                if (ir != null && ir.tradeLimit > 0)
                {
                    // Refused while the unit holds no more than maxOwned of the type. For example,
                    // with maxOwned 2, holding 2 is refused and holding 3 passes.
                    if (ir.tradeLimit > 0 && Unit.countItemsOfType(ir.type.id) <= ir.maxOwned)
                    {
                        GameSession.sendMessage(senderName, "<" + itemName + MSG_LOW_STOCK);
                    }
                    else
                    {
                        int amount;
                        try
                        {
                            amount = Integer.parseInt(countStr);
                        }
                        catch (Exception e)
                        {
                            GameSession.sendMessage(senderName, "<" + itemName + MSG_BAD_NUMBER);
                            idx += 2;
                            // continue skips the shared idx += 2 at the loop's end, so it must
                            // advance idx itself.
                            continue;
                        }
                        if (amount <= 0)
                        {
                            GameSession.sendMessage(senderName, "<" + itemName + MSG_BAD_NUMBER);
                            idx += 2;
                            continue;
                        }
                        int available = ir.availableStock();
                        if (available < amount)
                        {
                            GameSession.sendMessage(senderName, "<" + itemName + MSG_NOT_ENOUGH);
                        }
                        else
                        {
                            // a stack takes one trade slot
                            int slots = ir.type.stackable ? NUMBERS[0] : amount;
                            // Going over the slot limit ends parsing: this pair and all later ones
                            // are dropped, while the pairs already accepted are kept.
                            if (slotsUsed + slots > NUMBERS[2])
                            {
                                GameSession.sendMessage(senderName, "<" + itemName + MSG_TOO_MANY);
                                break;
                            }
                            slotsUsed += slots;
                            itemRules.addElement(ir);
                            counts.addElement(amount);
                        }
                    }
                }
                else
                {
                    GameSession.sendMessage(senderName, "<" + itemName + MSG_UNKNOWN_ITEM);
                }
                idx += 2;
            }
            // The request is rejected only when no pair survived; partial requests go ahead with
            // the accepted pairs.
            if (itemRules.size() == 0)
            {
                GameSession.sendMessage(senderName, MSG_NOTHING_VALID);
                return;
            }
            // Commits the request for tick; requestAccepted keeps whatever value it had.
            requester = senderName;
            buying = NUMBERS[1] != 0;
            offerItems = itemRules;
            offerCounts = counts;
            pending = NUMBERS[0] != 0;
        }
        else if (tokens[NUMBERS[1]].toLowerCase().equals(CMD_COUNT_NAME))
        {
            // pairs of count and item name
            Vector itemRules = new Vector();
            // Same checks, replies and slot limit as the name-count branch, with count and name
            // swapped within each pair.
            Vector counts = new Vector();
            int slotsUsed = NUMBERS[1];
            int idx = NUMBERS[0];
            while (idx < tokens.length - NUMBERS[0])
            {
                String countStr = tokens[idx];
                String itemName = tokens[idx + NUMBERS[0]];
                ItemRule ir = ItemRegistry.findRule(itemName);
                if (ir != null && ir.tradeLimit > 0)
                {
                    if (ir.tradeLimit > 0 && Unit.countItemsOfType(ir.type.id) <= ir.maxOwned)
                    {
                        GameSession.sendMessage(senderName, "<" + itemName + MSG_LOW_STOCK);
                    }
                    else
                    {
                        int amount;
                        try
                        {
                            amount = Integer.parseInt(countStr);
                        }
                        catch (Exception e)
                        {
                            GameSession.sendMessage(senderName, "<" + itemName + MSG_BAD_NUMBER);
                            idx += 2;
                            continue;
                        }
                        if (amount <= 0)
                        {
                            GameSession.sendMessage(senderName, "<" + itemName + MSG_BAD_NUMBER);
                            idx += 2;
                            continue;
                        }
                        int available = ir.availableStock();
                        if (available < amount)
                        {
                            GameSession.sendMessage(senderName, "<" + itemName + MSG_NOT_ENOUGH);
                        }
                        else
                        {
                            int slots = ir.type.stackable ? NUMBERS[0] : amount;
                            if (slotsUsed + slots > NUMBERS[2])
                            {
                                GameSession.sendMessage(senderName, "<" + itemName + MSG_TOO_MANY);
                                break;
                            }
                            slotsUsed += slots;
                            itemRules.addElement(ir);
                            counts.addElement(amount);
                        }
                    }
                }
                else
                {
                    GameSession.sendMessage(senderName, "<" + itemName + MSG_UNKNOWN_ITEM);
                }
                idx += 2;
            }
            if (itemRules.size() == 0)
            {
                GameSession.sendMessage(senderName, MSG_NOTHING_VALID);
                return;
            }
            requester = senderName;
            buying = NUMBERS[1] != 0;
            offerItems = itemRules;
            offerCounts = counts;
            pending = NUMBERS[0] != 0;
        }
        else if (tokens[NUMBERS[1]].toLowerCase().equals(CMD_EMPTY_OFFER))
        {
            // trade without offering items
            requester = senderName;
            // With offerItems null, sellTo gathers no items and its price stays at NUMBERS[1].
            buying = NUMBERS[1] != 0;
            offerItems = null;
            offerCounts = null;
            pending = NUMBERS[0] != 0;
        }
        else if (tokens[NUMBERS[1]].toLowerCase().equals(CMD_BUY))
        {
            // Refused while the registry reports closed. requestAccepted from NUMBERS[1] decides
            // whether buyFrom walks to the partner and requests the trade itself.
            if (!ItemRegistry.isOpen())
            {
                GameSession.sendMessage(senderName, MSG_CLOSED);
                return;
            }
            requester = senderName;
            buying = NUMBERS[0] != 0;
            requestAccepted = NUMBERS[1] != 0;
            offerItems = null;
            offerCounts = null;
            pending = NUMBERS[0] != 0;
        }
        else
        {
            // Help output: two lines, then the registry's item list and its rules, each followed
            // by the separator.
            GameSession.sendMessage(senderName, HELP_LINE_1);
            GameSession.sendMessage(senderName, HELP_LINE_2);
            ItemRegistry.showItemList(senderName);
            GameSession.sendMessage(senderName, HELP_SEPARATOR);
            ItemRegistry.showRules(senderName);
            GameSession.sendMessage(senderName, HELP_SEPARATOR);
        }
    }

    /**
     * Handles a trade opened by the partner. When the registry is closed it cancels that trade and
     * replies. Otherwise it accepts via slotIndex, then sets buying and requestAccepted from
     * NUMBERS[0] and queues the trade. Unlike handleCommand, it overwrites the fields even while
     * another trade is pending.
     */
    public final void acceptOffer(String requester, int slotIndex)
    {
        if (!ItemRegistry.isOpen())
        {
            Network.instance().cancelTrade();
            GameSession.sendMessage(requester, MSG_CLOSED);
            return;
        }
        Network.instance().acceptTrade(slotIndex);
        this.requester = requester;
        buying = NUMBERS[0] != 0;
        requestAccepted = NUMBERS[0] != 0;
        offerItems = null;
        offerCounts = null;
        pending = NUMBERS[0] != 0;
    }

    /**
     * Returns the task name that initStrings assigned to NAME.
     */
    @Override
    public final String toString()
    {
        return NAME;
    }
}
