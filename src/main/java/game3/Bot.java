package game3;

public final class Bot extends Task {
  public static TargetInfo target;
  private Slot2 targetSlot;
  private static byte calendarZone;
  private static int lastState;
  private static int counterC;
  private static int roundD;
  public static int stage;
  private static volatile boolean waitingConfirm;
  private static volatile boolean waitingRead;
  private static volatile boolean loadWaiting;
  private static volatile boolean notifyS;
  private static final Object lock;
  private static boolean abort;
  private static boolean holding;

  private static boolean moved;

  private static int opaque;

  private static Item2 pendingEntry;
  public static Item2 pendingCandidate;
  private static Item2 pendingGo;

  private static String limitReachedPrefix;

  private static String travelPrefix;

  private static String travelFailedPrefix;

  private static String categorySeparator;

  private static String priceTooHighLog;

  private static String priceTooHighMessage;

  private static String entryLogPrefix;

  private static String nameSeparator;

  private static String typeMatchLogPrefix;

  private static String typeMatchFailedPrefix;

  private static String candidateLogPrefix;

  private static String candidateFailedPrefix;

  private static String levelSeparator;

  private static String noDestinationMessage;

  private static String stopModePrefix;

  private static String missingSettingMessage;

  private static String runPrefixDefault;

  private static String runPrefixAlternate;

  private static String restartLog;

  private static String restartRunPrefix;

  private static String returnLogPrefix;

  private static String slotSeparator;

  private static String summonLogPrefix;

  private static String noFreeSlotsMessage;

  private static String nextRunPrefix;

  private static String statusPrefix;

  private static String stage1Suffix;

  private static String stage2Suffix;

  private static String stage3Suffix;

  private static String stage4Suffix;

  private static String stage5Suffix;

  private static String nameList;

  private static String extraNameList1;

  private static String extraNameList2;

  private static String extraNameList3;

  private static String extraNameList4;

  private static String extraNameList5;

  private static String extraNameList6;

  private static String extraNameList7;

  private static String extraNameList8;

  private static String extraNameList9;

  private static String extraNameList10;

  private static String extraNameList11;

  private static String constantData;

  private static String[] separatedNames;

  private static int[] constants;

  // Packs every four characters of the decoded data into one int.
  private static void initConstTable() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    String data = constantData;
    int count = data.length() / 4;
    constants = new int[count];
    for (int idx = 0; idx < count; idx++) {
      constants[idx] = (data.charAt(idx * 4) << 24) | (data.charAt(idx * 4 + 1) << 16) | (data.charAt(idx * 4 + 2) << 8) | data.charAt(idx * 4 + 3);
    }
  }

  static {
    initStrings();
    initConstTable();
    stage = constants[2];
    pendingCandidate = null;
    pendingGo = null;
    pendingEntry = null;
    holding = constants[1] != 0;
    abort = constants[1] != 0;
    calendarZone = (byte) constants[1];
    lock = new Object();
    loadWaiting = constants[1] != 0;
    notifyS = constants[1] != 0;
    waitingRead = constants[1] != 0;
    waitingConfirm = constants[1] != 0;
    lastState = constants[3];
    String separator = ";";
    separatedNames = GameController.split(nameList, separator);
    GameController.split(extraNameList1, separator);
    GameController.split(extraNameList2, separator);
    GameController.split(extraNameList3, separator);
    GameController.split(extraNameList4, separator);
    GameController.split(extraNameList5, separator);
    GameController.split(extraNameList6, separator);
    GameController.split(extraNameList7, separator);
    GameController.split(extraNameList8, separator);
    GameController.split(extraNameList9, separator);
    GameController.split(extraNameList10, separator);
    GameController.split(extraNameList11, separator);
  }

  @Override
  public final void reset() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    super.reset();
    resetState();
  }

  private void resetState() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    stage = constants[2];
    pendingEntry = null;
    pendingCandidate = null;
    pendingGo = null;
    holding = constants[1] != 0;
    abort = constants[1] != 0;
    moved = constants[1] != 0;
    notifyO();
    notifyLoad();
    notifyN();

    if (Cheats.advAE <= 0) {
      targetSlot = Actor.findPlayer(constants[1]);
    } else {
      targetIsDungeon = TileMap.isDungeonCell(Cheats.advAE);
    }

    if (Constants.serverName.equals(separatedNames[constants[1]]) || Constants.serverName.equals(separatedNames[constants[0]])) {
      calendarZone = (byte) constants[0];
    }

    if (lastState == constants[3]) {
      roundD = constants[1];
      counterC = constants[1];
      lastState = GameController.getCalendar((int) calendarZone).get(constants[4]);
    } else {
      int newState = GameController.getCalendar((int) calendarZone).get(constants[4]);
      if (newState != lastState) {
        roundD = constants[1];
        counterC = constants[1];
        lastState = newState;
      }
    }
  }

  @Override
  public final String toString() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    String description = new StringBuilder().append(statusPrefix).append(counterC).append("/").append(roundD).toString();
    if (stage > 0 && stage <= constants[4]) {
      switch (stage) {
        case 1:
          description = description + stage1Suffix;
          break;
        case 2:
          description = description + stage2Suffix;
          break;
        case 3:
          description = description + stage3Suffix;
          break;
        case 4:
          description = description + stage4Suffix;
          break;
        case 5:
          description = description + stage5Suffix;
          break;
      }
      description = description + constants[1] + "/" + "0";
    }
    return description;
  }

  @Override
  protected final void update() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    if (Task.isStopRequested()) {
      boolean complete = TileMap.isSafeCell(TileMap.currentCell) || TileMap.isHubCell(TileMap.currentCell);
      if (complete) {
        Task.stop(constants[1] != 0);
        return;
      }
      if (Actor.rotated) {
        Task.stop(constants[0] != 0);
        return;
      }
      return;
    }

    // Counters restart whenever the calendar field changes.
    int currentStage = GameController.getCalendar((int) calendarZone).get(constants[4]);
    if (currentStage != lastState) {
      roundD = constants[1];
      counterC = constants[1];
      lastState = currentStage;
    }

    if (!(stage > 0 && !holding && !abort)) {
      if (!TileMap.isSafeCell(TileMap.currentCell)) {
        if (TileMap.currentCell != constants[17]) {
          if (TileMap.currentCell == constants[18] || TileMap.currentCell == constants[19]) {
            Task.sleep(1000L);
            Task.finishTask();
            return;
          }
          travelTo(Cheats.advAC, constants[2], constants[3], constants[3]);
        }
        return;
      }

      if (!moved && Cheats.returnCell > 0) {
        if (TileMap.isHubCell(Cheats.returnCell) || TileMap.isSafeCell(Cheats.returnCell)) {
          World.clickButton(constants[4], constants[0], constants[1]);
          if (SignalGate.waitScan()) {
            moved = constants[0] != 0;
            Task.sleep(1000L);
          }
        }
      }

      if (stage == constants[2]) {
        World.showMessage(new StringBuilder().append(runPrefixDefault).append(roundD + constants[0]).toString());
        World.clickButton(constants[13], constants[0], constants[15]);
        SignalGate.waitTravel();
        return;
      } else if (stage == constants[3]) {
        World.showMessage(new StringBuilder().append(runPrefixAlternate).append(roundD + constants[0]).toString());
        World.clickButton(constants[13], constants[0], constants[1]);
        SignalGate.waitTravel();
        return;
      } else if (stage == 0) {
        System.out.println(restartLog);
        World.showMessage(new StringBuilder().append(restartRunPrefix).append(roundD + constants[0]).toString());
        World.openPanel(constants[13]);
        Client.getInstance().sendCommand(constants[9]);
        SignalGate.waitTravel();
        roundD = roundD + constants[0];
        return;
      }

      if (abort || holding) {
        if (pendingCandidate != null) {
          if (pendingEntry != null) {
            System.out.println(new StringBuilder().append(returnLogPrefix).append(pendingEntry.template.name).append(slotSeparator).append(pendingEntry.index).toString());
            int entryId = pendingEntry.index;
            Client.getInstance().sendSlotSelect(entryId);
            if (SignalGate.waitSync()) {
              if (Actor.getInstance().buildQueue == null) {
                Client.getInstance().sendOpenMenu(constants[10]);
                SignalGate.waitLoad();
              }
              if (Actor.countFreeSlots2() > 0) {
                System.out.println(new StringBuilder().append(summonLogPrefix).append(Actor.getInstance().slots[entryId].template.name).toString());
                World.clickButton(constants[4], constants[1], constants[1]);
                if (awaitFlagO()) {
                  World.clickButton(constants[4], constants[1], constants[1]);
                }
                if (awaitFlagP()) {
                  Client.getInstance().sendSlotRelease(entryId);
                  awaitLoadM();
                  World.current().refresh();
                }
              }
            }
            pendingEntry = null;
          } else {
            if (Actor.getInstance().buildQueue == null) {
              Client.getInstance().sendOpenMenu(constants[10]);
              SignalGate.waitLoad();
            }
            if (Actor.countFreeSlots2() > 0) {
              System.out.println(new StringBuilder().append(summonLogPrefix).append(pendingCandidate.template.name).toString());
              World.clickButton(constants[4], constants[1], constants[1]);
              if (awaitFlagO()) {
                World.clickButton(constants[4], constants[1], constants[1]);
              }
              if (awaitFlagP()) {
                Client.getInstance().sendSlotRelease(pendingCandidate.index);
                awaitLoadM();
                World.current().refresh();
              }
            }
          }
          pendingCandidate = null;
        } else if (pendingGo != null) {
          if (pendingEntry != null) {
            System.out.println(new StringBuilder().append(returnLogPrefix).append(pendingEntry.template.name).append(slotSeparator).append(pendingEntry.index).toString());
            Client.getInstance().sendSlotSelect(pendingEntry.index);
            SignalGate.waitSync();
            pendingEntry = null;
          }
          pendingGo = null;
        }

        if (holding) {
          if (stage == constants[10]) {
            World.current().refresh();
            Task.sleep(1500L);
          }
          if (Actor.countFreeSlots() <= 0) {
            holding = constants[1] != 0;
            abort = constants[0] != 0;
            World.showMessage(noFreeSlotsMessage);
            return;
          }
          World.showMessage(new StringBuilder().append(nextRunPrefix).append(roundD + constants[0]).toString());
          World.clickButton(constants[13], constants[0], constants[0]);
          SignalGate.waitTravel();
          roundD = roundD + constants[0];
          counterC = counterC + constants[0];
          return;
        }

        if (previousTask == null || previousTask instanceof Bot) {
          GameController.stopBot();
        } else {
          Task.sleep(3000L);
          if (Cheats.returnCell > 0) {
            if (TileMap.isHubCell(Cheats.returnCell) || TileMap.isSafeCell(Cheats.returnCell)) {
              if (TileMap.currentCell != Cheats.returnCell) {
                travelTo(Cheats.returnCell, constants[2], constants[3], constants[3]);
              }
              World.clickButton(constants[4], constants[0], constants[1]);
              if (SignalGate.waitScan()) {
                Task.sleep(1000L);
              }
            }
          }
          GameController.startPrevious();
        }
      }
      return;
    }

    if (stage < constants[10]) {
      if (Actor.getInstance().cellsById[target.category] != null
          && Actor.getInstance().cellsById[target.category].template.typeId == target.typeId) {
        if (Cheats.advAE <= 0) {
          if (targetSlot == null) {
            AutoAdventure.tryTeleport(constants[16], World.teleportTarget, constants[1]);
            SignalGate.waitReady();
            targetSlot = Actor.findPlayer(constants[1]);
          }
          if (targetSlot != null) {
            moved = constants[0] != 0;
            Cheats.advAE = targetSlot.cellId;
            targetIsDungeon = TileMap.isDungeonCell(Cheats.advAE);
          }
        }
        if (Cheats.advAE <= 0) {
          World.showMessage(noDestinationMessage);
          abort = constants[0] != 0;
          return;
        }
        if (TileMap.currentCell == Cheats.advAE) {
          if (Cheats.advAF >= 0 && !targetIsDungeon && super.channel != TileMap.levelIndex) {
            Task.switchChannel(Cheats.advAF);
            super.channel = Cheats.advAF;
          }
          holding = constants[0] != 0;
          if (Actor.rotated) {
            Task.finishTask();
            return;
          }
          travelTo(Cheats.advAC, constants[2], constants[3], constants[3]);
          return;
        }
        if (!moved && Cheats.returnCell > 0) {
          if (TileMap.isHubCell(Cheats.returnCell) || TileMap.isSafeCell(Cheats.returnCell)) {
            if (TileMap.currentCell != Cheats.returnCell) {
              travelTo(Cheats.returnCell, constants[2], constants[3], constants[3]);
            }
            World.clickButton(constants[4], constants[0], constants[1]);
            if (SignalGate.waitScan()) {
              moved = constants[0] != 0;
              Task.sleep(1000L);
            }
          }
        }
        travelTo(Cheats.advAE, Cheats.advAF, constants[3], constants[3]);
        return;
      }
      if (tryAdvance()) {
        abort = constants[0] != 0;
        moved = constants[0] != 0;
        return;
      }
    } else {
      if (stage == constants[10]) {
        if (Cheats.stopMode == constants[0]) {
          World.showMessage(new StringBuilder().append(stopModePrefix).append(target.name).toString());
          abort = constants[0] != 0;
          return;
        }
        if (Cheats.summonLimit < 0) {
          stage = constants[1];
          return;
        }
        int slot = findIndex(target.typeId);
        if (slot < 0) {
          if (tryCandidate()) {
            abort = constants[0] != 0;
            moved = constants[0] != 0;
            return;
          }
        }
        return;
      }
      if (stage == constants[4]) {
        if (Cheats.advAB == null || Cheats.advAB.length() == 0) {
          World.showMessage(missingSettingMessage);
          abort = constants[0] != 0;
          return;
        }
        if (Actor.getInstance().cellsById[target.category] == null
            || Actor.getInstance().cellsById[target.category].template.typeId != target.typeId) {
          if (tryAdvance()) {
            abort = constants[0] != 0;
            return;
          }
        }
      }
    }
  }

  /**
   * Returns the first slot holding the given type whose level requirement is met.
   */
  private static int findIndex(short typeId) {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    for (int idx = constants[1]; idx < Actor.getInstance().slots.length; idx++) {
      if (Actor.getInstance().slots[idx] != null && Actor.getInstance().slots[idx].template.typeId == typeId && (Actor.getInstance().slots[idx].minLevel <= 0 || Actor.getInstance().slots[idx].minLevel <= Cheats.maxSlotLevel)) {
        return idx;
      }
    }
    return constants[3];
  }

  /**
   * Tries a slot of the target's type first, then a candidate of that type,
   * and falls back to travelling to the target.
   */
  private boolean tryAdvance() {
    if (opaque != opaque) {
      int ignored = opaque;
    }

    pendingEntry = Actor.getInstance().cellsById[target.category];
    if (pendingEntry != null) {
      System.out.println(new StringBuilder().append(entryLogPrefix).append(pendingEntry.index).append(nameSeparator).append(pendingEntry.template.name).toString());
    }

    pendingGo = Actor.findByType(target.typeId);
    if (pendingGo != null) {
      System.out.println(new StringBuilder().append(typeMatchLogPrefix).append(pendingGo.index).append(nameSeparator).append(pendingGo.template.name).toString());
      Client.getInstance().sendSlotSelect(pendingGo.index);
      if (SignalGate.waitSync()) {
        return constants[1] != 0;
      }
      pendingGo = null;
      System.out.println(new StringBuilder().append(typeMatchFailedPrefix).append(target.name).toString());
      return constants[0] != 0;
    }

    pendingCandidate = Actor.findSpriteByType(target.typeId);
    if (pendingCandidate != null) {
      System.out.println(new StringBuilder().append(candidateLogPrefix).append(pendingCandidate.index).append(nameSeparator).append(pendingCandidate.template.name).toString());
      if (Actor.countFreeSlots() > 0) {
        World.clickButton(constants[4], constants[1], constants[1]);
        if (awaitFlagO()) {
          World.clickButton(constants[4], constants[1], constants[1]);
        }
        if (awaitFlagP()) {
          Client.getInstance().sendSlotCall(pendingCandidate.index);
          if (awaitFlagN()) {
            Client.getInstance().sendSlotSelect(pendingCandidate.index);
            if (SignalGate.waitSync()) {
              Task.sleep(1000L);
              World.current().refresh();
              return constants[1] != 0;
            }
          }
        }
      }
      pendingCandidate = null;
      System.out.println(new StringBuilder().append(candidateFailedPrefix).append(target.name).toString());
      return constants[0] != 0;
    }

    return tryMoveAction();
  }

  /**
   * Calls a candidate of the target's type within the level limit, else falls back to travelling.
   */
  private boolean tryCandidate() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    pendingCandidate = Actor.findSpriteByType(target.typeId);
    if (pendingCandidate != null) {
      if (pendingCandidate.minLevel > 0 && pendingCandidate.minLevel > Cheats.maxSlotLevel) {
        pendingCandidate = null;
        return tryMoveAction();
      }
      System.out.println(new StringBuilder().append(candidateLogPrefix).append(pendingCandidate.index).append(nameSeparator).append(pendingCandidate.template.name)
          .append(levelSeparator).append(pendingCandidate.minLevel).toString());
      if (Actor.countFreeSlots() > 0) {
        World.clickButton(constants[4], constants[1], constants[1]);
        if (awaitFlagO()) {
          World.clickButton(constants[4], constants[1], constants[1]);
        }
        if (awaitFlagP()) {
          Client.getInstance().sendSlotCall(pendingCandidate.index);
          if (awaitFlagN()) {
            Task.sleep(1000L);
            World.current().refresh();
            return constants[1] != 0;
          }
        }
      }
      pendingCandidate = null;
      System.out.println(new StringBuilder().append(candidateFailedPrefix).append(target.name).toString());
      return constants[0] != 0;
    }
    return tryMoveAction();
  }

  /**
   * Travels to the target's category and buys it when affordable; stops when the level limit is reached.
   */
  private boolean tryMoveAction() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    int limit;
    switch (Cheats.levelMode) {
      case 0:
        limit = constants[3];
        break;
      case 1:
        limit = constants[5];
        break;
      case 3:
        limit = constants[7];
        break;
      case 4:
        limit = constants[8];
        break;
      case 5:
        limit = constants[1];
        break;
      default:
        limit = constants[6];
        break;
    }

    if (limit >= 0 && (limit <= 0 || target.level < limit)) {
      if (!TileMap.isSafeCell(TileMap.currentCell)) {
        travelTo(Cheats.advAC, constants[2], constants[3], constants[3]);
        return constants[1] != 0;
      }

      System.out.println(new StringBuilder().append(travelPrefix).append(target.name).toString());

      if (target.category == constants[0]) {
        World.clickButton(constants[1], constants[1], constants[1]);
      } else if (target.category == constants[9]) {
        World.clickButton(constants[0], constants[1], constants[10]);
      } else if (target.category == constants[11]) {
        World.clickButton(constants[0], constants[1], constants[12]);
      } else if (target.category == constants[10]) {
        World.clickButton(constants[0], constants[1], constants[13]);
      } else if (target.category == constants[13]) {
        World.clickButton(constants[0], constants[1], constants[0]);
      } else if (target.category == 0) {
        World.clickButton(constants[0], constants[1], constants[1]);
      } else if (target.category == constants[14]) {
        World.clickButton(constants[13], constants[1], constants[12]);
      } else if (target.category == constants[15]) {
        World.clickButton(constants[13], constants[1], constants[13]);
      } else if (target.category == constants[4]) {
        World.clickButton(constants[13], constants[1], constants[0]);
      } else if (target.category == constants[12]) {
        World.clickButton(constants[13], constants[1], constants[1]);
      }

      if (!SignalGate.waitTravel()) {
        System.out.println(new StringBuilder().append(travelFailedPrefix).append(target.category).append(categorySeparator).append(target.name).toString());
        World.showMessage(new StringBuilder().append(travelFailedPrefix).append(target.name).toString());
        return constants[0] != 0;
      }

      byte arch = target.category;
      int faction = Actor.getInstance().facing;
      Item2[] candidates;
      switch (arch) {
        case 0:
          candidates = (faction == constants[0]) ? World.category0First : World.category0Second;
          break;
        case 1:
          candidates = World.category1;
          break;
        case 2:
          candidates = (faction == constants[0]) ? World.category2First : World.category2Second;
          break;
        case 3:
          candidates = World.category3;
          break;
        case 4:
          candidates = (faction == constants[0]) ? World.category4First : World.category4Second;
          break;
        case 5:
          candidates = World.category5;
          break;
        case 6:
          candidates = (faction == constants[0]) ? World.category6First : World.category6Second;
          break;
        case 7:
          candidates = World.category7;
          break;
        case 8:
          candidates = (faction == constants[0]) ? World.category8First : World.category8Second;
          break;
        case 9:
          candidates = World.category9;
          break;
        default:
          candidates = null;
          break;
      }

      if (candidates == null) {
        System.out.println(new StringBuilder().append(travelFailedPrefix).append(target.category).append(categorySeparator).append(target.name).toString());
        World.showMessage(new StringBuilder().append(travelFailedPrefix).append(target.name).toString());
        return constants[0] != 0;
      }

      Item2 found = null;
      for (int idx = constants[1]; idx < candidates.length; idx++) {
        if (candidates[idx].template.typeId == target.typeId) {
          found = candidates[idx];
          break;
        }
      }

      if (found == null) {
        return constants[1] != 0;
      }

      Client.getInstance().sendQuery(found.ownerId, found.index);
      if (SignalGate.waitLoad() && found.price > Actor.getInstance().firstRun) {
        System.out.println(new StringBuilder().append(priceTooHighLog).append(found.template.name).toString());
        World.showMessage(new StringBuilder().append(priceTooHighMessage).append(found.template.name).toString());
        return constants[0] != 0;
      }
      Client.getInstance().sendPurchase(found.ownerId, found.index, constants[0]);
      SignalGate.waitQuery();
      return constants[1] != 0;
    }

    World.showMessage(new StringBuilder().append(limitReachedPrefix).append(target.name).toString());
    System.out.println(new StringBuilder().append(limitReachedPrefix).append(target.name).toString());
    if (Cheats.restartOnLimit != 0) {
      stage = constants[1];
      moved = constants[0] != 0;
      return constants[1] != 0;
    }
    return constants[0] != 0;
  }

  public static void notifyLoad() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    if (waitingConfirm) {
      synchronized (lock) {
        waitingConfirm = constants[1] != 0;
        lock.notifyAll();
      }
    }
  }

  // Signal waiting threads
  public static void notifyO() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    if (waitingRead) {
      synchronized (lock) {
        waitingRead = constants[1] != 0;
        lock.notifyAll();
      }
    }
  }

  public static void notifyN() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    if (notifyS) {
      synchronized (lock) {
        notifyS = constants[1] != 0;
        lock.notifyAll();
      }
    }
  }

  public static void notifyM() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    if (loadWaiting) {
      synchronized (lock) {
        loadWaiting = constants[1] != 0;
        lock.notifyAll();
      }
    }
  }

  public static void awaitLoadM() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    long started = System.currentTimeMillis();
    synchronized (lock) {
      loadWaiting = constants[0] != 0;
      try {
        for (long left = 2000L; loadWaiting && left > 0L; left = 2000L - (System.currentTimeMillis() - started)) {
          lock.wait(left);
        }
      } catch (InterruptedException ex) { /* ignored */ }
    }
  }

  // Returns true when notified before the 5 second timeout.
  public static boolean awaitFlagP() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    long started = System.currentTimeMillis();
    synchronized (lock) {
      waitingConfirm = constants[0] != 0;
      try {
        for (long left = 5000L; waitingConfirm && left > 0L; left = 5000L - (System.currentTimeMillis() - started)) {
          lock.wait(left);
        }
      } catch (InterruptedException ex) { /* ignored */ }
    }
    return !waitingConfirm ? (constants[0] != 0) : (constants[1] != 0);
  }

  public static boolean awaitFlagO() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    long started = System.currentTimeMillis();
    synchronized (lock) {
      waitingRead = constants[0] != 0;
      try {
        for (long left = 5000L; waitingRead && left > 0L; left = 5000L - (System.currentTimeMillis() - started)) {
          lock.wait(left);
        }
      } catch (InterruptedException ex) { /* ignored */ }
    }
    return !waitingRead ? (constants[0] != 0) : (constants[1] != 0);
  }

  private static boolean awaitFlagN() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    long started = System.currentTimeMillis();
    synchronized (lock) {
      notifyS = constants[0] != 0;
      try {
        for (long left = 5000L; notifyS && left > 0L; left = 5000L - (System.currentTimeMillis() - started)) {
          lock.wait(left);
        }
      } catch (InterruptedException ex) { /* ignored */ }
    }
    return !notifyS ? (constants[0] != 0) : (constants[1] != 0);
  }

  public static void noOp() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
  }

  // Decodes a protected string; the last two bytes carry a checksum of the result.
  private static String decodeString(byte[] data) {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int idx = 0; idx < length; idx++) {
      decoded[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
          & 0xff);
    }
    int checksum = 0;
    for (int idx = 0; idx < length; idx++) {
      checksum = checksum * 31 + (decoded[idx] & 0xff) & 0xffff;
    }
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try {
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  private static void initStrings() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    limitReachedPrefix = decodeString(new byte[] {});
    travelPrefix = decodeString(new byte[] {});
    travelFailedPrefix = decodeString(new byte[] {});
    categorySeparator = decodeString(new byte[] {});
    priceTooHighLog = decodeString(new byte[] {});
    priceTooHighMessage = decodeString(new byte[] {});
    entryLogPrefix = decodeString(new byte[] {});
    nameSeparator = decodeString(new byte[] {});
    typeMatchLogPrefix = decodeString(new byte[] {});
    typeMatchFailedPrefix = decodeString(new byte[] {});
    candidateLogPrefix = decodeString(new byte[] {});
    candidateFailedPrefix = decodeString(new byte[] {});
    levelSeparator = decodeString(new byte[] {});
    noDestinationMessage = decodeString(new byte[] {});
    stopModePrefix = decodeString(new byte[] {});
    missingSettingMessage = decodeString(new byte[] {});
    runPrefixDefault = decodeString(new byte[] {});
    runPrefixAlternate = decodeString(new byte[] {});
    restartLog = decodeString(new byte[] {});
    restartRunPrefix = decodeString(new byte[] {});
    returnLogPrefix = decodeString(new byte[] {});
    slotSeparator = decodeString(new byte[] {});
    summonLogPrefix = decodeString(new byte[] {});
    noFreeSlotsMessage = decodeString(new byte[] {});
    nextRunPrefix = decodeString(new byte[] {});
    statusPrefix = decodeString(new byte[] {});

    byte[] stage1Bytes = new byte[29];
    stage1Bytes[0] = 24;
    stage1Bytes[2] = -4;
    stage1Bytes[3] = -40;
    stage1Bytes[4] = -34;
    stage1Bytes[5] = -94;
    stage1Bytes[6] = -33;
    stage1Bytes[7] = -124;
    stage1Bytes[8] = -80;
    stage1Bytes[9] = -35;
    stage1Bytes[10] = -91;
    stage1Bytes[11] = -101;
    stage1Bytes[12] = -114;
    stage1Bytes[13] = -54;
    stage1Bytes[14] = -79;
    stage1Bytes[15] = -7;
    stage1Bytes[16] = -68;
    stage1Bytes[17] = 29;
    stage1Bytes[18] = -86;
    stage1Bytes[19] = 124;
    stage1Bytes[20] = 31;
    stage1Bytes[21] = -54;
    stage1Bytes[22] = -77;
    stage1Bytes[23] = -12;
    stage1Bytes[24] = -31;
    stage1Bytes[25] = -9;
    stage1Bytes[26] = -60;
    stage1Bytes[27] = -10;
    stage1Bytes[28] = 34;
    stage1Suffix = decodeString(stage1Bytes);

    byte[] stage2Bytes = new byte[22];
    stage2Bytes[0] = 24;
    stage2Bytes[2] = -4;
    stage2Bytes[3] = -40;
    stage2Bytes[4] = -34;
    stage2Bytes[5] = -94;
    stage2Bytes[6] = -33;
    stage2Bytes[7] = -124;
    stage2Bytes[8] = -80;
    stage2Bytes[9] = -35;
    stage2Bytes[10] = -88;
    stage2Bytes[11] = -105;
    stage2Bytes[12] = 99;
    stage2Bytes[13] = 3;
    stage2Bytes[14] = -8;
    stage2Bytes[15] = 56;
    stage2Bytes[16] = -70;
    stage2Bytes[17] = 29;
    stage2Bytes[18] = 38;
    stage2Bytes[19] = -20;
    stage2Bytes[20] = -63;
    stage2Bytes[21] = 89;
    stage2Suffix = decodeString(stage2Bytes);

    byte[] stage3Bytes = new byte[25];
    stage3Bytes[0] = 24;
    stage3Bytes[2] = -4;
    stage3Bytes[3] = -40;
    stage3Bytes[4] = -34;
    stage3Bytes[5] = -94;
    stage3Bytes[6] = -33;
    stage3Bytes[7] = -124;
    stage3Bytes[8] = -80;
    stage3Bytes[9] = -35;
    stage3Bytes[10] = -88;
    stage3Bytes[11] = -108;
    stage3Bytes[12] = -16;
    stage3Bytes[13] = -12;
    stage3Bytes[14] = 127;
    stage3Bytes[15] = -7;
    stage3Bytes[16] = -76;
    stage3Bytes[17] = 121;
    stage3Bytes[18] = -107;
    stage3Bytes[19] = -66;
    stage3Bytes[20] = -122;
    stage3Bytes[21] = 75;
    stage3Bytes[22] = 14;
    stage3Bytes[23] = 35;
    stage3Bytes[24] = 97;
    stage3Suffix = decodeString(stage3Bytes);

    byte[] stage4Bytes = new byte[18];
    stage4Bytes[0] = 24;
    stage4Bytes[2] = -4;
    stage4Bytes[3] = 78;
    stage4Bytes[4] = 17;
    stage4Bytes[5] = -125;
    stage4Bytes[6] = -116;
    stage4Bytes[7] = -97;
    stage4Bytes[8] = 72;
    stage4Bytes[9] = -98;
    stage4Bytes[10] = 85;
    stage4Bytes[11] = 70;
    stage4Bytes[12] = -84;
    stage4Bytes[13] = 59;
    stage4Bytes[14] = -62;
    stage4Bytes[15] = -7;
    stage4Bytes[16] = -99;
    stage4Suffix = decodeString(stage4Bytes);

    byte[] stage5Bytes = new byte[17];
    stage5Bytes[0] = 24;
    stage5Bytes[2] = -4;
    stage5Bytes[3] = 80;
    stage5Bytes[4] = 17;
    stage5Bytes[5] = -111;
    stage5Bytes[6] = -105;
    stage5Bytes[7] = 86;
    stage5Bytes[8] = -20;
    stage5Bytes[9] = -84;
    stage5Bytes[10] = 123;
    stage5Bytes[11] = 108;
    stage5Bytes[12] = 104;
    stage5Bytes[13] = 117;
    stage5Bytes[14] = -8;
    stage5Bytes[15] = -69;
    stage5Bytes[16] = 68;
    stage5Suffix = decodeString(stage5Bytes);

    nameList = decodeString(new byte[] {});
    extraNameList1 = decodeString(new byte[] {});

    byte[] extraList2Bytes = new byte[38];
    extraList2Bytes[0] = 37;
    extraList2Bytes[1] = 21;
    extraList2Bytes[2] = -33;
    extraList2Bytes[3] = -37;
    extraList2Bytes[4] = 1;
    extraList2Bytes[5] = -3;
    extraList2Bytes[6] = -118;
    extraList2Bytes[7] = -98;
    extraList2Bytes[8] = 11;
    extraList2Bytes[9] = 70;
    extraList2Bytes[10] = -69;
    extraList2Bytes[11] = -20;
    extraList2Bytes[12] = 99;
    extraList2Bytes[13] = 3;
    extraList2Bytes[14] = 57;
    extraList2Bytes[15] = 67;
    extraList2Bytes[16] = 117;
    extraList2Bytes[17] = 23;
    extraList2Bytes[18] = 12;
    extraList2Bytes[19] = -72;
    extraList2Bytes[20] = -122;
    extraList2Bytes[21] = -14;
    extraList2Bytes[22] = -128;
    extraList2Bytes[23] = -11;
    extraList2Bytes[24] = 53;
    extraList2Bytes[25] = -19;
    extraList2Bytes[26] = 49;
    extraList2Bytes[27] = 60;
    extraList2Bytes[28] = -2;
    extraList2Bytes[29] = -38;
    extraList2Bytes[30] = -122;
    extraList2Bytes[31] = -87;
    extraList2Bytes[32] = -52;
    extraList2Bytes[33] = 116;
    extraList2Bytes[34] = -121;
    extraList2Bytes[35] = -103;
    extraList2Bytes[36] = -72;
    extraNameList2 = decodeString(extraList2Bytes);

    extraNameList3 = decodeString(new byte[] {});
    extraNameList4 = decodeString(new byte[] {});
    extraNameList5 = decodeString(new byte[] {});
    extraNameList6 = decodeString(new byte[] {});
    extraNameList7 = decodeString(new byte[] {});
    extraNameList8 = decodeString(new byte[] {});
    extraNameList9 = decodeString(new byte[] {});
    extraNameList10 = decodeString(new byte[] {});
    extraNameList11 = decodeString(new byte[] {});
    constantData = decodeString(new byte[] {});
  }
}
