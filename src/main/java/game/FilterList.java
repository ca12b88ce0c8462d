package game;

import java.util.Vector;

/** A list of names edited by typed commands; kept in the record store. */
public final class FilterList {
    public static Vector names = new Vector();
    private static String recordName;

    /** Reads the list saved in the record store again. */
    public static void reload() {
        names.removeAllElements();
        String saved = RMS.loadRMSString(recordName);
        if (saved != null && saved.length() > 0) {
            String[] parts = GameSession.splitString(saved, ";");
            for (int i = 0; i < parts.length; i++) {
                names.addElement(parts[i]);
            }
        }
    }

    public static void add(String name) {
        if (!names.contains(name)) {
            names.addElement(name);
            save();
        }
    }

    public static void remove(String name) {
        names.removeElement(name);
        save();
    }

    private static void save() {
        String s = "";
        for (int i = 0; i < names.size(); i++) {
            s = i == 0 ? (String) names.elementAt(i) : s + ";" + names.elementAt(i);
        }
        if (s.length() > 0) {
            RMS.saveRMSString(recordName, s);
        } else {
            RMS.deleteRecord(recordName);
        }
    }
}
