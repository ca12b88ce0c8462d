package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public final class GameSession implements Runnable {
    private static int opaqueFlag;
    private static int[] constants;
    public static ObjectList itemList;
    public static short[] blockedIds2;
    public static ObjectList entries2;
    public static String targetName;
    private static ObjectList frameIndexes;
    private static AutoPlayer currentView;
    public static BotController3 menuScreen;
    public static boolean pauseFlag;
    private static boolean running;
    private static MarchTask levelState;
    public static BotController2 gameScreen;
    private static TravelTask player;
    private static NavigationTask save;
    private static ResumeState overlayScreen;
    public static AutoAdvance input;
    public static long captureThreshold;
    public static short[] blockedIds;
    public static int dropRate;
    private static ObjectList activeSprites2;
    private static long lastDropSweepB;
    private static WaitTask gameScreen2;
    public static boolean inMenu;
    private static String[] helpLines;
    public static RetreatTask targetUnit;
    public static ScheduledTask canvasView;
    public static short cursorIndex;
    public static long cooldownMs;
    public static int slotQ;
    private static long lastFrameTime;
    public static boolean dirty;
    public static int extraLives;
    private static long comboTimer;
    public static GameSession instance;
    private static BotController battleState;
    public static int minDelay;
    public static int currentDay;
    public static ObjectList currentItem;
    public static ObjectList frameDurations;
    public static int levelCounter;
    public static int gridSize;
    public static int maxEnemies;
    public static ObjectList entries;
    public static byte mode;
    public static ObjectList messageList;
    public static int keyCode;
    public static boolean pauseState;
    private static String decodedText;
    private static StageEntry eventDispatcher;
    public static int sectionIndex;
    public static boolean blinking;
    public static boolean cheatsOn;
    public static boolean multiplayer;
    public static int comboBonus;
    public static int [] colCounts;
    public static int highScore;
    public static boolean autoCommand;
    public static boolean muted;
    public static boolean paused;
    public static long bestTime2;
    public static long lastCheckTime;
    public static TradeCommand cache;
    public static short[] codeArray;
    public static boolean autoRestart;
    public static boolean autoRetreat;
    public static Task currentScreen;
    private static long animTick;
    public static boolean autoPickup;
    public static boolean autoAdvance;
    public static byte subMode;

    private long timestamp;

    private static String saveRmsKey;
    private static String soundRmsKey;
    private static String vibrateRmsKey;
    private static String timeZoneId;
    private static String musicRmsKey;
    private static long lastTickTime;
    private static String helpTextKey;
    private static String scoreRmsKey;


    public GameSession(){timestamp=0L;}

    public static Calendar createCalendar(int i) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        Calendar calendar = Calendar.getInstance();
        if (i == 0) calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar;
    }

    public static void popScreen() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        WaitGate.resetAll();
        currentScreen = currentScreen.previousTask;
    }

    public static void registerCode(short code) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        for (int i = constants[0]; i < codeArray.length; i++)
            if (codeArray[i] == code)
                return;

        int i = constants[2];
        for (int i1 = constants[0]; i1 < codeArray.length; i1++)
            if (codeArray[i1] < 0) {
                i = i1;
                break;
            }

        if (i == constants[2]) {
            i = codeArray.length;
            short [] ai = new short[codeArray.length + constants[7]];
            System.arraycopy(codeArray, constants[0], ai, constants[0], codeArray.length);
            for (int j = codeArray.length; j < ai.length; j++)
                ai[j] = (short) constants[2];

            codeArray = ai;
        }
        codeArray[i] = code;
    }

    private static void mergeUnits(int i, boolean flag) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        int i1 = Unit.countFreeSlots();
        boolean flag1 = TileMap.isSolid(TileMap.currentArea);
        Unit unit = Unit.getCurrent();
        if( i1 > 0 && unit.level > constants[25])
        {
            boolean flag2 = constants[0] != 0;
            for(int j = constants[0]; j < i; j++)
                if(Unit.countItemsOfType(j) >= constants[15])
                {
                    flag2 = constants[3] != 0;
                    break;
                }

            if(flag2)
            {
                if(flag1)
                {
                    Unit2 humanunit2 = null;
                    if((humanunit2 = Unit.findSlotById(constants[44])) == null)
                    {
                        if((humanunit2 = Unit.findSlotById(constants[43])) == null)
                        {
                            World.requestAction(constants[15], constants[0], constants[0]);
                            Network.getInstance().sendSlotRequest(constants[25], constants[32], constants[3]);
                            WaitGate.waitReload();
                            Task.sleep(100L);
                            humanunit2 = Unit.findSlotById(constants[43]);
                        }
                    }
                    if(humanunit2 != null)
                    {
                        Network.getInstance().sendUse(humanunit2.netId, constants[5]);
                        TileMap.pauseAndWait();
                    }
                }
                if(TileMap.isSolidTile(TileMap.currentArea))
                {
                    World.setMode(constants[32]);
                    World.getInstance().setState(constants[10]);
                    WaitGate.waitAutoSave();
                    Vector vector = new Vector<Unit2>();
                    Unit2 humanunit3;
                    rows:
                    for(int i2 = constants[0]; i2 < i; i2++)
                    {
                        vector.removeAllElements();
                        for(int k = constants[0]; k < unit.slots.length; k++)
                        {
                            if((humanunit3 = unit.slots[k]) == null || humanunit3.info.row != i2)
                                continue;
                            vector.addElement(humanunit3);
                        }

                        while(vector.size() >= constants[15])
                        {
                            int j2 = constants[3];
                            for(int k1 = i2; k1 < i; k1++)
                            {
                                if(World.thresholds[k1] > unit.capacity || (j2 << constants[12]) > vector.size() || j2 >= constants[20])
                                    break;
                                j2 <<= constants[12];
                            }

                            if(j2 == constants[3])
                                break rows;
                            World.selection = new Unit2[constants[41]];
                            for(int l2 = constants[0]; l2 < j2; l2++)
                            {
                                Unit2 humanunit5 = (Unit2)vector.elementAt(constants[0]);
                                World.selection[l2] = humanunit5;
                                unit.slots[humanunit5.netId] = null;
                                vector.removeElementAt(constants[0]);
                            }

                            Network.getInstance().sendGroup(World.selection);
                            WaitGate.waitStop();
                            if(World.selection[constants[0]] != null)
                                unit.slots[World.selection[constants[0]].netId] = World.selection[constants[0]];
                        }
                    }

                    if(World.isBusy())
                    {
                        World.getInstance().flush();
                        Task.sleep(1000L);
                    }

                    if(flag)
                    {
                        if(Unit.getCurrent().reserve == null)
                        {
                            Network.getInstance().sendRequest(constants[15]);
                            WaitGate.waitResume();
                        }
                        if((i1 = Unit.countFreeSlots2()) > 0)
                        {
                            World.requestAction(constants[5], constants[0], constants[0]);
                            if(AutoPlayer.awaitFlagJ()) World.requestAction(constants[5], constants[0], constants[0]);
                            if(AutoPlayer.awaitFlagK())
                            {
                                for(int k2 = constants[0]; k2 < unit.slots.length; k2++)
                                {
                                    Unit2 humanunit6;
                                    if( ((humanunit6 = unit.slots[k2]) == null) || (humanunit6.info.row != i) )
                                        continue;
                                    Network.getInstance().sendRelease(humanunit6.netId);
                                    AutoPlayer.pauseBriefly();
                                    if(--i1 <= 0) break;
                                }

                            }
                            if(World.isBusy())
                            {
                                World.getInstance().flush();
                                Task.sleep(1000L);
                            }
                        }
                    }
                    Network.getInstance().sendDone();
                    WaitGate.waitAutoSave();
                    if(flag1)
                        Task.resume();
                    return;
                }
            }
        }
    }

    public static void syncPlayerPosition() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        Unit unit = Unit.getCurrent();
        if(!Unit.hasUnitOfType(constants[44]) && !Unit.hasUnitOfType(constants[43]))
        {
            Unit humanunit;
            if((humanunit = World.findUnit(constants[14])) != null && Math.abs(humanunit.posX - unit.posX) <= constants[62] && Math.abs(humanunit.posY - unit.posY) <= constants[62])
                Unit.moveTo(humanunit.posX <= constants[62] ?
                                humanunit.posX + constants[62] : humanunit.posX - constants[62], humanunit.posY);
            Network.getInstance().sendSync();
        } else
        {
            Unit.moveTo(unit.posX, TileMap.boundsWidth);
        }
    }

    private static void initGame() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        instance = new GameSession();
        running = constants[0] != 0;
        eventDispatcher = new StageEntry();
        canvasView = new ScheduledTask();
        input = new AutoAdvance();
        gameScreen2 = new WaitTask();
        targetUnit = new RetreatTask();
        overlayScreen = new ResumeState();
        battleState = new BotController();
        cache = new TradeCommand();
        currentView = new AutoPlayer();
        gameScreen = new BotController2();
        menuScreen = new BotController3();
        levelState = new MarchTask();
        player = new TravelTask();
        save = new NavigationTask();
        animTick = comboTimer = 0L;
        blockedIds = new short[constants[1]];
        codeArray = new short[constants[1]];
        extraLives = comboBonus = constants[2];
        gridSize = comboBonus;
        dropRate = constants[2];
        autoRestart = autoCommand = constants[0] != 0;
        itemList = new ObjectList();
        frameDurations = new ObjectList();
        multiplayer = constants[0] != 0;
        colCounts = new int[constants[0]];
        autoRetreat = RMS.loadRMSInt(musicRmsKey) == constants[3] ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
        levelCounter = constants[4];
        lastDropSweepB = 0L;
        activeSprites2 = new ObjectList();
        frameIndexes = new ObjectList();
        lastFrameTime = 0L;
        currentItem = new ObjectList();
        entries2 = new ObjectList();
        currentDay = constants[2];
        for(int i = constants[0]; i < blockedIds.length; i++)
            blockedIds[i] = (short) constants[2];

        for(int i = constants[0]; i < codeArray.length; i++)
            codeArray[i] = (short) constants[2];

        for(int j = constants[0]; j < blockedIds2.length; j++)
            blockedIds2[j] = (short) constants[2];

        targetName = null;
        messageList = new ObjectList();
        entries = new ObjectList();
        try
        {
            ByteArrayInputStream bytearrayinputstream;
            DataInputStream datainputstream;
            bytearrayinputstream = new ByteArrayInputStream(RMS.loadRMS(saveRmsKey));
            if((targetName = (datainputstream = new DataInputStream(bytearrayinputstream)).readUTF()).equals("")) targetName = null;
            byte byte0 = datainputstream.readByte();
            for(int i = constants[0]; i < byte0; i++)
                messageList.addElement(datainputstream.readUTF());

            int k = datainputstream.readInt();
            for(int j = constants[0]; j < k; j++)
                entries.addElement(datainputstream.readUTF());

            datainputstream.close();
            bytearrayinputstream.close();
        }
        catch(Exception _ex) { }
        AdvConstants.init();
        try {helpLines = splitString(readResource(helpTextKey), "\n");}
        catch(Exception _ex){helpLines = new String[constants[0]];}
        lastCheckTime = cooldownMs = 0L;
        muted = constants[0] != 0;
        pauseFlag = constants[0] != 0;
        autoAdvance = constants[0] != 0;
        sectionIndex = constants[5];
        cheatsOn = constants[0] != 0;
        maxEnemies = constants[6];
        inMenu = constants[0] != 0;
        minDelay = constants[6];
        pauseState = constants[0] != 0;
        keyCode = constants[6];
        blinking = constants[0] != 0;
        autoPickup = RMS.loadRMSInt(soundRmsKey) == constants[3] ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
        paused = RMS.loadRMSInt(vibrateRmsKey) == constants[3] ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;

        loadSettings4();

        subMode = (byte) constants[7];
        mode = (byte) constants[8];
        cursorIndex = (short) constants[2];
        slotQ = constants[2];
        highScore = constants[2];
        captureThreshold = 50L;
        initAll();
        String savedTime;
        if((savedTime = RMS.loadRMSString(scoreRmsKey)) != null)
            try
            {
                bestTime2 = Long.parseLong(savedTime);
            }
            catch(NumberFormatException _ex) { }
    }

    public static void switchToMenu() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        Task stateFrame = currentScreen != null ? currentScreen.previousTask : null;
        gameScreen2.enter();
        gameScreen2.previousTask = stateFrame;
        currentScreen = gameScreen2;
    }

    public static void enqueueEventWithArgs(int kind, int arg1, int arg2) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        eventDispatcher.configure(kind, arg1, arg2);
        pushState(eventDispatcher);
    }

    public static void dispatchEvent(int i1, int k1) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        Settings.apply();
        eventDispatcher.configure(i1, k1, Unit.fastMode ? constants[2] : (int) TileMap.moveDelay);
        pushState(eventDispatcher);
    }
    private static void initDecodedText() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        decodedText = decodeText(new byte[]{});
    }

    public static String extractBetween(String s) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        int i = s.indexOf(constants[67]),
            j = s.indexOf(constants[43]);
        return (i == constants[2] || j == constants[2]) ? null : s.substring( i + constants[3], j);
    }

    public static void removeCode(short code1) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        for (int i = constants[0]; i < codeArray.length; i++)
            if (codeArray[i] == code1)
                codeArray[i] = (short) constants[2];

    }

    private static void flushOverlay() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        overlayScreen.enter();
        pushState(overlayScreen);
    }
}
