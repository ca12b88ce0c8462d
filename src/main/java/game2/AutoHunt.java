/*
 * update() runs once per tick and first checks the actor's time value as a percentage of
 * World.levelScales for its stage; a failed check sends a code, shows warning, and hands the
 * screen to nextTask or shuts subsystems down. If healthStage exceeds table entry 5 or skipAttack
 * is set, the task parks on the saved position of cursorIndex/mode2. Otherwise it goes to
 * cursorIndex/levelByteQ and attacks live actors near the saved position. That saved position
 * lives in GameLoop.lastKeyCode and GameLoop.savedLives, which prepare() resets and both branches
 * may overwrite with the actor's current position.
 */
package game2;

// attacks actors near a saved position; while skipAttack is set it waits at another spot instead,
// and ends (or hands over to nextTask) once the level check fails
public final class AutoHunt extends Task {
    /**
     * static and consumed once: it becomes GameLoop.currentScreen and is cleared in the same step.
     */
    public static Task nextTask;
    /**
     * instance field initializers run after the static block, so numbers is already filled here.
     */
    private boolean skipAttack = numbers[0] != 0;
    /**
     * per instance and starting at 0, so the first announcement on the parked spot happens
     * immediately.
     */
    private long lastCheckTime;
    /**
     * static, so the 300 ms attack spacing is shared by every AutoHunt instance.
     */
    private static long lastAttackTime;

    private static String announcement;
    private static String name;
    private static String intTableSource;

    private static String warning;

    /**
     * last two bytes are a big-endian check value compared with h = (h * 31 + b) & 65535 over the
     * decoded payload; any mismatch or conversion failure yields "".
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

    private static int[] numbers;

    /**
     * four chars form one int, first char in the top byte; trailing chars beyond a multiple of
     * four are ignored.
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
    private static int fillThreshold;
    /**
     * runs first in the static block because initIntTable reads intTableSource.
     */
    private static void initStrings() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        warning = decodeString(new byte[]{});
        announcement = decodeString(new byte[]{});
        name = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    static {
        initStrings();
        initIntTable();
        lastAttackTime = 0L;
    }

    /**
     * if any one of the three saved GameLoop values equals table entry 1, all three are replaced
     * with entries 2 to 4 together, so a partly set spot is never kept; the results are then
     * copied into mapId, mode and actionKey.
     */
    public final void prepare() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        super.onEnter();
        if (GameLoop.cursorIndex == numbers[1] || GameLoop.lastKeyCode == numbers[1] || GameLoop.savedLives == numbers[1]) {
            GameLoop.cursorIndex = (short) numbers[2];
            GameLoop.lastKeyCode = numbers[3];
            GameLoop.savedLives = numbers[4];
        }
        mapId = GameLoop.cursorIndex;
        mode = GameLoop.mode2;
        actionKey = TileMap.isActionKey(GameLoop.cursorIndex);
    }

    @Override
    protected final void update() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }

        // uses startTime when positive and cooldownEnd otherwise; e.g. startTime 31 with scale 200
        // gives 3100 / 200 = 15 by integer division, while 32 gives 16. A stage scale of 0 throws
        // ArithmeticException.
        long pct = (Actor.getInstance().startTime > 0L
                ? Actor.getInstance().startTime
                : Actor.getInstance().cooldownEnd)
                * 100L / World.levelScales[Actor.getInstance().stageId];

        // with a positive startTime the check fails once the magnitude passes 15 percent; with
        // startTime at or below zero only the second clause applies.
        if (!((Actor.getInstance().startTime > 0L && Math.abs(pct) <= 15L)
                || (Actor.getInstance().startTime <= 0L && Math.abs(pct) >= 0L))) {
            Client.getInstance().sendCode(numbers[0]);
            World.showMessage(warning);
            // the hand-off resets WaitGate before switching screens, and nextTask is nulled so a
            // later failure shuts down instead.
            if (nextTask != null) {
                WaitGate.resetAll();
                GameLoop.currentScreen = nextTask;
                nextTask = null;
            } else {
                GameLoop.shutdownSubsystems();
            }
            return;
        }

        if (Actor.getInstance().healthStage > numbers[5] || skipAttack) {
            // recomputed each tick from the low bit of table entry 6 or entry 0, depending on
            // whether healthStage exceeds entry 10.
            skipAttack = Actor.getInstance().healthStage > numbers[10]
                    ? (numbers[6] & 1) != 0
                    : (numbers[0] & 1) != 0;

            if (isBlocked()) {
                setBlocked(numbers[6] != 0);
                return;
            }

            if (TileMap.cellKind == GameLoop.cursorIndex && TileMap.gameState == GameLoop.mode2) {
                if (Actor.getInstance().posX == GameLoop.lastKeyCode
                        && Actor.getInstance().posY == GameLoop.savedLives) {
                    // parked exactly on the saved position: waitEs is called and the announcement
                    // goes out at most once per 30 000 ms.
                    GameLoop.instance.waitEs();

                    if (System.currentTimeMillis() - lastCheckTime >= 30_000L) {
                        GameLoop.announce(announcement);
                        lastCheckTime = System.currentTimeMillis();
                    }
                } else {
                    Client.getInstance().sendCode(numbers[9]);
                    // when the saved coordinates hold the table-entry-1 value they are replaced by
                    // the actor's current position rather than scrolled to.
                    if (GameLoop.lastKeyCode != numbers[1] && GameLoop.savedLives != numbers[1]) {
                        Actor.scrollTo(GameLoop.lastKeyCode, GameLoop.savedLives);
                    } else {
                        GameLoop.lastKeyCode = Actor.getInstance().posX;
                        GameLoop.savedLives = Actor.getInstance().posY;
                    }
                    pause(500L);
                }
            } else {
                travelTo(GameLoop.cursorIndex, GameLoop.mode2, numbers[1], numbers[1]);
            }
            return;
        }

        if (isBlocked()) {
            setBlocked(numbers[6] != 0);
            pause(1500L);
            return;
        }

        // attack branch: the map must match cursorIndex with game state levelByteQ, not mode2.
        if (TileMap.cellKind == GameLoop.cursorIndex && TileMap.gameState == GameLoop.levelByteQ) {
            if (Actor.getInstance().posX == GameLoop.lastKeyCode
                    && Actor.getInstance().posY == GameLoop.savedLives) {
                if (System.currentTimeMillis() - lastAttackTime >= 300L) {
                    ObjectList targets = new ObjectList();

                    // candidates are live actors within table entry 7 on both axes (a square
                    // around the actor); the size test runs before each add, so the list can reach
                    // maxListSize + 1 entries.
                    for (int i = numbers[0]; i < World.actors.size(); i++) {
                        Actor a = (Actor) World.actors.elementAt(i);
                        if (a.health > 0
                                && Math.abs(Actor.getInstance().posX - a.posX) <= numbers[7]
                                && Math.abs(Actor.getInstance().posY - a.posY) <= numbers[7]
                                && targets.size() <= Config2.maxListSize) {
                            targets.addElement(a);
                        }
                    }
                    if (targets.size() > 0) {
                        // only a non-empty target list is sent, and only then is lastAttackTime
                        // reset.
                        Client.getInstance().sendList(new ObjectList(), targets, numbers[8]);
                        lastAttackTime = System.currentTimeMillis();
                    }
                }
                pause(100L);
            } else {
                Client.getInstance().sendCode(numbers[9]);

                // as in the parked branch, a saved coordinate equal to table entry 1 is replaced
                // by the current position instead of scrolled to.
                if (GameLoop.lastKeyCode == numbers[1] || GameLoop.savedLives == numbers[1]) {
                    GameLoop.lastKeyCode = Actor.getInstance().posX;
                    GameLoop.savedLives = Actor.getInstance().posY;
                } else {
                    Actor.scrollTo(GameLoop.lastKeyCode, GameLoop.savedLives);
                }

                pause(500L);
            }
        } else {
            travelTo(GameLoop.cursorIndex, GameLoop.levelByteQ, numbers[1], numbers[1]);
        }
    }

    @Override
    public final String toString() {
        if (fillThreshold != fillThreshold) {
            int inc = fillThreshold;
        }
        return name;
    }

}
