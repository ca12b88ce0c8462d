/*
 * Builds an editable settings screen over the shared sessionTimer values and writes edited values
 * back to them. The constructor copies each current setting into a text field or choice group. The
 * item listener shows or hides the two secondary items as the mode choice changes. The command
 * handler parses every field, stores it, calls save() and returns to the main screen. Labels come
 * from decodeString during class loading and integer constants come from numberPool, which is
 * unpacked from a decoded string, so initStrings has to run before initNumberPool, as the static
 * block does.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener, ItemStateListener {

    private static String titleText;
    private static String secondaryValueLabel;
    private static String secondaryModeLabel;
    private static String secondaryModeFirstOption;
    private static String secondaryModeSecondOption;
    private static String tagPrefix;
    private static String noTagText;
    private static String messageHead;
    private static String messageMiddle;
    private static String messageTail;
    private static String modeLabel;
    private static String modeFirstOption;
    private static String modeSecondOption;
    private static String slotLabelPrefix;
    private static String numberLabel;
    private static String amountLabel;
    private static String flagsLabel;
    private static String firstFlagLabel;
    private static String secondFlagLabel;
    private static String thirdFlagLabel;
    private static String firstTextLabel;
    private static String messageLabel;
    private static String thirdTextLabel;
    private static String intervalLabel;
    private static String footerText;
    private static String saveLabel;
    private static String cancelLabel;
    private static String savedMessage;
    private static String errorTitle;
    private static String errorText;
    private static String numberPoolText;
    // Integer constants unpacked from numberPoolText, four chars per value
    private static int[] numberPool;

    static {
        initStrings();
        initNumberPool();
    }

    private final TextField secondaryField;
    private final TextField[] slotFields;
    private final TextField numberField;
    private final TextField intervalField;
    private final TextField amountField;
    private final TextField firstTextField;
    private final TextField messageField;
    private final TextField thirdTextField;
    private final ChoiceGroup modeChoice;
    private final ChoiceGroup secondaryModeChoice;
    private final ChoiceGroup flagsChoice;
    private final Command saveCommand;

    public SettingsForm2() {
        super(titleText);
        // The secondary field and choice group are always created but appended only when
        // primaryMode is off; itemStateChanged inserts or removes them later, and commandAction
        // reads them whether or not they are on screen.
        this.secondaryField = new TextField(secondaryValueLabel, String.valueOf(sessionTimer.secondarySetting), numberPool[0], numberPool[1]);
        this.slotFields = new TextField[sessionTimer.slotSettings.length];
        String[] secondaryModeOptions = new String[numberPool[1]];
        secondaryModeOptions[numberPool[3]] = secondaryModeFirstOption;
        secondaryModeOptions[numberPool[2]] = secondaryModeSecondOption;
        this.secondaryModeChoice = new ChoiceGroup(secondaryModeLabel, numberPool[2], secondaryModeOptions, null);
        // When no message exists yet, a default is built from the unit tag, when it is non-empty,
        // or from noTagText, followed by the status text and level. It is stored back into
        // sessionTimer before the form shows it, so the default stays in memory even if the user
        // cancels.
        if (sessionTimer.messageText == null) {
            sessionTimer.messageText = (Unit.getInstance().tag.length() > 0
                    ? new StringBuilder(tagPrefix).append(Unit.getInstance().tag).append("] ").toString()
                    : noTagText) + messageHead + TileMap.statusText + messageMiddle + TileMap.level + messageTail;
        }
        String[] modeOptions = new String[numberPool[1]];
        modeOptions[numberPool[3]] = modeFirstOption;
        modeOptions[numberPool[2]] = modeSecondOption;
        this.append(this.modeChoice = new ChoiceGroup(modeLabel, numberPool[2], modeOptions, null));
        if (!sessionTimer.primaryMode) {
            this.append(this.secondaryField);
            this.append(this.secondaryModeChoice);
        }
        // One text field is created per slotSettings entry, in the same order, so commandAction
        // can write slotFields[i] back to slotSettings[i] by index alone.
        for (int i = numberPool[3]; i < this.slotFields.length; ++i) {
            this.append(this.slotFields[i] = new TextField(new StringBuilder(slotLabelPrefix).append(i + numberPool[2]).append(":").toString(), String.valueOf(sessionTimer.slotSettings[i]), numberPool[4], numberPool[1]));
        }
        this.append(this.numberField = new TextField(numberLabel, String.valueOf(sessionTimer.numberSetting), numberPool[0], numberPool[1]));
        this.append(this.amountField = new TextField(amountLabel, String.valueOf(sessionTimer.amountSetting), numberPool[4], numberPool[1]));
        String[] flagOptions = new String[numberPool[0]];
        flagOptions[numberPool[3]] = firstFlagLabel;
        flagOptions[numberPool[2]] = secondFlagLabel;
        flagOptions[numberPool[1]] = thirdFlagLabel;
        this.append(this.flagsChoice = new ChoiceGroup(flagsLabel, numberPool[1], flagOptions, null));
        this.append(this.firstTextField = new TextField(firstTextLabel, sessionTimer.firstText, numberPool[5], numberPool[3]));
        this.append(this.messageField = new TextField(messageLabel, sessionTimer.messageText, numberPool[5], numberPool[3]));
        this.append(this.thirdTextField = new TextField(thirdTextLabel, sessionTimer.thirdText, numberPool[5], numberPool[3]));
        this.append(this.intervalField = new TextField(intervalLabel, String.valueOf(sessionTimer.intervalMs), numberPool[6], numberPool[1]));
        this.append(footerText);
        this.addCommand(this.saveCommand = new Command(saveLabel, numberPool[7], numberPool[3]));
        this.addCommand(new Command(cancelLabel, numberPool[0], numberPool[2]));
        this.setCommandListener(this);
        this.setItemStateListener(this);
        // The mode selection maps primaryMode onto index numberPool[3] and the other case onto
        // numberPool[2]. commandAction reads primaryMode back from isSelected(numberPool[3]), so a
        // value survives an unchanged open-and-save round trip.
        this.modeChoice.setSelectedIndex(sessionTimer.primaryMode ? numberPool[3] : numberPool[2], numberPool[2] != 0);
        this.secondaryModeChoice.setSelectedIndex(sessionTimer.secondaryOption ? numberPool[3] : numberPool[2], numberPool[2] != 0);
        // The flag group is set one entry at a time from its boolean, which lets any combination
        // of the three flags be selected at once.
        this.flagsChoice.setSelectedIndex(numberPool[3], sessionTimer.firstFlag);
        this.flagsChoice.setSelectedIndex(numberPool[2], sessionTimer.secondFlag);
        this.flagsChoice.setSelectedIndex(numberPool[1], sessionTimer.thirdFlag);
    }

    public final void itemStateChanged(final Item item) {
        if (item == this.modeChoice) {
            // The secondary items are only shown while the second mode is selected
            if (this.modeChoice.isSelected(numberPool[2])) {
                // Each insert position is computed from the current index of modeChoice, so the
                // secondary items land next to it wherever the form's other items have moved.
                if (this.indexOf(this.secondaryField) == numberPool[8]) {
                    this.insert(this.indexOf(this.modeChoice) + numberPool[2], this.secondaryField);
                }
                if (this.indexOf(this.secondaryModeChoice) == numberPool[8]) {
                    this.insert(this.indexOf(this.modeChoice) + numberPool[1], this.secondaryModeChoice);
                }
            }
            else {
                // The index is looked up again right before each delete because removing an item
                // shifts the positions of every item after it.
                int indexOf;
                if ((indexOf = this.indexOf(this.secondaryModeChoice)) != numberPool[8]) {
                    this.delete(indexOf);
                }
                if ((indexOf = this.indexOf(this.secondaryField)) != numberPool[8]) {
                    this.delete(indexOf);
                }
            }
        }
    }

    /**
     * Scans the form's items by reference identity and returns numberPool[8] when the item is
     * absent; itemStateChanged compares against that same value to tell whether an item is
     * currently shown.
     */
    private int indexOf(final Item item) {
        for (int i = numberPool[3]; i < this.size(); ++i) {
            if (this.get(i) == item) {
                return i;
            }
        }
        return numberPool[8];
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.saveCommand) {
            // Fields are parsed and stored one after another, with surrounding spaces trimmed, so
            // " 42 " is stored as 42. If a later field fails to parse, the settings assigned
            // before it keep their new values, but save() is not reached and the error alert is
            // shown instead of the main screen.
            try {
                sessionTimer.secondarySetting = Integer.parseInt(this.secondaryField.getString().trim());
                for (int i = numberPool[3]; i < this.slotFields.length; ++i) {
                    sessionTimer.slotSettings[i] = Integer.parseInt(this.slotFields[i].getString().trim());
                }
                sessionTimer.numberSetting = Integer.parseInt(this.numberField.getString().trim());
                sessionTimer.intervalMs = Integer.parseInt(this.intervalField.getString().trim());
                sessionTimer.amountSetting = Integer.parseInt(this.amountField.getString().trim());
                sessionTimer.primaryMode = this.modeChoice.isSelected(numberPool[3]);
                sessionTimer.secondaryOption = this.secondaryModeChoice.isSelected(numberPool[3]);
                sessionTimer.firstFlag = this.flagsChoice.isSelected(numberPool[3]);
                sessionTimer.secondFlag = this.flagsChoice.isSelected(numberPool[2]);
                sessionTimer.thirdFlag = this.flagsChoice.isSelected(numberPool[1]);
                sessionTimer.messageText = this.messageField.getString().trim();
                sessionTimer.firstText = this.firstTextField.getString().trim();
                sessionTimer.thirdText = this.thirdTextField.getString().trim();
                // The interval has a floor of 6000 ms, so entering 2500 stores 6000, while 9000 is
                // kept as entered.
                if (sessionTimer.intervalMs < 6000L) {
                    sessionTimer.intervalMs = 6000L;
                }
                sessionTimer.save();
                Config2.showNotice(savedMessage);
            }
            catch (NumberFormatException ex) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorText, null, AlertType.ERROR));
                return;
            }
        }
        // Any command other than save, and any save that completes without a parse error, returns
        // to the main screen; a cancel leaves every setting as it was, apart from the default
        // message text built in the constructor.
        Display.getDisplay(GameMidlet.instance).setCurrent(ScreenFactory.mainScreen());
    }

    public final void show() {
        // Makes this form the current screen of the midlet's display; the fields show the values
        // read at construction, not values changed since.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain bytes
    private static String decodeString(final byte[] array) {
        // The decoded length is two less than the input, because the trailing pair is kept apart
        // for the check below.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum multiplies by 31, adds each decoded byte and keeps the low 16 bits. For
        // plain bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2 = 33, so the trailing pair must be
        // 0x00, 0x21.
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two bytes; on a mismatch, or when
        // UTF-8 decoding fails, an empty string is returned instead of partial text.
        if (n2 != ((array[n] & 0xFF) << 8 | array[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initNumberPool() {
        final String text = numberPoolText;
        // Every four characters form one int, big-endian, with the first character in the top
        // byte. For example, characters with codes 0, 0, 1, 2 give 1 << 8 | 2 = 258. A trailing
        // group of fewer than four characters is ignored.
        final int n = text.length() / 4;
        numberPool = new int[n];
        for (int i = 0; i < n; ++i) {
            numberPool[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // Every label and text is decoded once here at class load and then shared by all instances
        // of the form.
        titleText = decodeString(new byte[]{0, 80, 97, -88, 20, 77, 8, 58, -121, -100, -77, -112, 127, -88, 98, 66});
        secondaryValueLabel = decodeString(new byte[]{});
        secondaryModeLabel = decodeString(new byte[]{0, 89, 20, -94, -40, -126, 54, -62, -14, 97, -51, -27, 123, -74, 100, 98, 116, -118, -71, 83, -31});
        secondaryModeFirstOption = decodeString(new byte[]{});
        secondaryModeSecondOption = decodeString(new byte[]{});
        tagPrefix = decodeString(new byte[]{});
        noTagText = decodeString(new byte[]{});
        messageHead = decodeString(new byte[]{});
        messageMiddle = decodeString(new byte[]{});
        messageTail = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeFirstOption = decodeString(new byte[]{});
        modeSecondOption = decodeString(new byte[]{});
        slotLabelPrefix = decodeString(new byte[]{});
        numberLabel = decodeString(new byte[]{});
        amountLabel = decodeString(new byte[]{});
        flagsLabel = decodeString(new byte[]{});
        firstFlagLabel = decodeString(new byte[]{0, 89, 20, -94, -40, -83, 8, 66, -69, -5, 9});
        secondFlagLabel = decodeString(new byte[]{0, 89, 20, -94, -40, -101, 53, 68, 5, -80});
        thirdFlagLabel = decodeString(new byte[]{});
        firstTextLabel = decodeString(new byte[]{});
        messageLabel = decodeString(new byte[]{});
        thirdTextLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        footerText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        errorText = decodeString(new byte[]{6, -21, -43, 83, 20, 47, -3, 20, -128, -100, -6, 36, -59, -28, 12, -56,
                -121, -107, -86, -125, -64, -99, -107, 90, 7, 4, 31, 120, 83, 125, 84, 50, 0, -19, 8, 118, -101, 78,
                -81, 35, -117, 109, -13, -1, -102, 85, 68, 115, 58});
        numberPoolText = decodeString(new byte[]{});
    }
}
