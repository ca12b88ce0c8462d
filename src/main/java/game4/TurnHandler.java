/*
 * Runs one step of a scripted sequence each time the task framework calls tick(), driven by the
 * shared Unit's stage and its animator's current frame. tick() first handles the cases that bypass
 * the sequence: an isActive error, zero health, a missing animator, and an animation in its final
 * frames. Only then does it hand off to handleStage, which chooses World, Controller and Dialogs
 * calls by stage and frame. Every numeric constant is read from codeTable and every string comes
 * from decodeString, and both are filled once in the static initializer before any instance runs.
 */
package game4;

/**
 * The subclass relies on Task for init, showStep, setOption, runOption, finish and the step field;
 * it adds only the per-tick decision logic.
 */
public class TurnHandler extends Task {

    /**
     * The checks run in a fixed order and each branch returns, so a call performs at most one of
     * these outcomes: error and reset, finish, fallback action, or a handleStage step.
     */
    @Override public final void tick() {
        Unit unit = Unit.getInstance();
        // When isActive is true, errorMessage is shown and GameEngine.resetAll runs, so nothing
        // below is reached on this tick.
        if (isActive(unit)) {
            World.showError(errorMessage);
            GameEngine.resetAll();
            return;
        }

        // x is compared with TileMap.cellCode and passed to showStep as a target, while y is used
        // as the first argument to World.setCell, Controller.send and as the index into
        // MonsterSprite.itemTypes.
        byte x = World.getX();
        byte y = World.getY();

        // The task finishes with the boolean codeTable[2] != 0. This check sits before any
        // animator access, so a unit at zero or negative health finishes even when it has no
        // animator.
        if (Unit.getInstance().health <= 0) {
            Task.finish(((codeTable[2] != 0)));
            return;
        }

        // Without an animator there is no frame to dispatch on, so a fixed fallback runs. If
        // cellCode differs from x it only moves toward x. Otherwise it sets the cell, sends, waits
        // for a dialog and sets step to codeTable[3].
        if (unit.animator == null) {
            if (TileMap.cellCode != x) {
                super.showStep(x, codeTable[16], codeTable[3], codeTable[3]);
                return;
            }
            World.setCell(y, codeTable[2], codeTable[2]);
            Controller.getInstance().send(y, codeTable[2], codeTable[3]);
            Dialogs.awaitDialog();
            step = codeTable[3];
            return;
        }

        // This branch catches the tail of the animation. For example, if frames had 10 entries and
        // codeTable[1] held 1, frameIndex 9 or above would land here. Its body matches the
        // null-animator fallback, so both cases end the same way.
        if (unit.animator.frameIndex >= (unit.animator.frames.length - codeTable[1])) {
            if (TileMap.cellCode != x) {
                super.showStep(x, codeTable[16], codeTable[3], codeTable[3]);
                return;
            }
            World.setCell(y, codeTable[2], codeTable[2]);
            Controller.getInstance().send(y, codeTable[2], codeTable[3]);
            Dialogs.awaitDialog();
            step = codeTable[3];
            return;
        }

        // Reached only when an animator exists and its frame is still before the tail checked
        // above.
        handleStage(unit,x, y);
    }

    /**
     * These fields are static and set once during class initialization, so every instance shares
     * them.
     */
    private static String targetKey, label, errorMessage, encodedConstants;
    /**
     * Indices up to 27 are read in handleStage, so the table needs at least 28 entries, which
     * means encodedConstants must hold at least 112 chars. Otherwise those reads throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] codeTable;

    // Strings must decode before the code table, which is read from encodedConstants.
    static {
        initStrings();
        initCodeTable();
    }

    /**
     * Class initialization finishes before any constructor body runs, so targetKey, label and
     * codeTable are already set when init is called.
     */
    public TurnHandler() {
        super.init();
    }

    /**
     * Each field is decoded on its own, and any input whose checksum does not match leaves that
     * field as an empty string.
     */
    private static void initStrings() {
        targetKey        = decodeString(new byte[]{});
        errorMessage     = decodeString(new byte[]{});
        label            = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    /**
     * The switch has no default, so a stage outside 0–8 does nothing on that tick. Within a stage,
     * the frame values compared against are codeTable entries. A frame that matches no branch also
     * does nothing.
     */
    public void handleStage(Unit unit,byte x, byte y) {
        switch (unit.stage) {
            case 0:
                // The scan starts at row codeTable[2] and compares column codeTable[2] of each row
                // with targetKey. The first match sets that cell and waits for a dialog, and the
                // break stops the search. When no row matches, nothing is done.
                Level level = MonsterSprite.itemTypes[y];
                for (int i = codeTable[2]; i < level.rows.length; i++) {
                    if (level.rows[i][codeTable[2]].equals(targetKey)) {
                        World.setCell(y, i, codeTable[2]);
                        Dialogs.awaitDialog();
                        break;
                    }
                }
                break;

            case 1:
                // Only frame 0 sets the cell before sending. The other frames only send, differing
                // in the second argument taken from codeTable.
                if (unit.animator.frameIndex == 0) {
                    World.setCell(y, codeTable[2], codeTable[2]);
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    Controller.getInstance().send(y, codeTable[2], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[4]) {
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[5]) {
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[6]) {
                    Controller.getInstance().send(y, codeTable[2], codeTable[3]);
                    Dialogs.awaitDialog();
                }
                break;

            case 2:
                if (unit.animator.frameIndex == 0) {
                    // The slot is removed only when it is occupied, but the dialog wait runs
                    // either way.
                    if (unit.slots[codeTable[2]] != null) {
                        Controller.getInstance().removeSlot(codeTable[2]);
                    }
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    // This is the guard pattern used in stages 2 to 8. If cellCode already equals
                    // the target code, the option is set and run. Otherwise showStep moves toward
                    // that code, and the option for this frame is left undone on this tick.
                    if (TileMap.cellCode == codeTable[7]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[2], codeTable[1]);
                    } else {
                        showStep(codeTable[7], codeTable[3], codeTable[3], codeTable[3]);
                    }
                }
                break;

            case 3:
                if (unit.animator.frameIndex == 0) {
                    // The pause happens before the cell is set. The later sendAt call takes
                    // codeTable[0] and codeTable[5] rather than y.
                    CommandHandler.sleep(2000L);
                    World.setCell(codeTable[6], codeTable[2], codeTable[2]);
                    Controller.getInstance().sendAt(codeTable[0], codeTable[2], codeTable[5]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    if (unit.slots[codeTable[2]] != null) {
                        Controller.getInstance().removeSlot(codeTable[2]);
                    }
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[4]) {
                    // Frames codeTable[4] and codeTable[5] both require cellCode to equal
                    // codeTable[8], but they run different first arguments to runOption.
                    if (TileMap.cellCode == codeTable[8]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[1], codeTable[1]);
                    } else {
                        showStep(codeTable[8], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else if (unit.animator.frameIndex == codeTable[5]) {
                    if (TileMap.cellCode == codeTable[8]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[4], codeTable[1]);
                    } else {
                        showStep(codeTable[8], codeTable[3], codeTable[3], codeTable[3]);
                    }
                }
                break;

            case 4:
                if (unit.animator.frameIndex == 0) {
                    // Each frame here has its own target and option value: codeTable[9] with
                    // option codeTable[3], codeTable[9] with codeTable[10], and codeTable[8] with
                    // codeTable[11].
                    if (TileMap.cellCode == codeTable[9]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[3], codeTable[1]);
                    } else {
                        showStep(codeTable[9], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    if (TileMap.cellCode == codeTable[9]) {
                        setOption(codeTable[10]);
                        runOption(codeTable[5], codeTable[1]);
                    } else {
                        showStep(codeTable[9], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else if (unit.animator.frameIndex == codeTable[4]) {
                    if (TileMap.cellCode == codeTable[8]) {
                        setOption(codeTable[11]);
                        runOption(codeTable[6], codeTable[1]);
                    } else {
                        showStep(codeTable[8], codeTable[3], codeTable[3], codeTable[3]);
                    }
                }
                break;

            case 5:
                if (unit.animator.frameIndex == 0) {
                    // This follows the same guard pattern with target codeTable[12]. Only frame
                    // codeTable[1] uses a non-default option, codeTable[13].
                    if (TileMap.cellCode == codeTable[12]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[5], codeTable[1]);
                    } else {
                        showStep(codeTable[12], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    if (TileMap.cellCode == codeTable[12]) {
                        setOption(codeTable[13]);
                        runOption(codeTable[14], codeTable[1]);
                    } else {
                        showStep(codeTable[12], codeTable[3], codeTable[3], codeTable[3]);
                    }
                }
                break;

            case 6:
                if (unit.animator.frameIndex == 0) {
                    if (TileMap.cellCode == codeTable[15]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[3], codeTable[1]);
                    } else {
                        showStep(codeTable[15], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    // Unlike frame 0, these frames call showStep with no cellCode check, and each
                    // call is followed by a 500L pause. The targets are codeTable[4],
                    // codeTable[17] and codeTable[15].
                    super.showStep(codeTable[4], codeTable[16], codeTable[3], codeTable[3]);
                    CommandHandler.sleep(500L);
                } else if (unit.animator.frameIndex == codeTable[4]) {
                    super.showStep(codeTable[17], codeTable[16], codeTable[3], codeTable[3]);
                    CommandHandler.sleep(500L);
                } else if (unit.animator.frameIndex == codeTable[5]) {
                    super.showStep(codeTable[15], codeTable[16], codeTable[3], codeTable[3]);
                    CommandHandler.sleep(500L);
                }
                break;

            case 7:
                if (unit.animator.frameIndex == 0) {
                    // The target codeTable[17] is the same one stage 6 moves toward at frame
                    // codeTable[4].
                    if (TileMap.cellCode == codeTable[17]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[3], codeTable[1]);
                    } else {
                        showStep(codeTable[17], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else if (unit.animator.frameIndex == codeTable[1]) {
                    // Frames are tested in order, so if two codeTable entries in this chain held
                    // the same value, only the earlier branch would ever run. This first frame
                    // moves toward x and sets the cell before sending.
                    super.showStep(x, codeTable[16], codeTable[3], codeTable[3]);
                    World.setCell(y, codeTable[2], codeTable[2]);
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[4]) {
                    Controller.getInstance().send(y, codeTable[2], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[5]) {
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[6]) {
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[18]) {
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[19]) {
                    World.setCell(y, codeTable[2], codeTable[2]);
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[20]) {
                    Controller.getInstance().send(y, codeTable[2], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[21]) {
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[0]) {
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[22]) {
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[23]) {
                    World.setCell(y, codeTable[2], codeTable[2]);
                    Controller.getInstance().send(y, codeTable[2], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[24]) {
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[25]) {
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[26]) {
                    Controller.getInstance().send(y, codeTable[4], codeTable[3]);
                    Dialogs.awaitDialog();
                } else if (unit.animator.frameIndex == codeTable[27]) {
                    Controller.getInstance().send(y, codeTable[1], codeTable[3]);
                    Dialogs.awaitDialog();
                }
                break;

            case 8:
                // Frame 0 uses the same guard as stage 6 at frame 0.
                if (unit.animator.frameIndex == 0) {
                    if (TileMap.cellCode == codeTable[15]) {
                        setOption(codeTable[3]);
                        runOption(codeTable[3], codeTable[1]);
                    } else {
                        showStep(codeTable[15], codeTable[3], codeTable[3], codeTable[3]);
                    }
                } else {
                    // This branch runs on every nonzero frame. It moves toward x, clears entry y
                    // and repeats the stage 0 targetKey scan, adding a 1000L pause after the
                    // dialog wait.
                    super.showStep(x, codeTable[16], codeTable[3], codeTable[3]);
                    World.clearEntry(y);
                    Level level8 = MonsterSprite.itemTypes[y];
                    for (int i = codeTable[2]; i < level8.rows.length; i++) {
                        if (level8.rows[i][codeTable[2]].equals(targetKey)) {
                            World.setCell(y, i, codeTable[2]);
                            Dialogs.awaitDialog();
                            CommandHandler.sleep(1000L);
                            break;
                        }
                    }
                }
                break;
        }
    }


    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] encoded) {
        // The last two bytes are excluded from the payload because they carry the checksum.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        // Both key lookups below are masked with 0xF, so only indices 0–15 of k are ever read.
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Because & binds tighter than ^, each byte is the masked input XOR (i*13)&0xFF XOR
            // k[(i*7+3)&0xF]. Then k[i&0xF] is subtracted and the result is masked to a byte. For
            // i = 2, this reads k[1], XORs with 26, and subtracts k[2].
            out[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ k[(i * 7 + 3) & 0xF] & 0xFF) - ((k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // This is a base-31 rolling hash truncated to 16 bits. For decoded bytes 1 and 2, it
            // gives 0*31+1 = 1 and then 1*31+2 = 33.
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian: encoded[len] is the high byte and encoded[len+1]
        // the low byte. Any mismatch returns an empty string.
        if (check != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        // The output is decoded as UTF-8, and any exception also yields an empty string.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }


    /**
     * Both possible results are fixed by codeTable at class initialization. The answer therefore
     * depends only on whether unit.stage is below codeTable[0].
     */
    public boolean isActive(Unit unit) {
        if (unit.stage >= codeTable[0]) {
            return codeTable[1] != 0;
        }
        return codeTable[2] != 0;
    }


    /**
     * This returns label, decoded once at class initialization.
     */
    @Override public String toString() {
        return label;
    }

    // Unpacks four chars of encodedConstants into each int of the code table.
    private static void initCodeTable() {
        // Each int packs four chars, shifted by 24, 16, 8 and 0. For example, chars 0, 0, 1, 2
        // give 258. Chars are 16-bit, so a char above 0xFF overlaps the next field when ORed.
        // Trailing chars beyond a multiple of four are ignored.
        String encoded = encodedConstants;
        int length = encoded.length() / 4;
        codeTable = new int[length];
        for (int i = 0; i < length; i++) {
            codeTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }
}
