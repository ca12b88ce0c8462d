// Stands in for the game client (the host): a capability of the device.
package game;

public class DeviceInfo {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
