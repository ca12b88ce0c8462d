/*
 * Sends a status report to one target on a background thread, limited to one running report at a
 * time and one report per target per five seconds. start8 checks the shared busy flag and
 * lastSentTimes, sets busy and starts a thread running run. run waits 50 ms, removes send times
 * older than five seconds, and if AutoHunter.targets is not empty logs a header with map status,
 * level and player position, one line per target entry with its unit count, and a closing line
 * naming one key. It then records the send time, and clears busy in a finally block.
 */
package game4;

import java.util.Enumeration;
import java.util.Hashtable;

final class StatusReporter implements Runnable {
	private static int opaqueGuard = 0;
    /**
     * Static, so shared by every reporter: while it holds true start8 does nothing.
     */
    public static boolean busy;
    private final String target;
    /**
     * Target string mapped to its last send time, stored as a decimal string of milliseconds and
     * parsed back with Long.parseLong.
     */
    private static Hashtable lastSentTimes;

    private static String reportPrefix;
    private static String reportMiddle;
    private static String reportSeparator;
    private static String playerLinePrefix;
    private static String playerLineMid;
    private static String playerLineCount;
    private static String playerLineSuffix;
    private static String topPlayerPrefix;
    private static String flagsData;

    private static int[] numbers;

    static {
      initEncodedStrings();
      initNumbers();
      StatusReporter.busy = numbers[1] != 0;
      StatusReporter.lastSentTimes = new Hashtable<>();
    }

    public StatusReporter(String target) {
      this.target = target;
    }

    private static void initEncodedStrings() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      reportPrefix = decodeString(new byte[]{});
      reportMiddle = decodeString(new byte[]{});
      reportSeparator = decodeString(new byte[]{});
      playerLinePrefix = decodeString(new byte[]{});
      playerLineMid = decodeString(new byte[]{});
      playerLineCount = decodeString(new byte[]{});
      playerLineSuffix = decodeString(new byte[]{});
      topPlayerPrefix = decodeString(new byte[]{});
      flagsData = decodeString(new byte[]{});
    }

    @Override
    public final void run() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      try {
        // Waits 50 ms; an interrupt just ends the wait early.
        Thread.sleep(5 * 10);
      } catch (InterruptedException e) {}
      // Forget targets whose last report is older than five seconds.
      if (!lastSentTimes.isEmpty()) {
        Enumeration keys = lastSentTimes.keys();
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
          try {
            long sentAt = Long.parseLong(
                (String) lastSentTimes.get(key));
            // A send at 10,000 ms is dropped at 15,001 ms (5,001 > 5,000) but kept at exactly
            // 15,000; values that do not parse stay in the table.
            if (System.currentTimeMillis() - sentAt > 5000L) {
              lastSentTimes.remove(key);
            }
          } catch (Exception e) {
            continue;
          }
        }
      }
      try {
        // With no targets nothing is logged and no time is stored, so the next start8 for this
        // target is not held back.
        if (!AutoHunter.targets.isEmpty()) {
          GameEngine.logMessage(this.target,
              new StringBuilder(reportPrefix).append(TileMap.statusText).append(reportMiddle).append(TileMap.level).append(reportSeparator).append(Unit.getInstance().posX).append("-").append(Unit.getInstance().posY).toString());
          String firstKey = null;
          // Hashtable enumeration order is not insertion order, so which key becomes firstKey is
          // not fixed.
          for (Enumeration keys = AutoHunter.targets.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            PlayerEntry entry;
            if ((entry = (PlayerEntry) AutoHunter.targets.get(key)) != null) {
              if (firstKey == null) {
                firstKey = key;
              }
              AutoHunter.getInstance();
              // Counts units for this entry's details.id; the getInstance call before it returns a
              // value that is not used.
              int unitCount = AutoHunter.countUnits(entry.details.id);
              Task.pause(5 * 10);
              String line = new StringBuilder(playerLinePrefix).append(entry.name).append(" (").append(entry.details.title).append(playerLineMid).append(Formatter.formatNumber(String.valueOf(entry.score))).append(playerLineCount).append(unitCount).append(playerLineSuffix).toString();
              GameEngine.logMessage(this.target, line);
            }
          }
          if (firstKey != null) {
            String topMessage = new StringBuilder(topPlayerPrefix).append(firstKey).append("''").toString();
            Task.pause(5 * 10);
            GameEngine.logMessage(this.target, topMessage);
          }
          // Stored only after every line is logged, so a failure part way leaves the earlier send
          // time in place.
          lastSentTimes.put(this.target, String.valueOf(System.currentTimeMillis()));
        }
      } finally {
        // busy is reset from entry 1 even if logging throws, so later start8 calls can run again.
        busy = numbers[1] != 0;
      }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      final String e = flagsData;
      int i = (e.length() >> 2);
      final int[] r = new int[i];
      i--;
      while(i >= 0) {
        final int j = (i << 2);
        final int a = ((int)e.charAt(j) << 24);
        final int b = ((int)e.charAt(j + 1) << 16);
        final int c = ((int)e.charAt(j + 2) << 8);
        final int d = ((int)e.charAt(j + 3));
        r[i] = a | b | c | d;
        i--;
      }
      numbers = r;
    }

    // Decodes an encoded UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
        int a = data[i] & 0xFF;
        int b = (i * 13) & 0xFF;
        int c = key[(i * 7 + 3) & 0xF] & 0xFF;
        int d = key[i & 0xF] & 0xFF;
        decoded[i] = (byte)(((a ^ b ^ c) - d) & 0xFF);
      }
      int sum = 0;
      for (int i = 0; i < len; i++) {
        sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }
      int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
      if (sum != expected) {
        return "";
      }
      try {
        return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }

    // Starts a report thread unless one is running or this target was reported within five seconds.
    public final synchronized void start8() {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      if (!busy) {
        if (!lastSentTimes.isEmpty() && lastSentTimes.containsKey(this.target)) {
          try {
            long lastSent = Long.parseLong(
                (String) lastSentTimes.get(this.target));
            if (System.currentTimeMillis() - lastSent <= 5000L) {
              return;
            }
          } catch (Exception e) {
            lastSentTimes.remove(this.target);
            return;
          }
        }
        // busy is set before the thread starts, so a second call arriving meanwhile sees it and
        // returns.
        busy = numbers[0] != 0;
        new Thread(this).start();
      }
    }
}
