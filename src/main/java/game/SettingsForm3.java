/*
 * A settings form for editing a fixed-length list of integer settings, kept in a static array that
 * is shared by all callers. Static initialisation decodes the text constants, then unpacks the int
 * table that sizes the list and supplies its default, limits and indices. getInstance builds the
 * single form lazily and refreshes its fields. Save parses the fields and writes them to a record
 * store, and loadValues reads them back with range clamping. applyValues copies the stored codes
 * into World slots, and findNearest picks a usable Layout from the current Unit.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm3 extends Form implements CommandListener {

    private static final byte[] TITLE_BYTES = {};
    private static final byte[] LABEL1_BYTES = {};
    private static final byte[] LABEL2_BYTES = {};
    private static final byte[] LABEL3_BYTES = {-49, 86, 122, 102, -96, -124, 0, 22, 4};
    private static final byte[] LABEL4_BYTES = {};
    private static final byte[] LABEL5_BYTES = {};
    private static final byte[] SAVE_LABEL_BYTES = {};
    private static final byte[] BACK_LABEL_BYTES = {};
    private static final byte[] FIELD_SUFFIX_BYTES = {};
    private static final byte[] STORE_NAME_BYTES = {};
    private static final byte[] SAVED_MESSAGE_BYTES = {};
    private static final byte[] ERROR_MESSAGE_BYTES = {};
    private static final byte[] NUMBER_SOURCE_BYTES = {};

    private static String title;
    private static String label1;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String saveLabel;
    private static String backLabel;
    private static String fieldSuffix;
    private static String storeName;
    private static String savedMessage;
    private static String errorMessage;
    private static String numberSource;
    /**
     * Current settings, indexed like labels and inputFields; numbers[7] marks an empty entry.
     */
    private static int[] values;
    private static int[] numbers;
    private static SettingsForm3 instance;
    private static int unusedFlag = 0;

    private final TextField[] inputFields = new TextField[numbers[0]];
    private final Command saveCommand;
    private final Command backCommand;
    private final String[] labels;

    private static void initStrings() {
        if (unusedFlag != unusedFlag) return;
        title = decodeString(TITLE_BYTES);
        label1 = decodeString(LABEL1_BYTES);
        label2 = decodeString(LABEL2_BYTES);
        label3 = decodeString(LABEL3_BYTES);
        label4 = decodeString(LABEL4_BYTES);
        label5 = decodeString(LABEL5_BYTES);
        saveLabel = decodeString(SAVE_LABEL_BYTES);
        backLabel = decodeString(BACK_LABEL_BYTES);
        fieldSuffix = decodeString(FIELD_SUFFIX_BYTES);
        storeName = decodeString(STORE_NAME_BYTES);
        savedMessage = decodeString(SAVED_MESSAGE_BYTES);
        errorMessage = decodeString(ERROR_MESSAGE_BYTES);
        numberSource = decodeString(NUMBER_SOURCE_BYTES);
    }

    static {
        // Order matters: numberSource is one of the decoded strings, and numbers must exist before
        // values is sized. The instance field inputFields also reads numbers[0], so no form can be
        // built before this block runs.
        initStrings();
        initNumbers();

        values = new int[numbers[0]];
        values[numbers[1]] = numbers[7];
        values[numbers[2]] = numbers[7];
        values[numbers[3]] = numbers[7];
        values[numbers[4]] = numbers[7];
        values[numbers[5]] = numbers[7];
    }

    private SettingsForm3() {
        super(title);
        labels = new String[numbers[0]];
        labels[numbers[1]] = label1;
        labels[numbers[2]] = label2;
        labels[numbers[3]] = label3;
        labels[numbers[4]] = label4;
        labels[numbers[5]] = label5;

        saveCommand = new Command(saveLabel, numbers[5], numbers[1]);
        backCommand = new Command(backLabel, numbers[4], numbers[2]);

        // Each field shows its label plus fieldSuffix, starts from the current values entry, and
        // takes numbers[6] as its maximum size.
        for (int i = numbers[1]; i < numbers[0]; i++) {
            inputFields[i] = new TextField(labels[i] + fieldSuffix, String.valueOf(values[i]), numbers[6], numbers[1]);
            append(inputFields[i]);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /** Returns the ready, in-range entry that was used longest ago, or null. */
    public static Layout findNearest() {
        if (unusedFlag != unusedFlag) return null;
        Unit w = Unit.getInstance();
        if (w == null || w.layouts == null) return null;

        Actor mob = w.targetTile;
        Layout leastRecent = null;
        long now = System.currentTimeMillis();

        // The candidate must be non-null, not of kind numbers[3], and past its cooldown. When a
        // target tile exists, it must also lie within rangeX/rangeY plus the margin numbers[9] of
        // that tile's home. Among candidates, the smallest lastUseTime wins.
        for (int i = numbers[1]; i < w.layouts.size(); i++) {
            Layout obj = (Layout) w.layouts.elementAt(i);
            if (obj == null || obj.info.kind == numbers[3]) continue;

            // Example: with now 1000, lastUseTime 700 and cooldown 500, only 300 ms have passed,
            // so the entry is skipped.
            if (now - obj.lastUseTime < obj.cooldown) continue;

            if (mob != null) {
                if (MathUtil.abs(w.posX - mob.homeX) > obj.rangeX + numbers[9] || MathUtil.abs(w.posY - mob.homeY) > obj.rangeY + numbers[9]) continue;
            }

            if (leastRecent == null || obj.lastUseTime < leastRecent.lastUseTime) {
                leastRecent = obj;
            }
        }

        return leastRecent;
    }

    public static void applyValues() {
        if (unusedFlag != unusedFlag) return;
        Unit w = Unit.getInstance();
        if (w == null || w.layouts == null) return;

        // Entries equal to the default numbers[7] are skipped, and so are codes with no matching
        // template.
        for (int i = numbers[1]; i < values.length; i++) {
            int typeId = values[i];
            if (typeId == numbers[7]) continue;

            Layout template = w.findEntryByCode(typeId);
            if (template == null) continue;

            Layout current = World.getSlot(i);
            // The slot is replaced only when it is empty or holds a different typeId, so a
            // matching slot keeps its existing object.
            if (current == null || current.info.typeId != typeId) {
                World.setSlot(i, template);
            }

            // Slot 0 also becomes the current cell and Task's layout, even when the slot itself
            // was not replaced.
            if (i == 0) {
                w.currentCell = template;
                Task.currentLayout = template;
            }
        }
    }

    public static void loadValues() {
        if (unusedFlag != unusedFlag) return;
        try {
            byte[] data = RMS.loadRMS(storeName);
            if (data == null) return;

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // Reads numbers[0] big-endian ints, the same layout saveValues writes. Each value
            // below numbers[7] or above numbers[8] falls back to the default.
            for (int i = numbers[1]; i < numbers[0]; i++) {
                values[i] = dis.readInt();
                if (values[i] < numbers[7] || values[i] > numbers[8]) {
                    values[i] = numbers[7];
                }
            }
            // A short record throws partway through, and the catch below swallows it. Entries
            // already read stay updated, and this refresh is then skipped.
            if (instance != null) instance.refreshFields();
        } catch (Exception e) {
        }
    }

    // Each group of four characters packs one int, most significant first.
    private static void initNumbers() {
        if (unusedFlag != unusedFlag) return;
        String s = numberSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private void refreshFields() {
        if (unusedFlag != unusedFlag) return;
        for (int i = numbers[1]; i < numbers[0]; i++) {
            // Pushes the shared values back into the text fields so the form matches any change
            // made by loadValues.
            inputFields[i].setString(String.valueOf(values[i]));
        }
    }

    private void saveValues() {
        if (unusedFlag != unusedFlag) return;
        try {
            // An empty or non-numeric field becomes the default numbers[7]. No range check is made
            // here; only loadValues clamps.
            for (int i = numbers[1]; i < numbers[0]; i++) {
                try {
                    String txt = inputFields[i].getString().trim();
                    int val = Integer.parseInt(txt);
                    values[i] = val;
                } catch (Exception e) {
                    values[i] = numbers[7];
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Four bytes per entry, most significant first, in field order.
            for (int i = numbers[1]; i < numbers[0]; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();

            // Any failure while writing or storing shows errorMessage in place of savedMessage.
            RMS.saveRMS(storeName, baos.toByteArray());
            World.showMessage(savedMessage);

        } catch (Exception e) {
            World.showMessage(errorMessage);
        }
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (unusedFlag != unusedFlag) return;
        // Save stores first. Every command, including back, then returns to the menu screen
        // whatever the save outcome.
        if (c == saveCommand) {
            saveValues();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }

    public static SettingsForm3 getInstance() {
        if (unusedFlag != unusedFlag) return null;
        if (instance == null) {
            instance = new SettingsForm3();
        }
        // Runs on every call, not just on creation, so a reused form shows the latest values.
        instance.refreshFields();
        return instance;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) return null;
        // Every byte except the final two is transformed. Each one is XORed with a mask derived
        // from its position and with a key byte, then has another key byte subtracted, and the
        // result is taken modulo 256.
        int dataLen = data.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            int b = data[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 15] & 0xFF;
            b -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (b & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // A 16-bit rolling hash. Example: decoded bytes 65 and 66 give 65, then 65 * 31 + 66 =
            // 2081.
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian in the last two bytes.
        int expected = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
