package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

/**
 * Screen references and game flags are held in static fields, so every instance and the game
 * thread share one set of them.
 */
public final class GameSession implements Runnable {

	private static Battle currentView;
	public static IdleTask canvasView;

	public static StartScreen startScreen;
	public static ResultScreen resultScreen;
	public static InfoScreen infoScreen;

	////////
	////////
	////////	Game Loop
	////////
	////////

	private static boolean running;
	private static Thread gameThread;
	private long frameTicks;

	private static long lastDropSweepB;
	private static long lastCheckTime;
	private static long lastTickTime;

	////////
	////////
	////////	Game state
	////////
	////////

	public static byte mode;

	public static int difficulty;
	public static int advanceSlot;
	public static int quantityThreshold;

	public static short[] blockedIds;
	public static boolean dryRun;

	public static short[] codeArray;
	public static short[] reloadCodes;

	private static String[] entries2;
	private static int[] excludedIds;

	private static int[] constants;

	public static int[] colCounts;

	public static String targetName;
	public static int gameLevel;
	public static String hintText;
	public static boolean enabled;

	private static int opaqueFlag;

	////////
	////////
	////////	UI
	////////
	////////

	public static Task currentScreen;

	public static MainMenu menuScreen;
	public static Display2 gameScreen;

	// Splits text on every occurrence of separator
	public static String[] splitString(String text, String separator)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// The first pass counts separators so the array can be sized once; the extra constants[3]
		// slot holds the text after the last separator.
		int count = constants[0];
		int sepLength = separator.length();
		int pos = text.indexOf(separator, constants[0]);

		while (pos != constants[2])
		{
			pos = text.indexOf(separator, pos + sepLength);
			count++;
		}

		String[] parts = new String[count + constants[3]];
		int next = text.indexOf(separator);
		int start = constants[0];
		int idx = constants[0];

		// Adjacent separators produce empty strings rather than being merged.
		while (next != constants[2])
		{
			parts[idx] = text.substring(start, next);
			start = next + sepLength;
			next = text.indexOf(separator, start);
			idx++;
		}

		parts[idx] = text.substring(start, text.length());
		return parts;
	}

    public static void addEntries(String str)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        for (int i = constants[0]; i < entries2.length; i++)
		{
			addEntry(str, entries2[i].trim());
		}
    }

    private static String recordStoreName;

	private static ObjectList activeSprites2;

	public static ObjectList currentItem;
	public static ObjectList entries;

	public static boolean hasFocus;

	public static String formatNumbers()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		String colStr = "";

		for (int i = constants[0]; i < colCounts.length; i++)
		{
			// Every value is followed by a space except the one at index length - constants[3], so
			// there is no trailing separator.
			colStr += i == colCounts.length - constants[3] ? String.valueOf(colCounts[i]) : colCounts[i] + " ";
		}
		return colStr;
	}

    public final void start2()
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// A difficulty equal to constants[2] means it is not yet set, so it is filled in from the
		// advance hour and minute on the first start.
		if (difficulty == constants[2])
		{
			difficulty = computeDayIndex(AdvanceState.advanceHour, AdvanceState.advanceMinute);
		}

		// While running is set, start2 does nothing, so repeated calls never spawn a second game
		// thread.
		if (!running)
		{
			if (currentScreen != null)
			{
				currentScreen.tick();

				// The menu is reset when it is the current screen, or when a battle view is
				// current and Battle.phase equals constants[5]; otherwise only the game screen
				// gets a view reset.
				if (currentScreen == menuScreen || (currentScreen == currentView && Battle.phase == constants[5]))
				{
					menuScreen.reset();
				}
				else
				{
					if (currentScreen == gameScreen)
					{
						gameScreen.resetView();
						gameScreen.initialized = constants[3] != 0;
					}
				}
			}

			// Both timers start from the same timestamp and lastCheckTime is zeroed, so the first
			// pass of the loop sees every interval as fresh.
			frameTicks = lastDropSweepB = System.currentTimeMillis();
			running = constants[3] != 0;
			lastCheckTime = 0L;

			// A new Thread is created on every start; running is set just before, so a call made
			// after this point is ignored.
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	// Stores id in the first free (negative) slot, growing the array when it is full
    public static void addId(short id)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Duplicate ids are ignored, so each id appears at most once.
		for (int i = constants[0]; i < codeArray.length; i++)
		{
			if (codeArray[i] == id)
			{
				return;
			}
		}

		int idx = constants[2];

		for (int i = constants[0]; i < codeArray.length; i++)
		{
			if (codeArray[i] < 0)
			{
				idx = i;
				break;
			}
		}

		if (idx == constants[2])
		{
			idx = codeArray.length;

			// When no negative slot exists, the array grows by constants[7] slots, padded with the
			// same constants[2] value that means "no slot found".
			short[] arrayElement = new short[codeArray.length + constants[7]];
			System.arraycopy(codeArray, constants[0], arrayElement, constants[0], codeArray.length);

			for (int i = codeArray.length; i < arrayElement.length; i++)
			{
				arrayElement[i] = (short)constants[2];
			}

			codeArray = arrayElement;
		}

		codeArray[idx] = id;
    }

	private static void refreshCanvas(int seq, int width)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		canvasView.configure(seq, width, (Player.fastMode ? constants[2] : (int)GameState3.timeStep), constants[0] != 0, constants[0] != 0);
		pushState(canvasView);
	}

	public static int computeDayIndex(int index, int refreshArg)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Returns calendar field constants[5], lowered by constants[3] when the current
		// (constants[9], constants[10]) pair is still before (index, refreshArg). A negative
		// argument skips the comparison.
		Calendar calendar = createCalendar(constants[0]);

		if (index < 0 || refreshArg < 0)
		{
			return calendar.get(constants[5]);
		}

		int dayOffset = calendar.get(constants[9]);
		int stateFlags = calendar.get(constants[10]);

		// With index 0, the only earlier time is field constants[9] equal to 0 with constants[10]
		// below refreshArg.
		if (index == 0)
		{
			if (dayOffset == 0 && stateFlags < refreshArg)
			{
				return calendar.get(constants[5]) - constants[3];
			}

			return calendar.get(constants[5]);
		}

		if (dayOffset >= index && (dayOffset != index || stateFlags >= refreshArg))
		{
			return calendar.get(constants[5]);
		}

		return calendar.get(constants[5]) - constants[3];
	}

	public static void sendMessage(byte type, byte[] data)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		if (currentScreen != null)
		{
			// Any write or flush failure is swallowed and the message is dropped; with no current
			// screen nothing is sent.
			try
			{
				currentScreen.writeByte(type);
				currentScreen.writeBytes(data);
				currentScreen.flush();
			}
			catch (Exception e)
			{
				return;
			}
		}
    }


	public static void refreshSprites()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		Unit itemElement;
		Player playerObj = Player.getInstance();

		// Entries whose slot is out of range are kept as they are. In-range entries are replaced
		// by the player's unit in that slot, or removed when that slot is empty or its cost is
		// outside the allowed range.
		for (int i = constants[0]; i < activeSprites2.size(); i++)
		{
			if ((itemElement = (Unit)activeSprites2.elementAt(i)).slot >= 0 && itemElement.slot < playerObj.bqArray.length)
			{
				if (playerObj.bqArray[itemElement.slot] != null && playerObj.bqArray[itemElement.slot].getSlotCost() >= 0
					&& playerObj.bqArray[itemElement.slot].getSlotCost() < constants[25])
				{
 					activeSprites2.setElementAt(playerObj.bqArray[itemElement.slot], i);
				}

				else
				{
					// The index steps back so the element shifted into position i is checked next.
					activeSprites2.removeElementAt(i--);
				}
			}
		}
	}

    private static void mark(String entry)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        // The state is saved only when the list actually changes; unmark follows the same rule.
        if (!entries.contains(entry))
		{
			entries.addElement(entry);
			saveState3();
		}
    }

	private static int sumWeights()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		Player player;

		// Returns constants[0] when the player or either array is missing.
		if ((player = Player.getInstance()) != null && player.bqArrayC != null && player.bqArray != null)
		{
			int count = constants[0];

			for (int i = constants[0]; i < player.bqArrayC.length; i++)
			{
				Unit itemElement;

				if ((itemElement = player.bqArrayC[i]) != null)
				{
	  				count += itemElement.quantity;
				}
			}

			int total = constants[0];

			for (int i = constants[0]; i < player.bqArray.length; i++)
			{
				Unit itemElement;

				if ((itemElement = player.bqArray[i]) != null && itemElement.item != null
					&& itemElement.item.kind == constants[52])
				{
					total += itemElement.item.stackable ? itemElement.stackCount : constants[3];
				}
			}

			// The result is the total quantity in bqArrayC plus the matching items in bqArray
			// times constants[74]. A stackable item adds its stackCount and any other item adds
			// constants[3].
			return count + total * constants[74];
		}

		return constants[0];
	}

	// Stores id in the first free (negative) slot, growing the array when it is full
	public static void addBlockedId(short id)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		for (int i = constants[0]; i < blockedIds.length; i++)
		{
			if (blockedIds[i] == id)
			{
				return;
			}
		}

		int idx = constants[2];

		for (int i = constants[0]; i < blockedIds.length; i++)
		{
			if (blockedIds[i] < 0)
			{
				idx = i;
				break;
			}
		}

		if (idx == constants[2])
		{
			idx = blockedIds.length;

			short[] arrayElement = new short[blockedIds.length + constants[7]];
			System.arraycopy(blockedIds, constants[0], arrayElement, constants[0], blockedIds.length);

			for (int i = blockedIds.length; i < arrayElement.length; i++)
			{
				arrayElement[i] = (short)constants[2];
			}

			blockedIds = arrayElement;
		}

		blockedIds[idx] = id;
    }

	private static void loadSettings3()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		try
		{
			byte[] recordBytes;

			if ((recordBytes = RMS.loadRMS(recordStoreName)) == null)
			{
				return;
			}

			// Fields are read in a fixed order that must match the order they were written. A
			// missing record leaves every field unchanged, and a failed read keeps the fields that
			// were read before the failure.
			DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(recordBytes));
			hasFocus = dataIn.readBoolean();
			gameLevel = dataIn.readByte();
			hintText = dataIn.readUTF();
			enabled = dataIn.readBoolean();
            dryRun = dataIn.readBoolean();
		}
		catch (Exception e)
		{
			return;
		}
	}

	private static void unmark(String treeElement)
    {
        if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        if (entries.contains(treeElement))
		{
			entries.removeElement(treeElement);
			saveState3();
		}
    }

	public static boolean shouldReload(Unit unit)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		final boolean slotCheckResult;
		boolean effectResult;

		// The order of checks decides the result. Many false branches set skipped, which makes
		// later calls return false early at the skipped check.
		if (currentScreen instanceof Base)
		{
			return slotCheckResult = constants[0] != 0;
		}

		if (unit == null)
		{
			return slotCheckResult = constants[0] != 0;
		}

		if (unit.quantity > 0)
		{
			unit.skipped = constants[3] != 0;

			return slotCheckResult = constants[0] != 0;
		}

		// Reload codes take priority over the skipped flag and the 5 s wait after queuing.
		for (int i = constants[0]; i < reloadCodes.length; i++)
		{
			if (reloadCodes[i] > 0 && unit.item.code == reloadCodes[i])
			{
				return slotCheckResult = constants[3] != 0;
			}
		}

		if (unit.skipped || System.currentTimeMillis() - unit.queuedAt < 5000L)
		{
			return slotCheckResult = constants[0] != 0;
		}

		if (currentScreen instanceof IdleTask && !Player.boss)
		{
			if (unit.item.kind < constants[7] && unit.item.level < constants[58])
			{
				return slotCheckResult = constants[3] != 0;
			}
		}

		if (unit.item.kind == constants[52] && unit.item.code < (Player.bonusActive ? Player.bonusCount
			: Player.baseCount) - constants[3])
		{
			return slotCheckResult = constants[3] != 0;
		}

		if (unit.item.kind < constants[7] || (unit.item.kind >= constants[59]
			&& unit.item.kind <= constants[60]))
		{
			if (unit.item.kind < constants[7] && !Player.boss)
			{
				if (unit.item.level < constants[11])
				{
					return slotCheckResult = constants[3] != 0;
				}

				else
				{
					return slotCheckResult = constants[0] != 0;
				}
			}

			// An item request is sent at most once every 5 s. If waitResume fails or the unit is
			// still not requested afterwards, the answer is false.
			if (!unit.requested && System.currentTimeMillis() - unit.lastRequestTime > 5000L)
			{
				unit.lastRequestTime = System.currentTimeMillis();
				Network.getInstance().requestItem(unit.requestId, unit.slot);

				if (!Actions.waitResume() || !unit.requested)
				{
					return slotCheckResult = constants[0] != 0;
				}
			}

			if (unit.hasFlag(constants[61]))
			{
				unit.skipped = constants[3] != 0;

				return slotCheckResult = constants[0] != 0;
			}

			if (unit.item.kind >= constants[59] && unit.item.kind <= constants[60])
			{
				if (unit.state != 0)
				{
					unit.skipped = constants[3] != 0;

					return slotCheckResult = constants[0] != 0;
				}

				else
				{
					return slotCheckResult = constants[3] != 0;
				}
			}

			if (unit.state == constants[5])
			{
				return slotCheckResult = constants[3] != 0;
			}

			effectResult = constants[0] != 0;

			search:
			{
				if (unit.effects != null)
				{
					for (int i = constants[0]; i < unit.effects.size(); i++)
					{
						Hit hit;

						// The labelled break stops at the first effect whose type code matches, so
						// effectResult only records whether one exists.
						if ((hit = (Hit)unit.effects.elementAt(i)) != null && hit.item.typeCode == constants[12])
						{
							effectResult = constants[3] != 0;

							break search;
						}
					}
				}
			}

			if (!effectResult)
			{
				return slotCheckResult = constants[3] != 0;
			}

			if (unit.item.kind == constants[3])
			{
				if (unit.hasFlag(constants[0]) && unit.hasFlag(constants[3]))
				{
					if (unit.hasFlag(constants[36]) || unit.hasFlag(constants[25]))
					{
						if (!unit.hasFlag(constants[7]))
						{
							return slotCheckResult = constants[3] != 0;
						}

						else
						{
							unit.skipped = constants[3] != 0;

							return slotCheckResult = constants[0] != 0;
						}
					}

					else
					{
						return slotCheckResult = constants[3] != 0;
					}
				}

				else
				{
					return slotCheckResult = constants[3] != 0;
				}
			}

			else
			{
				if (unit.hasFlag(constants[32]) && unit.hasFlag(constants[34]))
				{
					if (unit.countOf(constants[0]) < constants[12])
					{
						return slotCheckResult = constants[3] != 0;
					}

					if (unit.item.kind == constants[36] && !unit.hasFlag(constants[20]))
					{
						return slotCheckResult = constants[3] != 0;
					}

					// When Player.isReady is false, control falls through to the end, where the
					// unit is marked skipped.
					if (Player.isReady)
					{
						if (unit.countOf(constants[0]) <= constants[12] && unit.countOf(constants[3]) <= constants[12]
							&& unit.countOf(constants[12]) <= constants[12] && unit.countOf(constants[21]) <= constants[3]
							&& unit.countOf(constants[15]) <= constants[3] && unit.countOf(constants[5]) <= constants[3]
							&& unit.countOf(constants[32]) <= constants[3] && unit.countOf(constants[34]) <= constants[3])
						{
							return slotCheckResult = constants[3] != 0;
						}

						else
						{
							unit.skipped = constants[3] != 0;

							return slotCheckResult = constants[0] != 0;
						}
					}
				}

				else
				{
					return slotCheckResult = constants[3] != 0;
				}
			}
		}

		unit.skipped = constants[3] != 0;

		return slotCheckResult = constants[0] != 0;
	}

	public static boolean isKnown(int id)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		return currentItem.contains(id);
	}

	private static
	int[] getValidSlots(Unit unit)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		int slot = unit.quantity;
		Camera camera = Camera.getInstance();

        if (slot == constants[8])
		{
			// This is the only case that returns null: the unit is neither equipped nor locked and
			// is not an alt slot.
			if ((!unit.isEquipped() && !unit.isLocked()) || unit.isAltSlot())
			{
				if (unit.isAltSlot())
				{
					int[] slotIds = new int[constants[3]];
					slotIds[constants[0]] = constants[36];
					return slotIds;
				}

				return null;
			}

			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = constants[34];
			return slotIds;
        }

		if (slot >= constants[9] && slot <= constants[17])
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = constants[34];
			return slotIds;
		}

		if (slot == camera.id - constants[3])
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = camera.lastIndex;
			return slotIds;
		}

		if (slot == camera.rightSlot + constants[3])
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = camera.lastIndex;
			return slotIds;
		}

		if (slot == camera.rowEnd)
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = advanceSlot;
			return slotIds;
		}

		int first;
		int last;

		if (slot == camera.rightSlot)
		{
			if (unit.isAltSlot())
			{
				first = camera.lastIndex;
				last = camera.rowEnd;
			}
			else
			{
				first = camera.rowSize - constants[7];
				last = camera.lastIndex;
			}
		}
		else if (slot == camera.lastIndex)
		{
			first = camera.rowStart;
			last = camera.rowSize - constants[7];
		}
		else if (slot == camera.rowStart + constants[3])
		{
			first = camera.rowStart;
			last = unit.isEquipped() ? camera.rowSize - constants[7] : camera.rowStart;
		}
		else if (slot == camera.rowStart)
		{
			first = camera.rowLimit - constants[7];
			last = camera.rowStart;
		}
		else if (slot == camera.rowLimit - constants[7])
		{
			first = camera.midIndex;
			last = camera.rowStart;
		}
		else if (slot == camera.midIndex)
		{
			int start;

			if (unit.isEquipped())
			{
				int offset = camera.rowOffset;
				start = constants[3];
			}
			else
			{
				start = camera.rowOffset;
			}

			first = start;
			last = camera.rowStart;
		}
		else
		{
			first = camera.rowOffset;
			last = camera.rowStart;
		}

		// The result lists every slot from first to last inclusive, in ascending order.
		int[] slotIds = new int[last - first + constants[3]];

		for (int i = constants[0]; i < slotIds.length; i++)
		{
			slotIds[i] = first + i;
		}

        return slotIds;
    }

	private static boolean isCloseToTarget(Unit unit)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Only items with a kind between 0 and constants[25] and a code no greater than
		// constants[73] are considered.
		if (unit.item.kind < 0 || unit.item.kind > constants[25]
			|| unit.item.code > constants[73])
		{
			return constants[0] != 0;
        }

		// This is true when the quantity is below the threshold, the maximum can reach the
		// threshold, and the unit is not yet full.
		if (unit.quantity < quantityThreshold && unit.maxQuantity() >= quantityThreshold &&
            unit.quantity < unit.maxQuantity())
        {
            return constants[3] != 0;
        }

        return constants[0] != 0;
    }


	public static boolean isTargetSelected(String n)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        // Names in the roster never count as the target.
        if (targetName != null && !isInRoster(n))
        {
            String mainPlayerName;

            if ((mainPlayerName = Player.getInstance().name).equals(targetName))
            {
				if (containsString(n))
				{
					 return constants[3] != 0;
				}
            }
            else
            {
                // When the main player is not the target, a match also needs more than
                // constants[3] spawns and the first spawn owned by the main player.
                if (World.spawns.size() > constants[3] && mainPlayerName.equals(((Spawn)World.spawns.firstElement()).ownerName) &&
                    n.equals(targetName))
                {
					return constants[3] != 0;
                }
            }
        }

        return constants[0] != 0;
    }

}
