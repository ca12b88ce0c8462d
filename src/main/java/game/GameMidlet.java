package game;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the mod: the owner of every Display the mod shows, and its exit.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;

    public GameMidlet() {
        instance = this;
    }

    /**
     * Loads GameSession (its class load runs initGame and initAll), shows the client's screen and
     * starts the 100 ms loop. Each step is printed, so the output shows where a start stops.
     */
    protected void startApp() {
        System.out.println("GameMidlet: loading GameSession");
        GameSession session = GameSession.instance;
        System.out.println("GameMidlet: showing the game screen");
        Display.getDisplay(this).setCurrent(MenuScreen.getInstance());
        System.out.println("GameMidlet: starting the loop");
        session.start2();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameSession.stop();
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
