package app.bot;

public class ActionRouter extends Screen {

    public ActionRouter() {
        super.initialize();
    }

    @Override
    public final void step() {
        if (guard != guard) {
            int i = guard;
        }
        Unit unit = Unit.getInstance();
        if (hasPendingAction(unit)) {
            World.showNotice(doneNotice);
            GameEngine.reset();
            return;
        }
        byte node = World.getHomeNode();
        byte slot = World.getHomeSlot();

        if (Unit.getInstance().health <= 0) {
            Screen.setRunning(numbers[2] != 0);
            return;
        }
        if (unit.route == null) {
            if (TileMap.currentNode != node) {
                super.moveTo(node, numbers[16], numbers[3], numbers[3]);
                return;
            }
            World.selectEntry(slot, numbers[2], numbers[2]);
            Messenger.getInstance().sendAction(slot, numbers[2], numbers[3]);
            SignalGate.waitForStop();
            stage = numbers[3];
            return;
        }
        if (unit.route.pos >= unit.route.steps.length - numbers[1]) {
            if (TileMap.currentNode != node) {
                super.moveTo(node, numbers[16], numbers[3], numbers[3]);
                return;
            }
            World.selectEntry(slot, numbers[2], numbers[2]);
            Messenger.getInstance().sendAction(slot, numbers[2], numbers[3]);
            SignalGate.waitForStop();
            stage = numbers[3];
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

    public void dispatch(Unit unit, byte node, byte _dest) {
        if (guard != guard) {
            int i = guard;
        }
        switch (unit.state) {
            case 0: {
                BlockType bt = Building.blockTypes[_dest];
                for (int i = numbers[2]; i < bt.entries.length; i++) {
                    if (bt.entries[i][numbers[2]].equals(targetEntry)) {
                        World.selectEntry(_dest, i, numbers[2]);
                        SignalGate.waitForStop();
                        return;
                    }
                }
                return;
            }
            case 1: {
                if (unit.route.pos == 0) {
                    World.selectEntry(_dest, numbers[2], numbers[2]);
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    Messenger.getInstance().sendAction(_dest, numbers[2], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[4]) {
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[5]) {
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[6]) {
                    Messenger.getInstance().sendAction(_dest, numbers[2], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                break;
            }
            case 2: {
                if (unit.route.pos == 0) {
                    if (unit.items[numbers[2]] != null) {
                        Messenger.getInstance().useItem(numbers[2]);
                    }
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    if (TileMap.currentNode == numbers[7]) {
                        select(numbers[3]);
                        travel(numbers[2], numbers[1]);
                        return;
                    }
                    moveTo(numbers[7], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 3: {
                if (unit.route.pos == 0) {
                    CommandHandler.sleep(2000L);
                    World.selectEntry(numbers[6], numbers[2], numbers[2]);
                    Messenger.getInstance().sendRequest(numbers[0], numbers[2], numbers[5]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    if (unit.items[numbers[2]] != null) {
                        Messenger.getInstance().useItem(numbers[2]);
                    }
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[4]) {
                    if (TileMap.currentNode == numbers[8]) {
                        select(numbers[3]);
                        travel(numbers[1], numbers[1]);
                        return;
                    }
                    moveTo(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.route.pos == numbers[5]) {
                    if (TileMap.currentNode == numbers[8]) {
                        select(numbers[3]);
                        travel(numbers[4], numbers[1]);
                        return;
                    }
                    moveTo(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 4: {
                if (unit.route.pos == 0) {
                    if (TileMap.currentNode == numbers[9]) {
                        select(numbers[3]);
                        travel(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    if (TileMap.currentNode == numbers[9]) {
                        select(numbers[10]);
                        travel(numbers[5], numbers[1]);
                        return;
                    }
                    moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.route.pos == numbers[4]) {
                    if (TileMap.currentNode == numbers[8]) {
                        select(numbers[11]);
                        travel(numbers[6], numbers[1]);
                        return;
                    }
                    moveTo(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 5: {
                if (unit.route.pos == 0) {
                    if (TileMap.currentNode == numbers[12]) {
                        select(numbers[3]);
                        travel(numbers[5], numbers[1]);
                        return;
                    }
                    moveTo(numbers[12], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    if (TileMap.currentNode == numbers[12]) {
                        select(numbers[13]);
                        travel(numbers[14], numbers[1]);
                        return;
                    }
                    moveTo(numbers[12], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;
            }
            case 6: {
                if (unit.route.pos == 0) {
                    if (TileMap.currentNode == numbers[15]) {
                        select(numbers[3]);
                        travel(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[15], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    super.moveTo(numbers[4], numbers[16], numbers[3], numbers[3]);
                    CommandHandler.sleep(500L);
                    return;
                }
                if (unit.route.pos == numbers[4]) {
                    super.moveTo(numbers[17], numbers[16], numbers[3], numbers[3]);
                    CommandHandler.sleep(500L);
                    return;
                }
                if (unit.route.pos == numbers[5]) {
                    super.moveTo(numbers[15], numbers[16], numbers[3], numbers[3]);
                    CommandHandler.sleep(500L);
                    return;
                }
                break;
            }
            case 7: {
                if (unit.route.pos == 0) {
                    if (TileMap.currentNode == numbers[17]) {
                        select(numbers[3]);
                        travel(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[17], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (unit.route.pos == numbers[1]) {
                    super.moveTo(node, numbers[16], numbers[3], numbers[3]);
                    World.selectEntry(_dest, numbers[2], numbers[2]);
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[4]) {
                    Messenger.getInstance().sendAction(_dest, numbers[2], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[5]) {
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[6]) {
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[18]) {
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[19]) {
                    World.selectEntry(_dest, numbers[2], numbers[2]);
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[20]) {
                    Messenger.getInstance().sendAction(_dest, numbers[2], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[21]) {
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[0]) {
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[22]) {
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[23]) {
                    World.selectEntry(_dest, numbers[2], numbers[2]);
                    Messenger.getInstance().sendAction(_dest, numbers[2], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[24]) {
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[25]) {
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[26]) {
                    Messenger.getInstance().sendAction(_dest, numbers[4], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                if (unit.route.pos == numbers[27]) {
                    Messenger.getInstance().sendAction(_dest, numbers[1], numbers[3]);
                    SignalGate.waitForStop();
                    return;
                }
                break;
            }
            case 8: {
                if (unit.route.pos == 0) {
                    if (TileMap.currentNode == numbers[15]) {
                        select(numbers[3]);
                        travel(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[15], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                super.moveTo(node, numbers[16], numbers[3], numbers[3]);
                World.openBlock(_dest);
                BlockType bt2 = Building.blockTypes[_dest];
                for (int j = numbers[2]; j < bt2.entries.length; j++) {
                    if (bt2.entries[j][numbers[2]].equals(targetEntry)) {
                        World.selectEntry(_dest, j, numbers[2]);
                        SignalGate.waitForStop();
                        CommandHandler.sleep(1000L);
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

    public boolean hasPendingAction(Unit _unit) {
        if (guard != guard) {
            int i = guard;
        }
        if (_unit.state >= numbers[0]) {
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
