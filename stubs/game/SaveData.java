// Stands in for the game client (the host): its key-code table and its default draw anchor.
package game;

public class SaveData {
    public static int drawAnchor;
    public static int[] keyCodes;
}
