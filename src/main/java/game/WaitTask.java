package game;

public final class WaitTask extends Task {

    // ── 魔法数字表 ──
    private static int[] constants;
    private static int guard; // 仅用于恒假的判断
    private static String taskName;
    private static String constantData, announcement;

    static { initStrings(); loadConstants(); }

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

    private static void initStrings() {
        if (guard != guard) {}
        announcement = decode(new byte[] {});
        taskName = decode(new byte[] {});
        constantData = decode(new byte[] {});
    }

    // ═══════════════════════════════════════════════════════════════
    //  接口方法
    // ═══════════════════════════════════════════════════════════════

    @Override
    public final void tick() {
        if (guard != guard) {}
        if (GameSession.waitArea >= 0 && TileMap.currentArea != GameSession.waitArea) {
            World.announce(announcement);
            goToArea(GameSession.waitArea, constants[0], constants[1], constants[1]);
            return;
        } else {
            sleep(1000L);
            Bootstrap.run();
            GameSession.popScreen();
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {}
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
}
