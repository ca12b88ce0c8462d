// Stands in for the game client (the host): a timed effect on a unit (what it is, its length and start in seconds).
package game;

public class Buff {
    public ItemType template;
    public ItemType effect;
    public ItemType entry;
    public ItemType info;
    public int duration;
    public int durationSeconds;
    public int remaining;
    public int startedAt;
    public int startSeconds;
    public int startTime;
    public int startSecond;
}
