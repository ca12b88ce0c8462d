package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Display;

/**
 * Runnable session holding nearly all game state in static fields, so every instance reads and
 * writes one shared set of values. Only state1, state2 and ticks1 to ticks3 belong to each object.
 */
public final class GameSession implements Runnable {
    private static String text1;
    public static long time1;
    public static Vector cell1;
    private static String text2;
    private static String text3;
    private static String text4;
    private static String text5;
    private static String text6;
    public static Engine engine;
    public static boolean flag1;
    private static String text7;
    private static String text8;
    private int state1;
    private static String text9;
    private static String text10;
    private static String text11;
    private static String text12;
    private static String text13;
    private static String text14;
    private static String text15;
    private static String text16;
    private static String text17;
    private static String text18;
    private static String text19;
    private static long stamp1;
    public static Scene scene;
    private static String text20;
    private static String text21;
    private static String text22;
    private static String text23;
    public static int value1;
    private static String text24;
    public static boolean flag2;
    private static String text25;
    private static String text26;
    public static short savedStage;
    private static String text27;
    private static String text28;
    private static String text29;
    private static String text30;
    public static boolean flag3;
    private static String text31;
    public static int savedScore;
    private static String text32;
    private static String text33;
    private static String text34;
    private static String text35;
    private int state2;
    private static String text36;
    private static String text37;
    private static String text38;
    public static int value2;
    private static String text39;
    private static String text40;
    private static long stamp2;
    private static String text41;
    private static String text42;
    public static boolean flag4;
    private static String text43;
    public static boolean flag5;
    private static String text44;
    public static int value3;
    private static String text45;
    private static String text46;
    public static boolean flag6;
    private static String text47;
    private static String text48;
    private static String text49;
    public static int value4;
    private static String text50;
    private static String text51;
    private static String text52;
    private static String text53;
    private static String text54;
    private static String text55;
    public static int value5;
    private static final Random random;
    public static byte savedLevel;
    private static String text56;
    public static int value6;
    private static String text57;
    private static String[] names;
    private static String text58;
    private static String text59;
    private static String text60;
    private static String text61;
    private static String text62;
    private static String text63;
    private static Vector cell2;
    private static String text64;
    private static String text65;
    private static String text66;
    private static String text67;
    public static int value7;
    private static String text68;
    public static Vector cell3;
    public static boolean flag7;
    private static String text69;
    private static String text70;
    private static String text71;
    public static int value8;
    private static String text72;
    private static String text73;
    private static String text74;
    // Integer constants unpacked from decodedText, four chars per value.
    private static int[] constants;
    private static String text75;
    private static String text76;
    private static String text77;
    private static String text78;
    private static Thread thread;
    private static String text79;
    private static String text80;
    private static String text81;
    private static String text82;
    private static String text83;
    private static String text84;
    private static long stamp3;
    public static Vector cell4;
    private static String text85;
    private static String text86;
    private static long stamp4;
    public static boolean flag8;
    private static String text87;
    private static String text88;
    private static String text89;
    private static String text90;
    private static String text91;
    public static int value9;
    private static String text92;
    private static String text93;
    private static String text94;
    private static Vector cell5;
    public static boolean flag9;
    private static String text95;
    private static String text96;
    public static boolean flag10;
    private static String text97;
    private static long stamp5;
    private static String text98;
    private static String text99;
    private static String text100;
    private static String text101;
    private static String text102;
    public static long savedTime;
    private static String text103;
    private static String text104;
    private static String text105;
    private static long stamp6;
    private static long stamp7;
    public static Vector cell6;
    private static String text106;
    private static String text107;
    private static String text108;
    private static String text109;
    private static String text110;
    private static String text111;
    private static String text112;
    private static String text113;
    private static String text114;
    private static String text115;
    private static String text116;
    private static Loader loader;
    private static String text117;
    public static Vector cell7;
    private static String text118;
    private static String text119;
    public static boolean flag11;
    private static String text120;
    private static String text121;
    public static boolean flag12;
    public static boolean flag13;
    private static String text122;
    private static String text123;
    private static String text124;
    public static String label1;
    private static int[] values;
    public static int value10;
    private static String text125;
    private static String text126;
    private static String text127;
    private static String text128;
    private static String text129;
    private long ticks1;
    private static String text130;
    public static int value11;
    private static String text131;
    private static String text132;
    private static String text133;
    private static String text134;
    private static String text135;
    private static String text136;
    private static String text137;
    private static String text138;
    private static String text139;
    public static String label2;
    private static String text140;
    private static String text141;
    private static String text142;
    private static String text143;
    private static String text144;
    public static Sprite sprite;
    public static Canvas renderer;
    public static boolean flag14;
    private static String text145;
    private static String text146;
    private static long stamp8;
    private static String text147;
    public static Inventory inventory;
    private static long stamp9;
    public static int value12;
    private static String text148;
    private static String text149;
    private static TravelTask travelTask;
    private static String text150;
    private static String text151;
    private static String text152;
    private static Hud hud;
    private static String text153;
    private static String text154;
    public static int value13;
    private static String text155;
    private static String text156;
    private static String text157;
    private static String text158;
    private static String text159;
    private static String text160;
    private static String text161;
    private static String text162;
    private static String text163;
    private static String text164;
    private static String text165;
    private static String text166;
    private static String text167;
    private static String text168;
    private static long stamp10;
    private static String text169;
    private static String text170;
    public static boolean flag15;
    private static String text171;
    private static String text172;
    public static int value14;
    public static Vector cell8;
    private static final Random random2;
    private static String text173;
    private static String text174;
    private static String text175;
    private static String text176;
    public static boolean flag16;
    private static String text177;
    private static String text178;
    private static String text179;
    private static String text180;
    public static boolean flag17;
    private static String text181;
    private static String text182;
    private static String text183;
    private static String text184;
    private static String text185;
    private static String text186;
    private static Sound sound;
    private static String text187;
    private static String text188;
    public static int savedBest;
    private static String text189;
    public static int[] slots;
    private static String text190;
    private static String text191;
    private static String text192;
    public static boolean flag18;
    private static String settingsRecord;
    private static String text193;
    private static String text194;
    private static String text195;
    private static String text196;
    private static String text197;
    public static String label3;
    private static String text198;
    public static long time2;
    public static int value15;
    private static String text199;
    private static String text200;
    private static String text201;
    private static String text202;
    private static String text203;
    private static String text204;
    private static View view;
    private static String text205;
    private static String text206;
    private static String text207;
    private static String text208;
    private static String text209;
    public static boolean flag19;
    private static String text210;
    private static String text211;
    private static String text212;
    private static String text213;
    private static String text214;
    private static String text215;
    private static String text216;
    private static String text217;
    public static int value16;
    private static String text218;
    private static String text219;
    private static String text220;
    public static TaskQueue taskQueue;
    public static int value17;
    private static String text221;
    private static String text222;
    public static int value18;
    private static String text223;
    private static String text224;
    private static KeyState keyState;
    private static String text225;
    private static String text226;
    private static String text227;
    private static String text228;
    private static String text229;
    private static String text230;
    private static String text231;
    public static int value19;
    private static String text232;
    private static String text233;
    public static WorldMap worldMap;
    private static boolean started;
    private static String text234;
    private static String text235;
    private static String text236;
    private static String text237;
    private static String text238;
    private static String text239;
    public static boolean flag20;
    private static String text240;
    private static String text241;
    private static String text242;
    public static long time3;
    private static String text243;
    private static String text244;
    private static String text245;
    private static String text246;
    public static int value20;
    private static String text247;
    private static String text248;
    public static boolean flag21;
    private static String text249;
    public static int[] counters;
    private static String text250;
    private static String text251;
    public static boolean flag22;
    private static String text252;
    private static String text253;
    private static String text254;
    private static String text255;
    private static String text256;
    private static String text257;
    public static String label4;
    public static int value21;
    private static String text258;
    private static String text259;
    private static String text260;
    private static String text261;
    private static String text262;
    private static String text263;
    private static String text264;
    private static String text265;
    private static String text266;
    private static String text267;
    private static String text268;
    private static String text269;
    private static String text270;
    private static String text271;
    public static int value22;
    private static String text272;
    private static String text273;
    public static boolean flag23;
    public static boolean flag24;
    private static String text274;
    private static String text275;
    private static String text276;
    private static String text277;
    public static boolean flag25;
    private static String text278;
    private static String text279;
    private static String text280;
    private static String text281;
    private static String text282;
    private static Notifier notifier;
    private static String text283;
    private static String text284;
    private static String text285;
    private static String text286;
    private static String text287;
    private static String text288;
    private static String text289;
    private static long stamp11;
    private static String text290;
    private static String text291;
    public static boolean flag26;
    public static String label5;
    private static String text292;
    private static String text293;
    private static String text294;
    private static String text295;
    private static String text296;
    public static Options options;
    private static String text297;
    public static int value23;
    private static String text298;
    private static String text299;
    private static String text300;
    public static int value24;
    private static String text301;
    private static String text302;
    private static String text303;
    private static String text304;
    public static boolean flag27;
    private static String text305;
    private static String text306;
    public static boolean flag28;
    private static String text307;
    private static String text308;
    private static String text309;
    public static boolean flag29;
    private static Journal journal;
    private static String text310;
    public static int value25;
    public static short[] table2;
    private static String text311;
    private static String text312;
    private static String text313;
    public static Vector cell9;
    private static String text314;
    private static String text315;
    public static short[] table3;
    public static int value26;
    private static Vector cell10;
    private static String text316;
    private static String text317;
    private static Vector cell11;
    public static int value27;
    private static String text318;
    private static String text319;
    private long ticks2;
    private static String text320;
    private static String text321;
    private static String text322;
    private static String text323;
    private static String text324;
    public static long time4;
    private static String text325;
    private static String text326;
    private static String text327;
    public static int value28;
    public static int value29;
    private static String text328;
    private static String text329;
    private static String text330;
    private static String text331;
    private static String text332;
    private static String text333;
    private static String text334;
    private static String text335;
    private static String text336;
    private static String text337;
    public static int value30;
    /**
     * The explicit 0L equals the default a long field gets anyway, so removing the initializer
     * changes nothing.
     */
    private long ticks3 = 0L;
    private static String text338;
    public static boolean flag30;
    private static String text339;
    public static int value31;
    private static String text340;
    private static String text341;
    private static String text342;
    private static String text343;
    private static String text344;
    private static String text345;
    private static String text346;
    private static String text347;
    public static boolean flag31;
    public static GameSession instance;
    private static String text348;
    private static String text349;
    private static String text350;
    private static String text351;
    public static byte savedMode;
    private static String text352;

    static {
        // These three calls must stay first and in this order. Every later line indexes into
        // constants, which must be filled by initConstants before the first read. They sit outside the
        // try below, so an exception here fails class initialization with
        // ExceptionInInitializerError, and GameSession cannot be used afterwards.
        initDecodedText();
        initStrings();
        initConstants();
        cell11 = new Vector();
        cell5 = new Vector();
        // Each constants[i] below must be inside the array filled by initConstants. An index past its
        // end throws ArrayIndexOutOfBoundsException outside the try, with the same effect as a
        // failure in the calls above.
        blockedIds2 = new short[constants[1]];
        value7 = constants[0];
        value4 = constants[0];
        stamp2 = 0L;
        // Booleans are derived as constants[i] != 0, so any nonzero entry gives true, not only 1.
        flag13 = constants[0] != 0;
        value28 = constants[2];
        value17 = constants[2];
        value6 = constants[2];
        flag19 = constants[0] != 0;
        value23 = constants[2];
        value8 = constants[2];
        value13 = constants[2];
        value2 = constants[0];
        value1 = constants[69];
        value26 = constants[2];
        flag11 = constants[0] != 0;
        flag3 = constants[0] != 0;
        label1 = "";
        value18 = constants[79];
        time4 = 0L;
        flag26 = constants[0] != 0;
        // Only the five listed slots are set to constants[2]. Every other slot of the new array
        // keeps the Java default of 0. Two listed indices that hold the same value just overwrite
        // one slot.
        int[] initial = new int[constants[5]];
        initial[constants[0]] = constants[2];
        initial[constants[3]] = constants[2];
        initial[constants[12]] = constants[2];
        initial[constants[21]] = constants[2];
        initial[constants[15]] = constants[2];
        counters = initial;
        flag8 = constants[0] != 0;
        value24 = constants[0];
        // label4 starts as null while label1, label2 and label3 start as empty strings, so code
        // reading label4 must handle null.
        label4 = null;
        cell6 = new Vector();
        stamp4 = 0L;
        flag12 = constants[0] != 0;
        value21 = constants[0];
        label3 = "";
        flag15 = constants[3] != 0;
        flag9 = constants[3] != 0;
        // random and random2 are static final with no initializer. Each must be assigned exactly
        // once in this block and outside the try, or the class does not compile.
        random2 = new Random();
        // time3 starts at 1 while every other time and stamp field starts at 0.
        time3 = 1L;
        flag28 = constants[0] != 0;
        value30 = constants[34];
        value15 = constants[2];
        value14 = constants[5];
        value10 = constants[21];
        flag21 = constants[3] != 0;
        flag20 = constants[3] != 0;
        flag14 = constants[3] != 0;
        value11 = constants[0];
        label2 = "";
        // The length comes from constants[0], so the array is only as large as that entry says.
        // Reading index 0 of a zero-length array would throw.
        values = new int[constants[0]];
        stamp1 = 0L;
        String[] labels = new String[constants[15]];
        labels[constants[0]] = "1";
        labels[constants[3]] = "2";
        labels[constants[12]] = "3";
        labels[constants[21]] = "4";
        random = new Random();
        flag23 = constants[3] != 0;
        flag22 = constants[0] != 0;
        keyState = new KeyState();
        flag17 = constants[0] != 0;
        stamp3 = 0L;
        // Catches Exception, including runtime exceptions from initGame or the record store. Those
        // are swallowed and the class still finishes loading. Errors are not caught and still fail
        // initialization.
        try {
            // Runs before the settings are read, so initGame sees the saved fields at their
            // defaults. If it throws, the record is never read.
            initGame();
            // Restore the saved settings record; a damaged record is deleted.
            byte[] data;
            // When no record is stored, loadRMS returns null, and the six saved fields keep their
            // zero defaults. The same settingsRecord name is used to load and to delete, so both
            // must refer to one record.
            if ((data = RMS.loadRMS(settingsRecord)) != null) {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                DataInputStream input = new DataInputStream(stream);
                try {
                    // Record layout, read big-endian by DataInputStream: byte mode, byte level,
                    // short stage, int score, int best, long time. That is 1 + 1 + 2 + 4 + 4 + 8 =
                    // 20 bytes. Bytes after the 20th are left unread. Changing the type or order
                    // of any read here changes which bytes land in which field, so it must match
                    // the layout the record was written with.
                    savedMode = input.readByte();
                    savedLevel = input.readByte();
                    savedStage = input.readShort();
                    savedScore = input.readInt();
                    savedBest = input.readInt();
                    savedTime = input.readLong();
                    // Closing right after a full read. The finally block closes again, and a
                    // second close of these streams has no further effect.
                    try {
                        input.close();
                        stream.close();
                    } catch (IOException ignored) {}
                } catch (IOException readError) {
                    // A record shorter than 20 bytes raises EOFException, an IOException, so it is
                    // deleted. Fields read before the failure keep the values just read, and the
                    // rest stay zero. For example, a 6-byte record sets mode, level and stage but
                    // leaves score, best and time at 0.
                    RMS.deleteRecord(settingsRecord);
                    try {
                        input.close();
                        stream.close();
                    } catch (IOException ignored) {}
                } finally {
                    // Runs after both the success and the failure path, so the streams are closed
                    // even if an unexpected exception escapes the reads. Closing a
                    // ByteArrayInputStream has no effect, so the repeated close here only matters
                    // for the DataInputStream wrapper.
                    try {
                        input.close();
                        stream.close();
                    } catch (IOException ignored) {}
                }
            }
        } catch (Exception ignored) {}
    }
    public static Vector itemValues;
    public static short[] blockedIds2;
    public static Vector entries2;
    public static String partyLeader;
    public static Vector waypointXs;
    private static AutoPlayer autoPlayer;
    public static MainMenu mainMenu;
    public static boolean pauseFlag;
    private static MarchTask marchTask;
    public static BotController2 botController2;
    private static NavigationTask navigationTask;
    private static ResumeState resumeState;
    public static AutoAdvance autoAdvanceTask;
    public static long captureThreshold;
    public static short[] blockedIds;
    public static int pickupRange;
    private static Vector pendingItems;
    private static long lastDropSweepB;
    public static WaitTask waitTask;
    public static boolean inMenu;
    private static String[] helpLines;
    public static ScheduledTask canvasView;
    public static short homeArea;
    public static long cooldownMs;
    public static int homeY;
    private static long lastFrameTime;
    public static boolean dirty;
    public static int extraLives;
    private static long comboTimer;
    private static BotController botController;
    public static int minDelay;
    public static int currentDay;
    public static Vector valuedItemIds;
    public static Vector waypointYs;
    public static int levelCounter;
    public static int anchorY;
    public static int maxEnemies;
    public static Vector entries;
    public static Vector partyNames;
    public static int keyCode;
    public static boolean pauseState;
    private static String decodedText;
    private static StageEntry stageEntry;
    public static int sectionIndex;
    public static boolean pkMode;
    public static boolean cheatsOn;
    public static boolean multiplayer;
    public static int comboBonus;
    public static int [] colCounts;
    public static int homeX;
    public static boolean autoCommand;
    public static boolean muted;
    public static boolean paused;
    public static long bestTime2;
    public static long lastReportTime;
    public static TradeCommand cache;
    public static short[] reloadCodes;
    public static boolean autoRestart;
    public static boolean autoRetreat;
    private static long animTick;
    public static boolean autoPickup;
    public static boolean autoAdvance;
    public static byte subMode;
    public static int selectedIndex;
    public static int stage;
    public static int waitArea;
    public static boolean debugMode;
    public static boolean verboseOn;
    public static int selectedPoint;

    private long timestamp;

    private static String saveRmsKey;
    private static String autoPickupRmsKey;
    private static String pausedRmsKey;
    private static String timeZoneId;
    private static String autoRetreatRmsKey;
    private static long lastRosterSyncTime;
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
        for (int i = constants[0]; i < reloadCodes.length; i++)
            if (reloadCodes[i] == code)
                return;

        int i = constants[2];
        for (int i1 = constants[0]; i1 < reloadCodes.length; i1++)
            if (reloadCodes[i1] < 0) {
                i = i1;
                break;
            }

        if (i == constants[2]) {
            i = reloadCodes.length;
            short [] ai = new short[reloadCodes.length + constants[7]];
            System.arraycopy(reloadCodes, constants[0], ai, constants[0], reloadCodes.length);
            for (int j = reloadCodes.length; j < ai.length; j++)
                ai[j] = (short) constants[2];

            reloadCodes = ai;
        }
        reloadCodes[i] = code;
    }

    /** A task's bag is nearly full (Task.mergeFullBag): items are combined as the loop does. */
    static void mergeFullBag() {
        mergeUnits(Unit.stage - constants[3], constants[3] != 0);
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
                        for(int k = constants[0]; k < unit.inventory.length; k++)
                        {
                            if((humanunit3 = unit.inventory[k]) == null || humanunit3.template.row != i2)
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
                                unit.inventory[humanunit5.netId] = null;
                                vector.removeElementAt(constants[0]);
                            }

                            Network.getInstance().sendGroup(World.selection);
                            WaitGate.waitStop();
                            if(World.selection[constants[0]] != null)
                                unit.inventory[World.selection[constants[0]].netId] = World.selection[constants[0]];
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
                            if(AutoPlayer.awaitMenuOpened()) World.requestAction(constants[5], constants[0], constants[0]);
                            if(AutoPlayer.awaitMenuListed())
                            {
                                for(int k2 = constants[0]; k2 < unit.inventory.length; k2++)
                                {
                                    Unit2 humanunit6;
                                    if( ((humanunit6 = unit.inventory[k2]) == null) || (humanunit6.template.row != i) )
                                        continue;
                                    Network.getInstance().sendRelease(humanunit6.netId);
                                    AutoPlayer.awaitRemoved();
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
            Unit.moveTo(unit.posX, TileMap.pixelHeight);
        }
    }

    private static void initGame() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        instance = new GameSession();
        running = constants[0] != 0;
        stageEntry = new StageEntry();
        canvasView = new ScheduledTask();
        autoAdvanceTask = new AutoAdvance();
        waitTask = new WaitTask();
        retreatTask = new RetreatTask();
        resumeState = new ResumeState();
        botController = new BotController();
        cache = new TradeCommand();
        autoPlayer = new AutoPlayer();
        botController2 = new BotController2();
        mainMenu = new MainMenu();
        marchTask = new MarchTask();
        travelTask = new TravelTask();
        navigationTask = new NavigationTask();
        animTick = comboTimer = 0L;
        blockedIds = new short[constants[1]];
        reloadCodes = new short[constants[1]];
        enabledCodes = new int[constants[1]];
        extraLives = comboBonus = constants[2];
        anchorY = comboBonus;
        pickupRange = constants[2];
        autoRestart = autoCommand = constants[0] != 0;
        itemValues = new Vector();
        waypointYs = new Vector();
        multiplayer = constants[0] != 0;
        colCounts = new int[constants[0]];
        autoRetreat = RMS.loadRMSInt(autoRetreatRmsKey) == constants[3] ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
        levelCounter = constants[4];
        lastDropSweepB = 0L;
        pendingItems = new Vector();
        waypointXs = new Vector();
        lastFrameTime = 0L;
        valuedItemIds = new Vector();
        entries2 = new Vector();
        friendNames = new Vector(); queuedItems = new Vector(); idSet = new Vector(); auxBuffer = new Vector();
        upgradeItems = new Vector(); itemUseIds = new Vector(); skillItemIds = new Vector(); enhanceQueue = new Vector();
        currentDay = constants[2];
        for(int i = constants[0]; i < blockedIds.length; i++)
            blockedIds[i] = (short) constants[2];

        for(int i = constants[0]; i < reloadCodes.length; i++)
            reloadCodes[i] = (short) constants[2];

        for(int j = constants[0]; j < blockedIds2.length; j++)
            blockedIds2[j] = (short) constants[2];

        partyLeader = null;
        partyNames = new Vector();
        entries = new Vector();
        try
        {
            ByteArrayInputStream bytearrayinputstream;
            DataInputStream datainputstream;
            bytearrayinputstream = new ByteArrayInputStream(RMS.loadRMS(saveRmsKey));
            if((partyLeader = (datainputstream = new DataInputStream(bytearrayinputstream)).readUTF()).equals("")) partyLeader = null;
            byte byte0 = datainputstream.readByte();
            for(int i = constants[0]; i < byte0; i++)
                partyNames.addElement(datainputstream.readUTF());

            int k = datainputstream.readInt();
            for(int j = constants[0]; j < k; j++)
                entries.addElement(datainputstream.readUTF());

            datainputstream.close();
            bytearrayinputstream.close();
        }
        catch(Exception _ex) { }
        Settings.init();
        try {helpLines = splitString(readResource(helpTextKey), "\n");}
        catch(Exception _ex){helpLines = new String[constants[0]];}
        lastReportTime = cooldownMs = 0L;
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
        pkMode = constants[0] != 0;
        autoPickup = RMS.loadRMSInt(autoPickupRmsKey) == constants[3] ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
        paused = RMS.loadRMSInt(pausedRmsKey) == constants[3] ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;

        loadSettings4();

        homeZone = (byte) constants[7];
        mode = (byte) constants[8];
        homeArea = (short) constants[2];
        homeY = constants[2];
        homeX = constants[2];
        selectedIndex = waitArea = constants[2];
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
        waitTask.reset();
        waitTask.previousTask = stateFrame;
        currentScreen = waitTask;
    }

    public static void enqueueEventWithArgs(int kind, int arg1, int arg2) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        stageEntry.configure(kind, arg1, arg2);
        pushState(stageEntry);
    }

    public static void dispatchEvent(int i1, int k1) {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        Settings.clearTravelOrder();
        stageEntry.configure(i1, k1, Unit.fastMode ? constants[2] : TileMap.currentMode);
        pushState(stageEntry);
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
        for (int i = constants[0]; i < reloadCodes.length; i++)
            if (reloadCodes[i] == code1)
                reloadCodes[i] = (short) constants[2];

    }

    private static void startResumeState() {
        if (opaqueFlag != opaqueFlag) {
            int u = opaqueFlag;
        }
        resumeState.reset();
        pushState(resumeState);
    }
  public static byte homeZone;
  public static boolean loaded;
  public static boolean enabled;
  public static boolean dryRun;
  public static boolean hasFocus;
  public static int gameLevel;
  public static int checkpoint;
  public static int scoreDelta;
  public static int ammo;
  public static int currentPage;
  public static int pendingIndex;
  public static String hintText;
  private static String loadFileName;
  private static String settingsFileName;
  private static String messagePrefix;
  private static String errorPrefix;
  private static String errorSuffix;
  private static String recordStoreName;
  public static String rosterLeader;
  public static Vector friendNames;
  private static Vector queuedItems;
  private static Vector idSet;
  private static long lastTimedMessageTime;
  private long lastRefreshTime = 0L;
  public static RetreatTask retreatTask;

  public static void reset() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // Gates are reset and shutdown finished before currentScreen is cleared.
    WaitGate.resetAll();
    Shutdown.finish();
    currentScreen = null;
  }

  // Moves to the named unit and runs the request exchange with it.
  public static void goToLocation(String name) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Unit player = Unit.getInstance();

    // Find the unit by name.
    Unit billing = null;
    int i = constants[0];
    while (i < World.units.size()) {
      Unit candidate = (Unit) World.units.elementAt(i);
      // The first unit whose label equals name wins. A unit with a null label throws here.
      if (candidate.label.equals(name)) {
        billing = candidate;
        break;
      }
      i++;
    }

    if (billing == null) {
      World.showMessage(new StringBuilder(errorPrefix).append(name).append(errorSuffix).toString());
      return;
    }

    // Only move if far enough away from it.
    int distance = MathUtil.distance(player.posX, player.posY, billing.posX, billing.posY);
    // Teleports only at distance constants[11] or more. The 100 ms sleep comes before the unit
    // request.
    if (distance >= constants[11]) {
      Unit.teleportTo(billing.posX, billing.posY);
      Task.sleep(100L);
    }

    Network.instance().requestUnit(billing.groupId);

    long start = System.currentTimeMillis();
    // Polls every 100 ms for up to 2000 ms. On timeout it reports the same error as an unknown
    // name and sends nothing more.
    while (!World.mapLoaded) {
      if (System.currentTimeMillis() - start >= 2000L) {
        World.showMessage(new StringBuilder(errorPrefix).append(billing.label).append(errorSuffix).toString());
        return;
      }
      Task.sleep(100L);
    }

    int routeId = Formatter.pack(ammo, scoreDelta);
    // The id is stored in pendingRoute before sendUnits, so the level state holds the id that was
    // sent.
    World.levelState().pendingRoute = routeId;
    World.pendingUnits = new Unit2[constants[10]];

    Network.instance().sendUnits(routeId, World.pendingUnits);
    World.levelState().requestedState = constants[3];

    long start2 = System.currentTimeMillis();
    while (World.levelState().currentState != constants[3]) {
      if (System.currentTimeMillis() - start2 >= 2000L) {
        // The request is cancelled before the message, so it is not left pending.
        Network.instance().cancelRequest();
        World.showMessage(new StringBuilder(errorPrefix).append(billing.label).append(errorSuffix).toString());
        return;
      }
      Task.sleep(100L);
    }

    // Confirms only after the state reached constants[3]. A timeout while waiting for
    // constants[12] cancels with no message.
    Network.instance().confirmRequest();

    long start3 = System.currentTimeMillis();
    while (World.levelState().currentState != constants[12]) {
      if (System.currentTimeMillis() - start3 >= 1000L) {
        Network.instance().cancelRequest();
        return;
      }
      Task.sleep(100L);
    }
  }

  public static void saveState2() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);
      // Field order is boolean, byte, UTF, boolean, boolean. gameLevel is cut to a byte, so 300 is
      // stored as 44.
      output.writeBoolean(hasFocus);
      output.writeByte((byte) gameLevel);
      output.writeUTF(hintText == null ? "" : hintText);
      output.writeBoolean(enabled);
      output.writeBoolean(dryRun);
      output.flush();
      RMS.saveRMS(recordStoreName, bytes.toByteArray());
    } catch (Exception ignored) {
      // Best-effort save only.
    }
  }

  public static void parseValues(String line) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    String[] tokens = splitString(line, " ");
    int[] values = new int[tokens.length];

    int i = constants[0];
    while (i < tokens.length) {
      try {
        // Integer.parseInt also throws on overflow, so "3 x 99999999999" gives [3, constants[2],
        // constants[2]]. colCounts always gets one value per token.
        values[i] = Integer.parseInt(tokens[i]);
      } catch (NumberFormatException ignored) {
        values[i] = constants[2];
      }
      i++;
    }

    colCounts = values;
  }

  public static void saveOptions() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    try {
      byte[] data = new byte[constants[12]];
      // Both indices must fit in constants[12] bytes; if one does not, the exception is swallowed
      // and nothing is saved.
      data[constants[0]] = (byte) (loaded ? constants[3] : constants[0]);
      data[constants[3]] = (byte) checkpoint;
      RMS.saveRMS(settingsFileName, data);
    } catch (Exception ignored) {
      // Best-effort save only.
    }
  }

  /**
   * Moves each positive entry into the earliest constants[2] slot at or before it and marks the
   * old slot with constants[2]. With E as that marker, [E,5,E,7] becomes [5,7,E,E]. Entries that
   * are not positive never move.
   */
  public static void compactOrder() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    int i = constants[0];
    while (i < reloadCodes.length) {
      if (reloadCodes[i] > 0) {
        int j = constants[0];
        while (j <= i) {
          if (reloadCodes[j] == constants[2]) {
            reloadCodes[j] = reloadCodes[i];
            reloadCodes[i] = (short) constants[2];
            break;
          }
          j++;
        }
      }
      i++;
    }
  }

  public static Vector getIndexedEntries() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Vector result = new Vector();
    int i = constants[0];
    while (i < entries.size()) {
      // The prefix is the list index, so "2. name" is entries.elementAt(2). An element that is not
      // a String throws here.
      result.addElement(i + ". " + (String) entries.elementAt(i));
      i++;
    }
    return result;
  }

  public static boolean isBlocked(String name) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // A null name gets the constants[0] result without checking rosterLeader or friendNames. Matching
    // is exact and case-sensitive.
    if (name == null) {
      return constants[0] != 0;
    }

    if (rosterLeader != null && name.equals(rosterLeader)) {
      return constants[3] != 0;
    }

    int i = constants[0];
    while (i < friendNames.size()) {
      if (name.equals(friendNames.elementAt(i))) {
        return constants[3] != 0;
      }
      i++;
    }

    return constants[0] != 0;
  }

  public static void removeIndex(int index) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    idSet.removeElement(index);
  }

  private static void clearEntries() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    entries.removeAllElements();
    // Saved after clearing, so the stored copy matches the empty list.
    saveState3();
  }

  public static void refreshMap() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // Reset runs first, so pushState gets the reset values.
    autoAdvanceTask.reset();
    pushState(autoAdvanceTask);
  }

  public static boolean isActive(Unit2 unit) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    return queuedItems.contains(unit);
  }

  public static boolean hasEntry(String name) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    return entries.contains(name);
  }

  private static void autoPlayNext() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    pendingIndex = constants[2];

    // Declared outside the loop because it is read after the loop, when the loop was left through
    // the break at the funding check.
    int firstSlot;
    while (true) {
      Unit2 candidate = null;

      // Pick the eligible entry with the smallest pos value.
      int i = constants[0];
      // Takes the first eligible entry, then scans the rest for a lower pos; on equal pos the
      // earlier index is kept.
      while (i < Unit.getInstance().equipped.length) {
        if (Unit.getInstance().equipped[i] == null || !isEligible(Unit.getInstance().equipped[i], constants[0] != 0)) {
          i++;
          continue;
        }

        Unit2 best = Unit.getInstance().equipped[i];
        int j = i + constants[3];
        while (j < Unit.getInstance().equipped.length) {
          if (Unit.getInstance().equipped[j] != null && isEligible(Unit.getInstance().equipped[j], constants[0] != 0) && Unit.getInstance().equipped[j].pos < best.pos) {
            best = Unit.getInstance().equipped[j];
          }
          j++;
        }

        candidate = best;
        break;
      }

      Unit2 unit = candidate;
      // With nothing eligible, this returns and skips the flush after the loop.
      if (candidate == null) {
        if (Unit.bossDefeated) {
          mergeUnits(Unit.stage - constants[3], constants[3] != 0);
        }
        return;
      }

      if (unit.pos == constants[8]) {
        // The two launches depend on opposite isFinished results, so at most one of them runs.
        if ((unit.isReady() || unit.isQueued()) && !unit.isFinished()) {
          launchAttack(unit.pos, constants[34]);
        }
        if (unit.isFinished()) {
          launchAttack(unit.pos, constants[36]);
        }
        return;
      }

      if (unit.pos >= constants[9] && unit.pos <= constants[17]) {
        launchAttack(unit.pos, constants[34]);
        return;
      }

      if (unit.pos == ScreenLayout.current().leftIndex - constants[3]) {
        launchAttack(unit.pos, ScreenLayout.current().firstIndex);
        return;
      }

      if (unit.pos == ScreenLayout.current().rightIndex + constants[3]) {
        launchAttack(unit.pos, ScreenLayout.current().firstIndex);
        return;
      }

      if (unit.pos == ScreenLayout.current().lastIndex) {
        launchAttack(unit.pos, currentPage);
        return;
      }

      // firstSlot is the minimum slot and lastSlot the maximum in both inventory
      // scans below.
      int lastSlot;
      if (unit.pos == ScreenLayout.current().rightIndex) {
        if (unit.isFinished()) {
          firstSlot = ScreenLayout.current().firstIndex;
          lastSlot = ScreenLayout.current().lastIndex;
        } else {
          firstSlot = ScreenLayout.current().midIndex - constants[7];
          lastSlot = ScreenLayout.current().firstIndex;
        }
      } else if (unit.pos == ScreenLayout.current().firstIndex) {
        firstSlot = ScreenLayout.current().centerIndex;
        lastSlot = ScreenLayout.current().midIndex - constants[7];
      } else if (unit.pos == ScreenLayout.current().centerIndex + constants[3]) {
        firstSlot = ScreenLayout.current().centerIndex;
        if (unit.isReady()) {
          lastSlot = ScreenLayout.current().midIndex - constants[7];
        } else {
          lastSlot = ScreenLayout.current().centerIndex;
        }
      } else if (unit.pos == ScreenLayout.current().centerIndex) {
        firstSlot = ScreenLayout.current().prevIndex - constants[7];
        lastSlot = ScreenLayout.current().centerIndex;
      } else if (unit.pos == ScreenLayout.current().prevIndex - constants[7]) {
        firstSlot = ScreenLayout.current().nextIndex;
        lastSlot = ScreenLayout.current().centerIndex;
      } else if (unit.pos == ScreenLayout.current().nextIndex) {
        if (unit.isReady()) {
          int startIndex = ScreenLayout.current().startIndex;
          firstSlot = constants[3];
        } else {
          firstSlot = ScreenLayout.current().startIndex;
        }
        lastSlot = ScreenLayout.current().centerIndex;
      } else {
        firstSlot = ScreenLayout.current().startIndex;
        lastSlot = ScreenLayout.current().centerIndex;
      }

      ItemPlan plan = new ItemPlan(unit);
      int targetMoney = plan.totalWeight;
      int maxUnits = plan.maxCount;
      int required = plan.required;
      int queuedMoney = constants[0];

      int k = constants[0];
      while (k < Unit.getInstance().inventory.length) {
        Unit2 queued = Unit.getInstance().inventory[k];
        if (queued != null && queued.template.kind == constants[52] && queued.template.slot >= firstSlot && queued.template.slot <= lastSlot) {
          queuedMoney += World.unitCosts[queued.template.slot];
        }
        k++;
      }

      // Integer division happens before the float cast, so the fraction is lost: if queuedMoney *
      // constants[6] is 250 and targetMoney is 100, the ratio is 2, not 2.5. targetMoney <= 0 is
      // tested first, so the division never sees zero.
      if (targetMoney <= 0 || (float) (queuedMoney * constants[6] / targetMoney) < required || maxUnits > Unit.getInstance().capacity) {
        break;
      }

      World.targetId = unit.itemId;
      Network.instance().selectTarget(unit.itemId);

      Unit2 selected = null;
      // selected is assigned only when the wait succeeds and pendingIndex is not negative.
      // pendingIndex must be within inventory bounds.
      if (!WaitGate.waitShutdown() || pendingIndex < 0 || (selected = Unit.getInstance().inventory[pendingIndex]) == null) {
        // A negative index ends the run with nothing re-queued. Otherwise the item in that slot is
        // re-queued only when its slot matches the unit's.
        if (pendingIndex < 0) {
          return;
        }

        Unit2 existing = Unit.getInstance().inventory[pendingIndex];
        pendingIndex = constants[2];
        if (existing != null && existing.template.slot == unit.template.slot) {
          PendingLoads.enqueue(existing.template.slot);
        }
        return;
      }

      pendingIndex = constants[2];

      // Looks for the constants[44] helper first, then constants[43]. After the dialog and reload,
      // only constants[43] is retried.
      if (TileMap.isSolid(TileMap.currentArea)) {
        Unit2 helper = Unit.findSlotById(constants[44]);
        if (helper == null) {
          helper = Unit.findSlotById(constants[43]);
        }

        if (helper == null) {
          World.openDialog(constants[15], constants[0], constants[0]);
          Network.instance().sendCommand(constants[25], constants[32], constants[3]);
          WaitGate.waitReload();
          Task.sleep(100L);
          helper = Unit.findSlotById(constants[43]);
        }

        if (helper != null) {
          Network.instance().sendOrder(helper.itemId, constants[5]);
          TileMap.pauseAndWait();
        }
      }

      if (!TileMap.isSolidTile(TileMap.currentArea)) {
        return;
      }

      World.setState(constants[32]);
      World.levelState().setMode(constants[7]);
      WaitGate.waitAutoSave();

      World.selectedUnit = selected;
      // selected.itemId is used as the inventory index here and again for the reserve lookup, so
      // it must lie within inventory.
      Unit.getInstance().inventory[selected.itemId] = null;

      World.selectedUnits = new Unit2[constants[16]];

      int selectedCount = constants[0];
      int summonedMoney = constants[0];
      float ratio = 0.0F;

      k = constants[0];
      while (k < Unit.getInstance().inventory.length) {
        Unit2 candidateSlot = Unit.getInstance().inventory[k];
        if (candidateSlot != null && candidateSlot.template.kind == constants[52] && candidateSlot.template.slot >= firstSlot && candidateSlot.template.slot <= lastSlot) {
          World.targetId = candidateSlot.itemId;
          // The slot is written before the count check below, so the highest index written is
          // constants[18] and constants[16] must be larger than it.
          World.selectedUnits[selectedCount] = candidateSlot;
          Unit.getInstance().inventory[k] = null;

          summonedMoney += World.unitCosts[candidateSlot.template.slot];
          ratio = summonedMoney * constants[6] / targetMoney;
          // The ratio uses the same integer division as the funding check. Selection stops once it
          // reaches required or the count reaches constants[18].
          if (ratio >= required || selectedCount >= constants[18]) {
            break;
          }
          selectedCount++;
        }
        k++;
      }

      if (ratio > 0.0F) {
        Task.sleep(1000L);
        Network.instance().sendGroup(World.selectedUnit, World.selectedUnits);
        if (WaitGate.waitShutdown()) {
          Task.sleep(1000L);
        }
      }

      if (World.isBusy()) {
        World.levelState().advance();
      }

      // If that inventory slot was refilled, its slot is queued and the loop picks the next
      // target; otherwise the run ends.
      Unit2 reserve = Unit.getInstance().inventory[selected.itemId];
      if (reserve == null) {
        return;
      }

      PendingLoads.enqueue(reserve.template.slot);
      Task.sleep(1000L);
    }

    // Reached only through the break at the funding check.
    if (firstSlot > 0) {
      mergeUnits(firstSlot, constants[0] != 0);
    }
  }

  public final void tickRefresh() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // lastRefreshTime starts at 0, so the first call always sends. After that it sends at most once per
    // 60000 ms.
    if (System.currentTimeMillis() - lastRefreshTime > 60000L) {
      lastRefreshTime = System.currentTimeMillis();

      Vector emptyQueue = new Vector();
      Vector selfList = new Vector();
      selfList.addElement(Unit.getInstance());

      Network.instance().sendBatch(emptyQueue, selfList, constants[12]);
    }
  }

  public static void showTimedMessage(String message) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // Calls within 5000 ms of the last send are dropped, not queued.
    if (System.currentTimeMillis() - lastTimedMessageTime >= 5000L) {
      lastTimedMessageTime = System.currentTimeMillis();

      // The payload has the form "@<n>: message", with n from randomInRange(constants[7],
      // constants[77]).
      String payload = new StringBuilder("@").append(randomInRange(constants[7], constants[77])).append(": ").append(message).toString();
      Network.instance().sendChat(payload);
    }
  }

  // Moves to the first linked object the player has; true if it moved.
  public static boolean moveToTarget(boolean announce) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Unit player = Unit.getInstance();
    if (player == null) {
      return constants[0] != 0;
    }

    // The first non-null link wins: parent, then activeEffect, then targetTile, then anchor. The
    // message is shown before the teleport.
    if (player.parent != null) {
      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.parent.label).toString());
      }
      Unit.teleportTo(player.parent.posX, player.parent.posY);
      return constants[3] != 0;
    }

    if (player.activeEffect != null) {
      // An effect with code constants[14] ends the search without trying targetTile or anchor.
      if (player.activeEffect.info.code == constants[14]) {
        return constants[0] != 0;
      }

      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.activeEffect.label).toString());
      }
      Unit.teleportTo(player.activeEffect.posX, player.activeEffect.posY);
      return constants[3] != 0;
    }

    if (player.targetTile != null) {
      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.targetTile.currentTemplate().name).toString());
      }
      Unit.teleportTo(player.targetTile.homeX, player.targetTile.homeY);
      return constants[3] != 0;
    }

    if (player.anchor != null) {
      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.anchor.unit.label).toString());
      }
      Unit.teleportTo(player.anchor.originX, player.anchor.originY);
      return constants[3] != 0;
    }

    return constants[0] != 0;
  }

  public static void removePending(Unit2 unit) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    pendingItems.removeElement(unit);
  }

  public static void addIndex(int index) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Integer value = index;
    // Duplicate indices are ignored, so idSet holds each index at most once.
    if (!idSet.contains(value)) {
      idSet.addElement(value);
    }
  }

  /**
   * Same compaction as compactOrder, applied to blockedIds.
   */
  public static void compactBlockedIds() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    int i = constants[0];
    while (i < blockedIds.length) {
      if (blockedIds[i] > 0) {
        int j = constants[0];
        while (j <= i) {
          if (blockedIds[j] == constants[2]) {
            blockedIds[j] = blockedIds[i];
            blockedIds[i] = (short) constants[2];
            break;
          }
          j++;
        }
      }
      i++;
    }
  }

  private static void loadSettings2() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    try {
      byte[] data = RMS.loadRMS(loadFileName);
      // With no record, the current values are kept.
      if (data == null) {
        return;
      }

      DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
      String primary = input.readUTF();
      // An empty stored name becomes null, so isBlocked never matches an empty name against
      // rosterLeader.
      rosterLeader = primary.length() == 0 ? null : primary;

      // readByte is signed: a stored count of 200 reads as -56 and no names are loaded. The list
      // is cleared only after the count is read, so a record that ends early keeps the names read
      // so far.
      int count = input.readByte();
      friendNames.removeAllElements();

      int i = constants[0];
      while (i < count) {
        friendNames.addElement(input.readUTF());
        i++;
      }
    } catch (Exception ignored) {
      // Best-effort load only.
    }
  }
    private static String msgMainMenuOpen;
    private static String msgOverlayClose;
    private static String cmdAreaCurrent;
    private static String msgZoneSecond;
    private static String textOn;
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
    private static String msgIdSeparator;
    public static boolean primaryHold;
    private static String msgAreaType;
    private static String msgPlayerListOff;
    private static String msgFilterAddedSuffix;
    private static String cmdReload;
    private static String cmdHoldBoth;
    private static String textDisabled;
    private static String msgWrongState;
    private static String netWaypointRemove;
    private static String msgDirtyOn;
    private static String msgDisplaySecond;
    private static String msgAreaEg;
    public static byte flagByte;
    private static String cmdStore;
    private static String netReturnArea;
    private static String msgHoldSecondary;
    private static String cmdPartyTarget;
    private static String cmdReleaseHolds;
    private static String msgMoveDown;
    private static String msgCompactSuffix;
    private static String msgMultiplayerOn;
    private static String cmdMainMenu;
    private static String msgWatchCleared;
    private static String msgMenuClose;
    private static String msgAreaTn;
    private static String msgHoldBoth;
    private static String msgZoneFirst;
    private static String netWaypointAdd;
    private static String cmdHelper;
    private static String msgDisplayFirst;
    private static String msgAutoRestartSuffix;
    private static String cmdOffer;
    private static String msgMapChange;
    public static Vector auxList;
    private static String cmdMapScreen;
    private static String msgHoldPrimary;
    private static String msgXLimit;
    private static String msgNoOfferSuffix;
    private static String msgAutoPickupOff;
    private static String cmdModeFourth;
    private static String cmdFollowType;
    private static String cmdExpRate;
    private static String cmdModeSixth;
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
    private static String msgNotPartyLeader;
    private static long lastMessageTime;
    private static String cmdPartyTargetType;
    private static String msgPlayerClose;
    private static String cmdSync;
    private static String msgPartyFollowSet;
    private static String msgDirtyOff;
    private static String msgReturning;
    private static String cmdAnchor;
    private static String cmdAutoPickup;
    private static String cmdAutoRestart;
    private static String cmdAutoRetreat;
    private static String cmdBookmarkRemove;
    private static String cmdClanRemove;
    private static String cmdDirty;
    private static String cmdDisplayBoth;
    private static String cmdDisplayFirst;
    private static String cmdDisplaySecond;
    private static String cmdExcludeItem;
    private static String cmdExcludeNearby;
    private static String cmdExit;
    private static String cmdFilterAdd;
    private static String cmdFilterReload;
    private static String cmdFilterRemove;
    private static String cmdFixed;
    private static String cmdFollowClear;
    private static String cmdHoldPrimary;
    private static String cmdHoldSecondary;
    private static String cmdIncludeNearby;
    private static String cmdInfo;
    private static String cmdInvite;
    private static String cmdMarkItem;
    private static String cmdModeBase;
    private static String cmdModeFirst;
    private static String cmdModeSecond;
    private static String cmdModeThird;
    private static String cmdMute;
    private static String cmdNamedTask;
    private static String cmdParamTask;
    private static String cmdPartyFollow;
    private static String cmdPartyFollowClear;
    private static String cmdPartyFollowType;
    private static String cmdPartyHelper;
    private static String cmdPause;
    private static String cmdPlayer;
    private static String cmdPlayerList;
    private static String cmdRefreshMap;
    private static String cmdRepeat;
    private static String cmdResetTargets;
    private static String cmdShared;
    private static String cmdShop;
    private static String cmdShopScreen;
    private static String cmdStock;
    private static String cmdStopAuto;
    private static String cmdTargetType;
    private static String cmdTaskDelay;
    private static String cmdTile;
    private static String cmdTownAction;
    private static String cmdTrackedAdd;
    private static String cmdTrackedRemove;
    private static String cmdTrader;
    private static String cmdWatchClear;
    private static String cmdWaypointClear;
    private static String cmdWorldAction;
    private static String cmdZoneBoth;
    private static String cmdZoneFirst;
    private static String cmdZoneSecond;
    private static String keyAutoPickup;
    private static String keyMute;
    private static String listSeparator;
    private static String msgActorList;
    private static String msgAdded;
    private static String msgAreaCk;
    private static String msgAreaCompanion;
    private static String msgAreaCurrent;
    private static String msgAreaHr;
    private static String msgAreaHs;
    private static String msgAreaKj;
    private static String msgAutoFightSet;
    private static String msgAutoPickupOn;
    private static String msgAutoRetreatOff;
    private static String msgAutoRetreatOn;
    private static String msgAutoStopped;
    private static String msgBookmarkQty;
    private static String msgBookmarkRemoved;
    private static String msgBookmarkSuffix;
    private static String msgBookmarked;
    private static String msgClanRemovedSuffix;
    private static String msgDeadOff;
    private static String msgDeadOn;
    private static String msgDisplayBoth;
    private static String msgExcludeNearby;
    private static String msgFilterReload;
    private static String msgFilterRemovedSuffix;
    private static String msgFollowCleared;
    private static String msgFollowSet;
    private static String msgGameScreenClose;
    private static String msgIncludeNearby;
    private static String msgIncludedItemSuffix;
    private static String msgInviting;
    private static String msgItemQtySeparator;
    private static String msgMainMenuClose;
    private static String msgMapRefresh;
    private static String msgMenuOpen;
    private static String msgMoveLeft;
    private static String msgMoveUp;
    private static String msgMultiplayerOff;
    private static String msgMuteOff;
    private static String msgMuteOn;
    private static String msgNoBookmarks;
    private static String msgNoItem;
    private static String msgNoItemSuffix;
    private static String msgNoOffer;
    private static String msgNoTask;
    private static String msgNotMember;
    private static String msgOffer;
    private static String msgOfferSuffix;
    private static String msgPartyFollowCleared;
    private static String msgPartyHelper;
    private static String msgPartyTargetCleared;
    private static String msgPartyTargetSet;
    private static String msgPauseOff;
    private static String msgPauseOn;
    private static String msgPauseStateSet;
    private static String msgPlayerListOn;
    private static String msgPlayerOpen;
    private static String msgQuantitySeparator;
    private static String msgQuantitySuffix;
    private static String msgRateSeparator;
    private static String msgReloaded;
    private static String msgRemoved;
    private static String msgRepeatUnavailable;
    private static String msgRetreatClose;
    private static String msgRetreatOpen;
    private static String msgRoamSuffix;
    private static String msgScreenClosed;
    private static String msgSectionMissing;
    private static String msgSectionOff;
    private static String msgShared;
    private static String msgStockSuffix;
    private static String msgTargetCleared;
    private static String msgTargetSet;
    private static String msgTileSelected;
    private static String msgTrackedRemovedSuffix;
    private static String msgTraderClose;
    private static String msgTraderOpen;
    private static String msgWatchAddedSuffix;
    private static String msgWatchRemovedSuffix;
    private static String msgWaypointAdded;
    private static String msgWaypointRemoved;
    private static String msgWaypointsCleared;
    private static String netPartyFollow;
    private static String netPartyFollowClear;
    private static String netPartyTarget;
    private static String netPartyTargetClear;
    private static String netReturnMode;
    private static String netTaskMode;
    private static String notifyTitle;
    private static String textEnabled;
    public static int anchorRange;
    public static int anchorX;
    public static int autoFightCount;
    public static int menuCount;
    public static boolean backgroundRunning;
    public static boolean dead;
    public static boolean playerListMode;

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
            clearEntries();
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
                        AutoFarm.addSender(target);

                        if (content.length() > 0) {
                            content = content + ", ";
                        }

                        content = content + target;
                    }
                }

                AutoFarm.saveSenders();
                World.print(msgAdded + content + msgClanAddedSuffix);
            } else if (Unit.getLocal().parent != null) {
                if (AutoFarm.addSender(Unit.getLocal().parent.label)) {
                    AutoFarm.saveSenders();
                }

                World.print(msgAdded + Unit.getLocal().parent.label + msgClanAddedSuffix);
            }

            return constants[3] != 0;
        }
        if (input.startsWith(cmdClanRemove)) {
            String[] strings;

            if ((strings = splitString(input, " ")).length > constants[3]) {
                String content = "";

                for (int k = constants[3]; k < strings.length; k++) {
                    String name;

                    if ((name = strings[k].trim()).length() > 0 && AutoFarm.removeSender(name)) {
                        if (content.length() > 0) {
                            content = content + ", ";
                        }

                        content = content + name;
                    }
                }

                if (content.length() > 0) {
                    AutoFarm.saveSenders();
                    World.print(msgRemoved + content + msgClanRemovedSuffix);
                }
            } else if (Unit.getLocal().parent != null && AutoFarm.removeSender(Unit.getLocal().parent.label)) {
                AutoFarm.saveSenders();
                World.print(msgRemoved + Unit.getLocal().parent.label + msgClanRemovedSuffix);
            }

            return constants[3] != 0;
        }
        if (input.startsWith(cmdBookmarkRemove)) {
            String[] strings;

            if ((strings = splitString(input, " ")).length > constants[3]) {
                String name = strings[constants[3]].trim();

                if (AutoTrader.entries.containsKey(name)) {
                    ItemRule bookmark = (ItemRule) AutoTrader.entries.get(name);

                    AutoTrader.entries.remove(name);
                    World.print(msgBookmarkRemoved + bookmark.type.name);
                }
            } else {
                CommandHandler.showDialog(usageTitle, CommandHandler.createItem(usageFirst, constants[65]),
                        CommandHandler.createItem(usageSecond, constants[66]));
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdSettings)) {
            (new SettingsScreen2()).showForm();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdTraderReset)) {
            AutoTrader.getInstance().lastCheckTime = 0L;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdCleanup)) {
            if (currentScreen != null) {
                World.print(msgClosingCurrent);
                reset();
            }

            World.print(msgCleanupStart);
            Shutdown.getInstance().reset();
            pushState(Shutdown.getInstance());
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAutoPickup)) {
            int i = !autoPickup ? constants[3] : constants[0];
            autoPickup = (i & 1) != 0;

            if (i == 0) {
                RMS.saveRMSInt(autoPickupRmsKey, constants[2]);
                World.print(msgAutoPickupOff);
            } else {
                RMS.saveRMSInt(autoPickupRmsKey, constants[3]);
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
            (new OptionsScreen()).open();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdMainMenu)) {
            if (currentScreen instanceof BotController) {
                World.print(msgMainMenuClose);
                reset();
            } else {
                World.print(msgMainMenuOpen);
                botController.reset();
                pushState(botController);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdPlayer)) {
            if (currentScreen instanceof TravelTask) {
                World.print(msgPlayerClose);
                reset();
            } else {
                World.print(msgPlayerOpen);
                travelTask.reset();
                pushState(travelTask);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdRetreat)) {
            if (currentScreen instanceof MarchTask) {
                World.print(msgRetreatClose);
                reset();
            } else {
                World.print(msgRetreatOpen);

                if (currentScreen != null) {
                    MarchTask.pendingTask = currentScreen;
                }

                autoRetreat = constants[3] != 0;
                startMarchTask();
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

            if ((strings = splitString(input, " ")).length > constants[3]) {
                String str = strings[constants[3]];

                if (amount == constants[5]) {
                    World.print(msgAdded + str + msgWatchAddedSuffix);
                } else {
                    World.print(msgAdded + str + msgQuantitySeparator + amount + msgQuantitySuffix);
                }

                WatchList.add(str, amount);
            } else if (Unit.getLocal().parent != null) {
                String str2 = Unit.getLocal().parent.label;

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

            if ((strings = splitString(input, " ")).length > constants[3]) {
                World.print(msgRemoved + strings[constants[3]] + msgWatchRemovedSuffix);
                WatchList.remove(strings[constants[3]]);
            } else if (Unit.getLocal().parent != null) {
                String str3 = Unit.getLocal().parent.label;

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
            AutoMove autoMove = new AutoMove();
            autoMove.setup();
            pushState(autoMove);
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
            MapScreen.getInstance().open();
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
            pickupRange = number;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdAnchor)) {
            if (number == 0) {
                number = constants[2];
            }

            World.print(msgAnchorSet + String.valueOf(number));
            anchorX = Unit.getLocal().posX;
            anchorY = Unit.getLocal().posY;
            anchorRange = number;
            return constants[3] != 0;
        }
        if (keyword.equals("ts")) {
            Actor actor;

            if ((actor = Actor.findById(number)) == null) {
                World.print(msgTargetCleared);
                dispatchEvent(constants[2], TileMap.currentArea);
            } else {
                World.print(msgTargetSet + actor.currentTemplate().name + msgIdSeparator + number);
                dispatchEvent(actor.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdTargetType)) {
            Frame frame = number >= 0 && number < Actor.frames.length ? Actor.frames[number] : null;

            if (frame == null) {
                World.print(msgTargetCleared);
                dispatchEvent(constants[2], TileMap.currentArea);
            } else {
                World.print(msgTargetSet + frame.name + msgTypeIdSeparator + number);
                dispatchEvent(frame.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdTargetClear)) {
            World.print(msgTargetCleared);
            dispatchEvent(constants[2], TileMap.currentArea);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdResetTargets)) {
            World.print(msgResetTargets);
            resetTargets();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdHelper)) {
            World.print(msgHelperStart);
            startRetreatTask();
            return constants[3] != 0;
        }
        if (keyword.equals("ak")) {
            if (currentScreen == resumeState) {
                World.print(msgOverlayClose);
                reset();
            } else {
                World.print(msgOverlayOpen);
                startResumeState();
            }

            return constants[3] != 0;
        }
        if (keyword.equals("pk")) {
            pkMode = !pkMode ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            World.print((pkMode ? textEnabled : textDisabled) + msgBlinkSuffix);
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
            initAll();
            World.print(msgReloaded);
            return constants[3] != 0;
        }
        if (keyword.equals("ld") || keyword.equals("dv")) {
            (new SettingsScreen()).buildForm();
            return constants[3] != 0;
        }
        if (keyword.equals("nw")) {
            if (currentScreen == mainMenu) {
                World.print(msgMenuClose);
                WaitGate.resetAll();
                currentScreen = null;
            } else {
                World.print(msgMenuOpen);
                mainMenu.reset();
                pushState(mainMenu);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("nl")) {
            if (currentScreen == botController2) {
                World.print(msgGameScreenClose);
                WaitGate.resetAll();
                currentScreen = null;
            } else {
                World.print(msgGameScreenOpen);
                botController2.reset();
                pushState(botController2);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("e") || keyword.equals("pe")) {
            World.print(msgScreenClosed);
            reset();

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
            if (!TileMap.isSolid(TileMap.currentArea) && !TileMap.isSolidTile(TileMap.currentArea)) {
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
                World.print(msgTileSelected + Tile.all[number].label);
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
            SkillInfo stats;

            if ((stats = Unit.companion(constants[0])) != null) {
                TileMap.setAreaType(stats.areaType);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdIncludeNearby)) {
            World.print(msgIncludeNearby);
            TargetEntry mapobject;

            if ((mapobject = Unit.getLocal().nearbyObject) != null) {
                removeBlockedId(mapobject.item.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdExcludeNearby)) {
            World.print(msgExcludeNearby);
            TargetEntry mapobject1;

            if ((mapobject1 = Unit.getLocal().nearbyObject) != null) {
                addBlockedId(mapobject1.item.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdIncludeItem)) {
            ItemType type;

            if ((type = ItemRegistry2.find((short) number)) != null) {
                World.print(msgAdded + type.name + msgIncludedItemSuffix);
                removeBlockedId(type.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdExcludeItem)) {
            ItemType type1;

            if ((type1 = ItemRegistry2.find((short) number)) != null) {
                World.print(msgRemoved + type1.name + msgExcludedItemSuffix);
                addBlockedId(type1.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdMarkItem)) {
            ItemType type2;

            if ((type2 = ItemRegistry2.find((short) number)) != null) {
                World.print(msgAdded + type2.name + msgIncludedItemSuffix);
                registerCode(type2.id);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdUnmarkItem)) {
            ItemType type3;

            if ((type3 = ItemRegistry2.find((short) number)) != null) {
                World.print(msgRemoved + type3.name + msgExcludedItemSuffix);
                removeCode(type3.id);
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
            World.print(msgWaypointAdded + waypointXs.size());
            waypointXs.addElement(new Integer(Unit.getLocal().posX));
            waypointYs.addElement(new Integer(Unit.getLocal().posY));

            if (Unit.networked) {
                Network.getInstance().sendCommand(netWaypointAdd + Unit.getLocal().posX + " " + Unit.getLocal().posY);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdWaypointClear)) {
            World.print(msgWaypointsCleared);
            waypointXs.removeAllElements();
            waypointYs.removeAllElements();

            if (Unit.networked) {
                Network.getInstance().sendCommand(cmdWaypointClear);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdWaypointRemove)) {
            if (number < 0 || number >= waypointXs.size() || number >= waypointYs.size()) {
                return constants[3] != 0;
            }
            World.print(msgWaypointRemoved + String.valueOf(number));
            waypointXs.removeElementAt(number);
            waypointYs.removeElementAt(number);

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
                Notifier.current.addEntry(notifyTitle, new MenuItem(menuItemLabel, constants[71]), constants[3]);
                Notifier.current.panel.setContent(captureState());
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdAutoRetreat)) {
            if (autoRetreat) {
                RMS.saveRMSInt(autoRetreatRmsKey, constants[2]);
                World.print(msgAutoRetreatOff);
            } else {
                RMS.saveRMSInt(autoRetreatRmsKey, constants[3]);
                World.print(msgAutoRetreatOn);
            }

            autoRetreat = !autoRetreat ? (constants[3] & 1) != 0 : (constants[0] & 1) != 0;
            return constants[3] != 0;
        }
        if (keyword.equals(cmdInvite)) {
            World.print(msgInviting);
            Unit unit1;

            if ((unit1 = Unit.getLocal().parent) != null) {
                if (!containsString(unit1.label)) {
                    partyNames.addElement(unit1.label);
                }

                Network.getInstance().invite(unit1.label);
            }

            return constants[3] != 0;
        }
        if (keyword.equals("cn")) {
            World.print(msgPartyCleared);
            partyLeader = null;
            partyNames.removeAllElements();
            saveState3();
            return constants[3] != 0;
        }
        if (keyword.equals("pt")) {
            if (!Unit.getLocal().label.equals(partyLeader)) {
                World.print(msgNotLeader);
                return constants[3] != 0;
            }

            World.print(msgPartySync);

            for (int k = constants[0]; k < partyNames.size(); k++) {
                String name;

                if (!hasEntryNamed(name = (String) partyNames.elementAt(k))) {
                    Network.getInstance().invite(name);
                }

                if (currentScreen instanceof HuntTask) {
                    Network.getInstance().sendTo(name, netReturnArea + currentScreen.area);
                    Network.getInstance().sendTo(name, netReturnMode + currentScreen.mode);
                } else if (currentScreen != null) {
                    Network.getInstance().sendTo(name, netTaskArea + currentScreen.area);
                    Network.getInstance().sendTo(name, netTaskMode + currentScreen.mode);
                }
            }

            return constants[3] != 0;
        }
        if (keyword.equals("sn")) {
            World.print(msgPartyNotify);
            saveState3();
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyTarget)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Actor actor1;

                if ((actor1 = Actor.findById(number)) == null) {
                    World.print(msgPartyTargetCleared);
                    dispatchEvent(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyTargetSet + actor1.currentTemplate().name + msgIdSeparator + number);
                    dispatchEvent(actor1.id, TileMap.currentArea);
                }

                stageEntry.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyTarget + stageEntry.area + " "
                        + stageEntry.mode + " " + stageEntry.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyTargetType)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Frame frame1 = number >= 0 && number < Actor.frames.length ? Actor.frames[number] : null;

                if (frame1 == null) {
                    World.print(msgPartyTargetCleared);
                    dispatchEvent(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyTargetSet + frame1.name + msgTypeIdSeparator + number);
                    dispatchEvent(frame1.id, TileMap.currentArea);
                }

                stageEntry.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyTarget + stageEntry.area + " "
                        + stageEntry.mode + " " + stageEntry.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyTargetClear)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                World.print(msgPartyTargetCleared);
                dispatchEvent(constants[2], TileMap.currentArea);
                stageEntry.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyTargetClear + stageEntry.area + " "
                        + stageEntry.mode);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyHelper)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                World.print(msgPartyHelper);
                startRetreatTask();
                retreatTask.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyHelper + retreatTask.area + " "
                        + retreatTask.mode + " " + retreatTask.targetCityId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDisplayBoth)) {
            World.print(msgDisplayBoth);
            showMenu(constants[3] != 0, constants[3] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDisplayFirst)) {
            World.print(msgDisplayFirst);
            showMenu(constants[3] != 0, constants[0] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdDisplaySecond)) {
            World.print(msgDisplaySecond);
            showMenu(constants[0] != 0, constants[3] != 0);
            return constants[3] != 0;
        }
        if (keyword.equals("cy")) {
            if (currentScreen == null) {
                World.print(msgNoTask);
            } else {
                int gained = Unit.getLocal().counter - currentScreen.startCounter;
                int seconds = (int) ((now() - currentScreen.startTime) / 1000L);
                World.print(msgGained + gained + msgInTime + Formatter.formatDuration(seconds) + msgRateSeparator
                        + (seconds > 0 ? gained / seconds * constants[72] : 0));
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
                float percentPerHour = (perHour = seconds > 0 ? gained * 3600L / seconds : 0L) * 10000L
                        / World.levelExp[Unit.getLocal().level] / 100.0F;
                World.print(msgGained + gained + msgExpUnit + percent + msgPercentIn + Formatter.formatDuration(seconds)
                        + msgRateSeparator + perHour + msgExpUnit + percentPerHour + "%");
            }

            return constants[3] != 0;
        }
        if (keyword.equals("st")) {
            Actor actor2;

            if ((actor2 = Actor.findById(number)) == null) {
                World.print(msgFollowCleared);
                refreshCanvas(constants[2], TileMap.currentArea);
            } else {
                World.print(msgFollowSet + actor2.currentTemplate().name + msgIdSeparator + number);
                refreshCanvas(actor2.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdFollowClear)) {
            World.print(msgFollowCleared);
            refreshCanvas(constants[2], TileMap.currentArea);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyFollow)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Actor actor3;

                if ((actor3 = Actor.findById(number)) == null) {
                    World.print(msgPartyFollowCleared);
                    refreshCanvas(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyFollowSet + actor3.currentTemplate().name + msgIdSeparator + number);
                    refreshCanvas(actor3.id, TileMap.currentArea);
                }

                canvasView.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyFollow + canvasView.area + " "
                        + canvasView.mode + " " + canvasView.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyFollowClear)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                World.print(msgPartyFollowCleared);
                refreshCanvas(constants[2], TileMap.currentArea);
                canvasView.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyFollowClear + canvasView.area + " "
                        + canvasView.mode);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdFollowType)) {
            Frame frame2 = number >= 0 && number < Actor.frames.length ? Actor.frames[number] : null;

            if (frame2 == null) {
                World.print(msgFollowCleared);
                refreshCanvas(constants[2], TileMap.currentArea);
            } else {
                World.print(msgTargetSet + frame2.name + msgTypeIdSeparator + number);
                refreshCanvas(frame2.id, TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdPartyFollowType)) {
            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Frame frame3 = number >= 0 && number < Actor.frames.length ? Actor.frames[number] : null;

                if (frame3 == null) {
                    World.print(msgPartyFollowCleared);
                    refreshCanvas(constants[2], TileMap.currentArea);
                } else {
                    World.print(msgPartyFollowSet + frame3.name + msgTypeIdSeparator + number);
                    refreshCanvas(frame3.id, TileMap.currentArea);
                }

                canvasView.shared = constants[3] != 0;
                Network.getInstance().sendCommand(netPartyFollow + canvasView.area + " "
                        + canvasView.mode + " " + canvasView.targetId);
                return constants[3] != 0;
            }

            World.print(msgNotPartyLeader);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdRefreshMap)) {
            if (currentScreen != null && currentScreen instanceof ScheduledTask) {
                World.print(msgMapRefresh);
                canvasView.advance();

                if (Unit.getLocal().label.equals(partyLeader) && World.party.size() > 0) {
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
                showSecondaryMenu(constants[3] != 0, constants[3] != 0);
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
                showSecondaryMenu(constants[3] != 0, constants[0] != 0);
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
                showSecondaryMenu(constants[0] != 0, constants[3] != 0);
                return constants[3] != 0;
            }

            World.print(msgNotMember);
            return constants[3] != 0;
        }
        if (keyword.equals(cmdReturn)) {
            World.print(msgReturning);
            pushState(new HuntTask(TileMap.currentArea));

            if (partyLeader != null && Unit.getLocal().label.equals(partyLeader) && World.party.size() > constants[3]) {
                Network.getInstance().sendCommand(netReturnArea + TileMap.currentArea);
            }

            return constants[3] != 0;
        }
        if (keyword.equals(cmdReturnMode)) {
            World.print(msgReturning);
            HuntTask task = new HuntTask(TileMap.currentArea);
            task.mode = number;
            pushState(task);

            if (partyLeader != null && Unit.getLocal().label.equals(partyLeader) && World.party.size() > constants[3]) {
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
                    str5 = str5 + actor4.currentTemplate().name + listSeparator + actor4.amount + ", ";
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
                reset();
            } else if (!AutoTrader.entries.isEmpty()) {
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
            pushState(new AttackTask2());
            return constants[3] != 0;
        }
        if (keyword.equals("dh")) {
            pushState(new ResourceTask());
            return constants[3] != 0;
        }
        if (keyword.equals("nv")) {
            AutoFarmTask farm = new AutoFarmTask();
            farm.reset();
            pushState(farm);
            return constants[3] != 0;
        }
        if (keyword.equals("f")) {
            World.getInstance().setView(number);
            return constants[3] != 0;
        }
        if (input.equals(cmdShared)) {
            World.print(msgShared);
            pushState(new BotRunner());

            if (World.party.size() > 0 && ((Spawn) World.party.firstElement()).unitId == Unit.getLocal().unitId) {
                Network.getInstance().sendCommand(cmdShared);
            }

            return constants[3] != 0;
        }

        if (input.length() == constants[15]) {
            if (input.equals(cmdFixed)) {
                pushState(new StepController());
                return constants[3] != 0;
            }

            if (input.equals(cmdModeBase)) {
                pushState(new AutoMoveHandler(constants[0]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeFirst)) {
                pushState(new AutoMoveHandler(constants[3]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeSecond)) {
                pushState(new AutoMoveHandler(constants[12]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeThird)) {
                pushState(new AutoMoveHandler(constants[21]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeFourth)) {
                pushState(new AutoMoveHandler(constants[15]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeFifth)) {
                pushState(new AutoMoveHandler(constants[5]));
                return constants[3] != 0;
            }

            if (input.equals(cmdModeSixth)) {
                pushState(new AutoMoveHandler(constants[32]));
                return constants[3] != 0;
            }
        } else {
            if (keyword.equals(cmdParamTask)) {
                World.print(msgParamTask + String.valueOf(number));
                pushState(new LevelRouter(number));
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
                    World.print(msgAdded + Unit.getLocal().parent.label + msgFilterAddedSuffix);
                    FilterList.add(Unit.getLocal().parent.label);
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdFilterRemove)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    World.print(msgRemoved + strings[constants[3]] + msgFilterRemovedSuffix);
                    FilterList.remove(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgRemoved + Unit.getLocal().parent.label + msgFilterRemovedSuffix);
                    FilterList.remove(Unit.getLocal().parent.label);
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
                    mark(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgAdded + Unit.getLocal().parent.label + msgTrackedAddedSuffix);
                    mark(Unit.getLocal().parent.label);
                }

                return constants[3] != 0;
            }

            if (keyword.equals(cmdTrackedRemove)) {
                String[] strings;

                if ((strings = splitString(input, " ")).length > constants[3]) {
                    World.print(msgRemoved + strings[constants[3]] + msgTrackedRemovedSuffix);
                    unmark(strings[constants[3]]);
                } else if (Unit.getLocal().parent != null) {
                    World.print(msgRemoved + Unit.getLocal().parent.label + msgTrackedRemovedSuffix);
                    unmark(Unit.getLocal().parent.label);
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
                            AutoTrader.entries.put(str6, new ItemRule(type4, amount, str6));
                            AutoTrader.saveEntries();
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
                    if (type2 != null) {
                        World.print(msgStock + type2.name + msgItemQtySeparator + quantity + msgStockSuffix);
                        addItem(itemId, quantity);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException numberformatexception1) {
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdOffer)) {
                String[] strings = splitString(input, " ");

                try {
                    int itemId;
                    ItemType type5 = ItemRegistry2.find((short) (itemId = Integer.parseInt(strings[constants[3]])));

                    if (type5 == null) {
                        return constants[3] != 0;
                    }

                    if (isKnown(itemId)) {
                        int price = getItemValue(itemId);
                        World.print(msgOffer + type5.name + msgItemQtySeparator + price + msgOfferSuffix);
                        removeItemValue(itemId);
                    } else {
                        World.print(msgNoOffer + type5.name + msgNoOfferSuffix);
                    }
                } catch (NumberFormatException ex) {
                }

                return constants[3] != 0;
            }

            if (input.startsWith(cmdRepeat)) {
                if (TileMap.isSolid(TileMap.currentArea)) {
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
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException numberformatexception4) {
                        second = constants[0];
                    }

                    int third;

                    try {
                        third = Integer.parseInt(strings[constants[21]]);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException numberformatexception5) {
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

    // cmdResetTargets' reset of the targets: it resets nothing.
    private static void resetTargets() {
    }

    // Prints the tracked names, one "index. name" line each.
    private static void showInfo() {
        Vector lines = getIndexedEntries();
        for (int i = constants[0]; i < lines.size(); i++) {
            World.print((String) lines.elementAt(i));
        }
    }

    // The current task, shown in the notifier panel.
    private static Task captureState() {
        return currentScreen;
    }

    private static String progressPrefix;
    private static String noDataMsg;
    private static String blockedMsg;

    private static String timeSeparator;

    private static String lineSeparator;

    private static String targetPrefix;

    private static String statsSeparatorA;

    private static String maxSlotPrefix;

    private static String emptyArg;
    private static String cmdUptime;
    private static String busyMsg;

    private static String acceptedPrefix;
    public static int resetMinute2;
    private static String statusPrefix;

    private static String cmdLocation;
    private static String statusSuffix;
    private static String remainingPrefix;
    private static String areaSeparator;
    private static String rateSeparator;
    private static String limitPrefix;
    private static String uptimePrefix;

    private static String mismatchMsg;


    private static String contextPrefix;

    private static String priceSuffix;
    private static String areaPrefix;
    private static String remainingSuffix;
    private static String alreadyMarkedMsg;
    private static String rateLabel;
    public static boolean dayChanged;
    private static String slotSeparator;
    private static String percentSeparator;
    private static String alreadyListedMsg;
    private static String coordSeparator;
    private static String locationPrefix;
    private static String statusSeparator;
    private static String percentSuffix;
    private static String statsPrefix;
    private static String cmdPercent;
    private static String cleanupPrefix;
    private static String decimalSeparator;
    private static String limitSuffix;
    private static String areaSuffix;
    private static String statsSeparatorB;
    private static String separatorA;
    private static String percentPrefix;
    private static String cmdOther;
    private static String lowCreditMsg;
    private static String cmdPosition;
    private static String cmdReturn;

    public static int resetHour2;
    public static boolean dailyResetEnabled2;

    private static String statsTrigger;
    public static int lastResetDay2;
    private static Thread gameThread;
    private static Vector storedList;
    public static Vector sharedList;
    public static short[] ignoredIds;

    public static void removeBlockedId(short paramShort) {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        for (int i = constants[0]; i < blockedIds.length; i++) {
            if (blockedIds[i] == paramShort)
                blockedIds[i] = (short) constants[2];
        }
    }

    public static boolean isListed(int itemId) {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        return idSet.contains(itemId);
    }

    private static void saveState3() {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeUTF((partyLeader == null) ? "" : partyLeader);
            dataOutputStream.writeByte(partyNames.size());
            int i;
            for (i = constants[0]; i < partyNames.size(); i++)
                dataOutputStream.writeUTF((String) partyNames.elementAt(i));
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
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }

        int elapsed;
        long l1;
        if (Rules.statsEnabled && text != null && text.trim().equals(statsTrigger) && currentScreen != null) {
            Unit unit = Unit.getInstance();
            if ((elapsed = (int) ((System.currentTimeMillis() - currentScreen.startTime) / 1000L)) <= 0) {
                Network.getInstance().sendPrivateMessage(sender, noDataMsg);
                return;
            }
            l1 = (long) unit.balance - currentScreen.startBalance;
            long l2 = (World.levelExp[unit.level]);
            long l3 = unit.exp - currentScreen.startExp;
            long l4 = (l2 > 0L) ? (l3 * 3600L * 10000L / elapsed / l2) : 0L;
            Network.getInstance().sendPrivateMessage(sender, rateLabel + Formatter.formatNumber(new StringBuilder().append(l1 * 3600L / elapsed).toString())
                    + percentSuffix + (l4 / 100L) + "."
                    + ((l4 % 100L < 10L) ? "0" : "") + (l4 % 100L) + "%");
            Network.getInstance().sendPrivateMessage(sender, statsPrefix + Formatter.formatNumber(String.valueOf(l1)) + statsSeparatorA + Formatter
                    .formatDuration(elapsed) + statsSeparatorB + unit.level + coordSeparator + (TileMap.currentArea) + separatorA + (TileMap.currentMode));
            return;
        }
        if (Unit.edgeBounce && partyLeader != null && sender.equals(partyLeader) && !Unit.getInstance().label.equals(partyLeader)) {
            handleCommand2(sender, text);
        }
        String arrayOfString[] = splitString(SettingsScreen.userName, ",");
        for (int i = constants[0]; i < arrayOfString.length; i++) {
            if (sender.equals(arrayOfString[i])) {
                if (text.toLowerCase().equals(cmdReturn)) {
                    reset();
                    botController2.reset();
                    pushState(botController2);
                }
                if (text.toLowerCase().equals(cmdOther)) {
                    reset();
                    pushState(new ActionLabel());
                }
            }
        }
        if (currentScreen != null && currentScreen instanceof AutoTrader) {
            AutoTrader.getInstance().handleMessage(sender, text);
            return;
        }
        if (currentScreen != null && currentScreen instanceof AutoFarm) {
            if (AutoFarm.getInstance().target != null && text.startsWith(targetPrefix) && sender
                    .equals(AutoFarm.getInstance().target.label)) {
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
                broadcastMessage(sender, areaPrefix + TileMap.mapName + separatorA + TileMap.currentMode + areaSuffix);
            }
        }
        if (text.equals(emptyArg))
            return;
        if (text.toLowerCase().equals(cmdLocation)) {
            sendMessage(sender,
                    (locationPrefix +
                            Unit.getInstance().posX + "-" +
                            Unit.getInstance().posY + coordSeparator +
                            (TileMap.currentArea) + ": " + TileMap.mapNames[TileMap.currentArea] + areaSeparator +
                            TileMap.currentMode + ((currentScreen != null) ? (contextPrefix + currentScreen.toString()) : "")));
            return;
        }

        Marker record;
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
                int i2 = Unit.getInstance().balance - currentScreen.startBalance;
                int i3 = (int) ((System.currentTimeMillis() - currentScreen.startTime) / 1000L);
                if (i3 > 0)
                    sendMessage(sender, (progressPrefix + i2 + timeSeparator + Formatter.formatDuration(i3) + rateSeparator + (i2 / i3 * constants[72])));
            }
        } else if (text.toLowerCase().equals(cmdPercent)) {
            long l2 = ((Unit.getInstance().experienceDebt > 0L) ? Unit.getInstance().experienceDebt : Unit.getInstance().levelExperience);
            l2 = l2 * 10000L / (World.levelExp[Unit.getInstance().level]);
            long l3;
            sendMessage(sender, (percentPrefix + unit1.level + percentSeparator + ((Unit.getInstance().experienceDebt > 0L) ? "-" : "") + (l2 / 100L) + "." + (((l3 = l2 % 100L) < 10L) ? ("0" + l3) : String.valueOf(l3)) + "%"));
            if (currentScreen != null) {
                long l5;
                float f2 = (l5 = Unit.getInstance().exp - currentScreen.startExp) * 10000L / (World.levelExp[Unit.getInstance().level]) / 100.0F;
                int i5 = (int) ((System.currentTimeMillis() - currentScreen.startTime) / 1000L);
                if (i5 > 0) {
                    long l6 = l5 * 3600L / i5;
                    float f3 = l6 * 10000L / (World.levelExp[Unit.getInstance().level]) / 100.0F;
                    sendMessage(sender, (progressPrefix + l5 + decimalSeparator + f2 + lineSeparator + Formatter.formatDuration(i5) + rateSeparator + l6 + decimalSeparator + f3 + "%"));
                }
            }
        } else if (currentScreen != null && cooldownMs > 0L) {
            if (text.toLowerCase().equals(cmdUptime))
                sendMessage(sender, uptimePrefix + Formatter.formatDuration((int) (cooldownMs / 1000L)));
        } else if (currentScreen instanceof TradeCommand) {
            cache.handleCommand(sender, text);
        } else if (text.equals(ScheduledTask.stopCommand)) {
            WaitGate.resetAll();
            currentScreen = null;
            Constants.getInstance().refresh();
            Clock.instance.restart();
        }
    }

    public static void removeFromBlockedIds2(short paramShort) {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        for (int i = constants[0]; i < blockedIds2.length; i++) {
            if (blockedIds2[i] == paramShort)
                blockedIds2[i] = (short) constants[2];
        }
    }

    public static long now() {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        return System.currentTimeMillis();
    }

    private static void checkDayChange() {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        if (dailyResetEnabled2) {
            Calendar calendar;
            if (resetHour2 < 0 || resetMinute2 < 0 || currentScreen instanceof AutoAdvance)
                return;
            int i = (calendar = createCalendar(constants[0])).get(constants[5]);
            int j = calendar.get(constants[9]);
            int k = calendar.get(constants[10]);
            if (i != lastResetDay2 && (j > resetHour2 || (j == resetHour2 && k >= resetMinute2))) {
                lastResetDay2 = i;
                dayChanged = (constants[3] != 0);
                refreshMap();
            }
        }
    }

    public static StageEntry getState() {
        if (opaqueFlag != opaqueFlag) {
            int guardCopy = opaqueFlag;
        }
        return stageEntry;
    }
   public static boolean dailyResetEnabled;
   public static int resetHour;
   public static int resetMinute;
   public static int lastDay;

	private static void launchAttack(int itemType, int group) {
		if (opaqueFlag != opaqueFlag) {
			int unused = opaqueFlag;
		}
	
		// Group eligible items and compute force value.
		Vector matches = new Vector();
		int power = constants[0];
		int cost = constants[0];
		for (int slot = constants[0]; slot < Unit.getInstance().itemSlots.length; slot++) {
			Unit2 unit;
			if ((unit = Unit.getInstance().itemSlots[slot]) == null
				|| unit.pos != itemType
				|| !isEligible(unit, constants[0] != 0)) {
				continue;
			}
	
			matches.addElement(unit);
			cost += new ItemPlan(unit).price;
			if (itemType == constants[8]) {
				if (unit.isTier1() && group == constants[34]) {
					power += 4;
				}
				else if (unit.isTier2() && group == constants[34]) {
					power += 5;
				}
				else if (unit.isTier3() && group == constants[36]) {
					power += 4;
				}
			}
	
			if (itemType == constants[17]) {
				if (unit.isTier1()) {
					power += 2;
				}
				else if (unit.isTier2()) {
					power += 3;
				}
				else if (unit.isTier3()) {
					power += 7;
				}
			}
	
			if (itemType == constants[14]) {
				if (unit.isTier1()) {
					power++;
				}
				else if (unit.isTier2()) {
					power += 2;
				}
				else if (unit.isTier3()) {
					power += 5;
				}
			}
	
			if (itemType == constants[10]) {
				if (unit.isTier1()) {
					power++;
				}
				else if (unit.isTier2()) {
					power += 2;
				}
				else if (unit.isTier3()) {
					power += 4;
				}
			}
	
			if (itemType == constants[9]) {
				if (unit.isTier1()) {
					power++;
				}
				else if (unit.isTier2()) {
					power += 2;
				}
				else if (unit.isTier3()) {
					power += 5;
				}
			}
	
			if (itemType == ScreenLayout.get().slotBase - constants[3]) {
				if (unit.isTier3()) {
					int bonusA = ScreenLayout.get().bonusA;
					power += constants[3];
				}
				else if (unit.isTier2()) {
					power += ScreenLayout.get().bonusB;
				}
				else if (unit.isTier1()) {
					power += ScreenLayout.get().bonusC;
				}
			}
			else if (itemType == ScreenLayout.get().slotTop + constants[3]) {
				if (unit.isTier3() || unit.isTier2()) {
					power += ScreenLayout.get().bonusB - constants[3];
				}
				else if (unit.isTier1()) {
					power += ScreenLayout.get().bonusD - constants[7];
				}
			}
			else if (itemType == ScreenLayout.get().slotExtra) {
				if (group == ScreenLayout.get().extraKind) {
					if (unit.isTier3() || unit.isTier2()) {
						int bonusA = ScreenLayout.get().bonusA;
						power += constants[3];
					}
					else if (unit.isTier1()) {
						power += ScreenLayout.get().bonusB;
					}
				}
				else if (unit.isTier3()) {
					power += ScreenLayout.get().bonusB;
				}
				else if (unit.isTier2()) {
					power += ScreenLayout.get().bonusD - constants[7];
				}
				else if (unit.isTier1()) {
					power += ScreenLayout.get().slotExtra;
				}
			}
		}
	
		// Count matching unit types in the roster.
		int count = constants[0];
		for (int idx = constants[0]; idx < Unit.getInstance().inventory.length; idx++) {
			Unit2 unit;
			if ((unit = Unit.getInstance().inventory[idx]) != null
				&& unit.template.category == constants[52]
				&& unit.template.groupId == group) {
				count++;
			}
		}
	
		// Check eligibility and commit purchase.
		if (power <= 0 || count < power || cost > Unit.getInstance().funds) {
			mergeUnits(group, constants[0] != 0);
			return;
		}
	
		if (TileMap.isSolid(TileMap.currentArea)) {
			Unit2 unit;
			if ((unit = Unit.findItem(constants[44])) == null
				&& (unit = Unit.findItem(constants[43])) == null) {
				World.spawn(constants[15], constants[0], constants[0]);
				Network.get().sendCommand(constants[25], constants[32], constants[3]);
				WaitGate.waitReload();
				Task.sleep(100L);
				unit = Unit.findItem(constants[43]);
			}
	
			if (unit != null) {
				Network.get().sendTransfer(unit.slotIndex, constants[5]);
				TileMap.pauseAndWait();
			}
		}
	
	
		if (TileMap.isSolidTile(TileMap.currentArea)) {
			for (int index = constants[0]; index < matches.size(); index++) {
				Unit2 unit = (Unit2)matches.elementAt(index);
				ItemPlan plan;
				int need = (plan = new ItemPlan(unit)).count;
				int price = plan.price;
				int threshold = plan.threshold;
	
				int total = constants[0];
				for (int slot = constants[0]; slot < Unit.getInstance().inventory.length; slot++) {
					Unit2 other;
					if ((other = Unit.getInstance().inventory[slot]) != null
						&& other.template.category == constants[52]
						&& other.template.groupId == group) {
						total += World.weights[other.template.groupId];
					}
				}
	
				if (need <= 0 || (float)(total * constants[6] / need) < threshold || price > Unit.getInstance().funds) {
					continue;
				}
	
				World.focusSlot = unit.slotIndex;
				Network.get().sendItemOffer(unit.slotIndex);
				Unit2 other;
				if (WaitGate.waitShutdown() && pendingIndex >= 0 && (other = Unit.getInstance().inventory[pendingIndex]) != null) {
					pendingIndex = constants[2];
					World.setPhase(constants[32]);
					World.getPlayer().setHealth(constants[7]);
					WaitGate.waitAutoSave();
	
					World.leader = other;
					Unit.getInstance().inventory[other.slotIndex] = null;
					World.group = new Unit2[constants[16]];
					int filled = constants[0];
					int sum = constants[0];
					float ratio = 0.0F;
	
					for (int slot = constants[0]; slot < Unit.getInstance().inventory.length; slot++) {
						Unit2 member;
						if ((member = Unit.getInstance().inventory[slot]) != null
							&& member.template.category == constants[52]
							&& member.template.groupId == group) {
							World.focusSlot = member.slotIndex;
							World.group[filled] = member;
							Unit.getInstance().inventory[slot] = null;
	
							sum += World.weights[member.template.groupId];
							ratio = sum * constants[6] / need;
							if (ratio >= threshold || filled >= constants[18]) {
								break;
							}
	
							filled++;
						}
	
					}
	
					if (ratio > 0.0F) {
						Task.sleep(1000L);
						Network.get().sendGroup(World.leader, World.group);
						if (WaitGate.waitShutdown()) {
							Task.sleep(1000L);
						}
					}
	
					if (World.hasGroup()) {
						World.getPlayer().advanceCycle();
					}
	
					Unit2 member;
					if ((member = Unit.getInstance().inventory[other.slotIndex]) != null) {
						PendingLoads.enqueue(member.template.groupId);
						Task.sleep(1000L);
					}
				}
				else {
					if (pendingIndex >= 0) {
						Unit2 member = Unit.getInstance().inventory[pendingIndex];
						pendingIndex = constants[2];
						if (member != null && member.template.groupId == unit.template.groupId) {
							PendingLoads.enqueue(member.template.groupId);
						}
					}
	
					break;
				}
			}
		}
	}

   public static void removeItemValue(int id) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int i;
      if ((i = valuedItemIds.indexOf(Integer.valueOf(id))) >= 0) {
         valuedItemIds.removeElementAt(i);
         itemValues.removeElementAt(i);
      }
   }

   public static void syncRemote() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (!loaded) {
         return;
      } else if (Unit.getInstance() != null && Unit.getInstance().label != null) {
         if (rosterLeader != null && rosterLeader.length() != 0) {
            if (System.currentTimeMillis() - lastRosterSyncTime < 5000L) {
               return;
            } else {
               if (rosterLeader.equals(Unit.getInstance().label)) {
                  if (World.entries.size() == 0) {
                     Network.get().refreshRoster();
                     CommandHandler.sleepMillis(50L);
                  }

                  for (int i = constants[0]; i < friendNames.size(); i++) {
                     String friendName;
                     if (!hasEntryNamed(friendName = (String)friendNames.elementAt(i))) {
                        Network.get().addFriend(friendName);
                        CommandHandler.sleepMillis(50L);
                     }
                  }
               } else if (World.entries.size() <= 0) {
                  Network.get().sendName(rosterLeader);
               } else if (!rosterLeader.equals(((Spawn)World.entries.firstElement()).name)) {
                  Network.get().clearRoster();
               }

               lastRosterSyncTime = System.currentTimeMillis();
            }
         }
      }
   }

   public static boolean anyUnitReady() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      for (int i = constants[0]; i < Unit.typeCount - constants[3]; i++) {
         if (Unit.countItemsOfType(i) >= constants[15]) {
            return constants[3] != 0;
         }
      }

      return constants[0] != 0;
   }

   public static void saveState() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);

      try {
         out.writeUTF(rosterLeader == null ? "" : rosterLeader);
         out.writeByte(friendNames.size());

         for (int i = constants[0]; i < friendNames.size(); i++) {
            out.writeUTF((String)friendNames.elementAt(i));
         }

         out.flush();
         buffer.flush();
         RMS.saveRMS(loadFileName, buffer.toByteArray());
      } catch (Exception e) {
         return;
      }
   }

   public static Calendar createCalendar() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      Calendar calendar;
      (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
      return calendar;
   }

   private static String decodeText(byte[] input) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int length = input.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for (int i = 0; i < length; i++) {
         byte k1 = key[i * 7 + 3 & 15];
         plain[i] = (byte)((input[i] & 255 ^ i * 13 & 255 ^ k1 & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
      }

      int storedChecksum = (input[length] & 255) << 8 | input[length + 1] & 255;

      try {
         return checksum != storedChecksum ? "" : new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void checkDailyReset() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (dailyResetEnabled && resetHour >= 0 && resetMinute >= 0) {
         if (!(currentScreen instanceof AutoAdvance)) {
            Calendar today;
            int day = (today = createCalendar(constants[0])).get(constants[5]);
            int hour = today.get(constants[9]);
            int minute = today.get(constants[10]);
            if (day != lastDay && (hour > resetHour || hour == resetHour && minute >= resetMinute)) {
               lastDay = day;
               refreshMap();
            }
         }
      }
   }

   public static void compactSlots() {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      for (int i = constants[0]; i < reloadCodes.length; i++) {
         if (reloadCodes[i] > 0) {
            for (int j = constants[0]; j <= i; j++) {
               if (reloadCodes[j] == constants[2]) {
                  reloadCodes[j] = reloadCodes[i];
                  reloadCodes[i] = (short)constants[2];
                  break;
               }
            }
         }
      }
   }

   public static void queueItem(Unit2 unit) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (!queuedItems.contains(unit)) {
         queuedItems.addElement(unit);
      }
   }

   public static boolean isInRoster(String name) {
      if (opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if (name.equals(Unit.getInstance().label)) {
         return constants[3] != 0;
      } else {
         for (int i = constants[0]; i < World.entries.size(); i++) {
            if (((Spawn)World.entries.elementAt(i)).name.equals(name)) {
               return constants[3] != 0;
            }
         }

         return constants[0] != 0;
      }
   }
	public static long stopCountdown;
	private static String exchangeLogPrefix;
	public static boolean expStopEnabled;
	public static TradeCommand tradeCommand;
	private static long itemUseTime;
	public static boolean autoDiscard;
	public static boolean sessionFlag;
	private static String questLogPrefix;
	private static Vector upgradeItems;
	private static String exchangeLogSuffix;
	private static long sessionTime;
	private static Vector itemUseIds;
	public static long expStopPercent;
	private static long lowHealthTime;
	private static long skillItemTime;
	private static String countSuffix;
	public static int sellMode;
	private static long partyCheckTime;
	private static long manaCheckTime;
	public static boolean featureFlag;
	private static String exchangeLogMiddle;
	public static long stopCountdownTime;
	private static String broadcastTarget;
	private static long pendingItemTime;
	public static boolean toggleFlag;
	public static boolean autoSell;
	public static short[] primaryIds;
	public static short[] secondaryIds;
	private static Vector skillItemIds;
	private static Vector enhanceQueue;
	public static int lastDailyDay;
	public static boolean autoMaintain;

	/* Background loop of the automation. While running is set it performs the
	 * enabled checks and actions for the current task, then waits so that one
	 * pass takes about 100 ms.
	 */
	/**
	 * Runs until running is cleared or the stop countdown ends. An exception inside a pass is
	 * swallowed, so the rest of that pass is skipped but the loop goes on. Anything thrown outside
	 * that inner try ends the thread without a message.
	 */
	@Override
	public final void run() {
		if (opaqueFlag != opaqueFlag) {
			int value = opaqueFlag;
		}
		try {
			while (running) {
				// Taken before any work so that the wait at the end makes a whole pass take about
				// 100 ms.
				long startTime = now();
				try {
					Unit u = Unit.getInstance();
					int freeSlots = Unit.countFreeSlots();
					syncRemote();
					checkDailyReset();
					checkDayChange();
					pollRemote();
					reportPeriodically();
					if (currentScreen != null) {
						recoverIdleState();
						PendingLoads.processPending();
						periodicCheck();
						// The percentage is computed in long (100L) so experience * 100 cannot
						// overflow int. For example, 4500 experience of 5000 gives 90. A zero
						// levelExp entry throws, and the inner catch skips the rest of the pass.
						if (expStopEnabled && !(currentScreen instanceof MarchTask) && (!(currentScreen instanceof ScheduledTask) || canvasView.state != constants[12]) && Unit.getInstance().exp * 100L / World.levelExp[Unit.getInstance().level] >= expStopPercent) {
							MarchTask.pendingTask = currentScreen;
							startMarchTask();
							// continue also skips the disconnect check and the wait, so the next
							// pass starts at once.
							continue;
						}

						if (Settings.dailyEnabled) {
							if (Settings.dailyHour >= 0 && Settings.dailyMinute >= 0 && !(currentScreen instanceof AutoPlayer) && !(currentScreen instanceof MarchTask) && (!(currentScreen instanceof ScheduledTask) || canvasView.state != constants[12])) {
								Calendar calendar = createCalendar(constants[0]);
								int day = calendar.get(constants[5]);
								int hour = calendar.get(constants[9]);
								int minute = calendar.get(constants[10]);
								// Fires at most once per calendar day value, at or after
								// dailyHour:dailyMinute. With 6 and 30, 6:29 does not fire, 6:30 and
								// 7:05 do. The day is recorded before startAutoPlayer, so a
								// failure there is not retried that day.
								if (day != lastDailyDay && (hour > Settings.dailyHour || hour == Settings.dailyHour && minute >= Settings.dailyMinute)) {
									lastDailyDay = day;
									startAutoPlayer();
									continue;
								}
							}
						}

						if (partyLeader != null) {
							// Party handling runs at most every 5 s. The timer restarts whether or
							// not anything was sent.
							if (now() - partyCheckTime > 5000L) {
								if (partyLeader.equals(u.label)) {
									if (!Task.followMode) {
										if (World.partyMembers.size() <= 0) {
											Network.getInstance().createParty();
										}
									}
								} else if (World.findPlayer(partyLeader) != null)
									if (World.partyMembers.size() == 0) {
										Network.getInstance().joinParty(partyLeader);
									}
								partyCheckTime = now();
							}
						}

						// stopCountdown holds the remaining milliseconds and loses the real time
						// elapsed since stopCountdownTime on each pass. With 60000 left and a pass
						// 100 ms later, 59900 remain. stopCountdownTime must be set to the current
						// time when a countdown is started.
						if (stopCountdown > 0L) {
							long current;
							if ((current = now()) - stopCountdownTime >= stopCountdown) {
								stopCountdown = 0L;
								WaitGate.resetAll();
								currentScreen = null;
								Constants.screen.onStopped();
								Clock.getInstance().stop();
								// Returning ends the thread even though running is still set.
								return;
							}
							stopCountdown -= current - stopCountdownTime;
							stopCountdownTime = current;
						}

						// a recovery request replaces this pass's task tick
						int skipTick = constants[0];
						if (currentScreen instanceof StageEntry) {
							if (Rules.lowHealthPercent > 0) {
								if (Unit.getInstance().maxHp > 0) {
									// Recovery is requested at most once per 4 s. The maxHp check
									// above prevents a division by zero here.
									if (System.currentTimeMillis() - lowHealthTime > 4000L) {
										if ((Unit.getInstance().hp * constants[6]) / Unit.getInstance().maxHp <= Rules.lowHealthPercent) {
											Network.getInstance().requestRecovery(TileMap.safeZone, constants[2]);
											lowHealthTime = System.currentTimeMillis();
											skipTick = constants[3];
										}
									}
								}
							}
						}

						if (skipTick == 0) {
							currentScreen.tick();
						}

						if (u.followMode == Task.followMode) {
							if (u.trackedQuest == null || u.trackedQuest.quest.id != Task.activeQuest.quest.id) {
								u.trackedQuest = Task.activeQuest;
							}
						}

						if (Unit.autoResetEnabled) {
							if (Task.pendingRefresh) {
								// The request is cleared before the conditions are checked, so
								// Task.resume runs at most once per request, or not at all if the
								// conditions fail.
								Task.pendingRefresh = constants[0] != 0;
								if (!(currentScreen instanceof RetreatTask) && !(currentScreen instanceof BotController)) {
									if (!TileMap.isFieldMap(TileMap.currentArea)) {
										if (u.equipment[constants[8]] == null) {
											Task.resume();
										}
									}
								}
							}
						}
						if (u.state != constants[17] && u.state != constants[5]) {
							if (u.hp > 0) {
								if (Unit.autoMana) {
									// A potion is used at most every 500 ms. The timer is only
									// restarted when one is used.
									if (now() - manaCheckTime > 500L) {
										if (Unit.getInstance().mp < (Unit.getInstance().maxMp * Unit.manaThreshold) / constants[6]) {
											Unit.getInstance().usePotion(constants[18]);
											manaCheckTime = now();
										}
									}
								}

								if (Unit.autoHealth) {
									if (now() - u.lastCheckMillis > 2000L) {

										if (Unit.getInstance().hp < (Unit.getInstance().maxHp * Unit.healthThreshold) / constants[6]) {
											int found = constants[0];
											int seconds = (int) (now() / 1000L);

											// Buff times are in seconds. Remaining time is
											// duration minus the seconds since startTime. A
											// matching buff with at least constants[12]
											// seconds left suppresses the potion.
											for (int index = constants[0]; index < Unit.getInstance().buffs.size(); ++index) {
												Buff buff = (Buff) Unit.getInstance().buffs.elementAt(index);
												if (buff.effect.id == constants[19]) {
													if (buff.duration - (seconds - buff.startTime) >= constants[12]) {
														found = constants[3];
														break;
													}
												}
											}

											if (found == 0) {
												Unit.getInstance().usePotion(constants[20]);
												u.lastCheckMillis = now();
											}
										}
									}
								}
							}
						}

						if (u.questSkips > 0) {
							if (Unit.autoQuestSkip || currentScreen instanceof AutoMoveHandler) {
								if (Task.activeQuest != null) {
									if (Task.activeQuest.step < Task.activeQuest.quest.lastStep) {
										MapRow quest = Task.activeQuest.quest;
										int count = constants[0];

										// Counts the consecutive steps after the current one. It
										// stops at the last step, at the first step above the
										// unit's level, or when questSkips is used up.
										for (int step = Task.activeQuest.step + constants[3]; step <= quest.lastStep && quest.steps[step].requiredLevel <= u.level && count < u.questSkips; ++step) {
											++count;
										}

										if (count > 0) {
											World.log(new StringBuilder(questLogPrefix).append(quest.name).append(" ").append(count).append(countSuffix).toString());
											Network.getInstance().completeQuestSteps(quest.id, count);
											if (WaitGate.waitLoadBaseline()) {
												Constants.getInstance().refreshQuestView();
											}
										}
									}
								}
							}
						}
						if (u.exchangeCount > 0) {
							if (Unit.autoExchange || currentScreen instanceof AutoMoveHandler) {
								int currency = u.isAlternateCurrency() ? constants[21] : constants[0];
								// Once exchangeCount reaches constants[6], two fixed
								// exchanges are sent instead of the exact count.
								if (u.exchangeCount >= constants[6]) {
									World.log(new StringBuilder(exchangeLogPrefix).append(Profile.currencyNames[currency]).append(exchangeLogMiddle).append(Profile.currencyNames[constants[12]]).append(exchangeLogSuffix).toString());
									Network.getInstance().exchange(constants[12], constants[22]);
									Network.getInstance().exchange(currency, constants[23]);
								} else {
									World.log(new StringBuilder(exchangeLogPrefix).append(Profile.currencyNames[currency]).append(" ").append(u.exchangeCount).append(countSuffix).toString());
									Network.getInstance().exchange(currency, u.exchangeCount);
								}
								WaitGate.waitSave();
							}
						}

						short[] mapEntry = new short[constants[3]];
						mapEntry[constants[0]] = (short) currentScreen.area;
						TileMap.adjacency[constants[24]] = mapEntry;
						// Parallel tables indexed by upgrade level. An item's level must lie in
						// [0, constants[25]), otherwise the item is dropped below.
						if (upgradeItems.size() > 0) {
							// gold and material count needed per upgrade level
							int[] requiredGold = new int[constants[25]];
							requiredGold[constants[0]] = constants[26];
							requiredGold[constants[3]] = constants[27];
							requiredGold[constants[12]] = constants[28];
							requiredGold[constants[21]] = constants[29];
							requiredGold[constants[15]] = constants[30];
							requiredGold[constants[5]] = constants[31];
							requiredGold[constants[32]] = constants[33];
							requiredGold[constants[34]] = constants[35];
							requiredGold[constants[36]] = constants[37];
							byte[] requiredCount = new byte[constants[25]];
							requiredCount[constants[0]] = (byte) constants[21];
							requiredCount[constants[3]] = (byte) constants[5];
							requiredCount[constants[12]] = (byte) constants[25];
							requiredCount[constants[21]] = (byte) constants[15];
							requiredCount[constants[15]] = (byte) constants[34];
							requiredCount[constants[5]] = (byte) constants[7];
							requiredCount[constants[32]] = (byte) constants[5];
							requiredCount[constants[34]] = (byte) constants[34];
							requiredCount[constants[36]] = (byte) constants[25];

							for (int index = constants[0]; index < upgradeItems.size(); ++index) {
								Unit2 item = (Unit2) upgradeItems.elementAt(index);
								int level = item.getUpgradeTarget();
								// timeStamp is set 1500 ms in the past, so the 2000 ms timeout
								// below clears queued after about 500 ms instead of 2 s.
								if (level == constants[2]) {
									item.timeStamp = now() - 1500L;
									item.queued = constants[3] != 0;
									Network.getInstance().sendItemAction(constants[21], item.uid);
								} else if (item.queued) {
									// A queued item waits until 2 s pass or until its upgrade
									// target differs from the level last sent, which shows the
									// previous request took effect.
									if (now() - item.timeStamp > 2000L) {
										item.queued = constants[0] != 0;
									} else if (item.lastType < level) {
										item.queued = constants[0] != 0;
									}
								} else {
									if (level < 0 || level >= constants[25]) {
										// The decrement keeps the next element from being skipped
										// after removal.
										upgradeItems.removeElementAt(index--);
										continue;
									}

									Vector materials = Unit.getItems(level < constants[21] ? constants[38] : (level < constants[32] ? constants[39] : constants[40]));
									int gold = requiredGold[level];
									byte count = requiredCount[level];
									// Gold and material count are both checked before any material
									// is taken, so a request is never sent with too few parts.
									if (u.gold >= gold) {
										if (materials.size() >= count) {
											Unit2[] parts = new Unit2[constants[41]];

											for (int part = constants[0]; part < count; ++part) {
												// Materials are taken from the end of the list.
												// Their inventory slots, indexed by uid, are cleared
												// at once so later steps in this pass do not reuse
												// them.
												Unit2 material = (Unit2) materials.elementAt(materials.size() - constants[3]);
												parts[part] = material;
												u.inventory[material.uid] = null;
												materials.removeElementAt(materials.size() - constants[3]);
											}

											Network.getInstance().upgradeItem(item, parts);
											item.queued = constants[3] != 0;
											item.lastType = level;
											item.timeStamp = now();
											item.pendingList.removeAllElements();
										}
									}
								}
							}
						}

						if (Unit.autoCombineLow) {
							if (freeSlots > 0) {
								Vector materials = Unit.getItems(constants[38]);

								// Each round removes constants[25] entries from the list, so
								// the loop ends once fewer remain.
								while (materials.size() >= constants[25]) {
									Unit2[] parts = new Unit2[constants[41]];

									for (int part = constants[0]; part < constants[25]; ++part) {
										Unit2 material = (Unit2) materials.elementAt(materials.size() - constants[3]);
										parts[part] = material;
										u.inventory[material.uid] = null;
										materials.removeElementAt(materials.size() - constants[3]);
									}

									Network.getInstance().combineItems(parts);
								}

								// Free slots are counted again because combining changes the
								// inventory that later steps depend on.
								freeSlots = Unit.countFreeSlots();
							}
						}

						if (Unit.autoCombineMid) {
							if (freeSlots > 0) {
								Vector materials = Unit.getItems(constants[39]);

								while (materials.size() >= constants[25]) {
									Unit2[] parts = new Unit2[constants[41]];

									for (int part = constants[0]; part < constants[25]; ++part) {
										Unit2 material = (Unit2) materials.elementAt(materials.size() - constants[3]);
										parts[part] = material;
										u.inventory[material.uid] = null;
										materials.removeElementAt(materials.size() - constants[3]);
									}

									Network.getInstance().combineItems(parts);
								}

								freeSlots = Unit.countFreeSlots();
							}
						}

						// valuedItemIds and itemValues are parallel lists and must always
						// be removed from at the same index. They are processed at most every 2 s.
						if (now() - pendingItemTime > 2000L) {
							for (int index = constants[0]; index < valuedItemIds.size(); ++index) {
								int itemId = (Integer) valuedItemIds.elementAt(index);
								int itemValue = (Integer) itemValues.elementAt(index);
								if (itemValue < constants[42]) {
									valuedItemIds.removeElementAt(index);
									itemValues.removeElementAt(index);
									--index;
								} else {
									Unit2 item;
									if ((item = Unit.findItem(itemId)) != null) {
										Network.getInstance().updateItem(item, itemValue);
									}
								}
							}

							freeSlots = Unit.countFreeSlots();
							pendingItemTime = now();
						}

						if (TileMap.currentArea != constants[24] && TileMap.isFieldMap(TileMap.currentArea)
								&& (!Unit.hasItem(constants[43]) && !Unit.hasItem(constants[44])
								|| Unit.autoRestock && Unit.autoBuy && Unit.buyAmount <= constants[11] && freeSlots > constants[3] && countItemsOfType(Unit.buyAmount) == 0)) {
							TileMap.setMode(constants[0]);
							TileMap.returnToTown();
						}

						boolean eventMap = TileMap.isEventMap(TileMap.currentArea);
						if (TileMap.isHuntingMap(TileMap.currentArea) || eventMap) {
							if (autoSell) {
								if (!(currentScreen instanceof AutoPlayer)) {
									if (!(currentScreen instanceof StepController)) {
										if (u.rank > constants[25]) {
											boolean huntingMap = TileMap.isHuntingMap(TileMap.currentArea);
											boolean hasReturnItem = !Unit.hasItem(constants[44]) && !Unit.hasItem(constants[43]) ? constants[0] != 0 : constants[3] != 0;
											boolean needSell = huntingMap ? sellMode != constants[3] && freeSlots <= 0 ? constants[0] != 0 : constants[3] != 0 : freeSlots <= constants[3] && !hasReturnItem ? constants[0] != 0 : constants[3] != 0;
											if (needSell) {
												if (sellMode == constants[3]) {
													autoPlayNext();
												} else {
													processBatches();
												}

												// If selling moved the unit off the event map, the
												// task waits, then goes back (Task.resume).
												if (eventMap) {
													if (!TileMap.isEventMap(TileMap.currentArea)) {
														Task.resume();
													}
												}

												freeSlots = Unit.countFreeSlots();
											}
										}
									}
								}
							}

							if (Unit.autoStore) {
								if (!autoSell) {
									if (!(currentScreen instanceof AutoPlayer)) {
										if (!(currentScreen instanceof StepController)) {
											if (freeSlots > 0) {
												if (freeSlots < constants[7]) {
													if (u.rank > constants[25]) {
														if (anyUnitReady()) {
															mergeUnits(Unit.storeLimit - constants[3], constants[3] != 0);
															freeSlots = Unit.countFreeSlots();
														}
													}
												}
											}
										}
									}
								}
							}

							if (autoDiscard && (currentScreen instanceof AutoPlayer && freeSlots <= 0 || !(currentScreen instanceof AutoPlayer) && freeSlots <= constants[12])) {
								int activeCount = constants[0];
								for (int index = constants[0]; index < Unit.getInstance().inventory.length; index++) {
									Unit2 item;
									if ((item = Unit.getInstance().inventory[index]) != null && item.isActive()) {
										activeCount++;
									}
								}
								if (activeCount > 0) {
									if (Unit.getInstance().openedPanel == null) {
										Network.getInstance().openPanel(constants[15]);
										WaitGate.waitResume();
									}
									int discardable;
									if ((discardable = Unit.countDiscardable()) > 0) {
										World.openMenu(constants[5], constants[0], constants[0]);
										if (AutoPlayer.awaitMenuOpened()) {
											World.openMenu(constants[5], constants[0], constants[0]);
										}
										if (AutoPlayer.awaitMenuListed()) {
											// Walks from the last slot downward and stops as soon
											// as the countDiscardable quota is used up. Under
											// AutoPlayer, its keepItem is never discarded.
											for (int index = Unit.getInstance().inventory.length - constants[3]; index >= 0; index--) {
												Unit2 item;
												if ((item = Unit.getInstance().inventory[index]) != null && item.isActive()
														&& (!(currentScreen instanceof AutoPlayer) || AutoPlayer.currentItem.id != item.template.id)) {
													Network.getInstance().discardItem(item.uid);
													AutoPlayer.awaitRemoved();
													discardable--;
												}
												if (discardable <= 0) {
													break;
												}
											}
										}
									}
								}
							}
							if (Unit.autoBuy || currentScreen instanceof StepController) {
								if (freeSlots > constants[3]) {
									if (u.rank > constants[21]) {
										int amount;
										if ((currentScreen instanceof StepController)) {
											amount = u.rank >= constants[25] ? constants[7] : constants[3];
										} else {
											amount = Unit.buyAmount;
										}

										if (amount <= constants[11]) {
											if (countItemsOfType(amount) == 0) {
												int packs = constants[12];

												// packs is reduced at most once, however many kind-0
												// buffs are present.
												for (int index = constants[0]; index < u.buffs.size(); ++index) {
													Buff buff = (Buff) u.buffs.elementAt(index);
													if (buff.effect.kind == 0) {
														--packs;
														break;
													}
												}

												World.openMenu(constants[15], constants[0], constants[0]);
												if (amount == constants[11]) {
													Network.getInstance().purchase(constants[25], constants[34], packs);
												} else {
													Network.getInstance().purchase(constants[25], amount / constants[7], packs);
												}

												WaitGate.waitReload();
											}
										}
									}
								}
							}

							if (TileMap.currentArea == constants[24]) {
								if (freeSlots > constants[3]) {
									if (!Unit.hasItem(constants[43])) {
										if (!Unit.hasItem(constants[44])) {
											World.openMenu(constants[15], constants[0], constants[0]);
											Network.getInstance().purchase(constants[25], constants[32], constants[3]);
											WaitGate.waitReload();
											++freeSlots;
										}
									}
								}
							}
						}

						if (autoMaintain && !(currentScreen instanceof AutoFarmTask)) {
							if (!(currentScreen instanceof WaitTask)) {
								for (int index = constants[0]; index < u.inventory.length; ++index) {
									Unit2 item = u.inventory[index];
									// Each item sent is stamped with lastSync.
									if (shouldReload(item)) {
										item.lastSync = now();
										Network.getInstance().reloadItem(item.uid, constants[3]);
									}
								}

								for (int index = constants[0]; index < u.inventory.length; ++index) {
									Unit2 item = u.inventory[index];
									if (isBlocked(item)) {
										item.lastSync = now();
										Network.getInstance().useItem(item.uid);
									}
								}
							}
						}
					}

					if (autoPickup) {
						// pick up the nearest ground item that qualifies
						int nearest = constants[6];
						TargetEntry target = null;

						for (int index = constants[0]; index < World.groundItems.size(); ++index) {
							TargetEntry entry = (TargetEntry) World.groundItems.elementAt(index);
							int distance = MathUtil.distance(u.posX, u.posY, entry.x, entry.y);
							if (nearest == constants[2] || distance < nearest) {
								if (!shouldSkip(entry.item) || (u.settings.pickMode == constants[3] && entry.item.id == constants[45])) {
									if (freeSlots > constants[12] || entry.item.category == constants[46] || entry.item.stackable && Unit.hasItem(entry.item.id)) {
										target = entry;
										nearest = distance;
									}
								}
							}
						}

						if (target != null) {
							Network.getInstance().pickUpItem(target.id);
							Task.sleep(50L);
						}
					}

					if (enhanceQueue.size() > 0) {
						for (int index = constants[0]; index < enhanceQueue.size(); ++index) {
							World.getInstance().clearSelection();
							World.getInstance().selectTab(constants[47]);
							World.selectedItem = (Unit2) enhanceQueue.elementAt(index);
							// An item is dropped from the queue when every one of the four
							// material kinds has at most constants[12] entries. The decrement
							// keeps the next item from being skipped.
							if (Unit.getItems(constants[48]).size() <= constants[12] && Unit.getItems(constants[49]).size() <= constants[12] && Unit.getItems(constants[50]).size() <= constants[12] && Unit.getItems(constants[51]).size() <= constants[12]) {
								enhanceQueue.removeElementAt(index--);
							} else {
								World.materials = new Unit2[constants[41]];
								int count = constants[0];

								for (int slot = constants[0]; slot < Unit.getInstance().inventory.length; ++slot) {
									// Collects at most constants[41] eligible unbound
									// materials. Each slot is cleared by uid so the same material
									// is not offered twice.
									if (count < constants[41] && Unit.getInstance().inventory[slot] != null && Unit.getInstance().inventory[slot].grade < constants[12]) {
										if (Unit.getInstance().inventory[slot].grade == constants[3]) {
											if (!Unit.getInstance().inventory[slot].bound) {
												if (Unit.getInstance().inventory[slot].template.id == constants[48] || Unit.getInstance().inventory[slot].template.id == constants[49] || Unit.getInstance().inventory[slot].template.id == constants[50] || Unit.getInstance().inventory[slot].template.id == constants[51]) {
													World.materials[count++] = Unit.getInstance().inventory[slot];
													Unit.getInstance().inventory[Unit.getInstance().inventory[slot].uid] = null;
												}
											}
										}
									}
								}

								// These pauses block the loop for about 1.3 s per queued item, so
								// other checks wait meanwhile.
								CommandHandler.sleepMillis(600L);
								Network.getInstance().enhanceItem((byte) constants[3], null, World.selectedItem, World.materials);
								CommandHandler.sleepMillis(700L);
							}
						}
					}

					if (u.hp > 0) {
						if (u.state != constants[17] && u.state != constants[5] && now() - itemUseTime > 100L) {
							int index = constants[0];

							// After a removal, the decrement followed by the increment keeps the
							// index on the element that moved into place. The 100 ms timer
							// restarts only after the whole list has been walked.
							while (true) {
								if (index >= itemUseIds.size()) {
									itemUseTime = now();
									break;
								}

								int itemId = (Integer) itemUseIds.elementAt(index);
								ItemType info = ItemRegistry2.get((short) itemId);
								if (Unit.hasItem(itemId)) {
									boolean active = false;

									for (int buffIndex = constants[0]; buffIndex < u.buffs.size(); ++buffIndex) {
										Buff buff = (Buff) u.buffs.elementAt(buffIndex);
										if (buff != null) {
											// An item is skipped while any buff of its group is
											// active, so effects of the same group are not
											// stacked.
											if (buff.effect.group == info.group) {
												active = true;
												break;
											}
										}
									}

									if (!active) {
										int slot;
										if ((slot = Unit.findItemSlot(itemId)) >= 0) {
											Network.getInstance().useItem(slot);
										} else {
											itemUseIds.removeElementAt(index);
											--index;
										}
									}
								} else {
									itemUseIds.removeElementAt(index);
									--index;
								}

								++index;
							}
						}
					}

					if (u.hp > 0) {
						if (u.state != constants[17] && u.state != constants[5] && now() - skillItemTime > 100L) {
							int index = constants[0];

							while (true) {
								if (index >= skillItemIds.size()) {
									skillItemTime = now();
									break;
								}

								int itemId = (Integer) skillItemIds.elementAt(index);
								ItemType info = ItemRegistry2.get((short) itemId);
								if (Unit.hasItem(itemId)) {
									boolean active = false;

									for (int buffIndex = constants[0]; buffIndex < u.buffs.size(); ++buffIndex) {
										Buff buff = (Buff) u.buffs.elementAt(buffIndex);
										if (buff != null) {
											if (buff.effect.group == info.group) {
												active = true;
												break;
											}
										}
									}

									if (!active) {
										int slot;
										if ((slot = Unit.findItemSlot(itemId)) >= 0) {
											Network.getInstance().activateItem(slot);
										} else {
											skillItemIds.removeElementAt(index);
											--index;
										}
									}
								} else {
									skillItemIds.removeElementAt(index);
									--index;
								}

								++index;
							}
						}
					}

					if ((currentScreen instanceof StageEntry) || (currentScreen instanceof ResumeState)) {
						if (!AutoFarm.senderNames.isEmpty()) {
							// Messages rotate through the list. roundStart marks where the current
							// round began. When startIndex comes back to it, the round ends, nothing is
							// sent that pass, and the next round waits AutoTrader.idleMinutes minutes.
							// Within a round, at most one message is sent per 60 s.
							if (now() - AutoFarm.getInstance().roundEndTime > (AutoTrader.idleMinutes * 60000L)) {
								if ((now() - AutoFarm.getInstance().lastMessageTime) > 60000L) {
									if (Unit.countFreeSlots() <= constants[12]) {
										// Wraps to the first message when the list has shrunk or
										// the end is reached.
										if (AutoFarm.getInstance().startIndex >= AutoFarm.senderNames.size()) {
											AutoFarm.getInstance().startIndex = constants[0];
										}
										String str = (String) AutoFarm.senderNames.elementAt(AutoFarm.getInstance().startIndex);
										if (str != null) {
											if (str.length() > 0) {
												if (AutoFarm.getInstance().roundStart == AutoFarm.getInstance().startIndex) {
													AutoFarm.getInstance().roundStart = constants[2];
													AutoFarm.getInstance().roundEndTime = now();
												} else {
													AutoFarm.getInstance().lastMessageTime = now();
													if (AutoFarm.getInstance().roundStart == constants[2] || AutoFarm.getInstance().roundStart > (AutoFarm.senderNames.size() - constants[3])) {
														AutoFarm.getInstance().roundStart = AutoFarm.getInstance().startIndex;
													}
													AutoFarm.getInstance().startIndex += constants[3];
													broadcastMessage(str, broadcastTarget);
												}
											}
										}
									}
								}
							}
						}
					}


					if (expStopEnabled) {
						// A fixed 95% limit that also ends the session, independent of
						// expStopPercent.
						if (u.exp * 100L / World.levelExp[u.level] >= 95L) {
							WaitGate.resetAll();
							currentScreen = null;
							Constants.getInstance().onLevelLimit();
							SessionManager.instance.endSession();
						}
					}
				} catch (Exception e) {
				}
				// Runs after the inner try, so a disconnect is still handled when a pass failed
				// partway.
				if (Unit.getInstance().disconnected) {
					WaitGate.waitRender();
				}

				long waitTime;
				// Sleeps for whatever is left of 100 ms: a 30 ms pass waits 70 ms, and a pass of
				// 100 ms or more does not wait at all.
				if ((waitTime = now() - startTime) >= 100L) {
					waitTime = 0L;
				} else {
					waitTime = 100L - waitTime;
				}

				Task.sleep(waitTime);
			}

		} catch (Exception e) {
		}
	}

    public static int difficulty;
    public static String excludedIdsText;

    private static Vector queued;
    private static Vector flaggedIds;
    public static Vector auxBuffer;
    public static boolean includeMaterials;
    public static boolean includeConsumables;
    public static boolean autoFight;
    public static boolean autoRepairEnabled;
    public static boolean includeEquipment;
    public static Overlay overlay;

    public static int freeSlotThreshold;
    public static int lives;
    public static short[] extraIds;

    // Always equal to itself, so the guard blocks below never run.
    private static int opaqueFlag;

    private static String flagsRecordName;
    private static String optionsRecordName;

    private static String dismissMessage;
    private static String addFrameMessage;
    private static String clearFramesMessage;
    private static String removeFrameMessage;
    private static String stopMessage;

    private static String labelPrefix;
    private static String altLabelPrefix;
    private static String ownerPrefix;

    private static String cmdSetDirty;
    private static String cmdSetRuleFlag;
    private static String cmdAddFrame;
    private static String cmdClearFrames;
    private static String cmdRemoveFrame;
    private static String cmdShowSelect;
    private static String cmdShowRetreat;
    private static String cmdShowScheduled;
    private static String cmdStartBot;
    private static String cmdAttackMove;
    private static String cmdAttackState;
    private static String cmdShowHunt;
    private static String cmdSetHuntValue;
    private static String cmdEndHunt;
    private static String cmdSetPosX;
    private static String cmdSetPosY;
    private static String cmdStartRetreat;
    private static String cmdStopRetreat;
    private static String cmdAdvance;

    /**
     * A missing record, or one shorter than the required length, leaves loaded and checkpoint
     * unchanged. Read errors are swallowed.
     */
    private static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        try {
            byte[] data;

            if ((data = RMS.loadRMS(settingsFileName)) != null && data.length >= constants[12]) {
                loaded = data[constants[0]] == constants[3] ? ((constants[3] & 1) != 0)
                        : ((constants[0] & 1) != 0);

                checkpoint = data[constants[3]];
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static boolean isInQueue(Unit2 unit) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        return pendingItems.contains(unit);
    }

    /**
     * autoPlayer is reset before it is pushed, so it opens from its initial state.
     */
    private static void startAutoPlayer() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        autoPlayer.reset();
        pushState(autoPlayer);
    }

    /**
     * Compares with entry.equals, so entry must not be null.
     */
    public static boolean containsString(String entry) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        for (int index = constants[0]; index < partyNames.size(); index++) {
            if (entry.equals(partyNames.elementAt(index))) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    /**
     * canvasView is configured for the current area and zone and marked started before it is
     * pushed.
     */
    private static void showMenu(boolean first, boolean second) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        canvasView.configure(constants[2], TileMap.currentArea, TileMap.currentMode, first, second);
        canvasView.shared = constants[3] != 0;
        pushState(canvasView);
    }

    /**
     * All stored values are loaded before Rules.apply and Settings.clearTravelOrder run, so both see
     * the loaded state.
     */
    public static void initAll() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        SplashScreen.load();
        LevelScreen.load();
        SettingsForm.loadSettings();
        SettingsForm3.loadValues();
        loadSettingsString();
        loadSettings();
        loadSettings2();
        loadSettings3();
        Rules.apply();
        Settings.clearTravelOrder();
    }

    /**
     * Only a BotController screen is reset, but the dismiss message is logged every time.
     */
    public static void dismissCurrent() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        if (currentScreen instanceof BotController) {
            reset();
        }

        World.addLog(dismissMessage);
    }

    public static void removeFromList(Unit2 unit) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        queuedItems.removeElement(unit);
    }

    /**
     * The running flag is cleared before the thread is interrupted. Gates are reset and shutdown
     * runs only when a game thread exists.
     */
    public static void stop() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        running = constants[0] != 0;

        if (gameThread != null) {
            WaitGate.resetAll();
            Shutdown.finish();
            gameThread.interrupt();
        }
    }

    /**
     * Returns false when there is no unit or it has no slots. Empty slots are skipped.
     */
    private static boolean hasBlockingItem() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        Unit unit;

        if ((unit = Unit.getInstance()) != null && unit.inventory != null) {
            for (int index = constants[0]; index < unit.inventory.length; index++) {
                if (unit.inventory[index] != null && isEligible(unit.inventory[index], constants[0] != 0)) {
                    return constants[3] != 0;
                }
            }

            return constants[0] != 0;
        }

        return constants[0] != 0;
    }

    /**
     * The local menu is updated before the network send. Each call then blocks about 20 ms, so
     * back-to-back calls are at least that far apart. An interrupt just ends the pause early.
     */
    public static void sendMessage(String name, String message) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        Menu.getInstance().setItemValue(
                name,
                Unit.getInstance().label,
                message
        );

        Network.getInstance().send(name, message);

        try {
            Thread.sleep(20L);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * The answer depends first on the current screen type: AutoMoveHandler, then StepController,
     * then all others. Within each branch, item.kind picks the rule.
     */
    public static boolean shouldSkip(ItemType item) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        if (currentScreen instanceof AutoMoveHandler) {
            if (item.kind == constants[46]) {
                return constants[3] != 0;
            }

            if ((item.kind != constants[20] && item.kind != constants[18]) || item.count != constants[7]) {
                Unit unit = Unit.getInstance();

                // With free slots at or below this threshold, this kind of item is not skipped on
                // this screen.
                if (Unit.countFreeSlots() <= constants[32]) {
                    return constants[0] != 0;
                }

                if (unit.level >= constants[14]
                        && (unit.level != constants[14] || unit.inventory[constants[3]] == null
                        || unit.inventory[constants[3]].stock >= constants[12])
                        || item.kind != constants[52] || item.amount <= 0) {
                    // Which type id to check depends on the unit's animStep. The check only
                    // applies at or below the level bound on the next line.
                    int slot = (unit.animStep == constants[3]) ? constants[53] : constants[54];

                    if (unit.level <= constants[10]
                            && (item.amount == constants[55] && !Unit.hasUnitOfType(constants[55])
                            || item.amount == slot && !Unit.hasUnitOfType(slot))) {
                        return constants[3] != 0;
                    }

                    return constants[0] != 0;
                }

                return constants[3] != 0;
            }

            return constants[3] != 0;
        }

        if (currentScreen instanceof StepController) {
            if (item.kind == constants[46]) {
                return constants[3] != 0;
            }

            return constants[0] != 0;
        }

        if (item.kind == constants[46]) {
            return Unit.soundEnabled;
        }

        if (item.kind != constants[20] && item.kind != constants[18]) {
            if (item.kind == constants[52]) {
                // Skipped only while a bonus is active and the amount is within one of bonusCount.
                if (Unit.bonusActive && item.amount >= Unit.bonusCount - constants[3]) {
                    return constants[3] != 0;
                }

                return constants[0] != 0;
            }

            if (item.isStackable()) {
                // Stackables are kept unless boss mode is on or a ScheduledTask is showing, and
                // the stack also reaches minStackCount.
                if (!Unit.boss && !(currentScreen instanceof ScheduledTask) || item.count < Unit.minStackCount) {
                    return constants[0] != 0;
                }

                return constants[3] != 0;
            }

            if (item.isToggle()) {
                return Unit.paused;
            }

            // Label prefixes are checked before the owner prefix. A label match wins even when the
            // key also matches.
            if (item.kind == constants[56]) {
                if (item.labelText.startsWith(labelPrefix) || item.labelText.startsWith(altLabelPrefix)) {
                    return Unit.labelledVisible;
                }

                if (item.key.startsWith(ownerPrefix)) {
                    return Unit.ownedVisible;
                }

                if (TileMap.isSpecialTile(TileMap.currentArea) && item.amount == constants[57]) {
                    return constants[0] != 0;
                }
            }

            // Zero and negative entries in blockedIds are skipped, so they never block anything.
            for (int index = constants[0]; index < blockedIds.length; index++) {
                if (blockedIds[index] > 0 && item.amount == blockedIds[index]) {
                    return constants[3] != 0;
                }
            }

            return Unit.cheatsEnabled;
        }

        if (Unit.bossEnabled && item.count >= Unit.idCounter) {
            return constants[3] != 0;
        }

        return constants[0] != 0;
    }

    private static void startRetreatTask() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        retreatTask.reset();
        pushState(retreatTask);
    }

    /**
     * Acts only when Unit.edgeBounce is set, partyLeader is set, the sender is partyLeader, and the
     * local unit's label differs from partyLeader. The first space-separated token picks the
     * command, and later tokens are its arguments.
     */
    public static void handleCommand2(String name, String message) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        String[] parts;

        if (Unit.edgeBounce && partyLeader != null && name.equals(partyLeader)
                && !Unit.getInstance().label.equals(partyLeader)) {
            parts = splitString(message, " ");

            try {
                if (parts[constants[0]].equals(cmdSetDirty)) {
                    dirty = Integer.parseInt(parts[constants[3]]) == constants[3] ? ((constants[3] & 1) != 0)
                            : ((constants[0] & 1) != 0);

                    return;
                }

                if (parts[constants[0]].equals(cmdSetRuleFlag)) {
                    Rules.enabledFlag = Integer.parseInt(parts[constants[3]]) == constants[3] ? ((constants[3] & 1) != 0)
                            : ((constants[0] & 1) != 0);

                    return;
                }

                if (parts[constants[0]].equals("go")) {
                    Rules.ruleValue = parts[constants[3]];
                    return;
                }

                // waypointXs and waypointYs are parallel lists, one entry per frame. The log
                // shows the index the new pair will get: with 2 pairs stored it logs 2.
                if (parts[constants[0]].equals(cmdAddFrame)) {
                    World.addLog(new StringBuilder(addFrameMessage).append(waypointXs.size()).toString());
                    waypointXs.addElement(Integer.valueOf(parts[constants[3]]));
                    waypointYs.addElement(Integer.valueOf(parts[constants[12]]));
                    return;
                }

                if (parts[constants[0]].equals(cmdClearFrames)) {
                    World.addLog(clearFramesMessage);
                    waypointXs.removeAllElements();
                    waypointYs.removeAllElements();
                    return;
                }

                if (parts[constants[0]].equals(cmdRemoveFrame)) {
                    int value = Integer.parseInt(parts[constants[3]]);
                    // Rejects an index outside either list, so both parallel lists always lose the
                    // same position.
                    if (value < 0 || value >= waypointXs.size() || value >= waypointYs.size()) {
                        return;
                    }
                    World.addLog(removeFrameMessage.concat(String.valueOf(value)));
                    waypointXs.removeElementAt(value);
                    waypointYs.removeElementAt(value);
                    return;
                }

                if (parts[constants[0]].equals("pe")) {
                    World.addLog(stopMessage);
                    WaitGate.resetAll();
                    currentScreen = null;
                    return;
                }

                if (parts[constants[0]].equals(cmdShowSelect)) {
                    // While botController is the current screen, these show commands only move it.
                    // No new screen is configured or pushed.
                    if (currentScreen == botController) {
                        botController.area = Integer.parseInt(parts[constants[3]]);
                        ((Task) botController).mode = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    stageEntry.configure(constants[2],
                            Integer.parseInt(parts[constants[3]]), Integer.parseInt(parts[constants[12]]));

                    stageEntry.shared = constants[3] != 0;
                    pushState(stageEntry);
                    return;
                }

                if (parts[constants[0]].equals("ts")) {
                    if (currentScreen == botController) {
                        botController.area = Integer.parseInt(parts[constants[3]]);
                        ((Task) botController).mode = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    stageEntry.configure(Integer.parseInt(parts[constants[21]]), Integer.parseInt(parts[constants[3]]),
                            Integer.parseInt(parts[constants[12]]));

                    stageEntry.shared = constants[3] != 0;
                    pushState(stageEntry);
                    return;
                }

                if (parts[constants[0]].equals(cmdShowRetreat)) {
                    if (currentScreen == botController) {
                        botController.area = Integer.parseInt(parts[constants[3]]);
                        ((Task) botController).mode = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    int value = Integer.parseInt(parts[constants[3]]);
                    int secondValue = Integer.parseInt(parts[constants[21]]);
                    SkillInfo skill;

                    if ((skill = Unit.findByLink(constants[3])) != null && skill.slotIndex == value) {
                        retreatTask.reset();
                    } else {
                        retreatTask.setTarget(value, secondValue);
                    }

                    retreatTask.mode = Integer.parseInt(parts[constants[12]]);
                    retreatTask.shared = constants[3] != 0;
                    pushState(retreatTask);
                    return;
                }

                if (parts[constants[0]].equals(cmdShowScheduled)) {
                    if (currentScreen == botController) {
                        botController.area = Integer.parseInt(parts[constants[3]]);
                        ((Task) botController).mode = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    canvasView.configure(constants[2], Integer.parseInt(parts[constants[3]]),
                            Integer.parseInt(parts[constants[12]]), constants[0] != 0, constants[0] != 0);

                    canvasView.shared = constants[3] != 0;
                    pushState(canvasView);
                    return;
                }

                if (parts[constants[0]].equals("st")) {
                    if (currentScreen == botController) {
                        botController.area = Integer.parseInt(parts[constants[3]]);
                        ((Task) botController).mode = Integer.parseInt(parts[constants[12]]);
                        return;
                    }

                    canvasView.configure(Integer.parseInt(parts[constants[21]]), Integer.parseInt(parts[constants[3]]),
                            Integer.parseInt(parts[constants[12]]), constants[0] != 0, constants[0] != 0);

                    canvasView.shared = constants[3] != 0;
                    pushState(canvasView);
                    return;
                }

                if (parts[constants[0]].equals(cmdStartBot)) {
                    pushState(new BotRunner());
                    return;
                }

                if (parts[constants[0]].equals(cmdAttackMove)) {
                    // Ignored unless an AttackTask is current. area and targetArea are set before the
                    // state change.
                    if (currentScreen instanceof AttackTask) {
                        AttackTask target;
                        (target = (AttackTask) currentScreen).area = Integer.parseInt(parts[constants[3]]);
                        target.targetArea = Integer.parseInt(parts[constants[12]]);
                        target.state = constants[21];
                        return;
                    }

                    return;
                }

                if (parts[constants[0]].equals(cmdAttackState)) {
                    if (currentScreen instanceof AttackTask) {
                        ((AttackTask) currentScreen).state = constants[15];
                        return;
                    }

                    return;
                }

                if (parts[constants[0]].equals(cmdShowHunt)) {
                    if (currentScreen == botController) {
                        botController.area = Integer.parseInt(parts[constants[3]]);
                        return;
                    }

                    // Captured before pushState. If a HuntTask is already showing, the new one's
                    // previous skips past it, so hunts never chain onto each other.
                    final Task prev = (currentScreen instanceof HuntTask ? currentScreen.previousTask : currentScreen);
                    pushState(new HuntTask(Integer.parseInt(parts[constants[3]])));
                    currentScreen.previousTask = prev;
                    return;
                }

                if (parts[constants[0]].equals(cmdSetHuntValue)) {
                    if (!(currentScreen instanceof HuntTask) && currentScreen != botController) {
                        return;
                    }

                    currentScreen.mode = Integer.parseInt(parts[constants[3]]);
                    return;
                }

                if (parts[constants[0]].equals(cmdEndHunt)) {
                    if (currentScreen instanceof HuntTask) {
                        popScreen();
                    }

                    return;
                }

                // Commands checked above this line tolerate a null currentScreen. Those below it
                // need a screen, so after "pe" clears it they are dropped until a screen is pushed
                // again.
                if (currentScreen == null) {
                    return;
                }

                if (parts[constants[0]].equals(cmdSetPosX)) {
                    currentScreen.area = Integer.parseInt(parts[constants[3]]);
                    return;
                }

                if (parts[constants[0]].equals(cmdSetPosY)) {
                    int value = Integer.parseInt(parts[constants[3]]);

                    // AutoAdvance screens keep their own mode and ignore this command.
                    if (!(currentScreen instanceof AutoAdvance)) {
                        currentScreen.mode = value;
                    }

                    return;
                }

                // Retreat start and stop apply only while a RetreatTask is current. Start also
                // records the wall-clock time it began.
                if (currentScreen instanceof RetreatTask) {
                    if (parts[constants[0]].equals(cmdStartRetreat)) {
                        RetreatTask.retreatStartMillis = System.currentTimeMillis();
                        RetreatTask.retreating = constants[3] != 0;
                        return;
                    }

                    if (!parts[constants[0]].equals(cmdStopRetreat)) {
                        return;
                    }

                    RetreatTask.retreating = constants[0] != 0;
                    return;
                }

                // Advance reaches canvasView only while a ScheduledTask is showing. Any other
                // unmatched command falls through and is ignored.
                if (currentScreen instanceof ScheduledTask
                        && parts[constants[0]].equals(cmdAdvance)) {
                    canvasView.advance();
                }

                return;
            } catch (NumberFormatException e) {
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }
        }
    }

    public static boolean isFlagged(int slot) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        return auxBuffer.contains(slot);
    }

    /**
     * Field order here is the options record format, and any reader must follow it. A null
     * excludedIdsText is stored as an empty string. Any exception drops the save silently.
     */
    public static void saveSettings() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out;

            (out = new DataOutputStream(buffer)).writeBoolean(autoFight);
            out.writeInt(difficulty);
            out.writeInt(currentPage);
            out.writeBoolean(includeEquipment);
            out.writeBoolean(includeMaterials);
            out.writeBoolean(includeConsumables);
            out.writeInt(lives);
            out.writeUTF(excludedIdsText == null ? "" : excludedIdsText);
            out.writeInt(freeSlotThreshold);
            RMS.saveRMS(progressRecord, buffer.toByteArray());
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * botController is positioned at the current area and zone before it is pushed.
     */
    private static void showSecondaryMenu(boolean first, boolean second) {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        botController.setPosition(TileMap.currentArea, TileMap.currentMode, first, second);
        pushState(botController);
    }

    /**
     * Runs before any method that reads constants, since every method indexes into it. Each value
     * is built from four chars, highest byte first. Chars 0x00, 0x00, 0x01, 0x2C give 0x12C = 300.
     * A char above 0xFF would overlap its neighbour's byte. Trailing chars beyond a multiple of
     * four are ignored by the integer division.
     */
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int guardValue = opaqueFlag;
        }

        final String text = decodedText;
        final int count = text.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = text.charAt(i * 4) << 24
                    | text.charAt(i * 4 + 1) << 16
                    | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }
    }
    private int lastPosX;
    public static boolean repeatChatOn;
    private int lastPosY;
    private static String entrySeparator;
    private static String reportKey;
    private static String progressRecord;
    public static String repeatChatText;
    private static String reportTag;
    private static String charsetName;
    public static int repeatChatSeconds;
    public static int[] enabledCodes;
    private static String valueSeparator;
    public static boolean filterEnabled;
    private long lastMoveTime;
    public static long lastRemoteSend;

    private static void reportPeriodically() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A zero time means unset. The first call only records the time, so the first report comes
        // ten minutes later.
        if (lastReportTime == 0L) {
            lastReportTime = currentTimeMillis;
            return;
        }
        // Report at most once every ten minutes
        if (currentTimeMillis - lastReportTime >= 600000L) {
            lastReportTime = currentTimeMillis;
            EventLogger.log(reportKey, constants[13], Fonts.defaultFont);
            Menu.getInstance().setItemValue(Profile.entries[constants[0]], reportTag, reportKey);
        }
    }

    /**
     * The timer restarts whenever the unit's position changes, so only 90 seconds without movement
     * in the World view triggers the reset.
     */
    private void recoverIdleState() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (Clock.activeView instanceof World) {
            if (lastPosX != Unit.getInstance().posX || lastPosY != Unit.getInstance().posY) {
                lastPosX = Unit.getInstance().posX;
                lastPosY = Unit.getInstance().posY;
                lastMoveTime = System.currentTimeMillis();
                return;
            }
            // No movement for 90 seconds: reset and send a key press to wake the game
            if (System.currentTimeMillis() - lastMoveTime > 90000L && !Task.isWaiting()) {
                // The timer is restarted before the wake-up so the reset cannot fire again within
                // the next 90 seconds.
                lastMoveTime = System.currentTimeMillis();
                Clock.reset();
                World.getInstance().resetState();
                MenuScreen.instance.canvas.keyPressed(constants[2]);
                Task.sleep(250L);
                MenuScreen.instance.canvas.keyReleased(constants[2]);
                Task.sleep(500L);
            }
        }
    }

    public static void loadSettings4() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        try {
            byte[] data;
            if ((data = RMS.loadRMS(progressRecord)) == null) {
                return;
            }
            DataInputStream stream;
            // Record layout: autoFight, difficulty, currentPage, then an optional tail of
            // includeEquipment, includeMaterials, includeConsumables, lives, excludedIdsText and freeSlotThreshold.
            autoFight = (stream = new DataInputStream(new ByteArrayInputStream(data))).readBoolean();
            difficulty = stream.readInt();
            currentPage = stream.readInt();
            if (difficulty < constants[15] || difficulty > constants[20]) {
                difficulty = constants[34];
            }
            if (currentPage != constants[5] && currentPage != constants[32]) {
                currentPage = constants[5];
            }
            // Shorter records end before the tail. A read failure here keeps the fields read so
            // far and still runs parseExcludedIds.
            try {
                includeEquipment = stream.readBoolean();
                includeMaterials = stream.readBoolean();
                includeConsumables = stream.readBoolean();
                lives = stream.readInt();
                excludedIdsText = stream.readUTF();
                // lives is accepted only if it is 0 or constants[3].
                if (lives != 0 && lives != constants[3]) {
                    lives = constants[0];
                }
                if ((freeSlotThreshold = stream.readInt()) < 0 || freeSlotThreshold > constants[4]) {
                    freeSlotThreshold = constants[21];
                }
            } catch (Exception ignored) {}
            parseExcludedIds();
            return;
        } catch (Exception e) {
            RMS.deleteRecord(progressRecord);
            return;
        }
    }

    public static void addItem(int id, int value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // A repeated id is ignored, so the first value stored for it is kept and both lists stay
        // the same length.
        Integer key = id;
        if (!valuedItemIds.contains(key)) {
            valuedItemIds.addElement(key);
            itemValues.addElement(value);
        }
    }

    private static String readResource(String name) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        DataInputStream resource = new DataInputStream(RMS.openResource("/".concat(String.valueOf(name))));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String text;
        try {
            byte[] buffer = new byte[constants[75]];
            int read;
            while ((read = resource.read(buffer)) != constants[2]) {
                stream.write(buffer, constants[0], read);
            }
            text = new String(stream.toByteArray(), charsetName);
        } catch (Exception e) {
            // Any read or decoding failure yields an empty string.
            text = "";
        } finally {
            try {
                resource.close();
            } catch (Exception ignored) {}
        }
        return text;
    }

    private static void loadSettingsString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        try {
            String saved;
            if ((saved = RMS.loadRMSString(settingsRecord)) == null || saved.length() == 0) {
                return;
            }
            String[] parts;
            if ((parts = splitString(saved, ";")).length > 0) {
                filterEnabled = "1".equals(parts[constants[0]]);
            }
            for (int i = constants[0]; i < enabledCodes.length; i++) {
                int partIndex;
                // Code i is read from part i + constants[3]. Codes with no matching part keep
                // their previous value.
                if ((partIndex = i + constants[3]) < parts.length) {
                    try {
                        enabledCodes[i] = Integer.parseInt(parts[partIndex].trim());
                    } catch (NumberFormatException e) {
                        // A non-numeric entry is stored as constants[2].
                        enabledCodes[i] = constants[2];
                    }
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Repeats while an eligible slot exists, each time taking the one with the lowest sortKey and
     * combining it with materials whose tier lies between the first and last entry of
     * getValidSlots.
     */
    private static void processBatches() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        Unit unit;
        if ((unit = Unit.getInstance()) != null && unit.inventory != null && unit.slotInfo != null) {
            int firstTier;
            while (true) {
                Unit2 target = null;
                for (int i = constants[0]; i < unit.inventory.length; i++) {
                    Unit2 candidate;
                    if ((candidate = unit.inventory[i]) != null && isEligible(candidate, constants[3] != 0) && (target == null || candidate.sortKey < target.sortKey)) {
                        target = candidate;
                    }
                }
                if (target == null) {
                    return;
                }
                int[] tierRange;
                if ((tierRange = getValidSlots(target)) == null || tierRange.length == 0) {
                    return;
                }
                firstTier = tierRange[constants[0]];
                int lastTier = tierRange[tierRange.length - constants[3]];
                ItemPlan plan = new ItemPlan(target);
                int available = constants[0];
                for (int i = constants[0]; i < unit.inventory.length; i++) {
                    Unit2 material;
                    if ((material = unit.inventory[i]) != null && material.template.type == constants[52] && material.template.tier >= firstTier && material.template.tier <= lastTier) {
                        available += World.tierValues[material.template.tier];
                    }
                }
                // The ratio is computed in int arithmetic before the float cast, so it truncates:
                // if available * constants[6] is 250 and requiredTotal is 100, the ratio is 2.0,
                // not 2.5. Checking requiredTotal <= 0 first keeps the division from dividing by
                // zero.
                if (plan.requiredTotal <= 0 || (float) (available * constants[6] / plan.requiredTotal) < plan.targetRatio || plan.requiredLevel > unit.level) {
                    break;
                }
                if (TileMap.isSolid(TileMap.currentArea)) {
                    Unit2 tool;
                    // Falls back from id constants[44] to constants[43]. After requesting one over
                    // the network, only constants[43] is looked up again.
                    if ((tool = Unit.findSlotById(constants[44])) == null && (tool = Unit.findSlotById(constants[43])) == null) {
                        World.showPanel(constants[15], constants[0], constants[0]);
                        Network.getInstance().sendAction(constants[25], constants[32], constants[3]);
                        WaitGate.waitReload();
                        Task.sleep(100L);
                        tool = Unit.findSlotById(constants[43]);
                    }
                    if (tool != null) {
                        Network.getInstance().useItem(tool.slot, constants[5]);
                        TileMap.pauseAndWait();
                    }
                }
                // If the tile is still not solid after trying the tool, the method returns without
                // flushing.
                if (!TileMap.isSolidTile(TileMap.currentArea)) {
                    return;
                }
                World.setMode(constants[32]);
                World.getInstance().setTab(constants[7]);
                WaitGate.waitAutoSave();
                // The target is taken out of unit.inventory so the material scan below cannot pick it
                // up as its own material.
                World.mainItem = target;
                unit.inventory[target.slot] = null;
                World.materials = new Unit2[constants[16]];
                int count = constants[0];
                int total = constants[0];
                float ratio = 0.0F;
                for (int i = constants[0]; i < unit.inventory.length; i++) {
                    Unit2 material;
                    if ((material = unit.inventory[i]) != null && material.template.type == constants[52] && material.template.tier >= firstTier && material.template.tier <= lastTier) {
                        World.lastMaterialSlot = material.slot;
                        World.materials[count] = material;
                        unit.inventory[i] = null;
                        // Same truncating int ratio as the eligibility check. Each chosen material
                        // is removed from unit.inventory, and gathering stops once the target ratio is
                        // reached or count reaches constants[18].
                        if ((ratio = (total += World.tierValues[material.template.tier]) * constants[6] / plan.requiredTotal) >= plan.targetRatio || count >= constants[18]) {
                            break;
                        }
                        count++;
                    }
                }
                // A ratio of zero means no material was gathered, so nothing is sent.
                if (ratio <= 0.0F) {
                    return;
                }
                Task.sleep(1000L);
                Network.getInstance().sendCombine(World.mainItem, World.materials);
                if (WaitGate.waitShutdown()) {
                    Task.sleep(1000L);
                }
                if (World.isBusy()) {
                    World.getInstance().resetState();
                }
            }
            // Only the break on a failed ratio or level check reaches this flush. The return paths
            // inside the loop skip it.
            if (firstTier > 0) {
                mergeUnits(firstTier, constants[0] != 0);
            }
            return;
        }
    }

    public static boolean isCodeEnabled(int code) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // With the filter off, every code passes. Only positive entries count as configured codes.
        if (!filterEnabled) {
            return constants[3] != 0;
        }
        // An empty filter list lets every code through
        int hasCodes = constants[0];
        for (int i = constants[0]; i < enabledCodes.length; i++) {
            if (enabledCodes[i] > 0) {
                hasCodes = constants[3];
                if (code == enabledCodes[i]) {
                    return constants[3] != 0;
                }
            }
        }
        if (hasCodes == 0) {
            return constants[3] != 0;
        }
        return constants[0] != 0;
    }

    static boolean passesFilter(Unit2 item) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (includeEquipment && item.isEquipment() || includeMaterials && item.isMaterial() || includeConsumables && item.isConsumable()) {
            return constants[3] != 0;
        }
        return constants[0] != 0;
    }

    private static void pollRemote() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (!repeatChatOn) {
            return;
        }
        if (repeatChatText != null && repeatChatText.length() != 0 && repeatChatSeconds > 0) {
            long currentTimeMillis;
            if ((currentTimeMillis = System.currentTimeMillis()) - lastRemoteSend < repeatChatSeconds * 1000L) {
                return;
            }
            // The send time is recorded before sending, so a failed send is not retried until the
            // next interval. For example, repeatChatSeconds 30 means 30000 ms between sends.
            lastRemoteSend = currentTimeMillis;
            try {
                Network.getInstance().sendChat(repeatChatText);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public static void addPendingItem(Unit2 item) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (!pendingItems.contains(item)) {
            pendingItems.addElement(item);
        }
    }

    public static int getItemValue(int id) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Ids and values are kept in parallel lists
        int index = valuedItemIds.indexOf(Integer.valueOf(id));
        if (index >= 0) {
            return (Integer) itemValues.elementAt(index);
        }
        return constants[0];
    }

    public static Vector buildItemList() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        Vector lines = new Vector();
        for (int i = constants[0]; i < valuedItemIds.size(); i++) {
            int itemId = (Integer) valuedItemIds.elementAt(i);
            int amount = (Integer) itemValues.elementAt(i);
            // The id is narrowed to short, so ids above 32767 wrap; for example, 40000 becomes
            // -25536.
            ItemType entry = ItemRegistry2.get((short) itemId);
            lines.addElement(i + ". " + entry.name + entrySeparator + itemId + valueSeparator + amount);
        }
        return lines;
    }
      private static String unitPrefix;
      private static String captureMessagePrefix;
      private static String unitSuffix;
      private static String unitSeparator;
      private static String logTemplate;
      private static String messagePrefix2;
      private static String messageSuffix;

      // Decodes the class's string constants.
      private static void initStrings() {
            if(opaqueFlag != opaqueFlag) {
                  int flagCopy = opaqueFlag;
            }

            autoRetreatRmsKey = decodeText(new byte[]{});
            saveRmsKey = decodeText(new byte[]{});
            helpTextKey = decodeText(new byte[]{});
            autoPickupRmsKey = decodeText(new byte[]{});
            pausedRmsKey = decodeText(new byte[]{});
            scoreRmsKey = decodeText(new byte[]{});
            errorPrefix = decodeText(new byte[]{});
            errorSuffix = decodeText(new byte[]{});
            reportKey = decodeText(new byte[]{});
            reportTag = decodeText(new byte[]{});
            settingsRecord = decodeText(new byte[]{});
            messagePrefix = decodeText(new byte[]{});
            settingsFileName = decodeText(new byte[]{});
            loadFileName = decodeText(new byte[]{});
            defaultText = decodeText(new byte[]{});
            messagePrefix2 = decodeText(new byte[]{});
            text36 = decodeText(new byte[]{});
            recordStoreName = decodeText(new byte[]{});
            captureMessagePrefix = decodeText(new byte[]{});
            messageSuffix = decodeText(new byte[]{});
            unitPrefix = decodeText(new byte[]{});
            unitSeparator = decodeText(new byte[]{});
            unitSuffix = decodeText(new byte[]{});
            byte[] logTemplateBytes = new byte[16];
            logTemplateBytes[0] = -34;
            logTemplateBytes[1] = 50;
            logTemplateBytes[2] = -118;
            logTemplateBytes[3] = 84;
            logTemplateBytes[4] = -76;
            logTemplateBytes[5] = 120;
            logTemplateBytes[6] = 126;
            logTemplateBytes[7] = 87;
            logTemplateBytes[8] = -17;
            logTemplateBytes[9] = -97;
            logTemplateBytes[10] = 93;
            logTemplateBytes[11] = -44;
            logTemplateBytes[12] = 73;
            logTemplateBytes[13] = -2;
            logTemplateBytes[15] = 11;
            logTemplate = decodeText(logTemplateBytes);
            entrySeparator = decodeText(new byte[]{});
            valueSeparator = decodeText(new byte[]{});
            text135 = decodeText(new byte[]{});
            text136 = decodeText(new byte[]{});
            text20 = decodeText(new byte[]{});
            text56 = decodeText(new byte[]{});
            text137 = decodeText(new byte[]{});
            text138 = decodeText(new byte[]{});
            text139 = decodeText(new byte[]{});
            text123 = decodeText(new byte[]{});
            text140 = decodeText(new byte[]{});
            text141 = decodeText(new byte[]{});
            text142 = decodeText(new byte[]{});
            text143 = decodeText(new byte[]{});
            text144 = decodeText(new byte[]{});
            text127 = decodeText(new byte[]{});
            text103 = decodeText(new byte[]{});
            text30 = decodeText(new byte[]{});
            text145 = decodeText(new byte[]{});
            text27 = decodeText(new byte[]{});
            text14 = decodeText(new byte[]{});
            text107 = decodeText(new byte[]{});
            text25 = decodeText(new byte[]{});
            text146 = decodeText(new byte[]{});
            text91 = decodeText(new byte[]{});
            text147 = decodeText(new byte[]{});
            text148 = decodeText(new byte[]{});
            text149 = decodeText(new byte[]{});
            text150 = decodeText(new byte[]{});
            text151 = decodeText(new byte[]{});
            text152 = decodeText(new byte[]{});
            text153 = decodeText(new byte[]{});
            text154 = decodeText(new byte[]{});
            byte[] text155Bytes = new byte[27];
            text155Bytes[0] = -3;
            text155Bytes[1] = -90;
            text155Bytes[2] = 32;
            text155Bytes[3] = -128;
            text155Bytes[4] = 78;
            text155Bytes[5] = 120;
            text155Bytes[6] = 115;
            text155Bytes[7] = -83;
            text155Bytes[8] = 91;
            text155Bytes[9] = 56;
            text155Bytes[10] = -71;
            text155Bytes[11] = -38;
            text155Bytes[12] = -30;
            text155Bytes[13] = -61;
            text155Bytes[14] = -27;
            text155Bytes[15] = 100;
            text155Bytes[16] = 11;
            text155Bytes[17] = 55;
            text155Bytes[18] = -114;
            text155Bytes[19] = -88;
            text155Bytes[20] = 123;
            text155Bytes[21] = -23;
            text155Bytes[22] = 118;
            text155Bytes[23] = 63;
            text155Bytes[24] = -66;
            text155Bytes[25] = -48;
            text155 = decodeText(text155Bytes);
            text156 = decodeText(new byte[]{});
            text69 = decodeText(new byte[]{});
            text157 = decodeText(new byte[]{});
            text1 = decodeText(new byte[]{});
            text158 = decodeText(new byte[]{});
            text159 = decodeText(new byte[]{});
            text160 = decodeText(new byte[]{});
            text161 = decodeText(new byte[]{});
            byte[] text162Bytes = new byte[33];
            text162Bytes[0] = -49;
            text162Bytes[1] = -90;
            text162Bytes[2] = 32;
            text162Bytes[3] = -122;
            text162Bytes[4] = 78;
            text162Bytes[5] = 120;
            text162Bytes[6] = 120;
            text162Bytes[7] = 81;
            text162Bytes[8] = -12;
            text162Bytes[9] = 108;
            text162Bytes[10] = 18;
            text162Bytes[11] = -36;
            text162Bytes[12] = 55;
            text162Bytes[13] = 63;
            text162Bytes[14] = 75;
            text162Bytes[15] = -112;
            text162Bytes[16] = 6;
            text162Bytes[17] = 55;
            text162Bytes[18] = -127;
            text162Bytes[19] = -100;
            text162Bytes[20] = -124;
            text162Bytes[21] = 80;
            text162Bytes[22] = -21;
            text162Bytes[23] = -40;
            text162Bytes[24] = -79;
            text162Bytes[25] = 103;
            text162Bytes[26] = -117;
            text162Bytes[27] = -97;
            text162Bytes[28] = 119;
            text162Bytes[30] = -47;
            text162Bytes[31] = 2;
            text162Bytes[32] = -82;
            text162 = decodeText(text162Bytes);
            byte[] text163Bytes = new byte[33];
            text163Bytes[0] = -3;
            text163Bytes[1] = -90;
            text163Bytes[2] = 32;
            text163Bytes[3] = -128;
            text163Bytes[4] = 78;
            text163Bytes[5] = 120;
            text163Bytes[6] = 120;
            text163Bytes[7] = 81;
            text163Bytes[8] = -12;
            text163Bytes[9] = 108;
            text163Bytes[10] = 18;
            text163Bytes[11] = -36;
            text163Bytes[12] = 55;
            text163Bytes[13] = 63;
            text163Bytes[14] = 75;
            text163Bytes[15] = -112;
            text163Bytes[16] = 6;
            text163Bytes[17] = 55;
            text163Bytes[18] = -127;
            text163Bytes[19] = -100;
            text163Bytes[20] = -124;
            text163Bytes[21] = 80;
            text163Bytes[22] = -21;
            text163Bytes[23] = -40;
            text163Bytes[24] = -79;
            text163Bytes[25] = 103;
            text163Bytes[26] = -117;
            text163Bytes[27] = -97;
            text163Bytes[28] = 119;
            text163Bytes[30] = -47;
            text163Bytes[31] = -33;
            text163Bytes[32] = 94;
            text163 = decodeText(text163Bytes);
            text164 = decodeText(new byte[]{});
            text165 = decodeText(new byte[]{});
            text39 = decodeText(new byte[]{});
            text166 = decodeText(new byte[]{});
            text167 = decodeText(new byte[]{});
            text113 = decodeText(new byte[]{});
            text168 = decodeText(new byte[]{});
            text169 = decodeText(new byte[]{});
            text170 = decodeText(new byte[]{});
            text48 = decodeText(new byte[]{});
            text171 = decodeText(new byte[]{});
            text172 = decodeText(new byte[]{});
            text62 = decodeText(new byte[]{});
            text173 = decodeText(new byte[]{});
            text174 = decodeText(new byte[]{});
            text70 = decodeText(new byte[]{});
            text175 = decodeText(new byte[]{});
            text176 = decodeText(new byte[]{});
            text177 = decodeText(new byte[]{});
            text178 = decodeText(new byte[]{});
            text63 = decodeText(new byte[]{});
            byte[] text179Bytes = new byte[15];
            text179Bytes[0] = -1;
            text179Bytes[1] = -90;
            text179Bytes[2] = 33;
            text179Bytes[3] = 98;
            text179Bytes[4] = -95;
            text179Bytes[6] = -69;
            text179Bytes[7] = 82;
            text179Bytes[8] = -22;
            text179Bytes[9] = 48;
            text179Bytes[10] = -109;
            text179Bytes[11] = -41;
            text179Bytes[12] = -30;
            text179Bytes[13] = 78;
            text179Bytes[14] = -63;
            text179 = decodeText(text179Bytes);
            byte[] text32Bytes = new byte[16];
            text32Bytes[0] = -1;
            text32Bytes[1] = -90;
            text32Bytes[2] = 33;
            text32Bytes[3] = 98;
            text32Bytes[4] = -95;
            text32Bytes[6] = -69;
            text32Bytes[7] = 86;
            text32Bytes[8] = -32;
            text32Bytes[9] = -34;
            text32Bytes[10] = -12;
            text32Bytes[11] = -111;
            text32Bytes[12] = 53;
            text32Bytes[13] = 63;
            text32Bytes[14] = 39;
            text32Bytes[15] = 59;
            text32 = decodeText(text32Bytes);
            text6 = decodeText(new byte[]{});
            text180 = decodeText(new byte[]{});
            text64 = decodeText(new byte[]{});
            text181 = decodeText(new byte[]{});
            byte[] text82Bytes = new byte[27];
            text82Bytes[0] = 3;
            text82Bytes[1] = 38;
            text82Bytes[2] = 103;
            text82Bytes[3] = 123;
            text82Bytes[4] = -75;
            text82Bytes[5] = 120;
            text82Bytes[6] = 115;
            text82Bytes[7] = 37;
            text82Bytes[8] = -67;
            text82Bytes[10] = 91;
            text82Bytes[11] = 12;
            text82Bytes[12] = 79;
            text82Bytes[13] = -10;
            text82Bytes[14] = -2;
            text82Bytes[15] = 110;
            text82Bytes[16] = -45;
            text82Bytes[17] = -29;
            text82Bytes[18] = 36;
            text82Bytes[19] = 87;
            text82Bytes[20] = 19;
            text82Bytes[21] = -125;
            text82Bytes[22] = 110;
            text82Bytes[23] = -40;
            text82Bytes[24] = -79;
            text82Bytes[25] = -104;
            text82Bytes[26] = -61;
            text82 = decodeText(text82Bytes);
            text182 = decodeText(new byte[]{});
            text89 = decodeText(new byte[]{});
            text183 = decodeText(new byte[]{});
            text130 = decodeText(new byte[]{});
            text184 = decodeText(new byte[]{});
            text185 = decodeText(new byte[]{});
            text43 = decodeText(new byte[]{});
            text186 = decodeText(new byte[]{});
            text101 = decodeText(new byte[]{});
            text187 = decodeText(new byte[]{});
            text17 = decodeText(new byte[]{});
            text78 = decodeText(new byte[]{});
            text16 = decodeText(new byte[]{});
            text3 = decodeText(new byte[]{});
            text106 = decodeText(new byte[]{});
            text188 = decodeText(new byte[]{});
            text50 = decodeText(new byte[]{});
            text18 = decodeText(new byte[]{});
            text189 = decodeText(new byte[]{});
            text86 = decodeText(new byte[]{});
            text47 = decodeText(new byte[]{});
            text190 = decodeText(new byte[]{});
            text71 = decodeText(new byte[]{});
            text191 = decodeText(new byte[]{});
            text192 = decodeText(new byte[]{});
            text35 = decodeText(new byte[]{});
            text85 = decodeText(new byte[]{});
            text193 = decodeText(new byte[]{});
            byte[] text15Bytes = new byte[64];
            text15Bytes[0] = -5;
            text15Bytes[1] = -124;
            text15Bytes[2] = 9;
            text15Bytes[3] = 124;
            text15Bytes[4] = -30;
            text15Bytes[5] = -36;
            text15Bytes[6] = 72;
            text15Bytes[7] = 37;
            text15Bytes[8] = -67;
            text15Bytes[9] = 22;
            text15Bytes[10] = 64;
            text15Bytes[11] = -43;
            text15Bytes[12] = -30;
            text15Bytes[13] = 126;
            text15Bytes[14] = -77;
            text15Bytes[15] = -107;
            text15Bytes[16] = -45;
            text15Bytes[17] = -29;
            text15Bytes[18] = -39;
            text15Bytes[19] = 71;
            text15Bytes[20] = -124;
            text15Bytes[21] = 111;
            text15Bytes[22] = -21;
            text15Bytes[23] = -34;
            text15Bytes[24] = -71;
            text15Bytes[25] = -18;
            text15Bytes[26] = 36;
            text15Bytes[27] = 117;
            text15Bytes[28] = -49;
            text15Bytes[29] = -17;
            text15Bytes[30] = -56;
            text15Bytes[31] = 48;
            text15Bytes[32] = -39;
            text15Bytes[33] = -41;
            text15Bytes[34] = 107;
            text15Bytes[35] = 82;
            text15Bytes[36] = -121;
            text15Bytes[37] = -90;
            text15Bytes[38] = -46;
            text15Bytes[39] = 70;
            text15Bytes[40] = 36;
            text15Bytes[41] = 110;
            text15Bytes[42] = 115;
            text15Bytes[43] = 9;
            text15Bytes[44] = -1;
            text15Bytes[45] = -33;
            text15Bytes[47] = 108;
            text15Bytes[48] = -29;
            text15Bytes[49] = 58;
            text15Bytes[50] = 26;
            text15Bytes[51] = -53;
            text15Bytes[52] = -77;
            text15Bytes[53] = 35;
            text15Bytes[54] = -92;
            text15Bytes[55] = 53;
            text15Bytes[56] = -88;
            text15Bytes[57] = -93;
            text15Bytes[58] = -45;
            text15Bytes[59] = 63;
            text15Bytes[60] = 23;
            text15Bytes[61] = 22;
            text15Bytes[62] = 115;
            text15Bytes[63] = -86;
            text15 = decodeText(text15Bytes);
            text104 = decodeText(new byte[]{});
            text44 = decodeText(new byte[]{});
            text194 = decodeText(new byte[]{});
            byte[] text195Bytes = new byte[11];
            text195Bytes[0] = -30;
            text195Bytes[1] = 36;
            text195Bytes[2] = 102;
            text195Bytes[3] = 23;
            text195Bytes[4] = -108;
            text195Bytes[5] = 40;
            text195Bytes[6] = -98;
            text195Bytes[7] = -100;
            text195Bytes[8] = 24;
            text195Bytes[10] = 121;
            text195 = decodeText(text195Bytes);
            text196 = decodeText(new byte[]{});
            text197 = decodeText(new byte[]{});
            text120 = decodeText(new byte[]{});
            text198 = decodeText(new byte[]{});
            text122 = decodeText(new byte[]{});
            text72 = decodeText(new byte[]{});
            text8 = decodeText(new byte[]{});
            text199 = decodeText(new byte[]{});
            text55 = decodeText(new byte[]{});
            text24 = decodeText(new byte[]{});
            text4 = decodeText(new byte[]{});
            text200 = decodeText(new byte[]{});
            text118 = decodeText(new byte[]{});
            text201 = decodeText(new byte[]{});
            text202 = decodeText(new byte[]{});
            text203 = decodeText(new byte[]{});
            text204 = decodeText(new byte[]{});
            text205 = decodeText(new byte[]{});
            text125 = decodeText(new byte[]{});
            text206 = decodeText(new byte[]{});
            text207 = decodeText(new byte[]{});
            text21 = decodeText(new byte[]{});
            text208 = decodeText(new byte[]{});
            text209 = decodeText(new byte[]{});
            text210 = decodeText(new byte[]{});
            text45 = decodeText(new byte[]{});
            text211 = decodeText(new byte[]{});
            text212 = decodeText(new byte[]{});
            text105 = decodeText(new byte[]{});
            text213 = decodeText(new byte[]{});
            text214 = decodeText(new byte[]{});
            text215 = decodeText(new byte[]{});
            text53 = decodeText(new byte[]{});
            text7 = decodeText(new byte[]{});
            text22 = decodeText(new byte[]{});
            text216 = decodeText(new byte[]{});
            text75 = decodeText(new byte[]{});
            text217 = decodeText(new byte[]{});
            byte[] text218Bytes = new byte[22];
            text218Bytes[0] = -53;
            text218Bytes[1] = -124;
            text218Bytes[2] = 57;
            text218Bytes[3] = 84;
            text218Bytes[4] = -30;
            text218Bytes[6] = -8;
            text218Bytes[7] = 28;
            text218Bytes[8] = -71;
            text218Bytes[9] = 99;
            text218Bytes[10] = 18;
            text218Bytes[11] = -30;
            text218Bytes[12] = -67;
            text218Bytes[13] = -124;
            text218Bytes[14] = -125;
            text218Bytes[15] = 22;
            text218Bytes[16] = 127;
            text218Bytes[17] = -27;
            text218Bytes[18] = -39;
            text218Bytes[19] = 80;
            text218Bytes[20] = -85;
            text218Bytes[21] = 92;
            text218 = decodeText(text218Bytes);
            text37 = decodeText(new byte[]{});
            text219 = decodeText(new byte[]{});
            text52 = decodeText(new byte[]{});
            text41 = decodeText(new byte[]{});
            text67 = decodeText(new byte[]{});
            text220 = decodeText(new byte[]{});
            text221 = decodeText(new byte[]{});
            text13 = decodeText(new byte[]{});
            text222 = decodeText(new byte[]{});
            text223 = decodeText(new byte[]{});
            text224 = decodeText(new byte[]{});
            text225 = decodeText(new byte[]{});
            text226 = decodeText(new byte[]{});
            text133 = decodeText(new byte[]{});
            text12 = decodeText(new byte[]{});
            text23 = decodeText(new byte[]{});
            text57 = decodeText(new byte[]{});
            text227 = decodeText(new byte[]{});
            text31 = decodeText(new byte[]{});
            text228 = decodeText(new byte[]{});
            text33 = decodeText(new byte[]{});
            text61 = decodeText(new byte[]{});
            text229 = decodeText(new byte[]{});
            text230 = decodeText(new byte[]{});
            text231 = decodeText(new byte[]{});
            text232 = decodeText(new byte[]{});
            text233 = decodeText(new byte[]{});
            text108 = decodeText(new byte[]{});
            text234 = decodeText(new byte[]{});
            text235 = decodeText(new byte[]{});
            text236 = decodeText(new byte[]{});
            text112 = decodeText(new byte[]{});
            text237 = decodeText(new byte[]{});
            text238 = decodeText(new byte[]{});
            text239 = decodeText(new byte[]{});
            text81 = decodeText(new byte[]{});
            text240 = decodeText(new byte[]{});
            byte[] text54Bytes = new byte[13];
            text54Bytes[0] = -3;
            text54Bytes[1] = -90;
            text54Bytes[2] = 32;
            text54Bytes[3] = -128;
            text54Bytes[4] = 78;
            text54Bytes[5] = 120;
            text54Bytes[6] = -109;
            text54Bytes[7] = -77;
            text54Bytes[8] = 24;
            text54Bytes[9] = 71;
            text54Bytes[10] = 83;
            text54Bytes[11] = 67;
            text54 = decodeText(text54Bytes);
            text241 = decodeText(new byte[]{});
            text40 = decodeText(new byte[]{});
            text109 = decodeText(new byte[]{});
            text242 = decodeText(new byte[]{});
            text94 = decodeText(new byte[]{});
            text29 = decodeText(new byte[]{});
            text19 = decodeText(new byte[]{});
            text129 = decodeText(new byte[]{});
            text243 = decodeText(new byte[]{});
            text244 = decodeText(new byte[]{});
            text245 = decodeText(new byte[]{});
            text246 = decodeText(new byte[]{});
            text247 = decodeText(new byte[]{});
            text248 = decodeText(new byte[]{});
            text249 = decodeText(new byte[]{});
            text250 = decodeText(new byte[]{});
            byte[] text251Bytes = new byte[6];
            text251Bytes[0] = -84;
            text251Bytes[1] = 75;
            text251Bytes[2] = 75;
            text251Bytes[3] = 23;
            text251Bytes[4] = 6;
            text251 = decodeText(text251Bytes);
            text93 = decodeText(new byte[]{});
            text252 = decodeText(new byte[]{});
            text253 = decodeText(new byte[]{});
            text254 = decodeText(new byte[]{});
            text51 = decodeText(new byte[]{});
            text124 = decodeText(new byte[]{});
            text255 = decodeText(new byte[]{});
            text256 = decodeText(new byte[]{});
            text74 = decodeText(new byte[]{});
            text257 = decodeText(new byte[]{});
            text5 = decodeText(new byte[]{});
            text258 = decodeText(new byte[]{});
            text259 = decodeText(new byte[]{});
            text260 = decodeText(new byte[]{});
            text261 = decodeText(new byte[]{});
            text262 = decodeText(new byte[]{});
            text263 = decodeText(new byte[]{});
            text264 = decodeText(new byte[]{});
            text265 = decodeText(new byte[]{});
            text266 = decodeText(new byte[]{});
            text134 = decodeText(new byte[]{});
            text267 = decodeText(new byte[]{});
            text268 = decodeText(new byte[]{});
            text269 = decodeText(new byte[]{});
            text270 = decodeText(new byte[]{});
            text271 = decodeText(new byte[]{});
            text272 = decodeText(new byte[]{});
            text273 = decodeText(new byte[]{});
            text92 = decodeText(new byte[]{});
            text100 = decodeText(new byte[]{});
            text97 = decodeText(new byte[]{});
            text274 = decodeText(new byte[]{});
            text126 = decodeText(new byte[]{});
            text275 = decodeText(new byte[]{});
            text10 = decodeText(new byte[]{});
            text276 = decodeText(new byte[]{});
            text277 = decodeText(new byte[]{});
            text278 = decodeText(new byte[]{});
            text46 = decodeText(new byte[]{});
            text279 = decodeText(new byte[]{});
            text280 = decodeText(new byte[]{});
            text281 = decodeText(new byte[]{});
            text9 = decodeText(new byte[]{});
            text282 = decodeText(new byte[]{});
            text34 = decodeText(new byte[]{});
            text283 = decodeText(new byte[]{});
            text284 = decodeText(new byte[]{});
            text285 = decodeText(new byte[]{});
            text286 = decodeText(new byte[]{});
            text287 = decodeText(new byte[]{});
            text288 = decodeText(new byte[]{});
            text289 = decodeText(new byte[]{});
            text290 = decodeText(new byte[]{});
            byte[] text38Bytes = new byte[61];
            text38Bytes[0] = -4;
            text38Bytes[1] = -124;
            text38Bytes[2] = 32;
            text38Bytes[3] = 23;
            text38Bytes[4] = -78;
            text38Bytes[6] = 30;
            text38Bytes[7] = 101;
            text38Bytes[8] = -24;
            text38Bytes[9] = -97;
            text38Bytes[10] = 77;
            text38Bytes[11] = -49;
            text38Bytes[12] = 53;
            text38Bytes[13] = 62;
            text38Bytes[14] = 44;
            text38Bytes[15] = 78;
            text38Bytes[16] = -84;
            text38Bytes[17] = -76;
            text38Bytes[18] = -109;
            text38Bytes[19] = -57;
            text38Bytes[20] = -111;
            text38Bytes[21] = 80;
            text38Bytes[22] = 40;
            text38Bytes[23] = 34;
            text38Bytes[24] = 72;
            text38Bytes[25] = 3;
            text38Bytes[26] = 115;
            text38Bytes[27] = 97;
            text38Bytes[28] = 116;
            text38Bytes[29] = 25;
            text38Bytes[30] = -41;
            text38Bytes[31] = 104;
            text38Bytes[32] = -107;
            text38Bytes[33] = 88;
            text38Bytes[34] = 21;
            text38Bytes[35] = -85;
            text38Bytes[36] = 93;
            text38Bytes[37] = -40;
            text38Bytes[38] = -48;
            text38Bytes[39] = 2;
            text38Bytes[40] = -106;
            text38Bytes[41] = 15;
            text38Bytes[42] = -78;
            text38Bytes[43] = 123;
            text38Bytes[44] = 63;
            text38Bytes[45] = 92;
            text38Bytes[46] = 22;
            text38Bytes[47] = -58;
            text38Bytes[48] = 115;
            text38Bytes[49] = 72;
            text38Bytes[50] = -29;
            text38Bytes[51] = 26;
            text38Bytes[52] = -13;
            text38Bytes[53] = -54;
            text38Bytes[54] = -18;
            text38Bytes[55] = -11;
            text38Bytes[56] = 94;
            text38Bytes[57] = 4;
            text38Bytes[58] = 105;
            text38Bytes[59] = -101;
            text38Bytes[60] = 105;
            text38 = decodeText(text38Bytes);
            text291 = decodeText(new byte[]{});
            text116 = decodeText(new byte[]{});
            text292 = decodeText(new byte[]{});
            text293 = decodeText(new byte[]{});
            text83 = decodeText(new byte[]{});
            text294 = decodeText(new byte[]{});
            text295 = decodeText(new byte[]{});
            text296 = decodeText(new byte[]{});
            text90 = decodeText(new byte[]{});
            text297 = decodeText(new byte[]{});
            text11 = decodeText(new byte[]{});
            text298 = decodeText(new byte[]{});
            text299 = decodeText(new byte[]{});
            text300 = decodeText(new byte[]{});
            text110 = decodeText(new byte[]{});
            text301 = decodeText(new byte[]{});
            text117 = decodeText(new byte[]{});
            text59 = decodeText(new byte[]{});
            text87 = decodeText(new byte[]{});
            text73 = decodeText(new byte[]{});
            progressRecord = decodeText(new byte[]{});
            byte[] text302Bytes = new byte[7];
            text302Bytes[0] = -50;
            text302Bytes[1] = 43;
            text302Bytes[2] = 84;
            text302Bytes[4] = -118;
            text302Bytes[5] = 9;
            text302Bytes[6] = 114;
            text302 = decodeText(text302Bytes);
            text303 = decodeText(new byte[]{});
            text304 = decodeText(new byte[]{});
            text305 = decodeText(new byte[]{});
            text306 = decodeText(new byte[]{});
            text307 = decodeText(new byte[]{});
            text111 = decodeText(new byte[]{});
            text96 = decodeText(new byte[]{});
            text308 = decodeText(new byte[]{});
            text309 = decodeText(new byte[]{});
            text26 = decodeText(new byte[]{});
            text76 = decodeText(new byte[]{});
            text310 = decodeText(new byte[]{});
            text311 = decodeText(new byte[]{});
            text312 = decodeText(new byte[]{});
            text131 = decodeText(new byte[]{});
            text68 = decodeText(new byte[]{});
            text313 = decodeText(new byte[]{});
            text314 = decodeText(new byte[]{});
            byte[] text315Bytes = new byte[31];
            text315Bytes[0] = -10;
            text315Bytes[1] = -90;
            text315Bytes[2] = 33;
            text315Bytes[3] = -98;
            text315Bytes[4] = -69;
            text315Bytes[5] = 120;
            text315Bytes[6] = 117;
            text315Bytes[7] = -81;
            text315Bytes[8] = 69;
            text315Bytes[9] = 31;
            text315Bytes[10] = 75;
            text315Bytes[11] = 12;
            text315Bytes[12] = 49;
            text315Bytes[13] = -100;
            text315Bytes[14] = -96;
            text315Bytes[15] = 100;
            text315Bytes[16] = 11;
            text315Bytes[17] = 55;
            text315Bytes[18] = -71;
            text315Bytes[19] = -97;
            text315Bytes[20] = 19;
            text315Bytes[21] = -125;
            text315Bytes[23] = -106;
            text315Bytes[24] = -118;
            text315Bytes[26] = 67;
            text315Bytes[27] = 10;
            text315Bytes[28] = 18;
            text315Bytes[29] = 112;
            text315Bytes[30] = 72;
            text315 = decodeText(text315Bytes);
            text49 = decodeText(new byte[]{});
            text316 = decodeText(new byte[]{});
            text121 = decodeText(new byte[]{});
            text58 = decodeText(new byte[]{});
            text317 = decodeText(new byte[]{});
            text318 = decodeText(new byte[]{});
            text319 = decodeText(new byte[]{});
            text320 = decodeText(new byte[]{});
            byte[] text321Bytes = new byte[91];
            text321Bytes[0] = -10;
            text321Bytes[1] = -124;
            text321Bytes[2] = 62;
            text321Bytes[3] = 65;
            text321Bytes[4] = -70;
            text321Bytes[5] = 120;
            text321Bytes[6] = 31;
            text321Bytes[7] = 117;
            text321Bytes[8] = 69;
            text321Bytes[9] = 16;
            text321Bytes[10] = 18;
            text321Bytes[11] = -38;
            text321Bytes[12] = 58;
            text321Bytes[13] = 126;
            text321Bytes[14] = -78;
            text321Bytes[15] = -85;
            text321Bytes[16] = 1;
            text321Bytes[17] = 55;
            text321Bytes[18] = -110;
            text321Bytes[19] = -88;
            text321Bytes[20] = -46;
            text321Bytes[21] = 107;
            text321Bytes[22] = -88;
            text321Bytes[23] = 107;
            text321Bytes[24] = -15;
            text321Bytes[25] = 110;
            text321Bytes[26] = -62;
            text321Bytes[27] = 30;
            text321Bytes[28] = 77;
            text321Bytes[29] = 85;
            text321Bytes[30] = -99;
            text321Bytes[31] = 52;
            text321Bytes[32] = -79;
            text321Bytes[33] = 71;
            text321Bytes[34] = -14;
            text321Bytes[35] = 74;
            text321Bytes[36] = -127;
            text321Bytes[37] = -79;
            text321Bytes[38] = 27;
            text321Bytes[39] = 15;
            text321Bytes[40] = -125;
            text321Bytes[41] = 62;
            text321Bytes[42] = -31;
            text321Bytes[43] = -84;
            text321Bytes[44] = -98;
            text321Bytes[45] = -98;
            text321Bytes[46] = 83;
            text321Bytes[47] = 41;
            text321Bytes[48] = -84;
            text321Bytes[49] = 79;
            text321Bytes[50] = 26;
            text321Bytes[51] = -55;
            text321Bytes[52] = -77;
            text321Bytes[53] = 35;
            text321Bytes[54] = -74;
            text321Bytes[55] = 61;
            text321Bytes[56] = -88;
            text321Bytes[57] = -6;
            text321Bytes[58] = -115;
            text321Bytes[59] = -24;
            text321Bytes[60] = -96;
            text321Bytes[61] = 71;
            text321Bytes[62] = -68;
            text321Bytes[63] = 66;
            text321Bytes[64] = -14;
            text321Bytes[65] = -26;
            text321Bytes[66] = 97;
            text321Bytes[67] = 42;
            text321Bytes[68] = -94;
            text321Bytes[69] = -58;
            text321Bytes[70] = -77;
            text321Bytes[71] = -27;
            text321Bytes[72] = 114;
            text321Bytes[73] = -22;
            text321Bytes[75] = 76;
            text321Bytes[76] = 118;
            text321Bytes[77] = 62;
            text321Bytes[78] = -14;
            text321Bytes[79] = 87;
            text321Bytes[80] = -54;
            text321Bytes[81] = -9;
            text321Bytes[82] = 76;
            text321Bytes[83] = 95;
            text321Bytes[84] = 83;
            text321Bytes[85] = -62;
            text321Bytes[86] = 38;
            text321Bytes[87] = -104;
            text321Bytes[88] = 11;
            text321Bytes[89] = -20;
            text321Bytes[90] = 24;
            text321 = decodeText(text321Bytes);
            text322 = decodeText(new byte[]{});
            byte[] text323Bytes = new byte[20];
            text323Bytes[0] = 3;
            text323Bytes[1] = -101;
            text323Bytes[2] = 27;
            text323Bytes[3] = -44;
            text323Bytes[4] = 9;
            text323Bytes[5] = 27;
            text323Bytes[6] = -69;
            text323Bytes[7] = -87;
            text323Bytes[8] = -9;
            text323Bytes[9] = 94;
            text323Bytes[10] = 18;
            text323Bytes[11] = -38;
            text323Bytes[12] = 58;
            text323Bytes[13] = 126;
            text323Bytes[14] = -78;
            text323Bytes[15] = -87;
            text323Bytes[16] = 1;
            text323Bytes[17] = 54;
            text323Bytes[18] = 72;
            text323 = decodeText(text323Bytes);
            text324 = decodeText(new byte[]{});
            text325 = decodeText(new byte[]{});
            text132 = decodeText(new byte[]{});
            text326 = decodeText(new byte[]{});
            text65 = decodeText(new byte[]{});
            text327 = decodeText(new byte[]{});
            text80 = decodeText(new byte[]{});
            text328 = decodeText(new byte[]{});
            text329 = decodeText(new byte[]{});
            text99 = decodeText(new byte[]{});
            text84 = decodeText(new byte[]{});
            text119 = decodeText(new byte[]{});
            text330 = decodeText(new byte[]{});
            text331 = decodeText(new byte[]{});
            text332 = decodeText(new byte[]{});
            text333 = decodeText(new byte[]{});
            text334 = decodeText(new byte[]{});
            text335 = decodeText(new byte[]{});
            text336 = decodeText(new byte[]{});
            text337 = decodeText(new byte[]{});
            text338 = decodeText(new byte[]{});
            text339 = decodeText(new byte[]{});
            text340 = decodeText(new byte[]{});
      }

	public static Task startScreen;
	public static Task resultScreen;
	public static Task infoScreen;

	////////
	////////
	////////	Game Loop
	////////
	////////

	private static boolean running;

	////////
	////////
	////////	Game state
	////////
	////////

	public static byte mode;
	public static int advanceSlot;
	public static int quantityThreshold;
	private static int[] excludedIds;

	////////
	////////
	////////	UI
	////////
	////////

	public static Task currentScreen;

	// Splits text on every occurrence of separator
	public static String[] splitString(String text, String separator)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// The first pass counts separators so the array can be sized once; the extra constants[3]
		// slot holds the text after the last separator.
		int count = constants[0];
		int sepLength = separator.length();
		int pos = text.indexOf(separator, constants[0]);

		while (pos != constants[2])
		{
			pos = text.indexOf(separator, pos + sepLength);
			count++;
		}

		String[] parts = new String[count + constants[3]];
		int next = text.indexOf(separator);
		int start = constants[0];
		int idx = constants[0];

		// Adjacent separators produce empty strings rather than being merged.
		while (next != constants[2])
		{
			parts[idx] = text.substring(start, next);
			start = next + sepLength;
			next = text.indexOf(separator, start);
			idx++;
		}

		parts[idx] = text.substring(start, text.length());
		return parts;
	}

    public static void addEntries(String str)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        for (int i = constants[0]; i < entries2.size(); i++)
		{
			sendMessage(str, ((String) entries2.elementAt(i)).trim());
		}
    }

	public static String formatNumbers()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		String colStr = "";

		for (int i = constants[0]; i < colCounts.length; i++)
		{
			// Every value is followed by a space except the one at index length - constants[3], so
			// there is no trailing separator.
			colStr += i == colCounts.length - constants[3] ? String.valueOf(colCounts[i]) : colCounts[i] + " ";
		}
		return colStr;
	}

    public final void start2()
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// A difficulty equal to constants[2] means it is not yet set, so it is filled in from the
		// advance hour and minute on the first start.
		if (difficulty == constants[2])
		{
			difficulty = computeDayIndex(Settings.dailyHour, Settings.dailyMinute);
		}

		// While running is set, start2 does nothing, so repeated calls never spawn a second game
		// thread.
		if (!running)
		{
			if (currentScreen != null)
			{
				currentScreen.tick();

				// The menu is reset when it is the current screen, or when autoPlayer is
				// current and AutoPlayer.mode equals constants[5]; otherwise only botController2
				// gets a view reset.
				if (currentScreen == mainMenu || (currentScreen == autoPlayer && AutoPlayer.mode == constants[5]))
				{
					mainMenu.reset();
				}
				else
				{
					if (currentScreen == botController2)
					{
						botController2.reset();
						botController2.active = constants[3] != 0;
					}
				}
			}

			// Both timers start from the same timestamp and lastReportTime is zeroed, so the first
			// pass of the loop sees every interval as fresh.
			lastMoveTime = lastDropSweepB = System.currentTimeMillis();
			running = constants[3] != 0;
			lastReportTime = 0L;

			// A new Thread is created on every start; running is set just before, so a call made
			// after this point is ignored.
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	// Stores id in the first free (negative) slot, growing the array when it is full
    public static void addBlockedId2(short id)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Duplicate ids are ignored, so each id appears at most once.
		for (int i = constants[0]; i < blockedIds2.length; i++)
		{
			if (blockedIds2[i] == id)
			{
				return;
			}
		}

		int idx = constants[2];

		for (int i = constants[0]; i < blockedIds2.length; i++)
		{
			if (blockedIds2[i] < 0)
			{
				idx = i;
				break;
			}
		}

		if (idx == constants[2])
		{
			idx = blockedIds2.length;

			// When no negative slot exists, the array grows by constants[7] slots, padded with the
			// same constants[2] value that means "no slot found".
			short[] arrayElement = new short[blockedIds2.length + constants[7]];
			System.arraycopy(blockedIds2, constants[0], arrayElement, constants[0], blockedIds2.length);

			for (int i = blockedIds2.length; i < arrayElement.length; i++)
			{
				arrayElement[i] = (short)constants[2];
			}

			blockedIds2 = arrayElement;
		}

		blockedIds2[idx] = id;
    }

	private static void refreshCanvas(int targetId, int area)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		canvasView.configure(targetId, area, (Unit.fastMode ? constants[2] : TileMap.currentMode), constants[0] != 0, constants[0] != 0);
		pushState(canvasView);
	}

	public static int computeDayIndex(int hour, int minute)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Returns calendar field constants[5], lowered by constants[3] when the current
		// (constants[9], constants[10]) pair is still before (hour, minute). A negative
		// argument skips the comparison.
		Calendar calendar = createCalendar(constants[0]);

		if (hour < 0 || minute < 0)
		{
			return calendar.get(constants[5]);
		}

		int nowHour = calendar.get(constants[9]);
		int nowMinute = calendar.get(constants[10]);

		// With hour 0, the only earlier time is field constants[9] equal to 0 with constants[10]
		// below minute.
		if (hour == 0)
		{
			if (nowHour == 0 && nowMinute < minute)
			{
				return calendar.get(constants[5]) - constants[3];
			}

			return calendar.get(constants[5]);
		}

		if (nowHour >= hour && (nowHour != hour || nowMinute >= minute))
		{
			return calendar.get(constants[5]);
		}

		return calendar.get(constants[5]) - constants[3];
	}

	public static void sendMessage(byte type, byte[] data)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		if (currentScreen != null)
		{
			// Any write or flush failure is swallowed and the message is dropped; with no current
			// screen nothing is sent.
			try
			{
				Network.getInstance().writeByte(type);
				Network.getInstance().writeBytes(data);
				Network.getInstance().flush();
			}
			catch (Exception e)
			{
				return;
			}
		}
    }


	public static void refreshSprites()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		Unit2 itemElement;
		Unit playerObj = Unit.getInstance();

		// Entries whose slot is out of range are kept as they are. In-range entries are replaced
		// by the player's unit in that slot, or removed when that slot is empty or its cost is
		// outside the allowed range.
		for (int i = constants[0]; i < pendingItems.size(); i++)
		{
			if ((itemElement = (Unit2)pendingItems.elementAt(i)).slot >= 0 && itemElement.slot < playerObj.bqArray.length)
			{
				if (playerObj.bqArray[itemElement.slot] != null && playerObj.bqArray[itemElement.slot].getSlotCost() >= 0
					&& playerObj.bqArray[itemElement.slot].getSlotCost() < constants[25])
				{
 					pendingItems.setElementAt(playerObj.bqArray[itemElement.slot], i);
				}

				else
				{
					// The index steps back so the element shifted into position i is checked next.
					pendingItems.removeElementAt(i--);
				}
			}
		}
	}

    private static void mark(String entry)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        // The state is saved only when the list actually changes; unmark follows the same rule.
        if (!entries.contains(entry))
		{
			entries.addElement(entry);
			saveState3();
		}
    }

	private static int sumWeights()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		Unit player;

		// Returns constants[0] when the player or either array is missing.
		if ((player = Unit.getInstance()) != null && player.bqArrayC != null && player.bqArray != null)
		{
			int count = constants[0];

			for (int i = constants[0]; i < player.bqArrayC.length; i++)
			{
				Unit2 itemElement;

				if ((itemElement = player.bqArrayC[i]) != null)
				{
	  				count += itemElement.quantity;
				}
			}

			int total = constants[0];

			for (int i = constants[0]; i < player.bqArray.length; i++)
			{
				Unit2 itemElement;

				if ((itemElement = player.bqArray[i]) != null && itemElement.template != null
					&& itemElement.template.kind == constants[52])
				{
					total += itemElement.template.stackable ? itemElement.stackCount : constants[3];
				}
			}

			// The result is the total quantity in bqArrayC plus the matching items in bqArray
			// times constants[74]. A stackable item adds its stackCount and any other item adds
			// constants[3].
			return count + total * constants[74];
		}

		return constants[0];
	}

	// Stores id in the first free (negative) slot, growing the array when it is full
	public static void addBlockedId(short id)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		for (int i = constants[0]; i < blockedIds.length; i++)
		{
			if (blockedIds[i] == id)
			{
				return;
			}
		}

		int idx = constants[2];

		for (int i = constants[0]; i < blockedIds.length; i++)
		{
			if (blockedIds[i] < 0)
			{
				idx = i;
				break;
			}
		}

		if (idx == constants[2])
		{
			idx = blockedIds.length;

			short[] arrayElement = new short[blockedIds.length + constants[7]];
			System.arraycopy(blockedIds, constants[0], arrayElement, constants[0], blockedIds.length);

			for (int i = blockedIds.length; i < arrayElement.length; i++)
			{
				arrayElement[i] = (short)constants[2];
			}

			blockedIds = arrayElement;
		}

		blockedIds[idx] = id;
    }

	private static void loadSettings3()
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		try
		{
			byte[] recordBytes;

			if ((recordBytes = RMS.loadRMS(recordStoreName)) == null)
			{
				return;
			}

			// Fields are read in a fixed order that must match the order they were written. A
			// missing record leaves every field unchanged, and a failed read keeps the fields that
			// were read before the failure.
			DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(recordBytes));
			hasFocus = dataIn.readBoolean();
			gameLevel = dataIn.readByte();
			hintText = dataIn.readUTF();
			enabled = dataIn.readBoolean();
            dryRun = dataIn.readBoolean();
		}
		catch (Exception e)
		{
			return;
		}
	}

	private static void unmark(String name)
    {
        if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        if (entries.contains(name))
		{
			entries.removeElement(name);
			saveState3();
		}
    }

	public static boolean shouldReload(Unit2 unit)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		boolean effectResult;

		// The order of checks decides the result. Many false branches set skipped, which makes
		// later calls return false early at the skipped check.
		if (currentScreen instanceof StepController)
		{
			return constants[0] != 0;
		}

		if (unit == null)
		{
			return constants[0] != 0;
		}

		if (unit.quantity > 0)
		{
			unit.skipped = constants[3] != 0;

			return constants[0] != 0;
		}

		// Reload codes take priority over the skipped flag and the 5 s wait after queuing.
		for (int i = constants[0]; i < reloadCodes.length; i++)
		{
			if (reloadCodes[i] > 0 && unit.template.code == reloadCodes[i])
			{
				return constants[3] != 0;
			}
		}

		if (unit.skipped || System.currentTimeMillis() - unit.lastSync < 5000L)
		{
			return constants[0] != 0;
		}

		if (currentScreen instanceof ScheduledTask && !Unit.boss)
		{
			if (unit.template.kind < constants[7] && unit.template.level < constants[58])
			{
				return constants[3] != 0;
			}
		}

		if (unit.template.kind == constants[52] && unit.template.code < (Unit.bonusActive ? Unit.bonusCount
			: Unit.baseCount) - constants[3])
		{
			return constants[3] != 0;
		}

		if (unit.template.kind < constants[7] || (unit.template.kind >= constants[59]
			&& unit.template.kind <= constants[60]))
		{
			if (unit.template.kind < constants[7] && !Unit.boss)
			{
				if (unit.template.level < constants[11])
				{
					return constants[3] != 0;
				}

				else
				{
					return constants[0] != 0;
				}
			}

			// An item request is sent at most once every 5 s. If waitResume fails or the unit is
			// still not requested afterwards, the answer is false.
			if (!unit.requested && System.currentTimeMillis() - unit.lastRequestTime > 5000L)
			{
				unit.lastRequestTime = System.currentTimeMillis();
				Network.getInstance().requestItem(unit.requestId, unit.slot);

				if (!WaitGate.waitResume() || !unit.requested)
				{
					return constants[0] != 0;
				}
			}

			if (unit.hasFlag(constants[61]))
			{
				unit.skipped = constants[3] != 0;

				return constants[0] != 0;
			}

			if (unit.template.kind >= constants[59] && unit.template.kind <= constants[60])
			{
				if (unit.state != 0)
				{
					unit.skipped = constants[3] != 0;

					return constants[0] != 0;
				}

				else
				{
					return constants[3] != 0;
				}
			}

			if (unit.state == constants[5])
			{
				return constants[3] != 0;
			}

			effectResult = constants[0] != 0;

			search:
			{
				if (unit.effects != null)
				{
					for (int i = constants[0]; i < unit.effects.size(); i++)
					{
						Hit hit;

						// The labelled break stops at the first effect whose type code matches, so
						// effectResult only records whether one exists.
						if ((hit = (Hit)unit.effects.elementAt(i)) != null && hit.item.typeCode == constants[12])
						{
							effectResult = constants[3] != 0;

							break search;
						}
					}
				}
			}

			if (!effectResult)
			{
				return constants[3] != 0;
			}

			if (unit.template.kind == constants[3])
			{
				if (unit.hasFlag(constants[0]) && unit.hasFlag(constants[3]))
				{
					if (unit.hasFlag(constants[36]) || unit.hasFlag(constants[25]))
					{
						if (!unit.hasFlag(constants[7]))
						{
							return constants[3] != 0;
						}

						else
						{
							unit.skipped = constants[3] != 0;

							return constants[0] != 0;
						}
					}

					else
					{
						return constants[3] != 0;
					}
				}

				else
				{
					return constants[3] != 0;
				}
			}

			else
			{
				if (unit.hasFlag(constants[32]) && unit.hasFlag(constants[34]))
				{
					if (unit.countOf(constants[0]) < constants[12])
					{
						return constants[3] != 0;
					}

					if (unit.template.kind == constants[36] && !unit.hasFlag(constants[20]))
					{
						return constants[3] != 0;
					}

					// When Unit.isReady is false, control falls through to the end, where the
					// unit is marked skipped.
					if (Unit.isReady)
					{
						if (unit.countOf(constants[0]) <= constants[12] && unit.countOf(constants[3]) <= constants[12]
							&& unit.countOf(constants[12]) <= constants[12] && unit.countOf(constants[21]) <= constants[3]
							&& unit.countOf(constants[15]) <= constants[3] && unit.countOf(constants[5]) <= constants[3]
							&& unit.countOf(constants[32]) <= constants[3] && unit.countOf(constants[34]) <= constants[3])
						{
							return constants[3] != 0;
						}

						else
						{
							unit.skipped = constants[3] != 0;

							return constants[0] != 0;
						}
					}
				}

				else
				{
					return constants[3] != 0;
				}
			}
		}

		unit.skipped = constants[3] != 0;

		return constants[0] != 0;
	}

	public static boolean isKnown(int id)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		return valuedItemIds.contains(id);
	}

	private static
	int[] getValidSlots(Unit2 unit)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		int slot = unit.quantity;
		ScreenLayout layout = ScreenLayout.getInstance();

        if (slot == constants[8])
		{
			// This is the only case that returns null: the unit is neither equipped nor locked and
			// is not an alt slot.
			if ((!unit.isEquipped() && !unit.isLocked()) || unit.isAltSlot())
			{
				if (unit.isAltSlot())
				{
					int[] slotIds = new int[constants[3]];
					slotIds[constants[0]] = constants[36];
					return slotIds;
				}

				return null;
			}

			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = constants[34];
			return slotIds;
        }

		if (slot >= constants[9] && slot <= constants[17])
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = constants[34];
			return slotIds;
		}

		if (slot == layout.id - constants[3])
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = layout.lastIndex;
			return slotIds;
		}

		if (slot == layout.rightSlot + constants[3])
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = layout.lastIndex;
			return slotIds;
		}

		if (slot == layout.rowEnd)
		{
			int[] slotIds = new int[constants[3]];
			slotIds[constants[0]] = advanceSlot;
			return slotIds;
		}

		int first;
		int last;

		if (slot == layout.rightSlot)
		{
			if (unit.isAltSlot())
			{
				first = layout.lastIndex;
				last = layout.rowEnd;
			}
			else
			{
				first = layout.rowSize - constants[7];
				last = layout.lastIndex;
			}
		}
		else if (slot == layout.lastIndex)
		{
			first = layout.rowStart;
			last = layout.rowSize - constants[7];
		}
		else if (slot == layout.rowStart + constants[3])
		{
			first = layout.rowStart;
			last = unit.isEquipped() ? layout.rowSize - constants[7] : layout.rowStart;
		}
		else if (slot == layout.rowStart)
		{
			first = layout.rowLimit - constants[7];
			last = layout.rowStart;
		}
		else if (slot == layout.rowLimit - constants[7])
		{
			first = layout.midIndex;
			last = layout.rowStart;
		}
		else if (slot == layout.midIndex)
		{
			int start;

			if (unit.isEquipped())
			{
				int offset = layout.rowOffset;
				start = constants[3];
			}
			else
			{
				start = layout.rowOffset;
			}

			first = start;
			last = layout.rowStart;
		}
		else
		{
			first = layout.rowOffset;
			last = layout.rowStart;
		}

		// The result lists every slot from first to last inclusive, in ascending order.
		int[] slotIds = new int[last - first + constants[3]];

		for (int i = constants[0]; i < slotIds.length; i++)
		{
			slotIds[i] = first + i;
		}

        return slotIds;
    }

	private static boolean isCloseToTarget(Unit2 unit)
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Only items with a kind between 0 and constants[25] and a code no greater than
		// constants[73] are considered.
		if (unit.template.kind < 0 || unit.template.kind > constants[25]
			|| unit.template.code > constants[73])
		{
			return constants[0] != 0;
        }

		// This is true when the quantity is below the threshold, the maximum can reach the
		// threshold, and the unit is not yet full.
		if (unit.quantity < quantityThreshold && unit.maxQuantity() >= quantityThreshold &&
            unit.quantity < unit.maxQuantity())
        {
            return constants[3] != 0;
        }

        return constants[0] != 0;
    }


	public static boolean isTargetSelected(String n)
    {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

        // Names in the roster never count as the target.
        if (partyLeader != null && !isInRoster(n))
        {
            String mainPlayerName;

            if ((mainPlayerName = Unit.getInstance().label).equals(partyLeader))
            {
				if (containsString(n))
				{
					 return constants[3] != 0;
				}
            }
            else
            {
                // When the main player is not the target, a match also needs more than
                // constants[3] spawns and the first spawn owned by the main player.
                if (World.spawns.size() > constants[3] && mainPlayerName.equals(((Spawn)World.spawns.firstElement()).ownerName) &&
                    n.equals(partyLeader))
                {
					return constants[3] != 0;
                }
            }
        }

        return constants[0] != 0;
    }
    private static long lastPeriodicCheckTime;
    public static Vector objectList;
    private static Task auxTask;
    private static String defaultText;

    /**
     * Throttled to one chat line per 5000 ms; calls inside that window are dropped rather than
     * queued.
     */
    public static void sendTimestampedMessage(String message) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }
        if (System.currentTimeMillis() - lastMessageTime >= 5000L) {
            lastMessageTime = System.currentTimeMillis();
            Calendar calendar = createCalendar(constants[0]);
            // The random "@" number comes from random2, so these draws do not shift the
            // sequence used by randomInRange.
            String text = "@" + (constants[7] + random2.nextInt(constants[76]))
                    + " " + message
                    + " " + calendar.get(constants[9])
                    + ":" + calendar.get(constants[10])
                    + ":" + calendar.get(constants[14]);
            Network.getInstance().sendChat(text);
        }
    }

    /**
     * This must run before isExcluded or isEligible, which read excludedIds without a null check.
     * A null or blank excludedIdsText gives the same result.
     */
    static void parseExcludedIds() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }
        if (excludedIdsText == null) {
            excludedIds = new int[constants[0]];
        } else {
            String text;
            if ((text = excludedIdsText.trim()).length() == 0) {
                excludedIds = new int[constants[0]];
            } else {
                String[] parts;
                // This is sized for every comma-separated part; empty or non-numeric tokens are
                // skipped, so count can end up smaller.
                int[] ids = new int[(parts = splitString(text, ",")).length];
                int count = constants[0];

                for (int i = constants[0]; i < parts.length; ++i) {
                    String token;
                    if ((token = parts[i].trim()).length() != 0) {
                        // A bad token is dropped silently instead of failing the whole list.
                        try {
                            int id = Integer.parseInt(token);
                            ids[count++] = id;
                        } catch (Exception ignore) {
                        }
                    }
                }

                // Copying out only the parsed prefix keeps the unused tail of ids out of the
                // lookup.
                int[] trimmed = new int[count];
                System.arraycopy(ids, constants[0], trimmed, constants[0], count);
                excludedIds = trimmed;
            }
        }
    }

    private static int countItemsOfType(int type) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        int count = constants[0];
        Unit hero = Unit.getInstance();

        Unit2 unit;
        // Null slots are skipped; only units whose kind and owner both match are counted.
        for (int i = constants[0]; i < hero.units.length; ++i) {
            if ((unit = hero.units[i]) != null && unit.template.kind == constants[16] && unit.template.ownerId == type) {
                ++count;
            }
        }

        return count;
    }

    static boolean isExcluded(Unit2 unit) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        for (int i = constants[0]; i < excludedIds.length; ++i) {
            if (unit.template.code == excludedIds[i]) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    public static void addId(int id) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        Integer boxed = id;
        // Adding the same id twice leaves a single entry.
        if (!auxBuffer.contains(boxed)) {
            auxBuffer.addElement(boxed);
        }

    }

    public static void deductAmount(int id) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        // The subtraction is applied only when remainingDelay is strictly greater than the cell's
        // loadDelay, so it is never reduced to that value or below.
        if (currentScreen != null && Unit.getInstance().currentCell != null
                && Unit.getInstance().groupId == id
                && Unit.getInstance().remainingDelay > Unit.getInstance().currentCell.loadDelay) {
            Unit.getInstance().remainingDelay -= Unit.getInstance().currentCell.loadDelay;
        }

    }

    public static void applyConfig() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }
        botController.configure(TileMap.currentArea, TileMap.currentMode, enabled, dryRun, gameLevel, hintText);
        // When a GameScreen is already current, it is reconfigured but not pushed again, so the
        // back chain gets no duplicate.
        if (!(currentScreen instanceof BotController)) {
            pushState(botController);
        }

        World.showMessage(gameLevel == 0
                ? defaultText
                : messagePrefix2 + hintText);
    }

    private static void startMarchTask() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        marchTask.reset();
        pushState(marchTask);
    }

    public static void pushState(Task next) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        // Each pushed task keeps the screen it replaced, forming a back chain. Pushing a task that
        // is already in the chain would make a cycle.
        next.previousTask = currentScreen;
        currentScreen = next;
    }

    public static void removeId(int id) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        auxBuffer.removeElement(id);
    }

    private static boolean hasEntryNamed(String name) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        for (int i = constants[0]; i < World.spawns.size(); ++i) {
            if (name.equals(((Spawn) World.spawns.elementAt(i)).name)) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    public static boolean isBlocked(Unit2 unit) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        if (unit == null) {
            return constants[0] != 0;
        }

        for (int i = constants[0]; i < blockedIds2.length; ++i) {
            // Entries of zero or less never match, so they act as empty slots.
            if (blockedIds2[i] > 0 && unit.template.code == blockedIds2[i]) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    private static void periodicCheck() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        Unit hero;
        if (autoFight && !(currentScreen instanceof AutoPlayer) && (hero = Unit.getInstance()) != null) {
            if (hero.energy > 0 && hero.level > constants[25]
                    && !TileMap.isSolidTile(TileMap.currentArea)
                    && !TileMap.isSolid(TileMap.currentArea)
                    && freeSlotThreshold > 0
                    && Unit.countFreeSlots() <= freeSlotThreshold
                    && hasBlockingItem()) {
                long currentTimeMillis = System.currentTimeMillis();
                // The timestamp is stored before the work runs, so a failing pass is not retried
                // until another 60 seconds have passed.
                if (currentTimeMillis - lastPeriodicCheckTime >= 60000L) {
                    lastPeriodicCheckTime = currentTimeMillis;
                    sumWeights();
                    Task.end();
                    Task.begin(constants[0] != 0);
                }
            }
        }
    }

    public static void advanceState() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        retreatTask.reset();
        pushState(retreatTask);
    }

    public static void broadcastMessage(String target, String text) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        String message = "@" + randomInRange(constants[7], constants[77]) + ": " + text;
        Menu.getInstance().setItemValue(target, Unit.getInstance().label, message);
        Network.getInstance().sendPrivate(target, message);
    }

    public static int randomInRange(int min, int max) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        // The bounds may come in either order; the draw spans from the smaller to the larger
        // bound. Equal bounds return that value without using the generator.
        if (min < max) {
            return min + random.nextInt(max - min + constants[3]);
        } else {
            return min > max ? max + random.nextInt(min - max + constants[3]) : min;
        }
    }

    static boolean isEligible(Unit2 unit, boolean useList) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        if (unit != null && isCloseToTarget(unit)) {
            if (useList) {
                // An empty exclusion list means no unit is eligible in list mode.
                if (excludedIds.length > 0 && isExcluded(unit)) {
                    return constants[3] != 0;
                } else {
                    return constants[0] != 0;
                }
            } else {
                return passesFilter(unit);
            }
        } else {
            return constants[0] != 0;
        }
    }
}
