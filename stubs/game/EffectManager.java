// Stands in for the game client (the host): starts its visual effects; keeps a record of each one started.
package game;

import java.util.Vector;

public class EffectManager {
    public static final Vector effects = new Vector();

    public static void spawnAt(int id, int x, int y, int layer) {
        add("spawnAt", id, x, y, layer);
    }

    public static void spawn(int id, int x, int y, int layer, byte flip) {
        add("spawn", id, x, y, layer, flip);
    }

    public static void spawnOn(int id, Unit target, int layer) {
        add("spawnOn", id, target, layer);
    }

    public static void play(int id, Unit target, int layer) {
        add("play", id, target, layer);
    }

    public static void playAction(int id, int x, int y, int layer, byte flip) {
        add("playAction", id, x, y, layer, flip);
    }

    public static void playArrival(int id, int x, int y, int flip) {
        add("playArrival", id, x, y, flip);
    }

    private static void add(Object... effect) {
        effects.addElement(effect);
    }
}
