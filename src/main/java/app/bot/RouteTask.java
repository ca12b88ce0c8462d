/*
 * Runs a state machine keyed by state on each tick: walking to a fixed node and cell, waiting
 * there under a time limit, taking the next node and map pair from two parallel queues, travelling
 * to a map and starting an AutomationTask, travelling to advAC and popping, or pausing before
 * choosing the next state. The next state after each step comes from the packed table p. A dead
 * unit only triggers setBusy.
 */
package app.bot;

public final class RouteTask extends Task {
    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] d) {
        int k = _opq;
        if (_opq != k) k = _opq;
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] m = {};

        for (int i = 0; i < n; i++) {
            int v = xor((d[i] & 0xFF), 13 * i) & 0xFF;
            v = xor(v, (m[(7 * i + 3) & 15] & 0xFF)) & 0xFF;
            v = (v - (m[(i & 15)] & 0xFF)) & 0xFF;
            r[i] = (byte) v;
        }

        int h = 0;
        for (int i = 0, v = 0; i < n; i++) {
            v = 31 * v + (r[i] & 0xFF);
            h = v & 0xFFFF;
        }

        int expected = ((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF);
        if (h != expected) {
            return "";
        }

        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int xor(int a, int b) {
        return a ^ b;
    }

    private int advAC;
    private ObjectList nodeQueue;
    private ObjectList mapQueue;
    private long startTime;
    public int state;
    public int targetMap;
    private static int _opq = 0;
    private static int[] p = null;
    private static String progressPrefix;
    private static String doneMessage;
    private static String taskName;
    private static String packedValues;

    static {
        initStrings();
        initValues();
    }

    private static void initStrings() {
        int k = _opq;
        if (_opq != k) k = _opq;
        progressPrefix = decode(new byte[]{});
        doneMessage = decode(new byte[]{});
        taskName = decode(new byte[]{});
        packedValues = decode(new byte[]{});
    }

    // Each int is packed into four consecutive chars.
    private static void initValues() {
        int k = _opq;
        if (_opq != k) k = _opq;
        String enc = packedValues;
        p = new int[enc.length() / 4];
        for (int i = 0; i < p.length; i++) {
            p[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | enc.charAt(i * 4 + 3);
        }
    }


    /**
     * nodes and maps are the caller's lists and tick removes from them at the same index, so they
     * must have equal length.
     */
    public RouteTask(ObjectList nodes, ObjectList maps, int advAC) {
        this.state = p[0];
        this.targetMap = p[1];
        this.advAC = advAC;
        nodeQueue = nodes;
        mapQueue = maps;
    }

    /**
     * Records startTime for the 180-second limit in case 1; the queues stay null, so this instance
     * must not reach case 2.
     */
    public RouteTask(int advAC) {
        this.state = p[2];
        this.targetMap = p[1];
        this.advAC = advAC;
        startTime = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        int k = _opq;
        if (_opq != k) k = _opq;
        return taskName;
    }

    @Override
    protected final void tick() {
        int k = _opq;
        if (_opq != k) k = _opq;
        if (Unit.getInstance().health <= 0) {
            Task.setBusy(p[2] != 0);
        } else {
            switch (this.state) {
                case 0:
                    // Arrival blocks until every gate signal is loaded before moving to state
                    // p[5].
                    if ((TileMap.currentNode == p[3]) && (TileMap.hits == p[4])) {
                        SignalGate.waitUntilAllLoaded();
                        this.state = p[5];
                    } else Task.travelTo(p[3], p[4], p[1], p[1]);
                    break;
                case 1:
                    // After 180 seconds from startTime the screen is popped; until then the task
                    // walks back to the fixed spot whenever it has left it.
                    if ((System.currentTimeMillis() - startTime) > 180000L) {
                        GameEngine.popScreen();
                    } else {
                        if ((TileMap.currentNode == p[3]) && (TileMap.hits == p[4])) break;
                        Task.travelTo(p[3], p[4], p[1], p[1]);
                    }
                    break;
                case 2:
                    if (nodeQueue.size() > 0) {
                        // index = size - p[2] picks the same position in both queues and both
                        // elements are removed, keeping them aligned; the progress text carries
                        // the node and map separated by a space.
                        int index = nodeQueue.size() - p[2];
                        targetNode = ((Integer) nodeQueue.elementAt(index)).intValue();
                        targetMap = ((Integer) mapQueue.elementAt(index)).intValue();
                        nodeQueue.removeElementAt(index);
                        mapQueue.removeElementAt(index);
                        this.state = p[6];
                        Network.getInstance().sendText(new StringBuilder(progressPrefix).append(targetNode).append(" ").append(targetMap).toString());
                    } else {
                        this.state = p[7];
                        Network.getInstance().sendText(doneMessage);
                    }
                    break;
                case 3:
                    // A targetMap of zero or less leaves this state doing nothing on every later
                    // tick.
                    if (targetMap > 0) {
                        if (TileMap.currentNode != targetMap) Task.travelTo(targetMap, p[8], p[1], p[1]);
                        else {
                            World.moveWorld(p[9], p[2], p[0]);

                            // If the data is not ready the state is unchanged, so the world move
                            // is repeated next tick.
                            if (SignalGate.waitForDataReady()) {
                                this.state = p[9];
                                GameEngine.setState(new AutomationTask(targetNode));
                            } else break;
                        }
                        break;
                    }
                    break;
                case 4:
                    if (advAC > 0) {
                        if (TileMap.currentNode != advAC) Task.travelTo(advAC, p[8], p[1], p[1]);
                        else {
                            World.moveWorld(p[9], p[2], p[0]);

                            if (SignalGate.waitForDataReady()) {
                                GameEngine.popScreen();
                            } else break;
                        }
                        break;
                    }
                    // With no positive advAC the value is replaced by p[10], which a later tick
                    // may travel to.
                    advAC = p[10];
                    break;
                case 5:
                    // Sleeps 10 seconds inside the tick; no target name, or being the named unit,
                    // leads to state p[5], otherwise to state p[2] with startTime reset,
                    // restarting the clock case 1 checks.
                    CommandHandler.sleep(10000L);

                    if ((GameEngine.targetName == null) || Unit.getInstance().label.equals(GameEngine.targetName)) this.state = p[5];
                    else {
                        this.state = p[2];
                        startTime = System.currentTimeMillis();
                    }
                    break;
            }
        }
    }
}
