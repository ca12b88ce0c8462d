/*
 * Runs an automated in-game vendor: it keeps a table of items with prices, answers chat requests,
 * and takes each buyer through a trade sequence driven by repeated tick calls. The static
 * initializer reads the settings record (interval, whitelist, partner, blacklist, greetings,
 * flags) and then the item table, which saveItems writes back as key:id:price records joined by
 * "|". onMessage turns a buyer's request into currentItem, quantity, targetName and a starting
 * state. tick then resolves the buyer, checks stock, splits stacks, requests or accepts the trade,
 * offers items, checks the offered money and accepts, with timeouts and resetState returning it to
 * idle. With no buyer set, tick holds the home spot, whispers a status line to whitelisted names
 * in rounds, and posts greetings.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instance fields hold one buyer's trade progress (target, item, quantity, state, timers) and the
 * home position. Static fields hold the settings, name lists and item table shared by every
 * method, and getInstance hands out one lazily created object.
 */
public final class AutoPlayer extends Task {
	private static String msgPriceLabel;
	private static String msgTooFar;
	private static String msgWaitSuffix;
	private static int guardFlag;
	private static String prefixTradeA;
	private static String msgCancelled;
	private static String keywordA;
	private static String msgNotFoundPrefix;
	private static String menuLabelFormat;
	private static String msgAcceptTimeout;
	/**
	 * Loaded from the settings record. isPartner compares its base name with a trader's; a partner
	 * skips the price and pending-item checks and, in state 37, has the local gold figure moved
	 * into World.givenGold.
	 */
	public static String partnerName;
	private static String msgBlocked;
	private static String msgOfferTimeout;
	private static String msgEntrySep;
	private static String msgQueuePrefix;
	/**
	 * Set when state 45 hands over to the next state; state 46 waits at least 6 s after it before
	 * accepting, and state -46 resets once 16 s have passed since it.
	 */
	private long lastAttackTime;
	/**
	 * Position in greetings for the next status post; sendGreeting wraps it to intConstants[0]
	 * once it runs past the end of the array.
	 */
	private int greetIndex;
	private static String displayText;
	/**
	 * Static, so the greeting pace holds across every AutoPlayer object rather than per instance.
	 */
	public static long lastGreetTime;
	/**
	 * resolveTarget uses this name only when targetId still holds the intConstants[1] marker;
	 * onMessage fills it from the sender.
	 */
	private String targetName;
	/**
	 * tick treats the buyer as absent only when this equals intConstants[1] and targetName is null
	 * or empty.
	 */
	private int targetId;
	/**
	 * Re-resolved at the start of each busy tick; while it is non-null, onMessage refuses requests
	 * from anyone else.
	 */
	public Actor currentTarget;
	/**
	 * homeX and homeY are captured in activate; the idle branch of tick scrolls back when either
	 * axis is more than intConstants[11] away, unless a coordinate still holds intConstants[1].
	 */
	private int homeY;
	/**
	 * Time the last whitelist round ended; a new round is due once intervalMinutes minutes have
	 * passed. The out-of-stock paths shift it back so the next round comes five minutes after this
	 * time: with 2 minutes elapsed, it is due 3 minutes later.
	 */
	public long nextCheckTime;
	private static String exactCommand;
	private static String msgNeedMoney;
	private static AutoPlayer instance;
	private static String msgSep1;
	/**
	 * Minimum gap between greetings; defaults to 6000 ms and is replaced by the stored value when
	 * the settings record reads cleanly.
	 */
	public static long greetIntervalMs;
	/**
	 * The table entry chosen by onMessage; states 1, 37, 45 and 46 read its type and price, so
	 * those states rely on onMessage having set it.
	 */
	private PlayerEntry currentItem;
	private static String msgUnitsSuffix;
	public static String greetingsText;
	private static String msgSep2;
	private static String msgNoSlot;
	private static String msgNoFunds2;
	private static String msgCooldownPrefix;
	public static boolean greetEnabled;
	/**
	 * Holds base names, as produced by parseNameList, so lookups go through baseName as well.
	 */
	public static ObjectList whitelist;
	/**
	 * Raised after a stack split or a failed one; resetState then asks for one inventory refresh
	 * and lowers it, and state 58 lowers it without a refresh.
	 */
	private boolean needsRefresh;
	private static String msgInvalidItem;
	/**
	 * A whitelist whisper needs 60 s since this time. onMessage sets it to now minus 55000, which
	 * makes the next whisper due 5 s later (60000 - 55000).
	 */
	private long lastReplyTime;
	private static String msgStatusPrefix;
	private static String storeKey;
	public static String[] greetings;
	private static String msgNoItems;
	private static String msgBuyReport;
	private static String msgTimeout;
	/**
	 * Next whitelist entry to whisper; wrapped to intConstants[0] once it reaches the list size.
	 */
	public int whitelistIndex;
	/**
	 * For non-stackable items onMessage caps this at intConstants[10]; stackable items keep the
	 * requested count.
	 */
	private int quantity;
	private static String storeKeyMain;
	private static String msgNoSpace;
	/**
	 * Set when a trade request is sent; onMessage turns new buyers away for 34 s after it, and
	 * resetState zeroes it, which lifts that wait.
	 */
	private long lastBuyTime;
	private static String msgNoFreeSlots;
	private static String intConstantsText;
	/**
	 * Start of the current state; the timeouts in tick measure from it.
	 */
	public long stateStartTime;
	public int state;
	/**
	 * Filled by initIntConstants from intConstantsText; every other method reads its constants
	 * from here, so it must be filled before anything else runs.
	 */
	private static int[] intConstants;
	/**
	 * Starts at intConstants[19] and is replaced by the stored value; tick multiplies it by 60000
	 * to get the whitelist round period in milliseconds.
	 */
	public static int intervalMinutes;
	private static String msgOutOfStock;
	/**
	 * Marks the whitelist position where the current round began. When whitelistIndex comes back
	 * to it, the round ends: with three names starting at 0, names 0, 1 and 2 get a whisper at
	 * least 60 s apart, then the index wraps to 0, matches the mark, and nextCheckTime is set.
	 */
	private int lastWhisperIndex;
	public static ObjectList blacklist;
	/**
	 * Keyed by the alias buyers type in chat, with a PlayerEntry holding the item type, price and
	 * alias. Hashtable enumeration order decides listing and search order, not insertion order.
	 */
	public static Hashtable items;
	private static String msgNotTarget;
	private static String msgNeedMore;
	private static String greetingSeparator;
	private static String msgSep3;
	private int homeX;
	/**
	 * Set in state 57; state -57 calls resetState once 2 s have passed since it.
	 */
	private long lastSwitchTime;
	private static String prefixTradeB;
	public static boolean sellEnabled;
	private static String keywordB;
	private static String msgSuffix2;
	static {
		initStrings();
		initIntConstants();
		AutoPlayer.items = new Hashtable();
		AutoPlayer.blacklist = new ObjectList();
		AutoPlayer.whitelist = new ObjectList();
		AutoPlayer.greetings = null;
		AutoPlayer.greetingsText = "";
		AutoPlayer.greetIntervalMs = 6000L;
		AutoPlayer.lastGreetTime = 0L;
		// Default that survives when there is no settings record.
		AutoPlayer.intervalMinutes = AutoPlayer.intConstants[19];
		// A null result keeps every default set above.
		byte[] storeData = RMS.loadRMS(AutoPlayer.storeKeyMain);
		if(storeData != null) {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(storeData);
			DataInputStream dataStream = new DataInputStream(byteStream);
			// Fields are read in a fixed order (int, four UTF strings, boolean, long, boolean),
			// which must match the stored layout. A failure part way keeps the fields already
			// assigned, then deletes the record.
			try {
				AutoPlayer.intervalMinutes = dataStream.readInt();
				// Stored lists are ";" separated; parsing reduces each name to its base name.
				AutoPlayer.whitelist = AutoPlayer.parseNameList(dataStream.readUTF());
				AutoPlayer.partnerName = dataStream.readUTF();
				AutoPlayer.blacklist = AutoPlayer.parseNameList(dataStream.readUTF());
				AutoPlayer.greetingsText = dataStream.readUTF();
				AutoPlayer.greetEnabled = dataStream.readBoolean();
				AutoPlayer.greetIntervalMs = dataStream.readLong();
				AutoPlayer.sellEnabled = dataStream.readBoolean();
			}
			catch(IOException e) {
				// stored settings are unreadable, drop them
				RMS.deleteRecord(AutoPlayer.storeKeyMain);
			}
			finally {
				try {
					dataStream.close();
					byteStream.close();
				}
				catch(IOException e) {
				}
			}
		}

		// greetings stays null when the text is empty, and sendGreeting then posts nothing.
		if(AutoPlayer.greetingsText != null && AutoPlayer.greetingsText.length() > 0) {
			AutoPlayer.greetings = GameLoop.split(AutoPlayer.greetingsText, AutoPlayer.greetingSeparator);
		}

		// Runs after items was created at the top of this block, since loadState fills that table.
		AutoPlayer.loadState();
	}

	/**
	 * Starts with no target (targetId at intConstants[1], targetName null), no home position, and
	 * all timers at zero.
	 */
	public AutoPlayer() {
		super();
		this.nextCheckTime = 0L;
		this.greetIndex = AutoPlayer.intConstants[0];
		this.lastReplyTime = 0L;
		this.whitelistIndex = AutoPlayer.intConstants[0];
		this.lastAttackTime = 0L;
		this.lastSwitchTime = 0L;
		this.homeX = AutoPlayer.intConstants[1];
		this.homeY = AutoPlayer.intConstants[1];
		this.state = AutoPlayer.intConstants[0];
		this.targetId = AutoPlayer.intConstants[1];
		this.targetName = null;
		this.needsRefresh = AutoPlayer.intConstants[0] != 0;
		this.lastWhisperIndex = AutoPlayer.intConstants[1];
		this.lastBuyTime = 0L;
	}

	/**
	 * Closes whatever is open, in priority order: an overlay first, else an open trade is
	 * cancelled through Client, else World.closeTrade is called. It then clears every per-buyer
	 * field so tick falls back to its idle branch.
	 */
	private void resetState() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(Notifier.overlayScreen != null) {
			Notifier.dismiss();
			// The overlay-closed notice is only sent when the overlay belongs to the state set by
			// setTarget.
			if(this.state == AutoPlayer.intConstants[5]) {
				Client.getInstance().sendOverlayClosed();
			}
		}
		else if(World.tradeOpen) {
			Client.getInstance().sendTradeCancel();
		}
		else {
			World.getInstance().closeTrade();
		}

		this.quantity = AutoPlayer.intConstants[0];
		this.state = AutoPlayer.intConstants[0];
		this.targetId = AutoPlayer.intConstants[1];
		this.targetName = null;
		this.currentTarget = null;
		this.stateStartTime = 0L;
		// Zeroing this also ends onMessage's 34 s wait, since the time since zero is far above it.
		this.lastBuyTime = 0L;
		this.lastSwitchTime = 0L;
		this.currentItem = null;
		// Refreshes the inventory at most once for each time needsRefresh was raised.
		if(this.needsRefresh) {
			this.needsRefresh = AutoPlayer.intConstants[0] != 0;
			Client.getInstance().refreshInventory();
		}
	}

	public static AutoPlayer getInstance() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		// Lazy creation with no locking; callers get the same object on later calls.
		if(AutoPlayer.instance == null) {
			AutoPlayer.instance = new AutoPlayer();
		}

		return AutoPlayer.instance;
	}

	/**
	 * Produces two rows per entry: a numbered "alias (type name)" row, then a price row formatted
	 * by Coordinates.formatAmount. Numbering starts at intConstants[2] and follows the table's
	 * enumeration order; an empty table gives an empty list.
	 */
	public static ObjectList buildItemList() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		ObjectList list = new ObjectList();
		if(!AutoPlayer.items.isEmpty()) {
			int number = AutoPlayer.intConstants[2];
			Enumeration keys = AutoPlayer.items.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				PlayerEntry entry = (PlayerEntry)AutoPlayer.items.get(key);
				if(entry == null) {
					continue;
				}

				list.addElement((number + AutoPlayer.msgEntrySep + entry.alias + " (" + entry.type.name + ")"));
				list.addElement((AutoPlayer.menuLabelFormat + Coordinates.formatAmount(String.valueOf(entry.price)) + AutoPlayer.msgSep2));
				++number;
			}
		}

		return list;
	}

	/**
	 * Used for a trade started from outside chat: it stores the id and name and moves to the state
	 * that resetState and tick use to decide whether to send the overlay-closed notice.
	 */
	public final void setTarget(int targetId, String targetName) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		this.targetId = targetId;
		this.targetName = targetName;
		this.state = AutoPlayer.intConstants[5];
	}

	/**
	 * Each text field is produced by decodeString at class load; any input that fails its checksum
	 * yields an empty string.
	 */
	private static void initStrings() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		AutoPlayer.storeKey = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.exactCommand = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.keywordA = AutoPlayer.decodeString(new byte[]{-126, -6, 105, -126, 103, -45, -38, -93, -32, 53, 48, -65, -76, -59, 0, 11});
		AutoPlayer.msgStatusPrefix = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNoFreeSlots = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.keywordB = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.prefixTradeA = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.prefixTradeB = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNotTarget = AutoPlayer.decodeString(new byte[]{-86, 0x20, -3, -79, 125, -45, 125, 125, -20, -29, 60, 119, -90, -3, 81, 21, 9, 83, 90, -76, 112, 68, -127, -100, -121, 70, -104, 34, 80, -38, 86, 93, -125, -97, 10, -124, -42, -70, -71, 7, -123, -8, -46, 26, 79, 36, 49, 0, 54, -115, -7, 60, -19, 98, 114, -31, 29, 104, 75, 106, -31, 70, -128, -28, -63, 96, -94, -126, 51, -13});
		AutoPlayer.msgCooldownPrefix = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgWaitSuffix = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgInvalidItem = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgEntrySep = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.menuLabelFormat = AutoPlayer.decodeString(new byte[]{-54, 79, 0, -118, 24, 82, 25, -82, 10, -74, 5, -111, -17, -97, -31});
		AutoPlayer.msgSep2 = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNoItems = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgOfferTimeout = AutoPlayer.decodeString(new byte[]{-89, 14, -13, 66, 103, -45, -46, -92, 10, -87, 5, -66, -17, -90, -127, -121, -20, 0, -49, 88, -123, 36, -44, -100, -74, -50, -30, 22, 31, 22, -31, -15, -52, 32, -127, 0, -3, -89});
		AutoPlayer.msgTimeout = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgAcceptTimeout = AutoPlayer.decodeString(new byte[]{-89, 14, -13, 66, 103, -45, -46, -92, 10, -87, 5, -66, -17, -90, -127, -121, -20, 0, -49, 88, -123, 36, -44, -100, -79, 70, -104, 36, 80, -38, 85, -41, -100, 106, -126, 35, -100, -70, 120, 3, -51, -103, 18, -78, 34, 39, -72, -123, 66, 98});
		AutoPlayer.msgNotFoundPrefix = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgSep3 = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgSuffix2 = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgOutOfStock = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNeedMore = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgSep1 = AutoPlayer.decodeString(new byte[]{-39, -11, -86, 101, 38, 39, 25, -100, -27, 118, 73, 0, -68, 62, 16, 20, -42, -7, 120, 110, -123, 68, 8, 38, 118, -45, 35, 111, -70, 87, 89, -106, 36, 39, -118, 95, 115, 115, 116, 57, -116, 85, -50, -95});
		AutoPlayer.msgNoSpace = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgTooFar = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgBuyReport = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgPriceLabel = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgUnitsSuffix = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNoSlot = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgQueuePrefix = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNeedMoney = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgBlocked = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgNoFunds2 = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.msgCancelled = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.displayText = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.storeKeyMain = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.greetingSeparator = AutoPlayer.decodeString(new byte[0]);
		AutoPlayer.intConstantsText = AutoPlayer.decodeString(new byte[0]);
	}

	/**
	 * Splits on ";", trims each part, drops blank parts and keeps baseName of the rest; "x; y ;;z"
	 * gives three entries. Null or empty input gives an empty list.
	 */
	private static ObjectList parseNameList(String encoded) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		ObjectList names = new ObjectList();
		if(encoded != null && encoded.length() > 0) {
			String[] parts = GameLoop.split(encoded, ";");
			for(int index = AutoPlayer.intConstants[0]; index < parts.length; ++index) {
				String part = parts[index].trim();
				if(part.length() > 0) {
					names.addElement(AutoPlayer.baseName(part));
				}
			}
		}

		return names;
	}

	/**
	 * Counts units of one item in unlocked slots: a stackable slot adds its count and a
	 * non-stackable slot adds one. Unlocked stacks of 20 and 5 give 25.
	 */
	public static int countStacks(short itemId) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		int total = AutoPlayer.intConstants[0];
		for(int index = AutoPlayer.intConstants[0]; index < Actor.getInstance().slots.length; ++index) {
			Slot slot = Actor.getInstance().slots[index];
			if(slot == null || slot.locked || slot.item.id != itemId) {
				continue;
			}

			if(slot.item.stackable) {
				total += slot.count;
			}
			else {
				++total;
			}
		}

		return total;
	}

	private static boolean isBlacklisted(String username) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		// The size check skips the lookup on an empty list; matching uses the base name on both
		// sides.
		if(AutoPlayer.blacklist.size() > 0 && AutoPlayer.blacklist.contains(AutoPlayer.baseName(username))) {
			return AutoPlayer.intConstants[2] != 0;
		}

		return AutoPlayer.intConstants[0] != 0;
	}

	/**
	 * Looks for an unlocked slot holding exactly quantity units of the item and returns that
	 * slot's own index field. When no slot matches, it returns intConstants[1], which callers
	 * compare against.
	 */
	private static int findSlot(short itemId, int quantity) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		for(int index = AutoPlayer.intConstants[0]; index < Actor.getInstance().slots.length; ++index) {
			Slot slot = Actor.getInstance().slots[index];
			if(slot == null || slot.locked || slot.item.id != itemId || slot.count != quantity) {
				continue;
			}

			return slot.index;
		}

		return AutoPlayer.intConstants[1];
	}

	/**
	 * Returns the first entry, in enumeration order, whose type id matches, or null when none
	 * does.
	 */
	public static PlayerEntry findItemByType(short itemId) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(!AutoPlayer.items.isEmpty()) {
			Enumeration keys = AutoPlayer.items.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				PlayerEntry entry = (PlayerEntry)AutoPlayer.items.get(key);
				if(entry == null || entry.type.id != itemId) {
					continue;
				}

				return entry;
			}
		}

		return null;
	}

	/**
	 * Prefers the numeric id; the name lookup only runs when no id was set, and null comes back
	 * when neither is set.
	 */
	private Actor resolveTarget() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(this.targetId != AutoPlayer.intConstants[1]) {
			return World.findById(this.targetId);
		}

		if(this.targetName != null && this.targetName.length() > 0) {
			return World.findByName(this.targetName);
		}

		return null;
	}

	private static void initIntConstants() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		// every four characters of the text form one big-endian int
		String encoded = AutoPlayer.intConstantsText;
		// Characters left over past a multiple of four are ignored: 10 characters give 2 ints.
		int count = encoded.length() / 4;
		AutoPlayer.intConstants = new int[count];
		for(int index = 0; index < count; ++index) {
			// The four characters fill bits 24, 16, 8 and 0, so the characters 0, 0, 0, 5 give 5.
			AutoPlayer.intConstants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
		}
	}

	@Override
	public final String toString() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		// Returns the decoded display text for this task.
		return AutoPlayer.displayText;
	}

	/**
	 * Does nothing while the item table is empty or while a StatusReporter is already busy;
	 * otherwise a new reporter handles the reply to the recipient.
	 */
	public static void sendStatusMessage(String recipient) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(!AutoPlayer.items.isEmpty() && !StatusReporter.busy) {
			new StatusReporter(recipient).requestReport();
		}
	}

	/**
	 * Writes each entry as key:typeId:price, joined by "|": two entries give "a:12:300|b:7:50". An
	 * empty result deletes the record instead. loadState splits on the same two separators, so the
	 * two formats must stay in step.
	 */
	public static void saveItems() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		String serialized = "";
		if(!AutoPlayer.items.isEmpty()) {
			int written = AutoPlayer.intConstants[0];
			Enumeration keys = AutoPlayer.items.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				PlayerEntry entry = (PlayerEntry)AutoPlayer.items.get(key);
				if(entry == null) {
					continue;
				}

				// A separator goes only between records, so the first record has none in front.
				if(written > 0) {
					serialized += "|";
				}

				serialized += key + ":" + entry.type.id + ":" + entry.price;
				++written;
			}
		}

		if(serialized.length() > 0) {
			RMS.saveRMSString(AutoPlayer.storeKey, serialized);
		}
		else {
			RMS.deleteRecord(AutoPlayer.storeKey);
		}
	}

	// the last two bytes hold a checksum of the decoded text
	private static String decodeString(byte[] encoded) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		// The last two bytes are the checksum, so they are excluded from the text length.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for(int index = 0; index < length; ++index) {
			decoded[index] = ((byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255));
		}

		int checksum = 0;
		// A 16-bit rolling hash: the bytes 1 and 2 give 1*31+2 = 33.
		for(int index = 0; index < length; ++index) {
			checksum = (checksum * 31 + (decoded[index] & 255)) & 65535;
		}

		// The stored checksum is big-endian across the final two bytes; a mismatch yields an empty
		// string rather than garbled text.
		if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
			return "";
		}

		try {
			// The text is UTF-8; a decoding failure also yields an empty string.
			return new String(decoded, 0, length, "UTF-8");
		}
		catch(Exception e) {
			return "";
		}
	}

	/**
	 * Keeps the text after the last character given by intConstants[4], skipping intConstants[2]
	 * characters past it. When lastIndexOf reports intConstants[1], the name comes back unchanged.
	 * Every list and partner comparison goes through this.
	 */
	public static String baseName(String username) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		int separatorIndex = username.lastIndexOf(AutoPlayer.intConstants[4]);
		if(separatorIndex != AutoPlayer.intConstants[1]) {
			username = username.substring(separatorIndex + AutoPlayer.intConstants[2]);
		}

		return username;
	}

	private static boolean isWhitelisted(String username) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(AutoPlayer.whitelist.size() > 0 && AutoPlayer.whitelist.contains(AutoPlayer.baseName(username))) {
			return AutoPlayer.intConstants[2] != 0;
		}

		return AutoPlayer.intConstants[0] != 0;
	}

	/**
	 * Looks for any listed item with at least one unit in stock, using countStacks, and stops at
	 * the first hit; prices and gold are not checked.
	 */
	private static boolean hasAffordableItem() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(!AutoPlayer.items.isEmpty()) {
			Enumeration keys = AutoPlayer.items.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				PlayerEntry entry = (PlayerEntry)AutoPlayer.items.get(key);
				if(entry == null || AutoPlayer.countStacks(entry.type.id) <= 0) {
					continue;
				}

				return AutoPlayer.intConstants[2] != 0;
			}
		}

		return AutoPlayer.intConstants[0] != 0;
	}

	/**
	 * Only null slots count as empty. Callers compare the result with intConstants[3] and subtract
	 * it as a reserve before reporting free space.
	 */
	private static int countEmptySlots() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		int empty = AutoPlayer.intConstants[0];
		for(int index = AutoPlayer.intConstants[0]; index < Actor.getInstance().slots.length; ++index) {
			if(Actor.getInstance().slots[index] != null) {
				continue;
			}

			++empty;
		}

		return empty;
	}

	/**
	 * Handles each call in this order: stop request, empty table, wrong map, idle work with no
	 * buyer, and finally one step of the trade state machine.
	 */
	@Override
	public final void tick() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(Task.isStopped()) {
			// A pending stop clears the trade and writes the stop flag back before anything else
			// runs.
			this.resetState();
			Task.setStopped(AutoPlayer.intConstants[2] != 0);
			return;
		}

		if(AutoPlayer.items.isEmpty()) {
			// Without items to sell, the task reports it and hands control back through
			// GameLoop.reset.
			World.showMessage(AutoPlayer.msgNoItems);
			GameLoop.reset();
			return;
		}

		// Travels back to the map recorded in activate before doing anything else.
		if(this.mapCell != TileMap.cellKind || this.mapState != TileMap.gameState) {
			super.travelTo(this.mapCell, this.mapState, this.homeX, this.homeY);
			return;
		}

		if(this.targetId == AutoPlayer.intConstants[1] && (this.targetName == null || this.targetName.equals(""))) {
			// With no buyer, any leftover overlay or trade window is closed before idle work.
			if(Notifier.overlayScreen != null) {
				Notifier.dismiss();
				if(this.state == AutoPlayer.intConstants[5]) {
					Client.getInstance().sendOverlayClosed();
				}
			}

			if(World.tradeOpen) {
				World.getInstance().closeTrade();
			}

			if(this.homeX != AutoPlayer.intConstants[1] && this.homeY != AutoPlayer.intConstants[1] && (Math.abs(this.homeX - Actor.getInstance().posX) > AutoPlayer.intConstants[11] || Math.abs(this.homeY - Actor.getInstance().posY) > AutoPlayer.intConstants[11])) {
				Actor.scrollTo(this.homeX, this.homeY);
				return;
			}

			// Keeps the session alive on idle ticks that stay near home.
			GameLoop.instance.keepAlive();
			// A whitelist round needs a non-empty list, the interval since nextCheckTime, and 60 s
			// since the last reply or whisper.
			if(AutoPlayer.whitelist != null && AutoPlayer.whitelist.size() > 0 && System.currentTimeMillis() - this.nextCheckTime > AutoPlayer.intervalMinutes * 60000L && System.currentTimeMillis() - this.lastReplyTime > 60000L) {
				// Only whispers while free slots exceed the reserve; otherwise the round ends at
				// once and nextCheckTime restarts.
				if(AutoPlayer.countEmptySlots() > AutoPlayer.intConstants[3]) {
					if(this.whitelistIndex >= AutoPlayer.whitelist.size()) {
						this.whitelistIndex = AutoPlayer.intConstants[0];
					}

					String recipient = (String)AutoPlayer.whitelist.elementAt(this.whitelistIndex);
					if(recipient == null || recipient.length() <= 0) {
						return;
					}

					if(this.lastWhisperIndex != this.whitelistIndex) {
						this.lastReplyTime = System.currentTimeMillis();
						if(this.lastWhisperIndex == AutoPlayer.intConstants[1] || this.lastWhisperIndex > AutoPlayer.whitelist.size() - AutoPlayer.intConstants[2]) {
							this.lastWhisperIndex = this.whitelistIndex;
						}

						this.whitelistIndex += AutoPlayer.intConstants[2];
						// The status line is the prefix, cellKind:gameState:free slots after the
						// reserve, the item type ids from getItemSummary, then "# " and a random
						// number between intConstants[6] and intConstants[7].
						GameLoop.sendMessage(recipient, AutoPlayer.msgStatusPrefix + TileMap.cellKind + ":" + TileMap.gameState + ":" + (AutoPlayer.countEmptySlots() - AutoPlayer.intConstants[3]) + " " + AutoPlayer.getItemSummary() + "# " + GameLoop.randomBetween(AutoPlayer.intConstants[6], AutoPlayer.intConstants[7]));
						return;
					}

					this.lastWhisperIndex = AutoPlayer.intConstants[1];
				}

				this.nextCheckTime = System.currentTimeMillis();
				return;
			}

			// Greetings go out only on idle ticks where no whitelist round is due.
			this.sendGreeting();
			return;
		}

		this.currentTarget = this.resolveTarget();
		// Any exception in a step is dropped, and the next tick runs the switch again with
		// whatever state was set before the failure.
		try {
			switch(this.state) {
				// Reached through state 57; waits 2 s from lastSwitchTime, then resets.
				case -57: {
					if(System.currentTimeMillis() - this.lastSwitchTime > 2000L) {
						this.resetState();
					}

					return;
				}
				// Gives up 16 s after the money check in state 45 stamped lastAttackTime.
				case -46: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(System.currentTimeMillis() - this.lastAttackTime > 16000L) {
						this.resetState();
					}

					return;
				}
				// Gives up after 30 s, telling the buyer before resetting.
				case -45: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime > 30000L) {
						GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgOfferTimeout);
						this.resetState();
					}

					return;
				}
				// Gives up after 10 s without telling the buyer.
				case -43: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime > 10000L) {
						this.resetState();
					}

					return;
				}
				// Gives up after 60 s with a direct message to the buyer.
				case -37: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime >= 60000L) {
						GameLoop.sendMessage(this.currentTarget.name, AutoPlayer.msgTimeout);
						this.resetState();
					}

					return;
				}
				// Gives up after 35 s, telling the buyer before resetting.
				case -1: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime >= 35000L) {
						GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgAcceptTimeout);
						this.resetState();
					}

					return;
				}
				// Checks a buyer's request before asking for a trade: the buyer is present, stock
				// exists, the quantity fits, the stack is the right size, and the buyer is near.
				case 1: {
					if(this.currentTarget == null) {
						// A buyer who has left the area is told where the seller stands before the
						// request is dropped.
						if(this.targetName != null && this.targetName.length() > 0) {
							GameLoop.broadcastMessage(this.targetName, AutoPlayer.msgNotFoundPrefix + TileMap.areaId + AutoPlayer.msgSep3 + TileMap.gameState + AutoPlayer.msgSuffix2);
						}

						this.resetState();
						return;
					}

					int stock = AutoPlayer.countStacks(this.currentItem.type.id);
					if(stock == 0) {
						// When nothing is left in stock and free space exceeds the reserve, the
						// next whitelist round is pulled in to five minutes after the last one. If
						// five minutes have already passed, nextCheckTime becomes 0 so the round
						// is due at once.
						if(!AutoPlayer.hasAffordableItem() && AutoPlayer.countEmptySlots() > AutoPlayer.intConstants[3]) {
							long elapsed = System.currentTimeMillis() - this.nextCheckTime;
							if(elapsed >= 300000L) {
								this.nextCheckTime = 0L;
							}
							else {
								this.nextCheckTime = System.currentTimeMillis() - (AutoPlayer.intervalMinutes * 60000L - (300000L - elapsed));
							}
						}

						GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgOutOfStock);
						this.resetState();
						return;
					}

					// Asking for more than is in stock names the stock count in the reply and
					// drops the request.
					if(this.quantity > stock) {
						GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgNeedMore + stock + AutoPlayer.msgSep1 + stock + " " + this.currentItem.alias);
						this.resetState();
						return;
					}

					if(this.currentItem.type.stackable && AutoPlayer.findSlot(this.currentItem.type.id, this.quantity) == AutoPlayer.intConstants[1]) {
						// no stack of the exact size, split a bigger one
						Slot largerStack = null;
						for(int index = AutoPlayer.intConstants[0]; index < Actor.getInstance().slots.length; ++index) {
							Slot slot = Actor.getInstance().slots[index];
							if(slot != null && !slot.locked && slot.item.id == this.currentItem.type.id && slot.count > this.quantity) {
								largerStack = slot;
								break;
							}
						}

						if(largerStack == null) {
							GameLoop.sendMessage(this.currentTarget.name, AutoPlayer.msgNoSpace);
							this.needsRefresh = AutoPlayer.intConstants[2] != 0;
							this.resetState();
							return;
						}

						// The split result only appears in the inventory after the wait, so the
						// exact-size lookup is repeated before going on.
						Client.getInstance().splitStack(largerStack.index, this.quantity);
						WaitGate.waitSeven();
						if(AutoPlayer.findSlot(this.currentItem.type.id, this.quantity) == AutoPlayer.intConstants[1]) {
							GameLoop.sendMessage(this.currentTarget.name, AutoPlayer.msgNoSpace);
							this.needsRefresh = AutoPlayer.intConstants[2] != 0;
							this.resetState();
							return;
						}

						this.needsRefresh = AutoPlayer.intConstants[2] != 0;
					}

					// Goes ahead when the buyer is within intConstants[12] by intConstants[13]
					// tiles, or when moveToPosition reports reaching them; otherwise the buyer is
					// told they are too far.
					if(Math.abs(Actor.getInstance().posX - this.currentTarget.posX) <= AutoPlayer.intConstants[12] && Math.abs(Actor.getInstance().posY - this.currentTarget.posY) <= AutoPlayer.intConstants[13] || Actor.moveToPosition(this.currentTarget.posX, this.currentTarget.posY)) {
						GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgBuyReport + this.quantity + ") " + this.currentItem.type.name + AutoPlayer.msgPriceLabel + Coordinates.formatAmount(String.valueOf(this.quantity * this.currentItem.price)) + AutoPlayer.msgUnitsSuffix);
						// The 3 s pause gives the buyer time to read the quote before the trade
						// request arrives.
						Task.pause(3000L);
						this.state = AutoPlayer.intConstants[1];
						this.stateStartTime = System.currentTimeMillis();
						this.lastBuyTime = System.currentTimeMillis();
						Client.getInstance().requestTrade(this.currentTarget.actorId);
						return;
					}

					GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgTooFar);
					this.resetState();
					return;
				}
				// Waits for the trade window and partner item array, then offers the goods; trades
				// that never open are dropped after 35 s.
				case 37: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(World.tradeOpen && World.partnerItems != null) {
						if(!AutoPlayer.isWhitelisted(this.currentTarget.name) && !AutoPlayer.isPartner(this.currentTarget.name) && !AutoPlayer.isBlacklisted(this.currentTarget.name)) {
							// Stackable goods go out as the one slot holding exactly quantity
							// units, which state 1 prepared.
							if(this.currentItem.type.stackable) {
								int slotIndex = AutoPlayer.findSlot(this.currentItem.type.id, this.quantity);
								if(slotIndex != AutoPlayer.intConstants[1]) {
									World.selectedSlot = slotIndex;
									World.getInstance().offerSelectedSlot();
									Task.pause(1000L);
									this.state = AutoPlayer.intConstants[14];
									this.stateStartTime = System.currentTimeMillis();
									World.getInstance().confirmOffer();
									return;
								}

								GameLoop.sendMessage(this.currentTarget.name, AutoPlayer.msgNoSlot);
								this.resetState();
								return;
							}

							// Non-stackable goods go out one slot per unit until quantity or
							// intConstants[10] slots are offered.
							int offered = AutoPlayer.intConstants[0];
							for(int index = AutoPlayer.intConstants[0]; index < Actor.getInstance().slots.length; ++index) {
								Slot slot = Actor.getInstance().slots[index];
								if(slot != null && !slot.locked && slot.item.id == this.currentItem.type.id) {
									World.selectedSlot = index;
									World.getInstance().offerSelectedSlot();
									++offered;
									if(offered >= this.quantity || offered >= AutoPlayer.intConstants[10]) {
										break;
									}
								}
							}

							Task.pause(1000L);
							this.state = AutoPlayer.intConstants[14];
							this.stateStartTime = System.currentTimeMillis();
							World.getInstance().confirmOffer();
							return;
						}

						// For the partner, the local gold figure moves into World.givenGold and is
						// zeroed, and no goods are offered.
						if(AutoPlayer.isPartner(this.currentTarget.name)) {
							World.getInstance().givenGold = Actor.getInstance().gold;
							Actor.getInstance().gold = AutoPlayer.intConstants[0];
						}

						this.state = AutoPlayer.intConstants[14];
						this.stateStartTime = System.currentTimeMillis();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime > 35000L) {
						this.resetState();
					}

					return;
				}
				// Handles a trade request from the other side. A regular buyer gets a status reply
				// and no trade; whitelisted and partner names are accepted, with the whitelisted
				// ones first told the free slot count.
				case 43: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(!AutoPlayer.isWhitelisted(this.currentTarget.name) && !AutoPlayer.isPartner(this.currentTarget.name) && !AutoPlayer.isBlacklisted(this.currentTarget.name)) {
						Task.pause(1000L);
						AutoPlayer.sendStatusMessage(this.currentTarget.name);
						this.resetState();
						return;
					}

					if(AutoPlayer.isWhitelisted(this.currentTarget.name)) {
						GameLoop.sendMessage(this.currentTarget.name, AutoPlayer.msgQueuePrefix + (AutoPlayer.countEmptySlots() - AutoPlayer.intConstants[3]) + "# " + GameLoop.randomBetween(AutoPlayer.intConstants[6], AutoPlayer.intConstants[7]));
					}

					Task.pause(1000L);
					this.state = AutoPlayer.intConstants[15];
					this.stateStartTime = System.currentTimeMillis();
					Client.getInstance().acceptTradeRequest(this.currentTarget.actorId);
					return;
				}
				case 45: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					// Once the trade reaches a stage above zero, regular buyers must offer at
					// least quantity times price and no items of their own. For 3 units at 100
					// each, an offer of 299 is refused.
					if(World.getInstance().tradeStage > 0) {
						if(!AutoPlayer.isWhitelisted(this.currentTarget.name) && !AutoPlayer.isPartner(this.currentTarget.name) && !AutoPlayer.isBlacklisted(this.currentTarget.name)) {
							int totalPrice = this.quantity * this.currentItem.price;
							if(World.getInstance().offeredMoney < totalPrice) {
								GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgNeedMoney + Coordinates.formatAmount(String.valueOf(this.quantity * this.currentItem.price)) + AutoPlayer.msgUnitsSuffix);
								this.resetState();
								return;
							}

							if(AutoPlayer.hasPendingItems()) {
								GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgBlocked);
								this.resetState();
								return;
							}
						}

						// Confirms only if no confirmation has been recorded yet, so a repeat tick
						// does not confirm twice.
						if(World.getInstance().confirmFlag == 0) {
							Task.pause(1000L);
							World.getInstance().confirmOffer();
						}

						this.state = AutoPlayer.intConstants[16];
						this.stateStartTime = System.currentTimeMillis();
						this.lastAttackTime = System.currentTimeMillis();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime > 10000L) {
						this.resetState();
					}

					return;
				}
				case 46: {
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					// Accepts only after the trade reaches stage intConstants[3] and 6 s have
					// passed since state 45; the money and item checks are repeated because the
					// buyer may have changed the offer.
					if(World.getInstance().tradeStage >= AutoPlayer.intConstants[3] && System.currentTimeMillis() - this.lastAttackTime >= 6000L) {
						if(!AutoPlayer.isWhitelisted(this.currentTarget.name) && !AutoPlayer.isPartner(this.currentTarget.name) && !AutoPlayer.isBlacklisted(this.currentTarget.name)) {
							int totalPrice = this.quantity * this.currentItem.price;
							if(World.getInstance().offeredMoney < totalPrice) {
								GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgNoFunds2);
								this.resetState();
								return;
							}

							if(AutoPlayer.hasPendingItems()) {
								GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgBlocked);
								this.resetState();
								return;
							}
						}

						this.state = AutoPlayer.intConstants[17];
						this.stateStartTime = System.currentTimeMillis();
						World.getInstance().acceptTrade();
						return;
					}

					if(System.currentTimeMillis() - this.stateStartTime > 16000L) {
						this.resetState();
					}

					return;
				}
				case 57: {
					this.lastSwitchTime = System.currentTimeMillis();
					this.state = AutoPlayer.intConstants[18];
					return;
				}
				// After a cancellation, whitelisted names have their reply timer reset, while
				// regular buyers get the rescheduling used for an empty stock and a cancel notice.
				case 58: {
					this.needsRefresh = AutoPlayer.intConstants[0] != 0;
					if(this.currentTarget == null) {
						this.resetState();
						return;
					}

					if(AutoPlayer.isWhitelisted(this.currentTarget.name)) {
						this.lastReplyTime = System.currentTimeMillis();
					}
					else if(!AutoPlayer.isPartner(this.currentTarget.name) && !AutoPlayer.isBlacklisted(this.currentTarget.name)) {
						if(!AutoPlayer.hasAffordableItem() && AutoPlayer.countEmptySlots() > AutoPlayer.intConstants[3]) {
							long elapsed = System.currentTimeMillis() - this.nextCheckTime;
							if(elapsed >= 300000L) {
								this.nextCheckTime = 0L;
							}
							else {
								this.nextCheckTime = System.currentTimeMillis() - (AutoPlayer.intervalMinutes * 60000L - (300000L - elapsed));
							}
						}

						GameLoop.broadcastMessage(this.currentTarget.name, AutoPlayer.msgCancelled);
					}

					this.resetState();
					return;
				}
				// Any other state value is left alone until something outside changes it.
				default:
					return;
			}
		}
		catch(Exception e) {
		}
	}

	/**
	 * A null partnerName never matches; otherwise both names are compared by base name.
	 */
	private static boolean isPartner(String username) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(AutoPlayer.partnerName != null && AutoPlayer.baseName(AutoPlayer.partnerName).equals(AutoPlayer.baseName(username))) {
			return AutoPlayer.intConstants[2] != 0;
		}

		return AutoPlayer.intConstants[0] != 0;
	}

	/**
	 * Joins the type ids of all entries with ":", for example "12:7", in enumeration order; an
	 * empty table gives an empty string.
	 */
	private static String getItemSummary() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		String summary = "";
		if(!AutoPlayer.items.isEmpty()) {
			int written = AutoPlayer.intConstants[0];
			Enumeration keys = AutoPlayer.items.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				PlayerEntry entry = (PlayerEntry)AutoPlayer.items.get(key);
				if(entry == null) {
					continue;
				}

				if(written > 0) {
					summary += ":";
				}

				summary += String.valueOf(entry.type.id);
				++written;
			}
		}

		return summary;
	}

	/**
	 * Records the current map, title and position as home, and starts the whitelist interval from
	 * now, so the first round waits a full interval before resetting any open trade.
	 */
	@Override
	public final void activate() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		super.activate();
		this.mapCell = TileMap.cellKind;
		this.mapState = TileMap.gameState;
		this.mapTitle = TileMap.titleOf(TileMap.cellKind);
		this.homeX = Actor.getInstance().posX;
		this.homeY = Actor.getInstance().posY;
		this.nextCheckTime = System.currentTimeMillis();
		this.resetState();
	}

	/**
	 * Looks for any filled entry in the other side's item array; a null array counts as nothing
	 * offered.
	 */
	private static boolean hasPendingItems() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(World.partnerItems != null) {
			for(int index = AutoPlayer.intConstants[0]; index < World.partnerItems.length; ++index) {
				if(World.partnerItems[index] != null) {
					return AutoPlayer.intConstants[2] != 0;
				}
			}
		}

		return AutoPlayer.intConstants[0] != 0;
	}

	/**
	 * Parses the record written by saveItems: fields[intConstants[0]] is the alias,
	 * fields[intConstants[2]] the type id and fields[intConstants[3]] the price. Records with an
	 * empty alias, an unknown type or a price of zero or less are skipped, as are records whose
	 * numbers fail to parse.
	 */
	private static void loadState() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		String stored = RMS.loadRMSString(AutoPlayer.storeKey);
		if(stored != null && stored.length() > 0) {
			String[] records = GameLoop.split(stored, "|");
			for(int index = AutoPlayer.intConstants[0]; index < records.length; ++index) {
				String[] fields = GameLoop.split(records[index], ":");
				try {
					ItemType itemType = ItemTypes.byId(Short.parseShort(fields[AutoPlayer.intConstants[2]]));
					int price = Integer.parseInt(fields[AutoPlayer.intConstants[3]]);
					if(fields[AutoPlayer.intConstants[0]].length() <= 0 || itemType == null || price <= 0) {
						continue;
					}

					AutoPlayer.items.put(fields[AutoPlayer.intConstants[0]], new PlayerEntry(itemType, price, fields[AutoPlayer.intConstants[0]]));
				}
				catch(NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Posts the next greeting in turn, only when greetings are enabled, present, and more than
	 * greetIntervalMs have passed since the last post.
	 */
	private void sendGreeting() {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(!AutoPlayer.greetEnabled || AutoPlayer.greetings == null || System.currentTimeMillis() - AutoPlayer.lastGreetTime <= AutoPlayer.greetIntervalMs) {
			return;
		}

		if(this.greetIndex >= AutoPlayer.greetings.length) {
			this.greetIndex = AutoPlayer.intConstants[0];
		}

		GameLoop.postStatus(AutoPlayer.greetings[this.greetIndex]);
		this.greetIndex += AutoPlayer.intConstants[2];
		AutoPlayer.lastGreetTime = System.currentTimeMillis();
	}

	/**
	 * Checks run in a fixed order: an empty table, the exact command, keyword A, keyword B, the
	 * trade prefixes, a buyer already being served, the cooldown, and finally parsing a request.
	 * Any message that falls through gets a status reply through sendStatusMessage.
	 */
	public final void onMessage(String sender, String text) {
		if(AutoPlayer.guardFlag != AutoPlayer.guardFlag) {
			int unused = AutoPlayer.guardFlag;
		}

		if(AutoPlayer.items.isEmpty()) {
			return;
		}

		// From a whitelisted sender, the exact command makes the next whisper due in about 5 s;
		// from anyone else it is ignored.
		if(text.equals(AutoPlayer.exactCommand)) {
			if(!AutoPlayer.isWhitelisted(sender)) {
				return;
			}

			this.lastReplyTime = System.currentTimeMillis() - 55000L;
			return;
		}

		// A whitelisted sender using keyword A gets the status line right away, or a no-free-slots
		// notice when free space is at or below the reserve.
		if(text.indexOf(AutoPlayer.keywordA) != AutoPlayer.intConstants[1] && AutoPlayer.isWhitelisted(sender)) {
			if(AutoPlayer.countEmptySlots() > AutoPlayer.intConstants[3]) {
				GameLoop.sendMessage(sender, AutoPlayer.msgStatusPrefix + TileMap.cellKind + ":" + TileMap.gameState + ":" + (AutoPlayer.countEmptySlots() - AutoPlayer.intConstants[3]) + " " + AutoPlayer.getItemSummary() + "# " + GameLoop.randomBetween(AutoPlayer.intConstants[6], AutoPlayer.intConstants[7]));
				return;
			}

			GameLoop.broadcastMessage(sender, AutoPlayer.msgNoFreeSlots);
			return;
		}

		if(text.indexOf(AutoPlayer.keywordB) != AutoPlayer.intConstants[1] && AutoPlayer.isWhitelisted(sender)) {
			this.lastReplyTime = System.currentTimeMillis() - 55000L;
			return;
		}

		if(!text.startsWith(AutoPlayer.prefixTradeA) && !text.startsWith(AutoPlayer.prefixTradeB)) {
			AutoPlayer.sendStatusMessage(sender);
			return;
		}

		// While one buyer is being served, others are told so; a repeat request from the same
		// buyer is ignored.
		if(this.currentTarget != null) {
			if(!this.currentTarget.name.equals(sender)) {
				GameLoop.broadcastMessage(sender, AutoPlayer.msgNotTarget);
			}

			return;
		}

		long sinceLastBuy = System.currentTimeMillis() - this.lastBuyTime;
		if(sinceLastBuy <= 34000L) {
			// The reply counts down from intConstants[8]: at 10500 ms since the last trade
			// request, 10 whole seconds are subtracted.
			GameLoop.broadcastMessage(sender, AutoPlayer.msgCooldownPrefix + (AutoPlayer.intConstants[8] - ((int)(sinceLastBuy / 1000L))) + AutoPlayer.msgWaitSuffix);
			return;
		}

		String[] words = GameLoop.split(text, " ");
		// The request must have at least intConstants[9] words; the item alias is
		// words[intConstants[3]] and the quantity is words[intConstants[2]].
		if(words.length >= AutoPlayer.intConstants[9]) {
			if(!AutoPlayer.items.containsKey(words[AutoPlayer.intConstants[3]])) {
				AutoPlayer.sendStatusMessage(sender);
				return;
			}

			try {
				int requested = Integer.parseInt(words[AutoPlayer.intConstants[2]]);
				if(requested <= 0) {
					AutoPlayer.sendStatusMessage(sender);
					return;
				}

				this.currentItem = (PlayerEntry)AutoPlayer.items.get(words[AutoPlayer.intConstants[3]]);
				if(this.currentItem != null) {
					// Non-stackable requests are capped at intConstants[10] units, matching the
					// per-trade slot limit in state 37.
					this.quantity = this.currentItem.type.stackable ? requested : (requested < AutoPlayer.intConstants[10] ? requested : AutoPlayer.intConstants[10]);
					// Only the name is stored, so tick resolves the buyer by name when targetId is
					// still unset.
					this.targetName = sender;
					this.state = AutoPlayer.intConstants[2];
					return;
				}

				// A key mapped to a null entry is dropped from the table and the table is saved
				// again.
				AutoPlayer.items.remove(words[AutoPlayer.intConstants[3]]);
				AutoPlayer.saveItems();
				System.out.println(AutoPlayer.msgInvalidItem);
				return;
			}
			catch(NumberFormatException e) {
			}
		}

		AutoPlayer.sendStatusMessage(sender);
	}
}
