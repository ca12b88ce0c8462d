/*
 * Runs as a per-tick task whose behaviour is a small state machine over two static flags, waiting
 * and paused, and over the area and mode that TileMap reports. While the task is not waiting, it
 * sends a log message every 30 seconds and refreshes the session. Then, depending on the flags, it
 * travels to the configured spot, finishes in certain areas, or repeats a World.request and uses
 * the stored slot. In one flag combination it walks the player unit onto a target unit, then
 * clears and re-requests that slot and sends a chat line, at most once every two seconds. Every
 * comparison reads intTable, which the static block builds from strings that initStrings must
 * decode first.
 */
package game;

public final class BotController2 extends Task {
	/**
	 * Stamped after each move or request in the walk-to-target branch; the two-second spacing
	 * between requests is measured from it.
	 */
	private long lastActionTime;
	/**
	 * Stamped on entering the intermediate state; if 30 seconds pass there without reaching a
	 * handled area, the flags are set back from intTable[0].
	 */
	private long stateStart;
	/**
	 * reset() seeds this, so the first log message comes 30 seconds after a reset rather than at
	 * once.
	 */
	private long lastCheck;
	public boolean active;
	public boolean done;
	/**
	 * When positive, tick sends one use of it and then overwrites it with intTable[1].
	 */
	private int slot;
	private static int opaqueGuard;
	private static String logMessage;
	private static String name;
	private static String encodedIntTable;
	private static String chatText;
	private static int[] intTable;
	/**
	 * Static, so every instance shares these flags; only reset and tick change them.
	 */
	private static boolean waiting;
	private static boolean paused;

	static {
		initStrings();
		initIntTable();
		// Must follow initIntTable because it indexes the table.
		waiting = intTable[0] != 0;
		paused = intTable[0] != 0;
	}

	public BotController2() {
		lastActionTime = 0L;
	}

	// Decodes an encoded string; the last two bytes hold a checksum, mismatch yields ""
	private static String decodeString(byte[] bs) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// The last two bytes are the checksum and are not part of the output.
		int length = bs.length - 2;
		byte[] bs1 = new byte[length];
		byte[] bs2 = {};

		for (int i = 0; i < length; i++) {
			// Each byte is XORed with i*13 and with one key byte, then has a second key byte
			// subtracted, all modulo 256.
			bs1[i] = (byte) (((bs[i] & 0xFF) ^ (i * 13 & 0xFF)
					^ (bs2[(i * 7 + 3) & 15] & 0xFF)) - (bs2[i & 15] & 0xFF) & 0xFF);
		}

		int hash = 0;

		for (int i = 0; i < length; i++) {
			// Rolling hash h = h*31 + b kept to 16 bits; for the bytes 1, 2 it gives (1*31 + 2) =
			// 33.
			hash = hash * 31 + (bs1[i] & 0xFF) & 0xFFFF;
		}

		// The trailing bytes are read big-endian, so 0x12, 0x34 compare as 0x1234.
		if (hash != ((bs[length] & 0xFF) << 8 | (bs[length + 1] & 0xFF)))
			return "";

		try {
			return new String(bs1, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	// Unpacks four chars of the encoded table into each int
	private static void initIntTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		String s = encodedIntTable;
		// Characters beyond a multiple of four are dropped; a 10-character string yields 2 ints.
		int c = s.length() / 4;
		intTable = new int[c];

		for (int i = 0; i < c; i++) {
			intTable[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}

	}

	@Override
	public final String toString() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return name;
	}

	@Override
	public final void tick() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// While waiting, leaving area intTable[2] sets the wait flag and ends the tick; inside it,
		// a stop request on an active controller clears the flags and marks the clock state
		// expired.
		if (isWaiting()) {
			if (TileMap.currentArea != intTable[2]) {
				Task.setWaiting(intTable[3] != 0);
				return;
			}

			if (Settings.stopRequested && active) {
				active = intTable[0] != 0;
				waiting = intTable[0] != 0;
				paused = intTable[0] != 0;
				Clock.state.expired = intTable[3] != 0;
				Clock.state.stamp = System.currentTimeMillis();
				Ui.get().refresh();
				Clock.view.repaint();
			}
		} else {
			if (System.currentTimeMillis() - lastCheck >= 30000L) {
				GameSession.sendTimestampedMessage(logMessage);
				lastCheck = System.currentTimeMillis();
			}
			GameSession.instance.tickRefresh();
			// With paused set, only the case where both flags are set and the area differs from
			// intTable[2] acts. With only waiting set, the area picks the action. With neither
			// set, area intTable[4] enters the intermediate state.
			if (waiting || paused) {
				if (!waiting || paused) {
					if (waiting && paused
							&& TileMap.currentArea != intTable[2]) {
						waiting = intTable[0] != 0;
						paused = intTable[0] != 0;
						sleep(1000L);
					}
				} else if (TileMap.currentArea == intTable[2]) {
					waiting = intTable[3] != 0;
					paused = intTable[3] != 0;
				} else if (TileMap.currentArea == intTable[4]) {
					Unit targetUnit = World.getUnit(intTable[0]);
					// Positions must match exactly; otherwise the unit moves and the tick sleeps
					// one second.
					if (Unit.getInstance().posX == targetUnit.posX
							&& Unit.getInstance().posY == targetUnit.posY) {
						if (System.currentTimeMillis() - lastActionTime >= 2000L) {
							World.clearSlot(intTable[0]);
							World.request(intTable[0], intTable[3], intTable[0]);
							Network
									.get()
									.sendChat((short) intTable[8],
											chatText);
							Clock.alert();
							Task.sleep(3000L);
							lastActionTime = System.currentTimeMillis();
						}
					} else {
						Unit.moveTo(targetUnit.posX, targetUnit.posY);
						Task.sleep(1000L);
						lastActionTime = System.currentTimeMillis();
					}
				} else if (System.currentTimeMillis() - stateStart > 30000L) {
					waiting = intTable[0] != 0;
					paused = intTable[0] != 0;
				}
			} else if (TileMap.currentArea == intTable[4]) {
				waiting = intTable[3] != 0;
				paused = intTable[0] != 0;
				stateStart = System.currentTimeMillis();
			} else if (TileMap.currentArea != Settings.spotArea
					|| TileMap.currentMode != Settings.spotZone) {
				if (TileMap.currentArea == intTable[2]
						|| TileMap.currentArea == intTable[5]
						|| TileMap.currentArea == intTable[6]) {
					Task.sleep(1000L);
					Task.finish();
				} else {
					goToArea(SettingsScreen.firstValue,
							SettingsScreen.secondValue, intTable[1],
							intTable[1]);
				}
			} else {
				// The request repeats each tick until WaitGate.waitDirty() reports true.
				if (!done) {
					World.request(intTable[7], intTable[3], intTable[0]);
					if (WaitGate.waitDirty()) {
						done = intTable[3] != 0;
						Task.sleep(1000L);
					}
				}
				if (slot > 0) {
					Network.get().sendUse(slot);
					slot = intTable[1];
				}
			}
		}
	}

	/**
	 * Calls super.reset first, then restores the flags, the slot and the log timer.
	 */
	public final void reset() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		super.reset();
		waiting = intTable[0] != 0;
		paused = intTable[0] != 0;
		slot = intTable[1];
		active = intTable[0] != 0;
		done = intTable[0] != 0;
		lastCheck = System.currentTimeMillis();
	}

	/**
	 * Must run before initIntTable, which reads encodedIntTable set here.
	 */
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		logMessage = decodeString(new byte[] {});
		chatText = decodeString(new byte[] { 106, (byte) 148, (byte) 230, 97,
				0, 95 });
		name = decodeString(new byte[] {});
		encodedIntTable = decodeString(new byte[] {});
	}
}
