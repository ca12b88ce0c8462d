package app.bot;

import java.util.Calendar;

/**
 * Daily scheduled routine, run as a small state machine.
 */
public final class ScheduledTask extends Screen  {

    private static String messagePrefix;
    private static String keywordPattern1;
    private static String keywordPattern2;
    private static String keywordPattern3;
    private static String keywordPattern4;
    private static String keywordPattern5;
    private static String keywordPattern6;
    private static String keywordPattern7;
    private static String keywordPattern8;
    private static String keywordPattern9;
    private static String keywordPattern10;
    private static String keywordPattern11;
    private static String keywordPattern12;
    private static String keywordPattern13;
    private static String keywordPattern14;
    private static String keywordPattern15;
    private static String keywordPattern16;
    private static String keywordPattern17;
    private static String keywordPattern18;
    private static String stopCommand;
    private static String statusPrefix;
    private static String labelPriorityForced;
    private static String labelPriority;
    private static String labelForced;
    private static String pageLabelPrefix;
    private static String defaultLabel;
    private static String intTableData;

    private static int[] constants;

    private int startDay;

    private boolean urgent;
    private boolean forced;
    public int slot;
    public int state;

    private boolean busy;
    private int targetId;
    private long lastActionTime;
    private long lastCheckTime;

    private boolean wasActive;

    private int savedIndex;
    private int savedLevel;


    public static boolean paused;
    public static boolean ready;
    public static boolean pendingRequest;

    static {
        initStringConstants();
        initIntConstants();
    }


    public void handleMessage(String name) {

        if (GameEngine.targetName != null && !TileMap.isDoorTile(targetNode)) {
            if (name.startsWith(messagePrefix)) {
                if (Unit.getInstance().name.equals(GameEngine.targetName)) {

                    int level = Unit.getInstance().level;
                    ObjectList<Integer> nodes = new ObjectList<>();
                    ObjectList<Integer> quests = new ObjectList<>();

                    if (level >= constants[6] && level <= constants[7]) {

                        if (name.indexOf(keywordPattern1) > 0) {
                            nodes.addElement(constants[8]);
                            quests.addElement(constants[9]);
                        }

                        if (name.indexOf(keywordPattern2) > 0) {
                            nodes.addElement(constants[10]);
                            quests.addElement(constants[9]);
                        }

                        if (name.indexOf(keywordPattern3) > 0) {
                            nodes.addElement(constants[11]);
                            quests.addElement(constants[12]);
                        }

                        if (name.indexOf(keywordPattern4) > 0) {
                            nodes.addElement(constants[13]);
                            quests.addElement(constants[14]);
                        }

                        if (name.indexOf(keywordPattern4) > 0) {
                            nodes.addElement(constants[13]);
                            quests.addElement(constants[14]);
                        }

                        if (name.indexOf(keywordPattern5) > 0) {
                            nodes.addElement(constants[15]);
                            quests.addElement(constants[14]);
                        }

                        if (name.indexOf(keywordPattern6) > 0) {
                            nodes.addElement(constants[16]);
                            quests.addElement(constants[17]);
                        }

                        if (name.indexOf(keywordPattern7) > 0) {
                            nodes.addElement(constants[18]);
                            quests.addElement(constants[14]);
                        }
                    }

                    if (level >= constants[19] && level <= constants[20]) {

                        if (name.indexOf(keywordPattern8) > 0) {
                            nodes.addElement(constants[21]);
                            quests.addElement(constants[17]);
                        }

                        if (name.indexOf(keywordPattern9) > 0) {
                            nodes.addElement(constants[22]);
                            quests.addElement(constants[23]);
                        }
                    }

                    if (level >= constants[7] && level <= constants[24]) {

                        if (name.indexOf(keywordPattern10) > 0) {
                            nodes.addElement(constants[25]);
                            quests.addElement(constants[23]);
                        }

                        if (name.indexOf(keywordPattern11) > 0) {
                            nodes.addElement(constants[26]);
                            quests.addElement(constants[17]);
                        }

                        if (name.indexOf(keywordPattern12) > 0) {
                            nodes.addElement(constants[27]);
                            quests.addElement(constants[17]);
                        }

                        if (name.indexOf(keywordPattern13) > 0) {
                            nodes.addElement(constants[28]);
                            quests.addElement(constants[23]);
                        }
                    }

                    if (level >= constants[20] && level <= constants[29]) {

                        if (name.indexOf(keywordPattern14) > 0) {
                            nodes.addElement(constants[30]);
                            quests.addElement(constants[31]);
                        }

                        if (name.indexOf(keywordPattern15) > 0) {
                            nodes.addElement(constants[32]);
                            quests.addElement(constants[17]);
                        }

                        if (name.indexOf(keywordPattern16) > 0) {
                            nodes.addElement(constants[33]);
                            quests.addElement(constants[23]);
                        }
                    }

                    if (level >= constants[34]) {

                        if (name.indexOf(keywordPattern17) > 0) {
                            nodes.addElement(constants[35]);
                            quests.addElement(targetId);
                        }

                        if (name.indexOf(keywordPattern18) > 0) {
                            nodes.addElement(constants[36]);
                            quests.addElement(targetId);
                        }
                    }

                    if (nodes.size() > 0) {
                        GameEngine.setState(new RouteTask(nodes, quests, targetId));
                    }
                } else {
                    GameEngine.setState(new RouteTask(targetId));
                }
            }
        }
    }

    public void configure(int slot, int targetNode, int targetHits, boolean urgent, boolean forced) {

        super.init();

        // Apply the new parameters
        this.targetNode = targetNode;
        this.targetHits = targetHits;
        this.slot = slot;
        this.urgent = urgent;
        this.forced = forced;
        this.state = constants[0];
        this.lastCheckTime = 0;
        this.busy = constants[1] != 0;
        this.targetId = constants[2];

        // store day watermark

        Calendar cal = MathUtil.calendar();
        // Before the cut-off hour the day still counts as the previous one

        startDay = cal.get(constants[3]) < constants[4]
            ? cal.get(constants[5]) - constants[1]
            : cal.get(constants[5]);
    }

    @Override
    public String toString() {

        if (urgent && forced) {
            return labelPriorityForced;
        } else if (urgent) {
            return labelPriority;
        } else if (forced) {
            return labelForced;
        } else if (slot >= 0 && slot < AnimatedSprite.bindings.length) {
            return new StringBuilder(pageLabelPrefix).append(AnimatedSprite.bindings[slot].name).toString();
        } else {
            return defaultLabel;
        }
    }

    @Override
    public void reset() {

        // start from beginning on next run

        lastCheckTime = 0;
        super.reset();
    }

    public boolean canRunNow() {

        if (GameEngine.currentScreen2 instanceof ScheduledTask
            && state == constants[4]
            && Unit.getInstance().level >= constants[7]
            && Unit.getInstance().level < constants[20]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    @Override
    public void tick() {

        if (Screen.isPaused()) {
            Screen.setPaused(constants[1] != 0);
            return;
        }

        // Check if it's a new day

        Calendar now = MathUtil.calendar();
        int currentDay = now.get(constants[5]);
        int hour = now.get(constants[3]);
        int minute = now.get(constants[39]);
        switch (state) {

            case 0 -> {

                if (!busy && targetId > 0) {

                    // Go back to the saved target before resuming

                    if (TileMap.currentNode != targetId) {
                        travelTo(targetId, constants[40], constants[2], constants[2]);
                        return;
                    }

                    World.interact(constants[5], constants[1], constants[0]);
                    if (SignalGate.waitForDataReady()) {
                        // Restore the saved target
                        busy = constants[1] != 0;
                        targetNode = savedLevel;
                        targetHits = savedIndex;
                        active = wasActive;
                        overlayDirty = constants[0] != 0;
                    }
                    return;
                }

                if (targetId < 0
                    && (TileMap.isBlockedCode(TileMap.currentNode)
                    || TileMap.isSpecialKey2(TileMap.currentNode))) {
                    targetId = TileMap.currentNode;
                }

                // New day past the cut-off time: move on to the daily states
                if (currentDay != startDay && hour >= constants[4] && minute >= constants[41]) {
                    break;
                }

                if (this.targetNode != TileMap.currentNode
                    || (!overlayDirty && targetHits != TileMap.hits)) {

                    // Not at target location: travel there

                    travelTo(this.targetNode, targetHits, offsetX, offsetY);
                    return;
                }

                if (Unit.cheatsEnabled2
                    && GameEngine.hasReadyItem()
                    && Unit.countFreeSlots() < constants[5]
                    && !TileMap.isDoorTile(TileMap.currentNode)) {
                    Screen.handleFullInventory();
                    return;
                }

                if (!forced && !urgent) {

                    setTargetPos(slot, pickDirection(Unit.firstDirectionFlag, Unit.secondDirectionFlag, Unit.thirdDirectionFlag));
                    selectSlot(constants[2]);
                } else {

                    final Unit player = Unit.getInstance();
                    final Unit nearest = World.monsters.size() > 0 ? ((Monster) World.monsters.firstElement()).unit : null;


                    // Attack monster

                    if (forced && World.monsters.size() > 0 && player.characterInfo.mode == constants[42]) {
                        for (int i = constants[0]; i < player.heldItems.size(); i++) {
                            final Target cool = (Target) player.heldItems.elementAt(i);
                            if (cool != null && cool.info.kind == constants[38]) {
                                if (!cool.isCoolingDown()) {
                                    for (int j = constants[0]; j < World.monsters.size(); j++) {
                                        final Monster e = (Monster) World.monsters.elementAt(j);
                                        if (e.id != player.entityId
                                            && e.unit != null
                                            && e.unit.health <= 0) {

                                            // Save pos

                                            int origX = player.posX, origY = player.posY;

                                            Unit.applyMove(e.unit.posX, e.unit.posY);
                                            CommandHandler.sleep(500);
                                            Messenger.getInstance().sendAttack(e.id);

                                            // Mark as used
                                            cool.lastUsed = System.currentTimeMillis();
                                            cool.used = constants[1] != 0;
                                            player.flagReachableEntries(World.entryGroups[cool.info.typeId], constants[0]);

                                            CommandHandler.sleep(1000);

                                            // Restore pos
                                            Unit.applyMove(origX, origY);
                                            return;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }


                    // Trade

                    if (urgent && canTradeNow() && nearest != null && player.characterInfo.mode == constants[42]) {
                        for (int i = constants[0]; i < player.heldItems.size(); i++) {
                            final Target cool = (Target) player.heldItems.elementAt(i);
                            if (cool != null && !cool.isCoolingDown()
                                && cool.info.kind == constants[4]
                                && (cool.info.typeId < constants[21]
                                || cool.info.typeId > constants[43])
                                && (cool.info.typeId != constants[44]
                                || nearest.health < nearest.maxHealth * Unit.healPercent / constants[29])) {

                                System.currentTimeMillis();

                                for (int j = constants[0]; j < nearest.effects.size(); j++) {
                                    nearest.effects.elementAt(j);
                                }

                                // Save pos

                                int origX = player.posX, origY = player.posY;

                                Unit.applyMove(nearest.posX, nearest.posY);
                                Messenger.getInstance().sendLoot(cool.info.typeId);
                                Messenger.getInstance().sendCollect();

                                // Mark as used
                                cool.lastUsed = System.currentTimeMillis();
                                cool.used = constants[1] != 0;

                                player.flagReachableEntries(World.entryGroups[cool.info.typeId], constants[0]);

                                CommandHandler.sleep(1000);


                                // Restore pos
                                Unit.applyMove(origX, origY);
                                break;
                            }
                        }
                    }
                }


                // 10 minutes 2 seconds
                if (System.currentTimeMillis() - lastCheckTime > 602000
                    && Unit.countFreeSlots() > constants[1]) {

                    Unit2 entry = Unit.findFirstByType(constants[17]);
                    if (entry != null) {
                        Messenger.getInstance().sendPickup(entry.objectId);
                        lastCheckTime = System.currentTimeMillis();
                    }
                }
                return;
            }


            case 1 -> {

                if (GameEngine.targetName == null
                    || System.currentTimeMillis() - lastActionTime >= 3600000) {
                    break;
                }

                if (TileMap.currentNode != constants[1]
                    || TileMap.hits != constants[45]) {

                    travelTo(constants[1], constants[45], constants[2], constants[2]);
                    return;
                }

                Link entry = Unit.findByKey(constants[1]);

                boolean sameName = Unit.getInstance().name.equals(GameEngine.targetName);
                if (pendingRequest && sameName) {
                    advanceState();
                    Messenger.getInstance().sendChat(stopCommand);
                } else if (entry == null) {

                    Unit teddy = World.findUnit(constants[46]);
                    Unit.applyMove(teddy.posX, teddy.posY);

                    // 5 minutes
                    SignalGate.waitUntilReady(300000L);

                    if (sameName) {
                        Quest.moveTo(constants[46], World.width + constants[1], constants[0]);
                        SignalGate.waitForReady();
                        CommandHandler.sleep(2000);
                    }
                } else if (entry.count >= entry.capacity) {

                    Quest.moveTo(constants[46], World.width + constants[1], constants[4]);
                    SignalGate.waitForDirty();
                    CommandHandler.sleep(2000);
                } else if (sameName) {

                    Raider loader = GameEngine.loader;
                    loader.init();
                    ((Screen) loader).active = constants[1] != 0;
                    GameEngine.setState(loader);
                    Messenger.getInstance().sendChat(statusPrefix
                        + loader.targetNode + " " + loader.targetHits + " " + loader.state);
                }
                return;
            }


            case 2 -> {

                if (Unit.getInstance().level < constants[41]
                    || System.currentTimeMillis() - lastActionTime >= 10800000) {
                    break;
                }

                if (!busy) {

                    if (TileMap.currentNode != constants[1]
                        || TileMap.hits != constants[45]) {

                        travelTo(constants[1], constants[45], constants[2], constants[2]);
                        return;
                    }

                    if (Unit.supplyLevel <= constants[19]) {

                        int current = Unit.countItemsOfType(Unit.supplyLevel == constants[19]
                            ? constants[47]
                            : constants[48] + Unit.supplyLevel / constants[14]);

                        int needed = current >= constants[4] ? constants[0] : constants[4] - current;
                        if (needed > 0) {
                            World.interact(constants[38], constants[0], constants[0]);
                            if (Unit.supplyLevel == constants[19]) {
                                Messenger.getInstance().sendMove(constants[49], constants[50], needed);
                            } else {
                                Messenger.getInstance().sendMove(constants[49], Unit.supplyLevel / constants[14], needed);
                            }
                            SignalGate.waitForMove();
                        }
                    }

                    if (now.get(constants[50]) == constants[4]) {
                        World.interact(constants[27], constants[1], constants[0]);
                        CommandHandler.sleep(2000);
                    }

                    busy = constants[1] != 0;

                    int level = Unit.getInstance().level;
                    if (level >= constants[34]) {
                        SignalGate.waitUntilSettled();
                        GameEngine.setState(new RestTask());
                        paused = constants[1] != 0;
                        return;
                    }

                    // Pick the hunt spawn for the current level
                    if (level < constants[6]) {
                        targetNode = constants[51];
                    } else if (level < constants[19]) {
                        targetNode = constants[52];
                    } else if (level < constants[7]) {
                        targetNode = constants[53];
                    } else if (level < constants[20]) {
                        targetNode = constants[54];
                    } else {
                        targetNode = constants[55];
                    }

                    overlayDirty = constants[1] != 0;
                    active = constants[0] != 0;

                    if (level >= constants[7] && level < constants[20]) {
                        if (World.monsters.size() > constants[1]) {
                            Messenger.getInstance().sendStartFight();
                        }
                        return;
                    }

                    if (GameEngine.targetName != null) {
                        SignalGate.waitUntilSettled();
                        return;
                    }
                    break;
                }

                if (!paused) {
                    // Travel to hunt spawn and switch to hunt mode
                    if (TileMap.currentNode == targetNode) {
                        setTargetPos(constants[2], constants[2]);
                        selectSlot(constants[2]);
                    } else {
                        travelTo(targetNode, constants[40], constants[2], constants[2]);
                    }
                    return;
                }

                if (!TileMap.isSpecialKey2(TileMap.currentNode)) {
                    return;
                }

                World.interact(constants[0], constants[4], constants[0]);
                Messenger.getInstance().sendFinish();
                busy = constants[0] != 0;
                paused = constants[0] != 0;
                if (!ready) {
                    return;
                }
            }

            case 3 -> {

                if (busy) {
                    break;
                }

                if (TileMap.currentNode != constants[1]
                    || TileMap.hits != constants[45]) {

                    travelTo(constants[1], constants[45], constants[2], constants[2]);
                    return;
                }

                World.interact(constants[5], constants[1], constants[0]);
                if (!SignalGate.waitForDataReady()) {
                    return;
                }

                if (now.get(constants[50]) == constants[4]) {
                    World.interact(constants[27], constants[1], constants[0]);
                    CommandHandler.sleep(2000);
                }

                busy = constants[1] != 0;
                return;
            }

            default -> {
                return;
            }
        }
        advanceState();
    }

    private static String decodeString(byte[] encoded) {

        int length = encoded.length - 2;
        byte[] result = new byte[length];

        byte[] key = {};

        // XOR decrypt each byte
        for (int i = 0; i < length; i++) {
            result[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        // Rolling 16-bit checksum
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // Verify checksum
        int expectedChecksum = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expectedChecksum) return "";

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStringConstants() {
        messagePrefix = decodeString(new byte[]{});
        keywordPattern1 = decodeString(new byte[]{});
        keywordPattern2 = decodeString(new byte[]{});
        keywordPattern3 = decodeString(new byte[]{});
        keywordPattern4 = decodeString(new byte[]{});
        keywordPattern5 = decodeString(new byte[]{});
        keywordPattern6 = decodeString(new byte[]{});
        keywordPattern7 = decodeString(new byte[]{});
        keywordPattern8 = decodeString(new byte[]{});
        keywordPattern9 = decodeString(new byte[]{});
        keywordPattern10 = decodeString(new byte[]{});
        keywordPattern11 = decodeString(new byte[]{});
        keywordPattern12 = decodeString(new byte[]{});
        keywordPattern13 = decodeString(new byte[]{});
        keywordPattern14 = decodeString(new byte[]{});
        keywordPattern15 = decodeString(new byte[]{});
        keywordPattern16 = decodeString(new byte[]{});
        keywordPattern17 = decodeString(new byte[]{});
        keywordPattern18 = decodeString(new byte[]{});
        stopCommand = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        labelPriorityForced = decodeString(new byte[]{});
        labelPriority = decodeString(new byte[]{});
        labelForced = decodeString(new byte[]{});
        pageLabelPrefix = decodeString(new byte[]{});
        defaultLabel = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    private static void initIntConstants() {
        String data = intTableData;
        int count = data.length() / 4;
        constants = new int[count];

        // Parse as 32-bit big-endian ints, one char per byte
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 |
                        data.charAt(i * 4 + 1) << 16 |
                        data.charAt(i * 4 + 2) << 8 |
                        data.charAt(i * 4 + 3);
        }
    }

    /**
     * Advance to the next state.
     */
    public void advanceState() {

        if (state == 0) {

            // Reset the day watermark
            startDay = MathUtil.calendar().get(constants[5]);

            if (!TileMap.isDoorTile(targetNode)) {

                state = constants[4];
                lastActionTime = System.currentTimeMillis();
                savedLevel = targetNode;
                savedIndex = targetHits;
                wasActive = active;
                busy = constants[0] != 0;
                paused = constants[0] != 0;
                ready = constants[0] != 0;
                return;
            }

        } else if (state == constants[1]) {

            state = constants[37];
            lastActionTime = System.currentTimeMillis();
            busy = constants[0] != 0;
            return;
        } else if (state == constants[4]) {

            state = constants[1];
            lastActionTime = System.currentTimeMillis();
            pendingRequest = constants[0] != 0;
            return;
        } else if (state == constants[37]) {
            state = constants[0];
            busy = constants[0] != 0;

            GameEngine.refreshPathPlanner();
            return;
        } else if (state == constants[38]) {

            state = constants[0];
            busy = constants[0] != 0;
        }
    }
}
