// Stands in for the game client (the host): the base of its drawn map objects, which Actor extends.
package game;

public class Entity {
    public int amount;
    public boolean listed;
    // the state the object last committed, and the action it carries
    public byte state;
    public int stateAction;

    public void setState(byte state, int action) {
        this.state = state;
        this.stateAction = action;
    }

    // what the client draws below and above the object's sprite; the stand-in has no images of its own
    public void drawUnder(Canvas canvas, int x, int y, int anchor) {
    }

    public void drawOver(Canvas canvas, int x, int y, int anchor) {
    }
}
