package game4;

public final class ScanTask extends Task
{
	private static int constants[];

	private static String packedConstants;
	private static int xor_key;
	private static long lastScanTime;
	private static String statusMessage;
	private static String displayName;

	static
	{
		initStrings();
		initConstants();
	}

	private long lastSendTime;

	public final void refresh()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		super.reset();
		if (GameEngine.cursorX == constants[0] || GameEngine.lastTick2 == constants[0] || GameEngine.pendingScore == constants[0])
		{
			GameEngine.cursorX = (short) constants[1];
			GameEngine.lastTick2 = constants[2];
			GameEngine.pendingScore = constants[3];
		}

		cursorX = GameEngine.cursorX;
		mode = GameEngine.mode;
		valid = TileMap.isValidTile(GameEngine.cursorX);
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
		if (shouldStop())
		{
			stop(constants[4] != 0);
			pause(1500L);
			return;
		}

		if (cursorX == TileMap.cellCode && mode == TileMap.level)
		{
			if (Player.getInstance().posX != GameEngine.lastTick2 || Player.getInstance().posY != GameEngine.pendingScore)
			{
				if (GameEngine.lastTick2 != constants[0] && GameEngine.pendingScore != constants[0])
				{
					Player.moveTo(GameEngine.lastTick2, GameEngine.pendingScore);
				}
				else
				{
					GameEngine.lastTick2 = Player.getInstance().posX;
					GameEngine.pendingScore = Player.getInstance().posY;
				}
				pause(500L);
				return;
			}

			if (System.currentTimeMillis() - lastScanTime >= 300L)
			{
				ObjectList detected = new ObjectList();

				for (int i = constants[5]; i < Session2.units.size(); i++)
				{
					Player entity = (Player) Session2.units.elementAt(i);

					if (entity.health > 0 && entity.team == constants[6]
							&& Math.abs(Player.getInstance().posX - entity.posX) <= constants[7]
							&& Math.abs(Player.getInstance().posY - entity.posY) <= constants[7]
							&& detected.size() <= board.maxTargets)
					{
						detected.addElement(entity);
					}
				}
				if (detected.size() > 0)
				{
					Controller.getInstance().castOn(new ObjectList(), detected, constants[8]);
					lastScanTime = System.currentTimeMillis();
				}
			}

			GameEngine.instance.tickPoll();

			if (System.currentTimeMillis() - this.lastSendTime >= 30000L)
			{
				GameEngine.logTimestamped(statusMessage);
				this.lastSendTime = System.currentTimeMillis();
			}
		}
		else
		{
			travelTo(cursorX, mode, targetX, targetY);
		}
	}

	private static void initStrings()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		statusMessage = decodeString(new byte[] {});
		displayName = decodeString(new byte[] {});
		packedConstants = decodeString(new byte[] {});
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

	// Packs every four characters into one int.
	private static void initConstants()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		String raw = packedConstants;
		int size = raw.length() / 4;
		constants = new int[size];
		for (int i = 0; i < size; i++)
		{
			constants[i] = raw.charAt(i * 4) << 24
					| raw.charAt(i * 4 + 1) << 16
					| raw.charAt(i * 4 + 2) << 8
					| raw.charAt(i * 4 + 3);
		}
	}
}
