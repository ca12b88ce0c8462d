// Stands in for the game client (the host): a target point for projectiles and effects.
package game;

public class Link {
    public int targetX;
    public int targetY;
    public boolean triggered;
}
