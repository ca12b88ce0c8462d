/*
 * Runs an automated hunting loop for one map cell. onUpdate is the per-tick entry point. When
 * Task.isActive holds, it only decides, from the state of linked members, whether to call
 * Task.setActive. Otherwise it either travels to the cell and cycles zones until a live monster
 * shows up, or, once in the stored cell and zone, calls pursueTarget, then attackNearby, then slot
 * activations driven by mana and health. pursueTarget keeps a current monster, revives fallen
 * linked players and fires Task.pendingTarget (or a substitute skill) at groups of monsters and
 * players gathered around a target. Almost all comparison constants come from the numbers table,
 * which initNumbers unpacks from the text that initStrings decodes, so the static initializer must
 * run in that order.
 */
package game2;

public final class AutoHunter extends Task
{
    private static String levelLimitedPrefix;
    private static String zoneCommandPrefix;
    private static String excludedNamePrefix;
    /**
     * Decoded text that holds the constant table, packed four chars per int. Only initNumbers
     * reads it.
     */
    private static String numberData;
    private static String mapCommandPrefix;
    private static int opaqueValue;
    private static String giveUpCommand;
    private static String secondExcludedNamePrefix;
    /**
     * Counts the zone-cycling rounds that land on phase numbers[19]. When the count reaches
     * numbers[12], onUpdate sends giveUpCommand and shuts down.
     */
    private int retryCount;
    private static String displayName;
    /**
     * Constant table built by initNumbers. Every index used in this class must stay below
     * numberData.length() / 4.
     */
    private static int[] numbers;
    /**
     * Step value passed to Task.setStep while waiting for a zone. It is decremented each tick
     * modulo numbers[28] and reset to numbers[30] when it drops below numbers[19].
     */
    private int phase;

    static
    {
        // initStrings must come first because initNumbers reads numberData, which is still null
        // until initStrings assigns it.
        initStrings();
        initNumbers();
    }

    /**
     * cellKind is the map cell to hunt in. state starts at numbers[0], which onUpdate treats as
     * the waiting phase before a zone is chosen, and retryCount starts at numbers[1].
     */
    public AutoHunter(int cellKind)
    {
        super.init();
        super.cellKind = cellKind;
        this.state = AutoHunter.numbers[0];
        this.retryCount = AutoHunter.numbers[1];
    }

    @Override
    public final String toString()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        return AutoHunter.displayName;
    }

    private static void initStrings()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        AutoHunter.excludedNamePrefix = decodeString(new byte[] {});
        AutoHunter.secondExcludedNamePrefix = decodeString(new byte[] {});
        AutoHunter.levelLimitedPrefix = decodeString(new byte[] {});
        AutoHunter.mapCommandPrefix = decodeString(new byte[] {});
        AutoHunter.zoneCommandPrefix = decodeString(new byte[] {});
        AutoHunter.giveUpCommand = decodeString(new byte[] {});
        AutoHunter.displayName = decodeString(new byte[] {});
        // decodeString treats the last two of these 139 bytes as a checksum and the first 137 as
        // payload. Index 36 keeps the default zero.
        final byte[] array = new byte[139];
        array[0] = -116;
        array[1] = 93;
        array[2] = -44;
        array[3] = -8;
        array[4] = -91;
        array[5] = 99;
        array[6] = 24;
        array[7] = 104;
        array[8] = 126;
        array[9] = 63;
        array[10] = 88;
        array[11] = 116;
        array[12] = 114;
        array[13] = 8;
        array[14] = -27;
        array[15] = 101;
        array[16] = -93;
        array[17] = 78;
        array[18] = -23;
        array[19] = 121;
        array[20] = -48;
        array[21] = 112;
        array[22] = -115;
        array[23] = -53;
        array[24] = 46;
        array[25] = 15;
        array[26] = -120;
        array[27] = -66;
        array[28] = -126;
        array[29] = -40;
        array[30] = -43;
        array[31] = 66;
        array[32] = -45;
        array[33] = 62;
        array[34] = -71;
        array[35] = 90;
        array[37] = -128;
        array[38] = 125;
        array[39] = 80;
        array[40] = 30;
        array[41] = 95;
        array[42] = -8;
        array[43] = 49;
        array[44] = -46;
        array[45] = -24;
        array[46] = 5;
        array[47] = -46;
        array[48] = 3;
        array[49] = -18;
        array[50] = -119;
        array[51] = -75;
        array[52] = 112;
        array[53] = -48;
        array[54] = 45;
        array[55] = 60;
        array[56] = -50;
        array[57] = -81;
        array[58] = 40;
        array[59] = 73;
        array[60] = -123;
        array[61] = -72;
        array[62] = 117;
        array[63] = -8;
        array[64] = 15;
        array[65] = -34;
        array[66] = 89;
        array[67] = -7;
        array[68] = 118;
        array[69] = -32;
        array[70] = 29;
        array[71] = 106;
        array[72] = 123;
        array[73] = -1;
        array[74] = 24;
        array[75] = 52;
        array[76] = -6;
        array[77] = 72;
        array[78] = -91;
        array[79] = -56;
        array[80] = 64;
        array[81] = -114;
        array[82] = 41;
        array[83] = -87;
        array[84] = 97;
        array[85] = 48;
        array[86] = -51;
        array[87] = -102;
        array[88] = -80;
        array[89] = -49;
        array[90] = 72;
        array[91] = 100;
        array[92] = 77;
        array[93] = 24;
        array[94] = -107;
        array[95] = 24;
        array[96] = -84;
        array[97] = 126;
        array[98] = -7;
        array[99] = -103;
        array[100] = 47;
        array[101] = 64;
        array[102] = -67;
        array[103] = -54;
        array[104] = -72;
        array[105] = 31;
        array[106] = -72;
        array[107] = -108;
        array[108] = 121;
        array[109] = 40;
        array[110] = -59;
        array[111] = 104;
        array[112] = -15;
        array[113] = 46;
        array[114] = -55;
        array[115] = 73;
        array[116] = -53;
        array[117] = -112;
        array[118] = 109;
        array[119] = -6;
        array[120] = -20;
        array[121] = 50;
        array[122] = 41;
        array[123] = -119;
        array[124] = -27;
        array[125] = 59;
        array[126] = -12;
        array[127] = 101;
        array[128] = 48;
        array[129] = 30;
        array[130] = -103;
        array[131] = 57;
        array[132] = -125;
        array[133] = -96;
        array[134] = 93;
        array[135] = 42;
        array[136] = 5;
        array[137] = -13;
        array[138] = 23;
        AutoHunter.numberData = decodeString(array);
    }

    /**
     * Decides whether a ground item's target qualifies for pickup. It runs a fixed cascade of
     * checks and returns either numbers[7] != 0 (the accepting result, the same one
     * hasTargetInRange reports when an item is found) or numbers[1] != 0 (the rejecting result).
     * The earliest matching check wins, so reordering the branches changes the outcome.
     */
    private static boolean isSafeTarget(final Actor3 actor3)
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        // Type numbers[2] is rejected before any level or name check.
        if (actor3.type == AutoHunter.numbers[2])
        {
            return AutoHunter.numbers[1] != 0;
        }
        // Types numbers[3] and numbers[4] go straight to the final else and are rejected.
        if (actor3.type != AutoHunter.numbers[3] && actor3.type != AutoHunter.numbers[4])
        {
            if (actor3.type == AutoHunter.numbers[5])
            {
                // For type numbers[5], the threshold is inclusive. An item at exactly level
                // numbers[6] is accepted; one level below is rejected.
                if (actor3.level >= AutoHunter.numbers[6])
                {
                    return AutoHunter.numbers[7] != 0;
                }
                return AutoHunter.numbers[1] != 0;
            }
            else if (actor3.isElite())
            {
                // Elite items use their own inclusive level threshold, numbers[8], and never reach
                // the name checks below.
                if (actor3.level >= AutoHunter.numbers[8])
                {
                    return AutoHunter.numbers[7] != 0;
                }
                return AutoHunter.numbers[1] != 0;
            }
            else
            {
                // Exempt items are rejected before the type numbers[9] checks, whatever their name
                // or level.
                if (actor3.isExempt())
                {
                    return AutoHunter.numbers[1] != 0;
                }
                if (actor3.type == AutoHunter.numbers[9])
                {
                    // For type numbers[9], a typeId of numbers[10] or a name with either excluded
                    // prefix rejects the item.
                    if (actor3.typeId == AutoHunter.numbers[10] || actor3.name.startsWith(AutoHunter.excludedNamePrefix) || actor3.name.startsWith(AutoHunter.secondExcludedNamePrefix))
                    {
                        return AutoHunter.numbers[1] != 0;
                    }
                    // A nickname with this prefix accepts the item only at level exactly
                    // numbers[11]; any other level rejects it. Type numbers[9] items without these
                    // prefixes fall through and are accepted.
                    if (actor3.nickname.startsWith(AutoHunter.levelLimitedPrefix))
                    {
                        if (actor3.level == AutoHunter.numbers[11])
                        {
                            return AutoHunter.numbers[7] != 0;
                        }
                        return AutoHunter.numbers[1] != 0;
                    }
                }
                // Everything not caught above, including every type other than those listed, is
                // accepted.
                return AutoHunter.numbers[7] != 0;
            }
        }
        else
        {
            return AutoHunter.numbers[1] != 0;
        }
    }

    // Unpacks the constant table, four chars per int
    private static void initNumbers()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        // If decoding failed, data is the empty string, so numbers gets length zero and the first
        // index read anywhere throws ArrayIndexOutOfBoundsException.
        final String data = AutoHunter.numberData;
        // Trailing chars beyond a multiple of four are dropped; for example, a length of 10 yields
        // 2 ints.
        AutoHunter.numbers = new int[data.length() / 4];
        for (int i = 0; i < AutoHunter.numbers.length; ++i)
        {
            // Packing is big-endian: chars 0x01, 0x02, 0x03, 0x04 give 0x01020304. Each char is
            // shifted by its full 16-bit value, so a char above 0xFF spills into the neighbouring
            // byte lane.
            AutoHunter.numbers[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
        }
    }

    /**
     * Reports the accepting result as soon as one candidate passes isSafeTarget, lies within
     * distance numbers[11], and either finds more than numbers[12] empty slots or has hasDrop set
     * with its typeId already held. These tests mirror attackNearby, and pursueTarget uses this
     * result to decide whether to shut down, so the two must stay in step.
     */
    @Override
    protected final boolean hasTargetInRange()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        final Actor self = Actor.getInstance();
        for (int i = AutoHunter.numbers[1]; i < World.candidates.size(); ++i)
        {
            final Candidate candidate;
            if (isSafeTarget((candidate = (Candidate)World.candidates.elementAt(i)).target) && Geometry.distance(self.posX, self.posY, candidate.x, candidate.y) <= AutoHunter.numbers[11])
            {
                if (Actor.countEmptySlots() > AutoHunter.numbers[12])
                {
                    return AutoHunter.numbers[7] != 0;
                }
                if (candidate.target.hasDrop && Actor.containsType(candidate.target.typeId))
                {
                    return AutoHunter.numbers[7] != 0;
                }
            }
        }
        return AutoHunter.numbers[1] != 0;
    }

    /**
     * Sends a pickUpItem request for every candidate that meets the same tests as
     * hasTargetInRange, pausing 50 ms after each one. countEmptySlots is read again for each
     * candidate rather than once before the loop.
     */
    private static void attackNearby()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        final Actor self = Actor.getInstance();
        for (int i = AutoHunter.numbers[1]; i < World.candidates.size(); ++i)
        {
            final Candidate candidate;
            if (isSafeTarget((candidate = (Candidate)World.candidates.elementAt(i)).target) && Geometry.distance(self.posX, self.posY, candidate.x, candidate.y) <= AutoHunter.numbers[11])
            {
                if (Actor.countEmptySlots() > AutoHunter.numbers[12])
                {
                    Client.getInstance().pickUpItem(candidate.id);
                    CommandHandler.sleepMillis(50L);
                }
                else if (candidate.target.hasDrop && Actor.containsType(candidate.target.typeId))
                {
                    Client.getInstance().pickUpItem(candidate.id);
                    CommandHandler.sleepMillis(50L);
                }
            }
        }
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString(final byte[] array)
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        // The last two bytes are the checksum, so n is the payload length.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i)
        {
            // Each payload byte is XORed with the low byte of i*13, then XORed with the key byte
            // at (i*7+3) mod 16, then has the key byte at i mod 16 subtracted, all masked to 8
            // bits. For i = 2 that means key positions 1 and 2.
            array2[i] = (byte)((((array[i] & 0xFF) ^ i * 13 & 0xFF) ^ (array3[(i * 7 + 3 & 0xF)] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j)
        {
            // 16-bit rolling hash, h = (h*31 + b) mod 65536. Bytes 1 and 2 give 1, then 33.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian: the second-to-last byte is the high byte and the last
        // is the low byte.
        final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
        if (n2 != n3)
        {
            return "";
        }
        try
        {
            // A UTF-8 failure also yields the empty string, the same result as a checksum
            // mismatch.
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private void pursueTarget()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        final Actor self = Actor.getInstance();
        // A blocked task skips everything this tick: no rescan, revive or skill use, and
        // lastPursuit2 is not refreshed.
        if (Task.isBlocked())
        {
            return;
        }
        // actor2 is the monster being fought, taken from self.currentRoute. assistTarget starts as
        // self.parent2.
        Actor2 actor2 = self.currentRoute;
        Actor assistTarget = self.parent2;
        // In assist mode the assist target is chosen again when it is missing, its label is
        // blocked, or isAssistedBy no longer holds.
        if (GameLoop.assistMode && (assistTarget == null || GameLoop.hasBlockedName(assistTarget.label) || !Task.isAssistedBy(self, assistTarget)))
        {
            assistTarget = Task.findAssist(self);
        }
        // A rescan happens when there is neither an assist target nor a monster, when the current
        // monster is no longer animated, or when more than 60 s have passed since lastPursuit2,
        // which each skill fire at the end of this method refreshes.
        if ((assistTarget == null && actor2 == null) || actor2 != null && !actor2.animated || System.currentTimeMillis() - lastPursuit2 > 60000L)
        {
            actor2 = null;
            for (int i = AutoHunter.numbers[1]; i < World.monsters.size(); ++i)
            {
                final Actor2 actor3;
                // Takes the first monster that is non-null, animated, not of kind numbers[13],
                // with delay above zero and state neither 0 nor numbers[7].
                if ((actor3 = (Actor2)World.monsters.elementAt(i)) != null && actor3.animated && actor3.kind != AutoHunter.numbers[13] && actor3.delay > 0 && actor3.state != 0 && actor3.state != AutoHunter.numbers[7])
                {
                    actor2 = actor3;
                    break;
                }
            }
            // With no monster, the hunt stops after 60 s without a fire, or after 10 s when
            // nothing is left to loot. For example, 15 s with no pickup in range shuts down, while
            // 15 s with a pickup pending keeps going.
            if (actor2 == null && (System.currentTimeMillis() - lastPursuit2 > 60000L || (System.currentTimeMillis() - lastPursuit2 > 10000L && !this.hasTargetInRange())))
            {
                GameLoop.shutdownSubsystems();
                return;
            }
            // This is reached with a null actor2 when fewer than 10 s have passed, or fewer than
            // 60 s with a pickup still in range.
            this.attackNearby2(actor2);
        }
        // Revive a fallen party member when a revive skill is available
        if (World.links.size() > 0 && self.terrain.zoneType == AutoHunter.numbers[6] && self.health > 0)
        {
            for (int j = AutoHunter.numbers[1]; j < self.attackOrders.size(); ++j)
            {
                final Sprite2 sprite2;
                // Only the first skill with targetType numbers[14] is considered. If it is cooling
                // down, the break below ends the search without trying other such skills.
                if ((sprite2 = (Sprite2)self.attackOrders.elementAt(j)) != null && sprite2.template.targetType == AutoHunter.numbers[14])
                {
                    if (!sprite2.isCoolingDown())
                    {
                        for (int k = AutoHunter.numbers[1]; k < World.links.size(); ++k)
                        {
                            final Link link;
                            // The player's own link is skipped. A member counts as fallen only
                            // when its player is loaded and its health is at or below zero.
                            if ((link = (Link)World.links.elementAt(k)).memberId != self.entityId && link.player != null && link.player.health <= 0)
                            {
                                final Actor fallen = link.player;
                                // The view scrolls only when either axis is more than numbers[15]
                                // away. The 500 ms wait then comes before the revive request is
                                // sent.
                                if (Math.abs(self.posX - fallen.posX) > AutoHunter.numbers[15] || Math.abs(self.posY - fallen.posY) > AutoHunter.numbers[15])
                                {
                                    Actor.scrollTo(fallen.posX, fallen.posY);
                                }
                                CommandHandler.sleepMillis(500L);
                                Client.getInstance().revive(link.memberId);
                                // Stamping lastUsed and used lets isCoolingDown hold this skill
                                // back. The return ends the tick, so no attack skill fires in the
                                // same pass.
                                sprite2.lastUsed = System.currentTimeMillis();
                                sprite2.used = (AutoHunter.numbers[7] != 0);
                                self.init(World.skillNames[sprite2.template.skillId], AutoHunter.numbers[1]);
                                CommandHandler.sleepMillis(1000L);
                                return;
                            }
                        }
                        // All links were scanned and none had fallen, so the revive pass ends.
                        break;
                    }
                    break;
                }
            }
        }
        // Nothing is cast unless Task.pendingTarget is set.
        if (Task.pendingTarget != null)
        {
            Sprite2 skill;
            // A substitute is searched for only when the pending skill is cooling down and
            // Actor.debugMode is on. Otherwise the pending skill is used as it is.
            if ((skill = Task.pendingTarget).isCoolingDown() && Actor.debugMode)
            {
                // Pick another skill whose cooldown is nearly over
                for (int l = AutoHunter.numbers[1]; l < self.attackOrders.size(); ++l)
                {
                    final Sprite2 candidateSkill;
                    // A skill qualifies within 300 ms of its cooldown ending. With a cooldown of
                    // 2000 and a last use 1750 ms ago, 1750 >= 1700, so it passes.
                    if ((candidateSkill = (Sprite2)self.attackOrders.elementAt(l)) != null && System.currentTimeMillis() - candidateSkill.lastUsed >= candidateSkill.cooldown - 300L)
                    {
                        select:
                        {
                            // Self-target skills (targetType numbers[12]) are chosen only when
                            // every gate below passes and no matching effect is still running. The
                            // exhausted effect loop breaks out of select to choose the skill;
                            // every other path continues to the next candidate.
                            if (candidateSkill.template.targetType == AutoHunter.numbers[12])
                            {
                                // Gates: skill ids numbers[16] to numbers[17] need no partner and
                                // debugView; id numbers[18] needs Actor.dirty; id numbers[19]
                                // needs health below maxHealth2 * healthPercent / numbers[11]
                                // (integer, truncated) and dying; id numbers[6] needs dying.
                                if ((self.partner == null && Actor.debugView || candidateSkill.template.skillId < AutoHunter.numbers[16] || candidateSkill.template.skillId > AutoHunter.numbers[17]) && (Actor.dirty || candidateSkill.template.skillId != AutoHunter.numbers[18]) && (candidateSkill.template.skillId != AutoHunter.numbers[19] || (self.health < self.maxHealth2 * Actor.healthPercent / AutoHunter.numbers[11] && self.dying)) && (candidateSkill.template.skillId != AutoHunter.numbers[6] || self.dying))
                                {
                                    // Whole seconds, the same unit that effect startTime and
                                    // duration are compared in.
                                    final int n = (int)(System.currentTimeMillis() / 1000L);
                                    int n2 = AutoHunter.numbers[1];
                                    // Use the buff only if no matching effect is still running
                                    while (true)
                                    {
                                        if (n2 >= self.attackList.size())
                                        {
                                            break select;
                                        }
                                        final Effect2 effect2;
                                        // A running effect blocks the buff when its effectId
                                        // matches, or, for skill numbers[20], when its category is
                                        // numbers[21], and it has at least numbers[12] seconds
                                        // left. For example, a duration of 30 started 25 s ago
                                        // leaves 5.
                                        if ((effect2 = (Effect2)self.attackList.elementAt(n2)) != null && (effect2.template.effectId == candidateSkill.template.effectId || (candidateSkill.template.skillId == AutoHunter.numbers[20] && effect2.template.category == AutoHunter.numbers[21])) && effect2.duration - (n - effect2.startTime) >= AutoHunter.numbers[12])
                                        {
                                            break;
                                        }
                                        ++n2;
                                    }
                                }
                                // A failed gate or a blocking effect skips this candidate.
                                continue;
                            }
                            // When true, this candidate is skipped. With targetType numbers[22]
                            // and a monster of badgeType 0 whose delay exceeds damage/numbers[12],
                            // only id numbers[14] is skipped, and only unless debugEnabled2 is on
                            // with health below the threshold. Otherwise only the five listed ids
                            // can be chosen, and each needs a monster not in the state its clause
                            // names.
                            if (candidateSkill.template.targetType == AutoHunter.numbers[22] && actor2 != null && actor2.badgeType == 0 && actor2.delay > actor2.damage / AutoHunter.numbers[12]
                                    ? candidateSkill.template.skillId == AutoHunter.numbers[14] && (!Actor.debugEnabled2 || self.health >= self.maxHealth2 * Actor.healthPercent / AutoHunter.numbers[11])
                                    : (candidateSkill.template.skillId != AutoHunter.numbers[21] && candidateSkill.template.skillId != AutoHunter.numbers[3] && candidateSkill.template.skillId != AutoHunter.numbers[23] && candidateSkill.template.skillId != AutoHunter.numbers[24] && candidateSkill.template.skillId != AutoHunter.numbers[25]) || actor2 == null || (actor2.badgeType == 0 && actor2.delay < actor2.damage / AutoHunter.numbers[12]) || ((candidateSkill.template.skillId == AutoHunter.numbers[21] || candidateSkill.template.skillId == AutoHunter.numbers[3]) && actor2.hurt) || ((candidateSkill.template.skillId == AutoHunter.numbers[23] || candidateSkill.template.skillId == AutoHunter.numbers[24]) && !actor2.carrying) || (candidateSkill.template.skillId == AutoHunter.numbers[25] && !actor2.isStatic))
                            {
                                continue;
                            }
                        }
                        // The first candidate that survives is used after a 500 ms pause. If none
                        // survives, the cooling pending skill is cast anyway.
                        skill = candidateSkill;
                        CommandHandler.sleepMillis(500L);
                        break;
                    }
                }
            }
            // The skill is selected before any use or target request that follows.
            Client.getInstance().selectSkill(skill.template.skillId);
            // Self-target skills are used directly and build no target lists.
            if (skill.template.targetType == AutoHunter.numbers[12])
            {
                Client.getInstance().useSelfSkill();
            }
            else if (GameLoop.assistMode && assistTarget != null && !Task.isInParty(assistTarget) && Task.isAssistedBy(self, assistTarget))
            {
                // In the assist branch, the target box is centred on assistTarget, which is added
                // first as a player. Players are gathered, then monsters, until both groups
                // together reach skill.maxTargets.
                final int rangeX = skill.rangeX;
                final int rangeY = skill.rangeY;
                Task.actorGroup.removeAllElements();
                Task.playerGroup.removeAllElements();
                Task.playerGroup.addElement(assistTarget);
                for (int n7 = AutoHunter.numbers[1]; n7 < World.players.size() && Task.actorGroup.size() + Task.playerGroup.size() < skill.maxTargets; ++n7)
                {
                    final Actor other;
                    // A player is kept when alive, not in state numbers[26], numbers[27] or
                    // numbers[19], not the assist target, not a friend, and inside the box. It
                    // must also be on team numbers[22], or the player is, or both are on team
                    // numbers[7], or the two share a group link.
                    if ((other = (Actor)World.players.elementAt(n7)).health > 0 && other.state != AutoHunter.numbers[26] && other.state != AutoHunter.numbers[27] && other.state != AutoHunter.numbers[19] && !other.equals(assistTarget) && (other.team == AutoHunter.numbers[22] || self.team == AutoHunter.numbers[22] || (other.team == AutoHunter.numbers[7] && self.team == AutoHunter.numbers[7]) || (self.groupIndex >= 0 && self.groupIndex == other.entityId) || (self.groupId >= 0 && self.groupId == other.entityId) || other.groupIndex == self.entityId) && !GameLoop.isFriend(other.label) && assistTarget.posX - rangeX <= other.posX && other.posX <= assistTarget.posX + rangeX && assistTarget.posY - rangeY <= other.posY && other.posY <= assistTarget.posY + rangeY)
                    {
                        Task.playerGroup.addElement(other);
                    }
                }
                for (int n8 = AutoHunter.numbers[1]; n8 < World.monsters.size() && Task.actorGroup.size() + Task.playerGroup.size() < skill.maxTargets; ++n8)
                {
                    final Actor2 monster;
                    // Monsters must pass the same state and animation test as the main target and
                    // lie inside the box around assistTarget.
                    if ((monster = (Actor2)World.monsters.elementAt(n8)) != null && monster.state != 0 && monster.state != AutoHunter.numbers[7] && monster.animated && assistTarget.posX - rangeX <= monster.posX && monster.posX <= assistTarget.posX + rangeX && assistTarget.posY - rangeY <= monster.posY && monster.posY <= assistTarget.posY + rangeY)
                    {
                        Task.actorGroup.addElement(monster);
                    }
                }
                Client.getInstance().attackTargets(Task.actorGroup, Task.playerGroup, AutoHunter.numbers[12]);
            }
            else
            {
                // Without a monster nothing fires and lastPursuit2 stays unchanged, which lets the
                // 10 s and 60 s checks above expire.
                if (actor2 == null)
                {
                    return;
                }
                if (actor2 == null || !actor2.animated || actor2.state == 0 || actor2.delay <= 0)
                {
                    return;
                }
                // For targetType numbers[7] or numbers[22], attackNearby2 runs first when the
                // player is farther than range + numbers[28] from the monster's home on either
                // axis.
                if ((skill.template.targetType == AutoHunter.numbers[7] || skill.template.targetType == AutoHunter.numbers[22]) && (Geometry.abs(self.posX - actor2.homeX) > skill.rangeX + AutoHunter.numbers[28] || Geometry.abs(self.posY - actor2.homeY) > skill.rangeY + AutoHunter.numbers[28]))
                {
                    this.attackNearby2(actor2);
                }
                final int rangeX = skill.rangeX;
                final int rangeY = skill.rangeY;
                Task.actorGroup.removeAllElements();
                Task.playerGroup.removeAllElements();
                // The main target goes in first, so the maxTargets cap can never crowd it out.
                Task.actorGroup.addElement(actor2);
                for (int n10 = AutoHunter.numbers[1]; n10 < World.monsters.size() && Task.actorGroup.size() + Task.playerGroup.size() < skill.maxTargets; ++n10)
                {
                    final Actor2 monster;
                    // Extra monsters are gathered around the main target's home within
                    // ±numbers[11] on x and ±numbers[15] on y, independent of the skill's own
                    // range.
                    if ((monster = (Actor2)World.monsters.elementAt(n10)) != null && monster.state != 0 && monster.state != AutoHunter.numbers[7] && !monster.equals(actor2) && monster.animated && actor2.homeX - AutoHunter.numbers[11] <= monster.homeX && monster.homeX <= actor2.homeX + AutoHunter.numbers[11] && actor2.homeY - AutoHunter.numbers[15] <= monster.homeY && monster.homeY <= actor2.homeY + AutoHunter.numbers[15])
                    {
                        Task.actorGroup.addElement(monster);
                    }
                }
                for (int n11 = AutoHunter.numbers[1]; n11 < World.players.size() && Task.actorGroup.size() + Task.playerGroup.size() < skill.maxTargets; ++n11)
                {
                    final Actor other;
                    // Same player filter as in the assist branch, minus the assist-target
                    // exclusion, using a box of the skill range around actor2's position.
                    if ((other = (Actor)World.players.elementAt(n11)).health > 0 && other.state != AutoHunter.numbers[26] && other.state != AutoHunter.numbers[27] && other.state != AutoHunter.numbers[19] && (other.team == AutoHunter.numbers[22] || self.team == AutoHunter.numbers[22] || (other.team == AutoHunter.numbers[7] && self.team == AutoHunter.numbers[7]) || (self.groupIndex >= 0 && self.groupIndex == other.entityId) || (self.groupId >= 0 && self.groupId == other.entityId) || other.groupIndex == self.entityId) && !GameLoop.isFriend(other.label) && actor2.posX - rangeX <= other.posX && other.posX <= actor2.posX + rangeX && actor2.posY - rangeY <= other.posY && other.posY <= actor2.posY + rangeY)
                    {
                        Task.playerGroup.addElement(other);
                    }
                }
                Client.getInstance().attackTargets(Task.actorGroup, Task.playerGroup, AutoHunter.numbers[7]);
            }
            // Bookkeeping happens only once the full cooldown has passed. A substitute picked up
            // to 300 ms early is sent but not stamped.
            if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown)
            {
                skill.lastUsed = System.currentTimeMillis();
                skill.used = (AutoHunter.numbers[7] != 0);
                if (!GameLoop.musicPaused)
                {
                    self.init(World.skillNames[skill.template.skillId], AutoHunter.numbers[1]);
                }
            }
            // Refreshed after every cast, this feeds the 10 s and 60 s checks at the rescan and
            // shutdown tests.
            lastPursuit2 = System.currentTimeMillis();
            // Skill numbers[19] gets an extra 2 s pause after casting.
            if (skill.template.skillId == AutoHunter.numbers[19])
            {
                CommandHandler.sleepMillis(2000L);
            }
        }
    }

    @Override
    public final void onUpdate()
    {
        final int opaque = AutoHunter.opaqueValue;
        if (opaque != opaque)
        {
            final int between = opaque;
        }
        // While Task.isActive holds, this tick only works out the active value and, when it is 0,
        // calls Task.setActive with numbers[1] != 0.
        if (Task.isActive())
        {
            int active;
            done:
            {
                if (!Actor.teamModeEnabled)
                {
                    active = AutoHunter.numbers[7];
                }
                else
                {
                    // Linked members are checked only when in the stored cell and zone. Anywhere
                    // else, active falls to numbers[1].
                    if (TileMap.cellKind == super.cellKind && TileMap.gameState == this.state)
                    {
                        int i = AutoHunter.numbers[1];
                        search:
                        while (true)
                        {
                            if (i >= World.links.size())
                            {
                                // No member alive: only the first linked member keeps going
                                int j = AutoHunter.numbers[1];
                                while (j < World.links.size())
                                {
                                    final Link link2;
                                    if ((link2 = (Link)World.links.elementAt(j)).player == null)
                                    {
                                        ++j;
                                        continue;
                                    }
                                    if (!link2.name.equals(Actor.getInstance().label))
                                    {
                                        // The first loaded member is someone else, so active
                                        // becomes numbers[1].
                                        break search;
                                    }
                                    break;
                                }
                                active = AutoHunter.numbers[7];
                                break done;
                            }
                            final Link link;
                            // Finding any loaded, living linked member ends the scan and leads to
                            // active = numbers[1].
                            if ((link = (Link)World.links.elementAt(i)).player != null && link.player.health > 0)
                            {
                                break;
                            }
                            ++i;
                        }
                    }
                    // Reached when outside the cell or zone, when a linked member is alive, or
                    // when the first loaded member is another player.
                    active = AutoHunter.numbers[1];
                }
            }
            if (active == 0)
            {
                Task.setActive(AutoHunter.numbers[1] != 0);
            }
            return;
        }
        final Actor self = Actor.getInstance();
        // n is numbers[1] when a leader name is set and it is not the player's own label, and
        // numbers[7] otherwise. Zone cycling below runs only when n is nonzero.
        final int n = (GameLoop.leaderName != null && !self.label.equals(GameLoop.leaderName)) ? AutoHunter.numbers[1] : AutoHunter.numbers[7];
        if (this.state == AutoHunter.numbers[0])
        {
            if (super.cellKind != TileMap.cellKind)
            {
                // In the waiting state, a wrong cell starts travel with state numbers[0] and
                // coordinates numbers[29].
                Task.startTravel(super.cellKind, AutoHunter.numbers[0], AutoHunter.numbers[29], AutoHunter.numbers[29]);
            }
            else if (n != 0)
            {
                // Java's % keeps the dividend's sign (-7 % 5 is -2), so negative results are
                // caught by the reset below.
                this.phase = (this.phase - AutoHunter.numbers[7]) % AutoHunter.numbers[28];
                if (this.phase < AutoHunter.numbers[19])
                {
                    this.phase = AutoHunter.numbers[30];
                }
                Task.setStep(this.phase);
                for (int k = AutoHunter.numbers[1]; k < World.monsters.size(); ++k)
                {
                    final Actor2 actor2;
                    // The first live monster seen sends the map and zone commands, and stores
                    // TileMap.gameState into state, which ends the waiting phase on the next tick.
                    if ((actor2 = (Actor2)World.monsters.elementAt(k)).animated && actor2.delay > 0 && actor2.state != 0)
                    {
                        Client.getInstance().sendCommand(new StringBuilder(AutoHunter.mapCommandPrefix).append(super.cellKind).toString());
                        Client.getInstance().sendCommand(new StringBuilder(AutoHunter.zoneCommandPrefix).append(this.state = TileMap.gameState).toString());
                        break;
                    }
                }
                // Because of the short-circuit, retryCount increases only when phase equals
                // numbers[19]. Reaching numbers[12] sends the give-up command and shuts down.
                if (this.phase == AutoHunter.numbers[19] && (this.retryCount += AutoHunter.numbers[7]) == AutoHunter.numbers[12])
                {
                    Client.getInstance().sendCommand(AutoHunter.giveUpCommand);
                    GameLoop.shutdownSubsystems();
                    return;
                }
            }
        }
        else if (super.cellKind == TileMap.cellKind && this.state == TileMap.gameState)
        {
            // Order per tick: fight, then loot, then restore.
            this.pursueTarget();
            attackNearby();
            // Below maxMana * bestScore / numbers[11] mana, slot numbers[4] is tried.
            if (self.mana < self.maxMana * Actor.bestScore / AutoHunter.numbers[11])
            {
                self.tryActivateSlot(AutoHunter.numbers[4]);
            }
            if (self.health < self.maxHealth2 * Actor.healthPercent / AutoHunter.numbers[11])
            {
                final int n2 = (int)(System.currentTimeMillis() / 1000L);
                for (int l = AutoHunter.numbers[1]; l < self.attackList.size(); ++l)
                {
                    final Effect2 effect2;
                    // An effect with skillId numbers[31] and at least numbers[12] seconds left
                    // ends the tick without activating slot numbers[3].
                    if ((effect2 = (Effect2)self.attackList.elementAt(l)).template.skillId == AutoHunter.numbers[31] && effect2.duration - (n2 - effect2.startTime) >= AutoHunter.numbers[12])
                    {
                        return;
                    }
                }
                Actor.getInstance().tryActivateSlot(AutoHunter.numbers[3]);
            }
        }
        else
        {
            // A zone is stored but the cell or zone now differs, so travel back uses the stored
            // state and the base class map coordinates.
            Task.startTravel(super.cellKind, this.state, super.mapX, super.mapY);
        }
    }
}
