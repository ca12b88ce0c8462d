/*
 * Runs an automated hunting loop on one map and zone: each `tick` either travels there, waits
 * while paused, settles which zone to use, or fights, loots and drinks potions once in place. The
 * static block first decodes all text fields and then unpacks `encodedTable` into `intConstants`.
 * Every threshold, kind code and boolean result below is read from that table, so nothing works
 * before both steps finish. `tick` drives `pursueTarget` and then `collectDrops`.
 * `hasNearbyTarget` and `collectDrops` share the pickup filter in `isEligibleTarget`, and
 * `pursueTarget` uses the inherited `lastActionTime` to decide when to give up.
 */
package app.bot;

public final class AutomationTask
  extends app.bot.Screen
{
  /**
   * Cycle counter used while the zone is still unknown: `tick` steps it down by entry 7 modulo
   * entry 28, resets it to entry 30 when it falls below entry 19, and publishes it through
   * `setPhase`.
   */
  private int phase;
  /**
   * Counts how many times `phase` lands on entry 19 before a zone is chosen; reaching entry 12
   * sends `stopMessage` and closes the screen.
   */
  private int attempts;
  /**
   * Decoded text whose characters `initIntConstants` packs four at a time into `intConstants`.
   */
  private static String encodedTable;
  /**
   * Holds every numeric threshold, kind code and flag the class compares against; it is indexed
   * directly, so an index past the decoded table's length throws.
   */
  private static int[] intConstants;
  private static String namePrefixA;
  private static String namePrefixB;
  private static String ownerPrefix;
  private static String logPrefixA;
  private static String logPrefixB;
  private static String stopMessage;
  private static String descriptionText;
  private static int opaqueGuard;
  
  static
  {
    // Must run before `initIntConstants`, which reads `encodedTable`.
    initStrings();
    initIntConstants();
  }
  
  public AutomationTask(int mapId)
  {
    // The parent is initialised before `mapId` and `zoneId` are assigned, so those assignments are
    // not overwritten by it.
    super.init();
    this.mapId = mapId;
    // Entry 0 acts as the "zone not chosen yet" marker that `tick` tests before it hunts.
    this.zoneId = intConstants[0];
    this.attempts = intConstants[1];
  }
  
  @Override
  public final String toString()
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    return descriptionText;
  }
  
  /**
   * Fills each text field through `decodeString`, with `encodedTable` last; a field whose checksum
   * fails becomes an empty string.
   */
  private static void initStrings()
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    namePrefixA = decodeString(new byte[] {});
    namePrefixB = decodeString(new byte[] {});
    ownerPrefix = decodeString(new byte[] {});
    logPrefixA = decodeString(new byte[] {});
    logPrefixB = decodeString(new byte[] {});
    stopMessage = decodeString(new byte[] {});
    descriptionText = decodeString(new byte[] {});
    encodedTable = decodeString(new byte[] {
      -116, 93, -44, -8, -91, 99, 24, 104, 126, 63,
      88, 116, 114, 8, -27, 101, -93, 78, -23, 121,
      -48, 112, -115, -53, 46, 15, -120, -66, -126, -40,
      -43, 66, -45, 62, -71, 90, 0, -128, 125, 80,
      30, 95, -8, 49, -46, -24, 5, -46, 3, -18,
      -119, -75, 112, -48, 45, 60, -50, -81, 40, 73,
      -123, -72, 117, -8, 15, -34, 89, -7, 118, -32,
      29, 106, 123, -1, 24, 52, -6, 72, -91, -56,
      64, -114, 41, -87, 97, 48, -51, -102, -80, -49,
      72, 100, 77, 24, -107, 24, -84, 126, -7, -103,
      47, 64, -67, -54, -72, 31, -72, -108, 121, 40,
      -59, 104, -15, 46, -55, 73, -53, -112, 109, -6,
      -20, 50, 41, -119, -27, 59, -12, 101, 48, 30,
      -103, 57, -125, -96, 93, 42, 5, -13, 23 });
  }
  
  /**
   * Decides whether a ground item should be picked up, and the order of the checks matters. Kinds
   * 2, 3 and 4 give one fixed answer. Kind 5 and equipment depend on a level threshold. Quest
   * items come next, so equipment that is also a quest item follows the level rule instead. Kind 9
   * has its own template, name and owner tests, and anything left over falls to the final return.
   */
  private static boolean isEligibleTarget(ItemType item)
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    if (item.kind == intConstants[2]) {
      return intConstants[1] != 0;
    }
    if ((item.kind == intConstants[3]) || (item.kind == intConstants[4])) {
      return intConstants[1] != 0;
    }
    if (item.kind == intConstants[5])
    {
      if (item.level >= intConstants[6]) {
        return intConstants[7] != 0;
      }
      return intConstants[1] != 0;
    }
    if (item.isEquipment())
    {
      if (item.level >= intConstants[8]) {
        return intConstants[7] != 0;
      }
      return intConstants[1] != 0;
    }
    if (item.isQuestItem()) {
      return intConstants[1] != 0;
    }
    if (item.kind == intConstants[9])
    {
      // A kind-9 item matching the template in entry 10 or either decoded name prefix is settled
      // here, before its owner is looked at.
      if ((item.templateId == intConstants[10]) || (item.name.startsWith(namePrefixA)) || (item.name.startsWith(namePrefixB))) {
        return intConstants[1] != 0;
      }
      // A kind-9 item that passed the name test but lacks `ownerPrefix` falls through to the
      // default result at the end.
      if (item.owner.startsWith(ownerPrefix))
      {
        if (item.level == intConstants[11]) {
          return intConstants[7] != 0;
        }
        return intConstants[1] != 0;
      }
    }
    return intConstants[7] != 0;
  }
  
  // Every four characters of the decoded table form one big-endian int constant.
  private static void initIntConstants() {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    String tbl = encodedTable;
    // Integer division drops any trailing one to three characters; a 10-character table yields 2
    // ints and ignores the last 2 characters.
    int n = tbl.length() / 4;
    intConstants = new int[n];
    for (int i = 0; i < n; i++) {
      // Packs four characters big-endian. For characters 0x00, 0x01, 0x00, 0x02 it gives
      // 0x00010002 = 65538. A `char` is 16 bits, so a character above 0xFF would OR its upper bits
      // into the neighbouring byte.
      intConstants[i] = (tbl.charAt(i * 4) << 24 | tbl.charAt(i * 4 + 1) << 16 | tbl.charAt(i * 4 + 2) << 8 | tbl.charAt(i * 4 + 3));
    }
  }
  
  @Override
  protected final boolean hasNearbyTarget()
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    Hero hero = Hero.getInstance();
    for (int i = intConstants[1]; i < World.mapObjects.size(); i++)
    {
      MapObject mapObject = (MapObject)World.mapObjects.elementAt(i);
      if ((isEligibleTarget(mapObject.item)) && (Arc.distance(hero.posX, hero.posY, mapObject.posX, mapObject.posY) <= intConstants[11])
          && ((Hero.countFreeSlots() > intConstants[12]) || ((mapObject.item.special) && (Hero.hasTowerOfKind(mapObject.item.templateId))))) {
        return intConstants[7] != 0;
      }
    }
    return intConstants[1] != 0;
  }
  
  /**
   * Sends a pickup request for every map object that passes the shared filter, pausing 50 ms after
   * each request. Free slots are re-read for every object.
   */
  private static void collectDrops()
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    Hero hero = Hero.getInstance();
    for (int i = intConstants[1]; i < World.mapObjects.size(); i++)
    {
      MapObject mapObject = (MapObject)World.mapObjects.elementAt(i);
      if ((isEligibleTarget(mapObject.item)) && (Arc.distance(hero.posX, hero.posY, mapObject.posX, mapObject.posY) <= intConstants[11])
          && ((Hero.countFreeSlots() > intConstants[12]) || ((mapObject.item.special) && (Hero.hasTowerOfKind(mapObject.item.templateId)))))
      {
        // Only the object's id goes to the server; `mapObjects` itself is not changed here.
        Messenger.getInstance().pickUp(mapObject.id);
        CommandHandler.sleep(50L);
      }
    }
  }
  
  // Decodes a string whose last two bytes hold a checksum of the decoded text; returns "" on mismatch.
  private static String decodeString(byte[] obfuscatedBytes) {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    // The last two input bytes are the checksum, so the input needs at least two bytes.
    int i = obfuscatedBytes.length - 2;
    byte[] decrypted = new byte[i];
    byte[] key = {};
    for (int i1 = 0; i1 < i; i1++)
    {
      // The per-position key: `xor1` mixes `i1*13` with the key byte at `(i1*7+3) & 0xF`, and
      // `xor2` is the key byte at `i1 & 0xF`. The output byte is `(in ^ xor1) - xor2` modulo 256.
      byte xor1 = (byte)(i1 * 13 & 0xFF ^ key[(i1 * 7 + 3 & 0xF)] & 0xFF);
      byte xor2 = key[(i1 & 0xF)];
      decrypted[i1] = ((byte)((obfuscatedBytes[i1] & 0xFF ^ xor1) - (xor2 & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i1 = 0; i1 < i; i1++) {
      // Rolling hash modulo 65536. Decoded bytes 65 and 66 give 65, then 65*31+66 = 2081 = 0x0821,
      // so the stored pair must be 0x08, 0x21.
      checksum = checksum * 31 + (decrypted[i1] & 0xFF) & 0xFFFF;
    }
    if (checksum != ((obfuscatedBytes[i] & 0xFF) << 8 | obfuscatedBytes[(i + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      // A decoding exception also ends in an empty string.
      return new String(decrypted, 0, i, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  /**
   * Performs one combat step. It returns at once if the screen is busy. Otherwise it refreshes the
   * hero target, finds a mob or leaves the screen, may revive a fallen ally, and then picks a
   * skill and sends a self cast, a hero-centred attack or a mob-centred attack. Afterwards it
   * stamps cooldown and idle time.
   */
  private void pursueTarget()
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    Hero hero = Hero.getInstance();
    if (!app.bot.Screen.isBusy())
    {
      Mob mob = hero.animSet;
      Hero targetHero = hero.target;
      // The hero target is replaced only when `showFps` is set and the current one is missing, has
      // a name matched by `hasName`, or fails `isValidTarget`.
      if ((GameEngine.showFps) && ((targetHero == null) || (GameEngine.hasName(targetHero.label)) || (!app.bot.Screen.isValidTarget(hero, targetHero)))) {
        targetHero = app.bot.Screen.findTarget(hero);
      }
      // A new mob is sought when nothing is targeted, when the held mob has stopped animating, or
      // after 60 s with no action.
      if (((targetHero == null) && (mob == null)) || ((mob != null) && (!mob.animated)) || (System.currentTimeMillis() - lastActionTime > 60000L))
      {
        Mob found = null;
        int i = intConstants[1];
        for (;;)
        {
          if (i >= World.mobs.size()) {
            break;
          }
          Mob candidateMob = (Mob)World.mobs.elementAt(i);
          // Takes the first mob that is animated, has a positive `pause`, has `actionId` other
          // than entry 13, and whose `mode` is neither 0 nor entry 7.
          if ((candidateMob != null) && (candidateMob.animated) && (candidateMob.actionId != intConstants[13]) && (candidateMob.pause > 0) && (candidateMob.mode != 0) && (candidateMob.mode != intConstants[7]))
          {
            found = candidateMob;
            break;
          }
          i++;
        }
        mob = found;
        // With no mob found, the screen closes after 60 s idle, or after 10 s idle if no pickable
        // drop is in reach. At 15 s idle with a drop in range it stays; at 61 s it leaves
        // regardless.
        if ((found == null) && ((System.currentTimeMillis() - lastActionTime > 60000L) || ((System.currentTimeMillis() - lastActionTime > 10000L) && (!hasNearbyTarget()))))
        {
          GameEngine.popScreen();
          return;
        }
        approach(mob);
      }
      // Revive a fallen ally with the first ready revive skill.
      if ((World.spawns.size() > 0) && (hero.characterInfo.status == intConstants[6]) && (hero.health > 0)) {
        // Only checked when spawns exist, the hero's status equals entry 6, and the hero is alive.
        for (int i = intConstants[1]; i < hero.heldItems.size(); i++)
        {
          Target candidate = (Target)hero.heldItems.elementAt(i);
          // Only the first held item of type entry 14 is tried; the `break` below ends the search
          // whether or not it was ready.
          if ((candidate != null) && (candidate.template.type == intConstants[14]))
          {
            if (!candidate.isCoolingDown())
            {
              for (int j = intConstants[1]; j < World.spawns.size(); j++)
              {
                Spawn spawn = (Spawn)World.spawns.elementAt(j);
                // Skips the hero's own spawn, matched by `aiTimer`, and spawns whose hero is still
                // alive.
                if ((spawn.playerId != hero.aiTimer) && (spawn.hero != null) && (spawn.hero.health <= 0))
                {
                  Hero fallen = spawn.hero;
                  // The hero moves only when farther than entry 15 from the fallen hero on either
                  // axis.
                  if ((Math.abs(hero.posX - fallen.posX) > intConstants[15]) || (Math.abs(hero.posY - fallen.posY) > intConstants[15])) {
                    Hero.applyMove(fallen.posX, fallen.posY);
                  }
                  CommandHandler.sleep(500L);
                  Messenger.getInstance().revive(spawn.playerId);
                  // Stamping `lastUsed` starts the cooldown that `isCoolingDown` checks; the
                  // `return` limits this to one revive per tick.
                  candidate.lastUsed = System.currentTimeMillis();
                  candidate.used = intConstants[7] != 0;
                  hero.moveTo(World.skillEffects[candidate.template.id], intConstants[1]);
                  CommandHandler.sleep(1000L);
                  return;
                }
              }
            }
            break;
          }
        }
      }
      if (app.bot.Screen.selectedTarget != null)
      {
        Target activeTarget = app.bot.Screen.selectedTarget;
        // While the selected skill cools down, switch to another usable one.
        if ((activeTarget.isCoolingDown()) && (Hero.autoSwitchSkill)) {
          for (int i = intConstants[1]; i < hero.heldItems.size(); i++)
          {
            Target candidate = (Target)hero.heldItems.elementAt(i);
            // A candidate counts as ready 300 ms before its cooldown fully expires.
            if ((candidate != null) && (System.currentTimeMillis() - candidate.lastUsed >= candidate.cooldown - 300L))
            {
              // Leaving this block by `break usable` accepts the candidate; `continue` rejects it
              // and moves to the next item.
              usable: {
                if (candidate.template.type == intConstants[12])
                {
                  // Rules for the self-cast type: a buff is allowed only if it is in the auto-buff
                  // case or outside the id range from entry 16 to entry 17. Special skills need
                  // `allowSpecial`, skill entry 19 needs low health and `canCast`, and skill entry
                  // 6 needs `canCast`.
                  if ((((hero.activeBuff == null) && (Hero.autoBuff)) || (candidate.template.id < intConstants[16]) || (candidate.template.id > intConstants[17]))
                      && ((Hero.allowSpecial) || (candidate.template.id != intConstants[18]))
                      && ((candidate.template.id != intConstants[19]) || ((hero.health < hero.maxHealth * Hero.healthLimit / intConstants[11]) && (hero.canCast)))
                      && ((candidate.template.id != intConstants[6]) || (hero.canCast)))
                  {
                    int now = (int)(System.currentTimeMillis() / 1000L);
                    int k = intConstants[1];
                    // Usable only if no matching effect is still running.
                    for (;;)
                    {
                      if (k >= hero.effects.size()) {
                        break usable;
                      }
                      Effect effect = (Effect)hero.effects.elementAt(k);
                      if ((effect != null) && ((effect.template.groupId == candidate.template.groupId) || ((candidate.template.id == intConstants[20]) && (effect.template.kind == intConstants[21])))
                          && (effect.duration - (now - effect.startTime) >= intConstants[12])) {
                        break;
                      }
                      k++;
                    }
                  }
                  // Reached when a buff rule fails, or when an effect of the same group (or the
                  // kind tied to skill entry 20) still has at least entry 12 seconds left.
                  continue;
                }
                // For the attack type facing a rank-0 mob whose `pause` exceeds `cost / entry 12`,
                // skill entry 14 is rejected unless `healFirst` is set and health is low.
                // Otherwise, only the listed status skills are kept, and only when a mob exists,
                // is not in the low-`pause` state, and can still take that effect.
                if ((candidate.template.type == intConstants[22]) && (mob != null) && (mob.rank == 0) && (mob.pause > mob.cost / intConstants[12])
                    ? (candidate.template.id == intConstants[14]) && ((!Hero.healFirst) || (hero.health >= hero.maxHealth * Hero.healthLimit / intConstants[11]))
                    : ((candidate.template.id != intConstants[21]) && (candidate.template.id != intConstants[3]) && (candidate.template.id != intConstants[23]) && (candidate.template.id != intConstants[24]) && (candidate.template.id != intConstants[25]))
                      || (mob == null)
                      || ((mob.rank == 0) && (mob.pause < mob.cost / intConstants[12]))
                      || (((candidate.template.id == intConstants[21]) || (candidate.template.id == intConstants[3])) && (mob.stunned))
                      || (((candidate.template.id == intConstants[23]) || (candidate.template.id == intConstants[24])) && (!mob.slowable))
                      || ((candidate.template.id == intConstants[25]) && (!mob.poisonable))) {
                  continue;
                }
              }
              // Switches to the first accepted candidate and waits 500 ms before using it.
              activeTarget = candidate;
              CommandHandler.sleep(500L);
              break;
            }
          }
        }
        Messenger.getInstance().selectSkill(activeTarget.template.id);
        // The self-cast type needs no target lists.
        if (activeTarget.template.type == intConstants[12])
        {
          Messenger.getInstance().castSelf();
        }
        else if ((GameEngine.showFps) && (targetHero != null) && (!app.bot.Screen.isExcluded(targetHero)) && (app.bot.Screen.isValidTarget(hero, targetHero)))
        {
          // Targets the chosen hero first, then adds other heroes and then mobs inside the skill's
          // box around it, until `maxTargets` is reached. With `rangeX` 50 and the target at
          // x=100, only x from 50 to 150 qualifies.
          int j = activeTarget.rangeX;
          int k = activeTarget.rangeY;
          app.bot.Screen.targetMobs.removeAllElements();
          app.bot.Screen.targetHeroes.removeAllElements();
          app.bot.Screen.targetHeroes.addElement(targetHero);
          for (int n = intConstants[1]; (n < World.heroes.size()) && (app.bot.Screen.targetMobs.size() + app.bot.Screen.targetHeroes.size() < activeTarget.maxTargets); n++)
          {
            Hero other = (Hero)World.heroes.elementAt(n);
            // Another hero qualifies if alive, not in modes 26, 27 or 19, not the main target,
            // linked to this hero by one of the team or `aiTimer` relations, and not a name known
            // to `GameEngine`.
            if ((other.health > 0) && (other.mode != intConstants[26]) && (other.mode != intConstants[27]) && (other.mode != intConstants[19]) && (!other.equals(targetHero)) && ((other.team == intConstants[22]) || (hero.team == intConstants[22]) || ((other.team == intConstants[7]) && (hero.team == intConstants[7])) || ((hero.ignoreGroup2 >= 0) && (hero.ignoreGroup2 == other.aiTimer)) || ((hero.bonus >= 0) && (hero.bonus == other.aiTimer)) || (other.ignoreGroup2 == hero.aiTimer)) && (!GameEngine.isNameKnown(other.label)) && (targetHero.posX - j <= other.posX) && (other.posX <= targetHero.posX + j) && (targetHero.posY - k <= other.posY) && (other.posY <= targetHero.posY + k)) {
              app.bot.Screen.targetHeroes.addElement(other);
            }
          }
          for (int n = intConstants[1]; (n < World.mobs.size()) && (app.bot.Screen.targetMobs.size() + app.bot.Screen.targetHeroes.size() < activeTarget.maxTargets); n++)
          {
            Mob other = (Mob)World.mobs.elementAt(n);
            if ((other != null) && (other.mode != 0) && (other.mode != intConstants[7]) && (other.animated) && (targetHero.posX - j <= other.posX) && (other.posX <= targetHero.posX + j) && (targetHero.posY - k <= other.posY) && (other.posY <= targetHero.posY + k)) {
              app.bot.Screen.targetMobs.addElement(other);
            }
          }
          Messenger.getInstance().attack(app.bot.Screen.targetMobs, app.bot.Screen.targetHeroes, intConstants[12]);
        }
        else
        {
          // The mob branch needs a living, animated mob with a nonzero `mode` and a positive
          // `pause`.
          if ((mob == null) || (mob == null) || (!mob.animated) || (mob.mode == 0) || (mob.pause <= 0)) {
            return;
          }
          // Types entry 7 and entry 22 first walk toward the mob when its anchor is beyond the
          // skill range plus entry 28 on either axis.
          if (((activeTarget.template.type == intConstants[7]) || (activeTarget.template.type == intConstants[22])) && ((Arc.abs(hero.posX - mob.anchorX) > activeTarget.rangeX + intConstants[28]) || (Arc.abs(hero.posY - mob.anchorY) > activeTarget.rangeY + intConstants[28]))) {
            approach(mob);
          }
          int j = activeTarget.rangeX;
          int k = activeTarget.rangeY;
          app.bot.Screen.targetMobs.removeAllElements();
          app.bot.Screen.targetHeroes.removeAllElements();
          app.bot.Screen.targetMobs.addElement(mob);
          for (int n = intConstants[1]; (n < World.mobs.size()) && (app.bot.Screen.targetMobs.size() + app.bot.Screen.targetHeroes.size() < activeTarget.maxTargets); n++)
          {
            Mob other = (Mob)World.mobs.elementAt(n);
            // Neighbouring mobs are gathered in a fixed box around the main mob's anchor, using
            // entry 11 on x and entry 15 on y, not the skill range; heroes below use the skill
            // range around the mob's position.
            if ((other != null) && (other.mode != 0) && (other.mode != intConstants[7]) && (!other.equals(mob)) && (other.animated) && (mob.anchorX - intConstants[11] <= other.anchorX) && (other.anchorX <= mob.anchorX + intConstants[11]) && (mob.anchorY - intConstants[15] <= other.anchorY) && (other.anchorY <= mob.anchorY + intConstants[15])) {
              app.bot.Screen.targetMobs.addElement(other);
            }
          }
          for (int n = intConstants[1]; (n < World.heroes.size()) && (app.bot.Screen.targetMobs.size() + app.bot.Screen.targetHeroes.size() < activeTarget.maxTargets); n++)
          {
            Hero other = (Hero)World.heroes.elementAt(n);
            if ((other.health > 0) && (other.mode != intConstants[26]) && (other.mode != intConstants[27]) && (other.mode != intConstants[19]) && (
            
              (other.team == intConstants[22]) || (hero.team == intConstants[22]) || ((other.team == intConstants[7]) && (hero.team == intConstants[7])) || ((hero.ignoreGroup2 >= 0) && (hero.ignoreGroup2 == other.aiTimer)) || ((hero.bonus >= 0) && (hero.bonus == other.aiTimer)) || (other.ignoreGroup2 == hero.aiTimer)) && (!GameEngine.isNameKnown(other.label)) && (mob.posX - j <= other.posX) && (other.posX <= mob.posX + j) && (mob.posY - k <= other.posY) && (other.posY <= mob.posY + k)) {
              app.bot.Screen.targetHeroes.addElement(other);
            }
          }
          Messenger.getInstance().attack(app.bot.Screen.targetMobs, app.bot.Screen.targetHeroes, intConstants[7]);
        }
        // The cooldown is re-stamped only once the full cooldown has elapsed; a skill chosen in
        // its 300 ms early window keeps its older stamp.
        if (System.currentTimeMillis() - activeTarget.lastUsed >= activeTarget.cooldown)
        {
          activeTarget.lastUsed = System.currentTimeMillis();
          activeTarget.used = intConstants[7] != 0;
          if (!GameEngine.effectsDisabled) {
            hero.moveTo(World.skillEffects[activeTarget.template.id], intConstants[1]);
          }
        }
        // Resets the idle clock that the 10 s and 60 s checks above measure.
        lastActionTime = System.currentTimeMillis();
        if (activeTarget.template.id == intConstants[19]) {
          CommandHandler.sleep(2000L);
        }
      }
    }
  }
  
  @Override
  public final void tick()
  {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }
    if (app.bot.Screen.isPaused())
    {
      int keepWaiting;
      decided: {
        // Without `autoResume` the screen always stays paused.
        if (!Hero.autoResume)
        {
          keepWaiting = intConstants[7];
        }
        else
        {
          // Resuming is only considered on this task's own map and zone.
          if ((TileMap.currentNode == this.mapId) && (TileMap.hits == this.zoneId))
          {
            int j = intConstants[1];
            search: for (;;)
            {
              if (j >= World.spawns.size())
              {
                // No living hero at any spawn: keep waiting unless the first occupied spawn belongs to someone else.
                int k = intConstants[1];
                while (k < World.spawns.size())
                {
                  Spawn occupied = (Spawn)World.spawns.elementAt(k);
                  if (occupied.hero == null)
                  {
                    k++;
                    continue;
                  }
                  if (!occupied.ownerName.equals(Hero.getInstance().label)) {
                    // Jumps to the same result as finding a living hero at 440; the hero's own
                    // spawn, or no occupied spawn at all, keeps waiting.
                    break search;
                  }
                  break;
                }
                keepWaiting = intConstants[7];
                break decided;
              }
              Spawn spawn = (Spawn)World.spawns.elementAt(j);
              if ((spawn.hero != null) && (spawn.hero.health > 0)) {
                break;
              }
              j++;
            }
          }
          keepWaiting = intConstants[1];
        }
      }
      if (keepWaiting == 0) {
        app.bot.Screen.setPaused(intConstants[1] != 0);
      }
      return;
    }
    Hero hero = Hero.getInstance();
    // Uses entry 1 when a `targetName` is set and differs from the hero's label, and entry 7
    // otherwise.
    int allowed = (GameEngine.targetName != null) && (!hero.label.equals(GameEngine.targetName)) ? intConstants[1] : intConstants[7];
    // The zone is still the marker set by the constructor, so no zone has been chosen yet.
    if (this.zoneId == intConstants[0])
    {
      if (this.mapId != TileMap.currentNode)
      {
        travelTo(this.mapId, intConstants[0], intConstants[29], intConstants[29]);
      }
      else if (allowed != 0)
      {
        // Java's `%` keeps the sign of the dividend, so the stepped-down value can go negative;
        // the reset below brings it back.
        this.phase = ((this.phase - intConstants[7]) % intConstants[28]);
        if (this.phase < intConstants[19]) {
          this.phase = intConstants[30];
        }
        app.bot.Screen.setPhase(this.phase);
        for (int k = intConstants[1]; k < World.mobs.size(); k++)
        {
          Mob mob = (Mob)World.mobs.elementAt(k);
          // The first live mob found adopts the current `TileMap.hits` as the zone, announcing map
          // and zone, so the next tick enters the hunting branch.
          if ((mob.animated) && (mob.pause > 0) && (mob.mode != 0))
          {
            Messenger.getInstance().sendChat(new StringBuilder().append(logPrefixA).append(this.mapId).toString());
            this.zoneId = TileMap.hits;
            Messenger.getInstance().sendChat(new StringBuilder().append(logPrefixB).append(this.zoneId).toString());
            break;
          }
        }
        if (this.phase == intConstants[19])
        {
          this.attempts += intConstants[7];
          // Tested with `==`, so the stop fires exactly when the count reaches entry 12.
          if (this.attempts == intConstants[12])
          {
            Messenger.getInstance().sendChat(stopMessage);
            GameEngine.popScreen();
          }
        }
      }
    }
    else if ((this.mapId == TileMap.currentNode) && (this.zoneId == TileMap.hits))
    {
      // Fighting runs before looting, and potions are checked afterwards.
      pursueTarget();
      collectDrops();
      // The limit is computed by multiplying before dividing, so integer division truncates only
      // the final result.
      if (hero.energy < hero.maxEnergy * Hero.energyLimit / intConstants[11])
      {
        hero.usePotion(intConstants[4]);
      }
      if (hero.health < hero.maxHealth * Hero.healthLimit / intConstants[11])
      {
        int j = (int)(System.currentTimeMillis() / 1000L);
        for (int k = intConstants[1]; k < hero.effects.size(); k++)
        {
          Effect effect = (Effect)hero.effects.elementAt(k);
          // A matching effect is still running, so no potion is needed.
          if ((effect.template.id == intConstants[31]) && (
          
            (effect.duration - (j - effect.startTime) >= intConstants[12])))
          {
            return;
          }
        }
        // Skipped whenever a healing effect with id entry 31 still has at least entry 12 seconds
        // to run.
        Hero.getInstance().usePotion(intConstants[3]);
      }
    }
    else
    {
      // Moves toward the stored map and zone at the inherited `targetX` and `targetY`.
      travelTo(this.mapId, this.zoneId, targetX, targetY);
    }
  }
}
