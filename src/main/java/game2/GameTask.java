package game2;

import java.util.Calendar;

public final class GameTask extends Task {
    public int page;
    public int state;
    private long stateStartTime;
    private long lastActionTime;
    private int startDay;
    private boolean done;
    private boolean savedFlag;
    private int savedX;
    private int savedY;
    private boolean isUrgent;
    private boolean isSecondary;
    private int targetId;
    private static int opaqueFlag;

    public static boolean stopRequested;
    public static boolean paused;
    public static boolean needsRetry;
    private static String masterKey1;
    private static String middleKey1;
    private static String messagePrefix;
    private static String boardMessagePrefix;
    private static String juniorKey2;
    private static String masterKey2;
    private static String middleKey4;
    private static String noviceKey3;
    private static String seniorKey1;
    private static String noviceKey4;
    private static String defaultLabel;
    private static String seniorKey3;
    private static String noviceKey5;
    private static String urgentLabel;
    private static String urgentSecondaryLabel;
    private static String packedConstants;
    private static String seniorKey2;
    private static String middleKey2;
    private static String juniorKey1;
    private static String noviceKey7;
    private static String stopMessage;
    private static String middleKey3;
    private static String noviceKey6;
    private static String noviceKey2;
    private static String pageLabelPrefix;
    private static String noviceKey1;
    private static String secondaryLabel;
    private static int[] constants;
    static { initStrings(); initNumbers(); }
    private static void initNumbers() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        String d = packedConstants;
        // four chars per packed int
        int n = d.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (d.charAt(4*i) << 24) | (d.charAt(4*i+1) << 16)
                         | (d.charAt(4*i+2) << 8) | d.charAt(4*i+3);
        }
    }
    private static void initStrings() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        messagePrefix = decodeString(new byte[]{});
        noviceKey1 = decodeString(new byte[]{});
        noviceKey2 = decodeString(new byte[]{});
        noviceKey3 = decodeString(new byte[]{});
        noviceKey4 = decodeString(new byte[]{});
        noviceKey5 = decodeString(new byte[]{});
        noviceKey6 = decodeString(new byte[]{});
        noviceKey7 = decodeString(new byte[]{});
        juniorKey1 = decodeString(new byte[]{});
        juniorKey2 = decodeString(new byte[]{});
        middleKey1 = decodeString(new byte[]{});
        middleKey2 = decodeString(new byte[]{});
        middleKey3 = decodeString(new byte[]{});
        middleKey4 = decodeString(new byte[]{});
        seniorKey1 = decodeString(new byte[]{});
        seniorKey2 = decodeString(new byte[]{});
        seniorKey3 = decodeString(new byte[]{});
        masterKey1 = decodeString(new byte[]{});
        masterKey2 = decodeString(new byte[]{});
        stopMessage = decodeString(new byte[]{});
        boardMessagePrefix = decodeString(new byte[]{});
        urgentSecondaryLabel = decodeString(new byte[]{});
        urgentLabel = decodeString(new byte[]{});
        secondaryLabel = decodeString(new byte[]{});
        pageLabelPrefix = decodeString(new byte[]{});
        defaultLabel = decodeString(new byte[]{});
        packedConstants = decodeString(new byte[]{});
    }
    private static String decodeString(byte[] b) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        int len = b.length - 2;
        byte[] r = new byte[len]; byte[] k = {};
        for (int i=0;i<len;i++) r[i] = (byte)(((b[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF))-(k[i&0xF]&0xFF));
        // the last two bytes hold a checksum of the decoded bytes
        int s=0; for (int i=0;i<len;i++) s=(s*31+(r[i]&0xFF))&0xFFFF;
        if (s != (((b[len]&0xFF)<<8)|(b[len+1]&0xFF))) return "";
        try { return new String(r,0,len,"UTF-8"); } catch (Exception e) { return ""; }
    }

    public final void onMessage(String message) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (GameLoop.ownerName != null && !TileMap.isSpecialTile(targetCol) && message.startsWith(messagePrefix)) {
            if (Actor.getInstance().label.equals(GameLoop.ownerName)) {
                int level = Actor.getInstance().level;
                IntList itemIds = new IntList();
                IntList amounts = new IntList();
                if (level >= constants[6] && level <= constants[7]) {
                    if (message.indexOf(noviceKey1) > 0) {
                        itemIds.addElement(constants[8]);
                        amounts.addElement(constants[9]);
                    }
                    if (message.indexOf(noviceKey2) > 0) {
                        itemIds.addElement(constants[10]);
                        amounts.addElement(constants[9]);
                    }
                    if (message.indexOf(noviceKey3) > 0) {
                        itemIds.addElement(constants[11]);
                        amounts.addElement(constants[12]);
                    }
                    if (message.indexOf(noviceKey4) > 0) {
                        itemIds.addElement(constants[13]);
                        amounts.addElement(constants[14]);
                    }
                    if (message.indexOf(noviceKey4) > 0) {
                        itemIds.addElement(constants[13]);
                        amounts.addElement(constants[14]);
                    }
                    if (message.indexOf(noviceKey5) > 0) {
                        itemIds.addElement(constants[15]);
                        amounts.addElement(constants[14]);
                    }
                    if (message.indexOf(noviceKey6) > 0) {
                        itemIds.addElement(constants[16]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(noviceKey7) > 0) {
                        itemIds.addElement(constants[18]);
                        amounts.addElement(constants[14]);
                    }
                }
                if (level >= constants[19] && level <= constants[20]) {
                    if (message.indexOf(juniorKey1) > 0) {
                        itemIds.addElement(constants[21]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(juniorKey2) > 0) {
                        itemIds.addElement(constants[22]);
                        amounts.addElement(constants[23]);
                    }
                }
                if (level >= constants[7] && level <= constants[24]) {
                    if (message.indexOf(middleKey1) > 0) {
                        itemIds.addElement(constants[25]);
                        amounts.addElement(constants[23]);
                    }
                    if (message.indexOf(middleKey2) > 0) {
                        itemIds.addElement(constants[26]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(middleKey3) > 0) {
                        itemIds.addElement(constants[27]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(middleKey4) > 0) {
                        itemIds.addElement(constants[28]);
                        amounts.addElement(constants[23]);
                    }
                }
                if (level >= constants[20] && level <= constants[29]) {
                    if (message.indexOf(seniorKey1) > 0) {
                        itemIds.addElement(constants[30]);
                        amounts.addElement(constants[31]);
                    }
                    if (message.indexOf(seniorKey2) > 0) {
                        itemIds.addElement(constants[32]);
                        amounts.addElement(constants[17]);
                    }
                    if (message.indexOf(seniorKey3) > 0) {
                        itemIds.addElement(constants[33]);
                        amounts.addElement(constants[23]);
                    }
                }
                if (level >= constants[34]) {
                    if (message.indexOf(masterKey1) > 0) {
                        itemIds.addElement(constants[35]);
                        amounts.addElement(targetId);
                    }
                    if (message.indexOf(masterKey2) > 0) {
                        itemIds.addElement(constants[36]);
                        amounts.addElement(targetId);
                    }
                }
                if (itemIds.size() > 0) {
                    GameLoop.pushState(new RequestTask(itemIds, amounts, targetId));
                }
                return;
            }
            GameLoop.pushState(new RequestTask(targetId));
        }
    }

    public final void setup(int pageNumber, int targetCol, int targetRow, boolean urgent, boolean secondary) {
        if (opaqueFlag != 0) opaqueFlag = 0;
        super.onEnter(); this.targetCol = targetCol;
        this.targetRow = targetRow; this.page = pageNumber;
        isUrgent = urgent; isSecondary = secondary;
        state = constants[0]; lastActionTime = 0L;
        done = constants[1] != 0; targetId = constants[2];
        Calendar calendar = Geometry.currentCalendar();
        startDay = calendar.get(constants[3]) < constants[4] ? (calendar.get(constants[5]) - constants[1]) : calendar.get(constants[5]);
    }

    @Override
    public final String toString() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (isUrgent && isSecondary) return urgentSecondaryLabel;
        else if (isUrgent) return urgentLabel;
        else if (isSecondary) return secondaryLabel;
        else if (page >= 0 && page < Actor2.defs.length) return pageLabelPrefix + Actor2.defs[page].name;
        else return defaultLabel;
    }

    @Override
    public final void loadProgress() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        lastActionTime = 0L; super.loadProgress();
    }

    public final boolean isReady() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (GameLoop.currentScreen instanceof GameTask && state == constants[4] &&
            Actor.getInstance().level >= constants[7] && Actor.getInstance().level < constants[20])
            return constants[1] != 0;
        return constants[0] != 0;
    }

    @Override
    public final void tick() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (Task.isBlocked()) { Task.handleBlocked(constants[1] != 0); return; }
        Calendar calendar = Geometry.currentCalendar();
        int day = calendar.get(constants[5]);
        int hour = calendar.get(constants[3]);
        int minute = calendar.get(constants[39]);
        switch (this.state) {
            case 0:
                if (!this.done && this.targetId > 0) {
                    if (TileMap.cellKind != this.targetId) {
                        moveTo(this.targetId, constants[40], constants[2], constants[2]);
                        return;
                    }
                    World.setMode(constants[5], constants[1], constants[0]);
                    if (WaitGate.waitFive()) {
                        this.done = constants[1] != 0;
                        this.targetCol = this.savedX;
                        this.targetRow = this.savedY;
                        this.enabled = this.savedFlag;
                        this.anyRow = constants[0] != 0;
                    }
                    return;
                }
                if (this.targetId < 0 && (TileMap.isRestArea(TileMap.cellKind) ||
                    TileMap.isHomeArea(TileMap.cellKind)))
                    this.targetId = TileMap.cellKind;
                if (day != this.startDay && hour >= constants[4] && minute >= constants[41]) {
                    break;
                }
                if (this.targetCol == TileMap.cellKind && (anyRow || this.targetRow == TileMap.gameState)) {
                    if (Actor.autoRestock && GameLoop.autoRefillEnabled() && Actor.countEmptySlots() < constants[5] &&
                        !TileMap.isSpecialTile(TileMap.cellKind)) {
                        Task.handleLowSlots();
                        return;
                    }
                    if (!this.isSecondary && !this.isUrgent) {
                        startAction(page, selectTarget(Actor.targetMode, Actor.targetRange, Actor.targetFilter));
                        waitTicks(constants[2]);
                    } else {
                        Actor player = Actor.getInstance();
                        Actor partner = World.links.size() > 0 ? ((Link) World.links.firstElement()).actor : null;
                        if (this.isSecondary && World.links.size() > 0 && player.terrain.kind == constants[42]) {
                            for (int i = constants[0]; i < player.attackOrders.size(); i++) {
                                Sprite sprite;
                                if ((sprite = (Sprite) player.attackOrders.elementAt(i)) != null && sprite.def.category == constants[38]) {
                                    if (!sprite.isCoolingDown()) {
                                        for (int j = constants[0]; j < World.links.size(); j++) {
                                            Link link;
                                            if ((link = (Link) World.links.elementAt(j)).id != player.entityId && link.actor != null
                                                    && link.actor.health <= 0) {
                                                int posX = player.posX;
                                                int posY = player.posY;
                                                Actor target;
                                                Actor.scrollTo((target = link.actor).posX, target.posY);
                                                CommandHandler.sleepMillis(500L);
                                                Client.get().requestTarget(link.id);
                                                sprite.lastUsedTime = System.currentTimeMillis();
                                                sprite.used = constants[1] != 0;
                                                player.applyDirtyFlags(World.effects[sprite.def.id], constants[0]);
                                                CommandHandler.sleepMillis(1000L);
                                                Actor.scrollTo(posX, posY);
                                                return;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        if (this.isUrgent && canAct() && partner != null && player.terrain.kind == constants[42]) {
                            for (int i = constants[0]; i < player.attackOrders.size(); i++) {
                                Sprite sprite;
                                if ((sprite = (Sprite) player.attackOrders.elementAt(i)) != null && !sprite.isCoolingDown()
                                        && sprite.def.category == constants[4]
                                        && (sprite.def.id < constants[21] || sprite.def.id > constants[43])
                                        && (sprite.def.id != constants[44] || partner.health < partner.maxHealth * Actor.healPercent / constants[29])) {
                                    System.currentTimeMillis();
                                    for (int j = constants[0]; j < partner.attackList.size(); j++) {
                                        partner.attackList.elementAt(j);
                                    }
                                    int posX = player.posX;
                                    int posY = player.posY;
                                    Actor.scrollTo(partner.posX, partner.posY);
                                    Client.get().useSkill(sprite.def.id);
                                    Client.get().confirmSkill();
                                    sprite.lastUsedTime = System.currentTimeMillis();
                                    sprite.used = constants[1] != 0;
                                    player.applyDirtyFlags(World.effects[sprite.def.id], constants[0]);
                                    CommandHandler.sleepMillis(1000L);
                                    Actor.scrollTo(posX, posY);
                                    break;
                                }
                            }
                        }
                    }
                    Slot slot;
                    if (System.currentTimeMillis() - this.lastActionTime > 602000L && Actor.countEmptySlots() > constants[1]
                            && (slot = Actor.findById(constants[17])) != null) {
                        Client.get().useItem(slot.itemId);
                        this.lastActionTime = System.currentTimeMillis();
                    }
                    return;
                }
                moveTo(this.targetCol, this.targetRow, offsetX, offsetY);
                return;
            case 1:
                if (GameLoop.ownerName != null && System.currentTimeMillis() - this.stateStartTime < 3600000L) {
                    if (TileMap.cellKind == constants[1] && TileMap.gameState == constants[45]) {
                        Level collection = Actor.findCollectionById(constants[1]);
                        boolean isOwner = Actor.getInstance().label.equals(GameLoop.ownerName);
                        if (!stopRequested || !isOwner) {
                            if (collection == null) {
                                Actor npc;
                                Actor.scrollTo((npc = World.findNpc(constants[46])).posX, npc.posY);
                                WaitGate.awaitReady(300000L);
                                if (isOwner) {
                                    Adventure.startTravel(constants[46], World.floor + constants[1], constants[0]);
                                    WaitGate.waitEr();
                                    CommandHandler.sleepMillis(2000L);
                                }
                            } else if (collection.count >= collection.limit) {
                                Adventure.startTravel(constants[46], World.floor + constants[1], constants[4]);
                                WaitGate.waitC();
                                CommandHandler.sleepMillis(2000L);
                            } else if (isOwner) {
                                HitTask board = GameLoop.boardScreen;
                                board.onEnter();
                                ((Task) board).enabled = constants[1] != 0;
                                GameLoop.pushState(board);
                                Client.get().sendText(boardMessagePrefix + board.targetCol + " " + board.targetRow + " " + board.mode);
                            }
                        } else {
                            this.advanceState();
                            Client.get().sendText(stopMessage);
                        }
                    } else {
                        moveTo(constants[1], constants[45], constants[2], constants[2]);
                    }
                } else {
                    this.advanceState();
                }
                return;
            case 2:
                if (Actor.getInstance().level >= constants[41] && System.currentTimeMillis() - this.stateStartTime < 10800000L) {
                    if (!this.done) {
                        if (TileMap.cellKind == constants[1] && TileMap.gameState == constants[45]) {
                            if (Actor.supplyLevel <= constants[19]) {
                                int owned = Actor.countByType(Actor.supplyLevel == constants[19] ? constants[47]
                                        : constants[48] + Actor.supplyLevel / constants[14]);
                                int missing = owned >= constants[4] ? constants[0] : constants[4] - owned;
                                if (missing > 0) {
                                    World.setMode(constants[38], constants[0], constants[0]);
                                    if (Actor.supplyLevel == constants[19]) {
                                        Client.get().buyItems(constants[49], constants[50], missing);
                                    } else {
                                        Client.get().buyItems(constants[49], Actor.supplyLevel / constants[14], missing);
                                    }
                                    WaitGate.waitEq();
                                }
                            }
                            if (calendar.get(constants[50]) == constants[4]) {
                                World.setMode(constants[27], constants[1], constants[0]);
                                CommandHandler.sleepMillis(2000L);
                            }
                            this.done = constants[1] != 0;
                            int level;
                            if ((level = Actor.getInstance().level) >= constants[34]) {
                                WaitGate.awaitConnections();
                                GameLoop.pushState(new HuntBehavior());
                                paused = constants[1] != 0;
                                return;
                            }
                            if (level < constants[6]) {
                                this.targetCol = constants[51];
                            } else if (level < constants[19]) {
                                this.targetCol = constants[52];
                            } else if (level < constants[7]) {
                                this.targetCol = constants[53];
                            } else if (level < constants[20]) {
                                this.targetCol = constants[54];
                            } else {
                                this.targetCol = constants[55];
                            }
                            this.anyRow = constants[1] != 0;
                            this.enabled = constants[0] != 0;
                            if (level >= constants[7] && level < constants[20]) {
                                if (World.links.size() > constants[1]) {
                                    Client.get().requestPartyUpdate();
                                }
                                return;
                            }
                            if (GameLoop.ownerName != null) {
                                WaitGate.awaitConnections();
                                return;
                            }
                            break;
                        }
                        moveTo(constants[1], constants[45], constants[2], constants[2]);
                        return;
                    }
                    if (!paused) {
                        if (TileMap.cellKind == this.targetCol) {
                            startAction(constants[2], constants[2]);
                            waitTicks(constants[2]);
                            return;
                        }
                        moveTo(this.targetCol, constants[40], constants[2], constants[2]);
                        return;
                    }
                    if (!TileMap.isHomeArea(TileMap.cellKind)) {
                        return;
                    }
                    World.setMode(constants[0], constants[4], constants[0]);
                    Client.get().finishRun();
                    this.done = constants[0] != 0;
                    paused = constants[0] != 0;
                    if (!needsRetry) {
                        return;
                    }
                    break;
                }
                this.advanceState();
                return;
            case 3:
                if (!this.done) {
                    if (TileMap.cellKind == constants[1] && TileMap.gameState == constants[45]) {
                        World.setMode(constants[5], constants[1], constants[0]);
                        if (WaitGate.waitFive()) {
                            if (calendar.get(constants[50]) == constants[4]) {
                                World.setMode(constants[27], constants[1], constants[0]);
                                CommandHandler.sleepMillis(2000L);
                            }
                            this.done = constants[1] != 0;
                        }
                        return;
                    }
                    moveTo(constants[1], constants[45], constants[2], constants[2]);
                    return;
                }
                break;
            default:
                return;
        }
        this.advanceState();
    }

    public final void advanceState() {
        if (opaqueFlag != 0) opaqueFlag = 0;
        if (this.state == 0) {
            startDay = Geometry.currentCalendar().get(constants[5]);
            if (!TileMap.isSpecialTile(this.targetCol)) {
                this.state = constants[4];
                this.stateStartTime = System.currentTimeMillis();
                this.savedX = this.targetCol;
                this.savedY = this.targetRow;
                this.savedFlag = this.enabled;
                this.done = constants[0] != 0;
                paused = constants[0] != 0;
                needsRetry = constants[0] != 0;
            }
        } else if (this.state == constants[1]) {
            this.state = constants[37];
            this.stateStartTime = System.currentTimeMillis();
            this.done = constants[0] != 0;
        } else if (this.state == constants[4]) {
            this.state = constants[1];
            this.stateStartTime = System.currentTimeMillis();
            stopRequested = constants[0] != 0;
        } else if (this.state == constants[37]) {
            this.state = constants[0]; this.done = constants[0] != 0;
            GameLoop.refreshTask();
        } else if (this.state == constants[38]) {
            this.state = constants[0];
            this.done = constants[0] != 0;
        }
    }
}
