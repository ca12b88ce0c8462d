package unnamed;

public final class AutoFarmer extends BaseTask {

    private static String namePrefixA;
    private static String namePrefixB;
    private static String ownerPrefix;
    private static String levelMessage;
    private static String modeMessage;
    private static String stopMessage;
    private static String description;
    private static String encodedNumbers;
    private static int[] numbers;

    private int cooldownTicks;
    private int retryCount;

    public AutoFarmer(int trapId) {
        super.init();
        this.level = trapId;
        this.mode = numbers[0];
        this.retryCount = numbers[1];
    }

    // -- init --

    private static void initNumbers() {
        String s = encodedNumbers;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    static {
        initStrings();
        initNumbers();
    }

    // -- toString --

    @Override
    public final String toString() { return description; }

    // -- target evaluation (collection) --

    private static boolean isSafeTarget(ItemType item) {
        if (item.kind == numbers[2])
            return numbers[1] != 0;
        if (item.kind == numbers[3] || item.kind == numbers[4])
            return numbers[1] != 0;
        if (item.kind == numbers[5]) {
            if (item.count >= numbers[6]) return numbers[7] != 0;
            return numbers[1] != 0;
        }
        if (item.isStackable()) {
            if (item.count >= numbers[8]) return numbers[7] != 0;
            return numbers[1] != 0;
        }
        if (item.isUsable())
            return numbers[1] != 0;
        if (item.kind == numbers[9]) {
            if (item.typeId == numbers[10]
                || item.name.startsWith(namePrefixA)
                || item.name.startsWith(namePrefixB)) {
                return numbers[1] != 0;
            } else if (item.owner.startsWith(ownerPrefix)) {
                if (item.count == numbers[11]) return numbers[7] != 0;
                return numbers[1] != 0;
            }
        }
        return numbers[7] != 0;
    }

    @Override
    protected final boolean hasTargetNearby() {
        Creature self = Creature.getInstance();
        for (int i = numbers[1]; i < GameWorld.targets.size(); i++) {
            Target ti = (Target) GameWorld.targets.elementAt(i);
            if (!isSafeTarget(ti.item)) continue;
            if (MathUtil.distance(self.posX, self.posY, ti.targetX, ti.targetY) <= numbers[11]
             && (Creature.countFreeSlots() > numbers[12]
                 || (ti.item.placeable && Creature.hasUnitOfType(ti.item.typeId)))) {
                return numbers[7] != 0;
            }
        }
        return numbers[1] != 0;
    }

    private static void engageNearby() {
        Creature self = Creature.getInstance();
        for (int i = numbers[1]; i < GameWorld.targets.size(); i++) {
            Target ti = (Target) GameWorld.targets.elementAt(i);
            if (!isSafeTarget(ti.item)) continue;
            if (MathUtil.distance(self.posX, self.posY, ti.targetX, ti.targetY) <= numbers[11]
             && (Creature.countFreeSlots() > numbers[12]
                 || (ti.item.placeable && Creature.hasUnitOfType(ti.item.typeId)))) {
                Client2.getClient().sendAttack(ti.targetId);
                MenuCommandHandler.pause(50L);
            }
        }
    }

    // -- string encoding --

    private static void initStrings() {
        namePrefixA  = decodeString(new byte[] {});  // name prefix 1
        namePrefixB  = decodeString(new byte[] {});  // name prefix 2
        ownerPrefix  = decodeString(new byte[] {});  // owner prefix
        levelMessage   = decodeString(new byte[] {});  // level chat message
        modeMessage    = decodeString(new byte[] {});  // mode chat message
        stopMessage    = decodeString(new byte[] {});  // stop chat message
        description    = decodeString(new byte[] {});  // toString result

        // Packed numeric parameters, four chars per int
        byte[] nums = { (byte)0x8c, (byte)0x5d, (byte)0xd4, (byte)0xf8, (byte)0xa5, (byte)0x63, (byte)0x18, (byte)0x68,
                        (byte)0x7e, (byte)0x3f, (byte)0x58, (byte)0x74, (byte)0x72, (byte)0x08, (byte)0xe5, (byte)0x65,
                        (byte)0xa3, (byte)0x4e, (byte)0xe9, (byte)0x79, (byte)0xd0, (byte)0x70, (byte)0x8d, (byte)0xcb,
                        (byte)0x2e, (byte)0x0f, (byte)0x88, (byte)0xbe, (byte)0x82, (byte)0xd8, (byte)0xd5, (byte)0x42,
                        (byte)0xd3, (byte)0x3e, (byte)0xb9, (byte)0x5a, (byte)0x00,
                        (byte)0x80, (byte)0x7d, (byte)0x50, (byte)0x1e, (byte)0x5f, (byte)0xf8, (byte)0x31, (byte)0xd2,
                        (byte)0xe8, (byte)0x05, (byte)0xd2, (byte)0x03, (byte)0xee, (byte)0x89, (byte)0xb5, (byte)0x70,
                        (byte)0xd0, (byte)0x2d, (byte)0x3c, (byte)0xce, (byte)0xaf, (byte)0x28, (byte)0x49, (byte)0x85,
                        (byte)0xb8, (byte)0x75, (byte)0xf8, (byte)0x0f, (byte)0xde, (byte)0x59, (byte)0xf9, (byte)0x76,
                        (byte)0xe0, (byte)0x1d, (byte)0x6a, (byte)0x7b, (byte)0xff, (byte)0x18, (byte)0x34, (byte)0xfa,
                        (byte)0x48, (byte)0xa5, (byte)0xc8, (byte)0x40, (byte)0x8e, (byte)0x29, (byte)0xa9, (byte)0x61,
                        (byte)0x30, (byte)0xcd, (byte)0x9a, (byte)0xb0, (byte)0xcf, (byte)0x48, (byte)0x64, (byte)0x4d,
                        (byte)0x18, (byte)0x95, (byte)0x18, (byte)0xac, (byte)0x7e, (byte)0xf9, (byte)0x99, (byte)0x2f,
                        (byte)0x40, (byte)0xbd, (byte)0xca, (byte)0xb8, (byte)0x1f, (byte)0xb8, (byte)0x94, (byte)0x79,
                        (byte)0x28, (byte)0xc5, (byte)0x68, (byte)0xf1, (byte)0x2e, (byte)0xc9, (byte)0x49, (byte)0xcb,
                        (byte)0x90, (byte)0x6d, (byte)0xfa, (byte)0xec, (byte)0x32, (byte)0x29, (byte)0x89, (byte)0xe5,
                        (byte)0x3b, (byte)0xf4, (byte)0x65, (byte)0x30, (byte)0x1e, (byte)0x99, (byte)0x39, (byte)0x83,
                        (byte)0xa0, (byte)0x5d, (byte)0x2a, (byte)0x05, (byte)0xf3, (byte)0x17 };
        encodedNumbers = decodeString(nums);
    }

    // -- decode --

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++)
            out[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        int h = 0;
        for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        if (h != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    // -- movement & combat --

    private void autoMove() {
        Creature self = Creature.getInstance();

        if (!BaseTask.isIdle()) {
            AnimatedActor directTarget = self.currentRoute;
            Creature leader = self.follower;

            if (CommandProcessor.saveEnabled && (leader == null || CommandProcessor.containsName(leader.label) || !BaseTask.isPathClear(self, leader))) {
                leader = BaseTask.findNearestPlayer(self);
            }

            if (leader == null && directTarget == null || directTarget != null && !directTarget.animated || System.currentTimeMillis() - BaseTask.lastCheckTime > 60000L) {
                directTarget = null;
                for (int i = numbers[1]; i < GameWorld.monsters.size(); i++) {
                    AnimatedActor monster = (AnimatedActor) GameWorld.monsters.elementAt(i);
                    if (monster == null || !monster.animated
                            || monster.typeId == numbers[13] || monster.cooldown <= 0
                            || monster.state == 0 || monster.state == numbers[7]) {
                        continue;
                    }
                    directTarget = monster;
                    break;
                }

                if (directTarget == null && (System.currentTimeMillis() - BaseTask.lastCheckTime > 60000L
                        || System.currentTimeMillis() - BaseTask.lastCheckTime > 10000L && !hasTargetNearby())) {
                    CommandProcessor.popState();
                    return;
                } else {
                    moveTowards(directTarget);
                }
            }

            // Pick up from defeated enemies
            if (GameWorld.enemies.size() > 0 && self.terrain.kind == numbers[6] && self.health > 0) {
                for (int i = numbers[1]; i < self.mainEffect.size(); i++) {
                    Cell c = (Cell) self.mainEffect.elementAt(i);
                    if (c == null || c.entry.category != numbers[14]) continue;
                    if (c.isReady()) break;
                    for (int ti = numbers[1]; ti < GameWorld.enemies.size(); ti++) {
                        Enemy e = (Enemy) GameWorld.enemies.elementAt(ti);
                        if (e.spawnId == self.depth || e.creature == null || e.creature.health > 0) continue;
                        Creature enemyCreature = e.creature;
                        if (Math.abs(self.posX - enemyCreature.posX) > numbers[15]
                                || Math.abs(self.posY - enemyCreature.posY) > numbers[15]) {
                            Creature.moveToPosition(enemyCreature.posX, enemyCreature.posY);
                        }
                        MenuCommandHandler.pause(500L);
                        Client2.getClient().sendPickup(e.spawnId);
                        c.lastUsed = System.currentTimeMillis();
                        c.active = numbers[7] != 0;
                        self.moveToTile(GameWorld.typeTable[c.entry.index], numbers[1]);
                        MenuCommandHandler.pause(1000L);
                        return;
                    }
                    break;
                }
            }

            // Use abilities
            Cell current = BaseTask.currentCell;
            if (current != null) {
                Cell chosen = current;
                if (chosen.isReady() && Creature.debugRender) {
                    for (int i = numbers[1]; i < self.mainEffect.size(); i++) {
                        Cell c = (Cell) self.mainEffect.elementAt(i);
                        if (c == null || System.currentTimeMillis() - c.lastUsed < c.interval - 300L) continue;
                        // Evaluate this cell's suitability
                        boolean cast = false;
                        if (c.entry.category == numbers[12]) {
                            if ((self.targetObject == null && Creature.debugFlag
                                || c.entry.index < numbers[16] || c.entry.index > numbers[17])) {
                                if (Creature.cheatsOn || c.entry.index != numbers[18]) {
                                    if (c.entry.index != numbers[19] || self.health < self.health2 * Creature.startGold / numbers[11] && self.useFontTable) {
                                        if (c.entry.index != numbers[6] || self.useFontTable) {
                                            int now = (int)(System.currentTimeMillis() / 1000L);
                                            cast = true;
                                            // Skip when a matching effect is still running
                                            for (int ei = numbers[1]; ei < self.effects.size(); ei++) {
                                                Effect e = (Effect) self.effects.elementAt(ei);
                                                if (e != null
                                                    && (e.entry.entryId == c.entry.entryId
                                                        || c.entry.index == numbers[20] && e.entry.variant == numbers[21])
                                                    && e.remaining - (now - e.startTime) >= numbers[12])
                                                {
                                                    cast = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (c.entry.category == numbers[22] && directTarget != null && directTarget.layer == 0
                                   && directTarget.cooldown > directTarget.hitPoints / numbers[12]) {
                            cast = !(c.entry.index == numbers[14] && (!Creature.debug || self.health >= self.health2 * Creature.startGold / numbers[11]));
                        } else if (c.entry.index == numbers[21] || c.entry.index == numbers[3]
                                   || c.entry.index == numbers[23] || c.entry.index == numbers[24]
                                   || c.entry.index == numbers[25]) {
                            if (directTarget != null) {
                                if (directTarget.layer != 0 || directTarget.cooldown >= directTarget.hitPoints / numbers[12]) {
                                    if (c.entry.index == numbers[21] || c.entry.index == numbers[3]) {
                                        cast = !directTarget.dead;
                                    } else if (c.entry.index == numbers[23] || c.entry.index == numbers[24]) {
                                        cast = directTarget.dead2;
                                    } else if (c.entry.index == numbers[25]) {
                                        cast = directTarget.flagT;
                                    }
                                }
                            }
                        }
                        if (cast) {
                            chosen = c;
                            MenuCommandHandler.pause(500L);
                            break;
                        }
                    }
                }

                // Execute selected cell
                Client2.getClient().sendSelect(chosen.entry.index);
                if (chosen.entry.category == numbers[12]) {
                    Client2.getClient().sendReset();
                } else if (CommandProcessor.saveEnabled && leader != null && !BaseTask.isTaken(leader) && BaseTask.isPathClear(self, leader)) {
                    // Follow leader with area targeting
                    int rangeX = chosen.rangeX;
                    int rangeY = chosen.rangeY;
                    BaseTask.monsterList.removeAllElements();
                    BaseTask.creatureList.removeAllElements();
                    BaseTask.creatureList.addElement(leader);
                    for (int i = numbers[1]; i < GameWorld.creatures.size() && BaseTask.monsterList.size() + BaseTask.creatureList.size() < chosen.maxCount; i++) {
                        Creature candidate = (Creature) GameWorld.creatures.elementAt(i);
                        if (candidate.health <= 0 || candidate.state == numbers[26] || candidate.state == numbers[27] || candidate.state == numbers[19]
                                || candidate.equals(leader)
                                || !(candidate.team == numbers[22] || self.team == numbers[22]
                                     || candidate.team == numbers[7] && self.team == numbers[7]
                                     || self.bonus >= 0 && self.bonus == candidate.depth
                                     || self.extra >= 0 && self.extra == candidate.depth
                                     || candidate.bonus == self.depth)
                                || CommandProcessor.isPlayerListed(candidate.label)
                                || leader.posX - rangeX > candidate.posX || candidate.posX > leader.posX + rangeX
                                || leader.posY - rangeY > candidate.posY || candidate.posY > leader.posY + rangeY)
                            continue;
                        BaseTask.creatureList.addElement(candidate);
                    }
                    for (int i = numbers[1]; i < GameWorld.monsters.size() && BaseTask.monsterList.size() + BaseTask.creatureList.size() < chosen.maxCount; i++) {
                        AnimatedActor candidate = (AnimatedActor) GameWorld.monsters.elementAt(i);
                        if (candidate == null || candidate.state == 0 || candidate.state == numbers[7] || !candidate.animated
                                || leader.posX - rangeX > candidate.posX || candidate.posX > leader.posX + rangeX
                                || leader.posY - rangeY > candidate.columnA || candidate.columnA > leader.posY + rangeY)
                            continue;
                        BaseTask.monsterList.addElement(candidate);
                    }
                    Client2.getClient().sendGroup(BaseTask.monsterList, BaseTask.creatureList, numbers[12]);
                } else {
                    if (directTarget == null || directTarget == null || !directTarget.animated
                        || directTarget.state == 0 || directTarget.cooldown <= 0) return;
                    if ((chosen.entry.category == numbers[7] || chosen.entry.category == numbers[22])
                        && (MathUtil.abs(self.posX - directTarget.homeX) > chosen.rangeX + numbers[28]
                            || MathUtil.abs(self.posY - directTarget.homeY) > chosen.rangeY + numbers[28])) {
                        moveTowards(directTarget);
                    }
                    int rangeX = chosen.rangeX;
                    int rangeY = chosen.rangeY;
                    BaseTask.monsterList.removeAllElements();
                    BaseTask.creatureList.removeAllElements();
                    BaseTask.monsterList.addElement(directTarget);
                    for (int i = numbers[1]; i < GameWorld.monsters.size() && BaseTask.monsterList.size() + BaseTask.creatureList.size() < chosen.maxCount; i++) {
                        AnimatedActor candidate = (AnimatedActor) GameWorld.monsters.elementAt(i);
                        if (candidate == null || candidate.state == 0 || candidate.state == numbers[7] || candidate.equals(directTarget) || !candidate.animated
                            || directTarget.homeX - numbers[11] > candidate.homeX || candidate.homeX > directTarget.homeX + numbers[11]
                            || directTarget.homeY - numbers[15] > candidate.homeY || candidate.homeY > directTarget.homeY + numbers[15])
                            continue;
                        BaseTask.monsterList.addElement(candidate);
                    }
                    for (int i = numbers[1]; i < GameWorld.creatures.size() && BaseTask.monsterList.size() + BaseTask.creatureList.size() < chosen.maxCount; i++) {
                        Creature candidate = (Creature) GameWorld.creatures.elementAt(i);
                        if (candidate.health <= 0 || candidate.state == numbers[26] || candidate.state == numbers[27] || candidate.state == numbers[19]
                            || !(candidate.team == numbers[22] || self.team == numbers[22]
                                 || candidate.team == numbers[7] && self.team == numbers[7]
                                 || self.bonus >= 0 && self.bonus == candidate.depth
                                 || self.extra >= 0 && self.extra == candidate.depth
                                 || candidate.bonus == self.depth)
                            || CommandProcessor.isPlayerListed(candidate.label)
                            || directTarget.posX - rangeX > candidate.posX || candidate.posX > directTarget.posX + rangeX
                            || directTarget.columnA - rangeY > candidate.posY || candidate.posY > directTarget.columnA + rangeY)
                            continue;
                        BaseTask.creatureList.addElement(candidate);
                    }
                    Client2.getClient().sendGroup(BaseTask.monsterList, BaseTask.creatureList, numbers[7]);
                }

                if (System.currentTimeMillis() - chosen.lastUsed >= chosen.interval) {
                    chosen.lastUsed = System.currentTimeMillis();
                    chosen.active = numbers[7] != 0;
                    if (!CommandProcessor.paused) {
                        self.moveToTile(GameWorld.typeTable[chosen.entry.index], numbers[1]);
                    }
                }
                BaseTask.lastCheckTime = System.currentTimeMillis();
                if (chosen.entry.index == numbers[19]) {
                    MenuCommandHandler.pause(2000L);
                }
            }
        }
    }

    // -- main tick --

    @Override
    public final void tick() {
        if (BaseTask.isRunning()) {
            int idle;
            if (!Creature.helpShown) {
                idle = numbers[7];
            } else {
                idle = numbers[1];
                if (MapState.currentLevel == this.level && MapState.currentMode == mode) {
                    boolean anyAlive = false;
                    for (int i = numbers[1]; i < GameWorld.enemies.size(); i++) {
                        Enemy e = (Enemy) GameWorld.enemies.elementAt(i);
                        if (e.creature != null && e.creature.health > 0) {
                            anyAlive = true;
                            break;
                        }
                    }
                    if (!anyAlive) {
                        idle = numbers[7];
                        for (int i = numbers[1]; i < GameWorld.enemies.size(); i++) {
                            Enemy e = (Enemy) GameWorld.enemies.elementAt(i);
                            if (e.creature == null) continue;
                            if (!e.label.equals(Creature.getInstance().label)) idle = numbers[1];
                            break;
                        }
                    }
                }
            }
            if (idle == 0) {
                BaseTask.setRunning(numbers[1] != 0);
            }
            return;
        }

        Creature self = Creature.getInstance();
        boolean onMain = CommandProcessor.playerName != null && !self.label.equals(CommandProcessor.playerName) ? numbers[1] != 0 : numbers[7] != 0;

        if (mode == numbers[0]) {
            // Phase 1: navigate to target level
            if (this.level != MapState.currentLevel) {
                travel(this.level, numbers[0], numbers[29], numbers[29]);
                return;
            }
            if (onMain) {
                cooldownTicks = (cooldownTicks - numbers[7]) % numbers[28];
                if (cooldownTicks < numbers[19]) cooldownTicks = numbers[30];
                BaseTask.showProgress(cooldownTicks);
                for (int i = numbers[1]; i < GameWorld.monsters.size(); i++) {
                    AnimatedActor mon = (AnimatedActor) GameWorld.monsters.elementAt(i);
                    if (mon.animated && mon.cooldown > 0 && mon.state != 0) {
                        Client2.getClient().sendText(levelMessage + this.level);
                        Client2.getClient().sendText(modeMessage + (this.mode = MapState.currentMode));
                        break;
                    }
                }
                if (cooldownTicks == numbers[19] && (retryCount += numbers[7]) == numbers[12]) {
                    Client2.getClient().sendText(stopMessage);
                    CommandProcessor.popState();
                }
            }
        } else if (this.level != MapState.currentLevel || mode != MapState.currentMode) {
            // Not at the right level/mode, travel there
            travel(this.level, mode, targetX, targetY);
        } else {
            // Phase 2: at the target spot
            autoMove();
            engageNearby();
            if (self.moveTimer < self.baseMana * Creature.startHp / numbers[11]) {
                self.applyAction(numbers[4]);
            }
            if (self.health < self.health2 * Creature.startGold / numbers[11]) {
                int now = (int)(System.currentTimeMillis() / 1000L);
                boolean hasBuff = false;
                for (int i = numbers[1]; i < self.effects.size(); i++) {
                    Effect e = (Effect) self.effects.elementAt(i);
                    if (e.entry.index == numbers[31] && e.remaining - (now - e.startTime) >= numbers[12]) {
                        hasBuff = true;
                        break;
                    }
                }
                if (!hasBuff) {
                    Creature.getInstance().applyAction(numbers[3]);
                }
            }
        }
    }
}
