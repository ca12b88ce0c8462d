/*
 * Coordinates threads through wait/wake pairs on one shared monitor. Each waitX sets its own flag
 * from codes[0] and blocks on lock, mostly with a fixed timeout, and the matching wakeX calls
 * notifyAll only while that flag is set, then reassigns the flag from codes[1]. Every pair except
 * the listen pair uses lock, so one wake releases all threads then waiting on it. Boolean waits
 * turn elapsed time, task progress or an abort flag into a result read from codes[0] or codes[1].
 * The await methods compare Session.requiredNames with World.spawns every 2 s, and resetAll wakes
 * the waiters, reassigns most flags and resumes Controller.
 */
package game3;

public final class SignalGate {

    /**
     * Only waitListen and wakeListen use this monitor, so notifies on lock never release a
     * listener, and wakeListen releases no other waiter.
     */
    private static final Object listenLock;
    private static String encodedCodes, waitMessage, wakeMessage;
    private static int[] codes;

    public static boolean active;
    public static boolean ready;
    private static boolean pendingBind;
    private static boolean pendingQuery;
    private static boolean pendingTick;
    private static boolean pendingStop;
    private static boolean pendingPause;
    private static boolean pendingExit;
    private static boolean pendingReady;
    private static boolean pendingLoad;
    private static boolean pendingSave;
    private static boolean pendingDone;
    private static boolean pendingShutdown;
    private static boolean pendingScan;
    private static boolean pendingListen;
    private static boolean pendingRefresh;
    /**
     * Holds the progress snapshot that waitSave takes before it blocks and compares against
     * afterwards.
     */
    private static int lastSeq;

    private static boolean pendingPrint;
    private static boolean pendingSync;
    /**
     * Shared by every wait/wake pair except the listen pair, and notified by resetAll.
     */
    private static Object lock;

    /**
     * Never assigned, so it stays zero. The self-comparison guards in every method never return
     * early.
     */
    private static int opaqueFlag;

    static {
        initStrings();
        initCodes();
        // codes must hold at least two entries by this point, or indexing codes[1] throws and
        // class initialization fails.
        pendingExit = codes[1] != 0;
        ready = codes[1] != 0;
        active = codes[1] != 0;
        pendingBind = codes[1] != 0;
        pendingQuery = codes[1] != 0;
        pendingTick = codes[1] != 0;
        pendingSync = codes[1] != 0;
        pendingStop = codes[1] != 0;
        pendingReady = codes[1] != 0;
        pendingPause = codes[1] != 0;
        pendingLoad = codes[1] != 0;
        pendingSave = codes[1] != 0;
        pendingDone = codes[1] != 0;
        pendingScan = codes[1] != 0;
        pendingRefresh = codes[1] != 0;
        pendingShutdown = codes[1] != 0;
        pendingPrint = codes[1] != 0;
        // Class initialization finishes before threads elsewhere can call these methods, so no
        // method sees a null monitor.
        lock = new Object();
        listenLock = new Object();
        pendingListen = codes[1] != 0;
    }

    /**
     * Prints wakeMessage on every call, but notifies only once waitWithMessage has set
     * pendingPrint.
     */
    public static void wakePrint() {
        if (opaqueFlag != opaqueFlag) return;
        System.out.println(wakeMessage);
        if (pendingPrint) {
            // notifyAll releases every thread waiting on lock, not only the one in
            // waitWithMessage. The flag is reassigned after the monitor is let go.
            synchronized (lock) { lock.notifyAll(); }
            pendingPrint = codes[1] != 0;
        }
    }

    public static void wakeStop() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingStop) {
            synchronized (lock) { lock.notifyAll(); }
            pendingStop = codes[1] != 0;
        }
    }

    /**
     * The flag is set before the monitor is taken, so a wakeBind that runs in between notifies no
     * one and this call sleeps the full 2 s. An interrupt ends the wait early and is swallowed,
     * which leaves the thread's interrupt status cleared.
     */
    public static void waitBind() {
        if (opaqueFlag != opaqueFlag) return;
        pendingBind = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
    }

    public static void waitQuery() {
        if (opaqueFlag != opaqueFlag) return;
        pendingQuery = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
    }

    /**
     * Reports whether the wait ended before 7 s. Waking after 1200 ms gives codes[0] != 0, while a
     * full timeout gives codes[1] != 0. An interrupt or a spurious wakeup also counts as early.
     */
    public static boolean waitLoad() {
        if (opaqueFlag != opaqueFlag) return false;
        pendingLoad = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(7000); } catch (InterruptedException e) {}
        }
        if (System.currentTimeMillis() - start < 7000) return codes[0] != 0;
        return codes[1] != 0;
    }

    public static void waitExit() {
        if (opaqueFlag != opaqueFlag) return;
        pendingExit = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
    }

    /**
     * The only wait with no timeout. It ends only on a notifyAll of lock (any wake on lock, or
     * resetAll) or on an interrupt. Because the flag is set while the monitor is held, a wakePause
     * that sees the flag must wait for the monitor, which wait releases, so its notify cannot be
     * missed.
     */
    public static void waitPause() {
        if (opaqueFlag != opaqueFlag) return;
        synchronized (lock) {
            pendingPause = codes[0] != 0;
            try { lock.wait(); } catch (InterruptedException e) {}
        }
    }

    /**
     * Pairs with waitSyncSignal through pendingSync. wakeSync instead pairs with waitSync through
     * pendingReady.
     */
    public static void wakeSyncSignal() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingSync) {
            synchronized (lock) { lock.notifyAll(); }
            pendingSync = codes[1] != 0;
        }
    }

    /**
     * Returns at once when Session.lastTargetName is null. Otherwise allReady is checked before
     * each 2 s sleep, so the limit can be overshot: with maxWaitMs 5000 the checks fall near 0,
     * 2000 and 4000 ms, and the loop exits near 6000 ms.
     */
    public static void awaitReady(long maxWaitMs) {
        if (opaqueFlag != opaqueFlag) return;
        if (Session.lastTargetName == null) return;
        long start = System.currentTimeMillis();
        while (!allReady() && System.currentTimeMillis() - start < maxWaitMs) {
            Delay.sleep(2000);
        }
    }

    /**
     * Polls the same way as awaitReady, but tests only presence through allLoaded and uses a fixed
     * 60 s limit.
     */
    public static void awaitLoaded() {
        if (opaqueFlag != opaqueFlag) return;
        if (Session.lastTargetName == null) return;
        long start = System.currentTimeMillis();
        while (!allLoaded() && System.currentTimeMillis() - start < 60000) {
            Delay.sleep(2000);
        }
    }

    public static void wakeBind() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingBind) {
            synchronized (lock) { lock.notifyAll(); }
            pendingBind = codes[1] != 0;
        }
    }

    /**
     * Flags.aborted is tested before the timing. If it is set, it is reassigned from codes[1] and
     * that value is returned, even when the wake came early. Otherwise the result follows the 20 s
     * elapsed check.
     */
    public static boolean waitRefresh() {
        if (opaqueFlag != opaqueFlag) return false;
        pendingRefresh = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(20000); } catch (InterruptedException e) {}
        }
        if (Flags.aborted) { Flags.aborted = codes[1] != 0; return codes[1] != 0; }
        if (System.currentTimeMillis() - start < 20000) return codes[0] != 0;
        return codes[1] != 0;
    }

    // Polls until every required name has a spawn with a target, for at most five minutes.
    public static void awaitAllDone() {
        if (opaqueFlag != opaqueFlag) return;
        if (Session.lastTargetName == null) return;
        long start = System.currentTimeMillis();
        while (true) {
            // allDone starts from codes[0] and is reassigned from codes[1] when a name has no
            // spawn or its first matching spawn has a null target. The inner break stops at that
            // first match, so later spawns with the same name are never examined.
            boolean allDone = codes[0] != 0;
            for (int i = codes[1]; i < Session.requiredNames.size(); i++) {
                String name = (String) Session.requiredNames.elementAt(i);
                boolean found = codes[1] != 0;
                for (int j = codes[1]; j < World.spawns.size(); j++) {
                    Spawn s = (Spawn) World.spawns.elementAt(j);
                    if (s.name.equals(name)) {
                        found = codes[0] != 0;
                        if (s.target == null) { allDone = codes[1] != 0; }
                        break;
                    }
                }
                if (!found) { allDone = codes[1] != 0; }
                // Name scanning stops at the first failure, and the outer loop then sleeps 2 s and
                // rescans from the first name.
                if (!allDone) break;
            }
            if (allDone) break;
            if (System.currentTimeMillis() - start >= 300000) break;
            Delay.sleep(2000);
        }
    }

    /**
     * Checks only that each required name has some spawn, ignoring targets. It fails at the first
     * missing name, and an empty requiredNames list returns the codes[0] result without reading
     * World.spawns.
     */
    public static boolean allLoaded() {
        if (opaqueFlag != opaqueFlag) return false;
        for (int i = codes[1]; i < Session.requiredNames.size(); i++) {
            String name = (String) Session.requiredNames.elementAt(i);
            boolean found = codes[1] != 0;
            for (int j = codes[1]; j < World.spawns.size(); j++) {
                Spawn s = (Spawn) World.spawns.elementAt(j);
                if (s.name.equals(name)) {
                    found = codes[0] != 0;
                    break;
                }
            }
            if (!found) return codes[1] != 0;
        }
        return codes[0] != 0;
    }

    public static void wakeExit() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingExit) {
            synchronized (lock) { lock.notifyAll(); }
            pendingExit = codes[1] != 0;
        }
    }

    public static void wakeDone() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingDone) {
            synchronized (lock) { lock.notifyAll(); }
            pendingDone = codes[1] != 0;
        }
    }

    /**
     * Waits on listenLock rather than lock, so only wakeListen can end it early. The result
     * follows the 5 s elapsed check.
     */
    public static boolean waitListen() {
        if (opaqueFlag != opaqueFlag) return false;
        pendingListen = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (listenLock) {
            try { listenLock.wait(5000); } catch (InterruptedException e) {}
        }
        if (System.currentTimeMillis() - start < 5000) return codes[0] != 0;
        return codes[1] != 0;
    }

    /**
     * Judged by progress, not time. With progress 4 before the 3 s wait and still 4 after, the
     * result is codes[1] != 0, while 5 after gives codes[0] != 0. A null Task.current afterwards
     * gives the codes[0] result, and a null one beforehand makes lastSeq take codes[1].
     */
    public static boolean waitSave() {
        if (opaqueFlag != opaqueFlag) return false;
        lastSeq = Task.current != null ? Task.current.progress : codes[1];
        pendingSave = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(3000); } catch (InterruptedException e) {}
        }
        if (Task.current != null && Task.current.progress <= lastSeq) return codes[1] != 0;
        return codes[0] != 0;
    }

    public static boolean waitScan() {
        if (opaqueFlag != opaqueFlag) return false;
        pendingScan = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(5000); } catch (InterruptedException e) {}
        }
        if (System.currentTimeMillis() - start < 5000) return codes[0] != 0;
        return codes[1] != 0;
    }

    public static void wakeListen() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingListen) {
            synchronized (listenLock) { listenLock.notifyAll(); }
            pendingListen = codes[1] != 0;
        }
    }

    public static void wakeSave() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingSave) {
            synchronized (lock) { lock.notifyAll(); }
            pendingSave = codes[1] != 0;
        }
    }

    /**
     * Checks the public active flag, which waitActive sets and outside code can also change.
     */
    public static void wakeActive() {
        if (opaqueFlag != opaqueFlag) return;
        if (active) {
            synchronized (lock) { lock.notifyAll(); }
            active = codes[1] != 0;
        }
    }

    /**
     * Sets pendingReady, the flag wakeSync checks, so wakeSync is this method's partner despite
     * the names. The limit is 2 s.
     */
    public static boolean waitSync() {
        if (opaqueFlag != opaqueFlag) return false;
        pendingReady = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
        if (System.currentTimeMillis() - start < 2000) return codes[0] != 0;
        return codes[1] != 0;
    }

    public static void waitDone() {
        if (opaqueFlag != opaqueFlag) return;
        pendingDone = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(3000); } catch (InterruptedException e) {}
        }
    }

    public static void waitTick() {
        if (opaqueFlag != opaqueFlag) return;
        pendingTick = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
    }

    public static void waitSyncSignal() {
        if (opaqueFlag != opaqueFlag) return;
        pendingSync = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
    }

    // True when every required name has a spawn whose target is within range of the player.
    public static boolean allReady() {
        // codes[2] is the distance limit, so codes must hold at least three entries here. The
        // check fails at the first name that has no spawn, has a first matching spawn with a null
        // target, or has a target farther than that limit from the player.
        if (opaqueFlag != opaqueFlag) return false;
        for (int i = codes[1]; i < Session.requiredNames.size(); i++) {
            String name = (String) Session.requiredNames.elementAt(i);
            boolean found = codes[1] != 0;
            for (int j = codes[1]; j < World.spawns.size(); j++) {
                Spawn s = (Spawn) World.spawns.elementAt(j);
                if (s.name.equals(name)) {
                    found = codes[0] != 0;
                    if (s.target != null) {
                        double dist = MathUtil.distance(
                            Player.getInstance().posX, Player.getInstance().posY,
                            s.target.posX, s.target.posY);
                        if (dist > codes[2]) return codes[1] != 0;
                    } else return codes[1] != 0;
                    break;
                }
            }
            if (!found) return codes[1] != 0;
        }
        return codes[0] != 0;
    }

    public static void wakeSync() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingReady) {
            synchronized (lock) { lock.notifyAll(); }
            pendingReady = codes[1] != 0;
        }
    }

    public static void wakeQuery() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingQuery) {
            synchronized (lock) { lock.notifyAll(); }
            pendingQuery = codes[1] != 0;
        }
    }

    /**
     * Prints waitMessage, then sets pendingPrint, the flag wakePrint checks. The limit is 10 s,
     * and the early-or-timeout result works as in waitLoad.
     */
    public static boolean waitWithMessage() {
        if (opaqueFlag != opaqueFlag) return false;
        System.out.println(waitMessage);
        pendingPrint = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(10000); } catch (InterruptedException e) {}
        }
        if (System.currentTimeMillis() - start < 10000) return codes[0] != 0;
        return codes[1] != 0;
    }

    public static void wakeTick() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingTick) {
            synchronized (lock) { lock.notifyAll(); }
            pendingTick = codes[1] != 0;
        }
    }

    public static void waitStop() {
        if (opaqueFlag != opaqueFlag) return;
        pendingStop = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000); } catch (InterruptedException e) {}
        }
    }

    public static void wakeLoad() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingLoad) {
            synchronized (lock) { lock.notifyAll(); }
            pendingLoad = codes[1] != 0;
        }
    }

    public static void wakeScan() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingScan) {
            synchronized (lock) { lock.notifyAll(); }
            pendingScan = codes[1] != 0;
        }
    }

    /**
     * At 500 ms this is the shortest boolean wait. wakeActive ends it early through the active
     * flag.
     */
    public static boolean waitActive() {
        if (opaqueFlag != opaqueFlag) return false;
        active = codes[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(500); } catch (InterruptedException e) {}
        }
        if (System.currentTimeMillis() - start < 500) return codes[0] != 0;
        return codes[1] != 0;
    }

    /**
     * Notifies lock before reassigning the flags. pendingPrint and pendingListen are not
     * reassigned, and listenLock is not notified, so a waitListen keeps waiting up to its 5 s. The
     * method ends by setting Controller.busy from codes[1] and calling Controller.resume.
     */
    public static void resetAll() {
        if (opaqueFlag != opaqueFlag) return;
        synchronized (lock) { lock.notifyAll(); }
        active = codes[1] != 0;
        pendingBind = codes[1] != 0;
        pendingQuery = codes[1] != 0;
        pendingTick = codes[1] != 0;
        pendingSync = codes[1] != 0;
        pendingStop = codes[1] != 0;
        pendingPause = codes[1] != 0;
        pendingExit = codes[1] != 0;
        pendingReady = codes[1] != 0;
        ready = codes[1] != 0;
        pendingLoad = codes[1] != 0;
        pendingSave = codes[1] != 0;
        pendingDone = codes[1] != 0;
        pendingScan = codes[1] != 0;
        pendingRefresh = codes[1] != 0;
        pendingShutdown = codes[1] != 0;
        Controller.busy = codes[1] != 0;
        Controller.resume();
    }

    public static void wakeShutdown() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingShutdown) {
            synchronized (lock) { lock.notifyAll(); }
            pendingShutdown = codes[1] != 0;
        }
    }

    /**
     * A 500 ms wait that wakeShutdown can end early.
     */
    public static void waitShutdown() {
        if (opaqueFlag != opaqueFlag) return;
        pendingShutdown = codes[0] != 0;
        synchronized (lock) {
            try { lock.wait(500); } catch (InterruptedException e) {}
        }
    }

    public static void wakeRefresh() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingRefresh) {
            synchronized (lock) { lock.notifyAll(); }
            pendingRefresh = codes[1] != 0;
        }
    }

    public static void wakePause() {
        if (opaqueFlag != opaqueFlag) return;
        if (pendingPause) {
            synchronized (lock) { lock.notifyAll(); }
            pendingPause = codes[1] != 0;
        }
    }

    /**
     * Must run before initCodes, which builds codes from encodedCodes.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        waitMessage = decodeString(new byte[]{});
        wakeMessage = decodeString(new byte[]{});
        encodedCodes = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initCodes() {
        if (opaqueFlag != opaqueFlag) return;
        String s = encodedCodes;
        int n = s.length() / 4;
        codes = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char fills one byte of the int: the chars 0x01, 0x02, 0x03 and 0x04 give
            // 0x01020304. Leftover chars beyond a multiple of four are ignored.
            codes[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
                     | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] enc) {
        if (opaqueFlag != opaqueFlag) return "";
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low eight bits of i * 13 (i = 2 gives 26) and with one
            // key byte, then reduced by another key byte, wrapping within 0..255. Both key indices
            // are masked with 0x0F, so only key positions 0 to 15 are read.
            dec[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF)
                     ^ (k[(i * 7 + 3) & 0x0F] & 0xFF))
                     - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        // Any checksum mismatch or decoding exception returns "" rather than throwing, so callers
        // get an empty string instead of an error.
        if (sum != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF))) return "";
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
