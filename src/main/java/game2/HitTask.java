/*
 * onEnter or setTarget fixes the map (mapId), game state (mode) and row (targetY); each update()
 * then travels there and, unless restWait is set, interacts with that row, and uses item slots
 * when mana or health fall below set fractions. The Level from Actor.findCollectionById supplies
 * row, map and a count/limit pair that ends the task; refresh re-fetches it. recentlyHit and
 * lastHitTime are static and shared across instances. The task also stops when mapId is negative,
 * or after an hour under a GameTask parent.
 */
package game2;

// combat task at a fixed map spot; uses items when mana or health run low and stops once the collection limit is reached
public final class HitTask extends Task {

    public int targetY;
    /**
     * may be null when no collection is found or after setTarget, and then the count/limit stop
     * check is skipped.
     */
    private Level target;
    public static boolean recentlyHit;
    public static long lastHitTime;

    private static String endMessage;
    private static String waitMessage;
    private static String resumeMessage;

    private static String name;

    private static int[] numbers;

    private static String intTableSource;

    /**
     * when the actor already stands on the target map and gameState is a multiple of table entry
     * 1, the current gameState becomes mode and the method returns before resetting recentlyHit.
     */
    @Override
    public final void onEnter() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        super.onEnter();

        target = Actor.findCollectionById(numbers[0]);
        if (target != null) {
            this.targetY = target.row;
            this.mapId = target.map;
            if (TileMap.cellKind == target.map
                    && (TileMap.gameState % numbers[1]) == 0) {
                this.mode = TileMap.gameState;
                return;
            }
        }

        this.mode = numbers[1];
        recentlyHit = numbers[2] != 0;
    }

    @Override
    public final void refresh() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        target = Actor.findCollectionById(numbers[0]);
        super.refresh();
    }

    @Override
    public final void update() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        // 3_600_000 ms is one hour since startedAt, applied only when the parent is a GameTask.
        if (mapId < 0 || (parentTask instanceof GameTask && System.currentTimeMillis() - startedAt >= 3_600_000L)) {
            GameLoop.shutdownSubsystems();
            return;
        }

        // while blocked, it stays blocked only when harvestResult ends up nonzero. That needs
        // endless mode on the target spot with route progress under total divided by table entry
        // 3; the spawn scan then switches the result to entry 0 if any linked actor is alive.
        if (isBlocked()) {
            int harvestResult;
            if (Actor.endlessMode && TileMap.cellKind == mapId && TileMap.gameState == mode) {
                RouteState rs = Actor.getInstance().currentRoute;
                if (rs != null && rs.progress < rs.total / numbers[3]) {
                    harvestResult = numbers[2];
                    for (int i = numbers[2]; i < World.spawns.size(); i++) {
                        Link link = (Link) World.spawns.elementAt(i);
                        if (link.actor != null && link.actor.health > 0) {
                            harvestResult = numbers[0];
                            break;
                        }
                    }
                } else {
                    harvestResult = numbers[2];
                }
            } else {
                harvestResult = numbers[2];
            }

            if (harvestResult != 0) {
                return;
            }
            Task.setBlocked(numbers[0] != 0);
            return;
        }

        // no interaction or item use happens until both map and game state match.
        if (TileMap.cellKind != mapId || TileMap.gameState != mode) {
            travelTo(mapId, mode, destX, destY);
            return;
        }

        if (target != null && target.count >= target.limit) {
            World.showMessage(endMessage);
            GameLoop.shutdownSubsystems();
            return;
        }

        boolean restWait;
        // the owner waits up to 200 000 ms on WaitGate when route progress is under total divided
        // by table entry 4, sending waitMessage before and resumeMessage after.
        if (Actor.getInstance().label.equals(GameLoop.ownerName)) {
            RouteState rs = Actor.getInstance().currentRoute;
            if (rs != null && rs.progress < rs.total / numbers[4]) {
                if (!WaitGate.isReady()) {
                    Client.getInstance().sendText(waitMessage);
                    WaitGate.awaitReady(200_000L);
                    Client.getInstance().sendText(resumeMessage);
                }
                restWait = numbers[2] != 0;
            } else {
                restWait = numbers[2] != 0;
            }
        } else {
            // for other actors recentlyHit expires 120 000 ms after lastHitTime and then decides
            // restWait.
            if (recentlyHit && System.currentTimeMillis() - lastHitTime > 120_000L) {
                recentlyHit = numbers[2] != 0;
            }
            restWait = recentlyHit;
        }

        if (!restWait) {
            interactWith(targetY, numbers[5]);
        }

        // multiplying before dividing means one truncation, e.g. maxMana 500 and bestScore 30 give
        // 15000, which is then divided by table entry 6.
        if (Actor.getInstance().mana < Actor.getInstance().maxMana * Actor.bestScore / numbers[6]) {
            Actor.getInstance().tryActivateSlot(numbers[7]);
        }

        // before using slot entry 10, any effect whose actor has animSpeedC equal to entry 8 and
        // at least entry 9 seconds left cancels it; e.g. duration 60 started 50 s ago leaves 10 s.
        if (Actor.getInstance().health < Actor.getInstance().maxHealth2 * Actor.countG / numbers[6]) {
            int nowSec = (int)(System.currentTimeMillis() / 1000L);
            for (int i = numbers[2]; i < Actor.getInstance().attackList.size(); i++) {
                Effect2 ae = (Effect2) Actor.getInstance().attackList.elementAt(i);
                if (ae.actor.animSpeedC == numbers[8]
                        && ae.duration - (nowSec - ae.startTime) >= numbers[9]) {
                    return;
                }
            }
            Actor.getInstance().tryActivateSlot(numbers[10]);
        }
    }

    /**
     * clears target so no collection limit applies, and keeps the current gameState as mode only
     * on that map when it is a multiple of table entry 1.
     */
    public final void setTarget(int levelId, int yOffset) {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        super.onEnter();
        this.target = null;
        this.targetY = yOffset;
        this.mapId = levelId;
        if (TileMap.cellKind == levelId && (TileMap.gameState % numbers[1]) == 0) {
            this.mode = TileMap.gameState;
        } else {
            this.mode = numbers[1];
        }
    }

    private static int fillThreshold;

    /**
     * payload bytes are unmixed with (p * 13) & 255 and key bytes; the big-endian trailer must
     * equal h = (h * 31 + b) & 65535, otherwise "" is returned.
     */
    private static String decodeString(byte[] encoded) {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        int payloadLen = encoded.length - 2;
        byte[] plain = new byte[payloadLen];
        byte[] cipherKey = new byte[]{};
        for (int p = 0; p < payloadLen; p++) {
            int keised = encoded[p] & 255;
            int scram = (p * 13) & 255;
            int kmix = cipherKey[(p * 7 + 3) & 15] & 255;
            plain[p] = (byte)(((keised ^ scram ^ kmix) - (cipherKey[p & 15] & 255)) & 255);
        }

        int checkHash = 0;
        for (int p = 0; p < payloadLen; p++) {
            checkHash = (checkHash * 31 + (plain[p] & 255)) & 65535;
        }

        int storedHash = ((encoded[payloadLen] & 255) << 8) | (encoded[payloadLen + 1] & 255);
        if (checkHash != storedHash) {
            return "";
        }

        try {
            return new String(plain, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String toString() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        return name;
    }

    /**
     * returns the table instead of storing it, so the static block assigns numbers only after
     * intTableSource is decoded.
     */
    private static int[] initIntTable() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        String src = intTableSource;
        int count = src.length() / 4;
        int[] table = new int[count];

        for (int i = 0; i < count; i++) {
            int c0 = src.charAt(i * 4);
            int c1 = src.charAt(i * 4 + 1);
            int c2 = src.charAt(i * 4 + 2);
            int c3 = src.charAt(i * 4 + 3);
            table[i] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
        }

        return table;
    }

    static {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        endMessage = decodeString(new byte[]{});
        waitMessage = decodeString(new byte[]{});
        resumeMessage = decodeString(new byte[]{});
        name = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
        numbers = initIntTable();
    }
}
