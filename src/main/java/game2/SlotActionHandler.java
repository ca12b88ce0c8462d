package game2;

// Turn handler bound to one slot index. Depending on the actor's energy
// state and progress step it opens the matching screen or runs the
// item, upgrade, trade and attack sequences for that state.
public class SlotActionHandler extends TurnHandler {

    // Slot index this handler is bound to; indexes the per-slot tables below.
    private int slot;

    // Text returned by toString().
    private static String labelText;

    // Messages shown before the slot-0 reset and before using a found item.
    private static String idleNotice;
    private static String itemNotice;

    // Per-slot screen codes compared against the current cell kind.
    private static final int[] slotBinding;

    // Per-slot menu codes passed to World.openMenu().
    private static final int[] slotTypeMap;

    // Per-slot mode values passed to World.openMenu().
    private static final int[] slotMode;

    // Per-slot item ids waited for and then used.
    private static final int[] slotItemCode;

    // Per-slot item ids used before slotItemCode.
    private static final int[] slotAltCode;

    // Per-slot item ids used in the energy 14 and 16 states.
    private static final int[] slotSpecialCode;
    private static final int[] slotAltCode2;

    // Packed data the code table is built from.
    private static String keyData;

    private static int[] codeTable;

    // Opaque guard value checked at the start of most methods.
    private static int opMarker = 0;

    static {
        initStrings();
        initCodeTable();
        int n = codeTable[18];

        int[] sb = new int[n];
        sb[codeTable[2]] = codeTable[2];
        sb[codeTable[1]] = codeTable[1];
        sb[codeTable[16]] = codeTable[1];
        sb[codeTable[21]] = codeTable[47];
        sb[codeTable[10]] = codeTable[47];
        sb[codeTable[7]] = codeTable[9];
        sb[codeTable[15]] = codeTable[9];
        slotBinding = sb;

        int[] st = new int[n];
        st[codeTable[2]] = codeTable[2];
        st[codeTable[1]] = codeTable[3];
        st[codeTable[16]] = codeTable[3];
        st[codeTable[21]] = codeTable[11];
        st[codeTable[10]] = codeTable[11];
        st[codeTable[7]] = codeTable[48];
        st[codeTable[15]] = codeTable[48];
        slotTypeMap = st;

        int[] sm = new int[n];
        sm[codeTable[2]] = codeTable[2];
        sm[codeTable[1]] = codeTable[2];
        sm[codeTable[16]] = codeTable[1];
        sm[codeTable[21]] = codeTable[2];
        sm[codeTable[10]] = codeTable[1];
        sm[codeTable[7]] = codeTable[2];
        sm[codeTable[15]] = codeTable[1];
        slotMode = sm;

        int[] sic = new int[n];
        sic[codeTable[2]] = codeTable[2];
        sic[codeTable[1]] = codeTable[23];
        sic[codeTable[16]] = codeTable[24];
        sic[codeTable[21]] = codeTable[25];
        sic[codeTable[10]] = codeTable[26];
        sic[codeTable[7]] = codeTable[27];
        sic[codeTable[15]] = codeTable[28];
        slotItemCode = sic;

        int[] sac = new int[n];
        sac[codeTable[2]] = codeTable[5];
        sac[codeTable[1]] = codeTable[42];
        sac[codeTable[16]] = codeTable[49];
        sac[codeTable[21]] = codeTable[50];
        sac[codeTable[10]] = codeTable[51];
        sac[codeTable[7]] = codeTable[52];
        sac[codeTable[15]] = codeTable[53];
        slotAltCode = sac;

        int[] ssc = new int[n];
        ssc[codeTable[2]] = codeTable[5];
        ssc[codeTable[1]] = codeTable[54];
        ssc[codeTable[16]] = codeTable[38];
        ssc[codeTable[21]] = codeTable[55];
        ssc[codeTable[10]] = codeTable[56];
        ssc[codeTable[7]] = codeTable[57];
        ssc[codeTable[15]] = codeTable[58];
        slotSpecialCode = ssc;

        int[] sac2 = new int[n];
        sac2[codeTable[2]] = codeTable[5];
        sac2[codeTable[1]] = codeTable[59];
        sac2[codeTable[16]] = codeTable[60];
        sac2[codeTable[21]] = codeTable[61];
        sac2[codeTable[10]] = codeTable[62];
        sac2[codeTable[7]] = codeTable[63];
        sac2[codeTable[15]] = codeTable[64];
        slotAltCode2 = sac2;
    }

    // Unpacks keyData into ints, four chars per entry.
    private static void initCodeTable() {
        if (opMarker != opMarker) {
            int marker = opMarker;
        }
        String s = keyData;
        int len = s.length() / 4;
        int[] t = new int[len];
        for (int i = 0; i < len; i++) {
            t[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
        codeTable = t;
    }

    private static void initStrings() {
        if (opMarker != opMarker) {
            int marker = opMarker;
        }
        idleNotice = decodeString4(new byte[] { });
        itemNotice = decodeString4(new byte[] { });
        labelText = decodeString4(new byte[] { });
        byte[] b = new byte[274];
        b[0] = -6;
        b[1] = -8;
        b[2] = -117;
        b[3] = 43;
        b[4] = 112;
        b[5] = 118;
        b[6] = -81;
        b[7] = 90;
        b[8] = 60;
        b[9] = 30;
        b[10] = -115;
        b[11] = 65;
        b[12] = 26;
        b[13] = 100;
        b[14] = -83;
        b[15] = 52;
        b[16] = 42;
        b[17] = 40;
        b[18] = 123;
        b[19] = -13;
        b[20] = -123;
        b[21] = 101;
        b[22] = -94;
        b[23] = -44;
        b[24] = 17;
        b[25] = -19;
        b[26] = -112;
        b[27] = 80;
        b[28] = 47;
        b[29] = 115;
        b[30] = -40;
        b[31] = 46;
        b[32] = 23;
        b[33] = 7;
        b[34] = 110;
        b[35] = 97;
        b[36] = -112;
        b[37] = -42;
        b[38] = 15;
        b[39] = -2;
        b[40] = 92;
        b[41] = 126;
        b[42] = 45;
        b[43] = -9;
        b[44] = -70;
        b[45] = -124;
        b[46] = 77;
        b[47] = 122;
        b[48] = -118;
        b[49] = -120;
        b[50] = 27;
        b[51] = -117;
        b[52] = -32;
        b[53] = -122;
        b[54] = 95;
        b[55] = -61;
        b[56] = -116;
        b[57] = -114;
        b[58] = -3;
        b[59] = 33;
        b[60] = -118;
        b[61] = -44;
        b[62] = 61;
        b[63] = -36;
        b[64] = -70;
        b[65] = -72;
        b[66] = -53;
        b[67] = 110;
        b[68] = 48;
        b[69] = -74;
        b[70] = 111;
        b[71] = -97;
        b[72] = -4;
        b[73] = -34;
        b[74] = -51;
        b[75] = 3;
        b[76] = 90;
        b[77] = 36;
        b[78] = -19;
        b[79] = 9;
        b[80] = -22;
        b[81] = -24;
        b[82] = -69;
        b[83] = 46;
        b[85] = 102;
        b[86] = -65;
        b[87] = 102;
        b[88] = 44;
        b[89] = -18;
        b[90] = -99;
        b[91] = 64;
        b[92] = 42;
        b[93] = 116;
        b[94] = -35;
        b[95] = 34;
        b[96] = 26;
        b[97] = 24;
        b[98] = 107;
        b[99] = 90;
        b[100] = -46;
        b[101] = 22;
        b[102] = -49;
        b[103] = 5;
        b[104] = -6;
        b[105] = 62;
        b[106] = 109;
        b[107] = -95;
        b[108] = 104;
        b[109] = 68;
        b[110] = -115;
        b[111] = 95;
        b[112] = -89;
        b[113] = 72;
        b[114] = 91;
        b[115] = -73;
        b[116] = 15;
        b[117] = -58;
        b[118] = 31;
        b[119] = 53;
        b[120] = -41;
        b[121] = 78;
        b[122] = 61;
        b[123] = -15;
        b[124] = 67;
        b[125] = -108;
        b[126] = 125;
        b[127] = -113;
        b[128] = 52;
        b[129] = 22;
        b[130] = 11;
        b[131] = -57;
        b[132] = -16;
        b[133] = 122;
        b[134] = 47;
        b[135] = -27;
        b[136] = -68;
        b[137] = 19;
        b[138] = 13;
        b[139] = -63;
        b[140] = -102;
        b[141] = -4;
        b[142] = 45;
        b[143] = -65;
        b[144] = -86;
        b[145] = 90;
        b[146] = -5;
        b[147] = 23;
        b[148] = -64;
        b[149] = -120;
        b[150] = 127;
        b[151] = -107;
        b[152] = -20;
        b[153] = -26;
        b[154] = -35;
        b[155] = 17;
        b[156] = 106;
        b[157] = 109;
        b[158] = 29;
        b[159] = -17;
        b[160] = -43;
        b[161] = 52;
        b[162] = -85;
        b[163] = 39;
        b[164] = 16;
        b[165] = -128;
        b[166] = -113;
        b[167] = 69;
        b[168] = -36;
        b[169] = -45;
        b[170] = -83;
        b[171] = 97;
        b[172] = 58;
        b[173] = -57;
        b[174] = 89;
        b[175] = 31;
        b[176] = 10;
        b[177] = 8;
        b[178] = -123;
        b[179] = 119;
        b[180] = 96;
        b[181] = 6;
        b[182] = 39;
        b[183] = 117;
        b[184] = 12;
        b[185] = 14;
        b[186] = -80;
        b[187] = 38;
        b[188] = 10;
        b[189] = 84;
        b[190] = -67;
        b[191] = -114;
        b[192] = 58;
        b[193] = 56;
        b[194] = 75;
        b[195] = -42;
        b[196] = -80;
        b[197] = 54;
        b[198] = -17;
        b[199] = 13;
        b[200] = 124;
        b[201] = 94;
        b[202] = 77;
        b[203] = -39;
        b[204] = -38;
        b[205] = -92;
        b[206] = 109;
        b[207] = 106;
        b[208] = 106;
        b[209] = 104;
        b[210] = 59;
        b[211] = -124;
        b[212] = -128;
        b[213] = -26;
        b[214] = 63;
        b[215] = -109;
        b[216] = -84;
        b[217] = 110;
        b[218] = 29;
        b[219] = -108;
        b[220] = -86;
        b[221] = -12;
        b[222] = 93;
        b[223] = 123;
        b[224] = -102;
        b[225] = -104;
        b[226] = -21;
        b[227] = 72;
        b[228] = -48;
        b[229] = -106;
        b[230] = 79;
        b[231] = -46;
        b[232] = -100;
        b[233] = -66;
        b[234] = -19;
        b[235] = 108;
        b[236] = 122;
        b[237] = -60;
        b[238] = 13;
        b[239] = 19;
        b[240] = -54;
        b[241] = -56;
        b[242] = -37;
        b[243] = -128;
        b[244] = 32;
        b[245] = 70;
        b[246] = -97;
        b[247] = -33;
        b[248] = -52;
        b[249] = -50;
        b[250] = -67;
        b[251] = 75;
        b[252] = 74;
        b[253] = 20;
        b[254] = -3;
        b[255] = -14;
        b[256] = -6;
        b[257] = -8;
        b[258] = -117;
        b[259] = 3;
        b[260] = 112;
        b[261] = 118;
        b[262] = -81;
        b[263] = 30;
        b[264] = 60;
        b[265] = 30;
        b[266] = -115;
        b[267] = 31;
        b[268] = 26;
        b[269] = 100;
        b[270] = -83;
        b[271] = -26;
        b[272] = -29;
        b[273] = 119;
        keyData = decodeString4(b);
    }

    // Decodes the payload; the last two bytes hold a checksum of the result.
    private static String decodeString4(byte[] src) {
        if (opMarker != opMarker) {
            int marker = opMarker;
        }
        int len = src.length - 2;
        byte[] out = new byte[len];
        // XOR key.
        byte[] k = new byte[] { };
        for (int i = 0; i < len; i++) {
            int a = src[i];
            int idx1 = i;
            int idx2 = i * 7 + 3;
            out[i] = (byte) (((a & 0xFF) ^ (idx1 * 13 & 0xFF) ^ (k[idx2 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public SlotActionHandler(int slot) {
        super.initialize();
        this.slot = slot;
    }

    @Override
    public String toString() {
        if (opMarker != opMarker) {
            int marker = opMarker;
        }
        return labelText;
    }

    @Override
    public boolean canAct(Actor a) {
        if (opMarker != opMarker) {
            int marker = opMarker;
        }
        if (a.level >= codeTable[0]) {
            return codeTable[1] != 0;
        }
        return codeTable[2] != 0;
    }

    @Override
    public void dispatch(Actor a, byte screen, byte option) {
        if (opMarker != opMarker) {
            int marker = opMarker;
        }
        if (a.energy < codeTable[3]) {
            super.dispatch(a, screen, option);
            return;
        }
        Slot overhead;
        switch (a.energy) {
            case 10 :
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[4]) {
                        choose(codeTable[5]);
                        advance(codeTable[7], codeTable[1]);
                    } else {
                        requestScreen(codeTable[4], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else if (a.progress.step == codeTable[1]) {
                    if (TileMap.cellKind == codeTable[10]) {
                        choose(codeTable[5]);
                        advance(codeTable[15], codeTable[1]);
                    } else {
                        requestScreen(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else if (a.progress.step == codeTable[16]) {
                    if (TileMap.cellKind == codeTable[17]) {
                        choose(codeTable[5]);
                        advance(codeTable[18], codeTable[1]);
                    } else {
                        requestScreen(codeTable[17], codeTable[5], codeTable[5], codeTable[5]);
                    }
                }
                break;

            case 9 :
                if (a.terrain.variant != 0) {
                    if (TileMap.cellKind == codeTable[4]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[4], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else {
                    if (slot == 0) {
                        World.showMessage(idleNotice);
                        GameLoop.reset();
                        return;
                    }
                    int bslot = slotBinding[slot];
                    if (TileMap.cellKind != bslot) {
                        requestScreen(bslot, codeTable[6], codeTable[5], codeTable[5]);
                    } else {
                        World.openMenu(codeTable[7], codeTable[1], codeTable[2]);
                        for (int i = codeTable[2]; i < a.slots.length; i++) {
                            Slot s = a.slots[i];
                            if (s != null && (s.template.typeId == codeTable[8] || s.template.typeId == codeTable[9])) {
                                Client.getInstance().useItem(s.uid);
                            }
                        }
                        CommandHandler.sleepMillis(1000L);
                        Slot it;
                        if ((it = a.activeFrames[codeTable[1]]) != null) {
                            Client.getInstance().sendItemType((short) it.template.typeId);
                            WaitGate.waitTwoSeconds();
                        }
                        World.openMenu(slotTypeMap[slot], codeTable[1], slotMode[slot]);
                        // Wait until the slot's item shows up.
                        do {
                            CommandHandler.sleepMillis(1000L);
                        } while (Actor.findCellById(slotItemCode[slot]) == null);
                        it = Actor.findCellById(slotAltCode[slot]);
                        if (it != null) {
                            Client.getInstance().useItem(it.uid);
                        }
                        if ((it = Actor.findCellById(slotItemCode[slot])) != null) {
                            Client.getInstance().useItem(it.uid);
                        }
                        CommandHandler.sleepMillis(1000L);
                        World.openMenu(codeTable[10], codeTable[2], codeTable[2]);
                        for (int i = codeTable[2]; i < a.slots.length; i++) {
                            Slot s = a.slots[i];
                            if (s != null
                                    && (s.template.typeId < codeTable[11] || s.template.typeId == codeTable[12] || s.template.typeId == codeTable[13] || s.template.grade == codeTable[14])) {
                                Client.getInstance().sendItemPair(s.uid, s.uid);
                            }
                        }
                        Client.getInstance().sendDone();
                        WaitGate.waitSeven();
                    }
                }
                break;

            case 11 :
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[4]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[4], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else if (a.progress.step == codeTable[1]) {
                    for (int i = codeTable[2]; i < World.actorList.size(); i++) {
                        Actor a2 = (Actor) World.actorList.elementAt(i);
                        if (a2 != null) {
                            Client.getInstance().requestInfo(a2.objectId);
                        }
                    }
                    int index = this.cursor;
                    World tm = World.getInstance();
                    Actor a2 = World.findActor(codeTable[19]);
                    if (a2 == null || a2.state == codeTable[20]) {
                        this.cursor = TileMap.gameState;
                    } else {
                        if (Math.abs(a2.posX - Actor.getInstance().posX) > codeTable[8]
                                || Math.abs(a2.posY - Actor.getInstance().posY) > codeTable[8]) {
                            Actor.scrollTo(a2.posX, a2.posY);
                        }
                        Client.getInstance().sendDiscard();
                        WaitGate.waitB();
                        int safe = codeTable[5];
                        if (index < 0) {
                            index = tm.zoneValues.length - codeTable[1];
                        } else if (index >= tm.zoneValues.length) {
                            index = codeTable[2];
                        }
                        // Pick the entry after the cursor with the largest value below the limit.
                        int low = codeTable[2];
                        int ctr = (index + codeTable[1]) % tm.zoneValues.length;
                        while (ctr != index) {
                            if (tm.zoneValues[ctr] < codeTable[0] && tm.zoneValues[ctr] > low) {
                                safe = ctr;
                                low = tm.zoneValues[ctr];
                            }
                            ctr = (ctr + codeTable[1]) % tm.zoneValues.length;
                        }
                        index = safe;
                        this.cursor = index;
                        Client.getInstance().sendZone(index, codeTable[5]);
                        TileMap.pauseBriefly();
                        CommandHandler.sleepMillis(100L);
                    }
                }
                break;

            case 12 :
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[21]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[21], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else {
                    // foundId is set when the item was taken from the active frames.
                    int foundId = codeTable[2];
                    int cardId = codeTable[5];
                    Slot key, found = null;
                    if (a.progress.step == codeTable[1]) {
                        foundId = codeTable[1];
                        int[] cardIds = new int[codeTable[18]];
                        cardIds[codeTable[2]] = codeTable[22];
                        cardIds[codeTable[1]] = codeTable[23];
                        cardIds[codeTable[16]] = codeTable[24];
                        cardIds[codeTable[21]] = codeTable[25];
                        cardIds[codeTable[10]] = codeTable[26];
                        cardIds[codeTable[7]] = codeTable[27];
                        cardIds[codeTable[15]] = codeTable[28];
                        cardId = cardIds[a.terrain.variant];
                        key = a.activeFrames[codeTable[1]];
                        if (key == null) {
                            foundId = codeTable[2];
                            key = Actor.findCellById(cardId);
                        }
                        found = key;
                    } else if (a.progress.step == codeTable[16]) {
                        foundId = codeTable[1];
                        cardId = codeTable[29];
                        key = a.activeFrames[codeTable[3]];
                        if (key == null) {
                            foundId = codeTable[2];
                            key = Actor.findCellById(codeTable[29]);
                        }
                        found = key;
                    } else if (a.progress.step == codeTable[21]) {
                        foundId = codeTable[1];
                        cardId = (a.subType == codeTable[1]) ? codeTable[30] : codeTable[31];
                        key = a.activeFrames[codeTable[32]];
                        if (key == null) {
                            foundId = codeTable[2];
                            key = Actor.findCellById(cardId);
                        }
                        found = key;
                    }
                    if (found == null) {
                        if (TileMap.cellKind == codeTable[10]) {
                            choose(cardId);
                            advance(codeTable[5], codeTable[1]);
                        } else {
                            requestScreen(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
                        }
                        break;
                    }
                    // Costs of the next upgrade step must be affordable.
                    int nItems = codeTable[2];
                    int nWeight = codeTable[2];
                    if (found.isWeapon()) {
                        nItems = World.upgradeCostsA[found.upgradeLevel] / codeTable[16];
                        nWeight = World.upgradeFeesA[found.upgradeLevel];
                    } else if (found.isArmor()) {
                        nItems = World.upgradeCostsB[found.upgradeLevel] / codeTable[16];
                        nWeight = World.upgradeFeesB[found.upgradeLevel];
                    } else if (found.isOrnament()) {
                        nItems = World.upgradeCostsC[found.upgradeLevel] / codeTable[16];
                        nWeight = World.upgradeFeesC[found.upgradeLevel];
                    }
                    if ((nItems << codeTable[1]) > Actor.totalWeight()
                            || (nWeight << codeTable[1]) > a.money) {
                        if (TileMap.cellKind == codeTable[17]) {
                            choose(codeTable[1]);
                            advance(codeTable[5], codeTable[1]);
                        } else {
                            requestScreen(codeTable[17], codeTable[5], codeTable[5], codeTable[5]);
                        }
                        break;
                    }
                    if (TileMap.cellKind != codeTable[8]) {
                        requestScreen(codeTable[8], codeTable[6], codeTable[5], codeTable[5]);
                    } else {
                        if (foundId != 0) {
                            Client.getInstance().sendRemove(found.template.typeId);
                            WaitGate.waitTwoSeconds();
                        }
                        int pos = found.upgradeLevel;
                        World.openMenu(codeTable[15], codeTable[2], codeTable[2]);
                        WaitGate.waitTwoSeconds();

                        World.upgradingItem = found;
                        // Try at most twice while the level has not changed.
                        for (int loop = codeTable[2]; loop < codeTable[16] && found.upgradeLevel == pos; loop++) {
                            World.pendingMaterials = new Slot[codeTable[33]];
                            int nfound = codeTable[2];
                            int ncnt = codeTable[2];
                            for (int i = codeTable[2]; i < a.slots.length && ncnt < nItems; i++) {
                                Slot s = a.slots[i];
                                if (s != null
                                        && s.template.typeId == codeTable[34]
                                        && s.template.grade <= codeTable[21]) {
                                    a.slots[i] = null;
                                    World.pendingMaterials[nfound++] = s;
                                    ncnt += World.upgradeCostsA[s.template.grade];
                                }
                            }
                            do {
                                CommandHandler.sleepMillis(3000L);
                                Client.getInstance().sendUpgrade(found, World.pendingMaterials);
                                WaitGate.waitTwoSeconds();
                            } while (World.pendingMaterials[codeTable[2]] != null);
                        }
                        World.upgradingItem = null;
                        Client.getInstance().useItem(found.uid);
                        if (found.upgradeLevel > pos) {
                            WaitGate.waitEs();
                        }
                    }
                }
                break;

            case 13 :
                if ((overhead = a.activeFrames[codeTable[1]]) != null && overhead.upgradeLevel < codeTable[16]) {
                    {
                        int found = overhead.upgradeLevel;
                        int capItems = World.upgradeCostsC[found] / codeTable[16];
                        int capWeight = World.upgradeFeesC[found];
                        if ((capItems << codeTable[1]) > Actor.totalWeight()
                                || (capWeight << codeTable[1]) > a.money) {
                            if (TileMap.cellKind == codeTable[10]) {
                                choose(codeTable[1]);
                                advance(codeTable[5], codeTable[1]);
                            } else {
                                requestScreen(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
                            }
                            break;
                        }
                        if (TileMap.cellKind != codeTable[8]) {
                            requestScreen(codeTable[8], codeTable[6], codeTable[5], codeTable[5]);
                        } else {
                            Client.getInstance().sendRemove(overhead.template.typeId);
                            WaitGate.waitTwoSeconds();
                            int pos = overhead.upgradeLevel;
                            World.openMenu(codeTable[15], codeTable[2], codeTable[2]);
                            WaitGate.waitTwoSeconds();

                            World.upgradingItem = overhead;
                            // Try at most twice while the level has not changed.
                            for (int loop = codeTable[2]; loop < codeTable[16] && overhead.upgradeLevel == pos; loop++) {
                                World.pendingMaterials = new Slot[codeTable[33]];
                                int nfound = codeTable[2];
                                int ncnt = codeTable[2];
                                for (int i = codeTable[2]; i < a.slots.length && ncnt < capItems; i++) {
                                    Slot s = a.slots[i];
                                    if (s != null && s.template.typeId == codeTable[34] && s.template.grade <= codeTable[21]) {
                                        a.slots[i] = null;
                                        World.pendingMaterials[nfound++] = s;
                                        ncnt += World.upgradeCostsA[s.template.grade];
                                    }
                                }
                                do {
                                    CommandHandler.sleepMillis(3000L);
                                    Client.getInstance().sendUpgradeAlt(overhead, World.pendingMaterials, codeTable[2] != 0);
                                    WaitGate.waitTwoSeconds();
                                } while (World.pendingMaterials[codeTable[2]] != null);
                            }
                            World.upgradingItem = null;
                            Client.getInstance().useItem(overhead.uid);
                        }
                        break;
                    }
                }
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[10]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else {
                    int card2 = codeTable[36];
                    if (a.progress.step == codeTable[1]) {
                        card2 = codeTable[35];
                    } else if (a.progress.step == codeTable[16]) {
                        card2 = codeTable[2];
                    }
                    if (TileMap.cellKind != card2) {
                        if (TileMap.cellKind != screen) {
                            super.requestScreen(screen, codeTable[6], codeTable[5], codeTable[5]);
                        } else {
                            if (World.stockCount < codeTable[11]
                                    && a.money >= (codeTable[37] * (codeTable[11] - World.stockCount))) {
                                // Buy the missing amount.
                                World.openMenu(codeTable[21], codeTable[2], codeTable[2]);
                                Client.getInstance().sendPurchase(codeTable[18], codeTable[1], codeTable[11] - World.stockCount);
                                WaitGate.waitPurchase();
                            } else {
                                World.openMenu(option, codeTable[2], codeTable[2]);
                                Client.getInstance().sendSelect(option, codeTable[2], codeTable[5]);
                                TileMap.pauseBriefly();
                            }
                        }
                    } else {
                        if (a.health < (a.maxHealth2 / codeTable[16]) && a.health > 0) {
                            a.useItem(codeTable[12]);
                        }
                        if (a.mana < (a.maxMana / codeTable[16]) && a.health > 0) {
                            a.useItem(codeTable[13]);
                        }
                        if (World.actorList.size() > 0) {
                            // Attack the first listed actor, moving closer if out of range.
                            Actor a2 = (Actor) World.actorList.elementAt(codeTable[2]);
                            if (a2 != null) {
                                Sprite2 tr = Task.currentSkill;
                                if (Geometry.abs(a.posX - a2.posX) > tr.rangeX
                                        || Geometry.abs(a.posY - a2.posY) > tr.rangeY)
                                {
                                    Actor.scrollTo(a2.posX < TileMap.mapPixelWidth ? a2.posX : TileMap.mapPixelWidth - codeTable[38], a2.posY);
                                }
                                Task.targetCells.removeAllElements();
                                Task.targetActors.removeAllElements();
                                Task.targetActors.addElement(a2);
                                Client.getInstance().sendAttack(Task.targetCells, Task.targetActors, codeTable[1]);
                                if ((System.currentTimeMillis() - tr.lastUseTime) >= tr.cooldown)
                                {
                                    tr.lastUseTime = System.currentTimeMillis();
                                    tr.active = codeTable[1] != 0;
                                    a.castSkill(World.skillTable[tr.info.slotIndex], codeTable[2]);
                                }
                            }
                        }
                    }
                }
                break;

            case 14 :
                if (a.level >= codeTable[20])
                {
                    Slot key;
                    if ((key = Actor.findCellById(slotSpecialCode[a.terrain.variant])) != null) {
                        World.showMessage(itemNotice);
                        Client.getInstance().useItem(key.uid);
                        CommandHandler.sleepMillis(1000L);
                    }
                }
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[39]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[39], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else {
                    if (a.progress.step == codeTable[1]) {
                        if (TileMap.cellKind == codeTable[39]
                                && this.cursor == TileMap.gameState) {
                            // Find the closest unvisited candidate.
                            Candidate best = null;
                            int mindist = GameLoop.slotD < 0 ? codeTable[5]
                                    : GameLoop.slotD * GameLoop.slotD;
                            for (int i = codeTable[2]; i < World.candidateList.size(); i++) {
                                Candidate can = (Candidate) World.candidateList.elementAt(i);
                                int dist = Math.abs(can.x - a.posX)
                                        * Math.abs(can.x - a.posX)
                                        + Math.abs(can.y - a.posY)
                                        * Math.abs(can.y - a.posY);
                                if (!can.visited
                                        && can.template.grade == codeTable[40]
                                        && (Actor.freeSlotCount() > codeTable[16] || Actor.containsType(codeTable[40]))
                                        && (mindist < 0 || dist < mindist))
                                {
                                    best = can;
                                    mindist = dist;
                                }
                            }
                            if (best == null) {
                                this.cursor = (this.cursor + codeTable[1]) % codeTable[41];
                            } else {
                                Actor.scrollTo(best.tileX, best.tileY);
                                Client.getInstance().sendPickup(best.uid);
                                for (int i = codeTable[2]; i < codeTable[7]
                                        && !WaitGate.waitReady500(); i++)
                                {
                                }
                                best.visited = codeTable[1] != 0;
                            }
                        } else {
                            requestScreen(codeTable[39], this.cursor, codeTable[5], codeTable[5]);
                        }
                    } else if (a.progress.step == codeTable[16]) {
                        if (TileMap.cellKind == codeTable[42]) {
                            advance(codeTable[20], codeTable[1]);
                            choose(codeTable[43]);
                        } else {
                            requestScreen(codeTable[42], codeTable[5], codeTable[5], codeTable[5]);
                        }
                    }
                }
                break;

            case 16 :
                if (a.level >= codeTable[0]) {
                    Slot key;
                    if ((key = Actor.findCellById(slotAltCode2[a.terrain.variant])) != null) {
                        World.showMessage(itemNotice);
                        Client.getInstance().useItem(key.uid);
                        CommandHandler.sleepMillis(1000L);
                    }
                }
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[32]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[32], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else {
                    if (a.progress.step == codeTable[1]) {
                        if (TileMap.cellKind == codeTable[44]) {
                            choose(codeTable[5]);
                            advance(codeTable[14], codeTable[1]);
                        } else {
                            requestScreen(codeTable[44], codeTable[5], codeTable[5], codeTable[5]);
                        }
                    } else if (a.progress.step == codeTable[16]) {
                        if (TileMap.cellKind == codeTable[45]) {
                            choose(codeTable[5]);
                            advance(codeTable[46], codeTable[1]);
                        } else {
                            requestScreen(codeTable[45], codeTable[5], codeTable[5], codeTable[5]);
                        }
                    }
                }
                break;

            case 15 :
                if (a.progress.step == 0) {
                    if (TileMap.cellKind == codeTable[32]) {
                        choose(codeTable[5]);
                        advance(codeTable[5], codeTable[1]);
                    } else {
                        requestScreen(codeTable[32], codeTable[5], codeTable[5], codeTable[5]);
                    }
                } else {
                    if (TileMap.cellKind == screen) {
                        World.openMenu(option, codeTable[2], codeTable[2]);
                        WaitGate.waitEs();
                        Task.finish();
                    } else {
                        super.requestScreen(screen, codeTable[6], codeTable[5], codeTable[5]);
                    }
                }
                break;
        }
    }
}
