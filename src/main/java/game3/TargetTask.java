package game3;

public final class TargetTask extends Task {

    private static int opaqueGuard = 0;

    public int zone;
    private Slot2 target;
    public static boolean hasTarget;
    public static long lastTargetTime;
    private static int[] intTable;
    private static String intTableData;
    private static String resetMessage;
    private static String startMessage;
    private static String waitMessage;
    private static String displayName;

    static {
        initStrings();
        initIntTable();
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((data[idx] & 0xFF ^ (idx * 13) & 0xFF ^ key[((idx * 7 + 3) & 15)] & 0xFF)
                    - (key[(idx & 0x0F)] & 0xFF) & 0xFF);
        }
        // The last two bytes hold a checksum of the decoded text.
        int sum = 0;
        for (int j = 0; j < len; j++) sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        resetMessage = decodeString(new byte[]{});
        startMessage = decodeString(new byte[]{});
        waitMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded data into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        String text = intTableData;
        intTable = new int[text.length() / 4];
        for (int idx = 0; idx < intTable.length; idx++) {
            intTable[idx] = text.charAt(idx * 4) << 24
                    | text.charAt(idx * 4 + 1) << 16
                    | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    @Override
    public final void reset() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        super.reset();
        target = Actor.findPlayer(intTable[0]);
        if (target != null) {
            zone = target.zone;
            cell = target.cell;
            if (TileMap.currentCell == target.cell && TileMap.levelIndex % intTable[1] == 0) {
                level = TileMap.levelIndex;
                return;
            }
        }
        level = intTable[1];
        hasTarget = intTable[2] != 0;
    }

    @Override
    public final void refresh() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        target = Actor.findPlayer(intTable[0]);
        super.refresh();
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;

        if (cell < 0 || (job instanceof TimedJob
                && System.currentTimeMillis() - startedAt >= 3600000L)) {
            GameController.enterGame();
            return;
        }

        if (isBusy()) {
            int state = intTable[2];
            if (Actor.fullscreen
                    && TileMap.currentCell == cell
                    && TileMap.levelIndex == level
                    && Actor.getInstance().action != null
                    && Actor.getInstance().action.hp
                            < Actor.getInstance().action.maxHp / intTable[3]) {
                state = intTable[2];
                for (int idx = intTable[2]; idx < World.players.size(); idx++) {
                    Player player = (Player) World.players.elementAt(idx);
                    if (player.unit != null && player.unit.health > 0) {
                        state = intTable[0];
                        break;
                    }
                }
            }
            if (state == 0) {
                walk(intTable[0] != 0);
            }
            return;
        }

        if (TileMap.currentCell != cell || TileMap.levelIndex != level) {
            travelTo(cell, level, tx, ty);
            return;
        }

        if (target != null && target.count >= target.maxCount) {
            World.broadcast(resetMessage);
            GameController.enterGame();
            return;
        }

        boolean ready = intTable[2] != 0;
        if (Actor.getInstance().label.equals(GameController.targetName)) {
            if (Actor.getInstance().action != null
                    && Actor.getInstance().action.hp
                            < Actor.getInstance().action.maxHp / intTable[4]) {
                if (!SignalGate.allReady()) {
                    Client.getSender().sendText(startMessage);
                    SignalGate.awaitReady(200000L);
                    Client.getSender().sendText(waitMessage);
                }
                ready = intTable[2] != 0;
            }
        } else {
            if (hasTarget && System.currentTimeMillis() - lastTargetTime > 120000L) {
                hasTarget = intTable[2] != 0;
            }
            ready = hasTarget;
        }

        if (!ready) {
            goZone(zone, intTable[5]);
        }

        if (Actor.getInstance().currentShield
                < Actor.getInstance().duration * Actor.goldMax / intTable[6]) {
            Actor.getInstance().tryPlayAt(intTable[7]);
        }
        if (Actor.getInstance().health
                < Actor.getInstance().maxHealth * Actor.goldCount / intTable[6]) {
            int now = (int) (System.currentTimeMillis() / 1000L);
            for (int idx = intTable[2]; idx < Actor.getInstance().orders.size(); idx++) {
                Effect2 eff = (Effect2) Actor.getInstance().orders.elementAt(idx);
                int animKey = eff.owner.animSlotC;
                int remaining = eff.expiry - (now - eff.startTime);
                if (animKey == intTable[8] && remaining >= intTable[9]) {
                    return;
                }
            }
            Actor.getInstance().tryPlayAt(intTable[10]);
        }
    }

    public final void setTarget(int newCell, int newZone) {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        super.reset();
        target = null;
        zone = newZone;
        cell = newCell;
        if (TileMap.currentCell == cell && TileMap.levelIndex % intTable[1] == 0) {
            level = TileMap.levelIndex;
        } else {
            level = intTable[1];
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        return displayName;
    }
}
