// Stands in for the game client (the host): a client object that applies its settings.
package game;

public class Settings2 {
    private static final Settings2 instance = new Settings2();

    public static Settings2 getInstance() {
        return instance;
    }

    public void apply() {
    }
}
