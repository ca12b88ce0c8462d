package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Menu command 8008 and typed command "dd": the exp stop the loop checks (expStopEnabled, and
 * expStopPercent, the exp percentage of the level at which MarchTask takes over). Nothing else
 * sets them; they are kept in this form's record, which load() reads at start-up.
 */
public final class LevelScreen extends Form implements CommandListener {
    /** The record's name: one of the program's hidden strings. */
    private static String recordName;
    private static LevelScreen instance;

    private final ChoiceGroup flags = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {""}, null);
    private final TextField percentField = new TextField(null, String.valueOf(GameSession.expStopPercent), 3, TextField.NUMERIC);
    private final Command saveCommand = new Command("", Command.OK, 1);

    private LevelScreen() {
        super(null);
        flags.setSelectedIndex(0, GameSession.expStopEnabled);
        append(flags);
        append(percentField);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public static LevelScreen getInstance() {
        if (instance == null) {
            instance = new LevelScreen();
        }
        return instance;
    }

    /** A new form showing the values as they are now. */
    public static LevelScreen create() {
        instance = new LevelScreen();
        return instance;
    }

    /** With no record the values stay as they are; a failed read keeps those read before it. */
    public static void load() {
        try {
            byte[] data = RMS.loadRMS(recordName);
            if (data == null) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            GameSession.expStopEnabled = in.readBoolean();
            GameSession.expStopPercent = in.readLong();
        } catch (Exception e) {
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            GameSession.expStopEnabled = flags.isSelected(0);
            try {
                GameSession.expStopPercent = Long.parseLong(percentField.getString().trim());
            } catch (NumberFormatException e) {
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeBoolean(GameSession.expStopEnabled);
                out.writeLong(GameSession.expStopPercent);
                RMS.saveRMS(recordName, bytes.toByteArray());
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
