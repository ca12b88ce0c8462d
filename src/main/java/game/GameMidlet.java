package game;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the mod: the owner of every Display the mod shows, and its exit.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        System.out.println("GameMidlet started");
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** Hands the exit text to the platform before the MIDlet is destroyed. */
    public static void onExit(String request) {
        try {
            if (request != null && request.length() > 0) {
                instance.platformRequest(request);
            }
        } catch (ConnectionNotFoundException ignored) {
        }
    }
}
