// Stands in for the game client (the host): an effect held by an item.
package game;

public class Hit {
    public ItemType item;
}
