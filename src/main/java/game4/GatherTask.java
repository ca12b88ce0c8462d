package game4;

public final class GatherTask extends Task
{
	private static int constants[];

	private static String packedConstants;
	private static int xor_key;
	private static String displayName;

	static
	{
		initStrings();
		initConstants();
	}

	public GatherTask() { super.reset(); }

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

	private static void initStrings()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		displayName = decodeString(new byte[] {});
		packedConstants = decodeString(new byte[] {});
	}

	@Override
	public final String toString()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		return displayName;
	}

	@Override
	final protected void execute()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		Player local = null;
		local = Player.getInstance();

		if (local.health <= 0)
		{
			Task.stop(constants[0] != 0);
			return;
		}
		else
		{
			if (local.role != constants[1] || local.animator.frameIndex >= local.animator.frames.length - constants[0])
			{
				GameEngine.resetAll();
			}
			else
			{
				if (TileMap.cellCode != constants[2])
				{
					travelTo(constants[2], constants[13], constants[4], constants[4]);
					return;
				}

				moveTo(constants[3], constants[4]);
				useItem(constants[5]);

				if (Player.getInstance().energy < Player.getInstance().maxEnergy / constants[6])
				{
					Player.getInstance().useSlot(constants[7]);
				}

				if (Player.getInstance().health < (Player.getInstance().maxHealth * constants[8]) / constants[9])
				{
					int t2 = (int)(System.currentTimeMillis() / 1000L);
					for (int j2 = constants[10]; j2 < Player.getInstance().effects.size(); j2++)
					{
						Effect2 entry2 = (Effect2) Player.getInstance().effects.elementAt(j2);
						if (entry2.entry.code == constants[11])
						{
							int remaining2 = entry2.duration - (t2 - entry2.startedAt);
							if (remaining2 >= constants[6])
							{
								return;
							}
						}
					}

					Player.getInstance().useSlot(constants[12]);
				}
			}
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
