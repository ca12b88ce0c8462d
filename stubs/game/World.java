// Stands in for the game client (the host): the game world as the client holds it: its lists, tables, view and
// selection. Its lookups search its own lists; each line it is asked to show is printed. The UI actions it is
// asked to take draw nothing here; those whose answer the mod waits for are answered on the client's next frame,
// as the server's replies are (see Network).
package game;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class World {
    private static final World world = new World();

    public static Vector units = new Vector(), players = new Vector(), actors = new Vector(),
            monsters = new Vector(), nearbyUnits = new Vector(), targets = new Vector(),
            tiles = new Vector(), entities = new Vector(), entityList = new Vector(),
            entries = new Vector(), spawns = new Vector(), unitSlots = new Vector(),
            party = new Vector(), partyMembers = new Vector(), mapObjects = new Vector(),
            groundItems = new Vector();
    // the names of the characters the client lists as enemies
    public static final Vector enemyNames = new Vector();

    public static Layer[] spriteSheets, bonuses;
    // the skill bar: as many slots as SettingsForm3 edits (its five fields)
    public static Layout[] slots = new Layout[5];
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
    public static void setView(int newView) { }
    public static void setViewMode(int newMode) { }
    public static void setTab(int newTab) { answer(Network.STATE_REPLY); }
    public static void selectTab(int newTab) { }
    public static void setMode(int newMode) { answer(Network.STATE_REPLY); }
    public static void setPhase(int newPhase) { answer(Network.STATE_REPLY); }
    public static void setState(int newState) { answer(Network.STATE_REPLY); }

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
        System.out.println(line);
    }

    public static boolean teleportTo(int node) {
        return canTeleport;
    }

    public static void openMenu(int a, int b, int c) { answer(Network.TASK_REPLY, Network.MENU_OPENED, Network.MENU_LISTED); }
    public static void selectMenu(int a, int b, int c) { answer(Network.STATE_REPLY, Network.STEP_REPLY, Network.UPGRADE_REPLY); }
    public static void openDialog(int a, int b, int c) { }
    public static void showPanel(int a, int b, int c) { }
    public static void interact(int a, int b, int c) { answer(Network.TASK_REPLY); }
    public static void request(int a, int b, int c) { answer(Network.TASK_REPLY); }
    public static void requestAction(int a, int b, int c) { answer(Network.MENU_OPENED, Network.MENU_LISTED); }
    public static void sendAction(int a, int b, int c) { answer(Network.MENU_OPENED, Network.MENU_LISTED); }
    public static void setTarget(int a, int b, int c) { }
    public static void setLocation(int a, int b, int c) { }
    public static void spawn(int a, int b, int c) { }
    public static void openPanel(int panel) { }
    public static void openBlock(byte block) { }
    public static void selectNpc(int id) { }
    public static void selectTile(int id) { }
    public static void clearSlot(int slot) { }
    public static void loadMap(int map) { answer(() -> TileMap.currentArea = (short) map, Network.MAP_LOADED); }
    public static void sendChat(String text) { Network.getInstance().sendChat(text); }
    public static void recenter() { }
    public static void refresh() { }
    public void refreshView() { }
    public void closeMenus() { }
    public void clearSelection() { }
    public void flush() { }
    public void resetState() { }
    public void addTradeItem() { }
    public void lockTrade() { }
    public void confirmTrade() { }
    public void cancelTrade() { }

    private static void answer(Runnable... replies) {
        Network.getInstance().reply(replies);
    }

    public static class TradeState {
        public int requestState, confirmState, offerTotal, availableValue;
    }

    public static class LevelState {
        public int currentState, requestedState, pendingRoute;

        public void setMode(int newMode) { answer(Network.STATE_REPLY); }
        public void advance() { }
    }

    public static class CombatState {
        public int stateCode, availableCount, availableValue, savedBonus;

        public void resetCycle() { }
        public void prepareSlot() { }
        public void commitAction() { }
        public void confirmUse() { }
    }

    public static class Panel {
        public void selectTab(int newTab) { }
    }

    public static class PlayerState {
        public int timeoutSeconds, startSeconds;

        public void setHealth(int newHealth) { }
        public void advanceCycle() { }
        public void performAction(int newAction, Object target) { }
    }
}
