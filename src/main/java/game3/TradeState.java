/*
 * Runs a chat-driven trading task. handleInput turns a player's whispered command into a pending
 * request: an item list with quantities, or a bare open/clear request. It also records that player
 * as recipient. update runs on each tick. It finds the recipient among World.players and runs one
 * of two trade flows, then drops the request. performTransfer offers the stored items and confirms
 * only if the partner's value covers their price. prepareTransfer prices what the partner puts in
 * World.inventory and offers that value. Both flows poll World.state() and stop early when the
 * shared static interrupted flag is set.
 */
package game3;

public final class TradeState extends Task {
    /**
     * Message texts and command keywords, all filled by initStrings; the notInRoom and missingSlot
     * pieces are joined with runtime values when sent.
     */
    private static String displayName;
    private static String keywordAdd;
    private static String keywordGive;
    private static String keywordClear;
    private static String keywordOpen;
    private static String notInRoomPrefix;
    private static String notInRoomMiddle;
    private static String notInRoomSuffix;
    private static String notOpenMsg;
    private static String helpLine1;
    private static String helpLine2;
    private static String separatorMsg;
    private static String tooFarMsg;
    private static String tradeRefusedMsg;
    private static String missingItemMsg;
    private static String parseErrorMsg;
    private static String notEnoughMsg;
    private static String unknownItemMsg;
    private static String emptyListMsg;
    private static String unknownInventoryMsg;
    private static String missingSlotPrefix;
    private static String missingSlotSuffix;
    private static String nothingOfferedMsg;
    private static String exceedsLimitMsg;
    private static String overCapacityMsg;
    private static String overLimitMsg;
    private static String disconnectedMsg;
    private static String timeoutMsg;
    private static String insufficientValueMsg;
    private static String maxReachedSuffix;
    /**
     * Packed text that initConstants unpacks into the constants table, so it must be decoded
     * before that table is built.
     */
    private static String constantsSource;

    /**
     * Read by every polling loop in both trade flows; each flow resets it before its waits, so
     * only a set made during a flow cuts that flow short.
     */
    public static boolean interrupted;

    /**
     * Name of the player whose request is pending; update searches World.players for it, and every
     * reply of the flows goes to it.
     */
    private String recipient;
    /**
     * Anchor position captured by begin; when idle, update scrolls back to cellX, cellY.
     */
    private int cellX;
    private int cellY;
    /**
     * While true, handleInput accepts no new command; update clears it after one flow runs or when
     * the recipient is absent.
     */
    private boolean pending;
    /**
     * Chosen by the command: true makes update run prepareTransfer, false runs performTransfer.
     */
    private boolean immediate;
    /**
     * When true, prepareTransfer skips moving and requesting a trade and only waits for
     * World.connected.
     */
    private boolean waitMode;
    /**
     * Parallel with selectedCounts: entry i of selectedCounts is the quantity for rule i; both are
     * null for requests without an item list.
     */
    private ObjectList selectedItems;
    private ObjectList selectedCounts;
    /**
     * Time of the last chat broadcast; it limits update to one broadcast per 5 seconds.
     */
    private long lastNotifyTime;
    private static int[] constants;

    static {
        // Strings must come first: initConstants reads constantsSource, and with it still null,
        // encoded.length() would throw.
        initStrings();
        constants = initConstants();
    }

    /**
     * Each text goes through decode, so any entry whose checksum fails becomes an empty string
     * rather than an exception.
     */
    private static void initStrings() {
        notOpenMsg = decode(new byte[] {});
        disconnectedMsg = decode(new byte[] {-22, 90, 83, -82, 79, -121, 67, -89, 19, -91, -76, -21, -23, 77, -52, 103, 93, 102, 51, 101, -14, -125, -108, -47, -102, -120, 108, -99, -59, -99, -4, 37, 55, 94, -36, 71, 64, 109, -68, -50, -86, -71, 20, 21, 76, 106, -11, 17, 20, 9, -31, -33, -48, 118, 114, 99, -9, 118, -52, -62, -104, -68, -98, 0, -38, 27, 2, -5, 95, -33, -34});
        keywordAdd = decode(new byte[] {});
        maxReachedSuffix = decode(new byte[] {});
        parseErrorMsg = decode(new byte[] {});
        notEnoughMsg = decode(new byte[] {});
        overLimitMsg = decode(new byte[] {-50, -85, 2, -16, 114, 78, 23, 6, 90, 37, 64, 104, -13, -61, 87, 92, 111, -23, -35, 52, 106, 16, 19, -26, -86, -42, 88, 122, 10, 90, 52, -31, -60, -3, 99, 64, 29, 42, -68, -8, 126, 35, -42, 21, 77, 8, -114, 0});
        unknownItemMsg = decode(new byte[] {});
        emptyListMsg = decode(new byte[] {});
        keywordGive = decode(new byte[] {});
        keywordClear = decode(new byte[] {});
        keywordOpen = decode(new byte[] {});
        helpLine1 = decode(new byte[] {});
        helpLine2 = decode(new byte[] {});
        separatorMsg = decode(new byte[] {});
        tooFarMsg = decode(new byte[] {});
        tradeRefusedMsg = decode(new byte[] {});
        timeoutMsg = decode(new byte[] {});
        missingSlotPrefix = decode(new byte[] {});
        missingSlotSuffix = decode(new byte[] {});
        nothingOfferedMsg = decode(new byte[] {});
        exceedsLimitMsg = decode(new byte[] {-50, -72, 2, -15, -126, -128, 67, 4, 59, 67, 122, -21, -25, 111, -42, 2, 30, 121, -122, -40, -78, 30, 124, 105, 53, -91, 43, 102, 0, 90, 36, -31, -60, -41, -47, -113, -82, 57, -94, -34, -86, -79});
        overCapacityMsg = decode(new byte[] {});
        missingItemMsg = decode(new byte[] {});
        insufficientValueMsg = decode(new byte[] {});
        unknownInventoryMsg = decode(new byte[] {});
        notInRoomPrefix = decode(new byte[] {});
        notInRoomMiddle = decode(new byte[] {});
        notInRoomSuffix = decode(new byte[] {});
        displayName = decode(new byte[] {});
        constantsSource = decode(new byte[] {});
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decode(byte[] data) {
        // The payload is two bytes shorter than the input because the trailing pair is the
        // checksum.
        int len = data.length - 2;
        byte[] plain = new byte[len];
        // Sixteen-byte key; both lookups below mask their index with & 15, so each one cycles
        // through it.
        byte[] key = new byte[] {
            108, -29, 26, 66, 95, -63, -18, 60, 42, 105, -16, -24, -27, 3, 0, -74
        };

        for (int i = 0; i < len; i++) {
            // Per byte: XOR with i * 13 (truncated to a byte by the cast) and with key[(i * 7 + 3)
            // & 15], then subtract key[i & 15]; for i = 1 that is XOR 13 and key[10], minus
            // key[1].
            plain[i] = (byte) ((data[i] ^ (i * 13) ^ key[(i * 7 + 3) & 15]) - key[i & 15]);
        }

        int expected = 0;
        for (int i = 0; i < len; i++) {
            // Base-31 hash of the unsigned plain bytes, kept to 16 bits; bytes 1 then 2 give 1 *
            // 31 + 2 = 33.
            expected = (expected * 31 + (plain[i] & 255)) & 65535;
        }

        // The checksum is big-endian: bytes 0x01, 0x02 read as 258.
        int stored = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (expected != stored) {
            return "";
        }

        // Plain bytes are read as UTF-8; a decoding exception also yields an empty string.
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gathers the stored request's items from the local actor into an offer, trades with target,
     * and confirms only after the value and inventory checks pass. Each exit releases the lock
     * first when lockAcquired is set, then messages the recipient.
     */
    private void performTransfer(Actor target) {
        // Running price: each rule adds qty * unitValue * constants[4] / stock, multiplied before
        // the integer division; qty 3, unitValue 10, stock 4 adds 30 * constants[4] / 4, rounded
        // down.
        int totalObtainValue = constants[1];
        int offerSize = constants[2];
        Item[] offer = new Item[offerSize];
        int offerIndex = constants[1];
        // Decides whether failure exits call releaseLock and wait for the load signal.
        boolean lockAcquired = constants[1] != 0;

        if (selectedItems != null) {
            for (int i = constants[1]; i < selectedItems.size(); i++) {
                RMS rule = (RMS) selectedItems.elementAt(i);
                int qty = ((Integer) selectedCounts.elementAt(i)).intValue();
                // For a stackable rule, sendItem moves qty from the first matching stack, and a
                // stack matching the type and qty is then looked up. That looked-up stack goes
                // into the offer, as a single entry.
                if (rule.type.stackable) {
                    Item inv = Actor.findByType(rule.type.id);
                    if (inv == null) {
                        if (lockAcquired) {
                            Client.current().releaseLock();
                            SignalGate.waitLoad();
                        }
                        GameController.sendMessage(recipient, missingItemMsg);
                        return;
                    }
                    Client.current().sendItem(inv.slotIndex, qty);
                    SignalGate.waitLoad();
                    Item searchItem = Actor.findStack(rule.type.id, qty);
                    if (searchItem == null) {
                        if (lockAcquired) {
                            Client.current().releaseLock();
                            SignalGate.waitLoad();
                        }
                        GameController.sendMessage(recipient, missingItemMsg);
                        return;
                    }
                    offer[offerIndex++] = searchItem;
                    // After a stackable send, the lock flag takes the value derived from
                    // constants[0], which governs every later exit.
                    lockAcquired = constants[0] != 0;
                } else {
                    // For a non-stackable rule, each unit is a separate slot. index is kept across
                    // units, so no slot is taken twice; qty 2 with matches at slots 4 and 9 fills
                    // two offer entries. Running off the end of the slots before qty units are
                    // found aborts the trade.
                    Actor actor = Actor.getInstance();
                    int found = constants[1];
                    int index = constants[1];
                    while (found < qty) {
                        boolean foundMatch = false;
                        while (index < actor.slots.length) {
                            Item slotItem = actor.slots[index];
                            if (slotItem != null && slotItem.type.id == rule.type.id) {
                                offer[offerIndex++] = slotItem;
                                index++;
                                foundMatch = true;
                                found++;
                                break;
                            }
                            index++;
                        }
                        if (!foundMatch) {
                            if (lockAcquired) {
                                Client.current().releaseLock();
                                SignalGate.waitLoad();
                            }
                            GameController.sendMessage(recipient, missingItemMsg);
                            return;
                        }
                    }
                }
                // handleInput caps the summed offer entries (one per stackable rule, qty per other
                // rule) at constants[2], which keeps offerIndex inside the offer array.
                totalObtainValue += qty * rule.unitValue * constants[4] / rule.stock;
            }
            // A total that rounds to zero is replaced by constants[0] before the value comparison
            // below. With no item list, the total stays constants[1].
            if (totalObtainValue == 0) {
                totalObtainValue = constants[0];
            }
        }

        // Reset here, before any wait, so a stale interrupt from an earlier trade cannot end this
        // one.
        interrupted = constants[1] != 0;
        if (!Actor.moveSelectedTo(target.posX, target.posY)) {
            GameController.sendMessage(recipient, tooFarMsg);
            if (lockAcquired) {
                Client.current().releaseLock();
                SignalGate.waitLoad();
            }
            return;
        }

        // A refused or unanswered trade request aborts the wait only while still connected, then
        // pauses one second.
        Client.current().requestTrade(target.groupId);
        if (!SignalGate.waitRefresh()) {
            if (World.connected) {
                Client.current().abortWait();
                MenuController.sleep(1000L);
            }
            if (lockAcquired) {
                Client.current().releaseLock();
                SignalGate.waitLoad();
            }
            GameController.sendMessage(recipient, tradeRefusedMsg);
            return;
        }

        // The offered items are copied into World.offers, and their slots in the local actor are
        // emptied. An out-of-range slotIndex is skipped rather than indexed.
        World.state().offerCount = constants[1];
        World.offers = new Item[constants[2]];
        for (int i = constants[1]; i < constants[2]; i++) {
            World.offers[i] = offer[i];
            if (offer[i] != null && offer[i].slotIndex >= 0 && offer[i].slotIndex < Actor.getInstance().slots.length) {
                int slotIndex = offer[i].slotIndex;
                Actor.getInstance().slots[slotIndex] = null;
            }
        }

        Client.current().sendOffer(constants[1], offer);
        // After sending the offer, polls every 200 ms until status equals constants[0], giving up
        // after 20 seconds or on interrupt.
        World.state().command = constants[0];
        long start = System.currentTimeMillis();
        while (World.state().status != constants[0]) {
            if (interrupted || System.currentTimeMillis() - start >= 20000L) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                if (lockAcquired) {
                    Client.current().releaseLock();
                    SignalGate.waitLoad();
                }
                GameController.sendMessage(recipient, timeoutMsg);
                return;
            }
            MenuController.sleep(200L);
        }

        // The restarted clock times both the 6-second hold below and the final 20-second confirm
        // window. The hold therefore uses part of that window, leaving about 14 seconds for
        // confirmation.
        start = System.currentTimeMillis();
        // Stops unless the partner's value reaches the price computed above.
        if (World.state().value < totalObtainValue) {
            if (World.connected) {
                Client.current().abortWait();
                MenuController.sleep(1000L);
            }
            if (lockAcquired) {
                Client.current().releaseLock();
                SignalGate.waitLoad();
            }
            GameController.sendMessage(recipient, insufficientValueMsg);
            return;
        }

        // Every item in World.inventory must have a registry rule; a single unknown item ends the
        // trade.
        for (int i = constants[1]; i < World.inventory.length; i++) {
            if (World.inventory[i] != null && Registry.findRule(World.inventory[i].type.id) == null) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                if (lockAcquired) {
                    Client.current().releaseLock();
                    SignalGate.waitLoad();
                }
                GameController.sendMessage(recipient, unknownInventoryMsg);
                return;
            }
        }

        // Holds for 6 seconds before confirming; only an interrupt ends this hold early.
        while (System.currentTimeMillis() - start < 6000L) {
            if (interrupted) {
                if (lockAcquired) {
                    Client.current().releaseLock();
                    SignalGate.waitLoad();
                }
                GameController.sendMessage(recipient, timeoutMsg);
                return;
            }
            MenuController.sleep(200L);
        }

        Client.current().confirmTrade();
        // After confirming, waits until status reaches at least constants[5].
        World.state().command = constants[5];
        while (World.state().status < constants[5]) {
            if (interrupted || System.currentTimeMillis() - start >= 20000L) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                if (lockAcquired) {
                    Client.current().releaseLock();
                    SignalGate.waitLoad();
                }
                GameController.sendMessage(recipient, timeoutMsg);
                return;
            }
            MenuController.sleep(200L);
        }
    }

    /**
     * Prices the items the partner places in World.inventory with each rule's sellValue and
     * sellCount, checks limits, then sends that value with an offer array whose entries are all
     * null. This flow does no lock handling.
     */
    private void prepareTransfer(Actor target) {
        Item[] offer = new Item[constants[2]];
        interrupted = constants[1] != 0;

        // In wait mode it polls once a second for up to 10 seconds for a connection, then goes on
        // to the status wait either way.
        if (waitMode) {
            long deadline = System.currentTimeMillis();
            while (!World.connected && System.currentTimeMillis() - deadline < 10000L) {
                MenuController.sleep(1000L);
            }
        } else {
            if (!Actor.moveSelectedTo(target.posX, target.posY)) {
                GameController.sendMessage(recipient, tooFarMsg);
                return;
            }
            Client.current().requestTrade(target.groupId);
            if (!SignalGate.waitRefresh()) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                GameController.sendMessage(recipient, tradeRefusedMsg);
                return;
            }
        }

        // Same 20-second wait for status constants[0] as in performTransfer.
        long start = System.currentTimeMillis();
        while (World.state().status != constants[0]) {
            if (interrupted || System.currentTimeMillis() - start >= 20000L) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                GameController.sendMessage(recipient, timeoutMsg);
                return;
            }
            MenuController.sleep(200L);
        }

        ObjectList itemRules = new ObjectList();
        ObjectList itemCounts = new ObjectList();

        for (int i = constants[1]; i < World.inventory.length; i++) {
            if (World.inventory[i] == null) continue;
            RMS rule = Registry.findRule(World.inventory[i].type.id);
            // An unknown or untradable item is reported with its inventory index between
            // missingSlotPrefix and missingSlotSuffix.
            if (rule == null || !rule.isTradable()) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                GameController.sendMessage(recipient, missingSlotPrefix + i + missingSlotSuffix);
                return;
            }

            // Stackable items count their quantity, others count constants[0] each. Repeated rules
            // merge, so two stacks of 5 and 7 become one entry of 12.
            int qty = World.inventory[i].type.stackable ? World.inventory[i].quantity : constants[0];
            if (itemRules.contains(rule)) {
                int idx = itemRules.indexOf(rule);
                itemCounts.setElementAt(((Integer) itemCounts.elementAt(idx)).intValue() + qty, idx);
            } else {
                itemRules.addElement(rule);
                itemCounts.addElement(qty);
            }
        }

        if (itemRules.size() == 0) {
            if (World.connected) {
                Client.current().abortWait();
                MenuController.sleep(1000L);
            }
            GameController.sendMessage(recipient, nothingOfferedMsg);
            return;
        }

        int totalValue = constants[1];
        for (int i = constants[1]; i < itemRules.size(); i++) {
            RMS rule = (RMS) itemRules.elementAt(i);
            int qty = ((Integer) itemCounts.elementAt(i)).intValue();
            // The local unit count plus the incoming qty must stay within maxTotal; owning 8 and
            // receiving 5 with maxTotal 10 gives 13, so the trade is rejected with the item's
            // display name.
            if (Actor.countUnits(rule.type.id) + qty > rule.maxTotal) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                GameController.sendMessage(recipient, "<" + rule.type.displayName + exceedsLimitMsg);
                return;
            }
            // Same scaled pricing as performTransfer, but from sellValue / sellCount.
            totalValue += qty * rule.sellValue * constants[4] / rule.sellCount;
        }

        // The summed value may not exceed the actor's capacity.
        if (totalValue > Actor.getInstance().capacity) {
            if (World.connected) {
                Client.current().abortWait();
            }
            GameController.sendMessage(recipient, overCapacityMsg);
            return;
        }

        // Here offerCount carries the computed value, and that value is what sendOffer sends.
        World.state().offerCount = totalValue;
        World.offers = offer;
        Client.current().sendOffer(totalValue, offer);
        World.state().command = constants[0];

        // One timestamp bounds both the 5-second hold and the 20-second confirm window.
        long wait = System.currentTimeMillis();
        while (System.currentTimeMillis() - wait < 5000L) {
            if (interrupted) {
                GameController.sendMessage(recipient, timeoutMsg);
                return;
            }
            MenuController.sleep(200L);
        }

        Client.current().confirmTrade();
        World.state().command = constants[5];
        while (World.state().status < constants[5]) {
            if (interrupted || System.currentTimeMillis() - wait >= 20000L) {
                if (World.connected) {
                    Client.current().abortWait();
                    MenuController.sleep(1000L);
                }
                GameController.sendMessage(recipient, timeoutMsg);
                return;
            }
            MenuController.sleep(200L);
        }
    }

    /**
     * Splits the message on spaces and matches the first word, lowercased, against the command
     * keywords; any other first word gets the help text. New commands are only taken while no
     * request is pending; otherwise the only reply is the disconnected notice, and only when there
     * is no connection.
     */
    public final void handleInput(String from, String msg) {
        String[] parts = GameController.bundle(msg, " ");

        if (!pending) {
            if (parts[constants[1]].toLowerCase().equals(keywordAdd)) {
                ObjectList selected = new ObjectList();
                ObjectList counts = new ObjectList();
                int obtainValue = constants[1];

                // Arguments come in pairs: item key, then quantity.
                for (int i = constants[0]; i + constants[0] < parts.length; i += 2) {
                    String itemKey = parts[i];
                    String qtyText = parts[i + constants[0]];
                    RMS rule = Registry.findRule(itemKey);
                    // A missing rule or one without positive stock is reported as unknown, and the
                    // loop moves to the next pair.
                    if (rule == null || rule.stock <= 0) {
                        GameController.sendMessage(from, "<" + itemKey + unknownItemMsg);
                        continue;
                    }
                    // When the local unit count is at or below maxOwned, the item is refused with
                    // maxReachedSuffix.
                    if (rule.stock > 0 && Actor.countUnits(rule.type.id) <= rule.maxOwned) {
                        GameController.sendMessage(from, "<" + itemKey + maxReachedSuffix);
                        continue;
                    }

                    // A quantity that does not parse, or is zero or negative, gets parseErrorMsg.
                    int qty;
                    try {
                        qty = Integer.parseInt(qtyText);
                    } catch (Exception e) {
                        GameController.sendMessage(from, "<" + itemKey + parseErrorMsg);
                        continue;
                    }
                    if (qty <= 0) {
                        GameController.sendMessage(from, "<" + itemKey + parseErrorMsg);
                        continue;
                    }

                    if (rule.availableCount() < qty) {
                        GameController.sendMessage(from, "<" + itemKey + notEnoughMsg);
                        continue;
                    }

                    // A stackable rule uses one offer entry whatever its qty; other rules use qty
                    // entries. Going past constants[2] ends the whole loop but keeps the pairs
                    // already accepted.
                    int effectiveQty = rule.type.stackable ? constants[0] : qty;
                    if (obtainValue + effectiveQty > constants[2]) {
                        GameController.sendMessage(from, "<" + itemKey + overLimitMsg);
                        break;
                    }

                    obtainValue += effectiveQty;
                    selected.addElement(rule);
                    counts.addElement(qty);
                }

                // The request is stored only if at least one pair passed; otherwise the sender
                // gets emptyListMsg and nothing changes.
                if (selected.size() == 0) {
                    GameController.sendMessage(from, emptyListMsg);
                } else {
                    recipient = from;
                    immediate = constants[1] != 0;
                    selectedItems = selected;
                    selectedCounts = counts;
                    pending = constants[0] != 0;
                }
                return;
            }

            // Same checks as the add command, with the quantity before the item key in each pair.
            if (parts[constants[1]].toLowerCase().equals(keywordGive)) {
                ObjectList selected = new ObjectList();
                ObjectList counts = new ObjectList();
                int obtainValue = constants[1];

                // Arguments come in pairs: quantity, then item key.
                for (int i = constants[0]; i + constants[0] < parts.length; i += 2) {
                    String qtyText = parts[i];
                    String itemKey = parts[i + constants[0]];
                    RMS rule = Registry.findRule(itemKey);
                    if (rule == null || rule.stock <= 0) {
                        GameController.sendMessage(from, "<" + itemKey + unknownItemMsg);
                        continue;
                    }
                    if (rule.stock > 0 && Actor.countUnits(rule.type.id) <= rule.maxOwned) {
                        GameController.sendMessage(from, "<" + itemKey + maxReachedSuffix);
                        continue;
                    }

                    int qty;
                    try {
                        qty = Integer.parseInt(qtyText);
                    } catch (Exception e) {
                        GameController.sendMessage(from, "<" + itemKey + parseErrorMsg);
                        continue;
                    }
                    if (qty <= 0) {
                        GameController.sendMessage(from, "<" + itemKey + parseErrorMsg);
                        continue;
                    }

                    if (rule.availableCount() < qty) {
                        GameController.sendMessage(from, "<" + itemKey + notEnoughMsg);
                        continue;
                    }

                    int effectiveQty = rule.type.stackable ? constants[0] : qty;
                    if (obtainValue + effectiveQty > constants[2]) {
                        GameController.sendMessage(from, "<" + itemKey + overLimitMsg);
                        break;
                    }

                    obtainValue += effectiveQty;
                    selected.addElement(rule);
                    counts.addElement(qty);
                }

                if (selected.size() == 0) {
                    GameController.sendMessage(from, emptyListMsg);
                } else {
                    recipient = from;
                    immediate = constants[1] != 0;
                    selectedItems = selected;
                    selectedCounts = counts;
                    pending = constants[0] != 0;
                }
                return;
            }

            // Queues a request without an item list; performTransfer then gathers nothing and
            // keeps its price at the constants[1] start value.
            if (parts[constants[1]].toLowerCase().equals(keywordClear)) {
                recipient = from;
                immediate = constants[1] != 0;
                selectedItems = null;
                selectedCounts = null;
                pending = constants[0] != 0;
                return;
            }

            // Accepted only while Registry.isOpen(); it queues a prepareTransfer run whose
            // waitMode comes from constants[1].
            if (parts[constants[1]].toLowerCase().equals(keywordOpen)) {
                if (Registry.isOpen()) {
                    recipient = from;
                    immediate = constants[0] != 0;
                    waitMode = constants[1] != 0;
                    selectedItems = null;
                    selectedCounts = null;
                    pending = constants[0] != 0;
                } else {
                    GameController.sendMessage(from, notOpenMsg);
                }
                return;
            }

            // Unrecognized commands get two help lines, the rule list and a summary, each list
            // followed by separatorMsg.
            GameController.sendMessage(from, helpLine1);
            GameController.sendMessage(from, helpLine2);
            Registry.showRules(from);
            GameController.sendMessage(from, separatorMsg);
            Registry.showSummary(from);
            GameController.sendMessage(from, separatorMsg);
            return;
        }

        if (!World.connected) {
            GameController.sendMessage(from, disconnectedMsg);
        }
    }

    @Override
    public final void update() {
        if (isPaused()) {
            // A paused tick only clears the pause, so work resumes on the next tick.
            setPaused(constants[0] != 0);
            return;
        }

        if (cell != TileMap.currentCell || level != TileMap.levelIndex) {
            // After leaving the recorded cell or level, the tick only warps back.
            warp(cell, level, constants[3], constants[3]);
            return;
        }

        if (pending) {
            // Linear search of World.players for a name equal to recipient.
            String name = recipient;
            int index = constants[1];
            Actor seller;
            while (true) {
                if (index >= World.players.size()) {
                    seller = null;
                    break;
                }
                Actor candidate = (Actor) World.players.elementAt(index);
                if (candidate.name.equals(name)) {
                    seller = candidate;
                    break;
                }
                index++;
            }
            // An absent recipient is told the current cell label and level, and the request is
            // dropped.
            if (seller == null) {
                if (recipient != null) {
                    GameController.sendMessage(
                            recipient,
                            notInRoomPrefix
                                    + TileMap.labelNames[TileMap.currentCell]
                                    + notInRoomMiddle
                                    + TileMap.levelIndex
                                    + notInRoomSuffix
                    );
                }
                pending = constants[1] != 0;
                return;
            }

            if (immediate) {
                prepareTransfer(seller);
            } else {
                performTransfer(seller);
            }

            // Pauses after the flow, then clears pending, so each request runs once, whatever its
            // outcome.
            MenuController.sleep(500L);
            pending = constants[1] != 0;
            return;
        }

        if (Actor.getInstance().posX != cellX || Actor.getInstance().posY != cellY) {
            Actor.scrollTo(cellX, cellY);
            MenuController.sleep(500L);
        }

        // lastNotifyTime changes only when text is sent, so an empty chat is checked again on the
        // next tick.
        if (System.currentTimeMillis() - lastNotifyTime >= 5000L) {
            String chat = Registry.getPendingChat();
            if (!chat.equals("")) {
                Client.current().sendText(chat);
                lastNotifyTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void begin() {
        super.begin();
        cell = TileMap.currentCell;
        level = TileMap.levelIndex;
        cellX = Actor.getInstance().posX;
        cellY = Actor.getInstance().posY;
        lastNotifyTime = 0L;
        pending = constants[1] != 0;
        Registry.mode = constants[3];
    }

    /**
     * When trading is closed, cancels the open trade and replies notOpenMsg. Otherwise it sends
     * qty and queues a prepareTransfer run whose immediate and waitMode flags come from
     * constants[0].
     */
    public final void setQuantity(String from, int qty) {
        if (!Registry.isOpen()) {
            Client.current().cancelTrade();
            GameController.sendMessage(from, notOpenMsg);
            return;
        }

        Client.current().sendQuantity(qty);
        recipient = from;
        immediate = constants[0] != 0;
        waitMode = constants[0] != 0;
        selectedItems = null;
        selectedCounts = null;
        pending = constants[0] != 0;
    }

    @Override
    public final String toString() {
        return displayName;
    }

    // Unpacks the numeric constants, four characters per value.
    private static int[] initConstants() {
        String encoded = constantsSource;
        int[] values = new int[encoded.length() / 4];
        for (int i = 0; i < values.length; i++) {
            int b0 = encoded.charAt(i * 4);
            int b1 = encoded.charAt(i * 4 + 1);
            int b2 = encoded.charAt(i * 4 + 2);
            int b3 = encoded.charAt(i * 4 + 3);
            values[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
        return values;
    }
}
