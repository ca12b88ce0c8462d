/*
 * A single shared task acts on chat commands from a saved list of sender names. handleMessage
 * parses a command into an area, a zone, a count and item type ids, sets up the shared instance
 * and pushes it onto the session. tick then travels to the area and finds the sender's unit by
 * label. It opens a trade, adds matching inventory items, locks and confirms the trade, and
 * repeats rounds until the count runs out, no listed item is left, or the search gives up. The
 * sender list is loaded from RMS in the static initializer and written back only by saveSenders.
 */
package game;

import java.util.Vector;

// Task started by a chat command from a listed sender: travels to the given area,
// looks the sender up by name and hands over items whose type ids were listed.
public final class AutoFarm
extends Task {
   /**
    * Created lazily by getInstance; handleMessage configures and pushes this same object, so only
    * one command can be active at a time.
    */
   private static AutoFarm instance = null;

   /** Item type ids taken from the command. */
   private String[] allowedIds;
   /** Items still to hand over. */
   public int remaining;
   /** Name of the sender to look for. */
   private String targetName;
   /** The sender's unit while it is on the map, else null. */
   public Unit target;
   /** Current step of the flow. */
   public int phase;
   /** Start time of the current step, used for timeouts. */
   public long stateTime;
   /** Last time a search chat was sent. */
   private long lastSearch;
   /** Number of search chats sent so far. */
   private int searchTries;
   /** Items handed over in the last round. */
   private int handledCount = intConstants[0];
   public int roundStart;
   public int startIndex;
   public long roundEndTime;
   /**
    * handleMessage sets this to 55 000 ms before the current time when a message equals emptyText
    * or contains searchText.
    */
   public long lastMessageTime;


   /** Names accepted as command senders; saved to RMS as a ';'-joined list. */
   public static Vector senderNames;
   /**
    * RMS record key under which saveSenders stores the joined sender list and from which the
    * static initializer loads it.
    */
   private static String recordName;
   /**
    * A listed sender's message is parsed as a command only when it starts with this text.
    */
   private static String commandPrefix;
   /**
    * Sent back to the sender when the player holds no unlocked item of any type named in the
    * command.
    */
   private static String removeReason;
   private static String emptyText;
   private static String searchText;
   /**
    * Put in front of the target name in each search chat that tick sends.
    */
   private static String chatPrefix;
   private static String description;

   // Encoded table of the int values used throughout this class.
   private static int[] intConstants;
   /**
    * Holds four chars per int; initStrings sets it and initIntConstants reads it.
    */
   private static String intTableSource;

   static {
      // The strings must be decoded first: initIntConstants reads intTableSource, and every later
      // step, including the loop below, indexes intConstants.
      AutoFarm.initStrings();
      AutoFarm.initIntConstants();
      senderNames = new Vector();
      String s;
      // A missing or empty record leaves the list empty. Otherwise the text is split on ';' and a
      // name repeated in the saved text is added only once.
      if ((s = RMS.loadRMSString(recordName)) != null && s.length() > 0) {
         String[] a = GameSession.splitString(s, ";");
         for (int i = intConstants[0]; i < a.length; i++) {
            if (!senderNames.contains(a[i])) {
               senderNames.addElement(a[i]);
            }
         }
      }
   }

   public AutoFarm() {
      this.roundEndTime = 0L;
      this.lastMessageTime = 0L;
      // Both fields start from table entries.
      this.startIndex = intConstants[0];
      this.roundStart = intConstants[1];
   }

   public static AutoFarm getInstance() {
      if (instance == null) {
         instance = new AutoFarm();
      }

      return instance;
   }

   /**
    * Appends the name only when it is not listed yet. The change stays in memory until saveSenders
    * is called.
    */
   public static boolean addSender(String name) {
      if (!isListed(name)) {
         senderNames.addElement(name);
         return intConstants[2] != 0;
      } else {
         return intConstants[0] != 0;
      }
   }

   /**
    * Vector.removeElement drops only the first equal entry, but addSender never creates
    * duplicates.
    */
   public static boolean removeSender(String name) {
      if (isListed(name)) {
         senderNames.removeElement(name);
         return intConstants[2] != 0;
      } else {
         return intConstants[0] != 0;
      }
   }

   /**
    * An empty list takes the same branch as a name that is not present.
    */
   private static boolean isListed(String name) {
      return !senderNames.isEmpty() && senderNames.contains(name) ? intConstants[2] != 0 : intConstants[0] != 0;
   }

   /**
    * Joins the non-null, non-empty names with ';'. For example, ["a", "", "b"] is saved as "a;b".
    */
   public static void saveSenders() {
      String s = "";
      if (!senderNames.isEmpty()) {
         for (int i = intConstants[0]; i < senderNames.size(); i++) {
            String x;
            if ((x = (String)senderNames.elementAt(i)) != null && x.length() > 0) {
               // A separator goes only between names, so the saved text never starts with ';'.
               if (s.length() > 0) {
                  s = s + ";";
               }

               s = s + x;
            }
         }
      }

      // When no name is left, the record is deleted instead of storing empty text. The static
      // loader treats a missing record as an empty list.
      if (s.length() > 0) {
         RMS.saveRMSString(recordName, s);
      } else {
         RMS.deleteRecord(recordName);
      }
   }

   /**
    * Each line is the name prefixed with its index plus table entry 2, followed by ". ".
    */
   public static Vector getSenderListing() {
      Vector v = new Vector();
      if (!senderNames.isEmpty()) {
         for (int i = intConstants[0]; i < senderNames.size(); i++) {
            String name = (String)senderNames.elementAt(i);
            v.addElement(i + intConstants[2] + ". " + name);
         }
      }

      return v;
   }

   /**
    * Drops the command data. If there is no previous task, or the previous task is also an
    * AutoFarm, the whole session is reset; otherwise the previous screen is popped.
    */
   private void stop() {
      this.allowedIds = null;
      this.targetName = null;
      if (previousTask == null || previousTask instanceof AutoFarm) {
         GameSession.reset();
         return;
      }
      GameSession.popScreen();
   }

   /**
    * Overwrites remaining as well. Callers that must keep the count save it before the call and
    * restore it after.
    */
   private void resetState() {
      this.target = null;
      this.phase = intConstants[0];
      this.lastSearch = 0L;
      this.searchTries = intConstants[0];
      this.remaining = intConstants[1];
      this.handledCount = intConstants[0];
      this.stateTime = 0L;
   }

   // Whether the item's type id is one of the given ids.
   private static boolean matchesAllowedId(Unit2 e, String[] allowedIds) {
      // Null or locked items never match. Ids that are not valid shorts are skipped by the catch,
      // so "12:abc" compares only against 12.
      if (allowedIds != null && allowedIds.length > 0 && e != null && !e.locked) {
         for (int i = intConstants[0]; i < allowedIds.length; i++) {
            try {
               if (Short.parseShort(allowedIds[i]) == e.template.id) {
                  return intConstants[2] != 0;
               }
            } catch (NumberFormatException ex) {
               ;
            }
         }
      }

      return intConstants[0] != 0;
   }

   // Returns true if, for one of the given types, the player's first item of that type has a slot.
   private static boolean containsAllowedItem(String[] allowedIds) {
      // For each id, only the first unlocked inventory item of that type is considered. The loop
      // compares slot against its starting value to tell whether such an item was found.
      if (allowedIds != null && allowedIds.length > 0) {
         for (int i = intConstants[0]; i < allowedIds.length; i++) {
            try {
               short type = Short.parseShort(allowedIds[i]);
               int slot = intConstants[1];

               for (int j = intConstants[0]; j < Unit.getInstance().inventory.length; j++) {
                  Unit2 item;
                  if ((item = Unit.getInstance().inventory[j]) != null
                     && !item.locked
                     && item.template.id == type) {
                     slot = item.slot;
                     break;
                  }
               }

               if (slot != intConstants[1]) {
                  return intConstants[2] != 0;
               }
            } catch (NumberFormatException ex) {
               ;
            }
         }
      }

      return intConstants[0] != 0;
   }

   // Finds a unit on the map by its label.
   private static Unit findTarget(String name) {
      // A linear scan over World.units with an exact label match; the first match wins. A null or
      // empty name returns null without scanning.
      if (name != null && name.length() > 0) {
         for (int i = intConstants[0]; i < World.units.size(); i++) {
            Unit v;
            if ((v = (Unit)World.units.elementAt(i)).label.equals(name)) {
               return v;
            }
         }
      }

      return null;
   }

   @Override
   protected final void tick() {
      // While the Task is waiting, the round state is cleared but the remaining count is kept.
      // Table entry 2 is then passed to Task.setWaiting.
      if (Task.isWaiting()) {
         int left = this.remaining;
         this.resetState();
         this.remaining = left;
         Task.setWaiting(intConstants[2] != 0);
         return;
      }

      // Nothing below runs until the player is in the configured area and mode; otherwise goToArea
      // is called.
      if (super.area == TileMap.currentArea && super.mode == TileMap.currentMode) {
         // Every branch of this switch returns, so the search code further down runs only while no
         // target unit is known.
         if (this.target != null) {
            switch (this.phase) {
               // Phases -45 and -37 only wait. After 35 s the pending clock work is cleared, the
               // trade is cancelled and the round restarts with the same remaining count.
               case -45:
                  if (System.currentTimeMillis() - this.stateTime > 35000L) {
                     Clock.clearPending();
                     World.getInstance().cancelTrade();
                     int left = this.remaining;
                     this.resetState();
                     this.remaining = left;
                     return;
                  }
                  break;
               case -37:
                  if (System.currentTimeMillis() - this.stateTime > 35000L) {
                     Clock.clearPending();
                     World.getInstance().cancelTrade();
                     int left = this.remaining;
                     this.resetState();
                     this.remaining = left;
                     return;
                  }
                  break;
               // Sends at most one trade request per 35 s. After resetState, stateTime is 0, so
               // the first tick passes the check at once. stateTime is restarted before the lookup
               // so that a failed lookup also waits.
               case 0:
                  if (System.currentTimeMillis() - this.stateTime > 35000L) {
                     this.stateTime = System.currentTimeMillis();
                     // The unit is looked up again because it may have left. A null result sends
                     // the next tick to the search branch.
                     this.target = findTarget(this.targetName);
                     if (this.target != null) {
                        // When the gap exceeds entry 5 on x or entry 6 on y, the player moves next
                        // to the unit and waits 2 s before the request goes to the unit's groupId.
                        if (Math.abs(this.target.posX - Unit.getInstance().posX) > intConstants[5]
                           || Math.abs(this.target.posY - Unit.getInstance().posY) > intConstants[6]) {
                           Unit.moveTo(this.target.posX, this.target.posY);
                           Task.delay(2000L);
                        }

                        Network.getInstance().requestTrade(this.target.groupId);
                        return;
                     }
                  }
                  break;
               case 37:
                  // A count used up in earlier rounds ends the task here.
                  if (this.remaining <= 0) {
                     this.resetState();
                     this.stop();
                     return;
                  }

                  if (World.tradeOpen && World.tradePartner != null) {
                     int handled = intConstants[0];

                     // Adds matching items in inventory order. It stops after remaining items or
                     // after entry 7 items, whichever comes first; for example, with remaining 3
                     // and a larger cap, 3 items are added.
                     for (int j = intConstants[0]; j < Unit.getInstance().inventory.length; j++) {
                        Unit2 it;
                        if (matchesAllowedId(it = Unit.getInstance().inventory[j], this.allowedIds)) {
                           World.selectedSlot = it.slot;
                           World.getInstance().addTradeItem();
                           ++handled;
                           if (handled >= this.remaining || handled >= intConstants[7]) {
                              break;
                           }
                        }
                     }

                     // handledCount is kept for phase 58, which subtracts it from remaining. The
                     // timer restarts after the 1 s delay, and the trade is locked once the phase
                     // has moved on.
                     this.handledCount = handled;
                     Task.delay(1000L);
                     this.stateTime = System.currentTimeMillis();
                     this.phase = intConstants[8];
                     World.getInstance().lockTrade();
                     return;
                  }

                  if (System.currentTimeMillis() - this.stateTime > 35000L) {
                     Clock.clearPending();
                     World.getInstance().cancelTrade();
                     int left = this.remaining;
                     this.resetState();
                     this.remaining = left;
                     return;
                  }
                  break;
               case 45:
                  // Confirms only after the partner reports ready and at least 6 s have passed
                  // since the lock; otherwise the same 35 s timeout applies.
                  if (World.getInstance().partnerReady > 0 && System.currentTimeMillis() - this.stateTime >= 6000L) {
                     this.stateTime = System.currentTimeMillis();
                     this.phase = intConstants[9];
                     World.getInstance().confirmTrade();
                     return;
                  }

                  if (System.currentTimeMillis() - this.stateTime > 35000L) {
                     Clock.clearPending();
                     World.getInstance().cancelTrade();
                     int left = this.remaining;
                     this.resetState();
                     this.remaining = left;
                     return;
                  }
                  break;
               case 57:
                  // After 2 s the round is cleared without keeping remaining.
                  if (System.currentTimeMillis() - this.stateTime > 2000L) {
                     this.resetState();
                     return;
                  }
                  break;
               case 58:
                  // If more items are owed than were handed over and a listed type is still held,
                  // a new round starts. For example, remaining 10 and handledCount 4 leave 6.
                  // Otherwise the task stops.
                  if (this.remaining > this.handledCount && containsAllowedItem(this.allowedIds)) {
                     int left = this.remaining - this.handledCount;
                     this.resetState();
                     this.remaining = left;
                     Task.delay(2000L);
                     return;
                  }

                  this.resetState();
                  this.stop();
                  return;
               default:
                  break;
            }

            return;
         }

         // A trade still open without a target is cancelled. State is reset only if a round had
         // moved beyond phase 0.
         if (World.tradeOpen) {
            World.getInstance().cancelTrade();
            if (this.phase != 0) {
               this.resetState();
            }
         }

         if ((this.target = findTarget(this.targetName)) != null) {
            this.searchTries = intConstants[0];
            return;
         }

         // Sends at most one search chat every 6 s. The task stops once entry 4 tries have gone
         // out without the unit appearing; finding it clears the counter.
         if (System.currentTimeMillis() - this.lastSearch > 6000L) {
            if (this.searchTries >= intConstants[4]) {
               this.resetState();
               this.stop();
               return;
            }

            this.searchTries += intConstants[2];
            this.lastSearch = System.currentTimeMillis();
            World.sendChat(new StringBuilder(chatPrefix).append(this.targetName).toString());
            return;
         }
      } else {
         this.goToArea(super.area, super.mode, intConstants[1], intConstants[1]);
      }
   }

   public final boolean handleMessage(String sender, String message) {
      // Messages from unlisted senders are ignored.
      if (!isListed(sender)) {
         return intConstants[0] != 0;
      } else if (message.startsWith(commandPrefix)) {
         String body;
         if ((body = GameSession.extractBetween(message)) != null && body.length() > 0) {
            String[] parts;
            // One space-separated part holds ':'-joined numbers read as area, zone and count;
            // another holds ':'-joined item type ids.
            if ((parts = GameSession.splitString(body, " ")).length >= intConstants[3]) {
               String[] idList;
               if (containsAllowedItem(idList = GameSession.splitString(parts[intConstants[2]], ":"))) {
                  String[] nums = GameSession.splitString(parts[intConstants[0]], ":");
                  // A bad number, or fewer numbers than needed, is caught before getInstance is
                  // called, so the shared instance is left unchanged.
                  try {
                     int area = Integer.parseInt(nums[intConstants[0]]);
                     int zone = Integer.parseInt(nums[intConstants[2]]);
                     int count = Integer.parseInt(nums[intConstants[3]]);
                     AutoFarm inst = getInstance();
                     // Task.reset runs before resetState, and then the command fields are set.
                     // known comes from TileMap.isKnownKey for the area, and the shared instance
                     // is pushed as the active state.
                     inst.reset();
                     inst.resetState();
                     inst.targetName = sender;
                     inst.area = area;
                     inst.mode = zone;
                     inst.known = TileMap.isKnownKey(area);
                     inst.remaining = count;
                     inst.allowedIds = idList;
                     GameSession.pushState(getInstance());
                     return intConstants[2] != 0;
                  } catch (Exception ex) {
                     return intConstants[0] != 0;
                  }
               }

               GameSession.broadcastMessage(sender, removeReason);
            }
         }
      } else if (message.equals(emptyText)
         || message.indexOf(searchText) != intConstants[1]) {
         this.lastMessageTime = System.currentTimeMillis() - 55000L;
         return intConstants[2] != 0;
      }

      return intConstants[0] != 0;
   }

   @Override
   public final String toString() {
      return description;
   }

   private static String deobfuscate(byte[] enc) {
      int len = enc.length - 2;
      byte[] dec = new byte[len];
      byte[] key = {};
      for (int i = 0; i < len; i++) {
         dec[i] = (byte) ((((enc[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
      }
      // A 16-bit rolling hash (times 31 plus each decoded byte) must equal the last two input
      // bytes read big-endian. On a mismatch or a decoding error, "" is returned.
      int checksum = 0;
      for (int j = 0; j < len; j++) {
         checksum = (checksum * 31 + (dec[j] & 255)) & 65535;
      }
      if (checksum != (((enc[len] & 255) << 8) | (enc[len + 1] & 255))) {
         return "";
      }
      try {
         return new String(dec, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Each int is built from four consecutive chars, most significant first. For example, chars 0,
    * 0, 1, 2 give 258, and a 12-char source gives 3 ints.
    */
   private static void initIntConstants() {
      String src = intTableSource;
      int n = src.length() / 4;
      intConstants = new int[n];

      for (int i = 0; i < n; i++) {
         intConstants[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
      }
   }

   // Decodes the string fields and the int table source.
   private static void initStrings() {
      recordName = deobfuscate(new byte[]{});
      // Index 0 keeps its default value of zero.
      byte[] prefixBytes = new byte[10];
      prefixBytes[2] = (byte) 0x89;
      prefixBytes[3] = (byte) 0xb6;
      prefixBytes[4] = (byte) 0x69;
      prefixBytes[5] = (byte) 0xff;
      prefixBytes[6] = (byte) 0x35;
      prefixBytes[7] = (byte) 0x1a;
      prefixBytes[8] = (byte) 0x06;
      prefixBytes[9] = (byte) 0x58;
      prefixBytes[1] = (byte) 0x49;
      AutoFarm.commandPrefix = deobfuscate(prefixBytes);
      AutoFarm.removeReason = deobfuscate(new byte[]{});
      AutoFarm.emptyText = deobfuscate(new byte[]{});
      AutoFarm.searchText = deobfuscate(new byte[]{});
      AutoFarm.chatPrefix = deobfuscate(new byte[]{});
      AutoFarm.description = deobfuscate(new byte[]{});
      byte[] tableBytes = new byte[]{-64, -44, 38, -46, -55, 33, -100, -55, 59, 101, 119, -27, -15, 105, -122, 96, 16, 4, -42, 0,
         36, 14, -15, -52, 38, -106, 100, -72, 1, -71, -74, 75, 96, 116, -122, 62, 41, -127, 60, 105, 91, 5, -41, 105, -116, 86,
         37, 2, -13, -27, -13, -47, 50, -3};
      // The result is read by initIntConstants, which the static initializer calls right after
      // this method.
      AutoFarm.intTableSource = deobfuscate(tableBytes);
   }
}
