// Stands in for the game client (the host): the game world as the client holds it: its lists, tables, view and
// selection. Its lookups search its own lists; each line it is asked to show is kept in lines (and printed);
// each UI action it is asked to take is kept as a record (its name, then its arguments) in actions.
package game;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class World {
    private static final World world = new World();
    public static final Vector lines = new Vector();
    public static final Vector actions = new Vector();

    public static ObjectList units = new ObjectList(), players = new ObjectList(), actors = new ObjectList(),
            monsters = new ObjectList(), nearbyUnits = new ObjectList(), targets = new ObjectList(),
            tiles = new ObjectList(), entities = new ObjectList(), entityList = new ObjectList(),
            entries = new ObjectList(), spawns = new ObjectList(), unitSlots = new ObjectList(),
            party = new ObjectList(), partyMembers = new ObjectList(), mapObjects = new ObjectList(),
            groundItems = new ObjectList();
    // the names of the characters the client lists as enemies
    public static final Vector enemyNames = new Vector();

    public static Layer[] spriteSheets, bonuses;
    public static Layout[] slots;
    public static int[] items, engineArray, ownerTable, skillEffects, skillTemplates;
    public static long[] levelExp;
    public static int[] thresholds, tierValues, unitCosts, weights, slotCounts;
    public static int[] weaponCost, weaponFee, armorCost, armorFee, jewelryCost, jewelryFee;
    public static int[] clothingCrystalCost, clothingGoldCost, weaponCrystalCost, weaponGoldCost, accessoryCrystalCost,
            accessoryGoldCost;

    public static Unit2[] shop0Gender1, shop0Default, shop1, shop2Gender1, shop2Default, shop3, shop4Gender1,
            shop4Default, shop5, shop6Gender1, shop6Default, shop7, shop8Gender1, shop8Default, shop9;
    public static Unit2[] typeZeroShopGenderOne, typeZeroShop, typeOneShop, typeTwoShopGenderOne, typeTwoShop,
            typeThreeShop, typeFourShopGenderOne, typeFourShop, typeFiveShop, typeSixShopGenderOne, typeSixShop,
            typeSevenShop, typeEightShopGenderOne, typeEightShop, typeNineShop;

    public static Unit2[] inventory, itemSlots, offerUnits, selection, selectedUnits, pendingUnits, group, materials,
            upgradeMaterials;
    public static Unit2 selectedUnit, selectedItem, leader, mainItem, upgradeTarget, upgradingItem;
    public static Unit tradePartner;

    public static boolean connected, inBattle, mapLoaded, tradeOpen, inMenu, busy, canTeleport, alternatePortal;
    public static int currentWorld, zoneId, stage, areaType;
    public static byte currentKind, homeNode, homeSlot;
    public static int left, right, bottom, viewX, viewY, viewWidth, viewHeight, cameraX, parallaxOrigin;
    public static int viewStartCol, viewEndCol, viewStartRow, viewEndRow;
    public static Image panelImage;
    public static int view, viewMode, tab, mode, phase, state;
    public static int selectedIndex, selectedSlot, focusSlot, lastMaterialSlot, targetId, targetAddress;
    public static int purchasedCount, pendingEvent, uiLocked;
    public int partnerReady;

    public static final TradeState trade = new TradeState();
    public static final LevelState level = new LevelState();
    public static final CombatState combat = new CombatState();
    public static final Panel panel = new Panel();
    public static final PlayerState player = new PlayerState();

    public static World getInstance() { return world; }
    public static World current() { return world; }
    public static TradeState tradeState() { return trade; }
    public static LevelState levelState() { return level; }
    public static CombatState getBattleState() { return combat; }
    public static Panel getPanel() { return panel; }
    public static PlayerState getPlayer() { return player; }
    public static PlayerState getPlayerInfo() { return player; }
    public static boolean isBusy() { return busy; }
    public static int currentAreaType() { return areaType; }
    public static byte getCurrentKind() { return currentKind; }
    public static byte getHomeNode() { return homeNode; }
    public static byte getHomeSlot() { return homeSlot; }
    public static Layout getSlot(int index) { return slots[index]; }

    public static boolean hasGroup() {
        return group != null && group[0] != null;
    }

    public static void setSlot(int index, Layout layout) { slots[index] = layout; }
    public static void setView(int newView) { view = newView; }
    public static void setViewMode(int newMode) { viewMode = newMode; }
    public static void setTab(int newTab) { tab = newTab; }
    public static void selectTab(int newTab) { tab = newTab; }
    public static void setMode(int newMode) { mode = newMode; }
    public static void setPhase(int newPhase) { phase = newPhase; }
    public static void setState(int newState) { state = newState; }

    public static Unit findUnit(int id) { return find(units, id); }
    public static Unit findUnitById(int id) { return find(units, id); }
    public static Unit getUnit(int id) { return find(units, id); }
    public static Unit findNpc(int id) { return find(units, id); }
    public static Tile findTile(int id) { return (Tile) find(tiles, id); }
    public static Unit findPlayer(String name) { return find(players, name); }
    public static Unit findUnitByName(String name) { return find(units, name); }
    public static boolean isEnemy(String name) { return enemyNames.contains(name); }

    private static Unit find(Vector list, int id) {
        for (int i = 0; i < list.size(); i++) {
            Unit unit = (Unit) list.elementAt(i);
            if (unit.groupId == id) {
                return unit;
            }
        }
        return null;
    }

    private static Unit find(Vector list, String name) {
        for (int i = 0; i < list.size(); i++) {
            Unit unit = (Unit) list.elementAt(i);
            if (name.equals(unit.label)) {
                return unit;
            }
        }
        return null;
    }

    public static void print(String line) { show(line); }
    public static void showMessage(String line) { show(line); }
    public static void showNotice(String line) { show(line); }
    public static void announce(String line) { show(line); }
    public static void addLog(String line) { show(line); }
    public static void log(String line) { show(line); }

    private static void show(String line) {
        lines.addElement(line);
        System.out.println(line);
    }

    public static boolean teleportTo(int node) {
        act("teleportTo", node);
        return canTeleport;
    }

    public static void openMenu(int a, int b, int c) { act("openMenu", a, b, c); }
    public static void selectMenu(int a, int b, int c) { act("selectMenu", a, b, c); }
    public static void openDialog(int a, int b, int c) { act("openDialog", a, b, c); }
    public static void showPanel(int a, int b, int c) { act("showPanel", a, b, c); }
    public static void interact(int a, int b, int c) { act("interact", a, b, c); }
    public static void request(int a, int b, int c) { act("request", a, b, c); }
    public static void requestAction(int a, int b, int c) { act("requestAction", a, b, c); }
    public static void sendAction(int a, int b, int c) { act("sendAction", a, b, c); }
    public static void setTarget(int a, int b, int c) { act("setTarget", a, b, c); }
    public static void setLocation(int a, int b, int c) { act("setLocation", a, b, c); }
    public static void spawn(int a, int b, int c) { act("spawn", a, b, c); }
    public static void openPanel(int panel) { act("openPanel", panel); }
    public static void openBlock(byte block) { act("openBlock", block); }
    public static void selectNpc(int id) { act("selectNpc", id); }
    public static void selectTile(int id) { act("selectTile", id); }
    public static void clearSlot(int slot) { act("clearSlot", slot); }
    public static void loadMap(int map) { act("loadMap", map); }
    public static void sendChat(String text) { act("sendChat", text); }
    public static void recenter() { act("recenter"); }
    public static void refresh() { act("refresh"); }
    public void refreshView() { act("refreshView"); }
    public void closeMenus() { act("closeMenus"); }
    public void clearSelection() { act("clearSelection"); }
    public void flush() { act("flush"); }
    public void resetState() { act("resetState"); }
    public void addTradeItem() { act("addTradeItem"); }
    public void lockTrade() { act("lockTrade"); }
    public void confirmTrade() { act("confirmTrade"); }
    public void cancelTrade() { act("cancelTrade"); }

    private static void act(Object... action) {
        actions.addElement(action);
    }

    public static class TradeState {
        public int requestState, confirmState, offerTotal, availableValue;
    }

    public static class LevelState {
        public int currentState, requestedState, pendingRoute, mode;

        public void setMode(int newMode) { mode = newMode; }
        public void advance() { currentState++; }
    }

    public static class CombatState {
        public int stateCode, availableCount, availableValue, savedBonus, cycle, actions;
        public boolean slotPrepared, useConfirmed;

        public void resetCycle() { cycle = 0; }
        public void prepareSlot() { slotPrepared = true; }
        public void commitAction() { actions++; }
        public void confirmUse() { useConfirmed = true; }
    }

    public static class Panel {
        public int tab;

        public void selectTab(int newTab) { tab = newTab; }
    }

    public static class PlayerState {
        public int health, cycle, timeoutSeconds, startSeconds, action;
        public Object actionTarget;

        public void setHealth(int newHealth) { health = newHealth; }
        public void advanceCycle() { cycle++; }

        public void performAction(int newAction, Object target) {
            action = newAction;
            actionTarget = target;
        }
    }
}
