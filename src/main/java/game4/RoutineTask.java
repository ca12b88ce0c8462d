/*
 * Runs a repeating combat routine as a Task: each update() pauses, travels to targetMap, or works
 * inside a labelled block that always ends in the idle call. Inside, it keeps the unit's target or
 * scans World.mobs for a live mob matching phase and level. When none is left it marks the phase
 * in flags and either pops the engine state or switches phase and target map. Otherwise it may
 * revive a downed friend, and it attacks with the selected skill board or a nearly ready
 * substitute, casting on itself or on the target plus nearby mobs. All numbers come from
 * constants, filled by the static initializer before any instance is built.
 */
package game4;

public final class RoutineTask extends Task {

    /**
     * Text that toString() places before level.
     */
    private static String labelPrefix;
    private static int opaqueSeed;
    /**
     * Decoded config that initConstants unpacks into constants.
     */
    private static String encodedConfig;

    /**
     * Numbers read by index throughout, entries 0 to 25.
     */
    private static int[] constants;

    /**
     * Marks indexed by phase minus constants[6]; its length is constants[5], so that difference
     * must stay within the array.
     */
    private boolean[] flags;
    /**
     * Mob kind the routine hunts; also the switch key choosing the next phase and map.
     */
    private int phase;
    /**
     * Icon type a mob must match; shown in toString() and set to constants[8] in phase 198 when
     * still 0.
     */
    private int level;

    static {
        // Order matters: initConstants reads encodedConfig, which initStrings sets, and the
        // constructor reads constants.
        initStrings();
        initConstants();
    }

    public RoutineTask() {
        // Base task state is set up before the starting map, zone, phase and level overwrite it.
        super.initTask();
        targetMap = constants[0];
        ready = constants[1] != 0;
        targetZone = constants[2];
        phase = constants[3];
        level = constants[4];
        flags = new boolean[constants[5]];
    }

    @Override
    public final String toString() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // A level of 3, for example, appends "3" to the prefix.
        return new StringBuilder(labelPrefix).append(level).toString();
    }

    @Override
    public final void update() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Pausing and travelling return before the idle call at the end; every other path reaches
        // it.
        if (Task.shouldPause()) {
            Task.pause(constants[1] != 0);
            return;
        }
        if (this.targetMap != MapInfo.cellCode) {
            travelTo(this.targetMap, targetZone, targetX, targetY);
            return;
        }
        Unit unit = Unit.getInstance();

        // Each break step skips the rest of the block and goes straight to idle(constants[25]).
        step:
        {
            if (!Task.isBlocked()) {
                Sprite sprite = unit.target;
                // The current target is kept unless it is missing, has state 0, is not alternate,
                // or the last action is over 5 seconds old.
                if (sprite == null || sprite.state == 0 || !sprite.alternate
                        || System.currentTimeMillis() - lastActionTime > 5000L) {

                    RoutineTask self = this;
                    ObjectList al = World.mobs;
                    int n = constants[4];
                    // Scans from index constants[4] for the first mob with delay above 0, state
                    // neither 0 nor constants[1], kind equal to phase and iconType equal to level;
                    // sprite ends null if none matches.
                    do {
                        if (n >= al.size()) {
                            sprite = null;
                            break;
                        }
                        Sprite localSprite;
                        if ((localSprite = (Sprite) al.elementAt(n)) != null
                                && localSprite.delay > 0
                                && localSprite.state != 0
                                && localSprite.state != constants[1]
                                && localSprite.kind == self.phase
                                && localSprite.iconType == self.level) {
                            sprite = localSprite;
                            break;
                        }
                        n++;
                    } while (true);

                    // No match, over a second since the last action and not holding: the phase is
                    // treated as finished and the tick ends.
                    if (sprite == null && System.currentTimeMillis() - lastActionTime > 1000L && !isHolding()) {
                        ObjectList list = World.mobs;
                        int j = constants[4];
                        int i;
                        // This scan ignores kind and level: i ends as constants[4] if any live mob
                        // remains and constants[1] if none does.
                        do {
                            if (j >= list.size()) {
                                i = constants[1];
                                break;
                            }
                            Sprite sprite2;
                            if ((sprite2 = (Sprite) list.elementAt(j)) != null
                                    && sprite2.delay > 0
                                    && sprite2.state != 0
                                    && sprite2.state != constants[1]) {
                                i = constants[4];
                                break;
                            }
                            j++;
                        } while (true);

                        // Only a nonzero i writes the mark; once the marks at constants[4], [1]
                        // and [7] are all set, the engine state is popped.
                        if (i != 0) {
                            flags[phase - constants[6]] = constants[1] != 0;
                            if (flags[constants[4]] && flags[constants[1]] && flags[constants[7]]) {
                                GameEngine.popState();
                                break step;
                            }
                        }

                        // Phases 200, 199 and 198 each move on to a new phase and target map; any
                        // other phase keeps both.
                        switch (phase) {
                            case 200:
                                phase = constants[6];
                                this.targetMap = constants[11];
                                break;

                            case 199:
                                phase = constants[9];
                                this.targetMap = constants[10];
                                break;

                            case 198:
                                phase = constants[3];
                                this.targetMap = constants[0];
                                if (level == 0) {
                                    level = constants[8];
                                }
                                break;

                            default:
                                break;
                        }
                        break step;
                    }
                }

                // Reviving needs the bonus unlocked, at least one friend, class constants[12] and
                // a living unit.
                if (Unit.bonusUnlocked && World.friends.size() > 0
                        && unit.profile.classId == constants[12] && unit.health > 0) {

                    int i = constants[4];
                    // Only the first board of type constants[8] is tried; the break below leaves
                    // the loop even when that board is cooling down.
                    while (i < unit.backSprite.size()) {
                        Board board;
                        if ((board = (Board) unit.backSprite.elementAt(i)) != null
                                && board.info.type == constants[8]) {
                            if (!board.isCoolingDown()) {
                                int j = constants[4];
                                while (j < World.friends.size()) {
                                    Friend f;
                                    // Takes the first friend whose charId differs from the unit's
                                    // group and whose unit exists with health at or below zero.
                                    if ((f = (Friend) World.friends.elementAt(j)).charId != unit.group
                                            && f.unit != null
                                            && f.unit.health <= 0) {
                                        Unit u = f.unit;
                                        // Moves only when farther than constants[13] on either
                                        // axis, then sleeps before requesting the revive.
                                        if (Math.abs(unit.posX - u.posX) > constants[13]
                                                || Math.abs(unit.posY - u.posY) > constants[13]) {

                                            Unit.moveTo(u.posX, u.posY);
                                        }
                                        CommandHandler.sleep(500L);
                                        Controller.getInstance().requestRevive(f.charId);
                                        // The board is stamped as used and its skill attached,
                                        // then the tick ends without attacking.
                                        board.lastUseTime = System.currentTimeMillis();
                                        board.used = constants[1] != 0;
                                        unit.attach(World.skillTemplates[board.info.id], constants[4]);
                                        CommandHandler.sleep(1000L);
                                        break step;
                                    }
                                    j++;
                                }
                            }
                            break;
                        }
                        i++;
                    }
                }

                // Attacking needs an alternate target matching phase and level, so a null sprite
                // from the scan skips it.
                if (Task.selectedSkill != null && sprite != null && sprite.alternate
                        && sprite.kind == phase && sprite.iconType == level) {

                    Board board = Task.selectedSkill;
                    // A cooling board is replaced by the first board within 300 ms of ready that
                    // passes the checks: cooldown 5000 with last use 4800 ms ago qualifies, since
                    // 4800 >= 4700.
                    if (board.isCoolingDown() && Unit.introShown) {
                        int i = constants[4];
                        while (i < unit.backSprite.size()) {
                            Board b2;
                            if ((b2 = (Board) unit.backSprite.elementAt(i)) != null
                                    && System.currentTimeMillis() - b2.lastUseTime >= b2.cooldown - 300L) {
                                boolean suitable = true;
                                if (b2.info.type == constants[7]) {

                                    // Type constants[7] needs all three: linkedUnit null with
                                    // debugMode, or an id outside constants[14]..[15]; fleeing or
                                    // an id other than constants[16]; and for id constants[17],
                                    // health below maxHealth * currentLevel / constants[18], which
                                    // is 50000 / constants[18] for maxHealth 1000 and currentLevel
                                    // 50.
                                    if ((unit.linkedUnit == null && Unit.debugMode
                                            || b2.info.id < constants[14] || b2.info.id > constants[15])
                                            && (Unit.fleeing || b2.info.id != constants[16])
                                            && (b2.info.id != constants[17]
                                                || unit.health < unit.maxHealth * Unit.currentLevel / constants[18])) {

                                        int secs = (int) (System.currentTimeMillis() / 1000L);
                                        int k = constants[4];
                                        // An effect sharing the board's group, or for id
                                        // constants[19] any effect of kind constants[20], with
                                        // constants[7] or more seconds left rejects the board;
                                        // duration 60 started 50 seconds ago leaves 10.
                                        while (k < unit.effects.size()) {
                                            Effect effect;
                                            if ((effect = (Effect) unit.effects.elementAt(k)) != null
                                                    && (effect.template.effectGroup == b2.info.effectGroup
                                                        || (b2.info.id == constants[19] && effect.template.kind == constants[20]))
                                                    && effect.duration - (secs - effect.startSecond) >= constants[7]) {

                                                suitable = false;
                                                break;
                                            }
                                            k++;
                                        }
                                    } else {
                                        suitable = false;
                                    }
                                } else if (b2.info.type == constants[5] && sprite.iconType == 0
                                        && sprite.delay > sprite.maxHealth / constants[7]
                                        ? b2.info.id == constants[8]
                                            && (!Unit.debugMode2 || unit.health >= unit.maxHealth * Unit.currentLevel / constants[18])
                                        : b2.info.id != constants[20] && b2.info.id != constants[21]
                                            && b2.info.id != constants[22] && b2.info.id != constants[23]
                                            && b2.info.id != constants[24]
                                            || sprite.iconType == 0 && sprite.delay < sprite.maxHealth / constants[7]
                                            || (b2.info.id == constants[20] || b2.info.id == constants[21]) && sprite.blocked
                                            || (b2.info.id == constants[22] || b2.info.id == constants[23]) && !sprite.chasing
                                            || b2.info.id == constants[24] && !sprite.flipped) {
                                    suitable = false;
                                }
                                if (suitable) {
                                    board = b2;
                                    CommandHandler.sleep(500L);
                                    break;
                                }
                            }
                            i++;
                        }
                    }
                    // Boards of type constants[1] or constants[5] first approach when the target's
                    // home lies outside their X or Y range.
                    if ((board.info.type == constants[1] || board.info.type == constants[5])
                            && (MathUtil.abs(unit.posX - sprite.homeX) > board.rangeX
                                || MathUtil.abs(unit.posY - sprite.homeY) > board.rangeY)) {
                        approach(sprite);
                    }

                    Controller.getInstance().selectSkill(board.info.id);

                    // Type constants[7] casts on self; any other type casts on a rebuilt target
                    // list.
                    if (board.info.type == constants[7]) {
                        Controller.getInstance().castOnSelf();
                    } else {
                        Task.mobTargets.removeAllElements();
                        Task.charTargets.removeAllElements();

                        if (sprite != null) {
                            Task.mobTargets.addElement(sprite);
                            int i = constants[4];
                            // Adds other live mobs within constants[18] horizontally and
                            // constants[13] vertically of the target's home until the list, target
                            // included, reaches maxTargets.
                            while (i < World.mobs.size() && Task.mobTargets.size() + Task.charTargets.size() < board.maxTargets) {
                                Sprite s;
                                if ((s = (Sprite) World.mobs.elementAt(i)) != null && s.state != 0
                                        && s.state != constants[1]
                                        && !s.equals(sprite)
                                        && sprite.homeX - constants[18] <= s.homeX
                                        && s.homeX <= sprite.homeX + constants[18]
                                        && sprite.homeY - constants[13] <= s.homeY
                                        && s.homeY <= sprite.homeY + constants[13]) {

                                    Task.mobTargets.addElement(s);
                                }
                                i++;
                            }
                        }
                        Controller.getInstance().castOnTargets(Task.mobTargets, Task.charTargets, constants[1]);
                    }

                    // The use is stamped only if the full cooldown has passed, so a cast on a
                    // cooling board keeps the old time; with noClip set no template is attached.
                    if (System.currentTimeMillis() - board.lastUseTime >= board.cooldown) {
                        board.lastUseTime = System.currentTimeMillis();
                        board.used = constants[1] != 0;
                        if (!GameEngine.noClip) {
                            unit.attach(World.skillTemplates[board.info.id], constants[4]);
                        }
                    }

                    // Feeds the 5-second and 1-second checks at the top of the next tick.
                    lastActionTime = System.currentTimeMillis();

                    // Board id constants[17] gets an extra two-second sleep after casting.
                    if (board.info.id == constants[17]) {
                        CommandHandler.sleep(2000L);
                    }
                }
            }
        }

        idle(constants[25]);
    }

    // Unpacks four chars of the decoded config into each int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        String s = encodedConfig;
        // Trailing chars past a multiple of four are dropped.
        int count = s.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Chars join big-endian, so codes 0, 1, 0, 2 give 0x00010002 = 65538.
            constants[idx] = s.charAt(idx * 4) << 24
                    | s.charAt(idx * 4 + 1) << 16
                    | s.charAt(idx * 4 + 2) << 8
                    | s.charAt(idx * 4 + 3);
        }
    }

    // Decodes an embedded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = { };
        for (int j = 0; j < len; j++) {
            int v = data[j] & 0xFF;
            // Each byte is XORed with (j*13)&0xFF, then with key byte (j*7+3)&15, then reduced by
            // key byte j&15, keeping the low 8 bits.
            v ^= (j * 13) & 0xFF;
            v ^= key[(j * 7 + 3) & 15] & 0xFF;
            v -= key[j & 15] & 0xFF;
            buf[j] = (byte) v;
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Base-31 hash kept to 16 bits: decoded bytes 0x01, 0x02 give 1*31+2 = 33, stored
            // big-endian as 0x00, 0x21.
            sum = ((sum * 31) + (buf[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        labelPrefix = decodeText(new byte[] {});
        // The last two bytes of this array are its checksum.
        encodedConfig = decodeText(new byte[] {
                (byte) 0xA7, 0x30, 0x7F, 0x22, (byte) 0x9D, (byte) 0xF3, 0x06, 0x45,
                0x2C, 0x1B, 0x32, 0x57, (byte) 0x88, (byte) 0xAC, (byte) 0xCD, 0x05,
                (byte) 0xB5, (byte) 0xE0, (byte) 0x8F, 0x30, (byte) 0x8B, 0x3A, 0x56, 0x35,
                0x7D, 0x6C, 0x23, 0x7A, (byte) 0xBB, (byte) 0xBC, (byte) 0xBC, (byte) 0x90,
                0x07, 0x6F, (byte) 0xA5, 0x00, 0x1E, 0x53, (byte) 0xA4, (byte) 0xE5,
                0x4D, 0x3C, 0x57, 0x0A, (byte) 0xEB, (byte) 0x89, 0x29, (byte) 0xE8,
                (byte) 0xD7, 0x40, (byte) 0xEF, (byte) 0x92, 0x0C, 0x03, (byte) 0xF6, (byte) 0xD5,
                (byte) 0xDB, 0x6F, (byte) 0x83, (byte) 0xDA, (byte) 0xDB, (byte) 0xDF, 0x1C, 0x30,
                (byte) 0xE7, 0x3E, 0x3F, (byte) 0xA0, (byte) 0xBE, (byte) 0xF6, (byte) 0xC6, (byte) 0x85,
                (byte) 0xED, 0x54, (byte) 0xB3, (byte) 0xEA, 0x0B, 0x48, (byte) 0xCC, 0x00,
                (byte) 0xB7, 0x13, 0x4F, (byte) 0xF0, (byte) 0x8E, 0x07, 0x16, 0x75,
                0x3D, 0x72, (byte) 0xE3, (byte) 0xBA, 0x7B, 0x70, (byte) 0xFC, (byte) 0xD0,
                0x47, (byte) 0xE0, (byte) 0x9F, (byte) 0xC0, (byte) 0xDE, (byte) 0xBC, 0x66, 0x25,
                0x0D, 0x5A, 0x13, 0x4A, (byte) 0xAB, 0x24, (byte) 0xE9, 0x61,
                (byte) 0xD0, 0x43, (byte) 0xEA, (byte) 0xD1, 0x6B, 0x02, (byte) 0x8C, (byte) 0x95
        });
    }
}
