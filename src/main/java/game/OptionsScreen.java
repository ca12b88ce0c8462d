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
 * Menu command 3 (and the typed shop command): edits GameSession's options record, the combine
 * settings (autoFight, difficulty, currentPage, includeEquipment, includeMaterials, includeConsumables, lives, the
 * excluded ids in excludedIdsText, freeSlotThreshold; loaded by loadSettings4). Save stores it with saveSettings.
 */
public final class OptionsScreen extends Form implements CommandListener {
    private final ChoiceGroup flags = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {"", "", "", ""}, null);
    private final TextField difficultyField = new TextField(null, String.valueOf(GameSession.difficulty), 6, TextField.NUMERIC);
    private final TextField pageField = new TextField(null, String.valueOf(GameSession.currentPage), 6, TextField.NUMERIC);
    private final TextField livesField = new TextField(null, String.valueOf(GameSession.lives), 6, TextField.NUMERIC);
    private final TextField freeSlotsField = new TextField(null, String.valueOf(GameSession.freeSlotThreshold), 6, TextField.NUMERIC);
    private final TextField idsField = new TextField(null, GameSession.excludedIdsText == null ? "" : GameSession.excludedIdsText, 256, TextField.ANY);
    private final Command saveCommand = new Command("", Command.OK, 1);

    public OptionsScreen() {
        super(null);
        flags.setSelectedIndex(0, GameSession.autoFight);
        flags.setSelectedIndex(1, GameSession.includeEquipment);
        flags.setSelectedIndex(2, GameSession.includeMaterials);
        flags.setSelectedIndex(3, GameSession.includeConsumables);
        append(flags);
        append(difficultyField);
        append(pageField);
        append(livesField);
        append(freeSlotsField);
        append(idsField);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public final void show() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    public final void open() {
        show();
    }

    /** The number typed in the field, or old when it is not a number. */
    static int parse(TextField field, int old) {
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (NumberFormatException e) {
            return old;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            GameSession.autoFight = flags.isSelected(0);
            GameSession.includeEquipment = flags.isSelected(1);
            GameSession.includeMaterials = flags.isSelected(2);
            GameSession.includeConsumables = flags.isSelected(3);
            GameSession.difficulty = parse(difficultyField, GameSession.difficulty);
            GameSession.currentPage = parse(pageField, GameSession.currentPage);
            GameSession.lives = parse(livesField, GameSession.lives);
            GameSession.freeSlotThreshold = parse(freeSlotsField, GameSession.freeSlotThreshold);
            GameSession.excludedIdsText = idsField.getString().trim();
            GameSession.parseExcludedIds();
            GameSession.saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
