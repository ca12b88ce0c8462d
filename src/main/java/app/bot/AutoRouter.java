/*
 * Runs an automated task loop for the player character, driven by text from the server and by
 * repeated calls to runCycle. handleServerMessage picks a task kind from the first line of a
 * message, parses the item name and the progress and goal counts, and looks up the item that the
 * task needs. runCycle then walks through the task one step per call: it travels, obtains and
 * equips the item, farms or upgrades until progress reaches goal, and finally puts borrowed items
 * back and asks for the next run. parseStatusLine feeds progress updates and the done or quit
 * signals back into the same static fields. All constants come from decodeString and from a packed
 * int table, and the static initializer must fill both before any other member runs.
 */
package app.bot;

public final class AutoRouter extends Screen {
   /**
    * Marker searched for in status lines while in relay mode; parseStatusLine takes the progress
    * number from just after it.
    */
   private static String relayProgressKey;
   private static String routeStepLogPrefix;
   /**
    * Set when the current task reached its goal; runCycle stops task work while it is set and runs
    * the cleanup and next-run branch instead. handleServerMessage clears it when a new task
    * message is parsed.
    */
   private static boolean finished;
   private static String slotLogSeparator;
   private static String lookupLogSeparator;
   /**
    * Item that the task needs, found by acquireTarget in the unit's item arrays; runCycle clears
    * it during cleanup and resolveTaskLinks re-points it to the current slot.
    */
   private static Unit2 targetItem;
   private static String firstHuntStatus;
   private static String relayProgressLogSuffix;
   private static String foundInInventoryLogPrefix;
   private static String partyProgressLogPrefix;
   private static String huntProgressLog;
   private static String resetPrefix;
   private static String missingListLogPrefix;
   private static String noFarmMapMessage;
   private static String inventoryFullMessage;
   private static String upgradeMaterialName;
   /**
    * Set when acquireTarget found targetItem through Unit.findItemById rather than
    * Unit.findUnitById; cleanup in runCycle only tries to store the item again when this flag is
    * set.
    */
   private static boolean fromStorage;
   /**
    * Info for the upgrade material, looked up from upgradeMaterialName in upgrade mode;
    * handleAltRoute and runCycle use its id and category.
    */
   private static MobInfo secondaryInfo;
   private static String cancelPrefix;
   private static String restartLog;
   private static String unknownEquipLocationLog;
   private static String unknownTargetLocationLog;
   private static String partyStatusSeparator;
   private static String nextRunMessagePrefix;
   private static String startMessagePrefix;
   private static String serverMessageLogPrefix;
   private static String combinedCountPrefix;
   private static String firstHuntKeyword;
   private static String statusCountSeparator;
   private static String commandLogPrefix;
   /**
    * Time of the last Unit.applyMove in party mode, used to space moves at least 1500 ms apart;
    * unlike most state here it belongs to the instance.
    */
   private long lastMoveTime;
   private static String combinedLogSeparator;
   private static String combinedProgressKey;
   private static String unequipLogPrefix;
   private static String combinedKeyword;
   private static String stopMessage;
   private static String emptyNameListMessage;
   private static String partyStatus;
   private static String ignoredStatusPrefix;
   private static String partyCountPrefix;
   private static String foundLogCategoryLabel;
   /**
    * Current task count; the task is complete once it is no longer below goal. It is set from the
    * server message and updated by parseStatusLine.
    */
   private static int progress;
   private static String foundInStorageLogPrefix;
   private static String upgradeStatus;
   private static String foundLogGoalLabel;
   private static String huntFoundLogPrefix;
   private static String combinedStatusSeparator;
   /**
    * Selects the task kind and phase; runCycle, toString and parseStatusLine each compare it
    * against entries of the numbers table, and handleServerMessage is where most changes are made.
    */
   private static int mode;
   private static String secondHuntKeyword;
   private static String doneMarkerText;
   private static String partyKeyword;
   private static String huntCountPrefix;
   /**
    * Item that sat in the target's equipment slot before the swap; cleanup in runCycle handles it
    * before targetItem.
    */
   private static Unit2 previousEquip;
   private static String abortPrefix;
   /**
    * Count of completed runs shown in the status text; only the next-run branch of runCycle
    * increments it and reset does not clear it.
    */
   private static int totalCollected;
   private static String idleStatus;
   /**
    * Progress value shown by toString; hunt status lines update it without touching progress
    * itself.
    */
   private static int shownProgress;
   private static String foundLogNameLabel;
   private static String nextRunLog;
   private static String relayCountPrefix;
   private static String quitCommandText;
   private static String upgradeKeyword;
   private static String taskLookupLogPrefix;
   /**
    * Goal value shown by toString; relay messages set goal but leave this unchanged.
    */
   private static int shownGoal;
   private static String newRunMessagePrefix;
   private static String altRouteLogPrefix;
   private static String newRunLog;
   private static String lowUpgradeLogPrefix;
   private static String relayKeyword;
   /**
    * Prefix that marks a done line in parseStatusLine, copied from doneMarkerText in the static
    * initializer.
    */
   private static String doneMarker;
   private static String startLog;
   private static String combinedProgressStart;
   private static String relayProgressLogPrefix;
   /**
    * Exact line that requests a stop in parseStatusLine, copied from quitCommandText in the static
    * initializer.
    */
   private static String quitCommand;
   private static String storeLogPrefix;
   /**
    * Info for the item the current task names, with id, category, name and required level; set to
    * null when a task is cancelled or aborted.
    */
   private static MobInfo targetInfo;
   private static String restartMessagePrefix;
   private static String combinedProgressLogPrefix;
   private static String huntLookupLogPrefix;
   private static String huntProgressStart;
   private static String finishedMarker;
   private static String progressLogSeparator;
   private static int guard;
   private static String missingItemPrefix;
   /**
    * Set when the task cannot continue, for example on a bad message, a missing item or no farm
    * map; like finished, it switches runCycle over to cleanup.
    */
   private static boolean failed;
   /**
    * Completed run counter, cleared by reset and incremented together with runCount in the
    * next-run branch.
    */
   private static int completedCount;
   private static String partyMessage;
   private static String equippedLogPrefix;
   private static String combinedStatus;
   /**
    * Integer constants unpacked from numberData by loadNumberTable; every comparison and index in
    * this class reads from it, so it must be filled before any other method runs.
    */
   private static int[] numbers;
   private static String itemLinePrefix;
   private static String notEnoughCoinsMessage;
   private static String thirdHuntKeyword;
   private static String relayMessage;
   private static String taskFoundLogPrefix;
   private static String partyProgressKey;
   /**
    * Set by parseStatusLine when the quit line arrives; runCycle then leaves the screen. Only
    * reset clears it.
    */
   private static boolean stopRequested;
   private static String combinedLogPrefix;
   private static String relayStatus;
   /**
    * Number of runs started; the messages that log a run start show this value plus table entry 6.
    */
   private static int runCount;
   private static String huntProgressKey;
   private static String thirdHuntStatus;
   private static String upgradeCountPrefix;
   private static String invalidCommandMessage;
   /**
    * Target count for the current task, parsed from the server message; parseStatusLine copies it
    * into progress when the done marker arrives in hunt or combined mode.
    */
   private static int goal;
   private static String statusSuffix;
   private static String foundLogCountLabel;
   private static String secondHuntStatus;
   private static String storeLogSuffix;
   /**
    * Packed source text for the numbers table; initStrings decodes it, and loadNumberTable reads
    * it.
    */
   private static String numberData;

   static {
      // initStrings must run first because it sets numberData, which loadNumberTable unpacks; the
      // assignments below all read the table, so it must be filled before them.
      initStrings();
      loadNumberTable();
      // Initial counters and flags come from table entries rather than literals, so changing the
      // table changes the start state as well.
      shownProgress = numbers[1];
      shownGoal = numbers[1];
      mode = numbers[0];
      runCount = numbers[5];
      completedCount = numbers[5];
      progress = numbers[5];
      goal = numbers[5];
      fromStorage = numbers[1] != 0;
      finished = numbers[1] != 0;
      failed = numbers[1] != 0;
      stopRequested = numbers[1] != 0;
      // Both markers are copied only after initStrings has run, since the text fields are null
      // until then.
      doneMarker = doneMarkerText;
      quitCommand = quitCommandText;
   }

   /**
    * Re-reads targetItem and previousEquip from the unit's current arrays, keyed by where each
    * item was last seen: table entry 2 means the equipment slot for the item's category, entry 3
    * an inventory index and entry 4 a storage index. The superclass work runs first. Any other
    * location only logs a message and keeps the old reference.
    */
   @Override
   public final void resolveTaskLinks() {
      if (guard != guard) {
         int ignored = guard;
      }

      super.resolveTaskLinks();
      if (targetItem != null) {
         if (targetItem.location == numbers[2]) {
            targetItem = Unit.getInstance().equipment[targetItem.template.category];
         } else if (targetItem.location == numbers[3]) {
            targetItem = Unit.getInstance().inventory[targetItem.index];
         } else if (targetItem.location == numbers[4]) {
            targetItem = Unit.getInstance().storage[targetItem.index];
         } else {
            System.out.println(unknownTargetLocationLog);
         }
      }

      // previousEquip is only looked up in equipment or inventory; a storage location falls into
      // the logging branch.
      if (previousEquip != null) {
         if (previousEquip.location == numbers[2]) {
            previousEquip = Unit.getInstance().equipment[previousEquip.template.category];
         } else if (previousEquip.location == numbers[3]) {
            previousEquip = Unit.getInstance().inventory[previousEquip.index];
         } else {
            System.out.println(unknownEquipLocationLog);
         }
      }

   }

   /**
    * Scans every inventory slot from table entry 1 and sends a drop request for each item whose
    * category is below table entry 11 and whose upgrade is at least entry 12; slots that are null
    * are skipped.
    */
   public static void collectNearbyItems() {
      if (guard != guard) {
         int ignored = guard;
      }

      for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
         Unit2 item;
         if ((item = Unit.getInstance().inventory[i]) != null
            && item.template.category < numbers[11]
            && item.upgrade >= numbers[12]) {
            // Each matching item gets its own request, so several items can be sent in one call.
            Messenger.getInstance().sendDrop(item.index);
         }
      }

   }

   // Unpacks the numeric constants, four chars per int.
   private static void loadNumberTable() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Each int takes four chars, high to low; for example the chars 0, 0, 1 and 44 give 0<<24 |
      // 0<<16 | 1<<8 | 44 = 300.
      String data = numberData;
      // Integer division drops any trailing chars when the length is not a multiple of four, so an
      // empty numberData gives an empty table.
      int count = data.length() / 4;
      numbers = new int[count];

      for (int i = 0; i < count; ++i) {
         // A char is 16 bits, so a char above 255 spills into the next byte's bits because the
         // parts are ORed together; the packing only round-trips when every char fits in one byte.
         numbers[i] = data.charAt(i * 4) << 24
            | data.charAt(i * 4 + 1) << 16
            | data.charAt(i * 4 + 2) << 8
            | data.charAt(i * 4 + 3);
      }

   }

   /**
    * Tries to obtain the target item through a world action when acquireTarget found it in neither
    * of its lookups. runCycle logs the missing-item message and sets failed whenever acquireTarget
    * returns true, so the result of this method decides whether the run fails.
    */
   private boolean handleRouteStep() {
      if (guard != guard) {
         int ignored = guard;
      }

      // When the item's required level is at least table entry 21, nothing is tried and the
      // entry-6 flag is returned straight away.
      if (targetInfo.requiredLevel >= numbers[21]) {
         return numbers[6] != 0;
      } else if (!TileMap.isSafeZone(TileMap.currentNode)) {
         travel(SettingsScreen.homeMap, numbers[0], numbers[5], numbers[5]);
         return numbers[1] != 0;
      } else {
         System.out.println(routeStepLogPrefix + targetInfo.name);
         // The item list is read before the action and, if it is null, read again after the wait
         // below.
         Unit2[] items = getItemList(targetInfo.category, Unit.getInstance().classType);
         // Each category that is handled maps to its own fixed argument triple for
         // World.applyAction; a category not listed sends no action but still looks up the list.
         if (targetInfo.category == numbers[6]) {
            World.applyAction(numbers[1], numbers[1], numbers[1]);
         } else if (targetInfo.category == numbers[18]) {
            World.applyAction(numbers[6], numbers[1], numbers[4]);
         } else if (targetInfo.category == numbers[9]) {
            World.applyAction(numbers[6], numbers[1], numbers[3]);
         } else if (targetInfo.category == numbers[4]) {
            World.applyAction(numbers[6], numbers[1], numbers[8]);
         } else if (targetInfo.category == numbers[8]) {
            World.applyAction(numbers[6], numbers[1], numbers[6]);
         } else if (targetInfo.category == 0) {
            World.applyAction(numbers[6], numbers[1], numbers[1]);
         } else if (targetInfo.category == numbers[17]) {
            World.applyAction(numbers[8], numbers[1], numbers[3]);
         } else if (targetInfo.category == numbers[10]) {
            World.applyAction(numbers[8], numbers[1], numbers[8]);
         } else if (targetInfo.category == numbers[2]) {
            World.applyAction(numbers[8], numbers[1], numbers[6]);
         } else if (targetInfo.category == numbers[3]) {
            World.applyAction(numbers[8], numbers[1], numbers[1]);
         }

         // A null list is read again once SignalGate.waitForCancel returns, so a list that
         // appeared during the wait is still used.
         if (items == null) {
            SignalGate.waitForCancel();
            items = getItemList(targetInfo.category, Unit.getInstance().classType);
         }

         if (items != null) {
            Unit2 match = null;

            // Linear search for the first entry whose template id equals the target id, starting
            // at table entry 1; when there is no match, nothing is used.
            for (int i = numbers[1]; i < items.length; ++i) {
               if (items[i].template.id == targetInfo.id) {
                  match = items[i];
                  break;
               }
            }

            if (match != null) {
               // Uses the found entry by its location and index, then waits one tick so the next
               // cycle sees the result.
               Messenger.getInstance().sendUse(match.location, match.index, numbers[6]);
               SignalGate.waitForTick();
            }
         } else {
            // getItemList returns null for categories outside 0 to 9, so an unknown category ends
            // here with a log line.
            System.out.println(missingListLogPrefix + targetInfo.category);
         }

         return numbers[1] != 0;
      }
   }

   /**
    * Same flow as handleRouteStep but for secondaryInfo, the upgrade material. It has no level
    * check and sends an action only for one category, table entry 18. runCycle treats a true
    * result as a failure.
    */
   private boolean handleAltRoute() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (!TileMap.isSafeZone(TileMap.currentNode)) {
         travel(SettingsScreen.homeMap, numbers[0], numbers[5], numbers[5]);
         return numbers[1] != 0;
      } else {
         System.out.println(altRouteLogPrefix + secondaryInfo.name);
         Unit2[] items = getItemList(secondaryInfo.category, Unit.getInstance().classType);
         if (secondaryInfo.category == numbers[18]) {
            World.applyAction(numbers[6], numbers[1], numbers[4]);
         }

         if (items == null) {
            SignalGate.waitForCancel();
            items = getItemList(secondaryInfo.category, Unit.getInstance().classType);
         }

         if (items != null) {
            Unit2 match = null;

            for (int i = numbers[1]; i < items.length; ++i) {
               if (items[i].template.id == secondaryInfo.id) {
                  match = items[i];
                  break;
               }
            }

            if (match != null) {
               Messenger.getInstance().sendUse(match.location, match.index, numbers[6]);
               SignalGate.waitForTick();
            }
         } else {
            System.out.println(missingListLogPrefix + secondaryInfo.category);
         }

         return numbers[1] != 0;
      }
   }

   /**
    * Builds the status text for the current mode. For example, with shownProgress 3, shownGoal 10
    * and totalCollected 2, the first hunt kind gives firstHuntStatus + "3/10" +
    * statusCountSeparator + "2" + statusSuffix. Relay mode shows only the total, combined mode
    * shows the goal and the total, party mode uses the raw progress instead of shownProgress, and
    * any other mode gives idleStatus.
    */
   @Override
   public final String toString() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (mode == numbers[6]) {
         return firstHuntStatus + shownProgress + "/" + shownGoal + statusCountSeparator + totalCollected + statusSuffix;
      } else if (mode == numbers[8]) {
         return secondHuntStatus + shownProgress + "/" + shownGoal + statusCountSeparator + totalCollected + statusSuffix;
      } else if (mode == numbers[3]) {
         return thirdHuntStatus + shownProgress + "/" + shownGoal + statusCountSeparator + totalCollected + statusSuffix;
      } else if (mode == numbers[4]) {
         return upgradeStatus + shownProgress + "/" + shownGoal + statusCountSeparator + totalCollected + statusSuffix;
      } else if (mode == numbers[2]) {
         return relayStatus + totalCollected + statusSuffix;
      } else if (mode == numbers[9]) {
         return combinedStatus + shownGoal + combinedStatusSeparator + totalCollected + statusSuffix;
      } else {
         return mode == numbers[10]
            ? partyStatus + progress + "/" + shownGoal + partyStatusSeparator
               + totalCollected + statusSuffix
            : idleStatus;
      }
   }

   /**
    * Handles a server message. With a non-negative mode, only the cancel and reset prefixes are
    * acted on. With a negative mode, the message is parsed as a new task: the first line names the
    * kind, the line at table entry 6 carries the item and the line at entry 8 carries the counts.
    */
   public static void handleServerMessage(String message) {
      if (guard != guard) {
         int ignored = guard;
      }

      System.out.println(serverMessageLogPrefix + message);
      // This branch runs while mode is zero or above; a new task is only parsed when mode is
      // negative.
      if (mode >= 0) {
         System.out.println("");
         // A leading "-" or the cancel prefix drops the task, clears finished, sets mode to table
         // entry 5 and releases any SignalGate wait.
         if (message.startsWith("-") || message.startsWith(cancelPrefix)) {
            System.out.println("");
            targetInfo = null;
            finished = numbers[1] != 0;
            mode = numbers[5];
            SignalGate.cancelWait();
         }

         // A reset message only restores the start mode when the current mode is relay, table
         // entry 2.
         if (message.startsWith(resetPrefix) && mode == numbers[2]) {
            mode = numbers[0];
            return;
         }
      } else {
         // With a negative mode, a reset restores the start mode, releases the wait and skips
         // parsing.
         if (message.startsWith(resetPrefix)) {
            mode = numbers[0];
            SignalGate.cancelWait();
            return;
         }

         // In the start mode, an abort prefix clears targetInfo and moves to table entry 5 instead
         // of parsing.
         if (mode == numbers[0]) {
            System.out.println("");
            if (message.startsWith(abortPrefix)) {
               System.out.println("");
               targetInfo = null;
               mode = numbers[5];
               SignalGate.cancelWait();
               return;
            }
         }

         // finished is cleared before parsing, so a new task always starts unfinished; failed is
         // not cleared here.
         System.out.println("");
         finished = numbers[1] != 0;
         // Lines are split on newline; the parsing below indexes lines by table entries without
         // checking the count, except for the finished-marker line.
         String[] lines = GameEngine.split(message, "\n");
         System.out.println(commandLogPrefix + lines[numbers[1]]);
         // Each kind sets its own mix of the three Unit flags, sends a toggle for every inventory
         // item with category table entry 7 and id up to entry 3, then sets its mode. The kinds
         // after the first are only taken when their SettingsScreen option is off; otherwise the
         // check falls through to the next kind.
         if (lines[numbers[1]].equals(firstHuntKeyword)) {
            Unit.primaryFlag = numbers[6] != 0;
            Unit.secondaryFlag = numbers[1] != 0;
            Unit.tertiaryFlag = numbers[1] != 0;

            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[6];
         } else if (lines[numbers[1]].equals(secondHuntKeyword)
            && !SettingsScreen.enableSound) {
            Unit.primaryFlag = numbers[6] != 0;
            Unit.secondaryFlag = numbers[6] != 0;
            Unit.tertiaryFlag = numbers[1] != 0;

            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[8];
         } else if (lines[numbers[1]].equals(thirdHuntKeyword)
            && !SettingsScreen.enableVibration) {
            Unit.primaryFlag = numbers[6] != 0;
            Unit.secondaryFlag = numbers[1] != 0;
            Unit.tertiaryFlag = numbers[6] != 0;

            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[3];
         } else if (lines[numbers[1]].equals(upgradeKeyword)
            && !SettingsScreen.enableHints) {
            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[4];
         } else if (lines[numbers[1]].equals(relayKeyword)
            && !SettingsScreen.enableShadows) {
            // Relay and party kinds send their message to each name in the comma-separated
            // SettingsScreen.unitListRaw before toggling items.
            String[] names = GameEngine.split(SettingsScreen.unitListRaw, ",");

            for (int i = numbers[1]; i < names.length; ++i) {
               GameEngine.sendMessage(names[i], relayMessage);
            }

            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[2];
         } else if (lines[numbers[1]].equals(combinedKeyword)
            && !SettingsScreen.enableMusic) {
            Unit.primaryFlag = numbers[6] != 0;
            Unit.secondaryFlag = numbers[6] != 0;
            Unit.tertiaryFlag = numbers[6] != 0;

            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[9];
         } else if (lines[numbers[1]].equals(partyKeyword)
            && !SettingsScreen.enableTutorial) {
            String[] names = GameEngine.split(SettingsScreen.unitListRaw, ",");

            for (int i = numbers[1]; i < names.length; ++i) {
               GameEngine.sendMessage(names[i], partyMessage);
            }

            for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
               Unit2 item;
               if ((item = Unit.getInstance().inventory[i]) != null
                  && item.template.category == numbers[7]
                  && item.template.id <= numbers[3]) {
                  Messenger.getInstance().sendToggle(item.index, numbers[6]);
               }
            }

            mode = numbers[10];
         } else {
            // An unrecognized first line, or a kind whose option is on, sets mode to table entry
            // 1.
            mode = numbers[1];
         }

         // Parsing runs whenever the kind set a mode other than zero. Each branch either fills
         // targetInfo, progress and goal or logs invalidCommandMessage and sets failed.
         if (mode != 0) {
            parsing: {
               // Modes below table entry 4 are the hunt kinds, which share this parser.
               if (mode < numbers[4]) {
                  if (lines[numbers[6]].startsWith(itemLinePrefix)
                     && lines[numbers[8]].startsWith(huntCountPrefix)) {
                     Unit.chaseMode = numbers[1] != 0;
                     String itemName = lines[numbers[6]]
                        .substring(numbers[11], lines[numbers[6]].length());
                     try {
                        // The counts text starts at a fixed offset, table entry 12 here, that
                        // differs for each kind. A short line makes substring throw, and the catch
                        // below turns that into the invalid-command path.
                        String countText = lines[numbers[8]]
                           .substring(numbers[12])
                           .trim();
                        // indexOf with an int looks for the character with that code. Progress is
                        // the text before the separator character, table entry 13, and goal is the
                        // text after it up to the terminator character, entry 14. A missing
                        // separator gives index -1, and substring then throws into the catch.
                        int separatorIndex = countText.indexOf(numbers[13]);
                        String progressText = countText.substring(numbers[1], separatorIndex);
                        String goalText = countText.substring(
                           separatorIndex + numbers[6], countText.indexOf(numbers[14])
                        );

                        // Both the working and the shown values take the parsed numbers;
                        // non-digits make parseInt throw into the catch.
                        shownProgress = progress = Integer.parseInt(progressText);
                        shownGoal = goal = Integer.parseInt(goalText);
                        System.out.println(huntLookupLogPrefix + itemName + lookupLogSeparator
                           + Unit.getInstance().classType);
                        // The class type is narrowed to byte for the lookup; a null result is
                        // turned into an exception so that it shares the invalid-command path.
                        if ((targetInfo = ItemTypes.lookup(itemName, (byte) Unit.getInstance().classType)) == null) {
                           throw new Exception();
                        }

                        System.out.println(
                           huntFoundLogPrefix
                              + targetInfo.id
                              + foundLogCategoryLabel
                              + targetInfo.category
                              + foundLogNameLabel
                              + targetInfo.name
                              + foundLogCountLabel
                              + progressText
                              + foundLogGoalLabel
                              + goalText
                        );
                        // The finished marker is only read when the line count reaches table entry
                        // 4, which keeps the index of entry 3 within the array before it is read.
                        if (lines.length >= numbers[4]
                           && lines[numbers[3]].equals(finishedMarker)) {
                           finished = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.logMessage(invalidCommandMessage);
                        failed = numbers[6] != 0;
                     }
                  } else {
                     World.logMessage(invalidCommandMessage);
                     failed = numbers[6] != 0;
                  }
               } else if (mode == numbers[4]) {
                  if (lines[numbers[6]].startsWith(itemLinePrefix)
                     && lines[numbers[8]].startsWith(upgradeCountPrefix)) {
                     // Upgrade mode sets chaseMode and limitMode, then needs two lookups: the task
                     // item and the material named by upgradeMaterialName. If either lookup fails,
                     // the task fails.
                     Unit.chaseMode = numbers[6] != 0;
                     Unit.limitMode = numbers[4];
                     String itemName = lines[numbers[6]]
                        .substring(numbers[11], lines[numbers[6]].length());
                     try {
                        String countText = lines[numbers[8]]
                           .substring(numbers[15])
                           .trim();
                        int separatorIndex = countText.indexOf(numbers[13]);
                        String progressText = countText.substring(numbers[1], separatorIndex);
                        String goalText = countText.substring(
                           separatorIndex + numbers[6], countText.indexOf(numbers[14])
                        );

                        shownProgress = progress = Integer.parseInt(progressText);
                        shownGoal = goal = Integer.parseInt(goalText);
                        System.out.println(taskLookupLogPrefix + itemName + lookupLogSeparator
                           + Unit.getInstance().classType);
                        if ((targetInfo = ItemTypes.lookup(itemName, (byte) Unit.getInstance().classType)) == null) {
                           throw new Exception();
                        }

                        if ((secondaryInfo = ItemTypes.lookup(upgradeMaterialName,
                              (byte) Unit.getInstance().classType)) == null) {
                           throw new Exception();
                        }

                        System.out.println(
                           taskFoundLogPrefix
                              + targetInfo.id
                              + foundLogCategoryLabel
                              + targetInfo.category
                              + foundLogNameLabel
                              + targetInfo.name
                              + foundLogCountLabel
                              + progressText
                              + foundLogGoalLabel
                              + goalText
                        );
                        if (lines.length >= numbers[4]
                           && lines[numbers[3]].equals(finishedMarker)) {
                           finished = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.logMessage(invalidCommandMessage);
                        failed = numbers[6] != 0;
                     }
                  } else {
                     World.logMessage(invalidCommandMessage);
                     failed = numbers[6] != 0;
                  }
               } else if (mode == numbers[2]) {
                  // In relay mode chaseMode is set before the prefix check, so it changes even
                  // when the message turns out to be invalid.
                  Unit.chaseMode = numbers[1] != 0;
                  if (lines[numbers[6]].startsWith(itemLinePrefix)
                     && lines[numbers[8]].startsWith(relayCountPrefix)) {
                     String itemName = lines[numbers[6]]
                        .substring(numbers[11], lines[numbers[6]].length());
                     try {
                        String countText = lines[numbers[8]]
                           .substring(numbers[16])
                           .trim();
                        int separatorIndex = countText.indexOf(numbers[13]);
                        String progressText = countText.substring(numbers[1], separatorIndex);
                        String goalText = countText.substring(
                           separatorIndex + numbers[6], countText.indexOf(numbers[14])
                        );

                        // Relay mode sets only progress and goal; the shown values keep what they
                        // held before.
                        progress = Integer.parseInt(progressText);
                        goal = Integer.parseInt(goalText);
                        System.out.println(taskLookupLogPrefix + itemName + lookupLogSeparator
                           + Unit.getInstance().classType);
                        if ((targetInfo = ItemTypes.lookup(itemName, (byte) Unit.getInstance().classType)) == null) {
                           throw new Exception();
                        }

                        System.out.println(
                           taskFoundLogPrefix
                              + targetInfo.id
                              + foundLogCategoryLabel
                              + targetInfo.category
                              + foundLogNameLabel
                              + targetInfo.name
                              + foundLogCountLabel
                              + progressText
                              + foundLogGoalLabel
                              + goalText
                        );
                        // Both successful exits leave the labelled block through break, which
                        // skips the shared failure lines below; GameEngine.gameState.start runs
                        // only when the task is not already finished.
                        if (lines.length >= numbers[4]
                           && lines[numbers[3]].equals(finishedMarker)) {
                           finished = numbers[6] != 0;
                           break parsing;
                        }

                        GameEngine.gameState.start();
                        break parsing;
                     } catch (Exception e) {
                     }
                  }

                  // Reached when the prefixes don't match or when the try threw, because the catch
                  // above is empty.
                  World.logMessage(invalidCommandMessage);
                  failed = numbers[6] != 0;
               } else if (mode == numbers[9]) {
                  if (lines[numbers[6]].startsWith(itemLinePrefix)
                     && lines[numbers[8]].startsWith(combinedCountPrefix)) {
                     Unit.chaseMode = numbers[1] != 0;
                     String itemName = lines[numbers[6]]
                        .substring(numbers[11], lines[numbers[6]].length());
                     try {
                        // Combined mode reads its counts from offset table entry 9 and logs the
                        // parsed values next to the lookup details.
                        String countText = lines[numbers[8]]
                           .substring(numbers[9])
                           .trim();
                        int separatorIndex = countText.indexOf(numbers[13]);
                        String progressText = countText.substring(numbers[1], separatorIndex);
                        String goalText = countText.substring(
                           separatorIndex + numbers[6], countText.indexOf(numbers[14])
                        );

                        shownProgress = progress = Integer.parseInt(progressText);
                        shownGoal = goal = Integer.parseInt(goalText);
                        System.out.println(taskLookupLogPrefix + itemName + lookupLogSeparator
                           + Unit.getInstance().classType);
                        if ((targetInfo = ItemTypes.lookup(itemName, (byte) Unit.getInstance().classType)) == null) {
                           throw new Exception();
                        }

                        System.out.println(
                           combinedLogPrefix
                              + shownProgress
                              + combinedLogSeparator
                              + shownGoal
                              + taskFoundLogPrefix
                              + targetInfo.id
                              + foundLogCategoryLabel
                              + targetInfo.category
                              + foundLogNameLabel
                              + targetInfo.name
                              + foundLogCountLabel
                              + progressText
                              + foundLogGoalLabel
                              + goalText
                        );
                        if (lines.length >= numbers[4]
                           && lines[numbers[3]].equals(finishedMarker)) {
                           finished = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.logMessage(invalidCommandMessage);
                        failed = numbers[6] != 0;
                     }
                  } else {
                     World.logMessage(invalidCommandMessage);
                     failed = numbers[6] != 0;
                  }
               } else if (mode == numbers[10]) {
                  if (lines[numbers[6]].startsWith(itemLinePrefix)
                     && lines[numbers[8]].startsWith(partyCountPrefix)) {
                     Unit.chaseMode = numbers[1] != 0;
                     String itemName = lines[numbers[6]]
                        .substring(numbers[11], lines[numbers[6]].length());
                     try {
                        // Party mode uses offset table entry 17; otherwise the steps match the
                        // hunt parser.
                        String countText = lines[numbers[8]]
                           .substring(numbers[17])
                           .trim();
                        int separatorIndex = countText.indexOf(numbers[13]);
                        String progressText = countText.substring(numbers[1], separatorIndex);
                        String goalText = countText.substring(
                           separatorIndex + numbers[6], countText.indexOf(numbers[14])
                        );

                        shownProgress = progress = Integer.parseInt(progressText);
                        shownGoal = goal = Integer.parseInt(goalText);
                        System.out.println(taskLookupLogPrefix + itemName + lookupLogSeparator
                           + Unit.getInstance().classType);
                        if ((targetInfo = ItemTypes.lookup(itemName, (byte) Unit.getInstance().classType)) == null) {
                           throw new Exception();
                        }

                        System.out.println(
                           taskFoundLogPrefix
                              + targetInfo.id
                              + foundLogCategoryLabel
                              + targetInfo.category
                              + foundLogNameLabel
                              + targetInfo.name
                              + foundLogCountLabel
                              + progressText
                              + foundLogGoalLabel
                              + goalText
                        );
                        if (lines.length >= numbers[4]
                           && lines[numbers[3]].equals(finishedMarker)) {
                           finished = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.logMessage(invalidCommandMessage);
                        failed = numbers[6] != 0;
                     }
                  } else {
                     World.logMessage(invalidCommandMessage);
                     failed = numbers[6] != 0;
                  }
               }
            }

            // A task whose item needs a higher level than the character has is dropped to mode
            // table entry 1. When parsing failed before the lookup, targetInfo still holds the
            // value from before this message, and this check uses that value.
            if (targetInfo != null && targetInfo.requiredLevel > Unit.getInstance().level) {
               mode = numbers[1];
            }
         }

         // Every path through the parsing branch ends with a release of any SignalGate wait,
         // including the early returns above.
         SignalGate.cancelWait();
      }

   }

   /**
    * Fills every text field through decodeString. Only the placement of numberData matters for
    * order, since loadNumberTable reads it straight after this method returns.
    */
   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      unknownTargetLocationLog = decodeString(new byte[0]);
      unknownEquipLocationLog = decodeString(new byte[0]);
      serverMessageLogPrefix = decodeString(new byte[0]);
      cancelPrefix = decodeString(new byte[0]);
      resetPrefix = decodeString(new byte[0]);
      abortPrefix = decodeString(new byte[]{
         30, 9, -78, -124, 33, -33, 42, 8, -112, 31,
         47, 49, 115, 13, 85, 13, 78, 11, -95, -27,
         -54, 108, 0, 115, -125, -25, 79
      });
      commandLogPrefix = decodeString(new byte[0]);
      firstHuntKeyword = decodeString(new byte[0]);
      secondHuntKeyword = decodeString(new byte[0]);
      thirdHuntKeyword = decodeString(new byte[0]);
      upgradeKeyword = decodeString(new byte[0]);
      relayKeyword = decodeString(new byte[0]);
      relayMessage = decodeString(new byte[0]);
      combinedKeyword = decodeString(new byte[0]);
      partyKeyword = decodeString(new byte[0]);
      partyMessage = decodeString(new byte[0]);
      itemLinePrefix = decodeString(new byte[0]);
      huntCountPrefix = decodeString(new byte[0]);
      huntLookupLogPrefix = decodeString(new byte[0]);
      lookupLogSeparator = decodeString(new byte[0]);
      huntFoundLogPrefix = decodeString(new byte[0]);
      foundLogCategoryLabel = decodeString(new byte[0]);
      foundLogNameLabel = decodeString(new byte[0]);
      foundLogCountLabel = decodeString(new byte[0]);
      foundLogGoalLabel = decodeString(new byte[0]);
      finishedMarker = decodeString(new byte[0]);
      invalidCommandMessage = decodeString(new byte[0]);
      upgradeCountPrefix = decodeString(new byte[0]);
      taskLookupLogPrefix = decodeString(new byte[0]);
      upgradeMaterialName = decodeString(new byte[0]);
      taskFoundLogPrefix = decodeString(new byte[0]);
      relayCountPrefix = decodeString(new byte[]{
         30, 9, -78, 33, -5, 30, 96, -15, 13, -78,
         94, 121, 0, 91, 7, 65, 4, -39, 58, -52
      });
      combinedCountPrefix = decodeString(new byte[0]);
      combinedLogPrefix = decodeString(new byte[0]);
      combinedLogSeparator = decodeString(new byte[0]);
      partyCountPrefix = decodeString(new byte[0]);
      ignoredStatusPrefix = decodeString(new byte[]{
         -73, -7, 50, 100, -78, -121, -97, -10, 114, -26,
         -118, 70, 0, 90, 37, -109, 15, -106, -53, -80,
         -44, -113, 74, -99, 40, -48, -109, -31, -123, -61,
         -9, 17, 116, -87, 39, -64, -79, -1, -121, -16,
         107, 119, -66, -36, 97, -9, 53, -22, 123, -89,
         -128, 60, -111, 118, 28, 30, -32
      });
      combinedProgressKey = decodeString(new byte[0]);
      combinedProgressStart = decodeString(new byte[0]);
      combinedProgressLogPrefix = decodeString(new byte[0]);
      progressLogSeparator = decodeString(new byte[0]);
      partyProgressKey = decodeString(new byte[0]);
      partyProgressLogPrefix = decodeString(new byte[0]);
      relayProgressKey = decodeString(new byte[0]);
      relayProgressLogPrefix = decodeString(new byte[0]);
      relayProgressLogSuffix = decodeString(new byte[0]);
      huntProgressKey = decodeString(new byte[0]);
      huntProgressLog = decodeString(new byte[0]);
      huntProgressStart = decodeString(new byte[0]);
      routeStepLogPrefix = decodeString(new byte[0]);
      missingListLogPrefix = decodeString(new byte[0]);
      notEnoughCoinsMessage = decodeString(new byte[0]);
      noFarmMapMessage = decodeString(new byte[0]);
      altRouteLogPrefix = decodeString(new byte[0]);
      foundInStorageLogPrefix = decodeString(new byte[0]);
      slotLogSeparator = decodeString(new byte[0]);
      foundInInventoryLogPrefix = decodeString(new byte[0]);
      equippedLogPrefix = decodeString(new byte[0]);
      stopMessage = decodeString(new byte[0]);
      missingItemPrefix = decodeString(new byte[0]);
      emptyNameListMessage = decodeString(new byte[0]);
      startLog = decodeString(new byte[0]);
      startMessagePrefix = decodeString(new byte[0]);
      restartLog = decodeString(new byte[0]);
      restartMessagePrefix = decodeString(new byte[0]);
      newRunLog = decodeString(new byte[0]);
      newRunMessagePrefix = decodeString(new byte[0]);
      unequipLogPrefix = decodeString(new byte[0]);
      lowUpgradeLogPrefix = decodeString(new byte[0]);
      storeLogPrefix = decodeString(new byte[0]);
      storeLogSuffix = decodeString(new byte[0]);
      inventoryFullMessage = decodeString(new byte[0]);
      nextRunLog = decodeString(new byte[0]);
      nextRunMessagePrefix = decodeString(new byte[0]);
      firstHuntStatus = decodeString(new byte[0]);
      statusCountSeparator = decodeString(new byte[0]);
      statusSuffix = decodeString(new byte[0]);
      secondHuntStatus = decodeString(new byte[0]);
      thirdHuntStatus = decodeString(new byte[]{
         11, 26, 81, -123, 2, 60, 95, 2, 11, -78,
         94, 121, 0, 90, 15, -109, 15, 117, 56, -21,
         -54, -27, -114, 35, 97
      });
      upgradeStatus = decodeString(new byte[]{
         11, 26, 81, 27, 81, 93, 44, 9, -45, -9,
         -51, -113, 68, 21, -14, -109, -99, 0
      });
      relayStatus = decodeString(new byte[0]);
      combinedStatus = decodeString(new byte[0]);
      combinedStatusSeparator = decodeString(new byte[0]);
      partyStatus = decodeString(new byte[0]);
      partyStatusSeparator = decodeString(new byte[0]);
      idleStatus = decodeString(new byte[0]);
      doneMarkerText = decodeString(new byte[0]);
      quitCommandText = decodeString(new byte[0]);
      numberData = decodeString(new byte[0]);
   }

   /**
    * Returns the first inventory item whose category is table entry 27 and whose template id
    * equals typeId, or null; dispatchItem uses it to place that item into fixed batch slots.
    */
   public static Unit2 findItemByType(int typeId) {
      if (guard != guard) {
         int ignored = guard;
      }

      for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
         Unit2 item;
         if ((item = Unit.getInstance().inventory[i]) != null
            && item.template.category == numbers[27]
            && item.template.id == typeId) {
            return item;
         }
      }

      return null;
   }

   /**
    * Two-phase item fetch called repeatedly from runCycle. With no targetItem, it searches with
    * Unit.findUnitById and then Unit.findItemById, and falls back to handleRouteStep when both
    * fail. With a targetItem, it takes the item out of storage or swaps it into equipment. The
    * result is true only when it comes from handleRouteStep's flag.
    */
   private boolean acquireTarget() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (targetItem == null) {
         // A hit from the first lookup is only logged; a hit from the second one also sets
         // fromStorage, so cleanup later returns the item.
         if ((targetItem = Unit.findUnitById(targetInfo.id)) == null) {
            if ((targetItem = Unit.findItemById(targetInfo.id)) == null) {
               return handleRouteStep();
            }

            System.out.println(foundInStorageLogPrefix + targetItem.location + slotLogSeparator + targetItem.index);
            fromStorage = numbers[6] != 0;
         } else {
            System.out.println(foundInInventoryLogPrefix + targetItem.location + slotLogSeparator + targetItem.index);
         }

         return numbers[1] != 0;
      } else {
         // Location table entry 4 is the storage location, as in resolveTaskLinks; the take-out is
         // only sent when the inventory has a free slot, and a 500 ms pause follows.
         if (targetItem.location == numbers[4]) {
            World.applyAction(numbers[2], numbers[1], numbers[1]);
            if (Unit.countFreeSlots() > 0) {
               Messenger.getInstance().sendTakeOut(targetItem.index);

               try {
                  Thread.sleep(500L);
               } catch (InterruptedException e) {
               }
            }
         } else {
            // The current occupant of the target's equipment slot is remembered only once, so
            // later calls don't replace it with the item that has just been swapped in.
            if (previousEquip == null) {
               previousEquip = Unit.getInstance().equipment[targetInfo.category];
            }

            if (previousEquip != null) {
               System.out.println(equippedLogPrefix + previousEquip.location + slotLogSeparator + previousEquip.index);
            }

            // Items with a negative upgrade value are left where they are; otherwise a drop
            // request is sent and the method waits for the fetch signal.
            if (targetItem.upgrade >= 0) {
               Messenger.getInstance().sendDrop(targetItem.index);
               SignalGate.waitForFetch();
            }
         }

         return numbers[1] != 0;
      }
   }

   // Decrypts an embedded string; the last two bytes hold a checksum of the plain text.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      // The last two bytes are not text but the expected checksum, so the decoded length is two
      // less than the input.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for (int i = 0; i < length; ++i) {
         decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff)
            - (key[i & 0xf] & 0xff) & 0xff);
      }

      // Rolling 16-bit hash of the decoded bytes: checksum = checksum*31 + byte, masked to 0xffff.
      // For the bytes 65 and 66, it is 65 and then 65*31 + 66 = 2081.
      int checksum = 0;

      for (int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      // The stored checksum is read big-endian from the last two bytes; 2081 would be stored as
      // 0x08 and 0x21. A mismatch gives an empty string rather than an exception.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      } else {
         try {
            // The charset is named as a string, so the checked encoding exception must be caught;
            // that case also returns an empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Performs one step of the task for each call. The branches are checked in priority order:
    * holding, stop request, active task work, travel to a safe zone, the start, restart and
    * new-run phases, and finally cleanup once the task is finished or failed. Each branch does a
    * single step and returns, so progress depends on repeated calls.
    */
   @Override
   public final void runCycle() {
      if (guard != guard) {
         int ignored = guard;
      }

      // A holding state skips one whole cycle; it is cleared to the entry-1 flag and nothing else
      // runs.
      if (isHolding()) {
         setHolding(numbers[1] != 0);
      } else if (stopRequested) {
         World.logMessage(stopMessage);
         if (previousScreen == null || previousScreen instanceof AutoRouter) {
            GameEngine.reset();
            return;
         }

         try {
            Thread.sleep(5000L);
         } catch (InterruptedException e) {
         }

         GameEngine.popScreen();
      } else if (mode > 0 && !finished && !failed) {
         // Hunt kinds farm only while the exact target item sits in its category's equipment slot;
         // otherwise acquireTarget is called to get it there.
         if (mode < numbers[4]) {
            if (Unit.getInstance().equipment[targetInfo.category] != null
               && Unit.getInstance().equipment[targetInfo.category].template.id == targetInfo.id) {
               int mapId;
               // The farm map comes from the SettingsScreen value if that is positive, otherwise
               // from the link found by key table entry 1, otherwise from table entry 5.
               if (SettingsScreen.yieldReq > 0) {
                  mapId = SettingsScreen.yieldReq;
               } else {
                  Link link;
                  if ((link = Unit.findByKey(numbers[1])) != null) {
                     mapId = link.targetMap;
                  } else {
                     mapId = numbers[5];
                  }
               }

               // The cast keeps only 16 bits. For example, 40000 passes the positive check below
               // but compares as -25536 against the current node.
               short farmMap = (short) mapId;
               if (mapId <= 0) {
                  World.logMessage(noFarmMapMessage);
                  failed = numbers[6] != 0;
                  return;
               }

               // Travel takes the whole cycle; farming starts on a later call, once the character
               // is on the map.
               if (TileMap.currentNode != farmMap) {
                  travel(farmMap, SettingsScreen.yieldSpot, numbers[5], numbers[5]);
                  return;
               }

               // The second argument picks a value per hunt kind: mode entry 8 gives entry 3, mode
               // entry 3 gives entry 2, and any other hunt kind gives entry 6. For hunt kinds,
               // progress only reaches goal when parseStatusLine sees the done marker.
               if (progress < goal) {
                  moveTowards(
                     numbers[5],
                     mode == numbers[8]
                        ? numbers[3]
                        : (mode == numbers[3] ? numbers[2] : numbers[6])
                  );
                  commitMove(numbers[5]);
                  return;
               }

               // Reaching the goal sets finished before finish(), so the next cycle goes to
               // cleanup.
               finished = numbers[6] != 0;
               finish();
               return;
            }

            if (acquireTarget()) {
               World.logMessage(missingItemPrefix + targetInfo.name);
               failed = numbers[6] != 0;
            }
         } else {
            // The modes after this point are separate if statements, each testing a different
            // table entry; upgrading needs the target equipped and the material in the inventory,
            // which handleAltRoute fetches when its index is negative.
            if (mode == numbers[4]) {
               if (Unit.getInstance().equipment[targetInfo.category] != null
                  && Unit.getInstance().equipment[targetInfo.category].template.id == targetInfo.id) {
                  int materialIndex;
                  if ((materialIndex = Unit.indexOfTypeId(secondaryInfo.id)) < 0) {
                     if (handleAltRoute()) {
                        World.logMessage(missingItemPrefix + secondaryInfo.name);
                        failed = numbers[6] != 0;
                     }
                  } else if (progress < goal) {
                     Unit2 material;
                     // A material already at upgrade table entry 18 is removed and the character
                     // is re-selected before dispatchItem, which skips upgrading when the upgrade
                     // is not below that same limit.
                     if ((material = Unit.getInstance().inventory[materialIndex]).upgrade == numbers[18]) {
                        Messenger.getInstance().sendRemove(material);
                        SignalGate.waitForFetch();
                        Messenger.getInstance().sendSelect(Unit.getInstance().charId);
                        SignalGate.waitForFetch();
                     }

                     dispatchItem(material, numbers[18]);
                  }
               } else if (acquireTarget()) {
                  World.logMessage(missingItemPrefix + targetInfo.name);
                  failed = numbers[6] != 0;
               }
            }

            // Relay mode checks the name list on each cycle; any empty entry fails the task before
            // any work is done.
            if (mode == numbers[2]) {
               String[] names = GameEngine.split(SettingsScreen.unitListRaw, ",");

               for (int i = numbers[1]; i < names.length; ++i) {
                  if (names[i] == null || names[i].length() == 0) {
                     World.logMessage(emptyNameListMessage);
                     failed = numbers[6] != 0;
                     return;
                  }

                  if (Unit.getInstance().equipment[targetInfo.category] != null
                     && Unit.getInstance().equipment[targetInfo.category].template.id == targetInfo.id) {
                     if (progress < goal) {
                        // The update runs once for each listed name while progress is below goal,
                        // not once per cycle.
                        GameEngine.gameState.update();
                     }
                  } else if (acquireTarget()) {
                     World.logMessage(missingItemPrefix + targetInfo.name);
                     failed = numbers[6] != 0;
                  }
               }
            }

            // Combined mode farms like the hunt kinds, but the move argument is built from all
            // three Unit flags, and finishing does not return early.
            if (mode == numbers[9]) {
               if (Unit.getInstance().equipment[targetInfo.category] != null
                  && Unit.getInstance().equipment[targetInfo.category].template.id == targetInfo.id) {
                  int mapId;
                  if (SettingsScreen.yieldReq > 0) {
                     mapId = SettingsScreen.yieldReq;
                  } else {
                     Link link;
                     if ((link = Unit.findByKey(numbers[1])) != null) {
                        mapId = link.targetMap;
                     } else {
                        mapId = numbers[5];
                     }
                  }

                  short farmMap = (short) mapId;
                  if (mapId <= 0) {
                     World.logMessage(noFarmMapMessage);
                     failed = numbers[6] != 0;
                     return;
                  }

                  if (TileMap.currentNode != farmMap) {
                     travel(farmMap, SettingsScreen.yieldSpot, numbers[5], numbers[5]);
                     return;
                  }

                  if (progress < goal) {
                     moveTowards(
                        numbers[5],
                        encodeFlags(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag)
                     );
                     commitMove(numbers[5]);
                     return;
                  }

                  finished = numbers[6] != 0;
                  finish();
               } else if (acquireTarget()) {
                  World.logMessage(missingItemPrefix + targetInfo.name);
                  failed = numbers[6] != 0;
               }
            }

            // Party mode first travels to the map held in SettingsScreen.speedTable, then attacks
            // live units within table entry 11 levels of the character until progress reaches
            // goal.
            if (mode == numbers[10]) {
               if (Unit.getInstance().equipment[targetInfo.category] != null
                  && Unit.getInstance().equipment[targetInfo.category].template.id == targetInfo.id) {
                  if (TileMap.currentNode != SettingsScreen.speedTable) {
                     travel(SettingsScreen.speedTable, SettingsScreen.refreshTimer, numbers[5], numbers[5]);
                     return;
                  }

                  if (progress < goal) {
                     for (int i = numbers[1]; i < World.units.size(); ++i) {
                        Unit unit = (Unit) World.units.elementAt(i);
                        // Example with entry 11 equal to 5 and character level 20: units from
                        // level 15 to 25 that have hp above zero qualify.
                        if (Unit.getInstance().level - numbers[11] <= unit.level
                           && unit.level <= Unit.getInstance().level + numbers[11]
                           && unit.hp > 0) {
                           // Moves toward the unit no more than once per 1500 ms, while the
                           // targeting below is sent for each qualifying unit on each cycle.
                           if (System.currentTimeMillis() - lastMoveTime >= 1500L) {
                              Unit.applyMove(unit.posX, unit.posY);
                              lastMoveTime = System.currentTimeMillis();
                           }

                           if (Unit.getInstance().combatMode != numbers[3]) {
                              Messenger.getInstance().sendMode(numbers[3]);
                           }

                           Unit2 item;
                           // At rank table entry 2 or above, an item found by id table entry 26 is
                           // sent as a drop when its template id matches.
                           if (Unit.getInstance().rank >= numbers[2]
                              && (item = Unit.findUnitById(numbers[26])) != null
                              && item.template.id == numbers[26]) {
                              Messenger.getInstance().sendDrop(item.index);
                           }

                           // The target list is rebuilt to hold only this unit before the batch is
                           // sent, so each send covers a single target.
                           Screen.selectedUnits.removeAllElements();
                           Screen.targetUnits.removeAllElements();
                           Screen.targetUnits.addElement(unit);
                           Messenger.getInstance().sendTarget(Settings.target.typeId);
                           Messenger.getInstance().sendBatch(Screen.selectedUnits, Screen.targetUnits, numbers[8]);
                           // Moving toward the configured target type happens at most once per
                           // refresh interval plus 50 ms, and not while a pause is requested.
                           if (System.currentTimeMillis() - Settings.lastRefresh >= Settings.refreshInterval + 50L) {
                              Settings.lastRefresh = System.currentTimeMillis();
                              Settings.refreshPending = numbers[6] != 0;
                              if (!GameEngine.pauseRequested) {
                                 Unit.getInstance().moveTo(World.typeIds[Settings.target.typeId], numbers[1]);
                              }
                           }
                        }
                     }

                     return;
                  }

                  finished = numbers[6] != 0;
                  finish();
                  return;
               }

               if (acquireTarget()) {
                  World.logMessage(missingItemPrefix + targetInfo.name);
                  failed = numbers[6] != 0;
                  return;
               }
            }
         }
      } else if (!TileMap.isSafeZone(TileMap.currentNode)) {
         // Outside of task work, the character returns to the home map before any phase action.
         travel(SettingsScreen.homeMap, numbers[0], numbers[5], numbers[5]);
      } else if (mode == numbers[0]) {
         // The start, restart and new-run phases each log with the next run number, reset the
         // world phase and send their own action, then wait. Only the new-run phase moves mode on,
         // to table entry 5.
         System.out.println(startLog);
         World.logMessage(startMessagePrefix + (runCount + numbers[6]));
         World.resetPhase(numbers[8]);
         World.applyAction(numbers[8], numbers[6], numbers[10]);
         SignalGate.waitForCancel();
      } else if (mode == numbers[5]) {
         System.out.println(restartLog);
         World.logMessage(restartMessagePrefix + (runCount + numbers[6]));
         World.resetPhase(numbers[8]);
         World.applyAction(numbers[8], numbers[6], numbers[1]);
         // The restart phase also sends its inventory drop requests through collectNearbyItems
         // before waiting.
         collectNearbyItems();
         SignalGate.waitForCancel();
      } else if (mode == 0) {
         System.out.println(newRunLog);
         World.logMessage(newRunMessagePrefix + (runCount + numbers[6]));
         World.applyAction(numbers[8], numbers[6], numbers[8]);
         World.resetPhase(numbers[8]);
         Messenger.getInstance().sendSpeed(numbers[4]);
         SignalGate.waitForCancel();
         // runCount rises here and in the next-run branch, so the logged number is the run about
         // to start.
         runCount += numbers[6];
         mode = numbers[5];
      } else if (failed || finished) {
         // Cleanup handles previousEquip first, one request per cycle; an item that is no longer
         // in equipment is sent back with a drop and forgotten.
         if (previousEquip != null) {
            if (previousEquip.location != numbers[2]) {
               System.out.println(unequipLogPrefix + previousEquip.template.name + slotLogSeparator
                  + previousEquip.index);
               Messenger.getInstance().sendDrop(previousEquip.index);
               SignalGate.waitForFetch();
               previousEquip = null;
               return;
            }

            // When the original item is back in equipment, a low upgrade in that slot is only
            // logged.
            if (Unit.getInstance().equipment[previousEquip.template.category].upgrade < numbers[12]) {
               System.out.println(lowUpgradeLogPrefix + previousEquip.template.category);
            }

            previousEquip = null;
         } else {
            if (targetItem != null) {
               // An item that did not come from storage only needs forgetting.
               if (!fromStorage) {
                  targetItem = null;
                  return;
               }

               // A storage item now in the inventory is stored again if storage has room.
               // targetItem is kept after the send, so the next cycle checks it again; with no
               // room it is dropped from tracking.
               if (targetItem.location == numbers[3]) {
                  System.out.println(storeLogPrefix + targetItem.template.name + storeLogSuffix);
                  World.applyAction(numbers[2], numbers[1], numbers[1]);
                  if (Unit.countFreeStorageSlots() > 0) {
                     Messenger.getInstance().sendStore(targetItem.index);

                     try {
                        Thread.sleep(1000L);
                        return;
                     } catch (InterruptedException e) {
                        return;
                     }
                  }

                  targetItem = null;
                  return;
               }

               targetItem = null;
               return;
            }

            // A finished run starts the next one only when the inventory has a free slot;
            // otherwise it logs on every cycle and waits. finished stays set until
            // handleServerMessage parses a new task.
            if (finished) {
               if (Unit.countFreeSlots() <= 0) {
                  World.logMessage(inventoryFullMessage);
                  return;
               }

               System.out.println(nextRunLog);
               // Combat mode table entry 3, set in party mode, is switched back to entry 1 before
               // the next run.
               if (Unit.getInstance().combatMode == numbers[3]) {
                  Messenger.getInstance().sendMode(numbers[1]);
               }

               World.logMessage(nextRunMessagePrefix + (runCount + numbers[6]));
               World.resetPhase(numbers[8]);
               World.applyAction(numbers[8], numbers[6], numbers[6]);
               collectNearbyItems();
               SignalGate.waitForCancel();
               // The three counters rise by the same table entry 6 step.
               runCount += numbers[6];
               completedCount += numbers[6];
               totalCollected += numbers[6];
               return;
            }

            // A failed task with nothing left to clean up returns to the previous screen after
            // five seconds, unless that screen is another AutoRouter.
            if (previousScreen != null && !(previousScreen instanceof AutoRouter)) {
               try {
                  Thread.sleep(5000L);
               } catch (InterruptedException e) {
               }

               GameEngine.popScreen();
            }
         }
      }

   }

   /**
    * Maps a category from 0 to 9 to a World item array. Even categories are split by class, with
    * class type table entry 6 taking the A array; odd categories have a single array. Any other
    * category gives null, which callers report as a missing list.
    */
   private static Unit2[] getItemList(int category, int classType) {
      if (guard != guard) {
         int ignored = guard;
      }

      switch (category) {
         case 0:
            if (classType == numbers[6]) {
               return World.stage0A;
            }

            return World.stage0B;
         case 1:
            return World.stage1;
         case 2:
            if (classType == numbers[6]) {
               return World.stage2A;
            }

            return World.stage2B;
         case 3:
            return World.stage3;
         case 4:
            if (classType == numbers[6]) {
               return World.stage4A;
            }

            return World.stage4B;
         case 5:
            return World.stage5;
         case 6:
            if (classType == numbers[6]) {
               return World.stage6A;
            }

            return World.stage6B;
         case 7:
            return World.stage7;
         case 8:
            if (classType == numbers[6]) {
               return World.stage8A;
            }

            return World.stage8B;
         case 9:
            return World.stage9;
         default:
            return null;
      }
   }

   /**
    * Restores mode to table entry 0, zeroes the run counters with entry 1 and clears the tracked
    * items and flags after the superclass reset. progress, goal, totalCollected and fromStorage
    * are left unchanged.
    */
   @Override
   public final void reset() {
      if (guard != guard) {
         int ignored = guard;
      }

      super.reset();
      mode = numbers[0];
      runCount = numbers[1];
      completedCount = numbers[1];
      previousEquip = null;
      targetItem = null;
      finished = numbers[1] != 0;
      failed = numbers[1] != 0;
      stopRequested = numbers[1] != 0;
   }

   /**
    * Upgrades item with material batches when the character can afford it and item.upgrade is
    * below maxUpgrade; otherwise it farms on the farm map. item.upgrade indexes the cost tables,
    * so it must be within their range.
    */
   public void dispatchItem(Unit2 item, int maxUpgrade) {
      if (guard != guard) {
         int ignored = guard;
      }

      // An item that is none of the three kinds keeps both costs at table entry 1.
      int batchSize = numbers[1];
      int secondaryCost = numbers[1];
      // The batch size is the table width for the current upgrade divided by table entry 3; the
      // second cost is read straight from the height table.
      if (item.isKindA()) {
         batchSize = World.widthTable[item.upgrade] / numbers[3];
         secondaryCost = World.heightTable[item.upgrade];
      } else if (item.isKindB()) {
         batchSize = World.widthTableB[item.upgrade] / numbers[3];
         secondaryCost = World.heightTableB[item.upgrade];
      } else if (item.isKindC()) {
         batchSize = World.widthTableC[item.upgrade] / numbers[3];
         secondaryCost = World.heightTableC[item.upgrade];
      }

      // Both costs are shifted left by table entry 6 before they are compared with the capacities,
      // so the check requires a multiple of each cost, not just the cost.
      if (batchSize << numbers[6] <= Unit.getCapacity()
         && secondaryCost << numbers[6] <= Unit.getInstance().secondaryCapacity
         && item.upgrade < maxUpgrade) {
         // Upgrading happens only on node table entry 22; travel there takes the whole call.
         if (TileMap.currentNode != numbers[22]) {
            // Off a special node with energy below table entry 23, finish() runs before
            // travelling, and travel is still sent.
            if (!TileMap.isSpecialKey(TileMap.currentNode)
               && Unit.getInstance().energy < numbers[23]) {
               finish();
            }

            travel(numbers[22], numbers[0], numbers[5], numbers[5]);
            return;
         }

         // The loop stops as soon as the upgrade value changes, which is how a finished upgrade is
         // detected.
         int startUpgrade = item.upgrade;
         World.setPhase(numbers[9]);
         World.getTileMap().alignToTile(numbers[11]);
         World.selectedUnit = item;

         // The counter starts at table entry 1, and the loop also requires it to be zero or less,
         // so the number of passes depends on that entry.
         for (int attempt = numbers[1]; attempt <= 0 && item.upgrade == startUpgrade; ++attempt) {
            // A fresh batch array of size table entry 24 is made for each pass.
            World.pendingBatch = new Unit2[numbers[24]];
            int batchIndex = numbers[1];
            int collected = numbers[1];

            for (int i = numbers[1];
               i < Unit.getInstance().inventory.length && collected < batchSize;
               ++i
            ) {
               // The scan stops once the weight collected reaches batchSize or the inventory ends.
               Unit2 material = Unit.getInstance().inventory[i];
               // This check runs on every inner pass, not once per batch, so without the helper
               // item and with enough coins a purchase can be sent more than once. When the helper
               // exists, it goes into batch slot table entry 8.
               if (item.upgrade == numbers[9] && SettingsScreen.enableAutoLoad) {
                  if (Unit.indexOfTypeId(numbers[25]) < 0) {
                     if (Unit.getInstance().coins >= numbers[11]) {
                        Messenger.getInstance().sendUse(numbers[16], numbers[22], numbers[6]);
                        SignalGate.waitForTick();
                     } else {
                        World.logMessage(notEnoughCoinsMessage);
                     }
                  } else {
                     World.pendingBatch[numbers[8]] = findItemByType(numbers[25]);
                  }
               }

               // The same helper handling applies at upgrade table entry 10 with the auto-save
               // option, filling batch slot table entry 9.
               if (item.upgrade == numbers[10] && SettingsScreen.enableAutoSave) {
                  if (Unit.indexOfTypeId(numbers[25]) < 0) {
                     if (Unit.getInstance().coins >= numbers[11]) {
                        Messenger.getInstance().sendUse(numbers[16], numbers[22], numbers[6]);
                        SignalGate.waitForTick();
                     } else {
                        World.logMessage(notEnoughCoinsMessage);
                     }
                  } else {
                     World.pendingBatch[numbers[9]] = findItemByType(numbers[25]);
                  }
               }

               // Materials are items with category table entry 7 and id up to entry 9.
               if (material != null
                  && material.template.category == numbers[7]
                  && material.template.id <= numbers[9]) {
                  // The slot is cleared in the local inventory array so later scans and passes
                  // don't pick the same material twice.
                  Unit.getInstance().inventory[i] = null;
                  World.pendingBatch[batchIndex++] = material;
                  // Each material's weight comes from the kind-A width table by its template id,
                  // whatever the kind of the upgraded item.
                  collected += World.widthTable[material.template.id];
               }
            }

            // The batch is sent at least once and resent every 1.5 s until its first slot is null;
            // a batch that found no material is sent once.
            do {
               try {
                  Thread.sleep(1500L);
               } catch (InterruptedException e) {
               }

               Messenger.getInstance().sendAssign(item, World.pendingBatch);
               Messenger.getInstance().sendSelect(Unit.getInstance().charId);
               SignalGate.waitForFetch();
            } while (World.pendingBatch[numbers[1]] != null);
         }

         // The selected item is cleared once the upgrade loop ends.
         World.selectedUnit = null;
      } else {
         // When the upgrade cannot be afforded or the limit is reached, the farm map is chosen as
         // in runCycle; a non-positive map fails the task.
         int mapId;
         if (SettingsScreen.yieldReq > 0) {
            mapId = SettingsScreen.yieldReq;
         } else {
            Link link;
            if ((link = Unit.findByKey(numbers[1])) != null) {
               mapId = link.targetMap;
            } else {
               mapId = numbers[5];
            }
         }

         short farmMap = (short) mapId;
         if (mapId <= 0) {
            World.logMessage(noFarmMapMessage);
            failed = numbers[6] != 0;
         } else if (TileMap.currentNode == farmMap) {
            Unit.limitMode = numbers[2];
            GameEngine.pickupMode = numbers[1] != 0;
            Unit.primaryFlag = numbers[1] != 0;
            Unit.secondaryFlag = numbers[1] != 0;
            Unit.tertiaryFlag = numbers[1] != 0;
            commitMove(numbers[0]);
            moveTowards(numbers[5], numbers[6]);
         } else {
            // chaseMode is set right after travel starts, so it is on before the character
            // arrives.
            travel(farmMap, SettingsScreen.yieldSpot, numbers[5], numbers[5]);
            Unit.chaseMode = numbers[6] != 0;
         }
      }

   }

   /**
    * Reads one status line. A quit line requests a stop, a done line completes or finishes the
    * task, and progress keys update the counters for the mode that is active. Both the quit path
    * and the end of the method return the table entry 6 flag.
    */
   public static boolean parseStatusLine(String line) {
      if (guard != guard) {
         int ignored = guard;
      }

      // The quit line must match exactly; other checks only look for a prefix or contained text.
      if (line.equals(quitCommand)) {
         stopRequested = numbers[6] != 0;
         return numbers[6] != 0;
      } else {
         if (line.startsWith(doneMarker)) {
            // For hunt and combined modes, the done marker only copies goal into progress, and
            // runCycle then finishes the task on its next call.
            if (mode < numbers[4] || mode == numbers[9]) {
               progress = goal;
            } else if (mode == numbers[4]) {
               // In upgrade mode, the character is re-selected and the first inventory item at
               // upgrade table entry 18 with template id entry 19 or 20 is removed, then the task
               // is marked finished.
               Messenger.getInstance().sendSelect(Unit.getInstance().charId);
               SignalGate.waitForFetch();

               for (int i = numbers[1]; i < Unit.getInstance().inventory.length; ++i) {
                  Unit2 item;
                  if ((item = Unit.getInstance().inventory[i]) != null
                     && item.upgrade == numbers[18]
                     && (Unit.getInstance().inventory[i].template.id == numbers[19]
                        || Unit.getInstance().inventory[i].template.id == numbers[20])
                  ) {
                     Messenger.getInstance().sendRemove(item);
                     SignalGate.waitForFetch();
                     Messenger.getInstance().sendSelect(Unit.getInstance().charId);
                     SignalGate.waitForFetch();
                     break;
                  }
               }

               finished = numbers[6] != 0;
            } else {
               finished = numbers[6] != 0;
            }
         }

         line.startsWith(ignoredStatusPrefix);
         // The matched line is replaced by the cut-out number text, so any later key check in this
         // call searches that shorter text. The number runs from table entry 4 past the start key
         // up to separator character table entry 13.
         if (line.indexOf(combinedProgressKey) != numbers[5] && mode == numbers[9]) {
            line = line.substring(
               line.indexOf(combinedProgressStart) + numbers[4], line.indexOf(numbers[13])
            );
            World.logMessage(combinedProgressLogPrefix + line + progressLogSeparator + goal);

            try {
               // Text that is not a number leaves progress unchanged.
               progress = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }
         }

         // Party progress is cut from table entry 10 past the key; while it is still below goal,
         // the view is refreshed and movement stops.
         if (line.indexOf(partyProgressKey) != numbers[5] && mode == numbers[10]) {
            line = line.substring(
               line.indexOf(partyProgressKey) + numbers[10], line.indexOf(numbers[13])
            );
            World.logMessage(partyProgressLogPrefix + line + progressLogSeparator + goal);

            try {
               progress = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }

            if (progress < goal) {
               GameView.instance.refresh();
               Navigation.getInstance().stopMoving();
            }
         }

         // Relay progress is cut from table entry 12 past the key and handled like party progress.
         if (line.indexOf(relayProgressKey) != numbers[5] && mode == numbers[2]) {
            line = line.substring(
               line.indexOf(relayProgressKey) + numbers[12], line.indexOf(numbers[13])
            );
            World.logMessage(relayProgressLogPrefix + line + progressLogSeparator + goal + relayProgressLogSuffix);

            try {
               progress = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }

            if (progress < goal) {
               GameView.instance.refresh();
               Navigation.getInstance().stopMoving();
            }
         }

         // For hunt kinds, only the shown value changes; progress itself waits for the done
         // marker.
         if (line.indexOf(huntProgressKey) != numbers[5] && mode < numbers[4]) {
            System.out.println(huntProgressLog);
            String value = line.substring(
               line.indexOf(huntProgressStart) + numbers[11], line.indexOf(numbers[13])
            );

            try {
               shownProgress = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
         }

         // Every line that is not the quit line reaches this return, whether or not it matched
         // anything.
         return numbers[6] != 0;
      }
   }
}
