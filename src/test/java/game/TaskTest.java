package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class TaskTest {
    /** A task as GameSession runs it: preUpdate, then its own pass. */
    static class Counting extends Task {
        int passes;

        protected void tick() {
            preUpdate();
            if (isWaiting()) {
                setWaiting(false);
                return;
            }
            passes++;
        }
    }

    @After
    public void clear() {
        Task.delay = 0;
        Task.setWaiting(false);
        Task.halt(false);
    }

    @Test
    public void delayIsLengthenedByTheTaskDelay() {
        Task.delay = 60;
        long start = System.currentTimeMillis();
        Task.delay(20L);
        assertTrue(System.currentTimeMillis() - start >= 80L);
        start = System.currentTimeMillis();
        Task.sleep(20L);
        long slept = System.currentTimeMillis() - start;
        assertTrue(slept >= 20L && slept < 80L);
    }

    @Test
    public void afterADetourTheTaskWaitsOnePass() {
        Counting task = new Counting();
        Task.resume();
        task.tick();
        assertEquals(0, task.passes);
        task.tick();
        assertEquals(1, task.passes);
        assertSame(task, Task.gameThread);
        assertEquals(2, task.tickCount);
    }

    @Test
    public void resetTakesTheStartOfTheRateReports() {
        Unit unit = new Unit();
        unit.balance = 500;
        unit.counter = 3;
        unit.exp = 1000L;
        Unit.instance = unit;
        Counting task = new Counting();
        long before = System.currentTimeMillis();
        task.reset();
        assertEquals(500, task.startBalance);
        assertEquals(3, task.startCounter);
        assertEquals(1000L, task.startExp);
        assertTrue(task.startTime >= before);
    }
}
