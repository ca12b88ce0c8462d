/*
 * A task that keeps the player's unit at a home position stored in GameSession and sends a
 * notification at intervals while it stands there. travelRouteTable comes from the decoded
 * routeData. Its entry 0 is compared with the home fields, entries 1 to 3 give a fallback home,
 * and entry 4 decides whether waiting goes on. reset copies the home area and zone into the task's
 * area and mode. Then tick either waits, travels to that area, walks back to the home tile, or
 * refreshes and notifies once it is there.
 */
package game;

public final class TravelTask extends Task {
    private static String routeData;

    private static String notifyText;
    private static int guard;
    private static String label;

    private static int[] travelRouteTable;

    static {
        initStrings();
        initRouteTable();
    }

    /**
     * Starts at 0, so the first tick spent at home sends the notification at once.
     */
    private long lastNotifyTime;

    @Override
    protected final void tick() {
        if (guard != guard) {
            int value = guard;
        }
        // While waiting, the flag is set again from entry 4 every 1.5 seconds, so a nonzero entry
        // keeps the task waiting.
        if (isWaiting()) {
            setWaiting(travelRouteTable[4] != 0);
            delay(1500L);
        } else if (area == TileMap.currentArea && mode == TileMap.currentMode) {
            if (Unit.getInstance().posX != GameSession.homeX
                || Unit.getInstance().posY != GameSession.homeY) {
                // If either home coordinate equals entry 0, the unit's current tile becomes home
                // instead of being walked to.
                if (GameSession.homeX == travelRouteTable[0]
                    || GameSession.homeY == travelRouteTable[0]) {
                    GameSession.homeX = Unit.getInstance().posX;
                    GameSession.homeY = Unit.getInstance().posY;
                } else {
                    Unit.moveTo(GameSession.homeX, GameSession.homeY);
                }
                // The pause lets the move progress before the position is checked again.
                delay(500L);
            } else {
                GameSession.instance.tickRefresh();
                // Resend the notification at most every 30 seconds.
                if (System.currentTimeMillis() - lastNotifyTime >= 30000L) {
                    GameSession.sendTimestampedMessage(notifyText);
                    lastNotifyTime = System.currentTimeMillis();
                }
            }
        } else {
            // When the unit is in a different area or mode, it travels there first using the
            // inherited target fields.
            goToArea(area, mode, posX, posY);
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int value = guard;
        }
        return label;
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        notifyText = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        routeData = decodeString(new byte[]{});
    }

    public final void reset() {
        if (guard != guard) {
            int value = guard;
        }
        // The base reset runs first so the fields set below are not overwritten by it.
        super.reset();
        // If any home field equals entry 0, the whole home is replaced by entries 1 to 3, with the
        // area narrowed to short.
        if (GameSession.homeArea == travelRouteTable[0]
            || GameSession.homeX == travelRouteTable[0]
            || GameSession.homeY == travelRouteTable[0]) {
            GameSession.homeArea = (short) travelRouteTable[1];
            GameSession.homeX = travelRouteTable[2];
            GameSession.homeY = travelRouteTable[3];
        }
        area = GameSession.homeArea;
        mode = GameSession.homeZone;
        known = TileMap.isKnownKey(GameSession.homeArea);
    }

    // Packs each group of four characters of the route data into one int.
    private static void initRouteTable() {
        if (guard != guard) {
            int value = guard;
        }
        String routeString = routeData;
        int count = routeString.length() / 4;
        travelRouteTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Same packing as for routes: characters 0, 0, 1 and 44 give 300.
            travelRouteTable[i] = (routeString.charAt(i * 4) << 24)
                | (routeString.charAt(i * 4 + 1) << 16)
                | (routeString.charAt(i * 4 + 2) << 8)
                | routeString.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (guard != guard) {
            int value = guard;
        }
        // The final two bytes hold the 16-bit checksum, compared after decoding; a mismatch or a
        // decoding exception gives "".
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((bytes[i] & 0xFF ^ (i * 13) & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < length; i++) {
            check = check * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (check != ((bytes[length] & 0xFF) << 8 | bytes[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
