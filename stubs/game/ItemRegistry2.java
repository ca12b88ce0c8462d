// Stands in for the game client (the host): its item types; genders.elementAt(i) is the gender types.elementAt(i) is for.
package game;

import java.util.Vector;

public class ItemRegistry2 {
    public static final Vector types = new Vector();
    public static final Vector genders = new Vector();

    public static ItemType find(short id) {
        for (int i = 0; i < types.size(); i++) {
            ItemType type = (ItemType) types.elementAt(i);
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    public static ItemType findType(short id) {
        return find(id);
    }

    public static ItemType get(short id) {
        return find(id);
    }

    public static ItemType findByName(String name, byte gender) {
        for (int i = 0; i < types.size(); i++) {
            ItemType type = (ItemType) types.elementAt(i);
            if (type.name.equals(name) && ((Byte) genders.elementAt(i)).byteValue() == gender) {
                return type;
            }
        }
        return null;
    }
}
