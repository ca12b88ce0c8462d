// Stands in for the game client (the host): an object lying on the map (a drop or target with its position).
package game;

public class TargetEntry {
    public int id;
    public int targetId;
    public int x;
    public int y;
    public int worldX;
    public int worldY;
    public int moveX;
    public int moveY;
    public boolean collected;
    public ItemType item;
    public ItemType player;
    public ItemType data;
}
