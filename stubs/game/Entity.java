// Stands in for the game client (the host): the base of its drawn map objects, which Actor extends.
package game;

public class Entity {
    public int id;
    public int amount;
    public boolean listed;
    public int visible;
    public int tileX;
    public int tileY;
    public int hp;
    public int maxHp;
}
