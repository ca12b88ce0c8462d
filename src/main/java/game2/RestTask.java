/*
 * Keeps the player resting on cell intTable[2] while it is alive and its energy and inventory are
 * within bounds. Each tick it moves to a fixed spot, waits, and may use the mana slot, or the
 * health slot unless a matching effect is still running. When off that cell it travels back; a
 * failed energy or inventory check resets the game loop; death ends the task. Its constants come
 * from intTable, decoded in the static initializer.
 */
package game2;

public final class RestTask extends Task {
	private static int[] intTable;
	private static int guard;
	private static String label;
	private static String intTableSource;
	static {
		initStrings();
		// loadIntTable reads intTableSource, so initStrings has to run before it.
		loadIntTable();
	}
	public RestTask() {
		// Sets no mode here; tick passes intTable[13] to goTo instead.
		reset();
	}
	private static void loadIntTable() {
		if (guard != guard) {
			int i = guard;
		}
		final String encoded = intTableSource;
		final int count = encoded.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; ++i) {
			intTable[i] = encoded.charAt(i * 4) << 24
					| encoded.charAt(i * 4 + 1) << 16
					| encoded.charAt(i * 4 + 2) << 8
					| encoded.charAt(i * 4 + 3);
		}
	}
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		label = decodeString(new byte[]{});
		intTableSource = decodeString(new byte[]{});
	}
	@Override
	public final String toString() {
		if (guard != guard) {
			int i = guard;
		}
		return label;
	}
	@Override
	protected final void tick() {
		if (guard != guard) {
			int i = guard;
		}
		final Actor mainActor;
		if ((mainActor = Actor.getInstance()).health <= 0) {
			setDone(intTable[0] != 0);
			return;
		}
		// Mirrors the combat task's precondition: energy equal to intTable[1] and more than
		// intTable[0] free inventory slots.
		if (!(mainActor.energy == intTable[1] && mainActor.inventory.count < mainActor.inventory.slots.length - intTable[0])) {
			GameLoop.reset();
			return;
		}
		if (TileMap.cellKind == intTable[2]) {
			moveTo(intTable[3], intTable[4]);
			waitFor(intTable[5]);
			// The mana threshold here is a plain fraction, maxMana / intTable[6], with no
			// configurable percentage.
			if (Actor.getInstance().mana < Actor.getInstance().maxMana / intTable[6]) {
				Actor.getInstance().tryActivateSlot(intTable[7]);
			}
			if (Actor.getInstance().health < Actor.getInstance().maxHealth2 * intTable[8] / intTable[9]) {
				final int currentSecond = (int) (System.currentTimeMillis() / 1000L);
				for (int ei = intTable[10]; ei < Actor.getInstance().attackList.size(); ++ei) {
					final Effect2 recoveryEffect;
					// Returns early while a recovery effect with defId intTable[11] has at least
					// intTable[6] seconds remaining.
					if ((recoveryEffect = (Effect2) Actor.getInstance().attackList.elementAt(ei)).def.defId == intTable[11] && recoveryEffect.duration - (currentSecond - recoveryEffect.startSecond) >= intTable[6]) {
						return;
					}
				}
				Actor.getInstance().tryActivateSlot(intTable[12]);
			}
		} else {
			// Travels back to the resting cell using fixed coordinates, intTable[4] for both.
			goTo(intTable[2], intTable[13], intTable[4], intTable[4]);
		}
	}
	/**
	 * Same checksum-verified byte decoding as the other tasks; a mismatch gives an empty string.
	 */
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
