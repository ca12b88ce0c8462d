/*
 * Simulates and draws one table-configured actor. updateState is the per-tick step: it checks that
 * the definition at defs[kind] can be shown, applies shared preconditions, then runs a state
 * machine keyed on state. The states cover falling and bouncing, idle waits, approaching and
 * striking an anchor Actor or a host TargetPoint, walking back home, dropping to homeY, and states
 * handed to other methods. draw2 paints the current frame's parts from the definition's sprite
 * sheet. Numbers for states, frames, distances and effects come from the static constants array
 * rather than literals, and defs, cooldown and cursorImage are static, so all instances share
 * them.
 */
package game2;

public final class Actor2 extends Entity {

    /**
     * Shared lookup table read everywhere in place of literal numbers; state codes, frame indices,
     * distances, divisors and effect ids all come from here, so editing one entry changes
     * behaviour in every branch that indexes it.
     */
    private static int[] constants;
    /**
     * Printed before kind when drawing throws, so the log names which actor kind failed.
     */
    private static String logPrefix;
    private static byte tables[][];
    /**
     * Animation definitions indexed by kind; updateState reads images, loopFrames, attackFrames,
     * moveType, range and delay from the entry for this actor's kind.
     */
    public static AnimationDefinition defs[];
    /**
     * Read only by stateCode, which maps it to one of three codes.
     */
    public int mode;
    /**
     * Index into defs and the key for the many kind groups that pick frames and special behaviour
     * in updateState.
     */
    public int kind;
    /**
     * Selector for the switch in updateState; the case labels are literals, while assignments use
     * constants entries, so the table decides which case runs next tick.
     */
    public int state;

    private static Assets one;
    /**
     * Together with the static cooldown, gates when idle state 2 may move on: the wait ends only
     * once the current time reaches hitTime plus cooldown.
     */
    private long hitTime;
    /**
     * Compared against the current time in state 1 for two kinds, which leave that state 1200 ms
     * after this stamp.
     */
    private long lastTick;
    /**
     * Static, so one cooldown length applies to every Actor2 instance.
     */
    private static long cooldown;
    /**
     * Position inside loopFrames or an attackFrames row; each loop wraps it back to constants[1]
     * once it passes the row length.
     */
    private int animFrame;
    /**
     * Starts at constants[0] and is set in state 3 to constants[0] or constants[2] depending on
     * which side the target lies; it multiplies projectile start offsets and is passed as the flip
     * byte to Effects.spawnFlipped.
     */
    public int facing = Actor2.constants[0];
    /**
     * Once this is zero or below, updateState forces the state to constants[0] (unless direction
     * equals constants[2]) and lets an expendable actor be removed.
     */
    public int delay;
    /**
     * Reset to constants[1] on entry to most states; nothing in the shown methods reads it.
     */
    private int cooldown2;
    /**
     * Target Actor that receives applyDamage and whose position is chased when targetMode is 0; it
     * is cleared to null after a pending hit is delivered.
     */
    private Actor anchor;
    /**
     * Adds per-actor variation to wait lengths through direction % n in states 2 and 4, and blocks
     * the delay-driven state reset when it equals constants[2].
     */
    public short direction;
    /**
     * Target point chased when targetMode equals constants[0]; a close strike sets its hit flag
     * instead of calling applyDamage.
     */
    private TargetPoint host;
    /**
     * When this or barImage is set, state 3 hands the whole tick to updateLinked.
     */
    private Actor2 leader;
    public Actor attackTarget;
    public short altWeapon;
    /**
     * Static; its animator's motion speed steers the horizontal drift in state 1, with
     * Actor.getInstance() used as the fallback when this is null.
     */
    public static Actor cursorImage;
    private Actor barImage;
    private Controller controller;
    private byte flickerState;
    /**
     * Stored by setOffsets; any value of 0 or more makes state 3 run updateSkill instead of the
     * built-in attack.
     */
    private short attackId;
    public short badgeType;
    public boolean isStatic;
    private byte animState;
    /**
     * Frame index: draw2 uses it into getDef().frames, and the readiness check uses it into images
     * for non-animated actors.
     */
    private int frame;
    public int width;
    public int height;
    public boolean hurt;
    public boolean blinking;
    public boolean carrying;
    public boolean airborne;
    public boolean animated;
    /**
     * When set, the actor is removed from World.actors once delay runs out.
     */
    private boolean expendable;
    public int posX;
    public int posY;
    /**
     * homeX and homeY are the rest point that state 3 walks back to, and homeX plus or minus the
     * definition's range is the leash for chasing; state 6 lands on homeY.
     */
    public int homeX;
    public int homeY;
    /**
     * Used as horizontal velocity in state 1 and as a tick counter in phase 0 of state 3, where
     * passing constants[54] forces the attack to resolve.
     */
    private int originX;
    /**
     * Reused per state: vertical velocity in states 1 and 6, a wait counter in states 2 and 4, and
     * the approach or return sub-phase in state 3.
     */
    private int phase;
    /**
     * Pending-hit flag: when set and the state is no longer constants[12], updateState delivers
     * one applyDamage to anchor; strike branches reassign it from constants[1].
     */
    public boolean facingLeft;
    /**
     * offsetX and offsetY are forwarded unchanged to every applyDamage and Projectiles.fire call
     * this actor makes.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Countdown after a bounce in state 1; while it is above zero no further bounce can trigger,
     * so one solid tile does not flip the velocity every tick.
     */
    private int frameDelay;
    /**
     * Chooses the chase target in state 3: 0 follows anchor, constants[0] follows host; any other
     * value leaves the target at constants[1] on both axes.
     */
    private int targetMode;
    private static int counter;

    /**
     * Paints each visible part of the current animation frame at the anchor point cx, cy. Parts
     * are mirrored horizontally: a part's right edge lands at cx minus its x offset. Each source
     * rectangle is cut from the single sprite sheet at images[constants[1]] and clipped to that
     * sheet first. Any exception, such as a frame or region index outside its array, is caught,
     * printed with logPrefix and kind, and ends the draw so the caller's render loop continues.
     */
    public final void draw2(Renderer g, int cx, int cy) {
        if (counter != counter) {
            int i = counter;
        }
        try {
            AnimFrame xf = getDef().frames[frame];
            // Walks the parts of this frame in parallel arrays; offsetsX.length sets the count, so
            // flags, regionIds and offsetsY must be at least as long.
            for (int i = constants[1]; i < xf.offsetsX.length; i++) {
                // A nonzero flag hides that part for this frame.
                if (xf.flags[i] != 0) continue;
                AnimationDefinition xd = getDef();
                byte f = xf.regionIds[i];
                Region region;
                // regionIds holds a byte index into the definition's regions, giving the source
                // rectangle on the sheet.
                int sx = (region = xd.regions[f]).x;
                int sy = region.y;
                int w = region.width;
                int h = region.height;
                short ox = xf.offsetsX[i];
                short oy = xf.offsetsY[i];
                // keep the source region inside the sprite sheet
                if (sx > getDef().images[constants[1]].getWidth()) {
                    // The origin is reset before the size is clipped, so a region starting past
                    // the sheet edge draws from constants[1] instead of throwing inside
                    // drawRegion.
                    sx = constants[1];
                }
                if (sy > getDef().images[constants[1]].getHeight()) {
                    sy = constants[1];
                }
                // Worked example: with a sheet 100 wide, sx 90 and w 20, the width becomes 100 -
                // 90 = 10, so only the part inside the sheet is copied.
                if (sx + w > getDef().images[constants[1]].getWidth()) {
                    w = getDef().images[constants[1]].getWidth() - sx;
                }
                if (sy + h > getDef().images[constants[1]].getHeight()) {
                    h = getDef().images[constants[1]].getHeight() - sy;
                }
                // The destination x is cx - (ox + w), which mirrors the part around cx; because
                // the clipped w is used, a clipped part also moves its left edge. The transform
                // argument is constants[18].
                g.drawRegion(getDef().images[constants[1]], sx, sy, w, h, constants[18], cx + (-(ox + w)), cy + oy, constants[1]);
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println(logPrefix + kind);
            return;
        }
    }

    /**
     * Stores three values from the caller. Despite the name, it sets attackId, animState and
     * flickerState rather than positions; attackId of 0 or more sends later state-3 ticks to
     * updateSkill.
     */
    public final void setOffsets(short attackId, byte animGroup, byte animMode) {
        if (counter != counter) {
            int i = counter;
        }
        this.attackId = attackId;
        animState = animGroup;
        flickerState = animMode;
    }

    /**
     * Turns mode into a status code: constants[142] or constants[143] for two specific modes,
     * otherwise constants[141], which also covers every mode at or below constants[0].
     */
    public final int stateCode() {
        if (counter != counter) {
            int i = counter;
        }
        if (mode <= constants[0]) return constants[141];
        if (mode == constants[18]) return constants[142];
        if (mode == constants[12]) return constants[143];
        return constants[141];
    }

    /**
     * Advances this actor by one tick. It first checks that there is something to show, then
     * applies forced transitions, runs the branch for the current state, and finally updates
     * following, removes an expired expendable actor and reports the state through applyState.
     * Some branches return early and skip that closing work. State numbers are read from
     * constants, so the case labels below only match if the table holds those values.
     */
    public final void updateState() {
        if (counter != counter) {
            int i = counter;
        }
        int ready;
        // Builds a readiness value. A missing definition or image array always gives constants[1].
        // A non-animated actor also needs the image at frame to exist. Otherwise the value depends
        // on whether state is nonzero, and the tick stops here when the value is zero.
        if (defs[kind] == null) {
            ready = constants[1];
        } else if (defs[kind].images == null) {
            ready = constants[1];
        } else if (!animated) {
            // The bounds test must come before the element test, or a frame past the end would
            // throw on the null check.
            if (frame >= defs[kind].images.length) {
                ready = constants[1];
            } else if (defs[kind].images[frame] == null) {
                ready = constants[1];
            } else {
                ready = state != 0 ? constants[0] : constants[1];
            }
        } else {
            ready = state != 0 ? constants[0] : constants[1];
        }
        if (ready == 0) return;

        // Three kinds cannot act without an anchor and are forced into state constants[8], which
        // in the switch only pins the frame to constants[1].
        if (anchor == null && (kind == constants[3] || kind == constants[4] || kind == constants[5])) {
            state = constants[8];
        }

        // A definition with a nonzero range needs a controller; without one the tick ends here and
        // also skips updateFollow, removal and applyState.
        if (controller == null && defs[kind].range != 0) {
            return;
        }
        // Delivers a hit left pending from an earlier strike once the actor has left state
        // constants[12]. anchor is cleared right after, so the same hit cannot land twice.
        if (state != constants[12] && facingLeft) {
            if (anchor != null) {
                anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                anchor = null;
            }
            facingLeft = constants[1] != 0;
        }
        // An expired delay overrides whatever state the actor was in, except for actors whose
        // direction equals constants[2].
        if (delay <= 0 && direction != constants[2]) {
            state = constants[0];
        }
        switch (state) {
            case 1:
                // Entering state 1 clears all five condition flags, so blinking, carrying and
                // isStatic no longer block movement once the actor is airborne.
                airborne = constants[1] != 0;
                blinking = constants[1] != 0;
                hurt = constants[1] != 0;
                carrying = constants[1] != 0;
                isStatic = constants[1] != 0;
                // These two kinds do not move in this state; they only wait until 1200 ms have
                // passed since lastTick and then switch to state constants[1].
                if (kind == constants[13] || kind == constants[14]) {
                    if (System.currentTimeMillis() - lastTick > 1200L) {
                        state = constants[1];
                    }
                    break;
                }
                // phase works as vertical velocity: it grows by constants[0] each tick and is
                // added to posY, which gives a gravity-like curve.
                phase += constants[0];
                posY += phase;
                // Horizontal drift follows the reference actor's speed. Above constants[15], every
                // constants[16] frames originX gains constants[17] when it is above constants[0]
                // and loses it when below constants[2]. Otherwise, every constants[18] frames, it
                // is moved back by constants[0] from those same bounds. Values between the bounds
                // stay unchanged.
                if (cursorImage != null) {
                    if (cursorImage.animator != null) {
                        if (cursorImage.animator.motion.speed > constants[15]) {
                            if (Game.frameCount % constants[16] == 0) {
                                if (originX > constants[0]) {
                                    originX += constants[17];
                                } else if (originX < constants[2]) {
                                    originX -= constants[17];
                                }
                            }
                        } else if (Game.frameCount % constants[18] == 0) {
                            if (originX > constants[0]) {
                                originX -= constants[0];
                            } else if (originX < constants[2]) {
                                originX += constants[0];
                            }
                        }
                    }
                } else if (Actor.getInstance() != null &&
                        Actor.getInstance().animator != null) {
                    if (Actor.getInstance().animator.motion.speed > constants[15]) {
                        if (Game.frameCount % constants[16] == 0) {
                            if (originX > constants[0]) {
                                originX += constants[17];
                            } else if (originX < constants[2]) {
                                originX -= constants[17];
                            }
                        }
                    } else if (Game.frameCount % constants[18] == 0) {
                        if (originX > constants[0]) {
                            originX -= constants[0];
                        } else if (originX < constants[2]) {
                            originX += constants[0];
                        }
                    }
                }
                // The drift is applied after the speed test, so a change to originX takes effect
                // on the same tick.
                posX += originX;
                // Picks the airborne frame by kind group. Kinds not listed use constants[43] if
                // animated and constants[18] if not. The first match wins, so a kind listed in two
                // groups takes the earlier frame.
                if (kind == constants[19] || kind == constants[20]) {
                    frame = constants[44];
                } else if (kind == constants[3] || kind == constants[21] || kind == constants[6]
                        || kind == constants[4] || kind == constants[22] || kind == constants[23]) {
                    frame = constants[46];
                } else if (kind == constants[24] || kind == constants[25] || kind == constants[26]
                        || kind == constants[27] || kind == constants[28] || kind == constants[29]
                        || kind == constants[30]) {
                    frame = constants[45];
                } else if (kind == constants[31] || kind == constants[32]) {
                    frame = constants[44];
                } else if (kind == constants[5]) {
                    frame = constants[8];
                } else if (kind == constants[33] || kind == constants[34]
                        || kind == constants[35] || kind == constants[36] || kind == constants[37]
                        || kind == constants[38] || kind == constants[39]) {
                    frame = constants[12];
                } else if (kind == constants[40]) {
                    frame = constants[16];
                } else if (kind == constants[41]) {
                    frame = constants[17];
                } else if (kind == constants[42]) {
                    frame = constants[43];
                } else if (animated) {
                    frame = constants[43];
                } else {
                    frame = constants[18];
                }
                // Only the bottom, left and right map edges are tested, each scaled by
                // constants[47] into pixels; an actor above the map top still counts as inside.
                if (posY <= World.mapBottom * constants[47] && posX >= World.mapLeft * constants[47]
                        && posX <= World.mapRight * constants[47]) {
                    // A tile whose bits include the constants[18] mask acts as a surface. Velocity
                    // above constants[45] is replaced by constants[48]; smaller velocity is simply
                    // negated. frameDelay then blocks another bounce for constants[49] ticks.
                    if (frameDelay == 0 && (TileMap.tileAtPixel(posX, posY) & constants[18]) == constants[18]) {
                        phase = phase > constants[45] ? constants[48] : -phase;
                        frameDelay = constants[49];
                    }
                    if (frameDelay > 0) {
                        frameDelay -= constants[0];
                    }
                    // Staying inside the map ends the tick normally; only leaving the map falls
                    // through to the reset below.
                    break;
                }
                // fell outside the map: reset to the spawn state
                phase = constants[1];
                // Position, drift and velocity are all zeroed, and delay is reloaded from the
                // definition, so the actor starts its lifetime over.
                originX = constants[1];
                posX = posY = constants[1];
                delay = getDef().delay;
                state = constants[1];
                // Low kinds restart on frame constants[1]; the rest take a frame from readTable
                // keyed by the global frame count.
                if (kind < constants[3]) {
                    frame = constants[1];
                } else {
                    frame = readTable(Game.frameCount);
                }
                cooldown2 = constants[1];
                // Returns rather than breaking, so after a reset this tick skips updateFollow,
                // expendable removal and applyState.
                return;

            // Idle wait: phase counts ticks until a threshold, then the actor moves to state
            // constants[17].
            case 2:
                cooldown2 = constants[1];
                // Animated high kinds play loopFrames, stepping once every constants[18] game
                // frames and wrapping at the end. If loopFrames is null nothing changes, and the
                // actor stays idle with phase frozen.
                if (animated && kind > constants[20]) {
                    if (defs[kind].loopFrames != null) {
                        phase += constants[0];
                        if (Game.frameCount % constants[18] == 0) {
                            animFrame += constants[0];
                        }
                        if (animFrame >= defs[kind].loopFrames.length) {
                            animFrame = constants[1];
                        }
                        frame = defs[kind].loopFrames[animFrame];
                        // The threshold is constants[43] plus direction % constants[43], so actors
                        // with different direction values leave at different ticks. The time test
                        // compares by subtraction against hitTime plus the shared cooldown.
                        if (phase > constants[43] + direction % constants[43] &&
                                System.currentTimeMillis() - (hitTime + cooldown) >= 0L) {
                            state = constants[17];
                            phase = constants[1];
                        }
                    }
                    break;
                }
                switch (defs[kind].moveType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Chooses the idle frame by kind group for move types 0 to 3; kinds not
                        // listed use frame constants[1].
                        if (kind == constants[19] || kind == constants[20]) {
                            frame = constants[0];
                        } else if (kind == constants[31] || kind == constants[5] ||
                                kind == constants[21] || kind == constants[6] ||
                                kind == constants[4] || kind == constants[22]
                                || kind == constants[25] || kind == constants[26] ||
                                kind == constants[32] || kind == constants[27]) {
                            frame = constants[0];
                        } else if (kind == constants[3] || kind == constants[4]) {
                            frame = constants[44];
                        } else if (kind == constants[42]) {
                            frame = constants[45];
                        } else {
                            int currentKind = kind;
                            frame = constants[1];
                        }
                        phase += constants[0];
                        // Same wait rule as the animated branch. phase keeps counting while the
                        // cooldown holds, so the actor leaves on the first tick after the cooldown
                        // ends.
                        if (phase > constants[43] + direction % constants[43]) {
                            if (System.currentTimeMillis() - (hitTime + cooldown) >= 0L) {
                                state = constants[17];
                            }
                        }
                        // Animated actors ignore the kind-based frame and toggle between
                        // constants[1] and constants[0] as the global frame count runs modulo
                        // constants[50].
                        if (animated) {
                            frame = Game.frameCount % constants[50] > constants[0] ? constants[1] : constants[0];
                        }
                        break;
                    case 4:
                    case 5:
                        // Move types 4 and 5 wait only direction % constants[12] ticks and do not
                        // check the cooldown.
                        if (!animated) {
                            if (kind < constants[3]) {
                                frame = Game.frameCount % constants[45] > constants[0]
                                        ? constants[1] : constants[0];
                            } else {
                                frame = readSecondTable(Game.frameCount);
                            }
                        } else {
                            // animFrame is not advanced here, so an animated actor holds whichever
                            // loop frame it last reached.
                            frame = defs[kind].loopFrames[animFrame];
                        }
                        phase += constants[0];
                        if (phase > direction % constants[12]) {
                            state = constants[17];
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Linked actors and actors given an attackId skip the built-in approach and strike
                // entirely.
                if (leader != null || barImage != null) {
                    updateLinked();
                    break;
                }
                if (attackId >= 0) {
                    updateSkill();
                    break;
                }
                // Animated high kinds only animate and retreat here; this branch never moves
                // toward the target or deals damage. With loopFrames-style attack rows, phase 0
                // plays a row until it is used up, and phase constants[0] walks home.
                if (animated && kind > constants[20]) {
                    if (defs[kind].attackFrames != null) {
                        if (phase == 0) {
                            int tx = constants[1];
                            int ty = constants[1];
                            if (targetMode == 0) {
                                tx = anchor.posX;
                                ty = anchor.posY;
                            } else if (targetMode == constants[0]) {
                                tx = host.x;
                                ty = host.y;
                            }
                            // In this branch the attack row advances once every constants[18] game
                            // frames, more slowly than in the branch further down, which advances
                            // it every tick.
                            if (Game.frameCount % constants[18] == 0) {
                                animFrame += constants[0];
                            }
                            // Row constants[0] is used when the target is at least constants[51]
                            // away horizontally and constants[43] vertically; otherwise row
                            // constants[1]. Finishing either row switches phase to the return leg.
                            if (Geometry.abs(tx - posX) >= constants[51] &&
                                    Geometry.abs(ty - posY) >= constants[43]) {
                                if (animFrame >= defs[kind].attackFrames[constants[0]].length) {
                                    phase = constants[0];
                                    animFrame = constants[1];
                                }
                                frame = defs[kind].attackFrames[constants[0]][animFrame];
                                break;
                            }
                            if (animFrame >= defs[kind].attackFrames[constants[1]].length) {
                                phase = constants[0];
                                animFrame = constants[1];
                            }
                            frame = defs[kind].attackFrames[constants[1]][animFrame];
                            break;
                        }
                        if (phase == constants[0]) {
                            if (defs[kind].moveType != 0 && !blinking && !carrying && !isStatic) {
                                // Each tick covers 1/constants[45] of the remaining gap. Because
                                // of integer division, a gap smaller than the divisor gives a step
                                // of 0, so the tolerance test below, not exact arrival, ends the
                                // return.
                                posX += (homeX - posX) / constants[45];
                                posY += (homeY - posY) / constants[45];
                            }
                            // Within constants[17] of home on both axes the actor goes to state
                            // constants[18], with animFrame, phase and originX cleared for the
                            // next cycle.
                            if (Geometry.abs(homeX - posX) < constants[17] &&
                                    Geometry.abs(homeY - posY) < constants[17]) {
                                state = constants[18];
                                animFrame = constants[1];
                                phase = constants[1];
                                originX = constants[1];
                            }
                        }
                    }
                    break;
                }
                // Frame before the approach logic, by kind group; the phase-0 code below may
                // replace it. The fallback alternates on the global frame count, and move type
                // constants[17] uses constants[12] in place of constants[1].
                if (kind == constants[19] || kind == constants[20]) {
                    frame = constants[44];
                } else if (kind == constants[21] || kind == constants[6]
                        || kind == constants[4]) {
                    frame = constants[44];
                } else if (kind == constants[5]) {
                    frame = constants[46];
                } else if (kind == constants[22] || kind == constants[25]
                        || kind == constants[26] || kind == constants[32]
                        || kind == constants[31] || kind == constants[28]
                        || kind == constants[29] || kind == constants[30]
                        || kind == constants[7]) {
                    frame = constants[12];
                } else if (kind == constants[41]) {
                    frame = constants[45];
                } else if (kind == constants[40] || kind == constants[3]
                        || kind == constants[5] || kind == constants[21]
                        || kind == constants[4] || kind == constants[42]) {
                    frame = selectFrame(Game.frameCount);
                } else {
                    if (Game.frameCount % constants[45] > constants[0]) {
                        frame = defs[kind].moveType == constants[17] ? constants[12] : constants[1];
                    } else {
                        frame = constants[0];
                    }
                }
                // Phase 0 is the approach: find the target point, move toward it, and when close,
                // when the leash is hit or when the time runs out, resolve the strike.
                if (phase == 0) {
                    int tx = constants[1];
                    int ty = constants[1];
                    if (targetMode == 0) {
                        // With no anchor the approach is given up at once and the actor heads home
                        // on the next tick.
                        if (anchor == null) {
                            phase = constants[0];
                            break;
                        }
                        tx = anchor.posX;
                        ty = anchor.posY;
                    } else if (targetMode == constants[0]) {
                        tx = host.x;
                        ty = host.y;
                    }
                    // Close in x, or a move type that never moves, switches to the strike frame
                    // for the kind; the definition's image count decides the fallback.
                    if (Geometry.abs(tx - posX) < constants[47] ||
                            Geometry.abs(tx - posX) < constants[17] ||
                            defs[kind].moveType == 0) {
                        if (kind == constants[3] || kind == constants[21] || kind == constants[6] ||
                                kind == constants[4]) {
                            frame = constants[44];
                        } else if (kind == constants[5]) {
                            frame = constants[46];
                        } else if (kind == constants[22] || kind == constants[25] || kind == constants[26] ||
                                kind == constants[32] || kind == constants[31] || kind == constants[7]) {
                            frame = constants[12];
                        } else if (kind == constants[40] || kind == constants[3] ||
                                kind == constants[4] || kind == constants[42]) {
                            frame = selectFrame(Game.frameCount);
                        } else if (defs[kind].images.length == constants[12]) {
                            frame = constants[1];
                        } else {
                            frame = constants[12];
                        }
                    }
                    // Animated actors use a tighter distance band here and then take frames from
                    // attackFrames, which overrides the choice above.
                    if (animated && (Geometry.abs(tx - posX) < constants[51] ||
                            Geometry.abs(tx - posX) < constants[43] ||
                            defs[kind].moveType == 0)) {
                        frame = defs[kind].images.length == constants[12] ? constants[1] : constants[12];
                    }
                    // animFrame advances every tick in this path, and each row wraps
                    // independently, so switching rows can start partway into the new one.
                    if (animated) {
                        animFrame += constants[0];
                        if (Geometry.abs(tx - posX) >= constants[51] &&
                                Geometry.abs(ty - posY) >= constants[43]) {
                            if (animFrame >= defs[kind].attackFrames[constants[0]].length) {
                                animFrame = constants[1];
                            }
                            frame = defs[kind].attackFrames[constants[0]][animFrame];
                        } else {
                            if (animFrame >= defs[kind].attackFrames[constants[1]].length) {
                                animFrame = constants[1];
                            }
                            frame = defs[kind].attackFrames[constants[1]][animFrame];
                        }
                    }
                    // Landing on any of these three strike frames ends the approach right away, so
                    // a kind whose chosen frame is one of them strikes on the first tick it gets
                    // close.
                    if (frame == constants[12] || frame == constants[44] || frame == constants[46]) {
                        phase = constants[0];
                    }
                    if (defs[kind].moveType != 0 && !blinking && !carrying && !isStatic) {
                        // Moves 1/constants[12] of the horizontal gap per tick, so the actor slows
                        // as it closes in and stalls once the gap is below the divisor.
                        posX += (tx - posX) / constants[12];
                    }
                    // The leash: moving beyond homeX plus or minus the definition's range ends the
                    // approach instead of following the target further.
                    if (posX > homeX + defs[kind].range) {
                        phase = constants[0];
                    }
                    if (posX < homeX - defs[kind].range) {
                        phase = constants[0];
                    }
                    // Only move types constants[45] and constants[17] also chase vertically, at
                    // 1/constants[52] of the gap per tick, and not while blinking.
                    if ((defs[kind].moveType == constants[45] || defs[kind].moveType == constants[17])
                            && !blinking) {
                        posY += (ty - posY) / constants[52];
                    }
                    // Counts approach ticks; once past constants[54] the condition below resolves
                    // the strike even if the target was never reached.
                    originX += constants[0];
                    // Because && binds tighter than ||, this is five separate triggers: animated
                    // and close, close on both axes for any actor, timeout, phase already ended,
                    // or the animated row at length minus constants[18] for attack types
                    // constants[55] and constants[56].
                    if (animated && Geometry.abs(tx - posX) < constants[51] && Geometry.abs(ty - posY) < constants[53]
                            || Geometry.abs(tx - posX) < constants[54] && Geometry.abs(ty - posY) < constants[54]
                            || originX > constants[54] || phase == constants[0]
                            || defs != null && defs[kind].attackFrames != null && animFrame ==
                            defs[kind].attackFrames[constants[1]].length - constants[18] &&
                            (getDef().attackType == constants[55] || getDef().attackType == constants[56])) {
                        phase = constants[0];
                        if (targetMode == 0) {
                            // Animated melee at close range hits immediately through applyDamage
                            // and then plays effects by attackType. Most effects face the target:
                            // spawn when the anchor is to the right and spawnFlipped with
                            // constants[2] when it is to the left.
                            if (animated && Geometry.abs(tx - posX) < constants[51] &&
                                    Geometry.abs(ty - posY) < constants[53]) {
                                anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                facingLeft = constants[1] != 0;
                                if (getDef().attackType == constants[20]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[57], posX, posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[57], posX, posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[19]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[58], posX, posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[58], posX, posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[59]) {
                                    Effects.spawnOn(constants[60], anchor, constants[12]);
                                } else if (getDef().attackType == constants[61]) {
                                    // For this attack type the player hit flag is set only when
                                    // the anchor is the player instance, but the hit timer is
                                    // reset on every such strike.
                                    if (anchor == Actor.getInstance()) {
                                        World.playerHitFlag = constants[0];
                                    }
                                    World.playerHitTimer = constants[1];
                                    // Three copies of the effect sit on the ground line homeY plus
                                    // one tile, spread by constants[63] either side of the target.
                                    Effects.spawn(constants[62], anchor.posX, homeY + TileMap.tileSize, constants[18]);
                                    Effects.spawn(constants[62], anchor.posX - constants[63], homeY + TileMap.tileSize, constants[18]);
                                    Effects.spawn(constants[62], anchor.posX + constants[63], homeY + TileMap.tileSize, constants[18]);
                                } else if (getDef().attackType == constants[64]) {
                                    if (anchor == Actor.getInstance()) {
                                        World.playerHitFlag = constants[0];
                                        World.playerHitTimer = constants[1];
                                    }
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[65], posX, posY - height / constants[18] + constants[17], constants[0]);
                                    } else {
                                        Effects.spawn(constants[66], posX, posY - height / constants[18] + constants[17], constants[0]);
                                    }
                                    Effects.spawn(constants[67], anchor.posX, anchor.posY - anchor.priority / constants[18], constants[18]);
                                    Effects.spawn(constants[67], anchor.posX - constants[63], anchor.posY - anchor.priority / constants[18], constants[18]);
                                    Effects.spawn(constants[67], anchor.posX + constants[63], anchor.posY - anchor.priority / constants[18], constants[18]);
                                } else if (getDef().attackType == constants[68]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[69], posX + width / constants[18], posY - height / constants[18] - constants[17], constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[69], posX - width / constants[18], posY - height / constants[18] - constants[17], constants[0], (byte) constants[2]);
                                    }
                                    Effects.spawnOn(constants[70], anchor, constants[18]);
                                } else if (getDef().attackType == constants[71]) {
                                    if (anchor == Actor.getInstance()) {
                                        World.playerHitFlag = constants[0];
                                        World.playerHitTimer = constants[1];
                                    }
                                    Effects.spawnOn(constants[72], anchor, constants[18]);
                                } else if (getDef().attackType == constants[73] || getDef().attackType == constants[74]) {
                                    if (anchor == Actor.getInstance()) {
                                        World.playerHitFlag = constants[0];
                                        World.playerHitTimer = constants[1];
                                    }
                                    Effects.spawnOn(constants[93], anchor, constants[18]);
                                    Effects.spawn(constants[94], anchor.posX - constants[63], anchor.posY - constants[63], constants[0]);
                                    Effects.spawn(constants[94], anchor.posX + constants[63], anchor.posY - constants[63], constants[0]);
                                    Effects.spawn(constants[94], anchor.posX - constants[52], anchor.posY, constants[18]);
                                    Effects.spawn(constants[94], anchor.posX + constants[52], anchor.posY, constants[18]);
                                } else if (getDef().attackType == constants[75] || getDef().attackType == constants[76]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[58], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[58], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                    Effects.spawnFlipped(constants[95], posX, posY, constants[0], (byte) facing);
                                    Effects.spawnOn(constants[72], anchor, constants[0]);
                                } else if (getDef().attackType == constants[77] || getDef().attackType == constants[78]) {
                                    if (anchor == Actor.getInstance()) {
                                        World.playerHitFlag = constants[0];
                                        World.playerHitTimer = constants[1];
                                    }
                                    Effects.spawnOn(constants[93], anchor, constants[18]);
                                    Effects.spawn(constants[94], anchor.posX - constants[63], anchor.posY - constants[63], constants[0]);
                                    Effects.spawn(constants[94], anchor.posX + constants[63], anchor.posY - constants[63], constants[0]);
                                    Effects.spawn(constants[94], anchor.posX - constants[52], anchor.posY, constants[18]);
                                    Effects.spawn(constants[94], anchor.posX + constants[52], anchor.posY, constants[18]);
                                } else if (getDef().attackType == constants[79]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[80], posX + width / constants[18], posY - constants[17], constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[80], posX - width / constants[18], posY - constants[17], constants[0], (byte) constants[2]);
                                    }
                                    Effects.spawnOn(constants[72], anchor, constants[0]);
                                } else if (getDef().attackType == constants[81] || getDef().attackType == constants[82]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[83], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[83], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                    Effects.spawnOn(constants[70], anchor, constants[0]);
                                } else if (getDef().attackType == constants[56]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[83], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[83], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[55]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[58], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[58], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[84]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[85], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[85], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[86]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[77], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[77], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[87]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[57], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[57], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[88]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[77], posX + width / constants[18], posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[77], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                    }
                                } else if (getDef().attackType == constants[89]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[90], posX + width / constants[18], posY, constants[0]);
                                        Effects.spawn(constants[91], anchor.posX, anchor.posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[90], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                        Effects.spawn(constants[91], anchor.posX, anchor.posY, constants[2]);
                                    }
                                } else if (getDef().attackType == constants[92]) {
                                    if (anchor.posX > posX) {
                                        Effects.spawn(constants[90], posX + width / constants[18], posY, constants[0]);
                                        Effects.spawn(constants[31], anchor.posX, anchor.posY, constants[0]);
                                    } else {
                                        Effects.spawnFlipped(constants[90], posX - width / constants[18], posY, constants[0], (byte) constants[2]);
                                        Effects.spawn(constants[31], anchor.posX, anchor.posY, constants[2]);
                                    }
                                }
                            } else if (Geometry.abs(tx - posX) >= constants[47] ||
                                    Geometry.abs(ty - posY) >= constants[53]) {
                                if (animated) {
                                    if (getDef().attackType == constants[20]) {
                                        if (anchor.posX > posX) {
                                            Effects.spawn(constants[24], anchor.posX, anchor.posY, constants[0]);
                                        } else {
                                            Effects.spawnFlipped(constants[24], anchor.posX, anchor.posY, constants[0], (byte) constants[2]);
                                        }
                                    } else if (getDef().attackType == constants[19]) {
                                        if (anchor.posX > posX) {
                                            Effects.spawn(constants[4], anchor.posX, anchor.posY, constants[0]);
                                        } else {
                                            Effects.spawnFlipped(constants[4], anchor.posX, anchor.posY, constants[0], (byte) constants[2]);
                                        }
                                    } else if (getDef().attackType == constants[59] || getDef().attackType == constants[61]) {
                                        // no effect for these attack types
                                    } else if (getDef().attackType == constants[64]) {
                                        Effects.spawnOn(constants[96], anchor, constants[18]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[68]) {
                                        if (anchor == Actor.getInstance()) {
                                            World.playerHitFlag = constants[0];
                                            World.playerHitTimer = constants[1];
                                        }
                                        Effects.spawnOn(constants[97], anchor, constants[18]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[71]) {
                                        // This type and the one below hand anchor and the offsets
                                        // to Projectiles.fire with badgeType; no applyDamage is
                                        // called here for them.
                                        Projectiles.fire(posX + (facing - constants[0]) * constants[98], posY - constants[98],
                                                animated, badgeType, getDef().attackType, offsetX, offsetY, anchor);
                                    } else if (getDef().attackType == constants[73] || getDef().attackType == constants[74]) {
                                        if (anchor == Actor.getInstance()) {
                                            World.playerHitFlag = constants[0];
                                            World.playerHitTimer = constants[1];
                                        }
                                        Effects.spawnOn(constants[105], anchor, constants[18]);
                                        Effects.spawn(constants[106], anchor.posX - constants[52], anchor.posY, constants[18]);
                                        Effects.spawn(constants[106], anchor.posX + constants[52], anchor.posY, constants[18]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[75] || getDef().attackType == constants[76]) {
                                        if (anchor == Actor.getInstance()) {
                                            World.playerHitFlag = constants[0];
                                            World.playerHitTimer = constants[1];
                                        }
                                        Effects.spawnOn(constants[104], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[77] || getDef().attackType == constants[78]) {
                                        Projectiles.fire(posX + (facing - constants[0]) * constants[53], posY - constants[52],
                                                animated, badgeType, getDef().attackType, offsetX, offsetY, anchor);
                                    } else if (getDef().attackType == constants[79]) {
                                        Effects.spawnOn(constants[99], anchor, constants[18]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[81] || getDef().attackType == constants[82]) {
                                        Effects.spawnOn(constants[103], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[56]) {
                                        Effects.spawn(constants[93], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[93], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[93], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[55]) {
                                        Effects.spawn(constants[100], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[100], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[100], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[84]) {
                                        Effects.spawn(constants[57], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[57], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[57], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[86]) {
                                        Effects.spawn(constants[85], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[85], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[85], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[87]) {
                                        Effects.spawn(constants[77], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[77], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[77], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[88]) {
                                        Effects.spawn(constants[58], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[58], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[58], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[89]) {
                                        Effects.spawn(constants[101], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[101], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[101], anchor, constants[0]);
                                        Effects.spawnOn(constants[91], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    } else if (getDef().attackType == constants[92]) {
                                        Effects.spawn(constants[102], anchor.posX + constants[17], anchor.posY, constants[0]);
                                        Effects.spawn(constants[102], anchor.posX - constants[17], anchor.posY, constants[0]);
                                        Effects.spawnOn(constants[102], anchor, constants[0]);
                                        Effects.spawnOn(constants[31], anchor, constants[0]);
                                        facingLeft = constants[1] != 0;
                                        anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                    }
                                } else {
                                    // The projectile starts constants[17] to the left and
                                    // constants[43] times facing below posY.
                                    Projectiles.fire(posX - constants[17], posY + facing * constants[43],
                                            animated, altWeapon, getDef().attackType, offsetX, offsetY, anchor);
                                }
                                // The pending-hit flag is reassigned after every ranged branch,
                                // whichever attack type ran.
                                facingLeft = constants[1] != 0;
                            } else {
                                // Reached when the target is within constants[47] and
                                // constants[53] but the close animated test failed, which includes
                                // every non-animated actor: damage is dealt with no effect.
                                anchor.applyDamage(offsetX, offsetY, animated, getDef().attackType);
                                facingLeft = constants[1] != 0;
                            }
                        } else if (targetMode == constants[0]) {
                            // A TargetPoint is never damaged directly; a close strike only sets
                            // host.hit, and a far one launches fireAt, offset upward by
                            // constants[52] for animated actors.
                            if (Geometry.abs(tx - posX) < constants[47] &&
                                    Geometry.abs(ty - posY) < constants[53]) {
                                host.hit = constants[0] != 0;
                            } else if (animated) {
                                Projectiles.fireAt(posX - constants[17], posY + facing * constants[43] -
                                        constants[52], host);
                            } else {
                                Projectiles.fireAt(posX - constants[17], posY + facing * constants[43], host);
                            }
                            facingLeft = constants[1] != 0;
                        }
                    }
                    // Facing is updated on every approach tick, so later projectile offsets and
                    // flipped effects point at the target's current side.
                    facing = posX < tx ? constants[0] : constants[2];
                    break;
                }
                // Same return walk as in the animated branch, except animFrame is left as it is.
                if (phase == constants[0]) {
                    if (defs[kind].moveType != 0 && !blinking && !carrying && !isStatic) {
                        posX += (homeX - posX) / constants[45];
                        posY += (homeY - posY) / constants[45];
                    }
                    if (Geometry.abs(homeX - posX) < constants[17] &&
                            Geometry.abs(homeY - posY) < constants[17]) {
                        state = constants[18];
                        phase = constants[1];
                        originX = constants[1];
                    }
                }
                break;
            case 4:
                cooldown2 = constants[1];
                frame = constants[1];
                phase += constants[0];
                // Holds for constants[63] plus direction % constants[17] ticks, then moves up by
                // constants[18] pixels and goes to state constants[17].
                if (phase > constants[63] + direction % constants[17]) {
                    posY -= constants[18];
                    state = constants[17];
                    phase = constants[1];
                }
                break;
            case 5:
                try {
                    // Steps the loop every constants[45] game frames. The exception handler
                    // catches failures here, such as a null loopFrames, so updateAnimation still
                    // runs this tick.
                    if (Game.frameCount % constants[45] == 0 && animated) {
                        animFrame += constants[0];
                        if (animFrame > defs[kind].loopFrames.length - constants[0]) {
                            animFrame = constants[1];
                        }
                    }
                } catch (Exception ex) {
                }
                cooldown2 = constants[1];
                updateAnimation();
                break;
            case 6:
                cooldown2 = constants[1];
                // Falls toward homeY with growing speed and clamps onto it, so an overshoot never
                // leaves the actor below its rest line.
                phase += constants[0];
                posY += phase;
                if (posY >= homeY) {
                    posY = homeY;
                    phase = constants[1];
                    state = constants[17];
                }
                break;
            case 7:
                updateState2();
                break;
            case 8:
                frame = constants[1];
                break;
            case 9:
                // lookupFrame picks the frame from the global count; once it yields constants[0],
                // the actor moves to the fixed-frame state constants[8].
                frame = lookupFrame(Game.frameCount);
                if (frame == constants[0]) {
                    state = constants[8];
                }
                break;
            default:
                break;
        }
        // Runs after every state branch that breaks; the early returns above skip it.
        updateFollow();
        // An expendable actor leaves the world list once delay is used up. Task.release is called
        // only for a positive badgeType. applyState still runs on the removed instance this tick.
        if (expendable && delay <= 0) {
            World.actors.removeElement(this);
            if (badgeType > 0) {
                Task.release(this);
            }
        }
        // Reports the state left by this tick, with constants[0] as the first argument.
        applyState((byte) constants[0], state);
    }
}
