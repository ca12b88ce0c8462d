/*
 * Runs a three-phase automation loop driven by the two static flags waiting and active and by the
 * map cell that TileMap reports. In the phase where neither flag is set, it travels to the cell
 * and level held in SettingsScreen, lines up on a reference actor and sends to any player named in
 * SettingsScreen.playerName. In the waiting phase, on another cell, it sends to targetName. In the
 * phase with both flags set, it keeps one named actor selected and periodically resyncs the
 * current target. Thresholds and strings are built once in the static initializer.
 */
package game2;

public final class AutoRoutine extends Task {
    private static String targetName;
    private static int[] intConstants;
    /**
     * Static, so both flags are shared by every instance and carry over between runs until reset
     * or a phase change assigns them.
     */
    private static boolean waiting, active;
    /**
     * stateTime marks entry to the waiting phase for its 30-second limit, phaseTime gates the
     * 59-second cycle of the last phase, and lastActionTime and lastMoveTime throttle sends to 5
     * seconds and queueing to 1.5 seconds.
     */
    private long stateTime, phaseTime, lastActionTime, lastMoveTime;
    /**
     * Throttles picks in the waiting phase; it is also stamped after scrolling, so the first pick
     * after a move waits the full 3 seconds.
     */
    private long lastPickTime = 0;
    private static String displayName;
    private static String encodedConstants;

    static {
        // initStrings must run first, because initIntConstants reads the encodedConstants field it
        // sets.
        initStrings();
        initIntConstants();
        waiting = intConstants[0] != 0;
        active = intConstants[0] != 0;
    }
    
    public final void reset() {
        super.start();
        // Puts both flags back to the same values the static initializer gives them, so every run
        // begins in the same phase.
        waiting = intConstants[0] != 0;
        active = intConstants[0] != 0;
    }

    // State machine driven by the waiting/active flags and the current map cell.
    @Override
    public final void tick() {
        // Once the base Task is ready, leaving cell intConstants[1] finishes the task; while on
        // that cell, nothing else runs this tick.
        if (isReady()) {
            if (TileMap.currentCell != intConstants[1]) {
                Task.setFinished(intConstants[2] != 0);
                return;
            }
        } else if ((!waiting && !active)) {
            // Reaching cell intConstants[3] changes phase and stamps stateTime, which the
            // 30-second timeout in the next phase measures from.
            if (TileMap.currentCell == intConstants[3]) {
                waiting = intConstants[2] != 0;
                active = intConstants[0] != 0;
                stateTime = System.currentTimeMillis();
            } else if (TileMap.currentCell == SettingsScreen.width && TileMap.levelIndex == SettingsScreen.height) {
                Actor ref = World.findActor(intConstants[0]);
                // An exact tile match is required; otherwise it scrolls toward ref and sleeps a
                // second, so the next tick checks again.
                if (Actor.getInstance().x == ref.x && Actor.getInstance().y == ref.y) {
                    for (int i = intConstants[0]; i < World.actors.size(); i++) {
                        // The comma list is split again for every actor, and each actor whose name
                        // equals an entry can trigger a send, but the shared 5000 ms gate on
                        // lastActionTime allows at most one send per 5 seconds across all matches.
                        String[] m = GameLoop.split(SettingsScreen.playerName, ",");
                        for (int e = intConstants[0]; e < m.length; e++) {
                            Actor b = (Actor)World.actors.elementAt(i);
                            if (m[e].equals(b.name) && System.currentTimeMillis() - lastActionTime >= 5000) {
                                World.clearSlot(intConstants[0]);
                                World.placeActor(intConstants[0], intConstants[4], intConstants[0]);
                                Client.getInstance().sendToName((short)intConstants[5], m[e]);
                                Notifier.notifyUser();
                                lastActionTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else {
                    Actor.scrollTo(ref.x, ref.y);
                    Task.sleep(1000);
                }
            } else if (TileMap.currentCell == intConstants[1] || TileMap.currentCell == intConstants[6] || TileMap.currentCell == intConstants[7]) {
                Task.sleep(1000);
                Task.stopAll();
            } else
                navigateTo(SettingsScreen.width, SettingsScreen.height, intConstants[8], intConstants[8]);
        } else if (waiting && !active) {
            // Both flags take the value from intConstants[2], so the last branch, which needs both
            // set, is entered only when that constant is nonzero.
            if (TileMap.currentCell == intConstants[1]) {
                waiting = intConstants[2] != 0;
                active = intConstants[2] != 0;
                phaseTime = System.currentTimeMillis();
            } else if (TileMap.currentCell == intConstants[3]) {
                Actor ref = World.findActor(intConstants[0]);
                if (Actor.getInstance().x == ref.x && Actor.getInstance().y == ref.y) {
                    // The extra 3-second sleep after a send comes before lastPickTime is stamped,
                    // so consecutive picks end up at least about 6 seconds apart.
                    if (System.currentTimeMillis() - lastPickTime >= 3000) {
                        World.clearSlot(intConstants[0]);
                        World.placeActor(intConstants[0], intConstants[2], intConstants[0]);
                        Client.getInstance().sendToName((short)intConstants[9], targetName);
                        Notifier.notifyUser();
                        Task.sleep(3000);
                        lastPickTime = System.currentTimeMillis();
                    }
                } else {
                    Actor.scrollTo(ref.x, ref.y);
                    Task.sleep(1000);
                    lastPickTime = System.currentTimeMillis();
                }
            } else if (System.currentTimeMillis() - stateTime > 30000) {
                waiting = intConstants[0] != 0;
                active = intConstants[0] != 0;
            }
        } else if (waiting && active) {
            // Leaving cell intConstants[1] restores the initial flags, restamps phaseTime and
            // pauses 2 seconds.
            if (TileMap.currentCell != intConstants[1]) {
                waiting = intConstants[0] != 0;
                active = intConstants[0] != 0;
                phaseTime = System.currentTimeMillis();
                sleep(2000);
            } else if (System.currentTimeMillis() - phaseTime >= 59000) {
                Actor student = null;
                // The inner break only leaves the name loop, so student ends up as the last
                // matching actor in World.actors order.
                for (int i = intConstants[0]; i < World.actors.size(); i++)
                {
                    String[] m = GameLoop.split(SettingsScreen.playerName, ",");
                    for (int e = intConstants[0]; e < m.length; e++) {
                        Actor b = (Actor)World.actors.elementAt(i);
                        if (b.name.equals(m[e])) {
                            student = b;
                            break;
                        }
                    }
                }
                if (student == null) {
                    // Seconds left = remaining minus seconds elapsed since startedAt; for example,
                    // remaining 120 with a start 130 seconds ago gives -10, so the phase resets,
                    // while a positive value just returns and waits.
                    int now = (int)(System.currentTimeMillis() / 1000);
                    int endAt = World.getClock().remaining - (now - World.getClock().startedAt);
                    if (endAt <= 0) {
                        waiting = intConstants[0] != 0;
                        active = intConstants[0] != 0;
                        phaseTime = System.currentTimeMillis();
                        sleep(2000);
                    }
                    return;
                }
                // Acts only while a current target exists and student still has hp above zero.
                if (Task.target != null && student.hp > 0) {
                    Sprite2 hiddenFromPlayer = Task.target;
                    Actor self = Actor.getInstance();
                    // A target of kind intConstants[10] is cancelled and flushed; any other kind
                    // is replaced by a selection that holds only student.
                    if (hiddenFromPlayer.unit.kind == intConstants[10]) {
                        Client.getInstance().cancelTarget(hiddenFromPlayer.unit.id);
                        Client.getInstance().flush();
                    } else {
                        // For two kinds, student is queued when it lies outside the target's range
                        // plus margin intConstants[11] on either axis, at most once per 1.5
                        // seconds.
                        if ((hiddenFromPlayer.unit.kind == intConstants[2] || hiddenFromPlayer.unit.kind == intConstants[4]) && (Geometry.abs(self.x - student.x) > hiddenFromPlayer.rangeX + intConstants[11] || Geometry.abs(self.y - student.y) > hiddenFromPlayer.rangeY + intConstants[11]) && System.currentTimeMillis() - lastMoveTime > 1500) {
                            Task.queueUnit(student);
                            lastMoveTime = System.currentTimeMillis();
                        }
                        // Both lists are emptied before student is added, so the sent selection
                        // carries no earlier entries.
                        Task.selected.removeAllElements();
                        Task.pending.removeAllElements();
                        Task.pending.addElement(student);
                        Client.getInstance().cancelTarget(hiddenFromPlayer.unit.id);
                        Client.getInstance().sendSelection(Task.selected, Task.pending, intConstants[10]);
                    }
                    // Resyncs once syncInterval plus 50 ms has passed, e.g. an interval of 1000
                    // needs 1050 ms; dirty flags are applied to the target's slot only while music
                    // is not paused.
                    if (System.currentTimeMillis() - hiddenFromPlayer.lastSyncTime >= hiddenFromPlayer.syncInterval + 50) {
                        hiddenFromPlayer.lastSyncTime = System.currentTimeMillis();
                        hiddenFromPlayer.dirty = intConstants[2] != 0;
                        if (!GameLoop.musicPaused) {
                            self.applyDirtyFlags(World.actorSlots[hiddenFromPlayer.unit.id], intConstants[0]);
                        }
                    }
                    lastShootTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final String toString() {
        return displayName;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] raw) {
        // The last two bytes of raw hold a big-endian 16-bit checksum and the rest is the payload.
        int len = raw.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a position mask and a key byte, then reduced by another key
            // byte; the final mask wraps any negative result modulo 256.
            int v = (raw[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= (key[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (key[i & 0xF] & 0xFF);
            out[i] = (byte)(v & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash that multiplies by 31 and is kept to 16 bits, computed over the
            // decoded bytes.
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF))) {
            return "";
        }
        // A failed UTF-8 conversion also yields an empty string.
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        byte[] encoded = new byte[6];
        encoded[0] = (byte) 249;
        encoded[1] = (byte) 169;
        encoded[2] = (byte) 159;
        encoded[3] = (byte) 180;
        encoded[5] = (byte) 95;
        // targetName is the name that picks in the waiting phase are sent to.
        targetName = decodeString(encoded);
        displayName = decodeString(new byte[0]);
        encodedConstants = decodeString(new byte[0]);
    }

    // Packs every four chars of the encoded string into one int.
    private static void initIntConstants() {
        String _s = encodedConstants;
        // Characters past the last full group of four are ignored, and a string shorter than four
        // gives an empty array.
        int _n = _s.length() / 4;
        intConstants = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            // Each char fills one byte position by shift; for example, codes 0,0,1,2 pack to 258.
            intConstants[_i] = (((int) _s.charAt(_i * 4)) << 24)
                | (((int) _s.charAt(_i * 4 + 1)) << 16)
                | (((int) _s.charAt(_i * 4 + 2)) << 8)
                | ((int) _s.charAt(_i * 4 + 3));
        }
    }
}
