/*
 * Moves the player toward GameLoop.travelTarget, showing travelMessage and calling goTo on each
 * tick until the current cell matches. Once it arrives, or if the target is negative, it waits a
 * second, runs the launcher and shuts the subsystems down. The static initializer decodes the
 * strings before building intTable from one of them.
 */
package game2;

public final class TravelTask extends Task {
	private static int[] intTable;
	private static int guard;
	private static String travelMessage;
	private static String label;
	private static String intTableSource;
	static {
		initStrings();
		loadIntTable();
	}
	@Override
	public final void tick() {
		if (guard != guard) {
			int i = guard;
		}
		// A negative travelTarget skips travel entirely and goes straight to the shutdown path.
		if (GameLoop.travelTarget >= 0 && TileMap.cellKind != GameLoop.travelTarget) {
			World.showMessage(travelMessage);
			// The state and both coordinates come from intTable, not from the task's own fields.
			goTo(GameLoop.travelTarget, intTable[0], intTable[1], intTable[1]);
		} else {
			Task.delay(1000L);
			Launcher.run();
			GameLoop.shutdownSubsystems();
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
		travelMessage = decodeString(new byte[]{});
		label = decodeString(new byte[]{});
		// This string has to be decoded before loadIntTable runs, because that method parses it.
		intTableSource = decodeString(new byte[]{});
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
		if (c != (((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF))) return "";
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (final Exception ex) {
			return "";
		}
	}
}
