// Stands in for the game client (the host): its image loader; keeps the types whose images were asked for.
package game;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class Resources {
    private static final Resources instance = new Resources();
    public static boolean loading;
    public final Vector requested = new Vector();

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static void prepareLoading() {
        loading = true;
    }

    public static Resources getInstance() {
        return instance;
    }

    public void loadImages(int type) {
        requested.addElement(new Integer(type));
    }
}
