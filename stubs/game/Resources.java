// Stands in for the game client (the host): its image loader, which loads the mod's images through the mod's
// loader (CommandHandler.loadImage); the stand-in has no images of the game's own types.
package game;

import javax.microedition.lcdui.Image;

public class Resources {
    private static final Resources instance = new Resources();

    public static Image loadImage(String path) {
        return CommandHandler.loadImage(path);
    }

    public static void prepareLoading() {
    }

    public static Resources getInstance() {
        return instance;
    }

    public void loadImages(int type) {
    }
}
