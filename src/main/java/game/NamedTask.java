package game;

/**
 * Started by the typed command that gives a unit's name: goes to that unit and runs the request
 * exchange with it (GameSession.goToLocation), then hands the game thread back to the task below.
 * goToLocation waits for the replies, so it runs here on the game thread, not in the command.
 */
public final class NamedTask extends Task {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    @Override
    protected final void tick() {
        GameSession.goToLocation(name);
        GameSession.popScreen();
    }
}
