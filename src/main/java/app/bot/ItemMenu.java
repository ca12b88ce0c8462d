/*
 * Holds a lazily built singleton list of MenuItem entries with a selection cursor, plus a separate
 * list of unique string labels. The constructor adds four items named by the first entry of four
 * Assets2 arrays and attaches further entries of those arrays as values. reset drops the instance,
 * so the next getInstance builds a fresh menu. Selection moves wrap at both ends, and
 * setItemAttribute finds an item by name or appends a new one before setting the attribute.
 */
package app.bot;

public final class ItemMenu {

	public static boolean debugOn;
	public static boolean vibrateOn;
	public static boolean soundOn;
	public static boolean musicOn;
	private static ItemMenu instance;

	public ObjectList items;
	public ObjectList labels;
	/**
	 * Index into items read by getSelectedItem; selectPrevious and selectNext wrap it within 0 to
	 * size minus numbers[0].
	 */
	public int selectedIndex;

	// Obfuscated Strings
	private static int[] numbers;
	private static String numberPoolData;

	static {
		initStrings();
		initNumberPool();
	}

	public ItemMenu() {
		this.items = new ObjectList();
		this.selectedIndex = numbers[1];
		this.labels = new ObjectList();

		// Init core menu items
		this.items.addElement(
				new MenuItem(Assets2.menuTitles[numbers[1]], numbers[1]));
		this.items.addElement(
				new MenuItem(Assets2.menuHints[numbers[1]], numbers[0]));
		this.items.addElement(new MenuItem(
				Assets2.menuLabels[numbers[1]], numbers[2]));
		this.items.addElement(new MenuItem(
				Assets2.menuIcons[numbers[1]], numbers[3]));

		// findItem succeeds here because the items with these names were added just above.
		MenuItem mainItem = this.findItem(
				Assets2.menuLabels[numbers[1]]);
		mainItem.addValue(
				"" + Assets2.menuLabels[numbers[0]]);
		mainItem.addValue(
				"" + Assets2.menuLabels[numbers[4]]);
		mainItem.addValue(
				"" + Assets2.menuLabels[numbers[2]]);

		this.findItem(Assets2.menuHints[numbers[1]])
				.addValue(""
						+ Assets2.menuHints[numbers[0]]);

		this.findItem(Assets2.menuIcons[numbers[1]])
				.addValue(""
						+ Assets2.menuIcons[numbers[0]]);

		this.findItem(Assets2.menuTitles[numbers[1]])
				.addValue(""
						+ Assets2.menuTitles[numbers[0]]);
	}

	/**
	 * Linear scan by name equality; when names repeat the earliest item wins, and no match gives
	 * null.
	 */
	public final MenuItem findItem(String p0) {
		for (int i = numbers[1]; i < this.items.size(); i++) {
			MenuItem it = (MenuItem) this.items.elementAt(i);
			if (it.name.equals(p0))
				return it;
		}
		return null;
	}

	/**
	 * Same checksum-verified byte transform as the other classes: a mismatch between the rolling
	 * 16-bit checksum and the final two bytes, or a failed UTF-8 conversion, yields an empty
	 * string.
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

	public final void setSelectedIndex(int v) {
		this.selectedIndex = v;
	}

	/**
	 * Packs each four chars into one int, first char highest; leftover chars are dropped.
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

	/**
	 * Both results come from pool entries, so a match and a miss are told apart only by numbers[0]
	 * and numbers[1].
	 */
	public final boolean hasLabel(String lbl) {
		for (int i = numbers[1]; i < this.labels.size(); i++) {
			String lb = (String) this.labels.elementAt(i);
			if (lb.equals(lbl))
				return numbers[0] != 0;
		}
		return numbers[1] != 0;
	}

	public final void selectPrevious() {
		this.selectedIndex -= numbers[0];
		// Stepping below zero jumps to the last index, so with 4 items index 0 goes to 3.
		if (this.selectedIndex < 0) {
			this.selectedIndex = this.items.size()
					- numbers[0];
		}
	}

	public final void selectNext() {
		this.selectedIndex += numbers[0];
		int max = this.items.size() - numbers[0];
		// Stepping past the last index returns to numbers[1].
		if (this.selectedIndex > max) {
			this.selectedIndex = numbers[1];
		}
	}

	public final void selectLast() {
		this.selectedIndex = this.items.size() - numbers[0];
	}

	/**
	 * New items get code numbers[4] and, unless quietMode is set, the Assets2.defaultNote value.
	 */
	public final MenuItem addItem(String name) {
		MenuItem item = new MenuItem(name, numbers[4]);
		if (!GameSettings.quietMode) {
			item.addValue(
					"" + Assets2.defaultNote);
		}
		this.items.addElement(item);
		return item;
	}

	/**
	 * Built on first use; calls after reset rebuild the menu with only the four core items.
	 */
	public static ItemMenu getInstance() {
		if (instance == null) {
			return instance = new ItemMenu();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Removes only the first match, which is enough because addLabel never stores duplicates.
	 */
	public final void removeLabel(String lbl) {
		for (int i = numbers[1]; i < this.labels.size(); i++) {
			String l2 = (String) this.labels.elementAt(i);
			if (l2.equals(lbl)) {
				this.labels.removeElementAt(i);
				return;
			}
		}
	}

	public final void selectItem(MenuItem item) {
		this.selectedIndex = this.items.indexOf(item);
	}

	/**
	 * Duplicates are skipped, keeping labels unique.
	 */
	public final void addLabel(String lbl) {
		for (int i = numbers[1]; i < this.labels.size(); i++) {
			String l2 = (String) this.labels.elementAt(i);
			if (l2.equals(lbl))
				return;
		}
		this.labels.addElement(lbl);
	}

	private static void initStrings() {
		byte[] enc = new byte[] {};
		numberPoolData = decode(enc);
	}

	public final MenuItem getSelectedItem() {
		return (MenuItem) this.items.elementAt(this.selectedIndex);
	}

	public final void setItemAttribute(String name, String key,
			String value) {
		// An unknown name creates the item through addItem, so the attribute is never lost.
		MenuItem item = this.findItem(name);
		if (item == null) {
			item = this.addItem(name);
		}
		item.setAttribute(key, value);
	}
}
