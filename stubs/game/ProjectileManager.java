// Stands in for the game client (the host): starts its animated projectiles; the stand-in draws none.
package game;

public class ProjectileManager {
    public static void spawn(short animType, int x, int y, byte layer, short speed, int flip) {
    }

    public static void play(short animType, int x, int y, byte layer, short speed, int flip) {
    }
}
