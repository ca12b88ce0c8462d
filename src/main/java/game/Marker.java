package game;

import java.util.Vector;

/** One conversation of game/Menu: its name, its kind and the lines said in it. */
public class Marker {
    public String label;
    public int kind;
    public Vector values = new Vector();
    /** When the last answer went to this name (flood gate). */
    public long lastMessageTime;

    public Marker(String label, int kind) {
        this.label = label;
        this.kind = kind;
    }

    public void addValue(String value) {
        values.addElement(value);
    }

    /** A line said by name. */
    public void setValue(String name, String value) {
        addValue(name + ": " + value);
    }
}
