package game2;

public final class AutoPilot extends Task {
    /**
     * Starts at constants[0], read from the table filled by the static initializer, which runs
     * before any instance exists; findTarget compares mode with literal 0, and setModeAndTarget
     * compares it with constants[1].
     */
    private int mode = constants[0];
    /**
     * Only kept when setModeAndTarget's mode equals constants[1]; findTarget matches it against
     * actor labels, first among World.actors and then among link actors.
     */
    private String targetName = null;
    /**
     * Set from flagLt in setState; it gates the skill step in update.
     */
    private boolean active;
    /**
     * Set from flagBe in setState; it gates the attack step at the start of update and picks the
     * label in toString.
     */
    private boolean enabled;
    /**
     * Time of the last attack in the first step of update; attacks there need more than 3000 ms
     * since this value.
     */
    private long lastPickTime = 0L;

    /** Returns a human-readable label for the current autopilot state. */
    @Override
    public final String toString() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // An active task that is not enabled falls through to labelIdle, the same as one with
        // neither flag set.
        if (active && enabled) {
            return labelActiveEnabled;
        }
        if (enabled) {
            return labelEnabled;
        }
        return labelIdle;
    }

    /** Runs one update step of this task. */
    @Override
    public final void update() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // A suspended task spends this whole call resetting the flag and does nothing else, so the
        // earliest work is on the next call.
        if (isSuspended()) {
            setSuspended(constants[1] != 0);
            return;
        }

        // If the stored kind differs from TileMap.cellKind, or the kind is not an action key and
        // the state differs from TileMap.gameState, the task re-applies its own kind and state and
        // waits for the next call.
        if (kind != TileMap.cellKind
                || !TileMap.isActionKey(kind) && state != TileMap.gameState) {
            applyState(kind, state, constants[9], constants[9]);
            return;
        }

        Actor self = Actor.getInstance();

        // Attack a downed linked actor or a listed actor, at most once every 3 seconds
        if (enabled && (World.links.size() > constants[1] || GameLoop.extraNames.size() > 0) && self.terrain.kind == constants[2]) {
            // Looks only at the first order whose category equals constants[3]; the break below
            // ends the search after it, whether or not an attack happened.
            for (int j = constants[0]; j < self.attackOrders.size(); j++) {
                Sprite2 s;
                if ((s = (Sprite2) self.attackOrders.elementAt(j)) != null && s.def.category == constants[3]) {
                    if (System.currentTimeMillis() - lastPickTime > 3000L) {
                        for (int i = constants[0]; i < World.links.size(); i++) {
                            Link l;
                            // Links whose actor has health at or below zero are tried first; the
                            // first such link other than our own ends the update, even if the
                            // recheck after the pause fails.
                            if ((l = (Link) World.links.elementAt(i)).actorId != self.entityId
                                    && l.actor != null && l.actor.health <= 0) {
                                int preX = self.posX;
                                int preY = self.posY;
                                Actor victim;
                                // The view moves to the victim and waits 500 ms before isReady is
                                // checked again, so the attack is only sent if the victim is still
                                // ready after the view has moved; the old position is restored
                                // before returning.
                                Actor.scrollTo((victim = l.actor).posX, victim.posY);
                                CommandHandler.sleepMillis(500L);
                                if (isReady(victim)) {
                                    lastPickTime = System.currentTimeMillis();
                                    Client.getInstance().attackTarget(l.actorId);
                                    s.lastSent = System.currentTimeMillis();
                                    s.pending = constants[1] != 0;
                                    self.moveToPosition(World.unitCodes[s.def.itemId], constants[0]);
                                    CommandHandler.sleepMillis(1000L);
                                }
                                Actor.scrollTo(preX, preY);
                                return;
                            }
                        }
                        for (int entity = constants[0]; entity < World.actors.size(); entity++) {
                            Actor actor;
                            // Named actors from GameLoop's list come second, and only when no
                            // downed link matched; as above, one match ends the update.
                            if ((actor = (Actor) World.actors.elementAt(entity)) != null && isReady(actor) && GameLoop.containsName(actor.label)) {
                                int preX = self.posX;
                                int preY = self.posY;
                                Actor.scrollTo(actor.posX, actor.posY);
                                CommandHandler.sleepMillis(500L);
                                if (isReady(actor)) {
                                    lastPickTime = System.currentTimeMillis();
                                    Client.getInstance().attackTarget(actor.entityId);
                                    s.lastSent = System.currentTimeMillis();
                                    s.pending = constants[1] != 0;
                                    self.moveToPosition(World.unitCodes[s.def.itemId], constants[0]);
                                    CommandHandler.sleepMillis(1000L);
                                }
                                Actor.scrollTo(preX, preY);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
        Actor target = findTarget();

        // Use a skill from the skill list on the chosen target
        if (active && target != null && (mode == constants[1] || isInRange())
                && self.terrain.kind == constants[2])
            for (int slot = constants[0]; slot < self.attackOrders.size(); slot++) {
                Sprite2 s;
                // A skill qualifies if its order is not finished, its category equals
                // constants[4], its itemId lies outside the range constants[5]..constants[6], and
                // it is not item constants[7], unless the target's health is below maxHealth2 *
                // Actor.countG / constants[8].
                if ((s = (Sprite2) self.attackOrders.elementAt(slot)) != null && !s.isFinished()
                        && s.def.category == constants[4]
                        && (s.def.itemId < constants[5] || s.def.itemId > constants[6])
                        && (s.def.itemId != constants[7]
                        || target.health < target.maxHealth2 * Actor.countG / constants[8])) {
                    System.currentTimeMillis();
                    for (int i = constants[0]; i < target.attackList.size(); i++)
                        target.attackList.elementAt(i);
                    int preX = self.posX;
                    int preY = self.posY;
                    // The skill is used with the view centred on the target, then the turn is
                    // committed, the order is marked sent and the view goes back; only one skill
                    // is used per update.
                    Actor.scrollTo(target.posX, target.posY);
                    Client.getInstance().useSkill(s.def.itemId);
                    Client.getInstance().commitTurn();
                    s.lastSent = System.currentTimeMillis();
                    s.pending = constants[1] != 0;
                    self.moveToPosition(World.unitCodes[s.def.itemId], constants[0]);
                    CommandHandler.sleepMillis(1000L);
                    Actor.scrollTo(preX, preY);
                    return;
                }
            }
        if (!GameLoop.flagBe)
            return;
        Actor combatTarget;
        // Because && binds tighter than ||, the parent is replaced when it is null, or when its
        // label is not free and no clear path to it exists; the search then tries findNear with
        // constants[9] and, failing that, findNearest.
        if ((combatTarget = self.parent2) == null || !Terrain.isFree(combatTarget.label) && !isPathClear(self, combatTarget))
            if ((combatTarget = findNear(self, constants[9])) == null)
                combatTarget = findNearest(self);

        int momentumMode;
        if (combatTarget != null && Terrain.isFree(combatTarget.label)) {
            momentumMode = constants[1];
        } else {
            momentumMode = constants[0];
        }

        // With no target left, a stance set earlier by the retargeting branch below is undone and
        // the flag cleared.
        if (combatTarget == null && retargeting) {
            Client.getInstance().setStance(constants[0]);
            retargeting = constants[0] != 0;
        }

        // lastCheck is updated even when no slot is found, so the lookup runs at most once every 5
        // seconds while gold stays at or above constants[10].
        if (self.gold >= constants[10] && System.currentTimeMillis() - lastCheck > 5000L) {
            Slot action;
            if ((action = Actor.findCellById(constants[11])) != null && action.link.id == constants[11]) {
                Client.getInstance().connectTo(action.ip);
            }

            lastCheck = System.currentTimeMillis();
        }

        // Combat only runs against a target that is not ready and either has a free label or can
        // be reached by a clear path.
        if (combatTarget != null && combatTarget != null
                && !isReady(combatTarget) && (momentumMode != 0 || isPathClear(self, combatTarget))) {
            Sprite2 primary = activeSprite;
            if (momentumMode != 0) {
                // For a free target, when the primary sprite's category is constants[1] or
                // constants[12] and the target lies more than range + constants[13] away on either
                // axis, the target is dropped, at most once every 1.5 s.
                if ((primary.def.category == constants[1]
                        || primary.def.category == constants[12])
                        && (MathUtil.abs(self.posX - combatTarget.posX) > primary.rangeX + constants[13]
                        || MathUtil.abs(self.posY - combatTarget.posY) > primary.rangeY + constants[13])
                        && System.currentTimeMillis() - lastDrop > 1500L) {
                    dropTarget(combatTarget);
                    lastDrop = System.currentTimeMillis();
                }

                if (combatTarget.groupIndex != self.entityId && combatTarget.team != constants[12]) {
                    retargeting = constants[1] != 0;
                    Client.getInstance().setStance(constants[12]);
                }
            }

            int spreadX = primary.rangeX;
            int spreadY = primary.rangeY;
            // selection is emptied and not refilled here, so the limit below counts only targets;
            // with maxTargets 3, the main target plus at most two others are sent.
            selection.removeAllElements();
            targets.removeAllElements();
            targets.addElement(combatTarget);

            int entity;
            for (entity = constants[0]; entity < World.actors.size()
                    && selection.size() + targets.size() < primary.maxTargets; entity++) {
                Actor other;
                // An extra target must be alive, in none of the three excluded states, not the
                // main target, related by team or group as listed, not a friend, and inside the
                // rectangle of rangeX by rangeY around the main target.
                if ((other = (Actor) World.actors.elementAt(entity)).health > 0
                        && other.state != constants[14] && other.state != constants[10] && other.state != constants[15]
                        && !other.equals(combatTarget)
                        && (other.team == constants[12] || self.team == constants[12]
                        || other.team == constants[1] && self.team == constants[1]
                        || self.groupIndex >= 0 && self.groupIndex == other.entityId
                        || self.groupId >= 0 && self.groupId == other.entityId)
                        && !GameLoop.isFriend(other.label)) {
                    if (combatTarget.posX - spreadX <= other.posX && other.posX <= combatTarget.posX + spreadX
                            && combatTarget.posY - spreadY <= other.posY && other.posY <= combatTarget.posY + spreadY) {
                        targets.addElement(other);
                    }
                }
            }

            Client.getInstance().sendGroupOrder(selection, targets, constants[4]);

            // The group order goes out on every pass, but the primary sprite is only marked sent
            // once intervalMs has passed since its last send.
            if (System.currentTimeMillis() - primary.lastSent >= primary.intervalMs) {
                primary.lastSent = System.currentTimeMillis();
                primary.pending = constants[1] != 0;

                if (!GameLoop.musicPaused) {
                    self.moveToPosition(World.unitCodes[primary.def.itemId], constants[0]);
                }
            }

            lastSearch = System.currentTimeMillis();
        }
    }

    /** Resolves the current Mode/Target combo to a concrete actor, or null. */
    private Actor findTarget() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // Mode 0 follows the first link, and may return null when that link has no actor; any
        // other mode needs a non-empty targetName.
        if (mode == 0) {
            return World.links.size() > 0 ? ((Link) World.links.firstElement()).actor : null;
        } else if (targetName != null && targetName.length() != 0) {
            int maxHealth;
            // World actors are searched before link actors, so an actor found in both is returned
            // from the first loop.
            for (maxHealth = constants[0]; maxHealth < World.actors.size(); ++maxHealth) {
                Actor target;
                if ((target = (Actor) World.actors.elementAt(maxHealth)) != null && targetName.equals(target.label)) {
                    return target;
                }
            }

            for (maxHealth = constants[0]; maxHealth < World.links.size(); ++maxHealth) {
                Link link;
                if ((link = (Link) World.links.elementAt(maxHealth)) != null
                        && link.actor != null && targetName.equals(link.actor.label)) {
                    return link.actor;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /** Sets kind, state and the two flags (no mode or target). */
    public final void setState(int kind, int state, boolean flagLt, boolean flagBe) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // Base state is cleared before the new values are stored, so nothing from the previous
        // order remains.
        super.clearState();
        this.kind = kind;
        this.state = state;
        this.actionKey = TileMap.isActionKey(kind);
        this.active = flagLt;
        this.enabled = flagBe;
        // Marks the task as started, taking the boolean from whether constants[1] is non-zero.
        super.started = constants[1] != 0;
    }

    /** Full setter including mode and target. */
    public final void setModeAndTarget(int kind, int state, boolean flagLt, boolean flagBe, int mode, String targetName) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        setState(kind, state, flagLt, flagBe);
        this.mode = mode;
        // Any other mode drops the name, so a later findTarget call cannot match a name left over
        // from an earlier order.
        this.targetName = mode == constants[1] ? targetName : null;
    }

    private static int[] constants;
    private static int sentinel;
    private static String labelEnabled, labelIdle, encodedTable, labelActiveEnabled;

    static {
        // initStrings must run first, because initConstants reads the table that initStrings
        // stores in encodedTable.
        initStrings();
        initConstants();
    }

    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // The last two bytes of data are a big-endian checksum and are not part of the text.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        byte[] payload = data;
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((payload[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
        }
        int cksum = 0;
        for (int i = 0; i < len; i++) {
            // A base-31 rolling hash kept to 16 bits; for output bytes 1 and 2 it gives 1, then 1
            // * 31 + 2 = 33, which must equal (data[len] << 8) | data[len + 1].
            cksum = ((cksum * 31) + (buf[i] & 0xff)) & 0xffff;
        }

        int expected = ((payload[len] & 0xff) << 8) | (payload[len + 1] & 0xff);
        // A checksum mismatch or a failed UTF-8 conversion returns an empty string instead of
        // throwing.
        if (cksum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        labelActiveEnabled = decodeString(new byte[]{});
        labelEnabled = decodeString(new byte[]{});
        labelIdle = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    private static void initConstants() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        String ct = encodedTable;
        // Every four characters give one int, first character in the high byte; characters left
        // over when the length is not a multiple of four are ignored.
        int n = ct.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Characters are shifted as whole values, so one above 0xFF spills into the bits of
            // its neighbour; for example, characters 0, 0, 1, 2 give 258.
            constants[i] = (ct.charAt(i * 4) << 24)
                    | (ct.charAt(i * 4 + 1) << 16)
                    | (ct.charAt(i * 4 + 2) << 8)
                    | ct.charAt(i * 4 + 3);
        }
    }
}
