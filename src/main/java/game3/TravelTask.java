package game3;

public final class TravelTask extends Task {

    private static int opaqueGuard = 0;

    private static long lastActionTime;
    private boolean paused;

    private static int[] intTable;
    private static String intTableData;
    private static String failMessage;
    private static String retryMessage;
    private long lastCheckTime;
    public static Task pendingTask;
    private static String displayName;

    static {
        initStrings();
        initIntTable();
        lastActionTime = 0L;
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

    public TravelTask() {
        lastCheckTime = 0L;
        paused = intTable[0] != 0;
    }

    public final void prepareTarget() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        super.reset();
        if (GameController.saveSlot == intTable[1]
                || GameController.savedScore == intTable[1]
                || GameController.savedLevel == intTable[1]) {
            GameController.saveSlot = (short) intTable[2];
            GameController.savedScore = intTable[3];
            GameController.savedLevel = intTable[4];
        }
        cell = GameController.saveSlot;
        level = GameController.byteSeed;
        mappedKey = TileMap.isMappedKey(GameController.saveSlot);
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        return displayName;
    }

    @Override
    protected final void update() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;

        long posOffset = Actor.getInstance().lastFireTime > 0L
                ? Actor.getInstance().lastFireTime
                : Actor.getInstance().spawnTime;
        long posPct = posOffset * 100L / World.unitTimes[Actor.getInstance().typeIndex];

        if (Actor.getInstance().lastFireTime > 0L && Math.abs(posPct) <= 15L
                || Actor.getInstance().lastFireTime <= 0L && Math.abs(posPct) >= 0L) {
            if (Actor.getInstance().stamina <= intTable[5] && !paused) {
                if (isBusy()) {
                    walk(intTable[6] != 0);
                    waitFor(1500L);
                } else if (TileMap.currentCell == GameController.saveSlot
                        && TileMap.levelIndex == GameController.flags2) {
                    if (Actor.getInstance().posX == GameController.savedScore
                            && Actor.getInstance().posY == GameController.savedLevel) {
                        if (System.currentTimeMillis() - lastActionTime >= 300L) {
                            ObjectList targets = new ObjectList();
                            for (int idx = intTable[0]; idx < World.actors.size(); idx++) {
                                Actor other = (Actor) World.actors.elementAt(idx);
                                if (other.health > 0
                                        && Math.abs(Actor.getInstance().posX - other.posX) <= intTable[7]
                                        && Math.abs(Actor.getInstance().posY - other.posY) <= intTable[7]
                                        && targets.size() <= Config2.listCap) {
                                    targets.addElement(other);
                                }
                            }
                            if (targets.size() > 0) {
                                Client.getSender().send(new ObjectList(), targets, intTable[8]);
                                lastActionTime = System.currentTimeMillis();
                            }
                        }
                        waitFor(100L);
                    } else {
                        Client.getSender().sendCode(intTable[9]);
                        if (GameController.savedScore != intTable[1]
                                && GameController.savedLevel != intTable[1]) {
                            Actor.scrollTo(GameController.savedScore, GameController.savedLevel);
                        } else {
                            GameController.savedScore = Actor.getInstance().posX;
                            GameController.savedLevel = Actor.getInstance().posY;
                        }
                        waitFor(500L);
                    }
                } else {
                    travelTo(GameController.saveSlot, GameController.flags2, intTable[1], intTable[1]);
                }
            } else {
                paused = (Actor.getInstance().stamina > intTable[10])
                        ? (intTable[6] & 1) != 0
                        : (intTable[0] & 1) != 0;
                if (isBusy()) {
                    walk(intTable[6] != 0);
                } else if (TileMap.currentCell == GameController.saveSlot && TileMap.levelIndex == GameController.byteSeed) {
                    if (Actor.getInstance().posX == GameController.savedScore && Actor.getInstance().posY == GameController.savedLevel) {
                        GameController.instance.tickSync();
                        if (System.currentTimeMillis() - lastCheckTime >= 30000L) {
                            GameController.announce(retryMessage);
                            lastCheckTime = System.currentTimeMillis();
                        }
                    } else {
                        Client.getSender().sendCode(intTable[9]);
                        if (GameController.savedScore != intTable[1]
                                && GameController.savedLevel != intTable[1]) {
                            Actor.scrollTo(GameController.savedScore, GameController.savedLevel);
                        } else {
                            GameController.savedScore = Actor.getInstance().posX;
                            GameController.savedLevel = Actor.getInstance().posY;
                        }
                        waitFor(500L);
                    }
                } else {
                    travelTo(GameController.saveSlot, GameController.byteSeed, intTable[1], intTable[1]);
                }
            }
        } else {
            Client.getSender().sendCode(intTable[0]);
            World.broadcast(failMessage);
            if (pendingTask != null) {
                SignalGate.resetAll();
                GameController.currentState = pendingTask;
                pendingTask = null;
            } else {
                GameController.enterGame();
            }
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        failMessage = decodeString(new byte[]{});
        retryMessage = decodeString(new byte[]{});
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
}
