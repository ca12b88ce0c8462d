package app.bot;

public final class AutoWalker extends Task {

    private boolean aggressive;
    private boolean enabled;
    private static String labelBoth;
    private static String labelEnabled;
    private static String labelDefault;
    private int mode;
    private String targetName;
    private long lastActionTime;
    private static int unusedCounter;
    private static String constantsData;
    private static int[] constants;

    public AutoWalker() {
        this.mode = constants[0];
        this.targetName = null;
        this.lastActionTime = 0L;
    }

    @Override
    public final void update() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        if (Task.isSuspended()) {
            Task.setSuspended(constants[1] != 0);
        } else if (this.mapId == GameState3.currentNode
                && (GameState3.isSpecialMap(this.mapId) || this.zoneId == GameState3.hits)) {
            Player player = Player.getMyPlayer();
            Target item = null;

            if (this.enabled
                    && (World.spawns.size() > constants[1] || Session.menuItems
                            .size() > 0)
                    && player.characterInfo.status == constants[2]) {

                for (int i = constants[0]; i < player.heldItems.size(); ++i) {
                    item = (Target) player.heldItems.elementAt(i);
                    if (item != null && item.template.type == constants[3]) {

                        if (System.currentTimeMillis() - this.lastActionTime > 3000L) {

                            for (int j = constants[0]; j < World.spawns.size(); ++j) {
                                Spawn spawn = (Spawn) World.spawns.elementAt(j);
                                if (spawn.ownerId != (player.aiTimer)
                                        && spawn.entity != null
                                        && spawn.entity.health <= 0) {
                                    int saveX = player.posX;
                                    int saveY = player.posY;
                                    Player victim = spawn.entity;
                                    Player.applyMove(victim.posX,
                                            victim.posY);
                                    Delay.sleep(500L);
                                    if (Task.isReachable(victim)) {
                                        this.lastActionTime = System
                                                .currentTimeMillis();
                                        Network.getInstance().sendBuff(spawn.ownerId);
                                        item.lastUseTime = System
                                                .currentTimeMillis();
                                        item.used = constants[1] != 0;
                                        player.moveTo(
                                                World.skillLabels[(item.template.id)],
                                                constants[0]);
                                        Delay.sleep(1000L);
                                    }
                                    Player.applyMove(saveX, saveY);
                                    return;
                                }
                            }

                            for (int j = constants[0]; j < World.players.size(); ++j) {
                                Player other = (Player) World.players.elementAt(j);
                                if (other != null
                                        && Task.isReachable(other)
                                        && Session.isFriend(other.name)) {
                                    int saveX = player.posX;
                                    int saveY = player.posY;
                                    Player.applyMove(other.posX,
                                            other.posY);
                                    Delay.sleep(500L);
                                    if (Task.isReachable(other)) {
                                        this.lastActionTime = System
                                                .currentTimeMillis();
                                        Network.getInstance().sendBuff(other.aiTimer);
                                        item.lastUseTime = System
                                                .currentTimeMillis();
                                        item.used = constants[1] != 0;
                                        player.moveTo(
                                                World.skillLabels[(item.template.id)],
                                                constants[0]);
                                        Delay.sleep(1000L);
                                    }
                                    Player.applyMove(saveX, saveY);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            Player target = this.findTarget();
            if (this.aggressive && target != null
                    && (this.mode == constants[1] || this.isReady())
                    && player.characterInfo.status == constants[2]) {

                for (int i = constants[0]; i < player.heldItems.size(); ++i) {
                    item = (Target) player.heldItems.elementAt(i);
                    if (item != null && !item.isCoolingDown()
                            && item.template.type == constants[4]
                            && (item.template.id < constants[5] || item.template.id > constants[6])
                            && (item.template.id != constants[7] || target.health < target.maxHealth * Player.maxSize / constants[8])) {

                        System.currentTimeMillis();
                        for (int j = constants[0]; j < target.children2.size(); ++j) {
                            target.children2.elementAt(j);
                        }

                        int saveX = player.posX;
                        int saveY = player.posY;
                        Player.applyMove(target.posX, target.posY);
                        Network.getInstance().sendSelectSkill(item.template.id);
                        Network.getInstance().sendAttack();
                        item.lastUseTime = System.currentTimeMillis();
                        item.used = constants[1] != 0;
                        player.moveTo(World.skillLabels[(item.template.id)], constants[0]);
                        Delay.sleep(1000L);
                        Player.applyMove(saveX, saveY);
                        return;
                    }
                }
            }

            if (Session.showFps) {
                boolean isTargetAlive = false;
                Player targetPlayer = player.target;
                if (targetPlayer == null || !Terrain.isEnemy(targetPlayer.name)
                        && !Task.canAttack(player, targetPlayer)) {

                    targetPlayer = findNearestEnemy(player, constants[9]);

                    if (targetPlayer == null) {
                        targetPlayer = Task.findAnyEnemy(player);
                    }
                }

                isTargetAlive = targetPlayer != null
                        && Terrain.isEnemy(targetPlayer.name);

                if (targetPlayer == null && flagRaised) {
                    Network.getInstance().sendFlag(constants[0]);
                    flagRaised = (constants[0] != 0);
                }

                if (player.gold >= constants[10]
                        && System.currentTimeMillis() - this.lastItemUseTime > 5000L) {
                    Unit cow = Player.findUnit(constants[11]);
                    if (cow != null
                            && cow.pendingFrame.kind == constants[11]) {
                        Network.getInstance().sendUseItem(cow.slot);
                    }
                    this.lastItemUseTime = System.currentTimeMillis();
                }

                if (targetPlayer != null && targetPlayer != null) {
                    Target database = null;

                    if (!Task.isReachable(targetPlayer)
                            && (isTargetAlive
                            || Task.canAttack(player, targetPlayer))) {
                        database = Task.selected;

                        if (isTargetAlive) {
                            if (((database.template.type == constants[1]) || (database.template.type == constants[12]))
                                    && (MathUtil.abs(player.posX
                                            - targetPlayer.posX) > database.rangeX + constants[13] || MathUtil
                                            .abs(player.posY
                                                    - targetPlayer.posY) > database.rangeY + constants[13])
                                    && System.currentTimeMillis() - this.lastChaseTime > 1500L) {
                                Task.chase(targetPlayer);
                                this.lastChaseTime = System.currentTimeMillis();
                            }

                            if (targetPlayer.partnerId != player.aiTimer
                                    && (targetPlayer.flagType != constants[12])) {
                                flagRaised = (constants[1] != 0);
                                Network.getInstance().sendFlag(constants[12]);
                            }
                        }

                        int rangeX = database.rangeX;
                        int rangeY = database.rangeY;
                        Task.mobTargets.removeAllElements();
                        Task.playerTargets.removeAllElements();
                        Task.playerTargets.addElement(targetPlayer);
                        // Collect extra players around the main target, up to the skill's target limit
                        for (int i = constants[0]; (i < World.players
                                .size())
                                && (Task.mobTargets.size()
                                        + Task.playerTargets.size() < database.maxTargets); ++i) {
                            Player player2 = (Player) World.players
                                    .elementAt(i);
                            if (player2.health <= 0
                                    || player2.typeCode == constants[14]
                                    || player2.typeCode == constants[10]
                                    || player2.typeCode == constants[15]
                                    || (player2.equals(targetPlayer)))
                                continue;
                            if (!(player2.flagType == constants[12]
                                    || player.flagType == constants[12]
                                    || (player2.flagType == constants[1] && player.flagType == constants[1]) || (player.partnerId >= 0 && player.partnerId == (player2.aiTimer))
                                    || (player.masterId >= 0 && (player.masterId == (player2.aiTimer)))))
                                continue;
                            if (Session.isIgnored(player2.name)) {
                                continue;
                            }
                            if ((targetPlayer.posX - rangeX > player2.posX)
                                    || (player2.posX > targetPlayer.posX + rangeX)
                                    || (targetPlayer.posY - rangeY > player2.posY)
                                    || (player2.posY > targetPlayer.posY + rangeY)) {
                                continue;
                            }
                            Task.playerTargets.addElement(player2);
                        }
                        Network.getInstance().sendAttackTargets(Task.mobTargets, Task.playerTargets,
                                constants[4]);
                        if (System.currentTimeMillis() - database.lastUseTime >= database.cooldown) {
                            database.lastUseTime = System.currentTimeMillis();
                            database.used = constants[1] != 0;
                            if (!Session.pauseRequested) {
                                player.moveTo(
                                        World.skillLabels[(database.template.id)],
                                        constants[0]);
                            }
                        }
                        this.lastAttackTime = System.currentTimeMillis();
                    }
                }
            }
        } else {
            this.setTarget(this.mapId, this.zoneId,
                    constants[9] != 0, constants[9] != 0);
        }
    }

    private Player findTarget() {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        if (this.mode == 0) {
            if (World.spawns.size() > 0) {
                return ((Spawn) World.spawns
                        .firstElement()).entity;
            } else {
                return null;
            }
        } else if (this.targetName != null
                && this.targetName.length() != 0) {
            for (int i = constants[0]; i < World.players.size(); ++i) {
                Player p = (Player) World.players.elementAt(i);
                if (p != null && this.targetName.equals(p.name)) {
                    return p;
                }
            }

            for (int i = constants[0]; i < World.spawns.size(); ++i) {
                Spawn s = (Spawn) World.spawns.elementAt(i);
                if (s != null && s.entity != null
                        && this.targetName.equals(s.entity.name)) {
                    return s.entity;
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
        if (this.aggressive && this.enabled) {
            return labelBoth;
        } else if (this.enabled) {
            return labelEnabled;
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

    public final void setTargetMode(int x, int y, boolean aggressive,
                                    boolean enabled, int mode, String label) {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }

        this.setTarget(x, y, aggressive, enabled);
        this.mode = mode;
        this.targetName = mode == constants[1] ? label : null;
    }

    public final void setTarget(int x, int y, boolean aggressive,
                                boolean enabled) {
        if (unusedCounter != unusedCounter) {
            int tmp = unusedCounter;
        }
        super.reset();
        mapId = x;
        zoneId = y;
        specialMap = GameState3.isSpecialMap(x);
        this.aggressive = aggressive;
        this.enabled = enabled;
        active = constants[1] != 0;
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
        labelEnabled = decodeString(new byte[]{});
        labelDefault = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    static {
        initLabels();
        initConstants();
    }
}
