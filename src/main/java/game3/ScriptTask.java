package game3;

public final class ScriptTask extends Task {

    private static int opaqueGuard = 0;

    public int targetId;
    private int advAC;
    private static String stepMessage;
    private ObjectList queueX;
    private ObjectList queueY;
    private static String noTargetMessage;
    private long stateStart;
    public int state;
    private static int[] intTable;
    private static String intTableData;
    private static String displayName;

    static {
        initStrings();
        initIntTable();
    }

    public ScriptTask(ObjectList labels, ObjectList entries, int advAC) {
        state = intTable[0];
        targetId = intTable[1];
        this.advAC = advAC;
        queueX = labels;
        queueY = entries;
    }

    public ScriptTask(int advAC) {
        state = intTable[2];
        targetId = intTable[1];
        this.advAC = advAC;
        stateStart = System.currentTimeMillis();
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
    public final String toString() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        return displayName;
    }

    @Override
    protected final void update() {
        if (opaqueGuard != opaqueGuard) opaqueGuard++;
        if (Actor.getInstance().health <= 0) {
            walk(intTable[2] != 0);
            return;
        }

        switch (state) {
            case 0:
                if (TileMap.currentCell == intTable[3] && TileMap.levelIndex == intTable[4]) {
                    SignalGate.awaitLoaded();
                    state = intTable[5];
                } else {
                    travelTo(intTable[3], intTable[4], intTable[1], intTable[1]);
                }
                return;

            case 1:
                if (System.currentTimeMillis() - stateStart > 180000L) {
                    GameController.enterGame();
                } else if (TileMap.currentCell != intTable[3] || TileMap.levelIndex != intTable[4]) {
                    travelTo(intTable[3], intTable[4], intTable[1], intTable[1]);
                }
                return;

            case 2:
                if (queueX.size() > 0) {
                    int idx = queueX.size() - intTable[2];
                    cell = ((Integer) queueX.elementAt(idx)).intValue();
                    targetId = ((Integer) queueY.elementAt(idx)).intValue();
                    queueX.removeElementAt(idx);
                    queueY.removeElementAt(idx);
                    state = intTable[6];
                    Client.getSender().sendText(stepMessage + cell + " " + targetId);
                } else {
                    state = intTable[7];
                    Client.getSender().sendText(noTargetMessage);
                }
                return;

            case 3:
                if (targetId <= 0) break;
                if (TileMap.currentCell != targetId) {
                    travelTo(targetId, intTable[8], intTable[1], intTable[1]);
                } else {
                    World.prepare(intTable[9], intTable[2], intTable[0]);
                    if (SignalGate.waitScan()) {
                        state = intTable[9];
                        GameController.pushScreen(new CombatTask(cell));
                    }
                }
                break;

            case 4:
                if (advAC > 0) {
                    if (TileMap.currentCell != advAC) {
                        travelTo(advAC, intTable[8], intTable[1], intTable[1]);
                    } else {
                        World.prepare(intTable[9], intTable[2], intTable[0]);
                        if (SignalGate.waitScan()) {
                            GameController.enterGame();
                        }
                    }
                } else {
                    advAC = intTable[10];
                }
                break;

            case 5:
                MenuController.sleep(10000L);
                if (GameController.targetName != null
                        && !Actor.getInstance().label.equals(GameController.targetName)) {
                    state = intTable[2];
                    stateStart = System.currentTimeMillis();
                } else {
                    state = intTable[5];
                }
                break;
        }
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
        stepMessage = decodeString(new byte[]{});
        noTargetMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }
}
