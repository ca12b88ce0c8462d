/*
 * Runs as a bot task that sells listed items to other players. onMessage turns an order chat line
 * into currentEntry, quantity and targetName. update then drives a state machine: it finds the
 * buyer, splits a stack if needed, moves close, requests a trade, places the items, checks the
 * buyer's reserve against quantity times price, and confirms. While idle it stays near its start
 * spot, messages partner players its free slot count and item ids in rotation, and cycles
 * advertising pages. Settings and the entry table are static and loaded at class load. Most
 * integer constants and state values are read from numberPool.
 */
package app.bot;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A single shared instance comes from getInstance, while settings, name lists and entries are
 * static and shared by all callers.
 */
public final class AutoFarmer extends Task {
   private static String offerPriceLabel;
   private static String tooFarMessage;
   private static String cooldownSuffix;
   private static String orderPrefix;
   private static String finishedMessage;
   private static String stockQueryText;
   private static String notFoundPrefix;
   private static String pricePrefix;
   private static String tradeTimeoutMessage;
   public static String ownerName;
   private static String pendingItemsMessage;
   private static String acceptTimeoutMessage;
   private static String entryIndexSuffix;
   private static String partnerStockPrefix;
   /**
    * Stamped when the buyer's reserve first becomes visible; the confirm step needs 6 s from it,
    * and one waiting state gives up 16 s after it.
    */
   private long paymentStartTime;
   /**
    * Position in pages for the next advert; sendPageMessage wraps it to the first page once it
    * runs past the end.
    */
   private int pageIndex = numberPool[0];
   private static String taskName;
   public static long lastPageTime;
   /**
    * Buyer name taken from an order; resolveTarget uses it only when targetId holds the sentinel
    * numberPool[1].
    */
   private String targetName;
   private int targetId;
   public Unit target;
   /**
    * Home Y captured in onEnter; together with startX it defines the spot the idle loop returns
    * to.
    */
   private int startY;
   /**
    * Start of the partner broadcast interval; a new round begins once intervalMinutes have passed
    * since it.
    */
   public long lastCheckTime;
   private static String partnerReadyText;
   private static String notEnoughMoneyPrefix;
   private static AutoFarmer instance;
   private static String shortStockMiddle;
   public static long pageInterval;
   /**
    * Price list entry of the order in progress; the order states read its item type and price
    * without a null check, so it must be set before them.
    */
   private PlayerEntry currentEntry;
   private static String moneySuffix;
   public static String pageList;
   private static String priceSuffix;
   private static String itemMissingMessage;
   private static String notEnoughMoneyMessage;
   private static String cooldownPrefix;
   public static boolean pagesEnabled;
   public static ObjectList partnerNames;
   /**
    * Set after a stack split attempt, so the next reset also clears the Messenger queue.
    */
   private boolean pendingRetry;
   private static String missingEntryLog;
   /**
    * Last partner message time; partner messages need a one-minute gap, and onMessage back-dates
    * it by 55 s so the next one is allowed about 5 s later.
    */
   private long lastMessageTime;
   private static String stockPrefix;
   private static String entriesRecord;
   public static String[] pages;
   private static String noEntriesMessage;
   private static String offerPrefix;
   private static String idleTimeoutMessage;
   /**
    * Rotation cursor into partnerNames for the next stock message; wraps to the start when it
    * reaches the list size.
    */
   public int nextPartnerIndex = numberPool[0];
   private int quantity;
   private static String settingsRecord;
   private static String splitFailedMessage;
   /**
    * Set when a trade request is sent and cleared by reset; onMessage refuses new orders for 34 s
    * after it.
    */
   private long lastActionTime = 0L;
   private static String bagFullMessage;
   private static String numberPoolData;
   public long actionStart;
   public int state;
   /**
    * Filled once by initNumberPool from numberPoolData; every other use of it depends on that
    * running first in the static block.
    */
   private static int[] numberPool;
   public static int intervalMinutes;
   private static String outOfStockMessage;
   /**
    * Index of the partner that opened the current broadcast round; the sentinel numberPool[1]
    * means no round is open.
    */
   private int lastPartnerIndex;
   public static ObjectList exemptNames;
   /**
    * Price list keyed by the item name buyers type in orders; enumeration order is not insertion
    * order, so lists and saved text may come out in any order.
    */
   public static Hashtable entriesByName;
   private static String busyMessage;
   private static String shortStockPrefix;
   private static String pageSeparator;
   private static String notFoundMiddle;
   private int startX;
   private long lastSwitchTime;
   private static String orderPrefixAlt;
   public static boolean autoEnabled;
   private static String partnerNoticeText;
   private static String notFoundSuffix;

   static {
      // String decoding must run before initNumberPool, because numberPoolData is one of the
      // decoded strings, and the pool is needed on the very next lines.
      initStrings();
      initNumberPool();
      entriesByName = new Hashtable();
      exemptNames = new ObjectList();
      partnerNames = new ObjectList();
      pages = null;
      pageList = "";
      pageInterval = 6000L;
      lastPageTime = 0L;
      intervalMinutes = numberPool[19];
      byte[] data;
      // Settings are read in a fixed order: int, four UTF strings, boolean, long, boolean. On any
      // IOException the record is deleted, but fields already read before the failure keep their
      // loaded values.
      if ((data = RMS.loadRMS(settingsRecord)) != null) {
         ByteArrayInputStream byteStream;
         DataInputStream input = new DataInputStream(byteStream = new ByteArrayInputStream(data));

         try {
            intervalMinutes = input.readInt();
            partnerNames = parseNames(input.readUTF());
            ownerName = input.readUTF();
            exemptNames = parseNames(input.readUTF());
            pageList = input.readUTF();
            pagesEnabled = input.readBoolean();
            pageInterval = input.readLong();
            autoEnabled = input.readBoolean();
         } catch (IOException e) {
            RMS.deleteRecord(settingsRecord);
         } finally {
            try {
               input.close();
               byteStream.close();
            } catch (IOException e) {
            }

         }
      }

      // Without a page list, pages stays null and sendPageMessage sends nothing.
      if (pageList != null && pageList.length() > 0) {
         pages = GameEngine.split(pageList, pageSeparator);
      }

      loadEntries();
   }

   public AutoFarmer() {
      this.lastCheckTime = 0L;
      this.lastMessageTime = 0L;
      this.paymentStartTime = 0L;
      this.lastSwitchTime = 0L;
      this.startX = numberPool[1];
      this.startY = numberPool[1];
      this.state = numberPool[0];
      this.targetId = numberPool[1];
      this.targetName = null;
      this.pendingRetry = numberPool[0] != 0;
      this.lastPartnerIndex = numberPool[1];
   }

   /**
    * Closes any open screen, cancelling the pending action when state is the value set by
    * setTarget. Otherwise it cancels the route when World.inCombat is set, or else advances the
    * battle cycle. It then clears all order fields. lastCheckTime and lastMessageTime are kept, so
    * broadcast throttling survives a reset.
    */
   private void reset() {
      if (Clock.activeScreen != null) {
         Clock.closeMenu();
         if (this.state == numberPool[5]) {
            Messenger.getInstance().cancelAction();
         }
      } else if (World.inCombat) {
         Messenger.getInstance().cancelRoute();
      } else {
         World.currentBattle().advanceCycle();
      }

      this.quantity = numberPool[0];
      this.state = numberPool[0];
      this.targetId = numberPool[1];
      this.targetName = null;
      this.target = null;
      this.actionStart = 0L;
      this.lastActionTime = 0L;
      this.lastSwitchTime = 0L;
      this.currentEntry = null;
      // Clearing the queue only after a split attempt leaves other queued actions alone.
      if (this.pendingRetry) {
         this.pendingRetry = numberPool[0] != 0;
         Messenger.getInstance().clearQueue();
      }

   }

   public static AutoFarmer getInstance() {
      if (instance == null) {
         instance = new AutoFarmer();
      }

      return instance;
   }

   /**
    * Builds two display lines per entry: a number, name and item type, then the formatted price.
    * Numbering starts at numberPool[2] and follows the table's enumeration order.
    */
   public static ObjectList listEntries() {
      ObjectList lines = new ObjectList();
      if (!entriesByName.isEmpty()) {
         int number = numberPool[2];
         Enumeration keys = entriesByName.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            PlayerEntry entry;
            if ((entry = (PlayerEntry)entriesByName.get(key)) != null) {
               lines.addElement(number + entryIndexSuffix + entry.name + " (" + entry.itemType.displayName + ")");
               lines.addElement(new StringBuilder(pricePrefix).append(Formatter.format(String.valueOf(entry.price))).append(priceSuffix).toString());
               ++number;
            }
         }
      }

      return lines;
   }

   /**
    * Called with either an id or a name; resolveTarget prefers the id unless it equals the
    * sentinel numberPool[1].
    */
   public final void setTarget(int targetId, String targetName) {
      this.targetId = targetId;
      this.targetName = targetName;
      this.state = numberPool[5];
   }

   private static void initStrings() {
      entriesRecord = decodeString(new byte[]{});
      partnerReadyText = decodeString(new byte[]{});
      stockQueryText = decodeString(new byte[]{-126, -6, 105, -126, 103, -45, -38, -93, -32, 53, 48, -65, -76, -59, 0, 11});
      stockPrefix = decodeString(new byte[]{});
      bagFullMessage = decodeString(new byte[]{});
      partnerNoticeText = decodeString(new byte[]{});
      orderPrefix = decodeString(new byte[]{});
      orderPrefixAlt = decodeString(new byte[]{});
      busyMessage = decodeString(new byte[]{-86, 32, -3, -79, 125, -45, 125, 125, -20, -29, 60, 119, -90, -3, 81, 21, 9, 83, 90, -76, 112, 68, -127, -100, -121, 70, -104, 34, 80, -38, 86, 93, -125, -97, 10, -124, -42, -70, -71, 7, -123, -8, -46, 26, 79, 36, 49, 0, 54, -115, -7, 60, -19, 98, 114, -31, 29, 104, 75, 106, -31, 70, -128, -28, -63, 96, -94, -126, 51, -13});
      cooldownPrefix = decodeString(new byte[]{});
      cooldownSuffix = decodeString(new byte[]{});
      missingEntryLog = decodeString(new byte[]{});
      entryIndexSuffix = decodeString(new byte[]{});
      pricePrefix = decodeString(new byte[]{-54, 79, 0, -118, 24, 82, 25, -82, 10, -74, 5, -111, -17, -97, -31});
      priceSuffix = decodeString(new byte[]{});
      noEntriesMessage = decodeString(new byte[]{});
      acceptTimeoutMessage = decodeString(new byte[]{-89, 14, -13, 66, 103, -45, -46, -92, 10, -87, 5, -66, -17, -90, -127, -121, -20, 0, -49, 88, -123, 36, -44, -100, -74, -50, -30, 22, 31, 22, -31, -15, -52, 32, -127, 0, -3, -89});
      idleTimeoutMessage = decodeString(new byte[]{});
      tradeTimeoutMessage = decodeString(new byte[]{-89, 14, -13, 66, 103, -45, -46, -92, 10, -87, 5, -66, -17, -90, -127, -121, -20, 0, -49, 88, -123, 36, -44, -100, -79, 70, -104, 36, 80, -38, 85, -41, -100, 106, -126, 35, -100, -70, 120, 3, -51, -103, 18, -78, 34, 39, -72, -123, 66, 98});
      notFoundPrefix = decodeString(new byte[]{});
      notFoundMiddle = decodeString(new byte[]{});
      notFoundSuffix = decodeString(new byte[]{});
      outOfStockMessage = decodeString(new byte[]{});
      shortStockPrefix = decodeString(new byte[]{});
      shortStockMiddle = decodeString(new byte[]{-39, -11, -86, 101, 38, 39, 25, -100, -27, 118, 73, 0, -68, 62, 16, 20, -42, -7, 120, 110, -123, 68, 8, 38, 118, -45, 35, 111, -70, 87, 89, -106, 36, 39, -118, 95, 115, 115, 116, 57, -116, 85, -50, -95});
      splitFailedMessage = decodeString(new byte[]{});
      tooFarMessage = decodeString(new byte[]{});
      offerPrefix = decodeString(new byte[]{});
      offerPriceLabel = decodeString(new byte[]{});
      moneySuffix = decodeString(new byte[]{});
      itemMissingMessage = decodeString(new byte[]{});
      partnerStockPrefix = decodeString(new byte[]{});
      notEnoughMoneyPrefix = decodeString(new byte[]{});
      pendingItemsMessage = decodeString(new byte[]{});
      notEnoughMoneyMessage = decodeString(new byte[]{});
      finishedMessage = decodeString(new byte[]{});
      taskName = decodeString(new byte[]{});
      settingsRecord = decodeString(new byte[]{});
      pageSeparator = decodeString(new byte[]{});
      numberPoolData = decodeString(new byte[]{});
   }

   /**
    * Splits on ";", trims each part, drops blanks and reduces each to its baseName; for example "
    * alice; ;bob" gives two names. Null or empty text gives an empty list.
    */
   private static ObjectList parseNames(String text) {
      ObjectList names = new ObjectList();
      if (text != null && text.length() > 0) {
         String[] parts = GameEngine.split(text, ";");

         for(int index = numberPool[0]; index < parts.length; ++index) {
            String part;
            if ((part = parts[index].trim()).length() > 0) {
               names.addElement(baseName(part));
            }
         }
      }

      return names;
   }

   /**
    * Stackable types add each stack's quantity and other types add one per slot, so stacks of 5
    * and 3 give 8 and two unstackable items give 2. Discarded items are skipped.
    */
   public static int countSlotsOf(short itemId) {
      int count = numberPool[0];

      for(int index = numberPool[0]; index < Unit.getInstance().items.length; ++index) {
         InventoryItem item;
         if ((item = Unit.getInstance().items[index]) != null && !item.discarded && item.type.id == itemId) {
            if (item.type.stackable) {
               count += item.quantity;
            } else {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * An empty exempt list never matches, so every name is then treated as non-exempt.
    */
   private static boolean isExempt(String name) {
      return exemptNames.size() > 0 && exemptNames.contains(baseName(name)) ? numberPool[2] != 0 : numberPool[0] != 0;
   }

   /**
    * Looks for a stack whose size equals amount exactly, so a stack of 10 does not match a request
    * for 4. It returns the item's own slot field, not the array index, or the sentinel
    * numberPool[1].
    */
   private static int findSlotId(short itemId, int amount) {
      for(int index = numberPool[0]; index < Unit.getInstance().items.length; ++index) {
         InventoryItem item;
         if ((item = Unit.getInstance().items[index]) != null && !item.discarded && item.type.id == itemId && item.quantity == amount) {
            return item.slot;
         }
      }

      return numberPool[1];
   }

   /**
    * Returns the first entry, in enumeration order, whose item type has this id, or null.
    */
   public static PlayerEntry findEntryById(short itemId) {
      if (!entriesByName.isEmpty()) {
         Enumeration keys = entriesByName.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            PlayerEntry entry;
            if ((entry = (PlayerEntry)entriesByName.get(key)) != null && entry.itemType.id == itemId) {
               return entry;
            }
         }
      }

      return null;
   }

   /**
    * A known id wins over the name; with neither set, the result is null and most states reset on
    * it.
    */
   private Unit resolveTarget() {
      if (this.targetId != numberPool[1]) {
         return World.findUnitById(this.targetId);
      } else {
         return this.targetName != null && this.targetName.length() > 0 ? World.findUnitByName(this.targetName) : null;
      }
   }

   // Each int is packed from four consecutive chars.
   private static void initNumberPool() {
      // Integer division drops trailing characters that do not make a full group of four. For
      // example, chars with codes 0, 0, 1 and 2 pack to 258.
      String data = numberPoolData;
      int count = data.length() / 4;
      numberPool = new int[count];

      for(int index = 0; index < count; ++index) {
         numberPool[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   @Override
   public final String toString() {
      return taskName;
   }

   /**
    * The StatusReporter.running flag keeps a second dialog from launching while one is open;
    * nothing opens when there are no entries.
    */
   public static void openDialog(String name) {
      if (!entriesByName.isEmpty() && !StatusReporter.running) {
         (new StatusReporter(name)).launch();
      }
   }

   /**
    * Writes entries as name:id:price joined by "|", so entries "ore" id 12 price 50 and "gem" id 7
    * price 900 give "ore:12:50|gem:7:900". An empty table deletes the record instead of saving an
    * empty string.
    */
   public static void saveEntries() {
      String saved = "";
      if (!entriesByName.isEmpty()) {
         int count = numberPool[0];
         Enumeration keys = entriesByName.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            PlayerEntry entry;
            if ((entry = (PlayerEntry)entriesByName.get(key)) != null) {
               if (count > 0) {
                  saved = saved + "|";
               }

               saved = saved + key + ":" + entry.itemType.id + ":" + entry.price;
               ++count;
            }
         }
      }

      if (saved.length() > 0) {
         RMS.saveRMSString(entriesRecord, saved);
      } else {
         RMS.deleteRecord(entriesRecord);
      }

   }

   // Decodes a stored string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      // The last two bytes are excluded from the text length because they carry the checksum.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash kept to 16 bits: with decoded bytes 65 and 66, the checksum is 65 * 31 +
         // 66 = 2081.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is big-endian in the final two bytes; any mismatch or decoding error
      // yields an empty string instead of garbage text.
      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Keeps only the text after the last separator character numberPool[4], so names with and
    * without that prefix compare equal in the partner, owner and exempt checks.
    */
   public static String baseName(String name) {
      int separator;
      if ((separator = name.lastIndexOf(numberPool[4])) != numberPool[1]) {
         name = name.substring(separator + numberPool[2]);
      }

      return name;
   }

   private static boolean isPartner(String name) {
      return partnerNames.size() > 0 && partnerNames.contains(baseName(name)) ? numberPool[2] != 0 : numberPool[0] != 0;
   }

   /**
    * True as soon as any listed item has stock; the out-of-stock paths use it to decide whether to
    * hurry the next partner broadcast.
    */
   private static boolean hasReadyEntry() {
      if (!entriesByName.isEmpty()) {
         Enumeration keys = entriesByName.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            PlayerEntry entry;
            if ((entry = (PlayerEntry)entriesByName.get(key)) != null && countSlotsOf(entry.itemType.id) > 0) {
               return numberPool[2] != 0;
            }
         }
      }

      return numberPool[0] != 0;
   }

   /**
    * Only null slots count as free; discarded items still occupy their slot here.
    */
   private static int countFreeSlots() {
      int count = numberPool[0];

      for(int index = numberPool[0]; index < Unit.getInstance().items.length; ++index) {
         if (Unit.getInstance().items[index] == null) {
            ++count;
         }
      }

      return count;
   }

   @Override
   public final void update() {
      // A cancelled task resets any open trade before reporting itself finished.
      if (Task.isCancelled()) {
         this.reset();
         Task.setFinished(numberPool[2] != 0);
      } else if (entriesByName.isEmpty()) {
         World.showMessage(noEntriesMessage);
         GameEngine.reset();
      } else if (this.mapId == GameState.currentNode && this.region == GameState.hits) {
         // Idle branch: no buyer is set, so any stray screen or battle is closed before the bot
         // waits at home.
         if (this.targetId == numberPool[1] && (this.targetName == null || this.targetName.equals(""))) {
            if (Clock.activeScreen != null) {
               Clock.closeMenu();
               if (this.state == numberPool[5]) {
                  Messenger.getInstance().cancelAction();
               }
            }

            if (World.inCombat) {
               World.currentBattle().advanceCycle();
            }

            // The idle work runs only when no home is recorded or the unit is within
            // numberPool[11] of it on both axes; otherwise the unit is sent back home.
            if (this.startX == numberPool[1] || this.startY == numberPool[1] || Math.abs(this.startX - Unit.getInstance().posX) <= numberPool[11] && Math.abs(this.startY - Unit.getInstance().posY) <= numberPool[11]) {
               GameEngine.instance.tickRefresh();
               String partner;
               // A partner message needs intervalMinutes since lastCheckTime and one minute since
               // the last partner message; with intervalMinutes 10, that is 600000 ms.
               if (partnerNames != null && partnerNames.size() > 0 && System.currentTimeMillis() - this.lastCheckTime > intervalMinutes * 60000L && System.currentTimeMillis() - this.lastMessageTime > 60000L) {
                  // numberPool[3] slots are held in reserve, and the stock message reports only
                  // the slots above it.
                  if (countFreeSlots() > numberPool[3]) {
                     if (this.nextPartnerIndex >= partnerNames.size()) {
                        this.nextPartnerIndex = numberPool[0];
                     }

                     if ((partner = (String)partnerNames.elementAt(this.nextPartnerIndex)) == null || partner.length() <= 0) {
                        return;
                     }

                     // One partner is messaged per eligible tick. With two partners, ticks send to
                     // index 0 and then 1; the cursor then wraps to 0, meets lastPartnerIndex, and
                     // the round closes so the next round waits a full interval.
                     if (this.lastPartnerIndex != this.nextPartnerIndex) {
                        this.lastMessageTime = System.currentTimeMillis();
                        // Re-anchors the round when none is open or the recorded index fails the
                        // range check against the current list size.
                        if (this.lastPartnerIndex == numberPool[1] || this.lastPartnerIndex > partnerNames.size() - numberPool[2]) {
                           this.lastPartnerIndex = this.nextPartnerIndex;
                        }

                        this.nextPartnerIndex += numberPool[2];
                        // The message is stockPrefix, node:region:spareSlots, a space, the
                        // colon-joined item ids, "# " and a random number between numberPool[6]
                        // and numberPool[7].
                        GameEngine.sendMessage(partner, (new StringBuilder(stockPrefix)).append(GameState.currentNode).append(":").append(GameState.hits).append(":").append(countFreeSlots() - numberPool[3]).append(" ").append(getEntryList()).append("# ").append(GameEngine.randomBetween(numberPool[6], numberPool[7])).toString());
                        return;
                     }

                     this.lastPartnerIndex = numberPool[1];
                  }

                  // Stamped only when a round completes or free slots are too few, which starts
                  // the next waiting interval.
                  this.lastCheckTime = System.currentTimeMillis();
               } else {
                  // Adverts go out only on ticks when partner broadcasting is not due.
                  this.sendPageMessage();
               }
            } else {
               Unit.applyMove(this.startX, this.startY);
            }
         } else {
            // The buyer is looked up again on every tick, so a buyer who leaves view makes most
            // states reset.
            this.target = this.resolveTarget();

            // Any exception from a step is swallowed, so the state stays as it was and the step is
            // retried on the next tick.
            try {
               switch(this.state) {
               // The negative states only wait. update never advances them, and it resets each one
               // when the buyer vanishes or its time limit passes; this one allows 2 s after
               // lastSwitchTime.
               case -57:
                  if (System.currentTimeMillis() - this.lastSwitchTime > 2000L) {
                     this.reset();
                  }
                  break;
               case -46:
                  if (this.target == null) {
                     this.reset();
                  } else if (System.currentTimeMillis() - this.paymentStartTime > 16000L) {
                     this.reset();
                  }
                  break;
               // After 30 s without the awaited progress, the buyer is told the accept timed out.
               case -45:
                  if (this.target == null) {
                     this.reset();
                  } else if (System.currentTimeMillis() - this.actionStart > 30000L) {
                     GameEngine.logAndSend(this.target.label, acceptTimeoutMessage);
                     this.reset();
                  }
                  break;
               case -43:
                  if (this.target == null) {
                     this.reset();
                  } else if (System.currentTimeMillis() - this.actionStart > 10000L) {
                     this.reset();
                  }
                  break;
               // A full minute is allowed here before the idle timeout notice.
               case -37:
                  if (this.target == null) {
                     this.reset();
                  } else if (System.currentTimeMillis() - this.actionStart >= 60000L) {
                     GameEngine.sendMessage(this.target.label, idleTimeoutMessage);
                     this.reset();
                  }
                  break;
               // A 35 s limit with a trade timeout notice to the buyer.
               case -1:
                  if (this.target == null) {
                     this.reset();
                  } else if (System.currentTimeMillis() - this.actionStart >= 35000L) {
                     GameEngine.logAndSend(this.target.label, tradeTimeoutMessage);
                     this.reset();
                  }
                  break;
               // Starts an order: checks stock, makes an exact-size stack if needed, moves close
               // and requests the trade.
               case 1: {
                  if (this.target == null) {
                     // An order from a buyer who cannot be found gets a reply naming the current
                     // node text and region.
                     if (this.targetName != null && this.targetName.length() > 0) {
                        GameEngine.logAndSend(this.targetName, (new StringBuilder(notFoundPrefix)).append(GameState.emptyText).append(notFoundMiddle).append(GameState.hits).append(notFoundSuffix).toString());
                     }

                     this.reset();
                     break;
                  }

                  int available;
                  // With nothing to sell and spare slots, the next partner broadcast is pulled
                  // forward to five minutes after the last check. With intervalMinutes 10 and 2
                  // min elapsed, lastCheckTime becomes now minus 7 min, so the broadcast is due in
                  // 3 min; past 5 min, zero makes it due at once.
                  if ((available = countSlotsOf(this.currentEntry.itemType.id)) == 0) {
                     if (!hasReadyEntry() && countFreeSlots() > numberPool[3]) {
                        long elapsed;
                        if ((elapsed = System.currentTimeMillis() - this.lastCheckTime) >= 300000L) {
                           this.lastCheckTime = 0L;
                        } else {
                           this.lastCheckTime = System.currentTimeMillis() - (intervalMinutes * 60000L - (300000L - elapsed));
                        }
                     }

                     GameEngine.logAndSend(this.target.label, outOfStockMessage);
                     this.reset();
                     break;
                  }

                  // More is asked than is held, so the buyer is told the available count in place
                  // of the order.
                  if (this.quantity > available) {
                     GameEngine.logAndSend(this.target.label, (new StringBuilder(shortStockPrefix)).append(available).append(shortStockMiddle).append(available).append(" ").append(this.currentEntry.name).toString());
                     this.reset();
                     break;
                  }

                  // Trading needs one stack of exactly the ordered size, so a strictly larger
                  // stack is split. Ordering 4 with a stack of 10 splits off 4, but stacks of 3
                  // and 2 can't supply 4 and the order fails.
                  if (this.currentEntry.itemType.stackable && findSlotId(this.currentEntry.itemType.id, this.quantity) == numberPool[1]) {
                     InventoryItem stack = null;

                     for(int index = numberPool[0]; index < Unit.getInstance().items.length; ++index) {
                        InventoryItem item;
                        if ((item = Unit.getInstance().items[index]) != null && !item.discarded && item.type.id == this.currentEntry.itemType.id && item.quantity > this.quantity) {
                           stack = item;
                           break;
                        }
                     }

                     if (stack == null) {
                        GameEngine.sendMessage(this.target.label, splitFailedMessage);
                        this.pendingRetry = numberPool[2] != 0;
                        this.reset();
                        break;
                     }

                     Messenger.getInstance().splitStack(stack.slot, this.quantity);
                     SignalGate.waitForLoad();
                     // The split is checked again after loading, because it may not have produced
                     // the exact stack.
                     if (findSlotId(this.currentEntry.itemType.id, this.quantity) == numberPool[1]) {
                        GameEngine.sendMessage(this.target.label, splitFailedMessage);
                        this.pendingRetry = numberPool[2] != 0;
                        this.reset();
                        break;
                     }

                     // Kept set even on success, so the Messenger queue is cleared when this order
                     // later resets.
                     this.pendingRetry = numberPool[2] != 0;
                  }

                  // The offer quotes quantity times price, so 4 items at 50 give 200. It is sent
                  // only when the unit is within numberPool[12] by numberPool[13] of the buyer or
                  // moveTo succeeds, and the 3 s pause comes before the trade request.
                  if (Math.abs(Unit.getInstance().posX - this.target.posX) <= numberPool[12] && Math.abs(Unit.getInstance().posY - this.target.posY) <= numberPool[13] || Unit.moveTo(this.target.posX, this.target.posY)) {
                     GameEngine.logAndSend(this.target.label, (new StringBuilder(offerPrefix)).append(this.quantity).append(") ").append(this.currentEntry.itemType.displayName).append(offerPriceLabel).append(Formatter.format(String.valueOf(this.quantity * this.currentEntry.price))).append(moneySuffix).toString());
                     Task.pause(3000L);
                     this.state = numberPool[1];
                     this.actionStart = System.currentTimeMillis();
                     this.lastActionTime = System.currentTimeMillis();
                     Messenger.getInstance().requestTrade(this.target.aiTimer);
                     break;
                  }

                  GameEngine.logAndSend(this.target.label, tooFarMessage);
                  this.reset();
                  break;
               }
               // Waits for the trade window (World.inCombat with pendingItems set). Ordinary
               // buyers get the items placed, while partners, the owner and exempt names get
               // nothing placed. The owner's holdTimer is saved into savedBuff and zeroed.
               case 37:
                  if (this.target == null) {
                     this.reset();
                  } else if (World.inCombat && World.pendingItems != null) {
                     if (!isPartner(this.target.label) && !isOwner(this.target.label) && !isExempt(this.target.label)) {
                        // A stackable order is one exact-size stack, selected by its slot field.
                        if (this.currentEntry.itemType.stackable) {
                           int slot;
                           if ((slot = findSlotId(this.currentEntry.itemType.id, this.quantity)) != numberPool[1]) {
                              World.selectedIndex = slot;
                              World.currentBattle().selectSlot();
                              Task.pause(1000L);
                              this.state = numberPool[14];
                              this.actionStart = System.currentTimeMillis();
                              World.currentBattle().confirmSelect();
                              break;
                           }

                           GameEngine.sendMessage(this.target.label, itemMissingMessage);
                           this.reset();
                           break;
                        }

                        // Unstackable items are selected one by one by array index, stopping at
                        // the ordered quantity or the cap numberPool[10].
                        int selected = numberPool[0];

                        for(int index = numberPool[0]; index < Unit.getInstance().items.length; ++index) {
                           InventoryItem item;
                           if ((item = Unit.getInstance().items[index]) != null && !item.discarded && item.type.id == this.currentEntry.itemType.id) {
                              World.selectedIndex = index;
                              World.currentBattle().selectSlot();
                              ++selected;
                              if (selected >= this.quantity || selected >= numberPool[10]) {
                                 break;
                              }
                           }
                        }

                        Task.pause(1000L);
                        this.state = numberPool[14];
                        this.actionStart = System.currentTimeMillis();
                        World.currentBattle().confirmSelect();
                        break;
                     }

                     if (isOwner(this.target.label)) {
                        World.currentBattle().savedBuff = Unit.getInstance().holdTimer;
                        Unit.getInstance().holdTimer = numberPool[0];
                     }

                     this.state = numberPool[14];
                     this.actionStart = System.currentTimeMillis();
                  } else if (System.currentTimeMillis() - this.actionStart > 35000L) {
                     this.reset();
                  }
                  break;
               // Ordinary buyers only get the info dialog here and the order ends; partners, the
               // owner and exempt names go on to an opened trade, and partners also get the spare
               // slot count.
               case 43:
                  if (this.target == null) {
                     this.reset();
                  } else if (!isPartner(this.target.label) && !isOwner(this.target.label) && !isExempt(this.target.label)) {
                     Task.pause(1000L);
                     openDialog(this.target.label);
                     this.reset();
                  } else {
                     if (isPartner(this.target.label)) {
                        GameEngine.sendMessage(this.target.label, (new StringBuilder(partnerStockPrefix)).append(countFreeSlots() - numberPool[3]).append("# ").append(GameEngine.randomBetween(numberPool[6], numberPool[7])).toString());
                     }

                     Task.pause(1000L);
                     this.state = numberPool[15];
                     this.actionStart = System.currentTimeMillis();
                     Messenger.getInstance().openTrade(this.target.aiTimer);
                  }
                  break;
               // Once the buyer's side shows energy, ordinary buyers must have a reserve of at
               // least quantity times price and nothing in pendingItems. Otherwise they are told
               // why and the order ends. Phase 0 needs an explicit confirm.
               case 45:
                  if (this.target == null) {
                     this.reset();
                  } else if (World.currentBattle().energy > 0) {
                     if (!isPartner(this.target.label) && !isOwner(this.target.label) && !isExempt(this.target.label)) {
                        int price = this.quantity * this.currentEntry.price;
                        if (World.currentBattle().reserve < price) {
                           GameEngine.logAndSend(this.target.label, (new StringBuilder(notEnoughMoneyPrefix)).append(Formatter.format(String.valueOf(this.quantity * this.currentEntry.price))).append(moneySuffix).toString());
                           this.reset();
                           break;
                        }

                        if (hasItemsInBag()) {
                           GameEngine.logAndSend(this.target.label, pendingItemsMessage);
                           this.reset();
                           break;
                        }
                     }

                     if (World.currentBattle().phase == 0) {
                        Task.pause(1000L);
                        World.currentBattle().confirmSelect();
                     }

                     this.state = numberPool[16];
                     this.actionStart = System.currentTimeMillis();
                     this.paymentStartTime = System.currentTimeMillis();
                  } else if (System.currentTimeMillis() - this.actionStart > 10000L) {
                     this.reset();
                  }
                  break;
               // Final check before completing: it needs numberPool[3] energy and 6 s since the
               // reserve appeared, and repeats the reserve and pendingItems checks because the
               // buyer may change the offer meanwhile.
               case 46:
                  if (this.target == null) {
                     this.reset();
                  } else if (World.currentBattle().energy >= numberPool[3] && System.currentTimeMillis() - this.paymentStartTime >= 6000L) {
                     if (!isPartner(this.target.label) && !isOwner(this.target.label) && !isExempt(this.target.label)) {
                        int cost = this.quantity * this.currentEntry.price;
                        if (World.currentBattle().reserve < cost) {
                           GameEngine.logAndSend(this.target.label, notEnoughMoneyMessage);
                           this.reset();
                           break;
                        }

                        if (hasItemsInBag()) {
                           GameEngine.logAndSend(this.target.label, pendingItemsMessage);
                           this.reset();
                           break;
                        }
                     }

                     this.state = numberPool[17];
                     this.actionStart = System.currentTimeMillis();
                     World.currentBattle().confirmCastAll();
                  } else if (System.currentTimeMillis() - this.actionStart > 16000L) {
                     this.reset();
                  }
                  break;
               // Records when this state was seen so the follow-up state can reset 2 s later.
               case 57:
                  this.lastSwitchTime = System.currentTimeMillis();
                  this.state = numberPool[18];
                  break;
               // Trade finished: partners restart the one-minute message gap, ordinary buyers get
               // the broadcast rescheduling and a closing message, and the owner and exempt names
               // get no message.
               case 58:
                  this.pendingRetry = numberPool[0] != 0;
                  if (this.target == null) {
                     this.reset();
                     return;
                  }

                  if (isPartner(this.target.label)) {
                     this.lastMessageTime = System.currentTimeMillis();
                  } else if (!isOwner(this.target.label) && !isExempt(this.target.label)) {
                     if (!hasReadyEntry() && countFreeSlots() > numberPool[3]) {
                        long elapsed;
                        if ((elapsed = System.currentTimeMillis() - this.lastCheckTime) >= 300000L) {
                           this.lastCheckTime = 0L;
                        } else {
                           this.lastCheckTime = System.currentTimeMillis() - (intervalMinutes * 60000L - (300000L - elapsed));
                        }
                     }

                     GameEngine.logAndSend(this.target.label, finishedMessage);
                  }

                  this.reset();
               }
            } catch (Exception e) {
            }
         }
      } else {
         super.enter(this.mapId, this.region, this.startX, this.startY);
      }
   }

   /**
    * Compares base names, so a prefixed and an unprefixed form of the owner both match; a null
    * ownerName never matches.
    */
   private static boolean isOwner(String name) {
      if (ownerName != null && baseName(ownerName).equals(baseName(name))) {
         return numberPool[2] != 0;
      } else {
         return numberPool[0] != 0;
      }
   }

   /**
    * Joins item ids with ":", so ids 12 and 7 give "12:7" in table order; an empty table gives "".
    */
   private static String getEntryList() {
      String list = "";
      if (!entriesByName.isEmpty()) {
         int count = numberPool[0];
         Enumeration keys = entriesByName.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            PlayerEntry entry;
            if ((entry = (PlayerEntry)entriesByName.get(key)) != null) {
               if (count > 0) {
                  list = list + ":";
               }

               list = list + String.valueOf(entry.itemType.id);
               ++count;
            }
         }
      }

      return list;
   }

   @Override
   public final void onEnter() {
      super.onEnter();
      this.mapId = GameState.currentNode;
      this.region = GameState.hits;
      mapKey = GameState.isMappedKey(GameState.currentNode);
      this.startX = Unit.getInstance().posX;
      this.startY = Unit.getInstance().posY;
      this.lastCheckTime = System.currentTimeMillis();
      this.reset();
   }

   /**
    * Any non-null entry in the pending trade items counts, and a null array means none.
    */
   private static boolean hasItemsInBag() {
      if (World.pendingItems != null) {
         for(int index = numberPool[0]; index < World.pendingItems.length; ++index) {
            if (World.pendingItems[index] != null) {
               return numberPool[2] != 0;
            }
         }
      }

      return numberPool[0] != 0;
   }

   /**
    * Parses the name:id:price records written by saveEntries. A record is kept only with a
    * non-empty name, a known item type and a positive price; a record with an unparseable number
    * is skipped alone.
    */
   private static void loadEntries() {
      String saved;
      if ((saved = RMS.loadRMSString(entriesRecord)) != null && saved.length() > 0) {
         String[] records = GameEngine.split(saved, "|");

         for(int index = numberPool[0]; index < records.length; ++index) {
            String[] parts = GameEngine.split(records[index], ":");

            try {
               ItemType type = ItemTypes.get(Short.parseShort(parts[numberPool[2]]));
               int price = Integer.parseInt(parts[numberPool[3]]);
               if (parts[numberPool[0]].length() > 0 && type != null && price > 0) {
                  entriesByName.put(parts[numberPool[0]], new PlayerEntry(type, price, parts[numberPool[0]]));
               }
            } catch (NumberFormatException e) {
            }
         }
      }

   }

   /**
    * Sends pages in round robin, one per pageInterval: with three pages and 6000 ms, each tick
    * past 6 s sends the next page and wraps after the third. lastPageTime is static while
    * pageIndex belongs to the instance.
    */
   private void sendPageMessage() {
      if (pagesEnabled && pages != null && System.currentTimeMillis() - lastPageTime > pageInterval) {
         if (this.pageIndex >= pages.length) {
            this.pageIndex = numberPool[0];
         }

         GameEngine.sendThrottledMessage(pages[this.pageIndex]);
         this.pageIndex += numberPool[2];
         lastPageTime = System.currentTimeMillis();
      }
   }

   /**
    * Checks run in order: the partner ready text, a partner stock query, a partner notice, then
    * any non-order text (which opens the info dialog), and only then an order. The partner checks
    * match the ready text exactly and the other two by containment.
    */
   public final void onMessage(String sender, String text) {
      if (!entriesByName.isEmpty()) {
         if (text.equals(partnerReadyText)) {
            if (isPartner(sender)) {
               this.lastMessageTime = System.currentTimeMillis() - 55000L;
            }
         } else if (text.indexOf(stockQueryText) != numberPool[1] && isPartner(sender)) {
            // Answers a partner's query with the same stock line as the broadcast, or with a
            // full-bag notice when no slots are spare.
            if (countFreeSlots() > numberPool[3]) {
               GameEngine.sendMessage(sender, (new StringBuilder(stockPrefix)).append(GameState.currentNode).append(":").append(GameState.hits).append(":").append(countFreeSlots() - numberPool[3]).append(" ").append(getEntryList()).append("# ").append(GameEngine.randomBetween(numberPool[6], numberPool[7])).toString());
            } else {
               GameEngine.logAndSend(sender, bagFullMessage);
            }
         } else if (text.indexOf(partnerNoticeText) != numberPool[1] && isPartner(sender)) {
            this.lastMessageTime = System.currentTimeMillis() - 55000L;
         } else if (!text.startsWith(orderPrefix) && !text.startsWith(orderPrefixAlt)) {
            openDialog(sender);
         } else if (this.target != null) {
            if (!this.target.label.equals(sender)) {
               GameEngine.logAndSend(sender, busyMessage);
            }
         } else {
            long elapsed;
            // Orders within 34 s of the last trade request get the remaining wait: numberPool[8]
            // minus whole elapsed seconds, so 10500 ms elapsed subtracts 10.
            if ((elapsed = System.currentTimeMillis() - this.lastActionTime) <= 34000L) {
               GameEngine.logAndSend(sender, (new StringBuilder(cooldownPrefix)).append(numberPool[8] - (int)(elapsed / 1000L)).append(cooldownSuffix).toString());
            } else {
               String[] words;
               // An order needs at least numberPool[9] words, with the item name at
               // words[numberPool[3]] and the count at words[numberPool[2]]; an unknown name, a
               // count of zero or less, or an unparseable count ends in the info dialog.
               if ((words = GameEngine.split(text, " ")).length >= numberPool[9]) {
                  if (!entriesByName.containsKey(words[numberPool[3]])) {
                     openDialog(sender);
                     return;
                  }

                  try {
                     int requested;
                     if ((requested = Integer.parseInt(words[numberPool[2]])) <= 0) {
                        openDialog(sender);
                        return;
                     }

                     this.currentEntry = (PlayerEntry)entriesByName.get(words[numberPool[3]]);
                     if (this.currentEntry != null) {
                        // Stackable items take the requested count as is, while unstackable ones
                        // are capped at numberPool[10] to match the selection loop in update.
                        this.quantity = this.currentEntry.itemType.stackable ? requested : (requested < numberPool[10] ? requested : numberPool[10]);
                        this.targetName = sender;
                        this.state = numberPool[2];
                        return;
                     }

                     entriesByName.remove(words[numberPool[3]]);
                     saveEntries();
                     System.out.println(missingEntryLog);
                     return;
                  } catch (NumberFormatException e) {
                  }
               }

               openDialog(sender);
            }
         }
      }

   }
}
