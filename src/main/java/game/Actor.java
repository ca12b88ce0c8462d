package game;

public final class Actor extends Entity {
    private static Loader loader;
    public static Frame[] frames;
    private Actor leader;
    public boolean blocked;
    public Player owner;
    private short animType;
    private int frameIndex;
    public boolean blinking;
    public boolean animating;
    public boolean flagZ;
    public int homeX;
    private int aimMode;
    public Player ownerActor;
    private boolean flagY;
    private byte animSet;
    private Player actionTarget;
    private int actionTimer;
    public int state;
    private int frameStep;
    public short direction;
    private static String encodedConstants;
    private int baseX;
    public int y;
    public int x;
    private boolean approachX;
    private Player anchor2;
    private int deathTimer;
    private int phase;
    private byte requestedAim;
    public int health;
    /**
     * This initializer and the one for verticalFacing index constants, so decodeConstants must
     * have run before any Actor is constructed; otherwise construction fails.
     */
    public int facing = constants[0];
    private static byte[][] frameBytes;
    private static int opaqueGuard;
    public int homeY;
    private static int[] constants;
    private static byte[][] byteTables;
    private long lastFrameTime;
    private long lastHitTime;
    private int verticalFacing = constants[0];
    private byte animOffset;
    public boolean dead;
    public int type;

    private void updateBehavior2() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Any exception thrown below (a bad type index, a null owner, a frameStep past animFrames)
        // ends this update silently. Steps already applied in the same call are kept.
        try {
            if (GameSession.muted) {
                return;
            }
            // This method never clears flagZ, so the reset repeats on every call while it is set.
            // It runs before the dead check, so dead actors are reset too.
            if (this.flagZ) {
                this.state = constants[0];
                // An int shift uses only the low five bits of the count.
                this.baseX = this.owner.direction << constants[12];
                this.phase = constants[112];
                this.actionTimer = constants[1];
            }
            if (this.dead) {
                return;
            }
            // Blinking or blocked actors neither move nor animate; they hold frame constants[1].
            if (this.blinking || this.blocked) {
                this.frameIndex = constants[1];
                return;
            }
            switch (frames[this.type].moveType) {
                case 0:
                    if (this.type == constants[21]) {
                        this.state = constants[16];
                    }
                    this.frameIndex = constants[1];
                    return;
                case 1:
                case 2:
                case 3: {
                    byte step = frames[this.type].speed;
                    // A zero speed never changes x. The tick test only decides on which ticks the
                    // frame update below is skipped.
                    if (step == constants[0]) {
                        if (Clock.tick % constants[18] == constants[0]) {
                            return;
                        }
                    } else if (step > constants[18]) {
                        // The compound assignment narrows back to byte, so the sum must stay
                        // within -128..127. Java's % keeps the sign of direction, so a negative
                        // direction lowers the step.
                        step += this.direction % constants[18];
                    } else if (Clock.tick % constants[18] == constants[0] && frames[this.type].speed != 0) {
                        step -= constants[0];
                    }
                    this.x += step * this.facing;
                    if (MathUtil.random(constants[1], frames[this.type].range) == frames[this.type].range / constants[12]) {
                        this.state = constants[18];
                        this.lastHitTime = System.currentTimeMillis();
                    }
                    // The bound is tested after moving, so the actor can overshoot homeX ± range
                    // by up to one step before it turns.
                    if (this.x > this.homeX + frames[this.type].range) {
                        this.facing = constants[2];
                        if (this.type == constants[3] || this.type == constants[6]) {
                            this.state = constants[16];
                            this.phase = constants[1];
                        }
                    } else if (this.x < this.homeX - frames[this.type].range) {
                        this.facing = constants[0];
                        if (this.type == constants[3] || this.type == constants[6]) {
                            this.state = constants[16];
                            this.phase = constants[1];
                        }
                    }
                    if (!this.animating) {
                        // getTableValue picks its row by type - constants[3]. Types below
                        // constants[3] therefore use this two-frame alternation instead.
                        if (this.type < constants[3]) {
                            this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                            return;
                        }
                        this.frameIndex = getTableValue(Clock.tick);
                        return;
                    }
                    this.frameIndex = frames[this.type].animFrames[this.frameStep];
                    return;
                }
                case 4:
                    // Types below constants[113] roam on their own. Higher types only move while
                    // they have an ownerActor and do nothing without one.
                    if (this.type < constants[113]) {
                        byte stepX = (byte) (frames[this.type].speed + this.direction % constants[18]);
                        this.x += stepX * this.facing;
                        // Vertical drift applies only on part of each constants[43]-tick cycle,
                        // and never for the four listed types.
                        if (Clock.tick % constants[43] > constants[18] && this.type != constants[114]
                                && this.type != constants[115] && this.type != constants[116]
                                && this.type != constants[117]) {
                            this.animOffset = (byte) constants[2];
                            this.y += stepX * this.verticalFacing;
                        }
                        if (this.x > this.homeX + frames[this.type].range) {
                            this.facing = constants[2];
                            if (this.type == constants[4] || this.type == constants[5]) {
                                this.state = constants[16];
                            }
                            this.phase = constants[1];
                        } else if (this.x < this.homeX - frames[this.type].range) {
                            this.facing = constants[0];
                            if (this.type == constants[4] || this.type == constants[5]) {
                                this.state = constants[16];
                            }
                            this.phase = constants[1];
                        }
                        if (this.y > this.homeY + constants[47]) {
                            this.verticalFacing = constants[2];
                        } else if (this.y < this.homeY - (constants[52] + Clock.tick % constants[43])) {
                            this.verticalFacing = constants[0];
                        }
                        if (this.animating) {
                            this.frameIndex = frames[this.type].animFrames[this.frameStep];
                            return;
                        }
                        if (this.type < constants[3]) {
                            this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                            return;
                        }
                        this.frameIndex = getTableValue(Clock.tick);
                        return;
                    }
                    if (this.ownerActor != null) {
                        byte speed = frames[this.type].speed;
                        // Only the horizontal speed gets the catch-up boost below. The vertical
                        // speed always stays at the base value.
                        byte verticalSpeed = frames[this.type].speed;
                        // Speeds up when the owner is active and out of range
                        if (this.ownerActor.state != constants[0] && this.ownerActor.state != constants[44]
                                && distance(this.x, this.y, this.ownerActor.posX, this.ownerActor.posY) > frames[this.type].range) {
                            speed = (byte) (frames[this.type].speed + constants[18]);
                        }
                        byte stepX = (byte) (speed + this.direction % constants[18]);
                        byte stepY = (byte) (verticalSpeed + this.direction % constants[18]);
                        // While the owner is active, both latches are cleared and the normal
                        // patrol bounds apply. While the owner is idle, approachX or flagY latches
                        // a direction at one bound. Because these are fields, the latch lasts
                        // across calls until the opposite bound or owner activity changes it.
                        if (this.ownerActor.state != constants[0] && this.ownerActor.state != constants[44]) {
                            this.flagY = constants[1] != 0;
                            this.approachX = constants[1] != 0;
                            if (this.x > this.homeX + frames[this.type].range) {
                                this.facing = constants[2];
                                if (this.type == constants[4] || this.type == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.phase = constants[1];
                            } else if (this.x < this.homeX - frames[this.type].range) {
                                this.facing = constants[0];
                                if (this.type == constants[4] || this.type == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.phase = constants[1];
                            }
                        } else if (this.x - this.homeX >= frames[this.type].range) {
                            this.approachX = constants[0] != 0;
                            this.flagY = constants[1] != 0;
                        } else if (this.homeX - this.x >= frames[this.type].range) {
                            this.flagY = constants[0] != 0;
                            this.approachX = constants[1] != 0;
                        }
                        if (this.approachX) {
                            this.facing = constants[2];
                        }
                        // flagY is applied after approachX, so it wins if both are set.
                        if (this.flagY) {
                            this.facing = constants[0];
                        }
                        this.x += stepX * this.facing;
                        if (Clock.tick % constants[43] > constants[18] && this.type != constants[114]
                                && this.type != constants[115] && this.type != constants[116]
                                && this.type != constants[117]) {
                            this.animOffset = (byte) constants[2];
                            this.y += stepY * this.verticalFacing;
                        }
                        if (this.y > this.homeY + constants[47]) {
                            this.verticalFacing = constants[2];
                        } else if (this.y < this.homeY - (constants[52] + Clock.tick % constants[43])) {
                            this.verticalFacing = constants[0];
                        }
                        // While animating, this branch leaves frameIndex unchanged.
                        if (!this.animating) {
                            if (this.type < constants[3]) {
                                this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                return;
                            }
                            this.frameIndex = getTableValue(Clock.tick);
                            return;
                        }
                    }
                    return;
                case 5: {
                    byte stepX = (byte) (frames[this.type].speed + this.direction % constants[18]);
                    this.x += stepX * this.facing;
                    // The vertical step derives from the horizontal one plus a tick- and
                    // direction-based variation, so the two axes drift apart.
                    byte stepY = (byte) (stepX + (Clock.tick + this.direction) % constants[18]);
                    if (Clock.tick % constants[43] > constants[18]) {
                        this.y += stepY * this.verticalFacing;
                    }
                    if (this.x > this.homeX + frames[this.type].range) {
                        this.facing = constants[2];
                        // Types constants[4] and constants[5] switch to state constants[16] at a
                        // bound; every other type switches to constants[18].
                        if (this.type != constants[4] && this.type != constants[5]) {
                            this.state = constants[18];
                        } else {
                            this.state = constants[16];
                        }
                        this.phase = constants[1];
                    } else if (this.x < this.homeX - frames[this.type].range) {
                        this.facing = constants[0];
                        if (this.type != constants[4] && this.type != constants[5]) {
                            this.state = constants[18];
                        } else {
                            this.state = constants[16];
                        }
                        this.phase = constants[1];
                    }
                    if (this.y > this.homeY + constants[47]) {
                        this.verticalFacing = constants[2];
                    } else if (this.y < this.homeY - (constants[52] + Clock.tick % constants[43])) {
                        this.verticalFacing = constants[0];
                    }
                    // A collision always flips vertical facing. Only on part of the tick cycle
                    // does it also snap y to the tile and change state.
                    if (TileMap.hasCollisionFlag(this.x, this.y, constants[18])) {
                        if (Clock.tick % constants[43] > constants[17]) {
                            this.y = TileMap.alignToTile2(this.y);
                            this.state = constants[45];
                            this.phase = constants[1];
                        }
                        this.verticalFacing = constants[2];
                    }
                    if (!this.animating) {
                        if (this.type < constants[3]) {
                            this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[12] : constants[0];
                            return;
                        }
                        this.frameIndex = getTableValue(Clock.tick);
                        break;
                    }
                    this.frameIndex = frames[this.type].animFrames[this.frameStep];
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

    private int tuningValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // A negative value gives a negative slot, which falls to the default. Any unlisted type or
        // slot returns constants[1].
        int slot = value % constants[17];
        if (this.type == constants[24]) {
            switch (slot) {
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
        } else if (this.type == constants[3]) {
            switch (slot) {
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
        } else if (this.type == constants[4]) {
            switch (slot) {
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
        } else if (this.type == constants[5]) {
            switch (slot) {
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
        } else if (this.type == constants[21]) {
            switch (slot) {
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
        } else if (this.type == constants[6]) {
            switch (slot) {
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
        } else if (this.type == constants[42]) {
            switch (slot) {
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

    private void stepAction() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Phase 0 dereferences actionTarget with no null check, so a target must be set before
        // entering it.
        if (this.phase == 0) {
            int targetX = this.actionTarget.posX;
            int targetY = this.actionTarget.posY;
            // Because aimMode is copied from requestedAim here, the two indexes into actionFrames
            // below refer to the same row. A negative requestedAim would throw.
            this.aimMode = this.requestedAim;
            if (frames[this.type].speed > 0) {
                // Only types with a positive speed turn to face the target.
                this.facing = this.x >= targetX ? constants[1] : constants[0];
            }
            if (this.animating) {
                this.frameStep += constants[0];
                // The wrap runs before the effect check and the frame lookup, so frameStep is back
                // in range when it indexes actionFrames.
                if (this.frameStep >= frames[this.type].actionFrames[this.aimMode].length) {
                    this.frameStep = constants[1];
                    this.state = constants[18];
                    this.leader = null;
                    this.anchor2 = null;
                    this.phase = constants[1];
                    this.baseX = constants[1];
                }
                // Last frame of the action triggers its effect
                if (this.frameStep == frames[this.type].actionFrames[this.aimMode].length - constants[0]) {
                    if (this.animSet == 0) {
                        Audio.playAction(this.animType, targetX, targetY, constants[0],
                                (byte) (this.facing == 0 ? constants[2] : constants[0]));
                    } else if (this.animSet == constants[0] && this.animType >= 0) {
                        EffectPlayer.play(this.animType, targetX, targetY, (byte) constants[0], (short) constants[2],
                                this.facing == 0 ? constants[2] : constants[0]);
                    }
                }
                this.frameIndex = frames[this.type].actionFrames[this.requestedAim][this.frameStep];
            } else {
                // When not animating, this sound plays on every call while the phase stays 0.
                Audio.playAction(this.animType, targetX, targetY, constants[0],
                        (byte) (this.facing == 0 ? constants[2] : constants[0]));
            }
            if (frames[this.type].moveType != 0 && !this.blinking && this.dead && this.blocked) {
                this.x += (targetX - this.x) / constants[12];
            }
            // Leaving homeX ± range ends the action and switches to the return phase.
            if (this.x > this.homeX + frames[this.type].range) {
                this.phase = constants[0];
            }
            if (this.x < this.homeX - frames[this.type].range) {
                this.phase = constants[0];
            }
        } else if (this.phase == constants[0]) {
            // Drift back towards the home position
            if (frames[this.type].moveType != 0 && !this.blinking && !this.dead && !this.blocked) {
                // Integer division truncates toward zero. Once the gap is below constants[45] the
                // step becomes 0, so the arrival test below must accept that residual gap, or the
                // actor never finishes returning.
                this.x += (this.homeX - this.x) / constants[45];
                this.y += (this.homeY - this.y) / constants[45];
            }
            if (MathUtil.abs(this.homeX - this.x) < constants[17] && MathUtil.abs(this.homeY - this.y) < constants[17]) {
                this.state = constants[18];
                this.frameStep = constants[1];
                this.phase = constants[1];
                this.baseX = constants[1];
            }
        }
    }

    private void moveTowardTargets() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // leader and anchor2 are handled independently, so both can advance in the same call. Only
        // the anchor2 branch returns early while animating.
        if (this.leader != null) {
            if (this.animating) {
                this.state = constants[12];
            } else {
                int dx = this.leader.x - this.x;
                int dy = this.leader.y - this.y;
                // Each step moves a fraction of the remaining gap and truncates. The constants[52]
                // arrival window must be wider than the residual gap this leaves, or arrival
                // depends only on the leader's state.
                this.x += dx / constants[45];
                this.y += dy / constants[45];
                this.facing = this.x >= this.leader.x ? constants[1] : constants[0];
                if (this.leader.state == constants[0] || this.leader.state == 0
                        || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                    if (this.animSet == 0) {
                        // An animType of constants[2] is replaced by constants[144] for the
                        // arrival sound.
                        Audio.playArrival(this.animType == constants[2] ? constants[144] : (int) this.animType,
                                this.leader.x, this.leader.y, this.facing == 0 ? constants[2] : constants[0]);
                    } else if (this.animSet == constants[0] && this.animType >= 0) {
                        EffectPlayer.play(this.animType, this.leader.x, this.leader.y, (byte) constants[0],
                                (short) constants[2], this.facing == 0 ? constants[2] : constants[0]);
                    }
                    // Clearing the reference makes the arrival sound or effect fire only once per
                    // leader.
                    this.leader = null;
                }
            }
        }
        if (this.anchor2 != null) {
            if (this.animating) {
                this.state = constants[12];
                return;
            }
            int dx = this.anchor2.posX - this.x;
            int dy = this.anchor2.posY - this.y;
            this.x += dx / constants[45];
            this.y += dy / constants[45];
            this.facing = this.x >= this.anchor2.posX ? constants[1] : constants[0];
            if (this.anchor2.state == constants[17] || this.anchor2.state == constants[140]
                    || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                if (this.animSet == 0) {
                    Audio.playArrival(this.animType == constants[2] ? constants[144] : (int) this.animType,
                            this.anchor2.posX, this.anchor2.posY, this.facing == 0 ? constants[2] : constants[0]);
                } else if (this.animSet == constants[0] && this.animType >= 0) {
                    EffectPlayer.play(this.animType, this.anchor2.posX, this.anchor2.posY, (byte) constants[0],
                            (short) constants[2], this.facing == 0 ? constants[2] : constants[0]);
                }
                // Clearing anchor2 makes the arrival sound or effect fire only once.
                this.anchor2 = null;
            }
        }
    }

    public final void setLeader(Actor leader) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Passing null stops following.
        this.leader = leader;
    }

    // Unpacks four chars per int from the encoded constant string
    private static void decodeConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        String str = encodedConstants;
        // Integer division drops a trailing partial group, so a 10-char string yields 2 ints and
        // its last 2 chars are ignored. An empty string yields an empty array.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its own byte and ORed. A char above 0xFF would spill into
            // the neighbouring byte's bits, so the string must hold one byte value per char. For
            // example, chars 0, 0, 1, 2 give 258.
            constants[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8
                    | str.charAt(i * 4 + 3);
        }
    }

    public final void reset() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Both paths restamp lastFrameTime. The owned path returns after setting only health, the
        // timestamp and flagZ.
        this.health = constants[1];
        this.lastFrameTime = System.currentTimeMillis();
        if (this.owner != null) {
            this.flagZ = constants[0] != 0;
            return;
        }
        this.flagZ = constants[0] != 0;
        this.health = constants[1];
        this.state = constants[0];
        this.phase = constants[112];
        // Unary minus applies before the shift, so this is (-facing) << constants[18]; a facing of
        // 1 and a shift of 2 give -4.
        this.baseX = -this.facing << constants[18];
        this.actionTimer = constants[1];
    }

    public final void startDying() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Only actors with positive health start dying. A repeated call restarts deathTimer.
        if (this.health > 0) {
            this.deathTimer = constants[45];
            this.state = constants[46];
        }
    }

    private int getDamageValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        try {
            // The row is type - constants[3]. A lower type, a negative value or an empty row
            // (modulo by zero) throws, and the result falls back to constants[1].
            int index = value % byteTables[this.type - constants[3]].length;
            return byteTables[this.type - constants[3]][index];
        } catch (Exception e) {
            return constants[1];
        }
    }

    private int getTableValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        try {
            int row = this.type - constants[3];
            // The row is checked explicitly, but a negative value still gives a negative index.
            // Both that and an empty row end in the catch and return constants[1].
            if (row < 0 || row >= frameBytes.length) {
                return constants[1];
            }
            int index = value % frameBytes[row].length;
            // The six listed types always get constants[1] instead of a table frame.
            if (this.type != constants[84] && this.type != constants[86] && this.type != constants[87]
                    && this.type != constants[88] && this.type != constants[89] && this.type != constants[92]) {
                return frameBytes[row][index];
            }
            return constants[1];
        } catch (Exception e) {
            return constants[1];
        }
    }

    public final boolean isHidden() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (this.x < World.viewX) {
            return constants[1] != 0;
        }
        if (this.x > World.viewX + World.viewWidth) {
            return constants[1] != 0;
        }
        if (this.y < World.viewY) {
            return constants[1] != 0;
        }
        // The bottom edge has an extra constants[98] margin, so actors just below the view still
        // count as inside it.
        if (this.y > World.viewY + World.viewHeight + constants[98]) {
            return constants[1] != 0;
        }
        if (frames[this.type] == null) {
            return constants[1] != 0;
        }
        if (!this.animating) {
            // Only the upper bound of frameIndex is checked here, so it must be non-negative.
            if (this.frameIndex >= frames[this.type].sprites.length) {
                return constants[1] != 0;
            }
            if (frames[this.type].sprites[this.frameIndex] == null) {
                return constants[1] != 0;
            }
            // Types constants[4], constants[5] and constants[7] are affected in state
            // constants[8]. Type constants[21] is affected on frames constants[0] and 0.
            if (this.type != constants[4] && this.type != constants[5] && this.type != constants[7]) {
                if (this.type == constants[21] && (this.frameIndex == constants[0] || this.frameIndex == 0)) {
                    return constants[1] != 0;
                }
            } else if (this.state == constants[8]) {
                return constants[1] != 0;
            }
        }
        // Once the view and sprite checks pass, the result depends only on whether state is
        // non-zero.
        if (this.state != 0) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
}
