/*
 * Keeps a bounded, duplicate-free list of item type ids and works through it until each type
 * appears among the actor's cellsById. For each id, selectTarget picks the highest-scoring
 * matching entry in slots; if none exists, it uses a matching buildQueue entry through engage,
 * then reselects for up to 7 seconds. Ids that become present, or that match nothing in either
 * list, are removed. refreshTargets does a lighter pass at most every 2 seconds and engages only
 * on maps that are neither safe nor neutral.
 */
package game3;

public final class TargetSelector {
    /**
     * Only the first targetCount entries are live, kept in insertion order; capacity is
     * intConstants[3].
     */
    private static int[] targetIds;
    private static int targetCount;
    private static long lastRefresh;
    /**
     * volatile so other threads see the value written around selectTarget.
     */
    private static volatile boolean busy;
    private static String defaultPrefix;
    private static String encodedConstants;
    private static int[] intConstants;

    static {
        initStrings();
        initIntConstants();
        targetIds = new int[intConstants[3]];
        targetCount = intConstants[1];
        lastRefresh = 0;
        busy = intConstants[1] != 0;
    }

    public static boolean isTargeted(int id) {
        Actor self = Actor.getInstance();
        // The intConstants[1] result covers no actor, no cellsById and no match; a match returns
        // the intConstants[0] result.
        if (self == null || self.cellsById == null) {
            return intConstants[1] != 0;
        }
        Item2[] cells = self.cellsById;
        for (int i = intConstants[1]; i < cells.length; i++) {
            Item2 cell = cells[i];
            if (cell != null && cell.entity != null && cell.entity.typeId == id)
                return intConstants[0] != 0;
        }
        return intConstants[1] != 0;
    }

    /**
     * Returns the first non-null entity name with that typeId, or null for a null array or no
     * match.
     */
    private static String findNameIn(Item2[] items, int id) {
        if (items == null) return null;
        for (int i = intConstants[1]; i < items.length; i++) {
            Item2 x = items[i];
            if (x != null && x.entity != null && x.entity.typeId == id && x.entity.name != null) {
                return x.entity.name;
            }
        }
        return null;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] raw) {
        int len = raw.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (raw[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= (key[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (key[i & 0xF] & 0xFF);
            out[i] = (byte)(v & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        defaultPrefix = decodeString(new byte[0]);
        encodedConstants = decodeString(new byte[0]);
    }

    // Packs every four chars of the encoded string into one int.
    private static void initIntConstants() {
        String _s = encodedConstants;
        int _n = _s.length() / 4;
        intConstants = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            intConstants[_i] = (((int) _s.charAt(_i * 4)) << 24)
                | (((int) _s.charAt(_i * 4 + 1)) << 16)
                | (((int) _s.charAt(_i * 4 + 2)) << 8)
                | ((int) _s.charAt(_i * 4 + 3));
        }
    }

    /**
     * Looks in cellsById, then slots, then buildQueue; if all fail, returns defaultPrefix followed
     * by the id, e.g. id 42 gives defaultPrefix plus "42".
     */
    private static String nameOf(int id) {
        Actor self = Actor.getInstance();
        if (self != null) {
            String name;
            name = findNameIn(self.cellsById, id);
            if (name != null) return name;
            name = findNameIn(self.slots, id);
            if (name != null) return name;
            name = findNameIn(self.buildQueue, id);
            if (name != null) return name;
        }
        return defaultPrefix.concat(String.valueOf(id));
    }

    public static void track(int id) {
        addTarget(id);
        selectTarget();
    }

    private static void addTarget(int id) {
        // Duplicates and adds beyond capacity are silently dropped.
        for (int i = intConstants[1]; i < targetCount; i++) {
            if (targetIds[i] == id) return;
        }
        if (targetCount >= intConstants[3]) return;
        targetIds[targetCount] = id;
        targetCount += intConstants[0];
    }

    private static void removeAt(int index) {
        // Shifts later entries left, so callers must not advance their index after a removal.
        for (int i = index; i < targetCount - intConstants[0]; i++) {
            targetIds[i] = targetIds[i + intConstants[0]];
        }
        targetCount -= intConstants[0];
    }

    private static Item2 findNearestTarget(int id) {
        Actor self = Actor.getInstance();
        if (self == null || self.slots == null) return null;
        Item2 best = null;
        Item2[] slots = self.slots;
        for (int i = intConstants[1]; i < slots.length; i++) {
            Item2 slot = slots[i];
            // Keeps the highest score; the strict comparison lets the earliest of tied slots win.
            if (isValidTarget(slot, id) && (best == null || slot.score > best.score)) {
                best = slot;
            }
        }
        return best;
    }

    private static Item2 findBestTarget(int id) {
        Actor self = Actor.getInstance();
        if (self == null || self.buildQueue == null) return null;
        Item2 best = null;
        Item2[] buildQueue = self.buildQueue;
        for (int i = intConstants[1]; i < buildQueue.length; i++) {
            Item2 x = buildQueue[i];
            // Same choice as findNearestTarget, but over the build queue.
            if (isValidTarget(x, id) && (best == null || x.score > best.score)) {
                best = x;
            }
        }
        return best;
    }

    public static void refreshTargets() {
        if (targetCount == 0) return;

        Actor self = Actor.getInstance();
        if (self == null || self.cellsById == null || self.slots == null) return;

        // Pruning runs on every call, before the 2-second throttle is checked.
        for (int i = intConstants[1]; i < targetCount; ) {
            if (isTargeted(targetIds[i])) {
                removeAt(i);
            } else {
                i++;
            }
        }

        if (targetCount == 0) return;

        long now = System.currentTimeMillis();
        // lastRefresh is stamped only when ids remain after pruning.
        if (now - lastRefresh < 2000) return;
        lastRefresh = now;

        // On maps that are neither safe nor neutral, canBuild takes the intConstants[1] result;
        // otherwise it takes the intConstants[0] result.
        boolean canBuild = !TileMap.isSafeMap(TileMap.currentCell) && !TileMap.isNeutralMap(TileMap.currentCell) ? intConstants[1] != 0 : intConstants[0] != 0;

        for (int i = intConstants[1]; i < targetCount; i++) {
            int id = targetIds[i];
            if (isTargeted(id)) continue;

            Item2 slot = findNearestTarget(id);
            if (slot == null && canBuild) {
                // After engaging, it searches again so an item that has just appeared can be
                // selected in this same pass.
                engage(id);
                slot = findNearestTarget(id);
            }
            if (slot != null) {
                World.focusedId = slot.id;
                Client.getInstance().selectItem(slot.id);
                // Each selection waits on SignalGate before the next id is handled.
                SignalGate.waitSync();
            }
        }
    }

    private static void engage(int id) {
        Item2 best = findBestTarget(id);
        if (best == null) return;
        // Needs both a queued candidate and a free slot.
        if (Actor.countFreeSlots() <= 0) return;

        World.placeActor(intConstants[2], intConstants[1], intConstants[1]);
        // The placement is repeated once when Bot asks for a retry, and the use is skipped if
        // Bot.awaitReady fails.
        if (Bot.needsRetry()) {
            World.placeActor(intConstants[2], intConstants[1], intConstants[1]);
        }
        if (!Bot.awaitReady()) return;
        Client.getInstance().useItem(best.id);
        Bot.awaitLoad();
    }

    private static boolean waitForTarget(int id) {
        if (findNearestTarget(id) == null) {
            engage(id);
        }

        // Reselects the best slot item on each pass; it stops early when the type appears in
        // cellsById or no slot item remains.
        long timeout = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < timeout) {
            if (isTargeted(id))
                return intConstants[0] != 0;

            Item2 slot = findNearestTarget(id);
            if (slot == null)
                return isTargeted(id);

            World.focusedId = slot.id;
            Client.getInstance().selectItem(slot.id);
            SignalGate.waitSync();
        }
        return isTargeted(id);
    }

    public static String selectTarget() {
        Actor self = Actor.getInstance();
        if (self == null) return null;

        busy = intConstants[0] != 0;
        String lastName = null;

        try {
            // i advances only when an id stays, so an entry shifted into place by removeAt is
            // checked next.
            for (int i = intConstants[1]; i < targetCount; ) {
                int id = targetIds[i];

                if (isTargeted(id)) {
                    removeAt(i);
                    continue;
                }

                boolean hasItem = findNearestTarget(id) != null ? intConstants[0] != 0 : intConstants[1] != 0;
                // Build candidates are looked for only when no slot item matches.
                boolean hasCraft = !hasItem && findBestTarget(id) != null ? intConstants[0] != 0 : intConstants[1] != 0;

                if (!hasItem && !hasCraft) {
                    // Only the first unavailable id's name is returned; later unavailable ids are
                    // removed without being reported.
                    if (lastName == null) lastName = nameOf(id);
                    removeAt(i);
                    continue;
                }

                if (!waitForTarget(id)) {
                    // An id that timed out without appearing stays in the list for a later call.
                    if (isTargeted(id)) { removeAt(i); continue; }
                    i++;
                    continue;
                }

                if (isTargeted(id)) {
                    removeAt(i);
                } else {
                    i++;
                }
            }
        } finally {
            // busy is cleared here even if a call inside the loop throws.
            busy = intConstants[1] != 0;
        }

        return lastName;
    }

    public static boolean isValidTarget(Item2 slot, int id) {
        // A slot qualifies when its entity typeId matches and it is either ready or has score 0.
        return slot != null && slot.entity != null && slot.entity.typeId == id && (slot.ready || slot.score == 0) ? intConstants[0] != 0 : intConstants[1] != 0;
    }
}
