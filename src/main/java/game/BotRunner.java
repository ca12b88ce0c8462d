/*
 * Runs each tick as a combat task: it first travels to its area, then picks the first actor whose
 * type equals phase and whose rank equals level, and attacks it with a skill layout. When no match
 * is found after a one-second lull, it may mark the phase in flags and leave the screen. If it
 * does not leave, it advances phase and area through a switch on the phase values 198, 199 and
 * 200. Before attacking it may spend a layout on a group entry whose unit has no energy, and with
 * autoFire set it replaces a cooling-down layout with a ready one. The attack sends the layout,
 * then either a self cast or a target list grown around the chosen actor. Every tick that reaches
 * the actor logic ends with delay(intTable[25]).
 */
package game;

public final class BotRunner extends Task {
	/**
	 * Actor type to hunt; it also indexes flags after intTable[6] is subtracted, so an
	 * out-of-range phase throws there.
	 */
	private int phase;
	/**
	 * Actor rank to hunt, and the number toString appends; case 198 replaces it only when it is
	 * zero.
	 */
	private int level;
	/**
	 * Sized by intTable[5] in the constructor.
	 */
	private boolean[] flags;
	private static int opaqueGuard;
	private static String encodedTable;
	private static String labelPrefix;
	private static int[] intTable;

	static {
		initStrings();
		initIntTable();
	}

	public BotRunner() {
		// super.reset runs first so that the inherited area, known and mode fields can then be
		// overwritten from the table.
		super.reset();
		area = intTable[0];
		known = intTable[1] != 0;
		mode = intTable[2];
		phase = intTable[3];
		level = intTable[4];
		flags = new boolean[intTable[5]];
	}

	@Override
	public final String toString() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// For a level of 3 the label is the prefix followed by "3".
		return new StringBuilder(labelPrefix).append(level).toString();
	}

	@Override
	public final void tick() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// A waiting tick only updates the wait flag and returns, skipping the trailing delay.
		if (Task.isWaiting()) {
			Task.setWaiting(intTable[1] != 0);
			return;
		}
		// Travel comes before any targeting and also skips the delay.
		if (area != TileMap.currentArea) {
			goToArea(area, mode, posX, posY);
			return;
		}

		Unit unit = Unit.getInstance();
		step: {
			if (!Task.isWaiting()) {
				Actor actor;
				// The current target is kept unless it is missing, idle or not animating, or five
				// seconds have passed since the last attack.
				if ((actor = unit.targetTile) == null || actor.action == 0 || !actor.animating
						|| System.currentTimeMillis() - lastAttack > 5000L) {
					// Look for a living actor matching the current phase and level
					Actor found = null;
					// List order decides; the first qualifying actor wins.
					for (int i = intTable[4]; i < World.actors.size(); i++) {
						Actor actor2;
						if ((actor2 = (Actor) World.actors.elementAt(i)) != null
								&& actor2.health > 0
								&& actor2.action != 0
								&& actor2.action != intTable[1] && actor2.type == phase
								&& actor2.rank == level) {
							found = actor2;
							break;
						}
					}
					actor = found;
					// Phase changes wait one second after the last attack so that a briefly empty
					// list does not advance the phase.
					if (found == null && System.currentTimeMillis() - lastAttack > 1000L
							&& !isWaiting()) {
						// Set when no living actor is left at all
						int noneAlive = intTable[1];
						for (int i = intTable[4]; i < World.actors.size(); i++) {
							Actor actor3;
							if ((actor3 = (Actor) World.actors.elementAt(i)) != null
									&& actor3.health > 0
									&& actor3.action != 0
									&& actor3.action != intTable[1]) {
								noneAlive = intTable[4];
								break;
							}
						}
						if (noneAlive != 0) {
							// Throws if phase minus intTable[6] falls outside flags.
							flags[phase - intTable[6]] = intTable[1] != 0;
							if (flags[intTable[4]] && flags[intTable[1]]
									&& flags[intTable[7]]) {
								GameSession.popScreen();
								break step;
							}
						}

						// Other phase values are left unchanged, so the hunt repeats in place.
						switch (phase) {
							case 198:
								phase = intTable[3];
								area = intTable[0];
								if (level == 0)
									level = intTable[8];
								break;

							case 199:
								phase = intTable[9];
								area = intTable[10];
								break;

							case 200:
								phase = intTable[6];
								area = intTable[11];
								break;

							default:
								break;
						}
						// Skips the support and attack steps and goes straight to the delay.
						break step;
					}
				}

				// Only the first layout of kind intTable[8] is considered, because the loop breaks
				// after it whether or not it was used.
				if (Unit.edgeBounce && World.entries.size() > 0
						&& unit.profile.type == intTable[12]
						&& unit.energy > 0) {
					for (int i = intTable[4]; i < unit.layouts.size(); i++) {
						Layout layout;
						if ((layout = (Layout) unit.layouts.elementAt(i)) != null
								&& layout.info.kind == intTable[8]) {
							if (!layout.isCoolingDown()) {
								for (int i2 = intTable[4]; i2 < World.entries.size(); i2++) {
									Spawn entry;
									if ((entry = (Spawn) World.entries.elementAt(i2)).memberId != unit.groupId
											&& entry.unit != null
											&& entry.unit.energy <= 0) {
										Unit unit2 = entry.unit;
										// The unit walks over only when the entry is more than
										// intTable[13] away on either axis.
										if (Math.abs(unit.posX - unit2.posX) > intTable[13]
											|| Math.abs(unit.posY - unit2.posY) > intTable[13]) {
											Unit.moveTo(unit2.posX, unit2.posY);
										}
										CommandHandler.sleepMillis(500L);
										Network.get().selectMember(entry.memberId);
										layout.lastUseTime = System.currentTimeMillis();
										layout.used = intTable[1] != 0;
										unit.setOwner(World.ownerTable[layout.info.id], intTable[4]);
										CommandHandler.sleepMillis(1000L);
										break step;
									}
								}
							}
							break;
						}
					}
				}

				// Attacks only while the target is animating and still matches phase and level.
				if (Task.currentLayout != null && actor != null && actor.animating
						&& actor.type == phase
						&& actor.rank == level) {
					Layout current;
					if ((current = Task.currentLayout).isCoolingDown() && Unit.autoFire) {
						for (int j = intTable[4]; j < unit.layouts.size(); j++) {
							Layout layout2;
							if ((layout2 = (Layout) unit.layouts.elementAt(j)) != null
									&& System.currentTimeMillis() - layout2.lastUseTime >= layout2.cooldown - 300L) {
								check: {
									// For this kind, the layout is chosen only if the ID and
									// energy tests pass and no matching effect has at least
									// intTable[7] seconds left. Otherwise it is skipped by the
									// continue below.
									if (layout2.info.kind == intTable[7]) {
										if ((unit.engineE == null && Unit.debugMode2
												|| layout2.info.id < intTable[14]
												|| layout2.info.id > intTable[15])
												&& (Unit.flagAr || layout2.info.id != intTable[16])
												&& (layout2.info.id != intTable[17]
														|| unit.energy < unit.frameCount * Unit.intBG / intTable[18])) {
											int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
											int k = intTable[4];
											// Skip the layout while a matching effect is still running
											while (true) {
												if (k >= unit.effects.size()) {
													break check;
												}
												Buff effect;
												// Remaining seconds are duration minus the time
												// since start; a 30-second effect started 10 seconds
												// ago has 20 left.
												if ((effect = (Buff) unit.effects.elementAt(k)) != null
														&& (effect.info.group == layout2.info.group
																|| layout2.info.id == intTable[19]
																		&& effect.info.effectType == intTable[20])
														&& effect.duration - (nowSeconds - effect.startSecond) >= intTable[7]) {
													break;
												}
												k++;
											}
										}
										continue;
									}
									// The ternary picks which test applies, and a true result
									// skips the layout; for kind intTable[5] against a rank-0
									// actor above the health threshold, the test is the ID and
									// energy check.
									if (layout2.info.kind == intTable[5] && actor.rank == 0
											&& actor.health > actor.maxHealth / intTable[7]
											? layout2.info.id == intTable[8]
													&& (!Unit.flagAs || unit.energy >= unit.frameCount
															* Unit.intBG / intTable[18])
											: layout2.info.id != intTable[20]
													&& layout2.info.id != intTable[21]
													&& layout2.info.id != intTable[22]
													&& layout2.info.id != intTable[23]
													&& layout2.info.id != intTable[24]
													|| actor.rank == 0 && actor.health < actor.maxHealth / intTable[7]
													|| (layout2.info.id == intTable[20] || layout2.info.id == intTable[21])
															&& actor.emoting
													|| (layout2.info.id == intTable[22] || layout2.info.id == intTable[23])
															&& !actor.dead
													|| layout2.info.id == intTable[24] && !actor.blocked) {
										continue;
									}
								}
								// The first layout that passes replaces the current one and ends
								// the scan after a half-second pause.
								current = layout2;
								CommandHandler.sleepMillis(500L);
								break;
							}
						}
					}

					// Only these two kinds need range; the unit approaches when the actor's home
					// lies beyond the layout's range on either axis.
					if ((current.info.kind == intTable[1] || current.info.kind == intTable[5])
							&& (MathUtil.abs(unit.posX - actor.homeX) > current.rangeX
									|| MathUtil.abs(unit.posY - actor.homeY) > current.rangeY)) {
						approach(actor);
					}

					Network.get().selectLayout(current.info.id);
					if (current.info.kind == intTable[7]) {
						Network.get().sendSelfCast();
					} else {
						Task.targetActors.removeAllElements();
						Task.targetUnits.removeAllElements();
						if (actor != null) {
							Task.targetActors.addElement(actor);
							// The chosen actor goes first, then other actors whose home lies
							// within ±intTable[18] horizontally and ±intTable[13] vertically,
							// until the total reaches maxTargets; targetUnits stays empty.
							for (int k = intTable[4]; k < World.actors.size()
									&& Task.targetActors.size() + Task.targetUnits.size() < current.maxTargets; k++) {
								Actor o;
								if ((o = (Actor) World.actors.elementAt(k)) != null && o.action != 0
										&& o.action != intTable[1]
										&& !o.equals(actor) && actor.homeX - intTable[18] <= o.homeX
										&& o.homeX <= actor.homeX + intTable[18]
										&& actor.homeY - intTable[13] <= o.homeY
										&& o.homeY <= actor.homeY + intTable[13]) {
									Task.targetActors.addElement(o);
								}
							}
						}
						Network.get().sendAttack(Task.targetActors, Task.targetUnits, intTable[1]);
					}
					// Use time and owner are recorded only after a full cooldown, while the attack
					// itself is sent regardless.
					if (System.currentTimeMillis() - current.lastUseTime >= current.cooldown) {
						current.lastUseTime = System.currentTimeMillis();
						current.used = intTable[1] != 0;
						if (!GameSession.pauseFlag)
							unit.setOwner(World.ownerTable[current.info.id], intTable[4]);
					}
					// Feeds the five-second retarget check and the one-second lull check.
					lastAttack = System.currentTimeMillis();
					if (current.info.id == intTable[17])
						CommandHandler.sleepMillis(2000L);
				}
			}
		}
		delay(intTable[25]);
	}

	// Unpacks four chars of the encoded table into each int
	private static void initIntTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		String s = encodedTable;

		// Characters beyond a multiple of four are dropped.
		int n = s.length() / 4;
		intTable = new int[n];

		for (int i = 0; i < n; i++) {
			intTable[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	// Decodes an encoded string; the last two bytes hold a checksum, mismatch yields ""
	private static String decodeString(byte[] bs) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// The last two bytes are a big-endian 16-bit checksum over the decoded bytes.
		int length = bs.length - 2;
		byte[] bs1 = new byte[length];
		byte[] bs2 = {};

		for (int i = 0; i < length; i++) {
			bs1[i] = (byte) (((bs[i] & 0xFF) ^ (i * 13 & 0xFF)
					^ (bs2[(i * 7 + 3) & 15] & 0xFF)) - (bs2[i & 15] & 0xFF) & 0xFF);
		}

		int hash = 0;
		for (int i = 0; i < length; i++) {
			hash = hash * 31 + (bs1[i] & 0xFF) & 0xFFFF;
		}

		if (hash != ((bs[length] & 0xFF) << 8 | (bs[length + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(bs1, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Must run before initIntTable, which reads encodedTable.
	 */
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		labelPrefix = decodeString(new byte[] {});
		encodedTable = decodeString(new byte[] { (byte) 167, 48, 127, 34,
				(byte) 157, (byte) 243, 6, 69, 44, 27, 50, 87, (byte) 136,
				(byte) 172, (byte) 205, 5, (byte) 181, (byte) 224, (byte) 143,
				48, (byte) 139, 58, 86, 53, 125, 108, 35, 122, (byte) 187,
				(byte) 188, (byte) 188, (byte) 144, 7, 111, (byte) 165, 0, 30,
				83, (byte) 164, (byte) 229, 77, 60, 87, 10, (byte) 235,
				(byte) 137, 41, (byte) 232, (byte) 215, 64, (byte) 239,
				(byte) 146, 12, 3, (byte) 246, (byte) 213, (byte) 219, 111,
				(byte) 131, (byte) 218, (byte) 219, (byte) 223, 28, 48,
				(byte) 231, 62, 63, (byte) 160, (byte) 190, (byte) 246,
				(byte) 198, (byte) 133, (byte) 237, 84, (byte) 179, (byte) 234,
				11, 72, (byte) 204, 0, (byte) 183, 19, 79, (byte) 240,
				(byte) 142, 7, 22, 117, 61, 114, (byte) 227, (byte) 186, 123,
				112, (byte) 252, (byte) 208, 71, (byte) 224, (byte) 159,
				(byte) 192, (byte) 222, (byte) 188, 102, 37, 13, 90, 19, 74,
				(byte) 171, 36, (byte) 233, 97, (byte) 208, 67, (byte) 234,
				(byte) 209, 107, 2, (byte) 140, (byte) 149 });
	}
}
