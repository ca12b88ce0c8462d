package game4;

import javax.microedition.lcdui.Image;

public final class TileMap {
    public static int menuCursor;
    public static int hitCount;
    public static int messageCount;
    public static int mapCount;
    public static int mapWidth;
    public static int[] blockFlags;
    public static byte tileSize;
    public static Cursor player;
    private static int[] constants;
    private static Image baseTiles;
    private static Image altTiles;
    private static Image animatedTiles;
    private static String animatedTilesPath;
    private static Image overlayImage;
    private static String overlayImagePath;
    private static Image backgroundImage;
    private static String backgroundImagePath;
    private static String altTilesPath;
    private static String baseTilesPath;
    private static Image[] tileImages;
    private static Image[] maskImages;
    private static int guardValue;

    private static int tileIndexAt(int x, int y) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        try {
            return blockFlags[y * mapWidth + x];
        } catch (Exception e) {
            return constants[152];
        }
    }

    public static void setRegion(int menuCursor, int hitCount, int mapCount, int messageCount) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        TileMap.menuCursor = menuCursor;
        TileMap.messageCount = messageCount;
        TileMap.hitCount = hitCount;
        TileMap.mapCount = mapCount;
    }

    public static boolean isSpecialTile3(int tile) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        return tile == constants[5] || tile == constants[133] || tile == constants[100] ? constants[5] != 0
                : constants[2] != 0;
    }

    public static void startLoading(int mapIndex) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        Resources.prepareLoading();
        new Thread(new LoadTask(mapIndex)).start();
    }

    public static final int snapToTile(int coord) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        return (coord / tileSize) * tileSize;
    }

    public static final int tileAtPixel(int x, int y) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        try {
            return blockFlags[(y / tileSize) * mapWidth + x / tileSize];
        } catch (Exception e) {
            return constants[152];
        }
    }

    static final void loadImages() {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        if (overlayImage == null) {
            overlayImage = Resources.loadImage(overlayImagePath);
        }
        if (animatedTiles == null) {
            animatedTiles = Resources.loadImage(animatedTilesPath);
        }
        if (backgroundImage == null) {
            backgroundImage = Resources.loadImage(backgroundImagePath);
        }
        if (baseTiles == null) {
            baseTiles = Resources.loadImage(baseTilesPath);
        }
        if (altTiles == null) {
            altTiles = Resources.loadImage(altTilesPath);
        }
        System.gc();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeText(byte[] data) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        final int len = data.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            final int a = data[i] & 255;
            final int b = i * 13 & 255;
            final int c = key[(i * 7 + 3) & 15] & 255;
            final int xored = a ^ b ^ c;
            final int d = key[i & 15] & 255;
            decoded[i] = (byte) (((xored - d) & 255));
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (decoded[i] & 255)) & 65535;
        }
        final int check2 = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (sum != check2) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
