package game4;

public final class CombatTask extends Task
{
	private static int constants[];

	private static int xor_key;
	private static String packedConstants;
	private static String displayName;

	static
	{
		initStrings();
		initConstants();
	}

	public CombatTask() { super.reset(); mode = TileMap.level; }

	private static void approach(Player target)
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		if (target != null)
		{
			Player local = Player.getInstance();
			Player.moveTo(target.posX, target.posY);
			local.leader = target;
			CommandHandler.sleep(100L);
		}
	}

	private static void initStrings()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		packedConstants = decodeString(new byte[] {});
		displayName = decodeString(new byte[] {});
	}

	@Override
	final protected void execute()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		Player local = Player.getInstance();

		if (local.health <= 0)
		{
			Task.stop(constants[0] != 0);
			return;
		}

		if (TileMap.cellCode == constants[1])
		{
			local = Player.getInstance();

			if (local.role != constants[2] || local.animator.frameIndex >= local.animator.frames.length - constants[0])
			{
				GameEngine.resetAll();
				return;
			}

			if (local.parent == null)
			{
				Session2.request(constants[2], constants[3], constants[3]);
				CommandHandler.sleep(2000L);
				return;
			}

			if (MathUtil.distance(local.posX, local.posY, local.parent.posX, local.parent.posY) > constants[4]) approach(local.parent);

			Player sprite = Player.getInstance();

			Board best = Task.board;

			if (Player.isAutoFire)
			{
				Board entry;
				for (int i = constants[3]; i < sprite.backSprite.size(); i++)
				{
					entry = (Board) sprite.backSprite.elementAt(i);

					if (entry == null || entry.isBusy()) continue;
					if (entry.entry.kind != constants[5]) continue;
					if (entry.entry.code == constants[6] && sprite.health >= sprite.maxHealth * Player.maxSize / constants[7]) continue;

					boolean blocked = constants[3] != 0;
					for (int j = constants[3]; j < sprite.effects.size(); j++)
					{
						Effect2 effect = (Effect2) sprite.effects.elementAt(j);
						if (effect != null && effect.entry.id == entry.entry.id)
						{
							blocked = constants[0] != 0;
							break;
						}
					}
					if (!blocked)
					{
						best = entry;
						CommandHandler.sleep(500L);
						break;
					}
				}
			}

			// Without a target the cooldown update below is skipped.
			attack:
			{
				if (best.entry.kind == constants[5])
				{
					Controller.getInstance().castSelfSkill();
				}
				else
				{
					Player player = Player.getInstance();
					Player sprite2 = null;

					if (player.parent != null)
					{
						for (int i = constants[3]; i < Session2.units.size(); i++)
						{
							Player candidate = (Player) Session2.units.elementAt(i);
							if (candidate != null
									&& candidate.state != constants[8] && candidate.state != constants[9] && candidate.state != constants[10]
									&& (candidate.team == constants[11]
									|| player.team == constants[11]
									|| (candidate.team == constants[0] && player.team == constants[0])
									|| (player.lightLevel >= 0 && player.lightLevel == candidate.group)
									|| (player.remaining >= 0 && player.remaining == candidate.group))
									&& MathUtil.distance(candidate.posX, candidate.posY, player.parent.posX, player.parent.posY) < constants[4])
							{
								sprite2 = candidate;
								break;
							}
						}
					}

					Player same = sprite2;

					if (same != null)
					{
						if (MathUtil.distance(same.posX, same.posY, sprite.parent.posX, sprite.parent.posY) < constants[4]
								&& (MathUtil.abs(sprite.posX - same.posX) > best.toleranceX || MathUtil.abs(sprite.posY - same.posY) > best.toleranceY))
							approach(same);

						Controller.getInstance().selectSkill(best.entry.code);
						Task.sprites.removeAllElements();
						Task.units.removeAllElements();
						Task.units.addElement(same);
						Controller.getInstance().castOn(Task.sprites, Task.units, constants[5]);
					}
					else
					{
						Player player2 = Player.getInstance();
						Sprite sprite3 = null;

						if (player2.parent != null)
						{
							for (int i = constants[3]; i < Session2.spriteList.size(); i++)
							{
								Sprite candidate = (Sprite) Session2.spriteList.elementAt(i);
								if (candidate != null && candidate.delay > 0 && candidate.status != 0 && candidate.status != constants[0]
										&& MathUtil.distance(candidate.locX, candidate.locY, player2.parent.posX, player2.parent.posY) < constants[4])
								{
									sprite3 = candidate;
									break;
								}
							}
						}

						Sprite sprite4 = sprite3;
						if (sprite4 == null) break attack;

						if (MathUtil.distance(sprite4.locX, sprite4.locY, sprite.parent.posX, sprite.parent.posY) < constants[4]
								&& (MathUtil.abs(sprite.posX - sprite4.locX) > best.toleranceX || MathUtil.abs(sprite.posY - sprite4.locY) > best.toleranceY))
							approach(sprite4);

						Controller.getInstance().selectSkill(best.entry.code);
						Task.sprites.removeAllElements();
						Task.units.removeAllElements();
						Task.sprites.addElement(sprite4);
						Controller.getInstance().castOn(Task.sprites, Task.units, constants[0]);
					}
				}

				if (System.currentTimeMillis() - best.lastTime >= best.interval)
				{
					best.lastTime = System.currentTimeMillis();
					best.active = constants[0] != 0;
					if (!GameEngine.noClip) sprite.attach(Session2.attachPoints[best.entry.code], constants[3]);
				}
			}

			if (Player.getInstance().energy < (Player.getInstance().maxEnergy * Player.barrierCount) / constants[7]) Player.getInstance().useSlot(constants[2]);

			if (Player.getInstance().health < (Player.getInstance().maxHealth * Player.maxSize) / constants[7])
			{
				int t = (int)(System.currentTimeMillis() / 1000L);
				for (int i = constants[3]; i < Player.getInstance().effects.size(); i++)
				{
					Effect2 entry = (Effect2) Player.getInstance().effects.elementAt(i);
					if (entry.entry.code == constants[12])
					{
						int remaining = entry.duration - (t - entry.startedAt);
						if (remaining >= constants[5])
						{
							return;
						}
					}
				}
				Player.getInstance().useSlot(constants[13]);
			}
		}
		else
		{
			travelTo(constants[1], mode, constants[14], constants[14]);
		}
	}

	@Override
	public final String toString()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		return displayName;
	}

	// Packs every four characters into one int.
	private static void initConstants()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		String raw = packedConstants;
		int size = raw.length() / 4;
		constants = new int[size];
		for (int i = 0; i < size; i++)
		{
			constants[i] = (int) raw.charAt(i * 4) << 24
					| (int) raw.charAt(i * 4 + 1) << 16
					| (int) raw.charAt(i * 4 + 2) << 8
					| (int) raw.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; a checksum mismatch gives "".
	private static String decodeString(byte[] t)
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		int sz = t.length - 2;
		byte[] buf = new byte[sz];
		byte[] key = new byte[] {};
		for (int i = 0; i < sz; i++)
		{
			buf[i] = (byte) ((((t[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
		}
		int cs = 0;
		for (int i = 0; i < sz; i++)
		{
			cs = ((cs * 31) + (buf[i] & 0xFF)) & 0xFFFF;
		}
		if (cs != (((t[sz] & 0xFF) << 8) | (t[sz + 1] & 0xFF))) return "";
		try
		{
			return new String(buf, 0, sz, "UTF-8");
		}
		catch (Exception ignored2)
		{
			return "";
		}
	}
}
