/*
 * Models one sprite on the map: it builds itself from level data, steps its behaviour each tick
 * and draws its current animation. Its kind indexes a shared SpriteSet in frames. That set's
 * moveType selects a movement branch in updateBehavior, its rects, sequences and images feed
 * drawFrame, and its range bounds how far the sprite may stray from homeX and homeY.
 * updateMovement runs a two-phase approach toward a leader or anchor and then back home, while
 * chooseAnimation picks the animation and counts down cooldown2 before handing state over based on
 * the owner. Every tuning value is read from the static constants table, which must be filled
 * before any Sprite is created.
 */
package game4;

import javax.microedition.lcdui.Image;

/**
 * All sprites of one kind share the SpriteSet and its loaded images held in the static tables
 * below, so per-kind data is loaded once and not per instance.
 */
public final class Sprite extends Entity {
    /**
     * Static, so only one marker exists at a time: each new sprite of kind constants[7] replaces
     * it, and the newest one is also published as Assets.currentSprite.
     */
    private static Assets marker;
    public boolean visible;
    /**
     * Per-kind data indexed by kind; a kind outside its bounds makes every accessor here throw.
     */
    public static SpriteSet[] frames;
    public int layer;
    /**
     * Followed target in updateMovement; anchor, when set, takes priority over it.
     */
    private Sprite leader;
    public boolean flipped;
    public Unit owner;
    /**
     * Id handed to Dispatcher.spawn or EffectPlayer.play near the end of an alternate sequence;
     * the value constants[2] is swapped for constants[144] before spawning.
     */
    private short facing2;
    public short iconType;
    private int animation;
    public int height;
    public boolean blinking;
    public boolean alternate;
    public boolean blocked;
    public boolean locked;
    private int tickCount;
    public int maxHealth;
    /**
     * Static and rerolled by every constructor call, so the last sprite created decides the value
     * for all of them.
     */
    private static long chargeTime;
    public int homeX;
    private int aimMode;
    public Unit target;
    private ObjectList attachments;
    /**
     * Direction latches used in the targeted branch of moveType 4; they keep their values across
     * ticks, so the sprite keeps heading one way until the opposite bound flips them.
     */
    private boolean alphaEnabled;
    public static ObjectList activeSprites;
    /**
     * Selects the end-of-sequence action: zero spawns through Dispatcher, constants[0] plays an
     * effect through EffectPlayer.
     */
    private byte fillByte;
    private int cooldown;
    public int state;
    private int frameIndex;
    public short facing;
    private int anchorX;
    public int posY;
    public int posX;
    private boolean facingRight;
    private Unit anchor;
    /**
     * Countdown decremented in chooseAnimation; the owner hand-over happens only once it reaches
     * zero or below.
     */
    private int cooldown2;
    /**
     * Phase zero moves toward the leader or anchor, and phase constants[0] eases back toward home;
     * other values do nothing in updateMovement.
     */
    private int phase;
    private byte defaultSequence;
    public int delay;
    /**
     * Horizontal sign used as a multiplier for every step; field initializers read constants, so
     * the table must exist before construction.
     */
    public int direction = constants[0];
    public short groupId;
    private static byte[][] frameTables;
    private static int guard;
    public int width;
    private boolean bordered;
    public int homeY;
    private static int[] constants;
    private static byte[][] altFrames;
    private static String errorPrefix2;
    private long lastFrameTime;
    private long endTime;
    /**
     * Vertical sign multiplier for the bobbing motion in moveTypes 4 and 5, flipped when posY
     * leaves its band around homeY.
     */
    private int defaultSize = constants[0];
    public boolean bold;
    private byte fillValue;
    public boolean chasing;
    public int kind;

    public Sprite(short facing, boolean bold, boolean blinking, boolean blocked, boolean chasing, boolean flipped,
                  int kind, int layer, int delay, int groupId,
                  int maxHealth, short posX, short posY, byte state, byte iconType, boolean alternate, boolean bordered)
    {
        this.attachments = new ObjectList();
        this.lastFrameTime = 0L;
        this.frameIndex = constants[1];
        this.visible = constants[0] != 0;
        this.locked = constants[1] != 0;
        this.fillValue = (byte) constants[2];
        this.tickCount = constants[1];
        this.bold = bold;
        this.blinking = blinking;
        this.blocked = blocked;
        this.chasing = chasing;
        this.flipped = flipped;
        this.layer = layer;
        this.facing = facing;
        this.kind = kind;
        this.delay = delay;
        this.groupId = (short) groupId;
        this.posX = posX;
        this.homeX = posX;
        this.posY = posY;
        this.homeY = posY;
        // Sprites of these five kinds always start in state constants[8], and the state argument
        // is ignored for them.
        if (kind == constants[3] || kind == constants[4] || kind == constants[5] || kind == constants[6] || kind == constants[7]) {
            this.state = constants[8];
        } else {
            this.state = state;
        }
        this.maxHealth = maxHealth;
        this.iconType = (short) iconType;
        this.alternate = alternate;
        if (kind == constants[7]) {
            // The marker sits constants[9] above the home point and is added to activeSprites, so
            // it is drawn or updated with the other listed objects.
            marker = new Assets(this.homeX, this.homeY - constants[9]);
            activeSprites.addElement(marker);
            Assets.currentSprite = this;
        }
        // Images are loaded lazily and once per kind: the first sprite of a kind allocates the
        // array and asks Controller to fill it, and later sprites find it non-null and skip this.
        if (frames[kind].images == null) {
            frames[kind].images = new Image[constants[1]];
            Controller.getInstance().loadImages(kind);
        }
        chargeTime = MathUtil.random(constants[10], constants[11]);
        this.bordered = bordered;
    }

    /**
     * Picks this tick's animation from alternate and the type id, then advances the owner
     * hand-over countdown. It does nothing at all while GameEngine.godMode is set.
     */
    private void chooseAnimation() {
        if (guard != guard) {
            int value = guard;
        }
        if (!GameEngine.godMode) {
            // This first pick is only a default, because the if-chain below overwrites animation
            // for every type id it lists.
            this.animation = alternate ?
                    (this.getSpriteType().typeId == constants[92] ?
                            constants[16] : this.getSpriteType().typeId == constants[89] ?
                            constants[16] : this.getSpriteType().typeId == constants[71] ?
                            constants[45] : this.getSpriteType().typeId == constants[79] ?
                            constants[54] : constants[43]) : constants[18];
            if (this.getSpriteType().typeId == constants[19] || this.getSpriteType().typeId == constants[20]) {
                this.animation = constants[12];
            } else if (this.getSpriteType().typeId == constants[75]) {
                this.animation = constants[111];
            } else if (this.getSpriteType().typeId == constants[107] || this.getSpriteType().typeId == constants[33] || this.getSpriteType().typeId == constants[108] || this.getSpriteType().typeId == constants[109] || this.getSpriteType().typeId == constants[110]) {
                this.animation = constants[12];
            } else if (this.getSpriteType().typeId == constants[3] || this.getSpriteType().typeId == constants[21] || this.getSpriteType().typeId == constants[6] || this.getSpriteType().typeId == constants[4] || this.getSpriteType().typeId == constants[22]) {
                this.animation = constants[46];
            } else if (this.getSpriteType().typeId == constants[31] || this.getSpriteType().typeId == constants[32]) {
                this.animation = constants[44];
            } else if (this.getSpriteType().typeId == constants[25] || this.getSpriteType().typeId == constants[24] || this.getSpriteType().typeId == constants[27] || this.getSpriteType().typeId == constants[7]) {
                this.animation = constants[45];
            } else if (this.getSpriteType().typeId == constants[42]) {
                this.animation = constants[43];
            } else if (this.getSpriteType().typeId == constants[26]) {
                this.animation = constants[17];
            } else if (this.getSpriteType().typeId == constants[5]) {
                this.animation = constants[8];
            }
            // cooldown2 counts down here; while it stays positive no hand-over happens, and the
            // early return below only leaves a method that has nothing more to do.
            this.cooldown2 -= constants[0];
            if (this.cooldown2 > 0) {
                if (frames[this.kind].moveType != 0 && this.posX > this.homeX - frames[this.kind].range) {
                    return;
                }
            } else {
                // A locked owner, or a zero delay, takes the sprite over directly; anchorX is
                // taken from the owner's facing shifted by constants[12].
                if (this.owner != null && (this.locked || this.delay == 0)) {
                    this.state = constants[0];
                    this.anchorX = this.owner.facing << constants[12];
                    this.phase = constants[112];
                    this.cooldown = constants[1];
                } else {
                    // Otherwise the sprite turns away from the owner, since direction is the
                    // negated owner facing, and switches to state constants[18] when it is closer
                    // than constants[47] horizontally.
                    this.state = constants[17];
                    if (this.owner != null) {
                        this.direction = -this.owner.facing;
                        if (MathUtil.abs(this.posX - this.owner.posX) < constants[47]) {
                            this.state = constants[18];
                        }
                    }
                    int reset = constants[1];
                    this.cooldown = reset;
                    this.anchorX = reset;
                    this.phase = reset;
                    this.cooldown2 = constants[1];
                }
                // The owner is dropped on both paths, so each hand-over runs once per owner
                // assignment.
                this.owner = null;
            }
        }
    }

    /**
     * Returns the shared SpriteSet for this kind, and every other method reads per-kind data
     * through it.
     */
    public final SpriteSet getSpriteType() {
        if (guard != guard) {
            int value = guard;
        }
        return frames[this.kind];
    }

    /**
     * Draws each part of the current animation sequence whose flag is zero, cutting its source
     * rectangle out of the kind's first image. Any exception, such as an animation index past the
     * sequences array, is printed along with the kind and stops this frame's drawing.
     */
    private void drawFrame(Renderer renderer) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            AnimationSequence sequence = this.getSpriteType().sequences[this.animation];
            for (int i = constants[1]; i < sequence.offsetsX.length; i++) {
                if (sequence.flags[i] == 0) {
                    SpriteSet spriteSet = this.getSpriteType();
                    byte rectIndex = sequence.rectIndices[i];
                    FrameRect rect;
                    int srcX = (rect = spriteSet.rects[rectIndex]).x;
                    int srcY = rect.y;
                    int srcWidth = rect.width;
                    int srcHeight = rect.height;
                    int offsetX = sequence.offsetsX[i];
                    short offsetY = sequence.offsetsY[i];
                    // Keep the source region inside the sprite sheet
                    if (srcX > this.getSpriteType().images[constants[1]].getWidth()) {
                        srcX = constants[1];
                    }
                    if (srcY > this.getSpriteType().images[constants[1]].getHeight()) {
                        srcY = constants[1];
                    }
                    // Clamps the width so the region ends at the image edge. For example, an image
                    // 64 wide with srcX 60 and width 10 gives srcWidth 64 - 60 = 4.
                    if (srcX + srcWidth > this.getSpriteType().images[constants[1]].getWidth()) {
                        srcWidth = this.getSpriteType().images[constants[1]].getWidth() - srcX;
                    }
                    if (srcY + srcHeight > this.getSpriteType().images[constants[1]].getHeight()) {
                        srcHeight = this.getSpriteType().images[constants[1]].getHeight() - srcY;
                    }
                    int transform;
                    if (sequence.flips[i] == constants[0]) {
                        transform = constants[18];
                    } else {
                        transform = constants[1];
                    }
                    // Mirror the part when the sprite faces the other way
                    if (this.direction == constants[0]) {
                        if (transform == constants[18]) {
                            transform = constants[1];
                            offsetX += srcWidth;
                        } else {
                            transform = constants[18];
                            offsetX = -(offsetX + srcWidth);
                        }
                    }
                    renderer.drawRegion(this.getSpriteType().images[constants[1]], srcX, srcY, srcWidth, srcHeight, transform, this.posX + offsetX, this.posY + offsetY, constants[1]);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.err.println(errorPrefix2 + this.kind);
        }
    }

    // Decodes an encoded string and verifies its 16-bit checksum; returns "" on mismatch.
    private static String decryptString(byte[] array) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are not payload: they hold the expected checksum, high byte first.
        int length = array.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i = 0;
        while (i < length) {
            decoded[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // The rolling hash multiplies by 31 and keeps 16 bits, so it is directly comparable to
            // the two trailing bytes.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((array[length] & 0xFF) << 8) | (array[length + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Integer distance between two points, using Newton's method for the square root.
    public static int distance(int x1, int y1, int x2, int y2) {
        if (guard != guard) {
            int value = guard;
        }
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared;
        if ((squared = dx * dx + dy * dy) <= 0) {
            return constants[1];
        }
        int estimate = (squared + constants[0]) / constants[18];
        int previous;
        // Iterates until two successive estimates differ by no more than constants[0], so the
        // result is an integer approximation and not an exact floor of the root.
        do {
            previous = estimate;
            estimate = estimate / constants[18] + squared / (estimate << constants[0]);
        } while (Math.abs(previous - estimate) > constants[0]);
        return estimate;
    }

    /**
     * Runs the approach and return phases. Target coordinates come from the leader, then the
     * anchor, which overrides it because it is checked second. With neither set, the target is
     * (constants[1], constants[1]).
     */
    private void updateMovement() {
        if (guard != guard) {
            int value = guard;
        }
        if (this.phase == 0) {
            int targetX = constants[1];
            int targetY = constants[1];
            if (this.leader != null) {
                targetX = this.leader.posX;
                targetY = this.leader.posY;
            }
            if (this.anchor != null) {
                targetX = this.anchor.posX;
                targetY = this.anchor.posY;
            }
            this.aimMode = this.defaultSequence;
            // Direction is constants[1] when the sprite is at or to the right of the target, and
            // constants[0] otherwise.
            this.direction = ((this.posX >= targetX) ? constants[1] : constants[0]);
            if (this.alternate) {
                this.frameIndex += constants[0];
                // Reaching the end of the aim sequence wraps frameIndex, drops both targets and
                // resets phase and anchorX, so the next approach needs a fresh leader or anchor.
                if (this.frameIndex >= frames[this.kind].sequenceFrames[this.aimMode].length) {
                    this.frameIndex = constants[1];
                    this.state = constants[18];
                    this.leader = null;
                    this.anchor = null;
                    this.phase = constants[1];
                    this.anchorX = constants[1];
                }
                // The spawn or effect fires once per pass, on the frame constants[18] before the
                // end of the sequence, at the target point and facing the sprite's direction.
                if (this.frameIndex == frames[this.kind].sequenceFrames[this.aimMode].length - constants[18]) {
                    if (this.fillByte == 0) {
                        Dispatcher.spawn((this.facing2 == constants[2]) ? constants[144] : (int) this.facing2, targetX, targetY, constants[0], (byte)((this.direction == 0) ? constants[2] : constants[0]));
                    } else if (this.fillByte == constants[0] && this.facing2 >= 0) {
                        EffectPlayer.play(this.facing2, targetX, targetY, (byte)constants[0], (short)constants[2], (this.direction == 0) ? constants[2] : constants[0]);
                    }
                }
                this.animation = frames[this.kind].sequenceFrames[this.defaultSequence][this.frameIndex];
            }
            if (frames[this.kind].moveType != 0 && !this.blinking && !this.chasing && !this.flipped) {
                // Closes a fraction of the gap each tick. Integer division truncates toward zero,
                // so once the gap is smaller than the divisor in magnitude the sprite stops
                // moving.
                this.posX += (targetX - this.posX) / constants[12];
            }
            // Leaving the home band on either side ends the approach and starts the return phase.
            if (this.posX > this.homeX + frames[this.kind].range) {
                this.phase = constants[0];
            }
            if (this.posX < this.homeX - frames[this.kind].range) {
                this.phase = constants[0];
            }
        } else if (this.phase == constants[0]) {
            if (frames[this.kind].moveType != 0 && !this.blinking && !this.chasing && !this.flipped) {
                this.posX += (this.homeX - this.posX) / constants[45];
                this.posY += (this.homeY - this.posY) / constants[45];
            }
            // Home counts as reached when both axes are within constants[17], which resets the
            // sequence and returns to phase zero.
            if (MathUtil.abs(this.homeX - this.posX) < constants[17] && MathUtil.abs(this.homeY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.frameIndex = constants[1];
                this.phase = constants[1];
                this.anchorX = constants[1];
            }
        }
    }

    /**
     * Sets the target that updateMovement prefers over the leader; passing null makes the leader
     * the target again.
     */
    public final void setAnchor(Unit anchor) {
        if (guard != guard) {
            int value = guard;
        }
        this.anchor = anchor;
    }

    /**
     * Moves and animates the sprite for one tick according to its kind's moveType. The whole body
     * sits in a catch that swallows every exception, so a failure, such as a locked sprite with no
     * owner, silently skips the rest of that tick.
     */
    private void updateBehavior() {
        if (guard != guard) {
            int value = guard;
        }
        try {
            if (GameEngine.godMode) {
                return;
            }
            // Locking applies the same takeover values as chooseAnimation's owner branch, and it
            // runs before the chasing check, so chasing sprites are still taken over.
            if (this.locked) {
                this.state = constants[0];
                this.anchorX = this.owner.facing << constants[12];
                this.phase = constants[112];
                this.cooldown = constants[1];
            }
            if (this.chasing) {
                return;
            }
            // Blinking or flipped sprites hold animation constants[1] and do not move.
            if (this.blinking || this.flipped) {
                this.animation = constants[1];
                return;
            }
            switch (frames[this.kind].moveType) {
                case 0: {
                    if (this.kind == constants[21]) {
                        this.state = constants[16];
                    }
                    this.animation = constants[1];
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    byte step;
                    // A speed of constants[0] skips movement on frames where frameCount %
                    // constants[18] equals constants[0]; faster speeds gain a per-sprite bonus
                    // from facing, and slower ones lose constants[0] on those frames.
                    if ((step = frames[this.kind].speed) == constants[0]) {
                        if (Config2.frameCount % constants[18] == constants[0]) {
                            return;
                        }
                    } else if (step > constants[18]) {
                        step += (byte)(this.facing % constants[18]);
                    } else if (Config2.frameCount % constants[18] == constants[0] && frames[this.kind].speed != 0) {
                        step -= constants[0];
                    }
                    this.posX += step * this.direction;
                    // A random roll equal to range / constants[12] stops the sprite in state
                    // constants[18] and records the time in endTime.
                    if (MathUtil.random(constants[1], frames[this.kind].range) == frames[this.kind].range / constants[12]) {
                        this.state = constants[18];
                        this.endTime = System.currentTimeMillis();
                    }
                    // Bouncing off either edge of homeX ± range reverses direction; kinds
                    // constants[3] and constants[6] also change state and reset phase.
                    if (this.posX > this.homeX + frames[this.kind].range) {
                        this.direction = constants[2];
                        if (this.kind == constants[3] || this.kind == constants[6]) {
                            this.state = constants[16];
                            this.phase = constants[1];
                        }
                    } else if (this.posX < this.homeX - frames[this.kind].range) {
                        this.direction = constants[0];
                        if (this.kind == constants[3] || this.kind == constants[6]) {
                            this.state = constants[16];
                            this.phase = constants[1];
                        }
                    }
                    if (!this.alternate) {
                        if (this.kind < constants[3]) {
                            // Kinds below constants[3] alternate between two animations by frame
                            // count, while other kinds ask readFrame for one.
                            this.animation = ((Config2.frameCount % constants[45] > constants[0]) ? constants[1] : constants[0]);
                            break;
                        }
                        this.animation = this.readFrame(Config2.frameCount);
                        break;
                    } else {
                        this.animation = frames[this.kind].moveFrames[this.frameIndex];
                        break;
                    }
                }
                case 4: {
                    // Kinds below constants[113] wander without a target; higher kinds only move
                    // while target is set.
                    if (this.kind < constants[113]) {
                        byte stepX = (byte)(frames[this.kind].speed + (byte)(this.facing % constants[18]));
                        this.posX += stepX * this.direction;
                        // Bobbing applies on frames where frameCount % constants[43] exceeds
                        // constants[18], and the four listed kinds never bob.
                        if (Config2.frameCount % constants[43] > constants[18] && this.kind != constants[114] && this.kind != constants[115] && this.kind != constants[116] && this.kind != constants[117]) {
                            this.fillValue = (byte)constants[2];
                            this.posY += stepX * this.defaultSize;
                        }
                        if (this.posX > this.homeX + frames[this.kind].range) {
                            this.direction = constants[2];
                            if (this.kind == constants[4] || this.kind == constants[5]) {
                                this.state = constants[16];
                            }
                            this.phase = constants[1];
                        } else if (this.posX < this.homeX - frames[this.kind].range) {
                            this.direction = constants[0];
                            if (this.kind == constants[4] || this.kind == constants[5]) {
                                this.state = constants[16];
                            }
                            this.phase = constants[1];
                        }
                        // The upper turn point homeY - (constants[52] + frameCount %
                        // constants[43]) shifts from frame to frame, so the height of each bob
                        // varies.
                        if (this.posY > this.homeY + constants[47]) {
                            this.defaultSize = constants[2];
                        } else if (this.posY < this.homeY - (constants[52] + Config2.frameCount % constants[43])) {
                            this.defaultSize = constants[0];
                        }
                        if (this.alternate) {
                            this.animation = frames[this.kind].moveFrames[this.frameIndex];
                            break;
                        }
                        if (this.kind < constants[3]) {
                            this.animation = ((Config2.frameCount % constants[45] > constants[0]) ? constants[1] : constants[0]);
                            break;
                        }
                        this.animation = this.readFrame(Config2.frameCount);
                        break;
                    } else {
                        if (this.target != null) {
                            byte fromFacing2 = frames[this.kind].speed;
                            byte fromFacing3 = frames[this.kind].speed;
                            // A target in neither state constants[0] nor constants[44] counts as
                            // active, and when it is farther than range the horizontal step grows
                            // by constants[18].
                            if (this.target.state != constants[0] && this.target.state != constants[44]) {
                                if (distance(this.posX, this.posY, this.target.posX, this.target.posY) > frames[this.kind].range) {
                                    fromFacing2 = (byte)(frames[this.kind].speed + constants[18]);
                                }
                            }
                            byte resolveAimMode2 = (byte)(fromFacing2 + (byte)(this.facing % constants[18]));
                            byte resolveAimMode3 = (byte)(fromFacing3 + (byte)(this.facing % constants[18]));
                            if (this.target.state != constants[0] && this.target.state != constants[44]) {
                                this.alphaEnabled = (constants[1] != 0);
                                this.facingRight = (constants[1] != 0);
                                if (this.posX > this.homeX + frames[this.kind].range) {
                                    this.direction = constants[2];
                                    if (this.kind == constants[4] || this.kind == constants[5]) {
                                        this.state = constants[16];
                                    }
                                    this.phase = constants[1];
                                } else if (this.posX < this.homeX - frames[this.kind].range) {
                                    this.direction = constants[0];
                                    if (this.kind == constants[4] || this.kind == constants[5]) {
                                        this.state = constants[16];
                                    }
                                    this.phase = constants[1];
                                }
                            }
                            else if (this.posX - this.homeX >= frames[this.kind].range) {
                                this.facingRight = (constants[0] != 0);
                                this.alphaEnabled = (constants[1] != 0);
                            } else if (this.homeX - this.posX >= frames[this.kind].range) {
                                this.alphaEnabled = (constants[0] != 0);
                                this.facingRight = (constants[1] != 0);
                            }
                            // alphaEnabled is applied second, so it wins over facingRight if both
                            // are set.
                            if (this.facingRight) {
                                this.direction = constants[2];
                            }
                            if (this.alphaEnabled) {
                                this.direction = constants[0];
                            }
                            this.posX += resolveAimMode2 * this.direction;
                            if (Config2.frameCount % constants[43] > constants[18] && this.kind != constants[114] && this.kind != constants[115] && this.kind != constants[116] && this.kind != constants[117]) {
                                this.fillValue = (byte)constants[2];
                                this.posY += resolveAimMode3 * this.defaultSize;
                            }
                            if (this.posY > this.homeY + constants[47]) {
                                this.defaultSize = constants[2];
                            } else if (this.posY < this.homeY - (constants[52] + Config2.frameCount % constants[43])) {
                                this.defaultSize = constants[0];
                            }
                            // When alternate is set, this branch leaves animation unchanged for
                            // the tick.
                            if (!this.alternate) {
                                if (this.kind < constants[3]) {
                                    this.animation = ((Config2.frameCount % constants[45] > constants[0]) ? constants[1] : constants[0]);
                                    break;
                                }
                                this.animation = this.readFrame(Config2.frameCount);
                                break;
                            }
                        }
                        break;
                    }
                }
                case 5: {
                    byte stepX = (byte)(frames[this.kind].speed + (byte)(this.facing % constants[18]));
                    this.posX += stepX * this.direction;
                    // The vertical step adds a term from (frameCount + facing) % constants[18], so
                    // sprites with different facing values bob out of step.
                    byte stepY = (byte)(stepX + (byte)((Config2.frameCount + this.facing) % constants[18]));
                    if (Config2.frameCount % constants[43] > constants[18]) {
                        this.posY += stepY * this.defaultSize;
                    }
                    if (this.posX > this.homeX + frames[this.kind].range) {
                        this.direction = constants[2];
                        // Unlike moveTypes 1 to 4, hitting a bound here always changes state:
                        // constants[16] for kinds constants[4] and constants[5], and constants[18]
                        // for all others.
                        if (this.kind != constants[4] && this.kind != constants[5]) {
                            this.state = constants[18];
                        } else {
                            this.state = constants[16];
                        }
                        this.phase = constants[1];
                    } else if (this.posX < this.homeX - frames[this.kind].range) {
                        this.direction = constants[0];
                        if (this.kind != constants[4] && this.kind != constants[5]) {
                            this.state = constants[18];
                        } else {
                            this.state = constants[16];
                        }
                        this.phase = constants[1];
                    }
                    if (this.posY > this.homeY + constants[47]) {
                        this.defaultSize = constants[2];
                    } else if (this.posY < this.homeY - (constants[52] + Config2.frameCount % constants[43])) {
                        this.defaultSize = constants[0];
                    }
                    // On a tile with flag constants[18], the sprite always turns toward
                    // constants[2]. On frames past constants[17] it also snaps to the grid and
                    // settles in state constants[45].
                    if (TileMap.hasFlag(this.posX, this.posY, constants[18])) {
                        if (Config2.frameCount % constants[43] > constants[17]) {
                            this.posY = (TileMap.snapToGrid(this.posY));
                            this.state = constants[45];
                            this.phase = constants[1];
                        }
                        this.defaultSize = constants[2];
                    }
                    if (!this.alternate) {
                        if (this.kind < constants[3]) {
                            // This branch toggles between constants[12] and constants[0], where
                            // the other move types use constants[1] and constants[0].
                            this.animation = ((Config2.frameCount % constants[45] > constants[0]) ? constants[12] : constants[0]);
                            break;
                        }
                        this.animation = this.readFrame(Config2.frameCount);
                        break;
                    } else {
                        this.animation = frames[this.kind].moveFrames[this.frameIndex];
                        break;
                    }
                }
                // An unknown moveType leaves position and animation untouched.
                default:
                    return;
            }
        }
        catch (Exception ex) {}
    }

}
