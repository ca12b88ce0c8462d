package game4;

public class SlotHandler extends TurnHandler {
    private int slotIndex;

    private static int[] numberTable;
    private static int opaqueFlag;

    private static String warningText;
    private static String notifyText;
    private static String defaultText;

    private static final int[] slotItems;
    private static final int[] slotTypes;
    private static final int[] slotKinds;
    private static final int[] slotFlags;
    private static final int[] nextKeyTable;
    private static final int[] slotKeys;
    private static final int[] slotAlt;

    private static String decodedTable;



    static{
        initTexts();
        initNumberTable();
    }

    private static String decodeString5(byte[] e) {
        if (opaqueFlag != opaqueFlag){
            opaqueFlag = 0;
        }
        int length = e.length-2;
        byte[] t = new byte[length];
        byte[] g = {};
        for (int i=0; i<length; i++) t[i]=(byte)((((e[i]&0xFF)^((i*13)&0xFF)^(g[(i*7+3)&0xF]&0xFF))-(g[i&0xF]&0xFF))&0xFF);
        int sum=0;
        for (int i=0; i<length; i++) sum = (sum*31+(t[i]&0xFF))&0xFFFF;
        //체크섬이 맞지 않으면 빈 문자열 반환
        if (sum!=((e[length]&0xFF)<<8)+(e[length+1]&0xFF)) return "";
        String value = ""; //문자열 생성
        try {
            value = new String(t,0,length,"UTF-8");
        } catch (Exception gg) {}
        return value;
    }

    public SlotHandler(int k) {
        super.init();
        this.slotIndex = k;
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag){
            opaqueFlag = 0;
        }
        return defaultText;
    }

    @Override
    public boolean isActive(Unit p) {
        if (opaqueFlag != opaqueFlag){
            opaqueFlag = 0;
        }
        return p.level >= numberTable[0] ? numberTable[1]!=0 : numberTable[2]!=0;
    }

    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag){
            opaqueFlag = 0;
        }
        String encoded = decodedTable;
        int size = encoded.length()/4;
        numberTable = new int[size];
        //4글자씩 묶어 정수 하나로 변환
        for (int i=0; i<size; i++) {
            numberTable[i] = (encoded.charAt(i*4)<<24)|(encoded.charAt(i*4+1)<<16)|(encoded.charAt(i*4+2)<<8)|(encoded.charAt(i*4+3));
        }
    }

    private static void initTexts() {
        if (opaqueFlag != opaqueFlag){
            opaqueFlag = 0;
        }
        warningText = decodeString5(new byte[]{});

        notifyText = decodeString5(new byte[]{});

        defaultText = decodeString5(new byte[]{});
        decodedTable = decodeString5(new byte[]{
                -6,-8,-117, 43,112,118,-81,90,
                60,30,-115,65,26,100,-83, 52,
                42,40,123,-13,-123,101,-94,-44,
                17,-19,-112,80, 47,115,-40,46,
                23, 7,110,97,-112,-42,15,-2,
                92,126, 45,-9,-70,-124, 77,122,
                -118,-120, 27,-117,-32,-122, 95,-61,
                -116,-114,-3, 33,-118,-44, 61,-36,
                -70,-72,-53,110, 48,-74,111,-97,
                -4,-34,-51, 3, 90,36,-19, 9,
                -22,-24,-69, 46,0,102,-65,102,
                44,-18,-99,64,42,116,-35,34,
                26,24,107,90,-46,22,-49,5,
                -6,62,109,-95,104,68,-115,95,
                -89,72,91,-73,15,-58,31,53,
                -41,78,61,-15,67,-108,125,-113,
                52,22, 11,-57,-16,122,47,-27,
                -68,19, 13,-63,-102,-4,45,-65,
                -86,90,-5,23,-64,-120,127,-107,
                -20,-26,-35,17,106,109, 29,-17,
                -43,52,-85,39, 16,-128,-113,69,
                -36,-45,-83,97,58,-57,89,31,
                10, 8,-123,119,96, 6, 39,117,
                12,14,-80,38,10,84,-67,-114,
                58,56,75,-42,-80, 54, -17, 13,
                124,94,77,-39,-38,-92,109,106,
                106,104,59,-124,-128,-26,63,-109,
                -84,110, 29,-108,-86,-12,93,123,
                -102,-104,-21,72,-48,-106,79,-46,
                -100,-66,-19,108,122,-60,13,19,
                -54,-56,-37,-128,32,70,-97,-33,
                -52,-50,-67,75,74,20,-3,-14,
                -6,-8,-117,3,112,118,-81,30,
                60,30,-115,31,26,100,-83,-26,
                -29,119,});
    }

    @Override
    public void handleStage(Unit p, byte targetCell, byte actionCode) {
        if (opaqueFlag != opaqueFlag){
            opaqueFlag = 0;
        }
        if (p.stage < numberTable[3]) {
            super.handleStage(p, targetCell, actionCode);
        } else {
            switch (p.stage) {
                case 9:
                    if (p.profile.classType != 0) {
                        if (TileMap.cellCode == numberTable[4]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[5],numberTable[1]);
                        } else {
                            travelTo(numberTable[4],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else {
                        if (slotIndex == 0) {
                            Session2.showMessage(warningText);
                            GameEngine.resetAll();
                        } else {
                            int t = slotTypes[slotIndex];
                            if (TileMap.cellCode != t) {
                                travelTo(t,numberTable[6],numberTable[5],numberTable[5]);
                            } else {
                                Session2.sendAction(numberTable[7],numberTable[1],numberTable[2]);
                                for (int i = numberTable[2]; i < p.items.length; i++) {
                                    Frame item;
                                    if ((item = p.items[i]) != null && (item.template.type == numberTable[8] || item.template.type == numberTable[9])) {
                                        Controller.getInstance().useItem(item.id);
                                    }
                                }
                                CommandHandler.sleep(1000L);
                                Frame e;
                                if ((e = p.equipment[numberTable[1]]) != null) {
                                    Controller.getInstance().removeItem((short) e.template.type);
                                    WaitGate.waitReply();
                                }
                                Session2.sendAction(slotKinds[slotIndex],numberTable[1],slotFlags[slotIndex]);
                                do { CommandHandler.sleep(1000L); } while (Unit.findItem(slotItems[slotIndex]) == null);
                                Frame nextKey=Unit.findItem(nextKeyTable[slotIndex]);
                                if (nextKey!=null) Controller.getInstance().useItem(nextKey.id);
                                Frame slotItem = Unit.findItem(slotItems[slotIndex]);
                                if (slotItem!=null) Controller.getInstance().useItem(slotItem.id);
                                CommandHandler.sleep(1000L);
                                Session2.sendAction(numberTable[10],numberTable[2],numberTable[2]);
                                for (int i=numberTable[2]; i<p.items.length; i++) {
                                    Frame item;
                                    if ((item=p.items[i])!=null && (item.template.type<numberTable[11] || item.template.type==numberTable[12] || item.template.type==numberTable[13] || item.template.subType==numberTable[14])) {
                                        Controller.getInstance().sellItem(item.id,item.id);
                                    }
                                }
                                Controller.getInstance().closeShop();
                                WaitGate.waitClose();
                            }
                        }
                    }
                    break;
                case 10:
                    if (p.quest.step == 0) {
                        if (TileMap.cellCode == numberTable[4]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[7],numberTable[1]);
                        } else {
                            travelTo(numberTable[4],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[1]) {
                        if (TileMap.cellCode == numberTable[10]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[15],numberTable[1]);
                        } else {
                            travelTo(numberTable[10],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[16]) {
                        if (TileMap.cellCode == numberTable[17]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[18],numberTable[1]);
                        } else {
                            travelTo(numberTable[17],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    }
                    break;
                case 11:
                    if (p.quest.step == 0) {
                        if (TileMap.cellCode == numberTable[4]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[5],numberTable[1]);
                        } else {
                            travelTo(numberTable[4],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[1]) {
                        for (int i = numberTable[2]; i < Session2.members.size(); i++) {
                            Unit t;
                            if ((t = (Unit) Session2.members.elementAt(i)) != null) {
                                Controller.getInstance().sendName(t.name);
                            }
                        }
                        int last=zoneCursor;
                        Session2 f = Session2.getInstance();
                        Unit t;
                        if ((t = Session2.findMember(numberTable[19])) == null || t.status == numberTable[20]) {
                            zoneCursor = TileMap.zoneIndex;
                        } else {
                            if (Math.abs(t.x-Unit.getInstance().x)>numberTable[8] || Math.abs(t.y-Unit.getInstance().y)>numberTable[8]) Unit.moveTo(t.x,t.y);
                            Controller.getInstance().refreshZones();
                            WaitGate.waitZones();
                            int j=numberTable[5];
                            if (last < 0) last = f.zoneCounts.length-numberTable[1]; else if (last >= f.zoneCounts.length) last=numberTable[2];
                            int bestCount = numberTable[2];
                            for (int i=(last+numberTable[1])%f.zoneCounts.length; i!=last; i=(i+numberTable[1])%f.zoneCounts.length) {
                                if (f.zoneCounts[i]<numberTable[0] && f.zoneCounts[i]>bestCount) {
                                    bestCount = f.zoneCounts[i];
                                    j = i;
                                }
                            }
                            zoneCursor = j;
                            Controller.getInstance().changeZone(j,numberTable[5]);
                            TileMap.refresh();
                            CommandHandler.sleep(100L);
                        }
                    }
                    break;
                case 12:
                    if (p.quest.step == 0) {
                        if (TileMap.cellCode == numberTable[21]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[5],numberTable[1]);
                        } else {
                            travelTo(numberTable[21],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else {
                        boolean wasEquipped = numberTable[2]!=0;
                        int itemId = numberTable[5];
                        Frame s = null;
                        if (p.quest.step == numberTable[1]) {
                            wasEquipped = numberTable[1]!=0;
                            int[] itemIds=new int[numberTable[18]];itemIds[numberTable[2]]=numberTable[22];itemIds[numberTable[1]]=numberTable[23];itemIds[numberTable[16]]=numberTable[24];itemIds[numberTable[21]]=numberTable[25];itemIds[numberTable[10]]=numberTable[26];itemIds[numberTable[7]]=numberTable[27];itemIds[numberTable[15]]=numberTable[28];
                            itemId=itemIds[p.profile.classType];
                            if ((s = p.equipment[numberTable[1]]) == null) {
                                wasEquipped = numberTable[2]!=0;
                                s = Unit.findItem(itemId);
                            }
                        } else if (p.quest.step == numberTable[16]) {
                            wasEquipped = numberTable[1]!=0;
                            itemId = numberTable[29];
                            if ((s = p.equipment[numberTable[3]]) == null) {
                                wasEquipped = numberTable[2]!=0;
                                s = Unit.findItem(numberTable[29]);
                            }
                        } else if (p.quest.step == numberTable[21]) {
                            wasEquipped = numberTable[1]!=0;
                            itemId = p.variant==numberTable[1] ? numberTable[30] : numberTable[31];
                            if ((s = p.equipment[numberTable[32]]) == null) {
                                wasEquipped = numberTable[2]!=0;
                                s = Unit.findItem(itemId);
                            }
                        }
                        int mm = numberTable[2];
                        int nn = numberTable[2];
                        if (s == null) {
                            if (TileMap.cellCode == numberTable[10]) {
                                setGoal(itemId);
                                advance(numberTable[5],numberTable[1]);
                            } else {
                                travelTo(numberTable[10],numberTable[5],numberTable[5],numberTable[5]);
                            }
                        } else {
                            if (s.isWeapon()) {
                                mm=Session2.weaponStones[s.grade]/numberTable[16];
                                nn=Session2.weaponFees[s.grade];
                            } else if (s.isArmor()) {
                                mm=Session2.armorStones[s.grade]/numberTable[16];
                                nn=Session2.armorFees[s.grade];
                            } else if (s.isJewel()) {
                                mm=Session2.jewelStones[s.grade]/numberTable[16];
                                nn=Session2.jewelFees[s.grade];
                            }
                            if ((mm<<numberTable[1])>Unit.totalFootprint() || (nn<<numberTable[1])>p.gold) {
                                if (TileMap.cellCode == numberTable[17]) {
                                    setGoal(numberTable[1]);
                                    advance(numberTable[5],numberTable[1]);
                                } else {
                                    travelTo(numberTable[17],numberTable[5],numberTable[5],numberTable[5]);
                                }
                            } else {
                                if (TileMap.cellCode == numberTable[8]) {
                                    if (wasEquipped) {
                                        Controller.getInstance().selectItem(s.template.type);
                                        WaitGate.waitReply();
                                    }
                                    int rs = s.grade;
                                    Session2.sendAction(numberTable[15],numberTable[2],numberTable[2]);
                                    WaitGate.waitReply();
                                    Session2.upgradingItem = s;
                                    for (int i=numberTable[2]; i<numberTable[16] && s.grade==rs; i++) {
                                        int q = numberTable[2];
                                        int w = numberTable[2];
                                        Session2.upgradeMaterials = new Frame[numberTable[33]];
                                        for (int j=numberTable[2]; j<p.items.length && w<mm; j++) {
                                            Frame t;
                                            if ((t=p.items[j])!=null && t.template.type==numberTable[34] && t.template.subType<=numberTable[21]) {
                                                p.items[j] = null;
                                                Session2.upgradeMaterials[q++] = t;
                                                w += Session2.weaponStones[t.template.subType];
                                            }
                                        }
                                        do {
                                            CommandHandler.sleep(3000L);
                                            Controller.getInstance().upgrade(s,Session2.upgradeMaterials);
                                            WaitGate.waitReply();
                                        } while (Session2.upgradeMaterials[numberTable[2]] != null);
                                    }
                                    Session2.upgradingItem = null;
                                    Controller.getInstance().useItem(s.id);
                                    if (s.grade > rs) WaitGate.waitDone();
                                } else {
                                    travelTo(numberTable[8],numberTable[6],numberTable[5],numberTable[5]);
                                }
                            }
                        }
                    }
                    break;
                case 13:
                    if ((p.equipment[numberTable[1]])!=null && p.equipment[numberTable[1]].grade<numberTable[16]) {
                        Frame s=p.equipment[numberTable[1]];
                        int nn = Session2.jewelStones[s.grade]/numberTable[16];
                        int mm = Session2.jewelFees[s.grade];
                        if ((nn<<numberTable[1])>Unit.totalFootprint() || (mm<<numberTable[1])>p.gold) {
                            if (TileMap.cellCode == numberTable[10]) {
                                setGoal(numberTable[1]);
                                advance(numberTable[5],numberTable[1]);
                            } else {
                                travelTo(numberTable[10],numberTable[5],numberTable[5],numberTable[5]);
                            }
                        } else {
                            if (TileMap.cellCode == numberTable[8]) {
                                Controller.getInstance().selectItem(s.template.type);
                                WaitGate.waitReply();
                                int rs = s.grade;
                                Session2.sendAction(numberTable[15],numberTable[2],numberTable[2]);
                                WaitGate.waitReply();
                                Session2.upgradingItem = s;
                                for (int i=numberTable[2]; i<numberTable[16] && s.grade==rs; i++) {
                                    int q = numberTable[2];
                                    int w = numberTable[2];
                                    Session2.upgradeMaterials = new Frame[numberTable[33]];
                                    for (int j=numberTable[2]; j<p.items.length && w<nn; j++) {
                                        Frame t;
                                        if ((t=p.items[j])!=null && t.template.type==numberTable[34] && t.template.subType<=numberTable[21]) {
                                            p.items[j] = null;
                                            Session2.upgradeMaterials[q++] = t;
                                            w += Session2.weaponStones[t.template.subType];
                                        }
                                    }
                                    do {
                                        CommandHandler.sleep(3000L);
                                        Controller.getInstance().refine(s,Session2.upgradeMaterials,numberTable[2]!=0);
                                        WaitGate.waitReply();
                                    } while (Session2.upgradeMaterials[numberTable[2]] != null);
                                }
                                Session2.upgradingItem = null;
                                Controller.getInstance().useItem(s.id);
                            } else {
                                travelTo(numberTable[8],numberTable[6],numberTable[5],numberTable[5]);
                            }
                        }
                    } else {
                        if (p.quest.step==0) {
                            if (TileMap.cellCode == numberTable[10]) {
                                setGoal(numberTable[5]);
                                advance(numberTable[5],numberTable[1]);
                            } else {
                                travelTo(numberTable[10],numberTable[5],numberTable[5],numberTable[5]);
                            }
                        } else {
                            int requiredCell = p.quest.step==numberTable[1] ? numberTable[35] : p.quest.step==numberTable[16] ? numberTable[2] : numberTable[36];
                            if (TileMap.cellCode != requiredCell) {
                                if (TileMap.cellCode != targetCell) {
                                    super.travelTo(targetCell,numberTable[6],numberTable[5],numberTable[5]);
                                } else {
                                    if (Session2.stockCount<numberTable[11] && p.gold>=numberTable[37]*(numberTable[11]-Session2.stockCount)) {
                                        Session2.sendAction(numberTable[21],numberTable[2],numberTable[2]);
                                        Controller.getInstance().buy(numberTable[18],numberTable[1],numberTable[11]-Session2.stockCount);
                                        WaitGate.waitBuy();
                                    } else {
                                        Session2.sendAction(actionCode,numberTable[2],numberTable[2]);
                                        Controller.getInstance().openShop(actionCode,numberTable[2],numberTable[5]);
                                        TileMap.refresh();
                                    }
                                }
                            } else {
                                if (p.hp<p.maxHp/numberTable[16] && p.hp>0) p.useItemType(numberTable[12]);
                                if (p.mp<p.maxMp/numberTable[16] && p.hp>0) p.useItemType(numberTable[13]);
                                Unit t;
                                if (Session2.members.size()>0 && (t=(Unit)Session2.members.elementAt(numberTable[2])) != null) {
                                    Board b = Task.board;
                                    if (MathUtil.abs(p.x-t.x)>b.rangeX || MathUtil.abs(p.y-t.y)>b.rangeY) Unit.moveTo(t.x<TileMap.width ? t.x : TileMap.width-numberTable[38],t.y);
                                    Task.points.removeAllElements();
                                    Task.targets.removeAllElements();
                                    Task.targets.addElement(t);
                                    Controller.getInstance().attack(Task.points,Task.targets,numberTable[1]);
                                    if (System.currentTimeMillis()-b.lastTime >= b.interval) {
                                        b.lastTime = System.currentTimeMillis();
                                        b.active = numberTable[1]!=0;
                                        p.markQueued(Session2.skills[b.skill.id],numberTable[2]);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 14:
                    Frame keyItem;
                    if (p.level>=numberTable[20] && (keyItem=Unit.findItem(slotKeys[p.profile.classType])) != null) {
                        Session2.showMessage(notifyText);
                        Controller.getInstance().useItem(keyItem.id);
                        CommandHandler.sleep(1000L);
                    }
                    if (p.quest.step == 0) {
                        if (TileMap.cellCode == numberTable[39]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[5],numberTable[1]);
                        } else {
                            travelTo(numberTable[39],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[1]) {
                        if (TileMap.cellCode == numberTable[39]) {
                            if (zoneCursor == TileMap.zoneIndex) {
                                Effect nearestTwig = null;
                                int nearestDist = GameEngine.hitCount<0 ? numberTable[5] : GameEngine.hitCount*GameEngine.hitCount;
                                for (int i=numberTable[2]; i<Session2.effects.size(); i++) {
                                    Effect t = (Effect) Session2.effects.elementAt(i);
                                    int dx = Math.abs(t.x-p.x);
                                    int dy = Math.abs(t.y-p.y);
                                    int dd = dx*dx + dy*dy;
                                    if (!t.taken && t.template.subType == numberTable[40] && (Unit.countEmptySlots() > numberTable[16] || Unit.hasUnitOfType(numberTable[40])) && (nearestDist<0 || dd<nearestDist)) {
                                        nearestDist = dd;
                                        nearestTwig = t;
                                    }
                                }
                                if (nearestTwig == null) {
                                    zoneCursor = (zoneCursor+numberTable[1])%numberTable[41];
                                } else {
                                    Unit.moveTo(nearestTwig.targetX,nearestTwig.targetY);
                                    Controller.getInstance().pickUp(nearestTwig.id);
                                    for (int j=numberTable[2]; j<numberTable[7] && !WaitGate.poll(); j++) ;
                                    nearestTwig.taken = numberTable[1]!=0;
                                }
                            } else {
                                travelTo(numberTable[39],zoneCursor,numberTable[5],numberTable[5]);
                            }
                        } else {
                            travelTo(numberTable[39],zoneCursor,numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[16]) {
                        if (TileMap.cellCode == numberTable[42]) {
                            advance(numberTable[20],numberTable[1]);
                            setGoal(numberTable[43]);
                        } else {
                            travelTo(numberTable[42],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    }
                    break;
                case 15:
                    if (p.quest.step == 0) {
                        if (TileMap.cellCode == numberTable[32]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[5],numberTable[1]);
                        } else {
                            travelTo(numberTable[32],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else {
                        if (TileMap.cellCode != targetCell) {
                            super.travelTo(targetCell,numberTable[6],numberTable[5],numberTable[5]);
                        } else {
                            Session2.sendAction(actionCode,numberTable[2],numberTable[2]);
                            WaitGate.waitDone();
                            Task.stop();
                        }
                    }
                    break;
                case 16:
                    Frame altItem;
                    if (p.level>=numberTable[0] && (altItem = Unit.findItem(slotAlt[p.profile.classType])) != null) {
                        Session2.showMessage(notifyText);
                        Controller.getInstance().useItem(altItem.id);
                        CommandHandler.sleep(1000L);
                    }
                    if (p.quest.step == 0) {
                        if (TileMap.cellCode == numberTable[32]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[5],numberTable[1]);
                        } else {
                            travelTo(numberTable[32],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[1]) {
                        if (TileMap.cellCode == numberTable[44]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[14],numberTable[1]);
                        } else {
                            travelTo(numberTable[44],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    } else if (p.quest.step == numberTable[16]) {
                        if (TileMap.cellCode == numberTable[45]) {
                            setGoal(numberTable[5]);
                            advance(numberTable[46],numberTable[1]);
                        } else {
                            travelTo(numberTable[45],numberTable[5],numberTable[5],numberTable[5]);
                        }
                    }
                    break;
            }
        }
    }

    static {
        int len = numberTable[18];
        nextKeyTable = new int[len];
        slotKeys = new int[len];
        slotAlt = new int[len];
        slotItems = new int[len];
        slotTypes = new int[len];
        slotKinds = new int[len];
        slotFlags = new int[len];
        slotTypes[numberTable[2]] = numberTable[2];
        slotTypes[numberTable[1]] = numberTable[1];
        slotTypes[numberTable[16]] = numberTable[1];
        slotTypes[numberTable[21]] = numberTable[47];
        slotTypes[numberTable[10]] = numberTable[47];
        slotTypes[numberTable[7]] = numberTable[9];
        slotTypes[numberTable[15]] = numberTable[9];
        slotKinds[numberTable[2]] = numberTable[2];
        slotKinds[numberTable[1]] = numberTable[3];
        slotKinds[numberTable[16]] = numberTable[3];
        slotKinds[numberTable[21]] = numberTable[11];
        slotKinds[numberTable[10]] = numberTable[11];
        slotKinds[numberTable[7]] = numberTable[48];
        slotKinds[numberTable[15]] = numberTable[48];
        slotFlags[numberTable[2]] = numberTable[2];
        slotFlags[numberTable[1]] = numberTable[2];
        slotFlags[numberTable[16]] = numberTable[1];
        slotFlags[numberTable[21]] = numberTable[2];
        slotFlags[numberTable[10]] = numberTable[1];
        slotFlags[numberTable[7]] = numberTable[2];
        slotFlags[numberTable[15]] = numberTable[1];
        slotItems[numberTable[2]] = numberTable[2];
        slotItems[numberTable[1]] = numberTable[23];
        slotItems[numberTable[16]] = numberTable[24];
        slotItems[numberTable[21]] = numberTable[25];
        slotItems[numberTable[10]] = numberTable[26];
        slotItems[numberTable[7]] = numberTable[27];
        slotItems[numberTable[15]] = numberTable[28];
        nextKeyTable[numberTable[2]] = numberTable[5];
        nextKeyTable[numberTable[1]] = numberTable[42];
        nextKeyTable[numberTable[16]] = numberTable[49];
        nextKeyTable[numberTable[21]] = numberTable[50];
        nextKeyTable[numberTable[10]] = numberTable[51];
        nextKeyTable[numberTable[7]] = numberTable[52];
        nextKeyTable[numberTable[15]] = numberTable[53];
        slotKeys[numberTable[2]] = numberTable[5];
        slotKeys[numberTable[1]] = numberTable[54];
        slotKeys[numberTable[16]] = numberTable[38];
        slotKeys[numberTable[21]] = numberTable[55];
        slotKeys[numberTable[10]] = numberTable[56];
        slotKeys[numberTable[7]] = numberTable[57];
        slotKeys[numberTable[15]] = numberTable[58];
        slotAlt[numberTable[2]] = numberTable[5];
        slotAlt[numberTable[1]] = numberTable[59];
        slotAlt[numberTable[16]] = numberTable[60];
        slotAlt[numberTable[21]] = numberTable[61];
        slotAlt[numberTable[10]] = numberTable[62];
        slotAlt[numberTable[7]] = numberTable[63];
        slotAlt[numberTable[15]] = numberTable[64];
    }
}
