package game;

/**
 * An entity driven by a per-tick action state machine. frames and constants are static and shared
 * by every instance.
 */
public final class Marker2 extends Entity {
    private static SharedData sharedData;
    public boolean active;
    public static Frame[] frames;
    public int indexIr;
    private Marker2 leader;
    public boolean blocked;
    public Unit owner;
    private short animType;
    public short icon;
    private int frameIndex;
    public int height;
    public boolean blinking;
    public boolean animating;
    public boolean emoting;
    private static long idleDelay;
    /**
     * homeX is the centre of the approach band, homeX ± range, and the point the return eases back
     * to.
     */
    public int homeX;
    /**
     * 0 aims at target and constants[0] aims at aim. Other values leave the aim point at
     * constants[1].
     */
    private int aimMode;
    private EntityBuffer buffer;
    public int anchorY;
    private Aim aim;
    private byte animSet;
    private Unit target;
    private int actionTimer;
    public int action;
    /**
     * frameStep is the position inside idleFrames or attackFrames. Each branch that advances it
     * also resets it to constants[1] at the list length. Readers that don't check it rely on an
     * earlier branch having done so.
     */
    private int frameStep;
    public short direction;
    /**
     * baseX is the horizontal drift added to x in action 1 and a tick counter during the approach
     * in action 3. Action 1 does not reset it on entry, so a value left by the attack carries over
     * into the drift.
     */
    private int baseX;
    public int y;
    public int x;
    public static Unit focus;
    private Unit anchor2;
    private int deathTimer;
    /**
     * phase means something different in each action. It is the per-tick vertical step in actions
     * 1 and 6, a wait counter in actions 2 and 4, and the approach-or-return step in action 3.
     * Only some hand-overs reset it.
     */
    private int phase;
    private byte byteAf;
    public int health;
    public int anchorX;
    /**
     * facing reads the static constants table while the object is built, so constants must be
     * filled before the first Marker2 is created, or construction throws NullPointerException.
     */
    public int facing = Marker2.constants[0];
    public short altLevel;
    private static int unusedFlag;
    public int width;
    private boolean dead2;
    public int homeY;
    private static int[] constants;
    private static byte[][] byteTables;
    private static String emptyTextSecond;
    private long lastFrameTime;
    private long lastHitTime;
    public boolean airborne;
    public boolean dead;
    public int type;

    /**
     * Draws every flag-0 part of frame set frameIndex from the template's first image. An
     * exception is printed with the type and the rest of the frame is skipped.
     */
    public final void draw2(Canvas canvas, int offsetX, int offsetY) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        try {
            // frameIndex must index sets. An out-of-range value throws and lands in the catch
            // below.
            FrameSet set = currentTemplate().sets[frameIndex];
            for (int i = constants[1]; i < set.offsetX.length; i++) {
                // only parts with flag 0 are drawn
                if (set.flags[i] != 0) continue;
                Frame2 part = currentTemplate().parts[set.frameIds[i]];
                int srcX = part.srcX;
                int srcY = part.srcY;
                int w = part.width;
                int h = part.height;
                int destX = set.offsetX[i];
                int destY = set.offsetY[i];
                // clamp slice to atlas bounds
                if (srcX > currentTemplate().images[constants[1]].getWidth())  srcX = constants[1];
                if (srcY > currentTemplate().images[constants[1]].getHeight()) srcY = constants[1];
                // After the start clamps, the size is cut so the slice ends at the image edge. A
                // start exactly on the edge is kept and leaves a size of 0.
                if (srcX + w > currentTemplate().images[constants[1]].getWidth())  w = currentTemplate().images[constants[1]].getWidth()  - srcX;
                if (srcY + h > currentTemplate().images[constants[1]].getHeight()) h = currentTemplate().images[constants[1]].getHeight() - srcY;
                // the part is placed mirrored about offsetX
                canvas.drawRegion(currentTemplate().images[constants[1]], srcX, srcY, w, h,
                        constants[18], offsetX + -(destX + w), offsetY + destY,
                        constants[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The type is appended so the failing template can be identified.
            System.err.println(new StringBuilder(emptyTextSecond).append(type).toString());
        }
    }

    /**
     * A negative animType makes the attack action run its own logic instead of updateByAnimType.
     */
    public final void setParams(short p1, byte p2, byte p3) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        animType = p1;
        byteAf    = p2;
        animSet   = p3;
    }

    /**
     * Checks run in order, so a case whose constant is not above constants[0] is never reached. An
     * unmatched indexIr gets the same result as the first case.
     */
    public final int getStepCode() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        if (indexIr <= constants[0])  return constants[141];
        if (indexIr == constants[18] ) return constants[142];
        if (indexIr == constants[12])  return constants[143];
        return constants[141];
    }

    // Per-frame update: runs the current action, then moves and commits the state.
    public final void updateBehavior() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        boolean shouldRun;
        // frames itself is dereferenced without a check, so it must be loaded and type must be a
        // valid index before the first update. A null slot for this type only skips the whole
        // update.
        if (frames[this.type] == null) {
            shouldRun = constants[1] != 0;
        } else if (frames[this.type].images == null) {
            shouldRun = constants[1] != 0;
        } else if (!animating) {
            // skip if frameIndex is outside the atlas or its image is missing
            if (((frameIndex) >= frames[this.type].images.length)) {
                shouldRun = constants[1] != 0;
            } else if (frames[this.type].images[(frameIndex)] == null) {
                shouldRun = constants[1] != 0;
            } else {
                // When action is 0 the result is the same expression used for missing frame data,
                // so action 0 is handled like an entity with nothing to draw.
                shouldRun = action != 0 ? constants[0] != 0 : constants[1] != 0;
            }
        } else {
            // Animating entities skip the atlas range and null-image check, so their frameIndex is
            // not validated here.
            shouldRun = action != 0 ? constants[0] != 0 : constants[1] != 0;
        }

        if (shouldRun) {
            // Without a target these three types are forced into action constants[8] before
            // anything else runs, whatever action they were in.
            if (this.target == null) {
                if (this.type == constants[3]) {
                    action = constants[8];
                } else if (this.type == constants[4]) {
                    action = constants[8];
                } else if (this.type == constants[5]) {
                    action = constants[8];
                }
            }

            // An entity without a buffer only updates when its type's range is 0.
            boolean canRun = buffer != null || frames[this.type].range == 0;

            if (canRun) {
                // apply a pending hit
                if (action != constants[12]) {
                    // Damage lands at most once, because target is set to null right after it. The
                    // attack action with aimMode 0 reads target's position, so it needs a new
                    // target before it runs again.
                    if (active) {
                        if (this.target != null) {
                            this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                            this.target = null;
                        }
                        active = constants[1] != 0;
                    }
                }

                // This runs before the switch, so a unit with no health enters the branch labelled
                // constants[0] on this same tick. Units whose direction equals constants[2] keep
                // their action.
                if (health <= 0 && direction != constants[2]) {
                    action = constants[0];
                }

                // The case labels are literals, while every assignment to action uses an entry of
                // constants, so those entries must equal these labels. An action with no label
                // does nothing here but still reaches moveTowardTargets and setState.
                switch (action) {
                    case 1:
                        airborne   = constants[1] != 0;
                        blinking       = constants[1] != 0;
                        emoting       = constants[1] != 0;
                        dead  = constants[1] != 0;
                        blocked = constants[1] != 0;
                        // All other types move here. phase grows by constants[0] each tick and is
                        // added to y, so y changes by a growing amount. With step s and starting
                        // phase p, three ticks move y by 3p + 6s.
                        if (this.type != constants[13] && this.type != constants[14]) {
                            phase += constants[0];
                            y += phase;

                            // horizontal drift, sped up or slowed by the focused unit's cell
                            if (focus != null) {
                                if (focus.currentCell != null) {
                                    // Above a weight of constants[15], baseX gets constants[17]
                                    // added every constants[16] ticks when it is above
                                    // constants[0], and subtracted when it is below constants[2].
                                    // Otherwise, every constants[18] ticks it moves back by
                                    // constants[0]. A baseX between constants[2] and constants[0]
                                    // is left alone. Both tick divisors must be non-zero, or the
                                    // modulo throws ArithmeticException.
                                    if (focus.currentCell.state.weight > constants[15]) {
                                        if (Clock.tick % constants[16] == 0) {
                                            if ((baseX) > constants[0]) {
                                                baseX += constants[17];
                                            } else if ((baseX) < constants[2]) {
                                                baseX -= constants[17];
                                            }
                                        }
                                    } else if (Clock.tick % constants[18] == 0) {
                                        if ((baseX) > constants[0]) {
                                            baseX -= constants[0];
                                        } else if ((baseX) < constants[2]) {
                                            baseX += constants[0];
                                        }
                                    }
                                }
                            } else if (Unit.getInstance() != null) {
                                if (Unit.getInstance().currentCell != null) {
                                    if (Unit.getInstance().currentCell.state.weight > constants[15]) {
                                        if (Clock.tick % constants[16] == 0) {
                                            if ((baseX) > constants[0]) {
                                                baseX += constants[17];
                                            } else if ((baseX) < constants[2]) {
                                                baseX -= constants[17];
                                            }
                                        }
                                    } else if (Clock.tick % constants[18] == 0) {
                                        if ((baseX) > constants[0]) {
                                            baseX -= constants[0];
                                        } else if ((baseX) < constants[2]) {
                                            baseX += constants[0];
                                        }
                                    }
                                }
                            }
                            // baseX is added on every tick, not only when it changed, so it acts
                            // as a horizontal speed.
                            x += baseX;

                            // pick frame by type
                            if (this.type == constants[19]) {
                                frameIndex = constants[44];
                            } else if (this.type == constants[20]) {
                                frameIndex = constants[44];
                            } else if (this.type == constants[3]) {
                                frameIndex = constants[46];
                            } else if (this.type == constants[21]) {
                                frameIndex = constants[46];
                            } else if (this.type == constants[6]) {
                                frameIndex = constants[46];
                            } else if (this.type == constants[4]) {
                                frameIndex = constants[46];
                            } else if (this.type == constants[22]) {
                                frameIndex = constants[46];
                            } else if (this.type == constants[23]) {
                                frameIndex = constants[46];
                            } else if (this.type == constants[24]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[25]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[26]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[27]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[28]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[29]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[30]) {
                                frameIndex = constants[45];
                            } else if (this.type == constants[31]) {
                                frameIndex = constants[44];
                            } else if (this.type == constants[32]) {
                                frameIndex = constants[44];
                            } else if (this.type == constants[5]) {
                                frameIndex = constants[8];
                            } else if (this.type == constants[33]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[34]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[35]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[36]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[37]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[38]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[39]) {
                                frameIndex = constants[12];
                            } else if (this.type == constants[40]) {
                                frameIndex = constants[16];
                            } else if (this.type == constants[41]) {
                                frameIndex = constants[17];
                            } else if (this.type == constants[42]) {
                                frameIndex = constants[43];
                            } else {
                                if (animating) {
                                    frameIndex = constants[43];
                                } else {
                                    frameIndex = constants[18];
                                }
                            }

                            // inside the world: bounce off solid tiles; outside: reset and stop this frame
                            if (y <= World.bottom * constants[47] && x >= World.left * constants[47]
                                    && x <= World.right * constants[47]) {
                                // The tile test needs every bit of constants[18] set. actionTimer
                                // then blocks further bounces for constants[49] ticks, so a unit
                                // still inside the same tile doesn't flip each tick. A phase above
                                // constants[45] is replaced by constants[48] rather than negated.
                                if (actionTimer == 0 && (TileMap.tileAtPixel(x, y) & constants[18]) == constants[18]) {
                                    phase = (phase) > constants[45]
                                            ? constants[48]
                                            : -(phase);
                                    actionTimer = constants[49];
                                }
                                if (actionTimer > 0) {
                                    actionTimer -= constants[0];
                                }
                                break;
                            }
                            // Outside the world the entity is reset to coordinate constants[1],
                            // template health and action constants[1]. The return skips
                            // moveTowardTargets, removal and setState, so nothing is committed on
                            // this tick.
                            phase = constants[1];
                            baseX = constants[1];
                            x = y = constants[1];
                            health = currentTemplate().health;
                            action = constants[1];
                            if (this.type < constants[3]) {
                                frameIndex = constants[1];
                            } else {
                                // Types from constants[3] upward get a tick-dependent frame from
                                // getDamageValue. Lower types use frame constants[1].
                                frameIndex = getDamageValue(Clock.tick);
                            }
                            deathTimer = constants[1];
                            return;
                        }
                        // Types constants[13] and constants[14] never move in this action. They
                        // leave it only once more than 1200 ms have passed since lastFrameTime.
                        if ((System.currentTimeMillis() - lastFrameTime) > 1200L) {
                            action = constants[1];
                        }
                        break;

                    case 2:
                        deathTimer = constants[1];
                        // Animated types above constants[20] step through idleFrames every
                        // constants[18] ticks and wrap. With idleFrames null, phase never
                        // advances, so the entity stays in this action.
                        if (animating && this.type > constants[20]) {
                            if (frames[this.type].idleFrames != null) {
                                phase += constants[0];
                                if ((Clock.tick % constants[18]) == 0) {
                                    frameStep += constants[0];
                                }
                                if (frameStep >= frames[this.type].idleFrames.length) {
                                    frameStep = constants[1];
                                }
                                frameIndex = frames[this.type].idleFrames[frameStep];
                                // Leaving needs both the phase wait and idleDelay ms since
                                // lastHitTime. direction % constants[43] varies the wait per
                                // entity, and a negative direction gives a negative remainder and
                                // a shorter wait. Comparing the difference with 0 stays correct
                                // when lastHitTime + idleDelay wraps, as long as the real gap fits
                                // in a long.
                                if (phase > constants[43] + direction % constants[43]
                                        && System.currentTimeMillis() - (lastHitTime + idleDelay) >= 0L) {
                                    action = constants[17];
                                    phase = constants[1];
                                }
                            }
                            break;
                        }
                        switch (frames[this.type].moveType) {
                            case 4:
                            case 5:
                                if (animating) {
                                    // idleFrames is read with no null or range check, so animated
                                    // moveType 4 and 5 entries need idleFrames and a frameStep
                                    // already in range.
                                    frameIndex = frames[this.type].idleFrames[frameStep];
                                } else {
                                    if (this.type < constants[3]) {
                                        // Non-animated low types alternate between frames
                                        // constants[1] and constants[0], following Clock.tick %
                                        // constants[45].
                                        frameIndex = (Clock.tick % constants[45]) > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        frameIndex = getTableValue(Clock.tick);
                                    }
                                }
                                phase += constants[0];
                                // This branch leaves after direction % constants[12] ticks and
                                // does not wait for idleDelay.
                                if (phase > direction % constants[12]) {
                                    action = constants[17];
                                }
                                break;

                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (this.type == constants[19]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[20]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[31]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[5]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[21]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[6]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[4]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[22]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[25]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[26]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[32]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[27]) {
                                    frameIndex = constants[0];
                                } else if (this.type == constants[3]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[4]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[42]) {
                                    frameIndex = constants[45];
                                } else {
                                    int dummy = this.type;
                                    frameIndex = constants[1];
                                }
                                phase += constants[0];
                                if (phase > constants[43] + direction % constants[43]
                                        && System.currentTimeMillis() - (lastHitTime + idleDelay) >= 0L) {
                                    action = constants[17];
                                }
                                // This comes after the per-type choice, so for animating entities
                                // the tick-based alternation always wins.
                                if (animating) {
                                    frameIndex = Clock.tick % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        // With a leader or anchor2 set, the whole action goes to updateLinked.
                        // Otherwise a non-negative animType goes to updateByAnimType, and only a
                        // negative animType runs the logic below.
                        if (leader == null && anchor2 == null) {
                            if (animType < 0) {
                                if (animating && this.type > constants[20]) {
                                    if (frames[this.type].attackFrames != null) {
                                        // phase 0 is the approach with the attack animation and
                                        // phase constants[0] is the return home. Any other phase
                                        // does nothing here.
                                        if (phase == 0) {
                                            int targetX = constants[1];
                                            int targetY = constants[1];
                                            // aimMode 0 reads target, so target must be non-null.
                                            // Any aimMode other than 0 and constants[0] leaves
                                            // both coordinates at constants[1].
                                            if (aimMode == 0) {
                                                targetX = this.target.posX;
                                                targetY = this.target.posY;
                                            } else if (aimMode == constants[0]) {
                                                targetX = aim.targetX;
                                                targetY = aim.targetY;
                                            }
                                            // frameStep advances every constants[18] ticks here,
                                            // but every tick in the later animated path.
                                            if ((Clock.tick % constants[18]) == 0) {
                                                frameStep += constants[0];
                                            }
                                            // attackFrames[constants[0]] plays only when the
                                            // target is far on both axes; being close on either
                                            // axis selects attackFrames[constants[1]]. Running
                                            // past the end of the chosen list starts the return.
                                            if (MathUtil.abs(targetX - x) >= constants[51]
                                                    && MathUtil.abs(targetY - y) >= constants[43]) {
                                                if (frameStep >= frames[this.type].attackFrames[constants[0]].length) {
                                                    phase = constants[0];
                                                    frameStep = constants[1];
                                                }
                                                frameIndex = frames[this.type].attackFrames[constants[0]][frameStep];
                                            } else {
                                                if (frameStep >= frames[this.type].attackFrames[constants[1]].length) {
                                                    phase = constants[0];
                                                    frameStep = constants[1];
                                                }
                                                frameIndex = frames[this.type].attackFrames[constants[1]][frameStep];
                                            }
                                        } else if (phase == constants[0]) {
                                            // return to the home position
                                            if (frames[this.type].moveType != 0 && !blinking && !dead && !blocked) {
                                                // Each tick closes 1/constants[45] of the remaining
                                                // gap, truncated toward zero. With a divisor of 4
                                                // and a gap of 10 the steps are 2, 2, 1, 1, 1, then
                                                // 0 at a gap of 3. The arrival test therefore has to
                                                // accept any gap below the divisor, or the entity
                                                // never counts as home.
                                                x += (homeX - x) / constants[45];
                                                y += (homeY - y) / constants[45];
                                            }
                                            // Arrival is checked even when movement was skipped. A
                                            // blinking, dead or blocked unit only leaves this
                                            // action if it was already within constants[17] of
                                            // home.
                                            if (MathUtil.abs(homeX - x) < constants[17]
                                                    && MathUtil.abs(homeY - y) < constants[17]) {
                                                action = constants[18];
                                                frameStep = constants[1];
                                                phase = constants[1];
                                                baseX = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }

                                // Non-animated attack frame by type. Types constants[40],
                                // constants[3] and constants[42] take a tick-driven frame from
                                // attackFrameFor.
                                if (this.type == constants[19]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[20]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[21]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[6]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[4]) {
                                    frameIndex = constants[44];
                                } else if (this.type == constants[5]) {
                                    frameIndex = constants[46];
                                } else if (this.type == constants[22]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[25]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[26]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[32]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[31]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[28]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[29]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[30]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[7]) {
                                    frameIndex = constants[12];
                                } else if (this.type == constants[41]) {
                                    frameIndex = constants[45];
                                } else if (this.type == constants[40]) {
                                    frameIndex = attackFrameFor(Clock.tick);
                                } else if (this.type == constants[3]) {
                                    frameIndex = attackFrameFor(Clock.tick);
                                } else if (this.type == constants[42]) {
                                    frameIndex = attackFrameFor(Clock.tick);
                                } else if ((Clock.tick % constants[45]) > constants[0]) {
                                    if (frames[this.type].moveType == constants[17]) {
                                        frameIndex = constants[12];
                                    } else {
                                        frameIndex = constants[1];
                                    }
                                } else {
                                    frameIndex = constants[0];
                                }

                                if (phase == 0) {
                                    int targetX = constants[1];
                                    int targetY = constants[1];
                                    if (aimMode == 0) {
                                        targetX = this.target.posX;
                                        targetY = this.target.posY;
                                    } else if (aimMode == constants[0]) {
                                        targetX = aim.targetX;
                                        targetY = aim.targetY;
                                    }
                                    // Near the target, or for moveType 0, this overrides the frame
                                    // chosen above.
                                    if ((MathUtil.abs(targetX - x) < constants[47])
                                            || (MathUtil.abs(targetX - x) < constants[17])
                                            || (frames[this.type].moveType == 0)) {
                                        if (this.type == constants[3]) {
                                            frameIndex = constants[44];
                                        } else if (this.type == constants[21]) {
                                            frameIndex = constants[44];
                                        } else if (this.type == constants[6]) {
                                            frameIndex = constants[44];
                                        } else if (this.type == constants[4]) {
                                            frameIndex = constants[44];
                                        } else if (this.type == constants[5]) {
                                            frameIndex = constants[46];
                                        } else if (this.type == constants[22]) {
                                            frameIndex = constants[12];
                                        } else if (this.type == constants[25]) {
                                            frameIndex = constants[12];
                                        } else if (this.type == constants[26]) {
                                            frameIndex = constants[12];
                                        } else if (this.type == constants[32]) {
                                            frameIndex = constants[12];
                                        } else if (this.type == constants[31]) {
                                            frameIndex = constants[12];
                                        } else if (this.type == constants[7]) {
                                            frameIndex = constants[12];
                                        } else if (this.type == constants[40]) {
                                            frameIndex = attackFrameFor(Clock.tick);
                                        } else if (this.type == constants[42]) {
                                            frameIndex = attackFrameFor(Clock.tick);
                                        } else if (frames[this.type].images.length == constants[12]) {
                                            frameIndex = constants[1];
                                        } else {
                                            frameIndex = constants[12];
                                        }
                                    }
                                    if (animating && ((MathUtil.abs(targetX - x) < constants[51])
                                            || (MathUtil.abs(targetX - x) < constants[43])
                                            || (frames[this.type].moveType == 0))) {
                                        // This applies the same length guard when the animated
                                        // entity is close.
                                        frameIndex = (frames[this.type].images.length == constants[12])
                                                ? constants[1] : constants[12];
                                    }
                                    // Here frameStep moves every tick and restarts at constants[1]
                                    // at the end of the list, without ending the approach.
                                    if (animating) {
                                        frameStep += constants[0];
                                        if (MathUtil.abs(targetX - x) >= constants[51]
                                                && MathUtil.abs(targetY - y) >= constants[43]) {
                                            if (frameStep >= frames[this.type].attackFrames[constants[0]].length) {
                                                frameStep = constants[1];
                                            }
                                            frameIndex = frames[this.type].attackFrames[constants[0]][frameStep];
                                        } else {
                                            if (frameStep >= frames[this.type].attackFrames[constants[1]].length) {
                                                frameStep = constants[1];
                                            }
                                            frameIndex = frames[this.type].attackFrames[constants[1]][frameStep];
                                        }
                                    }
                                    // Reaching one of these frames ends the approach on this tick,
                                    // which also satisfies the strike condition below.
                                    if ((frameIndex == constants[12])
                                            || (frameIndex == constants[44])
                                            || (frameIndex == constants[46])) {
                                        phase = constants[0];
                                    }

                                    if (frames[this.type].moveType != 0 && !blinking && dead && blocked) {
                                        x += (targetX - x) / constants[12];
                                    }
                                    // Going more than range from homeX in either direction ends
                                    // the approach.
                                    if (x > (homeX + frames[this.type].range)) {
                                        phase = constants[0];
                                    }
                                    if (x < (homeX - frames[this.type].range)) {
                                        phase = constants[0];
                                    }
                                    if ((frames[this.type].moveType == constants[45]
                                            || frames[this.type].moveType == constants[17]) && !blinking) {
                                        // Only moveTypes constants[45] and constants[17] follow
                                        // the target vertically, closing 1/constants[52] of the
                                        // gap per tick.
                                        y += (targetY - y) / constants[52];
                                    }

                                    baseX += constants[0];

                                    // The && terms bind before the ||, so this fires on any one
                                    // of: an animated close hit; being within constants[54] on
                                    // both axes; the baseX counter passing constants[54]; phase
                                    // already switched to constants[0] by the frame or range
                                    // checks above on this same tick; or the attack list sitting
                                    // at its length minus constants[18] for the two listed
                                    // template kinds.
                                    if (animating && MathUtil.abs(targetX - x) < constants[51]
                                            && MathUtil.abs(targetY - y) < constants[53]
                                            || MathUtil.abs(targetX - x) < constants[54]
                                            && MathUtil.abs(targetY - y) < constants[54]
                                            || baseX > constants[54] || phase == constants[0]
                                            || frames != null && frames[this.type].attackFrames != null
                                            && frameStep == frames[this.type].attackFrames[constants[1]].length - constants[18]
                                            && (currentTemplate().kind == constants[55]
                                            || currentTemplate().kind == constants[56])) {
                                        phase = constants[0];
                                        if (aimMode == 0) {
                                            if (animating && MathUtil.abs(targetX - x) < constants[51]
                                                    && MathUtil.abs(targetY - y) < constants[53]) {
                                                // close hit: damage now and spawn the impact effect
                                                this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                active = constants[1] != 0;
                                                // Effects face the target: spawnAt when it is to the
                                                // right, and spawn with flip byte constants[2] when
                                                // it is to the left. For several kinds, hitting the
                                                // instance from Unit.getInstance() also sets
                                                // World.uiLocked.
                                                if (currentTemplate().kind == constants[20]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[57], x, y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[57], x, y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[19]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[58], x, y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[58], x, y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[59]) {
                                                    EffectManager.spawnOn(constants[60], this.target, constants[12]);
                                                } else if (currentTemplate().kind == constants[61]) {
                                                    if (this.target == Unit.getInstance()) {
                                                        World.uiLocked = constants[0];
                                                    }
                                                    // Here pendingEvent is set for any target, while the
                                                    // other kinds set it only when the target is the
                                                    // player instance.
                                                    World.pendingEvent = constants[1];
                                                    // The three copies are constants[63] apart and
                                                    // placed one tile below homeY rather than at the
                                                    // target's height.
                                                    EffectManager.spawnAt(constants[62], this.target.posX, homeY + TileMap.tileSize, constants[18]);
                                                    EffectManager.spawnAt(constants[62], this.target.posX - constants[63], homeY + TileMap.tileSize, constants[18]);
                                                    EffectManager.spawnAt(constants[62], this.target.posX + constants[63], homeY + TileMap.tileSize, constants[18]);
                                                } else if (currentTemplate().kind == constants[64]) {
                                                    if (this.target == Unit.getInstance()) {
                                                        World.uiLocked = constants[0];
                                                        World.pendingEvent = constants[1];
                                                    }
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[65], x, y - height / constants[18] + constants[17], constants[0]);
                                                    } else {
                                                        EffectManager.spawnAt(constants[66], x, y - height / constants[18] + constants[17], constants[0]);
                                                    }
                                                    // These spawn half the target's baseY above its
                                                    // position.
                                                    EffectManager.spawnAt(constants[67], this.target.posX, this.target.posY - (this.target.baseY / constants[18]), constants[18]);
                                                    EffectManager.spawnAt(constants[67], this.target.posX - constants[63], this.target.posY - (this.target.baseY / constants[18]), constants[18]);
                                                    EffectManager.spawnAt(constants[67], this.target.posX + constants[63], this.target.posY - (this.target.baseY / constants[18]), constants[18]);
                                                } else if (currentTemplate().kind == constants[68]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[69], x + width / constants[18], y - height / constants[18] - constants[17], constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[69], x - width / constants[18], y - height / constants[18] - constants[17], constants[0], (byte) constants[2]);
                                                    }
                                                    EffectManager.spawnOn(constants[70], this.target, constants[18]);
                                                } else if (currentTemplate().kind == constants[71]) {
                                                    if (this.target == Unit.getInstance()) {
                                                        World.uiLocked = constants[0];
                                                        World.pendingEvent = constants[1];
                                                    }
                                                    EffectManager.spawnOn(constants[72], this.target, constants[18]);
                                                } else if (currentTemplate().kind == constants[73]
                                                        || currentTemplate().kind == constants[74]) {
                                                    if (this.target == Unit.getInstance()) {
                                                        World.uiLocked = constants[0];
                                                        World.pendingEvent = constants[1];
                                                    }
                                                    EffectManager.spawnOn(constants[93], this.target, constants[18]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX - constants[63], this.target.posY - constants[63], constants[0]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX + constants[63], this.target.posY - constants[63], constants[0]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX - constants[52], this.target.posY, constants[18]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX + constants[52], this.target.posY, constants[18]);
                                                } else if (currentTemplate().kind == constants[75]
                                                        || currentTemplate().kind == constants[76]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[58], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[58], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                    EffectManager.spawn(constants[95], x, y, constants[0], (byte) facing);
                                                    EffectManager.spawnOn(constants[72], this.target, constants[0]);
                                                } else if (currentTemplate().kind == constants[77]
                                                        || currentTemplate().kind == constants[78]) {
                                                    if (this.target == Unit.getInstance()) {
                                                        World.uiLocked = constants[0];
                                                        World.pendingEvent = constants[1];
                                                    }
                                                    EffectManager.spawnOn(constants[93], this.target, constants[18]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX - constants[63], this.target.posY - constants[63], constants[0]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX + constants[63], this.target.posY - constants[63], constants[0]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX - constants[52], this.target.posY, constants[18]);
                                                    EffectManager.spawnAt(constants[94], this.target.posX + constants[52], this.target.posY, constants[18]);
                                                } else if (currentTemplate().kind == constants[79]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[80], x + width / constants[18], y - constants[17], constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[80], x - width / constants[18], y - constants[17], constants[0], (byte) constants[2]);
                                                    }
                                                    EffectManager.spawnOn(constants[72], this.target, constants[0]);
                                                } else if (currentTemplate().kind == constants[81]
                                                        || currentTemplate().kind == constants[82]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[83], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[83], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                    EffectManager.spawnOn(constants[70], this.target, constants[0]);
                                                } else if (currentTemplate().kind == constants[56]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[83], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[83], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[55]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[58], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[58], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[84]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[85], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[85], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[86]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[77], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[77], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[87]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[57], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[57], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[88]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[77], x + width / constants[18], y, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[77], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[89]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[90], x + width / constants[18], y, constants[0]);
                                                        EffectManager.spawnAt(constants[91], this.target.posX, this.target.posY, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[90], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                        EffectManager.spawnAt(constants[91], this.target.posX, this.target.posY, constants[2]);
                                                    }
                                                } else if (currentTemplate().kind == constants[92]) {
                                                    if (this.target.posX > x) {
                                                        EffectManager.spawnAt(constants[90], x + width / constants[18], y, constants[0]);
                                                        EffectManager.spawnAt(constants[31], this.target.posX, this.target.posY, constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[90], x - width / constants[18], y, constants[0], (byte) constants[2]);
                                                        EffectManager.spawnAt(constants[31], this.target.posX, this.target.posY, constants[2]);
                                                    }
                                                }
                                            } else if (MathUtil.abs(targetX - x) >= constants[47]
                                                    || MathUtil.abs(targetY - y) >= constants[53]) {
                                                // out of reach: ranged attack or projectile
                                                if (animating) {
                                                    // In this branch only kinds constants[20],
                                                    // constants[19] and those calling Projectiles.launch
                                                    // skip applyDamage. Every other listed kind damages
                                                    // immediately with its effect.
                                                    if (currentTemplate().kind == constants[20]) {
                                                        if (this.target.posX > x) {
                                                            EffectManager.spawnAt(constants[24], this.target.posX, this.target.posY, constants[0]);
                                                        } else {
                                                            EffectManager.spawn(constants[24], this.target.posX, this.target.posY, constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (currentTemplate().kind == constants[19]) {
                                                        if (this.target.posX > x) {
                                                            EffectManager.spawnAt(constants[4], this.target.posX, this.target.posY, constants[0]);
                                                        } else {
                                                            EffectManager.spawn(constants[4], this.target.posX, this.target.posY, constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (currentTemplate().kind == constants[59]
                                                            || currentTemplate().kind == constants[61]) {
                                                        // The launch x offset is (facing - constants[0]) *
                                                        // constants[53]. It is zero when facing equals
                                                        // constants[0], and facing still holds the value
                                                        // from the previous tick.
                                                        Projectiles.launch(x + (facing - constants[0]) * constants[53], y - constants[52], animating, icon, currentTemplate().kind, anchorX, anchorY, this.target);
                                                    } else if (currentTemplate().kind == constants[64]) {
                                                        EffectManager.spawnOn(constants[96], this.target, constants[18]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[68]) {
                                                        if (this.target == Unit.getInstance()) {
                                                            World.uiLocked = constants[0];
                                                            World.pendingEvent = constants[1];
                                                        }
                                                        EffectManager.spawnOn(constants[97], this.target, constants[18]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[71]) {
                                                        Projectiles.launch(x + (facing - constants[0]) * constants[98], y - constants[98], animating, icon, currentTemplate().kind, anchorX, anchorY, this.target);
                                                    } else if (currentTemplate().kind == constants[73]
                                                            || currentTemplate().kind == constants[74]) {
                                                        if (this.target == Unit.getInstance()) {
                                                            World.uiLocked = constants[0];
                                                            World.pendingEvent = constants[1];
                                                        }
                                                        EffectManager.spawnOn(constants[105], this.target, constants[18]);
                                                        EffectManager.spawnAt(constants[106], this.target.posX - constants[52], this.target.posY, constants[18]);
                                                        EffectManager.spawnAt(constants[106], this.target.posX + constants[52], this.target.posY, constants[18]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[75]
                                                            || currentTemplate().kind == constants[76]) {
                                                        if (this.target == Unit.getInstance()) {
                                                            World.uiLocked = constants[0];
                                                            World.pendingEvent = constants[1];
                                                        }
                                                        EffectManager.spawnOn(constants[104], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[77]
                                                            || currentTemplate().kind == constants[78]) {
                                                        Projectiles.launch(x + (facing - constants[0]) * constants[53], y - constants[52], animating, icon, currentTemplate().kind, anchorX, anchorY, this.target);
                                                    } else if (currentTemplate().kind == constants[79]) {
                                                        EffectManager.spawnOn(constants[99], this.target, constants[18]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[81]
                                                            || currentTemplate().kind == constants[82]) {
                                                        EffectManager.spawnOn(constants[103], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[56]) {
                                                        EffectManager.spawnAt(constants[93], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[93], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[93], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[55]) {
                                                        EffectManager.spawnAt(constants[100], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[100], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[100], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[84]) {
                                                        EffectManager.spawnAt(constants[57], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[57], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[57], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[86]) {
                                                        EffectManager.spawnAt(constants[85], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[85], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[85], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[87]) {
                                                        EffectManager.spawnAt(constants[77], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[77], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[77], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[88]) {
                                                        EffectManager.spawnAt(constants[58], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[58], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[58], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[89]) {
                                                        EffectManager.spawnAt(constants[101], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[101], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[101], this.target, constants[0]);
                                                        EffectManager.spawnOn(constants[91], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[92]) {
                                                        EffectManager.spawnAt(constants[102], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[102], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[102], this.target, constants[0]);
                                                        EffectManager.spawnOn(constants[31], this.target, constants[0]);
                                                        active = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    }
                                                } else {
                                                    // Non-animated entities pass altLevel where animated
                                                    // ones pass icon.
                                                    Projectiles.launch(x - constants[17], y + facing * constants[43], animating, altLevel, currentTemplate().kind, anchorX, anchorY, this.target);
                                                }
                                                // Every distant-strike branch leaves active at this
                                                // same value, whichever kind ran.
                                                active = constants[1] != 0;
                                            } else {
                                                // Within reach but not animating, damage is applied
                                                // with no effect.
                                                this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                active = constants[1] != 0;
                                            }
                                        } else if (aimMode == constants[0]) {
                                            // For aim targets the close test sets aim.triggered
                                            // instead of dealing damage.
                                            if ((MathUtil.abs(targetX - x) < constants[47]) && (MathUtil.abs(targetY - y) < constants[53])) {
                                                aim.triggered = constants[0] != 0;
                                            } else if (animating) {
                                                Projectiles.launchAt(x - constants[17], y + facing * constants[43] - constants[52], aim);
                                            } else {
                                                Projectiles.launchAt(x - constants[17], y + facing * constants[43], aim);
                                            }
                                            active = constants[1] != 0;
                                        }
                                    }
                                    // facing is refreshed after every approach tick. When x equals
                                    // targetX it takes constants[2].
                                    facing = (x < targetX) ? constants[0] : constants[2];
                                    break;
                                }
                                if (phase == constants[0]) {
                                    // return to the home position
                                    if (frames[this.type].moveType != 0 && !blinking && !dead && !blocked) {
                                        // This uses the same truncated easing as the animated
                                        // return, so the gap stops shrinking once it is below
                                        // constants[45].
                                        x += (homeX - x) / constants[45];
                                        y += (homeY - y) / constants[45];
                                    }
                                    if (MathUtil.abs(homeX - x) < constants[17] && MathUtil.abs(homeY - y) < constants[17]) {
                                        action = constants[18];
                                        phase = constants[1];
                                        baseX = constants[1];
                                    }
                                }
                                break;
                            }
                            updateByAnimType();
                            break;
                        }
                        updateLinked();
                        break;

                    case 4:
                        deathTimer = constants[1];
                        frameIndex = constants[1];
                        phase += constants[0];
                        // This waits constants[63] plus direction % constants[17] ticks, then
                        // lifts y by constants[18] and switches to action constants[17].
                        if (phase > constants[63] + direction % constants[17]) {
                            y -= constants[18];
                            action = constants[17];
                            phase = constants[1];
                        }
                        break;

                    case 5:
                        try {
                            // A null idleFrames throws here and is swallowed, so updateBehavior2
                            // still runs.
                            if ((Clock.tick % constants[45]) == 0 && animating) {
                                frameStep += constants[0];
                                if (frameStep > frames[this.type].idleFrames.length - constants[0]) {
                                    frameStep = constants[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        deathTimer = constants[1];
                        updateBehavior2();
                        break;

                    case 6:
                        deathTimer = constants[1];
                        phase += constants[0];
                        y += phase;
                        // Clamping to homeY stops the growing phase from carrying y past it.
                        if (y >= homeY) {
                            y = homeY;
                            phase = constants[1];
                            action = constants[17];
                        }
                        break;

                    case 7:
                        updateState();
                        break;

                    case 8:
                        frameIndex = constants[1];
                        break;

                    case 9:
                        frameIndex = lookupValue(Clock.tick);
                        // When lookupValue returns constants[0], this action ends in favour of
                        // action constants[8].
                        if (frameIndex == constants[0]) {
                            action = constants[8];
                        }
                        break;

                    default:
                        break;
                }

                // This runs after every action. Only the out-of-world reset returns before it.
                moveTowardTargets();

                // Removal needs both dead2 and no health. Health alone only forces action
                // constants[0] above. Only a positive icon is passed to Task.schedule.
                if (dead2 && health <= 0) {
                    World.entityList.removeElement(this);
                    if (icon > 0) {
                        Task.schedule(this);
                    }
                }

                // This is called last, so the committed state carries the action chosen during
                // this tick.
                setState((byte) constants[0], action);
            }
        }
    }
}
