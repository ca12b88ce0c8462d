/*
 * Keeps the game's settings in public static fields, loads them from a record store when the class
 * initialises, and shows a form that edits and saves them. The static block decodes every label,
 * builds the number table from one decoded string, applies defaults from that table, then
 * overrides them from the stored record if one exists. The constructor prefills the form items
 * from the statics, buildForm attaches and shows them, and commandAction writes the edited values
 * back to the statics and the store in the same field order the loader reads, then moves to the
 * screen from ScreenFactory.create().
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class SettingsScreen implements CommandListener {

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] codedString) {
        int length = codedString.length - 2;
        byte[] data = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (codedString[i] & 0xff ^ (i * 13 & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff));
            data[i] = (byte) ((data[i] & 0xff) - (key[i & 0xf] & 0xff));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (data[i] & 0xff)) & 0xffff;
        }
        if (checksum != (((codedString[length] & 0xff) << 8) | (codedString[length + 1] & 0xff)))
            return "";
        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private final Form form;
    private final Command saveCommand;
    private final Command cancelCommand;
    private TextField nameField;
    private TextField widthField;
    private TextField heightField;
    private TextField xField;
    private TextField ageField;
    private TextField livesField;
    private TextField speedField;
    private final ChoiceGroup optionChoices;
    private final ChoiceGroup soundChoices;

    /**
     * Current settings, shared by the whole game and outliving any one screen instance. They are
     * written only by the static loader and by a successful save.
     */
    public static String playerName;
    public static int width;
    public static int height;
    public static int xPosition;
    public static int yPosition;
    public static int speed;
    public static int lives;
    public static boolean autoSave;
    public static boolean sfxEnabled;
    public static boolean hintsEnabled;
    public static boolean musicEnabled;
    public static boolean vibrateEnabled;
    public static boolean fullscreenEnabled;
    public static boolean leftHanded;
    public static boolean invertY;

    /**
     * Every constant used for defaults, Command and TextField arguments, choice indices and record
     * ids is read from here by index. Changing an entry changes all of those uses together.
     */
    private static int[] intTable;
    private static String formTitle;
    private static String saveLabel;
    private static String cancelLabel;
    private static String nameLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String xLabel;
    private static String yLabel;
    private static String numberLabel;
    private static String choiceTitle;
    private static String choiceNone;
    private static String choiceLow;
    private static String choiceMixed;
    private static String choiceHigh;
    private static String choiceOff;
    private static String choiceAuto;
    private static String toggleTitle;
    private static String toggleOn;
    private static String toggleOff;
    private static String recordStoreName;
    private static String savedMessage;
    private static String defaultName;
    private static String intTableSource;
    private static int guardValue = 0;

    /**
     * Store and stream objects kept static between the load and each save. Each save replaces them
     * with new streams.
     */
    private static javax.microedition.rms.RecordStore recordStore;
    private static ByteArrayInputStream recordInput;
    private static DataInputStream dataIn;
    private static ByteArrayOutputStream byteOut;
    private static DataOutputStream dataOut;

    static {
        // initStrings must run first, because initIntTable reads intTableSource and every later
        // line indexes intTable.
        initStrings();
        initIntTable();
        playerName = defaultName;
        autoSave = intTable[4] != 0;
        sfxEnabled = intTable[4] != 0;
        hintsEnabled = intTable[4] != 0;
        musicEnabled = intTable[4] != 0;
        vibrateEnabled = intTable[4] != 0;
        fullscreenEnabled = intTable[4] != 0;
        leftHanded = intTable[4] != 0;
        invertY = intTable[4] != 0;
        width = intTable[1];
        height = intTable[8];
        xPosition = intTable[9];
        yPosition = intTable[9];
        speed = intTable[5];
        lives = intTable[4];
        // A stored record overrides the defaults in exactly the order commandAction writes them.
        // If reading fails partway, the catch keeps the fields already read and leaves the
        // defaults for the rest.
        try {
            recordStore = RecordStore.epenRecordStore(recordStoreName, intTable[1] != 0);
            if (recordStore.getNumRecords() != 0) {
                // Only the single record whose id is intTable[1] is read. The save path keeps that
                // same id.
                recordInput = new ByteArrayInputStream(recordStore.getRecord(intTable[1]));
                dataIn = new DataInputStream(recordInput);
                playerName = dataIn.readUTF();
                width = dataIn.readInt();
                height = dataIn.readInt();
                xPosition = dataIn.readInt();
                yPosition = dataIn.readInt();
                speed = dataIn.readInt();
                lives = dataIn.readInt();
                autoSave = dataIn.readBoolean();
                sfxEnabled = dataIn.readBoolean();
                hintsEnabled = dataIn.readBoolean();
                musicEnabled = dataIn.readBoolean();
                vibrateEnabled = dataIn.readBoolean();
                fullscreenEnabled = dataIn.readBoolean();
                leftHanded = dataIn.readBoolean();
                invertY = dataIn.readBoolean();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Items are filled from the current statics, so a form built after a save shows the saved
     * values. Per MIDP, each initial text must fit the field's size and constraints from the
     * table, or TextField throws IllegalArgumentException.
     */
    public SettingsScreen() {
        form = new Form(formTitle);
        saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
        cancelCommand = new Command(cancelLabel, intTable[2], intTable[1]);
        nameField = new TextField(nameLabel, playerName, intTable[3], intTable[4]);
        widthField = new TextField(widthLabel, Integer.toString(width), intTable[2], intTable[5]);
        heightField = new TextField(heightLabel, Integer.toString(height), intTable[2], intTable[5]);
        xField = new TextField(xLabel, Integer.toString(xPosition), intTable[2], intTable[1]);
        ageField = new TextField(yLabel, Integer.toString(yPosition), intTable[2], intTable[1]);
        // livesField holds speed and speedField holds lives. commandAction reads them back the
        // same crossed way, so the values round-trip consistently.
        livesField = new TextField(numberLabel, Integer.toString(speed), intTable[2], intTable[2]);
        speedField = new TextField(numberLabel, Integer.toString(lives), intTable[2], intTable[2]);
        // The array is as long as intTable[6], and six table entries give the slots. Those entries
        // must cover every slot, because MIDP's ChoiceGroup rejects a null string with
        // NullPointerException.
        String[] optionLabels = new String[intTable[6]];
        optionLabels[intTable[4]] = choiceNone;
        optionLabels[intTable[1]] = choiceLow;
        optionLabels[intTable[5]] = choiceMixed;
        optionLabels[intTable[2]] = choiceHigh;
        optionLabels[intTable[0]] = choiceOff;
        optionLabels[intTable[7]] = choiceAuto;
        optionChoices = new ChoiceGroup(choiceTitle, intTable[5], optionLabels, null);
        String[] toggleLabels = new String[intTable[5]];
        toggleLabels[intTable[4]] = toggleOn;
        toggleLabels[intTable[1]] = toggleOff;
        soundChoices = new ChoiceGroup(toggleTitle, intTable[5], toggleLabels, null);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Any command other than save, including cancel, skips straight to the screen switch at
        // the end without touching settings.
        if (guardValue != guardValue) {
            return;
        }
        if (command == saveCommand) {
            try {
                // All six numbers are parsed before any static is assigned. An entry like "12a"
                // throws NumberFormatException here, which leaves every setting unchanged and
                // skips the saved message.
                int newWidth = Integer.parseInt(widthField.getString());
                int newHeight = Integer.parseInt(heightField.getString());
                int newXPosition = Integer.parseInt(xField.getString());
                int newYPosition = Integer.parseInt(ageField.getString());
                int newSpeed = Integer.parseInt(livesField.getString());
                int newLives = Integer.parseInt(speedField.getString());
                playerName = nameField.getString();
                width = newWidth;
                height = newHeight;
                xPosition = newXPosition;
                yPosition = newYPosition;
                speed = newSpeed;
                lives = newLives;
                // These check-box indices must match the ones buildForm uses in setSelectedIndex,
                // or flags would load into one box and save from another.
                autoSave = optionChoices.isSelected(intTable[4]);
                sfxEnabled = optionChoices.isSelected(intTable[1]);
                hintsEnabled = optionChoices.isSelected(intTable[5]);
                musicEnabled = optionChoices.isSelected(intTable[2]);
                vibrateEnabled = optionChoices.isSelected(intTable[0]);
                fullscreenEnabled = optionChoices.isSelected(intTable[7]);
                leftHanded = soundChoices.isSelected(intTable[4]);
                invertY = soundChoices.isSelected(intTable[1]);
                byteOut = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(byteOut);
                // The record is the writeUTF form of the name (a 2-byte length plus encoded
                // bytes), 24 bytes of ints and 8 boolean bytes. A 5-character ASCII name gives 2 +
                // 5 + 24 + 8 = 39 bytes. writeUTF throws UTFDataFormatException if the encoded
                // name exceeds 65535 bytes.
                try {
                    dataOut.writeUTF(playerName);
                    dataOut.writeInt(width);
                    dataOut.writeInt(height);
                    dataOut.writeInt(xPosition);
                    dataOut.writeInt(yPosition);
                    dataOut.writeInt(speed);
                    dataOut.writeInt(lives);
                    dataOut.writeBoolean(autoSave);
                    dataOut.writeBoolean(sfxEnabled);
                    dataOut.writeBoolean(hintsEnabled);
                    dataOut.writeBoolean(musicEnabled);
                    dataOut.writeBoolean(vibrateEnabled);
                    dataOut.writeBoolean(fullscreenEnabled);
                    dataOut.writeBoolean(leftHanded);
                    dataOut.writeBoolean(invertY);
                    dataOut.flush();
                    dataOut.close();
                    byteOut.flush();
                    recordStore = RecordStore.epenRecordStore(recordStoreName, intTable[1] != 0);
                    byte[] saveData = byteOut.toByteArray();
                    byteOut.close();
                    // The first save adds a record. Later saves overwrite the record whose id is
                    // intTable[1], so the store keeps one settings record.
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(saveData, intTable[4], saveData.length);
                    } else {
                        recordStore.setRecord(intTable[1], saveData, intTable[4], saveData.length);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                // This runs after the inner catch, so the message appears whenever parsing
                // succeeded, even if the storage write threw.
                Config.showMessage(savedMessage);
            } catch (NumberFormatException nfe) {
            }
        }
        // Reached after save, cancel or a parse failure, so every command leaves this form.
        showDisplayable(ScreenFactory.create());
    }

    /**
     * Each label comes from decodeString. Any label whose checksum fails becomes "".
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            return;
        }
        formTitle = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        nameLabel = decodeString(new byte[] {});
        widthLabel = decodeString(new byte[] {});
        heightLabel = decodeString(new byte[] {});
        xLabel = decodeString(new byte[] {});
        yLabel = decodeString(new byte[] {});
        numberLabel = decodeString(new byte[] {});
        choiceTitle = decodeString(new byte[] {});
        choiceNone = decodeString(new byte[] {});
        choiceLow = decodeString(new byte[] {});
        choiceMixed = decodeString(new byte[] {
            115, 16, -99, 16, -119, 58, -10, 31, -80,
            -72, -1, -63, -10, 0, -12, 78, -70, 101, -115, 117,
            21, 29, -107, -90
        });
        choiceHigh = decodeString(new byte[] {});
        choiceOff = decodeString(new byte[] {});
        choiceAuto = decodeString(new byte[] {});
        toggleTitle = decodeString(new byte[] {});
        toggleOn = decodeString(new byte[] {});
        toggleOff = decodeString(new byte[] {});
        recordStoreName = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        defaultName = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    /**
     * Switches the display owned by GameMidlet.midlet to the given screen.
     */
    private static void showDisplayable(Displayable next) {
        if (guardValue != guardValue) {
            return;
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(next);
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (guardValue != guardValue) {
            return;
        }
        String source = intTableSource;
        int count = source.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Appends the items in display order, registers this object for both commands, and copies the
     * static flags into the choice groups before showing the form. Selections are set here rather
     * than in the constructor, so they reflect the statics at the time the form is shown.
     */
    public void buildForm() {
        if (guardValue != guardValue) {
            return;
        }
        form.append(nameField);
        form.append(widthField);
        form.append(heightField);
        form.append(xField);
        form.append(ageField);
        form.append(livesField);
        form.append(speedField);
        form.append(optionChoices);
        form.append(soundChoices);
        form.addCommand(saveCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        optionChoices.setSelectedIndex(intTable[4], autoSave);
        optionChoices.setSelectedIndex(intTable[1], sfxEnabled);
        optionChoices.setSelectedIndex(intTable[5], hintsEnabled);
        optionChoices.setSelectedIndex(intTable[2], musicEnabled);
        optionChoices.setSelectedIndex(intTable[0], vibrateEnabled);
        optionChoices.setSelectedIndex(intTable[7], fullscreenEnabled);
        soundChoices.setSelectedIndex(intTable[4], leftHanded);
        soundChoices.setSelectedIndex(intTable[1], invertY);
        showDisplayable(form);
    }
}
