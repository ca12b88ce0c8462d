package game;

/** Runs Bootstrap (go to the selected tile and use it) off the command thread. */
public final class TbRunner implements Runnable {
    public void run() {
        Bootstrap.run();
    }
}
