/*
 * Posts a status report for one task key through CommandProcessor.sendLogMessage on a background
 * thread: a header with map name, map id and player position, one line per AutoBot cache entry,
 * then a line naming the first entry's key. startReport gates the thread on the static running
 * flag, which run restores in its finally block, and on lastRunTimes, a static table from task key
 * to its last report time. run prunes table entries older than five seconds before reporting and
 * records the new time only when the cache had entries.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class StatsReporter implements Runnable {
   private static int[] decodedInts;
   private static int guard;
   /**
    * Shared by all instances whatever their key; startReport starts a thread only while it is
    * false.
    */
   public static boolean running;
   private static String logPrefixStart;
   private static String logPrefixTask;
   private static String logSeparator;
   private static String logEntryPrefix;
   private static String logEntryMid;
   private static String logEntryCount;
   private static String logEntrySuffix;
   private static String logFirstKey;
   private static String encodedFlags;
   private final String taskKey;
   /**
    * Values are millisecond timestamps stored as decimal strings.
    */
   private static Hashtable lastRunTimes;

   static {
      // initInts reads encodedFlags, so the strings must be decoded first; running then takes its
      // initial value from the unpacked constants.
      initStrings();
      initInts();
      running = decodedInts[1] != 0;
      lastRunTimes = new Hashtable();
   }

   public StatsReporter(String taskKey) {
      this.taskKey = taskKey;
   }

   private static void initStrings() {
      if(guard != guard) {
         guard = 1;
      }

      logPrefixStart = decodeBytes(new byte[]{});
      logPrefixTask = decodeBytes(new byte[]{});
      logSeparator = decodeBytes(new byte[]{});
      logEntryPrefix = decodeBytes(new byte[]{});
      logEntryMid = decodeBytes(new byte[]{});
      logEntryCount = decodeBytes(new byte[]{});
      logEntrySuffix = decodeBytes(new byte[]{});
      logFirstKey = decodeBytes(new byte[]{});
      encodedFlags = decodeBytes(new byte[]{});
   }

   // Packs every four characters of the decoded text into one int.
   private static void initInts() {
      if(guard != guard) {
         guard = 1;
      }

      String text = encodedFlags;
      int count = text.length() / 4;
      decodedInts = new int[count];

      for(int index = 0; index < count; ++index) {
         decodedInts[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   // Decodes the packed bytes; yields an empty string when the trailing checksum does not match.
   private static String decodeBytes(byte[] data) {
      if(guard != guard) {
         guard = -1;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      index = 0;

      for(int position = 0; position < length; ++position) {
         index = index * 31 + (decoded[position] & 255) & '\uffff';
      }

      int checksum = ((data[length] & 255) << 8 | data[length + 1] & 255) & '\uffff';
      if(index != checksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Starts a report thread unless one is running or this key reported within the last five seconds.
   public final synchronized void startReport() {
      if(guard != guard) {
         guard = -1;
      }

      if(!running) {
         // A key with no recorded time starts at once.
         if(lastRunTimes.isEmpty() || !lastRunTimes.containsKey(this.taskKey)) {
            running = decodedInts[0] != 0;
            (new Thread(this)).start();
            return;
         }

         try {
            long lastRun = Long.parseLong((String)lastRunTimes.get(this.taskKey));
            // Last report at 1000 ms: a call at 4000 ms (3000 elapsed) does nothing, one at 7000
            // ms (6000 elapsed) starts a thread.
            if(System.currentTimeMillis() - lastRun > 5000L) {
               running = decodedInts[0] != 0;
               (new Thread(this)).start();
            }
         } catch (Exception e) {
            // Dropping an unparseable time lets the next call for this key start immediately.
            lastRunTimes.remove(this.taskKey);
         }
      }

   }

   @Override
   public final void run() {
      if(guard != guard) {
         guard = 0;
      }

      try {
         // Short delay before reporting; an interrupt just cuts it short.
         Thread.sleep(50L);
      } catch (InterruptedException e) {
      }

      if(!lastRunTimes.isEmpty()) {
         Enumeration keys = lastRunTimes.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();

            try {
               long lastRun = Long.parseLong((String)lastRunTimes.get(key));
               // Same five-second window as startReport, so stale keys stop blocking reports.
               if(System.currentTimeMillis() - lastRun > 5000L) {
                  lastRunTimes.remove(key);
               }
            } catch (Exception e) {
            }
         }
      }

      try {
         if(!AutoBot.cacheEntries.isEmpty()) {
            CommandProcessor.sendLogMessage(this.taskKey, (new StringBuilder(logPrefixStart)).append(TileMap.mapName).append(logPrefixTask).append(TileMap.mapId).append(logSeparator).append(Creature.getInstance().posX).append("-").append(Creature.getInstance().posY).toString());
            String firstKey = null;
            Enumeration keys = AutoBot.cacheEntries.keys();

            while(keys.hasMoreElements()) {
               String key = (String)keys.nextElement();
               CacheEntry entry;
               if((entry = (CacheEntry)AutoBot.cacheEntries.get(key)) != null) {
                  // Null entries are skipped and never become the first key.
                  if(firstKey == null) {
                     firstKey = key;
                  }

                  AutoBot.getInstance();
                  // Live item count, reported next to the cached amount.
                  int count = AutoBot.countItems(entry.item.id);
                  // Spaces the messages 50 ms apart.
                  BaseTask.pause(50L);
                  CommandProcessor.sendLogMessage(this.taskKey, (new StringBuilder(logEntryPrefix)).append(entry.title).append(" (").append(entry.item.name).append(logEntryMid).append(Format.formatNumber(String.valueOf(entry.amount))).append(logEntryCount).append(count).append(logEntrySuffix).toString());
               }
            }

            if(firstKey != null) {
               BaseTask.pause(50L);
               CommandProcessor.sendLogMessage(this.taskKey, (new StringBuilder(logFirstKey)).append(firstKey).append("''").toString());
            }

            // Recorded only after a non-empty report, so an empty cache never throttles the key.
            lastRunTimes.put(this.taskKey, String.valueOf(System.currentTimeMillis()));
         }

      } finally {
         // Restores the initial value in finally, so a failure while reporting still lets
         // startReport launch a new thread.
         running = decodedInts[1] != 0;
      }
   }
}
