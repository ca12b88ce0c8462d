// Stands in for the game client (the host): a companion object that a monster type places above itself.
package game;

public class Loader {
    // the object that placed the last one
    public static Entity entity;
    public int x;
    public int y;

    public Loader(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
