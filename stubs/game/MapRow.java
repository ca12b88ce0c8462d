// Stands in for the game client (the host): a quest (its steps, each with the level it needs).
package game;

public class MapRow {
    public int id;
    public String name;
    public MapRow[] steps;
    public int lastStep;
    public int stepIndex;
    public int requiredLevel;
}
