// Stands in for the game client (the host): its game session.
package game;

public class SessionManager {
    public static SessionManager instance = new SessionManager();
    public void endSession() {
    }
}
