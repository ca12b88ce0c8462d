// Stands in for the game client (the host): the code of the client.
package game;

public class ClientInfo {
    public static String code;
}
