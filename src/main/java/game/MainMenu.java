/*
 * Runs a polling state machine, one step per tick call, keyed on the two static flags active and
 * running and on TileMap.currentArea. In the first phase it travels to the configured area, walks
 * to the first world unit, and sends throttled chat requests to units whose label appears in the
 * comma-separated SettingsScreen.userName. In the second phase it stands on that unit's spot and
 * resends a retry message, and it gives up after 30 s. In the third phase it waits, then
 * repeatedly uses the current Layout's skill on a listed unit until the area changes or the
 * player-info timeout runs out. Every flag value, area id and skill type comes from an int table
 * unpacked from a decoded string in the static initializer.
 */
package game;

public final class MainMenu extends Task {

    /**
     * Static, so the two flags are shared by all instances; the pair (active, running) picks the
     * branch tick takes.
     */
    private static boolean active;
    private static boolean running;
    /**
     * Stamped when the second phase starts; the 30 s give-up timer counts from here.
     */
    private long stateEnteredTime;
    /**
     * Stamped when the third phase starts or resets; the 59 s wait before skill use counts from
     * here.
     */
    private long stateStartTime;
    /**
     * Each of these timestamps throttles one action: approach every 1500 ms, chat requests every
     * 5000 ms, retries every 3000 ms.
     */
    private long lastMoveTime;
    private long lastActionTime;
    private long lastUpdateTime;
    private long lastRetryTime = 0L;

    private static int guard;
    private static String retryMessage;
    private static String displayName;
    private static String encodedTable;
    /**
     * Filled by initConfigValues; tick reads entries 0 through 11.
     */
    private static int[] constants;

    static {
        // initStrings must run first, because initConfigValues reads the encodedTable it assigns,
        // and the flags below read the table.
        initStrings();
        initConfigValues();
        active = constants[0] != 0;
        running = constants[0] != 0;
    }

    /**
     * After the base reset, both flags take table entry 0, the same state the static initializer
     * sets, so the next tick starts in the first phase.
     */
    public final void reset() {
        if (guard != guard) { int value = guard; }
        super.reset();
        active = constants[0] != 0;
        running = constants[0] != 0;
    }

    /**
     * Each call does at most one phase step; most branches return early so only one action happens
     * per tick.
     */
    @Override
    public final void tick() {
        if (guard != guard) { int value = guard; }
        // While waiting, the only work is clearing the wait flag once the area no longer equals
        // entry 1.
        if (isWaiting()) {
            if (TileMap.currentArea != constants[1]) {
                Task.setWaiting(constants[2] != 0);
                return;
            }
        } else {
            if (!active && !running) {
                // Reaching area entry 3 moves to the second phase and starts the 30 s timer.
                if (TileMap.currentArea == constants[3]) {
                    active = constants[2] != 0;
                    running = constants[0] != 0;
                    stateEnteredTime = System.currentTimeMillis();
                }
                else if (TileMap.currentArea == SettingsScreen.firstValue && TileMap.currentMode == SettingsScreen.secondValue) {
                    // Walk to the spot of the first unit before talking to anyone
                    Unit spot = World.getUnit(constants[0]);
                    if (Unit.getInstance().posX != spot.posX || Unit.getInstance().posY != spot.posY) {
                        Unit.moveTo(spot.posX, spot.posY);
                        Task.sleep(1000L);
                        return;
                    }
                    // Send a message for every nearby unit whose name is in the configured list
                    for (int i = constants[0]; i < World.units.size(); i++) {
                        // The name list is re-split for every unit, and a label must equal an
                        // entry exactly (case-sensitive equals).
                        String[] characterNames = GameSession.splitString(SettingsScreen.userName, ",");
                        for (int j = constants[0]; j < characterNames.length; j++) {
                            Unit playerUnit = (Unit) World.units.elementAt(i);
                            if (characterNames[j].equals(playerUnit.label)) {
                                // All matching units share one 5000 ms throttle, so at most one
                                // request goes out per 5 s; e.g. with two matches in one tick, the
                                // first sends and the second sees 0 ms elapsed and is skipped.
                                if (System.currentTimeMillis() - lastActionTime >= 5000L) {
                                    World.clearSlot(constants[0]);
                                    World.request(constants[0], constants[4], constants[0]);
                                    Network.getInstance().sendChat((short) constants[5], characterNames[j]);
                                    Clock.alert();
                                    lastActionTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    // Returns even with no match, so the branches below never run while in the
                    // configured area.
                    return;
                }
                else if (TileMap.currentArea == constants[1] || TileMap.currentArea == constants[6] || TileMap.currentArea == constants[7]) {
                    // Arriving in area entry 1, 6 or 7 while idle ends the task after a 1 s pause.
                    Task.sleep(1000L);
                    Task.finish();
                    return;
                }
                else {
                    // Any other area means travel toward the configured area and mode, with entry
                    // 8 given for both remaining arguments.
                    goToArea(SettingsScreen.firstValue, SettingsScreen.secondValue, constants[8], constants[8]);
                    return;
                }
            }
            else if (active && !running) {
                Unit spot;
                // Reaching area entry 1 moves to the third phase and starts its 59 s timer.
                if (TileMap.currentArea == constants[1]) {
                    active = constants[2] != 0;
                    running = constants[2] != 0;
                    stateStartTime = System.currentTimeMillis();
                }
                else if (TileMap.currentArea == constants[3]) {
                    spot = World.getUnit(constants[0]);
                    if (Unit.getInstance().posX == spot.posX && Unit.getInstance().posY == spot.posY) {
                        // Standing on the spot, a retry is sent at most every 3000 ms, followed by
                        // a 3 s sleep.
                        if (System.currentTimeMillis() - lastRetryTime >= 3000L) {
                            World.clearSlot(constants[0]);
                            World.request(constants[0], constants[2], constants[0]);
                            Network.getInstance().sendChat((short) constants[9], retryMessage);
                            Clock.alert();
                            Task.sleep(3000L);
                            lastRetryTime = System.currentTimeMillis();
                        }
                    } else {
                        Unit.moveTo(spot.posX, spot.posY);
                        Task.sleep(1000L);
                        // Resetting here makes the first retry after arriving wait a full 3 s.
                        lastRetryTime = System.currentTimeMillis();
                    }
                }
                // Give up and start over after 30 seconds
                else if (System.currentTimeMillis() - stateEnteredTime > 30000L) {
                    // Only reached when neither area matched; the 30 s counts from
                    // stateEnteredTime.
                    active = constants[0] != 0;
                    running = constants[0] != 0;
                }
            }
            else if (active && running) {
                // Leaving area entry 1 drops back to the first phase after a 2 s pause.
                if (TileMap.currentArea != constants[1]) {
                    active = constants[0] != 0;
                    running = constants[0] != 0;
                    stateStartTime = System.currentTimeMillis();
                    sleep(2000L);
                    return;
                }
                // After 59 seconds, look for a listed unit nearby
                if (System.currentTimeMillis() - stateStartTime >= 59000L) {
                    Unit nearbyUnit = null;
                    for (int i = constants[0]; i < World.units.size(); i++) {
                        String[] characterNames = GameSession.splitString(SettingsScreen.userName, ",");
                        for (int j = constants[0]; j < characterNames.length; j++) {
                            Unit nearbyPlayerUnit = (Unit) World.units.elementAt(i);
                            // The break leaves only the name loop, so the outer loop goes on and
                            // nearbyUnit ends as the last matching unit in World.units order.
                            if (nearbyPlayerUnit.label.equals(characterNames[j])) {
                                nearbyUnit = nearbyPlayerUnit;
                                break;
                            }
                        }
                    }
                    if (nearbyUnit == null) {
                        // Works in whole seconds: remaining = timeoutSeconds - (now -
                        // startSeconds); e.g. timeout 600, start 1000, now 1700 gives elapsed 700
                        // and remaining -100, so the state resets.
                        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
                        int portalTimeoutSeconds = World.getPlayerInfo().timeoutSeconds;
                        int lastPortalTime = World.getPlayerInfo().startSeconds;
                        int elapsedTime = currentTimeSeconds - lastPortalTime;
                        if (portalTimeoutSeconds - elapsedTime <= 0) {
                            active = constants[0] != 0;
                            running = constants[0] != 0;
                            stateStartTime = System.currentTimeMillis();
                            sleep(2000L);
                        }
                        return;
                    }
                    // Acts only when a layout is set and the target has positive health.
                    if (Task.currentLayout != null && nearbyUnit.health > 0) {
                        Layout layout = Task.currentLayout;
                        Unit player = Unit.getInstance();
                        // A skill whose type equals entry 10 is cast on self; any other type is
                        // aimed at nearbyUnit.
                        if (layout.skill.type == constants[10]) {
                            Network.getInstance().selectSkill(layout.skill.id);
                            Network.getInstance().castSelf();
                        } else {
                            // Move closer when the target is out of range
                            if ((layout.skill.type == constants[2] || layout.skill.type == constants[4]) && (MathUtil.abs(player.posX - nearbyUnit.posX) > layout.rangeX + constants[11] || MathUtil.abs(player.posY - nearbyUnit.posY) > layout.rangeY + constants[11])) {
                                if (System.currentTimeMillis() - lastMoveTime > 1500L) {
                                    Task.approach(nearbyUnit);
                                    lastMoveTime = System.currentTimeMillis();
                                }
                            }
                            // Both target lists are cleared first, so sendLoot carries nearbyUnit
                            // alone.
                            Task.targetActors.removeAllElements();
                            Task.targetUnits.removeAllElements();
                            Task.targetUnits.addElement(nearbyUnit);
                            Network.getInstance().selectSkill(layout.skill.id);
                            Network.getInstance().sendLoot(Task.targetActors, Task.targetUnits, constants[10]);
                        }
                        // The skill is sent every tick; only the bookkeeping waits for cooldown
                        // plus 50 ms, e.g. a 1000 ms cooldown is marked again after 1050 ms.
                        if (System.currentTimeMillis() - layout.lastUseTime >= layout.cooldown + 50L) {
                            layout.lastUseTime = System.currentTimeMillis();
                            layout.used = constants[2] != 0;
                            // The skill display is skipped while GameSession.pauseFlag is set.
                            if (!GameSession.pauseFlag) {
                                player.showSkill(World.skillTemplates[layout.skill.id], constants[0]);
                            }
                        }
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) { int value = guard; }
        return displayName;
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum
    private static String decodeString(byte[] encoded) {
        // The last two bytes hold a big-endian checksum; each earlier byte is XORed with
        // (i*13)&0xFF and a key byte, then has a key byte subtracted. The checksum is cs = cs*31 +
        // byte mod 65536, e.g. decoded {1, 2} gives 1, then 33, so the trailer must be 0x00 0x21.
        if (guard != guard) { int value = guard; }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = ((cs * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // A mismatch yields the empty string, not an exception.
        if (cs != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // A UTF-8 decoding failure is also turned into the empty string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // encodedTable must be assigned here before initConfigValues reads it.
        if (guard != guard) { int value = guard; }
        retryMessage = decodeString(new byte[]{-7, -87, -97, -76, 0, 95});
        displayName = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    // Unpacks four chars of the encoded table into each int
    private static void initConfigValues() {
        if (guard != guard) { int value = guard; }
        // Each group of four chars is packed big-endian, e.g. chars 0,0,1,2 give 258; a length of
        // 10 gives two ints, and the last two chars are dropped.
        String s = encodedTable;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

}
