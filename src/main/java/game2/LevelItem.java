/*
 * Moves the player toward a stored target cell and, on arrival, performs an action for the
 * Actor2.defs entry chosen by index. setState sets the target and index, and update, run each
 * turn, ticks the task, handles interrupts and a dying player, then acts, defers, hands off to
 * World.handleReturn or moves on. The static block builds intTable, which supplies the numbers
 * update compares and passes.
 */
package game2;

public final class LevelItem extends Task {
   private static String emptyText;
   private static String prefix;
   private static int opGuard;
   private static int[] intTable;
   private static String intTableSource;
   public int index;

   @Override
   public final void update() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      this.tick();
      if(Task.isInterrupted()) {
         // While interrupted, the flag is rewritten only when auto-move is on; otherwise it stays
         // set and nothing else happens this turn.
         if(Player.autoMove) {
            Task.setInterrupted(intTable[0] != 0);
         }

      } else {
         this.refresh();
         if(!Task.ignoreDeath && Player.getInstance().dying) {
            this.onPlayerDying();
         } else {
            // Arrival needs the same sector plus either an action-key sector or a matching kind; a
            // sector match with a different kind falls through to moveTo.
            if(this.targetSector == TileMap.cellKind && (this.targetIsActionKey || this.targetKind == TileMap.gameState)) {
               // A hidden player with a free slot and power below intTable[1] gives up the turn
               // instead of acting, unless the current cell is special.
               if (Player.wasHidden && GameLoop.hasFreeSlot() && Player.power()< intTable[1] && !TileMap.isSpecialTile(TileMap.cellKind)) {
                  Task.yieldTurn();
                  return;
               }
               this.performAction(this.index, this.chooseMode(Player.modeFirst, Player.modeSecond, Player.modeThird));
               this.complete(intTable[2]);
            } else {
               // The early return happens only when handleReturn reports success; otherwise the
               // move still runs.
               if(this.targetSector != TileMap.cellKind && Config2.returnEnabled && World.handleReturn(Config2.returnPoint)) {
                  return;
               }

               this.moveTo(this.targetSector, this.targetKind, this.targetX, this.targetY);
            }

         }
      }
   }

   public final void setState(int id, int sector, int kind) {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // Clears inherited task state before the new target is stored; targetX and targetY are not
      // set here.
      super.reset();
      this.targetSector = sector;
      this.targetKind = kind;
      this.targetIsActionKey = TileMap.isActionKey(sector);
      this.index = id;
   }

   @Override
   public final String toString() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // Out-of-range indices, including negative ones, give emptyText instead of throwing.
      return this.index >= 0 && this.index < Actor2.defs.length?new StringBuilder(prefix).append(Actor2.defs[this.index].name).toString():emptyText;
   }

   static {
      // Order matters: initIntTable reads intTableSource, which initStrings sets.
      initStrings();
      initIntTable();
   }

   private static void initStrings() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      prefix = decodeString(new byte[] {});
      emptyText = decodeString(new byte[] {});
      intTableSource = decodeString(new byte[] {});
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // Characters beyond a multiple of four are dropped, so a 10-char source yields 2 ints.
      int count = intTableSource.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = intTableSource.charAt(i * 4 + 0) << 24
                 | intTableSource.charAt(i * 4 + 1) << 16
                 | intTableSource.charAt(i * 4 + 2) << 8
                 | intTableSource.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
   private static String decodeString(byte[] enc) {
      if(opGuard != opGuard){int tmp = opGuard;} 

      int payloadLen = enc.length - 2;
      byte[] payload = new byte[payloadLen];
      byte[] keys = new byte[]{};

      int n;
      for(n = 0; n < payloadLen; ++n) {
         int decrypted = (enc[n] & 255) ^ (n * 13 & 255) ^ (keys[(n * 7 + 3) & 15] & 255) & 255;
         decrypted = (decrypted - (keys[n & 15] & 255)) & 255;
         payload[n] = (byte)decrypted;
      }

      n = 0;

      for(int i = 0; i < payloadLen; ++i) {
         // This is a 16-bit rolling hash: bytes 1 and 2 give 1, then 1*31+2 = 33, which must match
         // trailing bytes 0x00 0x21.
         n = n * 31 + (payload[i] & 255) & '\uffff';
      }

      int checksum = (enc[payloadLen] & 255) << 8 | (enc[payloadLen + 1] & 255);
      if(n != checksum) {
         return "";
      } else {
         try {
            return new String(payload, 0, payloadLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
