/*
 * Runs a chat-driven trading task. parseOfferArgs and acceptOffer record a recipient, a mode and
 * optional item lists, then set pending; the next update finds that actor by label and runs either
 * executeTrade, which hands over prepared inventory items, or executeDirectTrade, which prices
 * what the other side puts up. Both trade paths poll World.getSession() every 200 ms, wait a fixed
 * hold, confirm, poll again, and send a chat message and return on abortRequested or timeout. When
 * nothing is pending, update steers back to the anchor taken in enter and broadcasts OfferRegistry
 * messages at most every 5 s.
 */
package game2;

public final class TradeOfferTask extends Task {
    /**
     * Chat name that receives every status message; update also matches it against actor labels to
     * find the trade target.
     */
    private String recipientName;
    /**
     * Parallel to offerCounts: entry i of offerCounts is the Integer quantity for the RMS at entry
     * i here. Null means no prepared items.
     */
    private ObjectList offerItems;
    private ObjectList offerCounts;
    /**
     * Set by parseOfferArgs or acceptOffer and cleared by update after a trade attempt or a failed
     * target search; while set, parseOfferArgs ignores new commands.
     */
    private boolean pending = false;
    /**
     * Position captured in enter; update scrolls back to it whenever no trade is pending.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Time of the last broadcast; enter zeroes it so the first idle update may send at once.
     */
    private long lastSaveTime;

    /**
     * Chooses executeDirectTrade instead of executeTrade in update.
     */
    private boolean quantityMode = false;
    /**
     * Only read by executeDirectTrade: when set, the walk and trade request are skipped and the
     * method just waits for World.online.
     */
    private boolean directMode = false;

    /**
     * Collects inventory cells for each prepared item and sums a minimum expected value, then
     * opens a trade, places the cells, waits for the other side and checks its value and items
     * before confirming. Once a stackable item has been split off, every later failure sends
     * sendDecline before returning.
     */
    private void executeTrade(Actor target) {
        // Sized by constantTable[2], the same bound parseOfferArgs uses to cap usedCells, which
        // keeps cellIndex inside this array for lists built there.
        Slot[] cells = new Slot[constantTable[2]];
        int cellIndex = constantTable[1];
        int offerTotal = constantTable[1];
        // set once a stackable item was split off and must be put back on failure
        int stackOffered = constantTable[1];

        if (offerItems != null) {
            for (int i = constantTable[1]; i < offerItems.size(); i++) {
                RMS slot = (RMS) offerItems.elementAt(i);
                int qty = ((Integer) offerCounts.elementAt(i)).intValue();
                // A stackable item takes one cell: the quantity is offered from its cell, and
                // after the server update the cell is looked up again by id and quantity; the
                // second lookup's result is what gets placed.
                if (slot.item.stackable) {
                    Slot cell = Actor.findCellById(slot.item.id);
                    // A missing cell ends the whole trade, not just this item.
                    if (cell == null) { if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); } ChatUtil.sendMessage(recipientName, msgItemMissing); return; }
                    Client.get().sendOfferItem(cell.inventoryIndex, qty);
                    WaitGate.awaitUpdate();
                    cell = Actor.findCell(slot.item.id, qty);
                    if (cell == null) { if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); } ChatUtil.sendMessage(recipientName, msgItemMissing); return; }
                    cells[cellIndex++] = cell;
                    stackOffered = constantTable[0];
                } else {
                    // Non-stackable items take one cell per unit: actor.slots is scanned from the
                    // start, collecting matching cells until qty are found, and running past the
                    // end aborts.
                    Actor actor = Actor.getInstance();
                    int found = constantTable[1];
                    for (int j = constantTable[1]; found < qty; j++) {
                        if (j >= actor.slots.length) { if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); } ChatUtil.sendMessage(recipientName, msgItemMissing); return; }
                        if (actor.slots[j] != null && actor.slots[j].item.id == slot.item.id) { cells[cellIndex++] = actor.slots[j]; found++; }
                    }
                }
                // Multiplies before dividing, so truncation happens once per entry: qty 3, price
                // 10, remaining 5 gives 30 × constantTable[4] / 5, i.e. 6 × constantTable[4].
                offerTotal += (qty * slot.price * constantTable[4]) / slot.remaining;
            }
            if (offerTotal == 0) offerTotal = constantTable[0];
        }

        // abortRequested is static and public; it is reset here so an abort left over from an
        // earlier trade does not end this one, and the waiting loops below poll it.
        abortRequested = constantTable[1] != 0;
        if (!Actor.moveToPosition(target.posX, target.posY)) {
            ChatUtil.sendMessage(recipientName, msgNotReachable);
            if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
            return;
        }
        Client.get().sendTradeRequest(target.entityId);
        // If the trade window does not open, sendStop is sent only while online, with a 1 s pause
        // before any decline.
        if (!WaitGate.awaitTradeWindow()) {
            if (World.online) {
                Client.get().sendStop();
                Delay.sleepMillis(1000L);
            }
            if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
            ChatUtil.sendMessage(recipientName, msgTradeFailed);
            return;
        }

        // Clears the session total, installs the gathered cells as World.offerSlots and nulls
        // their local inventory entries by index, skipping cells whose index is out of range.
        World.getSession().offerTotal = constantTable[1];
        World.offerSlots = new Slot[constantTable[2]];
        for (int slotNum = constantTable[1]; slotNum < constantTable[2]; ++slotNum) {
            World.offerSlots[slotNum] = cells[slotNum];
            if (cells[slotNum] != null && cells[slotNum].inventoryIndex >= 0 && cells[slotNum].inventoryIndex < Actor.getInstance().slots.length) {
                int index = cells[slotNum].inventoryIndex;
                Actor.getInstance().slots[index] = null;
            }
        }
        Client.get().sendOfferList(constantTable[1], cells);
        World.getSession().phase = constantTable[0];
        long t0 = System.currentTimeMillis();
        // Polls every 200 ms until the session result equals constantTable[0], giving up after 20
        // s from t0.
        while (World.getSession().result != constantTable[0]) {
            if (abortRequested || System.currentTimeMillis() - t0 >= 20000L) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
                ChatUtil.sendMessage(recipientName, msgTimeout);
                return;
            }
            Delay.sleepMillis(200L);
        }

        // Both the 6 s hold and the 20 s confirm window below are measured from this moment.
        long t1 = System.currentTimeMillis();
        // The other side's ownedValue must reach offerTotal; anything smaller cancels the trade.
        if (World.getSession().ownedValue < offerTotal) {
            if (World.online) {
                Client.get().sendStop();
                Delay.sleepMillis(1000L);
            }
            if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
            ChatUtil.sendMessage(recipientName, msgInsufficientSpace);
            return;
        }

        // Every non-null entry in tradeSlots must have an OfferRegistry entry; a single unknown
        // item cancels the trade.
        for (int i = constantTable[1]; i < World.tradeSlots.length; ++i) {
            if (World.tradeSlots[i] != null && OfferRegistry.find(World.tradeSlots[i].item.id) == null) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
                ChatUtil.sendMessage(recipientName, msgMissingSource);
                return;
            }
        }

        // Fixed 6 s hold before confirming; only abortRequested can end it early.
        while (System.currentTimeMillis() - t1 < 6000L) {
            if (abortRequested) {
                if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
                ChatUtil.sendMessage(recipientName, msgTimeout);
                return;
            }
            Delay.sleepMillis(200L);
        }

        Client.get().sendConfirm();
        World.getSession().phase = constantTable[5];
        // Waits for result to reach at least constantTable[5]; the 20 s limit counts from t1, so
        // the 6 s hold is part of it and about 14 s remain after confirming.
        while (World.getSession().result < constantTable[5]) {
            if (abortRequested || System.currentTimeMillis() - t1 >= 20000L) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                if (stackOffered != 0) { Client.get().sendDecline(); WaitGate.awaitUpdate(); }
                ChatUtil.sendMessage(recipientName, msgTimeout);
                return;
            }
            Delay.sleepMillis(200L);
        }
    }

    /**
     * Prices whatever the other side placed in tradeSlots, merging entries by RMS, checking hold
     * limits and carryCapacity, then sends the price with empty cells, holds 5 s and confirms.
     * Nothing is split off here, so no path sends sendDecline.
     */
    private void executeDirectTrade(Actor target) {
        Slot[] cells = new Slot[constantTable[2]];
        abortRequested = constantTable[1] != 0;

        // acceptOffer sets directMode after its sendAccept, so this branch makes no walk or trade
        // request and only waits up to 10 s, in 1 s steps, for World.online.
        if (directMode) {
            long t0 = System.currentTimeMillis();
            while (!World.online && System.currentTimeMillis() - t0 < 10000L) Delay.sleepMillis(1000L);
        } else {
            if (!Actor.moveToPosition(target.posX, target.posY)) {
                ChatUtil.sendMessage(recipientName, msgNotReachable);
                return;
            }
            Client.get().sendTradeRequest(target.entityId);
            if (!WaitGate.awaitTradeWindow()) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                ChatUtil.sendMessage(recipientName, msgTradeFailed);
                return;
            }
        }

        long t0 = System.currentTimeMillis();
        while (World.getSession().result != constantTable[0]) {
            if (abortRequested || System.currentTimeMillis() - t0 >= 20000L) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                ChatUtil.sendMessage(recipientName, msgTimeout);
                return;
            }
            Delay.sleepMillis(200L);
        }

        // Parallel lists as with offerItems and offerCounts; slots holding the same RMS merge, so
        // counts 5 and 3 become one entry of 8.
        ObjectList batchItems = new ObjectList();
        ObjectList batchQty = new ObjectList();
        for (int i = constantTable[1]; i < World.tradeSlots.length; ++i) {
            if (World.tradeSlots[i] == null) continue;
            RMS slot = OfferRegistry.find(World.tradeSlots[i].item.id);
            // An unknown or non-offerable item stops the trade with a message naming its slot
            // index i.
            if (slot == null || !slot.isOfferable()) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                ChatUtil.sendMessage(recipientName, msgSlotPrefix + i + msgSlotSuffix);
                return;
            }
            // Stackable slots contribute their count; each non-stackable slot contributes
            // constantTable[0].
            int qty = World.tradeSlots[i].item.stackable ? World.tradeSlots[i].count : constantTable[0];
            if (batchItems.contains(slot)) {
                int idx = batchItems.indexOf(slot);
                batchQty.setElementAt(((Integer) batchQty.elementAt(idx)).intValue() + qty, idx);
            } else {
                batchItems.addElement(slot);
                batchQty.addElement(qty);
            }
        }

        if (batchItems.size() == 0) {
            if (World.online) {
                Client.get().sendStop();
                Delay.sleepMillis(1000L);
            }
            ChatUtil.sendMessage(recipientName, msgNothingOffered);
            return;
        }

        int price = constantTable[1];
        for (int i = constantTable[1]; i < batchItems.size(); ++i) {
            RMS slot = (RMS) batchItems.elementAt(i);
            int qty = ((Integer) batchQty.elementAt(i)).intValue();
            // Refuses when the actor would exceed maxHeld: held 90 plus qty 20 is 110, above a
            // maxHeld of 100.
            int held = Actor.countByType(slot.item.id);
            if (held + qty > slot.maxHeld) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                ChatUtil.sendMessage(recipientName, "<" + slot.item.name + msgOverHoldLimit);
                return;
            }
            // Same truncating formula as executeTrade, but using basePrice and baseSize.
            price += (qty * slot.basePrice * constantTable[4]) / slot.baseSize;
        }

        // A price above carryCapacity cancels; unlike the other exits, sendStop here has no 1 s
        // pause.
        if (price > Actor.getInstance().carryCapacity) {
            if (World.online) Client.get().sendStop();
            ChatUtil.sendMessage(recipientName, msgBankFull);
            return;
        }

        World.getSession().offerTotal = price;
        // cells is never filled in this method, so the offer list carries only the price.
        World.offerSlots = cells;
        Client.get().sendOfferList(price, cells);
        World.getSession().phase = constantTable[0];

        long t1 = System.currentTimeMillis();
        // 5 s hold; t1 also starts the 20 s confirm window, leaving about 15 s after confirming.
        while (System.currentTimeMillis() - t1 < 5000L) {
            if (abortRequested) {
                ChatUtil.sendMessage(recipientName, msgTimeout);
                return;
            }
            Delay.sleepMillis(200L);
        }

        Client.get().sendConfirm();
        World.getSession().phase = constantTable[5];
        while (World.getSession().result < constantTable[5]) {
            if (abortRequested || System.currentTimeMillis() - t1 >= 20000L) {
                if (World.online) {
                    Client.get().sendStop();
                    Delay.sleepMillis(1000L);
                }
                ChatUtil.sendMessage(recipientName, msgTimeout);
                return;
            }
            Delay.sleepMillis(200L);
        }
    }

    /**
     * Dispatches on the lower-cased first word against four decoded keywords: two parse name and
     * amount pairs in opposite orders, two queue a trade with no items, and anything else prints
     * usage and registry listings.
     */
    public final void parseOfferArgs(String player, String message) {
        String[] args = ChatUtil.split(message, " ");

        // While a trade is pending, a message only gets a reply when the world is offline.
        if (pending) {
            if (!World.online) { ChatUtil.sendMessage(player, msgNotInGame); return; }
            return;
        }

        // arguments come as "name amount" pairs
        if (args[constantTable[1]].toLowerCase().equals(keywordOffer)) {
            ObjectList items = new ObjectList();
            ObjectList quantities = new ObjectList();
            int usedCells = constantTable[1];
            // The bound keeps args[i + constantTable[0]] inside the array for every pair read.
            for (int i = constantTable[0]; i < args.length - constantTable[0]; i += 2) {
                String itemName = args[i];
                String qtyStr = args[i + constantTable[0]];
                RMS slot = OfferRegistry.find(itemName);
                // A rejected pair is reported and skipped; only the capacity check below stops the
                // loop, keeping pairs already accepted.
                if (slot == null || slot.remaining <= 0) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgUnknownName);
                    continue;
                }
                // Refuses the item while the actor's count of it is at or below holdLimit.
                if (slot.remaining > 0 && Actor.countByType(slot.item.id) <= slot.holdLimit) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgLocked);
                    continue;
                }
                int requested;
                try {
                    requested = Integer.parseInt(qtyStr);
                } catch (Exception e) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgBadAmount);
                    continue;
                }
                if (requested <= 0) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgBadAmount);
                    continue;
                }
                if (slot.availableCount() < requested) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgNotEnoughAvailable);
                    continue;
                }
                // Cells used: a stackable item takes constantTable[0], a non-stackable one per
                // unit, so with usedCells 10 a request for 5 non-stackable units makes 15,
                // compared with constantTable[2].
                int cost = slot.item.stackable ? constantTable[0] : requested;
                if (usedCells + cost > constantTable[2]) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgCapacityExceeded);
                    break;
                }
                usedCells += cost;
                items.addElement(slot);
                quantities.addElement(requested);
            }
            // State is replaced only when at least one pair survived; otherwise nothing is queued.
            if (items.size() == 0) {
                ChatUtil.sendMessage(player, msgNoItems);
                return;
            }
            recipientName = player;
            quantityMode = constantTable[1] != 0;
            offerItems = items;
            offerCounts = quantities;
            pending = constantTable[0] != 0;
            return;
        }

        // arguments come as "amount name" pairs
        if (args[constantTable[1]].toLowerCase().equals(keywordAdd)) {
            // Same checks as the branch above, but each pair gives the amount before the name.
            ObjectList items = new ObjectList();
            ObjectList quantities = new ObjectList();
            int usedCells = constantTable[1];
            for (int i = constantTable[0]; i < args.length - constantTable[0]; i += 2) {
                String qtyStr = args[i];
                String itemName = args[i + constantTable[0]];
                RMS slot = OfferRegistry.find(itemName);
                if (slot == null || slot.remaining <= 0) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgUnknownName);
                    continue;
                }
                if (slot.remaining > 0 && Actor.countByType(slot.item.id) <= slot.holdLimit) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgLocked);
                    continue;
                }
                int requested;
                try {
                    requested = Integer.parseInt(qtyStr);
                } catch (Exception e) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgBadAmount);
                    continue;
                }
                if (requested <= 0) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgBadAmount);
                    continue;
                }
                if (slot.availableCount() < requested) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgNotEnoughAvailable);
                    continue;
                }
                int cost = slot.item.stackable ? constantTable[0] : requested;
                if (usedCells + cost > constantTable[2]) {
                    ChatUtil.sendMessage(player, "<" + itemName + msgCapacityExceeded);
                    break;
                }
                usedCells += cost;
                items.addElement(slot);
                quantities.addElement(requested);
            }
            if (items.size() == 0) {
                ChatUtil.sendMessage(player, msgNoItems);
                return;
            }
            recipientName = player;
            quantityMode = constantTable[1] != 0;
            offerItems = items;
            offerCounts = quantities;
            pending = constantTable[0] != 0;
            return;
        }

        // Queues a trade with null item lists, so executeTrade skips item gathering and goes
        // straight to opening the trade.
        if (args[constantTable[1]].toLowerCase().equals(keywordClear)) {
            recipientName = player;
            quantityMode = constantTable[1] != 0;
            offerItems = null;
            offerCounts = null;
            pending = constantTable[0] != 0;
            return;
        }

        // Needs OfferRegistry.isOpen(); clears directMode so executeDirectTrade walks to the
        // player and requests the trade itself.
        if (args[constantTable[1]].toLowerCase().equals(keywordClaim)) {
            if (!OfferRegistry.isOpen()) {
                ChatUtil.sendMessage(player, msgNoPermission);
                return;
            }
            recipientName = player;
            quantityMode = constantTable[0] != 0;
            directMode = constantTable[1] != 0;
            offerItems = null;
            offerCounts = null;
            pending = constantTable[0] != 0;
            return;
        }

        ChatUtil.sendMessage(player, msgUsage);
        ChatUtil.sendMessage(player, msgHelp);
        OfferRegistry.showSlots(player);
        ChatUtil.sendMessage(player, msgSeparator);
        OfferRegistry.showOffers(player);
        ChatUtil.sendMessage(player, msgSeparator);
    }

    /**
     * Answers an incoming request: when the registry is closed it cancels and replies, otherwise
     * it accepts by playerId and queues a direct trade that skips the walk and request.
     */
    public final void acceptOffer(String player, int playerId) {
        if (!OfferRegistry.isOpen()) {
            Client.get().sendCancel();
            ChatUtil.sendMessage(player, msgNoPermission);
            return;
        }
        Client.get().sendAccept(playerId);
        recipientName = player;
        quantityMode = constantTable[0] != 0;
        directMode = constantTable[0] != 0;
        offerItems = null;
        offerCounts = null;
        pending = constantTable[0] != 0;
    }

    @Override
    public final void update() {
        // While halted, calls setHalted with a table entry and returns without other work.
        if (Task.isHalted()) { Task.setHalted(constantTable[0] != 0); return; }
        // Until kind and state match Config, each update only travels; trade and idle work wait
        // for a later update.
        if (super.kind != Config.cellKind || super.state != Config.gameState) {
            travelTo(super.kind, super.state, constantTable[3], constantTable[3]);
            return;
        }
        if (pending) {
            String name = recipientName;
            Actor target = null;
            // The target is the first actor whose label equals the recipient name.
            for (int i = constantTable[1]; i < World.actors.size(); i++) {
                Actor candidate = (Actor) World.actors.elementAt(i);
                if (candidate.label.equals(name)) { target = candidate; break; }
            }
            // Without a target the request is dropped: the player is told the area label and
            // state, and pending is cleared.
            if (target == null) {
                if (recipientName != null) {
                    ChatUtil.sendMessage(recipientName, msgNotFoundPrefix + Config.menuLabels[Config.cellKind] + msgWithSpace + Config.gameState + msgNotFoundSuffix);
                }
                pending = constantTable[1] != 0;
                return;
            }
            if (quantityMode) executeDirectTrade(target);
            else executeTrade(target);
            // pending is cleared only after the trade method returns and a 500 ms pause, so
            // commands arriving during a trade are ignored.
            Delay.sleepMillis(500L);
            pending = constantTable[1] != 0;
            return;
        }
        if (Actor.getInstance().posX != anchorX || Actor.getInstance().posY != anchorY) {
            Actor.scrollTo(anchorX, anchorY);
            Delay.sleepMillis(500L);
        }
        // lastSaveTime moves only when a non-empty message was sent, so an empty result is asked
        // for again on the next update.
        if (System.currentTimeMillis() - lastSaveTime >= 5000L) {
            String msg = OfferRegistry.nextMessage();
            if (!msg.equals("")) {
                Client.get().sendChat(msg);
                lastSaveTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void enter() {
        super.enter();
        // Taking kind and state from Config makes update's travel check pass right after enter.
        super.kind = Config.cellKind;
        super.state = Config.gameState;
        anchorX = Actor.getInstance().posX;
        anchorY = Actor.getInstance().posY;
        lastSaveTime = 0;
        pending = constantTable[1] != 0;
        OfferRegistry.offerState = constantTable[3];
    }

    @Override
    public final String toString() { return msgLabel; }

    // payload bytes followed by a two-byte checksum of the decoded text
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] data = new byte[length];
        byte[] key = { 108, -29, 26, 66, 95, -63, -18, 60, 42, 105, -16, -24, -27, 3, 0, -74 };
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with a position term (i × 13) and one key byte, then a second key
            // byte is subtracted, all modulo 256.
            data[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling base-31 sum of the decoded bytes modulo 65536: bytes 1 and 2 give 1 × 31 + 2
            // = 33.
            checksum = checksum * 31 + (data[i] & 255) & 65535;
        }
        // Compared with the last two input bytes read big-endian; a mismatch returns an empty
        // string, as does a UTF-8 decoding failure.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Filled by initNumbers; every index and count in this class is read from it, so the static
     * initializer must have finished before any method runs.
     */
    private static int[] constantTable;
    private static String numberTableEncoded;
    private static String msgNoPermission;
    private static String msgNothingOffered;
    private static String msgBadAmount;
    private static String msgUnknownName;
    private static String msgNoItems;
    private static String msgLocked;
    private static String msgCapacityExceeded;
    private static String msgNotEnoughAvailable;
    private static String msgUsage;
    private static String msgHelp;
    private static String msgNotInGame;
    private static String msgSeparator;
    private static String msgNotReachable;
    private static String msgTradeFailed;
    private static String msgSlotPrefix;
    private static String msgOverHoldLimit;
    private static String msgBankFull;
    private static String msgNotFoundPrefix;
    private static String msgNotFoundSuffix;

    private static String msgWithSpace;
    private static String msgInsufficientSpace;
    private static String msgItemMissing;
    private static String msgMissingSource;
    private static String msgTimeout;

    private static String msgSlotSuffix;
    /**
     * Shared by all instances; the waiting loops in both trade methods poll it to end early.
     */
    public static boolean abortRequested = false;
    private static String keywordOffer;
    private static String keywordAdd;
    private static String keywordClear;
    private static String keywordClaim;
    private static String msgLabel;

    // every four characters of the decoded string form one int
    private static void initNumbers() {
        String encoded = numberTableEncoded;
        int count = encoded.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing of four chars: codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constantTable[i] = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        msgNoPermission = decodeString(new byte[] {});
        msgNotInGame = decodeString(new byte[] { -22, 90, 83, -82, 79, -121, 67, -89, 19, -91, -76, -21, -23, 77, -52, 103, 93, 102, 51, 101, -14, -125, -108, -47, -102, -120, 108, -99, -59, -99, -4, 37, 55, 94, -36, 71, 64, 109, -68, -50, -86, -71, 20, 21, 76, 106, -11, 17, 20, 9, -31, -33, -48, 118, 114, 99, -9, 118, -52, -62, -104, -68, -98, 0, -38, 27, 2, -5, 95, -33, -34 });
        keywordOffer = decodeString(new byte[] {});
        msgLocked = decodeString(new byte[] {});
        msgBadAmount = decodeString(new byte[] {});
        msgNotEnoughAvailable = decodeString(new byte[] {});
        msgCapacityExceeded = decodeString(new byte[] { -50, -85, 2, -16, 114, 78, 23, 6, 90, 37, 64, 104, -13, -61, 87, 92, 111, -23, -35, 52, 106, 16, 19, -26, -86, -42, 88, 122, 10, 90, 52, -31, -60, -3, 99, 64, 29, 42, -68, -8, 126, 35, -42, 21, 77, 8, -114, 0 });
        msgUnknownName = decodeString(new byte[] {});
        msgNoItems = decodeString(new byte[] {});
        keywordAdd = decodeString(new byte[] {});
        keywordClear = decodeString(new byte[] {});
        keywordClaim = decodeString(new byte[] {});
        msgUsage = decodeString(new byte[] {});
        msgHelp = decodeString(new byte[] {});
        msgSeparator = decodeString(new byte[] {});
        msgNotReachable = decodeString(new byte[] {});
        msgTradeFailed = decodeString(new byte[] {});
        msgTimeout = decodeString(new byte[] {});
        msgSlotPrefix = decodeString(new byte[] {});
        msgSlotSuffix = decodeString(new byte[] {});
        msgNothingOffered = decodeString(new byte[] {});
        msgOverHoldLimit = decodeString(new byte[] { -50, -72, 2, -15, -126, -128, 67, 4, 59, 67, 122, -21, -25, 111, -42, 2, 30, 121, -122, -40, -78, 30, 124, 105, 53, -91, 43, 102, 0, 90, 36, -31, -60, -41, -47, -113, -82, 57, -94, -34, -86, -79 });
        msgBankFull = decodeString(new byte[] {});
        msgItemMissing = decodeString(new byte[] {});
        msgInsufficientSpace = decodeString(new byte[] {});
        msgMissingSource = decodeString(new byte[] {});
        msgNotFoundPrefix = decodeString(new byte[] {});
        msgWithSpace = decodeString(new byte[] {});
        msgNotFoundSuffix = decodeString(new byte[] {});
        msgLabel = decodeString(new byte[] {});
        numberTableEncoded = decodeString(new byte[] {});
    }
    static {
        // initStrings must run first because initNumbers reads numberTableEncoded, which
        // initStrings sets.
        initStrings();
        initNumbers();
    }
}
