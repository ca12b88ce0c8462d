/*
 * Runs an automated order on top of Session3: parseOrder turns an incoming message into a mode, an
 * item template and a progress/goal pair, and tick then acts on that state on each call until
 * progress reaches the goal. The order state lives in static fields shared by every instance:
 * mode, currentTask, secondaryTarget, current, limit, posX, posY and the paused, failed and
 * stopped flags. parseOrder writes them and then calls SignalGate.notifyChange. tick reads them to
 * travel, farm, hunt, buy or upgrade, and in town it steps through a wind-down cycle once an order
 * is paused or failed. handleCommand updates progress from incoming text or raises stopped or
 * paused. Every text and int constant is built in the static initializer, so initStrings and
 * initNumbers must finish before any other member runs.
 */
package game3;

/**
 * Nearly all state is static, so every instance works on one shared order; lastActionTime is the
 * only per-instance field.
 */
public final class AutoHarvester extends Session3 {
    /**
     * Every text field from here through numbersEncoded is assigned exactly once by initStrings,
     * in declaration order, during static initialization.
     */
    private static String targetLocationMsg;
    private static String heldLocationMsg;
    private static String outPrefix;
    private static String restartToken;
    private static String resetToken;
    private static String backToken;
    private static String lineLabel;
    private static String cmdLoad;
    private static String cmdSave;
    private static String cmdSound;
    private static String cmdHints;
    private static String cmdMusic;
    private static String musicArg;
    private static String cmdVibrate;
    private static String cmdFullscreen;
    private static String fullscreenArg;
    private static String prefixCmd;
    private static String suffixA;
    private static String logStartA;
    private static String sepLevel;
    private static String logItemA;
    private static String sepItem;
    private static String sepQty;
    private static String sepPos;
    private static String sepY;
    private static String flagOnce;
    private static String errMsg;
    private static String suffixB;
    private static String logStartB;
    private static String secondaryName;
    private static String logItemB;
    private static String suffixC;
    private static String suffixD;
    private static String logZA;
    private static String sepXA;
    private static String suffixE;
    private static String prefixX;
    private static String markerX;
    private static String markerY;
    private static String logX;
    private static String sepV;
    private static String markerZ;
    private static String logZ;
    private static String markerB;
    private static String logB;
    private static String suffixF;
    private static String markerW;
    private static String printW;
    private static String markerV;
    private static String taskLogPrefix;
    private static String warnNoUnits;
    private static String bankFullMsg;
    private static String noLimitMsg;
    private static String secondaryLogPrefix;
    private static String altPrefix;
    private static String slotSep;
    private static String foundPrefix;
    private static String inPrefix;
    private static String disconnectMsg;
    private static String failMsg;
    private static String emptyNameMsg;
    private static String cycleAMsg;
    private static String cycleAPrefix;
    private static String cycleBMsg;
    private static String cycleBPrefix;
    private static String cycleCMsg;
    private static String cycleCPrefix;
    private static String dropPrefix;
    private static String slotWarn;
    private static String waitPrefix;
    private static String waitSuffix;
    private static String noWaterMsg;
    private static String drinkMsg;
    private static String drinkLogPrefix;
    private static String label6;
    private static String sepStat;
    private static String closeSuffix;
    private static String labelRowA2;
    private static String labelRowA3;
    private static String labelRowA4;
    private static String labelRowB;
    private static String labelRowC;
    private static String sepRowC;
    private static String labelRowD;
    private static String sepRowD;
    private static String idleLabel;
    private static String cmdPrefix;
    private static String cmdExact;
    /**
     * Packed source for the numbers table; initNumbers reads four chars per int, so a trailing
     * remainder of one to three chars is dropped by the integer division.
     */
    private static String numbersEncoded;

    /**
     * Order kind; parseOrder picks it from the order's command line, and tick, toString and
     * handleCommand branch by comparing it to numbers entries, with a negative value taking
     * parseOrder's parsing path.
     */
    private static int mode;
    /**
     * posX and posY are what the status label shows; parseOrder copies current and limit into them
     * for most modes, and handleCommand can overwrite posX from progress text.
     */
    private static int posX;
    private static int posY;
    /**
     * Counts wind-down cycles; messages show attempts + numbers[6], and mode 0 and the paused
     * restock each add numbers[6].
     */
    private static int attempts;
    private static int successes;
    /**
     * Progress and goal for the order; tick keeps farming or hunting only while current < limit,
     * and handleCommand moves current forward.
     */
    private static int current;
    private static int limit;
    /**
     * Shown in every running status label; raised only by the paused restock step in tick.
     */
    private static int total;
    /**
     * Set by ensureTarget when the item was found in storage rather than the bag; the wind-down in
     * tick acts on target only while this is set, and otherwise just drops it.
     */
    private static boolean canRetry;
    /**
     * paused ends the active branch of tick in favour of the restock wind-down, failed ends it
     * with the cleanup wind-down, and stopped makes tick show disconnectMsg and hand control back
     * instead of doing anything else.
     */
    private static boolean paused;
    private static boolean failed;
    private static boolean stopped;
    /**
     * The task's item as located by ensureTarget; refreshItems swaps it for the current object
     * from the player's arrays after each refresh.
     */
    private static Item2 target;
    /**
     * Whatever sat in the task type's equipped slot before the target was used, recorded so the
     * wind-down can use it again and put it back.
     */
    private static Item2 heldTarget;
    /**
     * currentTask is the template resolved from the order's name line; secondaryTarget is looked
     * up by secondaryName only for mode numbers[4].
     */
    private static ItemTemplate currentTask;
    private static ItemTemplate secondaryTarget;
    /**
     * Matched by handleCommand: an exact match raises stopped, a prefix match reports progress or
     * pauses.
     */
    private static String commandPrefix;
    private static String commandExact;
    // constant int table, unpacked from numbersEncoded
    private static int[] numbers;

    /**
     * Time of the last moveTo in hunt mode; limits movement to one call per 1500 ms while attacks
     * still go out every tick.
     */
    private long lastActionTime;

    static {
        // initStrings must run first because numbersEncoded is one of the decoded strings that
        // initNumbers unpacks.
        initStrings();
        initNumbers();
        // These defaults come from the table, so they rely on initNumbers having already filled
        // numbers.
        posX = numbers[1];
        posY = numbers[1];
        mode = numbers[0];
        attempts = numbers[5];
        successes = numbers[5];
        current = numbers[5];
        limit = numbers[5];
        canRetry = numbers[1] != 0;
        paused = numbers[1] != 0;
        failed = numbers[1] != 0;
        stopped = numbers[1] != 0;
        // Copied once here; handleCommand reads these copies rather than cmdPrefix and cmdExact.
        commandPrefix = cmdPrefix;
        commandExact = cmdExact;
    }

    /**
     * Lets the base class refresh first, then replaces the cached target and heldTarget with
     * whatever now sits in the player's equipped, inventory or storage array, picking the array by
     * location and keying equipped slots by template type and the others by index.
     */
    @Override
    public final void refreshItems() {
        super.refreshItems();

        if (target != null) {
            // The equipped array is indexed by item type, so the lookup uses target.template.type;
            // the bag and storage are indexed by target.index.
            if (target.location == numbers[2]) {
                target = Actor.getPlayer().equipped[target.template.type];
            } else if (target.location == numbers[3]) {
                target = Actor.getPlayer().inventory[target.index];
            } else if (target.location == numbers[4]) {
                target = Actor.getPlayer().storage[target.index];
            } else {
                // An unknown location leaves target as it was and only logs targetLocationMsg.
                System.out.println(targetLocationMsg);
            }
        }
        // heldTarget is looked up only in the equipped slots or the bag; any other location just
        // logs heldLocationMsg.
        if (heldTarget == null) {
            return;
        }
        if (heldTarget.location == numbers[2]) {
            heldTarget = Actor.getPlayer().equipped[heldTarget.template.type];
        } else if (heldTarget.location == numbers[3]) {
            heldTarget = Actor.getPlayer().inventory[heldTarget.index];
        } else {
            System.out.println(heldLocationMsg);
        }
    }

    /**
     * Calls useItem on each non-null bag item whose template type is below numbers[11] and whose
     * upgrade is at least numbers[12]; tick calls it during the numbers[5] wind-down cycle and the
     * paused restock.
     */
    public static void useItems() {
        for (int i = numbers[1]; i < Actor.getPlayer().inventory.length; ++i) {
            Item2 it = Actor.getPlayer().inventory[i];
            if (it == null || it.template.type >= numbers[11] || it.upgrade < numbers[12]) continue;
            Client.get().useItem(it.index);
        }
    }

    /** Unpacks the int table: four chars per value, big-endian. */
    private static void initNumbers() {
        String d = numbersEncoded;
        int n = d.length() / 4;
        numbers = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int b0 = d.charAt(idx * 4), b1 = d.charAt(idx * 4 + 1),
                    b2 = d.charAt(idx * 4 + 2), b3 = d.charAt(idx * 4 + 3);
            // Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258; the first char lands in the top
            // byte.
            numbers[idx] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    /** Buys the current task's item from the shop list that matches its type. */
    private boolean handleTarget() {
        // Tasks at or above the numbers[21] level return the numbers[6] flag, which makes tick
        // show failMsg and set failed; the travel and buy paths return the numbers[1] flag
        // instead, and the result reaches tick through ensureTarget.
        if (currentTask.requiredLevel >= numbers[21]) {
            return numbers[6] != 0;
        }
        // Outside town, this only starts travel to Config.townMap and returns, so the purchase is
        // retried on a later tick.
        if (!TileMap.isTown(TileMap.currentMap)) {
            travel(Config.townMap, numbers[0], numbers[5], numbers[5]);
            return numbers[1] != 0;
        }
        System.out.println(new StringBuilder(taskLogPrefix).append(currentTask.name).toString());

        // The shop list is read before the panel opens; if it is still null afterwards,
        // SignalGate.refresh runs and the lookup is repeated, so a list that arrives with the
        // panel can be used on the same call.
        Item2[] army = getItemArray(currentTask.type, Actor.getPlayer().classType);

        // Each listed task type opens its own panel with a fixed set of three table values; a type
        // with no branch opens no panel and relies on the list already being loaded.
        if (currentTask.type == numbers[6]) {
            World.openPanel(numbers[1], numbers[1], numbers[1]);
        } else if (currentTask.type == numbers[18]) {
            World.openPanel(numbers[6], numbers[1], numbers[4]);
        } else if (currentTask.type == numbers[9]) {
            World.openPanel(numbers[6], numbers[1], numbers[3]);
        } else if (currentTask.type == numbers[4]) {
            World.openPanel(numbers[6], numbers[1], numbers[8]);
        } else if (currentTask.type == numbers[8]) {
            World.openPanel(numbers[6], numbers[1], numbers[6]);
        } else if (currentTask.type == 0) {
            World.openPanel(numbers[6], numbers[1], numbers[1]);
        } else if (currentTask.type == numbers[17]) {
            World.openPanel(numbers[8], numbers[1], numbers[3]);
        } else if (currentTask.type == numbers[10]) {
            World.openPanel(numbers[8], numbers[1], numbers[8]);
        } else if (currentTask.type == numbers[2]) {
            World.openPanel(numbers[8], numbers[1], numbers[6]);
        } else if (currentTask.type == numbers[3]) {
            World.openPanel(numbers[8], numbers[1], numbers[1]);
        }
        if (army == null) {
            SignalGate.refresh();
            army = getItemArray(currentTask.type, Actor.getPlayer().classType);
        }
        if (army != null) {
            Item2 unit = null;
            // Linear scan by template id; the first matching shop entry wins, and no match means
            // nothing is bought.
            for (int i = numbers[1]; i < army.length; ++i) {
                if (army[i].template.id == currentTask.id) {
                    unit = army[i];
                    break;
                }
            }
            if (unit != null) {
                // Buys through the shop entry's own location and index, then blocks in
                // SignalGate.awaitPurchase so the next tick sees the updated bag.
                Client.get().buy(unit.location, unit.index, numbers[6]);
                SignalGate.awaitPurchase();
            }
        } else {
            // No shop list even after the refresh: the task type number is logged with warnNoUnits
            // and nothing is bought.
            System.out.println(warnNoUnits.concat(String.valueOf(currentTask.type)));
        }
        return numbers[1] != 0;
    }

    /** Buys the secondary item from the shop list that matches its type. */
    private boolean handleSecondaryTarget() {
        // Same flow as handleTarget for secondaryTarget, but with no level gate and only the
        // numbers[18] type opening a panel; every path returns the numbers[1] flag.
        if (!TileMap.isTown(TileMap.currentMap)) {
            travel(Config.townMap, numbers[0], numbers[5], numbers[5]);
            return numbers[1] != 0;
        }
        System.out.println(new StringBuilder(secondaryLogPrefix).append(secondaryTarget.name).toString());

        Item2[] army = getItemArray(secondaryTarget.type, Actor.getPlayer().classType);
        if (secondaryTarget.type == numbers[18]) {
            World.openPanel(numbers[6], numbers[1], numbers[4]);
        }
        // Same retry as in handleTarget: refresh, then read the shop list again before giving up.
        if (army == null) {
            SignalGate.refresh();
            army = getItemArray(secondaryTarget.type, Actor.getPlayer().classType);
        }
        if (army != null) {
            Item2 unit = null;
            for (int i = numbers[1]; i < army.length; ++i) {
                if (army[i].template.id == secondaryTarget.id) {
                    unit = army[i];
                    break;
                }
            }
            // Purchase waits in SignalGate.awaitPurchase, so tick's next indexOfItem check can
            // find the new item.
            if (unit != null) {
                Client.get().buy(unit.location, unit.index, numbers[6]);
                SignalGate.awaitPurchase();
            }
        } else {
            System.out.println(warnNoUnits.concat(String.valueOf(secondaryTarget.type)));
        }
        return numbers[1] != 0;
    }

    /** Compose the on-screen status label. */
    @Override
    public final String toString() {
        // Each running mode has its own label. The numbers[6], [8], [3] and [4] modes show
        // posX/posY and total; e.g. posX 3, posY 10 and total 2 give label6 + "3/10" + sepStat +
        // "2" + closeSuffix.
        if (mode == numbers[6]) {
            return new StringBuilder(label6).append(posX).append("/").append(posY)
                    .append(sepStat).append(total).append(closeSuffix).toString();
        }
        if (mode == numbers[8]) {
            return new StringBuilder(labelRowA2).append(posX).append("/").append(posY)
                    .append(sepStat).append(total).append(closeSuffix).toString();
        }
        if (mode == numbers[3]) {
            return new StringBuilder(labelRowA3).append(posX).append("/").append(posY)
                    .append(sepStat).append(total).append(closeSuffix).toString();
        }
        if (mode == numbers[4]) {
            return new StringBuilder(labelRowA4).append(posX).append("/").append(posY)
                    .append(sepStat).append(total).append(closeSuffix).toString();
        }
        // This mode shows only total; parseOrder does not copy its pair into posX and posY.
        if (mode == numbers[2]) {
            return new StringBuilder(labelRowB).append(total).append(closeSuffix).toString();
        }
        if (mode == numbers[9]) {
            return new StringBuilder(labelRowC).append(posY).append(sepRowC)
                    .append(total).append(closeSuffix).toString();
        }
        // This mode shows current instead of posX, because handleCommand updates current from
        // markerZ progress text.
        if (mode == numbers[10]) {
            return new StringBuilder(labelRowD).append(current).append("/").append(posY)
                    .append(sepRowD).append(total).append(closeSuffix).toString();
        }
        // Any other mode value, including zero and negative ones, shows idleLabel.
        return idleLabel;
    }

    /**
     * Parses an incoming order: the first line picks the mode, the next lines
     * carry the item name and the progress/target pair.
     */
    public static void parseOrder(String line) {
        // Every incoming line is logged with outPrefix before any parsing.
        System.out.println(outPrefix.concat(String.valueOf(line)));

        // With mode zero or above, a new order is not parsed; the line can only restart or reset
        // the current one.
        if (mode >= 0) {
            System.out.println("");
            // A line starting with "-" or restartToken drops currentTask, sets paused to the
            // numbers[1] flag, moves mode to numbers[5] and notifies SignalGate.
            if (line.startsWith("-")
                    || line.startsWith(restartToken)) {
                System.out.println("");
                currentTask = null;
                paused = numbers[1] != 0;
                mode = numbers[5];
                SignalGate.notifyChange();
            }
            // Checked after the restart step, so it sees any mode that step just set; resetToken
            // only acts while mode equals numbers[2].
            if (line.startsWith(resetToken)
                    && mode == numbers[2]) {
                mode = numbers[0];
            }
        } else {
            // In the parsing branch, resetToken alone switches to mode numbers[0] and returns
            // before any split.
            if (line.startsWith(resetToken)) {
                mode = numbers[0];
                SignalGate.notifyChange();
                return;
            }
            // backToken is honoured only while mode equals numbers[0]; it cancels the task and
            // returns without parsing.
            if (mode == numbers[0]) {
                System.out.println("");
                if (line.startsWith(backToken)) {
                    System.out.println("");
                    currentTask = null;
                    mode = numbers[5];
                    SignalGate.notifyChange();
                    return;
                }
            }
            System.out.println("");
            // Each parsed order starts unpaused; only the flagOnce part can set paused again
            // further down.
            paused = numbers[1] != 0;
            // The split lines: parts[numbers[1]] holds the command, parts[numbers[6]] the item
            // name and parts[numbers[8]] the count pair, while parts[numbers[3]] is read only when
            // there are at least numbers[4] parts.
            String[] parts = GameController.split(line, "\n");
            System.out.println(lineLabel.concat(String.valueOf(parts[numbers[1]])));
            // Each recognised command can set the three Actor flags, sells bag items of type
            // numbers[7] with template id up to numbers[3], and picks a mode. Every command but
            // cmdLoad is skipped while its Config.disable flag is set, and an unknown or disabled
            // command falls to mode numbers[1].
            if (parts[numbers[1]].equals(cmdLoad)) {
                Actor.boardReady = numbers[6] != 0;
                Actor.locked = numbers[1] != 0;
                Actor.bonusCollected = numbers[1] != 0;
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[6];
            } else if (parts[numbers[1]].equals(cmdSave)
                    && !Config.disableSecond) {
                Actor.boardReady = numbers[6] != 0;
                Actor.locked = numbers[6] != 0;
                Actor.bonusCollected = numbers[1] != 0;
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[8];
            } else if (parts[numbers[1]].equals(cmdSound)
                    && !Config.disableThird) {
                Actor.boardReady = numbers[6] != 0;
                Actor.locked = numbers[1] != 0;
                Actor.bonusCollected = numbers[6] != 0;
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[3];
            } else if (parts[numbers[1]].equals(cmdHints)
                    && !Config.disableFourth) {
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[4];
            } else if (parts[numbers[1]].equals(cmdMusic)
                    && !Config.disableFifth) {
                // This command and cmdFullscreen also send an argument to each comma-separated
                // name in Config.partyNames before selling.
                String[] names = GameController.split(Config.partyNames, ",");
                for (int j = numbers[1]; j < names.length; j++) {
                    GameController.sendTo(names[j], musicArg);
                }
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[2];
            } else if (parts[numbers[1]].equals(cmdVibrate)
                    && !Config.disableSixth) {
                Actor.boardReady = numbers[6] != 0;
                Actor.locked = numbers[6] != 0;
                Actor.bonusCollected = numbers[6] != 0;
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[9];
            } else if (parts[numbers[1]].equals(cmdFullscreen)
                    && !Config.disableSeventh) {
                String[] names = GameController.split(Config.partyNames, ",");
                for (int j = numbers[1]; j < names.length; j++) {
                    GameController.sendTo(names[j], fullscreenArg);
                }
                for (int j = numbers[1]; j < Actor.getPlayer().inventory.length; j++) {
                    Item2 it = Actor.getPlayer().inventory[j];
                    if (it != null && it.template.type == numbers[7]) {
                        if (it.template.id <= numbers[3]) {
                            Client.get().sellItem(it.index, numbers[6]);
                        }
                    }
                }
                mode = numbers[10];
            } else {
                mode = numbers[1];
            }

            // Zero mode skips validation; every other mode checks that the name line starts with
            // prefixCmd and the count line starts with that mode's own suffix, and a mismatch
            // shows errMsg and sets failed.
            if (mode != 0) {
                // Modes below numbers[4] share one parse path with autoPlay set to the numbers[1]
                // flag.
                if (mode < numbers[4]) {
                    if (!parts[numbers[6]].startsWith(prefixCmd)
                            || !parts[numbers[8]].startsWith(suffixA)) {
                        World.showMessage(errMsg);
                        failed = numbers[6] != 0;
                    } else {
                        Actor.autoPlay = numbers[1] != 0;
                        // The item name is the name line from offset numbers[11] to its end.
                        String name = parts[numbers[6]].substring(numbers[11],
                                parts[numbers[6]].length());
                        try {
                            // Example: if rest is 12, then the numbers[13] char, then 40, then the
                            // numbers[14] char, current and posX become 12 and limit and posY
                            // become 40.
                            String rest = parts[numbers[8]].substring(numbers[12]).trim();
                            // indexOf(int) treats the table value as a char code; a missing char
                            // makes substring or parseInt throw, and the catch below reports
                            // errMsg and sets failed.
                            int comma = rest.indexOf(numbers[13]);
                            String sx = rest.substring(numbers[1], comma);
                            String sy = rest.substring(comma + numbers[6], rest.indexOf(numbers[14]));
                            current = Integer.parseInt(sx);
                            posX = current;
                            limit = Integer.parseInt(sy);
                            posY = limit;
                            System.out.println(new StringBuilder(logStartA).append(name).append(sepLevel)
                                    .append(Actor.getPlayer().classType).toString());
                            // The lookup is keyed by name and the player's class type cast to
                            // byte; a null result is thrown so it reaches the same catch as a
                            // parse error.
                            currentTask = ItemDatabase.find(name, (byte) Actor.getPlayer().classType);
                            if (currentTask == null) {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logItemA).append(currentTask.id).append(sepItem)
                                    .append(currentTask.type).append(sepQty).append(currentTask.name).append(sepPos)
                                    .append(sx).append(sepY).append(sy).toString());
                            // flagOnce in the optional extra line makes the order start paused, so
                            // tick goes straight to the restock wind-down.
                            if (parts.length >= numbers[4]
                                    && parts[numbers[3]].equals(flagOnce)) {
                                paused = numbers[6] != 0;
                            }
                        } catch (Exception e) {
                            World.showMessage(errMsg);
                            failed = numbers[6] != 0;
                        }
                    }
                } else if (mode == numbers[4]) {
                    if (!parts[numbers[6]].startsWith(prefixCmd)
                            || !parts[numbers[8]].startsWith(suffixB)) {
                        World.showMessage(errMsg);
                        failed = numbers[6] != 0;
                    } else {
                        // This mode is the only one that turns autoPlay on with the numbers[6]
                        // flag and sets Actor.taskType.
                        Actor.autoPlay = numbers[6] != 0;
                        Actor.taskType = numbers[4];
                        String name = parts[numbers[6]].substring(numbers[11],
                                parts[numbers[6]].length());
                        try {
                            String rest = parts[numbers[8]].substring(numbers[15]).trim();
                            int comma = rest.indexOf(numbers[13]);
                            String sx = rest.substring(numbers[1], comma);
                            String sy = rest.substring(comma + numbers[6], rest.indexOf(numbers[14]));
                            current = Integer.parseInt(sx);
                            posX = current;
                            limit = Integer.parseInt(sy);
                            posY = limit;
                            System.out.println(new StringBuilder(logStartB).append(name).append(sepLevel)
                                    .append(Actor.getPlayer().classType).toString());
                            currentTask = ItemDatabase.find(name, (byte) Actor.getPlayer().classType);
                            if (currentTask == null) {
                                throw new Exception();
                            }
                            // secondaryName must also resolve for the class, or the whole order
                            // fails as a parse error.
                            secondaryTarget = ItemDatabase.find(secondaryName, (byte) Actor.getPlayer().classType);
                            if (secondaryTarget == null) {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logItemB).append(currentTask.id).append(sepItem)
                                    .append(currentTask.type).append(sepQty).append(currentTask.name).append(sepPos)
                                    .append(sx).append(sepY).append(sy).toString());
                            if (parts.length >= numbers[4]
                                    && parts[numbers[3]].equals(flagOnce)) {
                                paused = numbers[6] != 0;
                            }
                        } catch (Exception e) {
                            World.showMessage(errMsg);
                            failed = numbers[6] != 0;
                        }
                    }
                } else if (mode == numbers[2]) {
                    // Here autoPlay is set before validation, and the pair fills only current and
                    // limit, leaving posX and posY as they were.
                    Actor.autoPlay = numbers[1] != 0;
                    if (!parts[numbers[6]].startsWith(prefixCmd)
                            || !parts[numbers[8]].startsWith(suffixC)) {
                        World.showMessage(errMsg);
                        failed = numbers[6] != 0;
                    } else {
                        String name = parts[numbers[6]].substring(numbers[11],
                                parts[numbers[6]].length());
                        try {
                            String rest = parts[numbers[8]].substring(numbers[16]).trim();
                            int comma = rest.indexOf(numbers[13]);
                            String sx = rest.substring(numbers[1], comma);
                            String sy = rest.substring(comma + numbers[6], rest.indexOf(numbers[14]));
                            current = Integer.parseInt(sx);
                            limit = Integer.parseInt(sy);
                            System.out.println(new StringBuilder(logStartB).append(name).append(sepLevel)
                                    .append(Actor.getPlayer().classType).toString());
                            currentTask = ItemDatabase.find(name, (byte) Actor.getPlayer().classType);
                            if (currentTask == null) {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logItemB).append(currentTask.id).append(sepItem)
                                    .append(currentTask.type).append(sepQty).append(currentTask.name).append(sepPos)
                                    .append(sx).append(sepY).append(sy).toString());
                            // Unless flagOnce is present, this mode starts
                            // GameController.currentMenu right away; tick then drives it with
                            // update while current < limit.
                            if (parts.length >= numbers[4]
                                    && parts[numbers[3]].equals(flagOnce)) {
                                paused = numbers[6] != 0;
                            } else {
                                GameController.currentMenu.start();
                            }
                        } catch (Exception e) {
                            World.showMessage(errMsg);
                            failed = numbers[6] != 0;
                        }
                    }
                } else if (mode == numbers[9]) {
                    if (!parts[numbers[6]].startsWith(prefixCmd)
                            || !parts[numbers[8]].startsWith(suffixD)) {
                        World.showMessage(errMsg);
                        failed = numbers[6] != 0;
                    } else {
                        Actor.autoPlay = numbers[1] != 0;
                        String name = parts[numbers[6]].substring(numbers[11],
                                parts[numbers[6]].length());
                        try {
                            // This mode cuts the count line at offset numbers[9], the same value
                            // that selects the mode.
                            String rest = parts[numbers[8]].substring(numbers[9]).trim();
                            int comma = rest.indexOf(numbers[13]);
                            String sx = rest.substring(numbers[1], comma);
                            String sy = rest.substring(comma + numbers[6], rest.indexOf(numbers[14]));
                            current = Integer.parseInt(sx);
                            posX = current;
                            limit = Integer.parseInt(sy);
                            posY = limit;
                            System.out.println(new StringBuilder(logStartB).append(name).append(sepLevel)
                                    .append(Actor.getPlayer().classType).toString());
                            currentTask = ItemDatabase.find(name, (byte) Actor.getPlayer().classType);
                            if (currentTask == null) {
                                throw new Exception();
                            }
                            // This log line starts with the new posX and posY, followed by the
                            // same item details the other modes print.
                            System.out.println(new StringBuilder(logZA).append(posX).append(sepXA).append(posY)
                                    .append(logItemB).append(currentTask.id).append(sepItem).append(currentTask.type)
                                    .append(sepQty).append(currentTask.name).append(sepPos).append(sx).append(sepY)
                                    .append(sy).toString());
                            if (parts.length >= numbers[4]
                                    && parts[numbers[3]].equals(flagOnce)) {
                                paused = numbers[6] != 0;
                            }
                        } catch (Exception e) {
                            World.showMessage(errMsg);
                            failed = numbers[6] != 0;
                        }
                    }
                } else if (mode == numbers[10]) {
                    if (!parts[numbers[6]].startsWith(prefixCmd)
                            || !parts[numbers[8]].startsWith(suffixE)) {
                        World.showMessage(errMsg);
                        failed = numbers[6] != 0;
                    } else {
                        Actor.autoPlay = numbers[1] != 0;
                        String name = parts[numbers[6]].substring(numbers[11],
                                parts[numbers[6]].length());
                        try {
                            String rest = parts[numbers[8]].substring(numbers[17]).trim();
                            int comma = rest.indexOf(numbers[13]);
                            String sx = rest.substring(numbers[1], comma);
                            String sy = rest.substring(comma + numbers[6], rest.indexOf(numbers[14]));
                            current = Integer.parseInt(sx);
                            posX = current;
                            limit = Integer.parseInt(sy);
                            posY = limit;
                            System.out.println(new StringBuilder(logStartB).append(name).append(sepLevel)
                                    .append(Actor.getPlayer().classType).toString());
                            currentTask = ItemDatabase.find(name, (byte) Actor.getPlayer().classType);
                            if (currentTask == null) {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logItemB).append(currentTask.id).append(sepItem)
                                    .append(currentTask.type).append(sepQty).append(currentTask.name).append(sepPos)
                                    .append(sx).append(sepY).append(sy).toString());
                            if (parts.length >= numbers[4]
                                    && parts[numbers[3]].equals(flagOnce)) {
                                paused = numbers[6] != 0;
                            }
                        } catch (Exception e) {
                            World.showMessage(errMsg);
                            failed = numbers[6] != 0;
                        }
                    }
                }
                // Runs after any parse path, even a failed one: a task above the player's level
                // moves mode to numbers[1].
                if (currentTask != null
                        && currentTask.requiredLevel > Actor.getPlayer().level) {
                    mode = numbers[1];
                }
            }
            // Listeners are notified after every parsed order, including ones that set failed.
            SignalGate.notifyChange();
        }
    }

    /**
     * Assigns every text field through decode, ending with numbersEncoded, which the static
     * initializer unpacks next.
     */
    private static void initStrings() {
        targetLocationMsg = decode(new byte[]{});
        heldLocationMsg = decode(new byte[]{});
        outPrefix = decode(new byte[]{});
        restartToken = decode(new byte[]{});
        resetToken = decode(new byte[]{});
        backToken = decode(new byte[]{30, 9, -78, -124, 33, -33, 42, 8, -112, 31, 47, 49, 115, 13, 85, 13, 78, 11,
                -95, -27, -54, 108, 0, 115, -125, -25, 79});
        lineLabel = decode(new byte[]{});
        cmdLoad = decode(new byte[]{});
        cmdSave = decode(new byte[]{});
        cmdSound = decode(new byte[]{});
        cmdHints = decode(new byte[]{});
        cmdMusic = decode(new byte[]{});
        musicArg = decode(new byte[]{});
        cmdVibrate = decode(new byte[]{});
        cmdFullscreen = decode(new byte[]{});
        fullscreenArg = decode(new byte[]{});
        prefixCmd = decode(new byte[]{});
        suffixA = decode(new byte[]{});
        logStartA = decode(new byte[]{});
        sepLevel = decode(new byte[]{});
        logItemA = decode(new byte[]{});
        sepItem = decode(new byte[]{});
        sepQty = decode(new byte[]{});
        sepPos = decode(new byte[]{});
        sepY = decode(new byte[]{});
        flagOnce = decode(new byte[]{});
        errMsg = decode(new byte[]{});
        suffixB = decode(new byte[]{});
        logStartB = decode(new byte[]{});
        secondaryName = decode(new byte[]{});
        logItemB = decode(new byte[]{});
        suffixC = decode(new byte[]{30, 9, -78, 33, -5, 30, 96, -15, 13, -78, 94, 121, 0, 91, 7, 65, 4, -39, 58,
                -52});
        suffixD = decode(new byte[]{});
        logZA = decode(new byte[]{});
        sepXA = decode(new byte[]{});
        suffixE = decode(new byte[]{});
        prefixX = decode(new byte[]{-73, -7, 50, 100, -78, -121, -97, -10, 114, -26, -118, 70, 0, 90, 37, -109, 15,
                -106, -53, -80, -44, -113, 74, -99, 40, -48, -109, -31, -123, -61, -9, 17, 116, -87, 39, -64, -79, -1,
                -121, -16, 107, 119, -66, -36, 97, -9, 53, -22, 123, -89, -128, 60, -111, 118, 28, 30, -32});
        markerX = decode(new byte[]{});
        markerY = decode(new byte[]{});
        logX = decode(new byte[]{});
        sepV = decode(new byte[]{});
        markerZ = decode(new byte[]{});
        logZ = decode(new byte[]{});
        markerB = decode(new byte[]{});
        logB = decode(new byte[]{});
        suffixF = decode(new byte[]{});
        markerW = decode(new byte[]{});
        printW = decode(new byte[]{});
        markerV = decode(new byte[]{});
        taskLogPrefix = decode(new byte[]{});
        warnNoUnits = decode(new byte[]{});
        bankFullMsg = decode(new byte[]{});
        noLimitMsg = decode(new byte[]{});
        secondaryLogPrefix = decode(new byte[]{});
        altPrefix = decode(new byte[]{});
        slotSep = decode(new byte[]{});
        foundPrefix = decode(new byte[]{});
        inPrefix = decode(new byte[]{});
        disconnectMsg = decode(new byte[]{});
        failMsg = decode(new byte[]{});
        emptyNameMsg = decode(new byte[]{});
        cycleAMsg = decode(new byte[]{});
        cycleAPrefix = decode(new byte[]{});
        cycleBMsg = decode(new byte[]{});
        cycleBPrefix = decode(new byte[]{});
        cycleCMsg = decode(new byte[]{});
        cycleCPrefix = decode(new byte[]{});
        dropPrefix = decode(new byte[]{});
        slotWarn = decode(new byte[]{});
        waitPrefix = decode(new byte[]{});
        waitSuffix = decode(new byte[]{});
        noWaterMsg = decode(new byte[]{});
        drinkMsg = decode(new byte[]{});
        drinkLogPrefix = decode(new byte[]{});
        label6 = decode(new byte[]{});
        sepStat = decode(new byte[]{});
        closeSuffix = decode(new byte[]{});
        labelRowA2 = decode(new byte[]{});
        labelRowA3 = decode(new byte[]{11, 26, 81, -123, 2, 60, 95, 2, 11, -78, 94, 121, 0, 90, 15, -109, 15, 117,
                56, -21, -54, -27, -114, 35, 97});
        labelRowA4 = decode(new byte[]{11, 26, 81, 27, 81, 93, 44, 9, -45, -9, -51, -113, 68, 21, -14, -109, -99,
                0});
        labelRowB = decode(new byte[]{});
        labelRowC = decode(new byte[]{});
        sepRowC = decode(new byte[]{});
        labelRowD = decode(new byte[]{});
        sepRowD = decode(new byte[]{});
        idleLabel = decode(new byte[]{});
        cmdPrefix = decode(new byte[]{});
        cmdExact = decode(new byte[]{});
        numbersEncoded = decode(new byte[]{});
    }

    /** Returns the item in the inventory with the given template id, or null. */
    public static Item2 findMaterial(int id) {
        // Besides the id, the item's template type must equal numbers[27]; the first match in slot
        // order is returned, and null means none is held.
        for (int i = numbers[1]; i < Actor.getPlayer().inventory.length; i++) {
            Item2 it;
            if ((it = Actor.getPlayer().inventory[i]) != null && it.template.type == numbers[27]
                    && it.template.id == id) {
                return it;
            }
        }
        return null;
    }

    /**
     * Locates the task's item (equipped, in the bag or in storage) and brings it
     * into use; falls back to buying it when it is nowhere to be found.
     */
    private boolean ensureTarget() {
        // When target is null, this call only looks the item up and returns; using it waits for a
        // later tick. The bag and equipped slots are searched first, then storage, and only when
        // both miss is the purchase result returned.
        if (target == null) {
            if ((target = Actor.findItem(currentTask.id)) == null) {
                if ((target = Actor.findStoredItem(currentTask.id)) == null) {
                    return handleTarget();
                }
                System.out.println(new StringBuilder(altPrefix).append(target.location).append(slotSep)
                        .append(target.index).toString());
                // A storage find enables the wind-down's return step, which otherwise just drops
                // target.
                canRetry = numbers[6] != 0;
            } else {
                System.out.println(new StringBuilder(foundPrefix).append(target.location).append(slotSep)
                        .append(target.index).toString());
            }
            return numbers[1] != 0;
        }
        // A target still in storage location numbers[4] is fetched with a scroll when any are
        // held, followed by a 500 ms pause before the next tick.
        if (target.location == numbers[4]) {
            World.openPanel(numbers[2], numbers[1], numbers[1]);
            if (Actor.scrollCount() > 0) {
                Client.get().useScroll(target.index);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ignored) {}
            }
        } else {
            // Captured once, before the target is used, so the wind-down can use the original item
            // again later.
            if (heldTarget == null) {
                heldTarget = Actor.getPlayer().equipped[currentTask.type];
            }
            if (heldTarget != null) {
                System.out.println(new StringBuilder(inPrefix).append(heldTarget.location).append(slotSep)
                        .append(heldTarget.index).toString());
            }
            // The target is used only when its upgrade is not negative; awaitResponse blocks until
            // the server replies.
            if (target.upgrade >= 0) {
                Client.get().useItem(target.index);
                SignalGate.awaitResponse();
            }
        }
        return numbers[1] != 0;
    }

    /**
     * Each output byte is the input byte XORed with i * 13 and one key byte, minus a second key
     * byte, all mod 256. The input must have at least two bytes, because the last two hold the
     * checksum.
     */
    private static String decode(byte[] d) {
        int n = d.length - 2;
        byte[] out = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++)
            out[i] = (byte) (((d[i] & 0xFF) ^ (i * 13
                    & 0xFF) ^ (k[(i * 7 + 3) & 15]
                    & 0xFF)) - (k[i & 15] & 0xFF) & 0xFF);
        // the last two bytes hold a checksum of the decoded text
        int s = 0;
        for (int i = 0; i < n; i++)
            s = (s * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // Example: decoded bytes 65 and 66 give 65 * 31 + 66 = 2081, which matches only when the
        // last two input bytes are 8 and 33, since 8 * 256 + 33 = 2081.
        if (s != ((d[n] & 0xFF) << 8 | d[n + 1] & 0xFF))
            return "";
        try { return new String(out, 0, n, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /** Main loop: works the current order, or winds it down when idle, paused or failed. */
    @Override
    public final void tick() {
        // While the base class reports busy, this tick only resets the busy flag to the numbers[1]
        // value and does nothing else.
        if (Session3.isBusy()) {
            Session3.setBusy(numbers[1] != 0);
            return;
        }

        // Stopped comes only from handleCommand's exact match: if a different kind of task is
        // linked, it is resumed after a 5 s wait, and otherwise the controller finishes.
        if (stopped) {
            World.showMessage(disconnectMsg);
            if (linkedTask != null && !(linkedTask instanceof AutoHarvester)) {
                try { Thread.sleep(5000L); } catch (InterruptedException ignored) {}
                GameController.resume();
                return;
            }
            GameController.finish();
            return;
        }

        // Active branch: mode above zero and neither paused nor failed. Each mode first checks
        // that the player has equipped currentTask's item in that type's slot; if not,
        // ensureTarget works toward equipping it.
        if (mode > 0 && !paused && !failed) {
            if (mode < numbers[4]) {
                if (Actor.getPlayer().equipped[currentTask.type] != null
                        && Actor.getPlayer().equipped[currentTask.type].template.id == currentTask.id) {
                    int farmMap;
                    // The farm map is Config.farmMap when positive, else the map of slot
                    // numbers[1], else numbers[5]; a result of zero or less fails the order with
                    // noLimitMsg. The numbers[9] branch and moveItem repeat this same choice.
                    if (Config.farmMap > 0) {
                        farmMap = Config.farmMap;
                    } else {
                        Slot2 lead;
                        if ((lead = Actor.getSlot(numbers[1])) != null) {
                            farmMap = lead.mapId;
                        } else {
                            farmMap = numbers[5];
                        }
                    }
                    // The comparison below uses the int value, while travel and the map check use
                    // the short cast.
                    short mapId = (short) farmMap;
                    if (farmMap <= 0) {
                        World.showMessage(noLimitMsg);
                        failed = numbers[6] != 0;
                        return;
                    }
                    if (TileMap.currentMap != mapId) {
                        travel(mapId, Config.farmZone, numbers[5], numbers[5]);
                        return;
                    }
                    // While below the goal, farm's second argument depends on mode: numbers[3] for
                    // mode numbers[8], numbers[2] for mode numbers[3], otherwise numbers[6]. Once
                    // the goal is reached the order pauses and returns to town, so later ticks run
                    // the wind-down.
                    if (current < limit) {
                        farm(numbers[5], mode == numbers[8] ? numbers[3] : mode == numbers[3] ? numbers[2] : numbers[6]);
                        setTarget(numbers[5]);
                        return;
                    }
                    paused = numbers[6] != 0;
                    Session3.returnToTown();
                    return;
                }
                // Not equipped yet: the order fails only when ensureTarget returns true, which
                // through handleTarget is the level-gate case.
                if (!ensureTarget()) {
                    return;
                }
                World.showMessage(failMsg.concat(String.valueOf(currentTask.name)));
                failed = numbers[6] != 0;
                return;
            }

            // After equipping, this mode needs secondaryTarget in the bag: it buys one if missing,
            // and otherwise upgrades it toward numbers[18] through moveItem while below the goal.
            if (mode == numbers[4]) {
                if (Actor.getPlayer().equipped[currentTask.type] != null
                        && Actor.getPlayer().equipped[currentTask.type].template.id == currentTask.id) {
                    int stoneSlot = Actor.indexOfItem(secondaryTarget.id);
                    if (stoneSlot < 0) {
                        if (handleSecondaryTarget()) {
                            World.showMessage(failMsg.concat(String.valueOf(secondaryTarget.name)));
                            failed = numbers[6] != 0;
                        }
                    } else if (current < limit) {
                        Item2 stone = Actor.getPlayer().inventory[stoneSlot];
                        // A stone already at numbers[18] is taken out first, and the inventory is
                        // reloaded before moveItem reads it.
                        if (stone.upgrade == numbers[18]) {
                            Client.get().takeOut(stone);
                            SignalGate.awaitResponse();
                            Client.get().requestInventory(Actor.getPlayer().charId);
                            SignalGate.awaitResponse();
                        }
                        moveItem(stone, numbers[18]);
                    }
                } else if (ensureTarget()) {
                    World.showMessage(failMsg.concat(String.valueOf(currentTask.name)));
                    failed = numbers[6] != 0;
                }
            }

            // Each party name is checked on every tick; an empty entry fails the order, and menu
            // update can run once per name while below the goal.
            if (mode == numbers[2]) {
                String[] cmds = GameController.split(Config.partyNames, ",");
                for (int i = numbers[1]; i < cmds.length; i++) {
                    if (cmds[i] == null || cmds[i].length() == 0) {
                        World.showMessage(emptyNameMsg);
                        failed = numbers[6] != 0;
                        return;
                    }
                    // The equip check sits inside the name loop, so a missing item triggers
                    // ensureTarget once per name on the same tick.
                    if (Actor.getPlayer().equipped[currentTask.type] != null
                            && Actor.getPlayer().equipped[currentTask.type].template.id == currentTask.id) {
                        if (current < limit) {
                            GameController.currentMenu.update();
                        }
                    } else if (ensureTarget()) {
                        World.showMessage(failMsg.concat(String.valueOf(currentTask.name)));
                        failed = numbers[6] != 0;
                    }
                }
            }

            // Same travel and farm flow as the first branch, but the farm type comes from
            // pickFarmType using the Actor flags that parseOrder set for this command.
            if (mode == numbers[9]) {
                if (Actor.getPlayer().equipped[currentTask.type] != null
                        && Actor.getPlayer().equipped[currentTask.type].template.id == currentTask.id) {
                    int farmMap;
                    if (Config.farmMap > 0) {
                        farmMap = Config.farmMap;
                    } else {
                        Slot2 lead;
                        if ((lead = Actor.getSlot(numbers[1])) != null) {
                            farmMap = lead.mapId;
                        } else {
                            farmMap = numbers[5];
                        }
                    }
                    short mapId = (short) farmMap;
                    if (farmMap <= 0) {
                        World.showMessage(noLimitMsg);
                        failed = numbers[6] != 0;
                        return;
                    }
                    if (TileMap.currentMap != mapId) {
                        travel(mapId, Config.farmZone, numbers[5], numbers[5]);
                        return;
                    }
                    if (current < limit) {
                        farm(numbers[5], pickFarmType(Actor.boardReady, Actor.locked, Actor.bonusCollected));
                        setTarget(numbers[5]);
                        return;
                    }
                    paused = numbers[6] != 0;
                    Session3.returnToTown();
                } else if (ensureTarget()) {
                    World.showMessage(failMsg.concat(String.valueOf(currentTask.name)));
                    failed = numbers[6] != 0;
                }
            }

            // Hunt mode travels to Config.huntMap and Config.huntZone, then attacks nearby actors
            // until handleCommand moves current up to limit.
            if (mode == numbers[10]) {
                if (Actor.getPlayer().equipped[currentTask.type] != null
                        && Actor.getPlayer().equipped[currentTask.type].template.id == currentTask.id) {
                    if (TileMap.currentMap != Config.huntMap) {
                        travel(Config.huntMap, Config.huntZone, numbers[5], numbers[5]);
                        return;
                    }
                    if (current < limit) {
                        // attack every live actor within the level band around the player
                        for (int fi = numbers[1]; fi < World.actors.size(); fi++) {
                            Actor f = (Actor) World.actors.elementAt(fi);
                            // The level band is the player's level ± numbers[11], inclusive, and
                            // only actors with positive hp qualify.
                            if (Actor.getPlayer().level - numbers[11] <= f.level
                                    && f.level <= Actor.getPlayer().level + numbers[11]
                                    && f.hp > 0) {
                                // Movement is limited to one moveTo per 1500 ms per instance,
                                // while the attack below is sent on every tick for every matching
                                // actor.
                                if (System.currentTimeMillis() - lastActionTime >= 1500L) {
                                    Actor.moveTo(f.x, f.y);
                                    lastActionTime = System.currentTimeMillis();
                                }
                                // Combat stance is forced to numbers[3]; the paused restock
                                // switches it back to numbers[1].
                                if (Actor.getPlayer().stance != numbers[3]) {
                                    Client.get().setStance(numbers[3]);
                                }
                                Item2 stone;
                                // At rank numbers[2] or above, the item with id numbers[26] is
                                // used before each attack when it is held.
                                if (Actor.getPlayer().rank >= numbers[2] && (stone = Actor.findItem(numbers[26])) != null
                                        && stone.template.id == numbers[26]) {
                                    Client.get().useItem(stone.index);
                                }
                                // The shared attack lists are cleared and refilled with one actor
                                // per loop pass, so each attack call targets a single actor.
                                Session3.attackSkills.removeAllElements();
                                Session3.attackTargets.removeAllElements();
                                Session3.attackTargets.addElement(f);
                                Client.get().selectSkill(Config2.skill.id);
                                Client.get().attack(Session3.attackSkills, Session3.attackTargets, numbers[8]);
                                // The cast effect is shown at most once per castDelay + 50 ms, and
                                // is skipped while GameController.hideEffects is set.
                                if (System.currentTimeMillis() - Config2.lastCast >= Config2.castDelay + 50L) {
                                    Config2.lastCast = System.currentTimeMillis();
                                    Config2.casting = numbers[6] != 0;
                                    if (!GameController.hideEffects) {
                                        Actor.getPlayer().showEffect(
                                                World.skillEffects[Config2.skill.id],
                                                numbers[1]);
                                    }
                                }
                            }
                        }
                        return;
                    }
                    paused = numbers[6] != 0;
                    Session3.returnToTown();
                    return;
                }
                if (ensureTarget()) {
                    World.showMessage(failMsg.concat(String.valueOf(currentTask.name)));
                    failed = numbers[6] != 0;
                    return;
                }
            }
            // An active order always returns here, so the town wind-down below never runs on the
            // same tick.
            return;
        }

        // Wind-down and idle cycles: everything below starts by travelling to town and running
        // only once there.
        if (!TileMap.isTown(TileMap.currentMap)) {
            travel(Config.townMap, numbers[0], numbers[5], numbers[5]);
            return;
        }
        // Three idle cycle steps keyed by mode; the mode 0 step requests a list, counts an attempt
        // and moves to mode numbers[5], whose step uses items on later ticks.
        if (mode == numbers[0]) {
            System.out.println(cycleAMsg);
            World.showMessage(cycleAPrefix.concat(String.valueOf(attempts + numbers[6])));
            World.setState(numbers[8]);
            World.openPanel(numbers[8], numbers[6], numbers[10]);
            SignalGate.refresh();
            return;
        }
        if (mode == numbers[5]) {
            System.out.println(cycleBMsg);
            World.showMessage(cycleBPrefix.concat(String.valueOf(attempts + numbers[6])));
            World.setState(numbers[8]);
            World.openPanel(numbers[8], numbers[6], numbers[1]);
            useItems();
            SignalGate.refresh();
            return;
        }
        if (mode == 0) {
            System.out.println(cycleCMsg);
            World.showMessage(cycleCPrefix.concat(String.valueOf(attempts + numbers[6])));
            World.openPanel(numbers[8], numbers[6], numbers[8]);
            World.setState(numbers[8]);
            Client.get().requestList(numbers[4]);
            SignalGate.refresh();
            attempts += numbers[6];
            mode = numbers[5];
            return;
        }
        // Cleanup runs one step per tick: first put heldTarget back, then deal with target, then
        // restock if paused, and finally hand off to a linked task.
        if (failed || paused) {
            if (heldTarget != null) {
                // A held item not in an equipped slot is used to re-equip it, and heldTarget is
                // cleared after the reply.
                if (heldTarget.location != numbers[2]) {
                    System.out.println(new StringBuilder(dropPrefix).append(heldTarget.template.name).append(slotSep)
                            .append(heldTarget.index).toString());
                    Client.get().useItem(heldTarget.index);
                    SignalGate.awaitResponse();
                    heldTarget = null;
                    return;
                }
                // Already equipped: this only logs when that slot's upgrade is below numbers[12],
                // then forgets heldTarget.
                if (Actor.getPlayer().equipped[heldTarget.template.type].upgrade < numbers[12]) {
                    System.out.println(slotWarn.concat(String.valueOf(heldTarget.template.type)));
                }
                heldTarget = null;
                return;
            }
            if (target != null) {
                // Without canRetry, target is dropped and no item is used.
                if (!canRetry) {
                    target = null;
                    return;
                }
                // A target in the bag is returned with a ticket when any are held; target stays
                // set, so the next tick repeats this check after the 1 s wait.
                if (target.location == numbers[3]) {
                    System.out.println(new StringBuilder(waitPrefix).append(target.template.name).append(waitSuffix)
                            .toString());
                    World.openPanel(numbers[2], numbers[1], numbers[1]);
                    if (Actor.ticketCount() > 0) {
                        Client.get().useTicket(target.index);
                        try {
                            Thread.sleep(1000L);
                            return;
                        } catch (InterruptedException ignored) {
                            return;
                        }
                    }
                    target = null;
                    return;
                }
                target = null;
                return;
            }
            // Paused restock needs at least one scroll; without scrolls it only shows noWaterMsg
            // and tries again on the next tick.
            if (paused) {
                if (Actor.scrollCount() <= 0) {
                    World.showMessage(noWaterMsg);
                    return;
                }
                System.out.println(drinkMsg);
                if (Actor.getPlayer().stance == numbers[3]) {
                    Client.get().setStance(numbers[1]);
                }
                World.showMessage(drinkLogPrefix.concat(String.valueOf(attempts + numbers[6])));
                World.setState(numbers[8]);
                World.openPanel(numbers[8], numbers[6], numbers[6]);
                useItems();
                SignalGate.refresh();
                // Each restock counts an attempt, a success and one more toward the total shown in
                // the status label.
                attempts += numbers[6];
                successes += numbers[6];
                total += numbers[6];
                return;
            }
            // Failed with nothing left to undo: a linked task of another kind resumes after a 5 s
            // wait.
            if (linkedTask != null && !(linkedTask instanceof AutoHarvester)) {
                try { Thread.sleep(5000L); } catch (InterruptedException ignored) {}
                GameController.resume();
            }
        }
    }

    /** Shop list for an item type; types with two lists pick one by class. */
    private static Item2[] getItemArray(int type, int level) {
        // Types 0 to 9 map to shop lists. Even types have two lists, picked by whether the second
        // argument equals numbers[6]; callers pass the player's class type there. Any other type
        // returns null, which the callers treat as not loaded yet.
        switch (type) {
            case 0: return (level == numbers[6]) ? World.shopList0First : World.shopList0Second;
            case 1: return World.shopList1;
            case 2: return (level == numbers[6]) ? World.shopList2First : World.shopList2Second;
            case 3: return World.shopList3;
            case 4: return (level == numbers[6]) ? World.shopList4First : World.shopList4Second;
            case 5: return World.shopList5;
            case 6: return (level == numbers[6]) ? World.shopList6First : World.shopList6Second;
            case 7: return World.shopList7;
            case 8: return (level == numbers[6]) ? World.shopList8First : World.shopList8Second;
            case 9: return World.shopList9;
        }
        return null;
    }

    @Override
    public final void resetState() {
        // Clears mode, counters, targets and flags after the base reset, and leaves current,
        // limit, total, posX, posY, canRetry and currentTask as they are.
        super.resetState();
        mode = numbers[0];
        attempts = numbers[1];
        successes = numbers[1];
        heldTarget = null;
        target = null;
        paused = numbers[1] != 0;
        failed = numbers[1] != 0;
        stopped = numbers[1] != 0;
    }

    /** Upgrades the item with inventory materials, or heads back to farming when it can't be afforded. */
    public void moveItem(Item2 item, int wanted) {
        // Costs come from the tables for the item's category at its current upgrade: perUnit is
        // the stone count divided by numbers[3], slotsPer the gold entry. Items that are not
        // weapon, armor or jewel keep numbers[1] for both.
        int perUnit = numbers[1], slotsPer = numbers[1];
        if (item.isWeapon()) {
            perUnit = World.weaponStones[item.upgrade] / numbers[3];
            slotsPer = World.weaponGold[item.upgrade];
        } else if (item.isArmor()) {
            perUnit = World.armorStones[item.upgrade] / numbers[3];
            slotsPer = World.armorGold[item.upgrade];
        } else if (item.isJewel()) {
            perUnit = World.jewelStones[item.upgrade] / numbers[3];
            slotsPer = World.jewelGold[item.upgrade];
        }

        // Shifting left by numbers[6] multiplies by 2 to that power; e.g. a shift of 1 means
        // perUnit 40 needs at least 80 money. Both costs must fit and the item must still be below
        // wanted, or control falls through to farming.
        if (perUnit << numbers[6] <= Actor.getMoney()
                && slotsPer << numbers[6] <= Actor.getPlayer().gems
                && item.upgrade < wanted) {
            // Upgrades happen only on map numbers[22]; outside a village with energy below
            // numbers[23] the player is sent to town first, then travel starts either way.
            if (TileMap.currentMap != numbers[22]) {
                if (!TileMap.isVillage(TileMap.currentMap)
                        && Actor.getPlayer().energy < numbers[23]) {
                    Session3.returnToTown();
                }
                travel(numbers[22], numbers[0], numbers[5], numbers[5]);
                return;
            }
            // The starting upgrade level is recorded, so the loop below stops as soon as the
            // server changes it.
            int slot = item.upgrade;
            World.setScreen(numbers[9]);
            World.getPanel().setTab(numbers[11]);

            World.upgradeItem = item;
            // Runs while pass is at most 0 and the upgrade level is unchanged; World.materials is
            // rebuilt with numbers[24] slots on each pass.
            for (int pass = numbers[1]; pass <= 0 && item.upgrade == slot; ++pass) {
                World.materials = new Item2[numbers[24]];
                int out = numbers[1];
                int collected = numbers[1];
                // Scans the bag until the collected stone value reaches perUnit; the protection
                // checks below run once per scanned slot, not once per pass.
                for (int i = numbers[1]; i < Actor.getPlayer().inventory.length && collected < perUnit; ++i) {
                    Item2 it = Actor.getPlayer().inventory[i];
                    // At upgrade numbers[9] or numbers[10], with the matching Config.protect flag
                    // on, item numbers[25] is bought when missing and credits reach numbers[11],
                    // or else placed in a fixed materials slot.
                    if (item.upgrade == numbers[9]
                            && Config.protectFirst) {
                        if (Actor.indexOfItem(numbers[25]) < 0) {
                            if (Actor.getPlayer().credits >= numbers[11]) {
                                Client.get().buy(numbers[16], numbers[22], numbers[6]);
                                SignalGate.awaitPurchase();
                            } else {
                                World.showMessage(bankFullMsg);
                            }
                        } else {
                            World.materials[numbers[8]] = findMaterial(numbers[25]);
                        }
                    }
                    if (item.upgrade == numbers[10]
                            && Config.protectSecond) {
                        if (Actor.indexOfItem(numbers[25]) < 0) {
                            if (Actor.getPlayer().credits >= numbers[11]) {
                                Client.get().buy(numbers[16], numbers[22], numbers[6]);
                                SignalGate.awaitPurchase();
                            } else {
                                World.showMessage(bankFullMsg);
                            }
                        } else {
                            World.materials[numbers[9]] = findMaterial(numbers[25]);
                        }
                    }
                    // Matching stones are removed from the local bag array, placed from materials
                    // slot numbers[1] onward, and each adds weaponStones[its id] to collected.
                    if (it != null && it.template.type == numbers[7] && it.template.id <= numbers[9]) {
                        Actor.getPlayer().inventory[i] = null;
                        World.materials[out++] = it;
                        collected += World.weaponStones[it.template.id];
                    }
                }
                // Resends the upgrade every 1.5 s with an inventory reload until materials slot
                // numbers[1] comes back null.
                do {
                    try { Thread.sleep(1500L); } catch (InterruptedException ignored) {}
                    Client.get().upgrade(item, World.materials);
                    Client.get().requestInventory(Actor.getPlayer().charId);
                    SignalGate.awaitResponse();
                } while (World.materials[numbers[1]] != null);
            }
            World.upgradeItem = null;
            return;
        }

        // Can't afford the upgrade, or it is already at wanted: uses the same farm map choice as
        // tick, clearing the Actor flags and farming once on the map, or else starting travel
        // there with autoPlay on.
        int farmMap;
        if (Config.farmMap > 0) {
            farmMap = Config.farmMap;
        } else {
            Slot2 lead;
            if ((lead = Actor.getSlot(numbers[1])) != null) {
                farmMap = lead.mapId;
            } else {
                farmMap = numbers[5];
            }
        }
        short mapId = (short) farmMap;
        if (farmMap <= 0) {
            World.showMessage(noLimitMsg);
            failed = numbers[6] != 0;
            return;
        }
        if (TileMap.currentMap == mapId) {
            Actor.taskType = numbers[2];
            GameController.soundLoaded = numbers[1] != 0;
            Actor.boardReady = numbers[1] != 0;
            Actor.locked = numbers[1] != 0;
            Actor.bonusCollected = numbers[1] != 0;
            setTarget(numbers[0]);
            farm(numbers[5], numbers[6]);
            return;
        }
        travel(mapId, Config.farmZone, numbers[5], numbers[5]);
        Actor.autoPlay = numbers[6] != 0;
    }

    /** Handles a stop command or a progress message. */
    public static boolean handleCommand(String text) {
        // An exact match only raises stopped; tick handles it on its next call.
        if (text.equals(commandExact)) {
            stopped = numbers[6] != 0;
            return numbers[6] != 0;
        }
        // Prefix match: modes at numbers[4] or above, except numbers[9], pause the order, and mode
        // numbers[4] first takes out the first bag item at upgrade numbers[18] with id numbers[19]
        // or numbers[20]. Other modes set current to limit, which ends farming on the next tick.
        if (text.startsWith(commandPrefix)) {
            if (mode >= numbers[4] && mode != numbers[9]) {
                if (mode == numbers[4]) {
                    Client.get().requestInventory(Actor.getPlayer().charId);
                    SignalGate.awaitResponse();
                    for (int i = numbers[1]; i < Actor.getPlayer().inventory.length; ++i) {
                        Item2 it = Actor.getPlayer().inventory[i];
                        if (it != null && it.upgrade == numbers[18]
                                && (Actor.getPlayer().inventory[i].template.id == numbers[19]
                                || Actor.getPlayer().inventory[i].template.id == numbers[20])) {
                            Client.get().takeOut(it);
                            SignalGate.awaitResponse();
                            Client.get().requestInventory(Actor.getPlayer().charId);
                            SignalGate.awaitResponse();
                            break;
                        }
                    }
                    paused = numbers[6] != 0;
                } else {
                    paused = numbers[6] != 0;
                }
            } else {
                current = limit;
            }
        }
        text.startsWith(prefixX);
        // Each marker block keeps only the digits between its offset and the first numbers[13]
        // char, shows them against limit and parses them into current. text is reassigned, so
        // later blocks search the shortened text.
        if (text.indexOf(markerX) != numbers[5] && mode == numbers[9]) {
            text = text.substring(text.indexOf(markerY) + numbers[4], text.indexOf(numbers[13]));
            World.showMessage(new StringBuilder(logX).append(text).append(sepV).append(limit).toString());
            try {
                current = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {}
        }
        if (text.indexOf(markerZ) != numbers[5] && mode == numbers[10]) {
            // e.g. with text marked by markerZ, the slice starts numbers[10] chars after the
            // marker; a non-numeric slice leaves current unchanged.
            text = text.substring(text.indexOf(markerZ) + numbers[10], text.indexOf(numbers[13]));
            World.showMessage(new StringBuilder(logZ).append(text).append(sepV).append(limit).toString());
            try {
                current = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {}
            // While progress is still below the goal, audio is stopped and the UI refreshed.
            if (current < limit) {
                AudioPlayer.instance.stop();
                UiManager.get().refresh();
            }
        }
        // Mode numbers[2] reads its progress from markerB at offset numbers[12] and appends
        // suffixF to the message.
        if (text.indexOf(markerB) != numbers[5] && mode == numbers[2]) {
            text = text.substring(text.indexOf(markerB) + numbers[12], text.indexOf(numbers[13]));
            World.showMessage(new StringBuilder(logB).append(text).append(sepV).append(limit).append(suffixF)
                    .toString());
            try {
                current = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {}
            if (current < limit) {
                AudioPlayer.instance.stop();
                UiManager.get().refresh();
            }
        }
        // Modes below numbers[4] take their digits after markerV and update only posX, which the
        // status label shows.
        if (text.indexOf(markerW) != numbers[5] && mode < numbers[4]) {
            System.out.println(printW);
            String digits = text.substring(text.indexOf(markerV) + numbers[11], text.indexOf(numbers[13]));
            try {
                posX = Integer.parseInt(digits);
            } catch (NumberFormatException ignored) {}
        }
        // Every path through the marker checks returns the same numbers[6] flag that the
        // exact-match branch returns.
        return numbers[6] != 0;
    }
}
