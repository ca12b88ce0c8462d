/*
 * Drives automated play: handleCommand turns a newline-separated command message into a mode (the
 * static state), a target item (currentTask, sometimes secondaryTask) and a count/limit pair, and
 * handleReply updates or ends that progress from later reply messages. onUpdate acts on this
 * shared state on each tick. While a mode runs, it gets the target item into its frame by finding,
 * buying or taking it from storage, then travels and hunts or attacks until current reaches limit.
 * Otherwise it undoes item changes one step per call and starts the next round. Mode, counters and
 * remembered slots are static and shared by all instances; only lastMoveTime belongs to an
 * instance.
 */
package game2;

/**
 * Task that runs the automated play modes started by command messages.
 */
public final class AutoPlayer2 extends Task {

    private static int opaqueValue;

    /**
     * Set when a command or a tick cannot go on (bad command, no map, missing name, unobtainable
     * item). It blocks the active branch of onUpdate and, with paused, enables the cleanup steps
     * there; reset clears it.
     */
    private static boolean errored;
    /**
     * Set by handleReply when the reply equals exitCommand; onUpdate checks it before anything
     * else and then shows exitMessage and leaves.
     */
    private static boolean stopped;
    /**
     * Ends the active mode without counting as an error. It is set when current reaches limit,
     * when the command carries the pause marker, or by a command-prefixed reply. It is cleared
     * only by handleCommand and reset.
     */
    private static boolean paused;
    /**
     * Set when handleTargetItem found the target through findItemByType rather than findCellById;
     * during cleanup it decides whether a bag item is put into storage or only forgotten.
     */
    private static boolean retryOnFail;

    /**
     * Selected mode. handleCommand parses a new mode only while it is negative, onUpdate runs a
     * mode only while it is positive, and all other branches compare it to intTable entries.
     */
    private static int state;
    /**
     * Rounds counted so far; messages show round plus intTable[6], and the round-start and
     * next-round steps add intTable[6] to it.
     */
    private static int round;
    /**
     * current and limit are the progress counter and its goal parsed from the command's count
     * line. A mode keeps working while current is below limit, and handleReply updates current
     * from progress replies or sets it to limit.
     */
    private static int current;
    private static int limit;
    /**
     * Incremented by intTable[6] at each next-round step in onUpdate and set back to intTable[1]
     * by reset.
     */
    private static int readyCount;
    /**
     * Values shown by toString: cursorY and cursorX are the count and limit from the command
     * (cursorY is also updated by count-progress replies), and cursorTotal counts next-round
     * steps.
     */
    private static int cursorX;
    private static int cursorY;
    private static int cursorTotal;

    /**
     * Integer constants unpacked by decodeIntTable; every numeric comparison and flag in the class
     * reads an entry by index, so the entry order must match the indices used.
     */
    private static int[] intTable;

    /**
     * Reply texts used by handleReply: exitCommand must match the whole reply, while commandPrefix
     * is only tested at its start.
     */
    private static String commandPrefix;
    private static String exitCommand;

    /**
     * targetItem is the slot holding currentTask's item once handleTargetItem has found it.
     * pendingItem is the frame item seen before the target was used, so cleanup can use it again.
     * reloadSlots refreshes both.
     */
    private static Slot targetItem;
    private static Slot pendingItem;
    /**
     * Item definitions looked up by name for the player's facingGroup; each mode compares
     * activeFrames[currentTask.slotType] with currentTask.id to tell whether the target is in
     * place.
     */
    private static ItemInfo currentTask;
    private static ItemInfo secondaryTask;

    /**
     * Time of the last moveTo in the nearby mode, so a move is issued at most every 1500 ms.
     */
    private long lastMoveTime;

    /**
     * Log lines, command keywords, mode names and message texts; initStrings fills all of them
     * before any other static code runs.
     */
    private static String unknownTargetLog;
    private static String unknownPendingLog;
    private static String commandLogPrefix;
    private static String cancelPrefix;
    private static String restartPrefix;
    private static String stopPrefix;
    private static String modeLogPrefix;
    private static String singleFlagModeName;
    private static String twoFlagModeName;
    private static String altTwoFlagModeName;
    private static String secondItemModeName;
    private static String notifyModeName;
    private static String notifyModeMessage;
    private static String allFlagsModeName;
    private static String nearbyModeName;
    private static String nearbyModeMessage;
    private static String itemLinePrefix;
    private static String countLinePrefix;
    private static String lookupLogPrefix;
    private static String groupLogLabel;
    private static String foundItemLogPrefix;
    private static String slotTypeLogLabel;
    private static String nameLogLabel;
    private static String countLogLabel;
    private static String limitLogLabel;
    private static String pauseMarker;
    private static String badCommandMessage;
    private static String secondItemCountPrefix;
    private static String lookupLogPrefixAlt;
    private static String secondItemName;
    private static String foundItemLogPrefixAlt;
    private static String notifyCountPrefix;
    private static String allFlagsCountPrefix;
    private static String progressLogPrefix;
    private static String progressLogSeparator;
    private static String nearbyCountPrefix;
    private static String ignoredPrefix;
    private static String allFlagsProgressMarker;
    private static String allFlagsProgressStart;
    private static String allFlagsProgressMessage;
    private static String progressOfLabel;
    private static String nearbyProgressMarker;
    private static String nearbyProgressMessage;
    private static String notifyProgressMarker;
    private static String notifyProgressMessage;
    private static String notifyProgressSuffix;
    private static String countProgressMarker;
    private static String countProgressLog;
    private static String countProgressStart;
    private static String buyLogPrefix;
    private static String noShopLogPrefix;
    private static String notEnoughMessage;
    private static String noMapMessage;
    private static String buySecondLogPrefix;
    private static String foundStoredLogPrefix;
    private static String slotIndexLabel;
    private static String foundCarriedLogPrefix;
    private static String equippedLogPrefix;
    private static String exitMessage;
    private static String itemUnavailablePrefix;
    private static String missingNameMessage;
    private static String startLog;
    private static String startMessage;
    private static String restockLog;
    private static String restockMessage;
    private static String roundLog;
    private static String roundMessage;
    private static String dropLogPrefix;
    private static String equippedCheckLog;
    private static String retrieveLogPrefix;
    private static String retrieveLogSuffix;
    private static String cannotContinueMessage;
    private static String nextRoundLog;
    private static String nextRoundMessage;
    private static String singleFlagStatus;
    private static String completedLabel;
    private static String statusSuffix;
    private static String twoFlagStatus;
    private static String altTwoFlagStatus;
    private static String secondItemStatus;
    private static String notifyStatus;
    private static String allFlagsStatus;
    private static String allFlagsStatusLabel;
    private static String nearbyStatus;
    private static String nearbyStatusLabel;
    private static String idleStatus;
    /**
     * Decoded texts that the static initializer copies into commandPrefix and exitCommand.
     */
    private static String commandPrefixText;
    private static String exitCommandText;
    /**
     * Packed integer constants, four chars per int, unpacked by decodeIntTable.
     */
    private static String intTableData;

    static {
        // initStrings has to run first: decodeIntTable reads intTableData, which initStrings sets,
        // and every assignment after it reads intTable.
        initStrings();
        AutoPlayer2.decodeIntTable();
        // All starting values come from table entries; state starts as intTable[0], the same value
        // that reset and the restart command use.
        cursorY = intTable[1];
        cursorX = intTable[1];
        state = intTable[0];
        round = intTable[5];
        readyCount = intTable[5];
        current = intTable[5];
        limit = intTable[5];
        retryOnFail = intTable[1] != 0;
        paused = intTable[1] != 0;
        errored = intTable[1] != 0;
        stopped = intTable[1] != 0;
        // Copied only after initStrings so handleReply compares against the decoded texts.
        commandPrefix = commandPrefixText;
        exitCommand = exitCommandText;
    }

    /** Re-reads the remembered slots from the container they were found in. */
    @Override
    public final void reloadSlots() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // The parent state is refreshed first. Then each remembered slot is swapped for the object
        // now at the same place, so later code does not act on a stale Slot. Frames are looked up
        // by the item's slotType, bag and storage by the slot index.
        super.reloadSlots();
        // Containers are matched against intTable[2] (activeFrames), intTable[3] (slots) and
        // intTable[4] (storedSlots); any other container only logs and keeps the old reference.
        if (targetItem != null) {
            if (targetItem.container == intTable[2]) {
                targetItem = Actor.getInstance().activeFrames[targetItem.info.slotType];
            } else if (targetItem.container == intTable[3]) {
                targetItem = Actor.getInstance().slots[targetItem.index];
            } else if (targetItem.container == intTable[4]) {
                targetItem = Actor.getInstance().storedSlots[targetItem.index];
            } else {
                System.out.println(unknownTargetLog);
            }
        }
        // pendingItem is only looked up in frames or bag slots. The early returns skip the log, so
        // it prints only when neither container matched.
        if (pendingItem != null) {
            if (pendingItem.container == intTable[2]) {
                pendingItem = Actor.getInstance().activeFrames[pendingItem.info.slotType];
                return;
            }
            if (pendingItem.container == intTable[3]) {
                pendingItem = Actor.getInstance().slots[pendingItem.index];
                return;
            }
            System.out.println(unknownPendingLog);
        }
    }

    /**
     * Calls useItem on each bag slot whose item slotType is below intTable[11] and whose grade is
     * at least intTable[12], skipping empty slots. The restock and next-round steps of onUpdate
     * call it right after opening a menu. The slot array is fetched again through
     * Actor.getInstance() on every pass, so the loop reads whatever array Actor holds at that
     * moment.
     */
    public static void stashItems() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
            Slot slot;
            if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType < intTable[11] && slot.grade >= intTable[12]) {
                Client.getInstance().useItem(slot.index);
            }
        }
    }

    /** Unpacks the integer constants, four characters per value. */
    private static void decodeIntTable() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        String s = intTableData;
        // Trailing chars beyond a multiple of four are dropped by the integer division; for
        // example, 10 chars give two values.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            // Big-endian packing: chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258. Each char
            // fills exactly one byte only while its code is below 256, because the shifts are 8
            // bits apart and joined with OR.
            intTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    /**
     * Buys the current target item from the shop.
     * @return true if the item cannot be obtained
     */
    private boolean attemptPrimaryAction() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Items needing a level of intTable[21] or more are reported as unobtainable (intTable[6]
        // != 0), which makes onUpdate show itemUnavailablePrefix and set errored.
        if (currentTask.requiredLevel >= intTable[21]) {
            return (intTable[6] != 0);
        }
        // Buying is only attempted on a home map; elsewhere it starts travel and reports no
        // failure, so a later tick calls this again after arrival.
        if (!TileMap.isHomeMap(TileMap.cellKind)) {
            travelTo(SettingsScreen.width, intTable[0], intTable[5], intTable[5]);
            return (intTable[1] != 0);
        }
        System.out.println(new StringBuilder(buyLogPrefix).append(currentTask.name).toString());
        // The list is read before openMenu, so this first lookup does not depend on the menu
        // chosen below; a null list gets one more lookup after a ten-second wait.
        Slot[] slotList = shopItems(currentTask.slotType, Actor.getInstance().facingGroup);
        // Each listed slotType opens its own menu; a type not listed opens none, and shopItems
        // alone decides whether a list exists.
        if (currentTask.slotType == intTable[6]) {
            World.openMenu(intTable[1], intTable[1], intTable[1]);
        } else if (currentTask.slotType == intTable[18]) {
            World.openMenu(intTable[6], intTable[1], intTable[4]);
        } else if (currentTask.slotType == intTable[9]) {
            World.openMenu(intTable[6], intTable[1], intTable[3]);
        } else if (currentTask.slotType == intTable[4]) {
            World.openMenu(intTable[6], intTable[1], intTable[8]);
        } else if (currentTask.slotType == intTable[8]) {
            World.openMenu(intTable[6], intTable[1], intTable[6]);
        } else if (currentTask.slotType == 0) {
            World.openMenu(intTable[6], intTable[1], intTable[1]);
        } else if (currentTask.slotType == intTable[17]) {
            World.openMenu(intTable[8], intTable[1], intTable[3]);
        } else if (currentTask.slotType == intTable[10]) {
            World.openMenu(intTable[8], intTable[1], intTable[8]);
        } else if (currentTask.slotType == intTable[2]) {
            World.openMenu(intTable[8], intTable[1], intTable[6]);
        } else if (currentTask.slotType == intTable[3]) {
            World.openMenu(intTable[8], intTable[1], intTable[1]);
        }
        if (slotList == null) {
            WaitGate.waitTenSeconds();
            slotList = shopItems(currentTask.slotType, Actor.getInstance().facingGroup);
        }
        if (slotList != null) {
            Slot found = null;
            // Linear search by item id from index intTable[1]; the first match is bought with last
            // argument intTable[6]. When nothing matches, nothing is bought but success is still
            // reported, so the next tick searches again.
            for (int i = intTable[1]; i < slotList.length; i++) {
                if (slotList[i].info.id == currentTask.id) {
                    found = slotList[i];
                    break;
                }
            }
            if (found != null) {
                Client.getInstance().buyItem(found.container, found.index, intTable[6]);
                WaitGate.waitShort();
            }
        } else {
            System.out.println(new StringBuilder(noShopLogPrefix).append(currentTask.slotType).toString());
        }
        // Returning the no-failure value lets onUpdate call handleTargetItem again on a later
        // tick, when the bought item can be found.
        return (intTable[1] != 0);
    }

    /** Buys the second item from the shop. */
    private boolean attemptSecondaryAction() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Same flow as attemptPrimaryAction for secondaryTask, but without the level check, and a
        // menu is only opened when the slotType is intTable[18].
        if (!TileMap.isHomeMap(TileMap.cellKind)) {
            travelTo(SettingsScreen.width, intTable[0], intTable[5], intTable[5]);
            return (intTable[1] != 0);
        }
        System.out.println(new StringBuilder(buySecondLogPrefix).append(secondaryTask.name).toString());
        Slot[] slotList = shopItems(secondaryTask.slotType, Actor.getInstance().facingGroup);
        if (secondaryTask.slotType == intTable[18]) {
            World.openMenu(intTable[6], intTable[1], intTable[4]);
        }
        if (slotList == null) {
            WaitGate.waitTenSeconds();
            slotList = shopItems(secondaryTask.slotType, Actor.getInstance().facingGroup);
        }
        if (slotList != null) {
            Slot found = null;
            for (int i = intTable[1]; i < slotList.length; i++) {
                if (slotList[i].info.id == secondaryTask.id) {
                    found = slotList[i];
                    break;
                }
            }
            if (found != null) {
                Client.getInstance().buyItem(found.container, found.index, intTable[6]);
                WaitGate.waitShort();
            }
        } else {
            System.out.println(new StringBuilder(noShopLogPrefix).append(secondaryTask.slotType).toString());
        }
        return (intTable[1] != 0);
    }

    /**
     * @return current status message of the running mode
     */
    @Override
    public final String toString() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Picks the text by mode. For example, with cursorY 3, cursorX 10 and cursorTotal 2, the
        // intTable[6] mode reads singleFlagStatus, 3/10, completedLabel, 2 and statusSuffix in
        // that order.
        if (state == intTable[6]) {
            return new StringBuilder(singleFlagStatus).append(cursorY).append("/").append(cursorX).append(completedLabel).append(cursorTotal).append(statusSuffix).toString();
        }
        if (state == intTable[8]) {
            return new StringBuilder(twoFlagStatus).append(cursorY).append("/").append(cursorX).append(completedLabel).append(cursorTotal).append(statusSuffix).toString();
        }
        if (state == intTable[3]) {
            return new StringBuilder(altTwoFlagStatus).append(cursorY).append("/").append(cursorX).append(completedLabel).append(cursorTotal).append(statusSuffix).toString();
        }
        if (state == intTable[4]) {
            return new StringBuilder(secondItemStatus).append(cursorY).append("/").append(cursorX).append(completedLabel).append(cursorTotal).append(statusSuffix).toString();
        }
        // This mode shows only cursorTotal, with no count/limit pair.
        if (state == intTable[2]) {
            return new StringBuilder(notifyStatus).append(cursorTotal).append(statusSuffix).toString();
        }
        if (state == intTable[9]) {
            return new StringBuilder(allFlagsStatus).append(cursorX).append(allFlagsStatusLabel).append(cursorTotal).append(statusSuffix).toString();
        }
        if (state == intTable[10]) {
            // Shows current rather than cursorY, so it follows the progress replies that
            // handleReply parses for this mode.
            return new StringBuilder(nearbyStatus).append(current).append("/").append(cursorX).append(nearbyStatusLabel).append(cursorTotal).append(statusSuffix).toString();
        }
        return idleStatus;
    }

    /**
     * Handles a command message that selects and configures a mode.
     * @param text message text, one field per line
     */
    public static void handleCommand(String text) {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // text must be non-null for the prefix checks below; String.valueOf only covers this log
        // line.
        System.out.println(commandLogPrefix.concat(String.valueOf(text)));
        // While a mode is set (state not negative), only cancel and restart are handled; a new
        // mode can be parsed only once state is negative.
        if (state >= 0) {
            System.out.println("");
            // A text starting with '-' or cancelPrefix drops the task, clears paused, moves to
            // state intTable[5] and releases the waiter. It does not return, so the restart check
            // below still runs on the same text.
            if (text.startsWith("-") || text.startsWith(cancelPrefix)) {
                System.out.println("");
                currentTask = null;
                paused = intTable[1] != 0;
                state = intTable[5];
                WaitGate.notifyCommandDone();
            }
            // Restart applies here only while state is intTable[2], the mode chosen by
            // notifyModeName, and returns without releasing the waiter.
            if (text.startsWith(restartPrefix) && state == intTable[2]) {
                state = intTable[0];
                return;
            }
        } else {
            // With no mode set, restart goes straight back to intTable[0] and releases the waiter
            // without parsing any fields.
            if (text.startsWith(restartPrefix)) {
                state = intTable[0];
                WaitGate.notifyCommandDone();
                return;
            }
            // In state intTable[0], stopPrefix drops the task and moves to intTable[5] before any
            // mode is parsed.
            if (state == intTable[0]) {
                System.out.println("");
                if (text.startsWith(stopPrefix)) {
                    System.out.println("");
                    currentTask = null;
                    state = intTable[5];
                    WaitGate.notifyCommandDone();
                    return;
                }
            }
            System.out.println("");
            paused = intTable[1] != 0;
            // One field per line: str[intTable[1]] names the mode, str[intTable[6]] is the item
            // line and str[intTable[8]] the count line. When there are at least intTable[4] lines,
            // str[intTable[3]] may be the pause marker.
            String[] str = GameLoop.split(text, "\n");
            System.out.println(new StringBuilder(modeLogPrefix).append(str[intTable[1]]).toString());
            // Each mode name sets the three Actor option flags for its mode, calls activateItem on
            // bag items of slotType intTable[7] with id at most intTable[3], and stores its own
            // state. All names but this one also need a SettingsScreen flag to be off. Any other
            // name, or a gated name whose flag is on, gives state intTable[1].
            if (str[intTable[1]].equals(singleFlagModeName)) {
                Actor.primaryOption = (intTable[6] != 0);
                Actor.secondaryOption = (intTable[1] != 0);
                Actor.tertiaryOption = (intTable[1] != 0);
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[6];
            } else if (str[intTable[1]].equals(twoFlagModeName) && !SettingsScreen.soundEnabled) {
                Actor.primaryOption = (intTable[6] != 0);
                Actor.secondaryOption = (intTable[6] != 0);
                Actor.tertiaryOption = (intTable[1] != 0);
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[8];
            } else if (str[intTable[1]].equals(altTwoFlagModeName) && !SettingsScreen.vibrationEnabled) {
                Actor.primaryOption = (intTable[6] != 0);
                Actor.secondaryOption = (intTable[1] != 0);
                Actor.tertiaryOption = (intTable[6] != 0);
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[3];
            } else if (str[intTable[1]].equals(secondItemModeName) && !SettingsScreen.musicEnabled) {
                // This mode leaves the three Actor option flags as they were.
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[4];
            } else if (str[intTable[1]].equals(notifyModeName) && !SettingsScreen.showHints) {
                // Sends notifyModeMessage to each comma-separated name in
                // SettingsScreen.playerName before activating the items.
                String[] names = GameLoop.split(SettingsScreen.playerName, ",");
                for (int i = intTable[1]; i < names.length; i++) {
                    GameLoop.sendMessage(names[i], notifyModeMessage);
                }
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[2];
            } else if (str[intTable[1]].equals(allFlagsModeName) && !SettingsScreen.fullscreen) {
                Actor.primaryOption = (intTable[6] != 0);
                Actor.secondaryOption = (intTable[6] != 0);
                Actor.tertiaryOption = (intTable[6] != 0);
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[9];
            } else if (str[intTable[1]].equals(nearbyModeName) && !SettingsScreen.invertKeys) {
                String[] names = GameLoop.split(SettingsScreen.playerName, ",");
                for (int i = intTable[1]; i < names.length; i++) {
                    GameLoop.sendMessage(names[i], nearbyModeMessage);
                }
                for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
                    Slot slot;
                    if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[3]) {
                        Client.getInstance().activateItem(slot.index, intTable[6]);
                    }
                }
                state = intTable[10];
            } else {
                state = intTable[1];
            }
            // Field parsing is skipped only when state is 0; the labelled block lets the notify
            // branch leave early with break parsed.
            if (state != 0) {
                parsed: {
                    // States below intTable[4] share this parser, and their count line must start
                    // with countLinePrefix.
                    if (state < intTable[4]) {
                        if (str[intTable[6]].startsWith(itemLinePrefix) && str[intTable[8]].startsWith(countLinePrefix)) {
                            Actor.travelPending = (intTable[1] != 0);
                            // The name is the item line from index intTable[11] on. The prefix
                            // check above only tests the start of the line, so where the name
                            // begins depends on that index alone.
                            String itemName = str[intTable[6]].substring(intTable[11], str[intTable[6]].length());
                            try {
                                String countText;
                                // The count text is the count line after intTable[12] chars,
                                // trimmed. The count ends at the first char with code
                                // intTable[13], and the limit runs from there to the first char
                                // with code intTable[14]. With separator S and end char E, the
                                // text 3S10E gives count 3 and limit 10.
                                int separator = (countText = str[intTable[8]].substring(intTable[12]).trim()).indexOf(intTable[13]);
                                String countValue = countText.substring(intTable[1], separator);
                                String limitValue = countText.substring(separator + intTable[6], countText.indexOf(intTable[14]));
                                // A missing separator, a missing end char or a non-number throws
                                // into the catch, which shows badCommandMessage and sets errored;
                                // fields assigned before the throw keep their new values.
                                cursorY = current = Integer.parseInt(countValue);
                                cursorX = limit = Integer.parseInt(limitValue);
                                System.out.println(new StringBuilder(lookupLogPrefix).append(itemName).append(groupLogLabel).append(Actor.getInstance().facingGroup).toString());
                                // The name is looked up for the player's facingGroup cast to byte.
                                // A null result is turned into an exception so it takes the same
                                // error path as a bad format.
                                if ((currentTask = ItemTypes.findByName(itemName, (byte) Actor.getInstance().facingGroup)) == null) {
                                    throw new Exception();
                                }
                                System.out.println(new StringBuilder(foundItemLogPrefix).append(currentTask.id).append(slotTypeLogLabel).append(currentTask.slotType).append(nameLogLabel).append(currentTask.name).append(countLogLabel).append(countValue).append(limitLogLabel).append(limitValue).toString());
                                // The pause marker only counts when the message has at least
                                // intTable[4] lines, which keeps the index intTable[3] in range.
                                if (str.length >= intTable[4] && str[intTable[3]].equals(pauseMarker)) {
                                    paused = (intTable[6] != 0);
                                }
                            } catch (Exception e) {
                                World.showMessage(badCommandMessage);
                                errored = (intTable[6] != 0);
                            }
                        } else {
                            World.showMessage(badCommandMessage);
                            errored = (intTable[6] != 0);
                        }
                    } else if (state == intTable[4]) {
                        if (str[intTable[6]].startsWith(itemLinePrefix) && str[intTable[8]].startsWith(secondItemCountPrefix)) {
                            // Unlike the other modes, this one sets travelPending from intTable[6]
                            // and Actor.autoMode to intTable[4].
                            Actor.travelPending = (intTable[6] != 0);
                            Actor.autoMode = intTable[4];
                            String itemName = str[intTable[6]].substring(intTable[11], str[intTable[6]].length());
                            try {
                                String countText;
                                int separator = (countText = str[intTable[8]].substring(intTable[15]).trim()).indexOf(intTable[13]);
                                String countValue = countText.substring(intTable[1], separator);
                                String limitValue = countText.substring(separator + intTable[6], countText.indexOf(intTable[14]));
                                cursorY = current = Integer.parseInt(countValue);
                                cursorX = limit = Integer.parseInt(limitValue);
                                System.out.println(new StringBuilder(lookupLogPrefixAlt).append(itemName).append(groupLogLabel).append(Actor.getInstance().facingGroup).toString());
                                if ((currentTask = ItemTypes.findByName(itemName, (byte) Actor.getInstance().facingGroup)) == null) {
                                    throw new Exception();
                                }
                                // secondItemName is fixed, not read from the message; both items
                                // must resolve or the command fails.
                                if ((secondaryTask = ItemTypes.findByName(secondItemName, (byte) Actor.getInstance().facingGroup)) == null) {
                                    throw new Exception();
                                }
                                System.out.println(new StringBuilder(foundItemLogPrefixAlt).append(currentTask.id).append(slotTypeLogLabel).append(currentTask.slotType).append(nameLogLabel).append(currentTask.name).append(countLogLabel).append(countValue).append(limitLogLabel).append(limitValue).toString());
                                if (str.length >= intTable[4] && str[intTable[3]].equals(pauseMarker)) {
                                    paused = (intTable[6] != 0);
                                }
                            } catch (Exception e) {
                                World.showMessage(badCommandMessage);
                                errored = (intTable[6] != 0);
                            }
                        } else {
                            World.showMessage(badCommandMessage);
                            errored = (intTable[6] != 0);
                        }
                    } else if (state == intTable[2]) {
                        // travelPending is set before the prefix checks, so it changes even when
                        // the command turns out to be invalid.
                        Actor.travelPending = (intTable[1] != 0);
                        if (str[intTable[6]].startsWith(itemLinePrefix) && str[intTable[8]].startsWith(notifyCountPrefix)) {
                            String itemName = str[intTable[6]].substring(intTable[11], str[intTable[6]].length());
                            try {
                                String countText;
                                int separator = (countText = str[intTable[8]].substring(intTable[16]).trim()).indexOf(intTable[13]);
                                String countValue = countText.substring(intTable[1], separator);
                                String limitValue = countText.substring(separator + intTable[6], countText.indexOf(intTable[14]));
                                current = Integer.parseInt(countValue);
                                limit = Integer.parseInt(limitValue);
                                System.out.println(new StringBuilder(lookupLogPrefixAlt).append(itemName).append(groupLogLabel).append(Actor.getInstance().facingGroup).toString());
                                if ((currentTask = ItemTypes.findByName(itemName, (byte) Actor.getInstance().facingGroup)) == null) {
                                    throw new Exception();
                                }
                                System.out.println(new StringBuilder(foundItemLogPrefixAlt).append(currentTask.id).append(slotTypeLogLabel).append(currentTask.slotType).append(nameLogLabel).append(currentTask.name).append(countLogLabel).append(countValue).append(limitLogLabel).append(limitValue).toString());
                                // A paused notify command leaves without starting. Otherwise
                                // sceneStack.start() begins the sequence that onUpdate advances
                                // with step().
                                if (str.length >= intTable[4] && str[intTable[3]].equals(pauseMarker)) {
                                    paused = (intTable[6] != 0);
                                    break parsed;
                                }
                                GameLoop.sceneStack.start();
                                break parsed;
                            } catch (Exception e) {}
                        }
                        // Reached only without a break parsed: either a prefix check failed or the
                        // parse above threw.
                        World.showMessage(badCommandMessage);
                        errored = (intTable[6] != 0);
                    } else if (state == intTable[9]) {
                        if (str[intTable[6]].startsWith(itemLinePrefix) && str[intTable[8]].startsWith(allFlagsCountPrefix)) {
                            Actor.travelPending = (intTable[1] != 0);
                            String itemName = str[intTable[6]].substring(intTable[11], str[intTable[6]].length());
                            try {
                                String countText;
                                int separator = (countText = str[intTable[8]].substring(intTable[9]).trim()).indexOf(intTable[13]);
                                String countValue = countText.substring(intTable[1], separator);
                                String limitValue = countText.substring(separator + intTable[6], countText.indexOf(intTable[14]));
                                cursorY = current = Integer.parseInt(countValue);
                                cursorX = limit = Integer.parseInt(limitValue);
                                System.out.println(new StringBuilder(lookupLogPrefixAlt).append(itemName).append(groupLogLabel).append(Actor.getInstance().facingGroup).toString());
                                if ((currentTask = ItemTypes.findByName(itemName, (byte) Actor.getInstance().facingGroup)) == null) {
                                    throw new Exception();
                                }
                                // This log line also shows the parsed count and limit ahead of the
                                // item details.
                                System.out.println(new StringBuilder(progressLogPrefix).append(cursorY).append(progressLogSeparator).append(cursorX).append(foundItemLogPrefixAlt).append(currentTask.id).append(slotTypeLogLabel).append(currentTask.slotType).append(nameLogLabel).append(currentTask.name).append(countLogLabel).append(countValue).append(limitLogLabel).append(limitValue).toString());
                                if (str.length >= intTable[4] && str[intTable[3]].equals(pauseMarker)) {
                                    paused = (intTable[6] != 0);
                                }
                            } catch (Exception e) {
                                World.showMessage(badCommandMessage);
                                errored = (intTable[6] != 0);
                            }
                        } else {
                            World.showMessage(badCommandMessage);
                            errored = (intTable[6] != 0);
                        }
                    } else if (state == intTable[10]) {
                        if (str[intTable[6]].startsWith(itemLinePrefix) && str[intTable[8]].startsWith(nearbyCountPrefix)) {
                            Actor.travelPending = (intTable[1] != 0);
                            String itemName = str[intTable[6]].substring(intTable[11], str[intTable[6]].length());
                            try {
                                String countText;
                                int separator = (countText = str[intTable[8]].substring(intTable[17]).trim()).indexOf(intTable[13]);
                                String countValue = countText.substring(intTable[1], separator);
                                String limitValue = countText.substring(separator + intTable[6], countText.indexOf(intTable[14]));
                                cursorY = current = Integer.parseInt(countValue);
                                cursorX = limit = Integer.parseInt(limitValue);
                                System.out.println(new StringBuilder(lookupLogPrefixAlt).append(itemName).append(groupLogLabel).append(Actor.getInstance().facingGroup).toString());
                                if ((currentTask = ItemTypes.findByName(itemName, (byte) Actor.getInstance().facingGroup)) == null) {
                                    throw new Exception();
                                }
                                System.out.println(new StringBuilder(foundItemLogPrefixAlt).append(currentTask.id).append(slotTypeLogLabel).append(currentTask.slotType).append(nameLogLabel).append(currentTask.name).append(countLogLabel).append(countValue).append(limitLogLabel).append(limitValue).toString());
                                if (str.length >= intTable[4] && str[intTable[3]].equals(pauseMarker)) {
                                    paused = (intTable[6] != 0);
                                }
                            } catch (Exception e) {
                                World.showMessage(badCommandMessage);
                                errored = (intTable[6] != 0);
                            }
                        } else {
                            World.showMessage(badCommandMessage);
                            errored = (intTable[6] != 0);
                        }
                    }
                }
                // A task whose requiredLevel is above the player's level turns the mode into
                // intTable[1], even after a successful parse. currentTask may still hold an
                // earlier command's item when this command failed before its lookup.
                if (currentTask != null && currentTask.requiredLevel > Actor.getInstance().level) {
                    state = intTable[1];
                }
            }
            // Releases the waiter for every parsed command, failed ones included.
            WaitGate.notifyCommandDone();
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Each text field is decoded once here, before any other static code reads it.
        unknownTargetLog = decodeString(new byte[]{});
        unknownPendingLog = decodeString(new byte[]{});
        commandLogPrefix = decodeString(new byte[]{});
        cancelPrefix = decodeString(new byte[]{});
        restartPrefix = decodeString(new byte[]{});
        stopPrefix = decodeString(new byte[]{
            30, 9, -78, -124, 33, -33, 42, 8, -112, 31, 47, 49, 115, 13, 85, 13,
            78, 11, -95, -27, -54, 108, 0, 115, -125, -25, 79
        });
        modeLogPrefix = decodeString(new byte[]{});
        singleFlagModeName = decodeString(new byte[]{});
        twoFlagModeName = decodeString(new byte[]{});
        altTwoFlagModeName = decodeString(new byte[]{});
        secondItemModeName = decodeString(new byte[]{});
        notifyModeName = decodeString(new byte[]{});
        notifyModeMessage = decodeString(new byte[]{});
        allFlagsModeName = decodeString(new byte[]{});
        nearbyModeName = decodeString(new byte[]{});
        nearbyModeMessage = decodeString(new byte[]{});
        itemLinePrefix = decodeString(new byte[]{});
        countLinePrefix = decodeString(new byte[]{});
        lookupLogPrefix = decodeString(new byte[]{});
        groupLogLabel = decodeString(new byte[]{});
        foundItemLogPrefix = decodeString(new byte[]{});
        slotTypeLogLabel = decodeString(new byte[]{});
        nameLogLabel = decodeString(new byte[]{});
        countLogLabel = decodeString(new byte[]{});
        limitLogLabel = decodeString(new byte[]{});
        pauseMarker = decodeString(new byte[]{});
        badCommandMessage = decodeString(new byte[]{});
        secondItemCountPrefix = decodeString(new byte[]{});
        lookupLogPrefixAlt = decodeString(new byte[]{});
        secondItemName = decodeString(new byte[]{});
        foundItemLogPrefixAlt = decodeString(new byte[]{});
        notifyCountPrefix = decodeString(new byte[]{
            30, 9, -78, 33, -5, 30, 96, -15, 13, -78, 94, 121, 0, 91, 7, 65,
            4, -39, 58, -52
        });
        allFlagsCountPrefix = decodeString(new byte[]{});
        progressLogPrefix = decodeString(new byte[]{});
        progressLogSeparator = decodeString(new byte[]{});
        nearbyCountPrefix = decodeString(new byte[]{});
        ignoredPrefix = decodeString(new byte[]{
            -73, -7, 50, 100, -78, -121, -97, -10, 114, -26, -118, 70, 0, 90, 37, -109,
            15, -106, -53, -80, -44, -113, 74, -99, 40, -48, -109, -31, -123, -61, -9, 17,
            116, -87, 39, -64, -79, -1, -121, -16, 107, 119, -66, -36, 97, -9, 53, -22,
            123, -89, -128, 60, -111, 118, 28, 30, -32
        });
        allFlagsProgressMarker = decodeString(new byte[]{});
        allFlagsProgressStart = decodeString(new byte[]{});
        allFlagsProgressMessage = decodeString(new byte[]{});
        progressOfLabel = decodeString(new byte[]{});
        nearbyProgressMarker = decodeString(new byte[]{});
        nearbyProgressMessage = decodeString(new byte[]{});
        notifyProgressMarker = decodeString(new byte[]{});
        notifyProgressMessage = decodeString(new byte[]{});
        notifyProgressSuffix = decodeString(new byte[]{});
        countProgressMarker = decodeString(new byte[]{});
        countProgressLog = decodeString(new byte[]{});
        countProgressStart = decodeString(new byte[]{});
        buyLogPrefix = decodeString(new byte[]{});
        noShopLogPrefix = decodeString(new byte[]{});
        notEnoughMessage = decodeString(new byte[]{});
        noMapMessage = decodeString(new byte[]{});
        buySecondLogPrefix = decodeString(new byte[]{});
        foundStoredLogPrefix = decodeString(new byte[]{});
        slotIndexLabel = decodeString(new byte[]{});
        foundCarriedLogPrefix = decodeString(new byte[]{});
        equippedLogPrefix = decodeString(new byte[]{});
        exitMessage = decodeString(new byte[]{});
        itemUnavailablePrefix = decodeString(new byte[]{});
        missingNameMessage = decodeString(new byte[]{});
        startLog = decodeString(new byte[]{});
        startMessage = decodeString(new byte[]{});
        restockLog = decodeString(new byte[]{});
        restockMessage = decodeString(new byte[]{});
        roundLog = decodeString(new byte[]{});
        roundMessage = decodeString(new byte[]{});
        dropLogPrefix = decodeString(new byte[]{});
        equippedCheckLog = decodeString(new byte[]{});
        retrieveLogPrefix = decodeString(new byte[]{});
        retrieveLogSuffix = decodeString(new byte[]{});
        cannotContinueMessage = decodeString(new byte[]{});
        nextRoundLog = decodeString(new byte[]{});
        nextRoundMessage = decodeString(new byte[]{});
        singleFlagStatus = decodeString(new byte[]{});
        completedLabel = decodeString(new byte[]{});
        statusSuffix = decodeString(new byte[]{});
        twoFlagStatus = decodeString(new byte[]{});
        altTwoFlagStatus = decodeString(new byte[]{
            11, 26, 81, -123, 2, 60, 95, 2, 11, -78, 94, 121, 0, 90, 15, -109,
            15, 117, 56, -21, -54, -27, -114, 35, 97
        });
        secondItemStatus = decodeString(new byte[]{
            11, 26, 81, 27, 81, 93, 44, 9, -45, -9, -51, -113, 68, 21, -14, -109,
            -99, 0
        });
        notifyStatus = decodeString(new byte[]{});
        allFlagsStatus = decodeString(new byte[]{});
        allFlagsStatusLabel = decodeString(new byte[]{});
        nearbyStatus = decodeString(new byte[]{});
        nearbyStatusLabel = decodeString(new byte[]{});
        idleStatus = decodeString(new byte[]{});
        commandPrefixText = decodeString(new byte[]{});
        exitCommandText = decodeString(new byte[]{});
        // intTableData is set last, and decodeIntTable, called right after this method, reads it.
        intTableData = decodeString(new byte[]{});
    }

    /** Finds a bag slot holding the item with the given id. */
    public static Slot findItemByCode(int code) {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Returns the first bag slot whose item slotType is intTable[27] and whose id equals code,
        // or null when there is none; moveItem uses it to fill the special materialSlots entries.
        for (int i = intTable[1]; i < Actor.getInstance().slots.length; i++) {
            Slot slot;
            if ((slot = Actor.getInstance().slots[i]) != null && slot.info.slotType == intTable[27] && slot.info.id == code) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Locates the target item in the bag or in storage and equips it.
     * @return true if the item cannot be obtained
     */
    private boolean handleTargetItem() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // The first call only locates the item and returns no failure, so acting on it happens on
        // a later tick after reloadSlots may have refreshed it. It tries findCellById, then
        // findItemByType, and only when both give null does it fall back to buying.
        if (targetItem == null) {
            if ((targetItem = Actor.findCellById(currentTask.id)) == null) {
                if ((targetItem = Actor.findItemByType(currentTask.id)) == null) {
                    return attemptPrimaryAction();
                }
                System.out.println(new StringBuilder(foundStoredLogPrefix).append(targetItem.container).append(slotIndexLabel).append(targetItem.index).toString());
                // Set only when the item came from findItemByType; cleanup then puts a bag target
                // into storage instead of just forgetting it.
                retryOnFail = (intTable[6] != 0);
            } else {
                System.out.println(new StringBuilder(foundCarriedLogPrefix).append(targetItem.container).append(slotIndexLabel).append(targetItem.index).toString());
            }
            return (intTable[1] != 0);
        }
        // A target in storage is taken out only when the bag has a free slot; otherwise nothing
        // happens and a later tick tries again. After a take, the thread blocks for 500 ms.
        if (targetItem.container == intTable[4]) {
            World.openMenu(intTable[2], intTable[1], intTable[1]);
            if (Actor.freeSlotCount() > 0) {
                Client.getInstance().takeFromStorage(targetItem.index);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {}
            }
        } else {
            // The frame item is remembered only once, so repeated ticks keep the item that was
            // there before the target.
            if (pendingItem == null) {
                pendingItem = Actor.getInstance().activeFrames[currentTask.slotType];
            }
            if (pendingItem != null) {
                System.out.println(new StringBuilder(equippedLogPrefix).append(pendingItem.container).append(slotIndexLabel).append(pendingItem.index).toString());
            }
            // Targets with negative grade are not used. After useItem and a two-second wait,
            // onUpdate's frame check sees the new item on a later tick if the use put it in the
            // frame.
            if (targetItem.grade >= 0) {
                Client.getInstance().useItem(targetItem.index);
                WaitGate.waitTwoSeconds();
            }
        }
        return (intTable[1] != 0);
    }

    /** Decodes an obfuscated string; returns an empty string when the checksum does not match. */
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // The last two bytes hold a big-endian checksum, so a payload of n bytes needs n + 2 input
        // bytes.
        int payloadLen = data.length - 2;
        byte[] result = new byte[payloadLen];
        byte[] table = {};
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is unmasked with its position (i * 13) and with two table entries chosen
            // by i * 7 + 3 and by i, both modulo 16, then reduced to one byte.
            result[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ table[i * 7 + 3 & 0xf] & 0xff) - (table[i & 0xf] & 0xff) & 0xff);
        }
        int check = 0;
        for (int i = 0; i < payloadLen; i++) {
            // Rolling 16-bit hash over the decoded bytes. For bytes 65 and 66 it is 65, then 65 *
            // 31 + 66 = 2081, so the stored checksum bytes must be 0x08 and 0x21.
            check = (check*31+(result[i]&0xFF)) & 0xffff;
        }
        // A mismatch returns an empty string instead of the decoded bytes.
        if (check != (((data[payloadLen]&0xFF)<<8)|((data[payloadLen+1]&0xFF)))) {
            return "";
        }
        try {
            // Decodes as UTF-8; the catch also returns an empty string.
            return new String(result, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onUpdate() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // A set busy flag makes this tick only clear it, so each busy mark skips exactly one
        // update.
        if (Task.isBusy()) {
            Task.setBusy(intTable[1] != 0);
            return;
        }
        // Exit is checked before anything else. When a task of another class ran before this one,
        // the thread sleeps 5 s and shuts subsystems down; otherwise it returns to the menu.
        // stopped is not cleared here.
        if (stopped) {
            World.showMessage(exitMessage);
            if (previousTask != null && !(previousTask instanceof AutoPlayer2)) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {}
                GameLoop.shutdownSubsystems();
                return;
            }
            GameLoop.returnToMenu();
            return;
        }
        // Active path: one mode action per tick while a mode is positive and neither paused nor
        // errored; every other case goes to the travel, round and cleanup steps below.
        if (state > 0 && !paused && !errored) {
            // States below intTable[4] share one hunting flow and differ only in the hunt
            // argument.
            if (state < intTable[4]) {
                // The mode hunts only while the target item sits in its frame; otherwise
                // handleTargetItem works toward equipping it.
                if (Actor.getInstance().activeFrames[currentTask.slotType] != null && Actor.getInstance().activeFrames[currentTask.slotType].info.id == currentTask.id) {
                    int mapId;
                    // Hunt map: SettingsScreen.lives when positive, else the mapId of collection
                    // intTable[1], else intTable[5]. A result of 0 or less stops the mode with
                    // noMapMessage.
                    if (SettingsScreen.lives > 0) {
                        mapId = SettingsScreen.lives;
                    } else {
                        Level level;
                        if ((level = Actor.findCollectionById(intTable[1])) != null) {
                            mapId = level.mapId;
                        } else {
                            mapId = intTable[5];
                        }
                    }
                    // The map id is compared with cellKind as a short, so ids outside the short
                    // range wrap on the cast.
                    short shortMapId = (short) mapId;
                    if (mapId <= 0) {
                        World.showMessage(noMapMessage);
                        errored = (intTable[6] != 0);
                        return;
                    }
                    if (TileMap.cellKind != shortMapId) {
                        travelTo(shortMapId, SettingsScreen.speed, intTable[5], intTable[5]);
                        return;
                    }
                    // Below the goal it hunts with the mode's argument: intTable[3] for state
                    // intTable[8], intTable[2] for state intTable[3], and intTable[6] otherwise.
                    if (current < limit) {
                        startHunt(intTable[5], state == intTable[8] ? intTable[3] : state == intTable[3] ? intTable[2] : intTable[6]);
                        setHuntTarget(intTable[5]);
                        return;
                    }
                    // At the goal the mode pauses and heads to town, which leads to the cleanup
                    // and next-round steps.
                    paused = (intTable[6] != 0);
                    Task.returnToTown();
                    return;
                }
                if (handleTargetItem()) {
                    World.showMessage(new StringBuilder(itemUnavailablePrefix).append(currentTask.name).toString());
                    errored = (intTable[6] != 0);
                    return;
                }
            } else {
                if (state == intTable[4]) {
                    // After the target is in its frame, this mode needs secondaryTask in the bag
                    // (bought when missing) and, while current is below limit, upgrades it through
                    // moveItem up to grade intTable[18].
                    if (Actor.getInstance().activeFrames[currentTask.slotType] != null && Actor.getInstance().activeFrames[currentTask.slotType].info.id == currentTask.id) {
                        int secondaryIndex;
                        if ((secondaryIndex = Actor.indexOfItem(secondaryTask.id)) < 0) {
                            if (attemptSecondaryAction()) {
                                World.showMessage(new StringBuilder(itemUnavailablePrefix).append(secondaryTask.name).toString());
                                errored = (intTable[6] != 0);
                            }
                        } else if (current < limit) {
                            Slot secondarySlot;
                            // An item already at grade intTable[18] is reset and the inventory
                            // requested again first, because moveItem only travels or hunts when
                            // the grade is not below its maximum.
                            if ((secondarySlot = Actor.getInstance().slots[secondaryIndex]).grade == intTable[18]) {
                                Client.getInstance().resetItem(secondarySlot);
                                WaitGate.waitTwoSeconds();
                                Client.getInstance().requestInventory(Actor.getInstance().characterId);
                                WaitGate.waitTwoSeconds();
                            }
                            moveItem(secondarySlot, intTable[18]);
                        }
                    } else if (handleTargetItem()) {
                        World.showMessage(new StringBuilder(itemUnavailablePrefix).append(currentTask.name).toString());
                        errored = (intTable[6] != 0);
                    }
                }
                // Every configured name is checked, and an empty one errors the mode. The
                // sceneStack is stepped once per name while under the goal, so several names give
                // several steps per tick.
                if (state == intTable[2]) {
                    String[] names = GameLoop.split(SettingsScreen.playerName, ",");
                    for (int i = intTable[1]; i < names.length; i++) {
                        if (names[i] == null || names[i].length() == 0) {
                            World.showMessage(missingNameMessage);
                            errored = (intTable[6] != 0);
                            return;
                        }
                        if (Actor.getInstance().activeFrames[currentTask.slotType] != null && Actor.getInstance().activeFrames[currentTask.slotType].info.id == currentTask.id) {
                            if (current < limit) {
                                GameLoop.sceneStack.step();
                            }
                        } else if (handleTargetItem()) {
                            World.showMessage(new StringBuilder(itemUnavailablePrefix).append(currentTask.name).toString());
                            errored = (intTable[6] != 0);
                        }
                    }
                }
                // Same map and goal flow as the lower states, but the hunt argument comes from
                // huntModeFor over the three option flags that handleCommand set.
                if (state == intTable[9]) {
                    if (Actor.getInstance().activeFrames[currentTask.slotType] != null && Actor.getInstance().activeFrames[currentTask.slotType].info.id == currentTask.id) {
                        int mapId;
                        if (SettingsScreen.lives > 0) {
                            mapId = SettingsScreen.lives;
                        } else {
                            Level level;
                            if ((level = Actor.findCollectionById(intTable[1])) != null) {
                                mapId = level.mapId;
                            } else {
                                mapId = intTable[5];
                            }
                        }
                        short shortMapId = (short) mapId;
                        if (mapId <= 0) {
                            World.showMessage(noMapMessage);
                            errored = (intTable[6] != 0);
                            return;
                        }
                        if (TileMap.cellKind != shortMapId) {
                            travelTo(shortMapId, SettingsScreen.speed, intTable[5], intTable[5]);
                            return;
                        }
                        if (current < limit) {
                            startHunt(intTable[5], huntModeFor(Actor.primaryOption, Actor.secondaryOption, Actor.tertiaryOption));
                            setHuntTarget(intTable[5]);
                            return;
                        }
                        paused = (intTable[6] != 0);
                        Task.returnToTown();
                    } else if (handleTargetItem()) {
                        World.showMessage(new StringBuilder(itemUnavailablePrefix).append(currentTask.name).toString());
                        errored = (intTable[6] != 0);
                    }
                }
                // This mode hunts on SettingsScreen.nearbyMapId with SettingsScreen.difficulty
                // rather than the computed map.
                if (state == intTable[10]) {
                    if (Actor.getInstance().activeFrames[currentTask.slotType] != null && Actor.getInstance().activeFrames[currentTask.slotType].info.id == currentTask.id) {
                        if (TileMap.cellKind != SettingsScreen.nearbyMapId) {
                            travelTo(SettingsScreen.nearbyMapId, SettingsScreen.difficulty, intTable[5], intTable[5]);
                            return;
                        }
                        if (current < limit) {
                            // Attack every living actor whose level is close to the player's
                            for (int i = intTable[1]; i < World.nearbyActors.size(); i++) {
                                Actor actor = (Actor) World.nearbyActors.elementAt(i);
                                // The window is the player's level plus or minus intTable[11]:
                                // with a window of w at level L, actors from level L - w to L + w
                                // with health above 0 are attacked.
                                if (Actor.getInstance().level - intTable[11] <= actor.level && actor.level <= Actor.getInstance().level + intTable[11]
                                        && actor.health > 0) {
                                    if (System.currentTimeMillis() - this.lastMoveTime >= 1500L) {
                                        Actor.moveTo(actor.posX, actor.posY);
                                        this.lastMoveTime = System.currentTimeMillis();
                                    }
                                    // Action mode is switched to intTable[3] before attacking; the
                                    // next-round step switches it back to intTable[1].
                                    if (Actor.getInstance().actionMode != intTable[3]) {
                                        Client.getInstance().setActionMode(intTable[3]);
                                    }
                                    Slot slot;
                                    // Item intTable[26] is used once statusLevel reaches
                                    // intTable[2]; the id check repeats the lookup's own
                                    // criterion.
                                    if (Actor.getInstance().statusLevel >= intTable[2] && (slot = Actor.findCellById(intTable[26])) != null
                                            && slot.info.id == intTable[26]) {
                                        Client.getInstance().useItem(slot.index);
                                    }
                                    // The target lists are cleared and filled with only this
                                    // actor, so each attack names one actor. The attack is sent on
                                    // every tick, while lastAttackTime, attacking and the effect
                                    // only update once the cooldown plus 50 ms has passed.
                                    Task.skillTargets.removeAllElements();
                                    Task.actorTargets.removeAllElements();
                                    Task.actorTargets.addElement(actor);
                                    Client.getInstance().selectSkill(Settings.skill.id);
                                    Client.getInstance().attack(Task.skillTargets, Task.actorTargets, intTable[8]);
                                    if (System.currentTimeMillis() - Settings.lastAttackTime >= Settings.cooldown + 50L) {
                                        Settings.lastAttackTime = System.currentTimeMillis();
                                        Settings.attacking = (intTable[6] != 0);
                                        if (!GameLoop.musicPaused) {
                                            Actor.getInstance().playEffect(World.effects[Settings.skill.id], intTable[1]);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        paused = (intTable[6] != 0);
                        Task.returnToTown();
                        return;
                    }
                    if (handleTargetItem()) {
                        World.showMessage(new StringBuilder(itemUnavailablePrefix).append(currentTask.name).toString());
                        errored = (intTable[6] != 0);
                        return;
                    }
                }
            }
        } else {
            // The round and cleanup flow runs only on a home map; elsewhere it travels home first.
            // Each step below returns, so at most one step runs per tick.
            if (!TileMap.isHomeMap(TileMap.cellKind)) {
                travelTo(SettingsScreen.width, intTable[0], intTable[5], intTable[5]);
                return;
            }
            // State intTable[0] opens a menu and waits ten seconds without changing state; a
            // command or reply has to move it on.
            if (state == intTable[0]) {
                System.out.println(startLog);
                World.showMessage(new StringBuilder(startMessage).append(round + intTable[6]).toString());
                World.selectTab(intTable[8]);
                World.openMenu(intTable[8], intTable[6], intTable[10]);
                WaitGate.waitTenSeconds();
                return;
            }
            // State intTable[5] stashes items and waits, also without changing state.
            if (state == intTable[5]) {
                System.out.println(restockLog);
                World.showMessage(new StringBuilder(restockMessage).append(round + intTable[6]).toString());
                World.selectTab(intTable[8]);
                World.openMenu(intTable[8], intTable[6], intTable[1]);
                stashItems();
                WaitGate.waitTenSeconds();
                return;
            }
            // State 0 requests list intTable[4], counts a round and moves to intTable[5].
            if (state == 0) {
                System.out.println(roundLog);
                World.showMessage(new StringBuilder(roundMessage).append(round + intTable[6]).toString());
                World.openMenu(intTable[8], intTable[6], intTable[8]);
                World.selectTab(intTable[8]);
                Client.getInstance().requestList(intTable[4]);
                WaitGate.waitTenSeconds();
                round += intTable[6];
                state = intTable[5];
                return;
            }
            // Undo order: first the pending item, then the target, and only then the next round,
            // so earlier equipment is handled before a new round starts.
            if (errored || paused) {
                if (pendingItem != null) {
                    // A pending item outside the frame container is used again and forgotten. One
                    // still in a frame is only checked against grade intTable[12], logged if
                    // below, and forgotten.
                    if (pendingItem.container != intTable[2]) {
                        System.out.println(new StringBuilder(dropLogPrefix).append(pendingItem.info.name).append(slotIndexLabel).append(pendingItem.index).toString());
                        Client.getInstance().useItem(pendingItem.index);
                        WaitGate.waitTwoSeconds();
                        pendingItem = null;
                        return;
                    }
                    if (Actor.getInstance().activeFrames[pendingItem.info.slotType].grade < intTable[12]) {
                        System.out.println(new StringBuilder(equippedCheckLog).append(pendingItem.info.slotType).toString());
                    }
                    pendingItem = null;
                    return;
                }
                if (targetItem != null) {
                    // Without retryOnFail the target is only forgotten. With it, a bag target is
                    // put into storage when there is room, and that path returns without clearing
                    // targetItem.
                    if (!retryOnFail) {
                        targetItem = null;
                        return;
                    }
                    if (targetItem.container == intTable[3]) {
                        System.out.println(new StringBuilder(retrieveLogPrefix).append(targetItem.info.name).append(retrieveLogSuffix).toString());
                        World.openMenu(intTable[2], intTable[1], intTable[1]);
                        if (Actor.freeStoreCount() > 0) {
                            Client.getInstance().putInStorage(targetItem.index);
                            try {
                                Thread.sleep(1000L);
                                return;
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        targetItem = null;
                        return;
                    }
                    targetItem = null;
                    return;
                }
                // The next round needs a free bag slot; without one, cannotContinueMessage is
                // shown on every tick and nothing else changes.
                if (paused) {
                    if (Actor.freeSlotCount() <= 0) {
                        World.showMessage(cannotContinueMessage);
                        return;
                    }
                    System.out.println(nextRoundLog);
                    // Undoes the action mode set by the nearby mode.
                    if (Actor.getInstance().actionMode == intTable[3]) {
                        Client.getInstance().setActionMode(intTable[1]);
                    }
                    World.showMessage(new StringBuilder(nextRoundMessage).append(round + intTable[6]).toString());
                    World.selectTab(intTable[8]);
                    World.openMenu(intTable[8], intTable[6], intTable[6]);
                    stashItems();
                    WaitGate.waitTenSeconds();
                    round += intTable[6];
                    readyCount += intTable[6];
                    cursorTotal += intTable[6];
                    return;
                }
                // Errored with nothing left to undo: when a task of another class ran before, wait
                // 5 s and shut subsystems down; otherwise nothing happens.
                if (previousTask != null && !(previousTask instanceof AutoPlayer2)) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {}
                    GameLoop.shutdownSubsystems();
                }
            }
        }
    }

    /** Returns the shop list for an item type and group. */
    private static Slot[] shopItems(int typeId, int group) {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Maps item types 0 to 9 to a shop list. Even types have two lists chosen by group
        // (intTable[6] picks the first), and odd types have one. Any other type gives null, which
        // callers log with noShopLogPrefix.
        switch (typeId) {
            case 0:
                if (group == intTable[6]) {
                    return World.typeZeroShopFirst;
                }
                return World.typeZeroShopSecond;
            case 1:
                return World.typeOneShop;
            case 2:
                if (group == intTable[6]) {
                    return World.typeTwoShopFirst;
                }
                return World.typeTwoShopSecond;
            case 3:
                return World.typeThreeShop;
            case 4:
                if (group == intTable[6]) {
                    return World.typeFourShopFirst;
                }
                return World.typeFourShopSecond;
            case 5:
                return World.typeFiveShop;
            case 6:
                if (group == intTable[6]) {
                    return World.typeSixShopFirst;
                }
                return World.typeSixShopSecond;
            case 7:
                return World.typeSevenShop;
            case 8:
                if (group == intTable[6]) {
                    return World.typeEightShopFirst;
                }
                return World.typeEightShopSecond;
            case 9:
                return World.typeNineShop;
            default:
                return null;
        }
    }

    /** Resets the mode, the counters and the remembered items. */
    @Override
    public final void reset() {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Clears the mode, rounds, remembered slots and flags; current, limit, the cursor values,
        // both tasks and retryOnFail keep their values.
        super.reset();
        state = intTable[0];
        round = intTable[1];
        readyCount = intTable[1];
        pendingItem = null;
        targetItem = null;
        paused = (intTable[1] != 0);
        errored = (intTable[1] != 0);
        stopped = (intTable[1] != 0);
    }

    /** Upgrades the item with materials from the bag, or travels to where that can be done. */
    public void moveItem(Slot item, int maxGrade) {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // Costs depend on the item kind: the material count comes from the kind's table divided by
        // intTable[3], and gold from the matching cost table, both indexed by the current grade.
        // Items of another kind keep intTable[1] for both.
        int neededMaterials = intTable[1];
        int neededGold = intTable[1];
        if (item.isWeapon()) {
            neededMaterials = World.materialCountsA[item.grade] / intTable[3];
            neededGold = World.goldCostsA[item.grade];
        } else if (item.isArmor()) {
            neededMaterials = World.materialCountsB[item.grade] / intTable[3];
            neededGold = World.goldCostsB[item.grade];
        } else if (item.isJewel()) {
            neededMaterials = World.materialCountsC[item.grade] / intTable[3];
            neededGold = World.goldCostsC[item.grade];
        }
        // Upgrading needs materials and gold each shifted left by intTable[6] bits (a shift of 1
        // doubles them) and a grade below maxGrade; otherwise the method goes hunting further
        // down.
        if (neededMaterials << intTable[6] <= Actor.materialCount() && neededGold << intTable[6] <= Actor.getInstance().gold && item.grade < maxGrade) {
            // Upgrades happen on map intTable[22]. Low stamina outside a safe map sends the player
            // to town before the travel starts.
            if (TileMap.cellKind != intTable[22]) {
                if (!TileMap.isSafeMap(TileMap.cellKind) && Actor.getInstance().stamina < intTable[23]) {
                    Task.returnToTown();
                }
                travelTo(intTable[22], intTable[0], intTable[5], intTable[5]);
                return;
            }
            int startGrade = item.grade;
            World.setMenu(intTable[9]);
            World.getUpgradeMenu().setSelection(intTable[11]);
            World.upgradeTarget = item;
            // The attempt loop also stops as soon as the item's grade differs from startGrade.
            for (int attempt = intTable[1]; attempt <= 0 && item.grade == startGrade; attempt++) {
                // materialSlots gets intTable[24] entries. Bag materials fill it from index
                // intTable[1], while entries intTable[8] and intTable[9] receive item intTable[25]
                // for the matching grade and setting.
                World.materialSlots = new Slot[intTable[24]];
                int outIndex = intTable[1];
                int sumMaterials = intTable[1];
                // Collects bag items of slotType intTable[7] with id at most intTable[9] until
                // their values reach neededMaterials. Each taken slot is cleared in the bag array,
                // so it cannot be collected twice.
                for (int i = intTable[1]; i < Actor.getInstance().slots.length && sumMaterials < neededMaterials; i++) {
                    Slot slot = Actor.getInstance().slots[i];
                    // At grade intTable[9] with touchControls on, item intTable[25] is bought when
                    // it is absent and credits allow, else notEnoughMessage is shown. This check
                    // runs on every pass of the material loop.
                    if (item.grade == intTable[9] && SettingsScreen.touchControls) {
                        if (Actor.indexOfItem(intTable[25]) < 0) {
                            if (Actor.getInstance().credits >= intTable[11]) {
                                Client.getInstance().buyItem(intTable[16], intTable[22], intTable[6]);
                                WaitGate.waitShort();
                            } else {
                                World.showMessage(notEnoughMessage);
                            }
                        } else {
                            World.materialSlots[intTable[8]] = findItemByCode(intTable[25]);
                        }
                    }
                    if (item.grade == intTable[10] && SettingsScreen.autoSave) {
                        if (Actor.indexOfItem(intTable[25]) < 0) {
                            if (Actor.getInstance().credits >= intTable[11]) {
                                Client.getInstance().buyItem(intTable[16], intTable[22], intTable[6]);
                                WaitGate.waitShort();
                            } else {
                                World.showMessage(notEnoughMessage);
                            }
                        } else {
                            World.materialSlots[intTable[9]] = findItemByCode(intTable[25]);
                        }
                    }
                    if (slot != null && slot.info.slotType == intTable[7] && slot.info.id <= intTable[9]) {
                        Actor.getInstance().slots[i] = null;
                        World.materialSlots[outIndex++] = slot;
                        // Each material's value comes from materialCountsA by its id, whatever the
                        // upgraded item's kind.
                        sumMaterials += World.materialCountsA[slot.info.id];
                    }
                }
                // Sends the upgrade and requests the inventory every 1.5 s plus two seconds. The
                // loop ends only once materialSlots[intTable[1]] has been set to null elsewhere.
                do {
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e) {}
                    Client.getInstance().upgrade(item, World.materialSlots);
                    Client.getInstance().requestInventory(Actor.getInstance().characterId);
                    WaitGate.waitTwoSeconds();
                } while (World.materialSlots[intTable[1]] != null);
            }
            World.upgradeTarget = null;
            return;
        }
        // Not enough to upgrade: go to the hunt map, chosen as in onUpdate, and hunt there with
        // autoMode intTable[2] and pickup and the option flags off.
        int mapId;
        if (SettingsScreen.lives > 0) {
            mapId = SettingsScreen.lives;
        } else {
            Level level;
            if ((level = Actor.findCollectionById(intTable[1])) != null) {
                mapId = level.mapId;
            } else {
                mapId = intTable[5];
            }
        }
        short shortMapId = (short) mapId;
        if (mapId <= 0) {
            World.showMessage(noMapMessage);
            errored = (intTable[6] != 0);
            return;
        }
        if (TileMap.cellKind == shortMapId) {
            Actor.autoMode = intTable[2];
            GameLoop.autoPickupEnabled = intTable[1] != 0;
            Actor.primaryOption = (intTable[1] != 0);
            Actor.secondaryOption = (intTable[1] != 0);
            Actor.tertiaryOption = (intTable[1] != 0);
            setHuntTarget(intTable[0]);
            startHunt(intTable[5], intTable[6]);
            return;
        }
        travelTo(shortMapId, SettingsScreen.speed, intTable[5], intTable[5]);
        // travelPending is set after the travel has been started.
        Actor.travelPending = (intTable[6] != 0);
    }

    /**
     * Handles a reply message that reports progress of the running mode.
     * @param s received text
     */
    public static boolean handleReply(String s) {
        if (opaqueValue != opaqueValue) { int u = opaqueValue; }
        // An exact exitCommand only sets stopped; onUpdate handles the exit on its next tick.
        if (s.equals(exitCommand)) {
            stopped = (intTable[6] != 0);
            return (intTable[6] != 0);
        }
        if (s.startsWith(commandPrefix)) {
            // A command-prefixed reply pauses states from intTable[4] upward except intTable[9].
            // For the other states it sets current to limit, so the next tick treats the goal as
            // reached.
            if (state >= intTable[4] && state != intTable[9]) {
                // The second-item mode first refreshes the inventory, then resets the first bag
                // item at grade intTable[18] whose id is intTable[19] or intTable[20], and
                // requests the inventory again.
                if (state == intTable[4]) {
                    Client.getInstance().requestInventory(Actor.getInstance().characterId);
                    WaitGate.waitTwoSeconds();
                    int i = intTable[1];
                    while (i < Actor.getInstance().slots.length) {
                        Slot slot;
                        if ((slot = Actor.getInstance().slots[i]) == null || slot.grade != intTable[18]
                                || Actor.getInstance().slots[i].info.id != intTable[19] && Actor.getInstance().slots[i].info.id != intTable[20]) {
                            i++;
                            continue;
                        }
                        Client.getInstance().resetItem(slot);
                        WaitGate.waitTwoSeconds();
                        Client.getInstance().requestInventory(Actor.getInstance().characterId);
                        WaitGate.waitTwoSeconds();
                        break;
                    }
                    paused = (intTable[6] != 0);
                } else {
                    paused = (intTable[6] != 0);
                }
            } else {
                current = limit;
            }
        }
        s.startsWith(ignoredPrefix);
        // Each progress block replaces s with the extracted number text, so a later block searches
        // that shorter text. A block applies only when its marker search result differs from
        // intTable[5] and its mode is active.
        if (s.indexOf(allFlagsProgressMarker) != intTable[5] && state == intTable[9]) {
            // The number runs from intTable[4] chars after allFlagsProgressStart to the first char
            // with code intTable[13]; a parse failure leaves current unchanged.
            s = s.substring(s.indexOf(allFlagsProgressStart) + intTable[4], s.indexOf(intTable[13]));
            World.showMessage(new StringBuilder(allFlagsProgressMessage).append(s).append(progressOfLabel).append(limit).toString());
            try {
                current = Integer.parseInt(s);
            } catch (NumberFormatException e) {}
        }
        if (s.indexOf(nearbyProgressMarker) != intTable[5] && state == intTable[10]) {
            s = s.substring(s.indexOf(nearbyProgressMarker) + intTable[10], s.indexOf(intTable[13]));
            World.showMessage(new StringBuilder(nearbyProgressMessage).append(s).append(progressOfLabel).append(limit).toString());
            try {
                current = Integer.parseInt(s);
            } catch (NumberFormatException e) {}
            // Below the goal, the dialog is closed and the screen refreshed.
            if (current < limit) {
                Constants.dialog.close();
                ScreenManager.getInstance().refresh();
            }
        }
        if (s.indexOf(notifyProgressMarker) != intTable[5] && state == intTable[2]) {
            s = s.substring(s.indexOf(notifyProgressMarker) + intTable[12], s.indexOf(intTable[13]));
            World.showMessage(new StringBuilder(notifyProgressMessage).append(s).append(progressOfLabel).append(limit).append(notifyProgressSuffix).toString());
            try {
                current = Integer.parseInt(s);
            } catch (NumberFormatException e) {}
            if (current < limit) {
                Constants.dialog.close();
                ScreenManager.getInstance().refresh();
            }
        }
        // Count-progress replies update only cursorY, the value toString shows, and leave current
        // unchanged.
        if (s.indexOf(countProgressMarker) != intTable[5] && state < intTable[4]) {
            System.out.println(countProgressLog);
            String value = s.substring(s.indexOf(countProgressStart) + intTable[11], s.indexOf(intTable[13]));
            try {
                cursorY = Integer.parseInt(value);
            } catch (NumberFormatException e) {}
        }
        // Both return statements give the same value, intTable[6] != 0.
        return (intTable[6] != 0);
    }
}
