package game;

import java.util.Vector;

public final class HuntTask extends Task {
    private int phase;
    private int retryCount;
    private static String ignoredNamePrefix;
    private static String secondIgnoredNamePrefix;
    private static String limitedTagPrefix;
    private static String sectionMessagePrefix;
    private static String packedConstants;
    private static String taskName;
    private static String areaMessagePrefix;
    private static String retryLimitMessage;
    private static int opaquePredicate = 0;
    // Integer constants unpacked from packedConstants, four chars per value
    private static int[] constants;


    static {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        ignoredNamePrefix = decode(new byte[]{});
        secondIgnoredNamePrefix = decode(new byte[]{});
        limitedTagPrefix = decode(new byte[]{});
        areaMessagePrefix = decode(new byte[]{});
        sectionMessagePrefix = decode(new byte[]{});
        retryLimitMessage = decode(new byte[]{});
        taskName = decode(new byte[]{});
        byte[] buf = new byte[139];
        buf[0] = -116;
        buf[1] = 93;
        buf[2] = -44;
        buf[3] = -8;
        buf[4] = -91;
        buf[5] = 99;
        buf[6] = 24;
        buf[7] = 104;
        buf[8] = 126;
        buf[9] = 63;
        buf[10] = 88;
        buf[11] = 116;
        buf[12] = 114;
        buf[13] = 8;
        buf[14] = -27;
        buf[15] = 101;
        buf[16] = -93;
        buf[17] = 78;
        buf[18] = -23;
        buf[19] = 121;
        buf[20] = -48;
        buf[21] = 112;
        buf[22] = -115;
        buf[23] = -53;
        buf[24] = 46;
        buf[25] = 15;
        buf[26] = -120;
        buf[27] = -66;
        buf[28] = -126;
        buf[29] = -40;
        buf[30] = -43;
        buf[31] = 66;
        buf[32] = -45;
        buf[33] = 62;
        buf[34] = -71;
        buf[35] = 90;
        buf[37] = -128;
        buf[38] = 125;
        buf[39] = 80;
        buf[40] = 30;
        buf[41] = 95;
        buf[42] = -8;
        buf[43] = 49;
        buf[44] = -46;
        buf[45] = -24;
        buf[46] = 5;
        buf[47] = -46;
        buf[48] = 3;
        buf[49] = -18;
        buf[50] = -119;
        buf[51] = -75;
        buf[52] = 112;
        buf[53] = -48;
        buf[54] = 45;
        buf[55] = 60;
        buf[56] = -50;
        buf[57] = -81;
        buf[58] = 40;
        buf[59] = 73;
        buf[60] = -123;
        buf[61] = -72;
        buf[62] = 117;
        buf[63] = -8;
        buf[64] = 15;
        buf[65] = -34;
        buf[66] = 89;
        buf[67] = -7;
        buf[68] = 118;
        buf[69] = -32;
        buf[70] = 29;
        buf[71] = 106;
        buf[72] = 123;
        buf[73] = -1;
        buf[74] = 24;
        buf[75] = 52;
        buf[76] = -6;
        buf[77] = 72;
        buf[78] = -91;
        buf[79] = -56;
        buf[80] = 64;
        buf[81] = -114;
        buf[82] = 41;
        buf[83] = -87;
        buf[84] = 97;
        buf[85] = 48;
        buf[86] = -51;
        buf[87] = -102;
        buf[88] = -80;
        buf[89] = -49;
        buf[90] = 72;
        buf[91] = 100;
        buf[92] = 77;
        buf[93] = 24;
        buf[94] = -107;
        buf[95] = 24;
        buf[96] = -84;
        buf[97] = 126;
        buf[98] = -7;
        buf[99] = -103;
        buf[100] = 47;
        buf[101] = 64;
        buf[102] = -67;
        buf[103] = -54;
        buf[104] = -72;
        buf[105] = 31;
        buf[106] = -72;
        buf[107] = -108;
        buf[108] = 121;
        buf[109] = 40;
        buf[110] = -59;
        buf[111] = 104;
        buf[112] = -15;
        buf[113] = 46;
        buf[114] = -55;
        buf[115] = 73;
        buf[116] = -53;
        buf[117] = -112;
        buf[118] = 109;
        buf[119] = -6;
        buf[120] = -20;
        buf[121] = 50;
        buf[122] = 41;
        buf[123] = -119;
        buf[124] = -27;
        buf[125] = 59;
        buf[126] = -12;
        buf[127] = 101;
        buf[128] = 48;
        buf[129] = 30;
        buf[130] = -103;
        buf[131] = 57;
        buf[132] = -125;
        buf[133] = -96;
        buf[134] = 93;
        buf[135] = 42;
        buf[136] = 5;
        buf[137] = -13;
        buf[138] = 23;
        packedConstants = decode(buf);
        initConstants();
    }

    public HuntTask(int area) {
        super.reset();
        this.area = area;
        this.mode = constants[0];
        this.retryCount = constants[1];
    }

    private static void initConstants() {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        String packed = packedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            constants[index] = packed.charAt(index * 4) << 24
                    | packed.charAt(index * 4 + 1) << 16
                    | packed.charAt(index * 4 + 2) << 8
                    | packed.charAt(index * 4 + 3);
        }
    }

    @Override
    public final String toString() {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        return taskName;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decode(byte[] data) {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{ };

        for (int index = 0; index < length; ++index) {
            int value = data[index] & 255;
            int mask = (index * 13) & 255;
            value = value ^ mask;
            int keyIndex = (index * 7 + 3) & 15;
            int keyByte = key[keyIndex] & 255;
            value = value ^ keyByte;
            keyIndex = index & 15;
            int offset = key[keyIndex] & 255;
            value -= offset;
            value &= 255;
            out[index] = (byte) value;
        }

        int checksum = 0;

        for (int index = 0; index < length; ++index) {
            checksum = (checksum * 31 + (out[index] & 255)) & 65535;
        }

        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) return "";

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static boolean isWantedLoot(ItemType item) {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        if (item.kind == constants[2]) {
            return constants[1] != 0;
        } else if (item.kind != constants[3] && item.kind != constants[4]) {
            if (item.kind == constants[5]) {
                if (item.count >= constants[6]) {
                    return constants[7] != 0;
                } else {
                    return constants[1] != 0;
                }
            } else if (item.isArmed()) {
                if (item.count >= constants[8]) {
                    return constants[7] != 0;
                } else {
                    return constants[1] != 0;
                }
            } else if (item.isStunned()) {
                return constants[1] != 0;
            } else if (item.kind == constants[9]) {
                if (item.group == constants[10]
                        || item.displayName.startsWith(ignoredNamePrefix)
                        || item.displayName.startsWith(secondIgnoredNamePrefix)) {
                    return constants[1] != 0;
                } else if (item.tag.startsWith(limitedTagPrefix)) {
                    if (item.count == constants[11]) {
                        return constants[7] != 0;
                    } else {
                        return constants[1] != 0;
                    }
                } else {
                    return constants[7] != 0;
                }
            } else {
                return constants[7] != 0;
            }
        } else {
            return constants[1] != 0;
        }
    }

    @Override
    protected final boolean hasLootNearby() {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        Unit self = Unit.getInstance();

        for (int index = constants[1]; index < World.mapObjects.size(); ++index) {
            TargetEntry entry = (TargetEntry) World.mapObjects.elementAt(index);
            if (isWantedLoot(entry.player)
                    && MathUtil.distance(self.posX, self.posY, entry.x, entry.y) <= constants[11]
                    && (Unit.countFreeSlots() > constants[12] || entry.player.flagged && Unit.hasUnitOfType(entry.player.group))) {
                return constants[7] != 0;
            }
        }

        return constants[1] != 0;
    }

    private static void lootNearby() {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        Unit self = Unit.getInstance();

        for (int index = constants[1]; index < World.mapObjects.size(); ++index) {
            TargetEntry entry = (TargetEntry) World.mapObjects.elementAt(index);
            if (isWantedLoot(entry.player)
                    && MathUtil.distance(self.posX, self.posY, entry.x, entry.y) <= constants[11]
                    && (Unit.countFreeSlots() > constants[12] || entry.player.flagged && Unit.hasUnitOfType(entry.player.group))) {
                Network.getInstance().sendTarget(entry.id);
                CommandHandler.sleepMillis(50L);
            }
        }

    }

    private void runHuntStep() {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        Unit self = Unit.getInstance();
        if (!Task.isWaiting()) {
            Actor target = self.targetTile;
            Unit enemy = self.parent;
            if (GameSession.pkMode && (enemy == null || GameSession.containsString(enemy.label) || !Task.isLinked(self, enemy))) {
                enemy = Task.findEnemy(self);
            }

            if (enemy == null && target == null || target != null && !target.animating || System.currentTimeMillis() - lastAttack > 60000L) {
                Vector actors = World.actors;
                int index = constants[1];
                Actor found;
                while (true) {
                    if (index >= actors.size()) {
                        found = null;
                        break;
                    }

                    Actor candidate;
                    if ((candidate = (Actor) actors.elementAt(index)) != null
                            && candidate.animating
                            && candidate.type != constants[13]
                            && candidate.health > 0
                            && candidate.action != 0
                            && candidate.action != constants[7]) {
                        found = candidate;
                        break;
                    }

                    index++;
                }

                target = found;
                if (found == null && (System.currentTimeMillis() - lastAttack > 60000L
                        || System.currentTimeMillis() - lastAttack > 10000L && !this.hasLootNearby())) {
                    GameSession.popScreen();
                    return;
                }

                this.approach(target);
            }

            if (World.entries.size() > 0 && self.zone.mode == constants[6] && self.energy > 0) {
                for (int index = constants[1]; index < self.layouts.size(); ++index) {
                    Layout layout;
                    if ((layout = (Layout) self.layouts.elementAt(index)) != null && layout.entry.category == constants[14]) {
                        if (!layout.isCoolingDown()) {
                            for (int entryIndex = constants[1];
                                 entryIndex < World.entries.size();
                                 ++entryIndex) {
                                Spawn entry;
                                if ((entry = (Spawn) World.entries.elementAt(entryIndex)).ownerId != self.groupId
                                        && entry.unit != null
                                        && entry.unit.energy <= 0) {
                                    Unit fallen = entry.unit;
                                    if (Math.abs(self.posX - fallen.posX) > constants[15]
                                            || Math.abs(self.posY - fallen.posY) > constants[15]) {
                                        Unit.moveTo(fallen.posX, fallen.posY);
                                    }

                                    CommandHandler.sleepMillis(500L);
                                    Network.getInstance().sendPick(entry.ownerId);
                                    layout.lastUseTime = System.currentTimeMillis();
                                    layout.used = constants[7] != 0;
                                    self.flagCompletedItems(World.items[layout.entry.code], constants[1]);
                                    CommandHandler.sleepMillis(1000L);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            if (Task.currentLayout != null) {
                Layout skill;
                if ((skill = Task.currentLayout).isCoolingDown() && Unit.isAutoFire) {
                    for (int index = constants[1]; index < self.layouts.size(); ++index) {
                        Layout candidate;
                        if ((candidate = (Layout) self.layouts.elementAt(index)) != null
                                && System.currentTimeMillis() - candidate.lastUseTime >= candidate.cooldown - 300L) {
                            check:
                            {
                                if (candidate.entry.category == constants[12]) {
                                    if ((self.companion == null && Unit.debugMode2 || candidate.entry.code < constants[16] || candidate.entry.code > constants[17])
                                            && (Unit.useSpecialBuff || candidate.entry.code != constants[18])
                                            && (candidate.entry.code != constants[19]
                                            || self.energy < self.frameCount * Unit.energyPercent / constants[11]
                                            && self.buffsEnabled)
                                            && (candidate.entry.code != constants[6] || self.buffsEnabled)) {
                                        int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
                                        int buffIndex = constants[1];
                                        while (true) {
                                            if (buffIndex >= self.buffs.size()) {
                                                break check;
                                            }

                                            Buff buff;
                                            if ((buff = (Buff) self.buffs.elementAt(buffIndex)) != null
                                                    && (buff.entry.tag == candidate.entry.tag
                                                    || candidate.entry.code == constants[20]
                                                    && buff.entry.kind == constants[21])
                                                    && buff.remaining - (nowSeconds - buff.startSecond)
                                                    >= constants[12]) {
                                                break;
                                            }

                                            buffIndex++;
                                        }
                                    }
                                    continue;
                                }

                                if (candidate.entry.category == constants[22]
                                        && target != null
                                        && target.rank == 0
                                        && target.health > target.maxHealth / constants[12]
                                        ? candidate.entry.code == constants[14]
                                        && (!Unit.healOnlyWhenLow
                                        || self.energy >= self.frameCount * Unit.energyPercent / constants[11])
                                        : candidate.entry.code != constants[21]
                                        && candidate.entry.code != constants[3]
                                        && candidate.entry.code != constants[23]
                                        && candidate.entry.code != constants[24]
                                        && candidate.entry.code != constants[25]
                                        || target == null
                                        || target.rank == 0
                                        && target.health < target.maxHealth / constants[12]
                                        || (candidate.entry.code == constants[21] || candidate.entry.code == constants[3]) && target.emoting
                                        || (candidate.entry.code == constants[23] || candidate.entry.code == constants[24]) && !target.dead
                                        || candidate.entry.code == constants[25] && !target.blocked) {
                                    continue;
                                }
                            }

                            skill = candidate;
                            CommandHandler.sleepMillis(500L);
                            break;
                        }
                    }
                }

                Network.getInstance().sendTargetCode(skill.entry.code);
                if (skill.entry.category == constants[12]) {
                    Network.getInstance().sendWait();
                } else if (GameSession.pkMode && enemy != null && !Task.isDown(enemy) && Task.isLinked(self, enemy)) {
                    int rangeX = skill.rangeX;
                    int rangeY = skill.rangeY;
                    Task.targetActors.removeAllElements();
                    Task.targetUnits.removeAllElements();
                    Task.targetUnits.addElement(enemy);

                    for (int index = constants[1];
                         index < World.units.size()
                                 && Task.targetActors.size() + Task.targetUnits.size() < skill.maxTargets;
                         ++index) {
                        Unit other;
                        if ((other = (Unit) World.units.elementAt(index)).energy > 0
                                && other.state != constants[26]
                                && other.state != constants[27]
                                && other.state != constants[19]
                                && !other.equals(enemy)
                                && (other.team == constants[22]
                                || self.team == constants[22]
                                || other.team == constants[7] && self.team == constants[7]
                                || self.attackRange >= 0 && self.attackRange == other.groupId
                                || self.secondaryGroupId >= 0 && self.secondaryGroupId == other.groupId
                                || other.attackRange == self.groupId)
                                && !GameSession.isInRoster(other.label)
                                && enemy.posX - rangeX <= other.posX
                                && other.posX <= enemy.posX + rangeX
                                && enemy.posY - rangeY <= other.posY
                                && other.posY <= enemy.posY + rangeY) {
                            Task.targetUnits.addElement(other);
                        }
                    }

                    for (int index = constants[1];
                         index < World.actors.size()
                                 && Task.targetActors.size() + Task.targetUnits.size() < skill.maxTargets;
                         ++index) {
                        Actor actor;
                        if ((actor = (Actor) World.actors.elementAt(index)) != null && actor.action != 0
                                && actor.action != constants[7]
                                && actor.animating
                                && enemy.posX - rangeX <= actor.x
                                && actor.x <= enemy.posX + rangeX
                                && enemy.posY - rangeY <= actor.y
                                && actor.y <= enemy.posY + rangeY) {
                            Task.targetActors.addElement(actor);
                        }
                    }

                    Network.getInstance().sendLoot(Task.targetActors, Task.targetUnits, constants[12]);
                } else {
                    if (target == null
                            || !target.animating
                            || target.action == 0
                            || target.health <= 0) {
                        return;
                    }

                    if ((skill.entry.category == constants[7] || skill.entry.category == constants[22])
                            && (MathUtil.absValue(self.posX - target.homeX)
                            > skill.rangeX + constants[28]
                            || MathUtil.absValue(self.posY - target.homeY)
                            > skill.rangeY + constants[28])) {
                        this.approach(target);
                    }

                    int rangeX = skill.rangeX;
                    int rangeY = skill.rangeY;
                    Task.targetActors.removeAllElements();
                    Task.targetUnits.removeAllElements();
                    Task.targetActors.addElement(target);

                    for (int index = constants[1];
                         index < World.actors.size()
                                 && Task.targetActors.size() + Task.targetUnits.size() < skill.maxTargets;
                         ++index) {
                        Actor actor;
                        if ((actor = (Actor) World.actors.elementAt(index)) != null && actor.action != 0
                                && actor.action != constants[7]
                                && !actor.equals(target)
                                && actor.animating
                                && target.homeX - constants[11] <= actor.homeX
                                && actor.homeX <= target.homeX + constants[11]
                                && target.homeY - constants[15] <= actor.homeY
                                && actor.homeY <= target.homeY + constants[15]) {
                            Task.targetActors.addElement(actor);
                        }
                    }

                    for (int index = constants[1];
                         index < World.units.size()
                                 && Task.targetActors.size() + Task.targetUnits.size() < skill.maxTargets;
                         ++index) {
                        Unit other;
                        if ((other = (Unit) World.units.elementAt(index)).energy > 0
                                && other.state != constants[26]
                                && other.state != constants[27]
                                && other.state != constants[19]
                                && (other.team == constants[22]
                                || self.team == constants[22]
                                || other.team == constants[7] && self.team == constants[7]
                                || self.attackRange >= 0 && self.attackRange == other.groupId
                                || self.secondaryGroupId >= 0 && self.secondaryGroupId == other.groupId
                                || other.attackRange == self.groupId)
                                && !GameSession.isInRoster(other.label)
                                && target.x - rangeX <= other.posX
                                && other.posX <= target.x + rangeX
                                && target.y - rangeY <= other.posY
                                && other.posY <= target.y + rangeY) {
                            Task.targetUnits.addElement(other);
                        }
                    }

                    Network.getInstance().sendLoot(Task.targetActors, Task.targetUnits, constants[7]);
                }

                if (System.currentTimeMillis() - skill.lastUseTime >= skill.cooldown) {
                    skill.lastUseTime = System.currentTimeMillis();
                    skill.used = constants[7] != 0;
                    if (!GameSession.pauseFlag) {
                        self.flagCompletedItems(World.items[skill.entry.code], constants[1]);
                    }
                }

                lastAttack = System.currentTimeMillis();
                if (skill.entry.code == constants[19]) {
                    CommandHandler.sleepMillis(2000L);
                }
            }
        }
    }

    @Override
    public final void tick() {
        if (opaquePredicate != opaquePredicate) {
            int copy = opaquePredicate;
        }
        if (Task.isWaiting()) {
            int done;
            decided:
            {
                if (!Unit.waitForParty) {
                    done = constants[7];
                } else {
                    if (TileMap.currentArea == this.area && TileMap.currentMode == this.mode) {
                        int index = constants[1];
                        scan:
                        while (true) {
                            if (index >= World.entries.size()) {
                                int entryIndex = constants[1];
                                while (entryIndex < World.entries.size()) {
                                    Spawn entry;
                                    if ((entry = (Spawn) World.entries.elementAt(entryIndex)).unit == null) {
                                        entryIndex++;
                                        continue;
                                    }
                                    if (!entry.ownerLabel.equals(Unit.getInstance().label)) {
                                        break scan;
                                    }
                                    break;
                                }
                                done = constants[7];
                                break decided;
                            }

                            Spawn entry;
                            if ((entry = (Spawn) World.entries.elementAt(index)).unit != null && entry.unit.energy > 0) {
                                break;
                            }

                            index++;
                        }
                    }

                    done = constants[1];
                }
            }

            if (done == 0) {
                Task.setWaiting(constants[1] != 0);
            }
            return;
        }

        Unit self = Unit.getInstance();
        int leaderFlag = GameSession.partyLeader != null && !self.label.equals(GameSession.partyLeader) ? constants[1] : constants[7];
        if (this.mode == constants[0]) {
            if (this.area != TileMap.currentArea) {
                goToArea(this.area, constants[0], constants[29], constants[29]);
                return;
            }

            if (leaderFlag != 0) {
                this.phase = (this.phase - constants[7]) % constants[28];
                if (this.phase < constants[19]) {
                    this.phase = constants[30];
                }

                Task.setProgress(this.phase);

                for (int index = constants[1]; index < World.actors.size(); ++index) {
                    Actor actor;
                    if ((actor = (Actor) World.actors.elementAt(index)).animating && actor.health > 0 && actor.action != 0) {
                        Network.getInstance().sendChat(new StringBuilder(areaMessagePrefix).append(this.area).toString());
                        Network.getInstance().sendChat(new StringBuilder(sectionMessagePrefix).append(this.mode = TileMap.currentMode).toString());
                        break;
                    }
                }

                if (this.phase == constants[19] && (this.retryCount += constants[7]) == constants[12]) {
                    Network.getInstance().sendChat(retryLimitMessage);
                    GameSession.popScreen();
                    return;
                }
                return;
            }
        } else if (this.area == TileMap.currentArea && this.mode == TileMap.currentMode) {
            this.runHuntStep();
            lootNearby();
            if (self.mana < self.maxMana * Unit.manaPercent / constants[11]) {
                self.tryUse(constants[4]);
            }

            if (self.energy < self.frameCount * Unit.energyPercent / constants[11]) {
                int nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                for (int index = constants[1]; index < self.buffs.size(); ++index) {
                    Buff buff;
                    if ((buff = (Buff) self.buffs.elementAt(index)).entry.code == constants[31]
                            && buff.remaining - (nowSeconds - buff.startSecond) >= constants[12]) {
                        return;
                    }
                }

                Unit.getInstance().tryUse(constants[3]);
                return;
            }
        } else {
            goToArea(this.area, this.mode, this.posX, this.posY);
        }
    }
}
