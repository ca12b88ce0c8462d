/*
 * Drives a phase-based bot state: each onTick reads the pause state, score changes, phase and the
 * finishing/halted/retreating flags, then travels, opens menus, buys, uses, selects or stores
 * units through Network and waits for the outcome. Waiting happens either in WaitGate or in four
 * latch pairs here (awaitMenu/releaseMenu, awaitList/releaseList, awaitUse/releaseUse,
 * awaitStore/releaseStore) that share one monitor, so another thread's callback must call the
 * matching release method to end a wait early. All tick state is static and shared (phase, target,
 * pendingPlace, pendingRoute, lastTarget), while the resolved stage lives on the instance. onEnter
 * must run before ticking so resetState can set the phase, flags, mode and score baseline.
 */
package game2;

public final class Battle extends BotState {

    private static int opaqueValue;

    // 数字常量表，类加载时由 numberPoolData 解出
    private static int[] numbers;

    /**
     * Picks the onTick branch and the toString label. Both the loader and resetState set it to
     * numbers[2]; tryFallback and the retry check in onTick set it to numbers[1].
     */
    public static int phase;
    /**
     * Owned unit found by findItemByType in tryMoveToTarget or tryCapture; onTick stores it while
     * halted or finishing, then clears it. Any failed attempt clears it too.
     */
    public static Unit pendingPlace;
    /**
     * Cell found by findCellById. It is kept after a successful select so onTick can later release
     * lastTarget, and it is cleared when the select wait fails.
     */
    private static Unit pendingRoute;
    /**
     * The frame active for target.kind at the time tryMoveToTarget ran. The release and store
     * paths in onTick select it and then null it.
     */
    private static Unit lastTarget;
    /**
     * Every tick path reads its kind, code, label or count, so it must be set before onTick gets
     * past the pause checks.
     */
    public static ItemType target;

    /**
     * Set on arriving at the stage map. Later, on the town path, it triggers storing and the
     * next-round menu, and it keeps the active branch off.
     */
    private static boolean finishing;
    /**
     * Stops the active branch after an error message or a successful move or capture. resetState
     * clears it.
     */
    private static boolean halted;
    /**
     * Guards the home-map menu step so it runs once per cycle. It is set after WaitGate.waitMove
     * succeeds and also on successful moves and captures.
     */
    private static boolean retreating;
    /**
     * Index passed to GameLoop.scoresFor. resetState changes it to numbers[0] when
     * ClientInfo.region matches one of the first two entries of regions.
     */
    private static byte mode;
    /**
     * One monitor for all four latch pairs. Because notifyAll wakes every waiter, each await loop
     * rechecks its own flag and goes back to waiting if that flag is still set.
     */
    private static final Object lock;
    /**
     * The waiting flags are volatile so the release methods can read them without the lock and
     * skip locking when nobody waits.
     */
    private static volatile boolean storeWaiting;
    private static volatile boolean useWaiting;
    private static volatile boolean menuWaiting;
    private static volatile boolean listWaiting;
    /**
     * Score last read from GameLoop.scoresFor(mode) at index numbers[4]. resetState treats the
     * initial numbers[3] value as the sign that no baseline has been taken yet.
     */
    private static int lastScore;
    /**
     * Shown by toString and reset whenever the score differs from lastScore. The town menu paths
     * increment it.
     */
    private static int stepCount;
    /**
     * Incremented only when a finishing round moves on to the next one, and reset together with
     * stepCount.
     */
    private static int roundCount;
    /**
     * Built by splitting regionSource on ';'. resetState compares ClientInfo.region with the
     * entries at numbers[1] and numbers[0].
     */
    private static String[] regions;

    /**
     * Per-instance result of Actor.findStage. Its mapId becomes Config.advAE, the map onTick
     * travels toward.
     */
    private Stage stage;

    private static String limitReachedMessage;
    private static String buyingMessage;
    private static String menuFailedMessage;
    private static String kindSeparator;
    private static String tooExpensiveLog;
    private static String tooExpensiveMessage;
    private static String activeMessage;
    private static String indexSeparator;
    private static String routeFoundMessage;
    private static String routeFailedMessage;
    private static String placeFoundMessage;
    private static String placeFailedMessage;
    private static String levelSeparator;
    private static String noStageMessage;
    private static String stopMessage;
    private static String noTextMessage;
    private static String phase2StepMessage;
    private static String phase3StepMessage;
    private static String phase0Message;
    private static String phase0StepMessage;
    private static String releaseMessage;
    private static String releaseSeparator;
    private static String storeMessage;
    private static String noSpaceMessage;
    private static String nextRoundMessage;
    private static String statusPrefix;
    private static String phase1Text;
    private static String phase2Text;
    private static String phase3Text;
    private static String phase4Text;
    private static String phase5Text;
    private static String regionSource;
    private static String otherRegions1;
    private static String otherRegions2;
    private static String otherRegions3;
    private static String otherRegions4;
    private static String otherRegions5;
    private static String otherRegions6;
    private static String otherRegions7;
    private static String otherRegions8;
    private static String otherRegions9;
    private static String otherRegions10;
    private static String otherRegions11;
    private static String numberPoolData;

    static {
        // initStrings must run first because initNumbers reads numberPoolData, and every later
        // line of this block reads numbers.
        initStrings();
        initNumbers();
        // These assignments mirror resetState, so the fields have values before onEnter runs; the
        // flags take the boolean form of numbers[1].
        phase = numbers[2];
        pendingPlace = null;
        pendingRoute = null;
        lastTarget = null;
        finishing = numbers[1] != 0;
        halted = numbers[1] != 0;
        mode = (byte) numbers[1];
        lock = new Object();
        storeWaiting = numbers[1] != 0;
        useWaiting = numbers[1] != 0;
        menuWaiting = numbers[1] != 0;
        listWaiting = numbers[1] != 0;
        lastScore = numbers[3];
        String separator = ";";
        // Only the split of regionSource is kept. The other eleven results are discarded.
        regions = GameLoop.split(regionSource, separator);
        GameLoop.split(otherRegions1, separator);
        GameLoop.split(otherRegions2, separator);
        GameLoop.split(otherRegions3, separator);
        GameLoop.split(otherRegions4, separator);
        GameLoop.split(otherRegions5, separator);
        GameLoop.split(otherRegions6, separator);
        GameLoop.split(otherRegions7, separator);
        GameLoop.split(otherRegions8, separator);
        GameLoop.split(otherRegions9, separator);
        GameLoop.split(otherRegions10, separator);
        GameLoop.split(otherRegions11, separator);
    }

    /**
     * Clears listWaiting under the lock and wakes waiters, which lets awaitList's loop exit before
     * its deadline. When no wait is active, nothing is locked.
     */
    public static void releaseList() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (listWaiting) {
            synchronized (lock) {
                listWaiting = numbers[1] != 0;
                lock.notifyAll();
            }
        }
    }

    /**
     * Packs every four chars of numberPoolData into one int, big-endian by char. For example, the
     * chars 0,0,1,2 give (1<<8)|2 = 258. When the length is not a multiple of four, the trailing
     * chars are dropped: a length of 10 yields 2 ints.
     */
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String source = numberPoolData;
        int count = source.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
                    | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    // 解码字符串表项，校验和不符时返回空串
    private static String decodeString(byte[] src) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int len = src.length - 2;
        byte[] result = new byte[len];
        byte[] keyTable = {};
        for (int i = 0; i < len; i++) {
            int key1 = (i * 0x0000000d) & 0xff;
            int key2 = keyTable[((i * 0x00000007) + 0x00000003) & 0x0f] & 0xff;
            int b = (src[i] & 0xff) ^ key1 ^ key2;
            int key3 = keyTable[i & 0x0f] & 0xff;
            result[i] = (byte) ((b - key3) & 0xff);
        }
        // Rolling hash over the decoded bytes, times 31 modulo 65536. For decoded bytes 1,2 it
        // gives 1, then 1*31+2 = 33, which must equal the stored pair.
        int computedChecksum = 0x00000000;
        for (int i = 0; i < len; i++) {
            computedChecksum = (computedChecksum * 0x0000001f + (result[i] & 0xff)) & 0xffff;
        }
        int storedChecksum = ((src[len] & 0xff) << 8) | (src[len + 1] & 0xff);
        if (computedChecksum != storedChecksum) return "";
        try {
            // Bytes that pass the checksum are read as UTF-8; any exception from that call also
            // returns an empty string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 等待回调通知，最多 5 秒
    public static boolean awaitList() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            listWaiting = numbers[0] != 0;
            try {
                for (long left = 5000L; listWaiting && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
                    lock.wait(left);
                }
            } catch (InterruptedException e) {}
        }
        // A cleared flag means releaseList ran within the window and gives the numbers[0]-based
        // result; a timeout gives the numbers[1]-based one.
        if (!listWaiting) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String text = statusPrefix + roundCount + "/" + stepCount;
        if (phase > 0 && phase <= numbers[4]) {
            switch (phase) {
                case 1:
                    text = text + phase1Text;
                    break;
                case 2:
                    text = text + phase2Text;
                    break;
                case 3:
                    text = text + phase3Text;
                    break;
                case 4:
                    text = text + phase4Text;
                    break;
                case 5:
                    text = text + phase5Text;
                    break;
                default:
                    break;
            }
            text = text + numbers[1] + "/0";
        }
        return text;
    }

    /**
     * Tries three ways to reach target in order: log the active frame, select a matching cell, or
     * use and then select an owned matching item. If neither a cell nor an item matches, it falls
     * through to tryFallback. Success paths return the numbers[1]-based value and failures the
     * numbers[0]-based one; onTick sets halted and retreating when the result is true.
     */
    private boolean tryMoveToTarget() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The lookup only records and logs the active frame; it does not stop the search that
        // follows.
        if ((lastTarget = Actor.getInstance().activeFrames[target.kind]) != null) {
            System.out.println(activeMessage + lastTarget.index + indexSeparator + lastTarget.type.label);
        }
        if ((pendingRoute = Actor.findCellById(target.code)) != null) {
            System.out.println(routeFoundMessage + pendingRoute.index + indexSeparator + pendingRoute.type.label);
            Network.get().sendSelect(pendingRoute.index);
            // After a successful select, pendingRoute is kept so a later halted or finishing tick
            // can release lastTarget.
            if (WaitGate.waitTwoSeconds()) {
                return numbers[1] != 0;
            }
            pendingRoute = null;
            System.out.println(routeFailedMessage + target.label);
            return numbers[0] != 0;
        }
        if ((pendingPlace = Actor.findItemByType(target.code)) != null) {
            System.out.println(placeFoundMessage + pendingPlace.index + indexSeparator + pendingPlace.type.label);
            // Using an item needs a free slot. Without one, the attempt fails and pendingPlace is
            // cleared.
            if (Actor.countEmptySlots() > 0) {
                World.selectMenu(numbers[4], numbers[1], numbers[1]);
                // The menu is selected a second time only when awaitMenu reports that its callback
                // arrived. The list wait that follows runs either way.
                if (awaitMenu()) {
                    World.selectMenu(numbers[4], numbers[1], numbers[1]);
                }
                if (awaitList()) {
                    Network.get().sendUse(pendingPlace.index);
                    if (awaitUse()) {
                        Network.get().sendSelect(pendingPlace.index);
                        if (WaitGate.waitTwoSeconds()) {
                            // The pause and screen refresh give the next tick updated frame data
                            // before it checks activeFrames again.
                            sleep(1000L);
                            World.getScreen().refresh();
                            return numbers[1] != 0;
                        }
                    }
                }
            }
            pendingPlace = null;
            System.out.println(placeFailedMessage + target.label);
            return numbers[0] != 0;
        }
        // No cell or item matched target.code, so tryFallback tries to buy one.
        return tryFallback();
    }

    @Override
    protected final void onTick() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // While paused, the bot only leaves: with one flag in a town or safe zone, with the other
        // when Actor.blocked is set. Otherwise the tick does nothing.
        if (BotState.isPaused()) {
            if (GameState3.isTown(GameState3.currentMap) || GameState3.isSafeZone(GameState3.currentMap)) {
                BotState.leave(numbers[1] != 0);
                return;
            }
            if (Actor.blocked) {
                BotState.leave(numbers[0] != 0);
                return;
            }
        } else {
            int currentScore;
            // A score change for the current mode restarts both counters and takes the new score
            // as the baseline.
            if ((currentScore = GameLoop.scoresFor((int) mode).get(numbers[4])) != lastScore) {
                stepCount = numbers[1];
                roundCount = numbers[1];
                lastScore = currentScore;
            }
            // Active branch: phase positive and neither finishing nor halted. All other cases go
            // to the town/return branch below.
            if (phase > 0 && !finishing && !halted) {
                if (phase < numbers[10]) {
                    // The target is already active with the matching type code, so the tick moves
                    // toward the stage instead of looking for the target.
                    if (Actor.getInstance().activeFrames[target.kind] != null
                            && Actor.getInstance().activeFrames[target.kind].type.code == target.code) {
                        // An unset stage map (advAE <= 0) is resolved by travelling, waiting for
                        // readiness and calling findStage; its mapId is then stored in
                        // Config.advAE.
                        if (Config.advAE <= 0) {
                            if (stage == null) {
                                Adventure.startTravel(numbers[16], World.currentPosition, numbers[1]);
                                WaitGate.waitReady();
                                stage = Actor.findStage(numbers[1]);
                            }
                            if (stage != null) {
                                retreating = numbers[0] != 0;
                                Config.advAE = stage.mapId;
                                singleLine = GameState3.isSingleLine(Config.advAE);
                            }
                        }
                        // Still unresolved after that attempt: the bot shows a message and halts
                        // instead of travelling to map 0.
                        if (Config.advAE <= 0) {
                            World.showMessage(noStageMessage);
                            halted = numbers[0] != 0;
                            return;
                        }
                        // On the stage map, the bot switches to the configured line if one is set
                        // and the map is not single-line, marks finishing, and then aborts if
                        // blocked or travels to Config.advAC.
                        if (GameState3.currentMap == Config.advAE) {
                            if (Config.advAF >= 0 && !singleLine && super.line != GameState3.defaultMap) {
                                BotState.switchLine(Config.advAF);
                                super.line = Config.advAF;
                            }
                            finishing = numbers[0] != 0;
                            if (Actor.blocked) {
                                BotState.abort();
                                return;
                            }
                            travelTo(Config.advAC, numbers[2], numbers[3], numbers[3]);
                            return;
                        }
                        // Before heading to the stage, the bot visits the home map once per cycle
                        // when it is a town or safe zone, and sets retreating after the move wait
                        // succeeds.
                        if (!retreating && Config.homeMap > 0
                                && (GameState3.isSafeZone(Config.homeMap) || GameState3.isTown(Config.homeMap))) {
                            if (GameState3.currentMap != Config.homeMap) {
                                travelTo(Config.homeMap, numbers[2], numbers[3], numbers[3]);
                            }
                            World.selectMenu(numbers[4], numbers[0], numbers[1]);
                            if (WaitGate.waitMove()) {
                                retreating = numbers[0] != 0;
                                BotState.sleep(1000L);
                            }
                        }
                        travelTo(Config.advAE, Config.advAF, numbers[3], numbers[3]);
                        return;
                    }
                    // Target not active yet: a successful move attempt halts the active branch so
                    // the next tick runs the release/store path.
                    if (tryMoveToTarget()) {
                        halted = numbers[0] != 0;
                        retreating = numbers[0] != 0;
                        return;
                    }
                } else {
                    // In this phase, stopMode can halt with a message and a negative retryOption
                    // sends phase back to numbers[1]. Otherwise a capture is tried only when
                    // findSlot returns a negative value.
                    if (phase == numbers[10]) {
                        if (Config.stopMode == numbers[0]) {
                            World.showMessage(stopMessage + target.label);
                            halted = numbers[0] != 0;
                            return;
                        }
                        if (Config.retryOption < 0) {
                            phase = numbers[1];
                            return;
                        }
                        if (findSlot(target.code) < 0 && tryCapture()) {
                            halted = numbers[0] != 0;
                            retreating = numbers[0] != 0;
                            return;
                        }
                        return;
                    }
                    if (phase == numbers[4]) {
                        // This phase needs Config.advAB text; without it, the bot shows a message
                        // and halts. Otherwise it moves to the target only when the target is not
                        // already active.
                        if (Config.advAB == null || Config.advAB.length() == 0) {
                            World.showMessage(noTextMessage);
                            halted = numbers[0] != 0;
                            return;
                        }
                        if ((Actor.getInstance().activeFrames[target.kind] == null
                                || Actor.getInstance().activeFrames[target.kind].type.code != target.code)
                                && tryMoveToTarget()) {
                            halted = numbers[0] != 0;
                            return;
                        }
                    }
                }
            } else {
                // Away from town: maps numbers[18] and numbers[19] abort after a pause, map
                // numbers[17] waits, and any other map travels back to Config.advAC.
                if (!GameState3.isTown(GameState3.currentMap)) {
                    if (GameState3.currentMap != numbers[17]) {
                        if (GameState3.currentMap == numbers[18] || GameState3.currentMap == numbers[19]) {
                            BotState.sleep(1000L);
                            BotState.abort();
                            return;
                        }
                        travelTo(Config.advAC, numbers[2], numbers[3], numbers[3]);
                    }
                    return;
                }
                // In town, the home-map menu step runs once per cycle, as in the active branch.
                if (!retreating && Config.homeMap > 0
                        && (GameState3.isSafeZone(Config.homeMap) || GameState3.isTown(Config.homeMap))) {
                    World.selectMenu(numbers[4], numbers[0], numbers[1]);
                    if (WaitGate.waitMove()) {
                        retreating = numbers[0] != 0;
                        BotState.sleep(1000L);
                    }
                }
                // Phases numbers[2], numbers[3] and 0 each show a step message, issue a menu
                // action and wait up to ten seconds. Only phase 0 also resets the menu, sends a
                // close and counts a step.
                if (phase == numbers[2]) {
                    World.showMessage(phase2StepMessage + (stepCount + numbers[0]));
                    World.selectMenu(numbers[13], numbers[0], numbers[15]);
                    WaitGate.waitTenSeconds();
                    return;
                }
                if (phase == numbers[3]) {
                    World.showMessage(phase3StepMessage + (stepCount + numbers[0]));
                    World.selectMenu(numbers[13], numbers[0], numbers[1]);
                    WaitGate.waitTenSeconds();
                    return;
                }
                if (phase == 0) {
                    System.out.println(phase0Message);
                    World.showMessage(phase0StepMessage + (stepCount + numbers[0]));
                    World.resetMenu(numbers[13]);
                    Network.get().sendClose(numbers[9]);
                    WaitGate.waitTenSeconds();
                    stepCount += numbers[0];
                    return;
                }
                // Releases the last move before ending or repeating a round; this needs halted or
                // finishing to be set.
                if (halted || finishing) {
                    if (pendingPlace != null) {
                        // With an active frame recorded, the bot selects it, opens storage if
                        // nothing is carried, and stores the slot at that frame's index. Without
                        // one, it stores pendingPlace directly.
                        if (lastTarget != null) {
                            System.out.println(releaseMessage + lastTarget.type.label + releaseSeparator + lastTarget.index);
                            int index = lastTarget.index;
                            Network.get().sendSelect(index);
                            if (WaitGate.waitTwoSeconds()) {
                                if (Actor.getInstance().carried == null) {
                                    Network.get().sendOpen(numbers[10]);
                                    WaitGate.waitSeven();
                                }
                                // Storing needs a free storage slot and the same menu/list
                                // handshake as using an item. awaitStore's result is ignored, and
                                // the screen refresh follows either way.
                                if (Actor.countStorageSlots() > 0) {
                                    System.out.println(storeMessage + Actor.getInstance().slots[index].type.label);
                                    World.selectMenu(numbers[4], numbers[1], numbers[1]);
                                    if (awaitMenu()) {
                                        World.selectMenu(numbers[4], numbers[1], numbers[1]);
                                    }
                                    if (awaitList()) {
                                        Network.get().sendStore(index);
                                        awaitStore();
                                        World.getScreen().refresh();
                                    }
                                }
                            }
                            lastTarget = null;
                        } else {
                            if (Actor.getInstance().carried == null) {
                                Network.get().sendOpen(numbers[10]);
                                WaitGate.waitSeven();
                            }
                            if (Actor.countStorageSlots() > 0) {
                                System.out.println(storeMessage + pendingPlace.type.label);
                                World.selectMenu(numbers[4], numbers[1], numbers[1]);
                                if (awaitMenu()) {
                                    World.selectMenu(numbers[4], numbers[1], numbers[1]);
                                }
                                if (awaitList()) {
                                    Network.get().sendStore(pendingPlace.index);
                                    awaitStore();
                                    World.getScreen().refresh();
                                }
                            }
                        }
                        pendingPlace = null;
                    } else if (pendingRoute != null) {
                        if (lastTarget != null) {
                            System.out.println(releaseMessage + lastTarget.type.label + releaseSeparator + lastTarget.index);
                            Network.get().sendSelect(lastTarget.index);
                            WaitGate.waitTwoSeconds();
                            lastTarget = null;
                        }
                        pendingRoute = null;
                    }
                    if (finishing) {
                        // In phase numbers[10], the screen is refreshed and the bot pauses before
                        // free slots are counted.
                        if (phase == numbers[10]) {
                            World.getScreen().refresh();
                            sleep(1500L);
                        }
                        // Without free slots, the round cannot repeat: the bot clears finishing,
                        // sets halted and shows a message.
                        if (Actor.countEmptySlots() <= 0) {
                            finishing = numbers[1] != 0;
                            halted = numbers[0] != 0;
                            World.showMessage(noSpaceMessage);
                            return;
                        }
                        // Starts the next round through the menu and counts both a step and a
                        // round.
                        World.showMessage(nextRoundMessage + (stepCount + numbers[0]));
                        World.selectMenu(numbers[13], numbers[0], numbers[0]);
                        WaitGate.waitTenSeconds();
                        stepCount += numbers[0];
                        roundCount += numbers[0];
                        return;
                    }
                    // 上一个状态不是本状态时，回到原处后恢复
                    if (previousState != null && !(previousState instanceof Battle)) {
                        // The bot waits, returns to the home map and uses its menu if configured,
                        // then resets the game loop instead of shutting subsystems down.
                        BotState.sleep(3000L);
                        if (Config.homeMap > 0
                                && (GameState3.isSafeZone(Config.homeMap) || GameState3.isTown(Config.homeMap))) {
                            if (GameState3.currentMap != Config.homeMap) {
                                travelTo(Config.homeMap, numbers[2], numbers[3], numbers[3]);
                            }
                            World.selectMenu(numbers[4], numbers[0], numbers[1]);
                            if (WaitGate.waitMove()) {
                                BotState.sleep(1000L);
                            }
                        }
                        GameLoop.reset();
                        return;
                    }
                    // Reached when halted and the previous state is absent or is also a Battle.
                    GameLoop.shutdownSubsystems();
                }
            }
        }
    }

    /**
     * Fills each message, phase text, region list and numberPoolData through decodeString. Any
     * entry whose checksum fails becomes an empty string.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        limitReachedMessage = decodeString(new byte[]{});
        buyingMessage = decodeString(new byte[]{});
        menuFailedMessage = decodeString(new byte[]{});
        kindSeparator = decodeString(new byte[]{});
        tooExpensiveLog = decodeString(new byte[]{});
        tooExpensiveMessage = decodeString(new byte[]{});
        activeMessage = decodeString(new byte[]{});
        indexSeparator = decodeString(new byte[]{});
        routeFoundMessage = decodeString(new byte[]{});
        routeFailedMessage = decodeString(new byte[]{});
        placeFoundMessage = decodeString(new byte[]{});
        placeFailedMessage = decodeString(new byte[]{});
        levelSeparator = decodeString(new byte[]{});
        noStageMessage = decodeString(new byte[]{});
        stopMessage = decodeString(new byte[]{});
        noTextMessage = decodeString(new byte[]{});
        phase2StepMessage = decodeString(new byte[]{});
        phase3StepMessage = decodeString(new byte[]{});
        phase0Message = decodeString(new byte[]{});
        phase0StepMessage = decodeString(new byte[]{});
        releaseMessage = decodeString(new byte[]{});
        releaseSeparator = decodeString(new byte[]{});
        storeMessage = decodeString(new byte[]{});
        noSpaceMessage = decodeString(new byte[]{});
        nextRoundMessage = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        phase1Text = decodeString(new byte[]{24, 0, -4, -40, -34, -94, -33, -124, -80, -35, -91, -101, -114, -54,
                -79, -7, -68, 29, -86, 124, 31, -54, -77, -12, -31, -9, -60, -10, 34});
        phase2Text = decodeString(new byte[]{24, 0, -4, -40, -34, -94, -33, -124, -80, -35, -88, -105, 99, 3, -8,
                56, -70, 29, 38, -20, -63, 89});
        phase3Text = decodeString(new byte[]{24, 0, -4, -40, -34, -94, -33, -124, -80, -35, -88, -108, -16, -12,
                127, -7, -76, 121, -107, -66, -122, 75, 14, 35, 97});
        phase4Text = decodeString(new byte[]{24, 0, -4, 78, 17, -125, -116, -97, 72, -98, 85, 70, -84, 59, -62,
                -7, -99, 0});
        phase5Text = decodeString(new byte[]{24, 0, -4, 80, 17, -111, -105, 86, -20, -84, 123, 108, 104, 117, -8,
                -69, 68});
        regionSource = decodeString(new byte[]{});
        otherRegions1 = decodeString(new byte[]{});
        otherRegions2 = decodeString(new byte[]{37, 21, -33, -37, 1, -3, -118, -98, 11, 70, -69, -20, 99, 3, 57,
                67, 117, 23, 12, -72, -122, -14, -128, -11, 53, -19, 49, 60, -2, -38, -122, -87, -52, 116, -121,
                -103, -72, 0});
        otherRegions3 = decodeString(new byte[]{});
        otherRegions4 = decodeString(new byte[]{});
        otherRegions5 = decodeString(new byte[]{});
        otherRegions6 = decodeString(new byte[]{});
        otherRegions7 = decodeString(new byte[]{});
        otherRegions8 = decodeString(new byte[]{});
        otherRegions9 = decodeString(new byte[]{});
        otherRegions10 = decodeString(new byte[]{});
        otherRegions11 = decodeString(new byte[]{});
        numberPoolData = decodeString(new byte[]{});
    }

    /**
     * Returns the first slot from index numbers[1] onward whose type code matches and whose level
     * is non-positive or within Config.levelLimit. For example, with limit 10, a level 12 match is
     * skipped and a level 0 match is taken. With no match, it returns numbers[3].
     */
    private static int findSlot(short code) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        for (int index = numbers[1]; index < Actor.getInstance().slots.length; index++) {
            if (Actor.getInstance().slots[index] != null && Actor.getInstance().slots[index].type.code == code
                    && (Actor.getInstance().slots[index].level <= 0
                    || Actor.getInstance().slots[index].level <= Config.levelLimit)) {
                return index;
            }
        }
        return numbers[3];
    }

    /**
     * Clears useWaiting under the lock and wakes waiters so awaitUse can return early; it does
     * nothing when no wait is active.
     */
    public static void releaseUse() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (useWaiting) {
            synchronized (lock) {
                useWaiting = numbers[1] != 0;
                lock.notifyAll();
            }
        }
    }

    // 等待存放回调，最多 2 秒
    public static void awaitStore() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            storeWaiting = numbers[0] != 0;
            try {
                for (long left = 2000L; storeWaiting && left > 0L; left = 2000L - (System.currentTimeMillis() - start)) {
                    lock.wait(left);
                }
            } catch (InterruptedException e) {}
        }
    }

    @Override
    public final void onEnter() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        super.onEnter();
        resetState();
    }

    /**
     * Restores the phase, pending units and flags, and wakes any menu, list or use waiter left
     * from before so it exits. It then resolves the stage or the single-line setting, the score
     * mode and the counter baseline.
     */
    private void resetState() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        phase = numbers[2];
        lastTarget = null;
        pendingPlace = null;
        pendingRoute = null;
        finishing = numbers[1] != 0;
        halted = numbers[1] != 0;
        retreating = numbers[1] != 0;
        releaseMenu();
        releaseList();
        releaseUse();
        // Without a configured stage map, the stage is looked up now for onTick to use; with one,
        // only its single-line status is recomputed.
        if (Config.advAE <= 0) {
            stage = Actor.findStage(numbers[1]);
        } else {
            singleLine = GameState3.isSingleLine(Config.advAE);
        }
        // Needs regions to hold entries at numbers[1] and numbers[0]. A match switches the score
        // mode before the baseline below is read.
        if (ClientInfo.region.equals(regions[numbers[1]]) || ClientInfo.region.equals(regions[numbers[0]])) {
            mode = (byte) numbers[0];
        }
        // The first entry after loading takes a baseline and zeroes the counters. Later entries
        // zero them only if the score changed in the meantime.
        if (lastScore == numbers[3]) {
            stepCount = numbers[1];
            roundCount = numbers[1];
            lastScore = GameLoop.scoresFor((int) mode).get(numbers[4]);
            return;
        }
        int currentScore;
        if ((currentScore = GameLoop.scoresFor((int) mode).get(numbers[4])) != lastScore) {
            stepCount = numbers[1];
            roundCount = numbers[1];
            lastScore = currentScore;
        }
    }

    /**
     * Five-second deadline wait on menuWaiting, like awaitList. It returns the numbers[0]-based
     * value when releaseMenu cleared the flag in time and the numbers[1]-based value after a
     * timeout.
     */
    public static boolean awaitMenu() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            menuWaiting = numbers[0] != 0;
            try {
                for (long left = 5000L; menuWaiting && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
                    lock.wait(left);
                }
            } catch (InterruptedException e) {}
        }
        if (!menuWaiting) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Clears menuWaiting under the lock and wakes waiters, which ends awaitMenu's loop.
     */
    public static void releaseMenu() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (menuWaiting) {
            synchronized (lock) {
                menuWaiting = numbers[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void onIdle() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
    }

    /**
     * Five-second deadline wait on useWaiting, released by releaseUse. The result tells whether
     * the use callback arrived in time.
     */
    private static boolean awaitUse() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            useWaiting = numbers[0] != 0;
            try {
                for (long left = 5000L; useWaiting && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
                    lock.wait(left);
                }
            } catch (InterruptedException e) {}
        }
        if (!useWaiting) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Clears storeWaiting under the lock and wakes waiters so awaitStore can stop waiting early.
     */
    public static void releaseStore() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (storeWaiting) {
            synchronized (lock) {
                storeWaiting = numbers[1] != 0;
                lock.notifyAll();
            }
        }
    }

    /**
     * Uses an owned item of target's type, as the place path of tryMoveToTarget does, but it
     * rejects items above Config.levelLimit (falling back to buying), logs the level, and skips
     * the select after use.
     */
    private boolean tryCapture() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if ((pendingPlace = Actor.findItemByType(target.code)) != null) {
            if (pendingPlace.level > 0 && pendingPlace.level > Config.levelLimit) {
                pendingPlace = null;
                return tryFallback();
            }
            System.out.println(placeFoundMessage + pendingPlace.index + indexSeparator + pendingPlace.type.label
                    + levelSeparator + pendingPlace.level);
            if (Actor.countEmptySlots() > 0) {
                World.selectMenu(numbers[4], numbers[1], numbers[1]);
                if (awaitMenu()) {
                    World.selectMenu(numbers[4], numbers[1], numbers[1]);
                }
                if (awaitList()) {
                    Network.get().sendUse(pendingPlace.index);
                    if (awaitUse()) {
                        sleep(1000L);
                        World.getScreen().refresh();
                        return numbers[1] != 0;
                    }
                }
            }
            pendingPlace = null;
            System.out.println(placeFailedMessage + target.label);
            return numbers[0] != 0;
        }
        return tryFallback();
    }

    /**
     * Buys target from a town shelf when the purchase limit allows. Outside town, it travels to
     * Config.advAC and reports success so a later tick retries in town.
     */
    private boolean tryFallback() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int limit;
        // Each Config.limitMode picks a limit from the number table, and unlisted modes use
        // numbers[6].
        switch (Config.limitMode) {
            case 0:
                limit = numbers[3];
                break;
            case 1:
                limit = numbers[5];
                break;
            case 3:
                limit = numbers[7];
                break;
            case 4:
                limit = numbers[8];
                break;
            case 5:
                limit = numbers[1];
                break;
            default:
                limit = numbers[6];
                break;
        }
        // A negative limit always blocks buying, zero means unlimited, and a positive limit needs
        // target.count below it. With limit 5, count 3 buys and count 5 reaches the limit message.
        if (limit >= 0 && (limit <= 0 || target.count < limit)) {
            if (!GameState3.isTown(GameState3.currentMap)) {
                travelTo(Config.advAC, numbers[2], numbers[3], numbers[3]);
                return numbers[1] != 0;
            }
            System.out.println(buyingMessage + target.label);
            // Each target kind opens a different shop menu; a kind matching none of these opens
            // nothing, but the ten-second wait still runs.
            if (target.kind == numbers[0]) {
                World.selectMenu(numbers[1], numbers[1], numbers[1]);
            } else if (target.kind == numbers[9]) {
                World.selectMenu(numbers[0], numbers[1], numbers[10]);
            } else if (target.kind == numbers[11]) {
                World.selectMenu(numbers[0], numbers[1], numbers[12]);
            } else if (target.kind == numbers[10]) {
                World.selectMenu(numbers[0], numbers[1], numbers[13]);
            } else if (target.kind == numbers[13]) {
                World.selectMenu(numbers[0], numbers[1], numbers[0]);
            } else if (target.kind == 0) {
                World.selectMenu(numbers[0], numbers[1], numbers[1]);
            } else if (target.kind == numbers[14]) {
                World.selectMenu(numbers[13], numbers[1], numbers[12]);
            } else if (target.kind == numbers[15]) {
                World.selectMenu(numbers[13], numbers[1], numbers[13]);
            } else if (target.kind == numbers[4]) {
                World.selectMenu(numbers[13], numbers[1], numbers[0]);
            } else if (target.kind == numbers[12]) {
                World.selectMenu(numbers[13], numbers[1], numbers[1]);
            }
            if (!WaitGate.waitTenSeconds()) {
                System.out.println(menuFailedMessage + target.kind + kindSeparator + target.label);
                World.showMessage(menuFailedMessage + target.label);
                return numbers[0] != 0;
            }
            byte kind = target.kind;
            int facingGroup = Actor.getInstance().facingGroup;
            Unit[] candidates;
            // Shelves 0, 2, 4, 6 and 8 depend on the actor's facing group; the other kinds use one
            // shelf. Any other kind has no shelf and fails with the menu message.
            switch (kind) {
                case 0:
                    candidates = facingGroup == numbers[0] ? World.shelf0Primary : World.shelf0Secondary;
                    break;
                case 1:
                    candidates = World.shelf1;
                    break;
                case 2:
                    candidates = facingGroup == numbers[0] ? World.shelf2Primary : World.shelf2Secondary;
                    break;
                case 3:
                    candidates = World.shelf3;
                    break;
                case 4:
                    candidates = facingGroup == numbers[0] ? World.shelf4Primary : World.shelf4Secondary;
                    break;
                case 5:
                    candidates = World.shelf5;
                    break;
                case 6:
                    candidates = facingGroup == numbers[0] ? World.shelf6Primary : World.shelf6Secondary;
                    break;
                case 7:
                    candidates = World.shelf7;
                    break;
                case 8:
                    candidates = facingGroup == numbers[0] ? World.shelf8Primary : World.shelf8Secondary;
                    break;
                case 9:
                    candidates = World.shelf9;
                    break;
                default:
                    candidates = null;
                    break;
            }
            if (candidates == null) {
                System.out.println(menuFailedMessage + target.kind + kindSeparator + target.label);
                World.showMessage(menuFailedMessage + target.label);
                return numbers[0] != 0;
            }
            Unit targetUnit = null;
            // Linear search for the first shelf unit whose type code matches target.code.
            for (int i = numbers[1]; i < candidates.length; i++) {
                if (candidates[i].type.code == target.code) {
                    targetUnit = candidates[i];
                    break;
                }
            }
            if (targetUnit != null) {
                Network.get().sendInspect(targetUnit.group, targetUnit.index);
                // The price check happens only after the inspect wait succeeds. A unit costing
                // more than the actor's money fails with a message, and otherwise the bot buys
                // numbers[0] units.
                if (WaitGate.waitSeven() && targetUnit.cost > Actor.getInstance().money) {
                    System.out.println(tooExpensiveLog + targetUnit.type.label);
                    World.showMessage(tooExpensiveMessage + targetUnit.type.label);
                    return numbers[0] != 0;
                }
                Network.get().sendBuy(targetUnit.group, targetUnit.index, numbers[0]);
                WaitGate.waitEq();
            }
            // Reports success even when no shelf unit matched, so the caller halts and the release
            // path runs.
            return numbers[1] != 0;
        }
        World.showMessage(limitReachedMessage + target.label);
        System.out.println(limitReachedMessage + target.label);
        // With restartOnLimit set, the phase restarts from numbers[1] and reports success.
        // Otherwise the limit counts as a failure.
        if (Config.restartOnLimit != 0) {
            phase = numbers[1];
            retreating = numbers[0] != 0;
            return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }
}
