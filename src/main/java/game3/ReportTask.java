/*
 * Sends a status report about the game and its tracked chat sessions to one endpoint on a
 * background thread, with one report at a time and a five-second gap per endpoint. start checks
 * the shared isBusy flag and the endpoint's entry in lastSentTimes, sets isBusy and runs this task
 * on a new thread. run prunes stale times and then, if ChatHandler.sessions has entries, logs a
 * header line, one line per session and a footer naming the first session key through
 * Messenger.logMessage, then records the send time. It restores isBusy in a finally block. The
 * message texts come from constant strings decoded in the static initializer.
 */
package game3;

import java.util.Enumeration;
import java.util.Hashtable;

final class ReportTask implements Runnable
{
    /**
     * Shared by all instances: start sets it from one table entry before launching a thread, and
     * run restores the initial value in finally, even when the report fails.
     */
    public static boolean isBusy;
    private static int guardValue;
    private static String headerSeparator;
    private static String positionPrefix;
    private static String numberData;
    private final String endpoint;
    private static String entrySeparator;
    private static String entrySuffix;
    /**
     * Maps each endpoint to its last send time in milliseconds, stored as a decimal string; run
     * prunes it and start checks it.
     */
    private static Hashtable lastSentTimes;
    private static int[] numbers;
    private static String countPrefix;
    private static String entryPrefix;
    private static String headerPrefix;
    private static String footerPrefix;
    
    static {
        initStrings();
        unpackNumbers();
        ReportTask.isBusy = (ReportTask.numbers[1] != 0);
        ReportTask.lastSentTimes = new Hashtable();
    }
    
    public ReportTask(final String endpoint) {
        this.endpoint = endpoint;
    }
    
    private static void initStrings() {
        if (ReportTask.guardValue != ReportTask.guardValue) {
            int i = ReportTask.guardValue;
        }
        ReportTask.headerPrefix = decodeString(new byte[] {});
        ReportTask.headerSeparator = decodeString(new byte[] {});
        ReportTask.positionPrefix = decodeString(new byte[] {});
        ReportTask.entryPrefix = decodeString(new byte[] {});
        ReportTask.entrySeparator = decodeString(new byte[] {});
        ReportTask.countPrefix = decodeString(new byte[] {});
        ReportTask.entrySuffix = decodeString(new byte[] {});
        ReportTask.footerPrefix = decodeString(new byte[] {});
        ReportTask.numberData = decodeString(new byte[] {});
    }
    
    /** Drops send times older than five seconds, then reports every tracked session to the endpoint. */
    @Override
    public void run() {
        if (ReportTask.guardValue != ReportTask.guardValue) {
            int i = ReportTask.guardValue;
        }
        try {
            // Waits 50 ms before touching shared state; an interrupt only ends the wait early.
            Thread.sleep(50L);
        }
        catch (InterruptedException ex) {}
        if (!ReportTask.lastSentTimes.isEmpty()) {
            final Enumeration keys = ReportTask.lastSentTimes.keys();
            while (keys.hasMoreElements()) {
                final String str = (String) keys.nextElement();
                try {
                    // An entry whose value does not parse is skipped and stays in the table.
                    final long long1 = Long.parseLong((String) ReportTask.lastSentTimes.get(str));
                    if (System.currentTimeMillis() - long1 > 5000L) {
                        ReportTask.lastSentTimes.remove(str);
                    }
                }
                catch (Exception ex2) {}
            }
        }
        try {
            if (!ChatHandler.sessions.isEmpty()) {
                // The header joins TileMap.statusText, the level index and the player position
                // written as x-y.
                Messenger.logMessage(this.endpoint, new StringBuilder(ReportTask.headerPrefix).append(TileMap.statusText).append(ReportTask.headerSeparator).append(TileMap.levelIndex).append(ReportTask.positionPrefix).append(Actor.getInstance().posX).append("-").append(Actor.getInstance().posY).toString());
                String key = null;
                final Enumeration keys2 = ChatHandler.sessions.keys();
                while (keys2.hasMoreElements()) {
                    final String key2 = (String) keys2.nextElement();
                    final Session2 session2;
                    if ((session2 = (Session2) ChatHandler.sessions.get(key2)) != null) {
                        // Keeps the first non-null session's key for the footer; Hashtable
                        // enumeration order is unspecified, so which key that is may vary.
                        if (key == null) {
                            key = key2;
                        }
                        // Counts are refreshed before countOfKind reads the number of sessions of
                        // this session's kind.
                        ChatHandler.refreshCounts();
                        final int b = ChatHandler.countOfKind(session2.info.kindId);
                        // Waits 50 ms before each message so successive logMessage calls are
                        // spaced apart.
                        GameController.sleepm(50L);
                        Messenger.logMessage(this.endpoint, new StringBuilder(ReportTask.entryPrefix).append(session2.name).append(" (").append(session2.info.kindName).append(ReportTask.entrySeparator).append(Format.formatAmount(String.valueOf(session2.amount))).append(ReportTask.countPrefix).append(b).append(ReportTask.entrySuffix).toString());
                    }
                }
                if (key != null) {
                    GameController.sleepm(50L);
                    Messenger.logMessage(this.endpoint, new StringBuilder(ReportTask.footerPrefix).append(key).append("''").toString());
                }
                // The time is recorded only when sessions existed, so a run with no sessions
                // leaves the endpoint free to report again at once.
                ReportTask.lastSentTimes.put(this.endpoint, String.valueOf(System.currentTimeMillis()));
            }
        }
        finally {
            ReportTask.isBusy = (ReportTask.numbers[1] != 0);
        }
    }
    
    /** Unpacks four characters of the encoded constant string into each int. */
    private static void unpackNumbers() {
        if (ReportTask.guardValue != ReportTask.guardValue) {
            int i = ReportTask.guardValue;
        }
        final String s = ReportTask.numberData;
        final int n = s.length() / 4;
        ReportTask.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            ReportTask.numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }
    
    /** Decodes an obfuscated string; yields an empty string when the checksum does not match. */
    private static String decodeString(final byte[] array) {
        if (ReportTask.guardValue != ReportTask.guardValue) {
            int i = ReportTask.guardValue;
        }
        final int n;
        final byte[] array2 = new byte[n = array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 255) ^ (i * 13 & 255)) ^ (array3[i * 7 + 3 & 0xF] & 255));
            array2[i] = (byte)((array2[i] & 255) - (array3[i & 0xF] & 255));
        }
        int result = 0;
        for (int j = 0; j < n; ++j) {
            result = (result * 31 + (array2[j] & 255) & 65535);
        }
        if (result != (((array[n] & 255) << 8) | (array[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /** Starts a report thread unless one is running or this endpoint was reported within five seconds. */
    public synchronized void start() {
        if (ReportTask.guardValue != ReportTask.guardValue) {
            int i = ReportTask.guardValue;
        }
        if (ReportTask.isBusy) {
            return;
        }
        // With no stored time for this endpoint, a report may start at once.
        if (ReportTask.lastSentTimes.isEmpty() || !ReportTask.lastSentTimes.containsKey(this.endpoint)) {
            ReportTask.isBusy = (ReportTask.numbers[0] != 0);
            new Thread(this).start();
            return;
        }
        try {
            final long long1 = Long.parseLong((String) ReportTask.lastSentTimes.get(this.endpoint));
            // A time stored 6000 ms ago passes the 5000 ms gap and starts a thread; one stored
            // 4000 ms ago returns without starting.
            if (System.currentTimeMillis() - long1 > 5000L) {
                ReportTask.isBusy = (ReportTask.numbers[0] != 0);
                new Thread(this).start();
            }
        }
        catch (Exception ex) {
            // An unparsable stored time is dropped, so the next start call treats the endpoint as
            // new.
            ReportTask.lastSentTimes.remove(this.endpoint);
        }
    }
}
