package unnamed;

public final class AutoHunter extends BaseTask {

    // <editor-fold defaultstate="collapsed" desc="Static fields">
    private static AutoHunter instance;

    private static String ignoreStoreKey;
    private static String commandPrefix;
    private static String stopCommand;
    private static String waitMarker;
    private static String statusPrefix;
    private static String errorTag;
    private static String displayName;
    public static ItemList ignoredNames;

    private static int[] constants;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Instance fields">
    public long timestamp;
    public long lastAttempt;
    public int waitCount;
    public int maxRetries;

    private int doneCount = constants[0];
    private String targetName;
    public Creature target;
    private String[] slotFilters;
    private long lastCheck;
    private int retries;
    public long lastActionTime;
    public int state;
    public int maxCount;
    // </editor-fold>

    private static boolean matchesFilter(Item2 item, String[] slots) {
        if (slots == null || slots.length <= 0 || item == null) {
            return constants[0] != 0;
        }
        if (item.hidden) {
            return constants[0] != 0;
        }
        for (int i = constants[0]; i < slots.length; i++) {
            try {
                short typeId = Short.parseShort(slots[i]);
                if (item.template.typeId == typeId) {
                    return constants[2] != 0;
                }
            } catch (NumberFormatException e) {
            }
        }
        return constants[0] != 0;
    }

    static {
        AutoHunter.initStrings();
        AutoHunter.initConstants();
        AutoHunter.ignoredNames = new ItemList();
        String ignoredData;
        if ((ignoredData = RMS.loadRMSString(ignoreStoreKey)) != null && ignoredData.length() > 0) {
            String[] entries = CommandProcessor.split(ignoredData, ";");
            for (int i = constants[0]; i < entries.length; i++) {
                if (!AutoHunter.ignoredNames.contains(entries[i])) {
                    AutoHunter.ignoredNames.addElement(entries[i]);
                }
            }
        }
    }

    public AutoHunter() {
        timestamp = 0L;
        lastAttempt = 0L;
        waitCount = constants[0];
        maxRetries = constants[1];
    }

    public static boolean addIgnored(String nick) {
        if (isIgnored(nick)) {
            return constants[0] != 0;
        }
        AutoHunter.ignoredNames.addElement(nick);
        return constants[2] != 0;
    }

    public static boolean removeIgnored(String nick) {
        if (isIgnored(nick)) {
            AutoHunter.ignoredNames.removeElement(nick);
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    public static ItemList listIgnored() {
        ItemList result = new ItemList();
        if (!AutoHunter.ignoredNames.isEmpty()) {
            for (int i = constants[0]; i < AutoHunter.ignoredNames.size(); i++) {
                String name = (String) AutoHunter.ignoredNames.elementAt(i);
                result.addElement(i + constants[2] + ". " + name);
            }
        }
        return result;
    }

    public static void saveIgnored() {
        String data = "";
        if (!AutoHunter.ignoredNames.isEmpty()) {
            for (int i = constants[0]; i < AutoHunter.ignoredNames.size(); i++) {
                String entry;
                if ((entry = (String) AutoHunter.ignoredNames.elementAt(i)) != null && entry.length() > 0) {
                    if (data.length() > 0) {
                        data = data + ";";
                    }
                    data = data + entry;
                }
            }
        }
        if (data.length() > 0) {
            RMS.saveRMSString(ignoreStoreKey, data);
        } else {
            RMS.deleteRecord(ignoreStoreKey);
        }
    }

    private static boolean isIgnored(String nick) {
        if (!AutoHunter.ignoredNames.isEmpty() && AutoHunter.ignoredNames.contains(nick)) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean handleCommand(String sender, String command) {
        if (!isIgnored(sender)) {
            return constants[0] != 0;
        }
        String filterStr;
        String[] levelMode;
        if (command.startsWith(AutoHunter.commandPrefix)) {
            if ((filterStr = CommandProcessor.extractBetween(command)) != null && filterStr.length() > 0) {
                String[] parts = CommandProcessor.split(filterStr, " ");
                if (parts.length < constants[3]) {
                    return constants[0] != 0;
                }
                String[] slots = CommandProcessor.split(parts[constants[2]], ":");
                if (!anySlotReady(slots)) {
                    CommandProcessor.sendLogMessage(sender, AutoHunter.errorTag);
                    return constants[0] != 0;
                }
                levelMode = CommandProcessor.split(parts[constants[0]], ":");
                try {
                    int liv = Integer.parseInt(levelMode[constants[0]]);
                    int mod = Integer.parseInt(levelMode[constants[2]]);
                    int slotIdx = Integer.parseInt(levelMode[constants[3]]);
                    AutoHunter instance = AutoHunter.getInstance();
                    int level = liv;
                    int mode = mod;
                    String[] slotArr = slots;
                    int maxHours = slotIdx;
                    instance.resetTask();
                    instance.reset();
                    instance.targetName = sender;
                    instance.level = level;
                    instance.mode = mode;
                    instance.levelHandle = TileMap.isGameKey(level);
                    instance.maxCount = maxHours;
                    instance.slotFilters = slotArr;
                    CommandProcessor.pushScreen(AutoHunter.getInstance());
                    return constants[2] != 0;
                } catch (Exception e) {
                    return constants[0] != 0;
                }
            }
        } else if (command.equals(AutoHunter.stopCommand) || command.indexOf(AutoHunter.waitMarker) != constants[1]) {
            lastAttempt = System.currentTimeMillis() - 55000L;
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean anySlotReady(String[] slots) {
        if (slots == null || slots.length <= 0) {
            return constants[0] != 0;
        }
        for (int i = constants[0]; i < slots.length; i++) {
            try {
                short type = Short.parseShort(slots[i]);
                // only the first visible item of this type is checked
                int itemId = constants[1];
                for (int j = constants[0]; j < Creature.getInstance().frames.length; j++) {
                    Item2 item;
                    if ((item = Creature.getInstance().frames[j]) != null && !item.hidden && item.template.typeId == type) {
                        itemId = item.itemId;
                        break;
                    }
                }
                if (itemId != constants[1]) {
                    return constants[2] != 0;
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }
        return constants[0] != 0;
    }

    public static AutoHunter getInstance() {
        if (instance == null) {
            instance = new AutoHunter();
        }
        return instance;
    }

    @Override
    public final String toString() {
        return AutoHunter.displayName;
    }

    private void reset() {
        target = null;
        state = constants[0];
        lastCheck = 0L;
        retries = constants[0];
        maxCount = constants[1];
        doneCount = constants[0];
        lastActionTime = 0L;
    }

    private void stop() {
        slotFilters = null;
        targetName = null;
        if (previousTask != null && !(previousTask instanceof AutoHunter)) {
            CommandProcessor.popState();
        } else {
            CommandProcessor.leaveGame();
        }
    }

    private static Creature findTarget(String nick) {
        if (nick == null || nick.length() <= 0) {
            return null;
        }
        for (int i = constants[0]; i < World.creatures.size(); i++) {
            Creature c;
            if ((c = (Creature) World.creatures.elementAt(i)).label.equals(nick)) {
                return c;
            }
        }
        return null;
    }

    @Override
    protected final void update() {
        if (BaseTask.isPaused()) {
            int left = maxCount;
            reset();
            maxCount = left;
            BaseTask.setPaused(constants[2] != 0);
            return;
        }
        if (super.level != TileMap.currentLevel || super.mode != TileMap.byteAs) {
            startLevel(super.level, super.mode, constants[1], constants[1]);
            return;
        }
        if (target == null) {
            if (World.loaded) {
                World.getState().clearSelection();
                if (state != 0) {
                    reset();
                }
            }
            if ((target = findTarget(targetName)) != null) {
                retries = constants[0];
                return;
            } else if (System.currentTimeMillis() - lastCheck <= 6000L) {
                return;
            } else if (retries >= constants[4]) {
                reset();
                stop();
                return;
            } else {
                retries += constants[2];
                lastCheck = System.currentTimeMillis();
                World.showMessage(AutoHunter.statusPrefix + targetName);
                return;
            }
        }
        switch (state) {
            case -45:
                if (System.currentTimeMillis() - lastActionTime > 35000L) {
                    Clock.cancel();
                    World.getState().clearSelection();
                    int left = maxCount;
                    reset();
                    maxCount = left;
                    return;
                }
                break;
            case -37:
                if (System.currentTimeMillis() - lastActionTime > 35000L) {
                    Clock.cancel();
                    World.getState().clearSelection();
                    int left = maxCount;
                    reset();
                    maxCount = left;
                    return;
                }
                break;
            case 0:
                if (System.currentTimeMillis() - lastActionTime > 35000L) {
                    lastActionTime = System.currentTimeMillis();
                    target = findTarget(targetName);
                    if (target != null) {
                        if (Math.abs(target.posX - Creature.getInstance().posX) > constants[5] || Math.abs(target.posY - Creature.getInstance().posY) > constants[6]) {
                            Creature.moveToPosition(target.posX, target.posY);
                            BaseTask.waitFor(2000L);
                        }
                        Client2.getInstance().requestInfo(target.depth);
                        return;
                    }
                }
                break;
            case 37:
                if (maxCount <= 0) {
                    reset();
                    stop();
                    return;
                }
                if (World.loaded && World.sources != null) {
                    int count = constants[0];
                    for (int i = constants[0]; i < Creature.getInstance().frames.length; i++) {
                        Item2 item;
                        if (matchesFilter(item = Creature.getInstance().frames[i], slotFilters)) {
                            World.selectedId = item.itemId;
                            World.getState().selectNext();
                            count++;
                            if (count >= maxCount || count >= constants[7]) {
                                break;
                            }
                        }
                    }
                    doneCount = count;
                    BaseTask.waitFor(1000L);
                    lastActionTime = System.currentTimeMillis();
                    state = constants[8];
                    World.getState().startRun();
                    return;
                }
                if (System.currentTimeMillis() - lastActionTime > 35000L) {
                    Clock.cancel();
                    World.getState().clearSelection();
                    int left = maxCount;
                    reset();
                    maxCount = left;
                    return;
                }
                break;
            case 45:
                if (World.getState().count > 0 && System.currentTimeMillis() - lastActionTime >= 6000L) {
                    lastActionTime = System.currentTimeMillis();
                    state = constants[9];
                    World.getState().startGame();
                    return;
                }
                if (System.currentTimeMillis() - lastActionTime > 35000L) {
                    Clock.cancel();
                    World.getState().clearSelection();
                    int left = maxCount;
                    reset();
                    maxCount = left;
                    return;
                }
                break;
            case 57:
                if (System.currentTimeMillis() - lastActionTime > 2000L) {
                    reset();
                    return;
                }
                break;
            case 58:
                if (maxCount > doneCount && anySlotReady(slotFilters)) {
                    int left = maxCount - doneCount;
                    reset();
                    maxCount = left;
                    BaseTask.waitFor(2000L);
                    return;
                }
                reset();
                stop();
                return;
            default:
                break;
        }
    }

    // Unpacks the int table: every four chars of the source form one big-endian int.
    private static void initConstants() {
        String data = AutoHunter.intTableSource;
        int count = data.length() / 4;
        AutoHunter.constants = new int[count];
        for (int i = 0; i < count; i++) {
            AutoHunter.constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        AutoHunter.ignoreStoreKey = decode(new byte[]{});
        byte[] constantsData = new byte[10];
        constantsData[1] = 73;
        constantsData[2] = -119;
        constantsData[3] = -74;
        constantsData[4] = 105;
        constantsData[5] = -1;
        constantsData[6] = 53;
        constantsData[7] = 26;
        constantsData[8] = 6;
        constantsData[9] = 88;
        AutoHunter.commandPrefix = decode(constantsData);
        AutoHunter.errorTag = decode(new byte[]{});
        AutoHunter.stopCommand = decode(new byte[]{});
        AutoHunter.waitMarker = decode(new byte[]{});
        AutoHunter.statusPrefix = decode(new byte[]{});
        AutoHunter.displayName = decode(new byte[]{});
        byte[] tableData = new byte[54];
        tableData[0] = -64;
        tableData[1] = -44;
        tableData[2] = 38;
        tableData[3] = -46;
        tableData[4] = -55;
        tableData[5] = 33;
        tableData[6] = -100;
        tableData[7] = -55;
        tableData[8] = 59;
        tableData[9] = 101;
        tableData[10] = 119;
        tableData[11] = -27;
        tableData[12] = -15;
        tableData[13] = 105;
        tableData[14] = -122;
        tableData[15] = 96;
        tableData[16] = 16;
        tableData[17] = 4;
        tableData[18] = -42;
        tableData[20] = 36;
        tableData[21] = 14;
        tableData[22] = -15;
        tableData[23] = -52;
        tableData[24] = 38;
        tableData[25] = -106;
        tableData[26] = 100;
        tableData[27] = -72;
        tableData[28] = 1;
        tableData[29] = -71;
        tableData[30] = -74;
        tableData[31] = 75;
        tableData[32] = 96;
        tableData[33] = 116;
        tableData[34] = -122;
        tableData[35] = 62;
        tableData[36] = 41;
        tableData[37] = -127;
        tableData[38] = 60;
        tableData[39] = 105;
        tableData[40] = 91;
        tableData[41] = 5;
        tableData[42] = -41;
        tableData[43] = 105;
        tableData[44] = -116;
        tableData[45] = 86;
        tableData[46] = 37;
        tableData[47] = 2;
        tableData[48] = -13;
        tableData[49] = -27;
        tableData[50] = -13;
        tableData[51] = -47;
        tableData[52] = 50;
        tableData[53] = -3;
        AutoHunter.intTableSource = decode(tableData);
    }

    private static String intTableSource;
}
