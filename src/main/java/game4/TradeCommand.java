/*
 * Runs a trading task that takes chat commands from players, keeps at most one pending trade
 * request, and carries it out on a later tick. handleCommand and selectOffer check the input, fill
 * the per-request fields (player, direct, delayed, items, quantities) and set busy. onTick then
 * looks the requester up in Session2.players and calls executeSale or executeTrade, and clears
 * busy afterwards. While idle, onTick holds position and posts advertisements. Both execute
 * methods move a trade through offer, partner acceptance, a fixed hold and confirmation, polling
 * Session2's trade state and giving up on the static cancelled flag or on a timeout.
 */
package game4;

public final class TradeCommand extends game4.Task
{
	/**
	 * Polled by every wait loop in executeTrade and executeSale. This class only ever clears it,
	 * at the start of each trade, and it is public, so an early abort depends on something outside
	 * this class raising it.
	 */
	public static boolean cancelled;
	private java.lang.String player;
	/**
	 * Chooses the path in onTick: executeSale when set, executeTrade otherwise.
	 */
	private boolean direct = false;
	/**
	 * Read only by executeSale: when set, it waits for a trade session to open instead of walking
	 * to the buyer and requesting one.
	 */
	private boolean delayed = false;
	private int originX;
	private int originY;
	/**
	 * Time of the last advertisement actually sent; onTick compares it with the clock to space
	 * posts at least 5000 ms apart.
	 */
	private long lastReportTime;
	/**
	 * Parallel to quantities: element i of each describes one offered listing and its requested
	 * amount. Both are null for requests that offer no items.
	 */
	private game4.ObjectList items;
	private game4.ObjectList quantities;
	/**
	 * Marks a queued request. While it is set, handleCommand rejects new commands and onTick
	 * executes instead of advertising.
	 */
	private boolean busy = false;
	private static java.lang.String msgNotAvailable;
	private static java.lang.String msgUnknownCmd;
	private static java.lang.String msgHelpTop;
	private static java.lang.String msgDivider;
	private static java.lang.String msgMissingItem;
	private static java.lang.String msgNotNow;
	private static java.lang.String msgNotFound;
	private static java.lang.String msgTooMany;
	private static java.lang.String msgNotEnough;
	private static java.lang.String msgBadNumber;
	private static java.lang.String msgLimitReached;
	private static java.lang.String msgNothingOffered;
	private static java.lang.String msgPartnerPrefix;
	private static java.lang.String msgPartnerSep;
	private static java.lang.String msgPartnerEnd;
	private static java.lang.String msgNoRoom;
	private static java.lang.String msgNotAllowed;
	private static java.lang.String msgTimedOut;
	private static java.lang.String msgItemPrefix;
	private static java.lang.String msgItemSuffix;
	private static java.lang.String msgNoItems;
	private static java.lang.String msgTooHeavy;
	private static java.lang.String msgItemMissing;
	private static java.lang.String msgLowFunds;
	private static java.lang.String msgItemLimit;
	private static java.lang.String keyAdd;
	private static java.lang.String keyRemove;
	private static java.lang.String keyClear;
	private static java.lang.String keyMode;
	private static java.lang.String msgLabel;
	private static java.lang.String constantsSource;
	/**
	 * Numeric table used throughout for flags, loop starts, limits and trade states; it is filled
	 * once by the static initializer.
	 */
	private static int[] constants;
	private static int opaque;
	
	// Every four chars of the decoded source form one int.
	private static void initConstants() {
		if (opaque != opaque) {
			int d = opaque;
		}
		java.lang.String blob = constantsSource;
		// Integer division drops any partial group, so a 10-char source yields 2 ints and its last
		// 2 chars are ignored.
		int count = blob.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; ++i) {
			// Chars are packed big-endian: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			constants[i] = ((blob.charAt(i * 4) << 24) |
				(blob.charAt(i * 4 + 1) << 16) |
				(blob.charAt(i * 4 + 2) << 8) |
				(blob.charAt(i * 4 + 3)));
		}
	}
	
	static {
		// initStrings must run first, because initConstants reads constantsSource, which
		// initStrings assigns.
		initStrings();
		initConstants();
	}
	
	private static void initStrings() {
		if (opaque != opaque) {
			int d = opaque;
		}
		msgNotAvailable = decodeString(new byte[] {});
		msgUnknownCmd = decodeString(new byte[] {});
		msgHelpTop = decodeString(new byte[] {});
		msgDivider = decodeString(new byte[] {});
		msgMissingItem = decodeString(new byte[] {});
		msgNotNow = decodeString(new byte[] {-22, 90, 83, -82, 79, -121, 67, -89, 19, -91, -76, -21, -23, 77, -52, 103, 93, 102, 51, 101, -14, -125, -108, -47, -102, -120, 108, -99, -59, -99, -4, 37, 55, 94, -36, 71, 64, 109, -68, -50, -86, -71, 20, 21, 76, 106, -11, 17, 20, 9, -31, -33, -48, 118, 114, 99, -9, 118, -52, -62, -104, -68, -98, 0, -38, 27, 2, -5, 95, -33, -34});
		msgNotFound = decodeString(new byte[] {});
		msgTooMany = decodeString(new byte[] {-50, -85, 2, -16, 114, 78, 23, 6, 90, 37, 64, 104, -13, -61, 87, 92, 111, -23, -35, 52, 106, 16, 19, -26, -86, -42, 88, 122, 10, 90, 52, -31, -60, -3, 99, 64, 29, 42, -68, -8, 126, 35, -42, 21, 77, 8, -114, 0});
		msgNotEnough = decodeString(new byte[] {});
		msgBadNumber = decodeString(new byte[] {});
		msgLimitReached = decodeString(new byte[] {});
		msgNothingOffered = decodeString(new byte[] {});
		msgPartnerPrefix = decodeString(new byte[] {});
		msgPartnerSep = decodeString(new byte[] {});
		msgPartnerEnd = decodeString(new byte[] {});
		msgNoRoom = decodeString(new byte[] {});
		msgNotAllowed = decodeString(new byte[] {});
		msgTimedOut = decodeString(new byte[] {});
		msgItemPrefix = decodeString(new byte[] {});
		msgItemSuffix = decodeString(new byte[] {});
		msgNoItems = decodeString(new byte[] {});
		msgTooHeavy = decodeString(new byte[] {});
		msgItemMissing = decodeString(new byte[] {});
		msgLowFunds = decodeString(new byte[] {});
		msgItemLimit = decodeString(new byte[] {-50, -72, 2, -15, -126, -128, 67, 4, 59, 67, 122, -21, -25, 111, -42, 2, 30, 121, -122, -40, -78, 30, 124, 105, 53, -91, 43, 102, 0, 90, 36, -31, -60, -41, -47, -113, -82, 57, -94, -34, -86, -79});
		keyAdd = decodeString(new byte[] {});
		keyRemove = decodeString(new byte[] {});
		keyClear = decodeString(new byte[] {});
		keyMode = decodeString(new byte[] {});
		msgLabel = decodeString(new byte[] {});
		constantsSource = decodeString(new byte[] {});
	}
	
	// The last two bytes hold a checksum of the decoded text.
	private static java.lang.String decodeString(byte[] data) {
		if (opaque != opaque) {
			int d = opaque;
		}
		// The payload is every byte except the two trailing checksum bytes.
		int n = data.length - 2;
		byte[] out = new byte[n];
		byte[] tbl = new byte[] {108, -29, 26, 66, 95, -63, -18, 60, 42, 105, -16, -24, -27, 3, 0, -74};
		for (int i = 0; i < n; ++i) {
			// Each output byte is the input byte XORed with a position term (i * 13) and a table
			// byte at index (7i + 3) mod 16, then reduced by the table byte at index i mod 16, all
			// modulo 256. For i = 1 the XOR uses index 10 and the subtraction uses index 1.
			out[i] = (byte)((((data[i] & 255) ^ ((i * 13) & 255) ^ (tbl[((i * 7) + 3) & 15] & 255)) - (tbl[i & 15] & 255)) & 255);
		}
		int h = 0;
		for (int i = 0; i < n; ++i) {
			// A 16-bit rolling hash over the decoded bytes: for bytes 1 and 2, h goes 0 → 1 → 31 +
			// 2 = 33.
			h = ((h * 31) + (out[i] & 255)) & 65535;
		}
		int expect = ((data[n] & 255) << 8) | (data[n + 1] & 255);
		if (h != expect) {
			// A checksum mismatch gives an empty string rather than text that may be corrupt; an
			// encoding failure is handled the same way below.
			return "";
		}
		try {
			return new java.lang.String(out, 0, n, "UTF-8");
		} catch (java.lang.Exception e) {
			return "";
		}
	}
	
	/**
	 * Accepts the pending network request at index for name only while AdvertisementManager
	 * reports availability. It queues an empty request for onTick; otherwise it declines and tells
	 * the player.
	 */
	public final void selectOffer(java.lang.String name, int index) {
		if (opaque != opaque) {
			int d = opaque;
		}
		if (AdvertisementManager.isAvailable()) {
			game4.Network.getInstance().acceptRequest(index);
			player = name;
			// All three flags take the same value here. The mode branch of handleCommand instead
			// takes delayed from constants[1], the expression used elsewhere to clear busy.
			direct = constants[0] != 0;
			delayed = constants[0] != 0;
			items = null;
			quantities = null;
			busy = constants[0] != 0;
		} else {
			game4.Network.getInstance().declineRequest();
			game4.GameEngine.sendMessage(name, msgNotAvailable);
		}
	}
	
	public TradeCommand() {
	}
	
	@Override
	public final java.lang.String toString() {
		if (opaque != opaque) {
			int d = opaque;
		}
		return msgLabel;
	}
	
	/**
	 * Parses a space-separated command from name and, unless a request is already queued, either
	 * queues a new request or replies with help and the item and price lists.
	 */
	public final void handleCommand(java.lang.String name, java.lang.String body) {
		if (opaque != opaque) {
			int d = opaque;
		}
		// The keyword is read at index constants[1], and argument pairs start at index
		// constants[0].
		java.lang.String[] parts = game4.GameEngine.split(body, " ");
		if (!busy) {
			if (parts[constants[1]].toLowerCase().equals(keyAdd)) {
				// Arguments come as pairs: item name, then amount.
				game4.ObjectList picked = new game4.ObjectList();
				game4.ObjectList amounts = new game4.ObjectList();
				int total = constants[1];
				// The bound stops one short of the end, so parts[i + constants[0]] stays in range
				// and a trailing unpaired word is ignored.
				for (int i = constants[0]; i < parts.length - constants[0]; i += 2) {
					java.lang.String itemName = parts[i];
					java.lang.String amountText = parts[i + constants[0]];
					RMS entry;
					if ((entry = AdvertisementManager.findItem(itemName)) != null && entry.sellUnits > 0) {
						// The outer test has already required sellUnits > 0, so this branch is
						// taken only when more units of the item type are held than the listing's
						// reserve.
						if (entry.sellUnits <= 0 || Unit.countOfType(entry.item.id) > entry.reserve) {
							int amount;
							try {
								amount = java.lang.Integer.parseInt(amountText);
							} catch (java.lang.Exception e) {
								game4.GameEngine.sendMessage(name, "<" + itemName + msgBadNumber);
								// A bad or non-positive amount skips only this pair; the remaining
								// pairs are still checked.
								continue;
							}
							if (amount <= 0) {
								game4.GameEngine.sendMessage(name, "<" + itemName + msgBadNumber);
								continue;
							}
							if (entry.available() < amount) {
								game4.GameEngine.sendMessage(name, "<" + itemName + msgNotEnough);
							} else {
								int units = amount;
								if (entry.item.stackable == true) {
									// A stackable item always costs constants[0] units, because
									// executeTrade offers it as one split-off stack. A
									// non-stackable item costs one unit per piece, since each
									// piece fills its own slot.
									units = constants[0];
								}
								// constants[2] is also the length of the offered arrays in
								// executeTrade, so this cap keeps the slots used within that
								// array. The break drops all later pairs but keeps those already
								// accepted.
								if (total + units > constants[2]) {
									game4.GameEngine.sendMessage(name, "<" + itemName + msgTooMany);
									break;
								}
								total += units;
								picked.addElement(entry);
								amounts.addElement(amount);
							}
						} else {
							game4.GameEngine.sendMessage(name, "<" + itemName + msgLimitReached);
						}
					} else {
						game4.GameEngine.sendMessage(name, "<" + itemName + msgNotFound);
					}
				}
				// The request is queued only if at least one pair passed every check; a partly
				// valid command still queues its valid pairs.
				if (picked.size() == 0) {
					game4.GameEngine.sendMessage(name, msgNothingOffered);
				} else {
					player = name;
					direct = constants[1] != 0;
					items = picked;
					quantities = amounts;
					busy = constants[0] != 0;
				}
			} else if (parts[constants[1]].toLowerCase().equals(keyRemove)) {
				// Arguments come as pairs: amount, then item name.
				game4.ObjectList picked = new game4.ObjectList();
				game4.ObjectList amounts = new game4.ObjectList();
				int total = constants[1];
				// Applies the same checks and unit cap as the add branch, but each pair is read as
				// amount first, then item name.
				for (int i = constants[0]; i < parts.length - constants[0]; i += 2) {
					java.lang.String amountText = parts[i];
					java.lang.String itemName = parts[i + constants[0]];
					RMS entry;
					if ((entry = AdvertisementManager.findItem(itemName)) != null && entry.sellUnits > 0) {
						if (entry.sellUnits <= 0 || Unit.countOfType(entry.item.id) > entry.reserve) {
							int parsedAmount;
							try {
								parsedAmount = java.lang.Integer.parseInt(amountText);
							} catch (java.lang.Exception e) {
								game4.GameEngine.sendMessage(name, "<" + itemName + msgBadNumber);
								continue;
							}
							if (parsedAmount <= 0) {
								game4.GameEngine.sendMessage(name, "<" + itemName + msgBadNumber);
								continue;
							}
							if (entry.available() < parsedAmount) {
								game4.GameEngine.sendMessage(name, "<" + itemName + msgNotEnough);
							} else {
								int units = parsedAmount;
								if (entry.item.stackable == true) {
									units = constants[0];
								}
								if (total + units > constants[2]) {
									game4.GameEngine.sendMessage(name, "<" + itemName + msgTooMany);
									break;
								}
								total += units;
								picked.addElement(entry);
								amounts.addElement(parsedAmount);
							}
						} else {
							game4.GameEngine.sendMessage(name, "<" + itemName + msgLimitReached);
						}
					} else {
						game4.GameEngine.sendMessage(name, "<" + itemName + msgNotFound);
					}
				}
				if (picked.size() == 0) {
					game4.GameEngine.sendMessage(name, msgNothingOffered);
				} else {
					player = name;
					direct = constants[1] != 0;
					items = picked;
					quantities = amounts;
					busy = constants[0] != 0;
				}
			} else if (parts[constants[1]].toLowerCase().equals(keyClear)) {
				// Queues a request with no items. executeTrade then skips its pricing block, so
				// the minimum-price step for a zero total is not applied.
				player = name;
				direct = constants[1] != 0;
				items = null;
				quantities = null;
				busy = constants[0] != 0;
			} else if (parts[constants[1]].toLowerCase().equals(keyMode)) {
				// Queues a request like selectOffer, but without accepting an incoming request, so
				// executeSale requests the trade itself unless delayed ends up set.
				if (AdvertisementManager.isAvailable()) {
					player = name;
					direct = constants[0] != 0;
					delayed = constants[1] != 0;
					items = null;
					quantities = null;
					busy = constants[0] != 0;
				} else {
					game4.GameEngine.sendMessage(name, msgNotAvailable);
				}
			} else {
				// Any unrecognised keyword falls through to the help output, which interleaves
				// messages with the two AdvertisementManager lists.
				game4.GameEngine.sendMessage(name, msgUnknownCmd);
				game4.GameEngine.sendMessage(name, msgHelpTop);
				AdvertisementManager.sendItemList(name);
				game4.GameEngine.sendMessage(name, msgDivider);
				AdvertisementManager.sendPriceList(name);
				game4.GameEngine.sendMessage(name, msgDivider);
			}
		} else if (Session2.delayed) {
		} else {
			// While busy, commands are dropped silently if a trade session is already active, and
			// otherwise answered with a refusal.
			game4.GameEngine.sendMessage(name, msgNotNow);
		}
	}
	
	/**
	 * Called per tick. It travels back to the target cell and level when away, executes a queued
	 * request when busy, and otherwise returns to its origin and advertises.
	 */
	@Override
	public final void onTick() {
		if (opaque != opaque) {
			int d = opaque;
		}
		if (game4.Task.isPaused()) {
			game4.Task.handlePause(constants[0] != 0);
		} else if ((super.targetCell == TileMap.cellCode) && (super.targetLevel == TileMap.level)) {
			if (busy) {
				java.lang.String sender = player;
				Unit u = null;
				// The requester is matched by exact name against Session2.players; the first match
				// wins.
				for (int i = constants[1]; i < Session2.players.size(); ++i) {
					Unit o = (Unit)Session2.players.elementAt(i);
					if (o.name.equals(sender)) {
						u = o;
						break;
					}
				}
				if (u == null) {
					if (player != null) {
						// The requester was not found, so they are told the current cell label and
						// level, and the request is dropped.
						game4.GameEngine.sendMessage(player, msgPartnerPrefix + TileMap.labels[TileMap.cellCode] + msgPartnerSep + TileMap.level + msgPartnerEnd);
					}
					busy = constants[1] != 0;
				} else {
					if (direct) {
						executeSale(u);
					} else {
						executeTrade(u);
					}
					// busy is cleared only after the trade attempt and a 500 ms pause, whatever
					// its outcome, so each request runs at most once.
					game4.CommandHandler.sleep(500);
					busy = constants[1] != 0;
				}
			} else {
				// Walks back to the position captured by reset before advertising again.
				if ((Unit.getInstance().posX != originX) || (Unit.getInstance().posY != originY)) {
					Unit.moveTo(originX, originY);
					game4.CommandHandler.sleep(500);
				}
				// lastReportTime changes only when an advertisement is sent, so an empty result is
				// retried on the next tick instead of waiting 5000 ms.
				if ((java.lang.System.currentTimeMillis() - lastReportTime) >= 5000) {
					java.lang.String summary = AdvertisementManager.nextAdvertisement();
					if (!summary.equals("")) {
						game4.Network.getInstance().sendChat(summary);
						lastReportTime = java.lang.System.currentTimeMillis();
					}
				}
			}
		} else {
			travelTo(super.targetCell, super.targetLevel, constants[3], constants[3]);
		}
	}
	
	/**
	 * Anchors the task to the current cell, level and position, clears any queued request and
	 * restarts the advertisement rotation.
	 */
	@Override
	public final void reset() {
		if (opaque != opaque) {
			int d = opaque;
		}
		super.reset();
		super.targetCell = TileMap.cellCode;
		super.targetLevel = TileMap.level;
		originX = Unit.getInstance().posX;
		originY = Unit.getInstance().posY;
		// With zero stored, the 5000 ms gap is already exceeded on the first idle tick, so
		// advertising starts at once.
		lastReportTime = 0;
		busy = constants[1] != 0;
		AdvertisementManager.adIndex = constants[3];
	}
	
	/**
	 * Offers the listed items for a price and requires the partner to put up at least that much
	 * money and only items AdvertisementManager knows by id. Every failure path undoes stack
	 * splits once any split has happened, reports to player and returns.
	 */
	private void executeTrade(Unit partner) {
		if (opaque != opaque) {
			int d = opaque;
		}
		Frame[] offered = new Frame[constants[2]];
		int trackedSlot = constants[1];
		int totalWeight = constants[1];
		// Set after the first successful stack split; from then on, every abort path calls
		// restoreStacks.
		int shared = constants[1];
		if (items != null) {
			for (int i = constants[1]; i < items.size(); ++i) {
				RMS entry = (RMS)items.elementAt(i);
				int amount = (Integer)quantities.elementAt(i);
				Frame slotData;
				if (entry.item.stackable == true) {
					if ((slotData = Unit.findSlotById(entry.item.id)) == null) {
						if (shared != 0) {
							game4.Network.getInstance().restoreStacks();
							WaitGate.awaitTrade();
						}
						game4.GameEngine.sendMessage(player, msgItemMissing);
						return;
					}
					// Splits amount off the stack, waits, then searches again by id and amount to
					// find the new stack, which is the one offered.
					game4.Network.getInstance().splitStack(slotData.slot, amount);
					WaitGate.awaitTrade();
					if ((slotData = Unit.findSlot(entry.item.id, amount)) == null) {
						if (shared != 0) {
							game4.Network.getInstance().restoreStacks();
							WaitGate.awaitTrade();
						}
						game4.GameEngine.sendMessage(player, msgItemMissing);
						return;
					}
					offered[trackedSlot++] = slotData;
					shared = constants[0];
				} else {
					Unit self = Unit.getInstance();
					int scan = constants[1];
					// scan carries over between pieces, so each piece of a non-stackable item
					// comes from a different slot.
					for (int taken = constants[1]; taken < amount; ) {
						while (scan < self.slots.length) {
							if ((slotData = self.slots[scan]) != null && slotData.item.id == entry.item.id) {
								break;
							}
							++scan;
						}
						if (scan < self.slots.length) {
							offered[trackedSlot++] = self.slots[scan];
							++scan;
							++taken;
						} else {
							if (shared != 0) {
								game4.Network.getInstance().restoreStacks();
								WaitGate.awaitTrade();
							}
							game4.GameEngine.sendMessage(player, msgItemMissing);
							return;
						}
					}
				}
				// Multiplying before dividing keeps precision: amount 3, price 10 and units 4 give
				// 30 × constants[4] / 4, truncated once per listing.
				totalWeight += amount * entry.sellPrice * constants[4] / entry.sellUnits;
			}
			// A non-empty offer whose per-listing prices all truncated to zero is charged
			// constants[0] instead of nothing.
			if (totalWeight == 0) {
				totalWeight = constants[0];
			}
		}
		TradeCommand.cancelled = constants[1] != 0;
		if (!Unit.moveToTile(partner.posX, partner.posY)) {
			game4.GameEngine.sendMessage(player, msgNoRoom);
			if (shared != 0) {
				game4.Network.getInstance().restoreStacks();
				WaitGate.awaitTrade();
			}
			return;
		}
		long start;
		game4.Network.getInstance().requestTrade(partner.group);
		// If the request is refused, any trade session that did open is cancelled, with a 1000 ms
		// pause before splits are restored.
		if (!WaitGate.awaitMap()) {
			if (Session2.delayed) {
				game4.Network.getInstance().cancelTrade();
				game4.CommandHandler.sleep(1000);
			}
			if (shared != 0) {
				game4.Network.getInstance().restoreStacks();
				WaitGate.awaitTrade();
			}
			game4.GameEngine.sendMessage(player, msgNotAllowed);
			return;
		}
		// Offered slots are emptied in the local inventory view; the bounds check skips frames
		// whose slot index lies outside the slot array.
		Session2.getTrade().ownMoney = constants[1];
		Session2.offeredItems = new Frame[constants[2]];
		for (int i = constants[1]; i < constants[2]; ++i) {
			Session2.offeredItems[i] = offered[i];
			if (offered[i] != null && offered[i].slot >= 0 && offered[i].slot < Unit.getInstance().slots.length) {
				int slotIndex = offered[i].slot;
				Unit.getInstance().slots[slotIndex] = null;
			}
		}
		game4.Network.getInstance().offerTrade(constants[1], offered);
		Session2.getTrade().ownState = constants[0];
		start = java.lang.System.currentTimeMillis();
		// Waits up to 20000 ms from the offer for the partner to reach the first state, polling
		// every 200 ms.
		while (Session2.getTrade().partnerState != constants[0]) {
			if (TradeCommand.cancelled || (java.lang.System.currentTimeMillis() - start) >= 20000) {
				if (Session2.delayed) {
					game4.Network.getInstance().cancelTrade();
					game4.CommandHandler.sleep(1000);
				}
				if (shared != 0) {
					game4.Network.getInstance().restoreStacks();
					WaitGate.awaitTrade();
				}
				game4.GameEngine.sendMessage(player, msgTimedOut);
				return;
			}
			game4.CommandHandler.sleep(200);
		}
		long animationStart = java.lang.System.currentTimeMillis();
		// The funds test and the unknown-item test run only after acceptance, so they see the
		// partner's final offer.
		if (Session2.getTrade().partnerMoney >= totalWeight) {
			for (int i = constants[1]; i < Session2.receivedItems.length; ++i) {
				if (Session2.receivedItems[i] != null && AdvertisementManager.findItemById(Session2.receivedItems[i].item.id) == null) {
					if (Session2.delayed) {
						game4.Network.getInstance().cancelTrade();
						game4.CommandHandler.sleep(1000);
					}
					if (shared != 0) {
						game4.Network.getInstance().restoreStacks();
						WaitGate.awaitTrade();
					}
					game4.GameEngine.sendMessage(player, msgMissingItem);
					return;
				}
			}
			// A fixed 6000 ms hold before confirming, which can be cut short only by cancelled.
			while (java.lang.System.currentTimeMillis() - animationStart < 6000) {
				if (TradeCommand.cancelled) {
					if (shared != 0) {
						game4.Network.getInstance().restoreStacks();
						WaitGate.awaitTrade();
					}
					game4.GameEngine.sendMessage(player, msgTimedOut);
					return;
				}
				game4.CommandHandler.sleep(200);
			}
			game4.Network.getInstance().confirmTrade();
			Session2.getTrade().ownState = constants[5];
			while (Session2.getTrade().partnerState < constants[5]) {
				// This timeout is measured from the same start as the hold, so about 14000 ms
				// remain for the partner to confirm.
				if (TradeCommand.cancelled || (java.lang.System.currentTimeMillis() - animationStart) >= 20000) {
					if (Session2.delayed) {
						game4.Network.getInstance().cancelTrade();
						game4.CommandHandler.sleep(1000);
					}
					if (shared != 0) {
						game4.Network.getInstance().restoreStacks();
						WaitGate.awaitTrade();
					}
					game4.GameEngine.sendMessage(player, msgTimedOut);
					return;
				}
				game4.CommandHandler.sleep(200);
			}
		} else {
			if (Session2.delayed) {
				game4.Network.getInstance().cancelTrade();
				game4.CommandHandler.sleep(1000);
			}
			if (shared != 0) {
				game4.Network.getInstance().restoreStacks();
				WaitGate.awaitTrade();
			}
			game4.GameEngine.sendMessage(player, msgLowFunds);
			return;
		}
	}
	
	/**
	 * Buys items from buyer: it waits for their offer, prices every received item at its buy rate,
	 * offers that much money with no items, and confirms. It never splits stacks, so its abort
	 * paths have nothing to restore.
	 */
	private void executeSale(Unit buyer) {
		if (opaque != opaque) {
			int d = opaque;
		}
		Frame[] offered = new Frame[constants[2]];
		TradeCommand.cancelled = constants[1] != 0;
		if (delayed) {
			// Wait up to ten seconds for the trade to open.
			long start = java.lang.System.currentTimeMillis();
			while (!Session2.delayed) {
				// When no session opens within 10000 ms, the loop just ends and the acceptance
				// wait below makes the final decision.
				if ((java.lang.System.currentTimeMillis() - start) >= 10000) {
					break;
				}
				game4.CommandHandler.sleep(1000);
			}
		} else {
			if (!Unit.moveToTile(buyer.posX, buyer.posY)) {
				game4.GameEngine.sendMessage(player, msgNoRoom);
				return;
			}
			game4.Network.getInstance().requestTrade(buyer.group);
			if (!WaitGate.awaitMap()) {
				if (Session2.delayed) {
					game4.Network.getInstance().cancelTrade();
					game4.CommandHandler.sleep(1000);
				}
				game4.GameEngine.sendMessage(player, msgNotAllowed);
				return;
			}
		}
		long start = java.lang.System.currentTimeMillis();
		while (Session2.getTrade().partnerState != constants[0]) {
			if (TradeCommand.cancelled || (java.lang.System.currentTimeMillis() - start) >= 20000) {
				if (Session2.delayed) {
					game4.Network.getInstance().cancelTrade();
					game4.CommandHandler.sleep(1000);
				}
				game4.GameEngine.sendMessage(player, msgTimedOut);
				return;
			}
			game4.CommandHandler.sleep(200);
		}
		game4.ObjectList picked = new game4.ObjectList();
		game4.ObjectList amounts = new game4.ObjectList();
		// Totals received items per listing; any item that is unknown or not being bought aborts
		// the whole trade.
		for (int i = constants[1]; i < Session2.receivedItems.length; ++i) {
			if (Session2.receivedItems[i] != null) {
				RMS entry;
				if ((entry = AdvertisementManager.findItemById(Session2.receivedItems[i].item.id)) == null || !entry.isBuying()) {
					if (Session2.delayed) {
						game4.Network.getInstance().cancelTrade();
						game4.CommandHandler.sleep(1000);
					}
					// The message names the offending position in receivedItems by its index i.
					game4.GameEngine.sendMessage(player, msgItemPrefix + i + msgItemSuffix);
					return;
				}
				int amount;
				if (Session2.receivedItems[i].item.stackable == true) {
					amount = Session2.receivedItems[i].quantity;
				} else {
					amount = constants[0];
				}
				// Items of the same listing are merged, so stacks of 5 and 3 become one entry with
				// amount 8.
				if (picked.contains(entry)) {
					int idx = picked.indexOf(entry);
					amounts.setElementAt(((Integer)amounts.elementAt(idx)).intValue() + amount, idx);
				} else {
					picked.addElement(entry);
					amounts.addElement(amount);
				}
			}
		}
		if (picked.size() == 0) {
			if (Session2.delayed) {
				game4.Network.getInstance().cancelTrade();
				game4.CommandHandler.sleep(1000);
			}
			game4.GameEngine.sendMessage(player, msgNoItems);
			return;
		}
		int totalWeight = constants[1];
		for (int i = constants[1]; i < picked.size(); ++i) {
			RMS entry = (RMS)picked.elementAt(i);
			int amount = (Integer)amounts.elementAt(i);
			// Rejects the trade when current holdings plus the incoming amount would exceed the
			// listing's maxStock.
			if (Unit.countOfType(entry.item.id) + amount > entry.maxStock) {
				if (Session2.delayed) {
					game4.Network.getInstance().cancelTrade();
					game4.CommandHandler.sleep(1000);
				}
				game4.GameEngine.sendMessage(player, "<" + entry.item.name + msgItemLimit);
				return;
			}
			// The same multiply-then-divide pricing as executeTrade, using the buy rates.
			totalWeight += amount * entry.buyPrice * constants[4] / entry.buyUnits;
		}
		// The trade is aborted when the total exceeds the money held, so the offer never promises
		// more than is available.
		if (totalWeight > Unit.getInstance().money) {
			if (Session2.delayed) {
				game4.Network.getInstance().cancelTrade();
			}
			game4.GameEngine.sendMessage(player, msgTooHeavy);
			return;
		}
		Session2.getTrade().ownMoney = totalWeight;
		// offered is never filled here, so only money is put forward.
		Session2.offeredItems = offered;
		game4.Network.getInstance().offerTrade(totalWeight, offered);
		Session2.getTrade().ownState = constants[0];
		start = java.lang.System.currentTimeMillis();
		// A fixed 5000 ms hold after the offer; start was reset just before it.
		while ((java.lang.System.currentTimeMillis() - start) < 5000) {
			if (TradeCommand.cancelled) {
				game4.GameEngine.sendMessage(player, msgTimedOut);
				return;
			}
			game4.CommandHandler.sleep(200);
		}
		game4.Network.getInstance().confirmTrade();
		Session2.getTrade().ownState = constants[5];
		while (Session2.getTrade().partnerState < constants[5]) {
			// The 20000 ms budget includes the 5000 ms hold, which leaves about 15000 ms for the
			// partner to confirm.
			if (TradeCommand.cancelled || (java.lang.System.currentTimeMillis() - start) >= 20000) {
				if (Session2.delayed) {
					game4.Network.getInstance().cancelTrade();
					game4.CommandHandler.sleep(1000);
				}
				game4.GameEngine.sendMessage(player, msgTimedOut);
				return;
			}
			game4.CommandHandler.sleep(200);
		}
	}
}
