package game;

public final class ActionLabel extends Task {
	private static int opaqueValue;
	private static String displayName;
	private static String encodedFlags;
	private static int[] flags;

	static {
		initStrings();
		initFlags();
	}

	@Override
	public final String toString() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		return displayName;
	}

	private static void initFlags() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		String encoded = encodedFlags;

		// Every four chars of the decoded string pack one int.
		final int count = encoded.length() / 4;
		flags = new int[count];
		for (int i = 0; i < count; i++) {
			flags[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16
					| encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
		}
	}

	@Override
	public final void tick() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if (Task.isWaiting() && Unit.autoFlag) {
			Task.setWaiting(flags[0] != 0);
			return;
		}

		goToArea(SettingsScreen.fifthValue, SettingsScreen.sixthValue, flags[1], flags[1]);
	}

	private static void initStrings() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		displayName = decodeString(new byte[] {
		});

		encodedFlags = decodeString(new byte[] {
		});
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

	@Override
	public final void reset() {
		if (opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		super.reset();
		this.area = TileMap.currentArea;
		this.mode = TileMap.currentMode;
	}

}
