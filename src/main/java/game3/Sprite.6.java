/*
 * Keeps one sprite's position, timers and status flags and advances them through updateState, a
 * per-tick state machine switched on state. Its cases make the sprite fall, pause, chase and
 * strike, rise or land, or hand the tick to updateMovement, advanceWalk, updateBehavior or
 * updateState2. Type data comes from the static definitions table indexed by typeIndex, and nearly
 * every threshold and code is read from the static constants array. draw2 later reads the
 * frameIndex that updateState chose. Attacks reach targets through Actor.applyDamage,
 * Projectile.launch and SoundPlayer effects, and dead removable sprites leave World.objects at the
 * end of a tick.
 */
package game3;

// A sprite in the world: draws its current animation frame and runs the per-frame state
// machine that picks its next frame, moves it and resolves its attacks.
public final class Sprite extends Entity {
    private static Assets assets;
    /**
     * While set and the state is not constants[12], the next updateState call applies damage to
     * target and drops the reference. The attack branches assign it constants[1] != 0 once they
     * resolve.
     */
    public boolean attackPending;
    /**
     * Type table indexed by typeIndex. An entry or its frames array may be null, and updateState
     * then returns without updating the sprite.
     */
    public static Entry[] definitions;
    /**
     * Read only by rankCode, which maps it to one of three constant codes.
     */
    public int rank;
    /**
     * When this or owner is non-null, the chase state hands the whole tick to updateMovement.
     */
    private Sprite leader;
    /**
     * Together with rooted and airborne, stops the proportional approach and return moves of the
     * chase state. The falling state assigns all three from constants[1] != 0 on every tick it
     * runs.
     */
    public boolean blocked;
    public Actor linkedActor;
    /**
     * Set by setOffsets. A non-negative value makes the chase state run advanceWalk instead of its
     * own targeting.
     */
    private short direction;
    /**
     * Passed to Projectile.launch by animated ranged attacks. A positive value also makes removal
     * call Session3.release.
     */
    public short variant;
    /**
     * Index into the type's animations when drawing and into frames for the readiness check.
     * updateState rewrites it on most ticks from the rules of the current state.
     */
    private int frameIndex;
    /**
     * Hit effects are raised above posY by bodyHeight divided by constants[18].
     */
    public int bodyHeight;
    public boolean rooted;
    /**
     * Selects the table-driven animation paths (tableFrames, frameSets) and skips the per-frame
     * existence check before updating.
     */
    public boolean animated;
    public boolean dazed;
    /**
     * Static, so one delay is shared by every sprite. The post-hit state waits until lastHitTime
     * plus this many milliseconds has passed.
     */
    private static long cooldown;
    /**
     * Together with homeY, the point the chase state returns to and the centre of the horizontal
     * range leash.
     */
    public int homeX;
    /**
     * Chooses the chase goal: 0 means the target's position and constants[0] means the anchor's
     * cell. Any other value leaves the goal at constants[1] on both axes.
     */
    private int animSet;
    /**
     * A non-null controller lets the state machine run even for types whose range is nonzero.
     */
    private Controller controller;
    public int cellY;
    /**
     * Goal cell when animSet equals constants[0]. A close approach sets its pressed flag instead
     * of dealing damage.
     */
    private Cell anchor;
    private byte animMode;
    /**
     * Actor being attacked. The pending-attack step nulls it after applying damage, and the chase
     * state reads its position as the goal.
     */
    private Actor target;
    /**
     * Ticks left before another bounce can trigger in the falling state. It counts down by
     * constants[0] while positive.
     */
    private int bounceTimer;
    /**
     * Selector of updateState's switch. A zero state makes updateState return before doing
     * anything.
     */
    public int state;
    /**
     * Position within tableFrames or a frameSets row. It is wrapped back to constants[1] when it
     * reaches the row length.
     */
    private int animTick;
    /**
     * Its remainder modulo small constants offsets timer lengths from sprite to sprite. A value
     * equal to constants[2] also exempts the sprite from the death transition.
     */
    public short typeId;
    /**
     * Horizontal speed added to posX in the falling state. The chase state reuses it as a tick
     * counter, and a count past constants[54] forces the strike.
     */
    private int accel;
    public int posY;
    public int posX;
    /**
     * First source the falling state reads speed from. It falls back to Actor.getInstance() only
     * when this is null.
     */
    public static Actor defaultStage;
    private Actor owner;
    private int cooldown2;
    /**
     * Despite the name, not a frame. The falling and landing states use it as vertical velocity,
     * the post-hit and rising states as a tick counter, and the chase state as a phase flag: 0
     * while approaching, constants[0] while returning home.
     */
    private int defaultFrame;
    private byte animGroup;
    public int hitPoints;
    public int cellX;
    /**
     * Set by the chase state to constants[0] when the goal lies to the right and to constants[2]
     * otherwise. Projectile offsets are multiplied by it.
     */
    public int facing = Sprite.constants[0];
    /**
     * Variant passed to Projectile.launch by non-animated ranged attacks.
     */
    public short altVariant;
    private static int debugFlag;
    /**
     * Hit effects are placed width divided by constants[18] from posX, on the side facing the
     * target.
     */
    public int width;
    /**
     * Only removable sprites are taken out of World.objects when hitPoints drops to zero or below.
     */
    private boolean removable;
    public int homeY;
    /**
     * Shared table from which nearly every threshold, frame number, state code and effect id in
     * this class is read. Changing one entry changes all of its uses at once.
     */
    private static int[] constants;
    /**
     * Prefix of the message draw2 prints together with typeIndex when drawing throws.
     */
    private static String errorPrefix;
    /**
     * Start time for the 1200 ms wait of the two types that idle in the falling state.
     */
    private long lastTickMillis;
    /**
     * Base of the post-hit cooldown check. The state changes once currentTimeMillis reaches
     * lastHitTime plus cooldown.
     */
    private long lastHitTime;
    public boolean knocked;
    public boolean airborne;
    /**
     * Index into definitions, also reported in draw2's error message.
     */
    public int typeIndex;

    // Draws every visible part of the current animation frame, clipped to the sprite sheet.
    public final void draw2(Graphics g, int screenX, int screenY) {
        if (Sprite.debugFlag != Sprite.debugFlag) { }
        // The try wraps the whole loop, so an exception from a bad frame or bounds index logs the
        // type and skips the rest of this frame's parts instead of propagating.
        try {
            Entry entry = this.getSpriteType();
            // frameIndex, set by updateState, picks the animation frame. Each frame lists its
            // parts in the parallel arrays xs, ys, flags and boundsIndex.
            AnimationFrame animFrame = entry.animations[this.frameIndex];
            // The loop starts at index constants[1]. Parts with a nonzero flag are not drawn.
            for (int i = Sprite.constants[1]; i < animFrame.xs.length; i++) {
                if (animFrame.flags[i] == 0) {
                    Entry entry2 = this.getSpriteType();
                    byte idx = animFrame.boundsIndex[i];
                    // The bounds give this part's source rectangle in the type's first sheet,
                    // frames[constants[1]], which every clamp below measures against.
                    FrameBounds bs = entry2.bounds[idx];
                    int fx = bs.x;
                    int fy = bs.y;
                    int fw = bs.w;
                    int fh = bs.h;
                    short dx = animFrame.xs[i];
                    short dy = animFrame.ys[i];
                    // An origin past the sheet's right edge is replaced by constants[1]. An origin
                    // exactly on the edge passes this test, and the trim below then leaves a zero
                    // width.
                    if (fx > this.getSpriteType().frames[Sprite.constants[1]].getWidth()) {
                        fx = Sprite.constants[1];
                    }
                    if (fy > this.getSpriteType().frames[Sprite.constants[1]].getHeight()) {
                        fy = Sprite.constants[1];
                    }
                    // Trim the rectangle so it ends at the sheet edge: with a 64-pixel-wide sheet,
                    // fx 50 and fw 30 give fw 14. The vertical trim works the same way with
                    // heights.
                    if (fx+fw > this.getSpriteType().frames[Sprite.constants[1]].getWidth()) {
                        fw = this.getSpriteType().frames[Sprite.constants[1]].getWidth() - fx;
                    }
                    if (fy+fh > this.getSpriteType().frames[Sprite.constants[1]].getHeight()) {
                        fh = this.getSpriteType().frames[Sprite.constants[1]].getHeight() - fy;
                    }
                    // The destination x is screenX minus (dx + fw), so the part's right edge lands
                    // dx pixels left of screenX: dx 5 and fw 20 at screenX 100 cover 75 to 95.
                    // Transform constants[18] and anchor constants[1] are the same for every part.
                    g.drawRegion(this.getSpriteType().frames[Sprite.constants[1]], fx, fy, fw, fh, Sprite.constants[18], screenX + -(dx+fw), screenY + dy, Sprite.constants[1]);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            // Names the failing type. Nothing more of this sprite is drawn in this call.
            System.err.println(new StringBuilder(Sprite.errorPrefix).append(this.typeIndex).toString());
        }
    }

    /**
     * Stores the walk direction and the animation group and mode. A non-negative direction sends
     * later chase ticks to advanceWalk.
     */
    public final void setOffsets(short direction, byte animGroup, byte animMode) {
        if (Sprite.debugFlag != Sprite.debugFlag) { }
        this.direction = direction;
        this.animGroup = animGroup;
        this.animMode = animMode;
    }

    /**
     * A rank at or below constants[0] gives constants[141]. Otherwise equality with constants[18]
     * gives constants[142], equality with constants[12] gives constants[143], and anything else
     * constants[141]. The first matching test wins, so a rank that passes the first test never
     * reaches the equality checks.
     */
    public final int rankCode() {
        if (Sprite.debugFlag != Sprite.debugFlag) { }
        if (this.rank <= Sprite.constants[0]) return Sprite.constants[141];
        if (this.rank == Sprite.constants[18]) return Sprite.constants[142];
        if (this.rank == Sprite.constants[12]) return Sprite.constants[143];
        return Sprite.constants[141];
    }

    /**
     * Advances the sprite one tick. It checks the sprite is drawable, resolves a pending attack,
     * runs the case for state, then calls chaseTargets, removes a dead removable sprite and
     * reports the state through setState. The falling state's out-of-world reset returns early and
     * skips those last three steps.
     */
    public final void updateState() {
        if (Sprite.debugFlag != Sprite.debugFlag) { }
        // ready stays constants[1] when the type, its frames or, for non-animated sprites, the
        // current frame is missing. Otherwise it follows state, taking constants[0] for a nonzero
        // state.
        int ready;
        if (Sprite.definitions[this.typeIndex] == null) ready = Sprite.constants[1];
        else if (Sprite.definitions[this.typeIndex].frames == null) ready = Sprite.constants[1];
        else if (!this.animated) {
            // Animated sprites skip this range check. Their frameIndex comes from tableFrames or
            // frameSets in the branches below.
            if (this.frameIndex >= Sprite.definitions[this.typeIndex].frames.length) ready = Sprite.constants[1];
            else if (Sprite.definitions[this.typeIndex].frames[this.frameIndex] == null) ready = Sprite.constants[1];
            else ready = this.state != 0 ? Sprite.constants[0] : Sprite.constants[1];
        }
        else ready = this.state != 0 ? Sprite.constants[0] : Sprite.constants[1];
        // Any path that left ready at zero ends the tick here, with no movement, no removal and no
        // setState.
        if (ready == 0) {
            return;
        }
        // These three types are parked in state constants[8] for every tick on which no target is
        // set.
        if (this.target == null && (this.typeIndex == Sprite.constants[3] || this.typeIndex == Sprite.constants[4] || this.typeIndex == Sprite.constants[5])) {
            this.state = Sprite.constants[8];
        }
        // Types with a nonzero range only update while a controller is attached. With no
        // controller and a nonzero range, the rest of the method is skipped.
        if (this.controller != null || Sprite.definitions[this.typeIndex].range == 0) {
            // A pending attack lands on the following tick unless the sprite is in state
            // constants[12]. The target reference is dropped after the hit, so each pending attack
            // damages it at most once.
            if (this.state != Sprite.constants[12] && this.attackPending) {
                if (this.target != null) {
                    this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                    this.target = null;
                }
                this.attackPending = Sprite.constants[1] != 0;
            }
            // Hit points at or below zero switch the sprite to state constants[0] before the
            // switch runs, except for typeId constants[2].
            if (this.hitPoints <= 0 && this.typeId != Sprite.constants[2]) {
                this.state = Sprite.constants[0];
            }
            // The switch reads state once, so a state assigned inside a case only takes effect on
            // the next call.
            switch (this.state) {
                case 1:
                    // Every tick in this case assigns constants[1] != 0 to all five status flags.
                    this.knocked = Sprite.constants[1] != 0;
                    this.rooted = Sprite.constants[1] != 0;
                    this.dazed = Sprite.constants[1] != 0;
                    this.airborne = Sprite.constants[1] != 0;
                    this.blocked = Sprite.constants[1] != 0;
                    // These two types stay in place and only watch the clock. Once 1200 ms have
                    // passed since lastTickMillis they move to state constants[1].
                    if (this.typeIndex == Sprite.constants[13] || this.typeIndex == Sprite.constants[14]) {
                        if (System.currentTimeMillis() - this.lastTickMillis > 1200L) this.state = Sprite.constants[1];
                    } else {
                        // defaultFrame acts as vertical velocity: it grows by the same step every
                        // tick before being added to posY, so the distance covered per tick keeps
                        // increasing.
                        this.defaultFrame += Sprite.constants[0];
                        this.posY += this.defaultFrame;
                        // Speed is read from defaultStage's sprite when a stage is set. A set
                        // stage whose sprite is null skips the adjustment instead of falling back
                        // to Actor.getInstance().
                        if (Sprite.defaultStage != null) {
                            if (Sprite.defaultStage.sprite != null) {
                                // Above speed constants[15], every constants[16]-th frame accel
                                // gains constants[17] when above constants[0] and loses it when
                                // below constants[2]. Otherwise every constants[18]-th frame the
                                // same two tests apply constants[0] with the opposite signs. A
                                // value meeting neither comparison stays unchanged.
                                if (Sprite.defaultStage.sprite.assets.speed > Sprite.constants[15]) {
                                    if (Config.frameCount % Sprite.constants[16] == 0) {
                                        if (this.accel > Sprite.constants[0]) this.accel += Sprite.constants[17];
                                        else if (this.accel < Sprite.constants[2]) this.accel -= Sprite.constants[17];
                                    }
                                } else {
                                    if (Config.frameCount % Sprite.constants[18] == 0) {
                                        if (this.accel > Sprite.constants[0]) this.accel -= Sprite.constants[0];
                                        else if (this.accel < Sprite.constants[2]) this.accel += Sprite.constants[0];
                                    }
                                }
                            }
                        } else if (Actor.getInstance() != null) {
                            // Same rule as the stage branch, applied to the singleton actor's
                            // sprite.
                            if (Actor.getInstance().sprite != null) {
                                if (Actor.getInstance().sprite.assets.speed > Sprite.constants[15]) {
                                    if (Config.frameCount % Sprite.constants[16] == 0) {
                                        if (this.accel > Sprite.constants[0]) this.accel += Sprite.constants[17];
                                        else if (this.accel < Sprite.constants[2]) this.accel -= Sprite.constants[17];
                                    }
                                } else {
                                    if (Config.frameCount % Sprite.constants[18] == 0) {
                                        if (this.accel > Sprite.constants[0]) this.accel -= Sprite.constants[0];
                                        else if (this.accel < Sprite.constants[2]) this.accel += Sprite.constants[0];
                                    }
                                }
                            }
                        }
                        // accel is added after the adjustment, so a change made this tick already
                        // moves the sprite.
                        this.posX += this.accel;
                        // The falling frame depends on the type group. Unlisted types use
                        // constants[43] when animated and constants[18] otherwise.
                        if (this.typeIndex == Sprite.constants[19] || this.typeIndex == Sprite.constants[20]) {
                            this.frameIndex = Sprite.constants[44];
                        } else if (this.typeIndex == Sprite.constants[3] || this.typeIndex == Sprite.constants[21] || this.typeIndex == Sprite.constants[6] ||
                                this.typeIndex == Sprite.constants[4] || this.typeIndex == Sprite.constants[22] || this.typeIndex == Sprite.constants[23]) {
                            this.frameIndex = Sprite.constants[46];
                        } else if (this.typeIndex == Sprite.constants[24] || this.typeIndex == Sprite.constants[25] || this.typeIndex == Sprite.constants[26] || this.typeIndex == Sprite.constants[27]
                                || this.typeIndex == Sprite.constants[28] || this.typeIndex == Sprite.constants[29] || this.typeIndex == Sprite.constants[30]) {
                            this.frameIndex = Sprite.constants[45];
                        } else if (this.typeIndex == Sprite.constants[31] || this.typeIndex == Sprite.constants[32]) {
                            this.frameIndex = Sprite.constants[44];
                        } else if (this.typeIndex == Sprite.constants[5]) {
                            this.frameIndex = Sprite.constants[8];
                        } else if (this.typeIndex == Sprite.constants[33] || this.typeIndex == Sprite.constants[34] || this.typeIndex == Sprite.constants[35]
                                || this.typeIndex == Sprite.constants[36] || this.typeIndex == Sprite.constants[37] || this.typeIndex == Sprite.constants[38]
                                || this.typeIndex == Sprite.constants[39]) {
                            this.frameIndex = Sprite.constants[12];
                        } else if (this.typeIndex == Sprite.constants[40]) {
                            this.frameIndex = Sprite.constants[16];
                        } else if (this.typeIndex == Sprite.constants[41]) {
                            this.frameIndex = Sprite.constants[17];
                        } else if (this.typeIndex == Sprite.constants[42]) {
                            this.frameIndex = Sprite.constants[43];
                        } else {
                            if (this.animated) this.frameIndex = Sprite.constants[43];
                            else this.frameIndex = Sprite.constants[18];
                        }
                        // left the world: reset to the spawn state
                        if (this.posY > World.maxY* Sprite.constants[47] || this.posX < World.minX* Sprite.constants[47] ||
                                this.posX > World.maxX* Sprite.constants[47]) {
                            // The reset sets both speeds and the position to constants[1], refills
                            // hitPoints from the type's initialCount and returns, so chaseTargets,
                            // removal and setState are skipped this tick. Only the bottom, left
                            // and right bounds are tested, each scaled by constants[47].
                            this.defaultFrame = Sprite.constants[1];
                            this.accel = Sprite.constants[1];
                            this.posX = this.posY = Sprite.constants[1];
                            this.hitPoints = this.getSpriteType().initialCount;
                            this.state = Sprite.constants[1];
                            // Types below constants[3] restart at frame constants[1]. Others get
                            // getAltValue for the current frame count.
                            if (this.typeIndex < Sprite.constants[3]) this.frameIndex = Sprite.constants[1];
                            else this.frameIndex = this.getAltValue(Config.frameCount);
                            this.cooldown2 = Sprite.constants[1];
                            return;
                        }
                        // A bounce needs bounceTimer at zero and every bit of constants[18] set in
                        // the tile under the sprite. A velocity above constants[45] is replaced by
                        // constants[48], and a smaller velocity v becomes -v. The timer then
                        // blocks another bounce for constants[49] ticks.
                        if (this.bounceTimer == 0 && (TileMap.tileAtPixel(this.posX, this.posY) & Sprite.constants[18]) == Sprite.constants[18]) {
                            this.defaultFrame = this.defaultFrame > Sprite.constants[45] ? Sprite.constants[48] : -this.defaultFrame;
                            this.bounceTimer = Sprite.constants[49];
                        }
                        if (this.bounceTimer > 0) this.bounceTimer -= Sprite.constants[0];
                    }
                    break;
                // Post-hit pause: defaultFrame counts ticks. The sprite moves on to state
                // constants[17] once the count exceeds constants[43] plus typeId modulo
                // constants[43] and the shared cooldown has elapsed.
                case 2:
                    this.cooldown2 = Sprite.constants[1];
                    // Animated types above constants[20] play tableFrames. Without a table, the
                    // case does nothing this tick.
                    if (this.animated && this.typeIndex > Sprite.constants[20]) {
                        if (Sprite.definitions[this.typeIndex].tableFrames == null) break;
                        this.defaultFrame += Sprite.constants[0];
                        // animTick steps every constants[18]-th frame and wraps at the table
                        // length, so the table loops for as long as the pause lasts.
                        if (Config.frameCount % Sprite.constants[18] == 0) this.animTick += Sprite.constants[0];
                        if (this.animTick >= Sprite.definitions[this.typeIndex].tableFrames.length) this.animTick = Sprite.constants[1];
                        // frameIndex comes straight from the table, and draw2 uses it unchecked as
                        // an animations index.
                        this.frameIndex = Sprite.definitions[this.typeIndex].tableFrames[this.animTick];
                        if (this.defaultFrame > Sprite.constants[43]+(this.typeId % Sprite.constants[43])) {
                            // The check compares a difference with zero: with lastHitTime 1000 and
                            // cooldown 500, time 1499 gives -1 and waits, while 1500 gives 0 and
                            // proceeds. Until then the counter keeps growing and the test repeats
                            // each tick.
                            if (System.currentTimeMillis()-(this.lastHitTime+Sprite.cooldown) >= 0L) {
                                this.state = Sprite.constants[17];
                                this.defaultFrame = Sprite.constants[1];
                            }
                        }
                        break;
                    } else {
                        // Other sprites pick their frame by animType. Types outside 0 to 5 leave
                        // frameIndex untouched.
                        switch (Sprite.definitions[this.typeIndex].animType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // For animTypes 0 to 3 the frame depends on the type group,
                                // falling back to constants[1].
                                if (this.typeIndex == Sprite.constants[19] || this.typeIndex == Sprite.constants[20]) {
                                    this.frameIndex = Sprite.constants[0];
                                } else if (this.typeIndex == Sprite.constants[31] || this.typeIndex == Sprite.constants[5] || this.typeIndex == Sprite.constants[21] ||
                                        this.typeIndex == Sprite.constants[6] || this.typeIndex == Sprite.constants[4] || this.typeIndex == Sprite.constants[22] || this.typeIndex == Sprite.constants[25] ||
                                        this.typeIndex == Sprite.constants[26] || this.typeIndex == Sprite.constants[32] || this.typeIndex == Sprite.constants[27]) {
                                    this.frameIndex = Sprite.constants[0];
                                } else if (this.typeIndex == Sprite.constants[3] || this.typeIndex == Sprite.constants[4]) {
                                    this.frameIndex = Sprite.constants[44];
                                } else if (this.typeIndex == Sprite.constants[42]) {
                                    this.frameIndex = Sprite.constants[45];
                                } else this.frameIndex = Sprite.constants[1];
                                // Same timing rule as the table path: a tick counter, a per-typeId
                                // offset and the shared cooldown.
                                this.defaultFrame += Sprite.constants[0];
                                if (this.defaultFrame > Sprite.constants[43]+(this.typeId % Sprite.constants[43])) {
                                    if (System.currentTimeMillis()-(this.lastHitTime+Sprite.cooldown) >= 0L) this.state = Sprite.constants[17];
                                }
                                // Animated sprites replace the type's frame with a two-frame blink
                                // driven by frameCount modulo constants[50].
                                if (this.animated) {
                                    this.frameIndex = Config.frameCount % Sprite.constants[50] > Sprite.constants[0] ? Sprite.constants[1] : Sprite.constants[0];
                                }
                                break;
                            case 4:
                            case 5:
                                // Non-animated types below constants[3] blink between constants[1]
                                // and constants[0], and higher types take getTableValue. Animated
                                // ones show the current table entry without advancing animTick.
                                if (!this.animated) {
                                    if (this.typeIndex < Sprite.constants[3]) {
                                        this.frameIndex = Config.frameCount % Sprite.constants[45] > Sprite.constants[0] ? Sprite.constants[1] : Sprite.constants[0];
                                    } else this.frameIndex = this.getTableValue(Config.frameCount);
                                } else this.frameIndex = Sprite.definitions[this.typeIndex].tableFrames[this.animTick];
                                this.defaultFrame += Sprite.constants[0];
                                // animTypes 4 and 5 leave after typeId modulo constants[12] ticks,
                                // with no cooldown check.
                                if (this.defaultFrame > (this.typeId % Sprite.constants[12])) {
                                    this.state = Sprite.constants[17];
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Chase and attack. Followers and walkers hand off first. Then the sprite
                // approaches its goal while defaultFrame is 0, strikes, and returns home while
                // defaultFrame equals constants[0].
                case 3:
                    if (this.leader != null || this.owner != null) {
                        this.updateMovement();
                        break;
                    }
                    // A direction set through setOffsets takes priority over targeting.
                    if (this.direction >= 0) {
                        this.advanceWalk();
                        break;
                    }
                    // Animated types above constants[20] use the two frameSets rows, and this
                    // branch always ends the case once it runs.
                    if (this.animated && this.typeIndex > Sprite.constants[20]) {
                        if (Sprite.definitions[this.typeIndex].frameSets == null) break;
                        if (this.defaultFrame == 0) {
                            // The goal defaults to constants[1] on both axes. It is replaced by
                            // the target's position (animSet 0) or the anchor's cell (animSet
                            // constants[0]).
                            int tx = Sprite.constants[1];
                            int ty = Sprite.constants[1];
                            if (this.animSet == 0) {
                                tx = this.target.posX;
                                ty = this.target.posY;
                            } else if (this.animSet == Sprite.constants[0]) {
                                tx = this.anchor.x;
                                ty = this.anchor.y;
                            }
                            if (Config.frameCount % Sprite.constants[18] == 0) this.animTick += Sprite.constants[0];
                            // Row constants[0] plays while the goal is at least constants[51] away
                            // horizontally and constants[43] vertically, otherwise row
                            // constants[1]. Finishing either row flips the phase to returning and
                            // rewinds animTick.
                            if (MathUtil.abs(tx - this.posX) >= Sprite.constants[51] && MathUtil.abs(ty - this.posY) >= Sprite.constants[43]) {
                                if (this.animTick >= Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[0]].length) {
                                    this.defaultFrame = Sprite.constants[0];
                                    this.animTick = Sprite.constants[1];
                                }
                                this.frameIndex = Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[0]][this.animTick];
                            } else {
                                if (this.animTick >= Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[1]].length) {
                                    this.defaultFrame = Sprite.constants[0];
                                    this.animTick = Sprite.constants[1];
                                }
                                this.frameIndex = Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[1]][this.animTick];
                            }
                        } else if (this.defaultFrame == Sprite.constants[0]) {
                            // On the way back, each tick covers the remaining gap divided by
                            // constants[45], truncated toward zero, so the step shrinks as the
                            // sprite nears home.
                            if (Sprite.definitions[this.typeIndex].animType != 0 && !this.rooted && !this.airborne && !this.blocked) {
                                this.posX += (this.homeX-this.posX) / Sprite.constants[45];
                                this.posY += (this.homeY-this.posY) / Sprite.constants[45];
                            }
                            // Within constants[17] of home on both axes, the sprite goes to state
                            // constants[18] with its counters set back to constants[1].
                            if (MathUtil.abs(this.homeX - this.posX) < Sprite.constants[17] &&
                                    MathUtil.abs(this.homeY - this.posY) < Sprite.constants[17]) {
                                this.state = Sprite.constants[18];
                                this.animTick = Sprite.constants[1];
                                this.defaultFrame = Sprite.constants[1];
                                this.accel = Sprite.constants[1];
                            }
                        }
                        break;
                    }
                    // Without frameSets, a base frame is chosen per type group first. Later steps
                    // override it when the goal is close or the sprite is animated.
                    if (this.typeIndex == Sprite.constants[19] || this.typeIndex == Sprite.constants[20]) {
                        this.frameIndex = Sprite.constants[44];
                    } else if (this.typeIndex == Sprite.constants[21] || this.typeIndex == Sprite.constants[6]
                             || this.typeIndex == Sprite.constants[4]) {
                        this.frameIndex = Sprite.constants[44];
                    } else if (this.typeIndex == Sprite.constants[5]) {
                        this.frameIndex = Sprite.constants[46];
                    } else if (this.typeIndex == Sprite.constants[22] || this.typeIndex == Sprite.constants[25]
                            || this.typeIndex == Sprite.constants[26] || this.typeIndex == Sprite.constants[32]
                            || this.typeIndex == Sprite.constants[31] || this.typeIndex == Sprite.constants[28]
                            || this.typeIndex == Sprite.constants[29] || this.typeIndex == Sprite.constants[30]
                            || this.typeIndex == Sprite.constants[7]) {
                        this.frameIndex = Sprite.constants[12];
                    } else if (this.typeIndex == Sprite.constants[41]) {
                        this.frameIndex = Sprite.constants[45];
                    } else if (this.typeIndex == Sprite.constants[40] || this.typeIndex == Sprite.constants[3]
                             || this.typeIndex == Sprite.constants[5] || this.typeIndex == Sprite.constants[21]
                             || this.typeIndex == Sprite.constants[4] || this.typeIndex == Sprite.constants[42]) {
                        this.frameIndex = this.selectFrame(Config.frameCount);
                    } else {
                        // Unlisted types blink. Frames whose frameCount modulo constants[45]
                        // exceeds constants[0] show constants[12] for animType constants[17] and
                        // constants[1] otherwise; the rest show constants[0].
                        if (Config.frameCount % Sprite.constants[45] > Sprite.constants[0]) {
                            this.frameIndex = Sprite.definitions[this.typeIndex].animType == Sprite.constants[17] ? Sprite.constants[12] : Sprite.constants[1];
                        } else this.frameIndex = Sprite.constants[0];
                    }
                    if (this.defaultFrame == 0) {
                        int tx = Sprite.constants[1];
                        int ty = Sprite.constants[1];
                        if (this.animSet == 0) {
                            tx = this.target.posX;
                            ty = this.target.posY;
                        } else if (this.animSet == Sprite.constants[0]) {
                            tx = this.anchor.x;
                            ty = this.anchor.y;
                        }
                        // Close to the goal horizontally (under constants[47] or constants[17]),
                        // or with animType 0, the base frame gives way to the close frame. A type
                        // with exactly constants[12] frames uses constants[1] instead of
                        // constants[12].
                        if (MathUtil.abs(tx - this.posX) < Sprite.constants[47] ||
                                MathUtil.abs(tx - this.posX) < Sprite.constants[17] ||
                                Sprite.definitions[this.typeIndex].animType == 0) {
                            if (this.typeIndex == Sprite.constants[3] || this.typeIndex == Sprite.constants[21] ||
                                    this.typeIndex == Sprite.constants[6] || this.typeIndex == Sprite.constants[4]) {
                                this.frameIndex = Sprite.constants[44];
                            } else if (this.typeIndex == Sprite.constants[5]) this.frameIndex = Sprite.constants[46];
                            else if (this.typeIndex == Sprite.constants[22] || this.typeIndex == Sprite.constants[25] ||
                                    this.typeIndex == Sprite.constants[26] || this.typeIndex == Sprite.constants[32] ||
                                    this.typeIndex == Sprite.constants[31] || this.typeIndex == Sprite.constants[7]) {
                                this.frameIndex = Sprite.constants[12];
                            } else if (this.typeIndex == Sprite.constants[40] || this.typeIndex == Sprite.constants[3] ||
                                    this.typeIndex == Sprite.constants[4] || this.typeIndex == Sprite.constants[42]) {
                                this.frameIndex = this.selectFrame(Config.frameCount);
                            } else {
                                if (Sprite.definitions[this.typeIndex].frames.length == Sprite.constants[12]) this.frameIndex = Sprite.constants[1];
                                else this.frameIndex = Sprite.constants[12];
                            }
                        }
                        // Animated sprites apply a second closeness test using constants[51] and
                        // constants[43].
                        if (this.animated) {
                            if (MathUtil.abs(tx - this.posX) < Sprite.constants[51] ||
                                    MathUtil.abs(tx - this.posX) < Sprite.constants[43] ||
                                    Sprite.definitions[this.typeIndex].animType == 0) {
                                this.frameIndex = Sprite.definitions[this.typeIndex].frames.length == Sprite.constants[12] ? Sprite.constants[1] : Sprite.constants[12];
                            }
                        }
                        // Animated sprites then take the frame from frameSets, stepping animTick
                        // every tick, while the frameSets branch above steps only every
                        // constants[18]-th frame. This assignment overrides both earlier choices.
                        if (this.animated) {
                            this.animTick += Sprite.constants[0];
                            if (MathUtil.abs(tx - this.posX) >= Sprite.constants[51] && MathUtil.abs(ty - this.posY) >= Sprite.constants[43]) {
                                if (this.animTick >= Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[0]].length) this.animTick = Sprite.constants[1];
                                this.frameIndex = Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[0]][this.animTick];
                            } else {
                                if (this.animTick >= Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[1]].length) this.animTick = Sprite.constants[1];
                                this.frameIndex = Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[1]][this.animTick];
                            }
                        }
                        // Landing on frame constants[12], constants[44] or constants[46] ends the
                        // approach phase. Because the strike test below accepts that phase value,
                        // this and the leash checks also trigger the strike on the same tick.
                        if (this.frameIndex == Sprite.constants[12] || this.frameIndex == Sprite.constants[44] || this.frameIndex == Sprite.constants[46]) this.defaultFrame = Sprite.constants[0];
                        // The horizontal approach covers the gap divided by constants[12] per
                        // tick. It is blocked by animType 0 or by any of rooted, airborne and
                        // blocked.
                        if (Sprite.definitions[this.typeIndex].animType != 0 && !this.rooted && !this.airborne && !this.blocked) {
                            this.posX += (tx-this.posX) / Sprite.constants[12];
                        }
                        // Leash: moving more than the type's range away from homeX, on either
                        // side, ends the approach.
                        if (this.posX > this.homeX+Sprite.definitions[this.typeIndex].range) this.defaultFrame = Sprite.constants[0];
                        if (this.posX < this.homeX-Sprite.definitions[this.typeIndex].range) this.defaultFrame = Sprite.constants[0];
                        // Only animTypes constants[45] and constants[17] follow the goal
                        // vertically, closing the gap divided by constants[52] per tick. Only
                        // rooted stops them.
                        if ((Sprite.definitions[this.typeIndex].animType == Sprite.constants[45] || Sprite.definitions[this.typeIndex].animType == Sprite.constants[17])
                                && !this.rooted) {
                            this.posY += (ty-this.posY) / Sprite.constants[52];
                        }
                        // accel counts approach ticks here and returns to constants[1] only when
                        // the sprite reaches home.
                        this.accel += Sprite.constants[0];
                        // && binds tighter than ||, so any one of these fires the strike: an
                        // animated sprite within constants[51] by constants[53]; any sprite within
                        // constants[54] on both axes; more than constants[54] approach ticks; the
                        // phase already switched; or, for kinds constants[55] and constants[56],
                        // animTick sitting constants[18] before the end of row constants[1].
                        if (this.animated && MathUtil.abs(tx - this.posX) < Sprite.constants[51] &&
                                MathUtil.abs(ty - this.posY) < Sprite.constants[53] ||
                                MathUtil.abs(tx - this.posX) < Sprite.constants[54] &&
                                MathUtil.abs(ty - this.posY) < Sprite.constants[54] ||
                                this.accel > Sprite.constants[54] || this.defaultFrame == Sprite.constants[0] ||
                                Sprite.definitions != null && Sprite.definitions[this.typeIndex].frameSets != null && this.animTick == Sprite.definitions[this.typeIndex].frameSets[Sprite.constants[1]].length-Sprite.constants[18] &&
                                (this.getSpriteType().kind == Sprite.constants[55] || this.getSpriteType().kind == Sprite.constants[56])) {
                            // Once struck, the sprite heads home on the following ticks.
                            this.defaultFrame = Sprite.constants[0];
                            // Against an actor there are three outcomes. An animated sprite in
                            // close range hits at once with effects, a distant goal gets a ranged
                            // outcome, and anything else is hit directly without effects.
                            if (this.animSet == 0) {
                                if (this.animated && MathUtil.abs(tx - this.posX) < Sprite.constants[51] &&
                                        MathUtil.abs(ty - this.posY) < Sprite.constants[53]) {
                                    // close hit: damage now and play the hit effects
                                    this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                    this.attackPending = Sprite.constants[1] != 0;
                                    // Where direction matters, effects use playOnce when the
                                    // target is to the right and playAt with the extra
                                    // constants[2] argument when it is to the left. Several kinds
                                    // also set World.cameraFrozen and cameraSnap when the target
                                    // is the Actor singleton.
                                    if (this.getSpriteType().kind == Sprite.constants[20]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[57], this.posX, this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[57], this.posX, this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[19]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[58], this.posX, this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[58], this.posX, this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[59]) SoundPlayer.playOn(Sprite.constants[60], this.target, Sprite.constants[12]);
                                    else if (this.getSpriteType().kind == Sprite.constants[61]) {
                                        // For this kind, cameraSnap is assigned whatever the
                                        // target is, while cameraFrozen is set only for the
                                        // singleton.
                                        if (this.target == Actor.getInstance()) World.cameraFrozen = Sprite.constants[0];
                                        World.cameraSnap = Sprite.constants[1];
                                        // Three copies of the effect: at the target's x and
                                        // constants[63] to either side, at homeY plus one tile.
                                        SoundPlayer.playOnce(Sprite.constants[62], this.target.posX, this.homeY+TileMap.tileSize, Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[62], this.target.posX-Sprite.constants[63], this.homeY+TileMap.tileSize, Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[62], this.target.posX+Sprite.constants[63], this.homeY+TileMap.tileSize, Sprite.constants[18]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[64]) {
                                        if (this.target == Actor.getInstance()) {
                                            World.cameraFrozen = Sprite.constants[0];
                                            World.cameraSnap = Sprite.constants[1];
                                        }
                                        // The attacker-side effect is raised by bodyHeight divided
                                        // by constants[18]. The left-facing case uses id
                                        // constants[66] through playOnce rather than the playAt
                                        // form.
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[65], this.posX, this.posY-this.bodyHeight / Sprite.constants[18]+Sprite.constants[17], Sprite.constants[0]);
                                        else SoundPlayer.playOnce(Sprite.constants[66], this.posX, this.posY-this.bodyHeight / Sprite.constants[18]+Sprite.constants[17], Sprite.constants[0]);
                                        SoundPlayer.playOnce(Sprite.constants[67], this.target.posX, this.target.posY-this.target.baseHeight / Sprite.constants[18], Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[67], this.target.posX-Sprite.constants[63], this.target.posY-this.target.baseHeight / Sprite.constants[18], Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[67], this.target.posX+Sprite.constants[63], this.target.posY-this.target.baseHeight / Sprite.constants[18], Sprite.constants[18]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[68]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[69], this.posX+this.width / Sprite.constants[18], this.posY-this.bodyHeight / Sprite.constants[18]-Sprite.constants[17], Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[69], this.posX-this.width / Sprite.constants[18], this.posY-this.bodyHeight / Sprite.constants[18]-Sprite.constants[17], Sprite.constants[0], (byte) Sprite.constants[2]);
                                        SoundPlayer.playOn(Sprite.constants[70], this.target, Sprite.constants[18]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[71]) {
                                        if (this.target == Actor.getInstance()) {
                                            World.cameraFrozen = Sprite.constants[0];
                                            World.cameraSnap = Sprite.constants[1];
                                        }
                                        SoundPlayer.playOn(Sprite.constants[72], this.target, Sprite.constants[18]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[73] || this.getSpriteType().kind == Sprite.constants[74]) {
                                        if (this.target == Actor.getInstance()) {
                                            World.cameraFrozen = Sprite.constants[0];
                                            World.cameraSnap = Sprite.constants[1];
                                        }
                                        // One effect sits on the target and four around it, at
                                        // constants[63] diagonally above and constants[52] to
                                        // either side.
                                        SoundPlayer.playOn(Sprite.constants[93], this.target, Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX-Sprite.constants[63], this.target.posY-Sprite.constants[63], Sprite.constants[0]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX+Sprite.constants[63], this.target.posY-Sprite.constants[63], Sprite.constants[0]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX-Sprite.constants[52], this.target.posY, Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX+Sprite.constants[52], this.target.posY, Sprite.constants[18]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[75] || this.getSpriteType().kind == Sprite.constants[76]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[58], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[58], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                        // This call passes facing as the extra argument, instead
                                        // of the fixed constants[2] used elsewhere.
                                        SoundPlayer.playAt(Sprite.constants[95], this.posX, this.posY, Sprite.constants[0], (byte) this.facing);
                                        SoundPlayer.playOn(Sprite.constants[72], this.target, Sprite.constants[0]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[77] || this.getSpriteType().kind == Sprite.constants[78]) {
                                        if (this.target == Actor.getInstance()) {
                                            World.cameraFrozen = Sprite.constants[0];
                                            World.cameraSnap = Sprite.constants[1];
                                        }
                                        SoundPlayer.playOn(Sprite.constants[93], this.target, Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX-Sprite.constants[63], this.target.posY-Sprite.constants[63], Sprite.constants[0]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX+Sprite.constants[63], this.target.posY-Sprite.constants[63], Sprite.constants[0]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX-Sprite.constants[52], this.target.posY, Sprite.constants[18]);
                                        SoundPlayer.playOnce(Sprite.constants[94], this.target.posX+Sprite.constants[52], this.target.posY, Sprite.constants[18]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[79]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[80], this.posX+this.width / Sprite.constants[18], this.posY-Sprite.constants[17], Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[80], this.posX-this.width / Sprite.constants[18], this.posY-Sprite.constants[17], Sprite.constants[0], (byte) Sprite.constants[2]);
                                        SoundPlayer.playOn(Sprite.constants[72], this.target, Sprite.constants[0]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[81] || this.getSpriteType().kind == Sprite.constants[82]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[83], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[83], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                        SoundPlayer.playOn(Sprite.constants[70], this.target, Sprite.constants[0]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[56]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[83], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[83], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[55]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[58], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[58], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[84]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[85], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[85], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[86]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[77], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[77], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[87]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[57], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[57], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[88]) {
                                        if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[77], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                        else SoundPlayer.playAt(Sprite.constants[77], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                    } else if (this.getSpriteType().kind == Sprite.constants[89]) {
                                        if (this.target.posX > this.posX) {
                                            SoundPlayer.playOnce(Sprite.constants[90], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[91], this.target.posX, this.target.posY, Sprite.constants[0]);
                                        } else {
                                            SoundPlayer.playAt(Sprite.constants[90], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                            SoundPlayer.playOnce(Sprite.constants[91], this.target.posX, this.target.posY, Sprite.constants[2]);
                                        }
                                    } else if (this.getSpriteType().kind == Sprite.constants[92]) {
                                        if (this.target.posX > this.posX) {
                                            SoundPlayer.playOnce(Sprite.constants[90], this.posX+this.width / Sprite.constants[18], this.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[31], this.target.posX, this.target.posY, Sprite.constants[0]);
                                        } else {
                                            SoundPlayer.playAt(Sprite.constants[90], this.posX-this.width / Sprite.constants[18], this.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                            SoundPlayer.playOnce(Sprite.constants[31], this.target.posX, this.target.posY, Sprite.constants[2]);
                                        }
                                    }
                                } else if (MathUtil.abs(tx - this.posX) >= Sprite.constants[47] ||
                                        MathUtil.abs(ty - this.posY) >= Sprite.constants[53]) {
                                    // out of reach: ranged attack or effect at the target
                                    if (this.animated) {
                                        // Kinds constants[20] and constants[19] show an effect at
                                        // the target and call no applyDamage in this branch.
                                        if (this.getSpriteType().kind == Sprite.constants[20]) {
                                            if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[24], this.target.posX, this.target.posY, Sprite.constants[0]);
                                            else SoundPlayer.playAt(Sprite.constants[24], this.target.posX, this.target.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                        } else if (this.getSpriteType().kind == Sprite.constants[19]) {
                                            if (this.target.posX > this.posX) SoundPlayer.playOnce(Sprite.constants[4], this.target.posX, this.target.posY, Sprite.constants[0]);
                                            else SoundPlayer.playAt(Sprite.constants[4], this.target.posX, this.target.posY, Sprite.constants[0], (byte) Sprite.constants[2]);
                                        } else if (this.getSpriteType().kind == Sprite.constants[59] || this.getSpriteType().kind == Sprite.constants[61]) {
                                            // Projectile kinds launch from (facing minus
                                            // constants[0]) times constants[53] along x and
                                            // constants[52] above posY. The launch carries
                                            // variant, kind, cells and the target.
                                            Projectile.launch(this.posX+(this.facing-Sprite.constants[0]) * Sprite.constants[53], this.posY-Sprite.constants[52], this.animated, this.variant, this.getSpriteType().kind, this.cellX, this.cellY, this.target);
                                        } else if (this.getSpriteType().kind == Sprite.constants[64]) {
                                            // Instant kinds play an effect on the target and call
                                            // applyDamage directly.
                                            SoundPlayer.playOn(Sprite.constants[96], this.target, Sprite.constants[18]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[68]) {
                                            if (this.target == Actor.getInstance()) {
                                                World.cameraFrozen = Sprite.constants[0];
                                                World.cameraSnap = Sprite.constants[1];
                                            }
                                            SoundPlayer.playOn(Sprite.constants[97], this.target, Sprite.constants[18]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[71]) {
                                            // Kind constants[71] launches from constants[98] along
                                            // x and above instead.
                                            Projectile.launch(this.posX+(this.facing-Sprite.constants[0]) * Sprite.constants[98], this.posY-Sprite.constants[98], this.animated, this.variant, this.getSpriteType().kind, this.cellX, this.cellY, this.target);
                                        } else if (this.getSpriteType().kind == Sprite.constants[73] || this.getSpriteType().kind == Sprite.constants[74]) {
                                            if (this.target == Actor.getInstance()) {
                                                World.cameraFrozen = Sprite.constants[0];
                                                World.cameraSnap = Sprite.constants[1];
                                            }
                                            SoundPlayer.playOn(Sprite.constants[105], this.target, Sprite.constants[18]);
                                            SoundPlayer.playOnce(Sprite.constants[106], this.target.posX-Sprite.constants[52], this.target.posY, Sprite.constants[18]);
                                            SoundPlayer.playOnce(Sprite.constants[106], this.target.posX+Sprite.constants[52], this.target.posY, Sprite.constants[18]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[75] || this.getSpriteType().kind == Sprite.constants[76]) {
                                            if (this.target == Actor.getInstance()) {
                                                World.cameraFrozen = Sprite.constants[0];
                                                World.cameraSnap = Sprite.constants[1];
                                            }
                                            SoundPlayer.playOn(Sprite.constants[104], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[77] || this.getSpriteType().kind == Sprite.constants[78]) {
                                            Projectile.launch(this.posX+(this.facing-Sprite.constants[0]) * Sprite.constants[53], this.posY-Sprite.constants[52], this.animated, this.variant, this.getSpriteType().kind, this.cellX, this.cellY, this.target);
                                        } else if (this.getSpriteType().kind == Sprite.constants[79]) {
                                            SoundPlayer.playOn(Sprite.constants[99], this.target, Sprite.constants[18]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[81] || this.getSpriteType().kind == Sprite.constants[82]) {
                                            SoundPlayer.playOn(Sprite.constants[103], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[56]) {
                                            // From here on, each kind shows its effect at the
                                            // target and constants[17] to either side, then
                                            // damages directly.
                                            SoundPlayer.playOnce(Sprite.constants[93], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[93], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[93], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[55]) {
                                            SoundPlayer.playOnce(Sprite.constants[100], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[100], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[100], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[84]) {
                                            SoundPlayer.playOnce(Sprite.constants[57], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[57], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[57], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[86]) {
                                            SoundPlayer.playOnce(Sprite.constants[85], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[85], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[85], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[87]) {
                                            SoundPlayer.playOnce(Sprite.constants[77], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[77], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[77], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[88]) {
                                            SoundPlayer.playOnce(Sprite.constants[58], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[58], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[58], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[89]) {
                                            SoundPlayer.playOnce(Sprite.constants[101], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[101], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[101], this.target, Sprite.constants[0]);
                                            // Kinds constants[89] and constants[92] add a second
                                            // effect on the target.
                                            SoundPlayer.playOn(Sprite.constants[91], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        } else if (this.getSpriteType().kind == Sprite.constants[92]) {
                                            SoundPlayer.playOnce(Sprite.constants[102], this.target.posX+Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOnce(Sprite.constants[102], this.target.posX-Sprite.constants[17], this.target.posY, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[102], this.target, Sprite.constants[0]);
                                            SoundPlayer.playOn(Sprite.constants[31], this.target, Sprite.constants[0]);
                                            this.attackPending = Sprite.constants[1] != 0;
                                            this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                        }
                                    } else {
                                        // Non-animated sprites always launch a projectile at
                                        // range, using altVariant and a y offset of facing times
                                        // constants[43].
                                        Projectile.launch(this.posX-Sprite.constants[17], this.posY+this.facing * Sprite.constants[43], this.animated, this.altVariant, this.getSpriteType().kind, this.cellX, this.cellY, this.target);
                                    }
                                    this.attackPending = Sprite.constants[1] != 0;
                                } else {
                                    // A target in neither range band above is damaged directly,
                                    // with no effects.
                                    this.target.applyDamage(this.cellX, this.cellY, this.animated, this.getSpriteType().kind);
                                    this.attackPending = Sprite.constants[1] != 0;
                                }
                            } else if (this.animSet == Sprite.constants[0]) {
                                // Against an anchor cell, coming within constants[47] by
                                // constants[53] presses it. From farther away a projectile is
                                // launched at the anchor, raised by constants[52] for animated
                                // sprites.
                                if (MathUtil.abs(tx - this.posX) < Sprite.constants[47] &&
                                        MathUtil.abs(ty - this.posY) < Sprite.constants[53]) this.anchor.pressed = Sprite.constants[0] != 0;
                                else {
                                    if (this.animated) {
                                        Projectile.launch(this.posX-Sprite.constants[17], this.posY+this.facing * Sprite.constants[43]-Sprite.constants[52], this.anchor);
                                    } else Projectile.launch(this.posX-Sprite.constants[17], this.posY+this.facing * Sprite.constants[43], this.anchor);
                                }
                                this.attackPending = Sprite.constants[1] != 0;
                            }
                        }
                        // Facing follows the goal on every approach tick, including ticks without
                        // a strike.
                        this.facing = this.posX < tx ? Sprite.constants[0] : Sprite.constants[2];
                        break;
                    }
                    // Return phase for sprites without the frameSets branch: the same rule as
                    // above, except that animTick is left as it is.
                    if (this.defaultFrame == Sprite.constants[0]) {
                        if (Sprite.definitions[this.typeIndex].animType != 0 && !this.rooted && !this.airborne && !this.blocked) {
                            this.posX += (this.homeX-this.posX) / Sprite.constants[45];
                            this.posY += (this.homeY-this.posY) / Sprite.constants[45];
                        }
                        if (MathUtil.abs(this.homeX - this.posX) < Sprite.constants[17] &&
                                MathUtil.abs(this.homeY - this.posY) < Sprite.constants[17]) {
                            this.state = Sprite.constants[18];
                            this.defaultFrame = Sprite.constants[1];
                            this.accel = Sprite.constants[1];
                        }
                    }
                    break;
                // Rising pause: after constants[63] plus typeId modulo constants[17] ticks, posY
                // decreases by constants[18] and the sprite goes to state constants[17].
                case 4:
                    this.cooldown2 = Sprite.constants[1];
                    this.frameIndex = Sprite.constants[1];
                    this.defaultFrame += Sprite.constants[0];
                    if (this.defaultFrame > Sprite.constants[63]+(this.typeId % Sprite.constants[17])) {
                        this.posY -= Sprite.constants[18];
                        this.state = Sprite.constants[17];
                        this.defaultFrame = Sprite.constants[1];
                    }
                    break;
                case 5:
                    // The catch swallows any exception here, including the NullPointerException
                    // from a null tableFrames, so updateBehavior still runs.
                    try {
                        // Every constants[45]-th frame, animated sprites advance animTick and wrap
                        // it once it passes the last index.
                        if (Config.frameCount % Sprite.constants[45] == 0 && this.animated) {
                            this.animTick += Sprite.constants[0];
                            if (this.animTick > Sprite.definitions[this.typeIndex].tableFrames.length-Sprite.constants[0]) this.animTick = Sprite.constants[1];
                        }
                    } catch (Exception exp) { }
                    this.cooldown2 = Sprite.constants[1];
                    this.updateBehavior();
                    break;
                // Landing: velocity grows and is added to posY until posY reaches homeY, where it
                // is clamped. With homeY 100, posY 95 and velocity 8, posY becomes 103 and is
                // snapped back to 100, then the state becomes constants[17].
                case 6:
                    this.cooldown2 = Sprite.constants[1];
                    this.defaultFrame += Sprite.constants[0];
                    this.posY += this.defaultFrame;
                    if (this.posY >= this.homeY) {
                        this.posY = this.homeY;
                        this.defaultFrame = Sprite.constants[1];
                        this.state = Sprite.constants[17];
                    }
                    break;
                // The whole tick is delegated to updateState2.
                case 7:
                    this.updateState2();
                    break;
                case 8:
                    this.frameIndex = Sprite.constants[1];
                    break;
                // lookupPixel supplies the frame for the current frame count. A result of
                // constants[0] parks the sprite in state constants[8].
                case 9:
                    this.frameIndex = this.lookupPixel(Config.frameCount);
                    if (this.frameIndex == Sprite.constants[0]) this.state = Sprite.constants[8];
                    break;
                default:
                    break;
            }
            // Runs for every state that did not return early, after that state's own update.
            this.chaseTargets();
            // The removal runs on every tick the condition holds. Positive variants are also
            // handed to Session3.release.
            if (this.removable && this.hitPoints <= 0) {
                World.objects.removeElement(this);
                if (this.variant > 0) {
                    Session3.release(this);
                }
            }
            // Reports the state, possibly changed this tick, through setState with first argument
            // constants[0].
            this.setState((byte) Sprite.constants[0], this.state);
        }
    }
}
