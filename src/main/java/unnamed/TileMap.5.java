/*
 * Builds a level's map from its tile codes. For every cell it turns the tile code into a bit mask
 * of cell flags, using rules chosen by the active tile set. It then paints every cell once into an
 * off-screen background image and, unless spawns are skipped, queues map entries for certain
 * levels. All state is static and shared. tiles, mapWidth, mapHeight, tileSize, cellSize, codes
 * and tileSheet must be set before renderMap runs, and cellFlags must hold mapWidth * mapHeight
 * entries. Cells are stored row-major, so cell (x, y) lives at index y * mapWidth + x. Any
 * exception during the build prints a message and ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileMap {
    public static short[][] adjacency;
    /**
     * One char per cell in row-major order, read as a tile code. The drawn tile index is this code
     * minus codes[5].
     */
    public static char[] tiles;
    /**
     * Bit mask per cell, indexed like tiles. renderMap only adds bits with |= and never clears
     * any, so whatever the array already holds is kept.
     */
    public static int[] cellFlags;
    /**
     * Multiplied by the map's width and height in cells to give the pixel extents stored in
     * pixelWidth and maxX.
     */
    public static byte tileSize;
    /**
     * Side in pixels of one square tile, both in the tile sheet and in the background before
     * Canvas.scale is applied.
     */
    public static int cellSize;
    /**
     * Picks which map entries renderMap queues once the background is drawn.
     */
    public static short currentLevel;
    public static int pixelWidth;
    /**
     * Set to mapHeight * tileSize, so it measures the map's rows, not its columns.
     */
    public static int maxX;
    public static int mapHeight;
    public static int mapWidth;
    /**
     * Looked up by cell index written as a decimal string. Any non-null hit gives that cell the
     * codes[1] bit, whatever its tile.
     */
    public static GameState namedObjects;
    /**
     * Replaced by a new image on each renderMap call, sized to the whole map.
     */
    public static Image background;
    private static int checkValue;
    /**
     * Read as a vertical strip of cellSize-square tiles: tile n starts at source y = n * cellSize.
     */
    private static Image tileSheet;
    private static Image animImage;
    private static int[] gradientColors;
    /**
     * Table of constants that every comparison, flag bit, loop bound and drawing argument in
     * renderMap reads from. The same entry codes[2] serves as loop start, fill colour, drawing
     * origin and drawRegion argument.
     */
    private static int[] codes;
    private static boolean[] visited;
    /**
     * Printed to standard output when building the map throws.
     */
    private static String constantText07;

    /**
     * Records the last marker tile met in scan order, so a later matching cell overwrites an
     * earlier one. Most sets store the tile code minus codes[5]; two codes in the codes[6] set
     * store the raw code.
     */
    private static int markerTile;

    /**
     * hasTileSheet picks the rule set by matching codes[3], codes[7], codes[5], codes[1] or
     * codes[6]. Each test is a separate if, so a value equal to two of those entries would run
     * both rule sets, and a value matching none leaves only the named-object bits set.
     */
    public static void renderMap(int hasTileSheet) {
        if (checkValue != checkValue) {
            int unused = checkValue;
        }

        // Pixel extents depend only on the cell counts and tileSize. They are set before the try
        // block, so they hold even if the build fails.
        maxX = mapHeight * tileSize;
        pixelWidth = mapWidth * tileSize;

        try {
            // Derive the per-cell flags from the tile codes of the current tile set
            for (int idx = codes[2]; idx < mapWidth * mapHeight; ++idx) {
                // namedObjects is checked for null before the lookup. For example, cell 37 is
                // looked up under the key "37".
                if (namedObjects != null && namedObjects.get(String.valueOf(idx)) != null) {
                    cellFlags[idx] |= codes[1];
                }

                // Inside a rule set each list that contains the cell's code ORs in one bit, so one
                // tile can collect several. Here codes[9] appears in both the first list and the
                // codes[3]-bit list, giving codes[1] | codes[3].
                if (hasTileSheet == codes[3]) {
                    // Tiles in this list get the codes[1] bit, the same bit a named-object hit
                    // sets, so the two sources mark a cell alike.
                    if (tiles[idx] == codes[5] || tiles[idx] == codes[1] || tiles[idx] == codes[6]
                            || tiles[idx] == codes[3] || tiles[idx] == codes[7] || tiles[idx] == codes[8]
                            || tiles[idx] == codes[9] || tiles[idx] == codes[10] || tiles[idx] == codes[11]
                            || tiles[idx] == codes[12] || tiles[idx] == codes[13] || tiles[idx] == codes[14]
                            || tiles[idx] == codes[15] || tiles[idx] == codes[16] || tiles[idx] == codes[17]
                            || tiles[idx] == codes[18]) {
                        cellFlags[idx] |= codes[1];
                    }

                    if (tiles[idx] == codes[9] || tiles[idx] == codes[19]) {
                        cellFlags[idx] |= codes[3];
                    }

                    if (tiles[idx] == codes[10] || tiles[idx] == codes[0]) {
                        cellFlags[idx] |= codes[20];
                    }

                    if (tiles[idx] == codes[13] || tiles[idx] == codes[14]) {
                        cellFlags[idx] |= codes[21];
                    }

                    if (tiles[idx] == codes[22] || tiles[idx] == codes[23]) {
                        cellFlags[idx] |= codes[24];
                        if (tiles[idx] == codes[25]) {
                            cellFlags[idx] |= codes[26];
                        }
                    }
                }

                // Rule set for codes[7]: the same codes[1] list test, then four single-bit lists.
                if (hasTileSheet == codes[7]) {
                    if (tiles[idx] == codes[8] || tiles[idx] == codes[27] || tiles[idx] == codes[20]
                            || tiles[idx] == codes[28] || tiles[idx] == codes[18] || tiles[idx] == codes[29]
                            || tiles[idx] == codes[30] || tiles[idx] == codes[31] || tiles[idx] == codes[32]
                            || tiles[idx] == codes[33] || tiles[idx] == codes[34] || tiles[idx] == codes[35]
                            || tiles[idx] == codes[36] || tiles[idx] == codes[37] || tiles[idx] == codes[38]
                            || tiles[idx] == codes[39] || tiles[idx] == codes[23] || tiles[idx] == codes[25]
                            || tiles[idx] == codes[40] || tiles[idx] == codes[41] || tiles[idx] == codes[42]) {
                        cellFlags[idx] |= codes[1];
                    }

                    if (tiles[idx] == codes[8] || tiles[idx] == codes[40]) {
                        cellFlags[idx] |= codes[3];
                    }

                    if (tiles[idx] == codes[27] || tiles[idx] == codes[40]) {
                        cellFlags[idx] |= codes[20];
                    }

                    if (tiles[idx] == codes[10] || tiles[idx] == codes[19]) {
                        cellFlags[idx] |= codes[43];
                    }

                    if (tiles[idx] == codes[0] || tiles[idx] == codes[13]) {
                        cellFlags[idx] |= codes[24];
                    }
                }

                // Rule set for codes[5]. It adds the marker-tile capture and bits that depend on
                // the cell above.
                if (hasTileSheet == codes[5]) {
                    if (tiles[idx] == codes[44]) {
                        // Subtracting codes[5] is the same offset the drawing loop uses, so
                        // markerTile holds the marker's row in the tile sheet.
                        markerTile = tiles[idx] - codes[5];
                    }

                    if (tiles[idx] == codes[5] || tiles[idx] == codes[1] || tiles[idx] == codes[6]
                            || tiles[idx] == codes[3] || tiles[idx] == codes[7] || tiles[idx] == codes[8]
                            || tiles[idx] == codes[27] || tiles[idx] == codes[28] || tiles[idx] == codes[45]
                            || tiles[idx] == codes[46] || tiles[idx] == codes[47] || tiles[idx] == codes[48]
                            || tiles[idx] == codes[49] || tiles[idx] == codes[50] || tiles[idx] == codes[37]
                            || tiles[idx] == codes[38] || tiles[idx] == codes[51] || tiles[idx] == codes[52]
                            || tiles[idx] == codes[53] || tiles[idx] == codes[40] || tiles[idx] == codes[41]
                            || tiles[idx] == codes[54] || tiles[idx] == codes[55]) {
                        cellFlags[idx] |= codes[1];
                    }

                    // Tiles in this list get codes[26], the bit that the cell-above checks further
                    // down read.
                    if (tiles[idx] == codes[1] || tiles[idx] == codes[6] || tiles[idx] == codes[3]
                            || tiles[idx] == codes[7] || tiles[idx] == codes[8] || tiles[idx] == codes[56]
                            || tiles[idx] == codes[57] || tiles[idx] == codes[44] || tiles[idx] == codes[58]
                            || tiles[idx] == codes[28] || tiles[idx] == codes[45] || tiles[idx] == codes[59]
                            || tiles[idx] == codes[60] || tiles[idx] == codes[55]) {
                        cellFlags[idx] |= codes[26];
                    }

                    if (tiles[idx] == codes[20] || tiles[idx] == codes[9] || tiles[idx] == codes[10]
                            || tiles[idx] == codes[0] || tiles[idx] == codes[13] || tiles[idx] == codes[14]
                            || tiles[idx] == codes[61]) {
                        // The codes[62] bit goes to a separate list, which overlaps the codes[1]
                        // list only where a code appears in both.
                        cellFlags[idx] |= codes[62];
                    }

                    if (tiles[idx] == codes[63]) {
                        cellFlags[idx] |= codes[43];
                    }

                    if (tiles[idx] == codes[64]) {
                        cellFlags[idx] |= codes[65];
                    }

                    if (tiles[idx] == codes[45] || tiles[idx] == codes[59] || tiles[idx] == codes[55]) {
                        cellFlags[idx] |= codes[3];
                    }

                    if (tiles[idx] == codes[28] || tiles[idx] == codes[60] || tiles[idx] == codes[55]) {
                        cellFlags[idx] |= codes[20];
                    }

                    // This tile takes codes[24] and also copies codes[26] from the cell one row
                    // above (idx - mapWidth). The row-major scan has already finished that cell in
                    // this pass. The == test needs every bit of codes[26] set; with mapWidth 20,
                    // cell 45 reads cell 25.
                    if (tiles[idx] == codes[66]) {
                        cellFlags[idx] |= codes[24];
                        if ((cellFlags[idx - mapWidth] & codes[26]) == codes[26]) {
                            cellFlags[idx] |= codes[26];
                        }
                    }

                    if (tiles[idx] == codes[67]) {
                        cellFlags[idx] |= codes[68];
                    }

                    if (tiles[idx] == codes[27]) {
                        cellFlags[idx] |= codes[21];
                    }

                    // Three codes share the codes[71] bit. The codes[1] rule set repeats this test
                    // unchanged.
                    if (tiles[idx] == codes[43] || tiles[idx] == codes[69] || tiles[idx] == codes[70]) {
                        cellFlags[idx] |= codes[71];
                    }
                }

                // Rule set for codes[1]. It follows the codes[5] set with longer lists, three
                // marker codes, two tiles that inherit codes[26] from above, and an extra
                // codes[94] bit.
                if (hasTileSheet == codes[1]) {
                    if (tiles[idx] == codes[44] || tiles[idx] == codes[72] || tiles[idx] == codes[73]) {
                        // Any of the three marker codes stores the same offset form, so markerTile
                        // cannot tell which one was found.
                        markerTile = tiles[idx] - codes[5];
                    }

                    if (tiles[idx] == codes[5] || tiles[idx] == codes[1] || tiles[idx] == codes[6]
                            || tiles[idx] == codes[3] || tiles[idx] == codes[7] || tiles[idx] == codes[8]
                            || tiles[idx] == codes[27] || tiles[idx] == codes[28] || tiles[idx] == codes[45]
                            || tiles[idx] == codes[46] || tiles[idx] == codes[55] || tiles[idx] == codes[37]
                            || tiles[idx] == codes[22] || tiles[idx] == codes[23] || tiles[idx] == codes[25]
                            || tiles[idx] == codes[11] || tiles[idx] == codes[74] || tiles[idx] == codes[75]
                            || tiles[idx] == codes[52] || tiles[idx] == codes[76] || tiles[idx] == codes[77]
                            || tiles[idx] == codes[78] || tiles[idx] == codes[72] || tiles[idx] == codes[79]
                            || tiles[idx] == codes[80] || tiles[idx] == codes[81] || tiles[idx] == codes[82]
                            || tiles[idx] == codes[83] || tiles[idx] == codes[53] || tiles[idx] == codes[40]
                            || tiles[idx] == codes[84] || tiles[idx] == codes[85] || tiles[idx] == codes[86]
                            || tiles[idx] == codes[87] || tiles[idx] == codes[42]) {
                        cellFlags[idx] |= codes[1];
                    }

                    if (tiles[idx] == codes[5] || tiles[idx] == codes[6] || tiles[idx] == codes[3]
                            || tiles[idx] == codes[7] || tiles[idx] == codes[8] || tiles[idx] == codes[56]
                            || tiles[idx] == codes[57] || tiles[idx] == codes[44] || tiles[idx] == codes[58]
                            || tiles[idx] == codes[28] || tiles[idx] == codes[45] || tiles[idx] == codes[59]
                            || tiles[idx] == codes[60] || tiles[idx] == codes[30] || tiles[idx] == codes[80]
                            || tiles[idx] == codes[73] || tiles[idx] == codes[82] || tiles[idx] == codes[83]
                            || tiles[idx] == codes[88] || tiles[idx] == codes[89] || tiles[idx] == codes[53]
                            || tiles[idx] == codes[86] || tiles[idx] == codes[87] || tiles[idx] == codes[42]) {
                        cellFlags[idx] |= codes[26];
                    }

                    if (tiles[idx] == codes[20] || tiles[idx] == codes[9] || tiles[idx] == codes[10]
                            || tiles[idx] == codes[0] || tiles[idx] == codes[13] || tiles[idx] == codes[14]
                            || tiles[idx] == codes[61] || tiles[idx] == codes[90]) {
                        cellFlags[idx] |= codes[62];
                    }

                    if (tiles[idx] == codes[63]) {
                        cellFlags[idx] |= codes[43];
                    }

                    if (tiles[idx] == codes[64]) {
                        cellFlags[idx] |= codes[65];
                    }

                    if (tiles[idx] == codes[55] || tiles[idx] == codes[45] || tiles[idx] == codes[59]
                            || tiles[idx] == codes[86] || tiles[idx] == codes[42] || tiles[idx] == codes[91]) {
                        cellFlags[idx] |= codes[3];
                    }

                    if (tiles[idx] == codes[55] || tiles[idx] == codes[28] || tiles[idx] == codes[60]
                            || tiles[idx] == codes[86] || tiles[idx] == codes[87] || tiles[idx] == codes[92]) {
                        cellFlags[idx] |= codes[20];
                    }

                    // This and the next block apply the same above-cell inheritance to two
                    // different tile codes.
                    if (tiles[idx] == codes[66]) {
                        cellFlags[idx] |= codes[24];
                        if ((cellFlags[idx - mapWidth] & codes[26]) == codes[26]) {
                            cellFlags[idx] |= codes[26];
                        }
                    }

                    if (tiles[idx] == codes[93]) {
                        cellFlags[idx] |= codes[24];
                        if ((cellFlags[idx - mapWidth] & codes[26]) == codes[26]) {
                            cellFlags[idx] |= codes[26];
                        }
                    }

                    if (tiles[idx] == codes[67]) {
                        cellFlags[idx] |= codes[68];
                    }

                    if (tiles[idx] == codes[27]) {
                        cellFlags[idx] |= codes[21];
                    }

                    if (tiles[idx] == codes[43] || tiles[idx] == codes[69] || tiles[idx] == codes[70]) {
                        cellFlags[idx] |= codes[71];
                    }

                    // The codes[94] bit is set only in this rule set and the codes[6] one.
                    if (tiles[idx] == codes[55] || tiles[idx] == codes[86]) {
                        cellFlags[idx] |= codes[94];
                    }
                }

                // Rule set for codes[6]. Alone among the sets it sets bits codes[124] to
                // codes[131].
                if (hasTileSheet == codes[6]) {
                    if (tiles[idx] == codes[0] || tiles[idx] == codes[29] || tiles[idx] == codes[95]
                            || tiles[idx] == codes[53] || tiles[idx] == codes[65]) {
                        markerTile = tiles[idx] - codes[5];
                    }

                    // This runs after the offset capture, so for these two codes markerTile ends
                    // up as the raw tile code.
                    if (tiles[idx] == codes[80] || tiles[idx] == codes[81]) {
                        markerTile = tiles[idx];
                    }

                    if (tiles[idx] == codes[5] || tiles[idx] == codes[1] || tiles[idx] == codes[6]
                            || tiles[idx] == codes[3] || tiles[idx] == codes[7] || tiles[idx] == codes[8]
                            || tiles[idx] == codes[27] || tiles[idx] == codes[19] || tiles[idx] == codes[14]
                            || tiles[idx] == codes[63] || tiles[idx] == codes[15] || tiles[idx] == codes[29]
                            || tiles[idx] == codes[96] || tiles[idx] == codes[97] || tiles[idx] == codes[98]
                            || tiles[idx] == codes[35] || tiles[idx] == codes[99] || tiles[idx] == codes[100]
                            || tiles[idx] == codes[75] || tiles[idx] == codes[101] || tiles[idx] == codes[102]
                            || tiles[idx] == codes[103] || tiles[idx] == codes[47] || tiles[idx] == codes[50]
                            || tiles[idx] == codes[51] || tiles[idx] == codes[52] || tiles[idx] == codes[104]
                            || tiles[idx] == codes[105] || tiles[idx] == codes[73] || tiles[idx] == codes[83]
                            || tiles[idx] == codes[40] || tiles[idx] == codes[41] || tiles[idx] == codes[106]
                            || tiles[idx] == codes[84] || tiles[idx] == codes[85] || tiles[idx] == codes[87]
                            || tiles[idx] == codes[42] || tiles[idx] == codes[91] || tiles[idx] == codes[107]
                            || tiles[idx] == codes[108] || tiles[idx] == codes[109] || tiles[idx] == codes[110]
                            || tiles[idx] == codes[111]) {
                        cellFlags[idx] |= codes[1];
                    }

                    if (tiles[idx] == codes[112] || tiles[idx] == codes[53] || tiles[idx] == codes[113]
                            || tiles[idx] == codes[16] || tiles[idx] == codes[0] || tiles[idx] == codes[4]
                            || tiles[idx] == codes[62] || tiles[idx] == codes[17] || tiles[idx] == codes[10]
                            || tiles[idx] == codes[9]) {
                        cellFlags[idx] |= codes[26];
                    }

                    if (tiles[idx] == codes[58]) {
                        cellFlags[idx] |= codes[43];
                    }

                    if (tiles[idx] == codes[114]) {
                        cellFlags[idx] |= codes[65];
                    }

                    if (tiles[idx] == codes[8] || tiles[idx] == codes[4] || tiles[idx] == codes[29]
                            || tiles[idx] == codes[115] || tiles[idx] == codes[51] || tiles[idx] == codes[104]
                            || tiles[idx] == codes[73] || tiles[idx] == codes[113] || tiles[idx] == codes[84]
                            || tiles[idx] == codes[109] || tiles[idx] == codes[116]) {
                        cellFlags[idx] |= codes[3];
                    }

                    if (tiles[idx] == codes[27] || tiles[idx] == codes[62] || tiles[idx] == codes[29]
                            || tiles[idx] == codes[117] || tiles[idx] == codes[52] || tiles[idx] == codes[105]
                            || tiles[idx] == codes[73] || tiles[idx] == codes[112] || tiles[idx] == codes[85]
                            || tiles[idx] == codes[110] || tiles[idx] == codes[118]) {
                        cellFlags[idx] |= codes[20];
                    }

                    // Same above-cell inheritance as in the other sets, keyed here to tile
                    // codes[119].
                    if (tiles[idx] == codes[119]) {
                        cellFlags[idx] |= codes[24];
                        if ((cellFlags[idx - mapWidth] & codes[26]) == codes[26]) {
                            cellFlags[idx] |= codes[26];
                        }
                    }

                    if (tiles[idx] == codes[70]) {
                        cellFlags[idx] |= codes[68];
                    }

                    if (tiles[idx] == codes[63]) {
                        cellFlags[idx] |= codes[21];
                    }

                    if (tiles[idx] == codes[69] || tiles[idx] == codes[72] || tiles[idx] == codes[120]
                            || tiles[idx] == codes[121] || tiles[idx] == codes[122] || tiles[idx] == codes[69]) {
                        cellFlags[idx] |= codes[71];
                    }

                    if (tiles[idx] == codes[29] || tiles[idx] == codes[73] || tiles[idx] == codes[35]) {
                        cellFlags[idx] |= codes[94];
                    }

                    // The codes[124] group covers three tiles. Two of them, codes[81] and
                    // codes[123], also get their own bits further down, so each ends with two of
                    // these bits.
                    if (tiles[idx] == codes[74] || tiles[idx] == codes[81] || tiles[idx] == codes[123]) {
                        cellFlags[idx] |= codes[124];
                    }

                    if (tiles[idx] == codes[83]) {
                        cellFlags[idx] |= codes[125];
                    }

                    if (tiles[idx] == codes[111]) {
                        cellFlags[idx] |= codes[126];
                    }

                    if (tiles[idx] == codes[127] || tiles[idx] == codes[128]) {
                        cellFlags[idx] |= codes[129];
                    }

                    if (tiles[idx] == codes[81]) {
                        cellFlags[idx] |= codes[130];
                    }

                    if (tiles[idx] == codes[123]) {
                        cellFlags[idx] |= codes[131];
                    }
                }
            }

            // The image is scaled by Canvas.scale, while the fill and tile drawing below use
            // unscaled cell coordinates. For example, 20 cells with cellSize 16 and scale 2 give a
            // width of 640.
            background = Image.createImage(mapWidth * cellSize * Canvas.scale, mapHeight * cellSize * Canvas.scale);
            Canvas mapCanvas;
            (mapCanvas = new Canvas(background.getGraphics())).setColor(codes[2]);
            mapCanvas.fillRect(codes[2], codes[2], mapWidth * cellSize, mapHeight * cellSize);

            // Columns form the outer loop. Cells never overlap, so the visit order does not change
            // the result.
            for (int x = codes[2]; x < mapWidth; ++x) {
                for (int y = codes[2]; y < mapHeight; ++y) {
                    // The tile index picks the source square in the sheet at y = tileIdx *
                    // cellSize. For example, index 3 with cellSize 16 reads from y 48.
                    int tileIdx = tiles[y * mapWidth + x] - codes[5];

                    // Cells whose index equals codes[132] are skipped and keep the fill colour.
                    if (tileIdx != codes[132]) {
                        mapCanvas.drawRegion(tileSheet, codes[2], tileIdx * cellSize, cellSize,
                                cellSize, codes[2], x * cellSize, y * cellSize, codes[2]);
                    }
                }
            }

            // Returning here still leaves the flags and background built; only the entry queuing
            // is skipped.
            if (Clock.skipSpawns) {
                return;
            }

            // Levels in this list get one MapEntry built from codes[5], the test codes[5] != 0 and
            // codes[10]. Entries are appended to the shared EntityRegistry.entries vector, which
            // is not cleared here, so each call adds more.
            if (currentLevel == 0 || currentLevel <= codes[3] || (currentLevel >= codes[62] && currentLevel <= codes[64])
                    || (currentLevel >= codes[114] && currentLevel <= codes[133])
                    || currentLevel == codes[44] || currentLevel == codes[69] || currentLevel == codes[70]
                    || currentLevel == codes[59] || currentLevel == codes[32] || currentLevel == codes[33]
                    || currentLevel == codes[134] || currentLevel == codes[35]
                    || (currentLevel >= codes[36] && currentLevel <= codes[39])
                    || currentLevel == codes[135]) {
                EntityRegistry.entries.addElement(new MapEntry((byte) codes[5], codes[5] != 0, codes[10]));
            }

            // A second, separate level list queues an entry of type codes[6] with a value from
            // MathUtil.range(codes[139], codes[140]). A level in both lists gets both entries.
            if ((currentLevel >= codes[60] && currentLevel <= codes[16])
                    || (currentLevel >= codes[136] && currentLevel <= codes[137])
                    || currentLevel == codes[31] || (currentLevel >= codes[138] && currentLevel <= codes[97])) {
                EntityRegistry.entries.addElement(new MapEntry((byte) codes[6], codes[5] != 0, MathUtil.range(codes[139], codes[140])));
            }

        } catch (Exception ex) {
            // Any Exception from the scan, image creation or drawing lands here, such as an index
            // outside tiles, cellFlags or the sheet. An Error such as OutOfMemoryError is not an
            // Exception and is not caught.
            System.out.println(constantText07);
            ex.printStackTrace();
            // The instance is read first, then ScreenFactory.active is set from codes[2] != 0 and
            // memory is collected. notifyDestroyed then tells the platform the MIDlet has ended.
            GameMidlet midlet = GameMidlet.instance;
            ScreenFactory.active = codes[2] != 0;
            System.gc();
            midlet.notifyDestroyed();
        }
    }
}
