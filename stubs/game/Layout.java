// Stands in for the game client (the host): one skill slot of a character (its template, reach, cooldown, last use).
package game;

public class Layout {
    public ItemType info;
    public ItemType template;
    public ItemType entry;
    public ItemType skill;
    public int rangeX;
    public int rangeY;
    public int maxTargets;
    public int loadDelay;
    public TaskState state;
    public long cooldown;
    public long lastUseTime;
    public boolean used;

    // True while the skill waits out its cooldown since its last use; the callers skip or replace the skill then.
    public boolean isCoolingDown() {
        return System.currentTimeMillis() - lastUseTime < cooldown;
    }
}
