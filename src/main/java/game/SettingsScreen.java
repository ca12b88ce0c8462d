/*
 * Holds a user name, six integers and eight flags in public static fields, loads them from a
 * record store when the class initializes, and lets the user edit and save them through a form.
 * Class initialization decodes the label strings and an integer table from byte arrays, sets
 * default values, and replaces them with the stored record if the store holds one. The constructor
 * builds text fields and two choice groups from the current static values. buildForm lays these
 * out with save and back commands and shows the form. commandAction copies edited values back into
 * the statics, writes them in the same order the loader reads them, and returns to the menu
 * screen.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * The <code>SettingsScreen</code> class contains settings.
 */
public final class SettingsScreen implements CommandListener {
    /**
     * The <code>Command</code> to save the settings.
     */
    private final Command saveCommand;
    
    /**
     * The <code>Command</code> to switch back.
     */
    private final Command backCommand;
    
    /**
     * The <code>Form</code>.
     */
    private final Form form = new Form(formTitle);
    
    /** The <code>TextField</code>s. */
    private TextField nameField, firstField, secondField, thirdField, fourthField, fifthField, sixthField;
    
    /** The <code>ChoiceGroup</code>s. */
    private final ChoiceGroup choiceGroupOne, choiceGroupTwo;
    
    /** The settings values. */
    public static String userName;
    /**
     * Set at class initialization and replaced by a successful save; being public and static,
     * other classes can read them without an instance.
     */
    public static int firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue;
    public static boolean optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix, optionSeven, optionEight;
    
    /**
     * Creates a new <code>SettingsScreen</code> instance.
     */
    public SettingsScreen() {
        // Every argument here is an entry of the decoded integer table, which class initialization
        // fills before any constructor can run; both commands share the same entry as priority.
        this.saveCommand = new Command(saveCommandLabel, constants[0], constants[1]);
        this.backCommand = new Command(backCommandLabel, constants[2], constants[1]);
        // Each field starts with the value held at construction time, so a later change to the
        // statics is not shown until a new instance is built; the integers become text through
        // string concatenation.
        this.nameField = new TextField(nameFieldLabel, userName, constants[3], constants[4]);
        this.firstField = new TextField(firstFieldLabel, firstValue + "", constants[2], constants[5]);
        this.secondField = new TextField(secondFieldLabel, secondValue + "", constants[2], constants[5]);
        this.thirdField = new TextField(thirdFieldLabel, thirdValue + "", constants[2], constants[1]);
        this.fourthField = new TextField(fourthFieldLabel, fourthValue + "", constants[2], constants[1]);
        this.fifthField = new TextField(numberFieldLabel, fifthValue + "", constants[2], constants[2]);
        this.sixthField = new TextField(numberFieldLabel, sixthValue + "", constants[2], constants[2]);
        // Each item is stored at a slot chosen by a table entry, and commandAction and buildForm
        // read and set the same slots for the same options, so all three places must change
        // together.
        String[] itemsOne = new String[constants[6]];
        itemsOne[constants[4]] = choiceItemOne;
        itemsOne[constants[1]] = choiceItemTwo;
        itemsOne[constants[5]] = choiceItemThree;
        itemsOne[constants[2]] = choiceItemFour;
        itemsOne[constants[0]] = choiceItemFive;
        itemsOne[constants[7]] = choiceItemSix;
        // No images are passed for the items, so each entry shows only its text.
        this.choiceGroupOne = new ChoiceGroup(choiceGroupLabelOne, constants[5], itemsOne, null);
        String[] itemsTwo = new String[constants[5]];
        itemsTwo[constants[4]] = choiceItemSeven;
        itemsTwo[constants[1]] = choiceItemEight;
        this.choiceGroupTwo = new ChoiceGroup(choiceGroupLabelTwo, constants[5], itemsTwo, null);
    }
    
    /**
     * Each payload byte is XORed with a position term (i * 13) and a key byte chosen by (i * 7 +
     * 3) mod 16, then has a second key byte subtracted, all masked to eight bits. A rolling
     * checksum over the result must match the last two input bytes before the bytes are turned
     * into a string.
     */
    private static String decodeString(byte[] b) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // The final two bytes carry the checksum, so only length minus two bytes are payload.
        int n = b.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (((b[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int check = 0;
        // Hash times 31 plus the next byte, kept to 16 bits; for decoded bytes 1 and 2 it goes 1,
        // then 1 * 31 + 2 = 33, so the trailing pair must be 0x00, 0x21.
        for (int i = 0; i < n; i++) check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian from the two trailing bytes; on a mismatch the
        // caller gets an empty string instead of the decoded text.
        if (check != (((b[n] & 0xFF) << 8) | (b[n + 1] & 0xFF))) return "";
        try {
            // The payload is read as UTF-8, and any exception during conversion also yields an
            // empty string.
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    /** Form, command and field labels. */
    private static String formTitle, saveCommandLabel, backCommandLabel, nameFieldLabel, numberFieldLabel;
    
    /** Labels of the number fields. */
    private static String firstFieldLabel, secondFieldLabel, thirdFieldLabel, fourthFieldLabel;
    
    /** Label and items of the first <code>ChoiceGroup</code>. */
    private static String choiceGroupLabelOne, choiceItemOne, choiceItemTwo, choiceItemThree, choiceItemFour, choiceItemFive, choiceItemSix;
    
    /** Label and items of the second <code>ChoiceGroup</code>. */
    private static String choiceGroupLabelTwo, choiceItemSeven, choiceItemEight;
    
    /** The name of the record store holding the settings. */
    private static String recordStoreName;
    
    /** The message shown after saving. */
    private static String savedMessage;
    
    /** The default user name. */
    private static String defaultName;
    
    /**
     * Decodes the string constants.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // Every label is decoded independently, so their order here does not matter except for the
        // table source at the end.
        formTitle = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        firstFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        thirdFieldLabel = decodeString(new byte[]{});
        fourthFieldLabel = decodeString(new byte[]{});
        numberFieldLabel = decodeString(new byte[]{});
        choiceGroupLabelOne = decodeString(new byte[]{});
        choiceItemOne = decodeString(new byte[]{});
        choiceItemTwo = decodeString(new byte[]{});
        choiceItemThree = decodeString(new byte[]{115, (byte) 16, (byte) 157, (byte) 16, (byte) 137, (byte) 58, (byte) 246, (byte) 31, (byte) 176, (byte) 184, (byte) 255, (byte) 193, (byte) 246, (byte) 0, (byte) 244, (byte) 78, (byte) 186, (byte) 101, (byte) 141, (byte) 117, (byte) 21, (byte) 29, (byte) 149, (byte) 166});
        choiceItemFour = decodeString(new byte[]{});
        choiceItemFive = decodeString(new byte[]{});
        choiceItemSix = decodeString(new byte[]{});
        choiceGroupLabelTwo = decodeString(new byte[]{});
        choiceItemSeven = decodeString(new byte[]{});
        choiceItemEight = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        defaultName = decodeString(new byte[]{});
        // This must be assigned here, because initConstants reads it right after this method
        // returns.
        constantsSource = decodeString(new byte[]{});
    }
    
    /**
     * Shows the given <code>Displayable</code>.
     * @param displayable the <code>Displayable </code> to show
     */
    private static void showDisplayable(Displayable displayable) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // Depends on GameMidlet.instance already being set, since the display is looked up from
        // it.
        Display.getDisplay(GameMidlet.instance).setCurrent(displayable);
    }
    
    /**
     * The string the integer constants are decoded from.
     */
    private static String constantsSource;
    
    /**
     * The integer constants.
     */
    private static int[] constants;
    
    /**
     * Decodes the integer constants, four characters each.
     */
    private static void initConstants() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        String s = constantsSource;
        // Each constant takes four characters, and integer division drops any leftover; a
        // 10-character source gives 2 constants and ignores the last 2 characters.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four characters big-endian; the characters 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    
    /**
     * The <code>RecordStore</code> instance.
     */
    private static javax.microedition.rms.RecordStore recordStore;
    
    /**
     * The <code>DataInputStream</code> instance.
     */
    private static DataInputStream dataInput;
    
    /**
     * The <code>DataOutputStream</code> instance.
     */
    private static DataOutputStream dataOutput;
    
    /**
     * The <code>ByteArrayInputStream</code> instance.
     */
    private static ByteArrayInputStream inputBuffer;
    
    /**
     * The <code>ByteArrayOutputStream</code> instance.
     */
    private static ByteArrayOutputStream outputBuffer;
    
    static {
        // Strings must be decoded first because they supply the source for the table, and the
        // table must exist before the defaults below index into it.
        initStrings();
        initConstants();
        // Defaults are set first so they remain in place whenever the store is empty or reading
        // fails.
        SettingsScreen.userName = defaultName;
        SettingsScreen.optionOne = (constants[4] != 0);
        SettingsScreen.optionTwo = (constants[4] != 0);
        SettingsScreen.optionThree = (constants[4] != 0);
        SettingsScreen.optionFour = (constants[4] != 0);
        SettingsScreen.optionFive = (constants[4] != 0);
        SettingsScreen.optionSix = (constants[4] != 0);
        SettingsScreen.optionSeven = (constants[4] != 0);
        SettingsScreen.optionEight = (constants[4] != 0);
        SettingsScreen.firstValue = constants[1];
        SettingsScreen.secondValue = constants[8];
        SettingsScreen.thirdValue = constants[9];
        SettingsScreen.fourthValue = constants[9];
        SettingsScreen.fifthValue = constants[5];
        SettingsScreen.sixthValue = constants[4];
        // Any exception skips the rest of the block, so fields read before the failure keep their
        // stored values and the others keep their defaults.
        try {
            // The second argument is the create-if-missing flag, here taken from the table.
            recordStore = RecordStore.openRecordStore(recordStoreName, (constants[1] != 0));
            // An empty store means nothing has been saved yet, so the defaults stand.
            if (recordStore.getNumRecords() != 0) {
                // This is the same record id that commandAction overwrites on later saves.
                byte[] buf = recordStore.getRecord(constants[1]);
                inputBuffer = new ByteArrayInputStream(buf);
                dataInput = new DataInputStream(inputBuffer);
                // The read sequence (UTF name, six ints, eight booleans) must match the write
                // sequence in commandAction exactly, or values land in the wrong fields.
                SettingsScreen.userName = dataInput.readUTF();
                SettingsScreen.firstValue = dataInput.readInt();
                SettingsScreen.secondValue = dataInput.readInt();
                SettingsScreen.thirdValue = dataInput.readInt();
                SettingsScreen.fourthValue = dataInput.readInt();
                SettingsScreen.fifthValue = dataInput.readInt();
                SettingsScreen.sixthValue = dataInput.readInt();
                SettingsScreen.optionOne = dataInput.readBoolean();
                SettingsScreen.optionTwo = dataInput.readBoolean();
                SettingsScreen.optionThree = dataInput.readBoolean();
                SettingsScreen.optionFour = dataInput.readBoolean();
                SettingsScreen.optionFive = dataInput.readBoolean();
                SettingsScreen.optionSix = dataInput.readBoolean();
                SettingsScreen.optionSeven = dataInput.readBoolean();
                SettingsScreen.optionEight = dataInput.readBoolean();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }
    
    /**
     * Handles the commands.
     * @param command the <code>Command</code>
     * @param displayable the <code>Displayable</code>
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // Any other command, including back, skips straight to the menu without touching the
        // settings.
        if (command == saveCommand) {
            try {
                // All six numbers are parsed before any static changes, so one bad entry, such as
                // "12a", throws and leaves every setting unchanged and shows no message.
                int newFirstValue = Integer.parseInt(firstField.getString());
                int newSecondValue = Integer.parseInt(secondField.getString());
                int newThirdValue = Integer.parseInt(thirdField.getString());
                int newFourthValue = Integer.parseInt(fourthField.getString());
                int newFifthValue = Integer.parseInt(fifthField.getString());
                int newSixthValue = Integer.parseInt(sixthField.getString());
                SettingsScreen.userName = nameField.getString();
                SettingsScreen.firstValue = newFirstValue;
                SettingsScreen.secondValue = newSecondValue;
                SettingsScreen.thirdValue = newThirdValue;
                SettingsScreen.fourthValue = newFourthValue;
                SettingsScreen.fifthValue = newFifthValue;
                SettingsScreen.sixthValue = newSixthValue;
                // These slots mirror the ones used when the groups were built and when their
                // states are set in buildForm.
                SettingsScreen.optionOne = choiceGroupOne.isSelected(constants[4]);
                SettingsScreen.optionTwo = choiceGroupOne.isSelected(constants[1]);
                SettingsScreen.optionThree = choiceGroupOne.isSelected(constants[5]);
                SettingsScreen.optionFour = choiceGroupOne.isSelected(constants[2]);
                SettingsScreen.optionFive = choiceGroupOne.isSelected(constants[0]);
                SettingsScreen.optionSix = choiceGroupOne.isSelected(constants[7]);
                SettingsScreen.optionSeven = choiceGroupTwo.isSelected(constants[4]);
                SettingsScreen.optionEight = choiceGroupTwo.isSelected(constants[1]);
                // A fresh buffer and stream are made on each save, replacing those from any
                // earlier call.
                outputBuffer = new ByteArrayOutputStream();
                dataOutput = new DataOutputStream(outputBuffer);
                try {
                    // Field order here defines the stored record layout that class initialization
                    // reads back.
                    dataOutput.writeUTF(userName);
                    dataOutput.writeInt(SettingsScreen.firstValue);
                    dataOutput.writeInt(SettingsScreen.secondValue);
                    dataOutput.writeInt(SettingsScreen.thirdValue);
                    dataOutput.writeInt(SettingsScreen.fourthValue);
                    dataOutput.writeInt(SettingsScreen.fifthValue);
                    dataOutput.writeInt(SettingsScreen.sixthValue);
                    dataOutput.writeBoolean(SettingsScreen.optionOne);
                    dataOutput.writeBoolean(SettingsScreen.optionTwo);
                    dataOutput.writeBoolean(SettingsScreen.optionThree);
                    dataOutput.writeBoolean(SettingsScreen.optionFour);
                    dataOutput.writeBoolean(SettingsScreen.optionFive);
                    dataOutput.writeBoolean(SettingsScreen.optionSix);
                    dataOutput.writeBoolean(SettingsScreen.optionSeven);
                    dataOutput.writeBoolean(SettingsScreen.optionEight);
                    // Flushing and closing before toByteArray ensures every written byte is in the
                    // array.
                    dataOutput.flush();
                    dataOutput.close();
                    outputBuffer.flush();
                    recordStore = RecordStore.openRecordStore(recordStoreName, (constants[1] != 0));
                    byte[] bytes = outputBuffer.toByteArray();
                    outputBuffer.close();
                    // The first save adds the record, and each later save overwrites the same
                    // record id that the loader reads.
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(bytes, constants[4], bytes.length);
                    } else {
                        recordStore.setRecord(constants[1], bytes, constants[4], bytes.length);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                // Reached even when persisting failed, since that exception is swallowed above;
                // the in-memory statics are already updated either way.
                Notifier.showMessage(savedMessage);
            } catch (NumberFormatException nfe) {
            }
        }
        // Reached after back, after a save, and after a number that fails to parse.
        SettingsScreen.showDisplayable(MenuScreen.getInstance());
    }
    
    /**
     * Builds the form from the current settings and shows it.
     */
    public final void buildForm() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // The append order sets the top-to-bottom order of items on screen.
        form.append(nameField);
        form.append(firstField);
        form.append(secondField);
        form.append(thirdField);
        form.append(fourthField);
        form.append(fifthField);
        form.append(sixthField);
        form.append(choiceGroupOne);
        form.append(choiceGroupTwo);
        form.addCommand(saveCommand);
        form.addCommand(backCommand);
        // Routes both commands to commandAction on this instance.
        form.setCommandListener(this);
        // Choice states are refreshed from the statics on every call, while the text fields keep
        // the values set in the constructor.
        choiceGroupOne.setSelectedIndex(constants[4], SettingsScreen.optionOne);
        choiceGroupOne.setSelectedIndex(constants[1], SettingsScreen.optionTwo);
        choiceGroupOne.setSelectedIndex(constants[5], SettingsScreen.optionThree);
        choiceGroupOne.setSelectedIndex(constants[2], SettingsScreen.optionFour);
        choiceGroupOne.setSelectedIndex(constants[0], SettingsScreen.optionFive);
        choiceGroupOne.setSelectedIndex(constants[7], SettingsScreen.optionSix);
        choiceGroupTwo.setSelectedIndex(constants[4], SettingsScreen.optionSeven);
        choiceGroupTwo.setSelectedIndex(constants[1], SettingsScreen.optionEight);
        // Shown only after the items, commands and selections are in place.
        SettingsScreen.showDisplayable(form);
    }
    
    /**
     * Guard value compared with itself; the guarded blocks never run.
     */
    private static int guardValue;
}
