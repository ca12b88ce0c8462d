/*
 * Runs one sprite-driven entity each game tick and draws its current animation frame.
 * chooseAnimation is the tick. It checks that the sprite's art is loaded and delivers any hit left
 * pending, then runs a state machine held in state (cases 1 to 9) that moves posX/posY, picks
 * frame and, in the attack case, spawns effects, projectiles and damage through Dispatcher,
 * Spawner and the target Player. draw2 later reads frame to pick an AnimationSequence and copies
 * its pieces from the sprite sheet, mirrored around the draw point. All numeric tuning comes from
 * the static constants table, which must be filled before any Sprite is constructed because the
 * heading initializer reads it.
 */
package game4;

/**
 * Static fields (frames, constants, player, chargeTime) are shared by every sprite, while
 * position, animation and combat fields belong to each instance and are rewritten by
 * chooseAnimation every tick.
 */
public final class Sprite extends Entity {

    private static Assets assets;

    /**
     * While set and state is not constants[12], the next tick delivers a pending hit to image
     * before the state switch runs.
     */
    public boolean visible;

    /**
     * Indexed by kind; when frames[kind] or its images array is null, chooseAnimation skips the
     * whole update for that sprite.
     */
    public static SpriteSet[] frames;

    /**
     * Read only by getAnimCode, which turns it into one of three codes.
     */
    public int use;

    /**
     * Together with anchor, a non-null value sends state 3 to pursueTargets instead of the chase
     * logic.
     */
    private Sprite leader;

    /**
     * Cleared on every airborne tick; while set it blocks horizontal chasing and the walk back
     * home.
     */
    public boolean flipped;

    public Player owner;

    /**
     * Set by setPose; a value of zero or more makes state 3 call updateMovement.
     */
    private short facing2;

    /**
     * Passed to Spawner.launch by the alternate ranged paths; a positive value also makes an
     * expired sprite go through Task.release when it is removed.
     */
    public short iconType;

    /**
     * Index into the sprite set's images and sequences; draw2 uses it to pick the sequence, and
     * non-alternate sprites must keep it inside images.length or they stop updating.
     */
    private int frame;

    public int height;

    /**
     * Blocks horizontal chasing, vertical following and the walk home while set; cleared in the
     * airborne state.
     */
    public boolean blinking;

    /**
     * Selects the alternate animation tables (idleFrames, attackFrames) and the alternate strike
     * and ranged behaviours, and skips the frame-range check in the update gate.
     */
    public boolean alternate;

    public boolean blocked;

    /**
     * Shared delay added to endTime; the waiting state does not move on until the clock has passed
     * endTime + chargeTime.
     */
    private static long chargeTime;

    /**
     * Centre of the leash and the x the sprite returns to after a strike.
     */
    public int homeX;

    /**
     * 0 aims at image and constants[0] aims at cursor; any other value leaves the target at
     * constants[1] on both axes.
     */
    private int aimMode;

    /**
     * A non-null trigger, or a sprite set with range 0, is required for anything past the gate in
     * chooseAnimation to run.
     */
    private Trigger trigger;

    /**
     * Passed with anchorX2 into every applyDamage and Spawner.launch call.
     */
    public int anchorY;

    /**
     * Target point used when aimMode equals constants[0]; its hit flag is set when a strike lands
     * close enough.
     */
    private TargetPoint cursor;

    private byte face;

    /**
     * The Player this sprite attacks; it is dereferenced in state 3 with aimMode 0 and set to null
     * after a pending hit is delivered.
     */
    private Player image;

    /**
     * Bounce lockout for the airborne state: while it is positive, tile contact does not reverse
     * the vertical speed again.
     */
    private int cooldown;

    /**
     * Selector for the switch in chooseAnimation; values other than 1 to 9 only reach stepPath and
     * syncState.
     */
    public int state;

    /**
     * Index into idleFrames or an attackFrames row; every branch wraps it before it is used as an
     * index.
     */
    private int animTick;

    /**
     * Adds per-sprite variation to the wait thresholds through modulus, and once delay runs out a
     * value other than constants[2] forces state constants[0].
     */
    public short facing;

    /**
     * Horizontal speed in the airborne state, and an approach tick counter in the chase state
     * whose overflow past constants[54] forces a strike.
     */
    private int anchorX;

    public int posY;

    public int posX;

    /**
     * Consulted first for the airborne drift rule; when null, Player.getInstance() is used
     * instead.
     */
    public static Player player;

    /**
     * Like leader, a non-null value routes state 3 to pursueTargets.
     */
    private Player anchor;

    private int cooldown2;

    /**
     * Overloaded by state: vertical speed in cases 1 and 6, a tick counter in cases 2 and 4, and
     * in case 3 the sub-state, where 0 means approaching and constants[0] means returning home.
     */
    private int phase;

    private byte direction;

    /**
     * Once zero or below it forces the state reset described under facing and lets a bordered
     * sprite be removed; reloaded from spawnDelay when the sprite leaves the map.
     */
    public int delay;

    /**
     * Passed with anchorY into every applyDamage and Spawner.launch call.
     */
    public int anchorX2;

    /**
     * Facing toward the target, refreshed on each approach tick; read by projectile offsets and
     * one directed effect. The initializer reads constants, so the table must be filled before any
     * instance exists.
     */
    public int heading = constants[0];

    /**
     * Icon passed to the projectile launched by non-alternate sprites at range, in place of
     * iconType.
     */
    public short altIconType;

    private static int guard;

    /**
     * Half of it offsets muzzle effects toward the target side.
     */
    public int width;

    /**
     * When set, the sprite is removed from Session2.entities as soon as delay reaches zero or
     * below.
     */
    private boolean bordered;

    /**
     * Target y of the walk home and the floor the drop in case 6 stops at.
     */
    public int homeY;

    /**
     * Every tuning value used by this class is read from this table by index, so it must be filled
     * before any instance is built or any method runs.
     */
    private static int[] constants;

    private static byte[][] altFrames;

    private static String errorPrefix2;

    /**
     * Airborne sprites of kinds constants[13] and constants[14] stay put until more than 1200 ms
     * have passed since this time.
     */
    private long lastFrameTime;

    private long endTime;

    public boolean bold;

    public boolean chasing;

    /**
     * Index into frames that selects this sprite's art and its kind-specific frames and behaviour;
     * it is also printed when drawing fails.
     */
    public int kind;

    /**
     * Draws each piece of the AnimationSequence selected by frame, starting at index constants[1]
     * and skipping pieces whose flag is nonzero. Each piece copies a region of the sheet
     * images[constants[1]] with transform constants[18], placed relative to the r, s anchor. Any
     * exception, for example a frame outside sequences, is printed with errorPrefix2 and kind
     * instead of propagating, so a bad frame costs one missing draw rather than breaking the
     * render loop.
     */
    public final void draw2(Renderer q, int r, int s) {
        if (guard != guard) {
            int n1 = guard;
        }
        try {
            SpriteSet p = getSpriteType();
            // A frame beyond sequences.length throws here and is handled by the catch below.
            AnimationSequence t = p.sequences[frame];
            // pt serves as the first piece index, the sheet image index, the value a too-large
            // origin is reset to, and the last drawRegion argument.
            int pt = constants[1];
            for (int i = pt; i < t.offsetsX.length; i++) {
                if (t.flags[i] == 0) {
                    p = getSpriteType();
                    // The region id maps this piece to a source rectangle in the sprite set's
                    // region table: srcX/srcY give its origin, regionWidth/regionHeight its size.
                    byte o = t.regionIds[i];
                    int pn = (p.regions)[o].srcX;
                    int pi = (p.regions)[o].srcY;
                    int pj = (p.regions)[o].regionWidth;
                    int pk = (p.regions)[o].regionHeight;
                    short pl = t.offsetsX[i];
                    short pf = t.offsetsY[i];
                    // clip the source region to the sheet
                    if (pn > getSpriteType().images[pt].getWidth()) {
                        // An origin past the sheet edge is moved back to pt rather than rejected,
                        // so the piece is still drawn, starting from the sheet origin.
                        pn = pt;
                    }
                    if (pi > getSpriteType().images[pt].getHeight()) {
                        pi = pt;
                    }
                    // Width and height are trimmed so the rectangle ends at the sheet edge.
                    // Example: a sheet 100 wide with srcX 90 and regionWidth 20 gives 90 + 20 >
                    // 100, so pj becomes 100 - 90 = 10.
                    if (pn + pj > getSpriteType().images[pt].getWidth()) {
                        pj = getSpriteType().images[pt].getWidth() - pn;
                    }
                    if (pi + pk > getSpriteType().images[pt].getHeight()) {
                        pk = getSpriteType().images[pt].getHeight() - pi;
                    }
                    // The destination x is r - (offsetX + clipped width), so the piece's right
                    // edge lands at r - offsetX and larger offsets move pieces leftward; y just
                    // adds offsetY to s. A trimmed width therefore shifts the left edge rather
                    // than the right.
                    q.drawRegion(getSpriteType().images[pt], pn, pi, pj, pk, constants[18], r + -(pl + pj), s + pf, pt);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            // The stderr line appends kind to errorPrefix2 so the failing sprite type can be
            // identified.
            System.err.println(new StringBuilder(errorPrefix2).append(kind).toString());
        }
    }

    /**
     * Stores a pose triple; in this class only facing2 is read, where a value of zero or more
     * sends state 3 to updateMovement.
     */
    public final void setPose(short q, byte r, byte s) {
        if (guard != guard) {
            int n1 = guard;
        }
        facing2 = q;
        direction = r;
        face = s;
    }

    /**
     * Returns the first matching code: use at most constants[0] gives constants[141], equality
     * with constants[18] gives constants[142], equality with constants[12] gives constants[143],
     * and anything else gives constants[141]. Because the <= test runs first, a small use that
     * also equals a later constant still gets constants[141].
     */
    public final int getAnimCode() {
        if (guard != guard) {
            int n1 = guard;
        }
        if (use <= constants[0]) {
            return constants[141];
        } else if (use == constants[18]) {
            return constants[142];
        } else if (use == constants[12]) {
            return constants[143];
        } else {
            return constants[141];
        }
    }

    /**
     * The per-tick update. It first decides from the loaded art whether the sprite may update at
     * all. Only when trigger is set or the sprite set's range is 0 does it deliver a pending hit,
     * apply the delay-expiry reset, run the state case, advance the path, remove an expired sprite
     * and report the state through syncState. State 3 reads image when aimMode is 0 and cursor
     * when aimMode is constants[0], so the matching target must be set before that state is
     * entered.
     */
    public final void chooseAnimation() {
        if (guard != guard) {
            int n1 = guard;
        }
        // m gates the whole update: missing art gives constants[1]; otherwise it reflects whether
        // state is nonzero, and the body runs only when m ends up nonzero.
        int m = 0;
        // A missing sprite set or image array gives constants[1] before any images lookup is
        // attempted, so those lookups cannot fail on null.
        if (frames[kind] == null) {
            m = constants[1];
        } else if ((frames[kind]).images == null) {
            m = constants[1];
        } else if (!alternate) {
            // Non-alternate sprites also need frame to index an existing, loaded image; alternate
            // sprites skip this check, so their frame is not validated here.
            if (frame >= (frames[kind]).images.length) {
                m = constants[1];
            } else if ((frames[kind]).images[frame] == null) {
                m = constants[1];
            } else {
                // With art present, state 0 yields constants[1] and any other state yields
                // constants[0].
                m = state != 0 ? constants[0] : constants[1];
            }
        } else {
            m = state != 0 ? constants[0] : constants[1];
        }
        if (m != 0) {
            // Kinds constants[3], constants[4] and constants[5] with no target are parked in state
            // constants[8]; the delay check a few lines later can still overwrite this.
            if (image == null && (kind == constants[3] || kind == constants[4] || kind == constants[5])) {
                state = constants[8];
            }
            // Everything after this, including the switch, stepPath, removal and syncState, needs
            // a trigger or a sprite set whose range is 0.
            if (trigger != null || (frames[kind]).range == 0) {
                // A hit left pending from an earlier tick is delivered now unless state equals
                // constants[12]: the target takes damage with this sprite's anchors, alternate
                // flag and attackType, and image is dropped so the same hit cannot be applied
                // twice.
                if (state != constants[12] && visible) {
                    if (image != null) {
                        image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);

                        image = null;
                    }
                    // visible is rewritten even when image was already null, to the same value the
                    // strike paths store.
                    visible = constants[1] != 0;
                }
                // Once delay has run out, a sprite whose facing differs from constants[2] is
                // forced into state constants[0] before the switch, overriding both the parking
                // above and the state left by the last tick.
                if (delay <= 0 && facing != constants[2]) {
                    state = constants[0];
                }
                // Case labels are the literals 1 to 9 while new states are taken from constants
                // entries; a state with no matching case falls straight through to stepPath.
                switch (state) {
                // Case 1: airborne motion with gravity and sideways drift; the five combat flags
                // are cleared on every tick in this state.
                case 1:
                    bold = constants[1] != 0;
                    blinking = constants[1] != 0;
                    blocked = constants[1] != 0;
                    chasing = constants[1] != 0;
                    flipped = constants[1] != 0;
                    // Kinds constants[13] and constants[14] do not move here; they only wait until
                    // more than 1200 ms have passed since lastFrameTime, then switch to state
                    // constants[1].
                    if (kind == constants[13] || kind == constants[14]) {
                        if (System.currentTimeMillis() - lastFrameTime > 1200L) {
                            state = constants[1];
                        }
                        break;
                    }
                    // phase acts as vertical speed: it grows by constants[0] each tick and is
                    // added to posY, so displacement accumulates. With step s starting from phase
                    // 0, after three ticks posY has moved s + 2s + 3s = 6s.
                    phase += constants[0];
                    posY += phase;
                    // sideways drift, depending on the player's profile
                    if (player != null) {
                        // Both branches apply the same rule, one to the static player and one to
                        // the singleton; with no profile available anchorX is left unchanged.
                        if (player.profile != null) {
                            // Above level constants[15], every constants[16]-th frame pushes
                            // anchorX further outward by constants[17] when it is above
                            // constants[0] or below constants[2], so the drift speeds up. At lower
                            // levels every constants[18]-th frame moves it back by constants[0]
                            // instead. A value between those bounds is left alone.
                            if (player.profile.stats.level > constants[15]) {
                                if (Config2.frameCount % constants[16] == 0) {
                                    if (anchorX > constants[0]) {
                                        anchorX += constants[17];
                                    } else if (anchorX < constants[2]) {
                                        anchorX -= constants[17];
                                    }
                                }
                            } else if (Config2.frameCount % constants[18] == 0) {
                                if (anchorX > constants[0]) {
                                    anchorX -= constants[0];
                                } else if (anchorX < constants[2]) {
                                    anchorX += constants[0];
                                }
                            }
                        }
                    } else if (Player.getInstance() != null) {
                        if (Player.getInstance().profile != null) {
                            if (Player.getInstance().profile.stats.level > constants[15]) {
                                if (Config2.frameCount % constants[16] == 0) {
                                    if (anchorX > constants[0]) {
                                        anchorX += constants[17];
                                    } else if (anchorX < constants[2]) {
                                        anchorX -= constants[17];
                                    }
                                }
                            } else if (Config2.frameCount % constants[18] == 0) {
                                if (anchorX > constants[0]) {
                                    anchorX -= constants[0];
                                } else if (anchorX < constants[2]) {
                                    anchorX += constants[0];
                                }
                            }
                        }
                    }
                    // anchorX is applied to posX on every tick, including frames where the modulus
                    // test left it unchanged.
                    posX += anchorX;
                    // The airborne frame depends only on kind; kinds not listed use constants[43]
                    // when alternate and constants[18] otherwise.
                    if (kind == constants[19] || kind == constants[20]) {
                        frame = constants[44];
                    } else if (kind == constants[3] || kind == constants[21] || kind == constants[6] || kind == constants[4] || kind == constants[22]
                            || kind == constants[23]) {
                        frame = constants[46];
                    } else if (kind == constants[24] || kind == constants[25] || kind == constants[26] || kind == constants[27] || kind == constants[28]
                            || kind == constants[29] || kind == constants[30]) {
                        frame = constants[45];
                    } else if (kind == constants[31] || kind == constants[32]) {
                        frame = constants[44];
                    } else if (kind == constants[5]) {
                        frame = constants[8];
                    } else if (kind == constants[33] || kind == constants[34] || kind == constants[35] || kind == constants[36] || kind == constants[37]
                            || kind == constants[38] || kind == constants[39]) {
                        frame = constants[12];
                    } else if (kind == constants[40]) {
                        frame = constants[16];
                    } else if (kind == constants[41]) {
                        frame = constants[17];
                    } else if (kind == constants[42]) {
                        frame = constants[43];
                    } else {
                        frame = alternate ? constants[43] : constants[18];
                    }
                    // reset once outside the map bounds
                    if (posY > Session2.boundBottom * constants[47]
                            || (posX < Session2.boundLeft * constants[47] || posX > Session2.boundRight * constants[47])) {
                        // Leaving the map (each Session2 bound multiplied by constants[47])
                        // respawns the sprite: speeds and position are reset, delay is reloaded
                        // from the sprite type's spawnDelay, and state returns to constants[1].
                        phase = constants[1];
                        anchorX = constants[1];
                        posY = constants[1];
                        posX = constants[1];
                        delay = getSpriteType().spawnDelay;
                        state = constants[1];
                        // Kinds below constants[3] restart at frame constants[1]; higher kinds
                        // take initialFrame for the current frame count.
                        if (kind < constants[3]) {
                            frame = constants[1];
                        } else {
                            frame = initialFrame(Config2.frameCount);
                        }
                        cooldown2 = constants[1];
                        // Returning here skips stepPath, the expiry removal and syncState for this
                        // tick, so the respawn is reported on a later update.
                        return;
                    }
                    // A bounce needs cooldown at 0 and a tile under (posX, posY) that has every
                    // bit of constants[18] set; a tile matching only some of those bits does not
                    // count.
                    if (cooldown == 0 && (TileMap.tileAtPixel(posX, posY) & constants[18]) == constants[18]) {

                        // The vertical speed is reversed, except that a speed above constants[45]
                        // is replaced by the fixed value constants[48]. cooldown is then loaded
                        // with constants[49] so the sprite does not bounce again on the next ticks
                        // while still over the same tile.
                        phase = phase > constants[45] ? constants[48] : -phase;

                        cooldown = constants[49];
                    }
                    // cooldown counts down by constants[0] per tick, but only while it is
                    // positive.
                    if (cooldown > 0) {
                        cooldown -= constants[0];
                    }
                    break;
                // Case 2: waiting between actions. phase counts ticks, and the sprite leaves for
                // state constants[17] once the count passes a threshold offset by facing, so
                // sprites with different facing values wake on different ticks.
                case 2:
                    cooldown2 = constants[1];
                    // Alternate sprites above kind constants[20] cycle their idle animation here
                    // and skip the moveType rules; without idleFrames they do nothing, and phase
                    // does not advance.
                    if (alternate && kind > constants[20]) {
                        if (frames[kind].idleFrames != null) {
                            phase += constants[0];
                            // animTick advances once every constants[18] frames and wraps to
                            // constants[1] at the end of idleFrames, so it is a valid index before
                            // frame is read.
                            if (Config2.frameCount % constants[18] == 0) {
                                animTick += constants[0];
                            }
                            if (animTick >= frames[kind].idleFrames.length) {
                                animTick = constants[1];
                            }
                            frame = frames[kind].idleFrames[animTick];
                            // Leaving needs both phase above constants[43] plus facing modulo
                            // constants[43] and the clock to have reached endTime plus chargeTime.
                            // phase is reset only on leaving, so the count keeps rising while the
                            // clock condition is unmet.
                            if (phase > constants[43] + facing % constants[43]) {
                                if (System.currentTimeMillis() - (endTime + chargeTime) >= 0L) {

                                    state = constants[17];

                                    phase = constants[1];
                                }
                            }
                        }
                        break;
                    }
                    // Other sprites pick their waiting frame by the sprite set's moveType; a
                    // moveType outside 0 to 5 changes nothing this tick.
                    switch ((frames[kind]).moveType) {
                    default:
                        break;

                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // moveType 0 to 3 uses a fixed frame chosen by kind, then applies the same
                        // wake rule as the alternate branch.
                        if (kind == constants[19] || kind == constants[20]) {
                            frame = constants[0];
                        } else if (kind == constants[31] || kind == constants[5] || kind == constants[21] || kind == constants[6] || kind == constants[4]
                                || kind == constants[22] || kind == constants[25] || kind == constants[26] || kind == constants[32] || kind == constants[27]) {
                            frame = constants[0];
                        } else if (kind == constants[3] || kind == constants[4]) {
                            frame = constants[44];
                        } else if (kind == constants[42]) {
                            frame = constants[45];
                        } else {

                            frame = constants[1];
                        }
                        phase += constants[0];
                        // Unlike the alternate branch, phase is not reset when leaving, so the
                        // next state starts with the count left over.
                        if (phase > constants[43] + facing % constants[43]) {
                            if (System.currentTimeMillis() - (endTime + chargeTime) >= 0L) {
                                state = constants[17];
                            }
                        }
                        // Alternate sprites overwrite the kind-based frame, toggling between
                        // constants[1] and constants[0] by frame count modulo constants[50].
                        if (alternate) {
                            frame = Config2.frameCount % constants[50] > constants[0] ? constants[1] : constants[0];
                        }
                        break;

                    case 4:
                    case 5:
                        // moveType 4 and 5: non-alternate sprites below kind constants[3] flicker
                        // between two frames, other non-alternate sprites use readFrame, and
                        // alternate sprites hold their current idle frame. The wake threshold here
                        // is facing modulo constants[12] and ignores the clock.
                        if (!alternate) {
                            if (kind < constants[3]) {
                                frame = Config2.frameCount % constants[45] > constants[0] ? constants[1] : constants[0];
                            } else {
                                frame = readFrame(Config2.frameCount);
                            }
                        } else {
                            frame = frames[kind].idleFrames[animTick];
                        }
                        phase += constants[0];
                        if (phase > facing % constants[12]) {
                            state = constants[17];
                        }
                        break;
                    }
                    break;
                // Case 3: chase and strike. Sprites with a leader or anchor hand the tick to
                // pursueTargets, and sprites with a non-negative facing2 hand it to
                // updateMovement. The rest run either the alternate attack animation or the
                // standard approach, strike and return cycle.
                case 3:
                    if (leader != null || anchor != null) {
                        pursueTargets();
                        break;
                    }
                    if (facing2 >= 0) {
                        updateMovement();
                        break;
                    }
                    if (alternate && kind > constants[20]) {
                        if (frames[kind].attackFrames != null) {
                            // In phase 0 the alternate branch only animates: it uses
                            // attackFrames[constants[0]] when the target is at least constants[51]
                            // away horizontally and constants[43] vertically, and
                            // attackFrames[constants[1]] otherwise. Finishing the row switches to
                            // phase constants[0].
                            if (phase == 0) {
                                int targetX = constants[1];
                                int targetY = constants[1];
                                // aimMode 0 aims at the image player and constants[0] aims at the
                                // cursor point; any other mode keeps the target at constants[1].
                                if (aimMode == 0) {
                                    targetX = image.worldX;
                                    targetY = image.worldY;
                                } else if (aimMode == constants[0]) {
                                    targetX = cursor.x;
                                    targetY = cursor.y;
                                }
                                if (Config2.frameCount % constants[18] == 0) {
                                    animTick += constants[0];
                                }
                                if (MathUtil.abs(targetX - posX) >= constants[51]
                                        && MathUtil.abs(targetY - posY) >= constants[43]) {
                                    // The wrap check comes before the index, so when animTick
                                    // reaches the row length the attack ends and animTick restarts
                                    // at constants[1] instead of running past the row.
                                    if (animTick >= frames[kind].attackFrames[constants[0]].length) {
                                        phase = constants[0];
                                        animTick = constants[1];
                                    }
                                    frame = frames[kind].attackFrames[constants[0]][animTick];
                                    break;
                                }
                                if (animTick >= frames[kind].attackFrames[constants[1]].length) {
                                    phase = constants[0];
                                    animTick = constants[1];
                                }
                                frame = frames[kind].attackFrames[constants[1]][animTick];
                                break;
                            }
                            // Returning: each tick closes 1/constants[45] of the gap to home on
                            // both axes, provided moveType is nonzero and blinking, chasing and
                            // flipped are all clear. Once within constants[17] on both axes the
                            // sprite enters state constants[18] with animTick, phase and anchorX
                            // cleared.
                            if (phase == constants[0]) {
                                if (frames[kind].moveType != 0) {
                                    if (!blinking) {
                                        if (chasing) {
                                        } else if (flipped) {
                                        } else {
                                            posX += (homeX - posX) / constants[45];
                                            posY += (homeY - posY) / constants[45];
                                        }
                                    }
                                }
                                if (MathUtil.abs(homeX - posX) < constants[17] && MathUtil.abs(homeY - posY) < constants[17]) {
                                    state = constants[18];
                                    animTick = constants[1];
                                    phase = constants[1];
                                    anchorX = constants[1];
                                }
                            }
                        }
                        break;
                    }
                    // Standard approach: first a walking frame is chosen by kind. Listed kinds get
                    // fixed frames, a second group uses readAltFrame, and the remainder toggle on
                    // frame count between constants[0] and either constants[12] (for moveType
                    // constants[17]) or constants[1].
                    if (kind == constants[19] || kind == constants[20]) {
                        frame = constants[44];
                    } else if (kind == constants[21] || kind == constants[6] || kind == constants[4]) {
                        frame = constants[44];
                    } else if (kind == constants[5]) {
                        frame = constants[46];
                    } else if (kind == constants[22] || kind == constants[25] || kind == constants[26] || kind == constants[32] || kind == constants[31]
                            || kind == constants[28] || kind == constants[29] || kind == constants[30] || kind == constants[7]) {
                        frame = constants[12];
                    } else if (kind == constants[41]) {
                        frame = constants[45];
                    } else if (kind == constants[40] || kind == constants[3] || kind == constants[5] || kind == constants[21] || kind == constants[4]
                            || kind == constants[42]) {
                        frame = readAltFrame(Config2.frameCount);
                    } else {
                        frame = Config2.frameCount % constants[45] > constants[0] ? (frames[kind].moveType == constants[17] ? constants[12] : constants[1])
                                : constants[0];
                    }
                    // Approach phase: recompute the target, move toward it, and decide whether to
                    // strike this tick.
                    if (phase == 0) {
                        int bX = constants[1];
                        int bY = constants[1];
                        if (aimMode == 0) {
                            bX = image.worldX;
                            bY = image.worldY;
                        } else if (aimMode == constants[0]) {
                            bX = cursor.x;
                            bY = cursor.y;
                        }
                        // Within constants[47] or constants[17] of the target horizontally, or
                        // with moveType 0, the walking frame is replaced by a strike frame chosen
                        // by kind; sprite sets with exactly constants[12] images use frame
                        // constants[1] instead.
                        if (MathUtil.abs(bX - posX) < constants[47] || MathUtil.abs(bX - posX) < constants[17]
                                || frames[kind].moveType == 0) {
                            if (kind == constants[3] || kind == constants[21] || kind == constants[6] || kind == constants[4]) {
                                frame = constants[44];
                            } else if (kind == constants[5]) {
                                frame = constants[46];
                            } else if (kind == constants[22] || kind == constants[25] || kind == constants[26] || kind == constants[32] || kind == constants[31]
                                    || kind == constants[7]) {
                                frame = constants[12];
                            } else if (kind == constants[40] || kind == constants[3] || kind == constants[4] || kind == constants[42]) {
                                frame = readAltFrame(Config2.frameCount);
                            } else if ((frames[kind]).images.length == constants[12]) {
                                frame = constants[1];
                            } else {
                                frame = constants[12];
                            }
                        }
                        // Alternate sprites apply the same image-count rule with their own
                        // horizontal limits, constants[51] and constants[43].
                        if (alternate && (MathUtil.abs(bX - posX) < constants[51] || MathUtil.abs(bX - posX) < constants[43]
                                || frames[kind].moveType == 0)) {
                            if ((frames[kind]).images.length == constants[12]) {
                                frame = constants[1];
                            } else {
                                frame = constants[12];
                            }
                        }
                        // Alternate sprites then advance animTick on every tick, not on a
                        // frame-count modulus, through the attack row picked by distance, wrapping
                        // it before use as an index.
                        if (alternate) {
                            animTick += constants[0];
                            if (MathUtil.abs(bX - posX) >= constants[51] && MathUtil.abs(bY - posY) >= constants[43]) {
                                if (animTick >= frames[kind].attackFrames[constants[0]].length) {
                                    animTick = constants[1];
                                }
                                frame = frames[kind].attackFrames[constants[0]][animTick];
                            } else {
                                if (animTick >= frames[kind].attackFrames[constants[1]].length) {
                                    animTick = constants[1];
                                }
                                frame = frames[kind].attackFrames[constants[1]][animTick];
                            }
                        }
                        // Reaching any of the strike frames constants[12], constants[44] or
                        // constants[46] commits the sprite: phase becomes constants[0], and the
                        // strike test below picks that up in the same tick.
                        if (frame == constants[12] || frame == constants[44] || frame == constants[46]) {
                            phase = constants[0];
                        }
                        // Chasing needs a nonzero moveType, blinking off, and both chasing and
                        // flipped clear. Each tick closes 1/constants[12] of the horizontal gap.
                        if (frames[kind].moveType != 0 && !blinking && !chasing && !flipped) {
                            posX += (bX - posX) / constants[12];
                        }

                        // Leash: moving more than range away from homeX on either side also ends
                        // the approach, so the strike below fires and the sprite then walks home.
                        if (posX > homeX + frames[kind].range) {
                            phase = constants[0];
                        }
                        if (posX < homeX - frames[kind].range) {
                            phase = constants[0];
                        }
                        // Only moveType constants[45] and constants[17] follow the target
                        // vertically, closing 1/constants[52] of the gap per tick, and only while
                        // not blinking.
                        if (frames[kind].moveType == constants[45] || frames[kind].moveType == constants[17]) {
                            if (!blinking) {
                                posY += (bY - posY) / constants[52];
                            }
                        }
                        // anchorX doubles as the approach tick counter; once it exceeds
                        // constants[54] the strike fires whatever the distance, and it is cleared
                        // when the sprite gets home.
                        anchorX += constants[0];
                        // The strike fires when any one group holds: alternate and inside the
                        // melee box of constants[51] by constants[53]; within constants[54] on
                        // both axes; the tick counter above constants[54]; phase already
                        // constants[0]; or, for attack types constants[55] and constants[56],
                        // animTick at the attack row length minus constants[18]. Java binds each
                        // && group before the ||, so the groups are independent alternatives.
                        if (alternate && MathUtil.abs(bX - posX) < constants[51]
                                && MathUtil.abs(bY - posY) < constants[53] || MathUtil.abs(bX - posX) < constants[54]
                                && MathUtil.abs(bY - posY) < constants[54] || anchorX > constants[54] || phase == constants[0]
                                || frames != null && frames[kind].attackFrames != null
                                && animTick == frames[kind].attackFrames[constants[1]].length - constants[18]
                                && (getSpriteType().attackType == constants[55] || getSpriteType().attackType == constants[56])) {
                            phase = constants[0];
                            // Player target: an alternate sprite inside the melee box deals damage
                            // and spawns effects for its attackType; otherwise a target at least
                            // constants[47] away horizontally or constants[53] away vertically
                            // gets a ranged attack, and any other target takes damage directly.
                            if (aimMode == 0) {
                                if (alternate && MathUtil.abs(bX - posX) < constants[51]
                                        && MathUtil.abs(bY - posY) < constants[53]) {
                                    // Melee damage is applied at once here, not through the
                                    // pending-hit path at the top of the method.
                                    image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);

                                    visible = constants[1] != 0;
                                    // Each attackType has its own effect set. Direction-dependent
                                    // effects use Dispatcher.spawn when the target is to the right
                                    // and spawnDirected with the byte constants[2] when it is to
                                    // the left, usually offset by half the sprite width toward the
                                    // target.
                                    if (getSpriteType().attackType == constants[20]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[57], posX, posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[57], posX, posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[19]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[58], posX, posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[58], posX, posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[59]) {
                                        Dispatcher.attach(constants[60],
                                                image, constants[12]);
                                    } else if (getSpriteType().attackType == constants[61]) {
                                        // A hit on the Player singleton raises Session2.playerHit;
                                        // in this branch hitTimer is reset for any target, while
                                        // the similar branches below reset it only for the
                                        // singleton.
                                        if (image == Player.getInstance()) {
                                            Session2.playerHit = constants[0];
                                        }
                                        Session2.hitTimer = constants[1];
                                        // Three copies of one effect are placed at the target's x
                                        // and at x plus and minus constants[63], at homeY plus one
                                        // tile size.
                                        Dispatcher.spawn(constants[62],
                                                image.worldX,
                                                homeY + TileMap.tileSize,
                                                constants[18]);
                                        Dispatcher.spawn(constants[62],
                                                image.worldX - constants[63],
                                                homeY + TileMap.tileSize,
                                                constants[18]);
                                        Dispatcher.spawn(constants[62],
                                                image.worldX + constants[63],
                                                homeY + TileMap.tileSize,
                                                constants[18]);
                                    } else if (getSpriteType().attackType == constants[64]) {
                                        if (image == Player.getInstance()) {
                                            Session2.playerHit = constants[0];

                                            Session2.hitTimer = constants[1];
                                        }
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[65], posX,
                                                    posY - height / constants[18] + constants[17],
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawn(constants[66], posX,
                                                    posY - height / constants[18] + constants[17],
                                                    constants[0]);
                                        }
                                        // The three impact effects sit at the target's x and x
                                        // plus and minus constants[63], at worldY minus half of
                                        // image.health2.
                                        Dispatcher.spawn(constants[67],
                                                image.worldX,
                                                image.worldY - image.health2 / constants[18],
                                                constants[18]);
                                        Dispatcher.spawn(constants[67],
                                                image.worldX - constants[63],
                                                image.worldY - image.health2 / constants[18],
                                                constants[18]);
                                        Dispatcher.spawn(constants[67],
                                                image.worldX + constants[63],
                                                image.worldY - image.health2 / constants[18],
                                                constants[18]);
                                    } else if (getSpriteType().attackType == constants[68]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[69], posX + width
                                                    / constants[18], posY - height / constants[18]
                                                    - constants[17],
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[69], posX
                                                    - width / constants[18], posY - height
                                                    / constants[18] - constants[17], constants[0],
                                                    (byte) constants[2]);
                                        }
                                        Dispatcher.attach(constants[70],
                                                image, constants[18]);
                                    } else if (getSpriteType().attackType == constants[71]) {
                                        if (image == Player.getInstance()) {
                                            Session2.playerHit = constants[0];

                                            Session2.hitTimer = constants[1];
                                        }
                                        Dispatcher.attach(constants[72], image,
                                                constants[18]);
                                    } else if (getSpriteType().attackType == constants[73]
                                            || getSpriteType().attackType == constants[74]) {
                                        if (image == Player.getInstance()) {
                                            Session2.playerHit = constants[0];

                                            Session2.hitTimer = constants[1];
                                        }
                                        Dispatcher.attach(constants[93],
                                                image, constants[18]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX - constants[63],
                                                image.worldY - constants[63],
                                                constants[0]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX + constants[63],
                                                image.worldY - constants[63],
                                                constants[0]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX - constants[52],
                                                image.worldY, constants[18]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX + constants[52],
                                                image.worldY, constants[18]);
                                    } else if (getSpriteType().attackType == constants[75]
                                            || getSpriteType().attackType == constants[76]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[58], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[58], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                        // This type adds a second effect whose direction byte is
                                        // heading, so it follows the side the sprite last faced
                                        // toward its target.
                                        Dispatcher.spawnDirected(constants[95], posX, posY,
                                                constants[0], (byte) heading);
                                        Dispatcher.attach(constants[72],
                                                image, constants[0]);
                                    } else if (getSpriteType().attackType == constants[77]
                                            || getSpriteType().attackType == constants[78]) {
                                        if (image == Player.getInstance()) {
                                            Session2.playerHit = constants[0];

                                            Session2.hitTimer = constants[1];
                                        }
                                        Dispatcher.attach(constants[93],
                                                image, constants[18]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX - constants[63],
                                                image.worldY - constants[63],
                                                constants[0]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX + constants[63],
                                                image.worldY - constants[63],
                                                constants[0]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX - constants[52],
                                                image.worldY, constants[18]);
                                        Dispatcher.spawn(constants[94],
                                                image.worldX + constants[52],
                                                image.worldY, constants[18]);
                                    } else if (getSpriteType().attackType == constants[79]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[80], posX + width
                                                    / constants[18], posY - constants[17],
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[80], posX
                                                    - width / constants[18], posY
                                                    - constants[17], constants[0],
                                                    (byte) constants[2]);
                                        }
                                        Dispatcher.attach(constants[72], image,
                                                constants[0]);
                                    } else if (getSpriteType().attackType == constants[81]
                                            || getSpriteType().attackType == constants[82]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[83], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[83], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                        Dispatcher.attach(constants[70],
                                                image, constants[0]);
                                    } else if (getSpriteType().attackType == constants[56]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[83], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[83], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[55]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[58], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[58], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[84]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[85], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[85], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[86]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[77], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[77], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[87]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[57], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[57], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[88]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[77], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[77], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[89]) {
                                        // These types pair a muzzle effect beside the sprite with
                                        // an impact effect on the target; the impact's last
                                        // argument is constants[0] for a target on the right and
                                        // constants[2] for one on the left.
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[90], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                            Dispatcher.spawn(constants[91],
                                                    image.worldX, image.worldY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[90], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                            Dispatcher.spawn(constants[91],
                                                    image.worldX, image.worldY,
                                                    constants[2]);
                                        }
                                    } else if (getSpriteType().attackType == constants[92]) {
                                        if (image.worldX > posX) {
                                            Dispatcher.spawn(constants[90], posX + width
                                                    / constants[18], posY,
                                                    constants[0]);
                                            Dispatcher.spawn(constants[31],
                                                    image.worldX, image.worldY,
                                                    constants[0]);
                                        } else {
                                            Dispatcher.spawnDirected(constants[90], posX
                                                    - width / constants[18], posY,
                                                    constants[0], (byte) constants[2]);
                                            Dispatcher.spawn(constants[31],
                                                    image.worldX, image.worldY,
                                                    constants[2]);
                                        }
                                    }
                                } else if (MathUtil.abs(bX - posX) >= constants[47]
                                        || MathUtil.abs(bY - posY) >= constants[53]) {
                                    // At range, alternate sprites choose by attackType between a
                                    // projectile through Spawner.launch, an effect attached to the
                                    // target, or effects plus immediate damage.
                                    if (alternate) {
                                        if (getSpriteType().attackType == constants[20]) {
                                            if (image.worldX > posX) {
                                                Dispatcher.spawn(constants[24], image.worldX, image.worldY, constants[0]);
                                            } else {
                                                Dispatcher.spawnDirected(constants[24], image.worldX, image.worldY,
                                                        constants[0], (byte) constants[2]);
                                            }
                                        } else if (getSpriteType().attackType == constants[19]) {
                                            if (image.worldX > posX) {
                                                Dispatcher.spawn(constants[4], image.worldX, image.worldY, constants[0]);
                                            } else {
                                                Dispatcher.spawnDirected(constants[4], image.worldX, image.worldY,
                                                        constants[0], (byte) constants[2]);
                                            }
                                        } else if (getSpriteType().attackType == constants[59]
                                                || getSpriteType().attackType == constants[61]) {
                                            // The projectile starts offset from the sprite by
                                            // (heading - constants[0]) times constants[53] in x
                                            // and constants[52] upward, and carries iconType,
                                            // attackType, the damage anchors and the target.
                                            Spawner.launch(posX + (heading - constants[0])
                                                    * constants[53], posY - constants[52],
                                                    alternate, iconType,
                                                    getSpriteType().attackType, anchorX2,
                                                    anchorY, image);
                                        } else if (getSpriteType().attackType == constants[64]) {
                                            Dispatcher.attach(constants[96],
                                                    image, constants[18]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[68]) {
                                            if (image == Player.getInstance()) {
                                                Session2.playerHit = constants[0];

                                                Session2.hitTimer = constants[1];
                                            }
                                            Dispatcher.attach(constants[97],
                                                    image, constants[18]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[71]) {
                                            Spawner.launch(posX + (heading - constants[0]) * constants[98],
                                                    posY - constants[98],
                                                    alternate, iconType,
                                                    getSpriteType().attackType, anchorX2,
                                                    anchorY, image);
                                        } else if (getSpriteType().attackType == constants[73]
                                                || getSpriteType().attackType == constants[74]) {
                                            if (image == Player.getInstance()) {
                                                Session2.playerHit = constants[0];

                                                Session2.hitTimer = constants[1];
                                            }
                                            Dispatcher.attach(constants[105],
                                                    image, constants[18]);
                                            Dispatcher.spawn(constants[106],
                                                    image.worldX - constants[52],
                                                    image.worldY, constants[18]);
                                            Dispatcher.spawn(constants[106],
                                                    image.worldX + constants[52],
                                                    image.worldY, constants[18]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[75]
                                                || getSpriteType().attackType == constants[76]) {
                                            if (image == Player.getInstance()) {
                                                Session2.playerHit = constants[0];

                                                Session2.hitTimer = constants[1];
                                            }
                                            Dispatcher.attach(constants[104],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[77]
                                                || getSpriteType().attackType == constants[78]) {
                                            Spawner.launch(posX + (heading - constants[0]) * constants[53],
                                                    posY - constants[52], alternate,
                                                    iconType, getSpriteType().attackType,
                                                    anchorX2, anchorY, image);
                                        } else if (getSpriteType().attackType == constants[79]) {
                                            Dispatcher.attach(constants[99], image, constants[18]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[81]
                                                || getSpriteType().attackType == constants[82]) {
                                            Dispatcher.attach(constants[103],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[56]) {
                                            Dispatcher.spawn(constants[93], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[93], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[93],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[55]) {
                                            Dispatcher.spawn(constants[100], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[100], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[100],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[84]) {
                                            Dispatcher.spawn(constants[57], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[57], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[57],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[86]) {
                                            Dispatcher.spawn(constants[85], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[85], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[85],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[87]) {
                                            Dispatcher.spawn(constants[77], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[77], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[77],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[88]) {
                                            Dispatcher.spawn(constants[58], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[58], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[58],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[89]) {
                                            Dispatcher.spawn(constants[101], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[101], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[101],
                                                    image, constants[0]);
                                            Dispatcher.attach(constants[91],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        } else if (getSpriteType().attackType == constants[92]) {
                                            Dispatcher.spawn(constants[102], image.worldX
                                                    + constants[17], image.worldY, constants[0]);
                                            Dispatcher.spawn(constants[102], image.worldX
                                                    - constants[17], image.worldY, constants[0]);
                                            Dispatcher.attach(constants[102],
                                                    image, constants[0]);
                                            Dispatcher.attach(constants[31],
                                                    image, constants[0]);

                                            visible = constants[1] != 0;
                                            image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);
                                        }
                                    } else {
                                        // At range, non-alternate sprites launch a projectile from
                                        // constants[17] left of posX, shifted vertically by
                                        // heading times constants[43], using altIconType instead
                                        // of iconType.
                                        Spawner.launch(posX - constants[17],
                                                posY + heading * constants[43],
                                                alternate, altIconType,
                                                getSpriteType().attackType, anchorX2,
                                                anchorY, image);
                                    }
                                    // visible is rewritten after every ranged attack, whichever
                                    // branch ran.
                                    visible = constants[1] != 0;
                                } else {
                                    // A target neither inside the alternate melee box nor far
                                    // enough for a ranged attack takes damage directly.
                                    image.applyDamage(anchorX2, anchorY, alternate, getSpriteType().attackType);

                                    visible = constants[1] != 0;
                                }
                            } else if (aimMode == constants[0]) {
                                // Cursor target: within constants[47] horizontally and
                                // constants[53] vertically the point is marked hit; otherwise a
                                // projectile is launched at the cursor, started constants[52]
                                // higher for alternate sprites.
                                if (MathUtil.abs(bX - posX) < constants[47]
                                        && MathUtil.abs(bY - posY) < constants[53]) {
                                    cursor.hit = constants[0] != 0;
                                } else {
                                    if (alternate) {
                                        Spawner.launchAt(posX - constants[17], posY + heading
                                                * constants[43] - constants[52], cursor);
                                    } else {
                                        Spawner.launchAt(posX - constants[17], posY + heading
                                                * constants[43], cursor);
                                    }
                                }
                                visible = constants[1] != 0;
                            }
                        }
                        // heading is refreshed from the post-chase position on every approach
                        // tick: constants[0] when the target lies to the right, constants[2]
                        // otherwise.
                        heading = posX < bX ? constants[0] : constants[2];
                        break;
                    }
                    // walk back to the home position
                    if (phase == constants[0]) {
                        // After a strike the sprite drifts home at 1/constants[45] of the gap per
                        // tick; within constants[17] on both axes it enters state constants[18]
                        // and clears phase and anchorX, which also restarts the approach counter.
                        if (frames[kind].moveType != 0 && !blinking && !chasing && !flipped) {
                            posX += (homeX - posX) / constants[45];
                            posY += (homeY - posY) / constants[45];
                        }
                        if (MathUtil.abs(homeX - posX) < constants[17] && MathUtil.abs(homeY - posY) < constants[17]) {
                            state = constants[18];
                            phase = constants[1];
                            anchorX = constants[1];
                        }
                    }
                    break;

                // Case 4: a pause of more than constants[63] plus facing modulo constants[17]
                // ticks at frame constants[1], followed by a lift of constants[18] in posY and a
                // move to state constants[17].
                case 4:
                    cooldown2 = constants[1];
                    frame = constants[1];
                    phase += constants[0];
                    if (phase > constants[63] + facing % constants[17]) {
                        posY -= constants[18];
                        state = constants[17];
                        phase = constants[1];
                    }
                    break;

                // Case 5: alternate sprites step their idle animation every constants[45]-th
                // frame, and the rest of the behaviour is handled by updateBehavior.
                case 5:
                    try {
                        if (Config2.frameCount % constants[45] == 0) {
                            if (alternate) {
                                animTick += constants[0];
                                // animTick wraps to constants[1] once it passes the last
                                // idleFrames index.
                                if (animTick > frames[kind].idleFrames.length - constants[0]) {
                                    animTick = constants[1];
                                }
                            }
                        }
                    } catch (Exception exception) {
                    }
                    cooldown2 = constants[1];
                    updateBehavior();
                    break;

                // Case 6: an accelerating drop using phase as speed; posY is clamped to homeY on
                // arrival so the drop does not overshoot, then the state becomes constants[17].
                case 6:
                    cooldown2 = constants[1];
                    phase += constants[0];
                    posY += phase;
                    if (posY >= homeY) {
                        posY = homeY;
                        phase = constants[1];
                        state = constants[17];
                    }
                    break;

                // Case 7 hands the whole tick to playSequence.
                case 7:
                    playSequence();
                    break;

                // Case 8 holds frame at constants[1] with no movement.
                case 8:
                    frame = constants[1];
                    break;

                // Case 9 plays the lookup animation by frame count and parks in state constants[8]
                // once lookup yields constants[0].
                case 9:
                    frame = lookup(Config2.frameCount);
                    if (frame == constants[0]) {
                        state = constants[8];
                    }
                    break;
                }
                // stepPath runs after every case except the out-of-bounds respawn, which returns
                // early.
                stepPath();
                // A bordered sprite whose delay has run out leaves the session's entity list, and
                // one with a positive iconType is also passed to Task.release.
                if (bordered && delay <= 0) {
                    Session2.entities.removeElement(this);
                    if (iconType > 0) {
                        Task.release(this);
                    }
                }
                // The state reached this tick is reported last, after any removal, so a removed
                // sprite still reports its final state.
                syncState((byte) constants[0], state);
            }
        }
    }

}
