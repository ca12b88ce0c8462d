/*
 * Runs one character through a cycle of states driven by tick(). State 0 keeps the character in a
 * configured area, calls advance with the target id, and can revive fallen party members or cast
 * skills on the first party member; the other states move to fixed places, open menus, buy items,
 * claim a reward or push other tasks. configure() must run first, and advance() moves between
 * states, saving area, mode and shared when leaving state 0 and restoring them in state 0.
 * handleCommand() turns a prefixed command into an AttackTask. The static flags stopRequested,
 * resumeRequested and finished are shared by every instance and by other code.
 */
package game;

import java.util.Calendar;
import java.util.Vector;

public final class ScheduledTask extends Task {
	/**
	 * When set, a party leader in state 1 advances and sends stopCommand; advance() clears it on
	 * entering state numbers[1].
	 */
	public static boolean stopRequested;
	/**
	 * Read after a reward claim in state 2: if set, the state advances, otherwise it stays.
	 * Cleared when advance() leaves state 0.
	 */
	public static boolean resumeRequested;
	/**
	 * Set after BotRunner is pushed in state 2; later ticks of that state then wait to claim the
	 * reward.
	 */
	public static boolean finished;
	private boolean supportsLeader;
	private boolean revivesParty;
	/**
	 * Area that state 0 returns to and that handleCommand passes to AttackTask; if negative, state
	 * 0 replaces it with the current area once that area passes either solid-tile test.
	 */
	private int returnArea;
	public int targetId;
	/**
	 * Value of calendar field numbers[5] that state 0 compares with today; advance() refreshes it
	 * whenever state is 0.
	 */
	private int startDay;
	/**
	 * Stamped on state changes; state 1 gives up after one hour and state 2 after three hours
	 * measured from it.
	 */
	private long lastActionMillis;
	/**
	 * Time of the last periodic item use in state 0; zero makes the next eligible tick use the
	 * item at once.
	 */
	private long lastRunMillis;
	public int state;
	/**
	 * Progress flag of the current state, cleared on every transition except the move into state
	 * numbers[1].
	 */
	private boolean done;
	/**
	 * Holds area, mode and shared from the moment state 0 is left; state 0 writes them back after
	 * its menu wait succeeds.
	 */
	private int savedMapId;
	private int savedZoneId;
	private boolean savedShared;

	private static String commandPrefix;
	private static String keyword1;
	private static String keyword2;
	private static String keyword3;
	private static String keyword4;
	private static String keyword5;
	private static String keyword6;
	private static String keyword7;
	private static String keyword8;
	private static String keyword9;
	private static String keyword10;
	private static String keyword11;
	private static String keyword12;
	private static String keyword13;
	private static String keyword14;
	private static String keyword15;
	private static String keyword16;
	private static String keyword17;
	private static String keyword18;
	public static String stopCommand;
	private static String statusFormat;
	private static String reviveSupportLabel;
	private static String supportLabel;
	private static String reviveLabel;
	private static String pagePrefix;
	private static String unknownLabel;
	/**
	 * Four chars of this string make each entry of numbers.
	 */
	private static String packedNumbers;

	// Never assigned, so every "opaque != opaque" check is false.
	private static int opaque;

	static {
		// initStrings must come first, because initNumbers reads packedNumbers.
		initStrings();
		initNumbers();
	}

	// Unpacks four chars of the packed string into each int.
	private static void initNumbers() {
		if (opaque != opaque) { int ignored = opaque; }
		String packed = packedNumbers;
		// Integer division drops trailing chars that do not fill a group of four; a 10-char string
		// yields 2 ints.
		numbers = new int[packed.length()/4];
		// Chars are shifted into bytes from high to low, so the chars 1, 2, 3, 4 give 0x01020304.
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = (packed.charAt(i*4+0)<<24)
				| (packed.charAt(i*4+1)<<16)
				| (packed.charAt(i*4+2)<<8)
				| packed.charAt(i*4+3);
	}

	/**
	 * Declared with no initializer, so the array set from the static block is not overwritten
	 * although the declaration comes later.
	 */
	private static int[] numbers;

	private static void initStrings() {
		if (opaque != opaque) { int ignored = opaque; }
		commandPrefix = decryptString(new byte[]{});
		keyword1 = decryptString(new byte[]{});
		keyword2 = decryptString(new byte[]{});
		keyword3 = decryptString(new byte[]{});
		keyword4 = decryptString(new byte[]{});
		keyword5 = decryptString(new byte[]{});
		keyword6 = decryptString(new byte[]{});
		keyword7 = decryptString(new byte[]{});
		keyword8 = decryptString(new byte[]{});
		keyword9 = decryptString(new byte[]{});
		keyword10 = decryptString(new byte[]{});
		keyword11 = decryptString(new byte[]{});
		keyword12 = decryptString(new byte[]{});
		keyword13 = decryptString(new byte[]{});
		keyword14 = decryptString(new byte[]{});
		keyword15 = decryptString(new byte[]{});
		keyword16 = decryptString(new byte[]{});
		keyword17 = decryptString(new byte[]{});
		keyword18 = decryptString(new byte[]{});
		stopCommand = decryptString(new byte[]{});
		statusFormat = decryptString(new byte[]{});
		reviveSupportLabel = decryptString(new byte[]{});
		supportLabel = decryptString(new byte[]{});
		reviveLabel = decryptString(new byte[]{});
		pagePrefix = decryptString(new byte[]{});
		unknownLabel = decryptString(new byte[]{});
		packedNumbers = decryptString(new byte[]{});
	}

	/**
	 * Acts only when a party leader is known, area is not a special tile, and cmd starts with
	 * commandPrefix. The leader gathers an id and target area for each keyword allowed at its
	 * level and pushes one AttackTask with both lists; any other character pushes an AttackTask
	 * for returnArea.
	 */
	public final void handleCommand(String cmd) {
		if (opaque != opaque) { int ignored = opaque; }
		if (GameSession.partyLeader != null)
			if (!TileMap.isSpecialTile(area))
				if (cmd.startsWith(commandPrefix)) {
					if (Unit.getInstance().label.equals(GameSession.partyLeader)) {
						int cachedLevel = Unit.getInstance().level;
						Vector ids = new Vector();
						Vector targetAreas = new Vector();
						// Level bands are inclusive at both ends and share bounds, so a level
						// equal to numbers[7] passes this band and the numbers[7]..numbers[24]
						// band.
						if (cachedLevel >= numbers[6] && cachedLevel <= numbers[7]) {
							// indexOf must exceed 0, so a keyword found only at the first char of
							// cmd does not count.
							if (cmd.indexOf(keyword1) > 0) {
								ids.addElement(numbers[8]);
								targetAreas.addElement(numbers[9]);
							}
							if (cmd.indexOf(keyword2) > 0) {
								ids.addElement(numbers[10]);
								targetAreas.addElement(numbers[9]);
							}
							if (cmd.indexOf(keyword3) > 0) {
								ids.addElement(numbers[11]);
								targetAreas.addElement(numbers[12]);
							}
							if (cmd.indexOf(keyword4) > 0) {
								ids.addElement(numbers[13]);
								targetAreas.addElement(numbers[14]);
							}
							if (cmd.indexOf(keyword4) > 0) {
								ids.addElement(numbers[13]);
								targetAreas.addElement(numbers[14]);
							}
							if (cmd.indexOf(keyword5) > 0) {
								ids.addElement(numbers[15]);
								targetAreas.addElement(numbers[14]);
							}
							if (cmd.indexOf(keyword6) > 0) {
								ids.addElement(numbers[16]);
								targetAreas.addElement(numbers[17]);
							}
							if (cmd.indexOf(keyword7) > 0) {
								ids.addElement(numbers[18]);
								targetAreas.addElement(numbers[14]);
							}
						}
						if (cachedLevel >= numbers[19] && cachedLevel <= numbers[20]) {
							if (cmd.indexOf(keyword8) > 0) {
								ids.addElement(numbers[21]);
								targetAreas.addElement(numbers[17]);
							}
							if (cmd.indexOf(keyword9) > 0) {
								ids.addElement(numbers[22]);
								targetAreas.addElement(numbers[23]);
							}
						}
						if (cachedLevel >= numbers[7] && cachedLevel <= numbers[24]) {
							if (cmd.indexOf(keyword10) > 0) {
								ids.addElement(numbers[25]);
								targetAreas.addElement(numbers[23]);
							}
							if (cmd.indexOf(keyword11) > 0) {
								ids.addElement(numbers[26]);
								targetAreas.addElement(numbers[17]);
							}
							if (cmd.indexOf(keyword12) > 0) {
								ids.addElement(numbers[27]);
								targetAreas.addElement(numbers[17]);
							}
							if (cmd.indexOf(keyword13) > 0) {
								ids.addElement(numbers[28]);
								targetAreas.addElement(numbers[23]);
							}
						}
						if (cachedLevel >= numbers[20] && cachedLevel <= numbers[29]) {
							if (cmd.indexOf(keyword14) > 0) {
								ids.addElement(numbers[30]);
								targetAreas.addElement(numbers[31]);
							}
							if (cmd.indexOf(keyword15) > 0) {
								ids.addElement(numbers[32]);
								targetAreas.addElement(numbers[17]);
							}
							if (cmd.indexOf(keyword16) > 0) {
								ids.addElement(numbers[33]);
								targetAreas.addElement(numbers[23]);
							}
						}
						// This band has no upper limit, and its entries target returnArea.
						if (cachedLevel >= numbers[34]) {
							if (cmd.indexOf(keyword17) > 0) {
								ids.addElement(numbers[35]);
								targetAreas.addElement(returnArea);
							}
							if (cmd.indexOf(keyword18) > 0) {
								ids.addElement(numbers[36]);
								targetAreas.addElement(returnArea);
							}
						}
						// ids and targetAreas are always appended together, so entry i of one
						// pairs with entry i of the other.
						if (ids.size() > 0)
							GameSession.pushState(new AttackTask(ids, targetAreas, returnArea));
					} else
						GameSession.pushState(new AttackTask(returnArea));
				}
	}

	/**
	 * Resets the base task, then stores target, area and mode and the two flags; state starts at
	 * numbers[0] with done from numbers[1] and returnArea numbers[2].
	 */
	public final void configure(int targetId, int mapId, int zoneId, boolean supportLeader, boolean reviveParty) {
		if (opaque != opaque) { int ignored = opaque; }
		super.reset();
		this.area = mapId;
		this.mode = zoneId;
		this.targetId = targetId;
		this.supportsLeader = supportLeader;
		this.revivesParty = reviveParty;
		this.state = numbers[0];
		this.lastRunMillis = 0L;
		this.done = numbers[1]!=0;
		this.returnArea = numbers[2];
		Calendar cal = MathUtil.now();
		// When calendar field numbers[3] is below numbers[4], startDay is field numbers[5] minus
		// numbers[1]; otherwise it is field numbers[5] unchanged.
		this.startDay = cal.get(numbers[3])<numbers[4]?cal.get(numbers[5])-numbers[1]:cal.get(numbers[5]);
	}

	@Override
	public final String toString() {
		if (opaque != opaque) { int ignored = opaque; }
		// Labels are chosen in order: both flags, support only, revive only, then the target's
		// name.
		if (supportsLeader && revivesParty) return reviveSupportLabel;
		if (supportsLeader) return supportLabel;
		if (revivesParty) return reviveLabel;
		// The bounds check keeps a bad targetId from indexing past Actor.frames; such ids show
		// unknownLabel.
		return targetId>=0&&targetId<Actor.frames.length?(pagePrefix+Actor.frames[targetId].name):unknownLabel;
	}

	@Override
	public final void reset() {
		if (opaque != opaque) { int ignored = opaque; }
		this.lastRunMillis = 0L;
		super.reset();
	}

	/**
	 * Returns numbers[1]!=0 only when the current screen is a ScheduledTask, this task's own state
	 * equals numbers[4], and the level lies in [numbers[7], numbers[20]); in every other case it
	 * returns numbers[0]!=0.
	 */
	public final boolean canRun() {
		if (opaque != opaque) { int ignored = opaque; }
		if (GameSession.currentScreen instanceof ScheduledTask)
			if (this.state==numbers[4])
				if (Unit.getInstance().level>=numbers[7]&&Unit.getInstance().level<numbers[20])
					return numbers[1]!=0;
		return numbers[0]!=0;
	}

	@Override
	public final void tick() {
		if (opaque != opaque) { int ignored = opaque; }
		// A waiting tick only rewrites the wait flag and skips all state work.
		if (isWaiting()) {
			setWaiting(numbers[1]!=0);
		} else {
			Calendar cal = MathUtil.now();
			int currentDay = cal.get(numbers[5]);
			int currentHour = cal.get(numbers[3]);
			int minute = cal.get(numbers[39]);
			// Case labels are literals, while advance() assigns states from numbers entries.
			switch (this.state) {
			case 0:
				// Before normal work, state 0 walks back to a positive returnArea and opens a
				// menu; done stays false until waitDirty succeeds, so the step repeats on later
				// ticks.
				if (!done && returnArea > 0) {
					if (TileMap.currentArea != returnArea) {
						goToArea(returnArea,numbers[40],numbers[2],numbers[2]);
					} else {
						World.openMenu(numbers[5],numbers[1],numbers[0]);
						if (WaitGate.waitDirty()) {
							done = numbers[1]!=0;
							area = savedMapId;
							mode = savedZoneId;
							shared = savedShared;
							known = numbers[0]!=0;
						} else {
							return;
						}
					}
				} else {
					if (returnArea < 0) {
						if (TileMap.isSolidTile(TileMap.currentArea) || TileMap.isSolid(TileMap.currentArea)) {
							returnArea = TileMap.currentArea;
						}
					}
					// State 0 continues on the start day, or while the hour is below numbers[4],
					// or while the minute is below numbers[41]; otherwise advance() is called.
					if (currentDay == startDay || currentHour < numbers[4] || minute < numbers[41]) {
						// When known is set, any mode in the right area counts as being in place.
						if (area == TileMap.currentArea && (known || mode == TileMap.currentMode)) {
							// With few free slots after a boss defeat, a bag merge takes the whole
							// tick.
							if (Unit.bossDefeated && GameSession.anyUnitReady() && Unit.countFreeSlots() < numbers[5]
									&& !TileMap.isSpecialTile(TileMap.currentArea)) {
								mergeFullBag();
								return;
							} else if (!revivesParty&&!supportsLeader) {
								advance(targetId, attackOptions(Unit.huntMode, Unit.checkpoints, Unit.extraLife));
								delay(numbers[2]);
							} else {
								Unit self = Unit.getInstance();
								Unit leader = World.partyMembers.size()>0?((Spawn) World.partyMembers.firstElement()).unit:null;
								// Only the first layout whose type is numbers[38] is checked; if
								// it is cooling down, the loop breaks without trying others.
								if (revivesParty && World.partyMembers.size()>0 && self.location.kind == numbers[42]) {
									for (int i = numbers[0]; i < self.layouts.size(); i++) {
										Layout tempLayout = (Layout) self.layouts.elementAt(i);
										if (tempLayout != null && tempLayout.template.type==numbers[38]) {
											boolean ok = tempLayout.isCoolingDown();
											if (!ok) {
												for (int t = numbers[0]; t < World.partyMembers.size(); t++) {
													Spawn spawn = (Spawn) World.partyMembers.elementAt(t);
													// Skips this character's own group id and members
													// with energy above zero; the first fallen member is
													// reached, targeted and the skill marked used, then
													// the character steps back and the tick ends, so at
													// most one revive runs per tick.
													if (spawn.memberId != self.groupId && spawn.unit!=null &&
															spawn.unit.energy<=0) {
														int oldX = self.posX;
														int oldY = self.posY;
														Unit member = spawn.unit;
														Unit.moveTo(member.posX,member.posY);
														CommandHandler.sleepMillis(500L);
														Network.get().targetMember(spawn.memberId);
														tempLayout.lastUseTime = System.currentTimeMillis();
														tempLayout.used = numbers[1]!=0;
														self.showSkill(World.skillTemplates[tempLayout.template.id],numbers[0]);
														CommandHandler.sleepMillis(1000L);
														Unit.moveTo(oldX,oldY);
														return;
													}
												}
											}
											break;
										}
									}
								}
								// The first entry of partyMembers serves as leader; each tick
								// casts at most one skill, from the first layout that is off
								// cooldown, has type numbers[4] and has an id outside
								// [numbers[21], numbers[43]].
								if (supportsLeader && isReady() && leader != null && self.location.kind == numbers[42]) {
									for (int i = numbers[0]; i < self.layouts.size(); i++) {
										Layout tempLayout = (Layout) self.layouts.elementAt(i);
										if (tempLayout!=null&&!tempLayout.isCoolingDown() && tempLayout.template.type==numbers[4]
												&& (tempLayout.template.id<numbers[21]||tempLayout.template.id>numbers[43])) {
											// Skill id numbers[44] is cast only when leader energy
											// is below frameCount*healPercent/numbers[29]; with
											// frameCount 1000 and healPercent 40 that is 40000
											// divided by numbers[29], using integer division.
											if (tempLayout.template.id==numbers[44]&&!(leader.energy<leader.frameCount*Unit.healPercent/numbers[29])) continue;
											System.currentTimeMillis();
											for (int t = numbers[0]; t < leader.effects.size(); t++) {
												leader.effects.elementAt(t);
											}
											int oldX2 = self.posX;
											int oldY2 = self.posY;
											Unit.moveTo(leader.posX,leader.posY);
											Network.get().selectSkill(tempLayout.template.id);
											Network.get().castSkill();
											tempLayout.lastUseTime = System.currentTimeMillis();
											tempLayout.used = numbers[1]!=0;
											self.showSkill(World.skillTemplates[tempLayout.template.id],numbers[0]);
											CommandHandler.sleepMillis(1000L);
											Unit.moveTo(oldX2,oldY2);
											break;
										}
									}
								}
							}
							// Once more than 602 seconds have passed, an item from slot id
							// numbers[17] is used if enough slots are free; the timestamp moves
							// only on success, so a missing item is retried every tick.
							if (System.currentTimeMillis()-lastRunMillis>602000L) {
								if (Unit.countFreeSlots()>numbers[1]) {
									Unit2 slot = Unit.findSlotById(numbers[17]);
									if (slot!=null) {
										Network.get().useItem(slot.slotId);
										lastRunMillis = System.currentTimeMillis();
									}
								}
							}
						} else {
							// Walks back to the configured area and mode using the inherited
							// position.
							goToArea(this.area,mode,posX,posY);
						}
					} else {
						advance();
					}
				}
				break;
			case 1:
				// State 1 ends when no leader is known or an hour has passed since it began;
				// otherwise the character goes to a fixed area and mode before acting.
				if (!(GameSession.partyLeader!=null&&System.currentTimeMillis()-lastActionMillis<3600000L))
					advance();
				else
					if (TileMap.currentArea != numbers[1] || TileMap.currentMode != numbers[45])
						goToArea(numbers[1], numbers[45], numbers[2], numbers[2]);
					else {
						SkillInfo evt = Unit.findByLink(numbers[1]);
						boolean isLeader = Unit.getInstance().label.equals(GameSession.partyLeader);
						if (stopRequested && isLeader) {
							advance();
							Network.get().sendChat(stopCommand);
						} else {
							// With no entry from findByLink, the character moves to NPC
							// numbers[46] and waits up to 300 seconds for members; only the leader
							// then travels to the next stage.
							if (evt == null) {
								Unit npc = World.findNpc(numbers[46]);
								Unit.moveTo(npc.posX,npc.posY);
								WaitGate.awaitMembersNear(300000L);
								if (isLeader) {
									AutoAdvance.travelTo(numbers[46], World.stage + numbers[1],numbers[0]);
									WaitGate.waitRefresh();
									CommandHandler.sleepMillis(2000L);
								}
							} else {
								// A full count makes any member travel with the last argument
								// numbers[4] instead.
								if (evt.count>=evt.limit) {
									AutoAdvance.travelTo(numbers[46], World.stage + numbers[1],numbers[4]);
									WaitGate.waitSync();
									CommandHandler.sleepMillis(2000L);
								} else {
									// The leader reuses the shared retreatTask, resets it, pushes
									// it and sends its area, mode and city id over chat.
									if (isLeader) {
										RetreatTask handler = GameSession.retreatTask;
										handler.reset();
										handler.shared = numbers[1]!=0;
										GameSession.pushState(handler);
										Network.get().sendChat(statusFormat+handler.area+" "+handler.mode+" "+handler.targetCityId);
									}
								}
							}
						}
					}
				break;
			case 2:
				// State 2 needs level numbers[41] or more and under three hours since it began;
				// otherwise it advances.
				if (Unit.getInstance().level>=numbers[41] && System.currentTimeMillis()-lastActionMillis<10800000L) {
					if (done) {
						if (!finished) {
							if (TileMap.currentArea == this.area) {
								advance(numbers[2],numbers[2]);
								delay(numbers[2]);
							} else {
								goToArea(this.area,numbers[40],numbers[2],numbers[2]);
							}
						} else {
							// The reward is claimed only while standing in a solid area; finished
							// and done are both cleared.
							if (TileMap.isSolid(TileMap.currentArea)) {
								World.openMenu(numbers[0],numbers[4],numbers[0]);
								Network.get().claimReward();
								finished = done = numbers[0]!=0;
								// Either branch ends the tick, so the state moves on only when
								// resumeRequested is set.
								if (resumeRequested) advance(); else return;
							}
							return;
						}
					} else {
						if (TileMap.currentArea != numbers[1] || TileMap.currentMode != numbers[45]) {
							goToArea(numbers[1], numbers[45], numbers[2], numbers[2]);
							return;
						} else {
							// Tops up items to numbers[4]: if numbers[4] were 3 and amount 1,
							// count would be 2; amount at or above numbers[4] buys nothing.
							if (Unit.rank<=numbers[19]) {
								// Below rank numbers[19], the type comes from numbers[48] plus
								// rank divided by numbers[14], using integer division.
								int amount = Unit.countItemsOfType(Unit.rank==numbers[19]?numbers[47]:(numbers[48]+(Unit.rank/numbers[14])));
								int count = amount>=numbers[4]?numbers[0]:numbers[4]-amount;
								if (count>0) {
									World.openMenu(numbers[38],numbers[0],numbers[0]);
									if (Unit.rank == numbers[19])
										Network.get().buyItem(numbers[49],numbers[50],count);
									else
										Network.get().buyItem(numbers[49],(Unit.rank/numbers[14]),count);
									WaitGate.waitReload();
								}
							}
							if (cal.get(numbers[50])==numbers[4]) {
								World.openMenu(numbers[27],numbers[1],numbers[0]);
								CommandHandler.sleepMillis(2000L);
							}
							// done is set before branching, so purchases and menus run once per
							// visit to this state.
							done = numbers[1]!=0;
							int cachedLevel = Unit.getInstance().level;
							if (cachedLevel>=numbers[34]) {
								WaitGate.awaitMembersLoaded();
								GameSession.pushState(new BotRunner());
								finished = numbers[1]!=0;
								return;
							} else {
								// Picks the area from the first level threshold the level is
								// below, in the order numbers[6], numbers[19], numbers[7],
								// numbers[20].
								area = cachedLevel<numbers[6]?numbers[51]:cachedLevel<numbers[19]?numbers[52]:cachedLevel<numbers[7]?numbers[53]:cachedLevel<numbers[20]?numbers[54]:numbers[55];
								known = numbers[1]!=0;
								shared = numbers[0]!=0;
								// In this band the state stays in place, apart from a sync when
								// more than numbers[1] members are present, until the three-hour
								// limit advances it.
								if (cachedLevel>=numbers[7]&&cachedLevel<numbers[20]) {
									if (World.partyMembers.size()>numbers[1])
										Network.get().syncParty();
									return;
								}
								// Followers with a known leader stay here after members load.
								if (GameSession.partyLeader!=null) {
									WaitGate.awaitMembersLoaded();
									return;
								}
								advance();
							}
						}
					}
				} else {
					advance();
				}
				break;
			case 3:
				// Once done is set, the next tick advances; until then the character goes to the
				// fixed area and retries the menu each tick.
				if (done) {
					advance();
				} else {
					if (TileMap.currentArea != numbers[1] || TileMap.currentMode != numbers[45])
						goToArea(numbers[1], numbers[45], numbers[2], numbers[2]);
					else {
						World.openMenu(numbers[5],numbers[1],numbers[0]);
						if (WaitGate.waitDirty()) {
							if (cal.get(numbers[50])==numbers[4]) {
								World.openMenu(numbers[27],numbers[1],numbers[0]);
								CommandHandler.sleepMillis(2000L);
							}
							done = numbers[1]!=0;
						} else return;
					}
				}
				break;
			default:
				return;
			}
		}
	}

	// Decodes a protected string; returns "" when the checksum does not match.
	private static String decryptString(byte[] data) {
		if (opaque != opaque) { int ignored = opaque; }
		int len = data.length - 2;
		byte[] r = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int t = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF));
			t ^= ((key[(i*7+3)&0xF] & 0xFF));
			t -= ((key[i & 0xF] & 0xFF));
			r[i] = (byte)(t & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) sum = (sum*31 + (r[i] & 0xFF)) & 0xFFFF;
		int ref = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
		if (sum != ref) return "";
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Makes exactly one transition per call: 0 to numbers[4], numbers[4] to numbers[1], numbers[1]
	 * to numbers[37], numbers[37] to numbers[0] with a map refresh, and numbers[38] to numbers[0].
	 * Any other state is left unchanged.
	 */
	public final void advance() {
		if (opaque != opaque) { int ignored = opaque; }
		if (this.state==0) {
			// Refreshing startDay even when a special-tile area blocks the transition keeps the
			// same-day check in tick holding state 0.
			this.startDay = MathUtil.now().get(numbers[5]);
			if (!TileMap.isSpecialTile(area)) {
				this.state = numbers[4];
				this.lastActionMillis = System.currentTimeMillis();
				savedMapId = area;
				savedZoneId = mode;
				savedShared = shared;
				done = numbers[0]!=0;
				finished = numbers[0]!=0;
				resumeRequested = numbers[0]!=0;
			}
		} else {
			if (this.state==numbers[1]) {
				this.state = numbers[37];
				this.lastActionMillis = System.currentTimeMillis();
				done = numbers[0]!=0;
				// Each branch returns, so a state just assigned is not matched again by a later
				// check in the same call.
				return;
			}
			if (this.state==numbers[4]) {
				this.state = numbers[1];
				this.lastActionMillis = System.currentTimeMillis();
				stopRequested = numbers[0]!=0;
				return;
			}
			if (this.state==numbers[37]) {
				this.state = numbers[0];
				done = numbers[0]!=0;
				GameSession.refreshMap();
				return;
			}
			if (this.state==numbers[38]) {
				this.state = numbers[0];
				done = numbers[0]!=0;
				return;
			}
		}
	}
}
