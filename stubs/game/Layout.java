// Stands in for the game client (the host): one skill slot of a character (its template, reach, cooldown, last use).
package game;

public class Layout {
    public ItemType info;
    public ItemType template;
    public ItemType entry;
    public ItemType skill;
    public int rangeX;
    public int rangeY;
    public int reachX;
    public int reachY;
    public int maxTargets;
    public int maxUnits;
    public int loadDelay;
    public TaskState state;
    public long cooldown;
    public long interval;
    public long lastUsed;
    public long lastRun;
    public long lastUseTime;
    public long lastUsedTime;
    public boolean used;
    public boolean forced;
    public boolean enabled;

    // Each of these is true while the skill waits out its cooldown since its last use; the callers skip
    // or replace the skill then. Each reads the last-use field that its callers write.
    public boolean isCoolingDown() {
        return System.currentTimeMillis() - lastUseTime < cooldown;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - lastRun < interval;
    }

    public boolean isDefault() {
        return System.currentTimeMillis() - lastUsed < cooldown;
    }

    public boolean isReady() {
        return System.currentTimeMillis() - lastUsed < cooldown;
    }
}
