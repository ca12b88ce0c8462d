// Stands in for the game client (the host): the base of its on-screen objects, kept in its lists.
package game;

import java.util.Vector;

public abstract class Widget {
    public static Vector widgets = new Vector();
    public static Vector activeWidgets = new Vector();
    public static Vector entries = new Vector();

    public abstract void paint(Canvas canvas);

    public abstract void update();
}
