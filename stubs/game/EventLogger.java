// Stands in for the game client (the host): its event log; prints each line.
package game;

public class EventLogger {
    public static void log(String text, int color, Fonts font) {
        System.out.println(text);
    }
}
