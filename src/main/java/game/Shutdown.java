package game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The paid booking service, started by the typed command cmdCleanup. Players book by private
 * message (GameSession.handleCommand); a booking waits in reservations until the next tick puts
 * it in the queue, and the first in the queue is served (invited) until they leave the map.
 */
public final class Shutdown extends Task {
    /** New bookings by name. */
    public static Hashtable reservations = new Hashtable();
    public static Vector queue = new Vector();
    /** No more guests (players without a guild) are taken. */
    public static boolean closed;
    public static int maxGuests;
    public static int queueLength;

    /** The price of 1, 2, ... slots. */
    public int[] prices = new int[0];
    public int guestCount;
    /** Cleared when a booking came in (GameSession.handleCommand); set once the bookings are queued. */
    public boolean dirty;
    public Record currentCustomer;

    private static Shutdown instance;

    public static Shutdown getInstance() {
        if (instance == null) {
            instance = new Shutdown();
        }
        return instance;
    }

    /** The service starts (cmdCleanup) with the settings of SettingsForm2 (menu 6). */
    @Override
    public void reset() {
        super.reset();
        closed = GameSettings.closed;
        maxGuests = GameSettings.maxGuests;
        prices = GameSettings.prices;
    }

    @Override
    protected void tick() {
        if (!dirty) {
            dirty = true;
            while (!reservations.isEmpty()) {
                Record first = null;
                for (Enumeration e = reservations.elements(); e.hasMoreElements();) {
                    Record r = (Record) e.nextElement();
                    if (first == null || r.time < first.time) {
                        first = r;
                    }
                }
                reservations.remove(first.name);
                queue.addElement(first);
                if (first.guest) {
                    guestCount++;
                }
            }
        }
        if (currentCustomer != null && World.findPlayer(currentCustomer.name) == null) {
            if (currentCustomer.guest) {
                guestCount--;
            }
            currentCustomer = null;
        }
        if (currentCustomer == null && queue.size() > 0) {
            currentCustomer = (Record) queue.elementAt(0);
            queue.removeElementAt(0);
            Network.getInstance().invite(currentCustomer.name);
        }
        queueLength = queue.size();
    }

    public static Record findPending(String name) {
        return (Record) reservations.get(name);
    }

    public static Record findQueued(String name) {
        for (int i = 0; i < queue.size(); i++) {
            if (((Record) queue.elementAt(i)).name.equals(name)) {
                return (Record) queue.elementAt(i);
            }
        }
        return null;
    }

    public static Record findActive(String name) {
        Record r = instance == null ? null : instance.currentCustomer;
        return r != null && r.name.equals(name) ? r : null;
    }

    /** The digits at the start of text ("" when there are none). */
    public static String extractNumber(String text) {
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return text.substring(0, end);
    }

    /** Sends the prices, one line per slot count, in count order. */
    public void sendUsage(String name) {
        for (int i = 0; i < prices.length; i++) {
            GameSession.broadcastMessage(name, Formatter.formatNumber(String.valueOf(prices[i])));
        }
    }

    /** The service ends: bookings, queue and customer are dropped. */
    public static void finish() {
        reservations.clear();
        queue.removeAllElements();
        queueLength = 0;
        if (instance != null) {
            instance.currentCustomer = null;
            instance.guestCount = 0;
            instance.dirty = true;
        }
    }
}
