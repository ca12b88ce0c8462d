// Stands in for the game client (the host): its main screen, a canvas that keeps the last key.
package game;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends javax.microedition.lcdui.Canvas {
    public static MenuScreen instance = new MenuScreen();
    public static boolean fullScreen;
    public final MenuScreen canvas = this;
    public int keyCode;
    public boolean keyDown;

    public static MenuScreen getInstance() {
        return instance;
    }

    // The stand-in draws nothing of the game.
    protected void paint(Graphics g) {
    }

    public void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        keyDown = true;
    }

    public void keyReleased(int keyCode) {
        this.keyCode = keyCode;
        keyDown = false;
    }
}
