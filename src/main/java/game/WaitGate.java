/*
 * Coordinates threads through a shared monitor, lock, plus a separate shutdownLock. Each waitX
 * method marks its own pending flag from constants[0] and blocks on the monitor for a fixed time.
 * The matching wakeX method, when that flag is set, calls notifyAll and resets the flag from
 * constants[1]. Because every wait except waitShutdown shares lock, any wake call releases all
 * threads waiting there, not only the matching one. The timed boolean waits report whether they
 * returned before their timeout, and separate polling methods check party members against
 * World.spawns every two seconds.
 */
package game;

public final class WaitGate {

    private static boolean autoSavePending;
    private static boolean saveRequested;
    /**
     * Tick count of the running task, captured by waitLoadBaseline just before it waits.
     */
    private static int baseline;
    private static boolean idleFlag;
    private static boolean pausePending;
    /**
     * Built from keySource by initConstants. Index 0 sets pending flags and forms the success
     * results, index 1 resets flags, starts loop counters and forms the failure results, and index
     * 2 is the distance limit used by allMembersNear.
     */
    private static int[] constants;
    private static boolean resumePending;
    private static String keySource;
    private static int opaqueGuard;
    private static String waitMessage;
    private static boolean signalPending;
    private static boolean dirtyFlag;
    private static boolean syncPending;
    private static boolean shutdownPending;
    public static boolean activeFlag;
    private static boolean refreshPending;
    /**
     * Monitor shared by every wait and wake pair except the shutdown pair, so each notifyAll on it
     * wakes all of those waiters together.
     */
    private static Object lock;
    private static boolean syncStarted;
    private static boolean flushPending;
    private static boolean renderPending;
    /**
     * Kept apart from lock so that only wakeShutdown can end a waitShutdown early. The many
     * notifyAll calls on lock, resetAll's included, never reach it.
     */
    private static final Object shutdownLock;
    public static boolean readyFlag;
    private static boolean loadPending;
    private static boolean stopRequested;
    private static String tickMessage;
    private static boolean reloadPending;

    static {
        // initStrings must run first, because initConstants reads the keySource it decodes. Every
        // flag below depends on constants.
        initStrings();
        initConstants();
        // Every flag starts from constants[1], the same value the wake methods and resetAll give
        // back, so each starts in its resting state.
        stopRequested = constants[1] != 0;
        readyFlag = constants[1] != 0;
        activeFlag = constants[1] != 0;
        flushPending = constants[1] != 0;
        reloadPending = constants[1] != 0;
        refreshPending = constants[1] != 0;
        syncPending = constants[1] != 0;
        syncStarted = constants[1] != 0;
        autoSavePending = constants[1] != 0;
        renderPending = constants[1] != 0;
        resumePending = constants[1] != 0;
        loadPending = constants[1] != 0;
        saveRequested = constants[1] != 0;
        dirtyFlag = constants[1] != 0;
        pausePending = constants[1] != 0;
        idleFlag = constants[1] != 0;
        signalPending = constants[1] != 0;
        lock = new Object();
        shutdownLock = new Object();
        shutdownPending = constants[1] != 0;
    }

    /**
     * Polls allMembersNear every 2000 ms until it holds or timeout ms have passed. With no
     * partyLeader it returns at once. The timeout is checked only after a failed check, so a
     * timeout of 0 still allows one check.
     */
    public static void awaitMembersNear(long timeout) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (GameSession.partyLeader != null) {
            long startTime = System.currentTimeMillis();
            while (!allMembersNear()) {
                if (System.currentTimeMillis() - startTime >= timeout) {
                    return;
                }
                CommandHandler.sleepMillis(2000L);
            }
        }
        return;
    }

    public static void wakeReloadWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Acts only if a waitReload call has marked itself pending. Otherwise the call does
        // nothing, and no notify is sent on lock.
        if (reloadPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            reloadPending = constants[1] != 0;
        }
        return;
    }

    public static void wakeSaveWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (saveRequested) {
            synchronized (lock) {
                lock.notifyAll();
            }
            saveRequested = constants[1] != 0;
        }
        return;
    }

    /**
     * The labelled continue moves to the next party name as soon as any spawn carries that name. A
     * name with no matching spawn ends the scan with the constants[1] result. The constants[0]
     * result comes back only when every name matched, which includes an empty partyNames.
     */
    public static boolean allMembersPresent() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        scan:
        for (int j = constants[1]; j < GameSession.partyNames.size(); j++) {
            String name = (String) GameSession.partyNames.elementAt(j);
            for (int k = constants[1]; k < World.spawns.size(); k++) {
                if (((Spawn) World.spawns.elementAt(k)).name.equals(name)) {
                    continue scan;
                }
            }
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Prints waitMessage, marks signalPending and waits up to 10 s. The matching wake is wakeQuit,
     * which also prints tickMessage each time it is called.
     */
    public static boolean waitForSignal() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        System.out.println(waitMessage);
        signalPending = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(10000L);
            } catch (InterruptedException e) {
            }
        }
        // Elapsed time separates a wake from a timeout. A notify after 3000 ms gives 3000 < 10000
        // and the constants[0] result, while a full 10000 ms wait gives the constants[1] result.
        // An interrupt before the timeout also counts as a wake.
        if (System.currentTimeMillis() - startTime < 10000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Wakes every thread on lock, then resets all pending flags except signalPending and
     * shutdownPending. It also resets TileMap.waitPending and calls TileMap.releaseWait. Threads
     * on shutdownLock are left waiting.
     */
    public static void resetAll() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        synchronized (lock) {
            lock.notifyAll();
        }
        activeFlag = constants[1] != 0;
        flushPending = constants[1] != 0;
        reloadPending = constants[1] != 0;
        refreshPending = constants[1] != 0;
        syncPending = constants[1] != 0;
        syncStarted = constants[1] != 0;
        renderPending = constants[1] != 0;
        stopRequested = constants[1] != 0;
        autoSavePending = constants[1] != 0;
        readyFlag = constants[1] != 0;
        resumePending = constants[1] != 0;
        loadPending = constants[1] != 0;
        saveRequested = constants[1] != 0;
        dirtyFlag = constants[1] != 0;
        pausePending = constants[1] != 0;
        idleFlag = constants[1] != 0;
        TileMap.waitPending = constants[1] != 0;
        TileMap.releaseWait();
        return;
    }

    public static void wakeLoadWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (loadPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            loadPending = constants[1] != 0;
        }
        return;
    }

    public static void wakeActiveWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // activeFlag is public, so outside code can also set or read it, not only waitActive and
        // this method.
        if (activeFlag) {
            synchronized (lock) {
                lock.notifyAll();
            }
            activeFlag = constants[1] != 0;
        }
        return;
    }

    public static void wakeStopWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (stopRequested) {
            synchronized (lock) {
                lock.notifyAll();
            }
            stopRequested = constants[1] != 0;
        }
        return;
    }

    /**
     * Marks activeFlag and waits up to 500 ms. It returns the constants[0] result if woken sooner,
     * else the constants[1] result.
     */
    public static boolean waitActive() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        activeFlag = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(500L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 500L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * For each party name, the first spawn carrying that name decides the outcome. The name passes
     * only if that spawn has a target within constants[2] of the unit by MathUtil.distance. A
     * missing target, a farther target or no spawn at all fails the whole check at once. Later
     * spawns with the same name are never consulted.
     */
    public static boolean allMembersNear() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        scan:
        for (int j = constants[1]; j < GameSession.partyNames.size(); j++) {
            String name = (String) GameSession.partyNames.elementAt(j);
            for (int k = constants[1]; k < World.spawns.size(); k++) {
                Spawn entry;
                if ((entry = (Spawn) World.spawns.elementAt(k)).name.equals(name)) {
                    if (entry.target != null
                            && MathUtil.distance(Unit.getInstance().posX, Unit.getInstance().posY, entry.target.posX, entry.target.posY) <= constants[2]) {
                        continue scan;
                    }
                    return constants[1] != 0;
                }
            }
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Same pattern as waitActive with a 5000 ms limit. wakeDirtyWaiters is the matching wake.
     */
    public static boolean waitDirty() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        dirtyFlag = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Packs keySource four chars per int, in the same way as the key setup beside decodeString's
     * other copy. The size of constants is keySource.length() / 4, so indexes 0 to 2 exist only if
     * keySource has at least 12 chars.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String source = keySource;
        int n = source.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    public static void wakeDirtyWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (dirtyFlag) {
            synchronized (lock) {
                lock.notifyAll();
            }
            dirtyFlag = constants[1] != 0;
        }
        return;
    }

    /**
     * Blocks up to 2000 ms on lock and returns nothing, so the caller cannot tell a wake from a
     * timeout. The same holds for waitStop, waitIdle, waitReload, waitSyncStart, waitRefresh,
     * waitSave and waitSync.
     */
    public static void waitFlush() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        flushPending = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    /**
     * Prints tickMessage every time, but notifies only when waitForSignal has marked
     * signalPending.
     */
    public static void wakeQuit() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        System.out.println(tickMessage);
        if (signalPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalPending = constants[1] != 0;
        }
        return;
    }

    public static void waitStop() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        stopRequested = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    public static void waitIdle() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        idleFlag = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(500L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    public static void waitReload() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        reloadPending = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    /**
     * Records the running task's tickCount, or constants[1] if there is no task, then waits up to
     * 3000 ms.
     */
    public static boolean waitLoadBaseline() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        baseline = Task.runningTask != null ? Task.runningTask.tickCount : constants[1];
        loadPending = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
        // Success here depends on task progress, not on elapsed time. With baseline 40, a
        // tickCount still at 40 gives the constants[1] result and 41 gives the constants[0]
        // result. With no running task after the wait, it always gives the constants[0] result.
        if (Task.runningTask != null && Task.runningTask.tickCount <= baseline) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Same decoding as in Bootstrap: the last two bytes are a 16-bit check on the rolling sum*31
     * of the output bytes. On a mismatch or a UTF-8 failure it returns the empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int d = key[i & 0x0F] & 0xFF;
            out[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int checkHi = data[len] & 0xFF;
        int checkLo = data[len + 1] & 0xFF;
        if (sum != ((checkHi << 8) | checkLo)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean waitAutoSave() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        autoSavePending = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 2000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Waits up to 20 s. TradeCommand.interrupted is checked before the elapsed time, so an
     * interrupted trade gives the constants[1] result even after an early wake, and the flag is
     * reset so it counts once.
     */
    public static boolean waitPause() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        pausePending = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(20000L);
            } catch (InterruptedException e) {
            }
        }
        if (TradeCommand.interrupted) {
            TradeCommand.interrupted = constants[1] != 0;
            return constants[1] != 0;
        }
        if (System.currentTimeMillis() - startTime < 20000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void waitRender() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // renderPending is set while lock is held. A wakeRender that sees the flag therefore
        // cannot notify until this thread is already waiting, so that wake is not lost.
        synchronized (lock) {
            renderPending = constants[0] != 0;
            try {
                // No timeout is given: this thread stays blocked until some notifyAll on lock,
                // such as wakeRender or resetAll, or an interrupt.
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    /**
     * Polls every 2000 ms, for up to 300000 ms, until every party name has a spawn with a non-null
     * target. With no partyLeader it returns at once.
     */
    public static void awaitMembersLoaded() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (GameSession.partyLeader != null) {
            long startTime = System.currentTimeMillis();
            while (true) {
                boolean loaded = constants[0] != 0;
                outer:
                for (int i = constants[1]; i < GameSession.partyNames.size(); i++) {
                    String name = (String) GameSession.partyNames.elementAt(i);
                    for (int j = constants[1]; j < World.spawns.size(); j++) {
                        Spawn entry;
                        if ((entry = (Spawn) World.spawns.elementAt(j)).name.equals(name)) {
                            if (entry.target == null) {
                                loaded = constants[1] != 0;
                            } else {
                                continue outer;
                            }
                            break outer;
                        }
                    }
                    loaded = constants[1] != 0;
                    break;
                }
                // The elapsed time is checked only after a pass, so at least one pass runs even
                // when the limit has passed.
                if (loaded || System.currentTimeMillis() - startTime >= 300000L) {
                    return;
                }
                CommandHandler.sleepMillis(2000L);
            }
        }
        return;
    }

    /**
     * Same pattern as waitActive with a 7000 ms limit. wakeResume releases it.
     */
    public static boolean waitResume() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        resumePending = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 7000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void waitSyncStart() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        syncStarted = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    public static void wakeSyncStart() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (syncStarted) {
            synchronized (lock) {
                lock.notifyAll();
            }
            syncStarted = constants[1] != 0;
        }
        return;
    }

    /**
     * Like awaitMembersNear, but it checks only that each member has a spawn, gives up after a
     * fixed 60000 ms and rechecks every 2000 ms.
     */
    public static void awaitAllPresent() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (GameSession.partyLeader != null) {
            long startTime = System.currentTimeMillis();
            while (!allMembersPresent()) {
                if (System.currentTimeMillis() - startTime >= 60000L) {
                    return;
                }
                CommandHandler.sleepMillis(2000L);
            }
        }
        return;
    }

    public static void wakeAutoSave() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (autoSavePending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            autoSavePending = constants[1] != 0;
        }
        return;
    }

    public static void wakeResume() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (resumePending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            resumePending = constants[1] != 0;
        }
        return;
    }

    public static void waitRefresh() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        refreshPending = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    public static void waitSave() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        saveRequested = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    public static void wakeRender() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (renderPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            renderPending = constants[1] != 0;
        }
        return;
    }

    public static void wakeRefresh() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (refreshPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            refreshPending = constants[1] != 0;
        }
        return;
    }

    public static void wakeFlush() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (flushPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            flushPending = constants[1] != 0;
        }
        return;
    }

    /**
     * Uses shutdownLock, so it releases only waitShutdown callers and leaves threads on lock
     * waiting.
     */
    public static void wakeShutdown() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (shutdownPending) {
            synchronized (shutdownLock) {
                shutdownLock.notifyAll();
            }
            shutdownPending = constants[1] != 0;
        }
        return;
    }

    public static void wakePause() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (pausePending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausePending = constants[1] != 0;
        }
        return;
    }

    /**
     * The only timed wait on shutdownLock. It returns the constants[0] result if woken within 5000
     * ms, else the constants[1] result, and resetAll cannot end it early.
     */
    public static boolean waitShutdown() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        shutdownPending = constants[0] != 0;
        long startTime = System.currentTimeMillis();
        synchronized (shutdownLock) {
            try {
                shutdownLock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000L) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void waitSync() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        syncPending = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        return;
    }

    /**
     * Sets keySource, which initConstants reads next in the static block.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        waitMessage = decodeString(new byte[]{});
        tickMessage = decodeString(new byte[]{});
        keySource = decodeString(new byte[]{});
    }

    public static void wakeSync() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (syncPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            syncPending = constants[1] != 0;
        }
        return;
    }

    public static void wakeIdle() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (idleFlag) {
            synchronized (lock) {
                lock.notifyAll();
            }
            idleFlag = constants[1] != 0;
        }
        return;
    }
}
