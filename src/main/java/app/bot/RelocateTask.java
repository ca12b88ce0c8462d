/*
 * Moves the player to GameEngine.targetNode and then hands control to the launcher. While the
 * player is off target, each update shows the decoded message and travels. Once the node matches,
 * or when no target is set, it waits one second, runs Launcher and pops this screen from the
 * engine. Strings and settings are decoded in the static initializer, and initStrings must come
 * first because initConstants reads its result.
 */
package app.bot;

/**
 * Screen that travels to the target node, then runs the launcher and closes.
 */
public final class RelocateTask extends Screen {

    private static int[] constants;
    private static String label;
    private static String constantsSource;
    private static int guard;
    private static String message;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final void update() {
        if (guard != guard) {
        }
        // A negative targetNode counts as no destination, so the launcher runs immediately.
        if (GameEngine.targetNode < 0 || TileMap.currentNode == GameEngine.targetNode) {
            Screen.waitFor(1000L);
            Launcher.run();
            GameEngine.popScreen();
            return;
        }
        // The message is shown on every update until arrival, not just once.
        World.showMessage(message);
        // travel reads constants[0] and constants[1], so the decoded settings need at least eight
        // characters.
        travel(GameEngine.targetNode, constants[0], constants[1], constants[1]);
    }

    private static void initConstants() {
        if (guard != guard) {
        }
        final String selected = constantsSource;
        // Four characters make one int, high character first; any remainder below four is dropped.
        final int count = selected.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            constants[index] = ((selected.charAt(index * 4) << 24) | (selected.charAt(index * 4 + 1) << 16)
                    | (selected.charAt(index * 4 + 2) << 8) | selected.charAt(index * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        message = decodeString(new byte[]{});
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
    private static String decodeString(final byte[] value) {
        if (guard != guard) {
        }
        // The final two bytes hold the expected 16-bit hash; the rest are data.
        final int len = value.length - 2;
        final byte[] data = new byte[len];
        final byte[] key = {};
        for (int m = 0; m < len; ++m) {
            // Data bytes are XORed with m*13 and a key byte at (m*7+3)&0xF, then reduced by the
            // key byte at m&0xF modulo 256.
            data[m] = (byte)(((value[m] & 0xFF) ^ (m * 13 & 0xFF) ^ (key[m * 7 + 3 & 0xF] & 0xFF)) - (key[m & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            // The hash is value*31 plus the byte, masked to 16 bits; bytes 1, 2 yield 33.
            hash = (hash * 31 + (data[k] & 0xFF) & 0xFFFF);
        }
        final int expectedHash = ((value[len] & 0xFF) << 8) | (value[len + 1] & 0xFF);
        // On a mismatch the method returns an empty string rather than failing.
        if (hash != expectedHash) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
