/*
 * Runs a bot state machine once per tick through update(), choosing what to do from the pair of
 * static flags active and paused together with the current TileMap cell. With neither flag set it
 * travels to a configured cell and level, stands on a unit found by findUnit, and sends a command
 * naming each listed unit it sees. With only active set it stands on a unit on cell intTable[3]
 * and sends targetMessage there, or falls back after 30 s. With both set it waits 59 s, then finds
 * a listed unit and selects and hits it. Timestamps in instance fields rate-limit each action, and
 * the static initializer must decode the int table before the flags read it.
 */
package game4;

public final class AutoTargetTask extends Task {
    private static String targetMessage;
    private static String taskName;

    public AutoTargetTask() {}

    /**
     * Start of the 59 s wait in the both-flags phase; reset whenever the flags change around cell
     * intTable[1].
     */
    private long lastActionTime;
    /**
     * Time of the last command sent from the scan loop; gates those sends to one per 5000 ms.
     */
    private long lastScanTime;
    private static boolean active;
    private static boolean paused;
    /**
     * Stamped on arrival at cell intTable[3]; the 30000 ms fallback in the active-only phase
     * measures from it.
     */
    private long stateStartTime;
    /**
     * Time of the last targetMessage send or of the last walk toward the unit; gates sends to one
     * per 3000 ms.
     */
    private long lastHealTime = 0L;
    /**
     * Gates Task.addTarget to once per 1500 ms while the target is out of reach.
     */
    private long lastMoveTime;

    /**
     * Restores the flags to the same pair the static initializer sets, both read from intTable[0],
     * after the inherited onStart.
     */
    public final void resetState() {
        super.onStart();
        active = (intTable[0] != 0) ? true : false;
        paused = (intTable[0] != 0) ? true : false;
    }

    @Override
    public final void update() {
        if (isDone()) {
            // Once the task reports done, it finishes only after the player has left cell
            // intTable[1]; while still on that cell the tick does nothing.
            if (TileMap.cellCode != intTable[1]) {
                Task.finish(intTable[2] != 0);
                return;
            }
        } else {
            if (!active && !paused) {
                // Reaching cell intTable[3] switches the flags and stamps stateStartTime, which
                // the 30 s fallback below uses.
                if (TileMap.cellCode == intTable[3]) {
                    active = (intTable[2] != 0) ? true : false;
                    paused = (intTable[0] != 0) ? true : false;
                    stateStartTime = System.currentTimeMillis();
                    return;
                }
                if (TileMap.cellCode == SettingsScreen.firstNumber &&
                    TileMap.level == SettingsScreen.secondNumber) {
                    // Walks to this unit first; the scan runs only while the player shares its
                    // exact X and Y.
                    Unit npc = Session2.findUnit(intTable[0]);
                    if (Unit.getInstance().posX == npc.posX &&
                        Unit.getInstance().posY == npc.posY) {
                        int i;
                        // The name list is split again for every unit, so edits to
                        // SettingsScreen.playerName take effect within the same pass.
                        for (i = intTable[0]; i < Session2.unitList.size(); i++) {
                            String[] targets = GameEngine.split(SettingsScreen.playerName, ",");
                            int j;
                            for (j = intTable[0]; j < targets.length; j++) {
                                Unit u = (Unit) Session2.unitList.elementAt(0 + i);
                                // lastScanTime is updated right after a send, so each pass sends
                                // at most one command. If the names "a,b" both match, "a" goes out
                                // now and "b" only on a tick at least 5 s later.
                                if (targets[j].equals(u.name) &&
                                    System.currentTimeMillis() - lastScanTime >= 5000L) {
                                    Session2.clearSelection(intTable[0]);
                                    Session2.placeAt(intTable[0], intTable[4], intTable[0]);
                                    Controller.getInstance().sendCommand((short) intTable[5], targets[j]);
                                    Config2.flush();
                                    lastScanTime = System.currentTimeMillis();
                                }
                            }
                        }
                        return;
                    }
                    // Not yet on the unit's tile: step toward it and wait 1 s, then retry on a
                    // later tick.
                    Unit.moveTo(npc.posX, npc.posY);
                    waitFor(1000L);
                    return;
                }
                // On none of the cells intTable[1], [6] or [7], the task navigates toward the
                // configured cell and level; on one of them it waits and hands control to
                // Task.advance.
                if (TileMap.cellCode != intTable[1] &&
                    TileMap.cellCode != intTable[6] &&
                    TileMap.cellCode != intTable[7]) {
                    navigate(SettingsScreen.firstNumber,
                             SettingsScreen.secondNumber,
                             intTable[8],
                             intTable[8]);
                    return;
                }
                waitFor(1000L);
                Task.advance();
                return;
            }
            if (active && !paused) {
                // Arriving on cell intTable[1] sets both flags from intTable[2] and starts the 59
                // s wait.
                if (TileMap.cellCode == intTable[1]) {
                    active = (intTable[2] != 0) ? true : false;
                    paused = (intTable[2] != 0) ? true : false;
                    lastActionTime = System.currentTimeMillis();
                    return;
                }
                if (TileMap.cellCode == intTable[3]) {
                    Unit npc = Session2.findUnit(intTable[0]);
                    if (Unit.getInstance().posX == npc.posX &&
                        Unit.getInstance().posY == npc.posY) {
                        // Standing on the unit, targetMessage is sent at most once per 3000 ms,
                        // with a 3000 ms wait after each send.
                        if (System.currentTimeMillis() - lastHealTime >= 3000L) {
                            Session2.clearSelection(intTable[0]);
                            Session2.placeAt(intTable[0], intTable[2], intTable[0]);
                            Controller.getInstance().sendCommand((short) intTable[9], targetMessage);
                            Config2.flush();
                            waitFor(3000L);
                            lastHealTime = System.currentTimeMillis();
                        }
                    } else {
                        Unit.moveTo(npc.posX, npc.posY);
                        waitFor(1000L);
                        // Restamping after each step means the first send happens at least 3 s
                        // after the player stops beside the unit.
                        lastHealTime = System.currentTimeMillis();
                    }
                    return;
                }
                // If more than 30000 ms have passed since stateStartTime on neither cell, the
                // flags fall back to the intTable[0] pair.
                if (System.currentTimeMillis() - stateStartTime > 30000L) {
                    active = (intTable[0] != 0) ? true : false;
                    paused = (intTable[0] != 0) ? true : false;
                    return;
                }
            } else if (active && paused) {
                // Leaving cell intTable[1] during the both-flags phase resets the flags, restarts
                // the 59 s clock and waits 2 s.
                if (TileMap.cellCode != intTable[1]) {
                    active = (intTable[0] != 0) ? true : false;
                    paused = (intTable[0] != 0) ? true : false;
                    lastActionTime = System.currentTimeMillis();
                    waitFor(2000L);
                    return;
                }
                if (System.currentTimeMillis() - lastActionTime >= 59000L) {
                    Unit target = null;
                    int i;
                    // The break leaves only the inner loop, so later units overwrite target: the
                    // last unit in unitList whose name is listed wins.
                    for (i = intTable[0]; i < Session2.unitList.size(); i++) {
                        String[] targets = GameEngine.split(SettingsScreen.playerName, ",");
                        int j;
                        for (j = intTable[0]; j < targets.length; j++) {
                            Unit u = (Unit) Session2.unitList.elementAt(0 + i);
                            if (u.name.equals(targets[j])) {
                                target = u;
                                break;
                            }
                        }
                    }
                    if (target == null) {
                        // The elapsed time is in whole seconds since the timer's start. With
                        // timeStart 1000, now 1090 s and timeLeft 60, 60 - 90 = -30 ≤ 0, so the
                        // flags reset.
                        int elapsed = (int) (System.currentTimeMillis() / 1000L) - Session2.getTimer().timeStart;
                        if (Session2.getTimer().timeLeft - elapsed <= 0) {
                            active = (intTable[0] != 0) ? true : false;
                            paused = (intTable[0] != 0) ? true : false;
                            lastActionTime = System.currentTimeMillis();
                            waitFor(2000L);
                        }
                    } else if (Task.currentBoard != null &&
                               target.health > 0) {
                        Board board = Task.currentBoard;
                        Unit player = Unit.getInstance();
                        // For an entry of kind intTable[10], only select and refresh are sent;
                        // other kinds go through the group path below.
                        if (board.entry.kind == intTable[10]) {
                            Controller.getInstance().sendSelect(board.entry.index);
                            Controller.getInstance().sendRefresh();
                        } else {
                            // For kinds intTable[2] or [4], the target is re-added when either
                            // axis gap exceeds the reach plus margin. If reach plus margin is 4,
                            // an X gap of 5 triggers it, at most once per 1500 ms.
                            if ((board.entry.kind == intTable[2] ||
                                 board.entry.kind == intTable[4]) &&
                                (MathUtil.abs(player.posX - target.posX) > board.reach + intTable[11] ||
                                 MathUtil.abs(player.posY - target.posY) > board.reachY + intTable[11]) &&
                                System.currentTimeMillis() - lastMoveTime > 1500L) {
                                Task.addTarget(target);
                                lastMoveTime = System.currentTimeMillis();
                            }
                            // Both lists are cleared and only the target is added, so sendGroup
                            // carries exactly one selected unit.
                            Task.candidates.removeAllElements();
                            Task.selected.removeAllElements();
                            Task.selected.addElement(target);
                            Controller.getInstance().sendSelect(board.entry.index);
                            Controller.getInstance().sendGroup(Task.candidates, Task.selected, intTable[10]);
                        }
                        // Hits are spaced by the board's hitDelay plus 50 ms, tracked in
                        // board.lastHit.
                        if (System.currentTimeMillis() - board.lastHit >= board.hitDelay + 50L) {
                            board.lastHit = System.currentTimeMillis();
                            board.flag = (intTable[2] != 0) ? true : false;
                            if (!GameEngine.noClip) {
                                // The player attaches to the unit at the entry's index unless
                                // GameEngine.noClip is set.
                                player.attach(Session2.unitArray[board.entry.index], intTable[0]);
                            }
                        }
                        lastAttackTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        return taskName;
    }

    // Decodes a packed string; returns an empty string when the checksum does not match.
    private static String decodeText(byte[] data) {
        int keyLen = 16;
        byte[] k = new byte[] {};
        int len = data.length - 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = k[(i * 7 + 3) & (keyLen - 1)] & 0xFF;
            int d = a ^ b ^ c;
            d = (d - (k[i & (keyLen - 1)] & 0xFF)) & 0xFF;
            buf[i] = (byte) d;
        }
        int csum = 0;
        for (int j = 0; j < len; j++) csum = (csum * 31 + (buf[j] & 0xFF)) & 0xFFFF;
        int ref = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (csum != ref) return "";
        try { return new String(buf, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    // Int table, packed as four chars per value.
    private static int[] intTable;
    /**
     * Each value is built from four chars, highest first, each shifted into one byte position. For
     * example, chars 0,0,1,2 give 258. Chars left over past a multiple of four are ignored.
     */
    private static void initIntTable() {
        String s = decodeText(new byte[] {});
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        targetMessage = decodeText(new byte[] { (byte) -7, (byte) -87, (byte) -97, (byte) -76, (byte) 0, (byte) 95 });
        taskName = decodeText(new byte[] {});
    }

    static {
        // Order matters: the flags below read intTable, so the table must be decoded before them.
        initStrings();
        initIntTable();
        active = (intTable[0] != 0) ? true : false;
        paused = (intTable[0] != 0) ? true : false;
    }
}
