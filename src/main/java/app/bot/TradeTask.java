package app.bot;

public final class TradeTask
extends Screen {
    private String player;
    private boolean pending;
    private boolean isSell;
    private boolean waitMode;
    public static boolean cancelled;
    private ObjectList offerItems;
    private ObjectList offerQuantities;
    private int savedX;
    private int savedY;
    private long lastSaveTime;
    private static int guard;
    private static int[] numbers;
    private static String invalidAmount;
    private static String notEnoughStock;
    private static String offerKeyword;
    private static String addKeyword;
    private static String clearKeyword;
    private static String modeKeyword;
    private static String unknownItem;
    private static String tooManyItems;
    private static String limitReached;
    private static String noItems;
    private static String usageLine1;
    private static String usageLine2;
    private static String separator;
    private static String tooFar;
    private static String reloadFailed;
    private static String timeoutMessage;
    private static String notEnoughItems;
    private static String missingFromInventory;
    private static String notAvailable;
    private static String notReady;
    private static String wrongPlacePrefix;
    private static String wrongPlaceMiddle;
    private static String wrongPlaceEnd;
    private static String itemMissing;
    private static String slotPrefix;
    private static String slotSuffix;
    private static String tooHeavyMessage;
    private static String nothingToTrade;
    private static String overLimitSuffix;
    private static String displayName;
    private static String numbersSource;

    public final void setOffer(String string, String string2) {
        String string3 = string;
        if (guard != guard) {
            int value = guard;
        }
        String[] stringArray = GameEngine.split(string2, " ");
        if (this.pending) {
            if (!World.tradeOpen) {
                GameEngine.sendMessage(string3, notReady);
            }
            return;
        } else if (stringArray[numbers[1]].toLowerCase().equals(offerKeyword)) {
            ObjectList objectList = new ObjectList();
            ObjectList objectList2 = new ObjectList();
            // arguments come in pairs: item name, then amount
            int n = numbers[1];
            int n2 = numbers[0];
            int n3 = stringArray.length - numbers[0];
            while (n2 < n3) {
                RMS itemDef;
                String string4 = stringArray[n2];
                String string5 = stringArray[n2 + numbers[0]];
                if ((itemDef = ItemRegistry.findByName(string4)) != null && itemDef.sellUnit > 0) {
                    if (itemDef.sellUnit > 0 && Unit.countItemsOfType(itemDef.template.id) <= itemDef.minStock) {
                        GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string4).append(limitReached).toString());
                    } else {
                        int n4;
                        try {
                            n4 = Integer.parseInt(string5);
                        } catch (Exception exception) {
                            GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string4).append(invalidAmount).toString());
                            n2 += 2;
                            continue;
                        }
                        if (n4 <= 0) {
                            GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string4).append(invalidAmount).toString());
                            n2 += 2;
                            continue;
                        }
                        if (itemDef.availableStock() < n4) {
                            GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string4).append(notEnoughStock).toString());
                        } else {
                            int n5 = itemDef.template.stackable ? numbers[0] : n4;
                            if (n + n5 <= numbers[2]) {
                                n += n5;
                                objectList.addElement(itemDef);
                                objectList2.addElement(n4);
                            } else {
                                GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string4).append(tooManyItems).toString());
                                break;
                            }
                        }
                    }
                } else {
                    GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string4).append(unknownItem).toString());
                }
                n2 += 2;
            }
            if (objectList.size() == 0) {
                GameEngine.sendMessage(string3, noItems);
                return;
            }
            this.player = string3;
            this.isSell = numbers[1] != 0;
            this.offerItems = objectList;
            this.offerQuantities = objectList2;
            this.pending = numbers[0] != 0;
            return;
        }
        if (stringArray[numbers[1]].toLowerCase().equals(addKeyword)) {
            ObjectList objectList3 = new ObjectList();
            ObjectList objectList5 = new ObjectList();
            // arguments come in pairs: amount, then item name
            int n = numbers[1];
            int n6 = numbers[0];
            int n7 = stringArray.length - numbers[0];
            while (n6 < n7) {
                String string6;
                String string7 = stringArray[n6];
                RMS itemDef = ItemRegistry.findByName(string6 = stringArray[n6 + numbers[0]]);
                if (itemDef == null || itemDef.sellUnit <= 0) {
                    GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string6).append(unknownItem).toString());
                } else if (itemDef.sellUnit <= 0 || Unit.countItemsOfType(itemDef.template.id) > itemDef.minStock) {
                    int n8;
                    try {
                        n8 = Integer.parseInt(string7);
                    } catch (Exception exception) {
                        GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string6).append(invalidAmount).toString());
                        n6 += 2;
                        continue;
                    }
                    if (n8 <= 0) {
                        GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string6).append(invalidAmount).toString());
                        n6 += 2;
                        continue;
                    }
                    if (itemDef.availableStock() < n8) {
                        GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string6).append(notEnoughStock).toString());
                    } else {
                        int n9 = itemDef.template.stackable ? numbers[0] : n8;
                        if (n + n9 <= numbers[2]) {
                            n += n9;
                            objectList3.addElement(itemDef);
                            objectList5.addElement(n8);
                        } else {
                            GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string6).append(tooManyItems).toString());
                            break;
                        }
                    }
                } else {
                    GameEngine.sendMessage(string3, new StringBuilder().append("<").append(string6).append(limitReached).toString());
                }
                n6 += 2;
            }
            if (objectList3.size() == 0) {
                GameEngine.sendMessage(string3, noItems);
                return;
            }
            this.player = string3;
            this.isSell = numbers[1] != 0;
            this.offerItems = objectList3;
            this.offerQuantities = objectList5;
            this.pending = numbers[0] != 0;
            return;
        }
        if (stringArray[numbers[1]].toLowerCase().equals(clearKeyword)) {
            this.player = string3;
            this.isSell = numbers[1] != 0;
            this.offerItems = null;
            this.offerQuantities = null;
            this.pending = numbers[0] != 0;
            return;
        }
        if (stringArray[numbers[1]].toLowerCase().equals(modeKeyword)) {
            if (ItemRegistry.isAvailable()) {
                this.player = string3;
                this.isSell = numbers[0] != 0;
                this.waitMode = numbers[1] != 0;
                this.offerItems = null;
                this.offerQuantities = null;
                this.pending = numbers[0] != 0;
                return;
            }
            GameEngine.sendMessage(string3, notAvailable);
            return;
        }
        GameEngine.sendMessage(string3, usageLine1);
        GameEngine.sendMessage(string3, usageLine2);
        ItemRegistry.sendItemList(string3);
        GameEngine.sendMessage(string3, separator);
        ItemRegistry.sendStockList(string3);
        GameEngine.sendMessage(string3, separator);
    }

    public final void setMode(String string, int n) {
        String string2 = string;
        int n2 = n;
        if (guard != guard) {
            int value = guard;
        }
        if (!ItemRegistry.isAvailable()) {
            Messenger.getInstance().declineTradeRequest();
            GameEngine.sendMessage(string2, notAvailable);
            return;
        }
        Messenger.getInstance().acceptTradeRequest(n2);
        this.player = string2;
        this.isSell = numbers[0] != 0;
        this.waitMode = numbers[0] != 0;
        this.offerItems = null;
        this.offerQuantities = null;
        this.pending = numbers[0] != 0;
    }

    @Override
    public final void tick() {
        if (guard != guard) {
            int value = guard;
        }
        if (Screen.isPaused()) {
            int n = numbers[0];
            Screen.setPaused(n != 0);
            return;
        }
        if (super.targetNode == TileMap.currentNode && super.targetHits == TileMap.hits) {
            if (this.pending) {
                Unit unit = null;
                String string = this.player;
                int n = numbers[1];
                while (n < World.units.size()) {
                    Unit unit2 = (Unit)World.units.elementAt(n);
                    if (unit2.label.equals(string)) {
                        unit = unit2;
                        break;
                    }
                    ++n;
                }
                Unit unit3 = unit;
                if (unit == null) {
                    if (this.player != null) {
                        GameEngine.sendMessage(this.player, new StringBuilder().append(wrongPlacePrefix).append(TileMap.messages[TileMap.currentNode]).append(wrongPlaceMiddle).append(TileMap.hits).append(wrongPlaceEnd).toString());
                    }
                    this.pending = numbers[1] != 0;
                    return;
                }
                if (this.isSell) {
                    this.executeSimpleTrade(unit3);
                } else {
                    this.executeTrade(unit3);
                }
                CommandHandler.sleep(500L);
                this.pending = numbers[1] != 0;
                return;
            }
            if (Unit.getInstance().posX != this.savedX || Unit.getInstance().posY != this.savedY) {
                Unit.applyMove(this.savedX, this.savedY);
                CommandHandler.sleep(500L);
            }
            if (System.currentTimeMillis() - this.lastSaveTime >= 5000L) {
                String string;
                if (!(string = ItemRegistry.pollMessage()).equals("")) {
                    Messenger.getInstance().sendChat(string);
                    this.lastSaveTime = System.currentTimeMillis();
                }
            }
            return;
        }
        travel(super.targetNode, super.targetHits, numbers[3], numbers[3]);
    }

    @Override
    public final void reset() {
        if (guard != guard) {
            int value = guard;
        }
        super.reset();
        super.targetNode = TileMap.currentNode;
        super.targetHits = TileMap.hits;
        this.savedX = Unit.getInstance().posX;
        this.savedY = Unit.getInstance().posY;
        this.lastSaveTime = 0L;
        this.pending = numbers[1] != 0;
        ItemRegistry.state = numbers[3];
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int value = guard;
        }
        return displayName;
    }

    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String string = numbersSource;
        int n = string.length() / 4;
        numbers = new int[n];
        int n2 = 0;
        while (n2 < n) {
            TradeTask.numbers[n2] = string.charAt(n2 * 4) << 24 | string.charAt(n2 * 4 + 1) << 16 | string.charAt(n2 * 4 + 2) << 8 | string.charAt(n2 * 4 + 3);
            ++n2;
        }
    }

    private void executeTrade(Unit unit) {
        Unit unit2 = unit;
        if (guard != guard) {
            int value = guard;
        }
        InventoryItem[] itemArray = new InventoryItem[numbers[2]];
        int n = numbers[1];
        int n2 = numbers[1];
        int n3 = numbers[1];
        if (this.offerItems != null) {
            int n4 = numbers[1];
            while (n4 < this.offerItems.size()) {
                InventoryItem item;
                RMS itemDef = (RMS)this.offerItems.elementAt(n4);
                int n5 = (Integer)this.offerQuantities.elementAt(n4);
                if (itemDef.template.stackable) {
                    if ((item = Unit.findItem(itemDef.template.id)) == null) {
                        if (n3 != 0) {
                            Messenger.getInstance().mergeStacks();
                            SignalGate.waitForLoad();
                        }
                        GameEngine.sendMessage(this.player, itemMissing);
                        return;
                    }
                    Messenger.getInstance().splitStack(item.slot, n5);
                    SignalGate.waitForLoad();
                    if ((item = Unit.takeStack(itemDef.template.id, n5)) == null) {
                        if (n3 != 0) {
                            Messenger.getInstance().mergeStacks();
                            SignalGate.waitForLoad();
                        }
                        GameEngine.sendMessage(this.player, itemMissing);
                        return;
                    }
                    itemArray[n++] = item;
                    n3 = numbers[0];
                } else {
                    Unit self = Unit.getInstance();
                    int n6 = numbers[1];
                    int i2 = numbers[1];
                    search: while (n6 < n5) {
                        for (; i2 < self.items.length; ++i2) {
                            InventoryItem item2;
                            if ((item2 = self.items[i2]) != null && item2.template.id == itemDef.template.id) {
                                itemArray[n++] = item2;
                                ++i2;
                                ++n6;
                                continue search;
                            }
                        }
                        if (n3 != 0) {
                            Messenger.getInstance().mergeStacks();
                            SignalGate.waitForLoad();
                        }
                        GameEngine.sendMessage(this.player, itemMissing);
                        return;
                    }
                }
                n2 += n5 * itemDef.sellPrice * numbers[4] / itemDef.sellUnit;
                ++n4;
            }
            if (n2 == 0) {
                n2 = numbers[0];
            }
        }
        TradeTask.cancelled = numbers[1] != 0;
        if (!Unit.moveTo(unit2.posX, unit2.posY)) {
            GameEngine.sendMessage(this.player, tooFar);
            if (n3 != 0) {
                Messenger.getInstance().mergeStacks();
                SignalGate.waitForLoad();
            }
            return;
        }
        Messenger.getInstance().requestTrade(unit2.aiTimer);
        if (!SignalGate.waitForReload()) {
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            if (n3 != 0) {
                Messenger.getInstance().mergeStacks();
                SignalGate.waitForLoad();
            }
            GameEngine.sendMessage(this.player, reloadFailed);
            return;
        }
        World.getTrade().offeredGold = numbers[1];
        World.myOffer = new InventoryItem[numbers[2]];
        int n7 = numbers[1];
        while (n7 < numbers[2]) {
            World.myOffer[n7] = itemArray[n7];
            if (itemArray[n7] != null && itemArray[n7].slot >= 0 && itemArray[n7].slot < Unit.getInstance().items.length) {
                int n8 = itemArray[n7].slot;
                Unit.getInstance().items[n8] = null;
            }
            ++n7;
        }
        Messenger.getInstance().sendOffer(numbers[1], itemArray);
        World.getTrade().myStage = numbers[0];
        long l = System.currentTimeMillis();
        while (World.getTrade().partnerStage != numbers[0]) {
            if (!TradeTask.cancelled && System.currentTimeMillis() - l < 20000L) {
                CommandHandler.sleep(200L);
                continue;
            }
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            if (n3 != 0) {
                Messenger.getInstance().mergeStacks();
                SignalGate.waitForLoad();
            }
            GameEngine.sendMessage(this.player, timeoutMessage);
            return;
        }
        long l2 = System.currentTimeMillis();
        if (World.getTrade().partnerGold < n2) {
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            if (n3 != 0) {
                Messenger.getInstance().mergeStacks();
                SignalGate.waitForLoad();
            }
            GameEngine.sendMessage(this.player, notEnoughItems);
            return;
        }
        int n9 = numbers[1];
        while (n9 < World.partnerOffer.length) {
            if (World.partnerOffer[n9] != null && ItemRegistry.findById(World.partnerOffer[n9].template.id) == null) {
                if (World.tradeOpen) {
                    Messenger.getInstance().cancelTrade();
                    CommandHandler.sleep(1000L);
                }
                if (n3 != 0) {
                    Messenger.getInstance().mergeStacks();
                    SignalGate.waitForLoad();
                }
                GameEngine.sendMessage(this.player, missingFromInventory);
                return;
            }
            ++n9;
        }
        while (System.currentTimeMillis() - l2 < 6000L) {
            if (TradeTask.cancelled) {
                if (n3 != 0) {
                    Messenger.getInstance().mergeStacks();
                    SignalGate.waitForLoad();
                }
                GameEngine.sendMessage(this.player, timeoutMessage);
                return;
            }
            CommandHandler.sleep(200L);
        }
        Messenger.getInstance().confirmTrade();
        World.getTrade().myStage = numbers[5];
        while (World.getTrade().partnerStage < numbers[5]) {
            if (!TradeTask.cancelled && System.currentTimeMillis() - l2 < 20000L) {
                CommandHandler.sleep(200L);
                continue;
            }
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            if (n3 != 0) {
                Messenger.getInstance().mergeStacks();
                SignalGate.waitForLoad();
            }
            GameEngine.sendMessage(this.player, timeoutMessage);
            return;
        }
    }

    private void executeSimpleTrade(Unit unit) {
        long l;
        Unit unit2 = unit;
        if (guard != guard) {
            int value = guard;
        }
        InventoryItem[] itemArray = new InventoryItem[numbers[2]];
        TradeTask.cancelled = numbers[1] != 0;
        if (this.waitMode) {
            l = System.currentTimeMillis();
            while (!World.tradeOpen && System.currentTimeMillis() - l < 10000L) {
                CommandHandler.sleep(1000L);
            }
        } else {
            if (!Unit.moveTo(unit2.posX, unit2.posY)) {
                GameEngine.sendMessage(this.player, tooFar);
                return;
            }
            Messenger.getInstance().requestTrade(unit2.aiTimer);
            if (!SignalGate.waitForReload()) {
                if (World.tradeOpen) {
                    Messenger.getInstance().cancelTrade();
                    CommandHandler.sleep(1000L);
                }
                GameEngine.sendMessage(this.player, reloadFailed);
                return;
            }
        }
        l = System.currentTimeMillis();
        while (World.getTrade().partnerStage != numbers[0]) {
            if (!TradeTask.cancelled && System.currentTimeMillis() - l < 20000L) {
                CommandHandler.sleep(200L);
                continue;
            }
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            GameEngine.sendMessage(this.player, timeoutMessage);
            return;
        }
        ObjectList objectList = new ObjectList();
        ObjectList objectList2 = new ObjectList();
        int n = numbers[1];
        while (n < World.partnerOffer.length) {
            if (World.partnerOffer[n] != null) {
                RMS itemDef;
                if ((itemDef = ItemRegistry.findById(World.partnerOffer[n].template.id)) == null || !itemDef.isBuying()) {
                    if (World.tradeOpen) {
                        Messenger.getInstance().cancelTrade();
                        CommandHandler.sleep(1000L);
                    }
                    GameEngine.sendMessage(this.player, new StringBuilder().append(slotPrefix).append(n).append(slotSuffix).toString());
                    return;
                }
                int n2 = World.partnerOffer[n].template.stackable ? World.partnerOffer[n].quantity : numbers[0];
                if (objectList.contains(itemDef)) {
                    int n3 = objectList.indexOf(itemDef);
                    objectList2.setElementAt((Integer)objectList2.elementAt(n3) + n2, n3);
                } else {
                    objectList.addElement(itemDef);
                    objectList2.addElement(n2);
                }
            }
            ++n;
        }
        if (objectList.size() == 0) {
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            GameEngine.sendMessage(this.player, nothingToTrade);
            return;
        }
        int n4 = numbers[1];
        int n5 = numbers[1];
        while (n5 < objectList.size()) {
            RMS itemDef = (RMS)objectList.elementAt(n5);
            int n6 = (Integer)objectList2.elementAt(n5);
            if (Unit.countItemsOfType(itemDef.template.id) + n6 > itemDef.maxStock) {
                if (World.tradeOpen) {
                    Messenger.getInstance().cancelTrade();
                    CommandHandler.sleep(1000L);
                }
                GameEngine.sendMessage(this.player, new StringBuilder().append("<").append(itemDef.template.name).append(overLimitSuffix).toString());
                return;
            }
            n4 += n6 * itemDef.buyPrice * numbers[4] / itemDef.buyUnit;
            ++n5;
        }
        if (n4 > Unit.getInstance().gold) {
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
            }
            GameEngine.sendMessage(this.player, tooHeavyMessage);
            return;
        }
        World.getTrade().offeredGold = n4;
        World.myOffer = itemArray;
        Messenger.getInstance().sendOffer(n4, itemArray);
        World.getTrade().myStage = numbers[0];
        long l3 = System.currentTimeMillis();
        while (System.currentTimeMillis() - l3 < 5000L) {
            if (TradeTask.cancelled) {
                GameEngine.sendMessage(this.player, timeoutMessage);
                return;
            }
            CommandHandler.sleep(200L);
        }
        Messenger.getInstance().confirmTrade();
        World.getTrade().myStage = numbers[5];
        while (World.getTrade().partnerStage < numbers[5]) {
            if (!TradeTask.cancelled && System.currentTimeMillis() - l3 < 20000L) {
                CommandHandler.sleep(200L);
                continue;
            }
            if (World.tradeOpen) {
                Messenger.getInstance().cancelTrade();
                CommandHandler.sleep(1000L);
            }
            GameEngine.sendMessage(this.player, timeoutMessage);
            return;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        TradeTask.notAvailable = TradeTask.decodeString(new byte[0]);
        TradeTask.notReady = TradeTask.decodeString(new byte[]{-22, 90, 83, -82, 79, -121, 67, -89, 19, -91, -76, -21, -23, 77, -52, 103, 93, 102, 51, 101, -14, -125, -108, -47, -102, -120, 108, -99, -59, -99, -4, 37, 55, 94, -36, 71, 64, 109, -68, -50, -86, -71, 20, 21, 76, 106, -11, 17, 20, 9, -31, -33, -48, 118, 114, 99, -9, 118, -52, -62, -104, -68, -98, 0, -38, 27, 2, -5, 95, -33, -34});
        TradeTask.offerKeyword = TradeTask.decodeString(new byte[0]);
        TradeTask.limitReached = TradeTask.decodeString(new byte[0]);
        TradeTask.invalidAmount = TradeTask.decodeString(new byte[0]);
        TradeTask.notEnoughStock = TradeTask.decodeString(new byte[0]);
        TradeTask.tooManyItems = TradeTask.decodeString(new byte[]{-50, -85, 2, -16, 114, 78, 23, 6, 90, 37, 64, 104, -13, -61, 87, 92, 111, -23, -35, 52, 106, 16, 19, -26, -86, -42, 88, 122, 10, 90, 52, -31, -60, -3, 99, 64, 29, 42, -68, -8, 126, 35, -42, 21, 77, 8, -114, 0});
        TradeTask.unknownItem = TradeTask.decodeString(new byte[0]);
        TradeTask.noItems = TradeTask.decodeString(new byte[0]);
        TradeTask.addKeyword = TradeTask.decodeString(new byte[0]);
        TradeTask.clearKeyword = TradeTask.decodeString(new byte[0]);
        TradeTask.modeKeyword = TradeTask.decodeString(new byte[0]);
        TradeTask.usageLine1 = TradeTask.decodeString(new byte[0]);
        TradeTask.usageLine2 = TradeTask.decodeString(new byte[0]);
        TradeTask.separator = TradeTask.decodeString(new byte[0]);
        TradeTask.tooFar = TradeTask.decodeString(new byte[0]);
        TradeTask.reloadFailed = TradeTask.decodeString(new byte[0]);
        TradeTask.timeoutMessage = TradeTask.decodeString(new byte[0]);
        TradeTask.slotPrefix = TradeTask.decodeString(new byte[0]);
        TradeTask.slotSuffix = TradeTask.decodeString(new byte[0]);
        TradeTask.nothingToTrade = TradeTask.decodeString(new byte[0]);
        TradeTask.overLimitSuffix = TradeTask.decodeString(new byte[]{-50, -72, 2, -15, -126, -128, 67, 4, 59, 67, 122, -21, -25, 111, -42, 2, 30, 121, -122, -40, -78, 30, 124, 105, 53, -91, 43, 102, 0, 90, 36, -31, -60, -41, -47, -113, -82, 57, -94, -34, -86, -79});
        TradeTask.tooHeavyMessage = TradeTask.decodeString(new byte[0]);
        TradeTask.itemMissing = TradeTask.decodeString(new byte[0]);
        TradeTask.notEnoughItems = TradeTask.decodeString(new byte[0]);
        TradeTask.missingFromInventory = TradeTask.decodeString(new byte[0]);
        TradeTask.wrongPlacePrefix = TradeTask.decodeString(new byte[0]);
        TradeTask.wrongPlaceMiddle = TradeTask.decodeString(new byte[0]);
        TradeTask.wrongPlaceEnd = TradeTask.decodeString(new byte[0]);
        TradeTask.displayName = TradeTask.decodeString(new byte[0]);
        TradeTask.numbersSource = TradeTask.decodeString(new byte[0]);
    }

    // the last two bytes of the input hold a checksum of the decoded text
    private static String decodeString(byte[] byArray) {
        int n;
        byte[] byArray2 = byArray;
        if (guard != guard) {
            int value = guard;
        }
        byte[] byArray3 = new byte[byArray2.length - 2];
        // placeholder: the 16-byte string key goes here
        byte[] byArray4 = new byte[16];
        byte[] byArray5 = byArray4;
        int n2 = 0;
        while (n2 < byArray3.length) {
            n = n2;
            byArray3[n] = (byte)(((byArray2[n] & 0xFF) ^ (n2 * 13 & 0xFF) ^ byArray5[n2 * 7 + 3 & 0xF] & 0xFF) - (byArray5[n2 & 0xF] & 0xFF) & 0xFF);
            ++n2;
        }
        n = 0;
        int n3 = 0;
        while (n3 < byArray3.length) {
            int n4 = byArray3[n3] & 0xFF;
            n = n * 31 + (n4 & 0xFF) & 0xFFFF;
            ++n3;
        }
        if (n != ((byArray2[byArray2.length - 2] & 0xFF) << 8 | byArray2[byArray2.length - 2 + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(byArray3, 0, byArray3.length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    static {
        TradeTask.initStrings();
        TradeTask.initNumbers();
    }
}
