/*
 * Moves the player to a target area, optionally to a specific mode within it, and reports arrival
 * once. setup reads Settings and the party list to fix the area, the mode, hasZone and the leader
 * and follower roles. tick calls goToArea until isOnTarget holds. On arrival, followers reset the
 * session, while others queue an event, clear the travel order and post a message. done makes
 * later ticks do nothing until setup runs again.
 */
package game;

public final class AutoMove extends Task {
   private static int opaqueSeed;
   /**
    * When false, any mode in the target area counts as arrival.
    */
   private boolean hasZone;
   private boolean isLeader;
   private boolean followsLeader;
   /**
    * Set on arrival and cleared by setup.
    */
   private boolean done;
   private static String moveMessage;
   private static String attackMessage;
   private static String lootMessage;
   private static String toStringPrefix;
   private static String zoneSuffix;
   private static String ownMessage;
   private static int[] intTable;
   private static String intTableSource;

   public void setup() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      super.reset();
      // A targetArea equal to table entry 0 means stay in the current area.
      this.area = Settings.targetArea == intTable[0] ? TileMap.currentArea : Settings.targetArea;
      int[] targets;
      // The section list supplies the mode unless it is empty, or has length intTable[1] with
      // entry intTable[2] equal to intTable[0].
      if((targets = Settings.targetSections) != null && targets.length > 0 && (targets.length != intTable[1] || targets[intTable[2]] != intTable[0])) {
         this.mode = targets[intTable[2]];
         this.hasZone = intTable[1] != 0;
      } else {
         this.mode = TileMap.currentMode;
         this.hasZone = intTable[2] != 0;
      }

      this.known = TileMap.isKnownKey(this.area);
      // Roles apply only when World.entities is non-empty. With an empty list, both flags take the
      // low bit of intTable[2].
      this.isLeader = World.entities.size() > 0 && leadsParty() ? (intTable[1] & 1) != 0 : (intTable[2] & 1) != 0;
      // A party member who isn't the leader follows.
      this.followsLeader = World.entities.size() > 0 && !this.isLeader ? (intTable[1] & 1) != 0 : (intTable[2] & 1) != 0;
      this.done = intTable[2] != 0;
   }

   private boolean isOnTarget() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // The mode is checked only when hasZone is set.
      return TileMap.currentArea == this.area && (!this.hasZone || TileMap.currentMode == this.mode) ? intTable[1] != 0 : intTable[2] != 0;
   }

   private static boolean leadsParty() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // The entity at index intTable[2] decides leadership, by comparing its ownerGroup with the
      // player's groupId.
      return World.entities.size() > 0 && ((Spawn)World.entities.elementAt(intTable[2])).ownerGroup == Unit.getInstance().groupId ? intTable[1] != 0 : intTable[2] != 0;
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      byte[] decoded = new byte[encoded.length - 2];
      byte[] key = new byte[0];

      int n;
      // Same per-byte mixing and 16-bit trailing checksum as in AutoAdvance, with "" on a
      // mismatch.
      for(n = 0; n < decoded.length; ++n) {
         int mixed = (encoded[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255;
         decoded[n] = (byte)mixed;
      }

      n = 0;

      for(int i = 0; i < decoded.length; ++i) {
         n = n * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(n != ((encoded[decoded.length] & 255) << 8 | encoded[decoded.length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final String toString() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // The mode is appended only when hasZone is set.
      return new StringBuilder(String.valueOf(toStringPrefix)).append(this.area).append(this.hasZone?new StringBuilder(String.valueOf(zoneSuffix)).append(this.mode).toString():"").toString();
   }

   @Override
   public final void tick() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      if(!this.done) {
         if(this.isWaiting()) {
            // Waiting ends only once Unit.flagAG is set; until then the tick does nothing.
            if(Unit.flagAG) {
               setWaiting(intTable[1] != 0);
            }

         } else if(this.isOnTarget()) {
            // The task is marked done before anything else, so the arrival work below happens
            // once.
            this.done = intTable[1] != 0;
            if(this.followsLeader) {
               // Followers only announce and reset the session. They queue no event and leave the
               // travel order as it is.
               World.showMessage(new StringBuilder(String.valueOf(moveMessage)).append(this.area).append(")").toString());
               GameSession.reset();
            } else {
               // Passes the current mode when no specific mode was requested.
               GameSession.enqueueEventWithArgs(intTable[0], this.area, this.hasZone ? this.mode : TileMap.currentMode);
               Settings.clearTravelOrder();
               if(this.isLeader) {
                  // The leader marks the session state shared, then sends the area, the mode and
                  // the state's targetId as text.
                  GameSession.getState().shared = intTable[1] != 0;
                  Network.getInstance().sendText(new StringBuilder(String.valueOf(lootMessage)).append(this.area).append(" ").append(this.mode).append(" ").append(GameSession.getState().targetId).toString());
                  World.showMessage(new StringBuilder(String.valueOf(ownMessage)).append(this.area).toString());
               } else {
                  World.showMessage(new StringBuilder(String.valueOf(attackMessage)).append(this.area).toString());
               }
            }

         } else {
            // Not there yet: keep walking, passing the task's own posX and posY.
            this.goToArea(this.area, this.mode, this.posX, this.posY);
         }
      }
   }

   static {
      // initStrings sets intTableSource before initIntTable reads it.
      initStrings();
      initIntTable();
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      String source = intTableSource;
      int[] table;
      int count = (table = new int[source.length() / 4]).length;

      for(int i = 0; i < count; ++i) {
         // Four chars go into each int, with the first char in the top byte. Leftover chars are
         // dropped.
         table[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

      intTable = table;
   }

   private static void initStrings() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      byte[] data = new byte[]{};
      moveMessage = decodeString(data);
      data = new byte[]{};
      lootMessage = decodeString(data);
      data = new byte[]{};
      ownMessage = decodeString(data);
      data = new byte[]{36, 102, 78, 21, 12, -72, -79, 73, 80, 126, 0, -44, -97, -98, -40, 62};
      attackMessage = decodeString(data);
      data = new byte[]{};
      toStringPrefix = decodeString(data);
      data = new byte[]{};
      zoneSuffix = decodeString(data);
      data = new byte[]{};
      intTableSource = decodeString(data);
   }
}
