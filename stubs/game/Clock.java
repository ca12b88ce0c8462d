// Stands in for the game client (the host): its main loop: the frame counters (the canvas's frame loop counts them), current view, open popup.
package game;

public class Clock {
    public static Clock instance = new Clock();
    public static int tick;
    public static int frame;
    public static int layoutMode;
    public static boolean defaultsDisabled;
    public static boolean overlayVisible;
    public static boolean cancelled;
    public static int viewMode;
    public static Object activeView;
    public static javax.microedition.lcdui.Canvas view;
    public static Object timerTask;
    public static final State state = new State();

    public static Clock getInstance() {
        return instance;
    }

    public void restart() {
    }

    public void stop() {
    }

    public static void alert() {
    }

    public static void cancelTimer() {
        timerTask = null;
    }

    public static void clearPending() {
    }

    public static void reset() {
        timerTask = null;
    }

    public static class State {
        public boolean expired;
        public long stamp;
    }
}
