package game;

/** The work "at" starts on a thread of its own, after it sets GameSession.backgroundRunning: it does nothing. */
public final class BackgroundTask implements Runnable {
    public void run() {
    }
}
