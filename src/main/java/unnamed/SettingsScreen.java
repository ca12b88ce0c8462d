/*
 * Shows an editable settings form with a name field, six integer fields and two checkbox groups,
 * and keeps the values in public static fields that are stored as one record in a record store.
 * The static initializer decodes the labels, unpacks the integer table that every index, size and
 * default reads from, sets the defaults, and then replaces them with the stored record if there is
 * one. A new instance copies the current statics into its widgets, and buildForm fills and shows
 * the form. On save, commandAction parses the input, updates the statics, serializes them in a
 * fixed order and writes the record. It then returns to the main screen. The read order in the
 * static block must match that write order.
 */
package unnamed;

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

/**
 * Acts as its own command listener, so both commands on the form arrive in commandAction.
 */
public final class SettingsScreen implements CommandListener {

    private static String formTitle;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String nameFieldLabel;
    private static String firstIntLabel;
    private static String secondIntLabel;
    private static String thirdIntLabel;
    private static String fourthIntLabel;
    private static String fifthIntLabel;
    private static String modeGroupLabel;
    private static String modeOption0Label;
    private static String modeOption1Label;
    private static String modeOption2Label;
    private static String modeOption3Label;
    private static String modeOption4Label;
    private static String modeOption7Label;
    private static String flagGroupLabel;
    private static String flagOption0Label;
    private static String flagOption1Label;
    private static String recordStoreName;
    private static String savedMessage;
    private static String defaultName;
    /**
     * Decoded text whose characters initNumbers packs four at a time into the numbers table.
     */
    private static String numberTableEncoded;
    /**
     * Shared table of command types and priorities, field sizes and constraints, choice indexes,
     * array lengths and defaults. It must be filled before any constructor runs, and the static
     * block does this.
     */
    private static int[] numbers;

    private final Command saveCommand;
    private final Command backCommand;
    private final Form form;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup flagGroup;

    /**
     * Current settings. The constructor copies them into its widgets, and a save writes the edited
     * values back into them.
     */
    public static String savedName;
    public static int firstValue;
    public static int secondValue;
    public static int thirdValue;
    public static int fourthValue;
    public static int fifthValue;
    public static int sixthValue;

    public static boolean modeFlag4;
    public static boolean modeFlag1;
    public static boolean modeFlag5;
    public static boolean modeFlag2;
    public static boolean modeFlag0;
    public static boolean modeFlag7;
    public static boolean altFlag4;
    public static boolean altFlag1;

    /**
     * Reassigned on each load and save and closed at the end of the normal path. The stream fields
     * below are likewise replaced on each use.
     */
    private static javax.microedition.rms.RecordStore recordStore;
    private static ByteArrayOutputStream bytesOut;
    private static ByteArrayInputStream savedBytesIn;
    private static DataOutputStream dataOut;
    private static DataInputStream dataIn;

    private TextField nameField;
    private TextField firstIntField;
    private TextField secondIntField;
    private TextField thirdIntField;
    private TextField fourthIntField;
    private TextField fifthIntField;
    private TextField sixthIntField;

    private static int opaqueCheck;

    /**
     * Builds the widgets from the current statics, so a screen created after a save shows the
     * saved values. The form stays empty until buildForm is called.
     */
    public SettingsScreen() {
        this.form = new Form(formTitle);
        this.saveCommand = new Command(saveCommandLabel, numbers[0], numbers[1]);
        this.backCommand = new Command(backCommandLabel, numbers[2], numbers[1]);
        this.nameField = new TextField(nameFieldLabel, savedName, numbers[3], numbers[4]);
        this.firstIntField = new TextField(firstIntLabel, firstValue + "", numbers[2], numbers[5]);
        this.secondIntField = new TextField(secondIntLabel, secondValue + "", numbers[2], numbers[5]);
        this.thirdIntField = new TextField(thirdIntLabel, thirdValue + "", numbers[2], numbers[1]);
        this.fourthIntField = new TextField(fourthIntLabel, fourthValue + "", numbers[2], numbers[1]);
        this.fifthIntField = new TextField(fifthIntLabel, fifthValue + "", numbers[2], numbers[2]);
        this.sixthIntField = new TextField(fifthIntLabel, sixthValue + "", numbers[2], numbers[2]);
        // The mode array has numbers[6] slots and is filled at six indexes from the table. Each
        // index must be below numbers[6], or the assignment throws ArrayIndexOutOfBoundsException.
        String[] modeOptions = new String[numbers[6]];
        modeOptions[numbers[4]] = modeOption4Label;
        modeOptions[numbers[1]] = modeOption1Label;
        modeOptions[numbers[5]] = modeOption2Label;
        modeOptions[numbers[2]] = modeOption3Label;
        modeOptions[numbers[0]] = modeOption0Label;
        modeOptions[numbers[7]] = modeOption7Label;
        // numbers[5] is the choice type here and also serves as a field size and as the flag array
        // length, so changing it changes all of them.
        this.modeGroup = new ChoiceGroup(modeGroupLabel, numbers[5], modeOptions, null);
        String[] flagOptions = new String[numbers[5]];
        flagOptions[numbers[4]] = flagOption0Label;
        flagOptions[numbers[1]] = flagOption1Label;
        this.flagGroup = new ChoiceGroup(flagGroupLabel, numbers[5], flagOptions, null);
    }

    // Decodes an encoded string; returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // The last two bytes hold the checksum, so input shorter than two bytes gives a negative
        // length and the allocation throws.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        // Each byte is XORed with 13 times its position (low eight bits), then XORed with the key
        // byte at (7i+3) mod 16, then reduced by the key byte at i mod 16, wrapping to eight bits.
        // For example, i=2 gives mix 26 and key indexes 1 and 2.
        for (int i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            int mix = i * 13 & 0xFF;
            int k = key[i * 7 + 3 & 0xF] & 0xFF;
            int k2 = key[i & 0xF] & 0xFF;
            decoded[i] = (byte) ((((b ^ mix) ^ k) - k2) & 0xFF);
        }

        // A 16-bit rolling hash with multiplier 31 over the decoded bytes. For example, bytes 1
        // then 2 give 0*31+1=1, then 1*31+2=33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with the high byte at len and the low byte at len+1.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // A decoding failure also yields empty text, so callers cannot tell a bad checksum
            // from bad text.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before initNumbers, because numberTableEncoded is one of the strings filled here. A
     * label whose checksum fails becomes empty text.
     */
    private static void initLabels() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        formTitle = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        firstIntLabel = decodeString(new byte[]{});
        secondIntLabel = decodeString(new byte[]{});
        thirdIntLabel = decodeString(new byte[]{});
        fourthIntLabel = decodeString(new byte[]{});
        fifthIntLabel = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        modeOption4Label = decodeString(new byte[]{});
        modeOption1Label = decodeString(new byte[]{});
        modeOption2Label = decodeString(new byte[]{115, 16, -99, 16, -119, 58, -10, 31, -80, -72, -1, -63, -10, 0, -12, 78, -70, 101, -115, 117, 21, 29, -107, -90});
        modeOption3Label = decodeString(new byte[]{});
        modeOption0Label = decodeString(new byte[]{});
        modeOption7Label = decodeString(new byte[]{});
        flagGroupLabel = decodeString(new byte[]{});
        flagOption0Label = decodeString(new byte[]{});
        flagOption1Label = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        defaultName = decodeString(new byte[]{});
        numberTableEncoded = decodeString(new byte[]{});
    }

    // Unpacks the number table: every four chars form one int, big-endian.
    private static void initNumbers() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        String s = numberTableEncoded;
        // A trailing group of fewer than four characters is dropped. For example, length 9 gives
        // two ints and ignores the ninth character.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int c0 = s.charAt(i * 4);
            int c1 = s.charAt(i * 4 + 1);
            int c2 = s.charAt(i * 4 + 2);
            int c3 = s.charAt(i * 4 + 3);
            // For example, chars 0, 0, 1, 2 give 1<<8 | 2 = 258. Chars are not masked to eight
            // bits, so a value above 0xFF spills into the neighbouring byte.
            numbers[i] = c0 << 24 | c1 << 16 | c2 << 8 | c3;
        }
    }

    /**
     * Items are appended in display order. Selections are applied after the groups are added, and
     * the form is shown last.
     */
    public final void buildForm() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        this.form.append(this.nameField);
        this.form.append(this.firstIntField);
        this.form.append(this.secondIntField);
        this.form.append(this.thirdIntField);
        this.form.append(this.fourthIntField);
        this.form.append(this.fifthIntField);
        this.form.append(this.sixthIntField);
        this.form.append(this.modeGroup);
        this.form.append(this.flagGroup);
        this.form.addCommand(this.saveCommand);
        this.form.addCommand(this.backCommand);
        this.form.setCommandListener(this);

        // Restores each checkbox from its matching static flag. Each index-flag pair must match
        // the pairs read back in commandAction and the label placement in the constructor.
        this.modeGroup.setSelectedIndex(numbers[4], modeFlag4);
        this.modeGroup.setSelectedIndex(numbers[1], modeFlag1);
        this.modeGroup.setSelectedIndex(numbers[5], modeFlag5);
        this.modeGroup.setSelectedIndex(numbers[2], modeFlag2);
        this.modeGroup.setSelectedIndex(numbers[0], modeFlag0);
        this.modeGroup.setSelectedIndex(numbers[7], modeFlag7);
        this.flagGroup.setSelectedIndex(numbers[4], altFlag4);
        this.flagGroup.setSelectedIndex(numbers[1], altFlag1);

        showScreen(this.form);
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // Any other command, including back, goes straight to the main screen without touching the
        // statics.
        if (c == this.saveCommand) {
            try {
                // All six parses run before any static is assigned. A non-numeric entry aborts the
                // save with no partial update and no message, and the screen still switches to
                // main.
                int newFirstValue = Integer.parseInt(this.firstIntField.getString());
                int newSecondValue = Integer.parseInt(this.secondIntField.getString());
                int newThirdValue = Integer.parseInt(this.thirdIntField.getString());
                int newFourthValue = Integer.parseInt(this.fourthIntField.getString());
                int newFifthValue = Integer.parseInt(this.fifthIntField.getString());
                int newSixthValue = Integer.parseInt(this.sixthIntField.getString());
                savedName = this.nameField.getString();
                firstValue = newFirstValue;
                secondValue = newSecondValue;
                thirdValue = newThirdValue;
                fourthValue = newFourthValue;
                fifthValue = newFifthValue;
                sixthValue = newSixthValue;
                modeFlag4 = this.modeGroup.isSelected(numbers[4]);
                modeFlag1 = this.modeGroup.isSelected(numbers[1]);
                modeFlag5 = this.modeGroup.isSelected(numbers[5]);
                modeFlag2 = this.modeGroup.isSelected(numbers[2]);
                modeFlag0 = this.modeGroup.isSelected(numbers[0]);
                modeFlag7 = this.modeGroup.isSelected(numbers[7]);
                altFlag4 = this.flagGroup.isSelected(numbers[4]);
                altFlag1 = this.flagGroup.isSelected(numbers[1]);

                // Fresh streams are made for each save. The field order below is the record layout
                // that the static block reads back.
                bytesOut = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(bytesOut);
                try {
                    dataOut.writeUTF(savedName);
                    dataOut.writeInt(firstValue);
                    dataOut.writeInt(secondValue);
                    dataOut.writeInt(thirdValue);
                    dataOut.writeInt(fourthValue);
                    dataOut.writeInt(fifthValue);
                    dataOut.writeInt(sixthValue);
                    dataOut.writeBoolean(modeFlag4);
                    dataOut.writeBoolean(modeFlag1);
                    dataOut.writeBoolean(modeFlag5);
                    dataOut.writeBoolean(modeFlag2);
                    dataOut.writeBoolean(modeFlag0);
                    dataOut.writeBoolean(modeFlag7);
                    dataOut.writeBoolean(altFlag4);
                    dataOut.writeBoolean(altFlag1);
                    dataOut.flush();
                    dataOut.close();
                    bytesOut.flush();
                    // The second argument is the create flag, taken as numbers[1] != 0.
                    recordStore = RecordStore.apenRecordStore(recordStoreName, numbers[1] != 0);
                    byte[] record = bytesOut.toByteArray();
                    bytesOut.close();
                    // An empty store gets its first record added. Otherwise the record with id
                    // numbers[1] is overwritten, so numbers[1] must be the id of that first
                    // record.
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(record, numbers[4], record.length);
                    } else {
                        recordStore.setRecord(numbers[1], record, numbers[4], record.length);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }

                // Reached whether or not the write succeeded, since storage exceptions are
                // swallowed above. The statics already hold the new values either way.
                Clock.showMessage(savedMessage);
            } catch (NumberFormatException e) {
            }
        }
        showScreen(ScreenFactory.mainScreen());
    }

    private static void showScreen(Displayable d) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // Shows the screen on the display of GameMidlet.instance, which must be set before any
        // screen is shown.
        Display.getDisplay(GameMidlet.instance).setCurrent(d);
    }

    static {
        // Runs once at class load, before any instance exists. Labels come first, because the
        // number table is unpacked from one of the decoded strings.
        initLabels();
        initNumbers();
        savedName = defaultName;
        // Every flag defaults to the same value, numbers[4] != 0.
        modeFlag4 = numbers[4] != 0;
        modeFlag1 = numbers[4] != 0;
        modeFlag5 = numbers[4] != 0;
        modeFlag2 = numbers[4] != 0;
        modeFlag0 = numbers[4] != 0;
        modeFlag7 = numbers[4] != 0;
        altFlag4 = numbers[4] != 0;
        altFlag1 = numbers[4] != 0;
        firstValue = numbers[1];
        // thirdValue and fourthValue share the default numbers[9].
        secondValue = numbers[8];
        thirdValue = numbers[9];
        fourthValue = numbers[9];
        fifthValue = numbers[5];
        sixthValue = numbers[4];
        try {
            recordStore = RecordStore.apenRecordStore(recordStoreName, numbers[1] != 0);
            // Defaults are replaced only when a record exists. If a read fails partway, the
            // earlier fields stay loaded, the later ones keep their defaults, and the store is not
            // closed.
            if (recordStore.getNumRecords() != 0) {
                savedBytesIn = new ByteArrayInputStream(recordStore.getRecord(numbers[1]));
                dataIn = new DataInputStream(savedBytesIn);
                savedName = dataIn.readUTF();
                firstValue = dataIn.readInt();
                secondValue = dataIn.readInt();
                thirdValue = dataIn.readInt();
                fourthValue = dataIn.readInt();
                fifthValue = dataIn.readInt();
                sixthValue = dataIn.readInt();
                modeFlag4 = dataIn.readBoolean();
                modeFlag1 = dataIn.readBoolean();
                modeFlag5 = dataIn.readBoolean();
                modeFlag2 = dataIn.readBoolean();
                modeFlag0 = dataIn.readBoolean();
                modeFlag7 = dataIn.readBoolean();
                altFlag4 = dataIn.readBoolean();
                altFlag1 = dataIn.readBoolean();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
