/*
 * Keeps a fixed number of integer settings in the static array _values, shows them as text fields
 * on a single shared form, and stores them in a record store as a sequence of ints. The static
 * initialiser must run in order: strings are decoded, then integer constants are unpacked from the
 * decoded _numEnc, then every setting starts at the default nums[7]. loadSettings and saveFields
 * share that int layout, and bindSlots and findClosest read the settings and the current Unit to
 * choose game boards.
 */
package game4;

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
 * Form with five settings values that are kept in a record store.
 * All UI strings and index constants are stored encoded.
 */
public final class SettingsForm3 extends Form implements CommandListener {

    // ---------------------------------------------------------------------------
    // Obfuscation guard
    // ---------------------------------------------------------------------------
    // Never changes; the checks below compare it with itself and are always false.
    private static int guard;

    // ---------------------------------------------------------------------------
    // Encoded integers (four chars per value)
    // ---------------------------------------------------------------------------
    private static String _numEnc;
    /**
     * Filled by initNumbers. nums[0] sizes the arrays, nums[1] starts every loop, nums[7] is the
     * default and lower bound, and nums[8] is the upper bound for loaded settings.
     */
    private static int[] nums;

    private static String _t;

    // Field labels
    private static String _l0;
    private static String _l1;
    private static String _l2;
    private static String _l3;
    private static String _l4;
    private static String _save;
    private static String _close;
    private static String _suffix;

    // RMS record store name
    private static String _rms;

    // Messages
    private static String _msg;
    private static String _msgErr;

    // ---------------------------------------------------------------------------
    // String decoder
    // ---------------------------------------------------------------------------
    private static String decode(byte[] d) {
        if (guard != guard) {
        }
        // Only the bytes before the two checksum bytes are decoded.
        int len = d.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        // Each output byte is the input byte XORed with a position-based value and one key byte,
        // minus a second key byte, masked to eight bits.
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // last two bytes hold a checksum of the decoded text
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits, for example bytes {1, 2} give 1, then 1*31+2 = 33.
            chk = ((chk * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian, and any mismatch makes the whole string come
        // back empty instead of partly decoded.
        if (chk != (((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // Bytes that are not valid UTF-8 also fall back to an empty result through the catch.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        if (guard != guard) {
        }
        String s = _numEnc;
        // Integer division drops any leftover chars, for example a length of 10 yields two values.
        int cnt = s.length() / 4;
        nums = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // The four chars form one big-endian int, for example chars 0,0,1,2 give 258. This
            // holds only when each char is at most 0xFF, since higher bits would overlap the next
            // byte.
            nums[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }


    private static void initStrings() {
        if (guard != guard) {
        }
        _t = decode(new byte[]{});
        _l0 = decode(new byte[]{});
        _l1 = decode(new byte[]{});
        _l2 = decode(new byte[]{-49, 86, 122, 102, -96, -124, 0, 22, 4});
        _l3 = decode(new byte[]{});
        _l4 = decode(new byte[]{});
        _save = decode(new byte[]{});
        _close = decode(new byte[]{});
        _suffix = decode(new byte[]{});
        _rms = decode(new byte[]{});
        _msg = decode(new byte[]{});
        _msgErr = decode(new byte[]{});
        // This is assigned last, but before initNumbers reads it in the static initialiser.
        _numEnc = decode(new byte[]{});
    }

    // ---------------------------------------------------------------------------
    // Instance fields
    // ---------------------------------------------------------------------------
    private final Command cmdSave;
    private final Command cmdClose;
    private final String[] labels;
    /**
     * Uses nums at instance creation, which works because the static initialiser has already
     * filled nums.
     */
    private final TextField[] fields = new TextField[nums[0]];
    /**
     * Static, so loading, saving and slot binding work on the same values whether or not the form
     * exists.
     */
    private static int[] _values;

    // ---------------------------------------------------------------------------
    // Singleton
    // ---------------------------------------------------------------------------
    private static SettingsForm3 instance;

    private SettingsForm3() {
        super(_t);
        // The label indices come from nums[1] to nums[5] and must all be below nums[0].
        labels = new String[nums[0]];
        labels[nums[1]] = _l0;
        labels[nums[2]] = _l1;
        labels[nums[3]] = _l2;
        labels[nums[4]] = _l3;
        labels[nums[5]] = _l4;

        // The MIDP Command arguments are label, command type and priority.
        cmdSave = new Command(_save, nums[5], nums[1]);
        cmdClose = new Command(_close, nums[4], nums[2]);

        for (int i = nums[1]; i < nums[0]; i++) {
            // Each field shows its label plus a suffix, starts with the current value, is limited
            // to nums[6] characters and uses nums[1] as its input constraints.
            fields[i] = new TextField(labels[i] + _suffix,
                    String.valueOf(_values[i]), nums[6], nums[1]);
            append(fields[i]);
        }

        addCommand(cmdSave);
        addCommand(cmdClose);
        setCommandListener(this);
    }

    // ---------------------------------------------------------------------------
    // Ready board with the earliest lastTime, within range of the target
    // ---------------------------------------------------------------------------
    public static Board findClosest() {
        Unit mc;
        if (guard != guard) {
        }
        // Returns null when there is no Unit instance or it has no backSprite list.
        if ((mc = Unit.getInstance()) != null && mc.backSprite != null) {
            Sprite player = mc.target;
            Board best = null;
            long now = System.currentTimeMillis();
            for (int i = nums[1]; i < mc.backSprite.size(); i++) {
                Board board;
                // A board is a candidate if it is not in state nums[3] and its cooldown has
                // passed, for example now 1000, lastTime 400 and cooldown 500 gives 600 >= 500.
                // When a target exists, mc's position must also be within the board's half extents
                // plus nums[9] of the target's home point.
                if ((board = (Board) mc.backSprite.elementAt(i)) != null
                        && board.info.state != nums[3]
                        && now - board.lastTime >= board.cooldown
                        && (player == null
                            || MathUtil.absoluteValue(mc.posX - player.homeX) <= board.halfWidth + nums[9]
                            && MathUtil.absoluteValue(mc.posY - player.homeY) <= board.halfHeight + nums[9])
                        && (best == null || board.lastTime < best.lastTime)) {
                    // The strict less-than keeps the earlier index when lastTime values tie.
                    best = board;
                }
            }
            return best;
        }
        return null;
    }

    // ---------------------------------------------------------------------------
    // Apply settings to slots
    // ---------------------------------------------------------------------------
    public static void bindSlots() {
        Unit mc;
        if (guard != guard) {
        }
        if ((mc = Unit.getInstance()) != null && mc.backSprite != null) {
            for (int i = nums[1]; i < _values.length; i++) {
                int bi;
                // Settings equal to the default nums[7] mean the slot is left unbound.
                if ((bi = _values[i]) == nums[7]) {
                    continue;
                }
                Board board;
                if ((board = mc.findByType(bi)) == null) {
                    continue;
                }
                Board cur;
                // The slot target is replaced only when it is empty or holds a board of another
                // type.
                if ((cur = Session2.getSlotTarget(i)) == null || cur.info.typeId != bi) {
                    Session2.setSlotTarget(i, board);
                }
                // Slot 0 also becomes mc.sprite and Task.current, even when its slot target was
                // already correct.
                if (i == 0) {
                    mc.sprite = board;
                    Task.current = board;
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Load / save RMS
    // ---------------------------------------------------------------------------
    public static void loadSettings() {
        byte[] data;
        if (guard != guard) {
        }
        try {
            // A missing record leaves all current values as they are.
            if ((data = RMS.loadRMS(_rms)) == null) {
                return;
            }
            DataInputStream dis =
                    new DataInputStream(new ByteArrayInputStream(data));
            for (int i = nums[1]; i < nums[0]; i++) {
                // Ints are read in the same order saveFields writes them. A short record throws
                // partway through, so earlier slots are updated and later ones keep their old
                // values.
                _values[i] = dis.readInt();
                // Out-of-range values are reset to the default, for example anything above
                // nums[8].
                if (_values[i] < nums[7] || _values[i] > nums[8]) {
                    _values[i] = nums[7];
                }
            }
            // Updates the visible fields only if the form has already been built.
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            // unreadable record: keep current values
        }
    }

    private void refreshFields() {
        if (guard != guard) {
        }
        for (int i = nums[1]; i < nums[0]; i++) {
            fields[i].setString(String.valueOf(_values[i]));
        }
    }

    private void saveFields() {
        if (guard != guard) {
        }
        try {
            for (int i = nums[1]; i < nums[0]; i++) {
                try {
                    // Text that is not a number becomes the default. Values are not range-checked
                    // here, so an out-of-range entry is saved and then reset by the next
                    // loadSettings.
                    _values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    _values[i] = nums[7];
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The record is nums[0] four-byte big-endian ints, the exact layout loadSettings
            // expects.
            for (int i = nums[1]; i < nums[0]; i++) {
                dos.writeInt(_values[i]);
            }
            dos.flush();
            RMS.saveRMS(_rms, baos.toByteArray());
            Session2.showMessage(_msg);
        } catch (Exception e) {
            // A failure in writing or saving shows the error message, but _values has already been
            // updated in memory.
            Session2.showMessage(_msgErr);
        }
    }

    // ---------------------------------------------------------------------------
    // Command handler
    // ---------------------------------------------------------------------------
    @Override
    public final void commandAction(Command c, Displayable d) {
        if (guard != guard) {
        }
        // Every command leaves the form for a newly created screen, and only the save command
        // stores the fields first.
        if (c == cmdSave) {
            saveFields();
        }
        Display.getDisplay(GameMidlet.instance)
                .setCurrent(ScreenFactory.create());
    }

    // ---------------------------------------------------------------------------
    // Singleton accessor
    // ---------------------------------------------------------------------------
    public static SettingsForm3 getInstance() {
        if (guard != guard) {
        }
        if (instance == null) {
            instance = new SettingsForm3();
        }
        // Runs on every access, so unsaved edits are dropped and the fields show the latest
        // values.
        instance.refreshFields();
        return instance;
    }

    // ---------------------------------------------------------------------------
    // Static initialiser
    // ---------------------------------------------------------------------------
    static {
        // initStrings must come first because initNumbers reads _numEnc, and _values needs
        // nums[0].
        initStrings();
        initNumbers();
        _values = new int[nums[0]];
        // Every settings slot starts unset, at the same default that loading and parsing fall back
        // to.
        _values[nums[1]] = nums[7];
        _values[nums[2]] = nums[7];
        _values[nums[3]] = nums[7];
        _values[nums[4]] = nums[7];
        _values[nums[5]] = nums[7];
    }
}
