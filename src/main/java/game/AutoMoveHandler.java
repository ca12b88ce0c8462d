/*
 * Drives one character through a fixed series of automated task steps, dispatching on
 * pchar.taskStep and, within a step, on pchar.progress.phase. Steps below constants4[3] are handed
 * to StepController, and steps 9 to 16 travel between areas, use, sell, buy, upgrade or refine
 * items, fight the first nearby unit, switch channel or pick up targets. The static initializer
 * must run initStrings before initConstants4, because the constants are unpacked from
 * encodedScript, and only then can the per-slot and per-class lookup tables be filled. Most
 * branches make one move per call (a goToArea, or a setTargetId plus advance once the area
 * matches) and then return, so a step is finished over several dispatch calls.
 */
package game;

/**
 * Step controller whose only instance state is the slot chosen at construction. Everything else
 * comes from the static tables and the shared state in World, TileMap, Unit and Network.
 */
public class AutoMoveHandler extends StepController
{
    /**
     * Area per slot: step 9 travels here before its menu and item actions, indexed by this.slot.
     */
    private static final int[] typeA;
    /**
     * First argument for the second selectMenu call in step 9, indexed by this.slot.
     */
    private static final int[] typeB;
    /**
     * Third argument for that same selectMenu call, paired entry by entry with typeB.
     */
    private static final int[] flagsA;
    /**
     * Item id per slot that step 9 polls for and then uses. Its non-first entries match the ids
     * table built in step 12 for the same indexes.
     */
    private static final int[] keysA;
    /**
     * Item id per slot that step 9 uses, when it is present, before the keysA item.
     */
    private static final int[] keysB;
    /**
     * Item id per character class, used in step 14 once the level reaches constants4[20].
     */
    private static final int[] keysC;
    /**
     * Item id per character class, used in step 16 once the level reaches constants4[0], the same
     * threshold shouldSkip checks.
     */
    private static final int[] keysD;
    /**
     * Integer table unpacked from encodedScript. Every table index, area id, item id, menu id and
     * threshold in this class is read from it, so it must be filled before anything else runs.
     */
    private static int[] constants4;
    /**
     * Decoded text that initConstants4 splits into four-character groups.
     */
    private static String encodedScript;
    /**
     * Message shown in step 9 when slot is 0, just before the session is reset.
     */
    private static String noSlotMessage;
    private static String useItemMessage;
    private static String displayName;
    /**
     * Selects the typeA, typeB, flagsA, keysA and keysB entries for step 9. The value 0 makes step
     * 9 stop with noSlotMessage.
     */
    private int slot;
    
    static {
        // The order matters: initConstants4 reads encodedScript, which initStrings sets, and every
        // table below indexes constants4.
        initStrings();
        initConstants4();
        // Each table has constants4[18] entries and is filled at the same seven positions
        // (constants4[2], [1], [16], [21], [10], [7], [15]). Any other position keeps the default
        // 0.
        final int[] typeA2 = new int[AutoMoveHandler.constants4[18]];
        typeA2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[2];
        typeA2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[1];
        typeA2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[1];
        typeA2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[47];
        typeA2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[47];
        typeA2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[9];
        typeA2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[9];
        typeA = typeA2;
        final int[] typeB2 = new int[AutoMoveHandler.constants4[18]];
        typeB2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[2];
        typeB2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[3];
        typeB2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[3];
        typeB2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[11];
        typeB2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[11];
        typeB2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[48];
        typeB2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[48];
        typeB = typeB2;
        final int[] flagsA2 = new int[AutoMoveHandler.constants4[18]];
        flagsA2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[2];
        flagsA2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[2];
        flagsA2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[1];
        flagsA2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[2];
        flagsA2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[1];
        flagsA2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[2];
        flagsA2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[1];
        flagsA = flagsA2;
        // keysA holds the same values the step 12 ids table uses at the same indexes, apart from
        // the first entry.
        final int[] keysA2 = new int[AutoMoveHandler.constants4[18]];
        keysA2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[2];
        keysA2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[23];
        keysA2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[24];
        keysA2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[25];
        keysA2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[26];
        keysA2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[27];
        keysA2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[28];
        keysA = keysA2;
        // keysB, keysC and keysD all start with constants4[5] at position constants4[2].
        final int[] keysB2 = new int[AutoMoveHandler.constants4[18]];
        keysB2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[5];
        keysB2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[42];
        keysB2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[49];
        keysB2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[50];
        keysB2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[51];
        keysB2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[52];
        keysB2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[53];
        keysB = keysB2;
        final int[] keysC2 = new int[AutoMoveHandler.constants4[18]];
        keysC2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[5];
        keysC2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[54];
        keysC2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[38];
        keysC2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[55];
        keysC2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[56];
        keysC2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[57];
        keysC2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[58];
        keysC = keysC2;
        final int[] keysD2 = new int[AutoMoveHandler.constants4[18]];
        keysD2[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[5];
        keysD2[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[59];
        keysD2[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[60];
        keysD2[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[61];
        keysD2[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[62];
        keysD2[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[63];
        keysD2[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[64];
        keysD = keysD2;
    }
    
    /**
     * The only constructor. The slot value is never checked here; step 9 handles slot 0 and uses
     * any other value as an index into the per-slot tables.
     */
    public AutoMoveHandler(final int slot) {
        // Resets the inherited controller state before the slot is stored.
        super.reset();
        this.slot = slot;
    }
    
    /**
     * Turns an encoded byte array into a string. The last two bytes are a 16-bit checksum and the
     * bytes before them are the payload. Each payload byte is XORed with (index * 13) and with one
     * key byte, and then a second key byte is subtracted. The result is accepted only if its
     * rolling hash matches the stored checksum; otherwise, or if UTF-8 decoding throws, the method
     * returns an empty string.
     */
    private static String decodeString3(final byte[] data) {
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int idx = 0; idx < len; ++idx) {
            // The two key positions differ: (idx * 7 + 3) & 0xF and idx & 0xF. For idx 1 they are
            // 10 and 1, so each payload byte mixes two key bytes.
            out[idx] = (byte)((data[idx] & 0xFF ^ (idx * 13 & 0xFF) ^ (key[idx * 7 + 3 & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF) & 0xFF);
        }
        // Polynomial hash with multiplier 31, kept to 16 bits after every step. For decoded bytes
        // 1 and 2 it is (0 * 31 + 1) = 1, then (1 * 31 + 2) = 33.
        int hash = 0;
        for (int idx2 = 0; idx2 < len; ++idx2) {
            hash = (hash * 31 + (out[idx2] & 0xFF) & 0xFFFF);
        }
        // The checksum is stored big-endian: data[len] is the high byte and data[len + 1] the low
        // byte.
        if (hash != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Packs every four characters of encodedScript into one int, with the first character in the
     * high bits. Example: characters with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
     */
    private static void initConstants4() {
        final String text = AutoMoveHandler.encodedScript;
        // Integer division drops any trailing one to three characters that do not make a full
        // group.
        final int count = text.length() / 4;
        AutoMoveHandler.constants4 = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            AutoMoveHandler.constants4[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8 | text.charAt(idx * 4 + 3);
        }
    }
    
    /**
     * All four strings are decoded once, in class initialization, before any constant is needed.
     */
    private static void initStrings() {
        AutoMoveHandler.noSlotMessage = decodeString3(new byte[] {});
        AutoMoveHandler.useItemMessage = decodeString3(new byte[] {});
        AutoMoveHandler.displayName = decodeString3(new byte[] {});
        // This array is the source of constants4. Its decoded length sets how many constants
        // exist.
        AutoMoveHandler.encodedScript = decodeString3(new byte[] { -6, -8, -117, 43, 112, 118, -81, 90, 60, 30, -115, 65, 26, 100, -83, 52, 42, 40, 123, -13, -123, 101, -94, -44, 17, -19, -112, 80, 47, 115, -40, 46, 23, 7, 110, 97, -112, -42, 15, -2, 92, 126, 45, -9, -70, -124, 77, 122, -118, -120, 27, -117, -32, -122, 95, -61, -116, -114, -3, 33, -118, -44, 61, -36, -70, -72, -53, 110, 48, -74, 111, -97, -4, -34, -51, 3, 90, 36, -19, 9, -22, -24, -69, 46, 0, 102, -65, 102, 44, -18, -99, 64, 42, 116, -35, 34, 26, 24, 107, 90, -46, 22, -49, 5, -6, 62, 109, -95, 104, 68, -115, 95, -89, 72, 91, -73, 15, -58, 31, 53, -41, 78, 61, -15, 67, -108, 125, -113, 52, 22, 11, -57, -16, 122, 47, -27, -68, 19, 13, -63, -102, -4, 45, -65, -86, 90, -5, 23, -64, -120, 127, -107, -20, -26, -35, 17, 106, 109, 29, -17, -43, 52, -85, 39, 16, -128, -113, 69, -36, -45, -83, 97, 58, -57, 89, 31, 10, 8, -123, 119, 96, 6, 39, 117, 12, 14, -80, 38, 10, 84, -67, -114, 58, 56, 75, -42, -80, 54, -17, 13, 124, 94, 77, -39, -38, -92, 109, 106, 106, 104, 59, -124, -128, -26, 63, -109, -84, 110, 29, -108, -86, -12, 93, 123, -102, -104, -21, 72, -48, -106, 79, -46, -100, -66, -19, 108, 122, -60, 13, 19, -54, -56, -37, -128, 32, 70, -97, -33, -52, -50, -67, 75, 74, 20, -3, -14, -6, -8, -117, 3, 112, 118, -81, 30, 60, 30, -115, 31, 26, 100, -83, -26, -29, 119 });
    }
    
    /**
     * Runs one slice of the current task step. Steps below constants4[3] go to the parent
     * unchanged. Steps 9 to 16 are matched by literal case labels, and any other value falls
     * through the switch and does nothing. homeNode and homeSlot are used in steps 13 and 15 as
     * the area to return to and the menu to select there.
     */
    @Override
    public void dispatch(final Unit pchar, final byte homeNode, final byte homeSlot) {
        if (pchar.taskStep < AutoMoveHandler.constants4[3]) {
            super.dispatch(pchar, homeNode, homeSlot);
            return;
        }
        switch (pchar.taskStep) {
            case 9: {
                // A non-zero class index bypasses the whole slot routine: the character just
                // travels to area constants4[4] and advances there.
                if (pchar.profile.classIndex != 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[4]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[4], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // This check comes before any table lookup, so slot 0 never indexes typeA through
                // keysB.
                if (this.slot == 0) {
                    World.showMessage(AutoMoveHandler.noSlotMessage);
                    GameSession.reset();
                    return;
                }
                // The call only goes on past this point when the character already stands in the
                // slot's area; otherwise it starts the trip and returns.
                final int area = AutoMoveHandler.typeA[this.slot];
                if (TileMap.currentArea != area) {
                    this.goToArea(area, AutoMoveHandler.constants4[6], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    return;
                }
                World.selectMenu(AutoMoveHandler.constants4[7], AutoMoveHandler.constants4[1], AutoMoveHandler.constants4[2]);
                // Every inventory entry whose template id is constants4[8] or constants4[9] is
                // used, not only the first match.
                for (int idx = AutoMoveHandler.constants4[2]; idx < pchar.inventory.length; ++idx) {
                    Unit2 item;
                    if ((item = pchar.inventory[idx]) != null && (item.template.id == AutoMoveHandler.constants4[8] || item.template.id == AutoMoveHandler.constants4[9])) {
                        Network.getInstance().useItem(item.slotIndex);
                    }
                }
                // The one-second pause comes between the item uses above and the equipment removal
                // below.
                CommandHandler.sleepMillis(1000L);
                Unit2 worn;
                // Equipment position constants4[1] is emptied before the second menu is selected,
                // and the call waits for the auto-save before going on.
                if ((worn = pchar.equipment[AutoMoveHandler.constants4[1]]) != null) {
                    Network.getInstance().removeItem(worn.template.id);
                    WaitGate.waitAutoSave();
                }
                // The per-slot menu parameters come from typeB and flagsA, both indexed by the
                // same slot.
                World.selectMenu(AutoMoveHandler.typeB[this.slot], AutoMoveHandler.constants4[1], AutoMoveHandler.flagsA[this.slot]);
                // The loop has no upper bound: it polls once per second until the keysA item for
                // this slot appears, blocking this call until then.
                do {
                    CommandHandler.sleepMillis(1000L);
                } while (Unit.findSlotById(AutoMoveHandler.keysA[this.slot]) == null);
                Unit2 close;
                // keysB is used before keysA. Each is looked up again rather than reused from the
                // poll, and is skipped if absent.
                if ((close = Unit.findSlotById(AutoMoveHandler.keysB[this.slot])) != null) {
                    Network.getInstance().useItem(close.slotIndex);
                }
                Unit2 close2;
                if ((close2 = Unit.findSlotById(AutoMoveHandler.keysA[this.slot])) != null) {
                    Network.getInstance().useItem(close2.slotIndex);
                }
                CommandHandler.sleepMillis(1000L);
                // Selling pass: an item is sold if its template id is below constants4[11], equals
                // constants4[12] or constants4[13], or its kind equals constants4[14].
                World.selectMenu(AutoMoveHandler.constants4[10], AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[2]);
                for (int idx2 = AutoMoveHandler.constants4[2]; idx2 < pchar.inventory.length; ++idx2) {
                    Unit2 item;
                    if ((item = pchar.inventory[idx2]) != null && (item.template.id < AutoMoveHandler.constants4[11] || item.template.id == AutoMoveHandler.constants4[12] || item.template.id == AutoMoveHandler.constants4[13] || item.template.kind == AutoMoveHandler.constants4[14])) {
                        Network.getInstance().sellItem(item.slotIndex, item.slotIndex);
                    }
                }
                // finishSelling is sent once after the whole loop, and waitResume ends the step.
                Network.getInstance().finishSelling();
                WaitGate.waitResume();
                return;
            }
            case 10: {
                // Step 10 has three phases, each travelling to its own area (constants4[4], [10],
                // [17]) and advancing with a different first argument there. Any other phase
                // leaves the switch without action.
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[4]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[7], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[4], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                if (pchar.progress.phase == AutoMoveHandler.constants4[1]) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[10]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[15], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[10], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                if (pchar.progress.phase == AutoMoveHandler.constants4[16]) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[17]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[18], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[17], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                break;
            }
            case 11: {
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[4]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[4], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                if (pchar.progress.phase == AutoMoveHandler.constants4[1]) {
                    // Info is requested for every nearby unit before the search for unit
                    // constants4[19], whose details the checks below read.
                    for (int idx = AutoMoveHandler.constants4[2]; idx < World.nearbyUnits.size(); ++idx) {
                        Unit unit;
                        if ((unit = (Unit) World.nearbyUnits.elementAt(idx)) != null) {
                            Network.getInstance().requestUnitInfo(unit.unitId);
                        }
                    }
                    // The previous mode is kept here because the channel search below starts just
                    // after it.
                    final int cursor = this.mode;
                    final World world = World.current();
                    final Unit closed;
                    // A missing unit, or one in state constants4[20], only syncs this.mode to
                    // TileMap.currentMode. No channel switch takes place.
                    if ((closed = World.findUnitById(AutoMoveHandler.constants4[19])) == null || closed.state == AutoMoveHandler.constants4[20]) {
                        this.mode = TileMap.currentMode;
                    }
                    else {
                        // The character walks to the unit only when it is more than constants4[8]
                        // away on either axis. Otherwise it stays where it is.
                        if (Math.abs(closed.posX - Unit.getInstance().posX) > AutoMoveHandler.constants4[8] || Math.abs(closed.posY - Unit.getInstance().posY) > AutoMoveHandler.constants4[8]) {
                            Unit.moveTo(closed.posX, closed.posY);
                        }
                        // The channel list is requested, and the call waits for the flush, before
                        // world.slotCounts is read.
                        Network.getInstance().requestChannelList();
                        WaitGate.waitFlush();
                        // len is the number of channels in world.slotCounts.
                        final int len = world.slotCounts.length;
                        int j = AutoMoveHandler.constants4[5];
                        int num = AutoMoveHandler.constants4[2];
                        // An out-of-range previous mode is clamped: a negative value becomes the
                        // last index, and a value of len or more becomes constants4[2].
                        int n = cursor;
                        if (n < 0) {
                            n = len - AutoMoveHandler.constants4[1];
                        }
                        else if (n >= len) {
                            n = AutoMoveHandler.constants4[2];
                        }
                        // pick the entry with the highest count below the limit, starting after the current one
                        for (int k = (n + AutoMoveHandler.constants4[1]) % len; k != n; k = (k + AutoMoveHandler.constants4[1]) % len) {
                            // The walk stops when k comes back round to n, so channel n itself is
                            // never picked. The count must be strictly above the best so far, so
                            // on a tie the channel met first wins. If none is below constants4[0]
                            // and above the start value, j stays constants4[5].
                            if (world.slotCounts[k] < AutoMoveHandler.constants4[0] && world.slotCounts[k] > num) {
                                j = k;
                                num = world.slotCounts[k];
                            }
                        }
                        // The chosen channel is stored as the mode before the switch is sent, then
                        // the call pauses until the map reloads.
                        this.mode = j;
                        Network.getInstance().switchChannel(j, AutoMoveHandler.constants4[5]);
                        TileMap.pauseAndWait();
                        CommandHandler.sleepMillis(100L);
                    }
                    return;
                }
                break;
            }
            case 12: {
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[21]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[21], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // item, worn and itemId are set by the phase branches below. worn records whether
                // the item came from an equipment slot rather than the inventory.
                Unit2 item = null;
                boolean worn = AutoMoveHandler.constants4[2] != 0;
                int itemId = AutoMoveHandler.constants4[5];
                if (pchar.progress.phase == AutoMoveHandler.constants4[1]) {
                    worn = (AutoMoveHandler.constants4[1] != 0);
                    // ids[constants4[2]] holds constants4[22], while keysA keeps constants4[2]
                    // there; the other six entries match keysA.
                    final int[] ids = new int[AutoMoveHandler.constants4[18]];
                    ids[AutoMoveHandler.constants4[2]] = AutoMoveHandler.constants4[22];
                    ids[AutoMoveHandler.constants4[1]] = AutoMoveHandler.constants4[23];
                    ids[AutoMoveHandler.constants4[16]] = AutoMoveHandler.constants4[24];
                    ids[AutoMoveHandler.constants4[21]] = AutoMoveHandler.constants4[25];
                    ids[AutoMoveHandler.constants4[10]] = AutoMoveHandler.constants4[26];
                    ids[AutoMoveHandler.constants4[7]] = AutoMoveHandler.constants4[27];
                    ids[AutoMoveHandler.constants4[15]] = AutoMoveHandler.constants4[28];
                    // pchar.profile.classIndex selects the entry directly, so it must be a valid
                    // index into this table.
                    itemId = ids[pchar.profile.classIndex];
                    // Equipped gear is preferred. Only when that slot is empty is the inventory
                    // searched by id, and worn is cleared.
                    if ((item = pchar.equipment[AutoMoveHandler.constants4[1]]) == null) {
                        worn = (AutoMoveHandler.constants4[2] != 0);
                        item = Unit.findSlotById(itemId);
                    }
                }
                else if (pchar.progress.phase == AutoMoveHandler.constants4[16]) {
                    worn = (AutoMoveHandler.constants4[1] != 0);
                    itemId = AutoMoveHandler.constants4[29];
                    // Phase constants4[16] uses a fixed item id, constants4[29], and equipment
                    // position constants4[3].
                    if ((item = pchar.equipment[AutoMoveHandler.constants4[3]]) == null) {
                        worn = (AutoMoveHandler.constants4[2] != 0);
                        item = Unit.findSlotById(AutoMoveHandler.constants4[29]);
                    }
                }
                else if (pchar.progress.phase == AutoMoveHandler.constants4[21]) {
                    worn = (AutoMoveHandler.constants4[1] != 0);
                    // In phase constants4[21], the item id depends on whether animStep equals
                    // constants4[1], and the equipment position is constants4[32].
                    itemId = ((pchar.animStep == AutoMoveHandler.constants4[1]) ? AutoMoveHandler.constants4[30] : AutoMoveHandler.constants4[31]);
                    if ((item = pchar.equipment[AutoMoveHandler.constants4[32]]) == null) {
                        worn = (AutoMoveHandler.constants4[2] != 0);
                        item = Unit.findSlotById(itemId);
                    }
                }
                // With no item found, whether worn or carried, the character goes to area
                // constants4[10] with the wanted item id as target. This also covers phases that
                // match none of the branches above, where item stays null.
                if (item == null) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[10]) {
                        this.setTargetId(itemId);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[10], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // cost is the upgradeLevel entry of the weapon, armor or jewelry cost table
                // divided by constants4[16], and fee comes from the matching fee table. Items of
                // none of these kinds keep cost and fee at constants4[2].
                int cost = AutoMoveHandler.constants4[2];
                int fee = AutoMoveHandler.constants4[2];
                if (item.isWeapon()) {
                    cost = World.weaponCost[item.upgradeLevel] / AutoMoveHandler.constants4[16];
                    fee = World.weaponFee[item.upgradeLevel];
                }
                else if (item.isArmor()) {
                    cost = World.armorCost[item.upgradeLevel] / AutoMoveHandler.constants4[16];
                    fee = World.armorFee[item.upgradeLevel];
                }
                else if (item.isJewelry()) {
                    cost = World.jewelryCost[item.upgradeLevel] / AutoMoveHandler.constants4[16];
                    fee = World.jewelryFee[item.upgradeLevel];
                }
                // Both values are shifted left by constants4[1] before comparison. If either
                // exceeds total supplies or money, the character goes to area constants4[17]
                // instead of upgrading.
                if ((cost << AutoMoveHandler.constants4[1]) > Unit.totalSupplyCost() || (fee << AutoMoveHandler.constants4[1]) > pchar.money) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[17]) {
                        this.setTargetId(AutoMoveHandler.constants4[1]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[17], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // The upgrade itself only happens in area constants4[8]; until then each call just
                // travels there.
                if (TileMap.currentArea != AutoMoveHandler.constants4[8]) {
                    this.goToArea(AutoMoveHandler.constants4[8], AutoMoveHandler.constants4[6], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    return;
                }
                // A worn item is taken off first, and the call waits for the auto-save, before the
                // upgrade menu is opened.
                if (worn) {
                    Network.getInstance().takeOffItem(item.template.id);
                    WaitGate.waitAutoSave();
                }
                // The starting level is what ends the rounds: as soon as upgradeLevel differs from
                // it, no further round starts.
                final int startLevel = item.upgradeLevel;
                World.selectMenu(AutoMoveHandler.constants4[15], AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[2]);
                WaitGate.waitAutoSave();
                // World.upgradeTarget stays set for the whole loop and is cleared right after it.
                World.upgradeTarget = item;
                // At most constants4[16] rounds run. Each round builds a fresh material array of
                // constants4[33] entries.
                for (int round = AutoMoveHandler.constants4[2]; round < AutoMoveHandler.constants4[16] && item.upgradeLevel == startLevel; ++round) {
                    World.upgradeMaterials = new Unit2[AutoMoveHandler.constants4[33]];
                    int materialCount = AutoMoveHandler.constants4[2];
                    int materialValue = AutoMoveHandler.constants4[2];
                    // Materials are gathered in inventory order until their summed weaponCost
                    // value reaches cost. For example, with cost 50 and material values 20 each,
                    // three are taken (20, 40, 60).
                    for (int index = AutoMoveHandler.constants4[2]; index < pchar.inventory.length && materialValue < cost; ++index) {
                        Unit2 material;
                        if ((material = pchar.inventory[index]) != null && material.template.id == AutoMoveHandler.constants4[34] && material.template.kind <= AutoMoveHandler.constants4[21]) {
                            // Each chosen material is removed from the local inventory at once, so
                            // a later round cannot take it again.
                            pchar.inventory[index] = null;
                            World.upgradeMaterials[materialCount++] = material;
                            materialValue += World.weaponCost[material.template.kind];
                        }
                    }
                    // The request is repeated every three seconds until the first material entry
                    // reads null after the auto-save. If no material was gathered, that entry is
                    // already null, so exactly one request goes out.
                    while (true) {
                        CommandHandler.sleepMillis(3000L);
                        Network.getInstance().upgradeItem(item, World.upgradeMaterials);
                        WaitGate.waitAutoSave();
                        if (World.upgradeMaterials[AutoMoveHandler.constants4[2]] == null) {
                            break;
                        }
                    }
                }
                // Runs after the rounds end, whether or not the level changed.
                World.upgradeTarget = null;
                Network.getInstance().useItem(item.slotIndex);
                // waitSyncStart is called only when the level went up; a failed or unchanged
                // upgrade returns without it.
                if (item.upgradeLevel > startLevel) {
                    WaitGate.waitSyncStart();
                }
                return;
            }
            case 13: {
                Unit2 item;
                // Step 13 first refines equipment position constants4[1] while its level is below
                // constants4[16], and only reaches the phase logic when that slot is empty or at
                // that level.
                if ((item = pchar.equipment[AutoMoveHandler.constants4[1]]) != null && item.upgradeLevel < AutoMoveHandler.constants4[16]) {
                    // Always uses the jewelry tables, whatever kind of item sits in that position.
                    final int cost = World.jewelryCost[item.upgradeLevel] / AutoMoveHandler.constants4[16];
                    final int fee = World.jewelryFee[item.upgradeLevel];
                    if ((cost << AutoMoveHandler.constants4[1]) > Unit.totalSupplyCost() || (fee << AutoMoveHandler.constants4[1]) > pchar.money) {
                        if (TileMap.currentArea == AutoMoveHandler.constants4[10]) {
                            this.setTargetId(AutoMoveHandler.constants4[1]);
                            this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                        }
                        else {
                            this.goToArea(AutoMoveHandler.constants4[10], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                        }
                        return;
                    }
                    if (TileMap.currentArea != AutoMoveHandler.constants4[8]) {
                        this.goToArea(AutoMoveHandler.constants4[8], AutoMoveHandler.constants4[6], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                        return;
                    }
                    // The item is always taken off here, since it was found in an equipment slot.
                    Network.getInstance().takeOffItem(item.template.id);
                    WaitGate.waitAutoSave();
                    final int startLevel = item.upgradeLevel;
                    World.selectMenu(AutoMoveHandler.constants4[15], AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[2]);
                    WaitGate.waitAutoSave();
                    World.upgradeTarget = item;
                    // Same round and material logic as in step 12, but refineItem is sent with the
                    // flag constants4[2] != 0, and no waitSyncStart follows.
                    for (int round = AutoMoveHandler.constants4[2]; round < AutoMoveHandler.constants4[16] && item.upgradeLevel == startLevel; ++round) {
                        World.upgradeMaterials = new Unit2[AutoMoveHandler.constants4[33]];
                        int materialCount = AutoMoveHandler.constants4[2];
                        int materialValue = AutoMoveHandler.constants4[2];
                        int index = AutoMoveHandler.constants4[2];
                        while (index < pchar.inventory.length && materialValue < cost) {
                            Unit2 material;
                            if ((material = pchar.inventory[index]) != null && material.template.id == AutoMoveHandler.constants4[34] && material.template.kind <= AutoMoveHandler.constants4[21]) {
                                pchar.inventory[index] = null;
                                World.upgradeMaterials[materialCount++] = material;
                                materialValue += World.weaponCost[material.template.kind];
                            }
                            ++index;
                        }
                        while (true) {
                            CommandHandler.sleepMillis(3000L);
                            Network.getInstance().refineItem(item, World.upgradeMaterials, AutoMoveHandler.constants4[2] != 0);
                            WaitGate.waitAutoSave();
                            if (World.upgradeMaterials[AutoMoveHandler.constants4[2]] == null) {
                                break;
                            }
                        }
                    }
                    World.upgradeTarget = null;
                    Network.getInstance().useItem(item.slotIndex);
                    return;
                }
                // Phase 0 travels to area constants4[10]. The later phases choose a hunting area:
                // constants4[35], constants4[2], or constants4[36] for any other phase.
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[10]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[10], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                final int targetArea = (pchar.progress.phase == AutoMoveHandler.constants4[1]) ? AutoMoveHandler.constants4[35] : ((pchar.progress.phase == AutoMoveHandler.constants4[16]) ? AutoMoveHandler.constants4[2] : AutoMoveHandler.constants4[36]);
                if (TileMap.currentArea != targetArea) {
                    // Away from the target area, the character first returns to homeNode, and only
                    // there either buys or leaves through homeSlot.
                    if (TileMap.currentArea != homeNode) {
                        super.goToArea(homeNode, AutoMoveHandler.constants4[6], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                        return;
                    }
                    // The shortfall to constants4[11] is bought only if money covers
                    // constants4[37] per missing unit. Example: with purchasedCount three below
                    // the target, the money needed is 3 * constants4[37].
                    if (World.purchasedCount < AutoMoveHandler.constants4[11] && pchar.money >= AutoMoveHandler.constants4[37] * (AutoMoveHandler.constants4[11] - World.purchasedCount)) {
                        World.selectMenu(AutoMoveHandler.constants4[21], AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[2]);
                        Network.getInstance().buyItem(AutoMoveHandler.constants4[18], AutoMoveHandler.constants4[1], AutoMoveHandler.constants4[11] - World.purchasedCount);
                        WaitGate.waitReload();
                    }
                    else {
                        // When no purchase is needed or affordable, the homeSlot menu is selected
                        // and activated, and the call waits on the map.
                        World.selectMenu(homeSlot, AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[2]);
                        Network.getInstance().sendMenuAction(homeSlot, AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[5]);
                        TileMap.pauseAndWait();
                    }
                    return;
                }
                // Energy and mana are topped up when below their maximum divided by
                // constants4[16]. Both checks also need energy above zero.
                if (pchar.energy < pchar.frameCount / AutoMoveHandler.constants4[16] && pchar.energy > 0) {
                    pchar.tryUse(AutoMoveHandler.constants4[12]);
                }
                if (pchar.mana < pchar.maxMana / AutoMoveHandler.constants4[16] && pchar.energy > 0) {
                    pchar.tryUse(AutoMoveHandler.constants4[13]);
                }
                final Unit foe;
                // Only the first entry of World.nearbyUnits is attacked. An empty list or a null
                // first entry ends the step for this call.
                if (World.nearbyUnits.size() <= 0 || (foe = (Unit) World.nearbyUnits.elementAt(AutoMoveHandler.constants4[2])) == null) {
                    break;
                }
                final Layout skill;
                // Task.currentLayout gives both the reach on each axis and the cooldown state used
                // below.
                if (MathUtil.abs(pchar.posX - foe.posX) > (skill = Task.currentLayout).rangeX || MathUtil.abs(pchar.posY - foe.posY) > skill.rangeY) {
                    // The x target is held below TileMap.pixelWidth: a foe at or past the edge is
                    // approached at pixelWidth minus constants4[38].
                    Unit.moveTo((foe.posX < TileMap.pixelWidth) ? foe.posX : (TileMap.pixelWidth - AutoMoveHandler.constants4[38]), foe.posY);
                }
                // Both target lists are cleared before the foe is added, so each attack names a
                // single unit.
                Task.targetActors.removeAllElements();
                Task.targetUnits.removeAllElements();
                Task.targetUnits.addElement(foe);
                Network.getInstance().attack(Task.targetActors, Task.targetUnits, AutoMoveHandler.constants4[1]);
                // The skill is marked used, and setOwner is called, only once its cooldown has
                // passed; the attack above is sent either way.
                if (System.currentTimeMillis() - skill.lastUseTime >= skill.cooldown) {
                    skill.lastUseTime = System.currentTimeMillis();
                    skill.used = (AutoMoveHandler.constants4[1] != 0);
                    pchar.setOwner(World.ownerTable[skill.template.ownerIndex], AutoMoveHandler.constants4[2]);
                    return;
                }
                break;
            }
            case 14: {
                Unit2 item;
                // Once the level reaches constants4[20] and the class's keysC item is in the
                // inventory, it is used, with a message, before the phase handling.
                if (pchar.level >= AutoMoveHandler.constants4[20] && (item = Unit.findSlotById(AutoMoveHandler.keysC[pchar.profile.classIndex])) != null) {
                    World.showMessage(AutoMoveHandler.useItemMessage);
                    Network.getInstance().useItem(item.slotIndex);
                    CommandHandler.sleepMillis(1000L);
                }
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[39]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[39], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // Phases other than 0, constants4[1] and constants4[16] end the call without
                // action.
                if (pchar.progress.phase != AutoMoveHandler.constants4[1]) {
                    if (pchar.progress.phase != AutoMoveHandler.constants4[16]) {
                        return;
                    }
                    // Unlike the other branches, advance is called before setTargetId here.
                    if (TileMap.currentArea == AutoMoveHandler.constants4[42]) {
                        this.advance(AutoMoveHandler.constants4[20], AutoMoveHandler.constants4[1]);
                        this.setTargetId(AutoMoveHandler.constants4[43]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[42], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                else {
                    // Collecting needs both area constants4[39] and the stored mode. If either
                    // differs, the character travels there using this.mode.
                    if (TileMap.currentArea != AutoMoveHandler.constants4[39] || this.mode != TileMap.currentMode) {
                        this.goToArea(AutoMoveHandler.constants4[39], this.mode, AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                        return;
                    }
                    int bestDistance;
                    // A negative pickup range leaves the starting limit at constants4[5].
                    // Otherwise the range is squared so it can be compared with squared distances.
                    if (GameSession.pickupRange < 0) {
                        bestDistance = AutoMoveHandler.constants4[5];
                    }
                    else {
                        bestDistance = GameSession.pickupRange * GameSession.pickupRange;
                    }
                    TargetEntry nearest = null;
                    // nearest uncollected target within range
                    for (int index = AutoMoveHandler.constants4[2]; index < World.targets.size(); ++index) {
                        final TargetEntry entry;
                        final int dx = Math.abs((entry = (TargetEntry) World.targets.elementAt(index)).worldX - pchar.posX);
                        final int dy = Math.abs(entry.worldY - pchar.posY);
                        final int distance = dx * dx + dy * dy;
                        // A negative limit accepts any distance. Otherwise only a strictly nearer
                        // target replaces the best, so among equally near targets the first one
                        // listed wins. Example: range 5 gives a limit of 25; a target at dx 3, dy
                        // 4 (25) is rejected, and one at dx 3, dy 3 (18) is taken and lowers the
                        // limit to 18.
                        if (!entry.collected && entry.data.category == AutoMoveHandler.constants4[40] && (Unit.countFreeSlots() > AutoMoveHandler.constants4[16] || Unit.hasUnitOfType(AutoMoveHandler.constants4[40])) && (bestDistance < 0 || distance < bestDistance)) {
                            nearest = entry;
                            bestDistance = distance;
                        }
                    }
                    if (nearest == null) {
                        // With nothing to collect, the mode moves on modulo constants4[41]. The
                        // check above then sends the next call to that mode.
                        this.mode = (this.mode + AutoMoveHandler.constants4[1]) % AutoMoveHandler.constants4[41];
                    }
                    else {
                        Unit.moveTo(nearest.moveX, nearest.moveY);
                        Network.getInstance().pickUpTarget(nearest.targetId);
                        // waitActive is polled up to constants4[7] times and the loop stops at the
                        // first true result.
                        for (int tries = AutoMoveHandler.constants4[2]; tries < AutoMoveHandler.constants4[7] && !WaitGate.waitActive(); ++tries) {}
                        // The target is marked collected whatever the wait returned, so it is
                        // never chosen again.
                        nearest.collected = (AutoMoveHandler.constants4[1] != 0);
                    }
                    return;
                }
            }
            case 15: {
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[32]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[32], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // After phase 0, step 15 returns to homeNode, selects homeSlot, waits for sync and
                // finishes the task.
                if (TileMap.currentArea != homeNode) {
                    super.goToArea(homeNode, AutoMoveHandler.constants4[6], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    return;
                }
                World.selectMenu(homeSlot, AutoMoveHandler.constants4[2], AutoMoveHandler.constants4[2]);
                WaitGate.waitSyncStart();
                Task.finish();
                return;
            }
            case 16: {
                Unit2 item;
                // Uses the class's keysD item once the level reaches constants4[0], the same
                // threshold that shouldSkip checks.
                if (pchar.level >= AutoMoveHandler.constants4[0] && (item = Unit.findSlotById(AutoMoveHandler.keysD[pchar.profile.classIndex])) != null) {
                    World.showMessage(AutoMoveHandler.useItemMessage);
                    Network.getInstance().useItem(item.slotIndex);
                    CommandHandler.sleepMillis(1000L);
                }
                if (pchar.progress.phase == 0) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[32]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[32], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                // Phases constants4[1] and constants4[16] travel to areas constants4[44] and
                // constants4[45]; any other phase after 0 does nothing.
                if (pchar.progress.phase == AutoMoveHandler.constants4[1]) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[44]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[14], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[44], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                if (pchar.progress.phase == AutoMoveHandler.constants4[16]) {
                    if (TileMap.currentArea == AutoMoveHandler.constants4[45]) {
                        this.setTargetId(AutoMoveHandler.constants4[5]);
                        this.advance(AutoMoveHandler.constants4[46], AutoMoveHandler.constants4[1]);
                    }
                    else {
                        this.goToArea(AutoMoveHandler.constants4[45], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5], AutoMoveHandler.constants4[5]);
                    }
                    return;
                }
                break;
            }
        }
    }
    
    @Override
    public boolean shouldSkip(final Unit pchar) {
        // The result depends only on whether the character's level has reached constants4[0]:
        // constants4[1] != 0 is returned at or above it, and constants4[2] != 0 below it.
        if (pchar.level >= AutoMoveHandler.constants4[0]) {
            return AutoMoveHandler.constants4[1] != 0;
        }
        return AutoMoveHandler.constants4[2] != 0;
    }
    
    @Override
    public String toString() {
        // Returns the name decoded once in initStrings.
        return AutoMoveHandler.displayName;
    }
}
