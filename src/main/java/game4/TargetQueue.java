package game4;

/**
 * Target Queue — queue of template ids whose entries should end up in the
 * attachment slots.
 * <p>
 * Queue is a flat int[]; entries are removed once attached or no longer found.
 * hasTarget() checks attachments directly.
 */
public final class TargetQueue
{
    private static int[] queue;
    private static int queueSize;
    private static long lastRunTime = 0;

    public static boolean hasTarget(int templateId)
    {
        Unit self = Unit.getInstance();
        if(self != null && self.attachments != null)
        {
            ItemEntry[] att = self.attachments;
            for(int j = constants[1]; j < att.length; j++)
            {
                ItemEntry entry = att[j];
                if(entry != null && entry.template != null
                        && entry.template.id == templateId)
                {
                    return constants[0] != 0;
                }
            }
            return constants[1] != 0;
        }
        return constants[1] != 0;
    }

    /** Set while drainQueue() runs. */
    private static volatile boolean running;

    private static void enqueue(int templateId)
    {
        for(int j = constants[1]; j < queueSize; j++)
            if(queue[j] == templateId) return;
        if(queueSize >= constants[3]) return;
        queue[queueSize++] = templateId;
    }

    /** Enqueues the template and drains the queue immediately. */
    public static void addTarget(int templateId)
    {
        enqueue(templateId);
        drainQueue();
    }

    /** Check if entry belongs to a target template. */
    public static boolean matchesTarget(ItemEntry unit, int targetTemplateId)
    {
        if(unit != null && unit.template != null
                && unit.template.id == targetTemplateId
                && (unit.remote || unit.rarity == 0)) return constants[0] != 0;
        return constants[1] != 0;
    }

    /** Find best matching entry in A, return it or null if not found. */
    private static ItemEntry findBestInA(int targetTemplateId)
    {
        Unit self = Unit.getInstance();
        if(self != null && self.slots != null)
        {
            ItemEntry best = null;
            ItemEntry[] slots = self.slots;
            for(int j = constants[1]; j < slots.length; j++)
            {
                ItemEntry u = slots[j];
                if(matchesTarget(u, targetTemplateId)
                        && (best == null || u.rarity > best.rarity))
                {
                    best = u;
                }
            }
            return best;
        }
        return null;
    }

    /** Find best matching entry in B, return it or null if not found. */
    private static ItemEntry findBestInB(int targetTemplateId)
    {
        Unit self = Unit.getInstance();
        if(self != null && self.itemSlots != null)
        {
            ItemEntry best = null;
            ItemEntry[] itemSlots = self.itemSlots;
            for(int j = constants[1]; j < itemSlots.length; j++)
            {
                ItemEntry u = itemSlots[j];
                if(matchesTarget(u, targetTemplateId)
                        && (best == null || u.rarity > best.rarity))
                {
                    best = u;
                }
            }
            return best;
        }
        return null;
    }

    private static void requestTarget(int targetTemplateId)
    {
        ItemEntry bUnit = findBestInB(targetTemplateId);
        if(bUnit != null && Unit.countEmptySlots() > 0)
        {
            Session2.openPanel(constants[2], constants[1], constants[1]);
            if(AutoPlayer.awaitResponseO())
                    Session2.openPanel(constants[2], constants[1], constants[1]);
            if(AutoPlayer.awaitResponseP())
            {
                Controller.getInstance().requestItem(bUnit.uid);
                AutoPlayer.confirm();
            }
        }
    }

    private static boolean claimTarget(int targetTemplateId)
    {
        // Pre-request from B if target not yet in A
        if(findBestInA(targetTemplateId) == null)
        {
            requestTarget(targetTemplateId);
        }
        long claimDeadline = System.currentTimeMillis() + 7000L;
        while(System.currentTimeMillis() < claimDeadline)
        {
            ItemEntry current = findBestInA(targetTemplateId);
            if(hasTarget(targetTemplateId)) return constants[0] != 0;
            if(current == null) return hasTarget(targetTemplateId);
            Session2.selectedUid = current.uid;
            Controller.getInstance().useItem(current.uid);
            Scheduler.yieldFrame();
        }
        return hasTarget(targetTemplateId);
    }

    private static void removeAt(int index)
    {
        for(int j = index; j < queueSize - constants[0]; j++)
            queue[j] = queue[j + constants[0]];
        queueSize -= constants[0];
    }

    public static void processQueue()
    {
        if(queueSize == 0) return;
        Unit self = Unit.getInstance();
        if(self != null && self.attachments != null && self.slots != null)
        {
            // Remove targets that are already attached
            for(int i = constants[1]; i < queueSize; )
            {
                if(hasTarget(queue[i]))
                {
                    removeAt(i);
                    continue;
                }
                i++;
            }
            if(queueSize == 0) return;

            long now = System.currentTimeMillis();
            if(now - lastRunTime < 2000L) return;
            lastRunTime = now;

            boolean allowInventoryRequest =
                    TileMap.isSafeScene(TileMap.cellCode) || TileMap.isSpecialTile3(TileMap.cellCode);
            for(int j = constants[1]; j < queueSize; j++)
            {
                int t = queue[j];
                if(hasTarget(t)) continue;
                ItemEntry started = findBestInA(t);
                if(started == null && allowInventoryRequest)
                {
                    requestTarget(t);
                    started = findBestInA(t);
                }
                if(started != null)
                {
                    Session2.selectedUid = started.uid;
                    Controller.getInstance().useItem(started.uid);
                    Scheduler.yieldFrame();
                }
            }
        }
    }

    /**
     * Synchronous queue drain. Returns the name of the first target found in
     * neither A nor B (null if none).
     */
    public static String drainQueue()
    {
        if(Unit.getInstance() == null) return null;
        running = constants[0] != 0;
        String rareName = null;
        try
        {
            for(int i = constants[1]; i < queueSize; )
            {
                int t = queue[i];
                if(hasTarget(t))
                {
                    removeAt(i); // Already attached
                    continue;
                }

                boolean inA = findBestInA(t) != null;
                boolean inB = findBestInB(t) != null;

                if(inA || inB)
                {
                    claimTarget(t);
                    if(hasTarget(t))
                        removeAt(i);
                    else
                        i++;
                    continue;
                }
                else
                {
                    // Not in A or B — remove
                    if(rareName == null)
                        rareName = labelFor(t);
                    removeAt(i);
                }
            }
        }
        finally
        {
            running = constants[1] != 0;
        }
        return rareName;
    }

    private static String labelFor(int t)
    {
        Unit self = Unit.getInstance();
        if(self != null)
        {
            String name = findNameIn(self.attachments, t);
            if(name == null) name = findNameIn(self.slots, t);
            if(name == null) name = findNameIn(self.itemSlots, t);
            if(name != null) return name;
        }
        return labelPrefix + t;
    }

    private static String findNameIn(ItemEntry[] units, int t)
    {
        if(units == null) return null;
        for(int j = constants[1]; j < units.length; j++)
        {
            ItemEntry u = units[j];
            if(u != null && u.template != null && u.template.id == t
                    && u.template.name != null) return u.template.name;
        }
        return null;
    }

    // ---- Obfuscation ----
    private static int[] constants;
    private static String labelPrefix;
    private static String packedConstants;

    static
    {
        labelPrefix = decode(new byte[] {});
        packedConstants = decode(new byte[] {});
    }

    private static String decode(byte[] e)
    {
        int n = e.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        for(int i = 0; i < n; i++)
            r[i] = (byte)((e[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        int h = 0;
        for(int i = 0; i < n; i++)
            h = h * 31 + (r[i] & 0xFF) & 0xFFFF;
        int c = (e[n] & 0xFF) << 8 | e[n + 1] & 0xFF;
        if(h != c) return "";
        try
        {
            return new String(r, 0, n, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    private static void initConstants()
    {
        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for(int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
    }

    static
    {
        initConstants();
        queue = new int[constants[3]];
        queueSize = constants[1];
        running = constants[1] != 0;
    }
}
