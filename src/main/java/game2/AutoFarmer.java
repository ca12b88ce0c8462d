/*
 * Runs a chat-driven task. When a sender from a stored list of names posts a command, the message
 * is parsed into item ids and a map, zone and amount, and the single shared instance is set up and
 * queued on the game loop. On each tick, update travels to that map and zone and finds the
 * sender's actor. It then requests an interaction, fills an open dialog with matching inventory
 * slots up to the quota, confirms, and accepts a pending response. After that it either restarts
 * with the remaining quota or stops. The static block decodes the strings first, then the
 * constants, then loads the names.
 */
package game2;

public final class AutoFarmer extends Task {
    /**
     * Record-store key under which the known names are kept as one semicolon-joined string.
     */
    private static String RECORD_KEY;
    /**
     * A chat message must start with this to be parsed as a command in onMessage.
     */
    private static String COMMAND_PREFIX;
    /**
     * Sent back to the sender when none of the requested ids sits in a usable slot.
     */
    private static String MISSING_ITEMS_REPLY;
    /**
     * Matched against the whole message, while COOLDOWN_MARKER below is searched for anywhere
     * inside it.
     */
    private static String COOLDOWN_MESSAGE;
    private static String COOLDOWN_MARKER;
    private static String CHAT_PREFIX;
    private static String DISPLAY_NAME;
    /**
     * Text packed four chars per int and unpacked by initConstants.
     */
    private static String CONSTANTS_DATA;
    /**
     * Read by index for counters, limits and boolean results, so it must be filled before any
     * instance field initializer or method runs.
     */
    private static int[] constants;

    /**
     * State of the update state machine. reset puts it back to constants[0], and the dialog steps
     * move it to constants[8] or constants[9].
     */
    public int step;
    private static AutoFarmer instance = null;
    /**
     * Sender of the last accepted command. findTarget looks for an actor whose label equals it.
     */
    private String targetName;
    /**
     * Actor found for targetName. While it is null, update searches for it and pings by chat
     * instead of running the steps.
     */
    public Actor target;
    /**
     * Raw id strings from the command. They are parsed to short on every check, and entries that
     * fail to parse are skipped.
     */
    private String[] allowedIds;
    /**
     * Items still to hand over. reset sets it to constants[1], so callers that retry save it first
     * and write it back.
     */
    public int quota;
    public long stamp = 0;
    /**
     * Set by onMessage to a time 55000 ms before now when the cooldown text arrives.
     */
    public long cooldownStart = 0;
    /**
     * Items added in the last dialog round. Step 58 subtracts it from quota to get what remains.
     */
    private int collected = constants[0];
    /**
     * Shared list of senders whose commands are obeyed.
     */
    public static ObjectList knownNames;
    static  {
        initStrings();
        initConstants();
        knownNames = new ObjectList();
        String str;
        // Only a non-null, non-empty stored string is split, and repeated names in it are dropped.
        if ((str = RMS.loadRMSString(RECORD_KEY)) != null && str.length() > 0) {
            String[] names;
            int i;
            for (names = GameLoop.split(str, ";"), i = constants[0];  i < names.length; i++) {
                if (!knownNames.contains(names[i])) {
                    knownNames.addElement(names[i]);
                }
            }
        }
    }

    public AutoFarmer() {
    }
    /**
     * Time of the last chat ping sent while the target is missing. It keeps pings at least 6000 ms
     * apart.
     */
    private long lastAction;
    /**
     * Pings sent without finding the target. Once it reaches constants[4], the task stops.
     */
    private int retries;
    public int index = constants[0];
    /**
     * Start of the current step's timeout window. After reset it is 0, so step 0 acts on its first
     * tick.
     */
    public long startTime;
    public int limit = constants[1];

    /**
     * True only for a non-null, unlocked slot whose item id equals a parseable entry of ids. A
     * null or empty id list gives the constants[0] result.
     */
    private static boolean matchesAny(Slot slot, String[] ids) {
        if (ids != null && ids.length > 0 && slot != null && !slot.locked) {
            for (int i = constants[0]; i < ids.length; i++) {
                try {
                    if (Short.parseShort(ids[i]) != slot.item.id) {
                        continue;
                    }
                    return constants[2] != 0;
                } catch (NumberFormatException e) {
                }
            }
        }
        return constants[0] != 0;
    }

    // Builds the numeric constants from the decoded data, four chars per value.
    private static void initConstants() {
        String data = CONSTANTS_DATA;
        // Integer division drops leftover chars, so a 10-char string gives two values.
        int count = data.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            // Each char is one byte of a big-endian int. For example, chars 0x00, 0x00, 0x01, 0x02
            // give 258. A char above 0xFF would spill into the next byte's bits.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Adds the name only if absent and reports whether it was added. Nothing is persisted until
     * saveNames.
     */
    public static boolean addKnownName(String name) {
        if (!containsName(name)) {
            knownNames.addElement(name);
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * An empty list short-circuits to the constants[0] result without calling contains.
     */
    private static boolean containsName(String name) {
        if (!knownNames.isEmpty() && knownNames.contains(name)) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Unknown senders are ignored before anything is parsed. The true result means a command was
     * queued or the cooldown text was seen.
     */
    public final boolean onMessage(String sender, String msg) {
        if (!containsName(sender)) {
            return constants[0] != 0;
        }
        if (msg.startsWith(COMMAND_PREFIX)) {
            String body;
            String[] parts;
            // The body must split on spaces into at least constants[3] parts. parts[constants[2]]
            // is a colon list of item ids, and parts[constants[0]] is a colon triple of map, zone
            // and amount.
            if ((body = GameLoop.extractBetween(msg)) != null && body.length() > 0 && (parts = GameLoop.split(body, " ")).length >= constants[3]) {
                String[] ids;
                // The command is accepted only if at least one requested id is actually in the
                // inventory. Otherwise control falls through to the reply below.
                if (anyIdPresent(ids = GameLoop.split(parts[constants[2]], ":"))) {
                    String[] location = GameLoop.split(parts[constants[0]], ":");
                    // A non-numeric field or a location with too few entries lands in the catch
                    // and rejects the command without a reply.
                    try {
                        int mapId = Integer.parseInt(location[constants[0]]);
                        int zoneId = Integer.parseInt(location[constants[2]]);
                        int amount = Integer.parseInt(location[constants[3]]);
                        AutoFarmer farmer = getInstance();
                        farmer.begin();
                        // reset runs before the new values are written, because it overwrites
                        // quota.
                        farmer.reset();
                        farmer.targetName = sender;
                        farmer.mapId = mapId;
                        farmer.zoneId = zoneId;
                        farmer.mapName = TileMap.getMapName(mapId);
                        farmer.quota = amount;
                        farmer.allowedIds = ids;
                        // Only queues the task. The actual work happens in update on later ticks.
                        GameLoop.addTask(getInstance());
                        return constants[2] != 0;
                    } catch (Exception ex) {
                        return constants[0] != 0;
                    }
                }
                GameLoop.broadcastMessage(sender, MISSING_ITEMS_REPLY);
            }
        } else if (msg.equals(COOLDOWN_MESSAGE) || msg.indexOf(COOLDOWN_MARKER) != constants[1]) {
            // Pushes cooldownStart 55000 ms into the past instead of setting it to now.
            this.cooldownStart = System.currentTimeMillis() - 55000L;
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Builds a numbered copy for display, with each entry formed from its index plus constants[2],
     * a period and the name. The stored list is left unchanged.
     */
    public static ObjectList listNames() {
        ObjectList list = new ObjectList();
        if (!knownNames.isEmpty()) {
            for (int i = constants[0]; i < knownNames.size(); ++i) {
                String name = (String) knownNames.elementAt(i);
                list.addElement(i + constants[2] + ". " + name);
            }
        }
        return list;
    }

    public static void saveNames() {
        // Names are joined with ";", the same separator the static block splits on. Null and empty
        // entries are skipped.
        String joined = "";
        if (!knownNames.isEmpty()) {
            for (int i = constants[0]; i < knownNames.size(); ++i) {
                String name;
                if ((name = (String) knownNames.elementAt(i)) != null && name.length() > 0) {
                    if (joined.length() > 0) {
                        joined = joined + ";";
                    }
                    joined = joined + name;
                }
            }
        }
        // An empty result deletes the record, so the next load starts with no names.
        if (joined.length() > 0) {
            RMS.saveRMSString(RECORD_KEY, joined);
        } else {
            RMS.deleteRecord(RECORD_KEY);
        }
    }

    /**
     * For each parseable id, scans the inventory for an unlocked slot holding it, and returns the
     * true result on the first hit.
     */
    private static boolean anyIdPresent(String[] ids) {
        if (ids != null && ids.length > 0) {
            for (int i = constants[0]; i < ids.length; i++) {
                try {
                    short id = Short.parseShort(ids[i]);
                    int slotIndex = constants[0];
                    // Finds the first usable slot holding this id.
                    while (true) {
                        int itemIndex;
                        if (slotIndex >= Actor.getInstance().slots.length) {
                            // Running out of slots sets itemIndex to constants[1], which counts as
                            // not found and moves on to the next id.
                            itemIndex = constants[1];
                        } else {
                            Slot slot;
                            if ((slot = Actor.getInstance().slots[slotIndex]) == null || slot.locked || slot.item.id != id) {
                                slotIndex++;
                                continue;
                            }
                            itemIndex = slot.index;
                        }

                        if (itemIndex != constants[1]) {
                            return constants[2] != 0;
                        }
                        break;
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Reports whether the name was present. The saved record changes only on the next saveNames.
     */
    public static boolean removeName(String name) {
        if (containsName(name)) {
            knownNames.removeElement(name);
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Each output byte mixes the input byte with i*13 and one key byte by XOR, then subtracts a
     * second key byte, all modulo 256. The result is kept only if its checksum matches the
     * two-byte trailer.
     */
    private static String decodeString(byte[] v) {
        int len = v.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            dec[i] = (byte)((int)((v[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        int sum;
        for (sum = 0; checksum < len; checksum++) {
            // The rolling hash stays in 16 bits because of the mask. For example, bytes 1 then 2
            // give 1, then 1*31+2 = 33.
            sum = sum * 31 + (dec[checksum] & 255) & '\uffff';
        }

        // The last two bytes hold the checksum of the decoded text.
        if (sum != ((v[len] & 255) << 8 | v[len + 1] & 255)) {
            return "";
        } else {
            String result;
            try {
                // A decoding failure also yields the empty string, so callers cannot tell it from
                // a checksum mismatch.
                result = new String(dec, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }

            return result;
        }
    }

    /**
     * Clears per-attempt state but keeps targetName, allowedIds, map and zone, so the same request
     * can restart from the first step.
     */
    private void reset() {
        this.target = null;
        this.step = constants[0];
        this.lastAction = 0L;
        this.retries = constants[0];
        this.quota = constants[1];
        this.collected = constants[0];
        this.startTime = 0L;
    }

    @Override
    protected final void update() {
        // On abort, only quota survives the reset, then the aborted flag is set from constants[2].
        if (Task.shouldAbort()) {
            int remaining = this.quota;
            this.reset();
            this.quota = remaining;
            Task.setAborted(constants[2] != 0);
        } else {
            // Steps run only while the current map and state match the requested map and zone.
            // Otherwise each tick travels there.
            if (super.mapId == TileMap.cellKind && super.zoneId == TileMap.gameState) {
                if (this.target != null) {
                    switch (this.step) {
                        // Steps -45 and -37 only wait. After 35000 ms they cancel, close the
                        // dialog and restart with the quota kept.
                        case -45:
                            if (System.currentTimeMillis() - this.startTime > 35000L) {
                                Game.cancelAction();
                                World.getInstance().closeDialog();
                                int remaining = this.quota;
                                this.reset();
                                this.quota = remaining;
                                return;
                            }
                            break;
                        case -37:
                            if (System.currentTimeMillis() - this.startTime > 35000L) {
                                Game.cancelAction();
                                World.getInstance().closeDialog();
                                int remaining = this.quota;
                                this.reset();
                                this.quota = remaining;
                                return;
                            }
                            break;
                        case 0:
                            // Acts at most once per 35000 ms window. A target farther than
                            // constants[5] horizontally or constants[6] vertically is scrolled to,
                            // with a 2000 ms wait before the interaction request.
                            if (System.currentTimeMillis() - this.startTime > 35000L) {
                                this.startTime = System.currentTimeMillis();
                                this.target = findTarget(this.targetName);
                                if (this.target != null) {
                                    if (Math.abs(this.target.posX - Actor.getInstance().posX) > constants[5] || Math.abs(this.target.posY - Actor.getInstance().posY) > constants[6]) {
                                        Actor.scrollTo(this.target.posX, this.target.posY);
                                        Task.delay(2000L);
                                    }

                                    Client.getInstance().requestInteraction(this.target.entityId);
                                    return;
                                }
                            }
                            break;
                        case 37:
                            // A quota of zero or less ends the whole task here.
                            if (this.quota <= 0) {
                                this.reset();
                                this.stopTask();
                                return;
                            }

                            if (World.dialogOpen && World.activeDialog != null) {
                                int harvestCount = constants[0];
                                // Adds matching slots until the count reaches quota or
                                // constants[7], whichever comes first. For example, quota 5 with 3
                                // matching slots leaves collected at 3.
                                for (int j = constants[0]; j < Actor.getInstance().slots.length; j++) {
                                    Slot slot;
                                    if (matchesAny(slot = Actor.getInstance().slots[j], this.allowedIds)) {
                                        World.selectedItemIndex = slot.index;
                                        World.getInstance().addSelectedItem();
                                        harvestCount++;
                                        if (harvestCount >= this.quota || harvestCount >= constants[7]) {
                                            break;
                                        }
                                    }
                                }

                                // collected must be set before the step changes, because step 58
                                // reads it.
                                this.collected = harvestCount;
                                Task.delay(1000L);
                                this.startTime = System.currentTimeMillis();
                                this.step = constants[8];
                                World.getInstance().confirmDialog();
                                return;
                            }

                            if (System.currentTimeMillis() - this.startTime > 35000L) {
                                Game.cancelAction();
                                World.getInstance().closeDialog();
                                int remaining = this.quota;
                                this.reset();
                                this.quota = remaining;
                                return;
                            }
                            break;
                        case 45:
                            // Waits at least 6000 ms into the step, and for a pending count above
                            // zero, before accepting.
                            if (World.getInstance().pendingCount > 0 && System.currentTimeMillis() - this.startTime >= 6000L) {
                                this.startTime = System.currentTimeMillis();
                                this.step = constants[9];
                                World.getInstance().acceptPending();
                                return;
                            }

                            if (System.currentTimeMillis() - this.startTime > 35000L) {
                                Game.cancelAction();
                                World.getInstance().closeDialog();
                                int remaining = this.quota;
                                this.reset();
                                this.quota = remaining;
                                return;
                            }
                            break;
                        case 57:
                            // A 2000 ms pause, then a full restart of the request.
                            if (System.currentTimeMillis() - this.startTime > 2000L) {
                                this.reset();
                                return;
                            }
                            break;
                        case 58:
                            // Restarts with the remainder if items are still owed and an id is
                            // still held. For example, quota 10 and collected 4 gives a new quota
                            // of 6. Otherwise the task stops.
                            if (this.quota > this.collected && anyIdPresent(this.allowedIds)) {
                                int remaining = this.quota - this.collected;
                                this.reset();
                                this.quota = remaining;
                                Task.delay(2000L);
                                return;
                            }
                            this.reset();
                            this.stopTask();
                            return;
                        default:
                            break;
                    }

                } else {
                    // A dialog left open without a target is closed, and the state is cleared
                    // unless already at step 0.
                    if (World.dialogOpen) {
                        World.getInstance().closeDialog();
                        if (this.step != 0) {
                            this.reset();
                        }
                    }

                    // Finding the target also resets the ping count.
                    if ((this.target = findTarget(this.targetName)) != null) {
                        this.retries = constants[0];
                    } else if (System.currentTimeMillis() - this.lastAction > 6000L) {
                        if (this.retries >= constants[4]) {
                            this.reset();
                            this.stopTask();
                            return;
                        }

                        this.retries += constants[2];
                        this.lastAction = System.currentTimeMillis();
                        // Pings by chat with CHAT_PREFIX followed by the sender's name.
                        World.sendChat(CHAT_PREFIX + this.targetName);
                    }
                }
            } else {
                travelTo(super.mapId, super.zoneId, constants[1], constants[1]);
            }

        }
    }

    /**
     * Linear scan returning the first actor whose label equals name. A null or empty name gives
     * null without scanning.
     */
    private static Actor findTarget(String name) {
        if (name != null && name.length() > 0) {
            for (int i = constants[0]; i < World.actors.size(); ++i) {
                Actor actor;
                if ((actor = (Actor) World.actors.elementAt(i)).label.equals(name)) {
                    return actor;
                }
            }

        }
        return null;
    }

    /**
     * Must run before initConstants, which reads CONSTANTS_DATA from here.
     */
    private static void initStrings() {
        RECORD_KEY = decodeString(new byte[0]);
        byte[] data = new byte[]{0, 73, -119, -74, 105, -1, 53, 26, 6, 88};
        COMMAND_PREFIX = decodeString(data);
        MISSING_ITEMS_REPLY = decodeString(new byte[0]);
        COOLDOWN_MESSAGE = decodeString(new byte[0]);
        COOLDOWN_MARKER = decodeString(new byte[0]);
        CHAT_PREFIX = decodeString(new byte[0]);
        DISPLAY_NAME = decodeString(new byte[0]);
        data = new byte[]{-64, -44, 38, -46, -55, 33, -100, -55, 59, 101, 119, -27, -15, 105, -122, 96, 16, 4, -42, 0, 36, 14, -15, -52, 38, -106, 100, -72, 1, -71, -74, 75, 96, 116, -122, 62, 41, -127, 60, 105, 91, 5, -41, 105, -116, 86, 37, 2, -13, -27, -13, -47, 50, -3};
        CONSTANTS_DATA = decodeString(data);
    }

    @Override
    public final String toString() {
        return DISPLAY_NAME;
    }

    /**
     * Creates the shared instance on first use, without locking. onMessage configures and queues
     * this instance.
     */
    public static AutoFarmer getInstance() {
        if (instance == null) {
            instance = new AutoFarmer();
        }
        return instance;
    }

    /**
     * Clears the request data. If a different kind of task is active, subsystems are shut down;
     * otherwise the game loop is reset.
     */
    private void stopTask() {
        this.allowedIds = null;
        this.targetName = null;
        if (activeTask != null && !(activeTask instanceof AutoFarmer)) {
            GameLoop.shutdownSubsystems();
        } else {
            GameLoop.reset();
        }
    }
}
