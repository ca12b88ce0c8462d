package game;

public class StepController extends Task {

    public StepController() {
        super.reset();
    }

    @Override
    public final void tick() {
        if (guard != guard) {
            int i = guard;
        }
        Unit unit = Unit.getInstance();
        if (shouldSkip(unit)) {
            World.showMessage(doneNotice);
            GameSession.reset();
            return;
        }
        byte node = World.getHomeNode();
        byte slot = World.getHomeSlot();

        if (Unit.getInstance().health <= 0) {
            Task.setWaiting(numbers[2] != 0);
            return;
        }
        if (unit.progress == null) {
            if (TileMap.currentArea != node) {
                super.goToArea(node, numbers[16], numbers[3], numbers[3]);
                return;
            }
            World.selectMenu(slot, numbers[2], numbers[2]);
            Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
            WaitGate.waitStop();
            mode = numbers[3];
            return;
        }
        if (unit.progress.phase >= unit.progress.steps.length - numbers[1]) {
            if (TileMap.currentArea != node) {
                super.goToArea(node, numbers[16], numbers[3], numbers[3]);
                return;
            }
            World.selectMenu(slot, numbers[2], numbers[2]);
            Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
            WaitGate.waitStop();
            mode = numbers[3];
            return;
        }
        dispatch(unit, node, slot);
    }


    private static int guard;
    private static String displayName;

    private static String targetEntry;

    private static String doneNotice;
    private static int[] numbers;
    private static String packedNumbers;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        doneNotice = decodeString(new byte[]{});
        targetEntry = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

    public void dispatch(Unit unit, byte node, byte slot) {
        if (guard != guard) {
            int i = guard;
        }
        switch (unit.taskStep) {
            case 0: {
                Table bt = Tile.tileTypes[slot];
                for (int i = numbers[2]; i < bt.entries.length; i++) {
                    if (bt.entries[i][numbers[2]].equals(targetEntry)) {
                        World.selectMenu(slot, i, numbers[2]);
                        WaitGate.waitStop();
                        return;
                    }
                }
                return;
            }
            case 1: {
                if (unit.progress.phase == 0) {
                    World.selectMenu(slot, numbers[2], numbers[2]);
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[4]) {
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[5]) {
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[6]) {
                    Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                break;
            }
            case 2: {
                if (unit.progress.phase == 0) {
                    if (unit.inventory[numbers[2]] != null) {
                        Network.getInstance().useItem(numbers[2]);
                    }
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    if (TileMap.currentArea == numbers[7]) {
                        setTargetId(numbers[3]);
                        advance(numbers[2], numbers[1]);
                        return;
                    }
                    goToArea(numbers[7], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 3: {
                if (unit.progress.phase == 0) {
                    CommandHandler.sleepMillis(2000L);
                    World.selectMenu(numbers[6], numbers[2], numbers[2]);
                    Network.getInstance().sendRequest(numbers[0], numbers[2], numbers[5]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    if (unit.inventory[numbers[2]] != null) {
                        Network.getInstance().useItem(numbers[2]);
                    }
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[4]) {
                    if (TileMap.currentArea == numbers[8]) {
                        setTargetId(numbers[3]);
                        advance(numbers[1], numbers[1]);
                        return;
                    }
                    goToArea(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.progress.phase == numbers[5]) {
                    if (TileMap.currentArea == numbers[8]) {
                        setTargetId(numbers[3]);
                        advance(numbers[4], numbers[1]);
                        return;
                    }
                    goToArea(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 4: {
                if (unit.progress.phase == 0) {
                    if (TileMap.currentArea == numbers[9]) {
                        setTargetId(numbers[3]);
                        advance(numbers[3], numbers[1]);
                        return;
                    }
                    goToArea(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    if (TileMap.currentArea == numbers[9]) {
                        setTargetId(numbers[10]);
                        advance(numbers[5], numbers[1]);
                        return;
                    }
                    goToArea(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.progress.phase == numbers[4]) {
                    if (TileMap.currentArea == numbers[8]) {
                        setTargetId(numbers[11]);
                        advance(numbers[6], numbers[1]);
                        return;
                    }
                    goToArea(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 5: {
                if (unit.progress.phase == 0) {
                    if (TileMap.currentArea == numbers[12]) {
                        setTargetId(numbers[3]);
                        advance(numbers[5], numbers[1]);
                        return;
                    }
                    goToArea(numbers[12], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    if (TileMap.currentArea == numbers[12]) {
                        setTargetId(numbers[13]);
                        advance(numbers[14], numbers[1]);
                        return;
                    }
                    goToArea(numbers[12], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 6: {
                if (unit.progress.phase == 0) {
                    if (TileMap.currentArea == numbers[15]) {
                        setTargetId(numbers[3]);
                        advance(numbers[3], numbers[1]);
                        return;
                    }
                    goToArea(numbers[15], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    super.goToArea(numbers[4], numbers[16], numbers[3], numbers[3]);
                    CommandHandler.sleepMillis(500L);
                    return;
                }
                if (unit.progress.phase == numbers[4]) {
                    super.goToArea(numbers[17], numbers[16], numbers[3], numbers[3]);
                    CommandHandler.sleepMillis(500L);
                    return;
                }
                if (unit.progress.phase == numbers[5]) {
                    super.goToArea(numbers[15], numbers[16], numbers[3], numbers[3]);
                    CommandHandler.sleepMillis(500L);
                    return;
                }
                break;
            }
            case 7: {
                if (unit.progress.phase == 0) {
                    if (TileMap.currentArea == numbers[17]) {
                        setTargetId(numbers[3]);
                        advance(numbers[3], numbers[1]);
                        return;
                    }
                    goToArea(numbers[17], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.progress.phase == numbers[1]) {
                    super.goToArea(node, numbers[16], numbers[3], numbers[3]);
                    World.selectMenu(slot, numbers[2], numbers[2]);
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[4]) {
                    Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[5]) {
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[6]) {
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[18]) {
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[19]) {
                    World.selectMenu(slot, numbers[2], numbers[2]);
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[20]) {
                    Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[21]) {
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[0]) {
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[22]) {
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[23]) {
                    World.selectMenu(slot, numbers[2], numbers[2]);
                    Network.getInstance().sendAction(slot, numbers[2], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[24]) {
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[25]) {
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[26]) {
                    Network.getInstance().sendAction(slot, numbers[4], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                if (unit.progress.phase == numbers[27]) {
                    Network.getInstance().sendAction(slot, numbers[1], numbers[3]);
                    WaitGate.waitStop();
                    return;
                }
                break;
            }
            case 8: {
                if (unit.progress.phase == 0) {
                    if (TileMap.currentArea == numbers[15]) {
                        setTargetId(numbers[3]);
                        advance(numbers[3], numbers[1]);
                        return;
                    }
                    goToArea(numbers[15], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                super.goToArea(node, numbers[16], numbers[3], numbers[3]);
                World.openBlock(slot);
                Table bt2 = Tile.tileTypes[slot];
                for (int j = numbers[2]; j < bt2.entries.length; j++) {
                    if (bt2.entries[j][numbers[2]].equals(targetEntry)) {
                        World.selectMenu(slot, j, numbers[2]);
                        WaitGate.waitStop();
                        CommandHandler.sleepMillis(1000L);
                        return;
                    }
                }
                break;
            }
        }
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int length = encoded.length - 2;
        byte[] _raw = new byte[length];
        byte[] _keyBytes = {};
        for (int i = 0; i < length; i++) {
            _raw[i] = (byte)((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ _keyBytes[i * 7 + 3 & 0x0F] & 0xFF);
            _raw[i] = (byte)((_raw[i] & 0xFF) - (_keyBytes[i & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (_raw[j] & 0xFF) & 0xFFFF;
        }
        int _stored = (encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF);
        if (checksum != _stored) {
            return "";
        }
        try {
            return new String(_raw, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    public boolean shouldSkip(Unit unit) {
        if (guard != guard) {
            int i = guard;
        }
        if (unit.taskStep >= numbers[0]) {
            return numbers[1] != 0;
        }
        return numbers[2] != 0;
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return displayName;
    }

    // Unpacks the number pool: every four chars form one int.
    private static void initConstants() {
        if (guard != guard) { int i = guard; }
        String _enc = packedNumbers;
        int _sets = _enc.length() / 4;
        numbers = new int[_sets];
        for (int _i = 0; _i < _sets; _i++) {
            numbers[_i] = (_enc.charAt(_i * 4)     << 24)
                    | (_enc.charAt(_i * 4 + 1) << 16)
                    | (_enc.charAt(_i * 4 + 2) <<  8)
                    |  _enc.charAt(_i * 4 + 3);
        }
    }
}
