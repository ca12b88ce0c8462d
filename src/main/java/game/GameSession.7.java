package game;
import java.util.Calendar;

/* Background loop of the automation. While running is set it performs the
 * enabled checks and actions for the current task, then waits so that one
 * pass takes about 100 ms.
 */
public final class GameSession implements Runnable {
	public static long stopCountdown;
	private static String exchangeLogPrefix;
	public static Task currentTask;
	public static boolean expStopEnabled;
	public static TradeCommand tradeCommand;
	private static long itemUseTime;
	public static boolean autoDiscard;
	public static boolean sessionFlag;
	private static String questLogPrefix;
	private static ObjectList upgradeItems;
	private static int guardValue;
	public static ObjectList pendingItemValues;
	// numeric constants used by the loop
	private static int[] intStringArray;
	private static String exchangeLogSuffix;
	public static ObjectList pendingItemIds;
	private static long sessionTime;
	private static ObjectList itemUseIds;
	public static long expStopPercent;
	private static long lowHealthTime;
	private static long skillItemTime;
	private static String countSuffix;
	public static int sellMode;
	private static long partyCheckTime;
	private static long manaCheckTime;
	public static boolean featureFlag;
	private static String exchangeLogMiddle;
	public static long stopCountdownTime;
	private static String broadcastTarget;
	public static ScheduledTask scheduledTask;
	private static boolean running;
	private static long pendingItemTime;
	public static String partyLeader;
	public static boolean toggleFlag;
	public static boolean autoSell;
	public static boolean autoPickup;
	public static short[] primaryIds;
	public static short[] secondaryIds;
	private static ObjectList skillItemIds;
	private static ObjectList enhanceQueue;
	public static int lastDailyDay;
	public static boolean autoMaintain;

	/**
	 * Runs until running is cleared or the stop countdown ends. An exception inside a pass is
	 * swallowed, so the rest of that pass is skipped but the loop goes on. Anything thrown outside
	 * that inner try ends the thread without a message.
	 */
	@Override
	public final void run() {
		if (guardValue != guardValue) {
			int value = guardValue;
		}
		try {
			while (running) {
				// Taken before any work so that the wait at the end makes a whole pass take about
				// 100 ms.
				long startTime = now();
				try {
					Unit u = Unit.getInstance();
					int freeSlots = Unit.countFreeSlots();
					syncRemote();
					checkDailyReset();
					checkDayChange();
					pollRemote();
					reportPeriodically();
					if (currentTask != null) {
						recoverIdleState();
						PendingActions.processPending();
						periodicCheck();
						// The percentage is computed in long (100L) so experience * 100 cannot
						// overflow int. For example, 4500 experience of 5000 gives 90. A zero
						// levelExp entry throws, and the inner catch skips the rest of the pass.
						if (expStopEnabled && !(currentTask instanceof MarchTask) && (!(currentTask instanceof ScheduledTask) || scheduledTask.state != intStringArray[12]) && Unit.getInstance().experience * 100L / World.levelExp[Unit.getInstance().level] >= expStopPercent) {
							MarchTask.previousTask = currentTask;
							resetState();
							// continue also skips the disconnect check and the wait, so the next
							// pass starts at once.
							continue;
						}

						if (AdvConstants.dailyEnabled) {
							if (AdvConstants.advAH >= 0 && AdvConstants.advMinute >= 0 && !(currentTask instanceof AutoPlayer) && !(currentTask instanceof MarchTask) && (!(currentTask instanceof ScheduledTask) || scheduledTask.state != intStringArray[12])) {
								Calendar calendar = createCalendar(intStringArray[0]);
								int day = calendar.get(intStringArray[5]);
								int hour = calendar.get(intStringArray[9]);
								int minute = calendar.get(intStringArray[10]);
								// Fires at most once per calendar day value, at or after
								// advAH:advMinute. With 6 and 30, 6:29 does not fire, 6:30 and
								// 7:05 do. The day is recorded before resetPrimarySlot, so a
								// failure there is not retried that day.
								if (day != lastDailyDay && (hour > AdvConstants.advAH || hour == AdvConstants.advAH && minute >= AdvConstants.advMinute)) {
									lastDailyDay = day;
									resetPrimarySlot();
									continue;
								}
							}
						}

						if (partyLeader != null) {
							// Party handling runs at most every 5 s. The timer restarts whether or
							// not anything was sent.
							if (now() - partyCheckTime > 5000L) {
								if (partyLeader.equals(u.label)) {
									if (!Task.followMode) {
										if (World.partyMembers.size() <= 0) {
											Network.getInstance().createParty();
										}
									}
								} else if (World.findPlayer(partyLeader) != null)
									if (World.partyMembers.size() == 0) {
										Network.getInstance().joinParty(partyLeader);
									}
								partyCheckTime = now();
							}
						}

						// stopCountdown holds the remaining milliseconds and loses the real time
						// elapsed since stopCountdownTime on each pass. With 60000 left and a pass
						// 100 ms later, 59900 remain. stopCountdownTime must be set to the current
						// time when a countdown is started.
						if (stopCountdown > 0L) {
							long current;
							if ((current = now()) - stopCountdownTime >= stopCountdown) {
								stopCountdown = 0L;
								WaitGate.stopAll();
								currentTask = null;
								Constants.screen.onStopped();
								Clock.getInstance().stop();
								// Returning ends the thread even though running is still set.
								return;
							}
							stopCountdown -= current - stopCountdownTime;
							stopCountdownTime = current;
						}

						// a recovery request replaces this pass's task tick
						int skipTick = intStringArray[0];
						if (currentTask instanceof StageEntry) {
							if (Rules.lowHealthPercent > 0) {
								if (Unit.getInstance().maxHp > 0) {
									// Recovery is requested at most once per 4 s. The maxHp check
									// above prevents a division by zero here.
									if (System.currentTimeMillis() - lowHealthTime > 4000L) {
										if ((Unit.getInstance().hp * intStringArray[6]) / Unit.getInstance().maxHp <= Rules.lowHealthPercent) {
											Network.getInstance().requestRecovery(TileMap.safeZone, intStringArray[2]);
											lowHealthTime = System.currentTimeMillis();
											skipTick = intStringArray[3];
										}
									}
								}
							}
						}

						if (skipTick == 0) {
							currentTask.tick();
						}

						if (u.followMode == Task.followMode) {
							if (u.trackedQuest == null || u.trackedQuest.quest.id != Task.activeQuest.quest.id) {
								u.trackedQuest = Task.activeQuest;
							}
						}

						if (Unit.autoResetEnabled) {
							if (Task.pendingRefresh) {
								// The request is cleared before the conditions are checked, so
								// Task.reset runs at most once per request, or not at all if the
								// conditions fail.
								Task.pendingRefresh = intStringArray[0] != 0;
								if (!(currentTask instanceof RetreatTask) && !(currentTask instanceof Screen2)) {
									if (!TileMap.isFieldMap(TileMap.currentMap)) {
										if (u.equipment[intStringArray[8]] == null) {
											Task.reset();
										}
									}
								}
							}
						}
						if (u.state != intStringArray[17] && u.state != intStringArray[5]) {
							if (u.hp > 0) {
								if (Unit.autoMana) {
									// A potion is used at most every 500 ms. The timer is only
									// restarted when one is used.
									if (now() - manaCheckTime > 500L) {
										if (Unit.getInstance().mp < (Unit.getInstance().maxMp * Unit.manaThreshold) / intStringArray[6]) {
											Unit.getInstance().usePotion(intStringArray[18]);
											manaCheckTime = now();
										}
									}
								}

								if (Unit.autoHealth) {
									if (now() - u.lastCheckMillis > 2000L) {

										if (Unit.getInstance().hp < (Unit.getInstance().maxHp * Unit.healthThreshold) / intStringArray[6]) {
											int found = intStringArray[0];
											int seconds = (int) (now() / 1000L);

											// Buff times are in seconds. Remaining time is
											// duration minus the seconds since startTime. A
											// matching buff with at least intStringArray[12]
											// seconds left suppresses the potion.
											for (int index = intStringArray[0]; index < Unit.getInstance().buffs.size(); ++index) {
												Buff buff = (Buff) Unit.getInstance().buffs.elementAt(index);
												if (buff.effect.id == intStringArray[19]) {
													if (buff.duration - (seconds - buff.startTime) >= intStringArray[12]) {
														found = intStringArray[3];
														break;
													}
												}
											}

											if (found == 0) {
												Unit.getInstance().usePotion(intStringArray[20]);
												u.lastCheckMillis = now();
											}
										}
									}
								}
							}
						}

						if (u.questSkips > 0) {
							if (Unit.autoQuestSkip || currentTask instanceof AutoMoveHandler) {
								if (Task.activeQuest != null) {
									if (Task.activeQuest.step < Task.activeQuest.quest.lastStep) {
										MapRow quest = Task.activeQuest.quest;
										int count = intStringArray[0];

										// Counts the consecutive steps after the current one. It
										// stops at the last step, at the first step above the
										// unit's level, or when questSkips is used up.
										for (int step = Task.activeQuest.step + intStringArray[3]; step <= quest.lastStep && quest.steps[step].requiredLevel <= u.level && count < u.questSkips; ++step) {
											++count;
										}

										if (count > 0) {
											World.log(new StringBuilder(questLogPrefix).append(quest.name).append(" ").append(count).append(countSuffix).toString());
											Network.getInstance().completeQuestSteps(quest.id, count);
											if (WaitGate.shouldRefreshQuests()) {
												Constants.getInstance().refreshQuestView();
											}
										}
									}
								}
							}
						}
						if (u.exchangeCount > 0) {
							if (Unit.autoExchange || currentTask instanceof AutoMoveHandler) {
								int currency = u.isAlternateCurrency() ? intStringArray[21] : intStringArray[0];
								// Once exchangeCount reaches intStringArray[6], two fixed
								// exchanges are sent instead of the exact count.
								if (u.exchangeCount >= intStringArray[6]) {
									World.log(new StringBuilder(exchangeLogPrefix).append(Profile.currencyNames[currency]).append(exchangeLogMiddle).append(Profile.currencyNames[intStringArray[12]]).append(exchangeLogSuffix).toString());
									Network.getInstance().exchange(intStringArray[12], intStringArray[22]);
									Network.getInstance().exchange(currency, intStringArray[23]);
								} else {
									World.log(new StringBuilder(exchangeLogPrefix).append(Profile.currencyNames[currency]).append(" ").append(u.exchangeCount).append(countSuffix).toString());
									Network.getInstance().exchange(currency, u.exchangeCount);
								}
								WaitGate.refreshCurrency();
							}
						}

						short[] mapEntry = new short[intStringArray[3]];
						mapEntry[intStringArray[0]] = (short) Task.mapId;
						TileMap.mapData[intStringArray[24]] = mapEntry;
						// Parallel tables indexed by upgrade level. An item's level must lie in
						// [0, intStringArray[25]), otherwise the item is dropped below.
						if (upgradeItems.size() > 0) {
							// gold and material count needed per upgrade level
							int[] requiredGold = new int[intStringArray[25]];
							requiredGold[intStringArray[0]] = intStringArray[26];
							requiredGold[intStringArray[3]] = intStringArray[27];
							requiredGold[intStringArray[12]] = intStringArray[28];
							requiredGold[intStringArray[21]] = intStringArray[29];
							requiredGold[intStringArray[15]] = intStringArray[30];
							requiredGold[intStringArray[5]] = intStringArray[31];
							requiredGold[intStringArray[32]] = intStringArray[33];
							requiredGold[intStringArray[34]] = intStringArray[35];
							requiredGold[intStringArray[36]] = intStringArray[37];
							byte[] requiredCount = new byte[intStringArray[25]];
							requiredCount[intStringArray[0]] = (byte) intStringArray[21];
							requiredCount[intStringArray[3]] = (byte) intStringArray[5];
							requiredCount[intStringArray[12]] = (byte) intStringArray[25];
							requiredCount[intStringArray[21]] = (byte) intStringArray[15];
							requiredCount[intStringArray[15]] = (byte) intStringArray[34];
							requiredCount[intStringArray[5]] = (byte) intStringArray[7];
							requiredCount[intStringArray[32]] = (byte) intStringArray[5];
							requiredCount[intStringArray[34]] = (byte) intStringArray[34];
							requiredCount[intStringArray[36]] = (byte) intStringArray[25];

							for (int index = intStringArray[0]; index < upgradeItems.size(); ++index) {
								Unit2 item = (Unit2) upgradeItems.elementAt(index);
								int level = item.getUpgradeTarget();
								// timeStamp is set 1500 ms in the past, so the 2000 ms timeout
								// below clears queued after about 500 ms instead of 2 s.
								if (level == intStringArray[2]) {
									item.timeStamp = now() - 1500L;
									item.queued = intStringArray[3] != 0;
									Network.getInstance().sendItemAction(intStringArray[21], item.uid);
								} else if (item.queued) {
									// A queued item waits until 2 s pass or until its upgrade
									// target differs from the level last sent, which shows the
									// previous request took effect.
									if (now() - item.timeStamp > 2000L) {
										item.queued = intStringArray[0] != 0;
									} else if (item.lastType < level) {
										item.queued = intStringArray[0] != 0;
									}
								} else {
									if (level < 0 || level >= intStringArray[25]) {
										// The decrement keeps the next element from being skipped
										// after removal.
										upgradeItems.removeElementAt(index--);
										continue;
									}

									ObjectList materials = Unit.getItems(level < intStringArray[21] ? intStringArray[38] : (level < intStringArray[32] ? intStringArray[39] : intStringArray[40]));
									int gold = requiredGold[level];
									byte count = requiredCount[level];
									// Gold and material count are both checked before any material
									// is taken, so a request is never sent with too few parts.
									if (u.gold >= gold) {
										if (materials.size() >= count) {
											Unit2[] parts = new Unit2[intStringArray[41]];

											for (int part = intStringArray[0]; part < count; ++part) {
												// Materials are taken from the end of the list.
												// Their inventory slots, indexed by uid, are cleared
												// at once so later steps in this pass do not reuse
												// them.
												Unit2 material = (Unit2) materials.elementAt(materials.size() - intStringArray[3]);
												parts[part] = material;
												u.items[material.uid] = null;
												materials.removeElementAt(materials.size() - intStringArray[3]);
											}

											Network.getInstance().upgradeItem(item, parts);
											item.queued = intStringArray[3] != 0;
											item.lastType = level;
											item.timeStamp = now();
											item.pendingList.removeAllElements();
										}
									}
								}
							}
						}

						if (Unit.autoCombineLow) {
							if (freeSlots > 0) {
								ObjectList materials = Unit.getItems(intStringArray[38]);

								// Each round removes intStringArray[25] entries from the list, so
								// the loop ends once fewer remain.
								while (materials.size() >= intStringArray[25]) {
									Unit2[] parts = new Unit2[intStringArray[41]];

									for (int part = intStringArray[0]; part < intStringArray[25]; ++part) {
										Unit2 material = (Unit2) materials.elementAt(materials.size() - intStringArray[3]);
										parts[part] = material;
										u.items[material.uid] = null;
										materials.removeElementAt(materials.size() - intStringArray[3]);
									}

									Network.getInstance().combineItems(parts);
								}

								// Free slots are counted again because combining changes the
								// inventory that later steps depend on.
								freeSlots = Unit.countFreeSlots();
							}
						}

						if (Unit.autoCombineMid) {
							if (freeSlots > 0) {
								ObjectList materials = Unit.getItems(intStringArray[39]);

								while (materials.size() >= intStringArray[25]) {
									Unit2[] parts = new Unit2[intStringArray[41]];

									for (int part = intStringArray[0]; part < intStringArray[25]; ++part) {
										Unit2 material = (Unit2) materials.elementAt(materials.size() - intStringArray[3]);
										parts[part] = material;
										u.items[material.uid] = null;
										materials.removeElementAt(materials.size() - intStringArray[3]);
									}

									Network.getInstance().combineItems(parts);
								}

								freeSlots = Unit.countFreeSlots();
							}
						}

						// pendingItemIds and pendingItemValues are parallel lists and must always
						// be removed from at the same index. They are processed at most every 2 s.
						if (now() - pendingItemTime > 2000L) {
							for (int index = intStringArray[0]; index < pendingItemIds.size(); ++index) {
								int itemId = (Integer) pendingItemIds.elementAt(index);
								int itemValue = (Integer) pendingItemValues.elementAt(index);
								if (itemValue < intStringArray[42]) {
									pendingItemIds.removeElementAt(index);
									pendingItemValues.removeElementAt(index);
									--index;
								} else {
									Unit2 item;
									if ((item = Unit.findItem(itemId)) != null) {
										Network.getInstance().updateItem(item, itemValue);
									}
								}
							}

							freeSlots = Unit.countFreeSlots();
							pendingItemTime = now();
						}

						if (TileMap.currentMap != intStringArray[24] && TileMap.isFieldMap(TileMap.currentMap)
								&& (!Unit.hasItem(intStringArray[43]) && !Unit.hasItem(intStringArray[44])
								|| Unit.autoRestock && Unit.autoBuy && Unit.buyAmount <= intStringArray[11] && freeSlots > intStringArray[3] && checkRequirement(Unit.buyAmount) == 0)) {
							TileMap.setMode(intStringArray[0]);
							TileMap.returnToTown();
						}

						boolean eventMap = TileMap.isEventMap(TileMap.currentMap);
						if (TileMap.isHuntingMap(TileMap.currentMap) || eventMap) {
							if (autoSell) {
								if (!(currentTask instanceof AutoPlayer)) {
									if (!(currentTask instanceof StepController)) {
										if (u.rank > intStringArray[25]) {
											boolean huntingMap = TileMap.isHuntingMap(TileMap.currentMap);
											boolean hasReturnItem = !Unit.hasItem(intStringArray[44]) && !Unit.hasItem(intStringArray[43]) ? intStringArray[0] != 0 : intStringArray[3] != 0;
											boolean needSell = huntingMap ? sellMode != intStringArray[3] && freeSlots <= 0 ? intStringArray[0] != 0 : intStringArray[3] != 0 : freeSlots <= intStringArray[3] && !hasReturnItem ? intStringArray[0] != 0 : intStringArray[3] != 0;
											if (needSell) {
												if (sellMode == intStringArray[3]) {
													runSellMode();
												} else {
													runDefaultSell();
												}

												// If selling moved the unit off the event map, the
												// task is reset.
												if (eventMap) {
													if (!TileMap.isEventMap(TileMap.currentMap)) {
														Task.reset();
													}
												}

												freeSlots = Unit.countFreeSlots();
											}
										}
									}
								}
							}

							if (Unit.autoStore) {
								if (!autoSell) {
									if (!(currentTask instanceof AutoPlayer)) {
										if (!(currentTask instanceof StepController)) {
											if (freeSlots > 0) {
												if (freeSlots < intStringArray[7]) {
													if (u.rank > intStringArray[25]) {
														if (isIdleCheck()) {
															flushPendingSends(Unit.storeLimit - intStringArray[3], intStringArray[3] != 0);
															freeSlots = Unit.countFreeSlots();
														}
													}
												}
											}
										}
									}
								}
							}

							if (autoDiscard && (currentTask instanceof AutoPlayer && freeSlots <= 0 || !(currentTask instanceof AutoPlayer) && freeSlots <= intStringArray[12])) {
								int activeCount = intStringArray[0];
								for (int index = intStringArray[0]; index < Unit.getInstance().items.length; index++) {
									Unit2 item;
									if ((item = Unit.getInstance().items[index]) != null && item.isActive()) {
										activeCount++;
									}
								}
								if (activeCount > 0) {
									if (Unit.getInstance().openedPanel == null) {
										Network.getInstance().openPanel(intStringArray[15]);
										WaitGate.refreshInventory();
									}
									int discardable;
									if ((discardable = Unit.countDiscardable()) > 0) {
										World.openMenu(intStringArray[5], intStringArray[0], intStringArray[0]);
										if (AutoPlayer.hasExtraMenu()) {
											World.openMenu(intStringArray[5], intStringArray[0], intStringArray[0]);
										}
										if (AutoPlayer.canDiscard()) {
											// Walks from the last slot downward and stops as soon
											// as the countDiscardable quota is used up. Under
											// AutoPlayer, its keepItem is never discarded.
											for (int index = Unit.getInstance().items.length - intStringArray[3]; index >= 0; index--) {
												Unit2 item;
												if ((item = Unit.getInstance().items[index]) != null && item.isActive()
														&& (!(currentTask instanceof AutoPlayer) || AutoPlayer.keepItem.id != item.info.id)) {
													Network.getInstance().discardItem(item.uid);
													AutoPlayer.onItemDiscarded();
													discardable--;
												}
												if (discardable <= 0) {
													break;
												}
											}
										}
									}
								}
							}
							if (Unit.autoBuy || currentTask instanceof StepController) {
								if (freeSlots > intStringArray[3]) {
									if (u.rank > intStringArray[21]) {
										int amount;
										if ((currentTask instanceof StepController)) {
											amount = u.rank >= intStringArray[25] ? intStringArray[7] : intStringArray[3];
										} else {
											amount = Unit.buyAmount;
										}

										if (amount <= intStringArray[11]) {
											if (checkRequirement(amount) == 0) {
												int packs = intStringArray[12];

												// packs is reduced at most once, however many kind-0
												// buffs are present.
												for (int index = intStringArray[0]; index < u.buffs.size(); ++index) {
													Buff buff = (Buff) u.buffs.elementAt(index);
													if (buff.effect.kind == 0) {
														--packs;
														break;
													}
												}

												World.openMenu(intStringArray[15], intStringArray[0], intStringArray[0]);
												if (amount == intStringArray[11]) {
													Network.getInstance().purchase(intStringArray[25], intStringArray[34], packs);
												} else {
													Network.getInstance().purchase(intStringArray[25], amount / intStringArray[7], packs);
												}

												WaitGate.refreshShop();
											}
										}
									}
								}
							}

							if (TileMap.currentMap == intStringArray[24]) {
								if (freeSlots > intStringArray[3]) {
									if (!Unit.hasItem(intStringArray[43])) {
										if (!Unit.hasItem(intStringArray[44])) {
											World.openMenu(intStringArray[15], intStringArray[0], intStringArray[0]);
											Network.getInstance().purchase(intStringArray[25], intStringArray[32], intStringArray[3]);
											WaitGate.refreshShop();
											++freeSlots;
										}
									}
								}
							}
						}

						if (autoMaintain && !(currentTask instanceof AutoFarmTask)) {
							if (!(currentTask instanceof WaitTask)) {
								for (int index = intStringArray[0]; index < u.items.length; ++index) {
									Unit2 item = u.items[index];
									// Each item sent is stamped with lastSync.
									if (shouldReload(item)) {
										item.lastSync = now();
										Network.getInstance().reloadItem(item.uid, intStringArray[3]);
									}
								}

								for (int index = intStringArray[0]; index < u.items.length; ++index) {
									Unit2 item = u.items[index];
									if (isBlocked(item)) {
										item.lastSync = now();
										Network.getInstance().useItem(item.uid);
									}
								}
							}
						}
					}

					if (autoPickup) {
						// pick up the nearest ground item that qualifies
						int nearest = intStringArray[6];
						TargetEntry target = null;

						for (int index = intStringArray[0]; index < World.groundItems.size(); ++index) {
							TargetEntry entry = (TargetEntry) World.groundItems.elementAt(index);
							int distance = MathUtil.distance(u.x, u.y, entry.x, entry.y);
							if (nearest == intStringArray[2] || distance < nearest) {
								if (canAttackTarget(entry.item) || (u.settings.pickMode == intStringArray[3] && entry.item.id == intStringArray[45])) {
									if (freeSlots > intStringArray[12] || entry.item.category == intStringArray[46] || entry.item.stackable && Unit.hasItem(entry.item.id)) {
										target = entry;
										nearest = distance;
									}
								}
							}
						}

						if (target != null) {
							Network.getInstance().pickUpItem(target.id);
							Task.sleep(50L);
						}
					}

					if (enhanceQueue.size() > 0) {
						for (int index = intStringArray[0]; index < enhanceQueue.size(); ++index) {
							World.getInstance().clearSelection();
							World.getInstance().selectTab(intStringArray[47]);
							World.selectedItem = (Unit2) enhanceQueue.elementAt(index);
							// An item is dropped from the queue when every one of the four
							// material kinds has at most intStringArray[12] entries. The decrement
							// keeps the next item from being skipped.
							if (Unit.getItems(intStringArray[48]).size() <= intStringArray[12] && Unit.getItems(intStringArray[49]).size() <= intStringArray[12] && Unit.getItems(intStringArray[50]).size() <= intStringArray[12] && Unit.getItems(intStringArray[51]).size() <= intStringArray[12]) {
								enhanceQueue.removeElementAt(index--);
							} else {
								World.materials = new Unit2[intStringArray[41]];
								int count = intStringArray[0];

								for (int slot = intStringArray[0]; slot < Unit.getInstance().items.length; ++slot) {
									// Collects at most intStringArray[41] eligible unbound
									// materials. Each slot is cleared by uid so the same material
									// is not offered twice.
									if (count < intStringArray[41] && Unit.getInstance().items[slot] != null && Unit.getInstance().items[slot].grade < intStringArray[12]) {
										if (Unit.getInstance().items[slot].grade == intStringArray[3]) {
											if (!Unit.getInstance().items[slot].bound) {
												if (Unit.getInstance().items[slot].info.id == intStringArray[48] || Unit.getInstance().items[slot].info.id == intStringArray[49] || Unit.getInstance().items[slot].info.id == intStringArray[50] || Unit.getInstance().items[slot].info.id == intStringArray[51]) {
													World.materials[count++] = Unit.getInstance().items[slot];
													Unit.getInstance().items[Unit.getInstance().items[slot].uid] = null;
												}
											}
										}
									}
								}

								// These pauses block the loop for about 1.3 s per queued item, so
								// other checks wait meanwhile.
								CommandHandler.sleep(600L);
								Network.getInstance().enhanceItem((byte) intStringArray[3], null, World.selectedItem, World.materials);
								CommandHandler.sleep(700L);
							}
						}
					}

					if (u.hp > 0) {
						if (u.state != intStringArray[17] && u.state != intStringArray[5] && now() - itemUseTime > 100L) {
							int index = intStringArray[0];

							// After a removal, the decrement followed by the increment keeps the
							// index on the element that moved into place. The 100 ms timer
							// restarts only after the whole list has been walked.
							while (true) {
								if (index >= itemUseIds.size()) {
									itemUseTime = now();
									break;
								}

								int itemId = (Integer) itemUseIds.elementAt(index);
								Player info = ItemRegistry2.get((short) itemId);
								if (Unit.hasItem(itemId)) {
									boolean active = false;

									for (int buffIndex = intStringArray[0]; buffIndex < u.buffs.size(); ++buffIndex) {
										Buff buff = (Buff) u.buffs.elementAt(buffIndex);
										if (buff != null) {
											// An item is skipped while any buff of its group is
											// active, so effects of the same group are not
											// stacked.
											if (buff.effect.group == info.group) {
												active = true;
												break;
											}
										}
									}

									if (!active) {
										int slot;
										if ((slot = Unit.findItemSlot(itemId)) >= 0) {
											Network.getInstance().useItem(slot);
										} else {
											itemUseIds.removeElementAt(index);
											--index;
										}
									}
								} else {
									itemUseIds.removeElementAt(index);
									--index;
								}

								++index;
							}
						}
					}

					if (u.hp > 0) {
						if (u.state != intStringArray[17] && u.state != intStringArray[5] && now() - skillItemTime > 100L) {
							int index = intStringArray[0];

							while (true) {
								if (index >= skillItemIds.size()) {
									skillItemTime = now();
									break;
								}

								int itemId = (Integer) skillItemIds.elementAt(index);
								Player info = ItemRegistry2.get((short) itemId);
								if (Unit.hasItem(itemId)) {
									boolean active = false;

									for (int buffIndex = intStringArray[0]; buffIndex < u.buffs.size(); ++buffIndex) {
										Buff buff = (Buff) u.buffs.elementAt(buffIndex);
										if (buff != null) {
											if (buff.effect.group == info.group) {
												active = true;
												break;
											}
										}
									}

									if (!active) {
										int slot;
										if ((slot = Unit.findItemSlot(itemId)) >= 0) {
											Network.getInstance().activateItem(slot);
										} else {
											skillItemIds.removeElementAt(index);
											--index;
										}
									}
								} else {
									skillItemIds.removeElementAt(index);
									--index;
								}

								++index;
							}
						}
					}

					if ((currentTask instanceof StageEntry) || (currentTask instanceof Screen3)) {
						if (!AutoFarm.messages.isEmpty()) {
							// Messages rotate through the list. startIndex marks where the current
							// round began. When index comes back to it, the round ends, nothing is
							// sent that pass, and the next round waits broadcastInterval minutes.
							// Within a round, at most one message is sent per 60 s.
							if (now() - AutoFarm.getInstance().lastRoundTime > (WaitTask.broadcastInterval * 60000L)) {
								if ((now() - AutoFarm.getInstance().lastSendTime) > 60000L) {
									if (Unit.countFreeSlots() <= intStringArray[12]) {
										// Wraps to the first message when the list has shrunk or
										// the end is reached.
										if (AutoFarm.getInstance().index >= AutoFarm.messages.size()) {
											AutoFarm.getInstance().index = intStringArray[0];
										}
										String str = (String) AutoFarm.messages.elementAt(AutoFarm.getInstance().index);
										if (str != null) {
											if (str.length() > 0) {
												if (AutoFarm.getInstance().startIndex == AutoFarm.getInstance().index) {
													AutoFarm.getInstance().startIndex = intStringArray[2];
													AutoFarm.getInstance().lastRoundTime = now();
												} else {
													AutoFarm.getInstance().lastSendTime = now();
													if (AutoFarm.getInstance().startIndex == intStringArray[2] || AutoFarm.getInstance().startIndex > (AutoFarm.messages.size() - intStringArray[3])) {
														AutoFarm.getInstance().startIndex = AutoFarm.getInstance().index;
													}
													AutoFarm.getInstance().index += intStringArray[3];
													broadcastMessage(str, broadcastTarget);
												}
											}
										}
									}
								}
							}
						}
					}


					if (expStopEnabled) {
						// A fixed 95% limit that also ends the session, independent of
						// expStopPercent.
						if (u.experience * 100L / World.levelExp[u.level] >= 95L) {
							WaitGate.stopAll();
							currentTask = null;
							Constants.getInstance().onLevelLimit();
							SessionManager.instance.endSession();
						}
					}
				} catch (Exception e) {
				}
				// Runs after the inner try, so a disconnect is still handled when a pass failed
				// partway.
				if (Unit.getInstance().disconnected) {
					WaitGate.handleDisconnect();
				}

				long waitTime;
				// Sleeps for whatever is left of 100 ms: a 30 ms pass waits 70 ms, and a pass of
				// 100 ms or more does not wait at all.
				if ((waitTime = now() - startTime) >= 100L) {
					waitTime = 0L;
				} else {
					waitTime = 100L - waitTime;
				}

				Task.sleep(waitTime);
			}

		} catch (Exception e) {
		}
	}
}
