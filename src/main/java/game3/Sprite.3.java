/*
 * Moves and animates a sprite from two shared static tables: an int table decoded from a string,
 * and per-type entries indexed by countJP. updateBehavior picks a movement pattern from the
 * entry's moveType, steers posX and posY around the homeX/homeY anchor, and sets frameIndex from
 * the action frames or the static frame tables. advanceWalk and chaseTargets step towards a focus
 * actor, a target sprite or a goal actor, then play a sound or spawn an effect there. The int
 * table must be decoded before any instance is built, because field initializers read it. state,
 * facing and defaultFrame carry the phase from one call to the next, and GameClock.ticks drives
 * the frame cycles.
 */
package game3;

/**
 * Each instance keeps its own position, anchor and animation phase. The static tables (entries,
 * constants, idleFrames, alternativeFrames) are shared by all instances.
 */
public final class Sprite extends Entity {
    private static Assets assets;
    /**
     * Per-type data, read as entries[countJP]. isOffscreen returns constants[1] != 0 for a null
     * slot, but updateBehavior and advanceWalk read the slot without a null check.
     */
    public static Entry[] entries;
    private Sprite target;
    public boolean disabled;
    public Actor owner;
    /**
     * Passed as the sound or effect id in advanceWalk and chaseTargets; an effect is spawned only
     * when it is not negative.
     */
    private short direction;
    /**
     * Set by updateBehavior and advanceWalk. When the sprite is not animated, isOffscreen checks
     * it against entries[countJP].images.
     */
    private int frameIndex;
    public boolean paused;
    public boolean animated;
    public boolean active;
    /**
     * Horizontal centre of the patrol. Movement keeps posX within homeX plus or minus the entry's
     * range and changes facing when a bound is crossed.
     */
    public int homeX;
    private int animSet;
    public Actor nearest;
    /**
     * These flags are fields, so they persist across calls. Once set in the chase branch of
     * updateBehavior, they keep forcing facing until that branch sets them again.
     */
    private boolean turnRight;
    /**
     * With 0, a sound plays on arrival; with constants[0], an effect is spawned instead; any other
     * value does neither.
     */
    private byte animMode;
    private Actor focus;
    private int bounceTimer;
    public int state;
    private int animTick;
    public short typeId;
    private static String secondText;
    private int accelY;
    public int posY;
    public int posX;
    private boolean turnLeft;
    private Actor goal;
    private int cooldown2;
    /**
     * Phase selector for advanceWalk: 0 means acting on the focus, constants[0] means walking
     * home. The patrol bounds set it to constants[1], and the active resets set it to
     * constants[112].
     */
    private int defaultFrame;
    private byte animGroup;
    public int countEJ;
    /**
     * Read from the constants table at construction, so decodeConstants must already have filled
     * it, or this throws NullPointerException. It multiplies every horizontal step.
     */
    public int facing = Sprite.constants[0];
    /**
     * Rows are indexed by countJP - constants[3], so there is one row per type from constants[3]
     * upward; columns are cycled by tick.
     */
    private static byte[][] idleFrames;
    private static int messageNumber;
    public int homeY;
    /**
     * Filled only by decodeConstants. Every threshold, state code and frame id in this class is
     * read from here.
     */
    private static int[] constants;
    private static byte[][] alternativeFrames;
    private long lastTickMillis;
    /**
     * Set to wall-clock time when the random roll in the walking patterns hits.
     */
    private long lastHitTime;
    /**
     * Used as the vertical direction multiplier: set to constants[0] or constants[2] and flipped
     * at the homeY bounds.
     */
    private int accelX = Sprite.constants[0];
    private byte verticalMarker;
    public boolean airborne;
    public int countJP;

    // Per-tick movement and frame selection, driven by the entry's movement type.
    private void updateBehavior() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        try {
            // When the sound flag is set, the whole update is skipped and position and frame stay
            // unchanged.
            if (GameController.flagSoundOn) {
                return;
            }
            // When active, the phase fields are reset and accelY is taken from owner.direction
            // shifted by constants[12], so owner is read here.
            if (active) {
                state = constants[0];
                accelY = owner.direction << constants[12];
                defaultFrame = constants[112];
                bounceTimer = constants[1];
            }
            // This check comes after the active reset, so an airborne sprite still gets that reset
            // but then keeps its position and frame.
            if (airborne) {
                return;
            }
            // A paused or disabled sprite holds frame constants[1] and does not move.
            if (paused || disabled) {
                frameIndex = constants[1];
                return;
            }
            // moveType picks the pattern: 0 stands still, 1 to 3 patrol horizontally, 4 either
            // bobs vertically or chases the nearest actor, and 5 drifts with tile contact. Any
            // other value changes nothing.
            switch (entries[countJP].moveType) {
                case 0:
                    // While standing, type constants[21] also switches state to constants[16].
                    if (countJP == constants[21]) {
                        state = constants[16];
                    }
                    frameIndex = constants[1];
                    return;
                case 1:
                case 2:
                case 3:
                    {
                        byte speed;
                        // A speed equal to constants[0] skips every tick where ticks %
                        // constants[18] equals constants[0], with no move and no frame change. A
                        // speed above constants[18] gains typeId % constants[18], which spreads
                        // out sprites of one type. Other speeds lose constants[0] on those ticks.
                        // Because the speed is a byte, a sum above 127 wraps negative.
                        if ((speed = entries[countJP].speed) == constants[0]) {
                            if (GameClock.ticks % constants[18] == constants[0]) {
                                return;
                            }
                        } else if (speed > constants[18]) {
                            speed += typeId % constants[18];
                        } else if (GameClock.ticks % constants[18] == constants[0] && entries[countJP].speed != 0) {
                            speed -= constants[0];
                        }
                        posX += speed * facing;
                        // A random roll from constants[1] to range that lands exactly on range /
                        // constants[12] switches state to constants[18] and stamps lastHitTime.
                        if (MathUtil.random(constants[1], entries[countJP].range) == entries[countJP].range / constants[12]) {
                            state = constants[18];
                            lastHitTime = System.currentTimeMillis();
                        }
                        // Example with homeX 100 and range 40: posX 141 sets facing to
                        // constants[2], posX 59 sets it to constants[0], and posX 100 keeps it.
                        // Types constants[3] and constants[6] also change state and defaultFrame
                        // at a bound.
                        if (posX > homeX + entries[countJP].range) {
                            facing = constants[2];
                            if (countJP == constants[3] || countJP == constants[6]) {
                                state = constants[16];
                                defaultFrame = constants[1];
                            }
                        } else if (posX < homeX - entries[countJP].range) {
                            facing = constants[0];
                            if (countJP == constants[3] || countJP == constants[6]) {
                                state = constants[16];
                                defaultFrame = constants[1];
                            }
                        }
                        // When not animated, types below constants[3] switch between frames
                        // constants[1] and constants[0] by tick, and other types read idleFrames
                        // through getTableValue. When animated, actionFrames is indexed with
                        // animTick.
                        if (!animated) {
                            if (countJP < constants[3]) {
                                frameIndex = GameClock.ticks % constants[45] > constants[0] ? constants[1] : constants[0];
                                return;
                            }
                            frameIndex = getTableValue(GameClock.ticks);
                            return;
                        }
                        frameIndex = entries[countJP].actionFrames[animTick];
                        return;
                    }
                case 4:
                    // Types below constants[113] patrol like cases 1 to 3 and also bob vertically;
                    // all other types chase the nearest actor.
                    if (countJP < constants[113]) {
                        // Because of the byte cast, a sum above 127 wraps negative and reverses
                        // the step.
                        byte step = (byte) (entries[countJP].speed + typeId % constants[18]);
                        posX += step * facing;
                        // Vertical steps happen only on the ticks where ticks % constants[43]
                        // exceeds constants[18], and never for the four listed types.
                        if (GameClock.ticks % constants[43] > constants[18] && countJP != constants[114] && countJP != constants[115]
                                && countJP != constants[116] && countJP != constants[117]) {
                            verticalMarker = (byte) constants[2];
                            posY += step * accelX;
                        }
                        if (posX > homeX + entries[countJP].range) {
                            facing = constants[2];
                            if (countJP == constants[4] || countJP == constants[5]) {
                                state = constants[16];
                            }
                            defaultFrame = constants[1];
                        } else if (posX < homeX - entries[countJP].range) {
                            facing = constants[0];
                            if (countJP == constants[4] || countJP == constants[5]) {
                                state = constants[16];
                            }
                            defaultFrame = constants[1];
                        }
                        // The posY > test is a fixed bound at homeY + constants[47]. The posY <
                        // test moves with ticks % constants[43], so the turning point on that side
                        // changes from tick to tick.
                        if (posY > homeY + constants[47]) {
                            accelX = constants[2];
                        } else if (posY < homeY - (constants[52] + GameClock.ticks % constants[43])) {
                            accelX = constants[0];
                        }
                        if (animated) {
                            frameIndex = entries[countJP].actionFrames[animTick];
                            return;
                        }
                        if (countJP < constants[3]) {
                            frameIndex = GameClock.ticks % constants[45] > constants[0] ? constants[1] : constants[0];
                            return;
                        }
                        frameIndex = getTableValue(GameClock.ticks);
                        return;
                    }
                    // With no nearest actor, nothing happens for this tick.
                    if (nearest != null) {
                        byte speed = entries[countJP].speed;
                        byte baseSpeed = entries[countJP].speed;
                        // When the nearest actor's state is neither constants[0] nor
                        // constants[44], and it is farther than range, the horizontal step gains
                        // constants[18]. stepY keeps the base speed.
                        if (nearest.state != constants[0] && nearest.state != constants[44]
                                && distance(posX, posY, nearest.posX, nearest.posY) > entries[countJP].range) {
                            speed = (byte) (entries[countJP].speed + constants[18]);
                        }
                        byte stepX = (byte) (speed + typeId % constants[18]);
                        byte stepY = (byte) (baseSpeed + typeId % constants[18]);
                        // Under the same state test, both turn flags are set to constants[1] != 0
                        // and the sprite patrols between the home bounds. Otherwise, once it is
                        // range or more from homeX, it sets the flags to steer back. Example with
                        // homeX 100 and range 40: posX 140 sets turnLeft, and facing becomes
                        // constants[2].
                        if (nearest.state != constants[0] && nearest.state != constants[44]) {
                            turnRight = constants[1] != 0;
                            turnLeft = constants[1] != 0;
                            if (posX <= homeX + entries[countJP].range) {
                                if (posX < homeX - entries[countJP].range) {
                                    facing = constants[0];
                                    if (countJP == constants[4] || countJP == constants[5]) {
                                        state = constants[16];
                                    }
                                    defaultFrame = constants[1];
                                }
                            } else {
                                facing = constants[2];
                                if (countJP == constants[4] || countJP == constants[5]) {
                                    state = constants[16];
                                }
                                defaultFrame = constants[1];
                            }
                        } else if (posX - homeX >= entries[countJP].range) {
                            turnLeft = constants[0] != 0;
                            turnRight = constants[1] != 0;
                        } else if (homeX - posX >= entries[countJP].range) {
                            turnRight = constants[0] != 0;
                            turnLeft = constants[1] != 0;
                        }
                        // The flags are applied on every call, including calls where neither flag
                        // was assigned above.
                        if (turnLeft) {
                            facing = constants[2];
                        }
                        if (turnRight) {
                            facing = constants[0];
                        }
                        posX += stepX * facing;
                        if (GameClock.ticks % constants[43] > constants[18] && countJP != constants[114] && countJP != constants[115]
                                && countJP != constants[116] && countJP != constants[117]) {
                            verticalMarker = (byte) constants[2];
                            posY += stepY * accelX;
                        }
                        if (posY > homeY + constants[47]) {
                            accelX = constants[2];
                        } else if (posY < homeY - (constants[52] + GameClock.ticks % constants[43])) {
                            accelX = constants[0];
                        }
                        // When the sprite is animated, this branch leaves frameIndex unchanged.
                        if (!animated) {
                            if (countJP < constants[3]) {
                                frameIndex = GameClock.ticks % constants[45] > constants[0] ? constants[1] : constants[0];
                                return;
                            }
                            frameIndex = getTableValue(GameClock.ticks);
                            return;
                        }
                    }
                    return;
                case 5:
                    {
                        // Same speed spread as case 4. stepY adds (ticks + typeId) %
                        // constants[18], so the vertical step changes from tick to tick.
                        byte stepX = (byte) (entries[countJP].speed + typeId % constants[18]);
                        posX += stepX * facing;
                        byte stepY = (byte) (stepX + (GameClock.ticks + typeId) % constants[18]);
                        if (GameClock.ticks % constants[43] > constants[18]) {
                            posY += stepY * accelX;
                        }
                        if (posX > homeX + entries[countJP].range) {
                            facing = constants[2];
                            // Here, types other than constants[4] and constants[5] switch to state
                            // constants[18] at a bound, and those two switch to constants[16].
                            if (countJP != constants[4] && countJP != constants[5]) {
                                state = constants[18];
                            } else {
                                state = constants[16];
                            }
                            defaultFrame = constants[1];
                        } else if (posX < homeX - entries[countJP].range) {
                            facing = constants[0];
                            if (countJP != constants[4] && countJP != constants[5]) {
                                state = constants[18];
                            } else {
                                state = constants[16];
                            }
                            defaultFrame = constants[1];
                        }
                        if (posY > homeY + constants[47]) {
                            accelX = constants[2];
                        } else if (posY < homeY - (constants[52] + GameClock.ticks % constants[43])) {
                            accelX = constants[0];
                        }
                        // Touching a tile flagged constants[18] always reverses vertical motion
                        // with constants[2]. On ticks where ticks % constants[43] exceeds
                        // constants[17], it also snaps posY to the tile grid and sets state
                        // constants[45].
                        if (TileMap.hasFlag(posX, posY, constants[18])) {
                            if (GameClock.ticks % constants[43] > constants[17]) {
                                posY = TileMap.alignToTile2(posY);
                                state = constants[45];
                                defaultFrame = constants[1];
                            }
                            accelX = constants[2];
                        }
                        if (!animated) {
                            if (countJP < constants[3]) {
                                // Unlike the other patterns, this frame switch uses constants[12]
                                // in place of constants[1].
                                frameIndex = GameClock.ticks % constants[45] > constants[0] ? constants[12] : constants[0];
                                return;
                            }
                            frameIndex = getTableValue(GameClock.ticks);
                            break;
                        }
                        frameIndex = entries[countJP].actionFrames[animTick];
                        return;
                    }
                default:
                    return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Frame for the given tick, chosen per sprite type.
    private int selectFrame(int i) {
        if (messageNumber != messageNumber) {
            int i1 = messageNumber;
        }
        // The cycle position is the tick modulo constants[17]. A negative tick gives a negative
        // remainder, which matches no case.
        int i1 = i % constants[17];
        // Each listed type maps the cycle position to a frame id. Remainders without a case, and
        // types not listed, fall through to constants[1].
        if (countJP == constants[24]) {
            switch (i1) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
                default:
                    break;
            }
        } else if (countJP == constants[3]) {
            switch (i1) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
                default:
                    break;
            }
        } else if (countJP == constants[4]) {
            switch (i1) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
                default:
                    break;
            }
        } else if (countJP == constants[5]) {
            switch (i1) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
                default:
                    break;
            }
        } else if (countJP == constants[21]) {
            switch (i1) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[12];
                case 2:
                    return constants[45];
                case 3:
                    return constants[17];
                case 4:
                    return constants[44];
                default:
                    break;
            }
        } else if (countJP == constants[6]) {
            switch (i1) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
                default:
                    break;
            }
        } else if (countJP == constants[42]) {
            switch (i1) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
                case 4:
                    return constants[16];
                default:
                    break;
            }
        }
        return constants[1];
    }

    // Plays the action towards the focus actor, then walks back home.
    private void advanceWalk() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        // Phase 0 acts on the focus while stepping towards it, and phase constants[0] walks home.
        // Any other defaultFrame does nothing. The first phase reads focus, so focus must be set
        // before it runs.
        if (defaultFrame == 0) {
            int focusX = focus.posX;
            int focusY = focus.posY;
            // animSet copies animGroup, so the length checks and the frame lookup below read the
            // same row.
            animSet = animGroup;
            // Only types with a positive speed turn to face the focus: facing becomes constants[1]
            // when posX is at least focusX, and constants[0] otherwise.
            if (entries[countJP].speed > 0) {
                facing = posX >= focusX ? constants[1] : constants[0];
            }
            if (animated) {
                // Stepping past the last frame wraps animTick to constants[1] and ends the action.
                // State becomes constants[18], target and goal are dropped, and the phase and
                // accelY are reset.
                animTick += constants[0];
                if (animTick >= entries[countJP].animFrames[animSet].length) {
                    animTick = constants[1];
                    state = constants[18];
                    target = null;
                    goal = null;
                    defaultFrame = constants[1];
                    accelY = constants[1];
                }
                // The sound or effect fires once, when animTick reaches the row length minus
                // constants[0].
                if (animTick == entries[countJP].animFrames[animSet].length - constants[0]) {
                    if (animMode == 0) {
                        SoundPlayer.play(direction, focusX, focusY, constants[0], (byte) (facing == 0 ? constants[2] : constants[0]));
                    } else if (animMode == constants[0] && direction >= 0) {
                        EffectSpawner.spawn(direction, focusX, focusY, (byte) constants[0], (short) constants[2],
                                facing == 0 ? constants[2] : constants[0]);
                    }
                }
                frameIndex = entries[countJP].animFrames[animGroup][animTick];
            } else {
                // When not animated, the sound plays on every call in this phase.
                SoundPlayer.play(direction, focusX, focusY, constants[0], (byte) (facing == 0 ? constants[2] : constants[0]));
            }
            if (entries[countJP].moveType != 0 && !paused && !airborne && !disabled) {
                // Each call closes part of the gap, and integer division truncates. A gap of 10
                // moves 10 / constants[12]; a gap smaller than the divisor does not move at all.
                posX += (focusX - posX) / constants[12];
            }
            // Being pushed outside homeX plus or minus range switches to the return phase.
            if (posX > homeX + entries[countJP].range) {
                defaultFrame = constants[0];
            }
            if (posX < homeX - entries[countJP].range) {
                defaultFrame = constants[0];
                return;
            }
            return;
        }
        if (defaultFrame == constants[0]) {
            if (entries[countJP].moveType != 0 && !paused && !airborne && !disabled) {
                // The return also uses truncating division, by constants[45], on both axes.
                posX += (homeX - posX) / constants[45];
                posY += (homeY - posY) / constants[45];
            }
            // Home counts as reached within constants[17] on each axis. At that point state,
            // animTick, phase and accelY are reset.
            if (MathUtil.abs(homeX - posX) < constants[17] && MathUtil.abs(homeY - posY) < constants[17]) {
                state = constants[18];
                animTick = constants[1];
                defaultFrame = constants[1];
                accelY = constants[1];
            }
        }
    }

    // Moves towards the target sprite or goal actor and fires the effect on arrival.
    private void chaseTargets() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        // target and goal are handled independently in one call. An animated sprite only sets
        // state constants[12] and does not move.
        if (target != null) {
            if (animated) {
                state = constants[12];
            } else {
                int dx = target.posX - posX;
                int dy = target.posY - posY;
                // Each step is the gap divided by constants[45], so movement slows as the sprite
                // gets closer.
                posX += dx / constants[45];
                posY += dy / constants[45];
                facing = posX >= target.posX ? constants[1] : constants[0];
                // Arrival counts when target.state is constants[0] or 0, or when both gaps
                // measured before this step were under constants[52]. The hit then fires and
                // target is cleared, so it does not repeat.
                if (target.state == constants[0] || target.state == 0
                        || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                    if (animMode == 0) {
                        // A direction equal to constants[2] is swapped for constants[144] as the
                        // sound id.
                        SoundPlayer.playAt(direction == constants[2] ? constants[144] : (int) direction, target.posX, target.posY,
                                facing == 0 ? constants[2] : constants[0]);
                    } else if (animMode == constants[0] && direction >= 0) {
                        EffectSpawner.spawn(direction, target.posX, target.posY, (byte) constants[0], (short) constants[2],
                                facing == 0 ? constants[2] : constants[0]);
                    }
                    target = null;
                }
            }
        }
        if (goal != null) {
            if (animated) {
                state = constants[12];
                return;
            }
            int dx = goal.posX - posX;
            int dy = goal.posY - posY;
            posX += dx / constants[45];
            posY += dy / constants[45];
            facing = posX >= goal.posX ? constants[1] : constants[0];
            // The goal uses states constants[17] or constants[140] in place of the target's
            // arrival states.
            if (goal.state == constants[17] || goal.state == constants[140]
                    || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                if (animMode == 0) {
                    SoundPlayer.playAt(direction == constants[2] ? constants[144] : (int) direction, goal.posX, goal.posY,
                            facing == 0 ? constants[2] : constants[0]);
                } else if (animMode == constants[0] && direction >= 0) {
                    EffectSpawner.spawn(direction, goal.posX, goal.posY, (byte) constants[0], (short) constants[2],
                            facing == 0 ? constants[2] : constants[0]);
                }
                goal = null;
            }
        }
    }

    /**
     * Sets the sprite that chaseTargets steers towards; chaseTargets clears it after the hit.
     */
    public final void setTarget(Sprite target) {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        this.target = target;
    }

    // Unpacks the constant table: every four chars form one int, high char first.
    private static void decodeConstants() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        // secondText must be set before this runs, or reading its length throws.
        String s = secondText;
        // The length divided by 4 truncates, so one to three trailing chars are ignored.
        int i = s.length() / 4;
        constants = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            // Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. The shifts are 8 bits apart, so
            // the chars combine as separate bytes only while each is below 256.
            constants[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

    /**
     * Clears countEJ and stamps the time. With an owner, only active is set. Without one, state,
     * phase and accelY are set as well; accelY is the negated facing shifted by constants[18],
     * since the unary minus applies before the shift.
     */
    public final void spawn() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        countEJ = constants[1];
        lastTickMillis = System.currentTimeMillis();
        if (owner != null) {
            active = constants[0] != 0;
            return;
        }
        active = constants[0] != 0;
        countEJ = constants[1];
        state = constants[0];
        defaultFrame = constants[112];
        accelY = -facing << constants[18];
        bounceTimer = constants[1];
    }

    /**
     * Acts only while countEJ is positive: it sets cooldown2 to constants[45] and state to
     * constants[46]. A zero or negative countEJ leaves both unchanged.
     */
    public final void triggerCooldown() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        if (countEJ > 0) {
            cooldown2 = constants[45];
            state = constants[46];
        }
    }

    /**
     * Reads row countJP - constants[3] of alternativeFrames and cycles through it by i. A missing
     * row, an empty row or a negative i throws, and the catch returns constants[1].
     */
    private int getAltValue(int i) {
        if (messageNumber != messageNumber) {
            int i1 = messageNumber;
        }
        try {
            int i1 = i % alternativeFrames[countJP - constants[3]].length;
            return alternativeFrames[countJP - constants[3]][i1];
        } catch (Exception e) {
            return constants[1];
        }
    }

    /**
     * Returns the idle frame for the current type: row countJP - constants[3], column i modulo the
     * row length. For example, a 4-frame row gives column 2 at tick 10.
     */
    private int getTableValue(int i) {
        if (messageNumber != messageNumber) {
            int i1 = messageNumber;
        }
        try {
            int i1;
            // A row index outside the table returns constants[1] before any indexing.
            if ((i1 = countJP - constants[3]) < 0 || i1 >= idleFrames.length) {
                return constants[1];
            }
            // An empty row divides by zero and a negative i gives a negative index; the catch
            // turns both into constants[1].
            int i2 = i % idleFrames[i1].length;
            // The six listed types always get constants[1] instead of a frame from their row.
            if (countJP != constants[84] && countJP != constants[86] && countJP != constants[87] && countJP != constants[88]
                    && countJP != constants[89] && countJP != constants[92]) {
                return idleFrames[i1][i2];
            }
            return constants[1];
        } catch (Exception e) {
            return constants[1];
        }
    }

    /**
     * Returns constants[0] != 0 only when the sprite is inside the view (with the bottom edge
     * extended by constants[98]), has an entry, passes the frame checks and has a nonzero state.
     * Every other path returns constants[1] != 0.
     */
    public final boolean isOffscreen() {
        if (messageNumber != messageNumber) {
            int i = messageNumber;
        }
        if (posX < World.viewX) {
            return constants[1] != 0;
        }
        if (posX > World.viewX + World.viewWidth) {
            return constants[1] != 0;
        }
        if (posY < World.viewY) {
            return constants[1] != 0;
        }
        if (posY > World.viewY + World.viewHeight + constants[98]) {
            return constants[1] != 0;
        }
        // A null entry is caught here, before its images are read.
        if (entries[countJP] == null) {
            return constants[1] != 0;
        }
        // The frame checks apply only when the sprite is not animated: the frame must exist and be
        // non-null. Types constants[4], constants[5] and constants[7] also fail in state
        // constants[8], and type constants[21] fails on frame constants[0] or 0.
        if (!animated) {
            if (frameIndex >= entries[countJP].images.length) {
                return constants[1] != 0;
            }
            if (entries[countJP].images[frameIndex] == null) {
                return constants[1] != 0;
            }
            if (countJP != constants[4] && countJP != constants[5] && countJP != constants[7]) {
                if (countJP == constants[21] && (frameIndex == constants[0] || frameIndex == 0)) {
                    return constants[1] != 0;
                }
            } else if (state == constants[8]) {
                return constants[1] != 0;
            }
        }
        if (state != 0) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
}
