// Stands in for the game client (the host): launches its projectiles; keeps a record of each one.
package game;

import java.util.Vector;

public class Projectiles {
    public static final Vector launched = new Vector();

    public static void launch(int x, int y, boolean animating, int icon, int kind, int anchorX, int anchorY, Unit target) {
        add("launch", x, y, animating, icon, kind, anchorX, anchorY, target);
    }

    public static void launchAt(int x, int y, Link aim) {
        add("launchAt", x, y, aim);
    }

    private static void add(Object... call) {
        launched.addElement(call);
    }
}
