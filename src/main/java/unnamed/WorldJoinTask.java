/*
 * Keeps the player's creature on a target map and at saved coordinates, and once both are reached
 * it calls CommandProcessor.instance.update each tick and sends a message at most every 30
 * seconds. refresh takes the target map, flags and game-key flag from CommandProcessor's saved
 * values, filling in defaults from numbers when a saved value equals numbers[0]. tick then works
 * toward that state one step per call. The static block decodes strings before numbers because
 * initNumbers reads packedNumbers.
 */
package unnamed;

public final class WorldJoinTask extends BaseTask {
    private static String packedNumbers;
    private static String retryMessage;
    private static int opaqueGuard;
    private static String description;
    /**
     * Time of the last sent message; it starts at 0, so the first tick that reaches the final step
     * sends at once.
     */
    private long lastRetry;

    static {
        initStrings();
        initNumbers();
    }

    @Override
    protected final void tick() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        if (isInterrupted()) {
            // While interrupted, the flag is replaced by whether numbers[4] is non-zero and the
            // task waits 1500 ms, so numbers needs at least five entries.
            setInterrupted(numbers[4] != 0);
            delay(1500L);
            return;
        }
        // Travel is requested and the tick ends whenever the map or the flags differ, so the
        // position checks run only once both match.
        if (((targetMap != TileMap.mapId)) || ((targetFlags != TileMap.mapFlags))) {
            travelTo(targetMap, targetFlags, targetX, targetY);
            return;
        }
        if (( Creature.getInstance().posX != CommandProcessor.savedIntA) || (Creature.getInstance().posY != CommandProcessor.savedIntB)) {
            // A saved coordinate equal to numbers[0] makes the current position the saved one;
            // otherwise the creature is moved toward the saved spot. Either way the tick waits 500
            // ms.
            if ((CommandProcessor.savedIntA == numbers[0]) || (CommandProcessor.savedIntB == numbers[0]))
            {
                CommandProcessor.savedIntA = Creature.getInstance().posX;
                CommandProcessor.savedIntB = Creature.getInstance().posY;
            }
            else {
                Creature.moveToPosition(CommandProcessor.savedIntA, CommandProcessor.savedIntB);
            }
            delay(500L);
            return;
        }
        CommandProcessor.instance.update();
        // With lastRetry at 40000 ms, the next send happens only once the clock reads 70000 ms or
        // later.
        if (System.currentTimeMillis() - lastRetry >= 30000L) {
            CommandProcessor.sendTimedMessage(retryMessage);
            lastRetry = System.currentTimeMillis();
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        return description;
    }


    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        retryMessage = decryptString(new byte[] {});
        description = decryptString(new byte[] {});
        packedNumbers = decryptString(new byte[] {});
    }



    public final void refresh() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        super.reset();
        // If any of the three saved values equals numbers[0], all three are replaced together with
        // numbers[1] to numbers[3], so map and coordinates come from the same defaults.
        if ((CommandProcessor.savedShort == numbers[0]) || (CommandProcessor.savedIntA == numbers[0]) || (CommandProcessor.savedIntB == numbers[0])) {
            CommandProcessor.savedShort = ((short)numbers[1]);
            CommandProcessor.savedIntA = numbers[2];
            CommandProcessor.savedIntB = numbers[3];
        }
        // These are the values tick compares the current map and flags against.
        targetMap = CommandProcessor.savedShort;
        targetFlags = CommandProcessor.flags;
        targetIsGameKey = TileMap.isGameKey(CommandProcessor.savedShort);
    }

    private static int[] numbers;

    // Unpacks four characters of the decoded string into each int.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        String enc = packedNumbers;
        int count = enc.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (enc.charAt(i * 4) << 24)
                | (enc.charAt(i * 4 + 1) << 16)
                | (enc.charAt(i * 4 + 2) << 8)
                | enc.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; returns an empty string when the checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int enc = data[i] & 0xFF;
            int mx = (i * 13) & 0xFF;
            int ki = key[(i * 7 + 3) & 15] & 0xFF;
            int kk = key[i & 15] & 0xFF;
            out[i] = (byte)((enc ^ mx ^ ki) - kk);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != check) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
