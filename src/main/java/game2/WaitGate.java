package game2;

public final class WaitGate {
    public static boolean ready;
    public static boolean active;
    private static boolean threeSecondsPending;
    private static boolean gammaPending;
    private static boolean deltaPending;
    private static boolean epsilonPending;
    private static boolean twoSecondsPending;
    private static boolean foreverPending;
    private static boolean betaPending;
    private static boolean alphaPending;
    private static Object monitor;
    private static final Object secondMonitor;
    private static boolean secondMonitorPending;
    private static boolean sevenSecondsPending;
    private static boolean zetaPending;
    private static boolean levelPending;
    private static boolean fiveSecondsPending;
    private static boolean twentySecondsPending;
    private static int savedLevel;
    private static String startMessage;
    private static boolean tenSecondsPending;
    private static boolean halfSecondPending;
    private static String gateMessage;
    private static int opaqueValue = 0;
    private static String encodedCodes;
    private static int[] flagCodes;

    public static void awaitReady(final long n) {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (GameLoop.ownerName == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        while (!isReady()) {
            if (System.currentTimeMillis() - currentTimeMillis >= n) {
                break;
            }
            CommandHandler.sleepMillis(2000L);
        }
    }

    public static boolean waitLevel() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        WaitGate.savedLevel = ((Task.current != null) ? Task.current.level : WaitGate.flagCodes[1]);
        levelPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(3000L);
            }
            catch (InterruptedException ex) {}
        }
        return Task.current == null || Task.current.level > WaitGate.savedLevel;
    }

    public static boolean waitTwoSeconds() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        twoSecondsPending = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - currentTimeMillis < 2000L;
    }

    public static void clearEpsilon() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.epsilonPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.epsilonPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void waitBeta() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        betaPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static boolean waitSeven() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        sevenSecondsPending = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(7000L);
            }
            catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - currentTimeMillis < 7000L;
    }

    public static void waitHalfSecond() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        WaitGate.halfSecondPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(500L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void resetAll() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        synchronized (WaitGate.monitor) {
            WaitGate.monitor.notifyAll();
        }
        WaitGate.ready = (WaitGate.flagCodes[1] != 0);
        WaitGate.alphaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.gammaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.deltaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.epsilonPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.zetaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.foreverPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.betaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.twoSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.active = (WaitGate.flagCodes[1] != 0);
        WaitGate.sevenSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.levelPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.threeSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.fiveSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.twentySecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.halfSecondPending = (WaitGate.flagCodes[1] != 0);
        TileMap.isPaused = (WaitGate.flagCodes[1] != 0);
        TileMap.wakeWaiters();
    }

    public static boolean waitFive() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        fiveSecondsPending = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(5000L);
            }
            catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - currentTimeMillis < 5000L;
    }

    public static boolean waitTwenty() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        twentySecondsPending = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(20000L);
            }
            catch (InterruptedException ex) {}
        }
        if (Flags.abortRequested) {
            Flags.abortRequested = (WaitGate.flagCodes[1] != 0);
            return WaitGate.flagCodes[1] != 0;
        }
        return System.currentTimeMillis() - currentTimeMillis < 20000L;
    }

    public static void awaitConnections() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (GameLoop.ownerName == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        while (true) {
            int i = WaitGate.flagCodes[1];
            while (i < GameLoop.blockedNames.size()) {
                final String s = (String)GameLoop.blockedNames.elementAt(i);
                boolean b = false;
                for (int j = WaitGate.flagCodes[1]; j < World.links.size(); ++j) {
                    final Link link;
                    if ((link = (Link)World.links.elementAt(j)).name.equals(s)) {
                        if (link.position == null) {
                            b = (WaitGate.flagCodes[1] != 0);
                            break;
                        }
                        b = (WaitGate.flagCodes[0] != 0);
                        break;
                    }
                }
                if (b) {
                    ++i;
                }
                else {
                    if (System.currentTimeMillis() - currentTimeMillis < 300000L) {
                        break;
                    }
                    return;
                }
            }
            if (i >= GameLoop.blockedNames.size()) {
                return;
            }
            CommandHandler.sleepMillis(2000L);
        }
    }

    public static void clearZeta() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.zetaPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.zetaPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearTenSeconds() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        System.out.println(WaitGate.gateMessage);
        if (WaitGate.tenSecondsPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.tenSecondsPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static boolean waitTenSeconds() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        System.out.println(WaitGate.startMessage);
        tenSecondsPending = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(10000L);
            }
            catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - currentTimeMillis < 10000L;
    }

    public static void waitGamma() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        gammaPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void clearTwoSeconds() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.twoSecondsPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.twoSecondsPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearSeven() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.sevenSecondsPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.sevenSecondsPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static boolean allConnected() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        for (int i = WaitGate.flagCodes[1]; i < GameLoop.blockedNames.size(); ++i) {
            final String s = (String)GameLoop.blockedNames.elementAt(i);
            boolean b = false;
            for (int j = WaitGate.flagCodes[1]; j < World.links.size(); ++j) {
                if (((Link)World.links.elementAt(j)).name.equals(s)) {
                    b = (WaitGate.flagCodes[0] != 0);
                    break;
                }
            }
            if (!b) {
                return WaitGate.flagCodes[1] != 0;
            }
        }
        return WaitGate.flagCodes[0] != 0;
    }

    // Every listed name needs a link whose position lies within range of the actor.
    public static boolean isReady() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        for (int i = WaitGate.flagCodes[1]; i < GameLoop.blockedNames.size(); ++i) {
            final String s = (String)GameLoop.blockedNames.elementAt(i);
            boolean b = false;
            for (int j = WaitGate.flagCodes[1]; j < World.links.size(); ++j) {
                final Link link;
                if ((link = (Link)World.links.elementAt(j)).name.equals(s)) {
                    if (link.position != null && Geometry.distance(Actor.getInstance().x, Actor.getInstance().y, link.position.x, link.position.y) <= WaitGate.flagCodes[2]) {
                        b = (WaitGate.flagCodes[0] != 0);
                        break;
                    }
                    return WaitGate.flagCodes[1] != 0;
                }
            }
            if (!b) {
                return WaitGate.flagCodes[1] != 0;
            }
        }
        return WaitGate.flagCodes[0] != 0;
    }

    public static void waitAlpha() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        alphaPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void clearHalfSecond() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.halfSecondPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.halfSecondPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearTwenty() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.twentySecondsPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.twentySecondsPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearDelta() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.deltaPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.deltaPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void waitDelta() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        deltaPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void clearFive() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.fiveSecondsPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.fiveSecondsPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearAlpha() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.alphaPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.alphaPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearBeta() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.betaPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.betaPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearForever() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.foreverPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.foreverPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearGamma() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.gammaPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.gammaPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void waitEpsilon() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        epsilonPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void clearThreeSeconds() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.threeSecondsPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.threeSecondsPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void waitForever() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        synchronized (WaitGate.monitor) {
            foreverPending = (WaitGate.flagCodes[0] != 0);
            try {
                WaitGate.monitor.wait();
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void waitAll60() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (GameLoop.ownerName == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        while (!allConnected()) {
            if (System.currentTimeMillis() - currentTimeMillis >= 60000L) {
                break;
            }
            CommandHandler.sleepMillis(2000L);
        }
    }

    public static void clearReady() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.ready) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.ready = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static boolean pollReady() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        WaitGate.ready = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(500L);
            }
            catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - currentTimeMillis < 500L;
    }

    public static void waitZeta() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        zetaPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static void waitThreeSeconds() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        threeSecondsPending = (WaitGate.flagCodes[0] != 0);
        synchronized (WaitGate.monitor) {
            try {
                WaitGate.monitor.wait(3000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    public static boolean waitSecondMonitor() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        secondMonitorPending = (WaitGate.flagCodes[0] != 0);
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (WaitGate.secondMonitor) {
            try {
                WaitGate.secondMonitor.wait(5000L);
            }
            catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - currentTimeMillis < 5000L;
    }

    public static void clearSecondMonitor() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.secondMonitorPending) {
            synchronized (WaitGate.secondMonitor) {
                WaitGate.secondMonitor.notifyAll();
            }
            WaitGate.secondMonitorPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    public static void clearLevel() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        if (WaitGate.levelPending) {
            synchronized (WaitGate.monitor) {
                WaitGate.monitor.notifyAll();
            }
            WaitGate.levelPending = (WaitGate.flagCodes[1] != 0);
        }
    }

    static {
        initStrings();
        initCodes();
        WaitGate.ready = (WaitGate.flagCodes[1] != 0);
        WaitGate.alphaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.gammaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.deltaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.epsilonPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.zetaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.twoSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.foreverPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.betaPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.active = (WaitGate.flagCodes[1] != 0);
        WaitGate.sevenSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.levelPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.threeSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.fiveSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.twentySecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.halfSecondPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.tenSecondsPending = (WaitGate.flagCodes[1] != 0);
        WaitGate.monitor = new Object();
        secondMonitor = new Object();
        WaitGate.secondMonitorPending = (WaitGate.flagCodes[1] != 0);
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        startMessage = decodeString(new byte[]{});
        gateMessage = decodeString(new byte[]{});
        encodedCodes = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initCodes() {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        final String encodedCodes = WaitGate.encodedCodes;
        final int[] array = new int[encodedCodes.length() / 4];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (encodedCodes.charAt(i * 4) << 24 | encodedCodes.charAt(i * 4 + 1) << 16 | encodedCodes.charAt(i * 4 + 2) << 8 | encodedCodes.charAt(i * 4 + 3));
        }
        WaitGate.flagCodes = array;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(final byte[] array) {
        if (opaqueValue != opaqueValue) {
            opaqueValue = 0;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
        if (n2 != n3) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
