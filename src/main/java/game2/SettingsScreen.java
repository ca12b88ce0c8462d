/*
 * Holds game settings in static fields, fills them once from a persisted record, and shows a form
 * that edits and saves them. The static initializer builds the label strings and the number table,
 * sets defaults from that table, then overwrites them from the stored record if one exists. The
 * constructor builds commands, text fields and two checkbox groups from the current values. show()
 * lays them out and ticks the boxes, and commandAction() copies edits back on save, writes the
 * record and returns to the menu. The write order in commandAction() must match the read order in
 * the static initializer, field for field.
 */
package game2;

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
    private static int opFlag;
    // Settings
    public static String playerName;
    /**
     * These are public and static, so every instance shares the same values, and the values
     * outlive any one form.
     */
    public static int width;
    public static int height;
    public static int lives;
    public static int speed;
    public static int volume;
    public static int difficulty;
    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static boolean musicEnabled;
    public static boolean showHints;
    public static boolean fullscreen;
    public static boolean invertKeys;
    public static boolean touchControls;
    public static boolean autoSave;

    // UI Components
    private final Form form = new Form(formTitle);
    private final Command saveCommand, backCommand;
    private TextField nameField, widthField, heightField, livesField, speedField, volumeField, difficultyField;
    private final ChoiceGroup optionsGroup, touchGroup;

    // Persistence
    private static javax.microedition.rms.RecordStore recordStore;
    private static ByteArrayOutputStream byteOut;
    private static DataOutputStream dataOut;
    private static ByteArrayInputStream recordBytes;
    private static DataInputStream dataIn;
    private static String defaultPlayerName;
    private static String formTitle;
    private static String encodedNumbers;
    private static String saveLabel;
    private static String backLabel;
    private static String nameLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String livesLabel;
    private static String speedLabel;
    private static String valueLabel;
    private static String optionsTitle;
    private static String soundLabel;
    private static String vibrationLabel;
    private static String musicLabel;
    private static String hintsLabel;
    private static String fullscreenLabel;
    private static String invertKeysLabel;
    private static String touchTitle;
    private static String touchControlsLabel;
    private static String autoSaveLabel;
    private static String recordStoreName;
    private static String savedMessage;
    /**
     * Integers unpacked from encodedNumbers. Its entries serve as defaults, record ids, item
     * indices, field sizes and command arguments throughout, so changing one entry changes every
     * use of that index.
     */
    private static int[] numbers;

    // Static initializer
    static {
        // initStrings() must run before initNumbers(), which reads encodedNumbers, and both must
        // finish before any default is taken from numbers. Static initialization also precedes the
        // instance initializer of form, so formTitle is set when a SettingsScreen is built.
        initStrings();
        initNumbers();
        playerName = defaultPlayerName;
        // Every flag and difficulty start from the same entry, numbers[4], and lives and speed
        // share numbers[9].
        soundEnabled = numbers[4] != 0;
        vibrationEnabled = numbers[4] != 0;
        musicEnabled = numbers[4] != 0;
        showHints = numbers[4] != 0;
        fullscreen = numbers[4] != 0;
        invertKeys = numbers[4] != 0;
        touchControls = numbers[4] != 0;
        autoSave = numbers[4] != 0;
        width = numbers[1];
        height = numbers[8];
        lives = numbers[9];
        speed = numbers[9];
        volume = numbers[5];
        difficulty = numbers[4];

        // Load saved data
        try {
            // The create flag is true only when numbers[1] is non-zero. Any exception in this
            // block is swallowed, so fields read before a failure keep their stored values and the
            // rest keep their defaults.
            recordStore = RecordStore.dpenRecordStore(recordStoreName, numbers[1] != 0);
            if (recordStore.getNumRecords() != 0) {
                // Reads the record whose id is numbers[1]. commandAction() rewrites that same id,
                // so both must agree.
                recordBytes = new ByteArrayInputStream(recordStore.getRecord(numbers[1]));
                dataIn = new DataInputStream(recordBytes);
                // Field order and types mirror the writes in commandAction(): one UTF string, six
                // ints, then eight booleans.
                playerName = dataIn.readUTF();
                width = dataIn.readInt();
                height = dataIn.readInt();
                lives = dataIn.readInt();
                speed = dataIn.readInt();
                volume = dataIn.readInt();
                difficulty = dataIn.readInt();
                soundEnabled = dataIn.readBoolean();
                vibrationEnabled = dataIn.readBoolean();
                musicEnabled = dataIn.readBoolean();
                showHints = dataIn.readBoolean();
                fullscreen = dataIn.readBoolean();
                invertKeys = dataIn.readBoolean();
                touchControls = dataIn.readBoolean();
                autoSave = dataIn.readBoolean();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {}
    }

    /**
     * Builds the UI items from the static values as they are at construction, so later changes to
     * those values do not show up in an existing instance's fields.
     */
    public SettingsScreen() {
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        backCommand = new Command(backLabel, numbers[2], numbers[1]);

        // TextField takes a label, initial text, maximum size and input constraints, and the size
        // and constraint values come from the table. The volume and difficulty fields both use
        // valueLabel.
        nameField = new TextField(nameLabel, playerName, numbers[3], numbers[4]);
        widthField = new TextField(widthLabel, new StringBuilder().append(width).toString(), numbers[2], numbers[5]);
        heightField = new TextField(heightLabel, new StringBuilder().append(height).toString(), numbers[2], numbers[5]);
        livesField = new TextField(livesLabel, new StringBuilder().append(lives).toString(), numbers[2], numbers[1]);
        speedField = new TextField(speedLabel, new StringBuilder().append(speed).toString(), numbers[2], numbers[1]);
        volumeField = new TextField(valueLabel, new StringBuilder().append(volume).toString(), numbers[2], numbers[2]);
        difficultyField = new TextField(valueLabel, new StringBuilder().append(difficulty).toString(), numbers[2], numbers[2]);

        // The array length comes from numbers[6] and six slots are filled. Each label's index is
        // reused by show() and commandAction(), so a flag always maps to the same checkbox
        // position.
        String[] optionLabels = new String[numbers[6]];
        optionLabels[numbers[4]] = soundLabel;
        optionLabels[numbers[1]] = vibrationLabel;
        optionLabels[numbers[5]] = musicLabel;
        optionLabels[numbers[2]] = hintsLabel;
        optionLabels[numbers[0]] = fullscreenLabel;
        optionLabels[numbers[7]] = invertKeysLabel;
        optionsGroup = new ChoiceGroup(optionsTitle, numbers[5], optionLabels, null);

        // The second group holds touchControls and autoSave at indices numbers[4] and numbers[1],
        // the same indices used for sound and vibration in the first group.
        String[] touchOptions = new String[numbers[5]];
        touchOptions[numbers[4]] = touchControlsLabel;
        touchOptions[numbers[1]] = autoSaveLabel;
        touchGroup = new ChoiceGroup(touchTitle, numbers[5], touchOptions, null);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (opFlag!=opFlag) { int unused=opFlag; }

        // i is declared outside the loops because the checksum comparison after the second loop
        // reuses its final value.
        int i; int sum = 0;
        byte[] key = {};
        byte[] decoded = new byte[bs.length - 2];
        for (i=0; i<decoded.length; i++) {
            // Each output byte XORs the input with (i*13)&0xFF and one key byte, then subtracts
            // another key byte, and the result is masked to 0..255.
            decoded[i] = (byte)(((bs[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        // A rolling checksum kept to 16 bits. For decoded bytes 1 and 2 it goes 0*31+1 = 1, then
        // 1*31+2 = 33.
        for (i=0; i<decoded.length; i++) {
            sum = ((sum * 31) + (decoded[i] & 0xFF)) & 65535;
        }
        // After the loops i equals decoded.length, so bs[i] and bs[i+1] are the last two input
        // bytes, read big-endian. For the sum 33 they must be 0 and 33.
        if (sum!=(((bs[i] & 0xFF) << 8) | (bs[i + 1] & 0xFF)) ) { return ""; }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opFlag!=opFlag) { int unused=opFlag; }

        // Only the save command stores anything. Every other command, including back, falls
        // through to the menu and leaves the form's edits unapplied.
        if (command == saveCommand) {
            try {
                // All six numbers are parsed before any setting is assigned. If any text is not a
                // valid int, NumberFormatException is thrown, no setting changes, and the write
                // and the message are skipped.
                int newWidth = Integer.parseInt(widthField.getString());
                int newHeight = Integer.parseInt(heightField.getString());
                int newLives = Integer.parseInt(livesField.getString());
                int newSpeed = Integer.parseInt(speedField.getString());
                int newVolume = Integer.parseInt(volumeField.getString());
                int newDifficulty = Integer.parseInt(difficultyField.getString());
                playerName = nameField.getString();
                width = newWidth;
                height = newHeight;
                lives = newLives;
                speed = newSpeed;
                volume = newVolume;
                difficulty = newDifficulty;
                soundEnabled = optionsGroup.isSelected(numbers[4]);
                vibrationEnabled = optionsGroup.isSelected(numbers[1]);
                musicEnabled = optionsGroup.isSelected(numbers[5]);
                showHints = optionsGroup.isSelected(numbers[2]);
                fullscreen = optionsGroup.isSelected(numbers[0]);
                invertKeys = optionsGroup.isSelected(numbers[7]);
                touchControls = touchGroup.isSelected(numbers[4]);
                autoSave = touchGroup.isSelected(numbers[1]);
                byteOut = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(byteOut);
                try {
                    // Same order and types as the reads in the static initializer. Changing one
                    // side without the other misreads every later field.
                    dataOut.writeUTF(playerName);
                    dataOut.writeInt(width);
                    dataOut.writeInt(height);
                    dataOut.writeInt(lives);
                    dataOut.writeInt(speed);
                    dataOut.writeInt(volume);
                    dataOut.writeInt(difficulty);
                    dataOut.writeBoolean(soundEnabled);
                    dataOut.writeBoolean(vibrationEnabled);
                    dataOut.writeBoolean(musicEnabled);
                    dataOut.writeBoolean(showHints);
                    dataOut.writeBoolean(fullscreen);
                    dataOut.writeBoolean(invertKeys);
                    dataOut.writeBoolean(touchControls);
                    dataOut.writeBoolean(autoSave);

                    // The data stream is flushed and closed before toByteArray(), so every
                    // buffered byte has reached byteOut.
                    dataOut.flush();
                    dataOut.close();
                    byteOut.flush();

                    recordStore = RecordStore.dpenRecordStore(recordStoreName, numbers[1] != 0);
                    byte[] recordData = byteOut.toByteArray();
                    byteOut.close();
                    // The first save adds a new record, and later saves overwrite record id
                    // numbers[1], the id the static initializer reads.
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(recordData, numbers[4], recordData.length);
                    } else {
                        recordStore.setRecord(numbers[1], recordData, numbers[4], recordData.length);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                Notifier.showMessage(savedMessage);
            } catch (NumberFormatException e) {}
        }
        // Runs for every command, and also after a failed parse, so the screen always returns to
        // the menu.
        showScreen(Screens.menu());
    }

    private static void initStrings() {
        if (opFlag!=opFlag) { int unused=opFlag; }

        // Each label goes through decodeString, which returns the empty string when its checksum
        // does not match.
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        livesLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        optionsTitle = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        vibrationLabel = decodeString(new byte[]{});
        musicLabel = decodeString(new byte[]{115,16,-99,16,-119,58,-10,31,-80,-72,-1,-63,-10,0,-12,78,-70,101,-115,117,21,29,-107,-90});
        hintsLabel = decodeString(new byte[]{});
        fullscreenLabel = decodeString(new byte[]{});
        invertKeysLabel = decodeString(new byte[]{});
        touchTitle = decodeString(new byte[]{});
        touchControlsLabel = decodeString(new byte[]{});
        autoSaveLabel = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        defaultPlayerName = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    private static void showScreen(Displayable displayable) {
        if (opFlag!=opFlag) { int unused=opFlag; }

        // Replaces the current displayable on the display obtained through GameMidlet.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(displayable);
    }
    // Unpacks the number table: every four chars form one int.
    private static void initNumbers() {
        if (opFlag!=opFlag) { int unused=opFlag; }

        String numberString = encodedNumbers;
        // Integer division drops any trailing chars that do not make up a full group of four.
        numbers = new int[numberString.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            // Four chars combine big-endian, each shifted into its byte position. For example,
            // chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numbers[i] = (numberString.charAt(i * 4) << 24) |
                         (numberString.charAt(i * 4 + 1) << 16) |
                         (numberString.charAt(i * 4 + 2) << 8) |
                         numberString.charAt(i * 4 + 3);
        }
    }
    public final void show() {
        if (opFlag!=opFlag) { int unused=opFlag; }

        // Items go into the form in display order: the name, then the six numeric fields, then the
        // two checkbox groups.
        form.append(nameField);
        form.append(widthField);
        form.append(heightField);
        form.append(livesField);
        form.append(speedField);
        form.append(volumeField);
        form.append(difficultyField);
        form.append(optionsGroup);
        form.append(touchGroup);
        form.addCommand(saveCommand);
        form.addCommand(backCommand);
        // Both commands are routed to commandAction() on this instance.
        form.setCommandListener(this);
        // Checkboxes are ticked after the groups are appended, from the current static flags, so
        // the form opens showing the loaded or last saved state.
        optionsGroup.setSelectedIndex(numbers[4], soundEnabled);
        optionsGroup.setSelectedIndex(numbers[1], vibrationEnabled);
        optionsGroup.setSelectedIndex(numbers[5], musicEnabled);
        optionsGroup.setSelectedIndex(numbers[2], showHints);
        optionsGroup.setSelectedIndex(numbers[0], fullscreen);
        optionsGroup.setSelectedIndex(numbers[7], invertKeys);
        touchGroup.setSelectedIndex(numbers[4], touchControls);
        touchGroup.setSelectedIndex(numbers[1], autoSave);
        showScreen(form);
    }

}
