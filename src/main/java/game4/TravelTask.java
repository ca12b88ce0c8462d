package game4;

public final class TravelTask extends Task
{
	private static int constants[];

	private static String notice;
	private static String displayName;
	private static int xor_key;
	private static String packedConstants;

	static
	{
		initStrings();
		initConstants();
	}

	@Override
	public final void execute()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		if (GameEngine.targetMap >= 0 && TileMap.cellCode != GameEngine.targetMap)
		{
			Session2.showMessage(notice);
			travelTo(GameEngine.targetMap, constants[0], constants[1], constants[1]);
			return;
		}

		Task.pause(1000L);
		ActionRunner.run();
		GameEngine.popState();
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

	private static void initStrings()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		notice = decodeString(new byte[] {});
		displayName = decodeString(new byte[] {});
		packedConstants = decodeString(new byte[] {});

	}

	@Override
	public final String toString()
	{
		if (xor_key != xor_key) { int __x = xor_key; }
		return displayName;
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
