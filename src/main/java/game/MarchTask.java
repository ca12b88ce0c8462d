/*
 * Keeps the unit at a home point given by GameSession's home area, zone and coordinates while an
 * experience ratio stays within range. Fatigue and the resting flag pick one of two branches: the
 * first works in homeZone and sends nearby living units as targets at most every 300 ms. The
 * second works in GameSession.mode, refreshes the session and sends a timestamped message at most
 * every 30 s. When the ratio leaves its range, the task shows a log message and hands control to
 * pendingTask or pops the screen. reset seeds area and mode from GameSession and fills defaults
 * when the home is unset.
 */
package game;

import java.util.Vector;

public final class MarchTask extends Task {

    // =======================================================
    // 字段声明
    // =======================================================

    private static int guard = 0;

    /** 休息标志：fatigue 高于 constants[10] 时继续休息 */
    private boolean resting = MarchTask.constants[0] != 0;

    /** 上次发送 retreatMessage 的时间 */
    private long lastRetreatMillis = 0L;

    /** 上次发送目标列表的时间 */
    private static long lastSendMillis;

    // =======================================================
    // 静态 String 字段（混淆 UTF-8 编码）
    // =======================================================

    private static String label;
    private static String logMessage;
    private static String retreatMessage;
    private static String constantsData;

    // =======================================================
    // 静态整数常量数组（从 String 解码）
    // =======================================================

    private static int[] constants;

    // =======================================================
    // 公开可写字段
    // =======================================================

    /** 结束时若非 null 则切换到此任务 */
    public static Task pendingTask;

    // =======================================================
    // 静态初始化器
    // =======================================================

    static {
        // constantsData must be decoded before initConstants parses it, and the zero send time
        // means the first scan is never held back.
        initStrings();
        initConstants();
        lastSendMillis = 0L;
    }

    // =======================================================
    // 核心方法
    // =======================================================

    /**
     * 从 GameSession 读取目标区域和模式；任一值等于 constants[1] 时重置为默认值。
     */
    public final void reset() {
        if (guard != guard) { int g = guard; }
        super.reset();
        // If any one of the three home values equals the unset marker constants[1], all three are
        // replaced together, so a partly set home is never kept.
        if (GameSession.homeArea == constants[1]
                || GameSession.homeX == constants[1]
                || GameSession.homeY == constants[1]) {
            GameSession.homeArea = (short) constants[2];
            GameSession.homeX = constants[3];
            GameSession.homeY = constants[4];
        }
        area = GameSession.homeArea;
        mode = GameSession.mode;
        // Records whether the home area is a key TileMap knows.
        known = TileMap.isKnownKey(GameSession.homeArea);
    }

    /**
     * 返回任务名称
     */
    @Override
    public final String toString() {
        if (guard != guard) { int g = guard; }
        return label;
    }

    /**
     * 比例条件满足时按 fatigue 在两个模式的目标点之间切换，否则结束任务
     */
    @Override
    protected final void tick() {
        if (guard != guard) { int g = guard; }
        // Uses exp when it is positive and expLoss otherwise, as a percentage of the level's
        // experience: exp 1200 against 10000 gives 12.
        long ratio = (Unit.getInstance().exp > 0L
                ? Unit.getInstance().exp
                : Unit.getInstance().expLoss) * 100L
                / World.levelExp[Unit.getInstance().level];

        // With positive exp the task continues only up to 15 percent, so 12 continues and 20 ends
        // it; with exp at zero or below, only a non-negative absolute value is required.
        if (Unit.getInstance().exp > 0L && Math.abs(ratio) <= 15L
                || Unit.getInstance().exp <= 0L && Math.abs(ratio) >= 0L) {

            // This first branch needs both low fatigue and a cleared resting flag.
            if (Unit.getInstance().fatigue <= constants[5] && !resting) {

                if (isWaiting()) {
                    setWaiting(constants[6] != 0);
                    delay(1500L);
                } else if (TileMap.currentArea == GameSession.homeArea) {
                    // This branch checks homeZone, while the second branch checks
                    // GameSession.mode.
                    if (TileMap.currentMode == GameSession.homeZone) {

                        if (Unit.getInstance().posX == GameSession.homeX
                                && Unit.getInstance().posY == GameSession.homeY) {

                            // Sends at most once per 300 ms, measured from the last send made by
                            // any instance.
                            if (System.currentTimeMillis() - MarchTask.lastSendMillis >= 300L) {
                                Vector targets = new Vector();
                                for (int i = constants[0];
                                        i < World.units.size(); i++) {
                                    Unit unit = (Unit) World.units.elementAt(i);

                                    // Keeps units with energy left that lie within constants[7]
                                    // tiles on both axes, a square around the unit. The size check
                                    // runs before the add, so a maxTargets of 3 allows up to 4
                                    // targets.
                                    if (unit.energy > 0
                                            && Math.abs(Unit.getInstance().posX
                                            - unit.posX) <= constants[7]
                                            && Math.abs(Unit.getInstance().posY
                                            - unit.posY) <= constants[7]
                                            && targets.size() <= Settings.maxTargets) {
                                        targets.addElement(unit);
                                    }
                                }
                                // The timestamp moves only on an actual send, so an empty scan is
                                // retried after the 100 ms delay.
                                if (targets.size() > 0) {
                                    Network.getInstance().sendTargets(new Vector(), targets,
                                            constants[8]);
                                    MarchTask.lastSendMillis = System.currentTimeMillis();
                                }
                            }
                            delay(100L);
                        } else {
                            // Off the home point: switches mode and walks home, or adopts the
                            // current position as home when the coordinates are still unset.
                            Network.getInstance().selectMode(constants[9]);
                            if (GameSession.homeX != constants[1]
                                    && GameSession.homeY != constants[1]) {
                                Unit.moveTo(GameSession.homeX,
                                        GameSession.homeY);
                            } else {
                                GameSession.homeX = Unit.getInstance().posX;
                                GameSession.homeY = Unit.getInstance().posY;
                            }
                            delay(500L);
                        }
                    } else {
                        goToArea(GameSession.homeArea, GameSession.homeZone,
                                constants[1], constants[1]);
                    }
                } else {
                    goToArea(GameSession.homeArea, GameSession.homeZone,
                            constants[1], constants[1]);
                }
            } else {
                // The value depends on whether fatigue is above constants[10], using the low bit
                // of constants[6] or of constants[0].
                this.resting = Unit.getInstance().fatigue > constants[10]
                        ? (constants[6] & 1) != 0
                        : (constants[0] & 1) != 0;
                if (isWaiting()) {
                    setWaiting(constants[6] != 0);
                } else if (TileMap.currentArea == GameSession.homeArea) {
                    if (TileMap.currentMode == GameSession.mode) {

                        if (Unit.getInstance().posX == GameSession.homeX
                                && Unit.getInstance().posY == GameSession.homeY) {
                            // Runs on every tick spent at the home point, while the message below
                            // is limited to once per 30000 ms.
                            GameSession.instance.tickRefresh();
                            if (System.currentTimeMillis()
                                    - this.lastRetreatMillis >= 30000L) {
                                GameSession.sendTimestampedMessage(
                                        MarchTask.retreatMessage);
                                this.lastRetreatMillis = System.currentTimeMillis();
                            }
                        } else {
                            Network.getInstance().selectMode(constants[9]);
                            if (GameSession.homeX != constants[1]
                                    && GameSession.homeY != constants[1]) {
                                Unit.moveTo(GameSession.homeX,
                                        GameSession.homeY);
                            } else {
                                GameSession.homeX = Unit.getInstance().posX;
                                GameSession.homeY = Unit.getInstance().posY;
                            }
                            delay(500L);
                        }
                    } else {
                        goToArea(GameSession.homeArea, GameSession.mode,
                                constants[1], constants[1]);
                    }
                } else {
                    goToArea(GameSession.homeArea, GameSession.mode,
                            constants[1], constants[1]);
                }
            }
        } else {
            // The ratio condition failed, so the task switches mode to constants[0] and shows the
            // log message before leaving.
            Network.getInstance().selectMode(constants[0]);
            World.showMessage(MarchTask.logMessage);
            if (MarchTask.pendingTask != null) {
                // Waits are reset before pendingTask directly replaces the current screen,
                // bypassing popScreen.
                WaitGate.resetAll();
                GameSession.currentScreen = MarchTask.pendingTask;
                MarchTask.pendingTask = null;
            } else {
                GameSession.popScreen();
            }
        }
    }

    // =======================================================
    // 解密方法
    // =======================================================

    /**
     * 解码混淆的 String 数据，末尾两字节为校验值。
     */
    private static String decryptString(byte[] encoded) {
        if (guard != guard) { int g = guard; }
        // The final two bytes hold the big-endian checksum; the rest are decoded.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]
        {
        };

        for (int i = 0; i < len; i++) {
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            // Each byte is XORed with its index times 13 and one of the first 16 key bytes, then
            // reduced by another key byte, modulo 256.
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k1) - k2 & 0xFF);
        }

        // 校验值检查
        int crc = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash kept to 16 bits: bytes 1 and 2 give 33, which must match the stored
            // checksum.
            crc = ((crc * 31) + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (crc != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // =======================================================
    // 字符串初始化
    // =======================================================

    private static void initStrings() {
        if (guard != guard) { int g = guard; }
        // All four strings, including constantsData, are set here before initConstants runs.
        logMessage = decryptString(new byte[]
        {
        });

        retreatMessage = decryptString(new byte[]
        {
        });

        label = decryptString(new byte[]
        {

        });

        constantsData = decryptString(new byte[]
        {

        });
    }

    // =======================================================
    // 常量初始化 (从 String 解码 4 字节 int)
    // =======================================================

    private static void initConstants() {
        if (guard != guard) { int g = guard; }
        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four characters big-endian into one int; leftover characters beyond a multiple
            // of four are ignored.
            constants[i] = (s.charAt(i * 4) << 24) |
                           (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) |
                           s.charAt(i * 4 + 3);
        }
    }

}
