/*
 * Sends a multi-message status report to a target through GameEngine.logAndSend on a background
 * thread. requestReport starts a thread unless one is already running, as shown by the static
 * running flag, or the target got a report within the last 5000 ms. run drops stamps older than
 * 5000 ms. If AutoFarmer.entriesByName has entries, it then sends a header with TileMap values and
 * the player's position, one line per entry, and a closing line naming the first entry seen, then
 * stamps the target. The finally block clears running so later requests can start.
 */
package app.bot;

import java.util.Enumeration;
import java.util.Hashtable;

final class StatusReporter implements Runnable {

	/**
	 * Shared by all instances and set before the thread starts, so a second request arriving
	 * meanwhile returns at once.
	 */
	public static boolean running;

	/**
	 * Maps a target to the time of its last report, in milliseconds, stored as a decimal string.
	 */
	private static Hashtable lastRunTimes;
	private final String target;

	// Obfuscated Strings
	private static String headerPrefix;
	private static String headerAfterText;
	private static String headerAfterHits;
	private static String entryPrefix;
	private static String entryAfterType;
	private static String entryAfterDistance;
	private static String entryAfterCount;
	private static String oldestPrefix;
	private static int[] numbers;
	private static String numberPoolData;

	static {
		initStrings();
		initNumberPool();
		running = numbers[1] != 0;
		lastRunTimes = new Hashtable();
	}

	public StatusReporter(String target) {
		this.target = target;
	}

	private static void initStrings() {
		byte[] enc0 = new byte[] {};
		headerPrefix = decode(enc0);
		byte[] enc1 = new byte[] {};
		headerAfterText = decode(enc1);
		byte[] enc2 = new byte[] {};
		headerAfterHits = decode(enc2);
		byte[] enc3 = new byte[] {};
		entryPrefix = decode(enc3);
		byte[] enc4 = new byte[] {};
		entryAfterType = decode(enc4);
		byte[] enc5 = new byte[] {};
		entryAfterDistance = decode(enc5);
		byte[] enc6 = new byte[] {};
		entryAfterCount = decode(enc6);
		byte[] enc7 = new byte[] {};
		oldestPrefix = decode(enc7);
		byte[] enc8 = new byte[] {};
		numberPoolData = decode(enc8);
	}

	/**
	 * Reverses a byte transform and checks a 16-bit checksum held in the last two bytes; any
	 * mismatch or encoding failure yields an empty string.
	 */
	private static String decode(byte[] p0) {
		byte[] k = new byte[] {};
		int d = p0.length - 2;
		byte[] r = new byte[d];
		int chk = 0;

		for (int i = 0; i < d; i++) {
			int e = p0[i] & 0xFF;
			e ^= (i * 13) & 0xFF;
			e ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
			e -= k[i & 0x0F] & 0xFF;
			r[i] = (byte) e;
		}
		for (int j = 0; j < d; j++)
			chk = ((chk * 31) + (r[j] & 0xFF)) & 0xFFFF;

		int e1 = p0[d] & 0xFF;
		int e2 = p0[d + 1] & 0xFF;
		int xp = (e1 << 8) | e2;

		if (chk != xp)
			return "";

		try {
			return new String(r, 0, d, "UTF-8");
		} catch (Exception e2_) {
			return "";
		}
	}

	public final synchronized void requestReport() {
		if (running)
			return;

		// A stamped target runs only when its stamp is over 5000 ms old: with a stamp of 10000, a
		// request at 14000 is skipped and one at 15001 runs. An unparsable stamp is removed, and
		// nothing starts on that call.
		if (!lastRunTimes.isEmpty()) {
			if (lastRunTimes.containsKey(this.target)) {
				try {
					String lastTime = (String) lastRunTimes
							.get(this.target);
					long lastMillis = Long.parseLong(lastTime);
					long now = System.currentTimeMillis();
					if (now - lastMillis > 5000L) {
						running = numbers[0] != 0;
						new Thread(this).start();
					}
				} catch (Exception ex) {
					lastRunTimes.remove(this.target);
				}
				return;
			}
		}

		// Targets with no stamp start at once.
		running = numbers[0] != 0;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(50L);
		} catch (InterruptedException ex) {
			// ignore
		}

		// Drops stamps older than 5000 ms, so the map holds only recent targets.
		if (!lastRunTimes.isEmpty()) {
			Enumeration enumm = lastRunTimes.keys();
			while (enumm.hasMoreElements()) {
				String key = (String) enumm.nextElement();
				try {
					String lastTime = (String) lastRunTimes.get(key);
					long lastMillis = Long.parseLong(lastTime);
					long now = System.currentTimeMillis();
					if (now - lastMillis > 5000L)
						lastRunTimes.remove(key);
				} catch (Exception ex) {
					// ignore
				}
			}
		}

		try {
			// With no entries nothing is sent or stamped, so the next request for this target runs
			// at once.
			if (!AutoFarmer.entriesByName.isEmpty()) {
				String msgByHead = headerPrefix + TileMap.emptyText
						+ headerAfterText + TileMap.hits
						+ headerAfterHits
						+ Unit.getInstance().posX
						+ "-"
						+ Unit.getInstance().posY;
				GameEngine.logAndSend(this.target, msgByHead);

				String oldestName = null;
				Enumeration e2 = AutoFarmer.entriesByName.keys();
				while (e2.hasMoreElements()) {
					String name = (String) e2.nextElement();
					PlayerEntry ent = (PlayerEntry) AutoFarmer.entriesByName
							.get(name);
					// Null entries are skipped; oldestName takes the first non-null name the
					// enumeration yields.
					if (ent != null) {
						if (oldestName == null) {
							oldestName = name;
						}
						int count = AutoFarmer.getInstance()
								.countSlotsOf(
										ent.unit.typeId);
						// A 50 ms pause separates each message sent.
						Screen.pause(50L);
						String penisPing = entryPrefix + ent.name
								+ " ("
								+ ent.unit.unitType
								+ entryAfterType
								+ Formatter.format(
										String.valueOf(
												ent.distance))
								+ entryAfterDistance
								+ count + entryAfterCount;
						GameEngine.logAndSend(
								this.target, penisPing);
					}
				}

				if (oldestName != null) {
					Screen.pause(50L);
					GameEngine.logAndSend(this.target,
							oldestPrefix + oldestName + "''");
				}

				// The stamp is written only after the whole report is sent.
				lastRunTimes.put(this.target,
						String.valueOf(
								System.currentTimeMillis()));
			}

		} finally {
			// Cleared even when the report throws, so a failure does not block later requests.
			running = numbers[1] != 0;
		}
	}

	/**
	 * Each four chars become one int, first char in the top byte.
	 */
	private static void initNumberPool() {
		String s = numberPoolData;
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = ((s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3));
		}
	}
}
