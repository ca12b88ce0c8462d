package game;
import java.util.Calendar;
import java.util.Random;

public final class GameSession implements Runnable {
    private static long lastAutoSaveTime;
    private static final Random secondaryRandom;
    public static Task currentScreen;
    private static final Random random;
    private static long lastTickTime;
    public static boolean dryRun;
    public static String playerName2;
    public static boolean autoFight;
    public static int gameLevel;
    public static boolean enabled;
    public static SideScreen gameScreen2;
    public static ObjectList objectList;
    public static int coins;
    public static boolean paused;
    public static RetreatTask inputHandler;
    private static MarchTask levelState;
    private static AuxTask auxTask;
    private static long lastMessageTime;
    private static int[] constants;
    private static int opaqueFlag;
    private static GameScreen battleState;
    public static String hintText;
    private static String messagePrefix2;
    private static int[] excludedIds;
    private static String defaultText;
    private static ObjectList auxBuffer;
    public static short[] blockedIds;
    public static short[] blockedIds2;

    /**
     * Throttled to one chat line per 5000 ms; calls inside that window are dropped rather than
     * queued.
     */
    public static void sendTimestampedMessage(String message) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }
        if (System.currentTimeMillis() - lastMessageTime >= 5000L) {
            lastMessageTime = System.currentTimeMillis();
            Calendar calendar = createCalendar(constants[0]);
            // The random "@" number comes from secondaryRandom, so these draws do not shift the
            // sequence used by randomInRange.
            String text = "@" + (constants[7] + secondaryRandom.nextInt(constants[76]))
                    + " " + message
                    + " " + calendar.get(constants[9])
                    + ":" + calendar.get(constants[10])
                    + ":" + calendar.get(constants[14]);
            Network.getInstance().sendChat(text);
        }
    }

    /**
     * This must run before isExcluded or isEligible, which read excludedIds without a null check.
     * A null or blank playerName2 gives the same result.
     */
    static void parseExcludedIds() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }
        if (playerName2 == null) {
            excludedIds = new int[constants[0]];
        } else {
            String text;
            if ((text = playerName2.trim()).length() == 0) {
                excludedIds = new int[constants[0]];
            } else {
                String[] parts;
                // This is sized for every comma-separated part; empty or non-numeric tokens are
                // skipped, so count can end up smaller.
                int[] ids = new int[(parts = StringUtil.split(text, ",")).length];
                int count = constants[0];

                for (int i = constants[0]; i < parts.length; ++i) {
                    String token;
                    if ((token = parts[i].trim()).length() != 0) {
                        // A bad token is dropped silently instead of failing the whole list.
                        try {
                            ids[count++] = Integer.parseInt(token);
                        } catch (Exception ignore) {
                        }
                    }
                }

                // Copying out only the parsed prefix keeps the unused tail of ids out of the
                // lookup.
                int[] trimmed = new int[count];
                System.arraycopy(ids, constants[0], trimmed, constants[0], count);
                excludedIds = trimmed;
            }
        }
    }

    private static int countItemsOfType(int type) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        int count = constants[0];
        Unit hero = Unit.getInstance();

        Unit2 unit;
        // Null slots are skipped; only units whose kind and owner both match are counted.
        for (int i = constants[0]; i < hero.units.length; ++i) {
            if ((unit = hero.units[i]) != null && unit.info.kind == constants[16] && unit.info.ownerId == type) {
                ++count;
            }
        }

        return count;
    }

    static boolean isExcluded(Unit2 unit) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        for (int i = constants[0]; i < excludedIds.length; ++i) {
            if (unit.info.code == excludedIds[i]) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    public static void addId(int id) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        Integer boxed = id;
        // Adding the same id twice leaves a single entry.
        if (!auxBuffer.contains(boxed)) {
            auxBuffer.addElement(boxed);
        }

    }

    public static void deductAmount(int id) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        // The subtraction is applied only when remainingDelay is strictly greater than the cell's
        // loadDelay, so it is never reduced to that value or below.
        if (currentScreen != null && Unit.getInstance().currentCell != null
                && Unit.getInstance().groupId == id
                && Unit.getInstance().remainingDelay > Unit.getInstance().currentCell.loadDelay) {
            Unit.getInstance().remainingDelay -= Unit.getInstance().currentCell.loadDelay;
        }

    }

    public static void applyConfig() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }
        battleState.configure(TileMap.currentArea, TileMap.areaFlag, enabled, dryRun, gameLevel, hintText);
        // When a GameScreen is already current, it is reconfigured but not pushed again, so the
        // back chain gets no duplicate.
        if (!(currentScreen instanceof GameScreen)) {
            pushState(battleState);
        }

        World.showMessage(gameLevel == 0
                ? defaultText
                : messagePrefix2 + hintText);
    }

    private static void resetState() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        levelState.syncTarget();
        pushState(levelState);
    }

    public static void pushState(Task next) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        // Each pushed task keeps the screen it replaced, forming a back chain. Pushing a task that
        // is already in the chain would make a cycle.
        next.previous = currentScreen;
        currentScreen = next;
    }

    public static void removeId(int id) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        auxBuffer.removeElement(id);
    }

    private static boolean hasEntryNamed(String name) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        for (int i = constants[0]; i < World.spawns.size(); ++i) {
            if (name.equals(((Entry) World.spawns.elementAt(i)).name)) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    public static boolean isBlocked(Unit2 unit) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        if (unit == null) {
            return constants[0] != 0;
        }

        for (int i = constants[0]; i < blockedIds2.length; ++i) {
            // Entries of zero or less never match, so they act as empty slots.
            if (blockedIds2[i] > 0 && unit.info.code == blockedIds2[i]) {
                return constants[3] != 0;
            }
        }

        return constants[0] != 0;
    }

    private static void periodicCheck() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        Unit hero;
        if (autoFight && !(currentScreen instanceof Battle) && (hero = Unit.getInstance()) != null) {
            if (hero.energy > 0 && hero.level > constants[25]
                    && !TileMap.isSolidTile(TileMap.currentArea)
                    && !TileMap.isSolid(TileMap.currentArea)
                    && coins > 0
                    && Unit.countFreeSlots() <= coins
                    && hasBlockingItem()) {
                long currentTimeMillis = System.currentTimeMillis();
                // The timestamp is stored before the work runs, so a failing pass is not retried
                // until another 60 seconds have passed.
                if (currentTimeMillis - lastAutoSaveTime >= 60000L) {
                    lastAutoSaveTime = currentTimeMillis;
                    sumWeights();
                    Task.end();
                    Task.begin(constants[0] != 0);
                }
            }
        }
    }

    public static void advanceState() {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        inputHandler.finish();
        pushState(inputHandler);
    }

    public static void broadcastMessage(String target, String text) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        String message = "@" + randomInRange(constants[7], constants[77]) + ": " + text;
        Logger.getInstance().log(target, Unit.getInstance().label, message);
        Network.getInstance().sendPrivate(target, message);
    }

    public static int randomInRange(int min, int max) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        // The bounds may come in either order; the draw spans from the smaller to the larger
        // bound. Equal bounds return that value without using the generator.
        if (min < max) {
            return min + random.nextInt(max - min + constants[3]);
        } else {
            return min > max ? max + random.nextInt(min - max + constants[3]) : min;
        }
    }

    static boolean isEligible(Unit2 unit, boolean useList) {
        if (opaqueFlag != opaqueFlag) {
            // never runs
        }

        if (unit != null && isCloseToTarget(unit)) {
            if (useList) {
                // An empty exclusion list means no unit is eligible in list mode.
                if (excludedIds.length > 0 && isExcluded(unit)) {
                    return constants[3] != 0;
                } else {
                    return constants[0] != 0;
                }
            } else {
                return passesFilter(unit);
            }
        } else {
            return constants[0] != 0;
        }
    }
}
