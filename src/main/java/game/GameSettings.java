package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The values SettingsForm2 shows and edits. save() keeps them in this class's record, which is
 * read when the class loads. The fields are the ones the form reads and writes; there are as
 * many prices as the record holds. The booking service (Shutdown) starts with closed,
 * maxGuests and the prices of 1, 2, ... slots.
 */
public final class GameSettings {
    /** The record's name: one of the program's hidden strings. */
    private static String recordName;

    public static int maxGuests;
    public static int[] prices = new int[0];
    public static int width;
    public static int delay;
    public static long timeout;
    public static boolean closed;
    public static boolean toggleOn;
    public static boolean optionOneOn;
    public static boolean optionTwoOn;
    public static boolean optionThreeOn;
    public static String keyName;
    public static String hostName;
    public static String tokenName;

    static {
        // With no record the values keep their defaults; a failed read keeps those read before it.
        try {
            byte[] data = RMS.loadRMS(recordName);
            if (data != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                maxGuests = in.readInt();
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                prices = values;
                width = in.readInt();
                delay = in.readInt();
                timeout = in.readLong();
                closed = in.readBoolean();
                toggleOn = in.readBoolean();
                optionOneOn = in.readBoolean();
                optionTwoOn = in.readBoolean();
                optionThreeOn = in.readBoolean();
                keyName = in.readUTF();
                hostName = in.readUTF();
                tokenName = in.readUTF();
            }
        } catch (Exception e) {
        }
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(maxGuests);
            out.writeInt(prices.length);
            for (int i = 0; i < prices.length; i++) {
                out.writeInt(prices[i]);
            }
            out.writeInt(width);
            out.writeInt(delay);
            out.writeLong(timeout);
            out.writeBoolean(closed);
            out.writeBoolean(toggleOn);
            out.writeBoolean(optionOneOn);
            out.writeBoolean(optionTwoOn);
            out.writeBoolean(optionThreeOn);
            out.writeUTF(keyName);
            out.writeUTF(hostName);
            out.writeUTF(tokenName);
            RMS.saveRMS(recordName, bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
