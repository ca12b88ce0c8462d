/*
 * Runs a map-driven errand on every update, with its phase held in the static pausing and resting
 * flags that all instances share. While paused it either resumes or, once Config.finished is set,
 * clears its flags and reopens the menu. While running it announces status every 30 s and ticks
 * the game loop. With no phase set, it travels toward the advance map and sends a pending level
 * there, and on the trigger map constants2[4] it starts a phase. In that phase it walks onto a
 * fixed actor and sends a named command, limited to once every 2 s. reset must run before use,
 * because that is where instance state gets its start values.
 */
package game2;

/**
 * Travels to a set map and, once the trigger map is reached, walks to a fixed
 * actor there and sends a request to it.
 */
public final class PatrolBehavior extends Task {

    /**
     * Shared read-only table filled in the static initializer; update and reset read fixed indices
     * from it.
     */
    private static int[] constants2;

    /**
     * Static and so shared across instances: neither flag set means travel, pausing alone means
     * the actor-visit phase, and both set means waiting to leave map constants2[2].
     */
    private static boolean pausing;
    private static boolean resting;
    /**
     * A level sent once to the client when positive, then reset from constants2[1].
     */
    private int pendingLevel;
    public boolean active;
    public boolean loaded;
    /**
     * Start of the current 30 s announcement interval.
     */
    private long lastReportTime;
    /**
     * Throttles the actor-visit steps so repeated actions are at least 2000 ms apart.
     */
    private long lastActionTime = 0L;
    /**
     * Start of the actor-visit phase; the phase is dropped after 30 s spent off both known maps.
     */
    private long phaseStart;

    @Override
    public final String toString() {
        return label;
    }

    @Override
    public final void update() {
        if (isPaused()) {
            // Off map constants2[2] the pause is re-evaluated and nothing else happens this tick.
            if (TileMap.cellKind != constants2[2]) {
                setPaused(constants2[3] != 0);
                return;
            }

            // Only an active instance reacts to Config.finished, and it clears active so this runs
            // once.
            if (Config.finished && this.active) {
                this.active = constants2[0] != 0;
                pausing = constants2[0] != 0;
                resting = constants2[0] != 0;
                Game.menu.active = constants2[3] != 0;
                Game.menu.openedAt = System.currentTimeMillis();
                Constants.getInstance().reloadSettings();
                Game.hud.refresh();
                return;
            }
        } else {
            if (System.currentTimeMillis() - lastReportTime >= 30000L) {
                GameLoop.announce(statusText);
                lastReportTime = System.currentTimeMillis();
            }

            GameLoop.instance.periodicUpdate();
            if (pausing || resting) {
                if (pausing && !resting) {
                    if (TileMap.cellKind == constants2[2]) {
                        pausing = constants2[3] != 0;
                        resting = constants2[3] != 0;
                    } else if (TileMap.cellKind == constants2[4]) {
                        Actor target = World.findActor(constants2[0]);
                        // The visit counts as reached only when the player stands on exactly the
                        // target actor's cell.
                        if (Actor.getInstance().posX == target.posX
                                && Actor.getInstance().posY == target.posY) {
                            if (System.currentTimeMillis() - lastActionTime >= 2000L) {
                                // After acting, the 3000 ms wait plus the new lastActionTime keep
                                // the next action at least 2 s away.
                                World.removeActorAt(constants2[0]);
                                World.spawnItem(constants2[0], constants2[3], constants2[0]);
                                Client.getInstance().sendNamed((short) constants2[8], commandText);
                                Game.saveGame();
                                waitMillis(3000L);
                                lastActionTime = System.currentTimeMillis();
                            }
                        } else {
                            Actor.scrollTo(target.posX, target.posY);
                            waitMillis(1000L);
                            lastActionTime = System.currentTimeMillis();
                        }
                    } else if (System.currentTimeMillis() - phaseStart > 30000L) {
                        pausing = constants2[0] != 0;
                        resting = constants2[0] != 0;
                    }
                } else if (pausing && resting && TileMap.cellKind != constants2[2]) {
                    pausing = constants2[0] != 0;
                    resting = constants2[0] != 0;
                    waitMillis(1000L);
                }
            } else {
                // Reaching the trigger map starts the visit phase and its 30 s timer.
                if (TileMap.cellKind == constants2[4]) {
                    pausing = constants2[3] != 0;
                    resting = constants2[0] != 0;
                    phaseStart = System.currentTimeMillis();
                } else if (TileMap.cellKind != Config.advanceMap || TileMap.gameState != Config.advanceStage) {
                    if (TileMap.cellKind == constants2[2]
                            || TileMap.cellKind == constants2[5]
                            || TileMap.cellKind == constants2[6]) {
                        waitMillis(1000L);
                        finish();
                    } else {
                        moveTo(SettingsScreen.width, SettingsScreen.height, constants2[1], constants2[1]);
                    }
                } else {
                    // The item spawn is retried every tick until WaitGate.waitFive succeeds and
                    // sets loaded.
                    if (!loaded) {
                        World.spawnItem(constants2[7], constants2[3], constants2[0]);
                        if (WaitGate.waitFive()) {
                            loaded = constants2[3] != 0;
                            waitMillis(1000L);
                        }
                    }

                    if (this.pendingLevel > 0) {
                        Client.getInstance().sendLevel(this.pendingLevel);
                        this.pendingLevel = constants2[1];
                    }
                }
            }
        }
    }

    /**
     * Restores the shared flags and all instance fields, and restarts the announcement timer.
     */
    public final void reset() {
        super.init();
        pausing = constants2[0] != 0;
        resting = constants2[0] != 0;
        this.pendingLevel = constants2[1];
        this.active = constants2[0] != 0;
        this.loaded = constants2[0] != 0;
        this.lastReportTime = System.currentTimeMillis();
    }

    /**
     * Uses the same trailing-checksum decoding as the hunt behavior's string decoder.
     */
    private static String decodeString2(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = { };

        for (int i = 0; i < length; i++) {
            out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs every four chars into one int, most significant first, and drops any remainder.
     */
    private static int[] parseNums2(String s) {
        String data = s;
        int count = data.length() / 4;
        int[] nums = new int[count];
        for (int i = 0; i < count; i++) {
            nums[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3));
        }
        return nums;
    }

    private static String statusText;
    private static String label;
    private static String commandText;
    private static String encodedConstants2;

    private static void initStrings() {
        statusText = decodeString2(new byte[]{});
        commandText = decodeString2(new byte[]{(byte) 106, (byte) -108, (byte) -26, (byte) 97, (byte) 0, (byte) 95});
        label = decodeString2(new byte[]{});
        encodedConstants2 = decodeString2(new byte[]{});
    }

    static {
        // Strings must be decoded before the constants are parsed from them, and the flags can
        // only be set once constants2 exists.
        initStrings();
        initConstants2();
        pausing = constants2[0] != 0;
        resting = constants2[0] != 0;
    }

    private static void initConstants2() {
        constants2 = parseNums2(encodedConstants2);
    }
}
