/*
 * Keeps the player's unit on a stored node and cell, walking it back to saved coordinates whenever
 * it drifts. While there it either idles with a periodic chat or sends lists of nearby living
 * units over the network. A class initializer decodes the strings and then unpacks the int table p
 * that every branch reads. updateState copies the engine's stored node into the task's target
 * fields. Once a spawn-time-to-cost ratio leaves its range, tick sends a code, shows a label and
 * hands the screen to nextTask or pops it.
 */
package app.bot;

public final class AutoMover extends Task {
    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] d) {
        int k = _opq;
        if (_opq != k) k = _opq;
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] m = {};

        // Each output byte reverses three steps taken mod 256: XOR with 13 × i (only its low 8
        // bits count, so at i = 20 the mask is 260 & 0xFF = 4), XOR with the key byte at (7i + 3)
        // mod 16, and subtraction of the key byte at i mod 16.
        for (int i = 0; i < n; i++) {
            int v = xor((d[i] & 0xFF), 13 * i) & 0xFF;
            v = xor(v, (m[(7 * i + 3) & 15] & 0xFF)) & 0xFF;
            v = (v - (m[(i & 15)] & 0xFF)) & 0xFF;
            r[i] = (byte) v;
        }

        int h = 0;
        // Rolling 31 × v + byte hash whose low 16 bits must equal the two trailing input bytes
        // read high byte first; decoded bytes 1, 2 give 31 + 2 = 33, matched by 0x00 0x21.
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

    private long lastChatTime;
    private static String exitLabel;
    private boolean retreating;
    private static String chatMessage;
    /**
     * Static, unlike lastChatTime, so the 300 ms throttle on sendList is shared by every AutoMover
     * instance.
     */
    private static long lastSendTime = 0;
    private static String taskName;
    private static String packedValues;
    public static Task nextTask;
    private static int[] p = null;
    private static int _opq = 0;

    static {
        // initStrings must run first because initValues parses packedValues, which initStrings
        // sets.
        initStrings();
        initValues();
    }

    private static void initStrings() {
        int k = _opq;
        if (_opq != k) k = _opq;
        exitLabel = decode(new byte[]{});
        chatMessage = decode(new byte[]{});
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


    public AutoMover() {
        lastChatTime = 0;
        this.retreating = (p[0] != 0);
    }

    public final void updateState() {
        int k = _opq;
        if (_opq != k) k = _opq;
        super.refreshState();

        // If any of the three engine fields holds p[1], all three are overwritten together with
        // p[2] to p[4], so the node and saved coordinates are reset as one set.
        if ((GameEngine.overlayIndex == p[1]) || (GameEngine.savedIntA == p[1]) || (GameEngine.savedIntB == p[1])) {
            GameEngine.overlayIndex = (short) p[2];
            GameEngine.savedIntA = p[3];
            GameEngine.savedIntB = p[4];
        }

        targetNode = GameEngine.overlayIndex;
        targetCell = GameEngine.byteValue;
        mappedKey = TileMap.isMappedKey(GameEngine.overlayIndex);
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
        // t is the spawn time when positive, else the respawn time, and lp expresses it as a
        // percentage of the current level's cost: t = 30 with cost 400 gives lp = 7.
        long t = ((long) Unit.getInstance().lastSpawnTime > 0L) ? (long) Unit.getInstance().lastSpawnTime : (long) Unit.getInstance().lastRespawnTime;
        long lp = ((t * (long) 100) / (long) World.levelCosts[Unit.getInstance().levelIndex]);

        // With a positive spawn time the task keeps running only while |lp| is at most 15 (lp = 20
        // ends it); with no spawn time the second test always holds, so it never ends here.
        if (((((long) Unit.getInstance().lastSpawnTime > 0L) && (Math.abs(lp) <= (long) 15L)) || (((long) Unit.getInstance().lastSpawnTime <= 0L) && (Math.abs(lp) >= (long) 0L)))) {
            // Once retreating is true this branch is taken regardless of tier; each pass
            // recomputes the flag from bit 0 of p[6] when tier exceeds p[10], else from bit 0 of
            // p[0].
            if ((Unit.getInstance().tier > p[5]) || this.retreating) {
                this.retreating = (Unit.getInstance().tier > p[10]) ? ((p[6] & 1) != 0) : ((p[0] & 1) != 0);

                if (Task.canAct()) {
                    Task.setBusy(p[6] != 0);
                } else {
                    if ((TileMap.currentNode == GameEngine.overlayIndex) && (TileMap.hits == GameEngine.byteValue)) {
                        // When the unit has left the saved coordinates it sends code p[9] and
                        // moves back, or, if either saved value is still p[1], adopts the current
                        // position as the saved spot; then it waits 500 ms.
                        if ((Unit.getInstance().posX != GameEngine.savedIntA) || (Unit.getInstance().posY != GameEngine.savedIntB)) {
                            Network.getInstance().sendCode(p[9]);

                            if ((GameEngine.savedIntA != p[1]) && (GameEngine.savedIntB != p[1])) {
                                Unit.applyMove(GameEngine.savedIntA, GameEngine.savedIntB);
                            } else {
                                GameEngine.savedIntA = Unit.getInstance().posX;
                                GameEngine.savedIntB = Unit.getInstance().posY;
                            }

                            Task.waitFor(500L);
                        } else {
                            GameEngine.instance.tickRefresh();

                            // lastChatTime starts at 0, so the first idle tick chats at once and
                            // later ones at most every 30 seconds.
                            if (System.currentTimeMillis() - lastChatTime >= 30000L) {
                                GameEngine.sendTimestampedChat(chatMessage);
                                lastChatTime = System.currentTimeMillis();
                            }
                        }
                    } else {
                        Task.travelTo(GameEngine.overlayIndex, GameEngine.byteValue, p[1], p[1]);
                    }
                }
            } else {
                if (Task.canAct()) {
                    Task.setBusy(p[6] != 0);
                    Task.waitFor((long) 1500L);
                } else {
                    if ((TileMap.currentNode == GameEngine.overlayIndex) && (TileMap.hits == GameEngine.lives2)) {
                        if ((Unit.getInstance().posX != GameEngine.savedIntA) || (Unit.getInstance().posY != GameEngine.savedIntB)) {
                            Network.getInstance().sendCode(p[9]);

                            if ((GameEngine.savedIntA != p[1]) && (GameEngine.savedIntB != p[1])) {
                                Unit.applyMove(GameEngine.savedIntA, GameEngine.savedIntB);
                            } else {
                                GameEngine.savedIntA = Unit.getInstance().posX;
                                GameEngine.savedIntB = Unit.getInstance().posY;
                            }

                            Task.waitFor(500L);
                        } else {
                            if ((System.currentTimeMillis() - lastSendTime) >= 300L) {
                                ObjectList find = new ObjectList();

                                for (int i = p[0]; i < World.units.size(); i++) {
                                    Unit unit = (Unit) World.units.elementAt(i);

                                    // A unit qualifies when alive and within p[7] on both axes, a
                                    // square around the player; since the size test runs before
                                    // adding, up to listLimit + 1 units are collected (limit 3
                                    // allows 4).
                                    if ((unit.health > 0) && (Math.abs(Unit.getInstance().posX - unit.posX) <= p[7]) && (Math.abs(Unit.getInstance().posY - unit.posY) <= p[7]) && (find.size() <= Settings.listLimit)) {
                                        find.addElement(unit);
                                    }
                                }
                                if (find.size() > 0) {
                                    Network.getInstance().sendList(new ObjectList(), find, p[8]);
                                    lastSendTime = System.currentTimeMillis();
                                }
                            }

                            Task.waitFor(100L);
                        }
                    } else {
                        Task.travelTo(GameEngine.overlayIndex, GameEngine.lives2, p[1], p[1]);
                    }
                }
            }
        } else {
            // On leaving the range, nextTask is consumed and cleared so it is installed only once;
            // without one the current screen is popped.
            Network.getInstance().sendCode(p[0]);
            World.showLabel(exitLabel);

            if (nextTask != null) {
                SignalGate.resetAll();
                GameEngine.currentScreen2 = nextTask;
                nextTask = null;
            } else {
                GameEngine.popScreen();
            }
        }
    }
}
