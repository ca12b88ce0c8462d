package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Runnable session holding nearly all game state in static fields, so every instance reads and
 * writes one shared set of values. Only state1, state2 and ticks1 to ticks3 belong to each object.
 */
public final class GameSession implements Runnable {
    private static String text1;
    public static long time1;
    public static Cell cell1;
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
    private static Cell cell2;
    private static String text64;
    private static String text65;
    private static int opaqueFlag;
    private static String text66;
    private static String text67;
    public static int value7;
    private static String text68;
    public static Cell cell3;
    public static boolean flag7;
    private static String text69;
    private static String text70;
    private static String text71;
    public static int value8;
    private static String text72;
    private static String text73;
    private static String text74;
    private static int[] numbers;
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
    public static Cell cell4;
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
    private static Cell cell5;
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
    public static Cell cell6;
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
    public static Cell cell7;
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
    public static Renderer renderer;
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
    private static Player player;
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
    public static Cell cell8;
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
    public static short[] table1;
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
    private static Options options;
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
    public static Cell cell9;
    private static String text314;
    private static String text315;
    public static short[] table3;
    public static int value26;
    private static Cell cell10;
    private static String text316;
    private static String text317;
    private static Cell cell11;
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
        // numbers, which must be filled by initNumbers before the first read. They sit outside the
        // try below, so an exception here fails class initialization with
        // ExceptionInInitializerError, and GameSession cannot be used afterwards.
        initTables();
        initStrings();
        initNumbers();
        cell11 = new Cell();
        cell5 = new Cell();
        // Each numbers[i] below must be inside the array filled by initNumbers. An index past its
        // end throws ArrayIndexOutOfBoundsException outside the try, with the same effect as a
        // failure in the calls above.
        table1 = new short[numbers[1]];
        value7 = numbers[0];
        value4 = numbers[0];
        stamp2 = 0L;
        // Booleans are derived as numbers[i] != 0, so any nonzero entry gives true, not only 1.
        flag13 = numbers[0] != 0;
        value28 = numbers[2];
        value17 = numbers[2];
        value6 = numbers[2];
        flag19 = numbers[0] != 0;
        value23 = numbers[2];
        value8 = numbers[2];
        value13 = numbers[2];
        value2 = numbers[0];
        value1 = numbers[69];
        value26 = numbers[2];
        flag11 = numbers[0] != 0;
        flag3 = numbers[0] != 0;
        label1 = "";
        value18 = numbers[79];
        time4 = 0L;
        flag26 = numbers[0] != 0;
        // Only the five listed slots are set to numbers[2]. Every other slot of the new array
        // keeps the Java default of 0. Two listed indices that hold the same value just overwrite
        // one slot.
        int[] initial = new int[numbers[5]];
        initial[numbers[0]] = numbers[2];
        initial[numbers[3]] = numbers[2];
        initial[numbers[12]] = numbers[2];
        initial[numbers[21]] = numbers[2];
        initial[numbers[15]] = numbers[2];
        counters = initial;
        flag8 = numbers[0] != 0;
        value24 = numbers[0];
        // label4 starts as null while label1, label2 and label3 start as empty strings, so code
        // reading label4 must handle null.
        label4 = null;
        cell6 = new Cell();
        stamp4 = 0L;
        flag12 = numbers[0] != 0;
        value21 = numbers[0];
        label3 = "";
        flag15 = numbers[3] != 0;
        flag9 = numbers[3] != 0;
        // random and random2 are static final with no initializer. Each must be assigned exactly
        // once in this block and outside the try, or the class does not compile.
        random2 = new Random();
        // time3 starts at 1 while every other time and stamp field starts at 0.
        time3 = 1L;
        flag28 = numbers[0] != 0;
        value30 = numbers[34];
        value15 = numbers[2];
        value14 = numbers[5];
        value10 = numbers[21];
        flag21 = numbers[3] != 0;
        flag20 = numbers[3] != 0;
        flag14 = numbers[3] != 0;
        value11 = numbers[0];
        label2 = "";
        // The length comes from numbers[0], so the array is only as large as that entry says.
        // Reading index 0 of a zero-length array would throw.
        values = new int[numbers[0]];
        stamp1 = 0L;
        String[] labels = new String[numbers[15]];
        labels[numbers[0]] = "1";
        labels[numbers[3]] = "2";
        labels[numbers[12]] = "3";
        labels[numbers[21]] = "4";
        random = new Random();
        flag23 = numbers[3] != 0;
        flag22 = numbers[0] != 0;
        keyState = new KeyState();
        flag17 = numbers[0] != 0;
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
}
