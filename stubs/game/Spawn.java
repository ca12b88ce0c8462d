// Stands in for the game client (the host): an entry of its party/player lists (name, ids and the character).
package game;

public class Spawn {
    public String name;
    public String ownerName;
    public String ownerLabel;
    public int unitId;
    public int memberId;
    public int ownerId;
    public int ownerGroup;
    public Unit unit;
    public Unit target;
}
