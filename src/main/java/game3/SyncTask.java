/*
 * Returns the player to a saved cell and position, then fights and keeps that spot. snapshot must
 * run before the first tick: it resets the task, replaces all three saved values with defaults
 * when any of them equals the marker neverTrue[0], and copies the saved cell and level into the
 * task targets. Each tick either travels, steps back to the saved position, or attacks nearby
 * actors, updates the auto player and sends a chat line at most every 30 s. neverTrue is unpacked
 * from a decoded string in the static initializer.
 */
package game3;

public final class SyncTask extends Task {
	private static String syncKey;
	private static int noNetwork;
	private static int[] neverTrue;
	/**
	 * Static, so every instance shares one scan timer.
	 */
	private static long lastScanTime;
	private static String lessAi;
	private static String lose;
	/**
	 * Starts at 0, so the first tick in place sends the chat line at once.
	 */
	private long lastSyncTime;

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
		lose = decodeString(new byte[] {});
		lessAi = decodeString(new byte[] {});
		syncKey = decodeString(new byte[] {});
		String enc = lose;
		int n = enc.length() / 4;
		neverTrue = new int[n];
		for (int i = 0; i < n; i++) {
			neverTrue[i] = (enc.charAt(i * 4) << 24) | (enc.charAt((i * 4) + 1) << 16) | (enc.charAt((i * 4) + 2) << 8) | enc.charAt((i * 4) + 3);
		}
	}

	public final void snapshot() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		super.reset();
		// One marker value in any of the three saved fields replaces all three together, keeping
		// cell and position consistent.
		if (GameController.saveSlot == neverTrue[0] || GameController.savedScore == neverTrue[0] || GameController.savedLevel == neverTrue[0]) {
			GameController.saveSlot = (short) neverTrue[1];
			GameController.savedScore = neverTrue[2];
			GameController.savedLevel = neverTrue[3];
		}
		targetCell = GameController.saveSlot;
		targetLevel = GameController.byteSeed;
		targetMapped = TileMap.isMappedKey(GameController.saveSlot);
	}

	@Override
	public final String toString() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		return lessAi;
	}

	@Override
	protected final void tick() {
		if (noNetwork != noNetwork) {
			int i = noNetwork;
		}
		// After handling death, waits 1.5 s before the next tick.
		if (isDead()) {
			handleDeath(neverTrue[4] != 0);
			sleep(1500L);
			return;
		}
		if (targetCell == TileMap.currentCell && targetLevel == TileMap.levelIndex) {
			// When no position is saved (marker value), the current one is recorded instead of
			// moving, so later ticks hold this spot.
			if (Actor.getInstance().posX != GameController.savedScore || Actor.getInstance().posY != GameController.savedLevel) {
				if (GameController.savedScore != neverTrue[0] && GameController.savedLevel != neverTrue[0]) {
					Actor.scrollTo(GameController.savedScore, GameController.savedLevel);
				} else {
					GameController.savedScore = Actor.getInstance().posX;
					GameController.savedLevel = Actor.getInstance().posY;
				}
				sleep(500L);
				return;
			}
			// Scans at most every 300 ms; the timer only advances when an attack was sent, so an
			// empty scan is retried on the next tick.
			if (System.currentTimeMillis() - lastScanTime >= 300L) {
				ObjectList nearby = new ObjectList();
				for (int i = neverTrue[5]; i < World.actors.size(); i++) {
					Actor y = (Actor) World.actors.elementAt(i);
					// Collects living actors whose facing2 equals neverTrue[6] and that lie inside
					// a square of half-width neverTrue[7] around the player, capped by the current
					// skill's maxTargets.
					if (y.health > 0 && y.facing2 == neverTrue[6]
							&& Math.abs(Actor.getInstance().posX - y.posX) <= neverTrue[7]
							&& Math.abs(Actor.getInstance().posY - y.posY) <= neverTrue[7] && nearby.size() <= currentSkill.maxTargets) {
						nearby.addElement(y);
					}
				}
				if (nearby.size() > 0) {
					Network.getInstance().attack(new ObjectList(), nearby, neverTrue[8]);
					lastScanTime = System.currentTimeMillis();
				}
			}
			GameController.autoPlayer.update();
			if (System.currentTimeMillis() - this.lastSyncTime >= 30000L) {
				GameController.chat(syncKey);
				this.lastSyncTime = System.currentTimeMillis();
			}
		} else {
			moveTo(targetCell, targetLevel, targetX, targetY);
		}
	}
}
