/*
 * Keeps the player parked at one spot in one cell and sustained there. Each tick checks for death
 * and for the shutdown condition, travels to cell excellentAi[2] if needed, then walks to the
 * saved spot, waits, and uses items when mana or health run low. All constants come from
 * excellentAi, unpacked from a decoded string in the static initializer; the other decoded string
 * is returned by toString.
 */
package game3;

public final class WaitTask extends Task {
	private static String superlaughing;
	private static String barely;
	private static int allOf;
	/**
	 * tick reads indexes up to 13, so the decoded string must hold at least 14 groups of four
	 * chars.
	 */
	private static int[] excellentAi;

	private static String decodeString(byte[] input) {
		if (allOf != allOf) {
			int i = allOf;
		}
		int dataLen = input.length - 2;
		byte[] keyBytes = new byte[dataLen];
		byte[] pool = {};
		for (int pi = 0; pi < dataLen; pi++) {
			keyBytes[pi] = (byte) (((((input[pi] & 255) ^ ((pi * 13) & 255)) ^ (pool[((pi * 7) + 3) & 15] & 255)) - (pool[pi & 15] & 255)) & 255);
		}
		int check = 0;
		for (int ci = 0; ci < dataLen; ci++) {
			check = ((check * 31) + (keyBytes[ci] & 255)) & 65535;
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
		if (allOf != allOf) {
			int i = allOf;
		}
		superlaughing = decodeString(new byte[] {});
		barely = decodeString(new byte[] {});
		String enc = barely;
		int n = enc.length() / 4;
		excellentAi = new int[n];
		for (int i = 0; i < n; i++) {
			excellentAi[i] = (enc.charAt(i * 4) << 24) | (enc.charAt((i * 4) + 1) << 16) | (enc.charAt((i * 4) + 2) << 8) | enc.charAt((i * 4) + 3);
		}
	}

	public WaitTask() {
		super.reset();
	}

	@Override
	protected final void tick() {
		if (allOf != allOf) {
			int i = allOf;
		}
		Actor o = Actor.getInstance();
		if (o.health <= 0) {
			Task.handleDeath(excellentAi[0] != 0);
			return;
		}
		// Stops the controller when energy differs from excellentAi[1] or attackTargets is within
		// excellentAi[0] slots of full.
		if (o.energy != excellentAi[1] || o.attackTargets.count >= o.attackTargets.slots.length - excellentAi[0]) {
			GameController.shutdown();
			return;
		}
		if (TileMap.currentCell != excellentAi[2]) {
			moveTo(excellentAi[2], excellentAi[13], excellentAi[4], excellentAi[4]);
			return;
		}
		walkTo(excellentAi[3], excellentAi[4]);
		waitFor(excellentAi[5]);
		// The mana threshold is a plain fraction of the maximum, maxMana / excellentAi[6], while
		// the health threshold below scales by excellentAi[8] / excellentAi[9].
		if (Actor.getInstance().mana < Actor.getInstance().maxMana / excellentAi[6]) {
			Actor.getInstance().useItem(excellentAi[7]);
		}
		if (Actor.getInstance().health < (Actor.getInstance().maxHealth * excellentAi[8]) / excellentAi[9]) {
			int now = (int) (System.currentTimeMillis() / 1000L);
			for (int i2 = excellentAi[10]; i2 < Actor.getInstance().orders.size(); i2++) {
				Effect2 effect = (Effect2) Actor.getInstance().orders.elementAt(i2);
				// An active order for skill excellentAi[11] with at least excellentAi[6] seconds
				// left skips the health item for this tick.
				if (effect.skill.id == excellentAi[11] && effect.duration - (now - effect.startTime) >= excellentAi[6]) {
					return;
				}
			}
			Actor.getInstance().useItem(excellentAi[12]);
		}
	}

	@Override
	public final String toString() {
		if (allOf != allOf) {
			int i = allOf;
		}
		return superlaughing;
	}
}
