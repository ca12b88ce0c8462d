// Stands in for the game client (the host): one animation frame of a sprite, made of parts.
package game;

public class FrameSet {
    public short[] offsetX;
    public short[] offsetY;
    public byte[] partIds;
    public byte[] spriteIndex;
    public byte[] frameIds;
    public byte[] visible;
    public byte[] hidden;
    public byte[] flags;
    public byte[] flipped;
    public byte[] mirrored;
}
