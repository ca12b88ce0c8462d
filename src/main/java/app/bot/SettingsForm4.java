/*
 * Keeps a fixed-size table of integer settings and lets the player edit them in a form. loadValues
 * reads the table from a record store, getInstance and refreshFields copy it into the text fields,
 * and the save command parses the fields back and writes the table. The static values array is
 * shared by the form and the static targeting helpers: assignTargets treats each slot as an entry
 * id to bind to a World target slot, and findNearestTarget picks a ready held item. A slot holding
 * CONSTANTS[7] counts as unset and is skipped.
 */
package app.bot;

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

public final class SettingsForm4 extends Form implements CommandListener {
    private static SettingsForm4 instance;
    /**
     * Shared by every static method and the single form instance; it is filled with CONSTANTS[7]
     * in the static block, so every slot starts as unset.
     */
    private static int[] values;

    /**
     * Indexed in step with values and labels; slot i of each describes the same setting.
     */
    private final TextField[] fields = new TextField[CONSTANTS[0]];
    private final Command saveCommand;
    private final Command cancelCommand;

    // UI labels
    private final String[] labels;

    /**
     * The form is created once, but its fields are refreshed on every call so they show whatever
     * loadValues or saveValues left in values.
     */
    public static SettingsForm4 getInstance() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        if (instance == null) {
            instance = new SettingsForm4();
        }
        instance.refreshFields();
        return instance;
    }

    private SettingsForm4() {
        super(title);
        String[] names = new String[CONSTANTS[0]];
        names[CONSTANTS[1]] = firstLabel;
        names[CONSTANTS[2]] = secondLabel;
        names[CONSTANTS[3]] = thirdLabel;
        names[CONSTANTS[4]] = fourthLabel;
        names[CONSTANTS[5]] = fifthLabel;
        labels = names;
        saveCommand = new Command(saveLabel, CONSTANTS[5], CONSTANTS[1]);
        cancelCommand = new Command(cancelLabel, CONSTANTS[4], CONSTANTS[2]);
        for (int i = CONSTANTS[1]; i < CONSTANTS[0]; i++) {
            fields[i] = new TextField(labels[i] + labelSeparator, String.valueOf(values[i]), CONSTANTS[6], CONSTANTS[1]);
            append(fields[i]);
        }
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Copies values into the text fields; the constructor must already have created every field.
     */
    private void refreshFields() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        for (int i = CONSTANTS[1]; i < CONSTANTS[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    /**
     * A field that fails to parse, including one left blank, is stored as the unset value
     * CONSTANTS[7]. The ints are written in index order, the same order loadValues reads them. No
     * range check is made here; loadValues resets out-of-range numbers on the next load. Any
     * failure while writing shows saveFailedMessage instead of savedMessage.
     */
    private void saveValues() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        try {
            for (int i = CONSTANTS[1]; i < CONSTANTS[0]; i++) {
                try {
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    values[i] = CONSTANTS[7];
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = CONSTANTS[1]; i < CONSTANTS[0]; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();
            RMS.saveRMS(storageKey, baos.toByteArray());
            World.showMessage(savedMessage);
        } catch (Exception e) {
            World.showMessage(saveFailedMessage);
        }
    }

    /**
     * Returns the least recently used qualifying item, not the closest one: among held items whose
     * template type differs from CONSTANTS[3] and whose cooldown has passed, the smallest
     * lastUseTime wins. Returns null when there is no unit, no item list or no match.
     */
    public static Animator findNearestTarget() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        Unit unit;
        if ((unit = Unit.getInstance()) != null && unit.heldItems != null) {
            AnimatedSprite anim = unit.animSet;
            Animator nearest = null;
            long now = System.currentTimeMillis();
            for (int i = CONSTANTS[1]; i < unit.heldItems.size(); i++) {
                Animator e;
                if ((e = (Animator) unit.heldItems.elementAt(i)) != null && e.template.type != CONSTANTS[3] && now - e.lastUseTime >= e.cooldown) {
                    // && binds tighter than ||, so the range test applies only when an animation
                    // set exists. Each axis must fall within the item's range plus the margin
                    // CONSTANTS[9].
                    if (anim == null || MathUtil.abs(unit.posX - anim.anchorX) <= e.rangeX + CONSTANTS[9] && MathUtil.abs(unit.posY - anim.anchorY) <= e.rangeY + CONSTANTS[9]) {
                        if (nearest == null || e.lastUseTime < nearest.lastUseTime) {
                            nearest = e;
                        }
                    }
                }
            }
            return nearest;
        }
        return null;
    }

    /**
     * Slot i of values is bound to World target slot i. The target is replaced only when the slot
     * is empty or holds a different template id, so repeated calls keep an existing match.
     */
    public static void assignTargets() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        Unit unit;
        if ((unit = Unit.getInstance()) != null && unit.heldItems != null) {
            for (int i = CONSTANTS[1]; i < values.length; i++) {
                int id;
                if ((id = values[i]) != CONSTANTS[7]) {
                    Animator t;
                    if ((t = unit.findEntryById(id)) != null) {
                        Animator cur;
                        if ((cur = World.getTarget(i)) == null || cur.template.id != id) {
                            World.setTarget(i, t);
                        }
                        // Slot 0 also becomes the unit's owner and the screen's current target.
                        // This happens on every call where the id resolves, even when the World
                        // slot was left unchanged.
                        if (i == 0) {
                            unit.owner = t;
                            Screen.currentTarget = t;
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing record leaves values untouched. A record shorter than the table makes readInt
     * throw EOFException, which is caught. The slots read so far stay updated, the rest keep their
     * old values, and the form is not refreshed.
     */
    public static void loadValues() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        try {
            byte[] data;
            if ((data = RMS.loadRMS(storageKey)) == null) {
                return;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = CONSTANTS[1]; i < CONSTANTS[0]; i++) {
                values[i] = dis.readInt();
                // Numbers below CONSTANTS[7] or above CONSTANTS[8] are reset to the unset value.
                if (values[i] < CONSTANTS[7] || values[i] > CONSTANTS[8]) {
                    values[i] = CONSTANTS[7];
                }
            }
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        if (cmd == saveCommand) {
            saveValues();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainMenu.getInstance());
    }

    private static String title;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String labelSeparator;
    private static String storageKey;
    private static String savedMessage;
    private static String saveFailedMessage;
    private static String constantsTable;

    private static int opGuard;
    private static int[] CONSTANTS;

    static {
        // The order matters: initConstants reads constantsTable set by initStrings, and values
        // needs CONSTANTS for its size and sentinel.
        initStrings();
        initConstants();
        values = new int[CONSTANTS[0]];
        values[CONSTANTS[1]] = CONSTANTS[7];
        values[CONSTANTS[2]] = CONSTANTS[7];
        values[CONSTANTS[3]] = CONSTANTS[7];
        values[CONSTANTS[4]] = CONSTANTS[7];
        values[CONSTANTS[5]] = CONSTANTS[7];
    }

    /**
     * Packs each group of four chars into one int, first char in the highest bits. For example,
     * chars 0, 0, 1, 2 give 258. Any trailing chars beyond a multiple of four are ignored.
     */
    private static void initConstants() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        String s = constantsTable;
        CONSTANTS = new int[s.length() / 4];
        for (int i = 0; i < CONSTANTS.length; i++) {
            CONSTANTS[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        title = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{(byte) -49, (byte) 86, (byte) 122, (byte) 102, (byte) -96, (byte) -124, (byte) 0, (byte) 22, (byte) 4});
        fourthLabel = decodeString(new byte[]{});
        fifthLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        labelSeparator = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveFailedMessage = decodeString(new byte[]{});
        constantsTable = decodeString(new byte[]{});
    }

    /**
     * Each output byte is unmasked using its position i (i*13) and two key bytes picked from i. A
     * rolling checksum checksum*31 + byte, kept to 16 bits, is built over the result; bytes 1, 2
     * give 1 and then 33. On a mismatch or a UTF-8 failure the result is an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        int len = data.length - 2, checksum = 0;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // trailing two bytes hold a 16-bit checksum of the decoded text
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
