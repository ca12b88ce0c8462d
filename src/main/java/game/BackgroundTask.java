package game;

/** Started by "at" after it sets GameSession.backgroundRunning; no class of any copy holds its work. */
public final class BackgroundTask implements Runnable {
    public void run() {
    }
}
