// Stands in for the game client (the host): the state of a character's current skill slot (its weight).
package game;

public class TaskState {
    public int weight;
}
