package game;

/** Started by "tb"; no class of any copy holds its work. */
public final class TbRunner implements Runnable {
    public void run() {
    }
}
