package unnamed;

public final class BotTask extends BaseTask {
    private static String groupProgressMarker;
    private static String buyTargetLog;
    private static String slotLabel;
    private static String lookupModeLabel;
    private static String soloStatus;
    private static String groupProgressLogSuffix;
    private static String foundBoundItemLog;
    private static String combatProgressLog;
    private static String levelProgressNotice;
    private static String restartPrefix;
    private static String noShopListLog;
    private static String noMapLog;
    private static String noFreeSlotLog;
    private static String secondaryItemName;
    private static String cancelPrefix;
    private static String restartLog;
    private static String pendingKindErrorLog;
    private static String currentKindErrorLog;
    private static String combatStatusCountLabel;
    private static String nextRoundCountLog;
    private static String startRoundLog;
    private static String serverMessageLog;
    private static String fullLevelLinePrefix;
    private static String soloCommand;
    private static String statusCountLabel;
    private static String commandLog;
    private static String fullLevelSeparator;
    private static String fullProgressMarker;
    private static String releaseItemLog;
    private static String fullCommand;
    private static String stopLog;
    private static String emptyNameLog;
    private static String combatStatus;
    private static String ignoredPrefix;
    private static String combatLevelLinePrefix;
    private static String categoryLabel;
    private static String foundLooseItemLog;
    private static String pairedStatus;
    private static String maxLabel;
    private static String targetFoundLog;
    private static String fullStatusCountLabel;
    private static String gridCommand;
    private static String promptPrefixText;
    private static String combatCommand;
    private static String levelLinePrefix;
    private static String abortPrefix;
    private static String idleStatus;
    private static String nameLabel;
    private static String nextRoundLog;
    private static String groupLevelLinePrefix;
    private static String exactMessageText;
    private static String pairedCommand;
    private static String lookupLogAlt;
    private static String routeRoundLog;
    private static String buySecondaryLog;
    private static String routeLog;
    private static String lowCountLog;
    private static String groupCommand;
    private static String startLog;
    private static String fullProgressAnchor;
    private static String groupProgressLog;
    private static String useItemLog;
    private static String restartRoundLog;
    private static String fullProgressLog;
    private static String lookupLog;
    private static String levelProgressAnchor;
    private static String doneLine;
    private static String progressSeparator;
    private static String missingItemLog;
    private static String combatInviteMessage;
    private static String equippedItemLog;
    private static String fullStatus;
    private static String itemLinePrefix;
    private static String notEnoughGoldLog;
    private static String wrapCommand;
    private static String groupInviteMessage;
    private static String targetFoundLogAlt;
    private static String combatProgressMarker;
    private static String fullLevelLog;
    private static String groupStatus;
    private static String levelProgressMarker;
    private static String wrapStatus;
    private static String pairedLevelLinePrefix;
    private static String parseErrorLog;
    private static String statusSuffix;
    private static String currentLabel;
    private static String gridStatus;
    private static String useItemLogSuffix;
    private static String packedNumbers;
    private long lastTeleportTime;

    private static int currentLevel;
    private static int maxLevel;
    private static int cycles;
    private static int hits;
    private static int currentCount;
    private static int maxCount;
    private static int state;
    private static boolean secondaryBlocked;
    private static boolean blocked;
    private static boolean failed;
    private static boolean stopRequested;
    private static int kills;
    private static Item2 currentItem;
    private static Item2 pendingItem;
    private static ItemType secondaryTarget;
    private static ItemType target;
    private static String promptPrefix;
    private static String exactMessage;

    private static int[] numberTable;

    static {
        initStrings();
        initNumberTable();
        currentLevel = numberTable[1];
        maxLevel = numberTable[1];
        state = numberTable[0];
        cycles = numberTable[5];
        hits = numberTable[5];
        currentCount = numberTable[5];
        maxCount = numberTable[5];
        secondaryBlocked = numberTable[1] != 0;
        blocked = numberTable[1] != 0;
        failed = numberTable[1] != 0;
        stopRequested = numberTable[1] != 0;
        promptPrefix = promptPrefixText;
        exactMessage = exactMessageText;
    }

    @Override
    public final void update() {
        super.update();
        if (currentItem != null) {
            if (currentItem.kind == numberTable[2]) {
                currentItem = Creature.getInstance().effectParts[currentItem.type.category];
            } else if (currentItem.kind == numberTable[3]) {
                currentItem = Creature.getInstance().frames[currentItem.slot];
            } else if (currentItem.kind == numberTable[4]) {
                currentItem = Creature.getInstance().fieldItems[currentItem.slot];
            } else {
                System.out.println(currentKindErrorLog);
            }
        }
        if (pendingItem != null) {
            if (pendingItem.kind == numberTable[2]) {
                pendingItem = Creature.getInstance().effectParts[pendingItem.type.category];
            } else if (pendingItem.kind == numberTable[3]) {
                pendingItem = Creature.getInstance().frames[pendingItem.slot];
            } else {
                System.out.println(pendingKindErrorLog);
            }
        }
    }

    public static void pickUpItems() {
        for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
            Item2 entry;
            if ((entry = Creature.getInstance().frames[idx]) != null) {
                if (entry.type.category < numberTable[11]) {
                    if (entry.count < numberTable[12]) {
                        continue;
                    }
                    Client2.getInstance().pickUp(entry.slot);
                }
            }
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initNumberTable() {
        String packed = packedNumbers;
        int count = packed.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    private boolean handleTarget() {
        if (target.cost >= numberTable[21]) {
            return numberTable[6] != 0;
        }
        if (!TileMap.isSolid2(TileMap.currentLevel)) {
            travelTo(SettingsScreen.firstValue, numberTable[0], numberTable[5], numberTable[5]);
            return numberTable[1] != 0;
        }
        System.out.println(new StringBuilder(buyTargetLog).append(target.name).toString());
        Item2[] itemList = getItemArray(target.category, Creature.getInstance().moveMode);
        if (target.category == numberTable[6]) {
            World.configure(numberTable[1], numberTable[1], numberTable[1]);
        } else if (target.category == numberTable[18]) {
            World.configure(numberTable[6], numberTable[1], numberTable[4]);
        } else if (target.category == numberTable[9]) {
            World.configure(numberTable[6], numberTable[1], numberTable[3]);
        } else if (target.category == numberTable[4]) {
            World.configure(numberTable[6], numberTable[1], numberTable[8]);
        } else if (target.category == numberTable[8]) {
            World.configure(numberTable[6], numberTable[1], numberTable[6]);
        } else if (target.category == 0) {
            World.configure(numberTable[6], numberTable[1], numberTable[1]);
        } else if (target.category == numberTable[17]) {
            World.configure(numberTable[8], numberTable[1], numberTable[3]);
        } else if (target.category == numberTable[10]) {
            World.configure(numberTable[8], numberTable[1], numberTable[8]);
        } else if (target.category == numberTable[2]) {
            World.configure(numberTable[8], numberTable[1], numberTable[6]);
        } else if (target.category == numberTable[3]) {
            World.configure(numberTable[8], numberTable[1], numberTable[1]);
        }
        if (itemList == null) {
            SignalGate.awaitPrint();
            itemList = getItemArray(target.category, Creature.getInstance().moveMode);
        }
        if (itemList != null) {
            Item2 item = null;
            for (int idx = numberTable[1]; idx < itemList.length; idx++) {
                if (itemList[idx].type.id == target.id) {
                    item = itemList[idx];
                    break;
                }
            }
            if (item != null) {
                Client2.getInstance().sendAction(item.kind, item.slot, numberTable[6]);
                SignalGate.awaitFinish();
            }
        } else {
            System.out.println(new StringBuilder(noShopListLog).append(target.category).toString());
        }
        return numberTable[1] != 0;
    }

    private boolean handleSecondaryTarget() {
        if (!TileMap.isSolid2(TileMap.currentLevel)) {
            travelTo(SettingsScreen.firstValue, numberTable[0], numberTable[5], numberTable[5]);
            return numberTable[1] != 0;
        }
        System.out.println(new StringBuilder(buySecondaryLog).append(secondaryTarget.name).toString());
        Item2[] itemList = getItemArray(secondaryTarget.category, Creature.getInstance().moveMode);
        if (secondaryTarget.category == numberTable[18]) {
            World.configure(numberTable[6], numberTable[1], numberTable[4]);
        }
        if (itemList == null) {
            SignalGate.awaitPrint();
            itemList = getItemArray(secondaryTarget.category, Creature.getInstance().moveMode);
        }
        if (itemList != null) {
            Item2 item = null;
            for (int idx = numberTable[1]; idx < itemList.length; idx++) {
                if (itemList[idx].type.id == secondaryTarget.id) {
                    item = itemList[idx];
                    break;
                }
            }
            if (item != null) {
                Client2.getInstance().sendAction(item.kind, item.slot, numberTable[6]);
                SignalGate.awaitFinish();
            }
        } else {
            System.out.println(new StringBuilder(noShopListLog).append(secondaryTarget.category).toString());
        }
        return numberTable[1] != 0;
    }

    @Override
    public final String toString() {
        if (state == numberTable[6]) {
            return new StringBuilder(soloStatus).append(currentLevel).append("/").append(maxLevel).append(statusCountLabel).append(kills).append(statusSuffix).toString();
        }
        if (state == numberTable[8]) {
            return new StringBuilder(gridStatus).append(currentLevel).append("/").append(maxLevel).append(statusCountLabel).append(kills).append(statusSuffix).toString();
        }
        if (state == numberTable[3]) {
            return new StringBuilder(wrapStatus).append(currentLevel).append("/").append(maxLevel).append(statusCountLabel).append(kills).append(statusSuffix).toString();
        }
        if (state == numberTable[4]) {
            return new StringBuilder(pairedStatus).append(currentLevel).append("/").append(maxLevel).append(statusCountLabel).append(kills).append(statusSuffix).toString();
        }
        if (state == numberTable[2]) {
            return new StringBuilder(groupStatus).append(kills).append(statusSuffix).toString();
        }
        if (state == numberTable[9]) {
            return new StringBuilder(fullStatus).append(maxLevel).append(fullStatusCountLabel).append(kills).append(statusSuffix).toString();
        }
        if (state == numberTable[10]) {
            return new StringBuilder(combatStatus).append(currentCount).append("/").append(maxLevel).append(combatStatusCountLabel).append(kills).append(statusSuffix).toString();
        }
        return idleStatus;
    }

    public static void handleServerMessage(String msg) {
        System.out.println(serverMessageLog.concat(String.valueOf(msg)));
        if (state >= 0) {
            System.out.println("");
            if (msg.startsWith("-") || msg.startsWith(cancelPrefix)) {
                System.out.println("");
                target = null;
                blocked = numberTable[1] != 0;
                state = numberTable[5];
                SignalGate.printIdleAndRelease();
            }
            if (msg.startsWith(restartPrefix) && state == numberTable[2]) {
                state = numberTable[0];
                return;
            }
            return;
        }
        if (msg.startsWith(restartPrefix)) {
            state = numberTable[0];
            SignalGate.printIdleAndRelease();
            return;
        }
        if (state == numberTable[0]) {
            System.out.println("");
            if (msg.startsWith(abortPrefix)) {
                System.out.println("");
                target = null;
                state = numberTable[5];
                SignalGate.printIdleAndRelease();
                return;
            }
        }
        System.out.println("");
        blocked = numberTable[1] != 0;
        String[] displayLines = CommandProcessor.split(msg, "\n");
        System.out.println(new StringBuilder(commandLog).append(displayLines[numberTable[1]]).toString());
        if (displayLines[numberTable[1]].equals(soloCommand)) {
            Creature.trailsOn = numberTable[6] != 0;
            Creature.gridOn = numberTable[1] != 0;
            Creature.wrapEdges = numberTable[1] != 0;
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[6];
        } else if (displayLines[numberTable[1]].equals(gridCommand) && !SettingsScreen.modeFlag4) {
            Creature.trailsOn = numberTable[6] != 0;
            Creature.gridOn = numberTable[6] != 0;
            Creature.wrapEdges = numberTable[1] != 0;
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[8];
        } else if (displayLines[numberTable[1]].equals(wrapCommand) && !SettingsScreen.modeFlag1) {
            Creature.trailsOn = numberTable[6] != 0;
            Creature.gridOn = numberTable[1] != 0;
            Creature.wrapEdges = numberTable[6] != 0;
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[3];
        } else if (displayLines[numberTable[1]].equals(pairedCommand) && !SettingsScreen.modeFlag5) {
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[4];
        } else if (displayLines[numberTable[1]].equals(groupCommand) && !SettingsScreen.modeFlag2) {
            String[] targetNames = CommandProcessor.split(SettingsScreen.savedName, ",");
            for (int idx = numberTable[1]; idx < targetNames.length; idx++) {
                CommandProcessor.sendMessage(targetNames[idx], groupInviteMessage);
            }
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[2];
        } else if (displayLines[numberTable[1]].equals(fullCommand) && !SettingsScreen.modeFlag0) {
            Creature.trailsOn = numberTable[6] != 0;
            Creature.gridOn = numberTable[6] != 0;
            Creature.wrapEdges = numberTable[6] != 0;
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[9];
        } else if (displayLines[numberTable[1]].equals(combatCommand) && !SettingsScreen.modeFlag7) {
            String[] targetNames = CommandProcessor.split(SettingsScreen.savedName, ",");
            for (int idx = numberTable[1]; idx < targetNames.length; idx++) {
                CommandProcessor.sendMessage(targetNames[idx], combatInviteMessage);
            }
            for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
                Item2 entry;
                if ((entry = Creature.getInstance().frames[idx]) != null) {
                    if (entry.type.category == numberTable[7]) {
                        if (entry.type.id <= numberTable[3]) {
                            Client2.getInstance().toggleFlag(entry.slot, numberTable[6]);
                        }
                    }
                }
            }
            state = numberTable[10];
        } else {
            state = numberTable[1];
        }
        if (state != 0) {
            if (state < numberTable[4]) {
                if (displayLines[numberTable[6]].startsWith(itemLinePrefix) && displayLines[numberTable[8]].startsWith(levelLinePrefix)) {
                    Creature.airMode = numberTable[1] != 0;
                    String itemName = displayLines[numberTable[6]].substring(numberTable[11], displayLines[numberTable[6]].length());
                    try {
                        String levelInfo = displayLines[numberTable[8]].substring(numberTable[12]);
                        levelInfo = levelInfo.trim();
                        int slashPos = levelInfo.indexOf(numberTable[13]);
                        String currentLevelStr = levelInfo.substring(numberTable[1], slashPos);
                        String maxLevelStr = levelInfo.substring(slashPos + numberTable[6], levelInfo.indexOf(numberTable[14]));
                        currentLevel = Integer.parseInt(currentLevelStr);
                        currentCount = currentLevel;
                        maxLevel = Integer.parseInt(maxLevelStr);
                        maxCount = maxLevel;
                        System.out.println(new StringBuilder(lookupLog).append(itemName).append(lookupModeLabel).append(Creature.getInstance().moveMode).toString());
                        target = ItemRegistry.find(itemName, (byte) Creature.getInstance().moveMode);
                        if (target == null) {
                            throw new Exception();
                        } else {
                            System.out.println(new StringBuilder(targetFoundLog).append(target.id).append(categoryLabel).append(target.category).append(nameLabel).append(target.name).append(currentLabel).append(currentLevelStr).append(maxLabel).append(maxLevelStr).toString());
                            if (displayLines.length >= numberTable[4]) {
                                if (displayLines[numberTable[3]].equals(doneLine)) {
                                    blocked = numberTable[6] != 0;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        World.log(parseErrorLog);
                        failed = numberTable[6] != 0;
                    }
                } else {
                    World.log(parseErrorLog);
                    failed = numberTable[6] != 0;
                }
            } else if (state == numberTable[4]) {
                if (displayLines[numberTable[6]].startsWith(itemLinePrefix) && displayLines[numberTable[8]].startsWith(pairedLevelLinePrefix)) {
                    Creature.airMode = numberTable[6] != 0;
                    Creature.levelCount = numberTable[4];
                    String itemName = displayLines[numberTable[6]].substring(numberTable[11], displayLines[numberTable[6]].length());
                    try {
                        String levelInfo = displayLines[numberTable[8]].substring(numberTable[15]);
                        levelInfo = levelInfo.trim();
                        int slashPos = levelInfo.indexOf(numberTable[13]);
                        String currentLevelStr = levelInfo.substring(numberTable[1], slashPos);
                        String maxLevelStr = levelInfo.substring(slashPos + numberTable[6], levelInfo.indexOf(numberTable[14]));
                        currentLevel = Integer.parseInt(currentLevelStr);
                        currentCount = currentLevel;
                        maxLevel = Integer.parseInt(maxLevelStr);
                        maxCount = maxLevel;
                        System.out.println(new StringBuilder(lookupLogAlt).append(itemName).append(lookupModeLabel).append(Creature.getInstance().moveMode).toString());
                        target = ItemRegistry.find(itemName, (byte) Creature.getInstance().moveMode);
                        if (target == null) {
                            throw new Exception();
                        }
                        secondaryTarget = ItemRegistry.find(secondaryItemName, (byte) Creature.getInstance().moveMode);
                        if (secondaryTarget == null) {
                            throw new Exception();
                        } else {
                            System.out.println(new StringBuilder(targetFoundLogAlt).append(target.id).append(categoryLabel).append(target.category).append(nameLabel).append(target.name).append(currentLabel).append(currentLevelStr).append(maxLabel).append(maxLevelStr).toString());
                            if (displayLines.length >= numberTable[4]) {
                                if (displayLines[numberTable[3]].equals(doneLine)) {
                                    blocked = numberTable[6] != 0;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        World.log(parseErrorLog);
                        failed = numberTable[6] != 0;
                    }
                } else {
                    World.log(parseErrorLog);
                    failed = numberTable[6] != 0;
                }
            } else if (state == numberTable[2]) {
                Creature.airMode = numberTable[1] != 0;
                if (displayLines[numberTable[6]].startsWith(itemLinePrefix) && displayLines[numberTable[8]].startsWith(groupLevelLinePrefix)) {
                    String itemName = displayLines[numberTable[6]].substring(numberTable[11], displayLines[numberTable[6]].length());
                    try {
                        String levelInfo = displayLines[numberTable[8]].substring(numberTable[16]);
                        levelInfo = levelInfo.trim();
                        int slashPos = levelInfo.indexOf(numberTable[13]);
                        String currentLevelStr = levelInfo.substring(numberTable[1], slashPos);
                        String maxLevelStr = levelInfo.substring(slashPos + numberTable[6], levelInfo.indexOf(numberTable[14]));
                        currentCount = Integer.parseInt(currentLevelStr);
                        maxCount = Integer.parseInt(maxLevelStr);
                        System.out.println(new StringBuilder(lookupLogAlt).append(itemName).append(lookupModeLabel).append(Creature.getInstance().moveMode).toString());
                        target = ItemRegistry.find(itemName, (byte) Creature.getInstance().moveMode);
                        if (target == null) {
                            throw new Exception();
                        } else {
                            System.out.println(new StringBuilder(targetFoundLogAlt).append(target.id).append(categoryLabel).append(target.category).append(nameLabel).append(target.name).append(currentLabel).append(currentLevelStr).append(maxLabel).append(maxLevelStr).toString());
                            if (displayLines.length >= numberTable[4]) {
                                if (displayLines[numberTable[3]].equals(doneLine)) {
                                    blocked = numberTable[6] != 0;
                                } else {
                                    CommandProcessor.gameMenu.resetState();
                                }
                            } else {
                                CommandProcessor.gameMenu.resetState();
                            }
                        }
                    } catch (Exception ex) {
                        World.log(parseErrorLog);
                        failed = numberTable[6] != 0;
                    }
                } else {
                    World.log(parseErrorLog);
                    failed = numberTable[6] != 0;
                }
            } else if (state == numberTable[9]) {
                if (displayLines[numberTable[6]].startsWith(itemLinePrefix) && displayLines[numberTable[8]].startsWith(fullLevelLinePrefix)) {
                    Creature.airMode = numberTable[1] != 0;
                    String itemName = displayLines[numberTable[6]].substring(numberTable[11], displayLines[numberTable[6]].length());
                    try {
                        String levelInfo = displayLines[numberTable[8]].substring(numberTable[9]);
                        levelInfo = levelInfo.trim();
                        int slashPos = levelInfo.indexOf(numberTable[13]);
                        String currentLevelStr = levelInfo.substring(numberTable[1], slashPos);
                        String maxLevelStr = levelInfo.substring(slashPos + numberTable[6], levelInfo.indexOf(numberTable[14]));
                        currentLevel = Integer.parseInt(currentLevelStr);
                        currentCount = currentLevel;
                        maxLevel = Integer.parseInt(maxLevelStr);
                        maxCount = maxLevel;
                        System.out.println(new StringBuilder(lookupLogAlt).append(itemName).append(lookupModeLabel).append(Creature.getInstance().moveMode).toString());
                        target = ItemRegistry.find(itemName, (byte) Creature.getInstance().moveMode);
                        if (target == null) {
                            throw new Exception();
                        } else {
                            System.out.println(new StringBuilder(fullLevelLog).append(currentLevel).append(fullLevelSeparator).append(maxLevel).append(targetFoundLogAlt).append(target.id).append(categoryLabel).append(target.category).append(nameLabel).append(target.name).append(currentLabel).append(currentLevelStr).append(maxLabel).append(maxLevelStr).toString());
                            if (displayLines.length >= numberTable[4]) {
                                if (displayLines[numberTable[3]].equals(doneLine)) {
                                    blocked = numberTable[6] != 0;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        World.log(parseErrorLog);
                        failed = numberTable[6] != 0;
                    }
                } else {
                    World.log(parseErrorLog);
                    failed = numberTable[6] != 0;
                }
            } else if (state == numberTable[10]) {
                if (displayLines[numberTable[6]].startsWith(itemLinePrefix) && displayLines[numberTable[8]].startsWith(combatLevelLinePrefix)) {
                    Creature.airMode = numberTable[1] != 0;
                    String itemName = displayLines[numberTable[6]].substring(numberTable[11], displayLines[numberTable[6]].length());
                    try {
                        String levelInfo = displayLines[numberTable[8]].substring(numberTable[17]);
                        levelInfo = levelInfo.trim();
                        int slashPos = levelInfo.indexOf(numberTable[13]);
                        String currentLevelStr = levelInfo.substring(numberTable[1], slashPos);
                        String maxLevelStr = levelInfo.substring(slashPos + numberTable[6], levelInfo.indexOf(numberTable[14]));
                        currentLevel = Integer.parseInt(currentLevelStr);
                        currentCount = currentLevel;
                        maxLevel = Integer.parseInt(maxLevelStr);
                        maxCount = maxLevel;
                        System.out.println(new StringBuilder(lookupLogAlt).append(itemName).append(lookupModeLabel).append(Creature.getInstance().moveMode).toString());
                        target = ItemRegistry.find(itemName, (byte) Creature.getInstance().moveMode);
                        if (target == null) {
                            throw new Exception();
                        } else {
                            System.out.println(new StringBuilder(targetFoundLogAlt).append(target.id).append(categoryLabel).append(target.category).append(nameLabel).append(target.name).append(currentLabel).append(currentLevelStr).append(maxLabel).append(maxLevelStr).toString());
                            if (displayLines.length >= numberTable[4]) {
                                if (displayLines[numberTable[3]].equals(doneLine)) {
                                    blocked = numberTable[6] != 0;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        World.log(parseErrorLog);
                        failed = numberTable[6] != 0;
                    }
                } else {
                    World.log(parseErrorLog);
                    failed = numberTable[6] != 0;
                }
            }
            if (target != null) {
                if (target.cost > Creature.getInstance().timer) {
                    state = numberTable[1];
                }
            }
        }
        SignalGate.printIdleAndRelease();
    }

    private static void initStrings() {
        currentKindErrorLog = decodeString(new byte[]{});
        pendingKindErrorLog = decodeString(new byte[]{});
        serverMessageLog = decodeString(new byte[]{});
        cancelPrefix = decodeString(new byte[]{});
        restartPrefix = decodeString(new byte[]{});
        abortPrefix = decodeString(new byte[]{30, 9, -78, -124, 33, -33, 42, 8, -112, 31, 47, 49, 115, 13, 85, 13, 78, 11, -95, -27, -54, 108, 0, 115, -125, -25, 79});
        commandLog = decodeString(new byte[]{});
        soloCommand = decodeString(new byte[]{});
        gridCommand = decodeString(new byte[]{});
        wrapCommand = decodeString(new byte[]{});
        pairedCommand = decodeString(new byte[]{});
        groupCommand = decodeString(new byte[]{});
        groupInviteMessage = decodeString(new byte[]{});
        fullCommand = decodeString(new byte[]{});
        combatCommand = decodeString(new byte[]{});
        combatInviteMessage = decodeString(new byte[]{});
        itemLinePrefix = decodeString(new byte[]{});
        levelLinePrefix = decodeString(new byte[]{});
        lookupLog = decodeString(new byte[]{});
        lookupModeLabel = decodeString(new byte[]{});
        targetFoundLog = decodeString(new byte[]{});
        categoryLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        currentLabel = decodeString(new byte[]{});
        maxLabel = decodeString(new byte[]{});
        doneLine = decodeString(new byte[]{});
        parseErrorLog = decodeString(new byte[]{});
        pairedLevelLinePrefix = decodeString(new byte[]{});
        lookupLogAlt = decodeString(new byte[]{});
        secondaryItemName = decodeString(new byte[]{});
        targetFoundLogAlt = decodeString(new byte[]{});
        groupLevelLinePrefix = decodeString(new byte[]{30, 9, -78, 33, -5, 30, 96, -15, 13, -78, 94, 121, 0, 91, 7, 65, 4, -39, 58, -52});
        fullLevelLinePrefix = decodeString(new byte[]{});
        fullLevelLog = decodeString(new byte[]{});
        fullLevelSeparator = decodeString(new byte[]{});
        combatLevelLinePrefix = decodeString(new byte[]{});
        ignoredPrefix = decodeString(new byte[]{-73, -7, 50, 100, -78, -121, -97, -10, 114, -26, -118, 70, 0, 90, 37, -109, 15, -106, -53, -80, -44, -113, 74, -99, 40, -48, -109, -31, -123, -61, -9, 17, 116, -87, 39, -64, -79, -1, -121, -16, 107, 119, -66, -36, 97, -9, 53, -22, 123, -89, -128, 60, -111, 118, 28, 30, -32});
        fullProgressMarker = decodeString(new byte[]{});
        fullProgressAnchor = decodeString(new byte[]{});
        fullProgressLog = decodeString(new byte[]{});
        progressSeparator = decodeString(new byte[]{});
        combatProgressMarker = decodeString(new byte[]{});
        combatProgressLog = decodeString(new byte[]{});
        groupProgressMarker = decodeString(new byte[]{});
        groupProgressLog = decodeString(new byte[]{});
        groupProgressLogSuffix = decodeString(new byte[]{});
        levelProgressMarker = decodeString(new byte[]{});
        levelProgressNotice = decodeString(new byte[]{});
        levelProgressAnchor = decodeString(new byte[]{});
        buyTargetLog = decodeString(new byte[]{});
        noShopListLog = decodeString(new byte[]{});
        notEnoughGoldLog = decodeString(new byte[]{});
        noMapLog = decodeString(new byte[]{});
        buySecondaryLog = decodeString(new byte[]{});
        foundLooseItemLog = decodeString(new byte[]{});
        slotLabel = decodeString(new byte[]{});
        foundBoundItemLog = decodeString(new byte[]{});
        equippedItemLog = decodeString(new byte[]{});
        stopLog = decodeString(new byte[]{});
        missingItemLog = decodeString(new byte[]{});
        emptyNameLog = decodeString(new byte[]{});
        startLog = decodeString(new byte[]{});
        startRoundLog = decodeString(new byte[]{});
        restartLog = decodeString(new byte[]{});
        restartRoundLog = decodeString(new byte[]{});
        routeLog = decodeString(new byte[]{});
        routeRoundLog = decodeString(new byte[]{});
        releaseItemLog = decodeString(new byte[]{});
        lowCountLog = decodeString(new byte[]{});
        useItemLog = decodeString(new byte[]{});
        useItemLogSuffix = decodeString(new byte[]{});
        noFreeSlotLog = decodeString(new byte[]{});
        nextRoundLog = decodeString(new byte[]{});
        nextRoundCountLog = decodeString(new byte[]{});
        soloStatus = decodeString(new byte[]{});
        statusCountLabel = decodeString(new byte[]{});
        statusSuffix = decodeString(new byte[]{});
        gridStatus = decodeString(new byte[]{});
        wrapStatus = decodeString(new byte[]{11, 26, 81, -123, 2, 60, 95, 2, 11, -78, 94, 121, 0, 90, 15, -109, 15, 117, 56, -21, -54, -27, -114, 35, 97});
        pairedStatus = decodeString(new byte[]{11, 26, 81, 27, 81, 93, 44, 9, -45, -9, -51, -113, 68, 21, -14, -109, -99, 0});
        groupStatus = decodeString(new byte[]{});
        fullStatus = decodeString(new byte[]{});
        fullStatusCountLabel = decodeString(new byte[]{});
        combatStatus = decodeString(new byte[]{});
        combatStatusCountLabel = decodeString(new byte[]{});
        idleStatus = decodeString(new byte[]{});
        promptPrefixText = decodeString(new byte[]{});
        exactMessageText = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

    public static Item2 findItemById(int typeId) {
        for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length; idx++) {
            Item2 entry;
            if ((entry = Creature.getInstance().frames[idx]) != null) {
                if (entry.type.category == numberTable[27] && entry.type.id == typeId) {
                    return entry;
                }
            }
        }
        return null;
    }

    private boolean approachItem() {
        if (currentItem == null) {
            if ((currentItem = Creature.findBinding(target.id)) == null) {
                if ((currentItem = Creature.findItemByType(target.id)) == null) {
                    return handleTarget();
                }
                System.out.println(new StringBuilder(foundLooseItemLog).append(currentItem.kind).append(slotLabel).append(currentItem.slot).toString());
                secondaryBlocked = numberTable[6] != 0;
            } else {
                System.out.println(new StringBuilder(foundBoundItemLog).append(currentItem.kind).append(slotLabel).append(currentItem.slot).toString());
            }
            return numberTable[1] != 0;
        }
        if (currentItem.kind == numberTable[4]) {
            World.configure(numberTable[2], numberTable[1], numberTable[1]);
            if (Creature.countFreeSlots() > 0) {
                Client2.getInstance().collectItem(currentItem.slot);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
            }
        } else {
            if (pendingItem == null) {
                pendingItem = Creature.getInstance().effectParts[target.category];
            }
            if (pendingItem != null) {
                System.out.println(new StringBuilder(equippedItemLog).append(pendingItem.kind).append(slotLabel).append(pendingItem.slot).toString());
            }
            if (currentItem.count >= 0) {
                Client2.getInstance().pickUp(currentItem.slot);
                SignalGate.awaitConnect();
            }
        }
        return numberTable[1] != 0;
    }

    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyTable = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ keyTable[i * 7 + 3 & 0xF] & 0xFF) - (keyTable[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
            return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void act() {
        if (BaseTask.isFinished()) {
            BaseTask.setFinished(numberTable[1] != 0);
            return;
        }
        if (stopRequested) {
            World.log(stopLog);
            if (nextTask != null && !(nextTask instanceof BotTask)) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException ex) {
                }
                CommandProcessor.popState();
                return;
            }
            CommandProcessor.shutdown();
            return;
        }
        if (state > 0 && !blocked && !failed) {
            if (state < numberTable[4]) {
                if (Creature.getInstance().effectParts[target.category] != null && Creature.getInstance().effectParts[target.category].type.id == target.id) {
                    int targetLevel;
                    LevelEntry levelEntry;
                    if (SettingsScreen.thirdValue > 0) {
                        targetLevel = SettingsScreen.thirdValue;
                    } else if ((levelEntry = Creature.findByKey(numberTable[1])) != null) {
                        targetLevel = levelEntry.level;
                    } else {
                        targetLevel = numberTable[5];
                    }
                    short targetMap = (short) targetLevel;
                    if (targetLevel <= 0) {
                        World.log(noMapLog);
                        failed = numberTable[6] != 0;
                        return;
                    }
                    if (TileMap.currentLevel != targetMap) {
                        travelTo(targetMap, SettingsScreen.fourthValue, numberTable[5], numberTable[5]);
                        return;
                    }
                    if (currentCount < maxCount) {
                        startAction(numberTable[5], state == numberTable[8] ? numberTable[3] : state == numberTable[3] ? numberTable[2] : numberTable[6]);
                        runStep(numberTable[5]);
                        return;
                    }
                    blocked = numberTable[6] != 0;
                    BaseTask.finish();
                    return;
                }
                if (approachItem()) {
                    World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                    failed = numberTable[6] != 0;
                    return;
                }
            } else {
                if (state == numberTable[4]) {
                    if (Creature.getInstance().effectParts[target.category] != null) {
                        if (Creature.getInstance().effectParts[target.category].type.id == target.id) {
                            int slotIdx = Creature.indexOfTile(secondaryTarget.id);
                            if (slotIdx < 0) {
                                if (handleSecondaryTarget()) {
                                    World.log(new StringBuilder(missingItemLog).append(secondaryTarget.name).toString());
                                    failed = numberTable[6] != 0;
                                }
                            } else if (currentCount < maxCount) {
                                Item2 entry;
                                if ((entry = Creature.getInstance().frames[slotIdx]).count == numberTable[18]) {
                                    Client2.getInstance().storeItem(entry);
                                    SignalGate.awaitConnect();
                                    Client2.getInstance().syncLabel(Creature.getInstance().label);
                                    SignalGate.awaitConnect();
                                }
                                moveItem(entry, numberTable[18]);
                            }
                        } else {
                            if (approachItem()) {
                                World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                                failed = numberTable[6] != 0;
                            }
                        }
                    } else {
                        if (approachItem()) {
                            World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                            failed = numberTable[6] != 0;
                        }
                    }
                }
                if (state == numberTable[2]) {
                    String[] targetNames = CommandProcessor.split(SettingsScreen.savedName, ",");
                    for (int idx = numberTable[1]; idx < targetNames.length; idx++) {
                        if (targetNames[idx] == null || targetNames[idx].length() == 0) {
                            World.log(emptyNameLog);
                            failed = numberTable[6] != 0;
                            return;
                        } else {
                            if (Creature.getInstance().effectParts[target.category] != null) {
                                if (Creature.getInstance().effectParts[target.category].type.id == target.id) {
                                    if (currentCount < maxCount) {
                                        CommandProcessor.gameMenu.tick();
                                    }
                                } else {
                                    if (approachItem()) {
                                        World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                                        failed = numberTable[6] != 0;
                                    }
                                }
                            } else {
                                if (approachItem()) {
                                    World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                                    failed = numberTable[6] != 0;
                                }
                            }
                        }
                    }
                }
                if (state == numberTable[9]) {
                    if (Creature.getInstance().effectParts[target.category] != null && Creature.getInstance().effectParts[target.category].type.id == target.id) {
                        int targetLevel;
                        LevelEntry levelEntry;
                        if (SettingsScreen.thirdValue > 0) {
                            targetLevel = SettingsScreen.thirdValue;
                        } else if ((levelEntry = Creature.findByKey(numberTable[1])) != null) {
                            targetLevel = levelEntry.level;
                        } else {
                            targetLevel = numberTable[5];
                        }
                        short targetMap = (short) targetLevel;
                        if (targetLevel <= 0) {
                            World.log(noMapLog);
                            failed = numberTable[6] != 0;
                            return;
                        }
                        if (TileMap.currentLevel != targetMap) {
                            travelTo(targetMap, SettingsScreen.fourthValue, numberTable[5], numberTable[5]);
                            return;
                        }
                        if (currentCount < maxCount) {
                            startAction(numberTable[5], combineFlags(Creature.trailsOn, Creature.gridOn, Creature.wrapEdges));
                            runStep(numberTable[5]);
                            return;
                        }
                        blocked = numberTable[6] != 0;
                        BaseTask.finish();
                    } else if (approachItem()) {
                        World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                        failed = numberTable[6] != 0;
                    }
                }
                if (state == numberTable[10]) {
                    if (Creature.getInstance().effectParts[target.category] != null && Creature.getInstance().effectParts[target.category].type.id == target.id) {
                        if (TileMap.currentLevel != SettingsScreen.fifthValue) {
                            travelTo(SettingsScreen.fifthValue, SettingsScreen.sixthValue, numberTable[5], numberTable[5]);
                            return;
                        }
                        if (currentCount < maxCount) {
                            for (int idx = numberTable[1]; idx < World.creatures.size(); idx++) {
                                Creature creature = (Creature) World.creatures.elementAt(idx);
                                if (Creature.getInstance().timer - numberTable[11] <= creature.timer && creature.timer <= Creature.getInstance().timer + numberTable[11]
                                        && creature.health > 0) {
                                    if (System.currentTimeMillis() - lastTeleportTime >= 1500L) {
                                        Creature.moveToPosition(creature.posX, creature.posY);
                                        lastTeleportTime = System.currentTimeMillis();
                                    }
                                    if (Creature.getInstance().team != numberTable[3]) {
                                        Client2.getInstance().setMode(numberTable[3]);
                                    }
                                    Item2 boundItem;
                                    if (Creature.getInstance().skillPoints >= numberTable[2] && (boundItem = Creature.findBinding(numberTable[26])) != null
                                            && boundItem.type.id == numberTable[26]) {
                                        Client2.getInstance().pickUp(boundItem.slot);
                                    }
                                    BaseTask.pendingList.removeAllElements();
                                    BaseTask.selectedList.removeAllElements();
                                    BaseTask.selectedList.addElement(creature);
                                    Client2.getInstance().selectTarget(actor.selection.idx);
                                    Client2.getInstance().sendPath(BaseTask.pendingList, BaseTask.selectedList, numberTable[8]);
                                    if (System.currentTimeMillis() - actor.nextSaveAt >= actor.saveDelay + 50L) {
                                        actor.nextSaveAt = System.currentTimeMillis();
                                        actor.savePending = numberTable[6] != 0;
                                        if (!CommandProcessor.paused) {
                                            Creature.getInstance().markReadyItems(World.fieldTable[actor.selection.idx], numberTable[1]);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        blocked = numberTable[6] != 0;
                        BaseTask.finish();
                        return;
                    }
                    if (approachItem()) {
                        World.log(new StringBuilder(missingItemLog).append(target.name).toString());
                        failed = numberTable[6] != 0;
                        return;
                    }
                }
            }
        } else {
            if (!TileMap.isSolid2(TileMap.currentLevel)) {
                travelTo(SettingsScreen.firstValue, numberTable[0], numberTable[5], numberTable[5]);
                return;
            }
            if (state == numberTable[0]) {
                System.out.println(startLog);
                World.log(new StringBuilder(startRoundLog).append(cycles + numberTable[6]).toString());
                World.clearSlots(numberTable[8]);
                World.configure(numberTable[8], numberTable[6], numberTable[10]);
                SignalGate.awaitPrint();
                return;
            }
            if (state == numberTable[5]) {
                System.out.println(restartLog);
                World.log(new StringBuilder(restartRoundLog).append(cycles + numberTable[6]).toString());
                World.clearSlots(numberTable[8]);
                World.configure(numberTable[8], numberTable[6], numberTable[1]);
                pickUpItems();
                SignalGate.awaitPrint();
                return;
            }
            if (state == 0) {
                System.out.println(routeLog);
                World.log(new StringBuilder(routeRoundLog).append(cycles + numberTable[6]).toString());
                World.configure(numberTable[8], numberTable[6], numberTable[8]);
                World.clearSlots(numberTable[8]);
                Client2.getInstance().sendRoute(numberTable[4]);
                SignalGate.awaitPrint();
                cycles += numberTable[6];
                state = numberTable[5];
                return;
            }
            if (failed || blocked) {
                if (pendingItem != null) {
                    if (pendingItem.kind != numberTable[2]) {
                        System.out.println(new StringBuilder(releaseItemLog).append(pendingItem.type.name).append(slotLabel).append(pendingItem.slot).toString());
                        Client2.getInstance().pickUp(pendingItem.slot);
                        SignalGate.awaitConnect();
                        pendingItem = null;
                        return;
                    }
                    if (Creature.getInstance().effectParts[pendingItem.type.category].count < numberTable[12]) {
                        System.out.println(new StringBuilder(lowCountLog).append(pendingItem.type.category).toString());
                    }
                    pendingItem = null;
                    return;
                }
                if (currentItem != null) {
                    if (!secondaryBlocked) {
                        currentItem = null;
                        return;
                    }
                    if (currentItem.kind == numberTable[3]) {
                        System.out.println(new StringBuilder(useItemLog).append(currentItem.type.name).append(useItemLogSuffix).toString());
                        World.configure(numberTable[2], numberTable[1], numberTable[1]);
                        if (Creature.countEmptySlots() > 0) {
                            Client2.getInstance().useKind(currentItem.slot);
                            try {
                                Thread.sleep(1000L);
                                return;
                            } catch (InterruptedException ex) {
                                return;
                            }
                        }
                        currentItem = null;
                        return;
                    }
                    currentItem = null;
                    return;
                }
                if (blocked) {
                    if (Creature.countFreeSlots() <= 0) {
                        World.log(noFreeSlotLog);
                        return;
                    }
                    System.out.println(nextRoundLog);
                    if (Creature.getInstance().team == numberTable[3]) {
                        Client2.getInstance().setMode(numberTable[1]);
                    }
                    World.log(new StringBuilder(nextRoundCountLog).append(cycles + numberTable[6]).toString());
                    World.clearSlots(numberTable[8]);
                    World.configure(numberTable[8], numberTable[6], numberTable[6]);
                    pickUpItems();
                    SignalGate.awaitPrint();
                    cycles += numberTable[6];
                    hits += numberTable[6];
                    kills += numberTable[6];
                    return;
                }
                if (nextTask != null && !(nextTask instanceof BotTask)) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException ex) {
                    }
                    CommandProcessor.popState();
                }
            }
        }
    }

    private static Item2[] getItemArray(int category, int mode) {
        switch (category) {
            case 0:
                return mode == numberTable[6] ? World.cat0Primary : World.cat0Default;
            case 1:
                return World.cat1;
            case 2:
                return mode == numberTable[6] ? World.cat2Primary : World.cat2Default;
            case 3:
                return World.cat3;
            case 4:
                return mode == numberTable[6] ? World.cat4Primary : World.cat4Default;
            case 5:
                return World.cat5;
            case 6:
                return mode == numberTable[6] ? World.cat6Primary : World.cat6Default;
            case 7:
                return World.cat7;
            case 8:
                return mode == numberTable[6] ? World.cat8Primary : World.cat8Default;
            case 9:
                return World.cat9;
            default:
                return null;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        state = numberTable[0];
        cycles = numberTable[1];
        hits = numberTable[1];
        pendingItem = null;
        currentItem = null;
        blocked = numberTable[1] != 0;
        failed = numberTable[1] != 0;
        stopRequested = numberTable[1] != 0;
    }

    public void moveItem(Item2 item, int limit) {
        int neededSlots = numberTable[1];
        int weightNeeded = numberTable[1];
        if (item.isKindA()) {
            neededSlots = World.sizeTableA[item.count] / numberTable[3];
            weightNeeded = World.weightTableA[item.count];
        } else if (item.isKindB()) {
            neededSlots = World.sizeTableB[item.count] / numberTable[3];
            weightNeeded = World.weightTableB[item.count];
        } else if (item.isKindC()) {
            neededSlots = World.sizeTableC[item.count] / numberTable[3];
            weightNeeded = World.weightTableC[item.count];
        }
        if (neededSlots << numberTable[6] <= Creature.freeCapacity() && weightNeeded << numberTable[6] <= Creature.getInstance().limitY && item.count < limit) {
            if (TileMap.currentLevel != numberTable[22]) {
                if (!TileMap.isSpecialTile(TileMap.currentLevel) && Creature.getInstance().healthLevel < numberTable[23]) {
                    BaseTask.finish();
                }
                travelTo(numberTable[22], numberTable[0], numberTable[5], numberTable[5]);
                return;
            }
            int prevCount = item.count;
            World.setView(numberTable[9]);
            World.getPathing().setLimit(numberTable[11]);
            World.pendingMove = item;
            for (int pass = numberTable[1]; pass <= 0 && item.count == prevCount; pass++) {
                World.pickBuffer = new Item2[numberTable[24]];
                int bufferIdx = numberTable[1];
                int weightSum = numberTable[1];
                for (int idx = numberTable[1]; idx < Creature.getInstance().frames.length && weightSum < neededSlots; idx++) {
                    Item2 entry = Creature.getInstance().frames[idx];
                    if (item.count == numberTable[9] && SettingsScreen.altFlag4) {
                        if (Creature.indexOfTile(numberTable[25]) < 0) {
                            if (Creature.getInstance().gold >= numberTable[11]) {
                                Client2.getInstance().sendAction(numberTable[16], numberTable[22], numberTable[6]);
                                SignalGate.awaitFinish();
                            } else {
                                World.log(notEnoughGoldLog);
                            }
                        } else {
                            World.pickBuffer[numberTable[8]] = findItemById(numberTable[25]);
                        }
                    }
                    if (item.count == numberTable[10] && SettingsScreen.altFlag1) {
                        if (Creature.indexOfTile(numberTable[25]) < 0) {
                            if (Creature.getInstance().gold >= numberTable[11]) {
                                Client2.getInstance().sendAction(numberTable[16], numberTable[22], numberTable[6]);
                                SignalGate.awaitFinish();
                            } else {
                                World.log(notEnoughGoldLog);
                            }
                        } else {
                            World.pickBuffer[numberTable[9]] = findItemById(numberTable[25]);
                        }
                    }
                    if (entry != null && entry.type.category == numberTable[7] && entry.type.id <= numberTable[9]) {
                        Creature.getInstance().frames[idx] = null;
                        World.pickBuffer[bufferIdx++] = entry;
                        weightSum += World.sizeTableA[entry.type.id];
                    }
                }
                do {
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException ie) {
                    }
                    Client2.getInstance().sendBatch(item, World.pickBuffer);
                    Client2.getInstance().syncLabel(Creature.getInstance().label);
                    SignalGate.awaitConnect();
                } while (World.pickBuffer[numberTable[1]] != null);
            }
            World.pendingMove = null;
            return;
        }
        int targetLevel;
        LevelEntry levelEntry;
        if (SettingsScreen.thirdValue > 0) {
            targetLevel = SettingsScreen.thirdValue;
        } else if ((levelEntry = Creature.findByKey(numberTable[1])) != null) {
            targetLevel = levelEntry.level;
        } else {
            targetLevel = numberTable[5];
        }
        short targetMap = (short) targetLevel;
        if (targetLevel <= 0) {
            World.log(noMapLog);
            failed = numberTable[6] != 0;
            return;
        }
        if (TileMap.currentLevel == targetMap) {
            Creature.levelCount = numberTable[2];
            CommandProcessor.soundMuted = numberTable[1] != 0;
            Creature.trailsOn = numberTable[1] != 0;
            Creature.gridOn = numberTable[1] != 0;
            Creature.wrapEdges = numberTable[1] != 0;
            runStep(numberTable[0]);
            startAction(numberTable[5], numberTable[6]);
            return;
        }
        travelTo(targetMap, SettingsScreen.fourthValue, numberTable[5], numberTable[5]);
        Creature.airMode = numberTable[6] != 0;
    }

    public static boolean handleLine(String text) {
        if (text.equals(exactMessage)) {
            stopRequested = numberTable[6] != 0;
            return numberTable[6] != 0;
        }
        if (text.startsWith(promptPrefix)) {
            if (state >= numberTable[4] && state != numberTable[9]) {
                if (state == numberTable[4]) {
                    Client2.getInstance().syncLabel(Creature.getInstance().label);
                    SignalGate.awaitConnect();
                    int idx = numberTable[1];
                    while (true) {
                        if (idx >= Creature.getInstance().frames.length) {
                            break;
                        }
                        Item2 entry;
                        if ((entry = Creature.getInstance().frames[idx]) != null) {
                            if (entry.count == numberTable[18]) {
                                if (Creature.getInstance().frames[idx].type.id == numberTable[19] || Creature.getInstance().frames[idx].type.id == numberTable[20]) {
                                    Client2.getInstance().storeItem(entry);
                                    SignalGate.awaitConnect();
                                    Client2.getInstance().syncLabel(Creature.getInstance().label);
                                    SignalGate.awaitConnect();
                                    break;
                                }
                            }
                        }
                        idx++;
                    }
                    blocked = numberTable[6] != 0;
                } else {
                    blocked = numberTable[6] != 0;
                }
            } else {
                currentCount = maxCount;
            }
        }
        text.startsWith(ignoredPrefix);
        if (text.indexOf(fullProgressMarker) != numberTable[5] && state == numberTable[9]) {
            text = text.substring(text.indexOf(fullProgressAnchor) + numberTable[4], text.indexOf(numberTable[13]));
            World.log(new StringBuilder(fullProgressLog).append(text).append(progressSeparator).append(maxCount).toString());
            try {
                currentCount = Integer.parseInt(text);
            } catch (NumberFormatException ex) {
            }
        }
        if (text.indexOf(combatProgressMarker) != numberTable[5]) {
            if (state == numberTable[10]) {
                text = text.substring(text.indexOf(combatProgressMarker) + numberTable[10], text.indexOf(numberTable[13]));
                World.log(new StringBuilder(combatProgressLog).append(text).append(progressSeparator).append(maxCount).toString());
                try {
                    currentCount = Integer.parseInt(text);
                } catch (NumberFormatException ex) {
                }
                if (currentCount < maxCount) {
                    Config.display.refreshDisplay();
                    Client.getInstance().flushNetwork();
                }
            }
        }
        if (text.indexOf(groupProgressMarker) != numberTable[5]) {
            if (state == numberTable[2]) {
                text = text.substring(text.indexOf(groupProgressMarker) + numberTable[12], text.indexOf(numberTable[13]));
                World.log(new StringBuilder(groupProgressLog).append(text).append(progressSeparator).append(maxCount).append(groupProgressLogSuffix).toString());
                try {
                    currentCount = Integer.parseInt(text);
                } catch (NumberFormatException ex) {
                }
                if (currentCount < maxCount) {
                    Config.display.refreshDisplay();
                    Client.getInstance().flushNetwork();
                }
            }
        }
        if (text.indexOf(levelProgressMarker) != numberTable[5]) {
            if (state < numberTable[4]) {
                System.out.println(levelProgressNotice);
                String levelStr = text.substring(text.indexOf(levelProgressAnchor) + numberTable[11], text.indexOf(numberTable[13]));
                try {
                    currentLevel = Integer.parseInt(levelStr);
                } catch (NumberFormatException ex) {
                }
            }
        }
        return numberTable[6] != 0;
    }
}
