/*
 * Builds and holds one shared menu: an ordered list of Marker items, a selection index that wraps
 * at both ends, and a history list of strings kept free of duplicates. getInstance creates the
 * Menu lazily. resetInstance drops it, so the next getInstance rebuilds both lists from scratch,
 * while the static on/off flags keep their values. The constructor and the stepping methods read
 * numTable, which the static block fills, so that block must finish before any instance exists;
 * Java class initialisation guarantees this order.
 */
package game2;

public final class Menu {
    public static boolean hintsOn;
    public static boolean vibrateOn;
    public static boolean musicOn;
    public static boolean soundOn;
    public int selected;
    public ObjectList items;
    public ObjectList history;
    private static Menu instance;
    private static int[] numTable;
    private static String encodedText;
    private static int opaqueGuard;

    /**
     * Adds four items, each titled with the first entry of one Textures text array, then finds
     * each again by that title to give it entries. The lookups must come after all four addElement
     * calls, or findItem would return null and addEntry would throw.
     */
    public Menu() {
        items = new ObjectList();
        selected = numTable[1];
        history = new ObjectList();
        items.addElement(new Marker(Textures.firstItemTexts[numTable[1]], numTable[1]));
        items.addElement(new Marker(Textures.secondItemTexts[numTable[1]], numTable[0]));
        items.addElement(new Marker(Textures.thirdItemTexts[numTable[1]], numTable[2]));
        items.addElement(new Marker(Textures.fourthItemTexts[numTable[1]], numTable[3]));
        // findItem returns the first item with a matching title, so if two of these titles were
        // equal, the entries would all land on the earlier item.
        Marker marker = findItem(Textures.thirdItemTexts[numTable[1]]);
        marker.addEntry("" + Textures.thirdItemTexts[numTable[0]]);
        marker.addEntry("" + Textures.thirdItemTexts[numTable[4]]);
        marker.addEntry("" + Textures.thirdItemTexts[numTable[2]]);
        findItem(Textures.secondItemTexts[numTable[1]]).addEntry("" + Textures.secondItemTexts[numTable[0]]);
        findItem(Textures.fourthItemTexts[numTable[1]]).addEntry("" + Textures.fourthItemTexts[numTable[0]]);
        findItem(Textures.firstItemTexts[numTable[1]]).addEntry("" + Textures.firstItemTexts[numTable[0]]);
    }

    public static Menu getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        if (instance == null) {
            instance = new Menu();
        }

        return instance;
    }

    public static void resetInstance() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        instance = null;
    }

    /**
     * Stores whatever position items.indexOf reports, without a range check; getSelectedItem later
     * reads items at exactly that index.
     */
    public final void selectItem(Marker item) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        selected = items.indexOf(item);
    }

    /**
     * Accepts any value as given; getSelectedItem reads items at this index without checking it.
     */
    public final void setSelected(int selected) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        this.selected = selected;
    }

    /**
     * Steps forward by numTable[0]. Once the index passes items.size() - numTable[0], it wraps to
     * numTable[1], so stepping past the last item returns to the start.
     */
    public final void selectNext() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        selected += numTable[0];
        if (selected > items.size() - numTable[0]) {
            selected = numTable[1];
        }
    }

    /**
     * Mirrors selectNext: a step below zero wraps to items.size() - numTable[0], the same index
     * selectLast uses.
     */
    public final void selectPrevious() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        selected -= numTable[0];
        if (selected < 0) {
            selected = items.size() - numTable[0];
        }
    }

    public final Marker getSelectedItem() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        return (Marker) items.elementAt(selected);
    }

    /**
     * The new item gets the Textures default entry unless Game.defaultEntryDisabled is set. It is
     * appended at the end, so selectLast then points at it.
     */
    public final Marker addItem(String text) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        Marker mi = new Marker(text, numTable[4]);
        if (!Game.defaultEntryDisabled) {
            mi.addEntry("" + Textures.defaultEntryText);
        }

        items.addElement(mi);
        return mi;
    }

    /**
     * Find-or-create by title: a missing title first gets a fresh item through addItem, default
     * entry included, and then the key/value pair is stored on it.
     */
    public final void putOption(String name, String key, String value) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        Marker marker = findItem(name);
        if (marker == null) {
            marker = addItem(name);
        }

        marker.setValue(key, value);
    }

    public final void selectLast() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        selected = items.size() - numTable[0];
    }

    /**
     * Linear search from index numTable[1] to the end, returning the first item whose title equals
     * value, or null. A null value matches nothing, because equals is called on each title.
     */
    public final Marker findItem(String value) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        for (int i = numTable[1]; i < items.size(); ++i) {
            Marker mi = (Marker) items.elementAt(i);
            if (mi.title.equals(value)) {
                return mi;
            }
        }

        return null;
    }

    /**
     * The result on a match comes from numTable[0], and the result when nothing matches comes from
     * numTable[1].
     */
    public final boolean hasHistory(String item) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        for (int i = numTable[1]; i < history.size(); ++i) {
            String el = (String) history.elementAt(i);
            if (el.equals(item)) {
                return numTable[0] != 0;
            }
        }

        return numTable[1] != 0;
    }

    /**
     * Skips strings already present, so history stays duplicate-free as long as it is filled only
     * through this method.
     */
    public final void addHistory(String item) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        for (int i = numTable[1]; i < history.size(); ++i) {
            String el = (String) history.elementAt(i);
            if (el.equals(item)) {
                return;
            }
        }

        history.addElement(item);
    }

    /**
     * Removes only the first equal string; an absent string leaves history unchanged.
     */
    public final void removeHistory(String item) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        for (int i = numTable[1]; i < history.size(); ++i) {
            String el = (String) history.elementAt(i);
            if (el.equals(item)) {
                history.removeElementAt(i);
                return;
            }
        }
    }

    static {
        // initNumTable reads encodedText, which initStrings sets, so this order is required.
        initStrings();
        initNumTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        byte[] b = {};
        encodedText = decodeText(b);
    }

    // Decodes an obfuscated byte array; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // len excludes the two-byte trailer. Each output byte is the input XOR (i*13 & 255) XOR
        // one key byte, minus a second key byte. The checksum runs chk = chk*31 + byte, masked to
        // 16 bits. For decoded bytes 65 and 66, chk is 65*31 + 66 = 2081, so the trailer must be 8
        // then 33.
        int len = b.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            int c1 = b[i] & 255;
            int c2 = i * 13 & 255;
            int c3 = key[i * 7 + 3 & 15] & 255;
            int c4 = key[i & 15] & 255;
            result[i] = (byte) ((c1 ^ c2 ^ c3) - c4);
        }
        int chk = 0;
        for (int j = 0; j < len; ++j) {
            chk = (chk * 31 + (result[j] & 255)) & 65535;
        }
        int stored = ((b[len] & 255) << 8) | (b[len + 1] & 255);
        if (chk != stored) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumTable() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        String s = encodedText;
        // Characters beyond the last full group of four are ignored; for example, text of length
        // 10 yields two entries.
        numTable = new int[s.length() / 4];
        for (int i = 0; i < numTable.length; ++i) {
            numTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }
}
