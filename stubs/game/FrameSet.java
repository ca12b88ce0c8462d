// Stands in for the game client (the host): one animation frame of a sprite, made of parts.
package game;

public class FrameSet {
    public short[] offsetX;
    public short[] offsetY;
    public byte[] partIds;
    // per part: non-zero where drawActor draws the part, zero where drawFrames and draw2 draw it
    public byte[] visible;
    public byte[] flipped;
}
