// Stands in for the game client (the host): a tile/building type (kind, name and its three sprite sheets).
package game;

public class Table {
    public int kind;
    public String name;
    public int sprite1Index;
    public int sprite2Index;
    public int sprite3Index;
    public String[][] entries;
}
