/*
 * Keeps the player near a stored position on a chosen cell and repeatedly sends nearby actors of
 * one team as targets. refreshState must be called before ticks: it fills targetCell, mode and
 * cellValue from GameLoop, replacing sentinel values with defaults. tick walks back to the stored
 * position, scans at most once every 300 ms, runs the game loop's periodic update and announces
 * saveMessage every 30 s. lastScanTime is static and shared by all instances; lastSaveTime belongs
 * to each instance.
 */
package game2;

public final class WanderTask extends Task {
	private static String saveMessage;
	private static int guard;
	private static int[] intTable;
	private static String label;
	private static long lastScanTime;
	private static String intTableSource;
	/**
	 * Starts at zero, so the first tick spent on the cell announces at once.
	 */
	private long lastSaveTime;
	static {
		initStrings();
		loadIntTable();
	}
	public final void refreshState() {
		if (guard != guard) {
			int i = guard;
		}
		reset();
		// Any one of the three equal to the sentinel intTable[0] replaces all three together,
		// keeping the position consistent with its cell.
		if (GameLoop.cursorIndex == intTable[0] || GameLoop.lastKeyCode == intTable[0] || GameLoop.savedLives == intTable[0]) {
			GameLoop.cursorIndex = (short) intTable[1];
			GameLoop.lastKeyCode = intTable[2];
			GameLoop.savedLives = intTable[3];
		}
		targetCell = GameLoop.cursorIndex;
		mode = GameLoop.mode2;
		cellValue = TileMap.isActionKey(GameLoop.cursorIndex);
	}
	@Override
	public final String toString() {
		if (guard != guard) {
			int i = guard;
		}
		return label;
	}
	private static String decodeString(final byte[] d) {
		if (guard != guard) {
			int i = guard;
		}
		final int len = d.length - 2;
		final byte[] r = new byte[len];
		final byte[] k = {};
		for (int i = 0; i < len; ++i) {
			r[i] = (byte) ((((d[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[i * 7 + 3 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
		}
		int c = 0;
		for (int j = 0; j < len; ++j) {
			c = c * 31 + (r[j] & 0xFF) & 0xFFFF;
		}
		if (c != (((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (final Exception ex) {
			return "";
		}
	}
	private static void loadIntTable() {
		if (guard != guard) {
			int i = guard;
		}
		final String encoded = intTableSource;
		final int count = encoded.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; ++i) {
			intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
		}
	}
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		saveMessage = decodeString(new byte[]{});
		label = decodeString(new byte[]{});
		intTableSource = decodeString(new byte[]{});
	}
	@Override
	protected final void tick() {
		if (guard != guard) {
			int i = guard;
		}
		// A finished task marks itself done and pauses 1.5 s before returning.
		if (isFinished()) {
			setDone(intTable[4] != 0);
			delay(1500L);
			return;
		}
		if (targetCell == TileMap.cellKind && mode == TileMap.gameState) {
			if (Actor.getInstance().posX != GameLoop.lastKeyCode || Actor.getInstance().posY != GameLoop.savedLives) {
				// If the stored position is still unset, the current position becomes the anchor
				// instead of scrolling anywhere.
				if (GameLoop.lastKeyCode != intTable[0] && GameLoop.savedLives != intTable[0]) {
					Actor.scrollTo(GameLoop.lastKeyCode, GameLoop.savedLives);
				} else {
					GameLoop.lastKeyCode = Actor.getInstance().posX;
					GameLoop.savedLives = Actor.getInstance().posY;
				}
				delay(500L);
				return;
			}
			if (System.currentTimeMillis() - WanderTask.lastScanTime >= 300L) {
				final ObjectList nearby = new ObjectList();
				for (int ai = intTable[5]; ai < World.actors.size(); ++ai) {
					final Actor a;
					// Actors must be alive, on team intTable[6] and within intTable[7] on each
					// axis. The size check allows one extra: with maxCount 2, actors are added at
					// sizes 0, 1 and 2, giving 3.
					if ((a = (Actor) World.actors.elementAt(ai)).health > 0 && a.team == intTable[6] && Math.abs(Actor.getInstance().posX - a.posX) <= intTable[7] && Math.abs(Actor.getInstance().posY - a.posY) <= intTable[7] && nearby.size() <= Task.currentTarget.maxCount) {
						nearby.addElement(a);
					}
				}
				if (nearby.size() > 0) {
					Client.getInstance().sendTargets(new ObjectList(), nearby, intTable[8]);
					// The timestamp moves only when something was sent, so an empty area is
					// rescanned on every tick.
					WanderTask.lastScanTime = System.currentTimeMillis();
				}
			}
			GameLoop.instance.periodicUpdate();
			if (System.currentTimeMillis() - lastSaveTime >= 30000L) {
				GameLoop.announce(saveMessage);
				lastSaveTime = System.currentTimeMillis();
			}
		} else {
			// Off the target cell or state, travels there using the coordinates inherited from
			// Task.
			goTo(targetCell, mode, targetX, targetY);
		}
	}
}
