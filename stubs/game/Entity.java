// Stands in for the game client (the host): the base of its drawn map objects, which Actor extends.
package game;

public class Entity {
    public int amount;
    public boolean listed;
    // the object commits its state and the action it carries to the client
    public void setState(byte state, int action) {
    }

    // what the client draws below and above the object's sprite; the stand-in has no images of its own
    public void drawUnder(Canvas canvas, int x, int y, int anchor) {
    }

    public void drawOver(Canvas canvas, int x, int y, int anchor) {
    }
}
