/*
 * Sends a status report to a recipient on a background thread. requestReport starts run unless a
 * report is under way or the recipient got one within the last 5000 ms. run sends a header with
 * game state and player position, one message per AutoPlayer item and a closing line, then records
 * the send time. The static busy flag is shared by all instances: it is set before the thread
 * starts and reset in run's finally block. lastReportTimes maps each recipient to the millisecond
 * time of its last report, stored as a decimal string.
 */
package game2;

import java.util.Enumeration;
import java.util.Hashtable;

final class StatusReporter implements Runnable {
    private static Hashtable lastReportTimes;
    /**
     * Target of every broadcast made by this instance and its key in lastReportTimes.
     */
    private final String recipient;
    public static boolean busy;
    private static String encodedLabelA;
    private static String encodedLabelB;
    private static String encodedLabelC;
    private static String encodedLabelD;
    private static String encodedLabelE;
    private static String encodedLabelF;
    private static String encodedLabelG;
    private static String encodedLabelH;
    private static int[] numTable;
    private static String encodedNumbers;
    private static int opaqueGuard;

    public StatusReporter(String recipient) {
        this.recipient = recipient;
    }

    static {
        // initNumTable reads encodedNumbers, which initEncodedLabels sets last. busy starts from
        // numTable[1], the same entry run uses to reset it.
        initEncodedLabels();
        initNumTable();
        busy = numTable[1] != 0;
        lastReportTimes = new Hashtable();
    }

    private static void initEncodedLabels() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        byte[] b;
        // Each label comes from its own byte array; run joins the labels with live values to form
        // the report messages.
        b = new byte[]{};
        encodedLabelG = decodeText(b);
        b = new byte[]{};
        encodedLabelA = decodeText(b);
        b = new byte[]{};
        encodedLabelB = decodeText(b);
        b = new byte[]{};
        encodedLabelF = decodeText(b);
        b = new byte[]{};
        encodedLabelC = decodeText(b);
        b = new byte[]{};
        encodedLabelE = decodeText(b);
        b = new byte[]{};
        encodedLabelD = decodeText(b);
        b = new byte[]{};
        encodedLabelH = decodeText(b);
        b = new byte[]{};
        encodedNumbers = decodeText(b);
    }

    // Decodes an obfuscated byte array; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // len excludes the two checksum bytes that close the array.
        int len = b.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            int c1 = b[i] & 255;
            int c2 = i * 13 & 255;
            int c3 = key[i * 7 + 3 & 15] & 255;
            int c4 = key[i & 15] & 255;
            result[i] = (byte) ((c1 ^ c2 ^ c3) - c4);
        }
        int chk = 0;
        for (int j = 0; j < len; ++j) {
            chk = (chk * 31 + (result[j] & 255)) & 65535;
        }
        int stored = ((b[len] & 255) << 8) | (b[len + 1] & 255);
        if (chk != stored) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumTable() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        String s = encodedNumbers;
        // One int per four characters; leftover characters are dropped.
        numTable = new int[s.length() / 4];
        for (int i = 0; i < numTable.length; ++i) {
            numTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    public final synchronized void requestReport() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // A request made while busy is true is ignored, not queued.
        if (!busy) {
            // A recipient with no stored time is served at once. Otherwise the gap must exceed
            // 5000 ms: with a last report at 10000, a request at 15000 is refused and one at 15001
            // starts the thread. A stored value that fails to parse is removed, so the next
            // request counts as a first one.
            if (!lastReportTimes.isEmpty() && lastReportTimes.containsKey(recipient)) {
                try {
                    long lastReportTime = Long.parseLong((String) lastReportTimes.get(recipient));
                    long now = System.currentTimeMillis();
                    if (now - lastReportTime > 5000L) {
                        busy = numTable[0] != 0;
                        (new Thread(this)).start();
                    }
                } catch (Exception ex) {
                    lastReportTimes.remove(recipient);
                }
            } else {
                busy = numTable[0] != 0;
                (new Thread(this)).start();
            }
        }
    }

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        try {
            // The prune loop below drops each stored time older than 5000 ms, so entries for
            // recipients that stopped asking do not pile up.
            Thread.sleep(50L);
        } catch (InterruptedException ie) {
        }

        if (!lastReportTimes.isEmpty()) {
            Enumeration e = lastReportTimes.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                try {
                    long lastReportTime = Long.parseLong((String) lastReportTimes.get(key));
                    long now = System.currentTimeMillis();
                    if (now - lastReportTime > 5000L) {
                        lastReportTimes.remove(key);
                    }
                } catch (Exception ignore) {
                }
            }
        }

        try {
            // Nothing is sent and no time is stored when AutoPlayer.items is empty, so that
            // recipient can ask again at once. The header carries the position as posX-posY, for
            // example 12-7.
            if (!AutoPlayer.items.isEmpty()) {
                GameLoop.broadcastMessage(recipient, encodedLabelG + TileMap.textBuffer + encodedLabelA + TileMap.gameState + encodedLabelB + Actor.getInstance().posX + "-" + Actor.getInstance().posY);
                String bestKey = null;
                Enumeration e = AutoPlayer.items.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    PlayerEntry fd;
                    if ((fd = (PlayerEntry) AutoPlayer.items.get(key)) == null) {
                        continue;
                    }

                    // bestKey ends as the key of the first non-null entry in enumeration order,
                    // and the closing message sends it.
                    if (bestKey == null) {
                        bestKey = key;
                    }

                    AutoPlayer.getInstance();
                    int minutes = AutoPlayer.countStacks(fd.details.typeId);
                    // These 50 ms pauses space out consecutive broadcasts.
                    Task.sleep(50L);
                    GameLoop.broadcastMessage(recipient, encodedLabelF + fd.displayName + " (" + fd.details.name + encodedLabelC + Coordinates.format(String.valueOf(fd.value)) + encodedLabelE + minutes + encodedLabelD);
                }

                if (bestKey != null) {
                    Task.sleep(50L);
                    GameLoop.broadcastMessage(recipient, encodedLabelH + bestKey + "''");
                }

                // The time is recorded only after every message went out. An exception from a send
                // skips this, passes through finally and leaves run.
                lastReportTimes.put(recipient, String.valueOf(System.currentTimeMillis()));
            }

        } finally {
            // Runs on every exit path, so a failed report cannot leave requestReport locked out.
            busy = numTable[1] != 0;
        }
    }
}
