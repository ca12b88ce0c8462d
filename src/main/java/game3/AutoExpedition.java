/*
 * Drives the player to a target cell, and optionally a target level, then acts once on arrival.
 * refreshState must run first: it takes the target from Session's pending cell and arguments,
 * falling back to the current position. It also derives the hasItems and retreat flags from the
 * first entry in World.spawns and the player's group. update then navigates on each call until
 * isTargetCurrent holds. At that point it marks itself finished and either shuts down or queues a
 * command and reports success or failure. Later calls do nothing.
 */
package game3;

public final class AutoExpedition extends Task {
   private boolean retreat;
   private boolean hasItems;
   private boolean finished;
   private boolean targetLocked;

   public void refreshState() {
      super.begin();
      // A pending cell equal to the sentinel key means no target was given, so the current cell is
      // used.
      this.cell = Session.pendingCell == numericKeys[0] ? (int)TileMap.currentCell : Session.pendingCell;
      int[] args;
      // Missing or empty arguments, or a single sentinel-valued argument, keep the current level
      // and set the lock flag from one key. Otherwise the first argument becomes the level and the
      // other key sets the lock.
      if ((args = Session.pendingArgs) == null || args.length <= 0 || args.length == numericKeys[1] && args[numericKeys[2]] == numericKeys[0]) {
         this.level = TileMap.levelIndex;
         this.targetLocked = numericKeys[2] != 0;
      } else {
         this.level = args[numericKeys[2]];
         this.targetLocked = numericKeys[1] != 0;
      }

      this.mapped = TileMap.isMappedKey(this.cell);
      // hasItems and retreat are taken from the low bit of one of two keys. retreat can only take
      // the second key when spawns exist and hasItems took the first.
      this.hasItems = World.spawns.size() <= 0 || !isLastTaskCurrent() ? (numericKeys[2] & 1) != 0 : (numericKeys[1] & 1) != 0;
      this.retreat = World.spawns.size() <= 0 || this.hasItems ? (numericKeys[2] & 1) != 0 : (numericKeys[1] & 1) != 0;
      this.finished = numericKeys[2] != 0;
   }

   private boolean isTargetCurrent() {
      // Arrival means the cell matches and, when targetLocked, the level matches too.
      return TileMap.currentCell != this.cell || this.targetLocked && TileMap.levelIndex != this.level ? numericKeys[2] != 0 : numericKeys[1] != 0;
   }

   private static boolean isLastTaskCurrent() {
      // Compares the first spawn's owner group with the player's group; an empty spawn list
      // short-circuits before elementAt.
      return World.spawns.size() > 0 && ((Player)World.spawns.elementAt(numericKeys[2])).ownerGroup == Actor.getInstance().groupId ? numericKeys[1] != 0 : numericKeys[2] != 0;
   }

   @Override
   public final String toString() {
      return stateLabel + this.cell + (this.targetLocked ? levelPrefix + this.level : "");
   }

   @Override
   public final void update() {
      if (!this.finished) {
         if (Task.isWaiting()) {
            // While waiting, the flag changes only after Actor.rotated is set.
            if (Actor.rotated) {
               Task.setWaiting(numericKeys[1] != 0);
            }

         } else if (this.isTargetCurrent()) {
            // Setting finished before acting ensures the arrival branch runs at most once per
            // refreshState.
            this.finished = numericKeys[1] != 0;
            if (this.retreat) {
               World.showMessage(targetMessage + this.cell + ")");
               GameController.shutdown();
            } else {
               // An unlocked target queues the level the player is on now rather than the stored
               // one.
               GameController.queueCommand(numericKeys[0], this.cell, this.targetLocked ? this.level : TileMap.levelIndex);
               Session.clear();
               if (this.hasItems) {
                  ((Task)GameController.getGameState()).enabled = numericKeys[1] != 0;
                  // The reported level is the stored one even when the target was not locked.
                  Client.getInstance().sendCommand(successPrefix + this.cell + " " + this.level + " " + GameController.getGameState().state);
                  World.showMessage(doneMessage + this.cell);
               } else {
                  World.showMessage(failPrefix + this.cell);
               }
            }
         } else {
            this.navigate(this.cell, this.level, this.x, this.y);
         }
      }
   }

   // Decodes a string whose last two bytes hold a checksum of the decoded text
   private static String decodeText(byte[] data) {
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[]{};

      int n;
      for(n = 0; n < length; ++n) {
         out[n] = (byte)(((data[n] & 255) ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
      }

      n = 0;

      for(int i = 0; i < length; ++i) {
         n = n * 31 + (out[i] & 255) & '\uffff';
      }

      // Any checksum mismatch or decoding failure yields an empty string.
      if (n != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static String targetMessage;
   private static String successPrefix;
   private static String failPrefix;
   private static String stateLabel;
   private static String doneMessage;
   private static String levelPrefix;
   private static String encodedKeys;
   private static int[] numericKeys;

   // Packs each group of four chars into one int
   private static void initNumericKeys() {
      String data = encodedKeys;
      int count = data.length() / 4;
      numericKeys = new int[count];

      for(int i = 0; i < count; ++i) {
         numericKeys[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      targetMessage = decodeText(new byte[]{});
      successPrefix = decodeText(new byte[]{});
      doneMessage = decodeText(new byte[]{});
      failPrefix = decodeText(new byte[]{(byte)36, (byte)102, (byte)78, (byte)21, (byte)12, (byte)184, (byte)177, (byte)73, (byte)80, (byte)126, (byte)0, (byte)212, (byte)159, (byte)158, (byte)216, (byte)62});
      stateLabel = decodeText(new byte[]{});
      levelPrefix = decodeText(new byte[]{});
      encodedKeys = decodeText(new byte[]{});
   }

   static {
      // Strings are decoded before the key table is built, since the table is read from
      // encodedKeys.
      initStrings();
      initNumericKeys();
   }
}
