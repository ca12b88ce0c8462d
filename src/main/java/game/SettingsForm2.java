/*
 * Builds a settings screen that edits the shared values in GameSettings, then writes them back and
 * saves. The constructor creates one item per setting, seeded from GameSettings, and adds Save and
 * Back commands. itemStateChanged shows the guest-count field and toggle group only while the mode
 * group has its open entry selected, and removes them otherwise. commandAction parses every field
 * back into GameSettings, clamps the timeout, saves and returns to MenuScreen; a bad number shows
 * an error Alert instead. All labels and the integer table come from the static initializer, which
 * must finish before any instance field is built.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Serves as its own command listener and item-state listener, so the save, back and mode-change
 * logic all live in this class.
 */
public final class SettingsForm2 extends Form implements CommandListener, ItemStateListener {
    /**
     * The static label strings below are all filled by initStrings; an entry whose checksum does
     * not match becomes the empty string rather than failing.
     */
    private static String titleText;
    private static String countLabel;
    private static String toggleGroupTitle;
    private static String toggleOnOption;
    private static String toggleOffOption;
    private static String prefixText;
    private static String noCaption;
    private static String separatorText;
    private static String middleText;
    private static String suffixText;
    private static String modeGroupTitle;
    private static String modeOnOption;
    private static String modeOffOption;
    private static String pageLabelPrefix;
    private static String widthLabel;
    private static String delayLabel;
    private static String optionGroupTitle;
    private static String optionOneLabel;
    private static String optionThreeLabel;
    private static String optionTwoLabel;
    private static String keyLabel;
    private static String hostLabel;
    private static String tokenLabel;
    private static String timeoutLabel;
    private static String trailingText;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String savedMessage;
    private static String errorTitle;
    private static String errorMessage;
    /**
     * Decoded text that initIntTable unpacks into intConstants, so it has to be assigned before
     * that method runs.
     */
    private static String numbersData;
    /**
     * Shared numeric table used for array sizes, choice indexes, field limits, command types and
     * the not-found value from indexOfItem.
     */
    private static int[] intConstants;
    private static int guard;

    /**
     * Field initializers run right after super(titleText), so this field already reads
     * intConstants and the current GameSettings.maxGuests.
     */
    private final TextField countField = new TextField(countLabel, String.valueOf(GameSettings.maxGuests), intConstants[0], intConstants[1]);
    /**
     * Holds one editable field for each GameSettings.prices entry, filled in order by the
     * constructor loop.
     */
    private final TextField[] priceFields = new TextField[GameSettings.prices.length];
    private final TextField widthField;
    private final TextField delayField;
    private final TextField timeoutField;
    private final TextField keyField;
    private final TextField hostField;
    private final TextField tokenField;
    private final ChoiceGroup toggleGroup;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup optionGroup;
    private final Command saveCommand;

    static {
        initStrings();
        initIntTable();
    }

    public SettingsForm2() {
        super(titleText);
        // Both exclusive groups use the same index layout, with on at intConstants[3] and off at
        // intConstants[2], and commandAction reads the on index back.
        String[] toggleOptions = new String[intConstants[1]];
        toggleOptions[intConstants[3]] = toggleOnOption;
        toggleOptions[intConstants[2]] = toggleOffOption;
        toggleGroup = new ChoiceGroup(toggleGroupTitle, intConstants[2], toggleOptions, null);
        // A default host name is built only the first time, when none is stored. It is the caption
        // wrapped by prefixText and "] " (or noCaption when the caption is empty), then the
        // separator, the current TileMap text and mode, and the suffix. Because it is written into
        // GameSettings, later forms reuse it and save() persists it.
        if (GameSettings.hostName == null) {
            GameSettings.hostName = (Unit.getInstance().caption.length() > 0
                    ? new StringBuilder(prefixText).append(Unit.getInstance().caption).append("] ").toString()
                    : noCaption) + separatorText + TileMap.currentText + middleText + TileMap.currentMode + suffixText;
        }

        String[] modeOptions = new String[intConstants[1]];
        modeOptions[intConstants[3]] = modeOnOption;
        modeOptions[intConstants[2]] = modeOffOption;
        modeGroup = new ChoiceGroup(modeGroupTitle, intConstants[2], modeOptions, null);
        append(modeGroup);
        // The count field and toggle group start on the form only when not closed;
        // itemStateChanged later adds or removes them as the mode selection changes.
        if (!GameSettings.closed) {
            append(countField);
            append(toggleGroup);
        }

        for (int i = intConstants[3]; i < priceFields.length; ++i) {
            // Each label is pageLabelPrefix, then the index offset by intConstants[2], then a
            // colon.
            priceFields[i] = new TextField(new StringBuilder(pageLabelPrefix).append(i + intConstants[2]).append(":").toString(), String.valueOf(GameSettings.prices[i]), intConstants[4], intConstants[1]);
            append(priceFields[i]);
        }
        widthField = new TextField(widthLabel, String.valueOf(GameSettings.width), intConstants[0], intConstants[1]);
        append(widthField);
        delayField = new TextField(delayLabel, String.valueOf(GameSettings.delay), intConstants[4], intConstants[1]);
        append(delayField);

        String[] optionLabels = new String[intConstants[0]];
        optionLabels[intConstants[3]] = optionOneLabel;
        optionLabels[intConstants[2]] = optionThreeLabel;
        optionLabels[intConstants[1]] = optionTwoLabel;
        optionGroup = new ChoiceGroup(optionGroupTitle, intConstants[1], optionLabels, null);
        append(optionGroup);
        keyField = new TextField(keyLabel, GameSettings.keyName, intConstants[5], intConstants[3]);
        append(keyField);
        hostField = new TextField(hostLabel, GameSettings.hostName, intConstants[5], intConstants[3]);
        append(hostField);
        tokenField = new TextField(tokenLabel, GameSettings.tokenName, intConstants[5], intConstants[3]);
        append(tokenField);
        timeoutField = new TextField(timeoutLabel, String.valueOf(GameSettings.timeout), intConstants[6], intConstants[1]);
        append(timeoutField);
        // Appended as a plain string item after the last field.
        append(trailingText);

        // Kept in a field so commandAction can tell it apart; the back command is not stored, so
        // any other command falls through to returning to the menu.
        saveCommand = new Command(saveCommandLabel, intConstants[7], intConstants[3]);
        addCommand(saveCommand);
        addCommand(new Command(backCommandLabel, intConstants[0], intConstants[2]));
        setCommandListener(this);
        // Selections are restored after the listeners are attached; under MIDP, selection changes
        // made by the application do not trigger itemStateChanged.
        setItemStateListener(this);

        // Closed maps to the on index and open to the off index, the same mapping commandAction
        // reads back into GameSettings.closed.
        modeGroup.setSelectedIndex(GameSettings.closed ? intConstants[3] : intConstants[2], intConstants[2] != 0);
        toggleGroup.setSelectedIndex(GameSettings.toggleOn ? intConstants[3] : intConstants[2], intConstants[2] != 0);
        // Each of the three flags is set on its own index, matching the indexes commandAction
        // reads.
        optionGroup.setSelectedIndex(intConstants[3], GameSettings.optionOneOn);
        optionGroup.setSelectedIndex(intConstants[2], GameSettings.optionThreeOn);
        optionGroup.setSelectedIndex(intConstants[1], GameSettings.optionTwoOn);
    }

    @Override
    public final void itemStateChanged(Item item) {
        if (guard != guard) {
            int value = guard;
        }
        // Only the mode group changes the layout; all other item changes are ignored until the
        // form is saved.
        if (item == modeGroup) {
            int idx;
            if (modeGroup.isSelected(intConstants[2])) {
                // Each item is reinserted only when absent, so repeated selections never duplicate
                // it. Both are placed at fixed offsets after the mode group's current position.
                if (indexOfItem(countField) == intConstants[8]) {
                    insert(indexOfItem(modeGroup) + intConstants[2], countField);
                }
                if (indexOfItem(toggleGroup) == intConstants[8]) {
                    insert(indexOfItem(modeGroup) + intConstants[1], toggleGroup);
                }
                return;
            }
            // Indexes are looked up again before each delete, because removing one item shifts the
            // positions of the items after it.
            if ((idx = indexOfItem(toggleGroup)) != intConstants[8]) {
                delete(idx);
            }
            if ((idx = indexOfItem(countField)) != intConstants[8]) {
                delete(idx);
            }
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] bytes) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are not text; they hold the big-endian checksum compared below.
        int len = bytes.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            result[i] = (byte) (((bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum is a 16-bit rolling hash (hash*31 + byte, masked to 0xFFFF). For decoded
        // bytes {1, 2} it gives 1, then 33, so the trailer must be 0x00, 0x21.
        int hash = 0;
        for (int i = 0; i < len; ++i) {
            hash = hash * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        if (hash != ((bytes[len] & 0xFF) << 8 | bytes[len + 1] & 0xFF)) {
            return "";
        }
        try {
            // A checksum mismatch or a UTF-8 decoding error both give "", so callers never receive
            // null.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private int indexOfItem(Item item) {
        if (guard != guard) {
            int value = guard;
        }
        // Matches by identity over the form's current items and returns intConstants[8] when the
        // item is absent, the value itemStateChanged compares against.
        for (int i = intConstants[3]; i < size(); ++i) {
            if (get(i) == item) {
                return i;
            }
        }
        return intConstants[8];
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        // Values are written into GameSettings as each one parses, so a NumberFormatException on a
        // later field leaves earlier values already changed in memory, while save() is not
        // reached.
        if (command == saveCommand) {
            try {
                // Parsing reads the count field even when it has been removed from the form,
                // because the field object is always kept.
                GameSettings.maxGuests = Integer.parseInt(countField.getString().trim());
                for (int i = intConstants[3]; i < priceFields.length; ++i) {
                    GameSettings.prices[i] = Integer.parseInt(priceFields[i].getString().trim());
                }
                GameSettings.width = Integer.parseInt(widthField.getString().trim());
                GameSettings.timeout = Integer.parseInt(timeoutField.getString().trim());
                GameSettings.delay = Integer.parseInt(delayField.getString().trim());
                GameSettings.closed = modeGroup.isSelected(intConstants[3]);
                GameSettings.toggleOn = toggleGroup.isSelected(intConstants[3]);
                GameSettings.optionOneOn = optionGroup.isSelected(intConstants[3]);
                GameSettings.optionThreeOn = optionGroup.isSelected(intConstants[2]);
                GameSettings.optionTwoOn = optionGroup.isSelected(intConstants[1]);
                // The text fields are trimmed before storing, so leading and trailing spaces are
                // never saved.
                GameSettings.hostName = hostField.getString().trim();
                GameSettings.keyName = keyField.getString().trim();
                GameSettings.tokenName = tokenField.getString().trim();
                // The timeout is raised to a floor of 6000, so an entry of 500 is stored as 6000.
                if (GameSettings.timeout < 6000L) {
                    GameSettings.timeout = 6000L;
                }
                GameSettings.save();
                Notifier.showMessage(savedMessage);
            } catch (NumberFormatException ex) {
                // An Alert set without a next screen returns to this form after it is dismissed,
                // so the user can correct the input; the early return skips the menu switch.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }
        // Reached both after a successful save and for the back command.
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }

    /**
     * The constructor does not display the form; callers build it and then call this method.
     */
    public final void show() {
        if (guard != guard) {
            int value = guard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Unpacks the integer table, four chars per value.
    private static void initIntTable() {
        if (guard != guard) {
            int value = guard;
        }
        String s = numbersData;
        // Each value takes four chars packed high to low, so chars 0, 0, 1, 2 give 258; leftover
        // chars beyond a multiple of four are ignored.
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            intConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Runs once from the static initializer and assigns every label before any constructor can use
     * it, with numbersData assigned last for initIntTable.
     */
    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        titleText = decodeString(new byte[] {
            0, 80, 97, -88, 20, 77, 8, 58,
            -121, -100, -77, -112, 127, -88, 98, 66
        });
        countLabel = decodeString(new byte[] {});
        toggleGroupTitle = decodeString(new byte[] {
            0, 89, 20, -94, -40, -126, 54, -62,
            -14, 97, -51, -27, 123, -74, 100, 98,
            116, -118, -71, 83, -31
        });
        toggleOnOption = decodeString(new byte[] {});
        toggleOffOption = decodeString(new byte[] {});
        prefixText = decodeString(new byte[] {});
        noCaption = decodeString(new byte[] {});
        separatorText = decodeString(new byte[] {});
        middleText = decodeString(new byte[] {});
        suffixText = decodeString(new byte[] {});
        modeGroupTitle = decodeString(new byte[] {});
        modeOnOption = decodeString(new byte[] {});
        modeOffOption = decodeString(new byte[] {});
        pageLabelPrefix = decodeString(new byte[] {});
        widthLabel = decodeString(new byte[] {});
        delayLabel = decodeString(new byte[] {});
        optionGroupTitle = decodeString(new byte[] {});
        optionOneLabel = decodeString(new byte[] {
            0, 89, 20, -94, -40, -83, 8, 66,
            -69, -5, 9
        });
        optionThreeLabel = decodeString(new byte[] {
            0, 89, 20, -94, -40, -101, 53, 68,
            5, -80
        });
        optionTwoLabel = decodeString(new byte[] {});
        keyLabel = decodeString(new byte[] {});
        hostLabel = decodeString(new byte[] {});
        tokenLabel = decodeString(new byte[] {});
        timeoutLabel = decodeString(new byte[] {});
        trailingText = decodeString(new byte[] {});
        saveCommandLabel = decodeString(new byte[] {});
        backCommandLabel = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        errorTitle = decodeString(new byte[] {});
        errorMessage = decodeString(new byte[] {
            6, -21, -43, 83, 20, 47, -3, 20,
            -128, -100, -6, 36, -59, -28, 12, -56,
            -121, -107, -86, -125, -64, -99, -107, 90,
            7, 4, 31, 120, 83, 125, 84, 50,
            0, -19, 8, 118, -101, 78, -81, 35,
            -117, 109, -13, -1, -102, 85, 68, 115,
            58
        });
        numbersData = decodeString(new byte[] {});
    }
    
}
