package app.bot;

public final class StageSelector extends Screen {

   private static String prefixText;
   private static String encodedLimits;
   private static String fallbackText;
   public int index;
   private static int[] limits;
   private static int guard;


   public StageSelector() {
   }

   // Decodes an embedded string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] d) {
      if(guard != guard) {
         int value = guard;
      }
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
   public final void update() {
      if(guard != guard) {
         int value = guard;
      }
      preUpdate();
      if(Screen.isWaiting()) {
         if(Unit.botEnabled) {
            Screen.endWait(limits[0] != 0);
            return;
         }
      } else {
         refresh();
         if(!Screen.manualControl && Unit.getInstance().haltRequested) {
            halt();
            return;
         }

         if(targetNode == TileMap.currentNode && (attackTarget || targetHits == TileMap.hits)) {
            if(Unit.cheatsEnabled2 && GameEngine.hasReadyItem() && Unit.countFreeSlots() < limits[1] && !TileMap.isDoorTile(TileMap.currentNode)) {
               Screen.handleFullInventory();
               return;
            }

            useAction(this.index, pickTarget(Unit.targetMode, Unit.targetRange, Unit.targetFilter));
            setDelay(limits[2]);
         } else if(targetNode == TileMap.currentNode || !Config.returnHome || !World.teleportTo(Config.homeNode)) {
            travelTo(targetNode, targetHits, targetX, targetY);
         }
      }

   }

   @Override
   public final String toString() {
      if(guard != guard) {
         int value = guard;
      }
      return this.index >= 0 && this.index < AnimatedSprite.bindings.length?(new StringBuilder(prefixText)).append(AnimatedSprite.bindings[this.index].label).toString():fallbackText;
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }
      prefixText = decode(new byte[]{});
      fallbackText = decode(new byte[]{});
      encodedLimits = decode(new byte[]{});
   }

   public final void setup(int action, int state, int param) {
      if(guard != guard) {
         int value = guard;
      }
      super.reset();
      targetNode = state;
      targetHits = param;
      attackTarget = TileMap.isMappedKey(state);
      this.index = action;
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
         limits[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   static {
      initStrings();
      initLimits();
   }
}
