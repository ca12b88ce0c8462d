// Stands in for the game client (the host): its math and text helpers.
package game;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public class MathUtil {
    private static final Random random = new Random();

    public static int abs(int n) {
        return n < 0 ? -n : n;
    }

    public static int absolute(int n) {
        return abs(n);
    }

    public static int absValue(int n) {
        return abs(n);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // A random number from lo to hi, both included.
    public static int random(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    public static int randomBetween(int lo, int hi) {
        return random(lo, hi);
    }

    public static int randomInRange(int lo, int hi) {
        return random(lo, hi);
    }

    public static int randomInt(int lo, int hi) {
        return random(lo, hi);
    }

    // Undoes the translation of the drawing context and clips it to the whole screen.
    public static void resetView(Canvas canvas) {
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.setClip(0, 0, Notifier.screenWidth, Notifier.screenHeight);
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    // Splits the text at each separator, from index start on.
    public static String[] split(String text, String separator, int start) {
        Vector parts = new Vector();
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
