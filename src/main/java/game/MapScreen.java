package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Menu command 8005 and the typed map-screen and "up" commands. What it showed is not known from
 * its callers; it is shown empty and goes back to the game.
 */
public final class MapScreen extends Form implements CommandListener {
    private static MapScreen instance;

    private MapScreen() {
        super(null);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    public static void display() {
        getInstance().open();
    }

    public final void open() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
