package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Settings form that lists several labeled numeric fields with Save and
 * Back commands. The values are kept in RMS. It also holds helper methods
 * for applying the stored slot numbers to the world and for finding the
 * next attack target.
 */
public final class SettingsForm3 extends Form implements CommandListener {
    // Numeric constants parsed from an encoded string
    private static int[] numericConstants;

    // Encoded strings for form UI (decoded at runtime)
    private static String formTitle;
    private static String menuLabel1;
    private static String menuLabel2;
    private static String menuLabel3;
    private static String menuLabel4;
    private static String menuLabel5;
    private static String saveLabel;
    private static String backLabel;
    private static String fieldSuffix;
    private static String rmsStoreName;
    private static String saveSuccessMsg;
    private static String saveFailMsg;
    private static String encodedNumericString;

    // Singleton instance
    private static SettingsForm3 instance;

    // Command references
    private final Command saveCommand;
    private final Command backCommand;

    // Text fields for each value
    private final TextField[] fields;
    // Labels for each field (suffix is appended when the fields are created)
    private final String[] labels;
    // Stored integer values corresponding to each field
    private static int[] values;

    /**
     * Initialize fields to default values.
     */
    static {
        // Decode all strings and numeric constants on class load
        initStrings();
        initNumericConstants();
        // Every slot starts with the default value
        int count = numericConstants[0];
        values = new int[count];
        values[numericConstants[1]] = numericConstants[7];
        values[numericConstants[2]] = numericConstants[7];
        values[numericConstants[3]] = numericConstants[7];
        values[numericConstants[4]] = numericConstants[7];
        values[numericConstants[5]] = numericConstants[7];
    }

    /**
     * Private constructor creates fields and commands.
     */
    private SettingsForm3() {
        super(formTitle);
        // Create TextField array
        fields = new TextField[numericConstants[0]];
        // Prepare field labels
        labels = new String[numericConstants[0]];
        labels[numericConstants[1]] = menuLabel1;
        labels[numericConstants[2]] = menuLabel2;
        labels[numericConstants[3]] = menuLabel3;
        labels[numericConstants[4]] = menuLabel4;
        labels[numericConstants[5]] = menuLabel5;
        // Create commands
        saveCommand = new Command(saveLabel, numericConstants[5], numericConstants[1]);
        backCommand = new Command(backLabel, numericConstants[4], numericConstants[2]);
        // Initialize fields with current values
        for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
            fields[i] = new TextField(labels[i] + fieldSuffix, String.valueOf(values[i]), numericConstants[6], numericConstants[1]);
            append(fields[i]);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Decode the encoded strings used by this form.
     */
    private static void initStrings() {
        formTitle = decodeString(new byte[]{});
        menuLabel1 = decodeString(new byte[]{});
        menuLabel2 = decodeString(new byte[]{});
        menuLabel3 = decodeString(new byte[]{-49, 86, 122, 102, -96, -124, 0, 22, 4});
        menuLabel4 = decodeString(new byte[]{});
        menuLabel5 = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        fieldSuffix = decodeString(new byte[]{});
        rmsStoreName = decodeString(new byte[]{});
        saveSuccessMsg = decodeString(new byte[]{});
        saveFailMsg = decodeString(new byte[]{});
        encodedNumericString = decodeString(new byte[]{});
    }

    /**
     * Parse encoded numeric string into integer array. The encoded string
     * consists of four chars per integer.
     */
    private static void initNumericConstants() {
        String s = encodedNumericString;
        int size = s.length() / 4;
        numericConstants = new int[size];
        for (int i = 0; i < size; i++) {
            numericConstants[i] = ((s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3));
        }
    }

    /**
     * Load persisted values from RMS. Values outside the allowed range are
     * reset to the default value. Errors are ignored.
     */
    public static void loadValues() {
        try {
            byte[] data;
            if ((data = RMS.loadRMS(rmsStoreName)) == null) {
                return;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
                values[i] = dis.readInt();
                if (values[i] < numericConstants[7] || values[i] > numericConstants[8]) {
                    values[i] = numericConstants[7];
                }
            }
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copy the stored values into the text fields.
     */
    private void refreshFields() {
        for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    /**
     * Save current field values to RMS. If parsing a field fails, its
     * value is set to the default value. The values are written as
     * consecutive integers.
     */
    private void saveValues() {
        try {
            // Parse fields
            for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
                try {
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception ex) {
                    values[i] = numericConstants[7];
                }
            }
            // Build byte array with the values
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = numericConstants[1]; i < numericConstants[0]; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();
            byte[] data = bos.toByteArray();
            RMS.saveRMS(rmsStoreName, data);
            // Alert user of success
            World.showMessage(saveSuccessMsg);
        } catch (Exception e) {
            World.showMessage(saveFailMsg);
        }
    }

    /**
     * Handle command actions. On Save: store values. On Back or Save:
     * return to the menu.
     */
    @Override
    public final void commandAction(Command command, Displayable disp) {
        if (command == saveCommand) {
            saveValues();
        }
        // Return to menu
        Display.getDisplay(GameMidlet.instance).setCurrent(MainMenu.getInstance());
    }

    /**
     * Return singleton instance of this form.
     */
    public static SettingsForm3 getInstance() {
        if (instance == null) {
            instance = new SettingsForm3();
        }
        instance.refreshFields();
        return instance;
    }

    // === Helper methods for applying slot numbers and targeting ===
    /**
     * For each stored value that is not the default, look up the sprite
     * with that code and put it into the matching world slot if the slot
     * holds something else. Slot 0 also becomes the actor's animator.
     */
    public static void assignSlots() {
        Actor actor = Actor.getInstance();
        if (actor == null || actor.attackOrders == null) return;
        for (int i = numericConstants[1]; i < values.length; i++) {
            int val = values[i];
            if (val == numericConstants[7]) continue;
            Sprite2 sprite = actor.findByCode(val);
            if (sprite == null) continue;
            // If slot not set or set with different id, assign it
            Sprite2 existing = World.getSlot(i);
            if (existing == null || existing.attachment.code != val) {
                World.setSlot(i, sprite);
            }
            // Use slot 0 as the current animator
            if (i == 0) {
                actor.animator = sprite;
                Task.activeSprite = sprite;
            }
        }
    }

    /**
     * Find the next attack target among the actor's attack orders. An
     * entry is considered if its cooldown has elapsed and, when the actor
     * has a route, it is within range of the route's home position. The
     * entry with the earliest last use time is chosen.
     */
    public static Sprite2 findTarget() {
        Actor actor = Actor.getInstance();
        if (actor == null || actor.attackOrders == null) return null;
        Actor2 route = actor.currentRoute;
        long now = System.currentTimeMillis();
        Sprite2 best = null;
        for (int i = numericConstants[1]; i < actor.attackOrders.size(); i++) {
            Sprite2 s = (Sprite2) actor.attackOrders.elementAt(i);
            if (s == null) continue;
            // Skip entries in the excluded state
            if (s.attachment.state == numericConstants[3]) continue;
            // Skip entries not yet ready (cooldown not elapsed)
            if (now - s.lastUseTime < s.cooldown) continue;
            // If there is a route, ensure the actor is within range of its home position
            if (route != null) {
                if (Geometry.abs(actor.posX - route.homeX) > (s.rangeX + numericConstants[9]) || Geometry.abs(actor.posY - route.homeY) > (s.rangeY + numericConstants[9])) {
                    continue;
                }
            }
            if (best == null || s.lastUseTime < best.lastUseTime) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Decode an encoded string. The input byte array consists of the
     * encoded data followed by two bytes of checksum. If the checksum
     * fails, an empty string is returned.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        // Decode each byte with the index and the key table
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // Compute checksum of decoded data
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
