// Stands in for the game client (the host): its main screen, a canvas with the client's frame loop. Each frame hands
// on the server's replies, updates and draws what the mod registered (its widgets, tiles and actors) and hands the
// keys to the mod's menu widget; the stand-in draws nothing of the game of its own.
package game;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends javax.microedition.lcdui.Canvas implements Runnable {
    public static MenuScreen instance = new MenuScreen();
    public static boolean fullScreen;
    public final MenuScreen canvas = this;
    // the client's own menu; its one entry into the mod opens the mod's menu (99). The client's text labels it.
    public final Vector menu = new Vector();

    public MenuScreen() {
        Notifier.screenWidth = getWidth();
        Notifier.screenHeight = getHeight();
        Notifier.menu = new ListMenu();
        menu.addElement(CommandHandler.createItem(null, 99));
        new Thread(this).start();
        // the client's chat box, here the console
        new Thread(Network.getInstance()::readConsole).start();
    }

    public static MenuScreen getInstance() {
        return instance;
    }

    // Shown again (at the start, and after the mod's forms): the client fills its skill bar from the saved form.
    protected void showNotify() {
        SettingsForm3.applyValues();
    }

    public void run() {
        while (true) {
            try {
                Network.getInstance().deliverReplies();
                tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
    }

    // One frame: the counters, then the update of what the mod registered, then the keys for the mod's menu.
    private void tick() {
        Clock.tick++;
        Clock.frame++;
        Notifier.frameCount++;
        for (int i = Widget.widgets.size() - 1; i >= 0; i--) {
            ((Widget) Widget.widgets.elementAt(i)).update();
        }
        for (int i = 0; i < World.tiles.size(); i++) {
            ((Unit) World.tiles.elementAt(i)).update();
        }
        for (int i = 0; i < World.actors.size(); i++) {
            ((Actor) World.actors.elementAt(i)).updateBehavior();
        }
        Notifier.menu.handleKeys();
        Notifier.menu.updateScroll();
    }

    protected void paint(Graphics g) {
        Canvas canvas = new Canvas(g);
        for (int i = 0; i < World.tiles.size(); i++) {
            ((Unit) World.tiles.elementAt(i)).drawAll(canvas);
        }
        for (int i = 0; i < World.actors.size(); i++) {
            ((Actor) World.actors.elementAt(i)).drawActor(canvas);
        }
        for (int i = 0; i < Widget.widgets.size(); i++) {
            ((Widget) Widget.widgets.elementAt(i)).paint(canvas);
        }
        if (Notifier.menu.actionReady) {
            Notifier.menu.paint(canvas);
        }
    }

    // The soft keys (MicroEmulator's -6 left, -7 right) do what a phone's do: with no dialog shown, the left one
    // activates the client's menu entry; with a dialog shown, they activate its left and right items.
    public void keyPressed(int keyCode) {
        Notifier.Dialog dialog = Notifier.activeDialog;
        if (keyCode == -6) {
            (dialog == null ? (MenuItem) menu.firstElement() : dialog.left).activate();
        } else if (keyCode == -7 && dialog != null && dialog.right != null) {
            dialog.right.activate();
        }
        setKey(keyCode, true);
    }

    public void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean down) {
        try {
            Notifier.keyStates[getGameAction(keyCode)] = down;
        } catch (IllegalArgumentException e) {
            // not a key of this device
        }
    }
}
