/*
 * Brings the player back to the cell where they stood when the task was reset, then finishes with
 * a fixed action. reset captures the player's current sector, kind and position as the target.
 * update ticks the task each turn and either completes at the target or, while auto-move is on,
 * walks there. findTarget returns the actor at the player's own position in both branches, marking
 * a target first when markers exist.
 */
package game2;

public final class ResumeItem extends Task {
   private static int opGuard;
   private static int[] intTable;
   private static String name;
   private static String intTableSource;

   @Override
   public final void update() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      this.tick();
      if(Task.isInterrupted()) {
         if(Player.autoMove) {
            Task.setInterrupted(intTable[0] != 0);
         }

      } else {
         this.refresh();
         if(!Task.ignoreDeath && Player.getInstance().dying) {
            this.onPlayerDying();
         } else {
            // Right after reset this test holds as long as sector and kind are unchanged, so the
            // task can complete on its first update.
            if(this.targetSector == TileMap.cellKind && (this.targetIsActionKey || this.targetKind == TileMap.gameState)) {
               // Here complete runs before performAction, and both use intTable[1].
               this.complete(intTable[1]);
               this.performAction(intTable[1], intTable[1]);
            } else {
               // handleReturn's result is ignored, so the movement below still runs after it.
               if(this.targetSector != TileMap.cellKind && Config2.returnEnabled) {
                  World.handleReturn(Config2.returnPoint);
               }

               // Without auto-move the task does nothing further this turn.
               if(Player.autoMove) {
                  this.moveTo(this.targetSector, this.targetKind, this.targetX, this.targetY);
               }

            }
         }
      }
   }

   @Override
   public final void reset() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      super.reset();
      // The target is a snapshot of the player's current cell; later movement does not update it.
      this.targetSector = TileMap.cellKind;
      this.targetKind = TileMap.gameState;
      this.targetX = Player.getInstance().posX;
      this.targetY = Player.getInstance().posY;
   }

   @Override
   public final String toString() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      return name;
   }

   static {
      // initStrings must run before initIntTable, which reads intTableSource.
      initStrings();
      initIntTable();
   }

   private static void initStrings() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      name = decodeString(new byte[] {});
      intTableSource = decodeString(new byte[] {});
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // Each int takes four chars, high to low: chars 0,0,1,2 give 0x00000102 = 258.
      int count = intTableSource.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = intTableSource.charAt(i * 4 + 0) << 24
                 | intTableSource.charAt(i * 4 + 1) << 16
                 | intTableSource.charAt(i * 4 + 2) << 8
                 | intTableSource.charAt(i * 4 + 3);
      }

   }

   @Override
   protected final Actor2 findTarget(Player player, int first, int markIndex, Player other, boolean markFlag) {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // Marking happens only when markers are enabled and at least one exists; the returned actor
      // is the same either way.
      if(GameLoop.markersEnabled && GameLoop.markerXs.size() > 0) {
         this.markTarget(markIndex, markFlag);
         return Task.actorAt(player.posX, player.posY);
      } else {
         return Task.actorAt(player.posX, player.posY);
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
         // XOR with n*13 and a key byte, then subtract another key byte, each step modulo 256.
         int decrypted = (enc[n] & 255) ^ (n * 13 & 255) ^ (keys[(n * 7 + 3) & 15] & 255) & 255;
         decrypted = (decrypted - (keys[n & 15] & 255)) & 255;
         payload[n] = (byte)decrypted;
      }

      n = 0;

      for(int i = 0; i < payloadLen; ++i) {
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
