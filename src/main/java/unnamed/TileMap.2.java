/*
 * Holds a tile grid as static state: cellFlags and tiles are flat row-major arrays indexed by y *
 * mapWidth + x, and lookups by cell or by pixel return codes[152] when the access throws. Pixel
 * coordinates map to cells through tileSize, and a clip rectangle is kept in four public fields.
 * Images are loaded lazily through Notifier from string keys, and background work runs on its own
 * thread after Notifier.prepareTask().
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileMap {

	public static GameState namedObjects;
	public static byte tileSize;
	public static int mapWidth;
	public static int clipTop;
	public static int clipLeft;
	public static int clipBottom;
	public static int clipRight;
	public static int[] cellFlags;
	private static Image iconImage;
	private static Image animImage;
	private static Image imageW;
	private static Image cursorImage;
	private static Image altGroundImage;
	private static Image[] animFrames;
	private static Image[] frames;
	private static int[] codes;
	private static int checkValue;
	private static String constantText09;
	private static String animImageText;
	private static String constantText20;
	private static String constantText08;
	private static String constantText16;

	private static int getTile(int x, int y) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		try {
			// An x at or past mapWidth does not throw but reads the next row, so x = mapWidth, y =
			// 0 returns cell (0, 1); only indexes outside the array fall back.
			return cellFlags[y * mapWidth + x];
		} catch (Exception e) {
			return codes[152];
		}
	}

	private static int tileAt(int x, int y) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		try {
			return tiles[y * mapWidth + x];
		} catch (Exception e) {
			return codes[152];
		}
	}

	public static void setClip(int clipLeft, int clipTop, int clipRight, int clipBottom) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		// The parameters shadow the fields, so the TileMap qualifier is what stores them.
		TileMap.clipRight = clipRight;
		TileMap.clipBottom = clipBottom;
		TileMap.clipLeft = clipLeft;
		TileMap.clipTop = clipTop;
	}

	public static boolean isSolid2(int passability) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		// The three matched values answer with codes[5] != 0; every other value answers with
		// codes[2] != 0.
		if (passability == codes[5] || passability == codes[133] || passability == codes[100]) {
			return codes[5] != 0;
		}
		return codes[2] != 0;
	}

	public static void startTask(int index) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		// Preparation runs on the calling thread and finishes before the new thread starts.
		Notifier.prepareTask();
		new Thread(new Task(index)).start();
	}

	public static final int snapToTile(int pixel) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		// Integer division truncates toward zero: with tileSize 16, pixel 37 gives 32, and -5
		// gives 0.
		return pixel / tileSize * tileSize;
	}

	public static final int tileAtPixel(int pixelX, int pixelY) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		try {
			// With tileSize 16 and mapWidth 20, pixel (37, 50) is row 3, column 2, so index 62.
			return cellFlags[(pixelY / tileSize * mapWidth) + pixelX / tileSize];
		} catch (Exception ex) {
			return codes[152];
		}
	}

	static final void loadImages() {
		if (checkValue != checkValue) {
			int i = checkValue;
		}
		// Only images still null are loaded, so repeated calls do not reload.
		if (iconImage == null) {
			iconImage = Notifier.loadImage(constantText09);
		}
		if (animImage == null) {
			animImage = Notifier.loadImage(animImageText);
		}
		if (imageW == null) {
			imageW = Notifier.loadImage(constantText20);
		}
		if (cursorImage == null) {
			cursorImage = Notifier.loadImage(constantText08);
		}
		if (altGroundImage == null) {
			altGroundImage = Notifier.loadImage(constantText16);
		}
		System.gc();
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (checkValue != checkValue) {
			int i = checkValue;
		}

		// An input shorter than two bytes makes len negative and the allocation below throws.
		int len = encoded.length - 2;

		byte[] data = new byte[len];

		byte[] dec = {};

		for (int t = 0; t < len; t++) {
			data[t] = (byte) (((encoded[t] & 0xFF) ^ ((t * 13) & 0xFF) ^ (dec[(t * 7 + 3) & 0x0F] & 0xFF))
					- (dec[t & 0x0F] & 0xFF) & 0xFF);
		}

		int sum = 0;

		for (int i = 0; i < len; i++) {
			// The checksum is a base-31 rolling hash kept to 16 bits.
			sum = ((sum * 31) + (data[i] & 0xFF)) & 0xFFFF;
		}

		// The stored checksum is big-endian in the final two bytes.
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);

		if (sum != expected) {
			return "";
		}

		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
