// Stands in for the game client (the host): its event log; keeps each line and prints it.
package game;

import java.util.Vector;

public class EventLogger {
    public static final Vector lines = new Vector();

    public static void log(String text, int color, Fonts font) {
        lines.addElement(text);
        System.out.println(text);
    }
}
