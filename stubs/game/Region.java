// Stands in for the game client (the host): an exit area of the current map (its edges in pixels), kept in TileMap.regions.
package game;

public class Region {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
