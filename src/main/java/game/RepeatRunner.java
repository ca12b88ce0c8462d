package game;

/** Buys count of an item, packs times over, one purchase at a time. */
public final class RepeatRunner implements Runnable {
    private final int packs;
    private final int item;
    private final int count;

    public RepeatRunner(int packs, int item, int count) {
        this.packs = packs;
        this.item = item;
        this.count = count;
    }

    public void run() {
        for (int i = 0; i < packs; i++) {
            Network.getInstance().purchase(item, count, 1);
            WaitGate.waitResume();
        }
    }
}
