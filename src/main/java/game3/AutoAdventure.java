/*
 * Runs a repeating automated task loop. begin picks a starting cell and looks up the current Slot2
 * record. Each update call then does one of three things: on a navigation cell it advances the
 * record through teleports and commands; on the record's own cell it works the record's sprite;
 * anywhere else it walks back to the chosen cell. A static advanceCount tracks progress; begin
 * seeds it, handleMessage overwrites it from incoming text, and update stops the loop once it
 * passes a limit or an idle session runs past an hour. The static initializer decodes the text
 * fields first, because the packed integer table is read from decoded text.
 */
package game3;

public final class AutoAdventure extends Task {
   /**
    * Current record; null means update must look one up again after teleporting.
    */
   private Slot2 task;
   public static boolean logPending;
   /**
    * Shared across instances so handleMessage, which is static, can change the value that update
    * checks.
    */
   private static int advanceCount;

   @Override
   public final void begin() {
      super.begin();
      // Seeds the counter and record from the same key index that reset also uses for the lookup.
      advanceCount = numericKeys[0];
      this.task = Actor.findPlayer(numericKeys[0]);
      // Starts from where the player stands when that is a navigation cell, otherwise from the
      // fallback cell stored in the key table.
      if (TileMap.isNavigationKey(TileMap.currentCell)) {
         this.cell = TileMap.currentCell;
      } else {
         this.cell = numericKeys[2];
      }
   }

   @Override
   public final String toString() {
      return summaryPrefix + advanceCount + summarySuffix;
   }

   @Override
   public final void reset() {
      this.task = Actor.findPlayer(numericKeys[0]);
   }

   @Override
   public final void update() {
      // Keeps running while the counter is within the limit, and, if the active task is an
      // IdleTask, while fewer than 3600000 ms (one hour) have passed since startTime.
      if (advanceCount <= numericKeys[4] && (!(activeTask instanceof IdleTask) || System.currentTimeMillis() - startTime < 3600000L)) {
         if (isWaiting()) {
            Task.setWaiting(numericKeys[0] != 0);
         } else if (TileMap.isNavigationKey(TileMap.currentCell)) {
            // With no record, teleport and pause first so the lookup sees the state after the
            // move.
            if (this.task == null) {
               World.showMessage(startMessage + (advanceCount + numericKeys[2]) + summarySuffix);
               tryTeleport(numericKeys[5], World.cellIndex, numericKeys[0]);
               Automation.pause();
               this.task = Actor.findPlayer(numericKeys[0]);
            } else if (this.task.count >= this.task.max) {
               if (Actor.countFreeSlots() <= 0) {
                  World.showMessage(noPotionMessage);
               } else {
                  Client.getInstance().sendCommand(numericKeys[5]);
                  World.showMessage(upgradeMessage + advanceCount + summarySuffix);
                  World.placeAt(numericKeys[5], World.cellIndex, numericKeys[3]);
                  this.task = null;
               }
            } else {
               World.showMessage(continueMessage + advanceCount + summarySuffix);
               tryTeleport(numericKeys[5], World.cellIndex, numericKeys[6]);
               TileMap.waitFrame();
               // Backdates lastRetryTime by 5000 ms, so any code measuring elapsed time since it
               // sees five seconds already passed.
               Task.lastRetryTime = System.currentTimeMillis() - 5000L;
               sleep(500L);
            }
         } else if (this.task != null && TileMap.currentCell == this.task.cell) {
            if (this.task.count >= this.task.max) {
               Task.complete();
            } else if (TileMap.levelIndex == this.level) {
               this.moveTo(this.task.spriteId, numericKeys[2]);
               waitFor(numericKeys[7]);
               // The status line is printed only while logPending is set, and the flag is then
               // overwritten from the key table.
               if (logPending) {
                  World.showMessage(statusMessage + advanceCount + progressSeparator + this.task.count + "/" + this.task.max + " " + Sprite.definitions[this.task.spriteId].label);
                  logPending = numericKeys[0] != 0;
               }
            } else {
               super.setMode(this.level);
            }
         } else if (TileMap.currentCell != this.cell) {
            if (!TileMap.isNavigationKey(this.cell)) {
               this.cell = numericKeys[2];
            }

            this.navigate(this.cell, numericKeys[8], numericKeys[7], numericKeys[7]);
         }
      } else {
         World.showMessage(stopMessage);
         Task.sleep(5000L);
         // Teardown order: a pending day flag is consumed and a scene pushed, a different active
         // task re-enters the game, otherwise the controller shuts down.
         if (GameController.dayFlag) {
            GameController.dayFlag = numericKeys[0] != 0;
            GameController.pushScene();
         } else if (activeTask != null && !(activeTask instanceof AutoAdventure)) {
            GameController.enterGame();
         } else {
            GameController.shutdown();
         }

      }
   }

   public static void handleMessage(String message) {
      // An exact match with the first table entry sets the counter from the key table and stops
      // automation. Otherwise the number between the advance key and the end marker is parsed, so
      // text holding the key, then " 12 ", then the marker sets advanceCount to 12.
      if (message.equals(messages[numericKeys[0]])) {
         advanceCount = numericKeys[1];
         Automation.stop();
      } else {
         int index;
         if ((index = message.indexOf(messages[numericKeys[2]])) >= 0) {
            String value = message.substring(index + messages[numericKeys[2]].length(), message.indexOf(messages[numericKeys[3]])).trim();

            try {
               // Text that does not parse leaves advanceCount unchanged, because the exception is
               // swallowed.
               advanceCount = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
         }

      }
   }

   public static void tryTeleport(int spawnId, int x, int y) {
      if (System.currentTimeMillis() < 500L) {
         Task.sleep(500L - System.currentTimeMillis());
      }

      BlockSprite target;
      // Nothing is scrolled, attached or sent unless a record exists for spawnId.
      if ((target = World.findRecord(spawnId)) != null) {
         Actor.scrollTo(target.posX, target.posY);
         Actor.getInstance().attachedEffect = target;
         Client.getInstance().send((byte)numericKeys[0], spawnId, x, y);
      }
   }

   static {
      // Must run before initNumericKeys, which reads keyData set here, and before the table below,
      // which is indexed by the decoded keys.
      初始化字符串();
      initNumericKeys();
      logPending = AutoAdventure.numericKeys[0] != 0;
      String[] table = new String[AutoAdventure.numericKeys[6]];
      table[AutoAdventure.numericKeys[0]] = AutoAdventure.commandName;
      table[AutoAdventure.numericKeys[2]] = AutoAdventure.advanceKey;
      table[AutoAdventure.numericKeys[3]] = AutoAdventure.endMarker;
      messages = table;
   }

   // Decodes a string whose last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      // The last two bytes are a big-endian 16-bit checksum; any mismatch or decoding failure
      // yields an empty string.
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[]{};

      int n;
      for(n = 0; n < length; ++n) {
         out[n] = (byte)(((data[n] & 255) ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
      }

      n = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash modulo 65536: decoded bytes {1, 2} give 1, then 1*31+2 = 33, so the
         // trailing bytes must be 0 and 33.
         n = n * 31 + (out[i] & 255) & '\uffff';
      }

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

   private static String startMessage;
   private static String summarySuffix;
   private static String noPotionMessage;
   private static String upgradeMessage;
   private static String continueMessage;
   private static String statusMessage;
   private static String progressSeparator;
   private static String stopMessage;
   private static String summaryPrefix;
   private static String commandName;
   private static String advanceKey;
   private static String endMarker;
   private static int[] numericKeys;
   private static final String[] messages;
   private static String keyData;

   // Packs each group of four chars into one int
   private static void initNumericKeys() {
      String data = keyData;
      // Leftover chars are dropped: ten chars give two ints, and chars 0, 0, 1, 2 pack to 258.
      int count = data.length() / 4;
      numericKeys = new int[count];

      for(int i = 0; i < count; ++i) {
         numericKeys[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   private static void 初始化字符串() {
      startMessage = decodeString(new byte[]{});
      summarySuffix = decodeString(new byte[]{});
      noPotionMessage = decodeString(new byte[]{});
      upgradeMessage = decodeString(new byte[]{});
      continueMessage = decodeString(new byte[]{});
      statusMessage = decodeString(new byte[]{});
      progressSeparator = decodeString(new byte[]{});
      stopMessage = decodeString(new byte[]{});
      summaryPrefix = decodeString(new byte[]{});
      commandName = decodeString(new byte[]{});
      advanceKey = decodeString(new byte[]{});
      endMarker = decodeString(new byte[]{(byte)90, (byte)157, (byte)229, (byte)75, (byte)130, (byte)254, (byte)193, (byte)103, (byte)76, (byte)128, (byte)121, (byte)234, (byte)44, (byte)182, (byte)237, (byte)233, (byte)255, (byte)225, (byte)41, (byte)141, (byte)135, (byte)209, (byte)145, (byte)246, (byte)154, (byte)184, (byte)144, (byte)42, (byte)220, (byte)104, (byte)33, (byte)136, (byte)122, (byte)54, (byte)171, (byte)0, (byte)63, (byte)185, (byte)241, (byte)82, (byte)128, (byte)128, (byte)156, (byte)227, (byte)250, (byte)86, (byte)111, (byte)115, (byte)159, (byte)243, (byte)155, (byte)128, (byte)159, (byte)226, (byte)70, (byte)234, (byte)53, (byte)23, (byte)62, (byte)114, (byte)188, (byte)76, (byte)200, (byte)141, (byte)110, (byte)78, (byte)237, (byte)67, (byte)194, (byte)119, (byte)68, (byte)160, (byte)247, (byte)163, (byte)107, (byte)187, (byte)193, (byte)55, (byte)26, (byte)117, (byte)224});
      keyData = decodeString(new byte[]{(byte)186, (byte)17, (byte)107, (byte)188, (byte)48, (byte)87, (byte)33, (byte)206, (byte)165, (byte)67, (byte)217, (byte)98, (byte)204, (byte)206, (byte)168, (byte)27, (byte)106, (byte)193, (byte)155, (byte)64, (byte)0, (byte)7, (byte)113, (byte)186, (byte)245, (byte)115, (byte)9, (byte)180, (byte)113, (byte)217, (byte)221, (byte)140, (byte)85, (byte)240, (byte)20, (byte)27, (byte)13, (byte)182, (byte)196, (byte)176, (byte)136, (byte)236, (byte)60, (byte)1, (byte)245, (byte)39});
   }
}
