package game;

/** The work the trader's repeat command starts with its three numbers: it keeps none and does nothing. */
public final class RepeatRunner implements Runnable {
    public RepeatRunner(int first, int second, int third) {
    }

    public void run() {
    }
}
