/*
 * Drives one on-screen actor. setSpawn binds it to a target player and picks a starting animation
 * step. After that, stepPath either closes on that player while firing attacks or projectiles, or,
 * once the actor strays past its range, drifts back to its home point. pursueTargets separately
 * homes on an optional leader sprite and image player, fires once at each and then drops the
 * reference. Every tunable value comes from the static constants array that initTable fills, so
 * initTable must run before any Sprite is built, because even the direction field initializer
 * reads that array.
 */
package game4;

public final class Sprite extends Entity {

    /**
     * Player homed on by pursueTargets. It is cleared after a hit fires at its position, and also
     * when stepPath finishes the alternate sequence.
     */
    private Player image;
    public Player owner;
    /**
     * Sprite set through setLeader and chased in pursueTargets the same way as image. It is
     * cleared under the same two conditions.
     */
    private Sprite leader;

    public int posX, posY;
    /**
     * Read from constants while the object is constructed, so the table must already be decoded.
     * Elsewhere it is compared with 0 to choose whether constants[2] or constants[0] is passed as
     * the spawn direction.
     */
    public int direction = constants[0];
    /**
     * Also selects the per-kind branches in lookupAnim, setSpawn and isInView, and the rows of
     * frameTables and altFrames, offset by constants[3].
     */
    public int kind;             // index into Sprite.frames
    public int state;
    public int delay;

    /**
     * stepPath measures the allowed chase distance from homeX. In phase constants[0] it walks back
     * until it is within constants[17] of both coordinates.
     */
    public int homeX, homeY;         // home position
    /**
     * Indexes frames[kind].sequences[defaultSequence]. stepPath resets it to constants[1] once it
     * reaches the sequence length.
     */
    private int animTick;                     // current frame within move sequence
    private int phase;                       // phase state machine
    private int aimMode;                     // which move sequence to use
    private int anchorX;
    private int cooldown, cooldown2;
    private long lastFrameTime;
    private int frame;                        // current sprite frame index
    private short facing2;                      // id passed to the attack and projectile calls

    public boolean flipped;
    public boolean alternate;
    public boolean chasing;
    public boolean blinking;
    public boolean locked;
    public boolean visible;

    /**
     * Chooses the firing path. A value of 0 uses Dispatcher; constants[0] uses ProjectileManager,
     * but only when facing2 is non-negative; any other value fires nothing.
     */
    private byte fillByte;
    /**
     * Copied into aimMode on every phase-0 step and used as the sequence row when stepPath reads
     * the next frame.
     */
    private byte defaultSequence;

    private static String encodedTable;

    private static int guard;

    /**
     * Indexed by kind. Each entry supplies the sequences, images, mobile flag, range and
     * turnToTarget values read by stepPath and isInView.
     */
    public static SpriteSet[] frames;

    private static int[] constants;

    /**
     * Rows are picked by kind minus constants[3], so kinds below constants[3] have no row.
     */
    private static byte[][] frameTables;
    private static byte[][] altFrames;

    /**
     * Picks a starting animation step for a few kinds, using mode reduced modulo constants[17] as
     * the case selector.
     */
    private int lookupAnim(int mode) {
        if (guard != guard) guard = guard;
        // Java's remainder keeps the sign of mode, so a negative mode gives a negative k. No case
        // matches it, and the method falls through to the default.
        int k = mode % constants[17];
        if (kind == constants[24]) {
            switch (k) {
                case 0: return constants[17];
                case 1: return constants[44];
                case 2: return constants[46];
                case 3: return constants[8];
            }
        } else if (kind == constants[3]) {
            switch (k) {
                case 0: return constants[0];
                case 1: return constants[18];
                case 2: return constants[12];
                case 3: return constants[45];
                case 4: return constants[17];
            }
        } else if (kind == constants[4]) {
            switch (k) {
                case 0: return constants[1];
                case 1: return constants[18];
                case 2: return constants[12];
                case 3: return constants[45];
                case 4: return constants[17];
            }
        } else if (kind == constants[5]) {
            switch (k) {
                case 0: return constants[1];
                case 1: return constants[18];
                case 2: return constants[12];
                case 3: return constants[45];
                case 4: return constants[17];
            }
        } else if (kind == constants[21]) {
            switch (k) {
                case 0: return constants[18];
                case 1: return constants[12];
                case 2: return constants[45];
                case 3: return constants[17];
                case 4: return constants[44];
            }
        } else if (kind == constants[6]) {
            switch (k) {
                case 0: return constants[0];
                case 1: return constants[18];
                case 2: return constants[12];
                case 3: return constants[45];
                case 4: return constants[17];
            }
        } else if (kind == constants[42]) {
            switch (k) {
                case 0: return constants[17];
                case 1: return constants[44];
                case 2: return constants[46];
                case 3: return constants[8];
                case 4: return constants[16];
            }
        }
        // Reached for any kind without a switch, and for any k that has no case.
        return constants[1];
    }

    /**
     * Advances one step of a two-phase machine: phase 0 chases and fires at anchor, and phase
     * constants[0] returns home. Any other phase value does nothing here.
     */
    private void stepPath() {
        if (guard != guard) guard = guard;
        if (phase == 0) {
            // Phase 0 — chase/shoot at player

            int curX = anchor.posX, curY = anchor.posY;
            // aimMode is refreshed on every call, so any earlier value set by setSpawn is
            // overwritten once chasing starts.
            aimMode = defaultSequence;

            // Faces the actor toward the anchor, comparing horizontal positions only.
            if (frames[kind].turnToTarget > 0) {
                direction = (posX >= curX) ? constants[1] : constants[0];
            }

            if (alternate) {
                animTick += constants[0];
                // Passing the end of the sequence ends the attack cycle. Both pursuit targets are
                // dropped and the phase and anchor offset are reset.
                if (animTick >= frames[kind].sequences[aimMode].length) {
                    animTick = constants[1];
                    state = constants[18];
                    leader = null;
                    image = null;
                    phase = constants[1];
                    anchorX = constants[1];
                }

                // Fires only on the last step of the sequence, so each pass through the sequence
                // produces at most one attack or projectile.
                if (animTick == frames[kind].sequences[aimMode].length - constants[0]) {
                    if (fillByte == 0) {
                        Dispatcher.spawnAttack(
                                facing2, curX, curY,
                                constants[0], (byte) (direction == 0 ? constants[2] : constants[0]));
                    } else if (fillByte == constants[0] && facing2 >= 0) {
                        ProjectileManager.spawn(
                                facing2, curX, curY, (byte) constants[0], (short) constants[2],
                                direction == 0 ? constants[2] : constants[0]);
                    }
                }

                // Reads the frame from defaultSequence, which equals aimMode here, so animTick
                // must stay below that row's length.
                frame = frames[kind].sequences[defaultSequence][animTick];
            } else {
                // Without the alternate sequence, an attack is dispatched on every call while in
                // phase 0.
                Dispatcher.spawnAttack(
                        facing2, curX, curY,
                        constants[0], (byte) (direction == 0 ? constants[2] : constants[0]));
            }

            // Moves a fixed fraction of the gap toward the anchor. Integer division truncates
            // toward zero, so once the gap is smaller than constants[12] the step is 0 and posX
            // stops short of curX.
            if (frames[kind].mobile != 0 && !blinking && !chasing && !flipped) {
                posX += (curX - posX) / constants[12];
            }

            // Leaving homeX plus or minus range in either direction switches to the return phase
            // on the next call.
            if (posX > homeX + frames[kind].range) {
                phase = constants[0];
            }
            if (posX < homeX - frames[kind].range) {
                phase = constants[0];
            }

        } else if (phase == constants[0]) {
            // Phase 1 — return to home position

            if (frames[kind].mobile != 0 && !blinking && !chasing && !flipped) {
                // Both axes close by a fraction of their gap. As in the chase, a gap smaller than
                // constants[45] no longer shrinks.
                posX += (homeX - posX) / constants[45];
                posY += (homeY - posY) / constants[45];
            }

            // The arrival test uses constants[17] rather than zero, because the truncating steps
            // above may never close the last few units.
            if (MathUtil.abs(homeX - posX) < constants[17]
                    && MathUtil.abs(homeY - posY) < constants[17]) {
                state = constants[18];
                animTick = constants[1];
                phase = constants[1];
                anchorX = constants[1];
            }
        }
    }

    /**
     * Moves toward leader and then toward image, each by a fraction of the gap. A hit fires once
     * at a target's position and the reference is dropped, so the next call stops pursuing it.
     */
    private void pursueTargets() {
        if (guard != guard) guard = guard;
        if (leader != null) {
            if (alternate) {
                state = constants[12];
            } else {
                int tdiffX = leader.posX - posX;
                int tdiffY = leader.posY - posY;
                posX += tdiffX / constants[45];
                posY += tdiffY / constants[45];
                // Facing is decided after the move, from the updated posX.
                direction = (posX >= leader.posX) ? constants[1] : constants[0];

                // A matching leader state fires immediately, however far away the leader is.
                // Otherwise the actor fires only once it is within constants[52] on both axes.
                if (leader.state == constants[0] || leader.state == 0) {
                    if (fillByte == 0) {
                        // A facing2 equal to constants[2] is replaced by constants[144] for
                        // spawnHit only; the ProjectileManager path still receives facing2 itself.
                        Dispatcher.spawnHit(
                                facing2 == constants[2] ? constants[144] : facing2, leader.posX,
                                leader.posY, direction == 0 ? constants[2] : constants[0]);
                    } else if (fillByte == constants[0] && facing2 >= 0) {
                        ProjectileManager.spawn(
                                facing2, leader.posX, leader.posY,
                                (byte) constants[0], (short) constants[2], direction == 0 ? constants[2] : constants[0]);
                    }
                    leader = null;
                } else if (MathUtil.abs(tdiffX) < constants[52]
                        && MathUtil.abs(tdiffY) < constants[52]) {
                    if (fillByte == 0) {
                        Dispatcher.spawnHit(
                                facing2 == constants[2] ? constants[144] : facing2, leader.posX,
                                leader.posY, direction == 0 ? constants[2] : constants[0]);
                    } else if (fillByte == constants[0] && facing2 >= 0) {
                        ProjectileManager.spawn(
                                facing2, leader.posX, leader.posY,
                                (byte) constants[0], (short) constants[2], direction == 0 ? constants[2] : constants[0]);
                    }
                    leader = null;
                }
            }
        }

        // Unlike the leader branch, the alternate case here returns early, so it skips everything
        // after it.
        if (image != null) {
            if (alternate) {
                state = constants[12];
                return;
            }
            int tdiffX = image.posX - posX;
            int tdiffY = image.posY - posY;
            posX += tdiffX / constants[45];
            posY += tdiffY / constants[45];
            direction = (posX >= image.posX) ? constants[1] : constants[0];

            // Same firing rule as for leader, but tested against the image states constants[17]
            // and constants[140].
            if (image.state == constants[17] || image.state == constants[140]) {
                if (fillByte == 0) {
                    Dispatcher.spawnHit(
                            facing2 == constants[2] ? constants[144] : facing2, image.posX,
                            image.posY, direction == 0 ? constants[2] : constants[0]);
                } else if (fillByte == constants[0] && facing2 >= 0) {
                    ProjectileManager.spawn(
                            facing2, image.posX, image.posY, (byte) constants[0],
                            (short) constants[2], direction == 0 ? constants[2] : constants[0]);
                }
                image = null;
            } else if (MathUtil.abs(tdiffX) < constants[52]
                    && MathUtil.abs(tdiffY) < constants[52]) {
                if (fillByte == 0) {
                    Dispatcher.spawnHit(
                            facing2 == constants[2] ? constants[144] : facing2, image.posX,
                            image.posY, direction == 0 ? constants[2] : constants[0]);
                } else if (fillByte == constants[0] && facing2 >= 0) {
                    ProjectileManager.spawn(
                            facing2, image.posX, image.posY, (byte) constants[0],
                            (short) constants[2], direction == 0 ? constants[2] : constants[0]);
                }
                image = null;
            }
        }
    }


    public final void setLeader(Sprite leader) {
        if (guard != guard) guard = guard;
        this.leader = leader;
    }

    /**
     * Set by setSpawn and dereferenced in stepPath phase 0 without a null check, so setSpawn must
     * run before stepPath.
     */
    private Player anchor;                    // targeted player (chase/shoot)

    // Decodes the constant table, four chars per int
    private static void initTable() {
        if (guard != guard) guard = guard;
        String encodedData = encodedTable;
        // Characters beyond the last full group of four are ignored.
        int elementCount = encodedData.length() / 4;
        constants = new int[elementCount];
        // Each char supplies one byte, from most to least significant. For example, codes 0x00,
        // 0x01, 0x02 and 0x03 give 0x00010203, which is 66051. A char above 0xFF would overlap the
        // neighbouring byte through the OR.
        for (int i = 0; i < elementCount; i++)
            constants[i] = (encodedData.charAt(i * 4) << 24) | (encodedData.charAt(i * 4 + 1) << 16)
                    | (encodedData.charAt(i * 4 + 2) << 8) | encodedData.charAt(i * 4 + 3);
    }

    /**
     * Records the current time, clears delay and sets locked. Only sprites without an owner also
     * get their state, phase, anchorX and cooldown reinitialised.
     */
    public final void reset() {
        if (guard != guard) guard = guard;
        delay = constants[1];
        lastFrameTime = System.currentTimeMillis();
        if (owner != null) {
            // Both branches set locked to the same value.
            locked = constants[0] != 0;
        } else {
            locked = constants[0] != 0;
            delay = constants[1];
            state = constants[0];
            phase = constants[112];
            // Derives anchorX from the current direction, shifted left by constants[18].
            anchorX = -direction << constants[18];
            cooldown = constants[1];
        }
    }

    /**
     * Does nothing unless delay is positive; otherwise it starts cooldown2 and switches state.
     */
    public final void triggerDelay() {
        if (guard != guard) guard = guard;
        if (delay > 0) {
            cooldown2 = constants[45];
            state = constants[46];
        }
    }

    /**
     * Returns a byte from the kind's altFrames row, with index wrapped by the row length. Any
     * exception yields constants[1]: a missing row, an empty row (division by zero) or a negative
     * index, whose remainder stays negative.
     */
    private int readAltFrame(int index) {
        if (guard != guard) guard = guard;
        try {
            index %= altFrames[kind - constants[3]].length;
            return Sprite.altFrames[kind - constants[3]][index];
        } catch (Exception ignored) {
        }
        return constants[1];
    }



    /**
     * Same lookup as readAltFrame but on frameTables, with an explicit row bounds check.
     */
    private int readFrame(int index) {
        if (guard != guard) guard = guard;
        try {
            int frameIdx = kind - constants[3];
            if (frameIdx < 0 || frameIdx >= Sprite.frameTables.length)
                return constants[1];
            index %= Sprite.frameTables[frameIdx].length;
            // These kinds always get the default constants[1], even though their row exists.
            if (kind == constants[84] || kind == constants[86]
                    || kind == constants[87] || kind == constants[88]
                    || kind == constants[89] || kind == constants[92]) {
                return constants[1];
            }
            return Sprite.frameTables[frameIdx][index];
        } catch (Exception ignored) {
        }
        return constants[1];
    }

    /**
     * Every early exit returns the same constants[1] result. The constants[0] result is possible
     * only at the end, and only when state is non-zero.
     */
    public final boolean isInView() {
        if (guard != guard) guard = guard;
        if (posX < World.viewX) return constants[1] != 0;
        if (posX > World.viewX + World.viewWidth) return constants[1] != 0;
        if (posY < World.viewY) return constants[1] != 0;
        // The bottom edge is widened by constants[98], so a sprite just below the view still
        // passes this test.
        if (posY > World.viewY + World.viewHeight + constants[98]) return constants[1] != 0;

        if (frames[kind] == null) return constants[1] != 0;
        // With the alternate sequence the frame checks are skipped, so frame need not index a
        // loaded image.
        if (!alternate) {
            if (frame >= Sprite.frames[kind].images.length)
                return constants[1] != 0;
            if (Sprite.frames[kind].images[frame] == null)
                return constants[1] != 0;
            if (kind == constants[4] || kind == constants[5]
                    || kind == constants[7]) {
                if (state == constants[8])
                    return constants[1] != 0;
            } else if (kind == constants[21]) {
                if (frame == constants[0] || frame == 0)
                    return constants[1] != 0;
            }
        }
        return state != 0 ? constants[0] != 0 : constants[1] != 0;
    }

    /**
     * Binds the anchor, resets the phase machine and chooses the first animation step from groups
     * of kinds.
     */
    public final void setSpawn(Player target) {
        if (guard != guard) guard = guard;
        visible = constants[0] != 0;
        anchor = target;
        phase = constants[1];
        anchorX = constants[1];
        state = constants[12];
        // Groups are tested in order and the first match wins. So constants[3], constants[4],
        // constants[5] and constants[21], which also appear in the last group, take their earlier
        // fixed steps. Only constants[40] and constants[42] reach lookupAnim, which then depends
        // on Notifier.tick.
        if (kind == constants[19]
                || kind == constants[20])
            animTick = constants[1];
        else if (kind == constants[3]
                || kind == constants[21]
                || kind == constants[6]
                || kind == constants[4])
            animTick = constants[44];
        else if (kind == constants[107]
                || kind == constants[108]
                || kind == constants[109]
                || kind == constants[110])
            animTick = constants[18];
        else if (kind == constants[5])
            animTick = constants[46];
        else if (kind == constants[25]
                || kind == constants[27]
                || kind == constants[28]
                || kind == constants[30]
                || kind == constants[29])
            animTick = constants[12];
        else if (kind == constants[26]
                || kind == constants[33]
                || kind == constants[41])
            animTick = constants[45];
        else if (kind == constants[40]
                || kind == constants[3]
                || kind == constants[5]
                || kind == constants[21]
                || kind == constants[4]
                || kind == constants[42])
            animTick = lookupAnim(Notifier.tick);
        else
            animTick = constants[1];
        // aimMode is reset here, but stepPath overwrites it with defaultSequence on its first
        // phase-0 call.
        aimMode = constants[1];
    }
}
