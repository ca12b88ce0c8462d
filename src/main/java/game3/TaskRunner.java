/*
 * Farms mobs as a Task: each tick travels to targetMap if needed, then looks for a living mob
 * whose cellId matches stage and whose variant matches level. When no match is left, it records
 * the cleared stage in flagCellReady and moves stage and targetMap through the 198, 199 and 200
 * cycle, calling GameController.enterGame once three recorded slots are all set. With a target, it
 * may first revive a dead player with a revive-type skill, then picks a skill (scanning for ready
 * ones when autoTarget is on), approaches if out of range and casts on itself or attacks the
 * target plus nearby mobs. The labeled work block funnels every normal outcome to setDelay, while
 * the interrupt and travel paths return before it.
 */
package game3;

public final class TaskRunner extends Task {

    /**
     * Compared against each mob's cellId, and the only value the stage switch acts on.
     */
    private int stage;

    /**
     * Compared against each mob's variant and appended to the label in toString.
     */
    private int level;

    private static int[] numbers;

    /**
     * Indexed by stage minus numbers[6], so each stage value must map into its numbers[5] slots.
     */
    private boolean[] flagCellReady;

    private static String numberData;

    private static String labelPrefix;

    static {
        initStrings();
        initNumbers();
    }

    public TaskRunner() {
        // Resets the base Task before the fields are seeded from the table.
        super.reset();
        targetMap = numbers[0];
        active = numbers[1] != 0;
        targetZone = numbers[2];
        stage = numbers[3];
        level = numbers[4];
        flagCellReady = new boolean[numbers[5]];
    }

    @Override
    public final String toString() {
        return new StringBuilder(labelPrefix).append(level).toString();
    }

    @Override
    public final void tick() {
        if (Task.isInterrupted()) {
            // Returns before setDelay, so an interrupted tick sets no delay.
            Task.handleInterrupt(numbers[1] != 0);
            return;
        }
        if (this.targetMap != MapState.currentCell) {
            // The travel path also skips setDelay.
            travelTo(this.targetMap, targetZone, targetX, targetY);
            return;
        }
        Actor actor = Actor.getInstance();

        work: {
            if (!Task.isBusy()) {
                Sprite with;

                // A new target is chosen when there is no current action, it is idle or not
                // animated, or the last action is over 5 s old.
                if ((with = actor.action) == null || with.state == 0 || !with.animated
                    || System.currentTimeMillis() - lastActionTime > 5000L) {
                    // Look for a living mob of the current stage and level
                    SpriteVector mobs = World.mobs;
                    Sprite found = null;

                    // The first match in list order wins.
                    for (int i = numbers[4]; i < mobs.size(); i++) {
                        Sprite candidate = (Sprite) mobs.elementAt(i);

                        if (candidate != null && candidate.hp > 0 && candidate.state != 0
                            && candidate.state != numbers[1] && candidate.cellId == stage
                            && candidate.variant == level) {
                            found = candidate;
                            break;
                        }
                    }

                    with = found;

                    // The stage changes only when no target was found, the last action is over 1 s
                    // old and the task is not waiting.
                    if (found == null && System.currentTimeMillis() - lastActionTime > 1000L && !isWaiting()) {
                        // Nonzero when no living mob is left at all
                        int noneLeft = numbers[1];

                        for (int i = numbers[4]; i < World.mobs.size(); i++) {
                            Sprite candidate = (Sprite) World.mobs.elementAt(i);

                            if (candidate != null && candidate.hp > 0 && candidate.state != 0
                                && candidate.state != numbers[1]) {
                                noneLeft = numbers[4];
                                break;
                            }
                        }

                        if (noneLeft != 0) {
                            // Marks the current stage as cleared only when no living mob at all
                            // remains.
                            flagCellReady[stage - numbers[6]] = numbers[1] != 0;

                            // Once these three specific slots are set, the game is entered and the
                            // tick ends.
                            if (flagCellReady[numbers[4]] && flagCellReady[numbers[1]] && flagCellReady[numbers[7]]) {
                                GameController.enterGame();
                                break work;
                            }
                        }

                        // Only stages 198, 199 and 200 advance, each to the next stage and map;
                        // case 198 also sets level, but only when it is 0.
                        switch (stage) {
                            case 198:
                                stage = numbers[3];
                                targetMap = numbers[0];
                                if (level == 0) level = numbers[8];
                                break;
                            case 199:
                                stage = numbers[9];
                                targetMap = numbers[10];
                                break;
                            case 200:
                                stage = numbers[6];
                                targetMap = numbers[11];
                                break;
                            default:
                                break;
                        }

                        break work;
                    }
                }

                if (Actor.fullscreen && World.players.size() > 0 && actor.terrain.kind == numbers[12] && actor.health > 0) {
                    for (int i = numbers[4]; i < actor.animation.size(); i++) {
                        Animation3 anim = (Animation3) actor.animation.elementAt(i);

                        // Only the first animation of this type is examined: the break after it
                        // stops the scan whether or not a revive happened.
                        if (anim != null && anim.template.type == numbers[8]) {
                            if (!anim.isDefault()) {
                                for (int j = numbers[4]; j < World.players.size(); j++) {
                                    Player player = (Player) World.players.elementAt(j);

                                    if (player.id != actor.groupId && player.character != null
                                        && player.character.health <= 0) {
                                        Actor deadActor = player.character;

                                        // Scrolls only when the dead actor is more than
                                        // numbers[13] away on either axis.
                                        if (Math.abs(actor.posX - deadActor.posX) > numbers[13]
                                            || Math.abs(actor.posY - deadActor.posY) > numbers[13]) Actor.scrollTo(deadActor.posX, deadActor.posY);

                                        MenuController.sleep(500L);

                                        // After the revive, the skill's cooldown and slot are
                                        // updated, and break work ends the tick right away.
                                        Client.getInstance().revive(player.id);
                                        anim.lastUse = System.currentTimeMillis();
                                        anim.used = numbers[1] != 0;
                                        actor.updateSlots(World.skillTable[anim.template.id], numbers[4]);

                                        MenuController.sleep(1000L);
                                        break work;
                                    }
                                }
                            }

                            break;
                        }
                    }
                }

                // An attack needs a current skill and a target that is animated and still matches
                // stage and level.
                if (Task.currentSkill == null || with == null || !with.animated
                    || with.cellId != stage || with.variant != level) break work;

                Animation3 skillAnim = Task.currentSkill;

                if (skillAnim.isDefault() && Actor.autoTarget) {
                    for (int i = numbers[4]; i < actor.animation.size(); i++) {
                        Animation3 anim = (Animation3) actor.animation.elementAt(i);

                        // A skill counts as ready up to 300 ms early, e.g. with a cooldown of 1000
                        // ms it is ready 700 ms after its last use.
                        if (anim != null && System.currentTimeMillis() - anim.lastUse >= anim.cooldown - 300L) {
                            usable: {
                                // Self-type skills pass only if the id and health checks hold and
                                // no matching effect still has at least numbers[7] seconds left;
                                // breaking out of usable accepts the skill, and continue skips it.
                                if (anim.template.type == numbers[7]) {
                                    if ((actor.target == null && Actor.debugMode || anim.template.id < numbers[14]
                                         || anim.template.id > numbers[15]) && (Actor.dragging2 || anim.template.id != numbers[16])
                                        && (anim.template.id != numbers[17] || actor.health < actor.maxHealth * Actor.goldCount / numbers[18])) {
                                        int sec = (int) (System.currentTimeMillis() / 1000L);
                                        int j = numbers[4];

                                        // Usable only when no matching effect is still running
                                        while (true) {
                                            if (j >= actor.orders.size()) break usable;

                                            Effect2 effect = (Effect2) actor.orders.elementAt(j);

                                            // Remaining time is the duration minus the elapsed
                                            // seconds, e.g. duration 60 and started 50 s ago
                                            // leaves 10.
                                            if (effect != null && (effect.template.effectId == anim.template.effectId
                                                                   || anim.template.id == numbers[19] && effect.template.kind == numbers[20])
                                                && effect.duration - (sec - effect.startTime) >= numbers[7]) {
                                                break;
                                            }
                                            j++;
                                        }
                                    }
                                    continue;
                                }

                                // A true condition skips the skill. The first branch covers a
                                // type-numbers[5] skill against a variant-0 mob above the hp
                                // fraction; the second rejects the listed ids unless the target's
                                // immune, airborne or blocked state suits them.
                                if (anim.template.type == numbers[5] && with.variant == 0 && with.hp > with.maxHp / numbers[7]
                                    ? anim.template.id == numbers[8]
                                      && (!Actor.debugCollision || actor.health >= actor.maxHealth * Actor.goldCount / numbers[18])
                                    : anim.template.id != numbers[20] && anim.template.id != numbers[21]
                                      && anim.template.id != numbers[22] && anim.template.id != numbers[23]
                                      && anim.template.id != numbers[24]
                                      || with.variant == 0 && with.hp < with.maxHp / numbers[7]
                                      || (anim.template.id == numbers[20] || anim.template.id == numbers[21]) && with.immune
                                      || (anim.template.id == numbers[22] || anim.template.id == numbers[23]) && !with.airborne
                                      || anim.template.id == numbers[24] && !with.blocked) {
                                    continue;
                                }
                            }

                            // The first skill that passes replaces the current skill, followed by
                            // a 500 ms pause.
                            skillAnim = anim;
                            MenuController.sleep(500L);
                            break;
                        }
                    }
                }

                // Only skills of these two types move the actor, and only when the mob's home
                // position is outside the skill's range.
                if ((skillAnim.template.type == numbers[1] || skillAnim.template.type == numbers[5])
                    && (MathUtil.abs(actor.posX - with.homeX) > skillAnim.rangeX || MathUtil.abs(actor.posY - with.homeY) > skillAnim.rangeY)) approach(with);

                Client.getInstance().selectSkill(skillAnim.template.id);
                if (skillAnim.template.type == numbers[7]) {
                    Client.getInstance().castSelf();
                } else {
                    // Both vectors are cleared, but only targets is filled here, so the maxTargets
                    // limit counts the primary mob plus the extra mobs.
                    Task.targets.removeAllElements();
                    Task.secondaryTargets.removeAllElements();

                    if (with != null) {
                        Task.targets.addElement(with);

                        for (int i5 = numbers[4]; i5 < World.mobs.size() && Task.targets.size() + Task.secondaryTargets.size() < skillAnim.maxTargets; i5++) {
                            Sprite sprite6 = (Sprite) World.mobs.elementAt(i5);

                            // Extra mobs must sit inside a box around the primary mob's home
                            // position, numbers[18] wide on x and numbers[13] on y in each
                            // direction, edges included.
                            if (sprite6.state != 0 && sprite6.state != numbers[1]
                                && !sprite6.equals(with) && with.homeX - numbers[18] <= sprite6.homeX
                                && sprite6.homeX <= with.homeX + numbers[18] && with.homeY - numbers[13] <= sprite6.homeY
                                && sprite6.homeY <= with.homeY + numbers[13]) Task.targets.addElement(sprite6);
                        }
                    }

                    Client.getInstance().attack(Task.targets, Task.secondaryTargets, numbers[1]);
                }

                // The cooldown is stamped only after a full cooldown, so a skill picked inside the
                // 300 ms early window keeps its old timestamp.
                if (System.currentTimeMillis() - skillAnim.lastUse >= skillAnim.cooldown) {
                    skillAnim.lastUse = System.currentTimeMillis();
                    skillAnim.used = numbers[1] != 0;

                    if (!GameController.flagMuted) actor.updateSlots(World.skillTable[skillAnim.template.id], numbers[4]);
                }

                // Feeds the 5 s retarget check and the 1 s stage-advance check.
                lastActionTime = System.currentTimeMillis();

                if (skillAnim.template.id == numbers[17]) {
                    MenuController.sleep(2000L);
                }
            }
        }

        // Reached after every break out of work as well as after a normal attack.
        setDelay(numbers[25]);
    }

    // Unpacks four chars of the decoded data into each int
    private static void initNumbers() {
        String s = numberData;
        // Integer division drops a trailing partial group of chars.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing of four chars, e.g. 0, 0, 1, 2 give 258.
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields ""
    private static String decode(byte[] bs) {
        // The two trailing checksum bytes are left out of the output.
        int length = bs.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((bs[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A 16-bit base-31 hash that must match the two trailing bytes read as a big-endian
            // value.
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((bs[length] & 0xff) << 8 | bs[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e1) {
            return "";
        }
    }

    private static void initStrings() {
        labelPrefix = decode(new byte[]{});
        byte[] bs = {
                -89, 48, 127, 34, -99, -13, 6, 69, 44, 27,
                50, 87, -120, -84, -51, 5, -75, -32, -113, 48,
                -117, 58, 86, 53, 125, 108, 35, 122, -69, -68,
                -68, -112, 7, 111, -91, 0, 30, 83, -92, -27,
                77, 60, 87, 10, -21, -119, 41, -24, -41, 64,
                -17, -110, 12, 3, -10, -43, -37, 111, -125, -38,
                -37, -33, 28, 48, -25, 62, 63, -96, -66, -10,
                -58, -123, -19, 84, -77, -22, 11, 72, -52, 0,
                -73, 19, 79, -16, -114, 7, 22, 117, 61, 114,
                -29, -70, 123, 112, -4, -48, 71, -32, -97, -64,
                -34, -68, 102, 37, 13, 90, 19, 74, -85, 36,
                -23, 97, -48, 67, -22, -47, 107, 2, -116, -107
        };
        numberData = decode(bs);
    }
}
