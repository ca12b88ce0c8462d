/*
 * Runs a node-driven routine as a Screen, with tick reading CommandHandler.currentNode and two
 * static flags shared by every instance. With neither flag set, it sets them on node
 * constantTableY[4], handles a one-time placement and a pending prompt at BotState.advAC,
 * completes on three listed nodes, and otherwise navigates. With only awaitingReturn set on
 * constantTableY[4], it walks onto a unit, then re-places it, sends chatMessage and waits. A
 * cancel while paused resets the flags, the notifier state and the shared clock, while reset
 * restores an instance and both flags to their start values.
 */
package app.bot;

public final class Roamer extends Screen {

    /**
     * Checked only in the paused branch, where a cancel request is handled only while it is set.
     */
    public boolean active;
    public boolean completed;

    private static int opaqueGuardY;

    /**
     * The static flags are reset too, so calling this on one instance changes the state of every
     * instance; lastLogTime starts now, so the first alert waits 30 seconds.
     */
    public final void reset() {
        if (opaqueGuardY != opaqueGuardY) { int i = opaqueGuardY; }
        super.initScreen();
        awaitingReturn = constantTableY[0] != 0;
        awaitingAck = constantTableY[0] != 0;
        this.lastSlot = constantTableY[1];
        this.active = constantTableY[0] != 0;
        this.completed = constantTableY[0] != 0;
        this.lastLogTime = System.currentTimeMillis();
    }

    @Override
    public final String toString() { if (opaqueGuardY != opaqueGuardY) { int i = opaqueGuardY; } return displayName; }

    private static String displayName;

    @Override
    public final void tick() {
        // While paused, only node constantTableY[2] keeps the pause; on any other node the pause
        // flag is rewritten and the tick ends.
        if (opaqueGuardY != opaqueGuardY) { int i = opaqueGuardY; } if (isPaused()) {
            if (CommandHandler.currentNode != constantTableY[2]) {
                Screen.setPaused(constantTableY[3] != 0);
                return;
            }
            // Rewrites active and both flags with the same value reset uses, then updates the
            // notifier, refreshes the HUD and resets Clock.clock.
            if (BotState.cancelRequested && this.active) {
                this.active = constantTableY[0] != 0;
                awaitingReturn = constantTableY[0] != 0;
                awaitingAck = constantTableY[0] != 0;
                Clock.notifierState.paused = constantTableY[3] != 0;
                Clock.notifierState.lastUpdate = System.currentTimeMillis();
                Constants.getInstance().refreshHud();
                Clock.clock.reset();
                return;
            }
        } else {
            // Sends the chat alert at most once every 30000 ms, whatever state the flags are in.
            if (System.currentTimeMillis() - this.lastLogTime >= 30000L) {
                GameEngine.sendTimestampedChat(alertText);
                this.lastLogTime = System.currentTimeMillis();
            }
            GameEngine.instance.tickRefresh();
            if (awaitingReturn || awaitingAck) {

                // The flag pair picks the branch: awaitingReturn alone means travel or act at a
                // node, both set means waiting to leave node constantTableY[2], and awaitingAck
                // alone does nothing.
                if (awaitingReturn && !awaitingAck) {
                    if (CommandHandler.currentNode == constantTableY[2]) {
                        awaitingReturn = constantTableY[3] != 0;
                        awaitingAck = constantTableY[3] != 0;
                        return;
                    }
                    if (CommandHandler.currentNode == constantTableY[4]) {
                        Unit target = World.findUnit(constantTableY[0]);
                        // Acts only when the player stands exactly on the unit; otherwise it moves
                        // there and waits a second, and later ticks retry until the positions
                        // match.
                        if (Unit.getInstance().posX == target.posX && Unit.getInstance().posY == target.posY) {
                            // The 2000 ms gap stops the replace-and-message sequence from
                            // repeating on back-to-back ticks while the position still matches.
                            if (System.currentTimeMillis() - this.lastActionTime >= 2000L) {
                                World.removeUnitById(constantTableY[0]);
                                World.placeUnit(constantTableY[0], constantTableY[3], constantTableY[0]);
                                Network.getInstance().sendShortMessage((short) constantTableY[8], chatMessage);
                                Clock.flushNotices();
                                Screen.waitFor(3000L);
                                this.lastActionTime = System.currentTimeMillis();
                            }
                        } else {
                            Unit.applyMove(target.posX, target.posY);
                            Screen.waitFor(1000L);
                            this.lastActionTime = System.currentTimeMillis();
                        }
                    } else if (System.currentTimeMillis() - this.stateStartTime > 30000L) {
                        awaitingReturn = constantTableY[0] != 0;
                        awaitingAck = constantTableY[0] != 0;
                    }
                } else if (awaitingReturn && awaitingAck) {
                    // Once the player is off node constantTableY[2], both flags return to their
                    // reset value.
                    if (CommandHandler.currentNode != constantTableY[2]) {
                        awaitingReturn = constantTableY[0] != 0;
                        awaitingAck = constantTableY[0] != 0;
                        waitFor(1000L);
                    }
                }
            } else {
                // Reaching node constantTableY[4] sets the flags and starts the 30-second timer
                // checked above.
                if (CommandHandler.currentNode == constantTableY[4]) {
                    awaitingReturn = constantTableY[3] != 0;
                    awaitingAck = constantTableY[0] != 0;
                    this.stateStartTime = System.currentTimeMillis();
                } else if (CommandHandler.currentNode == BotState.advAC
                        && CommandHandler.hits == BotState.advAD) {
                    // completed stops the placement from repeating once waitForDataReady has
                    // succeeded.
                    if (!this.completed) {
                        World.placeUnit(constantTableY[7], constantTableY[3], constantTableY[0]);
                        if (SignalGate.waitForDataReady()) {
                            this.completed = constantTableY[3] != 0;
                            Screen.waitFor(1000L);
                        }
                    }
                    // A positive lastSlot is sent once and then reset to constantTableY[1].
                    if (this.lastSlot > 0) {
                        Network.getInstance().sendPrompt(this.lastSlot);
                        this.lastSlot = constantTableY[1];
                    }
                } else if (CommandHandler.currentNode == constantTableY[2]
                        || CommandHandler.currentNode == constantTableY[5]
                        || CommandHandler.currentNode == constantTableY[6]) {
                    // Any of these three nodes ends the routine after a one-second wait.
                    Screen.waitFor(1000L);
                    Screen.complete();
                } else {

                    // On any other node it navigates with the Settings values, once per tick,
                    // until it reaches a node handled above.
                    this.navigateTo(Settings.maxRetries, Settings.retryDelay,
                            constantTableY[1], constantTableY[1]);
                }
            }
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeHashedText(byte[] data) {
        if (opaqueGuardY != opaqueGuardY) { int i = opaqueGuardY; }
        int plen = data.length - 2;
        byte[] buf = new byte[plen];
        final byte[] key = {};
        for (int i = 0; i < plen; i++) {
            buf[i] = (byte)(((int)(data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                                ^ (key[(i * 7 + 3) & 15] & 0xFF))
                            - (key[i & 15] & 0xFF));
        }
        // Decoded bytes are folded into a 16-bit hash with multiplier 31 and compared with the
        // big-endian value in the trailing pair.
        int h1 = 0;
        for (int i = 0; i < plen; i++) {
            h1 = (h1 * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int h2 = ((data[plen] & 0xFF) << 8) | (data[plen + 1] & 0xFF);
        if (h1 != h2) return "";
        try {
            return new String(buf, 0, plen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initHashedConstants() {
        if (opaqueGuardY != opaqueGuardY) { int i = opaqueGuardY; }
        String s = encodedConstantsY;
        int count = s.length() / 4;
        constantTableY = new int[count];
        // Packs four chars per int, most significant first; a length not divisible by four drops
        // the tail.
        for (int i = 0; i < count; i++) {
            constantTableY[i] = (s.charAt(i * 4)   << 24)
                             | (s.charAt(i * 4 + 1) << 16)
                             | (s.charAt(i * 4 + 2) << 8)
                             |  s.charAt(i * 4 + 3);
        }
    }

    /**
     * Static, so every instance sees the same pair, and reset on any instance rewrites it.
     */
    private static boolean awaitingReturn;
    private static boolean awaitingAck;
    /**
     * Sent by sendPrompt only when positive, then cleared back to constantTableY[1].
     */
    private int lastSlot;
    private static int[] constantTableY;
    private static String chatMessage;
    private static String encodedConstantsY;
    private long lastLogTime;
    /**
     * Starts at zero, so the first action on node constantTableY[4] is not delayed.
     */
    private long lastActionTime = 0L;
    private long stateStartTime;
    private static String alertText;

    private static void initHashedStrings() {
        if (opaqueGuardY != opaqueGuardY) { int i = opaqueGuardY; }
        alertText = decodeHashedText(new byte[] { });
        // Four payload bytes and a two-byte checksum; index 4 keeps the default zero.
        byte[] p1 = new byte[6];
        p1[ 0] = (byte) 0x6a; p1[ 1] = (byte) 0x94; p1[ 2] = (byte) 0xe6; p1[ 3] = (byte) 0x61;
        p1[ 5] = (byte) 0x5f;
        chatMessage = decodeHashedText(p1);
        displayName = decodeHashedText(new byte[] { });
        encodedConstantsY = decodeHashedText(new byte[] { });
    }

    static {
        // Strings come first because initHashedConstants reads encodedConstantsY, and the flags
        // then take their start value from the table.
        initHashedStrings();
        initHashedConstants();
        awaitingReturn = constantTableY[0] != 0;
        awaitingAck = constantTableY[0] != 0;
    }

}
