package game4;

public final class WaitGate
{
	private static int[] constants;
	
	private static String stopMessage;
	private static String startMessage;
	private static String tableData;
	
	private static Object monitor = new Object();
	private static boolean stopPending = false;
	public static boolean alive = false;
	private static boolean loginPending = false;
	public static boolean actionPending = false;
	private static boolean walkPending = false;
	private static boolean buyPending = false;
	private static boolean sellPending = false;
	private static boolean attackPending = false;
	private static boolean dialogPending = false;
	private static boolean replyPending = false;
	private static boolean readyPending = false;
	private static boolean tradePending = false;
	private static boolean chatPending = false;
	private static boolean restPending = false;
	private static boolean mapPending = false;
	private static boolean eventPending = false;
	private static boolean secondaryPending = false;
	private static boolean printPending = false;
	private static final Object secondaryMonitor = new Object();
	
	public static void releaseAction()
	{
		if (actionPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			actionPending = (constants[1] != 0);
		}
	}
	
	//////////////////////////////////////////////////////
	
	public static boolean awaitAction()
	{
		actionPending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (monitor)
		{
			try
			{
				monitor.wait(500L);
			}
			catch (InterruptedException e)
			{}
		}
		if (System.currentTimeMillis() - start < 500L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	public static void releaseSecondary()
	{
		if (secondaryPending)
		{
			synchronized (secondaryMonitor)
			{
				secondaryMonitor.notifyAll();
			}
			secondaryPending = (constants[1] != 0);
		}
	}
	
	public static void releaseAttack()
	{
		if (attackPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			attackPending = (constants[1] != 0);
		}
	}
	
	public static void releaseSell()
	{
		if (sellPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			sellPending = (constants[1] != 0);
		}
	}
	
	public static void releaseReply()
	{
		if (replyPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			replyPending = (constants[1] != 0);
		}
	}
	
	public static void releaseDialogFlag()
	{
		if (eventPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			eventPending = (constants[1] != 0);
		}
	}
	
	public static void releaseDialog()
	{
		if (dialogPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			dialogPending = (constants[1] != 0);
		}
	}
	
	public static void releaseStop()
	{
		if (stopPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			stopPending = (constants[1] != 0);
		}
	}
	
	public static void releaseReady()
	{
		if (readyPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			readyPending = (constants[1] != 0);
		}
	}
	
	public static void releaseTrade()
	{
		if (tradePending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			tradePending = (constants[1] != 0);
		}
	}
	
	public static void releaseBuy()
	{
		if (buyPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			buyPending = (constants[1] != 0);
		}
	}
	
	public static boolean awaitReply()
	{
		replyPending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (System.currentTimeMillis() - start < 2000L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	//////////////////////////////////////////////////////
	
	public static boolean awaitSecondary()
	{
		secondaryPending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (secondaryMonitor)
		{
			try
			{
				secondaryMonitor.wait(5000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (System.currentTimeMillis() - start < 5000L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	public static void awaitWalk()
	{
		walkPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public static void releaseWalk()
	{
		if (walkPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			walkPending = (constants[1] != 0);
		}
	}
	
	public static void awaitEvent()
	{
		eventPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(500L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public static void awaitStop()
	{
		stopPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public static boolean awaitStartup()
	{
		System.out.println(startMessage);
		printPending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (monitor)
		{
			try
			{
				monitor.wait(10000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (System.currentTimeMillis() - start < 10000L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	public static void releasePrint()
	{
		System.out.println(stopMessage);
		if (printPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			printPending = (constants[1] != 0);
		}
	}
	
	public static void awaitReady()
	{
		synchronized (monitor)
		{
			readyPending = (constants[0] != 0);
			try
			{
				monitor.wait();
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	//////////////////////////////////////////////////////
	
	public static boolean awaitRest()
	{
		restPending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (monitor)
		{
			try
			{
				monitor.wait(5000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (System.currentTimeMillis() - start < 5000L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	public static void releaseRest()
	{
		if (restPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			restPending = (constants[1] != 0);
		}
	}
	
	public static boolean awaitMap()
	{
		mapPending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (monitor)
		{
			try
			{
				monitor.wait(20000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (MapChange.failed)
		{
			MapChange.failed = (constants[1] != 0);
			return (constants[1] != 0);
		}
		if (System.currentTimeMillis() - start < 20000L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	public static void releaseMap()
	{
		if (mapPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			mapPending = (constants[1] != 0);
		}
	}
	
	public static void awaitLogin()
	{
		loginPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(3000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public static boolean awaitTrade()
	{
		tradePending = (constants[0] != 0);
		long start = System.currentTimeMillis();
		synchronized (monitor)
		{
			try
			{
				monitor.wait(7000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (System.currentTimeMillis() - start < 7000L)
			return (constants[0] != 0);
		else
			return (constants[1] != 0);
	}
	
	public static void awaitSell()
	{
		sellPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public static void releaseLogin()
	{
		if (loginPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			loginPending = (constants[1] != 0);
		}
	}
	
	public static boolean awaitChat()
	{
		startLevel = (CommandHandler.activeTask != null ? CommandHandler.activeTask.progress : constants[1]);
		chatPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(3000L);
			}
			catch (InterruptedException e)
			{}
		}
		if (CommandHandler.activeTask != null && CommandHandler.activeTask.progress <= startLevel)
			return (constants[1] != 0);
		else
			return (constants[0] != 0);
	}
	
	public static void releaseChat()
	{
		if (chatPending)
		{
			synchronized (monitor)
			{
				monitor.notifyAll();
			}
			chatPending = (constants[1] != 0);
		}
	}
	
	public static void awaitBuy()
	{
		buyPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	private static int startLevel = 0;
	
	public static void awaitAttack()
	{
		attackPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public static void awaitDialog()
	{
		dialogPending = (constants[0] != 0);
		synchronized (monitor)
		{
			try
			{
				monitor.wait(2000L);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	//////////////////////////////////////////////////////
	
	public static void resetAll()
	{
		synchronized (monitor)
		{
			monitor.notifyAll();
		}
		actionPending = (constants[1] != 0);
		walkPending = (constants[1] != 0);
		buyPending = (constants[1] != 0);
		sellPending = (constants[1] != 0);
		attackPending = (constants[1] != 0);
		dialogPending = (constants[1] != 0);
		readyPending = (constants[1] != 0);
		stopPending = (constants[1] != 0);
		replyPending = (constants[1] != 0);
		alive = (constants[1] != 0);
		tradePending = (constants[1] != 0);
		chatPending = (constants[1] != 0);
		loginPending = (constants[1] != 0);
		restPending = (constants[1] != 0);
		mapPending = (constants[1] != 0);
		eventPending = (constants[1] != 0);
		TileMap.debugMode = (constants[1] != 0);
		TileMap.wakeUp();
	}
	
	public static void awaitTargetsGone()
	{
		if (GameEngine.targetName != null)
		{
			long start = System.currentTimeMillis();
			while (true)
			{
				// Becomes non-zero once every listed name has a friend entry with a unit
				int allPresent = constants[0];
				inner:
				for (int k = constants[1]; k < GameEngine.bufferA.size(); k++)
				{
					String targetName = (String)GameEngine.bufferA.elementAt(k);
					Friend friend;
					for (int k2 = constants[1]; k2 < Session2.friends.size(); k2++)
					{
						friend = (Friend)Session2.friends.elementAt(k2);
						if (friend.name.equals(targetName))
						{
							if (friend.unit == null)
							{
								allPresent = constants[1];
								break inner;
							}
							else
								continue inner;
						}
					}
					allPresent = constants[1];
					break;
				}
				if ((allPresent != 0) || (System.currentTimeMillis() - start >= 300000L))
					break;
				ThreadUtil.sleep(2000L);
			}
		}
	}
	
	public static void awaitConnected(long timeout)
	{
		if (GameEngine.targetName != null)
		{
			long start = System.currentTimeMillis();
			while ( !allTargetsReachable()
			&& System.currentTimeMillis() - start < timeout)
				ThreadUtil.sleep(2000L);
		}
	}
	
	public static boolean allTargetsReachable()
	{
		inner:
		for (int k = constants[1]; k < GameEngine.bufferA.size(); k++)
		{
			String targetName = (String)GameEngine.bufferA.elementAt(k);
			Friend friend;
			for (int k2 = constants[1]; k2 < Session2.friends.size(); k2++)
			{
				if ((friend = (Friend)Session2.friends.elementAt(k2)).name.equals(targetName))
				{
					if (friend.unit != null
					&& MathUtil.distance(Unit.getInstance().posX, Unit.getInstance().posY, friend.unit.posX, friend.unit.posY) <= constants[2])
						continue inner;
					return (constants[1] != 0);
				}
			}
			return (constants[1] != 0);
		}
		return (constants[0] != 0);
	}
	
	public static void awaitAllItems()
	{
		if (GameEngine.targetName != null)
		{
			long start = System.currentTimeMillis();
			while ( ! allItemsListed()
			&& System.currentTimeMillis() - start < 60000L)
				ThreadUtil.sleep(2000L);
		}
	}
	
	public static boolean allItemsListed()
	{
		inner:
		for (int k = constants[1]; k < GameEngine.bufferA.size(); k++)
		{
			String targetName = (String)GameEngine.bufferA.elementAt(k);
			for (int k2 = constants[1]; k2 < Session2.friends.size(); k2++)
			{
				if (((Friend)Session2.friends.elementAt(k2)).name.equals(targetName))
					continue inner;
			}
			return (constants[1] != 0);
		}
		return (constants[0] != 0);
	}
	
	static
	{
		// Decode string constants at class load
		startMessage = decode(new byte[]{});
		stopMessage = decode(new byte[]{});
		tableData = decode(new byte[]{});
		
		// Decode packed integers at class load
		{
			final String _data = tableData;
			final int count = _data.length() / 4;
			constants = new int[count];
			for (int i = 0; i < count; i++) {
				constants[i] = (_data.charAt(i*4) << 24) | (_data.charAt(i*4+1) << 16)
				             | (_data.charAt(i*4+2) << 8) | _data.charAt(i*4+3);
			}
		}
		
		alive = (constants[1] != 0);
		actionPending = (constants[1] != 0);
		walkPending = (constants[1] != 0);
		buyPending = (constants[1] != 0);
		sellPending = (constants[1] != 0);
		attackPending = (constants[1] != 0);
		dialogPending = (constants[1] != 0);
		replyPending = (constants[1] != 0);
		readyPending = (constants[1] != 0);
		tradePending = (constants[1] != 0);
		chatPending = (constants[1] != 0);
		loginPending = (constants[1] != 0);
		restPending = (constants[1] != 0);
		mapPending = (constants[1] != 0);
		eventPending = (constants[1] != 0);
		printPending = (constants[1] != 0);
		stopPending = (constants[1] != 0);
		secondaryPending = (constants[1] != 0);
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
