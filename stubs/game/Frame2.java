// Stands in for the game client (the host): one part of a sprite image (its source rectangle).
package game;

public class Frame2 {
    public int srcX;
    public int srcY;
    public int width;
    public int height;
}
