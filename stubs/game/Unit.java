// Stands in for the game client (the host): a character (the player, other players, monsters); Tile extends it.
package game;

import java.util.Vector;

public class Unit {
    public static class Storage {
        public Unit2[] items = new Unit2[SLOT_COUNT];
        public int count;
        public int usedSlots;
        public int pageCount;
    }

    public static class ClassProfile {
        public int classIndex;
        public int type;
    }

    public static class Progress {
        public int phase;
        public MapRow[] steps;
    }

    public static class Location {
        public int kind;
    }

    public static class Zone {
        public int mode;
    }

    public static class Region {
        public int type;
    }

    public static class PickSettings {
        public int pickMode;
    }

    // the player, there from the start as in a client that has entered the world: a name, a bag, worn items and a
    // storage, all empty
    public static Unit instance = player();
    public static Unit[] all;
    public static Storage storage = new Storage();
    // the slots of the player's bag, worn items and storage each (the mod's code shows none of these sizes)
    public static final int SLOT_COUNT = 64;
    // per pose: per sprite layer: frame index, x and y offsets
    public static int[][][] ANCHOR_POINTS;
    public static int[] byteArrayB;

    // the client's options and limits
    public static boolean botEnabled;
    public static boolean autoBuy;
    public static boolean autoRestock;
    public static boolean autoCombineLow;
    public static boolean autoCombineMid;
    public static boolean autoExchange;
    public static boolean autoFire;
    public static boolean autoFlag;
    public static boolean autoHealth;
    public static boolean autoMana;
    public static boolean autoQuestSkip;
    public static boolean autoResetEnabled;
    public static boolean autoReturn;
    public static boolean autoStore;
    public static boolean isAutoFire;
    public static boolean bonusActive;
    public static boolean boss;
    public static boolean bossDefeated;
    public static boolean bossEnabled;
    public static boolean cheatsEnabled;
    public static boolean compactView;
    public static boolean roamMode;
    public static boolean networked;
    public static boolean debugMode2;
    public static boolean edgeBounce;
    public static boolean fastMode;
    public static boolean healOnlyWhenLow;
    public static boolean useSpecialBuff;
    public static boolean waitForParty;
    public static boolean isReady;
    public static boolean labelledVisible;
    public static boolean ownedVisible;
    public static boolean paused;
    public static boolean soundEnabled;
    public static boolean huntMode;
    public static boolean checkpoints;
    public static boolean extraLife;
    public static boolean firstOption;
    public static boolean secondOption;
    public static boolean thirdOption;
    public static boolean travelFlag;
    public static boolean flagAG;
    public static boolean flagAr;
    public static boolean flagAs;
    // the two map shortcuts: open now, and their passes on sale
    public static boolean firstShortcutOpen;
    public static boolean secondShortcutOpen;
    public static boolean firstShortcutForSale;
    public static boolean secondShortcutForSale;
    public static int taskMode;
    public static int rank;
    public static int stage;
    public static int storeLimit;
    public static int typeCount;
    public static int buyAmount;
    public static int minStackCount;
    public static int idCounter;
    public static int bonusCount;
    public static int baseCount;
    public static int barrierCount;
    public static int maxSize;
    public static int intBG;
    public static int energyPercent;
    public static int manaPercent;
    public static int healPercent;
    public static int healthThreshold;
    public static int manaThreshold;

    public String label;
    public String guildName;
    public String caption;
    public int unitId;
    public int groupId;
    public int allyGroupId;
    public int secondaryGroupId;
    public int attackRange;
    public int team;
    public int posX;
    public int posY;
    public int originX;
    public int originY;
    public int baseY;
    public int direction;
    public int state;
    public int status;
    public int actionState;
    public int animStep;
    public int bounceCount;
    public int attackFrame;
    public int taskStep;
    public int combatMode;
    public byte gender;
    public int level;
    public int energy;
    public int frameCount;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int mana;
    public int maxMana;
    public int points;
    public int maxPoints;
    public int maxPower;
    public int gold;
    public int money;
    public int crystals;
    public int supplyCost;
    public int capacity;
    public int exchangeCount;
    public int questSkips;
    public int bonus;
    public int charId;
    public int counter;
    public int health;
    public int power;
    public int fatigue;
    public int funds;
    public int diamonds;
    public int stamina;
    public int remainingDelay;
    public long exp;
    public long expLoss;
    public long experienceDebt;
    public long levelExperience;
    public int balance;
    public long reservedBalance;
    public long storedBalance;
    public long lastCheckMillis;
    public boolean visible;
    public boolean disconnected;
    public boolean haltRequested;
    public boolean buffsEnabled;
    public boolean followMode;
    public boolean alternateCurrency;
    public boolean useAltFont;
    public int pendingActions;
    public Unit parent;
    public Unit anchor;
    public Unit unit;
    public Unit target;
    public Unit companion;
    public Unit activeEffect;
    public ItemType info;
    public Actor targetTile;
    public Layout currentCell;
    public Layer overlay;
    public TextBubble activeBubble;
    public Unit2 currentItem;
    public Unit2 reserve;
    public MapRow activeTask;
    public SkillInfo trackedQuest;
    public TargetEntry nearbyObject;
    public Object engineE;
    public Object slotInfo;
    public Object openedPanel;
    public ClassProfile profile;
    public Progress progress;
    public Location location;
    public Zone zone;
    public Region region;
    public PickSettings settings;
    // buffs and effects hold Buff/Hit, layouts (the skills) hold Layout
    public Vector buffs;
    public Vector effects;
    public Vector layouts;
    public SkillInfo[] skillInfos;
    // the bag (inventory), the worn items (equipment) and the other item lists
    public Unit2[] inventory;
    public Unit2[] itemSlots;
    public Unit2[] units;
    public Unit2[] equipment;
    public Unit2[] equipped;
    public Unit2[] carrySlots;
    public Unit2[] loadedSlots;
    public Unit2[] spareSlots;
    public Unit2[] bqArray;
    public Unit2[] bqArrayC;

    private static Unit player() {
        Unit player = new Unit();
        player.label = "";
        player.inventory = new Unit2[SLOT_COUNT];
        player.equipment = new Unit2[SLOT_COUNT];
        return player;
    }

    public static Unit getInstance() {
        return instance;
    }

    public static Unit getLocal() {
        return instance;
    }

    public static Unit getCurrent() {
        return instance;
    }

    public static void moveTo(int x, int y) {
        instance.posX = x;
        instance.posY = y;
    }

    public static void moveToward(int x, int y) {
        moveTo(x, y);
    }

    public static void teleportTo(int x, int y) {
        moveTo(x, y);
    }

    public static boolean tryMoveTo(int x, int y) {
        if (instance == null) {
            return false;
        }
        moveTo(x, y);
        return true;
    }

    private static Unit2 find(Unit2[] list, int id) {
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].template.id == id) {
                return list[i];
            }
        }
        return null;
    }

    private static int countFree(Unit2[] list) {
        int n = 0;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] == null) {
                n++;
            }
        }
        return n;
    }

    // the inventory item of that template holding exactly count (the stack split off by an offer)
    public static Unit2 findSlotAt(int id, int count) {
        Unit2[] list = instance.inventory;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].template.id == id && list[i].count == count) {
                return list[i];
            }
        }
        return null;
    }

    public static Unit2 findItem(int id) {
        return find(instance.inventory, id);
    }

    public static Unit2 findSlotById(int id) {
        return find(instance.inventory, id);
    }

    public static boolean hasItem(int id) {
        return findItem(id) != null;
    }

    public static boolean hasUnitOfType(int id) {
        return findItem(id) != null;
    }

    public static int findItemSlot(int id) {
        Unit2 item = findItem(id);
        return item != null ? item.slot : -1;
    }

    public static int indexOfItem(int id) {
        Unit2[] list = instance.inventory;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].template.id == id) {
                return i;
            }
        }
        return -1;
    }

    public static int countItemsOfType(int id) {
        int n = 0;
        Unit2[] list = instance.inventory;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].template.id == id) {
                n++;
            }
        }
        return n;
    }

    public static Vector getItems(int id) {
        Vector found = new Vector();
        Unit2[] list = instance.inventory;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].template.id == id) {
                found.addElement(list[i]);
            }
        }
        return found;
    }

    public static int countDiscardable() {
        int n = 0;
        Unit2[] list = instance.inventory;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].isActive()) {
                n++;
            }
        }
        return n;
    }

    public static Unit2 findInBag(int id) {
        return find(instance.inventory, id);
    }

    public static Unit2 findInStorage(int id) {
        return find(storage.items, id);
    }

    public static Unit2 findStoredItem(int id) {
        return find(storage.items, id);
    }

    public static int countFreeSlots() {
        return countFree(instance.inventory);
    }

    public static int freeInventorySlots() {
        return countFree(instance.inventory);
    }

    public static int countFreeSlots2() {
        return countFree(instance.inventory);
    }

    public static int freeBagSlots() {
        return countFree(instance.inventory);
    }

    public static int freeStorageSlots() {
        return countFree(storage.items);
    }

    public static int freeBoxSlots() {
        return countFree(storage.items);
    }

    public static int totalCrystals() {
        return instance.crystals;
    }

    public static int totalSupplyCost() {
        return instance.supplyCost;
    }

    private static SkillInfo findInfo(int id) {
        SkillInfo[] list = instance.skillInfos;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].id == id) {
                return list[i];
            }
        }
        return null;
    }

    public static SkillInfo findByLink(int id) {
        return findInfo(id);
    }

    public static SkillInfo getSkill(int id) {
        return findInfo(id);
    }

    public static SkillInfo getSkillInfo(int id) {
        return findInfo(id);
    }

    public static SkillInfo companion(int id) {
        return findInfo(id);
    }

    public Layout findEntryByCode(int code) {
        for (int i = 0; layouts != null && i < layouts.size(); i++) {
            Layout layout = (Layout) layouts.elementAt(i);
            if (layout != null && layout.info.typeId == code) {
                return layout;
            }
        }
        return null;
    }

    // using an item is the server's work: it is handed to the connection
    public void usePotion(int id) {
        Unit2 item = findItem(id);
        if (item != null) {
            Network.getInstance().useItem(item.slot);
        }
    }

    public void tryUse(int id) {
        usePotion(id);
    }

    // the effect the client shows on the unit after a skill is used
    public void setOwner(int effect, int mode) {
    }

    public void applyEffect(int effect, int mode) {
    }

    public void showSkill(int effect, int mode) {
    }

    public void flagCompletedItems(int effect, int mode) {
    }

    // a hit shown on the unit
    public void applyDamage(int x, int y, boolean strong, int kind) {
    }

    public boolean isAlternateCurrency() {
        return alternateCurrency;
    }

    public boolean isVisible() {
        return visible;
    }

    public void drawAll(Canvas canvas) {
    }

    public void update() {
    }
}
