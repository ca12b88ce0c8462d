package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public final class GameSession implements Runnable {
    public static Task currentScreen;
    private int frameCount;
    public static Flags cache;
    public static boolean musicOn;
    private int lastCursorY;
    private static String entrySeparator;
    private static ObjectList activeSprites2;
    private static int opaqueFlag;
    public static ObjectList itemList;
    private static int[] constants;
    private static String settingsRecord;
    private static long lastCheckTime;
    public static ObjectList currentItem;
    private static long lastTickTime;
    private static String reportKey;
    private static String progressRecord;
    public static String playerName;
    public static int coins;
    public static int lives;
    private static String reportTag;
    public static String playerName2;
    public static MainMenu menuScreen;
    public static InputHandler inputHandler;
    public static boolean notifyEnabled;
    private static String charsetName;
    public static GameState input;
    public static int currentPage;
    public static boolean autoRestart;
    public static int autoInterval;
    public static boolean online;
    public static boolean autoSave;
    public static int[] enabledCodes;
    private static String valueSeparator;
    public static boolean filterEnabled;
    public static boolean autoRepairEnabled;
    public static boolean autoFight;
    private long frameTicks;
    public static long lastRemoteSend;
    public static int difficulty;

    private static void reportPeriodically() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A zero time means unset. The first call only records the time, so the first report comes
        // ten minutes later.
        if (lastCheckTime == 0L) {
            lastCheckTime = currentTimeMillis;
            return;
        }
        // Report at most once every ten minutes
        if (currentTimeMillis - lastCheckTime >= 600000L) {
            lastCheckTime = currentTimeMillis;
            EventLogger.log(reportKey, constants[13], Fonts.defaultFont);
            Logger.getInstance().log(Profile.entries[constants[0]], reportTag, reportKey);
        }
    }

    /**
     * The timer restarts whenever the unit's position changes, so only 90 seconds without movement
     * in the World view triggers the reset.
     */
    private void recoverIdleState() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (Clock.activeView instanceof World) {
            if (frameCount != Unit.getInstance().posX || lastCursorY != Unit.getInstance().posY) {
                frameCount = Unit.getInstance().posX;
                lastCursorY = Unit.getInstance().posY;
                frameTicks = System.currentTimeMillis();
                return;
            }
            // No movement for 90 seconds: reset and send a key press to wake the game
            if (System.currentTimeMillis() - frameTicks > 90000L && !Task.isActive()) {
                // The timer is restarted before the wake-up so the reset cannot fire again within
                // the next 90 seconds.
                frameTicks = System.currentTimeMillis();
                Clock.reset();
                World.getInstance().resetState();
                MenuScreen.instance.canvas.keyPressed(constants[2]);
                Task.sleep(250L);
                MenuScreen.instance.canvas.keyReleased(constants[2]);
                Task.sleep(500L);
            }
        }
    }

    public static void loadSettings4() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        try {
            byte[] data;
            if ((data = RMS.loadRMS(progressRecord)) == null) {
                return;
            }
            DataInputStream stream;
            // Record layout: autoFight, difficulty, currentPage, then an optional tail of
            // autoSave, online, notifyEnabled, lives, playerName2 and coins.
            autoFight = (stream = new DataInputStream(new ByteArrayInputStream(data))).readBoolean();
            difficulty = stream.readInt();
            currentPage = stream.readInt();
            if (difficulty < constants[15] || difficulty > constants[20]) {
                difficulty = constants[34];
            }
            if (currentPage != constants[5] && currentPage != constants[32]) {
                currentPage = constants[5];
            }
            // Shorter records end before the tail. A read failure here keeps the fields read so
            // far and still runs parseExcludedIds.
            try {
                autoSave = stream.readBoolean();
                online = stream.readBoolean();
                notifyEnabled = stream.readBoolean();
                lives = stream.readInt();
                playerName2 = stream.readUTF();
                // lives is accepted only if it is 0 or constants[3].
                if (lives != 0 && lives != constants[3]) {
                    lives = constants[0];
                }
                if ((coins = stream.readInt()) < 0 || coins > constants[4]) {
                    coins = constants[21];
                }
            } catch (Exception ignored) {}
            parseExcludedIds();
            return;
        } catch (Exception e) {
            RMS.deleteRecord(progressRecord);
            return;
        }
    }

    public static void addItem(int id, int value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // A repeated id is ignored, so the first value stored for it is kept and both lists stay
        // the same length.
        Integer key = id;
        if (!currentItem.contains(key)) {
            currentItem.addElement(key);
            itemList.addElement(value);
        }
    }

    private static String readResource(String name) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        ResourceStream resource = new ResourceStream(RMS.openResource("/".concat(String.valueOf(name))));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String text;
        try {
            byte[] buffer = new byte[constants[75]];
            int read;
            while ((read = resource.read(buffer)) != constants[2]) {
                stream.write(buffer, constants[0], read);
            }
            text = new String(stream.toByteArray(), charsetName);
        } catch (Exception e) {
            // Any read or decoding failure yields an empty string.
            text = "";
        }
        return text;
    }

    private static void loadSettingsString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        try {
            String saved;
            if ((saved = RMS.loadRMSString(settingsRecord)) == null || saved.length() == 0) {
                return;
            }
            String[] parts;
            if ((parts = splitString(saved, ";")).length > 0) {
                filterEnabled = "1".equals(parts[constants[0]]);
            }
            for (int i = constants[0]; i < enabledCodes.length; i++) {
                int partIndex;
                // Code i is read from part i + constants[3]. Codes with no matching part keep
                // their previous value.
                if ((partIndex = i + constants[3]) < parts.length) {
                    try {
                        enabledCodes[i] = Integer.parseInt(parts[partIndex].trim());
                    } catch (NumberFormatException e) {
                        // A non-numeric entry is stored as constants[2].
                        enabledCodes[i] = constants[2];
                    }
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Repeats while an eligible slot exists, each time taking the one with the lowest sortKey and
     * combining it with materials whose tier lies between the first and last entry of
     * getValidSlots.
     */
    private static void processBatches() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        Unit unit;
        if ((unit = Unit.getInstance()) != null && unit.slots != null && unit.slotInfo != null) {
            int firstTier;
            while (true) {
                Unit2 target = null;
                for (int i = constants[0]; i < unit.slots.length; i++) {
                    Unit2 candidate;
                    if ((candidate = unit.slots[i]) != null && isEligible(candidate, constants[3] != 0) && (target == null || candidate.sortKey < target.sortKey)) {
                        target = candidate;
                    }
                }
                if (target == null) {
                    return;
                }
                int[] tierRange;
                if ((tierRange = getValidSlots(target)) == null || tierRange.length == 0) {
                    return;
                }
                firstTier = tierRange[constants[0]];
                int lastTier = tierRange[tierRange.length - constants[3]];
                ItemPlan plan = new ItemPlan(target);
                int available = constants[0];
                for (int i = constants[0]; i < unit.slots.length; i++) {
                    Unit2 material;
                    if ((material = unit.slots[i]) != null && material.template.type == constants[52] && material.template.tier >= firstTier && material.template.tier <= lastTier) {
                        available += World.tierValues[material.template.tier];
                    }
                }
                // The ratio is computed in int arithmetic before the float cast, so it truncates:
                // if available * constants[6] is 250 and requiredTotal is 100, the ratio is 2.0,
                // not 2.5. Checking requiredTotal <= 0 first keeps the division from dividing by
                // zero.
                if (plan.requiredTotal <= 0 || (float) (available * constants[6] / plan.requiredTotal) < plan.targetRatio || plan.requiredLevel > unit.level) {
                    break;
                }
                if (TileMap.isSolid(TileMap.currentArea)) {
                    Unit2 tool;
                    // Falls back from id constants[44] to constants[43]. After requesting one over
                    // the network, only constants[43] is looked up again.
                    if ((tool = Unit.findSlotById(constants[44])) == null && (tool = Unit.findSlotById(constants[43])) == null) {
                        World.showPanel(constants[15], constants[0], constants[0]);
                        Network.getInstance().sendAction(constants[25], constants[32], constants[3]);
                        WaitGate.waitReload();
                        Task.sleep(100L);
                        tool = Unit.findSlotById(constants[43]);
                    }
                    if (tool != null) {
                        Network.getInstance().useItem(tool.slot, constants[5]);
                        TileMap.pauseAndWait();
                    }
                }
                // If the tile is still not solid after trying the tool, the method returns without
                // flushing.
                if (!TileMap.isSolidTile(TileMap.currentArea)) {
                    return;
                }
                World.setMode(constants[32]);
                World.getInstance().setTab(constants[7]);
                WaitGate.waitAutoSave();
                // The target is taken out of unit.slots so the material scan below cannot pick it
                // up as its own material.
                World.mainItem = target;
                unit.slots[target.slot] = null;
                World.materials = new Unit2[constants[16]];
                int count = constants[0];
                int total = constants[0];
                float ratio = 0.0F;
                for (int i = constants[0]; i < unit.slots.length; i++) {
                    Unit2 material;
                    if ((material = unit.slots[i]) != null && material.template.type == constants[52] && material.template.tier >= firstTier && material.template.tier <= lastTier) {
                        World.lastMaterialSlot = material.slot;
                        World.materials[count] = material;
                        unit.slots[i] = null;
                        // Same truncating int ratio as the eligibility check. Each chosen material
                        // is removed from unit.slots, and gathering stops once the target ratio is
                        // reached or count reaches constants[18].
                        if ((ratio = (total += World.tierValues[material.template.tier]) * constants[6] / plan.requiredTotal) >= plan.targetRatio || count >= constants[18]) {
                            break;
                        }
                        count++;
                    }
                }
                // A ratio of zero means no material was gathered, so nothing is sent.
                if (ratio <= 0.0F) {
                    return;
                }
                Task.sleep(1000L);
                Network.getInstance().sendCombine(World.mainItem, World.materials);
                if (WaitGate.waitShutdown()) {
                    Task.sleep(1000L);
                }
                if (World.isBusy()) {
                    World.getInstance().resetState();
                }
            }
            // Only the break on a failed ratio or level check reaches this flush. The return paths
            // inside the loop skip it.
            if (firstTier > 0) {
                flushPendingSends(firstTier, constants[0] != 0);
            }
            return;
        }
    }

    public static boolean isCodeEnabled(int code) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // With the filter off, every code passes. Only positive entries count as configured codes.
        if (!filterEnabled) {
            return constants[3] != 0;
        }
        // An empty filter list lets every code through
        int hasCodes = constants[0];
        for (int i = constants[0]; i < enabledCodes.length; i++) {
            if (enabledCodes[i] > 0) {
                hasCodes = constants[3];
                if (code == enabledCodes[i]) {
                    return constants[3] != 0;
                }
            }
        }
        if (hasCodes == 0) {
            return constants[3] != 0;
        }
        return constants[0] != 0;
    }

    static boolean passesFilter(Unit2 item) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (autoSave && item.isEquipment() || online && item.isMaterial() || notifyEnabled && item.isConsumable()) {
            return constants[3] != 0;
        }
        return constants[0] != 0;
    }

    private static void pollRemote() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (!musicOn) {
            return;
        }
        if (playerName != null && playerName.length() != 0 && autoInterval > 0) {
            long currentTimeMillis;
            if ((currentTimeMillis = System.currentTimeMillis()) - lastRemoteSend < autoInterval * 1000L) {
                return;
            }
            // The send time is recorded before sending, so a failed send is not retried until the
            // next interval. For example, autoInterval 30 means 30000 ms between sends.
            lastRemoteSend = currentTimeMillis;
            try {
                Network.getInstance().sendChat(playerName);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public static void addPendingItem(Unit2 item) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (!activeSprites2.contains(item)) {
            activeSprites2.addElement(item);
        }
    }

    public static int getItemValue(int id) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Ids and values are kept in parallel lists
        int index = currentItem.indexOf(Integer.valueOf(id));
        if (index >= 0) {
            return (Integer) itemList.elementAt(index);
        }
        return constants[0];
    }

    public static ObjectList buildItemList() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        ObjectList lines = new ObjectList();
        for (int i = constants[0]; i < currentItem.size(); i++) {
            int itemId = (Integer) currentItem.elementAt(i);
            int amount = (Integer) itemList.elementAt(i);
            // The id is narrowed to short, so ids above 32767 wrap; for example, 40000 becomes
            // -25536.
            Player entry = ItemRegistry2.get((short) itemId);
            lines.addElement(i + ". " + entry.name + entrySeparator + itemId + valueSeparator + amount);
        }
        return lines;
    }
}
