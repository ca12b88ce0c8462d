package game;

/** Started by the trader's repeat command with its three numbers; no class of any copy holds its work. */
public final class RepeatRunner implements Runnable {
    public RepeatRunner(int first, int second, int third) {
    }

    public void run() {
    }
}
