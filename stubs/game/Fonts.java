// Stands in for the game client (the host): its fonts, drawing through lcdui fonts.
package game;

import java.util.Vector;
import javax.microedition.lcdui.Font;

public class Fonts {
    public static Fonts regular = new Fonts(Font.STYLE_PLAIN);
    public static Fonts bold = new Fonts(Font.STYLE_BOLD);
    public static Fonts normal = regular;
    public static Fonts highlight = bold;
    public static Fonts digitFont = regular;
    public static Fonts labelFont = regular;
    public static Fonts nameFont = regular;
    public static Fonts textFont = regular;
    public static Fonts wrapFont = regular;
    public static Fonts defaultFont = regular;
    public static int labelColor;
    public static int nameColor;
    public static int defaultColor;
    public final Font font;

    public Fonts(int style) {
        font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
    }

    public int height() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public void drawString(Canvas canvas, String text, int x, int y, int anchor) {
        canvas.g.setFont(font);
        canvas.g.drawString(text, x, y, anchor);
    }

    public void drawString(Canvas canvas, String text, int x, int y, int anchor, int color) {
        canvas.setColor(color);
        drawString(canvas, text, x, y, anchor);
    }

    // Breaks the text into lines no wider than width, at spaces where it can.
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start + 1;
            int space = -1;
            while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= width) {
                if (text.charAt(end) == ' ') {
                    space = end;
                }
                end++;
            }
            if (end < text.length() && space > start) {
                end = space;
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
