/*
 * Drives one automated mission run, one step per update call. Each step reads game state, then
 * either travels to a stage, presses a key, or sends a client request, and usually returns right
 * after waiting for the matching screen, data or refresh signal. State is kept in static fields
 * shared by every instance, and a single lock object backs four timed waits that other code ends
 * through the release methods. The static initializer must fill the message strings first, then
 * unpack the numbers table from one of them, and only then set the fields, because every branch
 * constant is read from that table.
 */
package unnamed;

/**
 * All fields except currentStage are static, so two instances share mode, counters, units and wait
 * flags.
 */
public final class AutoPlayer2 extends BaseTask {
   /**
    * Unit found by Creature.findAvailable for the current mission; the wrap-up in update uses it
    * to choose which slot to swap, and clears it afterwards.
    */
   public static Item2 nextUnit;
   /**
    * Entry found by Creature.findPending and selected in prepareUnits; the wrap-up only reselects
    * currentUnit's slot when this is set.
    */
   private static Item2 pendingEntry;
   /**
    * Whatever sat in the mission's category slot before preparation, kept so the wrap-up can
    * select that slot again.
    */
   private static Item2 currentUnit;
   /**
    * Its category indexes activeSlots and picks the join key and unit list, while its id is
    * matched against unit type ids.
    */
   public static ItemType currentMission;
   /**
    * One monitor for all four waits; notifyAll wakes every waiter and each loop rechecks only its
    * own flag.
    */
   private static final Object lock;
   /**
    * Last value read from the calendar field; a different reading resets both turn counters, and
    * resetState treats table entry 3 here as "not read yet".
    */
   private static int lastProgress;
   /**
    * Selects the branch update takes; set to table entry 2 on start and reset, and to entry 1 by
    * joinMission or when remaining turns go negative.
    */
   public static int mode;
   /**
    * Only per-instance field; filled by Creature.findByKey and, once non-null, its stageId becomes
    * AdvanceState.targetStage.
    */
   private Neighbor currentStage;
   /**
    * Calendar selector passed to CommandProcessor.getCalendar; changed only when the game name
    * matches one of the first two listSplits entries.
    */
   private static byte modeByte;
   private static boolean finishing;
   /**
    * Total turns started; shown in messages as this plus table entry 0 and reset when the calendar
    * field changes.
    */
   private static int turnCount;
   /**
    * Turns started during the finishing phase; shown before turnCount in toString.
    */
   private static int turnSubCount;
   private static boolean stopped;
   /**
    * The flags are volatile because the release methods read them outside the lock before deciding
    * to lock and notify.
    */
   private static volatile boolean waitingM;
   /**
    * Pairing of waits and releases: waitForSignalK waits on waitingP and releaseWaitM clears it;
    * waitForSignalJ uses waitingO with releaseWaitO; waitForSignalI uses waitingN with
    * releaseWaitN; pauseBriefly uses waitingM with releaseWaitM2.
    */
   private static volatile boolean waitingN;
   private static volatile boolean waitingO;
   private static volatile boolean waitingP;
   /**
    * When set, the detour to the rest stage is skipped; it is set after a rest succeeds and
    * cleared on reset.
    */
   private static boolean skipMove;
   /**
    * Message and log texts, each filled once by initStrings through decodeString.
    */
   private static String startMsg;
   private static String modeMsg1;
   private static String modeMsg2;
   private static String slotSuffixC;
   private static String rewardSuffixB;
   private static String rewardSuffix;
   private static String joinPrefix;
   private static String joinFailPrefix;
   private static String joinFailSeparator;
   private static String rankLogPrefix;
   private static String rankMsgPrefix;
   private static String currentUnitPrefix;
   private static String unitSeparator;
   private static String pendingEntryPrefix;
   private static String pendingFailPrefix;
   private static String nextUnitPrefix;
   private static String nextUnitFailPrefix;
   private static String levelSeparator;
   private static String noStageMsg;
   private static String exhaustedPrefix;
   private static String missingNameMsg;
   private static String modeTwoTurnPrefix;
   private static String modeThreeTurnPrefix;
   private static String startTurnLog;
   private static String startTurnPrefix;
   private static String swapBackPrefix;
   private static String swapSuffix;
   private static String useUnitPrefix;
   private static String finishedMsg;
   private static String turnMsg;
   private static String statusPrefix;
   /**
    * Pieces of listDelimitedK split on semicolons; resetState compares its first two entries with
    * Game.gameName.
    */
   private static String[] listSplits;
   /**
    * Each of these lists is split in the static initializer, but only listDelimitedK's pieces are
    * kept.
    */
   private static String listDelimitedA;
   private static String listDelimitedK;
   private static String listDelimitedC;
   private static String listDelimitedE;
   private static String listDelimitedD;
   private static String listDelimitedB;
   private static String listDelimitedF;
   private static String listDelimitedL;
   private static String listDelimitedJ;
   private static String listDelimitedI;
   private static String listDelimitedG;
   private static String listDelimitedH;
   /**
    * Packed form of the numbers table, four chars per int; set by initStrings and read by
    * initNumbers.
    */
   private static String numbersEncoded;
   /**
    * Constant table read by every branch, so initNumbers must have run before any method or later
    * static assignment touches it.
    */
   private static int[] numbers;
   private static int opaque;

   /**
    * Runs at most one step and returns; nearly every branch issues one action, waits for its
    * signal and exits, so the next call sees the new state and picks the next step.
    */
   @Override
   protected final void update() {
      if (opaque != opaque) {
         int i = opaque;
      }

      // While the base task is waiting, only the waiting flag is updated: a level passing either
      // TileMap check sets it from table entry 1, otherwise shown help sets it from entry 0; if
      // neither applies the call does nothing.
      if (BaseTask.isWaiting()) {
         if (TileMap.isSolid2(TileMap.currentLevel) || TileMap.isSolid(TileMap.currentLevel)) {
            BaseTask.setWaiting(numbers[1] != 0);
            return;
         }

         if (Creature.helpShown) {
            BaseTask.setWaiting(numbers[0] != 0);
            return;
         }
      } else {
         int progress;
         // Reads the calendar field at index entry 4; when it differs from the stored value both
         // counters go back to entry 1, so counting restarts whenever that field moves on.
         if ((progress = CommandProcessor.getCalendar((int) modeByte).get(numbers[4])) != lastProgress) {
            turnCount = numbers[1];
            turnSubCount = numbers[1];
            lastProgress = progress;
         }

         // Active preparation runs only for a positive mode that is neither finishing nor stopped;
         // every other case falls to the turn-taking and wrap-up branch below.
         if (mode > 0 && !finishing && !stopped) {
            // Below table entry 10 the mission's unit must already sit in its category slot before
            // any stage travel; otherwise prepareUnits is tried instead.
            if (mode < numbers[10]) {
               if (Creature.getInstance().activeSlots[currentMission.category] != null
                     && Creature.getInstance().activeSlots[currentMission.category].type.id == currentMission.id) {
                  // Without a target stage the dialog is opened and, after the gate clears, the
                  // stage is looked up; a found stage becomes the target and keyStage is
                  // recomputed for it.
                  if (AdvanceState.targetStage <= 0) {
                     if (currentStage == null) {
                        Dialog.open(numbers[16], World.dialogHandle, numbers[1]);
                        SignalGate.awaitClear();
                        currentStage = Creature.findByKey(numbers[1]);
                     }

                     if (currentStage != null) {
                        skipMove = numbers[0] != 0;
                        AdvanceState.targetStage = currentStage.stageId;
                        keyStage = TileMap.isGameKey(AdvanceState.targetStage);
                     }
                  }

                  // If no stage could be found the run stops with a message rather than travelling
                  // nowhere.
                  if (AdvanceState.targetStage <= 0) {
                     World.showMessage(noStageMsg);
                     stopped = numbers[0] != 0;
                     return;
                  }

                  // At the target stage the stored option is applied only when it is non-negative,
                  // the stage is not a key stage and the current option is not the unset value;
                  // then the run is marked finishing and heads home unless help is on screen.
                  if (TileMap.currentLevel == AdvanceState.targetStage) {
                     if (AdvanceState.stageOption >= 0 && !keyStage && super.currentOption != TileMap.unsetOption) {
                        BaseTask.applyOption(AdvanceState.stageOption);
                        super.currentOption = AdvanceState.stageOption;
                     }

                     finishing = numbers[0] != 0;
                     if (Creature.helpShown) {
                        BaseTask.waitForNext();
                        return;
                     }

                     travelTo(AdvanceState.homeStage, numbers[2], numbers[3], numbers[3]);
                     return;
                  }

                  // Rest detour: unless skipMove is set, a positive rest stage passing either
                  // TileMap check is visited, a key pressed, and a successful rest sets skipMove
                  // so the next call goes straight on.
                  if (!skipMove && AdvanceState.restStage > 0
                        && (TileMap.isSolid(AdvanceState.restStage) || TileMap.isSolid2(AdvanceState.restStage))) {
                     if (TileMap.currentLevel != AdvanceState.restStage) {
                        travelTo(AdvanceState.restStage, numbers[2], numbers[3], numbers[3]);
                     }

                     World.pressKey(numbers[4], numbers[0], numbers[1]);
                     if (SignalGate.awaitRest()) {
                        skipMove = numbers[0] != 0;
                        BaseTask.delay(1000L);
                     }
                  }

                  // Travel to the target uses the stage option, unlike the home and rest trips,
                  // which use table entries.
                  travelTo(AdvanceState.targetStage, AdvanceState.stageOption, numbers[3], numbers[3]);
                  return;
               }

               // When prepareUnits reports true the run is stopped; otherwise update ends here and
               // the check repeats on the next call.
               if (prepareUnits()) {
                  stopped = numbers[0] != 0;
                  skipMove = numbers[0] != 0;
                  return;
               }
            } else {
               // Mode equal to table entry 10: an exhausted mission stops the run, negative
               // remaining switches mode to entry 1, and a mission with no usable roster unit gets
               // one equipped.
               if (mode == numbers[10]) {
                  if (AdvanceState.exhaustFlag == numbers[0]) {
                     World.showMessage(new StringBuilder(exhaustedPrefix).append(currentMission.name).toString());
                     stopped = numbers[0] != 0;
                     return;
                  }

                  if (AdvanceState.remaining < 0) {
                     mode = numbers[1];
                     return;
                  }

                  // equipAvailableUnit is tried only when findUnitIndex returns below zero for the
                  // mission id.
                  if (findUnitIndex(currentMission.id) < 0 && equipAvailableUnit()) {
                     stopped = numbers[0] != 0;
                     skipMove = numbers[0] != 0;
                     return;
                  }

                  return;
               }

               // Mode equal to table entry 4 needs a non-empty target name; units are prepared
               // only when the slot does not already hold the mission unit.
               if (mode == numbers[4]) {
                  if (AdvanceState.targetName == null || AdvanceState.targetName.length() == 0) {
                     World.showMessage(missingNameMsg);
                     stopped = numbers[0] != 0;
                     return;
                  }

                  if ((Creature.getInstance().activeSlots[currentMission.category] == null
                        || Creature.getInstance().activeSlots[currentMission.category].type.id != currentMission.id)
                        && prepareUnits()) {
                     stopped = numbers[0] != 0;
                     return;
                  }
               }
            }
         } else {
            // Off an isSolid2 level the call only moves: at level entry 17 it does nothing, at
            // entries 18 or 19 it waits one second and defers, and elsewhere it travels home.
            if (!TileMap.isSolid2(TileMap.currentLevel)) {
               if (TileMap.currentLevel != numbers[17]) {
                  if (TileMap.currentLevel == numbers[18] || TileMap.currentLevel == numbers[19]) {
                     BaseTask.delay(1000L);
                     BaseTask.waitForNext();
                     return;
                  }

                  travelTo(AdvanceState.homeStage, numbers[2], numbers[3], numbers[3]);
               }

               return;
            }

            // Same rest detour as above but without travelling, since this branch is only reached
            // on an isSolid2 level.
            if (!skipMove && AdvanceState.restStage > 0
                  && (TileMap.isSolid(AdvanceState.restStage) || TileMap.isSolid2(AdvanceState.restStage))) {
               World.pressKey(numbers[4], numbers[0], numbers[1]);
               if (SignalGate.awaitRest()) {
                  skipMove = numbers[0] != 0;
                  BaseTask.delay(1000L);
               }
            }

            // Modes equal to entries 2 and 3 show the upcoming turn number and press a key,
            // differing only in the last key argument; neither changes the counters.
            if (mode == numbers[2]) {
               World.showMessage(new StringBuilder(modeTwoTurnPrefix).append(turnCount + numbers[0]).toString());
               World.pressKey(numbers[13], numbers[0], numbers[15]);
               SignalGate.awaitScreen();
               return;
            }

            if (mode == numbers[3]) {
               World.showMessage(new StringBuilder(modeThreeTurnPrefix).append(turnCount + numbers[0]).toString());
               World.pressKey(numbers[13], numbers[0], numbers[1]);
               SignalGate.awaitScreen();
               return;
            }

            // Mode 0 opens the menu and requests a mode, and is the only turn branch here that
            // counts a started turn.
            if (mode == 0) {
               System.out.println(startTurnLog);
               World.showMessage(new StringBuilder(startTurnPrefix).append(turnCount + numbers[0]).toString());
               World.openMenu(numbers[13]);
               Client2.current().requestMode(numbers[9]);
               SignalGate.awaitScreen();
               turnCount += numbers[0];
               return;
            }

            // Wrap-up once stopped or finishing: a unit chosen for the mission is swapped back, a
            // pending entry is undone, then finishing takes another turn or the task hands over.
            if (stopped || finishing) {
               if (nextUnit != null) {
                  // With a previous unit, its slot is selected again, the formation fetched if
                  // missing, and the swap requested for that same slot; each step runs only if the
                  // one before it reports success.
                  if (currentUnit != null) {
                     System.out.println(new StringBuilder(swapBackPrefix).append(currentUnit.type.name).append(swapSuffix)
                           .append(currentUnit.slotIndex).toString());
                     int slotIndex = currentUnit.slotIndex;
                     Client2.current().requestSelect(slotIndex);
                     if (SignalGate.awaitRefresh()) {
                        if (Creature.getInstance().formation == null) {
                           Client2.current().requestTeam(numbers[10]);
                           SignalGate.awaitData();
                        }

                        if (Creature.readyCount() > 0) {
                           System.out.println(new StringBuilder(useUnitPrefix)
                                 .append(Creature.getInstance().roster[slotIndex].type.name).toString());
                           World.pressKey(numbers[4], numbers[1], numbers[1]);
                           // The second key press depends on the outcome of the J wait, and the
                           // swap on the outcome of the K wait.
                           if (waitForSignalJ()) {
                              World.pressKey(numbers[4], numbers[1], numbers[1]);
                           }

                           if (waitForSignalK()) {
                              Client2.current().requestSwap(slotIndex);
                              // pauseBriefly returns after at most two seconds or when
                              // releaseWaitM2 ends it, so the refresh follows the swap either way.
                              pauseBriefly();
                              World.current().refresh();
                           }
                        }
                     }

                     currentUnit = null;
                  } else {
                     if (Creature.getInstance().formation == null) {
                        Client2.current().requestTeam(numbers[10]);
                        SignalGate.awaitData();
                     }

                     if (Creature.readyCount() > 0) {
                        System.out.println(new StringBuilder(useUnitPrefix).append(nextUnit.type.name).toString());
                        World.pressKey(numbers[4], numbers[1], numbers[1]);
                        if (waitForSignalJ()) {
                           World.pressKey(numbers[4], numbers[1], numbers[1]);
                        }

                        if (waitForSignalK()) {
                           Client2.current().requestSwap(nextUnit.slotIndex);
                           pauseBriefly();
                           World.current().refresh();
                        }
                     }
                  }

                  // Cleared whether or not the swap succeeded, so the wrap-up is not repeated for
                  // the same unit.
                  nextUnit = null;
               } else if (pendingEntry != null) {
                  if (currentUnit != null) {
                     System.out.println(new StringBuilder(swapBackPrefix).append(currentUnit.type.name).append(swapSuffix)
                           .append(currentUnit.slotIndex).toString());
                     Client2.current().requestSelect(currentUnit.slotIndex);
                     SignalGate.awaitRefresh();
                     currentUnit = null;
                  }

                  pendingEntry = null;
               }

               // Finishing in mode entry 10 first refreshes and waits 1.5 seconds; with no free
               // count left the run ends with a message, otherwise another turn starts and both
               // counters grow.
               if (finishing) {
                  if (mode == numbers[10]) {
                     World.current().refresh();
                     delay(1500L);
                  }

                  if (Creature.freeCount() <= 0) {
                     finishing = numbers[1] != 0;
                     stopped = numbers[0] != 0;
                     World.showMessage(finishedMsg);
                     return;
                  }

                  World.showMessage(new StringBuilder(turnMsg).append(turnCount + numbers[0]).toString());
                  World.pressKey(numbers[13], numbers[0], numbers[0]);
                  SignalGate.awaitScreen();
                  turnCount += numbers[0];
                  turnSubCount += numbers[0];
                  return;
               }

               // A stopped run hands over only to a next task of a different class, after a
               // three-second pause and a rest detour that ignores skipMove; otherwise every task
               // is stopped.
               if (nextTask != null && !(nextTask instanceof AutoPlayer2)) {
                  BaseTask.delay(3000L);
                  if (AdvanceState.restStage > 0
                        && (TileMap.isSolid(AdvanceState.restStage) || TileMap.isSolid2(AdvanceState.restStage))) {
                     if (TileMap.currentLevel != AdvanceState.restStage) {
                        travelTo(AdvanceState.restStage, numbers[2], numbers[3], numbers[3]);
                     }

                     World.pressKey(numbers[4], numbers[0], numbers[1]);
                     if (SignalGate.awaitRest()) {
                        BaseTask.delay(1000L);
                     }
                  }

                  CommandProcessor.startNext();
                  return;
               }

               CommandProcessor.stopAll();
            }
         }
      }
   }

   /**
    * Tries three ways to get the mission's unit ready: select a pending entry, equip and select an
    * available unit, or else join the mission. A failed step clears the field it set and returns
    * the entry 0 flag; a completed step returns the entry 1 flag.
    */
   private boolean prepareUnits() {
      if (opaque != opaque) {
         int i = opaque;
      }

      // Recorded before anything changes, so the wrap-up can later select the original slot.
      if ((currentUnit = Creature.getInstance().activeSlots[currentMission.category]) != null) {
         System.out.println(new StringBuilder(currentUnitPrefix).append(currentUnit.slotIndex).append(unitSeparator)
               .append(currentUnit.type.name).toString());
      }

      if ((pendingEntry = Creature.findPending(currentMission.id)) != null) {
         System.out.println(new StringBuilder(pendingEntryPrefix).append(pendingEntry.slotIndex).append(unitSeparator)
               .append(pendingEntry.type.name).toString());
         Client2.current().requestSelect(pendingEntry.slotIndex);
         // A failed refresh leaves nothing pending, so the field is cleared before reporting
         // failure.
         if (SignalGate.awaitRefresh()) {
            return numbers[1] != 0;
         }

         pendingEntry = null;
         System.out.println(new StringBuilder(pendingFailPrefix).append(currentMission.name).toString());
         return numbers[0] != 0;
      }

      if ((nextUnit = Creature.findAvailable(currentMission.id)) != null) {
         System.out.println(new StringBuilder(nextUnitPrefix).append(nextUnit.slotIndex).append(unitSeparator)
               .append(nextUnit.type.name).toString());
         // Equipping needs a positive free count; each following request waits for the previous
         // signal, and any miss falls to the failure path below.
         if (Creature.freeCount() > 0) {
            World.pressKey(numbers[4], numbers[1], numbers[1]);
            if (waitForSignalJ()) {
               World.pressKey(numbers[4], numbers[1], numbers[1]);
            }

            if (waitForSignalK()) {
               Client2.current().requestEquip(nextUnit.slotIndex);
               if (waitForSignalI()) {
                  Client2.current().requestSelect(nextUnit.slotIndex);
                  if (SignalGate.awaitRefresh()) {
                     delay(1000L);
                     World.current().refresh();
                     return numbers[1] != 0;
                  }
               }
            }
         }

         nextUnit = null;
         System.out.println(new StringBuilder(nextUnitFailPrefix).append(currentMission.name).toString());
         return numbers[0] != 0;
      }

      // No pending or available unit: the mission itself is joined.
      return joinMission();
   }

   // Blocks for up to five seconds; true when released before the timeout.
   public static boolean waitForSignalK() {
      if (opaque != opaque) {
         int i = opaque;
      }

      // The deadline is measured from this start time, so spurious wakeups or notifies meant for
      // other flags do not extend the total wait; for example, woken at 1200 ms, the next wait is
      // 3800 ms.
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         // The flag is set inside the lock before waiting, so a release that takes the lock
         // afterwards sees it set and notifies.
         waitingP = numbers[0] != 0;
         try {
            for (long left = 5000L; waitingP && left > 0L; left = 5000L - (System.currentTimeMillis() - startTime)) {
               lock.wait(left);
            }
         } catch (InterruptedException ignored) {
         }
      }

      // The result tells whether the flag was cleared before the deadline; an interrupt also ends
      // the wait early and the flag alone decides the result.
      return !waitingP ? numbers[0] != 0 : numbers[1] != 0;
   }

   /**
    * Ends waitForSignalK's wait: it clears waitingP and wakes all waiters; if no wait is in
    * progress the lock is not taken.
    */
   public static void releaseWaitM() {
      if (opaque != opaque) {
         int i = opaque;
      }

      if (waitingP) {
         synchronized(lock) {
            waitingP = numbers[1] != 0;
            lock.notifyAll();
         }
      }
   }

   // Each int of the table is packed from four chars of the encoded string.
   private static void initNumbers() {
      if (opaque != opaque) {
         int i = opaque;
      }

      String encoded = numbersEncoded;
      // Integer division drops one to three trailing chars; for example, a length of 10 gives two
      // ints.
      int count = encoded.length() / 4;
      numbers = new int[count];

      for (int index = 0; index < count; ++index) {
         // Chars are 16-bit, so only values up to 255 keep to their own byte; higher bits overlap
         // the next position through the OR.
         numbers[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
      }

   }

   /**
    * Ends waitForSignalI's wait by clearing waitingN and waking all waiters on the shared lock.
    */
   public static void releaseWaitN() {
      if (opaque != opaque) {
         int i = opaque;
      }

      if (waitingN) {
         synchronized(lock) {
            waitingN = numbers[1] != 0;
            lock.notifyAll();
         }
      }
   }

   /**
    * Waits on waitingM for up to two seconds with the same deadline arithmetic as the five-second
    * waits; it returns nothing, so callers carry on either way.
    */
   public static void pauseBriefly() {
      if (opaque != opaque) {
         int i = opaque;
      }

      long startTime = System.currentTimeMillis();
      synchronized(lock) {
         waitingM = numbers[0] != 0;
         try {
            for (long left = 2000L; waitingM && left > 0L; left = 2000L - (System.currentTimeMillis() - startTime)) {
               lock.wait(left);
            }
         } catch (InterruptedException ignored) {
         }

      }
   }

   /**
    * Returns the first roster index, starting from table entry 1, whose unit has this type id and
    * an unlock level that is zero or below or at most AdvanceState.progressLevel; null slots are
    * skipped and the fallback is table entry 3.
    */
   private static int findUnitIndex(short unitId) {
      if (opaque != opaque) {
         int i = opaque;
      }

      for (int index = numbers[1]; index < Creature.getInstance().roster.length; index++) {
         if (Creature.getInstance().roster[index] != null && Creature.getInstance().roster[index].type.id == unitId
               && (Creature.getInstance().roster[index].unlockLevel <= 0
                     || Creature.getInstance().roster[index].unlockLevel <= AdvanceState.progressLevel)) {
            return index;
         }
      }

      return numbers[3];
   }

   @Override
   public final void restart() {
      if (opaque != opaque) {
         int i = opaque;
      }

      super.restart();
      this.resetState();
   }

   /**
    * Puts the run back to its start mode and clears units and flags. It also releases three waits
    * so a blocked step can finish early, then finds the stage or recomputes keyStage for an
    * existing target, and resets the counters as described below.
    */
   private void resetState() {
      if (opaque != opaque) {
         int i = opaque;
      }

      mode = numbers[2];
      pendingEntry = null;
      currentUnit = null;
      nextUnit = null;
      finishing = numbers[1] != 0;
      stopped = numbers[1] != 0;
      skipMove = numbers[1] != 0;
      // Only the O, P and N waits are released here; a pauseBriefly wait on waitingM runs to its
      // own two-second limit.
      releaseWaitO();
      releaseWaitM();
      releaseWaitN();
      if (AdvanceState.targetStage <= 0) {
         currentStage = Creature.findByKey(numbers[1]);
      } else {
         keyStage = TileMap.isGameKey(AdvanceState.targetStage);
      }

      // Only a matching game name changes modeByte; otherwise it keeps the earlier value.
      if (Game.gameName.equals(listSplits[numbers[1]]) || Game.gameName.equals(listSplits[numbers[0]])) {
         modeByte = (byte)numbers[0];
      }

      int progress;
      // On the first reset after class load the counters are cleared and the field stored
      // unconditionally; later resets clear them only if the calendar field changed.
      if (lastProgress == numbers[3]) {
         turnCount = numbers[1];
         turnSubCount = numbers[1];
         lastProgress = CommandProcessor.getCalendar((int) modeByte).get(numbers[4]);
      } else if ((progress = CommandProcessor.getCalendar((int) modeByte).get(numbers[4])) != lastProgress) {
         turnCount = numbers[1];
         turnSubCount = numbers[1];
         lastProgress = progress;
      }

   }

   /**
    * Waits up to five seconds on waitingO, ended by releaseWaitO, with the same deadline loop and
    * result rule as waitForSignalK.
    */
   public static boolean waitForSignalJ() {
      if (opaque != opaque) {
         int i = opaque;
      }

      long startTime = System.currentTimeMillis();
      synchronized(lock) {
         waitingO = numbers[0] != 0;
         try {
            for (long left = 5000L; waitingO && left > 0L; left = 5000L - (System.currentTimeMillis() - startTime)) {
               lock.wait(left);
            }
         } catch (InterruptedException ignored) {
         }
      }

      return !waitingO ? numbers[0] != 0 : numbers[1] != 0;
   }

   /**
    * Ends waitForSignalJ's wait by clearing waitingO and waking all waiters; it skips the lock
    * when no wait is pending.
    */
   public static void releaseWaitO() {
      if (opaque != opaque) {
         int i = opaque;
      }

      if (waitingO) {
         synchronized(lock) {
            waitingO = numbers[1] != 0;
            lock.notifyAll();
         }
      }
   }

   public static void noop() {
      if (opaque != opaque) {
         int i = opaque;
      }
   }

   /**
    * Waits up to five seconds on waitingN, ended by releaseWaitN; equipping uses it to wait for
    * the equip result.
    */
   private static boolean waitForSignalI() {
      if (opaque != opaque) {
         int i = opaque;
      }

      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingN = numbers[0] != 0;
         try {
            for (long left = 5000L; waitingN && left > 0L; left = 5000L - (System.currentTimeMillis() - startTime)) {
               lock.wait(left);
            }
         } catch (InterruptedException ignored) {
         }
      }

      return !waitingN ? numbers[0] != 0 : numbers[1] != 0;
   }

   /**
    * Ends pauseBriefly early by clearing waitingM and waking all waiters.
    */
   public static void releaseWaitM2() {
      if (opaque != opaque) {
         int i = opaque;
      }

      if (waitingM) {
         synchronized(lock) {
            waitingM = numbers[1] != 0;
            lock.notifyAll();
         }
      }
   }

   /**
    * Like the available-unit step of prepareUnits, but a unit locked above progressLevel is
    * rejected in favour of joining, the unlock level is logged, and no select or refresh signal is
    * awaited after equipping.
    */
   private boolean equipAvailableUnit() {
      if (opaque != opaque) {
         int i = opaque;
      }

      if ((nextUnit = Creature.findAvailable(currentMission.id)) != null) {
         if (nextUnit.unlockLevel > 0 && nextUnit.unlockLevel > AdvanceState.progressLevel) {
            nextUnit = null;
            return joinMission();
         }

         System.out.println(new StringBuilder(nextUnitPrefix).append(nextUnit.slotIndex).append(unitSeparator)
               .append(nextUnit.type.name).append(levelSeparator).append(nextUnit.unlockLevel).toString());
         if (Creature.freeCount() > 0) {
            World.pressKey(numbers[4], numbers[1], numbers[1]);
            if (waitForSignalJ()) {
               World.pressKey(numbers[4], numbers[1], numbers[1]);
            }

            if (waitForSignalK()) {
               Client2.current().requestEquip(nextUnit.slotIndex);
               if (waitForSignalI()) {
                  delay(1000L);
                  World.current().refresh();
                  return numbers[1] != 0;
               }
            }
         }

         nextUnit = null;
         System.out.println(new StringBuilder(nextUnitFailPrefix).append(currentMission.name).toString());
         return numbers[0] != 0;
      }

      return joinMission();
   }

   /**
    * Joins the current mission when its use count is under the difficulty's limit: it presses the
    * category's key, opens the matching unit list and requests a join for the first entry with the
    * mission id. When the limit is reached it reports that and, if retries are allowed, switches
    * to mode entry 1.
    */
   private boolean joinMission() {
      if (opaque != opaque) {
         int i = opaque;
      }

      int limit;
      // Difficulties 0, 1, 3, 4 and 5 map to their own table entries; 2 and any other value use
      // entry 6.
      switch (AdvanceState.difficulty) {
         case 0:
            limit = numbers[3];
            break;
         case 1:
            limit = numbers[5];
            break;
         case 3:
            limit = numbers[7];
            break;
         case 4:
            limit = numbers[8];
            break;
         case 5:
            limit = numbers[1];
            break;
         default:
            limit = numbers[6];
            break;
      }

      // A negative limit blocks joining; a limit of zero means no cap; otherwise the use count
      // must be below it, for example limit 3 allows use counts 0 to 2 and refuses at 3.
      if (limit >= 0 && (limit <= 0 || currentMission.useCount < limit)) {
         // Joining needs an isSolid2 level; otherwise the call travels home and the join is
         // retried on a later call.
         if (!TileMap.isSolid2(TileMap.currentLevel)) {
            travelTo(AdvanceState.homeStage, numbers[2], numbers[3], numbers[3]);
            return numbers[1] != 0;
         }

         System.out.println(new StringBuilder(joinPrefix).append(currentMission.name).toString());
         // The key depends on the category; a category matching none of these presses nothing, yet
         // the screen wait below still runs.
         if (currentMission.category == numbers[0]) {
            World.pressKey(numbers[1], numbers[1], numbers[1]);
         } else if (currentMission.category == numbers[9]) {
            World.pressKey(numbers[0], numbers[1], numbers[10]);
         } else if (currentMission.category == numbers[11]) {
            World.pressKey(numbers[0], numbers[1], numbers[12]);
         } else if (currentMission.category == numbers[10]) {
            World.pressKey(numbers[0], numbers[1], numbers[13]);
         } else if (currentMission.category == numbers[13]) {
            World.pressKey(numbers[0], numbers[1], numbers[0]);
         } else if (currentMission.category == 0) {
            World.pressKey(numbers[0], numbers[1], numbers[1]);
         } else if (currentMission.category == numbers[14]) {
            World.pressKey(numbers[13], numbers[1], numbers[12]);
         } else if (currentMission.category == numbers[15]) {
            World.pressKey(numbers[13], numbers[1], numbers[13]);
         } else if (currentMission.category == numbers[4]) {
            World.pressKey(numbers[13], numbers[1], numbers[0]);
         } else if (currentMission.category == numbers[12]) {
            World.pressKey(numbers[13], numbers[1], numbers[1]);
         }

         // Without the expected screen the join fails, with the category logged and the name
         // shown.
         if (!SignalGate.awaitScreen()) {
            System.out.println(new StringBuilder(joinFailPrefix).append(currentMission.category).append(joinFailSeparator)
                  .append(currentMission.name).toString());
            World.showMessage(new StringBuilder(joinFailPrefix).append(currentMission.name).toString());
            return numbers[0] != 0;
         }

         // Even categories 0 to 8 choose the primary or secondary list by listVariant; odd ones
         // have a single list; any other category has no list and fails below.
         byte category = currentMission.category;
         int listVariant = Creature.getInstance().listVariant;
         Item2[] units;
         switch (category) {
            case 0:
               units = listVariant == numbers[0] ? World.slot0Primary : World.slot0Secondary;
               break;
            case 1:
               units = World.slot1Units;
               break;
            case 2:
               units = listVariant == numbers[0] ? World.slot2Primary : World.slot2Secondary;
               break;
            case 3:
               units = World.slot3Units;
               break;
            case 4:
               units = listVariant == numbers[0] ? World.slot4Primary : World.slot4Secondary;
               break;
            case 5:
               units = World.slot5Units;
               break;
            case 6:
               units = listVariant == numbers[0] ? World.slot6Primary : World.slot6Secondary;
               break;
            case 7:
               units = World.slot7Units;
               break;
            case 8:
               units = listVariant == numbers[0] ? World.slot8Primary : World.slot8Secondary;
               break;
            case 9:
               units = World.slot9Units;
               break;
            default:
               units = null;
               break;
         }

         Item2[] candidates = units;
         if (units == null) {
            System.out.println(new StringBuilder(joinFailPrefix).append(currentMission.category).append(joinFailSeparator)
                  .append(currentMission.name).toString());
            World.showMessage(new StringBuilder(joinFailPrefix).append(currentMission.name).toString());
            return numbers[0] != 0;
         }

         Item2 match = null;
         // The scan starts at table entry 1 and stops at the first id match; entries are
         // dereferenced without a null check, so the list must hold no nulls in that range.
         for (int index = numbers[1]; index < candidates.length; index++) {
            if (candidates[index].type.id == currentMission.id) {
               match = candidates[index];
               break;
            }
         }

         if (match != null) {
            Client2.current().requestInfo(match.groupIndex, match.slotIndex);
            // The rank check happens only if the info data arrives; a rank above the player's
            // maximum refuses the join, while a failed data wait lets the join go ahead.
            if (SignalGate.awaitData() && match.rank > Creature.getInstance().maxRank) {
               System.out.println(new StringBuilder(rankLogPrefix).append(match.type.name).toString());
               World.showMessage(new StringBuilder(rankMsgPrefix).append(match.type.name).toString());
               return numbers[0] != 0;
            }

            // The start wait's result is ignored, and the same success flag is returned when no
            // matching entry was found.
            Client2.current().requestJoin(match.groupIndex, match.slotIndex, numbers[0]);
            SignalGate.awaitStart();
         }

         return numbers[1] != 0;
      }

      // Reached when the limit blocks joining: the message is both shown and logged.
      World.showMessage(new StringBuilder(startMsg).append(currentMission.name).toString());
      System.out.println(new StringBuilder(startMsg).append(currentMission.name).toString());
      // A non-zero retryFlag sends the run back to mode entry 1 with the rest detour disabled.
      if (AdvanceState.retryFlag != 0) {
         mode = numbers[1];
         skipMove = numbers[0] != 0;
         return numbers[1] != 0;
      }

      return numbers[0] != 0;
   }

   @Override
   public final String toString() {
      if (opaque != opaque) {
         int i = opaque;
      }

      // Status text is the prefix, then turnSubCount, a slash and turnCount; for example, 2 and 5
      // give the prefix followed by 2/5.
      String status = new StringBuilder(statusPrefix).append(turnSubCount).append("/").append(turnCount).toString();
      // Modes 1 to 5 have suffixes, but only modes up to table entry 4 reach the switch; a mode
      // within range but without a case adds no suffix, and table entry 1 plus "/0" is appended in
      // every case that passes.
      if (mode > 0 && mode <= numbers[4]) {
         switch (mode) {
            case 1:
               status = status + modeMsg1;
               break;
            case 2:
               status = status + modeMsg2;
               break;
            case 3:
               status = status + slotSuffixC;
               break;
            case 4:
               status = status + rewardSuffixB;
               break;
            case 5:
               status = status + rewardSuffix;
         }

         status = status + numbers[1] + "/0";
      }

      return status;
   }

   /**
    * Must run before initNumbers because it sets numbersEncoded, and before the list splits in the
    * static initializer, which read the listDelimited fields.
    */
   private static void initStrings() {
      if (opaque != opaque) {
         int i = opaque;
      }

      startMsg = decodeString(new byte[]{});
      joinPrefix = decodeString(new byte[]{});
      joinFailPrefix = decodeString(new byte[]{});
      joinFailSeparator = decodeString(new byte[]{});
      rankLogPrefix = decodeString(new byte[]{});
      rankMsgPrefix = decodeString(new byte[]{});
      currentUnitPrefix = decodeString(new byte[]{});
      unitSeparator = decodeString(new byte[]{});
      pendingEntryPrefix = decodeString(new byte[]{});
      pendingFailPrefix = decodeString(new byte[]{});
      nextUnitPrefix = decodeString(new byte[]{});
      nextUnitFailPrefix = decodeString(new byte[]{});
      levelSeparator = decodeString(new byte[]{});
      noStageMsg = decodeString(new byte[]{});
      exhaustedPrefix = decodeString(new byte[]{});
      missingNameMsg = decodeString(new byte[]{});
      modeTwoTurnPrefix = decodeString(new byte[]{});
      modeThreeTurnPrefix = decodeString(new byte[]{});
      startTurnLog = decodeString(new byte[]{});
      startTurnPrefix = decodeString(new byte[]{});
      swapBackPrefix = decodeString(new byte[]{});
      swapSuffix = decodeString(new byte[]{});
      useUnitPrefix = decodeString(new byte[]{});
      finishedMsg = decodeString(new byte[]{});
      turnMsg = decodeString(new byte[]{});
      statusPrefix = decodeString(new byte[]{});
      // Array elements not assigned explicitly keep Java's default of zero.
      byte[] data = new byte[29];
      data[0] = 24;
      data[2] = -4;
      data[3] = -40;
      data[4] = -34;
      data[5] = -94;
      data[6] = -33;
      data[7] = -124;
      data[8] = -80;
      data[9] = -35;
      data[10] = -91;
      data[11] = -101;
      data[12] = -114;
      data[13] = -54;
      data[14] = -79;
      data[15] = -7;
      data[16] = -68;
      data[17] = 29;
      data[18] = -86;
      data[19] = 124;
      data[20] = 31;
      data[21] = -54;
      data[22] = -77;
      data[23] = -12;
      data[24] = -31;
      data[25] = -9;
      data[26] = -60;
      data[27] = -10;
      data[28] = 34;
      modeMsg1 = decodeString(data);
      data = new byte[22];
      data[0] = 24;
      data[2] = -4;
      data[3] = -40;
      data[4] = -34;
      data[5] = -94;
      data[6] = -33;
      data[7] = -124;
      data[8] = -80;
      data[9] = -35;
      data[10] = -88;
      data[11] = -105;
      data[12] = 99;
      data[13] = 3;
      data[14] = -8;
      data[15] = 56;
      data[16] = -70;
      data[17] = 29;
      data[18] = 38;
      data[19] = -20;
      data[20] = -63;
      data[21] = 89;
      modeMsg2 = decodeString(data);
      data = new byte[25];
      data[0] = 24;
      data[2] = -4;
      data[3] = -40;
      data[4] = -34;
      data[5] = -94;
      data[6] = -33;
      data[7] = -124;
      data[8] = -80;
      data[9] = -35;
      data[10] = -88;
      data[11] = -108;
      data[12] = -16;
      data[13] = -12;
      data[14] = 127;
      data[15] = -7;
      data[16] = -76;
      data[17] = 121;
      data[18] = -107;
      data[19] = -66;
      data[20] = -122;
      data[21] = 75;
      data[22] = 14;
      data[23] = 35;
      data[24] = 97;
      slotSuffixC = decodeString(data);
      data = new byte[18];
      data[0] = 24;
      data[2] = -4;
      data[3] = 78;
      data[4] = 17;
      data[5] = -125;
      data[6] = -116;
      data[7] = -97;
      data[8] = 72;
      data[9] = -98;
      data[10] = 85;
      data[11] = 70;
      data[12] = -84;
      data[13] = 59;
      data[14] = -62;
      data[15] = -7;
      data[16] = -99;
      rewardSuffixB = decodeString(data);
      data = new byte[17];
      data[0] = 24;
      data[2] = -4;
      data[3] = 80;
      data[4] = 17;
      data[5] = -111;
      data[6] = -105;
      data[7] = 86;
      data[8] = -20;
      data[9] = -84;
      data[10] = 123;
      data[11] = 108;
      data[12] = 104;
      data[13] = 117;
      data[14] = -8;
      data[15] = -69;
      data[16] = 68;
      rewardSuffix = decodeString(data);
      listDelimitedK = decodeString(new byte[]{});
      listDelimitedA = decodeString(new byte[]{});
      data = new byte[38];
      data[0] = 37;
      data[1] = 21;
      data[2] = -33;
      data[3] = -37;
      data[4] = 1;
      data[5] = -3;
      data[6] = -118;
      data[7] = -98;
      data[8] = 11;
      data[9] = 70;
      data[10] = -69;
      data[11] = -20;
      data[12] = 99;
      data[13] = 3;
      data[14] = 57;
      data[15] = 67;
      data[16] = 117;
      data[17] = 23;
      data[18] = 12;
      data[19] = -72;
      data[20] = -122;
      data[21] = -14;
      data[22] = -128;
      data[23] = -11;
      data[24] = 53;
      data[25] = -19;
      data[26] = 49;
      data[27] = 60;
      data[28] = -2;
      data[29] = -38;
      data[30] = -122;
      data[31] = -87;
      data[32] = -52;
      data[33] = 116;
      data[34] = -121;
      data[35] = -103;
      data[36] = -72;
      listDelimitedC = decodeString(data);
      listDelimitedE = decodeString(new byte[]{});
      listDelimitedD = decodeString(new byte[]{});
      listDelimitedB = decodeString(new byte[]{});
      listDelimitedF = decodeString(new byte[]{});
      listDelimitedL = decodeString(new byte[]{});
      listDelimitedJ = decodeString(new byte[]{});
      listDelimitedI = decodeString(new byte[]{});
      listDelimitedG = decodeString(new byte[]{});
      listDelimitedH = decodeString(new byte[]{});
      numbersEncoded = decodeString(new byte[]{});
   }

   // The last two bytes of the input carry a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if (opaque != opaque) {
         int i = opaque;
      }

      // The final two bytes hold the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for (int index = 0; index < length; index++) {
         // Each byte is XORed with the low byte of index times 13 and with a key byte at
         // (index*7+3)&15, then a key byte at index&15 is subtracted, modulo 256; for index 2 the
         // positions are 17&15=1 and 2.
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }

      int checksum = 0;
      for (int index = 0; index < length; index++) {
         // A base-31 running hash kept to 16 bits; for example, decoded bytes 1 and 2 give 1, then
         // 1*31+2=33.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      // The stored value is read big-endian from the trailing pair, so 33 would need 0x00 then
      // 0x21; a mismatch yields an empty string.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         // Bytes are read as UTF-8; an exception here also yields an empty string.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   static {
      // Strings come first because the numbers table is unpacked from one of them, and every
      // assignment below reads that table.
      initStrings();
      initNumbers();
      mode = numbers[2];
      nextUnit = null;
      pendingEntry = null;
      currentUnit = null;
      finishing = numbers[1] != 0;
      stopped = numbers[1] != 0;
      modeByte = (byte)numbers[1];
      // The lock is created before any wait or release can run, since all of them synchronize on
      // it.
      lock = new Object();
      waitingM = numbers[1] != 0;
      waitingN = numbers[1] != 0;
      waitingO = numbers[1] != 0;
      waitingP = numbers[1] != 0;
      // This entry is the same value resetState compares against to spot the first reset.
      lastProgress = numbers[3];
      String delimiter = ";";
      // Only this split result is stored; the splits below run only for their call and their
      // results are discarded.
      listSplits = CommandProcessor.splitList(listDelimitedK, delimiter);
      CommandProcessor.splitList(listDelimitedA, delimiter);
      CommandProcessor.splitList(listDelimitedC, delimiter);
      CommandProcessor.splitList(listDelimitedE, delimiter);
      CommandProcessor.splitList(listDelimitedD, delimiter);
      CommandProcessor.splitList(listDelimitedB, delimiter);
      CommandProcessor.splitList(listDelimitedF, delimiter);
      CommandProcessor.splitList(listDelimitedL, delimiter);
      CommandProcessor.splitList(listDelimitedJ, delimiter);
      CommandProcessor.splitList(listDelimitedI, delimiter);
      CommandProcessor.splitList(listDelimitedG, delimiter);
      CommandProcessor.splitList(listDelimitedH, delimiter);
   }
}
