package game4;

public final class Autopilot extends Task {
    private long lastSwapTime;

    @Override
    public final void process() {
        super.process();
        if (currentItem != null) {
            if (currentItem.typeCode == constantTable[2]) currentItem = Unit.getInstance().attachments[currentItem.template.kind];
            else if (currentItem.typeCode == constantTable[3]) currentItem = Unit.getInstance().slots[currentItem.slot];
            else if (currentItem.typeCode == constantTable[4]) currentItem = Unit.getInstance().itemSlots[currentItem.slot];
            else System.out.println(nullItemMessage);
        }
        if (pendingItem != null) {
            if (pendingItem.typeCode == constantTable[2]) pendingItem = Unit.getInstance().attachments[pendingItem.template.kind];
            else if (pendingItem.typeCode == constantTable[3]) pendingItem = Unit.getInstance().slots[pendingItem.slot];
            else System.out.println(emptyMessage);
        }
    }

    public static void recallUnits() {
           for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
               Frame frame = null;
               if ((frame = Unit.getInstance().slots[idx]) != null) {
                   if (frame.template.kind < constantTable[11] && frame.state >= constantTable[12]) {
                       Controller.getInstance().removeAt(frame.slot);
                   }
               }
           }
        }


    private static int[] constantTable;

    // Every four chars of the encoded string form one int.
    private static void decodeConstants() {
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constantTable = new int[count];

        for (int i = 0; i < count; i++) {
            constantTable[i] = 
            (encoded.charAt(i * 4) << 24) |
            (encoded.charAt(i * 4 + 1) << 16) |
            (encoded.charAt(i * 4 + 2) << 8) |
            encoded.charAt(i * 4 + 3);
        }
    }
    private static int pageCurrent;
    private static int pageTotal;

    private boolean handlePrimaryTask() {
        if (task. range >= constantTable[21]) {
            return constantTable[6] != 0;
        }
        if (!TileMap.isSpecialTile3(TileMap.cellCode)) {
            goToTile(SettingsScreen.firstNumber, constantTable[0], constantTable[5], constantTable[5]);
            return constantTable[1] != 0;
        }
        System.out.println(primaryLabel + task.name);
        Frame[] frames = getItemPool(task.kind, Unit.getInstance().attackPhase);
        if (task.kind == constantTable[6]) {
            Session2.setMode(constantTable[1], constantTable[1], constantTable[1]);
        }
        else if (task.kind == constantTable[18]) {
            Session2.setMode(constantTable[6], constantTable[1], constantTable[4]);
        } else if (task.kind == constantTable[9]) {
            Session2.setMode(constantTable[6], constantTable[1], constantTable[3]);
        } else if (task.kind == constantTable[4]) {
            Session2.setMode(constantTable[6], constantTable[1], constantTable[8]);
        } else if (task.kind == constantTable[8]) {
            Session2.setMode(constantTable[6], constantTable[1], constantTable[6]);
        } else if (task.kind == 0) {
            Session2.setMode(constantTable[6], constantTable[1], constantTable[1]);
        } else if (task.kind == constantTable[17]) {
            Session2.setMode(constantTable[8], constantTable[1], constantTable[3]);
        } else if (task.kind == constantTable[10]) {
            Session2.setMode(constantTable[8], constantTable[1], constantTable[8]);
        } else if (task.kind == constantTable[2]) {
            Session2.setMode(constantTable[8], constantTable[1], constantTable[6]);
        } else if (task.kind == constantTable[3]) {
            Session2.setMode(constantTable[8], constantTable[1], constantTable[1]);
        }
        if (frames == null) {
            Actions.refresh();
            frames = getItemPool(task.kind, Unit.getInstance().attackPhase);
        }
        if (frames != null) {
            Frame frame = null;
            for (int idx = constantTable[1]; idx < frames.length; idx++) {
                if (frames[idx].template.id == task.id) {
                    frame = frames[idx];
                    break;
                }
            }
            if (frame != null) {
                Controller.getInstance().buyAt(frame.typeCode, frame.slot, constantTable[6]);
                Actions.confirm();
            }
        } else {
            System.out.println(missingPoolPrefix + task.kind);
        }
        return constantTable[1] != 0;
    }

    private boolean handleSecondaryTask() {
        if (!TileMap.isSpecialTile3(TileMap.cellCode)) {
            goToTile(SettingsScreen.firstNumber, constantTable[0], constantTable[5], constantTable[5]);
            return constantTable[1] != 0;
        }
        System.out.println(secondaryLogPrefix + secondaryTask.name);
        Frame[] frames = getItemPool(secondaryTask.kind, Unit.getInstance().attackPhase);
        if (secondaryTask.kind == constantTable[18]) {
            Session2.setMode(constantTable[6], constantTable[1], constantTable[4]);
        }
        if (frames == null) {
            Actions.refresh();
            frames = getItemPool(secondaryTask.kind, Unit.getInstance().attackPhase);
        }
        if (frames != null) {
            Frame frame = null;
            for (int idx = constantTable[1]; idx < frames.length; idx++) {
                if (frames[idx].template.id == secondaryTask.id) {
                    frame = frames[idx];
                    break;
                }
            }
            if (frame != null) {
                Controller.getInstance().buyAt(frame.typeCode, frame.slot, constantTable[6]);
                Actions.confirm();
            }
        } else {
            System.out.println(missingPoolPrefix + secondaryTask.kind);
        }
        return constantTable[1] != 0;
    }

    @Override
    public final String toString() {
        if (mode == constantTable[6]) {
            return modeOneLabel + pageCurrent + "/" + pageTotal + timeSeparator + totalCompleted + closingBracket;
        } else if (mode == constantTable[8]) {
            return modeEightLabel + pageCurrent + "/" + pageTotal + timeSeparator + totalCompleted + closingBracket;
        } else if (mode == constantTable[3]) {
            return modeThreeLabel + pageCurrent + "/" + pageTotal + timeSeparator + totalCompleted + closingBracket;
        } else if (mode == constantTable[4]) {
            return modeFourLabel + pageCurrent + "/" + pageTotal + timeSeparator + totalCompleted + closingBracket;
        } else if (mode == constantTable[2]) {
            return modeTwoLabel + totalCompleted + closingBracket;
        } else if (mode == constantTable[9]) {
            return modeNineLabel + pageTotal + modeNineSuffix + totalCompleted + closingBracket;
        } else if (mode == constantTable[10]) {
            return modeTenLabel + progress + "/" + pageTotal + modeTenSuffix + totalCompleted + closingBracket;
        }
        return unknownModeLabel;
    }
    private static Frame[] getItemPool(int kind, int variant) {
        switch (kind) {
            case 0:
                if (variant == constantTable[6]) {
                    return Session2.listA;
                } else {
                    return Session2.listB;
                }
            case 1:
                return Session2.listE;
            case 2:
                if (variant == constantTable[6]) {
                    return Session2.listC;
                } else {
                    return Session2.listD;
                }
            case 3:
                return Session2.listF;
            case 4:
                if (variant == constantTable[6]) {
                    return Session2.listG;
                } else {
                    return Session2.listH;
                }
            case 5:
                return Session2.listI;
            case 6:
                if (variant == constantTable[6]) {
                    return Session2.listJ;
                } else {
                    return Session2.listK;
                }
            case 7:
                return Session2.listL;
            case 8:
                if (variant == constantTable[6]) {
                    return Session2.listM;
                } else {
                    return Session2.listN;
                }
            case 9:
                return Session2.listO;
            default:
                return null;
        }
    }
    private static String unknownModeLabel;
    private static String sleepMessage;
    private static String noStrengthMessage;
    private static String pauseMessage;
    
    @Override
    public final void update() {
        if (isIdle()) {
            setIdle(constantTable[1] != 0);
            return;
        }
        if (paused) {
            Session2.log(pauseMessage);
            if (activeTask != null && !(activeTask instanceof Autopilot)) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                }
                GameEngine.popState();
            } else {
                GameEngine.resetAll();
            }
            return;
        }
        if (mode > 0 && !halted && !failed) {

            if (mode < constantTable[4]) {
                if (Unit.getInstance().attachments[task.kind] != null && Unit.getInstance().attachments[task.kind].template.id == task.id) {
                    int count;
                    // Tile to use: the configured one, else the first effect's quantity.
                    short slotId; { int apply; if (SettingsScreen.thirdNumber > 0) { count = SettingsScreen.thirdNumber; apply = count; } else { PathNode node = Unit.findEffectByKey(constantTable[1]); if (node != null) { count = node.quantity; apply = count; } else { count = constantTable[5]; apply = count; } }; int normalized = count; short mapped = (short) apply; count = normalized; slotId = mapped; }
                    if (count <= 0) {
                        Session2.log(noCountMessage);
                        failed = constantTable[6] != 0;
                        return;
                    }
                    if (TileMap.cellCode != slotId) {
                        goToTile(slotId, SettingsScreen.fourthNumber, constantTable[5], constantTable[5]);
                        return;
                    }
                    if (progress < goal) {
                        startMove(constantTable[5], mode == constantTable[8] ? constantTable[3] : (mode == constantTable[3] ? constantTable[2] : constantTable[6]));
                        pause(constantTable[5]);
                        return;
                    }
                    halted = constantTable[6] != 0;
                    cancel();
                    return;
                } else if (handleCurrentItem()) {
                    Session2.log(failurePrefix + task.name);
                    failed = constantTable[6] != 0;
                    return;
                }
            } else  {
                if (mode == constantTable[4]) {
                    if (Unit.getInstance().attachments[task.kind] != null && Unit.getInstance().attachments[task.kind].template.id == task.id) {
                        int slotIndex;
                           if ((slotIndex = Unit.indexOfSlot(secondaryTask.id)) < 0) {
                            if (handleSecondaryTask()) {
                                Session2.log(failurePrefix + secondaryTask.name);
                                   failed = constantTable[6] != 0;
                            }
                        } else if (progress < goal) {
                               Frame frame;
                               if ((frame = Unit.getInstance().slots[slotIndex]).state == constantTable[18]) {
                                   Controller.getInstance().lockItem(frame);
                                   Actions.flush();
                                   Controller.getInstance().sendName(Unit.getInstance().name);
                                   Actions.flush();
                               }
                               moveItem(frame, constantTable[18]);
                           }
                    } else if (handleCurrentItem()) {
                        Session2.log(failurePrefix + task.name);
                        failed = constantTable[6] != 0;
                    }
                }
                if (mode == constantTable[2]) {

                    String[] parts = GameEngine.split(SettingsScreen.playerName, ",");
                    for (int idx = constantTable[1]; idx < parts.length; idx++) {
                        if (parts[idx] == null || parts[idx].length() == 0) {
                            Session2.log(emptyArgMessage);
                            failed = constantTable[6] != 0;
                            return;
                        }
                        if (Unit.getInstance().attachments[task.kind] != null && Unit.getInstance().attachments[task.kind].template.id == task.id) {
                            if (progress < goal) {
                                GameEngine.gameScreen.update();
                            }
                        } else if (handleCurrentItem()) {
                               Session2.log(failurePrefix + task.name);
                               failed = constantTable[6] != 0;
                           }
                    }
                }
                if (mode == constantTable[9]) {
                    if (Unit.getInstance().attachments[task.kind] != null && Unit.getInstance().attachments[task.kind].template.id == task.id) {
                        int count;
                        short slotId; { int apply; if (SettingsScreen.thirdNumber > 0) { count = SettingsScreen.thirdNumber; apply = count; } else { PathNode node = Unit.findEffectByKey(constantTable[1]); if (node != null) { count = node.quantity; apply = count; } else { count = constantTable[5]; apply = count; } }; int normalized = count; short mapped = (short) apply; count = normalized; slotId = mapped; }
                        if (count <= 0) {
                            Session2.log(noCountMessage);
                            failed = constantTable[6] != 0;
                            return;
                        }
                        if (TileMap.cellCode != slotId) {
                            goToTile(slotId, SettingsScreen.fourthNumber, constantTable[5], constantTable[5]);
                            return;
                        }
                        if (progress < goal) {
                            startMove(constantTable[5], resolveDirection(Unit.pauseOnFocus, Unit.fogEnabled, Unit.aimAssist));
                            pause(constantTable[5]);
                            return;
                        }
                        halted = constantTable[6] != 0;
                        cancel();
                    } else if (handleCurrentItem()) {
                        Session2.log(failurePrefix + task.name);
                        failed = constantTable[6] != 0;
                    }
                }
                if (mode == constantTable[10]) {
                    if (Unit.getInstance().attachments[task.kind] != null && Unit.getInstance().attachments[task.kind].template.id == task.id) {
                        if (TileMap.cellCode != SettingsScreen.fifthNumber) {
                            goToTile(SettingsScreen.fifthNumber, SettingsScreen.sixthNumber, constantTable[5], constantTable[5]);
                            return;
                        }
                        if (progress < goal) {
                            for (int idx = constantTable[1]; idx < Session2.units.size(); idx++) {
                                Unit unit = (Unit)Session2.units.elementAt(idx);
                                if (Unit.getInstance().pixelX - constantTable[11] <= unit.pixelX && unit.pixelX <= Unit.getInstance().pixelX + constantTable[11] && unit.health > 0) {
                                    if (System.currentTimeMillis() - lastSwapTime >= 1500L) {
                                        Unit.moveTo(unit.posX, unit.posY);
                                        lastSwapTime = System.currentTimeMillis();
                                    }
                                    if (Unit.getInstance().team != constantTable[3]) {
                                        Controller.getInstance().setLayout(constantTable[3]);
                                    }
                                    Frame frame;
                                    if (Unit.getInstance().charges >= constantTable[2] && (frame = Unit.findSlotById(constantTable[26])) != null) {
                                        if (frame.template.id == constantTable[26]) {
                                            Controller.getInstance().removeAt(frame.slot);
                                        }
                                    }
                                    Task.targets.removeAllElements();
                                    Task.selection.removeAllElements();
                                    Task.selection.addElement(unit);
                                    Controller.getInstance().selectTarget(Config2.current.index);
                                    Controller.getInstance().sendEntities(Task.targets, Task.selection, constantTable[8]);
                                    if (System.currentTimeMillis() - Config2.lastSyncTime >= Config2.syncInterval + 50L) {
                                        Config2.lastSyncTime = System.currentTimeMillis();
                                        Config2.synced = constantTable[6] != 0;
                                        if (!GameEngine.noClip) {
                                            Unit.getInstance().attach(Session2.hitSlots[Config2.current.index], constantTable[1]);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        halted = constantTable[6] != 0;
                        cancel();
                        return;
                    } else if (handleCurrentItem()) {
                           Session2.log(failurePrefix + task.name);
                           failed = constantTable[6] != 0;
                           return;
                       }
                }
            }
        } else {

            if (!TileMap.isSpecialTile3(TileMap.cellCode)) {
                goToTile(SettingsScreen.firstNumber, constantTable[0], constantTable[5], constantTable[5]);
                return;
            }
            if (mode == constantTable[0]) {
                System.out.println(endMessage);
                Session2.log(hpStatusPrefix + (attempts + constantTable[6]));
                Session2.selectTab(constantTable[8]);
                Session2.setMode(constantTable[8], constantTable[6], constantTable[10]);
                Actions.refresh();
                return;
            }
            if (mode == constantTable[5]) {
                System.out.println(sleepMessage);
                Session2.log( roundEndLabel + (attempts + constantTable[6]));
                Session2.selectTab(constantTable[8]);
                Session2.setMode(constantTable[8], constantTable[6], constantTable[1]);
                recallUnits();
                Actions.refresh();
                return;
            }
            if (mode == 0) {
                System.out.println(roundStartMessage);
                Session2.log(roundStartLabel + (attempts + constantTable[6]));

                Session2.setMode(constantTable[8], constantTable[6], constantTable[8]);
                Session2.selectTab(constantTable[8]);
                Controller.getInstance().setSpeed(constantTable[4]);
                Actions.refresh();
                attempts += constantTable[6];
                mode = constantTable[5];
                return;
            }
            if (failed || halted) {

                if (pendingItem != null) {

                    if (pendingItem.typeCode != constantTable[2]) {
                        System.out.println(switchLogPrefix + pendingItem.template.name + locationSeparator + pendingItem.slot);
                        Controller.getInstance().removeAt(pendingItem.slot);
                        Actions.flush();
                        pendingItem = null;
                        return;
                    }
                    if (Unit.getInstance().attachments[pendingItem.template.kind].state  < constantTable[12]) {
                        System.out.println(levelSuffix + pendingItem.template.kind);
                    }
                    pendingItem = null;
                } else if (currentItem != null) {

                    if (!retryAllowed) {
                        currentItem = null;
                    } else {
                        if (currentItem.typeCode == constantTable[3]) {
                            System.out.println(switchMessage + currentItem.template.name + switchEndMessage);
                            Session2.setMode(constantTable[2], constantTable[1], constantTable[1]);
                            if (Unit.countFreeItemSlots() > 0) {
                                Controller.getInstance().sellAt(currentItem.slot);
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                } } else {
                                currentItem = null;
                            }
                            return;
                        } else {
                            currentItem = null;
                        }
                    }
                } else if (halted) {

                    if (Unit.countEmptySlots() <= 0) {
                        Session2.log(noStrengthMessage);
                    } else { System.out.println(healingMessage);
                        if (Unit.getInstance().team == constantTable[3]) {
                            Controller.getInstance().setLayout(constantTable[1]);
                        }
                        Session2.log(healSuffix + (attempts + constantTable[6]));
                        Session2.selectTab(constantTable[8]);
                        Session2.setMode(constantTable[8], constantTable[6], constantTable[6]);
                        recallUnits();
                        Actions.refresh();
                        attempts += constantTable[6];
                        retries += constantTable[6];
                        totalCompleted += constantTable[6];
                    }

                } else {
                    if (activeTask != null  && !(activeTask instanceof Autopilot)) {
                        try {
                            Thread.sleep(5000L);
                        } catch (InterruptedException e) { }
                        GameEngine.popState();
                    }
                }
            }
        }
    }
    
    public void moveItem(Frame item, int limit) {

        int width = constantTable[1];
        int height = constantTable[1];
        if (item.usesSizeA()) {
            width = Session2.sizeA[item.state] / constantTable[3];
            height = Session2.heightA[item.state];
        } else if (item.usesSizeB()) {
            width = Session2.sizeB[item.state] / constantTable[3];
            height = Session2.heightB[item.state];
        } else if (item.usesSizeC()) {
            width = Session2.sizeC[item.state] / constantTable[3];
            height = Session2.heightC[item.state];
        }
        if ((width << constantTable[6]) > Unit.totalFootprint() || (height << constantTable[6]) > Unit.getInstance().gridLock || !(item.state < limit)) {
                int count;
                short slotId; { int apply; if (SettingsScreen.thirdNumber > 0) { count = SettingsScreen.thirdNumber; apply = count; } else { PathNode node = Unit.findEffectByKey(constantTable[1]); if (node != null) { count = node.quantity; apply = count; } else { count = constantTable[5]; apply = count; } }; int normalized = count; short mapped = (short) apply; count = normalized; slotId = mapped; }
                if (count <= 0) {
                    Session2.log(noCountMessage);
                    failed = constantTable[6] != 0;
                    return;
                }
                if (TileMap.cellCode != slotId) {
                    goToTile(slotId, SettingsScreen.fourthNumber, constantTable[5], constantTable[5]);
                    Unit.gateLocked = constantTable[6] != 0;
                } else {
                    Unit.autoMode = constantTable[2];
                    GameEngine.autoSearch = constantTable[1] != 0;
                    Unit.pauseOnFocus = constantTable[1] != 0;
                    Unit.fogEnabled = constantTable[1] != 0;
                    Unit.aimAssist = constantTable[1] != 0;
                    pause(constantTable[0]);
                    startMove(constantTable[5], constantTable[6]);
                }
        } else {
            if (TileMap.cellCode != constantTable[22]) {
                if (!TileMap.isSpecialTile2(TileMap.cellCode)) {
                    if (Unit.getInstance().energy < constantTable[23]) {
                        cancel();
                    }
                }
                goToTile(constantTable[22], constantTable[0], constantTable[5], constantTable[5]);
            } else {

                int state = item.state;
                Session2.openPanel(constantTable[9]);
                Session2.getHud().setLimit(constantTable[11]);
                Session2.selectedItem = item;
                for (int attempt = constantTable[1]; attempt <= 0 && item.state == state; attempt++) {
                    Session2.pendingSlots = new Frame[constantTable[24]];
                    int slotCount = constantTable[1];
                    int usedSize = constantTable[1];
                    for (int slotIdx = constantTable[1]; slotIdx < Unit.getInstance().slots.length && usedSize < width; slotIdx++) {
                        Frame frame = Unit.getInstance().slots[slotIdx];
                        if ((item.state == constantTable[9] && SettingsScreen.seventhOption)) {
                            if (Unit.indexOfSlot(constantTable[25]) < 0) { if (Unit.getInstance().gold >= constantTable[11]) { Controller.getInstance().buyAt(constantTable[16], constantTable[22], constantTable[6]); Actions.confirm(); } else { Session2.log(noSlotMessage); } }
                            else Session2.pendingSlots[constantTable[8]] = findItemById(constantTable[25]);
                        }
                        if (item.state == constantTable[10] && SettingsScreen.eighthOption) {
                            if (Unit.indexOfSlot(constantTable[25]) < 0) { if (Unit.getInstance().gold >= constantTable[11]) { Controller.getInstance().buyAt(constantTable[16], constantTable[22], constantTable[6]); Actions.confirm(); } else { Session2.log(noSlotMessage); } }
                            else Session2.pendingSlots[constantTable[9]] = findItemById(constantTable[25]);
                        }
                        if (frame != null && frame.template.kind == constantTable[7] && frame.template.id <= constantTable[9]) {
                            Unit.getInstance().slots[slotIdx] = null;
                            Session2.pendingSlots[slotCount++] = frame;
                            usedSize += Session2.sizeA[frame.template.id];
                        }
                    }
                    // Resend until the server has taken the first pending slot.
                    do {
                        try {
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                        }
                        Controller.getInstance().sendMove(item, Session2.pendingSlots);
                        Controller.getInstance().sendName(Unit.getInstance().name);
                        Actions.flush();
                    } while (Session2.pendingSlots[constantTable[1]] != null);
                }
                Session2.selectedItem = null;
            }
        }
    }

    private boolean handleCurrentItem() {
        if (currentItem == null) {
            if ((currentItem = Unit.findSlotById(task.id)) == null) {
                if ((currentItem = Unit.findItemType(task.id)) == null) {
                    return handlePrimaryTask();
                } else {
                    System.out.println(foundSomewherePrefix + currentItem.typeCode + locationSeparator + currentItem.slot);
                    retryAllowed = constantTable[6] != 0;
                }
            } else System.out.println(itemFoundPrefix + currentItem.typeCode + locationSeparator + currentItem.slot);
            return constantTable[1] != 0;
        } else {
            if (currentItem.typeCode == constantTable[4]) {
                Session2.setMode(constantTable[2], constantTable[1], constantTable[1]);
                if (Unit.countEmptySlots() > 0) {
                    Controller.getInstance().useAt(currentItem.slot);
                    try { Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                if (pendingItem == null) {
                    pendingItem = Unit.getInstance().attachments[task.kind];
                }
                if (pendingItem != null) System.out.println(swapPrefix + pendingItem.typeCode + locationSeparator + pendingItem.slot);
                if (currentItem.state >= 0) { Controller.getInstance().removeAt(currentItem.slot);
                    Actions.flush();
                }
            }
            return constantTable[1] != 0;
        }
    }

    @Override
    public void reset() {
        super.reset();
        mode = constantTable[0];
        attempts = constantTable[1];
        retries = constantTable[1];
        pendingItem = null;
        currentItem = null;
        halted = constantTable[1] != 0;
        failed = constantTable[1] != 0;
        paused = constantTable[1] != 0;
    }

    public static void processMessage(String message) {
        System.out.println(logPrefix + message);
        if (mode >= 0) { System.out.println("");
            if (message.startsWith("-") || message.startsWith(stopPrefix)) {
                System.out.println("");
                  task = null;
                halted = constantTable[1] != 0;
                mode = constantTable[5];
                Actions.notifyChange();
            }
            if (message.startsWith(resetPrefix) && mode == constantTable[2]) {
                mode = constantTable[0];
                return;
            }
        } else {
            if (message.startsWith(resetPrefix)) {
                    mode = constantTable[0];
                Actions.notifyChange();
                return;
            }
            if (mode == constantTable[0]) { System.out.println("");
                if (message.startsWith(resetCommand)) {
                    System.out.println("");
                    task = null;
                    mode = constantTable[5];
                    Actions.notifyChange();
                    return;
                }
            }
            System.out.println("");
            halted = constantTable[1] != 0;
            String[] parts = GameEngine.split(message, "\n");
            System.out.println(echoPrefix + parts[constantTable[1]]);
            if (parts[constantTable[1]].equals(fullCommand)) {
                Unit.pauseOnFocus = constantTable[6] != 0;
                Unit.fogEnabled = constantTable[1] != 0;
                Unit.aimAssist = constantTable[1] != 0;
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[6];
            } else if (parts[constantTable[1]].equals(modeTwoCommand) && !SettingsScreen.firstOption) {
                Unit.pauseOnFocus = constantTable[6] != 0;
                Unit.fogEnabled = constantTable[6] != 0;
                Unit.aimAssist = constantTable[1] != 0;
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[8];
            } else if (parts[constantTable[1]].equals(modeThreeCmd) && !SettingsScreen.secondOption) {
                Unit.pauseOnFocus = constantTable[6] != 0;
                Unit.fogEnabled = constantTable[1] != 0;
                Unit.aimAssist = constantTable[6] != 0;
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[3];
            } else if (parts[constantTable[1]].equals(modeFourCommand) && !SettingsScreen.thirdOption) {
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[4];
            } else if (parts[constantTable[1]].equals(modeFiveCommand) && !SettingsScreen.fourthOption) {
                String[] names = GameEngine.split(SettingsScreen.playerName, ",");
                for (int idx = constantTable[1]; idx < names.length; idx++) {
                    GameEngine.sendMessage(names[idx], modeFiveArg2);
                }
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[2];
            } else if (parts[constantTable[1]].equals(modeNineCommand) && !SettingsScreen.fifthOption) {
                Unit.pauseOnFocus = constantTable[6] != 0;
                Unit.fogEnabled = constantTable[6] != 0;
                Unit.aimAssist = constantTable[6] != 0;
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[9];
            } else if (parts[constantTable[1]].equals(modeTenCommand) && !SettingsScreen.sixthOption) {
                String[] names = GameEngine.split(SettingsScreen.playerName, ",");
                for (int idx = constantTable[1]; idx < names.length; idx++) {
                    GameEngine.sendMessage(names[idx], modeFiveArg);
                }
                for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
                    Frame frame;
                    if ((frame = Unit.getInstance().slots[idx]) != null) {
                        if (frame.template.kind == constantTable[7]) {
                            if (frame.template.id <= constantTable[3]) {
                                Controller.getInstance().setLock(frame.slot, constantTable[6]);
                            }
                        }
                    }
                }
                mode = constantTable[10];
            } else { mode = constantTable[1]; }
            if (mode != 0) {
                if (mode < constantTable[4]) {
                    if (parts[constantTable[6]].startsWith(commandPrefix) && parts[constantTable[8]].startsWith(linkPrefixB)) {
                        Unit.gateLocked = constantTable[1] != 0;
                        String label = parts[constantTable[6]].substring(constantTable[11], parts[constantTable[6]].length());
                        try {
                            String rest = parts[constantTable[8]].substring(constantTable[12]).trim();
                            int comma = rest.indexOf(constantTable[13]); String xText = rest.substring(constantTable[1], comma); String yText = rest.substring(comma + constantTable[6], rest.indexOf(constantTable[14]));
                            pageCurrent = progress = Integer.parseInt(xText);
                            pageTotal = goal = Integer.parseInt(yText);
                            System.out.println(taskBootPrefix + label + phaseSeparator + Unit.getInstance().attackPhase);
                              if ((task = BlockTypeRegistry.lookup(label, (byte) Unit.getInstance().attackPhase)) == null) {
                                 throw new Exception();
                             }
                            System.out.println(taskLoadPrefix + task.id + nameSeparator  + task.kind + stateSeparator + task.name + dataSeparator  + xText + valueSeparator + yText);
                            if (parts.length >= constantTable[4]) {
                                if (parts[constantTable[3]].equals(reloadFlag)) {
                                    halted = constantTable[6] != 0;
                                }
                            }
                        } catch (Exception e) {
                            Session2.log(errorText);
                            failed = constantTable[6] != 0;
                        }
                    } else {
                        Session2.log(errorText);
                        failed = constantTable[6] != 0;
                    }
                } else if (mode == constantTable[4]) {
                    if (parts[constantTable[6]].startsWith(commandPrefix) && parts[constantTable[8]].startsWith(modeFourPrefix)) {
                        Unit.gateLocked = constantTable[6] != 0;
                        Unit.autoMode = constantTable[4];
                        String label = parts[constantTable[6]].substring(constantTable[11], parts[constantTable[6]].length());
                        try {
                            String rest = parts[constantTable[8]].substring(constantTable[15]).trim();
                            int comma = rest.indexOf(constantTable[13]); String xText = rest.substring(constantTable[1], comma); String yText = rest.substring(comma + constantTable[6], rest.indexOf(constantTable[14]));
                        pageCurrent = progress = Integer.parseInt(xText);
                        pageTotal = goal = Integer.parseInt(yText);
                        System.out.println(lookupPrefix + label + phaseSeparator + Unit.getInstance().attackPhase);
                        if ((task = BlockTypeRegistry.lookup(label, (byte) Unit.getInstance().attackPhase)) == null) {
                            throw new Exception();
                        }
                        if ((secondaryTask = BlockTypeRegistry.lookup(secondaryTaskName, (byte) Unit.getInstance().attackPhase)) == null) {
                            throw new Exception();
                        }
                        System.out.println(statusPrefix + task.id + nameSeparator + task.kind + stateSeparator + task.name + dataSeparator + xText + valueSeparator + yText);
                        if (parts.length >= constantTable[4]) {
                            if (parts[constantTable[3]].equals(reloadFlag)) {
                                halted = constantTable[6] != 0;
                            }
                        }
                    } catch (Exception e) {
                            Session2.log(errorText);
                            failed = constantTable[6] != 0;
                        }
                   } else {
                        Session2.log(errorText);
                        failed = constantTable[6] != 0;
                    }
                } else if (mode == constantTable[2]) { Unit.gateLocked = constantTable[1] != 0;
                    parsed: {
                        if (parts[constantTable[6]].startsWith(commandPrefix) && parts[constantTable[8]].startsWith(modeTwoPrefix)) {
                            String label = parts[constantTable[6]].substring(constantTable[11], parts[constantTable[6]].length());
                            try {
                                String rest = parts[constantTable[8]].substring(constantTable[16]).trim();
                                int comma = rest.indexOf(constantTable[13]); String xText = rest.substring(constantTable[1], comma); String yText = rest.substring(comma + constantTable[6], rest.indexOf(constantTable[14]));
                                progress = Integer.parseInt(xText);
                                goal = Integer.parseInt(yText);
                                  System.out.println(lookupPrefix + label + phaseSeparator + Unit.getInstance().attackPhase);
                                  if ((task = BlockTypeRegistry.lookup(label, (byte) Unit.getInstance().attackPhase)) == null) {
                                      throw new Exception();
                                  }
                                System.out.println(statusPrefix + task.id + nameSeparator + task.kind + stateSeparator + task.name + dataSeparator + xText + valueSeparator + yText);
                                if (parts.length >= constantTable[4] && parts[constantTable[3]].equals(reloadFlag)) {
                                    halted = constantTable[6] != 0;
                                } else {
                                    GameEngine.gameScreen.resume();
                                }
                                break parsed;
                            } catch (Exception e) {
                            }
                        }
                        Session2.log(errorText);
                        failed = constantTable[6] != 0;
                    }
                } else if (mode == constantTable[9]) {
                    if (parts[constantTable[6]].startsWith(commandPrefix) && parts[constantTable[8]].startsWith(modeNinePrefix)) {
                        Unit.gateLocked = constantTable[1] != 0;
                        String label = parts[constantTable[6]].substring(constantTable[11], parts[constantTable[6]].length());
                        try {
                            String rest = parts[constantTable[8]].substring(constantTable[9]).trim();
                            int comma = rest.indexOf(constantTable[13]); String xText = rest.substring(constantTable[1], comma); String yText = rest.substring(comma + constantTable[6], rest.indexOf(constantTable[14]));
                            pageCurrent = progress = Integer.parseInt(xText); pageTotal = goal = Integer.parseInt(yText);
                            System.out.println(lookupPrefix + label + phaseSeparator + Unit.getInstance().attackPhase);
                            if ((task = BlockTypeRegistry.lookup(label, (byte) Unit.getInstance().attackPhase)) == null) {
                                throw new Exception();
                            }
                            System.out.println(modeNineLogPrefix + pageCurrent + countSeparator + pageTotal + statusPrefix + task.id + nameSeparator + task.kind + stateSeparator + task.name + dataSeparator  + xText + valueSeparator + yText);
                            if (parts.length >= constantTable[4]) {
                                if (parts[constantTable[3]].equals(reloadFlag)) {
                                    halted = constantTable[6] != 0;
                                }
                            }
                        } catch (Exception e) {
                            Session2.log(errorText);
                            failed = constantTable[6] != 0;
                        }
                    } else {
                        Session2.log(errorText);
                        failed = constantTable[6] != 0;
                    } } else if (mode == constantTable[10]) {
                    if (parts[constantTable[6]].startsWith(commandPrefix) && parts[constantTable[8]].startsWith(modeTenPrefix)) {
                        Unit.gateLocked = constantTable[1] != 0;
                        String label = parts[constantTable[6]].substring(constantTable[11], parts[constantTable[6]].length());
                        try {
                                    String rest = parts[constantTable[8]].substring(constantTable[17]).trim();
                            int comma = rest.indexOf(constantTable[13]); String xText = rest.substring(constantTable[1], comma); String yText = rest.substring(comma + constantTable[6], rest.indexOf(constantTable[14]));
                            pageCurrent = progress = Integer.parseInt(xText);
                            pageTotal = goal = Integer.parseInt(yText);
                            System.out.println(lookupPrefix + label + phaseSeparator + Unit.getInstance().attackPhase);
                            if ((task = BlockTypeRegistry.lookup(label, (byte) Unit.getInstance().attackPhase)) == null) {
                                throw new Exception();
                            }
                            System.out.println(statusPrefix + task.id + nameSeparator + task.kind + stateSeparator + task.name + dataSeparator + xText + valueSeparator + yText);
                            if (parts.length >= constantTable[4]) {
                                if (parts[constantTable[3]].equals(reloadFlag)) {
                                    halted = constantTable[6] != 0;
                                }
                            }
                        } catch (Exception e) {
                            Session2.log(errorText);
                            failed = constantTable[6] != 0;
                        }
                    } else {
                        Session2.log(errorText);
                        failed = constantTable[6] != 0;
                    }
                }
                if (task != null) {
                    if (task.range > Unit.getInstance().pixelX) {
                        mode = constantTable[1];
                    }
                }
            }
            Actions.notifyChange();
        }
    }
    private static BlockType secondaryTask;
    private static int progress;
    private static int goal;

    private static Frame pendingItem;
    private static Frame currentItem;
    private static int mode;
    private static BlockType task;
    private static boolean paused;
    private static String fullCommand;
    private static String commandPrefix;
    private static boolean retryAllowed;

    public static Frame findItemById(int id) {
           for (int idx = constantTable[1]; idx < Unit.getInstance().slots.length; idx++) {
               Frame frame;
               if ((frame = Unit.getInstance().slots[idx]) != null && frame.template.kind == constantTable[27] && frame.template.id == id) {
                   return frame;
               }
           }
           return null;
       }

    public static boolean handleServerMessage(String message) {
        if (message.equals(pauseCommand)) {
            paused = constantTable[6] != 0;
            return constantTable[6] != 0;
        }
        if (message.startsWith(progressPrefix)) {
            if (mode >= constantTable[4] && mode != constantTable[9]) {
                if (mode == constantTable[4]) {
                    Controller.getInstance().sendName(Unit.getInstance().name);
                    Actions.flush();
                    int idx = constantTable[1];
                    while (idx < Unit.getInstance().slots.length) {
                        Frame frame;
                        if ((frame = Unit.getInstance().slots[idx]) == null || frame.state != constantTable[18]
                                || Unit.getInstance().slots[idx].template.id != constantTable[19] && Unit.getInstance().slots[idx].template.id != constantTable[20]) {
                            idx++;
                            continue;
                        }
                        Controller.getInstance().lockItem(frame);
                        Actions.flush();
                        Controller.getInstance().sendName(Unit.getInstance().name);
                        Actions.flush();
                        break;
                    }
                    halted = constantTable[6] != 0;
                } else {
                    halted = constantTable[6] != 0;
                }
            } else {
                progress = goal;
            }
        }
        message.startsWith(startPrefix);
        if (message.indexOf(errorCodeTag) != constantTable[5] && mode == constantTable[9]) {
            message = message.substring(message.indexOf(afterAnchor) + constantTable[4], message.indexOf(constantTable[13]));
            Session2.log(scanLogPrefix + message + slashSeparator + goal);
            try {
                progress = Integer.parseInt(message);
            } catch (NumberFormatException e) {
            }
        }
        if (message.indexOf(waitAnchor) != constantTable[5] && mode == constantTable[10]) {
            message = message.substring(message.indexOf(waitAnchor) + constantTable[10], message.indexOf(constantTable[13]));
            Session2.log(waitPrefix + message + slashSeparator + goal);
            try {
                progress = Integer.parseInt(message);
            } catch (NumberFormatException e) {
            }
            if (progress < goal) {
                ScreenManager.current.redraw();
                Dispatcher.getInstance().proceed();
            }
        }
        if (message.indexOf(limitPrefix) != constantTable[5] && mode == constantTable[2]) {
            message = message.substring(message.indexOf(limitPrefix) + constantTable[12], message.indexOf(constantTable[13]));
            Session2.log(limitLogPrefix + message + slashSeparator + goal + limitSuffix);
            try {
                progress = Integer.parseInt(message);
            } catch (NumberFormatException e) {
            }
            if (progress < goal) {
                ScreenManager.current.redraw();
                Dispatcher.getInstance().proceed();
            }
        }
        if (message.indexOf(scanKey) != constantTable[5] && mode < constantTable[4]) {
            System.out.println(statusLinePrefix);
            String level = message.substring(message.indexOf(levelAnchor) + constantTable[11], message.indexOf(constantTable[13]));
            try {
                pageCurrent = Integer.parseInt(level);
            } catch (NumberFormatException e) {
            }
        }
        return constantTable[6] != 0;
    }

    private static String switchMessage;
    private static String switchEndMessage;
    private static String switchLogPrefix;
    private static String levelSuffix;
    private static String linkPrefixB;
    private static String taskBootPrefix;
    private static String phaseSeparator;
    private static boolean halted;
    private static String logPrefix;
    private static String emptyMessage;
    private static String errorText;
    private static String taskLoadPrefix;
    private static String modeTwoCommand;
    private static String modeThreeCmd;
    private static String modeFourCommand;
    private static String modeFiveCommand;
    private static String modeNineCommand;
    private static String modeTenCommand;
    private static String modeFourPrefix;
    private static String modeFiveArg;
    private static String modeEightLabel;
    private static String lookupPrefix;
    private static String modeFiveArg2;
    private static boolean failed;

    private static String nameSeparator;

    private static String stateSeparator;
    private static String dataSeparator;
    private static String valueSeparator;
    private static String reloadFlag;

    private static String nullItemMessage;

    private static int totalCompleted;

    private static String itemFoundPrefix;
    private static String swapPrefix;
    private static String foundSomewherePrefix;
    private static String missingPoolPrefix;
    private static String primaryLabel;
    private static String secondaryLogPrefix;
    private static String secondaryTaskName;

    private static String locationSeparator;
    private static String emptyArgMessage;
    private static String noSlotMessage;
    private static String noCountMessage;
    private static String modeOneLabel;
    private static String timeSeparator;

    private static String scanLogPrefix;
    private static String statusPrefix;

    private static String afterAnchor;
    private static String slashSeparator;
    private static String closingBracket;
    private static String errorCodeTag;

    private static String modeTwoPrefix;
    private static String modeNinePrefix;
    private static String modeTenPrefix;
    private static String startPrefix;

    private static String waitAnchor;
    private static String waitPrefix;

    private static String limitPrefix;
    private static String limitLogPrefix;
    private static String limitSuffix;

    private static String levelAnchor;
    private static String scanKey;
    private static String statusLinePrefix;

    private static String stopPrefix;
    private static String resetPrefix;
    private static String resetCommand;

    private static String endMessage;
    private static String hpStatusPrefix;
    private static String roundEndLabel;
    private static String roundStartMessage;
    private static String roundStartLabel;
    private static String healSuffix;
    private static  String healingMessage;
    private static String echoPrefix;
    private static String modeNineLabel;
    private static String modeNineLogPrefix;
    private static String modeNineSuffix;
    private static String countSeparator;

    private static int attempts;
    private static int retries;
     private static String modeTenLabel;

    private static String modeTenSuffix;

    private static String modeThreeLabel;
    private static String modeFourLabel;

    private static String modeTwoLabel;
    private static String failurePrefix;

    private static String progressPrefix;
    private static String pauseCommand;

    private static String encodedConstants;
    
private static void initStrings() {

        nullItemMessage = bytesToText(new byte[] { });

        emptyMessage = bytesToText(new byte[] { });

        logPrefix = bytesToText(new byte[] { });

        stopPrefix = bytesToText(new byte[] { });

        resetPrefix = bytesToText(new byte[] { });

        resetCommand = bytesToText(new byte[] { 0x1e, 0x9, (byte) 0xb2, (byte) 0x84, 0x21, (byte) 0xdf, 0x2a, 0x8, (byte) 0x90, 0x1f, 0x2f, 0x31, 0x73, 0xd, 0x55, 0xd, 0x4e, 0xb, (byte) 0xa1, (byte) 0xe5, (byte) 0xca, 0x6c, 0x0, 0x73, (byte) 0x83, (byte) 0xe7, 0x4f });

        echoPrefix = bytesToText(new byte[] { });

        fullCommand = bytesToText(new byte[] { });

        modeTwoCommand = bytesToText(new byte[] { });

        modeThreeCmd = bytesToText(new byte[] { });

        modeFourCommand = bytesToText(new byte[] { });

        modeFiveCommand = bytesToText(new byte[] { });

        modeFiveArg2 = bytesToText(new byte[] { });

        modeNineCommand = bytesToText(new byte[] { });

        modeTenCommand = bytesToText(new byte[] { });

        modeFiveArg = bytesToText(new byte[] { });

        commandPrefix = bytesToText(new byte[] { });

        linkPrefixB = bytesToText(new byte[] { });

        taskBootPrefix = bytesToText(new byte[] { });

        phaseSeparator = bytesToText(new byte[] { });

        taskLoadPrefix = bytesToText(new byte[] { });

        nameSeparator = bytesToText(new byte[] { });

        stateSeparator = bytesToText(new byte[] { });

        dataSeparator = bytesToText(new byte[] { });

        valueSeparator = bytesToText(new byte[] { });

        reloadFlag = bytesToText(new byte[] { });

        errorText = bytesToText(new byte[] { });

        modeFourPrefix = bytesToText(new byte[] { });

        lookupPrefix = bytesToText(new byte[] { });

        secondaryTaskName = bytesToText(new byte[] { });

        statusPrefix = bytesToText(new byte[] { });

        modeTwoPrefix = bytesToText(new byte[] { 0x1e, 0x9, (byte) 0xb2, 0x21, (byte) 0xfb, 0x1e, 0x60, (byte) 0xf1, 0xd, (byte) 0xb2, 0x5e, 0x79, 0x0, 0x5b, 0x7, 0x41, 0x4, (byte) 0xd9, 0x3a, (byte) 0xcc });

        modeNinePrefix = bytesToText(new byte[] { });

        modeNineLogPrefix = bytesToText(new byte[] { });

        countSeparator = bytesToText(new byte[] { });

        modeTenPrefix = bytesToText(new byte[] { });

        startPrefix = bytesToText(new byte[] { (byte) 0xb7, (byte) 0xf9, 0x32, 0x64, (byte) 0xb2, (byte) 0x87, (byte) 0x9f, (byte) 0xf6, 0x72, (byte) 0xe6, (byte) 0x8a, 0x46, 0x0, 0x5a, 0x25, (byte) 0x93, 0xf, (byte) 0x96, (byte) 0xcb, (byte) 0xb0, (byte) 0xd4, (byte) 0x8f, 0x4a, (byte) 0x9d, 40, (byte) 0xd0, (byte) 0x93, (byte) 0xe1, (byte) 0x85, (byte) 0xc3, (byte) 0xf7, 17, 0x74, (byte) 0xa9, 0x27, (byte) 0xc0, (byte) 0xb1, (byte) 0xff, (byte) 0x87, (byte) 0xf0, 0x6b, 0x77, (byte) 0xbe, (byte) 0xdc, 0x61, (byte) 0xf7, 0x35, (byte) 0xea, 0x7b, (byte) 0xa7, (byte) 0x80, 0x3c, (byte) 0x91, 0x76, 0x1c, 0x1e, (byte) 0xe0 });

        errorCodeTag = bytesToText(new byte[] { });

        afterAnchor = bytesToText(new byte[] { });

        scanLogPrefix = bytesToText(new byte[] { });

        slashSeparator = bytesToText(new byte[] { });

        waitAnchor = bytesToText(new byte[] { });

        waitPrefix = bytesToText(new byte[] { });

        limitPrefix = bytesToText(new byte[] { });

        limitLogPrefix = bytesToText(new byte[] { });

        limitSuffix = bytesToText(new byte[] { });

        scanKey = bytesToText(new byte[] { });

        statusLinePrefix = bytesToText(new byte[] { });

        levelAnchor = bytesToText(new byte[] { });

        primaryLabel = bytesToText(new byte[] { });

        missingPoolPrefix = bytesToText(new byte[] { });

        noSlotMessage = bytesToText(new byte[] { });
        noCountMessage = bytesToText(new byte[] { });

        secondaryLogPrefix = bytesToText(new byte[] { });

        foundSomewherePrefix = bytesToText(new byte[] { });

        locationSeparator = bytesToText(new byte[] { });

        itemFoundPrefix = bytesToText(new byte[] { });

        swapPrefix = bytesToText(new byte[] { });

        pauseMessage = bytesToText(new byte[] { });

        failurePrefix = bytesToText(new byte[] { });

        emptyArgMessage = bytesToText(new byte[] { });

        endMessage = bytesToText(new byte[] { });

        hpStatusPrefix = bytesToText(new byte[] { });

        sleepMessage = bytesToText(new byte[] { });

        roundEndLabel = bytesToText(new byte[] { });

        roundStartMessage = bytesToText(new byte[] { });

        roundStartLabel = bytesToText(new byte[] { });

        switchLogPrefix = bytesToText(new byte[] { });

        levelSuffix = bytesToText(new byte[] { });

        switchMessage = bytesToText(new byte[] { });

        switchEndMessage = bytesToText(new byte[] { });

        noStrengthMessage = bytesToText(new byte[] { });

        healingMessage = bytesToText(new byte[] { });

        healSuffix = bytesToText(new byte[] { });

        modeOneLabel = bytesToText(new byte[] { });

        timeSeparator = bytesToText(new byte[] { });

        closingBracket = bytesToText(new byte[] { });

        modeEightLabel = bytesToText(new byte[] { });

        modeThreeLabel = bytesToText(new byte[] { 0xb, 0x1a, 0x51, (byte) 0x85, 0x2, 0x3c, 0x5f, 0x2, 0xb, (byte) 0xb2, 0x5e, 0x79, 0x0, 0x5a, 0xf, (byte) 0x93, 0xf, 0x75, 0x38, (byte) 0xeb, (byte) 0xca, (byte) 0xe5, (byte) 0x8e, 0x23, 0x61 });

        modeFourLabel = bytesToText(new byte[] { 0xb, 0x1a, 0x51, 0x1b, 0x51, 0x5d, 0x2c, 0x9, (byte) 0xd3, (byte) 0xf7, (byte) 0xcd, (byte) 0x8f, 0x44, 0x15, (byte) 0xf2, (byte) 0x93, (byte) 0x9d, 0x0 });

        modeTwoLabel = bytesToText(new byte[] { });

        modeNineLabel = bytesToText(new byte[] { });

        modeNineSuffix = bytesToText(new byte[] { });

        modeTenLabel = bytesToText(new byte[] { });

        modeTenSuffix = bytesToText(new byte[] { });

        unknownModeLabel = bytesToText(new byte[] { });

        progressPrefix = bytesToText(new byte[] { });

        pauseCommand = bytesToText(new byte[] { });

        encodedConstants = bytesToText(new byte[] {  });

    }

   static {
       initStrings();
       decodeConstants();
       pageCurrent = constantTable[1];
       pageTotal = constantTable[1];
       mode = constantTable[0];
       attempts = constantTable[5];
       retries = constantTable[5];
       progress = constantTable[5];
       goal = constantTable[5];
       retryAllowed = constantTable[1] != 0;
       halted = constantTable[1] != 0;
       failed = constantTable[1] != 0;
       paused = constantTable[1] != 0;
   }

  // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
  private static String bytesToText(byte[] src) {
    int len = src.length - 2;
    byte[] buf = new byte[len];
    byte[] key = new byte[] { };
    for (int i = 0; i < len; i++) {
        int v = (src[i]&0xFF) ^ ((i*13)&0xFF) ^ (key[(i*7+3)&0xF]&0xFF);
        buf[i] = (byte)(v - (key[i&0xF]&0xFF) & 0xFF);
    }
    int cs = 0;
    for (int i = 0; i < len; i++) cs = (cs*31 + (buf[i]&0xFF)) & 0xFFFF;
    int expect = ((src[len]&0xFF)<<8) | (src[len+1]&0xFF);
    if (cs != expect) return "";
    try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
  }


}
