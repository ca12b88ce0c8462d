// Stands in for the game client (the host): its shop page; TileMap hands its style to the alerts it shows.
package game;

public class ShopPage {
    public static Object style;
}
