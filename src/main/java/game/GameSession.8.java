package game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class GameSession implements Runnable {

    private static long lastTickTime;

    public static int difficulty;
    public static int currentPage;

    public static int checkpoint;
    public static String playerName2;

    public static ScheduledTask canvasView;
    private static HelpTask config;

    private static boolean running;

    private static ObjectList queued;
    private static ObjectList activeSprites;
    private static ObjectList flaggedIds;

    public static RetreatTask inputHandler;
    private static SelectTask eventDispatcher;
    private static MenuTask battleState;

    public static ObjectList messageList;
    public static ObjectList itemList;
    public static ObjectList auxBuffer;

    public static boolean loaded;

    public static boolean dirty;
    public static boolean online;
    public static boolean notifyEnabled;
    public static boolean autoFight;
    public static boolean autoRepairEnabled;
    public static boolean autoSave;

    private static Thread gameThread;

    private static MapNav currentView;

    public static Task currentScreen;
    public static Overlay overlay;
    public static byte mode;

    public static String targetName;

    public static int coins;
    public static int lives;

    public static ObjectList frameIndexes;
    public static ObjectList frameDurations;
    public static short[] blockedIds;
    public static short[] extraIds;

    // Always equal to itself, so the guard blocks below never run.
    private static int opaqueGuard;
    // Integer constants unpacked from packedConstants, four chars per value.
    private static int[] constants;
    private static String packedConstants;

    private static String flagsRecordName;
    private static String optionsRecordName;

    private static String dismissMessage;
    private static String addFrameMessage;
    private static String clearFramesMessage;
    private static String removeFrameMessage;
    private static String stopMessage;

    private static String labelPrefix;
    private static String altLabelPrefix;
    private static String ownerPrefix;

    private static String cmdSetDirty;
    private static String cmdSetRuleFlag;
    private static String cmdAddFrame;
    private static String cmdClearFrames;
    private static String cmdRemoveFrame;
    private static String cmdShowSelect;
    private static String cmdShowRetreat;
    private static String cmdShowScheduled;
    private static String cmdStartBot;
    private static String cmdAttackMove;
    private static String cmdAttackState;
    private static String cmdShowHunt;
    private static String cmdSetHuntValue;
    private static String cmdEndHunt;
    private static String cmdSetPosX;
    private static String cmdSetPosY;
    private static String cmdStartRetreat;
    private static String cmdStopRetreat;
    private static String cmdAdvance;

    /**
     * A missing record, or one shorter than the required length, leaves loaded and checkpoint
     * unchanged. Read errors are swallowed.
     */
    private static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        try {
            byte[] data;

            if ((data = RMS.loadRMS(flagsRecordName)) != null && data.length >= constants[12]) {
                loaded = data[constants[0]] == constants[3] ? ((constants[3] & 1) != 0)
                        : ((constants[0] & 1) != 0);

                checkpoint = data[constants[3]];
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static boolean isInQueue(Unit2 unit) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        return queued.contains(unit);
    }

    /**
     * The view is reset before it is pushed, so it opens from its initial state.
     */
    private static void resetPrimarySlot() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        currentView.reset();
        pushState(currentView);
    }

    /**
     * Compares with entry.equals, so entry must not be null.
     */
    public static boolean containsString(String entry) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        for (int index = constants[0]; index < messageList.size(); index++) {
            if (entry.equals(messageList.elementAt(index))) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    /**
     * canvasView is configured for the current area and zone and marked started before it is
     * pushed.
     */
    private static void showMenu(boolean first, boolean second) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        canvasView.configure(constants[2], TileMap.currentArea, TileMap.currentZone, first, second);
        canvasView.started = constants[3] != 0;
        pushState(canvasView);
    }

    /**
     * All stored values are loaded before Rules.apply and Settings.apply run, so both see the
     * loaded state.
     */
    public static void initAll() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        SplashScreen.load();
        LevelScreen.load();
        SettingsForm.loadSettings();
        SettingsForm3.loadValues();
        loadSettingsString();
        loadSettings();
        loadSettings2();
        loadSettings3();
        Rules.apply();
        Settings.apply();
    }

    /**
     * Only a MenuTask screen is reset, but the dismiss message is logged every time.
     */
    public static void dismissCurrent() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        if (currentScreen instanceof MenuTask) {
            reset();
        }

        World.addLog(dismissMessage);
    }

    public static void removeFromList(Unit2 unit) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        activeSprites.removeElement(unit);
    }

    /**
     * The running flag is cleared before the thread is interrupted. Gates are reset and shutdown
     * runs only when a game thread exists.
     */
    public static void stop() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        running = constants[0] != 0;

        if (gameThread != null) {
            WaitGate.resetAll();
            Shutdown.execute();
            gameThread.interrupt();
        }
    }

    /**
     * Returns false when there is no unit or it has no slots. Empty slots are skipped.
     */
    private static boolean hasBlockingItem() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        Unit unit;

        if ((unit = Unit.getInstance()) != null && unit.slots != null) {
            for (int index = constants[0]; index < unit.slots.length; index++) {
                if (unit.slots[index] != null && isEligible(unit.slots[index], constants[0] != 0)) {
                    return constants[3] != 0;
                }
            }

            return constants[0] != 0;
        }

        return constants[0] != 0;
    }

    /**
     * The local menu is updated before the network send. Each call then blocks about 20 ms, so
     * back-to-back calls are at least that far apart. An interrupt just ends the pause early.
     */
    public static void sendMessage(String name, String message) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        Menu.getInstance().setItemValue(
                name,
                Unit.getInstance().label,
                message
        );

        Network.getInstance().send(name, message);

        try {
            Thread.sleep(20L);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * The answer depends first on the current screen type: AutoMoveHandler, then StepController,
     * then all others. Within each branch, player.kind picks the rule.
     */
    public static boolean shouldSkip(Player player) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        if (currentScreen instanceof AutoMoveHandler) {
            if (player.kind == constants[46]) {
                return constants[3] != 0;
            }

            if ((player.kind != constants[20] && player.kind != constants[18]) || player.count != constants[7]) {
                Unit unit = Unit.getInstance();

                // With free slots at or below this threshold, this kind of item is not skipped on
                // this screen.
                if (Unit.countFreeSlots() <= constants[32]) {
                    return constants[0] != 0;
                }

                if (unit.level >= constants[14]
                        && (unit.level != constants[14] || unit.slots[constants[3]] == null
                        || unit.slots[constants[3]].stock >= constants[12])
                        || player.kind != constants[52] || player.amount <= 0) {
                    // Which type id to check depends on the unit's animStep. The check only
                    // applies at or below the level bound on the next line.
                    int slot = (unit.animStep == constants[3]) ? constants[53] : constants[54];

                    if (unit.level <= constants[10]
                            && (player.amount == constants[55] && !Unit.hasUnitOfType(constants[55])
                            || player.amount == slot && !Unit.hasUnitOfType(slot))) {
                        return constants[3] != 0;
                    }

                    return constants[0] != 0;
                }

                return constants[3] != 0;
            }

            return constants[3] != 0;
        }

        if (currentScreen instanceof StepController) {
            if (player.kind == constants[46]) {
                return constants[3] != 0;
            }

            return constants[0] != 0;
        }

        if (player.kind == constants[46]) {
            return Unit.soundEnabled;
        }

        if (player.kind != constants[20] && player.kind != constants[18]) {
            if (player.kind == constants[52]) {
                // Skipped only while a bonus is active and the amount is within one of bonusCount.
                if (Unit.bonusActive && player.amount >= Unit.bonusCount - constants[3]) {
                    return constants[3] != 0;
                }

                return constants[0] != 0;
            }

            if (player.isStackable()) {
                // Stackables are kept unless boss mode is on or a ScheduledTask is showing, and
                // the stack also reaches minStackCount.
                if (!Unit.boss && !(currentScreen instanceof ScheduledTask) || player.count < Unit.minStackCount) {
                    return constants[0] != 0;
                }

                return constants[3] != 0;
            }

            if (player.isToggle()) {
                return Unit.paused;
            }

            // Label prefixes are checked before the owner prefix. A label match wins even when the
            // key also matches.
            if (player.kind == constants[56]) {
                if (player.labelText.startsWith(labelPrefix) || player.labelText.startsWith(altLabelPrefix)) {
                    return Unit.labelledVisible;
                }

                if (player.key.startsWith(ownerPrefix)) {
                    return Unit.ownedVisible;
                }

                if (TileMap.isSpecialTile(TileMap.currentArea) && player.amount == constants[57]) {
                    return constants[0] != 0;
                }
            }

            // Zero and negative entries in blockedIds are skipped, so they never block anything.
            for (int index = constants[0]; index < blockedIds.length; index++) {
                if (blockedIds[index] > 0 && player.amount == blockedIds[index]) {
                    return constants[3] != 0;
                }
            }

            return Unit.cheatsEnabled;
        }

        if (Unit.bossEnabled && player.count >= Unit.idCounter) {
            return constants[3] != 0;
        }

        return constants[0] != 0;
    }

    private static void resetSecondarySlot() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        config.reset();
        pushState(config);
    }

    /**
     * Acts only when Unit.edgeBounce is set, targetName is set, the sender is targetName, and the
     * local unit's label differs from targetName. The first space-separated token picks the
     * command, and later tokens are its arguments.
     */
    public static void handleCommand2(String name, String message) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        String[] parts;

        if (Unit.edgeBounce && targetName != null && name.equals(targetName)
                && !Unit.getInstance().label.equals(targetName)) {
            parts = splitString(message, " ");

            try {
                if (parts[constants[0]].equals(cmdSetDirty)) {
                    dirty = Integer.parseInt(parts[constants[3]]) == constants[3] ? ((constants[3] & 1) != 0)
                            : ((constants[0] & 1) != 0);

                    return;
                }

                if (parts[constants[0]].equals(cmdSetRuleFlag)) {
                    Rules.enabledFlag = Integer.parseInt(parts[constants[3]]) == constants[3] ? ((constants[3] & 1) != 0)
                            : ((constants[0] & 1) != 0);

                    return;
                }

                if (parts[constants[0]].equals("go")) {
                    Rules.ruleValue = parts[constants[3]];
                    return;
                }

                // frameIndexes and frameDurations are parallel lists, one entry per frame. The log
                // shows the index the new pair will get: with 2 pairs stored it logs 2.
                if (parts[constants[0]].equals(cmdAddFrame)) {
                    World.addLog(new StringBuilder(addFrameMessage).append(frameIndexes.size()).toString());
                    frameIndexes.addElement(Integer.valueOf(parts[constants[3]]));
                    frameDurations.addElement(Integer.valueOf(parts[constants[12]]));
                    return;
                }

                if (parts[constants[0]].equals(cmdClearFrames)) {
                    World.addLog(clearFramesMessage);
                    frameIndexes.removeAllElements();
                    frameDurations.removeAllElements();
                    return;
                }

                if (parts[constants[0]].equals(cmdRemoveFrame)) {
                    int value = Integer.parseInt(parts[constants[3]]);
                    // Rejects an index outside either list, so both parallel lists always lose the
                    // same position.
                    if (value < 0 || value >= frameIndexes.size() || value >= frameDurations.size()) {
                        return;
                    }
                    World.addLog(removeFrameMessage.concat(String.valueOf(value)));
                    frameIndexes.removeElementAt(value);
                    frameDurations.removeElementAt(value);
                    return;
                }

                if (parts[constants[0]].equals("pe")) {
                    World.addLog(stopMessage);
                    WaitGate.resetAll();
                    currentScreen = null;
                    return;
                }

                if (parts[constants[0]].equals(cmdShowSelect)) {
                    // While battleState is the current screen, these show commands only move it.
                    // No new screen is configured or pushed.
                    if (currentScreen == battleState) {
                        ((Task) battleState).posX = Integer.parseInt(parts[constants[3]]);
                        ((Task) battleState).posY = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    eventDispatcher.configure(constants[2],
                            Integer.parseInt(parts[constants[3]]), Integer.parseInt(parts[constants[12]]));

                    eventDispatcher.started = constants[3] != 0;
                    pushState(eventDispatcher);
                    return;
                }

                if (parts[constants[0]].equals("ts")) {
                    if (currentScreen == battleState) {
                        ((Task) battleState).posX = Integer.parseInt(parts[constants[3]]);
                        ((Task) battleState).posY = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    eventDispatcher.configure(Integer.parseInt(parts[constants[21]]), Integer.parseInt(parts[constants[3]]),
                            Integer.parseInt(parts[constants[12]]));

                    eventDispatcher.started = constants[3] != 0;
                    pushState(eventDispatcher);
                    return;
                }

                if (parts[constants[0]].equals(cmdShowRetreat)) {
                    if (currentScreen == battleState) {
                        ((Task) battleState).posX = Integer.parseInt(parts[constants[3]]);
                        ((Task) battleState).posY = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    int value = Integer.parseInt(parts[constants[3]]);
                    int secondValue = Integer.parseInt(parts[constants[21]]);
                    SkillInfo skill;

                    if ((skill = Unit.findByLink(constants[3])) != null && skill.slotIndex == value) {
                        inputHandler.reset();
                    } else {
                        inputHandler.setTarget(value, secondValue);
                    }

                    inputHandler.posY = Integer.parseInt(parts[constants[12]]);
                    inputHandler.started = constants[3] != 0;
                    pushState(inputHandler);
                    return;
                }

                if (parts[constants[0]].equals(cmdShowScheduled)) {
                    if (currentScreen == battleState) {
                        ((Task) battleState).posX = Integer.parseInt(parts[constants[3]]);
                        ((Task) battleState).posY = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    canvasView.configure(constants[2], Integer.parseInt(parts[constants[3]]),
                            Integer.parseInt(parts[constants[12]]), constants[0] != 0, constants[0] != 0);

                    canvasView.started = constants[3] != 0;
                    pushState(canvasView);
                    return;
                }

                if (parts[constants[0]].equals("st")) {
                    if (currentScreen == battleState) {
                        ((Task) battleState).posX = Integer.parseInt(parts[constants[3]]);
                        ((Task) battleState).posY = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    canvasView.configure(Integer.parseInt(parts[constants[21]]), Integer.parseInt(parts[constants[3]]),
                            Integer.parseInt(parts[constants[12]]), constants[0] != 0, constants[0] != 0);

                    canvasView.started = constants[3] != 0;
                    pushState(canvasView);
                    return;
                }

                if (parts[constants[0]].equals(cmdStartBot)) {
                    pushState(new BotRunner());
                    return;
                }

                if (parts[constants[0]].equals(cmdAttackMove)) {
                    // Ignored unless an AttackTask is current. posX and targetY are set before the
                    // state change.
                    if (currentScreen instanceof AttackTask) {
                        AttackTask target;
                        ((Task) (target = (AttackTask) currentScreen)).posX = Integer.parseInt(parts[constants[3]]);
                        target.targetY = Integer.parseInt(parts[constants[12]]);
                        target.state = constants[21];
                        return;
                    }

                    return;
                }

                if (parts[constants[0]].equals(cmdAttackState)) {
                    if (currentScreen instanceof AttackTask) {
                        ((AttackTask) currentScreen).state = constants[15];
                        return;
                    }

                    return;
                }

                if (parts[constants[0]].equals(cmdShowHunt)) {
                    if (currentScreen == battleState) {
                        ((Task) battleState).posX = Integer.parseInt(parts[constants[3]]);
                        return;
                    }

                    // Captured before pushState. If a HuntTask is already showing, the new one's
                    // previous skips past it, so hunts never chain onto each other.
                    final Task prev = (currentScreen instanceof HuntTask ? currentScreen.previous : currentScreen);
                    pushState(new HuntTask(Integer.parseInt(parts[constants[3]])));
                    currentScreen.previous = prev;
                    return;
                }

                if (parts[constants[0]].equals(cmdSetHuntValue)) {
                    if (!(currentScreen instanceof HuntTask) && currentScreen != battleState) {
                        return;
                    }

                    ((Task) currentScreen).posY = Integer.parseInt(parts[constants[3]]);
                    return;
                }

                if (parts[constants[0]].equals(cmdEndHunt)) {
                    if (currentScreen instanceof HuntTask) {
                        popScreen();
                    }

                    return;
                }

                // Commands checked above this line tolerate a null currentScreen. Those below it
                // need a screen, so after "pe" clears it they are dropped until a screen is pushed
                // again.
                if (currentScreen == null) {
                    return;
                }

                if (parts[constants[0]].equals(cmdSetPosX)) {
                    ((Task) currentScreen).posX = Integer.parseInt(parts[constants[3]]);
                    return;
                }

                if (parts[constants[0]].equals(cmdSetPosY)) {
                    int value = Integer.parseInt(parts[constants[3]]);

                    // AutoAdvance screens keep their own posY and ignore this command.
                    if (!(currentScreen instanceof AutoAdvance)) {
                        ((Task) currentScreen).posY = value;
                    }

                    return;
                }

                // Retreat start and stop apply only while a RetreatTask is current. Start also
                // records the wall-clock time it began.
                if (currentScreen instanceof RetreatTask) {
                    if (parts[constants[0]].equals(cmdStartRetreat)) {
                        RetreatTask.retreatStartMillis = System.currentTimeMillis();
                        RetreatTask.retreating = constants[3] != 0;
                        return;
                    }

                    if (!parts[constants[0]].equals(cmdStopRetreat)) {
                        return;
                    }

                    RetreatTask.retreating = constants[0] != 0;
                    return;
                }

                // Advance reaches canvasView only while a ScheduledTask is showing. Any other
                // unmatched command falls through and is ignored.
                if (currentScreen instanceof ScheduledTask
                        && parts[constants[0]].equals(cmdAdvance)) {
                    canvasView.advance();
                }

                return;
            } catch (NumberFormatException e) {
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }
        }
    }

    public static boolean isFlagged(int slot) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        return flaggedIds.contains(slot);
    }

    /**
     * Field order here is the options record format, and any reader must follow it. A null
     * playerName2 is stored as an empty string. Any exception drops the save silently.
     */
    public static void saveSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out;

            (out = new DataOutputStream(buffer)).writeBoolean(autoFight);
            out.writeInt(difficulty);
            out.writeInt(currentPage);
            out.writeBoolean(autoSave);
            out.writeBoolean(online);
            out.writeBoolean(notifyEnabled);
            out.writeInt(lives);
            out.writeUTF(playerName2 == null ? "" : playerName2);
            out.writeInt(coins);
            RMS.saveRMS(optionsRecordName, buffer.toByteArray());
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * battleState is positioned at the current area and zone before it is pushed.
     */
    private static void showSecondaryMenu(boolean first, boolean second) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        battleState.setPosition(TileMap.currentArea, TileMap.currentZone, first, second);
        pushState(battleState);
    }

    /**
     * Runs before any method that reads constants, since every method indexes into it. Each value
     * is built from four chars, highest byte first. Chars 0x00, 0x00, 0x01, 0x2C give 0x12C = 300.
     * A char above 0xFF would overlap its neighbour's byte. Trailing chars beyond a multiple of
     * four are ignored by the integer division.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        final String text = packedConstants;
        final int count = text.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = text.charAt(i * 4) << 24
                    | text.charAt(i * 4 + 1) << 16
                    | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }
    }

}
