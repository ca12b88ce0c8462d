/*
 * Runs a repeating advance cycle for the player's linked target, one step per call to tick. reset
 * and refresh find the target through Unit.findByLink. tick then travels to a tile, acts on the
 * target, or sends an upgrade code, depending on target.count against target.goal. It stops once
 * advanceCount passes a table limit, or once an hour has passed when the task was started after a
 * ScheduledTask. parseAdvance reads incoming text lines into the static advanceCount shared by all
 * instances. The static block fills every text and table value, and it has to finish before any
 * other member can work.
 */
package game;

public final class AutoAdvance extends Task {
   /**
    * One-shot request for a status line: tick prints one line, then sets this back to the value
    * the static block gave it.
    */
   public static boolean pending;
   /**
    * Shared by every instance and by parseAdvance. reset restores it, and tick compares it with
    * intTable[4] to decide when to stop.
    */
   private static int advanceCount;
   private static String statusMessage;
   /**
    * Set by reset and refresh. tick clears it after an upgrade, so the next tick takes the
    * lookup-and-travel branch.
    */
   private SkillInfo target;
   private static int[] intTable;
   private static String statusSeparator;
   /**
    * Read at slots intTable[0], intTable[2] and intTable[3], the slots the static block fills with
    * keyAdvance, keyMarker and keyEnd.
    */
   private static String[] textKeys;
   private static int opaqueSeed;
   private static String intTableSource;

   private static String timeoutMessage;
   private static String countMessage;
   private static String waitingMessage;
   private static String upgradeMessage;
   private static String suffix;
   private static String toStringPrefix;
   private static String keyMarker;
   private static String keyEnd;
   private static String keyAdvance;
   private static String noPointsMessage;

   public static void parseAdvance(String line) {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // A line that exactly matches the advance key restores the count from the table and calls
      // WaitGate.wakeRefresh. Any other line is searched for a number between the marker and the
      // end key.
      if(line.equals(textKeys[intTable[0]])) {
         advanceCount = intTable[1];
         WaitGate.wakeRefresh();
      } else {
         int start;
         if((start = line.indexOf(textKeys[intTable[2]])) >= 0) {
            // The slice runs from just past the marker up to the first occurrence of the end key,
            // and is trimmed so surrounding spaces don't stop the parse.
            String number = line.substring(start + textKeys[intTable[2]].length(), line.indexOf(textKeys[intTable[3]])).trim();

            try {
               advanceCount = Integer.parseInt(number);
            } catch (NumberFormatException e) {
               ;
            }
         }
      }

   }

   public static void travelTo(int tileId, int world, int mode) {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      if(System.currentTimeMillis() < 500L) {
         sleep(500L - System.currentTimeMillis());
      }

      Tile tile;
      // An unknown tile id makes the whole call do nothing: no move, no effect and no packet.
      if((tile = World.findTile(tileId)) != null) {
         Unit.moveTo(tile.posX, tile.posY);
         Unit.getInstance().activeEffect = tile;
         // The packet carries the tile id with the caller's world and mode, under an opcode taken
         // from table entry 0 narrowed to a byte.
         Network.getInstance().send((byte)intTable[0], tileId, world, mode);
      }

   }

   @Override
   public final String toString() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // Reads the shared static count, so every instance reports the same number.
      return new StringBuilder(String.valueOf(toStringPrefix)).append(advanceCount).append(suffix).toString();
   }

   static {
      // initStrings must run first because initIntTable reads intTableSource, and every line after
      // it reads intTable.
      initStrings();
      initIntTable();
      // tick writes this same value back after it prints a status line.
      pending = intTable[0] != 0;
      String[] keys;
      (keys = new String[intTable[6]])[intTable[0]] = keyAdvance;
      keys[intTable[2]] = keyMarker;
      keys[intTable[3]] = keyEnd;
      textKeys = keys;
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // The last two input bytes hold a checksum, so the output is two bytes shorter than the
      // input.
      byte[] decoded = new byte[encoded.length - 2];
      byte[] key = new byte[0];

      int n;
      for(n = 0; n < decoded.length; ++n) {
         // Each byte is XORed with its position times 13 and with one key byte, then another key
         // byte is subtracted, all modulo 256.
         int mixed = (encoded[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255;
         decoded[n] = (byte)mixed;
      }

      n = 0;

      for(int i = 0; i < decoded.length; ++i) {
         // Rolling 16-bit hash. Example: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so the
         // stored pair must read 0x00, 0x21.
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

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      String source = intTableSource;
      int[] table;
      // Chars left over past a multiple of four are dropped.
      int count = (table = new int[source.length() / 4]).length;

      for(int i = 0; i < count; ++i) {
         // Example: chars with codes 0, 0, 1, 2 pack to 258. Codes above 255 overlap the
         // neighbouring shifts, because they are ORed in and not masked.
         table[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

      intTable = table;
   }

   private static void initStrings() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // Each field gets its own byte array. intTableSource has to be set here because
      // initIntTable, called after this method, reads it.
      byte[] data = new byte[]{};
      countMessage = decodeString(data);
      data = new byte[]{};
      suffix = decodeString(data);
      data = new byte[]{};
      noPointsMessage = decodeString(data);
      data = new byte[]{};
      upgradeMessage = decodeString(data);
      data = new byte[]{};
      waitingMessage = decodeString(data);
      data = new byte[]{};
      statusMessage = decodeString(data);
      data = new byte[]{};
      statusSeparator = decodeString(data);
      data = new byte[]{};
      timeoutMessage = decodeString(data);
      data = new byte[]{};
      toStringPrefix = decodeString(data);
      data = new byte[]{};
      keyAdvance = decodeString(data);
      data = new byte[]{};
      keyMarker = decodeString(data);
      data = new byte[]{90, -99, -27, 75, -126, -2, -63, 103, 76, -128, 121, -22, 44, -74, -19, -23, -1, -31, 41, -115, -121, -47, -111, -10, -102, -72, -112, 42, -36, 104, 33, -120, 122, 54, -85, 0, 63, -71, -15, 82, -128, -128, -100, -29, -6, 86, 111, 115, -97, -13, -101, -128, -97, -30, 70, -22, 53, 23, 62, 114, -68, 76, -56, -115, 110, 78, -19, 67, -62, 119, 68, -96, -9, -93, 107, -69, -63, 55, 26, 117, -32};
      keyEnd = decodeString(data);
      data = new byte[]{-70, 17, 107, -68, 48, 87, 33, -50, -91, 67, -39, 98, -52, -50, -88, 27, 106, -63, -101, 64, 0, 7, 113, -70, -11, 115, 9, -76, 113, -39, -35, -116, 85, -16, 20, 27, 13, -74, -60, -80, -120, -20, 60, 1, -11, 39};
      intTableSource = decodeString(data);
   }

   @Override
   public final void reset() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      super.reset();
      // Restores the shared count, so a reset also changes what parseAdvance and toString see.
      advanceCount = intTable[0];
      this.target = Unit.findByLink(intTable[0]);
      // When the current area fails isSolid, the home area falls back to table entry 2, the same
      // fallback tick uses.
      if(TileMap.isSolid(TileMap.currentArea)) {
         this.area = TileMap.currentArea;
      } else {
         this.area = intTable[2];
      }

   }

   @Override
   public final void refresh() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      this.target = Unit.findByLink(intTable[0]);
   }

   @Override
   public final void tick() {
      if(opaqueSeed != opaqueSeed) {
         ;
      }

      // The normal cycle runs only while the count is within the limit. When the previous task is
      // a ScheduledTask, it also needs less than 3,600,000 ms (one hour) since startTime;
      // otherwise the else branch ends the task.
      if(advanceCount <= intTable[4] && (!(this.previousTask instanceof ScheduledTask) || System.currentTimeMillis() - this.startTime < 3600000L)) {
         if(this.isWaiting()) {
            setWaiting(intTable[0] != 0);
         } else {
            // In an area that passes isSolid, the task finds, travels to or upgrades the target.
            // Elsewhere it acts on the target or walks home.
            if(TileMap.isSolid(TileMap.currentArea)) {
               if(this.target == null) {
                  // The message shows advanceCount plus table entry 2.
                  World.showMessage(new StringBuilder(String.valueOf(countMessage)).append(advanceCount + intTable[2]).append(suffix).toString());
                  travelTo(intTable[5], World.currentWorld, intTable[0]);
                  // Blocks here. In this class, parseAdvance is the code that calls
                  // WaitGate.wakeRefresh; the target is then looked up again.
                  WaitGate.waitRefresh();
                  this.target = Unit.findByLink(intTable[0]);
                  return;
               }

               // A target whose count has reached its goal is upgraded only when a free slot
               // exists. Without one, the no-points message repeats on every tick.
               if(this.target.count >= this.target.goal) {
                  if(Unit.countFreeSlots() > 0) {
                     Network.getInstance().sendCode(intTable[5]);
                     World.showMessage(new StringBuilder(String.valueOf(upgradeMessage)).append(advanceCount).append(suffix).toString());
                     World.setLocation(intTable[5], World.currentWorld, intTable[3]);
                     this.target = null;
                     return;
                  }

                  World.showMessage(noPointsMessage);
                  return;
               }

               World.showMessage(new StringBuilder(String.valueOf(waitingMessage)).append(advanceCount).append(suffix).toString());
               travelTo(intTable[5], World.currentWorld, intTable[6]);
               TileMap.pauseAndWait();
               // Sets lastAttack to five seconds before now, then pauses half a second.
               lastAttack = System.currentTimeMillis() - 5000L;
               sleep(500L);
               return;
            }

            // The target is acted on only inside its own area, and finish ends the task once the
            // goal is met.
            if(this.target != null && TileMap.currentArea == this.target.areaId) {
               if(this.target.count >= this.target.goal) {
                  finish();
                  return;
               }

               // In the wrong mode the task changes zone first and advances on a later tick.
               if(TileMap.currentMode == this.mode) {
                  advance(this.target.frameIndex, intTable[2]);
                  setTargetId(intTable[7]);
                  if(pending) {
                     // Format: status text, count, separator, count/goal, then the frame name
                     // found by target.frameIndex.
                     World.showMessage(new StringBuilder(String.valueOf(statusMessage)).append(advanceCount).append(statusSeparator).append(this.target.count).append("/").append(this.target.goal).append(" ").append(Actor.frames[this.target.frameIndex].name).toString());
                     pending = intTable[0] != 0;
                     return;
                  }
                  return;
               }

               super.changeZone(this.mode);
               return;
            }

            // Outside both the target's area and the home area, the task walks home. A home area
            // that no longer passes isSolid is first replaced by table entry 2.
            if(TileMap.currentArea != this.area) {
               if(!TileMap.isSolid(this.area)) {
                  this.area = intTable[2];
               }

               this.goToArea(this.area, intTable[8], intTable[7], intTable[7]);
               return;
            }
         }
      } else {
         // End path, after a 5 s pause: a day change clears the flag and returns to the menu, a
         // different previous task gets its screen back, and otherwise the session resets.
         World.showMessage(timeoutMessage);
         sleep(5000L);
         if(GameSession.dayChanged) {
            GameSession.dayChanged = intTable[0] != 0;
            GameSession.switchToMenu();
            return;
         }

         if(this.previousTask != null && !(this.previousTask instanceof AutoAdvance)) {
            GameSession.popScreen();
            return;
         }

         GameSession.reset();
      }

   }
}
