// Stands in for the game client (the host): its dialogs, menu, alerts and main canvas; keeps what it was asked to show.
package game;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class Notifier {
    public static Notifier current;
    public static Notifier instance = new Notifier();
    public static final Dialog messageDialog = new Dialog();
    public static final Dialog inputDialog = new Dialog();
    public static Dialog activeDialog;
    public static ListMenu menu;
    public static final Starter startScreen = new Starter();
    public static final Vector messages = new Vector();
    public static int mode;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchScreen;
    public static int frameCount;
    public static boolean[] keyStates;
    public static boolean pointerDown;
    public static boolean pointerReleased;
    public static int pointerX;
    public static int pointerY;
    // the item the pointer was last released on
    public static MenuItem pressedItem;
    public static int softKeyHeight;
    public static int bottomBarHeight;
    public static int refreshes;
    public static int inputPolls;
    public static boolean backgroundHidden;
    public static boolean bottomExtensionEnabled;
    public static boolean bottomExtensionActive;
    public final Vector entries = new Vector();
    public final Panel panel = new Panel();
    public boolean shutDown;

    public static Image loadImage(String path) {
        return Resources.loadImage(path);
    }

    public static boolean isInside(int x, int y, int w, int h) {
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean isPressed(MenuItem item) {
        return item != null && item == pressedItem;
    }

    public static void refresh() {
        refreshes++;
    }

    public static void pollInput() {
        inputPolls++;
    }

    public static void clearInput() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
        pointerDown = false;
        pointerReleased = false;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static void showMessage(String text) {
        messages.addElement(text);
    }

    public static void alert(String text) {
        messages.addElement(text);
    }

    public static void showAlert(String text, int timeout, Object image) {
        messages.addElement(text);
    }

    public static void closeDialog() {
        activeDialog = null;
    }

    public static void resetState() {
        messages.removeAllElements();
    }

    public void addEntry(String title, MenuItem item, int count) {
        entries.addElement(new Object[] {title, item, count});
    }

    public void shutdown() {
        shutDown = true;
    }

    public static class Dialog {
        public String title;
        public MenuItem left;
        public MenuItem right;
        public Object content;
        public int constraints;
        public final InputField textField = new InputField();

        public void show(String title, MenuItem left, Object content, MenuItem right) {
            this.title = title;
            this.left = left;
            this.content = content;
            this.right = right;
            activeDialog = this;
        }

        public void show(String title, MenuItem ok, int constraints) {
            this.title = title;
            this.left = ok;
            this.constraints = constraints;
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
        public Object content;

        public void setContent(Object content) {
            this.content = content;
        }
    }

    public static class Starter {
        public boolean started;

        public void start() {
            started = true;
        }
    }
}
