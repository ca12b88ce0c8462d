/*
 * Runs one automated task as a three-state machine that repeated tick calls step forward, with the
 * static flags phaseStarted and running choosing the state. In the idle state it travels to the
 * level and tile set in SettingsScreen, walks onto the spot creature and sends each listed name.
 * In the started state it waits on another level and resends messageText. In the running state it
 * attacks a listed creature with the skill in BaseTask.cell. Every flag assignment comes from
 * comparing a table constant with zero, so the states reached depend on the table the static block
 * builds.
 */
package unnamed;

public final class AutoRunner extends BaseTask {
    /**
     * Built once in the static block, four chars per entry; tick reads indexes 0 through 11, so
     * the table must hold at least twelve entries.
     */
    private static int[] intConstants;
    private static String messageText;
    private static String displayName;
    private static String encodedTable;
    /**
     * Spaces idle-state name requests at least 5000 ms apart.
     */
    private long lastActionTime;
    /**
     * Limits approach moves to one per 1500 ms.
     */
    private long lastMoveTime;
    /**
     * Stamped on entering or leaving the running state; attacks wait until 59000 ms after it.
     */
    private long phaseStartTime;
    /**
     * Stamped when the idle state reaches level intConstants[3]; the started state measures its
     * 30000 ms timeout from it.
     */
    private long stateStartTime;
    private long lastSendTime;
    /**
     * Static, so every instance shares this flag. The states are: both flags false is idle, only
     * phaseStarted is started, and both set is running. Running without phaseStarted matches no
     * branch, so tick then does nothing past the stopping check.
     */
    private static boolean phaseStarted;
    private static boolean running;
    private static int opaqueInt = 0; // only read by checks that are always false

    public AutoRunner() {
        super();
        this.lastSendTime = 0L;
    }

    /**
     * Resets the base task and sets both flags to intConstants[0] != 0, the same value the static
     * block gives them.
     */
    public final void resetState() {
        if (AutoRunner.opaqueInt != AutoRunner.opaqueInt) {
            final int unused = AutoRunner.opaqueInt;
        }
        super.resetTask();
        phaseStarted = (AutoRunner.intConstants[0] != 0);
        running = (AutoRunner.intConstants[0] != 0);
    }

    /**
     * Runs one step of the state machine, returning early after any state change so that the new
     * state takes effect on the next call.
     */
    @Override
    public final void tick() {
        if (AutoRunner.opaqueInt != AutoRunner.opaqueInt) {
            final int unused = AutoRunner.opaqueInt;
        }
        // While stopping, finish is called only once the level differs from intConstants[1]; tick
        // returns in either case, so no state logic runs.
        if (this.isStopping()) {
            if (TileMap.currentLevel != AutoRunner.intConstants[1]) {
                BaseTask.finish(AutoRunner.intConstants[2] != 0);
            }
            return;
        }
        // Idle: go to the configured spot and act on the listed names
        if (!AutoRunner.phaseStarted && !AutoRunner.running) {
            // Reaching level intConstants[3] moves to the started state and starts its 30000 ms
            // timeout.
            if (TileMap.currentLevel == AutoRunner.intConstants[3]) {
                AutoRunner.phaseStarted = (AutoRunner.intConstants[2] != 0);
                AutoRunner.running = (AutoRunner.intConstants[0] != 0);
                this.stateStartTime = System.currentTimeMillis();
                return;
            }
            // At the configured level and tile, nothing is sent until the player stands exactly on
            // the spot creature; otherwise the player walks there and waits 1000 ms.
            if (TileMap.currentLevel == SettingsScreen.firstValue && TileMap.byteAs == SettingsScreen.secondValue) {
                final Creature spot = World.getCreature(AutoRunner.intConstants[0]);
                if (Creature.getInstance().posX == spot.posX && Creature.getInstance().posY == spot.posY) {
                    // Each creature is checked against each comma-separated name in savedName, and
                    // a label match sends that name. The first send stamps lastActionTime, so
                    // later matches in the same pass fail the 5000 ms check. For example, with
                    // "a,b" and both present, only the first match in creature order is sent.
                    for (int i = AutoRunner.intConstants[0]; i < World.creatures.size(); ++i) {
                        final String[] names = CommandProcessor.split(SettingsScreen.savedName, ",");
                        for (int j = AutoRunner.intConstants[0]; j < names.length; ++j) {
                            final Creature candidate = (Creature) World.creatures.elementAt(i);
                            if (names[j].equals(candidate.label)) {
                                if (System.currentTimeMillis() - this.lastActionTime >= 5000L) {
                                    World.clearSelection(AutoRunner.intConstants[0]);
                                    World.select(AutoRunner.intConstants[0], AutoRunner.intConstants[4], AutoRunner.intConstants[0]);
                                    Client2.getInstance().send((short) AutoRunner.intConstants[5], names[j]);
                                    Clock.refresh();
                                    this.lastActionTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    return;
                }
                Creature.moveToPosition(spot.posX, spot.posY);
                BaseTask.delay(1000L);
            } else {
                // On level intConstants[1], [6] or [7] while idle, the task hands over via advance
                // after 1000 ms instead of travelling.
                if (TileMap.currentLevel == AutoRunner.intConstants[1] || TileMap.currentLevel == AutoRunner.intConstants[6] || TileMap.currentLevel == AutoRunner.intConstants[7]) {
                    BaseTask.delay(1000L);
                    BaseTask.advance();
                    return;
                }
                // Anywhere else, travel toward the configured level and tile, passing
                // intConstants[8] for both remaining arguments.
                this.travelTo(SettingsScreen.firstValue, SettingsScreen.secondValue, AutoRunner.intConstants[8], AutoRunner.intConstants[8]);
            }
            return;
        }
        // Phase started: wait for the level change, sending the message meanwhile
        if (AutoRunner.phaseStarted && !AutoRunner.running) {
            // Arriving at level intConstants[1] switches to running and stamps phaseStartTime,
            // which starts the 59000 ms wait before attacking.
            if (TileMap.currentLevel == AutoRunner.intConstants[1]) {
                AutoRunner.phaseStarted = (AutoRunner.intConstants[2] != 0);
                AutoRunner.running = (AutoRunner.intConstants[2] != 0);
                this.phaseStartTime = System.currentTimeMillis();
                return;
            }
            if (TileMap.currentLevel == AutoRunner.intConstants[3]) {
                final Creature spot = World.getCreature(AutoRunner.intConstants[0]);
                if (Creature.getInstance().posX == spot.posX && Creature.getInstance().posY == spot.posY) {
                    // Sends are at least 3000 ms apart, and each send also sleeps 3000 ms before
                    // lastSendTime is stamped.
                    if (System.currentTimeMillis() - this.lastSendTime >= 3000L) {
                        World.clearSelection(AutoRunner.intConstants[0]);
                        World.select(AutoRunner.intConstants[0], AutoRunner.intConstants[2], AutoRunner.intConstants[0]);
                        Client2.getInstance().send((short) AutoRunner.intConstants[9], AutoRunner.messageText);
                        Clock.refresh();
                        BaseTask.delay(3000L);
                        this.lastSendTime = System.currentTimeMillis();
                    }
                    return;
                }
                Creature.moveToPosition(spot.posX, spot.posY);
                BaseTask.delay(1000L);
                // Stamping after a walk holds back the first send until 3000 ms after arriving.
                this.lastSendTime = System.currentTimeMillis();
                return;
            } else if (System.currentTimeMillis() - this.stateStartTime > 30000L) {
                AutoRunner.phaseStarted = (AutoRunner.intConstants[0] != 0);
                AutoRunner.running = (AutoRunner.intConstants[0] != 0);
                return;
            }
        } else if (AutoRunner.phaseStarted && AutoRunner.running) {
            // Running: attack a listed creature until it is gone and time runs out
            if (TileMap.currentLevel != AutoRunner.intConstants[1]) {
                AutoRunner.phaseStarted = (AutoRunner.intConstants[0] != 0);
                AutoRunner.running = (AutoRunner.intConstants[0] != 0);
                this.phaseStartTime = System.currentTimeMillis();
                this.delay(2000L);
                return;
            }
            if (System.currentTimeMillis() - this.phaseStartTime >= 59000L) {
                Creature target = null;
                // The break leaves only the name loop, so target ends up as the last creature in
                // World.creatures whose label matches any listed name.
                for (int k = AutoRunner.intConstants[0]; k < World.creatures.size(); ++k) {
                    final String[] names = CommandProcessor.split(SettingsScreen.savedName, ",");
                    for (int l = AutoRunner.intConstants[0]; l < names.length; ++l) {
                        final Creature candidate = (Creature) World.creatures.elementAt(k);
                        if (candidate.label.equals(names[l])) {
                            target = candidate;
                            break;
                        }
                    }
                }
                if (target == null) {
                    // Remaining time is durationSeconds minus the seconds since startSeconds. For
                    // example, a duration of 600 with a start of 1000 gives 0 at 1600 s, which
                    // returns to idle.
                    if (World.getPlayerInfo().durationSeconds - ((int) (System.currentTimeMillis() / 1000L) - World.getPlayerInfo().startSeconds) <= 0) {
                        AutoRunner.phaseStarted = (AutoRunner.intConstants[0] != 0);
                        AutoRunner.running = (AutoRunner.intConstants[0] != 0);
                        this.phaseStartTime = System.currentTimeMillis();
                        this.delay(2000L);
                    }
                    return;
                }
                // Attacks happen only when a cell is set and the target still has health.
                if (BaseTask.cell != null && target.health > 0) {
                    final Cell cell = BaseTask.cell;
                    final Creature player = Creature.getInstance();
                    // Skill type intConstants[10] is fired through selectSkill and useSkill
                    // without naming a target.
                    if (cell.skill.type == AutoRunner.intConstants[10]) {
                        Client2.getInstance().selectSkill(cell.skill.id);
                        Client2.getInstance().useSkill();
                    } else {
                        // For types [2] or [4], the player approaches when more than the range
                        // plus intConstants[11] away on either axis, at most once per 1500 ms. The
                        // attack below is still sent in the same tick whatever the distance.
                        if ((cell.skill.type == AutoRunner.intConstants[2] || cell.skill.type == AutoRunner.intConstants[4]) && ((MathUtil.abs(player.posX - target.posX) > cell.rangeX + AutoRunner.intConstants[11] || MathUtil.abs(player.posY - target.posY) > cell.rangeY + AutoRunner.intConstants[11]) && System.currentTimeMillis() - this.lastMoveTime > 1500L)) {
                            BaseTask.approach(target);
                            this.lastMoveTime = System.currentTimeMillis();
                        }
                        // Both lists are cleared first, so the attack carries only this target, in
                        // playerTargets.
                        BaseTask.otherTargets.removeAllElements();
                        BaseTask.playerTargets.removeAllElements();
                        BaseTask.playerTargets.addElement(target);
                        Client2.getInstance().selectSkill(cell.skill.id);
                        Client2.getInstance().attack(BaseTask.otherTargets, BaseTask.playerTargets, AutoRunner.intConstants[10]);
                    }
                    // After cooldown plus 50 ms, the cell is stamped as used and, unless
                    // CommandProcessor is paused, the player moves to the tile indexed by the
                    // skill id.
                    if (System.currentTimeMillis() - cell.lastUseTime >= cell.cooldown + 50L) {
                        cell.lastUseTime = System.currentTimeMillis();
                        cell.used = (AutoRunner.intConstants[2] != 0);
                        if (!CommandProcessor.paused) {
                            player.moveToTile(World.tiles[cell.skill.id], AutoRunner.intConstants[0]);
                        }
                    }
                    // Stamped on every attack tick, even when the cooldown check above did not
                    // pass.
                    lastAttackTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final String toString() {
        if (AutoRunner.opaqueInt != AutoRunner.opaqueInt) {
            final int unused = AutoRunner.opaqueInt;
        }
        return AutoRunner.displayName;
    }

    // Decodes a string whose last two bytes hold a checksum of the decoded text
    private static String decodeString(final byte[] encoded) {
        if (AutoRunner.opaqueInt != AutoRunner.opaqueInt) {
            final int unused = AutoRunner.opaqueInt;
        }
        // The last two bytes hold the big-endian checksum, not text.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash kept to 16 bits: each step multiplies by 31, adds the byte and masks.
            // For example, bytes 1 then 2 give 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // A checksum mismatch yields an empty string rather than text.
        if (checksum != ((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        // Any failure to build the UTF-8 string also yields an empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    /**
     * Must run before initIntConstants, which reads the encodedTable set here.
     */
    private static void initStrings() {
        if (AutoRunner.opaqueInt != AutoRunner.opaqueInt) {
            final int unused = AutoRunner.opaqueInt;
        }
        final byte[] bytes = new byte[6];
        bytes[0] = (byte) 0xF9;
        bytes[1] = (byte) 0xA9;
        bytes[2] = (byte) 0x9F;
        bytes[3] = (byte) 0xB4;
        bytes[5] = (byte) 0x5F;
        AutoRunner.messageText = decodeString(bytes);
        AutoRunner.displayName = decodeString(new byte[0]);
        AutoRunner.encodedTable = decodeString(new byte[0]);
    }

    // Packs each group of four chars into one int
    private static void initIntConstants() {
        if (AutoRunner.opaqueInt != AutoRunner.opaqueInt) {
            final int unused = AutoRunner.opaqueInt;
        }
        final String encodedTable = AutoRunner.encodedTable;
        // Chars beyond a multiple of four are dropped; for example, a 10-char table gives two
        // ints.
        final int length = encodedTable.length() / 4;
        AutoRunner.intConstants = new int[length];
        for (int i = 0; i < length; ++i) {
            // Each char fills one byte slot, big-endian; for example, chars 0,0,1,2 give 0x0102 =
            // 258. Packing is exact only for chars up to 0xFF, since a wider char spills into the
            // slot above.
            AutoRunner.intConstants[i] = (encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3));
        }
    }

    static {
        // Order matters: the strings come first, then the table built from encodedTable, then the
        // flags that read intConstants[0].
        initStrings();
        initIntConstants();
        AutoRunner.phaseStarted = (AutoRunner.intConstants[0] != 0);
        AutoRunner.running = (AutoRunner.intConstants[0] != 0);
    }
}
