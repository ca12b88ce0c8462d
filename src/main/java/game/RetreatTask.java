/*
 * Holds the unit in a target area and keeps advancing toward targetCityId while topping up power
 * and energy with item use. reset finds the target through Unit.findByLink, while setTarget takes
 * the area and city directly. tick pops the task when the area is negative, after an hour when the
 * previous task is a ScheduledTask, or when the linked object's count reaches its limit. A leader
 * may block to gather members when its target tile is weak; other members skip advancing while the
 * static retreating flag holds, which expires 120000 ms after retreatStartMillis.
 */
package game;

public final class RetreatTask extends Task {

    // =======================================================
    // 字段声明
    // =======================================================

    /** 用于 retreating 超时判断的时间戳 */
    public static long retreatStartMillis;

    /** 后退状态标志 */
    public static boolean retreating = false;

    /** 目标城市索引 */
    public int targetCityId;

    /** 解析的城市联接对象 */
    private SkillInfo cityTarget;

    // =======================================================
    // 静态 String 字段（混淆 UTF-8 编码）
    // =======================================================

    private static String label;
    /** 暂停前发送的消息 */
    private static String retreatWarning;
    /** 暂停后发送的消息 */
    private static String rallyWarning;
    /** 放弃任务时显示的消息 */
    private static String abandonMessage;
    private static String constantsData;

    // =======================================================
    // 静态整数常量数组
    // =======================================================

    private static int[] constants;

    private static int guard = 0;

    // =======================================================
    // 静态初始化器
    // =======================================================

    static {
        // constantsData must be decoded before initConstants parses it into the numbers table.
        initStrings();
        initConstants();
    }

    // =======================================================
    // 核心方法
    // =======================================================

    /**
     * 根据 Unit.findByLink 的结果设置目标城市和区域。
     */
    @Override
    public final void reset() {
        if (guard != guard) { int g = guard; }
        super.reset();
        // The same link key, constants[0], is used here and in refresh.
        cityTarget = Unit.findByLink(constants[0]);
        if (cityTarget != null) {
            targetCityId = cityTarget.cityId;
            area = cityTarget.areaId;
            // Keeps the current mode only when already in the target area and the mode is a
            // multiple of constants[1]; this early return also leaves retreating untouched.
            if (TileMap.currentArea == cityTarget.areaId
                    && TileMap.currentMode % constants[1] == 0) {
                mode = TileMap.currentMode;
                return;
            }
        }
        // Falls back to mode constants[1] and resets the shared retreating flag.
        mode = constants[1];
        retreating = constants[2] != 0;
    }

    /**
     * 刷新城市联接对象后重置。
     */
    @Override
    public final void refresh() {
        if (guard != guard) { int g = guard; }

        // Looks up the link again before delegating, so cityTarget reflects the current data.
        cityTarget = Unit.findByLink(constants[0]);
        super.refresh();
    }

    /**
     * 返回任务名称（混淆字符串）
     */
    @Override
    public final String toString() {
        if (guard != guard) { int g = guard; }
        return label;
    }

    /**
     * 区域无效或超时则弹栈；到达目标后按需行军，数值偏低时使用物品。
     */
    @Override
    public final void tick() {
        if (guard != guard) { int g = guard; }

        // 3600000 ms is one hour, counted from startTime and applied only when the previous task
        // was a ScheduledTask.
        if (area < 0
                || (previousTask instanceof ScheduledTask
                    && System.currentTimeMillis() - startTime >= 3600000L)) {
            GameSession.popScreen();
            return;
        }

        if (Task.isWaiting()) {
            boolean enemyPresent;
            // The slot scan runs only with edgeBounce set, the unit in the target area and mode,
            // and a target tile below maxHealth divided by constants[3], using integer division.
            if (Unit.edgeBounce && TileMap.currentArea == area
                    && TileMap.currentMode == mode
                    && Unit.getInstance().targetTile != null
                    && Unit.getInstance().targetTile.health
                            < Unit.getInstance().targetTile.maxHealth / constants[3]) {
                // 查找仍存活的单位
                enemyPresent = constants[2] != 0;
                // The flag starts at the constants[2] value and takes the constants[0] value at
                // the first slot whose unit has energy left; waiting is released only if the flag
                // ends false.
                for (int i = constants[2]; i < World.unitSlots.size(); i++) {
                    Spawn slot = (Spawn) World.unitSlots.elementAt(i);
                    if (slot.unit != null && slot.unit.energy > 0) {
                        enemyPresent = constants[0] != 0;
                        break;
                    }
                }
            } else {
                enemyPresent = constants[2] != 0;
            }
            if (!enemyPresent) {
                Task.setWaiting(constants[0] != 0);
            }
            return;
        }

        if (TileMap.currentArea != area || TileMap.currentMode != mode) {
            // Travels with the inherited posX and posY as the destination point.
            goToArea(area, mode, posX, posY);
            return;
        }

        if (cityTarget != null && cityTarget.count >= cityTarget.limit) {
            World.showMessage(abandonMessage);
            GameSession.popScreen();
            return;
        }

        // A null partyLeader makes equals return false, so the unit then acts as a non-leader.
        boolean isLeader = Unit.getInstance().label.equals(GameSession.partyLeader);
        boolean shouldRetreat;

        if (isLeader) {
            if (Unit.getInstance().targetTile != null
                    && Unit.getInstance().targetTile.health
                            < Unit.getInstance().targetTile.maxHealth / constants[4]) {
                // Only when members are not all near: the task posts one message, blocks in
                // awaitMembersNear with a 200000 ms argument, then posts the second message.
                if (!WaitGate.allMembersNear()) {
                    Network.getInstance().postMessage(retreatWarning);
                    WaitGate.awaitMembersNear(200000L);
                    Network.getInstance().postMessage(rallyWarning);
                }
                shouldRetreat = constants[2] != 0;
            } else {
                shouldRetreat = constants[2] != 0;
            }
        } else {
            // 120000 ms is two minutes; after that the flag is reset so non-leaders stop waiting
            // on it.
            if (retreating
                    && System.currentTimeMillis() - RetreatTask.retreatStartMillis > 120000L) {
                retreating = constants[2] != 0;
            }
            shouldRetreat = retreating;
        }

        if (!shouldRetreat) {
            // advance runs on every tick that reaches here unless shouldRetreat is true.
            advance(this.targetCityId, constants[5]);
        }

        // Multiplies before dividing so the integer threshold keeps precision; below it, item
        // constants[7] is used.
        if (Unit.getInstance().power
                < Unit.getInstance().maxPower * Unit.barrierCount / constants[6]) {
            Unit.getInstance().tryUse(constants[7]);
        }

        if (Unit.getInstance().energy
                < Unit.getInstance().frameCount * Unit.maxSize / constants[6]) {
            int now = (int) (System.currentTimeMillis() / 1000L);
            // Remaining time is durationSeconds minus elapsed seconds: a 600 s buff started 100 s
            // ago has 500 left. Any buff in slot constants[8] with at least constants[9] seconds
            // left ends the tick without using the item.
            for (int i = constants[2]; i < Unit.getInstance().buffs.size(); i++) {
                Buff b = (Buff) Unit.getInstance().buffs.elementAt(i);
                if (b.template.cloakSlot == constants[8]
                        && b.durationSeconds - (now - b.startSeconds) >= constants[9]) {
                    return;
                }
            }
            Unit.getInstance().tryUse(constants[10]);
        }
    }

    // =======================================================
    // 后退目标设置
    // =======================================================

    /**
     * 直接设置目标区域和城市，不查询 findByLink。
     */
    public final void setTarget(int areaId, int targetCityId) {
        if (guard != guard) { int g = guard; }

        // Applies the same mode rule as reset, but clears cityTarget and leaves retreating as it
        // is.
        super.reset();
        this.cityTarget = null;
        this.targetCityId = targetCityId;
        this.area = areaId;

        if (TileMap.currentArea == area
                && TileMap.currentMode % constants[1] == 0) {
            mode = TileMap.currentMode;
            return;
        }
        mode = constants[1];
    }

    // =======================================================
    // 解密方法
    // =======================================================

    /**
     * 解码混淆的 String 数据，末尾两字节为校验值。
     */
    private static String decryptString(byte[] encoded) {
        if (guard != guard) { int g = guard; }

        // The last two bytes are a big-endian checksum over the decoded bytes; a mismatch returns
        // an empty string.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {
        };

        for (int i = 0; i < len; i++) {
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k1) - k2 & 0xFF);
        }

        // 校验值检查
        int crc = 0;
        for (int j = 0; j < len; j++) {
            // Bytes 1 and 2 hash to 1*31+2 = 33, kept to 16 bits.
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

        // Decodes all five strings, constantsData included, before initConstants reads it.
        abandonMessage = decryptString(new byte[]{

        });

        retreatWarning = decryptString(new byte[]{

        });

        rallyWarning = decryptString(new byte[]{

        });

        label = decryptString(new byte[]{

        });

        constantsData = decryptString(new byte[]{

        });
    }

    // =======================================================
    // 常量初始化 (从 String 解码)
    // =======================================================

    private static void initConstants() {
        if (guard != guard) { int g = guard; }

        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each group of four characters forms one big-endian int; trailing characters short of
            // a group are ignored.
            constants[i] = (s.charAt(i * 4) << 24) |
                           (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) |
                           s.charAt(i * 4 + 3);
        }
    }
}
