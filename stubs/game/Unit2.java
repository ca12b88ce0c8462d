// Stands in for the game client (the host): an item (in the bag, storage, equipment or a shop list).
package game;

import java.util.Vector;

public class Unit2 {
    // its template, under the names the callers use
    public ItemType template;
    public int uid;
    public int itemId;
    public int netId;
    public int requestId;
    public int address;
    public int shopId;
    public int location;
    public int slot;
    public int slotId;
    public int slotIndex;
    public int itemIndex;
    public int pos;
    public int sortKey;
    public int priority;
    public int count;
    public int quantity;
    public int stackCount;
    public int stock;
    public int limit;
    public int price;
    public int slotCost;
    public int requiredLevel;
    public int grade;
    public int upgrade;
    public int upgradeLevel;
    public int upgradeTarget;
    public int lastType;
    public int state;
    public int[] counts;
    public long flags;
    public long timeStamp;
    public long lastSync;
    public long lastRequestTime;
    public boolean bound;
    public boolean locked;
    public boolean removed;
    public boolean usable;
    public boolean queued;
    public boolean requested;
    public boolean skipped;
    public boolean active;
    public boolean ready;
    public boolean finished;
    public boolean equipped;
    public boolean altSlot;
    public boolean weapon;
    public boolean armor;
    public boolean jewelry;
    public boolean clothing;
    public boolean accessory;
    public boolean equipment;
    public boolean material;
    public boolean consumable;
    public Vector effects;
    public Vector pendingList;

    public int getUpgradeTarget() {
        return upgradeTarget;
    }

    public int getSlotCost() {
        return slotCost;
    }

    public int maxQuantity() {
        return limit;
    }

    public int countOf(int kind) {
        return counts[kind];
    }

    public boolean hasFlag(int flag) {
        return (flags >> flag & 1L) != 0;
    }

    public boolean isTier1() {
        return template.tier == 1;
    }

    public boolean isTier2() {
        return template.tier == 2;
    }

    public boolean isTier3() {
        return template.tier == 3;
    }

    public boolean isWeapon() {
        return weapon;
    }

    public boolean isArmor() {
        return armor;
    }

    public boolean isJewelry() {
        return jewelry;
    }

    public boolean isClothing() {
        return clothing;
    }

    public boolean isAccessory() {
        return accessory;
    }

    public boolean isEquipment() {
        return equipment;
    }

    public boolean isMaterial() {
        return material;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isQueued() {
        return queued;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isEquipped() {
        return equipped;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAltSlot() {
        return altSlot;
    }
}
