package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

public final class GameSession implements Runnable {
   public static Task currentScreen;
   public static TradeCommand cache;
   public static byte mode;
   public static byte byteFlagA;
   public static short[] codeArray;
   public static ObjectList itemList;
   public static ObjectList friendNames;
   public static ObjectList currentItem;
   public static boolean loaded;
   public static String errorText;
   private static String timeZoneId;
   public static boolean dailyResetEnabled;
   public static int resetHour;
   public static int resetMinute;
   public static boolean autoRestart;
   public static int lastDay;
   private static int opaqueFlag;
   private static String loadFileName;
   private static long lastTickTime;
   private static MarchTask levelState;
   public static short[] blockedIds2;
   public static int pendingIndex;
   private static int[] constants;
   private static ObjectList activeSprites;

	private static void launchAttack(int itemType, int group) {
		if (opaqueFlag != opaqueFlag) {
			int unused = opaqueFlag;
		}
	
		// Group eligible items and compute force value.
		ObjectList matches = new ObjectList();
		int power = constants[0];
		int cost = constants[0];
		for (int slot = constants[0]; slot < Unit.getInstance().itemSlots.length; slot++) {
			Unit2 unit;
			if ((unit = Unit.getInstance().itemSlots[slot]) == null
				|| unit.type != itemType
				|| !isEligible(unit, constants[0] != 0)) {
				continue;
			}
	
			matches.addElement(unit);
			cost += new ItemPlan(unit).price;
			if (itemType == constants[8]) {
				if (unit.isTier1() && group == constants[34]) {
					power += 4;
				}
				else if (unit.isTier2() && group == constants[34]) {
					power += 5;
				}
				else if (unit.isTier3() && group == constants[36]) {
					power += 4;
				}
			}
	
			if (itemType == constants[17]) {
				if (unit.isTier1()) {
					power += 2;
				}
				else if (unit.isTier2()) {
					power += 3;
				}
				else if (unit.isTier3()) {
					power += 7;
				}
			}
	
			if (itemType == constants[14]) {
				if (unit.isTier1()) {
					power++;
				}
				else if (unit.isTier2()) {
					power += 2;
				}
				else if (unit.isTier3()) {
					power += 5;
				}
			}
	
			if (itemType == constants[10]) {
				if (unit.isTier1()) {
					power++;
				}
				else if (unit.isTier2()) {
					power += 2;
				}
				else if (unit.isTier3()) {
					power += 4;
				}
			}
	
			if (itemType == constants[9]) {
				if (unit.isTier1()) {
					power++;
				}
				else if (unit.isTier2()) {
					power += 2;
				}
				else if (unit.isTier3()) {
					power += 5;
				}
			}
	
			if (itemType == ScreenLayout.get().slotBase - constants[3]) {
				if (unit.isTier3()) {
					int bonusA = ScreenLayout.get().bonusA;
					power += constants[3];
				}
				else if (unit.isTier2()) {
					power += ScreenLayout.get().bonusB;
				}
				else if (unit.isTier1()) {
					power += ScreenLayout.get().bonusC;
				}
			}
			else if (itemType == ScreenLayout.get().slotTop + constants[3]) {
				if (unit.isTier3() || unit.isTier2()) {
					power += ScreenLayout.get().bonusB - constants[3];
				}
				else if (unit.isTier1()) {
					power += ScreenLayout.get().bonusD - constants[7];
				}
			}
			else if (itemType == ScreenLayout.get().slotExtra) {
				if (group == ScreenLayout.get().extraKind) {
					if (unit.isTier3() || unit.isTier2()) {
						int bonusA = ScreenLayout.get().bonusA;
						power += constants[3];
					}
					else if (unit.isTier1()) {
						power += ScreenLayout.get().bonusB;
					}
				}
				else if (unit.isTier3()) {
					power += ScreenLayout.get().bonusB;
				}
				else if (unit.isTier2()) {
					power += ScreenLayout.get().bonusD - constants[7];
				}
				else if (unit.isTier1()) {
					power += ScreenLayout.get().slotExtra;
				}
			}
		}
	
		// Count matching unit types in the roster.
		int count = constants[0];
		for (int idx = constants[0]; idx < Unit.getInstance().unitSlots.length; idx++) {
			Unit2 unit;
			if ((unit = Unit.getInstance().unitSlots[idx]) != null
				&& unit.def.category == constants[52]
				&& unit.def.groupId == group) {
				count++;
			}
		}
	
		// Check eligibility and commit purchase.
		if (power <= 0 || count < power || cost > Unit.getInstance().funds) {
			flushPendingSends(group, constants[0] != 0);
			return;
		}
	
		if (TileMap.isRestockArea(TileMap.currentArea)) {
			Unit2 unit;
			if ((unit = Unit.findItem(constants[44])) == null
				&& (unit = Unit.findItem(constants[43])) == null) {
				World.spawn(constants[15], constants[0], constants[0]);
				Network.get().sendCommand(constants[25], constants[32], constants[3]);
				WaitGate.waitReload();
				Task.sleep(100L);
				unit = Unit.findItem(constants[43]);
			}
	
			if (unit != null) {
				Network.get().sendTransfer(unit.slotIndex, constants[5]);
				TileMap.pauseAndWait();
			}
		}
	
	
		if (TileMap.isSolidTile(TileMap.currentArea)) {
			for (int index = constants[0]; index < matches.size(); index++) {
				Unit2 unit = (Unit2)matches.elementAt(index);
				ItemPlan plan;
				int need = (plan = new ItemPlan(unit)).count;
				int price = plan.price;
				int threshold = plan.threshold;
	
				int total = constants[0];
				for (int slot = constants[0]; slot < Unit.getInstance().unitSlots.length; slot++) {
					Unit2 other;
					if ((other = Unit.getInstance().unitSlots[slot]) != null
						&& other.def.category == constants[52]
						&& other.def.groupId == group) {
						total += World.weights[other.def.groupId];
					}
				}
	
				if (need <= 0 || (float)(total * constants[6] / need) < threshold || price > Unit.getInstance().funds) {
					continue;
				}
	
				World.focusSlot = unit.slotIndex;
				Network.get().sendItemOffer(unit.slotIndex);
				Unit2 other;
				if (WaitGate.waitShutdown() && pendingIndex >= 0 && (other = Unit.getInstance().unitSlots[pendingIndex]) != null) {
					pendingIndex = constants[2];
					World.setPhase(constants[32]);
					World.getPlayer().setHealth(constants[7]);
					WaitGate.waitAutoSave();
	
					World.leader = other;
					Unit.getInstance().unitSlots[other.slotIndex] = null;
					World.group = new Unit2[constants[16]];
					int filled = constants[0];
					int sum = constants[0];
					float ratio = 0.0F;
	
					for (int slot = constants[0]; slot < Unit.getInstance().unitSlots.length; slot++) {
						Unit2 member;
						if ((member = Unit.getInstance().unitSlots[slot]) != null
							&& member.def.category == constants[52]
							&& member.def.groupId == group) {
							World.focusSlot = member.slotIndex;
							World.group[filled] = member;
							Unit.getInstance().unitSlots[slot] = null;
	
							sum += World.weights[member.def.groupId];
							ratio = (float)(sum * constants[6] / need);
							if (ratio >= threshold || filled >= constants[18]) {
								break;
							}
	
							filled++;
						}
	
					}
	
					if (ratio > 0.0F) {
						Task.sleep(1000L);
						Network.get().sendGroup(World.leader, World.group);
						if (WaitGate.waitShutdown()) {
							Task.sleep(1000L);
						}
					}
	
					if (World.hasGroup()) {
						World.getPlayer().advanceCycle();
					}
	
					Unit2 member;
					if ((member = Unit.getInstance().unitSlots[other.slotIndex]) != null) {
						PendingLoads.enqueue(member.def.groupId);
						Task.sleep(1000L);
					}
				}
				else {
					if (pendingIndex >= 0) {
						Unit2 member = Unit.getInstance().unitSlots[pendingIndex];
						pendingIndex = constants[2];
						if (member != null && member.def.groupId == unit.def.groupId) {
							PendingLoads.enqueue(member.def.groupId);
						}
					}
	
					break;
				}
			}
		}
	}

   public static void removeQueued(int id) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int i;
      if ((i = currentItem.indexOf(Integer.valueOf(id))) >= 0) {
         currentItem.removeElementAt(i);
         itemList.removeElementAt(i);
      }
   }

   public static void syncRemote() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (!loaded) {
         return;
      } else if (Unit.getInstance() != null && Unit.getInstance().label != null) {
         if (errorText != null && errorText.length() != 0) {
            if (System.currentTimeMillis() - lastTickTime < 5000L) {
               return;
            } else {
               if (errorText.equals(Unit.getInstance().label)) {
                  if (World.entries.size() == 0) {
                     Network.get().refreshRoster();
                     CommandHandler.pause(50L);
                  }

                  for (int i = constants[0]; i < friendNames.size(); i++) {
                     String friendName;
                     if (!hasEntryNamed(friendName = (String)friendNames.elementAt(i))) {
                        Network.get().addFriend(friendName);
                        CommandHandler.pause(50L);
                     }
                  }
               } else if (World.entries.size() <= 0) {
                  Network.get().sendName(errorText);
               } else if (!errorText.equals(((Entry)World.entries.firstElement()).name)) {
                  Network.get().clearRoster();
               }

               lastTickTime = System.currentTimeMillis();
            }
         }
      }
   }

   public static boolean anyUnitReady() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      for (int i = constants[0]; i < Unit.typeCount - constants[3]; i++) {
         if (Unit.countItemsOfType(i) >= constants[15]) {
            return constants[3] != 0;
         }
      }

      return constants[0] != 0;
   }

   public static void saveState() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);

      try {
         out.writeUTF(errorText == null ? "" : errorText);
         out.writeByte(friendNames.size());

         for (int i = constants[0]; i < friendNames.size(); i++) {
            out.writeUTF((String)friendNames.elementAt(i));
         }

         out.flush();
         buffer.flush();
         RMS.saveRMS(loadFileName, buffer.toByteArray());
      } catch (Exception e) {
         return;
      }
   }

   public static Calendar createCalendar() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      Calendar calendar;
      (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
      return calendar;
   }

   private static String decodeText(byte[] input) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int length = input.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for (int i = 0; i < length; i++) {
         byte k1 = key[i * 7 + 3 & 15];
         plain[i] = (byte)((input[i] & 255 ^ i * 13 & 255 ^ k1 & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
      }

      int storedChecksum = (input[length] & 255) << 8 | input[length + 1] & 255;

      try {
         return checksum != storedChecksum ? "" : new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void checkDailyReset() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (dailyResetEnabled && resetHour >= 0 && resetMinute >= 0) {
         if (!(currentScreen instanceof AutoAdvance)) {
            Calendar today;
            int day = (today = calendarFor(constants[0])).get(constants[5]);
            int hour = today.get(constants[9]);
            int minute = today.get(constants[10]);
            if (day != lastDay && (hour > resetHour || hour == resetHour && minute >= resetMinute)) {
               lastDay = day;
               refreshMap();
            }
         }
      }
   }

   public static void compactSlots() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      for (int i = constants[0]; i < codeArray.length; i++) {
         if (codeArray[i] > 0) {
            for (int j = constants[0]; j <= i; j++) {
               if (codeArray[j] == constants[2]) {
                  short[] slots = codeArray;
                  slots[j] = slots[i];
                  codeArray[i] = (short)constants[2];
                  break;
               }
            }
         }
      }
   }

   public static void queueItem(Unit2 unit) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (!activeSprites.contains(unit)) {
         activeSprites.addElement(unit);
      }
   }

   public static boolean isInRoster(String name) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (name.equals(Unit.getInstance().label)) {
         return constants[3] != 0;
      } else {
         for (int i = constants[0]; i < World.entries.size(); i++) {
            if (((Entry)World.entries.elementAt(i)).name.equals(name)) {
               return constants[3] != 0;
            }
         }

         return constants[0] != 0;
      }
   }

}
