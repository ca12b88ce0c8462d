/*
 * Lets the user view and edit the values in GameSettings on a form. The constructor copies each
 * setting into a text field or choice group, and the save command parses them back, stores them
 * and returns to the main menu. The static initializer fills every label and an integer table
 * once. That table supplies the indices, sizes, constraints and sentinel values used here, so it
 * must be ready before any instance is built. Changing the flag choice makes itemStateChanged add
 * or remove the score field and sound choice.
 */
package game2;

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

public final class SettingsForm extends Form implements CommandListener, ItemStateListener {
    /**
     * This instance initializer already reads intTable and scoreLabel, which is only possible
     * because class initialization has finished before any constructor runs.
     */
    private final TextField scoreField = new TextField(scoreLabel, String.valueOf(GameSettings.score), intTable[0], intTable[1]);
    /**
     * Holds one field per entry of GameSettings.levels. The constructor fills it by index, and
     * commandAction writes values back by the same index.
     */
    private final TextField[] levelFields = new TextField[GameSettings.levels.length];
    private final TextField limitField;
    private final TextField timeField;
    private final ChoiceGroup optionsChoice;
    private final TextField hostField;
    private final TextField nameField;
    private final TextField passwordField;
    private final TextField timeoutField;
    private final ChoiceGroup flagChoice;
    private final ChoiceGroup soundChoice;
    private final Command saveCommand;
    /**
     * Filled from intTableSource by initIntTable. It supplies the array sizes, choice indices,
     * TextField constraints, command arguments and the not-found result of indexOfItem.
     */
    private static int[] intTable;
    private static String scoreLabel;
    private static String flagGroupLabel;
    private static String levelLabelPrefix;
    private static String limitLabel;
    private static String timeLabel;
    private static String optionsGroupLabel;
    private static String optionOne;
    private static String optionThree;
    private static String optionTwo;
    private static String nameLabel;
    private static String hostLabel;
    private static String passwordLabel;
    private static String timeoutLabel;
    private static String yesLabel;
    private static String offLabel;
    private static String onLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String savedMessage;
    private static String errorTitle;
    private static String errorMessage;
    private static String title;
    private static String soundGroupLabel;
    private static String soundOffLabel;
    private static String prefixOpen;
    private static String prefixEmpty;
    private static String prefixMiddle;
    private static String suffixMiddle;
    private static String suffixTail;
    private static String trailingText;
    private static String intTableSource;

    static {
        // initStrings must run first, because initIntTable reads intTableSource, which initStrings
        // assigns.
        initStrings();
        initIntTable();
    }

    public SettingsForm() {
        super(title);
        // The entry at index intTable[3] is selected when GameSettings.sound is true, and
        // commandAction reads that same index back into sound.
        String[] soundItems = new String[intTable[1]];
        soundItems[intTable[3]] = soundOffLabel;
        soundItems[intTable[2]] = yesLabel;
        soundChoice = new ChoiceGroup(soundGroupLabel, intTable[2], soundItems, null);

        // A default host is built only while none is stored. After that, GameSettings keeps it for
        // later forms. A non-empty actor caption is wrapped between prefixOpen and "] "; otherwise
        // prefixEmpty is used.
        if (GameSettings.host == null) {
            String prefix = Actor.getInstance().caption.length() > 0
                    ? new StringBuilder(prefixOpen).append(Actor.getInstance().caption).append("] ").toString()
                    : prefixEmpty;
            GameSettings.host = prefix + prefixMiddle
                    + TileMap.textBuffer + suffixMiddle
                    + TileMap.gameState + suffixTail;
        }

        String[] flagItems = new String[intTable[1]];
        flagItems[intTable[3]] = offLabel;
        flagItems[intTable[2]] = onLabel;
        flagChoice = new ChoiceGroup(flagGroupLabel, intTable[2], flagItems, null);
        append(flagChoice);

        // score and sound are only shown while the flag is off
        if (!GameSettings.flag) {
            append(scoreField);
            append(soundChoice);
        }

        // Each label is levelLabelPrefix followed by i + intTable[2] and a colon, so labels are
        // offset from the array index.
        for (int i = intTable[3]; i < levelFields.length; i++) {
            levelFields[i] = new TextField(
                    new StringBuilder(levelLabelPrefix).append(i + intTable[2]).append(":").toString(),
                    String.valueOf(GameSettings.levels[i]),
                    intTable[4], intTable[1]);
            append(levelFields[i]);
        }

        limitField = new TextField(limitLabel, String.valueOf(GameSettings.limit), intTable[0], intTable[1]);
        append(limitField);

        timeField = new TextField(timeLabel, String.valueOf(GameSettings.time), intTable[4], intTable[1]);
        append(timeField);

        // Each of the three entries maps to one boolean in GameSettings. The selections are
        // applied after all items are appended, and commandAction reads them back at the same
        // indices.
        String[] optionItems = new String[intTable[0]];
        optionItems[intTable[3]] = optionOne;
        optionItems[intTable[2]] = optionThree;
        optionItems[intTable[1]] = optionTwo;
        optionsChoice = new ChoiceGroup(optionsGroupLabel, intTable[1], optionItems, null);
        append(optionsChoice);

        // The name, host and password fields share the same maximum size and constraint, which
        // differ from those of the numeric fields.
        nameField = new TextField(nameLabel, GameSettings.name, intTable[5], intTable[3]);
        append(nameField);

        hostField = new TextField(hostLabel, GameSettings.host, intTable[5], intTable[3]);
        append(hostField);

        passwordField = new TextField(passwordLabel, GameSettings.password, intTable[5], intTable[3]);
        append(passwordField);

        timeoutField = new TextField(timeoutLabel, String.valueOf(GameSettings.timeout), intTable[6], intTable[1]);
        append(timeoutField);

        // Adds a plain string item after the last field.
        append(trailingText);

        // Only the save command is kept, because commandAction checks its identity; the back
        // command needs no reference, since every other command takes the main-menu path.
        saveCommand = new Command(saveLabel, intTable[7], intTable[3]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, intTable[0], intTable[2]));
        setCommandListener(this);
        setItemStateListener(this);

        // Index intTable[3] stands for true in both groups, matching commandAction, so the form
        // opens showing the stored flag and sound.
        flagChoice.setSelectedIndex(GameSettings.flag ? intTable[3] : intTable[2], intTable[2] != 0);
        soundChoice.setSelectedIndex(GameSettings.sound ? intTable[3] : intTable[2], intTable[2] != 0);
        optionsChoice.setSelectedIndex(intTable[3], GameSettings.optionOne);
        optionsChoice.setSelectedIndex(intTable[2], GameSettings.optionThree);
        optionsChoice.setSelectedIndex(intTable[1], GameSettings.optionTwo);
    }

    /**
     * Only the flag group is handled. When entry intTable[2] is selected, the score field is
     * reinserted right after the flag group and the sound choice after it, the same order the
     * constructor uses. Otherwise both are removed. Each step first checks indexOfItem, so an item
     * is never inserted twice or deleted while absent.
     */
    public final void itemStateChanged(Item item) {
        if (item == flagChoice) {
            if (flagChoice.isSelected(intTable[2])) {
                if (indexOfItem(scoreField) == intTable[8]) {
                    insert(indexOfItem(flagChoice) + intTable[2], scoreField);
                }
                if (indexOfItem(soundChoice) == intTable[8]) {
                    insert(indexOfItem(flagChoice) + intTable[1], soundChoice);
                }
            } else {
                int idx;
                if ((idx = indexOfItem(soundChoice)) != intTable[8]) {
                    delete(idx);
                }
                if ((idx = indexOfItem(scoreField)) != intTable[8]) {
                    delete(idx);
                }
            }
        }
    }

    /**
     * Transforms each byte except the last two, then compares a rolling checksum of the result
     * with those two bytes read as a big-endian value. On a mismatch, or if UTF-8 decoding throws,
     * it returns an empty string.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // Multiplies by 31 and adds each output byte, kept to 16 bits. For output bytes 1 and 2,
        // the checksum goes 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (checksum != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Scans the form's items by identity. If the item is absent it returns intTable[8], the same
     * value itemStateChanged compares against.
     */
    private int indexOfItem(Item item) {
        for (int i = intTable[3]; i < size(); i++) {
            if (get(i) == item) return i;
        }
        return intTable[8];
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand) {
            try {
                GameSettings.score = Integer.parseInt(scoreField.getString().trim());
                for (int i = intTable[3]; i < levelFields.length; i++) {
                    GameSettings.levels[i] = Integer.parseInt(levelFields[i].getString().trim());
                }
                GameSettings.limit = Integer.parseInt(limitField.getString().trim());
                GameSettings.timeout = Integer.parseInt(timeoutField.getString().trim());
                GameSettings.time = Integer.parseInt(timeField.getString().trim());
                GameSettings.flag = flagChoice.isSelected(intTable[3]);
                GameSettings.sound = soundChoice.isSelected(intTable[3]);
                GameSettings.optionOne = optionsChoice.isSelected(intTable[3]);
                GameSettings.optionThree = optionsChoice.isSelected(intTable[2]);
                GameSettings.optionTwo = optionsChoice.isSelected(intTable[1]);
                GameSettings.host = hostField.getString().trim();
                GameSettings.name = nameField.getString().trim();
                GameSettings.password = passwordField.getString().trim();
                // Raises the timeout to a floor of 6000, so an entered 2500 is saved as 6000,
                // while 9000 is kept.
                if (GameSettings.timeout < 6000L) GameSettings.timeout = 6000L;
                GameSettings.save();
                Game.showMessage(savedMessage);
            } catch (NumberFormatException e) {
                // The return after the alert skips the main-menu switch below, leaving the user
                // with the error.
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a successful save and for every command other than save.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainMenu.getInstance());
    }

    public final void show() {
        // Makes this form the current screen on the midlet's display.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Packs each group of four characters into one int, with the first character shifted highest.
     * Characters 0, 0, 1, 2 give 1<<8 | 2 = 258. A trailing group of fewer than four characters is
     * ignored.
     */
    private static void initIntTable() {
        String src = intTableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }

    /**
     * Assigns every label, message and intTableSource through decodeString. A failed checksum
     * yields an empty string rather than an exception.
     */
    private static void initStrings() {
        title = decodeString(new byte[]{0,80,97,-88,20,77,8,58,-121,-100,-77,-112,127,-88,98,66});
        scoreLabel = decodeString(new byte[]{});
        soundGroupLabel = decodeString(new byte[]{0,89,20,-94,-40,-126,54,-62,-14,97,-51,-27,123,-74,100,98,116,-118,-71,83,-31});
        soundOffLabel = decodeString(new byte[]{});
        yesLabel = decodeString(new byte[]{});
        prefixOpen = decodeString(new byte[]{});
        prefixEmpty = decodeString(new byte[]{});
        prefixMiddle = decodeString(new byte[]{});
        suffixMiddle = decodeString(new byte[]{});
        suffixTail = decodeString(new byte[]{});
        flagGroupLabel = decodeString(new byte[]{});
        offLabel = decodeString(new byte[]{});
        onLabel = decodeString(new byte[]{});
        levelLabelPrefix = decodeString(new byte[]{});
        limitLabel = decodeString(new byte[]{});
        timeLabel = decodeString(new byte[]{});
        optionsGroupLabel = decodeString(new byte[]{});
        optionOne = decodeString(new byte[]{0,89,20,-94,-40,-83,8,66,-69,-5,9});
        optionThree = decodeString(new byte[]{0,89,20,-94,-40,-101,53,68,5,-80});
        optionTwo = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        hostLabel = decodeString(new byte[]{});
        passwordLabel = decodeString(new byte[]{});
        timeoutLabel = decodeString(new byte[]{});
        trailingText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{6,-21,-43,83,20,47,-3,20,-128,-100,-6,36,-59,-28,12,-56,-121,-107,-86,-125,-64,-99,-107,90,7,4,31,120,83,125,84,50,0,-19,8,118,-101,78,-81,35,-117,109,-13,-1,-102,85,68,115,58});
        intTableSource = decodeString(new byte[]{});
    }
}
