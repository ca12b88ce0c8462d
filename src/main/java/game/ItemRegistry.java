package game;

import java.util.Enumeration;

/** TradeCommand's trade rules: the entries of the saved price list (AutoTrader.entries). */
public final class ItemRegistry {
    /** Index of the next entry to advertise. */
    public static int nextIndex;

    public static ItemRule findRule(String name) {
        return (ItemRule) AutoTrader.entries.get(name);
    }

    public static ItemRule findRuleById(int typeId) {
        return AutoTrader.findEntryByType((short) typeId);
    }

    /** Whether the bot takes any item. */
    public static boolean isOpen() {
        for (Enumeration e = AutoTrader.entries.elements(); e.hasMoreElements();) {
            if (((ItemRule) e.nextElement()).isTradable()) {
                return true;
            }
        }
        return false;
    }

    /** The name of the next entry given out, in turn; "" when there is none. */
    public static String nextItemName() {
        int i = 0;
        for (Enumeration e = AutoTrader.entries.elements(); e.hasMoreElements(); i++) {
            ItemRule rule = (ItemRule) e.nextElement();
            if (i >= nextIndex && rule.tradeLimit > 0) {
                nextIndex = i + 1;
                return rule.label;
            }
        }
        if (nextIndex > 0) {
            nextIndex = 0;
            return nextItemName();
        }
        return "";
    }

    /** Sends the names of the entries the bot gives. */
    public static void showItemList(String name) {
        for (Enumeration e = AutoTrader.entries.elements(); e.hasMoreElements();) {
            ItemRule rule = (ItemRule) e.nextElement();
            if (rule.tradeLimit > 0) {
                GameSession.sendMessage(name, rule.label);
            }
        }
    }

    /** Sends the names of the entries the bot takes. */
    public static void showRules(String name) {
        for (Enumeration e = AutoTrader.entries.elements(); e.hasMoreElements();) {
            ItemRule rule = (ItemRule) e.nextElement();
            if (rule.isTradable()) {
                GameSession.sendMessage(name, rule.label);
            }
        }
    }
}
