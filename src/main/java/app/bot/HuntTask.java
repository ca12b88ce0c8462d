/*
 * Keeps the player on a target node and cell and, while there, uses an item, restores energy and
 * health, and ends once the target link reports enough hits. refreshState and setTarget choose
 * targetNode and targetCell, and tick either acts through the Task helpers or travels back to that
 * spot. The static aggressive flag, expired through lastHitTime, decides whether applyItem runs.
 * When targetNode is negative, or an attached ScheduledTask is an hour old, tick pops the screen.
 */
package app.bot;

public final class HuntTask extends Task {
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

    private Link target;
    public static boolean aggressive;
    public static long lastHitTime;
    public int mapId;
    private static String doneLabel;
    private static String waitMessage;
    private static int _opq = 0;
    private static int[] p = null;
    private static String packedValues;
    private static String resumeMessage;
    private static String taskName;

    static {
        initStrings();
        initValues();
    }

    private static void initStrings() {
        int k = _opq;
        if (_opq != k) k = _opq;
        doneLabel = decode(new byte[]{});
        waitMessage = decode(new byte[]{});
        resumeMessage = decode(new byte[]{});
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


    @Override
    public final void refreshState() {
        int k = _opq;
        if (_opq != k) k = _opq;
        super.refreshState();
        // The link keyed by p[0] supplies the map and node; targetCell keeps the current cell only
        // when already on that node and the cell is a multiple of p[1] (hits 12 with p[1] 4),
        // otherwise it falls back to p[1] and aggressive is reset from p[2].
        target = Unit.findByKey(p[0]);

        if (target != null) {
            mapId = target.fromMap;
            targetNode = target.toNode;

            if ((TileMap.currentNode != target.toNode) || ((TileMap.hits % p[1]) != 0)) {
                targetCell = p[1];
                aggressive = p[2] == 0 ? false : true;
            } else {
                targetCell = TileMap.hits;
            }
        } else {
            targetCell = p[1];
            aggressive = p[2] == 0 ? false : true;
        }
    }

    @Override
    public final void refreshTarget() {
        int k = _opq;
        if (_opq != k) k = _opq;
        target = Unit.findByKey(p[0]);
        super.refreshTarget();
    }

    @Override
    public final String toString() {
        int k = _opq;
        if (_opq != k) k = _opq;
        return taskName;
    }

    @Override
    public final void tick() {
        int k = _opq;
        if (_opq != k) k = _opq;
        // Runs only while a target node is set and either no ScheduledTask is attached or it was
        // scheduled less than 3,600,000 ms ago.
        if ((targetNode >= 0) && (!(scheduledTask instanceof ScheduledTask) || ((System.currentTimeMillis() - scheduledAt) < 3600000L))) {
            if (Task.canAct()) {
                int found = p[2];

                // The monster scan happens only at the target spot with flagAS set and fewer than
                // slotCount / p[3] animation slots used; one living monster changes found to p[0],
                // and setBusy runs only when found ends at zero.
                if (Unit.flagAS && (TileMap.currentNode == targetNode) && (TileMap.hits == targetCell)) {
                    if ((Unit.getInstance().animSet != null) && (Unit.getInstance().animSet.usedSlots < (Unit.getInstance().animSet.slotCount / p[3]))) {
                        for (int i = p[2]; i < World.cells2.size(); i++) {
                            Monster monster = (Monster) World.cells2.elementAt(i);

                            if ((monster.unit != null) && (monster.unit.health > 0)) {
                                found = p[0];
                                break;
                            }
                        }
                    }
                }

                if (found == 0) Task.setBusy(p[0] != 0);
            } else {
                if ((TileMap.currentNode != targetNode) || (TileMap.hits != targetCell)) Task.travelTo(targetNode, targetCell, offsetX, offsetY);
                else {
                    // A null target never finishes here; with a target, reaching hitsNeeded shows
                    // the done label and pops the screen.
                    if ((target != null) && (target.hitsDone >= target.hitsNeeded)) {
                        World.showLabel(doneLabel);
                        GameEngine.popScreen();
                    } else {
                        int skipApply;

                        // When the unit is the named target and fewer than slotCount / p[4] slots
                        // are used, a gate that is not ready blocks for up to 200,000 ms between
                        // the wait and resume messages.
                        if (Unit.getInstance().label.equals(GameEngine.targetName)) {
                            if ((Unit.getInstance().animSet != null) && (Unit.getInstance().animSet.usedSlots < (Unit.getInstance().animSet.slotCount / p[4]))) {
                                if (!SignalGate.allReady()) {
                                    Network.getInstance().sendText(waitMessage);
                                    SignalGate.waitUntilReady(200000L);
                                    Network.getInstance().sendText(resumeMessage);
                                }
                            }

                            skipApply = p[2];
                        } else {
                            // aggressive expires after more than 120 seconds since lastHitTime;
                            // while set, skipApply is 1 and applyItem is skipped.
                            if (aggressive && ((System.currentTimeMillis() - lastHitTime) > 120000L)) aggressive = (p[2] == 0 ? false : true);

                            skipApply = aggressive ? 1 : 0;
                        }

                        if (skipApply == 0) applyItem(mapId, p[5]);

                        // Both thresholds scale the maximum by a Unit factor and divide by p[6]:
                        // maxEnergy 200, limitBH 30 and p[6] 100 give 60.
                        if (Unit.getInstance().energy < ((Unit.getInstance().maxEnergy * Unit.limitBH) / p[6])) Unit.getInstance().triggerItem(p[7]);

                        if (Unit.getInstance().health < ((Unit.getInstance().maxHealth * Unit.gold) / p[6])) {
                            // Times here are in seconds: an effect from weapon slot p[8] started
                            // at 100 with 60 remaining has 30 left at now = 130, and counts as
                            // active if that is at least p[9].
                            int now = (int) (System.currentTimeMillis() / 1000L);
                            int stillActive = 0;

                            for (int i = p[2]; i < Unit.getInstance().effects.size(); i++) {
                                Effect e = (Effect) Unit.getInstance().effects.elementAt(i);

                                if ((e.source.weaponSlot == p[8]) && ((e.remaining - (now - e.startedAt)) >= p[9])) {
                                    stillActive = 1;
                                    break;
                                }
                            }

                            // An active effect ends the tick without triggering item p[10].
                            if (stillActive == 0) Unit.getInstance().triggerItem(p[10]);
                            else return;
                        }
                    }
                }
            }
        } else GameEngine.popScreen();
    }

    public final void setTarget(int targetNode, int mapId) {
        int k = _opq;
        if (_opq != k) k = _opq;
        super.refreshState();
        target = null;
        this.mapId = mapId;
        this.targetNode = targetNode;

        // Same cell rule as refreshState, but target is cleared and aggressive is left unchanged.
        if ((TileMap.currentNode == targetNode) && ((TileMap.hits % p[1]) == 0)) {
            targetCell = TileMap.hits;
        } else {
            targetCell = p[1];
        }
    }
}
