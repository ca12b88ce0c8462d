/*
 * Runs one step of automatic hunting each time update is called. While paused it only re-evaluates
 * the pause, and while the current map differs from mapId it only travels there. Otherwise it
 * keeps the player's current route target or scans World.actorList for a live actor matching zone
 * and level. If none is left it marks the zone done and rotates zone and map, and if one is found
 * it picks a skill, closes in, sends target and selection, and records cooldowns. Every tuning
 * value comes from the static constants table, which the static block fills before any constructor
 * can read it.
 */
package game2;

/**
 * Hunts monsters of the current zone and level, moves on to the next zone once
 * none are left, and casts skills at the selected target.
 */
public final class HuntBehavior extends Task {

    /**
     * Actor kind being hunted, matched against candidate.kind; the fallback switch rotates it, and
     * it also indexes doneFlags as zone minus constants[6].
     */
    private int zone;
    /**
     * Required badgeType of a target; when the rotation returns through case 198 with this still 0
     * it is set from constants[8].
     */
    private int level;
    /**
     * Per-zone done markers sized by constants[5] and indexed by zone minus constants[6]; the
     * whole hunt shuts down once slots constants[4], constants[1] and constants[7] are all set.
     */
    private boolean[] doneFlags;

    /**
     * Shared by all instances and filled once by the static initializer; the constructor and
     * update only read fixed indices from it.
     */
    private static int[] constants;

    public HuntBehavior() {
        // super.init runs first so the field values assigned below from constants are not
        // overwritten by the base setup.
        super.init();
        this.mapId = constants[0];
        this.looping = (constants[1] != 0);
        this.entryX = constants[2];
        this.zone = constants[3];
        this.level = constants[4];
        this.doneFlags = new boolean[constants[5]];
    }

    @Override
    public final String toString() {
        // The label is prefix followed by the decimal level, so two instances differ here only by
        // level.
        return new StringBuilder(prefix).append(level).toString();
    }

    @Override
    public final void update() {
        if (isPaused()) {
            // A paused task does nothing else this tick, not even enterState.
            setPaused(constants[1] != 0);
            return;
        }

        // Travel takes priority over everything else; the hunt logic below runs only once
        // TileMap.cellKind equals mapId.
        if (this.mapId != TileMap.cellKind) {
            moveTo(this.mapId, this.entryX, this.entryY, this.entryZ);
            return;
        }

        Actor player = Actor.getInstance();
        // Every break scan below jumps straight to enterState, so all paths out of the hunt logic
        // still end in the same state change.
        scan:
        {
            if (!isIdle()) {
                Actor2 target = player.currentRoute;
                // The target is re-chosen when the route has none, it is in state 0 or not
                // animated, or more than 5000 ms have passed since lastScanMillis.
                if (target == null || target.state == 0 || !target.animated
                        || System.currentTimeMillis() - lastScanMillis > 5000L) {
                    // look for a live monster of the current zone and level
                    ElementList actors = World.actorList;
                    Actor2 found = null;
                    // The first matching actor in list order wins; scanning starts at index
                    // constants[4] rather than the list head.
                    for (int i = constants[4]; i < actors.size(); i++) {
                        Actor2 candidate = (Actor2) actors.elementAt(i);
                        if (candidate != null && candidate.delay > 0 && candidate.state != 0
                                && candidate.state != constants[1] && candidate.kind == zone
                                && candidate.badgeType == level) {
                            found = candidate;
                            break;
                        }
                    }
                    target = found;
                    // The done-and-rotate fallback runs only when the scan found nothing, at least
                    // 1000 ms have passed since the last attack, and isSafe is false.
                    if (found == null && System.currentTimeMillis() - lastScanMillis > 1000L && !isSafe()) {
                        // stays non-zero when no live monster is left at all
                        ElementList remaining = World.actorList;
                        int cleared = constants[1];
                        // This scan ignores kind and badgeType and stops at any live actor at all,
                        // so it tells an empty world apart from one holding only other zones'
                        // monsters.
                        for (int i = constants[4]; i < remaining.size(); i++) {
                            Actor2 candidate = (Actor2) remaining.elementAt(i);
                            if (candidate != null && candidate.delay > 0 && candidate.state != 0
                                    && candidate.state != constants[1]) {
                                cleared = constants[4];
                                break;
                            }
                        }

                        if (cleared != 0) {
                            // zone minus constants[6] must fall inside doneFlags, otherwise the
                            // array access throws.
                            doneFlags[zone - constants[6]] = constants[1] != 0;
                            if (doneFlags[constants[4]] && doneFlags[constants[1]] && doneFlags[constants[7]]) {
                                GameLoop.shutdownSubsystems();
                                break scan;
                            }
                        }

                        // Zones 198, 199 and 200 each move to the next zone and map taken from
                        // constants; any other zone stays unchanged, and the next update travels
                        // to the new mapId.
                        switch (zone) {
                            case 198:
                                zone = constants[3];
                                this.mapId = constants[0];
                                if (level == 0) {
                                    level = constants[8];
                                }
                                break;
                            case 199:
                                zone = constants[9];
                                this.mapId = constants[10];
                                break;
                            case 200:
                                zone = constants[6];
                                this.mapId = constants[11];
                                break;
                            default:
                                break;
                        }

                        // After rotating, the tick ends without attacking, even though found is
                        // null.
                        break scan;
                    }
                }

                // The link branch needs endless mode, at least one link, the player on terrain
                // type constants[12], and the player still alive.
                if (Actor.endlessMode && World.links.size() > 0 && player.terrain.type == constants[12]
                        && player.health > 0) {
                    // Only the first attack order with category constants[8] is examined; the
                    // break at the end of this body stops after it whether or not a link was used.
                    for (int i = constants[4]; i < player.attackOrders.size(); i++) {
                        Sprite2 sprite = (Sprite2) player.attackOrders.elementAt(i);
                        if (sprite == null || sprite.spec.category != constants[8]) {
                            continue;
                        }

                        if (!sprite.isCharged()) {
                            for (int j = constants[4]; j < World.links.size(); j++) {
                                Link link = (Link) World.links.elementAt(j);
                                // A usable link belongs to someone other than the player and
                                // points at an actor whose health is 0 or less.
                                if (link.linkId != player.entityId && link.target != null && link.target.health <= 0) {
                                    Actor tar = link.target;
                                    // The view scrolls only when the link target lies more than
                                    // constants[13] away on either axis.
                                    if (Math.abs(player.posX - tar.posX) > constants[13]
                                            || Math.abs(player.posY - tar.posY) > constants[13]) {
                                        Actor.scrollTo(tar.posX, tar.posY);
                                    }

                                    CommandHandler.sleepMillis(500L);
                                    Client.getInstance().useLink(link.linkId);
                                    // Using the link counts as a use of the sprite: its
                                    // lastUseMillis and flagged are stamped just as after a normal
                                    // attack.
                                    sprite.lastUseMillis = System.currentTimeMillis();
                                    sprite.flagged = constants[1] != 0;
                                    player.init(World.spawnTable[sprite.spec.typeId], constants[4]);
                                    CommandHandler.sleepMillis(1000L);
                                    break scan;
                                }
                            }
                        }
                        // Ends the order loop after the first category constants[8] sprite,
                        // whether it was charged or no link matched.
                        break;
                    }
                }

                // Attacking needs a selected skill in currentTarget and a target that is still
                // animated and matches zone and level.
                if (currentTarget != null && target != null && target.animated && target.kind == zone
                        && target.badgeType == level) {
                    Sprite2 sprite = currentTarget;
                    // When the selected skill is charged and auto-fire is on, the first attack
                    // order that passes the checks below replaces it for this tick.
                    if (sprite.isCharged() && Actor.isAutoFire) {
                        for (int i = constants[4]; i < player.attackOrders.size(); i++) {
                            Sprite2 attr = (Sprite2) player.attackOrders.elementAt(i);
                            // Orders are considered 300 ms before their cooldown ends; with
                            // cooldown 2000 and 1750 ms elapsed, 1750 < 1700 fails, so the order
                            // is checked.
                            if (attr == null || System.currentTimeMillis() - attr.lastUseMillis < attr.cooldown - 300L) {
                                continue;
                            }

                            boolean skip;
                            if (attr.spec.category == constants[7]) {
                                skip = true;
                                if ((player.partner == null && Actor.hasWeapon
                                        || attr.spec.typeId < constants[14] || attr.spec.typeId > constants[15])
                                        && (Actor.isSpecial || attr.spec.typeId != constants[16])
                                        && (attr.spec.typeId != constants[17]
                                            || player.health < player.maxHealth2 * Actor.maxSize / constants[18])) {
                                    skip = false;
                                    int nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                                    // still skipped while a matching effect is running
                                    for (int j = constants[4]; j < player.attackList.size(); j++) {
                                        Effect2 effect = (Effect2) player.attackList.elementAt(j);
                                        // Time left on an effect is remaining minus the seconds
                                        // since startedAt; remaining 10 started 4 s ago leaves 6,
                                        // which is compared with constants[7].
                                        if (effect != null && (effect.spec.groupId == attr.spec.groupId
                                                || attr.spec.typeId == constants[19]
                                                && effect.spec.code == constants[20])
                                                && effect.remaining - (nowSeconds - effect.startedAt) >= constants[7]) {
                                            skip = true;
                                            break;
                                        }
                                    }
                                }
                            } else if (attr.spec.category == constants[5] && target.badgeType == 0
                                    && target.delay > target.damage / constants[7]) {
                                skip = attr.spec.typeId == constants[8]
                                        && (!Actor.isDead
                                        || player.health >= player.maxHealth2 * Actor.maxSize / constants[18]);
                            } else {
                                // In the default branch only the five listed type ids can be used,
                                // and each of them has its own target condition below that can
                                // still skip it.
                                skip = attr.spec.typeId != constants[20] && attr.spec.typeId != constants[21]
                                        && attr.spec.typeId != constants[22] && attr.spec.typeId != constants[23]
                                        && attr.spec.typeId != constants[24];
                                if (target.badgeType == 0 && target.delay < target.damage / constants[7])
                                    skip = true;
                                if ((attr.spec.typeId == constants[20] || attr.spec.typeId == constants[21]) && target.hurt)
                                    skip = true;
                                if ((attr.spec.typeId == constants[22] || attr.spec.typeId == constants[23])
                                        && !target.carrying)
                                    skip = true;
                                if (attr.spec.typeId == constants[24] && !target.isStatic)
                                    skip = true;
                            }

                            if (skip) {
                                continue;
                            }

                            // The chosen order replaces sprite for the approach, send and cooldown
                            // steps below, and the 500 ms sleep comes before anything is sent.
                            sprite = attr;
                            CommandHandler.sleepMillis(500L);
                            break;
                        }
                    }

                    // Only categories constants[1] and constants[5] close in first, when the
                    // player is beyond reachX or reachY from the target's home cell.
                    if ((sprite.spec.category == constants[1] || sprite.spec.category == constants[5])
                            && (Geometry.abs(player.posX - target.homeX) > sprite.reachX
                            || Geometry.abs(player.posY - target.homeY) > sprite.reachY)) {
                        approach(target);
                    }

                    Client.getInstance().sendTarget(sprite.spec.typeId);
                    if (sprite.spec.category == constants[7]) {
                        // Category constants[7] sends a stop instead of a target selection.
                        Client.getInstance().sendStop();
                    } else {
                        // Both lists are cleared every send; the target goes first, then other
                        // live actors within constants[18] horizontally and constants[13]
                        // vertically of its home, until the two lists together hold maxCount.
                        selectedList.removeAllElements();
                        extraList.removeAllElements();
                        if (target != null) {
                            selectedList.addElement(target);

                            for (int j = constants[4]; j < World.actorList.size()
                                    && selectedList.size() + extraList.size() < sprite.maxCount; j++) {
                                Actor2 tr = (Actor2) World.actorList.elementAt(j);
                                if (tr != null && tr.state != 0 && tr.state != constants[1] && !tr.equals(target)
                                        && target.homeX - constants[18] <= tr.homeX
                                        && tr.homeX <= target.homeX + constants[18]
                                        && target.homeY - constants[13] <= tr.homeY
                                        && tr.homeY <= target.homeY + constants[13]) {
                                    selectedList.addElement(tr);
                                }
                            }
                        }

                        Client.getInstance().sendSelection(Task.selectedList, Task.extraList, constants[1]);
                    }

                    // The cooldown stamp and player.init happen only after the full cooldown has
                    // passed, and player.init is also skipped while GameLoop.musicPaused is set.
                    if (System.currentTimeMillis() - sprite.lastUseMillis >= sprite.cooldown) {
                        sprite.lastUseMillis = System.currentTimeMillis();
                        sprite.flagged = constants[1] != 0;
                        if (!GameLoop.musicPaused) {
                            player.init(World.spawnTable[sprite.spec.typeId], constants[4]);
                        }
                    }

                    // lastScanMillis is refreshed only on this attack path, so the 5000 ms rescan
                    // window and the 1000 ms fallback gap both count from the last attack.
                    lastScanMillis = System.currentTimeMillis();
                    if (sprite.spec.typeId == constants[17]) {
                        CommandHandler.sleepMillis(2000L);
                    }
                }
            }
        }

        // Reached after every path except the early returns for pause and travel.
        enterState(constants[25]);
    }

    /**
     * The last two input bytes hold a big-endian checksum, and every byte before them is turned
     * back with a position-based XOR and subtraction; a mismatch or a decoding failure yields an
     * empty string.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = { };

        for (int i = 0; i < length; i++) {
            out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling base-31 hash kept to 16 bits; output bytes 1 and 2 give 1*31+2 = 33, which
            // must match trailing bytes 0x00 and 0x21.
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
     * Each int is built from four consecutive chars, most significant first, and leftover chars
     * beyond a multiple of four are dropped; chars 0,0,1,2 give 258.
     */
    private static int[] parseNums(String s) {
        String data = s;
        int count = data.length() / 4;
        int[] nums = new int[count];
        for (int i = 0; i < count; i++) {
            nums[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3));
        }
        return nums;
    }

    /**
     * Prefix for toString and the source text for the constants table.
     */
    private static String prefix;
    private static String encodedConstants;

    /**
     * Must run before initConstants, which parses the encodedConstants assigned here.
     */
    private static void initEncodedStrings() {
        prefix = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{(byte) -89, (byte) 48, (byte) 127, (byte) 34, (byte) -99, (byte) -13, (byte) 6, (byte) 69, (byte) 44, (byte) 27, (byte) 50, (byte) 87, (byte) -120, (byte) -84, (byte) -51, (byte) 5, (byte) -75, (byte) -32, (byte) -113, (byte) 48, (byte) -117, (byte) 58, (byte) 86, (byte) 53, (byte) 125, (byte) 108, (byte) 35, (byte) 122, (byte) -69, (byte) -68, (byte) -68, (byte) -112, (byte) 7, (byte) 111, (byte) -91, (byte) 0, (byte) 30, (byte) 83, (byte) -92, (byte) -27, (byte) 77, (byte) 60, (byte) 87, (byte) 10, (byte) -21, (byte) -119, (byte) 41, (byte) -24, (byte) -41, (byte) 64, (byte) -17, (byte) -110, (byte) 12, (byte) 3, (byte) -10, (byte) -43, (byte) -37, (byte) 111, (byte) -125, (byte) -38, (byte) -37, (byte) -33, (byte) 28, (byte) 48, (byte) -25, (byte) 62, (byte) 63, (byte) -96, (byte) -66, (byte) -10, (byte) -58, (byte) -123, (byte) -19, (byte) 84, (byte) -77, (byte) -22, (byte) 11, (byte) 72, (byte) -52, (byte) 0, (byte) -73, (byte) 19, (byte) 79, (byte) -16, (byte) -114, (byte) 7, (byte) 22, (byte) 117, (byte) 61, (byte) 114, (byte) -29, (byte) -70, (byte) 123, (byte) 112, (byte) -4, (byte) -48, (byte) 71, (byte) -32, (byte) -97, (byte) -64, (byte) -34, (byte) -68, (byte) 102, (byte) 37, (byte) 13, (byte) 90, (byte) 19, (byte) 74, (byte) -85, (byte) 36, (byte) -23, (byte) 97, (byte) -48, (byte) 67, (byte) -22, (byte) -47, (byte) 107, (byte) 2, (byte) -116, (byte) -107});
    }

    static {
        // The order matters because initConstants reads encodedConstants, and the constructor
        // needs constants already filled.
        initEncodedStrings();
        initConstants();
    }

    private static void initConstants() {
        constants = parseNums(encodedConstants);
    }
}
