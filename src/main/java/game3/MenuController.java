/*
 * Routes numbered menu commands to screens, dialogs, saved settings and game actions, and provides
 * the helpers that build and show those commands. The static initializer fills the label and
 * record-store key strings through decodeString, packs one of them into numericTable, creates the
 * shared listener instance and reads saveState from the record store. That order matters because
 * each step reads what the one before it set. Commands made by createCommand name the shared
 * instance as their listener. Many ids, indexes and values in handleCommand come from numericTable
 * rather than literals, so the table's contents decide which slots and ids are used.
 */
package game3;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import lib.Display;

/**
 * Holds no instance state of its own; the single instance created in the static block is the
 * listener handed to every command built here.
 */
public final class MenuController implements EventListener {
    private static String imageSuffix;
    private static String soundOffKey;
    private static String keyTableData;
    private static String labelTwo;
    private static String scoreKey;
    private static String statsHeader;
    private static String imagePathHint;
    private static String dialogTitle;
    private static String helpLabel;
    private static String soundFlagKey;
    private static String resetTarget;
    private static MenuController instance;
    private static String soundOnKey;
    private static String rankLabel;
    private static String nameLabelPrefix;
    /**
     * Public toggle that loadImage and command 98 compare against numericTable[0]; command 98
     * flips it and writes it back under saveStateKey, and the static block reads it from there.
     */
    public static byte saveState;
    private static String activeFlagKey;
    private static String invalidInputMessage;
    private static String okLabel;
    private static String commandTitle;
    private static String vibrateOffKey;
    private static String versionLabel;
    private static String closeSuffix;
    private static String parseErrorMessage;
    private static String separator;
    private static int opaqueSeed;
    private static String successPrefix;
    /**
     * Filled only by initNumericTable from keyTableData. handleCommand reads indexes up to 90, so
     * those cases need at least 91 entries.
     */
    private static int[] numericTable;
    private static String creditsLabel;
    private static String cancelLabel;
    private static String clearFlagKey;
    private static String saveStateKey;
    private static String vibrateOnKey;
    private static String quitLabel;
    private static String saveLabel;
    private static String nameLabel;
    private static String backLabel;

    static {
        // initNumericTable reads keyTableData, so the strings must be decoded first, and the RMS
        // read on the last line needs saveStateKey from that same step.
        initStrings();
        initNumericTable();
        instance = new MenuController();
        saveState = (byte)RMS.loadRMSInt(saveStateKey);
    }

    /**
     * The third slot given to screenManager is always null here. Making it the active screen right
     * after show is what brings the message forward.
     */
    public static void showMessageOrAlert(String title, Animation first, Animation second) {
        int opaqueOuter = opaqueSeed;
        Config.screenManager.show(title, first, null, second);
        Config.activeScreen = Config.screenManager;
    }

    /**
     * The fourth Animation argument is null for these commands. Case 874 builds its Animation
     * directly so it can put the slot's details there, and case 875 casts obj to ItemInfo.
     */
    public static Animation createCommand(String label, int id) {
        int opaqueOuter = opaqueSeed;
        return new Animation(label, instance, id, null);
    }

    // Packs every four characters of the table string into one int.
    private static void initNumericTable() {
        int opaqueOuter = opaqueSeed;
        String source = keyTableData;
        // Integer division drops any leftover characters; a 10-character source gives count 2 and
        // ignores characters 8 and 9.
        int count = source.length() / 4;
        numericTable = new int[count];
        int i = 0;
        while (i < count) {
            // The four characters become the bytes of one int, highest first. For example,
            // characters 0, 0, 1, 2 give 0x00000102, which is 258. The shifts only separate
            // cleanly when each character is below 256, because a wider char spills into the
            // neighbouring byte.
            numericTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
            ++i;
        }
    }

    /**
     * Thread.sleep clears the interrupt flag when it throws, and the catch does not set it again,
     * so callers cannot see that an interrupt happened.
     */
    public static void sleep(long millis) {
        int opaqueOuter = opaqueSeed;
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException interruptedException) {
            // an interruption simply ends the pause early
        }
    }

    public static Image loadImage(String path) {
        int opaqueOuter = opaqueSeed;
        // The requested path is swapped for Graphics.basePath plus imageSuffix only when both
        // saveState and the hint's position in the path differ from numericTable[0].
        if (saveState != numericTable[0] && path.indexOf(imagePathHint) != numericTable[0]) {
            path = Graphics.basePath + imageSuffix;
        }
        try {
            return Image.createImage(path);
        }
        catch (IOException iOException) {
            // Image.createImage throws IOException for a resource it cannot load, so callers get
            // null and must check for it before drawing.
            return null;
        }
    }

    /**
     * Each field is assigned exactly once here. keyTableData comes last, and initNumericTable
     * consumes it immediately afterwards in the static block.
     */
    private static void initStrings() {
        int opaqueOuter = opaqueSeed;
        imagePathHint = MenuController.decodeString(new byte[]{});
        imageSuffix = MenuController.decodeString(new byte[]{});
        resetTarget = MenuController.decodeString(new byte[]{});
        dialogTitle = MenuController.decodeString(new byte[]{84, -119, 11, -84, 89, 6, -46, 36, 0, 22, -6, -60, -116, -48, 29, -111, -56, -27, -111, -99, -86, -82, 43, 12, 37, -105, 26, -87, 71, 2, 54, -49, -60, -47, -12, 13});
        commandTitle = MenuController.decodeString(new byte[]{});
        scoreKey = MenuController.decodeString(new byte[]{});
        saveLabel = MenuController.decodeString(new byte[]{});
        quitLabel = MenuController.decodeString(new byte[]{});
        saveStateKey = MenuController.decodeString(new byte[]{});
        statsHeader = MenuController.decodeString(new byte[]{});
        rankLabel = MenuController.decodeString(new byte[]{57, 61, 114, 78, -102, 98, 30, 124, 0, 22, -48, 115, 114, -47, 52, -97, -80, 121, -121});
        nameLabel = MenuController.decodeString(new byte[]{});
        labelTwo = MenuController.decodeString(new byte[]{});
        helpLabel = MenuController.decodeString(new byte[]{});
        creditsLabel = MenuController.decodeString(new byte[]{});
        versionLabel = MenuController.decodeString(new byte[]{});
        clearFlagKey = MenuController.decodeString(new byte[]{});
        nameLabelPrefix = MenuController.decodeString(new byte[]{});
        successPrefix = MenuController.decodeString(new byte[]{});
        separator = MenuController.decodeString(new byte[]{});
        closeSuffix = MenuController.decodeString(new byte[]{});
        okLabel = MenuController.decodeString(new byte[]{});
        backLabel = MenuController.decodeString(new byte[]{-60, -42, -31, -5, 45, -78, -114, 65, 0, 25, -14, -113, 61, 15});
        parseErrorMessage = MenuController.decodeString(new byte[]{});
        cancelLabel = MenuController.decodeString(new byte[]{});
        invalidInputMessage = MenuController.decodeString(new byte[]{});
        soundFlagKey = MenuController.decodeString(new byte[]{});
        soundOnKey = MenuController.decodeString(new byte[]{});
        soundOffKey = MenuController.decodeString(new byte[]{});
        activeFlagKey = MenuController.decodeString(new byte[]{});
        vibrateOnKey = MenuController.decodeString(new byte[]{});
        vibrateOffKey = MenuController.decodeString(new byte[]{});
        keyTableData = MenuController.decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] rawData) {
        int opaqueOuter = opaqueSeed;
        // The two trailing bytes are the checksum, so only the first length − 2 bytes are decoded.
        int dataLen = rawData.length - 2;
        byte[] result = new byte[dataLen];
        byte[] mask = new byte[]{};
        int i = 0;
        while (i < dataLen) {
            // Each byte is XORed with the low 8 bits of i*13 and with the mask byte at (i*7+3)&15.
            // The mask byte at i&15 is then subtracted, keeping the low 8 bits. For i = 2 that
            // uses 26, mask index 1 for the XOR and mask index 2 for the subtraction.
            result[i] = (byte)((rawData[i] & 255 ^ (255 & i * 13) ^ mask[i * 7 + 3 & 15] & 255) - (mask[i & 15] & 255) & 255);
            ++i;
        }
        int hash = 0;
        int j = 0;
        while (j < dataLen) {
            // This is a polynomial hash with base 31, kept to 16 bits. Decoded bytes 1 then 2 give
            // 1, then 1*31+2 = 33.
            hash = (hash * 31 + (result[j] & 255) & 65535) & 65535;
            ++j;
        }
        // The stored checksum is big-endian, so trailing bytes 0x01, 0x02 mean 258.
        int expected = (rawData[dataLen] & 255) << 8 | rawData[dataLen + 1] & 255;
        if (hash != expected) {
            // A checksum mismatch yields an empty string instead of an exception, so a bad entry
            // shows up later as an empty label or key.
            return "";
        }
        try {
            // The bytes are read as UTF-8; if decoding fails, the catch below also gives an empty
            // string.
            return new String(result, 0, dataLen, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    /**
     * Dispatches on the command id. obj is only used by case 100, which passes its text to
     * exitApp, and case 875, which casts it to ItemInfo. Ids that match no case do nothing.
     */
    @Override
    public final void handleCommand(int cmd, Object obj) {
        int opaqueOuter = opaqueSeed;
        switch (cmd) {
            case 1: {
                Config.showText(resetTarget);
                break;
            }
            case 3: {
                ScreenShop screen = new ScreenShop();
                screen.open();
                break;
            }
            // The 8001–8009 cases only swap the current displayable. Some reuse a singleton
            // screen, and the scores and load screens are built fresh on each call.
            case 8001: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenOptions.getInstance());
                break;
            }
            case 8004: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenHelp.getInstance());
                break;
            }
            case 8005: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenAbout.getInstance());
                break;
            }
            case 8007: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(new ScreenScores());
                break;
            }
            case 8009: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenSound.getInstance());
                break;
            }
            case 8002: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(SettingsForm3.getInstance());
                break;
            }
            case 4: {
                Display display = Display.getDisplay(GameMidlet.midlet);
                display.setCurrent(ScreenTitle.getInstance());
                break;
            }
            case 6: {
                new MenuScreen().display();
                break;
            }
            case 8: {
                MenuAction.perform(new MenuAction().target);
                break;
            }
            case 8008: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenNames.getInstance());
                break;
            }
            case 999: {
                Config.refresh();
                break;
            }
            // Shutdown runs cleanup first: refresh, clearing the Constants instance, resetting the
            // state holder and exitApp. Only then does notifyDestroyed tell the platform the
            // MIDlet has ended.
            case 100: {
                Config.refresh();
                Constants accelerator = Constants.getInstance();
                accelerator.clearAll();
                Config.stateHolder.reset();
                GameMidlet.exitApp(String.valueOf(obj));
                GameMidlet.midlet.notifyDestroyed();
                break;
            }
            // Toggles between two setups. When saveState differs from numericTable[0], it is set
            // to that value, a preset values array becomes Palette.currentText, and the mode comes
            // from TileMap.animPhase. Otherwise saveState takes numericTable[2], the array is all
            // zeros and the mode is numericTable[17]. Both paths replace Config.stateHolder and
            // then save saveState.
            case 98: {
                if (saveState != numericTable[0]) {
                    saveState = (byte)numericTable[0];
                    // Positions that are not assigned below stay 0, and several positions share a
                    // value, such as the two slots set from numericTable[73].
                    int[] statsValues = new int[numericTable[43]];
                    statsValues[numericTable[8]] = numericTable[70];
                    statsValues[numericTable[2]] = numericTable[71];
                    statsValues[numericTable[11]] = numericTable[72];
                    statsValues[numericTable[13]] = numericTable[73];
                    statsValues[numericTable[15]] = numericTable[73];
                    statsValues[numericTable[17]] = numericTable[8];
                    statsValues[numericTable[19]] = numericTable[74];
                    statsValues[numericTable[21]] = numericTable[75];
                    statsValues[numericTable[23]] = numericTable[76];
                    statsValues[numericTable[7]] = numericTable[77];
                    statsValues[numericTable[30]] = numericTable[8];
                    statsValues[numericTable[32]] = numericTable[78];
                    statsValues[numericTable[34]] = numericTable[78];
                    statsValues[numericTable[35]] = numericTable[8];
                    statsValues[numericTable[37]] = numericTable[79];
                    statsValues[numericTable[39]] = numericTable[80];
                    statsValues[numericTable[41]] = numericTable[81];
                    Palette.currentText = statsValues;
                    Config.stateHolder = new Config();
                    Config.setMode(TileMap.animPhase);
                } else {
                    saveState = (byte)numericTable[2];
                    Palette.currentText = new int[numericTable[43]];
                    Config.stateHolder = new Config();
                    Config.setMode(numericTable[17]);
                }
                RMS.saveRMSInt(saveStateKey, saveState);
                break;
            }
            // The stored clear flag is checked before any reset. Only a non-zero value triggers
            // the mode reset, data reset and record-store clear; the dialog is hidden and the menu
            // view reset either way.
            case 101: {
                Config.activeScreen = null;
                if (RMS.loadRMSInt(clearFlagKey) != 0) {
                    Strings.mode = numericTable[8];
                    RMS.saveRMSInt(clearFlagKey, numericTable[8]);
                    Strings.resetData();
                    RMS.clearRMS();
                }
                Config.hideDialog();
                Config.menuHolder.resetView();
                break;
            }
            // Cases 961/962 and 951/952 are on/off pairs: each sets a GameController flag, stores
            // a value under its key and shows a confirmation message.
            case 961: {
                GameController.active = numericTable[2] != 0;
                RMS.saveRMSInt(activeFlagKey, numericTable[2]);
                World.showMessage(vibrateOnKey);
                break;
            }
            case 952: {
                GameController.autoFill = numericTable[8] != 0;
                RMS.saveRMSInt(soundFlagKey, numericTable[0]);
                World.showMessage(soundOffKey);
                break;
            }
            case 93: {
                // Prefills the input with the current timeLimit so the user edits the existing
                // value. The dialog's command id comes from numericTable[1].
                Config.alertDialog.show(dialogTitle, new Animation(commandTitle, this, numericTable[1], null), numericTable[2]);
                Config.alertDialog.inputField.setText(String.valueOf(GameController.timeLimit));
                break;
            }
            case 94: {
                long newTime = GameController.timeLimit;
                try {
                    newTime = Long.parseLong(Config.alertDialog.inputField.getText());
                }
                catch (NumberFormatException numberFormatException) {
                    // invalid input keeps the previous value
                }
                // Input that fails to parse, or a value of zero or below, leaves timeLimit
                // unchanged. For example, "abc" or "0" keep the old limit, while "30" sets it to
                // 30 and saves "30" under scoreKey.
                if (newTime > 0L) {
                    GameController.timeLimit = newTime;
                    RMS.saveRMSString(scoreKey, String.valueOf(GameController.timeLimit));
                }
                Config.refresh();
                break;
            }
            case 951: {
                GameController.autoFill = numericTable[2] != 0;
                RMS.saveRMSInt(soundFlagKey, numericTable[2]);
                World.showMessage(soundOnKey);
                break;
            }
            case 99: {
                // Builds a seven-entry command list; selecting an entry calls back into
                // handleCommand with that entry's id from the table.
                ObjectList items = new ObjectList();
                items.addElement(MenuController.createCommand(statsHeader, numericTable[82]));
                items.addElement(MenuController.createCommand(rankLabel, numericTable[83]));
                items.addElement(MenuController.createCommand(nameLabel, numericTable[15]));
                items.addElement(MenuController.createCommand(labelTwo, numericTable[19]));
                items.addElement(MenuController.createCommand(helpLabel, numericTable[84]));
                items.addElement(MenuController.createCommand(creditsLabel, numericTable[85]));
                items.addElement(MenuController.createCommand(versionLabel, numericTable[86]));
                Config.messageBox.showList(items);
                break;
            }
            case 962: {
                GameController.active = numericTable[8] != 0;
                RMS.saveRMSInt(activeFlagKey, numericTable[0]);
                World.showMessage(vibrateOffKey);
                break;
            }
            case 874: {
                // With no item in the player's slot, the case does nothing. Otherwise the entry
                // found through the item's route prefills the input as "name points", or as an
                // empty string when there is none.
                if (Actor.getInstance().slots[World.playerIndex] == null) break;
                Session entry = AutoPager.findEntryById(Actor.getInstance().slots[World.playerIndex].details.route);
                Config.alertDialog.show(nameLabelPrefix + Actor.getInstance().slots[World.playerIndex].details.name, new Animation(commandTitle, this, numericTable[88], Actor.getInstance().slots[World.playerIndex].details), numericTable[8]);
                Config.alertDialog.inputField.setText(entry != null ? entry.name + " " + entry.points : "");
                break;
            }
            case 875: {
                Config.refresh();
                String inputLine = Config.alertDialog.inputField.getText().trim();
                String[] lineParts = GameController.splitTokens(inputLine, " ");
                // The trimmed input must split into exactly numericTable[11] tokens. One token
                // becomes both the map key and the session name, and another is parsed as the
                // points, made non-negative with Math.abs.
                if (lineParts.length == numericTable[11]) {
                    try {
                        int points = Math.abs(Integer.parseInt(lineParts[numericTable[2]]));
                        ItemInfo routeItem = (ItemInfo)obj;
                        AutoPager.entries.put(lineParts[numericTable[8]], new Session(routeItem, points, lineParts[numericTable[8]]));
                        AutoPager.saveEntries();
                        String msg = successPrefix + routeItem.name + separator + Format.formatValue(String.valueOf(points)) + closeSuffix;
                        MenuController.showMessageOrAlert(msg, MenuController.createCommand(okLabel, numericTable[89]), MenuController.createCommand(backLabel, numericTable[90]));
                        // A successful save breaks out of the switch here. Input with the wrong
                        // token count skips the try and reaches the invalid-input message below.
                        break;
                    }
                    catch (NumberFormatException nfe) {
                        // A points token that is not an integer shows the parse-error message.
                        // Note that the back and cancel command ids are swapped compared with the
                        // success message.
                        MenuController.showMessageOrAlert(parseErrorMessage, MenuController.createCommand(backLabel, numericTable[90]), MenuController.createCommand(cancelLabel, numericTable[89]));
                        break;
                    }
                }
                MenuController.showMessageOrAlert(invalidInputMessage, MenuController.createCommand(backLabel, numericTable[90]), MenuController.createCommand(cancelLabel, numericTable[89]));
                break;
            }
            case 876: {
                // Entries are keyed by name, so removal first finds the entry through the player's
                // route and then deletes it by its name.
                if (Actor.getInstance().slots[World.playerIndex] == null) break;
                Session entry2 = AutoPager.findEntryById(Actor.getInstance().slots[World.playerIndex].details.route);
                if (entry2 != null) {
                    AutoPager.entries.remove(entry2.name);
                    AutoPager.saveEntries();
                    break;
                }
                break;
            }
            case 877: {
                // Removes every entry and saves the now-empty map before both views are refreshed,
                // so the world redraws without them.
                AutoPager.entries.clear();
                AutoPager.saveEntries();
                Config.refresh();
                World.getWorld().refresh();
                break;
            }
            case 2: {
                SettingsScreen screen = new SettingsScreen();
                screen.buildForm();
                break;
            }
            case 8006: {
                // Collects every non-null slot whose route equals numericTable[87], scanning from
                // index numericTable[8], and sends them together with the player's own item. That
                // item is included in the array too if its route matches.
                Item entity = Actor.getInstance().slots[World.playerIndex];
                if (entity == null) break;
                ObjectList filtered = new ObjectList();
                Item[] slots = Actor.getInstance().slots;
                int scanIdx = numericTable[8];
                while (scanIdx < slots.length) {
                    if (slots[scanIdx] != null && slots[scanIdx].details.route == numericTable[87]) {
                        filtered.addElement(slots[scanIdx]);
                    }
                    ++scanIdx;
                }
                // The list is copied into an exact-size array because sendUnits takes an Item[].
                Item[] sendArr = new Item[filtered.size()];
                int copyIdx = numericTable[8];
                while (copyIdx < filtered.size()) {
                    sendArr[copyIdx] = (Item)filtered.elementAt(copyIdx);
                    ++copyIdx;
                }
                Client.getInstance().sendUnits(entity, sendArr);
                break;
            }
            case 95: {
                // Cases 95 and 96 show the same two labels but give them different ids, so each
                // menu leads to its own pair of follow-up commands.
                ObjectList commands = new ObjectList();
                commands.addElement(MenuController.createCommand(saveLabel, numericTable[3]));
                commands.addElement(MenuController.createCommand(quitLabel, numericTable[4]));
                Config.messageBox.showList(commands);
                break;
            }
            case 96: {
                ObjectList commands = new ObjectList();
                commands.addElement(MenuController.createCommand(saveLabel, numericTable[5]));
                commands.addElement(MenuController.createCommand(quitLabel, numericTable[6]));
                Config.messageBox.showList(commands);
                break;
            }
            case 8003: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(new ScreenLoad());
                break;
            }
            case 878: {
                // Same pattern as 877: clear, save, then refresh the config and the world.
                AutoHunter.ignoreList.removeAllElements();
                AutoHunter.saveIgnoreList();
                Config.refresh();
                World.getWorld().refresh();
                break;
            }
            case 97: {
                // Clears the Constants instance and hides the dialog before showing an alert whose
                // text is assembled character by character from the table. The array length,
                // numericTable[7] or numericTable[25], depends on whether the device is
                // touch-enabled.
                boolean isTouch = PlatformCheck.isTouchDevice();
                Constants accelerator = Constants.getInstance();
                accelerator.clearAll();
                Config.hideDialog();
                Config.refresh();
                String alertText2;
                if (isTouch) {
                    char[] chars = new char[numericTable[7]];
                    chars[numericTable[8]] = (char)numericTable[9];
                    chars[numericTable[2]] = (char)numericTable[10];
                    chars[numericTable[11]] = (char)numericTable[12];
                    chars[numericTable[13]] = (char)numericTable[14];
                    chars[numericTable[15]] = (char)numericTable[16];
                    chars[numericTable[17]] = (char)numericTable[18];
                    chars[numericTable[19]] = (char)numericTable[20];
                    chars[numericTable[21]] = (char)numericTable[22];
                    chars[numericTable[23]] = (char)numericTable[24];
                    alertText2 = new String(chars);
                } else {
                    char[] chars = new char[numericTable[25]];
                    chars[numericTable[8]] = (char)numericTable[18];
                    chars[numericTable[2]] = (char)numericTable[26];
                    chars[numericTable[11]] = (char)numericTable[26];
                    chars[numericTable[13]] = (char)numericTable[27];
                    chars[numericTable[15]] = (char)numericTable[26];
                    chars[numericTable[17]] = (char)numericTable[20];
                    chars[numericTable[19]] = (char)numericTable[28];
                    chars[numericTable[21]] = (char)numericTable[28];
                    chars[numericTable[23]] = (char)numericTable[20];
                    chars[numericTable[7]] = (char)numericTable[29];
                    chars[numericTable[30]] = (char)numericTable[31];
                    chars[numericTable[32]] = (char)numericTable[33];
                    chars[numericTable[34]] = (char)numericTable[20];
                    chars[numericTable[35]] = (char)numericTable[36];
                    chars[numericTable[37]] = (char)numericTable[38];
                    chars[numericTable[39]] = (char)numericTable[40];
                    chars[numericTable[41]] = (char)numericTable[42];
                    chars[numericTable[43]] = (char)numericTable[20];
                    chars[numericTable[44]] = (char)numericTable[24];
                    chars[numericTable[45]] = (char)numericTable[33];
                    chars[numericTable[46]] = (char)numericTable[47];
                    chars[numericTable[48]] = (char)numericTable[49];
                    chars[numericTable[50]] = (char)numericTable[20];
                    chars[numericTable[51]] = (char)numericTable[52];
                    chars[numericTable[53]] = (char)numericTable[26];
                    chars[numericTable[54]] = (char)numericTable[14];
                    chars[numericTable[55]] = (char)numericTable[20];
                    chars[numericTable[56]] = (char)numericTable[36];
                    chars[numericTable[57]] = (char)numericTable[58];
                    chars[numericTable[59]] = (char)numericTable[33];
                    chars[numericTable[60]] = (char)numericTable[20];
                    chars[numericTable[61]] = (char)numericTable[24];
                    chars[numericTable[20]] = (char)numericTable[62];
                    chars[numericTable[28]] = (char)numericTable[16];
                    chars[numericTable[63]] = (char)numericTable[20];
                    chars[numericTable[64]] = (char)numericTable[65];
                    chars[numericTable[66]] = (char)numericTable[67];
                    chars[numericTable[68]] = (char)numericTable[33];
                    alertText2 = new String(chars);
                }
                // The second argument, numericTable[69], is passed to showAlert with no attached
                // object.
                Config.showAlert(alertText2, numericTable[69], null);
            }
        }
    }
}
