/*
 * Runs an automated acquire-then-run loop as a Task, using static state shared by every instance.
 * reset restores the flags, chosen items and daily counters, looks up the route target and clears
 * three of the wait flags. tick then acts on the mode and on where the player stands. It walks to
 * the target cell, rests at a fallback cell, or gets the item described by playerState from the
 * bag, the inventory or a shop offer list. Once the player is on the right tile, it restores
 * earlier gear and starts and counts runs. Replies from other threads arrive through the wake
 * methods, which clear a wait flag and notify the shared lock that the await methods block on.
 */
package game4;

/**
 * Counters, flags, the chosen items and mode are static, so every instance and every thread
 * calling the wake methods sees the same state; pendingTask is the only per-instance field.
 */
public final class AutoPlayer extends Task {
   /**
    * One monitor is shared by the five-second waits and the brief wait. Any wake call's notifyAll
    * rouses every waiter, and each waiter then rechecks only its own flag.
    */
   private static final Object lock = new Object();
   /**
    * Set while awaitSelectResponse blocks and cleared by wakeSelect. It is volatile so
    * wakeSelect's check outside the lock sees the current value.
    */
   private static volatile boolean waitingSelect;
   /**
    * Set while awaitFirstResponse blocks and cleared by wakeFirst; volatile for the same unlocked
    * pre-check.
    */
   private static volatile boolean waitingFirst;
   /**
    * Set while awaitSecondResponse blocks and cleared by wakeWaiters.
    */
   private static volatile boolean waitingSecond;
   /**
    * Marks that the rest action at the fallback cell already succeeded, so tick does not send it
    * again on every pass. resetState clears it, and finding a pending route or reaching a stop
    * also sets it.
    */
   private static boolean restDone;
   /**
    * Set while waitBriefly blocks and cleared by wakeBrief. resetState does not release this
    * waiter, unlike the other three.
    */
   private static volatile boolean waitingBrief;
   /**
    * Calendar selector passed to GameEngine.getCalendar. resetState changes it when Config.code
    * equals one of the first two specialIds entries.
    */
   private static byte calendarKind;
   /**
    * Calendar field value recorded at the last rollover. It holds intTable[3] until the first
    * resetState, which that method treats as not yet recorded.
    */
   private static int lastDay;
   /**
    * Runs finished after the target was reached. It is incremented in tick, zeroed on a calendar
    * change and shown by toString.
    */
   private static int doneCount;
   /**
    * Runs started in any mode. It is zeroed together with doneCount, and its value plus
    * intTable[0] is put into each run announcement.
    */
   private static int runCount;
   /**
    * Chooses which branch of tick acts; it is compared with several intTable entries rather than
    * literals.
    */
   public static int mode;
   private static boolean reachedTarget;
   private static boolean stopRequested;
   /**
    * The item being sought. type indexes the attachment array and picks the shop offer list,
    * nameKey matches units, label goes into messages, and minCount is checked against the kind
    * limit.
    */
   public static ItemType playerState;
   /**
    * Unit found in the bag by tryEntryTarget. It is non-null only after a successful target reply,
    * and tick clears it once equipped gear is restored.
    */
   private static Unit bagItem;
   /**
    * Unit found in the inventory by tryEntryTarget or tryCurrentTarget. It stays set only when the
    * selection succeeded, and it tells tick to use it once the run ends.
    */
   public static Unit currentItem;
   /**
    * Whatever sat in the attachment slot before tryEntryTarget acted. It is kept so tick can
    * target it again later.
    */
   private static Unit equippedItem;
   /**
    * List split on ';' from specialIdsSource; resetState compares Config.code with its first two
    * entries.
    */
   private static String[] specialIds;
   private static String specialIdsSource;
   private static String msgLimitReached;
   private static String reservedList1;
   private static String logOpenShop;
   private static String msgActionFailed;
   private static String logTypeSeparator;
   private static String logLevelCap;
   private static String msgLevelCap;
   private static String modeLabel1;
   private static String modeLabel2;
   private static String modeLabel3;
   private static String modeLabel4;
   private static String modeLabel5;
   private static String reservedList2;
   private static String reservedList3;
   private static String reservedList4;
   private static String logEquipped;
   private static String logNameSeparator;
   private static String logBagItem;
   private static String logBagItemFailed;
   private static String logFoundItem;
   private static String logFoundItemFailed;
   private static String logStockSeparator;
   private static String msgNoTargetCell;
   private static String msgStopped;
   private static String msgNoActionText;
   private static String msgMode2Run;
   private static String reservedList5;
   private static String msgMode3Run;
   private static String logMode0Run;
   private static String msgMode0Run;
   private static String logRestoreEquipped;
   private static String logRestoreSeparator;
   private static String logUseItem;
   private static String msgNoFreeSlots;
   private static String reservedList6;
   private static String msgNextRun;
   private static String statusPrefix;
   private static String reservedList7;
   private static String reservedList8;
   private static String reservedList9;
   private static String reservedList10;
   private static String reservedList11;
   private static String intTableSource;
   /**
    * Effect returned by Player.findEffectByKey. Its routeSlot becomes AdvanceState.targetCell when
    * no target cell is set.
    */
   private PlayerStats2 pendingTask;
   /**
    * Integers unpacked from intTableSource. Indexes and flag values throughout the class are read
    * from here, so its length must cover index 19.
    */
   private static int[] intTable;
   private static int opGuard;

   static {
      initStrings();
      decodeIntTable();
      mode = intTable[2];
      currentItem = null;
      bagItem = null;
      equippedItem = null;
      reachedTarget = intTable[1] != 0;
      stopRequested = intTable[1] != 0;
      calendarKind = (byte)intTable[1];
      waitingBrief = intTable[1] != 0;
      waitingSelect = intTable[1] != 0;
      waitingFirst = intTable[1] != 0;
      waitingSecond = intTable[1] != 0;
      lastDay = intTable[3];
      specialIds = GameEngine.split(specialIdsSource, ";");
      GameEngine.split(reservedList1, ";");
      GameEngine.split(reservedList2, ";");
      GameEngine.split(reservedList3, ";");
      GameEngine.split(reservedList4, ";");
      GameEngine.split(reservedList5, ";");
      GameEngine.split(reservedList6, ";");
      GameEngine.split(reservedList7, ";");
      GameEngine.split(reservedList8, ";");
      GameEngine.split(reservedList9, ";");
      GameEngine.split(reservedList10, ";");
      GameEngine.split(reservedList11, ";");
   }

   /**
    * Fills every string field through decodeBytes. A field whose checksum does not match becomes
    * an empty string instead of failing the class load.
    */
   private static void initStrings() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      msgLimitReached = decodeBytes(new byte[]{});
      logOpenShop = decodeBytes(new byte[]{});
      msgActionFailed = decodeBytes(new byte[]{});
      logTypeSeparator = decodeBytes(new byte[]{});
      logLevelCap = decodeBytes(new byte[]{});
      msgLevelCap = decodeBytes(new byte[]{});
      logEquipped = decodeBytes(new byte[]{});
      logNameSeparator = decodeBytes(new byte[]{});
      logBagItem = decodeBytes(new byte[]{});
      logBagItemFailed = decodeBytes(new byte[]{});
      logFoundItem = decodeBytes(new byte[]{});
      logFoundItemFailed = decodeBytes(new byte[]{});
      logStockSeparator = decodeBytes(new byte[]{});
      msgNoTargetCell = decodeBytes(new byte[]{});
      msgStopped = decodeBytes(new byte[]{});
      msgNoActionText = decodeBytes(new byte[]{});
      msgMode2Run = decodeBytes(new byte[]{});
      msgMode3Run = decodeBytes(new byte[]{});
      logMode0Run = decodeBytes(new byte[]{});
      msgMode0Run = decodeBytes(new byte[]{});
      logRestoreEquipped = decodeBytes(new byte[]{});
      logRestoreSeparator = decodeBytes(new byte[]{});
      logUseItem = decodeBytes(new byte[]{});
      msgNoFreeSlots = decodeBytes(new byte[]{});
      msgNextRun = decodeBytes(new byte[]{});
      statusPrefix = decodeBytes(new byte[]{});
      modeLabel1 = decodeBytes(new byte[]{(byte)24, (byte)0, (byte)-4, (byte)-40, (byte)-34, (byte)-94, (byte)-33, (byte)-124, (byte)-80, (byte)-35, (byte)-91, (byte)-101, (byte)-114, (byte)-54, (byte)-79, (byte)-7, (byte)-68, (byte)29, (byte)-86, (byte)124, (byte)31, (byte)-54, (byte)-77, (byte)-12, (byte)-31, (byte)-9, (byte)-60, (byte)-10, (byte)34});
      modeLabel2 = decodeBytes(new byte[]{(byte)24, (byte)0, (byte)-4, (byte)-40, (byte)-34, (byte)-94, (byte)-33, (byte)-124, (byte)-80, (byte)-35, (byte)-88, (byte)-105, (byte)99, (byte)3, (byte)-8, (byte)56, (byte)-70, (byte)29, (byte)38, (byte)-20, (byte)-63, (byte)89});
      modeLabel3 = decodeBytes(new byte[]{(byte)24, (byte)0, (byte)-4, (byte)-40, (byte)-34, (byte)-94, (byte)-33, (byte)-124, (byte)-80, (byte)-35, (byte)-88, (byte)-108, (byte)-16, (byte)-12, (byte)127, (byte)-7, (byte)-76, (byte)121, (byte)-107, (byte)-66, (byte)-122, (byte)75, (byte)14, (byte)35, (byte)97});
      modeLabel4 = decodeBytes(new byte[]{(byte)24, (byte)0, (byte)-4, (byte)78, (byte)17, (byte)-125, (byte)-116, (byte)-97, (byte)72, (byte)-98, (byte)85, (byte)70, (byte)-84, (byte)59, (byte)-62, (byte)-7, (byte)-99, (byte)0});
      modeLabel5 = decodeBytes(new byte[]{(byte)24, (byte)0, (byte)-4, (byte)80, (byte)17, (byte)-111, (byte)-105, (byte)86, (byte)-20, (byte)-84, (byte)123, (byte)108, (byte)104, (byte)117, (byte)-8, (byte)-69, (byte)68});
      specialIdsSource = decodeBytes(new byte[]{});
      reservedList1 = decodeBytes(new byte[]{});
      reservedList2 = decodeBytes(new byte[]{(byte)37, (byte)21, (byte)-33, (byte)-37, (byte)1, (byte)-3, (byte)-118, (byte)-98, (byte)11, (byte)70, (byte)-69, (byte)-20, (byte)99, (byte)3, (byte)57, (byte)67, (byte)117, (byte)23, (byte)12, (byte)-72, (byte)-122, (byte)-14, (byte)-128, (byte)-11, (byte)53, (byte)-19, (byte)49, (byte)60, (byte)-2, (byte)-38, (byte)-122, (byte)-87, (byte)-52, (byte)116, (byte)-121, (byte)-103, (byte)-72, (byte)0});
      reservedList3 = decodeBytes(new byte[]{});
      reservedList4 = decodeBytes(new byte[]{});
      reservedList5 = decodeBytes(new byte[]{});
      reservedList6 = decodeBytes(new byte[]{});
      reservedList7 = decodeBytes(new byte[]{});
      reservedList8 = decodeBytes(new byte[]{});
      reservedList9 = decodeBytes(new byte[]{});
      reservedList10 = decodeBytes(new byte[]{});
      reservedList11 = decodeBytes(new byte[]{});
      intTableSource = decodeBytes(new byte[]{});
   }

   // The last two bytes hold a 16-bit checksum of the decoded text.
   private static String decodeBytes(byte[] data) {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      // The payload is everything except the trailing two checksum bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      // Each payload byte is XOR-ed with the low byte of i*13 and with the key byte at (i*7+3)&15,
      // then has the key byte at i&15 subtracted, all modulo 256. For i = 2 this uses 26, key[1]
      // and key[2].
      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // Rolling hash h = h*31 + b, kept to 16 bits. Bytes 1 then 2 give 0*31+1 = 1 and then 1*31+2
      // = 33.
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian, high byte first. A mismatch or a charset failure yields
      // an empty string.
      if(checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
            return "";
         }
      }
   }

   // Packs four chars of the source string into each int.
   private static void decodeIntTable() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      String source = intTableSource;
      // Leftover characters beyond a multiple of four are dropped; ten characters give two ints.
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // The four characters fill the int from the top byte down. The packing assumes each
         // character is below 256, since the parts are OR-ed together.
         intTable[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
      }

   }

   @Override
   public final String toString() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      String status = (new StringBuilder(statusPrefix)).append(doneCount).append("/").append(runCount).toString();
      if(mode > 0 && mode <= intTable[4]) {
         switch(mode) {
         case 1:
            status = status + modeLabel1;
            break;
         case 2:
            status = status + modeLabel2;
            break;
         case 3:
            status = status + modeLabel3;
            break;
         case 4:
            status = status + modeLabel4;
            break;
         case 5:
            status = status + modeLabel5;
            break;
         default:
            break;
         }

         status = status + intTable[1] + "/0";
      }

      return status;
   }

   /**
    * Scans Player slots from index intTable[1] and returns the first whose unit matches key and
    * whose stockCount is non-positive or at most AdvanceState.maxStock. With maxStock 10, a
    * matching slot with stock 12 is passed over and one with stock 4 is returned. With no match it
    * returns intTable[3], and tick treats any result of zero or more as found.
    */
   private static int findSlot(short key) {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      for(int i = intTable[1]; i < Player.getInstance().slots.length; ++i) {
         if(Player.getInstance().slots[i] != null && Player.getInstance().slots[i].def.nameKey == key && (Player.getInstance().slots[i].stockCount <= 0 || Player.getInstance().slots[i].stockCount <= AdvanceState.maxStock)) {
            return i;
         }
      }

      return intTable[3];
   }

   /**
    * Blocks up to five seconds in total until wakeWaiters clears waitingSecond. The result says
    * whether the flag was cleared in time.
    */
   public static boolean awaitSecondResponse() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      long start = System.currentTimeMillis();
      synchronized(lock) {
         waitingSecond = intTable[0] != 0;
         try {
            // The remaining time is recomputed from the start time after each wake-up. A notify
            // meant for another waiter therefore shortens rather than restarts the deadline:
            // waking at 1200 ms leaves 3800 ms.
            for(long left = 5000L; waitingSecond && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
               lock.wait(left);
            }
         } catch (InterruptedException ex) {
            // Interruption ends the wait early, and the return value then reflects whatever the
            // flag holds.
            ;
         }
      }

      // The flag still being set means the five seconds ran out.
      return !waitingSecond?(intTable[0] != 0):(intTable[1] != 0);
   }

   /**
    * Releases a thread blocked in awaitSecondResponse.
    */
   public static void wakeWaiters() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      // The unlocked volatile check skips taking the lock when nobody waits. The flag is rewritten
      // inside the lock so the waiter sees it when it wakes.
      if(waitingSecond) {
         synchronized(lock) {
            waitingSecond = intTable[1] != 0;
            lock.notifyAll();
         }
      }

   }

   /**
    * Up to two seconds of waiting, ended early by wakeBrief. It returns nothing, so callers
    * continue the same way after a timeout.
    */
   public static void waitBriefly() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      long start = System.currentTimeMillis();
      synchronized(lock) {
         waitingBrief = intTable[0] != 0;
         try {
            for(long left = 2000L; waitingBrief && left > 0L; left = 2000L - (System.currentTimeMillis() - start)) {
               lock.wait(left);
            }
         } catch (InterruptedException ex) {
            ;
         }

      }
   }

   /**
    * Releases waitBriefly; it uses the same unlocked check as the other wake methods.
    */
   public static void wakeBrief() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      if(waitingBrief) {
         synchronized(lock) {
            waitingBrief = intTable[1] != 0;
            lock.notifyAll();
         }
      }

   }

   /**
    * Five-second wait for the selection reply after sendChoose, released by wakeSelect and
    * returning whether the flag was cleared in time.
    */
   private static boolean awaitSelectResponse() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      long start = System.currentTimeMillis();
      synchronized(lock) {
         waitingSelect = intTable[0] != 0;
         try {
            for(long left = 5000L; waitingSelect && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
               lock.wait(left);
            }
         } catch (InterruptedException ex) {
            ;
         }
      }

      return !waitingSelect?(intTable[0] != 0):(intTable[1] != 0);
   }

   /**
    * Releases awaitSelectResponse.
    */
   public static void wakeSelect() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      if(waitingSelect) {
         synchronized(lock) {
            waitingSelect = intTable[1] != 0;
            lock.notifyAll();
         }
      }

   }

   /**
    * Five-second wait for the reply to the first action dialog, released by wakeFirst. Callers
    * send the second action only when this returns true.
    */
   public static boolean awaitFirstResponse() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      long start = System.currentTimeMillis();
      synchronized(lock) {
         waitingFirst = intTable[0] != 0;
         try {
            for(long left = 5000L; waitingFirst && left > 0L; left = 5000L - (System.currentTimeMillis() - start)) {
               lock.wait(left);
            }
         } catch (InterruptedException ex) {
            ;
         }
      }

      return !waitingFirst?(intTable[0] != 0):(intTable[1] != 0);
   }

   /**
    * Releases awaitFirstResponse.
    */
   public static void wakeFirst() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      if(waitingFirst) {
         synchronized(lock) {
            waitingFirst = intTable[1] != 0;
            lock.notifyAll();
         }
      }

   }

   public static void clearState() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

   }

   @Override
   public final void reset() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      super.reset();
      this.resetState();
   }

   /**
    * Restores mode, the chosen items and the flags, and releases any thread stuck in the first,
    * second or select waits so it cannot act on a stale reply.
    */
   private void resetState() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      mode = intTable[2];
      bagItem = null;
      equippedItem = null;
      currentItem = null;
      reachedTarget = intTable[1] != 0;
      stopRequested = intTable[1] != 0;
      restDone = intTable[1] != 0;
      wakeFirst();
      wakeWaiters();
      wakeSelect();
      // With no target cell set, looks up the pending effect whose route supplies one. Otherwise
      // it recomputes cellBlocked for the existing target.
      if(AdvanceState.targetCell <= 0) {
         this.pendingTask = Player.findEffectByKey(intTable[1]);
      } else {
         cellBlocked = TileMap.isValidTile(AdvanceState.targetCell);
      }

      if(Config.code.equals(specialIds[intTable[1]]) || Config.code.equals(specialIds[intTable[0]])) {
         calendarKind = (byte)intTable[0];
      }

      int day;
      // On the first reset, lastDay still holds intTable[3], so the counters are zeroed and the
      // current calendar field is recorded. On later resets they are zeroed only if that field has
      // changed since.
      if(lastDay == intTable[3]) {
         doneCount = intTable[1];
         runCount = intTable[1];
         lastDay = GameEngine.getCalendar(calendarKind).get(intTable[4]);
      } else if((day = GameEngine.getCalendar(calendarKind).get(intTable[4])) != lastDay) {
         doneCount = intTable[1];
         runCount = intTable[1];
         lastDay = day;
      }

   }

   @Override
   protected final void tick() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      if(!isRunning()) {
         int day;
         // The same daily rollover as in resetState, checked on every tick so the counters restart
         // when the calendar field changes mid-session.
         if((day = GameEngine.getCalendar(calendarKind).get(intTable[4])) != lastDay) {
            doneCount = intTable[1];
            runCount = intTable[1];
            lastDay = day;
         }

         // Acquisition phase: a mode is set and the loop has neither reached the target nor been
         // told to stop.
         if(mode > 0 && !reachedTarget && !stopRequested) {
            if(mode < intTable[10]) {
               // The wanted item is already attached in its slot, so the remaining work is to
               // travel to the target cell.
               if(Player.getInstance().attachments[playerState.type] != null && Player.getInstance().attachments[playerState.type].def.nameKey == playerState.nameKey) {
                  if(AdvanceState.targetCell <= 0) {
                     // With no pending effect, starts a path and waits for the sell reply, then
                     // looks the effect up again.
                     if(this.pendingTask == null) {
                        GameState.startPath(intTable[16], World.focus, intTable[1]);
                        Actions.awaitSell();
                        this.pendingTask = Player.findEffectByKey(intTable[1]);
                     }

                     // A route was found, so its slot becomes the target and the fallback rest is
                     // marked done and skipped.
                     if(this.pendingTask != null) {
                        restDone = intTable[0] != 0;
                        AdvanceState.targetCell = this.pendingTask.routeSlot;
                        cellBlocked = TileMap.isValidTile(AdvanceState.targetCell);
                     }
                  }

                  // Still no target cell, so the loop announces it and stops instead of moving
                  // nowhere.
                  if(AdvanceState.targetCell <= 0) {
                     World.announce(msgNoTargetCell);
                     stopRequested = intTable[0] != 0;
                     return;
                  }

                  // Arrived. The floor is set only when a non-negative targetFlag exists, the cell
                  // is not blocked and the level differs. After marking the target reached, it
                  // moves toward advanceCount unless vibrateOn is set, in which case it skips.
                  if(TileMap.cellCode == AdvanceState.targetCell) {
                     if(AdvanceState.targetFlag >= 0 && !cellBlocked && super.currentLevel != TileMap.level) {
                        setFloor(AdvanceState.targetFlag);
                        super.currentLevel = AdvanceState.targetFlag;
                     }

                     reachedTarget = intTable[0] != 0;
                     if(!Player.vibrateOn) {
                        this.moveTo(AdvanceState.advanceCount, intTable[2], intTable[3], intTable[3]);
                     } else {
                        skip();
                     }

                     return;
                  } else {
                     // Before heading on, rests once at a valid fallback cell, moving there first
                     // if needed. restDone is set only when awaitRest succeeds, so a failed rest
                     // is retried on the next tick.
                     if(!restDone && AdvanceState.fallbackCell > 0 && (TileMap.isSpecialTile(AdvanceState.fallbackCell) || TileMap.isSpecialTile3(AdvanceState.fallbackCell))) {
                        if(TileMap.cellCode != AdvanceState.fallbackCell) {
                           this.moveTo(AdvanceState.fallbackCell, intTable[2], intTable[3], intTable[3]);
                        }

                        World.sendAction(intTable[4], intTable[0], intTable[1]);
                        if(Actions.awaitRest()) {
                           restDone = intTable[0] != 0;
                           sleep(1000L);
                        }
                     }

                     // Steps toward the target cell; tick returns here until cellCode equals the
                     // target.
                     this.moveTo(AdvanceState.targetCell, AdvanceState.targetFlag, intTable[3], intTable[3]);
                     return;
                  }
               }

               // The item is not attached, so tick tries to get it. A true result sets the stop
               // flags; tryEntryTarget returns the intTable[0] comparison from its failure-logging
               // branches and the intTable[1] comparison after a successful reply.
               if(this.tryEntryTarget()) {
                  stopRequested = intTable[0] != 0;
                  restDone = intTable[0] != 0;
                  return;
               }
            } else if(mode == intTable[10]) {
               // Restock mode. It stops when AdvanceState.stopFlag matches intTable[0].
               if(AdvanceState.stopFlag == intTable[0]) {
                  World.announce((new StringBuilder(msgStopped)).append(playerState.label).toString());
                  stopRequested = intTable[0] != 0;
                  return;
               }

               if(AdvanceState.limit >= 0) {
                  // A matching slot within maxStock already exists, or tryCurrentTarget returned
                  // false, so nothing more happens this tick. Only a true result sets the stop
                  // flags.
                  if(findSlot(playerState.nameKey) >= 0 || !this.tryCurrentTarget()) {
                     return;
                  }

                  stopRequested = intTable[0] != 0;
                  restDone = intTable[0] != 0;
                  return;
               }

               // A negative limit leaves restocking by setting mode back to intTable[1].
               mode = intTable[1];
               return;
            } else if(mode == intTable[4]) {
               // This mode needs action text and stops with a message when it is null or empty.
               if(AdvanceState.actionText == null || AdvanceState.actionText.length() == 0) {
                  World.announce(msgNoActionText);
                  stopRequested = intTable[0] != 0;
                  return;
               }

               if(Player.getInstance().attachments[playerState.type] == null || Player.getInstance().attachments[playerState.type].def.nameKey != playerState.nameKey) {
                  if(this.tryEntryTarget()) {
                     stopRequested = intTable[0] != 0;
                     return;
                  }
               }
            }
         } else if(!TileMap.isSpecialTile3(TileMap.cellCode)) {
            if(TileMap.cellCode != intTable[17]) {
               if(TileMap.cellCode == intTable[18] || TileMap.cellCode == intTable[19]) {
                  sleep(1000L);
                  skip();
                  return;
               }

               this.moveTo(AdvanceState.advanceCount, intTable[2], intTable[3], intTable[3]);
            }

            return;
         } else {
            // On the special tile, first rests once at the fallback cell, without moving, under
            // the same validity and restDone conditions as above.
            if(!restDone && AdvanceState.fallbackCell > 0 && (TileMap.isSpecialTile(AdvanceState.fallbackCell) || TileMap.isSpecialTile3(AdvanceState.fallbackCell))) {
               World.sendAction(intTable[4], intTable[0], intTable[1]);
               if(Actions.awaitRest()) {
                  restDone = intTable[0] != 0;
                  sleep(1000L);
               }
            }

            // Starts a run for this mode and waits for startup. runCount is not incremented on
            // this path.
            if(mode == intTable[2]) {
               World.announce((new StringBuilder(msgMode2Run)).append(runCount + intTable[0]).toString());
               World.sendAction(intTable[13], intTable[0], intTable[15]);
               Actions.awaitStartup();
               return;
            }

            if(mode != intTable[3]) {
               // Mode 0: clears the cell, sends a pick and counts the started run.
               if(mode == 0) {
                  System.out.println(logMode0Run);
                  World.announce((new StringBuilder(msgMode0Run)).append(runCount + intTable[0]).toString());
                  World.clearCell(intTable[13]);
                  Network.instance().sendPick(intTable[9]);
                  Actions.awaitStartup();
                  runCount += intTable[0];
                  return;
               }

               // A stop or a reached target ends the current run. Any item obtained earlier is
               // dealt with before the next step.
               if(stopRequested || reachedTarget) {
                  int slot;
                  // currentItem is set only when the inventory path succeeded in tryEntryTarget or
                  // tryCurrentTarget.
                  if(currentItem != null) {
                     if(equippedItem != null) {
                        System.out.println((new StringBuilder(logRestoreEquipped)).append(equippedItem.def.label).append(logRestoreSeparator).append(equippedItem.entryId).toString());
                        slot = equippedItem.entryId;
                        // The earlier attachment is targeted again by its entryId, and that same
                        // id then indexes slots and is passed to sendUse.
                        Network.instance().sendTarget(slot);
                        if(Actions.awaitReply()) {
                           // Equipping with intTable[10] and awaiting the trade runs only when
                           // itemSlots is still null, so the free-slot count below has data.
                           if(Player.getInstance().itemSlots == null) {
                              Network.instance().sendEquip(intTable[10]);
                              Actions.awaitTrade();
                           }

                           if(Player.countEmptySlots2() > 0) {
                              System.out.println((new StringBuilder(logUseItem)).append(Player.getInstance().slots[slot].def.label).toString());
                              World.sendAction(intTable[4], intTable[1], intTable[1]);
                              // Two-step dialog: the second action goes out only if the first got
                              // a reply, and the item is used only if the second reply arrived
                              // within five seconds.
                              if(awaitFirstResponse()) {
                                 World.sendAction(intTable[4], intTable[1], intTable[1]);
                              }

                              if(awaitSecondResponse()) {
                                 Network.instance().sendUse(slot);
                                 waitBriefly();
                                 World.getMap().flush();
                              }
                           }
                        }

                        // Cleared whether or not the reply and use succeeded, so the restore is
                        // tried once per run.
                        equippedItem = null;
                     } else {
                        if(Player.getInstance().itemSlots == null) {
                           Network.instance().sendEquip(intTable[10]);
                           Actions.awaitTrade();
                        }

                        if(Player.countEmptySlots2() > 0) {
                           System.out.println((new StringBuilder(logUseItem)).append(currentItem.def.label).toString());
                           World.sendAction(intTable[4], intTable[1], intTable[1]);
                           if(awaitFirstResponse()) {
                              World.sendAction(intTable[4], intTable[1], intTable[1]);
                           }

                           if(awaitSecondResponse()) {
                              Network.instance().sendUse(currentItem.entryId);
                              waitBriefly();
                              World.getMap().flush();
                           }
                        }
                     }

                     currentItem = null;
                  } else if(bagItem != null) {
                     if(equippedItem != null) {
                        System.out.println((new StringBuilder(logRestoreEquipped)).append(equippedItem.def.label).append(logRestoreSeparator).append(equippedItem.entryId).toString());
                        slot = equippedItem.entryId;
                        Network.instance().sendTarget(slot);
                        Actions.awaitReply();
                        equippedItem = null;
                     }

                     bagItem = null;
                  }

                  // Target reached: in restock mode the map is flushed and the loop waits. A full
                  // inventory clears reachedTarget, sets the stop flag and announces. Otherwise a
                  // new run starts and both counters go up by intTable[0].
                  if(reachedTarget) {
                     if(mode == intTable[10]) {
                        World.getMap().flush();
                        sleep(1500L);
                     }

                     if(Player.countEmptySlots() <= 0) {
                        reachedTarget = intTable[1] != 0;
                        stopRequested = intTable[0] != 0;
                        World.announce(msgNoFreeSlots);
                        return;
                     }

                     World.announce((new StringBuilder(msgNextRun)).append(runCount + intTable[0]).toString());
                     World.sendAction(intTable[13], intTable[0], intTable[0]);
                     Actions.awaitStartup();
                     runCount += intTable[0];
                     doneCount += intTable[0];
                     return;
                  }

                  // Another kind of task is active, so this one rests at the fallback cell if
                  // valid and pops back to it. With no other task it resets the whole engine.
                  if(activeTask != null && !(activeTask instanceof AutoPlayer)) {
                     sleep(3000L);
                     if(AdvanceState.fallbackCell > 0 && (TileMap.isSpecialTile(AdvanceState.fallbackCell) || TileMap.isSpecialTile3(AdvanceState.fallbackCell))) {
                        if(TileMap.cellCode != AdvanceState.fallbackCell) {
                           this.moveTo(AdvanceState.fallbackCell, intTable[2], intTable[3], intTable[3]);
                        }

                        World.sendAction(intTable[4], intTable[0], intTable[1]);
                        if(Actions.awaitRest()) {
                           sleep(1000L);
                        }
                     }

                     GameEngine.popState();
                     return;
                  }

                  GameEngine.resetAll();
                  return;
               }
            } else {
               // Mode intTable[3]: starts a run with a different third action argument and does
               // not increment runCount.
               World.announce((new StringBuilder(msgMode3Run)).append(runCount + intTable[0]).toString());
               World.sendAction(intTable[13], intTable[0], intTable[1]);
               Actions.awaitStartup();
               return;
            }
         }
      } else if(TileMap.isSpecialTile3(TileMap.cellCode) || TileMap.isSpecialTile(TileMap.cellCode)) {
         setRunning(intTable[1] != 0);
         return;
      } else if(Player.vibrateOn) {
         setRunning(intTable[0] != 0);
         return;
      }

   }

   /**
    * Tries three sources in order: the bag, then the inventory, then a shop through performAction.
    * It first records the current attachment so tick can restore it after the run.
    */
   private boolean tryEntryTarget() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      equippedItem = Player.getInstance().attachments[playerState.type];
      if(equippedItem != null) {
         System.out.println((new StringBuilder(logEquipped)).append(equippedItem.entryId).append(logNameSeparator).append(equippedItem.def.label).toString());
      }

      // A bag item only needs a target request; a reply returns the intTable[1] comparison and
      // keeps bagItem set.
      bagItem = Player.findSlotById(playerState.nameKey);
      boolean result;
      if(bagItem != null) {
         System.out.println((new StringBuilder(logBagItem)).append(bagItem.entryId).append(logNameSeparator).append(bagItem.def.label).toString());
         Network.instance().sendTarget(bagItem.entryId);
         if(Actions.awaitReply()) {
            result = intTable[1] != 0;
            return result;
         }

         // No reply, so bagItem is cleared, which keeps tick from treating it as attached.
         bagItem = null;
         System.out.println((new StringBuilder(logBagItemFailed)).append(playerState.label).toString());
         result = intTable[0] != 0;
         return result;
      } else {
         currentItem = Player.findItemType(playerState.nameKey);
         if(currentItem != null) {
            System.out.println((new StringBuilder(logFoundItem)).append(currentItem.entryId).append(logNameSeparator).append(currentItem.def.label).toString());
            // The inventory path needs a free slot. Then come the two-step dialog, the choice, the
            // selection reply and a target request; only when every reply arrives is currentItem
            // kept.
            if(Player.countEmptySlots() > 0) {
               World.sendAction(intTable[4], intTable[1], intTable[1]);
               if(awaitFirstResponse()) {
                  World.sendAction(intTable[4], intTable[1], intTable[1]);
               }

               if(awaitSecondResponse()) {
                  Network.instance().sendChoose(currentItem.entryId);
                  if(awaitSelectResponse()) {
                     Network.instance().sendTarget(currentItem.entryId);
                     if(Actions.awaitReply()) {
                        sleep(1000L);
                        World.getMap().flush();
                        result = intTable[1] != 0;
                        return result;
                     }
                  }
               }
            }

            // Any failed step ends here with currentItem cleared, so tick's restore code ignores
            // it.
            currentItem = null;
            System.out.println((new StringBuilder(logFoundItemFailed)).append(playerState.label).toString());
            result = intTable[0] != 0;
            return result;
         } else {
            return this.performAction();
         }
      }
   }

   /**
    * Like the inventory step of tryEntryTarget, but without the bag step or the final target
    * request. Its stock rule matches findSlot: with maxStock 10 a unit holding 12 is skipped for
    * the shop, while 0 or 7 is used.
    */
   private boolean tryCurrentTarget() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      currentItem = Player.findItemType(playerState.nameKey);
      if(currentItem != null) {
         if(currentItem.stockCount > 0 && currentItem.stockCount > AdvanceState.maxStock) {
            currentItem = null;
            return this.performAction();
         } else {
            System.out.println((new StringBuilder(logFoundItem)).append(currentItem.entryId).append(logNameSeparator).append(currentItem.def.label).append(logStockSeparator).append(currentItem.stockCount).toString());
            if(Player.countEmptySlots() > 0) {
               World.sendAction(intTable[4], intTable[1], intTable[1]);
               if(awaitFirstResponse()) {
                  World.sendAction(intTable[4], intTable[1], intTable[1]);
               }

               if(awaitSecondResponse()) {
                  Network.instance().sendChoose(currentItem.entryId);
                  if(awaitSelectResponse()) {
                     sleep(1000L);
                     World.getMap().flush();
                     boolean result = intTable[1] != 0;
                     return result;
                  }
               }
            }

            // A full inventory or a missing reply clears currentItem and reports failure.
            currentItem = null;
            System.out.println((new StringBuilder(logFoundItemFailed)).append(playerState.label).toString());
            return intTable[0] != 0;
         }
      } else {
         return this.performAction();
      }
   }

   /**
    * Buys playerState's item from the shop offer list for its type, after checking the limit for
    * AdvanceState.kind. Kind 2 and any unlisted kind use intTable[6].
    */
   private boolean performAction() {
      if(opGuard != opGuard) {
         int x = opGuard;
      }

      int countLimit;
      switch(AdvanceState.kind) {
      case 0:
         countLimit = intTable[3];
         break;
      case 1:
         countLimit = intTable[5];
         break;
      case 3:
         countLimit = intTable[7];
         break;
      case 4:
         countLimit = intTable[8];
         break;
      case 5:
         countLimit = intTable[1];
         break;
      default:
         countLimit = intTable[6];
      }

      // A negative limit refuses. A zero limit allows any minCount. A positive limit needs
      // minCount below it: limit 5 allows minCount 3 but not 5.
      if(countLimit >= 0 && (countLimit <= 0 || playerState.minCount < countLimit)) {
         Unit[] offers;
         // Off the special tile it only starts walking and reports the intTable[1] result; the
         // purchase happens on a later call.
         if(!TileMap.isSpecialTile3(TileMap.cellCode)) {
            this.moveTo(AdvanceState.advanceCount, intTable[2], intTable[3], intTable[3]);
            return intTable[1] != 0;
         } else {
            System.out.println((new StringBuilder(logOpenShop)).append(playerState.label).toString());
            // Sends the shop-opening action whose arguments depend on the item type. A type with
            // no matching entry sends nothing, and the startup wait below then decides.
            if(playerState.type == intTable[0]) {
               World.sendAction(intTable[1], intTable[1], intTable[1]);
            } else if(playerState.type == intTable[9]) {
               World.sendAction(intTable[0], intTable[1], intTable[10]);
            } else if(playerState.type == intTable[11]) {
               World.sendAction(intTable[0], intTable[1], intTable[12]);
            } else if(playerState.type == intTable[10]) {
               World.sendAction(intTable[0], intTable[1], intTable[13]);
            } else if(playerState.type == intTable[13]) {
               World.sendAction(intTable[0], intTable[1], intTable[0]);
            } else if(playerState.type == 0) {
               World.sendAction(intTable[0], intTable[1], intTable[1]);
            } else if(playerState.type == intTable[14]) {
               World.sendAction(intTable[13], intTable[1], intTable[12]);
            } else if(playerState.type == intTable[15]) {
               World.sendAction(intTable[13], intTable[1], intTable[13]);
            } else if(playerState.type == intTable[4]) {
               World.sendAction(intTable[13], intTable[1], intTable[0]);
            } else if(playerState.type == intTable[12]) {
               World.sendAction(intTable[13], intTable[1], intTable[1]);
            }

            // No startup reply means the shop did not open; it logs the type and label and
            // announces the failure.
            if(!Actions.awaitStartup()) {
               System.out.println((new StringBuilder(msgActionFailed)).append(playerState.type).append(logTypeSeparator).append(playerState.label).toString());
               World.announce((new StringBuilder(msgActionFailed)).append(playerState.label).toString());
               return intTable[0] != 0;
            } else {
               byte itemType = playerState.type;
               int phase = Player.getInstance().attackPhase;
               // Even types pick the front or back list by the player's attackPhase. Odd types use
               // the side list, and types above 9 have no list.
               switch(itemType) {
               case 0:
                  offers = phase == intTable[0]?World.frontA:World.backA;
                  break;
               case 1:
                  offers = World.sideA;
                  break;
               case 2:
                  offers = phase == intTable[0]?World.frontB:World.backB;
                  break;
               case 3:
                  offers = World.sideB;
                  break;
               case 4:
                  offers = phase == intTable[0]?World.frontC:World.backC;
                  break;
               case 5:
                  offers = World.sideC;
                  break;
               case 6:
                  offers = phase == intTable[0]?World.frontD:World.backD;
                  break;
               case 7:
                  offers = World.sideD;
                  break;
               case 8:
                  offers = phase == intTable[0]?World.frontE:World.backE;
                  break;
               case 9:
                  offers = World.sideE;
                  break;
               default:
                  offers = null;
               }

               Unit[] candidates = offers;
               if(offers == null) {
                  System.out.println((new StringBuilder(msgActionFailed)).append(playerState.type).append(logTypeSeparator).append(playerState.label).toString());
                  World.announce((new StringBuilder(msgActionFailed)).append(playerState.label).toString());
                  return intTable[0] != 0;
               } else {
                  Unit match = null;

                  // Takes the first offer whose unit matches nameKey, starting from index
                  // intTable[1].
                  for(int i = intTable[1]; i < candidates.length; ++i) {
                     if(candidates[i].def.nameKey == playerState.nameKey) {
                        match = candidates[i];
                        break;
                     }
                  }

                  if(match != null) {
                     // Sends the move first. The buy is refused only when the trade reply arrived
                     // and the offer's maxCount exceeds the player's levelCap; without a reply the
                     // buy is still sent.
                     Network.instance().sendMove(match.groupId, match.entryId);
                     if(Actions.awaitTrade() && match.maxCount > Player.getInstance().levelCap) {
                        System.out.println((new StringBuilder(logLevelCap)).append(match.def.label).toString());
                        World.announce((new StringBuilder(msgLevelCap)).append(match.def.label).toString());
                        return intTable[0] != 0;
                     }

                     Network.instance().sendBuy(match.groupId, match.entryId, intTable[0]);
                     Actions.awaitBuy();
                  }

                  // The same result is returned whether or not a matching offer was found.
                  return intTable[1] != 0;
               }
            }
         }
      } else {
         // Limit refused: announces and logs. With repeat set, mode goes back to intTable[1] and
         // rest is marked done.
         World.announce((new StringBuilder(msgLimitReached)).append(playerState.label).toString());
         System.out.println((new StringBuilder(msgLimitReached)).append(playerState.label).toString());
         if(AdvanceState.repeat != 0) {
            mode = intTable[1];
            restDone = intTable[0] != 0;
            return intTable[1] != 0;
         } else {
            return intTable[0] != 0;
         }
      }
   }
}
