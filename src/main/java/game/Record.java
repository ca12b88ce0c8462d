package game;

/** A booking of the Shutdown service: when, how many slots, by whom, and whether a guest. */
public class Record {
    public long time;
    public byte slots;
    public String name;
    public boolean guest;

    public Record(long time, byte slots, String name, boolean guest) {
        this.time = time;
        this.slots = slots;
        this.name = name;
        this.guest = guest;
    }
}
