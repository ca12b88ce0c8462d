package game;

/** The work "tb" starts on a thread of its own: it does nothing. */
public final class TbRunner implements Runnable {
    public void run() {
    }
}
