package game;

/**
 * A trade entry: the item type, its price and the name it is listed under. As a rule of
 * TradeCommand it also holds the trade limits: the bot gives tradeLimit items for unitPrice
 * (one by default) and keeps maxOwned; it takes up to capacity for unitWeight per
 * weightDivisor items (none by default).
 */
public class ItemRule {
    public ItemType type;
    public int unitPrice;
    public String label;
    public int tradeLimit;
    public int capacity;
    public int unitWeight;
    public int weightDivisor;
    public int maxOwned;

    public ItemRule(ItemType type, int unitPrice, String label) {
        this.type = type;
        this.unitPrice = unitPrice;
        this.label = label;
        this.tradeLimit = 1;
    }

    /** Whether the bot takes this item. */
    public boolean isTradable() {
        return weightDivisor > 0;
    }

    /** How many the bot can give and still keep maxOwned. */
    public int availableStock() {
        return Unit.countItemsOfType(type.id) - maxOwned;
    }
}
