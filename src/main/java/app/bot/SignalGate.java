/*
 * Pairs each waitFor method with a wake method through a static flag. A waiter sets its flag and
 * waits on a monitor with a timeout, and the matching waker notifies that monitor only while the
 * flag is set, then clears it. Boolean waits report whether they returned before their timeout.
 * Other methods poll until every name in GameEngine.blockedNames matches a monster in
 * World.monsters. resetAll wakes everything on the main monitor and clears most flags, and codes
 * from the static initializer supply the flag values and loop starts.
 */
package app.bot;

public final class SignalGate {

    /**
     * Public flags read by other classes; within this class ready is only written at load and in
     * resetAll.
     */
    public static boolean ready      = false;
    public static boolean busy       = false;

    private static int[] codes;
    /**
     * The update count captured at the start of waitForUpdate, compared again after the wait.
     */
    private static int lastUpdateCount;

    static {
        // initStrings must come first, because initCodes reads encodedCodes.
        initStrings();
        initCodes();
        // Each flag starts at the same codes[1] value that the wake methods store when they clear
        // a flag.
        suspended    = codes[1] != 0;
        ready        = codes[1] != 0;
        busy         = codes[1] != 0;
        blocked      = codes[1] != 0;
        tickPending  = codes[1] != 0;
        resumeReady  = codes[1] != 0;
        cacheDirty   = codes[1] != 0;
        stopRequested = codes[1] != 0;
        fetchPending = codes[1] != 0;
        idleWaiting  = codes[1] != 0;
        loadReady    = codes[1] != 0;
        pollPending  = codes[1] != 0;
        saveRequested = codes[1] != 0;
        dataReady    = codes[1] != 0;
        reloadPending = codes[1] != 0;
        exitRequested = codes[1] != 0;
        cancelRequested = codes[1] != 0;
        monitor      = new Object();
        secondaryMonitor = new Object();
        closing      = codes[1] != 0;
    }

    /**
     * Shared by every wait and wake pair except closing.
     */
    private static Object monitor;
    /**
     * Only waitForSecondary and wakeClosing use this, so the other wake methods and resetAll never
     * end that wait.
     */
    private static final Object secondaryMonitor;
    private static boolean suspended;
    private static boolean blocked;
    private static boolean tickPending;
    private static boolean resumeReady;
    private static boolean cacheDirty;
    private static boolean stopRequested;
    private static boolean fetchPending;
    private static boolean idleWaiting;
    private static boolean loadReady;
    private static boolean pollPending;
    private static boolean closing;
    private static boolean saveRequested;
    private static boolean dataReady;
    private static boolean reloadPending;
    private static boolean exitRequested;
    private static boolean cancelRequested;
    /**
     * A name fails when no monster has it, when its monster has no target, or when that target
     * lies farther than codes[2] from the unit; only if every name passes does it return the
     * codes[0] result, which an empty list also gives.
     */
    public static boolean allReady() {
        for (int i = codes[1]; i < GameEngine.blockedNames.size(); i++) {
            String name = (String) GameEngine.blockedNames.elementAt(i);
            boolean found = false;
            for (int j = codes[1]; j < World.monsters.size(); j++) {
                Monster m = (Monster) World.monsters.elementAt(j);
                if (m.name.equals(name)) {
                    found = true;
                    // Only the first monster with the name is checked, because of the break.
                    if (m.target == null || MathUtil.distance(Unit.getInstance().tileX, Unit.getInstance().tileY, m.target.tileX, m.target.tileY) > codes[2]) {
                        return codes[1] != 0;
                    }
                    break;
                }
            }
            if (!found) return codes[1] != 0;
        }
        return codes[0] != 0;
    }

    /**
     * Like allReady but checks presence only, with no target or distance test.
     */
    public static boolean allLoaded() {
        for (int i = codes[1]; i < GameEngine.blockedNames.size(); i++) {
            String name = (String) GameEngine.blockedNames.elementAt(i);
            boolean found = false;
            for (int j = codes[1]; j < World.monsters.size(); j++) {
                Monster m = (Monster) World.monsters.elementAt(j);
                if (m.name.equals(name)) { found = true; break; }
            }
            if (!found) return codes[1] != 0;
        }
        return codes[0] != 0;
    }

    /**
     * Polls every 2 s and checks the time before sleeping, so with ms = 5000 the checks fall near
     * 0, 2000 and 4000 ms and the call returns near 6000 ms.
     */
    public static void waitUntilReady(long ms) {
        if (GameEngine.targetName == null) return;
        long start = System.currentTimeMillis();
        while (!allReady() && System.currentTimeMillis() - start < ms) {
            CommandHandler.sleep(2000);
        }
    }

    // Polls until every listed monster is present and has a target, or five minutes have passed.
    public static void waitUntilSettled() {
        if (GameEngine.targetName == null) return;
        long start = System.currentTimeMillis();
        while (true) {
            // Unlike allReady, settling needs a target but ignores its distance.
            boolean settled = codes[0] != 0;
            for (int i = codes[1]; i < GameEngine.blockedNames.size(); i++) {
                String name = (String) GameEngine.blockedNames.elementAt(i);
                boolean found = false;
                boolean hasTarget = false;
                for (int j = codes[1]; j < World.monsters.size(); j++) {
                    Monster m = (Monster) World.monsters.elementAt(j);
                    if (m.name.equals(name)) {
                        found = true;
                        hasTarget = m.target != null;
                        break;
                    }
                }
                if (!found || !hasTarget) {
                    settled = codes[1] != 0;
                    break;
                }
            }
            if (settled || System.currentTimeMillis() - start >= 300000L) return;
            CommandHandler.sleep(2000);
        }
    }

    /**
     * notifyAll wakes every thread waiting on monitor, not just the one paired with this flag; a
     * wake while the flag is clear does nothing.
     */
    public static void wakeTick()    { if (tickPending) { synchronized (monitor) { monitor.notifyAll(); } tickPending = codes[1] != 0; } }
    public static void wakeSave()    { if (saveRequested) { synchronized (monitor) { monitor.notifyAll(); } saveRequested = codes[1] != 0; } }
    public static void wakeFetch()   { if (fetchPending) { synchronized (monitor) { monitor.notifyAll(); } fetchPending = codes[1] != 0; } }
    public static void wakePoll()    { if (pollPending) { synchronized (monitor) { monitor.notifyAll(); } pollPending = codes[1] != 0; } }
    public static void wakeBusy()     { if (busy) { synchronized (monitor) { monitor.notifyAll(); } busy = codes[1] != 0; } }
    public static void wakeStop()    { if (stopRequested) { synchronized (monitor) { monitor.notifyAll(); } stopRequested = codes[1] != 0; } }
    public static void wakeLoad()    { if (loadReady) { synchronized (monitor) { monitor.notifyAll(); } loadReady = codes[1] != 0; } }
    public static void wakeExit()     { if (exitRequested) { synchronized (monitor) { monitor.notifyAll(); } exitRequested = codes[1] != 0; } }
    public static void wakeReload()   { if (reloadPending) { synchronized (monitor) { monitor.notifyAll(); } reloadPending = codes[1] != 0; } }
    public static void wakeExitCheck() { if (idleWaiting) { synchronized (monitor) { monitor.notifyAll(); } idleWaiting = codes[1] != 0; } }
    public static void wakeCache()    { if (cacheDirty) { synchronized (monitor) { monitor.notifyAll(); } cacheDirty = codes[1] != 0; } }
    public static void wakeResume()  { if (resumeReady) { synchronized (monitor) { monitor.notifyAll(); } resumeReady = codes[1] != 0; } }
    public static void wakeBlocked()  { if (blocked) { synchronized (monitor) { monitor.notifyAll(); } blocked = codes[1] != 0; } }
    public static void wakeSuspended() { if (suspended) { synchronized (monitor) { monitor.notifyAll(); } suspended = codes[1] != 0; } }
    public static void wakeClosing() { if (closing) { synchronized (secondaryMonitor) { secondaryMonitor.notifyAll(); } closing = codes[1] != 0; } }
    public static void wakeData()    { if (dataReady) { synchronized (monitor) { monitor.notifyAll(); } dataReady = codes[1] != 0; } }
    /**
     * Prints cancelMessage on every call, even with no waiter.
     */
    public static void wakeCancel()  { System.out.println(cancelMessage);
        if (cancelRequested) { synchronized (monitor) { monitor.notifyAll(); } cancelRequested = codes[1] != 0; } }

    /**
     * An interrupt ends any of these waits silently, just as a notify does.
     */
    public static void waitForTick()      { tickPending = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} } }
    public static boolean waitForReload() { reloadPending = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (monitor) { try { monitor.wait(20000L); } catch (InterruptedException e) {} }
        // A set TradeTask.cancelled is cleared and forces the codes[1] result, whatever the
        // timing.
        if (TradeTask.cancelled) { TradeTask.cancelled = codes[1] != 0; return codes[1] != 0; }
        // A wait ended by any notify, say at 3000 ms, gives the codes[0] result; running the full
        // 20000 ms gives the codes[1] result.
        return System.currentTimeMillis() - s < 20000L ? codes[0] != 0 : codes[1] != 0; }
    public static void waitForStop()      { stopRequested = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} } }
    public static void waitForExit()      { exitRequested = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(500L); } catch (InterruptedException e) {} } }
    public static void waitForDataReady() { resumeReady = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} } }
    public static boolean waitForCancelCheck() { fetchPending = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - s < 2000L ? codes[0] != 0 : codes[1] != 0; }
    /**
     * Prints waitingMessage before setting the flag.
     */
    public static boolean waitForCancel() { System.out.println(waitingMessage); cancelRequested = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (monitor) { try { monitor.wait(10000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - s < 10000L ? codes[0] != 0 : codes[1] != 0; }
    public static boolean waitForData() { dataReady = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (monitor) { try { monitor.wait(5000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - s < 5000L ? codes[0] != 0 : codes[1] != 0; }
    public static void waitForPoll()      { saveRequested = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(3000L); } catch (InterruptedException e) {} } }
    // Returns true only if the screen's update counter grew while waiting.
    public static boolean waitForUpdate() {
        // With no active screen the counter is not compared after the wait, so the codes[0] result
        // comes back.
        lastUpdateCount = Screen.active != null ? Screen.active.updateCount : codes[1];
        pollPending = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(3000L); } catch (InterruptedException e) {} }
        if (Screen.active != null && Screen.active.updateCount <= lastUpdateCount) return codes[1] != 0;
        return codes[0] != 0;
    }
    public static void waitForFetch()     {
        if (GameEngine.targetName == null) return;
        long start = System.currentTimeMillis();
        // Same polling as waitUntilReady, but with allLoaded and a fixed 60 s limit.
        while (!allLoaded() && System.currentTimeMillis() - start < 60000L) {
            CommandHandler.sleep(2000L);
        }
    }

    public static void waitForDirty()     { cacheDirty = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} } }

    public static boolean waitForLoad() { loadReady = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (monitor) { try { monitor.wait(7000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - s < 7000L ? codes[0] != 0 : codes[1] != 0; }

    public static void waitIndefinitely()   {
        // The flag is set inside the lock and the wait has no timeout, so only a notify on monitor
        // or an interrupt ends it.
        synchronized (monitor) { idleWaiting = codes[0] != 0; try { monitor.wait(); } catch (InterruptedException e) {} } }
    public static void waitBlocked()       { blocked = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} } }
    public static void waitSuspended()     { suspended = codes[0] != 0;
        synchronized (monitor) { try { monitor.wait(2000L); } catch (InterruptedException e) {} } }

    public static boolean waitForResume() { busy = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (monitor) { try { monitor.wait(500L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - s < 500L ? codes[0] != 0 : codes[1] != 0; }
    /**
     * resetAll neither notifies secondaryMonitor nor clears closing, so only wakeClosing or the 5
     * s timeout ends this.
     */
    public static boolean waitForSecondary() { closing = codes[0] != 0;
        long s = System.currentTimeMillis();
        synchronized (secondaryMonitor) { try { secondaryMonitor.wait(5000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - s < 5000L ? codes[0] != 0 : codes[1] != 0; }

    public static void resetAll() {
        // Notifies before clearing, so every waiter on monitor returns whatever its flag held.
        synchronized (monitor) { monitor.notifyAll(); }
        // closing and cancelRequested are left as they are; TileMap.soundEnabled is set to the
        // same cleared value.
        busy = blocked = tickPending = resumeReady = cacheDirty = stopRequested = idleWaiting = suspended = codes[1] != 0;
        fetchPending = ready = loadReady = pollPending = saveRequested = dataReady = reloadPending = exitRequested = TileMap.soundEnabled = codes[1] != 0;
        TileMap.wakeWaiter();
    }

    // Packs every four chars of the encoded string into one int.
    private static void initCodes() {
        String s = encodedCodes;
        int n = s.length() / 4;
        codes = new int[n];
        // Same four-chars-per-int packing as in Launcher, so a length of 9 gives two codes.
        for (int i = 0; i < n; i++) codes[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    private static String waitingMessage;
    private static String cancelMessage;
    private static String encodedCodes;

    private static void initStrings() {
        // Decoded once at load; these fields are not written anywhere else in this class.
        waitingMessage = decodeText(new byte[]{});
        cancelMessage = decodeText(new byte[]{});
        encodedCodes = decodeText(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeText(byte[] d) {
        int n = d.length - 2;
        byte[] k = new byte[]{};
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF));
        }
        int c = 0;
        // The same checksum as in Launcher: the sum is compared with the last two bytes read as a
        // big-endian number, so 0x00 0x21 matches a sum of 33.
        for (int i = 0; i < n; i++) c = (c * 31 + (b[i] & 0xFF)) & 0xFFFF;
        if (c != (((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF))) return "";
        try { return new String(b, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
