/*
 * Sends a set of messages, tagged with the string given at construction, describing the current
 * map text, mode and unit position, then one line for each AutoTrader entry, and records when it
 * did so. trigger starts a new thread running run unless a run is already marked as running or the
 * same key was served within the last five seconds. The static running flag and the timestamps
 * table are shared by all instances: trigger sets the flag before starting the thread, and run
 * resets it in its finally block and writes the time for the key after sending. Message text
 * pieces and the constants come from decoded strings.
 */
package game;

final class Throttle extends java.lang.Object implements java.lang.Runnable {
    private final java.lang.String key;
    private static int[] intConstants;
    /**
     * Maps each key to the currentTimeMillis of its last completed send, stored as a decimal
     * string.
     */
    private static java.util.Hashtable timestamps;
    private static java.lang.String encodedStringA;
public static boolean running;
    private static int icNumber;
    private static java.lang.String encodedStringB;
    private static java.lang.String encodedStringC;
    private static java.lang.String encodedStringD;
    private static java.lang.String encodedStringE;
    private static java.lang.String encodedStringF;
    private static java.lang.String encodedStringG;
    private static java.lang.String encodedStringH;
    private static java.lang.String encodedStringI;
    static {
                initEncodedStrings();
                initIntConstants();
                // The starting value uses the same constant that run's finally block restores.
                Throttle.running = Throttle.intConstants[1] != 0;
        Throttle.timestamps = new java.util.Hashtable();
    }
    public Throttle(java.lang.String string) {
                super();
        // Passed as the first argument of every broadcastMessage call and used as the key in
        // timestamps.
        this.key = string;
    }
    private static void initEncodedStrings() {
        if(Throttle.icNumber != Throttle.icNumber) {
                        int i = 4;
        }
        Throttle.encodedStringI = decodeString(new byte[]{});
        Throttle.encodedStringA = decodeString(new byte[]{});
        Throttle.encodedStringB = decodeString(new byte[]{});
        Throttle.encodedStringG = decodeString(new byte[]{});
        Throttle.encodedStringD = decodeString(new byte[]{});
        Throttle.encodedStringF = decodeString(new byte[]{});
        Throttle.encodedStringE = decodeString(new byte[]{});
        Throttle.encodedStringH = decodeString(new byte[]{});
        Throttle.encodedStringC = decodeString(new byte[]{});
        return;
    }
    @Override
    public final void run() {
        if(Throttle.icNumber != Throttle.icNumber) {
                        int i = 2;
        }
        java.util.Enumeration enumeration = null;
        try {
            // Short pause before any work; an interrupt just ends the pause early.
            java.lang.Thread.sleep(50L);
        } catch(java.lang.InterruptedException interruptedException) {
        }
        // forget keys whose last report is older than five seconds
        if(!Throttle.timestamps.isEmpty()) {
            enumeration = Throttle.timestamps.keys();
            while(enumeration.hasMoreElements()) {
                java.lang.String string = (java.lang.String) enumeration.nextElement();
                try {
                    // Values that fail to parse are left in place here; trigger removes them
                    // instead.
                    long l = java.lang.Long.parseLong((java.lang.String) Throttle.timestamps.get(string));
                    // Example: a stored time of 10000 is dropped once the clock passes 15000.
                    if(java.lang.System.currentTimeMillis() - l > 5000L) {
                        Throttle.timestamps.remove(string);
                    }
                } catch(java.lang.Exception exception) {
                }
            }
        }
        try {
            // With no entries nothing is sent and no time is recorded, so the same key can start
            // again right away.
            if(!game.AutoTrader.entries.isEmpty()) {
                // First message: map text, mode and the unit's position written as x-y.
                game.GameSession.broadcastMessage(this.key, new java.lang.StringBuilder(Throttle.encodedStringI).append(game.TileMap.currentText).append(Throttle.encodedStringA).append(game.TileMap.currentMode).append(Throttle.encodedStringB).append(game.Unit.getInstance().posX).append("-").append(game.Unit.getInstance().posY).toString());
                java.lang.String s = null;
                enumeration = game.AutoTrader.entries.keys();
                while(enumeration.hasMoreElements()) {
                    java.lang.String string = (java.lang.String) enumeration.nextElement();
                    game.ItemRule trade;
                    // Null values are skipped; s keeps the first key the enumeration yields, and
                    // Hashtable gives no set order.
                    if((trade = (ItemRule) game.AutoTrader.entries.get(string)) != null) {
                        if(s == null) {
                            s = string;
                        }
                        game.AutoTrader.getInstance();
                        int owned = game.AutoTrader.countItemsOfType(trade.type.id);
                        // A 50 ms gap separates each message from the previous one.
                        game.Task.sleep(50L);
                        game.GameSession.broadcastMessage(this.key, new java.lang.StringBuilder(Throttle.encodedStringG).append(trade.label).append(" (").append(trade.type.name).append(Throttle.encodedStringD).append(game.Formatter.formatNumber(java.lang.String.valueOf(trade.unitPrice))).append(Throttle.encodedStringF).append(owned).append(Throttle.encodedStringE).toString());
                    }
                }
                // The closing message names that one key, and is sent only when at least one entry
                // produced a line.
                if(s != null) {
                    game.Task.sleep(50L);
                    game.GameSession.broadcastMessage(this.key, new java.lang.StringBuilder(Throttle.encodedStringH).append(s).append("''").toString());
                }
                // Recorded only after all sends; if a send throws, finally still clears running
                // but no time is kept.
                Throttle.timestamps.put(this.key, java.lang.String.valueOf(java.lang.System.currentTimeMillis()));
            }
        } finally {
            // Runs on every exit path, so an exception does not leave running set and block later
            // triggers.
            Throttle.running = Throttle.intConstants[1] != 0;
        }
        return;
    }
    // Packs every four characters of the decoded string into one int.
    private static void initIntConstants() {
        if(Throttle.icNumber != Throttle.icNumber) {
                        int i = 2;
        }
        java.lang.String string = Throttle.encodedStringC;
        int i = string.length() / 4;
        Throttle.intConstants = new int[i];
        for(int j = 0; j < i; j++) {
                        // Example: the characters A, B, C, D pack into 0x41424344; leftover
                        // characters past a multiple of four are dropped.
                        Throttle.intConstants[j] = (string.charAt((j * 4)) << 24) | (string.charAt(((j * 4) + 1)) << 16) | (string.charAt(((j * 4) + 2)) << 8) | string.charAt(((j * 4) + 3));
        }
        return;
    }
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static java.lang.String decodeString(byte[] b) {
        if(Throttle.icNumber != Throttle.icNumber) {
                        int i = 4;
        }
        int i = b.length - 2;
        byte[] bs = new byte[i];
        byte[] cipherKey = new byte[]{};
        for(int j = 0; j < i; j++) {
                        // Same byte transform and 16-bit checksum as the other decoders; a
                        // mismatch or failed UTF-8 conversion yields an empty string.
                        bs[j] = (byte) (((b[j] & 0xff) ^ (j * 13 & 0xff) ^ cipherKey[(j * 7 + 3 & 0xf)] & 0xff) - (cipherKey[(j & 0xf)] & 0xff) & 0xff);
        }
        int checksum = 0;
        for(int k = 0; k < i; k++) {
                        checksum = checksum * 31 + (bs[k] & 0xff) & 0xffff;
        }
        int expected = (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
        if(checksum != expected) {
                        return "";
        }
        try {
            return new java.lang.String(bs, 0, i, "UTF-8");
        } catch(java.lang.Exception exception) {
            return "";
        }
    }
    /**
     * Synchronized on this instance, so it orders calls made on one Throttle object.
     */
    public final synchronized void trigger() {
        if(Throttle.icNumber != Throttle.icNumber) {
                        int i = 2;
        }
        // While a run is in progress every trigger returns at once; the call is not queued.
        if(!Throttle.running) {
            // a key that reported within the last five seconds is skipped
            if(!Throttle.timestamps.isEmpty() && Throttle.timestamps.containsKey(this.key)) {
                try {
                    // A value that fails to parse removes the key and returns; the next trigger
                    // then treats the key as new.
                    long l = java.lang.Long.parseLong((java.lang.String) Throttle.timestamps.get(this.key));
                    // Example: stored 10000 and now 14000 give 4000, so nothing starts; at 15001
                    // the difference is 5001 and a run starts.
                    if(java.lang.System.currentTimeMillis() - l > 5000L) {
                        Throttle.running = Throttle.intConstants[0] != 0;
                        new java.lang.Thread(this).start();
                    }
                } catch(java.lang.Exception exception) {
                    Throttle.timestamps.remove(this.key);
                }
                return;
            }
            // A key with no record, or an empty table, starts a run straight away.
            Throttle.running = Throttle.intConstants[0] != 0;
            new java.lang.Thread(this).start();
        }
        return;
    }
}
