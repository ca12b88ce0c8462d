/*
 * Runs a timed, phase-driven game task that one of the senders in a stored name list starts by
 * chat. handleMessage parses a map cell, a level, a quota and item ids from the sender's message,
 * then sets up and pushes the shared singleton. The per-tick update then travels to that cell and
 * level and looks up the sender's unit by name. It requests the unit's group and uses matching
 * inventory slots, cycling through phases until the quota is spent or a timeout or failed lookup
 * ends the run. The static initializer decodes all strings before unpacking constants from one of
 * them, then reloads the name list from RMS storage.
 */
package game4;

public final class FarmTask extends Task {
   /**
    * Name of the sender whose unit is searched for in Session2.units; stopTask clears it.
    */
   private String targetName;
   /**
    * Time of the last chat announcement made while the target is absent, so announcements are
    * spaced at least 6000 ms apart.
    */
   private long lastActionTime;
   /**
    * Counts announcements made without finding the target; the run stops once this reaches
    * constants[4].
    */
   private int attempts;
   /**
    * Number of slots used in the last item pass; phase 58 subtracts it from quota.
    */
   private int processed = constants[0];
   /**
    * Although named as an ignore list, handleMessage acts only on senders that are in it; it is
    * persisted by saveIgnored and reloaded by the static block.
    */
   public static ObjectList ignoredNames;
   /**
    * Selects the branch update takes while a target is known; resetState returns it to
    * constants[0].
    */
   public int phase;
   public Unit target;
   /**
    * Items still to be used; timeout branches save and restore it around resetState so a retry
    * keeps the remaining count.
    */
   public int quota;
   /**
    * Item ids, kept as the strings from the message, that are compared against each slot's frame
    * info id.
    */
   private String[] filters;
   public long lastTick = 0L;
   /**
    * Start time of the current phase, measured against the 35000, 6000 and 2000 ms timeouts in
    * update.
    */
   public long actionTime;
   public long lastSearchTime = 0L;
   public int pending = constants[0];
   public int maxAttempts = constants[1];

   public FarmTask() {
   }

   /**
    * Gives the constants[2] result on the first id that parses to a short equal to the frame's
    * info id, and skips ids that are not numbers; for example, with ids {"x","12"} and frame id
    * 12, "x" is skipped and "12" matches. A null or empty id array, or a null or removed frame,
    * gives the constants[0] result.
    */
   private static boolean matchesFilter(Frame frame, String[] ids) {
      if (ids != null && ids.length > 0 && frame != null && !frame.removed) {
         for(int i = constants[0]; i < ids.length; ++i) {
            try {
               if (Short.parseShort(ids[i]) == frame.info.id) {
                  return constants[2] != 0;
               }
            } catch (NumberFormatException e) {
            }
         }
      }

      return constants[0] != 0;
   }

   @Override
   public final String toString() {
      return displayText;
   }

   /**
    * Puts quota back to constants[1], so callers that must keep the remaining count read quota
    * first and write it back afterwards.
    */
   private void resetState() {
      this.target = null;
      this.phase = constants[0];
      this.actionTime = 0L;
      this.lastActionTime = 0L;
      this.attempts = constants[0];
      this.quota = constants[1];
      this.processed = constants[0];
   }

   /**
    * Linear scan returning the first unit whose name equals the given one exactly; a null or empty
    * name, or no match, yields null.
    */
   private static Unit findTarget(String name) {
      if (name != null && name.length() > 0) {
         for(int i = constants[0]; i < Session2.units.size(); ++i) {
            Unit unit;
            if ((unit = (Unit)Session2.units.elementAt(i)).name.equals(name)) {
               return unit;
            }
         }
      }

      return null;
   }

   // Each constant is packed into four chars, high byte first.
   private static void initConstants() {
      String data = constantsData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars 0,0,1,2 give (1 << 8) | 2 = 258; any trailing chars beyond a multiple of four are
         // dropped by the division above.
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   /**
    * Adds only absent names, so the list holds no duplicates; the change reaches storage only when
    * saveIgnored is called.
    */
   public static boolean addIgnored(String name) {
      if (!isIgnored(name)) {
         ignoredNames.addElement(name);
         return constants[2] != 0;
      } else {
         return constants[0] != 0;
      }
   }

   /**
    * Treats the last two bytes as a big-endian 16-bit checksum of the decoded payload. Each
    * payload byte is XORed with a position term (i * 13) and a second key byte, and then reduced
    * by a key byte. Returns an empty string when the checksum differs or the UTF-8 conversion
    * throws.
    */
   private static String decodeString(byte[] bytes) {
      int len = bytes.length - 2;
      byte[] result = new byte[len];
      
      byte[] k = {};

         for(int i = 0; i < len; ++i) {
            int keyByte = k[i & 0xf] & 255;
            int indexBased = k[(i * 7 + 3) & 0xf] & 255;
            int positionBased = (i * 13) & 255;
            int val = (bytes[i] & 255 ^ positionBased ^ indexBased) - keyByte;
            result[i] = (byte) (val & 255);
         }

         int checksum = 0;
         for(int i = 0; i < len; ++i) {
            // With decoded bytes 1 and 2 the checksum runs 0*31+1 = 1, then 1*31+2 = 33, kept
            // within 16 bits by the mask.
            checksum = (checksum * 31 + (result[i] & 255)) & 0xffff;
         }
         
         // Проверяем контрольную сумму
         int storedChecksum = ((bytes[len] & 255) << 8) | (bytes[len + 1] & 255);
         if (checksum != storedChecksum) {
            return "";
         }
         
         try {
            return new String(result, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
   }

   /**
    * The empty check comes first so an empty list is answered without calling contains.
    */
   private static boolean isIgnored(String name) {
      if (!ignoredNames.isEmpty() && ignoredNames.contains(name)) {
         return constants[2] != 0;
      } else {
         return constants[0] != 0;
      }
   }

   /**
    * Senders outside the name list get the constants[0] result straight away. A message with
    * messagePrefix is body-split on spaces and must have at least constants[3] parts. One part is
    * split on ':' into item ids, and another into cell code, level and quota. Any parse error or
    * missing part gives the constants[0] result. When the player holds none of the named items,
    * errorTag is logged against the sender instead.
    */
   public final boolean handleMessage(String sender, String message) {
      if (!isIgnored(sender)) {
         return constants[0] != 0;
      } else {
         String body;
         if (message.startsWith(messagePrefix)) {
            if ((body = GameEngine.extractBetween(message)) != null && body.length() > 0) {
               String[] parts;
               if ((parts = GameEngine.split(body, " ")).length >= constants[3]) {
                  String[] itemIds = GameEngine.split(parts[constants[2]], ":");
                  if (hasEntityMatch(itemIds)) {
                     parts = GameEngine.split(parts[constants[0]], ":");

                     try {
                        int cellCode = Integer.parseInt(parts[constants[0]]);
                        int level = Integer.parseInt(parts[constants[2]]);
                        int quota = Integer.parseInt(parts[constants[3]]);
                        FarmTask task = getInstance();
                        // The inherited reset and then resetState clear the previous run before
                        // new values are assigned to the shared instance.
                        task.reset();
                        task.resetState();
                        task.targetName = sender;
                        task.cellCode = cellCode;
                        task.level = level;
                        task.mapName = TileMap.getMapName(cellCode);
                        task.quota = quota;
                        task.filters = itemIds;
                        GameEngine.pushScreen(getInstance());
                        return constants[2] != 0;
                     } catch (Exception e) {
                        return constants[0] != 0;
                     }
                  }

                  GameEngine.logMessage(sender, errorTag);
               }
            }
         } else if (message.equals(expectedMessage) || message.indexOf(searchText) != constants[1]) {
            // Places lastSearchTime 55 seconds in the past rather than at now, so elapsed-time
            // checks against it start at 55000 ms.
            this.lastSearchTime = System.currentTimeMillis() - 55000L;
            return constants[2] != 0;
         }

         return constants[0] != 0;
      }
   }

   /**
    * Joins non-empty names with ';', so ["a", "", "b"] is stored as "a;b", the form the static
    * block splits back apart; an empty result deletes the record instead of storing an empty
    * string.
    */
   public static void saveIgnored() {
      String joined = "";
      if (!ignoredNames.isEmpty()) {
         for(int i = constants[0]; i < ignoredNames.size(); ++i) {
            String name;
            if ((name = (String)ignoredNames.elementAt(i)) != null && name.length() > 0) {
               if (joined.length() > 0) {
                  joined = joined + ";";
               }

               joined = joined + name;
            }
         }
      }

      if (joined.length() > 0) {
         RMS.saveRMSString(storageKey, joined);
      } else {
         RMS.deleteRecord(storageKey);
      }
   }

   // Only the first slot holding a given id is checked for each id.
   private static boolean hasEntityMatch(String[] ids) {
      if (ids != null && ids.length > 0) {
         for(int i = constants[0]; i < ids.length; ++i) {
            try {
               short id = Short.parseShort(ids[i]);

               for(int slot = constants[0]; slot < Unit.getInstance().slots.length; ++slot) {
                  Frame frame;
                  if ((frame = Unit.getInstance().slots[slot]) != null && !frame.removed && frame.info.id == id) {
                     // A match counts only when the slot's index differs from constants[1];
                     // otherwise the inner loop breaks and the next id is tried.
                     if (frame.slotIndex != constants[1]) {
                        return constants[2] != 0;
                     }
                     break;
                  }
               }
            } catch (NumberFormatException e) {
            }
         }
      }

      return constants[0] != 0;
   }

   /**
    * Removes only names already present; like addIgnored, it leaves storage untouched until
    * saveIgnored runs.
    */
   public static boolean removeIgnored(String name) {
      if (isIgnored(name)) {
         ignoredNames.removeElement(name);
         return constants[2] != 0;
      } else {
         return constants[0] != 0;
      }
   }

   @Override
   protected final void update() {
      // A stop request resets the run but keeps the remaining quota, then writes constants[2] != 0
      // back through setStopped.
      if (Task.isStopped()) {
         int remaining = this.quota;
         this.resetState();
         this.quota = remaining;
         Task.setStopped(constants[2] != 0);
      } else if (this.cellCode == TileMap.cellCode && this.level == TileMap.level) {
         if (this.target != null) {
            // Phases -45 and -37 only wait: after 35 seconds they clear the notice, cancel the
            // session action and reset while keeping the quota.
            switch(this.phase) {
               case -45:
                  if (System.currentTimeMillis() - this.actionTime > 35000L) {
                     Config2.clearNotice();
                     Session2.getSession().cancelAction();
                     int remaining = this.quota;
                     this.resetState();
                     this.quota = remaining;
                  }
                  break;
               case -37:
                  if (System.currentTimeMillis() - this.actionTime > 35000L) {
                     Config2.clearNotice();
                     Session2.getSession().cancelAction();
                     int remaining = this.quota;
                     this.resetState();
                     this.quota = remaining;
                  }
                  break;
               case 0:
                  // actionTime is 0 after a reset, so the first pass runs at once and later passes
                  // run every 35 seconds. The pass walks to the target when it is further than
                  // constants[5] or constants[6] on either axis, then asks to join its group.
                  if (System.currentTimeMillis() - this.actionTime > 35000L) {
                     this.actionTime = System.currentTimeMillis();
                     this.target = findTarget(this.targetName);
                     if (this.target != null) {
                        if (Math.abs(this.target.posX - Unit.getInstance().posX) > constants[5] || Math.abs(this.target.posY - Unit.getInstance().posY) > constants[6]) {
                           Unit.moveTo(this.target.posX, this.target.posY);
                           Task.delay(2000L);
                        }

                        Controller.getInstance().requestGroup(this.target.group);
                        return;
                     }
                  }
                  break;
               case 37:
                  if (this.quota <= 0) {
                     this.resetState();
                     this.stopTask();
                     return;
                  }

                  // Uses matching slots in slot order until count reaches quota or the cap in
                  // constants[7]; with a quota of 5 and a cap of 3, three slots are used and
                  // processed becomes 3.
                  if (Session2.ready && Session2.inventory != null) {
                     int count = constants[0];

                     for(int i = constants[0]; i < Unit.getInstance().slots.length; ++i) {
                        Frame frame;
                        if (matchesFilter(frame = Unit.getInstance().slots[i], this.filters)) {
                           Session2.selectedSlot = frame.slotIndex;
                           Session2.getSession().useSelected();
                           ++count;
                           if (count >= this.quota || count >= constants[7]) {
                              break;
                           }
                        }
                     }

                     this.processed = count;
                     Task.delay(1000L);
                     this.actionTime = System.currentTimeMillis();
                     this.phase = constants[8];
                     Session2.getSession().startGathering();
                  } else if (System.currentTimeMillis() - this.actionTime > 35000L) {
                     Config2.clearNotice();
                     Session2.getSession().cancelAction();
                     int remaining = this.quota;
                     this.resetState();
                     this.quota = remaining;
                  }
                  break;
               case 45:
                  // Scanning starts only when items are pending and at least 6000 ms have passed
                  // since gathering began.
                  if (Session2.getSession().pendingItems > 0 && System.currentTimeMillis() - this.actionTime >= 6000L) {
                     this.actionTime = System.currentTimeMillis();
                     this.phase = constants[9];
                     Session2.getSession().startScanning();
                  } else if (System.currentTimeMillis() - this.actionTime > 35000L) {
                     Config2.clearNotice();
                     Session2.getSession().cancelAction();
                     int remaining = this.quota;
                     this.resetState();
                     this.quota = remaining;
                  }
                  break;
               case 57:
                  if (System.currentTimeMillis() - this.actionTime > 2000L) {
                     // Unlike the timeout branches, this resets quota as well.
                     this.resetState();
                  }
                  break;
               case 58:
                  // With quota 5 and processed 3, the run restarts with a quota of 2 while
                  // matching items remain; otherwise the task ends.
                  if (this.quota > this.processed && hasEntityMatch(this.filters)) {
                     int remaining = this.quota - this.processed;
                     this.resetState();
                     this.quota = remaining;
                     Task.delay(2000L);
                     return;
                  }

                  this.resetState();
                  this.stopTask();
                  break;
               default:
                  break;
            }

         } else {
            // With no target known, any session action is cancelled and a run past phase 0 is
            // reset.
            if (Session2.ready) {
               Session2.getSession().cancelAction();
               if (this.phase != 0) {
                  this.resetState();
               }
            }

            if ((this.target = findTarget(this.targetName)) != null) {
               this.attempts = constants[0];
            } else {
               // Announces targetMessagePrefix plus the name at most once every 6000 ms, and stops
               // after constants[4] unanswered announcements.
               if (System.currentTimeMillis() - this.lastActionTime > 6000L) {
                  if (this.attempts >= constants[4]) {
                     this.resetState();
                     this.stopTask();
                     return;
                  }

                  this.attempts += constants[2];
                  this.lastActionTime = System.currentTimeMillis();
                  Session2.say(targetMessagePrefix + this.targetName);
               }

            }
         }
      } else {
         // Still away from the destination, so travel goes through the inherited moveTo with
         // constants[1] for both remaining arguments.
         this.moveTo(this.cellCode, this.level, constants[1], constants[1]);
      }
   }

   /**
    * constantsData must be decoded here before initConstants unpacks it.
    */
   private static void initStrings() {
      storageKey = decodeString(new byte[]{});
      messagePrefix = decodeString(new byte[]{0, 73, -119, -74, 105, -1, 53, 26, 6, 88});
      errorTag = decodeString(new byte[]{});
      expectedMessage = decodeString(new byte[]{});
      searchText = decodeString(new byte[]{});
      targetMessagePrefix = decodeString(new byte[]{});
      displayText = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{-64, -44, 38, -46, -55, 33, -100, -55, 59, 101, 119, -27, -15, 105, -122, 96, 16, 4, -42, 0, 36, 14, -15, -52, 38, -106, 100, -72, 1, -71, -74, 75, 96, 116, -122, 62, 41, -127, 60, 105, 91, 5, -41, 105, -116, 86, 37, 2, -13, -27, -13, -47, 50, -3});
   }
   
   

   static
   {
      initStrings();
      initConstants();
      ignoredNames = new ObjectList();
      String saved;
      // Reloads the names saved by saveIgnored and skips repeats so the list stays free of
      // duplicates.
      if ((saved = RMS.loadRMSString(FarmTask.storageKey)) != null && saved.length() > 0) {
         String[] names = GameEngine.split(saved, ";");

         for(int i = FarmTask.constants[0]; i < names.length; ++i) {
            if (!ignoredNames.contains(names[i])) {
               ignoredNames.addElement(names[i]);
            }
         }
      }

   }
   private static String errorTag;
   private static String expectedMessage;
   private static String searchText;
   private static String targetMessagePrefix;
   private static String displayText;
   private static String messagePrefix;
   private static String storageKey;
   private static String constantsData;
   private static int[] constants;

   /**
    * Builds a fresh display list numbered by index plus constants[2], so changes to it leave the
    * stored names untouched.
    */
   public static ObjectList getIgnoredList() {
      ObjectList list = new ObjectList();
      if (!ignoredNames.isEmpty()) {
         for(int i = constants[0]; i < ignoredNames.size(); ++i) {
            String name = (String)ignoredNames.elementAt(i);
            list.addElement(i + constants[2] + ". " + name);
         }
      }

      return list;
   }
   private static FarmTask instance;

   /**
    * Created lazily on first call; handleMessage configures this one shared instance before
    * pushing it.
    */
   public static FarmTask getInstance() {
      if (instance == null) {
         instance = new FarmTask();
      }

      return instance;
   }

   /**
    * Returns to a parent task of another type by popping the engine state; with no parent, or a
    * FarmTask parent, the engine is reset entirely.
    */
   private void stopTask() {
      this.filters = null;
      this.targetName = null;
      if (this.parent != null && !(this.parent instanceof FarmTask)) {
         GameEngine.popState();
      } else {
         GameEngine.resetAll();
      }

   }
}
