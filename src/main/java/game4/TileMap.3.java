package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Tile map: map loading, block flags, scroll handling and minimap rendering.
public final class TileMap {

	private static int scrollY;
	private static int bufferSize;
	public static int mapWidth;
	public static int mapHeight;
	public static int mapCount;
	public static int menuCursor;
	private static int scrollVelocityY;
	private static int minCount;
	private static int menuIndex;
	private static int markerDelay;
	private static int maxAlpha;
	private static int lastWidth;
	private static int guardValue;

	public static short cellCode;
	public static int imageIndex;
	public static byte level;
	public static byte tileSize;
	public static int cellCount;
	public static int limitX;
	public static int messageCount;
	public static int hitCount;
	public static boolean paused;
	public static Vector entries;
	public static Image background;
	private static Image currentTileImage;
	private static Image logoImage;

	private static Image[] tileImages;
	private static Image[] maskImages;
	private static String tileImagePrefix;
	private static String maskImagePrefix;
	private static String imageSuffix;

	public static char[] charTable;
	public static int[] blockFlags;
	private static int[] constants;
	private static boolean[] enabledFlags;

	private static String constantSource;
	public static int mapPixelHeight;
	public static short[][] adjacency;

	private static String coordsLabel;
	private static String levelLabel;
	private static String cellCodeLabel;

	private static byte[][] mapChunks;

	public static void unloadCurrentImage() {
		currentTileImage = null;
		System.gc();
	}

	public static boolean isSpecialTile(int i) {
		return i == constants[10] || i == constants[63] || i == constants[44] || i == constants[43]
				|| i == constants[59] || i == constants[15] || i == constants[137] || i == constants[109]
				|| i == constants[156] ? constants[5] != 0 : constants[2] != 0;
	}

	private static void initConstants() {
		// Поэлементно строим int[] из групп по 4 символа строки.
		String s = constantSource;
		// Each entry packs four consecutive chars, first char in the top byte; trailing chars past
		// a multiple of four are dropped, so a 10-char source gives 2 entries. Every other method
		// reads this table, so it must be filled first.
		int n = s.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i += 1) {
			constants[i] = (s.charAt(i*4) << 24)
					| (s.charAt(i*4+1) << 16)
					| (s.charAt(i*4+2) << 8)
					| s.charAt(i*4+3);
		}
	}

	/**
	 * Записывает кусок данных карты с заданным индексом.
	 */
	public static void loadMapChunk(int i, InputStream is) {
		try {
			// An index past the end grows the array and keeps existing chunks at their old slots.
			if (mapChunks.length <= i) {
				byte abyte1[][] = new byte[i + constants[10]][];
				System.arraycopy(mapChunks, constants[2], abyte1,
						constants[2], mapChunks.length);
				mapChunks = abyte1;
			}
			// The buffer is sized from available(), so the stream must report its full length
			// before reading. Any exception is swallowed and the slot may stay unset.
			mapChunks[i] = new byte[is.available()];
			is.read(mapChunks[i]);
		} catch (Exception e) {
		}
	}

	public static void updateTileAnimation() {
		if (Config2.frameCounter % constants[154] != 0 || cellCode == 0 || cellCode <= constants[3]) {
			return;
		}
		if (!((cellCode >= constants[62] && cellCode <= constants[64])
				|| (cellCode >= constants[114]
						&& cellCode <= constants[133]) || cellCode == constants[44]
				|| cellCode == constants[69] || cellCode == constants[70]
				|| cellCode == constants[59] || cellCode == constants[32]
				|| cellCode == constants[33] || cellCode == constants[134]
				|| cellCode == constants[35]
				|| (cellCode >= constants[36] && cellCode <= constants[39]) || cellCode == constants[135])) {
			if ((cellCode >= constants[60] && cellCode <= constants[16])
					|| (cellCode >= constants[136] && cellCode <= constants[137])
					|| cellCode == constants[31]
					|| (cellCode >= constants[138] && cellCode <= constants[97])) {
				return;
			}
			if (cellCode == constants[155]
					|| cellCode == constants[67]) {
				return;
			}
			if (cellCode == constants[18]
					|| cellCode == constants[29]
					|| cellCode == constants[141]) {
				return;
			}
			if (cellCode == constants[24]
					&& MathUtil.randomInt(constants[2], constants[20])
							% constants[1] != 0) {
				return;
			}
		}
	}

	public static void computeScrollTarget() {
		maxAlpha = Unit.getInstance().posX / constants[0];
		lastWidth = Unit.getInstance().posY / constants[0];
		// The horizontal and vertical clamps are ordered differently. If the map is smaller than
		// the view, the upper bound is negative and the target is set to it.
		if (maxAlpha > mapWidth * cellCount - mapCount / constants[1]) {
			maxAlpha = mapWidth * cellCount - mapCount;
		} else if (maxAlpha < mapCount / constants[1]) {
			maxAlpha = constants[2];
		} else {
			maxAlpha -= mapCount / constants[1];
		}
		// Vertically the offset is subtracted first and the upper bound is checked afterwards.
		if (lastWidth < menuCursor / constants[1]) {
			lastWidth = constants[2];
		} else {
			lastWidth -= menuCursor / constants[1];
		}
		if (lastWidth > mapHeight * cellCount - menuCursor) {
			lastWidth = mapHeight * cellCount - menuCursor;
		}
	}

	public static void loadCurrentLevel() {
		currentTileImage = null;
		System.gc();
		// An out-of-range index leaves currentTileImage null and logoImage unchanged.
		if (imageIndex < 0 || imageIndex >= tileImages.length) {
			return;
		} else {
			currentTileImage = tileImages[imageIndex];
			logoImage = maskImages[imageIndex];
			return;
		}
	}

	public static final void clearBlockFlag(int i, int j, int k) {
		// Pixel coordinates map to a row-major cell: with tileSize 16, i=40 and j=33 give row 2,
		// column 2, index 2*mapWidth+2. Coordinates outside the map throw
		// ArrayIndexOutOfBoundsException.
		blockFlags[j / tileSize * mapWidth + i / tileSize] &= constants[153];
	}

	public static void loadTileImages() {
		// Slots below the starting index are not loaded here.
		for (int i = constants[5]; i < tileImages.length; i++) {
			tileImages[i] = Config2.loadImage(tileImagePrefix
					+ i + imageSuffix);
			maskImages[i] = Config2.loadImage(maskImagePrefix
					+ i + imageSuffix);
		}
	}

	public static int findFreeX(int j, int i) {
		i = snapToGrid(i);
		if (hasFlag(j, i, constants[1])) {
			return i;
		}
		// Candidates start left of the snapped position and advance by a fixed step; those outside
		// (0, limitX) are skipped.
		for (int k = constants[2]; k < constants[27]; k++) {
			int l = (i - constants[137])
					+ k * constants[114];
			if (l <= 0 || l >= limitX) {
				continue;
			}
			if (hasFlag(j, l, constants[1])) {
				return l;
			}
		}
		// If nothing matches, the snapped input is returned, so a caller cannot tell a miss from a
		// hit.
		return i;
	}

	public static boolean findFreePosition(int i, int j,
			int ai[]) {
		j = snapToGrid(j);
		if (hasFlag(i, j, constants[1])) {
			// ai is written only on success. On failure it keeps its previous contents.
			ai[constants[2]] = i;
			ai[constants[5]] = j;
			return constants[5] != 0;
		}
		for (int k = constants[2]; k < constants[7]; k++) {
			int l = j + k * constants[114];
			for (int i1 = constants[2]; i1 < constants[7]; i1++) {
				int j1 = (i - constants[137])
						+ i1 * constants[114];
				// Columns must stay more than one step inside both edges; rows are only bounded by
				// limitX.
				if (l < limitX && j1 > constants[114]
						&& j1 < mapPixelHeight - constants[114]) {
					if (hasFlag(j1, l, constants[1])) {
						ai[constants[2]] = j1;
						ai[constants[5]] = l;
						return constants[5] != 0;
					}
				}
			}
		}

		return constants[2] != 0;
	}

	public static final void setBlockFlag(int i, int j, int k) {
		blockFlags[j / tileSize * mapWidth + i / tileSize] |= constants[143];
	}

	public static boolean isDoorTile(int i) {
		return i >= constants[93]
				&& i <= constants[109] ? constants[5] != 0 : constants[2] != 0;
	}

	/**
	 * Подготавливает карту к использованию на основе данных, содержащихся в
	 * {@link #cellCode} и {@link #mapChunks mapChunks[cellCode]}. Всегда
	 * следует вызывать для установки в {@link #mapWidth}, {@link #mapHeight},
	 * {@link #charTable}, {@link #blockFlags}.
	 */
	public static void loadMap() {
		try {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
					mapChunks[TileMap.cellCode]);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			// The first two bytes are width and height, each 0 to 255.
			mapWidth = (char) datainputstream.readUnsignedByte();
			mapHeight = (char) datainputstream.readUnsignedByte();
			// charTable is sized to all remaining bytes, but only width*height cells are filled.
			// For a chunk of 2+12 bytes with width 4 and height 3, both charTable and blockFlags
			// get length 12.
			charTable = new char[datainputstream.available()];
			for (int i = constants[2]; i < mapWidth
					* mapHeight; i++) {
				charTable[i] = (char) datainputstream.readUnsignedByte();
			}
			// blockFlags always matches charTable in length, so the cell indexes from setBlockFlag
			// and clearBlockFlag fit both arrays.
			blockFlags = new int[charTable.length];
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	public static final void render(GameGraphics g) {
		if (Config2.viewMode <= constants[144]) {
			return;
		}
		int j;
		int k;
		MathUtil.resetView(g);
		g.translate(messageCount
				+ constants[5], hitCount + constants[1]);
		g.setColor(constants[2]);
		g.fillRect(constants[145], constants[145], mapCount
				+ constants[1], menuCursor);
		// This first, wider clip lets the border rectangles drawn next extend outside the view.
		// The inner clip that follows then bounds the map contents.
		g.setClip(constants[145], constants[145], mapCount
				+ constants[3], menuCursor + constants[3]);
		for (int l = constants[2]; l < constants[1]; l++) {
			g.setColor(levelSizes[l]);
			g.drawRect(l - constants[1], l - constants[1], mapCount
					+ constants[1] - (l << constants[5]),
					menuCursor - (l << constants[5]));
		}
		g.setClip(constants[2], constants[2], mapCount - constants[1],
				menuCursor - constants[6]);
		// The background is shifted by the scroll offset only when it is larger than the view; a
		// smaller one is drawn unscrolled.
		if (GameGraphics.imageWidth(background) > mapCount
				|| GameGraphics.imageHeight(background) > menuCursor) {
			g.translate(-bufferSize, -scrollY);
		}
		g.drawImage(background, constants[2], constants[2], constants[2]);
		for (int i1 = constants[2]; i1 < Task.markers
				.size(); i1++) {
			Sprite o = (Sprite) Task.markers
					.elementAt(i1);
			int i2;
			int k2;
			i2 = o.posX / constants[0];
			k2 = o.posY / constants[0];
			// Markers are clamped to the visible rectangle so that off-screen targets stay pinned
			// at the edge.
			if (i2 < markerDelay) {
				i2 = markerDelay;
			}
			if (k2 < menuIndex) {
				k2 = menuIndex;
			}
			if (i2 > markerDelay + mapCount) {
				i2 = markerDelay + mapCount;
			}
			if (k2 > menuIndex + menuCursor) {
				k2 = menuIndex + menuCursor;
			}
			// The marker blinks, drawn only during part of each frameCounter period.
			if (Config2.frameCounter % constants[10] < constants[20]) {
				g.setColor(constants[146]);
				g.fillRect(i2 - constants[1], k2 - constants[1],
						constants[7], constants[7]);
				g.setColor(o.iconType == constants[5]
						? constants[147]
						: o.iconType == constants[1]
								? constants[148]
								: constants[149]);
				g.fillRect(i2 - constants[5], k2 - constants[5],
						constants[6], constants[6]);
			}
		}

		int i1 = Unit.getInstance().posX / constants[0];
		j = Unit.getInstance().posY / constants[0];
		g.setColor(constants[146]);
		g.fillRect(i1 - constants[1], j - constants[1], constants[7],
				constants[7]);
		g.setColor(constants[150]);
		g.fillRect(i1 - constants[5], j - constants[5], constants[6],
				constants[6]);
		if (GameEngine.debugMode) {
			for (int l1 = constants[2]; l1 < GameEngine.pointsX.size(); l1++) {
				k = ((Integer) GameEngine.pointsX.elementAt(l1)).intValue()
						/ constants[0];
				j = ((Integer) GameEngine.pointsY.elementAt(l1)).intValue()
						/ constants[0];
				if (GameEngine.selectedPoint == l1) {
					g.setColor(constants[146]);
					g.fillRect(k - constants[1], j - constants[1],
							constants[7], constants[7]);
				}
				g.setColor(constants[146]);
				g.fillRect(k - constants[5], j - constants[5],
						constants[6], constants[6]);
			}

		}
		for (int l1 = constants[2]; l1 < Session2.friends
				.size(); l1++) {
			Friend v = (Friend) Session2.friends
					.elementAt(l1);
			// The local player is drawn separately above, so it is skipped here, as are friends
			// without a unit.
			if (v.unit == null || v.unit == Unit.getInstance()) {
				continue;
			}
			int fx = v.unit.posX / constants[0];
			j = v.unit.posY / constants[0];
			if (fx < bufferSize) {
				fx = bufferSize;
			}
			if (j < scrollY) {
				j = scrollY;
			}
			if (fx > bufferSize + mapCount) {
				fx = bufferSize + mapCount;
			}
			if (j > scrollY + menuCursor) {
				j = scrollY + menuCursor;
			}
			if (Config2.frameCounter % constants[10] < constants[20]) {
				g.setColor(constants[146]);
				g.fillRect(fx - constants[1], j - constants[1],
						constants[7], constants[7]);
				g.setColor(constants[151]);
				g.fillRect(fx - constants[5], j - constants[5],
						constants[6], constants[6]);
			}
		}

		// Resetting the view first undoes the minimap translation, so the overlay uses screen
		// coordinates.
		MathUtil.resetView(g);
		if (Config2.overlayVisible) {
			g.drawImage(Session2.panelImage,
					messageCount - constants[5], hitCount,
					constants[2]);
			if (GameEngine.verboseOn) {
				FontRenderer.defaultFont.drawString(g, cellCodeLabel
						+ cellCode, messageCount
						- constants[5], hitCount,
						constants[2],
						FontRenderer.defaultColor);
				FontRenderer.defaultFont.drawString(g, levelLabel
						+ (int) level, messageCount
						- constants[5],
						hitCount += constants[0],
						constants[2],
						FontRenderer.defaultColor);
				FontRenderer.defaultFont.drawString(g, coordsLabel
						+ Unit.getInstance().posX + "-"
						+ Unit.getInstance().posY, messageCount
						- constants[5],
						hitCount += constants[0],
						constants[2],
						FontRenderer.defaultColor);
			}
		}
	}

	private static Object lockObject;

	/**
	 * Помечает состояние как приостановленное и ждёт на мониторе не дольше
	 * десяти секунд.
	 */
	public static void waitForRender() {
		paused = constants[5] != 0;
		synchronized (lockObject) {
			try {
				// Returns on notify, after the 10 second timeout, or on interrupt, which is
				// ignored; paused is set before waiting either way.
				lockObject.wait(10000L);
			} catch (InterruptedException interruptedexception) {
			}
		}
	}

	public static void updateScroll() {
		// Scrolling is skipped only when the map fits inside the view in both directions.
		if (mapWidth * cellCount < mapCount
				&& mapHeight * cellCount < menuCursor) {
			return;
		}
		if (scrollY != lastWidth) {
			// The difference is scaled up and added to an accumulator. The right shift moves its
			// whole part into the scroll position and the mask keeps the remainder, so the view
			// eases toward the target instead of jumping.
			menuIndex = lastWidth - scrollY << constants[1];
			scrollVelocityY += menuIndex;
			scrollY += scrollVelocityY >> constants[3];
			scrollVelocityY &= constants[4];
		}
		if (bufferSize != maxAlpha) {
			markerDelay = maxAlpha - bufferSize << constants[1];
			minCount += markerDelay;
			bufferSize += minCount >> constants[3];
			minCount &= constants[4];
		}
	}

	/**
	 * Начинает асинхронную загрузку карты для указанного уровня.
	 */
	public static void startLoader(int i) {
		// Preparation runs on the calling thread before the loader starts, and this method returns
		// without waiting for the load.
		Config2.prepareLoad();
		new Thread(new Loader(i)).start();
	}

	private static int[] levelSizes;


}
