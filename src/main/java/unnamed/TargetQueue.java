/*
 * Keeps a bounded, duplicate-free static queue of ids that should appear among the creature's
 * effectParts, and drops each id once it does. enqueueTarget adds an id and then drains the queue
 * synchronously. For each pending id, the drain uses the highest-count matching item from frames,
 * or first equips one from fieldItems via castOnTarget, and polls for up to about 7 s.
 * processQueue is the periodic path: it prunes visible ids, then at most every 2 s sends one use
 * per pending id. Capacity comes from intTable[3] and is fixed when the array is built in the
 * static initializer.
 */
package unnamed;

public final class TargetQueue {

    /**
     * Raised for the whole of drainQueue and lowered in its finally block, so it is restored even
     * if the drain throws.
     */
    private static volatile boolean busy;
    /**
     * Starts at 0 so the first processQueue call passes the 2 s throttle.
     */
    private static long lastProcessTime;
    private static int[] queue;
    private static int queueSize;

    /**
     * Checks whether the id is among the creature's effectParts entries; a missing creature or
     * effect array gives the same result as no match.
     */
    public static boolean isTargetVisible(int targetId) {
        Creature creature;
        if ((creature = Creature.getInstance()) == null) return (intTable[1] != 0) ? true : false;
        if (creature.effectParts == null) return (intTable[1] != 0) ? true : false;
        Item2[] effects = creature.effectParts;
        for (int n = intTable[1]; n < effects.length; n++) {
            Item2 item;
            if ((item = effects[n]) != null && item.info != null) {
                if (item.info.id == targetId) return (intTable[0] != 0) ? true : false;
            }
        }
        return (intTable[1] != 0) ? true : false;
    }

    public static String drainQueue() {
        if (Creature.getInstance() == null) return null;
        busy = (intTable[0] != 0) ? true : false;
        String missingName = null;
        try {
            int n = intTable[1];
            // n advances only when an id is still pending after waiting; each removal shifts later
            // entries down, so the same n is checked again.
            while (n < queueSize) {
                int targetId;
                if (isTargetVisible(targetId = queue[n])) {
                    removeFromQueue(n);
                    continue;
                }
                int canCast;
                // fieldItems are searched only when the frames lookup gave the zero value, so a
                // usable frames item skips the candidate search.
                int canEquip = (canCast = findBestInList(targetId) != null ? intTable[0] : intTable[1]) == 0 && findBestCandidate(targetId) != null ? intTable[0] : intTable[1];
                if (canCast == 0 && canEquip == 0) {
                    // Only the first unresolvable id's name is reported; later ones are dropped
                    // silently.
                    if (missingName == null) {
                        missingName = getNameOrDefault(targetId);
                    }
                    removeFromQueue(n);
                    continue;
                }
                // This can block for roughly 7 s per pending id, so one drain may take several
                // such waits.
                waitForTarget(targetId);
                if (isTargetVisible(targetId)) {
                    removeFromQueue(n);
                    continue;
                }
                n++;
            }
        } finally {
            busy = (intTable[1] != 0) ? true : false;
        }
        return missingName;
    }

    public static void processQueue() {
        if (queueSize == 0) return;
        Creature creature;
        if ((creature = Creature.getInstance()) == null) return;
        if (creature.effectParts == null || creature.frames == null) return;
        for (int n = intTable[1]; n < queueSize; ) {
            if (isTargetVisible(queue[n])) {
                removeFromQueue(n);
            } else {
                n++;
            }
        }
        if (queueSize == 0) return;
        long now;
        // Pruning above runs on every call, but sending is throttled. With the last run at 10000
        // ms, a call at 11500 returns here and one at 12000 proceeds.
        if ((now = System.currentTimeMillis()) - lastProcessTime < 2000L) return;
        lastProcessTime = now;
        // Equipping from fieldItems is allowed only on levels where isSolid or isSolid2 holds.
        int canCastHere = (TileMap.isSolid(TileMap.currentLevel) || TileMap.isSolid2(TileMap.currentLevel)) ? intTable[0] : intTable[1];
        for (int n = intTable[1]; n < queueSize; n++) {
            int targetId;
            if (isTargetVisible(targetId = queue[n])) continue;
            Item2 item;
            if ((item = findBestInList(targetId)) == null && canCastHere != 0) {
                castOnTarget(targetId);
                item = findBestInList(targetId);
            }
            if (item != null) {
                World.focusItem = item.itemId;
                Client2.getConnection().sendUse(item.itemId);
                // Each use waits on SignalGate before the next id is handled, pacing the sends.
                SignalGate.awaitConnect();
            }
        }
    }

    /**
     * The caller blocks through the whole drain, and the missing-name result is discarded.
     */
    public static void enqueueTarget(int targetId) {
        addToQueue(targetId);
        drainQueue();
    }

    /**
     * Duplicate ids and adds to a full queue are ignored without notice.
     */
    private static void addToQueue(int targetId) {
        for (int n = intTable[1]; n < queueSize; n++) {
            if (queue[n] == targetId) return;
        }
        if (queueSize >= intTable[3]) return;
        int slot = queueSize;
        queueSize = slot + intTable[0];
        queue[slot] = targetId;
    }

    /**
     * Shifts later entries left over the removed slot, keeping order, then shrinks the size by the
     * same step.
     */
    private static void removeFromQueue(int idx) {
        for (int n = idx; n < queueSize - intTable[0]; n++) {
            queue[n] = queue[n + intTable[0]];
        }
        queueSize -= intTable[0];
    }

    /**
     * Returns the first entry whose id matches and whose name is non-null.
     */
    private static String findNameInList(Item2[] items, int targetId) {
        if (items == null) return null;
        Item2 item;
        for (int n = intTable[1]; n < items.length; n++) {
            if ((item = items[n]) != null && item.info != null) {
                if (item.info.id == targetId && item.info.name != null) {
                    return item.info.name;
                }
            }
        }
        return null;
    }

    /**
     * Picks the matching frame with the highest count; ties keep the earliest. Counts 3, 5, 5
     * select the first 5.
     */
    private static Item2 findBestInList(int targetId) {
        Creature creature;
        if ((creature = Creature.getInstance()) == null || creature.frames == null) return null;
        Item2 best = null;
        Item2 current;
        Item2[] frames = creature.frames;
        for (int n = intTable[1]; n < frames.length; n++) {
            if (matchesId(current = frames[n], targetId)) {
                if (best == null || current.count > best.count) best = current;
            }
        }
        return best;
    }

    /**
     * Same selection as findBestInList, but over fieldItems.
     */
    private static Item2 findBestCandidate(int targetId) {
        Creature creature;
        if ((creature = Creature.getInstance()) == null || creature.fieldItems == null) return null;
        Item2 best = null;
        Item2 current;
        Item2[] fieldItems = creature.fieldItems;
        for (int n = intTable[1]; n < fieldItems.length; n++) {
            if (matchesId(current = fieldItems[n], targetId)) {
                if (best == null || current.count > best.count) best = current;
            }
        }
        return best;
    }

    public static boolean matchesId(Item2 item, int targetId) {
        if (item == null || item.info == null) return (intTable[1] != 0) ? true : false;
        if (item.info.id != targetId) return (intTable[1] != 0) ? true : false;
        if (item.equipped || item.count == 0) return (intTable[0] != 0) ? true : false;
        return (intTable[1] != 0) ? true : false;
    }

    /**
     * Needs a candidate item and at least one free slot. It places at intTable[2], places again if
     * signal J reports true, and aborts unless signal K succeeds before sending the equip.
     */
    private static void castOnTarget(int targetId) {
        Item2 item;
        if ((item = findBestCandidate(targetId)) == null) return;
        if (Creature.countFreeSlots() <= 0) return;

        World.placeAt(intTable[2], intTable[1], intTable[1]);

        if (AutoPlayer2.waitForSignalJ()) {
            World.placeAt(intTable[2], intTable[1], intTable[1]);
        }

        if (!AutoPlayer2.waitForSignalK()) return;

        Client2.getConnection().sendEquip(item.itemId);
        AutoPlayer2.finishAction();
    }

    /**
     * After an equip attempt, it keeps sending uses until the id is visible, no item remains, or
     * 7000 ms pass. drainQueue ignores the result and re-checks visibility itself.
     */
    private static boolean waitForTarget(int targetId) {
        Item2 item = findBestInList(targetId);
        if (item == null) castOnTarget(targetId);

        long deadline = System.currentTimeMillis() + 7000L;
        while (System.currentTimeMillis() < deadline) {
            if (isTargetVisible(targetId)) return (intTable[0] != 0) ? true : false;
            item = findBestInList(targetId);
            if (item == null) {
                return isTargetVisible(targetId);
            }
            World.focusItem = item.itemId;
            Client2.getConnection().sendUse(item.itemId);
            SignalGate.awaitConnect();
        }
        return isTargetVisible(targetId);
    }

    /**
     * Looks up the name in effectParts, then frames, then fieldItems, falling back to the decoded
     * prefix followed by the id's digits.
     */
    private static String getNameOrDefault(int targetId) {
        Creature creature;
        if ((creature = Creature.getInstance()) != null) {
            String name;
            if ((name = findNameInList(creature.effectParts, targetId)) == null) {
                name = findNameInList(creature.frames, targetId);
            }
            if (name == null) {
                name = findNameInList(creature.fieldItems, targetId);
            }
            if (name != null) return name;
        }
        return unknownNamePrefix.concat(String.valueOf(targetId));
    }

    private static String unknownNamePrefix;

    // Decodes a packed string; returns an empty string when the checksum does not match.
    private static String decodeText(byte[] data) {
        int keyLen = 16;
        byte[] k = new byte[] {};
        int len = data.length - 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = k[(i * 7 + 3) & (keyLen - 1)] & 0xFF;
            int d = a ^ b ^ c;
            d = (d - (k[i & (keyLen - 1)] & 0xFF)) & 0xFF;
            buf[i] = (byte) d;
        }
        int csum = 0;
        for (int j = 0; j < len; j++) csum = (csum * 31 + (buf[j] & 0xFF)) & 0xFFFF;
        int ref = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (csum != ref) return "";
        try { return new String(buf, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    // Int table, packed as four chars per value.
    private static int[] intTable;
    private static void initIntTable() {
        String s = decodeText(new byte[] {});
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        unknownNamePrefix = decodeText(new byte[] {});
    }

    static {
        initStrings();
        initIntTable();
        // The array is sized to the capacity that addToQueue checks, so indices stay below it.
        queue = new int[intTable[3]];
        queueSize = intTable[1];
        lastProcessTime = 0L;
        busy = (intTable[1] != 0) ? true : false;
    }
}
