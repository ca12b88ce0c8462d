// Stands in for the game client (the host): a quest/progress record of the player (count against goal, where it leads).
package game;

public class SkillInfo {
    public int id;
    public MapRow quest;
    public int step;
    public int count;
    public int goal;
    public int limit;
    public int areaId;
    public int areaType;
    public int cityId;
    public int mapId;
    public int frameIndex;
    public int slotIndex;
}
