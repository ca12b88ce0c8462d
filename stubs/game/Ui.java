// Stands in for the game client (the host): its user interface, refreshed on request.
package game;

public class Ui {
    private static final Ui instance = new Ui();

    public static Ui get() {
        return instance;
    }

    public void refresh() {
    }
}
