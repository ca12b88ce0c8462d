package game;

import java.util.Vector;

public final class NavigationTask extends Task {

    // ── 魔法数字表 ──
    private static int[] constants;
    private static int guard; // 仅用于恒假的判断
    private static String message, constantData, taskName;
    private static long lastCommandTime;

    private long lastMessageTime;

    static { initStrings(); loadConstants(); }

    public final void reset() {
        if (guard != guard) {}
        super.reset();
        if (GameSession.homeArea == constants[0]
                || GameSession.homeX == constants[0]
                || GameSession.homeY == constants[0]) {
            GameSession.homeArea = (short) constants[1];
            GameSession.homeX = constants[2];
            GameSession.homeY = constants[3];
        }
        area = GameSession.homeArea;
        mode = GameSession.mode;
        known = TileMap.isKnownKey(GameSession.homeArea);
    }

    @Override
    public final String toString() { if (guard != guard) {}
        return taskName;
    }

    // 字符串解码，算法：
    // 1. 每个字节 XOR (i*0x0D)&0xFF XOR key[(i*7+3)%16]，再减 key[i%16]&0xFF
    // 2. 校验和：sum=sum*31+byte（保留低16位），与最后2字节（高位在前）比对，不符时返回空串
    private static String decode(byte[] data) {
        if (guard != guard) {}
        final byte[] key = { };
        int contentLen = data.length - 2;
        byte[] decoded = new byte[contentLen];
        for (int i = 0; i < contentLen; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xFF);
            checksum &= 0xFFFF;
        }
        int storedChecksum = ((data[contentLen] & 0xFF) << 8) | (data[contentLen + 1] & 0xFF);
        if (checksum != storedChecksum) {
            return "";
        }
        try { return new String(decoded, 0, contentLen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void loadConstants() {
        if (guard != guard) {}
        String dn = constantData;
        int nl = dn.length() / 4;
        constants = new int[nl];
        for (int i = 0; i < nl; i++) {
            constants[i] = dn.charAt(i * 4) << 24 | dn.charAt(i * 4 + 1) << 16
                    | dn.charAt(i * 4 + 2) << 8 | dn.charAt(i * 4 + 3);
        }
    }

    @Override
    protected final void tick() {
        if (guard != guard) {}
        if (isWaiting()) {
            setWaiting(constants[4] != 0);
            sleep(1500L);
        } else if (area == TileMap.currentArea && mode == TileMap.currentMode) {
            Unit myCar = Unit.getInstance();
            if (myCar.posX != GameSession.homeX
                    || myCar.posY != GameSession.homeY) {
                if (GameSession.homeX != constants[0]
                        && GameSession.homeY != constants[0]) {
                    Unit.moveTo(GameSession.homeX, GameSession.homeY);
                } else {
                    GameSession.homeX = Unit.getInstance().posX;
                    GameSession.homeY = Unit.getInstance().posY;
                }
                sleep(500L);
                return;
            }
            if (System.currentTimeMillis() - lastCommandTime >= 300L) {
                Vector nearby = new Vector();
                for (int i = constants[5]; i < World.units.size(); i++) {
                    Unit u = (Unit) World.units.elementAt(i);
                    if (u.energy <= 0 || u.team != constants[6]) continue;
                    int dx = Unit.getInstance().posX - u.posX;
                    int dy = Unit.getInstance().posY - u.posY;
                    if (Math.abs(dx) <= constants[7] && Math.abs(dy) <= constants[7]
                            && nearby.size() <= currentLayout.maxTargets) {
                        nearby.addElement(u);
                    }
                }
                if (nearby.size() > 0) {
                    Network.get().sendCommand(new Vector(), nearby, constants[8]);
                    lastCommandTime = System.currentTimeMillis();
                }
            }
            GameSession.instance.tickRefresh();
            if (System.currentTimeMillis() - lastMessageTime >= 30000L) {
                GameSession.sendTimestampedMessage(message);
                lastMessageTime = System.currentTimeMillis();
            }
        } else {
            goToArea(area, mode, posX, posY);
        }
    }

    private static void initStrings() {
        if (guard != guard) {}
        message = decode(new byte[] {});
        taskName = decode(new byte[] {});
        constantData = decode(new byte[] {});
    }
}
