// Stands in for the game client (the host): a command of its menus and dialogs; activating it calls its listener.
package game;

public class MenuItem {
    public String label;
    public String[] lines;
    public EventListener listener;
    public int actionId;
    public Object data;

    public MenuItem(String label, EventListener listener, int actionId, Object data) {
        this.label = label;
        this.listener = listener;
        this.actionId = actionId;
        this.data = data;
    }

    public MenuItem(String label, int actionId) {
        this(label, null, actionId, null);
    }

    public MenuItem(String label, int actionId, int x, int y) {
        this(label, null, actionId, null);
    }

    public void activate() {
        listener.onCommand(actionId, data);
    }
}
