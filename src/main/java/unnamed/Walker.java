/*
 * A state machine that visits a series of levels taken in pairs from two parallel lists, or waits
 * at one level and then leaves toward a single destination. The list constructor starts in state
 * constTable[0]; the single-target constructor starts in state constTable[2] and starts a timer.
 * Each update halts if the player is dead, otherwise runs the case for the current state. Popped
 * list entries set level and targetId, then travel, a load request and a wait for drawing, and
 * finally an AutoFarmer screen is pushed for that level. Once the list is empty, the task travels
 * to advAC and pops itself after the draw.
 */
package unnamed;

final public class Walker extends BaseTask {

    /**
     * state selects the switch case; targetId starts as constTable[1] and is replaced from pathY
     * in case 2.
     */
    public int state, targetId;
    private static int constTable[];
    private static int opaqueFlag;
    /**
     * Holds the constructor's targetId argument, used as the final destination level in case 4.
     */
    private int advAC;
    /**
     * Parallel lists consumed from the same index so their pairs stay aligned; only the first
     * constructor sets them, and case 2 reads them.
     */
    private ItemList pathX, pathY;
    /**
     * Start of the 180-second limit in case 1; it is set by the single-target constructor and
     * again by case 5.
     */
    private long startTime;
    private static String chatPrefix, chatIdle, label, encodedTable;

    static {
        initStrings();
        initIntTable();
    }

    public Walker(ItemList pathX, ItemList pathY, int targetId) {
        state = constTable[0];
        this.targetId = constTable[1];
        advAC = targetId;
        this.pathX = pathX;
        this.pathY = pathY;
    }

    public Walker(int targetId) {
        state = constTable[2];
        this.targetId = constTable[1];
        advAC = targetId;
        startTime = System.currentTimeMillis();
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        String s = encodedTable;

        int count = s.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            constTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                    | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        return label;
    }

    @Override
    protected void update() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        // A dead player halts the task and skips the state machine for this tick.
        if (Creature.getInstance().health <= 0) {
            halt(constTable[2] != 0);
            return;
        }

        switch (state) {
            case 0:
                // navigate to target level
                if (TileMap.currentLevel != constTable[3] || TileMap.byteAs != constTable[4]) {
                    travelTo(constTable[3], constTable[4], constTable[1], constTable[1]);
                } else {
                    // Waits for all names before the state advances.
                    SignalGate.awaitAllNames();
                    state = constTable[5];
                }
                break;

            case 5:
                // pause, then compare the player name
                MenuCommandHandler.pause(10000);
                // A null playerName or a matching label sets state constTable[5]; otherwise it
                // sets constTable[2] and restarts the timer.
                if (CommandProcessor.playerName == null || Creature.getInstance().label.equals(CommandProcessor.playerName)) {
                    state = constTable[5];
                } else {
                    state = constTable[2];
                    startTime = System.currentTimeMillis();
                }
                break;

            case 1:
                // wait at target level, give up after 3 min
                if (System.currentTimeMillis() - startTime > 180000) {
                    CommandProcessor.popState();
                } else if (TileMap.currentLevel != constTable[3] || TileMap.byteAs != constTable[4]) {
                    travelTo(constTable[3], constTable[4], constTable[1], constTable[1]);
                }
                break;

            case 2:
                // get next target from list
                if (pathX.size() > 0) {
                    // With hypothetical values pathX [3,7], pathY [10,20] and a constTable[2] of
                    // 1, idx is 1, giving level 7 and targetId 20. The sent message is chatPrefix,
                    // then level, a space and targetId.
                    int idx = pathX.size() - constTable[2];
                    level = (Integer) this.pathX.elementAt(idx);
                    targetId = (Integer) this.pathY.elementAt(idx);
                    this.pathX.removeElementAt(idx);
                    this.pathY.removeElementAt(idx);
                    state = constTable[6];
                    Client2.getInstance().send(chatPrefix + level + " " + targetId);
                } else {
                    // An empty list moves to the next state and announces that with chatIdle.
                    state = constTable[7];
                    Client2.getInstance().send(chatIdle);
                }
                break;

            case 3:
                // Nothing happens unless targetId is positive. The state changes and the
                // AutoFarmer is pushed only after awaitDraw reports success, so a failed draw
                // retries on the next tick.
                if (targetId > 0) {
                    if (TileMap.currentLevel != targetId) {
                        travelTo(targetId, constTable[8], constTable[1], constTable[1]);
                        break;
                    }

                    World.requestLoad(constTable[9], constTable[2], constTable[0]);
                    if (SignalGate.awaitDraw()) {
                        state = constTable[9];
                        CommandProcessor.pushScreen(new AutoFarmer(level));
                    }
                }
                break;

            case 4:
                // A nonpositive destination is replaced with constTable[10], which takes effect on
                // the next tick.
                if (advAC <= 0) {
                    advAC = constTable[10];
                    break;
                }

                if (TileMap.currentLevel != advAC) {
                    travelTo(advAC, constTable[8], constTable[1], constTable[1]);
                    break;
                }

                World.requestLoad(constTable[9], constTable[2], constTable[0]);
                // The task pops itself only after the destination level has been drawn.
                if (SignalGate.awaitDraw()) {
                    CommandProcessor.popState();
                }
                break;
        }
    }

    /**
     * Uses the same checksum-verified scheme as Bot's decryptString and returns "" on mismatch or
     * decoding failure.
     */
    private static String decryptString(byte enc[]) {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        byte textKey[] = {};
        int textLen = enc.length - 2;
        byte result[] = new byte[textLen];

        // decrypt
        for (int i = 0; i < textLen; ++i) {
            int b = enc[i] & 0xFF;
            int mask1 = (i * 13) & 0xFF;
            int kIdx = (i * 7 + 3) & 15;
            int k = textKey[kIdx] & 0xFF;
            int kIdx2 = i & 15;
            int k2 = textKey[kIdx2] & 0xFF;
            result[i] = (byte) ((b ^ mask1 ^ k) - k2 & 0xFF);
        }

        // verify checksum
        int sum = 0;
        for (int i = 0; i < textLen; ++i) {
            int b = result[i] & 0xFF;
            sum = sum * 31 + b & 0xFFFF;
        }
        int checkHigh = enc[textLen] & 0xFF;
        int checkLow = enc[textLen + 1] & 0xFF;
        int expected = (checkHigh << 8) | checkLow;

        if (sum != expected) return "";

        try {
            return new String(result, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        chatPrefix = decryptString(new byte[]{});

        chatIdle = decryptString(new byte[]{});

        label = decryptString(new byte[]{});

        // Decrypted last, because initIntTable reads it right after initStrings in the static
        // block.
        encodedTable = decryptString(new byte[]{});
    }
}
