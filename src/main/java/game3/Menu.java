/*
 * Keeps a menu as an ordered Vector of MenuItem objects, with a cursor index and a separate list
 * of hidden label strings, all reached through one lazily created shared instance. The static
 * initializer decodes a constant string and then unpacks it into the numbers table. The indexes,
 * steps and codes the methods use are read from that table, so the two calls must stay in that
 * order. The constructor builds four top items from the Strings section tables and gives each one
 * entry, and setItemValue later finds or appends items by label. reset drops the shared instance
 * so the next getInstance call builds a fresh menu.
 */
package game3;

public final class Menu
{
    public static boolean menuSetting;
    private static int guardValue;
    /**
     * Items the cursor moves over; selectedIndex is a position in this Vector.
     */
    public Vector items;
    private static String numberData;
    /**
     * Label strings kept apart from items; addHiddenItem stores each distinct string at most once.
     */
    public Vector hiddenItems;
    public static boolean menuState;
    public int selectedIndex;
    public static boolean menuOption;
    public static boolean menuFlag;
    private static Menu instance;
    /**
     * Filled by unpackNumbers from numberData; every index, step and code below is read from this
     * table.
     */
    private static int[] numbers;
    
    static {
        initStrings();
        unpackNumbers();
    }
    
    public Menu() {
        this.items = new Vector();
        this.selectedIndex = Menu.numbers[1];
        this.hiddenItems = new Vector();
        // The four top items take their labels from the same slot of each section table, and each
        // gets its own code from the numbers table.
        this.items.addElement(new MenuItem(Strings.firstSectionTexts[Menu.numbers[1]], Menu.numbers[1]));
        this.items.addElement(new MenuItem(Strings.secondSectionTexts[Menu.numbers[1]], Menu.numbers[0]));
        this.items.addElement(new MenuItem(Strings.thirdSectionTexts[Menu.numbers[1]], Menu.numbers[2]));
        this.items.addElement(new MenuItem(Strings.fourthSectionTexts[Menu.numbers[1]], Menu.numbers[3]));
        final MenuItem menuItem;
        (menuItem = this.findItem(Strings.thirdSectionTexts[Menu.numbers[1]])).addEntry(new StringBuilder("").append(Strings.thirdSectionTexts[Menu.numbers[0]]).toString());
        // The third section gets three entries, added in the order shown.
        menuItem.addEntry(new StringBuilder("").append(Strings.thirdSectionTexts[Menu.numbers[4]]).toString());
        menuItem.addEntry(new StringBuilder("").append(Strings.thirdSectionTexts[Menu.numbers[2]]).toString());
        this.findItem(Strings.secondSectionTexts[Menu.numbers[1]]).addEntry(new StringBuilder("").append(Strings.secondSectionTexts[Menu.numbers[0]]).toString());
        this.findItem(Strings.fourthSectionTexts[Menu.numbers[1]]).addEntry(new StringBuilder("").append(Strings.fourthSectionTexts[Menu.numbers[0]]).toString());
        this.findItem(Strings.firstSectionTexts[Menu.numbers[1]]).addEntry(new StringBuilder("").append(Strings.firstSectionTexts[Menu.numbers[0]]).toString());
    }
    
    /**
     * Scans linearly from the table's start index and compares labels with equals; returns the
     * first match, or null when no label matches.
     */
    public MenuItem findItem(final String s) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        int i = Menu.numbers[1];
        while (i < this.items.size()) {
            final MenuItem menuItem;
            if ((menuItem = (MenuItem) this.items.elementAt(i)).label.equals(s)) {
                return menuItem;
            }
            ++i;
        }
        return null;
    }
    
    /** Decodes an obfuscated string; yields an empty string when the checksum does not match. */
    private static String decodeString(final byte[] array) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        final int n;
        // The last two input bytes hold a 16-bit checksum, high byte first; the bytes before them
        // are the payload.
        final byte[] array2 = new byte[n = array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Each payload byte is XORed with i*13 and a key byte, then the key byte at i&15 is
            // subtracted, all kept to 8 bits.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (array3[i * 7 + 3 & 0xF] & 0xFF));
            array2[i] = (byte)((array2[i] & 0xFF) - (array3[i & 0xF] & 0xFF));
        }
        int n2 = 0;
        int n3 = 0;
        while (n2 < n) {
            // Rolling hash h = h*31 + b, kept to 16 bits; payload bytes 1 and 2 give 1*31+2 = 33.
            n3 = ((n3 * 31 + (array2[n2] & 0xFF)) & 0xFFFF);
            ++n2;
        }
        if (n3 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    public void setSelectedIndex(final int selectedIndex) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        this.selectedIndex = selectedIndex;
    }
    
    /** Unpacks four characters of the encoded constant string into each int. */
    private static void unpackNumbers() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        final String s = Menu.numberData;
        // Characters left over after the last full group of four are ignored; for example the
        // chars 0,0,1,2 give (1<<8)|2 = 258.
        final int n = s.length() / 4;
        Menu.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            Menu.numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }
    
    /**
     * Returns the flag built from numbers[0] on a match and the one built from numbers[1]
     * otherwise.
     */
    public boolean containsHiddenItem(final String s) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        for (int i = Menu.numbers[1]; i < this.hiddenItems.size(); ++i) {
            if (((String) this.hiddenItems.elementAt(i)).equals(s)) {
                return Menu.numbers[0] != 0;
            }
        }
        return Menu.numbers[1] != 0;
    }
    
    /**
     * Steps back by the table step and wraps to size minus that step when the index drops below
     * zero; on an empty list this leaves a negative index.
     */
    public void moveUp() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        this.selectedIndex -= Menu.numbers[0];
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - Menu.numbers[0];
        }
    }
    
    /**
     * Steps forward and wraps to the table's start index once the index passes size minus the
     * step.
     */
    public void moveDown() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        this.selectedIndex += Menu.numbers[0];
        if (this.selectedIndex > this.items.size() - Menu.numbers[0]) {
            this.selectedIndex = Menu.numbers[1];
        }
    }
    
    public void selectLast() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        this.selectedIndex = this.items.size() - Menu.numbers[0];
    }
    
    /**
     * New items get the code at numbers[4] and, unless Config.skipDefaultEntry is set, one default
     * entry; they are appended, so existing indexes stay valid.
     */
    public MenuItem addItem(final String text) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        final MenuItem menuItem = new MenuItem(text, Menu.numbers[4]);
        if (!Config.skipDefaultEntry) {
            menuItem.addEntry(new StringBuilder("").append(Strings.defaultEntryText).toString());
        }
        this.items.addElement(menuItem);
        return menuItem;
    }
    
    public static Menu getInstance() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        // Builds the menu on the first call and again after reset.
        if (Menu.instance == null) {
            return Menu.instance = new Menu();
        }
        return Menu.instance;
    }
    
    public static void reset() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        Menu.instance = null;
    }
    
    /**
     * Removes only the first equal string; addHiddenItem keeps at most one copy anyway.
     */
    public void removeHiddenItem(final String s) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        for (int i = Menu.numbers[1]; i < this.hiddenItems.size(); ++i) {
            if (((String) this.hiddenItems.elementAt(i)).equals(s)) {
                this.hiddenItems.removeElementAt(i);
                return;
            }
        }
    }
    
    public void setSelectedItem(final MenuItem selectedItem) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        // indexOf gives -1 for an item not in the list, which leaves the cursor outside the valid
        // range.
        this.selectedIndex = this.items.indexOf(selectedItem);
    }
    
    public void addHiddenItem(final String str) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        for (int i = Menu.numbers[1]; i < this.hiddenItems.size(); ++i) {
            if (((String) this.hiddenItems.elementAt(i)).equals(str)) {
                return;
            }
        }
        this.hiddenItems.addElement(str);
    }
    
    private static void initStrings() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        Menu.numberData = decodeString(new byte[] {});
    }
    
    public MenuItem getSelectedItem() {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        // Throws ArrayIndexOutOfBoundsException when selectedIndex is outside items, for example
        // after setSelectedItem with an unknown item.
        return (MenuItem) this.items.elementAt(this.selectedIndex);
    }
    
    public void setItemValue(final String s, final String value, final String s2) {
        if (Menu.guardValue != Menu.guardValue) {
            int i = Menu.guardValue;
        }
        MenuItem addItem;
        // Finds the item labelled s, or appends one through addItem so it also gets the default
        // entry, then passes value and s2 to its setValue.
        if ((addItem = this.findItem(s)) == null) {
            addItem = this.addItem(s);
        }
        addItem.setValue(value, s2);
    }
}
