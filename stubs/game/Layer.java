// Stands in for the game client (the host): a tile/building sprite sheet; each frame is an image index and an offset.
package game;

public class Layer {
    public static class Part {
        public int imageIndex;
        public int offsetX;
        public int offsetY;
    }

    public Part[] frames;
}
