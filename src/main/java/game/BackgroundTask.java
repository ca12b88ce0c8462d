package game;

/** Keeps the session alive while GameSession.backgroundRunning is set. */
public final class BackgroundTask implements Runnable {
    public void run() {
        while (GameSession.backgroundRunning) {
            GameSession.instance.tickRefresh();
            Task.sleep(1000L);
        }
    }
}
