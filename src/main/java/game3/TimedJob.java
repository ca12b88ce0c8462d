/*
 * Runs a timed routine for the player's actor as a small state machine. The static initializer
 * decodes every text field and then unpacks the int table, configure sets the target and starting
 * day, and each execute call that is not suspended performs one step for the current state. A step
 * moves the actor, uses or casts skills, restocks, teleports or sends a command, and then either
 * returns early to retry on the next call or falls out of the switch into advanceState, which
 * picks the next state and clears the per-state flags. onMessage turns a matching message into a
 * reward screen, and toString labels the job by its mode. The static flags resetPending,
 * logoutRequested and sessionOpen are shared by every instance.
 */
package game3;

import java.util.Calendar;

/**
 * targetX, targetY, enabled, ignoreLevel, the waypoints and moveTo, useSkill and sleep come from
 * the superclass chain; this class adds the timed states on top of them.
 */
public final class TimedJob extends Session3 {
   private static String leaveCommand;
   private static String bandThreeSecondKeyword;
   private static String bandOneFourthKeyword;
   private static String bandFourSecondKeyword;
   /**
    * Cell the first state returns to before its main work; configure sets it from constants[2],
    * and a negative value is replaced by the current cell once the actor stands on a rest or
    * return point.
    */
   private int targetId;
   private static String packedConstants;
   private static String messagePrefix;
   private static String bandThreeThirdKeyword;
   public int index;
   /**
    * Holds enabled as it was when state 0 was left, so the first state can restore it after coming
    * back.
    */
   private boolean pendingFlag;
   /**
    * Set on each forward transition in advanceState; state 1 gives up after one hour from it and
    * state 2 after three hours.
    */
   private long lastActionTime;
   private static String defaultLabel;
   private static String bandTwoSecondKeyword;
   private static String bandTwoFirstKeyword;
   /**
    * Time of the last item use in state 0; zero makes the next ten-minute check pass at once.
    */
   private long lastCheckTime;
   private static String bandOneSecondKeyword;
   /**
    * Marks that the current state's one-off step is finished; each transition clears it.
    */
   private boolean actionDone;
   private static String topBandFirstKeyword;
   private static String bandThreeFourthKeyword;
   private boolean isPriority;
   private static String bandOneFifthKeyword;
   private static String bandOneThirdKeyword;
   /**
    * Calendar value that state 0 compares against the field read as currentDay; the state is kept
    * while the two are equal.
    */
   private int day;
   private static String bandOneSeventhKeyword;
   private static String targetLabelPrefix;
   private static String bandOneSixthKeyword;
   private static String priorityUrgentLabel;
   private int savedY;
   /**
    * Static, so it is seen by every instance; set when the top level band is reached in state 2
    * and cleared once the return is requested.
    */
   public static boolean resetPending;
   private static String bandOneFirstKeyword;
   private int savedX;
   /**
    * Filled from packedConstants by initConstants, so it is null until the static block has run.
    */
   private static int[] constants;
   private static String urgentLabel;
   private static String priorityLabel;
   private boolean isUrgent;
   public int state;
   /**
    * Static and cleared when leaving the state held in constants[4]; in state 1 it makes the
    * matching actor leave.
    */
   public static boolean logoutRequested;
   private static String bandThreeFirstKeyword;
   public static boolean sessionOpen;
   private static String bandFourThirdKeyword;
   private static String bandFourFirstKeyword;
   private static String positionCommandPrefix;
   private static String topBandSecondKeyword;

   static {
      // Strings must be decoded first because initConstants reads packedConstants; swapping the
      // two calls would make it read a null field.
      initStrings();
      initConstants();
   }

   // Every constant is packed into four chars of the decoded string.
   private static void initConstants() {
      String packed = packedConstants;
      // Integer division drops any trailing chars, so a 10-char string gives 2 entries and its
      // last 2 chars are ignored.
      int count = packed.length() / 4;
      int i = 0;
      int[] table = new int[count];
      // The field is set to the new array before filling, and the loop writes through that field.
      constants = table;

      while (i < count) {
         char first = packed.charAt(i * 4);
         char second = packed.charAt(i * 4 + 1);
         char third = packed.charAt(i * 4 + 2);
         char fourth = packed.charAt(i * 4 + 3);
         // Each char is shifted unmasked, so only values up to 255 keep the four bytes apart;
         // chars 0x00, 0x01, 0x02, 0x03 give 0x00010203, that is 66051.
         constants[i] = first << 24 | second << 16 | third << 8 | fourth;
         ++i;
      }
   }

   private static void initStrings() {
      messagePrefix = decodeString(new byte[]{});
      bandOneFirstKeyword = decodeString(new byte[]{});
      bandOneSecondKeyword = decodeString(new byte[]{});
      bandOneThirdKeyword = decodeString(new byte[]{});
      bandOneFourthKeyword = decodeString(new byte[]{});
      bandOneFifthKeyword = decodeString(new byte[]{});
      bandOneSixthKeyword = decodeString(new byte[]{});
      bandOneSeventhKeyword = decodeString(new byte[]{});
      bandTwoFirstKeyword = decodeString(new byte[]{});
      bandTwoSecondKeyword = decodeString(new byte[]{});
      bandThreeFirstKeyword = decodeString(new byte[]{});
      bandThreeSecondKeyword = decodeString(new byte[]{});
      bandThreeThirdKeyword = decodeString(new byte[]{});
      bandThreeFourthKeyword = decodeString(new byte[]{});
      bandFourFirstKeyword = decodeString(new byte[]{});
      bandFourSecondKeyword = decodeString(new byte[]{});
      bandFourThirdKeyword = decodeString(new byte[]{});
      topBandFirstKeyword = decodeString(new byte[]{});
      topBandSecondKeyword = decodeString(new byte[]{});
      leaveCommand = decodeString(new byte[]{});
      positionCommandPrefix = decodeString(new byte[]{});
      priorityUrgentLabel = decodeString(new byte[]{});
      priorityLabel = decodeString(new byte[]{});
      urgentLabel = decodeString(new byte[]{});
      targetLabelPrefix = decodeString(new byte[]{});
      defaultLabel = decodeString(new byte[]{});
      // Decoded last, yet still ahead of initConstants because of the order in the static block.
      packedConstants = decodeString(new byte[]{});
   }

   public final void configure(int index, int x, int y, boolean priority, boolean urgent) {
      // prepare runs first, so any field it touches that is also assigned below ends up with the
      // value given here.
      this.prepare();
      this.targetX = x;
      this.targetY = y;
      this.index = index;
      this.isPriority = priority;
      this.isUrgent = urgent;
      // Every job starts in the state held in constants[0], and a zero lastCheckTime lets the
      // first item check in that state pass at once.
      this.state = constants[0];
      this.lastCheckTime = 0L;
      boolean done;
      if (constants[1] != 0) {
         done = true;
      } else {
         done = false;
      }

      this.actionDone = done;
      this.targetId = constants[2];
      Calendar calendar = MathUtil.calendar();
      int startDay;
      // The field in constants[3] is the one execute reads as currentHour. Below the constants[4]
      // threshold the stored day is set constants[1] lower than today, so currentDay no longer
      // equals day and state 0 can end later that same day once the threshold is reached; at or
      // above it, today is stored and the job waits for the next day.
      if (calendar.get(constants[3]) < constants[4]) {
         startDay = calendar.get(constants[5]) - constants[1];
      } else {
         startDay = calendar.get(constants[5]);
      }

      this.day = startDay;
   }

   // Collects the ids whose keyword appears in the message, depending on the level band.
   public final void onMessage(String message) {
      // Reacts only while a target name is set, the target cell is not on a protected map and the
      // message starts with the decoded prefix.
      if (Session.lastTargetName != null && !TileMap.isProtectedMap(this.targetX) && message.startsWith(messagePrefix)) {
         // Only the actor whose label equals the target name gets keyword rewards; any other actor
         // gets a screen holding just targetId.
         if (Actor.getInstance().label.equals(Session.lastTargetName)) {
            int level = Actor.getInstance().zoneLevel;
            // The two lists stay parallel because each hit appends to both, so index n of rewards
            // pairs with index n of rewardValues.
            ObjectList rewards = new ObjectList();
            ObjectList rewardValues = new ObjectList();
            // The bands share their edges: a level equal to constants[7] is checked by the first
            // and third bands, and one equal to constants[20] by the second and fourth.
            if (level >= constants[6] && level <= constants[7]) {
               // indexOf must be above zero, so a keyword that starts at the first character does
               // not count.
               if (message.indexOf(bandOneFirstKeyword) > 0) {
                  rewards.addElement(constants[8]);
                  rewardValues.addElement(constants[9]);
               }

               if (message.indexOf(bandOneSecondKeyword) > 0) {
                  rewards.addElement(constants[10]);
                  rewardValues.addElement(constants[9]);
               }

               if (message.indexOf(bandOneThirdKeyword) > 0) {
                  rewards.addElement(constants[11]);
                  rewardValues.addElement(constants[12]);
               }

               if (message.indexOf(bandOneFourthKeyword) > 0) {
                  rewards.addElement(constants[13]);
                  rewardValues.addElement(constants[14]);
               }

               if (message.indexOf(bandOneFourthKeyword) > 0) {
                  rewards.addElement(constants[13]);
                  rewardValues.addElement(constants[14]);
               }

               if (message.indexOf(bandOneFifthKeyword) > 0) {
                  rewards.addElement(constants[15]);
                  rewardValues.addElement(constants[14]);
               }

               if (message.indexOf(bandOneSixthKeyword) > 0) {
                  rewards.addElement(constants[16]);
                  rewardValues.addElement(constants[17]);
               }

               if (message.indexOf(bandOneSeventhKeyword) > 0) {
                  rewards.addElement(constants[18]);
                  rewardValues.addElement(constants[14]);
               }
            }

            if (level >= constants[19] && level <= constants[20]) {
               if (message.indexOf(bandTwoFirstKeyword) > 0) {
                  rewards.addElement(constants[21]);
                  rewardValues.addElement(constants[17]);
               }

               if (message.indexOf(bandTwoSecondKeyword) > 0) {
                  rewards.addElement(constants[22]);
                  rewardValues.addElement(constants[23]);
               }
            }

            if (level >= constants[7] && level <= constants[24]) {
               if (message.indexOf(bandThreeFirstKeyword) > 0) {
                  rewards.addElement(constants[25]);
                  rewardValues.addElement(constants[23]);
               }

               if (message.indexOf(bandThreeSecondKeyword) > 0) {
                  rewards.addElement(constants[26]);
                  rewardValues.addElement(constants[17]);
               }

               if (message.indexOf(bandThreeThirdKeyword) > 0) {
                  rewards.addElement(constants[27]);
                  rewardValues.addElement(constants[17]);
               }

               if (message.indexOf(bandThreeFourthKeyword) > 0) {
                  rewards.addElement(constants[28]);
                  rewardValues.addElement(constants[23]);
               }
            }

            if (level >= constants[20] && level <= constants[29]) {
               if (message.indexOf(bandFourFirstKeyword) > 0) {
                  rewards.addElement(constants[30]);
                  rewardValues.addElement(constants[31]);
               }

               if (message.indexOf(bandFourSecondKeyword) > 0) {
                  rewards.addElement(constants[32]);
                  rewardValues.addElement(constants[17]);
               }

               if (message.indexOf(bandFourThirdKeyword) > 0) {
                  rewards.addElement(constants[33]);
                  rewardValues.addElement(constants[23]);
               }
            }

            // The top band has no upper limit, and its entries pair with targetId instead of a
            // table value.
            if (level >= constants[34]) {
               if (message.indexOf(topBandFirstKeyword) > 0) {
                  rewards.addElement(constants[35]);
                  rewardValues.addElement(this.targetId);
               }

               if (message.indexOf(topBandSecondKeyword) > 0) {
                  rewards.addElement(constants[36]);
                  rewardValues.addElement(this.targetId);
               }
            }

            // No screen is pushed when no keyword matched.
            if (rewards.size() > 0) {
               Session.pushScreen(new RewardScreen(rewards, rewardValues, this.targetId));
            }
         } else {
            Session.pushScreen(new RewardScreen(this.targetId));
         }
      }
   }

   @Override
   public final String toString() {
      // Priority together with urgent is tested first, so a job with both flags never falls
      // through to the single-flag labels.
      if (this.isPriority && this.isUrgent) {
         return priorityUrgentLabel;
      } else if (this.isPriority) {
         return priorityLabel;
      } else if (this.isUrgent) {
         return urgentLabel;
      } else if (this.index >= 0 && this.index < Sprite.entries.length) {
         StringBuilder builder = new StringBuilder();
         String prefix = targetLabelPrefix;
         String name = Sprite.entries[this.index].name;
         builder.append(prefix);
         builder.append(name);
         return builder.toString();
      } else {
         return defaultLabel;
      }
   }

   @Override
   public final void reset() {
      // Clearing the timer before the superclass reset means the next item check in state 0 passes
      // at once.
      this.lastCheckTime = 0L;
      super.reset();
   }

   public final boolean canRunNow() {
      // The result is constants[1] != 0 only when the current connection is a TimedJob, the state
      // equals constants[4] and zoneLevel lies in [constants[7], constants[20]); in every other
      // case it is constants[0] != 0.
      return Session.connection instanceof TimedJob && this.state == constants[4] && Actor.getInstance().zoneLevel >= constants[7] && Actor.getInstance().zoneLevel < constants[20] ? constants[1] != 0 : constants[0] != 0;
   }

   @Override
   public final void execute() {
      // While suspended the call only rewrites the suspended flag from constants[1] and does
      // nothing else on this tick.
      if (Session3.isSuspended()) {
         boolean suspend = constants[1] != 0;
         Session3.setSuspended(suspend);
      } else {
         Calendar calendar;
         // All three calendar fields are read from the same Calendar object, so they describe one
         // moment.
         int currentDay = (calendar = MathUtil.calendar()).get(constants[5]);
         int currentHour = calendar.get(constants[3]);
         int currentMinute = calendar.get(constants[39]);
         // Cases use literal 0 to 3, while advanceState compares against table entries. A return
         // leaves the state unchanged for the next call, and a break reaches advanceState.
         switch (this.state) {
            case 0:
               // One-off step after returning to state 0: walk to the targetId cell, act there
               // and, once ready, restore the position and flags saved by advanceState.
               if (!this.actionDone && this.targetId > 0) {
                  if (TileMap.currentCell != this.targetId) {
                     this.moveTo(this.targetId, constants[40], constants[2], constants[2]);
                     return;
                  }

                  World.performAction(constants[5], constants[1], constants[0]);
                  if (SignalGate.awaitReady()) {
                     this.actionDone = constants[1] != 0;
                     this.targetX = this.savedX;
                     this.targetY = this.savedY;
                     this.enabled = this.pendingFlag;
                     this.ignoreLevel = constants[0] != 0;
                     return;
                  }

                  // Not ready yet, so the next call repeats the action.
                  return;
               }

               if (this.targetId < 0 && (TileMap.isRestPoint(TileMap.currentCell) || TileMap.isReturnPoint(TileMap.currentCell))) {
                  this.targetId = TileMap.currentCell;
               }

               // Stays in this state while the stored day matches, or either calendar threshold is
               // not reached; only when all three conditions fail does it break and advance.
               if (currentDay == this.day || currentHour < constants[4] || currentMinute < constants[41]) {
                  // When ignoreLevel is set, standing on the target cell is enough whatever the
                  // level index.
                  if (this.targetX == TileMap.currentCell && (this.ignoreLevel || this.targetY == TileMap.levelIndex)) {
                     // Low power is handed off for this tick, except on a protected map.
                     if (Actor.wasHidden && Session.anyReady() && Actor.power() < constants[5] && !TileMap.isProtectedMap(TileMap.currentCell)) {
                        Session3.handleLowPower();
                        return;
                     }

                     // A plain job just uses the skill for its index and sleeps; urgent and
                     // priority jobs use the effect logic below instead.
                     if (!this.isUrgent && !this.isPriority) {
                        this.useSkill(this.index, this.chooseSkill(Actor.boardReady, Actor.locked, Actor.bonusCollected));
                        this.sleep(constants[2]);
                     } else {
                        Actor self = Actor.getInstance();
                        Actor firstActor = World.spawns.size() > 0 ? ((Player)World.spawns.firstElement()).actor : null;
                        int slot;
                        Player player;
                        int nextSlot;
                        // Urgent mode looks at slots in order and acts on the first effect whose
                        // slotType equals constants[38], only on suitable terrain.
                        if (this.isUrgent && World.spawns.size() > 0 && self.terrain.kind == constants[42]) {
                           slot = constants[0];

                           while (true) {
                              if (slot >= self.animation.size()) {
                                 break;
                              }

                              Animation3 effect;
                              if ((effect = (Animation3)self.animation.elementAt(slot)) != null && effect.template.slotType == constants[38]) {
                                 // A cooling-down effect still ends the slot search through the
                                 // break below, so later slots of that type are not tried.
                                 if (!effect.isCoolingDown()) {
                                    for (int spawnIndex = constants[0]; spawnIndex < World.spawns.size(); ++spawnIndex) {
                                       // The first spawn from another group whose actor has no
                                       // health left is chosen; the view scrolls to it, the target
                                       // is selected and the effect is marked used.
                                       if ((player = (Player)World.spawns.elementAt(spawnIndex)).groupId != self.groupId && player.actor != null && player.actor.health <= 0) {
                                          int oldX = self.posX;
                                          int oldY = self.posY;
                                          Actor fallen;
                                          Actor.scrollTo((fallen = player.actor).posX, fallen.posY);
                                          MenuController.sleep(500L);
                                          Client.getInstance().selectTarget(player.groupId);
                                          effect.lastUsedAt = System.currentTimeMillis();
                                          effect.triggered = constants[1] != 0;
                                          self.applyBuff(World.unitTypes[effect.template.typeId], constants[0]);
                                          MenuController.sleep(1000L);
                                          // The view goes back to the saved position, and the
                                          // early return skips the item check on this tick.
                                          Actor.scrollTo(oldX, oldY);
                                          return;
                                       }
                                    }
                                 }
                                 break;
                              }

                              ++slot;
                           }
                        }

                        slot = constants[0];
                        // Priority mode casts on the first spawn's actor, using the first ready
                        // effect that passes the filter below.
                        if (this.isPriority && this.isReady() && firstActor != null && self.terrain.kind == constants[42]) {
                           nextSlot = slot;

                           while (true) {
                              if (nextSlot >= self.animation.size()) {
                                 break;
                              }

                              Animation3 effect;
                              // The effect must have slotType constants[4] and a typeId outside
                              // [constants[21], constants[43]]; the typeId equal to constants[44]
                              // is used only when the ally's health is below maxHealth * goldCount
                              // / constants[29].
                              if ((effect = (Animation3)self.animation.elementAt(nextSlot)) != null && !effect.isCoolingDown() && effect.template.slotType == constants[4] && (effect.template.typeId < constants[21] || effect.template.typeId > constants[43]) && (effect.template.typeId != constants[44] || firstActor.health < firstActor.maxHealth * Actor.goldCount / constants[29])) {
                                 Actor ally = firstActor;
                                 System.currentTimeMillis();

                                 for (int order = constants[0]; order < ally.orders.size(); ++order) {
                                    ally.orders.elementAt(order);
                                 }

                                 int oldX = self.posX;
                                 int oldY = self.posY;
                                 Actor target;
                                 Actor.scrollTo((target = ally).posX, target.posY);
                                 Client.getInstance().castSkill(effect.template.typeId);
                                 Client.getInstance().confirmSkill();
                                 effect.lastUsedAt = System.currentTimeMillis();
                                 effect.triggered = constants[1] != 0;
                                 self.applyBuff(World.unitTypes[effect.template.typeId], constants[0]);
                                 MenuController.sleep(1000L);
                                 Actor.scrollTo(oldX, oldY);
                                 // The break ends the slot search after a single cast, and the
                                 // item check below still runs.
                                 break;
                              }

                              ++nextSlot;
                           }
                        }
                     }

                     Item2 item;
                     long elapsed;
                     // An item of type constants[17] is used at most once every 602000 ms, which
                     // is ten minutes and two seconds, and only while power is above constants[1].
                     if ((elapsed = System.currentTimeMillis() - this.lastCheckTime) > 602000L && Actor.power() > constants[1] && (item = Actor.findByType(constants[17])) != null) {
                        Client.getInstance().useItem(item.itemId);
                        this.lastCheckTime = System.currentTimeMillis();
                        return;
                     }

                     return;
                  }

                  // Not yet at the target, so the actor keeps walking there, passing the
                  // waypoints.
                  this.moveTo(this.targetX, this.targetY, this.waypointX, this.waypointY);
                  return;
               }
               break;
            case 1:
               // Works only while a target name is set and less than an hour has passed since the
               // state began; otherwise it breaks and advances.
               if (Session.lastTargetName != null && System.currentTimeMillis() - this.lastActionTime < 3600000L) {
                  if (TileMap.currentCell == constants[1] && TileMap.levelIndex == constants[45]) {
                     Slot2 slotInfo = Actor.findPlayer(constants[1]);
                     boolean matchesTarget = Actor.getInstance().label.equals(Session.lastTargetName);
                     // The state is advanced before the leave command is sent, so the next call
                     // already runs the following state.
                     if (logoutRequested && matchesTarget) {
                        this.advanceState();
                        Client.getInstance().sendCommand(leaveCommand);
                        return;
                     }

                     // Without a matching player slot the actor scrolls to the NPC and waits; the
                     // matching actor also teleports to the next zone.
                     if (slotInfo == null) {
                        Actor npc;
                        Actor.scrollTo((npc = World.findNpc(constants[46])).posX, npc.posY);
                        SignalGate.waitFor(300000L);
                        if (matchesTarget) {
                           AutoAdventure.tryTeleport(constants[46], World.currentZone + constants[1], constants[0]);
                           SignalGate.awaitArrival();
                           MenuController.sleep(2000L);
                        }
                        return;
                     }

                     // While ticks remain, the shared bundle task is prepared, enabled and pushed,
                     // and its position is sent.
                     if (slotInfo.tickCounter < slotInfo.tickLimit) {
                        if (matchesTarget) {
                           SharedTask task;
                           (task = Session.bundle).prepare();
                           ((Session3)task).enabled = constants[1] != 0;
                           Session.pushScreen(task);
                           // The command is the prefix followed by targetX, targetY and stage
                           // separated by single spaces, for example prefix then "12 34 2".
                           Client.getInstance().sendCommand(new StringBuilder(positionCommandPrefix).append(task.targetX).append(" ").append(task.targetY).append(" ").append(task.stage).toString());
                        }
                     } else {
                        // Out of ticks, the actor teleports with mode constants[4] and waits to
                        // leave.
                        AutoAdventure.tryTeleport(constants[46], World.currentZone + constants[1], constants[4]);
                        SignalGate.awaitLeave();
                        MenuController.sleep(2000L);
                     }

                     return;
                  }

                  this.moveTo(constants[1], constants[45], constants[2], constants[2]);
                  return;
               }
               break;
            case 2:
               // Runs for at most three hours from the start of the state and only at zoneLevel
               // constants[41] or above; otherwise it breaks and advances.
               if (Actor.getInstance().zoneLevel >= constants[41] && System.currentTimeMillis() - this.lastActionTime < 10800000L) {
                  if (!this.actionDone) {
                     if (TileMap.currentCell != constants[1] || TileMap.levelIndex != constants[45]) {
                        this.moveTo(constants[1], constants[45], constants[2], constants[2]);
                        return;
                     }

                     if (Actor.ammoCount <= constants[19]) {
                        int owned;
                        // The count checked depends on ammoCount; missing is constants[4] minus
                        // the number owned, or constants[0] once that many are held, and owning
                        // fewer than constants[4] requests the difference.
                        int missing = (owned = Actor.countUnits(Actor.ammoCount == constants[19] ? constants[47] : constants[48] + Actor.ammoCount / constants[14])) >= constants[4] ? constants[0] : constants[4] - owned;
                        if (missing > 0) {
                           World.performAction(constants[38], constants[0], constants[0]);
                           if (Actor.ammoCount == constants[19]) {
                              // The second purchase argument is constants[50] at the edge value,
                              // otherwise ammoCount / constants[14].
                              Client.getInstance().requestPurchase(constants[49], constants[50], missing);
                           } else {
                              Client.getInstance().requestPurchase(constants[49], Actor.ammoCount / constants[14], missing);
                           }

                           SignalGate.awaitPurchase();
                        }
                     }

                     // An extra action runs only when the calendar field in constants[50] equals
                     // constants[4].
                     if (calendar.get(constants[50]) == constants[4]) {
                        World.performAction(constants[27], constants[1], constants[0]);
                        MenuController.sleep(2000L);
                     }

                     this.actionDone = constants[1] != 0;
                     int level;
                     // At the top band the job waits for travel, shows the endgame screen and sets
                     // resetPending, so later ticks of this state take the return path.
                     if ((level = Actor.getInstance().zoneLevel) >= constants[34]) {
                        SignalGate.awaitTravel();
                        Session.pushScreen(new EndgameScreen());
                        resetPending = constants[1] != 0;
                        return;
                     }

                     // The destination is picked by the first band the level is below:
                     // constants[6], constants[19], constants[7], constants[20], with
                     // constants[55] for higher levels.
                     this.targetX = level < constants[6] ? constants[51] : (level < constants[19] ? constants[52] : (level < constants[7] ? constants[53] : (level < constants[20] ? constants[54] : constants[55])));
                     this.ignoreLevel = constants[1] != 0;
                     this.enabled = constants[0] != 0;
                     // In this band a regroup is requested when there are more than constants[1]
                     // spawns, and the state is kept.
                     if (level >= constants[7] && level < constants[20]) {
                        if (World.spawns.size() > constants[1]) {
                           Client.getInstance().requestRegroup();
                        }

                        return;
                     }

                     // With a target name set the job waits for travel and stays; without one it
                     // breaks and advances.
                     if (Session.lastTargetName != null) {
                        SignalGate.awaitTravel();
                        return;
                     }
                     break;
                  } else {
                     // Before a reset is pending, the actor walks to targetX and uses the default
                     // skill there.
                     if (!resetPending) {
                        if (TileMap.currentCell == this.targetX) {
                           this.useSkill(constants[2], constants[2]);
                           this.sleep(constants[2]);
                        } else {
                           this.moveTo(this.targetX, constants[40], constants[2], constants[2]);
                        }

                        return;
                     }

                     // A pending reset waits until the actor stands on a return point.
                     if (!TileMap.isReturnPoint(TileMap.currentCell)) {
                        return;
                     }

                     World.performAction(constants[0], constants[4], constants[0]);
                     Client.getInstance().requestReturn();
                     this.actionDone = constants[0] != 0;
                     resetPending = constants[0] != 0;
                     // After the return request the state is kept unless sessionOpen is set, in
                     // which case the break advances.
                     if (!sessionOpen) {
                        return;
                     }
                  }
               }
               break;
            case 3:
               // Same shape as the first state's one-off step: walk to the fixed cell, act, and on
               // readiness run the calendar-gated extra action.
               if (!this.actionDone) {
                  if (TileMap.currentCell != constants[1] || TileMap.levelIndex != constants[45]) {
                     this.moveTo(constants[1], constants[45], constants[2], constants[2]);
                     return;
                  }

                  World.performAction(constants[5], constants[1], constants[0]);
                  if (SignalGate.awaitReady()) {
                     if (calendar.get(constants[50]) == constants[4]) {
                        World.performAction(constants[27], constants[1], constants[0]);
                        MenuController.sleep(2000L);
                     }

                     this.actionDone = constants[1] != 0;
                     return;
                  }

                  return;
               }
               // Once the step is done the next call breaks here and advances.
               break;
            default:
               return;
         }

         // Reached only through a break; every return above leaves the state unchanged.
         this.advanceState();
      }
   }

   // The last two bytes hold a 16-bit checksum of the decoded text.
   private static String decodeString(byte[] data) {
      // The last two bytes are not text, so only data.length - 2 bytes are decoded and they are
      // checked against those two.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      int value;
      int mixed;
      for (i = 0; i < length; ++i) {
         value = data[i] & 255;
         // Masks keep every value in byte range, and key indexes wrap to 0..15; at i = 2 the mix
         // is 26, the XOR key index is (14 + 3) & 15 = 1 and the subtracted key index is 2.
         mixed = i * 13 & 255;
         int keyByte = key[i * 7 + 3 & 15] & 255;
         value ^= mixed;
         value ^= keyByte;
         value -= key[i & 15] & 255;
         decoded[i] = (byte)(value & 255);
      }

      i = 0;
      int checksum = 0;

      while (true) {
         char mask = '\uffff';
         if (i >= length) {
            // The stored checksum is big-endian; decoded bytes 65 and 66 give 65, then 65 * 31 +
            // 66 = 2081, so the bytes would have to be 0x08 and 0x21.
            if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
               // A mismatch yields the empty string instead of an exception.
               return "";
            }

            try {
               // Text is read as UTF-8, and any failure also gives the empty string.
               return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }

         checksum = checksum * 31 + (decoded[i] & 255);
         checksum &= mask;
         ++i;
      }
   }

   public final void advanceState() {
      // The if-else order decides ties, so if two table entries held the same value the earlier
      // branch would win.
      if (this.state == 0) {
         // Leaving state 0 records the current day first; on a protected target map the state
         // stays 0 but the new day is kept.
         this.day = MathUtil.calendar().get(constants[5]);
         if (TileMap.isProtectedMap(this.targetX)) {
            return;
         }

         this.state = constants[4];
         this.lastActionTime = System.currentTimeMillis();
         // The target and enabled flag are saved for the first state to restore once the job comes
         // back.
         this.savedX = this.targetX;
         this.savedY = this.targetY;
         this.pendingFlag = this.enabled;
         this.actionDone = constants[0] != 0;
         resetPending = constants[0] != 0;
         sessionOpen = constants[0] != 0;
      } else if (this.state == constants[1]) {
         // Each forward step stamps lastActionTime, which the time limits in states 1 and 2 count
         // from.
         this.state = constants[37];
         this.lastActionTime = System.currentTimeMillis();
         this.actionDone = constants[0] != 0;
      } else if (this.state == constants[4]) {
         this.state = constants[1];
         this.lastActionTime = System.currentTimeMillis();
         logoutRequested = constants[0] != 0;
      } else if (this.state == constants[37]) {
         this.state = constants[0];
         this.actionDone = constants[0] != 0;
         // Returning to 0 from the state in constants[37] also refreshes the board, while the
         // constants[38] path below does not.
         Session.refreshBoard();
      } else if (this.state == constants[38]) {
         this.state = constants[0];
         this.actionDone = constants[0] != 0;
      }
   }
}
