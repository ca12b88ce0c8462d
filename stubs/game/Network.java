// Stands in for the game client (the host): its connection to the game server. Each message is handed to
// the stand-in connection, which keeps a record of it (its name, then its arguments) in the list sent. The
// server's reply to a request the mod waits on comes back on the client's next frame and wakes that wait.
package game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class Network {
    // The server's replies, named for what they answer; each wakes the mod's wait for that answer (a wake whose
    // wait is not pending does nothing). The pairs follow the code that waits after each request.
    static final Runnable SHOP_REPLY = WaitGate::wakeReloadWaiters; // a purchase, shop or slot request
    static final Runnable EXCHANGE_REPLY = WaitGate::wakeSaveWaiters; // a currency exchange
    static final Runnable QUEST_REPLY = WaitGate::wakeLoadWaiters; // quest steps completed
    static final Runnable PANEL_REPLY = WaitGate::wakeResume; // a panel, page, storage or trade list opened
    static final Runnable STATE_REPLY = WaitGate::wakeAutoSave; // an item used, worn or upgraded; a mode or tab set
    static final Runnable STEP_REPLY = WaitGate::wakeStopWaiters; // a story step's action or a group of items taken
    static final Runnable RESULT_REPLY = WaitGate::wakeShutdown; // the result of a combine, group, offer or target
    static final Runnable TASK_REPLY = WaitGate::wakeDirtyWaiters; // an NPC's task dialog answered
    static final Runnable TRADE_REPLY = WaitGate::wakePause; // the player asked to trade answered
    static final Runnable CHANNELS_REPLY = WaitGate::wakeFlush; // the channel list
    static final Runnable PICKUP_REPLY = WaitGate::wakeActiveWaiters; // an item on the ground picked up
    static final Runnable UPGRADE_REPLY = WaitGate::wakeSyncStart; // an upgrade or road step taken
    static final Runnable TRAVEL_REPLY = WaitGate::wakeSync; // a travel order taken
    static final Runnable MENU_OPENED = AutoPlayer::releasePauseT;
    static final Runnable MENU_LISTED = AutoPlayer::releasePauseU;
    static final Runnable STORAGE_REPLY = AutoPlayer::releasePauseS; // an item taken from storage
    static final Runnable REMOVED_REPLY = AutoPlayer::releasePauseM; // an item stored, released or thrown away
    static final Runnable MAP_LOADED = TileMap::releaseWait;

    private static final Network network = new Network();
    public final Vector sent = new Vector();
    private final Vector replies = new Vector();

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

    // The server answers the request; the answer comes in on the client's next frame.
    void reply(Runnable... answers) {
        for (int i = 0; i < answers.length; i++) {
            replies.addElement(answers[i]);
        }
    }

    /** The client's frame loop hands on the answers that came in since the last frame. */
    public void deliverReplies() {
        while (!replies.isEmpty()) {
            Runnable answer = (Runnable) replies.firstElement();
            replies.removeElementAt(0);
            answer.run();
        }
    }

    public void acceptTrade(int slot) { write("acceptTrade", slot); }
    public void activateItem(int slot) { write("activateItem", slot); }
    public void addFriend(String name) { write("addFriend", name); }
    public void attack(Vector players, Vector monsters, int mode) { write("attack", players, monsters, mode); }
    public void buyItem(int shop, int slot, int count) { write("buyItem", shop, slot, count); reply(SHOP_REPLY); }
    public void cancelAll() { write("cancelAll"); }
    public void cancelRequest() { write("cancelRequest"); }
    public void cancelTrade() { write("cancelTrade"); }
    public void castSelf() { write("castSelf"); }
    public void castSkill() { write("castSkill"); }
    public void claimReward() { write("claimReward"); }
    public void clearPending() { write("clearPending"); }
    public void clearRoster() { write("clearRoster"); }
    public void combineItems(Unit2[] items) { write("combineItems", items); }
    public void completeQuestSteps(int questId, int count) { write("completeQuestSteps", questId, count); reply(QUEST_REPLY); }
    public void confirmRequest() { write("confirmRequest"); }
    public void confirmTrade() { write("confirmTrade"); }
    public void createParty() { write("createParty"); }
    public void discardItem(int uid) { write("discardItem", uid); reply(REMOVED_REPLY); }
    public void download(int address) { write("download", address); reply(REMOVED_REPLY); }
    public void endTrade() { write("endTrade"); reply(PANEL_REPLY); }
    public void enhanceItem(byte mode, Unit2 helper, Unit2 item, Unit2[] materials) { write("enhanceItem", mode, helper, item, materials); }
    public void exchange(int currency, int amount) { write("exchange", currency, amount); reply(EXCHANGE_REPLY); }
    public void finishSelling() { write("finishSelling"); reply(PANEL_REPLY); }
    public void flush() { write("flush"); }
    public void invite(String name) { write("invite", name); }
    public void joinParty(String leader) { write("joinParty", leader); }
    public void offerItem(int slot, int count) { write("offerItem", slot, count); reply(PANEL_REPLY); }
    public void openEntity(int id, int a, int b) { write("openEntity", id, a, b); reply(MAP_LOADED); }
    public void openPanel(int panel) { write("openPanel", panel); reply(PANEL_REPLY); }
    public void operate(int address) { write("operate", address); reply(STATE_REPLY); }
    public void pickUpItem(int id) { write("pickUpItem", id); }
    public void pickUpTarget(int id) { write("pickUpTarget", id); reply(PICKUP_REPLY); }
    public void postMessage(String text) { write("postMessage", text); }
    public void purchase(int item, int count, int packs) { write("purchase", item, count, packs); reply(SHOP_REPLY); }
    public void putIntoStorage(int slot) { write("putIntoStorage", slot); reply(REMOVED_REPLY); }
    public void refineItem(Unit2 item, Unit2[] materials, boolean protect) { write("refineItem", item, materials, protect); reply(STATE_REPLY); }
    public void refreshRoster() { write("refreshRoster"); }
    public void reloadItem(int uid, int amount) { write("reloadItem", uid, amount); }
    public void removeItem(short id) { write("removeItem", id); reply(STATE_REPLY); }
    public void requestChannelList() { write("requestChannelList"); reply(CHANNELS_REPLY); }
    public void requestInventory(int charId) { write("requestInventory", charId); reply(STATE_REPLY); }
    public void requestItem(int requestId, int slot) { write("requestItem", requestId, slot); reply(PANEL_REPLY); }
    public void requestRecovery(int zone, int mode) { write("requestRecovery", zone, mode); }
    public void requestStorage(int page) { write("requestStorage", page); reply(PANEL_REPLY); }
    public void requestTrade(int groupId) { write("requestTrade", groupId); reply(TRADE_REPLY); }
    public void requestUnit(int groupId) { write("requestUnit", groupId); }
    public void requestUnitInfo(int unitId) { write("requestUnitInfo", unitId); }
    public void resetTrade() { write("resetTrade"); }
    public void refresh() { write("refresh"); reply(MAP_LOADED); }
    public void select(int index) { write("select", index); }
    public void selectEntity(int id) { write("selectEntity", id); }
    public void selectLayout(int id) { write("selectLayout", id); }
    public void selectMember(int memberId) { write("selectMember", memberId); }
    public void selectMembers(Unit2 item, Unit2[] members) { write("selectMembers", item, members); }
    public void selectMode(int mode) { write("selectMode", mode); }
    public void selectOption(int option) { write("selectOption", option); }
    public void selectSkill(int id) { write("selectSkill", id); }
    public void selectTarget(int id) { write("selectTarget", id); reply(RESULT_REPLY); }
    public void sellItem(int slot, int count) { write("sellItem", slot, count); reply(PANEL_REPLY); }
    public void send(byte type, int a, int b, int c) { write("send", type, a, b, c); reply(TRAVEL_REPLY, MAP_LOADED); }
    public void send(String name, String text) { write("send", name, text); }
    public void sendAction(byte type, int a, int b, int c) { write("sendAction", type, a, b, c); }
    public void sendAction(int a, int b, int c) { write("sendAction", a, b, c); reply(SHOP_REPLY, STEP_REPLY); }
    public void sendAttack(Vector targets, Vector extraTargets, int mode) { write("sendAttack", targets, extraTargets, mode); }
    public void sendBatch(Vector queue, Vector units, int mode) { write("sendBatch", queue, units, mode); }
    public void sendChat(String text) { write("sendChat", text); }
    public void sendChat(short channel, String text) { write("sendChat", channel, text); }
    public void sendCode(int code) { write("sendCode", code); }
    public void sendCombine(Unit2 item, Unit2[] materials) { write("sendCombine", item, materials); reply(RESULT_REPLY); }
    public void sendCommand(String command) { write("sendCommand", command); }
    public void sendCommand(int command) { write("sendCommand", command); }
    public void sendCommand(Vector actors, Vector units, int mode) { write("sendCommand", actors, units, mode); }
    public void sendCommand(int a, int b, int c) { write("sendCommand", a, b, c); reply(SHOP_REPLY); }
    public void sendCommand(byte type, int a, int b, int c) { write("sendCommand", type, a, b, c); }
    public void sendDone() { write("sendDone"); reply(STATE_REPLY); }
    public void sendFlag(int flag) { write("sendFlag", flag); }
    public void sendGroup(Unit2[] units) { write("sendGroup", units); reply(STEP_REPLY); }
    public void sendGroup(Unit2 leader, Unit2[] units) { write("sendGroup", leader, units); reply(RESULT_REPLY); }
    public void sendInvite(int groupId) { write("sendInvite", groupId); }
    public void sendItem(Unit2 item) { write("sendItem", item); reply(STATE_REPLY); }
    public void sendItemAction(int action, int uid) { write("sendItemAction", action, uid); }
    public void sendItemOffer(int slot) { write("sendItemOffer", slot); reply(RESULT_REPLY); }
    public void sendItemOption(int slot, int option) { write("sendItemOption", slot, option); }
    public void sendLoot(Vector actors, Vector units, int mode) { write("sendLoot", actors, units, mode); }
    public void sendMenuAction(byte menu, int a, int b) { write("sendMenuAction", menu, a, b); reply(MAP_LOADED); }
    public void sendName(String name) { write("sendName", name); }
    public void sendOrder(int itemId, int count) { write("sendOrder", itemId, count); reply(MAP_LOADED); }
    public void sendPick(int ownerId) { write("sendPick", ownerId); }
    public void sendPrivate(String name, String text) { write("sendPrivate", name, text); }
    public void sendPrivateMessage(String name, String text) { write("sendPrivateMessage", name, text); }
    public void sendRelease(int netId) { write("sendRelease", netId); reply(REMOVED_REPLY); }
    public void sendRequest(int request) { write("sendRequest", request); reply(PANEL_REPLY); }
    public void sendSelfCast() { write("sendSelfCast"); }
    public void sendSlotRequest(int a, int b, int c) { write("sendSlotRequest", a, b, c); reply(SHOP_REPLY); }
    public void sendRequest(int a, int b, int c) { write("sendRequest", a, b, c); reply(STEP_REPLY); }
    public void sendStorageAction(int slot) { write("sendStorageAction", slot); }
    public void sendSync() { write("sendSync"); }
    public void sendTarget(int id) { write("sendTarget", id); }
    public void sendTargetCode(int code) { write("sendTargetCode", code); }
    public void sendTargets(Vector actors, Vector targets, int mode) { write("sendTargets", actors, targets, mode); }
    public void sendText(String text) { write("sendText", text); }
    public void sendTo(String name, String text) { write("sendTo", name, text); }
    public void sendTradeRequest(int groupId) { write("sendTradeRequest", groupId); }
    public void sendTransfer(int slot, int count) { write("sendTransfer", slot, count); reply(MAP_LOADED); }
    public void sendUnits(int routeId, Unit2[] units) { write("sendUnits", routeId, units); }
    public void sendUse(int netId) { write("sendUse", netId); }
    public void sendUse(int netId, int count) { write("sendUse", netId, count); reply(MAP_LOADED); }
    public void sendWait() { write("sendWait"); }
    public void setCombatMode(int mode) { write("setCombatMode", mode); }
    public void setTargetSlot(int slot) { write("setTargetSlot", slot); }
    public void showPurchase(int a, int b, int c) { write("showPurchase", a, b, c); reply(SHOP_REPLY); }
    public void submitOffer(int total, Unit2[] slots) { write("submitOffer", total, slots); }
    public void switchChannel(int channel, int mode) { write("switchChannel", channel, mode); reply(() -> TileMap.currentMode = (byte) channel, MAP_LOADED); }
    public void syncParty() { write("syncParty"); }
    public void takeFromStorage(int slot) { write("takeFromStorage", slot); reply(STORAGE_REPLY); }
    public void takeOffItem(int id) { write("takeOffItem", id); reply(STATE_REPLY); }
    public void targetMember(int memberId) { write("targetMember", memberId); }
    public void updateItem(Unit2 item, int value) { write("updateItem", item, value); }
    public void upgradeItem(Unit2 item, Unit2[] materials) { write("upgradeItem", item, materials); reply(STATE_REPLY); }
    public void useItem(int slot) { write("useItem", slot); reply(STATE_REPLY, STEP_REPLY, UPGRADE_REPLY, MAP_LOADED); }
    public void useItem(int slot, int count) { write("useItem", slot, count); reply(MAP_LOADED); }
    public void viewShopItem(int shopId, int slot) { write("viewShopItem", shopId, slot); reply(PANEL_REPLY); }
    public void writeByte(byte b) { write("writeByte", b); }
    public void writeBytes(byte[] data) { write("writeBytes", data); }

    // What comes in: the client hands each event to the mod's hooks.

    /** The client's chat box, here the console: each line is what the user typed, "@name text" a private message. */
    public void readConsole() {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = console.readLine()) != null; ) {
                int space = line.indexOf(' ');
                if (line.startsWith("@") && space > 1) {
                    privateMessageReceived(line.substring(1, space), line.substring(space + 1));
                } else {
                    chatTyped(line);
                }
            }
        } catch (IOException e) {
        }
    }

    /** The user typed a chat line; a line the mod takes as its command is not sent on. */
    public void chatTyped(String line) {
        if (!GameSession.handleCommand(line)) {
            sendChat(line);
        }
    }

    /**
     * A private message came in. The party's lines come this way too, with the leader's name as the sender: the
     * leader's orders go on from there to handleCommand2.
     */
    public void privateMessageReceived(String sender, String text) {
        GameSession.handleCommand(sender, text);
    }

    /** A line of server or chat text came in. */
    public void serverTextReceived(String line) {
        AutoAdvance.parseAdvance(line);
        AutoFarmTask.parseMessage(line);
        GameSession.canvasView.handleCommand(line);
        if (GameSession.currentScreen instanceof LevelRouter) {
            ((LevelRouter) GameSession.currentScreen).handleCommand(line);
        }
    }

    /** A line of an NPC's dialogue came in. */
    public void dialogueReceived(String line) {
        AutoFarmTask.handleServerMessage(line);
    }

    /** A player asks to trade: the exchange counter or the vendor takes it, whichever runs. */
    public void tradeRequested(int requesterId, String requester, int slot) {
        if (GameSession.currentScreen == GameSession.cache) {
            GameSession.cache.acceptOffer(requester, slot);
        } else if (GameSession.currentScreen instanceof AutoTrader) {
            AutoTrader.getInstance().setTarget(requesterId, requester);
        }
    }

    /** The trade with a player changed its state (the server's code): the vendor or the courier takes it. */
    public void tradeStateChanged(int code) {
        if (GameSession.currentScreen instanceof AutoTrader) {
            AutoTrader.getInstance().state = code;
            AutoTrader.getInstance().stateStartTime = System.currentTimeMillis();
        } else if (GameSession.currentScreen instanceof AutoFarm) {
            AutoFarm.getInstance().phase = code;
            AutoFarm.getInstance().stateTime = System.currentTimeMillis();
        }
    }

    /** The player's skills came in: the client fills its skill bar from the mod's saved form. */
    public void skillsReceived(Vector skills) {
        Unit.getInstance().layouts = skills;
        SettingsForm3.applyValues();
    }

    /** The connection to the server was lost. */
    public void connectionLost() {
        Unit.getInstance().disconnected = true;
    }

    /** The connection is back: the mod's loop, waiting since the loss, goes on. */
    public void reconnected() {
        Unit.getInstance().disconnected = false;
        WaitGate.wakeRender();
    }
}
