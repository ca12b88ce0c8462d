// Stands in for the game client (the host): launches its projectiles; the stand-in draws none.
package game;

public class Projectiles {
    public static void launch(int x, int y, boolean animating, int icon, int kind, int anchorX, int anchorY, Unit target) {
    }

    public static void launchAt(int x, int y, Link aim) {
    }
}
