/*
 * Holds a saved spot on a node and reports nearby units. activate copies the saved node, mode and
 * coordinates from GameEngine, replacing all three saved values with configured defaults when any
 * of them equals constants[0]. update then finishes when done, travels back when off the node, and
 * walks back to the saved coordinates. At the spot it scans every 300 ms for living units of one
 * team within a square range and hands them to Messenger. It refreshes the engine and sends the
 * alert chat at most every 30 seconds. lastScanTime is static, so the scan throttle is shared
 * across instances, while lastAlertTime belongs to each instance.
 */
package app.bot;

/**
 * Screen that holds a saved position on its node, sends nearby units of one
 * team to the {@link Messenger} and periodically sends the alert message.
 */
public final class ScoutTask extends Screen {

    private static String constantsSource;
    private static int guard;
    private static int[] constants;
    /**
     * Shared by every ScoutTask, and advanced only when a non-empty group was sent.
     */
    private static long lastScanTime;
    private static String alertMessage;
    private static String label;
    /**
     * This starts at 0, so the first idle update sends the alert at once, since the current time
     * minus 0 exceeds 30000.
     */
    private long lastAlertTime;

    static {
        initStrings();
        initConstants();
    }

    public final void activate() {
        if (guard != guard) {
        }
        super.init();
        // If any one of the three saved values equals the constants[0] marker, all three are
        // replaced together, so no saved value is kept alongside the defaults.
        if (GameEngine.overlayIndex == constants[0] || GameEngine.savedIntA == constants[0] || GameEngine.savedIntB == constants[0]) {
            GameEngine.overlayIndex = (short) constants[1];
            GameEngine.savedIntA = constants[2];
            GameEngine.savedIntB = constants[3];
        }
        // update compares TileMap state against the node and mode set here, so activate must run
        // before update.
        node = GameEngine.overlayIndex;
        mode = GameEngine.byteValue;
        cell = TileMap.isMappedKey(GameEngine.overlayIndex);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
        }
        return label;
    }

    /** Decodes the data bytes and checks them against the 16-bit hash in the last two bytes. */
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
        }
        // Input length minus two is the data length; the last two bytes hold the checksum.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 and the key byte at (i*7+3)&0xF, then the key byte at
            // i&0xF is subtracted modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling 16-bit hash, for example bytes 1, 2 give 1 and then 33.
            hash = (hash * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A checksum mismatch or a UTF-8 failure returns an empty string.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initConstants() {
        if (guard != guard) {
        }
        final String selected = constantsSource;
        // Packs groups of four characters into ints, high character first, and drops any leftover
        // characters.
        final int count = selected.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            constants[index] = ((selected.charAt(index * 4) << 24) | (selected.charAt(index * 4 + 1) << 16)
                    | (selected.charAt(index * 4 + 2) << 8) | selected.charAt(index * 4 + 3));
        }
    }

    @Override
    protected final void update() {
        if (guard != guard) {
        }
        if (isDone()) {
            // After finishing, the screen pauses 1.5 seconds before returning.
            Screen.finish(constants[4] != 0);
            waitFor(1500L);
            return;
        }
        // The position logic runs only on the saved node with matching hits; any other case falls
        // through to travel.
        if (node == TileMap.currentNode && mode == TileMap.hits) {
            if (Unit.getInstance().posX != GameEngine.savedIntA || Unit.getInstance().posY != GameEngine.savedIntB) {
                // The player walks back only when both saved coordinates differ from the marker.
                // If either equals it, the current position becomes the new saved spot.
                if (GameEngine.savedIntA != constants[0] && GameEngine.savedIntB != constants[0]) {
                    Unit.applyMove(GameEngine.savedIntA, GameEngine.savedIntB);
                } else {
                    GameEngine.savedIntA = Unit.getInstance().posX;
                    GameEngine.savedIntB = Unit.getInstance().posY;
                }
                waitFor(500L);
                return;
            }
            // An empty scan leaves lastScanTime unchanged, so the next update scans again without
            // waiting.
            if (System.currentTimeMillis() - lastScanTime >= 300L) {
                final ObjectList group = new ObjectList();
                for (int index = constants[5]; index < World.units.size(); ++index) {
                    final Unit unit;
                    // Units qualify when alive, on team constants[6], and within constants[7] on
                    // both axes.
                    if ((unit = (Unit) World.units.elementAt(index)).health > 0 && unit.team == constants[6]
                            && Math.abs(Unit.getInstance().posX - unit.posX) <= constants[7]
                            && Math.abs(Unit.getInstance().posY - unit.posY) <= constants[7]
                            && group.size() <= animator.groupLimit) {
                        group.addElement(unit);
                    }
                }
                if (group.size() > 0) {
                    // The method passes an empty first list and puts the found units in the
                    // second.
                    Messenger.getInstance().send(new ObjectList(), group, constants[8]);
                    lastScanTime = System.currentTimeMillis();
                }
            }
            GameEngine.instance.tickRefresh();
            // The alert goes out at most once every 30 seconds per instance, independent of the
            // scan timing.
            if (System.currentTimeMillis() - lastAlertTime >= 30000L) {
                GameEngine.sendTimestampedChat(alertMessage);
                lastAlertTime = System.currentTimeMillis();
            }
            return;
        }
        // Off the saved node, or with mismatched hits, the player travels using the stored node,
        // mode and coordinates.
        travel(node, mode, x, y);
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        alertMessage = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }
}
