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
 * Menu command 8003: edits GameSession's flags record (loaded, which turns the roster upkeep of
 * syncRemote on, and checkpoint; loaded by loadSettings). Save stores it with saveOptions.
 */
public final class TitleScreen extends Form implements CommandListener {
    private final ChoiceGroup flags = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {""}, null);
    private final TextField checkpointField = new TextField(null, String.valueOf(GameSession.checkpoint), 3, TextField.NUMERIC);
    private final Command saveCommand = new Command("", Command.OK, 1);

    public TitleScreen() {
        super(null);
        flags.setSelectedIndex(0, GameSession.loaded);
        append(flags);
        append(checkpointField);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            GameSession.loaded = flags.isSelected(0);
            try {
                GameSession.checkpoint = Integer.parseInt(checkpointField.getString().trim());
            } catch (NumberFormatException e) {
            }
            GameSession.saveOptions();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
