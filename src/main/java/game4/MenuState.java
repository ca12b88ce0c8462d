/*
 * Keeps a list of MenuItem entries, a selection index and a list of string tags, shared through a
 * lazily built single instance. The constructor seeds four items from Constants text arrays,
 * taking element 0 of each array as the item name and attaching further elements as options.
 * Selection moves with wrap-around, setItemAttribute adds any missing item before setting its
 * attribute, and the tag list is kept free of duplicates by addTag. Static setup decodes a string
 * first and then packs it into numericConstants, which every method uses for its indices and
 * flags.
 */
package game4;

public final class MenuState {
	private static int opaqueGuard = 0;
    /**
     * Display order; selectedIndex is a position in this list and getSelectedItem reads by it.
     */
    public ObjectList items = new ObjectList();
    public static boolean showHints;
    public static boolean showTitles;
    public static boolean showBorders;
    public static boolean showCursor;
    public int selectedIndex;
    private static MenuState instance;
    /**
     * Used as a set of strings: addTag skips duplicates and removeTag drops the first match.
     */
    public ObjectList tags;

    private static String encodedKeys;
    private static int[] numericConstants;

    static {
      initEncodedKeys();
      initNumbers();
    }

    /**
     * Each seeded item gets a different second argument (entries 1, 0, 2 and 3) and is looked up
     * again by name to receive its options.
     */
    public MenuState() {
      this.selectedIndex = MenuState.numericConstants[1];
        this.tags = new ObjectList();
        
        MenuItem ci1 = new MenuItem(Constants.firstMenuTexts[numericConstants[1]], numericConstants[1]);
        this.items.addElement(ci1);
        MenuItem ci2 = new MenuItem(Constants.secondMenuTexts[numericConstants[1]], numericConstants[0]);
        this.items.addElement(ci2);
        MenuItem ci3 = new MenuItem(Constants.thirdMenuTexts[numericConstants[1]], numericConstants[2]);
        this.items.addElement(ci3);
        MenuItem ci4 = new MenuItem(Constants.fourthMenuTexts[numericConstants[1]], numericConstants[3]);
        this.items.addElement(ci4);
        MenuItem ci5;
        (ci5 = this.findItem(Constants.thirdMenuTexts[numericConstants[1]])).addOption(new StringBuilder().append(Constants.thirdMenuTexts[numericConstants[0]]).toString());
        ci5.addOption(new StringBuilder().append(Constants.thirdMenuTexts[numericConstants[4]]).toString());
        ci5.addOption(new StringBuilder().append(Constants.thirdMenuTexts[numericConstants[2]]).toString());
        this.findItem(Constants.secondMenuTexts[numericConstants[1]]).addOption(new StringBuilder().append(Constants.secondMenuTexts[numericConstants[0]]).toString());
        this.findItem(Constants.fourthMenuTexts[numericConstants[1]]).addOption(new StringBuilder().append(Constants.fourthMenuTexts[numericConstants[0]]).toString());
        this.findItem(Constants.firstMenuTexts[numericConstants[1]]).addOption(new StringBuilder().append(Constants.firstMenuTexts[numericConstants[0]]).toString());
    }

    /**
     * Linear scan for the first item whose name equals the argument; returns null when none does,
     * which setItemAttribute uses to decide whether to add one.
     */
    public final MenuItem findItem(String string) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        for (int i = numericConstants[1]; i < this.items.size(); ++i) {
            MenuItem ci;
            if ((ci = (MenuItem)this.items.elementAt(i)).name.equals(string)) {
                return ci;
            }
        }
        return null;
    }

    // Decodes an encoded UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
        int a = data[i] & 0xFF;
        int b = (i * 13) & 0xFF;
        int c = key[(i * 7 + 3) & 0xF] & 0xFF;
        int d = key[i & 0xF] & 0xFF;
        decoded[i] = (byte)(((a ^ b ^ c) - d) & 0xFF);
      }
      int sum = 0;
      for (int i = 0; i < len; i++) {
        sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }
      int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
      if (sum != expected) {
        return "";
      }
      try {
        return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }

    public final void setSelectedIndex(int i) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      this.selectedIndex = i;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      String packed = encodedKeys;
      // Division drops any remainder, so a 7-char string yields one int.
      int count = packed.length() / 4;
      numericConstants = new int[count];
      for (int i = 0; i < count; i++) {
        int v = (packed.charAt(i * 4) << 24)
            | (packed.charAt(i * 4 + 1) << 16)
            | (packed.charAt(i * 4 + 2) << 8)
            | packed.charAt(i * 4 + 3);
        numericConstants[i] = v;
      }
    }

    public final boolean hasTag(String string) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        for (int i = numericConstants[1]; i < this.tags.size(); ++i) {
            if (((String)this.tags.elementAt(i)).equals(string)) {
                // A match returns the flag from entry 0; no match returns the flag from entry 1.
                return numericConstants[0] != 0;
            }
        }
        return numericConstants[1] != 0;
    }

    /**
     * Steps back by entry 0 and wraps to the last index (size minus entry 0) once the index goes
     * negative.
     */
    public final void selectPrevious() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        this.selectedIndex -= numericConstants[0];
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - numericConstants[0];
        }
    }

    public final void selectNext() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        int v = this.selectedIndex + numericConstants[0];
        // Going past the last index wraps to entry 1.
        if ((this.selectedIndex = v) > this.items.size() - numericConstants[0]) {
            this.selectedIndex = numericConstants[1];
        }
    }

    public final void selectLast() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        this.selectedIndex = this.items.size() - numericConstants[0];
    }

    /**
     * Appends a new item with kind entry 4; appending leaves the indices of existing items
     * unchanged.
     */
    public final MenuItem addItem(String string) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        MenuItem ci = new MenuItem(string, numericConstants[4]);
        // The default option text is added only while Config2.hideDefaultOption is false.
        if (!Config2.hideDefaultOption) {
            String option = new StringBuilder().append(Constants.defaultOptionText).toString();
            ci.addOption(option);
        }
        this.items.addElement(ci);
        return ci;
    }

    /**
     * Builds the menu on first call and returns the same object after that, until resetInstance.
     */
    public static MenuState getInstance() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        if (instance == null) {
            return instance = new MenuState();
        }
        return instance;
    }

    /**
     * The next getInstance builds a new menu, so items and tags added since are dropped.
     */
    public static void resetInstance() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        instance = null;
    }

    public final void removeTag(String string) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        for (int i = numericConstants[1]; i < this.tags.size(); ++i) {
            if (((String)this.tags.elementAt(i)).equals(string)) {
                this.tags.removeElementAt(i);
                return;
            }
        }
    }

    public final void setSelectedItem(MenuItem ci) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        this.selectedIndex = this.items.indexOf(ci);
    }

    public final void addTag(String string) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        for (int i = numericConstants[1]; i < this.tags.size(); ++i) {
            if (((String)this.tags.elementAt(i)).equals(string)) {
                return;
            }
        }
        this.tags.addElement(string);
    }

    /**
     * Must run before initNumbers, which reads encodedKeys.
     */
    private static void initEncodedKeys() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      encodedKeys = decodeString(new byte[]{});
    }

    public final MenuItem getSelectedItem() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // Assumes selectedIndex is within items; the select methods keep it there, but
        // setSelectedIndex stores any value.
        return (MenuItem)this.items.elementAt(this.selectedIndex);
    }

    /**
     * Finds the named item, adding one through addItem when absent, then sets the attribute on it.
     */
    public final void setItemAttribute(String string, String string2, String string3) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        MenuItem ci;
        if ((ci = this.findItem(string)) == null) {
            ci = this.addItem(string);
        }
        ci.setAttribute(string2, string3);
    }
}
