// Stands in for the game client (the host): its UI callback, called with a command id and its data.
package game;

public interface EventListener {
    void onCommand(int id, Object data);
}
