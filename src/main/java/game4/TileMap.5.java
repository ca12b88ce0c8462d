package game4;

import javax.microedition.lcdui.Image;

/**
 * All map state is static and shared, so only one map is loaded at a time.
 */
public final class TileMap {

    /**
     * Every code, flag bit and bound in buildTileFlags is read from this array. It must hold at
     * least 141 entries before that method runs, because index 140 is read.
     */
    private static int[] constants;
    private static Image secondaryTileset;

    /**
     * This holds one tile code per cell, in row-major order. Its length must be at least mapWidth
     * * mapHeight.
     */
    public static char[] charTable;
    public static int mapWidth;
    public static int mapHeight;
    private static boolean[] tileMarks;
    public static Cursor player;

    private static Image tileset;
    private static int markerTile;
    private static int guard;
    /**
     * This holds one bit set per cell, indexed like charTable. buildTileFlags only ORs bits in, so
     * clearing must happen elsewhere before a rebuild.
     */
    public static int[] blockFlags;
    public static Image background;
    public static int cellSize;
    private static int[] tileData;
    public static short[][] adjacency;
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    public static short levelNumber;
    public static byte tileSize;
    private static String errorMessage;

    /*
     Fills the per-tile flag grid from the raw tile array for the given map type,
     renders the tile layer into the background image and queues the level's entries.
    */
    public static void buildTileFlags(int mapType) {
        int i;
        int i2;
        if (guard != guard) {
            i2 = guard;
        }
        // Pixel size is the tile count times tileSize. For example, 15 rows × 16 gives 240.
        mapPixelHeight = mapHeight * tileSize;
        mapPixelWidth = mapWidth * tileSize;
        try {
            // This walks every cell of the row-major grid, where cell index = row * mapWidth +
            // column. Bits are only ORed in, never cleared here, so flags set before this call
            // survive it.
            i2 = constants[2];
            while (true) {
                i = i2;
                if (i >= mapWidth * mapHeight) {
                    break;
                }
                // The player check runs before any tile rules. A cell whose decimal index, as a
                // string, is found through player gets the constants[1] bit whatever its tile
                // code. For example, index 37 is looked up as "37".
                if (!(player == null || player.get(String.valueOf(i)) == null)) {
                    blockFlags[i] = blockFlags[i] | constants[1];
                }
                // Each mapType branch is tested separately rather than with else. If two of these
                // constants were equal, both rule sets would apply to the same cell.
                if (mapType == constants[3]) {
                    // Each negated chain of != tests means "the code equals any listed value".
                    // Adding a value means adding one more && clause.
                    if (!(charTable[i] != constants[5] && charTable[i] != constants[1] && charTable[i] != constants[6] && charTable[i] != constants[3] && charTable[i] != constants[7] && charTable[i] != constants[8] && charTable[i] != constants[9] && charTable[i] != constants[10] && charTable[i] != constants[11] && charTable[i] != constants[12] && charTable[i] != constants[13] && charTable[i] != constants[14] && charTable[i] != constants[15] && charTable[i] != constants[16] && charTable[i] != constants[17] && charTable[i] != constants[18])) {
                        blockFlags[i] = blockFlags[i] | constants[1];
                    }
                    if (!(charTable[i] != constants[9] && charTable[i] != constants[19])) {
                        blockFlags[i] = blockFlags[i] | constants[3];
                    }
                    if (!(charTable[i] != constants[10] && charTable[i] != constants[0])) {
                        blockFlags[i] = blockFlags[i] | constants[20];
                    }
                    if (!(charTable[i] != constants[13] && charTable[i] != constants[14])) {
                        blockFlags[i] = blockFlags[i] | constants[21];
                    }
                    if (!(charTable[i] != constants[22] && charTable[i] != constants[23])) {
                        blockFlags[i] = blockFlags[i] | constants[24];
                        // This inner test can succeed only when constants[25] equals one of the
                        // two codes matched just outside it.
                        if (charTable[i] == constants[25]) {
                            blockFlags[i] = blockFlags[i] | constants[26];
                        }
                    }
                }
                if (mapType == constants[7]) {
                    if (!(charTable[i] != constants[8] && charTable[i] != constants[27] && charTable[i] != constants[20] && charTable[i] != constants[28] && charTable[i] != constants[18] && charTable[i] != constants[29] && charTable[i] != constants[30] && charTable[i] != constants[31] && charTable[i] != constants[32] && charTable[i] != constants[33] && charTable[i] != constants[34] && charTable[i] != constants[35] && charTable[i] != constants[36] && charTable[i] != constants[37] && charTable[i] != constants[38] && charTable[i] != constants[39] && charTable[i] != constants[23] && charTable[i] != constants[25] && charTable[i] != constants[40] && charTable[i] != constants[41] && charTable[i] != constants[42])) {
                        blockFlags[i] = blockFlags[i] | constants[1];
                    }
                    if (!(charTable[i] != constants[8] && charTable[i] != constants[40])) {
                        blockFlags[i] = blockFlags[i] | constants[3];
                    }
                    if (!(charTable[i] != constants[27] && charTable[i] != constants[40])) {
                        blockFlags[i] = blockFlags[i] | constants[20];
                    }
                    if (!(charTable[i] != constants[10] && charTable[i] != constants[19])) {
                        blockFlags[i] = blockFlags[i] | constants[43];
                    }
                    if (!(charTable[i] != constants[0] && charTable[i] != constants[13])) {
                        blockFlags[i] = blockFlags[i] | constants[24];
                    }
                }
                if (mapType == constants[5]) {
                    if (charTable[i] == constants[44]) {
                        // markerTile stores the code minus constants[5], the same offset used
                        // below to pick a tileset row. A later matching cell overwrites an earlier
                        // one, so the last match in scan order wins.
                        markerTile = charTable[i] - constants[5];
                    }
                    if (!(charTable[i] != constants[5] && charTable[i] != constants[1] && charTable[i] != constants[6] && charTable[i] != constants[3] && charTable[i] != constants[7] && charTable[i] != constants[8] && charTable[i] != constants[27] && charTable[i] != constants[28] && charTable[i] != constants[45] && charTable[i] != constants[46] && charTable[i] != constants[47] && charTable[i] != constants[48] && charTable[i] != constants[49] && charTable[i] != constants[50] && charTable[i] != constants[37] && charTable[i] != constants[38] && charTable[i] != constants[51] && charTable[i] != constants[52] && charTable[i] != constants[53] && charTable[i] != constants[40] && charTable[i] != constants[41] && charTable[i] != constants[54] && charTable[i] != constants[55])) {
                        blockFlags[i] = blockFlags[i] | constants[1];
                    }
                    if (!(charTable[i] != constants[1] && charTable[i] != constants[6] && charTable[i] != constants[3] && charTable[i] != constants[7] && charTable[i] != constants[8] && charTable[i] != constants[56] && charTable[i] != constants[57] && charTable[i] != constants[44] && charTable[i] != constants[58] && charTable[i] != constants[28] && charTable[i] != constants[45] && charTable[i] != constants[59] && charTable[i] != constants[60] && charTable[i] != constants[55])) {
                        blockFlags[i] = blockFlags[i] | constants[26];
                    }
                    if (!(charTable[i] != constants[20] && charTable[i] != constants[9] && charTable[i] != constants[10] && charTable[i] != constants[0] && charTable[i] != constants[13] && charTable[i] != constants[14] && charTable[i] != constants[61])) {
                        blockFlags[i] = blockFlags[i] | constants[62];
                    }
                    if (charTable[i] == constants[63]) {
                        blockFlags[i] = blockFlags[i] | constants[43];
                    }
                    if (charTable[i] == constants[64]) {
                        blockFlags[i] = blockFlags[i] | constants[65];
                    }
                    if (!(charTable[i] != constants[45] && charTable[i] != constants[59] && charTable[i] != constants[55])) {
                        blockFlags[i] = blockFlags[i] | constants[3];
                    }
                    if (!(charTable[i] != constants[28] && charTable[i] != constants[60] && charTable[i] != constants[55])) {
                        blockFlags[i] = blockFlags[i] | constants[20];
                    }
                    if (charTable[i] == constants[66]) {
                        blockFlags[i] = blockFlags[i] | constants[24];
                        // This reads the cell one row up. Cells are scanned in increasing index
                        // order, so that cell is already finished for this call, and the
                        // constants[26] bit carries down a vertical run of these tiles. For
                        // example, with mapWidth 20, cell 45 copies from cell 25.
                        if ((blockFlags[i - mapWidth] & constants[26]) == constants[26]) {
                            blockFlags[i] = blockFlags[i] | constants[26];
                        }
                    }
                    if (charTable[i] == constants[67]) {
                        blockFlags[i] = blockFlags[i] | constants[68];
                    }
                    if (charTable[i] == constants[27]) {
                        blockFlags[i] = blockFlags[i] | constants[21];
                    }
                    if (!(charTable[i] != constants[43] && charTable[i] != constants[69] && charTable[i] != constants[70])) {
                        blockFlags[i] = blockFlags[i] | constants[71];
                    }
                }
                if (mapType == constants[1]) {
                    if (!(charTable[i] != constants[44] && charTable[i] != constants[72] && charTable[i] != constants[73])) {
                        markerTile = charTable[i] - constants[5];
                    }
                    if (!(charTable[i] != constants[5] && charTable[i] != constants[1] && charTable[i] != constants[6] && charTable[i] != constants[3] && charTable[i] != constants[7] && charTable[i] != constants[8] && charTable[i] != constants[27] && charTable[i] != constants[28] && charTable[i] != constants[45] && charTable[i] != constants[46] && charTable[i] != constants[55] && charTable[i] != constants[37] && charTable[i] != constants[22] && charTable[i] != constants[23] && charTable[i] != constants[25] && charTable[i] != constants[11] && charTable[i] != constants[74] && charTable[i] != constants[75] && charTable[i] != constants[52] && charTable[i] != constants[76] && charTable[i] != constants[77] && charTable[i] != constants[78] && charTable[i] != constants[72] && charTable[i] != constants[79] && charTable[i] != constants[80] && charTable[i] != constants[81] && charTable[i] != constants[82] && charTable[i] != constants[83] && charTable[i] != constants[53] && charTable[i] != constants[40] && charTable[i] != constants[84] && charTable[i] != constants[85] && charTable[i] != constants[86] && charTable[i] != constants[87] && charTable[i] != constants[42])) {
                        blockFlags[i] = blockFlags[i] | constants[1];
                    }
                    if (!(charTable[i] != constants[5] && charTable[i] != constants[6] && charTable[i] != constants[3] && charTable[i] != constants[7] && charTable[i] != constants[8] && charTable[i] != constants[56] && charTable[i] != constants[57] && charTable[i] != constants[44] && charTable[i] != constants[58] && charTable[i] != constants[28] && charTable[i] != constants[45] && charTable[i] != constants[59] && charTable[i] != constants[60] && charTable[i] != constants[30] && charTable[i] != constants[80] && charTable[i] != constants[73] && charTable[i] != constants[82] && charTable[i] != constants[83] && charTable[i] != constants[88] && charTable[i] != constants[89] && charTable[i] != constants[53] && charTable[i] != constants[86] && charTable[i] != constants[87] && charTable[i] != constants[42])) {
                        blockFlags[i] = blockFlags[i] | constants[26];
                    }
                    if (!(charTable[i] != constants[20] && charTable[i] != constants[9] && charTable[i] != constants[10] && charTable[i] != constants[0] && charTable[i] != constants[13] && charTable[i] != constants[14] && charTable[i] != constants[61] && charTable[i] != constants[90])) {
                        blockFlags[i] = blockFlags[i] | constants[62];
                    }
                    if (charTable[i] == constants[63]) {
                        blockFlags[i] = blockFlags[i] | constants[43];
                    }
                    if (charTable[i] == constants[64]) {
                        blockFlags[i] = blockFlags[i] | constants[65];
                    }
                    if (!(charTable[i] != constants[55] && charTable[i] != constants[45] && charTable[i] != constants[59] && charTable[i] != constants[86] && charTable[i] != constants[42] && charTable[i] != constants[91])) {
                        blockFlags[i] = blockFlags[i] | constants[3];
                    }
                    if (!(charTable[i] != constants[55] && charTable[i] != constants[28] && charTable[i] != constants[60] && charTable[i] != constants[86] && charTable[i] != constants[87] && charTable[i] != constants[92])) {
                        blockFlags[i] = blockFlags[i] | constants[20];
                    }
                    if (charTable[i] == constants[66]) {
                        blockFlags[i] = blockFlags[i] | constants[24];
                        // This is the same downward carry of the constants[26] bit from the cell
                        // directly above.
                        if ((blockFlags[i - mapWidth] & constants[26]) == constants[26]) {
                            blockFlags[i] = blockFlags[i] | constants[26];
                        }
                    }
                    if (charTable[i] == constants[93]) {
                        blockFlags[i] = blockFlags[i] | constants[24];
                        // This is the same downward carry for a second tile code. The cell above
                        // is already final because the scan runs in index order.
                        if ((blockFlags[i - mapWidth] & constants[26]) == constants[26]) {
                            blockFlags[i] = blockFlags[i] | constants[26];
                        }
                    }
                    if (charTable[i] == constants[67]) {
                        blockFlags[i] = blockFlags[i] | constants[68];
                    }
                    if (charTable[i] == constants[27]) {
                        blockFlags[i] = blockFlags[i] | constants[21];
                    }
                    if (!(charTable[i] != constants[43] && charTable[i] != constants[69] && charTable[i] != constants[70])) {
                        blockFlags[i] = blockFlags[i] | constants[71];
                    }
                    if (!(charTable[i] != constants[55] && charTable[i] != constants[86])) {
                        blockFlags[i] = blockFlags[i] | constants[94];
                    }
                }
                if (mapType == constants[6]) {
                    if (!(charTable[i] != constants[0] && charTable[i] != constants[29] && charTable[i] != constants[95] && charTable[i] != constants[53] && charTable[i] != constants[65])) {
                        markerTile = charTable[i] - constants[5];
                    }
                    if (!(charTable[i] != constants[80] && charTable[i] != constants[81])) {
                        // Unlike the line above, this stores the raw code without subtracting
                        // constants[5].
                        markerTile = charTable[i];
                    }
                    if (!(charTable[i] != constants[5] && charTable[i] != constants[1] && charTable[i] != constants[6] && charTable[i] != constants[3] && charTable[i] != constants[7] && charTable[i] != constants[8] && charTable[i] != constants[27] && charTable[i] != constants[19] && charTable[i] != constants[14] && charTable[i] != constants[63] && charTable[i] != constants[15] && charTable[i] != constants[29] && charTable[i] != constants[96] && charTable[i] != constants[97] && charTable[i] != constants[98] && charTable[i] != constants[35] && charTable[i] != constants[99] && charTable[i] != constants[100] && charTable[i] != constants[75] && charTable[i] != constants[101] && charTable[i] != constants[102] && charTable[i] != constants[103] && charTable[i] != constants[47] && charTable[i] != constants[50] && charTable[i] != constants[51] && charTable[i] != constants[52] && charTable[i] != constants[104] && charTable[i] != constants[105] && charTable[i] != constants[73] && charTable[i] != constants[83] && charTable[i] != constants[40] && charTable[i] != constants[41] && charTable[i] != constants[106] && charTable[i] != constants[84] && charTable[i] != constants[85] && charTable[i] != constants[87] && charTable[i] != constants[42] && charTable[i] != constants[91] && charTable[i] != constants[107] && charTable[i] != constants[108] && charTable[i] != constants[109] && charTable[i] != constants[110] && charTable[i] != constants[111])) {
                        blockFlags[i] = blockFlags[i] | constants[1];
                    }
                    if (!(charTable[i] != constants[112] && charTable[i] != constants[53] && charTable[i] != constants[113] && charTable[i] != constants[16] && charTable[i] != constants[0] && charTable[i] != constants[4] && charTable[i] != constants[62] && charTable[i] != constants[17] && charTable[i] != constants[10] && charTable[i] != constants[9])) {
                        blockFlags[i] = blockFlags[i] | constants[26];
                    }
                    if (charTable[i] == constants[58]) {
                        blockFlags[i] = blockFlags[i] | constants[43];
                    }
                    if (charTable[i] == constants[114]) {
                        blockFlags[i] = blockFlags[i] | constants[65];
                    }
                    if (!(charTable[i] != constants[8] && charTable[i] != constants[4] && charTable[i] != constants[29] && charTable[i] != constants[115] && charTable[i] != constants[51] && charTable[i] != constants[104] && charTable[i] != constants[73] && charTable[i] != constants[113] && charTable[i] != constants[84] && charTable[i] != constants[109] && charTable[i] != constants[116])) {
                        blockFlags[i] = blockFlags[i] | constants[3];
                    }
                    if (!(charTable[i] != constants[27] && charTable[i] != constants[62] && charTable[i] != constants[29] && charTable[i] != constants[117] && charTable[i] != constants[52] && charTable[i] != constants[105] && charTable[i] != constants[73] && charTable[i] != constants[112] && charTable[i] != constants[85] && charTable[i] != constants[110] && charTable[i] != constants[118])) {
                        blockFlags[i] = blockFlags[i] | constants[20];
                    }
                    if (charTable[i] == constants[119]) {
                        blockFlags[i] = blockFlags[i] | constants[24];
                        // This is the same downward carry, keyed here on constants[119].
                        if ((blockFlags[i - mapWidth] & constants[26]) == constants[26]) {
                            blockFlags[i] = blockFlags[i] | constants[26];
                        }
                    }
                    if (charTable[i] == constants[70]) {
                        blockFlags[i] = blockFlags[i] | constants[68];
                    }
                    if (charTable[i] == constants[63]) {
                        blockFlags[i] = blockFlags[i] | constants[21];
                    }
                    if (!(charTable[i] != constants[69] && charTable[i] != constants[72] && charTable[i] != constants[120] && charTable[i] != constants[121] && charTable[i] != constants[122] && charTable[i] != constants[69])) {
                        blockFlags[i] = blockFlags[i] | constants[71];
                    }
                    if (!(charTable[i] != constants[29] && charTable[i] != constants[73] && charTable[i] != constants[35])) {
                        blockFlags[i] = blockFlags[i] | constants[94];
                    }
                    if (!(charTable[i] != constants[74] && charTable[i] != constants[81] && charTable[i] != constants[123])) {
                        blockFlags[i] = blockFlags[i] | constants[124];
                    }
                    if (charTable[i] == constants[83]) {
                        blockFlags[i] = blockFlags[i] | constants[125];
                    }
                    if (charTable[i] == constants[111]) {
                        blockFlags[i] = blockFlags[i] | constants[126];
                    }
                    if (!(charTable[i] != constants[127] && charTable[i] != constants[128])) {
                        blockFlags[i] = blockFlags[i] | constants[129];
                    }
                    if (charTable[i] == constants[81]) {
                        blockFlags[i] = blockFlags[i] | constants[130];
                    }
                    if (charTable[i] == constants[123]) {
                        blockFlags[i] = blockFlags[i] | constants[131];
                    }
                }
                i2 = i + 1;
            }
            // The image is sized in cells times cellSize times Renderer.scale. For example, 20
            // columns × 16 × 2 gives 640 pixels wide. It uses cellSize, not tileSize, so it can
            // differ from mapPixelWidth.
            background = Image.createImage(mapWidth * cellSize * Renderer.scale, mapHeight * cellSize * Renderer.scale);
            Renderer r = new Renderer(background.getGraphics());
            // The whole map area is filled first, so cells skipped below keep this fill colour.
            r.setColor(constants[2]);
            r.fillRect(constants[2], constants[2], mapWidth * cellSize, mapHeight * cellSize);
            // Columns are the outer loop here. Each cell draws into its own square, so the loop
            // order does not change the result.
            for (i = constants[2]; i < mapWidth; i++) {
                for (int i3 = constants[2]; i3 < mapHeight; i3++) {
                    // Codes are offset by constants[5] to get a row in the tileset strip. The
                    // source x stays at constants[2] and the source y is tileIndex * cellSize. For
                    // example, index 3 with cellSize 16 reads from y 48.
                    int tileIndex = charTable[(i3 * mapWidth) + i] - constants[5];
                    // A code that maps to constants[132] is not drawn and shows the fill instead.
                    if (tileIndex != constants[132]) {
                        r.drawRegion(tileset, constants[2], tileIndex * cellSize, cellSize, cellSize, constants[2], i * cellSize, i3 * cellSize, constants[2]);
                    }
                }
            }
            // Entries are queued only when Config2.cancelled is false. Every path after the
            // drawing returns.
            if (!Config2.cancelled) {
                // levelNumber is a short compared against int constants. A level of 0 always takes
                // this branch.
                if (levelNumber == 0 || levelNumber <= constants[3] || (levelNumber >= constants[62] && levelNumber <= constants[64]) || ((levelNumber >= constants[114] && levelNumber <= constants[133]) || levelNumber == constants[44] || levelNumber == constants[69] || levelNumber == constants[70] || levelNumber == constants[59] || levelNumber == constants[32] || levelNumber == constants[33] || levelNumber == constants[134] || levelNumber == constants[35] || ((levelNumber >= constants[36] && levelNumber <= constants[39]) || levelNumber == constants[135]))) {
                    SpriteRegistry.entries.addElement(new TileEntry((byte) constants[5], constants[5] != 0, constants[10]));
                }
                // This test does not depend on the one above, so a single call can queue both
                // entries.
                if ((levelNumber >= constants[60] && levelNumber <= constants[16]) || ((levelNumber >= constants[136] && levelNumber <= constants[137]) || levelNumber == constants[31] || (levelNumber >= constants[138] && levelNumber <= constants[97]))) {
                    // The last argument is drawn at random between constants[139] and
                    // constants[140], so it can differ on each call.
                    SpriteRegistry.entries.addElement(new TileEntry((byte) constants[6], constants[5] != 0, MathUtil.randomInRange(constants[139], constants[140])));
                    return;
                }
                return;
            }
            return;
        } catch (Exception e) {
            System.out.println(errorMessage);
            e.printStackTrace();
            GameMidlet gameMidlet = GameMidlet.instance;
            // This is a boolean taken from a comparison on constants[2], not a literal.
            ScreenFactory.fullScreen = constants[2] != 0;
            System.gc();
            gameMidlet.notifyDestroyed();
            return;
        }
    }

}
