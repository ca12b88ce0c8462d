/*
 * Builds and runs a settings form whose values live in public static fields, loaded once from a
 * record store when the class initializes and written back on save. The static initializer decodes
 * the labels and a constant table, sets defaults from that table, then overwrites them from the
 * stored record if one exists. The constructor creates text fields and two choice groups seeded
 * from the statics, and populateForm lays them out and shows the form. commandAction parses the
 * fields, updates the statics, serializes them in the same order they are read, and returns to the
 * main screen.
 */
package app.bot;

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

    /**
     * The public statics below are shared with the rest of the program; they hold the defaults,
     * then any loaded values, then whatever the last parsed save set.
     */
    public static int volume;

    private static String brightnessLabel;

    public static boolean enableSound;

    public static boolean enableVibration;

    public static boolean enableHints;

    public static boolean enableShadows;

    // Label shared by the last two number fields
    private static String numberFieldHint;

    // Integer constants unpacked from constantTable
    private static int[] constantValues;

    public static boolean enableMusic;

    public static int fontSize;
    private TextField brightnessField;
    /**
     * Reopened for each load and each save and closed after each, so it is open only during those
     * steps.
     */
    private static javax.microedition.rms.RecordStore recordStore;

    public static int maxRetries;

    private final Form settingsForm;
    public static boolean enableTutorial;
    /**
     * Decoded text whose chars initConstants packs four at a time into constantValues; it must be
     * set before initConstants runs.
     */
    private static String constantTable;

    private static String savedMessage;

    private static String recordStoreName;

    public static String playerName;

    private static String volumeLabel;

    private static String cancelLabel;

    public static boolean enableNotifications;

    public static boolean enableAutoSave;
    private final Command cancelCommand;
    /**
     * Holds the text of retryDelay, parsed back into retryDelay on save.
     */
    private TextField retryDelayField;

    private static String saveLabel;
    /**
     * Holds the text of maxRetries; commandAction parses it back into maxRetries.
     */
    private TextField volumeField;
    /**
     * This reader pair is used only by the static initializer to parse the stored record.
     */
    private static ByteArrayInputStream recordInput;

    private static String formTitle;

    private static String nameFieldLabel;
    private static String mainChoiceOne;

    private static String mainChoiceTwo;
    private static DataInputStream decodeContent;
    private static String mainChoiceThree;

    private static String mainChoiceFour;
    private static String mainGroupTitle;
    private static String retryDelayLabel;
    private final Command saveCommand;
    private TextField nameField;

    private static String mainChoiceSix;
    /**
     * This writer pair is rebuilt on every save, and its bytes become the single stored record.
     */
    private static ByteArrayOutputStream store;
    /**
     * Second group: entry constantValues[4] stands for enableNotifications and entry
     * constantValues[1] for enableAutoSave.
     */
    private final ChoiceGroup extraOptions;
    private static String maxRetriesLabel;
    private static String extraGroupTitle;

    /**
     * Entries at constantValues[4], [1], [5], [2], [0] and [7] stand for enableSound,
     * enableVibration, enableHints, enableShadows, enableMusic and enableTutorial in that order;
     * the constructor, populateForm and commandAction must keep this same mapping.
     */
    private final ChoiceGroup mainOptions;
    private static String extraChoiceOne;

    public static int retryDelay;
    private static String extraChoiceTwo;
    private static DataOutputStream encodeContent;

    public static int speed;

    public static int brightness;

    private static String mainChoiceZero;

    private TextField fontSizeField;

    /**
     * Holds the text of speed.
     */
    private TextField numberField;
    /**
     * Holds the text of volume, parsed back into volume on save.
     */
    private TextField speedField;

    // Initial player name when nothing is stored yet
    private static String defaultPlayerName;

    static {
        // initStrings must run first, because initConstants reads constantTable and the defaults
        // below read defaultPlayerName and constantValues.
        initStrings();
        initConstants();
        playerName = defaultPlayerName;
        // Every flag starts from the same table entry and is true when that entry is nonzero.
        enableSound = constantValues[4] != 0;
        enableVibration = constantValues[4] != 0;
        enableHints = constantValues[4] != 0;
        enableShadows = constantValues[4] != 0;
        enableMusic = constantValues[4] != 0;
        enableTutorial = constantValues[4] != 0;
        enableNotifications = constantValues[4] != 0;
        enableAutoSave = constantValues[4] != 0;
        maxRetries = constantValues[1];
        retryDelay = constantValues[8];
        volume = constantValues[9];
        brightness = constantValues[9];
        fontSize = constantValues[5];
        speed = constantValues[4];
        // Any exception is swallowed: values read before the failure stay, and the rest keep the
        // defaults set above.
        try {
            recordStore = RecordStore.cpenRecordStore(recordStoreName, constantValues[1] != 0);
            if (recordStore.getNumRecords() != 0) {
                // Only the record with id constantValues[1] is read, the same id commandAction
                // overwrites.
                byte[] data = recordStore.getRecord(constantValues[1]);
                recordInput = new ByteArrayInputStream(data);
                decodeContent = new DataInputStream(recordInput);
                // Fields are read in exactly the order commandAction writes them: one UTF string,
                // six ints, eight booleans. Changing one side without the other shifts every later
                // value.
                playerName = decodeContent.readUTF();
                maxRetries = decodeContent.readInt();
                retryDelay = decodeContent.readInt();
                volume = decodeContent.readInt();
                brightness = decodeContent.readInt();
                fontSize = decodeContent.readInt();
                speed = decodeContent.readInt();
                enableSound = decodeContent.readBoolean();
                enableVibration = decodeContent.readBoolean();
                enableHints = decodeContent.readBoolean();
                enableShadows = decodeContent.readBoolean();
                enableMusic = decodeContent.readBoolean();
                enableTutorial = decodeContent.readBoolean();
                enableNotifications = decodeContent.readBoolean();
                enableAutoSave = decodeContent.readBoolean();
            }
            recordStore.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    public SettingsScreen() {
        String screenTitle = formTitle;
        settingsForm = new Form(screenTitle);
        // Both commands share constantValues[1] as their priority and take their types from
        // entries 0 and 2.
        saveCommand = new Command(saveLabel, constantValues[0], constantValues[1]);
        cancelCommand = new Command(cancelLabel, constantValues[2], constantValues[1]);

        String nameF = nameFieldLabel;
        String nameH = playerName;
        int constant = constantValues[3];
        // TextField arguments are label, initial text, maximum size and input constraints, with
        // the last two taken from the constant table.
        nameField = new TextField(nameF, nameH, constant, constantValues[4]);

        String retryF = maxRetriesLabel;
        String retryC = Integer.toString(maxRetries);
        int constantTable2 = constantValues[2];
        int tableChar2 = constantValues[5];
        // Each number is shown with Integer.toString, and commandAction reverses it with
        // Integer.parseInt; for example, -5 becomes "-5" and back.
        volumeField = new TextField(retryF, retryC, constantTable2, tableChar2);

        String delayF = retryDelayLabel;
        String delayC = Integer.toString(retryDelay);
        int constantTable3 = constantValues[2];
        int tableChar3 = constantValues[5];
        retryDelayField = new TextField(delayF, delayC, constantTable3, tableChar3);

        String volF = volumeLabel;
        String volC = Integer.toString(volume);
        int constantTable4 = constantValues[2];
        int tableChar4 = constantValues[1];
        speedField = new TextField(volF, volC, constantTable4, tableChar4);

        String briF = brightnessLabel;
        String briC = Integer.toString(brightness);
        int constantTable5 = constantValues[2];
        int tableChar5 = constantValues[1];
        brightnessField = new TextField(briF, briC, constantTable5, tableChar5);

        // The last two fields both use numberFieldHint as their label, so fontSize and speed
        // appear under the same text.
        String fontF = numberFieldHint;
        String fontC = Integer.toString(fontSize);
        int constantTable6 = constantValues[2];
        int tableChar6 = constantValues[2];
        fontSizeField = new TextField(fontF, fontC, constantTable6, tableChar6);

        String facF = numberFieldHint;
        String facC = Integer.toString(speed);
        int constantTable7 = constantValues[2];
        int tableChar7 = constantValues[2];
        numberField = new TextField(facF, facC, constantTable7, tableChar7);

        String mainHead = mainGroupTitle;
        int mainType = constantValues[5];
        // The array length is constantValues[6], and the six indices below must be distinct and
        // within it; every slot must be filled, since ChoiceGroup rejects a null element.
        String[] boolChoices = new String[constantValues[6]];
        boolChoices[constantValues[4]] = mainChoiceOne;
        boolChoices[constantValues[1]] = mainChoiceTwo;
        boolChoices[constantValues[5]] = mainChoiceThree;
        boolChoices[constantValues[2]] = mainChoiceFour;
        boolChoices[constantValues[0]] = mainChoiceZero;
        boolChoices[constantValues[7]] = mainChoiceSix;
        // The null argument means no images.
        mainOptions = new ChoiceGroup(mainHead, mainType, boolChoices, null);

        String navHead = extraGroupTitle;
        int extraType = constantValues[5];
        // Sized by constantValues[5], the same entry used as the group type, and filled at entries
        // 4 and 1.
        String[] extraArr = new String[constantValues[5]];
        extraArr[constantValues[4]] = extraChoiceOne;
        extraArr[constantValues[1]] = extraChoiceTwo;
        extraOptions = new ChoiceGroup(navHead, extraType, extraArr, null);
    }

    /**
     * All bytes but the last two are payload, and the last two are a big-endian 16-bit checksum of
     * the decoded payload. A checksum mismatch or a UTF-8 failure returns the empty string.
     */
    private static String decodeString(byte[] buf) {
        int len = buf.length;
        int fmt = (len - 2);
        byte[] key = new byte[16]; // placeholder key
        byte[] result = new byte[fmt];
        int i = 0;
        while (true) {
            if (i < fmt) {
                // Byte i is XORed with the low byte of i*13 and with key[(i*7+3)&15], then
                // key[i&15] is subtracted, and the cast keeps the low eight bits.
                result[i] = (byte) (((buf[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[((i * 0x07) + 0x03) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
                i += 1;
            } else {
                break;
            }
        }
        int chk = 0;
        int j = 0;
        while (true) {
            if (j < fmt) {
                // This rolling hash is kept to 16 bits. For decoded bytes 0x41, 0x42 it goes 65,
                // then 65*31+66 = 2081, which is 0x0821, so the trailing bytes would have to be
                // 0x08 and 0x21.
                chk = (chk * 31 + (result[j] & 0xFF)) & 0xFFFF;
                j += 1;
            } else {
                break;
            }
        }
        int hi = buf[fmt] & 0xFF;
        int lo = buf[fmt + 1] & 0xFF;
        if (chk != ((hi << 8) | lo)) return "";
        try {
            // The payload is read as UTF-8, so its length counts bytes, not characters.
            return new String(result, 0, fmt, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable s) {
        // Any command other than save, such as cancel, skips straight to the main screen at the
        // end.
        if (cmd == saveCommand) {
            try {
                // All six numbers are parsed before any setting changes. A NumberFormatException
                // on any field therefore leaves every static untouched and skips the saved notice,
                // but the screen still switches back.
                int newMaxRetries = Integer.parseInt(volumeField.getString());
                int newRetryDelay = Integer.parseInt(retryDelayField.getString());
                int newVolume = Integer.parseInt(speedField.getString());
                int newBrightness = Integer.parseInt(brightnessField.getString());
                int newFontSize = Integer.parseInt(fontSizeField.getString());
                int newSpeed = Integer.parseInt(numberField.getString());
                // The name is taken as typed, without parsing.
                playerName = nameField.getString();
                maxRetries = newMaxRetries;
                retryDelay = newRetryDelay;
                volume = newVolume;
                brightness = newBrightness;
                fontSize = newFontSize;
                speed = newSpeed;
                enableSound = mainOptions.isSelected(constantValues[4]);
                enableVibration = mainOptions.isSelected(constantValues[1]);
                enableHints = mainOptions.isSelected(constantValues[5]);
                enableShadows = mainOptions.isSelected(constantValues[2]);
                enableMusic = mainOptions.isSelected(constantValues[0]);
                enableTutorial = mainOptions.isSelected(constantValues[7]);
                enableNotifications = extraOptions.isSelected(constantValues[4]);
                enableAutoSave = extraOptions.isSelected(constantValues[1]);
                // Fresh streams are made on each save, and the write order must match the reads in
                // the static initializer.
                store = new ByteArrayOutputStream();
                encodeContent = new DataOutputStream(store);
                try {
                    encodeContent.writeUTF(playerName);
                    encodeContent.writeInt(maxRetries);
                    encodeContent.writeInt(retryDelay);
                    encodeContent.writeInt(volume);
                    encodeContent.writeInt(brightness);
                    encodeContent.writeInt(fontSize);
                    encodeContent.writeInt(speed);
                    encodeContent.writeBoolean(enableSound);
                    encodeContent.writeBoolean(enableVibration);
                    encodeContent.writeBoolean(enableHints);
                    encodeContent.writeBoolean(enableShadows);
                    encodeContent.writeBoolean(enableMusic);
                    encodeContent.writeBoolean(enableTutorial);
                    encodeContent.writeBoolean(enableNotifications);
                    encodeContent.writeBoolean(enableAutoSave);
                    // The streams are flushed and closed before toByteArray so every buffered byte
                    // is in the copy.
                    encodeContent.flush();
                    encodeContent.close();
                    store.flush();
                    recordStore = RecordStore.cpenRecordStore(recordStoreName, constantValues[1] != 0);
                    byte[] out = store.toByteArray();
                    store.close();
                    // An empty store gets the record added; otherwise record id constantValues[1]
                    // is overwritten, so there stays one record for the static initializer to read
                    // back.
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(out, constantValues[4], out.length);
                    } else {
                        recordStore.setRecord(constantValues[1], out, constantValues[4], out.length);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                // Exceptions from writing or storing are caught just above, so this notice follows
                // every save whose numbers parsed.
                Notifier.show(savedMessage);
            } catch (NumberFormatException e) {
            }
        }
        // Reached on both the save and the cancel paths.
        showScreen(Screens.mainScreen());
    }

    /**
     * Decodes every label, choice text, store name, message, default name and the constant table
     * with decodeString; a failed check leaves that string empty.
     */
    private static void initStrings() {
        byte[] b0 = {};
        formTitle = decodeString(b0);

        byte[] b1 = {};
        saveLabel = decodeString(b1);

        byte[] b2 = {};
        cancelLabel = decodeString(b2);

        byte[] b3 = {};
        nameFieldLabel = decodeString(b3);

        byte[] b4 = {};
        maxRetriesLabel = decodeString(b4);

        byte[] b5 = {};
        retryDelayLabel = decodeString(b5);

        byte[] b6 = {};
        volumeLabel = decodeString(b6);

        byte[] b7 = {};
        brightnessLabel = decodeString(b7);

        byte[] b8 = {};
        numberFieldHint = decodeString(b8);

        byte[] b9 = {};
        mainGroupTitle = decodeString(b9);

        byte[] b10 = {};
        mainChoiceOne = decodeString(b10);

        byte[] b11 = {};
        mainChoiceTwo = decodeString(b11);

        byte[] b12 = {(byte) 0x73, (byte) 0x10, (byte) 0x9D, (byte) 0x10, (byte) 0x89, (byte) 0x3A, (byte) 0xF6, (byte) 0x1F, (byte) 0xB0, (byte) 0xB8, (byte) 0xFF, (byte) 0xC1, (byte) 0xF6, (byte) 0x00, (byte) 0xF4, (byte) 0x4E, (byte) 0xBA, (byte) 0x65, (byte) 0x8D, (byte) 0x75, (byte) 0x15, (byte) 0x1D, (byte) 0x95, (byte) 0xA6};
        mainChoiceThree = decodeString(b12);

        byte[] b13 = {};
        mainChoiceFour = decodeString(b13);

        byte[] b14 = {};
        mainChoiceZero = decodeString(b14);

        byte[] b15 = {};
        mainChoiceSix = decodeString(b15);

        byte[] b16 = {};
        extraGroupTitle = decodeString(b16);

        byte[] b17 = {};
        extraChoiceOne = decodeString(b17);

        byte[] b18 = {};
        extraChoiceTwo = decodeString(b18);

        byte[] b19 = {};
        recordStoreName = decodeString(b19);

        byte[] b20 = {};
        savedMessage = decodeString(b20);

        byte[] b21 = {};
        defaultPlayerName = decodeString(b21);

        byte[] b22 = {};
        constantTable = decodeString(b22);
    }

    /**
     * Switches the display tied to GameMidlet.instance to the given screen.
     */
    private static void showScreen(Displayable screen) {
        Display display = Display.getDisplay(GameMidlet.instance);
        display.setCurrent(screen);
    }

    // Packs every four chars of constantTable into one int
    private static void initConstants() {
        String cs = constantTable;
        // Each int takes four chars, and a trailing one to three chars are ignored; for example, a
        // length of 10 yields two values.
        int len = cs.length() >> 2;
        constantValues = new int[len];
        for (int k = 0; k < len; k++) {
            // Char k*4 lands in the top byte, so chars 0, 0, 1, 2 give 0x00000102, which is 258. A
            // char above 0xFF would overlap the slot above it under the OR.
            constantValues[k] = cs.charAt(k * 4) << 24 | cs.charAt(k * 4 + 1) << 16 | cs.charAt(k * 4 + 2) << 8
                    | cs.charAt(k * 4 + 3);
        }
    }

    /**
     * Fills the settings form with its controls and shows it.
     */
    public final void populateForm() {
        // Items appear in this order, so the number fields show maxRetries, retryDelay, volume,
        // brightness, fontSize and speed from top to bottom.
        settingsForm.append(nameField);
        settingsForm.append(volumeField);
        settingsForm.append(retryDelayField);
        settingsForm.append(speedField);
        settingsForm.append(brightnessField);
        settingsForm.append(fontSizeField);
        settingsForm.append(numberField);
        settingsForm.append(mainOptions);
        settingsForm.append(extraOptions);
        settingsForm.addCommand(saveCommand);
        settingsForm.addCommand(cancelCommand);
        // The screen handles its own commands.
        settingsForm.setCommandListener(this);
        // Entries are set from the static flags after appending, using the same index mapping as
        // commandAction, so the form opens with the current values.
        int curIdx = constantValues[4];
        mainOptions.setSelectedIndex(curIdx, enableSound);
        mainOptions.setSelectedIndex(constantValues[1], enableVibration);
        mainOptions.setSelectedIndex(constantValues[5], enableHints);
        mainOptions.setSelectedIndex(constantValues[2], enableShadows);
        mainOptions.setSelectedIndex(constantValues[0], enableMusic);
        mainOptions.setSelectedIndex(constantValues[7], enableTutorial);
        extraOptions.setSelectedIndex(constantValues[4], enableNotifications);
        extraOptions.setSelectedIndex(constantValues[1], enableAutoSave);
        showScreen(settingsForm);
    }
}
