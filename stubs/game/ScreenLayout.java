// Stands in for the game client (the host): its table of equipment slot indexes, row bounds and bonuses.
package game;

public class ScreenLayout {
    private static final ScreenLayout instance = new ScreenLayout();
    public int id;
    public int leftIndex;
    public int rightIndex;
    public int firstIndex;
    public int lastIndex;
    public int midIndex;
    public int centerIndex;
    public int prevIndex;
    public int nextIndex;
    public int startIndex;
    public int rightSlot;
    public int rowStart;
    public int rowEnd;
    public int rowSize;
    public int rowLimit;
    public int rowOffset;
    public int slotBase;
    public int slotTop;
    public int slotExtra;
    public int extraKind;
    public int bonusA;
    public int bonusB;
    public int bonusC;
    public int bonusD;

    public static ScreenLayout current() {
        return instance;
    }

    public static ScreenLayout get() {
        return instance;
    }

    public static ScreenLayout getInstance() {
        return instance;
    }
}
