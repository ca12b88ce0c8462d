/*
 * Runs one animated actor that plays a per-kind attack sequence against an anchor actor, homes in
 * on up to two follow targets, and drifts back to a home point when it strays past a leash range.
 * Nearly every number it compares or assigns comes from the static constants table, so that table
 * must be unpacked by initConstants before any instance exists. Per-kind data comes from defs,
 * indexed by kind. setAnchor starts an attack cycle that updateWalking advances each call,
 * setTarget hands a target to updateFollow, and isBlocked combines view bounds with frame validity
 * to give one yes/no answer.
 */
package game2;

public final class Actor2 extends Entity {
   public int homeY;
   public boolean facingLeft;
   private int originX;
   private int frameDelay;
   /**
    * Shared per-kind definitions indexed by kind, giving facingMode, followMode, leashRange,
    * sequences and frames; isBlocked treats a null entry as not drawable.
    */
   public static AnimationDefinition[] defs;
   public boolean hasPendingTarget;
   public boolean isStatic;
   private int animIndex;
   private byte animGroup;
   private byte animMode;
   public boolean carrying;
   /**
    * Selects the branch in updateWalking: 0 means act on the anchor, constants[0] means return
    * toward home.
    */
   private int phase;
   /**
    * Current step inside the sequence chosen by animGroup; updateWalking advances it and wraps it,
    * and setAnchor seeds it per kind.
    */
   private int animIndex2;
   private int cooldown2;
   private long lastTick;
   public boolean blinking;
   public Actor attackTarget;
   /**
    * Actor whose position updateWalking reads each call in phase 0; setAnchor must have set it
    * first, or the field read throws.
    */
   private Actor anchor;
   /**
    * First follow target, set by setTarget and cleared by updateFollow once it fires or by
    * updateWalking when a sequence ends.
    */
   private Actor2 leader;
   private short attackId;
   public boolean animated;
   /**
    * homeX and homeY form the leash centre that updateWalking measures against and the point it
    * walks back to.
    */
   public int homeX;
   private static int hitTimer;
   public int delay;
   private int frame;
   public int state;
   /**
    * Reads the static table while the object is built, so constructing an Actor2 before
    * initConstants has run throws NullPointerException.
    */
   public int facing = Actor2.constants[0];
   public int posY;
   public int posX;
   /**
    * Second follow target, handled by updateFollow in the same way as leader but with its own set
    * of firing states.
    */
   private Actor barImage;
   /**
    * Filled by initConstants from encodedConstants; every other member indexes into it, so the
    * indices used here must stay below its length.
    */
   private static int[] constants;
   private static String encodedConstants;
   public int kind;
   /**
    * Rows are chosen by kind minus constants[3] and columns by tick modulo row length; readTable
    * and readSecondTable read these two tables.
    */
   private static byte[][] frameTable;
   private static byte[][] secondFrameTable;

   // Picks the animation step for kinds that cycle through a fixed sequence
   private int selectFrame(int tick) {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      // The tick wraps into a fixed cycle, and the switch for the actor's kind maps each step to a
      // value. A negative tick gives a negative remainder and so lands on the default case.
      int step = tick % constants[17];
      if (kind == constants[24]) {
         switch(step) {
         case 0:
            return constants[17];
         case 1:
            return constants[44];
         case 2:
            return constants[46];
         case 3:
            return constants[8];
         default:
            // Steps beyond the listed cases and kinds with no switch both fall back to
            // constants[1].
            return constants[1];
         }
      } else if (kind == constants[3]) {
         switch(step) {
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
            return constants[1];
         }
      } else if (kind == constants[4]) {
         switch(step) {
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
            return constants[1];
         }
      } else if (kind == constants[5]) {
         switch(step) {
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
            return constants[1];
         }
      } else if (kind == constants[21]) {
         switch(step) {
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
            return constants[1];
         }
      } else if (kind == constants[6]) {
         switch(step) {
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
            return constants[1];
         }
      } else if (kind == constants[42]) {
         switch(step) {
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
            return constants[1];
         }
      } else {
         return constants[1];
      }
   }

   /**
    * Advances one tick of the attack cycle begun by setAnchor. Phase 0 plays the sequence against
    * the anchor and checks the leash. The other phase walks home and ends the cycle on arrival.
    */
   private void updateWalking() {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      if (phase == 0) {
         int anchorX = this.anchor.posX;
         int anchorY = this.anchor.posY;
         this.animIndex = this.animGroup;
         if (defs[this.kind].facingMode > 0) {
            // The actor turns toward the anchor only for kinds whose definition asks for it; a
            // posX equal to the anchor's counts as the first case.
            this.facing = this.posX >= anchorX ? constants[1] : constants[0];
         }

         if (this.animated) {
            this.animIndex2 += constants[0];
            // On running past the end, the cycle ends: both targets are dropped, and phase and
            // originX return to their start values.
            if (this.animIndex2 >= defs[this.kind].sequences[this.animIndex].length) {
               this.animIndex2 = constants[1];
               this.state = constants[18];
               this.leader = null;
               this.barImage = null;
               this.phase = constants[1];
               this.originX = constants[1];
            }

            // The effect fires on the last step of the sequence
            if (this.animIndex2 == defs[this.kind].sequences[this.animIndex].length - constants[0]) {
               if (this.animMode == 0) {
                  Effects.spawn(this.attackId, anchorX, anchorY, constants[0], (byte)(this.facing == 0 ? constants[2] : constants[0]));
               } else if (this.animMode == constants[0] && this.attackId >= 0) {
                  ProjectileManager.fire(this.attackId, anchorX, anchorY, (byte)constants[0], (short)constants[2], this.facing == 0 ? constants[2] : constants[0]);
               }
            }

            // The wrap check above runs before this lookup, so the lookup uses the reset index
            // instead of one past the sequence end.
            this.frame = defs[this.kind].sequences[this.animGroup][this.animIndex2];
         } else {
            // Actors that are not animated spawn the effect on every phase-0 call, not once per
            // sequence.
            Effects.spawn(this.attackId, anchorX, anchorY, constants[0], (byte)(this.facing == 0 ? constants[2] : constants[0]));
         }

         if (defs[this.kind].followMode != 0 && !this.blinking && !this.carrying && !this.isStatic) {
            // Moves a fraction of the gap each call; Java integer division truncates toward zero,
            // so a gap smaller than the divisor in size (3 / 4 or -3 / 4) gives no step.
            this.posX += (anchorX - this.posX) / constants[12];
         }

         // Leaving the band homeX ± leashRange on either side switches to the return phase; posY
         // is not leashed here.
         if (this.posX > this.homeX + defs[this.kind].leashRange) {
            this.phase = constants[0];
         }

         if (this.posX < this.homeX - defs[this.kind].leashRange) {
            this.phase = constants[0];
         }
      } else if (this.phase == constants[0]) {
         if (defs[this.kind].followMode != 0 && !this.blinking && !this.carrying && !this.isStatic) {
            // Closes part of the remaining gap on both axes each call, so the approach slows as
            // the actor nears home.
            this.posX += (this.homeX - this.posX) / constants[45];
            this.posY += (this.homeY - this.posY) / constants[45];
         }

         // Arrival needs both axis gaps below constants[17]; the cycle then resets to the same
         // start values used at setAnchor time.
         if (Geometry.abs(this.homeX - this.posX) < constants[17] && Geometry.abs(this.homeY - this.posY) < constants[17]) {
            this.state = constants[18];
            this.animIndex2 = constants[1];
            this.phase = constants[1];
            this.originX = constants[1];
         }
      }

   }

   /**
    * Steps toward each target in turn, so both can move the actor in one call. When a target is
    * reached or enters a listed state, the attack fires at it and the reference is cleared, so
    * each target fires at most once. While animated, only the state changes.
    */
   private void updateFollow() {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      int dx;
      int dy;
      if (this.leader != null) {
         if (this.animated) {
            this.state = constants[12];
         } else {
            dx = this.leader.posX - this.posX;
            dy = this.leader.posY - this.posY;
            this.posX += dx / constants[45];
            this.posY += dy / constants[45];
            this.facing = this.posX >= this.leader.posX ? constants[1] : constants[0];
            // && binds tighter than ||, so this fires when the leader is in either listed state,
            // or when both axis gaps are below constants[52].
            if (this.leader.state == constants[0] || this.leader.state == 0 || Geometry.abs(dx) < constants[52] && Geometry.abs(dy) < constants[52]) {
               if (this.animMode == 0) {
                  // An attackId equal to constants[2] is replaced by constants[144] for the hit
                  // effect; projectiles need a non-negative attackId instead.
                  Effects.spawnHit(this.attackId == constants[2] ? constants[144] : this.attackId, this.leader.posX, this.leader.posY, this.facing == 0 ? constants[2] : constants[0]);
               } else if (this.animMode == constants[0] && this.attackId >= 0) {
                  ProjectileManager.fire(this.attackId, this.leader.posX, this.leader.posY, (byte)constants[0], (short)constants[2], this.facing == 0 ? constants[2] : constants[0]);
               }

               // Clearing here stops the same target from firing again on the next call.
               this.leader = null;
            }
         }
      }

      if (this.barImage != null) {
         if (this.animated) {
            this.state = constants[12];
         } else {
            dx = this.barImage.posX - this.posX;
            dy = this.barImage.posY - this.posY;
            this.posX += dx / constants[45];
            this.posY += dy / constants[45];
            this.facing = this.posX >= this.barImage.posX ? constants[1] : constants[0];
            // Same test as for leader, but with barImage's own pair of firing states.
            if (this.barImage.state == constants[17] || this.barImage.state == constants[140] || Geometry.abs(dx) < constants[52] && Geometry.abs(dy) < constants[52]) {
               if (this.animMode == 0) {
                  Effects.spawnHit(this.attackId == constants[2] ? constants[144] : this.attackId, this.barImage.posX, this.barImage.posY, this.facing == 0 ? constants[2] : constants[0]);
               } else if (this.animMode == constants[0] && this.attackId >= 0) {
                  ProjectileManager.fire(this.attackId, this.barImage.posX, this.barImage.posY, (byte)constants[0], (short)constants[2], this.facing == 0 ? constants[2] : constants[0]);
               }

               this.barImage = null;
            }
         }
      }

   }

   /**
    * Only stores the target; movement and firing happen later in updateFollow.
    */
   public final void setTarget(Actor2 target) {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      this.leader = target;
   }

   // Unpacks the constant table: every four chars form one big-endian int
   private static void initConstants() {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      String packed = encodedConstants;
      // Integer division drops any trailing one to three chars that do not make up a full group.
      int count = packed.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Each char is shifted and ORed into place; for example chars 0, 0, 1, 2 give (1 << 8) |
         // 2 = 258. Chars above 255 overlap the next field, since a char holds 16 bits.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   /**
    * Records the current wall-clock time in lastTick. When no attackTarget is set, it also puts
    * the actor back to its starting state, phase and timers.
    */
   public final void resetState() {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      this.delay = constants[1];
      this.lastTick = System.currentTimeMillis();
      if (this.attackTarget != null) {
         this.hasPendingTarget = constants[0] != 0;
      } else {
         this.hasPendingTarget = constants[0] != 0;
         this.delay = constants[1];
         this.state = constants[0];
         this.phase = constants[112];
         // Unary minus applies before the shift, so this is (-facing) << constants[18], i.e.
         // -facing scaled by a power of two.
         this.originX = -this.facing << constants[18];
         this.frameDelay = constants[1];
      }
   }

   /**
    * Has an effect only when delay is positive; a zero or negative delay leaves cooldown2 and
    * state untouched.
    */
   public final void applyDelay() {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      if (this.delay > 0) {
         this.cooldown2 = constants[45];
         this.state = constants[46];
      }
   }

   private int readTable(int tick) {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      try {
         // A negative row, a row past the end, a null row, an empty row (modulo by zero) or a
         // negative tick all throw and reach the catch.
         int step = tick % frameTable[this.kind - constants[3]].length;
         return frameTable[this.kind - constants[3]][step];
      } catch (Exception ex) {
         return constants[1];
      }
   }

   private int readSecondTable(int tick) {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      try {
         int row;
         // Rows outside the table are rejected before indexing, so only null rows, empty rows or
         // negative ticks still reach the catch.
         if ((row = this.kind - constants[3]) < 0 || row >= secondFrameTable.length) {
            return constants[1];
         }

         int step = tick % secondFrameTable[row].length;
         // The listed kinds never read the table and get the same fallback as a bad row.
         if (this.kind != constants[84] && this.kind != constants[86] && this.kind != constants[87] && this.kind != constants[88] && this.kind != constants[89] && this.kind != constants[92]) {
            return secondFrameTable[row][step];
         }

         return constants[1];
      } catch (Exception ex) {
         return constants[1];
      }
   }

   /**
    * Answers one way when the actor is outside the view rectangle, has no definition, or is not
    * animated and sits on a missing or excluded frame. Otherwise the answer depends on whether
    * state is non-zero.
    */
   public final boolean isBlocked() {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      if (this.posX < World.viewX) {
         return constants[1] != 0;
      } else if (this.posX > World.viewX + World.viewWidth) {
         return constants[1] != 0;
      } else if (this.posY < World.viewY) {
         return constants[1] != 0;
      } else if (this.posY > World.viewY + World.viewHeight + constants[98]) {
         return constants[1] != 0;
      } else if (defs[this.kind] == null) {
         return constants[1] != 0;
      } else {
         // Frame checks apply only to actors that are not animated, since animated ones take their
         // frame from a sequence.
         if (!this.animated) {
            if (this.frame >= defs[this.kind].frames.length) {
               return constants[1] != 0;
            }

            if (defs[this.kind].frames[this.frame] == null) {
               return constants[1] != 0;
            }

            if (this.kind == constants[4] || this.kind == constants[5] || this.kind == constants[7]) {
               if (this.state == constants[8]) {
                  return constants[1] != 0;
               }
            } else if (this.kind == constants[21] && (this.frame == constants[0] || this.frame == 0)) {
               return constants[1] != 0;
            }
         }

         // Reached only after every check above has passed.
         if (this.state != 0) {
            return constants[0] != 0;
         } else {
            return constants[1] != 0;
         }
      }
   }

   // Attaches the actor to an anchor and picks the starting step by kind
   public final void setAnchor(Actor anchor) {
      if (hitTimer != hitTimer) {
         int guard = hitTimer;
      }

      // Resets the phase and state before choosing the start step, so updateWalking begins in
      // phase 0 with the new anchor.
      this.facingLeft = constants[0] != 0;
      this.anchor = anchor;
      this.phase = constants[1];
      this.originX = constants[1];
      this.state = constants[12];
      // Kind groups are tested in order and the first match wins, so a kind in more than one list
      // takes the start step of its earliest group.
      if (this.kind != constants[19] && this.kind != constants[20]) {
         if (this.kind != constants[3] && this.kind != constants[21] && this.kind != constants[6] && this.kind != constants[4]) {
            if (this.kind != constants[107] && this.kind != constants[108] && this.kind != constants[109] && this.kind != constants[110]) {
               if (this.kind == constants[5]) {
                  this.animIndex2 = constants[46];
               } else if (this.kind == constants[25] || this.kind == constants[27] || this.kind == constants[28] || this.kind == constants[30] || this.kind == constants[29]) {
                  this.animIndex2 = constants[12];
               } else if (this.kind != constants[26] && this.kind != constants[33] && this.kind != constants[41]) {
                  if (this.kind == constants[40] || this.kind == constants[3] || this.kind == constants[5] || this.kind == constants[21] || this.kind == constants[4] || this.kind == constants[42]) {
                     // Ties the start step to the global tick, so actors of one kind anchored on
                     // the same tick begin in step.
                     this.animIndex2 = this.selectFrame(Game.tickCount);
                  } else {
                     this.animIndex2 = constants[1];
                  }
               } else {
                  this.animIndex2 = constants[45];
               }
            } else {
               this.animIndex2 = constants[18];
            }
         } else {
            this.animIndex2 = constants[44];
         }
      } else {
         this.animIndex2 = constants[1];
      }

      // animIndex is reset last; updateWalking replaces it with animGroup on its first phase-0
      // call anyway.
      this.animIndex = constants[1];
   }

}
