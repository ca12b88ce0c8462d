/*
 * TileMap is a static holder for the current level's tile map, its raw resources and a scrolled
 * minimap-style panel. Almost every method reads the int table `codes`, which `initCodes` unpacks
 * from `codeString`, so the table must be built before anything else runs. `loadTile` stores each
 * level's bytes by index, and `loadMap` parses the entry for `currentLevel` into `mapWidth`,
 * `mapHeight`, `tileData` and a zeroed `cellFlags`, which `markCell`, `clearCell` and the search
 * methods then work on. `updateCamera` picks a target from the player's position and
 * `updateScroll` eases `scrollX`/`scrollY` toward it. `render` reads that scroll to draw the
 * background and the markers for actors, the player, waypoints and enemies.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TileMap {
	public static byte tileSize;
	public static int cellSize;
	public static int pixelWidth;
	public static int clipRight;
	public static int clipLeft;
	public static int clipTop;
	public static int clipBottom;
	
	/**
	 * Scroll target in panel pixels, written by updateCamera and approached by updateScroll.
	 */
	private static int targetX, targetY;
	/**
	 * modeFlag and deltaY hold the latest shifted X and Y distances; accX and accY carry the
	 * fractional part of the scroll between frames.
	 */
	private static int modeFlag, deltaY, accX, accY;

	private static int scrollX, scrollY;

	public static int maxX;
	private static int[] gradientColors;
	public static Vector lifts;

	private static boolean[] visited;

	private static Image currentImage;
	private static Image currentMask;

	/**
	 * Raw bytes of each loaded level resource, indexed by id; loadMap reads the entry at
	 * currentLevel.
	 */
	private static byte[][] resourceBytes;
	/**
	 * Per-level images, indexed by currentLevel2 in loadLevelImages; frames and animFrames are
	 * filled in parallel by loadAllImages.
	 */
	private static Image[] frames;
	private static Image[] animFrames;

	public static boolean paused;
	public static byte byteAs;

	public static int mapWidth;
	public static int mapHeight;

	private static int checkValue;

	/**
	 * One tile byte per cell in row-major order, mapWidth cells per row.
	 */
	public static char[] tileData;

	public static int currentLevel2;
	public static short currentLevel;

	/**
	 * Constant table unpacked by initCodes; every read of codes before that call fails.
	 */
	private static int[] codes;
	private static Object lock;

	/**
	 * Flag word per cell, same indexing as tileData, set and cleared by markCell and clearCell.
	 */
	public static int[] cellFlags;

	public static short[][] adjacency;

	public static Image background;

	private static String codeString;
	private static String constantText01;
	private static String constantText03;
	private static String constantText10;
	private static String constantText13;
	private static String constantText14;
	private static String constantText15;
	
	/**
	 * Drops only the image reference and asks for a collection; currentMask is left as it is.
	 */
	public static void releaseImage() {
		if (TileMap.checkValue != TileMap.checkValue)
				TileMap.checkValue = TileMap.checkValue << 1;
		TileMap.currentImage = null;
		System.gc ();
	}
	
	public static boolean isSolid(int type) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue / TileMap.checkValue;
		// The result comes from table entries rather than literals: codes[5] decides for the
		// listed types and codes[2] for every other type.
		if (type == TileMap.codes[10]
				 || type == TileMap.codes[63]
				 || type == TileMap.codes[44]
				 || type == TileMap.codes[43]
				 || type == TileMap.codes[59]
				 || type == TileMap.codes[15]
				 || type == TileMap.codes[137]
				 || type == TileMap.codes[109]
				 || type == TileMap.codes[156]) {
				return TileMap.codes[5] != 0;
				 	
		}
		return TileMap.codes[2] != 0;
	}
	public static void render (GameGraphics g) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Nothing is drawn until the game state passes the codes[144] threshold.
		if (Notifier.gameState > TileMap.codes[144]) {	
			MathUtil.resetClip(g);
			
			// Moves the origin to the panel's corner; every later coordinate is relative to it.
			g.translate (clipLeft + TileMap.codes[5], clipTop + TileMap.codes[1]);
			
			g.setColor (TileMap.codes[2]);
			g.fillRect (TileMap.codes[145], TileMap.codes[145], clipRight + TileMap.codes[1], clipBottom);
			g.setClip (TileMap.codes[145], TileMap.codes[145], clipRight + TileMap.codes[3], clipBottom + TileMap.codes[3]);
			// Draws nested rectangles, one per gradientColors entry, each shrunk by i on every
			// side, to shade the panel border.
			for (int i = TileMap.codes[2]; i < TileMap.codes[1]; ++i) {
				g.setColor (TileMap.gradientColors[i]);
				
				g.drawRect (i - TileMap.codes[1], i - TileMap.codes[1], clipRight + TileMap.codes[1] - (i << TileMap.codes[5]), clipBottom - (i << TileMap.codes[5]));
			}
			// Limits the marker drawing to the inner area so clamped markers cannot spill onto the
			// border.
			g.setClip (TileMap.codes[2], TileMap.codes[2], clipRight - TileMap.codes[1], clipBottom - TileMap.codes[6]);
			
			// The background is shifted by the scroll only when it is larger than the view in
			// either direction; otherwise it stays fixed at the origin.
			if (GameGraphics.getWidth(background) > clipRight || GameGraphics.getHeight(background) > clipBottom) {
				g.translate (-scrollX, -scrollY);
			}
			g.drawImage (TileMap.background, TileMap.codes[2], TileMap.codes[2], TileMap.codes[2]);
			
			for (int i = TileMap.codes[2]; i < BaseTask.actors.size(); ++i) {	
				AnimatedActor a = (AnimatedActor) BaseTask.actors.elementAt (i);
					
			
				// World positions are scaled down by codes[0] into panel pixels; this actor type
				// uses columnA as its vertical coordinate.
				int bx = a.posX / TileMap.codes[0];
				int by = a.columnA / TileMap.codes[0];
				
				
				// Clamping pins an off-screen actor's marker to the nearest edge of the visible
				// window, so every actor stays visible.
				if (bx < TileMap.scrollX) bx = TileMap.scrollX;
				if (by < TileMap.scrollY) by = TileMap.scrollY;
				if (bx > TileMap.scrollX + clipRight) bx = TileMap.scrollX + clipRight;
				if (by > TileMap.scrollY + clipBottom) by = TileMap.scrollY + clipBottom;
		
				// The frame counter modulo codes[10] makes actor markers blink, showing for the
				// part of each cycle below codes[20].
				if (Notifier.frameCount % TileMap.codes[10] < TileMap.codes[20]) {
					g.setColor (TileMap.codes[146]);
					g.fillRect(bx - TileMap.codes[1], by - TileMap.codes[1], TileMap.codes[7], TileMap.codes[7]);
		
					// The inner colour picks one of three entries by the actor's layer, with
					// codes[149] for any other layer.
					g.setColor(a.layer == TileMap.codes[5] ? TileMap.codes[147]
							: a.layer == TileMap.codes[1] ? TileMap.codes[148]
									: TileMap.codes[149]);
					g.fillRect(bx - TileMap.codes[5] , by - TileMap.codes[5], TileMap.codes[6], TileMap.codes[6]);
				}
			}
				
			// The player's marker is neither clamped nor blinking, unlike the other markers.
			int x = Creature.getInstance().posX / TileMap.codes[0];
			int y = Creature.getInstance().posY / TileMap.codes[0];
			
			g.setColor (TileMap.codes[146]);

			g.fillRect(x - TileMap.codes[1], y - TileMap.codes[1], TileMap.codes[7], TileMap.codes[7]);
			g.setColor (TileMap.codes[150]);
			g.fillRect(x - TileMap.codes[5] , y - TileMap.codes[5], TileMap.codes[6], TileMap.codes[6]);
			
			if (CommandProcessor.showWaypoints) {
				for (int i = TileMap.codes[2]; i < CommandProcessor.waypointsX.size(); ) {
					int bx = ((Integer) CommandProcessor.waypointsX.elementAt(i)).intValue()
							/ TileMap.codes[0];
					int by = ((Integer) CommandProcessor.waypointsY.elementAt(i)).intValue()
							/ TileMap.codes[0];
					// The selected waypoint gets an extra larger square behind its marker as a
					// highlight.
					if (CommandProcessor.selectedWaypoint == i) {
						g.setColor (TileMap.codes[146]);

						g.fillRect(bx - TileMap.codes[1], by - TileMap.codes[1],
								TileMap.codes[7], TileMap.codes[7]);

					}
					g.setColor (TileMap.codes[146]);

					g.fillRect(bx - TileMap.codes[5] , by - TileMap.codes[5], TileMap.codes[6],
							TileMap.codes[6]);
					++i;
				}
			}
			// Draw current enemy positions
			for (int i = TileMap.codes[2]; i < World.enemies.size(); ) {
				Enemy e = (Enemy) World.enemies
						.elementAt(i);
				// The enemy that controls the player's own creature is skipped, so the player is
				// drawn once only.
				if (e.creature != null && e.creature != Creature.getInstance()) {
					int bx = e.creature.posX / TileMap.codes[0];
					int by = e.creature.posY / TileMap.codes[0];
					if (bx < TileMap.scrollX) bx = TileMap.scrollX;
					if (by < TileMap.scrollY) by = TileMap.scrollY;
					if (bx > TileMap.scrollX + clipRight) bx = TileMap.scrollX +clipRight;
					if (by > TileMap.scrollY + clipBottom) by = TileMap.scrollY +clipBottom;
					if (Notifier.frameCount % TileMap.codes[10] < TileMap.codes[20]) {
						g.setColor (TileMap.codes[146]);

						g.fillRect(bx - TileMap.codes[1], by - TileMap.codes[1], TileMap.codes[7], TileMap.codes[7]);
						g.setColor (TileMap.codes[151]);
						g.fillRect(bx - TileMap.codes[5] , by - TileMap.codes[5], TileMap.codes[6],	TileMap.codes[6]);
					}
				}
				++i;
			}
			MathUtil.resetClip (g);

			
			// The overlay frame and debug lines are drawn after the clip reset, so they can sit
			// outside the panel area.
			if (Notifier.showOverlay) {
				g.drawImage  (World.minimapFrame, clipLeft - TileMap.codes[5], clipTop, TileMap.codes[2]);
				if (CommandProcessor.showDebugInfo) {
					GameFont.defaultFont.drawString (g, TileMap.constantText13
							+ TileMap.currentLevel, clipLeft - TileMap.codes[5], clipTop, TileMap.codes[2], GameFont.defaultStyle);

					GameFont.defaultFont.drawString (g, TileMap.constantText10+ TileMap.byteAs, clipLeft - TileMap.codes[5],
							clipTop + TileMap.codes[0], TileMap.codes[2], GameFont.defaultStyle);

					GameFont.defaultFont.drawString (g, TileMap.constantText03
							+ Creature.getInstance().posX + "-"
							+ Creature.getInstance().posY, clipLeft - TileMap.codes[5],
							clipTop + TileMap.codes[0] + TileMap.codes[0], TileMap.codes[2], GameFont.defaultStyle);
					
				}
			}
		}
	}

	// Unpacks four chars of the packed string into each int of the constant table.
	private static void initCodes() {
		// Example: an 8-char string gives 2 ints, with chars 0 to 3 forming the first from the
		// high byte down; any 1 to 3 trailing chars are ignored, and a char above 0xFF overlaps
		// the byte to its left.
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		String src = codeString;
		int i = 0, j = 0;
		int[] res = new int[src.length() / 4];
		while (i < res.length) {
			res[i] = src.charAt(j++) << 24 | src.charAt(j++) << 16 | src.charAt(j++) << 8 | src.charAt(j++) << 0;
			i++;
			}
		codes = res;
	}

	public static void loadTile(int tid, InputStream stream) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		try {
			// Grows the table to tid + codes[10] slots and copies the old entries, so loading ids
			// past the end does not lose earlier data.
			if (resourceBytes.length <= tid) {
				byte[][] b = new byte[tid + TileMap.codes[10]][];
				
				System.arraycopy(resourceBytes, TileMap.codes[2], b, TileMap.codes[2],
						resourceBytes.length);
				resourceBytes = b;
			}
			// The stream is read to its end before the entry is set. Any exception, including one
			// from a null table, is printed, and the entry keeps its previous value.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				data.write(buffer, 0, read);
			}
			resourceBytes[tid] = data.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateEvents ( ) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Runs only on frames where frameCount is a multiple of codes[154], and only for levels
		// above codes[3] that are not in the excluded list below.
		if (Notifier.frameCount % TileMap.codes[154] != 0 || TileMap.currentLevel == 0 || TileMap.currentLevel <= TileMap.codes[3]) return;
		
		if (TileMap.currentLevel >= TileMap.codes[62] && TileMap.currentLevel <= TileMap.codes[64]) return;
		if (TileMap.currentLevel >= TileMap.codes[114] && TileMap.currentLevel <= TileMap.codes[133]) return;
		if (TileMap.currentLevel == TileMap.codes[44]) return;
		if (TileMap.currentLevel == TileMap.codes[69]) return;
		if (TileMap.currentLevel == TileMap.codes[70]) return;
		if (TileMap.currentLevel == TileMap.codes[59]) return;
		if (TileMap.currentLevel == TileMap.codes[32]) return;
		if (TileMap.currentLevel == TileMap.codes[33]) return;
		if (TileMap.currentLevel == TileMap.codes[134]) return;
		if (TileMap.currentLevel == TileMap.codes[35]) return;
		if (TileMap.currentLevel >= TileMap.codes[36] && TileMap.currentLevel <= TileMap.codes[39]) return;
		if (TileMap.currentLevel == TileMap.codes[135]) return;
		if (TileMap.currentLevel >= TileMap.codes[60] && TileMap.currentLevel <= TileMap.codes[16]) return;
		if (TileMap.currentLevel >= TileMap.codes[136] && TileMap.currentLevel <= TileMap.codes[137]) return;
		if (TileMap.currentLevel == TileMap.codes[31]) return;
		if (TileMap.currentLevel >= TileMap.codes[138] && TileMap.currentLevel <= TileMap.codes[97]) return;
		if (TileMap.currentLevel == TileMap.codes[155]) return;
		if (TileMap.currentLevel == TileMap.codes[67]) return;
		if (TileMap.currentLevel == TileMap.codes[18]) return;
		if (TileMap.currentLevel == TileMap.codes[29]) return;
		if (TileMap.currentLevel == TileMap.codes[141]) return;
		
		if (TileMap.currentLevel == TileMap.codes[24]) {
			if (MathUtil.randomInt(TileMap.codes[2], TileMap.codes[20]) % TileMap
					.codes[1] == 0) {
			}
			return;
		}

	}

	public static void updateCamera() {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Centres the view on the player: the target is the scaled position less clipRight /
		// codes[1], limited to the range from codes[2] to the map extent minus the view size.
		TileMap.targetX = Creature
				.getInstance().posX
				/ TileMap.codes[0];
		TileMap.targetY = Creature.getInstance().posY
				/ TileMap.codes[0];

		// The X bounds are checked before the offset is subtracted, while Y subtracts first and
		// then checks the upper bound; both end inside the same range.
		if (TileMap.targetX > TileMap.mapWidth * TileMap.cellSize - clipRight / TileMap.codes[1])
			TileMap.targetX = TileMap.mapWidth * TileMap.cellSize - clipRight;
		else if (TileMap.targetX < clipRight / TileMap.codes[1])
			TileMap.targetX = TileMap.codes[2];
		else
			TileMap.targetX -= (clipRight / TileMap.codes[1]);
		if (TileMap.targetY < clipBottom / TileMap.codes[1])
			TileMap.targetY = TileMap.codes[2];
		else
			TileMap.targetY -= (clipBottom / TileMap.codes[1]);
		if (TileMap.targetY > TileMap.mapHeight * TileMap.cellSize - clipBottom) {
			TileMap.targetY = TileMap.mapHeight * TileMap.cellSize
					- clipBottom;
		}
	}
	
	public static void updateScroll() {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Scrolling only happens when the map extent reaches the view size in at least one
		// direction.
		if (TileMap.mapWidth * TileMap.cellSize >= clipRight
				|| TileMap.mapHeight * TileMap.cellSize >= clipBottom) {
			if (TileMap.scrollY != TileMap.targetY) {
				// Fixed-point easing: the distance is shifted up by codes[1] and added to the
				// accumulator, and the whole part after the shift by codes[3] moves the scroll.
				// The mask codes[4] keeps the remainder, so small distances still build up into a
				// step over later frames.
				TileMap.deltaY = TileMap.targetY - TileMap.scrollY << TileMap.codes[1];
				TileMap.accY += TileMap.deltaY;
				TileMap.scrollY += TileMap.accY >> TileMap.codes[3];
				TileMap.accY &= TileMap.codes[4];
			}
			if (TileMap.scrollX != TileMap.targetX) {
				TileMap.modeFlag = TileMap.targetX - TileMap.scrollX << TileMap.codes[1];
				TileMap.accX += TileMap.modeFlag;
				TileMap.scrollX += TileMap.accX >> TileMap.codes[3];
				TileMap.accX &= TileMap.codes[4];
			}
		}
	}
	

	public static void loadLevelImages() {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Dropping the old reference and collecting first lets the old image be freed before the
		// new one is held.
		TileMap.currentImage = null;
		System.gc();

		// in case errors ...
		if (TileMap.currentLevel2 >= 0
				&& TileMap.currentLevel2 < TileMap.frames.length) {
			TileMap.currentImage = TileMap.frames[TileMap.currentLevel2];
			TileMap.currentMask = TileMap.animFrames[TileMap.currentLevel2];
		}

	}
	
	public static final void clearCell(int x, int y, int flag) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// The cell index is row times mapWidth plus column, from pixel coordinates. Example: with
		// tileSize 16 and mapWidth 10, pixel (40, 35) gives row 2 and column 2, so index 22. The
		// cell is always ANDed with the codes[153] mask.
		TileMap.cellFlags[y / TileMap.tileSize * TileMap.mapWidth
				+ x / TileMap.tileSize] &= TileMap.codes[153];
	}
	
	public static void loadAllImages() {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Starts at index codes[5]; each file name is a prefix, the index and a shared suffix.
		// animFrames must be at least as long as frames.
		for (int i = TileMap.codes[5]; i < TileMap.frames.length; ++i) {
			TileMap.frames[i] = Notifier.loadImage(TileMap.constantText14 + i
					+ TileMap.constantText01);
			TileMap.animFrames[i] = Notifier.loadImage(TileMap.constantText15 + i
					+ TileMap.constantText01);
		}
	}
	
	public static int findFreeX(int x, int y) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// y is snapped to the tile grid before any flag test, so the returned value is
		// grid-aligned whenever the snapping is.
		y = snapToTile(y);
		if (!hasFlag(x, y, TileMap.codes[1])) {
			// Tries codes[27] heights, starting codes[137] above y and stepping codes[114], and
			// returns the first one strictly between 0 and maxX that has the codes[1] flag.
			for (int i = TileMap.codes[2]; i < TileMap.codes[27]; ++i) {
				int yy = y - TileMap.codes[137] + i * TileMap.codes[114];
				if (yy > 0 && yy < TileMap.maxX
						&& hasFlag(x, yy, TileMap.codes[1]))
					return yy;
			}
		}
		return y;
	}
	public static boolean findFreeSpot(int x, int y, int[] out) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		y = snapToTile(y);
		// When the snapped point already has the flag it is written to out unchanged; out needs
		// slots at codes[2] and codes[5].
		if (hasFlag(x, y, TileMap.codes[1])) {
			out[TileMap.codes[2]] = x;
			out[TileMap.codes[5]] = y;
			return TileMap.codes[5] != 0;
		}
		// Searches a codes[7] by codes[7] grid: rows go down from y and columns start codes[137]
		// left of x, both stepping codes[114]. Columns stay more than codes[114] away from either
		// side of pixelWidth. On failure out is left untouched.
		for (int i = TileMap.codes[2]; i < TileMap.codes[7]; ++i) {
			int yy = y + i * TileMap.codes[114];
			for (int j = TileMap.codes[2]; j < TileMap.codes[7]; ++j) {
				int xx = x - TileMap.codes[137] + j * TileMap.codes[114];
				if (yy < TileMap.maxX && xx > TileMap.codes[114]
						&& xx < TileMap.pixelWidth - TileMap.codes[114]
						&& hasFlag(xx, yy, TileMap.codes[1])) {
					out[TileMap.codes[2]] = xx;
					out[TileMap.codes[5]] = yy;
					return TileMap.codes[5] != 0;
				}
			}
		}
		return TileMap.codes[2] != 0;
	}
	public static void pause() {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Sets the flag, then blocks the calling thread for up to 10000 ms or until the lock is
		// notified; an interrupt ends the wait quietly.
		TileMap.paused = TileMap.codes[5] != 0;
		
		synchronized (TileMap.lock) {
			try {
				TileMap.lock.wait(10000);
			} catch (InterruptedException ex) {
			}
		}

	}
	
	public static final void markCell(int x, int y, int type) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Same cell indexing as clearCell; ORs in the codes[143] bits.
		TileMap.cellFlags[y / TileMap.tileSize * TileMap.mapWidth
				+ x / TileMap.tileSize] |= TileMap.codes[143];
	}
	
	public static boolean isInRange (int id) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Both ends of the range are inclusive.
		if (id >= TileMap.codes[93] && id <= TileMap.codes[109]) return TileMap.codes[5] != 0;
		return TileMap.codes[2] != 0;
	}
	
	public static void loadMap() {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;

		try {
			
			ByteArrayInputStream bais = new ByteArrayInputStream(TileMap.resourceBytes[TileMap.currentLevel]);
			
			DataInputStream dis = new DataInputStream(bais);
			
			// Layout: one unsigned byte for the width, one for the height, then width times height
			// tile bytes in row order.
			TileMap.mapWidth = (char) dis.readUnsignedByte ();
			
			TileMap.mapHeight = (char) dis.readUnsignedByte ();
			
			// The tile array is sized by the bytes left, not by width times height, so extra
			// trailing bytes leave zero entries. Too few bytes throw EOFException, which is
			// printed, leaving the map partly filled.
			int len = dis.available();
			
			TileMap.tileData = new char[len];
			
			for (int i = TileMap.codes[2]; i < TileMap.mapWidth * TileMap.mapHeight; ++i) {
				TileMap.tileData[i] = (char) dis.readUnsignedByte();
			}
	
			// A new, all-zero flag array per load, so marks from the previous map never carry
			// over.
			TileMap.cellFlags = new int[TileMap.tileData.length];
			
			
		} catch (IOException e) {
			e.printStackTrace ();
		}
	}

	
	
	public static void startLoader(int m) {
		if (TileMap.checkValue != TileMap.checkValue)
			TileMap.checkValue = TileMap.checkValue << 1;
		// Preparation runs on the calling thread before the loader thread starts, so it finishes
		// before Loader runs.
		Notifier.prepareLoading();
		new Thread(new Loader(m)).start();
	}
}
