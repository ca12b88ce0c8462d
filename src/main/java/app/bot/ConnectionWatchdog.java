/*
 * Runs a task that keeps the unit parked at a saved spot inside a target node and area. When the
 * unit is elsewhere it walks there, and once parked it refreshes the engine and sends a chat
 * message at most once every 30 seconds. The static block decodes strings and then an int table.
 * prepare() seeds saved coordinates from that table, where instance[0] marks "unset", and copies
 * targets from GameEngine before onUpdate starts acting on them.
 */
package app.bot;

public final class ConnectionWatchdog extends Task {
   private static int[] instance;
   private static int opaqueFlag;
   private static String label;
   private static String timeoutMessage;
   private long lastNotifyTime;
   private static String tableSource;

   static {
      // initStrings must run first because initTable reads tableSource, which only initStrings
      // assigns.
      initStrings();
      initTable();
   }

   public ConnectionWatchdog() {
      super();
   }

   @Override
   protected final void onUpdate() {
      int opaque = opaqueFlag;
      if (isSuspended()) {
         // While suspended, the flag is re-read from whether instance[4] is nonzero, then the task
         // waits 1500 ms before the next check.
         setSuspended(instance[4] != 0);
         delay(1500L);
      } else if (targetNode == GameState3.currentNode && targetArea == GameState3.hits) {
         // Any difference from the saved coordinates counts as off-spot, so a one-tile drift
         // triggers a walk back.
         if (Unit.getInstance().posX != GameEngine.savedIntA || Unit.getInstance().posY != GameEngine.savedIntB) {
            // Walk back to the saved spot, or remember the current one if none is saved yet.
            if (GameEngine.savedIntA != instance[0] && GameEngine.savedIntB != instance[0]) {
               // Moves only when both saved coordinates differ from the unset marker instance[0].
               Unit.applyMove(GameEngine.savedIntA, GameEngine.savedIntB);
            } else {
               // If either coordinate still equals the marker, the current position becomes the
               // saved spot, and the next update finds the unit already there.
               GameEngine.savedIntA = Unit.getInstance().posX;
               GameEngine.savedIntB = Unit.getInstance().posY;
            }

            delay(500L);
         } else {
            GameEngine.instance.tickRefresh();
            // lastNotifyTime starts at 0, so the first parked update sends at once. After a send
            // at t=100000 ms, the next waits until t>=130000.
            if (System.currentTimeMillis() - lastNotifyTime >= 30000L) {
               GameEngine.sendTimestampedChat(timeoutMessage);
               lastNotifyTime = System.currentTimeMillis();
            }
         }
      } else {
         // Outside the target node or area, the task walks to the target fields that prepare()
         // filled.
         walkTo(targetNode, targetArea, targetX, targetY);
      }
   }

   @Override
   public final String toString() {
      int opaque = opaqueFlag;
      return label;
   }

   private static void initStrings() {
      int j = opaqueFlag;
      timeoutMessage = decodeString(new byte[]{});
      label = decodeString(new byte[]{});
      tableSource = decodeString(new byte[]{});
   }

   public final void prepare() {
      int opaque = opaqueFlag;
      super.reset();
      // If any one of the three values is unset, all three are overwritten from instance[1..3],
      // including ones already set.
      if (GameEngine.overlayIndex == instance[0] || GameEngine.savedIntA == instance[0] || GameEngine.savedIntB == instance[0]) {
         GameEngine.overlayIndex = (short)instance[1];
         GameEngine.savedIntA = instance[2];
         GameEngine.savedIntB = instance[3];
      }

      targetNode = GameEngine.overlayIndex;
      // The target area comes from lives2, not from the saved coordinates.
      targetArea = GameEngine.lives2;
      targetMapped = GameState3.isMappedKey(GameEngine.overlayIndex);
   }

   // Packs every four characters of the decoded source into one int.
   private static void initTable() {
      int j = opaqueFlag;
      String src = tableSource;
      // Trailing characters that do not fill a group of four are dropped, so 10 characters give 2
      // entries.
      int entryCount = src.length() / 4;
      instance = new int[entryCount];

      for (int idx = 0; idx < entryCount; ++idx) {
         int b0 = src.charAt(idx * 4) << 24;
         int b1 = src.charAt(idx * 4 + 1) << 16;
         int b2 = src.charAt(idx * 4 + 2) << 8;
         int b3 = src.charAt(idx * 4 + 3);
         instance[idx] = b0 | b1 | b2 | b3;
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] input) {
      int opaque = opaqueFlag;
      // The last two bytes are the checksum and are excluded from the text.
      int length = input.length - 2;
      byte[] buffer = new byte[length];
      byte[] xorTable = new byte[]{};

      for (int idx = 0; idx < length; ++idx) {
         int v = idx;
         int a = input[idx] & 255;
         int b = idx * 13 & 255;
         int d = idx * 7 + 3 & 15;
         // At idx=2: b=26, the XOR key index is (17&15)=1, and the subtraction key index below is
         // 2.
         int c = a ^ b ^ (xorTable[d] & 255);
         int e = idx & 15;
         int val = c - (xorTable[e] & 255) & 255;
         buffer[v] = (byte)val;
      }

      int checksum = 0;

      for (int idx = 0; idx < length; ++idx) {
         // A base-31 rolling hash truncated to 16 bits.
         checksum = (checksum * 31 + (buffer[idx] & 255)) & 65535;
      }

      // The stored checksum is big-endian: the high byte comes first.
      int storedChecksum = ((input[length] & 255) << 8) | (input[length + 1] & 255);
      // A mismatch yields an empty string instead of throwing.
      if (checksum != storedChecksum) {
         return "";
      } else {
         try {
            return new String(buffer, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
