package game;

/** Empties the bag of what may be thrown away, one item a pass, then gives way to the task under it. */
public final class Cleanup extends Task {
    private static Cleanup instance;

    public static Cleanup getInstance() {
        if (instance == null) {
            instance = new Cleanup();
        }
        return instance;
    }

    protected void tick() {
        if (Unit.countDiscardable() > 0) {
            Unit2[] items = Unit.getInstance().items;
            for (int i = items.length - 1; i >= 0; i--) {
                if (items[i] != null && items[i].isActive()) {
                    Network.getInstance().discardItem(items[i].uid);
                    sleep(500L);
                    return;
                }
            }
        }
        finish();
    }
}
