package game4;

/**
 * Wait task.
 */
public final class WaitTask extends Task
{
    @Override
    public final void tick()
    {
        if(hasPendingAction() && Unit.vibrateOn)
        {
            Task.resolvePendingAction(constants[0] != 0);
            return;
        }
        travelTo(SettingsScreen.fifthNumber, SettingsScreen.sixthNumber, constants[1], constants[1]);
    }

    @Override
    public final void saveState()
    {
        super.saveState();
        startCell = TileMap.cellCode;
        startLevel = TileMap.level;
    }

    @Override
    public final String toString()
    {
        return label;
    }

    // ---- String obfuscation ----
    private static String label;

    // ---- Obfuscation ----
    private static int[] constants;

    private static String decode(byte[] e)
    {
        int n = e.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        for(int i = 0; i < n; i++)
            r[i] = (byte)((e[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        int h = 0;
        for(int i = 0; i < n; i++)
            h = h * 31 + (r[i] & 0xFF) & 0xFFFF;
        int c = (e[n] & 0xFF) << 8 | e[n + 1] & 0xFF;
        if(h != c) return "";
        try
        {
            return new String(r, 0, n, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    private static String packedConstants;
    private static void initStrings()
    {
        label = decode(new byte[] { });
        packedConstants = decode(new byte[] { });
    }

    private static void initConstants()
    {
        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for(int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
    }

    static
    {
        initStrings();
        initConstants();
    }
}
