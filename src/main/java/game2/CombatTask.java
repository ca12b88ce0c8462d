/*
 * Drives the player through automated fighting, one step per tick. The player must be alive, on
 * cell intTable[1], with the required energy and free inventory room; otherwise the task ends,
 * resets the game loop or travels back to that cell. On each pass it makes sure a parent actor
 * exists, stays near it, and picks a Sprite2: Task.currentTarget by default, or in debug mode the
 * first eligible one from attackOrders. It aims that sprite at a nearby actor, or failing that at
 * a nearby item, then renews its cooldown and may use the mana and health restore slots. The
 * static initializer fills label and intTable, which every method shares.
 */
package game2;

public final class CombatTask extends Task {
	private static String label;
	private static String intTableSource;
	/**
	 * Numeric constants that tick reads by index; loadIntTable fills it once, from intTableSource.
	 */
	private static int[] intTable;
	private static int guard;
	static {
		// initStrings has to run first, because loadIntTable reads intTableSource; in the other
		// order that field is still null and class initialization fails.
		initStrings();
		loadIntTable();
	}
	public CombatTask() {
		reset();
		// Records the game state at construction; tick passes it to goTo, so travel aims for this
		// same state.
		mode = TileMap.gameState;
	}
	/**
	 * Scrolls to the target, stores it as parent2 and pauses 100 ms; a null target does nothing.
	 */
	private static void clickTarget(final Actor target) {
		if (guard != guard) {
			int i = guard;
		}
		if (target != null) {
			final Actor mainActor = Actor.getInstance();
			Actor.scrollTo(target.posX, target.posY);
			mainActor.parent2 = target;
			CommandHandler.sleepMillis(100L);
		}
	}
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		label = decodeString(new byte[] {});
		intTableSource = decodeString(new byte[] {});
	}
	@Override
	protected final void tick() {
		if (guard != guard) {
			int i = guard;
		}
		final Actor mainActor = Actor.getInstance();
		if (mainActor.health <= 0) {
			// A dead player ends the task at once, with nothing else attempted on this tick.
			setDone(intTable[0] != 0);
			return;
		}
		if (TileMap.cellKind == intTable[1]) {
			final Actor mainActor2;
			// The inventory must leave more than intTable[0] slots free: with 20 slots, count must
			// stay below 20 minus intTable[0].
			if ((mainActor2 = Actor.getInstance()).energy == intTable[2] && mainActor2.inventory.count < mainActor2.inventory.slots.length - intTable[0]) {
				if (mainActor2.parent == null) {
					// With no parent, an entity is placed and the tick waits 2 s; later ticks
					// carry on only once a parent exists.
					World.placeEntity(intTable[2], intTable[3], intTable[3]);
					CommandHandler.sleepMillis(2000L);
					return;
				}
				// Walks back toward the parent if it has drifted beyond intTable[4], before any
				// target is chosen.
				if (Geometry.distance(mainActor2.posX, mainActor2.posY, mainActor2.parent.posX, mainActor2.parent.posY) > intTable[4]) {
					clickTarget(mainActor2.parent);
				}
				final Actor selfActor = Actor.getInstance();
				Sprite2 chosenSprite = Task.currentTarget;
				if (Actor.debugMode) {
					for (int si = intTable[3]; si < selfActor.attackOrders.size(); ++si) {
						Sprite2 candidate;
						// A candidate must be alive and in category intTable[5]. If its defId is
						// intTable[6], it is allowed only while health is below maxHealth2 *
						// healthThreshold / intTable[7].
						if ((candidate = (Sprite2) selfActor.attackOrders.elementAt(si)) != null && !candidate.isDead() && candidate.def.category == intTable[5] && (candidate.def.defId != intTable[6] || selfActor.health < selfActor.maxHealth2 * Actor.healthThreshold / intTable[7])) {
							int active = intTable[3];
							// Rejects the candidate if any effect in attackList already has its
							// defKey; the first candidate with no such effect replaces the default
							// choice.
							for (int ei = intTable[3]; ei < selfActor.attackList.size(); ++ei) {
								Effect2 existingEffect;
								if ((existingEffect = (Effect2) selfActor.attackList.elementAt(ei)) != null && existingEffect.def.defKey == candidate.def.defKey) {
									active = intTable[0];
									break;
								}
							}
							if (active == 0) {
								chosenSprite = candidate;
								CommandHandler.sleepMillis(500L);
								break;
							}
						}
					}
				}
				// left early when nothing is in range, so the cooldown is not renewed
				attack: {
					// Sprites in category intTable[5] need no target and only request a sync; all
					// others search for one.
					if (chosenSprite.def.category != intTable[5]) {
						Actor target2 = null;
						final Actor selfActor2;
						if ((selfActor2 = Actor.getInstance()).parent != null) {
							final ObjectList worldList = World.actors;
							for (int ai = intTable[3]; ai < worldList.size(); ++ai) {
								final Actor a;
								if ((a = (Actor) worldList.elementAt(ai)) != null && a.state != intTable[8] && a.state != intTable[9] && a.state != intTable[10]) {
									// Takes the first living actor within intTable[4] of the
									// parent that passes one of these: either team is
									// intTable[11], both teams are intTable[0], or its entityId
									// matches this actor's non-negative groupIndex or groupId.
									if (a.team == intTable[11] || selfActor2.team == intTable[11] || (a.team == intTable[0] && selfActor2.team == intTable[0]) || (selfActor2.groupIndex >= 0 && selfActor2.groupIndex == a.entityId) || (selfActor2.groupId >= 0 && selfActor2.groupId == a.entityId)) {
										if (Geometry.distance(a.posX, a.posY, selfActor2.parent.posX, selfActor2.parent.posY) < intTable[4]) {
											target2 = a;
											break;
										}
									}
								}
							}
						}
						if (target2 != null) {
							if (Geometry.distance(target2.posX, target2.posY, selfActor.parent.posX, selfActor.parent.posY) < intTable[4]) {
								// Moves only when the target lies outside the sprite's range box:
								// with rangeX 3 and an x gap of 5, clickTarget runs.
								if (Geometry.absoluteValue(selfActor.posX - target2.posX) > chosenSprite.rangeX || Geometry.absoluteValue(selfActor.posY - target2.posY) > chosenSprite.rangeY) {
									clickTarget(target2);
								}
							}
							Client.getInstance().selectTarget(chosenSprite.def.defId);
							// Both lists are cleared first, so exactly one actor is sent, with
							// intTable[5] as the last argument.
							Task.objectTargets.removeAllElements();
							Task.actorTargets.removeAllElements();
							Task.actorTargets.addElement(target2);
							Client.getInstance().sendTargets(Task.objectTargets, Task.actorTargets, intTable[5]);
						} else {
							Actor2 addon = null;
							final Actor selfActor3;
							if ((selfActor3 = Actor.getInstance()).parent != null) {
								final ObjectList itemList = World.items;
								for (int ii = intTable[3]; ii < itemList.size(); ++ii) {
									final Actor2 item;
									// With no actor found, items are searched instead: delay must
									// be positive and itemState neither 0 nor intTable[0].
									if ((item = (Actor2) itemList.elementAt(ii)) != null && item.delay > 0 && item.itemState != 0 && item.itemState != intTable[0]) {
										if (Geometry.distance(item.itemX, item.itemY, selfActor3.parent.posX, selfActor3.parent.posY) < intTable[4]) {
											addon = item;
											break;
										}
									}
								}
							}
							if (addon == null) {
								break attack;
							}
							if (Geometry.distance(addon.itemX, addon.itemY, selfActor.parent.posX, selfActor.parent.posY) < intTable[4]) {
								if (Geometry.absoluteValue(selfActor.posX - addon.itemX) > chosenSprite.rangeX || Geometry.absoluteValue(selfActor.posY - addon.itemY) > chosenSprite.rangeY) {
									clickTarget(addon);
								}
							}
							Client.getInstance().selectTarget(chosenSprite.def.defId);
							Task.objectTargets.removeAllElements();
							Task.actorTargets.removeAllElements();
							Task.objectTargets.addElement(addon);
							// The item goes in the object list and is sent with intTable[0],
							// unlike the actor case above.
							Client.getInstance().sendTargets(Task.objectTargets, Task.actorTargets, intTable[0]);
						}
					} else {
						Client.getInstance().requestSync();
					}
					// Cooldown check: with intervalMs 1500, lastTime 10000 and a current time of
					// 11000, only 1000 ms have passed, so nothing is renewed.
					if (System.currentTimeMillis() - chosenSprite.lastTime >= chosenSprite.intervalMs) {
						chosenSprite.lastTime = System.currentTimeMillis();
						chosenSprite.forced = (intTable[0] != 0);
						if (!GameLoop.musicPaused) {
							// The sprite definition is applied only while music is not paused, but
							// the timestamp is updated either way.
							selfActor.init(World.spriteDefs[chosenSprite.def.defId], intTable[3]);
						}
					}
				}
				// Uses slot intTable[2] when mana falls below maxMana * manaThreshold /
				// intTable[7].
				if (Actor.getInstance().mana < Actor.getInstance().maxMana * Actor.manaThreshold / intTable[7]) {
					Actor.getInstance().tryActivateSlot(intTable[2]);
				}
				if (Actor.getInstance().health < Actor.getInstance().maxHealth2 * Actor.healthThreshold / intTable[7]) {
					final int currentSecond = (int) (System.currentTimeMillis() / 1000L);
					for (int ri = intTable[3]; ri < Actor.getInstance().attackList.size(); ++ri) {
						final Effect2 recoveryEffect;
						// Skips the health slot while a matching effect still has at least
						// intTable[5] seconds left: a duration of 30 started 25 s ago leaves 5.
						if ((recoveryEffect = (Effect2) Actor.getInstance().attackList.elementAt(ri)).def.defId == intTable[12] && recoveryEffect.duration - (currentSecond - recoveryEffect.startSecond) >= intTable[5]) {
							return;
						}
					}
					Actor.getInstance().tryActivateSlot(intTable[13]);
				}
			} else {
				// Energy or inventory out of bounds resets the game loop instead of fighting.
				GameLoop.reset();
			}
		} else {
			// Off the fighting cell, travels back to it using the state captured in the
			// constructor.
			goTo(intTable[1], mode, intTable[14], intTable[14]);
		}
	}
	@Override
	public final String toString() {
		if (guard != guard) {
			int i = guard;
		}
		return label;
	}
	/**
	 * Packs each group of four chars into one big-endian int, so chars 0,0,1,2 give 258. Chars
	 * left over past a multiple of four are dropped.
	 */
	private static void loadIntTable() {
		if (guard != guard) {
			int i = guard;
		}
		final String encoded = intTableSource;
		final int count = encoded.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; ++i) {
			intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
		}
	}
	/**
	 * The last two bytes hold a 16-bit checksum. Each other byte is XORed with i*13 and a key
	 * byte, then has a second key byte subtracted.
	 */
	private static String decodeString(final byte[] d) {
		if (guard != guard) {
			int i = guard;
		}
		final int len = d.length - 2;
		final byte[] r = new byte[len];
		final byte[] k = {};
		for (int i = 0; i < len; ++i) {
			r[i] = (byte) ((((d[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[i * 7 + 3 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
		}
		int c = 0;
		for (int j = 0; j < len; ++j) {
			// Rolling checksum c = c*31 + b kept to 16 bits: bytes 65 then 66 give 65, then 2081.
			c = c * 31 + (r[j] & 0xFF) & 0xFFFF;
		}
		// A checksum mismatch or a decoding failure yields an empty string rather than an
		// exception.
		if (c != (((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF))) return "";
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (final Exception ex) {
			return "";
		}
	}
}
