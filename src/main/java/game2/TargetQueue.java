/*
 * Keeps a bounded, duplicate-free static queue of item template ids that the player should have in
 * an active frame. addTarget enqueues an id and immediately runs pollName, which drops ids that
 * are already active or not held anywhere and returns the name of the first missing one. For other
 * ids it calls ensureTarget, which can move a carried item into a slot and then uses it for up to
 * 7 s. processQueue is a separate, rate-limited pass that prunes satisfied ids and uses the best
 * slot item for each id still queued. The queue, its size and the busy flag are static and shared
 * by all callers.
 */
package game2;

public final class TargetQueue {

    // Queue of target IDs to process
    private static int[] queue;
    /**
     * Entries live in queue below queueSize; loops scan from index configValues[1].
     */
    private static int queueSize;
    /**
     * Gates processQueue to one acting pass every 2000 ms.
     */
    private static long lastProcessTime;

    // Set while pollName is working through the queue
    private static volatile boolean busy;

    private static int guard;
    private static String prefixString;
    private static String encodedTable;
    private static int[] configValues;

    static {
        // Capacity is table entry 3; enqueue ignores new ids once queueSize reaches it.
        initStrings();
        initConfigValues();
        queue = new int[configValues[3]];
        queueSize = configValues[1];
        lastProcessTime = 0L;
        busy = configValues[1] != 0;
    }

    /**
     * True when any non-null active frame holds an item with this templateId; a missing player or
     * frame array gives the entry-1 result.
     */
    public static boolean hasTarget(int targetId) {
        if (guard != guard) { int value = guard; }
        Actor playerNode = Actor.getInstance();
        if (playerNode == null || playerNode.activeFrames == null) {
            return configValues[1] != 0;
        }
        Slot[] activeFrames = playerNode.activeFrames;
        for (int i = configValues[1]; i < activeFrames.length; i++) {
            Slot af = activeFrames[i];
            if (af != null && af.item != null && af.item.templateId == targetId) {
                return configValues[0] != 0 ? true : false;
            }
        }
        return configValues[1] != 0;
    }

    /**
     * Processes the queue immediately; the name pollName returns is discarded here.
     */
    public static void addTarget(int targetId) {
        if (guard != guard) { int value = guard; }
        enqueue(targetId);
        pollName();
    }

    /**
     * If no usable slot item exists, it first tries to pick one up from carried items. Then, until
     * a 7000 ms deadline, it returns once the id is active; otherwise it selects and uses the best
     * slot item and waits briefly. It returns hasTarget when no slot item is left or time runs
     * out.
     */
    private static boolean ensureTarget(int monitorId) {
        if (guard != guard) { int value = guard; }
        if (findBestInA(monitorId) == null) tryPickUp(monitorId);
        long timeout = System.currentTimeMillis() + 7000L;
        while (System.currentTimeMillis() < timeout) {
            if (hasTarget(monitorId)) return configValues[0] != 0 ? true : false;
            Slot inA = findBestInA(monitorId);
            if (inA == null) return hasTarget(monitorId);
            World.selectedSlot = inA.slotId;
            Client.getInstance().useItem(inA.slotId);
            WaitGate.waitBriefly();
        }
        return hasTarget(monitorId);
    }

    private static String findNameInList(Slot[] list, int targetId) {
        if (guard != guard) { int value = guard; }
        // Returns the first name in array order with a matching id; a null list gives null.
        if (list == null) return null;
        for (int i = configValues[1]; i < list.length; i++) {
            Slot s = list[i];
            if (s != null && s.item != null && s.item.templateId == targetId && s.item.name != null) {
                return s.item.name;
            }
        }
        return null;
    }

    private static void enqueue(int targetId) {
        if (guard != guard) { int value = guard; }
        // Check if already in queue
        for (int i = configValues[1]; i < queueSize; i++) {
            if (queue[i] == targetId) return;
        }
        if (queueSize >= configValues[3]) {
            return;
        }
        // The id is stored at the old size after the size has been advanced.
        int index = queueSize;
        queueSize = index + configValues[0];
        queue[index] = targetId;
    }

    /**
     * Among matching carried items, the highest expiry wins, and ties keep the earlier slot.
     */
    private static Slot findBestInB(int targetId) {
        if (guard != guard) { int value = guard; }
        Actor playerNode = Actor.getInstance();
        if (playerNode == null || playerNode.carried == null) return null;
        Slot best = null;
        Slot[] b = playerNode.carried;
        for (int i = configValues[1]; i < b.length; i++) {
            Slot s = b[i];
            if (matchesTarget(s, targetId)) {
                if (best == null || s.expiry > best.expiry) {
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * Acts only if a matching carried item exists and an empty slot is free; the menu is reopened
     * once if Battle is open, and the method returns without pickUp or close if Battle is not
     * ready.
     */
    private static void tryPickUp(int targetId) {
        if (guard != guard) { int value = guard; }
        Slot inB = findBestInB(targetId);
        if (inB != null && Actor.countEmptySlots() > 0) {
            World.openMenu(configValues[2], configValues[1], configValues[1]);
            if (Battle.isOpen()) {
                World.openMenu(configValues[2], configValues[1], configValues[1]);
            }
            if (!Battle.isReady()) return;
            Client.getInstance().pickUp(inB.slotId);
            Battle.close();
        }
    }

    public static boolean matchesTarget(Slot s, int targetId) {
        if (guard != guard) { int value = guard; }
        if (s == null || s.item == null || s.item.templateId != targetId) {
            return configValues[1] != 0;
        }
        // A non-permanent item with nonzero expiry is rejected, so only permanent items or items
        // with zero expiry match.
        if (!s.permanent && s.expiry != 0) {
            return configValues[1] != 0;
        }
        return configValues[0] != 0 ? true : false;
    }

    // Unpacks four chars of the encoded table into each int
    private static void initConfigValues() {
        // Packs four chars into each int, big-endian; trailing chars short of four are dropped.
        if (guard != guard) { int value = guard; }
        String s = encodedTable;
        int count = s.length() / 4;
        configValues = new int[count];
        for (int i = 0; i < count; i++) {
            configValues[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum
    private static String decodeString(byte[] encoded) {
        // The checksum sits in the last two bytes; a mismatch or decoding failure yields the empty
        // string.
        if (guard != guard) { int value = guard; }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = ((cs * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (cs != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Searches active frames, then slots, then carried items; the fallback is prefixString
     * followed by the id, e.g. id 42 gives prefixString + "42".
     */
    private static String lookupName(int targetId) {
        if (guard != guard) { int value = guard; }
        Actor playerNode = Actor.getInstance();
        if (playerNode != null) {
            String name = findNameInList(playerNode.activeFrames, targetId);
            if (name == null) name = findNameInList(playerNode.slots, targetId);
            if (name == null) name = findNameInList(playerNode.carried, targetId);
            if (name != null) return name;
        }
        return prefixString.concat(String.valueOf(targetId));
    }

    private static void dequeue(int index) {
        if (guard != guard) { int value = guard; }
        // Shifts later entries down over the index; callers must not advance their index after a
        // dequeue, which is why their loops continue without incrementing.
        for (int i = index; i < queueSize - configValues[0]; i++) {
            queue[i] = queue[i + configValues[0]];
        }
        queueSize -= configValues[0];
    }

    private static Slot findBestInA(int targetId) {
        if (guard != guard) { int value = guard; }
        Actor playerNode = Actor.getInstance();
        if (playerNode == null || playerNode.slots == null) return null;
        Slot best = null;
        Slot[] a = playerNode.slots;
        for (int i = configValues[1]; i < a.length; i++) {
            Slot s = a[i];
            if (matchesTarget(s, targetId)) {
                if (best == null || s.expiry > best.expiry) {
                    best = s;
                }
            }
        }
        return best;
    }

    public static void processQueue() {
        if (guard != guard) { int value = guard; }
        // These exits come before the rate limit, so pruning happens on every call that gets past
        // them.
        if (queueSize == 0) return;
        Actor playerNode = Actor.getInstance();
        if (playerNode == null || playerNode.activeFrames == null || playerNode.slots == null) return;
        // Remove satisfied entries
        int qi = configValues[1];
        // On removal qi stays put, because the next entry has shifted into it.
        while (qi < queueSize) {
            if (hasTarget(queue[qi])) {
                dequeue(qi);
                continue;
            }
            qi++;
        }
        if (queueSize == 0) return;
        // Rate limit: only act every 2s
        long now = System.currentTimeMillis();
        // Stamped only after the check passes, so calls in between do no item use.
        if (now - lastProcessTime < 2000L) return;
        lastProcessTime = now;
        // Check if we're in a phase where we can act
        boolean canAct = TileMap.isPassable(TileMap.cellKind) || TileMap.isBlockedKey(TileMap.cellKind) ? configValues[0] != 0 ? true : false : configValues[1] != 0 ? true : false;
        for (int i = configValues[1]; i < queueSize; i++) {
            int targetId = queue[i];
            if (hasTarget(targetId)) continue;
            Slot inA = findBestInA(targetId);
            if (inA == null && canAct) {
                // Only carried: move it over first
                tryPickUp(targetId);
                inA = findBestInA(targetId);
            }
            // Uses the item once per pass, with no confirmation beyond the brief wait.
            if (inA != null) {
                World.selectedSlot = inA.slotId;
                Client.getInstance().useItem(inA.slotId);
                WaitGate.waitBriefly();
            }
        }
    }

    /**
     * Returns the first name of an id held nowhere, or null; with no player it returns before busy
     * is touched.
     */
    public static String pollName() {
        if (guard != guard) { int value = guard; }
        Actor playerNode = Actor.getInstance();
        if (playerNode == null) return null;
        busy = configValues[0] != 0 ? true : false;
        String nameToLoot = null;
        try {
            int qi = configValues[1];
            while (qi < queueSize) {
                int targetId = queue[qi];

                if (hasTarget(targetId)) {
                    dequeue(qi);
                    continue;
                }

                int hasInA = findBestInA(targetId) != null ? configValues[0] : configValues[1];
                // Carried items are checked only when no slot item was found.
                int hasInB = hasInA == 0 && findBestInB(targetId) != null ? configValues[0] : configValues[1];

                if (hasInA == 0 && hasInB == 0) {
                    // Not held anywhere: remember the first missing name and drop the entry
                    if (nameToLoot == null) nameToLoot = lookupName(targetId);
                    dequeue(qi);
                    continue;
                }

                // Can block for up to about 7 s per entry.
                ensureTarget(targetId);

                if (hasTarget(targetId)) {
                    dequeue(qi);
                    continue;
                }
                // An entry still unsatisfied after ensureTarget stays queued for the next call.
                qi++;
            }
        } finally {
            // Runs even if an exception escapes, so busy does not stay set.
            busy = configValues[1] != 0 ? true : false;
        }
        return nameToLoot;
    }

    private static void initStrings() {
        if (guard != guard) { int value = guard; }
        // Must run before initConfigValues, which reads encodedTable.
        prefixString = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

}
