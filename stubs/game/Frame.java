// Stands in for the game client (the host): the sprite template of one monster/object type.
package game;

import javax.microedition.lcdui.Image;

public class Frame {
    public int id;
    public String name;
    public Image[] images;
    public FrameSet[] frameSets;
    public Frame2[] parts;
    public byte[] idleFrames;
    public byte[] sequence;
    public byte[][] attackFrames;
    public int moveType;
    public byte speed;
    public int range;
    public int kind;
    public int health;
}
