/*
 * Handles the game's menu and dialog commands: each command code passed to handleCommand picks one
 * action, such as opening a screen, showing a popup menu or input dialog, saving a setting to the
 * record store, or closing the program. The text and the numbers used by those actions are not
 * written inline but are rebuilt once, in the static initializer, from encoded byte arrays; each
 * encoded block is unpacked into a String, and one of them is then split into the int table
 * numbers. Commands built by newCommand point back at the single shared instance, so choosing a
 * menu entry leads back into handleCommand with that entry's code. The remembered saveMode byte is
 * read from the record store at class load and changes which image loadImage returns and how case
 * 98 rebuilds the rendering offsets.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import lib.Display;

/**
 * Keeps all of its state in static fields, and the one instance exists only to receive command
 * callbacks as an Updatable.
 */
public final class MenuCommandHandler implements Updatable {
    private static String imageFallbackName;
    private static String flagOOffMessage;
    /**
     * Encoded source of the numbers table; initNumbers reads it after initStrings has set it.
     */
    private static String numberData;
    private static String menuItemLabel4;
    private static String recordTimeKey;
    private static String menuItemLabel1;
    private static String imagePathMarker;
    private static String recordTimePrompt;
    private static String menuItemLabel5;
    private static String flagOKey;
    private static String infoMessage;
    /**
     * Shared handler given to every command built by newCommand, so those commands call back into
     * handleCommand.
     */
    private static MenuCommandHandler instance;
    private static String flagOOnMessage;
    private static String menuItemLabel2;
    private static String taskPromptPrefix;
    /**
     * Display/save mode, loaded from the record store under saveModeKey at class load and flipped
     * by case 98, which also writes it back.
     */
    public static byte saveMode;
    private static String runningKey;
    private static String invalidInputMessage;
    private static String savedCommandLabel;
    private static String confirmLabel;
    private static String runningOffMessage;
    private static String menuItemLabel7;
    private static String taskSavedSuffix;
    private static String invalidNumberMessage;
    private static String taskSavedMiddle;
    private static int guard;
    private static String taskSavedPrefix;
    /**
     * Int table used in place of literal constants throughout handleCommand, for command codes,
     * array sizes, indexes and character values alike.
     */
    private static int[] numbers;
    private static String menuItemLabel6;
    private static String errorCommandLabel;
    private static String resetFlagKey;
    private static String saveModeKey;
    private static String runningOnMessage;
    private static String secondOptionLabel;
    private static String firstOptionLabel;
    private static String menuItemLabel3;
    private static String sharedCommandLabel;

    /**
     * Shows s in the shared message dialog with the two given commands, leaving the dialog's third
     * command slot null.
     */
    public static void pushScreen(final String s, final Animation2 firstCommand, final Animation2 secondCommand) {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        Clock.messageDialog.show(s, firstCommand, null, secondCommand);
        // Stores the dialog as the active one, which case 101 later clears by setting
        // Clock.activeDialog to null.
        Clock.activeDialog = Clock.messageDialog;
    }

    /**
     * Builds a command labelled s with code n whose handler is the shared instance, so choosing it
     * calls handleCommand(n, ...).
     */
    public static Animation2 newCommand(final String s, final int n) {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        return new Animation2(s, MenuCommandHandler.instance, n, null);
    }

    // Every four characters of the decoded string form one big-endian int.
    private static void initNumbers() {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        final String data = MenuCommandHandler.numberData;
        // Integer division drops any trailing one to three characters that do not make a full
        // group.
        final int count = data.length() / 4;
        MenuCommandHandler.numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its byte position, assuming every char is below 256; for
            // example the chars 0x01, 0x02, 0x03, 0x04 give 0x01020304.
            MenuCommandHandler.numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: initNumbers reads numberData, which initStrings sets; the instance must
        // exist before any newCommand call; and the saveMode lookup needs saveModeKey from
        // initStrings.
        initStrings();
        initNumbers();
        MenuCommandHandler.instance = new MenuCommandHandler();
        // The stored int is narrowed to a byte, so only its low eight bits are kept.
        MenuCommandHandler.saveMode = (byte)RMS.loadRMSInt(MenuCommandHandler.saveModeKey);
    }

    /**
     * Sleeps for n milliseconds; an interrupt is swallowed, so the call can return early without
     * the caller knowing.
     */
    public static void pause(final long n) {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        try {
            Thread.sleep(n);
        }
        catch (InterruptedException ex) {}
    }

    /**
     * Loads an image from a resource path, replacing the path with a fallback image when the save
     * mode calls for it; returns null when loading fails, so callers must check for null.
     */
    public static Image loadImage(String string) {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        // The path is swapped only when both tests pass: saveMode differs from numbers[0] and the
        // marker's indexOf result (position, or -1 when absent) also differs from numbers[0].
        if (MenuCommandHandler.saveMode != MenuCommandHandler.numbers[0] && string.indexOf(MenuCommandHandler.imagePathMarker) != MenuCommandHandler.numbers[0]) {
            // The fallback path is Canvas.imagePath followed by the fallback file name.
            string = "" + Canvas.imagePath + MenuCommandHandler.imageFallbackName;
        }
        try {
            return Image.createImage(string);
        }
        catch (IOException ex) {
            // A missing or unreadable resource gives null instead of an exception.
            return null;
        }
    }

    /**
     * Decodes every text field and the numbers source in a fixed order; each field is set once
     * here and read elsewhere in the class.
     */
    private static void initStrings() {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        MenuCommandHandler.imagePathMarker = decodeString(new byte[0]);
        MenuCommandHandler.imageFallbackName = decodeString(new byte[0]);
        MenuCommandHandler.infoMessage = decodeString(new byte[0]);
        MenuCommandHandler.recordTimePrompt = decodeString(new byte[] { 84, -119, 11, -84, 89, 6, -46, 36, 0, 22, -6, -60, -116, -48, 29, -111, -56, -27, -111, -99, -86, -82, 43, 12, 37, -105, 26, -87, 71, 2, 54, -49, -60, -47, -12, 13 });
        MenuCommandHandler.confirmLabel = decodeString(new byte[0]);
        MenuCommandHandler.recordTimeKey = decodeString(new byte[0]);
        MenuCommandHandler.firstOptionLabel = decodeString(new byte[0]);
        MenuCommandHandler.secondOptionLabel = decodeString(new byte[0]);
        MenuCommandHandler.saveModeKey = decodeString(new byte[0]);
        MenuCommandHandler.menuItemLabel1 = decodeString(new byte[0]);
        MenuCommandHandler.menuItemLabel2 = decodeString(new byte[] { 57, 61, 114, 78, -102, 98, 30, 124, 0, 22, -48, 115, 114, -47, 52, -97, -80, 121, -121 });
        MenuCommandHandler.menuItemLabel3 = decodeString(new byte[0]);
        MenuCommandHandler.menuItemLabel4 = decodeString(new byte[0]);
        MenuCommandHandler.menuItemLabel5 = decodeString(new byte[0]);
        MenuCommandHandler.menuItemLabel6 = decodeString(new byte[0]);
        MenuCommandHandler.menuItemLabel7 = decodeString(new byte[0]);
        MenuCommandHandler.resetFlagKey = decodeString(new byte[0]);
        MenuCommandHandler.taskPromptPrefix = decodeString(new byte[0]);
        MenuCommandHandler.taskSavedPrefix = decodeString(new byte[0]);
        MenuCommandHandler.taskSavedMiddle = decodeString(new byte[0]);
        MenuCommandHandler.taskSavedSuffix = decodeString(new byte[0]);
        MenuCommandHandler.savedCommandLabel = decodeString(new byte[0]);
        MenuCommandHandler.sharedCommandLabel = decodeString(new byte[] { -60, -42, -31, -5, 45, -78, -114, 65, 0, 25, -14, -113, 61, 15 });
        MenuCommandHandler.invalidNumberMessage = decodeString(new byte[0]);
        MenuCommandHandler.errorCommandLabel = decodeString(new byte[0]);
        MenuCommandHandler.invalidInputMessage = decodeString(new byte[0]);
        MenuCommandHandler.flagOKey = decodeString(new byte[0]);
        MenuCommandHandler.flagOOnMessage = decodeString(new byte[0]);
        MenuCommandHandler.flagOOffMessage = decodeString(new byte[0]);
        MenuCommandHandler.runningKey = decodeString(new byte[0]);
        MenuCommandHandler.runningOnMessage = decodeString(new byte[0]);
        MenuCommandHandler.runningOffMessage = decodeString(new byte[0]);
        MenuCommandHandler.numberData = decodeString(new byte[0]);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(final byte[] encoded) {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        // n is the payload length, since the last two bytes are the checksum and not part of the
        // text.
        final int n = encoded.length - 2;
        final byte[] decoded = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with a position term (i * 13, low eight bits) and one key byte,
            // then another key byte is subtracted, all kept to eight bits; the key indexes are
            // masked with 0xF so they stay in 0..15.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // Rolling hash kept to 16 bits, computed over the decoded bytes, not the encoded ones;
            // for example decoded bytes 1, 2 give 1, then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // Compares the hash with the big-endian 16-bit value in the two trailing bytes; on a
        // mismatch the decoded text is thrown away and "" returned.
        if (checksum != ((encoded[n] & 0xFF) << 8 | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and any decoding failure also gives "".
            return new String(decoded, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Runs the action for command code cc; the second argument is the object attached to the
     * command, read as an ItemType by case 875 and turned into a string by case 100, and ignored
     * by the others, while unknown codes do nothing.
     */
    @Override
    public final void handleCommand(final int cc, final Object recordTime) {
        if (MenuCommandHandler.guard != MenuCommandHandler.guard) {
            int value = MenuCommandHandler.guard;
        }
        switch (cc) {
            case 1: {
                Clock.showMessage(MenuCommandHandler.infoMessage);
                break;
            }
            case 2: {
                new OptionFlow().start();
                break;
            }
            case 3: {
                new SetupFlow().start();
                break;
            }
            case 4: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenMain.getInstance());
                break;
            }
            case 6: {
                new InfoFlow().start();
                break;
            }
            case 8: {
                // Builds a new ListFlow and passes its own entries list straight to the static
                // show method.
                ListFlow.show(new ListFlow().entries);
                break;
            }
            case 8001: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenOptions.getInstance());
                break;
            }
            case 8002: {
                Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm2.getInstance());
                break;
            }
            case 8003: {
                Display.getDisplay(GameMidlet.instance).setCurrent(new ScreenLoad());
                break;
            }
            case 8004: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenHelp.getInstance());
                break;
            }
            case 8005: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenAbout.getInstance());
                break;
            }
            case 8006: {
                final Item2 c;
                // Does nothing unless the selected slot holds an item, which becomes the first
                // argument of showItems.
                if ((c = Creature.getInstance().frames[World.selectedSlot]) != null) {
                    final ItemList list = new ItemList();
                    final Item2[] frames = Creature.getInstance().frames;
                    // Scans frames from index numbers[8] to the end, keeping the non-null items
                    // whose type id equals numbers[87].
                    int n = MenuCommandHandler.numbers[8];
                    while (n < frames.length) {
                        if (frames[n] != null && frames[n].type.id == MenuCommandHandler.numbers[87]) {
                            list.addElement(frames[n]);
                        }
                        ++n;
                    }
                    final Item2[] items = new Item2[list.size()];
                    // Copies the kept items from the list into an array of exactly list.size()
                    // entries, since showItems takes an array.
                    int n2 = MenuCommandHandler.numbers[8];
                    while (n2 < list.size()) {
                        items[n2] = (Item2)list.elementAt(n2);
                        ++n2;
                    }
                    Client2.getInstance().showItems(c, items);
                }
                break;
            }
            case 93: {
                // Opens the number input with a confirm command whose code comes from numbers[1];
                // that command is handled with the current record time shown in the text field as
                // a starting value.
                Clock.inputDialog.show(MenuCommandHandler.recordTimePrompt, new Animation2(MenuCommandHandler.confirmLabel, this, MenuCommandHandler.numbers[1], null), MenuCommandHandler.numbers[2]);
                Clock.inputDialog.textField.setText(String.valueOf(CommandProcessor.recordTime));
                break;
            }
            case 94: {
                // Starts from the current value, so text that fails to parse leaves it unchanged.
                long recordTime2 = CommandProcessor.recordTime;
                try {
                    recordTime2 = Long.parseLong(Clock.inputDialog.textField.getText());
                }
                catch (NumberFormatException ex) {}
                // Only positive values are kept and saved as a string in the record store; zero,
                // negatives and unparsable text change nothing, but the dialog is still closed.
                if (recordTime2 > 0L) {
                    CommandProcessor.recordTime = recordTime2;
                    RMS.saveRMSString(MenuCommandHandler.recordTimeKey, String.valueOf(CommandProcessor.recordTime));
                }
                Clock.dismiss();
                break;
            }
            case 95: {
                final ItemList list = new ItemList();
                // Both popup entries share the labels used in case 96 but carry different codes
                // taken from the table.
                list.addElement(newCommand(MenuCommandHandler.firstOptionLabel, MenuCommandHandler.numbers[3]));
                list.addElement(newCommand(MenuCommandHandler.secondOptionLabel, MenuCommandHandler.numbers[4]));
                Clock.popupMenu.show(list);
                break;
            }
            case 96: {
                final ItemList list = new ItemList();
                list.addElement(newCommand(MenuCommandHandler.firstOptionLabel, MenuCommandHandler.numbers[5]));
                list.addElement(newCommand(MenuCommandHandler.secondOptionLabel, MenuCommandHandler.numbers[6]));
                Clock.popupMenu.show(list);
                break;
            }
            case 97: {
                // The platform check is read before the state is saved and the view reset, and it
                // picks which of the two alert texts is built below.
                final boolean aD = PlatformCheck.isSupported();
                Game.getInstance().saveState();
                Clock.resetView();
                Clock.dismiss();
                String string;
                if (aD) {
                    // Builds the alert text one character at a time, with each position and each
                    // character value taken from the numbers table; the array length comes from
                    // numbers[7].
                    final char[] chars = new char[MenuCommandHandler.numbers[7]];
                    chars[MenuCommandHandler.numbers[8]] = (char)MenuCommandHandler.numbers[9];
                    chars[MenuCommandHandler.numbers[2]] = (char)MenuCommandHandler.numbers[10];
                    chars[MenuCommandHandler.numbers[11]] = (char)MenuCommandHandler.numbers[12];
                    chars[MenuCommandHandler.numbers[13]] = (char)MenuCommandHandler.numbers[14];
                    chars[MenuCommandHandler.numbers[15]] = (char)MenuCommandHandler.numbers[16];
                    chars[MenuCommandHandler.numbers[17]] = (char)MenuCommandHandler.numbers[18];
                    chars[MenuCommandHandler.numbers[19]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[21]] = (char)MenuCommandHandler.numbers[22];
                    chars[MenuCommandHandler.numbers[23]] = (char)MenuCommandHandler.numbers[24];
                    string = new String(chars);
                }
                else {
                    // The longer text uses numbers[25] as its length, and every index set below
                    // must be smaller than that, or the assignment throws.
                    final char[] chars = new char[MenuCommandHandler.numbers[25]];
                    chars[MenuCommandHandler.numbers[8]] = (char)MenuCommandHandler.numbers[18];
                    chars[MenuCommandHandler.numbers[2]] = (char)MenuCommandHandler.numbers[26];
                    chars[MenuCommandHandler.numbers[11]] = (char)MenuCommandHandler.numbers[26];
                    chars[MenuCommandHandler.numbers[13]] = (char)MenuCommandHandler.numbers[27];
                    chars[MenuCommandHandler.numbers[15]] = (char)MenuCommandHandler.numbers[26];
                    chars[MenuCommandHandler.numbers[17]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[19]] = (char)MenuCommandHandler.numbers[28];
                    chars[MenuCommandHandler.numbers[21]] = (char)MenuCommandHandler.numbers[28];
                    chars[MenuCommandHandler.numbers[23]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[7]] = (char)MenuCommandHandler.numbers[29];
                    chars[MenuCommandHandler.numbers[30]] = (char)MenuCommandHandler.numbers[31];
                    chars[MenuCommandHandler.numbers[32]] = (char)MenuCommandHandler.numbers[33];
                    chars[MenuCommandHandler.numbers[34]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[35]] = (char)MenuCommandHandler.numbers[36];
                    chars[MenuCommandHandler.numbers[37]] = (char)MenuCommandHandler.numbers[38];
                    chars[MenuCommandHandler.numbers[39]] = (char)MenuCommandHandler.numbers[40];
                    chars[MenuCommandHandler.numbers[41]] = (char)MenuCommandHandler.numbers[42];
                    chars[MenuCommandHandler.numbers[43]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[44]] = (char)MenuCommandHandler.numbers[24];
                    chars[MenuCommandHandler.numbers[45]] = (char)MenuCommandHandler.numbers[33];
                    chars[MenuCommandHandler.numbers[46]] = (char)MenuCommandHandler.numbers[47];
                    chars[MenuCommandHandler.numbers[48]] = (char)MenuCommandHandler.numbers[49];
                    chars[MenuCommandHandler.numbers[50]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[51]] = (char)MenuCommandHandler.numbers[52];
                    chars[MenuCommandHandler.numbers[53]] = (char)MenuCommandHandler.numbers[26];
                    chars[MenuCommandHandler.numbers[54]] = (char)MenuCommandHandler.numbers[14];
                    chars[MenuCommandHandler.numbers[55]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[56]] = (char)MenuCommandHandler.numbers[36];
                    chars[MenuCommandHandler.numbers[57]] = (char)MenuCommandHandler.numbers[58];
                    chars[MenuCommandHandler.numbers[59]] = (char)MenuCommandHandler.numbers[33];
                    chars[MenuCommandHandler.numbers[60]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[61]] = (char)MenuCommandHandler.numbers[24];
                    chars[MenuCommandHandler.numbers[20]] = (char)MenuCommandHandler.numbers[62];
                    chars[MenuCommandHandler.numbers[28]] = (char)MenuCommandHandler.numbers[16];
                    chars[MenuCommandHandler.numbers[63]] = (char)MenuCommandHandler.numbers[20];
                    chars[MenuCommandHandler.numbers[64]] = (char)MenuCommandHandler.numbers[65];
                    chars[MenuCommandHandler.numbers[66]] = (char)MenuCommandHandler.numbers[67];
                    chars[MenuCommandHandler.numbers[68]] = (char)MenuCommandHandler.numbers[33];
                    string = new String(chars);
                }
                // Shows the built text as an alert, with numbers[69] as the second argument of
                // showAlert.
                Clock.showAlert(string, MenuCommandHandler.numbers[69], null);
                break;
            }
            case 98: {
                // Toggles saveMode between numbers[0] and numbers[2]; each branch builds a new
                // offsets array for RenderLayers, creates a new Clock and sets its mode, and the
                // new value is saved after the branch.
                if (MenuCommandHandler.saveMode != MenuCommandHandler.numbers[0]) {
                    MenuCommandHandler.saveMode = (byte)MenuCommandHandler.numbers[0];
                    // The offsets array has numbers[43] entries and is filled from the table, with
                    // some slots sharing the same value.
                    final int[] layerFrameOffsets = new int[MenuCommandHandler.numbers[43]];
                    layerFrameOffsets[MenuCommandHandler.numbers[8]] = MenuCommandHandler.numbers[70];
                    layerFrameOffsets[MenuCommandHandler.numbers[2]] = MenuCommandHandler.numbers[71];
                    layerFrameOffsets[MenuCommandHandler.numbers[11]] = MenuCommandHandler.numbers[72];
                    layerFrameOffsets[MenuCommandHandler.numbers[13]] = MenuCommandHandler.numbers[73];
                    layerFrameOffsets[MenuCommandHandler.numbers[15]] = MenuCommandHandler.numbers[73];
                    layerFrameOffsets[MenuCommandHandler.numbers[17]] = MenuCommandHandler.numbers[8];
                    layerFrameOffsets[MenuCommandHandler.numbers[19]] = MenuCommandHandler.numbers[74];
                    layerFrameOffsets[MenuCommandHandler.numbers[21]] = MenuCommandHandler.numbers[75];
                    layerFrameOffsets[MenuCommandHandler.numbers[23]] = MenuCommandHandler.numbers[76];
                    layerFrameOffsets[MenuCommandHandler.numbers[7]] = MenuCommandHandler.numbers[77];
                    layerFrameOffsets[MenuCommandHandler.numbers[30]] = MenuCommandHandler.numbers[8];
                    layerFrameOffsets[MenuCommandHandler.numbers[32]] = MenuCommandHandler.numbers[78];
                    layerFrameOffsets[MenuCommandHandler.numbers[34]] = MenuCommandHandler.numbers[78];
                    layerFrameOffsets[MenuCommandHandler.numbers[35]] = MenuCommandHandler.numbers[8];
                    layerFrameOffsets[MenuCommandHandler.numbers[37]] = MenuCommandHandler.numbers[79];
                    layerFrameOffsets[MenuCommandHandler.numbers[39]] = MenuCommandHandler.numbers[80];
                    layerFrameOffsets[MenuCommandHandler.numbers[41]] = MenuCommandHandler.numbers[81];
                    RenderLayers.offsets = layerFrameOffsets;
                    // A new Clock is created after the offsets are replaced, and setMode is called
                    // on it to start in TileMap.startMode.
                    Clock.instance = new Clock();
                    Clock.setMode(TileMap.startMode);
                }
                else {
                    MenuCommandHandler.saveMode = (byte)MenuCommandHandler.numbers[2];
                    // Leaving this mode gives an array of the same length with every entry left at
                    // 0.
                    RenderLayers.offsets = new int[MenuCommandHandler.numbers[43]];
                    Clock.instance = new Clock();
                    Clock.setMode(MenuCommandHandler.numbers[17]);
                }
                // Saved after either branch, so the chosen mode is applied again by the static
                // initializer on the next run.
                RMS.saveRMSInt(MenuCommandHandler.saveModeKey, MenuCommandHandler.saveMode);
                break;
            }
            case 99: {
                final ItemList list = new ItemList();
                // Popup of seven commands, each with its own label and table code, shown through
                // the shared popup menu.
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel1, MenuCommandHandler.numbers[82]));
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel2, MenuCommandHandler.numbers[83]));
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel3, MenuCommandHandler.numbers[15]));
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel4, MenuCommandHandler.numbers[19]));
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel5, MenuCommandHandler.numbers[84]));
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel6, MenuCommandHandler.numbers[85]));
                list.addElement(newCommand(MenuCommandHandler.menuItemLabel7, MenuCommandHandler.numbers[86]));
                Clock.popupMenu.show(list);
                break;
            }
            case 100: {
                // Shutdown order: close the dialog, save the game state, stop the clock, report
                // the exit with the string form of the command's object, then tell the platform
                // the MIDlet is destroyed.
                Clock.dismiss();
                Game.getInstance().saveState();
                Clock.instance.shutdown();
                GameMidlet.onExit(String.valueOf(recordTime));
                GameMidlet.instance.notifyDestroyed();
                break;
            }
            case 101: {
                // Clears the active dialog before the reset check so the start screen opens with
                // no dialog recorded.
                Clock.activeDialog = null;
                // A nonzero reset flag is first set back to numbers[8] in storage, then the icons
                // are reset and the record store cleared.
                if (RMS.loadRMSInt(MenuCommandHandler.resetFlagKey) != 0) {
                    Icons.mode = MenuCommandHandler.numbers[8];
                    RMS.saveRMSInt(MenuCommandHandler.resetFlagKey, MenuCommandHandler.numbers[8]);
                    Icons.reset();
                    RMS.clearRMS();
                }
                Clock.resetView();
                Clock.startScreen.open();
                break;
            }
            case 874: {
                // Only acts when the selected slot holds an item; an existing task for that item's
                // type pre-fills the text field as its key, a space and its amount, otherwise the
                // field starts empty.
                if (Creature.getInstance().frames[World.selectedSlot] != null) {
                    final CacheEntry task = AutoBot.findTask(Creature.getInstance().frames[World.selectedSlot].type.id);
                    // The prompt shows the item type's name, and the confirm command carries that
                    // ItemType object, which case 875 reads back from its second argument.
                    Clock.inputDialog.show(MenuCommandHandler.taskPromptPrefix + Creature.getInstance().frames[World.selectedSlot].type.name, new Animation2(MenuCommandHandler.confirmLabel, this, MenuCommandHandler.numbers[88], Creature.getInstance().frames[World.selectedSlot].type), MenuCommandHandler.numbers[8]);
                    Clock.inputDialog.textField.setText((task != null) ? (task.key + " " + task.amount) : "");
                    break;
                }
                break;
            }
            case 875: {
                Clock.dismiss();
                // Expects the text as two words split on a single space, key then amount, matching
                // the form case 874 pre-fills.
                final String[] parts = CommandProcessor.split(Clock.inputDialog.textField.getText().trim(), " ");
                // Input with any other word count goes to the invalid-input message below; the
                // break statements inside the try and catch keep the valid and bad-number paths
                // from reaching it.
                if (parts.length == MenuCommandHandler.numbers[11]) {
                    try {
                        // Math.abs turns a negative amount into a positive one, so "key -5" stores
                        // 5.
                        final int amount = Math.abs(Integer.parseInt(parts[MenuCommandHandler.numbers[2]]));
                        final ItemType itemType = (ItemType)recordTime;
                        // The task is stored under the typed key, replacing any earlier task with
                        // the same key, and all tasks are saved at once.
                        AutoBot.tasks.put(parts[MenuCommandHandler.numbers[8]], new CacheEntry(itemType, amount, parts[MenuCommandHandler.numbers[8]]));
                        AutoBot.saveTasks();
                        // The confirmation joins the prefix, the type name, the formatted amount
                        // and the suffix, and offers the saved and shared commands.
                        pushScreen(MenuCommandHandler.taskSavedPrefix + itemType.name + MenuCommandHandler.taskSavedMiddle + Format.formatNumber(String.valueOf(amount)) + MenuCommandHandler.taskSavedSuffix, newCommand(MenuCommandHandler.savedCommandLabel, MenuCommandHandler.numbers[89]), newCommand(MenuCommandHandler.sharedCommandLabel, MenuCommandHandler.numbers[90]));
                        break;
                    }
                    catch (NumberFormatException ex2) {
                        // A non-numeric amount shows its own message; the two commands appear in
                        // the opposite order from the success dialog.
                        pushScreen(MenuCommandHandler.invalidNumberMessage, newCommand(MenuCommandHandler.sharedCommandLabel, MenuCommandHandler.numbers[90]), newCommand(MenuCommandHandler.errorCommandLabel, MenuCommandHandler.numbers[89]));
                        break;
                    }
                }
                pushScreen(MenuCommandHandler.invalidInputMessage, newCommand(MenuCommandHandler.sharedCommandLabel, MenuCommandHandler.numbers[90]), newCommand(MenuCommandHandler.errorCommandLabel, MenuCommandHandler.numbers[89]));
                break;
            }
            case 876: {
                // Nothing happens when the selected slot is empty or no task matches its item
                // type.
                if (Creature.getInstance().frames[World.selectedSlot] == null) {
                    break;
                }
                final CacheEntry task;
                if ((task = AutoBot.findTask(Creature.getInstance().frames[World.selectedSlot].type.id)) != null) {
                    // Removes the task by its stored key, not by the item type, then saves the
                    // whole task set.
                    AutoBot.tasks.remove(task.key);
                    AutoBot.saveTasks();
                    break;
                }
                break;
            }
            case 877: {
                // Clears every task, saves the empty set, closes the dialog and refreshes the
                // world view.
                AutoBot.tasks.clear();
                AutoBot.saveTasks();
                Clock.dismiss();
                World.getInstance().refresh();
                break;
            }
            case 878: {
                // Empties the ignored-names list and saves it, then closes the dialog and
                // refreshes the world view in the same way as case 877.
                AutoHunter.ignoredNames.removeAllElements();
                AutoHunter.saveIgnored();
                Clock.dismiss();
                World.getInstance().refresh();
                break;
            }
            case 951: {
                // Each on/off case sets the flag from whether a table value is nonzero, saves a
                // table value under its key and shows a notice; cases 952 and 962 set from
                // numbers[8] but save numbers[0].
                CommandProcessor.flagO = (MenuCommandHandler.numbers[2] != 0);
                RMS.saveRMSInt(MenuCommandHandler.flagOKey, MenuCommandHandler.numbers[2]);
                World.showNotice(MenuCommandHandler.flagOOnMessage);
                break;
            }
            case 952: {
                CommandProcessor.flagO = (MenuCommandHandler.numbers[8] != 0);
                RMS.saveRMSInt(MenuCommandHandler.flagOKey, MenuCommandHandler.numbers[0]);
                World.showNotice(MenuCommandHandler.flagOOffMessage);
                break;
            }
            case 961: {
                // Same pattern as case 951, for the running flag and its own storage key and
                // notices.
                CommandProcessor.running = (MenuCommandHandler.numbers[2] != 0);
                RMS.saveRMSInt(MenuCommandHandler.runningKey, MenuCommandHandler.numbers[2]);
                World.showNotice(MenuCommandHandler.runningOnMessage);
                break;
            }
            case 962: {
                CommandProcessor.running = (MenuCommandHandler.numbers[8] != 0);
                RMS.saveRMSInt(MenuCommandHandler.runningKey, MenuCommandHandler.numbers[0]);
                World.showNotice(MenuCommandHandler.runningOffMessage);
                break;
            }
            case 999: {
                // Only closes the current dialog.
                Clock.dismiss();
                break;
            }
            case 8007: {
                // A new score screen is created each time, unlike the other screens here, which
                // are fetched through getInstance.
                Display.getDisplay(GameMidlet.instance).setCurrent(new ScreenScores());
                break;
            }
            case 8008: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenNames.getInstance());
                break;
            }
            case 8009: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenSound.getInstance());
                break;
            }
            default:
                break;
        }
    }
}
