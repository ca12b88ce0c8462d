// Stands in for the game client (the host): draws images of its image pool by id.
package game;

import javax.microedition.lcdui.Image;

public class Draw {
    public static Image[] images;

    public static void icon(Canvas canvas, int id, int x, int y, int transform, int anchor) {
        draw(canvas, id, x, y, transform, anchor);
    }

    public static void drawImage(Canvas canvas, int id, int x, int y, int transform, int anchor) {
        draw(canvas, id, x, y, transform, anchor);
    }

    public static void drawSprite(Canvas canvas, int id, int x, int y, int transform, int anchor) {
        draw(canvas, id, x, y, transform, anchor);
    }

    private static void draw(Canvas canvas, int id, int x, int y, int transform, int anchor) {
        Image image = images[id];
        canvas.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
