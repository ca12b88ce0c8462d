/*
 * Runs one automated combat loop as a Screen. Each tick first keeps the player on targetNode, then
 * picks a living unit whose actionId and level match step and level. It may act on a spawn whose
 * unit has no health left, or choose a held item to use against the picked unit and report the
 * selection through Network. When no match remains, step and targetNode move through a fixed
 * cycle, and flags records which steps found no living unit; once the three checked entries are
 * set, the screen calls GameEngine.popScreen. Every integer setting comes from constantTable,
 * which the static initializer fills from an encoded string.
 */
package app.bot;

public final class Grinder extends Screen {

    /**
     * The actionId a unit must have to be picked; the switch in tick rewrites it when no matching
     * unit is found.
     */
    private int step;
    /**
     * The level a picked unit must match; toString appends it, and the step 198 branch replaces a
     * zero value with constantTable[8].
     */
    private int level;
    /**
     * One entry per step, indexed by step minus constantTable[6]; an entry is set when that step's
     * scan found no living unit at all.
     */
    private boolean[] flags;

    private static int opaqueGuard;

    /**
     * Starts from the table defaults; flags is sized by constantTable[5], so step minus
     * constantTable[6] must stay inside that size whenever tick indexes it.
     */
    public Grinder() {
        super.initScreen();
        this.targetNode = constantTable[0];
        this.startFlag = constantTable[1] != 0;
        this.variant = constantTable[2];
        this.step = constantTable[3];
        this.level = constantTable[4];
        this.flags = new boolean[constantTable[5]];
    }

    /**
     * The label is labelPrefix followed by the current level, so it changes whenever tick rewrites
     * level.
     */
    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) { int i = opaqueGuard; } return new StringBuilder(labelPrefix).append(level).toString();
    }

    /**
     * The early returns cover pausing and travelling, and every other path ends in
     * setState(constantTable[25]). The no-match branch, the spawn handler and the attack step run
     * in that order, and whichever acts first clears earlyExit so the later ones do nothing this
     * tick.
     */
    @Override
    public final void tick() {
        // While paused, only the pause flag is rewritten, and nothing else happens this tick.
        if (opaqueGuard != opaqueGuard) { int i = opaqueGuard; } if (Screen.isPaused()) {
            Screen.setPaused(constantTable[1] != 0);
            return;
        }
        // Travel comes before any targeting, so ticks keep calling navigateTo until
        // CommandHandler.currentNode equals targetNode.
        if (this.targetNode != CommandHandler.currentNode) {
            this.navigateTo(this.targetNode, this.variant, this.offsetX, this.offsetY);
            return;
        }

        final Unit h = Unit.getInstance();

        // True means later phases may still run; each phase that acts sets it to false.
        boolean earlyExit = true;
        if (!Screen.isCancelled()) {
            AnimatedSprite mob = h.animSet;
            // The cached animSet is reused unless it is null, has mode 0, is no longer targetable,
            // or the last action is more than 5000 ms old; in any of those cases World.units is
            // scanned again.
            if (mob == null || mob.mode == 0 || !mob.targetable
                    || System.currentTimeMillis() - lastRunTime > 5000L) {

                mob = null;
                // Takes the first unit that is alive (pause above zero, mode neither 0 nor
                // constantTable[1]) and matches both step and level, so list order decides between
                // equal candidates.
                for (int i = constantTable[4]; i < World.units.size(); i++) {
                    AnimatedSprite candidate = (AnimatedSprite) World.units.elementAt(i);
                    if (candidate == null || candidate.pause <= 0
                            || candidate.mode == 0
                            || candidate.mode == constantTable[1])
                        continue;
                    if (candidate.actionId == this.step && candidate.level == this.level) {
                        mob = candidate;
                        break;
                    }
                }
                // Gives up on the current step only after 1000 ms without action and when
                // hasNearbyTarget reports nothing, so a short gap does not rotate the step at
                // once.
                if (mob == null && System.currentTimeMillis() - lastRunTime > 1000L
                        && !this.hasNearbyTarget()) {
                    // stays non-zero when no living unit is left on the map
                    int noneAlive = constantTable[1];
                    // Same liveness test as the scan above, but ignoring step and level; any live
                    // unit clears noneAlive.
                    for (int i = constantTable[4]; i < World.units.size(); i++) {
                        AnimatedSprite candidate = (AnimatedSprite) World.units.elementAt(i);
                        if (candidate == null || candidate.pause <= 0
                                || candidate.mode == 0
                                || candidate.mode == constantTable[1])
                            continue;
                        noneAlive = constantTable[4];
                        break;
                    }
                    if (noneAlive != 0) {
                        // Marks this step as cleared; step minus constantTable[6] must be a valid
                        // index into flags.
                        this.flags[this.step - constantTable[6]] = constantTable[1] != 0;
                        if (this.flags[constantTable[4]]
                                && this.flags[constantTable[1]]
                                && this.flags[constantTable[7]]) {
                            // With all three checked entries set the screen leaves the stack, and
                            // the rotation below is skipped.
                            GameEngine.popScreen();
                            earlyExit = false;
                        }
                    }
                    // Runs whenever no matching unit was found, whether the map was empty or not:
                    // steps 198, 199 and 200 each move to a new step and node, and any other step
                    // stays as it is.
                    if (earlyExit)
                        switch (this.step) {
                            case 198:
                                this.step = constantTable[3];
                                // A new targetNode makes the next tick travel before scanning
                                // again.
                                this.targetNode = constantTable[0];
                                if (this.level == 0)
                                    this.level = constantTable[8];
                                break;
                            case 199:
                                this.step = constantTable[9];
                                this.targetNode = constantTable[10];
                                break;
                            case 200:
                                this.step = constantTable[6];
                                this.targetNode = constantTable[11];
                                break;
                        }
                    // Cleared in every case, so neither later phase acts in the same tick as this
                    // branch.
                    earlyExit = false;
                }
            }

            // Spawn handling needs supportMode, at least one spawn, a character kind equal to
            // constantTable[12], and health above zero.
            if (earlyExit && Unit.supportMode && World.spawns.size() > 0
                    && h.characterInfo.kind == constantTable[12]
                    && h.health > 0) {
                Animator slot = null;
                // Only the first held item of category constantTable[8] counts, and the phase acts
                // only while that item reports not ready.
                for (int i = constantTable[4]; i < h.heldItems.size(); i++) {
                    Animator candidate = (Animator) h.heldItems.elementAt(i);
                    if (candidate != null
                            && candidate.spec.category == constantTable[8]) {
                        slot = candidate;
                        break;
                    }
                }
                if (slot != null && !slot.isReady()) {
                    for (int i = constantTable[4]; i < World.spawns.size(); i++) {
                        Monster candidate = (Monster) World.spawns.elementAt(i);
                        // Skips the spawn whose uid equals h.aiTimer and takes the first one whose
                        // unit has health at or below zero.
                        if (candidate.uid != h.aiTimer && candidate.unit != null
                                && candidate.unit.health <= 0) {
                            Unit q = candidate.unit;
                            // The player moves only when the gap on either axis exceeds
                            // constantTable[13]; a small gap on both axes skips applyMove.
                            if (Math.abs(h.posX - q.posX) > constantTable[13]
                                    || Math.abs(h.posY - q.posY) > constantTable[13]) {
                                Unit.applyMove(q.posX, q.posY);
                            }
                            // The sleeps around the send pace the action; the item is then stamped
                            // with the current time and marked pending, so the next cooldown test
                            // treats it as just used.
                            Delay.sleep(500L);
                            Network.getInstance().sendAttack(candidate.uid);
                            slot.lastUseTime = System.currentTimeMillis();
                            slot.pending = constantTable[1] != 0;
                            Unit unit = World.unitTable[slot.spec.unitType];
                            h.bindOwner(unit, constantTable[4]);
                            Delay.sleep(1000L);

                            // Only one spawn is handled per tick.
                            earlyExit = false;
                            break;
                        }
                    }
                }
            }

            // Attacking needs pendingTarget and a unit that is still targetable and still matches
            // step and level, whether it came from the cache or the rescan.
            if (earlyExit && Screen.pendingTarget != null
                    && mob != null && mob.targetable && mob.actionId == this.step && mob.level == this.level) {

                // pendingTarget is the default choice; the loop below may swap in a held item, but
                // only while pendingTarget is ready and autoMode is on.
                Animator target = Screen.pendingTarget;
                if (target.isReady() && Unit.autoMode) {
                    for (int i = constantTable[4]; i < h.heldItems.size(); i++) {
                        Animator candidate = (Animator) h.heldItems.elementAt(i);
                        if (candidate != null
                                && System.currentTimeMillis() - candidate.lastUseTime >= candidate.cooldown - 300L) {

                            // Starts as skipped; the category branch below decides whether this
                            // item is used.
                            boolean skip = true;
                            if (candidate.spec.category == constantTable[7]) {

                                // For category constantTable[7]: the unitType must lie outside
                                // constantTable[14]..[15] unless the player has no partner in
                                // debugMode; constantTable[16] needs allowSpecialSkill;
                                // constantTable[17] is allowed only while health is below
                                // maxHealth*gold/constantTable[18], multiplied before the integer
                                // division.
                                if ((h.partner == null && Unit.debugMode
                                        || candidate.spec.unitType < constantTable[14]
                                        || candidate.spec.unitType > constantTable[15])
                                        && (Unit.allowSpecialSkill || candidate.spec.unitType != constantTable[16])
                                        && (candidate.spec.unitType != constantTable[17]
                                                || h.health < h.maxHealth * Unit.gold / constantTable[18])) {

                                    // usable only while no matching effect is still running
                                    skip = false;
                                    // Effect times are kept in whole seconds, so the clock is
                                    // divided by 1000 before comparing.
                                    int currentSeconds = (int) (System.currentTimeMillis() / 1000L);
                                    for (int j = constantTable[4]; j < h.effects.size(); j++) {
                                        Effect e = (Effect) h.effects.elementAt(j);
                                        if (e != null
                                                && (e.spec.family == candidate.spec.family
                                                        || candidate.spec.unitType == constantTable[19] && e.spec.code == constantTable[20])) {
                                            // Seconds left equal the stored duration minus the
                                            // seconds since startSecond; for example, remaining
                                            // 10, started at 100 and now 105 gives 5, which blocks
                                            // the item whenever that is at least constantTable[7].
                                            int remaining = e.remaining
                                                    - (currentSeconds - e.startSecond);
                                            if (remaining >= constantTable[7]) {
                                                skip = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (candidate.spec.category == constantTable[5]
                                    && mob.level == 0
                                    && mob.pause > mob.cost / constantTable[7]) {
                                // Reached for category constantTable[5] when the unit has level 0
                                // and pause above cost/constantTable[7]; the item is skipped only
                                // if its unitType is constantTable[8] and either healthGuard is
                                // off or health is at or above the threshold.
                                skip = candidate.spec.unitType == constantTable[8]
                                        && (!Unit.healthGuard || h.health >= h.maxHealth * Unit.gold / constantTable[18]);
                            } else {
                                // Any other item, including a category constantTable[5] item whose
                                // unit test failed, is used only if its unitType is one of
                                // constantTable[20]..[24], the unit is not level 0 with pause
                                // below cost/constantTable[7], and the unit is not resistant for
                                // [20]/[21], is vulnerable for [22]/[23] and is exposed for [24].
                                skip = candidate.spec.unitType != constantTable[20]
                                        && candidate.spec.unitType != constantTable[21]
                                        && candidate.spec.unitType != constantTable[22]
                                        && candidate.spec.unitType != constantTable[23]
                                        && candidate.spec.unitType != constantTable[24]
                                        || mob.level == 0 && mob.pause < mob.cost / constantTable[7]
                                        || (candidate.spec.unitType == constantTable[20]
                                                || candidate.spec.unitType == constantTable[21]) && mob.resistant
                                        || (candidate.spec.unitType == constantTable[22]
                                                || candidate.spec.unitType == constantTable[23]) && !mob.vulnerable
                                        || candidate.spec.unitType == constantTable[24] && !mob.exposed;
                            }
                            // The first qualifying item wins, followed by a 500 ms pause.
                            if (!skip) {
                                target = candidate;
                                Delay.sleep(500L);
                                break;
                            }
                        }
                    }
                }

                // Only categories constantTable[1] and constantTable[5] check range: the player
                // approaches when the distance to the unit's anchor exceeds rangeX or rangeY.
                if (target.spec.category == constantTable[1]
                        || target.spec.category == constantTable[5]) {
                    if (MathUtil.absoluteValue(h.posX - mob.anchorX) > target.rangeX
                            || MathUtil.absoluteValue(h.posY - mob.anchorY) > target.rangeY) {
                        this.approachTarget(mob);
                    }
                }
                Network.getInstance().selectTarget(target.spec.unitType);
                // Category constantTable[7] needs only a refresh request; every other category
                // sends a fresh unit selection.
                if (target.spec.category == constantTable[7]) {
                    Network.getInstance().requestRefresh();
                } else {
                    // Both lists are shared statics, so they are emptied before rebuilding; in
                    // this method pendingUnits is sent empty.
                    Screen.selectedUnits.removeAllElements();
                    Screen.pendingUnits.removeAllElements();
                    if (mob != null) {
                        Screen.selectedUnits.addElement(mob);
                        // Adds units within constantTable[18] on x and constantTable[13] on y of
                        // the picked unit's anchor, stopping once both lists together reach
                        // maxCount; the picked unit counts, so maxCount 3 allows two more and
                        // maxCount 1 allows none.
                        for (int i = constantTable[4]; i < World.units.size()
                                && Screen.selectedUnits.size() + Screen.pendingUnits.size()
                                        < target.maxCount; i++) {
                            AnimatedSprite candidate = (AnimatedSprite) World.units.elementAt(i);
                            if (candidate == null || candidate.mode == 0 || candidate.mode == constantTable[1])
                                continue;
                            // equals stops the picked unit from being added twice.
                            if (candidate.equals(mob))
                                continue;
                            if (mob.anchorX - constantTable[18] <= candidate.anchorX
                                    && candidate.anchorX <= mob.anchorX + constantTable[18]
                                    && mob.anchorY - constantTable[13] <= candidate.anchorY
                                    && candidate.anchorY <= mob.anchorY + constantTable[13]) {
                                Screen.selectedUnits.addElement(candidate);
                            }
                        }
                    }
                    Network.getInstance().sendSelection(Screen.selectedUnits, Screen.pendingUnits,
                            constantTable[1]);
                }
                // Here the full cooldown applies, unlike the 300 ms early test used for choosing;
                // when it has passed the item is stamped and marked pending, and bindOwner is
                // skipped while pauseRequested is set.
                if (System.currentTimeMillis() - target.lastUseTime >= target.cooldown) {
                    target.lastUseTime = System.currentTimeMillis();
                    target.pending = constantTable[1] != 0;
                    if (!GameEngine.pauseRequested) {
                        Unit unit = World.unitTable[target.spec.unitType];
                        h.bindOwner(unit, constantTable[4]);
                    }
                }

                // Stamping lastRunTime keeps the cached unit valid for the next 5000 ms and holds
                // off the no-match branch for 1000 ms.
                this.lastRunTime = System.currentTimeMillis();
                // Items whose unitType is constantTable[17] get an extra 2000 ms wait.
                if (target.spec.unitType == constantTable[17]) {
                    Delay.sleep(2000L);
                }
            }
        }

        // Reached by every path except the pause and travel returns.
        this.setState(constantTable[25]);
    }

    /**
     * Prefix for toString, set by initEncodedStrings.
     */
    private static String labelPrefix;
    /**
     * Integer settings shared by every instance, filled by initIntConstants.
     */
    private static int[] constantTable;

    /* -------- integer constant table -------- */
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) { int i = opaqueGuard; }
        String s = encodedConstants;
        // Each int takes four chars, highest first, and chars beyond a multiple of four are
        // ignored; for example, chars 0, 0, 1, 2 give 1*256 + 2 = 258.
        int count = s.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            constantTable[i] = (s.charAt(i * 4)   << 24)
                             | (s.charAt(i * 4 + 1) << 16)
                             | (s.charAt(i * 4 + 2) << 8)
                             |  s.charAt(i * 4 + 3);
        }
    }

    /**
     * Written by initEncodedStrings and read by initIntConstants, so it must be set first.
     */
    private static String encodedConstants;

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int i = opaqueGuard; }
        // Payload length leaves out the two checksum bytes.
        int plen = data.length - 2;
        byte[] buf = new byte[plen];
        final byte[] key = {};
        for (int i = 0; i < plen; i++) {
            // Each byte is XORed with a position mask ((i*13) & 0xFF) and one key byte, then a
            // second key byte is subtracted; the cast wraps the result back into a byte.
            buf[i] = (byte)(((int)(data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                                ^ (key[(i * 7 + 3) & 15] & 0xFF))
                            - (key[i & 15] & 0xFF));
        }
        int h1 = 0;
        for (int i = 0; i < plen; i++) {
            // A 16-bit rolling hash over the decoded bytes; for example, bytes 1 and then 2 give
            // 1, then 31 + 2 = 33.
            h1 = (h1 * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two bytes.
        int h2 = ((data[plen] & 0xFF) << 8) | (data[plen + 1] & 0xFF);
        if (h1 != h2) return "";
        try {
            return new String(buf, 0, plen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        if (opaqueGuard != opaqueGuard) { int i = opaqueGuard; }
        labelPrefix = decodeString(new byte[] { });
        // 118 payload bytes followed by the two checksum bytes; any index not assigned keeps
        // Java's default of zero.
        byte[] p1 = new byte[120];
        p1[ 0] = (byte) 0xa7; p1[ 1] = (byte) 0x30; p1[ 2] = (byte) 0x7f; p1[ 3] = (byte) 0x22;
        p1[ 4] = (byte) 0x9d; p1[ 5] = (byte) 0xf3; p1[ 6] = (byte) 0x06; p1[ 7] = (byte) 0x45;
        p1[ 8] = (byte) 0x2c; p1[ 9] = (byte) 0x1b; p1[10] = (byte) 0x32; p1[11] = (byte) 0x57;
        p1[12] = (byte) 0x88; p1[13] = (byte) 0xac; p1[14] = (byte) 0xcd; p1[15] = (byte) 0x05;
        p1[16] = (byte) 0xb5; p1[17] = (byte) 0xe0; p1[18] = (byte) 0x8f; p1[19] = (byte) 0x30;
        p1[20] = (byte) 0x8b; p1[21] = (byte) 0x3a; p1[22] = (byte) 0x56; p1[23] = (byte) 0x35;
        p1[24] = (byte) 0x7d; p1[25] = (byte) 0x6c; p1[26] = (byte) 0x23; p1[27] = (byte) 0x7a;
        p1[28] = (byte) 0xbb; p1[29] = (byte) 0xbc; p1[30] = (byte) 0xbc; p1[31] = (byte) 0x90;
        p1[32] = (byte) 0x07; p1[33] = (byte) 0x6f; p1[34] = (byte) 0xa5; p1[36] = (byte) 0x1e;
        p1[37] = (byte) 0x53; p1[38] = (byte) 0xa4; p1[39] = (byte) 0xe5; p1[40] = (byte) 0x4d;
        p1[41] = (byte) 0x3c; p1[42] = (byte) 0x57; p1[43] = (byte) 0x0a; p1[44] = (byte) 0xeb;
        p1[45] = (byte) 0x89; p1[46] = (byte) 0x29; p1[47] = (byte) 0xe8; p1[48] = (byte) 0xd7;
        p1[49] = (byte) 0x40; p1[50] = (byte) 0xef; p1[51] = (byte) 0x92; p1[52] = (byte) 0x0c;
        p1[53] = (byte) 0x03; p1[54] = (byte) 0xf6; p1[55] = (byte) 0xd5; p1[56] = (byte) 0xdb;
        p1[57] = (byte) 0x6f; p1[58] = (byte) 0x83; p1[59] = (byte) 0xda; p1[60] = (byte) 0xdb;
        p1[61] = (byte) 0xdf; p1[62] = (byte) 0x1c; p1[63] = (byte) 0x30; p1[64] = (byte) 0xe7;
        p1[65] = (byte) 0x3e; p1[66] = (byte) 0x3f; p1[67] = (byte) 0xa0; p1[68] = (byte) 0xbe;
        p1[69] = (byte) 0xf6; p1[70] = (byte) 0xc6; p1[71] = (byte) 0x85; p1[72] = (byte) 0xed;
        p1[73] = (byte) 0x54; p1[74] = (byte) 0xb3; p1[75] = (byte) 0xea; p1[76] = (byte) 0x0b;
        p1[77] = (byte) 0x48; p1[78] = (byte) 0xcc;
        p1[80] = (byte) 0xb7; p1[81] = (byte) 0x13; p1[82] = (byte) 0x4f; p1[83] = (byte) 0xf0;
        p1[84] = (byte) 0x8e; p1[85] = (byte) 0x07; p1[86] = (byte) 0x16; p1[87] = (byte) 0x75;
        p1[88] = (byte) 0x3d; p1[89] = (byte) 0x72; p1[90] = (byte) 0xe3; p1[91] = (byte) 0xba;
        p1[92] = (byte) 0x7b; p1[93] = (byte) 0x70; p1[94] = (byte) 0xfc; p1[95] = (byte) 0xd0;
        p1[96] = (byte) 0x47; p1[97] = (byte) 0xe0; p1[98] = (byte) 0x9f; p1[99] = (byte) 0xc0;
        p1[100] = (byte) 0xde; p1[101] = (byte) 0xbc; p1[102] = (byte) 0x66; p1[103] = (byte) 0x25;
        p1[104] = (byte) 0x0d; p1[105] = (byte) 0x5a; p1[106] = (byte) 0x13; p1[107] = (byte) 0x4a;
        p1[108] = (byte) 0xab; p1[109] = (byte) 0x24; p1[110] = (byte) 0xe9; p1[111] = (byte) 0x61;
        p1[112] = (byte) 0xd0; p1[113] = (byte) 0x43; p1[114] = (byte) 0xea; p1[115] = (byte) 0xd1;
        p1[116] = (byte) 0x6b; p1[117] = (byte) 0x02; p1[118] = (byte) 0x8c; p1[119] = (byte) 0x95;
        encodedConstants = decodeString(p1);
    }

    static {
        // Strings must be decoded before initIntConstants reads encodedConstants; in the reverse
        // order, s.length() would be called on null.
        initEncodedStrings();
        initIntConstants();
    }

}
