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
 * Typed command "cx": edits the GameScreen set-up that GameSession keeps in its record
 * (hasFocus, gameLevel, hintText, enabled, dryRun; loaded by loadSettings3). Save stores it with
 * saveState2 and starts it with applyConfig.
 */
public final class ConfigForm extends Form implements CommandListener {
    private final ChoiceGroup flags = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {"", "", ""}, null);
    private final TextField levelField = new TextField(null, String.valueOf(GameSession.gameLevel), 4, TextField.NUMERIC);
    private final TextField hintField = new TextField(null, GameSession.hintText == null ? "" : GameSession.hintText, 64, TextField.ANY);
    private final Command saveCommand = new Command("", Command.OK, 1);

    public ConfigForm() {
        super(null);
        flags.setSelectedIndex(0, GameSession.hasFocus);
        flags.setSelectedIndex(1, GameSession.enabled);
        flags.setSelectedIndex(2, GameSession.dryRun);
        append(flags);
        append(levelField);
        append(hintField);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public final void showForm() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            GameSession.hasFocus = flags.isSelected(0);
            GameSession.enabled = flags.isSelected(1);
            GameSession.dryRun = flags.isSelected(2);
            try {
                GameSession.gameLevel = Integer.parseInt(levelField.getString().trim());
            } catch (NumberFormatException e) {
            }
            GameSession.hintText = hintField.getString().trim();
            GameSession.saveState2();
            GameSession.applyConfig();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
