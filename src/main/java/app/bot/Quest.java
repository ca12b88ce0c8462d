/*
 * Runs a repeating work loop on a linked target until a progress counter passes a limit, then
 * leaves the screen. The static block decodes display texts and a packed integer table, then
 * builds `labels`, whose slots hold the three keys that `applyStatusLine` looks for in incoming
 * lines. `applyStatusLine` and `update` share the static counter `advAC`. `initState` must run
 * before `update` so that the counter, `target` and `savedNode` are set. Each `update` tick then
 * either stops, pauses, works at a special node, steps on the target's stage, or navigates back to
 * `savedNode`.
 */
package app.bot;

/** Screen task that works the current link until the progress limit is reached. */
public final class Quest extends Screen {
	private static int guard;
	private static final String[] labels;

	private static String textPrefix, textSuffix;
	private static String keyAdvance, keyLine, keyProgress;
	private static String startText, levelUpText, stepText, statusText;
	private static String separatorText, failText, noItemsText;
	public static boolean pending;
	private static int advAC;
	private static int[] numberTable;
	private Link target;
	private static String numberTableData;

	static {
		// `initStrings` must run first: it fills `numberTableData`, which `initNumberTable`
		// unpacks, and the table is then used to size and index `labels`.
		initStrings();
		initNumberTable();
		pending = numberTable[0] != 0;
		String[] l = new String[numberTable[6]];
		l[numberTable[0]] = keyAdvance;
		l[numberTable[2]] = keyProgress;
		l[numberTable[3]] = keyLine;
		labels = l;
	}

	/** Decodes an encoded string; returns "" when the trailing checksum does not match. */
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int copy = guard;
		}
		// The last two bytes are the checksum trailer, not text.
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] keyData = {};
		for (int i = 0; i < length; i++) {
			plain[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff)
					^ (keyData[i * 7 + 3 & 0x0f] & 0xff)) - (keyData[i & 0x0f] & 0xff) & 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Unpacks the number table, four chars per int. */
	private static void initNumberTable() {
		if (guard != guard) {
			int copy = guard;
		}
		String packed = numberTableData;
		int count = packed.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = packed.charAt(i * 4) << 24
					| packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}
	/** Updates the progress counter from a status line. */
	public static void applyStatusLine(String line) {
		if (guard != guard) {
			int copy = guard;
		}
		if (line.equals(labels[numberTable[0]])) {
			advAC = numberTable[1];
			SignalGate.wakeResume();
			return;
		}
		int idx;
		if ((idx = line.indexOf(labels[numberTable[2]])) >= 0) {
			String val =
					line.substring(idx + labels[numberTable[2]].length(), line.indexOf(labels[numberTable[3]])).trim();
			try {
				advAC = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				// keep the previous value
			}
		}
	}
	/** Moves the unit to the building with the given id and sends the move command. */
	public static void moveTo(int dst, int subDst, int x) {
		if (guard != guard) {
			int copy = guard;
		}
		if (System.currentTimeMillis() < 500L) {
			Screen.sleep(500L - System.currentTimeMillis());
		}
		Building b;
		if ((b = World.findBuilding(dst)) != null) {
			Unit.applyMove(b.posX, b.posY);
			Unit.getInstance().buff = b;
			Messenger.getInstance().sendCommand((byte) numberTable[0], dst, subDst, x);
		}
	}

	@Override
	public final String toString() {
		if (guard != guard) {
			int copy = guard;
		}
		return textPrefix + advAC + textSuffix;
	}

	@Override
	public final void resetTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		target = Unit.findByKey(numberTable[0]);
	}

	@Override
	public final void update() {
		if (guard != guard) {
			int copy = guard;
		}
		// One hour is 3,600,000 ms, measured from `startedAt`.
		if (advAC > numberTable[4] || (previousScreen instanceof ScheduledTask
				&& System.currentTimeMillis() - startedAt >= 3600000L)) {
			// Limit reached, or running for an hour after a scheduled task
			World.showMessage(failText);
			Screen.sleep(5000L);
			// While the time window is open, the flag is replaced and a new screen is pushed
			// instead of popping or resetting.
			if (GameEngine.timeWindowOpen) {
				GameEngine.timeWindowOpen = numberTable[0] != 0;
				GameEngine.pushScreen();
				return;
			}
			// With no earlier screen, or one that is also a `Quest`, there is nothing else to
			// return to, so the whole engine is reset.
			if (previousScreen == null || previousScreen instanceof Quest) {
				GameEngine.reset();
			} else {
				GameEngine.popScreen();
			}
			return;
		}
		// While `canAct()` holds, this tick only sets the pause state.
		if (canAct()) {
			Screen.setPaused(numberTable[0] != 0);
			return;
		}
		if (TileMap.isSpecialKey2(TileMap.currentNode)) {
			// With no target, the unit moves to the building and blocks until ready, then looks
			// the target up again.
			if (target == null) {
				World.showMessage(startText + (advAC + numberTable[2]) + textSuffix);
				moveTo(numberTable[5], World.mapId, numberTable[0]);
				SignalGate.waitForReady();
				target = Unit.findByKey(numberTable[0]);
			} else if (target.elapsed >= target.duration) {
				// Collecting needs a free slot. Clearing `target` makes the next tick start a new
				// cycle through the branch above.
				if (Unit.countFreeSlots() <= 0) {
					World.showMessage(noItemsText);
				} else {
					Messenger.getInstance().sendAction(numberTable[5]);
					World.showMessage(levelUpText + advAC + textSuffix);
					World.setCell(numberTable[5], World.mapId, numberTable[3]);
					target = null;
				}
			} else {
				World.showMessage(stepText + advAC + textSuffix);
				moveTo(numberTable[5], World.mapId, numberTable[6]);
				TileMap.waitFrame();
				// Setting `lastTickTime` back 5000 ms makes the last tick look older than it is.
				Screen.lastTickTime = System.currentTimeMillis() - 5000L;
				sleep(500L);
			}
		} else if (target != null && TileMap.currentNode == target.stage) {
			if (target.elapsed >= target.duration) {
				Screen.finish();
			} else if (TileMap.hits == savedSub) {
				stepTo(target.index, numberTable[2]);
				pressKey(numberTable[7]);
				// `pending` is public and cleared after one message, so the status line is shown
				// once each time other code sets it.
				if (pending) {
					World.showMessage(statusText + advAC + separatorText + target.elapsed + "/" + target.duration
							+ " " + AnimatedSprite.bindings[target.index].name);
					pending = numberTable[0] != 0;
				}
			} else {
				super.step(savedSub);
			}
		} else if (TileMap.currentNode != savedNode) {
			// A `savedNode` that is not a special node is replaced by the table fallback before
			// navigating.
			if (!TileMap.isSpecialKey2(savedNode)) {
				savedNode = numberTable[2];
			}
			navigate(savedNode, numberTable[8], numberTable[7], numberTable[7]);
		}
	}

	/**
	 * Each byte array ends in a two-byte checksum trailer. Entries left unassigned are zero by
	 * Java's array default.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		startText = decodeString(new byte[]{});
		textSuffix = decodeString(new byte[]{});
		noItemsText = decodeString(new byte[]{});
		levelUpText = decodeString(new byte[]{});
		stepText = decodeString(new byte[]{});
		statusText = decodeString(new byte[]{});
		separatorText = decodeString(new byte[]{});
		failText = decodeString(new byte[]{});
		textPrefix = decodeString(new byte[]{});
		keyAdvance = decodeString(new byte[]{});
		keyProgress = decodeString(new byte[]{});
		byte[] bs = new byte[81];
		bs[0] = (byte) 90;
		bs[1] = (byte) -99;
		bs[2] = (byte) -27;
		bs[3] = (byte) 75;
		bs[4] = (byte) -126;
		bs[5] = (byte) -2;
		bs[6] = (byte) -63;
		bs[7] = (byte) 103;
		bs[8] = (byte) 76;
		bs[9] = (byte) -128;
		bs[10] = (byte) 121;
		bs[11] = (byte) -22;
		bs[12] = (byte) 44;
		bs[13] = (byte) -74;
		bs[14] = (byte) -19;
		bs[15] = (byte) -23;
		bs[16] = (byte) -1;
		bs[17] = (byte) -31;
		bs[18] = (byte) 41;
		bs[19] = (byte) -115;
		bs[20] = (byte) -121;
		bs[21] = (byte) -47;
		bs[22] = (byte) -111;
		bs[23] = (byte) -10;
		bs[24] = (byte) -102;
		bs[25] = (byte) -72;
		bs[26] = (byte) -112;
		bs[27] = (byte) 42;
		bs[28] = (byte) -36;
		bs[29] = (byte) 104;
		bs[30] = (byte) 33;
		bs[31] = (byte) -120;
		bs[32] = (byte) 122;
		bs[33] = (byte) 54;
		bs[34] = (byte) -85;
		bs[36] = (byte) 63;
		bs[37] = (byte) -71;
		bs[38] = (byte) -15;
		bs[39] = (byte) 82;
		bs[40] = (byte) -128;
		bs[41] = (byte) -128;
		bs[42] = (byte) -100;
		bs[43] = (byte) -29;
		bs[44] = (byte) -6;
		bs[45] = (byte) 86;
		bs[46] = (byte) 111;
		bs[47] = (byte) 115;
		bs[48] = (byte) -97;
		bs[49] = (byte) -13;
		bs[50] = (byte) -101;
		bs[51] = (byte) -128;
		bs[52] = (byte) -97;
		bs[53] = (byte) -30;
		bs[54] = (byte) 70;
		bs[55] = (byte) -22;
		bs[56] = (byte) 53;
		bs[57] = (byte) 23;
		bs[58] = (byte) 62;
		bs[59] = (byte) 114;
		bs[60] = (byte) -68;
		bs[61] = (byte) 76;
		bs[62] = (byte) -56;
		bs[63] = (byte) -115;
		bs[64] = (byte) 110;
		bs[65] = (byte) 78;
		bs[66] = (byte) -19;
		bs[67] = (byte) 67;
		bs[68] = (byte) -62;
		bs[69] = (byte) 119;
		bs[70] = (byte) 68;
		bs[71] = (byte) -96;
		bs[72] = (byte) -9;
		bs[73] = (byte) -93;
		bs[74] = (byte) 107;
		bs[75] = (byte) -69;
		bs[76] = (byte) -63;
		bs[77] = (byte) 55;
		bs[78] = (byte) 26;
		bs[79] = (byte) 117;
		bs[80] = (byte) -32;
		keyLine = decodeString(bs);
		byte[] bs1 = new byte[46];
		bs1[0] = (byte) -70;
		bs1[1] = (byte) 17;
		bs1[2] = (byte) 107;
		bs1[3] = (byte) -68;
		bs1[4] = (byte) 48;
		bs1[5] = (byte) 87;
		bs1[6] = (byte) 33;
		bs1[7] = (byte) -50;
		bs1[8] = (byte) -91;
		bs1[9] = (byte) 67;
		bs1[10] = (byte) -39;
		bs1[11] = (byte) 98;
		bs1[12] = (byte) -52;
		bs1[13] = (byte) -50;
		bs1[14] = (byte) -88;
		bs1[15] = (byte) 27;
		bs1[16] = (byte) 106;
		bs1[17] = (byte) -63;
		bs1[18] = (byte) -101;
		bs1[19] = (byte) 64;
		bs1[21] = (byte) 7;
		bs1[22] = (byte) 113;
		bs1[23] = (byte) -70;
		bs1[24] = (byte) -11;
		bs1[25] = (byte) 115;
		bs1[26] = (byte) 9;
		bs1[27] = (byte) -76;
		bs1[28] = (byte) 113;
		bs1[29] = (byte) -39;
		bs1[30] = (byte) -35;
		bs1[31] = (byte) -116;
		bs1[32] = (byte) 85;
		bs1[33] = (byte) -16;
		bs1[34] = (byte) 20;
		bs1[35] = (byte) 27;
		bs1[36] = (byte) 13;
		bs1[37] = (byte) -74;
		bs1[38] = (byte) -60;
		bs1[39] = (byte) -80;
		bs1[40] = (byte) -120;
		bs1[41] = (byte) -20;
		bs1[42] = (byte) 60;
		bs1[43] = (byte) 1;
		bs1[44] = (byte) -11;
		bs1[45] = (byte) 39;
		numberTableData = decodeString(bs1);
	}

	@Override
	public final void initState() {
		if (guard != guard) {
			int copy = guard;
		}
		// `super.initState()` runs first, and the counter, target and saved node are then set
		// here.
		super.initState();
		advAC = numberTable[0];
		target = Unit.findByKey(numberTable[0]);
		// Starting on a special node keeps it as the return point; otherwise a fixed table node is
		// used.
		if (TileMap.isSpecialKey2(TileMap.currentNode)) {
			savedNode = TileMap.currentNode;
		} else {
			savedNode = numberTable[2];
		}
	}
}
