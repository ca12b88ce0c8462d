/*
 * Defines an on-screen creature that chases a target, returns to its spawn point and shows a hurt
 * reaction when hit. The constructor records the spawn point as home, loads the type's images once
 * per definition and, for one type index, creates an Assets object and binds it to itself.
 * updateMovement and updateHurtState both change the shared fields state, accel, defaultFrame and
 * frameIndex, and drawFrames paints whatever frameIndex the last update chose. setTarget supplies
 * a goal that takes precedence over the stored sprite target while chasing. All type data comes
 * from the static definitions table indexed by typeIndex, and the numeric codes come from the
 * static constants array.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Sprite extends Entity {
    public boolean airborne;
    public int bodyHeight;
    public boolean blocked;
    public boolean boss;
    private byte bobIndex;
    private int bounceTimer;
    private byte animGroup;
    private byte animMode;
    private int stunTimer;
    /**
     * Static, so every constructor call re-rolls one value shared by all sprites rather than
     * giving each sprite its own.
     */
    private static long cooldown;
    public boolean animated;
    /**
     * Despite its name this acts as the movement mode in updateMovement: 0 chases the target,
     * constants[0] walks back home, and other values such as constants[112], set on knockback,
     * make updateMovement do nothing.
     */
    private int defaultFrame;
    private short direction;
    public int facing = constants[0];
    public boolean anchored;
    public boolean passive;
    private boolean respawnable;
    public boolean enabled;
    /**
     * Spawn position; roamRange is measured from homeX, and return mode steers back to both
     * coordinates.
     */
    public int homeX;
    public int homeY;
    public short altVariant;
    public int subtype;
    public int knockbackResistance;
    public int tier;
    public int typeIndex;
    public int state;
    public short typeId;
    public short variant;
    private int accel;
    private int animStep;
    private int animTick;
    private int animSet;
    private long lastTickMillis;
    public int posX;
    public int posY;
    private int frameIndex;
    public int width;
    /**
     * Set by the hitting code and read once by updateHurtState, which clears it afterwards so each
     * hit is handled a single time.
     */
    public Actor attacker;
    public boolean active;
    /**
     * Position source set through setTarget; when both are set it overrides target in chase mode.
     */
    private Actor goal;
    private Sprite target;
    /**
     * Per-type data indexed by typeIndex, shared by all sprites of a type, including the lazily
     * loaded images.
     */
    public static Entry[] definitions;
    private static byte[][] patternTables;
    public static ObjectList allSprites;
    private ObjectList attachedObjects;
    private static int[] constants;
    private static byte[][] altPatternTables;
    private static Assets assets;
    private static int debugFlag;
    private static String drawErrorPrefix;

    public Sprite(short creatureType, boolean isBoss, boolean anchored, boolean passive, boolean airborne, boolean blocked, int typeIndex, int subtype, int knockbackResistance, int altVariant, int tier, short startX, short startY, byte startState, byte variant, boolean animated, boolean respawnable) {
        animTick = constants[1];
        attachedObjects = new ObjectList();
        lastTickMillis = 0;
        enabled = constants[0] != 0;
        active = constants[1] != 0;
        bobIndex = (byte) constants[2];
        animStep = constants[1];
        boss = isBoss;
        this.anchored = anchored;
        this.passive = passive;
        this.airborne = airborne;
        this.blocked = blocked;
        this.subtype = subtype;
        typeId = creatureType;
        this.typeIndex = typeIndex;
        this.knockbackResistance = knockbackResistance;
        this.altVariant = (short) altVariant;
        posX = startX;
        homeX = posX;
        posY = startY;
        homeY = posY;
        // These five type indices ignore startState and always begin in state constants[8].
        if (typeIndex == constants[3] || typeIndex == constants[4] || typeIndex == constants[5] || typeIndex == constants[6] || typeIndex == constants[7]) {
            state = constants[8];
        } else {
            state = startState;
        }
        this.tier = tier;
        this.variant = (short) variant;
        this.animated = animated;
        // Each sprite of this type replaces the static assets field and Assets.boundSprite, so
        // both refer to the most recently built one, placed constants[9] above home.
        if (typeIndex == constants[7]) {
            assets = new Assets(homeX, homeY - constants[9]);
            allSprites.addElement(assets);
            Assets.boundSprite = this;
        }
        // The images array is set before loading, so later sprites of the same type skip the
        // loader call.
        if (definitions[typeIndex].images == null) {
            definitions[typeIndex].images = new Image[constants[1]];
            ImageLoader.getInstance().loadImages(this.typeIndex);
        }
        cooldown = MathUtil.random(constants[10], constants[11]);
        this.respawnable = respawnable;
    }

    public final Entry getSpriteType() {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        return definitions[typeIndex];
    }

    private void updateHurtState() {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        // The whole hurt update is skipped while GameController.flagSoundOn is true.
        if (!GameController.flagSoundOn) {
            if (animated) {
                if (getSpriteType().kind == constants[92]) {
                    frameIndex = constants[16];
                } else if (getSpriteType().kind == constants[89]) {
                    frameIndex = constants[16];
                } else if (getSpriteType().kind == constants[71]) {
                    frameIndex = constants[45];
                } else if (getSpriteType().kind == constants[79]) {
                    frameIndex = constants[54];
                } else {
                    frameIndex = constants[43];
                }
            } else {
                frameIndex = constants[18];
            }

            // This second chain can overwrite the frame picked above; kinds matched by none of its
            // branches keep the first choice.
            if (getSpriteType().kind == constants[19] || getSpriteType().kind == constants[20]) {
                frameIndex = constants[12];
            } else if (getSpriteType().kind == constants[75]) {
                frameIndex = constants[111];
            } else if (getSpriteType().kind == constants[107] || getSpriteType().kind == constants[33] || getSpriteType().kind == constants[108] || getSpriteType().kind == constants[109] || getSpriteType().kind == constants[110]) {
                frameIndex = constants[12];
            } else if (getSpriteType().kind == constants[3] || getSpriteType().kind == constants[21] || getSpriteType().kind == constants[6] || getSpriteType().kind == constants[4] || getSpriteType().kind == constants[22]) {
                frameIndex = constants[46];
            } else if (getSpriteType().kind == constants[31] || getSpriteType().kind == constants[32]) {
                frameIndex = constants[44];
            } else if (getSpriteType().kind == constants[25] || getSpriteType().kind == constants[24] || getSpriteType().kind == constants[27] || getSpriteType().kind == constants[7]) {
                frameIndex = constants[45];
            } else if (getSpriteType().kind == constants[42]) {
                frameIndex = constants[43];
            } else if (getSpriteType().kind == constants[26]) {
                frameIndex = constants[17];
            } else if (getSpriteType().kind == constants[5]) {
                frameIndex = constants[8];
            }

            // Counts the stun down by constants[0] per call; while it stays positive nothing else
            // in this method changes.
            stunTimer += -constants[0];
            if (stunTimer > 0) {
                if (definitions[typeIndex].mobility != 0) {
                    if (posX > homeX + -definitions[typeIndex].roamRange) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // An active attacker, or an inactive one against a sprite with zero
                // knockbackResistance, triggers knockback: accel takes the attacker's direction
                // shifted left by constants[12] and the mode moves to constants[112]. Otherwise
                // the sprite turns to face the attacker and all timers reset.
                if (attacker == null || !active) {
                    if (attacker != null && knockbackResistance == 0) {
                        state = constants[0];
                        accel = attacker.direction << constants[12];
                        defaultFrame = constants[112];
                        bounceTimer = constants[1];
                    } else {
                        state = constants[17];
                        if (attacker != null) {
                            facing = -attacker.direction;
                            // A sprite within constants[47] pixels of the attacker horizontally
                            // goes to state constants[18] instead of constants[17].
                            if (MathUtil.abs(posX - attacker.posX) < constants[47]) {
                                state = constants[18];
                            }
                        }

                        defaultFrame = constants[1];
                        accel = constants[1];
                        bounceTimer = constants[1];
                        stunTimer = constants[1];
                    }
                } else {
                    state = constants[0];
                    accel = attacker.direction << constants[12];
                    defaultFrame = constants[112];
                    bounceTimer = constants[1];
                }

                attacker = null;
            }
        }
    }

    private void drawFrames(Renderer renderer) {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        try {
            AnimationFrame frame = getSpriteType().frames[frameIndex];

            // Each part of the frame is a region cut from image 0 of the type and drawn at its own
            // offset; parts whose hidden flag is nonzero are skipped.
            for (int index = constants[1]; index < frame.offsetsX.length; ++index) {
                if (frame.hidden[index] == 0) {
                    FrameBounds fb = getSpriteType().regions[frame.regionIds[index]];
                    int sx = fb.x;
                    int sy = fb.y;
                    int sw = fb.width;
                    int sh = fb.height;
                    int dx = frame.offsetsX[index];
                    int dy = frame.offsetsY[index];
                    // Clamp the source region to the sprite sheet bounds
                    if (sx > getSpriteType().images[constants[1]].getWidth()) {
                        sx = constants[1];
                    }

                    if (sy > getSpriteType().images[constants[1]].getHeight()) {
                        sy = constants[1];
                    }

                    if (sx + sw > getSpriteType().images[constants[1]].getWidth()) {
                        sw = getSpriteType().images[constants[1]].getWidth() - sx;
                    }

                    if (sy + sh > getSpriteType().images[constants[1]].getHeight()) {
                        sh = getSpriteType().images[constants[1]].getHeight() - sy;
                    }

                    int t = frame.flipped[index] == constants[0] ? constants[18] : constants[1];
                    // Mirror the part horizontally when facing the other way
                    if (facing == constants[0]) {
                        if (t == constants[18]) {
                            t = constants[1];
                            dx += sw;
                        } else {
                            t = constants[18];
                            dx = -(dx + sw);
                        }
                    }

                    renderer.drawRegion(getSpriteType().images[constants[1]], sx, sy, sw, sh, t, posX + dx, posY + dy, constants[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(drawErrorPrefix).append(typeIndex).toString());
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] key) {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        int n = key.length - 2;
        byte[] result = new byte[n];
        byte[] phrase = new byte[]{};

        int checksum;
        for (checksum = 0; checksum < n; ++checksum) {
            result[checksum] = (byte) ((key[checksum] & 255 ^ checksum * 13 & 255 ^ phrase[checksum * 7 + 3 & 15] & 255) - (phrase[checksum & 15] & 255) & 255);
        }

        // The check is a base-31 rolling hash kept to 16 bits, compared with the last two key
        // bytes read high byte first; a mismatch or a bad charset yields an empty string.
        checksum = 0;

        int stored;
        for (stored = 0; stored < n; ++stored) {
            checksum = (checksum * 31 + (result[stored] & 255) & 0xffff);
        }

        stored = (key[n] & 255) << 8 | key[n + 1] & 255;
        if (checksum != stored) {
            return "";
        } else {
            try {
                return new String(result, 0, n, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Integer distance between two points, using Newton's method for the square root.
    public static int distance(int x1, int y1, int x2, int y2) {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared = dx * dx + dy * dy;
        // Equal points give constants[1]; a sum of squares that overflows int to a negative value
        // also takes this early return.
        if (squared <= 0) {
            return constants[1];
        }
        // Each pass combines the guess with squared divided by it, and the loop stops once
        // successive guesses differ by no more than constants[0].
        int root = (squared + constants[0]) / constants[18];
        int previous;
        do {
            previous = root;
            root = root / constants[18] + squared / (root << constants[0]);
        } while (Math.abs(previous - root) > constants[0]);
        return root;
    }

    private void updateMovement() {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        int targetX;
        int targetY;
        if (defaultFrame == 0) {
            // Without target or goal the sprite heads for the coordinates constants[1],
            // constants[1].
            targetX = constants[1];
            targetY = constants[1];
            if (target != null) {
                targetX = target.posX;
                targetY = target.posY;
            }

            if (goal != null) {
                targetX = goal.posX;
                targetY = goal.posY;
            }

            animSet = animGroup;
            // Faces constants[0] only when the target is strictly to the right.
            facing = posX >= targetX ? constants[1] : constants[0];
            if (animated) {
                animTick += constants[0];
                // When the animation sequence ends, the attack is over: the tick resets, both
                // targets are dropped and the mode returns to constants[1].
                if (animTick >= definitions[typeIndex].animations[animSet].length) {
                    animTick = constants[1];
                    state = constants[18];
                    target = null;
                    goal = null;
                    defaultFrame = constants[1];
                    accel = constants[1];
                }

                // On the tick constants[18] before the end, animMode 0 plays a sound and animMode
                // constants[0] spawns an effect at the target, which requires direction to be
                // non-negative.
                if (animTick == definitions[typeIndex].animations[animSet].length - constants[18]) {
                    if (animMode == 0) {
                        SoundPlayer.play(direction == constants[2] ? constants[144] : direction, targetX, targetY, constants[0], (byte) (facing == 0 ? constants[2] : constants[0]));
                    } else if (animMode == constants[0] && direction >= 0) {
                        EffectSpawner.spawn(direction, targetX, targetY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                    }
                }

                frameIndex = definitions[typeIndex].animations[animGroup][animTick];
            }

            // Chasing only moves horizontally, covering 1/constants[12] of the remaining gap per
            // call, and only for mobile sprites that are not anchored, airborne or blocked.
            if (definitions[typeIndex].mobility != 0 && !anchored && !airborne && !blocked) {
                posX += (targetX - posX) / constants[12];
            }

            // Leaving the roam range on either side of homeX switches to return mode.
            if (posX > homeX + definitions[typeIndex].roamRange) {
                defaultFrame = constants[0];
            }

            if (posX < homeX - definitions[typeIndex].roamRange) {
                defaultFrame = constants[0];
            }
        } else if (defaultFrame == constants[0]) {
            if (definitions[typeIndex].mobility != 0 && !anchored && !airborne && !blocked) {
                // Integer division makes the step zero once the gap is smaller than constants[45],
                // so arrival depends on the closeness test below.
                posX += (homeX - posX) / constants[45];
                posY += (homeY - posY) / constants[45];
            }

            // Within constants[17] of home on both axes the sprite counts as home and resets its
            // state, tick, mode and accel.
            if (MathUtil.abs(homeX - posX) < constants[17] && MathUtil.abs(homeY - posY) < constants[17]) {
                state = constants[18];
                animTick = constants[1];
                defaultFrame = constants[1];
                accel = constants[1];
            }
        }
    }

    /**
     * The goal set here is kept until the chase animation finishes and then cleared in
     * updateMovement.
     */
    public final void setTarget(Actor target) {
        if (debugFlag != debugFlag) {
            int i = debugFlag;
        }

        goal = target;
    }
}
