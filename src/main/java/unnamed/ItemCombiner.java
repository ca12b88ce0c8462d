/*
 * Runs a multi-step game automation routine chosen by the creature's mode, with one instance per
 * slot. The static initializer first rebuilds text and an int table from byte data, then fills the
 * per-slot lookup tables from that int table. Each call to handleState looks at the current mode
 * and menu choice. It either travels to the needed level with transition, queues work with
 * setPending and enterState, or, once on the right level, issues Network requests and blocks on
 * Gate waits and Menu pauses. Modes below a threshold are handled by the superclass.
 */
package unnamed;

public class ItemCombiner extends StateMachine {
	/**
	 * Tile id looked up by slot in mode 9 and dropped if the creature holds it.
	 */
	private static final int[] itemIds;
	/**
	 * Text returned by toString; it is empty when its checksum failed.
	 */
	private static String defaultText;
	/**
	 * Shared int table that every threshold, index and level id in this class is read from;
	 * initConstants fills it before any other static field uses it.
	 */
	private static int[] constants;
	/**
	 * Tile id per slot that mode 9 polls for until it appears, then drops.
	 */
	private static final int[] itemSlots;

	/**
	 * Tile id per terrain kind that mode 16 drops when energy is high enough.
	 */
	private static final int[] altItemSlots;
	private static int opaqueFlag2;
	/**
	 * Text source for constants, four chars per value.
	 */
	private static String encodedTable;
	/**
	 * Target level per slot; mode 9 travels there before doing its item steps.
	 */
	private static final int[] itemKinds;
	/**
	 * Tile id per terrain kind that mode 14 drops when energy is high enough.
	 */
	private static final int[] altItemIds;
	/**
	 * Message shown right before Session.finish when mode 9 runs with slot 0.
	 */
	private static String homeCommand;
	/**
	 * Row index into the per-slot tables; 0 means mode 9 ends the session instead of doing item
	 * work.
	 */
	private int slot;
	/**
	 * Message shown each time modes 14 or 16 drop their terrain item.
	 */
	private static String refreshCommand;
	/**
	 * Third argument that mode 9 passes to World.setState for this slot.
	 */
	private static final int[] itemFlags;
	/**
	 * First argument that mode 9 passes to World.setState for this slot.
	 */
	private static final int[] itemCodes;

	static {
		// Order matters: initStrings produces encodedTable, initConstants unpacks it, and every
		// table below indexes constants, so reordering these calls would fail.
		initStrings();
		initConstants();

		// Each per-slot table is sized by constants[18] and filled at the same seven indices, so a
		// slot value picks the matching entry in every table.
		itemKinds = new int[constants[18]];
		itemKinds[constants[2]] = constants[2];
		itemKinds[constants[1]] = constants[1];
		itemKinds[constants[16]] = constants[1];
		itemKinds[constants[21]] = constants[47];
		itemKinds[constants[10]] = constants[47];
		itemKinds[constants[7]] = constants[9];
		itemKinds[constants[15]] = constants[9];

		itemCodes = new int[constants[18]];
		itemCodes[constants[2]] = constants[2];
		itemCodes[constants[1]] = constants[3];
		itemCodes[constants[16]] = constants[3];
		itemCodes[constants[21]] = constants[11];
		itemCodes[constants[10]] = constants[11];
		itemCodes[constants[7]] = constants[48];
		itemCodes[constants[15]] = constants[48];

		itemFlags = new int[constants[18]];
		itemFlags[constants[2]] = constants[2];
		itemFlags[constants[1]] = constants[2];
		itemFlags[constants[16]] = constants[1];
		itemFlags[constants[21]] = constants[2];
		itemFlags[constants[10]] = constants[1];
		itemFlags[constants[7]] = constants[2];
		itemFlags[constants[15]] = constants[1];

		itemSlots = new int[constants[18]];
		itemSlots[constants[2]] = constants[2];
		itemSlots[constants[1]] = constants[23];
		itemSlots[constants[16]] = constants[24];
		itemSlots[constants[21]] = constants[25];
		itemSlots[constants[10]] = constants[26];
		itemSlots[constants[7]] = constants[27];
		itemSlots[constants[15]] = constants[28];

		itemIds = new int[constants[18]];
		itemIds[constants[2]] = constants[5];
		itemIds[constants[1]] = constants[42];
		itemIds[constants[16]] = constants[49];
		itemIds[constants[21]] = constants[50];
		itemIds[constants[10]] = constants[51];
		itemIds[constants[7]] = constants[52];
		itemIds[constants[15]] = constants[53];

		altItemIds = new int[constants[18]];
		altItemIds[constants[2]] = constants[5];
		altItemIds[constants[1]] = constants[54];
		altItemIds[constants[16]] = constants[38];
		altItemIds[constants[21]] = constants[55];
		altItemIds[constants[10]] = constants[56];
		altItemIds[constants[7]] = constants[57];
		altItemIds[constants[15]] = constants[58];

		altItemSlots = new int[constants[18]];
		altItemSlots[constants[2]] = constants[5];
		altItemSlots[constants[1]] = constants[59];
		altItemSlots[constants[16]] = constants[60];
		altItemSlots[constants[21]] = constants[61];
		altItemSlots[constants[10]] = constants[62];
		altItemSlots[constants[7]] = constants[63];
		altItemSlots[constants[15]] = constants[64];
	}

	/**
	 * Resets the inherited state machine before storing the slot that selects the per-slot table
	 * rows.
	 */
	public ItemCombiner(int slot) {
		super.reset();
		this.slot = slot;
	}

	// Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString6(byte[] encoded) {
		if (opaqueFlag2 != opaqueFlag2) {
			int flag = opaqueFlag2;
		}
		// The last two bytes are the checksum and not payload, so only the bytes before them are
		// transformed.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int index = 0; index < length; index++) {
			decoded[index] = (byte) ((encoded[index] & 0xff ^ (index * 13) & 0xff ^ key[(index * 7 + 3) & 15] & 0xff) - (key[index & 15] & 0xff) & 0xff);
		}

		// Rolling hash over the unsigned output bytes, with multiplier 31 and kept to 16 bits
		// after every step.
		int hash = 0;
		for (int j = 0; j < length; j++) {
			hash = (hash * 31 + (decoded[j] & 0xff)) & 0xffff;
		}

		// The stored checksum is big-endian, with the high byte first; any mismatch yields an
		// empty string instead of text.
		if (hash != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff))) {
			return "";
		}

		// A failure during UTF-8 conversion also yields an empty string, so callers never receive
		// null from this method.
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String toString() {
		if (opaqueFlag2 != opaqueFlag2) {
			int flag = opaqueFlag2;
		}
		// Returns the stored text, which is fixed at class load.
		return defaultText;
	}

	@Override
	public boolean isReady(Creature creature) {
		if (opaqueFlag2 != opaqueFlag2) {
			int flag = opaqueFlag2;
		}

		// The truth value comes from table entries: one entry when energy reaches the constants[0]
		// threshold, a different entry otherwise.
		if (creature.energy >= constants[0]) {
			return constants[1] != 0;
		}
		return constants[2] != 0;
	}

	// Unpacks the decoded table into ints, four chars per value.
	private static void initConstants() {
		if (opaqueFlag2 != opaqueFlag2) {
			int flag = opaqueFlag2;
		}
		String text = encodedTable;
		// Chars left over past a multiple of four are ignored.
		int count = text.length() / 4;
		constants = new int[count];
		for (int idx = 0; idx < count; idx++) {
			// Big-endian packing, for example chars 0,0,1,2 give 258; a char above 255 would
			// overlap the bits of its neighbour.
			constants[idx] = (text.charAt(idx * 4) << 24)
					| (text.charAt(idx * 4 + 1) << 16)
					| (text.charAt(idx * 4 + 2) << 8)
					| text.charAt(idx * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueFlag2 != opaqueFlag2) {
			int flag = opaqueFlag2;
		}
		// Each of these three strings ends up empty if its checksum does not match.
		homeCommand = decodeString6(new byte[] {});

		refreshCommand = decodeString6(new byte[] {});

		defaultText = decodeString6(new byte[] {});
		// The byte array is turned into text by decodeString6 and stored as encodedTable for
		// initConstants to unpack.
		byte[] table = new byte[274];
		table[0] = -6;
		table[1] = -8;
		table[2] = -117;
		table[3] = 43;
		table[4] = 112;
		table[5] = 118;
		table[6] = -81;
		table[7] = 90;
		table[8] = 60;
		table[9] = 30;
		table[10] = -115;
		table[11] = 65;
		table[12] = 26;
		table[13] = 100;
		table[14] = -83;
		table[15] = 52;
		table[16] = 42;
		table[17] = 40;
		table[18] = 123;
		table[19] = -13;
		table[20] = -123;
		table[21] = 101;
		table[22] = -94;
		table[23] = -44;
		table[24] = 17;
		table[25] = -19;
		table[26] = -112;
		table[27] = 80;
		table[28] = 47;
		table[29] = 115;
		table[30] = -40;
		table[31] = 46;
		table[32] = 23;
		table[33] = 7;
		table[34] = 110;
		table[35] = 97;
		table[36] = -112;
		table[37] = -42;
		table[38] = 15;
		table[39] = -2;
		table[40] = 92;
		table[41] = 126;
		table[42] = 45;
		table[43] = -9;
		table[44] = -70;
		table[45] = -124;
		table[46] = 77;
		table[47] = 122;
		table[48] = -118;
		table[49] = -120;
		table[50] = 27;
		table[51] = -117;
		table[52] = -32;
		table[53] = -122;
		table[54] = 95;
		table[55] = -61;
		table[56] = -116;
		table[57] = -114;
		table[58] = -3;
		table[59] = 33;
		table[60] = -118;
		table[61] = -44;
		table[62] = 61;
		table[63] = -36;
		table[64] = -70;
		table[65] = -72;
		table[66] = -53;
		table[67] = 110;
		table[68] = 48;
		table[69] = -74;
		table[70] = 111;
		table[71] = -97;
		table[72] = -4;
		table[73] = -34;
		table[74] = -51;
		table[75] = 3;
		table[76] = 90;
		table[77] = 36;
		table[78] = -19;
		table[79] = 9;
		table[80] = -22;
		table[81] = -24;
		table[82] = -69;
		table[83] = 46;
		table[85] = 102;
		table[86] = -65;
		table[87] = 102;
		table[88] = 44;
		table[89] = -18;
		table[90] = -99;
		table[91] = 64;
		table[92] = 42;
		table[93] = 116;
		table[94] = -35;
		table[95] = 34;
		table[96] = 26;
		table[97] = 24;
		table[98] = 107;
		table[99] = 90;
		table[100] = -46;
		table[101] = 22;
		table[102] = -49;
		table[103] = 5;
		table[104] = -6;
		table[105] = 62;
		table[106] = 109;
		table[107] = -95;
		table[108] = 104;
		table[109] = 68;
		table[110] = -115;
		table[111] = 95;
		table[112] = -89;
		table[113] = 72;
		table[114] = 91;
		table[115] = -73;
		table[116] = 15;
		table[117] = -58;
		table[118] = 31;
		table[119] = 53;
		table[120] = -41;
		table[121] = 78;
		table[122] = 61;
		table[123] = -15;
		table[124] = 67;
		table[125] = -108;
		table[126] = 125;
		table[127] = -113;
		table[128] = 52;
		table[129] = 22;
		table[130] = 11;
		table[131] = -57;
		table[132] = -16;
		table[133] = 122;
		table[134] = 47;
		table[135] = -27;
		table[136] = -68;
		table[137] = 19;
		table[138] = 13;
		table[139] = -63;
		table[140] = -102;
		table[141] = -4;
		table[142] = 45;
		table[143] = -65;
		table[144] = -86;
		table[145] = 90;
		table[146] = -5;
		table[147] = 23;
		table[148] = -64;
		table[149] = -120;
		table[150] = 127;
		table[151] = -107;
		table[152] = -20;
		table[153] = -26;
		table[154] = -35;
		table[155] = 17;
		table[156] = 106;
		table[157] = 109;
		table[158] = 29;
		table[159] = -17;
		table[160] = -43;
		table[161] = 52;
		table[162] = -85;
		table[163] = 39;
		table[164] = 16;
		table[165] = -128;
		table[166] = -113;
		table[167] = 69;
		table[168] = -36;
		table[169] = -45;
		table[170] = -83;
		table[171] = 97;
		table[172] = 58;
		table[173] = -57;
		table[174] = 89;
		table[175] = 31;
		table[176] = 10;
		table[177] = 8;
		table[178] = -123;
		table[179] = 119;
		table[180] = 96;
		table[181] = 6;
		table[182] = 39;
		table[183] = 117;
		table[184] = 12;
		table[185] = 14;
		table[186] = -80;
		table[187] = 38;
		table[188] = 10;
		table[189] = 84;
		table[190] = -67;
		table[191] = -114;
		table[192] = 58;
		table[193] = 56;
		table[194] = 75;
		table[195] = -42;
		table[196] = -80;
		table[197] = 54;
		table[198] = -17;
		table[199] = 13;
		table[200] = 124;
		table[201] = 94;
		table[202] = 77;
		table[203] = -39;
		table[204] = -38;
		table[205] = -92;
		table[206] = 109;
		table[207] = 106;
		table[208] = 106;
		table[209] = 104;
		table[210] = 59;
		table[211] = -124;
		table[212] = -128;
		table[213] = -26;
		table[214] = 63;
		table[215] = -109;
		table[216] = -84;
		table[217] = 110;
		table[218] = 29;
		table[219] = -108;
		table[220] = -86;
		table[221] = -12;
		table[222] = 93;
		table[223] = 123;
		table[224] = -102;
		table[225] = -104;
		table[226] = -21;
		table[227] = 72;
		table[228] = -48;
		table[229] = -106;
		table[230] = 79;
		table[231] = -46;
		table[232] = -100;
		table[233] = -66;
		table[234] = -19;
		table[235] = 108;
		table[236] = 122;
		table[237] = -60;
		table[238] = 13;
		table[239] = 19;
		table[240] = -54;
		table[241] = -56;
		table[242] = -37;
		table[243] = -128;
		table[244] = 32;
		table[245] = 70;
		table[246] = -97;
		table[247] = -33;
		table[248] = -52;
		table[249] = -50;
		table[250] = -67;
		table[251] = 75;
		table[252] = 74;
		table[253] = 20;
		table[254] = -3;
		table[255] = -14;
		table[256] = -6;
		table[257] = -8;
		table[258] = -117;
		table[259] = 3;
		table[260] = 112;
		table[261] = 118;
		table[262] = -81;
		table[263] = 30;
		table[264] = 60;
		table[265] = 30;
		table[266] = -115;
		table[267] = 31;
		table[268] = 26;
		table[269] = 100;
		table[270] = -83;
		table[271] = -26;
		table[272] = -29;
		table[273] = 119;
		encodedTable = decodeString6(table);
	}

	@Override
	public void handleState(Creature creature, byte key, byte code) {
		if (opaqueFlag2 != opaqueFlag2) {
			int flag = opaqueFlag2;
		}
		// Modes below constants[3] belong to the base state machine; only higher modes reach the
		// switch.
		if (creature.mode < constants[3]) {
			super.handleState(creature, key, code);
			return;
		}

		switch (creature.mode) {
		case 9: {
			// On nonzero terrain the routine goes back to level constants[4]; the item steps run
			// only on terrain kind 0.
			if (creature.terrain.kind != 0) {
				if (CurrentMap.currentLevel == constants[4]) {
					setPending(constants[5]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[4], constants[5], constants[5], constants[5]);
				}
			} else if (slot == 0) {
				World.showMessage(homeCommand);
				Session.finish();
			} else {
				// The slot's level must be reached first; transition moves there and the item
				// steps run on a later call.
				int kind = itemKinds[slot];
				if (CurrentMap.currentLevel != kind) {
					transition(kind, constants[6], constants[5], constants[5]);
				} else {
					// Drops every frame whose kind is either of two ids before changing the
					// equipment.
					World.setState(constants[7], constants[1], constants[2]);
					for (int scan = constants[2]; scan < creature.frames.length; scan++) {
						Item2 part;
						if ((part = creature.frames[scan]) != null
								&& (part.def.kindId == constants[8] || part.def.kindId == constants[9])) {
							Network.getInstance().drop(part.itemId);
						}
					}
					Menu.pause(1000L);

					Item2 worn;
					// Unequips the worn part and waits for the connection before the next state
					// change depends on it.
					if ((worn = creature.effectParts[constants[1]]) != null) {
						Network.getInstance().unequip((short) worn.def.kindId);
						Gate.awaitConnect();
					}

					// Blocks in one-second steps until the slot's awaited tile exists; there is no
					// limit on the number of waits.
					World.setState(itemCodes[slot], constants[1], itemFlags[slot]);
					do {
						Menu.pause(1000L);
					} while (Creature.findTileById(itemSlots[slot]) == null);

					Item2 extra;
					// Drops the per-slot id tile if present, then the awaited tile itself.
					if ((extra = Creature.findTileById(itemIds[slot])) != null) {
						Network.getInstance().drop(extra.itemId);
					}
					Item2 tile;
					if ((tile = Creature.findTileById(itemSlots[slot])) != null) {
						Network.getInstance().drop(tile.itemId);
					}
					Menu.pause(1000L);

					// Stores every frame with a low kind id, one of two special kinds, or category
					// constants[14], then commits the batch and waits for the update.
					World.setState(constants[10], constants[2], constants[2]);
					for (int scan = constants[2]; scan < creature.frames.length; scan++) {
						Item2 part;
						if ((part = creature.frames[scan]) != null && (part.def.kindId < constants[11]
								|| part.def.kindId == constants[12] || part.def.kindId == constants[13]
								|| part.def.category == constants[14])) {
							Network.getInstance().store(part.itemId, part.itemId);
						}
					}
					Network.getInstance().commit();
					Gate.awaitUpdate();
				}
			}
			break;
		}

		case 10:
			// Shared pattern: if already on the wanted level, queue a pending value and enter a
			// state; otherwise transition to that level and retry on a later call.
			if (creature.menu.choice == 0) {
				if (CurrentMap.currentLevel == constants[4]) {
					setPending(constants[5]);
					enterState(constants[7], constants[1]);
				} else {
					transition(constants[4], constants[5], constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[1]) {
				if (CurrentMap.currentLevel == constants[10]) {
					setPending(constants[5]);
					enterState(constants[15], constants[1]);
				} else {
					transition(constants[10], constants[5], constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[16]) {
				if (CurrentMap.currentLevel == constants[17]) {
					setPending(constants[5]);
					enterState(constants[18], constants[1]);
				} else {
					transition(constants[17], constants[5], constants[5], constants[5]);
				}
			}
			break;

		case 11:
			if (creature.menu.choice == 0) {
				if (CurrentMap.currentLevel == constants[4]) {
					setPending(constants[5]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[4], constants[5], constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[1]) {
				// Removes every listed unit by its label before looking for the specific target
				// unit.
				for (int u = constants[2]; u < World.units.size(); u++) {
					Creature unit;
					if ((unit = (Creature) World.units.elementAt(u)) != null) {
						Network.getInstance().remove(unit.label);
					}
				}

				// Keeps the old cursor so the slot scan below can start just past it.
				int cur = this.cursor;
				World world1 = World.current();
				Creature target;
				// When the target unit is missing or already in state constants[20], the cursor
				// resets to the current map index and this pass ends.
				if ((target = World.findUnit(constants[19])) == null || target.state == constants[20]) {
					this.cursor = CurrentMap.currentIndex;
					break;
				}

				// Moves only when the target is more than constants[8] away on either axis.
				if (Math.abs(target.posX - Creature.getInstance().posX) > constants[8]
						|| Math.abs(target.posY - Creature.getInstance().posY) > constants[8]) {
					Creature.moveToPosition(target.posX, target.posY);
				}

				Network.getInstance().refresh();
				Gate.awaitBind();

				int best = constants[5];
				// Wraps an out-of-range cursor: a negative one becomes the last slot, one past the
				// end becomes the first.
				if (cur < 0) {
					cur = world1.slots.length - constants[1];
				} else if (cur >= world1.slots.length) {
					cur = constants[2];
				}

				// The running best starts at constants[2], so only slots above it and below
				// constants[0] can win.
				int bestVal = constants[2];
				// Circular scan that skips cur itself; with 4 slots and cur 1 it visits 2, 3, 0,
				// and on ties the first slot visited wins.
				for (int idx = (cur + constants[1]) % world1.slots.length; idx != cur; idx = (idx + constants[1]) % world1.slots.length) {
					if (world1.slots[idx] < constants[0] && world1.slots[idx] > bestVal) {
						best = idx;
						bestVal = world1.slots[idx];
					}
				}
				// If no slot qualified, best stays at constants[5] and is still selected.
				this.cursor = best;

				Network.getInstance().select(best, constants[5]);
				CurrentMap.pause();
				Menu.pause(100L);
			}
			break;

		case 12:
			if (creature.menu.choice == 0) {
				if (CurrentMap.currentLevel == constants[21]) {
					setPending(constants[5]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[21], constants[5], constants[5], constants[5]);
				}
			} else {
				// mode nonzero means the chosen item is already equipped and must be selected by
				// kind before upgrading; zero means it came from the inventory.
				int mode = constants[2];
				int tile = constants[5];
				Item2 item = null;
				if (creature.menu.choice == constants[1]) {
					mode = constants[1];
					int[] tileIds = new int[constants[18]];
					tileIds[constants[2]] = constants[22];
					tileIds[constants[1]] = constants[23];
					tileIds[constants[16]] = constants[24];
					tileIds[constants[21]] = constants[25];
					tileIds[constants[10]] = constants[26];
					tileIds[constants[7]] = constants[27];
					tileIds[constants[15]] = constants[28];
					// The terrain kind picks which tile id is the candidate for this choice.
					tile = tileIds[creature.terrain.kind];
					// The equipped part wins; only when that slot is empty is the inventory
					// searched, and mode is cleared.
					if ((item = creature.effectParts[constants[1]]) == null) {
						mode = constants[2];
						item = Creature.findTileById(tile);
					}
				} else if (creature.menu.choice == constants[16]) {
					mode = constants[1];
					tile = constants[29];
					if ((item = creature.effectParts[constants[3]]) == null) {
						mode = constants[2];
						item = Creature.findTileById(constants[29]);
					}
				} else if (creature.menu.choice == constants[21]) {
					mode = constants[1];
					// The tile id depends on the creature's move mode.
					tile = creature.moveMode == constants[1] ? constants[30] : constants[31];
					if ((item = creature.effectParts[constants[32]]) == null) {
						mode = constants[2];
						item = Creature.findTileById(tile);
					}
				}

				// With no item to upgrade, the routine goes to level constants[10] and queues the
				// wanted tile id as pending.
				if (item == null) {
					if (CurrentMap.currentLevel == constants[10]) {
						setPending(tile);
						enterState(constants[5], constants[1]);
					} else {
						transition(constants[10], constants[5], constants[5], constants[5]);
					}
				} else {
					// Cost values come from the shape tables indexed by the item's current
					// slotIndex; an item of none of the three shapes costs zero.
					int w = constants[2];
					int h = constants[2];
					if (item.isWide()) {
						w = World.wideWidths[item.slotIndex] / constants[16];
						h = World.wideOffsets[item.slotIndex];
					} else if (item.isTall()) {
						w = World.tallWidths[item.slotIndex] / constants[16];
						h = World.tallOffsets[item.slotIndex];
					} else if (item.isDeep()) {
						w = World.deepWidths[item.slotIndex] / constants[16];
						h = World.deepOffsets[item.slotIndex];
					}

					// Both shifted costs must fit: the first within the unit-cost total and the
					// second within the creature's coins; otherwise the routine travels to level
					// constants[17] to gather more.
					if ((w << constants[1]) <= Creature.sumUnitCost() && (h << constants[1]) <= creature.coins) {
						if (CurrentMap.currentLevel != constants[8]) {
							transition(constants[8], constants[6], constants[5], constants[5]);
						} else {
							if (mode != 0) {
								Network.getInstance().selectKind(item.def.kindId);
								Gate.awaitConnect();
							}

							// The starting slotIndex is recorded so the rounds can stop once the
							// send has raised it.
							int slotIdx = item.slotIndex;
							World.setState(constants[15], constants[2], constants[2]);
							Gate.awaitConnect();

							World.held = item;
							// At most constants[16] rounds, ending early when the item's slotIndex
							// changes.
							for (int round = constants[2]; round < constants[16] && item.slotIndex == slotIdx; round++) {
								World.pending = new Item2[constants[33]];
								int pass = constants[2];
								int total = constants[2];
								// Moves matching frames into World.pending, removing them from
								// frames, until their summed widths reach w.
								for (int scan = constants[2]; scan < creature.frames.length && total < w; scan++) {
									Item2 part;
									if ((part = creature.frames[scan]) != null && part.def.kindId == constants[34]
											&& part.def.category <= constants[21]) {
										creature.frames[scan] = null;
										World.pending[pass++] = part;
										total += World.wideWidths[part.def.category];
									}
								}
								// Resends every three seconds until the first pending entry is
								// cleared, and blocks while it stays set.
								do {
									Menu.pause(3000L);
									Network.getInstance().send(item, World.pending);
									Gate.awaitConnect();
								} while (World.pending[constants[2]] != null);
							}

							World.held = null;
							Network.getInstance().drop(item.itemId);
							// A higher slotIndex means the item changed, so the routine also waits
							// for the send to finish.
							if (item.slotIndex > slotIdx) {
								Gate.awaitSend();
							}
						}
					} else if (CurrentMap.currentLevel == constants[17]) {
						setPending(constants[1]);
						enterState(constants[5], constants[1]);
					} else {
						transition(constants[17], constants[5], constants[5], constants[5]);
					}
				}
			}
			break;

		case 13:
			Item2 item;
			// The regular travel and fight branch runs when nothing is equipped in that slot or
			// its slotIndex is already at least constants[16]; otherwise the deep upgrade below
			// runs.
			if ((item = creature.effectParts[constants[1]]) == null || item.slotIndex >= constants[16]) {
				if (creature.menu.choice == 0) {
					if (CurrentMap.currentLevel == constants[10]) {
						setPending(constants[5]);
						enterState(constants[5], constants[1]);
					} else {
						transition(constants[10], constants[5], constants[5], constants[5]);
					}
				} else {
					// Maps menu choices 1, 2 and other to three target levels.
					int want = creature.menu.choice == constants[1] ? constants[35]
							: (creature.menu.choice == constants[16] ? constants[2] : constants[36]);

					if (CurrentMap.currentLevel != want) {
						// The routine first reaches the level given by key, then either buys time
						// or moves on to the level given by code.
						if (CurrentMap.currentLevel != key) {
							super.transition(key, constants[6], constants[5], constants[5]);
						} else if (World.timeLeft < constants[11] && creature.coins >= constants[37] * (constants[11] - World.timeLeft)) {
							World.setState(constants[21], constants[2], constants[2]);
							Network.getInstance().hit(constants[18], constants[1], constants[11] - World.timeLeft);
							Gate.awaitFinish();
						} else {
							World.setState(code, constants[2], constants[2]);
							Network.getInstance().move(code, constants[2], constants[5]);
							CurrentMap.pause();
						}
					} else {
						// Health checks apply effects only while the creature is alive.
						if (creature.health < creature.health2 / constants[16] && creature.health > 0) {
							creature.setEffect(constants[12]);
						}
						if (creature.moveTimer < creature.baseMana / constants[16] && creature.health > 0) {
							creature.setEffect(constants[13]);
						}

						Creature unit;
						// Engages the first listed unit, moving in only when it is farther than
						// one cell width or height away.
						if (World.units.size() > 0 && (unit = (Creature) World.units.elementAt(constants[2])) != null) {
							Cell cell = Base.cell;
							if (MathUtil.abs(creature.posX - unit.posX) > cell.width
									|| MathUtil.abs(creature.posY - unit.posY) > cell.height) {
								// The x coordinate is clamped so the move stays at least
								// constants[38] inside the map's pixel width.
								Creature.moveToPosition(unit.posX < CurrentMap.pixelWidth ? unit.posX : CurrentMap.pixelWidth - constants[38], unit.posY);
							}

							Base.selected.removeAllElements();
							Base.targets.removeAllElements();
							Base.targets.addElement(unit);
							Network.getInstance().sendList(Base.selected, Base.targets, constants[1]);

							// Throttled: ready items are marked at most once per cell.interval
							// milliseconds.
							if (System.currentTimeMillis() - cell.lastUpdate >= cell.interval) {
								cell.lastUpdate = System.currentTimeMillis();
								cell.flag = constants[1] != 0;
								creature.markReadyItems(World.unitTable[cell.owner.type], constants[2]);
							}
						}
					}
				}
				break;
			}

			// Same upgrade flow as mode 12, but priced from the deep tables and always selected by
			// kind first.
			int w = World.deepWidths[item.slotIndex] / constants[16];
			int h = World.deepOffsets[item.slotIndex];
			// When either cost is not affordable, the routine queues pending value constants[1] at
			// level constants[10] and goes there.
			if ((w << constants[1]) > Creature.sumUnitCost() || (h << constants[1]) > creature.coins) {
				if (CurrentMap.currentLevel == constants[10]) {
					setPending(constants[1]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[10], constants[5], constants[5], constants[5]);
				}
			} else {
				if (CurrentMap.currentLevel != constants[8]) {
					transition(constants[8], constants[6], constants[5], constants[5]);
				} else {
					Network.getInstance().selectKind(item.def.kindId);
					Gate.awaitConnect();

					int slotIdx = item.slotIndex;
					World.setState(constants[15], constants[2], constants[2]);
					Gate.awaitConnect();

					World.held = item;
					for (int round = constants[2]; round < constants[16] && item.slotIndex == slotIdx; round++) {
						World.pending = new Item2[constants[33]];
						int pass = constants[2];
						int total = constants[2];
						for (int scan = constants[2]; scan < creature.frames.length && total < w; scan++) {
							Item2 part;
							if ((part = creature.frames[scan]) != null && part.def.kindId == constants[34] && part.def.category <= constants[21]) {
								creature.frames[scan] = null;
								World.pending[pass++] = part;
								total += World.wideWidths[part.def.category];
							}
						}
						do {
							Menu.pause(3000L);
							// Unlike mode 12, it sends through sendItems with a false flag.
							Network.getInstance().sendItems(item, World.pending, constants[2] != 0);
							Gate.awaitConnect();
						} while (World.pending[constants[2]] != null);
					}

					World.held = null;
					Network.getInstance().drop(item.itemId);
				}
			}
			break;

		case 14:
			Item2 item2;
			// Before handling the menu, the routine drops this terrain's item when energy reaches
			// constants[20].
			if (creature.energy >= constants[20] && (item2 = Creature.findTileById(altItemIds[creature.terrain.kind])) != null) {
				World.showMessage(refreshCommand);
				Network.getInstance().drop(item2.itemId);
				Menu.pause(1000L);
			}

			if (creature.menu.choice == 0) {
				if (CurrentMap.currentLevel == constants[39]) {
					setPending(constants[5]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[39], constants[5], constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[1]) {
				// The search runs only when both the level and the channel index match the cursor;
				// otherwise the routine transitions there using the cursor.
				if (CurrentMap.currentLevel == constants[39] && this.cursor == CurrentMap.currentIndex) {
					int sel;
					// A nonnegative search range becomes a squared-distance limit, so no square
					// root is needed.
					if (Session.searchRange < 0) {
						sel = constants[5];
					} else {
						int range = Session.searchRange;
						sel = range * range;
					}

					int bestDist = sel;
					Target best = null;
					for (int j = constants[2]; j < World.targets.size(); j++) {
						Target cand;
						int dx = Math.abs((cand = (Target) World.targets.elementAt(j)).posX - creature.posX);
						int dy = Math.abs(cand.posY - creature.posY);
						int dist = dx * dx + dy * dy;
						// A target qualifies when it is unclaimed, of category constants[40] and
						// there is room for it; with range 10 the limit is 100, so offsets 6,8
						// (100) fail and 6,7 (85) pass.
						if (!cand.claimed && cand.def.category == constants[40]
								&& (Creature.countFreeSlots() > constants[16] || Creature.hasUnitOfType(constants[40]))
								&& (bestDist < 0 || dist < bestDist)) {
							bestDist = dist;
							best = cand;
						}
					}

					if (best == null) {
						// With no candidate, the cursor advances and wraps modulo constants[41],
						// so a later call searches the next index.
						this.cursor = (this.cursor + constants[1]) % constants[41];
					} else {
						Creature.moveToPosition(best.destX, best.destY);
						Network.getInstance().selectTarget(best.id);
						// Waits for readiness at most constants[7] times before moving on.
						for (int j2 = constants[2]; j2 < constants[7]; j2++) {
							if (Gate.awaitReady()) {
								break;
							}
						}
						// Marking the target claimed keeps later scans from choosing it again.
						best.claimed = constants[1] != 0;
					}
				} else {
					transition(constants[39], this.cursor, constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[16]) {
				// Unlike the other branches, this one enters the state before setting the pending
				// value.
				if (CurrentMap.currentLevel == constants[42]) {
					enterState(constants[20], constants[1]);
					setPending(constants[43]);
				} else {
					transition(constants[42], constants[5], constants[5], constants[5]);
				}
			}
			break;

		case 15:
			if (creature.menu.choice == 0) {
				if (CurrentMap.currentLevel == constants[32]) {
					setPending(constants[5]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[32], constants[5], constants[5], constants[5]);
				}
			} else if (CurrentMap.currentLevel != key) {
				super.transition(key, constants[6], constants[5], constants[5]);
			} else {
				World.setState(code, constants[2], constants[2]);
				Gate.awaitSend();
				Base.finish();
			}
			break;

		case 16:
			Item2 item3;
			// Same pre-step as mode 14, using altItemSlots and the constants[0] energy threshold.
			if (creature.energy >= constants[0] && (item3 = Creature.findTileById(altItemSlots[creature.terrain.kind])) != null) {
				World.showMessage(refreshCommand);
				Network.getInstance().drop(item3.itemId);
				Menu.pause(1000L);
			}

			if (creature.menu.choice == 0) {
				if (CurrentMap.currentLevel == constants[32]) {
					setPending(constants[5]);
					enterState(constants[5], constants[1]);
				} else {
					transition(constants[32], constants[5], constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[1]) {
				if (CurrentMap.currentLevel == constants[44]) {
					setPending(constants[5]);
					enterState(constants[14], constants[1]);
				} else {
					transition(constants[44], constants[5], constants[5], constants[5]);
				}
			} else if (creature.menu.choice == constants[16]) {
				if (CurrentMap.currentLevel == constants[45]) {
					setPending(constants[5]);
					enterState(constants[46], constants[1]);
				} else {
					transition(constants[45], constants[5], constants[5], constants[5]);
				}
			}
			break;

		default:
			break;
		}
	}
}
