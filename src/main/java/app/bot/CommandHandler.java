package app.bot;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import lib.Display;

public final class CommandHandler
implements Listener {
    private static CommandHandler instance;
    private static int[] constants;
    private static int opaqueValue;
    public static byte mode;
    private static String mainMenuTitle;
    private static String startupScreen;
    private static String scoreKey;
    private static String modeKey;
    private static String errorTitle;
    private static String failMessage;
    private static String failTitle;
    private static String parseErrorMessage;
    private static String firstOption;
    private static String secondOption;
    private static String helpTitle;
    private static String versionLabel;
    private static String aboutLabel;
    private static String exitLabel;
    private static String soundLabel;
    private static String creditsLabel;
    private static String autoEquipOffMessage;
    private static String resetKey;
    private static String nameLabel;
    private static String addedPrefix;
    private static String addedSeparator;
    private static String addedSuffix;
    private static String flagOffMessage;
    private static String flagOnMessage;
    private static String autoEquipKey;
    private static String autoEquipOnMessage;
    private static String addedTitle;
    private static String constantsSource;
    private static String commandName;
    private static String nameLabel2;
    private static String imagePathCheck;
    private static String imageFolder;
    private static String flagKey1;

    static {
        initStrings();
        initConstants();
        instance = new CommandHandler();
        mode = (byte) RMS.loadRMSInt(modeKey);
    }

    public static void pushScreen(String title, Command3 screen, Command3 parent) {
        Clock.navigator.push(title, screen, null, parent);
        Clock.currentScreen = Clock.navigator;
    }

    public static Command3 createItem(String label, int command) {
        return new Command3(label, instance, command, null);
    }

    // Unpacks four characters of the encoded source into each int constant.
    private static void initConstants() {
        String source = constantsSource;
        constants = new int[source.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 |
                    source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static Image loadImage(String path) {
        String fullPath = path;
        if (mode != constants[0] && fullPath.indexOf(imagePathCheck) != constants[0]) {
            fullPath = new StringBuilder().append(Graphics.resourcePath).append(imageFolder).toString();
        }
        try {
            return Image.createImage(fullPath);
        } catch (IOException e) {
            return null;
        }
    }

    private static void initStrings() {
        imagePathCheck = decodeString(new byte[]{});
        imageFolder = decodeString(new byte[]{});
        startupScreen = decodeString(new byte[]{});
        mainMenuTitle = decodeString(new byte[]{84, -119, 11, -84, 89, 6, -46, 36, 0, 22, -6, -60, -116, -48, 29, -111, -56, -27, -111, -99, -86, -82, 43, 12, 37, -105, 26, -87, 71, 2, 54, -49, -60, -47, -12, 13});
        commandName = decodeString(new byte[]{});
        scoreKey = decodeString(new byte[]{});
        firstOption = decodeString(new byte[]{});
        secondOption = decodeString(new byte[]{});
        modeKey = decodeString(new byte[]{});
        helpTitle = decodeString(new byte[]{});
        versionLabel = decodeString(new byte[]{57, 61, 114, 78, -102, 98, 30, 124, 0, 22, -48, 115, 114, -47, 52, -97, -80, 121, -121});
        aboutLabel = decodeString(new byte[]{});
        nameLabel2 = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        creditsLabel = decodeString(new byte[]{});
        exitLabel = decodeString(new byte[]{});
        resetKey = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        addedPrefix = decodeString(new byte[]{});
        addedSeparator = decodeString(new byte[]{});
        addedSuffix = decodeString(new byte[]{});
        addedTitle = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{-60, -42, -31, -5, 45, -78, -114, 65, 0, 25, -14, -113, 61, 15});
        failMessage = decodeString(new byte[]{});
        failTitle = decodeString(new byte[]{});
        parseErrorMessage = decodeString(new byte[]{});
        flagKey1 = decodeString(new byte[]{});
        flagOnMessage = decodeString(new byte[]{});
        flagOffMessage = decodeString(new byte[]{});
        autoEquipKey = decodeString(new byte[]{});
        autoEquipOnMessage = decodeString(new byte[]{});
        autoEquipOffMessage = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ k[(i * 7 + 3) & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onCommand(int command, Object payload) {
        ObjectList list;
        Unit2[] units;
        switch (command) {
            case 0x1: {
                Clock.showMessage(startupScreen);
                break;
            }
            case 0x2: {
                new SettingsScreen().populateForm();
                break;
            }
            case 0x3: {
                new ScreenShop().show();
                break;
            }
            case 0x4: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenTitle.getInstance());
                break;
            }
            case 0x6: {
                new SettingsForm2().show();
                break;
            }
            case 0x8: {
                SettingsForm3.showDisplayable(new SettingsForm3().form);
                break;
            }
            case 0x5d: {
                Clock.prompt.show(mainMenuTitle, new Command3(commandName, this, constants[1], null), constants[2]);
                Clock.prompt.field.setText(String.valueOf(GameEngine.playTimeLimit));
                break;
            }
            case 0x5e: {
                long value = GameEngine.playTimeLimit;
                try {
                    value = Long.parseLong(Clock.prompt.field.getText());
                } catch (NumberFormatException e) {
                }
                if (value > 0) {
                    GameEngine.playTimeLimit = value;
                    RMS.saveRMSString(scoreKey, String.valueOf(GameEngine.playTimeLimit));
                }
                Clock.refresh();
                break;
            }
            case 0x5f: {
                list = new ObjectList();
                list.addElement(createItem(firstOption, constants[3]));
                list.addElement(createItem(secondOption, constants[4]));
                Clock.listScreen.show(list);
                break;
            }
            case 0x60: {
                list = new ObjectList();
                list.addElement(createItem(firstOption, constants[5]));
                list.addElement(createItem(secondOption, constants[6]));
                Clock.listScreen.show(list);
                break;
            }
            case 0x61: {
                boolean checkType = PlatformCheck.isEmulator();
                Constants.getInstance().hideAll();
                Clock.clearOverlay();
                Clock.refresh();
                String message;
                if (checkType) {
                    char[] chars = new char[constants[7]];
                    chars[constants[8]] = (char) constants[9];
                    chars[constants[2]] = (char) constants[10];
                    chars[constants[11]] = (char) constants[12];
                    chars[constants[13]] = (char) constants[14];
                    chars[constants[15]] = (char) constants[16];
                    chars[constants[17]] = (char) constants[18];
                    chars[constants[19]] = (char) constants[20];
                    chars[constants[21]] = (char) constants[22];
                    chars[constants[23]] = (char) constants[24];
                    message = new String(chars);
                } else {
                    char[] chars = new char[constants[25]];
                    chars[constants[8]] = (char) constants[18];
                    chars[constants[2]] = (char) constants[26];
                    chars[constants[11]] = (char) constants[26];
                    chars[constants[13]] = (char) constants[27];
                    chars[constants[15]] = (char) constants[26];
                    chars[constants[17]] = (char) constants[20];
                    chars[constants[19]] = (char) constants[28];
                    chars[constants[21]] = (char) constants[28];
                    chars[constants[23]] = (char) constants[20];
                    chars[constants[7]] = (char) constants[29];
                    chars[constants[30]] = (char) constants[31];
                    chars[constants[32]] = (char) constants[33];
                    chars[constants[34]] = (char) constants[20];
                    chars[constants[35]] = (char) constants[36];
                    chars[constants[37]] = (char) constants[38];
                    chars[constants[39]] = (char) constants[40];
                    chars[constants[41]] = (char) constants[42];
                    chars[constants[43]] = (char) constants[20];
                    chars[constants[44]] = (char) constants[24];
                    chars[constants[45]] = (char) constants[33];
                    chars[constants[46]] = (char) constants[47];
                    chars[constants[48]] = (char) constants[49];
                    chars[constants[50]] = (char) constants[20];
                    chars[constants[51]] = (char) constants[52];
                    chars[constants[53]] = (char) constants[26];
                    chars[constants[54]] = (char) constants[14];
                    chars[constants[55]] = (char) constants[20];
                    chars[constants[56]] = (char) constants[36];
                    chars[constants[57]] = (char) constants[58];
                    chars[constants[59]] = (char) constants[33];
                    chars[constants[60]] = (char) constants[20];
                    chars[constants[61]] = (char) constants[24];
                    chars[constants[20]] = (char) constants[62];
                    chars[constants[28]] = (char) constants[16];
                    chars[constants[63]] = (char) constants[20];
                    chars[constants[64]] = (char) constants[65];
                    chars[constants[66]] = (char) constants[67];
                    chars[constants[68]] = (char) constants[33];
                    message = new String(chars);
                }
                Clock.showAlert(message, constants[69], null);
                break;
            }
            case 0x62: {
                if (mode != constants[0]) {
                    mode = (byte) constants[0];
                    int[] flags = new int[constants[43]];
                    flags[constants[8]] = constants[70];
                    flags[constants[2]] = constants[71];
                    flags[constants[11]] = constants[72];
                    flags[constants[13]] = constants[73];
                    flags[constants[15]] = constants[73];
                    flags[constants[17]] = constants[8];
                    flags[constants[19]] = constants[74];
                    flags[constants[21]] = constants[75];
                    flags[constants[23]] = constants[76];
                    flags[constants[7]] = constants[77];
                    flags[constants[30]] = constants[8];
                    flags[constants[32]] = constants[78];
                    flags[constants[34]] = constants[78];
                    flags[constants[35]] = constants[8];
                    flags[constants[37]] = constants[79];
                    flags[constants[39]] = constants[80];
                    flags[constants[41]] = constants[81];
                    Flags.flags = flags;
                    Clock.gameClock = new Clock();
                    Clock.setMode(TileMap.colorMode);
                } else {
                    mode = (byte) constants[2];
                    Flags.flags = new int[constants[43]];
                    Clock.gameClock = new Clock();
                    Clock.setMode(constants[17]);
                }
                RMS.saveRMSInt(modeKey, mode);
                break;
            }
            case 0x63: {
                list = new ObjectList();
                list.addElement(createItem(helpTitle, constants[82]));
                list.addElement(createItem(versionLabel, constants[83]));
                list.addElement(createItem(aboutLabel, constants[15]));
                list.addElement(createItem(nameLabel2, constants[19]));
                list.addElement(createItem(soundLabel, constants[84]));
                list.addElement(createItem(creditsLabel, constants[85]));
                list.addElement(createItem(exitLabel, constants[86]));
                Clock.listScreen.show(list);
                break;
            }
            case 0x64: {
                Clock.refresh();
                Constants.getInstance().hideAll();
                Clock.gameClock.reset();
                GameMidlet.reportError(String.valueOf(payload));
                GameMidlet.midlet.notifyDestroyed();
                break;
            }
            case 0x65: {
                Clock.currentScreen = null;
                int existingSlot = RMS.loadRMSInt(resetKey);
                if (existingSlot != 0) {
                    Assets2.slot = constants[8];
                    RMS.saveRMSInt(resetKey, constants[8]);
                    Assets2.erase();
                    RMS.clearRMS();
                }
                Clock.clearOverlay();
                Clock.loader.stop();
                break;
            }
            case 0x36a: {
                if (Unit.getInstance().items[World.selfSlot] != null) {
                    Player result = AutoFarmer.findEntryById(Unit.getInstance().items[World.selfSlot].info.typeId);
                    Clock.prompt.show(new StringBuilder(nameLabel)
                                    .append(Unit.getInstance().items[World.selfSlot].info.name).toString(),
                            new Command3(commandName, this, constants[88], Unit.getInstance().items[World.selfSlot].info), constants[8]);
                    Clock.prompt.field.setText(result != null ? "" + result.name + " " +
                            result.value : "");
                }
                break;
            }
            case 0x36b: {
                Clock.refresh();
                String[] parts = GameEngine.split(Clock.prompt.field.getText().trim(), " ");
                if (parts.length == constants[11]) {
                    try {
                        int value = Math.abs(Integer.parseInt(parts[constants[2]]));
                        MobInfo info = (MobInfo) payload;
                        AutoFarmer.entriesByName.put(parts[constants[8]], new Player(info, value,
                                parts[constants[8]]));
                        AutoFarmer.saveEntries();
                        pushScreen(new StringBuilder(addedPrefix).append(info.name).
                                        append(addedSeparator).append(Formatter.format(String.valueOf(value))).
                                        append(addedSuffix).toString(),
                                createItem(addedTitle, constants[89]), createItem(errorTitle, constants[90]));
                    } catch (NumberFormatException e) {
                        pushScreen(failMessage, createItem(errorTitle, constants[90]),
                                createItem(failTitle, constants[89]));
                    }
                } else {
                    pushScreen(parseErrorMessage, createItem(errorTitle, constants[90]),
                            createItem(failTitle, constants[89]));
                }
                break;
            }
            case 0x36c: {
                Player entry = AutoFarmer.findEntryById(Unit.getInstance().items[World.selfSlot].info.typeId);
                if (entry != null) {
                    AutoFarmer.entriesByName.remove(entry.name);
                    AutoFarmer.saveEntries();
                }
                break;
            }
            case 0x36d: {
                AutoFarmer.entriesByName.clear();
                AutoFarmer.saveEntries();
                Clock.refresh();
                World.getScreen().refreshView();
                break;
            }
            case 0x36e: {
                AutoHunter.ignoreList.removeAllElements();
                AutoHunter.saveBlockList();
                Clock.refresh();
                World.getScreen().refreshView();
                break;
            }
            case 0x3b7: {
                GameEngine.autoBattle = constants[2] != 0;
                RMS.saveRMSInt(flagKey1, constants[2]);
                World.showStatus(flagOnMessage);
                break;
            }
            case 0x3b8: {
                GameEngine.autoBattle = constants[8] != 0;
                RMS.saveRMSInt(flagKey1, constants[0]);
                World.showStatus(flagOffMessage);
                break;
            }
            case 0x3c1: {
                GameEngine.autoEquip = constants[2] != 0;
                RMS.saveRMSInt(autoEquipKey, constants[2]);
                World.showStatus(autoEquipOnMessage);
                break;
            }
            case 0x3c2: {
                GameEngine.autoEquip = constants[8] != 0;
                RMS.saveRMSInt(autoEquipKey, constants[0]);
                World.showStatus(autoEquipOffMessage);
                break;
            }
            case 0x3e7: {
                Clock.refresh();
                break;
            }
            case 0x1f41: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenOptions.getInstance());
                break;
            }
            case 0x1f42: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(SettingsForm4.getInstance());
                break;
            }
            case 0x1f43: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(new ScreenLoad());
                break;
            }
            case 0x1f44: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenHelp.getInstance());
                break;
            }
            case 0x1f45: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenAbout.getInstance());
                break;
            }
            case 0x1f46: {
                Unit2 self = Unit.getInstance().items[World.selfSlot];
                if (self != null) {
                    list = new ObjectList();
                    Unit2[] snapshot = Unit.getInstance().items;
                    for (int i = constants[8]; i < snapshot.length; i++) {
                        if (snapshot[i] != null && snapshot[i].info.typeId == constants[87]) {
                            list.addElement(snapshot[i]);
                        }
                    }
                    units = new Unit2[list.size()];
                    for (int i = constants[8]; i < list.size(); i++) {
                        units[i] = (Unit2) list.elementAt(i);
                    }
                    Messenger.getInstance().sendGroup(self, units);
                }
                break;
            }
            case 0x1f47: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(new ScreenScores());
                break;
            }
            case 0x1f48: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenNames.getInstance());
                break;
            }
            case 0x1f49: {
                Display.getDisplay(GameMidlet.midlet).setCurrent(SettingsForm.getInstance());
                break;
            }
            default:
                break;
        }
    }
}
