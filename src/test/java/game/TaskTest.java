package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class TaskTest {
    @After
    public void clear() {
        World.units.removeAllElements();
        World.enemyNames.removeAllElements();
    }

    private static Unit unit(String label, int x, int y) {
        Unit unit = new Unit();
        unit.label = label;
        unit.posX = x;
        unit.posY = y;
        unit.groupId = -1;
        unit.attackRange = -1;
        unit.secondaryGroupId = -1;
        return unit;
    }

    @Test
    public void resetTakesTheStartOfTheRateReports() {
        Unit unit = new Unit();
        unit.balance = 500;
        unit.counter = 3;
        unit.exp = 1000L;
        Unit.instance = unit;
        Task task = new Task() {
        };
        long before = System.currentTimeMillis();
        task.reset();
        assertEquals(500, task.startBalance);
        assertEquals(3, task.startCounter);
        assertEquals(1000L, task.startExp);
        assertTrue(task.startTime >= before);
    }

    @Test
    public void findNearestEnemyTakesTheClosestListedEnemyInRange() {
        Unit self = unit("me", 0, 0);
        Unit far = unit("far", 30, 0);
        Unit near = unit("near", 10, 0);
        Unit friend = unit("friend", 5, 0);
        World.units.addElement(self);
        World.units.addElement(far);
        World.units.addElement(near);
        World.units.addElement(friend);
        World.enemyNames.addElement("far");
        World.enemyNames.addElement("near");
        assertSame(near, Task.findNearestEnemy(self, 40));
        assertEquals(null, Task.findNearestEnemy(self, 5));
    }

    @Test
    public void isLinkedWhenTheGroupsAreAtWar() {
        Unit self = unit("me", 0, 0);
        self.groupId = 1;
        Unit other = unit("other", 0, 0);
        assertFalse(Task.isLinked(unit("none", 0, 0), other));
        other.groupId = 2;
        assertFalse(Task.isLinked(self, other));
        self.attackRange = 2;
        assertTrue(Task.isLinked(self, other));
        self.attackRange = -1;
        other.attackRange = 1;
        assertTrue(Task.isLinked(self, other));
    }

    @Test
    public void delayOfNoneWaitsNoTime() {
        Task.delay(-1L);
    }
}
