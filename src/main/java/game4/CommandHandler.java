/*
 * CommandHandler is the one Listener behind the game's menu commands. createCommand wraps a label
 * and an integer code in an Animation2 bound to the shared instance, and choosing that command
 * calls onCommand, whose switch opens screens, dialogs and list menus, toggles settings saved in
 * RMS, edits the AutoHunter target map, or exits the MIDlet. Class initialisation must run in a
 * fixed order: strings are decoded first, numberTable is then unpacked from one of those strings,
 * and the saved mode is read last under a decoded key. Almost every index, command code and
 * character that onCommand uses is read from numberTable, so its length limits which table lookups
 * can succeed.
 */
package game4;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import lib.Display;

public final class CommandHandler implements Listener
{
    // =========================================================================
    // CLASS-LEVEL STATE
    // =========================================================================
    private static String imagePathSuffix;
    private static String autoUseOffStatus;
    private static String numberSource;        // packed source of numberTable, four chars per entry
    private static String fourthListLabel;
    private static String counterRmsKey;
    private static String firstListLabel;
    private static String imagePathPrefix;
    private static String savedTimeTitle;
    private static String fifthListLabel;
    private static String flagRmsKey1;
    private static String screenName;
    /**
     * Created once in the static initializer and passed as the listener to every command built by
     * createCommand, so all of them call onCommand on this object.
     */
    private static CommandHandler instance;
    private static String autoUseOnStatus;
    private static String secondListLabel;
    private static String targetTitlePrefix;
    /**
     * Loaded from RMS when the class initialises, switched between two table values by command 98
     * and saved again, and tested by loadImage to choose the image path.
     */
    public static byte mode;
    private static String flagRmsKey2;
    private static String formatErrorText;
    private static String targetSavedLabel;
    private static String inputCommandLabel;
    private static String autoHealOffStatus;
    private static String seventhListLabel;
    private static String targetSavedSuffix;
    private static String parseErrorText;
    private static String separator;
    private static int opaqueInt;              // opaque predicate field, never assigned
    private static String targetSavedPrefix;
    /**
     * Filled by initNumberTable from numberSource. onCommand and loadImage read fixed positions up
     * to index 90, and any position past the array's length throws ArrayIndexOutOfBoundsException.
     */
    private static int[] numberTable;
    private static String sixthListLabel;
    private static String errorCommandLabel;
    private static String resetRmsKey;
    private static String modeRmsKey;
    private static String autoHealOnStatus;
    private static String secondChoiceLabel;
    private static String firstChoiceLabel;
    private static String thirdListLabel;
    private static String sharedCommandLabel;

    /**
     * Decodes the strings, builds the number table, creates the shared
     * instance and restores the saved mode.
     */
    static
    {
        // initNumberTable reads numberSource, which initStrings assigns, and the mode lookup below
        // needs modeRmsKey, so these calls cannot be reordered.
        initStrings();
        initNumberTable();
        instance = new CommandHandler();
        mode = (byte)RMS.loadRMSInt(modeRmsKey);
    }

    // =========================================================================
    // PUBLIC API
    // =========================================================================

    /**
     * Displays the default menu with the given title and two commands.
     * @param title        menu heading
     * @param primaryCmd   primary command
     * @param secondaryCmd secondary command
     */
    public static void showMenu(String title, Animation2 primaryCmd, Animation2 secondaryCmd)
    {
        int g = CommandHandler.opaqueInt;
        if (g != CommandHandler.opaqueInt) { g = CommandHandler.opaqueInt; }
        
        // Null is passed in the middle command position, so the menu offers only the two commands
        // given.
        Notifier.defaultMenu.show(title, primaryCmd, null, secondaryCmd);
        // Records which menu is open; command 101 sets this back to null.
        Notifier.currentMenu = Notifier.defaultMenu;
    }

    /**
     * Creates a Animation2 for the given label and command code.
     * @param label   display text shown in the menu
     * @param command command code handled by CommandHandler.onCommand()
     */
    public static Animation2 createCommand(String label, int command)
    {
        int g = CommandHandler.opaqueInt;
        if (g != CommandHandler.opaqueInt) { g = CommandHandler.opaqueInt; }
        // Every command made here uses the shared instance, so selecting it calls onCommand with
        // this code. The last argument is null here, while command 874 passes an entity in the
        // same position when it builds its callback directly.
        return new Animation2(label, instance, command, null);
    }

    /**
     * Unpacks numberSource into ints, four characters per entry in big-endian order. For example,
     * the characters 0x00, 0x00, 0x01, 0x02 give 0x0102, which is 258.
     */
    private static void initNumberTable()
    {
        int g = CommandHandler.opaqueInt;
        if (g != CommandHandler.opaqueInt) { g = CommandHandler.opaqueInt; }

        String packed = numberSource;
        // Integer division drops any characters after the last full group of four. A 10-character
        // source gives 2 entries and ignores the last 2 characters.
        int count = packed.length() / 4;
        numberTable = new int[count];

        for (int i = 0; i < count; i++)
        {
            // Each char is 16 bits wide and the parts are combined with OR. A char above 0xFF
            // therefore spills into the byte of the char packed before it instead of being cut
            // off.
            numberTable[i] = (packed.charAt(i * 4)             << 24) |
                          (packed.charAt(i * 4 + 1)         << 16) |
                          (packed.charAt(i * 4 + 2)         << 8)  |
                           packed.charAt(i * 4 + 3);
        }
    }

    // =========================================================================
    // GAME LOOP / TIMING UTILITIES
    // =========================================================================

    /**
     * Pauses the current thread, ignoring interruption.
     * @param ms milliseconds to sleep
     */
    public static void sleep(long ms)
    {
        int g42 = CommandHandler.opaqueInt;
        if (g42 != CommandHandler.opaqueInt) { g42 = CommandHandler.opaqueInt; }
        // An interrupt ends the sleep early. The caller still sees a normal return, and because
        // InterruptedException was thrown the thread's interrupted status is already cleared.
        try { Thread.sleep(ms); }
        catch (InterruptedException ignore) {}
    }

    /**
     * Loads an image, replacing the path with a fixed resource path when the
     * mode and path tests pass; returns null if loading fails.
     */
    public static Image loadImage(String filename)
    {
        int g = CommandHandler.opaqueInt;
        if (g != CommandHandler.opaqueInt) { g = CommandHandler.opaqueInt; }
        
        // Short-circuit evaluation means filename is only examined when mode differs from
        // numberTable[0]. Both tests must differ from that value for the path to be replaced, so
        // if either matches, the caller's filename is used unchanged.
        if (CommandHandler.mode != CommandHandler.numberTable[0] &&
            filename.indexOf(CommandHandler.imagePathPrefix) != CommandHandler.numberTable[0])
        {
            // The replacement path is built only from Resources.resourcePath and imagePathSuffix,
            // so the caller's filename plays no part in it.
            filename = Resources.resourcePath + CommandHandler.imagePathSuffix;
        }
        try
        {
            // Image.createImage(String) loads a resource from the application JAR and throws
            // IOException when the resource cannot be found or read.
            return Image.createImage(filename);
        }
        catch (IOException e)
        {
            // Only IOException is caught, so callers must check for null before drawing. Other
            // exceptions still propagate.
            return null;
        }
    }

    /**
     * Decodes all string constants.
     */
    private static void initStrings()
    {
        int g = CommandHandler.opaqueInt;
        if (g != CommandHandler.opaqueInt) { g = CommandHandler.opaqueInt; }

        // Each field receives whatever decodeString returns. A checksum mismatch or a decoding
        // error leaves that field as "".
        imagePathPrefix = decodeString(new byte[] { });
        imagePathSuffix = decodeString(new byte[] { });
        screenName = decodeString(new byte[] { });
        savedTimeTitle = decodeString(new byte[] {
            84, -119, 11, -84, 89, 6, -46, 36, 0, 22, -6, -60, -116, -48, 29, -111, -56, -27,
            -111, -99, -86, -82, 43, 12, 37, -105, 26, -87, 71, 2, 54, -49, -60, -47, -12, 13 });
        inputCommandLabel = decodeString(new byte[] { });
        counterRmsKey = decodeString(new byte[] { });
        firstChoiceLabel = decodeString(new byte[] { });
        secondChoiceLabel = decodeString(new byte[] { });
        modeRmsKey = decodeString(new byte[] { });
        firstListLabel = decodeString(new byte[] { });
        secondListLabel = decodeString(new byte[] {
            57, 61, 114, 78, -102, 98, 30, 124, 0, 22, -48, 115, 114, -47, 52, -97, -80, 121, -121 });
        thirdListLabel = decodeString(new byte[] { });
        fourthListLabel = decodeString(new byte[] { });
        fifthListLabel = decodeString(new byte[] { });
        sixthListLabel = decodeString(new byte[] { });
        seventhListLabel = decodeString(new byte[] { });
        resetRmsKey = decodeString(new byte[] { });
        targetTitlePrefix = decodeString(new byte[] { });
        targetSavedPrefix = decodeString(new byte[] { });
        separator = decodeString(new byte[] { });
        targetSavedSuffix = decodeString(new byte[] { });
        targetSavedLabel = decodeString(new byte[] { });
        sharedCommandLabel = decodeString(new byte[] {
            -60, -42, -31, -5, 45, -78, -114, 65, 0, 25, -14, -113, 61, 15 });
        parseErrorText = decodeString(new byte[] { });
        errorCommandLabel = decodeString(new byte[] { });
        formatErrorText = decodeString(new byte[] { });
        flagRmsKey1 = decodeString(new byte[] { });
        autoUseOnStatus = decodeString(new byte[] { });
        autoUseOffStatus = decodeString(new byte[] { });
        flagRmsKey2 = decodeString(new byte[] { });
        autoHealOnStatus = decodeString(new byte[] { });
        autoHealOffStatus = decodeString(new byte[] { });
        // numberSource is assigned last, and initNumberTable depends on it. Because the static
        // initializer calls initNumberTable after this method, the table is never built from an
        // unassigned source.
        numberSource = decodeString(new byte[] { });
    }

    /**
     * Decodes an obfuscated byte array into a String.
     * 
     * @param encoded byte array: [N encoded data bytes] [checksum MSB] [checksum LSB]
     * @return the decoded string, or "" if the checksum fails
     */
    private static String decodeString(byte[] encoded)
    {
        int g2 = CommandHandler.opaqueInt;
        if (g2 != CommandHandler.opaqueInt) { g2 = CommandHandler.opaqueInt; }

        // Last 2 bytes are the checksum, everything before is data
        byte[] data = encoded;
        // The last two bytes hold the checksum, so the decoded output is two bytes shorter than
        // the input.
        int dataLength = data.length - 2;
        byte[] keyBytes = new byte[dataLength];

        byte[] key = new byte[] { };

        // Phase 1: undo the XOR layers and the key subtraction
        int k = 0;
        int j = 0;
        int m = 0;
        int n = 0;
        int p = 0;

        for (int idx = 0; idx < dataLength; idx++)
        {
            // position-dependent XOR term
            p = k * 13 & 0xFF;

            // key[(7i+3) & 15] XOR term
            m = key[7 * k + 3 & 0x0F] & 0xFF;
            n = p ^ m;

            // key[i & 15] subtraction term
            j = key[k & 0x0F] & 0xFF;
            int val = data[k] & 0xFF;
            // Each output byte is ((input XOR n) - j) taken modulo 256. The two key terms come
            // from different slots of the same 16-slot cycle.
            val = val ^ n;
            int result = val - j;
            // Masking makes a negative difference wrap into the byte range. A value of 5 minus a
            // key term of 10 gives -5, and -5 & 0xFF is 251.
            keyBytes[k] = (byte) (result & 0xFF);
            k++;
        }

        // Phase 2: Checksum over the decoded bytes
        k = 0;
        for (int ii = 0; ii < dataLength; ii++)
        {
            int b = keyBytes[ii] & 0xFF;
            // A rolling hash kept to 16 bits. For decoded bytes 1 and then 2, k becomes 1 and then
            // 31 + 2, which is 33.
            k = k * 31 + b;
            // Masking after every step keeps k between 0 and 65535, so the multiplication never
            // overflows an int on long inputs.
            k = k & 0xFFFF;
        }

        // Phase 3: Read stored checksum from the last 2 original bytes (MSB then LSB)
        int msb = data[dataLength] & 0xFF;
        int lsb = data[dataLength + 1] & 0xFF;
        // The stored checksum is big-endian: an MSB of 0x01 and an LSB of 0x02 give 258. It is
        // compared with the hash of the decoded bytes, not with the raw input.
        int stored = ((msb << 8) | lsb);

        // A mismatch returns "" instead of throwing, so class initialisation continues and the
        // field is left as "".
        if (k != stored) return "";

        // Phase 4: Decode UTF-8 and create String
        try
        {
            // The decoded bytes are read as UTF-8. The catch below covers
            // UnsupportedEncodingException and malformed input, and both give "".
            return new String(keyBytes, 0, dataLength, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Every command built with this instance as its listener arrives here. arg is whatever object
     * the command carries, and it is null for commands made by createCommand.
     */
    @Override
    public final void onCommand(int command, Object arg)
    {
        int g2 = CommandHandler.opaqueInt;
        if (g2 != CommandHandler.opaqueInt) { g2 = CommandHandler.opaqueInt; }

        // A code with no case here does nothing at all. Several codes that this method hands out
        // through numberTable arrive back here as commands.
        switch (command)
        {
            case 6:                                    // map
                // A new map screen is built on each selection. It is not reused.
                new ScreenMap().show();
                break;

            case 8:                                    // records
                // A fresh ScreenRecords is built, and its form is what gets shown.
                ScreenRecords.showDisplayable(new ScreenRecords().form);
                break;

            case 1:
                // Only shows the decoded screenName text as a message. No screen change is made.
                Notifier.showMessage(screenName);
                break;

            case 2:                                    // settings
                new SettingsScreen().showSettings();
                break;

            case 3:                                    // shop
                new ScreenShop().show();
                break;

            case 4:
                // Switches the MIDlet's display to the title screen singleton. The screen objects
                // above are replaced the same way.
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenTitle.getInstance());
                break;

            case 93:
                // Opens the input dialog with a confirm command coded numberTable[1], which is
                // bound to this handler. numberTable[2] is passed as the dialog's third argument.
                Notifier.inputDialog.showInput(savedTimeTitle,
                    new Animation2(inputCommandLabel, this, CommandHandler.numberTable[1], null), CommandHandler.numberTable[2]);
                // Pre-fills the box with the current value so the user edits it instead of typing
                // from scratch.
                Notifier.inputDialog.inputBox.setText(String.valueOf(Session.savedTime));
                break;

            case 94:
                // Starting from the current value means text that cannot be parsed leaves the
                // setting as it was.
                long newValue = Session.savedTime;
                // A NumberFormatException is swallowed. For example, "abc" keeps the old value,
                // which is then saved again by the check below if it is positive.
                try { newValue = Long.parseLong(Notifier.inputDialog.inputBox.getText()); }
                catch (NumberFormatException e) {}
                // Zero and negative numbers are parsed but rejected. Entering "-5" leaves both the
                // session value and RMS unchanged.
                if (newValue > 0)
                {
                    Session.savedTime = newValue;
                    // The value is saved as decimal text under counterRmsKey, not as an int
                    // record.
                    RMS.saveRMSString(counterRmsKey, String.valueOf(Session.savedTime));
                }
                // Dialogs are closed on every path, whether or not the value was saved.
                Notifier.clearDialogs();
                break;

            case 95:
                // Builds a two-entry list whose commands use codes numberTable[3] and
                // numberTable[4]. Case 96 shows the same two labels with codes numberTable[5] and
                // numberTable[6].
                ObjectList twoItemMenu = new ObjectList();
                twoItemMenu.addElement(createCommand(firstChoiceLabel, CommandHandler.numberTable[3]));
                twoItemMenu.addElement(createCommand(secondChoiceLabel, CommandHandler.numberTable[4]));
                Notifier.listMenu.show(twoItemMenu);

                break;

            case 96:
                ObjectList otherTwoItemMenu = new ObjectList();
                otherTwoItemMenu.addElement(createCommand(firstChoiceLabel, CommandHandler.numberTable[5]));
                otherTwoItemMenu.addElement(createCommand(secondChoiceLabel, CommandHandler.numberTable[6]));
                Notifier.listMenu.show(otherTwoItemMenu);
                break;

            case 97:
                // The width test runs before the info panel and dialogs are closed, so the alert
                // is built for the screen class that was current.
                boolean wide = (PlatformCheck.isWide());
                Constants2.getInstance().hideInfo();
                Notifier.closeAll();
                Notifier.clearDialogs();

                // Each branch fills its character buffer slot by slot from numberTable, using
                // positions and character values from the same table. The two branches use
                // different buffer lengths, numberTable[7] and numberTable[25].
                char[] buf;
                if (wide)
                {
                    buf = new char[CommandHandler.numberTable[7]];
                    buf[CommandHandler.numberTable[8]]  = (char) CommandHandler.numberTable[9];
                    buf[CommandHandler.numberTable[2]]  = (char) CommandHandler.numberTable[10];
                    buf[CommandHandler.numberTable[11]] = (char) CommandHandler.numberTable[12];
                    buf[CommandHandler.numberTable[13]] = (char) CommandHandler.numberTable[14];
                    buf[CommandHandler.numberTable[15]] = (char) CommandHandler.numberTable[16];
                    buf[CommandHandler.numberTable[17]] = (char) CommandHandler.numberTable[18];
                    buf[CommandHandler.numberTable[19]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[21]] = (char) CommandHandler.numberTable[22];
                    buf[CommandHandler.numberTable[23]] = (char) CommandHandler.numberTable[24];
                }
                else
                {
                    buf = new char[CommandHandler.numberTable[25]];
                    buf[CommandHandler.numberTable[8]]  = (char) CommandHandler.numberTable[18];
                    buf[CommandHandler.numberTable[2]]  = (char) CommandHandler.numberTable[26];
                    buf[CommandHandler.numberTable[11]] = (char) CommandHandler.numberTable[26];
                    buf[CommandHandler.numberTable[13]] = (char) CommandHandler.numberTable[27];
                    buf[CommandHandler.numberTable[15]] = (char) CommandHandler.numberTable[26];
                    buf[CommandHandler.numberTable[17]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[19]] = (char) CommandHandler.numberTable[28];
                    buf[CommandHandler.numberTable[21]] = (char) CommandHandler.numberTable[28];
                    buf[CommandHandler.numberTable[23]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[7]]  = (char) CommandHandler.numberTable[29];
                    buf[CommandHandler.numberTable[30]] = (char) CommandHandler.numberTable[31];
                    buf[CommandHandler.numberTable[32]] = (char) CommandHandler.numberTable[33];
                    buf[CommandHandler.numberTable[34]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[35]] = (char) CommandHandler.numberTable[36];
                    buf[CommandHandler.numberTable[37]] = (char) CommandHandler.numberTable[38];
                    buf[CommandHandler.numberTable[39]] = (char) CommandHandler.numberTable[40];
                    buf[CommandHandler.numberTable[41]] = (char) CommandHandler.numberTable[42];
                    buf[CommandHandler.numberTable[43]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[44]] = (char) CommandHandler.numberTable[24];
                    buf[CommandHandler.numberTable[45]] = (char) CommandHandler.numberTable[33];
                    buf[CommandHandler.numberTable[46]] = (char) CommandHandler.numberTable[47];
                    buf[CommandHandler.numberTable[48]] = (char) CommandHandler.numberTable[49];
                    buf[CommandHandler.numberTable[50]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[51]] = (char) CommandHandler.numberTable[52];
                    buf[CommandHandler.numberTable[53]] = (char) CommandHandler.numberTable[26];
                    buf[CommandHandler.numberTable[54]] = (char) CommandHandler.numberTable[14];
                    buf[CommandHandler.numberTable[55]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[56]] = (char) CommandHandler.numberTable[36];
                    buf[CommandHandler.numberTable[57]] = (char) CommandHandler.numberTable[58];
                    buf[CommandHandler.numberTable[59]] = (char) CommandHandler.numberTable[33];
                    buf[CommandHandler.numberTable[60]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[61]] = (char) CommandHandler.numberTable[24];
                    buf[CommandHandler.numberTable[20]] = (char) CommandHandler.numberTable[62];
                    buf[CommandHandler.numberTable[28]] = (char) CommandHandler.numberTable[16];
                    buf[CommandHandler.numberTable[63]] = (char) CommandHandler.numberTable[20];
                    buf[CommandHandler.numberTable[64]] = (char) CommandHandler.numberTable[65];
                    buf[CommandHandler.numberTable[66]] = (char) CommandHandler.numberTable[67];
                    buf[CommandHandler.numberTable[68]] = (char) CommandHandler.numberTable[33];
                }

                // The text is built only after every overlay has been closed, so the alert is the
                // only thing on screen. numberTable[69] is its second argument.
                Notifier.showAlert(new String(buf), CommandHandler.numberTable[69], null);
                break;

            case 98:
                // The mode toggles between numberTable[0] and numberTable[2]. Both values are cast
                // to byte, so only their low 8 bits are kept.
                if (mode != CommandHandler.numberTable[0])
                {
                    mode = (byte) CommandHandler.numberTable[0];

                    // Switching to numberTable[0] installs a preset stats array of length
                    // numberTable[43], filled from fixed table entries.
                    int[] newStats = new int[CommandHandler.numberTable[43]];
                    newStats[CommandHandler.numberTable[8]]  = CommandHandler.numberTable[70];
                    newStats[CommandHandler.numberTable[2]]  = CommandHandler.numberTable[71];
                    newStats[CommandHandler.numberTable[11]] = CommandHandler.numberTable[72];
                    newStats[CommandHandler.numberTable[13]] = CommandHandler.numberTable[73];
                    newStats[CommandHandler.numberTable[15]] = CommandHandler.numberTable[73];
                    newStats[CommandHandler.numberTable[17]] = CommandHandler.numberTable[8];
                    newStats[CommandHandler.numberTable[19]] = CommandHandler.numberTable[74];
                    newStats[CommandHandler.numberTable[21]] = CommandHandler.numberTable[75];
                    newStats[CommandHandler.numberTable[23]] = CommandHandler.numberTable[76];
                    newStats[CommandHandler.numberTable[7]]  = CommandHandler.numberTable[77];
                    newStats[CommandHandler.numberTable[30]] = CommandHandler.numberTable[8];
                    newStats[CommandHandler.numberTable[32]] = CommandHandler.numberTable[78];
                    newStats[CommandHandler.numberTable[34]] = CommandHandler.numberTable[78];
                    newStats[CommandHandler.numberTable[35]] = CommandHandler.numberTable[8];
                    newStats[CommandHandler.numberTable[37]] = CommandHandler.numberTable[79];
                    newStats[CommandHandler.numberTable[39]] = CommandHandler.numberTable[80];
                    newStats[CommandHandler.numberTable[41]] = CommandHandler.numberTable[81];
                    Stats.stats = newStats;

                    // A new Notifier handler replaces the old one in both branches before setState
                    // runs. This branch passes TileMap.colorIndex to setState.
                    Notifier.handler = new Notifier();
                    Notifier.setState(TileMap.colorIndex);
                }
                else
                {
                    mode = (byte) CommandHandler.numberTable[2];
                    // Switching back installs a zero-filled stats array of the same length and
                    // uses the fixed state numberTable[17].
                    Stats.stats = new int[CommandHandler.numberTable[43]];
                    Notifier.handler = new Notifier();
                    Notifier.setState(CommandHandler.numberTable[17]);
                }
                // The new mode is saved under modeRmsKey, and the static initializer reads it back
                // on the next launch.
                RMS.saveRMSInt(modeRmsKey, mode);
                break;

            case 99:
                // A seven-entry list. Each label is paired with a command code read from
                // numberTable.
                ObjectList sevenItemMenu = new ObjectList();
                sevenItemMenu.addElement(createCommand(firstListLabel, CommandHandler.numberTable[82]));
                sevenItemMenu.addElement(createCommand(secondListLabel, CommandHandler.numberTable[83]));
                sevenItemMenu.addElement(createCommand(thirdListLabel, CommandHandler.numberTable[15]));
                sevenItemMenu.addElement(createCommand(fourthListLabel, CommandHandler.numberTable[19]));
                sevenItemMenu.addElement(createCommand(fifthListLabel, CommandHandler.numberTable[84]));
                sevenItemMenu.addElement(createCommand(sixthListLabel, CommandHandler.numberTable[85]));
                sevenItemMenu.addElement(createCommand(seventhListLabel, CommandHandler.numberTable[86]));
                Notifier.listMenu.show(sevenItemMenu);
                break;

            case 999:
                // Only closes dialogs. It acts as a cancel or close command.
                Notifier.clearDialogs();
                break;

            case 100:                                  // exit app
                // Overlays are closed and the handler is shut down before prepareExit receives arg
                // as text. When arg is null, String.valueOf produces the text "null".
                Notifier.clearDialogs();
                Constants2.getInstance().hideInfo();
                Notifier.handler.shutdown();
                GameMidlet.prepareExit(String.valueOf(arg));
                // notifyDestroyed tells the application manager that the MIDlet has finished. The
                // manager does not call destroyApp afterwards, so every cleanup step has to happen
                // above.
                GameMidlet.instance.notifyDestroyed();
                break;

            case 101:
                // Clears the record of the open menu before anything else runs.
                Notifier.currentMenu = null;
                // The stored value, the reset and RMS.clearRMS run only when the flag stored under
                // resetRmsKey is nonzero. Closing all overlays and resetting the status panel
                // happen in both cases.
                if (RMS.loadRMSInt(resetRmsKey) != 0)
                {
                    Constants.storedValue = CommandHandler.numberTable[8];
                    RMS.saveRMSInt(resetRmsKey, CommandHandler.numberTable[8]);
                    Constants.reset();
                    RMS.clearRMS();
                }
                Notifier.closeAll();
                Notifier.statusPanel.reset();
                break;

            case 8001:
                // Codes 8001 to 8005 switch the display to other screens. Load gets a new
                // ScreenLoad each time, while the others reuse singletons.
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenOptions.getInstance());
                break;

            case 8002:
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenCredits.getInstance());
                break;

            case 8003:
                Display.getDisplay(GameMidlet.instance).setCurrent(new ScreenLoad());
                break;

            case 8004:
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenHelp.getInstance());
                break;

            case 8005:
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenAbout.getInstance());
                break;

            case 874:  // input dialog for the current slot's target entry
                // The entry for the current player slot. An empty slot makes this command do
                // nothing.
                SlotEntry player = Unit.getInstance().slots[Session2.playerSlot];
                if (player != null)
                {
                    // An existing target entry is looked up by the entity's type code so its
                    // values can pre-fill the box.
                    PlayerEntry entry = AutoHunter.findEntry(player.entity.typeCode);
                    // The callback is coded numberTable[88] and carries the entity as its extra
                    // argument.
                    Animation2 cb874 = new Animation2(inputCommandLabel, this, CommandHandler.numberTable[88],
                        Unit.getInstance().slots[Session2.playerSlot].entity);
                    Notifier.inputDialog.showInput(targetTitlePrefix + Unit.getInstance().slots[Session2.playerSlot].entity.name, cb874, CommandHandler.numberTable[8]);
                    // Pre-fills the box with "key count", separated by one space, or leaves it
                    // empty when no entry exists. This is the same format that case 875 splits.
                    Notifier.inputDialog.inputBox.setText(entry != null ? entry.key + " " + entry.count : "");
                }
                break;

            case 875:  // parse "key count" and store it as a target entry
                // Dialogs are closed first, so the input text is read after the dialog has been
                // cleared. Any later menu replaces the dialog.
                Notifier.clearDialogs();
                // The trimmed text is split on single spaces. Two spaces in a row would produce an
                // extra, empty part.
                String[] parts = Session.split(Notifier.inputDialog.inputBox.getText().trim(), " ");
                // The number of parts must equal numberTable[11]. Any other count gives the
                // format-error menu.
                if (parts.length == CommandHandler.numberTable[11])
                {
                    try
                    {
                        // Math.abs accepts a negative count, so "-3" is stored as 3. Text that is
                        // not a number goes to the parse-error menu.
                        int count = Math.abs(Integer.parseInt(parts[CommandHandler.numberTable[2]]));
                        // The cast requires arg to be an ItemType, and this is the object whose
                        // name appears in the confirmation.
                        ItemType item = (ItemType) arg;
                        // The entry is stored under the first part of the input, so entering the
                        // same key again puts a new entry under it.
                        AutoHunter.targets.put(parts[CommandHandler.numberTable[8]], new PlayerEntry(item, count, parts[CommandHandler.numberTable[8]]));
                        // Saved right away, so a later failure cannot lose the entry.
                        AutoHunter.saveTargets();
                        // The confirmation lists the saved command first. The two error menus
                        // below put the shared command first, so the order of the two positions is
                        // reversed.
                        showMenu(targetSavedPrefix + item.name + separator + Amounts.format(String.valueOf(count)) + targetSavedSuffix,
                            createCommand(targetSavedLabel, CommandHandler.numberTable[89]),
                            createCommand(sharedCommandLabel, CommandHandler.numberTable[90]));
                    }
                    catch (NumberFormatException e)
                    {
                        showMenu(parseErrorText,
                            createCommand(sharedCommandLabel, CommandHandler.numberTable[90]),
                            createCommand(errorCommandLabel, CommandHandler.numberTable[89]));
                    }
                }
                else
                {
                    showMenu(formatErrorText,
                        createCommand(sharedCommandLabel, CommandHandler.numberTable[90]),
                        createCommand(errorCommandLabel, CommandHandler.numberTable[89]));
                }
                break;

            case 876:  // remove the current slot's target entry
                // As in 874, an empty current slot ends the command.
                SlotEntry p876 = Unit.getInstance().slots[Session2.playerSlot];
                if (p876 == null)
                {
                    break;
                }
                PlayerEntry e876 = AutoHunter.findEntry(p876.entity.typeCode);
                // Targets are saved only when a matching entry was found and removed. This case
                // closes no dialogs.
                if (e876 != null)
                {
                    AutoHunter.targets.remove(e876.key);
                    AutoHunter.saveTargets();
                }
                break;

            case 877:  // clear all target entries
                // Every target is removed, the empty set is saved, and the state view is refreshed
                // so the display matches.
                AutoHunter.targets.clear();
                AutoHunter.saveTargets();
                Notifier.clearDialogs();
                Session2.getState().refresh();
                break;

            case 878:  // clear the ignored names
                // Clears the ignored names the same way and saves the empty list.
                ClanHandler.ignoredNames.removeAllElements();
                ClanHandler.saveIgnored();
                Notifier.clearDialogs();
                Session2.getState().refresh();
                break;

            case 951:
                // The flag is set by comparing a table value with zero, and a table value is saved
                // under flagRmsKey1. Then a status message is shown. Cases 952, 961 and 962 follow
                // the same pattern.
                Session.autoUseItems = (CommandHandler.numberTable[2] != 0);
                RMS.saveRMSInt(flagRmsKey1, CommandHandler.numberTable[2]);
                Session2.setStatus(autoUseOnStatus);
                break;

            case 952:
                Session.autoUseItems = (CommandHandler.numberTable[8] != 0);
                RMS.saveRMSInt(flagRmsKey1, CommandHandler.numberTable[0]);
                Session2.setStatus(autoUseOffStatus);
                break;

            case 961:
                // The same pattern controls auto-heal under flagRmsKey2.
                Session.autoHeal = (CommandHandler.numberTable[2] != 0);
                RMS.saveRMSInt(flagRmsKey2, CommandHandler.numberTable[2]);
                Session2.setStatus(autoHealOnStatus);
                break;

            case 962:
                Session.autoHeal = (CommandHandler.numberTable[8] != 0);
                RMS.saveRMSInt(flagRmsKey2, CommandHandler.numberTable[0]);
                Session2.setStatus(autoHealOffStatus);
                break;

            case 8006:  // send the current slot together with all slots of the matching type
                // Without a current player slot the command does nothing.
                SlotEntry player8006 = Unit.getInstance().slots[Session2.playerSlot];
                if (player8006 != null)
                {
                    ObjectList matching = new ObjectList();
                    SlotEntry[] slots = Unit.getInstance().slots;
                    // Slots are chosen by comparing their type code with the fixed value
                    // numberTable[87], not with the current slot's type, and empty slots are
                    // skipped. The current slot can therefore be among the results when its type
                    // matches.
                    for (int i = CommandHandler.numberTable[8]; i < slots.length; i++)
                    {
                        if (slots[i] != null && slots[i].entity.typeCode == CommandHandler.numberTable[87])
                        {
                            matching.addElement(slots[i]);
                        }
                    }
                    // The array is sized to the number of matches, so it holds no empty entries.
                    // It is empty when nothing matches.
                    SlotEntry[] group = new SlotEntry[matching.size()];
                    for (int i = CommandHandler.numberTable[8]; i < matching.size(); i++)
                    {
                        group[i] = (SlotEntry) matching.elementAt(i);
                    }
                    // The current slot and the matching group are passed together to the
                    // controller.
                    Controller.getInstance().sendGroup(player8006, group);
                }
                break;

            case 8007:
                // Scores gets a new screen each time, while names and sound reuse their
                // singletons.
                Display.getDisplay(GameMidlet.instance).setCurrent(new ScreenScores());
                break;

            case 8008:
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenNames.getInstance());
                break;

            case 8009:
                Display.getDisplay(GameMidlet.instance).setCurrent(ScreenSound.getInstance());
                break;
        }
    }
}
