// Stands in for the game client (the host): its UI controller, told when the mod stops.
package game;

public class Constants {
    public static Constants current = new Constants();
    public static Constants screen = new Constants();
    public boolean stopped;
    public boolean levelLimitReached;
    public int refreshes;
    public int questViewRefreshes;

    public static Constants getInstance() {
        return current;
    }

    public void stop() {
        stopped = true;
    }

    public void onStopped() {
        stopped = true;
    }

    public void refresh() {
        refreshes++;
    }

    public void refreshQuestView() {
        questViewRefreshes++;
    }

    public void onLevelLimit() {
        levelLimitReached = true;
    }
}
