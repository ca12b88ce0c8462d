/*
 * Drives the unit to a configured area and mode, then acts on the target named by targetId.
 * configure() sets the place, derives known from the map id and stores the target. tick() waits,
 * finishes on a halt request outside manual control, or travels to that place. Once the unit is
 * there, it merges a full bag when conditions call for it and otherwise advances on the target.
 * Static setup decodes the display texts and encodedLimits, then unpacks limits, whose entries 0
 * to 2 tick() reads. toString() builds a label from the target's frame name.
 */
package game;

public final class StageEntry extends Task {

   private static String prefixText;
   private static String encodedLimits;
   private static String fallbackText;
   public int targetId;
   private static int[] limits;
   private static int guard;


   public StageEntry() {
   }

   // Decodes an embedded string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] d) {
      if(guard != guard) {
         int value = guard;
      }
      // The final two bytes are the checksum compared below.
      int len = d.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      int sum;
      for(sum = 0; sum < len; ++sum) {
         out[sum] = (byte)((d[sum] & 255 ^ sum * 13 & 255 ^ key[sum * 7 + 3 & 15] & 255) - (key[sum & 15] & 255) & 255);
      }

      sum = 0;

      for(int i = 0; i < len; ++i) {
         sum = sum * 31 + (out[i] & 255) & '\uffff';
      }

      if(sum != ((d[len] & 255) << 8 | d[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void tick() {
      if(guard != guard) {
         int value = guard;
      }
      preUpdate();
      if(isWaiting()) {
         if(Unit.botEnabled) {
            setWaiting(limits[0] != 0);
            return;
         }
      } else {
         refresh();
         if(!Task.manualControl && Unit.getInstance().haltRequested) {
            finish();
            return;
         }

         if(area == TileMap.currentArea && (known || mode == TileMap.currentMode)) {
            // Merging takes precedence when the boss is defeated and a unit is ready. The free
            // slots must also fall below limits[1], outside special tiles. Afterwards the tick
            // ends without advancing.
            if(Unit.bossDefeated && GameSession.anyUnitReady() && Unit.countFreeSlots() < limits[1] && !TileMap.isSpecialTile(TileMap.currentArea)) {
               mergeFullBag();
               return;
            }

            advance(this.targetId, attackOptions(Unit.huntMode, Unit.checkpoints, Unit.extraLife));
            delay(limits[2]);
         } else if(area == TileMap.currentArea || !Settings.returnHome || !World.teleportTo(Settings.homeMap)) {
            goToArea(area, mode, posX, posY);
         }
      }

   }

   @Override
   public final String toString() {
      if(guard != guard) {
         int value = guard;
      }
      // An out-of-range targetId, such as -1, yields fallbackText rather than an index error.
      return this.targetId >= 0 && this.targetId < Actor.frames.length?(new StringBuilder(prefixText)).append(Actor.frames[this.targetId].name).toString():fallbackText;
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }
      prefixText = decode(new byte[]{});
      fallbackText = decode(new byte[]{});
      encodedLimits = decode(new byte[]{});
   }

   public final void configure(int targetId, int mapId, int zoneId) {
      if(guard != guard) {
         int value = guard;
      }
      super.reset();
      area = mapId;
      mode = zoneId;
      // Unlike ResumeState, known is derived here, letting tick() ignore the mode for known maps.
      known = TileMap.isKnownKey(mapId);
      this.targetId = targetId;
   }

   // Unpacks four chars per int from the encoded constant string.
   private static void initLimits() {
      if(guard != guard) {
         int value = guard;
      }
      String s = encodedLimits;
      int count = s.length() / 4;
      limits = new int[count];

      for(int i = 0; i < count; ++i) {
         // Four chars form one int, so a string of length 10 yields two entries, and its last two
         // chars are ignored.
         limits[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   static {
      // encodedLimits must exist before initLimits unpacks it.
      initStrings();
      initLimits();
   }
}
