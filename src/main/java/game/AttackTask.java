/*
 * Runs a staged attack as a state machine: each tick checks energy, then switches on the numeric
 * state and sets the next state from the decoded constants table. The list-based constructor takes
 * area and target pairs from the end of two parallel vectors, announces each pair over the
 * network, travels to and interacts with the target area, then pushes a HuntTask for that area.
 * When the lists are empty it posts a notice instead; another stage walks back to returnArea and
 * pops the screen.
 */
package game;

import java.util.Vector;

public final class AttackTask extends Task {

    private static int guard;
    private int returnArea;
    public int targetArea;
    /**
     * Parallel to targetAreas: case 2 reads and removes the same index from both, so the two
     * vectors must stay the same length.
     */
    private Vector areas;
    private Vector targetAreas;
    /**
     * Set by the single-argument constructor and by case 5; case 1 measures its 180000 ms (three
     * minute) timeout from it.
     */
    private long stageStartMillis;
    /**
     * tick switches on the literals 0 to 5, so any other value does nothing beyond the energy
     * check.
     */
    public int state;

    private static int[] constants;
    private static String constantsData;
    private static String label;
    private static String targetPrefix;
    private static String noTargetMessage;

    static {
        // Strings must be decoded first because initConstants parses constantsData.
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (guard != guard) { int g = guard; }

        String s = constantsData;
        // Four characters make one int, and integer division drops a trailing group of one to
        // three characters.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: the first character lands in the top bits, so the characters
            // 0,0,1,2 give 258.
            constants[i] = (s.charAt(i * 4) << 24) |
                           (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) |
                           s.charAt(i * 4 + 3);
        }
    }

    public AttackTask(Vector areas, Vector targetAreas, int returnArea) {
        this.state = constants[0];
        this.targetArea = constants[1];
        this.returnArea = returnArea;
        this.areas = areas;
        this.targetAreas = targetAreas;
    }

    public AttackTask(int returnArea) {
        this.state = constants[2];
        this.targetArea = constants[1];
        this.returnArea = returnArea;
        this.stageStartMillis = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        if (guard != guard) { int g = guard; }
        return label;
    }

    @Override
    protected final void tick() {
        if (guard != guard) { int g = guard; }

        // With energy at zero or below, no stage runs; the task only updates its waiting flag.
        if (Unit.getInstance().energy <= 0) {
            setWaiting(constants[2] != 0);
            return;
        }

        switch (state) {
        case 0:
            if (TileMap.currentArea == constants[3]
                && TileMap.currentMode == constants[4]) {
                WaitGate.awaitAllPresent();
                state = constants[5];
                return;
            }
            goToArea(constants[3], constants[4], constants[1], constants[1]);
            return;

        case 1:
            // After three minutes without reaching the meeting point, the task gives up and pops
            // itself.
            if (System.currentTimeMillis() - stageStartMillis > 180000L) {
                GameSession.popScreen();
                return;
            }
            if (TileMap.currentArea == constants[3]
                && TileMap.currentMode == constants[4]) {
                break;
            }
            goToArea(constants[3], constants[4], constants[1], constants[1]);
            return;

        case 2:
            if (areas.size() > 0) {
                // The index counts back from the end by constants[2], and the entry at that index
                // is removed from both lists so they stay aligned.
                int idx = areas.size() - constants[2];
                area = ((Integer) areas.elementAt(idx)).intValue();
                targetArea = ((Integer) targetAreas.elementAt(idx)).intValue();
                areas.removeElementAt(idx);
                targetAreas.removeElementAt(idx);
                state = constants[6];
                // Sends the prefix followed by area, a space and targetArea, for example the
                // prefix then "12 34".
                Network.getInstance().postMessage(targetPrefix + area + " " + targetArea);
            } else {
                state = constants[7];
                Network.getInstance().postMessage(noTargetMessage);
            }
            return;

        case 3:
            // A targetArea of zero or below skips travel and interaction, so the state stays and
            // the stage repeats.
            if (targetArea > 0) {
                if (TileMap.currentArea != targetArea) {
                    goToArea(targetArea, constants[8], constants[1], constants[1]);
                    return;
                }
                World.interact(constants[9], constants[2], constants[0]);
                // Only a true waitDirty advances the state and hands over to the hunt; otherwise
                // the interaction is retried next tick.
                if (WaitGate.waitDirty()) {
                    state = constants[9];
                    GameSession.pushState(new HuntTask(area));
                    return;
                }
            }
            break;

        case 4:
            if (returnArea > 0) {
                if (TileMap.currentArea == returnArea) {
                    World.interact(constants[9], constants[2], constants[0]);
                    if (WaitGate.waitDirty()) {
                        GameSession.popScreen();
                        return;
                    }
                } else {
                    goToArea(returnArea, constants[8], constants[1], constants[1]);
                    return;
                }
            } else {
                // A missing return area is replaced by constants[10] and used from the next tick.
                returnArea = constants[10];
            }
            return;

        case 5:
            // Blocks this tick for ten seconds. A member who is not the party leader moves to the
            // waiting state with a fresh timer; the leader, or anyone when there is no leader,
            // goes to the constants[5] state.
            CommandHandler.sleepMillis(10000L);
            if (GameSession.partyLeader != null && !Unit.getInstance().label.equals(GameSession.partyLeader)) {
                state = constants[2];
                stageStartMillis = System.currentTimeMillis();
                return;
            }
            state = constants[5];
            return;
        }
    }

    private static String decryptString(byte[] encoded) {
        if (guard != guard) { int g = guard; }

        // The last two bytes hold a big-endian checksum, so the input needs at least two bytes.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {
        };

        for (int i = 0; i < len; i++) {
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            // XORs each byte with its index times 13 and one key byte, then subtracts a second key
            // byte, keeping the low eight bits.
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k1) - k2 & 0xFF);
        }

        int crc = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash modulo 65536: bytes 1 and 2 give 1, then 1*31+2 = 33.
            crc = ((crc * 31) + (decoded[j] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch, or a failed UTF-8 decode below, yields an empty string instead of
        // an exception.
        if (crc != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) { int g = guard; }

        targetPrefix = decryptString(new byte[]{

        });

        noTargetMessage = decryptString(new byte[]{

        });

        label = decryptString(new byte[]{

        });

        constantsData = decryptString(new byte[]{

        });
    }
}
