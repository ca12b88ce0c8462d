/*
 * Draws and animates a map block whose look comes from an ItemType2 taken from the shared
 * tileTypes table. render shows one fixed image for three special type ids and otherwise builds
 * the block from three sheet parts, mirrored by direction, with a looping overlay frame and the
 * type's label on top. update picks that overlay frame from World.blockFrames, using the player
 * actor's energy, terrain cell and path progress, but only while currentFrame is null.
 * resetBlockCaches clears every block's frame so that the next update chooses again. Every index
 * and drawing flag comes from constants6, which the static initializer fills when the class loads.
 */
package game3;

final public class BlockSprite extends Actor {


  /**
   * Set from tileTypes in the constructor; render and update read its typeId, sheet indices and
   * label, and they assume it is non-null.
   */
  public ItemType2 type;

  /**
   * Integer table unpacked from constantString at class load; every subscript, flag and frame
   * index in this class reads it, so it must exist before any method runs.
   */
  private static int[] constants6;
  private static String constantString;
private static int guardValue;

  /**
   * tileTypes must already be filled and typeIndex must be inside it, because the type is looked
   * up here and kept for the object's whole life.
   */
  public BlockSprite(int id, int state, int posX, int posY, int typeIndex) {
    this.posX = posX;
    this.posY = posY;
    this.state = state;
    this.type = tileTypes[typeIndex];
  }

  @Override
  public final void render(Graphics r) {
    // Drawing happens only while the block is on screen and its state differs from table entry 14;
    // a non-zero facing2 hands all drawing to Actor.render instead.
    if (guardValue != guardValue || isOnScreen() && state != constants6[14]) {
      if (facing2 != 0) {
        super.render(r);
      } else {
        
        if (type != null) {
          
          
          // The three special type ids each get one fixed image and no animation; the marker above
          // is drawn only while the player's attachedEffect is this very block.
          if (type.typeId == constants6[15]) {
            if (Actor.getInstance().attachedEffect != null && Actor.getInstance().attachedEffect.equals(this)) {
              Painter2.draw(r, constants6[16], posX, posY - baseHeight - constants6[3], constants6[0], constants6[17]);
            }
            Painter2.draw(r, constants6[18], posX, posY, constants6[0], constants6[17]);
            // The current TileMap.levelIndex is printed in digits above the image, raised by the
            // small font's height so it clears the sprite.
            Fonts.digits.drawText(r, String.valueOf(TileMap.levelIndex), posX, posY - constants6[7] - constants6[5] - Fonts.small.getHeight(), constants6[5]);
          } else if (type.typeId == constants6[19]) {
            if (Actor.getInstance().attachedEffect != null && Actor.getInstance().attachedEffect.equals(this)) {
              Painter2.draw(r, constants6[16], posX, posY - baseHeight - constants6[3], constants6[0], constants6[17]);
            }
            Painter2.draw(r, constants6[20], posX, posY, constants6[0], constants6[17]);
          } else if (type.typeId == constants6[21]) {
            if (Actor.getInstance().attachedEffect != null && Actor.getInstance().attachedEffect.equals(this)) {
              Painter2.draw(r, constants6[16], posX, posY - baseHeight - constants6[3], constants6[0], constants6[17]);
            }
            Painter2.draw(r, constants6[22], posX, posY, constants6[0], constants6[17]);
          } else {
            
            // Each of the three parts draws from its own sheet, chosen by the type's three sheet
            // indices into World.sheetTable.
            Frame2 sheet1 = World.sheetTable[type.sheetIndex1];
            Frame2 sheet2 = World.sheetTable[type.sheetIndex2];
            Frame2 sheet3 = World.sheetTable[type.sheetIndex3];
            
            // For every part, animTable[animFrame][part] holds a part index into the sheet, a
            // horizontal shift that is added to posX, and a vertical shift that is subtracted from
            // posY; the sheet part's own offsets are added on top.
            if (direction == constants6[3]) {
              
              Painter2.draw(r, sheet1.parts[animTable[animFrame][constants6[0]][constants6[0]]].imageIndex, posX + animTable[animFrame][constants6[0]][constants6[3]] + sheet1.parts[animTable[animFrame][constants6[0]][constants6[0]]].offsetX, posY - animTable[animFrame][constants6[0]][constants6[5]] + sheet1.parts[animTable[animFrame][constants6[0]][constants6[0]]].offsetY, constants6[0],constants6[0]);
              
              Painter2.draw(r, sheet2.parts[animTable[animFrame][constants6[3]][constants6[0]]].imageIndex, posX + animTable[animFrame][constants6[3]][constants6[3]] + sheet2.parts[animTable[animFrame][constants6[3]][constants6[0]]].offsetX, posY - animTable[animFrame][constants6[3]][constants6[5]] + sheet2.parts[animTable[animFrame][constants6[3]][constants6[0]]].offsetY, constants6[0],constants6[0]);
              
              Painter2.draw(r, sheet3.parts[animTable[animFrame][constants6[5]][constants6[0]]].imageIndex, posX + animTable[animFrame][constants6[5]][constants6[3]] + sheet3.parts[animTable[animFrame][constants6[5]][constants6[0]]].offsetX, posY - animTable[animFrame][constants6[5]][constants6[5]] + sheet3.parts[animTable[animFrame][constants6[5]][constants6[0]]].offsetY, constants6[0],constants6[0]);
            } else {
              
              // In the other direction the horizontal shifts and the part offsets are subtracted,
              // which mirrors the figure around posX; different flags are passed to Painter2.
              Painter2.draw(r, sheet1.parts[animTable[animFrame][constants6[0]][constants6[0]]].imageIndex, posX - animTable[animFrame][constants6[0]][constants6[3]] - sheet1.parts[animTable[animFrame][constants6[0]][constants6[0]]].offsetX, posY - animTable[animFrame][constants6[0]][constants6[5]] + sheet1.parts[animTable[animFrame][constants6[0]][constants6[0]]].offsetY, constants6[5], constants6[23]);
              
              Painter2.draw(r, sheet2.parts[animTable[animFrame][constants6[3]][constants6[0]]].imageIndex, posX - animTable[animFrame][constants6[3]][constants6[3]] - sheet2.parts[animTable[animFrame][constants6[3]][constants6[0]]].offsetX, posY - animTable[animFrame][constants6[3]][constants6[5]] + sheet2.parts[animTable[animFrame][constants6[3]][constants6[0]]].offsetY, constants6[5], constants6[23]);
              
              Painter2.draw(r, sheet3.parts[animTable[animFrame][constants6[5]][constants6[0]]].imageIndex, posX - animTable[animFrame][constants6[5]][constants6[3]] - sheet3.parts[animTable[animFrame][constants6[5]][constants6[0]]].offsetX, posY - animTable[animFrame][constants6[5]][constants6[5]] + sheet3.parts[animTable[animFrame][constants6[5]][constants6[0]]].offsetY, constants6[5], constants6[23]);
            }
            
            // The overlay runs only after update has chosen a frame. advance is stepped only on
            // frames where Config.frameCounter divides evenly, which slows the loop, and it goes
            // back to its start value once it reaches parts.length, so it never indexes past the
            // end.
            if (advance >= 0 && currentFrame != null && facing2 == 0) {
              Painter2.draw(r, currentFrame.parts[advance].imageIndex, posX + currentFrame.parts[advance].offsetX, posY + currentFrame.parts[advance].offsetY, constants6[0], constants6[6]);
              
              if (Config.frameCounter % constants6[5] == 0) {
                advance += constants6[3];
                if (advance >= currentFrame.parts.length) {
                  advance = constants6[0];
                }
              }
            }
            
            // When this block is the player's attachedEffect, the label is raised higher and a
            // marker is drawn between the label and the block.
            if (Actor.getInstance().attachedEffect != null && Actor.getInstance().attachedEffect.equals(this)) {
              Fonts.body.drawText(r, type.label, posX, posY - baseHeight - Fonts.small.getHeight() - constants6[2], constants6[5], Fonts.textColor);
              Painter2.draw(r, constants6[16], posX, posY - baseHeight - constants6[5], constants6[0], constants6[17]);
            } else {
              Fonts.body.drawText(r, type.label, posX, posY - baseHeight - constants6[6] - Fonts.small.getHeight(), constants6[5], Fonts.textColor);
            }
          }
        }
      }
    }
  }

  static {
    // The string must be decoded before initConstants5 reads it, so these two calls must stay in
    // this order.
    initConstantString();
    initConstants5();
  }
  private static void initConstantString() {if (guardValue != guardValue) { try { throw new Exception(); } catch (Exception e) { }}
    constantString = decodeString(new byte[]{});
  }

  // the last two bytes of the input hold a checksum of the decoded text
  private static String decodeString(byte[] data) {if (guardValue != guardValue) { try { throw new Exception(); } catch (Exception e) { }}
    // The last two bytes are the checksum, so only the bytes before them are decoded.
    int len = data.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = new byte[]{};
    for (int j = 0; j < len; j++) {
      // Each byte is XORed with a value based on its position and with one key byte, and then a
      // second key byte is subtracted.
      decoded[j] = (byte)((((data[j] & 0xFF ^ ((j*13) & 0xFF)) ^ key[(j*7 + 3) & 0xF]) & 0xFF) - (key[j & 0xF] & 0xFF));
    }
    int check = 0;
    for (int k = 0; k < len; k++) {
      // A 16-bit rolling hash of the decoded bytes; for decoded bytes {1, 2} it gives 1, then
      // 1*31+2 = 33.
      check = (check * 31 + (decoded[k] & 0xFF)) & 0xFFFF;
    }
    // Read big-endian from the two trailing bytes, so 0x00, 0x21 gives 33 and would match the
    // example above.
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    // On a checksum mismatch or a failed UTF-8 conversion, the method returns an empty string
    // instead of throwing.
    if (check != expected) return "";
    try {
      return new String(decoded, 0, len, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }
  private static void initConstants5() {if (guardValue != guardValue) { try { throw new Exception(); } catch (Exception e) { }}
    String text = constantString;
    // Every four characters become one int, packed high to low, so the codes 0, 0, 1, 2 give 258;
    // any characters left over after the last full group of four are ignored.
    int count = text.length() / 4;
    constants6 = new int[count];
    for (int idx = 0; idx < count; idx++) {
      constants6[idx] = (text.charAt(idx * 4) << 24) | (text.charAt(idx * 4 + 1) << 16) | (text.charAt(idx * 4 + 2) << 8) | text.charAt(idx * 4 + 3);
    }
  }

  /**
   * Shared by all blocks; it must be filled before any BlockSprite is built.
   */
  public static ItemType2[] tileTypes;

  @Override
  public final void update() {if (guardValue != guardValue) { try { throw new Exception(); } catch (Exception e) { }}
    // The frame is chosen once; it stays fixed until resetBlockCaches clears it, and if no branch
    // below sets it, the choice is tried again on the next update.
    if (currentFrame == null) {
    // The table maps the player's terrain cell index to a block type id, so cellIndex must be
    // below the table's length.
    byte[] lookup = new byte[constants6[2]];
    lookup[constants6[0]] = (byte)constants6[1];
    lookup[constants6[3]] = (byte)constants6[4];
    lookup[constants6[5]] = (byte)constants6[4];
    lookup[constants6[6]] = (byte)constants6[7];
    lookup[constants6[8]] = (byte)constants6[7];
    lookup[constants6[9]] = (byte)constants6[10];
    lookup[constants6[11]] = (byte)constants6[10];
        byte[] table = lookup;

      // If the player's energy is out of range, the player is not on a positive cell, or the cell
      // does not map to this block's type, the world is refreshed and World.getBlockType decides
      // instead.
      if (Actor.getInstance().energy < constants6[4] || Actor.getInstance().energy > constants6[7] || Actor.getInstance().terrain.cellIndex <= 0 || table[Actor.getInstance().terrain.cellIndex] != type.typeId) { 
        World.refresh();
        byte blockType = World.getBlockType();
        if (Actor.getInstance().path == null && blockType == type.typeId) { 
          currentFrame = World.blockFrames[constants6[13]];
          advance = constants6[0];
        } else if (Actor.getInstance().path != null && blockType == type.typeId) { 
          // When the player's path is on its last step, frame 12 is used; otherwise frame 13 is
          // used.
          if (Actor.getInstance().path.pathIndex + constants6[3] == Actor.getInstance().path.pathSteps.length) { 
            currentFrame = World.blockFrames[constants6[12]];
          } else { 
            currentFrame = World.blockFrames[constants6[13]];
          }
          advance = constants6[0];
        }
      } else { 
        // With a path that is not yet on its last step, nothing is set here, so the choice waits
        // for a later update.
        if (Actor.getInstance().path != null) { 
          if (Actor.getInstance().path != null && Actor.getInstance().path.pathIndex + constants6[3] == Actor.getInstance().path.pathSteps.length) { 
            currentFrame = World.blockFrames[constants6[12]];
            advance = constants6[0];
          }
        } else { 
          currentFrame = World.blockFrames[constants6[13]];
          advance = constants6[0];
        }
      }
    }
    // The base Actor update still runs every tick, even when the frame is already chosen.
    super.update();
  }

  public static void resetBlockCaches() {if (guardValue != guardValue) { try { throw new Exception(); } catch (Exception e) { }}
    // Every element of World.blockList is cast to BlockSprite, so the list must hold only blocks.
    // Clearing currentFrame makes each block's next update choose its frame again.
    for (int idx=constants6[0]; idx<World.blockList.size(); idx++) {
      Actor block;
      (block = ((BlockSprite)World.blockList.elementAt(idx))).currentFrame = null;
      block.advance = constants6[1];
    }
  }

}
