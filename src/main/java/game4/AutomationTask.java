/*
 * Drives one automation job through a small state machine: configure sets the job's place, mode
 * and start day, tick acts on the current state, and advance moves to the next state while saving
 * or restoring the cell, level and flag it had before. The static initializer fills every string
 * through decode before initConstants unpacks the int table from one of those strings, so that
 * order must hold. handleMessage reacts to incoming text by building item and amount lists by area
 * bracket and pushing a RequestTask. The static flags active, stopRequested and finished are
 * shared by every instance and are set in tick and reset in advance.
 */
package game4;

import java.util.Calendar;

public final class AutomationTask extends Task {
    /**
     * Static text fields are filled once by initStrings from encoded byte arrays; a checksum
     * mismatch in decode leaves a field empty rather than null.
     */
    private static String stopCommand;
    private static String tierThreeKey2;
    private static String tierOneKey4;
    private static String tierFourKey2;
    /**
     * Place or amount used by tick state 0 and handleMessage; configure sets it from constants[2],
     * and a negative value is replaced by the current cell when that cell is a special tile.
     */
    private int targetId;
    private static String packedConstants;
    private static String messagePrefix;
    private static String tierThreeKey3;
    /**
     * Frame index used by toString for the label and by tick as the first argument to setPath.
     */
    public int index;
    /**
     * Copy of the inherited flag taken by advance when leaving state 0, written back in tick once
     * resting succeeds.
     */
    private boolean savedFlag;
    /**
     * Set on each timed transition in advance; tick compares it with the clock for the 3600000 ms
     * (one hour) limit in state 1 and the 10800000 ms (three hours) limit in state 2.
     */
    private long stateStartTime;
    private static String defaultLabel;
    private static int guard;
    private static String tierTwoKey2;
    private static String tierTwoKey1;
    /**
     * Time of the last periodic slot action; zero, as set by configure and reset, makes the next
     * 602000 ms check pass at once.
     */
    private long lastCheckTime;
    private static String tierOneKey2;
    /**
     * Per-state progress mark: tick sets it once a stage's work is complete, and advance clears it
     * on most transitions.
     */
    private boolean done;
    private static String topTierKey1;
    private static String tierThreeKey4;
    private boolean urgent;
    private static String tierOneKey5;
    private static String tierOneKey3;
    /**
     * Day value captured at configure or when advance leaves state 0; tick breaks out of state 0
     * once the day read from the calendar differs and the hour and minute thresholds are met.
     */
    private int startDay;
    private static String tierOneKey7;
    private static String labelPrefix;
    private static String tierOneKey6;
    private static String urgentSilentLabel;
    /**
     * savedRow and savedCol hold the level and cell saved by advance, restored to level and cell
     * in tick state 0.
     */
    private int savedRow;
    /**
     * Shared across instances: set in state 2 after an AreaTask is pushed, cleared by advance and
     * by state 2 once a special tile is reached.
     */
    public static boolean active;
    private static String tierOneKey1;
    private int savedCol;
    /**
     * Filled by initConstants; every state code, threshold and id in this class is read from here
     * by index, so the table must be unpacked before any instance is configured.
     */
    private static int[] constants;
    private static String silentLabel;
    private static String urgentLabel;
    private boolean silent;
    public int state;
    /**
     * Checked in state 1 together with whether this unit is the target; advance clears it when
     * moving from constants[4] to constants[1].
     */
    public static boolean stopRequested;
    private static String tierThreeKey1;
    /**
     * Read in state 2: when set, finishing the active phase calls advance instead of returning;
     * advance clears it when leaving state 0.
     */
    public static boolean finished;
    private static String tierFourKey3;
    private static String tierFourKey1;
    private static String statusPrefix;
    private static String topTierKey2;

    static {
        // initStrings must run first, since initConstants reads packedConstants, which initStrings
        // assigns.
        initStrings();
        initConstants();
    }

    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String packed = packedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int i1 = 0; i1 < count; i1++) {
            constants[i1] = packed.charAt(i1 * 4) << 24 | packed.charAt(i1 * 4 + 1) << 16 | packed.charAt(i1 * 4 + 2) << 8
                    | packed.charAt(i1 * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        // Each field gets its own decode call; order among these calls does not matter, but
        // packedConstants must be set before initConstants runs.
        messagePrefix = decode(new byte[]{});
        tierOneKey1 = decode(new byte[]{});
        tierOneKey2 = decode(new byte[]{});
        tierOneKey3 = decode(new byte[]{});
        tierOneKey4 = decode(new byte[]{});
        tierOneKey5 = decode(new byte[]{});
        tierOneKey6 = decode(new byte[]{});
        tierOneKey7 = decode(new byte[]{});
        tierTwoKey1 = decode(new byte[]{});
        tierTwoKey2 = decode(new byte[]{});
        tierThreeKey1 = decode(new byte[]{});
        tierThreeKey2 = decode(new byte[]{});
        tierThreeKey3 = decode(new byte[]{});
        tierThreeKey4 = decode(new byte[]{});
        tierFourKey1 = decode(new byte[]{});
        tierFourKey2 = decode(new byte[]{});
        tierFourKey3 = decode(new byte[]{});
        topTierKey1 = decode(new byte[]{});
        topTierKey2 = decode(new byte[]{});
        stopCommand = decode(new byte[]{});
        statusPrefix = decode(new byte[]{});
        urgentSilentLabel = decode(new byte[]{});
        urgentLabel = decode(new byte[]{});
        silentLabel = decode(new byte[]{});
        labelPrefix = decode(new byte[]{});
        defaultLabel = decode(new byte[]{});
        packedConstants = decode(new byte[]{});
    }

    /**
     * Runs only when a target name is set, the inherited cell is not a door tile and the message
     * starts with messagePrefix. The local unit named as the target builds parallel item and
     * amount lists; any other unit pushes a plain RequestTask for targetId.
     */
    public final void handleMessage(String message) {
        if (guard != guard) {
            int i = guard;
        }
        if (GameEngine.targetName != null && !TileMap.isDoorTile(cell) && message.startsWith(messagePrefix)) {
            if (Unit.getInstance().name.equals(GameEngine.targetName)) {
                // Area brackets can overlap at their bounds: constants[7] ends the first range and
                // starts the third, and constants[20] ends the second and starts the fourth, so an
                // area on a shared bound can gather keys from both.
                int areaId = Unit.getInstance().areaId;
                IntVector itemIds = new IntVector();
                IntVector amounts = new IntVector();
                // Each key found at an index above 0 adds one item id and the amount at the
                // matching index, so itemIds and amounts stay equal in length; a key at position 0
                // does not count.
                if (areaId >= constants[6] && areaId <= constants[7]) {
                    if (message.indexOf(tierOneKey1) > 0) {
                        itemIds.addElement(constants[8]);
                        amounts.addElement(constants[9]);
                    }
                    if (message.indexOf(tierOneKey2) > 0) {
                        itemIds.addElement(constants[10]);
                        amounts.addElement(constants[9]);
                    }
                    if (message.indexOf(tierOneKey3) > 0) {
                        itemIds.addElement(constants[11]);
                        amounts.addElement(constants[12]);
                    }
                    if (message.indexOf(tierOneKey4) > 0) {
                        itemIds.addElement(constants[13]);
                        amounts.addElement(constants[14]);
                    }
                    if (message.indexOf(tierOneKey4) > 0) {
                        itemIds.addElement(constants[13]);
                        amounts.addElement(constants[14]);
                    }
                    if (message.indexOf(tierOneKey5) > 0) {
                        itemIds.addElement(constants[15]);
                        amounts.addElement(constants[14]);
                    }
                    if (message.indexOf(tierOneKey6) > 0) {
                        itemIds.addElement(constants[16]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(tierOneKey7) > 0) {
                        itemIds.addElement(constants[18]);
                        amounts.addElement(constants[14]);
                    }
                }
                if (areaId >= constants[19] && areaId <= constants[20]) {
                    if (message.indexOf(tierTwoKey1) > 0) {
                        itemIds.addElement(constants[21]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(tierTwoKey2) > 0) {
                        itemIds.addElement(constants[22]);
                        amounts.addElement(constants[23]);
                    }
                }
                if (areaId >= constants[7] && areaId <= constants[24]) {
                    if (message.indexOf(tierThreeKey1) > 0) {
                        itemIds.addElement(constants[25]);
                        amounts.addElement(constants[23]);
                    }
                    if (message.indexOf(tierThreeKey2) > 0) {
                        itemIds.addElement(constants[26]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(tierThreeKey3) > 0) {
                        itemIds.addElement(constants[27]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(tierThreeKey4) > 0) {
                        itemIds.addElement(constants[28]);
                        amounts.addElement(constants[23]);
                    }
                }
                if (areaId >= constants[20] && areaId <= constants[29]) {
                    if (message.indexOf(tierFourKey1) > 0) {
                        itemIds.addElement(constants[30]);
                        amounts.addElement(constants[31]);
                    }
                    if (message.indexOf(tierFourKey2) > 0) {
                        itemIds.addElement(constants[32]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(tierFourKey3) > 0) {
                        itemIds.addElement(constants[33]);
                        amounts.addElement(constants[23]);
                    }
                }
                // The top bracket has no upper bound and uses targetId as the amount instead of a
                // table value.
                if (areaId >= constants[34]) {
                    if (message.indexOf(topTierKey1) > 0) {
                        itemIds.addElement(constants[35]);
                        amounts.addElement(targetId);
                    }
                    if (message.indexOf(topTierKey2) > 0) {
                        itemIds.addElement(constants[36]);
                        amounts.addElement(targetId);
                    }
                }
                // When no key matched, nothing is pushed; the target unit never falls through to
                // the plain RequestTask below.
                if (itemIds.size() > 0) {
                    GameEngine.pushScreen(new RequestTask(itemIds, amounts, targetId));
                    return;
                }
                return;
            }
            GameEngine.pushScreen(new RequestTask(targetId));
        }
    }

    /**
     * Must be called before the first tick: super.init runs first so the cell and level it may set
     * are then overwritten by the arguments.
     */
    public final void configure(int index, int cell, int level, boolean urgent, boolean silent) {
        if (guard != guard) {
            int i = guard;
        }
        super.init();
        this.cell = cell;
        this.level = level;
        this.index = index;
        this.urgent = urgent;
        this.silent = silent;
        this.state = constants[0];
        this.lastCheckTime = 0L;
        this.done = constants[1] != 0;
        this.targetId = constants[2];
        // startDay is the day field, moved back by constants[1] when the field read with
        // constants[3] is below constants[4]; e.g. a reading under that threshold on day 10 stores
        // 9, so the rollover check in tick treats that early time as part of the previous day.
        Calendar calendar = MathUtil.now();
        this.startDay = calendar.get(constants[3]) < constants[4] ? calendar.get(constants[5]) - constants[1]
                : calendar.get(constants[5]);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        // Mode labels take priority over the frame label: urgent and silent together, then urgent,
        // then silent. Only when neither is set does the index pick a frame label, and an index of
        // -1 or past the end of Sprite.frames yields defaultLabel.
        if (urgent && silent) {
            return urgentSilentLabel;
        }
        if (urgent) {
            return urgentLabel;
        }
        if (silent) {
            return silentLabel;
        }
        if (this.index >= 0 && this.index < Sprite.frames.length) {
            return labelPrefix + Sprite.frames[this.index].label;
        }
        return defaultLabel;
    }

    @Override
    public final void reset() {
        if (guard != guard) {
            int i = guard;
        }
        // Clearing lastCheckTime makes the periodic slot action in tick eligible again on the next
        // tick that reaches it.
        this.lastCheckTime = 0L;
        super.reset();
    }

    /**
     * Returns constants[1] != 0 only when the engine's current state is any AutomationTask, this
     * task is in state constants[4] and the area lies in [constants[7], constants[20]), the same
     * range in which state 2 calls pickUp; otherwise it returns constants[0] != 0.
     */
    public final boolean isBlocked() {
        if (guard != guard) {
            int i = guard;
        }
        if (GameEngine.currentState instanceof AutomationTask && this.state == constants[4]
                && Unit.getInstance().areaId >= constants[7] && Unit.getInstance().areaId < constants[20]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    @Override
    public final void tick() {
        if (guard != guard) {
            int i = guard;
        }
        // While suspended the tick only updates the suspended flag and does nothing else, so no
        // state work or timing check runs that tick.
        if (Task.isSuspended()) {
            Task.setSuspended(constants[1] != 0);
            return;
        }
        // The calendar is read once per tick; the day, hour and minute below and the later field
        // checks in states 2 and 3 all use this same snapshot.
        Calendar calendar = MathUtil.now();
        int currentDay = calendar.get(constants[5]);
        int currentHour = calendar.get(constants[3]);
        int currentMinute = calendar.get(constants[39]);
        switch (this.state) {
            case 0:
                // First, when targetId is positive and not yet done, travel to that cell, then
                // enqueue and wait to rest there; a successful rest restores the cell, level and
                // flag saved by advance so the job resumes at its original place.
                if (!this.done && this.targetId > 0) {
                    if (TileMap.cellCode != this.targetId) {
                        beginTravel(this.targetId, constants[40], constants[2], constants[2]);
                        return;
                    }
                    Session2.enqueue(constants[5], constants[1], constants[0]);
                    if (WaitGate.awaitRest()) {
                        this.done = constants[1] != 0;
                        this.cell = this.savedCol;
                        this.level = this.savedRow;
                        this.flag = this.savedFlag;
                        this.ready = constants[0] != 0;
                        return;
                    }
                    return;
                }
                // Adopts the current cell as targetId when it is unset (negative) and the cell is
                // a special tile.
                if (this.targetId < 0 && (TileMap.isSpecialTile(TileMap.cellCode) || TileMap.isSpecialTile3(TileMap.cellCode))) {
                    this.targetId = TileMap.cellCode;
                }
                // Breaking out of the switch reaches advance at the end of tick, leaving state 0
                // on a new day past the hour and minute thresholds.
                if (currentDay != this.startDay && currentHour >= constants[4] && currentMinute >= constants[41]) {
                    break;
                }
                // Acts only when on the job's cell and either ready is set or the level matches;
                // otherwise it travels there through the final beginTravel.
                if (this.cell == TileMap.cellCode && (this.ready || this.level == TileMap.level)) {
                    // Cancels the task when auto-save is on, an item is ready and fewer than
                    // constants[5] slots are free, unless standing on a door tile.
                    if (Unit.autoSave && GameEngine.hasReadyItem() && Unit.countEmptySlots() < constants[5]
                            && !TileMap.isDoorTile(TileMap.cellCode)) {
                        Task.cancel();
                        return;
                    }
                    // Plain mode sets a path from the frame index and the three unit settings;
                    // silent or urgent mode instead runs the support routines below, and the
                    // periodic slot action follows in both cases.
                    if (!silent && !urgent) {
                        setPath(this.index, computeMode(Unit.pauseOnFocus, Unit.fogEnabled, Unit.aimAssist));
                        setStep(constants[2]);
                    } else {
                        Unit player = Unit.getInstance();
                        Unit leader = Session2.members.size() > 0 ? ((Member) Session2.members.firstElement()).unit : null;
                        // Silent support: uses the first back-sprite node whose unit kind is
                        // constants[38]. If it is not busy, the player walks to the first other
                        // member at zero health, waits 500 ms, calls attackUnit with that member's
                        // id, marks the node used, attaches the entry, waits 1000 ms and walks
                        // back.
                        if (silent && Session2.members.size() > 0 && player.profile.kind == constants[42]) {
                            for (int i = constants[0]; i < player.backSprite.size(); i++) {
                                PathNode node = (PathNode) player.backSprite.elementAt(i);
                                if (node != null && node.unit.kind == constants[38]) {
                                    if (!node.isBusy()) {
                                        for (int i1 = constants[0]; i1 < Session2.members.size(); i1++) {
                                            Member member = (Member) Session2.members.elementAt(i1);
                                            if (member.playerId != player.playerId && member.unit != null
                                                    && member.unit.health <= 0) {
                                                int oldX = player.posX;
                                                int oldY = player.posY;
                                                Unit fallen = member.unit;
                                                Unit.moveTo(fallen.posX, fallen.posY);
                                                CommandHandler.sleep(500L);
                                                Controller.getInstance().attackUnit(member.playerId);
                                                node.lastUse = System.currentTimeMillis();
                                                node.pending = constants[1] != 0;
                                                player.attach(Session2.entries[node.unit.chestId], constants[0]);
                                                CommandHandler.sleep(1000L);
                                                Unit.moveTo(oldX, oldY);
                                                return;
                                            }
                                        }
                                    }
                                    // The scan stops at the first node of that kind whether or not
                                    // it was used, so later nodes of the same kind are never
                                    // tried.
                                    break;
                                }
                            }
                        }
                        // Urgent support, only with a party leader: the first idle node whose
                        // chest id lies outside [constants[21], constants[43]] is used. A chest id
                        // equal to constants[44] is used only while the leader's health is below
                        // maxHealth * currentLevel / constants[29], computed left to right in
                        // integers: maxHealth 1000, level 3 and a divisor of 4 give 3000 / 4 =
                        // 750.
                        if (urgent && isReady() && leader != null && player.profile.kind == constants[42]) {
                            for (int i = constants[0]; i < player.backSprite.size(); i++) {
                                PathNode node = (PathNode) player.backSprite.elementAt(i);
                                if (node != null && !node.isBusy() && node.unit.kind == constants[4]
                                        && (node.unit.chestId < constants[21] || node.unit.chestId > constants[43])
                                        && (node.unit.chestId != constants[44]
                                                || leader.health < leader.maxHealth * Unit.currentLevel / constants[29])) {
                                    System.currentTimeMillis();
                                    for (int i1 = constants[0]; i1 < leader.queue.size(); i1++) {
                                        leader.queue.elementAt(i1);
                                    }
                                    // The player's position is saved, it moves to the leader,
                                    // selects and confirms the chest id, marks the node, waits
                                    // 1000 ms, then returns; unlike the silent branch this does
                                    // not return from tick, so the periodic check below still
                                    // runs.
                                    int oldX = player.posX;
                                    int oldY = player.posY;
                                    Unit.moveTo(leader.posX, leader.posY);
                                    Controller.getInstance().selectUnit(node.unit.chestId);
                                    Controller.getInstance().confirm();
                                    node.lastUse = System.currentTimeMillis();
                                    node.pending = constants[1] != 0;
                                    player.attach(Session2.entries[node.unit.chestId], constants[0]);
                                    CommandHandler.sleep(1000L);
                                    Unit.moveTo(oldX, oldY);
                                    break;
                                }
                            }
                        }
                    }
                    ItemSlot slot;
                    // The periodic slot action fires only after more than 602000 ms since the last
                    // one, with more than constants[1] empty slots and a slot found for id
                    // constants[17]; the assignment to slot happens only after the earlier
                    // conditions pass.
                    if (System.currentTimeMillis() - this.lastCheckTime > 602000L && Unit.countEmptySlots() > constants[1]
                            && (slot = Unit.findSlotById(constants[17])) != null) {
                        Controller.getInstance().sendAction(slot.id);
                        this.lastCheckTime = System.currentTimeMillis();
                        return;
                    }
                    return;
                }
                beginTravel(this.cell, this.level, this.travelX, this.travelY);
                return;
            case 1:
                // State 1 lasts while a target name is set and less than one hour has passed since
                // advance entered it; after that it calls advance.
                if (GameEngine.targetName != null && System.currentTimeMillis() - this.stateStartTime < 3600000L) {
                    // At the meeting place (cell constants[1], level constants[45]): a pending
                    // stop on the target calls advance before sending stopCommand, so the state
                    // has already changed when the command goes out.
                    if (TileMap.cellCode == constants[1] && TileMap.level == constants[45]) {
                        Effect effect = Unit.findEffectByKey(constants[1]);
                        boolean isTarget = Unit.getInstance().name.equals(GameEngine.targetName);
                        if (stopRequested && isTarget) {
                            advance();
                            Controller.getInstance().sendCommand(stopCommand);
                            return;
                        }
                        // With no effect found, the unit moves to the unit found by constants[46]
                        // and waits up to 300000 ms (five minutes) for connection; only the target
                        // then travels there and waits to sell.
                        if (effect == null) {
                            Unit unit = Session2.findUnit(constants[46]);
                            Unit.moveTo(unit.posX, unit.posY);
                            WaitGate.awaitConnected(300000L);
                            if (isTarget) {
                                AutoTravel.moveTo(constants[46], Session2.mapTick + constants[1], constants[0]);
                                WaitGate.awaitSell();
                                CommandHandler.sleep(2000L);
                                return;
                            }
                            return;
                        }
                        // Once the effect's count reaches its limit, travel uses constants[4] as
                        // the last argument and waits to attack.
                        if (effect.count >= effect.limit) {
                            AutoTravel.moveTo(constants[46], Session2.mapTick + constants[1], constants[4]);
                            WaitGate.awaitAttack();
                            CommandHandler.sleep(2000L);
                            return;
                        }
                        // Otherwise the target opens the menu with its flag set and sends
                        // statusPrefix followed by the menu's cell, level and state separated by
                        // spaces.
                        if (isTarget) {
                            MenuScreen menu = GameEngine.menuScreen;
                            menu.init();
                            ((Task) menu).flag = constants[1] != 0;
                            GameEngine.pushScreen(menu);
                            Controller.getInstance().sendCommand(statusPrefix + menu.cell + " " + menu.level + " " + menu.state);
                            return;
                        }
                        return;
                    }
                    beginTravel(constants[1], constants[45], constants[2], constants[2]);
                    return;
                }
                advance();
                return;
            case 2:
                // State 2 runs while the area is at least constants[41] and less than three hours
                // have passed; first at the meeting place it buys missing items, then picks a work
                // cell.
                if (Unit.getInstance().areaId >= constants[41] && System.currentTimeMillis() - this.stateStartTime < 10800000L) {
                    if (!this.done) {
                        if (TileMap.cellCode == constants[1] && TileMap.level == constants[45]) {
                            if (Unit.score <= constants[19]) {
                                // owned counts the item type chosen by score, and missing tops it
                                // up to constants[4]; e.g. owned 1 against a target of 3 gives 2
                                // to buy, and owned at or above the target gives 0, so nothing is
                                // sent.
                                int owned = Unit.countOfType(Unit.score == constants[19] ? constants[47]
                                        : constants[48] + Unit.score / constants[14]);
                                int missing = owned >= constants[4] ? constants[0] : constants[4] - owned;
                                if (missing > 0) {
                                    Session2.enqueue(constants[38], constants[0], constants[0]);
                                    if (Unit.score == constants[19]) {
                                        Controller.getInstance().sendAt(constants[49], constants[50], missing);
                                    } else {
                                        Controller.getInstance().sendAt(constants[49], Unit.score / constants[14], missing);
                                    }
                                    WaitGate.awaitBuy();
                                }
                            }
                            if (calendar.get(constants[50]) == constants[4]) {
                                Session2.enqueue(constants[27], constants[1], constants[0]);
                                CommandHandler.sleep(2000L);
                            }
                            this.done = constants[1] != 0;
                            int areaId = Unit.getInstance().areaId;
                            // High areas hand over to an AreaTask and set the shared active flag,
                            // so later ticks go to the active branch below.
                            if (areaId >= constants[34]) {
                                WaitGate.awaitTargetsGone();
                                GameEngine.pushScreen(new AreaTask());
                                active = constants[1] != 0;
                                return;
                            }
                            // The chained comparisons pick the first bracket the area is below: an
                            // area not under constants[6] or constants[19] but under constants[7]
                            // gets constants[53], and an area at or above constants[20] gets
                            // constants[55].
                            this.cell = areaId < constants[6] ? constants[51]
                                    : areaId < constants[19] ? constants[52]
                                    : areaId < constants[7] ? constants[53]
                                    : areaId < constants[20] ? constants[54] : constants[55];
                            this.ready = constants[1] != 0;
                            this.flag = constants[0] != 0;
                            // In [constants[7], constants[20]) the task waits there, calling
                            // pickUp only when the party has more than constants[1] members.
                            if (areaId >= constants[7] && areaId < constants[20]) {
                                if (Session2.members.size() > constants[1]) {
                                    Controller.getInstance().pickUp();
                                    return;
                                }
                                return;
                            }
                            if (GameEngine.targetName != null) {
                                WaitGate.awaitTargetsGone();
                                return;
                            }
                            break;
                        }
                        beginTravel(constants[1], constants[45], constants[2], constants[2]);
                        return;
                    }
                    // With the stage done and no AreaTask active, travel to the chosen cell and
                    // start a path there.
                    if (!active) {
                        if (TileMap.cellCode == this.cell) {
                            setPath(constants[2], constants[2]);
                            setStep(constants[2]);
                            return;
                        }
                        beginTravel(this.cell, constants[40], constants[2], constants[2]);
                        return;
                    }
                    // While active, nothing happens until a special tile is reached; then the done
                    // and active flags are cleared, and finished decides whether this tick
                    // advances or the phase repeats.
                    if (!TileMap.isSpecialTile3(TileMap.cellCode)) {
                        return;
                    }
                    Session2.enqueue(constants[0], constants[4], constants[0]);
                    Controller.getInstance().closeDialog();
                    this.done = constants[0] != 0;
                    active = constants[0] != 0;
                    if (!finished) {
                        return;
                    }
                    break;
                }
                advance();
                return;
            case 3:
                // State 3 rests at the meeting place; once done, the next tick breaks out and
                // advances.
                if (!this.done) {
                    if (TileMap.cellCode == constants[1] && TileMap.level == constants[45]) {
                        Session2.enqueue(constants[5], constants[1], constants[0]);
                        if (WaitGate.awaitRest()) {
                            if (calendar.get(constants[50]) == constants[4]) {
                                Session2.enqueue(constants[27], constants[1], constants[0]);
                                CommandHandler.sleep(2000L);
                            }
                            this.done = constants[1] != 0;
                            return;
                        }
                        return;
                    }
                    beginTravel(constants[1], constants[45], constants[2], constants[2]);
                    return;
                }
                break;
            // An unknown state returns without advancing, so the task stays in it.
            default:
                return;
        }
        advance();
    }

    // Decodes an encrypted string; returns "" when the checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes hold a big-endian 16-bit checksum and the rest is payload, so data
        // needs at least two bytes.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i1 = 0; i1 < length; i1++) {
            // Each byte is XORed with its position times 13 and a key byte, then another key byte
            // is subtracted, all masked to eight bits.
            out[i1] = (byte) ((data[i1] & 0xff ^ i1 * 13 & 0xff ^ key[i1 * 7 + 3 & 0xf] & 0xff) - (key[i1 & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < length; i2++) {
            // Rolling hash kept to 16 bits: payload bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (out[i2] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Transitions depend on the current state: leaving state 0 resets the day and saves the place,
     * while the others set the next state code, the start time and the shared flags as shown
     * below.
     */
    public final void advance() {
        if (guard != guard) {
            int i = guard;
        }
        if (this.state == 0) {
            // Resetting startDay to today keeps state 0 from breaking out again until the next
            // day.
            this.startDay = MathUtil.now().get(constants[5]);
            // On a door tile state 0 does not advance at all, so the task stays in state 0 and
            // tries again later.
            if (!TileMap.isDoorTile(this.cell)) {
                this.state = constants[4];
                this.stateStartTime = System.currentTimeMillis();
                // Saves the place so state 0 can restore it after resting.
                this.savedCol = this.cell;
                this.savedRow = this.level;
                this.savedFlag = this.flag;
                this.done = constants[0] != 0;
                active = constants[0] != 0;
                finished = constants[0] != 0;
                return;
            }
        } else {
            if (this.state == constants[1]) {
                this.state = constants[37];
                this.stateStartTime = System.currentTimeMillis();
                this.done = constants[0] != 0;
                return;
            }
            if (this.state == constants[4]) {
                this.state = constants[1];
                this.stateStartTime = System.currentTimeMillis();
                stopRequested = constants[0] != 0;
                return;
            }
            if (this.state == constants[37]) {
                this.state = constants[0];
                this.done = constants[0] != 0;
                // Returning to state constants[0] from constants[37] also restarts the engine's
                // cycle; the constants[38] return below does not.
                GameEngine.restartCycle();
                return;
            }
            if (this.state == constants[38]) {
                this.state = constants[0];
                this.done = constants[0] != 0;
            }
        }
    }
}
