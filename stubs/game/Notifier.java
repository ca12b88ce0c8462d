// Stands in for the game client (the host): its dialogs, alerts, the mod's menu widget and the input state of its
// main canvas. Each text it is asked to show is printed.
package game;

import javax.microedition.lcdui.Image;

public class Notifier {
    // the client's one live notifier; menu 98 replaces it with a new one
    public static Notifier current = new Notifier();
    public static final Dialog messageDialog = new Dialog();
    public static final Dialog inputDialog = new Dialog();
    public static Dialog activeDialog;
    // the mod's menu widget, which the client's canvas creates, draws and hands the keys to
    public static ListMenu menu;
    public static final Starter startScreen = new Starter();
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchScreen;
    public static int frameCount;
    // per game action of the canvas (its getGameAction), whether that key is held
    public static final boolean[] keyStates = new boolean[javax.microedition.lcdui.Canvas.GAME_D + 1];
    public static boolean pointerDown;
    public static boolean pointerReleased;
    public static int pointerX;
    public static int pointerY;
    // the item the pointer was last released on
    public static MenuItem pressedItem;
    public static int softKeyHeight;
    public static int bottomBarHeight;
    public static boolean backgroundHidden;
    public static boolean bottomExtensionEnabled;
    public static boolean bottomExtensionActive;
    public final Panel panel = new Panel();

    // the client loads the mod's images through the mod's loader
    public static Image loadImage(String path) {
        return CommandHandler.loadImage(path);
    }

    public static boolean isInside(int x, int y, int w, int h) {
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean isPressed(MenuItem item) {
        return item != null && item == pressedItem;
    }

    public static void refresh() {
    }

    public static void pollInput() {
    }

    public static void clearInput() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
        pointerDown = false;
        pointerReleased = false;
    }

    public static void setMode(int newMode) {
    }

    public static void showMessage(String text) {
        System.out.println(text);
    }

    public static void alert(String text) {
        System.out.println(text);
    }

    public static void showAlert(String text, int timeout, Object image) {
        System.out.println(text);
    }

    public static void closeDialog() {
        activeDialog = null;
    }

    public static void resetState() {
    }

    public void addEntry(String title, MenuItem item, int count) {
    }

    public void shutdown() {
    }

    // A dialog: the user picks its left or right item, which the client then activates.
    public static class Dialog {
        public MenuItem left;
        public MenuItem right;
        public final InputField textField = new InputField();

        public void show(String title, MenuItem left, Object content, MenuItem right) {
            System.out.println(title);
            this.left = left;
            this.right = right;
            activeDialog = this;
        }

        public void show(String title, MenuItem ok, int constraints) {
            System.out.println(title);
            this.left = ok;
            activeDialog = this;
        }
    }

    public static class InputField {
        public String text = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class Panel {
        public void setContent(Object content) {
        }
    }

    public static class Starter {
        public void start() {
        }
    }
}
