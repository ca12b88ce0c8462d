/*
 * Drives one actor through a staged, level-specific routine, one step per call, and falls back to
 * StageController for low energy values. The static initializer runs initStrings first, because
 * loadIntTable reads the tableSource string that initStrings sets. It then fills numericTable and
 * builds seven parallel lookup tables that line up by position. Each execute call switches on
 * actor.energy. Most branches either call moveTo toward a required cell or, once
 * TileMap.currentCell matches, call selectTarget and queueAction. Some branches run long blocking
 * sequences of Client sends, SignalGate waits and sleeps, and the inherited cursor field carries a
 * position from one call to the next in cases 11 and 14.
 */
package game3;

public class ActionHandler extends StageController {
   /**
    * Set once by the constructor and used only in case 9, both to index the five level tables and
    * to pick the level-0 exit path.
    */
   private int level;
   private static int opaqueFlag;
   
   /**
    * Indexed by level in case 9, which polls until a unit of this type exists and later removes
    * it.
    */
   private static final int[] triggerIds;
   /**
    * Indexed by level in case 9; this is the cell the actor must reach before the long case-9
    * sequence starts.
    */
   private static final int[] unitTypeIds;
   /**
    * Indexed by level; this is the scene passed to the second World.setScene call of the case-9
    * sequence.
    */
   private static final int[] unitTypeAlt;
   /**
    * Indexed by level; this is the third argument of that same second setScene call.
    */
   private static final int[] flagsA;
   /**
    * Indexed by level; case 9 removes a unit of this type after the trigger unit appears and
    * before it removes the trigger unit itself.
    */
   private static final int[] targetIds;
   /**
    * Indexed by actor.terrain.kind in case 14 to find a gate that is removed once progress reaches
    * numericTable[20].
    */
   private static final int[] gateIds;
   /**
    * Indexed by actor.terrain.kind in case 16, where removal instead waits for progress to reach
    * numericTable[0].
    */
   private static final int[] gateIdsAlt;
   /**
    * Filled by loadIntTable. Every numeric constant in the tables and in execute, apart from the
    * switch labels, the sleeps and a few zero checks, is read from here, so its entries decide the
    * cells, thresholds and array sizes.
    */
   private static int[] numericTable;
   /**
    * Read only by loadIntTable during class initialization.
    */
   private static String tableSource;
   /**
    * Shown just before GameController.shutdown when case 9 runs with level 0.
    */
   private static String infoMessage;
   /**
    * Shown in cases 14 and 16 each time a gate unit is removed.
    */
   private static String alertMessage;
   /**
    * Returned by toString.
    */
   private static String displayName;

   /**
    * super.init() runs before level is stored, and level is not range-checked here. Case 9 indexes
    * tables of numericTable[18] entries with it, so it must fall inside that length.
    */
   public ActionHandler(int currentLevel) {
	   super.init();
      this.level = currentLevel;
   }

   static {
	   // Must come before loadIntTable, which reads tableSource.
	   initStrings();
	   // Must come before the table building below, since every index and value in it comes from
	   // numericTable.
	   loadIntTable();
      // Each table gets numericTable[18] slots. Positions are addressed through entries 2, 1, 16,
      // 21, 10, 7 and 15 rather than literals, and every table below reuses those same seven
      // entries, so position k means the same thing in all of them.
      int[] triggers = new int[numericTable[18]];
      // Position numericTable[2] holds numericTable[2] in this table and the next three, and
      // numericTable[5] in the target and gate tables.
      triggers[numericTable[2]] = numericTable[2];
      triggers[numericTable[1]] = numericTable[23];
      triggers[numericTable[16]] = numericTable[24];
      triggers[numericTable[21]] = numericTable[25];
      triggers[numericTable[10]] = numericTable[26];
      triggers[numericTable[7]] = numericTable[27];
      triggers[numericTable[15]] = numericTable[28];
      triggerIds = triggers;
      // Pairs of positions share a value here (1 and 16, 21 and 10, 7 and 15), so those levels
      // start from the same cell.
      int[] unitTypes = new int[numericTable[18]];
      unitTypes[numericTable[2]] = numericTable[2];
      unitTypes[numericTable[1]] = numericTable[1];
      unitTypes[numericTable[16]] = numericTable[1];
      unitTypes[numericTable[21]] = numericTable[47];
      unitTypes[numericTable[10]] = numericTable[47];
      unitTypes[numericTable[7]] = numericTable[9];
      unitTypes[numericTable[15]] = numericTable[9];
      unitTypeIds = unitTypes;
      // Same pairing of positions as unitTypeIds, but with different values.
      int[] unitTypesAlt = new int[numericTable[18]];
      unitTypesAlt[numericTable[2]] = numericTable[2];
      unitTypesAlt[numericTable[1]] = numericTable[3];
      unitTypesAlt[numericTable[16]] = numericTable[3];
      unitTypesAlt[numericTable[21]] = numericTable[11];
      unitTypesAlt[numericTable[10]] = numericTable[11];
      unitTypesAlt[numericTable[7]] = numericTable[48];
      unitTypesAlt[numericTable[15]] = numericTable[48];
      unitTypeAlt = unitTypesAlt;
      // Every entry is either numericTable[2] or numericTable[1], the same two entries isAvailable
      // compares with zero.
      int[] flagTable = new int[numericTable[18]];
      flagTable[numericTable[2]] = numericTable[2];
      flagTable[numericTable[1]] = numericTable[2];
      flagTable[numericTable[16]] = numericTable[1];
      flagTable[numericTable[21]] = numericTable[2];
      flagTable[numericTable[10]] = numericTable[1];
      flagTable[numericTable[7]] = numericTable[2];
      flagTable[numericTable[15]] = numericTable[1];
      flagsA = flagTable;
      // Unlike the tables above, each position here gets a distinct entry.
      int[] targets = new int[numericTable[18]];
      targets[numericTable[2]] = numericTable[5];
      targets[numericTable[1]] = numericTable[42];
      targets[numericTable[16]] = numericTable[49];
      targets[numericTable[21]] = numericTable[50];
      targets[numericTable[10]] = numericTable[51];
      targets[numericTable[7]] = numericTable[52];
      targets[numericTable[15]] = numericTable[53];
      targetIds = targets;
      // Also distinct per position, and indexed by terrain kind rather than by level.
      int[] gateTable = new int[numericTable[18]];
      gateTable[numericTable[2]] = numericTable[5];
      gateTable[numericTable[1]] = numericTable[54];
      gateTable[numericTable[16]] = numericTable[38];
      gateTable[numericTable[21]] = numericTable[55];
      gateTable[numericTable[10]] = numericTable[56];
      gateTable[numericTable[7]] = numericTable[57];
      gateTable[numericTable[15]] = numericTable[58];
      gateIds = gateTable;
      // Counterpart of gateIds used by case 16.
      int[] gateTableAlt = new int[numericTable[18]];
      gateTableAlt[numericTable[2]] = numericTable[5];
      gateTableAlt[numericTable[1]] = numericTable[59];
      gateTableAlt[numericTable[16]] = numericTable[60];
      gateTableAlt[numericTable[21]] = numericTable[61];
      gateTableAlt[numericTable[10]] = numericTable[62];
      gateTableAlt[numericTable[7]] = numericTable[63];
      gateTableAlt[numericTable[15]] = numericTable[64];
      gateIdsAlt = gateTableAlt;
   }

   // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
   private static String decryptString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // The last two bytes are the checksum, so only data.length - 2 bytes are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each output byte is the input byte XOR the low byte of index*13 XOR one key byte, minus
         // a second key byte, all taken mod 256. The key is indexed at (index*7+3)&15 and
         // index&15, so only its first 16 positions are ever read.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int hash = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash with base 31, truncated to 16 bits at every step. For decoded bytes 1 and
         // 2 it goes 0 to 1, then 1*31+2 = 33.
         hash = (hash * 31 + (decoded[index] & 255) & 65535);
      }

      // The stored checksum is big-endian, so trailing bytes 0x01, 0x02 give 258.
      int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch yields an empty string rather than an exception, so callers see "" for data
      // that does not check out.
      if (hash != stored) {
         return "";
      } else {
         try {
            // Decodes as UTF-8. The catch covers the checked UnsupportedEncodingException that
            // this String constructor declares.
            String text = new String(decoded, 0, length, "UTF-8");
            return text;
         } catch (Exception ex) {
            return "";
         }
      }
   }

   @Override
   public String toString() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      return displayName;
   }

   @Override
   public boolean isAvailable(Actor actor) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Available once actor.progress reaches numericTable[0]. The result comes from whether table
      // entry 1 or entry 2 is nonzero, not from a literal boolean.
      return actor.progress >= numericTable[0] ? numericTable[1] != 0 : numericTable[2] != 0;
   }

   // Every four characters of the decoded source form one int.
   private static void loadIntTable() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      String source = tableSource;
      // Integer division drops trailing characters that do not fill a group, so a 10-character
      // source gives 2 ints.
      int count = source.length() / 4;
      numericTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // Packs four chars big-endian with shifts of 24, 16, 8 and 0, so chars 0, 0, 1, 2 give
         // 258. Because char is 16 bits, a char above 255 would overlap the field next to it.
         numericTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      infoMessage = decryptString(new byte[]{});
      alertMessage = decryptString(new byte[]{});
      displayName = decryptString(new byte[]{});
      // tableSource is the last field set here, and loadIntTable needs it to be set before it
      // runs.
      tableSource = decryptString(new byte[]{-6, -8, -117, 43, 112, 118, -81, 90, 60, 30, -115, 65, 26, 100, -83, 52, 42, 40, 123, -13, -123, 101, -94, -44, 17, -19, -112, 80, 47, 115, -40, 46, 23, 7, 110, 97, -112, -42, 15, -2, 92, 126, 45, -9, -70, -124, 77, 122, -118, -120, 27, -117, -32, -122, 95, -61, -116, -114, -3, 33, -118, -44, 61, -36, -70, -72, -53, 110, 48, -74, 111, -97, -4, -34, -51, 3, 90, 36, -19, 9, -22, -24, -69, 46, 0, 102, -65, 102, 44, -18, -99, 64, 42, 116, -35, 34, 26, 24, 107, 90, -46, 22, -49, 5, -6, 62, 109, -95, 104, 68, -115, 95, -89, 72, 91, -73, 15, -58, 31, 53, -41, 78, 61, -15, 67, -108, 125, -113, 52, 22, 11, -57, -16, 122, 47, -27, -68, 19, 13, -63, -102, -4, 45, -65, -86, 90, -5, 23, -64, -120, 127, -107, -20, -26, -35, 17, 106, 109, 29, -17, -43, 52, -85, 39, 16, -128, -113, 69, -36, -45, -83, 97, 58, -57, 89, 31, 10, 8, -123, 119, 96, 6, 39, 117, 12, 14, -80, 38, 10, 84, -67, -114, 58, 56, 75, -42, -80, 54, -17, 13, 124, 94, 77, -39, -38, -92, 109, 106, 106, 104, 59, -124, -128, -26, 63, -109, -84, 110, 29, -108, -86, -12, 93, 123, -102, -104, -21, 72, -48, -106, 79, -46, -100, -66, -19, 108, 122, -60, 13, 19, -54, -56, -37, -128, 32, 70, -97, -33, -52, -50, -67, 75, 74, 20, -3, -14, -6, -8, -117, 3, 112, 118, -81, 30, 60, 30, -115, 31, 26, 100, -83, -26, -29, 119});
   }

   @Override
   public void execute(Actor actor, byte cell, byte scene) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Energies below numericTable[3] hand the whole step to StageController.execute. Otherwise
      // only the literal values 9 to 16 do anything, and every other value falls to the empty
      // default.
      if (actor.energy < numericTable[3]) {
         super.execute(actor, cell, scene);
      } else {
         switch(actor.energy) {
         case 9: {
            // A nonzero terrain kind only does the go-to-cell, select-and-queue step. A zero kind
            // runs either the level-0 exit or the level sequence.
            if (actor.terrain.kind != 0) {
               if (TileMap.currentCell == numericTable[4]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[4], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (this.level == 0) {
               World.showMessage(infoMessage);
               // Level 0 ends the program here instead of running any table-driven sequence.
               GameController.shutdown();
            } else {
               int unitType = unitTypeIds[this.level];
               // The actor keeps walking toward the level's cell on each call. The blocking
               // sequence below starts only on the call where it stands there.
               if (TileMap.currentCell != unitType) {
                  moveTo(unitType, numericTable[6], numericTable[5], numericTable[5]);
               } else {
                  int sceneId = numericTable[7];
                  World.setScene(sceneId, numericTable[1], numericTable[2]);

                  int slot;
                  Item2 item;
                  // Sends removal for every slot item of either of two type IDs. Slots are not
                  // cleared locally.
                  for(slot = numericTable[2]; slot < actor.slots.length; ++slot) {
                     if ((item = actor.slots[slot]) != null && (item.info.typeId == numericTable[8] || item.info.typeId == numericTable[9])) {
                        Client.current().sendRemove(item.netId);
                     }
                  }

                  MenuController.sleep(1000L);
                  // The item in cellsById[numericTable[1]] is used only if present, and waitSync
                  // blocks before the level-specific scene is set.
                  if ((item = actor.cellsById[numericTable[1]]) != null) {
                     Client.current().sendUse((short)item.info.typeId);
                     SignalGate.waitSync();
                  }

                  sceneId = unitTypeAlt[this.level];
                  int flag = flagsA[this.level];
                  World.setScene(sceneId, numericTable[1], flag);

                  // wait until the trigger unit shows up
                  do {
                     MenuController.sleep(1000L);
                  } while(Actor.findByType(triggerIds[this.level]) == null);

                  // The target unit is removed before the trigger unit, and each removal is
                  // skipped if that type is not currently found.
                  if ((item = Actor.findByType(targetIds[this.level])) != null) {
                     Client.current().sendRemove(item.netId);
                  }

                  if ((item = Actor.findByType(triggerIds[this.level])) != null) {
                     Client.current().sendRemove(item.netId);
                  }

                  MenuController.sleep(1000L);
                  int finalScene = numericTable[10];
                  int none = numericTable[2];
                  World.setScene(finalScene, none, none);

                  for(slot = numericTable[2]; slot < actor.slots.length; ++slot) {
                     // Items qualify by a type below numericTable[11], by either of two exact
                     // types, or by group numericTable[14]. sendMoveUnit receives the same netId
                     // twice.
                     if ((item = actor.slots[slot]) != null && (item.info.typeId < numericTable[11] || item.info.typeId == numericTable[12] || item.info.typeId == numericTable[13] || item.info.group == numericTable[14])) {
                        Client.current().sendMoveUnit(item.netId, item.netId);
                     }
                  }

                  Client.current().sendEnd();
                  // Blocks after sendEnd until SignalGate reports the load, so this call does not
                  // return before that.
                  SignalGate.waitLoad();
               }
            }
            break;
         }
         case 10:
            // Order codes 0, numericTable[1] and numericTable[16] each walk to their own cell and
            // then queue a different action. Any other code does nothing.
            if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[4]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[7], numericTable[1]);
               } else {
                  moveTo(numericTable[4], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[1]) {
               if (TileMap.currentCell == numericTable[10]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[15], numericTable[1]);
               } else {
                  moveTo(numericTable[10], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[16]) {
               if (TileMap.currentCell == numericTable[17]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[18], numericTable[1]);
               } else {
                  moveTo(numericTable[17], numericTable[5], numericTable[5], numericTable[5]);
               }
            }
            break;
         case 11: {
            if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[4]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[4], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[1]) {
               // Sends a select for the label of every non-null unit in World.units before the
               // rally logic.
               for(int index = numericTable[2]; index < World.units.size(); ++index) {
                  Actor unit;
                  if ((unit = (Actor)World.units.elementAt(index)) != null) {
                     Client.current().sendSelect(unit.label);
                  }
               }

               // Snapshot of cursor taken before any early-return reset, used as the ring's
               // starting point.
               int start = this.cursor;
               World world = World.getInstance();
               Actor leader;
               // A missing leader, or one in state numericTable[20], resets cursor to
               // TileMap.levelIndex and returns without hold or rally.
               if ((leader = World.findUnit(numericTable[19])) == null || leader.state == numericTable[20]) {
                  this.cursor = TileMap.levelIndex;
                  return;
               }

               // Scrolls only when the leader is more than numericTable[8] away on either axis
               // from the actor returned by getInstance.
               if (Math.abs(leader.posX - Actor.getInstance().posX) > numericTable[8] || Math.abs(leader.posY - Actor.getInstance().posY) > numericTable[8]) {
                  Actor.scrollTo(leader.posX, leader.posY);
               }

               Client.current().sendHold();
               SignalGate.waitBind();
               int best = numericTable[5];
               // Wraps an out-of-range start: a negative value becomes the last zone and one past
               // the end becomes numericTable[2].
               if (start < 0) {
                  start = world.zoneLevels.length - numericTable[1];
               } else if (start >= world.zoneLevels.length) {
                  start = numericTable[2];
               }

               int bestValue = numericTable[2];

               // walk once around the ring, picking the highest value below the limit
               for(int zone = (start + numericTable[1]) % world.zoneLevels.length; zone != start; zone = (zone + numericTable[1]) % world.zoneLevels.length) {
                  if (world.zoneLevels[zone] < numericTable[0] && world.zoneLevels[zone] > bestValue) {
                     best = zone;
                     bestValue = world.zoneLevels[zone];
                  }
               }

               // Storing the pick makes the next call search onward from this zone.
               this.cursor = best;
               Client.current().sendRally(best, numericTable[5]);
               TileMap.waitFrame();
               MenuController.sleep(100L);
            }
            break;
         }
         case 12: {
            if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[21]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[21], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else {
               // equipped marks that the tool came from the actor's own cells, which makes the
               // crafting path send sendCraft before using it. A tool found by type skips that.
               int equipped = numericTable[2];
               int wantedType = numericTable[5];
               Item2 tool = null;
               if (actor.order.code == numericTable[1]) {
                  equipped = numericTable[1];
                  // Same values as triggerIds at every position except the first, which holds
                  // numericTable[22]. It is indexed by terrain kind.
                  int[] toolTypes = new int[numericTable[18]];
                  toolTypes[numericTable[2]] = numericTable[22];
                  toolTypes[numericTable[1]] = numericTable[23];
                  toolTypes[numericTable[16]] = numericTable[24];
                  toolTypes[numericTable[21]] = numericTable[25];
                  toolTypes[numericTable[10]] = numericTable[26];
                  toolTypes[numericTable[7]] = numericTable[27];
                  toolTypes[numericTable[15]] = numericTable[28];
                  wantedType = toolTypes[actor.terrain.kind];
                  if ((tool = actor.cellsById[numericTable[1]]) == null) {
                     equipped = numericTable[2];
                     tool = Actor.findByType(wantedType);
                  }
               } else if (actor.order.code == numericTable[16]) {
                  equipped = numericTable[1];
                  wantedType = numericTable[29];
                  if ((tool = actor.cellsById[numericTable[3]]) == null) {
                     equipped = numericTable[2];
                     tool = Actor.findByType(numericTable[29]);
                  }
               } else if (actor.order.code == numericTable[21]) {
                  equipped = numericTable[1];
                  // Facing numericTable[1] picks numericTable[30], and any other facing picks
                  // numericTable[31].
                  wantedType = actor.facing == numericTable[1] ? numericTable[30] : numericTable[31];
                  if ((tool = actor.cellsById[numericTable[32]]) == null) {
                     equipped = numericTable[2];
                     tool = Actor.findByType(wantedType);
                  }
               }

               if (tool == null) {
                  // With no tool anywhere, the actor goes to cell numericTable[10] and selects the
                  // wanted type there so it can be obtained.
                  if (TileMap.currentCell == numericTable[10]) {
                     selectTarget(wantedType);
                     queueAction(numericTable[5], numericTable[1]);
                  } else {
                     moveTo(numericTable[10], numericTable[5], numericTable[5], numericTable[5]);
                  }
               } else {
                  // Width and height come from one of three World table pairs depending on the
                  // tool's facing. If none of the three facings applies, both stay
                  // numericTable[2].
                  int width = numericTable[2];
                  int height = numericTable[2];
                  if (tool.isFacingA()) {
                     width = World.widthA[tool.index] / numericTable[16];
                     height = World.heightA[tool.index];
                  } else if (tool.isFacingB()) {
                     width = World.widthB[tool.index] / numericTable[16];
                     height = World.heightB[tool.index];
                  } else if (tool.isFacingC()) {
                     width = World.widthC[tool.index] / numericTable[16];
                     height = World.heightC[tool.index];
                  }

                  // Width and height, each shifted left by numericTable[1] bits, are checked
                  // against Actor.totalWeight and actor.reachY. If either is too large, the actor
                  // detours to cell numericTable[17] instead of crafting.
                  if (width << numericTable[1] > Actor.totalWeight() || height << numericTable[1] > actor.reachY) {
                     if (TileMap.currentCell == numericTable[17]) {
                        selectTarget(numericTable[1]);
                        queueAction(numericTable[5], numericTable[1]);
                     } else {
                        moveTo(numericTable[17], numericTable[5], numericTable[5], numericTable[5]);
                     }
                  } else if (TileMap.currentCell != numericTable[8]) {
                     // Crafting happens only while standing on cell numericTable[8], so this call
                     // just moves there.
                     moveTo(numericTable[8], numericTable[6], numericTable[5], numericTable[5]);
                  } else {
                     int startIndex;
                     if (equipped != 0) {
                        Client.current().sendCraft(tool.info.typeId);
                        SignalGate.waitSync();
                     }

                     // The loop below stops early once the tool's index changes from this recorded
                     // value.
                     startIndex = tool.index;
                     World.setScene(numericTable[15], numericTable[2], numericTable[2]);
                     SignalGate.waitSync();
                     World.selectedUnit = tool;

                     // At most numericTable[16] rounds, each with a fresh batch of
                     // numericTable[33] slots.
                     for(int round = numericTable[2]; round < numericTable[16] && tool.index == startIndex; ++round) {
                        World.batch = new Item2[numericTable[33]];
                        int batchSize = numericTable[2];
                        int collected = numericTable[2];

                        // Takes matching materials until their widthA values sum to at least
                        // width, clearing each slot so later rounds cannot reuse it. With width 5
                        // and materials of 2, 2, 2, all three are taken (2, 4, 6).
                        for(int slot = numericTable[2]; slot < actor.slots.length && collected < width; ++slot) {
                           Item2 material;
                           if ((material = actor.slots[slot]) != null && material.info.typeId == numericTable[34] && material.info.group <= numericTable[21]) {
                              actor.slots[slot] = null;
                              World.batch[batchSize++] = material;
                              collected += World.widthA[material.info.group];
                           }
                        }

                        // Resends every 3 seconds until World.batch[numericTable[2]] is null. This
                        // method never nulls that slot itself, so the loop ends only when it is
                        // cleared during the sync.
                        do {
                           MenuController.sleep(3000L);
                           Client.current().sendBatch(tool, World.batch);
                           SignalGate.waitSync();
                        } while(World.batch[numericTable[2]] != null);
                     }

                     World.selectedUnit = null;
                     Client.current().sendRemove(tool.netId);
                     // waitStop blocks only when the tool's index grew during the rounds.
                     if (tool.index > startIndex) {
                        SignalGate.waitStop();
                     }
                  }
               }
            }
            break;
         }
         case 13: {
            Item2 tool;
            // The crafting path is taken only for an equipped tool whose index is below
            // numericTable[16]. It always sends sendCraft and uses the widthC and heightC tables.
            if ((tool = actor.cellsById[numericTable[1]]) != null && tool.index < numericTable[16]) {
               int width = World.widthC[tool.index] / numericTable[16];
               int height = World.heightC[tool.index];
               // Same size check as case 12, but the detour cell here is numericTable[10].
               if (width << numericTable[1] > Actor.totalWeight() || height << numericTable[1] > actor.reachY) {
                  if (TileMap.currentCell == numericTable[10]) {
                     selectTarget(numericTable[1]);
                     queueAction(numericTable[5], numericTable[1]);
                  } else {
                     moveTo(numericTable[10], numericTable[5], numericTable[5], numericTable[5]);
                  }

                  return;
               }

               if (TileMap.currentCell != numericTable[8]) {
                  moveTo(numericTable[8], numericTable[6], numericTable[5], numericTable[5]);
                  return;
               }

               Client.current().sendCraft(tool.info.typeId);
               SignalGate.waitSync();
               int startIndex = tool.index;
               World.setScene(numericTable[15], numericTable[2], numericTable[2]);
               SignalGate.waitSync();
               World.selectedUnit = tool;

               for(int round = numericTable[2]; round < numericTable[16] && tool.index == startIndex; ++round) {
                  World.batch = new Item2[numericTable[33]];
                  int batchSize = numericTable[2];
                  int collected = numericTable[2];

                  for(int slot = numericTable[2]; slot < actor.slots.length && collected < width; ++slot) {
                     Item2 material;
                     if ((material = actor.slots[slot]) != null && material.info.typeId == numericTable[34] && material.info.group <= numericTable[21]) {
                        actor.slots[slot] = null;
                        World.batch[batchSize++] = material;
                        collected += World.widthA[material.info.group];
                     }
                  }

                  do {
                     MenuController.sleep(3000L);
                     // Here materials go through sendTargets rather than sendBatch, and no
                     // waitStop follows the loop.
                     Client.current().sendTargets(tool, World.batch, numericTable[2] != 0);
                     SignalGate.waitSync();
                  } while(World.batch[numericTable[2]] != null);
               }

               World.selectedUnit = null;
               Client.current().sendRemove(tool.netId);
            } else if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[10]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[10], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else {
               Actor enemy;
               // Order code numericTable[1] maps to cell numericTable[35] and numericTable[16]
               // maps to numericTable[2]. Any other nonzero code maps to numericTable[36].
               int huntCell = actor.order.code == numericTable[1] ? numericTable[35] : (actor.order.code == numericTable[16] ? numericTable[2] : numericTable[36]);
               if (TileMap.currentCell != huntCell) {
                  // Off the hunt cell, the actor first walks to the cell passed in. Only once
                  // standing there does it cast or repair.
                  if (TileMap.currentCell != cell) {
                     super.moveTo(cell, numericTable[6], numericTable[5], numericTable[5]);
                  } else if (World.countdown < numericTable[11] && actor.reachY >= numericTable[37] * (numericTable[11] - World.countdown)) {
                     World.setScene(numericTable[21], numericTable[2], numericTable[2]);
                     Client.current().sendSpell(numericTable[18], numericTable[1], numericTable[11] - World.countdown);
                     SignalGate.waitQuery();
                  } else {
                     World.setScene(scene, numericTable[2], numericTable[2]);
                     Client.current().sendRepair(scene, numericTable[2], numericTable[5]);
                     TileMap.waitFrame();
                  }
               } else {
                  // Both recovery checks require health above zero, and each compares against a
                  // fraction (divisor numericTable[16]) of its maximum.
                  if (actor.health < actor.maxHealth / numericTable[16] && actor.health > 0) {
                     actor.tryPlayAt(numericTable[12]);
                  }

                  if (actor.currentShield < actor.duration / numericTable[16] && actor.health > 0) {
                     actor.tryPlayAt(numericTable[13]);
                  }

                  // Only the first entry of World.units is targeted.
                  if (World.units.size() > 0 && (enemy = (Actor)World.units.elementAt(numericTable[2])) != null) {
                     Animation3 animation = Session3.animation;
                     if (MathUtil.absolute(actor.posX - enemy.posX) > animation.rangeX || MathUtil.absolute(actor.posY - enemy.posY) > animation.rangeY) {
                        // An enemy beyond the map's pixel width is scrolled to at mapWidthPx -
                        // numericTable[38] instead.
                        Actor.scrollTo(enemy.posX < TileMap.mapWidthPx ? enemy.posX : (TileMap.mapWidthPx - numericTable[38]), enemy.posY);
                     }

                     // Both shared vectors are cleared first so the send carries only this enemy.
                     Session3.buffer.removeAllElements();
                     Session3.selection.removeAllElements();
                     Session3.selection.addElement(enemy);
                     Client.current().sendUnitTargets(Session3.buffer, Session3.selection, numericTable[1]);
                     // Throttles the owner update to once per animation.interval milliseconds.
                     if (System.currentTimeMillis() - animation.lastTime >= animation.interval) {
                        animation.lastTime = System.currentTimeMillis();
                        animation.flipped = numericTable[1] != 0;
                        actor.setOwner(World.unitTable[animation.target.index], numericTable[2]);
                     }
                  }
               }
            }
            break;
         }
         case 14: {
            Item2 gate;
            // The gate type comes from the terrain kind, and removal needs progress of at least
            // numericTable[20].
            if (actor.progress >= numericTable[20] && (gate = Actor.findByType(gateIds[actor.terrain.kind])) != null) {
               World.showMessage(alertMessage);
               Client.current().sendRemove(gate.netId);
               MenuController.sleep(1000L);
            }

            if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[39]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[39], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[1]) {
               // Portal search needs both the right cell and cursor equal to TileMap.levelIndex.
               // Otherwise the actor moves with cursor as the second moveTo argument.
               if (TileMap.currentCell == numericTable[39] && this.cursor == TileMap.levelIndex) {
                  // Distances are compared squared, so the limit is widthLevel squared. A negative
                  // widthLevel uses numericTable[5], and the bestDistance < 0 test then accepts
                  // the first qualifying portal.
                  int bestDistance = GameController.widthLevel >= 0 ? (GameController.widthLevel * GameController.widthLevel) : numericTable[5];
                  Link nearest = null;

                  for(int index = numericTable[2]; index < World.portals.size(); ++index) {
                     Link portal = (Link)World.portals.elementAt(index);
                     int dx = Math.abs(portal.ex - actor.posX);
                     int dy = Math.abs(portal.ey - actor.posY);
                     int distance = dx * dx + dy * dy;
                     // A portal qualifies only if it is unused, belongs to group numericTable[40],
                     // and there are either more than numericTable[16] free slots or a unit of
                     // that group.
                     if (!portal.used && portal.info.group == numericTable[40]
                           && (Actor.countFreeSlots() > numericTable[16] || Actor.hasUnitOfType(numericTable[40]))
                           && (bestDistance < 0 || distance < bestDistance)) {
                        bestDistance = distance;
                        nearest = portal;
                     }
                  }

                  if (nearest == null) {
                     // With no portal, cursor advances modulo numericTable[41]. That usually
                     // breaks the levelIndex match, so the next call moves instead of searching.
                     this.cursor = (this.cursor + numericTable[1]) % numericTable[41];
                     return;
                  }

                  Actor.scrollTo(nearest.targetX, nearest.targetY);
                  Client.current().sendEnter(nearest.netRef);

                  // poll a few times until the gate reports activity
                  for(int attempt = numericTable[2]; attempt < numericTable[7] && !SignalGate.waitActive(); ++attempt) {
                  }

                  // The portal is marked used even if waitActive never succeeded, so it is not
                  // chosen again.
                  nearest.used = numericTable[1] != 0;
               } else {
                  moveTo(numericTable[39], this.cursor, numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[16]) {
               if (TileMap.currentCell == numericTable[42]) {
                  // queueAction runs before selectTarget here, the reverse of every other branch.
                  queueAction(numericTable[20], numericTable[1]);
                  selectTarget(numericTable[43]);
               } else {
                  moveTo(numericTable[42], numericTable[5], numericTable[5], numericTable[5]);
               }
            }
            break;
         }
         case 15:
            if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[32]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[32], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (TileMap.currentCell != cell) {
               super.moveTo(cell, numericTable[6], numericTable[5], numericTable[5]);
            } else {
               // Sets the scene, blocks until the stop signal, then halts the session.
               World.setScene(scene, numericTable[2], numericTable[2]);
               SignalGate.waitStop();
               Session3.halt();
            }
            break;
         case 16: {
            Item2 gate;
            // Same gate removal as case 14, but using gateIdsAlt and the numericTable[0] progress
            // threshold.
            if (actor.progress >= numericTable[0] && (gate = Actor.findByType(gateIdsAlt[actor.terrain.kind])) != null) {
               World.showMessage(alertMessage);
               Client.current().sendRemove(gate.netId);
               MenuController.sleep(1000L);
            }

            if (actor.order.code == 0) {
               if (TileMap.currentCell == numericTable[32]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[5], numericTable[1]);
               } else {
                  moveTo(numericTable[32], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[1]) {
               if (TileMap.currentCell == numericTable[44]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[14], numericTable[1]);
               } else {
                  moveTo(numericTable[44], numericTable[5], numericTable[5], numericTable[5]);
               }
            } else if (actor.order.code == numericTable[16]) {
               if (TileMap.currentCell == numericTable[45]) {
                  selectTarget(numericTable[5]);
                  queueAction(numericTable[46], numericTable[1]);
               } else {
                  moveTo(numericTable[45], numericTable[5], numericTable[5], numericTable[5]);
               }
            }
            break;
         }
         default:
            break;
         }

      }
   }
}
