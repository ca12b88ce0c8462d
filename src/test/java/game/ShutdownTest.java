package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ShutdownTest {
    @After
    public void clear() {
        Shutdown.finish();
        World.players.removeAllElements();
        Network.getInstance().sent.removeAllElements();
    }

    @Test
    public void bookingsAreServedInTheOrderTheyCameInUntilTheCustomerLeaves() {
        Shutdown service = Shutdown.getInstance();
        Shutdown.reservations.put("late", new Record(2000L, (byte) 1, "late", false));
        Shutdown.reservations.put("early", new Record(1000L, (byte) 2, "early", false));
        service.dirty = false; // as GameSession.handleCommand leaves it after a booking
        Unit early = new Unit();
        early.label = "early";
        World.players.addElement(early);

        service.tick();
        assertEquals("early", service.currentCustomer.name);
        assertEquals(1, Shutdown.queueLength);

        service.tick();
        assertEquals("early", service.currentCustomer.name);

        World.players.removeElement(early);
        service.tick();
        assertEquals("late", service.currentCustomer.name);
        assertEquals(0, Shutdown.queueLength);
        assertArrayEquals(new Object[] {"invite", "early"}, (Object[]) Network.getInstance().sent.elementAt(0));
        assertArrayEquals(new Object[] {"invite", "late"}, (Object[]) Network.getInstance().sent.elementAt(1));
    }
}
