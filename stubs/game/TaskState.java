// Stands in for the game client (the host): a skill of the character (reach, interval, last use).
package game;

public class TaskState {
    public ItemType config;
    public int rangeX;
    public int rangeY;
    public long lastActionTime;
    public long actionInterval;
    public boolean acting;
    public int weight;
}
