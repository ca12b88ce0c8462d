// Stands in for the game client (the host): its main loop: frame counters, current view, open popup, run state.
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
    public static Object pending;
    public static int alerts;
    public static final State state = new State();
    public boolean running;

    public static Clock getInstance() {
        return instance;
    }

    public void restart() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public static void alert() {
        alerts++;
    }

    public static void cancelTimer() {
        timerTask = null;
    }

    public static void clearPending() {
        pending = null;
    }

    public static void reset() {
        timerTask = null;
        pending = null;
    }

    public static class State {
        public boolean expired;
        public long stamp;
    }
}
