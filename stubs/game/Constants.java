// Stands in for the game client (the host): its UI controller, told when the mod stops.
package game;

public class Constants {
    public static Constants current = new Constants();
    public static Constants screen = new Constants();

    public static Constants getInstance() {
        return current;
    }

    public void stop() {
    }

    public void onStopped() {
    }

    public void refresh() {
    }

    public void refreshQuestView() {
    }

    public void onLevelLimit() {
    }
}
