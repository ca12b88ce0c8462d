package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameSession implements Runnable {
  public static Task currentTask;
  public static TradeCommand cache;
  public static byte byteFlagA;
  public static short[] blockedIds;
  public static short[] codeArray;
  public static boolean paused;
  public static boolean loaded;
  public static boolean enabled;
  public static boolean autoRestart;
  public static boolean dryRun;
  public static boolean hasFocus;
  public static int gameLevel;
  public static int checkpoint;
  public static int scoreDelta;
  public static int ammo;
  public static int[] colCounts;
  public static int currentPage;
  public static int pendingIndex;
  public static String hintText;
  private static String loadFileName;
  private static String settingsFileName;
  private static String messagePrefix;
  private static String errorPrefix;
  private static String errorSuffix;
  private static String recordStoreName;
  public static String errorText;
  public static ObjectList entries;
  public static ObjectList friendNames;
  private static ObjectList activeSprites;
  private static ObjectList activeSprites2;
  private static ObjectList idSet;
  private static long lastTickTime;
  private static long deadline;
  private long idleTicks = 0L;
  public static byte mode;
  public static Route inputHandler;
  public static AutoAdvance input;
  private static int[] constants;
  private static int opaqueFlag;

  public static void reset() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // Gates are reset and shutdown finished before currentTask is cleared.
    WaitGate.resetAll();
    Shutdown.finish();
    currentTask = null;
  }

  // Moves to the named unit and runs the request exchange with it.
  public static void goToLocation(String name) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Unit player = Unit.getInstance();

    // Find the unit by name.
    Unit billing = null;
    int i = constants[0];
    while (i < World.units.size()) {
      Unit candidate = (Unit) World.units.elementAt(i);
      // The first unit whose label equals name wins. A unit with a null label throws here.
      if (candidate.label.equals(name)) {
        billing = candidate;
        break;
      }
      i++;
    }

    if (billing == null) {
      World.showMessage(new StringBuilder(errorPrefix).append(name).append(errorSuffix).toString());
      return;
    }

    // Only move if far enough away from it.
    int distance = MathUtil.distance(player.posX, player.posY, billing.posX, billing.posY);
    // Teleports only at distance constants[11] or more. The 100 ms sleep comes before the unit
    // request.
    if (distance >= constants[11]) {
      Unit.teleportTo(billing.posX, billing.posY);
      Task.sleep(100L);
    }

    Network.instance().requestUnit(billing.groupId);

    long start = System.currentTimeMillis();
    // Polls every 100 ms for up to 2000 ms. On timeout it reports the same error as an unknown
    // name and sends nothing more.
    while (!World.mapLoaded) {
      if (System.currentTimeMillis() - start >= 2000L) {
        World.showMessage(new StringBuilder(errorPrefix).append(billing.label).append(errorSuffix).toString());
        return;
      }
      Task.sleep(100L);
    }

    int routeId = Formatter.pack(ammo, scoreDelta);
    // The id is stored in pendingRoute before sendUnits, so the level state holds the id that was
    // sent.
    World.levelState().pendingRoute = routeId;
    World.pendingUnits = new Unit2[constants[10]];

    Network.instance().sendUnits(routeId, World.pendingUnits);
    World.levelState().requestedState = constants[3];

    long start2 = System.currentTimeMillis();
    while (World.levelState().currentState != constants[3]) {
      if (System.currentTimeMillis() - start2 >= 2000L) {
        // The request is cancelled before the message, so it is not left pending.
        Network.instance().cancelRequest();
        World.showMessage(new StringBuilder(errorPrefix).append(billing.label).append(errorSuffix).toString());
        return;
      }
      Task.sleep(100L);
    }

    // Confirms only after the state reached constants[3]. A timeout while waiting for
    // constants[12] cancels with no message.
    Network.instance().confirmRequest();

    long start3 = System.currentTimeMillis();
    while (World.levelState().currentState != constants[12]) {
      if (System.currentTimeMillis() - start3 >= 1000L) {
        Network.instance().cancelRequest();
        return;
      }
      Task.sleep(100L);
    }
  }

  public static void saveState2() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);
      // Field order is boolean, byte, UTF, boolean, boolean. gameLevel is cut to a byte, so 300 is
      // stored as 44.
      output.writeBoolean(hasFocus);
      output.writeByte((byte) gameLevel);
      output.writeUTF(hintText == null ? "" : hintText);
      output.writeBoolean(enabled);
      output.writeBoolean(dryRun);
      output.flush();
      RMS.saveRMS(recordStoreName, bytes.toByteArray());
    } catch (Exception ignored) {
      // Best-effort save only.
    }
  }

  public static void parseValues(String line) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    String[] tokens = splitString(line, " ");
    int[] values = new int[tokens.length];

    int i = constants[0];
    while (i < tokens.length) {
      try {
        // Integer.parseInt also throws on overflow, so "3 x 99999999999" gives [3, constants[2],
        // constants[2]]. colCounts always gets one value per token.
        values[i] = Integer.parseInt(tokens[i]);
      } catch (NumberFormatException ignored) {
        values[i] = constants[2];
      }
      i++;
    }

    colCounts = values;
  }

  public static void saveOptions() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    try {
      byte[] data = new byte[constants[12]];
      // Both indices must fit in constants[12] bytes; if one does not, the exception is swallowed
      // and nothing is saved.
      data[constants[0]] = (byte) (loaded ? constants[3] : constants[0]);
      data[constants[3]] = (byte) checkpoint;
      RMS.saveRMS(settingsFileName, data);
    } catch (Exception ignored) {
      // Best-effort save only.
    }
  }

  /**
   * Moves each positive entry into the earliest constants[2] slot at or before it and marks the
   * old slot with constants[2]. With E as that marker, [E,5,E,7] becomes [5,7,E,E]. Entries that
   * are not positive never move.
   */
  public static void compactOrder() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    int i = constants[0];
    while (i < codeArray.length) {
      if (codeArray[i] > 0) {
        int j = constants[0];
        while (j <= i) {
          if (codeArray[j] == constants[2]) {
            codeArray[j] = codeArray[i];
            codeArray[i] = (short) constants[2];
            break;
          }
          j++;
        }
      }
      i++;
    }
  }

  public static ObjectList getIndexedEntries() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    ObjectList result = new ObjectList();
    int i = constants[0];
    while (i < entries.size()) {
      // The prefix is the list index, so "2. name" is entries.elementAt(2). An element that is not
      // a String throws here.
      result.addElement(i + ". " + (String) entries.elementAt(i));
      i++;
    }
    return result;
  }

  public static boolean isBlocked(String name) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // A null name gets the constants[0] result without checking errorText or friendNames. Matching
    // is exact and case-sensitive.
    if (name == null) {
      return constants[0] != 0;
    }

    if (errorText != null && name.equals(errorText)) {
      return constants[3] != 0;
    }

    int i = constants[0];
    while (i < friendNames.size()) {
      if (name.equals(friendNames.elementAt(i))) {
        return constants[3] != 0;
      }
      i++;
    }

    return constants[0] != 0;
  }

  public static void removeIndex(int index) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    idSet.removeElement(index);
  }

  private static void clearEntries() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    entries.removeAllElements();
    // Saved after clearing, so the stored copy matches the empty list.
    saveState3();
  }

  public static void refreshMap() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // Reset runs first, so applyState reads the reset values.
    input.reset();
    applyState(input);
  }

  public static boolean isActive(Unit2 unit) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    return activeSprites.contains(unit);
  }

  public static boolean hasEntry(String name) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    return entries.contains(name);
  }

  private static void autoPlayNext() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    pendingIndex = constants[2];

    // Declared outside the loop because it is read after the loop, when the loop was left through
    // the break at the funding check.
    int upperLimit;
    while (true) {
      Unit2 candidate = null;

      // Pick the eligible entry with the smallest pos value.
      int i = constants[0];
      // Takes the first eligible entry, then scans the rest for a lower pos; on equal pos the
      // earlier index is kept.
      while (i < Unit.getInstance().equipped.length) {
        if (Unit.getInstance().equipped[i] == null || !isEligible(Unit.getInstance().equipped[i], constants[0] != 0)) {
          i++;
          continue;
        }

        Unit2 best = Unit.getInstance().equipped[i];
        int j = i + constants[3];
        while (j < Unit.getInstance().equipped.length) {
          if (Unit.getInstance().equipped[j] != null && isEligible(Unit.getInstance().equipped[j], constants[0] != 0) && Unit.getInstance().equipped[j].pos < best.pos) {
            best = Unit.getInstance().equipped[j];
          }
          j++;
        }

        candidate = best;
        break;
      }

      Unit2 unit = candidate;
      // With nothing eligible, this returns and skips the flush after the loop.
      if (candidate == null) {
        if (Unit.bossDefeated) {
          flushPendingSends(Unit.stage - constants[3], constants[3] != 0);
        }
        return;
      }

      if (unit.pos == constants[8]) {
        // The two launches depend on opposite isFinished results, so at most one of them runs.
        if ((unit.isReady() || unit.isQueued()) && !unit.isFinished()) {
          launchAttack(unit.pos, constants[34]);
        }
        if (unit.isFinished()) {
          launchAttack(unit.pos, constants[36]);
        }
        return;
      }

      if (unit.pos >= constants[9] && unit.pos <= constants[17]) {
        launchAttack(unit.pos, constants[34]);
        return;
      }

      if (unit.pos == ScreenLayout.current().leftIndex - constants[3]) {
        launchAttack(unit.pos, ScreenLayout.current().firstIndex);
        return;
      }

      if (unit.pos == ScreenLayout.current().rightIndex + constants[3]) {
        launchAttack(unit.pos, ScreenLayout.current().firstIndex);
        return;
      }

      if (unit.pos == ScreenLayout.current().lastIndex) {
        launchAttack(unit.pos, currentPage);
        return;
      }

      // upperLimit is used as the minimum slot and lowerLimit as the maximum in both inventory
      // scans below.
      int lowerLimit;
      if (unit.pos == ScreenLayout.current().rightIndex) {
        if (unit.isFinished()) {
          upperLimit = ScreenLayout.current().firstIndex;
          lowerLimit = ScreenLayout.current().lastIndex;
        } else {
          upperLimit = ScreenLayout.current().midIndex - constants[7];
          lowerLimit = ScreenLayout.current().firstIndex;
        }
      } else if (unit.pos == ScreenLayout.current().firstIndex) {
        upperLimit = ScreenLayout.current().centerIndex;
        lowerLimit = ScreenLayout.current().midIndex - constants[7];
      } else if (unit.pos == ScreenLayout.current().centerIndex + constants[3]) {
        upperLimit = ScreenLayout.current().centerIndex;
        if (unit.isReady()) {
          lowerLimit = ScreenLayout.current().midIndex - constants[7];
        } else {
          lowerLimit = ScreenLayout.current().centerIndex;
        }
      } else if (unit.pos == ScreenLayout.current().centerIndex) {
        upperLimit = ScreenLayout.current().prevIndex - constants[7];
        lowerLimit = ScreenLayout.current().centerIndex;
      } else if (unit.pos == ScreenLayout.current().prevIndex - constants[7]) {
        upperLimit = ScreenLayout.current().nextIndex;
        lowerLimit = ScreenLayout.current().centerIndex;
      } else if (unit.pos == ScreenLayout.current().nextIndex) {
        if (unit.isReady()) {
          int startIndex = ScreenLayout.current().startIndex;
          upperLimit = constants[3];
        } else {
          upperLimit = ScreenLayout.current().startIndex;
        }
        lowerLimit = ScreenLayout.current().centerIndex;
      } else {
        upperLimit = ScreenLayout.current().startIndex;
        lowerLimit = ScreenLayout.current().centerIndex;
      }

      ItemPlan plan = new ItemPlan(unit);
      int targetMoney = plan.totalWeight;
      int maxUnits = plan.maxCount;
      int required = plan.required;
      int queuedMoney = constants[0];

      int k = constants[0];
      while (k < Unit.getInstance().inventory.length) {
        Unit2 queued = Unit.getInstance().inventory[k];
        if (queued != null && queued.info.kind == constants[52] && queued.info.slot >= upperLimit && queued.info.slot <= lowerLimit) {
          queuedMoney += World.unitCosts[queued.info.slot];
        }
        k++;
      }

      // Integer division happens before the float cast, so the fraction is lost: if queuedMoney *
      // constants[6] is 250 and targetMoney is 100, the ratio is 2, not 2.5. targetMoney <= 0 is
      // tested first, so the division never sees zero.
      if (targetMoney <= 0 || (float) (queuedMoney * constants[6] / targetMoney) < required || maxUnits > Unit.getInstance().capacity) {
        break;
      }

      World.targetId = unit.itemId;
      Network.instance().selectTarget(unit.itemId);

      Unit2 selected = null;
      // selected is assigned only when the wait succeeds and pendingIndex is not negative.
      // pendingIndex must be within inventory bounds.
      if (!WaitGate.waitShutdown() || pendingIndex < 0 || (selected = Unit.getInstance().inventory[pendingIndex]) == null) {
        // A negative index ends the run with nothing re-queued. Otherwise the item in that slot is
        // re-queued only when its slot matches the unit's.
        if (pendingIndex < 0) {
          return;
        }

        Unit2 existing = Unit.getInstance().inventory[pendingIndex];
        pendingIndex = constants[2];
        if (existing != null && existing.info.slot == unit.info.slot) {
          PendingLoads.enqueue(existing.info.slot);
        }
        return;
      }

      pendingIndex = constants[2];

      // Looks for the constants[44] helper first, then constants[43]. After the dialog and reload,
      // only constants[43] is retried.
      if (TileMap.isSolid(TileMap.currentArea)) {
        Unit2 helper = Unit.findSlotById(constants[44]);
        if (helper == null) {
          helper = Unit.findSlotById(constants[43]);
        }

        if (helper == null) {
          World.openDialog(constants[15], constants[0], constants[0]);
          Network.instance().sendCommand(constants[25], constants[32], constants[3]);
          WaitGate.waitReload();
          Task.sleep(100L);
          helper = Unit.findSlotById(constants[43]);
        }

        if (helper != null) {
          Network.instance().sendOrder(helper.itemId, constants[5]);
          TileMap.pauseAndWait();
        }
      }

      if (!TileMap.isSolidTile(TileMap.currentArea)) {
        return;
      }

      World.setState(constants[32]);
      World.levelState().setMode(constants[7]);
      WaitGate.waitAutoSave();

      World.selectedUnit = selected;
      // selected.itemId is used as the inventory index here and again for the reserve lookup, so
      // it must lie within inventory.
      Unit.getInstance().inventory[selected.itemId] = null;

      World.selectedUnits = new Unit2[constants[16]];

      int selectedCount = constants[0];
      int summonedMoney = constants[0];
      float ratio = 0.0F;

      k = constants[0];
      while (k < Unit.getInstance().inventory.length) {
        Unit2 candidateSlot = Unit.getInstance().inventory[k];
        if (candidateSlot != null && candidateSlot.info.kind == constants[52] && candidateSlot.info.slot >= upperLimit && candidateSlot.info.slot <= lowerLimit) {
          World.targetId = candidateSlot.itemId;
          // The slot is written before the count check below, so the highest index written is
          // constants[18] and constants[16] must be larger than it.
          World.selectedUnits[selectedCount] = candidateSlot;
          Unit.getInstance().inventory[k] = null;

          summonedMoney += World.unitCosts[candidateSlot.info.slot];
          ratio = summonedMoney * constants[6] / targetMoney;
          // The ratio uses the same integer division as the funding check. Selection stops once it
          // reaches required or the count reaches constants[18].
          if (ratio >= required || selectedCount >= constants[18]) {
            break;
          }
          selectedCount++;
        }
        k++;
      }

      if (ratio > 0.0F) {
        Task.sleep(1000L);
        Network.instance().sendGroup(World.selectedUnit, World.selectedUnits);
        if (WaitGate.waitShutdown()) {
          Task.sleep(1000L);
        }
      }

      if (World.isBusy()) {
        World.levelState().advance();
      }

      // If that inventory slot was refilled, its slot is queued and the loop picks the next
      // target; otherwise the run ends.
      Unit2 reserve = Unit.getInstance().inventory[selected.itemId];
      if (reserve == null) {
        return;
      }

      PendingLoads.enqueue(reserve.info.slot);
      Task.sleep(1000L);
    }

    // Reached only through the break at the funding check.
    if (upperLimit > 0) {
      flushPendingSends(upperLimit, constants[0] != 0);
    }
  }

  public final void tickRefresh() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // idleTicks starts at 0, so the first call always sends. After that it sends at most once per
    // 60000 ms.
    if (System.currentTimeMillis() - idleTicks > 60000L) {
      idleTicks = System.currentTimeMillis();

      ObjectList emptyQueue = new ObjectList();
      ObjectList selfList = new ObjectList();
      selfList.addElement(Unit.getInstance());

      Network.instance().sendBatch(emptyQueue, selfList, constants[12]);
    }
  }

  public static void showTimedMessage(String message) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    // Calls within 5000 ms of the last send are dropped, not queued.
    if (System.currentTimeMillis() - deadline >= 5000L) {
      deadline = System.currentTimeMillis();

      // The payload has the form "@<n>: message", with n from randomInRange(constants[7],
      // constants[77]).
      String payload = new StringBuilder("@").append(randomInRange(constants[7], constants[77])).append(": ").append(message).toString();
      Network.instance().sendChat(payload);
    }
  }

  // Moves to the first linked object the player has; true if it moved.
  public static boolean moveToTarget(boolean announce) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Unit player = Unit.getInstance();
    if (player == null) {
      return constants[0] != 0;
    }

    // The first non-null link wins: parent, then activeEffect, then targetTile, then anchor. The
    // message is shown before the teleport.
    if (player.parent != null) {
      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.parent.label).toString());
      }
      Unit.teleportTo(player.parent.posX, player.parent.posY);
      return constants[3] != 0;
    }

    if (player.activeEffect != null) {
      // An effect with code constants[14] ends the search without trying targetTile or anchor.
      if (player.activeEffect.info.code == constants[14]) {
        return constants[0] != 0;
      }

      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.activeEffect.label).toString());
      }
      Unit.teleportTo(player.activeEffect.posX, player.activeEffect.posY);
      return constants[3] != 0;
    }

    if (player.targetTile != null) {
      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.targetTile.cellInfo().label).toString());
      }
      Unit.teleportTo(player.targetTile.tileX, player.targetTile.tileY);
      return constants[3] != 0;
    }

    if (player.anchor != null) {
      if (announce) {
        World.showMessage(new StringBuilder(messagePrefix).append(player.anchor.unit.label).toString());
      }
      Unit.teleportTo(player.anchor.originX, player.anchor.originY);
      return constants[3] != 0;
    }

    return constants[0] != 0;
  }

  public static void removePending(Unit2 unit) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    activeSprites2.removeElement(unit);
  }

  public static void addIndex(int index) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    Integer value = index;
    // Duplicate indices are ignored, so idSet holds each index at most once.
    if (!idSet.contains(value)) {
      idSet.addElement(value);
    }
  }

  /**
   * Same compaction as compactOrder, applied to blockedIds.
   */
  public static void compactWeights() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    int i = constants[0];
    while (i < blockedIds.length) {
      if (blockedIds[i] > 0) {
        int j = constants[0];
        while (j <= i) {
          if (blockedIds[j] == constants[2]) {
            blockedIds[j] = blockedIds[i];
            blockedIds[i] = (short) constants[2];
            break;
          }
          j++;
        }
      }
      i++;
    }
  }

  private static void loadSettings2() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }

    try {
      byte[] data = RMS.loadRMS(loadFileName);
      // With no record, the current values are kept.
      if (data == null) {
        return;
      }

      DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
      String primary = input.readUTF();
      // An empty stored name becomes null, so isBlocked never matches an empty name against
      // errorText.
      errorText = primary.length() == 0 ? null : primary;

      // readByte is signed: a stored count of 200 reads as -56 and no names are loaded. The list
      // is cleared only after the count is read, so a record that ends early keeps the names read
      // so far.
      int count = input.readByte();
      friendNames.removeAllElements();

      int i = constants[0];
      while (i < count) {
        friendNames.addElement(input.readUTF());
        i++;
      }
    } catch (Exception ignored) {
      // Best-effort load only.
    }
  }
}
