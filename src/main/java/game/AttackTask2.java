package game;

public final class AttackTask2 extends Task {

    // ── 魔法数字 ──
    private static int[] constants;
    private static int guard; // 仅用于恒假的判断
    private static String taskName;
    private static String constantData;

    // ═══════════════════════════════════════════════════════════════
    //  实现区
    // ═══════════════════════════════════════════════════════════════

    public AttackTask2() {
        super.reset();
        mode = TileMap.currentMode;
    }

    private static void assignTarget(Unit targetCar) {
        if (guard != guard) {}
        if (targetCar != null) {
            Unit selfCar = Unit.getInstance();
            Unit.moveTo(targetCar.posX, targetCar.posY);
            selfCar.parent = targetCar;
            CommandHandler.sleepMillis(100L);
        }
    }

    private static void initStrings() {
        if (guard != guard) {}
        taskName = decode(new byte[] {});
        constantData = decode(new byte[] {});
    }

    @Override
    protected final
    void tick() {
        if (guard != guard) {}
        if (Unit.getInstance().energy <= 0) {
            setWaiting(constants[0] != 0);
            return;
        }
        if (TileMap.currentArea != constants[1]) {
            goToArea(constants[1], mode, constants[14], constants[14]);
            return;
        }
        Unit myCar = Unit.getInstance();
        if (myCar.status != constants[2]) {
            GameSession.reset();
            return;
        }
        if (myCar.storage.count >= myCar.storage.items.length - constants[0]) {
            GameSession.reset();
            return;
        }
        if (myCar.anchor == null) {
            World.setTarget(constants[2], constants[3], constants[3]);
            CommandHandler.sleepMillis(2000L);
            return;
        }
        if (MathUtil.distance(myCar.posX, myCar.posY, myCar.anchor.posX, myCar.anchor.posY) > constants[4]) {
            assignTarget(myCar.anchor);
        }
        Unit myCar2 = Unit.getInstance();
        Layout targetSlot = currentLayout;
        if (Unit.isAutoFire) {
            for (int s = constants[3]; s < myCar2.layouts.size(); s++) {
                Layout slot = (Layout) myCar2.layouts.elementAt(s);
                if (slot == null || slot.isCoolingDown()) continue;
                if (slot.template.typeCode != constants[5]) continue;
                if (slot.template.slotIndex == constants[6]
                        && myCar2.energy >= myCar2.frameCount * Unit.maxSize / constants[7]) continue;
                int skipped = constants[3];
                for (int b = constants[3]; b < myCar2.buffs.size(); b++) {
                    Buff buff = (Buff) myCar2.buffs.elementAt(b);
                    if (buff != null && buff.template.entityId == slot.template.entityId) {
                        skipped = constants[0];
                        break;
                    }
                }
                if (skipped != 0) continue;
                targetSlot = slot;
                CommandHandler.sleepMillis(500L);
                break;
            }
        }
        attack: {
            if (targetSlot.template.typeCode == constants[5]) {
                Network.get().flush();
            } else {
                Unit playerTarget = null;
                Unit car3 = Unit.getInstance();
                if (car3.anchor != null) {
                    for (int i = constants[3]; i < World.units.size(); i++) {
                        Unit candidate = (Unit) World.units.elementAt(i);
                        if (candidate != null && candidate.state != constants[8]
                                && candidate.state != constants[9] && candidate.state != constants[10]) {
                            boolean valid = candidate.team == constants[11]
                                    || car3.team == constants[11]
                                    || candidate.team == constants[0]
                                    && car3.team == constants[0]
                                    || car3.attackRange >= 0 && car3.attackRange == candidate.groupId
                                    || car3.allyGroupId >= 0 && car3.allyGroupId == candidate.groupId;
                            if (valid
                                    && MathUtil.distance(candidate.posX, candidate.posY,
                                            car3.anchor.posX, car3.anchor.posY) < constants[4]) {
                                playerTarget = candidate;
                                break;
                            }
                        }
                    }
                }
                if (playerTarget != null) {
                    if (MathUtil.distance(playerTarget.posX, playerTarget.posY,
                            myCar2.anchor.posX, myCar2.anchor.posY) < constants[4]) {
                        if (MathUtil.absolute(myCar2.posX - playerTarget.posX) > targetSlot.rangeX
                                || MathUtil.absolute(myCar2.posY - playerTarget.posY) > targetSlot.rangeY) {
                            assignTarget(playerTarget);
                        }
                    }
                    Network.get().setTargetSlot(targetSlot.template.slotIndex);
                    targetActors.removeAllElements();
                    targetUnits.removeAllElements();
                    targetUnits.addElement(playerTarget);
                    Network.get().sendCommand(targetActors, targetUnits, constants[5]);
                } else {
                    Actor driverTarget = null;
                    Unit car4 = Unit.getInstance();
                    if (car4.anchor != null) {
                        for (int i = constants[3]; i < World.actors.size(); i++) {
                            Actor candidate = (Actor) World.actors.elementAt(i);
                            if (candidate != null && candidate.health > 0 && candidate.action != 0
                                    && candidate.action != constants[0]
                                    && MathUtil.distance(candidate.x, candidate.y,
                                            car4.anchor.posX, car4.anchor.posY) < constants[4]) {
                                driverTarget = candidate;
                                break;
                            }
                        }
                    }
                    // 没有可攻击目标时跳过技能冷却处理
                    if (driverTarget == null) {
                        break attack;
                    }
                    if (MathUtil.distance(driverTarget.x, driverTarget.y,
                            myCar2.anchor.posX, myCar2.anchor.posY) < constants[4]) {
                        if (MathUtil.absolute(myCar2.posX - driverTarget.x) > targetSlot.rangeX
                                || MathUtil.absolute(myCar2.posY - driverTarget.y) > targetSlot.rangeY) {
                            approach(driverTarget);
                        }
                    }
                    Network.get().setTargetSlot(targetSlot.template.slotIndex);
                    targetActors.removeAllElements();
                    targetUnits.removeAllElements();
                    targetActors.addElement(driverTarget);
                    Network.get().sendCommand(targetActors, targetUnits, constants[0]);
                }
            }
            if (System.currentTimeMillis() - targetSlot.lastUseTime >= targetSlot.cooldown) {
                targetSlot.lastUseTime = System.currentTimeMillis();
                targetSlot.used = constants[0] != 0;
                if (!GameSession.pauseFlag) {
                    myCar2.applyEffect(World.engineArray[targetSlot.template.slotIndex], constants[3]);
                }
            }
        }
        if (Unit.getInstance().points < Unit.getInstance().maxPoints * Unit.barrierCount / constants[7]) {
            Unit.getInstance().tryUse(constants[2]);
        }
        if (Unit.getInstance().energy < Unit.getInstance().frameCount * Unit.maxSize / constants[7]) {
            int nowSec = (int) (System.currentTimeMillis() / 1000L);
            for (int b = constants[3]; b < Unit.getInstance().buffs.size(); b++) {
                Buff entry = (Buff) Unit.getInstance().buffs.elementAt(b);
                if (entry.template.slotIndex == constants[12]
                        && entry.duration - (nowSec - entry.startedAt) >= constants[5]) {
                    return;
                }
            }
            Unit.getInstance().tryUse(constants[13]);
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {}
        return taskName;
    }

    private static void loadConstants() {
        if (guard != guard) {}
        String numStr = constantData;
        int numCount = numStr.length() / 4;
        constants = new int[numCount];
        for (int i = 0; i < numCount; i++) {
            constants[i] = numStr.charAt(i * 4) << 24
                | numStr.charAt(i * 4 + 1) << 16
                | numStr.charAt(i * 4 + 2) << 8
                | numStr.charAt(i * 4 + 3);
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

    static { initStrings(); loadConstants(); }
}
