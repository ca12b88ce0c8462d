/*
 * Holds one entity's position, home point, health and animation state, and advances it each tick
 * through the action code and the phase counter. updateBehavior is the per-tick entry: it applies
 * any pending hit, dispatches on action to per-action steps, then runs moveTowardTargets and
 * passes action to setState. drawActor, draw, draw2 and drawFrames draw either one image from
 * frames[type] or a composite of template parts, plus labels, a bar and icons. Every number comes
 * from the static constants table, decoded before the lookup tables are built. attachStage,
 * setSource, setLeader, setAnchor and setParams store what the action steps read.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/***************************************************************************************************************************************************************************************************
 * ACTOR - REPRESENTAÇÃO VISUAL DE ENTIDADES
 *
 * Guarda a posição, os quadros de animação e os efeitos desenhados sobre uma entidade no jogo.
 ***************************************************************************************************************************************************************************************************/
/**
 * An exception anywhere in the static block surfaces as ExceptionInInitializerError, and every
 * later use of Actor in that class loader fails with NoClassDefFoundError. Keep every index and
 * length below consistent with constants.
 */
public final class Actor extends Entity {
    /**
     * Static, so the Loader built by the most recent type constants[7] construction replaces any
     * earlier one here, while every Loader created stays in registry. The constructor also points
     * Loader.entity at that newest actor, so both static links follow the latest construction
     * rather than any particular actor.
     */
    private static Loader loader;
    /**
     * Template table indexed by type and shared by every actor. The constructor dereferences
     * frames[type] directly, so that entry must be non-null before any actor of the type is built.
     * Most update and draw paths read it the same way; only updateWalk, the table helpers and the
     * draw try blocks turn a bad entry into a caught exception.
     */
    public static Frame[] frames;
    /**
     * Chase reference set by setLeader. While it or chasedUnit is non-null, action 3 runs
     * updateMovement instead of stepAction or the inline attack. moveTowardTargets eases toward it
     * each tick and drops it on arrival, and the attack animation also drops it when its frame row
     * wraps.
     */
    private Actor chasedActor;
    /**
     * While true, updateWalk holds frame constants[1] without moving, the attack and return steps
     * leave x and y alone, and drawActor shows a head icon that changes with the tick. Entering
     * action 1 clears it together with the other status flags.
     */
    public boolean blocked;
    /**
     * Source of the last hit. Its direction, shifted left by constants[12], becomes driftX when
     * updateWalk sees killed or when updateHurt ends with zero health or killed, and its position
     * decides whether updateHurt's recovery exit switches to action constants[18]. updateHurt
     * drops the reference once hurtTimer runs out.
     */
    public Unit attacker;
    /**
     * Effect or projectile id from setParams. A negative value sends action 3 to the inline attack
     * logic when no chase is set, and it also blocks every ProjectileManager branch. In
     * moveTowardTargets and updateMovement the value constants[2] is replaced by constants[144]
     * before it reaches EffectManager; stepAction passes it unchanged.
     */
    private short animType;
    /**
     * Which picture is drawn. Non-animated drawing uses it as an index into frames[type].images
     * and composite drawing as an index into the template's frameSets, so each writer must keep it
     * inside the table that the current animating flag selects. isVisible and updateBehavior check
     * the images bound; composite draws catch a bad index and print it.
     */
    private int frameIndex;
    /**
     * While true, updateWalk holds frame constants[1] without moving, the return-home steps skip
     * their movement, the inline attack stops its vertical approach, and drawActor alternates two
     * icons over the body. Entering action 1 clears it.
     */
    public boolean blinking;
    /**
     * Selects the composite path throughout: frames come from idleFrames, attackFrames, sequence
     * and frameSets, drawing assembles template parts, and isVisible skips its per-image checks.
     * It also enlarges the health bar, changes the value passed to Projectiles.launch, and
     * switches chases and several strike branches to their animated variants.
     */
    public boolean animating;
    /**
     * Assigned by reset. While it holds, updateWalk rebuilds the drift state on every call, and
     * updateHurt treats it like zero health when choosing between its drift exit and its recovery
     * exit.
     */
    public boolean killed;
    /**
     * Spawn x copied by the constructor. Patrol bounds are homeX plus and minus
     * frames[type].range, and every return-home step closes a fraction of the gap to it each tick
     * until the actor is within constants[17].
     */
    public int homeX;
    /**
     * In the inline attack, 0 aims at target and constants[0] at aim's point; any other value
     * leaves the aim at (constants[1], constants[1]). stepAction and updateMovement overwrite it
     * with requestedAim and use it as the attackFrames row. attachStage and setSource both assign
     * it, so whichever runs last decides the aim.
     */
    private int aimMode;
    /**
     * Direction latch used only by updateWalk for high moveType 4 types that have a target. It is
     * applied after turnLeft, so it decides facing when both hold, and it survives between calls
     * until the target becomes active or the opposite bound is reached.
     */
    private boolean turnRight;
    /**
     * 0 routes the attack's final-frame effect and the chase arrival through EffectManager;
     * constants[0] routes them through ProjectileManager, but only when animType is non-negative.
     * Any other value plays nothing on those occasions.
     */
    private byte animSet;
    /**
     * Cooldown after a bounce in action 1: set to constants[49] when the actor meets a solid tile
     * and counted down once per tick while positive. reset, updateWalk and updateHurt zero it
     * whenever they rebuild the drift state, so a fresh fall can bounce at once.
     */
    private int bounceTimer;
    /**
     * State code read by updateBehavior's switch; cases 1 to 9 have steps, and any other value
     * only runs the chase step and setState. Zero also gives a different outcome from every other
     * code in isVisible and in updateBehavior's run test.
     */
    public int action;
    /**
     * Position within idleFrames or an attackFrames row. Actions 2 and 5 advance it on part of the
     * ticks, the attack steps advance it once per call, and each wraps it to constants[1] at the
     * end of its list. attachStage picks a per-type starting value.
     */
    private int frameStep;
    /**
     * Matched by findById. Remainders of id also stagger per-actor speed in updateWalk and wait
     * lengths in actions 2 and 4, so actors of one type drift apart over time. An id equal to
     * constants[2] keeps its action when health drops to zero or below.
     */
    public short id;
    /**
     * Text built once by initEncodedConstants; decodeConstants turns every four chars into one int
     * of constants, so the length of this text fixes how many constants exist and therefore which
     * indexes are valid.
     */
    private static String encodedConstants;
    /**
     * driftX is the horizontal drift added to x in action 1 and a tick counter during the approach
     * in action 3. Action 1 does not reset it on entry, so a value left by the attack carries over
     * into the drift.
     */
    private int driftX;
    /**
     * Vertical world position. drawActor anchors the body at y plus any bob offset, and the
     * labels, bar and icons are placed relative to it minus height.
     */
    public int y;
    /**
     * Horizontal world position, compared with World.viewX for visibility and with homeX plus or
     * minus range for patrol bounds; composite parts are offset from it when drawn.
     */
    public int x;
    /**
     * Direction latch set when a moveType 4 actor with an idle target reaches homeX + range. It
     * then keeps facing at constants[2] on later calls until the opposite bound or renewed target
     * activity clears it.
     */
    private boolean turnLeft;
    /**
     * Chase reference set by setAnchor. moveTowardTargets eases toward its posX and posY and drops
     * it on arrival; in updateMovement it takes priority over chasedActor as the aim point.
     */
    private Unit chasedUnit;
    /**
     * Countdown for updateHurt, started at constants[45] by startDying and decremented once per
     * updateHurt call. Actions 2, 4, 5 and 6 zero it, as do the out-of-world reset in action 1 and
     * updateHurt's recovery exit.
     */
    private int hurtTimer;
    /**
     * Multi-purpose counter whose meaning follows action: vertical speed in actions 1 and 6, a
     * wait counter in actions 2 and 4, and the attack sub-state in action 3, where 0 is the
     * approach and constants[0] is the return home. Code that changes action must leave it in the
     * state the next action expects.
     */
    private int phase;
    /**
     * attackFrames row requested through setParams. It is copied into aimMode at each phase-0 step
     * of stepAction and updateMovement, and frameIndex is read from this row directly.
     */
    private byte requestedAim;
    /**
     * Zero or less forces action constants[0] in updateBehavior unless id equals constants[2], and
     * together with removeOnDeath removes the actor. The action 1 out-of-world reset restores it
     * from the template, and the health bar compares it with maxHealth.
     */
    public int health;
    /**
     * constants must be filled before any Actor is constructed, because this initializer reads it.
     */
    /**
     * This initializer runs on each construction, after the static block has completed. It
     * therefore reads constants only after initEncodedConstants and decodeConstants have run.
     */
    /**
     * facing reads the static constants table while the object is built, so constants must be
     * filled before the first Actor is created, or construction throws NullPointerException.
     */
    public int facing = constants[0];
    private static int opaqueGuard;
    /**
     * Spawn y. For moveTypes 4 and 5 the vertical bounds lie between homeY + constants[47] and a
     * tick-varying distance above it, action 6 falls until y reaches it, and the return-home steps
     * ease y back to it.
     */
    public int homeY;
    // Tabela de constantes numéricas usada em toda a classe
    /**
     * Read by the static block and by the facing and verticalFacing initializers. It must be populated
     * before any of them runs.
     */
    private static int[] constants;
    /**
     * Timestamp written by reset; the constructor starts it at 0. For types constants[13] and
     * constants[14] in action constants[0] it drives the shrinking body in drawActor, and in
     * updateBehavior's case 1 it holds those types until more than 1200 ms have passed.
     */
    private long killTime;
    /**
     * Stamped when updateWalk's random draw switches to action constants[18]. Action 2 leaves only
     * once idleDelay milliseconds have passed since this moment, besides its phase wait.
     */
    private long idleStartTime;
    /**
     * Like facing, this depends on class initialization having run before the first instance is
     * built, which the JVM guarantees.
     */
    private int verticalFacing = constants[0];
    /**
     * Index into Unit.byteArrayB for a vertical draw offset. drawActor applies the offset only
     * while the index is non-negative and advances it only for types constants[114],
     * constants[115], constants[116] and constants[117]; the roaming branches of updateWalk
     * reassign it constants[2].
     */
    private byte bobIndex;
    /**
     * While true, updateWalk returns after the killed reset, the return-home steps do not move,
     * drawActor draws an icon at the feet, and entering action 1 clears it.
     */
    public boolean dead;
    /**
     * Index into frames and, after subtracting constants[3], into layoutTable, shapeTable and
     * maskTable. It is also compared against many constants to choose per-type frames, starting
     * steps, effects and behaviour.
     */
    public int type;

    /**
     * Movement step for action 5, called only from updateBehavior after the idle frameStep
     * advance. frames[type].moveType picks the pattern: 0 stands still, 1 to 3 walk horizontally
     * between homeX plus and minus range, 4 also moves vertically and can follow target, and 5
     * moves on both axes and reacts to tile collisions. Each branch ends by choosing frameIndex,
     * and reaching a bound flips facing and, for some types, changes action.
     */
    private void updateWalk() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Any exception thrown below (a bad type index, a null attacker, a frameStep past idleFrames)
        // ends this update silently. Steps already applied in the same call are kept.
        try {
            // A muted session freezes the actor for this call before even the killed reset, so no
            // drift state, movement or frame change happens.
            if (GameSession.muted) {
                return;
            }
            // This method never clears killed, so the reset repeats on every call while it is set.
            // It runs before the dead check, so dead actors are reset too.
            if (this.killed) {
                this.action = constants[0];
                this.driftX = this.attacker.direction << constants[12];
                // The same four fields are rebuilt here, in reset and in updateHurt's zero-health
                // exit, so the three places must change together if the drift state gains a field.
                this.phase = constants[112];
                this.bounceTimer = constants[1];
            }
            // Dead actors stop here, so they neither move nor change frame, although a killed flag
            // has already rewritten their drift state above.
            if (this.dead) {
                return;
            }
            // Blinking or blocked actors hold frame constants[1] and do not move; facing and the
            // bound checks below are skipped as well.
            if (this.blinking || this.blocked) {
                this.frameIndex = constants[1];
                return;
            }
            // The template's moveType picks the motion pattern; values outside 0 to 5 leave
            // position and frame unchanged for this call.
            switch (frames[this.type].moveType) {
                case 0:
                    // In moveType 0 only type constants[21] changes action, switching to
                    // constants[16]; every stationary type shows frame constants[1].
                    if (this.type == constants[21]) {
                        this.action = constants[16];
                    }
                    this.frameIndex = constants[1];
                    return;
                case 1:
                case 2:
                case 3: {
                    // The step starts from the template speed. A speed equal to constants[0] skips
                    // the move on ticks where Clock.tick % constants[18] equals constants[0], so
                    // it moves on only part of the ticks. Speeds above constants[18] add the
                    // per-id offset, and other non-zero speeds lose constants[0] on those same
                    // ticks.
                    byte step = frames[this.type].speed;
                    if (step == constants[0]) {
                        if (Clock.tick % constants[18] == constants[0]) {
                            return;
                        }
                    } else if (step > constants[18]) {
                        // The compound assignment narrows back to byte, so the sum must stay
                        // within -128..127. Java's % keeps the sign of id, so a negative
                        // id lowers the step.
                        step += this.id % constants[18];
                    } else if (Clock.tick % constants[18] == constants[0] && frames[this.type].speed != 0) {
                        step -= constants[0];
                    }
                    // facing multiplies the step, so its sign sets the direction and any magnitude
                    // other than one scales the distance covered.
                    this.x += step * this.facing;
                    // A random draw between constants[1] and range that lands exactly on range /
                    // constants[12] pauses the walk: action becomes constants[18] and
                    // idleStartTime is stamped so action 2 can measure idleDelay from it.
                    if (MathUtil.random(constants[1], frames[this.type].range) == frames[this.type].range / constants[12]) {
                        this.action = constants[18];
                        this.idleStartTime = System.currentTimeMillis();
                    }
                    // Crossing homeX + range turns the actor to facing constants[2] and crossing
                    // homeX - range to facing constants[0]. x is not clamped, so the actor can
                    // stand up to one step past a bound before the next move brings it back.
                    if (this.x > this.homeX + frames[this.type].range) {
                        this.facing = constants[2];
                        // Types constants[3] and constants[6] leave the walk at either bound,
                        // switching to action constants[16] with phase reset to constants[1].
                        if (this.type == constants[3] || this.type == constants[6]) {
                            this.action = constants[16];
                            this.phase = constants[1];
                        }
                    } else if (this.x < this.homeX - frames[this.type].range) {
                        this.facing = constants[0];
                        if (this.type == constants[3] || this.type == constants[6]) {
                            this.action = constants[16];
                            this.phase = constants[1];
                        }
                    }
                    // Frame choice for this pattern: non-animated types below constants[3]
                    // alternate between frames constants[1] and constants[0] by Clock.tick %
                    // constants[45], other non-animated types take a tick-driven frame from
                    // getTableValue, and animated types show idleFrames[frameStep].
                    if (!this.animating) {
                        if (this.type < constants[3]) {
                            this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                            return;
                        }
                        this.frameIndex = getTableValue(Clock.tick);
                        return;
                    }
                    // frameStep comes from updateBehavior's case 5, which advances and wraps it
                    // before calling here. A null idleFrames makes this lookup throw, and the
                    // catch then keeps the previous frame.
                    this.frameIndex = frames[this.type].idleFrames[this.frameStep];
                    return;
                }
                case 4:
                    // Types below constants[113] roam on their own. Higher types only move while
                    // they have a target and do nothing without one.
                    if (this.type < constants[113]) {
                        // For roaming types the step is the template speed plus id %
                        // constants[18], narrowed to byte, so actors of one type cover slightly
                        // different distances per tick.
                        byte stepX = (byte) (frames[this.type].speed + this.id % constants[18]);
                        this.x += stepX * this.facing;
                        // Vertical motion happens only on the later part of each
                        // constants[43]-tick cycle and never for types constants[114],
                        // constants[115], constants[116] and constants[117], whose height varies
                        // instead through the bob offset that drawActor applies.
                        if (Clock.tick % constants[43] > constants[18] && this.type != constants[114]
                                && this.type != constants[115] && this.type != constants[116]
                                && this.type != constants[117]) {
                            this.bobIndex = (byte) constants[2];
                            this.y += stepX * this.verticalFacing;
                        }
                        if (this.x > this.homeX + frames[this.type].range) {
                            this.facing = constants[2];
                            if (this.type == constants[4] || this.type == constants[5]) {
                                this.action = constants[16];
                            }
                            this.phase = constants[1];
                        } else if (this.x < this.homeX - frames[this.type].range) {
                            this.facing = constants[0];
                            if (this.type == constants[4] || this.type == constants[5]) {
                                this.action = constants[16];
                            }
                            this.phase = constants[1];
                        }
                        // The lower bound is homeY + constants[47]. The upper bound is homeY minus
                        // constants[52] and minus the current tick phase, so the turning point
                        // moves from tick to tick and the vertical path is uneven.
                        if (this.y > this.homeY + constants[47]) {
                            this.verticalFacing = constants[2];
                        } else if (this.y < this.homeY - (constants[52] + Clock.tick % constants[43])) {
                            this.verticalFacing = constants[0];
                        }
                        // Roaming types pick frames the same way as moveTypes 1 to 3, except that
                        // animating is tested first.
                        if (this.animating) {
                            this.frameIndex = frames[this.type].idleFrames[this.frameStep];
                            return;
                        }
                        if (this.type < constants[3]) {
                            this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                            return;
                        }
                        this.frameIndex = getTableValue(Clock.tick);
                        return;
                    }
                    // Types from constants[113] upward only move with a target; without one they
                    // return with position and frame unchanged.
                    if (this.target != null) {
                        byte speed = frames[this.type].speed;
                        byte verticalSpeed = frames[this.type].speed;
                        // Speeds up when the target is active and out of range
                        if (this.target.state != constants[0] && this.target.state != constants[44]
                                && distance(this.x, this.y, this.target.posX, this.target.posY) > frames[this.type].range) {
                            // Only the horizontal speed gets the boost; verticalSpeed keeps the
                            // template speed, so an active, distant target is approached faster
                            // sideways than vertically.
                            speed = (byte) (frames[this.type].speed + constants[18]);
                        }
                        // Both steps add id % constants[18] and are narrowed to byte, so a large
                        // template speed plus the boost wraps; templates must keep the sum within
                        // -128 to 127.
                        byte stepX = (byte) (speed + this.id % constants[18]);
                        byte stepY = (byte) (verticalSpeed + this.id % constants[18]);
                        // While the target is active, both latches are cleared and the normal
                        // patrol bounds apply. While the target is idle, turnLeft or turnRight latches
                        // a direction at one bound. Because these are fields, the latch lasts
                        // across calls until the opposite bound or target activity changes it.
                        if (this.target.state != constants[0] && this.target.state != constants[44]) {
                            this.turnRight = constants[1] != 0;
                            this.turnLeft = constants[1] != 0;
                            if (this.x > this.homeX + frames[this.type].range) {
                                this.facing = constants[2];
                                if (this.type == constants[4] || this.type == constants[5]) {
                                    this.action = constants[16];
                                }
                                this.phase = constants[1];
                            } else if (this.x < this.homeX - frames[this.type].range) {
                                this.facing = constants[0];
                                if (this.type == constants[4] || this.type == constants[5]) {
                                    this.action = constants[16];
                                }
                                this.phase = constants[1];
                            }
                        } else if (this.x - this.homeX >= frames[this.type].range) {
                            this.turnLeft = constants[0] != 0;
                            this.turnRight = constants[1] != 0;
                        } else if (this.homeX - this.x >= frames[this.type].range) {
                            this.turnRight = constants[0] != 0;
                            this.turnLeft = constants[1] != 0;
                        }
                        if (this.turnLeft) {
                            this.facing = constants[2];
                        }
                        // turnRight is applied after turnLeft, so it wins if both are set.
                        if (this.turnRight) {
                            this.facing = constants[0];
                        }
                        // The move uses facing after the latches, so while the target is idle a
                        // latched direction decides this step regardless of the bound checks.
                        this.x += stepX * this.facing;
                        if (Clock.tick % constants[43] > constants[18] && this.type != constants[114]
                                && this.type != constants[115] && this.type != constants[116]
                                && this.type != constants[117]) {
                            this.bobIndex = (byte) constants[2];
                            this.y += stepY * this.verticalFacing;
                        }
                        if (this.y > this.homeY + constants[47]) {
                            this.verticalFacing = constants[2];
                        } else if (this.y < this.homeY - (constants[52] + Clock.tick % constants[43])) {
                            this.verticalFacing = constants[0];
                        }
                        if (!this.animating) {
                            if (this.type < constants[3]) {
                                this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                return;
                            }
                            this.frameIndex = getTableValue(Clock.tick);
                            return;
                        }
                    }
                    // With a target and animating set, this branch moves the actor but leaves
                    // frameIndex as it was.
                    return;
                case 5: {
                    byte stepX = (byte) (frames[this.type].speed + this.id % constants[18]);
                    this.x += stepX * this.facing;
                    // The vertical step derives from the horizontal one plus a tick- and
                    // id-based variation, so the two axes drift apart.
                    byte stepY = (byte) (stepX + (Clock.tick + this.id) % constants[18]);
                    if (Clock.tick % constants[43] > constants[18]) {
                        this.y += stepY * this.verticalFacing;
                    }
                    // For moveType 5, reaching either horizontal bound changes action in every
                    // case: types constants[4] and constants[5] go to constants[16], every other
                    // type to constants[18], and phase restarts.
                    if (this.x > this.homeX + frames[this.type].range) {
                        this.facing = constants[2];
                        if (this.type != constants[4] && this.type != constants[5]) {
                            this.action = constants[18];
                        } else {
                            this.action = constants[16];
                        }
                        this.phase = constants[1];
                    } else if (this.x < this.homeX - frames[this.type].range) {
                        this.facing = constants[0];
                        if (this.type != constants[4] && this.type != constants[5]) {
                            this.action = constants[18];
                        } else {
                            this.action = constants[16];
                        }
                        this.phase = constants[1];
                    }
                    if (this.y > this.homeY + constants[47]) {
                        this.verticalFacing = constants[2];
                    } else if (this.y < this.homeY - (constants[52] + Clock.tick % constants[43])) {
                        this.verticalFacing = constants[0];
                    }
                    // A tile carrying collision flag constants[18] at the actor's position turns
                    // it to verticalFacing constants[2]. On the later part of the
                    // constants[43]-tick cycle it also snaps y to the tile grid through
                    // alignToTile2 and switches to action constants[45].
                    if (TileMap.hasCollisionFlag(this.x, this.y, constants[18])) {
                        if (Clock.tick % constants[43] > constants[17]) {
                            this.y = TileMap.alignToTile2(this.y);
                            this.action = constants[45];
                            this.phase = constants[1];
                        }
                        this.verticalFacing = constants[2];
                    }
                    if (!this.animating) {
                        if (this.type < constants[3]) {
                            // Unlike the other patterns, the alternate frame for non-animated
                            // types below constants[3] is constants[12] rather than constants[1].
                            this.frameIndex = Clock.tick % constants[45] > constants[0] ? constants[12] : constants[0];
                            return;
                        }
                        this.frameIndex = getTableValue(Clock.tick);
                        break;
                    }
                    this.frameIndex = frames[this.type].idleFrames[this.frameStep];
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

    /**
     * Maps value % constants[17] to a starting frameStep for seven types, each with its own list;
     * slots without a case and all other types give constants[1]. attachStage calls it with
     * Clock.tick, so those types begin their attack at a tick-dependent step. Example: a slot of 2
     * gives constants[12] for type constants[3] but constants[46] for type constants[24].
     */
    private int tuningValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // A negative value gives a negative slot, which matches no case and falls through to
        // constants[1]; slots past the cases of the matching type end the same way.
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

    /**
     * Action 3 step when no chase reference is set and animType is non-negative. Phase 0 turns
     * toward target, steps attackFrames[aimMode] when animating and plays the action effect on its
     * last frame, then closes a 1/constants[12] fraction of the horizontal gap; leaving the patrol
     * bounds moves to phase constants[0]. That phase eases back home and, once within
     * constants[17] on both axes, returns to action constants[18].
     */
    private void stepAction() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Phase 0 dereferences target with no null check, so a target must be set before
        // entering it.
        if (this.phase == 0) {
            int targetX = this.target.posX;
            int targetY = this.target.posY;
            // Because aimMode is copied from requestedAim here, the two indexes into attackFrames
            // below refer to the same row. A negative requestedAim would throw.
            this.aimMode = this.requestedAim;
            // Templates with zero or negative speed keep their current facing; only moving
            // templates turn toward the target.
            if (frames[this.type].speed > 0) {
                this.facing = this.x >= targetX ? constants[1] : constants[0];
            }
            // Animated actors step through their attack row; non-animated ones play the action
            // effect on every phase-0 call rather than once per attack.
            if (this.animating) {
                // The step advances once per call, so the attack lasts as many ticks as its row
                // has entries, unlike the inline attack, which advances on alternate tick classes.
                this.frameStep += constants[0];
                // The wrap runs before the effect check and the frame lookup, so frameStep is back
                // in range when it indexes attackFrames.
                if (this.frameStep >= frames[this.type].attackFrames[this.aimMode].length) {
                    // When the row runs out the attack ends: action goes to constants[18], both
                    // chase references are dropped, and phase and driftX restart, while frameIndex
                    // is still read below from the first entry.
                    this.frameStep = constants[1];
                    this.action = constants[18];
                    this.chasedActor = null;
                    this.chasedUnit = null;
                    this.phase = constants[1];
                    this.driftX = constants[1];
                }
                // Last frame of the action triggers its effect
                if (this.frameStep == frames[this.type].attackFrames[this.aimMode].length - constants[0]) {
                    // animSet chooses the channel for the final-frame effect. EffectManager
                    // receives a mirror argument of constants[2] when facing is 0 and constants[0]
                    // otherwise; ProjectileManager plays only when animType is non-negative.
                    if (this.animSet == 0) {
                        EffectManager.playAction(this.animType, targetX, targetY, constants[0],
                                (byte) (this.facing == 0 ? constants[2] : constants[0]));
                    } else if (this.animSet == constants[0] && this.animType >= 0) {
                        ProjectileManager.play(this.animType, targetX, targetY, (byte) constants[0], (short) constants[2],
                                this.facing == 0 ? constants[2] : constants[0]);
                    }
                }
                this.frameIndex = frames[this.type].attackFrames[this.requestedAim][this.frameStep];
            } else {
                EffectManager.playAction(this.animType, targetX, targetY, constants[0],
                        (byte) (this.facing == 0 ? constants[2] : constants[0]));
            }
            // Stationary templates, and blinking, dead or blocked actors, keep their position
            // while the frames and effects above still run.
            if (frames[this.type].moveType != 0 && !this.blinking && !this.dead && !this.blocked) {
                // Integer division truncates toward zero, so a gap smaller than the divisor closes
                // no further; with a divisor of 2, a gap of 7 moves 3 and leaves 4.
                this.x += (targetX - this.x) / constants[12];
            }
            // Either bound sends the attack to phase constants[0], which pulls the actor back
            // home. The check runs after the move, so a large gap can carry x past the bound for
            // one tick.
            if (this.x > this.homeX + frames[this.type].range) {
                this.phase = constants[0];
            }
            if (this.x < this.homeX - frames[this.type].range) {
                this.phase = constants[0];
            }
        } else if (this.phase == constants[0]) {
            // Drift back towards the home position
            if (frames[this.type].moveType != 0 && !this.blinking && !this.dead && !this.blocked) {
                // Both axes close 1/constants[45] of the remaining gap each call, and truncation
                // stalls the approach once the gap is below the divisor, so the arrival window
                // constants[17] must be at least that divisor for the return to finish.
                this.x += (this.homeX - this.x) / constants[45];
                this.y += (this.homeY - this.y) / constants[45];
            }
            // Arrival within constants[17] on both axes ends the action at constants[18] and
            // restarts frameStep, phase and driftX for the next attack.
            if (MathUtil.abs(this.homeX - this.x) < constants[17] && MathUtil.abs(this.homeY - this.y) < constants[17]) {
                this.action = constants[18];
                this.frameStep = constants[1];
                this.phase = constants[1];
                this.driftX = constants[1];
            }
        }
    }

    /**
     * Chase step called from updateBehavior after the action step on each tick that gets that far.
     * Each chase turns toward its point, closes 1/constants[45] of the gap per axis, and on
     * arrival plays the arrival effect or projectile and drops the reference.
     */
    private void moveTowardTargets() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // chasedActor and chasedUnit are handled independently, so both can advance in one call.
        // Only the chasedUnit branch returns early while animating.
        if (this.chasedActor != null) {
            // While animating, the chase only sets action constants[12] and does not move;
            // non-animated actors do the easing here themselves.
            if (this.animating) {
                this.action = constants[12];
            } else {
                int dx = this.chasedActor.x - this.x;
                int dy = this.chasedActor.y - this.y;
                // Each step moves a fraction of the remaining gap and truncates. The constants[52]
                // arrival window must be wider than the residual gap this leaves, or arrival
                // depends only on the chased actor's state.
                this.x += dx / constants[45];
                this.y += dy / constants[45];
                // Facing is recomputed from the new x after the move, so it flips only once the
                // actor has passed the chased x.
                this.facing = this.x >= this.chasedActor.x ? constants[1] : constants[0];
                if (this.chasedActor.action == constants[0] || this.chasedActor.action == 0
                        || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                    // For EffectManager the id constants[2] is swapped for constants[144]; the
                    // ProjectileManager path passes animType unchanged and needs it non-negative.
                    if (this.animSet == 0) {
                        EffectManager.playArrival(this.animType == constants[2] ? constants[144] : (int) this.animType,
                                this.chasedActor.x, this.chasedActor.y, this.facing == 0 ? constants[2] : constants[0]);
                    } else if (this.animSet == constants[0] && this.animType >= 0) {
                        ProjectileManager.play(this.animType, this.chasedActor.x, this.chasedActor.y, (byte) constants[0],
                                (short) constants[2], this.facing == 0 ? constants[2] : constants[0]);
                    }
                    // Clearing the reference makes the arrival sound or effect fire only once per
                    // chased actor.
                    this.chasedActor = null;
                }
            }
        }
        if (this.chasedUnit != null) {
            if (this.animating) {
                this.action = constants[12];
                return;
            }
            int dx = this.chasedUnit.posX - this.x;
            int dy = this.chasedUnit.posY - this.y;
            this.x += dx / constants[45];
            this.y += dy / constants[45];
            this.facing = this.x >= this.chasedUnit.posX ? constants[1] : constants[0];
            // A unit in state constants[17] or constants[140] counts as reached wherever it
            // stands, so the arrival effect plays at its current position even from far away.
            if (this.chasedUnit.state == constants[17] || this.chasedUnit.state == constants[140]
                    || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                if (this.animSet == 0) {
                    EffectManager.playArrival(this.animType == constants[2] ? constants[144] : (int) this.animType,
                            this.chasedUnit.posX, this.chasedUnit.posY, this.facing == 0 ? constants[2] : constants[0]);
                } else if (this.animSet == constants[0] && this.animType >= 0) {
                    ProjectileManager.play(this.animType, this.chasedUnit.posX, this.chasedUnit.posY, (byte) constants[0],
                            (short) constants[2], this.facing == 0 ? constants[2] : constants[0]);
                }
                // Clearing chasedUnit makes the arrival sound or effect fire only once.
                this.chasedUnit = null;
            }
        }
    }

    /**
     * Only stores the reference; movement happens later in moveTowardTargets and, during action 3,
     * in updateMovement. Passing null cancels a pending chase without playing any effect.
     */
    public final void setLeader(Actor actor) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        this.chasedActor = actor;
    }

    // Unpacks four chars per int from the encoded constant string
    private static void decodeConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        String str = encodedConstants;
        // Integer division drops any trailing one to three chars, so they never reach constants.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The parts shift by 24, 16, 8 and 0 and are OR-ed together, so fields only stay apart
            // while each char fits in one byte. Chars 0, 0, 1 and 2 give 1 << 8 | 2 = 258.
            constants[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8
                    | str.charAt(i * 4 + 3);
        }
    }

    /**
     * Sets health to constants[1] and stamps killTime on both paths. Without an attacker it also
     * builds the drift state that updateBehavior's falling step reads, with the drift derived from
     * this actor's own facing; with an attacker it only assigns killed, leaving updateWalk to
     * derive the drift from the attacker's direction.
     */
    public final void reset() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Both paths restamp killTime. With an attacker set, it returns after setting only health,
        // the timestamp and killed.
        this.health = constants[1];
        this.killTime = System.currentTimeMillis();
        if (this.attacker != null) {
            this.killed = constants[0] != 0;
            return;
        }
        this.killed = constants[0] != 0;
        this.health = constants[1];
        this.action = constants[0];
        this.phase = constants[112];
        // Negating facing before the shift makes the drift run against the facing direction,
        // scaled by a power of two given by constants[18].
        this.driftX = -this.facing << constants[18];
        this.bounceTimer = constants[1];
    }

    public final void startDying() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Only actors with positive health get hurt. A repeated call restarts hurtTimer.
        if (this.health > 0) {
            // The countdown and the action are assigned together; updateHurt decrements hurtTimer
            // once per call and decides the exit when it reaches zero.
            this.hurtTimer = constants[45];
            this.action = constants[46];
        }
    }

    /**
     * Returns an entry of shapeTable row type - constants[3], cycling value through the row
     * length. A type below constants[3] or past the table, a null or empty row, or a negative
     * value all throw inside the try and yield constants[1]. Example: for a row of length 8, a
     * tick of 19 gives index 3.
     */
    private int getShapeFrame(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        try {
            int index = value % shapeTable[this.type - constants[3]].length;
            return shapeTable[this.type - constants[3]][index];
        } catch (Exception e) {
            return constants[1];
        }
    }

    /**
     * Same tick-cycled lookup on layoutTable, with an explicit row range check in front; an empty
     * row still makes the modulo throw and a negative tick gives a negative index, and both end in
     * the catch with constants[1].
     */
    private int getTableValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        try {
            int row = this.type - constants[3];
            if (row < 0 || row >= layoutTable.length) {
                return constants[1];
            }
            int index = value % layoutTable[row].length;
            // Six types get constants[1] even when their row holds entries, so their non-animated
            // frame stays fixed.
            if (this.type != constants[84] && this.type != constants[86] && this.type != constants[87]
                    && this.type != constants[88] && this.type != constants[89] && this.type != constants[92]) {
                return layoutTable[row][index];
            }
            return constants[1];
        } catch (Exception e) {
            return constants[1];
        }
    }

    /**
     * Decides whether drawActor draws anything. It gives the constants[0] outcome only when the
     * anchor lies inside the view rectangle, whose bottom edge is extended by constants[98], the
     * template exists, a non-animated actor has an image at frameIndex and passes its per-type
     * hide rules, and action is non-zero; every failed check gives the constants[1] outcome.
     */
    public final boolean isVisible() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // The test uses the anchor point only, with viewX to viewX + viewWidth inclusive, so an
        // actor anchored just outside the view is skipped even if part of its sprite would show.
        if (this.x < World.viewX) {
            return constants[1] != 0;
        }
        if (this.x > World.viewX + World.viewWidth) {
            return constants[1] != 0;
        }
        if (this.y < World.viewY) {
            return constants[1] != 0;
        }
        // Only the bottom edge gets the extra constants[98], so actors anchored slightly below the
        // view still draw.
        if (this.y > World.viewY + World.viewHeight + constants[98]) {
            return constants[1] != 0;
        }
        if (frames[this.type] == null) {
            return constants[1] != 0;
        }
        // Composite actors skip the image checks because they draw from the template's frameSets
        // and parts, not from frames[type].images.
        if (!this.animating) {
            if (this.frameIndex >= frames[this.type].images.length) {
                return constants[1] != 0;
            }
            if (frames[this.type].images[this.frameIndex] == null) {
                return constants[1] != 0;
            }
            // Types constants[4], constants[5] and constants[7] are hidden while action is
            // constants[8]; type constants[21] is hidden on frames 0 and constants[0].
            if (this.type != constants[4] && this.type != constants[5] && this.type != constants[7]) {
                if (this.type == constants[21] && (this.frameIndex == constants[0] || this.frameIndex == 0)) {
                    return constants[1] != 0;
                }
            } else if (this.action == constants[8]) {
                return constants[1] != 0;
            }
        }
        if (this.action != 0) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

	/**
	 * Prefix printed before the type when drawActor's composite loop or draw throws; assigned once
	 * by initEncodedConstants during class initialization.
	 */
	private static String errorPrefix;
	/**
	 * width and height are cached from the first image for non-animated actors and set to
	 * constants[63] on every draw of a composite one; labels, bars, icons and several strike
	 * effects are positioned from them.
	 */
	public int width;
	public int height;
	/**
	 * attachStage and the constructor assign it constants[0] != 0, and every strike assigns
	 * constants[1] != 0. When it reads true at the start of updateBehavior's work and action is
	 * not constants[12], damage goes to target through applyDamage and target is dropped.
	 */
	public boolean hitPending;

	private static int guard;

	/**
	 * Faz o Actor aderir ao stage
	 */
	public final void attachStage(Unit stage) {
		if (guard != guard) {
			int unused = guard;
		}

		// Starts an attack against stage: target is stored, phase and driftX restart, and action
		// becomes constants[12]; the composite sequence in draw and drawActor does not advance
		// while action keeps that value.
		this.hitPending = (constants[0] != 0);
		this.target = stage;
		this.phase = constants[1];
		this.driftX = constants[1];
		this.action = constants[12];
		
		// The first matching branch sets frameStep, so a type listed in more than one branch takes
		// the earlier value; unlisted types start at constants[1].
		if (this.type == constants[19] || this.type == constants[20]) {
			this.frameStep = constants[1];

		} else if (this.type == constants[3] || this.type == constants[21] || this.type == constants[6] || this.type == constants[4]) {
			this.frameStep = constants[44];

		} else if (this.type == constants[107] || this.type == constants[108] || this.type == constants[109] || this.type == constants[110]) {
			this.frameStep = constants[18];

		} else if (this.type == constants[5]) {
			this.frameStep = constants[46];

		} else if (this.type == constants[25] || this.type == constants[27] || this.type == constants[28] || this.type == constants[30] || this.type == constants[29]) {
			this.frameStep = constants[12];

		} else if (this.type == constants[26] || this.type == constants[33] || this.type == constants[41]) {
			this.frameStep = constants[45];

		} else if (this.type == constants[40] || this.type == constants[3] || this.type == constants[5] || this.type == constants[21] || this.type == constants[4] || this.type == constants[42]) {
			this.frameStep = this.tuningValue(Clock.tick);

		} else {
			// CASO PADRÃO: Tipos não mapeados explicitamente
			this.frameStep = constants[1];
		}

		this.aimMode = constants[1];
	}

	/**
	 * Desenha o Actor
	 */
	public final void drawActor(Canvas canvas) {
		if (guard != guard) {
			int unused = guard;
		}

		// Nothing, not even labels or effects, is drawn unless isVisible() returns true.
		if (this.isVisible()) {
			// drawY carries the bob offset; the body, bar and status icons use it, while the parts
			// drawn by drawFrames use y directly.
			int drawY = this.y;

			if (this.type == constants[114] || this.type == constants[115] || this.type == constants[116] || this.type == constants[117]) {
				// Only these four types advance the bob index. It wraps to constants[1] after the
				// last entry of Unit.byteArrayB, so it stays a valid index.
				this.bobIndex += (byte) constants[0];

				if (this.bobIndex > Unit.byteArrayB.length - constants[0]) {
					this.bobIndex = (byte) constants[1];
				}
			}

			// A negative bobIndex draws with no vertical offset; otherwise Unit.byteArrayB
			// supplies a signed pixel offset added to y.
			if (this.bobIndex >= 0) {
				drawY = this.y + Unit.byteArrayB[this.bobIndex];
			}
			
			// PROTEÇÃO CONTRA IMAGEM NULA E ARRAY
			// Verificar validade do type para evitar IndexOutOfBounds
			if (TileMap.imageIndex == constants[17]) {
				if (this.type < 0 || this.type >= frames.length) {
					return; // Índice inválido
				}
				if (frames[this.type] == null) {
					return; // Frame não foi carregado
				}
				if (frames[this.type].images == null || frames[this.type].images.length == 0) {
					return; // Imagem não foi carregada ou está vazia
				}
			}
			
			Frame frame = frames[this.type];

			// Non-animating sizes are taken once from the first image and then cached while
			// nonzero. Composite actors are reset to constants[63] on every draw.
			if (!this.animating) {
				// A cached width or height of 0 is looked up again on the next draw, so the cache
				// only settles once the image reports a nonzero size.
				if (this.width == 0) {
					this.width = Canvas.imageWidth(frame.images[constants[1]]);
				}

				if (this.height == 0) {
					this.height = Canvas.imageHeight(frame.images[constants[1]]);
				}

			} else {
				this.width = constants[63];
				this.height = constants[63];
			}

			// drawUnder runs before the body and drawOver after it, both at the bobbed position,
			// so their layers sit beneath and above the sprite.
			this.drawUnder(canvas, this.x, drawY, constants[1]);

			try {
				// The sign of facing picks the mirror transform. Type constants[118] is never
				// mirrored.
				int transform = (this.facing > 0) ? constants[1] : constants[18];

				if (this.type == constants[118]) {
					transform = constants[1];
				}

				// Types constants[13] and constants[14] in action constants[0] draw a shrinking
				// body and cycling icons instead of their normal sprite; the same killTime also
				// limits how long updateBehavior's case 1 holds these types.
				if ((this.type == constants[13] || this.type == constants[14]) && this.action == constants[0]) {
					// A imagem encolhe conforme o tempo passa desde o início do efeito
					long now = System.currentTimeMillis();

					// The sprite shrinks in 400 ms steps: full height, then
					// height*constants[12]/constants[17], then height/constants[12]. After 1200 ms only
					// the icons below are drawn.
					if (now - this.killTime < 400L) {
						// Each step keeps the full width and cuts the height of the source region,
						// keeping rows from the top of the image. Example: a 40-pixel image
						// between 400 and 800 ms uses 40 * constants[12] / constants[17] rows.
						canvas.drawRegion(frame.images[this.frameIndex], constants[1], constants[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]), transform, this.x, drawY, SaveData.drawAnchor);

					} else if (now - this.killTime < 800L) {
						canvas.drawRegion(frame.images[this.frameIndex], constants[1], constants[1], Canvas.imageWidth(frame.images[this.frameIndex]), constants[12] * Canvas.imageHeight(frame.images[this.frameIndex]) / constants[17], transform, this.x, drawY, SaveData.drawAnchor);

					} else if (now - this.killTime < 1200L) {
						canvas.drawRegion(frame.images[this.frameIndex], constants[1], constants[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]) / constants[12], transform, this.x, drawY, SaveData.drawAnchor);
					}

					// The icons cycle on Clock.tick modulo constants[8]. Phases at or past
					// constants[44] show no icon.
					if (Clock.tick % constants[8] < constants[18]) {
						Draw.icon(canvas, constants[119], this.x, drawY, constants[1], SaveData.drawAnchor);

					} else if (Clock.tick % constants[8] < constants[45]) {
						Draw.icon(canvas, constants[120], this.x, drawY, constants[1], SaveData.drawAnchor);

					} else if (Clock.tick % constants[8] < constants[44]) {
						Draw.icon(canvas, constants[121], this.x, drawY, constants[1], SaveData.drawAnchor);
					}

				} else if (this.animating) {
					// Só desenha se o modelo tiver conjuntos de quadros
					if (this.currentTemplate().frameSets != null) {
						// Types below constants[113] draw the fixed frameSet at frameIndex. Other
						// types step through the template's sequence.
						if (this.type < constants[113]) {
							// Types below constants[113] draw frameSets[frameIndex] directly, so
							// frameIndex must index frameSets for them; the sequence is not
							// advanced on this path.
							FrameSet frameSet = this.currentTemplate().frameSets[this.frameIndex];

							for (int i = constants[1]; i < frameSet.offsetX.length; i++) {
								Frame2 part = this.currentTemplate().parts[frameSet.partIds[i]];

								if (this.facing > 0) {
									// A positive facing draws each part untransformed at x plus
									// its offset with anchor constants[52]; otherwise transform
									// constants[18] is used, the offset is subtracted and the
									// anchor becomes constants[47], which mirrors the part about
									// x.
									canvas.drawRegion(this.currentTemplate().images[constants[1]], part.srcX, part.srcY, part.width, part.height, constants[1], this.x + frameSet.offsetX[i], drawY + frameSet.offsetY[i] - constants[0], constants[52]);

								} else {
									canvas.drawRegion(this.currentTemplate().images[constants[1]], part.srcX, part.srcY, part.width, part.height, constants[18], this.x - frameSet.offsetX[i], drawY + frameSet.offsetY[i] - constants[0], constants[47]);
								}
							}

						} else {
							try {
								// Avança periodicamente a sequência de quadros
								if (Clock.tick % constants[18] == 0 && this.action != constants[12]) {
									this.animStep += constants[0];

									if (this.animStep > this.currentTemplate().sequence.length - constants[0]) {
										this.animStep = constants[1];
									}

									this.frameIndex = this.currentTemplate().sequence[this.animStep];
								}

								FrameSet frameSet = this.currentTemplate().frameSets[this.frameIndex];

								// Parts with a nonzero visible flag are drawn here; drawFrames
								// draws those with flag 0 afterwards, so they land on top.
								for (int i = constants[1]; i < frameSet.offsetX.length; i++) {
									if (frameSet.visible[i] != 0) {
										Frame2 part = this.currentTemplate().parts[frameSet.partIds[i]];
										int srcX = part.srcX;
										int srcY = part.srcY;
										int partWidth = part.width;
										int partHeight = part.height;
										int offsetX = frameSet.offsetX[i];
										short offsetY = frameSet.offsetY[i];

										// Recorta a peça aos limites da imagem
										if (srcX > this.currentTemplate().images[constants[1]].getWidth()) {
											srcX = constants[1];
										}

										if (srcY > this.currentTemplate().images[constants[1]].getHeight()) {
											srcY = constants[1];
										}

										// Clipping shrinks the region so srcX plus the width stays
										// within the sheet; a srcX equal to the sheet width passes
										// the first test and leaves a zero width.
										if (srcX + partWidth > this.currentTemplate().images[constants[1]].getWidth()) {
											partWidth = this.currentTemplate().images[constants[1]].getWidth() - srcX;
										}

										if (srcY + partHeight > this.currentTemplate().images[constants[1]].getHeight()) {
											partHeight = this.currentTemplate().images[constants[1]].getHeight() - srcY;
										}

										// flipped[i] equal to constants[0] selects transform
										// constants[18]. For facing constants[0] the transform is
										// swapped and offsetX is shifted by the part width, so the
										// part lands mirrored about x.
										int partTransform = frameSet.flipped[i] == constants[0] ? constants[18] : constants[1];

										// Espelha a peça conforme a direção do Actor
										if (this.facing == constants[0]) {
											if (partTransform == constants[18]) {
												partTransform = constants[1];
												offsetX += partWidth;

											} else {
												partTransform = constants[18];
												offsetX = -(offsetX + partWidth);
											}
										}

										// The anchor is constants[1] rather than SaveData.drawAnchor.
										canvas.drawRegion(this.currentTemplate().images[constants[1]], srcX, srcY, partWidth, partHeight, partTransform, this.x + offsetX, drawY + offsetY, constants[1]);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								System.err.println(new StringBuilder(errorPrefix).append(this.type).toString());
							}

							// drawFrames positions parts from y rather than drawY, so they do not
							// follow the bob offset applied above.
							this.drawFrames(canvas);
						}
					}

				} else if (this.type == constants[3] && this.action != constants[8]) {
					canvas.drawRegion(frame.images[this.frameIndex], constants[1], constants[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]), transform, this.x, drawY, SaveData.drawAnchor);

				} else {
					canvas.drawRegion(frame.images[this.frameIndex], constants[1], constants[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]), transform, this.x, drawY, SaveData.drawAnchor);
				}

				// drawOver sits inside the try, so an exception while drawing the body skips it.
				this.drawOver(canvas, this.x, drawY, constants[1]);

			} catch (Exception e) {
				e.printStackTrace();
			}

			int labelY = drawY;

			// The rank label is drawn unless this actor is the current targetTile and its action
			// differs from constants[0]. In that case a health bar is drawn instead.
			if (Unit.getInstance().targetTile == null || !Unit.getInstance().targetTile.equals(this) || this.action == constants[0]) {
				if (this.rank > 0) {
					if (this.rank == constants[0]) {
						// Only ranks constants[0], constants[18] and constants[12] get text, and
						// constants[12] uses the bold font. Other positive ranks draw no label but
						// still put the airborne icon at the higher offset.
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.rank], this.x, labelY - this.height - constants[52], constants[18], Fonts.labelColor);

					} else if (this.rank == constants[18]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.rank], this.x, labelY - this.height - constants[52], constants[18], Fonts.labelColor);

					} else if (this.rank == constants[12]) {
						Fonts.bold.drawString(canvas, Profile.rankLabels[this.rank], this.x, labelY - this.height - constants[52], constants[18], Fonts.labelColor);
					}

					if (this.airborne) {
						Draw.icon(canvas, constants[126], this.x, labelY - this.height - constants[128], constants[1], constants[124]);
					}

				} else if (this.airborne) {
					// Without a rank the airborne icon sits lower, constants[17] above the sprite
					// top, since no label takes that space.
					Draw.icon(canvas, constants[126], this.x, labelY - this.height - constants[17], constants[1], constants[124]);
				}

			} else {
				// Barra de vida do Actor selecionado
				if (this.animating) {
					// Both bar branches share one layout. The animated one always takes the
					// enlarged size, the other only for the three ranks, and only the other
					// narrows the base width for types above constants[56].
					int maxHp = this.maxHealth;
					int currentHp = this.health;

					// Raising maxHp to the current health caps percent at 100. Example: health 45
					// with maxHealth 60 gives 75; health 80 with maxHealth 60 gives 100.
					if (maxHp < currentHp) {
						maxHp = currentHp;
					}

					// The 100L literal keeps the multiplication in long, so a large health value
					// cannot overflow int before the division.
					int percent = (int) (this.health * 100L / maxHp);
					int barWidth = this.width;
					int barHeight = constants[45];

					// In this branch animating is always true, so the taller and wider bar always
					// applies.
					if (this.rank == constants[0] || this.rank == constants[18] || this.rank == constants[12] || this.animating) {
						barHeight = constants[44];
						// The enlargement adds barWidth / constants[18] before the 2-pixel margin,
						// so the bar grows with the sprite width rather than by a fixed amount.
						barWidth += barWidth / constants[18];
					}

					barWidth += 2;
					int fillWidth;

					// The fill is kept at least constants[18] wide so a nearly empty bar still
					// shows.
					if ((fillWidth = barWidth * percent / constants[9]) < constants[18]) {
						fillWidth = constants[18];
					}

					// Types constants[73] and constants[79] lift the bar, the icon and the rank
					// label by constants[52].
					if (this.type == constants[73] || this.type == constants[79]) {
						labelY -= constants[52];
					}

					// Types constants[57] and constants[85] show icon constants[123] in place of
					// the bar, so percent and the fill color go unused for them.
					if (this.type == constants[57] || this.type == constants[85]) {
						Draw.icon(canvas, constants[123], this.x, labelY - this.height, constants[1], constants[124]);

					} else {
						canvas.setColor(constants[122]);
						// The order is background, then the fill in the getBarColor color, then
						// the outline last so it frames both.
						canvas.fillRect(this.x - barWidth / constants[18] - constants[0], labelY - this.height - constants[54], barWidth, barHeight);
						canvas.setColor(this.getBarColor());
						canvas.fillRect(this.x - barWidth / constants[18] - constants[0], labelY - this.height - constants[54], fillWidth, barHeight);
						canvas.setColor(constants[1]);
						canvas.drawRect(this.x - barWidth / constants[18] - constants[0], labelY - this.height - constants[54], barWidth, barHeight);
					}

				} else {
					int maxHp = this.maxHealth;
					int currentHp = this.health;

					if (maxHp < currentHp) {
						maxHp = currentHp;
					}

					int percent = (int) (this.health * 100L / maxHp);
					int barWidth = this.width;

					// Types above constants[56] base the bar on width/constants[18] instead of the
					// full width.
					if (this.type > constants[56]) {
						barWidth = this.width / constants[18];
					}

					int barHeight = constants[45];

					if (this.rank == constants[0] || this.rank == constants[18] || this.rank == constants[12] || this.animating) {
						barHeight = constants[44];
						barWidth += barWidth / constants[18];
					}

					// The 2-pixel margin is added after the rank enlargement; a 20-pixel width
					// with no enlargement yields a 22-pixel bar.
					barWidth += 2;
					int fillWidth;

					if ((fillWidth = barWidth * percent / constants[9]) < constants[18]) {
						fillWidth = constants[18];
					}

					if (this.type == constants[73] || this.type == constants[79]) {
						labelY -= constants[52];
					}
					
					if (this.type == constants[57] || this.type == constants[85]) {
						Draw.icon(canvas, constants[123], this.x, labelY - this.height, constants[1], constants[124]);

					} else {
						canvas.setColor(constants[122]);
						canvas.fillRect(this.x - barWidth / constants[18] - constants[0], labelY - this.height - constants[54], barWidth, barHeight);
						canvas.setColor(this.getBarColor());
						canvas.fillRect(this.x - barWidth / constants[18] - constants[0], labelY - this.height - constants[54], fillWidth, barHeight);
						canvas.setColor(constants[1]);
						canvas.drawRect(this.x - barWidth / constants[18] - constants[0], labelY - this.height - constants[54], barWidth, barHeight);
					}
				}

				// With a bar shown, the rank label sits constants[125] above the sprite top so it
				// clears the bar drawn at constants[54], instead of the constants[52] used without
				// a bar.
				if (this.rank > 0) {
					if (this.rank == constants[0]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.rank], this.x, labelY - this.height - constants[125], constants[18], Fonts.labelColor);

					} else if (this.rank == constants[18]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.rank], this.x, labelY - this.height - constants[125], constants[18], Fonts.labelColor);

					} else if (this.rank == constants[12]) {
						Fonts.bold.drawString(canvas, Profile.rankLabels[this.rank], this.x, labelY - this.height - constants[125], constants[18], Fonts.labelColor);
					}

					if (this.airborne) {
						Draw.icon(canvas, constants[126], this.x, labelY - this.height - constants[127], constants[1], constants[124]);
					}

				} else if (this.airborne) {
					Draw.icon(canvas, constants[126], this.x, labelY - this.height - constants[53], constants[1], constants[124]);
				}
			}

			if (this.blinking) {
				// The two blink icons alternate on Clock.tick modulo constants[18].
				if (Clock.tick % constants[18] == 0) {
					Draw.icon(canvas, constants[129], this.x, drawY - this.height / constants[18], constants[1], constants[12]);

				} else {
					Draw.icon(canvas, constants[130], this.x, drawY - this.height / constants[18], constants[1], constants[12]);
				}
			}

			// The dead icon is anchored at the feet, drawY, with anchor constants[124], so it
			// stays put while the head icons move with height.
			if (this.dead) {
				Draw.icon(canvas, constants[131], this.x, drawY, constants[1], constants[124]);
			}

			if (this.blocked) {
				// Each head icon stays for two consecutive phase values of Clock.tick modulo
				// constants[44].
				int phase = Clock.tick % constants[44];

				if (phase == 0 || phase == constants[0]) {
					Draw.icon(canvas, constants[134], this.x, drawY - this.height - constants[17], constants[1], constants[12]);

				} else if (phase == constants[18] || phase == constants[12]) {
					Draw.icon(canvas, constants[133], this.x, drawY - this.height - constants[17], constants[1], constants[12]);

				} else if (phase == constants[45] || phase == constants[17]) {
					Draw.icon(canvas, constants[132], this.x, drawY - this.height - constants[17], constants[1], constants[12]);
				}
			}

			// Emoting cycles icons constants[135] to constants[138] over Clock.tick %
			// constants[49]: one four-icon run left of the upper body, one right of the top, one
			// left of the feet and one right just above the feet. Phase values not listed draw
			// nothing.
			if (this.emoting) {
				int phase = Clock.tick % constants[49];

				if (phase == 0) {
					Draw.icon(canvas, constants[135], this.x - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[0]) {
					Draw.icon(canvas, constants[136], this.x - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[18]) {
					Draw.icon(canvas, constants[137], this.x - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[12]) {
					Draw.icon(canvas, constants[138], this.x - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[45]) {
					Draw.icon(canvas, constants[135], this.x + this.width / constants[18], drawY - this.height, constants[1], constants[12]);

				} else if (phase == constants[17]) {
					Draw.icon(canvas, constants[136], this.x + this.width / constants[18], drawY - this.height, constants[1], constants[12]);

				} else if (phase == constants[44]) {
					Draw.icon(canvas, constants[137], this.x + this.width / constants[18], drawY - this.height, constants[1], constants[12]);

				} else if (phase == constants[46]) {
					Draw.icon(canvas, constants[138], this.x + this.width / constants[18], drawY - this.height, constants[1], constants[12]);

				} else if (phase == constants[8]) {
					Draw.icon(canvas, constants[135], this.x - this.width / constants[18], drawY, constants[1], constants[12]);

				} else if (phase == constants[16]) {
					Draw.icon(canvas, constants[136], this.x - this.width / constants[18], drawY, constants[1], constants[12]);

				} else if (phase == constants[43]) {
					Draw.icon(canvas, constants[137], this.x - this.width / constants[18], drawY, constants[1], constants[12]);

				} else if (phase == constants[139]) {
					Draw.icon(canvas, constants[138], this.x - this.width / constants[18], drawY, constants[1], constants[12]);

				} else if (phase == constants[54]) {
					Draw.icon(canvas, constants[135], this.x + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[111]) {
					Draw.icon(canvas, constants[136], this.x + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[140]) {
					Draw.icon(canvas, constants[137], this.x + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);

				} else if (phase == constants[53]) {
					Draw.icon(canvas, constants[138], this.x + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);
				}
			}
		}
	}

/**
 * Position in the template's sequence; draw and drawActor's composite loop advance and wrap it,
 * then copy the entry into frameIndex.
 */
private int animStep; //Bước animation hiện tại
/**
 * Point target stored by setSource. The inline attack with aimMode constants[0] aims at its
 * targetX and targetY, then either sets triggered when close or launches a projectile at it.
 */
private Link aim;
/**
 * Matched by findActive, and passed to Projectiles.launch by non-animated attackers in place of
 * rank.
 */
public short altLevel;

/**
 * Each element is cast to Actor, so World.actors must hold only Actor instances or nulls; a null
 * slot is skipped.
 */
public static Actor findById(int gid) {
    if (guard != guard) {
        int check = guard;
    }
    // The scan runs backward, so the highest-indexed actor whose id equals gid wins. It
    // returns null if none matches.
    for (int i = World.actors.size() - constants[0]; i >= 0; i--) {
        Actor c = (Actor)World.actors.elementAt(i);
        if (c != null && c.id == gid) return c;
    }
    return null;
}

/**
 * Starts an attack on a point instead of a unit: aim is stored, phase and driftX restart, action
 * becomes constants[12] and aimMode constants[0], so the inline attack aims at aim's coordinates.
 * A later attachStage reassigns aimMode and switches back to target.
 */
public final void setSource(Link aim) {
    if (guard != guard) {
        int check = guard;
    }
    this.aim = aim;
    this.phase = constants[1];
    this.driftX = constants[1];
    this.action = constants[12];
    this.aimMode = constants[0];
}

/**
 * Same backward scan as findById, but it skips animating actors and matches altLevel. Because
 * altLevel is a short, an idx outside the short range never matches.
 */
public static Actor findActive(int idx) {
    if (guard != guard) {
        int check = guard;
    }
    for (int i = World.actors.size() - constants[0]; i >= 0; i--) {
        Actor c = (Actor)World.actors.elementAt(i);
        if (c != null && c.altLevel == idx && !c.animating) return c;
    }
    return null;
}

//Lấy giá trị trong bảng theo loại actor, chỉ số quay vòng theo độ dài bảng
private int lookupValue(int v) {
        if (guard != guard) {
            int check = guard;
        }
        // A negative v leaves a negative remainder and lands in the catch, like a bad type or
        // missing row. The result is then constants[1].
        try {
            v %= maskTable[type - constants[3]].length;
            // An empty row makes the modulo throw ArithmeticException, and the catch turns that
            // into constants[1] as well.
            return maskTable[type - constants[3]][v];
        } catch (Exception e) {}
        return constants[1];
    }

/**
 * Draws the composite at ax, ay with every part mirrored by transform constants[18], using the
 * parts whose visible flag is nonzero; draw2 draws the flag-0 parts the same way. Unlike drawActor
 * it ignores facing and the bob offset.
 */
public final void draw(Canvas g, int ax, int ay) {
    if (guard != guard) {
        int check = guard;
    }
    try {
    // Frames advance only on ticks divisible by constants[18] and while action differs from
    // constants[12]. setSource sets action to constants[12], so the animation stays frozen until
    // action changes.
    if (Clock.tick % constants[18] == 0 && action != constants[12]) {
	animStep += constants[0];
	// Once animStep passes the last entry of sequence it restarts at constants[1].
	if (animStep > currentTemplate().sequence.length - constants[0]) {
	    animStep = constants[1];
	}

	frameIndex = currentTemplate().sequence[animStep];
    }
    // frameIndex must index frameSets here; a value left by a non-animated frame choice can fall
    // outside it and end in the catch, which prints the error prefix with the type.
    FrameSet fs = currentTemplate().frameSets[frameIndex];
    for (int n = constants[1]; n < fs.offsetX.length; n++) {
	if (fs.visible[n] != 0) {
	    Frame2 f2 = currentTemplate().parts[fs.partIds[n]];
	    int sx = f2.srcX, sy = f2.srcY;
	    int w = f2.width;
	    int h = f2.height;
	    int x = fs.offsetX[n];
	    int y = fs.offsetY[n];
	    //Giới hạn vùng cắt trong kích thước ảnh
	    if (sx > currentTemplate().images[constants[1]].getWidth()) sx = constants[1];
	    if (sy > currentTemplate().images[constants[1]].getHeight()) sy = constants[1];
	    if (sx + w > currentTemplate().images[constants[1]].getWidth()) {
		w = currentTemplate().images[constants[1]].getWidth() - sx;
	    }
	    if (sy + h > currentTemplate().images[constants[1]].getHeight()) {
		h = currentTemplate().images[constants[1]].getHeight() - sy;
	    }
	    // -(x + w) places the part's right edge at ax - x, mirroring it about ax. Example: a part
	    // at offset 10 with width 6 is drawn from ax - 16 to ax - 10.
	    g.drawRegion(currentTemplate().images[constants[1]], sx, sy, w, h,
	        constants[18], ax + -(x + w), ay + y, constants[1]);
	}
    }
    return;
    } catch (Exception e) {e.printStackTrace(); System.err.println(new StringBuilder(errorPrefix).append(type).toString()); return;}
}

/**
 * Plays one effect chosen by type through EffectManager.play; types without a branch play nothing.
 * Types constants[75] to constants[78] share effect constants[104], and only types constants[73]
 * and constants[74] pass constants[18] as the last argument.
 */
public final void playEffect() {
	if (guard != guard) {
		int check = guard;
	}
	// The first matching type wins. Types constants[81], constants[82] and constants[55] play on
	// target, not the player instance.
	if (type == constants[64]) {
		EffectManager.play(constants[96], Unit.getInstance(), constants[0]);
	} else if (type == constants[61]) {
		EffectManager.play(constants[62], Unit.getInstance(), constants[0]);
	} else if (type == constants[68]) {
		EffectManager.play(constants[70], Unit.getInstance(), constants[0]);
	} else if (type == constants[71]) {
		EffectManager.play(constants[72], Unit.getInstance(), constants[0]);
	} else if (type == constants[73] || type == constants[74]) {
		EffectManager.play(constants[105], Unit.getInstance(), constants[18]);
	} else if (type == constants[75] || type == constants[76]) {
		EffectManager.play(constants[104], Unit.getInstance(), constants[0]);
	} else if (type == constants[77] || type == constants[78]) {
		EffectManager.play(constants[104], Unit.getInstance(), constants[0]);
	} else if (type == constants[79]) {
		EffectManager.play(constants[99], Unit.getInstance(), constants[0]);
	} else if (type == constants[81] || type == constants[82]) {
		EffectManager.play(constants[103], target, constants[0]);
	} else if (type == constants[55]) {
		EffectManager.play(constants[145], target, constants[0]);
	} else if (type == constants[55]) {
		EffectManager.play(constants[146], target, constants[0]);
	}
}

	/**
	 * Rows indexed by type - constants[3]; lookupValue cycles through a row by tick while action
	 * is 9.
	 */
	private static byte[][] maskTable;
	/**
	 * Rows indexed by type - constants[3]; getTableValue cycles through a row by tick for
	 * non-animated idle and walk frames.
	 */
	private static byte[][] layoutTable;
	/**
	 * Rows indexed by type - constants[3]; getShapeFrame cycles through a row by tick for the fall
	 * reset and some attack frames.
	 */
	private static byte[][] shapeTable;

	// Builds the three static lookup tables from the decoded constant pool.
	static
	{
		// initEncodedConstants must run first: it assigns encodedConstants, which decodeConstants
		// reads, and every later statement here indexes constants.
		initEncodedConstants();
		decodeConstants();
		// One Vector is created per class load and shared by every Actor, unlike the per-instance
		// buffer field.
		registry = new Vector();
		// layouts gets constants[147] rows, one per type from constants[3] upward; each row lists
		// frame indexes that getTableValue cycles through by tick.
		byte[][] layouts = new byte[constants[147]][];
		int slot = constants[1];
		byte[] row1 = new byte[constants[45]];
		row1[constants[1]] = (byte) constants[12];
		row1[constants[0]] = (byte) constants[45];
		row1[constants[18]] = (byte) constants[17];
		row1[constants[12]] = (byte) constants[44];
		layouts[slot] = row1;
		// Rows allocated without stores hold only zeros, so a lookup on them yields frame 0
		// whatever the tick.
		layouts[constants[0]] = new byte[constants[0]];
		int slot1 = constants[18];
		byte[] row2 = new byte[constants[8]];
		row2[constants[1]] = (byte) constants[18];
		row2[constants[0]] = (byte) constants[18];
		row2[constants[18]] = (byte) constants[18];
		row2[constants[12]] = (byte) constants[18];
		row2[constants[45]] = (byte) constants[12];
		row2[constants[17]] = (byte) constants[12];
		row2[constants[44]] = (byte) constants[12];
		row2[constants[46]] = (byte) constants[12];
		layouts[slot1] = row2;
		int slot2 = constants[12];
		byte[] row3 = new byte[constants[18]];
		row3[constants[1]] = (byte) constants[1];
		row3[constants[0]] = (byte) constants[0];
		layouts[slot2] = row3;
		int slot3 = constants[45];
		byte[] row4 = new byte[constants[18]];
		row4[constants[1]] = (byte) constants[1];
		row4[constants[0]] = (byte) constants[0];
		layouts[slot3] = row4;
		int slot4 = constants[17];
		byte[] row5 = new byte[constants[12]];
		row5[constants[1]] = (byte) constants[12];
		row5[constants[0]] = (byte) constants[45];
		row5[constants[18]] = (byte) constants[17];
		layouts[slot4] = row5;
		layouts[constants[44]] = new byte[constants[0]];
		int slot5 = constants[46];
		byte[] row6 = new byte[constants[44]];
		row6[constants[1]] = (byte) constants[12];
		row6[constants[0]] = (byte) constants[12];
		row6[constants[18]] = (byte) constants[45];
		row6[constants[12]] = (byte) constants[45];
		row6[constants[45]] = (byte) constants[17];
		row6[constants[17]] = (byte) constants[17];
		layouts[slot5] = row6;
		layouts[constants[8]] = new byte[constants[0]];
		int slot6 = constants[16];
		byte[] row7 = new byte[constants[12]];
		row7[constants[1]] = (byte) constants[12];
		row7[constants[0]] = (byte) constants[45];
		row7[constants[18]] = (byte) constants[17];
		layouts[slot6] = row7;
		int slot7 = constants[43];
		byte[] row8 = new byte[constants[17]];
		row8[constants[1]] = (byte) constants[1];
		row8[constants[0]] = (byte) constants[0];
		row8[constants[18]] = (byte) constants[18];
		row8[constants[12]] = (byte) constants[12];
		row8[constants[45]] = (byte) constants[45];
		layouts[slot7] = row8;
		int slot8 = constants[139];
		byte[] row9 = new byte[constants[12]];
		row9[constants[1]] = (byte) constants[12];
		row9[constants[0]] = (byte) constants[45];
		row9[constants[18]] = (byte) constants[17];
		layouts[slot8] = row9;
		int slot9 = constants[54];
		byte[] row10 = new byte[constants[12]];
		row10[constants[1]] = (byte) constants[45];
		row10[constants[0]] = (byte) constants[17];
		row10[constants[18]] = (byte) constants[44];
		layouts[slot9] = row10;
		layouts[constants[111]] = new byte[constants[0]];
		int slot10 = constants[140];
		byte[] row11 = new byte[constants[18]];
		row11[constants[1]] = (byte) constants[1];
		row11[constants[0]] = (byte) constants[0];
		layouts[slot10] = row11;
		int slot11 = constants[53];
		byte[] row12 = new byte[constants[18]];
		row12[constants[1]] = (byte) constants[1];
		row12[constants[0]] = (byte) constants[0];
		layouts[slot11] = row12;
		int slot12 = constants[49];
		byte[] row13 = new byte[constants[44]];
		row13[constants[1]] = (byte) constants[12];
		row13[constants[0]] = (byte) constants[12];
		row13[constants[18]] = (byte) constants[45];
		row13[constants[12]] = (byte) constants[45];
		row13[constants[45]] = (byte) constants[17];
		row13[constants[17]] = (byte) constants[17];
		layouts[slot12] = row13;
		int slot13 = constants[148];
		byte[] row14 = new byte[constants[12]];
		row14[constants[1]] = (byte) constants[1];
		row14[constants[0]] = (byte) constants[0];
		row14[constants[18]] = (byte) constants[18];
		layouts[slot13] = row14;
		int slot14 = constants[149];
		byte[] row15 = new byte[constants[12]];
		row15[constants[1]] = (byte) constants[1];
		row15[constants[0]] = (byte) constants[0];
		row15[constants[18]] = (byte) constants[18];
		layouts[slot14] = row15;
		int slot15 = constants[150];
		byte[] row16 = new byte[constants[45]];
		row16[constants[1]] = (byte) constants[17];
		row16[constants[0]] = (byte) constants[44];
		row16[constants[18]] = (byte) constants[46];
		row16[constants[12]] = (byte) constants[8];
		layouts[slot15] = row16;
		int slot16 = constants[52];
		byte[] row17 = new byte[constants[12]];
		row17[constants[1]] = (byte) constants[1];
		row17[constants[0]] = (byte) constants[0];
		row17[constants[18]] = (byte) constants[18];
		layouts[slot16] = row17;
		int slot17 = constants[151];
		byte[] row18 = new byte[constants[12]];
		row18[constants[1]] = (byte) constants[1];
		row18[constants[0]] = (byte) constants[0];
		row18[constants[18]] = (byte) constants[18];
		layouts[slot17] = row18;
		int slot18 = constants[128];
		byte[] row19 = new byte[constants[12]];
		row19[constants[1]] = (byte) constants[1];
		row19[constants[0]] = (byte) constants[0];
		row19[constants[18]] = (byte) constants[18];
		layouts[slot18] = row19;
		int slot19 = constants[152];
		byte[] row20 = new byte[constants[45]];
		row20[constants[1]] = (byte) constants[12];
		row20[constants[0]] = (byte) constants[45];
		row20[constants[18]] = (byte) constants[17];
		row20[constants[12]] = (byte) constants[44];
		layouts[slot19] = row20;
		int slot20 = constants[47];
		byte[] row21 = new byte[constants[12]];
		row21[constants[1]] = (byte) constants[1];
		row21[constants[0]] = (byte) constants[0];
		row21[constants[18]] = (byte) constants[18];
		layouts[slot20] = row21;
		int slot21 = constants[153];
		byte[] row22 = new byte[constants[45]];
		row22[constants[1]] = (byte) constants[1];
		row22[constants[0]] = (byte) constants[0];
		row22[constants[18]] = (byte) constants[18];
		row22[constants[12]] = (byte) constants[12];
		layouts[slot21] = row22;
		int slot22 = constants[125];
		byte[] row23 = new byte[constants[12]];
		row23[constants[1]] = (byte) constants[1];
		row23[constants[0]] = (byte) constants[0];
		row23[constants[18]] = (byte) constants[18];
		layouts[slot22] = row23;
		int slot23 = constants[154];
		byte[] row24 = new byte[constants[12]];
		row24[constants[1]] = (byte) constants[1];
		row24[constants[0]] = (byte) constants[0];
		row24[constants[18]] = (byte) constants[18];
		layouts[slot23] = row24;
		int slot24 = constants[127];
		byte[] row25 = new byte[constants[12]];
		row25[constants[1]] = (byte) constants[1];
		row25[constants[0]] = (byte) constants[0];
		row25[constants[18]] = (byte) constants[18];
		layouts[slot24] = row25;
		int slot25 = constants[155];
		byte[] row26 = new byte[constants[12]];
		row26[constants[1]] = (byte) constants[1];
		row26[constants[0]] = (byte) constants[0];
		row26[constants[18]] = (byte) constants[18];
		layouts[slot25] = row26;
		layouts[constants[98]] = new byte[constants[0]];
		layouts[constants[156]] = new byte[constants[0]];
		layouts[constants[157]] = new byte[constants[0]];
		layouts[constants[124]] = new byte[constants[0]];
		int slot26 = constants[158];
		byte[] row27 = new byte[constants[12]];
		row27[constants[1]] = (byte) constants[1];
		row27[constants[0]] = (byte) constants[0];
		row27[constants[18]] = (byte) constants[18];
		layouts[slot26] = row27;
		layouts[constants[159]] = new byte[constants[0]];
		layouts[constants[160]] = new byte[constants[0]];
		int slot27 = constants[161];
		byte[] row28 = new byte[constants[44]];
		row28[constants[1]] = (byte) constants[1];
		row28[constants[0]] = (byte) constants[1];
		row28[constants[18]] = (byte) constants[0];
		row28[constants[12]] = (byte) constants[0];
		row28[constants[45]] = (byte) constants[18];
		row28[constants[17]] = (byte) constants[18];
		layouts[slot27] = row28;
		int slot28 = constants[162];
		byte[] row29 = new byte[constants[43]];
		row29[constants[1]] = (byte) constants[1];
		row29[constants[0]] = (byte) constants[1];
		row29[constants[18]] = (byte) constants[0];
		row29[constants[12]] = (byte) constants[0];
		row29[constants[45]] = (byte) constants[18];
		row29[constants[17]] = (byte) constants[18];
		row29[constants[44]] = (byte) constants[12];
		row29[constants[46]] = (byte) constants[12];
		row29[constants[8]] = (byte) constants[45];
		row29[constants[16]] = (byte) constants[45];
		layouts[slot28] = row29;
		int slot29 = constants[163];
		byte[] row30 = new byte[constants[8]];
		row30[constants[1]] = (byte) constants[1];
		row30[constants[0]] = (byte) constants[1];
		row30[constants[18]] = (byte) constants[0];
		row30[constants[12]] = (byte) constants[0];
		row30[constants[45]] = (byte) constants[18];
		row30[constants[17]] = (byte) constants[18];
		row30[constants[44]] = (byte) constants[12];
		row30[constants[46]] = (byte) constants[12];
		layouts[slot29] = row30;
		int slot30 = constants[63];
		byte[] row31 = new byte[constants[8]];
		row31[constants[1]] = (byte) constants[1];
		row31[constants[0]] = (byte) constants[1];
		row31[constants[18]] = (byte) constants[0];
		row31[constants[12]] = (byte) constants[0];
		row31[constants[45]] = (byte) constants[18];
		row31[constants[17]] = (byte) constants[18];
		row31[constants[44]] = (byte) constants[12];
		row31[constants[46]] = (byte) constants[12];
		layouts[slot30] = row31;
		int slot31 = constants[164];
		byte[] row32 = new byte[constants[8]];
		row32[constants[1]] = (byte) constants[1];
		row32[constants[0]] = (byte) constants[1];
		row32[constants[18]] = (byte) constants[0];
		row32[constants[12]] = (byte) constants[0];
		row32[constants[45]] = (byte) constants[18];
		row32[constants[17]] = (byte) constants[18];
		row32[constants[44]] = (byte) constants[12];
		row32[constants[46]] = (byte) constants[12];
		layouts[slot31] = row32;
		int slot32 = constants[165];
		byte[] row33 = new byte[constants[8]];
		row33[constants[1]] = (byte) constants[1];
		row33[constants[0]] = (byte) constants[1];
		row33[constants[18]] = (byte) constants[0];
		row33[constants[12]] = (byte) constants[0];
		row33[constants[45]] = (byte) constants[18];
		row33[constants[17]] = (byte) constants[18];
		row33[constants[44]] = (byte) constants[12];
		row33[constants[46]] = (byte) constants[12];
		layouts[slot32] = row33;
		int slot33 = constants[166];
		byte[] row34 = new byte[constants[8]];
		row34[constants[1]] = (byte) constants[1];
		row34[constants[0]] = (byte) constants[1];
		row34[constants[18]] = (byte) constants[0];
		row34[constants[12]] = (byte) constants[0];
		row34[constants[45]] = (byte) constants[18];
		row34[constants[17]] = (byte) constants[18];
		row34[constants[44]] = (byte) constants[12];
		row34[constants[46]] = (byte) constants[12];
		layouts[slot33] = row34;
		int slot34 = constants[167];
		byte[] row35 = new byte[constants[8]];
		row35[constants[1]] = (byte) constants[1];
		row35[constants[0]] = (byte) constants[1];
		row35[constants[18]] = (byte) constants[0];
		row35[constants[12]] = (byte) constants[0];
		row35[constants[45]] = (byte) constants[18];
		row35[constants[17]] = (byte) constants[18];
		row35[constants[44]] = (byte) constants[12];
		row35[constants[46]] = (byte) constants[12];
		layouts[slot34] = row35;
		int slot35 = constants[168];
		byte[] row36 = new byte[constants[8]];
		row36[constants[1]] = (byte) constants[1];
		row36[constants[0]] = (byte) constants[1];
		row36[constants[18]] = (byte) constants[0];
		row36[constants[12]] = (byte) constants[0];
		row36[constants[45]] = (byte) constants[18];
		row36[constants[17]] = (byte) constants[18];
		row36[constants[44]] = (byte) constants[12];
		row36[constants[46]] = (byte) constants[12];
		layouts[slot35] = row36;
		int slot36 = constants[169];
		byte[] row37 = new byte[constants[8]];
		row37[constants[1]] = (byte) constants[1];
		row37[constants[0]] = (byte) constants[1];
		row37[constants[18]] = (byte) constants[0];
		row37[constants[12]] = (byte) constants[0];
		row37[constants[45]] = (byte) constants[18];
		row37[constants[17]] = (byte) constants[18];
		row37[constants[44]] = (byte) constants[12];
		row37[constants[46]] = (byte) constants[12];
		layouts[slot36] = row37;
		int slot37 = constants[170];
		byte[] row38 = new byte[constants[8]];
		row38[constants[1]] = (byte) constants[1];
		row38[constants[0]] = (byte) constants[1];
		row38[constants[18]] = (byte) constants[0];
		row38[constants[12]] = (byte) constants[0];
		row38[constants[45]] = (byte) constants[18];
		row38[constants[17]] = (byte) constants[18];
		row38[constants[44]] = (byte) constants[12];
		row38[constants[46]] = (byte) constants[12];
		layouts[slot37] = row38;
		int slot38 = constants[51];
		byte[] row39 = new byte[constants[8]];
		row39[constants[1]] = (byte) constants[1];
		row39[constants[0]] = (byte) constants[1];
		row39[constants[18]] = (byte) constants[0];
		row39[constants[12]] = (byte) constants[0];
		row39[constants[45]] = (byte) constants[18];
		row39[constants[17]] = (byte) constants[18];
		row39[constants[44]] = (byte) constants[12];
		row39[constants[46]] = (byte) constants[12];
		layouts[slot38] = row39;
		int slot39 = constants[171];
		byte[] row40 = new byte[constants[8]];
		row40[constants[1]] = (byte) constants[1];
		row40[constants[0]] = (byte) constants[1];
		row40[constants[18]] = (byte) constants[0];
		row40[constants[12]] = (byte) constants[0];
		row40[constants[45]] = (byte) constants[18];
		row40[constants[17]] = (byte) constants[18];
		row40[constants[44]] = (byte) constants[12];
		row40[constants[46]] = (byte) constants[12];
		layouts[slot39] = row40;
		int slot40 = constants[172];
		byte[] row41 = new byte[constants[8]];
		row41[constants[1]] = (byte) constants[1];
		row41[constants[0]] = (byte) constants[1];
		row41[constants[18]] = (byte) constants[0];
		row41[constants[12]] = (byte) constants[0];
		row41[constants[45]] = (byte) constants[18];
		row41[constants[17]] = (byte) constants[18];
		row41[constants[44]] = (byte) constants[12];
		row41[constants[46]] = (byte) constants[12];
		layouts[slot40] = row41;
		int slot41 = constants[173];
		byte[] row42 = new byte[constants[18]];
		row42[constants[1]] = (byte) constants[1];
		row42[constants[0]] = (byte) constants[0];
		layouts[slot41] = row42;
		int slot42 = constants[174];
		byte[] row43 = new byte[constants[18]];
		row43[constants[1]] = (byte) constants[1];
		row43[constants[0]] = (byte) constants[0];
		layouts[slot42] = row43;
		// The table reaches the field only after every row is in place. Class initialization also
		// keeps other threads from touching Actor until this block returns, so no caller sees a
		// half-built table.
		layoutTable = layouts;
		// shapes is built the same way as layouts but with constants[174] rows, and most of its
		// rows share one repeated frame pattern.
		byte[][] shapes = new byte[constants[174]][];
		int slot43 = constants[1];
		byte[] row45 = new byte[constants[8]];
		row45[constants[1]] = (byte) constants[1];
		row45[constants[0]] = (byte) constants[1];
		row45[constants[18]] = (byte) constants[0];
		row45[constants[12]] = (byte) constants[0];
		row45[constants[45]] = (byte) constants[18];
		row45[constants[17]] = (byte) constants[18];
		row45[constants[44]] = (byte) constants[12];
		row45[constants[46]] = (byte) constants[12];
		shapes[slot43] = row45;
		int slot44 = constants[0];
		byte[] row46 = new byte[constants[8]];
		row46[constants[1]] = (byte) constants[1];
		row46[constants[0]] = (byte) constants[1];
		row46[constants[18]] = (byte) constants[0];
		row46[constants[12]] = (byte) constants[0];
		row46[constants[45]] = (byte) constants[18];
		row46[constants[17]] = (byte) constants[18];
		row46[constants[44]] = (byte) constants[12];
		row46[constants[46]] = (byte) constants[12];
		shapes[slot44] = row46;
		int slot45 = constants[18];
		byte[] row47 = new byte[constants[8]];
		row47[constants[1]] = (byte) constants[1];
		row47[constants[0]] = (byte) constants[1];
		row47[constants[18]] = (byte) constants[0];
		row47[constants[12]] = (byte) constants[0];
		row47[constants[45]] = (byte) constants[18];
		row47[constants[17]] = (byte) constants[18];
		row47[constants[44]] = (byte) constants[12];
		row47[constants[46]] = (byte) constants[12];
		shapes[slot45] = row47;
		int slot46 = constants[12];
		byte[] row48 = new byte[constants[8]];
		row48[constants[1]] = (byte) constants[1];
		row48[constants[0]] = (byte) constants[1];
		row48[constants[18]] = (byte) constants[0];
		row48[constants[12]] = (byte) constants[0];
		row48[constants[45]] = (byte) constants[18];
		row48[constants[17]] = (byte) constants[18];
		row48[constants[44]] = (byte) constants[12];
		row48[constants[46]] = (byte) constants[12];
		shapes[slot46] = row48;
		int slot47 = constants[45];
		byte[] row49 = new byte[constants[8]];
		row49[constants[1]] = (byte) constants[1];
		row49[constants[0]] = (byte) constants[1];
		row49[constants[18]] = (byte) constants[0];
		row49[constants[12]] = (byte) constants[0];
		row49[constants[45]] = (byte) constants[18];
		row49[constants[17]] = (byte) constants[18];
		row49[constants[44]] = (byte) constants[12];
		row49[constants[46]] = (byte) constants[12];
		shapes[slot47] = row49;
		int slot48 = constants[17];
		byte[] row50 = new byte[constants[8]];
		row50[constants[1]] = (byte) constants[1];
		row50[constants[0]] = (byte) constants[1];
		row50[constants[18]] = (byte) constants[0];
		row50[constants[12]] = (byte) constants[0];
		row50[constants[45]] = (byte) constants[18];
		row50[constants[17]] = (byte) constants[18];
		row50[constants[44]] = (byte) constants[12];
		row50[constants[46]] = (byte) constants[12];
		shapes[slot48] = row50;
		int slot49 = constants[44];
		byte[] row51 = new byte[constants[8]];
		row51[constants[1]] = (byte) constants[1];
		row51[constants[0]] = (byte) constants[1];
		row51[constants[18]] = (byte) constants[0];
		row51[constants[12]] = (byte) constants[0];
		row51[constants[45]] = (byte) constants[18];
		row51[constants[17]] = (byte) constants[18];
		row51[constants[44]] = (byte) constants[12];
		row51[constants[46]] = (byte) constants[12];
		shapes[slot49] = row51;
		int slot50 = constants[46];
		byte[] row52 = new byte[constants[8]];
		row52[constants[1]] = (byte) constants[1];
		row52[constants[0]] = (byte) constants[1];
		row52[constants[18]] = (byte) constants[0];
		row52[constants[12]] = (byte) constants[0];
		row52[constants[45]] = (byte) constants[18];
		row52[constants[17]] = (byte) constants[18];
		row52[constants[44]] = (byte) constants[12];
		row52[constants[46]] = (byte) constants[12];
		shapes[slot50] = row52;
		int slot51 = constants[8];
		byte[] row53 = new byte[constants[8]];
		row53[constants[1]] = (byte) constants[1];
		row53[constants[0]] = (byte) constants[1];
		row53[constants[18]] = (byte) constants[0];
		row53[constants[12]] = (byte) constants[0];
		row53[constants[45]] = (byte) constants[18];
		row53[constants[17]] = (byte) constants[18];
		row53[constants[44]] = (byte) constants[12];
		row53[constants[46]] = (byte) constants[12];
		shapes[slot51] = row53;
		int slot52 = constants[16];
		byte[] row54 = new byte[constants[8]];
		row54[constants[1]] = (byte) constants[1];
		row54[constants[0]] = (byte) constants[1];
		row54[constants[18]] = (byte) constants[0];
		row54[constants[12]] = (byte) constants[0];
		row54[constants[45]] = (byte) constants[18];
		row54[constants[17]] = (byte) constants[18];
		row54[constants[44]] = (byte) constants[12];
		row54[constants[46]] = (byte) constants[12];
		shapes[slot52] = row54;
		int slot53 = constants[43];
		byte[] row55 = new byte[constants[8]];
		row55[constants[1]] = (byte) constants[1];
		row55[constants[0]] = (byte) constants[1];
		row55[constants[18]] = (byte) constants[0];
		row55[constants[12]] = (byte) constants[0];
		row55[constants[45]] = (byte) constants[18];
		row55[constants[17]] = (byte) constants[18];
		row55[constants[44]] = (byte) constants[12];
		row55[constants[46]] = (byte) constants[12];
		shapes[slot53] = row55;
		int slot54 = constants[139];
		byte[] row56 = new byte[constants[8]];
		row56[constants[1]] = (byte) constants[1];
		row56[constants[0]] = (byte) constants[1];
		row56[constants[18]] = (byte) constants[0];
		row56[constants[12]] = (byte) constants[0];
		row56[constants[45]] = (byte) constants[18];
		row56[constants[17]] = (byte) constants[18];
		row56[constants[44]] = (byte) constants[12];
		row56[constants[46]] = (byte) constants[12];
		shapes[slot54] = row56;
		int slot55 = constants[54];
		byte[] row57 = new byte[constants[8]];
		row57[constants[1]] = (byte) constants[1];
		row57[constants[0]] = (byte) constants[1];
		row57[constants[18]] = (byte) constants[0];
		row57[constants[12]] = (byte) constants[0];
		row57[constants[45]] = (byte) constants[18];
		row57[constants[17]] = (byte) constants[18];
		row57[constants[44]] = (byte) constants[12];
		row57[constants[46]] = (byte) constants[12];
		shapes[slot55] = row57;
		int slot56 = constants[111];
		byte[] row58 = new byte[constants[8]];
		row58[constants[1]] = (byte) constants[1];
		row58[constants[0]] = (byte) constants[1];
		row58[constants[18]] = (byte) constants[0];
		row58[constants[12]] = (byte) constants[0];
		row58[constants[45]] = (byte) constants[18];
		row58[constants[17]] = (byte) constants[18];
		row58[constants[44]] = (byte) constants[12];
		row58[constants[46]] = (byte) constants[12];
		shapes[slot56] = row58;
		int slot57 = constants[140];
		byte[] row59 = new byte[constants[8]];
		row59[constants[1]] = (byte) constants[1];
		row59[constants[0]] = (byte) constants[1];
		row59[constants[18]] = (byte) constants[0];
		row59[constants[12]] = (byte) constants[0];
		row59[constants[45]] = (byte) constants[18];
		row59[constants[17]] = (byte) constants[18];
		row59[constants[44]] = (byte) constants[12];
		row59[constants[46]] = (byte) constants[12];
		shapes[slot57] = row59;
		int slot58 = constants[53];
		byte[] row60 = new byte[constants[8]];
		row60[constants[1]] = (byte) constants[1];
		row60[constants[0]] = (byte) constants[1];
		row60[constants[18]] = (byte) constants[0];
		row60[constants[12]] = (byte) constants[0];
		row60[constants[45]] = (byte) constants[18];
		row60[constants[17]] = (byte) constants[18];
		row60[constants[44]] = (byte) constants[12];
		row60[constants[46]] = (byte) constants[12];
		shapes[slot58] = row60;
		int slot59 = constants[49];
		byte[] row61 = new byte[constants[8]];
		row61[constants[1]] = (byte) constants[1];
		row61[constants[0]] = (byte) constants[1];
		row61[constants[18]] = (byte) constants[0];
		row61[constants[12]] = (byte) constants[0];
		row61[constants[45]] = (byte) constants[18];
		row61[constants[17]] = (byte) constants[18];
		row61[constants[44]] = (byte) constants[12];
		row61[constants[46]] = (byte) constants[12];
		shapes[slot59] = row61;
		int slot60 = constants[148];
		byte[] row62 = new byte[constants[8]];
		row62[constants[1]] = (byte) constants[1];
		row62[constants[0]] = (byte) constants[1];
		row62[constants[18]] = (byte) constants[0];
		row62[constants[12]] = (byte) constants[0];
		row62[constants[45]] = (byte) constants[18];
		row62[constants[17]] = (byte) constants[18];
		row62[constants[44]] = (byte) constants[12];
		row62[constants[46]] = (byte) constants[12];
		shapes[slot60] = row62;
		int slot61 = constants[149];
		byte[] row63 = new byte[constants[8]];
		row63[constants[1]] = (byte) constants[1];
		row63[constants[0]] = (byte) constants[1];
		row63[constants[18]] = (byte) constants[0];
		row63[constants[12]] = (byte) constants[0];
		row63[constants[45]] = (byte) constants[18];
		row63[constants[17]] = (byte) constants[18];
		row63[constants[44]] = (byte) constants[12];
		row63[constants[46]] = (byte) constants[12];
		shapes[slot61] = row63;
		int slot62 = constants[150];
		byte[] row64 = new byte[constants[8]];
		row64[constants[1]] = (byte) constants[1];
		row64[constants[0]] = (byte) constants[1];
		row64[constants[18]] = (byte) constants[0];
		row64[constants[12]] = (byte) constants[0];
		row64[constants[45]] = (byte) constants[18];
		row64[constants[17]] = (byte) constants[18];
		row64[constants[44]] = (byte) constants[12];
		row64[constants[46]] = (byte) constants[12];
		shapes[slot62] = row64;
		int slot63 = constants[52];
		byte[] row65 = new byte[constants[8]];
		row65[constants[1]] = (byte) constants[1];
		row65[constants[0]] = (byte) constants[1];
		row65[constants[18]] = (byte) constants[0];
		row65[constants[12]] = (byte) constants[0];
		row65[constants[45]] = (byte) constants[18];
		row65[constants[17]] = (byte) constants[18];
		row65[constants[44]] = (byte) constants[12];
		row65[constants[46]] = (byte) constants[12];
		shapes[slot63] = row65;
		int slot64 = constants[151];
		byte[] row66 = new byte[constants[8]];
		row66[constants[1]] = (byte) constants[1];
		row66[constants[0]] = (byte) constants[1];
		row66[constants[18]] = (byte) constants[0];
		row66[constants[12]] = (byte) constants[0];
		row66[constants[45]] = (byte) constants[18];
		row66[constants[17]] = (byte) constants[18];
		row66[constants[44]] = (byte) constants[12];
		row66[constants[46]] = (byte) constants[12];
		shapes[slot64] = row66;
		int slot65 = constants[128];
		byte[] row67 = new byte[constants[8]];
		row67[constants[1]] = (byte) constants[1];
		row67[constants[0]] = (byte) constants[1];
		row67[constants[18]] = (byte) constants[0];
		row67[constants[12]] = (byte) constants[0];
		row67[constants[45]] = (byte) constants[18];
		row67[constants[17]] = (byte) constants[18];
		row67[constants[44]] = (byte) constants[12];
		row67[constants[46]] = (byte) constants[12];
		shapes[slot65] = row67;
		int slot66 = constants[152];
		byte[] row68 = new byte[constants[8]];
		row68[constants[1]] = (byte) constants[1];
		row68[constants[0]] = (byte) constants[1];
		row68[constants[18]] = (byte) constants[0];
		row68[constants[12]] = (byte) constants[0];
		row68[constants[45]] = (byte) constants[18];
		row68[constants[17]] = (byte) constants[18];
		row68[constants[44]] = (byte) constants[12];
		row68[constants[46]] = (byte) constants[12];
		shapes[slot66] = row68;
		int slot67 = constants[47];
		byte[] row69 = new byte[constants[8]];
		row69[constants[1]] = (byte) constants[1];
		row69[constants[0]] = (byte) constants[1];
		row69[constants[18]] = (byte) constants[0];
		row69[constants[12]] = (byte) constants[0];
		row69[constants[45]] = (byte) constants[18];
		row69[constants[17]] = (byte) constants[18];
		row69[constants[44]] = (byte) constants[12];
		row69[constants[46]] = (byte) constants[12];
		shapes[slot67] = row69;
		int slot68 = constants[153];
		byte[] row70 = new byte[constants[8]];
		row70[constants[1]] = (byte) constants[1];
		row70[constants[0]] = (byte) constants[1];
		row70[constants[18]] = (byte) constants[0];
		row70[constants[12]] = (byte) constants[0];
		row70[constants[45]] = (byte) constants[18];
		row70[constants[17]] = (byte) constants[18];
		row70[constants[44]] = (byte) constants[12];
		row70[constants[46]] = (byte) constants[12];
		shapes[slot68] = row70;
		int slot69 = constants[125];
		byte[] row71 = new byte[constants[8]];
		row71[constants[1]] = (byte) constants[1];
		row71[constants[0]] = (byte) constants[1];
		row71[constants[18]] = (byte) constants[0];
		row71[constants[12]] = (byte) constants[0];
		row71[constants[45]] = (byte) constants[18];
		row71[constants[17]] = (byte) constants[18];
		row71[constants[44]] = (byte) constants[12];
		row71[constants[46]] = (byte) constants[12];
		shapes[slot69] = row71;
		int slot70 = constants[154];
		byte[] row72 = new byte[constants[8]];
		row72[constants[1]] = (byte) constants[1];
		row72[constants[0]] = (byte) constants[1];
		row72[constants[18]] = (byte) constants[0];
		row72[constants[12]] = (byte) constants[0];
		row72[constants[45]] = (byte) constants[18];
		row72[constants[17]] = (byte) constants[18];
		row72[constants[44]] = (byte) constants[12];
		row72[constants[46]] = (byte) constants[12];
		shapes[slot70] = row72;
		int slot71 = constants[127];
		byte[] row73 = new byte[constants[8]];
		row73[constants[1]] = (byte) constants[1];
		row73[constants[0]] = (byte) constants[1];
		row73[constants[18]] = (byte) constants[0];
		row73[constants[12]] = (byte) constants[0];
		row73[constants[45]] = (byte) constants[18];
		row73[constants[17]] = (byte) constants[18];
		row73[constants[44]] = (byte) constants[12];
		row73[constants[46]] = (byte) constants[12];
		shapes[slot71] = row73;
		int slot72 = constants[155];
		byte[] row74 = new byte[constants[8]];
		row74[constants[1]] = (byte) constants[1];
		row74[constants[0]] = (byte) constants[1];
		row74[constants[18]] = (byte) constants[0];
		row74[constants[12]] = (byte) constants[0];
		row74[constants[45]] = (byte) constants[18];
		row74[constants[17]] = (byte) constants[18];
		row74[constants[44]] = (byte) constants[12];
		row74[constants[46]] = (byte) constants[12];
		shapes[slot72] = row74;
		int slot73 = constants[98];
		byte[] row75 = new byte[constants[8]];
		row75[constants[1]] = (byte) constants[1];
		row75[constants[0]] = (byte) constants[1];
		row75[constants[18]] = (byte) constants[0];
		row75[constants[12]] = (byte) constants[0];
		row75[constants[45]] = (byte) constants[18];
		row75[constants[17]] = (byte) constants[18];
		row75[constants[44]] = (byte) constants[12];
		row75[constants[46]] = (byte) constants[12];
		shapes[slot73] = row75;
		int slot74 = constants[156];
		byte[] row76 = new byte[constants[8]];
		row76[constants[1]] = (byte) constants[1];
		row76[constants[0]] = (byte) constants[1];
		row76[constants[18]] = (byte) constants[0];
		row76[constants[12]] = (byte) constants[0];
		row76[constants[45]] = (byte) constants[18];
		row76[constants[17]] = (byte) constants[18];
		row76[constants[44]] = (byte) constants[12];
		row76[constants[46]] = (byte) constants[12];
		shapes[slot74] = row76;
		int slot75 = constants[157];
		byte[] row77 = new byte[constants[8]];
		row77[constants[1]] = (byte) constants[1];
		row77[constants[0]] = (byte) constants[1];
		row77[constants[18]] = (byte) constants[0];
		row77[constants[12]] = (byte) constants[0];
		row77[constants[45]] = (byte) constants[18];
		row77[constants[17]] = (byte) constants[18];
		row77[constants[44]] = (byte) constants[12];
		row77[constants[46]] = (byte) constants[12];
		shapes[slot75] = row77;
		int slot76 = constants[124];
		byte[] row78 = new byte[constants[8]];
		row78[constants[1]] = (byte) constants[1];
		row78[constants[0]] = (byte) constants[1];
		row78[constants[18]] = (byte) constants[0];
		row78[constants[12]] = (byte) constants[0];
		row78[constants[45]] = (byte) constants[18];
		row78[constants[17]] = (byte) constants[18];
		row78[constants[44]] = (byte) constants[12];
		row78[constants[46]] = (byte) constants[12];
		shapes[slot76] = row78;
		int slot77 = constants[158];
		byte[] row79 = new byte[constants[8]];
		row79[constants[1]] = (byte) constants[1];
		row79[constants[0]] = (byte) constants[1];
		row79[constants[18]] = (byte) constants[0];
		row79[constants[12]] = (byte) constants[0];
		row79[constants[45]] = (byte) constants[18];
		row79[constants[17]] = (byte) constants[18];
		row79[constants[44]] = (byte) constants[12];
		row79[constants[46]] = (byte) constants[12];
		shapes[slot77] = row79;
		int slot78 = constants[159];
		byte[] row80 = new byte[constants[8]];
		row80[constants[1]] = (byte) constants[1];
		row80[constants[0]] = (byte) constants[1];
		row80[constants[18]] = (byte) constants[0];
		row80[constants[12]] = (byte) constants[0];
		row80[constants[45]] = (byte) constants[18];
		row80[constants[17]] = (byte) constants[18];
		row80[constants[44]] = (byte) constants[12];
		row80[constants[46]] = (byte) constants[12];
		shapes[slot78] = row80;
		int slot79 = constants[160];
		byte[] row81 = new byte[constants[8]];
		row81[constants[1]] = (byte) constants[1];
		row81[constants[0]] = (byte) constants[1];
		row81[constants[18]] = (byte) constants[0];
		row81[constants[12]] = (byte) constants[0];
		row81[constants[45]] = (byte) constants[18];
		row81[constants[17]] = (byte) constants[18];
		row81[constants[44]] = (byte) constants[12];
		row81[constants[46]] = (byte) constants[12];
		shapes[slot79] = row81;
		int slot80 = constants[161];
		byte[] row82 = new byte[constants[8]];
		row82[constants[1]] = (byte) constants[1];
		row82[constants[0]] = (byte) constants[1];
		row82[constants[18]] = (byte) constants[0];
		row82[constants[12]] = (byte) constants[0];
		row82[constants[45]] = (byte) constants[18];
		row82[constants[17]] = (byte) constants[18];
		row82[constants[44]] = (byte) constants[12];
		row82[constants[46]] = (byte) constants[12];
		shapes[slot80] = row82;
		int slot81 = constants[162];
		byte[] row83 = new byte[constants[8]];
		row83[constants[1]] = (byte) constants[1];
		row83[constants[0]] = (byte) constants[1];
		row83[constants[18]] = (byte) constants[0];
		row83[constants[12]] = (byte) constants[0];
		row83[constants[45]] = (byte) constants[18];
		row83[constants[17]] = (byte) constants[18];
		row83[constants[44]] = (byte) constants[12];
		row83[constants[46]] = (byte) constants[12];
		shapes[slot81] = row83;
		int slot82 = constants[163];
		byte[] row84 = new byte[constants[8]];
		row84[constants[1]] = (byte) constants[1];
		row84[constants[0]] = (byte) constants[1];
		row84[constants[18]] = (byte) constants[0];
		row84[constants[12]] = (byte) constants[0];
		row84[constants[45]] = (byte) constants[18];
		row84[constants[17]] = (byte) constants[18];
		row84[constants[44]] = (byte) constants[12];
		row84[constants[46]] = (byte) constants[12];
		shapes[slot82] = row84;
		int slot83 = constants[63];
		byte[] row85 = new byte[constants[8]];
		row85[constants[1]] = (byte) constants[1];
		row85[constants[0]] = (byte) constants[1];
		row85[constants[18]] = (byte) constants[0];
		row85[constants[12]] = (byte) constants[0];
		row85[constants[45]] = (byte) constants[18];
		row85[constants[17]] = (byte) constants[18];
		row85[constants[44]] = (byte) constants[12];
		row85[constants[46]] = (byte) constants[12];
		shapes[slot83] = row85;
		int slot84 = constants[164];
		byte[] row86 = new byte[constants[8]];
		row86[constants[1]] = (byte) constants[1];
		row86[constants[0]] = (byte) constants[1];
		row86[constants[18]] = (byte) constants[0];
		row86[constants[12]] = (byte) constants[0];
		row86[constants[45]] = (byte) constants[18];
		row86[constants[17]] = (byte) constants[18];
		row86[constants[44]] = (byte) constants[12];
		row86[constants[46]] = (byte) constants[12];
		shapes[slot84] = row86;
		int slot85 = constants[165];
		byte[] row87 = new byte[constants[8]];
		row87[constants[1]] = (byte) constants[1];
		row87[constants[0]] = (byte) constants[1];
		row87[constants[18]] = (byte) constants[0];
		row87[constants[12]] = (byte) constants[0];
		row87[constants[45]] = (byte) constants[18];
		row87[constants[17]] = (byte) constants[18];
		row87[constants[44]] = (byte) constants[12];
		row87[constants[46]] = (byte) constants[12];
		shapes[slot85] = row87;
		int slot86 = constants[166];
		byte[] row88 = new byte[constants[8]];
		row88[constants[1]] = (byte) constants[1];
		row88[constants[0]] = (byte) constants[1];
		row88[constants[18]] = (byte) constants[0];
		row88[constants[12]] = (byte) constants[0];
		row88[constants[45]] = (byte) constants[18];
		row88[constants[17]] = (byte) constants[18];
		row88[constants[44]] = (byte) constants[12];
		row88[constants[46]] = (byte) constants[12];
		shapes[slot86] = row88;
		int slot87 = constants[167];
		byte[] row89 = new byte[constants[8]];
		row89[constants[1]] = (byte) constants[1];
		row89[constants[0]] = (byte) constants[1];
		row89[constants[18]] = (byte) constants[0];
		row89[constants[12]] = (byte) constants[0];
		row89[constants[45]] = (byte) constants[18];
		row89[constants[17]] = (byte) constants[18];
		row89[constants[44]] = (byte) constants[12];
		row89[constants[46]] = (byte) constants[12];
		shapes[slot87] = row89;
		int slot88 = constants[168];
		byte[] row90 = new byte[constants[8]];
		row90[constants[1]] = (byte) constants[1];
		row90[constants[0]] = (byte) constants[1];
		row90[constants[18]] = (byte) constants[0];
		row90[constants[12]] = (byte) constants[0];
		row90[constants[45]] = (byte) constants[18];
		row90[constants[17]] = (byte) constants[18];
		row90[constants[44]] = (byte) constants[12];
		row90[constants[46]] = (byte) constants[12];
		shapes[slot88] = row90;
		int slot89 = constants[169];
		byte[] row91 = new byte[constants[8]];
		row91[constants[1]] = (byte) constants[1];
		row91[constants[0]] = (byte) constants[1];
		row91[constants[18]] = (byte) constants[0];
		row91[constants[12]] = (byte) constants[0];
		row91[constants[45]] = (byte) constants[18];
		row91[constants[17]] = (byte) constants[18];
		row91[constants[44]] = (byte) constants[12];
		row91[constants[46]] = (byte) constants[12];
		shapes[slot89] = row91;
		int slot90 = constants[170];
		byte[] row92 = new byte[constants[8]];
		row92[constants[1]] = (byte) constants[1];
		row92[constants[0]] = (byte) constants[1];
		row92[constants[18]] = (byte) constants[0];
		row92[constants[12]] = (byte) constants[0];
		row92[constants[45]] = (byte) constants[18];
		row92[constants[17]] = (byte) constants[18];
		row92[constants[44]] = (byte) constants[12];
		row92[constants[46]] = (byte) constants[12];
		shapes[slot90] = row92;
		int slot91 = constants[51];
		byte[] row93 = new byte[constants[8]];
		row93[constants[1]] = (byte) constants[1];
		row93[constants[0]] = (byte) constants[1];
		row93[constants[18]] = (byte) constants[0];
		row93[constants[12]] = (byte) constants[0];
		row93[constants[45]] = (byte) constants[18];
		row93[constants[17]] = (byte) constants[18];
		row93[constants[44]] = (byte) constants[12];
		row93[constants[46]] = (byte) constants[12];
		shapes[slot91] = row93;
		int slot92 = constants[171];
		byte[] row94 = new byte[constants[8]];
		row94[constants[1]] = (byte) constants[1];
		row94[constants[0]] = (byte) constants[1];
		row94[constants[18]] = (byte) constants[0];
		row94[constants[12]] = (byte) constants[0];
		row94[constants[45]] = (byte) constants[18];
		row94[constants[17]] = (byte) constants[18];
		row94[constants[44]] = (byte) constants[12];
		row94[constants[46]] = (byte) constants[12];
		shapes[slot92] = row94;
		int slot93 = constants[172];
		byte[] row95 = new byte[constants[8]];
		row95[constants[1]] = (byte) constants[1];
		row95[constants[0]] = (byte) constants[1];
		row95[constants[18]] = (byte) constants[0];
		row95[constants[12]] = (byte) constants[0];
		row95[constants[45]] = (byte) constants[18];
		row95[constants[17]] = (byte) constants[18];
		row95[constants[44]] = (byte) constants[12];
		row95[constants[46]] = (byte) constants[12];
		shapes[slot93] = row95;
		shapes[constants[173]] = new byte[constants[0]];
		// Like layoutTable, the reference is published only after every row is in place.
		shapeTable = shapes;
		// masks rows are mostly allocated without stores. lookupValue falls back to constants[1]
		// on an empty row, and action 9 leaves for constants[8] only when the lookup returns
		// constants[0].
		byte[][] masks = new byte[constants[174]][];
		int slot94 = constants[1];
		byte[] row97 = new byte[constants[17]];
		row97[constants[1]] = (byte) constants[17];
		row97[constants[0]] = (byte) constants[45];
		row97[constants[18]] = (byte) constants[12];
		row97[constants[12]] = (byte) constants[18];
		row97[constants[45]] = (byte) constants[0];
		masks[slot94] = row97;
		masks[constants[0]] = new byte[constants[1]];
		masks[constants[18]] = new byte[constants[1]];
		masks[constants[12]] = new byte[constants[1]];
		masks[constants[45]] = new byte[constants[1]];
		masks[constants[17]] = new byte[constants[1]];
		masks[constants[44]] = new byte[constants[1]];
		int slot95 = constants[46];
		byte[] row98 = new byte[constants[17]];
		row98[constants[1]] = (byte) constants[17];
		row98[constants[0]] = (byte) constants[45];
		row98[constants[18]] = (byte) constants[12];
		row98[constants[12]] = (byte) constants[18];
		row98[constants[45]] = (byte) constants[0];
		masks[slot95] = row98;
		int slot96 = constants[8];
		byte[] row99 = new byte[constants[17]];
		row99[constants[1]] = (byte) constants[17];
		row99[constants[0]] = (byte) constants[45];
		row99[constants[18]] = (byte) constants[12];
		row99[constants[12]] = (byte) constants[18];
		row99[constants[45]] = (byte) constants[0];
		masks[slot96] = row99;
		int slot97 = constants[16];
		byte[] row100 = new byte[constants[17]];
		row100[constants[1]] = (byte) constants[17];
		row100[constants[0]] = (byte) constants[45];
		row100[constants[18]] = (byte) constants[12];
		row100[constants[12]] = (byte) constants[18];
		row100[constants[45]] = (byte) constants[0];
		masks[slot97] = row100;
		masks[constants[43]] = new byte[constants[1]];
		int slot98 = constants[139];
		byte[] row101 = new byte[constants[17]];
		row101[constants[1]] = (byte) constants[17];
		row101[constants[0]] = (byte) constants[45];
		row101[constants[18]] = (byte) constants[12];
		row101[constants[12]] = (byte) constants[18];
		row101[constants[45]] = (byte) constants[0];
		masks[slot98] = row101;
		masks[constants[54]] = new byte[constants[1]];
		masks[constants[111]] = new byte[constants[1]];
		masks[constants[140]] = new byte[constants[1]];
		masks[constants[53]] = new byte[constants[1]];
		masks[constants[49]] = new byte[constants[1]];
		masks[constants[148]] = new byte[constants[1]];
		masks[constants[149]] = new byte[constants[1]];
		masks[constants[150]] = new byte[constants[1]];
		masks[constants[52]] = new byte[constants[1]];
		masks[constants[151]] = new byte[constants[1]];
		masks[constants[128]] = new byte[constants[1]];
		masks[constants[152]] = new byte[constants[1]];
		masks[constants[47]] = new byte[constants[1]];
		masks[constants[153]] = new byte[constants[1]];
		masks[constants[125]] = new byte[constants[1]];
		masks[constants[154]] = new byte[constants[1]];
		masks[constants[127]] = new byte[constants[1]];
		masks[constants[155]] = new byte[constants[1]];
		masks[constants[98]] = new byte[constants[1]];
		masks[constants[156]] = new byte[constants[1]];
		masks[constants[157]] = new byte[constants[1]];
		masks[constants[124]] = new byte[constants[1]];
		masks[constants[158]] = new byte[constants[1]];
		masks[constants[159]] = new byte[constants[1]];
		masks[constants[160]] = new byte[constants[1]];
		masks[constants[161]] = new byte[constants[1]];
		masks[constants[162]] = new byte[constants[1]];
		masks[constants[163]] = new byte[constants[1]];
		masks[constants[63]] = new byte[constants[1]];
		int slot99 = constants[164];
		byte[] row102 = new byte[constants[8]];
		row102[constants[1]] = (byte) constants[1];
		row102[constants[0]] = (byte) constants[1];
		row102[constants[18]] = (byte) constants[0];
		row102[constants[12]] = (byte) constants[0];
		row102[constants[45]] = (byte) constants[18];
		row102[constants[17]] = (byte) constants[18];
		row102[constants[44]] = (byte) constants[12];
		row102[constants[46]] = (byte) constants[12];
		masks[slot99] = row102;
		int slot100 = constants[165];
		byte[] row103 = new byte[constants[8]];
		row103[constants[1]] = (byte) constants[1];
		row103[constants[0]] = (byte) constants[1];
		row103[constants[18]] = (byte) constants[0];
		row103[constants[12]] = (byte) constants[0];
		row103[constants[45]] = (byte) constants[18];
		row103[constants[17]] = (byte) constants[18];
		row103[constants[44]] = (byte) constants[12];
		row103[constants[46]] = (byte) constants[12];
		masks[slot100] = row103;
		int slot101 = constants[166];
		byte[] row104 = new byte[constants[8]];
		row104[constants[1]] = (byte) constants[1];
		row104[constants[0]] = (byte) constants[1];
		row104[constants[18]] = (byte) constants[0];
		row104[constants[12]] = (byte) constants[0];
		row104[constants[45]] = (byte) constants[18];
		row104[constants[17]] = (byte) constants[18];
		row104[constants[44]] = (byte) constants[12];
		row104[constants[46]] = (byte) constants[12];
		masks[slot101] = row104;
		int slot102 = constants[167];
		byte[] row105 = new byte[constants[8]];
		row105[constants[1]] = (byte) constants[1];
		row105[constants[0]] = (byte) constants[1];
		row105[constants[18]] = (byte) constants[0];
		row105[constants[12]] = (byte) constants[0];
		row105[constants[45]] = (byte) constants[18];
		row105[constants[17]] = (byte) constants[18];
		row105[constants[44]] = (byte) constants[12];
		row105[constants[46]] = (byte) constants[12];
		masks[slot102] = row105;
		int slot103 = constants[168];
		byte[] row106 = new byte[constants[8]];
		row106[constants[1]] = (byte) constants[1];
		row106[constants[0]] = (byte) constants[1];
		row106[constants[18]] = (byte) constants[0];
		row106[constants[12]] = (byte) constants[0];
		row106[constants[45]] = (byte) constants[18];
		row106[constants[17]] = (byte) constants[18];
		row106[constants[44]] = (byte) constants[12];
		row106[constants[46]] = (byte) constants[12];
		masks[slot103] = row106;
		int slot104 = constants[169];
		byte[] row107 = new byte[constants[8]];
		row107[constants[1]] = (byte) constants[1];
		row107[constants[0]] = (byte) constants[1];
		row107[constants[18]] = (byte) constants[0];
		row107[constants[12]] = (byte) constants[0];
		row107[constants[45]] = (byte) constants[18];
		row107[constants[17]] = (byte) constants[18];
		row107[constants[44]] = (byte) constants[12];
		row107[constants[46]] = (byte) constants[12];
		masks[slot104] = row107;
		int slot105 = constants[170];
		byte[] row108 = new byte[constants[8]];
		row108[constants[1]] = (byte) constants[1];
		row108[constants[0]] = (byte) constants[1];
		row108[constants[18]] = (byte) constants[0];
		row108[constants[12]] = (byte) constants[0];
		row108[constants[45]] = (byte) constants[18];
		row108[constants[17]] = (byte) constants[18];
		row108[constants[44]] = (byte) constants[12];
		row108[constants[46]] = (byte) constants[12];
		masks[slot105] = row108;
		int slot106 = constants[51];
		byte[] row109 = new byte[constants[8]];
		row109[constants[1]] = (byte) constants[1];
		row109[constants[0]] = (byte) constants[1];
		row109[constants[18]] = (byte) constants[0];
		row109[constants[12]] = (byte) constants[0];
		row109[constants[45]] = (byte) constants[18];
		row109[constants[17]] = (byte) constants[18];
		row109[constants[44]] = (byte) constants[12];
		row109[constants[46]] = (byte) constants[12];
		masks[slot106] = row109;
		int slot107 = constants[171];
		byte[] row110 = new byte[constants[8]];
		row110[constants[1]] = (byte) constants[1];
		row110[constants[0]] = (byte) constants[1];
		row110[constants[18]] = (byte) constants[0];
		row110[constants[12]] = (byte) constants[0];
		row110[constants[45]] = (byte) constants[18];
		row110[constants[17]] = (byte) constants[18];
		row110[constants[44]] = (byte) constants[12];
		row110[constants[46]] = (byte) constants[12];
		masks[slot107] = row110;
		int slot108 = constants[172];
		byte[] row111 = new byte[constants[8]];
		row111[constants[1]] = (byte) constants[1];
		row111[constants[0]] = (byte) constants[1];
		row111[constants[18]] = (byte) constants[0];
		row111[constants[12]] = (byte) constants[0];
		row111[constants[45]] = (byte) constants[18];
		row111[constants[17]] = (byte) constants[18];
		row111[constants[44]] = (byte) constants[12];
		row111[constants[46]] = (byte) constants[12];
		masks[slot108] = row111;
		masks[constants[173]] = new byte[constants[0]];
		// Assigned last, after every mask row exists, so lookupValue never sees a partly built
		// table.
		maskTable = masks;
	}

   /**
    * Shared Vector; each construction of a type constants[7] actor appends its Loader here.
    */
   public static Vector registry;
   private static int unusedFlag;
   /**
    * Prefix printed before the type when drawFrames or draw2 throws; assigned by
    * initEncodedConstants.
    */
   private static String emptyTextSecond;
   /**
    * Static, so each construction draws a fresh value from MathUtil.randomBetween(constants[10],
    * constants[11]) that every actor, older ones included, then waits in action 2.
    */
   private static long idleDelay;
   /**
    * Selects the label in Profile.rankLabels. Ranks constants[0], constants[18] and constants[12]
    * also enlarge the health bar, and animated attackers pass it to Projectiles.launch.
    */
   public short rank;
   /**
    * Upper reference for the health bar; drawActor raises a local copy to health when lower and
    * never writes it back.
    */
   public int maxHealth;
   /**
    * While true, drawActor cycles the emote icons around the body; entering action 1 clears it.
    */
   public boolean emoting;
   /**
    * While true, drawActor adds an icon above the label or sprite top; entering action 1 clears
    * it.
    */
   public boolean airborne;
   /**
    * When true and health falls to zero or below, updateBehavior removes the actor from
    * World.entityList.
    */
   private boolean removeOnDeath;
   /**
    * Created empty by the constructor; updateBehavior does its per-action work when it is non-null
    * or the template range is 0.
    */
   private Vector buffer;


   /**
    * Copies the arguments, sets home to the spawn point and fills per-instance defaults before
    * touching the template. frames[type] must be non-null, and the constructor replaces the shared
    * idleDelay, so building one actor changes the idle wait of all others.
    */
   public Actor(short id, boolean airborne, boolean blinking, boolean emoting, boolean dead, boolean blocked, int type, int index, int health, int altLevel, int maxHealth, short x, short y, byte action, byte rank, boolean animating, boolean removeOnDeath) {
      this.buffer = new Vector();
      this.killTime = 0L;
      this.frameStep = constants[1];
      this.hitPending = constants[0] != 0;
      this.killed = constants[1] != 0;
      this.bobIndex = (byte)constants[2];
      this.animStep = constants[1];
      this.airborne = airborne;
      this.blinking = blinking;
      this.emoting = emoting;
      this.dead = dead;
      this.blocked = blocked;
      this.indexIr = index;
      this.id = id;
      this.type = type;
      this.health = health;
      this.altLevel = (short)altLevel;
      this.x = x;
      this.homeX = x;
      this.y = y;
      this.homeY = y;
      // Five types ignore the passed action and start in action constants[8].
      if(type == constants[3] || type == constants[4] || type == constants[5] || type == constants[6] || type == constants[7]) {
         this.action = constants[8];
      } else {
         this.action = action;
      }

      this.maxHealth = maxHealth;
      this.rank = (short)rank;
      this.animating = animating;
      if(type == constants[7]) {
         // The Loader sits constants[9] above home; a second type constants[7] actor replaces both
         // the static loader and Loader.entity, although the first Loader stays in registry.
         loader = new Loader(this.homeX, this.homeY - constants[9]);
         registry.addElement(loader);
         Loader.entity = this;
      }

      // The empty array is stored before loading starts, so later actors of the same type find
      // images non-null and skip the request.
      if(frames[type].images == null) {
         frames[type].images = new Image[constants[1]];
         Resources.getInstance().loadImages(type);
      }

      idleDelay = MathUtil.randomBetween(constants[10], constants[11]);
      this.removeOnDeath = removeOnDeath;
   }

   /**
    * Step for action 7. It picks a frame from the template kind, decrements hurtTimer, and while
    * the timer stays positive does nothing more. When it runs out, an attacker together with
    * killed or zero health rebuilds the drift state; otherwise the actor goes to action
    * constants[17] with the negated attacker direction, switches to constants[18] when within
    * constants[47] of the attacker, and its counters restart. attacker is dropped in both cases.
    */
   private void updateHurt() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      if(!GameSession.muted) {
         // The nested choice sets a default frame that the if-chain below overrides for every kind
         // it lists, so for those kinds the default is discarded.
         this.frameIndex = this.animating?(this.currentTemplate().kind == constants[92]?constants[16]:(this.currentTemplate().kind == constants[89]?constants[16]:(this.currentTemplate().kind == constants[71]?constants[45]:(this.currentTemplate().kind == constants[79]?constants[54]:constants[43])))):constants[18];
         if(this.currentTemplate().kind == constants[19] || this.currentTemplate().kind == constants[20]) {
            this.frameIndex = constants[12];
         } else if(this.currentTemplate().kind == constants[75]) {
            this.frameIndex = constants[111];
         } else if(this.currentTemplate().kind != constants[107] && this.currentTemplate().kind != constants[33] && this.currentTemplate().kind != constants[108] && this.currentTemplate().kind != constants[109] && this.currentTemplate().kind != constants[110]) {
            if(this.currentTemplate().kind == constants[3] || this.currentTemplate().kind == constants[21] || this.currentTemplate().kind == constants[6] || this.currentTemplate().kind == constants[4] || this.currentTemplate().kind == constants[22]) {
               this.frameIndex = constants[46];
            } else if(this.currentTemplate().kind != constants[31] && this.currentTemplate().kind != constants[32]) {
               if(this.currentTemplate().kind == constants[25] || this.currentTemplate().kind == constants[24] || this.currentTemplate().kind == constants[27] || this.currentTemplate().kind == constants[7]) {
                  this.frameIndex = constants[45];
               } else if(this.currentTemplate().kind == constants[42]) {
                  this.frameIndex = constants[43];
               } else if(this.currentTemplate().kind == constants[26]) {
                  this.frameIndex = constants[17];
               } else if(this.currentTemplate().kind == constants[5]) {
                  this.frameIndex = constants[8];
               }
            } else {
               this.frameIndex = constants[44];
            }
         } else {
            this.frameIndex = constants[12];
         }

         this.hurtTimer -= constants[0];
         // While hurtTimer stays positive the call ends here without moving the actor or changing
         // action.
         if(this.hurtTimer > 0) {
            if(frames[this.type].moveType != 0 && this.x > this.homeX - frames[this.type].range) {
               return;
            }
         } else {
            // Zero health or killed with an attacker present rebuilds the drift state like
            // updateWalk's killed reset, using the attacker's direction; without an attacker the
            // recovery exit runs even at zero health.
            if(this.attacker != null && (this.killed || this.health == 0)) {
               this.action = constants[0];
               this.driftX = this.attacker.direction << constants[12];
               this.phase = constants[112];
               this.bounceTimer = constants[1];
            } else {
               this.action = constants[17];
               if(this.attacker != null) {
                  // Facing becomes the negated attacker direction; an actor within constants[47]
                  // of the attacker's x is then switched again, to action constants[18].
                  this.facing = -this.attacker.direction;
                  if(MathUtil.abs(this.x - this.attacker.posX) < constants[47]) {
                     this.action = constants[18];
                  }
               }

               // The chained assignment gives bounceTimer, driftX and phase the value constants[1]
               // in one statement.
               this.bounceTimer = this.driftX = this.phase = constants[1];
               this.hurtTimer = constants[1];
            }

            this.attacker = null;
         }
      }
   }

   /**
    * Returns frames[type] with no checks, so each call reads the template the current type
    * selects; a null entry surfaces as NullPointerException at the caller.
    */
   public final Frame currentTemplate() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      return frames[this.type];
   }

   /**
    * Draws the template parts whose visible flag is 0 at x and y, mirrored by facing exactly like
    * drawActor's composite loop. It runs after that loop, so its parts sit on top.
    */
   private void drawFrames(Canvas renderer) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      try {
         FrameSet frameSet = this.currentTemplate().frameSets[this.frameIndex];

         for(int i = constants[1]; i < frameSet.offsetX.length; ++i) {
            if(frameSet.visible[i] == 0) {
               Frame2 part;
               int srcX = (part = this.currentTemplate().parts[frameSet.partIds[i]]).srcX;
               int srcY = part.srcY;
               int partWidth = part.width;
               int partHeight = part.height;
               int offsetX = frameSet.offsetX[i];
               short offsetY = frameSet.offsetY[i];
               // Clip the source region to the bounds of the sprite sheet
               if(srcX > this.currentTemplate().images[constants[1]].getWidth()) {
                  srcX = constants[1];
               }

               if(srcY > this.currentTemplate().images[constants[1]].getHeight()) {
                  srcY = constants[1];
               }

               if(srcX + partWidth > this.currentTemplate().images[constants[1]].getWidth()) {
                  partWidth = this.currentTemplate().images[constants[1]].getWidth() - srcX;
               }

               if(srcY + partHeight > this.currentTemplate().images[constants[1]].getHeight()) {
                  partHeight = this.currentTemplate().images[constants[1]].getHeight() - srcY;
               }

               int transform = frameSet.flipped[i] == constants[0]?constants[18]:constants[1];
               if(this.facing == constants[0]) {
                  if(transform == constants[18]) {
                     transform = constants[1];
                     offsetX += partWidth;
                  } else {
                     transform = constants[18];
                     offsetX = -(offsetX + partWidth);
                  }
               }

               // The anchor is constants[1], and y is used without drawActor's bob offset.
               renderer.drawRegion(this.currentTemplate().images[constants[1]], srcX, srcY, partWidth, partHeight, transform, this.x + offsetX, this.y + offsetY, constants[1]);
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
         System.err.println(new StringBuilder(emptyTextSecond).append(this.type).toString());
      }
   }

   // Decodes an obfuscated string; yields empty text when the trailing checksum does not match
   private static String decodeText(byte[] data) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      // The last two bytes of data hold a big-endian 16-bit checksum and are not part of the text,
      // so data needs at least two bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XOR-ed with the low byte of i * 13 and with one key byte, then another key
         // byte is subtracted, and the result is reduced to 0 to 255.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // The checksum is a 16-bit polynomial hash, checksum * 31 plus the byte, masked to
         // 0xFFFF. Decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored value is rebuilt big-endian from the two trailing bytes; a mismatch rejects the
      // whole text as empty.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // UTF-8 decoding can merge several bytes into one char, so the string may be shorter
            // than length; an encoding failure also yields empty text.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Integer distance between two points, using Newton iteration for the square root
   public static int distance(int x1, int y1, int x2, int y2) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      // Overflow of dx * dx + dy * dy can wrap negative, which the <= 0 test below also catches
      // and answers with constants[1].
      int dx = x1 - x2;
      int dy = y1 - y2;
      int squared;
      if((squared = dx * dx + dy * dy) <= 0) {
         return constants[1];
      } else {
         // Each round combines estimate / constants[18] with squared divided by estimate shifted
         // left by constants[0]; the loop stops once successive estimates differ by at most
         // constants[0].
         int estimate = (squared + constants[0]) / constants[18];
         int previous;

         do {
            previous = estimate;
            estimate = estimate / constants[18] + squared / (estimate << constants[0]);
         } while(Math.abs(previous - estimate) > constants[0]);

         return estimate;
      }
   }

   /**
    * Action 3 step while a chase reference is set. It aims at chasedUnit if set, else chasedActor,
    * else (constants[1], constants[1]). Unlike stepAction it turns toward the aim whatever the
    * template speed, fires its effect at row length minus constants[18], and uses the spawn
    * methods; phase constants[0] is the same return home.
    */
   private void updateMovement() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      if(this.phase == 0) {
         int targetX = constants[1];
         int targetY = constants[1];
         if(this.chasedActor != null) {
            targetX = this.chasedActor.x;
            targetY = this.chasedActor.y;
         }

         // chasedUnit is read second, so when both references are set it supplies the aim point.
         if(this.chasedUnit != null) {
            targetX = this.chasedUnit.posX;
            targetY = this.chasedUnit.posY;
         }

         this.aimMode = this.requestedAim;
         this.facing = this.x >= targetX?constants[1]:constants[0];
         if(this.animating) {
            this.frameStep += constants[0];
            if(this.frameStep >= frames[this.type].attackFrames[this.aimMode].length) {
               this.frameStep = constants[1];
               this.action = constants[18];
               this.chasedActor = null;
               this.chasedUnit = null;
               this.phase = constants[1];
               this.driftX = constants[1];
            }

            if(this.frameStep == frames[this.type].attackFrames[this.aimMode].length - constants[18]) {
               if(this.animSet == 0) {
                  EffectManager.spawn(this.animType == constants[2]?constants[144]:(int)this.animType, targetX, targetY, constants[0], (byte)(this.facing == 0?constants[2]:constants[0]));
               } else if(this.animSet == constants[0] && this.animType >= 0) {
                  ProjectileManager.spawn(this.animType, targetX, targetY, (byte)constants[0], (short)constants[2], this.facing == 0?constants[2]:constants[0]);
               }
            }

            // The frame is read with requestedAim, which equals aimMode after the copy above;
            // after a wrap frameStep is constants[1], so the first entry shows.
            this.frameIndex = frames[this.type].attackFrames[this.requestedAim][this.frameStep];
         }

         if(frames[this.type].moveType != 0 && !this.blinking && !this.dead && !this.blocked) {
            this.x += (targetX - this.x) / constants[12];
         }

         if(this.x > this.homeX + frames[this.type].range) {
            this.phase = constants[0];
         }

         if(this.x < this.homeX - frames[this.type].range) {
            this.phase = constants[0];
         }
      } else if(this.phase == constants[0]) {
         if(frames[this.type].moveType != 0 && !this.blinking && !this.dead && !this.blocked) {
            this.x += (this.homeX - this.x) / constants[45];
            this.y += (this.homeY - this.y) / constants[45];
         }

         if(MathUtil.abs(this.homeX - this.x) < constants[17] && MathUtil.abs(this.homeY - this.y) < constants[17]) {
            this.action = constants[18];
            this.frameStep = constants[1];
            this.phase = constants[1];
            this.driftX = constants[1];
         }
      }
   }

   /**
    * Only stores the unit; movement happens in moveTowardTargets and, during action 3, in
    * updateMovement, where chasedUnit wins over chasedActor as the aim.
    */
   public final void setAnchor(Unit unit) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      this.chasedUnit = unit;
   }


    /**
     * Assigns both message prefixes, then fills a 799-byte array and stores its decoded text in
     * encodedConstants. Indexes never written keep the zero default, and the final two bytes carry
     * the checksum decodeText verifies, so any byte change must keep them consistent or the data
     * is rejected.
     */
    private static void initEncodedConstants() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        errorPrefix = decodeText(new byte[]{});
        emptyTextSecond = decodeText(new byte[]{});
        byte[] bytes = new byte[799];
        bytes[0] = 123;
        bytes[1] = -19;
        bytes[2] = -65;
        bytes[3] = 33;
        bytes[4] = -66;
        bytes[5] = -59;
        bytes[6] = -96;
        bytes[7] = 118;
        bytes[8] = -28;
        bytes[9] = -1;
        bytes[10] = 81;
        bytes[11] = -1;
        bytes[12] = -116;
        bytes[13] = -6;
        bytes[14] = -117;
        bytes[15] = -16;
        bytes[16] = -85;
        bytes[17] = 61;
        bytes[18] = 79;
        bytes[19] = -80;
        bytes[20] = 86;
        bytes[21] = -107;
        bytes[22] = -16;
        bytes[23] = 6;
        bytes[24] = -75;
        bytes[25] = -69;
        bytes[26] = 92;
        bytes[27] = -18;
        bytes[28] = 59;
        bytes[29] = 41;
        bytes[30] = -81;
        bytes[31] = 99;
        bytes[32] = -37;
        bytes[33] = 77;
        bytes[34] = 89;
        bytes[35] = -111;
        bytes[36] = 94;
        bytes[37] = 101;
        bytes[39] = 27;
        bytes[40] = 77;
        bytes[41] = 94;
        bytes[42] = 44;
        bytes[43] = -98;
        bytes[44] = 99;
        bytes[45] = 91;
        bytes[46] = 46;
        bytes[47] = -109;
        bytes[48] = 119;
        bytes[49] = -99;
        bytes[50] = 47;
        bytes[51] = -101;
        bytes[52] = -19;
        bytes[53] = -91;
        bytes[54] = 80;
        bytes[55] = -26;
        bytes[56] = 26;
        bytes[57] = 108;
        bytes[58] = 72;
        bytes[59] = 78;
        bytes[60] = 91;
        bytes[61] = 11;
        bytes[62] = 91;
        bytes[63] = -61;
        bytes[64] = 59;
        bytes[65] = -83;
        bytes[66] = 25;
        bytes[67] = 98;
        bytes[68] = -2;
        bytes[69] = 5;
        bytes[70] = -51;
        bytes[71] = -74;
        bytes[72] = 103;
        bytes[73] = -2;
        bytes[74] = -108;
        bytes[75] = 126;
        bytes[76] = -117;
        bytes[77] = -5;
        bytes[78] = -79;
        bytes[79] = -13;
        bytes[80] = 107;
        bytes[81] = -3;
        bytes[82] = -118;
        bytes[83] = 50;
        bytes[84] = -50;
        bytes[85] = -43;
        bytes[86] = -66;
        bytes[87] = 70;
        bytes[88] = -73;
        bytes[89] = -50;
        bytes[90] = 65;
        bytes[91] = -63;
        bytes[92] = -5;
        bytes[93] = -85;
        bytes[94] = -66;
        bytes[95] = -28;
        bytes[96] = 53;
        bytes[97] = 13;
        bytes[98] = 95;
        bytes[99] = 2;
        bytes[100] = 92;
        bytes[101] = 85;
        bytes[102] = -64;
        bytes[103] = 22;
        bytes[104] = -121;
        bytes[105] = -36;
        bytes[106] = -96;
        bytes[107] = -34;
        bytes[108] = 43;
        bytes[109] = -101;
        bytes[110] = -88;
        bytes[111] = -112;
        bytes[112] = -53;
        bytes[113] = 93;
        bytes[114] = 111;
        bytes[115] = -112;
        bytes[116] = -68;
        bytes[117] = 117;
        bytes[118] = 16;
        bytes[119] = 38;
        bytes[120] = -107;
        bytes[121] = -39;
        bytes[122] = 60;
        bytes[123] = -114;
        bytes[124] = 27;
        bytes[125] = 9;
        bytes[126] = 87;
        bytes[127] = -125;
        bytes[128] = -5;
        bytes[129] = 109;
        bytes[130] = 121;
        bytes[131] = -7;
        bytes[132] = 62;
        bytes[133] = 69;
        bytes[134] = 32;
        bytes[135] = 52;
        bytes[136] = 123;
        bytes[137] = -66;
        bytes[138] = 12;
        bytes[139] = -66;
        bytes[140] = 12;
        bytes[141] = -69;
        bytes[142] = 78;
        bytes[143] = -77;
        bytes[144] = 43;
        bytes[145] = -32;
        bytes[146] = 73;
        bytes[147] = 114;
        bytes[148] = 14;
        bytes[149] = 21;
        bytes[150] = -66;
        bytes[151] = 81;
        bytes[152] = 119;
        bytes[153] = -114;
        bytes[154] = -36;
        bytes[155] = 80;
        bytes[156] = -61;
        bytes[157] = -21;
        bytes[158] = 126;
        bytes[159] = -29;
        bytes[160] = -123;
        bytes[161] = -69;
        bytes[162] = -97;
        bytes[163] = 66;
        bytes[164] = -34;
        bytes[165] = 32;
        bytes[166] = 13;
        bytes[167] = 86;
        bytes[168] = 71;
        bytes[169] = -34;
        bytes[170] = 113;
        bytes[171] = -30;
        bytes[172] = -21;
        bytes[173] = -37;
        bytes[174] = -82;
        bytes[175] = -44;
        bytes[176] = 22;
        bytes[177] = 29;
        bytes[178] = -81;
        bytes[179] = 18;
        bytes[180] = 108;
        bytes[181] = 75;
        bytes[182] = -48;
        bytes[183] = 102;
        bytes[184] = -105;
        bytes[185] = -20;
        bytes[186] = -65;
        bytes[187] = -50;
        bytes[188] = -37;
        bytes[189] = -117;
        bytes[190] = -104;
        bytes[191] = -127;
        bytes[192] = -69;
        bytes[193] = 45;
        bytes[194] = 127;
        bytes[195] = -96;
        bytes[196] = -75;
        bytes[197] = -123;
        bytes[198] = -32;
        bytes[199] = 54;
        bytes[200] = -92;
        bytes[201] = -3;
        bytes[202] = 76;
        bytes[203] = -2;
        bytes[204] = 11;
        bytes[205] = 57;
        bytes[206] = 92;
        bytes[207] = 115;
        bytes[208] = -21;
        bytes[209] = 125;
        bytes[210] = 17;
        bytes[211] = -78;
        bytes[212] = 78;
        bytes[213] = 85;
        bytes[214] = 58;
        bytes[215] = -58;
        bytes[216] = 55;
        bytes[217] = 78;
        bytes[219] = -82;
        bytes[220] = 123;
        bytes[221] = 43;
        bytes[222] = 7;
        bytes[223] = -93;
        bytes[224] = 27;
        bytes[225] = -115;
        bytes[226] = -9;
        bytes[227] = -49;
        bytes[228] = -47;
        bytes[229] = -32;
        bytes[230] = -127;
        bytes[231] = 91;
        bytes[232] = 88;
        bytes[233] = 91;
        bytes[234] = 40;
        bytes[235] = 94;
        bytes[236] = -85;
        bytes[237] = 27;
        bytes[238] = 94;
        bytes[239] = -45;
        bytes[240] = 75;
        bytes[241] = -35;
        bytes[242] = 10;
        bytes[243] = 82;
        bytes[244] = -18;
        bytes[245] = -11;
        bytes[246] = -32;
        bytes[247] = -90;
        bytes[248] = 87;
        bytes[249] = -18;
        bytes[250] = -112;
        bytes[251] = 14;
        bytes[252] = -101;
        bytes[253] = -53;
        bytes[254] = -81;
        bytes[255] = 3;
        bytes[256] = 123;
        bytes[257] = -19;
        bytes[258] = -93;
        bytes[259] = 34;
        bytes[260] = -66;
        bytes[261] = -59;
        bytes[262] = 110;
        bytes[263] = -104;
        bytes[264] = -89;
        bytes[265] = 62;
        bytes[266] = -116;
        bytes[268] = -96;
        bytes[269] = -69;
        bytes[270] = -50;
        bytes[271] = 51;
        bytes[272] = 117;
        bytes[273] = -81;
        bytes[274] = 79;
        bytes[275] = -14;
        bytes[276] = -114;
        bytes[277] = 57;
        bytes[278] = -16;
        bytes[279] = 6;
        bytes[280] = -9;
        bytes[281] = 124;
        bytes[282] = 92;
        bytes[283] = -18;
        bytes[284] = 59;
        bytes[285] = -70;
        bytes[286] = -2;
        bytes[287] = 99;
        bytes[288] = -37;
        bytes[289] = -64;
        bytes[290] = 31;
        bytes[291] = -62;
        bytes[292] = 94;
        bytes[293] = 50;
        bytes[295] = -42;
        bytes[296] = -57;
        bytes[297] = 118;
        bytes[298] = 44;
        bytes[299] = -98;
        bytes[300] = 107;
        bytes[301] = -81;
        bytes[302] = 46;
        bytes[303] = -109;
        bytes[304] = 11;
        bytes[305] = 55;
        bytes[306] = 47;
        bytes[307] = -110;
        bytes[308] = 46;
        bytes[309] = 109;
        bytes[310] = 80;
        bytes[311] = -26;
        bytes[312] = 23;
        bytes[313] = -9;
        bytes[314] = -4;
        bytes[315] = 78;
        bytes[316] = 91;
        bytes[317] = 73;
        bytes[318] = -32;
        bytes[319] = -61;
        bytes[320] = 59;
        bytes[321] = -83;
        bytes[322] = 22;
        bytes[323] = 98;
        bytes[324] = -2;
        bytes[325] = 5;
        bytes[326] = -58;
        bytes[327] = -74;
        bytes[328] = 103;
        bytes[329] = -2;
        bytes[330] = 18;
        bytes[331] = -117;
        bytes[332] = -117;
        bytes[333] = -5;
        bytes[334] = -114;
        bytes[335] = -116;
        bytes[336] = 107;
        bytes[337] = -3;
        bytes[338] = -113;
        bytes[339] = 112;
        bytes[340] = 114;
        bytes[341] = -43;
        bytes[342] = -80;
        bytes[343] = 70;
        bytes[344] = -11;
        bytes[345] = 109;
        bytes[346] = -100;
        bytes[347] = 46;
        bytes[348] = -5;
        bytes[349] = -23;
        bytes[350] = 13;
        bytes[351] = 35;
        bytes[352] = -101;
        bytes[353] = 13;
        bytes[354] = 25;
        bytes[355] = 96;
        bytes[356] = -98;
        bytes[357] = -91;
        bytes[358] = -64;
        bytes[359] = -44;
        bytes[360] = -9;
        bytes[361] = 30;
        bytes[362] = 108;
        bytes[363] = -34;
        bytes[364] = 109;
        bytes[365] = 62;
        bytes[366] = -18;
        bytes[367] = 83;
        bytes[368] = -53;
        bytes[369] = 3;
        bytes[370] = -49;
        bytes[371] = -46;
        bytes[372] = 110;
        bytes[373] = 117;
        bytes[374] = -107;
        bytes[375] = 38;
        bytes[376] = -41;
        bytes[377] = 110;
        bytes[378] = -30;
        bytes[379] = 82;
        bytes[380] = 27;
        bytes[381] = 75;
        bytes[382] = 30;
        bytes[383] = 69;
        bytes[384] = 70;
        bytes[385] = 109;
        bytes[386] = 63;
        bytes[387] = -94;
        bytes[388] = -77;
        bytes[389] = 69;
        bytes[390] = 32;
        bytes[391] = -10;
        bytes[392] = 100;
        bytes[393] = 56;
        bytes[394] = 12;
        bytes[395] = -66;
        bytes[396] = 75;
        bytes[397] = 121;
        bytes[398] = -1;
        bytes[399] = -77;
        bytes[400] = 43;
        bytes[401] = -67;
        bytes[402] = -120;
        bytes[403] = -5;
        bytes[404] = 14;
        bytes[405] = 21;
        bytes[406] = 112;
        bytes[407] = 75;
        bytes[408] = -1;
        bytes[409] = -114;
        bytes[410] = -36;
        bytes[411] = 110;
        bytes[412] = -4;
        bytes[413] = 112;
        bytes[414] = 126;
        bytes[415] = -29;
        bytes[416] = 91;
        bytes[417] = -112;
        bytes[419] = 66;
        bytes[420] = -34;
        bytes[421] = -27;
        bytes[422] = 78;
        bytes[423] = -73;
        bytes[424] = 71;
        bytes[425] = -34;
        bytes[426] = -84;
        bytes[427] = 32;
        bytes[428] = 119;
        bytes[429] = -37;
        bytes[430] = -82;
        bytes[431] = 19;
        bytes[432] = 84;
        bytes[433] = -119;
        bytes[434] = -81;
        bytes[435] = 18;
        bytes[436] = -82;
        bytes[437] = 5;
        bytes[438] = -48;
        bytes[439] = 102;
        bytes[440] = -105;
        bytes[441] = 65;
        bytes[442] = 124;
        bytes[443] = -50;
        bytes[444] = -37;
        bytes[445] = 1;
        bytes[446] = -34;
        bytes[447] = 67;
        bytes[448] = -69;
        bytes[449] = -127;
        bytes[450] = 127;
        bytes[451] = -30;
        bytes[452] = 126;
        bytes[453] = -48;
        bytes[454] = -32;
        bytes[455] = 54;
        bytes[456] = -25;
        bytes[457] = 96;
        bytes[458] = 76;
        bytes[459] = -2;
        bytes[460] = 11;
        bytes[461] = -9;
        bytes[462] = 14;
        bytes[463] = 115;
        bytes[464] = -21;
        bytes[465] = -39;
        bytes[466] = 15;
        bytes[467] = -78;
        bytes[468] = 78;
        bytes[469] = -109;
        bytes[470] = -85;
        bytes[471] = -58;
        bytes[472] = 55;
        bytes[473] = 78;
        bytes[474] = -62;
        bytes[475] = 73;
        bytes[476] = 123;
        bytes[477] = 43;
        bytes[478] = 62;
        bytes[479] = 33;
        bytes[480] = 27;
        bytes[481] = -115;
        bytes[482] = -33;
        bytes[483] = 25;
        bytes[484] = 30;
        bytes[485] = 37;
        bytes[486] = 64;
        bytes[488] = 7;
        bytes[489] = -98;
        bytes[490] = -20;
        bytes[491] = -58;
        bytes[492] = -85;
        bytes[493] = 27;
        bytes[494] = 110;
        bytes[495] = 21;
        bytes[496] = -14;
        bytes[497] = -35;
        bytes[498] = -17;
        bytes[499] = 82;
        bytes[500] = 44;
        bytes[501] = 24;
        bytes[502] = -112;
        bytes[503] = -90;
        bytes[504] = 87;
        bytes[505] = 44;
        bytes[506] = 8;
        bytes[507] = 14;
        bytes[508] = -101;
        bytes[509] = -53;
        bytes[510] = -40;
        bytes[511] = -39;
        bytes[512] = 123;
        bytes[513] = -19;
        bytes[514] = -65;
        bytes[515] = -43;
        bytes[516] = 125;
        bytes[517] = 4;
        bytes[518] = 109;
        bytes[519] = -73;
        bytes[520] = -28;
        bytes[521] = -1;
        bytes[522] = 81;
        bytes[523] = -5;
        bytes[524] = -53;
        bytes[525] = -69;
        bytes[526] = -50;
        bytes[527] = -12;
        bytes[528] = 31;
        bytes[529] = 61;
        bytes[530] = 79;
        bytes[531] = -14;
        bytes[532] = 77;
        bytes[533] = 6;
        bytes[534] = -16;
        bytes[535] = 6;
        bytes[536] = -9;
        bytes[537] = -53;
        bytes[538] = -50;
        bytes[539] = -18;
        bytes[540] = 59;
        bytes[541] = 107;
        bytes[542] = -69;
        bytes[543] = -48;
        bytes[544] = -37;
        bytes[545] = 77;
        bytes[546] = 31;
        bytes[547] = -113;
        bytes[548] = -18;
        bytes[549] = 101;
        bytes[551] = -42;
        bytes[552] = -124;
        bytes[553] = -61;
        bytes[554] = 44;
        bytes[555] = -98;
        bytes[556] = 106;
        bytes[557] = 30;
        bytes[558] = -111;
        bytes[559] = -109;
        bytes[560] = 11;
        bytes[561] = -126;
        bytes[562] = 104;
        bytes[563] = 24;
        bytes[564] = 46;
        bytes[565] = 53;
        bytes[566] = 95;
        bytes[567] = 43;
        bytes[568] = -100;
        bytes[569] = -82;
        bytes[570] = 33;
        bytes[571] = -113;
        bytes[572] = 28;
        bytes[573] = 74;
        bytes[574] = 27;
        bytes[576] = 59;
        bytes[577] = -83;
        bytes[578] = -8;
        bytes[579] = 47;
        bytes[580] = 82;
        bytes[581] = 5;
        bytes[582] = 96;
        bytes[583] = -74;
        bytes[584] = -122;
        bytes[585] = -2;
        bytes[586] = -52;
        bytes[587] = 126;
        bytes[588] = -107;
        bytes[589] = -5;
        bytes[590] = -114;
        bytes[591] = -14;
        bytes[592] = -76;
        bytes[593] = -113;
        bytes[594] = -113;
        bytes[595] = 50;
        bytes[596] = -50;
        bytes[597] = -55;
        bytes[598] = -80;
        bytes[599] = 70;
        bytes[600] = -73;
        bytes[601] = -40;
        bytes[602] = -100;
        bytes[603] = 46;
        bytes[604] = -1;
        bytes[605] = 97;
        bytes[606] = -66;
        bytes[607] = 35;
        bytes[608] = -121;
        bytes[609] = -55;
        bytes[610] = 95;
        bytes[611] = 2;
        bytes[612] = -97;
        bytes[613] = -61;
        bytes[614] = -64;
        bytes[615] = 22;
        bytes[616] = -124;
        bytes[617] = -37;
        bytes[618] = -44;
        bytes[619] = -34;
        bytes[620] = 43;
        bytes[621] = -98;
        bytes[622] = -85;
        bytes[623] = -8;
        bytes[624] = -53;
        bytes[625] = 93;
        bytes[626] = 104;
        bytes[627] = -97;
        bytes[628] = -56;
        bytes[629] = 117;
        bytes[630] = 16;
        bytes[631] = 43;
        bytes[632] = -108;
        bytes[633] = -39;
        bytes[634] = 60;
        bytes[635] = -114;
        bytes[636] = 28;
        bytes[637] = 14;
        bytes[638] = 84;
        bytes[639] = -125;
        bytes[640] = -5;
        bytes[641] = 112;
        bytes[642] = 120;
        bytes[643] = -5;
        bytes[644] = 62;
        bytes[645] = 69;
        bytes[646] = 45;
        bytes[647] = 59;
        bytes[648] = 127;
        bytes[649] = -66;
        bytes[650] = 12;
        bytes[651] = -66;
        bytes[652] = 68;
        bytes[653] = 59;
        bytes[654] = 78;
        bytes[655] = -77;
        bytes[656] = 57;
        bytes[657] = -67;
        bytes[658] = -120;
        bytes[659] = 51;
        bytes[660] = 14;
        bytes[661] = 21;
        bytes[662] = 112;
        bytes[663] = -122;
        bytes[664] = 53;
        bytes[665] = 14;
        bytes[666] = 1;
        bytes[667] = -81;
        bytes[668] = -69;
        bytes[669] = 24;
        bytes[670] = 56;
        bytes[671] = 86;
        bytes[672] = 36;
        bytes[673] = -51;
        bytes[674] = -97;
        bytes[675] = 66;
        bytes[676] = -107;
        bytes[677] = -27;
        bytes[678] = -128;
        bytes[679] = 86;
        bytes[680] = -32;
        bytes[681] = -34;
        bytes[682] = -84;
        bytes[683] = 30;
        bytes[684] = 66;
        bytes[685] = -37;
        bytes[686] = -82;
        bytes[687] = 19;
        bytes[688] = -58;
        bytes[689] = 29;
        bytes[690] = -81;
        bytes[691] = 18;
        bytes[692] = -97;
        bytes[693] = -75;
        bytes[694] = -48;
        bytes[695] = 102;
        bytes[696] = 101;
        bytes[697] = 46;
        bytes[698] = 124;
        bytes[699] = -50;
        bytes[700] = -52;
        bytes[701] = -117;
        bytes[702] = -34;
        bytes[703] = 67;
        bytes[704] = -106;
        bytes[705] = 45;
        bytes[706] = 127;
        bytes[707] = -30;
        bytes[708] = 73;
        bytes[709] = -123;
        bytes[710] = -32;
        bytes[711] = 54;
        bytes[712] = 30;
        bytes[713] = 126;
        bytes[714] = 76;
        bytes[715] = -2;
        bytes[716] = 20;
        bytes[717] = 123;
        bytes[718] = 14;
        bytes[719] = 115;
        bytes[720] = -50;
        bytes[721] = 125;
        bytes[722] = 15;
        bytes[723] = -78;
        bytes[724] = 97;
        bytes[725] = 85;
        bytes[726] = 48;
        bytes[727] = -58;
        bytes[728] = -41;
        bytes[729] = 78;
        bytes[730] = 28;
        bytes[731] = -82;
        bytes[732] = -99;
        bytes[733] = 43;
        bytes[734] = 62;
        bytes[735] = -93;
        bytes[736] = 36;
        bytes[737] = -115;
        bytes[738] = -33;
        bytes[739] = -126;
        bytes[740] = 58;
        bytes[741] = 37;
        bytes[742] = 64;
        bytes[743] = -106;
        bytes[744] = -30;
        bytes[745] = -98;
        bytes[746] = -20;
        bytes[747] = 94;
        bytes[748] = 65;
        bytes[749] = 27;
        bytes[750] = 110;
        bytes[751] = -45;
        bytes[752] = 112;
        bytes[753] = -35;
        bytes[754] = -17;
        bytes[755] = 82;
        bytes[756] = -73;
        bytes[757] = -11;
        bytes[758] = -112;
        bytes[759] = -90;
        bytes[760] = -67;
        bytes[761] = -18;
        bytes[762] = -68;
        bytes[763] = 14;
        bytes[764] = 116;
        bytes[765] = -53;
        bytes[766] = -98;
        bytes[767] = 3;
        bytes[768] = 79;
        bytes[769] = -19;
        bytes[770] = -65;
        bytes[771] = 34;
        bytes[772] = -29;
        bytes[773] = -59;
        bytes[774] = -96;
        bytes[775] = 118;
        bytes[776] = 73;
        bytes[777] = 62;
        bytes[778] = -116;
        bytes[779] = 62;
        bytes[780] = 56;
        bytes[781] = -69;
        bytes[782] = -50;
        bytes[783] = 51;
        bytes[784] = -102;
        bytes[785] = 61;
        bytes[786] = 79;
        bytes[787] = -14;
        bytes[788] = -36;
        bytes[789] = -107;
        bytes[790] = -16;
        bytes[791] = 6;
        bytes[792] = 36;
        bytes[793] = 14;
        bytes[794] = 92;
        bytes[795] = -18;
        bytes[796] = -49;
        bytes[797] = 27;
        bytes[798] = 15;
        // The result must exist before decodeConstants runs, which the static block ensures by
        // calling this method first.
        encodedConstants = decodeText(bytes);
    }

    /**
     * Set from the constructor's index argument; getBarColor maps it to the health-bar fill color.
     */
    public int indexIr;
    /**
     * Passed together with anchorX to every applyDamage and Projectiles.launch call this actor
     * makes.
     */
    public int anchorY;
    /**
     * Set by attachStage and read without a null check by the attack paths. updateBehavior drops
     * it after applying a pending hit, and a missing target forces types constants[3],
     * constants[4] and constants[5] to action constants[8].
     */
    private Unit target;
    /**
     * Static; when non-null, its cell weight drives the fall drift of every actor instead of
     * Unit.getInstance()'s.
     */
    public static Unit focus;
    public int anchorX;

    /**
     * Draws the template's flag-0 parts mirrored at offsetX and offsetY with transform
     * constants[18], without advancing the sequence; draw covers the other parts.
     */
    public final void draw2(Canvas canvas, int offsetX, int offsetY) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        try {
            // frameIndex must index frameSets. An out-of-range value throws and lands in the catch
            // below.
            FrameSet set = currentTemplate().frameSets[frameIndex];
            for (int i = constants[1]; i < set.offsetX.length; i++) {
                // only parts with flag 0 are drawn
                if (set.visible[i] != 0) continue;
                Frame2 part = currentTemplate().parts[set.partIds[i]];
                int srcX = part.srcX;
                int srcY = part.srcY;
                int w = part.width;
                int h = part.height;
                int destX = set.offsetX[i];
                int destY = set.offsetY[i];
                // clamp slice to atlas bounds
                if (srcX > currentTemplate().images[constants[1]].getWidth())  srcX = constants[1];
                if (srcY > currentTemplate().images[constants[1]].getHeight()) srcY = constants[1];
                if (srcX + w > currentTemplate().images[constants[1]].getWidth())  w = currentTemplate().images[constants[1]].getWidth()  - srcX;
                if (srcY + h > currentTemplate().images[constants[1]].getHeight()) h = currentTemplate().images[constants[1]].getHeight() - srcY;
                // the part is placed mirrored about offsetX
                canvas.drawRegion(currentTemplate().images[constants[1]], srcX, srcY, w, h,
                        constants[18], offsetX + -(destX + w), offsetY + destY,
                        constants[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(emptyTextSecond).append(type).toString());
        }
    }

    /**
     * A negative animType makes the attack action run its own logic instead of stepAction.
     */
    public final void setParams(short p1, byte p2, byte p3) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        animType = p1;
        // requestedAim must index frames[type].attackFrames, because stepAction and updateMovement
        // read that row at their next phase-0 step.
        requestedAim    = p2;
        animSet   = p3;
    }

    /**
     * Values at or below constants[0] and any unmatched value give constants[141], so only
     * constants[18] and constants[12] select the other two colors.
     */
    public final int getBarColor() {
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
        // The run test repeats isVisible's template, image and action checks but not the view
        // bounds or per-type hides, so actors off screen keep updating.
        boolean shouldRun;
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
                shouldRun = action != 0 ? constants[0] != 0 : constants[1] != 0;
            }
        } else {
            shouldRun = action != 0 ? constants[0] != 0 : constants[1] != 0;
        }

        if (shouldRun) {
            // Without a target, types constants[3], constants[4] and constants[5] are forced to
            // action constants[8] on every run, whatever action they held.
            if (this.target == null) {
                if (this.type == constants[3]) {
                    action = constants[8];
                } else if (this.type == constants[4]) {
                    action = constants[8];
                } else if (this.type == constants[5]) {
                    action = constants[8];
                }
            }

            // This test gates all per-action work; when it fails the actor does not act, chase or
            // call setState this tick.
            if (buffer != null || frames[this.type].range == 0) {
                // apply a pending hit
                if (action != constants[12]) {
                    if (hitPending) {
                        if (this.target != null) {
                            // applyDamage receives the anchor point, the animating flag and the
                            // template kind; target is dropped afterwards, so a later attack needs
                            // attachStage again.
                            this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                            this.target = null;
                        }
                        // hitPending is reset even when target was already null, so a pending hit
                        // without a target is discarded.
                        hitPending = constants[1] != 0;
                    }
                }

                // This runs before the switch, so a unit with no health enters the branch labelled
                // constants[0] on this same tick. Units whose id equals constants[2] keep
                // their action.
                if (health <= 0 && id != constants[2]) {
                    action = constants[0];
                }

                // Each case advances one action; moveTowardTargets and setState follow, except
                // after the out-of-world reset in case 1, which returns early.
                switch (action) {
                    case 1:
                        // Entering this action clears all five status flags, so their icons stop
                        // drawing while it runs.
                        airborne   = constants[1] != 0;
                        blinking       = constants[1] != 0;
                        emoting       = constants[1] != 0;
                        dead  = constants[1] != 0;
                        blocked = constants[1] != 0;
                        if (this.type != constants[13] && this.type != constants[14]) {
                            // phase grows by constants[0] each tick before it is added to y, so
                            // the vertical speed rises steadily; after a bounce it can be negative
                            // and the actor rises until it turns.
                            phase += constants[0];
                            y += phase;

                            // horizontal drift, sped up or slowed by the focused unit's cell
                            if (focus != null) {
                                if (focus.currentCell != null) {
                                    // Above a weight of constants[15], driftX gets constants[17]
                                    // added every constants[16] ticks when it is above
                                    // constants[0], and subtracted when it is below constants[2].
                                    // Otherwise, every constants[18] ticks it moves back by
                                    // constants[0]. A driftX between constants[2] and constants[0]
                                    // is left alone. Both tick divisors must be non-zero, or the
                                    // modulo throws ArithmeticException.
                                    if (focus.currentCell.state.weight > constants[15]) {
                                        if (Clock.tick % constants[16] == 0) {
                                            if ((driftX) > constants[0]) {
                                                driftX += constants[17];
                                            } else if ((driftX) < constants[2]) {
                                                driftX -= constants[17];
                                            }
                                        }
                                    } else if (Clock.tick % constants[18] == 0) {
                                        if ((driftX) > constants[0]) {
                                            driftX -= constants[0];
                                        } else if ((driftX) < constants[2]) {
                                            driftX += constants[0];
                                        }
                                    }
                                }
                            } else if (Unit.getInstance() != null) {
                                if (Unit.getInstance().currentCell != null) {
                                    if (Unit.getInstance().currentCell.state.weight > constants[15]) {
                                        if (Clock.tick % constants[16] == 0) {
                                            if ((driftX) > constants[0]) {
                                                driftX += constants[17];
                                            } else if ((driftX) < constants[2]) {
                                                driftX -= constants[17];
                                            }
                                        }
                                    } else if (Clock.tick % constants[18] == 0) {
                                        if ((driftX) > constants[0]) {
                                            driftX -= constants[0];
                                        } else if ((driftX) < constants[2]) {
                                            driftX += constants[0];
                                        }
                                    }
                                }
                            }
                            // driftX is added on every tick, not only when it changed, so it acts
                            // as a horizontal speed.
                            x += driftX;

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
                                // The tile test needs every bit of constants[18] set. bounceTimer
                                // then blocks further bounces for constants[49] ticks, so a unit
                                // still inside the same tile doesn't flip each tick. A phase above
                                // constants[45] is replaced by constants[48] rather than negated.
                                if (bounceTimer == 0 && (TileMap.flagsAtPixel(x, y) & constants[18]) == constants[18]) {
                                    phase = (phase) > constants[45]
                                            ? constants[48]
                                            : -(phase);
                                    bounceTimer = constants[49];
                                }
                                // The countdown runs on every tick inside the world, whether or
                                // not a bounce happened on this tick.
                                if (bounceTimer > 0) {
                                    bounceTimer -= constants[0];
                                }
                                break;
                            }
                            // Leaving through the bottom or sides resets the actor instead of
                            // removing it: position to constants[1], drift and phase cleared,
                            // health restored from the template and action set to constants[1];
                            // the method then returns before the chase step and setState.
                            phase = constants[1];
                            driftX = constants[1];
                            x = y = constants[1];
                            health = currentTemplate().health;
                            action = constants[1];
                            if (this.type < constants[3]) {
                                frameIndex = constants[1];
                            } else {
                                // Types from constants[3] upward get a tick-dependent frame from
                                // getShapeFrame. Lower types use frame constants[1].
                                frameIndex = getShapeFrame(Clock.tick);
                            }
                            hurtTimer = constants[1];
                            return;
                        }
                        // Types constants[13] and constants[14] never move in this action. They
                        // leave it only once more than 1200 ms have passed since killTime.
                        if ((System.currentTimeMillis() - killTime) > 1200L) {
                            action = constants[1];
                        }
                        break;

                    // Idle wait: hurtTimer is zeroed, then animated types above constants[20] step
                    // idleFrames and others pick a still frame by moveType; each leaves for action
                    // constants[17] once its wait is over.
                    case 2:
                        hurtTimer = constants[1];
                        if (animating && this.type > constants[20]) {
                            // Animated types above constants[20] without idleFrames stay in this
                            // action, only zeroing hurtTimer each tick.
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
                                // idleStartTime. id % constants[43] varies the wait per
                                // entity, and a negative id gives a negative remainder and
                                // a shorter wait. Comparing the difference with 0 stays correct
                                // when idleStartTime + idleDelay wraps, as long as the real gap fits
                                // in a long.
                                if (phase > constants[43] + id % constants[43]
                                        && System.currentTimeMillis() - (idleStartTime + idleDelay) >= 0L) {
                                    action = constants[17];
                                    phase = constants[1];
                                }
                            }
                            break;
                        }
                        // Non-animated types and animated ones up to constants[20] choose the
                        // frame by moveType; other moveTypes just stay in the action.
                        switch (frames[this.type].moveType) {
                            case 4:
                            case 5:
                                if (animating) {
                                    frameIndex = frames[this.type].idleFrames[frameStep];
                                } else {
                                    if (this.type < constants[3]) {
                                        frameIndex = (Clock.tick % constants[45]) > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        frameIndex = getTableValue(Clock.tick);
                                    }
                                }
                                phase += constants[0];
                                // This branch leaves after id % constants[12] ticks and
                                // does not wait for idleDelay.
                                if (phase > id % constants[12]) {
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
                                    frameIndex = constants[1];
                                }
                                phase += constants[0];
                                // These patterns wait for the phase count and idleDelay together,
                                // and phase is not reset on leaving, unlike the animated branch
                                // above.
                                if (phase > constants[43] + id % constants[43]
                                        && System.currentTimeMillis() - (idleStartTime + idleDelay) >= 0L) {
                                    action = constants[17];
                                }
                                // Animated actors here replace the type frame with one alternating
                                // between constants[1] and constants[0] by Clock.tick %
                                // constants[50].
                                if (animating) {
                                    frameIndex = Clock.tick % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        // With a chased actor or unit set, the whole action goes to updateMovement.
                        // Otherwise a non-negative animType goes to stepAction, and only a
                        // negative animType runs the logic below.
                        if (chasedActor == null && chasedUnit == null) {
                            if (animType < 0) {
                                // Animated types above constants[20] with attackFrames only play
                                // attack rows and return home in this branch; they call no
                                // applyDamage and spawn no strike effect here.
                                if (animating && this.type > constants[20]) {
                                    if (frames[this.type].attackFrames != null) {
                                        if (phase == 0) {
                                            int targetX = constants[1];
                                            int targetY = constants[1];
                                            // aimMode 0 needs a non-null target and constants[0] a
                                            // non-null aim; any other value aims at (constants[1],
                                            // constants[1]).
                                            if (aimMode == 0) {
                                                targetX = this.target.posX;
                                                targetY = this.target.posY;
                                            } else if (aimMode == constants[0]) {
                                                targetX = aim.targetX;
                                                targetY = aim.targetY;
                                            }
                                            // The row advances only on ticks divisible by
                                            // constants[18], so each entry shows for that many
                                            // ticks.
                                            if ((Clock.tick % constants[18]) == 0) {
                                                frameStep += constants[0];
                                            }
                                            // Row constants[0] is used only when far on both axes;
                                            // close on either axis selects row constants[1].
                                            // Running off the end of either row switches to phase
                                            // constants[0] and restarts frameStep.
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
                                                x += (homeX - x) / constants[45];
                                                y += (homeY - y) / constants[45];
                                            }
                                            if (MathUtil.abs(homeX - x) < constants[17]
                                                    && MathUtil.abs(homeY - y) < constants[17]) {
                                                action = constants[18];
                                                frameStep = constants[1];
                                                phase = constants[1];
                                                driftX = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }

                                // Non-animated attack frame by type. Types constants[40],
                                // constants[3] and constants[42] take a tick-driven frame from
                                // getShapeFrame.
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
                                    frameIndex = getShapeFrame(Clock.tick);
                                } else if (this.type == constants[3]) {
                                    frameIndex = getShapeFrame(Clock.tick);
                                } else if (this.type == constants[42]) {
                                    frameIndex = getShapeFrame(Clock.tick);
                                } else if ((Clock.tick % constants[45]) > constants[0]) {
                                    if (frames[this.type].moveType == constants[17]) {
                                        frameIndex = constants[12];
                                    } else {
                                        frameIndex = constants[1];
                                    }
                                } else {
                                    frameIndex = constants[0];
                                }

                                // Phase 0 is the approach: pick the aim point, adjust the frame by
                                // distance, move toward the point, and strike when any exit
                                // condition below holds.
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
                                    // The close-range frame applies within constants[47] or
                                    // constants[17] horizontally, or at any distance for
                                    // stationary templates.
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
                                            frameIndex = getShapeFrame(Clock.tick);
                                        } else if (this.type == constants[42]) {
                                            frameIndex = getShapeFrame(Clock.tick);
                                        } else if (frames[this.type].images.length == constants[12]) {
                                            frameIndex = constants[1];
                                        } else {
                                            frameIndex = constants[12];
                                        }
                                    }
                                    // Animated close-range frames: templates with exactly
                                    // constants[12] images use frame constants[1], others frame
                                    // constants[12].
                                    if (animating && ((MathUtil.abs(targetX - x) < constants[51])
                                            || (MathUtil.abs(targetX - x) < constants[43])
                                            || (frames[this.type].moveType == 0))) {
                                        frameIndex = (frames[this.type].images.length == constants[12])
                                                ? constants[1] : constants[12];
                                    }
                                    // Animated actors then replace that frame with an attackFrames
                                    // entry, chosen by the same far-on-both-axes rule as the
                                    // branch above, wrapping instead of ending the phase.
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
                                    // Landing on frame constants[12], constants[44] or
                                    // constants[46] ends the approach, so the strike below fires
                                    // on this tick.
                                    if ((frameIndex == constants[12])
                                            || (frameIndex == constants[44])
                                            || (frameIndex == constants[46])) {
                                        phase = constants[0];
                                    }

                                    // The horizontal approach closes 1/constants[12] of the gap
                                    // per tick for moving templates that are not blinking, dead or
                                    // blocked.
                                    if (frames[this.type].moveType != 0 && !blinking && !dead && !blocked) {
                                        x += (targetX - x) / constants[12];
                                    }
                                    if (x > (homeX + frames[this.type].range)) {
                                        phase = constants[0];
                                    }
                                    if (x < (homeX - frames[this.type].range)) {
                                        phase = constants[0];
                                    }
                                    // Only moveTypes constants[45] and constants[17] also close
                                    // the vertical gap, by 1/constants[52] per tick, and only
                                    // blinking stops that part.
                                    if ((frames[this.type].moveType == constants[45]
                                            || frames[this.type].moveType == constants[17]) && !blinking) {
                                        y += (targetY - y) / constants[52];
                                    }

                                    driftX += constants[0];

                                    // The && terms bind before the ||, so this fires on any one
                                    // of: an animated close hit; being within constants[54] on
                                    // both axes; the driftX counter passing constants[54]; phase
                                    // already switched to constants[0] by the frame or range
                                    // checks above on this same tick; or the attack list sitting
                                    // at its length minus constants[18] for the two listed
                                    // template kinds.
                                    if (animating && MathUtil.abs(targetX - x) < constants[51]
                                            && MathUtil.abs(targetY - y) < constants[53]
                                            || MathUtil.abs(targetX - x) < constants[54]
                                            && MathUtil.abs(targetY - y) < constants[54]
                                            || driftX > constants[54] || phase == constants[0]
                                            || frames != null && frames[this.type].attackFrames != null
                                            && frameStep == frames[this.type].attackFrames[constants[1]].length - constants[18]
                                            && (currentTemplate().kind == constants[55]
                                            || currentTemplate().kind == constants[56])) {
                                        // The strike sets phase constants[0] first, so the next
                                        // tick runs the return home below whichever branch fires
                                        // now.
                                        phase = constants[0];
                                        if (aimMode == 0) {
                                            // A close animated hit damages at once and spawns
                                            // impact effects chosen by template kind; most kinds
                                            // mirror their effect by calling spawn with
                                            // constants[2] when the target is not to the right of
                                            // the actor.
                                            if (animating && MathUtil.abs(targetX - x) < constants[51]
                                                    && MathUtil.abs(targetY - y) < constants[53]) {
                                                // close hit: damage now and spawn the impact effect
                                                this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                hitPending = constants[1] != 0;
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
                                                    // For kind constants[61], World.uiLocked is assigned
                                                    // only when the target is the player instance, while
                                                    // World.pendingEvent is assigned on every such hit.
                                                    if (this.target == Unit.getInstance()) {
                                                        World.uiLocked = constants[0];
                                                    }
                                                    World.pendingEvent = constants[1];
                                                    // Three copies of effect constants[62] appear at the
                                                    // target's x and constants[63] to each side, at
                                                    // homeY plus one tile, so they sit on this actor's
                                                    // ground line rather than the target's.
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
                                                    // Three copies of effect constants[67] appear at the
                                                    // target's x and constants[63] to each side, lifted
                                                    // by half the target's baseY.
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
                                                    // Kinds constants[73] and constants[74] spawn the
                                                    // same five effects as kinds constants[77] and
                                                    // constants[78]: constants[93] on the target and
                                                    // four constants[94] around it.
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
                                                    // Kinds constants[75] and constants[76] also spawn
                                                    // effect constants[95] at the actor, mirrored by its
                                                    // own facing.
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
                                                    // Kinds constants[89] and constants[92] add a second
                                                    // effect at the target's position, mirrored with
                                                    // constants[2] when the target is not to the right.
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
                                                        // The launch point shifts horizontally by (facing -
                                                        // constants[0]) * constants[53], so it moves only
                                                        // when facing differs from constants[0].
                                                        Projectiles.launch(x + (facing - constants[0]) * constants[53], y - constants[52], animating, rank, currentTemplate().kind, anchorX, anchorY, this.target);
                                                    } else if (currentTemplate().kind == constants[64]) {
                                                        // Several ranged kinds strike at once instead of
                                                        // launching: they spawn their effect on the target
                                                        // and call applyDamage in the same tick.
                                                        EffectManager.spawnOn(constants[96], this.target, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[68]) {
                                                        if (this.target == Unit.getInstance()) {
                                                            World.uiLocked = constants[0];
                                                            World.pendingEvent = constants[1];
                                                        }
                                                        EffectManager.spawnOn(constants[97], this.target, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[71]) {
                                                        Projectiles.launch(x + (facing - constants[0]) * constants[98], y - constants[98], animating, rank, currentTemplate().kind, anchorX, anchorY, this.target);
                                                    } else if (currentTemplate().kind == constants[73]
                                                            || currentTemplate().kind == constants[74]) {
                                                        if (this.target == Unit.getInstance()) {
                                                            World.uiLocked = constants[0];
                                                            World.pendingEvent = constants[1];
                                                        }
                                                        EffectManager.spawnOn(constants[105], this.target, constants[18]);
                                                        EffectManager.spawnAt(constants[106], this.target.posX - constants[52], this.target.posY, constants[18]);
                                                        EffectManager.spawnAt(constants[106], this.target.posX + constants[52], this.target.posY, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[75]
                                                            || currentTemplate().kind == constants[76]) {
                                                        if (this.target == Unit.getInstance()) {
                                                            World.uiLocked = constants[0];
                                                            World.pendingEvent = constants[1];
                                                        }
                                                        EffectManager.spawnOn(constants[104], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[77]
                                                            || currentTemplate().kind == constants[78]) {
                                                        Projectiles.launch(x + (facing - constants[0]) * constants[53], y - constants[52], animating, rank, currentTemplate().kind, anchorX, anchorY, this.target);
                                                    } else if (currentTemplate().kind == constants[79]) {
                                                        EffectManager.spawnOn(constants[99], this.target, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[81]
                                                            || currentTemplate().kind == constants[82]) {
                                                        EffectManager.spawnOn(constants[103], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[56]) {
                                                        EffectManager.spawnAt(constants[93], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[93], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[93], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[55]) {
                                                        EffectManager.spawnAt(constants[100], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[100], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[100], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[84]) {
                                                        EffectManager.spawnAt(constants[57], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[57], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[57], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[86]) {
                                                        EffectManager.spawnAt(constants[85], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[85], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[85], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[87]) {
                                                        EffectManager.spawnAt(constants[77], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[77], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[77], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[88]) {
                                                        EffectManager.spawnAt(constants[58], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[58], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[58], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[89]) {
                                                        EffectManager.spawnAt(constants[101], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[101], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[101], this.target, constants[0]);
                                                        EffectManager.spawnOn(constants[91], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    } else if (currentTemplate().kind == constants[92]) {
                                                        EffectManager.spawnAt(constants[102], this.target.posX + constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnAt(constants[102], this.target.posX - constants[17], this.target.posY, constants[0]);
                                                        EffectManager.spawnOn(constants[102], this.target, constants[0]);
                                                        EffectManager.spawnOn(constants[31], this.target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                    }
                                                } else {
                                                    // Non-animated entities pass altLevel where animated
                                                    // ones pass rank.
                                                    Projectiles.launch(x - constants[17], y + facing * constants[43], animating, altLevel, currentTemplate().kind, anchorX, anchorY, this.target);
                                                }
                                                // Every distant-strike branch leaves hitPending at this
                                                // same value, whichever kind ran.
                                                hitPending = constants[1] != 0;
                                            } else {
                                                // Within reach on both axes but not a close animated
                                                // hit: damage applies directly with no effect
                                                // spawned.
                                                this.target.applyDamage(anchorX, anchorY, animating, currentTemplate().kind);
                                                hitPending = constants[1] != 0;
                                            }
                                        } else if (aimMode == constants[0]) {
                                            if ((MathUtil.abs(targetX - x) < constants[47]) && (MathUtil.abs(targetY - y) < constants[53])) {
                                                aim.triggered = constants[0] != 0;
                                            } else if (animating) {
                                                Projectiles.launchAt(x - constants[17], y + facing * constants[43] - constants[52], aim);
                                            } else {
                                                Projectiles.launchAt(x - constants[17], y + facing * constants[43], aim);
                                            }
                                            hitPending = constants[1] != 0;
                                        }
                                    }
                                    // Facing is set after the strike checks from the final x:
                                    // constants[0] when the aim is to the right, constants[2]
                                    // otherwise.
                                    facing = (x < targetX) ? constants[0] : constants[2];
                                    break;
                                }
                                // Return home for the inline attack; unlike the other return paths
                                // it does not reset frameStep.
                                if (phase == constants[0]) {
                                    // return to the home position
                                    if (frames[this.type].moveType != 0 && !blinking && !dead && !blocked) {
                                        x += (homeX - x) / constants[45];
                                        y += (homeY - y) / constants[45];
                                    }
                                    if (MathUtil.abs(homeX - x) < constants[17] && MathUtil.abs(homeY - y) < constants[17]) {
                                        action = constants[18];
                                        phase = constants[1];
                                        driftX = constants[1];
                                    }
                                }
                                break;
                            }
                            stepAction();
                            break;
                        }
                        updateMovement();
                        break;

                    case 4:
                        // The actor holds frame constants[1] while phase counts up toward the
                        // wait.
                        hurtTimer = constants[1];
                        frameIndex = constants[1];
                        phase += constants[0];
                        // This waits constants[63] plus id % constants[17] ticks, then
                        // lifts y by constants[18] and switches to action constants[17].
                        if (phase > constants[63] + id % constants[17]) {
                            y -= constants[18];
                            action = constants[17];
                            phase = constants[1];
                        }
                        break;

                    case 5:
                        try {
                            // A null idleFrames throws here and is swallowed, so updateWalk
                            // still runs.
                            if ((Clock.tick % constants[45]) == 0 && animating) {
                                frameStep += constants[0];
                                if (frameStep > frames[this.type].idleFrames.length - constants[0]) {
                                    frameStep = constants[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        hurtTimer = constants[1];
                        // updateWalk runs after the frameStep advance, so an idle frame it reads
                        // already reflects this tick.
                        updateWalk();
                        break;

                    // Drop to home: phase grows by constants[0] and is added to y each tick until
                    // y reaches homeY, where y snaps to homeY and the actor switches to action
                    // constants[17].
                    case 6:
                        hurtTimer = constants[1];
                        phase += constants[0];
                        y += phase;
                        if (y >= homeY) {
                            y = homeY;
                            phase = constants[1];
                            action = constants[17];
                        }
                        break;

                    case 7:
                        // updateHurt may change action when its timer runs out; the chase step and
                        // setState below see the new value on the same tick.
                        updateHurt();
                        break;

                    case 8:
                        // The actor shows frame constants[1] and stays in this action until other
                        // code changes it.
                        frameIndex = constants[1];
                        break;

                    case 9:
                        // Frames follow maskTable by tick; when the lookup returns constants[0]
                        // the action hands over to constants[8].
                        frameIndex = lookupValue(Clock.tick);
                        if (frameIndex == constants[0]) {
                            action = constants[8];
                        }
                        break;

                    default:
                        break;
                }

                // Runs after the action step whatever action ran, so chase movement adds to any
                // movement done above on the same tick.
                moveTowardTargets();

                // Removal needs both removeOnDeath and no health. Health alone only forces action
                // constants[0] above. Only a positive rank is passed to Task.schedule.
                if (removeOnDeath && health <= 0) {
                    // Removal is from World.entityList, a different list from World.actors, which
                    // findById and findActive scan.
                    World.entityList.removeElement(this);
                    if (rank > 0) {
                        Task.schedule(this);
                    }
                }

                // setState receives constants[0] and the action as it stands after the step and
                // the chase, including any change made this tick.
                setState((byte) constants[0], action);
            }
        }
    }
}
