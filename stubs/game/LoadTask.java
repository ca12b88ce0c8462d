// Stands in for the game client (the host): its map loader, run on a thread of its own; it hands the map to the world.
package game;

public class LoadTask implements Runnable {
    public final int mapIndex;

    public LoadTask(int mapIndex) {
        this.mapIndex = mapIndex;
    }

    public void run() {
        World.loadMap(mapIndex);
    }
}
