/*
 * Moves the player to the cell saved in GameController.savedSlot, showing a message on every tick
 * spent travelling. On arrival, or when no cell is saved, it waits a second, runs arrivalAction
 * and hands control to the next task. The static initializer decodes three strings: one for the
 * message, one for toString, and one unpacked into mate, which supplies the level and coordinates
 * passed to moveTo.
 */
package game3;

public final class LevelChangeTask extends Task {
	private static int[] mate;
	private static String pieceofcake;
	private static String kinda;
	private static int noNetwork;
	private static String cakeWalk;

	@Override
	public final void tick() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		// A negative savedSlot counts as arrived, so the task finishes without travelling.
		if (GameController.savedSlot < 0 || TileMap.currentCell == GameController.savedSlot) {
			Task.sleep(1000L);
			arrivalAction.run();
			GameController.nextTask();
			return;
		}
		World.showMessage(cakeWalk);
		moveTo(GameController.savedSlot, mate[0], mate[1], mate[1]);
	}

	@Override
	public final String toString() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		return pieceofcake;
	}

	/**
	 * Same unmask-and-checksum scheme as the other tasks; returns an empty string on any mismatch
	 * or decode failure.
	 */
	private static String decodeString(byte[] input) {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		int dataLen = input.length - 2;
		byte[] keyBytes = new byte[dataLen];
		byte[] pool = {};
		for (int i2 = 0; i2 < dataLen; i2++) {
			keyBytes[i2] = (byte) (((((input[i2] & 255) ^ ((i2 * 13) & 255)) ^ (pool[((i2 * 7) + 3) & 15] & 255)) - (pool[i2 & 15] & 255)) & 255);
		}
		int check = 0;
		for (int i3 = 0; i3 < dataLen; i3++) {
			check = ((check * 31) + (keyBytes[i3] & 255)) & 65535;
		}
		if (check != (((input[dataLen] & 255) << 8) | (input[dataLen + 1] & 255))) {
			return "";
		}
		try {
			return new String(keyBytes, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		cakeWalk = decodeString(new byte[] {});
		pieceofcake = decodeString(new byte[] {});
		kinda = decodeString(new byte[] {});
		String enc = kinda;
		int n = enc.length() / 4;
		mate = new int[n];
		for (int i = 0; i < n; i++) {
			mate[i] = (enc.charAt(i * 4) << 24) | (enc.charAt((i * 4) + 1) << 16) | (enc.charAt((i * 4) + 2) << 8) | enc.charAt((i * 4) + 3);
		}
	}
}
