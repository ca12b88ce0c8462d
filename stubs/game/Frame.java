// Stands in for the game client (the host): the sprite template of one monster/object type.
package game;

import javax.microedition.lcdui.Image;

public class Frame {
    public int id;
    public String name;
    public String label;
    public Image[] images;
    public Image[] sprites;
    public FrameSet[] frameSets;
    public FrameSet[] sets;
    public Frame2[] parts;
    public Frame2[] frame2s;
    public byte[] animFrames;
    public byte[] idleFrames;
    public byte[] sequence;
    public byte[] order;
    public byte[][] actionFrames;
    public byte[][] sequences;
    public byte[][] attackFrames;
    public int moveType;
    public int mobility;
    public byte speed;
    public int range;
    public int category;
    public int kind;
    public int health;
}
