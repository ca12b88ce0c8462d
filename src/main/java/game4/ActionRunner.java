package game4;

public final class ActionRunner
{
	private static String noTargetMessage;
	private static String notFoundMessage;
	private static String doneMessage;
	private static String packedCodes;
	private static int[] commandCodes;
	
	public static void run()
	{
		if (GameEngine.targetId < 0)
		{
			Session2.showMessage(noTargetMessage);
			return;
		}
		
		MonsterSprite monster;
		if ((monster = Session2.findMonster(GameEngine.targetId)) == null)
		{
			Session2.showMessage(notFoundMessage);
			return;
		}
		
		Unit.moveTo(monster.posX, monster.posY);
		Unit.getInstance().building = monster;
		Controller.getInstance().focusTarget(GameEngine.targetId);
		CommandHandler.sleep(500L);
		
		Controller.getInstance().sendCommand((byte)commandCodes[0], GameEngine.targetId, GameEngine.targetX, commandCodes[0]);
		CommandHandler.sleep(500L);
		
		Session2.showMessage(doneMessage);
	}
	
	static
	{
		// Decode string constants at class load
		noTargetMessage = decode(new byte[]{});
		notFoundMessage = decode(new byte[]{});
		doneMessage = decode(new byte[]{});
		packedCodes = decode(new byte[]{-107, 4, -99, 5, 0, 0});
		
		// Decode packed integers at class load
		{
			final String _data = packedCodes;
			final int count = _data.length() / 4;
			commandCodes = new int[count];
			for (int i = 0; i < count; i++) {
				commandCodes[i] = (_data.charAt(i*4) << 24) | (_data.charAt(i*4+1) << 16)
				                | (_data.charAt(i*4+2) << 8) | _data.charAt(i*4+3);
			}
		}
	}
	
	////////////////////////////////////////////////////////////////
	
	// Decodes an encoded string constant; returns "" when the checksum does not match
	private static String decode(final byte[] blob)
	{
		final int dl = blob.length - 2;
		final byte[] dec = new byte[dl];
		final byte[] k = new byte[]{};
		for (int i = 0; i < dl; i++)
			dec[i] = (byte)((blob[i] & 0xFF ^ (i * 13) & 0xFF ^ k[(i * 7 + 3) & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
		int h = 0;
		for (int i = 0; i < dl; i++)
			h = (h * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		if (h != (((blob[dl] & 0xFF) << 8) | (blob[dl+1] & 0xFF)))
			return "";
		try { return new String(dec, 0, dl, "UTF-8"); }
		catch (Exception e) { return ""; }
	}
}
