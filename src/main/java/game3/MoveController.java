/*
 * Runs automatic combat for the player's actor, one action at most per call to tick, and only
 * while the actor stands in the assigned cell and level; otherwise each tick calls setTarget again
 * with the stored cell and level. A tick tries three things in order: a timed attack on a fallen
 * spawn or on a listed actor, then a skill on the hunted target, then following a target and
 * selecting the units around it. It returns after the first action it sends. setTarget and
 * setTargetNamed set the cell, the level and the flags, and the mode and name that findTarget uses
 * to pick the hunted target.
 */
package game3;

public final class MoveController extends Task
{
	private boolean hunting;
	private static String encodedConstants;
	private static String huntingLabel;
	private static int opaqueFlag;
	private String targetName;
	/**
	 * Time of the last attack from the first branch of tick, which allows that attack at most once
	 * every 3000 ms.
	 */
	private long lastMoveTime = 0L;
	private static int[] constants;
	private boolean running;
	private static String pausedLabel;
	/**
	 * Chooses how findTarget picks a target: 0 takes the first spawn, and any other value looks up
	 * targetName.
	 */
	private int mode;
	private static String idleLabel;

	static
	{
		// initLabels must run first, because initConstants reads encodedConstants, which
		// initLabels sets.
		initLabels();
		initConstants();
	}

	public MoveController()
	{
		// Reads the constants table, so it relies on the static block having finished.
		mode = constants[0];
		targetName = null;
	}

	@Override
	public final void tick()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		// While waiting, the flag is reset from constants[1] and the rest of this tick is skipped.
		if(Task.isWaiting())
		{
			Task.setWaiting(constants[1] != 0);
			return;
		}
		// Acts only when the current cell is the assigned one and either that cell is a mapped key
		// or the level also matches; otherwise the else branch re-targets.
		if(cellIndex == TileMap.currentCell && (TileMap.isMappedKey(cellIndex) || levelIndex == TileMap.levelIndex))
		{
			Actor self = Actor.getInstance();
			Animation3 anim;
			// Only the first animation slot with unit category constants[3] is used; the break
			// after it stops the loop even when the cooldown has not passed.
			if(running && (World.spawns.size() > constants[1] || GameController.flags.size() > 0) && self.terrain.kind == constants[2])
				for(int i = constants[0]; i < self.animation.size(); i++)
					if((anim = (Animation3)self.animation.elementAt(i)) != null && anim.unit.category == constants[3])
					{
						// The comparison is strict, so with a last move at 10000 ms the next
						// attack can go out only after 13000 ms.
						if(System.currentTimeMillis() - lastMoveTime > 3000L)
						{
							Player spawn;
							// Spawns from other groups whose actor has no health left come first;
							// the first such spawn ends the tick, whether or not the attack was
							// sent.
							for(int k = constants[0]; k < World.spawns.size(); k++)
								if((spawn = (Player)World.spawns.elementAt(k)).spawnId != self.groupId && spawn.actor != null && spawn.actor.health <= 0)
								{
									// The position is saved so it can be restored after scrolling
									// to the target.
									int savedX = self.posX;
									int savedY = self.posY;
									Actor spawnActor;
									Actor.scrollTo((spawnActor = spawn.actor).posX, spawnActor.posY);
									MenuController.sleep(500L);
									if(Task.isValid(spawnActor))
									{
										lastMoveTime = System.currentTimeMillis();
										Client.getInstance().sendAttack(spawn.spawnId);
										anim.lastShotTime = System.currentTimeMillis();
										anim.flagged = constants[1] != 0;
										self.moveSelectedTo(World.unitTypes[anim.unit.typeId], constants[0]);
										MenuController.sleep(1000L);
									}
									Actor.scrollTo(savedX, savedY);
									return;
								}

							Actor candidate;
							// If no spawn matched, the fallback is any valid actor whose label is
							// a menu item.
							for(int k = constants[0]; k < World.actors.size(); k++)
								if((candidate = (Actor)World.actors.elementAt(k)) != null && Task.isValid(candidate) && GameController.hasMenuItem(candidate.label))
								{
									int savedX = self.posX;
									int savedY = self.posY;
									Actor.scrollTo(candidate.posX, candidate.posY);
									MenuController.sleep(500L);
									if(Task.isValid(candidate))
									{
										lastMoveTime = System.currentTimeMillis();
										Client.getInstance().sendAttack(candidate.groupId);
										anim.lastShotTime = System.currentTimeMillis();
										anim.flagged = constants[1] != 0;
										self.moveSelectedTo(World.unitTypes[anim.unit.typeId], constants[0]);
										MenuController.sleep(1000L);
									}
									Actor.scrollTo(savedX, savedY);
									return;
								}

						}
						break;
					}

			Actor target = findTarget();
			if(hunting && target != null && (mode == constants[1] || checkTarget()) && self.terrain.kind == constants[2])
				for(int i = constants[0]; i < self.animation.size(); i++)
					if((anim = (Animation3)self.animation.elementAt(i)) != null && !anim.isDone() && anim.unit.category == constants[4] && (anim.unit.typeId < constants[5] || anim.unit.typeId > constants[6]) && (anim.unit.typeId != constants[7] || target.health < target.maxHealth * Actor.goldCount / constants[8]))
					{
						System.currentTimeMillis();
						for(int k = constants[0]; k < target.orders.size(); k++)
							target.orders.elementAt(k);

						int savedX = self.posX;
						int savedY = self.posY;
						Actor.scrollTo(target.posX, target.posY);
						// Sends the skill and then a wait, stamps the slot's shot time, and moves
						// the selection before restoring the position.
						Client.getInstance().sendSkill(anim.unit.typeId);
						Client.getInstance().sendWait();
						anim.lastShotTime = System.currentTimeMillis();
						anim.flagged = constants[1] != 0;
						self.moveSelectedTo(World.unitTypes[anim.unit.typeId], constants[0]);
						MenuController.sleep(1000L);
						Actor.scrollTo(savedX, savedY);
						return;
					}

			if(GameController.bonusFlag)
			{
				Actor follow = self.followTarget;
				// The current follow target is kept unless it is null, or is neither friendly nor
				// reachable; a candidate search runs first, then the nearest actor.
				if(follow == null || !Faction.isFriendly(follow.label) && !Task.canReach(self, follow))
				{
					follow = findCandidate(self, constants[9]);
					if(follow == null)
						follow = Task.findNearest(self);
				}
				// friendly stays nonzero only for a friendly follow target; the code below tests
				// it against zero.
				int friendly = follow == null || !Faction.isFriendly(follow.label) ? constants[0] : constants[1];
				// With nothing to follow, a pending stance request is cancelled by sending stance
				// constants[0].
				if(follow == null && stancePending)
				{
					Client.getInstance().sendStance(constants[0]);
					stancePending = constants[0] != 0;
				}
				Item2 item;
				// The item lookup runs at most every 5000 ms, and lastGoldCheck is updated even
				// when no item is found.
				if(self.gold >= constants[10] && System.currentTimeMillis() - lastGoldCheck > 5000L)
				{
					if((item = Actor.findByType(constants[11])) != null && item.owner.count == constants[11])
						Client.getInstance().sendPickup(item.itemId);
					lastGoldCheck = System.currentTimeMillis();
				}
				if(follow != null && follow != null && !Task.isValid(follow) && (friendly != 0 || Task.canReach(self, follow)))
				{
					anim = Task.currentAnim;
					if(friendly != 0)
					{
						// If a friendly follow target drifts beyond the slot's range plus margin
						// constants[13] on either axis, its target is cleared, at most once every
						// 1500 ms.
						if((anim.unit.category == constants[1] || anim.unit.category == constants[12]) && (MathUtil.abs(self.posX - follow.posX) > anim.rangeX + constants[13] || MathUtil.abs(self.posY - follow.posY) > anim.rangeY + constants[13]) && System.currentTimeMillis() - lastCheckTime > 1500L)
						{
							Task.clearTarget(follow);
							lastCheckTime = System.currentTimeMillis();
						}
						if(follow.targetId != self.groupId && follow.facing2 != constants[12])
						{
							stancePending = constants[1] != 0;
							Client.getInstance().sendStance(constants[12]);
						}
					}
					int rangeX = anim.rangeX;
					int rangeY = anim.rangeY;
					// Both lists are emptied and the follow target is added first, so it is always
					// part of the selection.
					Task.selectedIds.removeAllElements();
					Task.selected.removeAllElements();
					Task.selected.addElement(follow);
					Actor unit;
					// Counts both lists against maxUnits. The box is inclusive: with the follow
					// target at (100,50), rangeX 20 and rangeY 10, units with x from 80 to 120 and
					// y from 40 to 60 qualify.
					for(int k = constants[0]; k < World.actors.size() && Task.selectedIds.size() + Task.selected.size() < anim.maxUnits; k++)
						if((unit = (Actor)World.actors.elementAt(k)).health > 0 && unit.state != constants[14] && unit.state != constants[10] && unit.state != constants[15] && !unit.equals(follow) && (unit.facing2 == constants[12] || self.facing2 == constants[12] || unit.facing2 == constants[1] && self.facing2 == constants[1] || self.targetId >= 0 && self.targetId == unit.groupId || self.badgeCount >= 0 && self.badgeCount == unit.groupId) && !GameController.isKnownName(unit.label) && follow.posX - rangeX <= unit.posX && unit.posX <= follow.posX + rangeX && follow.posY - rangeY <= unit.posY && unit.posY <= follow.posY + rangeY)
							Task.selected.addElement(unit);

					Client.getInstance().sendSelection(Task.selectedIds, Task.selected, constants[4]);
					// The move is repeated only once the slot's refresh interval has passed since
					// its last shot.
					if(System.currentTimeMillis() - anim.lastShotTime >= anim.refreshInterval)
					{
						anim.lastShotTime = System.currentTimeMillis();
						anim.flagged = constants[1] != 0;
						if(!GameController.flagMuted)
							self.moveSelectedTo(World.unitTypes[anim.unit.typeId], constants[0]);
					}
					lastRunTime = System.currentTimeMillis();
					return;
				}
			}
			return;
		} else
		{
			// Off the assigned cell, setTarget runs again with the stored values, which resets the
			// state through clearState.
			setTarget(cellIndex, levelIndex, constants[9] != 0, constants[9] != 0);
			return;
		}
	}

	private Actor findTarget()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		// Returns the first spawn's actor, which may be null.
		if(mode == 0)
		{
			if(World.spawns.size() > 0)
				return ((Player)World.spawns.firstElement()).actor;
			else
				return null;
		}
		// Actors are searched before spawns, so an actor with the same label wins.
		if(targetName == null || targetName.length() == 0)
		{
			return null;
		} else
		{
			Actor actor;
			for(int i = constants[0]; i < World.actors.size(); i++)
				if((actor = (Actor)World.actors.elementAt(i)) != null && targetName.equals(actor.label))
					return actor;

			Player spawn;
			for(int i = constants[0]; i < World.spawns.size(); i++)
				if((spawn = (Player)World.spawns.elementAt(i)) != null && spawn.actor != null && targetName.equals(spawn.actor.label))
					return spawn.actor;

			return null;
		}
	}

	@Override
	public final String toString()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		if(hunting && running)
			return huntingLabel;
		if(running)
			return pausedLabel;
		else
			return idleLabel;
	}

	// The last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte data[])
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		// The body is everything except the trailing two checksum bytes.
		int length = data.length - 2;
		byte decoded[] = new byte[length];
		byte key[] = {};
		for(int i = 0; i < length; i++)
			decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);

		int checksum = 0;
		for(int i = 0; i < length; i++)
			checksum = checksum * 31 + (decoded[i] & 255) & 65535;

		// The stored checksum is read big-endian, and any mismatch yields an empty string.
		if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255))
			return "";
		try
		{
			return new String(decoded, 0, length, "UTF-8");
		}
		catch(Exception e)
		{
			return "";
		}
	}

	public final void setTargetNamed(int cellIndex, int levelIndex, boolean hunt, boolean running, int mode, String name)
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		// setTarget runs first because it clears state; mode and name are set after it so they
		// survive.
		this.setTarget(cellIndex, levelIndex, hunt, running);
		this.mode = mode;
		// The name is kept only when mode equals constants[1]; for other nonzero modes findTarget
		// then returns null.
		targetName = mode == constants[1] ? name : null;
	}

	// Each constant is packed into four chars, high byte first.
	private static void initConstants()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		String encoded = encodedConstants;
		// Integer division drops any trailing chars that do not fill a group; for example, chars
		// 0,0,1,2 give 258.
		int count = encoded.length() / 4;
		constants = new int[count];
		for(int k = 0; k < count; k++)
			constants[k] = encoded.charAt(k * 4) << 24 | encoded.charAt(k * 4 + 1) << 16 | encoded.charAt(k * 4 + 2) << 8 | encoded.charAt(k * 4 + 3);

	}

	private static void initLabels()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		huntingLabel = decodeString(new byte[] {});
		pausedLabel = decodeString(new byte[] {});
		idleLabel = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}

	public final void setTarget(int cellIndex, int levelIndex, boolean hunt, boolean running)
	{
		if(opaqueFlag != opaqueFlag)
		{
			int value = opaqueFlag;
		}
		// The state is cleared before the fields are assigned, so the new values are not wiped.
		super.clearState();
		this.cellIndex = cellIndex;
		this.levelIndex = levelIndex;
		// Whether the cell is a mapped key is cached here when the target is set.
		mapped = TileMap.isMappedKey(cellIndex);
		hunting = hunt;
		this.running = running;
		super.active = constants[1] != 0;
	}
}
