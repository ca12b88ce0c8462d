package game;

public final class AutoPlayer extends Task {
    private static String modeThreeLabel;
    private static String numberPoolData;
    private static volatile boolean removePending;
    private static Unit2 equippedItem;
    private static String shopFailSeparator;
    private static String bagFullText;
    private static String noTargetMapText;
    // Packed at class load from numberPoolData, four chars per value.
    private static int[] numberPool;
    private static String depositLog;
    private static String slotSeparator;
    private static String equipFailLog;
    private static String secondIdList;
    private static String tooExpensiveLog;
    private static String sixthIdList;
    private static byte calendarIndex;
    private static String thirdIdList;
    private static String altRoundText;
    private static int lastDay;
    public static Unit2 storageItem;
    private static String fifthIdList;
    private static String fourthIdList;
    private static Unit2 bagItem;
    private static String modeFiveLabel;
    private static String modeFourLabel;
    private static String seventhIdList;
    private static String shopFailText;
    private static int runCount;
    private static String eleventhIdList;
    private static String twelfthIdList;
    private static String shopTripLog;
    private static String storageItemLog;
    public static ItemType currentItem;
    private static String idleLog;
    private static String tooExpensiveText;
    private static String tenthIdList;
    public static int mode;
    private static String equippedLog;
    private static String bagItemLog;
    private static String idleRoundText;
    private static boolean reachedTarget;
    private static String levelSeparator;
    private static final Object lock;
    private static String missingNameText;
    private static String modeOneLabel;
    private static boolean finished;
    private static int doneCount;
    private static String unequipLog;
    private static String[] clientIds;
    private static String modeTwoLabel;
    private static String storageFailLog;
    private static String limitReachedText;
    private static String ninthIdList;
    private SkillInfo quest;
    private static String clientIdList;
    private static String nextRoundText;
    private static volatile boolean menuOpenPending;
    private static boolean prepared;
    private static String statusPrefix;
    // Compared with itself at the start of each method; the check never holds.
    private static int opaqueValue;
    private static String stopText;
    private static String roundText;
    private static String unequipSeparator;
    private static String eighthIdList;
    private static volatile boolean menuListPending;
    private static volatile boolean storageTakePending;

    static {
        initStrings();
        initNumberPool();
        mode = numberPool[2];
        storageItem = null;
        bagItem = null;
        equippedItem = null;
        reachedTarget = numberPool[1] != 0;
        finished = numberPool[1] != 0;
        calendarIndex = (byte) numberPool[1];
        lock = new Object();
        removePending = numberPool[1] != 0;
        storageTakePending = numberPool[1] != 0;
        menuOpenPending = numberPool[1] != 0;
        menuListPending = numberPool[1] != 0;
        lastDay = numberPool[3];
        String separator = ";";
        clientIds = GameSession.splitString(clientIdList, separator);
        GameSession.splitString(secondIdList, separator);
        GameSession.splitString(thirdIdList, separator);
        GameSession.splitString(fourthIdList, separator);
        GameSession.splitString(fifthIdList, separator);
        GameSession.splitString(sixthIdList, separator);
        GameSession.splitString(seventhIdList, separator);
        GameSession.splitString(eighthIdList, separator);
        GameSession.splitString(ninthIdList, separator);
        GameSession.splitString(tenthIdList, separator);
        GameSession.splitString(eleventhIdList, separator);
        GameSession.splitString(twelfthIdList, separator);
    }

    public static void releasePauseU() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if (menuListPending) {
            synchronized (lock) {
                menuListPending = numberPool[1] != 0;
                lock.notifyAll();
            }
        }
    }

    private static void initNumberPool() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        String data = numberPoolData;
        int count = data.length() / 4;
        numberPool = new int[count];
        for (int index = 0; index < count; index++) {
            numberPool[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    // Decodes a string stored as bytes; the last two bytes hold a checksum.
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    public static boolean awaitMenuListed() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            menuListPending = numberPool[0] != 0;
            try {
                for (long left = 5000L; menuListPending && left > 0L; left = 5000L - (System.currentTimeMillis() - currentTimeMillis)) {
                    lock.wait(left);
                }
            } catch (InterruptedException interrupted) {}
        }
        if (!menuListPending) {
            return numberPool[0] != 0;
        }
        return numberPool[1] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        String status = new StringBuilder(statusPrefix).append(doneCount).append("/").append(runCount).toString();
        if (mode > 0 && mode <= numberPool[4]) {
            switch (mode) {
                case 1:
                    status = status + modeOneLabel;
                    break;
                case 2:
                    status = status + modeTwoLabel;
                    break;
                case 3:
                    status = status + modeThreeLabel;
                    break;
                case 4:
                    status = status + modeFourLabel;
                    break;
                case 5:
                    status = status + modeFiveLabel;
                    break;
                default:
                    break;
            }
            status = status + numberPool[1] + "/0";
        }
        return status;
    }

    private boolean fetchItem() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if ((equippedItem = Unit.getInstance().equipment[currentItem.type]) != null) {
            System.out.println(new StringBuilder(equippedLog).append(equippedItem.slot).append(slotSeparator).append(equippedItem.template.name).toString());
        }
        if ((bagItem = Unit.findInBag(currentItem.id)) != null) {
            System.out.println(new StringBuilder(bagItemLog).append(bagItem.slot).append(slotSeparator).append(bagItem.template.name).toString());
            Network.getInstance().useItem(bagItem.slot);
            if (WaitGate.waitAutoSave()) {
                return numberPool[1] != 0;
            }
            bagItem = null;
            System.out.println(new StringBuilder(equipFailLog).append(currentItem.name).toString());
            return numberPool[0] != 0;
        }
        if ((storageItem = Unit.findInStorage(currentItem.id)) != null) {
            System.out.println(new StringBuilder(storageItemLog).append(storageItem.slot).append(slotSeparator).append(storageItem.template.name).toString());
            if (Unit.freeBagSlots() > 0) {
                World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                if (awaitMenuOpened()) {
                    World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                }
                if (awaitMenuListed()) {
                    Network.getInstance().takeFromStorage(storageItem.slot);
                    if (awaitTakenFromStorage()) {
                        Network.getInstance().useItem(storageItem.slot);
                        if (WaitGate.waitAutoSave()) {
                            delay(1000L);
                            World.getInstance().closeMenus();
                            return numberPool[1] != 0;
                        }
                    }
                }
            }
            storageItem = null;
            System.out.println(new StringBuilder(storageFailLog).append(currentItem.name).toString());
            return numberPool[0] != 0;
        }
        return buyFromShop();
    }

    @Override
    protected final void tick() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if (Task.isWaiting()) {
            if (TileMap.isSolid(TileMap.currentArea) || TileMap.isSolidTile(TileMap.currentArea)) {
                Task.setWaiting(numberPool[1] != 0);
                return;
            }
            if (Unit.autoReturn) {
                Task.setWaiting(numberPool[0] != 0);
                return;
            }
        } else {
            int day;
            if ((day = GameSession.createCalendar((int) calendarIndex).get(numberPool[4])) != lastDay) {
                runCount = numberPool[1];
                doneCount = numberPool[1];
                lastDay = day;
            }
            if (mode > 0 && !reachedTarget && !finished) {
                if (mode < numberPool[10]) {
                    if (Unit.getInstance().equipment[currentItem.type] != null && Unit.getInstance().equipment[currentItem.type].template.id == currentItem.id) {
                        if (Settings.targetMap <= 0) {
                            if (quest == null) {
                                AutoAdvance.travelTo(numberPool[16], World.zoneId, numberPool[1]);
                                WaitGate.waitRefresh();
                                quest = Unit.getSkill(numberPool[1]);
                            }
                            if (quest != null) {
                                prepared = numberPool[0] != 0;
                                Settings.targetMap = quest.mapId;
                                known = TileMap.isKnownKey(Settings.targetMap);
                            }
                        }
                        if (Settings.targetMap <= 0) {
                            World.showMessage(noTargetMapText);
                            finished = numberPool[0] != 0;
                            return;
                        }
                        if (TileMap.currentArea == Settings.targetMap) {
                            if (Settings.targetZone >= 0 && !known && super.mode != TileMap.currentMode) {
                                Task.changeZone(Settings.targetZone);
                                super.mode = Settings.targetZone;
                            }
                            reachedTarget = numberPool[0] != 0;
                            if (Unit.autoReturn) {
                                Task.finish();
                                return;
                            }
                            goToArea(Settings.homeMap, numberPool[2], numberPool[3], numberPool[3]);
                            return;
                        }
                        if (!prepared && Settings.townMap > 0 && (TileMap.isSolidTile(Settings.townMap) || TileMap.isSolid(Settings.townMap))) {
                            if (TileMap.currentArea != Settings.townMap) {
                                goToArea(Settings.townMap, numberPool[2], numberPool[3], numberPool[3]);
                            }
                            World.openMenu(numberPool[4], numberPool[0], numberPool[1]);
                            if (WaitGate.waitDirty()) {
                                prepared = numberPool[0] != 0;
                                Task.delay(1000L);
                            }
                        }
                        goToArea(Settings.targetMap, Settings.targetZone, numberPool[3], numberPool[3]);
                        return;
                    }
                    if (fetchItem()) {
                        finished = numberPool[0] != 0;
                        prepared = numberPool[0] != 0;
                        return;
                    }
                } else {
                    if (mode == numberPool[10]) {
                        if (Settings.stopMode == numberPool[0]) {
                            World.showMessage(new StringBuilder(stopText).append(currentItem.name).toString());
                            finished = numberPool[0] != 0;
                            return;
                        }
                        if (Settings.reserve < 0) {
                            mode = numberPool[1];
                            return;
                        }
                        if (findBagSlot(currentItem.id) < 0 && fetchFromStorage()) {
                            finished = numberPool[0] != 0;
                            prepared = numberPool[0] != 0;
                            return;
                        }
                        return;
                    }
                    if (mode == numberPool[4]) {
                        if (Settings.itemName == null || Settings.itemName.length() == 0) {
                            World.showMessage(missingNameText);
                            finished = numberPool[0] != 0;
                            return;
                        }
                        if ((Unit.getInstance().equipment[currentItem.type] == null || Unit.getInstance().equipment[currentItem.type].template.id != currentItem.id)
                                && fetchItem()) {
                            finished = numberPool[0] != 0;
                            return;
                        }
                    }
                }
            } else {
                if (!TileMap.isSolid(TileMap.currentArea)) {
                    if (TileMap.currentArea != numberPool[17]) {
                        if (TileMap.currentArea == numberPool[18] || TileMap.currentArea == numberPool[19]) {
                            Task.delay(1000L);
                            Task.finish();
                            return;
                        }
                        goToArea(Settings.homeMap, numberPool[2], numberPool[3], numberPool[3]);
                    }
                    return;
                }
                if (!prepared && Settings.townMap > 0 && (TileMap.isSolidTile(Settings.townMap) || TileMap.isSolid(Settings.townMap))) {
                    World.openMenu(numberPool[4], numberPool[0], numberPool[1]);
                    if (WaitGate.waitDirty()) {
                        prepared = numberPool[0] != 0;
                        Task.delay(1000L);
                    }
                }
                if (mode == numberPool[2]) {
                    World.showMessage(new StringBuilder(roundText).append(runCount + numberPool[0]).toString());
                    World.openMenu(numberPool[13], numberPool[0], numberPool[15]);
                    WaitGate.waitForSignal();
                    return;
                }
                if (mode == numberPool[3]) {
                    World.showMessage(new StringBuilder(altRoundText).append(runCount + numberPool[0]).toString());
                    World.openMenu(numberPool[13], numberPool[0], numberPool[1]);
                    WaitGate.waitForSignal();
                    return;
                }
                if (mode == 0) {
                    System.out.println(idleLog);
                    World.showMessage(new StringBuilder(idleRoundText).append(runCount + numberPool[0]).toString());
                    World.selectNpc(numberPool[13]);
                    Network.getInstance().selectOption(numberPool[9]);
                    WaitGate.waitForSignal();
                    runCount += numberPool[0];
                    return;
                }
                if (finished || reachedTarget) {
                    if (storageItem != null) {
                        if (equippedItem != null) {
                            System.out.println(new StringBuilder(unequipLog).append(equippedItem.template.name).append(unequipSeparator).append(equippedItem.slot)
                                    .toString());
                            int slot = equippedItem.slot;
                            Network.getInstance().useItem(slot);
                            if (WaitGate.waitAutoSave()) {
                                if (Unit.getInstance().storage == null) {
                                    Network.getInstance().requestStorage(numberPool[10]);
                                    WaitGate.waitResume();
                                }
                                if (Unit.freeStorageSlots() > 0) {
                                    System.out.println(new StringBuilder(depositLog).append(Unit.getInstance().inventory[slot].template.name)
                                            .toString());
                                    World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                                    if (awaitMenuOpened()) {
                                        World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                                    }
                                    if (awaitMenuListed()) {
                                        Network.getInstance().putIntoStorage(slot);
                                        awaitRemoved();
                                        World.getInstance().closeMenus();
                                    }
                                }
                            }
                            equippedItem = null;
                        } else {
                            if (Unit.getInstance().storage == null) {
                                Network.getInstance().requestStorage(numberPool[10]);
                                WaitGate.waitResume();
                            }
                            if (Unit.freeStorageSlots() > 0) {
                                System.out.println(new StringBuilder(depositLog).append(storageItem.template.name).toString());
                                World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                                if (awaitMenuOpened()) {
                                    World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                                }
                                if (awaitMenuListed()) {
                                    Network.getInstance().putIntoStorage(storageItem.slot);
                                    awaitRemoved();
                                    World.getInstance().closeMenus();
                                }
                            }
                        }
                        storageItem = null;
                    } else if (bagItem != null) {
                        if (equippedItem != null) {
                            System.out.println(new StringBuilder(unequipLog).append(equippedItem.template.name).append(unequipSeparator).append(equippedItem.slot)
                                    .toString());
                            Network.getInstance().useItem(equippedItem.slot);
                            WaitGate.waitAutoSave();
                            equippedItem = null;
                        }
                        bagItem = null;
                    }
                    if (reachedTarget) {
                        if (mode == numberPool[10]) {
                            World.getInstance().closeMenus();
                            delay(1500L);
                        }
                        if (Unit.freeBagSlots() <= 0) {
                            reachedTarget = numberPool[1] != 0;
                            finished = numberPool[0] != 0;
                            World.showMessage(bagFullText);
                            return;
                        }
                        World.showMessage(new StringBuilder(nextRoundText).append(runCount + numberPool[0]).toString());
                        World.openMenu(numberPool[13], numberPool[0], numberPool[0]);
                        WaitGate.waitForSignal();
                        runCount += numberPool[0];
                        doneCount += numberPool[0];
                        return;
                    }
                    if (previousTask != null && !(previousTask instanceof AutoPlayer)) {
                        Task.delay(3000L);
                        if (Settings.townMap > 0 && (TileMap.isSolidTile(Settings.townMap) || TileMap.isSolid(Settings.townMap))) {
                            if (TileMap.currentArea != Settings.townMap) {
                                goToArea(Settings.townMap, numberPool[2], numberPool[3], numberPool[3]);
                            }
                            World.openMenu(numberPool[4], numberPool[0], numberPool[1]);
                            if (WaitGate.waitDirty()) {
                                Task.delay(1000L);
                            }
                        }
                        GameSession.popScreen();
                        return;
                    }
                    GameSession.reset();
                }
            }
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        limitReachedText = decodeString(new byte[]{});
        shopTripLog = decodeString(new byte[]{});
        shopFailText = decodeString(new byte[]{});
        shopFailSeparator = decodeString(new byte[]{});
        tooExpensiveLog = decodeString(new byte[]{});
        tooExpensiveText = decodeString(new byte[]{});
        equippedLog = decodeString(new byte[]{});
        slotSeparator = decodeString(new byte[]{});
        bagItemLog = decodeString(new byte[]{});
        equipFailLog = decodeString(new byte[]{});
        storageItemLog = decodeString(new byte[]{});
        storageFailLog = decodeString(new byte[]{});
        levelSeparator = decodeString(new byte[]{});
        noTargetMapText = decodeString(new byte[]{});
        stopText = decodeString(new byte[]{});
        missingNameText = decodeString(new byte[]{});
        roundText = decodeString(new byte[]{});
        altRoundText = decodeString(new byte[]{});
        idleLog = decodeString(new byte[]{});
        idleRoundText = decodeString(new byte[]{});
        unequipLog = decodeString(new byte[]{});
        unequipSeparator = decodeString(new byte[]{});
        depositLog = decodeString(new byte[]{});
        bagFullText = decodeString(new byte[]{});
        nextRoundText = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        byte[] modeOneData = new byte[29];
        modeOneData[0] = 24;
        modeOneData[2] = -4;
        modeOneData[3] = -40;
        modeOneData[4] = -34;
        modeOneData[5] = -94;
        modeOneData[6] = -33;
        modeOneData[7] = -124;
        modeOneData[8] = -80;
        modeOneData[9] = -35;
        modeOneData[10] = -91;
        modeOneData[11] = -101;
        modeOneData[12] = -114;
        modeOneData[13] = -54;
        modeOneData[14] = -79;
        modeOneData[15] = -7;
        modeOneData[16] = -68;
        modeOneData[17] = 29;
        modeOneData[18] = -86;
        modeOneData[19] = 124;
        modeOneData[20] = 31;
        modeOneData[21] = -54;
        modeOneData[22] = -77;
        modeOneData[23] = -12;
        modeOneData[24] = -31;
        modeOneData[25] = -9;
        modeOneData[26] = -60;
        modeOneData[27] = -10;
        modeOneData[28] = 34;
        modeOneLabel = decodeString(modeOneData);
        byte[] modeTwoData = new byte[22];
        modeTwoData[0] = 24;
        modeTwoData[2] = -4;
        modeTwoData[3] = -40;
        modeTwoData[4] = -34;
        modeTwoData[5] = -94;
        modeTwoData[6] = -33;
        modeTwoData[7] = -124;
        modeTwoData[8] = -80;
        modeTwoData[9] = -35;
        modeTwoData[10] = -88;
        modeTwoData[11] = -105;
        modeTwoData[12] = 99;
        modeTwoData[13] = 3;
        modeTwoData[14] = -8;
        modeTwoData[15] = 56;
        modeTwoData[16] = -70;
        modeTwoData[17] = 29;
        modeTwoData[18] = 38;
        modeTwoData[19] = -20;
        modeTwoData[20] = -63;
        modeTwoData[21] = 89;
        modeTwoLabel = decodeString(modeTwoData);
        byte[] modeThreeData = new byte[25];
        modeThreeData[0] = 24;
        modeThreeData[2] = -4;
        modeThreeData[3] = -40;
        modeThreeData[4] = -34;
        modeThreeData[5] = -94;
        modeThreeData[6] = -33;
        modeThreeData[7] = -124;
        modeThreeData[8] = -80;
        modeThreeData[9] = -35;
        modeThreeData[10] = -88;
        modeThreeData[11] = -108;
        modeThreeData[12] = -16;
        modeThreeData[13] = -12;
        modeThreeData[14] = 127;
        modeThreeData[15] = -7;
        modeThreeData[16] = -76;
        modeThreeData[17] = 121;
        modeThreeData[18] = -107;
        modeThreeData[19] = -66;
        modeThreeData[20] = -122;
        modeThreeData[21] = 75;
        modeThreeData[22] = 14;
        modeThreeData[23] = 35;
        modeThreeData[24] = 97;
        modeThreeLabel = decodeString(modeThreeData);
        byte[] modeFourData = new byte[18];
        modeFourData[0] = 24;
        modeFourData[2] = -4;
        modeFourData[3] = 78;
        modeFourData[4] = 17;
        modeFourData[5] = -125;
        modeFourData[6] = -116;
        modeFourData[7] = -97;
        modeFourData[8] = 72;
        modeFourData[9] = -98;
        modeFourData[10] = 85;
        modeFourData[11] = 70;
        modeFourData[12] = -84;
        modeFourData[13] = 59;
        modeFourData[14] = -62;
        modeFourData[15] = -7;
        modeFourData[16] = -99;
        modeFourLabel = decodeString(modeFourData);
        byte[] modeFiveData = new byte[17];
        modeFiveData[0] = 24;
        modeFiveData[2] = -4;
        modeFiveData[3] = 80;
        modeFiveData[4] = 17;
        modeFiveData[5] = -111;
        modeFiveData[6] = -105;
        modeFiveData[7] = 86;
        modeFiveData[8] = -20;
        modeFiveData[9] = -84;
        modeFiveData[10] = 123;
        modeFiveData[11] = 108;
        modeFiveData[12] = 104;
        modeFiveData[13] = 117;
        modeFiveData[14] = -8;
        modeFiveData[15] = -69;
        modeFiveData[16] = 68;
        modeFiveLabel = decodeString(modeFiveData);
        clientIdList = decodeString(new byte[]{});
        secondIdList = decodeString(new byte[]{});
        byte[] thirdIdData = new byte[38];
        thirdIdData[0] = 37;
        thirdIdData[1] = 21;
        thirdIdData[2] = -33;
        thirdIdData[3] = -37;
        thirdIdData[4] = 1;
        thirdIdData[5] = -3;
        thirdIdData[6] = -118;
        thirdIdData[7] = -98;
        thirdIdData[8] = 11;
        thirdIdData[9] = 70;
        thirdIdData[10] = -69;
        thirdIdData[11] = -20;
        thirdIdData[12] = 99;
        thirdIdData[13] = 3;
        thirdIdData[14] = 57;
        thirdIdData[15] = 67;
        thirdIdData[16] = 117;
        thirdIdData[17] = 23;
        thirdIdData[18] = 12;
        thirdIdData[19] = -72;
        thirdIdData[20] = -122;
        thirdIdData[21] = -14;
        thirdIdData[22] = -128;
        thirdIdData[23] = -11;
        thirdIdData[24] = 53;
        thirdIdData[25] = -19;
        thirdIdData[26] = 49;
        thirdIdData[27] = 60;
        thirdIdData[28] = -2;
        thirdIdData[29] = -38;
        thirdIdData[30] = -122;
        thirdIdData[31] = -87;
        thirdIdData[32] = -52;
        thirdIdData[33] = 116;
        thirdIdData[34] = -121;
        thirdIdData[35] = -103;
        thirdIdData[36] = -72;
        thirdIdList = decodeString(thirdIdData);
        fourthIdList = decodeString(new byte[]{});
        fifthIdList = decodeString(new byte[]{});
        sixthIdList = decodeString(new byte[]{});
        seventhIdList = decodeString(new byte[]{});
        eighthIdList = decodeString(new byte[]{});
        ninthIdList = decodeString(new byte[]{});
        tenthIdList = decodeString(new byte[]{});
        eleventhIdList = decodeString(new byte[]{});
        twelfthIdList = decodeString(new byte[]{});
        numberPoolData = decodeString(new byte[]{});
    }

    private static int findBagSlot(short id) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        for (int index = numberPool[1]; index < Unit.getInstance().inventory.length; index++) {
            if (Unit.getInstance().inventory[index] != null && Unit.getInstance().inventory[index].template.id == id
                    && (Unit.getInstance().inventory[index].requiredLevel <= 0 || Unit.getInstance().inventory[index].requiredLevel <= Settings.level)) {
                return index;
            }
        }
        return numberPool[3];
    }

    public static void releasePauseS() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if (storageTakePending) {
            synchronized (lock) {
                storageTakePending = numberPool[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void awaitRemoved() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            removePending = numberPool[0] != 0;
            try {
                for (long left = 2000L; removePending && left > 0L; left = 2000L - (System.currentTimeMillis() - currentTimeMillis)) {
                    lock.wait(left);
                }
            } catch (InterruptedException interrupted) {}
        }
    }

    @Override
    public final void reset() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        super.reset();
        resetState();
    }

    private void resetState() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        mode = numberPool[2];
        equippedItem = null;
        storageItem = null;
        bagItem = null;
        reachedTarget = numberPool[1] != 0;
        finished = numberPool[1] != 0;
        prepared = numberPool[1] != 0;
        releasePauseT();
        releasePauseU();
        releasePauseS();
        if (Settings.targetMap <= 0) {
            quest = Unit.getSkill(numberPool[1]);
        } else {
            known = TileMap.isKnownKey(Settings.targetMap);
        }
        if (ClientInfo.code.equals(clientIds[numberPool[1]]) || ClientInfo.code.equals(clientIds[numberPool[0]])) {
            calendarIndex = (byte) numberPool[0];
        }
        if (lastDay == numberPool[3]) {
            runCount = numberPool[1];
            doneCount = numberPool[1];
            lastDay = GameSession.createCalendar((int) calendarIndex).get(numberPool[4]);
            return;
        }
        int day;
        if ((day = GameSession.createCalendar((int) calendarIndex).get(numberPool[4])) != lastDay) {
            runCount = numberPool[1];
            doneCount = numberPool[1];
            lastDay = day;
        }
    }

    public static boolean awaitMenuOpened() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            menuOpenPending = numberPool[0] != 0;
            try {
                for (long left = 5000L; menuOpenPending && left > 0L; left = 5000L - (System.currentTimeMillis() - currentTimeMillis)) {
                    lock.wait(left);
                }
            } catch (InterruptedException interrupted) {}
        }
        if (!menuOpenPending) {
            return numberPool[0] != 0;
        }
        return numberPool[1] != 0;
    }

    public static void releasePauseT() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if (menuOpenPending) {
            synchronized (lock) {
                menuOpenPending = numberPool[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void clearPause() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
    }

    private static boolean awaitTakenFromStorage() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            storageTakePending = numberPool[0] != 0;
            try {
                for (long left = 5000L; storageTakePending && left > 0L; left = 5000L - (System.currentTimeMillis() - currentTimeMillis)) {
                    lock.wait(left);
                }
            } catch (InterruptedException interrupted) {}
        }
        if (!storageTakePending) {
            return numberPool[0] != 0;
        }
        return numberPool[1] != 0;
    }

    public static void releasePauseM() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if (removePending) {
            synchronized (lock) {
                removePending = numberPool[1] != 0;
                lock.notifyAll();
            }
        }
    }

    private boolean fetchFromStorage() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if ((storageItem = Unit.findInStorage(currentItem.id)) != null) {
            if (storageItem.requiredLevel > 0 && storageItem.requiredLevel > Settings.level) {
                storageItem = null;
                return buyFromShop();
            }
            System.out.println(new StringBuilder(storageItemLog).append(storageItem.slot).append(slotSeparator).append(storageItem.template.name)
                    .append(levelSeparator).append(storageItem.requiredLevel).toString());
            if (Unit.freeBagSlots() > 0) {
                World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                if (awaitMenuOpened()) {
                    World.openMenu(numberPool[4], numberPool[1], numberPool[1]);
                }
                if (awaitMenuListed()) {
                    Network.getInstance().takeFromStorage(storageItem.slot);
                    if (awaitTakenFromStorage()) {
                        delay(1000L);
                        World.getInstance().closeMenus();
                        return numberPool[1] != 0;
                    }
                }
            }
            storageItem = null;
            System.out.println(new StringBuilder(storageFailLog).append(currentItem.name).toString());
            return numberPool[0] != 0;
        }
        return buyFromShop();
    }

    private boolean buyFromShop() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        int limit;
        switch (Settings.limitMode) {
            case 0:
                limit = numberPool[3];
                break;
            case 1:
                limit = numberPool[5];
                break;
            case 3:
                limit = numberPool[7];
                break;
            case 4:
                limit = numberPool[8];
                break;
            case 5:
                limit = numberPool[1];
                break;
            default:
                limit = numberPool[6];
                break;
        }
        if (limit >= 0 && (limit <= 0 || currentItem.count < limit)) {
            if (!TileMap.isSolid(TileMap.currentArea)) {
                goToArea(Settings.homeMap, numberPool[2], numberPool[3], numberPool[3]);
                return numberPool[1] != 0;
            }
            System.out.println(new StringBuilder(shopTripLog).append(currentItem.name).toString());
            if (currentItem.type == numberPool[0]) {
                World.openMenu(numberPool[1], numberPool[1], numberPool[1]);
            } else if (currentItem.type == numberPool[9]) {
                World.openMenu(numberPool[0], numberPool[1], numberPool[10]);
            } else if (currentItem.type == numberPool[11]) {
                World.openMenu(numberPool[0], numberPool[1], numberPool[12]);
            } else if (currentItem.type == numberPool[10]) {
                World.openMenu(numberPool[0], numberPool[1], numberPool[13]);
            } else if (currentItem.type == numberPool[13]) {
                World.openMenu(numberPool[0], numberPool[1], numberPool[0]);
            } else if (currentItem.type == 0) {
                World.openMenu(numberPool[0], numberPool[1], numberPool[1]);
            } else if (currentItem.type == numberPool[14]) {
                World.openMenu(numberPool[13], numberPool[1], numberPool[12]);
            } else if (currentItem.type == numberPool[15]) {
                World.openMenu(numberPool[13], numberPool[1], numberPool[13]);
            } else if (currentItem.type == numberPool[4]) {
                World.openMenu(numberPool[13], numberPool[1], numberPool[0]);
            } else if (currentItem.type == numberPool[12]) {
                World.openMenu(numberPool[13], numberPool[1], numberPool[1]);
            }
            if (!WaitGate.waitForSignal()) {
                System.out.println(new StringBuilder(shopFailText).append(currentItem.type).append(shopFailSeparator)
                        .append(currentItem.name).toString());
                World.showMessage(new StringBuilder(shopFailText).append(currentItem.name).toString());
                return numberPool[0] != 0;
            }
            byte type = currentItem.type;
            int gender = Unit.getInstance().gender;
            Unit2[] shop;
            switch (type) {
                case 0:
                    shop = gender == numberPool[0] ? World.typeZeroShopGenderOne : World.typeZeroShop;
                    break;
                case 1:
                    shop = World.typeOneShop;
                    break;
                case 2:
                    shop = gender == numberPool[0] ? World.typeTwoShopGenderOne : World.typeTwoShop;
                    break;
                case 3:
                    shop = World.typeThreeShop;
                    break;
                case 4:
                    shop = gender == numberPool[0] ? World.typeFourShopGenderOne : World.typeFourShop;
                    break;
                case 5:
                    shop = World.typeFiveShop;
                    break;
                case 6:
                    shop = gender == numberPool[0] ? World.typeSixShopGenderOne : World.typeSixShop;
                    break;
                case 7:
                    shop = World.typeSevenShop;
                    break;
                case 8:
                    shop = gender == numberPool[0] ? World.typeEightShopGenderOne : World.typeEightShop;
                    break;
                case 9:
                    shop = World.typeNineShop;
                    break;
                default:
                    shop = null;
                    break;
            }
            if (shop == null) {
                System.out.println(new StringBuilder(shopFailText).append(currentItem.type).append(shopFailSeparator)
                        .append(currentItem.name).toString());
                World.showMessage(new StringBuilder(shopFailText).append(currentItem.name).toString());
                return numberPool[0] != 0;
            }
            Unit2 found = null;
            for (int index = numberPool[1]; index < shop.length; index++) {
                if (shop[index].template.id == currentItem.id) {
                    found = shop[index];
                    break;
                }
            }
            if (found != null) {
                Network.getInstance().viewShopItem(found.shopId, found.slot);
                if (WaitGate.waitResume() && found.price > Unit.getInstance().gold) {
                    System.out.println(new StringBuilder(tooExpensiveLog).append(found.template.name).toString());
                    World.showMessage(new StringBuilder(tooExpensiveText).append(found.template.name).toString());
                    return numberPool[0] != 0;
                }
                Network.getInstance().buyItem(found.shopId, found.slot, numberPool[0]);
                WaitGate.waitReload();
            }
            return numberPool[1] != 0;
        }
        World.showMessage(new StringBuilder(limitReachedText).append(currentItem.name).toString());
        System.out.println(new StringBuilder(limitReachedText).append(currentItem.name).toString());
        if (Settings.keepRunning != 0) {
            mode = numberPool[1];
            prepared = numberPool[0] != 0;
            return numberPool[1] != 0;
        }
        return numberPool[0] != 0;
    }
}
