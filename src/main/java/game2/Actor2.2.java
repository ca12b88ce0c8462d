/*
 * Runs one map actor each tick: the update methods move it around its home position and choose a
 * frame index, and paint draws that frame's image modules from the kind's sprite sheet. Each
 * instance shares an AnimationDefinition taken by kind from the static defs table, and the first
 * instance of each kind has that kind's images loaded. updateAnimation patrols according to the
 * definition's animType. updateMovement chases a leader or target by phase and walks back home
 * afterwards, and updateState2 reacts to an attackTarget once cooldown2 runs out. Every threshold
 * and state code comes from the static constants table, which must be filled before the first
 * instance is built because field initializers read it.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Actor2 extends Entity {
    /**
     * Shared by every Actor2; each constructor call for kind constants[7] replaces it with a new
     * Assets placed above the home position.
     */
    private static Assets assets;
    public boolean facingLeft;
    /**
     * Static per-kind definitions indexed by kind; getDef, paint and all the update methods read
     * from here, so kind must be a valid index.
     */
    public static AnimationDefinition[] defs;
    public int mode;
    private Actor2 leader;
    public boolean isStatic;
    public Actor attackTarget;
    private short attackId;
    public short badgeType;
    /**
     * Index into getDef().frames that paint draws.
     */
    private int frame;
    public int height;
    public boolean blinking;
    public boolean animated;
    public boolean hurt;
    public boolean hasPendingTarget;
    private int animStep;
    public int damage;
    /**
     * Static, so each constructed actor draws a new value from Geometry.randomRange and overwrites
     * it for all instances.
     */
    private static long cooldown;
    public int homeX;
    private int animIndex;
    public Actor enemy;
    private ObjectList behavior;
    private boolean turnLeft;
    /**
     * Shared list that the constructor appends each new Assets to.
     */
    public static ObjectList activeSprites;
    private byte animMode;
    private int frameDelay;
    public int state;
    /**
     * Position within the current sequence or frameIds list; updateMovement advances it and wraps
     * it.
     */
    private int animIndex2;
    public short direction;
    private int originX;
    public int posY;
    public int posX;
    private boolean turnRight;
    private Actor target;
    /**
     * Counts down in updateState2; while it stays positive the attackTarget is left pending.
     */
    private int cooldown2;
    /**
     * In updateMovement, 0 means chasing and constants[0] means walking back home; other code also
     * sets constants[112] or constants[1].
     */
    private int phase;
    private byte animGroup;
    public int delay;
    /**
     * Multiplies the horizontal steps, so its sign picks the walk direction; paint also mirrors
     * modules when it equals constants[0].
     */
    public int facing = constants[0];
    public short altWeapon;
    private static int counter;
    public int width;
    private boolean expendable;
    public int homeY;
    /**
     * Static table of all thresholds and codes; the facing and walkSpeed initializers read it, so
     * it must be set before the first instance.
     */
    private static int[] constants;
    private static byte[][] tables;
    private static String logPrefix;
    private long lastTick;
    private long hitTime;
    /**
     * Vertical direction multiplier, switched between constants[2] and constants[0] when posY
     * leaves the band around homeY.
     */
    private int walkSpeed = constants[0];
    public boolean airborne;
    private byte cycleIndex;
    public boolean carrying;
    public int kind;

    /**
     * Copies the spawn values and records posX/posY as the home position that all range checks
     * measure from; kind constants[7] also registers an Assets.
     */
    public Actor2(short direction, boolean airborne, boolean blinking, boolean hurt, boolean carrying,
            boolean isStatic, int kind, int mode, int delay, int altWeapon, int damage, short posX, short posY,
            byte state, byte badgeType, boolean animated, boolean expendable) {
        behavior = new ObjectList();
        lastTick = 0L;
        animIndex2 = constants[1];
        facingLeft = constants[0] != 0;
        hasPendingTarget = constants[1] != 0;
        cycleIndex = (byte) constants[2];
        animStep = constants[1];
        this.airborne = airborne;
        this.blinking = blinking;
        this.hurt = hurt;
        this.carrying = carrying;
        this.isStatic = isStatic;
        this.mode = mode;
        this.direction = direction;
        this.kind = kind;
        this.delay = delay;
        this.altWeapon = (short) altWeapon;
        this.posX = posX;
        homeX = posX;
        this.posY = posY;
        homeY = posY;
        // Five kinds ignore the state argument and start in state constants[8].
        if (kind != constants[3] && kind != constants[4] && kind != constants[5] && kind != constants[6]
                && kind != constants[7]) {
            this.state = state;
        } else {
            this.state = constants[8];
        }
        this.damage = damage;
        this.badgeType = badgeType;
        this.animated = animated;
        if (kind == constants[7]) {
            assets = new Assets(homeX, homeY - constants[9]);
            activeSprites.addElement(assets);
            // Assets.owner is static, so the last actor of this kind to be built becomes the
            // owner.
            Assets.owner = this;
        }
        // images are loaded once per kind
        if (defs[kind].images == null) {
            // Allocating the array first marks the kind as loaded for every later instance.
            defs[kind].images = new Image[constants[1]];
            ResourceLoader.getInstance().loadActorImages(kind);
        }
        cooldown = Geometry.randomRange(constants[10], constants[11]);
        this.expendable = expendable;
    }

    private void updateState2() {
        if (counter != counter) {
            int i = counter;
        }
        if (!GameLoop.paused) {
            // Animated actors take one of four type-specific frames or constants[43], and
            // non-animated ones take constants[18]; the type checks below may override either
            // choice.
            frame = animated ? getDef().typeId == constants[92] ? constants[16]
                    : getDef().typeId == constants[89] ? constants[16]
                    : getDef().typeId == constants[71] ? constants[45]
                    : getDef().typeId == constants[79] ? constants[54] : constants[43] : constants[18];
            // Type groups are tested in order and the first match sets the frame; a type in none
            // of the groups keeps the frame chosen above.
            if (getDef().typeId != constants[19] && getDef().typeId != constants[20]) {
                if (getDef().typeId == constants[75]) {
                    frame = constants[111];
                } else if (getDef().typeId != constants[107] && getDef().typeId != constants[33]
                        && getDef().typeId != constants[108] && getDef().typeId != constants[109]
                        && getDef().typeId != constants[110]) {
                    if (getDef().typeId != constants[3] && getDef().typeId != constants[21]
                            && getDef().typeId != constants[6] && getDef().typeId != constants[4]
                            && getDef().typeId != constants[22]) {
                        if (getDef().typeId != constants[31] && getDef().typeId != constants[32]) {
                            if (getDef().typeId != constants[25] && getDef().typeId != constants[24]
                                    && getDef().typeId != constants[27] && getDef().typeId != constants[7]) {
                                if (getDef().typeId == constants[42]) {
                                    frame = constants[43];
                                } else if (getDef().typeId == constants[26]) {
                                    frame = constants[17];
                                } else if (getDef().typeId == constants[5]) {
                                    frame = constants[8];
                                }
                            } else {
                                frame = constants[45];
                            }
                        } else {
                            frame = constants[44];
                        }
                    } else {
                        frame = constants[46];
                    }
                } else {
                    frame = constants[12];
                }
            } else {
                frame = constants[12];
            }
            // While cooldown2 stays positive nothing else changes. The early return only matters
            // for moving definitions still right of their left range bound, and both paths leave
            // attackTarget set.
            cooldown2 -= constants[0];
            if (cooldown2 > 0) {
                if (defs[kind].animType != 0 && posX > homeX - defs[kind].range) {
                    return;
                }
            } else {
                // The attack starts at once when the target is flagged pending or this actor has
                // no delay; originX takes the target's facing shifted left by constants[12].
                if (attackTarget != null && (hasPendingTarget || delay == 0)) {
                    state = constants[0];
                    originX = attackTarget.facingDir << constants[12];
                    phase = constants[112];
                    frameDelay = constants[1];
                } else {
                    // Otherwise the actor turns to face against the target's facing. It takes
                    // state constants[18] if closer than constants[47] horizontally, else
                    // constants[17], and all timers reset.
                    state = constants[17];
                    if (attackTarget != null) {
                        facing = -attackTarget.facingDir;
                        if (Geometry.abs(posX - attackTarget.posX) < constants[47]) {
                            state = constants[18];
                        }
                    }
                    int i = constants[1];
                    frameDelay = i;
                    originX = i;
                    phase = i;
                    cooldown2 = constants[1];
                }
                // Cleared only after the cooldown has run out, so each target is handled once.
                attackTarget = null;
            }
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if kind lies outside defs.
     */
    public final AnimationDefinition getDef() {
        if (counter != counter) {
            int i = counter;
        }
        return defs[kind];
    }

    /**
     * Draws each module of the current frame whose module type is 0, at posX/posY plus the
     * module's offset; modules of other types are skipped.
     */
    private void paint(Renderer renderer) {
        if (counter != counter) {
            int i = counter;
        }
        try {
            // A frame index beyond frames throws and lands in the catch below.
            FrameData frameData = getDef().frames[frame];
            for (int i = constants[1]; i < frameData.offsetsX.length; i++) {
                if (frameData.moduleTypes[i] == 0) {
                    AnimationDefinition def = getDef();
                    byte moduleId = frameData.moduleIds[i];
                    ImageModule module;
                    int srcX = (module = def.modules[moduleId]).srcX;
                    int srcY = module.srcY;
                    int moduleWidth = module.width;
                    int moduleHeight = module.height;
                    int offsetX = frameData.offsetsX[i];
                    short offsetY = frameData.offsetsY[i];
                    // keep the source region inside the sheet
                    if (srcX > getDef().images[constants[1]].getWidth()) {
                        srcX = constants[1];
                    }
                    if (srcY > getDef().images[constants[1]].getHeight()) {
                        srcY = constants[1];
                    }
                    // Example: with sheet width 100, srcX 90 and module width 20, the width
                    // becomes 10, so drawRegion never reads past the sheet edge.
                    if (srcX + moduleWidth > getDef().images[constants[1]].getWidth()) {
                        moduleWidth = getDef().images[constants[1]].getWidth() - srcX;
                    }
                    if (srcY + moduleHeight > getDef().images[constants[1]].getHeight()) {
                        moduleHeight = getDef().images[constants[1]].getHeight() - srcY;
                    }
                    // The flip flag chooses between transform constants[18] and constants[1].
                    int transform = frameData.flips[i] == constants[0] ? constants[18] : constants[1];
                    // mirror the module when facing the other way
                    if (facing == constants[0]) {
                        if (transform == constants[18]) {
                            transform = constants[1];
                            // A module that is already mirrored is drawn unmirrored and shifted
                            // right by its width.
                            offsetX += moduleWidth;
                        } else {
                            transform = constants[18];
                            // Mirrors around posX: an offset of 5 with width 10 becomes -15, so
                            // the module spans posX-15 to posX-5 instead of posX+5 to posX+15.
                            offsetX = -(offsetX + moduleWidth);
                        }
                    }
                    renderer.drawRegion(getDef().images[constants[1]], srcX, srcY, moduleWidth, moduleHeight,
                            transform, posX + offsetX, posY + offsetY, constants[1]);
                }
            }
            return;
        } catch (Exception e) {
            // Modules drawn before the failure stay on screen, and the log line names the kind so
            // the broken definition can be found.
            e.printStackTrace();
            System.err.println(new StringBuilder(logPrefix).append(kind).toString());
            return;
        }
    }

    private static String decodeString(byte[] data) {
        if (counter != counter) {
            int i = counter;
        }
        // The two trailing bytes are the checksum, so data must hold at least two bytes or the
        // array size goes negative and the allocation throws.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits; for example, bytes 65 then 66 give 65*31+66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // the last two bytes hold the checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Distance between two points, using an integer Newton square root. */
    public static int distance(int x1, int y1, int x2, int y2) {
        if (counter != counter) {
            int i = counter;
        }
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared;
        // A non-positive sum covers coincident points and also a squared sum that overflows int
        // and wraps to zero or below; both return constants[1].
        if ((squared = dx * dx + dy * dy) <= 0) {
            return constants[1];
        }
        int root = (squared + constants[0]) / constants[18];
        int previous;
        // Each pass applies the Newton step, combining the estimate with squared divided by the
        // shifted estimate. The loop ends once two successive estimates differ by no more than
        // constants[0], so the result is accurate only to that margin.
        do {
            previous = root;
            root = root / constants[18] + squared / (root << constants[0]);
        } while (Math.abs(previous - root) > constants[0]);
        return root;
    }

    /**
     * Phase 0 steps toward the target, plays the attack sequence and fires on its second-to-last
     * frame. Leaving the home range switches to phase constants[0], which walks back until the
     * actor is near home.
     */
    private void updateMovement() {
        if (counter != counter) {
            int i = counter;
        }
        if (phase == 0) {
            // With neither leader nor target set, the actor heads for (constants[1],
            // constants[1]).
            int targetX = constants[1];
            int targetY = constants[1];
            if (leader != null) {
                targetX = leader.posX;
                targetY = leader.posY;
            }
            // target is checked second, so it wins over leader.
            if (target != null) {
                targetX = target.posX;
                targetY = target.posY;
            }
            animIndex = animGroup;
            facing = posX >= targetX ? constants[1] : constants[0];
            if (animated) {
                animIndex2 += constants[0];
                // Wrapping past the end finishes the attack: state becomes constants[18], leader
                // and target are cleared, and phase and originX reset.
                if (animIndex2 >= defs[kind].sequences[animIndex].length) {
                    animIndex2 = constants[1];
                    state = constants[18];
                    leader = null;
                    target = null;
                    phase = constants[1];
                    originX = constants[1];
                }
                // fire on the second to last frame of the sequence
                if (animIndex2 == defs[kind].sequences[animIndex].length - constants[18]) {
                    if (animMode == 0) {
                        // attackId constants[2] is replaced by effect id constants[144]; the byte
                        // argument is constants[2] when facing is 0, else constants[0].
                        Effects.spawn(attackId == constants[2] ? constants[144] : attackId, targetX, targetY,
                                constants[0], (byte) (facing == 0 ? constants[2] : constants[0]));
                    } else if (animMode == constants[0] && attackId >= 0) {
                        // Projectiles launch only for a non-negative attackId; other animMode
                        // values fire nothing.
                        ProjectileManager.launch(attackId, targetX, targetY, (byte) constants[0],
                                (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                    }
                }
                frame = defs[kind].sequences[animGroup][animIndex2];
            }
            if (defs[kind].animType != 0 && !blinking && !carrying && !isStatic) {
                // Integer division moves a fraction of the remaining gap each tick. The step drops
                // to 0 once the gap is smaller in size than constants[12], so posX can stop short
                // of targetX.
                posX += (targetX - posX) / constants[12];
            }
            // Either range bound switches to the return phase, and both branches end the call.
            if (posX > homeX + defs[kind].range) {
                phase = constants[0];
            }
            if (posX < homeX - defs[kind].range) {
                phase = constants[0];
                return;
            }
            return;
        }
        if (phase == constants[0]) {
            // walk back towards the home position
            if (defs[kind].animType != 0 && !blinking && !carrying && !isStatic) {
                // Same fractional approach with divisor constants[45]; blinking, carrying or
                // static actors do not move here.
                posX += (homeX - posX) / constants[45];
                posY += (homeY - posY) / constants[45];
            }
            // Being within constants[17] on both axes counts as home; the phase and animation
            // position reset for the next chase.
            if (Geometry.abs(homeX - posX) < constants[17] && Geometry.abs(homeY - posY) < constants[17]) {
                state = constants[18];
                animIndex2 = constants[1];
                phase = constants[1];
                originX = constants[1];
            }
        }
    }

    /**
     * The target takes priority over leader in updateMovement and is cleared there when the attack
     * sequence wraps.
     */
    public final void setTarget(Actor target) {
        if (counter != counter) {
            int i = counter;
        }
        this.target = target;
    }

    /**
     * Per-tick patrol: moves posX, and for some animTypes posY, around the home position according
     * to the definition's animType, reverses at the range bounds and picks the frame. Any
     * exception ends the tick silently.
     */
    private void updateAnimation() {
        if (counter != counter) {
            int i = counter;
        }
        try {
            if (GameLoop.paused) {
                return;
            }
            // A pending target forces the attack setup on every tick before movement. attackTarget
            // must be non-null here, or the exception is swallowed by the catch below and the tick
            // ends.
            if (hasPendingTarget) {
                state = constants[0];
                originX = attackTarget.facingDir << constants[12];
                phase = constants[112];
                frameDelay = constants[1];
            }
            // Carried actors keep their current frame and position.
            if (carrying) {
                return;
            }
            if (blinking || isStatic) {
                frame = constants[1];
                return;
            }
            switch (defs[kind].animType) {
                // animType 0 never moves, and kind constants[21] is also put into state
                // constants[16].
                case 0:
                    if (kind == constants[21]) {
                        state = constants[16];
                    }
                    frame = constants[1];
                    return;
                case 1:
                case 2:
                case 3:
                    {
                        byte jit;
                        // When jitter is constants[0], movement is skipped on ticks where tick %
                        // constants[18] equals constants[0]. Jitter above constants[18] gains
                        // extra variation from direction, and any other non-zero jitter is reduced
                        // by constants[0] on those ticks.
                        if ((jit = defs[kind].jitter) == constants[0]) {
                            if (Notifier.tick % constants[18] == constants[0]) {
                                return;
                            }
                        } else if (jit > constants[18]) {
                            jit += direction % constants[18];
                        } else if (Notifier.tick % constants[18] == constants[0] && defs[kind].jitter != 0) {
                            jit -= constants[0];
                        }
                        posX += jit * facing;
                        // Random check over constants[1] to range: a result equal to range /
                        // constants[12] switches state to constants[18] and records hitTime.
                        if (Geometry.randomRange(constants[1], defs[kind].range) == defs[kind].range / constants[12]) {
                            state = constants[18];
                            hitTime = System.currentTimeMillis();
                        }
                        // Crossing a range bound turns the actor back toward home; kinds
                        // constants[3] and constants[6] also change state and restart the phase.
                        if (posX > homeX + defs[kind].range) {
                            facing = constants[2];
                            if (kind == constants[3] || kind == constants[6]) {
                                state = constants[16];
                                phase = constants[1];
                            }
                        } else if (posX < homeX - defs[kind].range) {
                            facing = constants[0];
                            if (kind == constants[3] || kind == constants[6]) {
                                state = constants[16];
                                phase = constants[1];
                            }
                        }
                        // Non-animated kinds below constants[3] alternate between two frames by
                        // tick; other non-animated kinds take their frame from readSecondTable
                        // with the tick.
                        if (!animated) {
                            if (kind < constants[3]) {
                                frame = Notifier.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                return;
                            }
                            frame = readSecondTable(Notifier.tick);
                            return;
                        }
                        frame = defs[kind].frameIds[animIndex2];
                        return;
                    }
                case 4:
                    // Kinds below constants[113] wander freely, while higher kinds move only while
                    // an enemy is set.
                    if (kind < constants[113]) {
                        byte step = (byte) (defs[kind].jitter + direction % constants[18]);
                        posX += step * facing;
                        // On ticks where tick % constants[43] exceeds constants[18], posY also
                        // moves by step times walkSpeed; the four kinds in constants[114] to
                        // constants[117] stay level.
                        if (Notifier.tick % constants[43] > constants[18] && kind != constants[114]
                                && kind != constants[115] && kind != constants[116] && kind != constants[117]) {
                            cycleIndex = (byte) constants[2];
                            posY += step * walkSpeed;
                        }
                        if (posX > homeX + defs[kind].range) {
                            facing = constants[2];
                            if (kind == constants[4] || kind == constants[5]) {
                                state = constants[16];
                            }
                            phase = constants[1];
                        } else if (posX < homeX - defs[kind].range) {
                            facing = constants[0];
                            if (kind == constants[4] || kind == constants[5]) {
                                state = constants[16];
                            }
                            phase = constants[1];
                        }
                        // walkSpeed reverses at the band edges. Beyond homeY + constants[47] it
                        // becomes constants[2], and above a ceiling that shifts with the tick it
                        // becomes constants[0], so the vertical swing varies in height.
                        if (posY > homeY + constants[47]) {
                            walkSpeed = constants[2];
                        } else if (posY < homeY - (constants[52] + Notifier.tick % constants[43])) {
                            walkSpeed = constants[0];
                        }
                        if (animated) {
                            frame = defs[kind].frameIds[animIndex2];
                            return;
                        }
                        if (kind < constants[3]) {
                            frame = Notifier.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                            return;
                        }
                        frame = readSecondTable(Notifier.tick);
                        return;
                    }
                    if (enemy != null) {
                        byte jit1 = defs[kind].jitter;
                        byte jit2 = defs[kind].jitter;
                        // move faster while chasing a distant enemy
                        if (enemy.state != constants[0] && enemy.state != constants[44]
                                && distance(posX, posY, enemy.posX, enemy.posY) > defs[kind].range) {
                            jit1 = (byte) (defs[kind].jitter + constants[18]);
                        }
                        byte step = (byte) (jit1 + direction % constants[18]);
                        byte verticalStep = (byte) (jit2 + direction % constants[18]);
                        // While the enemy is in a state other than constants[0] or constants[44],
                        // the turn flags are cleared and the range bounds reverse facing directly.
                        // Otherwise the flags are set only beyond the range and keep their values
                        // from earlier ticks.
                        if (enemy.state != constants[0] && enemy.state != constants[44]) {
                            turnLeft = constants[1] != 0;
                            turnRight = constants[1] != 0;
                            if (posX <= homeX + defs[kind].range) {
                                if (posX < homeX - defs[kind].range) {
                                    facing = constants[0];
                                    if (kind == constants[4] || kind == constants[5]) {
                                        state = constants[16];
                                    }
                                    phase = constants[1];
                                }
                            } else {
                                facing = constants[2];
                                if (kind == constants[4] || kind == constants[5]) {
                                    state = constants[16];
                                }
                                phase = constants[1];
                            }
                        } else if (posX - homeX >= defs[kind].range) {
                            turnRight = constants[0] != 0;
                            turnLeft = constants[1] != 0;
                        } else if (homeX - posX >= defs[kind].range) {
                            turnLeft = constants[0] != 0;
                            turnRight = constants[1] != 0;
                        }
                        // The flags are fields, so a turn set on an earlier tick keeps steering
                        // until it is cleared.
                        if (turnRight) {
                            facing = constants[2];
                        }
                        if (turnLeft) {
                            facing = constants[0];
                        }
                        posX += step * facing;
                        if (Notifier.tick % constants[43] > constants[18] && kind != constants[114]
                                && kind != constants[115] && kind != constants[116] && kind != constants[117]) {
                            cycleIndex = (byte) constants[2];
                            posY += verticalStep * walkSpeed;
                        }
                        if (posY > homeY + constants[47]) {
                            walkSpeed = constants[2];
                        } else if (posY < homeY - (constants[52] + Notifier.tick % constants[43])) {
                            walkSpeed = constants[0];
                        }
                        // Animated actors with an enemy keep their current frame here.
                        if (!animated) {
                            if (kind < constants[3]) {
                                frame = Notifier.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                return;
                            }
                            frame = readSecondTable(Notifier.tick);
                            return;
                        }
                    }
                    return;
                case 5:
                    {
                        // The vertical step adds a variation that depends on the tick and
                        // direction on top of the horizontal step.
                        byte step = (byte) (defs[kind].jitter + direction % constants[18]);
                        posX += step * facing;
                        byte verticalStep = (byte) (step + (Notifier.tick + direction) % constants[18]);
                        if (Notifier.tick % constants[43] > constants[18]) {
                            posY += verticalStep * walkSpeed;
                        }
                        if (posX > homeX + defs[kind].range) {
                            facing = constants[2];
                            // At a bound most kinds settle into state constants[18], while kinds
                            // constants[4] and constants[5] take constants[16].
                            if (kind != constants[4] && kind != constants[5]) {
                                state = constants[18];
                            } else {
                                state = constants[16];
                            }
                            phase = constants[1];
                        } else if (posX < homeX - defs[kind].range) {
                            facing = constants[0];
                            if (kind != constants[4] && kind != constants[5]) {
                                state = constants[18];
                            } else {
                                state = constants[16];
                            }
                            phase = constants[1];
                        }
                        if (posY > homeY + constants[47]) {
                            walkSpeed = constants[2];
                        } else if (posY < homeY - (constants[52] + Notifier.tick % constants[43])) {
                            walkSpeed = constants[0];
                        }
                        // On a tile with flag constants[18], the actor may land: on ticks where
                        // tick % constants[43] exceeds constants[17], posY snaps to the cell and
                        // state becomes constants[45]. walkSpeed is reset on every such tile.
                        if (TileMap.hasFlag(posX, posY, constants[18])) {
                            if (Notifier.tick % constants[43] > constants[17]) {
                                posY = TileMap.alignToCell(posY);
                                state = constants[45];
                                phase = constants[1];
                            }
                            walkSpeed = constants[2];
                        }
                        if (!animated) {
                            if (kind < constants[3]) {
                                // Unlike the other cases, the non-animated alternation here uses
                                // frames constants[12] and constants[0].
                                frame = Notifier.tick % constants[45] > constants[0] ? constants[12] : constants[0];
                                return;
                            }
                            frame = readSecondTable(Notifier.tick);
                            // break reaches the same return as the other branches.
                            break;
                        }
                        frame = defs[kind].frameIds[animIndex2];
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
}
