package game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public final class GameSession implements Runnable {
    private static String progressPrefix;
    private static String noDataMsg;

    private static long lastTickTime;
    private static String blockedMsg;

    public static boolean autoAdvance;

    private static String timeSeparator;

    private static String lineSeparator;

    private static String targetPrefix;

    private static String saveRmsKey;

    private static String statsSeparatorA;

    private static String maxSlotPrefix;

    private static String emptyArg;

    private static int[] constants;
    private static String cmdUptime;
    private static String busyMsg;

    private static String acceptedPrefix;

    private static StageEntry eventDispatcher;
    public static ObjectList messageList;
    public static int comboCount;
    private static String statusPrefix;

    private static String cmdLocation;
    public static BotController2 gameScreen;
    public static String targetName;
    private static String statusSuffix;
    private static String remainingPrefix;
    private static String areaSeparator;
    private static String rateSeparator;
    private static String limitPrefix;
    private static String uptimePrefix;
    public static TradeCommand cache;

    private static String mismatchMsg;


    private static String contextPrefix;

    private static String priceSuffix;
    private static String areaPrefix;
    private static String remainingSuffix;
    public static InputHandler inputHandler;
    private static String alreadyMarkedMsg;
    public static long cooldownMs;
    private static String rateLabel;
    public static boolean dayChanged;
    public static ObjectList itemList;
    private static String slotSeparator;
    private static String percentSeparator;
    private static String alreadyListedMsg;
    private static String coordSeparator;
    private static String locationPrefix;
    private static String statusSeparator;
    public static short[] blockedIds;
    private static String percentSuffix;
    private static String statsPrefix;
    private static String cmdPercent;
    private static String cleanupPrefix;
    private static String decimalSeparator;
    private static String limitSuffix;
    private static String areaSuffix;
    private static String statsSeparatorB;
    private static String separatorA;
    public static ObjectList entries;
    private static String percentPrefix;
    private static String cmdOther;
    private static String lowCreditMsg;
    public static Task currentScreen;
    private static String cmdPosition;
    private static String cmdReturn;

    public static int resetHour2;
    public static boolean dailyResetEnabled2;
    public static short[] blockedIds2;

    private static String statsTrigger;
    private static int opaqueGuard;
    private static ObjectList idSet;
    public static int bonusTimer;
    private static Thread gameThread;
    private static ObjectList storedList;
    public static ObjectList sharedList;
    public static short[] ignoredIds;

    public static void removeFromC(short paramShort) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        for (int i = constants[0]; i < blockedIds.length; i++) {
            if (blockedIds[i] == paramShort)
                blockedIds[i] = (short) constants[2];
        }
    }

    public static boolean isListed(int itemId) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        return idSet.contains(itemId);
    }

    private static void saveState3() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeUTF((targetName == null) ? "" : targetName);
            dataOutputStream.writeByte(messageList.size());
            int i;
            for (i = constants[0]; i < messageList.size(); i++)
                dataOutputStream.writeUTF((String) messageList.elementAt(i));
            dataOutputStream.writeInt(entries.size());
            for (i = constants[0]; i < entries.size(); i++)
                dataOutputStream.writeUTF((String) entries.elementAt(i));
            dataOutputStream.flush();
            byteArrayOutputStream.flush();
            RMS.saveRMS(saveRmsKey, byteArrayOutputStream.toByteArray());
        } catch (Exception exception) {
        }
    }

    public static void handleCommand(String sender, String text) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        int elapsed;
        long l1;
        if (Rules.statsEnabled && text != null && text.trim().equals(statsTrigger) && currentScreen != null) {
            Unit unit = Unit.getInstance();
            if ((elapsed = (int) ((System.currentTimeMillis() - currentScreen.startTime) / 1000L)) <= 0) {
                Network.getInstance().sendPrivateMessage(sender, noDataMsg);
                return;
            }
            l1 = (long) unit.balance - ((Task) currentScreen).startBalance;
            long l2 = (World.expTable[unit.level]);
            long l3 = unit.totalExperience - currentScreen.slots;
            long l4 = (l2 > 0L) ? (l3 * 3600L * 10000L / elapsed / l2) : 0L;
            Network.getInstance().sendPrivateMessage(sender, rateLabel + Formatter.formatNumber(new StringBuilder().append(l1 * 3600L / elapsed).toString())
                    + percentSuffix + (l4 / 100L) + "."
                    + ((l4 % 100L < 10L) ? "0" : "") + (l4 % 100L) + "%");
            Network.getInstance().sendPrivateMessage(sender, statsPrefix + Formatter.formatNumber(String.valueOf(l1)) + statsSeparatorA + Formatter
                    .formatDuration(elapsed) + statsSeparatorB + unit.level + coordSeparator + (TileMap.mapId) + separatorA + (TileMap.zone));
            return;
        }
        if (Unit.followTarget && targetName != null && sender.equals(targetName) && !Unit.getInstance().name.equals(targetName)) {
            handleTargetMessage(sender, text);
        }
        String arrayOfString[] = splitString(SettingsScreen.userName, ",");
        for (int i = constants[0]; i < arrayOfString.length; i++) {
            if (sender.equals(arrayOfString[i])) {
                if (text.toLowerCase().equals(cmdReturn)) {
                    reset();
                    gameScreen.reset();
                    showScreen(gameScreen);
                }
                if (text.toLowerCase().equals(cmdOther)) {
                    reset();
                    showScreen(new ActionLabel());
                }
            }
        }
        if (currentScreen != null && currentScreen instanceof AutoTrader) {
            AutoTrader.getInstance().handleMessage(sender, text);
            return;
        }
        if (currentScreen != null && currentScreen instanceof AutoFarm) {
            if (AutoFarm.getInstance().target != null && text.startsWith(targetPrefix) && sender
                    .equals(AutoFarm.getInstance().target.name)) {
                try {
                    AutoFarm.getInstance().remaining = Integer.parseInt(extractBetween(text));
                } catch (NumberFormatException ex) {
                }
                return;
            }
            return;
        } else if (currentScreen != null && (currentScreen instanceof StageEntry || currentScreen instanceof ResumeState) && AutoFarm
                .getInstance().handleMessage(sender, text)) {
            return;
        }

        int i1;
        if (currentScreen != null && currentScreen instanceof Shutdown) {
            Shutdown shutdown = Shutdown.getInstance();
            String str3 = text;
            // from here on text holds the sender name
            text = sender;
            if (!str3.equals(emptyArg)) {
                String str4 = str3.toLowerCase().trim();
                String str5 = "";
                if (str4.startsWith(cleanupPrefix) && (str4.length() == constants[5] || str4.length() == constants[32])) {
                    str5 = Shutdown.extractNumber(str4.substring(constants[15]));
                } else if (str4.startsWith("nt") && (str4.length() == constants[21] || str4.length() == constants[15])) {
                    str5 = Shutdown.extractNumber(str4.substring(constants[12]));
                } else {
                    char ch;
                    if (str4.startsWith("n") && (str4.length() == constants[12] || str4.length() == constants[21])
                            && ((ch = str4.charAt(constants[3])) == constants[60] || (ch >= constants[63] && ch <= constants[64])))
                        str5 = Shutdown.extractNumber(str4.substring(constants[3]));
                }
                if (str5.equals("")) {
                    shutdown.sendUsage(sender);
                    return;
                }
                try {
                    i1 = Byte.parseByte(str5);
                } catch (NumberFormatException numberFormatException) {
                    i1 = constants[2];
                }
                if (i1 <= 0) {
                    shutdown.sendUsage(sender);
                    return;
                }
                if (shutdown.currentCustomer != null) {
                    if (!shutdown.currentCustomer.name.equals(sender))
                        broadcastMessage(sender, busyMsg);
                    return;
                }
                if (i1 > shutdown.prices.length) {
                    broadcastMessage(sender, maxSlotPrefix + shutdown.prices.length);
                    return;
                }
                Unit unit;
                if ((unit = World.findPlayer(sender)) != null) {
                    boolean bool = unit.guildName.equals("");
                    if (Shutdown.findPending(sender) != null) {
                        broadcastMessage(sender, alreadyMarkedMsg);
                        return;
                    }
                    if (Shutdown.findQueued(sender) == null && Shutdown.findActive(sender) == null) {
                        if (bool) {
                            if (Shutdown.closed) {
                                broadcastMessage(sender, blockedMsg);
                                return;
                            }
                            if (shutdown.guestCount >= Shutdown.maxGuests) {
                                broadcastMessage(sender, limitPrefix + Shutdown.maxGuests + limitSuffix);
                                return;
                            }
                            if (Unit.storage.usedSlots >= Unit.storage.pageCount * constants[5] + constants[78]) {
                                broadcastMessage(sender, lowCreditMsg);
                                return;
                            }
                        } else if (!unit.guildName.equals(Unit.getInstance().guildName)) {
                            broadcastMessage(sender, mismatchMsg);
                            return;
                        }
                        Shutdown.reservations.put(sender, new Record(System.currentTimeMillis(), (byte) i1, sender, bool));
                        broadcastMessage(sender, acceptedPrefix + i1 + slotSeparator + Formatter.formatNumber(String.valueOf(shutdown.prices[i1 - constants[3]])) + priceSuffix);
                        broadcastMessage(sender, remainingPrefix + Shutdown.queueLength + remainingSuffix);
                        shutdown.dirty = constants[0] != 0;
                        return;
                    }
                    broadcastMessage(sender, alreadyListedMsg);
                    return;
                }
                broadcastMessage(sender, areaPrefix + TileMap.mapName + separatorA + TileMap.zone + areaSuffix);
            }
        }
        if (text.equals(emptyArg))
            return;
        if (text.toLowerCase().equals(cmdLocation)) {
            sendMessage(sender,
                    (locationPrefix +
                            Unit.getInstance().posX + "-" +
                            Unit.getInstance().posY + coordSeparator +
                            (TileMap.mapId) + ": " + TileMap.mapNames[TileMap.mapId] + areaSeparator +
                            TileMap.zone + ((currentScreen != null) ? (contextPrefix + currentScreen.toString()) : "")));
            return;
        }

        MenuEntry record;
        if ((record = Menu.getInstance().findItem(sender)) == null) {
            i1 = constants[3];
        } else if (System.currentTimeMillis() - record.lastMessageTime > 1000L) {
            record.lastMessageTime = System.currentTimeMillis();
            i1 = constants[3];
        } else {
            i1 = constants[0];
        }
        if (i1 == 0)
            return;
        Unit unit1 = Unit.getInstance();
        if (text.toLowerCase().equals(cmdPosition)) {
            sendMessage(sender, (statusPrefix + unit1.balance + statusSeparator + unit1.reservedBalance + statusSuffix + unit1.storedBalance));
            if (currentScreen != null) {
                int i2 = Unit.getInstance().balance - ((Task) currentScreen).startBalance;
                int i3 = (int) ((System.currentTimeMillis() - currentScreen.startTime) / 1000L);
                if (i3 > 0)
                    sendMessage(sender, (progressPrefix + i2 + timeSeparator + Formatter.formatDuration(i3) + rateSeparator + (i2 / i3 * constants[72])));
            }
        } else if (text.toLowerCase().equals(cmdPercent)) {
            long l2 = ((Unit.getInstance().experienceDebt > 0L) ? Unit.getInstance().experienceDebt : Unit.getInstance().levelExperience);
            l2 = l2 * 10000L / (World.expTable[Unit.getInstance().level]);
            long l3;
            sendMessage(sender, (percentPrefix + unit1.level + percentSeparator + ((Unit.getInstance().experienceDebt > 0L) ? "-" : "") + (l2 / 100L) + "." + (((l3 = l2 % 100L) < 10L) ? ("0" + l3) : String.valueOf(l3)) + "%"));
            if (currentScreen != null) {
                long l5;
                float f2 = (l5 = Unit.getInstance().totalExperience - currentScreen.slots) * 10000L / (World.expTable[Unit.getInstance().level]) / 100.0F;
                int i5 = (int) ((System.currentTimeMillis() - currentScreen.startTime) / 1000L);
                if (i5 > 0) {
                    long l6 = l5 * 3600L / i5;
                    float f3 = l6 * 10000L / (World.expTable[Unit.getInstance().level]) / 100.0F;
                    sendMessage(sender, (progressPrefix + l5 + decimalSeparator + f2 + lineSeparator + Formatter.formatDuration(i5) + rateSeparator + l6 + decimalSeparator + f3 + "%"));
                }
            }
        } else if (currentScreen != null && cooldownMs > 0L) {
            if (text.toLowerCase().equals(cmdUptime))
                sendMessage(sender, uptimePrefix + Formatter.formatDuration((int) (cooldownMs / 1000L)));
        } else if (currentScreen instanceof TradeCommand) {
            cache.handleCommand(sender, text);
        } else if (text.equals(Commands.stopCommand)) {
            WaitGate.resetAll();
            currentScreen = null;
            Constants.getInstance().refresh();
            Clock.instance.restart();
        }
    }

    public static void removeFromBlockedIds2(short paramShort) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        for (int i = constants[0]; i < blockedIds2.length; i++) {
            if (blockedIds2[i] == paramShort)
                blockedIds2[i] = (short) constants[2];
        }
    }

    public static long now() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        return System.currentTimeMillis();
    }

    private static void checkDayChange() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        if (dailyResetEnabled2) {
            Calendar calendar;
            if (resetHour2 < 0 || comboCount < 0 || currentScreen instanceof AutoAdvance)
                return;
            int i = (calendar = getCalendar(constants[0])).get(constants[5]);
            int j = calendar.get(constants[9]);
            int k = calendar.get(constants[10]);
            if (i != bonusTimer && (j > resetHour2 || (j == resetHour2 && k >= comboCount))) {
                bonusTimer = i;
                dayChanged = (constants[3] != 0);
                refreshMap();
            }
        }
    }

    public static StageEntry getState() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        return eventDispatcher;
    }
}
