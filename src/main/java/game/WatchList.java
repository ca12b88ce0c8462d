package game;

import java.util.Hashtable;

/** Names watched for, each with an amount; edited by typed commands. */
public final class WatchList {
    public static Hashtable amounts = new Hashtable();

    public static void clear() {
        amounts.clear();
    }

    public static void add(String name, int amount) {
        amounts.put(name, new Integer(amount));
    }

    public static void remove(String name) {
        amounts.remove(name);
    }
}
