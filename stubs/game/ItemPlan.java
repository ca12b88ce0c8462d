// Stands in for the game client (the host): what upgrading an item needs (materials, ratio, cost, level).
package game;

public class ItemPlan {
    public int totalWeight;
    public int count;
    public int requiredTotal;
    public int required;
    public int threshold;
    public int targetRatio;
    public int maxCount;
    public int price;
    public int requiredLevel;

    public ItemPlan(Unit2 item) {
    }
}
