/*
 * Draws and updates one map sprite whose Level entry is taken from the static itemTypes table.
 * Every numeric constant, index and sprite id comes from monsterWalkCells3, which the static
 * initializer builds before any instance is used. render either hands off to Unit.render or draws
 * by itemType.typeCode: some codes draw a single sprite, and the rest draw three layered cells, a
 * cycling weapon part and a caption. update picks a weapon set from Session2.weaponSets while none
 * is assigned, using the stage, profile and route of the Unit instance. resetAllSprites clears
 * those choices on every entity so that the next update picks again.
 */
package game4;

public final class MonsterSprite
extends Unit
{
  public Level itemType;
  public static Level[] itemTypes;

  /**
   * The team argument is stored in state, which render compares with a table entry to skip
   * drawing. healthMax indexes itemTypes, so the table must be filled first and the index must be
   * in range.
   */
  public MonsterSprite(int archetype, int team, int spawnX, int spawnY, int healthMax)
  {
    this.posX = spawnX;
    this.posY = spawnY;
    state = team;
    this.itemType = itemTypes[healthMax];
  }

  @Override
  public final void render(Graphics graphics)
  {
    if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

    // Nothing is drawn when the sprite is out of view or its state equals the skip value.
    if (!isInView() || state == monsterWalkCells3[14]) return;

    // Sprites on any team other than 0 use the inherited drawing, so the rest of render only ever
    // runs for team 0.
    if (team != 0)
    {
      super.render(graphics);
      return;
    }

    // A null itemType draws nothing.
    if (itemType != null)
    {
      // Three type codes draw one fixed sprite with no layers. When this sprite is the building of
      // the Unit instance, a marker is drawn first, lifted by health2.
      if (itemType.typeCode == monsterWalkCells3[15])
      {
        if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this))
          Drawing.drawSprite(graphics, monsterWalkCells3[16], posX, posY - health2 - monsterWalkCells3[3], monsterWalkCells3[0], monsterWalkCells3[17]);

        Drawing.drawSprite(graphics, monsterWalkCells3[18], posX, posY, monsterWalkCells3[0], monsterWalkCells3[17]);
        // Draws the current TileMap.level number as text above the sprite.
        FontRenderer.smallFont.drawText(graphics, String.valueOf(TileMap.level), posX, posY - monsterWalkCells3[7] - monsterWalkCells3[5] - FontRenderer.font.getHeight(), monsterWalkCells3[5]);
      } else if (itemType.typeCode == monsterWalkCells3[19]) {

        if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this))
          Drawing.drawSprite(graphics, monsterWalkCells3[16], posX, posY - health2 - monsterWalkCells3[3], monsterWalkCells3[0], monsterWalkCells3[17]);

        Drawing.drawSprite(graphics, monsterWalkCells3[20], posX, posY, monsterWalkCells3[0], monsterWalkCells3[17]);

      } else if (itemType.typeCode == monsterWalkCells3[21]) {

        if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this))
          Drawing.drawSprite(graphics, monsterWalkCells3[16], posX, posY - health2 - monsterWalkCells3[3], monsterWalkCells3[0], monsterWalkCells3[17]);

        Drawing.drawSprite(graphics, monsterWalkCells3[22], posX, posY, monsterWalkCells3[0], monsterWalkCells3[17]);

      } else {
        // three layered cell sheets, positioned by the offset table
        Cell walkingLayer1 = Session2.cellSheets[itemType.sheetIndexA];
        Cell walkingLayer2 = Session2.cellSheets[itemType.sheetIndexB];
        Cell walkingLayer3 = Session2.cellSheets[itemType.sheetIndexC];

        // Inside offsetTable[baseX][layer], the table entries 0, 3 and 5 give the frame index, the
        // x offset and the y offset. The same three entries also select the layer. When facing
        // does not match, x offsets are subtracted and the last two draw arguments change, which
        // mirrors the layers. For example, with posX 100, a row x offset of 4 and a frameOffsetX
        // of 2, x is 106 one way and 94 the other.
        if (facing == monsterWalkCells3[3])
        {
          Drawing.drawSprite
          (
           graphics,
           walkingLayer1.frames[offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[0]]].imageId,
           posX + offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[3]] + walkingLayer1.frames[offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[0]]].frameOffsetX,
           posY - offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[5]] + walkingLayer1.frames[offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[0]]].frameOffsetY, monsterWalkCells3[0], monsterWalkCells3[0]
          );

          Drawing.drawSprite
          (
           graphics,
           walkingLayer2.frames[offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[0]]].imageId,
           posX + offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[3]] + walkingLayer2.frames[offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[0]]].frameOffsetX,
           posY - offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[5]] + walkingLayer2.frames[offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[0]]].frameOffsetY, monsterWalkCells3[0], monsterWalkCells3[0]
          );

          Drawing.drawSprite
          (
           graphics,
           walkingLayer3.frames[offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[0]]].imageId,
           posX + offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[3]] + walkingLayer3.frames[offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[0]]].frameOffsetX,
           posY - offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[5]] + walkingLayer3.frames[offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[0]]].frameOffsetY, monsterWalkCells3[0], monsterWalkCells3[0]
          );
        } else {
          Drawing.drawSprite
          (
           graphics,
           walkingLayer1.frames[offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[0]]].imageId,
           posX - offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[3]] - walkingLayer1.frames[offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[0]]].frameOffsetX,
           posY - offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[5]] + walkingLayer1.frames[offsetTable[baseX][monsterWalkCells3[0]][monsterWalkCells3[0]]].frameOffsetY, monsterWalkCells3[5], monsterWalkCells3[23]
          );

          Drawing.drawSprite
          (
           graphics,
           walkingLayer2.frames[offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[0]]].imageId,
           posX - offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[3]] - walkingLayer2.frames[offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[0]]].frameOffsetX,
           posY - offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[5]] + walkingLayer2.frames[offsetTable[baseX][monsterWalkCells3[3]][monsterWalkCells3[0]]].frameOffsetY, monsterWalkCells3[5], monsterWalkCells3[23]
          );

          Drawing.drawSprite
          (
           graphics,
           walkingLayer3.frames[offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[0]]].imageId,
           posX - offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[3]] - walkingLayer3.frames[offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[0]]].frameOffsetX,
           posY - offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[5]] + walkingLayer3.frames[offsetTable[baseX][monsterWalkCells3[5]][monsterWalkCells3[0]]].frameOffsetY, monsterWalkCells3[5], monsterWalkCells3[23]
          );
        }

        // The weapon overlay needs a chosen set and a non-negative ammo, which serves as the part
        // index.
        if (ammo >= 0 && currentWeapon != null && team == 0)
        {
          Drawing.drawSprite(graphics, currentWeapon.parts[ammo].spriteId, posX + currentWeapon.parts[ammo].offsetX, posY + currentWeapon.parts[ammo].dyOffset, monsterWalkCells3[0], monsterWalkCells3[6]);

          // The part advances once every few frames and wraps to the first part. With three parts,
          // ammo runs 0, 1, 2, 0.
          if (Config2.frameCounter % monsterWalkCells3[5] == 0)
          {
            ammo += monsterWalkCells3[3];
            if (ammo >= currentWeapon.parts.length) ammo = monsterWalkCells3[0];
          }
        }

        // When this sprite is the selected building, the caption sits higher and a marker is drawn
        // under it. Otherwise only the caption is drawn.
        if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this))
        {
          FontRenderer.textFont.drawText(graphics, itemType.caption, posX, posY - health2 - FontRenderer.font.getHeight() - monsterWalkCells3[2], monsterWalkCells3[5], FontRenderer.textColor);
          Drawing.drawSprite(graphics, monsterWalkCells3[16], posX, posY - health2 - monsterWalkCells3[5], monsterWalkCells3[0], monsterWalkCells3[17]);

        } else {

          FontRenderer.textFont.drawText(graphics, itemType.caption, posX, posY - health2 - monsterWalkCells3[6] - FontRenderer.font.getHeight(), monsterWalkCells3[5], FontRenderer.textColor);

        }
      }

    }

  }

  /**
   * Every element of Session2.entities is cast, so the vector must hold only MonsterSprite objects
   * or a ClassCastException is thrown. A null currentWeapon makes the next update choose a set
   * again.
   */
  public static void resetAllSprites()
  {
    if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

    MonsterSprite spriteInstance;

    for (int spriteIndex = monsterWalkCells3[0]; spriteIndex < Session2.entities.size(); spriteIndex++)
    {
      spriteInstance = (MonsterSprite)Session2.entities.elementAt(spriteIndex);

      spriteInstance.currentWeapon = null;
      spriteInstance.ammo = monsterWalkCells3[1];
    }

  }

  // Value only compared with itself in always-false guards
  private static int opaqueGuard = 0;

  // Decoded constant data
  private static String encodedConstants4;

  // Int-Reference
  private static int[] monsterWalkCells3;

  // Decode the constants when the class is loaded
  static
  {
    // The order matters, because initConstants6 reads the string that initEncoded stores.
    initEncoded();
    initConstants6();
  }

  // Decodes a XOR-ed byte array to a string
  private static String decodeEncoded(byte[] data)
  {
    if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

    // The last two bytes hold a checksum, and everything before them is payload.
    int dataIndex = data.length - 2;
    byte[] decodedBytes = new byte[dataIndex];

    byte[] key = {};

    // unscramble each byte with the key
    for (int i = 0; i < dataIndex; i++)
    {
      // Byte i is XORed with (i*13) and with the key byte at (i*7+3) mod 16. The key byte at i mod
      // 16 is then subtracted, and the result is kept to 8 bits.
      decodedBytes[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
    }

    // check integrity with the 16bit checksum at the end of the input array
    int check = 0;

    for (int i = 0; i < dataIndex; i++)
    {
      // This is a rolling hash modulo 65536. For the bytes 1 and 2 it gives 1 and then 31+2=33.
      check = (check * 31 + (decodedBytes[i] & 0xFF)) & 0xFFFF;
    }

    // The stored checksum is big-endian: the high byte comes first.
    int expected = ((data[dataIndex] & 0xFF) << 8) | (data[dataIndex + 1] & 0xFF);

    // A mismatch yields an empty string, which gives a zero-length constant table.
    if (check != expected)
    {
      return "";
    }

    // generate UTF-8 string from bytes
    try
    {
      // The string is built as UTF-8, and a failure here also returns an empty string.
      return new String(decodedBytes, 0, dataIndex, "UTF-8");
    } catch (Exception ignored)
    {
    }

    return "";

  }

  // Decrypt 1 encoded string(s)
  private static void initEncoded()
  {
    if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

    encodedConstants4 = decodeEncoded(new byte[] {});
  }

  // Convert the decoded constant string-data to integers
  private static void initConstants6()
  {
    if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

    String dataString = encodedConstants4;

    // 4 chars form one 32bit integer
    monsterWalkCells3 = new int[dataString.length() / 4];

    for (int n = 0; n < monsterWalkCells3.length; n++)
    {
      // The first character is placed highest, so the characters 0, 0, 1, 2 give 258. Characters
      // past the last full group of four are ignored.
      monsterWalkCells3[n] = (dataString.charAt(n * 4 + 3) | (dataString.charAt(n * 4 + 2) << 8) | (dataString.charAt(n * 4 + 1) << 16) | (dataString.charAt(n * 4) << 24));
    }

  }

  @Override
  public final void update()
  {
    if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

    // load weapon-sprites
    if (currentWeapon == null)
    {
      // Builds a lookup from profile slot to type code, with two slots sharing each value.
      byte[] modeTypes = new byte[monsterWalkCells3[2]];

      modeTypes[monsterWalkCells3[0]] = (byte)monsterWalkCells3[1];
      modeTypes[monsterWalkCells3[3]] = (byte)monsterWalkCells3[4];
      modeTypes[monsterWalkCells3[5]] = (byte)monsterWalkCells3[4];
      modeTypes[monsterWalkCells3[6]] = (byte)monsterWalkCells3[7];
      modeTypes[monsterWalkCells3[8]] = (byte)monsterWalkCells3[7];
      modeTypes[monsterWalkCells3[9]] = (byte)monsterWalkCells3[10];
      modeTypes[monsterWalkCells3[11]] = (byte)monsterWalkCells3[10];

      // This branch applies only when the stage is in range, a profile slot is set, and that slot
      // maps to this sprite's type code.
      if (Unit.getInstance().stage >= monsterWalkCells3[4] && Unit.getInstance().stage <= monsterWalkCells3[7] && Unit.getInstance().profile.profileSlot > 0 && modeTypes[Unit.getInstance().profile.profileSlot] == itemType.typeCode)
      {
        // With a route, a set is chosen only on the final waypoint. Otherwise currentWeapon stays
        // null and the check repeats on the next update.
        if (Unit.getInstance().route != null)
        {
          if (Unit.getInstance().route != null && Unit.getInstance().route.waypointIndex + monsterWalkCells3[3] == Unit.getInstance().route.waypoints.length)
          {
            currentWeapon = Session2.weaponSets[monsterWalkCells3[12]];
            ammo = monsterWalkCells3[0];
          }
        } else {

          // With no route, the other weapon set is used and its parts start at index 0.
          currentWeapon = Session2.weaponSets[monsterWalkCells3[13]];
          ammo = monsterWalkCells3[0];
        }
      } else {

        // When the stage and profile do not match, the current mode from Session2 is compared with
        // the type code instead.
        Session2.refresh();

        byte goalValue = Session2.getMode();

        if (Unit.getInstance().route == null && goalValue == itemType.typeCode)
        {
          currentWeapon = Session2.weaponSets[monsterWalkCells3[13]];
          ammo = monsterWalkCells3[0];
        } else {

          if (Unit.getInstance().route != null && goalValue == itemType.typeCode)
          {
            // the last waypoint of the route selects another set
            if (Unit.getInstance().route.waypointIndex + monsterWalkCells3[3] == Unit.getInstance().route.waypoints.length)
            {
              // Reaching the final waypoint, meaning waypointIndex plus one step equals the
              // length, selects the same set as the profile branch.
              currentWeapon = Session2.weaponSets[monsterWalkCells3[12]];
            } else {

              currentWeapon = Session2.weaponSets[monsterWalkCells3[13]];
            }
            ammo = monsterWalkCells3[0];
          }
        }

      }

    }

    // The inherited update runs on every call, whether or not a weapon was chosen.
    super.update();

  }

}
