package app.bot;

/**
 * A {@link Task} driven by messages from listed players. A command names the
 * sender as target plus a list of unit ids; the bot goes to the sender's level,
 * looks the sender up by name, moves close to them and then selects the local
 * player's units whose ids appear in the command, up to the requested amount.
 */
public final class ClanHandler extends Task {

  /** Name of the player who sent the current command. */
  private String targetName;
  /** Resolved {@link Player} reference, or {@code null} while still searching. */
  public Player target;
  /** Unit ids accepted by the current command. */
  private String[] allowedIds;
  /** Set to 55 seconds in the past when an acknowledgement message arrives. */
  public long lastCheck;
  public int phase;
  private long lastAttempt;
  private int retries;
  private int doneCount = numTable[0];
  public long stateTime;
  /** Number of units still to handle for the current command. */
  public int quota;
  public long lastRetryCheck;
  public int failCount;
  public int cooldownSteps;

  private static ClanHandler instance;

  public ClanHandler() {
    lastRetryCheck = 0L;
    lastCheck = 0L;
    failCount = numTable[0];
    cooldownSteps = numTable[1];
  }

  /** Returns {@code true} if {@code u} is not removed and its pendingFrame.id appears in {@code ids}. */
  private static boolean matchesUnit(Unit u, String[] ids) {
    if (ids == null || ids.length <= 0 || u == null) return false;
    if (u.removed) return false;
    for (int i = numTable[0]; i < ids.length; i++) {
      try {
        if (Short.parseShort(ids[i]) == u.pendingFrame.id) {
          return numTable[2] != 0;
        }
      } catch (NumberFormatException ignored) {}
    }
    return numTable[0] != 0;
  }

  /** Display label for UI. */
  private static String label;

  @Override
  public final String toString() {
    return label;
  }

  private void reset() {
    target = null;
    phase = numTable[0];
    lastAttempt = 0l;
    retries = numTable[0];
    quota = numTable[1];
    doneCount = numTable[0];
    stateTime = 0l;
  }

  /** Looks up a player by name among the world's players. */
  private static Player findTarget(String name) {
    if (name == null || name.length() <= 0) return null;
    for (int i = numTable[0]; i < World.players.size(); i++) {
      Player p = (Player) World.players.elementAt(i);
      if (p.label.equals(name)) {
        return p;
      }
    }
    return null;
  }

  /** Names of players whose commands are accepted; kept in RMS. */
  public static ObjectList ignoreList;

  /** Encoded numeric constants used throughout the class. */
  private static int[] numTable;
  private static void initNumTable() {
    String table = numEncoded;
    int n = table.length() / 4;
    numTable = new int[n];
    for (int i = 0; i < n; i++) {
      int v = table.charAt(i * 4) << 24;
      v |= table.charAt(i * 4 + 1) << 16;
      v |= table.charAt(i * 4 + 2) << 8;
      v |= table.charAt(i * 4 + 3);
      numTable[i] = v;
    }
  }
  private static String numEncoded;

  /** Adds a player name to the list. */
  public static boolean blockName(String name) {
    if (isBlocked(name)) return numTable[0] != 0;
      ignoreList.addElement(name);
      return numTable[2] != 0;
  }

  /** Decodes a scrambled string; the last two bytes hold a checksum of the decoded bytes. */
  private static String decodeString(byte[] data) {
    int len = data.length - 2;
    byte[] buf = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      int enc = data[i] & 0xFF;
      int mask = (i * 13) & 0xFF;
      int k = (key[i * 7 + 3 & 0xF]) & 0xFF;
      int b = enc ^ mask ^ k;
      b = (b - (key[i & 0xF] & 0xFF)) & 0xFF;
      buf[i] = (byte) b;
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if (checksum != expected) return "";
    try {
      return new String(buf, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  /** RMS record name under which the name list is stored. */
  private static String storeKey;

  /**
   * Handles a message from a listed player. A message starting with
   * {@code responsePrefix} carries {@code level:hits:amount} and a
   * {@code :}-separated id list; it configures and starts this task.
   * A message equal to {@code okReply} or containing {@code marker}
   * updates {@link #lastCheck}.
   */
  public final boolean handleMessage(String fromPlayer, String text) {
    if (isBlocked(fromPlayer)) {
      if (text.startsWith(responsePrefix)) {
        String payload = Session.extractBetween(text);
        if (payload == null || payload.length() <= 0) return numTable[0] != 0;
        String[] parts = Session.split(payload, " ");
        if (parts.length < numTable[3]) return numTable[0] != 0;

        String[] idArray = Session.split(parts[numTable[2]], ":");
        if (!matchesAllowed(idArray)) {
          Session.logAndSend(fromPlayer, failNotice);
          return numTable[0] != 0;
        }

        String[] first = Session.split(parts[numTable[0]], ":");
        try {
          int levelId = Integer.parseInt(first[numTable[0]]);
          int hitCount = Integer.parseInt(first[numTable[2]]);
          int amount = Integer.parseInt(first[numTable[3]]);

          ClanHandler task = ClanHandler.getInstance();
          task.prepare();
          task.reset();
          task.targetName = fromPlayer;
          task.levelId = levelId;
          task.hitCount = hitCount;
          task.sprite = GameState3.spriteAt(levelId);
          task.quota = amount;
          task.allowedIds = idArray;
          Session.setState(ClanHandler.getInstance());
          return numTable[2] != 0;
        } catch (Exception e) {
        }
      } else if (text.equals(okReply) || text.indexOf(marker) != numTable[1]) {
        lastCheck = System.currentTimeMillis() - 55000L;
        return numTable[2] != 0;
      }
    }
    return numTable[0] != 0;
  }

  /** Removes a player name from the list. */
  public static boolean unblock(String name) {
    if (isBlocked(name)) {
      ignoreList.removeElement(name);
      return numTable[2] != 0;
    }
    return numTable[0] != 0;
  }

  private static boolean isBlocked(String name) {
    if (!ignoreList.isEmpty()) {
      if (ignoreList.contains(name)) {
        return numTable[2] != 0;
      }
    }
    return numTable[0] != 0;
  }

  /** Returns a numbered copy of the name list for display. */
  public static ObjectList listBlocked() {
    ObjectList list = new ObjectList();
    if (!ignoreList.isEmpty()) {
      for (int i = numTable[0]; i < ignoreList.size(); i++) {
        String name = (String) ignoreList.elementAt(i);
        list.addElement(i + numTable[2] + ". " + name);
      }
    }
    return list;
  }

  /** Stores the name list in RMS, or deletes the record when the list is empty. */
  public static void saveBlockList() {
    String data = "";
    if (!ignoreList.isEmpty()) {
      for (int i = numTable[0]; i < ignoreList.size(); i++) {
        String name = (String) ignoreList.elementAt(i);
        if (name != null && name.length() > 0) {
          if (data.length() > 0) data += ";";
          data += name;
        }
      }
    }
    if (data.length() > 0) {
      RMS.saveRMSString(storeKey, data);
    } else {
      RMS.deleteRecord(storeKey);
    }
  }

  /** Returns {@code true} if the local player holds an available unit whose id appears in {@code ids}. */
  private static boolean matchesAllowed(String[] ids) {
    if (ids != null && ids.length > 0) {
      for (int i = numTable[0]; i < ids.length; i++) {
        try {
          short id = Short.parseShort(ids[i]);
          int j = numTable[0];
          while (true) {
            int index;
            if (j >= Player.facingLast().items.length) {
              index = numTable[1];
            } else {
              Unit u = Player.facingLast().items[j];
              if (u == null || u.removed || u.pendingFrame.id != id) {
                j++;
                continue;
              }
              index = u.index;
            }
            if (index != numTable[1]) {
              return numTable[2] != 0;
            }
            break;
          }
        } catch (NumberFormatException ignored) {}
      }
    }
    return numTable[0] != 0;
  }

  static {
    initStrings();
    initNumTable();
    ignoreList = new ObjectList();
    String stored = RMS.loadRMSString(storeKey);
    if (stored != null && stored.length() > 0) {
      String[] parts = Session.split(stored, ";");
      for (int i = numTable[0]; i < parts.length; i++) {
        if (!ignoreList.contains(parts[i])) {
          ignoreList.addElement(parts[i]);
        }
      }
    }
  }

  public static ClanHandler getInstance() {
    if (instance == null) {
      instance = new ClanHandler();
    }
    return instance;
  }

  @Override
  protected final void onTick() {
    if (isFinished()) {
      int remaining = quota;
      reset();
      quota = remaining;
      setFinished(numTable[2] != 0);
      return;
    }
    if (levelId != GameState3.currentLevel || hitCount != GameState3.hits) {
      moveTo(levelId, hitCount, numTable[1], numTable[1]);
      return;
    }

    if (target == null) {
      // Find the target player by name, announcing the search every 6 seconds
      if (World.ready) {
        World.getInstance().clearSelection();
        if (phase != 0) {
          reset();
        }
      }
      target = findTarget(targetName);
      if (target != null) {
        retries = numTable[0];
      } else if (System.currentTimeMillis() - lastAttempt > 6000L) {
        if (retries >= numTable[4]) {
          reset();
          finish();
          return;
        }
        retries += numTable[2];
        lastAttempt = System.currentTimeMillis();
        World.announce(messagePrefix + targetName);
      }
      return;
    }

    switch (phase) {
      case -45: {
        if (System.currentTimeMillis() - stateTime > 35000L) {
          Notifier.dismiss();
          World.getInstance().clearSelection();
          int remaining = quota;
          reset();
          quota = remaining;
          return;
        }
        break;
      }
      case -37: {
        if (System.currentTimeMillis() - stateTime > 35000L) {
          Notifier.dismiss();
          World.getInstance().clearSelection();
          int remaining = quota;
          reset();
          quota = remaining;
          return;
        }
        break;
      }
      case 0: {  // stay near the target, refreshing every 35 seconds
        if (System.currentTimeMillis() - stateTime > 35000L) {
          stateTime = System.currentTimeMillis();
          target = findTarget(targetName);
          if (target != null) {
            // Move closer when too far from the target
            if (Math.abs(target.posX - Player.facingLast().posX) > numTable[5]
                || Math.abs(target.posY - Player.facingLast().posY) > numTable[6]) {
              Player.applyMove(target.posX, target.posY);
              waitFor(2000L);
            }
            Network.instance().sendPing(target.aiTimer);
            return;
          }
        }
        break;
      }
      case 37: {  // select matching units and open the menu
        if (quota <= 0) {
          reset();
          finish();
          return;
        }
        if (World.ready && World.screen != null) {
          int sel = numTable[0];
          for (int i = numTable[0]; i < Player.facingLast().items.length; i++) {
            Unit u = Player.facingLast().items[i];
            if (matchesUnit(u, allowedIds)) {
              World.selectedIndex = u.index;
              World.getInstance().selectNext();
              sel++;
              if (sel >= quota || sel >= numTable[7]) {
                break;
              }
            }
          }
          doneCount = sel;
          waitFor(1000L);
          stateTime = System.currentTimeMillis();
          phase = numTable[8];
          World.getInstance().openMenu();
          return;
        }
        if (System.currentTimeMillis() - stateTime > 35000L) {
          Notifier.dismiss();
          World.getInstance().clearSelection();
          int remaining = quota;
          reset();
          quota = remaining;
          return;
        }
        break;
      }
      case 45: {  // wait for pending entries, then close the menu
        if (World.getInstance().pendingCount > 0 && System.currentTimeMillis() - stateTime >= 6000L) {
          stateTime = System.currentTimeMillis();
          phase = numTable[9];
          World.getInstance().closeMenu();
          return;
        }
        if (System.currentTimeMillis() - stateTime > 35000L) {
          Notifier.dismiss();
          World.getInstance().clearSelection();
          int remaining = quota;
          reset();
          quota = remaining;
          return;
        }
        break;
      }
      case 57: {
        if (System.currentTimeMillis() - stateTime > 2000L) {
          reset();
          return;
        }
        break;
      }
      case 58: {  // repeat while quota and matching units remain
        if (quota > doneCount && matchesAllowed(allowedIds)) {
          int remaining = quota - doneCount;
          reset();
          quota = remaining;
          waitFor(2000L);
          return;
        }
        reset();
        finish();
        return;
      }
      default:
        break;
    }
  }

  private void finish() {
    allowedIds = null;
    targetName = null;
    if (parent == null || parent instanceof ClanHandler) {
      Session.reset();
    } else {
      Session.popScreen();
    }
  }

  // -- Command protocol ----------------------------------------------------

  private static String messagePrefix;
  private static String okReply;
  private static String responsePrefix;
  private static String failNotice;
  private static String marker;

  private static void initStrings() {
    storeKey = decodeString(new byte[] {});
    responsePrefix = decodeString(new byte[]{0, 73, -119, -74, 105, -1, 53, 26, 6, 88});
    failNotice = decodeString(new byte[] {});
    okReply = decodeString(new byte[] {});
    marker = decodeString(new byte[] {});
    messagePrefix = decodeString(new byte[] {});
    label = decodeString(new byte[] {});
    byte[] numData = {-64, -44, 38, -46, -55, 33, -100, -55, 59, 101, 119, -27, -15, 105, -122, 96, 16, 4, -42, 0, 36, 14, -15, -52, 38, -106, 100, -72, 1, -71, -74, 75, 96, 116, -122, 62, 41, -127, 60, 105, 91, 5, -41, 105, -116, 86, 37, 2, -13, -27, -13, -47, 50, -3};
    numEncoded = decodeString(numData);
  }
}
