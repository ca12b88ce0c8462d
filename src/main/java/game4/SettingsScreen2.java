package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsScreen2 implements CommandListener {
    private Command alignBtn;
    private TextField nameListField;
    private TextField titleField;
    private ChoiceGroup modeChoice;
    private TextField pathField;
    private TextField countField;
    private ChoiceGroup soundChoice;
    private TextField intervalField;
    Form form = new Form(formTitle);
    private Command cancelCommand;
    private TextField itemListField;
    
    public SettingsScreen2() {
        alignBtn = new Command(saveLabel, numberTable[0], numberTable[1]);
        cancelCommand = new Command(cancelLabel, numberTable[2], numberTable[3]);
        countField = new TextField(countText, String.valueOf(AutoHunter.waitMinutes), numberTable[0], numberTable[4]);
        nameListField = new TextField(nameListText, joinNameList(), numberTable[5], numberTable[6]);
        titleField = new TextField(titleText, AutoHunter.lastTarget, numberTable[7], numberTable[6]);
        itemListField = new TextField(itemListLabel, joinItemList(), numberTable[5], numberTable[6]);
        pathField = new TextField(pathLabel, AutoHunter.rawMessages, numberTable[5], numberTable[6]);
        intervalField = new TextField(intervalText, String.valueOf(AutoHunter.messageIntervalMs), numberTable[8], numberTable[4]);
        String title = modeLabel;
        int exclusive = numberTable[3];
        String[] options = new String[numberTable[4]];
        options[numberTable[1]] = optionFirst;
        options[numberTable[3]] = optionSecond;
        Image[] none = new Image[numberTable[4]];
        modeChoice = new ChoiceGroup(title, exclusive, options, none);
        String title2 = soundLabel;
        int exclusive2 = numberTable[3];
        String[] options2 = new String[numberTable[4]];
        options2[numberTable[1]] = optionFirst;
        options2[numberTable[3]] = optionSecond;
        Image[] none2 = new Image[numberTable[4]];
        soundChoice = new ChoiceGroup(title2, exclusive2, options2, none2);
        form.append(countField);
        form.append(nameListField);
        form.append(nameListLabel);
        form.append(itemListField);
        form.append(titleLabel);
        form.append(titleField);
        form.append(modeChoice);
        form.append(pathField);
        form.append(intervalLabel);
        form.append(intervalField);
        form.append(soundChoice);
        form.addCommand(alignBtn);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        if (AutoHunter.modeEnabled) {
            modeChoice.setSelectedIndex(numberTable[1], numberTable[3] != 0);
        } else {
            modeChoice.setSelectedIndex(numberTable[3], numberTable[3] != 0);
        }
        if (AutoHunter.autoSaveEnabled) {
            soundChoice.setSelectedIndex(numberTable[1], numberTable[3] != 0);
        } else {
            soundChoice.setSelectedIndex(numberTable[3], numberTable[3] != 0);
        }
    }
    
    private static String joinItemList() {
        String result = "";
        int i = numberTable[1];
        for (; i < AutoHunter.blacklist.size(); i++) {
            String item = (String)AutoHunter.blacklist.elementAt(i);
            if (item.length() > 0) {
                result = result + item;
                if (i < AutoHunter.blacklist.size() - numberTable[3]) {
                    result = result + ";";
                }
            }
        }
        return result;
    }
    
    static void showDisplayable(Displayable d) {
        Display.getDisplay(GameMidlet.midlet).setCurrent(d);
    }
    
    private static String joinNameList() {
        String result = "";
        int i = numberTable[1];
        for (; i < AutoHunter.whitelist.size(); i++) {
            String name = (String)AutoHunter.whitelist.elementAt(i);
            if (name.length() > 0) {
                result = result + name;
                if (i < AutoHunter.whitelist.size() - numberTable[3]) {
                    result = result + ";";
                }
            }
        }
        return result;
    }
    
    public final void showSettings() {
        showDisplayable(form);
    }
    
    private static int[] numberTable;
    private static String keyTable;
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
    private static String pathSeparator;
    private static String soundLabel;
    private static String saveLabel;
    
    private static void initNumbers() {
        String s = keyTable;
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    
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
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (decrypted[j] & 0xff)) & 0xffff;
        }
        int expected = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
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
        pathLabel = decodeBytes(new byte[]{});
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
        pathSeparator = decodeBytes(new byte[]{});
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
    private static String pathLabel;
    
    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == alignBtn) {
            String countStr = countField.getString().trim();
            try {
                AutoHunter.waitMinutes = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                AutoHunter.waitMinutes = numberTable[1];
            }
            AutoHunter.whitelist.removeAllElements();
            AutoHunter.getInstance().messageCursor = numberTable[1];
            String names = nameListField.getString().trim();
            String savedNames = "";
            if (names.length() > 0) {
                String[] parts = GameEngine.split(names, ";");
                int i = numberTable[1];
                for (; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.length() > 0) {
                        AutoHunter.whitelist.addElement(AutoHunter.stripPrefix(part));
                        savedNames = savedNames + part;
                        if (i < parts.length - numberTable[3]) {
                            savedNames = savedNames + ";";
                        }
                    }
                }
            }
            AutoHunter.lastTarget = titleField.getString().trim();
            AutoHunter.blacklist.removeAllElements();
            String items = itemListField.getString().trim();
            String savedItems = "";
            if (items.length() > 0) {
                String[] parts = GameEngine.split(items, ";");
                int i = numberTable[1];
                for (; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.length() > 0) {
                        AutoHunter.blacklist.addElement(AutoHunter.stripPrefix(part));
                        savedItems = savedItems + part;
                        if (i < parts.length - numberTable[3]) {
                            savedItems = savedItems + ";";
                        }
                    }
                }
            }
            AutoHunter.rawMessages = pathField.getString().trim();
            if (AutoHunter.rawMessages.length() > 0) {
                AutoHunter.messageList = GameEngine.split(AutoHunter.rawMessages, pathSeparator);
            } else {
                AutoHunter.messageList = null;
            }
            AutoHunter.modeEnabled = modeChoice.isSelected(numberTable[1]);
            String intervalStr = intervalField.getString().trim();
            try {
                AutoHunter.messageIntervalMs = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {}
            if (AutoHunter.messageIntervalMs < 6000L) {
                AutoHunter.messageIntervalMs = 6000L;
            }
            AutoHunter.autoSaveEnabled = soundChoice.isSelected(numberTable[1]);
            AutoHunter.lastMessageTime = System.currentTimeMillis();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeInt(AutoHunter.waitMinutes);
                dos.writeUTF(savedNames);
                dos.writeUTF(AutoHunter.lastTarget);
                dos.writeUTF(savedItems);
                dos.writeUTF(AutoHunter.rawMessages);
                dos.writeBoolean(AutoHunter.modeEnabled);
                dos.writeLong(AutoHunter.messageIntervalMs);
                dos.writeBoolean(AutoHunter.autoSaveEnabled);
                dos.flush();
                bos.flush();
                RMS.saveRMS(recordName, bos.toByteArray());
                Notifier.showMessage(savedNotice);
            } catch (IOException e) {
            } finally {
                try { bos.close(); dos.close(); } catch (IOException e) {}
            }
        }
        showDisplayable(ScreenFactory.create());
    }
}
