/*
 * Runs an automated battle loop as a Screen. Each runTick call reads shared game state (Unit,
 * MapView, Settings, World), chooses a branch by phase and the advancing and finished flags, and
 * issues actions through World.perform and MessengerHolder. tryAcquireTarget, tryNearEntry and
 * performAction look up a target for playerState and store what they find in static entry fields,
 * which a later tick consumes to drop, use or release items. The timed waits on the tick, wake,
 * retry and pause flags share one monitor and end early when the matching notify method clears the
 * flag. The static block builds the message strings and the configInts table that the rest of the
 * code indexes, and beginSession resets the per-session state.
 */
package app.bot;

/**
 * Bot screen that steps through its phases on each tick.
 */
public final class Battle extends Screen {

    // ── Static initialiser chain ────────────────────────────────────────────
    // Opaque guard; never differs from itself.
    private static int guardValue;

    // String constant holders
    private static String jumpMessage;
    private static String waitMessage;
    private static String dropMessage;
    private static String collectMessage;
    private static String startMessage;
    private static String distanceSuffix;
    private static String zoneListA;
    private static String zoneListB;
    private static String zoneListC;
    private static String zoneListD;
    private static String zoneListE;
    private static String zoneListF;
    private static String zoneListG;
    private static String zoneListH;
    private static String zoneListI;
    private static String zoneListJ;
    private static String zoneListK;
    private static String zoneListL;

    private static String movingMessage;
    private static String stuckMessage;
    private static String moveFailMessage;
    private static String noEntryMessage;
    private static String emptyTargetMessage;
    private static String invalidActionMessage;
    private static String stageMessage4;
    private static String stageMessage5;
    private static String statusPrefix;
    private static String stageMessage2;
    private static String stageMessage1;
    private static String stageMessage3;
    private static String reachableMessage;
    private static String lockedMessage;
    private static String dropSeparator;
    private static String noTargetMessage;
    private static String unknownMsgSuffix;
    private static String jumpEndMessage;
    private static String gatherMessage;
    private static String foundEntryMessage;
    private static String blockedMessage;
    private static String blockedTargetMessage;
    private static String entrySeparator;
    private static String nearbyMessage;
    /**
     * Every four characters of this string pack one entry of configInts, as unpacked in
     * initConfigInts.
     */
    private static String intTableSource;
    private static String fightMessage;

    /** Integer table decoded from intTableSource */
    private static int[] configInts;

    // ── Static fields ───────────────────────────────────────────────────────
    public static  MobInfo        playerState;

    // Sync objects
    private static volatile boolean tickWait;
    /**
     * Each wait method raises its own flag: tickWait by waitForTick, wakePending by waitForWake,
     * retryWait by waitForRetry and pausePending by pauseBriefly. notifyTick, notifyAdvance,
     * notifyRetry and notifyPause lower them again. They are volatile because the notify methods
     * test them before taking the monitor lock.
     */
    private static volatile boolean wakePending;
    private static volatile boolean retryWait;
    private static volatile boolean pausePending;
    /**
     * One lock and wait set serve all four flags, so a notifyAll from any notify method wakes
     * every waiter. A waiter whose own flag is still raised loops and waits for the time it has
     * left.
     */
    private static final Object monitor;

    // State
    public static int phase;
    /**
     * Set when the player stands on the schedule key Settings.advAE. The finished and advancing
     * branch of runTick then repeats jumps and counts cycles until Unit.countFreeSlots drops to
     * zero or below.
     */
    private static boolean advancing;
    /**
     * Set by the locked, stuck, empty-target and no-free-slots exits and whenever a helper returns
     * true. Together with advancing, it keeps the main state machine from running and routes ticks
     * to the handling of the cached entries.
     */
    private static boolean finished;
    /**
     * Acts as a latch for the fallback-node action: runTick runs that action only while paused is
     * false, and sets paused once the data-ready wait succeeds, among other places. resetState
     * clears it.
     */
    private static boolean paused;

    /**
     * Holds the last value read from GameEngine.calendar(teamIndex) at field configInts[4]. It
     * starts at configInts[3] so resetState can tell that no value has been read yet. A change in
     * the value resets stepCounter and cycleCounter.
     */
    private static int lastStatus;

    // Item cache
    public static Unit2 candidateEntry;
    /**
     * Filled by Unit.findSecondary in tryAcquireTarget. The finished and advancing branch of
     * runTick clears it after dropping primaryEntry, if one is cached.
     */
    private static Unit2 secondaryEntry;
    /**
     * Holds the occupant of playerState's active slot, captured by tryAcquireTarget. It is dropped
     * through MessengerHolder.select before a candidate or secondary entry is handled, then set to
     * null.
     */
    private static Unit2 primaryEntry;

    // Codes split from zoneListA
    private static String[] stageTypeMap;

    /**
     * Shown in toString and in the wait, collect, gather and jump messages. It grows in the
     * phase-0 branch and on each advancing jump, and returns to configInts[1] when the calendar
     * value changes.
     */
    private static int stepCounter;
    /**
     * Grows only on advancing jumps and is reset together with stepCounter.
     */
    private static int cycleCounter;
    /**
     * Passed to GameEngine.calendar. resetState switches it to configInts[0] when either of the
     * two checked stageTypeMap entries equals Config.ENABLE, and no code in this class sets it
     * back.
     */
    private static byte teamIndex;

    /**
     * Per-instance schedule record returned by Unit.findByKey. Its level is copied into
     * Settings.advAE, which becomes the key that runTick moves towards.
     */
    private Link activeSchedule;

    static {
        // initStrings must run first because initConfigInts unpacks intTableSource. The lines
        // after it read configInts, so reversing these two calls would leave configInts null when
        // it is indexed.
        initStrings();
        initConfigInts();
        // resetState applies these phase, entry and progress values again on every beginSession.
        phase = configInts[2];
        candidateEntry = null;
        secondaryEntry = null;
        primaryEntry = null;
        advancing = configInts[1] != 0;
        finished = configInts[1] != 0;
        teamIndex = (byte) configInts[1];
        monitor = new Object();
        pausePending = configInts[1] != 0;
        retryWait = configInts[1] != 0;
        tickWait = configInts[1] != 0;
        wakePending = configInts[1] != 0;
        // configInts[3] serves as the marker for "not yet read", which resetState tests.
        lastStatus = configInts[3];
        // The lists are separated by ';'. resetState reads stageTypeMap at indices configInts[1]
        // and configInts[0].
        String separator = ";";
        stageTypeMap = GameEngine.split(zoneListA, separator);
        GameEngine.split(zoneListB, separator);
        GameEngine.split(zoneListC, separator);
        GameEngine.split(zoneListD, separator);
        GameEngine.split(zoneListE, separator);
        GameEngine.split(zoneListF, separator);
        GameEngine.split(zoneListG, separator);
        GameEngine.split(zoneListH, separator);
        GameEngine.split(zoneListI, separator);
        GameEngine.split(zoneListJ, separator);
        GameEngine.split(zoneListK, separator);
        GameEngine.split(zoneListL, separator);
    }


    // ── Public API ──────────────────────────────────────────────────────────
    public static void notifyAdvance() {
        if (guardValue != guardValue) return;
        // Testing the volatile flag before locking skips the lock when nobody is waiting. For the
        // same reason, a notify issued before waitForWake raises wakePending has no effect, so the
        // waiter has to raise the flag first.
        if (wakePending) {
            synchronized (monitor) {
                wakePending = configInts[1] != 0;
                monitor.notifyAll();
            }
        }
    }

    public static void notifyRetry() {
        if (guardValue != guardValue) return;
        // Releases waitForRetry, which tryAcquireTarget and tryNearEntry block on after queueing a
        // candidate.
        if (retryWait) {
            synchronized (monitor) {
                retryWait = configInts[1] != 0;
                monitor.notifyAll();
            }
        }
    }

    public static void notifyPause() {
        if (guardValue != guardValue) return;
        // Lets pauseBriefly return before its 2000 ms limit.
        if (pausePending) {
            synchronized (monitor) {
                pausePending = configInts[1] != 0;
                monitor.notifyAll();
            }
        }
    }

    public static void notifyTick() {
        if (guardValue != guardValue) return;
        // Clears tickWait, so a waitForTick caller returns configInts[0] != 0. The item paths use
        // that result to decide whether to call World.perform a second time.
        if (tickWait) {
            synchronized (monitor) {
                tickWait = configInts[1] != 0;
                monitor.notifyAll();
            }
        }
    }

    public static void pauseBriefly() {
        if (guardValue != guardValue) return;
        // Waits up to 2000 ms for notifyPause. The remaining time is recomputed from start after
        // each wakeup, so wakeups meant for other flags do not extend the total. For example, if
        // notifyTick wakes it after 700 ms, it waits again for 1300 ms.
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            pausePending = configInts[0] != 0;
            // An interrupt ends the wait early; the exception is swallowed and the method simply
            // returns.
            try {
                for (long left = 2000L; pausePending && left > 0L; left = 2000L - (System.currentTimeMillis() - start)) {
                    monitor.wait(left);
                }
            } catch (InterruptedException ignored) {}
        }
    }

    public static boolean waitForTick() {
        if (guardValue != guardValue) return true;
        // Uses the same timed wait as pauseBriefly, but for 5000 ms on tickWait. It returns
        // configInts[0] != 0 if notifyTick came in time, and configInts[1] != 0 if time ran out or
        // an interrupt came while the flag was still raised.
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            tickWait = configInts[0] != 0;
            try {
                for (long left = 5000L; tickWait && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
                    monitor.wait(left);
                }
            } catch (InterruptedException ignored) {}
        }
        // The flag, not the loop exit, decides the result, because the loop also ends on timeout
        // or interrupt.
        if (!tickWait) {
            return configInts[0] != 0;
        }
        return configInts[1] != 0;
    }

    public static boolean waitForWake() {
        if (guardValue != guardValue) return true;
        // Same pattern on wakePending, released by notifyAdvance.
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            wakePending = configInts[0] != 0;
            try {
                for (long left = 5000L; wakePending && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
                    monitor.wait(left);
                }
            } catch (InterruptedException ignored) {}
        }
        if (!wakePending) {
            return configInts[0] != 0;
        }
        return configInts[1] != 0;
    }

    private static boolean waitForRetry() {
        if (guardValue != guardValue) return true;
        // Same pattern on retryWait, released by notifyRetry; only the two item helpers call it.
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            retryWait = configInts[0] != 0;
            try {
                for (long left = 5000L; retryWait && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
                    monitor.wait(left);
                }
            } catch (InterruptedException ignored) {}
        }
        if (!retryWait) {
            return configInts[0] != 0;
        }
        return configInts[1] != 0;
    }

    public static void idleHook() {
        if (guardValue != guardValue) return;
    }

    @Override
    public final String toString() {
        if (guardValue != guardValue) return null;
        // For cycleCounter 3 and stepCounter 12 this gives statusPrefix followed by "3/12".
        String status = statusPrefix + cycleCounter + "/" + stepCounter;
        // Phase text is added only for phases 1 to configInts[4]. A phase in that range without a
        // case label adds no text but still gets the configInts[1] + "/0" tail.
        if (phase > 0 && phase <= configInts[4]) {
            switch (phase) {
                case 1:
                    status = status + stageMessage1;
                    break;
                case 2:
                    status = status + stageMessage2;
                    break;
                case 3:
                    status = status + stageMessage3;
                    break;
                case 4:
                    status = status + stageMessage4;
                    break;
                case 5:
                    status = status + stageMessage5;
                    break;
                default:
                    break;
            }
            status = status + configInts[1] + "/0";
        }
        return status;
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public final void beginSession() {
        if (guardValue != guardValue) return;
        super.beginSession();
        // Each new session starts from the initial phase with empty entry caches.
        resetState();
    }

    private void resetState() {
        if (guardValue != guardValue) return;
        phase = configInts[2];
        primaryEntry = null;
        candidateEntry = null;
        secondaryEntry = null;
        advancing = configInts[1] != 0;
        finished = configInts[1] != 0;
        paused = configInts[1] != 0;
        // Clears any tick, wake and retry flags left raised, which wakes threads still blocked on
        // them; pausePending is not touched here.
        notifyTick();
        notifyAdvance();
        notifyRetry();
        // With no schedule key in Settings.advAE, the schedule is looked up again; otherwise only
        // keepSlot is recomputed for the existing key.
        if (Settings.advAE <= 0) {
            activeSchedule = Unit.findByKey(configInts[1]);
        } else {
            keepSlot = MapView.keepsSlot(Settings.advAE);
        }
        // teamIndex feeds GameEngine.calendar below, so it has to be chosen before the calendar
        // value is read.
        if (Config.ENABLE.equals(stageTypeMap[configInts[1]]) || Config.ENABLE.equals(stageTypeMap[configInts[0]])) {
            teamIndex = (byte) configInts[0];
        }
        // On the first session, lastStatus still holds its initial marker, so the counters are set
        // to configInts[1] and the current calendar value is stored. On later sessions the
        // counters are reset only if the value has changed, so restarting while it is unchanged
        // keeps the counts.
        if (lastStatus == configInts[3]) {
            stepCounter = configInts[1];
            cycleCounter = configInts[1];
            lastStatus = GameEngine.calendar((int) teamIndex).get(configInts[4]);
        } else {
            int status = GameEngine.calendar((int) teamIndex).get(configInts[4]);
            if (status != lastStatus) {
                stepCounter = configInts[1];
                cycleCounter = configInts[1];
                lastStatus = status;
            }
        }
    }

    // ── Per-frame update ─────────────────────────────────────────────────────

    @Override
    protected final void runTick() {
        if (guardValue != guardValue) return;

        // An idle screen only decides whether to stay idle; no phase work happens in this branch.
        if (Screen.isIdle()) {
            // Standing on a special or blocked map key calls setIdle with configInts[1] != 0 and
            // ends the tick.
            if (MapView.isSpecialKey2(MapView.currentKey) || MapView.isBlockedCode(MapView.currentKey)) {
                Screen.setIdle(configInts[1] != 0);
                return;
            }
            if (Unit.googleMode) {
                Screen.setIdle(configInts[0] != 0);
                return;
            }
        } else {
            // Repeats the calendar check from resetState on every active tick, so the counters
            // also reset mid-session when the value changes.
            int status = GameEngine.calendar((int) teamIndex).get(configInts[4]);
            if (status != lastStatus) {
                stepCounter = configInts[1];
                cycleCounter = configInts[1];
                lastStatus = status;
            }

            // Main state machine
            if (phase > 0 && !advancing && !finished) {
                // Phases below configInts[10] acquire and reach the target. Phase configInts[10]
                // searches for an affordable entry. Phase configInts[4] needs target text in
                // Settings.advAB.
                if (phase < configInts[10]) {
                    // Target already occupies its slot
                    if (Unit.getInstance().activeSlots[playerState.slot] != null
                            && Unit.getInstance().activeSlots[playerState.slot].info.id == playerState.id) {
                        // Without a schedule key, the bot first locks onto the target and waits
                        // for readiness so that findByKey can return a schedule. The schedule's
                        // level then becomes the key to travel to.
                        if (Settings.advAE <= 0) {
                            if (activeSchedule == null) {
                                Targeting.lockOnTarget(configInts[16], World.viewMode, configInts[1]);
                                SignalGate.waitForReady();
                                activeSchedule = Unit.findByKey(configInts[1]);
                            }
                            if (activeSchedule != null) {
                                paused = configInts[0] != 0;
                                Settings.advAE = activeSchedule.level;
                                keepSlot = MapView.keepsSlot(Settings.advAE);
                            }
                        }
                        // If there is still no key after the lookup, the run is reported and
                        // ended.
                        if (Settings.advAE <= 0) {
                            World.showMessage(lockedMessage);
                            finished = configInts[0] != 0;
                            return;
                        }
                        // On arrival at the key, the bot retargets to advAF if advAF is
                        // non-negative, keepSlot is false and currentHit differs from
                        // MapView.hits. It then switches to advancing and either stops or heads
                        // back to advAC.
                        if (MapView.currentKey == Settings.advAE) {
                            if (Settings.advAF >= 0 && !keepSlot && currentHit != MapView.hits) {
                                Screen.setTarget(Settings.advAF);
                                currentHit = Settings.advAF;
                            }
                            advancing = configInts[0] != 0;
                            if (Unit.googleMode) {
                                Screen.stop();
                            } else {
                                moveTo(Settings.advAC, configInts[2], configInts[3], configInts[3]);
                            }
                            return;
                        }
                        // On the way, the bot visits the fallback node if it is a blocked or
                        // special key and paused is still false. It performs the action there and
                        // latches paused once the data-ready wait succeeds.
                        if (!paused && Settings.fallbackNode > 0
                                && (MapView.isBlockedCode(Settings.fallbackNode)
                                || MapView.isSpecialKey2(Settings.fallbackNode))) {
                            if (MapView.currentKey != Settings.fallbackNode) {
                                moveTo(Settings.fallbackNode, configInts[2], configInts[3], configInts[3]);
                            }
                            World.perform(configInts[4], configInts[0], configInts[1]);
                            if (SignalGate.waitForDataReady()) {
                                paused = configInts[0] != 0;
                                Screen.sleep(1000L);
                            }
                        }
                        // Otherwise the bot keeps moving towards the key; moveTo is issued again
                        // on each tick that reaches this line until currentKey matches.
                        moveTo(Settings.advAE, Settings.advAF, configInts[3], configInts[3]);
                        return;
                    }

                    // Try to find the target item
                    if (tryAcquireTarget()) {
                        // When the helper returns true, acquisition ends; later ticks handle the
                        // cached entries in the finished branch.
                        finished = configInts[0] != 0;
                        paused = configInts[0] != 0;
                        return;
                    }
                } else if (phase == configInts[10]) {
                    // When Settings.failCount equals configInts[0], the run stops with the stuck
                    // message.
                    if (Settings.failCount == configInts[0]) {
                        World.showMessage(stuckMessage + playerState.label);
                        finished = configInts[0] != 0;
                        return;
                    }
                    // A negative retry count sends the machine back to phase configInts[1].
                    if (Settings.retryCount < 0) {
                        phase = configInts[1];
                        return;
                    }
                    // tryNearEntry looks up and queues an entry only when findEntryIndex returns a
                    // negative value.
                    if (findEntryIndex(playerState.id) < 0) {
                        if (tryNearEntry()) {
                            finished = configInts[0] != 0;
                            paused = configInts[0] != 0;
                            return;
                        }
                    }
                } else if (phase == configInts[4]) {
                    // A null target text and an empty one are both rejected before any lookup.
                    if (Settings.advAB == null || Settings.advAB.length() == 0) {
                        World.showMessage(emptyTargetMessage);
                        finished = configInts[0] != 0;
                        return;
                    }
                    // If not at target, try to acquire it
                    if (Unit.getInstance().activeSlots[playerState.slot] == null
                            || Unit.getInstance().activeSlots[playerState.slot].info.id != playerState.id) {
                        if (tryAcquireTarget()) {
                            finished = configInts[0] != 0;
                            return;
                        }
                    }
                }
            } else {
                // Idle phase, advancing or finished
                if (!MapView.isSpecialKey2(MapView.currentKey)) {
                    // Off a special key: unless already at key configInts[17], the bot waits and
                    // stops on keys configInts[18] or configInts[19], and otherwise heads to
                    // advAC. The tick ends either way.
                    if (MapView.currentKey != configInts[17]) {
                        if (MapView.currentKey == configInts[18] || MapView.currentKey == configInts[19]) {
                            Screen.sleep(1000L);
                            Screen.stop();
                            return;
                        }
                        moveTo(Settings.advAC, configInts[2], configInts[3], configInts[3]);
                    }
                    return;
                }
                // Runs the fallback action without the move that the acquiring branch makes; the
                // paused latch still applies.
                if (!paused && Settings.fallbackNode > 0
                        && (MapView.isBlockedCode(Settings.fallbackNode)
                        || MapView.isSpecialKey2(Settings.fallbackNode))) {
                    World.perform(configInts[4], configInts[0], configInts[1]);
                    if (SignalGate.waitForDataReady()) {
                        paused = configInts[0] != 0;
                        Screen.sleep(1000L);
                    }
                }
                // Phases configInts[2], configInts[3] and 0 each show a counter message, trigger
                // one action and block until the cancel signal; only phase 0 advances stepCounter.
                if (phase == configInts[2]) {
                    World.showMessage(waitMessage + (stepCounter + configInts[0]));
                    World.perform(configInts[13], configInts[0], configInts[15]);
                    SignalGate.waitForCancel();
                    return;
                }
                if (phase == configInts[3]) {
                    World.showMessage(collectMessage + (stepCounter + configInts[0]));
                    World.perform(configInts[13], configInts[0], configInts[1]);
                    SignalGate.waitForCancel();
                    return;
                }
                if (phase == 0) {
                    System.out.println(startMessage);
                    World.showMessage(gatherMessage + (stepCounter + configInts[0]));
                    World.markCell(configInts[13]);
                    MessengerHolder.instance().adjust(configInts[9]);
                    SignalGate.waitForCancel();
                    stepCounter += configInts[0];
                    return;
                }

                // Consumes what tryAcquireTarget or tryNearEntry cached. A candidate is used,
                // after the slot occupant is dropped if there is one. A secondary entry only
                // causes the occupant to be dropped. Both caches end up null.
                if (finished || advancing) {
                    if (candidateEntry != null) {
                        if (primaryEntry != null) {
                            System.out.println(dropMessage + primaryEntry.info.label + dropSeparator + primaryEntry.id);
                            // The id is copied because primaryEntry is cleared after this block,
                            // and Unit.items is indexed by that id.
                            int dropId = primaryEntry.id;
                            MessengerHolder.instance().select(dropId);
                            if (SignalGate.waitForFetch()) {
                                // Item slots are loaded on demand before free slots are counted.
                                if (Unit.getInstance().itemSlots == null) {
                                    MessengerHolder.instance().verify(configInts[10]);
                                    SignalGate.waitForLoad();
                                }
                                if (Unit.countFreeSlots2() > 0) {
                                    System.out.println(fightMessage + Unit.getInstance().items[dropId].info.label);
                                    World.perform(configInts[4], configInts[1], configInts[1]);
                                    // A notified tick repeats the perform call; only a notified
                                    // wake leads to the release.
                                    if (waitForTick()) {
                                        World.perform(configInts[4], configInts[1], configInts[1]);
                                    }
                                    if (waitForWake()) {
                                        MessengerHolder.instance().release(dropId);
                                        pauseBriefly();
                                        World.getClock().refresh();
                                    }
                                }
                            }
                            // The occupant is cleared even when the fetch failed, so the drop is
                            // tried only once.
                            primaryEntry = null;
                        } else {
                            if (Unit.getInstance().itemSlots == null) {
                                MessengerHolder.instance().verify(configInts[10]);
                                SignalGate.waitForLoad();
                            }
                            if (Unit.countFreeSlots2() > 0) {
                                System.out.println(fightMessage + candidateEntry.info.label);
                                World.perform(configInts[4], configInts[1], configInts[1]);
                                if (waitForTick()) {
                                    World.perform(configInts[4], configInts[1], configInts[1]);
                                }
                                if (waitForWake()) {
                                    MessengerHolder.instance().release(candidateEntry.id);
                                    pauseBriefly();
                                    World.getClock().refresh();
                                }
                            }
                        }
                        candidateEntry = null;
                    } else if (secondaryEntry != null) {
                        // A secondary entry leads only to the drop of the slot occupant, with no
                        // release.
                        if (primaryEntry != null) {
                            System.out.println(dropMessage + primaryEntry.info.label + dropSeparator + primaryEntry.id);
                            MessengerHolder.instance().select(primaryEntry.id);
                            SignalGate.waitForFetch();
                            primaryEntry = null;
                        }
                        secondaryEntry = null;
                    }

                    // Advance / navigate back
                    if (advancing) {
                        // After phase configInts[10], the clock is refreshed and the bot waits
                        // 1500 ms before jumping.
                        if (phase == configInts[10]) {
                            World.getClock().refresh();
                            sleep(1500L);
                        }
                        // When no free slots are left, the advancing loop stops and the run ends.
                        if (Unit.countFreeSlots() <= 0) {
                            advancing = configInts[1] != 0;
                            finished = configInts[0] != 0;
                            World.showMessage(jumpEndMessage);
                            return;
                        }
                        // Each jump adds configInts[0] to both counters, which toString reports as
                        // cycle/step.
                        World.showMessage(jumpMessage + (stepCounter + configInts[0]));
                        World.perform(configInts[13], configInts[0], configInts[0]);
                        SignalGate.waitForCancel();
                        stepCounter += configInts[0];
                        cycleCounter += configInts[0];
                        return;
                    }
                    // When a different screen is queued, the bot finishes at the fallback node,
                    // this time without the paused check, and then pops this screen.
                    if (nextScreen != null && !(nextScreen instanceof Battle)) {
                        Screen.sleep(3000L);
                        if (Settings.fallbackNode > 0
                                && (MapView.isBlockedCode(Settings.fallbackNode)
                                || MapView.isSpecialKey2(Settings.fallbackNode))) {
                            if (MapView.currentKey != Settings.fallbackNode) {
                                moveTo(Settings.fallbackNode, configInts[2], configInts[3], configInts[3]);
                            }
                            World.perform(configInts[4], configInts[0], configInts[1]);
                            if (SignalGate.waitForDataReady()) {
                                Screen.sleep(1000L);
                            }
                        }
                        GameEngine.popScreen();
                        return;
                    }
                    // Reached only when no other screen is queued.
                    GameEngine.reset();
                }
            }
        }
    }

    // ── Helper methods ──────────────────────────────────────────────────────

    private boolean tryAcquireTarget() {
        if (guardValue != guardValue) return false;

        // Check equipped slots
        primaryEntry = Unit.getInstance().activeSlots[playerState.slot];
        // primaryEntry keeps the slot occupant after this method returns, so the finished branch
        // can drop it later.
        if (primaryEntry != null) {
            System.out.println(nearbyMessage + primaryEntry.id + entrySeparator + primaryEntry.info.label);
        }

        // Secondary lookup
        secondaryEntry = Unit.findSecondary(playerState.id);
        // Secondary path: select the entry and wait for the fetch. Success returns configInts[1]
        // != 0; a failed fetch clears the cache and returns configInts[0] != 0. A true result
        // makes runTick set finished and paused.
        if (secondaryEntry != null) {
            System.out.println(reachableMessage + secondaryEntry.id + entrySeparator + secondaryEntry.info.label);
            MessengerHolder.instance().select(secondaryEntry.id);
            if (SignalGate.waitForFetch()) {
                return configInts[1] != 0;
            }
            secondaryEntry = null;
            System.out.println(noEntryMessage + playerState.label);
            return configInts[0] != 0;
        }

        // Check entry item
        candidateEntry = Unit.findItemById(playerState.id);
        // The candidate path needs a free slot, then perform, the tick and wake waits, queue, the
        // retry wait, select and fetch, in that order. If any step fails, candidateEntry is
        // cleared and the failure value is returned.
        if (candidateEntry != null) {
            System.out.println(foundEntryMessage + candidateEntry.id + entrySeparator + candidateEntry.info.label);
            if (Unit.countFreeSlots() > 0) {
                World.perform(configInts[4], configInts[1], configInts[1]);
                if (waitForTick()) {
                    World.perform(configInts[4], configInts[1], configInts[1]);
                }
                if (waitForWake()) {
                    MessengerHolder.instance().queue(candidateEntry.id);
                    if (waitForRetry()) {
                        MessengerHolder.instance().select(candidateEntry.id);
                        if (SignalGate.waitForFetch()) {
                            sleep(1000L);
                            World.getClock().refresh();
                            return configInts[1] != 0;
                        }
                    }
                }
            }
            candidateEntry = null;
            System.out.println(noTargetMessage + playerState.label);
            return configInts[0] != 0;
        }

        // Neither lookup found anything, so the target is sought through the world action instead.
        return performAction();
    }

    private boolean tryNearEntry() {
        if (guardValue != guardValue) return false;

        // Follows the candidate flow of tryAcquireTarget but without the final select and fetch.
        // It accepts only candidates whose stock is at most zero or at most Settings.maxCost; with
        // maxCost 10, stock 8 passes and stock 12 is rejected.
        candidateEntry = Unit.findItemById(playerState.id);
        if (candidateEntry != null) {
            if (candidateEntry.stock <= 0 || candidateEntry.stock <= Settings.maxCost) {
                System.out.println(foundEntryMessage + candidateEntry.id + entrySeparator
                        + candidateEntry.info.label + distanceSuffix + candidateEntry.stock);
                if (Unit.countFreeSlots() > 0) {
                    World.perform(configInts[4], configInts[1], configInts[1]);
                    if (waitForTick()) {
                        World.perform(configInts[4], configInts[1], configInts[1]);
                    }
                    if (waitForWake()) {
                        MessengerHolder.instance().queue(candidateEntry.id);
                        if (waitForRetry()) {
                            Screen.sleep(1000L);
                            World.getClock().refresh();
                            return configInts[1] != 0;
                        }
                    }
                }
                candidateEntry = null;
                System.out.println(noTargetMessage + playerState.label);
                return configInts[0] != 0;
            }
            // A candidate that costs too much is forgotten before falling back.
            candidateEntry = null;
        }
        return performAction();
    }

    private boolean performAction() {
        if (guardValue != guardValue) return false;

        int threshold;
        // actionMode picks which configInts entry limits rank; mode 2 and any unlisted mode use
        // configInts[6].
        switch (Settings.actionMode) {
            case 0: threshold = configInts[3]; break;
            case 1: threshold = configInts[5]; break;
            case 3: threshold = configInts[7]; break;
            case 4: threshold = configInts[8]; break;
            case 5: threshold = configInts[1]; break;
            default: threshold = configInts[6]; break;
        }

        // A negative threshold disables the action, zero allows any rank, and a positive one needs
        // a rank below it: threshold 5 accepts rank 4 and rejects rank 5.
        if (threshold >= 0 && (threshold <= 0 || playerState.rank < threshold)) {
            // Off a special key, the bot moves to advAC first and reports success, so the action
            // is tried again on a later tick.
            if (!MapView.isSpecialKey2(MapView.currentKey)) {
                moveTo(Settings.advAC, configInts[2], configInts[3], configInts[3]);
                return configInts[1] != 0;
            }

            System.out.println(movingMessage + playerState.label);

            // Execute the action based on the target's slot
            if (playerState.slot == configInts[0]) {
                World.perform(configInts[1], configInts[1], configInts[1]);
            } else if (playerState.slot == configInts[9]) {
                World.perform(configInts[0], configInts[1], configInts[10]);
            } else if (playerState.slot == configInts[11]) {
                World.perform(configInts[0], configInts[1], configInts[12]);
            } else if (playerState.slot == configInts[10]) {
                World.perform(configInts[0], configInts[1], configInts[13]);
            } else if (playerState.slot == configInts[13]) {
                World.perform(configInts[0], configInts[1], configInts[0]);
            } else if (playerState.slot == 0) {
                World.perform(configInts[0], configInts[1], configInts[1]);
            } else if (playerState.slot == configInts[14]) {
                World.perform(configInts[13], configInts[1], configInts[12]);
            } else if (playerState.slot == configInts[15]) {
                World.perform(configInts[13], configInts[1], configInts[13]);
            } else if (playerState.slot == configInts[4]) {
                World.perform(configInts[13], configInts[1], configInts[0]);
            } else if (playerState.slot == configInts[12]) {
                World.perform(configInts[13], configInts[1], configInts[1]);
            }

            // Each listed slot maps to one perform call and any other slot issues none; the cancel
            // wait then decides whether an invalid action is reported.
            if (!SignalGate.waitForCancel()) {
                System.out.println(invalidActionMessage + playerState.slot + unknownMsgSuffix + playerState.label);
                World.showMessage(invalidActionMessage + playerState.label);
                return configInts[0] != 0;
            }

            // The slot selects a World candidate list. Even slots have player and enemy variants,
            // chosen by whether Unit.actionKind equals configInts[0]; slots outside 0 to 9 give
            // null.
            byte slot = playerState.slot;
            int actionKind = Unit.getInstance().actionKind;
            Unit2[] candidates;
            switch (slot) {
                case 0:
                    candidates = actionKind == configInts[0] ? World.kindZeroPlayer : World.kindZeroEnemy;
                    break;
                case 1: candidates = World.kindOne; break;
                case 2:
                    candidates = actionKind == configInts[0] ? World.kindTwoPlayer : World.kindTwoEnemy;
                    break;
                case 3: candidates = World.kindThree; break;
                case 4:
                    candidates = actionKind == configInts[0] ? World.kindFourPlayer : World.kindFourEnemy;
                    break;
                case 5: candidates = World.kindFive; break;
                case 6:
                    candidates = actionKind == configInts[0] ? World.kindSixPlayer : World.kindSixEnemy;
                    break;
                case 7: candidates = World.kindSeven; break;
                case 8:
                    candidates = actionKind == configInts[0] ? World.kindEightPlayer : World.kindEightEnemy;
                    break;
                case 9: candidates = World.kindNine; break;
                default: candidates = null; break;
            }

            if (candidates == null) {
                System.out.println(invalidActionMessage + playerState.slot + unknownMsgSuffix + playerState.label);
                World.showMessage(invalidActionMessage + playerState.label);
                return configInts[0] != 0;
            }

            Unit2 found = null;
            // The scan starts at configInts[1], and the first candidate whose info.id matches
            // playerState.id wins.
            for (int i = configInts[1]; i < candidates.length; i++) {
                if (candidates[i].info.id == playerState.id) {
                    found = candidates[i];
                    break;
                }
            }

            if (found != null) {
                MessengerHolder.instance().order(found.x, found.id);
                // If loading succeeds and the found target's hp exceeds Unit's threshold, it is
                // reported as blocked and no deal is sent; if loading fails, the deal goes ahead.
                if (SignalGate.waitForLoad()) {
                    if (found.hp > Unit.getInstance().threshold) {
                        System.out.println(blockedMessage + found.info.label);
                        World.showMessage(blockedTargetMessage + found.info.label);
                        return configInts[0] != 0;
                    }
                }
                MessengerHolder.instance().deal(found.x, found.id, configInts[0]);
                SignalGate.waitForTick();
            }
            // Success is returned whether or not a matching candidate was found.
            return configInts[1] != 0;
        }

        World.showMessage(moveFailMessage + playerState.label);
        System.out.println(moveFailMessage + playerState.label);

        // The rank check failed. With Settings.restartMode set, the phase restarts at
        // configInts[1] and paused is latched; otherwise the failure value is returned.
        if (Settings.restartMode != 0) {
            phase = configInts[1];
            paused = configInts[0] != 0;
            return configInts[1] != 0;
        }
        return configInts[0] != 0;
    }

    /**
     * Returns the index in Unit.items of the first entry with the given id whose stock is at most
     * zero or at most Settings.maxCost, the same test tryNearEntry applies. Null slots are
     * skipped, and configInts[3] is returned when no entry fits.
     */
    private static int findEntryIndex(short id) {
        if (guardValue != guardValue) return 0;
        for (int i = configInts[1]; i < Unit.getInstance().items.length; i++) {
            if (Unit.getInstance().items[i] == null) continue;
            if (Unit.getInstance().items[i].info.id != id) continue;
            if (Unit.getInstance().items[i].stock > 0 && Unit.getInstance().items[i].stock > Settings.maxCost)
                continue;
            return i;
        }
        return configInts[3];
    }

    // ── String decoding ─────────────────────────────────────────────────────

    private static void initStrings() {
        if (guardValue != guardValue) return;

        // Each field is decoded once here. stageMessage1 to stageMessage5 feed toString, and
        // zoneListA to zoneListL and intTableSource have to be set before the static block splits
        // them and initConfigInts reads them.
        moveFailMessage = decodeString(new byte[] {});
        movingMessage = decodeString(new byte[] {});
        invalidActionMessage = decodeString(new byte[] {});
        unknownMsgSuffix = decodeString(new byte[] {});
        blockedMessage = decodeString(new byte[] {});
        blockedTargetMessage = decodeString(new byte[] {});
        nearbyMessage = decodeString(new byte[] {});
        entrySeparator = decodeString(new byte[] {});
        reachableMessage = decodeString(new byte[] {});
        noEntryMessage = decodeString(new byte[] {});
        foundEntryMessage = decodeString(new byte[] {});
        noTargetMessage = decodeString(new byte[] {});
        distanceSuffix = decodeString(new byte[] {});
        lockedMessage = decodeString(new byte[] {});
        stuckMessage = decodeString(new byte[] {});
        emptyTargetMessage = decodeString(new byte[] {});
        waitMessage = decodeString(new byte[] {});
        collectMessage = decodeString(new byte[] {});
        startMessage = decodeString(new byte[] {});
        gatherMessage = decodeString(new byte[] {});
        dropMessage = decodeString(new byte[] {});
        dropSeparator = decodeString(new byte[] {});
        fightMessage = decodeString(new byte[] {});
        jumpEndMessage = decodeString(new byte[] {});
        jumpMessage = decodeString(new byte[] {});
        statusPrefix = decodeString(new byte[] {});
        stageMessage1 = decodeString(new byte[] {
                24, 0, -4, -40, -34, -94, -33, -124, -80, -35, -91, -101, -114, -54, -79, -7, -68,
                29, -86, 124, 31, -54, -77, -12, -31, -9, -60, -10, 34
        });
        stageMessage2 = decodeString(new byte[] {
                24, 0, -4, -40, -34, -94, -33, -124, -80, -35, -88, -105, 99, 3, -8, 56, -70, 29,
                38, -20, -63, 89
        });
        stageMessage3 = decodeString(new byte[] {
                24, 0, -4, -40, -34, -94, -33, -124, -80, -35, -88, -108, -16, -12, 127, -7, -76,
                121, -107, -66, -122, 75, 14, 35, 97
        });
        stageMessage4 = decodeString(new byte[] {
                24, 0, -4, 78, 17, -125, -116, -97, 72, -98, 85, 70, -84, 59, -62, -7, -99, 0
        });
        stageMessage5 = decodeString(new byte[] {
                24, 0, -4, 80, 17, -111, -105, 86, -20, -84, 123, 108, 104, 117, -8, -69, 68
        });
        zoneListA = decodeString(new byte[] {});
        zoneListB = decodeString(new byte[] {});
        zoneListC = decodeString(new byte[] {
                37, 21, -33, -37, 1, -3, -118, -98, 11, 70, -69, -20, 99, 3, 57, 67, 117, 23, 12,
                -72, -122, -14, -128, -11, 53, -19, 49, 60, -2, -38, -122, -87, -52, 116, -121,
                -103, -72, 0
        });
        zoneListD = decodeString(new byte[] {});
        zoneListE = decodeString(new byte[] {});
        zoneListF = decodeString(new byte[] {});
        zoneListG = decodeString(new byte[] {});
        zoneListH = decodeString(new byte[] {});
        zoneListI = decodeString(new byte[] {});
        zoneListJ = decodeString(new byte[] {});
        zoneListK = decodeString(new byte[] {});
        zoneListL = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    private static void initConfigInts() {
        if (guardValue != guardValue) return;

        // Every four chars form one big-endian int: chars 0x00, 0x00, 0x01, 0x02 give 0x0102 =
        // 258. Chars are ORed in without masking, so a char above 0xFF overlaps the bits of the
        // field above it. A length that is not a multiple of four drops the trailing chars; length
        // 10 gives two ints.
        String chars = intTableSource;
        int count = chars.length() / 4;
        configInts = new int[count];
        for (int i = 0; i < count; i++) {
            configInts[i] = chars.charAt(i * 4) << 24
                    | chars.charAt(i * 4 + 1) << 16
                    | chars.charAt(i * 4 + 2) << 8
                    | chars.charAt(i * 4 + 3);
        }
    }

    /**
     * Decodes a byte array whose last two bytes hold a big-endian 16-bit checksum of the decoded
     * body. A checksum mismatch or a failed UTF-8 conversion yields an empty string instead of the
     * text.
     */
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) return null;

        // The last two bytes are the checksum, not part of the text.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[] {};
        // Byte i is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then the key byte
        // at i&0xF is subtracted modulo 256; both key indices wrap over sixteen entries.
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13) & 0xFF
                    ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        // A rolling hash kept to 16 bits: bytes 1 then 2 give 1, then 1*31+2 = 33.
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // Because a mismatch returns an empty string, callers cannot tell a failed decode from
        // empty text.
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
