// Stands in for the game client (the host): starts its visual effects; the stand-in draws none.
package game;

public class EffectManager {
    public static void spawnAt(int id, int x, int y, int layer) {
    }

    public static void spawn(int id, int x, int y, int layer, byte flip) {
    }

    public static void spawnOn(int id, Unit target, int layer) {
    }

    public static void play(int id, Unit target, int layer) {
    }

    public static void playAction(int id, int x, int y, int layer, byte flip) {
    }

    public static void playArrival(int id, int x, int y, int flip) {
    }
}
