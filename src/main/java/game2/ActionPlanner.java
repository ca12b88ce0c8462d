/*
 * Each update() call performs one step of a switch on state and then returns, so progress happens
 * across repeated ticks. The two-list constructor starts at the case that takes pairs from
 * keyList/valueList, announces each pair through Client, and travels to targetId before pushing an
 * AutoHunter. The single-id constructor starts from table entry 2 and stamps startTime, which case
 * 1 checks against a three-minute limit. Every constant comes from numbers, which the static block
 * builds only after initStrings has decoded intTableSource.
 */
package game2;

// works through a list of map/target pairs, pushing an AutoHunter for each, then returns to the advAC map
public final class ActionPlanner extends Task {

    /**
     * selects the switch case in update(); it is always assigned from table entries, and a value
     * matching no case, or case 3 with a non-positive targetId, leaves the tick without action
     * after the health check.
     */
    public int state;
    public int targetId;

    /**
     * map cell kind that case 4 travels back to; when it is not positive, case 4 only replaces it
     * with table entry 10 and acts on the following tick.
     */
    private int advAC;
    /**
     * read only by case 1; set by the single-id constructor and again by case 5 when it restarts
     * that timed state.
     */
    private long startTime;

    private static String targetPrefix;
    private static String idleMessage;

    private static String name;

    /**
     * filled once in the static block; both constructors read it, so they depend on class
     * initialization having finished.
     */
    private static int[] numbers;

    private static String intTableSource;

    /**
     * keyList and valueList are parallel: one index in each forms one map/target pair, and case 2
     * removes that index from both so they stay aligned.
     */
    private ObjectList keyList;
    private ObjectList valueList;

    /**
     * starts from table entries 0 and 1 and keeps references to the caller's lists, which case 2
     * then shrinks.
     */
    public ActionPlanner(ObjectList levels, ObjectList offsets, int prevId) {
        state = numbers[0];
        targetId = numbers[1];
        this.advAC = prevId;
        this.keyList = levels;
        this.valueList = offsets;
    }

    public ActionPlanner(int prevId) {
        state = numbers[2];
        targetId = numbers[1];
        this.advAC = prevId;
        startTime = System.currentTimeMillis();
    }

    /**
     * packs each run of four chars into one int, first char highest, e.g. chars 0,0,1,2 give (1 <<
     * 8) | 2 = 258; a source of length 10 yields 2 ints and the last 2 chars are ignored.
     */
    private static void initIntTable() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        String src = intTableSource;
        int count = src.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            int c0 = src.charAt(i * 4);
            int c1 = src.charAt(i * 4 + 1);
            int c2 = src.charAt(i * 4 + 2);
            int c3 = src.charAt(i * 4 + 3);
            numbers[i] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
        }
    }

    @Override
    public final String toString() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        return name;
    }

    @Override
    protected final void update() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        // a dead actor blocks tasks through Task.setBlocked and skips the state machine for this
        // tick.
        if (Actor.getInstance().health <= 0) {
            Task.setBlocked(numbers[2] != 0);
            return;
        }
        switch (state) {
            case 0:
                // once the actor stands on the required cell kind and game state it waits on
                // WaitGate and then moves on; otherwise each tick keeps travelling there.
                if (TileMap.cellKind == numbers[3] && TileMap.gameState == numbers[4]) {
                    WaitGate.awaitAll60();
                    state = numbers[5];
                } else {
                    travelTo(numbers[3], numbers[4], numbers[1], numbers[1]);
                }
                return;

            case 1:
                // 180_000 ms is three minutes measured from startTime.
                if (System.currentTimeMillis() - startTime > 180_000L) {
                    GameLoop.shutdownSubsystems();
                    return;
                }
                if (TileMap.cellKind == numbers[3] && TileMap.gameState == numbers[4]) {

                } else {
                    travelTo(numbers[3], numbers[4], numbers[1], numbers[1]);
                }
                return;

            case 2:
                if (this.keyList.size() > 0) {
                    // the index is the list size minus table entry 2, and the removal below takes
                    // the same index from both lists.
                    int idx = this.keyList.size() - numbers[2];
                    mapId = (Integer)this.keyList.elementAt(idx);
                    targetId = (Integer)valueList.elementAt(idx);
                    this.keyList.removeElementAt(idx);
                    valueList.removeElementAt(idx);
                    state = numbers[6];
                    // e.g. mapId 12 and targetId 40 send targetPrefix followed by "12 40".
                    Client.getInstance().sendText(
                        new StringBuilder(targetPrefix)
                            .append(mapId)
                            .append(" ")
                            .append(targetId)
                            .toString()
                    );
                } else {
                    // with no pairs left it sends idleMessage and leaves the pair cases.
                    state = numbers[7];
                    Client.getInstance().sendText(idleMessage);
                }
                return;

            case 3:
                if (targetId > 0) {
                    if (TileMap.cellKind == targetId) {
                        World.advance(numbers[9], numbers[2], numbers[0]);
                        if (WaitGate.waitFive()) {
                            state = numbers[9];
                            // the AutoHunter for mapId is pushed only after waitFive returns true;
                            // until then every tick repeats advance and waitFive.
                            GameLoop.pushState(new AutoHunter(mapId));
                        }
                    } else {
                        travelTo(targetId, numbers[8], numbers[1], numbers[1]);
                    }
                    return;
                }
                break;

            case 4:
                if (this.advAC > 0) {
                    if (TileMap.cellKind == this.advAC) {
                        World.advance(numbers[9], numbers[2], numbers[0]);
                        if (WaitGate.waitFive()) {
                            // shutdown happens only once the actor is on the advAC cell and
                            // waitFive has returned true.
                            GameLoop.shutdownSubsystems();
                        }
                    } else {
                        travelTo(this.advAC, numbers[8], numbers[1], numbers[1]);
                    }
                } else {
                    this.advAC = numbers[10];
                }
                return;

            case 5:
                // the 10 000 ms sleepMillis call runs inside update(), before the owner check.
                CommandHandler.sleepMillis(10_000L);

                // when an owner name is set and differs from the actor's label, the planner
                // re-enters the state used by the single-id constructor with a fresh timer;
                // otherwise it goes to table entry 5.
                if (GameLoop.ownerName != null
                        && !Actor.getInstance().label.equals(GameLoop.ownerName)) {
                    state = numbers[2];
                    startTime = System.currentTimeMillis();
                } else {
                    state = numbers[5];
                }
                return;
        }
    }

    private static int fillThreshold;

    /**
     * the last two bytes hold a big-endian 16-bit check value; each payload byte is XORed with (p
     * * 13) & 255 and a key byte, then reduced by another key byte mod 256. The result is accepted
     * only if h = (h * 31 + b) & 65535 over the decoded bytes matches, e.g. bytes 65, 66 give 65
     * and then 2081; a mismatch or a failed UTF-8 conversion returns "". Input shorter than two
     * bytes makes a negative array size.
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

    /**
     * must run before initIntTable, which parses intTableSource.
     */
    private static void initStrings() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        targetPrefix = decodeString(new byte[]{});
        idleMessage = decodeString(new byte[]{});
        name = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    static {
        initStrings();
        initIntTable();
    }
}
