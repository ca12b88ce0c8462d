package game;

public final class BotController extends Task {

    private boolean supportsTarget;
    private boolean revivesParty;
    private static String labelBoth;
    private static String labelRevives;
    private static String labelDefault;
    private int targetMode;
    private String targetName;
    private long lastActionTime;
    private long lastItemUseTime;
    private long lastChaseTime;
    private long lastAttackTime;
    private boolean flagRaised;
    private static int unusedCounter;
    private static String constantsData;
    private static int[] constants;

    public BotController() {
        this.targetMode = constants[0];
        this.targetName = null;
        this.lastActionTime = 0L;
    }

    @Override
    public final void tick() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        if (Task.isWaiting()) {
            Task.setWaiting(constants[1] != 0);
        } else if (this.area == TileMap.currentArea
                && (TileMap.isKnownKey(this.area) || super.mode == TileMap.currentMode)) {
            Unit player = Unit.getInstance();
            Layout item = null;

            if (this.revivesParty
                    && (World.partyMembers.size() > constants[1] || GameSession.friendNames
                            .size() > 0)
                    && player.location.kind == constants[2]) {

                for (int i = constants[0]; i < player.layouts.size(); ++i) {
                    item = (Layout) player.layouts.elementAt(i);
                    if (item != null && item.template.type == constants[3]) {

                        if (System.currentTimeMillis() - this.lastActionTime > 3000L) {

                            for (int j = constants[0]; j < World.partyMembers.size(); ++j) {
                                Spawn spawn = (Spawn) World.partyMembers.elementAt(j);
                                if (spawn.memberId != (player.groupId)
                                        && spawn.unit != null
                                        && spawn.unit.energy <= 0) {
                                    int saveX = player.posX;
                                    int saveY = player.posY;
                                    Unit victim = spawn.unit;
                                    Unit.moveTo(victim.posX,
                                            victim.posY);
                                    CommandHandler.sleepMillis(500L);
                                    if (Task.isDown(victim)) {
                                        this.lastActionTime = System
                                                .currentTimeMillis();
                                        Network.getInstance().targetMember(spawn.memberId);
                                        item.lastUseTime = System
                                                .currentTimeMillis();
                                        item.used = constants[1] != 0;
                                        player.showSkill(
                                                World.skillTemplates[(item.template.id)],
                                                constants[0]);
                                        CommandHandler.sleepMillis(1000L);
                                    }
                                    Unit.moveTo(saveX, saveY);
                                    return;
                                }
                            }

                            for (int j = constants[0]; j < World.units.size(); ++j) {
                                Unit other = (Unit) World.units.elementAt(j);
                                if (other != null
                                        && Task.isDown(other)
                                        && GameSession.isBlocked(other.label)) {
                                    int saveX = player.posX;
                                    int saveY = player.posY;
                                    Unit.moveTo(other.posX,
                                            other.posY);
                                    CommandHandler.sleepMillis(500L);
                                    if (Task.isDown(other)) {
                                        this.lastActionTime = System
                                                .currentTimeMillis();
                                        Network.getInstance().targetMember(other.groupId);
                                        item.lastUseTime = System
                                                .currentTimeMillis();
                                        item.used = constants[1] != 0;
                                        player.showSkill(
                                                World.skillTemplates[(item.template.id)],
                                                constants[0]);
                                        CommandHandler.sleepMillis(1000L);
                                    }
                                    Unit.moveTo(saveX, saveY);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            Unit target = this.findTarget();
            if (this.supportsTarget && target != null
                    && (this.targetMode == constants[1] || this.isReady())
                    && player.location.kind == constants[2]) {

                for (int i = constants[0]; i < player.layouts.size(); ++i) {
                    item = (Layout) player.layouts.elementAt(i);
                    if (item != null && !item.isCoolingDown()
                            && item.template.type == constants[4]
                            && (item.template.id < constants[5] || item.template.id > constants[6])
                            && (item.template.id != constants[7] || target.energy < target.frameCount * Unit.healPercent / constants[8])) {

                        System.currentTimeMillis();
                        for (int j = constants[0]; j < target.effects.size(); ++j) {
                            target.effects.elementAt(j);
                        }

                        int saveX = player.posX;
                        int saveY = player.posY;
                        Unit.moveTo(target.posX, target.posY);
                        Network.getInstance().selectSkill(item.template.id);
                        Network.getInstance().castSkill();
                        item.lastUseTime = System.currentTimeMillis();
                        item.used = constants[1] != 0;
                        player.showSkill(World.skillTemplates[(item.template.id)], constants[0]);
                        CommandHandler.sleepMillis(1000L);
                        Unit.moveTo(saveX, saveY);
                        return;
                    }
                }
            }

            if (GameSession.pkMode) {
                boolean targetIsEnemy = false;
                Unit targetPlayer = player.target;
                if (targetPlayer == null || !World.isEnemy(targetPlayer.label)
                        && !Task.isLinked(player, targetPlayer)) {

                    targetPlayer = findNearestEnemy(player, constants[9]);

                    if (targetPlayer == null) {
                        targetPlayer = Task.findEnemy(player);
                    }
                }

                targetIsEnemy = targetPlayer != null
                        && World.isEnemy(targetPlayer.label);

                if (targetPlayer == null && flagRaised) {
                    Network.getInstance().sendFlag(constants[0]);
                    flagRaised = (constants[0] != 0);
                }

                if (player.gold >= constants[10]
                        && System.currentTimeMillis() - this.lastItemUseTime > 5000L) {
                    Unit2 slotItem = Unit.findSlotById(constants[11]);
                    if (slotItem != null
                            && slotItem.template.kind == constants[11]) {
                        Network.getInstance().useItem(slotItem.slotId);
                    }
                    this.lastItemUseTime = System.currentTimeMillis();
                }

                if (targetPlayer != null) {
                    Layout skill = null;

                    if (!Task.isDown(targetPlayer)
                            && (targetIsEnemy
                            || Task.isLinked(player, targetPlayer))) {
                        skill = Task.currentLayout;

                        if (targetIsEnemy) {
                            if (((skill.template.type == constants[1]) || (skill.template.type == constants[12]))
                                    && (MathUtil.abs(player.posX
                                            - targetPlayer.posX) > skill.rangeX + constants[13] || MathUtil
                                            .abs(player.posY
                                                    - targetPlayer.posY) > skill.rangeY + constants[13])
                                    && System.currentTimeMillis() - this.lastChaseTime > 1500L) {
                                Task.approach(targetPlayer);
                                this.lastChaseTime = System.currentTimeMillis();
                            }

                            if (targetPlayer.attackRange != player.groupId
                                    && (targetPlayer.team != constants[12])) {
                                flagRaised = (constants[1] != 0);
                                Network.getInstance().sendFlag(constants[12]);
                            }
                        }

                        int rangeX = skill.rangeX;
                        int rangeY = skill.rangeY;
                        Task.targetActors.removeAllElements();
                        Task.targetUnits.removeAllElements();
                        Task.targetUnits.addElement(targetPlayer);
                        // Collect extra players around the main target, up to the skill's target limit
                        for (int i = constants[0]; (i < World.units
                                .size())
                                && (Task.targetActors.size()
                                        + Task.targetUnits.size() < skill.maxTargets); ++i) {
                            Unit player2 = (Unit) World.units
                                    .elementAt(i);
                            if (player2.energy <= 0
                                    || player2.state == constants[14]
                                    || player2.state == constants[10]
                                    || player2.state == constants[15]
                                    || (player2.equals(targetPlayer)))
                                continue;
                            if (!(player2.team == constants[12]
                                    || player.team == constants[12]
                                    || (player2.team == constants[1] && player.team == constants[1]) || (player.attackRange >= 0 && player.attackRange == (player2.groupId))
                                    || (player.secondaryGroupId >= 0 && (player.secondaryGroupId == (player2.groupId)))))
                                continue;
                            if (GameSession.isInRoster(player2.label)) {
                                continue;
                            }
                            if ((targetPlayer.posX - rangeX > player2.posX)
                                    || (player2.posX > targetPlayer.posX + rangeX)
                                    || (targetPlayer.posY - rangeY > player2.posY)
                                    || (player2.posY > targetPlayer.posY + rangeY)) {
                                continue;
                            }
                            Task.targetUnits.addElement(player2);
                        }
                        Network.getInstance().sendLoot(Task.targetActors, Task.targetUnits,
                                constants[4]);
                        if (System.currentTimeMillis() - skill.lastUseTime >= skill.cooldown) {
                            skill.lastUseTime = System.currentTimeMillis();
                            skill.used = constants[1] != 0;
                            if (!GameSession.pauseFlag) {
                                player.showSkill(
                                        World.skillTemplates[(skill.template.id)],
                                        constants[0]);
                            }
                        }
                        this.lastAttackTime = System.currentTimeMillis();
                    }
                }
            }
        } else {
            this.setPosition(this.area, super.mode,
                    constants[9] != 0, constants[9] != 0);
        }
    }

    private Unit findTarget() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        if (this.targetMode == 0) {
            if (World.partyMembers.size() > 0) {
                return ((Spawn) World.partyMembers
                        .firstElement()).unit;
            } else {
                return null;
            }
        } else if (this.targetName != null
                && this.targetName.length() != 0) {
            for (int i = constants[0]; i < World.units.size(); ++i) {
                Unit p = (Unit) World.units.elementAt(i);
                if (p != null && this.targetName.equals(p.label)) {
                    return p;
                }
            }

            for (int i = constants[0]; i < World.partyMembers.size(); ++i) {
                Spawn s = (Spawn) World.partyMembers.elementAt(i);
                if (s != null && s.unit != null
                        && this.targetName.equals(s.unit.label)) {
                    return s.unit;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    @Override
    public final String toString() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        if (this.supportsTarget && this.revivesParty) {
            return labelBoth;
        } else if (this.revivesParty) {
            return labelRevives;
        } else {
            return labelDefault;
        }
    }

    // Decodes a packed string; the last two bytes hold a checksum, an empty string is returned on mismatch
    private static String decodeString(byte[] encoded) {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] decodeKey = {};

        for (int xi = 0; xi < decoded.length; ++xi) {
            decoded[xi] = (byte) ((((encoded[xi]) & 0xFF) ^ (xi * 13 & 0xFF) ^ (decodeKey[(xi * 7 + 3 & 0xf)] & 0xFF)) - (decodeKey[(xi & 0xf)] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (byte aDecoded : decoded) {
            checksum = ((checksum * 31 + (aDecoded & 0xFF)) & 0xFFFF);
        }

        int checksumIndex = length;
        if (checksum != ((((encoded[checksumIndex]) & 0xFF) << 8) | ((encoded[checksumIndex + 1]) & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void configure(int mapId, int zoneId, boolean supportsTarget,
                                    boolean revivesParty, int targetMode, String label) {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }

        this.setPosition(mapId, zoneId, supportsTarget, revivesParty);
        this.targetMode = targetMode;
        this.targetName = targetMode == constants[1] ? label : null;
    }

    public final void setPosition(int mapId, int zoneId, boolean supportsTarget,
                                boolean revivesParty) {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        super.reset();
        area = mapId;
        super.mode = zoneId;
        known = TileMap.isKnownKey(mapId);
        this.supportsTarget = supportsTarget;
        this.revivesParty = revivesParty;
        shared = constants[1] != 0;
    }

    // Each group of four chars forms one int constant
    private static void initConstants() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            int base = i * 4;
            constants[i] = (data.charAt(base) << 24)
                    | (data.charAt(base + 1) << 16)
                    | (data.charAt(base + 2) << 8)
                    | data.charAt(base + 3);
        }
    }

    private static void initLabels() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        labelBoth = decodeString(new byte[]{});
        labelRevives = decodeString(new byte[]{});
        labelDefault = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    static {
        initLabels();
        initConstants();
    }
}
