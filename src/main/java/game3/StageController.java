/*
 * Runs a scripted, multi-stage routine for the player, one step per call to update. Each call
 * first checks the finish condition and the player's health. It then either walks to a target cell
 * and fires a slot action, or hands off to runStage. runStage picks what to do from two values:
 * player.energy, which acts as the stage, and optionsScene.index, which acts as the step within
 * it. Text and every numeric constant come from static fields filled once when the class loads,
 * and the numbers table is parsed out of one of those strings. Because of that, string decoding
 * must finish before number parsing starts.
 */
package game3;

public class StageController extends Task{
    /**
     * Each of these is assigned once, in initStrings. numberData is read only by initNumbers, as
     * the source text for the numbers table.
     */
    private static String targetItemName, finishMessage, displayName, numberData;
    private static int opaque;
    /**
     * Table of constants that the rest of the class reads by index: stage thresholds, step
     * indices, cell ids, action arguments and boolean flags (read as "!= 0"). Any index past the
     * parsed length throws ArrayIndexOutOfBoundsException.
     */
    private static int[] numbers;

    static {
        // initNumbers reads numberData, so this call must come first. In the reverse order
        // numberData would still be null and str.length() would throw.
        initStrings();
        initNumbers();
    }

    public StageController() {
        // Base Task setup runs here, before any update call.
        super.init();
    }

    @Override
    public final void update() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        Player user = Player.getInstance();
        // The finish check runs before the health and cell logic. Once it passes, the message is
        // shown and the session stops, and nothing else runs this call.
        if (isFinished(user)) {
            World.showMessage(finishMessage);
            Session.stop();
            return;
        }
        // The target cell and slot are fetched fresh on each call. Both branches below and
        // runStage use them.
        byte cell = World.getCell(), slot = World.getSlot();
        if (Player.getInstance().health <= 0) {
            // With health at or below zero, the done flag is set from numbers[2] and the call
            // returns without moving or acting.
            Task.setDone(numbers[2] != 0);
            return;
        }
        if (user.optionsScene == null) {
            // If the player is not yet on the target cell, it issues one move and returns. The
            // selection and slot action only happen on a later call, once currentCell equals cell.
            if (TileMap.currentCell != cell) {
                super.go(cell, numbers[16], numbers[3], numbers[3]);
                return;
            }
            World.setSelection(slot, numbers[2], numbers[2]);
            Network.get().sendSlotAction(slot, numbers[2], numbers[3]);
            Actions.finish();
            // Records the new task state after the slot action, using the value from numbers[3].
            super.state = numbers[3];
        } else if (user.optionsScene.index >= user.optionsScene.steps.length - numbers[1]) {
            if (TileMap.currentCell != cell) {
                super.go(cell, numbers[16], numbers[3], numbers[3]);
                return;
            }
            World.setSelection(slot, numbers[2], numbers[2]);
            Network.get().sendSlotAction(slot, numbers[2], numbers[3]);
            Actions.finish();
            super.state = numbers[3];
        } else {
            // Every other scene position is handled per stage and step.
            runStage(user, cell, slot);
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // decodeString gives back either the decoded text or "" when the checksum or UTF-8
        // decoding fails, so these fields are never left null.
        targetItemName = decodeString(new byte[]{});
        finishMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    /**
     * b is the target cell and b1 is the slot. Each matched step does one action and returns. A
     * step with no match reaches break and does nothing on this call.
     */
    public void runStage(Player player, byte b, byte b1) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        ItemType2 itemType;
        switch (player.energy) {
            case 0:
                // Looks in the slot's type for the row whose column numbers[2] equals
                // targetItemName and selects that row. If no row matches, it returns having done
                // nothing.
                itemType = Record2.types[b1];
                for (int i = numbers[2]; i < itemType.entries.length; i++) {
                    if (itemType.entries[i][numbers[2]].equals(targetItemName)) {
                        World.setSelection(b1, i, numbers[2]);
                        Actions.finish();
                        return;
                    }
                }
                return;
            case 1:
                if (player.optionsScene.index == 0) {
                    // Only step 0 selects the slot before sending. The later steps send only the
                    // slot action, with an argument taken from the table.
                    World.setSelection(b1, numbers[2], numbers[2]);
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    Network.get().sendSlotAction(b1, numbers[2], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[4]) {
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[5]) {
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[6]) {
                    Network.get().sendSlotAction(b1, numbers[2], numbers[3]);
                    Actions.finish();
                    return;
                }
                break;
            case 2:
                if (player.optionsScene.index == 0) {
                    // The slot item is used only when one is present. Actions.finish is called
                    // either way, so the step moves on even when the slot is empty.
                    if (player.slots[numbers[2]] != null) {
                        Network.get().useSlot(numbers[2]);
                    }
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    // This is the pattern used across stages 2 to 8: on the required cell it calls
                    // prepare then perform. Otherwise it moves toward the cell and retries this
                    // step on a later call.
                    if (TileMap.currentCell == numbers[7]) {
                        prepare(numbers[3]);
                        perform(numbers[2], numbers[1]);
                    } else {
                        go(numbers[7], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                }
                break;
            case 3:
                if (player.optionsScene.index == 0) {
                    // Blocks for 2000 ms before the selection and the event are sent.
                    Delay.pause(2000L);
                    World.setSelection(numbers[6], numbers[2], numbers[2]);
                    Network.get().sendEvent(numbers[0], numbers[2], numbers[5]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    if (player.slots[numbers[2]] != null) {
                        Network.get().useSlot(numbers[2]);
                    }
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[4]) {
                    // Steps numbers[4] and numbers[5] share cell numbers[8]. They differ only in
                    // the first argument passed to perform.
                    if (TileMap.currentCell == numbers[8]) {
                        prepare(numbers[3]);
                        perform(numbers[1], numbers[1]);
                    } else {
                        go(numbers[8], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else if (player.optionsScene.index == numbers[5]) {
                    if (TileMap.currentCell == numbers[8]) {
                        prepare(numbers[3]);
                        perform(numbers[4], numbers[1]);
                    } else {
                        go(numbers[8], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                }
                break;
            case 4:
                if (player.optionsScene.index == 0) {
                    if (TileMap.currentCell == numbers[9]) {
                        prepare(numbers[3]);
                        perform(numbers[3], numbers[1]);
                    } else {
                        go(numbers[9], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    if (TileMap.currentCell == numbers[9]) {
                        // The prepare argument changes per step here: numbers[10], then
                        // numbers[11] at cell numbers[8].
                        prepare(numbers[10]);
                        perform(numbers[5], numbers[1]);
                    } else {
                        go(numbers[9], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else if (player.optionsScene.index == numbers[4]) {
                    if (TileMap.currentCell == numbers[8]) {
                        prepare(numbers[11]);
                        perform(numbers[6], numbers[1]);
                    } else {
                        go(numbers[8], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                }
                break;
            case 5:
                if (player.optionsScene.index == 0) {
                    // Both steps of stage 5 act at cell numbers[12], using different prepare and
                    // perform arguments.
                    if (TileMap.currentCell == numbers[12]) {
                        prepare(numbers[3]);
                        perform(numbers[5], numbers[1]);
                    } else {
                        go(numbers[12], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    if (TileMap.currentCell == numbers[12]) {
                        prepare(numbers[13]);
                        perform(numbers[14], numbers[1]);
                    } else {
                        go(numbers[12], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                }
                break;
            case 6:
                if (player.optionsScene.index == 0) {
                    if (TileMap.currentCell == numbers[15]) {
                        prepare(numbers[3]);
                        perform(numbers[3], numbers[1]);
                    } else {
                        go(numbers[15], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    // These steps only move to a cell, with no action at the destination. Each one
                    // pauses 500 ms after issuing the move.
                    super.go(numbers[4], numbers[16], numbers[3], numbers[3]);
                    Delay.pause(500L);
                    return;
                } else if (player.optionsScene.index == numbers[4]) {
                    super.go(numbers[17], numbers[16], numbers[3], numbers[3]);
                    Delay.pause(500L);
                    return;
                } else if (player.optionsScene.index == numbers[5]) {
                    super.go(numbers[15], numbers[16], numbers[3], numbers[3]);
                    Delay.pause(500L);
                    return;
                }
                break;
            case 7:
                if (player.optionsScene.index == 0) {
                    if (TileMap.currentCell == numbers[17]) {
                        prepare(numbers[3]);
                        perform(numbers[3], numbers[1]);
                    } else {
                        go(numbers[17], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else if (player.optionsScene.index == numbers[1]) {
                    // Unlike update, this go is not guarded by a currentCell check. The selection
                    // and slot action are sent in the same call right after the move is issued.
                    super.go(b, numbers[16], numbers[3], numbers[3]);
                    World.setSelection(b1, numbers[2], numbers[2]);
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[4]) {
                    // Each later step of this chain sends one slot action with the argument its
                    // index is mapped to. Only steps numbers[19] and numbers[23] also set the
                    // selection first.
                    Network.get().sendSlotAction(b1, numbers[2], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[5]) {
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[6]) {
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[18]) {
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[19]) {
                    World.setSelection(b1, numbers[2], numbers[2]);
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[20]) {
                    Network.get().sendSlotAction(b1, numbers[2], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[21]) {
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[0]) {
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[22]) {
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[23]) {
                    World.setSelection(b1, numbers[2], numbers[2]);
                    Network.get().sendSlotAction(b1, numbers[2], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[24]) {
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[25]) {
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[26]) {
                    Network.get().sendSlotAction(b1, numbers[4], numbers[3]);
                    Actions.finish();
                    return;
                } else if (player.optionsScene.index == numbers[27]) {
                    Network.get().sendSlotAction(b1, numbers[1], numbers[3]);
                    Actions.finish();
                    return;
                }
                break;
            case 8:
                if (player.optionsScene.index == 0) {
                    if (TileMap.currentCell == numbers[15]) {
                        prepare(numbers[3]);
                        perform(numbers[3], numbers[1]);
                    } else {
                        go(numbers[15], numbers[3], numbers[3], numbers[3]);
                    }
                    return;
                } else {
                    // Every step other than 0 moves toward b, opens the slot and runs the same
                    // item search as stage 0. After a successful selection it pauses 1000 ms. With
                    // no match it falls through to break.
                    super.go(b, numbers[16], numbers[3], numbers[3]);
                    World.openSlot(b1);
                    itemType = Record2.types[b1];
                    for (int i = numbers[2]; i < itemType.entries.length; i++) {
                        if (itemType.entries[i][numbers[2]].equals(targetItemName)) {
                            World.setSelection(b1, i, numbers[2]);
                            Actions.finish();
                            Delay.pause(1000L);
                            return;
                        }
                    }
                    break;
                }
        }
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] bArr) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // The last two bytes are the checksum and are not part of the text, so the input needs at
        // least two bytes.
        int length = bArr.length - 2;
        byte[] bArr2 = new byte[length];
        byte[] key = {};
        for (int i2 = 0; i2 < length; i2++) {
            // Reverses the byte mixing. Each byte is XORed with (i*13)&255, XORed with
            // key[((i*7)+3)&15], then has key[i&15] subtracted, and the cast keeps the low 8 bits.
            // For i = 2 the key positions are 17&15 = 1 and 2.
            bArr2[i2] = (byte) ((((bArr[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255));
        }
        int i2 = 0;
        for (int i3 = 0; i3 < length; i3++) {
            // Rolling hash kept to 16 bits: h = h*31 + byte. For decoded bytes 1 and 2, h goes 1,
            // then 31 + 2 = 33.
            i2 = ((i2 * 31) + (bArr2[i3] & 255)) & 0xffff;
        }
        // The stored checksum is read big-endian, with the high byte first. A mismatch gives back
        // "" rather than partially decoded text.
        if (i2 != (((bArr[length] & 255) << 8) | (bArr[length + 1] & 255))) {
            return "";
        }
        try {
            // Decodes as UTF-8. Any exception here also gives back "".
            return new String(bArr2, 0, length, "UTF-8");
        } catch (Exception unused) {
            return "";
        }
    }

    public boolean isFinished(Player player) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Finished is not true or false directly: the result is numbers[1] != 0 once energy
        // reaches numbers[0], and numbers[2] != 0 before that.
        if (player.energy >= numbers[0]) {
            return numbers[1] != 0;
        }
        return numbers[2] != 0;
    }

    @Override
    public String toString() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // The task's label is the decoded displayName, or "" if decoding failed.
        return displayName;
    }

    // Unpacks the number table: every four chars form one big-endian int.
    private static void initNumbers() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        String str = numberData;
        // Integer division drops a trailing group of one to three chars. For example, 10 chars
        // give 2 entries.
        int length = str.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            // Shifts and ORs four chars into one int. For chars 0, 0, 1, 2 this gives (1 << 8) | 2
            // = 258. A char above 255 would spill its high bits into the next byte, because the
            // parts are ORed, not masked.
            numbers[i] = str.charAt(i * 4) << 24 | str.charAt((i * 4) + 1) << 16 | str.charAt((i * 4) + 2) << 8 | str.charAt((i * 4) + 3);
        }
    }

}
