/*
 * Runs one scripted task as a per-update state machine driven by the current creature's phase and
 * the position of its current action. At class load the static block decodes the tag, label,
 * message and packed-number strings, then unpacks the number table that every branch indexes. Each
 * update() call either aborts with a message once isReady reports true, finishes the task when
 * health has run out, restarts via a level change or a slot command when no action is running or
 * the action is near its end, or hands off to handleState. Most steps send one command through the
 * client and then block in SignalGate.awaitSend before the next update.
 */
package unnamed;

public class StateMachine extends BaseTask {
	/**
	 * Matched against the first-indexed column of each entry in the slot's type table, in phases 0
	 * and 8.
	 */
	private static String expectedTag;
	/**
	 * Decoded once at class load and returned unchanged by toString.
	 */
	private static String label;
	private static int opaqueFlag;
	/**
	 * Packed source for numericConstants; initNumbers reads it, so it must be decoded before that
	 * runs.
	 */
	private static String encodedInts;
	/**
	 * Indices 0 through 27 are read across this class, so the packed string must yield at least 28
	 * ints (112 chars) or the first read past the end throws.
	 */
	private static int[] numericConstants;
	/**
	 * Shown to the player when isReady reports true, just before the command processor is reset.
	 */
	private static String errorMessage;
	
	static {
		// Order matters: initNumbers reads encodedInts, which initStrings sets; swapping these
		// calls would make initNumbers read null.
		initStrings();
		initNumbers();
	}
	
	public StateMachine() {
		super.init();
	}
	
	@Override
	public final void update() {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		// The creature is fetched once and reused below, except for the health check, which
		// fetches the instance again.
		Creature creature = Creature.getInstance();
		// Checked before anything else, so once isReady is true no further commands are sent on
		// this update.
		if(isReady(creature)) {
			World.showMessage(errorMessage);
			CommandProcessor.reset();
		} else {
			// Level and slot are read from World on every update and passed through to
			// handleState, so they reflect the current world state, not values cached in the task.
			byte level = World.getLevel();
			byte slot = World.getSlot();
			// Finishing takes priority over every action branch; the flag passed to finish is
			// whether table entry 2 is non-zero.
			if(Creature.getInstance().health <= 0) {
				BaseTask.finish(numericConstants[2] != 0);
			} else if(creature.action == null) {
				// Moving to the level comes first; the slot command is only sent on a later update
				// once TileMap.currentLevel matches.
				if(TileMap.currentLevel != level) {
					super.enterLevel(level, numericConstants[16],
							(byte) numericConstants[3], (byte) numericConstants[3]);
				} else {
					World.setCell(slot, numericConstants[2], (byte) numericConstants[2]);
					Client2.current().sendCommand(slot, numericConstants[2], (byte) numericConstants[3]);
					SignalGate.awaitSend();
					nextState = numericConstants[3];
				}
			} else if(creature.action.index >= creature.action.sequence.length - numericConstants[1]) {
				if(TileMap.currentLevel != level) {
					super.enterLevel(level, numericConstants[16],
							(byte) numericConstants[3], (byte) numericConstants[3]);
				} else {
					World.setCell(slot, numericConstants[2], (byte) numericConstants[2]);
					Client2.current().sendCommand(slot, numericConstants[2],  (byte) numericConstants[3]);
					SignalGate.awaitSend();
					nextState = numericConstants[3];
				}
			} else {
				// Only reached with a running action that still has steps left, so handleState can
				// read creature.action without a null check.
				handleState(creature, level, slot);
			}
		}
	}
	
	private static void initStrings() {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		// Each call decodes one inline byte array; a checksum mismatch leaves the field as an
		// empty string rather than failing class loading.
		expectedTag = decodeString(new byte[] {

		});
		errorMessage = decodeString(new byte[] {

		});
		label = decodeString(new byte[] {

		});
		encodedInts = decodeString(new byte[] {

		});
	}
	
	/**
	 * Dispatches on creature.phase, then on creature.action.index compared against table entries
	 * in an else-if chain where the first match wins; phases outside 0 to 8 and unmatched indices
	 * do nothing on this update.
	 */
	public void handleState(Creature creature, byte level, byte slot) {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		switch(creature.phase) {
		case 0:
			// Scans the slot's entries for the first whose first-indexed column equals
			// expectedTag, sets the cell to that entry's index and waits; with no match nothing is
			// sent.
			ItemType2 itemType = Creature2.typeTable[slot];
			for(int i = numericConstants[2]; i < itemType.entries.length; ++i) {
				if(itemType.entries[i][numericConstants[2]].equals(expectedTag)) {
					World.setCell(slot, i, (byte) numericConstants[2]);
					SignalGate.awaitSend();
					break;
				}
			}
			break;
		case 1:
			if(creature.action.index == 0) {
				World.setCell(slot, numericConstants[2], (byte) numericConstants[2]);
				Client2.current().sendCommand(slot, numericConstants[1], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[1]) {
				Client2.current().sendCommand(slot, numericConstants[2],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[4]) {
				Client2.current().sendCommand(slot, numericConstants[1],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[5]) {
				Client2.current().sendCommand(slot, numericConstants[4], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[6]) {
				Client2.current().sendCommand(slot, numericConstants[2],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			}
			break;
		case 2:
			if(creature.action.index == 0) {
				// The select is sent only if the first frame exists, but the wait runs either way.
				if(creature.frames[numericConstants[2]] != null) {
					Client2.current().sendSelect(numericConstants[2]);
				}
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[1]) {
				// Already on the target level: move within it and to a fixed position; otherwise
				// enter the target level first, so this index repeats the move on a later update.
				if(TileMap.currentLevel == numericConstants[7]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[2],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[7], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			}
			break;
		case 3:
			if(creature.action.index == 0) {
				// Waits two seconds before writing a fixed cell and sending an order.
				MenuCommandHandler.pause(2000L);
				World.setCell((byte) numericConstants[6],
						numericConstants[2], (byte) numericConstants[2]);
				Client2.current().sendOrder(
						(byte) numericConstants[0], numericConstants[2],
						(byte) numericConstants[5]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[1]) {
				if(creature.frames[numericConstants[2]] != null) {
					Client2.current().sendSelect(numericConstants[2]);
				}
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[4]) {
				if(TileMap.currentLevel == numericConstants[8]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[1],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[8], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else if(creature.action.index == numericConstants[5]) {
				if(TileMap.currentLevel == numericConstants[8]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[4],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[8], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			}
			break;
		case 4:
			if(creature.action.index == 0) {
				// Each index in phases 4 and 5 follows the same pattern: travel to a target level,
				// or move inside it when already there.
				if(TileMap.currentLevel == numericConstants[9]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[3],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[9], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else if(creature.action.index == numericConstants[1]) {
				if(TileMap.currentLevel == numericConstants[9]) {
					enterLevelWithin((byte) numericConstants[10]);
					moveToLevel((short) numericConstants[5],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[9], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else if(creature.action.index == numericConstants[4]) {
				if(TileMap.currentLevel == numericConstants[8]) {
					enterLevelWithin((byte) numericConstants[11]);
					moveToLevel((short) numericConstants[6],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[8], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			}
			break;
		case 5:
			if(creature.action.index == 0) {
				if(TileMap.currentLevel == numericConstants[12]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[5],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[12], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else if(creature.action.index == numericConstants[1]) {
				if(TileMap.currentLevel == numericConstants[12]) {
					enterLevelWithin((byte) numericConstants[13]);
					moveToLevel((short) numericConstants[14],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[12], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			}
			break;
		case 6:
			if(creature.action.index == 0) {
				if(TileMap.currentLevel == numericConstants[15]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[3],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[15], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else if(creature.action.index == numericConstants[1]) {
				// Each index here enters a different level through the base-class method directly
				// and then pauses half a second.
				super.enterLevel(
						numericConstants[4], numericConstants[16], (byte) numericConstants[3], (byte) numericConstants[3]);
				MenuCommandHandler.pause(500L);
			} else if(creature.action.index == numericConstants[4]) {
				super.enterLevel(
						numericConstants[17], numericConstants[16], (byte) numericConstants[3], (byte) numericConstants[3]);
				MenuCommandHandler.pause(500L);
			} else if(creature.action.index == numericConstants[5]) {
				super.enterLevel(
						numericConstants[15], numericConstants[16], (byte) numericConstants[3], (byte) numericConstants[3]);
				MenuCommandHandler.pause(500L);
			}
			break;
		case 7:
			if(creature.action.index == 0) {
				if(TileMap.currentLevel == numericConstants[17]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[3],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[17], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else if(creature.action.index == numericConstants[1]) {
				// Returns to the stored level before starting the long run of slot commands keyed
				// by index below.
				super.enterLevel(level, numericConstants[16], (byte) numericConstants[3], (byte) numericConstants[3]);
				World.setCell(slot, numericConstants[2], (byte) numericConstants[2]);
				Client2.current().sendCommand(slot, numericConstants[1], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[4]) {
				Client2.current().sendCommand(slot, numericConstants[2],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[5]) {
				Client2.current().sendCommand(slot, numericConstants[1], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[6]) {
				Client2.current().sendCommand(slot, numericConstants[1],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[18]) {
				Client2.current().sendCommand(slot, numericConstants[4],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[19]) {
				World.setCell(slot, numericConstants[2], (byte) numericConstants[2]);
				Client2.current().sendCommand(slot, numericConstants[4], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[20]) {
				Client2.current().sendCommand(slot, numericConstants[2],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[21]) {
				Client2.current().sendCommand(slot, numericConstants[4],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[0]) {
				Client2.current().sendCommand(slot, numericConstants[4], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[22]) {
				Client2.current().sendCommand(slot, numericConstants[1],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[23]) {
				World.setCell(slot, numericConstants[2], (byte) numericConstants[2]);
				Client2.current().sendCommand(slot, numericConstants[2], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[24]) {
				Client2.current().sendCommand(slot, numericConstants[1],  (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[25]) {
				Client2.current().sendCommand(slot, numericConstants[4], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[26]) {
				Client2.current().sendCommand(slot, numericConstants[4], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			} else if(creature.action.index == numericConstants[27]) {
				Client2.current().sendCommand(slot, numericConstants[1], (byte) numericConstants[3]);
				SignalGate.awaitSend();
			}
			break;
		case 8:
			if(creature.action.index == 0) {
				if(TileMap.currentLevel == numericConstants[15]) {
					enterLevelWithin((byte) numericConstants[3]);
					moveToLevel((short) numericConstants[3],
							(short) numericConstants[1]);
				} else {
					enterLevel(
							numericConstants[15], (byte) numericConstants[3], (byte) numericConstants[3], (byte) numericConstants[3]);
				}
			} else {
				// Any index other than 0 returns to the stored level, clears the slot and re-runs
				// the expectedTag search from phase 0, pausing one second after a match.
				super.enterLevel(level, numericConstants[16], (byte) numericConstants[3], (byte) numericConstants[3]);
				World.clearSlot(slot);
				ItemType2 it = Creature2.typeTable[slot];
				for(int i = numericConstants[2]; i < it.entries.length;
					++i) {
					if(it.entries[i][numericConstants[2]].equals(expectedTag)) {
						World.setCell(slot, i, (byte) numericConstants[2]);
						SignalGate.awaitSend();
						MenuCommandHandler.pause(1000L);
						break;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Reverses the byte encoding: each byte is XORed with i*13 and a key byte chosen by
	 * (i*7+3)&0xf, then has the key byte at i&0xf subtracted, all kept to 8 bits. The last two
	 * source bytes hold a big-endian checksum over the decoded bytes.
	 */
	private static String decodeString(byte[] src) {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		int len = src.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {

		};
		for(int i = 0; i < len; ++i) {
			decoded[i] = (byte)(((src[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
		}
		int checksumCalc = 0;
		for(int i = 0; i < len; ++i) {
			// Rolling hash kept to 16 bits; e.g. decoded bytes 1 then 2 give 1, then 1*31+2 = 33,
			// which must match trailing bytes 0x00 0x21.
			checksumCalc = checksumCalc * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		if(checksumCalc != ((src[len] & 0xff) << 8 | src[len + 1] & 0xff)) {
			// A checksum mismatch yields an empty string instead of partially decoded text.
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch(Exception e) {
			// Any decoding exception also yields an empty string, so callers never see an
			// exception from here.
			return "";
		}
	}
	
	/**
	 * Chooses between two table-derived booleans by whether the phase has reached table entry 0;
	 * update treats a true result as the abort condition.
	 */
	public boolean isReady(Creature creature) {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		if(creature.phase >= numericConstants[0]) {
			return numericConstants[1] != 0;
		}
		return numericConstants[2] != 0;
	}
	
	@Override
	public String toString() {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		return label;
	}
	
	/**
	 * Splits encodedInts into groups of four chars and combines each group big-endian into one
	 * int, the first char shifted left 24.
	 */
	private static void initNumbers() {
		if(opaqueFlag != opaqueFlag) {
			int dummy = opaqueFlag;
		}
		String packed = encodedInts;
		// Integer division drops a trailing partial group; e.g. a 10-char string gives 2 ints and
		// ignores the last 2 chars.
		int count = packed.length() / 4;
		numericConstants = new int[count];
		for(int i = 0; i < count; ++i) {
			numericConstants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
		}
	}
}
