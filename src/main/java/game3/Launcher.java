/*
 * Carries out one targeted action on the world record chosen by Session.targetId. It moves the
 * player to the record's position, marks the record on the player, selects the unit through
 * Network, sends one packet and logs a closing message, with 500 ms pauses between the network
 * steps. The static initializer must decode the messages and the packed int table before run is
 * called, because run uses codes[0] both as the packet's byte code and as its last argument.
 */
package game3;

public final class Launcher {

    /**
     * Never assigned here, so it keeps the int default of zero. An int compared with itself is
     * never unequal, so each guarded early return is skipped.
     */
    private static int opaqueFlag;

    private static String encodedCodes, negativeIdMessage, missingRecordMessage, endMessage;
    private static int[] codes;

    static {
        initStrings();
        initCodes();
    }

    public static void run() {
        if (opaqueFlag != opaqueFlag) return;
        if (Session.targetId < 0) {
            World.log(negativeIdMessage);
            return;
        }
        Record2 r;
        // A negative id or an unknown record logs one message and returns before the player moves
        // or any packet goes out.
        if ((r = World.findRecord(Session.targetId)) == null) {
            World.log(missingRecordMessage);
            return;
        }
        Player.moveTo(r.posX, r.posY);
        Player.getInstance().attachedEffect = r;
        Network.instance().selectUnit(Session.targetId);
        Task.pause(500L);
        Network.instance().sendPacket((byte) codes[0], Session.targetId, Session.targetSlot, codes[0]);
        Task.pause(500L);
        World.log(endMessage);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        negativeIdMessage = decodeString(new byte[]{});
        missingRecordMessage = decodeString(new byte[]{});
        endMessage = decodeString(new byte[]{});
        encodedCodes = decodeString(new byte[]{-107, 4, -99, 5, 0, 0});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initCodes() {
        if (opaqueFlag != opaqueFlag) return;
        String s = encodedCodes;
        int n = s.length() / 4;
        codes = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian packing: the chars 0x01, 0x02, 0x03 and 0x04 give 0x01020304. A trailing
            // group shorter than four chars is dropped by the division above.
            codes[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
                     | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] enc) {
        if (opaqueFlag != opaqueFlag) return "";
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            dec[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF)
                     ^ (k[(i * 7 + 3) & 0x0F] & 0xFF))
                     - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        // This is a rolling 16-bit checksum. Decoded bytes 1 then 2 give 1, then 1 * 31 + 2 = 33,
        // which must equal the big-endian pair 0x00, 0x21 at the end of enc.
        for (int i = 0; i < len; i++) sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        if (sum != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF))) return "";
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
