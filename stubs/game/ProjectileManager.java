// Stands in for the game client (the host): starts its animated projectiles; keeps a record of each one.
package game;

import java.util.Vector;

public class ProjectileManager {
    public static final Vector projectiles = new Vector();

    public static void spawn(short animType, int x, int y, byte layer, short speed, int flip) {
        add("spawn", animType, x, y, layer, speed, flip);
    }

    public static void play(short animType, int x, int y, byte layer, short speed, int flip) {
        add("play", animType, x, y, layer, speed, flip);
    }

    private static void add(Object... call) {
        projectiles.addElement(call);
    }
}
