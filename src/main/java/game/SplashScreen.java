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
 * Menu command 8001: the two daily times the loop checks, each on/off with hour and minute
 * (dailyResetEnabled, resetHour, resetMinute for checkDailyReset; dailyResetEnabled2, resetHour2,
 * resetMinute2 for checkDayChange). Nothing else sets them; they are kept in this form's record,
 * which load() reads at start-up.
 */
public final class SplashScreen extends Form implements CommandListener {
    /** The record's name: one of the program's hidden strings. */
    private static String recordName;
    private static SplashScreen instance;

    private final ChoiceGroup flags = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {"", ""}, null);
    private final TextField hourField = new TextField(null, String.valueOf(GameSession.resetHour), 2, TextField.NUMERIC);
    private final TextField minuteField = new TextField(null, String.valueOf(GameSession.resetMinute), 2, TextField.NUMERIC);
    private final TextField hourField2 = new TextField(null, String.valueOf(GameSession.resetHour2), 2, TextField.NUMERIC);
    private final TextField minuteField2 = new TextField(null, String.valueOf(GameSession.resetMinute2), 2, TextField.NUMERIC);
    private final Command saveCommand = new Command("", Command.OK, 1);

    private SplashScreen() {
        super(null);
        flags.setSelectedIndex(0, GameSession.dailyResetEnabled);
        flags.setSelectedIndex(1, GameSession.dailyResetEnabled2);
        append(flags);
        append(hourField);
        append(minuteField);
        append(hourField2);
        append(minuteField2);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }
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
            GameSession.dailyResetEnabled = in.readBoolean();
            GameSession.resetHour = in.readInt();
            GameSession.resetMinute = in.readInt();
            GameSession.dailyResetEnabled2 = in.readBoolean();
            GameSession.resetHour2 = in.readInt();
            GameSession.resetMinute2 = in.readInt();
        } catch (Exception e) {
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            GameSession.dailyResetEnabled = flags.isSelected(0);
            GameSession.dailyResetEnabled2 = flags.isSelected(1);
            GameSession.resetHour = OptionsScreen.parse(hourField, GameSession.resetHour);
            GameSession.resetMinute = OptionsScreen.parse(minuteField, GameSession.resetMinute);
            GameSession.resetHour2 = OptionsScreen.parse(hourField2, GameSession.resetHour2);
            GameSession.resetMinute2 = OptionsScreen.parse(minuteField2, GameSession.resetMinute2);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeBoolean(GameSession.dailyResetEnabled);
                out.writeInt(GameSession.resetHour);
                out.writeInt(GameSession.resetMinute);
                out.writeBoolean(GameSession.dailyResetEnabled2);
                out.writeInt(GameSession.resetHour2);
                out.writeInt(GameSession.resetMinute2);
                RMS.saveRMS(recordName, bytes.toByteArray());
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
