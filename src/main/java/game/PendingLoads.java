package game;

/**
 * Queue of target ids waiting to be loaded. Queued targets are looked up in
 * the unit's slot lists and, when a usable candidate is found, operated so
 * that they end up among the loaded slots.
 */
public final class PendingLoads {

	private static int opaqueValue;
	private static int[] constants;
	private static String labelPrefix;
	private static String encodedConstants;

	private static final int[] pendingIds;
	private static int pendingCount;
	private static long lastSweepTime;

	private static volatile boolean busy;

	static {
		initStrings();
		initConstants();
		pendingIds = new int[constants[3]];
		pendingCount = constants[1];
		lastSweepTime = 0;
		busy = constants[1] != 0;
	}

	public static boolean isLoaded(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		final Unit unit = Unit.getInstance();

		if (unit == null || unit.loadedSlots == null) {
			return constants[1] != 0;
		}

		final Unit2[] arr = unit.loadedSlots;
		for (int i = constants[1]; i < arr.length; i++) {
			final Unit2 entry = arr[i];

			if (entry == null || entry.template == null) {
				continue;
			}
			if (entry.template.typeId == targetId) {
				return constants[0] != 0;
			}
		}
		return constants[1] != 0;
	}

	public static void enqueue(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		addPending(targetId);
		drainQueue();
	}

	private static boolean loadAndWait(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if (findInCarrySlots(targetId) == null) {
			requestDownload(targetId);
		}
		final long deadline = System.currentTimeMillis() + 7000L;
		while (System.currentTimeMillis() < deadline) {
			if (isLoaded(targetId)) {
				return constants[0] != 0;
			}

			final Unit2 carryCandidate = findInCarrySlots(targetId);
			if (carryCandidate == null) {
				return isLoaded(targetId);
			}
			World.targetAddress = carryCandidate.address;
			Network.getInstance().operate(carryCandidate.address);
			WaitGate.waitAutoSave();
		}
		return isLoaded(targetId);
	}

	private static String findLabel(Unit2[] slots, int id) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if (slots == null) {
			return null;
		}

		for (int i = constants[1]; i < slots.length; i++) {
			final Unit2 entry = slots[i];
			if (entry == null || entry.template == null) {
				continue;
			}
			if (entry.template.typeId == id
					&& entry.template.label != null) {
				return entry.template.label;
			}
		}
		return null;
	}

	private static void addPending(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		for (int i = constants[1]; i < pendingCount; i++) {
			if (pendingIds[i] == targetId) {
				return;
			}
		}
		if (pendingCount >= constants[3]) {
			return;
		}
		pendingIds[pendingCount] = targetId;
		pendingCount += constants[0];
	}

	private static Unit2 findInSpareSlots(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		final Unit unit = Unit.getInstance();
		if (unit == null || unit.spareSlots == null) {
			return null;
		}

		Unit2 best = null;
		final Unit2[] arr = unit.spareSlots;
		for (int i = constants[1]; i < arr.length; i++) {
			final Unit2 candidate = arr[i];
			if (!matches(candidate, targetId)) {
				continue;
			}
			if (best == null || candidate.priority > best.priority) {
				best = candidate;
			}
		}
		return best;
	}

	private static void requestDownload(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		final Unit2 candidate = findInSpareSlots(targetId);
		if (candidate == null || Unit.countFreeSlots() <= 0) {
			return;
		}

		World.sendAction(constants[2], constants[1], constants[1]);
		if (AutoPlayer.awaitMenuOpened()) {
			World.sendAction(constants[2], constants[1], constants[1]);
		}
		if (!AutoPlayer.awaitMenuListed()) {
			return;
		}

		Network.getInstance().download(candidate.address);
		AutoPlayer.awaitRemoved();
	}

	public static boolean matches(Unit2 candidate, int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if (candidate == null || candidate.template == null) {
			return constants[1] != 0;
		}

		if (candidate.template.typeId == targetId
				&& (candidate.usable || candidate.priority == 0)) {
			return constants[0] != 0;
		}
		return constants[1] != 0;
	}

	private static void initConstants() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		String encoded = encodedConstants;

		// Every four chars of the decoded string pack one int.
		final int count = encoded.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16
					| encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		labelPrefix = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}

	private static String decodeString(byte[] input) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		// The last two bytes hold a checksum of the decoded text.
		final int length = input.length - 2;
		byte output[] = new byte[length];
		byte key[] = new byte[] {
		};
		for (int i = 0; i < length; i++) {
			output[i] = (byte) (((input[i] & 0xFF) ^ (i * 13 & 0xFF)
					^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int hash = 0;
		for (int j = 0; j < length; j++) {
			hash = hash * 31 + (output[j] & 0xFF) & 0xFFFF;
		}
		if (hash != (((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(output, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String labelFor(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		final Unit unit = Unit.getInstance();
		if (unit != null) {

			String label = findLabel(unit.loadedSlots, targetId);

			if (label == null) {
				label = findLabel(unit.carrySlots, targetId);
			}

			if (label == null) {
				label = findLabel(unit.spareSlots, targetId);
			}
			if (label != null) {
				return label;
			}
		}
		return labelPrefix.concat(String.valueOf(targetId));
	}

	private static void removeAt(int removeIndex) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		for (int i = removeIndex; i < pendingCount
				- constants[0]; i++) {
			pendingIds[i] = pendingIds[i + constants[0]];
		}
		pendingCount -= constants[0];
	}

	private static Unit2 findInCarrySlots(int targetId) {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		final Unit unit = Unit.getInstance();
		if (unit == null || unit.carrySlots == null) {
			return null;
		}

		Unit2 best = null;
		final Unit2[] arr = unit.carrySlots;
		for (int i = constants[1]; i < arr.length; i++) {
			final Unit2 carryEntry = arr[i];
			if (!matches(carryEntry, targetId)) {
				continue;
			}
			if (best == null || carryEntry.priority > best.priority) {
				best = carryEntry;
			}
		}
		return best;
	}

	/**
	 * Sweeps the pending queue, dropping targets that are already loaded, and
	 * at most once every 2 seconds tries to operate each remaining target.
	 * No-op when the queue is empty.
	 */
	public static void processPending() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if (pendingCount == 0) {
			return;
		}

		final Unit unit = Unit.getInstance();
		if (unit == null || unit.loadedSlots == null || unit.carrySlots == null) {
			return;
		}

		for (int procIndex = constants[1]; procIndex < pendingCount;) {
			final int target = pendingIds[procIndex];
			if (isLoaded(target)) {

				removeAt(procIndex);
			} else {
				procIndex++;
			}
		}
		if (pendingCount == 0) {
			return;
		}

		final long now = System.currentTimeMillis();
		if (now - lastSweepTime < 2000) {
			return;
		}
		lastSweepTime = now;

		// Missing targets are only requested when the current area passes
		// either tile check.
		final boolean canDownload = (!TileMap.isSolidTile(TileMap.currentArea)
				&& !TileMap.isSolid(TileMap.currentArea) ? constants[1] : constants[0]) != 0;

		for (int procIndex = constants[1]; procIndex < pendingCount; procIndex++) {
			final int target = pendingIds[procIndex];
			if (isLoaded(target)) {

				continue;
			}

			Unit2 candidate = findInCarrySlots(target);
			if (candidate == null && canDownload) {
				requestDownload(target);
				candidate = findInCarrySlots(target);
			}

			if (candidate != null) {
				World.targetAddress = candidate.address;
				Network.getInstance().operate(candidate.address);
				WaitGate.waitAutoSave();
			}
		}
	}

	/**
	 * Works through the whole queue, blocking on each target via loadAndWait.
	 * Loaded targets and targets found in no slot list are removed. Returns
	 * the label of the first target found in no slot list, or null if there
	 * was none.
	 */
	public static String drainQueue() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if (Unit.getInstance() == null) {
			return null;
		}
		busy = constants[0] != 0;
		String missing = null;
		try {
			for (int procIndex = constants[1]; procIndex < pendingCount;) {
				final int target = pendingIds[procIndex];
				if (isLoaded(target)) {
					removeAt(procIndex);
					continue;
				}

				final boolean inCarry = (findInCarrySlots(target) != null ? constants[0] : constants[1]) != 0;
				final boolean inSpare = (!inCarry && findInSpareSlots(target) != null ? constants[0] : constants[1]) != 0;
				if (!inCarry && !inSpare) {
					if (missing == null) {
						missing = labelFor(target);
					}
					removeAt(procIndex);
					continue;
				}
				loadAndWait(target);
				if (isLoaded(target)) {
					removeAt(procIndex);
				} else {
					procIndex++;
				}
			}
		} finally {
			busy = constants[1] != 0;
		}
		return missing;
	}

}
