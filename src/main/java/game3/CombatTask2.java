/*
 * Runs one combat loop per tick for the player: it checks for death, travels to a fixed cell,
 * requests a party until a partner exists, stays near that partner, then picks a skill and either
 * casts it on self or attacks the first actor, or failing that the first sprite, near the partner.
 * After any attack it tops up mana and health with items. Every numeric constant it compares
 * against is read from the int table hmm, which the static initializer unpacks from a decoded
 * string. toString returns the other decoded string.
 */
package game3;

public final class CombatTask2 extends Task {
	/**
	 * Table filled once in the static initializer; tick reads indexes up to 14, so the decoded
	 * string must hold at least 15 groups of four chars.
	 */
	private static int[] hmm;
	private static int noNetwork;
	private static String encodedNumbers;
	private static String lessAi;

	static {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		lessAi = decodeString(new byte[] {});
		encodedNumbers = decodeString(new byte[] {});
		String enc = encodedNumbers;
		int n = enc.length() / 4;
		hmm = new int[n];
		for (int i = 0; i < n; i++) {
			// Packs four consecutive chars big-endian into one int, for example char codes 0, 0,
			// 1, 2 give (1 << 8) | 2 = 258; any trailing chars short of a full group of four are
			// ignored.
			hmm[i] = (enc.charAt(i * 4) << 24) | (enc.charAt((i * 4) + 1) << 16) | (enc.charAt((i * 4) + 2) << 8) | enc.charAt((i * 4) + 3);
		}
	}

	/**
	 * Does nothing for null; otherwise scrolls to the target's position, makes it the player's
	 * followTarget and pauses 100 ms so the move can start before the tick continues.
	 */
	private static void queueTarget(Actor target) {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		if (target == null) {
			return;
		}
		Actor p = Actor.getInstance();
		Actor.scrollTo(target.posX, target.posY);
		p.followTarget = target;
		MenuController.sleep(100L);
	}

	/**
	 * Records the level the task was created on, so later moveTo calls return to that level rather
	 * than whatever level is current then.
	 */
	public CombatTask2() {
		super.reset();
		targetLevel = TileMap.levelIndex;
	}

	@Override
	protected final void tick() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		// Death is handled before anything else and ends the tick.
		if (Actor.getInstance().health <= 0) {
			Task.handleDeath(hmm[0] != 0);
			return;
		}
		// Until the player stands in cell hmm[1], a tick only travels.
		if (TileMap.currentCell != hmm[1]) {
			moveTo(hmm[1], targetLevel, hmm[14], hmm[14]);
		} else {
			Actor y = Actor.getInstance();
			// Stops the whole controller when energy differs from hmm[2] or the attackTargets
			// count has reached slots.length minus hmm[0].
			if (y.energy != hmm[2] || y.attackTargets.count >= y.attackTargets.slots.length - hmm[0]) {
				GameController.shutdown();
			} else {
				// Without a partner the tick only sends a request and waits 2 s, so the request
				// repeats on each later tick until a partner is set.
				if (y.partner == null) {
					World.sendPartyRequest(hmm[2], hmm[3], hmm[3]);
					MenuController.sleep(2000L);
					return;
				}
				if (MathUtil.distance(y.posX, y.posY, y.partner.posX, y.partner.posY) > hmm[4]) {
					queueTarget(y.partner);
				}
				Actor p2 = Actor.getInstance();
				Animation3 attack = Task.currentSkill;
				// Keeps the first skill that is off cooldown, has targetType hmm[5], and is not
				// skill hmm[6] unless health is below maxHealth * goldCount / hmm[7]; multiplying
				// first keeps integer precision, e.g. 1000 * 30 / 100 = 300.
				if (Actor.autoTarget) {
					for (int i = hmm[3]; i < p2.animation.size(); i++) {
						Animation3 skill = (Animation3) p2.animation.elementAt(i);
						if (skill != null && !skill.isCoolingDown() && skill.template.targetType == hmm[5] && (skill.template.id != hmm[6] || p2.health < p2.maxHealth * Actor.goldCount / hmm[7])) {
							int busy = hmm[3];
							// Skips a skill whose effect already appears among the player's
							// orders, so an effect still running is not cast again.
							for (int j = hmm[3]; j < p2.orders.size(); j++) {
								Effect2 cast = (Effect2) p2.orders.elementAt(j);
								if (cast != null && cast.skill.effectId == skill.template.effectId) {
									busy = hmm[0];
									break;
								}
							}
							if (busy == 0) {
								attack = skill;
								MenuController.sleep(500L);
								break;
							}
						}
					}
				}
				// Leaving this block early, as happens when no target is found, skips the cast and
				// cooldown bookkeeping but still runs the mana and health checks below.
				useSkill: {
					if (attack.template.targetType == hmm[5]) {
						Network.getInstance().castOnSelf();
					} else {
						// nearest allied actor close to the partner
						Actor bestDps = null;
						Actor self = Actor.getInstance();
						if (self.partner != null) {
							ObjectList actors = World.actors;
							for (int j2 = hmm[3]; j2 < actors.size(); j2++) {
								Actor candidate = (Actor) actors.elementAt(j2);
								// Takes the first actor in list order that is not in any of three
								// excluded states, passes the facing or group test and lies within
								// hmm[4] of the partner; there is no ranking by distance.
								if (candidate != null && candidate.state != hmm[8] && candidate.state != hmm[9] && candidate.state != hmm[10] && (candidate.facing2 == hmm[11] || self.facing2 == hmm[11] || (candidate.facing2 == hmm[0] && self.facing2 == hmm[0]) || (self.targetId >= 0 && self.targetId == candidate.groupId) || (self.badgeCount >= 0 && self.badgeCount == candidate.groupId)) && MathUtil.distance(candidate.posX, candidate.posY, self.partner.posX, self.partner.posY) < hmm[4]) {
									bestDps = candidate;
									break;
								}
							}
						}
						if (bestDps != null) {
							// Moves closer only when the target is near the partner but outside
							// the skill's rangeX or rangeY on either axis.
							if (MathUtil.distance(bestDps.posX, bestDps.posY, p2.partner.posX, p2.partner.posY) < hmm[4] && (MathUtil.abs(p2.posX - bestDps.posX) > attack.rangeX || MathUtil.abs(p2.posY - bestDps.posY) > attack.rangeY)) {
								queueTarget(bestDps);
							}
							Network.getInstance().selectSkill(attack.template.id);
							// The target lists are shared statics, so both are cleared before each
							// attack to keep earlier targets from being sent again.
							Task.spriteTargets.removeAllElements();
							Task.actorTargets.removeAllElements();
							Task.actorTargets.addElement(bestDps);
							Network.getInstance().attack(Task.spriteTargets, Task.actorTargets, hmm[5]);
						} else {
							// otherwise a living sprite close to the partner
							Sprite bestSprite = null;
							Actor current = Actor.getInstance();
							if (current.partner != null) {
								ObjectList emitters = World.sprites;
								for (int j3 = hmm[3]; j3 < emitters.size(); j3++) {
									Sprite sprite = (Sprite) emitters.elementAt(j3);
									// Accepts only sprites with hp left and a status other than 0
									// or hmm[0].
									if (sprite != null && sprite.hp > 0 && sprite.status != 0 && sprite.status != hmm[0] && MathUtil.distance(sprite.spriteX, sprite.spriteY, current.partner.posX, current.partner.posY) < hmm[4]) {
										bestSprite = sprite;
										break;
									}
								}
							}
							if (bestSprite == null) {
								break useSkill;
							}
							if (MathUtil.distance(bestSprite.spriteX, bestSprite.spriteY, p2.partner.posX, p2.partner.posY) < hmm[4] && (MathUtil.abs(p2.posX - bestSprite.spriteX) > attack.rangeX || MathUtil.abs(p2.posY - bestSprite.spriteY) > attack.rangeY)) {
								queueTarget(bestSprite);
							}
							Network.getInstance().selectSkill(attack.template.id);
							Task.spriteTargets.removeAllElements();
							Task.actorTargets.removeAllElements();
							Task.spriteTargets.addElement(bestSprite);
							Network.getInstance().attack(Task.spriteTargets, Task.actorTargets, hmm[0]);
						}
					}
					// Cooldown bookkeeping runs only once the skill's cooldown has fully elapsed
					// since lastUseTime; the skill name is spoken unless silentMode is set.
					if (System.currentTimeMillis() - attack.lastUseTime >= attack.cooldown) {
						attack.lastUseTime = System.currentTimeMillis();
						attack.pending = hmm[0] != 0;
						if (!GameController.silentMode) {
							p2.say(World.skillNames[attack.template.id], hmm[3]);
						}
					}
				}
				if (Actor.getInstance().mana < Actor.getInstance().maxMana * Actor.barrierCount / hmm[7]) {
					Actor.getInstance().useItem(hmm[2]);
				}
				if (Actor.getInstance().health < Actor.getInstance().maxHealth * Actor.goldCount / hmm[7]) {
					// Remaining time is duration minus seconds elapsed since startTime, e.g.
					// duration 30 started 25 s ago leaves 5; an order for skill hmm[12] with at
					// least hmm[5] left makes the item unnecessary, and the tick ends.
					int now = (int) (System.currentTimeMillis() / 1000L);
					for (int i3 = hmm[3]; i3 < Actor.getInstance().orders.size(); i3++) {
						Effect2 effect = (Effect2) Actor.getInstance().orders.elementAt(i3);
						if (effect.skill.id == hmm[12] && effect.duration - (now - effect.startTime) >= hmm[5]) {
							return;
						}
					}
					Actor.getInstance().useItem(hmm[13]);
				}
			}
		}
	}

	@Override
	public final String toString() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		return lessAi;
	}

	/**
	 * Unmasks each of the first length-2 bytes using its index and pool, then compares a 16-bit
	 * rolling hash (check * 31 + byte, kept below 65536, so bytes 1, 2 give 33) with the last two
	 * bytes read big-endian; a mismatch or failed UTF-8 decode returns an empty string.
	 */
	private static String decodeString(byte[] input) {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		int dataLen = input.length - 2;
		byte[] keyBytes = new byte[dataLen];
		byte[] pool = {};
		for (int i2 = 0; i2 < dataLen; i2++) {
			keyBytes[i2] = (byte) (((((input[i2] & 255) ^ ((i2 * 13) & 255)) ^ (pool[((i2 * 7) + 3) & 15] & 255)) - (pool[i2 & 15] & 255)) & 255);
		}
		int check = 0;
		for (int i3 = 0; i3 < dataLen; i3++) {
			check = ((check * 31) + (keyBytes[i3] & 255)) & 65535;
		}
		if (check != (((input[dataLen] & 255) << 8) | (input[dataLen + 1] & 255))) {
			return "";
		}
		try {
			return new String(keyBytes, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
