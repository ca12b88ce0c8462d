/*
 * Holds the actor at a stored spot on a target cell and level. updateState must run first: it
 * resets the base task, replaces the stored values with defaults from the decoded table when any
 * of them equals the sentinel numbers[0], and copies the target cell and level from
 * GameController. Each tick then either pauses while waiting, travels to the target, nudges the
 * actor toward the stored coordinates, or halts the controller and announces a message at most
 * once every 30 seconds.
 */
package game3;

public final class ReconnectTask extends Task {
   private static String tableSource;
   private static String strings;
   private static int guard;
   private static String label;
   private static int[] numbers;
   /**
    * Starts at 0, so the first tick at the spot announces at once; each announcement then resets
    * the 30 s window.
    */
   private long lastTime;

   // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(guard != guard) {
         int unused = guard;
      }

      byte[] decoded = new byte[encoded.length - 2];
      byte[] key = new byte[0];

      for(int index = 0; index < decoded.length; ++index) {
         decoded[index] = (byte)((encoded[index] & 255 ^ 13 * index & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255));
      }

      int checksum = 0;

      for(int index = 0; index < decoded.length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(checksum != ((encoded[decoded.length] & 255) << 8 | encoded[decoded.length + 1] & 255)) {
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
   protected final void tick() {
      if(guard != guard) {
         int unused = guard;
      }

      if(this.isWaiting()) {
         // Waiting continues only if numbers[4] is non-zero, then the task pauses 1.5 s.
         this.setWaiting(numbers[4] != 0);
         this.delay(1500L);
      } else if(targetCell == TileMap.currentCell && targetLevel == TileMap.levelIndex) {
         if(Actor.getInstance().posX != GameController.savedScore || Actor.getInstance().posY != GameController.savedLevel) {
            // If either stored coordinate equals the sentinel numbers[0], the actor's current
            // position becomes the stored spot instead of being scrolled to.
            if(GameController.savedScore != numbers[0] && GameController.savedLevel != numbers[0]) {
               Actor.scrollTo(GameController.savedScore, GameController.savedLevel);
            } else {
               GameController.savedScore = Actor.getInstance().posX;
               GameController.savedLevel = Actor.getInstance().posY;
            }

            // Pause 0.5 s before checking the position again.
            this.delay(500L);
         } else {
            // Already at the stored spot: the controller is halted on every tick, but the
            // announcement is throttled.
            GameController.instance.halt();
            if(System.currentTimeMillis() - this.lastTime >= 30000L) {
               GameController.announce(strings);
               this.lastTime = System.currentTimeMillis();
            }

         }
      } else {
         // Not on the target cell and level yet, so the task keeps travelling there.
         this.travelTo(targetCell, targetLevel, targetX, targetY);
      }
   }

   @Override
   public final String toString() {
      if(guard != guard) {
         int unused = guard;
      }

      return label;
   }

   private static void initStrings() {
      if(guard != guard) {
         int unused = guard;
      }

      strings = decodeString(new byte[]{});
      label = decodeString(new byte[]{});
      tableSource = decodeString(new byte[]{});
   }

   static {
      // initNumbers reads tableSource, so initStrings must run first.
      initStrings();
      initNumbers();
   }

   public final void updateState() {
      if(guard != guard) {
         int unused = guard;
      }

      // Base state is reset before the targets are recomputed.
      super.reset();
      // If any of the three stored values equals the sentinel, all three take defaults numbers[1]
      // to numbers[3]. The cast keeps only the low 16 bits of numbers[1].
      if(GameController.saveSlot == numbers[0] || GameController.savedScore == numbers[0] || GameController.savedLevel == numbers[0]) {
         GameController.saveSlot = (short)numbers[1];
         GameController.savedScore = numbers[2];
         GameController.savedLevel = numbers[3];
      }

      targetCell = GameController.saveSlot;
      // The target level comes from flags2, not from savedLevel.
      targetLevel = GameController.flags2;
      targetMapped = TileMap.isMappedKey(GameController.saveSlot);
   }

   // Packs every four chars of the decoded table into one int.
   private static void initNumbers() {
      if(guard != guard) {
         int unused = guard;
      }

      // tick and updateState read up to numbers[4], so the decoded table needs at least 20 chars.
      String source = tableSource;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
