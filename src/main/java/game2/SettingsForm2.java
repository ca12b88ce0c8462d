/*
 * Builds an on-screen settings form that edits ChatHandler's static options, then writes them back
 * and saves them to a record store. The constructor fills each field from ChatHandler's current
 * values. Saving parses the fields, rebuilds the whitelist and blacklist vectors and the greetings
 * array, and serializes everything to bytes for RMS. The labels and the integer table are static
 * and filled once by the static initializer, so they are ready before any instance is built. The
 * code that reads the saved record must follow the same field order.
 */
package game2;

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

public final class SettingsForm2 implements CommandListener {

    private static int[] numericTable;
    private static String formTitle;
    private static String saveLabel;
    private static String exitLabel;
    private static String countLabel;
    private static String namesLabel;
    private static String hostLabel;
    private static String headersLabel;
    private static String pathLabel;
    private static String intervalLabel;
    private static String rChoiceLabel;
    private static String optionOne;
    private static String optionTwo;
    private static String qChoiceLabel;
    private static String namesHeading;
    private static String headersHeading;
    private static String footerNote;
    private static String pathSeparator;
    private static String settingsRecordName;
    private static String savedMessage;
    private static String numbersData;

    Form form;
    private Command saveCommand;
    private Command exitCommand;

    private TextField countField;
    private TextField namesField;
    private TextField hostField;
    private TextField headersField;
    private TextField pathField;
    private TextField intervalField;

    private ChoiceGroup rChoice;
    private ChoiceGroup qChoice;

    public SettingsForm2() {
        this.form = new Form(SettingsForm2.formTitle);

        // The command type and priority values come from numericTable, so changing the table
        // changes how the platform places these commands.
        this.saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
        this.exitCommand = new Command(exitLabel, numericTable[2], numericTable[3]);

        // countField shows ChatHandler.intervalMinutes, and intervalField further down shows
        // greetIntervalMs, so the field names do not match the values they edit.
        this.countField = new TextField(countLabel, String.valueOf(ChatHandler.intervalMinutes),
                numericTable[0], numericTable[4]);

        this.namesField = new TextField(namesLabel, joinNames(),
                numericTable[5], numericTable[6]);

        this.hostField = new TextField(hostLabel, ChatHandler.partnerName,
                numericTable[7], numericTable[6]);

        this.headersField = new TextField(headersLabel, joinHeaders(),
                numericTable[5], numericTable[6]);

        this.pathField = new TextField(pathLabel, ChatHandler.greetingsText,
                numericTable[5], numericTable[6]);

        this.intervalField = new TextField(intervalLabel, String.valueOf(ChatHandler.greetIntervalMs),
                numericTable[8], numericTable[4]);

        // Both choice groups share the same two option labels and a null image array sized from
        // the table. The index numericTable[1] is the option that commandAction later reads as
        // "enabled".
        String[] rOptions = new String[numericTable[4]];
        rOptions[numericTable[1]] = optionOne;
        rOptions[numericTable[3]] = optionTwo;
        this.rChoice = new ChoiceGroup(SettingsForm2.rChoiceLabel, numericTable[3],
                rOptions, new Image[numericTable[4]]);

        String[] qOptions = new String[numericTable[4]];
        qOptions[numericTable[1]] = optionOne;
        qOptions[numericTable[3]] = optionTwo;
        this.qChoice = new ChoiceGroup(SettingsForm2.qChoiceLabel, numericTable[3],
                qOptions, new Image[numericTable[4]]);

        // The order of the appends sets the on-screen layout. The plain-string headings and note
        // go directly after the fields they describe.
        form.append(countField);
        form.append(namesField);
        form.append(namesHeading);
        form.append(headersField);
        form.append(headersHeading);
        form.append(hostField);
        form.append(rChoice);
        form.append(pathField);
        form.append(footerNote);
        form.append(intervalField);
        form.append(qChoice);

        form.addCommand(saveCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);

        if (ChatHandler.partnerEnabled) {
            rChoice.setSelectedIndex(numericTable[1], numericTable[3] != 0);
        } else {
            rChoice.setSelectedIndex(numericTable[3], numericTable[3] != 0);
        }

        if (ChatHandler.sellEnabled) {
            qChoice.setSelectedIndex(numericTable[1], numericTable[3] != 0);
        } else {
            qChoice.setSelectedIndex(numericTable[3], numericTable[3] != 0);
        }
    }

    /**
     * Entries come from ChatHandler.blacklist, which commandAction fills with ChatHandler.baseName
     * results. The text shown can therefore be the stored form rather than what the user typed.
     * Empty entries are skipped, but whether a ';' follows an entry depends only on its index
     * against the list size.
     */
    private static String joinHeaders() {
        StringBuffer sb = new StringBuffer();
        for (int i = numericTable[1]; i < ChatHandler.blacklist.size(); i++) {
            String hdr = (String) ChatHandler.blacklist.elementAt(i);
            if (hdr.length() > 0) {
                sb.append(hdr);
                if (i < ChatHandler.blacklist.size() - numericTable[3]) {
                    sb.append(';');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Switches the current Displayable through the display owned by GameMidlet.instance. Both
     * showForm and commandAction route screen changes through here.
     */
    static void showScreen(Displayable screen) {
        Display.getDisplay(GameMidlet.instance).setCurrent(screen);
    }

    /**
     * This mirrors joinHeaders for the whitelist. The same empty-entry and separator rule holds.
     */
    private static String joinNames() {
        StringBuffer sb = new StringBuffer();
        for (int i = numericTable[1]; i < ChatHandler.whitelist.size(); i++) {
            String name = (String) ChatHandler.whitelist.elementAt(i);
            if (name.length() > 0) {
                sb.append(name);
                if (i < ChatHandler.whitelist.size() - numericTable[3]) {
                    sb.append(';');
                }
            }
        }
        return sb.toString();
    }

    public final void showForm() {
        showScreen(form);
    }

    // Packs every four chars of numbersData into one int.
    private static void initNumbers() {
        final String data = numbersData;
        final int integers = data.length() / 4;
        numericTable = new int[integers];
        // Characters are packed big-endian, and leftover characters beyond a multiple of four are
        // dropped by the integer division. For example, chars with values 0, 0, 1, 2 give 258.
        for (int i2 = 0; i2 < integers; i2++)
            numericTable[i2] = data.charAt(i2 * 4) << 24 | data.charAt(i2 * 4 + 1) << 16 | data.charAt(i2 * 4 + 2) << 8 | data.charAt(i2 * 4 + 3);
    }

    @Override
    public final void commandAction(Command cmd, Displayable screen) {
        // Only the save command writes settings; every other command just falls through to the
        // main screen.
        if (cmd == saveCommand) {
            String countStr = countField.getString().trim();
            try {
                // A count that does not parse is replaced by numericTable[1] rather than the
                // previous value.
                ChatHandler.intervalMinutes = Integer.parseInt(countStr);
            } catch (NumberFormatException nfe) {
                ChatHandler.intervalMinutes = numericTable[1];
            }

            // The whitelist is cleared and rebuilt from scratch. whitelistIndex is reset with it
            // so it cannot refer to an element of the old list.
            ChatHandler.whitelist.removeAllElements();
            ChatHandler.getInstance().whitelistIndex = numericTable[1];
            StringBuffer whitelistSb = new StringBuffer();
            String namesStr = namesField.getString().trim();
            if (namesStr.length() > 0) {
                String[] names = GameLoop.split(namesStr, ";");
                for (int i = numericTable[1]; i < names.length; i++) {
                    String name = names[i].trim();
                    if (name.length() > 0) {
                        // The vector stores the baseName form, while whitelistSb keeps the trimmed
                        // typed name. The saved record therefore holds the typed text.
                        ChatHandler.whitelist.addElement(ChatHandler.baseName(name));
                        whitelistSb.append(name);
                        if (i < names.length - numericTable[3]) {
                            whitelistSb.append(';');
                        }
                    }
                }
            }

            ChatHandler.partnerName = hostField.getString().trim();

            ChatHandler.blacklist.removeAllElements();
            StringBuffer blacklistSb = new StringBuffer();
            String headersStr = headersField.getString().trim();
            if (headersStr.length() > 0) {
                String[] hdrs = GameLoop.split(headersStr, ";");
                for (int i = numericTable[1]; i < hdrs.length; i++) {
                    String hdr = hdrs[i].trim();
                    if (hdr.length() > 0) {
                        ChatHandler.blacklist.addElement(ChatHandler.baseName(hdr));
                        blacklistSb.append(hdr);
                        if (i < hdrs.length - numericTable[3]) {
                            blacklistSb.append(';');
                        }
                    }
                }
            }

            ChatHandler.greetingsText = pathField.getString().trim();
            if (ChatHandler.greetingsText.length() > 0) {
                // An empty greetings field sets greetings to null instead of an empty array, so
                // readers of ChatHandler.greetings must handle null.
                ChatHandler.greetings = GameLoop.split(ChatHandler.greetingsText, pathSeparator);
            } else {
                ChatHandler.greetings = null;
            }

            ChatHandler.partnerEnabled = rChoice.isSelected(numericTable[1]);

            String intStr = intervalField.getString().trim();
            try {
                // An empty catch keeps the previous greetIntervalMs when parsing fails. The 6000
                // ms floor is applied either way: "2500" becomes 6000, and "abc" with a previous
                // value of 10000 stays at 10000.
                ChatHandler.greetIntervalMs = Integer.parseInt(intStr);
            } catch (NumberFormatException e) {
            }
            if (ChatHandler.greetIntervalMs < 6000L) {
                ChatHandler.greetIntervalMs = 6000L;
            }

            ChatHandler.sellEnabled = qChoice.isSelected(numericTable[1]);

            ChatHandler.lastGreetTime = System.currentTimeMillis();

            // The record layout is the int count, then UTF strings for whitelist, partner name,
            // blacklist and greetings, then a boolean, a long interval and a boolean. Any loader
            // must read the fields in exactly this order and with these types.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeInt(ChatHandler.intervalMinutes);
                dos.writeUTF(whitelistSb.toString());
                dos.writeUTF(ChatHandler.partnerName);
                dos.writeUTF(blacklistSb.toString());
                dos.writeUTF(ChatHandler.greetingsText);
                dos.writeBoolean(ChatHandler.partnerEnabled);
                dos.writeLong(ChatHandler.greetIntervalMs);
                dos.writeBoolean(ChatHandler.sellEnabled);
                dos.flush();
                baos.flush();
                RMS.saveRMS(settingsRecordName, baos.toByteArray());
                // The confirmation is reached only after every write and saveRMS finish without an
                // IOException. On failure, nothing is reported to the user.
                Notifier.showMessage(savedMessage);
            } catch (IOException ie) {
            } finally {
                try {
                    baos.close();
                    dos.close();
                } catch (final IOException ie) {
                }
            }
        }
        // This runs after every command, so saving also leaves the form.
        showScreen(Screens.getMainScreen());
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // The last two bytes are excluded from the payload because they carry the checksum.
        final int strLength = encoded.length - 2;
        byte[] buffer = new byte[strLength];
        final byte[] keyA = {};

        for (int i2 = 0; i2 < strLength; i2++)
            buffer[i2] = (byte) ((encoded[i2] & 0xFF ^ i2 * 13 & 0xFF ^ keyA[i2 * 7 + 3 & 0xF] & 0xFF) - (keyA[i2 & 0xF] & 0xFF) & 0xFF);

        int checksum = 0;
        for (int i = 0; i < strLength; i++) {
            // The checksum is a rolling hash kept to 16 bits. For the bytes 65 and 66, it is 65
            // after the first step and then 65*31+66 = 2081.
            checksum = (checksum * 31) + (buffer[i] & 0xFF) & 0xFFFF;
        }

        // The stored checksum is read big-endian from the two trailing bytes, high byte first.
        int storedChecksum = (encoded[strLength] & 0xFF) << 8
                | encoded[strLength + 1] & 0xFF;

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            // The verified bytes are interpreted as UTF-8. Any decoding exception also yields an
            // empty string.
            return new String(buffer, 0, strLength, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        exitLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{});
        namesLabel = decodeString(new byte[]{});
        hostLabel = decodeString(new byte[]{});
        headersLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        rChoiceLabel = decodeString(new byte[]{});
        optionOne = decodeString(new byte[]{});
        optionTwo = decodeString(new byte[]{});
        qChoiceLabel = decodeString(new byte[]{});
        namesHeading = decodeString(new byte[]{});
        headersHeading = decodeString(new byte[]{});
        footerNote = decodeString(new byte[]{38, -63, -115, 94, -106, -127, -64, -84, -1, 84, 108, 89, 63, -109, -29, 80, 11, -97, 117, -112, -96, 25, 100, -39, -107, 37, -69, 65, 78, 74, 44, 0, -68, -94, 93, -126, -54, 33, 92, 12, 42, -109, -27, -52, 92, -58, -62, 49, -101, -44});
        pathSeparator = decodeString(new byte[]{});
        settingsRecordName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{39, -84, -72, 60, 77, 70, -109, -25, -62, 84, 58, 0, 63, -109, -21, 90, 11, -82, 16, -78, -3, 99, -84, 23, -104, -53, -6, -77, 69, -24, 100, 2});
        numbersData = decodeString(new byte[]{-5, -30, 72, -93, 109, -95, 84, 71, 109, -76, -2, -2, -36, 89, -68, -57, 43, 50, -72, 113, 93, -15, 0, 55, 61, -116, 46, 33, 44, -119, -116, -74, 91, 66, -24, 73, 53, 56});
    }

    static {
        // initStrings must run first because initNumbers reads numbersData, which initStrings
        // assigns. The constructor relies on both, and the static block guarantees they finish
        // before any instance exists.
        initStrings();
        initNumbers();
    }

}
