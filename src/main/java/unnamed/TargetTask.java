/*
 * Drives the player to a target's level and mode, attacks at targetX, and uses potions when two
 * stats drop. enter resolves the target with Creature.findByKey; setTarget sets the level and x
 * directly and leaves the target null. update steps in a fixed order each tick: exit checks, busy
 * handling, travel, a visit-limit abort, the engage decision, then potion use. The static wasAlive
 * and lastSeenTime decide whether engaging is skipped when the player's label differs from
 * playerName.
 */
package unnamed;

final public class TargetTask extends BaseTask {

    private static int constTable[];
    private static int opaqueFlag;
    /**
     * When true and more than 120 s have passed since lastSeenTime, update resets it; while it
     * stays true, engage is skipped in the non-matching-name case.
     */
    public static boolean wasAlive;
    public static long lastSeenTime;
    /**
     * Null after setTarget or a failed lookup, which skips the visit-limit abort.
     */
    private Neighbor currentTarget;
    public int targetX;
    private static String abortText, warnText, waitText, label, encodedTable;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    public void enter() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        super.enter();
        currentTarget = Creature.findByKey(constTable[0]);

        if (currentTarget != null) {
            targetX = currentTarget.x;
            this.level = currentTarget.level;

            // The current map mode is kept only when the player is already on the target's level
            // and byteAs is a multiple of constTable[1].
            if (TileMap.currentLevel == currentTarget.level
                    && TileMap.byteAs % constTable[1] == 0) {
                this.mode = TileMap.byteAs;
                return;
            }
        }
        // Only this fallback path resets wasAlive; the early return above leaves it unchanged.
        this.mode = constTable[1];
        TargetTask.wasAlive = constTable[2] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }

        abortText = decryptString(new byte[]{});

        warnText = decryptString(new byte[]{});

        waitText = decryptString(new byte[]{});

        label = decryptString(new byte[]{});

        encodedTable = decryptString(new byte[]{});
    }

    @Override
    public void reset() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        // The target is re-resolved before the base reset, so visits and maxVisits reflect a fresh
        // lookup.
        currentTarget = Creature.findByKey(constTable[0]);
        super.reset();
    }

    @Override
    public void update() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        // disengage if gave up or stuck too long
        if (this.level < 0 || (previousTask instanceof IdleTask
                && System.currentTimeMillis() - startedAt >= 3600000)) {
            CommandProcessor.popState();
            return;
        }

        // handle combat / movement while busy
        if (BaseTask.isBusy()) {
            int check;
            // The task halts only when check stays 0. That happens unless replay is on, the player
            // is on this task's level and mode, the route has not passed max/constTable[3], and a
            // living enemy exists. Either way update returns, so nothing else runs while busy.
            if (!Creature.replayOn || TileMap.currentLevel != this.level
                    || TileMap.byteAs != this.mode
                    || Creature.getInstance().currentRoute == null
                    || Creature.getInstance().currentRoute.current >= Creature.getInstance().currentRoute.max / constTable[3]) {
                check = constTable[2];
            } else {
                check = constTable[2];
                for (int i = constTable[2]; i < World.enemies.size(); ++i) {
                    Enemy en = (Enemy) World.enemies.elementAt(i);
                    if (en.creature != null && en.creature.health > 0) {
                        check = constTable[0];
                        break;
                    }
                }
            }
            if (check == 0) {
                BaseTask.halt(constTable[0] != 0);
            }
            return;
        }

        // navigate to target level first
        if (TileMap.currentLevel != this.level || TileMap.byteAs != this.mode) {
            // Uses the inherited posX and posY as the destination coordinates.
            travelTo(this.level, this.mode, this.posX, this.posY);
            return;
        }

        // abort if we reached max visits
        if (currentTarget != null && currentTarget.visits >= currentTarget.maxVisits) {
            World.showAlert(abortText);
            CommandProcessor.popState();
            return;
        }

        int check;
        // When the player's own label matches playerName and the route is still short of
        // max/constTable[4], it waits up to 200000 for nearby loads, announcing the wait before
        // and after. check ends as constTable[2] on both paths.
        if (Creature.getInstance().label.equals(CommandProcessor.playerName)) {
            if (Creature.getInstance().currentRoute == null || Creature.getInstance().currentRoute.current >= Creature.getInstance().currentRoute.max / constTable[4]) {
                check = constTable[2];
            } else {
                if (!SignalGate.allLoadedNearby()) {
                    Client2.getInstance().send(warnText);
                    SignalGate.awaitLoaded(200000);
                    Client2.getInstance().send(waitText);
                }
                check = constTable[2];
            }
        } else {
            if (TargetTask.wasAlive && System.currentTimeMillis() - TargetTask.lastSeenTime > 120000) {
                TargetTask.wasAlive = constTable[2] != 0;
            }
            // A non-matching player engages only when wasAlive is false, including after its 120 s
            // expiry above.
            check = TargetTask.wasAlive ? 1 : 0;
        }

        if (check == 0) {
            engage(this.targetX, constTable[5]);
        }

        // With hypothetical numbers: a baseMana of 200, startHp of 50 and constTable[6] of 100
        // give a threshold of 100.
        if (Creature.getInstance().moveTimer < Creature.getInstance().baseMana * Creature.startHp / constTable[6]) {
            Creature.getInstance().usePotion(constTable[7]);
        }
        if (Creature.getInstance().health < Creature.getInstance().health2 * Creature.startGold / constTable[6]) {
            // This is in whole seconds; effect startTime and duration are compared with it in the
            // same unit.
            int currentUptime = (int) (System.currentTimeMillis() / 1000);

            // skip if a matching effect still has enough time left
            for (int i = constTable[2]; i < Creature.getInstance().effects.size(); ++i) {
                Effect ef = (Effect) Creature.getInstance().effects.elementAt(i);
                // The potion is skipped if a matching effect has at least constTable[9] seconds
                // left: a duration of 60 started 50 s ago leaves 10. The return ends update, which
                // is safe here because potion use is the last step.
                if (ef.source.facing == constTable[8]
                        && ef.duration - (currentUptime - ef.startTime) >= constTable[9]) {
                    return;
                }
            }

            Creature.getInstance().usePotion(constTable[10]);
        }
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

    public void setTarget(int targetX, int targetY) {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        // This calls the base enter, not this class's, so findByKey and the wasAlive reset are
        // skipped. The first argument becomes level and the second becomes targetX.
        super.enter();
        this.currentTarget = null;
        this.targetX = targetY;
        this.level = targetX;
        if (TileMap.currentLevel == targetX && TileMap.byteAs % constTable[1] == 0) {
            this.mode = TileMap.byteAs;
        } else {
            this.mode = constTable[1];
        }
    }

    /**
     * Uses the same checksum-verified scheme as Bot's decryptString and returns "" when
     * verification or decoding fails.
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

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) { int obf = opaqueFlag; }
        return label;
    }
}
