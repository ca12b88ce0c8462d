/*
 * Fights around the player's companion on one configured node. Each update ends the screen on
 * death, travels when the player is off the node, and resets the engine when the state or page
 * check fails. Otherwise it spawns a missing companion and keeps the player within range of it. In
 * auto mode it may replace the default Screen.animator with a held one whose effect is not active.
 * It then flushes Messenger or sends one nearby unit, or else one sprite, near the companion, runs
 * the animator on its interval, and finally uses items for low energy or health. Screen.selection
 * and Screen.candidates are shared static lists, cleared before each send.
 */
package app.bot;

/**
 * Screen that fights around the player's companion on a fixed node: it stays
 * near the companion, picks a held animator whose effect is not active yet,
 * attacks a unit or sprite close to the companion via the {@link Messenger}
 * and uses items when energy or health run low.
 */
public final class UnitCommander extends Screen {

    private static int[] constants;
    private static int guard;
    private static String constantsSource;
    private static String label;

    static {
        initStrings();
        initConstants();
    }

    public UnitCommander() {
        super.init();
        // mode is captured once at construction and reused as the travel mode whenever the player
        // is off the node.
        mode = TileMap.hits;
    }

    /** Move to and target a unit the commander should engage. */
    private static void assignTarget(final Unit unit) {
        // A null unit does nothing. Otherwise the player moves to the unit's position, makes it
        // the target and sleeps 100 ms.
        if (guard != guard) {
        }
        if (unit != null) {
            final Unit commander = Unit.getInstance();
            Unit.applyMove(unit.posX, unit.posY);
            commander.target = unit;
            CommandHandler.sleep(100L);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        // label must be decoded before constantsSource is unpacked; the static initializer keeps
        // that order.
        label = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    @Override
    protected final void update() {
        if (guard != guard) {
        }
        if (Unit.getInstance().health <= 0) {
            // A dead player ends the screen before any node or companion logic runs.
            Screen.finish(constants[0] != 0);
            return;
        }
        if (TileMap.currentNode == constants[1]) {
            final Unit me;
            // The same state and page check as the other combat screens decides between fighting
            // and GameEngine.reset.
            if ((me = Unit.getInstance()).state == constants[2]
                    && me.screen.pageIndex < me.screen.pages.length - constants[0]) {
                // Without a companion, the screen spawns one and returns after a 2-second sleep,
                // so the next update checks again.
                if (me.companion == null) {
                    World.spawn(constants[2], constants[3], constants[3]);
                    CommandHandler.sleep(2000L);
                    return;
                }
                // When the companion is farther than constants[4], the player moves to it before
                // choosing an attack.
                if (MathUtil.distance(me.posX, me.posY, me.companion.posX, me.companion.posY) > constants[4]) {
                    assignTarget(me.companion);
                }
                final Unit player = Unit.getInstance();
                // The static Screen.animator is the default and is replaced only by a qualifying
                // held animator in auto mode.
                Animator animator = Screen.animator;
                if (Unit.autoMode) {
                    // Held animators are checked in slot order. A candidate must not be done and
                    // must have kind constants[5]. One with index constants[6] qualifies only
                    // while health is below maxHealth*Unit.gold/constants[7].
                    for (int slot = constants[3]; slot < player.heldItems.size(); ++slot) {
                        Animator anim;
                        if ((anim = (Animator) player.heldItems.elementAt(slot)) != null) {
                            if (!anim.isDone()) {
                                if (anim.entry.kind == constants[5]) {
                                    if (anim.entry.index != constants[6]
                                            || player.health < player.maxHealth * Unit.gold / constants[7]) {
                                        // active starts as constants[3] != 0 and becomes
                                        // constants[0] != 0 when an existing effect shares the
                                        // animator's entry id. The animator is chosen only if
                                        // active ends up false.
                                        boolean active = constants[3] != 0;
                                        for (int checkedSlot = constants[3]; checkedSlot < player.effects.size(); ++checkedSlot) {
                                            Effect activeEffect;
                                            if ((activeEffect = (Effect) player.effects.elementAt(checkedSlot)) != null
                                                    && activeEffect.entry.id == anim.entry.id) {
                                                active = constants[0] != 0;
                                                break;
                                            }
                                        }
                                        if (!active) {
                                            // The first qualifying animator wins; the 500 ms sleep
                                            // and the break stop the slot scan.
                                            animator = anim;
                                            CommandHandler.sleep(500L);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The label lets the sprite branch leave early when nothing is found, which skips
                // the animator run but still reaches the item checks.
                attack:
                {
                    // An animator of kind constants[5] only flushes Messenger and picks no target.
                    if (animator.entry.kind == constants[5]) {
                        Messenger.getInstance().flush();
                    } else {
                        Unit enemy = null;
                        if (player.companion != null) {
                            final ObjectList units = World.units;
                            for (int k = constants[3]; k < units.size(); ++k) {
                                Unit candidate;
                                // A unit is taken when its mode is none of the three excluded
                                // values, one of the team or group conditions holds, and it lies
                                // within constants[4] of the companion. The first match in
                                // World.units wins.
                                if ((candidate = (Unit) units.elementAt(k)) != null
                                        && candidate.mode != constants[8]
                                        && candidate.mode != constants[9]
                                        && candidate.mode != constants[10]
                                        && (candidate.team == constants[11]
                                            || player.team == constants[11]
                                            || (candidate.team == constants[0] && player.team == constants[0])
                                            || (player.ignoreGroup2 >= 0 && player.ignoreGroup2 == candidate.aiTimer)
                                            || (player.bonus >= 0 && player.bonus == candidate.aiTimer))
                                        && MathUtil.distance(candidate.posX, candidate.posY, player.companion.posX, player.companion.posY) < constants[4]) {
                                    enemy = candidate;
                                    break;
                                }
                            }
                        }
                        if (enemy != null) {
                            if (MathUtil.distance(enemy.posX, enemy.posY, player.companion.posX, player.companion.posY) < constants[4]) {
                                // The player moves toward the enemy only when the enemy is outside
                                // the animator's rangeX or rangeY on either axis.
                                if (MathUtil.absolute(player.posX - enemy.posX) > animator.rangeX
                                        || MathUtil.absolute(player.posY - enemy.posY) > animator.rangeY) {
                                    assignTarget(enemy);
                                }
                            }
                            Messenger.getInstance().setMode(animator.entry.index);
                            // The enemy goes into candidates with selection empty, and the call
                            // ends with constants[5]. The sprite path below puts the sprite in
                            // selection with candidates empty and ends with constants[0].
                            Screen.selection.removeAllElements();
                            Screen.candidates.removeAllElements();
                            Screen.candidates.addElement(enemy);
                            Messenger.getInstance().send(Screen.selection, Screen.candidates, constants[5]);
                        } else {
                            Sprite sprite = null;
                            if (player.companion != null) {
                                final ObjectList sprites = World.sprites;
                                for (int k = constants[3]; k < sprites.size(); ++k) {
                                    Sprite candidate2;
                                    // A sprite qualifies when paused for more than 0, its status
                                    // is neither 0 nor constants[0], and its tile lies within
                                    // constants[4] of the companion.
                                    if ((candidate2 = (Sprite) sprites.elementAt(k)) != null
                                            && candidate2.pause > 0 && candidate2.status != 0
                                            && candidate2.status != constants[0]
                                            && MathUtil.distance(candidate2.tileX, candidate2.tileY, player.companion.posX, player.companion.posY) < constants[4]) {
                                        sprite = candidate2;
                                        break;
                                    }
                                }
                            }
                            if (sprite == null) {
                                break attack;
                            }
                            if (MathUtil.distance(sprite.tileX, sprite.tileY, player.companion.posX, player.companion.posY) < constants[4]) {
                                if (MathUtil.absolute(player.posX - sprite.tileX) > animator.rangeX
                                        || MathUtil.absolute(player.posY - sprite.tileY) > animator.rangeY) {
                                    assignTarget(sprite);
                                }
                            }
                            Messenger.getInstance().setMode(animator.entry.index);
                            Screen.selection.removeAllElements();
                            Screen.candidates.removeAllElements();
                            Screen.selection.addElement(sprite);
                            Messenger.getInstance().send(Screen.selection, Screen.candidates, constants[0]);
                        }
                    }
                    // The animator runs at most once per interval milliseconds. lastRun advances
                    // even when a requested pause skips the move.
                    if (System.currentTimeMillis() - animator.lastRun >= animator.interval) {
                        animator.lastRun = System.currentTimeMillis();
                        animator.enabled = (constants[0] != 0);
                        if (!GameEngine.pauseRequested) {
                            player.moveTo(World.positions[animator.entry.index], constants[3]);
                        }
                    }
                }
                // The energy threshold scales by a percentage; for example, maxEnergy 200 with
                // energyPercent 30 and a divisor of 100 gives 60.
                if (Unit.getInstance().energy < Unit.getInstance().maxEnergy * Unit.energyPercent / constants[7]) {
                    Unit.getInstance().triggerItem(constants[2]);
                }
                if (Unit.getInstance().health < Unit.getInstance().maxHealth * Unit.gold / constants[7]) {
                    final int now = (int) (System.currentTimeMillis() / 1000L);
                    // If a matching effect still has at least constants[5] seconds left, the
                    // method returns without triggering the health item.
                    for (int n = constants[3]; n < Unit.getInstance().effects.size(); ++n) {
                        Effect e = (Effect) Unit.getInstance().effects.elementAt(n);
                        if (e.entry.index == constants[12] && e.duration - (now - e.startedAt) >= constants[5]) {
                            return;
                        }
                    }
                    Unit.getInstance().triggerItem(constants[13]);
                    return;
                }
                return;
            }
            GameEngine.reset();
            return;
        }
        // Off the node, the player travels there with the mode captured in the constructor and
        // constants[14] for both coordinates.
        travel(constants[1], mode, constants[14], constants[14]);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
        }
        return label;
    }

    private static void initConstants() {
        if (guard != guard) {
        }
        final String selected = constantsSource;
        // Each group of four characters becomes one int, high character first; the remainder is
        // dropped. update reads up to index 14, so at least 60 characters are needed.
        final int count = selected.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            constants[index] = ((selected.charAt(index * 4) << 24) | (selected.charAt(index * 4 + 1) << 16)
                    | (selected.charAt(index * 4 + 2) << 8) | selected.charAt(index * 4 + 3));
        }
    }

    /** Decodes the data bytes and checks them against the 16-bit hash in the last two bytes. */
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
        }
        // The data length is the input length minus the two checksum bytes at the end.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 and the key byte at (i*7+3)&0xF, then reduced by the
            // key byte at i&0xF modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < length; ++j) {
            // 16-bit rolling hash over the decoded bytes; for example, 1, 2 gives 33.
            hash = (hash * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A mismatch returns an empty string, as does a failed UTF-8 conversion below.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
