package game;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Menu command 8004 and the typed shop-screen command: the bag upkeep the loop runs on hunting
 * and event maps (autoSell with its sellMode, autoDiscard, autoMaintain). Nothing else sets them;
 * they last for the session (no record is loaded for this form).
 */
public final class ShopScreen extends Form implements CommandListener {
    private static ShopScreen instance;

    private final ChoiceGroup flags = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {"", "", ""}, null);
    private final TextField modeField = new TextField(null, String.valueOf(GameSession.sellMode), 2, TextField.NUMERIC);
    private final Command saveCommand = new Command("", Command.OK, 1);

    private ShopScreen() {
        super(null);
        flags.setSelectedIndex(0, GameSession.autoSell);
        flags.setSelectedIndex(1, GameSession.autoDiscard);
        flags.setSelectedIndex(2, GameSession.autoMaintain);
        append(flags);
        append(modeField);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }
        return instance;
    }

    public static void display() {
        Display.getDisplay(GameMidlet.instance).setCurrent(getInstance());
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            GameSession.autoSell = flags.isSelected(0);
            GameSession.autoDiscard = flags.isSelected(1);
            GameSession.autoMaintain = flags.isSelected(2);
            try {
                GameSession.sellMode = Integer.parseInt(modeField.getString().trim());
            } catch (NumberFormatException e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
