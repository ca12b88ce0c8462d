// Stands in for the game client (the host): a template (an item, or a skill or effect, as its tables hold them).
package game;

public class ItemType {
    public short id;
    public String name;
    public String displayName;
    public String label;
    public String labelText;
    public String key;
    public String tag;
    public byte type;
    public int kind;
    public int category;
    public int tier;
    public int level;
    public int group;
    public int groupId;
    public int code;
    public int typeCode;
    public int typeId;
    public int effectType;
    public int entityId;
    public int slot;
    public int slotIndex;
    public int cloakSlot;
    public int row;
    public int ownerId;
    public int ownerIndex;
    public int count;
    public int amount;
    public boolean stackable;
    public boolean flagged;
    public boolean armed;
    public boolean stunned;
    public boolean toggle;

    public boolean isStackable() {
        return stackable;
    }

    public boolean isArmed() {
        return armed;
    }

    public boolean isStunned() {
        return stunned;
    }

    public boolean isToggle() {
        return toggle;
    }
}
