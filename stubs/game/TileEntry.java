// Stands in for the game client (the host): an entry a map queues in Widget.entries when it is built (a kind, a flag and an amount).
package game;

public class TileEntry {
    public TileEntry(byte kind, boolean flag, int amount) {
    }
}
