package app.bot;

public class MacroRunner extends Base {
	private int level;
	private static String cmdRetreat;
	private static String cmdUse;
	private static String descText;
	private static String encodedTable;
	private static int opaqueZero;
	private static int[] codeTable;

	private static final int[] stateTargets;
	private static final int[] actionCodes;
	private static final int[] actionArgs;
	private static final int[] pickupIds;
	private static final int[] pickupTargets;
	private static final int[] slotItems;
	private static final int[] altSlotItems;

	public MacroRunner(int level) {
		super.init();
		this.level = level;
	}

	private static void initCodeTable() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}
		String data = encodedTable;
		int count = data.length() / 4;
		codeTable = new int[count];
		for (int i = 0; i < count; i++) {
			// 4개 문자를 시프트해 하나의 int로 결합 (big-endian)
			codeTable[i] = (data.charAt(i * 4) << 24)
					| (data.charAt(i * 4 + 1) << 16)
					| (data.charAt(i * 4 + 2) << 8)
					| data.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}
		cmdRetreat = decodeText(new byte[] {});
		cmdUse = decodeText(new byte[] {});
		// toString()에서 반환하는 문자열
		descText = decodeText(new byte[] {});
		// 코드 테이블용 인코딩된 바이트
		byte[] d = new byte[274];
		d[0] = -6; d[1] = -8; d[2] = -117; d[3] = 43; d[4] = 112; d[5] = 118;
		d[6] = -81; d[7] = 90; d[8] = 60; d[9] = 30; d[10] = -115; d[11] = 65;
		d[12] = 26; d[13] = 100; d[14] = -83; d[15] = 52; d[16] = 42; d[17] = 40;
		d[18] = 123; d[19] = -13; d[20] = -123; d[21] = 101; d[22] = -94; d[23] = -44;
		d[24] = 17; d[25] = -19; d[26] = -112; d[27] = 80; d[28] = 47; d[29] = 115;
		d[30] = -40; d[31] = 46; d[32] = 23; d[33] = 7; d[34] = 110; d[35] = 97;
		d[36] = -112; d[37] = -42; d[38] = 15; d[39] = -2; d[40] = 92; d[41] = 126;
		d[42] = 45; d[43] = -9; d[44] = -70; d[45] = -124; d[46] = 77; d[47] = 122;
		d[48] = -118; d[49] = -120; d[50] = 27; d[51] = -117; d[52] = -32; d[53] = -122;
		d[54] = 95; d[55] = -61; d[56] = -116; d[57] = -114; d[58] = -3; d[59] = 33;
		d[60] = -118; d[61] = -44; d[62] = 61; d[63] = -36; d[64] = -70; d[65] = -72;
		d[66] = -53; d[67] = 110; d[68] = 48; d[69] = -74; d[70] = 111; d[71] = -97;
		d[72] = -4; d[73] = -34; d[74] = -51; d[75] = 3; d[76] = 90; d[77] = 36;
		d[78] = -19; d[79] = 9; d[80] = -22; d[81] = -24; d[82] = -69; d[83] = 46;
		d[85] = 102; d[86] = -65; d[87] = 102; d[88] = 44; d[89] = -18;
		d[90] = -99; d[91] = 64; d[92] = 42; d[93] = 116; d[94] = -35; d[95] = 34;
		d[96] = 26; d[97] = 24; d[98] = 107; d[99] = 90; d[100] = -46; d[101] = 22;
		d[102] = -49; d[103] = 5; d[104] = -6; d[105] = 62; d[106] = 109; d[107] = -95;
		d[108] = 104; d[109] = 68; d[110] = -115; d[111] = 95; d[112] = -89; d[113] = 72;
		d[114] = 91; d[115] = -73; d[116] = 15; d[117] = -58; d[118] = 31; d[119] = 53;
		d[120] = -41; d[121] = 78; d[122] = 61; d[123] = -15; d[124] = 67; d[125] = -108;
		d[126] = 125; d[127] = -113; d[128] = 52; d[129] = 22; d[130] = 11; d[131] = -57;
		d[132] = -16; d[133] = 122; d[134] = 47; d[135] = -27; d[136] = -68; d[137] = 19;
		d[138] = 13; d[139] = -63; d[140] = -102; d[141] = -4; d[142] = 45; d[143] = -65;
		d[144] = -86; d[145] = 90; d[146] = -5; d[147] = 23; d[148] = -64; d[149] = -120;
		d[150] = 127; d[151] = -107; d[152] = -20; d[153] = -26; d[154] = -35; d[155] = 17;
		d[156] = 106; d[157] = 109; d[158] = 29; d[159] = -17; d[160] = -43; d[161] = 52;
		d[162] = -85; d[163] = 39; d[164] = 16; d[165] = -128; d[166] = -113; d[167] = 69;
		d[168] = -36; d[169] = -45; d[170] = -83; d[171] = 97; d[172] = 58; d[173] = -57;
		d[174] = 89; d[175] = 31; d[176] = 10; d[177] = 8; d[178] = -123; d[179] = 119;
		d[180] = 96; d[181] = 6; d[182] = 39; d[183] = 117; d[184] = 12; d[185] = 14;
		d[186] = -80; d[187] = 38; d[188] = 10; d[189] = 84; d[190] = -67; d[191] = -114;
		d[192] = 58; d[193] = 56; d[194] = 75; d[195] = -42; d[196] = -80; d[197] = 54;
		d[198] = -17; d[199] = 13; d[200] = 124; d[201] = 94; d[202] = 77; d[203] = -39;
		d[204] = -38; d[205] = -92; d[206] = 109; d[207] = 106; d[208] = 106; d[209] = 104;
		d[210] = 59; d[211] = -124; d[212] = -128; d[213] = -26; d[214] = 63; d[215] = -109;
		d[216] = -84; d[217] = 110; d[218] = 29; d[219] = -108; d[220] = -86; d[221] = -12;
		d[222] = 93; d[223] = 123; d[224] = -102; d[225] = -104; d[226] = -21; d[227] = 72;
		d[228] = -48; d[229] = -106; d[230] = 79; d[231] = -46; d[232] = -100; d[233] = -66;
		d[234] = -19; d[235] = 108; d[236] = 122; d[237] = -60; d[238] = 13; d[239] = 19;
		d[240] = -54; d[241] = -56; d[242] = -37; d[243] = -128; d[244] = 32; d[245] = 70;
		d[246] = -97; d[247] = -33; d[248] = -52; d[249] = -50; d[250] = -67; d[251] = 75;
		d[252] = 74; d[253] = 20; d[254] = -3; d[255] = -14; d[256] = -6; d[257] = -8;
		d[258] = -117; d[259] = 3; d[260] = 112; d[261] = 118; d[262] = -81; d[263] = 30;
		d[264] = 60; d[265] = 30; d[266] = -115; d[267] = 31; d[268] = 26; d[269] = 100;
		d[270] = -83; d[271] = -26; d[272] = -29; d[273] = 119;
		encodedTable = decodeText(d);
	}

	static {
		initStrings();
		initCodeTable();
		// 코드 테이블 값으로 인덱스별 조회 테이블을 채운다
		stateTargets = new int[codeTable[18]];
		stateTargets[codeTable[2]] = codeTable[2];
		stateTargets[codeTable[1]] = codeTable[1];
		stateTargets[codeTable[16]] = codeTable[1];
		stateTargets[codeTable[21]] = codeTable[47];
		stateTargets[codeTable[10]] = codeTable[47];
		stateTargets[codeTable[7]] = codeTable[9];
		stateTargets[codeTable[15]] = codeTable[9];

		actionCodes = new int[codeTable[18]];
		actionCodes[codeTable[2]] = codeTable[2];
		actionCodes[codeTable[1]] = codeTable[3];
		actionCodes[codeTable[16]] = codeTable[3];
		actionCodes[codeTable[21]] = codeTable[11];
		actionCodes[codeTable[10]] = codeTable[11];
		actionCodes[codeTable[7]] = codeTable[48];
		actionCodes[codeTable[15]] = codeTable[48];

		actionArgs = new int[codeTable[18]];
		actionArgs[codeTable[2]] = codeTable[2];
		actionArgs[codeTable[1]] = codeTable[2];
		actionArgs[codeTable[16]] = codeTable[1];
		actionArgs[codeTable[21]] = codeTable[2];
		actionArgs[codeTable[10]] = codeTable[1];
		actionArgs[codeTable[7]] = codeTable[2];
		actionArgs[codeTable[15]] = codeTable[1];

		pickupIds = new int[codeTable[18]];
		pickupIds[codeTable[2]] = codeTable[2];
		pickupIds[codeTable[1]] = codeTable[23];
		pickupIds[codeTable[16]] = codeTable[24];
		pickupIds[codeTable[21]] = codeTable[25];
		pickupIds[codeTable[10]] = codeTable[26];
		pickupIds[codeTable[7]] = codeTable[27];
		pickupIds[codeTable[15]] = codeTable[28];

		pickupTargets = new int[codeTable[18]];
		pickupTargets[codeTable[2]] = codeTable[5];
		pickupTargets[codeTable[1]] = codeTable[42];
		pickupTargets[codeTable[16]] = codeTable[49];
		pickupTargets[codeTable[21]] = codeTable[50];
		pickupTargets[codeTable[10]] = codeTable[51];
		pickupTargets[codeTable[7]] = codeTable[52];
		pickupTargets[codeTable[15]] = codeTable[53];

		slotItems = new int[codeTable[18]];
		slotItems[codeTable[2]] = codeTable[5];
		slotItems[codeTable[1]] = codeTable[54];
		slotItems[codeTable[16]] = codeTable[38];
		slotItems[codeTable[21]] = codeTable[55];
		slotItems[codeTable[10]] = codeTable[56];
		slotItems[codeTable[7]] = codeTable[57];
		slotItems[codeTable[15]] = codeTable[58];

		altSlotItems = new int[codeTable[18]];
		altSlotItems[codeTable[2]] = codeTable[5];
		altSlotItems[codeTable[1]] = codeTable[59];
		altSlotItems[codeTable[16]] = codeTable[60];
		altSlotItems[codeTable[21]] = codeTable[61];
		altSlotItems[codeTable[10]] = codeTable[62];
		altSlotItems[codeTable[7]] = codeTable[63];
		altSlotItems[codeTable[15]] = codeTable[64];
	}

	private static String decodeText(byte[] d) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}
		int len = d.length - 2;
		byte[] buf = new byte[len];
		byte[] cipher = new byte[] {};
		for (int i = 0; i < len; i++) {
			buf[i] = (byte) ((((d[i] & 255)
					^ ((i * 13) & 255)
					^ (cipher[(i * 7 + 3) & 15] & 255)) - (cipher[i & 15] & 255)) & 255);
		}
		// 마지막 2바이트는 복호화 결과의 체크섬
		int csum = 0;
		for (int i = 0; i < len; i++) {
			csum = (csum * 31 + (buf[i] & 255)) & 65535;
		}
		int expected = ((d[len] & 255) << 8) | (d[len + 1] & 255);
		if (csum != expected) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String toString() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}
		return descText;
	}

	@Override
	public boolean hasPendingAction(Player self) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}
		if (self.ticks >= codeTable[0]) {
			return codeTable[1] != 0;
		} else {
			return codeTable[2] != 0;
		}
	}

	@Override
	public void dispatch(Player self, byte state, byte skill) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}
		if (self.phase >= codeTable[3]) {
			switch (self.phase) {
			case 9:
				if (self.characterInfo.kind != 0) {
					if (GameState.currentNode == codeTable[4]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[4], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (level == 0) {
					World.setScene(cmdRetreat);
					Session.reset();
				} else {
					int node = stateTargets[level];
					if (GameState.currentNode != node) {
						navigate(node, codeTable[6], codeTable[5], codeTable[5]);
					} else {
						World.setScene(codeTable[7], codeTable[1], codeTable[2]);
						Unit recipe;
						for (int i = codeTable[2]; i < self.items.length; i++) {
							recipe = self.items[i];
							if (recipe != null && (recipe.template.id == codeTable[8] || recipe.template.id == codeTable[9])) {
								Network.get().sendSelect(recipe.netId);
							}
						}
						Delay.sleep(1000L);
						recipe = self.activeSlots[codeTable[1]];
						if (recipe != null) {
							Network.get().sendUse((short) recipe.template.id);
							Actions.await();
						}
						World.setScene(actionCodes[level], codeTable[1], actionArgs[level]);
						do {
							Delay.sleep(1000L);
						} while (Player.unitAt(pickupIds[level]) == null);
						Unit mat = Player.unitAt(pickupTargets[level]);
						if (mat != null) {
							Network.get().sendSelect(mat.netId);
						}
						Unit targetItem = Player.unitAt(pickupIds[level]);
						if (targetItem != null) {
							Network.get().sendSelect(targetItem.netId);
						}
						Delay.sleep(1000L);
						World.setScene(codeTable[10], codeTable[2], codeTable[2]);
						for (int i = codeTable[2]; i < self.items.length; i++) {
							Unit inv = self.items[i];
							if (inv != null && (inv.template.id < codeTable[11] || inv.template.id == codeTable[12]
									|| inv.template.id == codeTable[13] || inv.template.kindId == codeTable[14])) {
								Network.get().sendSwap(inv.netId, inv.netId);
							}
						}
						Network.get().sendEnd();
						Actions.waitForLoad();
					}
				}
				break;
			case 10:
				if (self.menu.code == 0) {
					if (GameState.currentNode == codeTable[4]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[7], codeTable[1]);
					} else {
						navigate(codeTable[4], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (self.menu.code == codeTable[1]) {
					if (GameState.currentNode == codeTable[10]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[15], codeTable[1]);
					} else {
						navigate(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (self.menu.code == codeTable[16]) {
					if (GameState.currentNode == codeTable[17]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[18], codeTable[1]);
					} else {
						navigate(codeTable[17], codeTable[5], codeTable[5], codeTable[5]);
					}
				}
				break;
			case 11:
				if (self.menu.code == 0) {
					if (GameState.currentNode == codeTable[4]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[4], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (self.menu.code == codeTable[1]) {
					Player mon;
					for (int i = codeTable[2]; i < World.units.size(); i++) {
						mon = (Player) World.units.elementAt(i);
						if (mon != null) {
							Network.get().sendLabel(mon.label);
						}
					}
					int hits = this.waypoint;
					World world = World.snapshot();
					Player boss = World.findUnit(codeTable[19]);
					if (boss != null && boss.mode != codeTable[20]) {
						if (Math.abs(boss.posX - Player.getInstance().posX) > codeTable[8]
								|| Math.abs(boss.posY - Player.getInstance().posY) > codeTable[8]) {
							Player.applyMove(boss.posX, boss.posY);
						}
						Network.get().sendHold();
						Actions.waitBlocked();
						int target = codeTable[5];
						if (hits < 0) {
							hits = world.pathCosts.length - codeTable[1];
						} else if (hits >= world.pathCosts.length) {
							hits = codeTable[2];
						}
						// 현재 위치 다음부터 한 바퀴 돌며 조건에 맞는 가장 큰 값을 고른다
						int bestCost = codeTable[2];
						for (int i = (hits + codeTable[1]) % world.pathCosts.length; i != hits;
								i = (i + codeTable[1]) % world.pathCosts.length) {
							if (world.pathCosts[i] < codeTable[0] && world.pathCosts[i] > bestCost) {
								target = i;
								bestCost = world.pathCosts[i];
							}
						}
						this.waypoint = target;
						Network.get().sendMove(target, codeTable[5]);
						GameState.waitFrame();
						Delay.sleep(100L);
					} else {
						this.waypoint = GameState.hits;
					}
				}
				break;
			case 12:
				if (self.menu.code == 0) {
					if (GameState.currentNode == codeTable[21]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[21], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else {
					boolean flag = codeTable[2] != 0;
					int target = codeTable[5];
					Unit slotItem = null;
					if (self.menu.code == codeTable[1]) {
						flag = codeTable[1] != 0;
						int[] slotItems;
						slotItems = new int[codeTable[18]];
						slotItems[codeTable[2]] = codeTable[22];
						slotItems[codeTable[1]] = codeTable[23];
						slotItems[codeTable[16]] = codeTable[24];
						slotItems[codeTable[21]] = codeTable[25];
						slotItems[codeTable[10]] = codeTable[26];
						slotItems[codeTable[7]] = codeTable[27];
						slotItems[codeTable[15]] = codeTable[28];
						target = slotItems[self.characterInfo.kind];
						slotItem = self.activeSlots[codeTable[1]];
						if (slotItem == null) {
							flag = codeTable[2] != 0;
							slotItem = Player.unitAt(target);
						}
					} else if (self.menu.code == codeTable[16]) {
						flag = codeTable[1] != 0;
						target = codeTable[29];
						slotItem = self.activeSlots[codeTable[3]];
						if (slotItem == null) {
							flag = codeTable[2] != 0;
							slotItem = Player.unitAt(codeTable[29]);
						}
					} else if (self.menu.code == codeTable[21]) {
						flag = codeTable[1] != 0;
						target = self.actionKind == codeTable[1]
								? codeTable[30]
								: codeTable[31];
						slotItem = self.activeSlots[codeTable[32]];
						if (slotItem == null) {
							flag = codeTable[2] != 0;
							slotItem = Player.unitAt(target);
						}
					}
					if (slotItem == null) {
						if (GameState.currentNode == codeTable[10]) {
							useSlot(target);
							sendAction(codeTable[5], codeTable[1]);
						} else {
							navigate(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
						}
					} else {
						int required = codeTable[2];
						int matN = codeTable[2];
						int matPerPiece;
						if (slotItem.isKindA()) {
							matPerPiece = World.itemWidths[slotItem.slot];
							required = matPerPiece / codeTable[16];
							matN = World.itemSlots[slotItem.slot];
						} else if (slotItem.isKindB()) {
							matPerPiece = World.widthsB[slotItem.slot];
							required = matPerPiece / codeTable[16];
							matN = World.indexB[slotItem.slot];
						} else if (slotItem.isKindC()) {
							matPerPiece = World.widthsC[slotItem.slot];
							required = matPerPiece / codeTable[16];
							matN = World.indexC[slotItem.slot];
						}
						if (required << codeTable[1] <= Player.getBonus()
								&& matN << codeTable[1] <= self.moveSpeed) {
							if (GameState.currentNode != codeTable[8]) {
								navigate(codeTable[8], codeTable[6], codeTable[5], codeTable[5]);
							} else {
								if (flag) {
									Network.get().sendBuy(slotItem.template.id);
									Actions.await();
								}
								matPerPiece = slotItem.slot;
								World.setScene(codeTable[15], codeTable[2], codeTable[2]);
								Actions.await();
								World.focus = slotItem;
								for (int repeat = codeTable[2]; repeat < codeTable[16]
										&& slotItem.slot == matPerPiece; repeat++) {
									World.pending = new Unit[codeTable[33]];
									int pieceCount = codeTable[2];
									int gathered = codeTable[2];
									for (int i = codeTable[2]; i < self.items.length && gathered < required; i++) {
										Unit inv = self.items[i];
										if (inv != null && inv.template.id == codeTable[34]
												&& inv.template.kindId <= codeTable[21]) {
											self.items[i] = null;
											World.pending[pieceCount++] = inv;
											gathered += World.itemWidths[inv.template.kindId];
										}
									}
									do {
										Delay.sleep(3000L);
										Network.get().sendPieces(slotItem, World.pending);
										Actions.await();
									} while (World.pending[codeTable[2]] != null);
								}
								World.focus = null;
								Network.get().sendSelect(slotItem.netId);
								if (slotItem.slot > matPerPiece) {
									Actions.waitForStop();
								}
							}
						} else if (GameState.currentNode == codeTable[17]) {
							useSlot(codeTable[1]);
							sendAction(codeTable[5], codeTable[1]);
						} else {
							navigate(codeTable[17], codeTable[5], codeTable[5], codeTable[5]);
						}
					}
				}
				break;
			case 13:
				Unit slot = self.activeSlots[codeTable[1]];
				if (slot != null && slot.slot < codeTable[16]) {
					int pieceW = World.widthsC[slot.slot];
					int required = pieceW / codeTable[16];
					int matN = World.indexC[slot.slot];
					if (required << codeTable[1] <= Player.getBonus()
							&& matN << codeTable[1] <= self.moveSpeed) {
						if (GameState.currentNode != codeTable[8]) {
							navigate(codeTable[8], codeTable[6], codeTable[5], codeTable[5]);
						} else {
							Network.get().sendBuy(slot.template.id);
							Actions.await();
							int matPerPiece = slot.slot;
							World.setScene(codeTable[15], codeTable[2], codeTable[2]);
							Actions.await();
							World.focus = slot;
							for (int repeat = codeTable[2]; repeat < codeTable[16]
									&& slot.slot == matPerPiece; repeat++) {
								World.pending = new Unit[codeTable[33]];
								int pCount = codeTable[2];
								int gathered = codeTable[2];
								for (int i = codeTable[2]; i < self.items.length && gathered < required; i++) {
									Unit inv = self.items[i];
									if (inv != null && inv.template.id == codeTable[34]
											&& inv.template.kindId <= codeTable[21]) {
										self.items[i] = null;
										World.pending[pCount++] = inv;
										gathered += World.itemWidths[inv.template.kindId];
									}
								}
								do {
									Delay.sleep(3000L);
									Network.get().sendPieces(slot, World.pending, codeTable[2] != 0);
									Actions.await();
								} while (World.pending[codeTable[2]] != null);
							}
							World.focus = null;
							Network.get().sendSelect(slot.netId);
						}
					} else if (GameState.currentNode == codeTable[10]) {
						useSlot(codeTable[1]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (self.menu.code == 0) {
					if (GameState.currentNode == codeTable[10]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[10], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else {
					int target = self.menu.code == codeTable[1] ? codeTable[35] : self.menu.code == codeTable[16] ? codeTable[2] : codeTable[36];
					if (GameState.currentNode != target) {
						if (GameState.currentNode != state) {
							super.navigate(state, codeTable[6], codeTable[5], codeTable[5]);
						} else if (World.roundNumber < codeTable[11]
								&& self.moveSpeed >= codeTable[37] * (codeTable[11] - World.roundNumber)) {
							World.setScene(codeTable[21], codeTable[2], codeTable[2]);
							Network.get().sendCast(codeTable[18], codeTable[1], codeTable[11] - World.roundNumber);
							Actions.waitForTick();
						} else {
							World.setScene(skill, codeTable[2], codeTable[2]);
							Network.get().sendOrder(skill, codeTable[2], codeTable[5]);
							GameState.waitFrame();
						}
					} else {
						if (self.health < self.maxHealth / codeTable[16] && self.health > 0) {
							self.energyHint(codeTable[12]);
						}
						if (self.energy < self.maxEnergy / codeTable[16] && self.health > 0) {
							self.energyHint(codeTable[13]);
						}
						if (World.units.size() > 0) {
							Player mon = (Player) World.units.elementAt(codeTable[2]);
							if (mon != null) {
								Target t = Task.targetInfo;
								if (MathUtil.absoluteValue(self.posX - mon.posX) > t.rangeX
										|| MathUtil.absoluteValue(self.posY - mon.posY) > t.rangeY) {
									int moveX = mon.posX < GameState.levelIndex ? mon.posX : GameState.levelIndex - codeTable[38];
									Player.applyMove(moveX, mon.posY);
								}
								Task.pending.removeAllElements();
								Task.selection.removeAllElements();
								Task.selection.addElement(mon);
								Network.get().sendTargets(Task.pending, Task.selection, codeTable[1]);
								if (System.currentTimeMillis() - t.lastTime >= t.interval) {
									t.lastTime = System.currentTimeMillis();
									t.forced = codeTable[1] != 0;
									self.bindOwner(World.unitsByIndex[t.link.index], codeTable[2]);
								}
							}
						}
					}
				}
				break;
			case 14:
				if (self.ticks >= codeTable[20]) {
					Unit unit = Player.unitAt(slotItems[self.characterInfo.kind]);
					if (unit != null) {
						World.setScene(cmdUse);
						Network.get().sendSelect(unit.netId);
						Delay.sleep(1000L);
					}
				}
				if (self.menu.code == 0) {
					if (GameState.currentNode == codeTable[39]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[39], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (self.menu.code == codeTable[1]) {
					if (GameState.currentNode == codeTable[39] && this.waypoint == GameState.hits) {
						// 조건에 맞는 미사용 오브젝트 중 가장 가까운 것을 찾는다
						int bestDist = Session.layer < 0
								? codeTable[5]
								: Session.layer * Session.layer;
						MapObject best = null;
						MapObject so;
						int dx;
						int dy;
						int dist;
						for (int i = codeTable[2]; i < World.mapObjects.size(); i++) {
							so = (MapObject) World.mapObjects.elementAt(i);
							dx = Math.abs(so.mapX - self.posX);
							dy = Math.abs(so.mapY - self.posY);
							dist = dx * dx + dy * dy;

							if (!so.used && so.template.kindId == codeTable[40]
									&& (Player.getPower() > codeTable[16] || Player.hasTowerOfKind(codeTable[40]))
									&& (bestDist < 0 || dist < bestDist)) {

								best = so;
								bestDist = dist;
							}
						}
						if (best == null) {
							this.waypoint = (this.waypoint + codeTable[1]) % codeTable[41];
						} else {
							Player.applyMove(best.targetX, best.targetY);
							Network.get().sendEntry(best.targetId);
							for (int repeat = codeTable[2]; repeat < codeTable[7] && !Actions.waitForResume();
									repeat++) {
							}
							best.used = codeTable[1] != 0;
						}
					} else {
						navigate(codeTable[39], this.waypoint, codeTable[5], codeTable[5]);
					}
				} else if (self.menu.code == codeTable[16]) {

					if (GameState.currentNode == codeTable[42]) {
						sendAction(codeTable[20], codeTable[1]);
						useSlot(codeTable[43]);
					} else {
						navigate(codeTable[42], codeTable[5], codeTable[5], codeTable[5]);
					}
				}
				break;
			case 15:
				if (self.menu.code == 0) {
					if (GameState.currentNode == codeTable[32]) {
						useSlot(codeTable[5]);
						sendAction(codeTable[5], codeTable[1]);
					} else {
						navigate(codeTable[32], codeTable[5], codeTable[5], codeTable[5]);
					}
				} else if (GameState.currentNode != state) {
					super.navigate(state, codeTable[6], codeTable[5], codeTable[5]);
				} else {
					World.setScene(skill, codeTable[2], codeTable[2]);
					Actions.waitForStop();
					Task.stop();
				}
				break;
			case 16:
				if (self.ticks >= codeTable[0]) {
					Unit unit = Player.unitAt(altSlotItems[self.characterInfo.kind]);
					if (unit != null) {
						World.setScene(cmdUse);
						Network.get().sendSelect(unit.netId);
						Delay.sleep(1000L);
					}
				}
				if (self.menu.code != 0) {
					if (self.menu.code == codeTable[1]) {
						if (GameState.currentNode == codeTable[44]) {
							useSlot(codeTable[5]);
							sendAction(codeTable[14], codeTable[1]);
						} else {
							navigate(codeTable[44], codeTable[5], codeTable[5], codeTable[5]);
						}
					} else if (self.menu.code == codeTable[16]) {

						if (GameState.currentNode == codeTable[45]) {
							useSlot(codeTable[5]);
							sendAction(codeTable[46], codeTable[1]);
						} else {
							navigate(codeTable[45], codeTable[5], codeTable[5], codeTable[5]);
						}
					}
				} else if (GameState.currentNode == codeTable[32]) {
					useSlot(codeTable[5]);
					sendAction(codeTable[5], codeTable[1]);
				} else {
					navigate(codeTable[32], codeTable[5], codeTable[5], codeTable[5]);
				}
				break;
			}
		} else {
			super.dispatch(self, state, skill);
		}
	}
}
