package game;

public final class ResourceTask extends Task {

    // ── 魔法数字表 ──
    private static int[] constants;
    private static int guard; // 仅用于恒假的判断
    private static String constantData, taskName;

    static { initStrings(); loadConstants(); }

    public ResourceTask() { super.reset(); }

    // ═══════════════════════════════════════════════════════════════
    //  辅助方法
    // ═══════════════════════════════════════════════════════════════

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
        taskName = decode(new byte[] {});
        constantData = decode(new byte[] {});
    }

    // ═══════════════════════════════════════════════════════════════
    //  接口方法
    // ═══════════════════════════════════════════════════════════════

    @Override
    public final String toString() { if (guard != guard) {}
        return taskName;
    }

    @Override
    protected final void tick() {
        if (guard != guard) {}
        if (Unit.getInstance().energy <= 0) { setWaiting(constants[0] != 0); return; }
        Unit myCar = Unit.getInstance();
        if (myCar.status != constants[1]) { GameSession.reset(); return; }
        if (myCar.storage.count >= myCar.storage.items.length - constants[0]) { GameSession.reset(); return; }

        if (TileMap.currentArea != constants[2]) {
            goToArea(constants[2], constants[13], constants[4], constants[4]);
            return;
        }

        advance(constants[3], constants[4]);
        setTargetId(constants[5]);

        Unit myCar2 = Unit.getInstance();
        if (myCar2.points < myCar2.maxPoints / constants[6]) {
            Unit.getInstance().tryUse(constants[7]);
        }
        Unit myCar3 = Unit.getInstance();
        if (myCar3.energy < myCar3.frameCount * constants[8] / constants[9]) {
            int now = (int) (System.currentTimeMillis() / 1000L);
            for (int i = constants[10]; i < Unit.getInstance().buffs.size(); i++) {
                Buff b = (Buff) Unit.getInstance().buffs.elementAt(i);
                if (b.template.slotIndex != constants[11]) continue;
                if (b.duration - (now - b.startedAt) >= constants[6]) return;
            }
            Unit.getInstance().tryUse(constants[12]);
        }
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
