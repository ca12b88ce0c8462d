// Stands in for the game client (the host): a companion object that a monster type places above itself.
package game;

public class Loader {
    // the object that placed the last one
    public static Entity entity;

    public Loader(int x, int y) {
    }
}
