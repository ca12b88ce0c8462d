/*
 * Keeps the game's settings in static fields: a player name, six integers and eight flags. The
 * static initializer decodes its labels and a table of numeric constants, sets defaults, then
 * overwrites them from a stored record when one exists. An instance builds a form of text fields
 * and two choice groups that show those values. showSettings fills and shows the form, and
 * commandAction, on save, parses the fields, updates the statics, writes them back as one record
 * and then moves to a screen from ScreenFactory. The record's read and write sequences must match
 * field for field.
 */
package game4;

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
     * Settings read by other code. They are set once when the class initializes and replaced here
     * by a successful save.
     */
    public static String playerName;
    public static int firstNumber;
    public static int secondNumber;
    public static int thirdNumber;
    public static int fourthNumber;
    public static int fifthNumber;
    public static int sixthNumber;
    public static boolean firstOption;
    public static boolean secondOption;
    public static boolean thirdOption;
    public static boolean fourthOption;
    public static boolean fifthOption;
    public static boolean sixthOption;
    public static boolean firstExtraOption;
    public static boolean secondExtraOption;
    private TextField nameField;
    private TextField firstNumberField;
    private TextField secondNumberField;
    private TextField thirdNumberField;
    private TextField fourthNumberField;
    private TextField fifthNumberField;
    private TextField sixthNumberField;
    private static String recordStoreName;
    private static String defaultPlayerName;
    /**
     * Ints unpacked from encodedNumericConstants. The code uses them as command types, field sizes
     * and constraints, the record id and choice indices, so each index must keep the same role
     * across every method.
     */
    private static int[] numericConstants;
    private final ChoiceGroup firstChoiceGroup;
    private final ChoiceGroup secondChoiceGroup;
    private final Command saveCommand;
    private final Command backCommand;
    /**
     * Built when an instance is created, after the static initializer has set formTitle.
     */
    private final Form form = new Form(formTitle);
    /**
     * These stream and store handles are static and reassigned on each load and each save.
     */
    private static javax.microedition.rms.RecordStore recordStore;
    private static ByteArrayInputStream recordInputStream;
    private static DataInputStream recordReader;
    private static ByteArrayOutputStream recordBuffer;
    private static DataOutputStream recordWriter;

    static {
    // initStrings must run first because it sets encodedNumericConstants, which
    // initNumericConstants unpacks. Everything below reads numericConstants or defaultPlayerName.
    initStrings();
    initNumericConstants();
        playerName = defaultPlayerName;
        // Defaults apply when no record exists or loading fails. All eight flags take the same
        // default, from numericConstants[4].
        firstOption = numericConstants[4] != 0;
        secondOption = numericConstants[4] != 0;
        thirdOption = numericConstants[4] != 0;
        fourthOption = numericConstants[4] != 0;
        fifthOption = numericConstants[4] != 0;
        sixthOption = numericConstants[4] != 0;
        firstExtraOption = numericConstants[4] != 0;
        secondExtraOption = numericConstants[4] != 0;
        firstNumber = numericConstants[1];
        secondNumber = numericConstants[8];
        thirdNumber =numericConstants[9];
        fourthNumber =numericConstants[9];
        fifthNumber = numericConstants[5];
        sixthNumber = numericConstants[4];

        // Any failure while opening or reading is swallowed. Because the fields are assigned in
        // order, a failure midway keeps the values already read and the defaults for the rest.
        try {
            recordStore = RecordStore.fpenRecordStore(recordStoreName, numericConstants[1] != 0);

            if (recordStore.getNumRecords() != 0) {
                // Reads the record whose id is numericConstants[1], which is the same id the save
                // path overwrites.
                recordInputStream = new ByteArrayInputStream(recordStore.getRecord(numericConstants[1]));
                recordReader = new DataInputStream(recordInputStream);

                // Order and types here must mirror the writes in commandAction: a UTF name, six
                // ints, then eight booleans. Changing one side alone breaks loading of stored
                // records.
                playerName = recordReader.readUTF();
                firstNumber = recordReader.readInt();
                secondNumber = recordReader.readInt();
                thirdNumber = recordReader.readInt();
                fourthNumber = recordReader.readInt();
                fifthNumber = recordReader.readInt();
                sixthNumber = recordReader.readInt();
                firstOption = recordReader.readBoolean();
                secondOption = recordReader.readBoolean();
                thirdOption = recordReader.readBoolean();
                fourthOption = recordReader.readBoolean();
                fifthOption = recordReader.readBoolean();
                sixthOption = recordReader.readBoolean();
                firstExtraOption = recordReader.readBoolean();
                secondExtraOption = recordReader.readBoolean();
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Copies the current static values into new text fields, so a screen built before a save shows
     * the values as they were at that moment.
     */
    public SettingsScreen() {
        saveCommand = new Command(saveCommandLabel, numericConstants[0], numericConstants[1]);
        backCommand = new Command(backCommandLabel, numericConstants[2],numericConstants[1]);

        nameField = new TextField(nameFieldLabel, playerName, numericConstants[3], numericConstants[4]);
        // Each text field starts with its setting as decimal text. The last two arguments are the
        // maximum length and the input constraint, both taken from the constant table.
        firstNumberField = new TextField(firstNumberLabel, new StringBuilder().append(firstNumber).toString(), numericConstants[2], numericConstants[5]);
        secondNumberField = new TextField(secondNumberLabel, new StringBuilder().append(secondNumber).toString(), numericConstants[2], numericConstants[5]);
        thirdNumberField = new TextField(thirdNumberLabel, new StringBuilder().append(thirdNumber).toString(), numericConstants[2], numericConstants[1]);
        fourthNumberField = new TextField(fourthNumberLabel, new StringBuilder().append(fourthNumber).toString(), numericConstants[2], numericConstants[1]);
        // The fifth and sixth fields share one label.
        fifthNumberField = new TextField(lowerNumberLabel, new StringBuilder().append(fifthNumber).toString(), numericConstants[2], numericConstants[2]);
        sixthNumberField = new TextField(lowerNumberLabel, new StringBuilder().append(sixthNumber).toString(), numericConstants[2], numericConstants[2]);

        String groupLabel = firstGroupLabel;
        int groupType = numericConstants[5];
        // The first group's item array is sized by numericConstants[6] and filled at the six
        // indices that showSettings and commandAction use for the six options. The three index
        // sets must stay in step.
        String[] dynItems = new String[numericConstants[6]];
                dynItems[numericConstants[4]] = firstGroupItemA;
                dynItems[numericConstants[1]] = firstGroupItemB;
                dynItems[numericConstants[5]] = firstGroupItemC;
                dynItems[numericConstants[2]] = firstGroupItemD;
                dynItems[numericConstants[0]] = firstGroupItemE;
                dynItems[numericConstants[7]] = firstGroupItemF;
        firstChoiceGroup = new ChoiceGroup(groupLabel, groupType, dynItems, null);
                // The second group holds two items, at the indices used for the two extra options.
                String groupLabel2 = secondGroupLabel;
        int groupType2 = numericConstants[5];
        String[] dynItems2 = new String[numericConstants[5]];
                dynItems2[numericConstants[4]] = secondGroupItemOne;
                dynItems2[numericConstants[1]] = secondGroupItemTwo;
        this.secondChoiceGroup = new ChoiceGroup(groupLabel2, groupType2, dynItems2, null);
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        // Each output byte comes from the input byte at the same position. It is XORed with the
        // low byte of i*13, XORed with a key byte picked by (i*7+3)&15, then reduced by a key byte
        // picked by i&15. The masks keep key indices in 0..15.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        
        byte[] keyA = new byte[]{};
        byte[] keyB = new byte[]{};
        
        int i = 0;
        while (i < len) {
            byte b = encoded[i];
            b = (byte)(b & 0xFF);
            // For i = 2 the mask is 26, and for i = 20 it is 260 & 0xFF = 4.
            b ^= (byte)((i * 13) & 0xFF);
            b ^= keyA[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= keyB[i & 0x0F] & 0xFF;
            buf[i] = (byte)(b & 0xFF);
            i++;
        }
        
        // Computes a rolling 16-bit checksum over the decoded bytes: chk = chk*31 + byte, keeping
        // the low 16 bits. For bytes 1 and 2 it gives 1, then 31 + 2 = 33.
        int chk = 0;
        i = 0;
        while (i < len) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
            i++;
        }
        
        // The stored checksum is big-endian in the last two bytes, so 33 would be stored as 0x00
        // 0x21. A mismatch returns the empty string instead of text.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != expected) return "";
        
        try {
            // The decoded bytes are read as UTF-8. If the encoding is unsupported, the result is
            // also the empty string.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable depan) {
        if (command == saveCommand) {
            try {
                // All six fields are parsed before any static is touched. An empty or non-numeric
                // entry throws NumberFormatException and leaves every setting unchanged, name
                // included, with no save and no message.
                int newFirstNumber = Integer.parseInt(firstNumberField.getString());
                int newSecondNumber = Integer.parseInt(secondNumberField.getString());
                int newThirdNumber = Integer.parseInt(thirdNumberField.getString());
                int newFourthNumber = Integer.parseInt(fourthNumberField.getString());
                int newFifthNumber = Integer.parseInt(fifthNumberField.getString());
                int newSixthNumber = Integer.parseInt(sixthNumberField.getString());
                playerName = nameField.getString();
                firstNumber = newFirstNumber;
                secondNumber = newSecondNumber;
                thirdNumber = newThirdNumber;
                fourthNumber = newFourthNumber;
                fifthNumber = newFifthNumber;
                sixthNumber = newSixthNumber;
                // Reads each selection at the same index showSettings used to set it.
                firstOption = firstChoiceGroup.isSelected(numericConstants[4]);
                secondOption = firstChoiceGroup.isSelected(numericConstants[1]);
                thirdOption = firstChoiceGroup.isSelected(numericConstants[5]);
                fourthOption = firstChoiceGroup.isSelected(numericConstants[2]);
                fifthOption = firstChoiceGroup.isSelected(numericConstants[0]);
                sixthOption = firstChoiceGroup.isSelected(numericConstants[7]);
                firstExtraOption = this.secondChoiceGroup.isSelected(numericConstants[4]);
                secondExtraOption = this.secondChoiceGroup.isSelected(numericConstants[1]);

                // Uses a fresh buffer for each save. The write order below must match the read
                // order in the static initializer.
                recordBuffer = new ByteArrayOutputStream();
                recordWriter = new DataOutputStream(recordBuffer);

                try {
                    recordWriter.writeUTF(playerName);
                    recordWriter.writeInt(firstNumber);
                    recordWriter.writeInt(secondNumber);
                    recordWriter.writeInt(thirdNumber);
                    recordWriter.writeInt(fourthNumber);
                    recordWriter.writeInt(fifthNumber);
                    recordWriter.writeInt(sixthNumber);
                    recordWriter.writeBoolean(firstOption);
                    recordWriter.writeBoolean(secondOption);
                    recordWriter.writeBoolean(thirdOption);
                    recordWriter.writeBoolean(fourthOption);
                    recordWriter.writeBoolean(fifthOption);
                    recordWriter.writeBoolean(sixthOption);
                    recordWriter.writeBoolean(firstExtraOption);
                    recordWriter.writeBoolean(secondExtraOption);
                    recordWriter.flush();
                    recordWriter.close();
                    recordBuffer.flush();
                    recordStore = RecordStore.fpenRecordStore(recordStoreName, numericConstants[1] != 0);
                    // toByteArray still returns the bytes after the wrapping stream was closed,
                    // because closing a ByteArrayOutputStream keeps its contents.
                    byte[] data = recordBuffer.toByteArray();
                    recordBuffer.close();
                    // An empty store gets the record added. Otherwise the record with id
                    // numericConstants[1], the one the loader reads, is overwritten in place.
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(data, numericConstants[4], data.length);
                    } else {
                        recordStore.setRecord(numericConstants[1], data, numericConstants[4], data.length);
                    }

                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                // Storage errors are swallowed above, so this message appears even when writing
                // failed. The in-memory settings keep the new values either way.
                Config2.showMessage(savedMessage);
            } catch (NumberFormatException e) {
            }
        }
        // Runs after every command, including after a failed parse, and leaves this screen for a
        // freshly created one.
        showScreen(ScreenFactory.createScreen());
    }

    private static String formTitle;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String nameFieldLabel;
    private static String firstNumberLabel;
    private static String secondNumberLabel;
    private static String thirdNumberLabel;
    private static String fourthNumberLabel;
    private static String lowerNumberLabel;
    private static String firstGroupLabel;
    private static String firstGroupItemA;
    private static String firstGroupItemB;
    private static String firstGroupItemC;
    private static String firstGroupItemD;
    private static String firstGroupItemE;
    private static String firstGroupItemF;
    private static String secondGroupLabel;
    private static String secondGroupItemOne;
    private static String secondGroupItemTwo;
    private static String savedMessage;
    private static String encodedNumericConstants;

    private static void initStrings() {
        // Each label, the record store name, the default name and the packed constants text go
        // through decodeString. A checksum mismatch turns that entry into an empty string.
        formTitle = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        firstNumberLabel = decodeString(new byte[]{});
        secondNumberLabel = decodeString(new byte[]{});
        thirdNumberLabel = decodeString(new byte[]{});
        fourthNumberLabel = decodeString(new byte[]{});
        lowerNumberLabel = decodeString(new byte[]{});
        firstGroupLabel = decodeString(new byte[]{});
        firstGroupItemA = decodeString(new byte[]{});
        firstGroupItemB = decodeString(new byte[]{});
        firstGroupItemC = decodeString(new byte[]{(byte)0x73,(byte)0x10,(byte)0x9D,(byte)0x10,(byte)0x89,(byte)0x3A,(byte)0xF6,(byte)0x1F,(byte)0xB0,(byte)0xB8,(byte)0xFF,(byte)0xC1,(byte)0xF6,(byte)0x00,(byte)0xF4,(byte)0x4E,(byte)0xBA,(byte)0x65,(byte)0x8D,(byte)0x75,(byte)0x15,(byte)0x1D,(byte)0x95,(byte)0xA6});
        firstGroupItemD = decodeString(new byte[]{});
        firstGroupItemE = decodeString(new byte[]{});
        firstGroupItemF = decodeString(new byte[]{});
        secondGroupLabel = decodeString(new byte[]{});
        secondGroupItemOne = decodeString(new byte[]{});
        secondGroupItemTwo = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        defaultPlayerName = decodeString(new byte[]{});
        encodedNumericConstants = decodeString(new byte[]{});
    }

    private static void showScreen(Displayable drb) {
        // Makes drb the current displayable through lib.Display for GameMidlet.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(drb);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericConstants() {
        String decoded = encodedNumericConstants;
        // The integer division drops leftover chars when the length is not a multiple of four.
        int count = decoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are combined big-endian: the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numericConstants[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt(i * 4 + 1) << 16) | (decoded.charAt(i * 4 + 2) << 8) | (decoded.charAt(i * 4 + 3));
        }
    }

    public final void showSettings() {
        // Adds the items in display order, then registers this object so commandAction receives
        // the form's commands.
        form.append(nameField);
        form.append(firstNumberField);
        form.append(secondNumberField);
        form.append(thirdNumberField);
        form.append(fourthNumberField);
        form.append(fifthNumberField);
        form.append(sixthNumberField);
        form.append(firstChoiceGroup);
        form.append(this.secondChoiceGroup);
        form.addCommand(saveCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        // Selection is set from the statics after the items are added. The boxes therefore show
        // the last loaded or saved flags, not toggles left from an earlier unsaved visit.
        firstChoiceGroup.setSelectedIndex(numericConstants[4], firstOption);
        firstChoiceGroup.setSelectedIndex(numericConstants[1], secondOption);
        firstChoiceGroup.setSelectedIndex(numericConstants[5], thirdOption);
        firstChoiceGroup.setSelectedIndex(numericConstants[2], fourthOption);
        firstChoiceGroup.setSelectedIndex(numericConstants[0], fifthOption);
        firstChoiceGroup.setSelectedIndex(numericConstants[7], sixthOption);
        this.secondChoiceGroup.setSelectedIndex(numericConstants[4], firstExtraOption);
        this.secondChoiceGroup.setSelectedIndex(numericConstants[1], secondExtraOption);
        showScreen(form);
    }
}
