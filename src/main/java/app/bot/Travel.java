/*
 * Moves the unit to a node taken from `InputPoller`, optionally to a specific sub-position on it,
 * and acts once it arrives. `refreshState` fills `savedNode`, `savedSub` and the `useLocal`,
 * `mounted`, `flag` and `done` flags, so it must run before `update`. Each `update` tick then
 * either navigates toward the saved node or, once there, either resets the engine with a prompt or
 * queues an event at that spot. Setting `done` at arrival makes later ticks return at once.
 */
package app.bot;

/** Screen task that travels to a saved node and queues an event there. */
public final class Travel extends Screen {
	private static int guard;

	static {
		// `initStrings` fills `numberTableData`, so it must run before `initNumberTable`.
		initStrings();
		initNumberTable();
	}

	/**
	 * These fields have no initializers, so the values the static block assigns above are kept.
	 */
	private static int[] numberTable;
	private static String promptText, arriveText;
	private boolean useLocal, mounted;
	private boolean done;
	private static String moveText, resumeText;
	private boolean flag;
	private static String prefixText, suffixText;
	private static String numberTableData;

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

	public void refreshState() {
		if (guard != guard) {
			int copy = guard;
		}
		super.initState();
		// When the pending node equals the table sentinel, the current node is used instead.
		savedNode = InputPoller.pendingNode == numberTable[0] ? TileMap.currentNode : InputPoller.pendingNode;
		int[] path;
		// A non-empty path is used unless it has exactly the sentinel length with the sentinel
		// value at the checked index. When it is not used, the current `hits` become the target
		// sub-position.
		if ((path = InputPoller.pendingPath) != null && path.length > 0
				&& (path.length != numberTable[1] || path[numberTable[2]] != numberTable[0])) {
			savedSub = path[numberTable[2]];
			useLocal = numberTable[1] != 0;
		} else {
			savedSub = TileMap.hits;
			useLocal = numberTable[2] != 0;
		}
		overlay = TileMap.isMappedKey(savedNode);
		// `mounted` needs at least one spawn whose first-checked entry belongs to this unit.
		// `flag` can only take the first table value when spawns exist and `mounted` did not, so
		// the two are chosen against each other.
		mounted = World.spawns.size() > 0 && hasMatchingEntry() ? (numberTable[1] & 1) != 0 : (numberTable[2] & 1) != 0;
		flag = World.spawns.size() > 0 && !mounted ? (numberTable[1] & 1) != 0 : (numberTable[2] & 1) != 0;
		done = numberTable[2] != 0;
	}

	/**
	 * Returns the value derived from `numberTable[1]` only when the node matches and, if
	 * `useLocal` is set, the sub-position matches too. Every other case returns the value derived
	 * from `numberTable[2]`.
	 */
	private boolean isTargetCurrent() {
		if (guard != guard) {
			int copy = guard;
		}
		if (TileMap.currentNode != savedNode) {
			return numberTable[2] != 0;
		}
		if (useLocal && TileMap.hits != savedSub) {
			return numberTable[2] != 0;
		}
		return numberTable[1] != 0;
	}

	/**
	 * Compares the owner key of the spawn at index `numberTable[2]` with the unit's `aiTimer`.
	 */
	private static boolean hasMatchingEntry() {
		if (guard != guard) {
			int copy = guard;
		}
		if (World.spawns.size() > 0
				&& ((Spawn) World.spawns.elementAt(numberTable[2])).ownerKey == Unit.getInstance().aiTimer) {
			return numberTable[1] != 0;
		}
		return numberTable[2] != 0;
	}

	/** Decodes an encoded string; returns "" when the trailing checksum does not match. */
	private static String decodeString(byte[] raw) {
		if (guard != guard) {
			int copy = guard;
		}
		int len = raw.length - 2;
		byte[] buf = new byte[len];
		byte[] xk = {};
		for (int idx = 0; idx < len; idx++) {
			buf[idx] = (byte) (((raw[idx] & 0xff) ^ (idx * 13 & 0xff)
					^ (xk[idx * 7 + 3 & 0xf] & 0xff))
					- (xk[idx & 0xf] & 0xff) & 0xff);
		}
		int cs = 0;
		for (int idx = 0; idx < len; idx++) {
			cs = cs * 31 + (buf[idx] & 0xff) & 0xffff;
		}
		if (cs != ((raw[len] & 0xff) << 8
				| raw[len + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	@Override
	public final String toString() {
		if (guard != guard) {
			int copy = guard;
		}
		// The sub-position is shown only when a path supplied it.
		return prefixText + savedNode + (useLocal ? suffixText + savedSub : "");
	}

	/** Queues the event once the saved node is reached; otherwise keeps navigating there. */
	@Override
	public final void update() {
		if (guard != guard) {
			int copy = guard;
		}
		// Once `done` is set, later ticks do nothing until `refreshState` runs again.
		if (done) {
			return;
		}
		if (canAct()) {
			if (Unit.autoPause) {
				Screen.setPaused(numberTable[1] != 0);
			}
			return;
		}
		if (isTargetCurrent()) {
			done = numberTable[1] != 0;
			// `flag` takes priority over `mounted`. Both branches that queue an event fall back to
			// the current `hits` when no path position was saved, and flush pending input.
			if (flag) {
				World.showMessage(promptText + savedNode + ")");
				GameEngine.reset();
			} else if (mounted) {
				GameEngine.queueEventAt(numberTable[0], savedNode, useLocal ? savedSub : (int) TileMap.hits);
				InputPoller.flush();
				((Screen) GameEngine.getScreenState()).active = numberTable[1] != 0;
				Messenger.getInstance().sendText(
						moveText + savedNode + " " + savedSub + " " + GameEngine.getScreenState().key);
				World.showMessage(resumeText + savedNode);
			} else {
				GameEngine.queueEventAt(numberTable[0], savedNode, useLocal ? savedSub : (int) TileMap.hits);
				InputPoller.flush();
				World.showMessage(arriveText + savedNode);
			}
		} else {
			navigate(savedNode, savedSub, nodeX, nodeY);
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		promptText = decodeString(new byte[]{});
		moveText = decodeString(new byte[]{});
		resumeText = decodeString(new byte[]{});
		byte[] bs = new byte[16];
		bs[0] = (byte) 36;
		bs[1] = (byte) 102;
		bs[2] = (byte) 78;
		bs[3] = (byte) 21;
		bs[4] = (byte) 12;
		bs[5] = (byte) -72;
		bs[6] = (byte) -79;
		bs[7] = (byte) 73;
		bs[8] = (byte) 80;
		bs[9] = (byte) 126;
		bs[11] = (byte) -44;
		bs[12] = (byte) -97;
		bs[13] = (byte) -98;
		bs[14] = (byte) -40;
		bs[15] = (byte) 62;
		arriveText = decodeString(bs);
		prefixText = decodeString(new byte[]{});
		suffixText = decodeString(new byte[]{});
		numberTableData = decodeString(new byte[]{});
	}
}
