/*
 * Runs a combat loop at one map node. Each update ends the screen if the player is dead, travels
 * until the current node matches the configured one, and then attacks and acquires there. It also
 * uses one item when energy is low and another when health is low. Labels and numeric settings are
 * decoded once in the static initializer, and initStrings must run before initConstants because
 * initConstants reads the constantsSource that initStrings sets.
 */
package app.bot;

/**
 * Screen that travels to a fixed node, attacks there and uses items when
 * energy or health run low.
 */
public final class CombatTask extends Screen {

    private static String label;
    private static int guard;
    private static String constantsSource;
    /**
     * Filled by initConstants from constantsSource; update reads indices 0 through 13, so the
     * decoded text needs at least 56 characters.
     */
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    public CombatTask() {
        super.init();
    }

    private static void initConstants() {
        if (guard != guard) {
        }
        final String selected = constantsSource;
        // Every four characters pack into one int, high character first; a trailing remainder of
        // one to three characters is dropped. For example, 10 characters give count 2 and the last
        // two are ignored.
        final int count = selected.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            // Each character is assumed to lie in 0..255; a wider char would spill into the
            // neighbouring byte through the OR.
            constants[index] = ((selected.charAt(index * 4) << 24) | (selected.charAt(index * 4 + 1) << 16)
                    | (selected.charAt(index * 4 + 2) << 8) | selected.charAt(index * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        label = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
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
        // The last two bytes carry the checksum, so a 6-byte input decodes 4 data bytes and reads
        // the expected hash from bytes 4 and 5.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 (low 8 bits) and with the key byte at (i*7+3)&0xF, and
            // then the key byte at i&0xF is subtracted modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < length; ++j) {
            // This is a rolling hash kept to 16 bits; for the bytes 1, 2 it goes 1, then 31+2 =
            // 33.
            hash = (hash * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string instead of an
        // exception.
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

    @Override
    protected final void update() {
        if (guard != guard) {
        }
        final Unit me;
        if ((me = Unit.getInstance()).health <= 0) {
            Screen.finish(constants[0] != 0);
            return;
        }
        // Combat proceeds only when the player's state matches and the page index is short of the
        // last pages; otherwise the engine is reset.
        if (me.state == constants[1] && me.screen.pageIndex < me.screen.pages.length - constants[0]) {
            if (TileMap.currentNode != constants[2]) {
                travel(constants[2], constants[13], constants[4], constants[4]);
                // This returns right after starting travel, so the attack happens on a later
                // update once the node matches.
                return;
            }
            attackAt(constants[3], constants[4]);
            acquire(constants[5]);
            // The threshold uses integer division, so maxEnergy 100 with a divisor of 4 triggers
            // the item below 25.
            if (Unit.getInstance().energy < Unit.getInstance().maxEnergy / constants[6]) {
                Unit.getInstance().triggerItem(constants[7]);
            }
            // Multiplying before dividing keeps the ratio from truncating to zero; for example,
            // 200*3/10 = 60.
            if (Unit.getInstance().health < Unit.getInstance().maxHealth * constants[8] / constants[9]) {
                final int now = (int) (System.currentTimeMillis() / 1000L);
                // If a matching effect still has at least constants[6] seconds left (duration
                // minus the seconds elapsed since startedAt), the method returns without using the
                // item.
                for (int j = constants[10]; j < Unit.getInstance().effects.size(); ++j) {
                    final Effect effect;
                    if ((effect = (Effect) Unit.getInstance().effects.elementAt(j)).entry.index == constants[11]
                            && effect.duration - (now - effect.startedAt) >= constants[6]) {
                        return;
                    }
                }
                Unit.getInstance().triggerItem(constants[12]);
                return;
            }
            return;
        }
        GameEngine.reset();
    }
}
