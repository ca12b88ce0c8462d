package game;

import java.util.Calendar;

import javax.microedition.lcdui.Display;

public final class GameSession implements Runnable
{
    private static String msgMainMenuOpen;
    public static ObjectList frameDurations;
    private static String msgOverlayClose;
    private static String cmdAreaCurrent;
    private static String msgZoneSecond;
    private static String textOn;
    public static Task currentScreen;
    public static boolean autoRetreat;
    private static String netDirty;
    private static String msgAreaLc;
    private static String msgInfo;
    private static String msgTaskDelay;
    private static String msgRepeat;
    private static String msgNotLeader;
    private static String menuItemLabel;
    private static String cmdCleanup;
    private static String msgTownOnly;
    private static String msgHelperStart;
    private static String msgResetTargets;
    private static String msgBlinkSuffix;
    private static String msgExpUnit;
    public static Options options;
    private static String msgExcludedItemSuffix;
    private static String cmdWaypointAdd;
    private static String msgPartySync;
    private static String msgAreaOs;
    public static boolean secondaryHold;
    private static String msgCleanupStart;
    private static String cmdTraderReset;
    private static String msgNoTaskExp;
    private static String usageSecond;
    private static String netTaskArea;
    private static String msgMoveRight;
    private static String msgPartyNotify;
    private static String msgTrackedAddedSuffix;
    private static String msgGameScreenOpen;
    private static String cmdWaypointRemove;
    private static String msgBookmarkUsage;
    private static String msgSectionSet;
    private static String msgGained;
    private static String cmdMultiplayer;
    private static String msgTypeIdSeparator;
    public static boolean autoPickup;
    private static String msgIdSeparator;
    public static boolean primaryHold;
    private static String msgAreaType;
    public static int gridSize;
    private static String msgPlayerListOff;
    private static String msgFilterAddedSuffix;
    public static boolean autoAdvance;
    private static String cmdReload;
    private static String cmdHoldBoth;
    private static String textDisabled;
    private static String msgWrongState;
    private static String netWaypointRemove;
    private static String msgDirtyOn;
    private static String msgDisplaySecond;
    private static String msgAreaEg;
    public static int keyCode;
    public static byte flagByte;
    private static String cmdStore;
    private static String netReturnArea;
    private static String[] entries;
    private static String msgHoldSecondary;
    private static String cmdPartyTarget;
    private static String cmdReleaseHolds;
    private static String msgMoveDown;
    private static String msgCompactSuffix;
    private static int opaqueFlag;
    private static String msgMultiplayerOn;
    private static String cmdMainMenu;
    public static boolean dirty;
    private static String msgWatchCleared;
    private static String msgMenuClose;
    private static String msgAreaTn;
    private static String msgHoldBoth;
    private static String msgZoneFirst;
    private static String netWaypointAdd;
    private static int[] constants;
    private static String cmdHelper;
    private static String msgDisplayFirst;
    private static String msgAutoRestartSuffix;
    private static String cmdOffer;
    private static String msgMapChange;
    public static ObjectList auxList;
    private static String cmdMapScreen;
    private static String msgHoldPrimary;
    private static long lastTickTime;
    private static String msgXLimit;
    private static String msgNoOfferSuffix;
    private static String msgAutoPickupOff;
    private static String cmdModeFourth;
    private static String cmdFollowType;
    private static String cmdExpRate;
    private static String cmdModeSixth;
    public static boolean inMenu;
    private static String cmdModeFifth;
    private static String cmdTargetClear;
    private static String usageFirst;
    private static String msgAreaId;
    private static String cmdWorldMode;
    private static String msgOverlayOpen;
    private static String msgClosingCurrent;
    private static String cmdPartyTargetClear;
    private static String msgInTime;
    private static String msgNoMap;
    private static String netPartyHelper;
    private static String msgInMenuSet;
    private static String keyAutoRetreat;
    private static String msgStock;
    private static String msgHoldsReleased;
    private static String cmdAreaCompanion;
    public static ObjectList frameIndexes;
    private static String msgAreaOz;
    private static String msgAreaSz;
    private static String msgClanAddedSuffix;
    private static String msgZoneBoth;
    private static String cmdIncludeItem;
    private static String msgParamTask;
    private static String usageTitle;
    private static String msgPercentIn;
    private static String msgAnchorSet;
    private static String msgPartyCleared;
    private static String msgTime;
    private static String textOff;
    private static String cmdSettings;
    private static String cmdClanAdd;
    private static String cmdRetreat;
    private static String msgSectionTooHigh;
    private static String cmdReturnMode;
    private static String cmdUnmarkItem;
    private static String msgRepeatSuffix;
    public static MainMenu menuScreen;
    public static InputHandler inputHandler;
    private static String msgNotPartyLeader;
    private static long lastMessageTime;
    public static int sectionIndex;
    private static String cmdPartyTargetType;
    private static String msgPlayerClose;
    private static String cmdSync;
    private static String msgPartyFollowSet;
    private static String msgDirtyOff;
    private static String msgReturning;

    // Runs a typed command: its letters pick the action, the first run of digits in it is the number argument.
    public static boolean handleCommand(String input) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        int number = constants[0];
        StringBuffer alphaBuf = new StringBuffer();
        StringBuffer numBuf = new StringBuffer();
        int pos = constants[0];
        while (pos < input.length()) {
            char ch;
            if (((ch = input.charAt(pos)) < constants[63] || ch > constants[64]) && ch != constants[60]) {
                alphaBuf.append(ch);
                pos++;
                continue;
            }
            char digit;
            for (; pos < input.length() && (digit = input.charAt(pos)) >= constants[63] && digit <= constants[64]; pos++) {
                numBuf.append(digit);
            }
            break;
        }
        String keyword = alphaBuf.toString().toLowerCase();

        if (numBuf.length() > 0) {
            try {
                number = Integer.parseInt(numBuf.toString());
            } catch (NumberFormatException numberformatexception) {
            }
        }

        if (keyword.equals(cmdStore)) {
            GameState.store();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdExit)) {
            Display.getDisplay(GameMidlet.instance).setCurrent(new ExitScreen());
            return constants[3] != 0;
        }
        if (keyword.equals("dd")) {
            Display.getDisplay(GameMidlet.instance).setCurrent(LevelScreen.create());
            return constants[3] != 0;
        }
        if (input.startsWith(cmdClanAdd)) {
            String[] strings;

            if ((strings = splitString(input, " ")).length > constants[3]) {
                String content = "";

                for (int k = constants[3]; k < strings.length; k++) {
                    String target;

                    if ((target = strings[k].trim()).length() > 0) {
                        ClanHandler.add(target);

                        if (content.length() > 0) {
                            content = content + ", ";
                        }

                        content = content + target;
                    }
                }

                ClanHandler.save();
                World.print(msgAdded + content + msgClanAddedSuffix);
            } else if (Unit.getLocal().parent != null) {
                if (ClanHandler.add(Unit.getLocal().parent.name)) {
                    ClanHandler.save();
                }

                World.print(msgAdded + Unit.getLocal().parent.name + msgClanAddedSuffix);
            }

            return constants[3] != 0;
        }
        if (input.startsWith(cmdClanRemove)) {
            String[] strings;

            if ((strings = splitString(input, " ")).length > constants[3]) {
                String content = "";

                for (int k = constants[3]; k < strings.length; k++) {
                    String name;

                    if ((name = strings[k].trim()).length() > 0 && ClanHandler.remove(name)) {
                        if (content.length() > 0) {
                            content = content + ", ";
                        }

                        content = content + name;
                    }
                }

                if (content.length() > 0) {
                    ClanHandler.save();
                    World.print(msgRemoved + content + msgClanRemovedSuffix);
                }
            } else if (Unit.getLocal().parent != null && ClanHandler.remove(Unit.getLocal().parent.name)) {
                ClanHandler.save();
                World.print(msgRemoved + Unit.getLocal().parent.name + msgClanRemovedSuffix);
            }

            return constants[3] != 0;
        }
        if (input.startsWith(cmdBookmarkRemove)) {
            String[] strings;

            if ((strings = splitString(input, " ")).length > constants[3]) {
                String name = strings[constants[3]].trim();

                if (AutoTrader.bookmarks.containsKey(name)) {
                    Bookmark bookmark = (Bookmark) AutoTrader.bookmarks.get(name);

                    AutoTrader.bookmarks.remove(name);
                    World.print(msgBookmarkRemoved + bookmark.item.name);
                }
            } else {
                CommandHandler.showUsage(usageTitle, CommandHandler.option(usageFirst, constants[65]),
                        CommandHandler.option(usageSecond, constants[66]));
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdSettings)) {
            (new SettingsScreen2()).showForm();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdTraderReset)) {
            AutoTrader.getInstance().timer = 0L;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdCleanup)) {
            if (currentScreen != null) {
                World.print(msgClosingCurrent);
                closeScreen();
            }

            World.print(msgCleanupStart);
            Cleanup.getInstance().reset();
            pushState(Cleanup.getInstance());
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAutoPickup)) {
            int i = !autoPickup ? constants[3] : constants[0];
            autoPickup = (i & 1) != 0;

            if (i == 0) {
                RMS.saveRMSInt(keyAutoPickup, constants[2]);
                World.print(msgAutoPickupOff);
            } else {
                RMS.saveRMSInt(keyAutoPickup, constants[3]);
                World.print(msgAutoPickupOn);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdMute)) {
            int i = !muted ? constants[3] : constants[0];
            muted = (i & 1) != 0;

            if (i == 0) {
                RMS.saveRMSInt(keyMute, constants[2]);
                World.print(msgMuteOff);
            } else {
                RMS.saveRMSInt(keyMute, constants[3]);
                World.print(msgMuteOn);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdPause)) {
            int i = !pauseFlag ? constants[3] : constants[0];
            pauseFlag = (i & 1) != 0;

            if (i == 0) {
                World.print(msgPauseOff);
            } else {
                World.print(msgPauseOn);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("tl")) {
            int i = !dead ? constants[3] : constants[0];
            dead = (i & 1) != 0;

            if (i == 0) {
                World.print(msgDeadOff);
            } else {
                World.print(msgDeadOn);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdShop)) {
            (new ScreenShop()).open();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdMainMenu)) {
            if (currentScreen instanceof MenuTask) {
                World.print(msgMainMenuClose);
                closeScreen();
            } else {
                World.print(msgMainMenuOpen);
                mainMenuTask.prepare();
                pushState(mainMenuTask);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdPlayer)) {
            if (currentScreen instanceof PlayerTask) {
                World.print(msgPlayerClose);
                closeScreen();
            } else {
                World.print(msgPlayerOpen);
                player.setUp();
                pushState(player);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdRetreat)) {
            if (currentScreen instanceof RetreatTask) {
                World.print(msgRetreatClose);
                closeScreen();
            } else {
                World.print(msgRetreatOpen);

                if (currentScreen != null) {
                    RetreatTask.previous = currentScreen;
                }

                autoRetreat = constants[3] != 0;
                startRetreat();
            }

            return constants[3] != 0;
        }
        if (keyword.equals("s")) {
            if (number == 0) {
                World.print(msgSectionMissing);
            } else if (number > constants[6]) {
                World.print(msgSectionTooHigh);
            } else {
                World.print(msgSectionSet + String.valueOf(number));
                sectionIndex = number;
                autoAdvance = constants[3] != 0;
            }

            return constants[3] != 0;
        }
        if (keyword.equals("rs")) {
            World.print(msgSectionOff);
            autoAdvance = constants[0] != 0;
            return constants[3] != 0;
        }
        if (keyword.equals("n")) {
            if (number == 0) {
                number = constants[6];
            }

            World.print(msgAutoFightSet + String.valueOf(number));
            autoFight = constants[3] != 0;
            autoFightCount = number;
            return constants[3] != 0;
        }
        if (keyword.equals("c")) {
            if (number == 0) {
                number = constants[6];
            }

            World.print(msgInMenuSet + String.valueOf(number));
            inMenu = constants[3] != 0;
            menuCount = number;
            return constants[3] != 0;
        }
        if (keyword.equals("m")) {
            if (number == 0) {
                number = constants[3];
            }

            World.print(msgPauseStateSet + String.valueOf(number));
            pauseState = constants[3] != 0;
            keyCode = number;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdStopAuto)) {
            World.print(msgAutoStopped);
            pauseState = constants[0] != 0;
            autoFight = constants[0] != 0;
            inMenu = constants[0] != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdHoldBoth) || keyword.equals("fz")) {
            World.print(msgHoldBoth);
            primaryHold = constants[3] != 0;
            secondaryHold = constants[3] != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdHoldSecondary) || keyword.equals("fb")) {
            World.print(msgHoldSecondary);
            secondaryHold = constants[3] != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdHoldPrimary) || keyword.equals("fs")) {
            World.print(msgHoldPrimary);
            primaryHold = constants[3] != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdReleaseHolds) || keyword.equals("wz")) {
            World.print(msgHoldsReleased);
            primaryHold = constants[0] != 0;
            secondaryHold = constants[0] != 0;
            return constants[3] != 0;
        }
        if (keyword.equals("u")) {
            if (number == 0) {
                number = constants[11];
            }

            World.print(msgMoveUp + String.valueOf(number));
            Unit.moveTo(Unit.getLocal().posX, Unit.getLocal().posY - number);
            return constants[3] != 0;
        }
        if (keyword.equals("at")) {
            backgroundRunning = constants[3] != 0;
            (new Thread(new BackgroundTask())).start();
            return constants[3] != 0;
        }
        if (input.equals(cmdWatchClear)) {
            World.print(msgWatchCleared);
            WatchList.clear();
            return constants[3] != 0;
        }
        if (keyword.equals("ad")) {
            int amount = constants[5];

            if (number > 0) {
                amount = number;
            }

            String[] strings;

            if ((strings = Formatter.split(input, " ")).length > constants[3]) {
                String str = strings[constants[3]];

                if (amount == constants[5]) {
                    World.print(msgAdded + str + msgWatchAddedSuffix);
                } else {
                    World.print(msgAdded + str + msgQuantitySeparator + amount + msgQuantitySuffix);
                }

                WatchList.add(str, amount);
            } else if (Unit.getLocal().parent != null) {
                String str2 = Unit.getLocal().parent.name;

                if (amount == constants[5]) {
                    World.print(msgAdded + str2 + msgWatchAddedSuffix);
                } else {
                    World.print(msgAdded + str2 + msgQuantitySeparator + amount + msgQuantitySuffix);
                }

                WatchList.add(str2, amount);
            }

            return constants[3] != 0;
        }
        if (input.startsWith("xa")) {
            String[] strings;

            if ((strings = Formatter.split(input, " ")).length > constants[3]) {
                World.print(msgRemoved + strings[constants[3]] + msgWatchRemovedSuffix);
                WatchList.remove(strings[constants[3]]);
            } else if (Unit.getLocal().parent != null) {
                String str3 = Unit.getLocal().parent.name;

                World.print(msgRemoved + str3 + msgWatchRemovedSuffix);
                WatchList.remove(str3);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("d")) {
            if (number == 0) {
                number = constants[11];
            }

            World.print(msgMoveDown + String.valueOf(number));
            Unit.moveTo(Unit.getLocal().posX, Unit.getLocal().posY + number);
            return constants[3] != 0;
        }
        if (keyword.equals("l")) {
            if (number == 0) {
                number = constants[11];
            }

            World.print(msgMoveLeft + String.valueOf(number));
            Unit.moveTo(Unit.getLocal().posX - number, Unit.getLocal().posY);
            return constants[3] != 0;
        }
        if (keyword.equals("r")) {
            if (number == 0) {
                number = constants[11];
            }

            World.print(msgMoveRight + String.valueOf(number));
            Unit.moveTo(Unit.getLocal().posX + number, Unit.getLocal().posY);
            return constants[3] != 0;
        }
        if (keyword.equals("g")) {
            triggerAutoMove(constants[3] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals("ta")) {
            World.getInstance().setView(constants[25]);
            return constants[3] != 0;
        }
        if (keyword.equals("sw")) {
            World.getInstance().setView(constants[67]);
            return constants[3] != 0;
        }
        if (keyword.equals("up")) {
            ScreenAbout.getInstance().open();
            return constants[3] != 0;
        }
        if (keyword.equals("aq")) {
            Unit unit;

            if ((unit = Unit.getLocal()).targetTile != null) {
                World.actors.removeElement(unit.targetTile);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("z")) {
            World.print((Unit.compactView ? textOn : textOff) + msgCompactSuffix);
            Unit.compactView = !Unit.compactView ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAutoRestart)) {
            World.print((autoRestart ? textOn : textOff) + msgAutoRestartSuffix);
            autoRestart = !autoRestart ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            return constants[3] != 0;
        }
        if (keyword.equals("rm")) {
            World.print((Unit.roamMode ? textOn : textOff) + msgRoamSuffix);
            Unit.roamMode = !Unit.roamMode ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            return constants[3] != 0;
        }
        if (keyword.equals("x")) {
            if (number == 0) {
                number = constants[2];
            }

            World.print(msgXLimit + String.valueOf(number));
            xLimit = number;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAnchor)) {
            if (number == 0) {
                number = constants[2];
            }

            World.print(msgAnchorSet + String.valueOf(number));
            anchorX = Unit.getLocal().posX;
            gridSize = Unit.getLocal().posY;
            anchorRange = number;
            return constants[3] != 0;
        }
        if (keyword.equals("ts")) {
            Actor actor;

            if ((actor = Actor.find(number)) == null) {
                World.print(msgTargetCleared);
                setAttackTarget(constants[2], TileMap.currentArea);
            } else {
                World.print(msgTargetSet + actor.type().name + msgIdSeparator + number);
                setAttackTarget(actor.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdTargetType)) {
            Frame frame = number >= 0 && number < Actor.types.length ? Actor.types[number] : null;

            if (frame == null) {
                World.print(msgTargetCleared);
                setAttackTarget(constants[2], TileMap.currentArea);
            } else {
                World.print(msgTargetSet + frame.name + msgTypeIdSeparator + number);
                setAttackTarget(frame.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdTargetClear)) {
            World.print(msgTargetCleared);
            setAttackTarget(constants[2], TileMap.currentArea);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdResetTargets)) {
            World.print(msgResetTargets);
            resetTargets();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdHelper)) {
            World.print(msgHelperStart);
            startHelper();
            return constants[3] != 0;
        }
        if (keyword.equals("ak")) {
            if (currentScreen == overlayScreen) {
                World.print(msgOverlayClose);
                closeScreen();
            } else {
                World.print(msgOverlayOpen);
                showOverlay();
            }

            return constants[3] != 0;
        }
        if (keyword.equals("pk")) {
            blinking = !blinking ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            World.print((blinking ? textEnabled : textDisabled) + msgBlinkSuffix);
            return constants[3] != 0;
        }
        if (keyword.equals("cx")) {
            (new ConfigForm()).showForm();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdShopScreen)) {
            ShopScreen.display();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdMapScreen)) {
            MapScreen.display();
            return constants[3] != 0;
        }
        if (keyword.equals("t")) {
            World.getInstance();
            World.recenter();
            Network.getInstance().sendAction((byte) constants[0], constants[0], constants[3], constants[0]);
            Network.getInstance().sendAction((byte) constants[0], constants[0], constants[0], constants[0]);
            return constants[3] != 0;
        }
        if (keyword.equals("v")) {
            World.getInstance();
            World.recenter();
            Network.getInstance().sendAction((byte) constants[0], constants[0], constants[0], constants[0]);
            Network.getInstance().sendAction((byte) constants[0], constants[0], constants[0], constants[0]);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdReload)) {
            reloadData();
            World.print(msgReloaded);
            return constants[3] != 0;
        }
        if (keyword.equals("ld") || keyword.equals("dv")) {
            (new SettingsScreen()).open();
            return constants[3] != 0;
        }
        if (keyword.equals("nw")) {
            if (currentScreen == menuScreen) {
                World.print(msgMenuClose);
                WaitGate.resetAll();
                currentScreen = null;
            } else {
                World.print(msgMenuOpen);
                menuScreen.reload();
                pushState(menuScreen);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("nl")) {
            if (currentScreen == gameScreen) {
                World.print(msgGameScreenClose);
                WaitGate.resetAll();
                currentScreen = null;
            } else {
                World.print(msgGameScreenOpen);
                gameScreen.rebuild();
                pushState(gameScreen);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("e") || keyword.equals("pe")) {
            World.print(msgScreenClosed);
            closeScreen();

            if (Unit.networked) {
                Network.getInstance().sendCommand("pe");
            }

            return constants[3] != 0;
        }
        if (keyword.equals("k")) {
            World.print(msgMapChange + String.valueOf(number));
            World.getInstance();
            World.loadMap(number);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdTownAction)) {
            if (!TileMap.isTown(TileMap.currentArea) && !TileMap.isSpecial(TileMap.currentArea)) {
                World.print(msgTownOnly);
            } else {
                World.selectTile(constants[5]);
                Network.getInstance().sendCode(constants[5]);
                Network.getInstance().sendAction((byte) constants[0], constants[5], constants[3], constants[0]);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("nm")) {
            World.print(msgAreaId + String.valueOf(number));
            TileMap.setAreaId(number);
            return constants[3] != 0;
        }
        if (keyword.equals("gm")) {
            if (number < TileMap.areaTypes.length && number >= 0) {
                World.print(msgAreaType + TileMap.areaTypes[number]);
                TileMap.setAreaType(number);
                return constants[3] != 0;
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdTile)) {
            if (number < Tile.all.length) {
                World.print(msgTileSelected + Tile.all[number].name);
                World.selectTile(number);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("hs")) {
            World.print(msgAreaHs);
            TileMap.setAreaType(constants[3]);
            return constants[3] != 0;
        }
        if (keyword.equals("hr")) {
            World.print(msgAreaHr);
            TileMap.setAreaType(constants[56]);
            return constants[3] != 0;
        }
        if (keyword.equals("oz")) {
            World.print(msgAreaOz);
            TileMap.setAreaType(constants[68]);
            return constants[3] != 0;
        }
        if (keyword.equals("kj")) {
            World.print(msgAreaKj);
            TileMap.setAreaType(constants[7]);
            return constants[3] != 0;
        }
        if (keyword.equals("sz")) {
            World.print(msgAreaSz);
            TileMap.setAreaType(constants[18]);
            return constants[3] != 0;
        }
        if (keyword.equals("tn")) {
            World.print(msgAreaTn);
            TileMap.setAreaType(constants[69]);
            return constants[3] != 0;
        }
        if (keyword.equals("lc")) {
            World.print(msgAreaLc);
            TileMap.setAreaType(constants[60]);
            return constants[3] != 0;
        }
        if (keyword.equals("ck")) {
            World.print(msgAreaCk);
            TileMap.setAreaType(constants[57]);
            return constants[3] != 0;
        }
        if (keyword.equals("eg")) {
            World.print(msgAreaEg);
            TileMap.setAreaType(constants[70]);
            return constants[3] != 0;
        }
        if (keyword.equals("os")) {
            World.print(msgAreaOs);
            TileMap.setAreaType(constants[63]);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAreaCurrent)) {
            World.print(msgAreaCurrent);
            TileMap.setAreaType(World.currentAreaType());
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAreaCompanion)) {
            World.print(msgAreaCompanion);
            PlayerStats2 stats;

            if ((stats = Unit.companion(constants[0])) != null) {
                TileMap.setAreaType(stats.areaType);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdIncludeNearby)) {
            World.print(msgIncludeNearby);
            MapObject mapobject;

            if ((mapobject = Unit.getLocal().nearbyObject) != null) {
                includeItem(mapobject.item.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdExcludeNearby)) {
            World.print(msgExcludeNearby);
            MapObject mapobject1;

            if ((mapobject1 = Unit.getLocal().nearbyObject) != null) {
                excludeItem(mapobject1.item.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdIncludeItem)) {
            ItemType type;

            if ((type = ItemRegistry2.find((short) number)) != null) {
                World.print(msgAdded + type.name + msgIncludedItemSuffix);
                includeItem(type.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdExcludeItem)) {
            ItemType type1;

            if ((type1 = ItemRegistry2.find((short) number)) != null) {
                World.print(msgRemoved + type1.name + msgExcludedItemSuffix);
                excludeItem(type1.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdMarkItem)) {
            ItemType type2;

            if ((type2 = ItemRegistry2.find((short) number)) != null) {
                World.print(msgAdded + type2.name + msgIncludedItemSuffix);
                markItem(type2.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdUnmarkItem)) {
            ItemType type3;

            if ((type3 = ItemRegistry2.find((short) number)) != null) {
                World.print(msgRemoved + type3.name + msgExcludedItemSuffix);
                unmarkItem(type3.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdPlayerList)) {
            if (playerListMode) {
                World.print(msgPlayerListOff);
            } else {
                World.print(msgPlayerListOn);
            }

            playerListMode = !playerListMode ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdWorldAction)) {
            World.getInstance().refreshView();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdWorldMode)) {
            World.getInstance().setView(constants[47]);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdSync)) {
            syncPlayerPosition();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDirty)) {
            if (dirty) {
                World.print(msgDirtyOff);
            } else {
                World.print(msgDirtyOn);
            }

            dirty = !dirty ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;

            if (Unit.networked) {
                Network.getInstance().sendCommand(netDirty + (dirty ? constants[3] : constants[0]));
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdWaypointAdd)) {
            World.print(msgWaypointAdded + frameIndexes.size());
            frameIndexes.addElement(new Integer(Unit.getLocal().posX));
            frameDurations.addElement(new Integer(Unit.getLocal().posY));

            if (Unit.networked) {
                Network.getInstance().sendCommand(netWaypointAdd + Unit.getLocal().posX + " " + Unit.getLocal().posY);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdWaypointClear)) {
            World.print(msgWaypointsCleared);
            frameIndexes.removeAllElements();
            frameDurations.removeAllElements();

            if (Unit.networked) {
                Network.getInstance().sendCommand(cmdWaypointClear);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdWaypointRemove)) {
            World.print(msgWaypointRemoved + String.valueOf(number));
            frameIndexes.removeElementAt(number);
            frameDurations.removeElementAt(number);

            if (Unit.networked) {
                Network.getInstance().sendCommand(netWaypointRemove + String.valueOf(number));
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdMultiplayer)) {
            int i = !multiplayer ? constants[3] : constants[0];
            multiplayer = (i & 1) != 0;

            if (i != 0) {
                World.print(msgMultiplayerOn);
            } else {
                World.print(msgMultiplayerOff);
                Notifier.instance.addEntry(notifyTitle, new MenuItem(menuItemLabel, constants[71]), constants[3]);
                Notifier.instance.panel.setContent(captureState());
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdAutoRetreat)) {
            if (autoRetreat) {
                RMS.saveRMSInt(keyAutoRetreat, constants[2]);
                World.print(msgAutoRetreatOff);
            } else {
                RMS.saveRMSInt(keyAutoRetreat, constants[3]);
                World.print(msgAutoRetreatOn);
            }

            autoRetreat = !autoRetreat ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdInvite)) {
            World.print(msgInviting);
            Unit unit1;

            if ((unit1 = Unit.getLocal().parent) != null) {
                if (!isListed(unit1.name)) {
                    messageList.addElement(unit1.name);
                }

                Network.getInstance().invite(unit1.name);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("cn")) {
            World.print(msgPartyCleared);
            targetName = null;
            messageList.removeAllElements();
            notifyParty();
            return constants[3] != 0;
        }
        if (keyword.equals("pt")) {
            if (!Unit.getLocal().name.equals(targetName)) {
                World.print(msgNotLeader);
                return constants[3] != 0;
            }

            World.print(msgPartySync);

            for (int k = constants[0]; k < messageList.size(); k++) {
                String name;

                if (!isConnected(name = (String) messageList.elementAt(k))) {
                    Network.getInstance().invite(name);
                }

                if (currentScreen instanceof ReturnTask) {
                    Network.getInstance().sendTo(name, netReturnArea + ((Task) currentScreen).area);
                    Network.getInstance().sendTo(name, netReturnMode + ((Task) currentScreen).mode);
                } else if (currentScreen != null) {
                    Network.getInstance().sendTo(name, netTaskArea + ((Task) currentScreen).area);
                    Network.getInstance().sendTo(name, netTaskMode + ((Task) currentScreen).mode);
                }
            }

            return constants[3] != 0;
        }
        if (keyword.equals("sn")) {
            World.print(msgPartyNotify);
            notifyParty();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyTarget)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Actor actor1;

                if ((actor1 = Actor.find(number)) == null) {
                    World.print(msgPartyTargetCleared);
                    setAttackTarget(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyTargetSet + actor1.type().name + msgIdSeparator + number);
                    setAttackTarget(actor1.id, TileMap.currentArea);
                }

                eventDispatcher.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyTarget + ((Task) eventDispatcher).area + " "
                        + ((Task) eventDispatcher).mode + " " + eventDispatcher.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyTargetType)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Frame frame1 = number >= 0 && number < Actor.types.length ? Actor.types[number] : null;

                if (frame1 == null) {
                    World.print(msgPartyTargetCleared);
                    setAttackTarget(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyTargetSet + frame1.name + msgTypeIdSeparator + number);
                    setAttackTarget(frame1.id, TileMap.currentArea);
                }

                eventDispatcher.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyTarget + ((Task) eventDispatcher).area + " "
                        + ((Task) eventDispatcher).mode + " " + eventDispatcher.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyTargetClear)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                World.print(msgPartyTargetCleared);
                setAttackTarget(constants[2], TileMap.currentArea);
                eventDispatcher.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyTargetClear + ((Task) eventDispatcher).area + " "
                        + ((Task) eventDispatcher).mode);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyHelper)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                World.print(msgPartyHelper);
                startHelper();
                inputHandler.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyHelper + ((Task) inputHandler).area + " "
                        + ((Task) inputHandler).mode + " " + inputHandler.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDisplayBoth)) {
            World.print(msgDisplayBoth);
            setDisplayModes(constants[3] != 0, constants[3] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDisplayFirst)) {
            World.print(msgDisplayFirst);
            setDisplayModes(constants[3] != 0, constants[0] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDisplaySecond)) {
            World.print(msgDisplaySecond);
            setDisplayModes(constants[0] != 0, constants[3] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals("cy")) {
            if (currentScreen == null) {
                World.print(msgNoTask);
            } else {
                int gained = Unit.getLocal().counter - ((Task) currentScreen).startCounter;
                int seconds = (int) ((now() - currentScreen.startTime) / 1000L);
                World.print(msgGained + gained + msgInTime + Formatter.formatDuration(seconds) + msgRateSeparator
                        + gained / seconds * constants[72]);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdExpRate)) {
            if (currentScreen == null) {
                World.print(msgNoTaskExp);
            } else {
                long gained;
                float percent = (gained = Unit.getLocal().exp - currentScreen.startExp) * 10000L
                        / World.levelExp[Unit.getLocal().level] / 100.0F;
                int seconds = (int) ((now() - currentScreen.startTime) / 1000L);
                long perHour;
                float percentPerHour = (perHour = gained * 3600L / seconds) * 10000L
                        / World.levelExp[Unit.getLocal().level] / 100.0F;
                World.print(msgGained + gained + msgExpUnit + percent + msgPercentIn + Formatter.formatDuration(seconds)
                        + msgRateSeparator + perHour + msgExpUnit + percentPerHour + "%");
            }

            return constants[3] != 0;
        }
        if (keyword.equals("st")) {
            Actor actor2;

            if ((actor2 = Actor.find(number)) == null) {
                World.print(msgFollowCleared);
                setFollowTarget(constants[2], TileMap.currentArea);
            } else {
                World.print(msgFollowSet + actor2.type().name + msgIdSeparator + number);
                setFollowTarget(actor2.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdFollowClear)) {
            World.print(msgFollowCleared);
            setFollowTarget(constants[2], TileMap.currentArea);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyFollow)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Actor actor3;

                if ((actor3 = Actor.find(number)) == null) {
                    World.print(msgPartyFollowCleared);
                    setFollowTarget(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyFollowSet + actor3.type().name + msgIdSeparator + number);
                    setFollowTarget(actor3.id, TileMap.currentArea);
                }

                canvasView.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyFollow + ((Task) canvasView).area + " "
                        + ((Task) canvasView).mode + " " + canvasView.followId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyFollowClear)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                World.print(msgPartyFollowCleared);
                setFollowTarget(constants[2], TileMap.currentArea);
                canvasView.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyFollowClear + ((Task) canvasView).area + " "
                        + ((Task) canvasView).mode);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdFollowType)) {
            Frame frame2 = number >= 0 && number < Actor.types.length ? Actor.types[number] : null;

            if (frame2 == null) {
                World.print(msgTargetCleared);
                setAttackTarget(constants[2], TileMap.currentArea);
            } else {
                World.print(msgTargetSet + frame2.name + msgTypeIdSeparator + number);
                setFollowTarget(frame2.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyFollowType)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Frame frame3 = number >= 0 && number < Actor.types.length ? Actor.types[number] : null;

                if (frame3 == null) {
                    World.print(msgPartyFollowCleared);
                    setFollowTarget(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyFollowSet + frame3.name + msgTypeIdSeparator + number);
                    setFollowTarget(frame3.id, TileMap.currentArea);
                }

                canvasView.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyFollow + ((Task) canvasView).area + " "
                        + ((Task) canvasView).mode + " " + canvasView.followId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdRefreshMap)) {
            if (currentScreen != null && currentScreen instanceof MapTask) {
                World.print(msgMapRefresh);
                canvasView.refresh();

                if (Unit.getLocal().name.equals(targetName) && World.party.size() > 0) {
                    Network.getInstance().sendCommand(cmdRefreshMap);
                }
            } else {
                World.print(msgNoMap);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdZoneBoth)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId != Unit.getLocal().unitId) {
                if (Unit.getLocal().region.type != constants[32]) {
                    World.print(msgWrongState);
                    return constants[3] != 0;
                }

                World.print(msgZoneBoth);
                setZoneAttack(constants[3] != 0, constants[3] != 0);
                return constants[3] != 0;
            }

            World.print(msgNotMember);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdZoneFirst)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId != Unit.getLocal().unitId) {
                if (Unit.getLocal().region.type != constants[32]) {
                    World.print(msgWrongState);
                    return constants[3] != 0;
                }

                World.print(msgZoneFirst);
                setZoneAttack(constants[3] != 0, constants[0] != 0);
                return constants[3] != 0;
            }

            World.print(msgNotMember);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdZoneSecond)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId != Unit.getLocal().unitId) {
                if (Unit.getLocal().region.type != constants[32]) {
                    World.print(msgWrongState);
                    return constants[3] != 0;
                }

                World.print(msgZoneSecond);
                setZoneAttack(constants[0] != 0, constants[3] != 0);
                return constants[3] != 0;
            }

            World.print(msgNotMember);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdReturn)) {
            World.print(msgReturning);
            pushState(new ReturnTask(TileMap.currentArea));

            if (targetName != null && Unit.getLocal().name.equals(targetName) && World.party.size() > constants[3]) {
                Network.getInstance().sendCommand(netReturnArea + TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdReturnMode)) {
            World.print(msgReturning);
            ReturnTask task = new ReturnTask(TileMap.currentArea);
            ((Task) task).mode = number;
            pushState(task);

            if (targetName != null && Unit.getLocal().name.equals(targetName) && World.party.size() > constants[3]) {
                Network.getInstance().sendCommand(netReturnArea + TileMap.currentArea);
                Network.getInstance().sendCommand(netReturnMode + String.valueOf(number));
            }

            return constants[3] != 0;
        }
        if (keyword.equals("lb")) {
            String str5 = "";

            for (int k = constants[0]; k < World.actors.size(); k++) {
                Actor actor4;

                if ((actor4 = (Actor) World.actors.elementAt(k)).listed) {
                    str5 = str5 + actor4.type().name + listSeparator + actor4.amount + ", ";
                }
            }

            World.print(msgActorList + String.valueOf(str5));
            return constants[3] != 0;
        }
        if (keyword.equals("tb")) {
            (new Thread(new TbRunner())).start();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdTrader)) {
            if (currentScreen != null && currentScreen instanceof AutoTrader) {
                World.print(msgTraderClose);
                closeScreen();
            } else if (!AutoTrader.bookmarks.isEmpty()) {
                World.print(msgTraderOpen);
                AutoTrader.getInstance().reset();
                pushState(AutoTrader.getInstance());
            } else {
                Notifier.alert(msgNoBookmarks);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("h")) {
            Calendar calendar = createCalendar(constants[0]);
            World.print(msgTime + calendar.get(constants[9]) + ":" + calendar.get(constants[10]) + ":"
                    + calendar.get(constants[14]));
            return constants[3] != 0;
        }
        if (keyword.equals("dt")) {
            pushState(new DtTask());
            return constants[3] != 0;
        }
        if (keyword.equals("dh")) {
            pushState(new DhTask());
            return constants[3] != 0;
        }
        if (keyword.equals("nv")) {
            pushState(new NvTask());
            return constants[3] != 0;
        }
        if (keyword.equals("f")) {
            World.getInstance().setView(number);
            return constants[3] != 0;
        }
        if (input.equals(cmdShared)) {
            World.print(msgShared);
            pushState(new SharedTask());

            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Network.getInstance().sendCommand(cmdShared);
            }

            return constants[3] != 0;
        }

        if (input.length() == constants[15]) {
            if (input.equals(cmdFixed)) {
                pushState(new FixedTask());
                return constants[3] != 0;
            }

            if (input.equals(cmdModeBase)) {
                pushState(new ModeTask(constants[0]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeFirst)) {
                pushState(new ModeTask(constants[3]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeSecond)) {
                pushState(new ModeTask(constants[12]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeThird)) {
                pushState(new ModeTask(constants[21]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeFourth)) {
                pushState(new ModeTask(constants[15]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeFifth)) {
                pushState(new ModeTask(constants[5]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeSixth)) {
                pushState(new ModeTask(constants[32]));
                return constants[3] != 0;
            }
        } else {
            if (keyword.equals(cmdParamTask)) {
                World.print(msgParamTask + String.valueOf(number));
                pushState(new ParamTask(number));
                return constants[3] != 0;
            }

            if (keyword.equals(cmdTaskDelay)) {
                World.print(msgTaskDelay + String.valueOf(number));
                Task.delay = number;
                return constants[3] != 0;
            }

            if (keyword.equals(cmdFilterReload)) {
                World.print(msgFilterReload);
                FilterList.reload();
                return constants[3] != 0;
            }

            if (input.startsWith(cmdFilterAdd)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    World.print(msgAdded + strings[constants[3]] + msgFilterAddedSuffix);
                    FilterList.add(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgAdded + Unit.getLocal().parent.name + msgFilterAddedSuffix);
                    FilterList.add(Unit.getLocal().parent.name);
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdFilterRemove)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    World.print(msgRemoved + strings[constants[3]] + msgFilterRemovedSuffix);
                    FilterList.remove(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgRemoved + Unit.getLocal().parent.name + msgFilterRemovedSuffix);
                    FilterList.remove(Unit.getLocal().parent.name);
                }

                return constants[3] != 0;
            }

            if (keyword.equals(cmdInfo)) {
                World.print(msgInfo);
                showInfo();
                return constants[3] != 0;
            }

            if (input.startsWith(cmdTrackedAdd)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    World.print(msgAdded + strings[constants[3]] + msgTrackedAddedSuffix);
                    addTracked(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgAdded + Unit.getLocal().parent.name + msgTrackedAddedSuffix);
                    addTracked(Unit.getLocal().parent.name);
                }

                return constants[3] != 0;
            }

            if (keyword.equals(cmdTrackedRemove)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    World.print(msgRemoved + strings[constants[3]] + msgTrackedRemovedSuffix);
                    removeTracked(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgRemoved + Unit.getLocal().parent.name + msgFilterRemovedSuffix);
                    removeTracked(Unit.getLocal().parent.name);
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdNamedTask)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    pushState(new NamedTask(strings[constants[3]]));
                }

                return constants[3] != 0;
            }

            if (input.startsWith("dg")) {
                String[] strings;

                if ((strings = splitString(input, " ")).length >= constants[15]) {
                    try {
                        ItemType type4 = ItemRegistry2.find(Short.parseShort(strings[constants[3]]));
                        String str6 = strings[constants[12]].trim();
                        int amount = Integer.parseInt(strings[constants[21]]);

                        if (type4 != null && str6.length() > 0 && amount > 0) {
                            AutoTrader.bookmarks.put(str6, new Bookmark(type4, amount, str6));
                            AutoTrader.saveBookmarks();
                            World.print(msgBookmarked + str6 + " (" + type4.name + msgBookmarkQty
                                    + Formatter.formatNumber(String.valueOf(amount)) + msgBookmarkSuffix);
                        } else if (type4 == null) {
                            Notifier.alert(msgNoItem + strings[constants[3]] + msgNoItemSuffix);
                            return constants[3] != 0;
                        }
                    } catch (Exception exception1) {
                        Notifier.alert(msgBookmarkUsage);
                        return constants[3] != 0;
                    }

                    return constants[3] != 0;
                }

                Notifier.alert(msgBookmarkUsage);
                return constants[3] != 0;
            }

            if (input.startsWith(cmdStock)) {
                String[] strings = splitString(input, " ");

                try {
                    int itemId = Integer.parseInt(strings[constants[3]]);
                    int quantity = Integer.parseInt(strings[constants[12]]);
                    ItemType type2 = ItemRegistry2.find((short) itemId);
                    World.print(msgStock + type2.name + msgItemQtySeparator + quantity + msgStockSuffix);
                    setStock(itemId, quantity);
                } catch (NumberFormatException numberformatexception1) {
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdOffer)) {
                String[] strings = splitString(input, " ");

                try {
                    int itemId;
                    ItemType type5 = ItemRegistry2.find((short) (itemId = Integer.parseInt(strings[constants[3]])));

                    if (hasOffer(itemId)) {
                        int price = offerPrice(itemId);
                        World.print(msgOffer + type5.name + msgItemQtySeparator + price + msgOfferSuffix);
                        acceptOffer(itemId);
                    } else {
                        World.print(msgNoOffer + type5.name + msgNoOfferSuffix);
                    }
                } catch (NumberFormatException ex) {
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdRepeat)) {
                if (TileMap.isTown(TileMap.currentArea)) {
                    String[] strings = splitString(input, " ");
                    int first;

                    try {
                        first = Integer.parseInt(strings[constants[3]]);
                    } catch (NumberFormatException numberformatexception3) {
                        return constants[0] != 0;
                    }

                    int second;

                    try {
                        second = Integer.parseInt(strings[constants[12]]);
                    } catch (NumberFormatException numberformatexception4) {
                        second = constants[0];
                    }

                    int third;

                    try {
                        third = Integer.parseInt(strings[constants[21]]);
                    } catch (NumberFormatException numberformatexception5) {
                        third = constants[0];
                    }

                    World.print(msgRepeat + first + msgRepeatSuffix);
                    (new Thread(new RepeatRunner(first, second, third))).start();
                    return constants[3] != 0;
                }

                World.print(msgRepeatUnavailable);
            }
        }

        return constants[0] != 0;
    }
}
