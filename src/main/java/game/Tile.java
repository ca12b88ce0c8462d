/*
 * Tile is a Unit subclass for map objects whose look comes from a shared Table type. Loading the
 * class first fills constants3, which every other method reads by index. drawAll shows each tile
 * in one of three ways: through Unit's drawing, as a single fixed image, or as three layered
 * sprites with a looping overlay and a name label. update picks that overlay from World.bonuses
 * using the state of the shared Unit instance. clearAllCaches clears every tile's overlay so that
 * the next update picks it again.
 */
package game;

public final class Tile extends Unit {
   static {
      // This must run before initConstants3, which reads encodedConstants3 as set here.
      initStrings();
      initConstants3();
   }
   /**
    * The constructor reads this directly, so it must be filled before any Tile is built; an
    * out-of-range typeIndex throws ArrayIndexOutOfBoundsException.
    */
   public static Table[] tileTypes;
   public Table type;
   private static int[] constants3;
   private static String encodedConstants3;
   private static int opaqueFlag;
   /**
    * The id argument is not stored here.
    */
   public Tile(int id, int state, int x, int y, int typeIndex) {
      super();
      this.posX = x;
      this.posY = y;
      this.state = state;
      this.type = tileTypes[typeIndex];
   }
   /**
    * Draws nothing when the tile is hidden or its state equals constants3[14]. Tiles with a
    * nonzero team use Unit's drawing, and team-zero tiles with a null type draw nothing.
    */
   @Override
   public final void drawAll(Canvas canvas) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(this.isVisible() && this.state != constants3[14]) {
         if(this.team != 0) {
            super.drawAll(canvas);
         } else if(this.type != null) {
            // Three kinds get one fixed image each, plus a marker above the tile when this tile is
            // the shared instance's activeEffect; only the first kind also prints
            // TileMap.currentMode.
            if(this.type.kind == constants3[15]) {
               if(Unit.getInstance().activeEffect != null && Unit.getInstance().activeEffect.equals(this)) {
                  Draw.drawImage(canvas, constants3[16], this.posX, this.posY - this.baseY - constants3[3], constants3[0], constants3[17]);
               }

               Draw.drawImage(canvas, constants3[18], this.posX, this.posY, constants3[0], constants3[17]);
               Fonts.digitFont.drawString(canvas, String.valueOf(TileMap.currentMode), this.posX, this.posY - constants3[7] - constants3[5] - Fonts.labelFont.height(), constants3[5]);
            } else if(this.type.kind == constants3[19]) {
               if(Unit.getInstance().activeEffect != null && Unit.getInstance().activeEffect.equals(this)) {
                  Draw.drawImage(canvas, constants3[16], this.posX, this.posY - this.baseY - constants3[3], constants3[0], constants3[17]);
               }

               Draw.drawImage(canvas, constants3[20], this.posX, this.posY, constants3[0], constants3[17]);
            } else if(this.type.kind == constants3[21]) {
               if(Unit.getInstance().activeEffect != null && Unit.getInstance().activeEffect.equals(this)) {
                  Draw.drawImage(canvas, constants3[16], this.posX, this.posY - this.baseY - constants3[3], constants3[0], constants3[17]);
               }

               Draw.drawImage(canvas, constants3[22], this.posX, this.posY, constants3[0], constants3[17]);
            } else {
               // Any other kind is built from three sprite layers. For layer n,
               // ANCHOR_POINTS[bounceCount][n] holds the frame index, the x offset and the y
               // offset, read with indices constants3[0], [3] and [5].
               Layer layer1 = World.spriteSheets[this.type.sprite1Index];
               Layer layer2 = World.spriteSheets[this.type.sprite2Index];
               Layer layer3 = World.spriteSheets[this.type.sprite3Index];
               if(this.direction == constants3[3]) {
                  Draw.drawImage(canvas, layer1.frames[ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[0]]].imageIndex, this.posX + ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[3]] + layer1.frames[ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[0]]].offsetX, this.posY - ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[5]] + layer1.frames[ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[0]]].offsetY, constants3[0], constants3[0]);
                  Draw.drawImage(canvas, layer2.frames[ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[0]]].imageIndex, this.posX + ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[3]] + layer2.frames[ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[0]]].offsetX, this.posY - ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[5]] + layer2.frames[ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[0]]].offsetY, constants3[0], constants3[0]);
                  Draw.drawImage(canvas, layer3.frames[ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[0]]].imageIndex, this.posX + ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[3]] + layer3.frames[ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[0]]].offsetX, this.posY - ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[5]] + layer3.frames[ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[0]]].offsetY, constants3[0], constants3[0]);
               } else {
                  Draw.drawImage(canvas, layer1.frames[ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[0]]].imageIndex, this.posX - ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[3]] - layer1.frames[ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[0]]].offsetX, this.posY - ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[5]] + layer1.frames[ANCHOR_POINTS[this.bounceCount][constants3[0]][constants3[0]]].offsetY, constants3[5], constants3[23]);
                  Draw.drawImage(canvas, layer2.frames[ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[0]]].imageIndex, this.posX - ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[3]] - layer2.frames[ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[0]]].offsetX, this.posY - ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[5]] + layer2.frames[ANCHOR_POINTS[this.bounceCount][constants3[3]][constants3[0]]].offsetY, constants3[5], constants3[23]);
                  Draw.drawImage(canvas, layer3.frames[ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[0]]].imageIndex, this.posX - ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[3]] - layer3.frames[ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[0]]].offsetX, this.posY - ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[5]] + layer3.frames[ANCHOR_POINTS[this.bounceCount][constants3[5]][constants3[0]]].offsetY, constants3[5], constants3[23]);
               }

               // The overlay plays only while attackFrame is non-negative, and clearAllCaches sets
               // it to constants3[1]. It moves one frame on each clock frame divisible by
               // constants3[5] and wraps once it reaches frames.length.
               if(this.attackFrame >= 0 && this.overlay != null && this.team == 0) {
                  Draw.drawImage(canvas, this.overlay.frames[this.attackFrame].imageIndex, this.posX + this.overlay.frames[this.attackFrame].offsetX, this.posY + this.overlay.frames[this.attackFrame].offsetY, constants3[0], constants3[6]);
                  if(Clock.frame % constants3[5] == 0) {
                     this.attackFrame += constants3[3];
                     if(this.attackFrame >= this.overlay.frames.length) {
                        this.attackFrame = constants3[0];
                     }
                  }
               }

               // When this tile is the activeEffect, the name is raised by constants3[2] and the
               // marker sits just under it; otherwise the name is offset by constants3[6].
               if(Unit.getInstance().activeEffect != null && Unit.getInstance().activeEffect.equals(this)) {
                  Fonts.nameFont.drawString(canvas, this.type.name, this.posX, this.posY - this.baseY - Fonts.labelFont.height() - constants3[2], constants3[5], Fonts.nameColor);
                  Draw.drawImage(canvas, constants3[16], this.posX, this.posY - this.baseY - constants3[5], constants3[0], constants3[17]);
               } else {
                  Fonts.nameFont.drawString(canvas, this.type.name, this.posX, this.posY - this.baseY - constants3[6] - Fonts.labelFont.height(), constants3[5], Fonts.nameColor);
               }
            }
         }
      }
   }
   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      encodedConstants3 = decodeString(new byte[]{});
   }
   /**
    * Every byte except the last two is unscrambled with the key. A 16-bit hash of the result must
    * then match the last two bytes read big-endian, or "" is returned. The same "" comes back if
    * UTF-8 decoding fails.
    */
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with (i*13)&255 and with key byte (i*7+3)&15, then key byte i&15 is
         // subtracted, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * '\r' & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int j = 0; j < length; ++j) {
         // The & binds after +, so each step keeps hash*31+b within 16 bits. For decoded bytes
         // {1,2} the hash goes 1, then 33.
         hash = hash * 31 + (decoded[j] & 255) & '\uffff';
      }

      // For the example above, the two trailing bytes must be 0x00 and 0x21.
      if(hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
   /**
    * The next update call on each tile chooses a new overlay. Each element of World.tiles must be
    * a Tile, or the cast throws ClassCastException.
    */
   public static void clearAllCaches() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      for(int i = constants3[0]; i < World.tiles.size(); ++i) {
         Unit tile;
         (tile = (Tile)World.tiles.elementAt(i)).overlay = null;
         tile.attackFrame = constants3[1];
      }

   }
   /**
    * Each four chars pack into one int, high byte first: codes 0,0,1,2 give 258. Leftover chars
    * past a multiple of four are ignored.
    */
   private static void initConstants3() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      String encoded = encodedConstants3;
      int count = encoded.length() / 4;
      constants3 = new int[count];

      for(int i = 0; i < count; ++i) {
         constants3[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
   @Override
   public final void update() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(this.overlay == null) {
         // Tile kind matched by each item slot
         byte[] kinds = new byte[constants3[2]];
         // The later slots are filled in pairs, and each pair maps to one shared kind.
         kinds[constants3[0]] = (byte)constants3[1];
         kinds[constants3[3]] = (byte)constants3[4];
         kinds[constants3[5]] = (byte)constants3[4];
         kinds[constants3[6]] = (byte)constants3[7];
         kinds[constants3[8]] = (byte)constants3[7];
         kinds[constants3[9]] = (byte)constants3[10];
         kinds[constants3[11]] = (byte)constants3[10];
         // This branch is taken when the action state lies outside constants3[4]..constants3[7],
         // there is no positive item index, or the item's kind differs from this tile. An
         // itemIndex at or past the array length throws.
         if(Unit.getInstance().actionState < constants3[4] || Unit.getInstance().actionState > constants3[7] || Unit.getInstance().currentItem.itemIndex <= 0 || kinds[Unit.getInstance().currentItem.itemIndex] != this.type.kind) {
            World.refresh();
            byte currentKind = World.getCurrentKind();
            // When the kind does not match, the overlay stays null and the check repeats on the
            // next update.
            if(Unit.getInstance().activeTask == null && currentKind == this.type.kind) {
               this.overlay = World.bonuses[constants3[13]];
               this.attackFrame = constants3[0];
            } else if(Unit.getInstance().activeTask != null && currentKind == this.type.kind) {
               // When stepIndex plus constants3[3] reaches steps.length, the task's end bonus
               // constants3[12] is used instead of the usual constants3[13].
               if(Unit.getInstance().activeTask.stepIndex + constants3[3] == Unit.getInstance().activeTask.steps.length) {
                  this.overlay = World.bonuses[constants3[12]];
               } else {
                  this.overlay = World.bonuses[constants3[13]];
               }

               this.attackFrame = constants3[0];
            }
         } else {
            // Here the current item's kind matches this tile. With an active task that is not at
            // its end step, the overlay stays null.
            if(Unit.getInstance().activeTask == null) {
               this.overlay = World.bonuses[constants3[13]];
               this.attackFrame = constants3[0];
            } else if(Unit.getInstance().activeTask != null && Unit.getInstance().activeTask.stepIndex + constants3[3] == Unit.getInstance().activeTask.steps.length) {
               this.overlay = World.bonuses[constants3[12]];
               this.attackFrame = constants3[0];
            }

         }
      }
      // This runs on every call, whether or not an overlay was chosen.
      super.update();
   }

}
