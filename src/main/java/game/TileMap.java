package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static-only holder for the map, cell graph and image slots. Everything is built once in the
 * static block on first use of the class. An exception there, such as an index beyond the arrays
 * sized below, ends in ExceptionInInitializerError, and the class cannot be used afterwards.
 */
// Tile map: map loading, block flags, scroll handling and minimap rendering.
/**
 * Static map state plus a route search over the node graph in adjacency; every field is shared, so
 * there is only one map and one walk at a time.
 */
/**
 * All map state is static and shared, so only one map is loaded at a time.
 */
// Tile map: terrain and background tile drawing, and vertical search for a free position.
public final class TileMap {

	private static byte[][] mapChunks;
	private static String alphaText;
	private static String betaText;
	/**
	 * Every number in the static block is read from this array; nothing here writes to it. The
	 * highest index read is 223, so it must hold at least 224 entries by the time the block runs.
	 */
	/**
	 * Every code, flag bit and bound in buildTileFlags is read from this array. It must hold at
	 * least 141 entries before that method runs, because index 140 is read.
	 */
	private static int[] found;
	private static int lastWidth;
	private static Object lockObject;
	private static Image currentTileImage;
	// map width in tiles
	public static int mapWidth;
	private static int cachedIndex;
	// map height in tiles
	public static int mapHeight;
	private static int scrollY;
	public static int mapCount;
	public static byte currentMode;
	private static Image overlayImage;
	private static int scrollVelocityY;
	private static boolean[] enabledFlags;
	private static String gammaText;
	public static int cameraX;
	private static String deltaText;
	private static Image[] maskImages;
	private static String epsilonText;
	private static int guardValue;
	public static int offsetX;
	private static int[] levelSizes;
	private static String zetaText;
	public static boolean paused;
	public static int offsetY;
	public static String[] mapNames;
	public static int keyCode;
	public static String mapName;
	private static String etaText;
	public static Vector regions;
	public static byte defaultMode;
	private static int limitX;
	public static byte animationByte;
	public static short currentArea;
	private static String thetaText;
	private static Image logoImage;
	public static Hashtable player;
	public static String currentText;
	private static Image backgroundImage;
	private static String iotaText;
	private static String kappaText;
	private static Image frameImage;
	private static int lastOffset;
	private static int fadeSteps;
	private static int[] distances;
	private static int limitY;
	/**
	 * One neighbour list per cell, holding the cell indices reachable from it. Links are one-way:
	 * a cell appears in another's list only if it is written there, so a two-way link needs an
	 * entry in both lists.
	 */
	public static short[][] adjacency;
	private static String lambdaText;
	private static int scrollX;
	public static byte tileSize;
	private static Image borderImage;
	public static int targetNode;
	/**
	 * This holds one tile code per cell, in row-major order. Its length must be at least mapWidth
	 * * mapHeight.
	 */
	public static char[] charTable;
	private static String muText;
	public static int hitCount;
	public static int markerDelay;
	private static int scrollVelocityX;
	private static String nuText;
	private static String xiText;
	private static Image cursorImage;
	public static int messageCount;
	private static int lastHeight;
	private static String omicronText;
	public static int maxLevel;
	public static Hashtable opponent;
	public static boolean waitPending;
	private static Image[] tileImages;
	public static int cameraY;
	private static short[] cameFrom;
	/**
	 * This holds one bit set per cell, indexed like charTable. buildTileFlags only ORs bits in, so
	 * clearing must happen elsewhere before a rebuild.
	 */
	public static int[] blockFlags;
	private static String piText;
	public static int frameCount;
	public static int selectedCell;
	public static int viewHeight;
	public static Image background;
	private static String chunkPathPrefix;
	private static String rhoText;
	private static String sigmaText;
	private static String tauText;
	public static int cellCount;
	
	static {
			
			// Both calls must stay first: the rest of the block indexes found and builds resource
			// names from chunkPathPrefix.
			initStrings();
			initConstants();
			
			// The cast keeps only the low 8 bits, so the value must lie in -128..127 to survive
			// unchanged.
			TileMap.tileSize = (byte)found[114];
			TileMap.mapName = null;
			TileMap.currentText = "";
			TileMap.regions = new Vector();
			TileMap.player = new Hashtable();
			TileMap.opponent = new Hashtable();
			
			TileMap.cellCount = found[1];
			
			TileMap.levelSizes = new int[] {found[177], found[178]};
			// These four arrays share the length found[179] and the same cell index. Every index
			// used as a key or neighbour below must be less than that length.
			TileMap.adjacency = new short[found[179]][];
			TileMap.enabledFlags = new boolean[found[179]];
			TileMap.distances = new int[found[179]];
			TileMap.cameFrom = new short[found[179]];
						
			// Links between cells, indexed by cell
			TileMap.adjacency[found[2]] = new short[]
			{
					(short)found[133]
			};

				
			// This list and those of found[133] and found[100] end with the same nine cells, and
			// each of the three lists the other two. A cell added to or removed from this group
			// has to change in all three lists.
			TileMap.adjacency[found[5]] = new short[]
			{
					(short)found[1],
					(short)found[6],
					(short)found[133],
					(short)found[100],
					(short)found[47],
					(short)found[50],
					(short)found[121],
					(short)found[88],
					(short)found[84],
					(short)found[157],
					(short)found[110],
					(short)found[83],
					(short)found[12],
			};
			
			TileMap.adjacency[found[1]] = new short[] {
				(short)found[8],
				(short)found[5],
			};
			
			TileMap.adjacency[found[6]] = new short[] {
				(short)found[5],
				(short)found[3],
			};
			
			TileMap.adjacency[found[3]] = new short[] {
				(short)found[6],
				(short)found[7],
			};
			
			TileMap.adjacency[found[7]] = new short[] {
				(short)found[27],
				(short)found[3],
			};
			
			TileMap.adjacency[found[8]] = new short[] {
				(short)found[27],
				(short)found[1],
				(short)found[56],
				(short)found[57],
				
			};
			
			TileMap.adjacency[found[27]] = new short[] {
					(short)found[8],
					(short)found[7],
					(short)found[20],
			};
			
			TileMap.adjacency[found[20]] = new short[] {
					(short)found[27],
					(short)found[9],
			};
			
			TileMap.adjacency[found[9]] = new short[] {
					(short)found[20],
					(short)found[10],
			};
			
			
			// Cells found[10], found[63], found[44], found[43], found[59], found[15] and
			// found[137] each list all the others of the group plus found[110]. Their first one or
			// two entries are their own. Changing group membership means editing every list of the
			// group.
			TileMap.adjacency[found[10]] = new short[] {
					(short)found[9],
					(short)found[19],
					(short)found[63],
					(short)found[44],
					(short)found[43],
					(short)found[59],
					(short)found[15],
					(short)found[137],
					(short)found[110],
			};


			TileMap.adjacency[found[19]] = new short[] {
					(short)found[0],
					(short)found[10],
			};
			
			TileMap.adjacency[found[0]] = new short[] {
					(short)found[19],
					(short)found[32],
			};
			
			TileMap.adjacency[found[13]] = new short[] {
					(short)found[32],
					(short)found[14],
			};
			
			TileMap.adjacency[found[14]] = new short[] {
					(short)found[13],
					(short)found[4],
			};
			
			TileMap.adjacency[found[4]] = new short[] {
					(short)found[14],
					(short)found[62],
			};
			
			
			TileMap.adjacency[found[62]] = new short[] {
					(short)found[4],
					(short)found[63],
			};

			TileMap.adjacency[found[63]] = new short[] {
				(short)found[62],
				(short)found[64],
				(short)found[10],
				(short)found[44],
				(short)found[43],
				(short)found[59],
				(short)found[15],
				(short)found[137],
				(short)found[110],
			};
			
			TileMap.adjacency[found[64]] = new short[] {
					(short)found[63],
					(short)found[66],
					
			};
			
			TileMap.adjacency[found[66]] = new short[] {
					(short)found[64],
					(short)found[33],
			};
			
			TileMap.adjacency[found[56]] = new short[] {
					(short)found[8],
			};
			
			TileMap.adjacency[found[57]] = new short[] {
				(short)found[44],
				(short)found[8],
			};
			
			TileMap.adjacency[found[44]] = new short[] {
				(short)found[58],
				(short)found[57],
				(short)found[10],
				(short)found[63],
				(short)found[43],
				(short)found[59],
				(short)found[15],
				(short)found[137],
				(short)found[110],
			};
			
			
			TileMap.adjacency[found[58]] = new short[] {
				(short)found[44],
				(short)found[180],
				(short)found[119],
			};
			
			
			TileMap.adjacency[found[114]] = new short[] {
					(short)found[34],
					(short)found[28],
																					
			};
				
				
			TileMap.adjacency[found[119]] = new short[] {
				(short)found[58],
				(short)found[122],
			};
			
			TileMap.adjacency[found[122]] = new short[] {
				(short)found[133],
				(short)found[119],
			};
			
			
			
			TileMap.adjacency[found[133]] = new short[] {
					(short)found[122],
					(short)found[160],
					(short)found[5],
					(short)found[100],
					(short)found[47],
					(short)found[50],
					(short)found[121],
					(short)found[88],
					(short)found[84],
					(short)found[157],
					(short)found[110],
					(short)found[83],
					(short)found[12],
			};
			
			
			TileMap.adjacency[found[160]] = new short[] {
					(short)found[133],
					(short)found[134],
			};
			
			TileMap.adjacency[found[155]] = new short[] {
				(short)found[134],
				(short)found[61],
			};
			
			
			TileMap.adjacency[found[61]] = new short[] {
				(short)found[155],
				(short)found[181],
			};
			
			TileMap.adjacency[found[55]] = new short[] {
					(short)found[69],
					(short)found[43],
			};
			
			TileMap.adjacency[found[43]] = new short[] {
					(short)found[181],
					(short)found[55],
					(short)found[10],
					(short)found[63],
					(short)found[44],
					(short)found[59],
					(short)found[15],
					(short)found[137],
					(short)found[110],
					
			};
			
			TileMap.adjacency[found[59]] = new short[] {
					(short)found[98],
					(short)found[35],
					(short)found[10],
					(short)found[63],
					(short)found[44],
					(short)found[43],
					(short)found[15],
					(short)found[137],
					(short)found[110],
			};
			
			TileMap.adjacency[found[181]] = new short[] {
					(short)found[43],
					(short)found[61],
			};
			
			TileMap.adjacency[found[69]] = new short[] {
					(short)found[55],
					(short)found[70],
			};
			
			TileMap.adjacency[found[70]] = new short[] {
					(short)found[67],
					(short)found[69],
			};
			
			TileMap.adjacency[found[67]] = new short[] {
					(short)found[70],
					(short)found[182],
			};

			TileMap.adjacency[found[28]] = new short[] {
					(short)found[45],
					(short)found[114],
			};

			TileMap.adjacency[found[45]] = new short[] {
					(short)found[28],
			};

			TileMap.adjacency[found[60]] = new short[] {
					(short)found[100],
					(short)found[136],
					(short)found[127],
			};

			TileMap.adjacency[found[127]] = new short[] {
					(short)found[60],
					(short)found[97],
					(short)found[128],
			};

			TileMap.adjacency[found[128]] = new short[] {
					(short)found[183],
					(short)found[127],
					(short)found[15],
			};

			TileMap.adjacency[found[183]] = new short[] {
					(short)found[138],
					(short)found[128],
			};

			TileMap.adjacency[found[15]] = new short[] {
					(short)found[128],
					(short)found[16],
					(short)found[10],
					(short)found[63],
					(short)found[44],
					(short)found[43],
					(short)found[59],
					(short)found[137],
					(short)found[110],
			};

			TileMap.adjacency[found[16]] = new short[] {
					(short)found[15],
					(short)found[17],
			};

			TileMap.adjacency[found[17]] = new short[] {
					(short)found[16],
					(short)found[184],
			};

			TileMap.adjacency[found[136]] = new short[] {
					(short)found[96],
					(short)found[60],
					(short)found[185],
			};

			TileMap.adjacency[found[185]] = new short[] {
					(short)found[136],
					(short)found[137],
			};

			TileMap.adjacency[found[137]] = new short[] {
					(short)found[185],
					(short)found[18],
					(short)found[10],
					(short)found[63],
					(short)found[44],
					(short)found[43],
					(short)found[59],
					(short)found[15],
					(short)found[110],
			};

			TileMap.adjacency[found[186]] = new short[] {
					(short)found[18],
					(short)found[29],
			};

			TileMap.adjacency[found[18]] = new short[] {
					(short)found[137],
					(short)found[186],
			};

			TileMap.adjacency[found[29]] = new short[] {
					(short)found[141],
					(short)found[186],
			};

			TileMap.adjacency[found[141]] = new short[] {
					(short)found[29],
					(short)found[24],
			};

			TileMap.adjacency[found[184]] = new short[] {
					(short)found[46],
					(short)found[17],
			};

			TileMap.adjacency[found[46]] = new short[] {
					(short)found[30],
					(short)found[184],
			};

			TileMap.adjacency[found[30]] = new short[] {
					(short)found[46],
			};

			TileMap.adjacency[found[31]] = new short[] {
					(short)found[100],
			};

			TileMap.adjacency[found[32]] = new short[] {
					(short)found[0],
					(short)found[13],
			};

			TileMap.adjacency[found[33]] = new short[] {
					(short)found[66],
			};

			TileMap.adjacency[found[34]] = new short[] {
					(short)found[35],
					(short)found[114],
			};

			TileMap.adjacency[found[134]] = new short[] {
					(short)found[160],
					(short)found[155],
			};

			TileMap.adjacency[found[138]] = new short[] {
					(short)found[183],
			};

			TileMap.adjacency[found[96]] = new short[] {
					(short)found[136],
			};

			TileMap.adjacency[found[24]] = new short[] {
					(short)found[141],
			};

			TileMap.adjacency[found[97]] = new short[] {
					(short)found[127],
			};


			TileMap.adjacency[found[182]] = new short[] {
					(short)found[98],
					(short)found[67],
			};

			
			TileMap.adjacency[found[35]] = new short[] {
					(short)found[34],
					(short)found[59],
			};

			
			TileMap.adjacency[found[98]] = new short[] {
					(short)found[182],
					(short)found[59],
			};
			
			TileMap.adjacency[found[180]] = new short[] {
					(short)found[36],
					(short)found[58],
			};
			
			TileMap.adjacency[found[36]] = new short[] {
					(short)found[180],
					(short)found[99],
			};
			
			TileMap.adjacency[found[99]] = new short[] {
					(short)found[100],
					(short)found[36],
			};
			
			TileMap.adjacency[found[100]] = new short[] {
					(short)found[99],
					(short)found[60],
					(short)found[5],
					(short)found[133],
					(short)found[47],
					(short)found[50],
					(short)found[121],
					(short)found[88],
					(short)found[84],
					(short)found[157],
					(short)found[110],
					(short)found[83],
					(short)found[12],
					
			};
			
			
			TileMap.adjacency[found[37]] = new short[] {
							(short)found[5],
						};
			
			
			// Cells like this get an allocated list of length found[2] rather than staying null.
			// Cells that are never assigned in this block keep a null entry, so the two cases are
			// not the same to code that walks the lists.
			TileMap.adjacency[found[38]] = new short[found[2]];
			TileMap.adjacency[found[39]] = new short[found[2]];
			
			TileMap.adjacency[found[22]] = new short[found[2]];
			TileMap.adjacency[found[23]] = new short[found[2]];
			
			TileMap.adjacency[found[25]] = new short[found[2]];
			TileMap.adjacency[found[11]] = new short[found[2]];
			
				
			TileMap.adjacency[found[12]] = new short[] {
					(short)found[135],
					(short)found[74],
					(short)found[75],
			};

			
			TileMap.adjacency[found[135]] = new short[] {
					(short)found[12],
					(short)found[101],
			};
			
			TileMap.adjacency[found[74]] = new short[] {
					(short)found[12],
					(short)found[102],
			};
			
			TileMap.adjacency[found[75]] = new short[] {
					(short)found[12],
					(short)found[187],
			};
			
			
			
			TileMap.adjacency[found[101]] = new short[] {
					(short)found[135],
					(short)found[103],
			};

			TileMap.adjacency[found[102]] = new short[] {
					(short)found[74],
					(short)found[95],
			};
			
			TileMap.adjacency[found[187]] = new short[] {
					(short)found[75],
					(short)found[188],
			};
			
			TileMap.adjacency[found[103]] = new short[] {
					(short)found[101],
					(short)found[189],
			};
			
			TileMap.adjacency[found[95]] = new short[] {
					(short)found[102],
					(short)found[189],
			};
			
			TileMap.adjacency[found[188]] = new short[] {
					(short)found[187],
					(short)found[189],
					
			};
			
			TileMap.adjacency[found[189]] = new short[found[2]];
			
					

			// Only found[48] is listed here. found[5], found[133] and found[100] list this cell,
			// but it does not list them back, so the link is one-way. The same holds for
			// found[50], found[121], found[88], found[84], found[157], found[110], found[83] and
			// found[12].
			TileMap.adjacency[found[47]] = new short[] {
					(short)found[48],
			};
			
			
			TileMap.adjacency[found[48]] = new short[] {
					(short)found[47],
					(short)found[49],
			};
			
			TileMap.adjacency[found[49]] = new short[] {
				(short)found[48],
			};
			

			TileMap.adjacency[found[50]] = new short[] {
					(short)found[115],
			};
			
			
			TileMap.adjacency[found[115]] = new short[] {
					(short)found[50],
					(short)found[117],
			};
			
			TileMap.adjacency[found[117]] = new short[] {
					(short)found[115],
					(short)found[51],
			};
			
			TileMap.adjacency[found[51]] = new short[] {
					(short)found[117],
			};
			
			TileMap.adjacency[found[52]] = new short[] {
				(short)found[76],
			};
			
			
				TileMap.adjacency[found[76]] = new short[] {
				(short)found[52],
				(short)found[190],
				(short)found[77],
				(short)found[78],
			};
				
				TileMap.adjacency[found[77]] = new short[] {
					(short)found[76],
					(short)found[72],
			};
				
				
				
				TileMap.adjacency[found[190]] = new short[] {
					(short)found[76],
					(short)found[72],
			};
				

				TileMap.adjacency[found[78]] = new short[] {
					(short)found[76],
					(short)found[72]};
				
				
				TileMap.adjacency[found[72]] = new short[] {
						(short)found[190],
						(short)found[78],
						(short)found[120],
						(short)found[77],
				};
				
				TileMap.adjacency[found[120]] = new short[] {		
						(short)found[72],
				};
				
				
				
				TileMap.adjacency[found[121]] = new short[] {	
					(short)found[105],
					(short)found[104],
					(short)found[79]
				};
				
				TileMap.adjacency[found[104]] = new short[] {		
						(short)found[121],
						(short)found[80],
				};
				
				TileMap.adjacency[found[105]] = new short[] {		
					(short)found[121],
					(short)found[80],
				};
				
				
				TileMap.adjacency[found[79]] = new short[] {		
					(short)found[121],
					(short)found[80],
				};
				
				
				TileMap.adjacency[found[80]] = new short[] {		
					(short)found[104],
					(short)found[105],
					(short)found[79],
				};
				
				
				TileMap.adjacency[found[81]] = new short[found[2]];
				TileMap.adjacency[found[73]] = new short[found[2]];
				
				TileMap.adjacency[found[82]] = new short[] {
						(short)found[83]
					};
				
				TileMap.adjacency[found[83]] = new short[] {
					(short)found[82]
				};
				
				TileMap.adjacency[found[88]] = new short[] {
						(short)found[89]
				};
				
				TileMap.adjacency[found[89]] = new short[] {
						(short)found[88],
						(short)found[53],
				};
				
				
				TileMap.adjacency[found[53]] = new short[] {
					(short)found[89],
				};
				
				
				TileMap.adjacency[found[40]] = new short[found[2]];
				TileMap.adjacency[found[41]] = new short[found[2]];
				TileMap.adjacency[found[106]] = new short[found[2]];
				TileMap.adjacency[found[54]] = new short[found[2]];
				TileMap.adjacency[found[191]] = new short[found[2]];
				TileMap.adjacency[found[192]] = new short[found[2]];
				TileMap.adjacency[found[113]] = new short[found[2]];
				TileMap.adjacency[found[112]] = new short[found[2]];
				
				TileMap.adjacency[found[84]] = new short[] {
						(short)found[85],
				};
				
				TileMap.adjacency[found[85]] = new short[] {
					(short)found[84],
					(short)found[86],
				};
				
				TileMap.adjacency[found[86]] = new short[] {
						(short)found[85],
						(short)found[65],
				};
				
				TileMap.adjacency[found[65]] = new short[] {
						(short)found[86],
				};
				
				
				TileMap.adjacency[found[87]] = new short[found[2]];
				TileMap.adjacency[found[42]] = new short[found[2]];
				TileMap.adjacency[found[91]] = new short[found[2]];
				TileMap.adjacency[found[92]] = new short[found[2]];
				TileMap.adjacency[found[107]] = new short[found[2]];
				
				
				TileMap.adjacency[found[93]] = new short[] {
						(short)found[109]
				};
				
				
				TileMap.adjacency[found[90]] = new short[] {
						(short)found[109]
				};
				
				
				TileMap.adjacency[found[108]] = new short[] {
						(short)found[109]
				};
				
				TileMap.adjacency[found[193]] = new short[] {
					(short)found[109]
				};
				
				TileMap.adjacency[found[109]] = new short[] {
						(short)found[93],
						(short)found[90],
						(short)found[108],
						(short)found[193],
				};
				
				TileMap.adjacency[found[110]] = new short[] {
						(short)found[116],
				};
				
				
				TileMap.adjacency[found[116]] = new short[] {
						(short)found[110],
						(short)found[118],
				};
				
				
				TileMap.adjacency[found[118]] = new short[] {
						(short)found[116],
						(short)found[111],
				};
				
				TileMap.adjacency[found[111]] = new short[] {
					(short)found[118],
					(short)found[123],
				};
				
				
				TileMap.adjacency[found[123]] = new short[] {
					(short)found[111],
					(short)found[194],
				};
				
				TileMap.adjacency[found[194]] = new short[] {
					(short)found[123],
					(short)found[195],
				};
				
				
				TileMap.adjacency[found[195]] = new short[] {
					(short)found[194],
					(short)found[196],
				};
				
				TileMap.adjacency[found[196]] = new short[] {
					(short)found[195],
					(short)found[197],
				};
				
				
				TileMap.adjacency[found[197]] = new short[] {
					(short)found[196],
					(short)found[198],
				};
				
				TileMap.adjacency[found[198]] = new short[] {
					(short)found[197],
				};
				
				TileMap.adjacency[found[199]] = new short[found[2]];
				TileMap.adjacency[found[139]] = new short[found[2]];
				TileMap.adjacency[found[200]] = new short[found[2]];
				TileMap.adjacency[found[201]] = new short[found[2]];
				TileMap.adjacency[found[202]] = new short[found[2]];
				TileMap.adjacency[found[203]] = new short[found[2]];
				TileMap.adjacency[found[204]] = new short[found[2]];
				TileMap.adjacency[found[205]] = new short[found[2]];
				
				TileMap.adjacency[found[157]] = new short[] {
						(short)found[158],
						(short)found[159],

				};

				TileMap.adjacency[found[158]] = new short[] {
						(short)found[157],
						(short)found[159],
				};

				
				TileMap.adjacency[found[159]] = new short[] {
						(short)found[158],
						(short)found[157],

				};
				
				TileMap.adjacency[found[156]] = new short[] {
					(short)found[206],
					(short)found[207],
					(short)found[208],

				};

				TileMap.adjacency[found[207]] = new short[] {
						(short)found[156],
				};
				
				TileMap.adjacency[found[206]] = new short[] {
						(short)found[156],	
				};

				TileMap.adjacency[found[208]] = new short[] {
						(short)found[156],

				};
				
				// found[173] is used here as a cell index and below as the number of map chunks.
				// It must therefore also be less than found[179].
				TileMap.adjacency[found[173]] = new short[found[2]];
				
				
				TileMap.adjacency[found[209]] = new short[found[2]];
				TileMap.adjacency[found[210]] = new short[found[2]];
				TileMap.adjacency[found[211]] = new short[found[2]];


				// A one-way link into found[44]. found[44]'s own list does not include this cell,
				// and the same holds for found[214].
				TileMap.adjacency[found[212]] = new short[] {
						(short)found[44],
				};


				TileMap.adjacency[found[213]] = new short[found[2]];
				
				TileMap.adjacency[found[214]] = new short[] {
						(short)found[44],
				};
				
				
				TileMap.adjacency[found[215]] = new short[found[2]];
				TileMap.adjacency[found[216]] = new short[found[2]];
												
				TileMap.adjacency[found[217]] = new short[found[2]];
				TileMap.adjacency[found[144]] = new short[found[2]];
				
				TileMap.adjacency[found[218]] = new short[] {
					(short)found[219],

				};
				
				TileMap.adjacency[found[219]] = new short[] {
						(short)found[218],
						(short)found[220],
					};
				
				
				TileMap.adjacency[found[220]] = new short[] {
						(short)found[219],
						(short)found[221],
					};
				
				TileMap.adjacency[found[221]] = new short[] {
						(short)found[220],
						(short)found[222],
					};
				
				TileMap.adjacency[found[222]] = new short[] {
						(short)found[221],
						(short)found[223],
					};
				
				TileMap.adjacency[found[223]] = new short[] {
						(short)found[222],
					};
				
				
				TileMap.targetNode = found[132];
				
				// Both flags come from the same test on found[2], so they always start with the
				// same value.
				TileMap.waitPending = found[2] != 0;
				
				TileMap.paused = found[2] != 0;
				
				
				
				TileMap.lockObject = new Object();
				
				// One slot per chunk resource. Slots below the loop's starting index found[2] are
				// never filled and stay null.
				TileMap.mapChunks = new byte[found[173]][];
				
				// Load every map chunk from its numbered resource
				for (int i = found[2]; i < found[173]; i++) {
					InputStream iStream = null;
					try {
						// The resource name is the prefix followed by the decimal index; for i =
						// 12 it is the prefix then "12". Lookup goes through String's class, so a
						// name without a leading slash would resolve relative to that class's
						// package, java.lang.
						iStream = ("".getClass().getResourceAsStream(chunkPathPrefix.concat(String.valueOf(i))));
						
						loadMapChunk(i, iStream);
						iStream.close();
					} catch (Exception e) {
						// A chunk that cannot be opened or read is only printed. Loading goes on
						// with the next index, and the slot keeps whatever was assigned before the
						// failure: null if the stream was missing.
						e.printStackTrace();
						
					} finally {
						// Covers the failure path, where the close in the try block was skipped.
						// After a successful read this closes the stream a second time. Any
						// exception from that, or from a null stream, is dropped here.
						try {
							iStream.close();
						} catch (Exception e2) {
						}
					}
				}
				
				// Tile and mask arrays share the length found[8], so an index valid for one is
				// valid for the other. Both start with every entry null.
				TileMap.tileImages = new Image[found[8]];
				TileMap.maskImages = new Image[found[8]];
				
			
		  }

    public static int menuCursor;
    private static Image baseTiles;
    private static Image altTiles;
    private static Image animatedTiles;
    private static String animatedTilesPath;
    private static String overlayImagePath;
    private static String backgroundImagePath;
    private static String altTilesPath;
    private static String baseTilesPath;

    private static int tileIndexAt(int x, int y) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        try {
            return blockFlags[y * mapWidth + x];
        } catch (Exception e) {
            return found[152];
        }
    }

    public static void setRegion(int menuCursor, int hitCount, int mapCount, int messageCount) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        TileMap.menuCursor = menuCursor;
        TileMap.messageCount = messageCount;
        TileMap.hitCount = hitCount;
        TileMap.mapCount = mapCount;
    }

    public static boolean isSolid(int tile) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        return tile == found[5] || tile == found[133] || tile == found[100] ? found[5] != 0
                : found[2] != 0;
    }

    /**
     * Начинает асинхронную загрузку карты для указанного уровня.
     */
    // Preparation runs on the calling thread before the loader starts, and this method returns
    // without waiting for the load.
    public static void startLoading(int mapIndex) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        Resources.prepareLoading();
        new Thread(new LoadTask(mapIndex)).start();
    }

    public static final int tileAtPixel(int x, int y) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        try {
            return blockFlags[(y / tileSize) * mapWidth + x / tileSize];
        } catch (Exception e) {
            return found[152];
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

	private static int bufferSize;
	private static int minCount;
	private static int menuIndex;
	private static int maxAlpha;
	public static int imageIndex;
	private static String tileImagePrefix;
	private static String maskImagePrefix;
	private static String imageSuffix;

	private static String constantSource;

	private static String coordsLabel;
	private static String levelLabel;
	private static String cellCodeLabel;

	public static void unloadCurrentImage() {
		currentTileImage = null;
		System.gc();
	}

	public static boolean isSolidTile(int i) {
		return i == found[10] || i == found[63] || i == found[44] || i == found[43]
				|| i == found[59] || i == found[15] || i == found[137] || i == found[109]
				|| i == found[156] ? found[5] != 0 : found[2] != 0;
	}

	private static void initConstants() {
		// Поэлементно строим int[] из групп по 4 символа строки.
		String s = constantSource;
		// Each entry packs four consecutive chars, first char in the top byte; trailing chars past
		// a multiple of four are dropped, so a 10-char source gives 2 entries. Every other method
		// reads this table, so it must be filled first.
		int n = s.length() / 4;
		found = new int[n];
		for (int i = 0; i < n; i += 1) {
			found[i] = (s.charAt(i*4) << 24)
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
				byte abyte1[][] = new byte[i + found[10]][];
				System.arraycopy(mapChunks, found[2], abyte1,
						found[2], mapChunks.length);
				mapChunks = abyte1;
			}
			// The stream is read to its end before the slot is set. Any exception is printed and
			// the slot keeps its previous value.
			ByteArrayOutputStream chunk = new ByteArrayOutputStream();
			int b;
			while ((b = is.read()) != -1) {
				chunk.write(b);
			}
			mapChunks[i] = chunk.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateTileAnimation() {
		if (Clock.tick % found[154] != 0 || currentArea == 0 || currentArea <= found[3]) {
			return;
		}
		if (!((currentArea >= found[62] && currentArea <= found[64])
				|| (currentArea >= found[114]
						&& currentArea <= found[133]) || currentArea == found[44]
				|| currentArea == found[69] || currentArea == found[70]
				|| currentArea == found[59] || currentArea == found[32]
				|| currentArea == found[33] || currentArea == found[134]
				|| currentArea == found[35]
				|| (currentArea >= found[36] && currentArea <= found[39]) || currentArea == found[135])) {
			if ((currentArea >= found[60] && currentArea <= found[16])
					|| (currentArea >= found[136] && currentArea <= found[137])
					|| currentArea == found[31]
					|| (currentArea >= found[138] && currentArea <= found[97])) {
				return;
			}
			if (currentArea == found[155]
					|| currentArea == found[67]) {
				return;
			}
			if (currentArea == found[18]
					|| currentArea == found[29]
					|| currentArea == found[141]) {
				return;
			}
			if (currentArea == found[24]
					&& MathUtil.randomInt(found[2], found[20])
							% found[1] != 0) {
				return;
			}
		}
	}

	public static void computeScrollTarget() {
		maxAlpha = Unit.getInstance().posX / found[0];
		lastWidth = Unit.getInstance().posY / found[0];
		// The horizontal and vertical clamps are ordered differently. If the map is smaller than
		// the view, the upper bound is negative and the target is set to it.
		if (maxAlpha > mapWidth * cellCount - mapCount / found[1]) {
			maxAlpha = mapWidth * cellCount - mapCount;
		} else if (maxAlpha < mapCount / found[1]) {
			maxAlpha = found[2];
		} else {
			maxAlpha -= mapCount / found[1];
		}
		// Vertically the offset is subtracted first and the upper bound is checked afterwards.
		if (lastWidth < menuCursor / found[1]) {
			lastWidth = found[2];
		} else {
			lastWidth -= menuCursor / found[1];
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
		blockFlags[j / tileSize * mapWidth + i / tileSize] &= found[153];
	}

	public static void loadTileImages() {
		// Slots below the starting index are not loaded here.
		for (int i = found[5]; i < tileImages.length; i++) {
			tileImages[i] = Resources.loadImage(tileImagePrefix
					+ i + imageSuffix);
			maskImages[i] = Resources.loadImage(maskImagePrefix
					+ i + imageSuffix);
		}
	}

	public static int findFreeX(int j, int i) {
		i = alignToTile2(i);
		if (hasCollisionFlag(j, i, found[1])) {
			return i;
		}
		// Candidates start left of the snapped position and advance by a fixed step; those outside
		// (0, boundsWidth) are skipped.
		for (int k = found[2]; k < found[27]; k++) {
			int l = (i - found[137])
					+ k * found[114];
			if (l <= 0 || l >= boundsWidth) {
				continue;
			}
			if (hasCollisionFlag(j, l, found[1])) {
				return l;
			}
		}
		// If nothing matches, the snapped input is returned, so a caller cannot tell a miss from a
		// hit.
		return i;
	}

	public static boolean findFreePosition(int i, int j,
			int ai[]) {
		j = alignToTile2(j);
		if (hasCollisionFlag(i, j, found[1])) {
			// ai is written only on success. On failure it keeps its previous contents.
			ai[found[2]] = i;
			ai[found[5]] = j;
			return found[5] != 0;
		}
		for (int k = found[2]; k < found[7]; k++) {
			int l = j + k * found[114];
			for (int i1 = found[2]; i1 < found[7]; i1++) {
				int j1 = (i - found[137])
						+ i1 * found[114];
				// Columns must stay more than one step inside both edges; rows are only bounded by
				// boundsWidth.
				if (l < boundsWidth && j1 > found[114]
						&& j1 < boundsHeight - found[114]) {
					if (hasCollisionFlag(j1, l, found[1])) {
						ai[found[2]] = j1;
						ai[found[5]] = l;
						return found[5] != 0;
					}
				}
			}
		}

		return found[2] != 0;
	}

	public static final void setBlockFlag(int i, int j, int k) {
		blockFlags[j / tileSize * mapWidth + i / tileSize] |= found[143];
	}

	public static boolean isSpecialTile(int i) {
		return i >= found[93]
				&& i <= found[109] ? found[5] != 0 : found[2] != 0;
	}

	/**
	 * Подготавливает карту к использованию на основе данных, содержащихся в
	 * {@link #currentArea} и {@link #mapChunks mapChunks[currentArea]}. Всегда
	 * следует вызывать для установки в {@link #mapWidth}, {@link #mapHeight},
	 * {@link #charTable}, {@link #blockFlags}.
	 */
	public static void loadMap() {
		try {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
					mapChunks[TileMap.currentArea]);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			// The first two bytes are width and height, each 0 to 255.
			mapWidth = (char) datainputstream.readUnsignedByte();
			mapHeight = (char) datainputstream.readUnsignedByte();
			// charTable is sized to all remaining bytes, but only width*height cells are filled.
			// For a chunk of 2+12 bytes with width 4 and height 3, both charTable and blockFlags
			// get length 12.
			charTable = new char[datainputstream.available()];
			for (int i = found[2]; i < mapWidth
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

	public static final void render(Canvas g) {
		if (Clock.viewMode <= found[144]) {
			return;
		}
		int j;
		int k;
		MathUtil.resetView(g);
		g.translate(messageCount
				+ found[5], hitCount + found[1]);
		g.setColor(found[2]);
		g.fillRect(found[145], found[145], mapCount
				+ found[1], menuCursor);
		// This first, wider clip lets the border rectangles drawn next extend outside the view.
		// The inner clip that follows then bounds the map contents.
		g.setClip(found[145], found[145], mapCount
				+ found[3], menuCursor + found[3]);
		for (int l = found[2]; l < found[1]; l++) {
			g.setColor(levelSizes[l]);
			g.drawRect(l - found[1], l - found[1], mapCount
					+ found[1] - (l << found[5]),
					menuCursor - (l << found[5]));
		}
		g.setClip(found[2], found[2], mapCount - found[1],
				menuCursor - found[6]);
		// The background is shifted by the scroll offset only when it is larger than the view; a
		// smaller one is drawn unscrolled.
		if (Canvas.imageWidth(background) > mapCount
				|| Canvas.imageHeight(background) > menuCursor) {
			g.translate(-bufferSize, -scrollY);
		}
		g.drawImage(background, found[2], found[2], found[2]);
		for (int i1 = found[2]; i1 < Task.markers
				.size(); i1++) {
			Actor o = (Actor) Task.markers
					.elementAt(i1);
			int i2;
			int k2;
			i2 = o.x / found[0];
			k2 = o.y / found[0];
			// Markers are clamped to the visible rectangle so that off-screen targets stay pinned
			// at the edge.
			if (i2 < bufferSize) {
				i2 = bufferSize;
			}
			if (k2 < scrollY) {
				k2 = scrollY;
			}
			if (i2 > bufferSize + mapCount) {
				i2 = bufferSize + mapCount;
			}
			if (k2 > scrollY + menuCursor) {
				k2 = scrollY + menuCursor;
			}
			// The marker blinks, drawn only during part of each frameCounter period.
			if (Clock.tick % found[10] < found[20]) {
				g.setColor(found[146]);
				g.fillRect(i2 - found[1], k2 - found[1],
						found[7], found[7]);
				g.setColor(o.icon == found[5]
						? found[147]
						: o.icon == found[1]
								? found[148]
								: found[149]);
				g.fillRect(i2 - found[5], k2 - found[5],
						found[6], found[6]);
			}
		}

		int i1 = Unit.getInstance().posX / found[0];
		j = Unit.getInstance().posY / found[0];
		g.setColor(found[146]);
		g.fillRect(i1 - found[1], j - found[1], found[7],
				found[7]);
		g.setColor(found[150]);
		g.fillRect(i1 - found[5], j - found[5], found[6],
				found[6]);
		if (GameSession.debugMode) {
			for (int l1 = found[2]; l1 < GameSession.frameIndexes.size(); l1++) {
				k = ((Integer) GameSession.frameIndexes.elementAt(l1)).intValue()
						/ found[0];
				j = ((Integer) GameSession.frameDurations.elementAt(l1)).intValue()
						/ found[0];
				if (GameSession.selectedPoint == l1) {
					g.setColor(found[146]);
					g.fillRect(k - found[1], j - found[1],
							found[7], found[7]);
				}
				g.setColor(found[146]);
				g.fillRect(k - found[5], j - found[5],
						found[6], found[6]);
			}

		}
		for (int l1 = found[2]; l1 < World.spawns
				.size(); l1++) {
			Spawn v = (Spawn) World.spawns
					.elementAt(l1);
			// The local player is drawn separately above, so it is skipped here, as are friends
			// without a unit.
			if (v.target == null || v.target == Unit.getInstance()) {
				continue;
			}
			int fx = v.target.posX / found[0];
			j = v.target.posY / found[0];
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
			if (Clock.tick % found[10] < found[20]) {
				g.setColor(found[146]);
				g.fillRect(fx - found[1], j - found[1],
						found[7], found[7]);
				g.setColor(found[151]);
				g.fillRect(fx - found[5], j - found[5],
						found[6], found[6]);
			}
		}

		// Resetting the view first undoes the minimap translation, so the overlay uses screen
		// coordinates.
		MathUtil.resetView(g);
		if (Clock.overlayVisible) {
			g.drawImage(World.panelImage,
					messageCount - found[5], hitCount,
					found[2]);
			if (GameSession.verboseOn) {
				Fonts.defaultFont.drawString(g, cellCodeLabel
						+ currentArea, messageCount
						- found[5], hitCount,
						found[2],
						Fonts.defaultColor);
				Fonts.defaultFont.drawString(g, levelLabel
						+ (int) currentMode, messageCount
						- found[5],
						hitCount + found[0],
						found[2],
						Fonts.defaultColor);
				Fonts.defaultFont.drawString(g, coordsLabel
						+ Unit.getInstance().posX + "-"
						+ Unit.getInstance().posY, messageCount
						- found[5],
						hitCount + found[0] + found[0],
						found[2],
						Fonts.defaultColor);
			}
		}
	}

	/**
	 * Помечает состояние как приостановленное и ждёт на мониторе не дольше
	 * десяти секунд.
	 */
	public static void pauseAndWait() {
		synchronized (lockObject) {
			paused = found[5] != 0;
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
			menuIndex = lastWidth - scrollY << found[1];
			scrollVelocityY += menuIndex;
			scrollY += scrollVelocityY >> found[3];
			scrollVelocityY &= found[4];
		}
		if (bufferSize != maxAlpha) {
			markerDelay = maxAlpha - bufferSize << found[1];
			minCount += markerDelay;
			bufferSize += minCount >> found[3];
			minCount &= found[4];
		}
	}

    private static String firstPassMissingText;
    private static String secondPassUseText;
    private static String noRouteText;
    private static int guard;
    private static String firstPassUseText;
    private static String busyText;
    private static String secondPassMissingText;

    /** Finds the shortest route to the target node and walks it step by step. */
    public static boolean walkTo(int targetTile) {
        if (guard != guard) {
            int unused = guard;
        }
        short sourceTile = currentArea;
        targetNode = targetTile;
        Vector result = null;
        // Out-of-range source or target nodes skip the search, so result stays null and the
        // no-route dialog is shown.
        if (sourceTile >= 0 && sourceTile < adjacency.length && targetTile >= 0 && targetTile < adjacency.length) {
            if (adjacency[sourceTile] != null && adjacency[sourceTile].length > 0) {
                SkillInfo link = Unit.getSkill(found[2]);
                // The search arrays are static and reused, so they are reset for every call, and
                // two searches must never run at once.
                for (int cellIndex = found[2]; cellIndex < enabledFlags.length; ++cellIndex) {
                    enabledFlags[cellIndex] = found[5] != 0;
                    // found[132] is the "unset" marker for both distance and predecessor.
                    distances[cellIndex] = found[132];
                    cameFrom[cellIndex] = (short) found[132];
                }
                distances[sourceTile] = found[2];
                // Dijkstra with one fixed step cost, found[5], per edge; it stops once the
                // target is settled, or at the break below when no reachable node remains.
                while (enabledFlags[targetTile]) {
                    int bestDistance = found[132];
                    int bestTile = found[132];
                    // The linear scan for the nearest unsettled node makes each search quadratic
                    // in the node count.
                    for (int cellIndex = found[2]; cellIndex < adjacency.length; ++cellIndex) {
                        if (enabledFlags[cellIndex]) {
                            // Nodes still holding the unset distance are unreachable so far and
                            // are never picked.
                            if (distances[cellIndex] != found[132] && (distances[cellIndex] < bestDistance || bestDistance == found[132])) {
                                bestDistance = distances[cellIndex];
                                bestTile = (short) cellIndex;
                            }
                        }
                    }
                    if (bestTile == found[132]) break;
                    enabledFlags[bestTile] = found[2] != 0;
                    boolean specialSource = isSolid(bestTile);
                    short[] neighbors = adjacency[bestTile];
                    for (int neighborIndex = found[2]; neighbors != null && neighborIndex < neighbors.length; ++neighborIndex) {
                        short neighbor = neighbors[neighborIndex];
                        if (enabledFlags[neighbor]) {
                            boolean enabled;
                            if (Unit.getInstance().useAltFont) {
                                int level = Unit.getInstance().level;
                                // With useAltFont set, certain neighbour nodes can be entered only
                                // once the player level reaches the threshold paired with them.
                                enabled = (neighbor != found[5] && neighbor != found[133] && neighbor != found[100] || level >= found[8]) && (neighbor != found[10] && neighbor != found[43] && neighbor != found[137] || level >= found[63]) && !(neighbor == found[59] && level < found[160]) && !(neighbor == found[15] && level < found[69]) && !(neighbor == found[63] && level < found[59]) && !(neighbor == found[27] && level < found[4]) ? found[5] != 0 : found[2] != 0;
                            } else {
                                enabled = found[5] != 0;
                            }
                            // A move from one isSolid node to another also needs level
                            // found[9] or higher.
                            if (enabled && (!specialSource || !isSolid(neighbor) || Unit.getInstance().level >= found[9])) {
                                if (distances[neighbor] == found[132] || distances[neighbor] > distances[bestTile] + found[5]) {
                                    distances[neighbor] = distances[bestTile] + found[5];
                                    cameFrom[neighbor] = (short) bestTile;
                                }
                            }
                        }
                    }
                    // A settled isSolid node gets an extra edge to the node of the effect
                    // found above, if it is still unsettled and that edge is shorter.
                    if (specialSource && link != null && enabledFlags[link.mapId] && (distances[link.mapId] == found[132] || distances[link.mapId] > distances[bestTile] + found[5])) {
                        distances[link.mapId] = distances[bestTile] + found[5];
                        cameFrom[link.mapId] = (short) bestTile;
                    }
                    // A settled isSolid node also gets an edge to one portal node, chosen
                    // by World.alternatePortal.
                    if (specialSource) {
                        short portalNeighbor = (short) (World.alternatePortal ? found[52] : found[120]);
                        if (distances[portalNeighbor] == found[132] || distances[portalNeighbor] > distances[bestTile] + found[5]) {
                            distances[portalNeighbor] = distances[bestTile] + found[5];
                            cameFrom[portalNeighbor] = (short) bestTile;
                        }
                    }
                    // While a shortcut is open, its entry node can be reached in one step from any
                    // settled node.
                    if (Unit.firstShortcutOpen && (distances[found[109]] == found[132] || distances[found[109]] > distances[bestTile] + found[5])) {
                        distances[found[109]] = distances[bestTile] + found[5];
                        cameFrom[found[109]] = (short) bestTile;
                    }
                    if (Unit.secondShortcutOpen && (distances[found[156]] == found[132] || distances[found[156]] > distances[bestTile] + found[5])) {
                        distances[found[156]] = distances[bestTile] + found[5];
                        cameFrom[found[156]] = (short) bestTile;
                    }
                }
                if (distances[targetTile] != found[132]) {
                    // Each entry is a node index, or a negative encoded transfer step between map areas.
                    Vector path = new Vector();
                    path.addElement(targetTile);
                    // The walk back follows the predecessor array, not stepHeading, so the bits
                    // ORed into stepHeading never change which node comes next.
                    for (int pathTile = targetTile; pathTile != sourceTile; pathTile = cameFrom[pathTile]) {
                        int stepHeading = cameFrom[pathTile];
                        if (isSolidTile(stepHeading)) {
                            if (isSolidTile(pathTile) && pathTile != found[109] && pathTile != found[156]) {
                                int direction = found[5];
                                if (pathTile == found[10]) {
                                    direction = found[5];
                                } else if (pathTile == found[63]) {
                                    direction = found[1];
                                } else if (pathTile == found[44]) {
                                    direction = found[6];
                                } else if (pathTile == found[43]) {
                                    direction = found[3];
                                } else if (pathTile == found[59]) {
                                    direction = found[7];
                                } else if (pathTile == found[15]) {
                                    direction = found[8];
                                } else if (pathTile == found[137]) {
                                    direction = found[27];
                                }
                                // The entry keeps the predecessor index in its low bits and packs
                                // direction, shifted by found[56] and masked with found[163],
                                // into the transfer fields.
                                stepHeading = stepHeading | found[161] | found[162] | ((direction << found[56]) & found[163]);
                            } else if (pathTile == found[110]) {
                                stepHeading = stepHeading | found[161] | found[164] | found[165];
                            }
                        } else if (isSolid(stepHeading)) {
                            if (isSolid(pathTile)) {
                                int direction = found[2];
                                if (pathTile == found[5]) {
                                    direction = found[2];
                                } else if (pathTile == found[133]) {
                                    direction = found[5];
                                } else if (pathTile == found[100]) {
                                    direction = found[1];
                                }
                                stepHeading = stepHeading | found[161] | found[166] | ((direction << found[56]) & found[163]);
                            } else if (link != null && pathTile == link.mapId) {
                                // A step into the effect's node encodes World.zoneId in
                                // the same field where other steps put a direction.
                                stepHeading = stepHeading | found[161] | found[167] | ((World.zoneId << found[56]) & found[163]) | found[168];
                            } else {
                                switch (pathTile) {
                                    case 80:
                                        stepHeading = stepHeading | found[161] | found[169] | found[125];
                                        break;
                                    case 91:
                                        stepHeading = stepHeading | found[161] | found[165] | found[125];
                                        break;
                                    case 94:
                                        stepHeading = stepHeading | found[161] | found[165] | found[129];
                                        break;
                                    case 98:
                                        stepHeading = stepHeading | found[161] | found[167] | ((World.zoneId + found[1]) << found[56] & found[163]);
                                        break;
                                    case 104:
                                        stepHeading = stepHeading | found[161] | found[167] | ((World.zoneId + found[1]) << found[56] & found[163]) | found[125];
                                        break;
                                    case 105:
                                        stepHeading = stepHeading | found[161] | found[165] | found[168];
                                        break;
                                    case 113:
                                        stepHeading = stepHeading | found[161] | found[167] | ((World.zoneId + found[6]) << found[56] & found[163]);
                                        break;
                                    case 114:
                                        stepHeading = stepHeading | found[161] | found[165] | found[130];
                                        break;
                                    case 125:
                                        stepHeading = stepHeading | found[161] | found[165] | found[170];
                                        break;
                                    case 139:
                                        stepHeading = stepHeading | found[161] | found[164] | found[165];
                                        stepHeading = stepHeading | found[161] | found[165] | found[171];
                                        break;
                                    case 157:
                                        stepHeading = stepHeading | found[161] | found[165] | found[171];
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        path.addElement(stepHeading);
                    }
                    // The path was built from target back to source, so reversing it makes the
                    // queue run source first, target last.
                    result = new Vector();
                    int pathIndex = path.size() - found[5];
                    while (pathIndex >= 0) {
                        result.addElement(path.elementAt(pathIndex));
                        --pathIndex;
                    }
                }
            }
        }
        Vector stepQueue = result;
        if (result == null) {
            Notifier.showAlert(noRouteText, found[18], ShopPage.style);
            return found[2] != 0;
        }
        waitPending = found[5] != 0;
        try {
            int previousTile = currentArea;
            int moveIndex = found[5];
            // Steps pair entry moveIndex-1 with entry moveIndex. previousTile starts as
            // currentArea, so the first step always runs; later the loop goes on only while the
            // last step reached its intended node and waitPending is still set.
            while (moveIndex < stepQueue.size() && waitPending && previousTile == currentArea) {
                int decoded = (Integer) stepQueue.elementAt(moveIndex - found[5]);
                // Masking with found[149] strips the transfer bits to leave the bare next node
                // index.
                previousTile = ((Integer) stepQueue.elementAt(moveIndex)).intValue() & found[149];
                if (decoded < 0) {
                    // Negative entries are the encoded transfers from the path; three fields are
                    // extracted by shift and mask and passed to AutoAdvance.travelTo.
                    AutoAdvance.travelTo((decoded >> found[114]) & found[86], (decoded >> found[56]) & found[4], (decoded >> found[62]) & found[4]);
                } else {
                    // Entering shortcut node found[109] from outside the range
                    // found[93]..numbers[109] needs the first pass item; the next check does the
                    // same for found[156] and the second pass.
                    if (decoded >= found[93] && decoded <= found[109] || previousTile != found[109]) {
                        if (decoded >= found[156] && decoded <= found[173] || previousTile != found[156]) {
                            // From these nodes the step opens the first building instead of
                            // walking, unless that building's state equals found[4].
                            if (decoded == 0 || decoded == found[31] || decoded == found[37]) {
                                Tile building = (Tile) World.tiles.elementAt(found[2]);
                                if (building != null && building.state != found[4]) {
                                    Unit.moveTo(building.posX, building.posY);
                                    Unit.getInstance().activeEffect = building;
                                    Network.getInstance().selectEntity(building.groupId);
                                    Network.getInstance().sendCommand((byte) found[2], building.groupId, found[2], found[2]);
                                    Network.getInstance().openEntity(building.groupId, found[2], found[132]);
                                }
                            } else {
                                int actionIndex = found[132];
                                // The link position that leads to the next node is also the region
                                // index handed to stepToNode, so regions must line up with this
                                // node's link order.
                                for (int actionCheck = found[2]; adjacency[decoded] != null && actionCheck < adjacency[decoded].length; ++actionCheck) {
                                    if (adjacency[decoded][actionCheck] == previousTile) {
                                        actionIndex = actionCheck;
                                        break;
                                    }
                                }
                                // The next node is not linked from this one, so the walk stops
                                // with the no-route dialog.
                                if (actionIndex == found[132]) {
                                    Notifier.showAlert(noRouteText, found[18], ShopPage.style);
                                    return found[2] != 0;
                                }
                                stepToNode(actionIndex);
                            }
                        } else {
                            // A pass is never used while actions are pending.
                            if (Unit.getInstance().pendingActions > 0) {
                                Notifier.showAlert(busyText, found[18], ShopPage.style);
                                return found[2] != 0;
                            }
                            Unit2 slot = Unit.findSlotById(found[174]);
                            // Without the pass the walk always stops: a purchase is offered only
                            // if the pass is for sale and funds reach found[10], and after
                            // buying the caller must start the walk again.
                            if (slot == null || slot.template.id != found[174]) {
                                if (!Unit.secondShortcutForSale || Unit.getInstance().funds < found[10]) {
                                    Notifier.showAlert(secondPassMissingText, found[18], ShopPage.style);
                                    return found[2] != 0;
                                }
                                Network.getInstance().showPurchase(found[14], found[28], found[1]);
                                WaitGate.waitReload();
                                return found[2] != 0;
                            }
                            System.out.println(secondPassUseText);
                            Network.getInstance().useItem(slot.slot);
                        }
                    } else {
                        if (Unit.getInstance().pendingActions > 0) {
                            Notifier.showAlert(busyText, found[18], ShopPage.style);
                            return found[2] != 0;
                        }
                        Unit2 slot = Unit.findSlotById(found[172]);
                        if (slot == null || slot.template.id != found[172]) {
                            if (!Unit.firstShortcutForSale || Unit.getInstance().funds < found[10]) {
                                Notifier.showAlert(firstPassMissingText, found[18], ShopPage.style);
                                return found[2] != 0;
                            }
                            Network.getInstance().showPurchase(found[14], found[160], found[1]);
                            WaitGate.waitReload();
                            return found[2] != 0;
                        }
                        System.out.println(firstPassUseText);
                        Network.getInstance().useItem(slot.slot);
                    }
                }
                // A node change waits for a render and then GameSession.bestTime2; otherwise it
                // polls again after 100 ms.
                if (currentArea != previousTile) {
                    pauseAndWait();
                    Thread.sleep(GameSession.bestTime2);
                } else {
                    Thread.sleep(100L);
                }
                ++moveIndex;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return found[2] != 0;
        }
        waitPending = found[2] != 0;
        return currentArea == targetTile ? found[5] != 0 : found[2] != 0;
    }

    /**
     * Moves toward a point just outside the region at regionIndex, which is then handed to the
     * controller as the next step.
     */
    public static void stepToNode(int regionIndex) {
        if (guard != guard) {
            int unused = guard;
        }
        Region loc = (Region) regions.elementAt(regionIndex);
        int targetX = loc.left;
        int targetY = loc.top;
        // A region that touches neither the top edge nor the band near the bottom is a side exit:
        // the point goes found[0] past its inner edge, on whichever half of the map the region
        // lies in.
        if (loc.top != 0 && loc.bottom < boundsWidth - found[114]) {
            if (loc.right <= boundsHeight / found[1]) {
                targetX = loc.right + found[0];
                targetY = loc.bottom;
            } else if (loc.left >= boundsHeight / found[1]) {
                targetX = loc.left - found[0];
                targetY = loc.bottom;
            }
        } else if (loc.bottom <= boundsWidth / found[1]) {
            targetX = (loc.right + loc.left) / found[1];
            targetY = loc.bottom + found[114];
        } else if (loc.top >= boundsWidth / found[1]) {
            targetX = (loc.right + loc.left) / found[1] + found[114];
            targetY = loc.bottom - found[137];
        }
        // From these three nodes the move uses moveToward instead of moveTo.
        if (currentArea != found[88] && currentArea != found[89] && currentArea != found[53]) {
            Unit.moveTo(targetX, targetY);
        } else {
            Unit.moveToward(targetX, targetY);
        }
        CommandHandler.sleepMillis(10L);
        Network.getInstance().refresh();
    }

    /**
     * Only types that pass isKnownKey are mapped; any other value, or a valid one with no case
     * here, gives found[132].
     */
    public static int mapKeyToAction(int key) {
        if (guard != guard) {
            int unused = guard;
        }
        if (isKnownKey(key)) {
            switch (key) {
                case 91:
                    return found[48];
                case 92:
                    return found[49];
                case 94:
                    return found[115];
                case 95:
                    return found[117];
                case 96:
                    return found[51];
                case 105:
                    return found[104];
                case 106:
                    return found[105];
                case 107:
                    return found[79];
                case 108:
                    return found[80];
                case 114:
                    return found[89];
                case 115:
                    return found[53];
                case 125:
                    return found[85];
                case 126:
                    return found[86];
                case 127:
                    return found[65];
                case 157:
                    return found[158];
                case 158:
                    return found[159];
                case 159:
                    return found[157];
                default:
                    break;
            }
        }
        return found[132];
    }

    /**
     * Same contract as mapKeyToAction: unmatched values give found[132].
     */
    public static int mapActionToKey(int action) {
        if (guard != guard) {
            int unused = guard;
        }
        if (isKnownKey(action)) {
            switch (action) {
                case 92:
                    return found[47];
                case 93:
                    return found[48];
                case 95:
                    return found[50];
                case 96:
                    return found[115];
                case 97:
                    return found[117];
                case 106:
                    return found[121];
                case 107:
                    return found[104];
                case 108:
                    return found[105];
                case 109:
                    return found[79];
                case 115:
                    return found[88];
                case 116:
                    return found[89];
                case 126:
                    return found[84];
                case 127:
                    return found[85];
                case 128:
                    return found[86];
                case 158:
                    return found[157];
                case 159:
                    return found[158];
                default:
                    break;
            }
        }
        return found[132];
    }

    public static boolean isHomeMap(int type) {
        if (guard != guard) {
            int unused = guard;
        }
        return type == found[10] || type == found[63] || type == found[44] || type == found[43] || type == found[59] || type == found[15] || type == found[137] || type == found[109] || type == found[5] || type == found[133] || type == found[100] ? found[5] != 0 : found[2] != 0;
    }

    /**
     * Only the flat index is bounds-checked, so an x beyond mapWidth wraps onto the next row: with
     * mapWidth 10, (12, 0) reads index 12, which is tile (2, 1).
     */
    private static int tileAt(int x, int y) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            return charTable[y * mapWidth + x];
        } catch (Exception ex) {
            // Out-of-range indices, or a null tile array, give found[152] instead of throwing.
            return found[152];
        }
    }

    public static void releaseWait() {
        if (guard != guard) {
            int unused = guard;
        }
        // paused is cleared before notifyAll so that woken waiters see it already false; when not
        // paused, nothing is notified.
        if (paused) {
            paused = found[2] != 0;
            synchronized (lockObject) {
                lockObject.notifyAll();
            }
        }
    }

    public static boolean isKnownKey(int type) {
        if (guard != guard) {
            int unused = guard;
        }
        return type == found[47] || type == found[48] || type == found[49] || type == found[50] || type == found[115] || type == found[117] || type == found[51] || type == found[121] || type == found[104] || type == found[105] || type == found[79] || type == found[80] || type == found[88] || type == found[89] || type == found[53] || type == found[84] || type == found[85] || type == found[86] || type == found[65] || type == found[157] || type == found[158] || type == found[159] ? found[5] != 0 : found[2] != 0;
    }

    public static final int alignToTile2(int pixelValue) {
        if (guard != guard) {
            int unused = guard;
        }
        // Integer division rounds toward zero, so with tileSize 16, 37 becomes 32 but -5 becomes
        // 0; a zero tileSize throws here.
        return (pixelValue / tileSize) * tileSize;
    }

    /**
     * True only if every bit of flag is set on the tile under the pixel; a zero flag matches any
     * in-range tile.
     */
    public static final boolean hasCollisionFlag(int clipX, int clipY, int flag) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            // With tileSize 16 and mapWidth 10, pixel (35, 20) reads blockFlags[1 * 10 + 2] = blockFlags[12].
            if ((blockFlags[((clipY / tileSize) * mapWidth) + (clipX / tileSize)] & flag) == flag) {
                return found[5] != 0;
            }
            return found[2] != 0;
        } catch (Exception ex) {
            return found[2] != 0;
        }
    }

    private static Image secondaryTileset;
    private static boolean[] tileMarks;

    private static Image tileset;
    private static int markerTile;
    private static int[] tileData;
    public static int boundsHeight;
    public static int boundsWidth;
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
        boundsWidth = mapHeight * tileSize;
        boundsHeight = mapWidth * tileSize;
        try {
            // This walks every cell of the row-major grid, where cell index = row * mapWidth +
            // column. Bits are only ORed in, never cleared here, so flags set before this call
            // survive it.
            i2 = found[2];
            while (true) {
                i = i2;
                if (i >= mapWidth * mapHeight) {
                    break;
                }
                // The player check runs before any tile rules. A cell whose decimal index, as a
                // string, is found through player gets the found[1] bit whatever its tile
                // code. For example, index 37 is looked up as "37".
                if (!(player == null || player.get(String.valueOf(i)) == null)) {
                    blockFlags[i] = blockFlags[i] | found[1];
                }
                // Each mapType branch is tested separately rather than with else. If two of these
                // found were equal, both rule sets would apply to the same cell.
                if (mapType == found[3]) {
                    // Each negated chain of != tests means "the code equals any listed value".
                    // Adding a value means adding one more && clause.
                    if (!(charTable[i] != found[5] && charTable[i] != found[1] && charTable[i] != found[6] && charTable[i] != found[3] && charTable[i] != found[7] && charTable[i] != found[8] && charTable[i] != found[9] && charTable[i] != found[10] && charTable[i] != found[11] && charTable[i] != found[12] && charTable[i] != found[13] && charTable[i] != found[14] && charTable[i] != found[15] && charTable[i] != found[16] && charTable[i] != found[17] && charTable[i] != found[18])) {
                        blockFlags[i] = blockFlags[i] | found[1];
                    }
                    if (!(charTable[i] != found[9] && charTable[i] != found[19])) {
                        blockFlags[i] = blockFlags[i] | found[3];
                    }
                    if (!(charTable[i] != found[10] && charTable[i] != found[0])) {
                        blockFlags[i] = blockFlags[i] | found[20];
                    }
                    if (!(charTable[i] != found[13] && charTable[i] != found[14])) {
                        blockFlags[i] = blockFlags[i] | found[21];
                    }
                    if (!(charTable[i] != found[22] && charTable[i] != found[23])) {
                        blockFlags[i] = blockFlags[i] | found[24];
                        // This inner test can succeed only when found[25] equals one of the
                        // two codes matched just outside it.
                        if (charTable[i] == found[25]) {
                            blockFlags[i] = blockFlags[i] | found[26];
                        }
                    }
                }
                if (mapType == found[7]) {
                    if (!(charTable[i] != found[8] && charTable[i] != found[27] && charTable[i] != found[20] && charTable[i] != found[28] && charTable[i] != found[18] && charTable[i] != found[29] && charTable[i] != found[30] && charTable[i] != found[31] && charTable[i] != found[32] && charTable[i] != found[33] && charTable[i] != found[34] && charTable[i] != found[35] && charTable[i] != found[36] && charTable[i] != found[37] && charTable[i] != found[38] && charTable[i] != found[39] && charTable[i] != found[23] && charTable[i] != found[25] && charTable[i] != found[40] && charTable[i] != found[41] && charTable[i] != found[42])) {
                        blockFlags[i] = blockFlags[i] | found[1];
                    }
                    if (!(charTable[i] != found[8] && charTable[i] != found[40])) {
                        blockFlags[i] = blockFlags[i] | found[3];
                    }
                    if (!(charTable[i] != found[27] && charTable[i] != found[40])) {
                        blockFlags[i] = blockFlags[i] | found[20];
                    }
                    if (!(charTable[i] != found[10] && charTable[i] != found[19])) {
                        blockFlags[i] = blockFlags[i] | found[43];
                    }
                    if (!(charTable[i] != found[0] && charTable[i] != found[13])) {
                        blockFlags[i] = blockFlags[i] | found[24];
                    }
                }
                if (mapType == found[5]) {
                    if (charTable[i] == found[44]) {
                        // markerTile stores the code minus found[5], the same offset used
                        // below to pick a tileset row. A later matching cell overwrites an earlier
                        // one, so the last match in scan order wins.
                        markerTile = charTable[i] - found[5];
                    }
                    if (!(charTable[i] != found[5] && charTable[i] != found[1] && charTable[i] != found[6] && charTable[i] != found[3] && charTable[i] != found[7] && charTable[i] != found[8] && charTable[i] != found[27] && charTable[i] != found[28] && charTable[i] != found[45] && charTable[i] != found[46] && charTable[i] != found[47] && charTable[i] != found[48] && charTable[i] != found[49] && charTable[i] != found[50] && charTable[i] != found[37] && charTable[i] != found[38] && charTable[i] != found[51] && charTable[i] != found[52] && charTable[i] != found[53] && charTable[i] != found[40] && charTable[i] != found[41] && charTable[i] != found[54] && charTable[i] != found[55])) {
                        blockFlags[i] = blockFlags[i] | found[1];
                    }
                    if (!(charTable[i] != found[1] && charTable[i] != found[6] && charTable[i] != found[3] && charTable[i] != found[7] && charTable[i] != found[8] && charTable[i] != found[56] && charTable[i] != found[57] && charTable[i] != found[44] && charTable[i] != found[58] && charTable[i] != found[28] && charTable[i] != found[45] && charTable[i] != found[59] && charTable[i] != found[60] && charTable[i] != found[55])) {
                        blockFlags[i] = blockFlags[i] | found[26];
                    }
                    if (!(charTable[i] != found[20] && charTable[i] != found[9] && charTable[i] != found[10] && charTable[i] != found[0] && charTable[i] != found[13] && charTable[i] != found[14] && charTable[i] != found[61])) {
                        blockFlags[i] = blockFlags[i] | found[62];
                    }
                    if (charTable[i] == found[63]) {
                        blockFlags[i] = blockFlags[i] | found[43];
                    }
                    if (charTable[i] == found[64]) {
                        blockFlags[i] = blockFlags[i] | found[65];
                    }
                    if (!(charTable[i] != found[45] && charTable[i] != found[59] && charTable[i] != found[55])) {
                        blockFlags[i] = blockFlags[i] | found[3];
                    }
                    if (!(charTable[i] != found[28] && charTable[i] != found[60] && charTable[i] != found[55])) {
                        blockFlags[i] = blockFlags[i] | found[20];
                    }
                    if (charTable[i] == found[66]) {
                        blockFlags[i] = blockFlags[i] | found[24];
                        // This reads the cell one row up. Cells are scanned in increasing index
                        // order, so that cell is already finished for this call, and the
                        // found[26] bit carries down a vertical run of these tiles. For
                        // example, with mapWidth 20, cell 45 copies from cell 25.
                        if ((blockFlags[i - mapWidth] & found[26]) == found[26]) {
                            blockFlags[i] = blockFlags[i] | found[26];
                        }
                    }
                    if (charTable[i] == found[67]) {
                        blockFlags[i] = blockFlags[i] | found[68];
                    }
                    if (charTable[i] == found[27]) {
                        blockFlags[i] = blockFlags[i] | found[21];
                    }
                    if (!(charTable[i] != found[43] && charTable[i] != found[69] && charTable[i] != found[70])) {
                        blockFlags[i] = blockFlags[i] | found[71];
                    }
                }
                if (mapType == found[1]) {
                    if (!(charTable[i] != found[44] && charTable[i] != found[72] && charTable[i] != found[73])) {
                        markerTile = charTable[i] - found[5];
                    }
                    if (!(charTable[i] != found[5] && charTable[i] != found[1] && charTable[i] != found[6] && charTable[i] != found[3] && charTable[i] != found[7] && charTable[i] != found[8] && charTable[i] != found[27] && charTable[i] != found[28] && charTable[i] != found[45] && charTable[i] != found[46] && charTable[i] != found[55] && charTable[i] != found[37] && charTable[i] != found[22] && charTable[i] != found[23] && charTable[i] != found[25] && charTable[i] != found[11] && charTable[i] != found[74] && charTable[i] != found[75] && charTable[i] != found[52] && charTable[i] != found[76] && charTable[i] != found[77] && charTable[i] != found[78] && charTable[i] != found[72] && charTable[i] != found[79] && charTable[i] != found[80] && charTable[i] != found[81] && charTable[i] != found[82] && charTable[i] != found[83] && charTable[i] != found[53] && charTable[i] != found[40] && charTable[i] != found[84] && charTable[i] != found[85] && charTable[i] != found[86] && charTable[i] != found[87] && charTable[i] != found[42])) {
                        blockFlags[i] = blockFlags[i] | found[1];
                    }
                    if (!(charTable[i] != found[5] && charTable[i] != found[6] && charTable[i] != found[3] && charTable[i] != found[7] && charTable[i] != found[8] && charTable[i] != found[56] && charTable[i] != found[57] && charTable[i] != found[44] && charTable[i] != found[58] && charTable[i] != found[28] && charTable[i] != found[45] && charTable[i] != found[59] && charTable[i] != found[60] && charTable[i] != found[30] && charTable[i] != found[80] && charTable[i] != found[73] && charTable[i] != found[82] && charTable[i] != found[83] && charTable[i] != found[88] && charTable[i] != found[89] && charTable[i] != found[53] && charTable[i] != found[86] && charTable[i] != found[87] && charTable[i] != found[42])) {
                        blockFlags[i] = blockFlags[i] | found[26];
                    }
                    if (!(charTable[i] != found[20] && charTable[i] != found[9] && charTable[i] != found[10] && charTable[i] != found[0] && charTable[i] != found[13] && charTable[i] != found[14] && charTable[i] != found[61] && charTable[i] != found[90])) {
                        blockFlags[i] = blockFlags[i] | found[62];
                    }
                    if (charTable[i] == found[63]) {
                        blockFlags[i] = blockFlags[i] | found[43];
                    }
                    if (charTable[i] == found[64]) {
                        blockFlags[i] = blockFlags[i] | found[65];
                    }
                    if (!(charTable[i] != found[55] && charTable[i] != found[45] && charTable[i] != found[59] && charTable[i] != found[86] && charTable[i] != found[42] && charTable[i] != found[91])) {
                        blockFlags[i] = blockFlags[i] | found[3];
                    }
                    if (!(charTable[i] != found[55] && charTable[i] != found[28] && charTable[i] != found[60] && charTable[i] != found[86] && charTable[i] != found[87] && charTable[i] != found[92])) {
                        blockFlags[i] = blockFlags[i] | found[20];
                    }
                    if (charTable[i] == found[66]) {
                        blockFlags[i] = blockFlags[i] | found[24];
                        // This is the same downward carry of the found[26] bit from the cell
                        // directly above.
                        if ((blockFlags[i - mapWidth] & found[26]) == found[26]) {
                            blockFlags[i] = blockFlags[i] | found[26];
                        }
                    }
                    if (charTable[i] == found[93]) {
                        blockFlags[i] = blockFlags[i] | found[24];
                        // This is the same downward carry for a second tile code. The cell above
                        // is already final because the scan runs in index order.
                        if ((blockFlags[i - mapWidth] & found[26]) == found[26]) {
                            blockFlags[i] = blockFlags[i] | found[26];
                        }
                    }
                    if (charTable[i] == found[67]) {
                        blockFlags[i] = blockFlags[i] | found[68];
                    }
                    if (charTable[i] == found[27]) {
                        blockFlags[i] = blockFlags[i] | found[21];
                    }
                    if (!(charTable[i] != found[43] && charTable[i] != found[69] && charTable[i] != found[70])) {
                        blockFlags[i] = blockFlags[i] | found[71];
                    }
                    if (!(charTable[i] != found[55] && charTable[i] != found[86])) {
                        blockFlags[i] = blockFlags[i] | found[94];
                    }
                }
                if (mapType == found[6]) {
                    if (!(charTable[i] != found[0] && charTable[i] != found[29] && charTable[i] != found[95] && charTable[i] != found[53] && charTable[i] != found[65])) {
                        markerTile = charTable[i] - found[5];
                    }
                    if (!(charTable[i] != found[80] && charTable[i] != found[81])) {
                        // Unlike the line above, this stores the raw code without subtracting
                        // found[5].
                        markerTile = charTable[i];
                    }
                    if (!(charTable[i] != found[5] && charTable[i] != found[1] && charTable[i] != found[6] && charTable[i] != found[3] && charTable[i] != found[7] && charTable[i] != found[8] && charTable[i] != found[27] && charTable[i] != found[19] && charTable[i] != found[14] && charTable[i] != found[63] && charTable[i] != found[15] && charTable[i] != found[29] && charTable[i] != found[96] && charTable[i] != found[97] && charTable[i] != found[98] && charTable[i] != found[35] && charTable[i] != found[99] && charTable[i] != found[100] && charTable[i] != found[75] && charTable[i] != found[101] && charTable[i] != found[102] && charTable[i] != found[103] && charTable[i] != found[47] && charTable[i] != found[50] && charTable[i] != found[51] && charTable[i] != found[52] && charTable[i] != found[104] && charTable[i] != found[105] && charTable[i] != found[73] && charTable[i] != found[83] && charTable[i] != found[40] && charTable[i] != found[41] && charTable[i] != found[106] && charTable[i] != found[84] && charTable[i] != found[85] && charTable[i] != found[87] && charTable[i] != found[42] && charTable[i] != found[91] && charTable[i] != found[107] && charTable[i] != found[108] && charTable[i] != found[109] && charTable[i] != found[110] && charTable[i] != found[111])) {
                        blockFlags[i] = blockFlags[i] | found[1];
                    }
                    if (!(charTable[i] != found[112] && charTable[i] != found[53] && charTable[i] != found[113] && charTable[i] != found[16] && charTable[i] != found[0] && charTable[i] != found[4] && charTable[i] != found[62] && charTable[i] != found[17] && charTable[i] != found[10] && charTable[i] != found[9])) {
                        blockFlags[i] = blockFlags[i] | found[26];
                    }
                    if (charTable[i] == found[58]) {
                        blockFlags[i] = blockFlags[i] | found[43];
                    }
                    if (charTable[i] == found[114]) {
                        blockFlags[i] = blockFlags[i] | found[65];
                    }
                    if (!(charTable[i] != found[8] && charTable[i] != found[4] && charTable[i] != found[29] && charTable[i] != found[115] && charTable[i] != found[51] && charTable[i] != found[104] && charTable[i] != found[73] && charTable[i] != found[113] && charTable[i] != found[84] && charTable[i] != found[109] && charTable[i] != found[116])) {
                        blockFlags[i] = blockFlags[i] | found[3];
                    }
                    if (!(charTable[i] != found[27] && charTable[i] != found[62] && charTable[i] != found[29] && charTable[i] != found[117] && charTable[i] != found[52] && charTable[i] != found[105] && charTable[i] != found[73] && charTable[i] != found[112] && charTable[i] != found[85] && charTable[i] != found[110] && charTable[i] != found[118])) {
                        blockFlags[i] = blockFlags[i] | found[20];
                    }
                    if (charTable[i] == found[119]) {
                        blockFlags[i] = blockFlags[i] | found[24];
                        // This is the same downward carry, keyed here on found[119].
                        if ((blockFlags[i - mapWidth] & found[26]) == found[26]) {
                            blockFlags[i] = blockFlags[i] | found[26];
                        }
                    }
                    if (charTable[i] == found[70]) {
                        blockFlags[i] = blockFlags[i] | found[68];
                    }
                    if (charTable[i] == found[63]) {
                        blockFlags[i] = blockFlags[i] | found[21];
                    }
                    if (!(charTable[i] != found[69] && charTable[i] != found[72] && charTable[i] != found[120] && charTable[i] != found[121] && charTable[i] != found[122] && charTable[i] != found[69])) {
                        blockFlags[i] = blockFlags[i] | found[71];
                    }
                    if (!(charTable[i] != found[29] && charTable[i] != found[73] && charTable[i] != found[35])) {
                        blockFlags[i] = blockFlags[i] | found[94];
                    }
                    if (!(charTable[i] != found[74] && charTable[i] != found[81] && charTable[i] != found[123])) {
                        blockFlags[i] = blockFlags[i] | found[124];
                    }
                    if (charTable[i] == found[83]) {
                        blockFlags[i] = blockFlags[i] | found[125];
                    }
                    if (charTable[i] == found[111]) {
                        blockFlags[i] = blockFlags[i] | found[126];
                    }
                    if (!(charTable[i] != found[127] && charTable[i] != found[128])) {
                        blockFlags[i] = blockFlags[i] | found[129];
                    }
                    if (charTable[i] == found[81]) {
                        blockFlags[i] = blockFlags[i] | found[130];
                    }
                    if (charTable[i] == found[123]) {
                        blockFlags[i] = blockFlags[i] | found[131];
                    }
                }
                i2 = i + 1;
            }
            // The image is sized in cells times cellCount times Canvas.scale. For example, 20
            // columns × 16 × 2 gives 640 pixels wide. It uses cellCount, not tileSize, so it can
            // differ from boundsHeight.
            background = Image.createImage(mapWidth * cellCount * Canvas.scale, mapHeight * cellCount * Canvas.scale);
            Canvas r = new Canvas(background.getGraphics());
            // The whole map area is filled first, so cells skipped below keep this fill colour.
            r.setColor(found[2]);
            r.fillRect(found[2], found[2], mapWidth * cellCount, mapHeight * cellCount);
            // Columns are the outer loop here. Each cell draws into its own square, so the loop
            // order does not change the result.
            for (i = found[2]; i < mapWidth; i++) {
                for (int i3 = found[2]; i3 < mapHeight; i3++) {
                    // Codes are offset by found[5] to get a row in the tileset strip. The
                    // source x stays at found[2] and the source y is tileIndex * cellCount. For
                    // example, index 3 with cellCount 16 reads from y 48.
                    int tileIndex = charTable[(i3 * mapWidth) + i] - found[5];
                    // A code that maps to found[132] is not drawn and shows the fill instead.
                    if (tileIndex != found[132]) {
                        r.drawRegion(tileset, found[2], tileIndex * cellCount, cellCount, cellCount, found[2], i * cellCount, i3 * cellCount, found[2]);
                    }
                }
            }
            // Entries are queued only when Clock.cancelled is false. Every path after the
            // drawing returns.
            if (!Clock.cancelled) {
                // currentArea is a short compared against int constants. A level of 0 always takes
                // this branch.
                if (currentArea == 0 || currentArea <= found[3] || (currentArea >= found[62] && currentArea <= found[64]) || ((currentArea >= found[114] && currentArea <= found[133]) || currentArea == found[44] || currentArea == found[69] || currentArea == found[70] || currentArea == found[59] || currentArea == found[32] || currentArea == found[33] || currentArea == found[134] || currentArea == found[35] || ((currentArea >= found[36] && currentArea <= found[39]) || currentArea == found[135]))) {
                    Widget.entries.addElement(new TileEntry((byte) found[5], found[5] != 0, found[10]));
                }
                // This test does not depend on the one above, so a single call can queue both
                // entries.
                if ((currentArea >= found[60] && currentArea <= found[16]) || ((currentArea >= found[136] && currentArea <= found[137]) || currentArea == found[31] || (currentArea >= found[138] && currentArea <= found[97]))) {
                    // The last argument is drawn at random between found[139] and
                    // found[140], so it can differ on each call.
                    Widget.entries.addElement(new TileEntry((byte) found[6], found[5] != 0, MathUtil.randomInRange(found[139], found[140])));
                    return;
                }
                return;
            }
            return;
        } catch (Exception e) {
            System.out.println(errorMessage);
            e.printStackTrace();
            GameMidlet gameMidlet = GameMidlet.instance;
            // This is a boolean taken from a comparison on found[2], not a literal.
            MenuScreen.fullScreen = found[2] != 0;
            System.gc();
            gameMidlet.notifyDestroyed();
            return;
        }
    }


    /**
     * Returns a vertical position despite its name. If the probe cell found[62] pixels above y
     * has any found[175] bit, y is snapped to the grid and searched upward, then downward, in
     * 24-pixel steps. Otherwise y comes back unchanged.
     */
    public static int findWalkableX(final int x, final int y)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        if ((tileAtPixel(x, y - found[62]) & found[175]) != 0) {
            int snappedY = alignToTile2(y);
            for (int i = found[114]; i < found[176]; i += 24) {
                int blocked = tileAtPixel(x, snappedY - i);
                // A hit adds found[114] back, so if the first probe upward is free the result
                // is snappedY itself. Rows at or above zero are never returned.
                if (snappedY - i > 0 && (blocked & found[175]) == 0) return snappedY - i + found[114];
            }
            // Runs only when no free cell was found above, so a free cell above wins even when one
            // below is nearer. Results must stay under boundsWidth.
            for (int i = found[114]; i < found[54]; i += 24) {
                int blocked = tileAtPixel(x, snappedY + i);
                if (snappedY + i < boundsWidth && (blocked & found[175]) == 0) return snappedY + i;
            }
            // With no free cell in either direction, the snapped position is still returned.
            return snappedY;
        }
        return y;
    }

    public static final void drawTerrain(final Canvas g)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        // One pass over the visible cells. Every branch that draws ends in continue, so each cell
        // gets at most one draw and the order of checks sets the priority.
        for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
            for (int y = World.viewStartRow; y < World.viewEndRow; y++) {

                // charTable is row-major with stride mapWidth. Subtracting found[5] turns the
                // stored char into an image offset index.
                int tileType = charTable[y * mapWidth + x] - found[5];

                // These cells are skipped here because drawBackground draws them from the same
                // charTable entry.
                if ((tileIndexAt(x, y) & found[71]) == found[71]) continue;

                if (imageIndex == found[3] && (tileIndexAt(x, y) & found[24]) == found[24]) {
                    // Reads the cell found[5] rows up in the same column. This assumes the
                    // current row is at least found[5].
                    int aboveTile = y - found[5];
                    tileType = charTable[aboveTile * mapWidth + x] - found[5];
                    if (tileType == found[4]) {
                        g.drawRegion(currentTileImage, found[2], found[63] * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[7]) {
                        g.drawRegion(currentTileImage, found[2], found[27] * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[64] || tileType == found[44] || tileType == found[4]) {
                        g.drawRegion(currentTileImage, found[2], found[63] * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[16] || tileType == found[141] || tileType == found[29]) {
                        g.drawRegion(currentTileImage, found[2], found[31] * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[114] || tileType == found[58] || tileType == found[56] || tileType == found[57] || tileType == found[66] || tileType == found[0] || tileType == found[13]) continue;
                    if (tileType != found[132]) {
                        g.drawRegion(currentTileImage, found[2], tileType * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                    } else if (tileType == found[132]) continue;
                }
                if (imageIndex == found[5]) {
                    if ((tileIndexAt(x, y) & found[43]) == found[43]) {
                        // % binds tighter than >>, so elsewhere the remainder is taken first and
                        // then shifted. Here the frame simply cycles through found[3] steps.
                        g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[3]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if ((tileIndexAt(x, y) & found[24]) == found[24] || (tileIndexAt(x, y) & found[68]) == found[68]) {
                        if ((tileIndexAt(x, y - found[5]) & found[43]) == found[43]) {
                            g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[3]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                            continue;
                        } else if ((tileIndexAt(x, y - found[5]) & found[26]) == found[26]) {
                            g.drawRegion(currentTileImage, found[2], found[142], found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                            continue;
                        }
                    }
                }
                if (imageIndex == found[1]) {
                    if ((tileIndexAt(x, y) & found[43]) == found[43]) {
                        // The remainder is shifted right by found[5], so each animation frame
                        // lasts several counter ticks.
                        g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[20] >> found[5]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[63]) {
                        g.drawRegion(backgroundImage, found[2], found[114] * (Clock.tick % found[20] >> found[5]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[107]) {
                        g.drawRegion(currentTileImage, found[2], found[92] * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if ((tileIndexAt(x, y) & found[24]) == found[24] || (tileIndexAt(x, y) & found[68]) == found[68]) {
                        if ((tileIndexAt(x, y - found[5]) & found[43]) == found[43]) {
                            g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[3]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                            continue;
                        } else if ((tileIndexAt(x, y - found[5]) & found[26]) == found[26]) {
                            int aboveBelowTile = tileAt(x, y - found[5]);
                            int devilTile;
                            if (aboveBelowTile == found[30]) {
                                devilTile = found[46];
                            } else if (aboveBelowTile == found[66] || aboveBelowTile == found[67]) {
                                // Looks found[1] rows up when the cell above is found[66]
                                // or found[67].
                                int below = tileAt(x, y - found[1]);
                                if (below == found[30]) {
                                    devilTile = found[46];
                                } else if (below >= found[127]) {
                                    devilTile = below;
                                } else {
                                    devilTile = found[57];
                                }
                            } else if (aboveBelowTile >= found[127]) {
                                devilTile = found[81];
                            } else {
                                devilTile = found[57];
                            }
                            // The offset is multiplied by found[114], not tileSize as in other
                            // branches.
                            g.drawRegion(currentTileImage, found[2], devilTile * found[114], found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                            continue;
                        }
                    }
                }
                if (imageIndex == found[6]) {
                    if ((tileIndexAt(x, y) & found[43]) == found[43]) {
                        g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[20] >> found[5]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if (tileType == found[58]) {
                        g.drawRegion(backgroundImage, found[2], found[114] * (Clock.tick % found[20] >> found[5]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                        continue;
                    }
                    if ((tileIndexAt(x, y) & found[24]) == found[24] || (tileIndexAt(x, y) & found[68]) == found[68]) {
                        if ((tileIndexAt(x, y - found[5]) & found[43]) == found[43]) {
                            g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[3]), found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                            continue;
                        } else if ((tileIndexAt(x, y - found[5]) & found[26]) == found[26]) {
                            int aboveTile = tileAt(x, y - found[5]);
                            int wingTile = aboveTile;
                            if (aboveTile == found[119]) {
                                wingTile = tileAt(x, y - found[1]);
                            }
                            if (wingTile == found[17]) {
                                wingTile = found[16];
                            }
                            // The chosen tile code is reduced by one before it is used as the
                            // image offset.
                            wingTile--;
                            g.drawRegion(currentTileImage, found[2], wingTile * found[114], found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                            continue;
                        }
                    }
                }
                if ((tileIndexAt(x, y) & found[62]) == found[62]) {
                    // drawn with a horizontal shift that depends on the camera position
                    offsetX = x * tileSize - World.cameraX - World.parallaxOrigin;
                    // Integer arithmetic scales the cell's offset from World.parallaxOrigin by
                    // (tileSize - found[1]) / tileSize, so these cells drift against the
                    // camera. Multiplying before dividing keeps precision, and the division
                    // truncates toward zero. The result is used as the horizontal draw position.
                    offsetY = (tileSize - found[1]) * offsetX / tileSize + World.parallaxOrigin;
                    g.drawRegion(currentTileImage, found[2], tileType * tileSize, found[114], found[114], found[2], offsetY + World.cameraX, y * tileSize, found[2]);
                } else if ((tileIndexAt(x, y) & found[143]) == found[143]) {
                    if (tileType != found[132]) {
                        // Two draws: the first uses found[5] in place of found[114] for
                        // the region size at the cell's own row. The second draws the full region
                        // found[5] pixels lower.
                        g.drawRegion(currentTileImage, found[2], tileType * tileSize, found[114], found[5], found[2], x * tileSize, y * tileSize, found[2]);
                        g.drawRegion(currentTileImage, found[2], tileType * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize + found[5], found[2]);
                    }
                } else if (tileType != found[132]) {
                    g.drawRegion(currentTileImage, found[2], tileType * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                }
            }
        }
    }

    public static final void drawBackground(final Canvas g)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        // Nothing at all is drawn while Notifier.backgroundHidden is set, including the bottom-row
        // extension.
        if (!Notifier.backgroundHidden) {
            // draw tiles from visible viewport
            for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
                for (int y = World.viewStartRow; y < World.viewEndRow; y++) {
                    // Depends only on imageIndex. Theme found[3] uses animatedTiles for the
                    // found[24] cells.
                    Image tileImg = (imageIndex == found[3]) ? animatedTiles : baseTiles;
                    if ((tileIndexAt(x, y) & found[68]) == found[68]) {
                        g.drawImage(overlayImage, x * tileSize, y * tileSize, found[2]);
                    }
                    if ((tileIndexAt(x, y) & found[24]) == found[24]) {
                        g.drawRegion(tileImg, found[2], (Clock.tick % found[20] >> found[1]) * found[114], found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                    }
                    if ((tileIndexAt(x, y) & found[71]) == found[71]) {
                        g.drawRegion(currentTileImage, found[2], (charTable[y * mapWidth + x] - found[5]) * tileSize, found[114], found[114], found[2], x * tileSize, y * tileSize, found[2]);
                    }
                }
            }
            // The bottom-row extension needs all of these: a theme other than found[3], both
            // Notifier flags, and a viewport reaching row mapHeight - found[1].
            if (imageIndex == found[3] || !Notifier.bottomExtensionEnabled || !Notifier.bottomExtensionActive || World.viewEndRow < mapHeight - found[1]) return;
            // bottom row handling
            for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
                int bottomY = mapHeight - found[1];
                int tileType = charTable[bottomY * mapWidth + x] - found[5];
                if ((tileIndexAt(x, bottomY) & found[43]) == found[43]) {
                    // Repeats the last map row's tile into rows bottomY + found[5] through
                    // bottomY + found[3], below the map.
                    for (int k = found[5]; k <= found[3]; k++) {
                        g.drawRegion(altTiles, found[2], found[114] * (Clock.tick % found[3]), found[114], found[114], found[2], x * tileSize, (bottomY + k) * tileSize, found[2]);
                    }
                } else {
                    // cachedIndex is static and only set here, so when currentArea differs it keeps
                    // whatever value an earlier call left.
                    if (currentArea == found[24]) cachedIndex = found[89];
                    if ((tileIndexAt(x, bottomY) & found[1]) == found[1]
                            || (tileIndexAt(x, bottomY) & found[24]) == found[24]) {
                        tileType = cachedIndex;
                    }
                    // A negative index (a char below found[5], or an unset cache) draws
                    // nothing.
                    if (tileType >= 0) {
                        for (int k = found[5]; k <= found[3]; k++) {
                            g.drawRegion(currentTileImage, found[2], tileType * tileSize, found[114], found[114], found[2], x * tileSize, (bottomY + k) * tileSize, found[2]);
                        }
                    }
                }
            }
        }
    }

	public static String[] areaTypes;
	public static int safeZone;
	public static int areaType;
	public static int areaId;
	public static int mode;
	public static boolean returnRequested;
	public static int[] eventMaps;
	public static int[] fieldMaps;
	public static int[] huntingMaps;

	// This copy holds no data for the hidden strings that the static block expects here, so they
	// stay unset.
	private static void initStrings() {
	}

	public static void setAreaType(int type) {
		areaType = type;
	}

	public static void setAreaId(int id) {
		areaId = id;
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static void returnToTown() {
		returnRequested = true;
	}

	public static boolean isEventMap(int map) {
		return isListed(eventMaps, map);
	}

	public static boolean isFieldMap(int map) {
		return isListed(fieldMaps, map);
	}

	public static boolean isHuntingMap(int map) {
		return isListed(huntingMaps, map);
	}

	private static boolean isListed(int[] maps, int map) {
		if (maps == null) {
			return false;
		}
		for (int i = 0; i < maps.length; i++) {
			if (maps[i] == map) {
				return true;
			}
		}
		return false;
	}
}
