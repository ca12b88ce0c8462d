/*
 * Builds a settings form whose fields are filled from the static state in AutoTrader, then writes
 * the edited values back into that state when the save command is chosen. The static initializer
 * first decodes every label and the key string with decodeBytes, then packs that key string into
 * numberTable, which the constructor and the save handler use for command types, field sizes,
 * constraints and indices. On save the values are parsed, stored in AutoTrader, written in a fixed
 * binary order and handed to RMS.saveRMS under recordName. Both commands end by returning to
 * MenuScreen.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsScreen2 implements CommandListener {
    private Command saveCommand;
    private TextField nameListField;
    private TextField ownerField;
    private ChoiceGroup rotationChoice;
    private TextField rotationField;
    private TextField countField;
    private ChoiceGroup soundChoice;
    private TextField intervalField;
    /**
     * Created for each instance after the static initializer has run, so formTitle is already
     * decoded when the Form is built.
     */
    Form content = new Form(formTitle);
    private Command cancelCommand;
    private TextField itemListField;
    
    /**
     * Fields are created before they are appended, and the order of the append calls sets the
     * order in which they appear on screen. Both choice groups get two options and no images, and
     * their initial selection mirrors the rotationEnabled and enabledFlag booleans.
     */
    public SettingsScreen2() {
        saveCommand = new Command(saveLabel, numberTable[0], numberTable[1]);
        cancelCommand = new Command(cancelLabel, numberTable[2], numberTable[3]);
        countField = new TextField(countText, String.valueOf(AutoTrader.idleMinutes), numberTable[0], numberTable[4]);
        nameListField = new TextField(nameListText, joinNameList(), numberTable[5], numberTable[6]);
        ownerField = new TextField(titleText, AutoTrader.ownerName, numberTable[7], numberTable[6]);
        itemListField = new TextField(itemListLabel, joinItemList(), numberTable[5], numberTable[6]);
        rotationField = new TextField(rotationLabel, AutoTrader.rotationText, numberTable[5], numberTable[6]);
        intervalField = new TextField(intervalText, String.valueOf(AutoTrader.promptInterval), numberTable[8], numberTable[4]);
        // The option array and the image array share the length numberTable[4]; slots
        // numberTable[1] and numberTable[3] hold the two options.
        String[] options = new String[numberTable[4]];
        options[numberTable[1]] = optionFirst;
        options[numberTable[3]] = optionSecond;
        Image[] none = new Image[numberTable[4]];
        rotationChoice = new ChoiceGroup(modeLabel, numberTable[3], options, none);
        String[] options2 = new String[numberTable[4]];
        options2[numberTable[1]] = optionFirst;
        options2[numberTable[3]] = optionSecond;
        Image[] none2 = new Image[numberTable[4]];
        soundChoice = new ChoiceGroup(soundLabel, numberTable[3], options2, none2);
        content.append(countField);
        content.append(nameListField);
        content.append(nameListLabel);
        content.append(itemListField);
        content.append(titleLabel);
        content.append(ownerField);
        content.append(rotationChoice);
        content.append(rotationField);
        content.append(intervalLabel);
        content.append(intervalField);
        content.append(soundChoice);
        content.addCommand(saveCommand);
        content.addCommand(cancelCommand);
        content.setCommandListener(this);
        // Entry numberTable[1] stands for the enabled state, and the save handler reads the same
        // entry back with isSelected.
        if (AutoTrader.rotationEnabled) {
            rotationChoice.setSelectedIndex(numberTable[1], numberTable[3] != 0);
        } else {
            rotationChoice.setSelectedIndex(numberTable[3], numberTable[3] != 0);
        }
        if (AutoTrader.enabledFlag) {
            soundChoice.setSelectedIndex(numberTable[1], numberTable[3] != 0);
        } else {
            soundChoice.setSelectedIndex(numberTable[3], numberTable[3] != 0);
        }
    }
    
    /**
     * Joins the non-empty entries of blockedList with ";" so they can be edited as one line.
     * Whether a separator follows an entry depends on its index, not on the entries that come
     * after it, so an empty final element still leaves a ";" after the entry before it.
     */
    private static String joinItemList() {
        String result = "";
        int i = numberTable[1];
        for (; i < AutoTrader.blockedList.size(); i++) {
            String item = (String)AutoTrader.blockedList.elementAt(i);
            if (item.length() > 0) {
                result = result + item;
                if (i < AutoTrader.blockedList.size() - numberTable[3]) {
                    result = result + ";";
                }
            }
        }
        return result;
    }
    
    /**
     * Every screen change in this class goes through here, using the Display of the running
     * GameMidlet instance.
     */
    static void display(Displayable d) {
        Display.getDisplay(GameMidlet.instance).setCurrent(d);
    }
    
    /**
     * Same joining rule as joinItemList, applied to friendList.
     */
    private static String joinNameList() {
        String result = "";
        int i = numberTable[1];
        for (; i < AutoTrader.friendList.size(); i++) {
            String name = (String)AutoTrader.friendList.elementAt(i);
            if (name.length() > 0) {
                result = result + name;
                if (i < AutoTrader.friendList.size() - numberTable[3]) {
                    result = result + ";";
                }
            }
        }
        return result;
    }
    
    public final void showForm() {
        display(content);
    }
    
    /**
     * Filled by initNumbers from keyTable; it must be ready before any instance is built, because
     * the constructor indexes it.
     */
    private static int[] numberTable;
    private static String keyTable;
    /**
     * Name of the RMS record that the save handler writes.
     */
    private static String recordName;
    private static String formTitle;
    private static String intervalLabel;
    private static String itemListLabel;
    private static String optionFirst;
    private static String nameListText;
    private static String modeLabel;
    private static String savedNotice;
    private static String nameListLabel;
    
    static {
        initStrings();
        initNumbers();
    }
    
    private static String optionSecond;
    private static String intervalText;
    private static String rotationSeparator;
    private static String soundLabel;
    private static String saveLabel;
    
    /**
     * Packs each group of four chars into one int, big-endian, so the chars 0, 0, 1, 2 give 258.
     * The shifts assume each char carries a single byte, because higher bits would overlap the
     * next field. Any leftover chars past a multiple of four are ignored.
     */
    private static void initNumbers() {
        String s = keyTable;
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    
    /**
     * The last two bytes are a big-endian 16-bit checksum, and the bytes before them are the
     * payload. Each payload byte is XORed with (i*13 & 0xff) and a salt byte, and then a second
     * salt byte is subtracted modulo 256.
     */
    private static String decodeBytes(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decrypted = new byte[len];
        byte[] salt = {};
        for (int i = 0; i < len; i++) {
            int saltByte = salt[(i * 7 + 3) & 0xf] & 0xff;
            int keyByte = salt[i & 0xf] & 0xff;
            int xored = (encoded[i] & 0xff) ^ (i * 13 & 0xff) ^ saltByte;
            decrypted[i] = (byte)((xored - keyByte) & 0xff);
        }
        // Rolling hash over the decoded bytes, kept to 16 bits: the bytes 1, 2 give 1*31 + 2 = 33.
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (decrypted[j] & 0xff)) & 0xffff;
        }
        int expected = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        // A checksum mismatch or an undecodable byte sequence yields an empty string instead of an
        // exception, so the caller receives a blank label.
        if (checksum != expected) return "";
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initStrings() {
        formTitle = decodeBytes(new byte[]{});
        saveLabel = decodeBytes(new byte[]{});
        cancelLabel = decodeBytes(new byte[]{});
        countText = decodeBytes(new byte[]{});
        nameListText = decodeBytes(new byte[]{});
        titleText = decodeBytes(new byte[]{});
        itemListLabel = decodeBytes(new byte[]{});
        rotationLabel = decodeBytes(new byte[]{});
        intervalText = decodeBytes(new byte[]{});
        modeLabel = decodeBytes(new byte[]{});
        optionFirst = decodeBytes(new byte[]{});
        optionSecond = decodeBytes(new byte[]{});
        soundLabel = decodeBytes(new byte[]{});
        nameListLabel = decodeBytes(new byte[]{});
        titleLabel = decodeBytes(new byte[]{});
        intervalLabel = decodeBytes(new byte[]{
                38, -63, -115, 94, -106, -127, -64, -84, -1, 84,
                108, 89, 63, -109, -29, 80, 11, -97, 117, -112,
                -96, 25, 100, -39, -107, 37, -69, 65, 78, 74,
                44, 0, -68, -94, 93, -126, -54, 33, 92, 12,
                42, -109, -27, -52, 92, -58, -62, 49, -101, -44});
        rotationSeparator = decodeBytes(new byte[]{});
        recordName = decodeBytes(new byte[]{});
        savedNotice = decodeBytes(new byte[]{
                39, -84, -72, 60, 77, 70, -109, -25, -62, 84,
                58, 0, 63, -109, -21, 90, 11, -82, 16, -78,
                -3, 99, -84, 23, -104, -53, -6, -77, 69, -24,
                100, 2});
        keyTable = decodeBytes(new byte[]{
                -5, -30, 72, -93, 109, -95, 84, 71, 109, -76,
                -2, -2, -36, 89, -68, -57, 43, 50, -72, 113,
                93, -15, 0, 55, 61, -116, 46, 33, 44, -119,
                -116, -74, 91, 66, -24, 73, 53, 56});
    }
    
    private static String titleLabel;
    private static String cancelLabel;
    private static String countText;
    private static String titleText;
    private static String rotationLabel;
    
    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand) {
            String countStr = countField.getString().trim();
            try {
                // Input that is not a number resets the count to the numberTable[1] entry instead
                // of keeping the old value.
                AutoTrader.idleMinutes = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                AutoTrader.idleMinutes = numberTable[1];
            }
            // The list is cleared and rotationIndex is reset before refilling, so no index from
            // the old list points into the new one.
            AutoTrader.friendList.removeAllElements();
            AutoTrader.getInstance().rotationIndex = numberTable[1];
            String names = nameListField.getString().trim();
            String savedNames = "";
            if (names.length() > 0) {
                // The list stores baseName of each trimmed part, while savedNames keeps the parts
                // as typed. The persisted text therefore round-trips to the field, and blank parts
                // are dropped from both.
                String[] parts = GameSession.splitString(names, ";");
                int i = numberTable[1];
                for (; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.length() > 0) {
                        AutoTrader.friendList.addElement(AutoTrader.baseName(part));
                        savedNames = savedNames + part;
                        if (i < parts.length - numberTable[3]) {
                            savedNames = savedNames + ";";
                        }
                    }
                }
            }
            AutoTrader.ownerName = ownerField.getString().trim();
            AutoTrader.blockedList.removeAllElements();
            String items = itemListField.getString().trim();
            String savedItems = "";
            if (items.length() > 0) {
                // Same splitting and separator rule as the name list, filling blockedList.
                String[] parts = GameSession.splitString(items, ";");
                int i = numberTable[1];
                for (; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.length() > 0) {
                        AutoTrader.blockedList.addElement(AutoTrader.baseName(part));
                        savedItems = savedItems + part;
                        if (i < parts.length - numberTable[3]) {
                            savedItems = savedItems + ";";
                        }
                    }
                }
            }
            AutoTrader.rotationText = rotationField.getString().trim();
            if (AutoTrader.rotationText.length() > 0) {
                // With an empty field rotatingMessages becomes null rather than an empty array.
                AutoTrader.rotatingMessages = GameSession.splitString(AutoTrader.rotationText, rotationSeparator);
            } else {
                AutoTrader.rotatingMessages = null;
            }
            AutoTrader.rotationEnabled = rotationChoice.isSelected(numberTable[1]);
            String intervalStr = intervalField.getString().trim();
            try {
                // Input that is not a number keeps the previous interval. The result is then
                // raised to at least 6000, so an entry of 500 is stored as 6000.
                AutoTrader.promptInterval = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {}
            if (AutoTrader.promptInterval < 6000L) {
                AutoTrader.promptInterval = 6000L;
            }
            AutoTrader.enabledFlag = soundChoice.isSelected(numberTable[1]);
            // Resets the prompt timer, so the new interval counts from the moment of saving.
            AutoTrader.lastPromptTime = System.currentTimeMillis();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                // The write order is int, four UTF strings, boolean, long, boolean, and whatever
                // reads this record must use the same order. writeUTF throws an IOException for a
                // string longer than 65535 encoded bytes.
                dos.writeInt(AutoTrader.idleMinutes);
                dos.writeUTF(savedNames);
                dos.writeUTF(AutoTrader.ownerName);
                dos.writeUTF(savedItems);
                dos.writeUTF(AutoTrader.rotationText);
                dos.writeBoolean(AutoTrader.rotationEnabled);
                dos.writeLong(AutoTrader.promptInterval);
                dos.writeBoolean(AutoTrader.enabledFlag);
                dos.flush();
                bos.flush();
                RMS.saveRMS(recordName, bos.toByteArray());
                Notifier.showMessage(savedNotice);
            } catch (IOException e) {
            } finally {
                try { bos.close(); dos.close(); } catch (IOException e) {}
            }
        }
        // Reached after both save and cancel, so the form always closes to the menu.
        display(MenuScreen.getInstance());
    }
}
