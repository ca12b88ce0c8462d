/*
 * Runs a trading session with another creature in the game world, driven by chat commands and by
 * repeated calls to tick. handleCommand and openTrade parse a request, record the sender in
 * replyTo, store any chosen registry entries with parallel counts, and raise pending. tick then
 * either keeps the task on its recorded level and position, or finds the creature whose label
 * equals replyTo and runs performSimpleTrade or performItemTrade, depending on fastMode. Both
 * trade flows poll World.tradeState() with time limits and report each failure to replyTo. Both
 * stop early when the shared static cancelled flag becomes true.
 */
package unnamed;

/**
 * The per-session state lives in instance fields that handleCommand or openTrade writes and tick
 * reads, with pending acting as the hand-off between them.
 */
public final class TradeSession extends BaseTask {
   /**
    * Every index into parts, loop start, slot limit and flag value in this class is read from this
    * table, so changing an entry changes behaviour across all methods.
    */
   private static int[] constants;
   /**
    * Decoded text whose characters initConstants packs four at a time into constants.
    */
   private static String encodedConstants;

   static {
      // initStrings must run first, because it sets encodedConstants, which initConstants reads.
      initStrings();
      initConstants();
   }

   private static int opaqueSeed;
   /**
    * Public and static, so code outside this class can set it; both trade flows reassign it on
    * entry and check it inside every wait loop to abort.
    */
   public static boolean cancelled;
   private static String verbNameFirst;
   private static String verbAmountFirst;
   private static String verbWithoutItems;
   private static String verbInPlace;
   private static String msgUnknownCommand;
   private static String msgUnknownCommandDetail;
   private static String msgAfterListing;
   private static String msgAlreadyPending;
   private static String msgAlreadyFull;
   private static String msgBadAmount;
   private static String msgNotEnoughStock;
   private static String msgTooMany;
   private static String msgNotAnItem;
   private static String msgNothingSelected;
   private static String msgCannotTrade;
   private static String msgItemMissing;
   private static String msgNotInRange;
   private static String msgNotReady;
   private static String msgTimeout;
   private static String msgUntradableSlotStart;
   private static String msgUntradableSlotEnd;
   private static String msgNoItems;
   private static String msgOverCapacity;
   private static String msgValueTooLow;
   private static String msgUnlistedItem;
   private static String msgTotalTooHigh;
   private static String msgPartnerMissingStart;
   private static String msgPartnerMissingMiddle;
   private static String msgPartnerMissingEnd;
   private static String toStringLabel;
   /**
    * Parallel to selectedCounts: the entry at index i is traded in the amount at index i. Null
    * means no items are offered.
    */
   private Vector selectedItems;
   private Vector selectedCounts;
   /**
    * targetX and targetY hold the position recorded by reset; idle ticks walk back to it.
    */
   private int targetX;
   private int targetY;
   /**
    * Zero after reset, so the first idle tick may send a request at once.
    */
   private long lastRefreshMillis;
   /**
    * Selects performSimpleTrade when true and performItemTrade when false.
    */
   private boolean fastMode;
   /**
    * Makes performSimpleTrade wait in place instead of walking to the partner.
    */
   private boolean skipWait;
   /**
    * The sender's name, which also serves as the label searched for among World.creatures.
    */
   private String replyTo;
   /**
    * While set, handleCommand refuses new commands; tick reassigns it after each attempt.
    */
   private boolean pending;

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      String src = encodedConstants;
      // Integer division drops any trailing one to three characters that do not form a full group.
      int nCount = src.length() / 4;
      constants = new int[nCount];

      for (int i = 0; i < nCount; i++) {
         // For example, the characters 0x12, 0x34, 0x56 and 0x78 become 0x12345678. Each character
         // is meant to fill one byte, so one above 255 would spill into the neighbouring byte
         // through the OR.
         constants[i] = src.charAt(i << 2) << 24 | src.charAt((i << 2) + 1) << 16 | src.charAt((i << 2) + 2) << 8 | src.charAt((i << 2) + 3);
      }
   }

   /**
    * Fills every message and verb field through decode. The field assignment order does not
    * matter, except that encodedConstants must be set before initConstants runs.
    */
   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      msgCannotTrade = decode(new byte[]{});
      msgAlreadyPending = decode(
         new byte[]{
            -22, 90, 83, -82, 79, -121, 67, -89, 19, -91,
            -76, -21, -23, 77, -52, 103, 93, 102, 51, 101,
            -14, -125, -108, -47, -102, -120, 108, -99, -59, -99,
            -4, 37, 55, 94, -36, 71, 64, 109, -68, -50,
            -86, -71, 20, 21, 76, 106, -11, 17, 20, 9,
            -31, -33, -48, 118, 114, 99, -9, 118, -52, -62,
            -104, -68, -98, 0, -38, 27, 2, -5, 95, -33,
            -34
         }
      );
      verbNameFirst = decode(new byte[]{});
      msgAlreadyFull = decode(new byte[]{});
      msgBadAmount = decode(new byte[]{});
      msgNotEnoughStock = decode(new byte[]{});
      msgTooMany = decode(
         new byte[]{
            -50, -85, 2, -16, 114, 78, 23, 6, 90, 37,
            64, 104, -13, -61, 87, 92, 111, -23, -35, 52,
            106, 16, 19, -26, -86, -42, 88, 122, 10, 90,
            52, -31, -60, -3, 99, 64, 29, 42, -68, -8,
            126, 35, -42, 21, 77, 8, -114, 0
         }
      );
      msgNotAnItem = decode(new byte[]{});
      msgNothingSelected = decode(new byte[]{});
      verbAmountFirst = decode(new byte[]{});
      verbWithoutItems = decode(new byte[]{});
      verbInPlace = decode(new byte[]{});
      msgUnknownCommand = decode(new byte[]{});
      msgUnknownCommandDetail = decode(new byte[]{});
      msgAfterListing = decode(new byte[]{});
      msgNotInRange = decode(new byte[]{});
      msgNotReady = decode(new byte[]{});
      msgTimeout = decode(new byte[]{});
      msgUntradableSlotStart = decode(new byte[]{});
      msgUntradableSlotEnd = decode(new byte[]{});
      msgNoItems = decode(new byte[]{});
      msgOverCapacity = decode(
         new byte[]{
            -50, -72, 2, -15, -126, -128, 67, 4, 59, 67,
            122, -21, -25, 111, -42, 2, 30, 121, -122, -40,
            -78, 30, 124, 105, 53, -91, 43, 102, 0, 90,
            36, -31, -60, -41, -47, -113, -82, 57, -94, -34,
            -86, -79
         }
      );
      msgTotalTooHigh = decode(new byte[]{});
      msgItemMissing = decode(new byte[]{});
      msgValueTooLow = decode(new byte[]{});
      msgUnlistedItem = decode(new byte[]{});
      msgPartnerMissingStart = decode(new byte[]{});
      msgPartnerMissingMiddle = decode(new byte[]{});
      msgPartnerMissingEnd = decode(new byte[]{});
      toStringLabel = decode(new byte[]{});
      encodedConstants = decode(new byte[]{});
   }

   // Returns an empty string when the trailing two-byte checksum does not match.
   private static String decode(byte[] b) {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      // The last two bytes are the stored checksum, so only the bytes before them are decoded.
      int decLen = b.length - 2;
      byte[] dec = new byte[decLen];
      // Sixteen key bytes; both lookups below mask the index with 15, so any position wraps into
      // range.
      byte[] key = new byte[]{108, -29, 26, 66, 95, -63, -18, 60, 42, 105, -16, -24, -27, 3, 0, -74};

      for (int i = 0; i < decLen; i++) {
         // First stage: each byte is XORed with the low byte of i*13 and with the key byte at
         // (i*7+3) mod 16. For example, at i=1 the mask is 13 and the key index is 10.
         dec[i] = (byte)(b[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255);
         // Second stage subtracts key[i mod 16]; the cast back to byte makes the result wrap
         // modulo 256.
         dec[i] = (byte)((dec[i] & 255) - (key[i & 15] & 255));
      }

      int sum = 0;

      for (int i = 0; i < decLen; i++) {
         // A rolling hash that multiplies by 31 and keeps 16 bits. For decoded bytes 1 and 2, the
         // sum goes 0 → 1 → 33.
         sum = sum * 31 + (dec[i] & 255) & 65535;
      }

      int storedHi = b[decLen] & 255;
      int storedLo = b[decLen + 1] & 255;
      // The stored checksum is big-endian: the high byte comes first.
      if (sum != ((storedHi << 8) | storedLo)) {
         return "";
      } else {
         try {
            // Invalid or unsupported encoding also ends in the empty string.
            return new String(dec, 0, decLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Splits msg on spaces and dispatches on the token at index constants[1]; each branch either
    * replies with errors or stores a new session and raises pending.
    */
   public final void handleCommand(String replyTo, String msg) {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      String[] parts = CommandProcessor.split(msg, " ");
      // Only one session can be queued. When World.verbose is set, the refusal is silent.
      if (pending) {
         if (World.verbose) {
            return;
         }

         CommandProcessor.sendMessage(replyTo, msgAlreadyPending);
         return;
      }

      // The token is lower-cased before being compared with the verb fields through equals.
      String verb = parts[constants[1]].toLowerCase();
      // In this form, the tokens after the verb are read as pairs: name first, then amount.
      if (verb.equals(verbNameFirst)) {
         Vector chosen = new Vector();
         Vector amtList = new Vector();
         int slotsUsed = constants[1];

         // The bound keeps parts[i + constants[0]] inside the array.
         for (int i = constants[0]; i < parts.length - constants[0]; i += 2) {
            String token = parts[i];
            String amtStr = parts[i + constants[0]];
            RMS entry = ItemRegistry.lookup(token);
            // A name the registry does not know, or an entry whose count is zero or less, is
            // refused.
            if (entry == null || entry.count <= 0) {
               CommandProcessor.sendMessage(replyTo, "<" + token + msgNotAnItem);
            } else if (entry.count > 0 && Creature.countItemsOfType(entry.def.id) <= entry.maxHeld) {
               CommandProcessor.sendMessage(replyTo, "<" + token + msgAlreadyFull);
            } else {
               int want;
               try {
                  // A bad amount skips only this pair; the loop goes on to the next one.
                  want = Integer.parseInt(amtStr);
               } catch (Exception e) {
                  CommandProcessor.sendMessage(replyTo, "<" + token + msgBadAmount);
                  continue;
               }
               if (want <= 0) {
                  CommandProcessor.sendMessage(replyTo, "<" + token + msgBadAmount);
                  continue;
               }

               // The request must not exceed entry.available().
               if (entry.available() < want) {
                  CommandProcessor.sendMessage(replyTo, "<" + token + msgNotEnoughStock);
               } else {
                  // A stackable item costs constants[0] slots whatever the amount; any other item
                  // costs one slot per unit. For example, want 3 of a non-stackable item costs 3.
                  int cost = entry.def.stackable ? constants[0] : want;
                  // Going over constants[2] ends the whole loop with break. Pairs already accepted
                  // are kept and later pairs are never read.
                  if (slotsUsed + cost > constants[2]) {
                     CommandProcessor.sendMessage(replyTo, "<" + token + msgTooMany);
                     break;
                  }

                  slotsUsed += cost;
                  chosen.addElement(entry);
                  amtList.addElement(want);
               }
            }
         }

         // With nothing accepted, no field changes, so any earlier session data stays as it was.
         if (chosen.size() == 0) {
            CommandProcessor.sendMessage(replyTo, msgNothingSelected);
         } else {
            this.replyTo = replyTo;
            fastMode = constants[1] != 0;
            selectedItems = chosen;
            selectedCounts = amtList;
            pending = constants[0] != 0;
         }
         return;
      }

      // This branch repeats the name-first logic with each pair read as amount then name; a change
      // to one branch must be mirrored in the other.
      if (verb.equals(verbAmountFirst)) {
         Vector chosen = new Vector();
         Vector amtList = new Vector();
         int slotsUsed = constants[1];

         for (int i = constants[0]; i < parts.length - constants[0]; i += 2) {
            String amtStr = parts[i];
            String token = parts[i + constants[0]];
            RMS entry = ItemRegistry.lookup(token);
            if (entry == null || entry.count <= 0) {
               CommandProcessor.sendMessage(replyTo, "<" + token + msgNotAnItem);
            } else if (entry.count > 0 && Creature.countItemsOfType(entry.def.id) <= entry.maxHeld) {
               CommandProcessor.sendMessage(replyTo, "<" + token + msgAlreadyFull);
            } else {
               int want;
               try {
                  want = Integer.parseInt(amtStr);
               } catch (Exception e) {
                  CommandProcessor.sendMessage(replyTo, "<" + token + msgBadAmount);
                  continue;
               }
               if (want <= 0) {
                  CommandProcessor.sendMessage(replyTo, "<" + token + msgBadAmount);
                  continue;
               }

               if (entry.available() < want) {
                  CommandProcessor.sendMessage(replyTo, "<" + token + msgNotEnoughStock);
               } else {
                  int cost = entry.def.stackable ? constants[0] : want;
                  if (slotsUsed + cost > constants[2]) {
                     CommandProcessor.sendMessage(replyTo, "<" + token + msgTooMany);
                     break;
                  }

                  slotsUsed += cost;
                  chosen.addElement(entry);
                  amtList.addElement(want);
               }
            }
         }

         if (chosen.size() == 0) {
            CommandProcessor.sendMessage(replyTo, msgNothingSelected);
         } else {
            this.replyTo = replyTo;
            fastMode = constants[1] != 0;
            selectedItems = chosen;
            selectedCounts = amtList;
            pending = constants[0] != 0;
         }
      } else if (verb.equals(verbWithoutItems)) {
         this.replyTo = replyTo;
         fastMode = constants[1] != 0;
         selectedItems = null;
         selectedCounts = null;
         pending = constants[0] != 0;
      } else if (verb.equals(verbInPlace)) {
         if (ItemRegistry.canTrade()) {
            this.replyTo = replyTo;
            fastMode = constants[0] != 0;
            skipWait = constants[1] != 0;
            selectedItems = null;
            selectedCounts = null;
            pending = constants[0] != 0;
         } else {
            CommandProcessor.sendMessage(replyTo, msgCannotTrade);
         }
      } else {
         // For an unknown verb, the reply is the usage and help listings from ItemRegistry, each
         // followed by msgAfterListing.
         CommandProcessor.sendMessage(replyTo, msgUnknownCommand);
         CommandProcessor.sendMessage(replyTo, msgUnknownCommandDetail);
         ItemRegistry.showUsage(replyTo);
         CommandProcessor.sendMessage(replyTo, msgAfterListing);
         ItemRegistry.showHelp(replyTo);
         CommandProcessor.sendMessage(replyTo, msgAfterListing);
      }
   }

   @Override
   public final void tick() {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      if (BaseTask.isBusy()) {
         // While busy, the only action is reassigning the busy flag; nothing else happens on this
         // call.
         BaseTask.setBusy(constants[0] != 0);
      } else if (super.level != TileMap.currentLevel || super.subLevel != TileMap.byteAs) {
         // super.level and super.subLevel come from reset; moveTo is asked to return there with
         // both coordinates taken from constants[3].
         moveTo(super.level, super.subLevel, constants[3], constants[3]);
      } else if (pending) {
         String targetName = replyTo;
         Creature targetCreature = null;

         // A linear search in which the first creature whose label equals replyTo wins.
         for (int i = constants[1]; i < World.creatures.size(); i++) {
            Creature c = (Creature)World.creatures.elementAt(i);
            if (c.label.equals(targetName)) {
               targetCreature = c;
               break;
            }
         }

         if (targetCreature == null) {
            if (replyTo != null) {
               // The message includes the current level name and sub-level number.
               CommandProcessor.sendMessage(
                  replyTo,
                  msgPartnerMissingStart + TileMap.levelNames[TileMap.currentLevel] + msgPartnerMissingMiddle + TileMap.byteAs + msgPartnerMissingEnd
               );
            }

            // pending is reassigned here, exactly as after a trade, so a missing partner ends the
            // attempt the same way a finished trade does.
            pending = constants[1] != 0;
         } else {
            if (fastMode) {
               performSimpleTrade(targetCreature);
            } else {
               performItemTrade(targetCreature);
            }

            // A fixed 500 ms pause follows either trade flow before pending is updated.
            MenuCommandHandler.pause(500L);
            pending = constants[1] != 0;
         }
      } else {
         // Idle ticks walk back to the position captured by reset whenever the creature has
         // drifted from it.
         if (Creature.getInstance().posX != targetX || Creature.getInstance().posY != targetY) {
            Creature.moveToPosition(targetX, targetY);
            MenuCommandHandler.pause(500L);
         }

         // At most one request every 5000 ms. An empty result from nextRequest sends nothing and
         // leaves the timer unchanged, so the next tick asks again.
         if (System.currentTimeMillis() - lastRefreshMillis >= 5000L) {
            String msg = ItemRegistry.nextRequest();
            if (!msg.equals("")) {
               Client2.instance().sendText(msg);
               lastRefreshMillis = System.currentTimeMillis();
            }
         }
      }
   }

   @Override
   public final void reset() {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      super.reset();
      super.level = TileMap.currentLevel;
      super.subLevel = TileMap.byteAs;
      targetX = Creature.getInstance().posX;
      targetY = Creature.getInstance().posY;
      lastRefreshMillis = 0L;
      pending = constants[1] != 0;
      // ItemRegistry.tradeStage is set from constants[3], the same value tick passes to moveTo.
      ItemRegistry.tradeStage = constants[3];
   }

   /**
    * Sends a trade request to creatureId before recording the session. fastMode, skipWait and
    * pending all come from constants[0], and fastMode picks which trade flow tick runs.
    */
   public final void openTrade(String replyTo, int creatureId) {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      if (ItemRegistry.canTrade()) {
         Client2.instance().requestTrade(creatureId);
         this.replyTo = replyTo;
         fastMode = constants[0] != 0;
         skipWait = constants[0] != 0;
         selectedItems = null;
         selectedCounts = null;
         pending = constants[0] != 0;
      } else {
         // When trading is not allowed, the open request is withdrawn and the sender is told.
         Client2.instance().cancelOpen();
         CommandProcessor.sendMessage(replyTo, msgCannotTrade);
      }
   }

   @Override
   public final String toString() {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      return toStringLabel;
   }

   /**
    * Offers the selected items, walks to the partner, waits for a first confirmation, and checks
    * the partner's receivedValue against the value computed from the selection. It then rejects
    * any inventory item the registry does not list, waits 6 s, confirms, and waits for the final
    * state. tradeOpened records whether an offer has been sent, and every failure path sends
    * cancelTrade only when it is set.
    */
   private void performItemTrade(Creature target) {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      // Sized by constants[2], the same limit handleCommand checks selections against.
      Item2[] tradeOffer = new Item2[constants[2]];
      int offerSlot = constants[1];
      int requiredValue = constants[1];
      int tradeOpened = constants[1];
      if (selectedItems != null) {
         for (int i = constants[1]; i < selectedItems.size(); i++) {
            RMS entry = (RMS)selectedItems.elementAt(i);
            int amount = (Integer)selectedCounts.elementAt(i);
            if (entry.def.stackable) {
               // A stackable item is offered from its current stack. After awaitLoad, findTile
               // fetches the item as it stands with the offered amount; a null result at either
               // step aborts.
               Item2 stack = Creature.findTileById(entry.def.id);
               if (stack == null) {
                  if (tradeOpened != 0) {
                     Client2.instance().cancelTrade();
                     SignalGate.awaitLoad();
                  }

                  CommandProcessor.sendMessage(replyTo, msgItemMissing);
                  return;
               }

               Client2.instance().offerItem(stack.slot, amount);
               SignalGate.awaitLoad();
               Item2 offered = Creature.findTile(entry.def.id, amount);
               if (offered == null) {
                  if (tradeOpened != 0) {
                     Client2.instance().cancelTrade();
                     SignalGate.awaitLoad();
                  }

                  CommandProcessor.sendMessage(replyTo, msgItemMissing);
                  return;
               }

               tradeOffer[offerSlot++] = offered;
               // Set after the first offer succeeds, so any later abort also cancels the open
               // trade.
               tradeOpened = constants[0];
            } else {
               Creature player = Creature.getInstance();
               int found = constants[1];

               // Non-stackable units are collected by scanning player.frames from the start and
               // taking each tile whose id matches. Running past the end before finding amount
               // tiles aborts.
               for (int j = constants[1]; found < amount; j++) {
                  if (j < player.frames.length) {
                     Item2 tile = player.frames[j];
                     if (tile != null && tile.def.id == entry.def.id) {
                        tradeOffer[offerSlot++] = tile;
                        found++;
                     }
                  } else {
                     if (tradeOpened != 0) {
                        Client2.instance().cancelTrade();
                        SignalGate.awaitLoad();
                     }

                     CommandProcessor.sendMessage(replyTo, msgItemMissing);
                     return;
                  }
               }
            }

            // Each entry adds amount*unitValue*constants[4]/count, truncated. For example, with
            // amount 2, unitValue 30, count 4 and multiplier m, it adds 60m/4 = 15m.
            requiredValue += (amount * entry.unitValue * constants[4] / entry.count);
         }

         // A total that rounds down to zero is raised to constants[0], so the value check below is
         // never skipped.
         if (requiredValue == 0) {
            requiredValue = constants[0];
         }
      }

      cancelled = constants[1] != 0;
      if (!Creature.moveToTile(target.posX, target.posY)) {
         CommandProcessor.sendMessage(replyTo, msgNotInRange);
         if (tradeOpened != 0) {
            Client2.instance().cancelTrade();
            SignalGate.awaitLoad();
         }
      } else {
         Client2.instance().setTargetDepth(target.depth);
         // Failing to get the partner ready aborts the trade; when World.verbose is set, a
         // cancelRequest and a 1 s pause come first.
         if (!SignalGate.awaitSave()) {
            if (World.verbose) {
               Client2.instance().cancelRequest();
               MenuCommandHandler.pause(1000L);
            }

            if (tradeOpened != 0) {
               Client2.instance().cancelTrade();
               SignalGate.awaitLoad();
            }

            CommandProcessor.sendMessage(replyTo, msgNotReady);
         } else {
            // Every offered item whose slot lies inside frames is cleared there, so the local
            // inventory view no longer shows items that are in the trade.
            World.tradeState().offerCount = constants[1];
            World.tradeItems = new Item2[constants[2]];

            for (int i = constants[1]; i < constants[2]; i++) {
               World.tradeItems[i] = tradeOffer[i];
               if (tradeOffer[i] != null && tradeOffer[i].slot >= 0 && tradeOffer[i].slot < Creature.getInstance().frames.length) {
                  int slot = tradeOffer[i].slot;
                  Creature.getInstance().frames[slot] = null;
               }
            }

            Client2.instance().sendTradeItems(constants[1], tradeOffer);
            World.tradeState().requestState = constants[0];
            long tWait = System.currentTimeMillis();

            // Polls every 200 ms until confirmState equals constants[0]; cancelled or 20 s without
            // that aborts.
            while (World.tradeState().confirmState != constants[0]) {
               if (cancelled || System.currentTimeMillis() - tWait >= 20000L) {
                  if (World.verbose) {
                     Client2.instance().cancelRequest();
                     MenuCommandHandler.pause(1000L);
                  }

                  if (tradeOpened != 0) {
                     Client2.instance().cancelTrade();
                     SignalGate.awaitLoad();
                  }

                  CommandProcessor.sendMessage(replyTo, msgTimeout);
                  return;
               }

               MenuCommandHandler.pause(200L);
            }

            // The timer restarts here, so both the 6 s hold and the final 20 s limit count from
            // this point.
            tWait = System.currentTimeMillis();
            if (World.tradeState().receivedValue < requiredValue) {
               if (World.verbose) {
                  Client2.instance().cancelRequest();
                  MenuCommandHandler.pause(1000L);
               }

               if (tradeOpened != 0) {
                  Client2.instance().cancelTrade();
                  SignalGate.awaitLoad();
               }

               CommandProcessor.sendMessage(replyTo, msgValueTooLow);
            } else {
               // Any inventory slot holding an id that lookupById does not know aborts the whole
               // trade.
               for (int i = constants[1]; i < World.inventory.length; i++) {
                  if (World.inventory[i] != null && ItemRegistry.lookupById(World.inventory[i].def.id) == null) {
                     if (World.verbose) {
                        Client2.instance().cancelRequest();
                        MenuCommandHandler.pause(1000L);
                     }

                     if (tradeOpened != 0) {
                        Client2.instance().cancelTrade();
                        SignalGate.awaitLoad();
                     }

                     CommandProcessor.sendMessage(replyTo, msgUnlistedItem);
                     return;
                  }
               }

               // A fixed 6 s hold before confirming, ended early only by cancelled.
               while (System.currentTimeMillis() - tWait < 6000L) {
                  if (cancelled) {
                     if (tradeOpened != 0) {
                        Client2.instance().cancelTrade();
                        SignalGate.awaitLoad();
                     }

                     CommandProcessor.sendMessage(replyTo, msgTimeout);
                     return;
                  }

                  MenuCommandHandler.pause(200L);
               }

               // Success sends no message; the method simply returns once confirmState reaches
               // constants[5].
               Client2.instance().confirmTrade();
               World.tradeState().requestState = constants[5];

               while (World.tradeState().confirmState < constants[5]) {
                  if (cancelled || System.currentTimeMillis() - tWait >= 20000L) {
                     if (World.verbose) {
                        Client2.instance().cancelRequest();
                        MenuCommandHandler.pause(1000L);
                     }

                     if (tradeOpened != 0) {
                        Client2.instance().cancelTrade();
                        SignalGate.awaitLoad();
                     }

                     CommandProcessor.sendMessage(replyTo, msgTimeout);
                     return;
                  }

                  MenuCommandHandler.pause(200L);
               }
            }
         }
      }
   }

   /**
    * The partner places items and this method values them. It sums unitCost per registry entry
    * over World.inventory, checks each total against maxTotal and the whole against capacity, then
    * sends the total with an offer array that is all nulls.
    */
   private void performSimpleTrade(Creature target) {
      if (opaqueSeed != opaqueSeed) {
         int skew = opaqueSeed;
      }

      Item2[] tradeOffer = new Item2[constants[2]];
      cancelled = constants[1] != 0;
      // With skipWait, there is no walking: it waits up to 10 s, in 1 s steps, for World.verbose
      // to become true, then continues either way.
      if (skipWait) {
         long waitStart = System.currentTimeMillis();

         while (!World.verbose && System.currentTimeMillis() - waitStart < 10000L) {
            MenuCommandHandler.pause(1000L);
         }
      } else {
         if (!Creature.moveToTile(target.posX, target.posY)) {
            CommandProcessor.sendMessage(replyTo, msgNotInRange);
            return;
         }

         Client2.instance().setTargetDepth(target.depth);
         if (!SignalGate.awaitSave()) {
            if (World.verbose) {
               Client2.instance().cancelRequest();
               MenuCommandHandler.pause(1000L);
            }

            CommandProcessor.sendMessage(replyTo, msgNotReady);
            return;
         }
      }

      long tWait = System.currentTimeMillis();

      // Same first-confirmation poll as performItemTrade: 200 ms steps, aborting on cancelled or
      // after 20 s.
      while (World.tradeState().confirmState != constants[0]) {
         if (cancelled || System.currentTimeMillis() - tWait >= 20000L) {
            if (World.verbose) {
               Client2.instance().cancelRequest();
               MenuCommandHandler.pause(1000L);
            }

            CommandProcessor.sendMessage(replyTo, msgTimeout);
            return;
         }

         MenuCommandHandler.pause(200L);
      }

      Vector tradeVec = new Vector();
      Vector countVec = new Vector();

      // Aggregates World.inventory by registry entry. Any non-null slot without a tradable entry
      // aborts, and the message names that slot's index.
      for (int i = constants[1]; i < World.inventory.length; i++) {
         if (World.inventory[i] != null) {
            RMS entry = ItemRegistry.lookupById(World.inventory[i].def.id);
            if (entry == null || !entry.isTradable()) {
               if (World.verbose) {
                  Client2.instance().cancelRequest();
                  MenuCommandHandler.pause(1000L);
               }

               CommandProcessor.sendMessage(replyTo, msgUntradableSlotStart + i + msgUntradableSlotEnd);
               return;
            }

            // A stackable slot contributes its quantity; any other slot contributes constants[0].
            // Two stackable slots of the same entry with 5 and 3 merge into one count of 8 through
            // indexOf.
            int amount = World.inventory[i].def.stackable ? World.inventory[i].quantity : constants[0];
            if (tradeVec.contains(entry)) {
               int idx = tradeVec.indexOf(entry);
               countVec.setElementAt((Integer)countVec.elementAt(idx) + amount, idx);
            } else {
               tradeVec.addElement(entry);
               countVec.addElement(amount);
            }
         }
      }

      if (tradeVec.size() == 0) {
         if (World.verbose) {
            Client2.instance().cancelRequest();
            MenuCommandHandler.pause(1000L);
         }

         CommandProcessor.sendMessage(replyTo, msgNoItems);
         return;
      }

      int totalCost = constants[1];

      for (int i = constants[1]; i < tradeVec.size(); i++) {
         RMS entry = (RMS)tradeVec.elementAt(i);
         int amount = (Integer)countVec.elementAt(i);
         // The bot's current count of the type plus the incoming amount must not exceed
         // entry.maxTotal.
         if (Creature.countItemsOfType(entry.def.id) + amount > entry.maxTotal) {
            if (World.verbose) {
               Client2.instance().cancelRequest();
               MenuCommandHandler.pause(1000L);
            }

            CommandProcessor.sendMessage(replyTo, "<" + entry.def.name + msgOverCapacity);
            return;
         }

         // Adds amount*unitCost*constants[4]/totalCount per entry, truncating each term
         // separately.
         totalCost += (amount * entry.unitCost * constants[4] / entry.totalCount);
      }

      // If the total exceeds the creature's capacity, the trade is refused; this path cancels the
      // request without the 1 s pause used elsewhere.
      if (totalCost > Creature.getInstance().capacity) {
         if (World.verbose) {
            Client2.instance().cancelRequest();
         }

         CommandProcessor.sendMessage(replyTo, msgTotalTooHigh);
      } else {
         World.tradeState().offerCount = totalCost;
         World.tradeItems = tradeOffer;
         Client2.instance().sendTradeItems(totalCost, tradeOffer);
         World.tradeState().requestState = constants[0];
         tWait = System.currentTimeMillis();

         // A 5 s hold before confirming. tWait is not restarted afterwards, so the final 20 s
         // limit includes these 5 s.
         while (System.currentTimeMillis() - tWait < 5000L) {
            if (cancelled) {
               CommandProcessor.sendMessage(replyTo, msgTimeout);
               return;
            }

            MenuCommandHandler.pause(200L);
         }

         Client2.instance().confirmTrade();
         World.tradeState().requestState = constants[5];

         // Waits until confirmState reaches constants[5]; success returns without a message.
         while (World.tradeState().confirmState < constants[5]) {
            if (cancelled || System.currentTimeMillis() - tWait >= 20000L) {
               if (World.verbose) {
                  Client2.instance().cancelRequest();
                  MenuCommandHandler.pause(1000L);
               }

               CommandProcessor.sendMessage(replyTo, msgTimeout);
               return;
            }

            MenuCommandHandler.pause(200L);
         }
      }
   }
}
