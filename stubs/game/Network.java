// Stands in for the game client (the host): its connection to the game server. Each message is handed to
// the stand-in connection, which keeps a record of it (its name, then its arguments) in the list sent.
package game;

import java.util.Vector;

public class Network {
    private static final Network network = new Network();
    public final Vector sent = new Vector();

    public static Network getInstance() {
        return network;
    }

    public static Network instance() {
        return network;
    }

    public static Network get() {
        return network;
    }

    private void write(Object... message) {
        sent.addElement(message);
    }

    public void acceptTrade(int slot) { write("acceptTrade", slot); }
    public void activateItem(int slot) { write("activateItem", slot); }
    public void addFriend(String name) { write("addFriend", name); }
    public void attack(Vector players, Vector monsters, int mode) { write("attack", players, monsters, mode); }
    public void buyItem(int shop, int slot, int count) { write("buyItem", shop, slot, count); }
    public void cancelAll() { write("cancelAll"); }
    public void cancelRequest() { write("cancelRequest"); }
    public void cancelTrade() { write("cancelTrade"); }
    public void castSelf() { write("castSelf"); }
    public void castSkill() { write("castSkill"); }
    public void claimReward() { write("claimReward"); }
    public void clearPending() { write("clearPending"); }
    public void clearRoster() { write("clearRoster"); }
    public void combineItems(Unit2[] items) { write("combineItems", items); }
    public void completeQuestSteps(int questId, int count) { write("completeQuestSteps", questId, count); }
    public void confirmRequest() { write("confirmRequest"); }
    public void confirmTrade() { write("confirmTrade"); }
    public void createParty() { write("createParty"); }
    public void discardItem(int uid) { write("discardItem", uid); }
    public void download(int address) { write("download", address); }
    public void endTrade() { write("endTrade"); }
    public void enhanceItem(byte mode, Unit2 helper, Unit2 item, Unit2[] materials) { write("enhanceItem", mode, helper, item, materials); }
    public void exchange(int currency, int amount) { write("exchange", currency, amount); }
    public void finishSelling() { write("finishSelling"); }
    public void flush() { write("flush"); }
    public void invite(String name) { write("invite", name); }
    public void joinParty(String leader) { write("joinParty", leader); }
    public void offerItem(int slot, int count) { write("offerItem", slot, count); }
    public void openEntity(int id, int a, int b) { write("openEntity", id, a, b); }
    public void openPanel(int panel) { write("openPanel", panel); }
    public void operate(int address) { write("operate", address); }
    public void pickUpItem(int id) { write("pickUpItem", id); }
    public void pickUpTarget(int id) { write("pickUpTarget", id); }
    public void postMessage(String text) { write("postMessage", text); }
    public void purchase(int item, int count, int packs) { write("purchase", item, count, packs); }
    public void putIntoStorage(int slot) { write("putIntoStorage", slot); }
    public void refineItem(Unit2 item, Unit2[] materials, boolean protect) { write("refineItem", item, materials, protect); }
    public void refreshRoster() { write("refreshRoster"); }
    public void reloadItem(int uid, int amount) { write("reloadItem", uid, amount); }
    public void removeItem(short id) { write("removeItem", id); }
    public void requestChannelList() { write("requestChannelList"); }
    public void requestInventory(int charId) { write("requestInventory", charId); }
    public void requestItem(int requestId, int slot) { write("requestItem", requestId, slot); }
    public void requestRecovery(int zone, int mode) { write("requestRecovery", zone, mode); }
    public void requestStorage(int page) { write("requestStorage", page); }
    public void requestTrade(int groupId) { write("requestTrade", groupId); }
    public void requestUnit(int groupId) { write("requestUnit", groupId); }
    public void requestUnitInfo(int unitId) { write("requestUnitInfo", unitId); }
    public void resetTrade() { write("resetTrade"); }
    public void refresh() { write("refresh"); }
    public void select(int index) { write("select", index); }
    public void selectEntity(int id) { write("selectEntity", id); }
    public void selectLayout(int id) { write("selectLayout", id); }
    public void selectMember(int memberId) { write("selectMember", memberId); }
    public void selectMembers(Unit2 item, Unit2[] members) { write("selectMembers", item, members); }
    public void selectMode(int mode) { write("selectMode", mode); }
    public void selectOption(int option) { write("selectOption", option); }
    public void selectSkill(int id) { write("selectSkill", id); }
    public void selectTarget(int id) { write("selectTarget", id); }
    public void sellItem(int slot, int count) { write("sellItem", slot, count); }
    public void send(byte type, int a, int b, int c) { write("send", type, a, b, c); }
    public void send(String name, String text) { write("send", name, text); }
    public void sendAction(byte type, int a, int b, int c) { write("sendAction", type, a, b, c); }
    public void sendAction(int a, int b, int c) { write("sendAction", a, b, c); }
    public void sendAttack(Vector targets, Vector extraTargets, int mode) { write("sendAttack", targets, extraTargets, mode); }
    public void sendBatch(Vector queue, Vector units, int mode) { write("sendBatch", queue, units, mode); }
    public void sendChat(String text) { write("sendChat", text); }
    public void sendChat(short channel, String text) { write("sendChat", channel, text); }
    public void sendCode(int code) { write("sendCode", code); }
    public void sendCombine(Unit2 item, Unit2[] materials) { write("sendCombine", item, materials); }
    public void sendCommand(String command) { write("sendCommand", command); }
    public void sendCommand(int command) { write("sendCommand", command); }
    public void sendCommand(Vector actors, Vector units, int mode) { write("sendCommand", actors, units, mode); }
    public void sendCommand(int a, int b, int c) { write("sendCommand", a, b, c); }
    public void sendCommand(byte type, int a, int b, int c) { write("sendCommand", type, a, b, c); }
    public void sendDone() { write("sendDone"); }
    public void sendFlag(int flag) { write("sendFlag", flag); }
    public void sendGroup(Unit2[] units) { write("sendGroup", units); }
    public void sendGroup(Unit2 leader, Unit2[] units) { write("sendGroup", leader, units); }
    public void sendInvite(int groupId) { write("sendInvite", groupId); }
    public void sendItem(Unit2 item) { write("sendItem", item); }
    public void sendItemAction(int action, int uid) { write("sendItemAction", action, uid); }
    public void sendItemOffer(int slot) { write("sendItemOffer", slot); }
    public void sendItemOption(int slot, int option) { write("sendItemOption", slot, option); }
    public void sendLoot(Vector actors, Vector units, int mode) { write("sendLoot", actors, units, mode); }
    public void sendMenuAction(byte menu, int a, int b) { write("sendMenuAction", menu, a, b); }
    public void sendName(String name) { write("sendName", name); }
    public void sendOrder(int itemId, int count) { write("sendOrder", itemId, count); }
    public void sendPick(int ownerId) { write("sendPick", ownerId); }
    public void sendPrivate(String name, String text) { write("sendPrivate", name, text); }
    public void sendPrivateMessage(String name, String text) { write("sendPrivateMessage", name, text); }
    public void sendRelease(int netId) { write("sendRelease", netId); }
    public void sendRequest(int request) { write("sendRequest", request); }
    public void sendSelfCast() { write("sendSelfCast"); }
    public void sendSlotRequest(int a, int b, int c) { write("sendSlotRequest", a, b, c); }
    public void sendRequest(int a, int b, int c) { write("sendRequest", a, b, c); }
    public void sendStorageAction(int location) { write("sendStorageAction", location); }
    public void sendSync() { write("sendSync"); }
    public void sendTarget(int id) { write("sendTarget", id); }
    public void sendTargetCode(int code) { write("sendTargetCode", code); }
    public void sendTargets(Vector actors, Vector targets, int mode) { write("sendTargets", actors, targets, mode); }
    public void sendText(String text) { write("sendText", text); }
    public void sendTo(String name, String text) { write("sendTo", name, text); }
    public void sendTradeRequest(int groupId) { write("sendTradeRequest", groupId); }
    public void sendTransfer(int slot, int count) { write("sendTransfer", slot, count); }
    public void sendUnits(int routeId, Unit2[] units) { write("sendUnits", routeId, units); }
    public void sendUse(int netId) { write("sendUse", netId); }
    public void sendUse(int netId, int count) { write("sendUse", netId, count); }
    public void sendWait() { write("sendWait"); }
    public void setCombatMode(int mode) { write("setCombatMode", mode); }
    public void setTargetSlot(int slot) { write("setTargetSlot", slot); }
    public void showPurchase(int a, int b, int c) { write("showPurchase", a, b, c); }
    public void submitOffer(int total, Unit2[] slots) { write("submitOffer", total, slots); }
    public void switchChannel(int channel, int mode) { write("switchChannel", channel, mode); }
    public void syncParty() { write("syncParty"); }
    public void takeFromStorage(int slot) { write("takeFromStorage", slot); }
    public void takeOffItem(int id) { write("takeOffItem", id); }
    public void targetMember(int memberId) { write("targetMember", memberId); }
    public void updateItem(Unit2 item, int value) { write("updateItem", item, value); }
    public void upgradeItem(Unit2 item, Unit2[] materials) { write("upgradeItem", item, materials); }
    public void useItem(int slot) { write("useItem", slot); }
    public void useItem(int slot, int count) { write("useItem", slot, count); }
    public void viewShopItem(int shopId, int slot) { write("viewShopItem", shopId, slot); }
    public void writeByte(byte b) { write("writeByte", b); }
    public void writeBytes(byte[] data) { write("writeBytes", data); }

    // What comes in: the client hands each event to the mod's hooks.

    /** The user typed a chat line; a line the mod takes as its command is not sent on. */
    public void chatTyped(String line) {
        if (!GameSession.handleCommand(line)) {
            sendChat(line);
        }
    }

    /** A private message came in (the party leader's orders go on from there to handleCommand2). */
    public void privateMessageReceived(String sender, String text) {
        GameSession.handleCommand(sender, text);
    }

    /** A line of server, dialog or chat text came in. */
    public void serverTextReceived(String line) {
        AutoAdvance.parseAdvance(line);
        AutoFarmTask.handleServerMessage(line);
        AutoFarmTask.parseMessage(line);
        GameSession.canvasView.handleCommand(line);
        if (GameSession.currentScreen instanceof LevelRouter) {
            ((LevelRouter) GameSession.currentScreen).handleCommand(line);
        }
    }

    /** A player asks to trade while the exchange counter runs. */
    public void tradeRequested(String requester, int slot) {
        if (GameSession.currentScreen == GameSession.cache) {
            GameSession.cache.acceptOffer(requester, slot);
        }
    }
}
