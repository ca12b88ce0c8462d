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
	private static int[] constants;
	private static int scrollTargetY;
	private static Object lockObject;
	private static Image currentTileImage;
	// map width in tiles
	public static int mapWidth;
	private static int cachedIndex;
	// map height in tiles
	public static int mapHeight;
	private static int minimapScrollY;
	public static int minimapWidth;
	public static byte currentMode;
	private static Image overlayImage;
	private static int scrollAccumY;
	private static boolean[] unsettled;
	private static String gammaText;
	public static int cameraX;
	private static String deltaText;
	private static Image[] maskImages;
	private static String epsilonText;
	private static int guardValue;
	public static int offsetX;
	private static int[] borderColors;
	private static String zetaText;
	public static boolean paused;
	public static int parallaxX;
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
	private static Image currentMaskImage;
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
	public static int minimapY;
	public static int scrollStepX;
	private static int scrollVelocityX;
	private static String nuText;
	private static String xiText;
	private static Image cursorImage;
	public static int minimapX;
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
	public static int cellSize;
	
	static {
			
			// Both calls must stay first: the rest of the block indexes constants and builds resource
			// names from chunkPathPrefix.
			initStrings();
			initConstants();
			
			// The cast keeps only the low 8 bits, so the value must lie in -128..127 to survive
			// unchanged.
			TileMap.tileSize = (byte)constants[114];
			TileMap.mapName = null;
			TileMap.currentText = "";
			TileMap.regions = new Vector();
			TileMap.player = new Hashtable();
			TileMap.opponent = new Hashtable();
			
			TileMap.cellSize = constants[1];
			
			TileMap.borderColors = new int[] {constants[177], constants[178]};
			// These four arrays share the length constants[179] and the same cell index. Every index
			// used as a key or neighbour below must be less than that length.
			TileMap.adjacency = new short[constants[179]][];
			TileMap.unsettled = new boolean[constants[179]];
			TileMap.distances = new int[constants[179]];
			TileMap.cameFrom = new short[constants[179]];
						
			// Links between cells, indexed by cell
			TileMap.adjacency[constants[2]] = new short[]
			{
					(short)constants[133]
			};

				
			// This list and those of constants[133] and constants[100] end with the same nine cells, and
			// each of the three lists the other two. A cell added to or removed from this group
			// has to change in all three lists.
			TileMap.adjacency[constants[5]] = new short[]
			{
					(short)constants[1],
					(short)constants[6],
					(short)constants[133],
					(short)constants[100],
					(short)constants[47],
					(short)constants[50],
					(short)constants[121],
					(short)constants[88],
					(short)constants[84],
					(short)constants[157],
					(short)constants[110],
					(short)constants[83],
					(short)constants[12],
			};
			
			TileMap.adjacency[constants[1]] = new short[] {
				(short)constants[8],
				(short)constants[5],
			};
			
			TileMap.adjacency[constants[6]] = new short[] {
				(short)constants[5],
				(short)constants[3],
			};
			
			TileMap.adjacency[constants[3]] = new short[] {
				(short)constants[6],
				(short)constants[7],
			};
			
			TileMap.adjacency[constants[7]] = new short[] {
				(short)constants[27],
				(short)constants[3],
			};
			
			TileMap.adjacency[constants[8]] = new short[] {
				(short)constants[27],
				(short)constants[1],
				(short)constants[56],
				(short)constants[57],
				
			};
			
			TileMap.adjacency[constants[27]] = new short[] {
					(short)constants[8],
					(short)constants[7],
					(short)constants[20],
			};
			
			TileMap.adjacency[constants[20]] = new short[] {
					(short)constants[27],
					(short)constants[9],
			};
			
			TileMap.adjacency[constants[9]] = new short[] {
					(short)constants[20],
					(short)constants[10],
			};
			
			
			// Cells constants[10], constants[63], constants[44], constants[43], constants[59], constants[15] and
			// constants[137] each list all the others of the group plus constants[110]. Their first one or
			// two entries are their own. Changing group membership means editing every list of the
			// group.
			TileMap.adjacency[constants[10]] = new short[] {
					(short)constants[9],
					(short)constants[19],
					(short)constants[63],
					(short)constants[44],
					(short)constants[43],
					(short)constants[59],
					(short)constants[15],
					(short)constants[137],
					(short)constants[110],
			};


			TileMap.adjacency[constants[19]] = new short[] {
					(short)constants[0],
					(short)constants[10],
			};
			
			TileMap.adjacency[constants[0]] = new short[] {
					(short)constants[19],
					(short)constants[32],
			};
			
			TileMap.adjacency[constants[13]] = new short[] {
					(short)constants[32],
					(short)constants[14],
			};
			
			TileMap.adjacency[constants[14]] = new short[] {
					(short)constants[13],
					(short)constants[4],
			};
			
			TileMap.adjacency[constants[4]] = new short[] {
					(short)constants[14],
					(short)constants[62],
			};
			
			
			TileMap.adjacency[constants[62]] = new short[] {
					(short)constants[4],
					(short)constants[63],
			};

			TileMap.adjacency[constants[63]] = new short[] {
				(short)constants[62],
				(short)constants[64],
				(short)constants[10],
				(short)constants[44],
				(short)constants[43],
				(short)constants[59],
				(short)constants[15],
				(short)constants[137],
				(short)constants[110],
			};
			
			TileMap.adjacency[constants[64]] = new short[] {
					(short)constants[63],
					(short)constants[66],
					
			};
			
			TileMap.adjacency[constants[66]] = new short[] {
					(short)constants[64],
					(short)constants[33],
			};
			
			TileMap.adjacency[constants[56]] = new short[] {
					(short)constants[8],
			};
			
			TileMap.adjacency[constants[57]] = new short[] {
				(short)constants[44],
				(short)constants[8],
			};
			
			TileMap.adjacency[constants[44]] = new short[] {
				(short)constants[58],
				(short)constants[57],
				(short)constants[10],
				(short)constants[63],
				(short)constants[43],
				(short)constants[59],
				(short)constants[15],
				(short)constants[137],
				(short)constants[110],
			};
			
			
			TileMap.adjacency[constants[58]] = new short[] {
				(short)constants[44],
				(short)constants[180],
				(short)constants[119],
			};
			
			
			TileMap.adjacency[constants[114]] = new short[] {
					(short)constants[34],
					(short)constants[28],
																					
			};
				
				
			TileMap.adjacency[constants[119]] = new short[] {
				(short)constants[58],
				(short)constants[122],
			};
			
			TileMap.adjacency[constants[122]] = new short[] {
				(short)constants[133],
				(short)constants[119],
			};
			
			
			
			TileMap.adjacency[constants[133]] = new short[] {
					(short)constants[122],
					(short)constants[160],
					(short)constants[5],
					(short)constants[100],
					(short)constants[47],
					(short)constants[50],
					(short)constants[121],
					(short)constants[88],
					(short)constants[84],
					(short)constants[157],
					(short)constants[110],
					(short)constants[83],
					(short)constants[12],
			};
			
			
			TileMap.adjacency[constants[160]] = new short[] {
					(short)constants[133],
					(short)constants[134],
			};
			
			TileMap.adjacency[constants[155]] = new short[] {
				(short)constants[134],
				(short)constants[61],
			};
			
			
			TileMap.adjacency[constants[61]] = new short[] {
				(short)constants[155],
				(short)constants[181],
			};
			
			TileMap.adjacency[constants[55]] = new short[] {
					(short)constants[69],
					(short)constants[43],
			};
			
			TileMap.adjacency[constants[43]] = new short[] {
					(short)constants[181],
					(short)constants[55],
					(short)constants[10],
					(short)constants[63],
					(short)constants[44],
					(short)constants[59],
					(short)constants[15],
					(short)constants[137],
					(short)constants[110],
					
			};
			
			TileMap.adjacency[constants[59]] = new short[] {
					(short)constants[98],
					(short)constants[35],
					(short)constants[10],
					(short)constants[63],
					(short)constants[44],
					(short)constants[43],
					(short)constants[15],
					(short)constants[137],
					(short)constants[110],
			};
			
			TileMap.adjacency[constants[181]] = new short[] {
					(short)constants[43],
					(short)constants[61],
			};
			
			TileMap.adjacency[constants[69]] = new short[] {
					(short)constants[55],
					(short)constants[70],
			};
			
			TileMap.adjacency[constants[70]] = new short[] {
					(short)constants[67],
					(short)constants[69],
			};
			
			TileMap.adjacency[constants[67]] = new short[] {
					(short)constants[70],
					(short)constants[182],
			};

			TileMap.adjacency[constants[28]] = new short[] {
					(short)constants[45],
					(short)constants[114],
			};

			TileMap.adjacency[constants[45]] = new short[] {
					(short)constants[28],
			};

			TileMap.adjacency[constants[60]] = new short[] {
					(short)constants[100],
					(short)constants[136],
					(short)constants[127],
			};

			TileMap.adjacency[constants[127]] = new short[] {
					(short)constants[60],
					(short)constants[97],
					(short)constants[128],
			};

			TileMap.adjacency[constants[128]] = new short[] {
					(short)constants[183],
					(short)constants[127],
					(short)constants[15],
			};

			TileMap.adjacency[constants[183]] = new short[] {
					(short)constants[138],
					(short)constants[128],
			};

			TileMap.adjacency[constants[15]] = new short[] {
					(short)constants[128],
					(short)constants[16],
					(short)constants[10],
					(short)constants[63],
					(short)constants[44],
					(short)constants[43],
					(short)constants[59],
					(short)constants[137],
					(short)constants[110],
			};

			TileMap.adjacency[constants[16]] = new short[] {
					(short)constants[15],
					(short)constants[17],
			};

			TileMap.adjacency[constants[17]] = new short[] {
					(short)constants[16],
					(short)constants[184],
			};

			TileMap.adjacency[constants[136]] = new short[] {
					(short)constants[96],
					(short)constants[60],
					(short)constants[185],
			};

			TileMap.adjacency[constants[185]] = new short[] {
					(short)constants[136],
					(short)constants[137],
			};

			TileMap.adjacency[constants[137]] = new short[] {
					(short)constants[185],
					(short)constants[18],
					(short)constants[10],
					(short)constants[63],
					(short)constants[44],
					(short)constants[43],
					(short)constants[59],
					(short)constants[15],
					(short)constants[110],
			};

			TileMap.adjacency[constants[186]] = new short[] {
					(short)constants[18],
					(short)constants[29],
			};

			TileMap.adjacency[constants[18]] = new short[] {
					(short)constants[137],
					(short)constants[186],
			};

			TileMap.adjacency[constants[29]] = new short[] {
					(short)constants[141],
					(short)constants[186],
			};

			TileMap.adjacency[constants[141]] = new short[] {
					(short)constants[29],
					(short)constants[24],
			};

			TileMap.adjacency[constants[184]] = new short[] {
					(short)constants[46],
					(short)constants[17],
			};

			TileMap.adjacency[constants[46]] = new short[] {
					(short)constants[30],
					(short)constants[184],
			};

			TileMap.adjacency[constants[30]] = new short[] {
					(short)constants[46],
			};

			TileMap.adjacency[constants[31]] = new short[] {
					(short)constants[100],
			};

			TileMap.adjacency[constants[32]] = new short[] {
					(short)constants[0],
					(short)constants[13],
			};

			TileMap.adjacency[constants[33]] = new short[] {
					(short)constants[66],
			};

			TileMap.adjacency[constants[34]] = new short[] {
					(short)constants[35],
					(short)constants[114],
			};

			TileMap.adjacency[constants[134]] = new short[] {
					(short)constants[160],
					(short)constants[155],
			};

			TileMap.adjacency[constants[138]] = new short[] {
					(short)constants[183],
			};

			TileMap.adjacency[constants[96]] = new short[] {
					(short)constants[136],
			};

			TileMap.adjacency[constants[24]] = new short[] {
					(short)constants[141],
			};

			TileMap.adjacency[constants[97]] = new short[] {
					(short)constants[127],
			};


			TileMap.adjacency[constants[182]] = new short[] {
					(short)constants[98],
					(short)constants[67],
			};

			
			TileMap.adjacency[constants[35]] = new short[] {
					(short)constants[34],
					(short)constants[59],
			};

			
			TileMap.adjacency[constants[98]] = new short[] {
					(short)constants[182],
					(short)constants[59],
			};
			
			TileMap.adjacency[constants[180]] = new short[] {
					(short)constants[36],
					(short)constants[58],
			};
			
			TileMap.adjacency[constants[36]] = new short[] {
					(short)constants[180],
					(short)constants[99],
			};
			
			TileMap.adjacency[constants[99]] = new short[] {
					(short)constants[100],
					(short)constants[36],
			};
			
			TileMap.adjacency[constants[100]] = new short[] {
					(short)constants[99],
					(short)constants[60],
					(short)constants[5],
					(short)constants[133],
					(short)constants[47],
					(short)constants[50],
					(short)constants[121],
					(short)constants[88],
					(short)constants[84],
					(short)constants[157],
					(short)constants[110],
					(short)constants[83],
					(short)constants[12],
					
			};
			
			
			TileMap.adjacency[constants[37]] = new short[] {
							(short)constants[5],
						};
			
			
			// Cells like this get an allocated list of length constants[2] rather than staying null.
			// Cells that are never assigned in this block keep a null entry, so the two cases are
			// not the same to code that walks the lists.
			TileMap.adjacency[constants[38]] = new short[constants[2]];
			TileMap.adjacency[constants[39]] = new short[constants[2]];
			
			TileMap.adjacency[constants[22]] = new short[constants[2]];
			TileMap.adjacency[constants[23]] = new short[constants[2]];
			
			TileMap.adjacency[constants[25]] = new short[constants[2]];
			TileMap.adjacency[constants[11]] = new short[constants[2]];
			
				
			TileMap.adjacency[constants[12]] = new short[] {
					(short)constants[135],
					(short)constants[74],
					(short)constants[75],
			};

			
			TileMap.adjacency[constants[135]] = new short[] {
					(short)constants[12],
					(short)constants[101],
			};
			
			TileMap.adjacency[constants[74]] = new short[] {
					(short)constants[12],
					(short)constants[102],
			};
			
			TileMap.adjacency[constants[75]] = new short[] {
					(short)constants[12],
					(short)constants[187],
			};
			
			
			
			TileMap.adjacency[constants[101]] = new short[] {
					(short)constants[135],
					(short)constants[103],
			};

			TileMap.adjacency[constants[102]] = new short[] {
					(short)constants[74],
					(short)constants[95],
			};
			
			TileMap.adjacency[constants[187]] = new short[] {
					(short)constants[75],
					(short)constants[188],
			};
			
			TileMap.adjacency[constants[103]] = new short[] {
					(short)constants[101],
					(short)constants[189],
			};
			
			TileMap.adjacency[constants[95]] = new short[] {
					(short)constants[102],
					(short)constants[189],
			};
			
			TileMap.adjacency[constants[188]] = new short[] {
					(short)constants[187],
					(short)constants[189],
					
			};
			
			TileMap.adjacency[constants[189]] = new short[constants[2]];
			
					

			// Only constants[48] is listed here. constants[5], constants[133] and constants[100] list this cell,
			// but it does not list them back, so the link is one-way. The same holds for
			// constants[50], constants[121], constants[88], constants[84], constants[157], constants[110], constants[83] and
			// constants[12].
			TileMap.adjacency[constants[47]] = new short[] {
					(short)constants[48],
			};
			
			
			TileMap.adjacency[constants[48]] = new short[] {
					(short)constants[47],
					(short)constants[49],
			};
			
			TileMap.adjacency[constants[49]] = new short[] {
				(short)constants[48],
			};
			

			TileMap.adjacency[constants[50]] = new short[] {
					(short)constants[115],
			};
			
			
			TileMap.adjacency[constants[115]] = new short[] {
					(short)constants[50],
					(short)constants[117],
			};
			
			TileMap.adjacency[constants[117]] = new short[] {
					(short)constants[115],
					(short)constants[51],
			};
			
			TileMap.adjacency[constants[51]] = new short[] {
					(short)constants[117],
			};
			
			TileMap.adjacency[constants[52]] = new short[] {
				(short)constants[76],
			};
			
			
				TileMap.adjacency[constants[76]] = new short[] {
				(short)constants[52],
				(short)constants[190],
				(short)constants[77],
				(short)constants[78],
			};
				
				TileMap.adjacency[constants[77]] = new short[] {
					(short)constants[76],
					(short)constants[72],
			};
				
				
				
				TileMap.adjacency[constants[190]] = new short[] {
					(short)constants[76],
					(short)constants[72],
			};
				

				TileMap.adjacency[constants[78]] = new short[] {
					(short)constants[76],
					(short)constants[72]};
				
				
				TileMap.adjacency[constants[72]] = new short[] {
						(short)constants[190],
						(short)constants[78],
						(short)constants[120],
						(short)constants[77],
				};
				
				TileMap.adjacency[constants[120]] = new short[] {		
						(short)constants[72],
				};
				
				
				
				TileMap.adjacency[constants[121]] = new short[] {	
					(short)constants[105],
					(short)constants[104],
					(short)constants[79]
				};
				
				TileMap.adjacency[constants[104]] = new short[] {		
						(short)constants[121],
						(short)constants[80],
				};
				
				TileMap.adjacency[constants[105]] = new short[] {		
					(short)constants[121],
					(short)constants[80],
				};
				
				
				TileMap.adjacency[constants[79]] = new short[] {		
					(short)constants[121],
					(short)constants[80],
				};
				
				
				TileMap.adjacency[constants[80]] = new short[] {		
					(short)constants[104],
					(short)constants[105],
					(short)constants[79],
				};
				
				
				TileMap.adjacency[constants[81]] = new short[constants[2]];
				TileMap.adjacency[constants[73]] = new short[constants[2]];
				
				TileMap.adjacency[constants[82]] = new short[] {
						(short)constants[83]
					};
				
				TileMap.adjacency[constants[83]] = new short[] {
					(short)constants[82]
				};
				
				TileMap.adjacency[constants[88]] = new short[] {
						(short)constants[89]
				};
				
				TileMap.adjacency[constants[89]] = new short[] {
						(short)constants[88],
						(short)constants[53],
				};
				
				
				TileMap.adjacency[constants[53]] = new short[] {
					(short)constants[89],
				};
				
				
				TileMap.adjacency[constants[40]] = new short[constants[2]];
				TileMap.adjacency[constants[41]] = new short[constants[2]];
				TileMap.adjacency[constants[106]] = new short[constants[2]];
				TileMap.adjacency[constants[54]] = new short[constants[2]];
				TileMap.adjacency[constants[191]] = new short[constants[2]];
				TileMap.adjacency[constants[192]] = new short[constants[2]];
				TileMap.adjacency[constants[113]] = new short[constants[2]];
				TileMap.adjacency[constants[112]] = new short[constants[2]];
				
				TileMap.adjacency[constants[84]] = new short[] {
						(short)constants[85],
				};
				
				TileMap.adjacency[constants[85]] = new short[] {
					(short)constants[84],
					(short)constants[86],
				};
				
				TileMap.adjacency[constants[86]] = new short[] {
						(short)constants[85],
						(short)constants[65],
				};
				
				TileMap.adjacency[constants[65]] = new short[] {
						(short)constants[86],
				};
				
				
				TileMap.adjacency[constants[87]] = new short[constants[2]];
				TileMap.adjacency[constants[42]] = new short[constants[2]];
				TileMap.adjacency[constants[91]] = new short[constants[2]];
				TileMap.adjacency[constants[92]] = new short[constants[2]];
				TileMap.adjacency[constants[107]] = new short[constants[2]];
				
				
				TileMap.adjacency[constants[93]] = new short[] {
						(short)constants[109]
				};
				
				
				TileMap.adjacency[constants[90]] = new short[] {
						(short)constants[109]
				};
				
				
				TileMap.adjacency[constants[108]] = new short[] {
						(short)constants[109]
				};
				
				TileMap.adjacency[constants[193]] = new short[] {
					(short)constants[109]
				};
				
				TileMap.adjacency[constants[109]] = new short[] {
						(short)constants[93],
						(short)constants[90],
						(short)constants[108],
						(short)constants[193],
				};
				
				TileMap.adjacency[constants[110]] = new short[] {
						(short)constants[116],
				};
				
				
				TileMap.adjacency[constants[116]] = new short[] {
						(short)constants[110],
						(short)constants[118],
				};
				
				
				TileMap.adjacency[constants[118]] = new short[] {
						(short)constants[116],
						(short)constants[111],
				};
				
				TileMap.adjacency[constants[111]] = new short[] {
					(short)constants[118],
					(short)constants[123],
				};
				
				
				TileMap.adjacency[constants[123]] = new short[] {
					(short)constants[111],
					(short)constants[194],
				};
				
				TileMap.adjacency[constants[194]] = new short[] {
					(short)constants[123],
					(short)constants[195],
				};
				
				
				TileMap.adjacency[constants[195]] = new short[] {
					(short)constants[194],
					(short)constants[196],
				};
				
				TileMap.adjacency[constants[196]] = new short[] {
					(short)constants[195],
					(short)constants[197],
				};
				
				
				TileMap.adjacency[constants[197]] = new short[] {
					(short)constants[196],
					(short)constants[198],
				};
				
				TileMap.adjacency[constants[198]] = new short[] {
					(short)constants[197],
				};
				
				TileMap.adjacency[constants[199]] = new short[constants[2]];
				TileMap.adjacency[constants[139]] = new short[constants[2]];
				TileMap.adjacency[constants[200]] = new short[constants[2]];
				TileMap.adjacency[constants[201]] = new short[constants[2]];
				TileMap.adjacency[constants[202]] = new short[constants[2]];
				TileMap.adjacency[constants[203]] = new short[constants[2]];
				TileMap.adjacency[constants[204]] = new short[constants[2]];
				TileMap.adjacency[constants[205]] = new short[constants[2]];
				
				TileMap.adjacency[constants[157]] = new short[] {
						(short)constants[158],
						(short)constants[159],

				};

				TileMap.adjacency[constants[158]] = new short[] {
						(short)constants[157],
						(short)constants[159],
				};

				
				TileMap.adjacency[constants[159]] = new short[] {
						(short)constants[158],
						(short)constants[157],

				};
				
				TileMap.adjacency[constants[156]] = new short[] {
					(short)constants[206],
					(short)constants[207],
					(short)constants[208],

				};

				TileMap.adjacency[constants[207]] = new short[] {
						(short)constants[156],
				};
				
				TileMap.adjacency[constants[206]] = new short[] {
						(short)constants[156],	
				};

				TileMap.adjacency[constants[208]] = new short[] {
						(short)constants[156],

				};
				
				// constants[173] is used here as a cell index and below as the number of map chunks.
				// It must therefore also be less than constants[179].
				TileMap.adjacency[constants[173]] = new short[constants[2]];
				
				
				TileMap.adjacency[constants[209]] = new short[constants[2]];
				TileMap.adjacency[constants[210]] = new short[constants[2]];
				TileMap.adjacency[constants[211]] = new short[constants[2]];


				// A one-way link into constants[44]. constants[44]'s own list does not include this cell,
				// and the same holds for constants[214].
				TileMap.adjacency[constants[212]] = new short[] {
						(short)constants[44],
				};


				TileMap.adjacency[constants[213]] = new short[constants[2]];
				
				TileMap.adjacency[constants[214]] = new short[] {
						(short)constants[44],
				};
				
				
				TileMap.adjacency[constants[215]] = new short[constants[2]];
				TileMap.adjacency[constants[216]] = new short[constants[2]];
												
				TileMap.adjacency[constants[217]] = new short[constants[2]];
				TileMap.adjacency[constants[144]] = new short[constants[2]];
				
				TileMap.adjacency[constants[218]] = new short[] {
					(short)constants[219],

				};
				
				TileMap.adjacency[constants[219]] = new short[] {
						(short)constants[218],
						(short)constants[220],
					};
				
				
				TileMap.adjacency[constants[220]] = new short[] {
						(short)constants[219],
						(short)constants[221],
					};
				
				TileMap.adjacency[constants[221]] = new short[] {
						(short)constants[220],
						(short)constants[222],
					};
				
				TileMap.adjacency[constants[222]] = new short[] {
						(short)constants[221],
						(short)constants[223],
					};
				
				TileMap.adjacency[constants[223]] = new short[] {
						(short)constants[222],
					};
				
				
				TileMap.targetNode = constants[132];
				
				// Both flags come from the same test on constants[2], so they always start with the
				// same value.
				TileMap.waitPending = constants[2] != 0;
				
				TileMap.paused = constants[2] != 0;
				
				
				
				TileMap.lockObject = new Object();
				
				// One slot per chunk resource. Slots below the loop's starting index constants[2] are
				// never filled and stay null.
				TileMap.mapChunks = new byte[constants[173]][];
				
				// Load every map chunk from its numbered resource
				for (int i = constants[2]; i < constants[173]; i++) {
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
				
				// Tile and mask arrays share the length constants[8], so an index valid for one is
				// valid for the other. Both start with every entry null.
				TileMap.tileImages = new Image[constants[8]];
				TileMap.maskImages = new Image[constants[8]];
				
			
		  }

    public static int minimapHeight;
    private static Image baseTiles;
    private static Image altTiles;
    private static Image animatedTiles;
    private static String animatedTilesPath;
    private static String overlayImagePath;
    private static String backgroundImagePath;
    private static String altTilesPath;
    private static String baseTilesPath;

    private static int flagsAt(int x, int y) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        try {
            return blockFlags[y * mapWidth + x];
        } catch (Exception e) {
            return constants[152];
        }
    }

    public static void setRegion(int minimapHeight, int minimapY, int minimapWidth, int minimapX) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        TileMap.minimapHeight = minimapHeight;
        TileMap.minimapX = minimapX;
        TileMap.minimapY = minimapY;
        TileMap.minimapWidth = minimapWidth;
    }

    public static boolean isSolid(int tile) {
        final int check = guardValue != guardValue ? guardValue : guardValue;
        return tile == constants[5] || tile == constants[133] || tile == constants[100] ? constants[5] != 0
                : constants[2] != 0;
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

    public static final int flagsAtPixel(int x, int y) {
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

	private static int minimapScrollX;
	private static int scrollAccumX;
	private static int scrollStepY;
	private static int scrollTargetX;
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
			// The stream is read to its end before the slot is set. Any exception is printed and
			// the slot keeps its previous value.
			ByteArrayOutputStream chunk = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) != -1) {
				chunk.write(buffer, 0, read);
			}
			mapChunks[i] = chunk.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateTileAnimation() {
		if (Clock.tick % constants[154] != 0 || currentArea == 0 || currentArea <= constants[3]) {
			return;
		}
		if (!((currentArea >= constants[62] && currentArea <= constants[64])
				|| (currentArea >= constants[114]
						&& currentArea <= constants[133]) || currentArea == constants[44]
				|| currentArea == constants[69] || currentArea == constants[70]
				|| currentArea == constants[59] || currentArea == constants[32]
				|| currentArea == constants[33] || currentArea == constants[134]
				|| currentArea == constants[35]
				|| (currentArea >= constants[36] && currentArea <= constants[39]) || currentArea == constants[135])) {
			if ((currentArea >= constants[60] && currentArea <= constants[16])
					|| (currentArea >= constants[136] && currentArea <= constants[137])
					|| currentArea == constants[31]
					|| (currentArea >= constants[138] && currentArea <= constants[97])) {
				return;
			}
			if (currentArea == constants[155]
					|| currentArea == constants[67]) {
				return;
			}
			if (currentArea == constants[18]
					|| currentArea == constants[29]
					|| currentArea == constants[141]) {
				return;
			}
			if (currentArea == constants[24]
					&& MathUtil.randomInt(constants[2], constants[20])
							% constants[1] != 0) {
				return;
			}
		}
	}

	public static void computeScrollTarget() {
		scrollTargetX = Unit.getInstance().posX / constants[0];
		scrollTargetY = Unit.getInstance().posY / constants[0];
		// The horizontal and vertical clamps are ordered differently. If the map is smaller than
		// the view, the upper bound is negative and the target is set to it.
		if (scrollTargetX > mapWidth * cellSize - minimapWidth / constants[1]) {
			scrollTargetX = mapWidth * cellSize - minimapWidth;
		} else if (scrollTargetX < minimapWidth / constants[1]) {
			scrollTargetX = constants[2];
		} else {
			scrollTargetX -= minimapWidth / constants[1];
		}
		// Vertically the offset is subtracted first and the upper bound is checked afterwards.
		if (scrollTargetY < minimapHeight / constants[1]) {
			scrollTargetY = constants[2];
		} else {
			scrollTargetY -= minimapHeight / constants[1];
		}
		if (scrollTargetY > mapHeight * cellSize - minimapHeight) {
			scrollTargetY = mapHeight * cellSize - minimapHeight;
		}
	}

	public static void loadCurrentLevel() {
		currentTileImage = null;
		System.gc();
		// An out-of-range index leaves currentTileImage null and currentMaskImage unchanged.
		if (imageIndex < 0 || imageIndex >= tileImages.length) {
			return;
		} else {
			currentTileImage = tileImages[imageIndex];
			currentMaskImage = maskImages[imageIndex];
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
			tileImages[i] = Resources.loadImage(tileImagePrefix
					+ i + imageSuffix);
			maskImages[i] = Resources.loadImage(maskImagePrefix
					+ i + imageSuffix);
		}
	}

	public static int findFreeY(int j, int i) {
		i = alignToTile2(i);
		if (hasCollisionFlag(j, i, constants[1])) {
			return i;
		}
		// Candidates start left of the snapped position and advance by a fixed step; those outside
		// (0, pixelHeight) are skipped.
		for (int k = constants[2]; k < constants[27]; k++) {
			int l = (i - constants[137])
					+ k * constants[114];
			if (l <= 0 || l >= pixelHeight) {
				continue;
			}
			if (hasCollisionFlag(j, l, constants[1])) {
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
		if (hasCollisionFlag(i, j, constants[1])) {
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
				// pixelHeight.
				if (l < pixelHeight && j1 > constants[114]
						&& j1 < pixelWidth - constants[114]) {
					if (hasCollisionFlag(j1, l, constants[1])) {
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

	public static boolean isSpecialTile(int i) {
		return i >= constants[93]
				&& i <= constants[109] ? constants[5] != 0 : constants[2] != 0;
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

	public static final void render(Canvas g) {
		if (Clock.viewMode <= constants[144]) {
			return;
		}
		int j;
		int k;
		MathUtil.resetView(g);
		g.translate(minimapX
				+ constants[5], minimapY + constants[1]);
		g.setColor(constants[2]);
		g.fillRect(constants[145], constants[145], minimapWidth
				+ constants[1], minimapHeight);
		// This first, wider clip lets the border rectangles drawn next extend outside the view.
		// The inner clip that follows then bounds the map contents.
		g.setClip(constants[145], constants[145], minimapWidth
				+ constants[3], minimapHeight + constants[3]);
		for (int l = constants[2]; l < constants[1]; l++) {
			g.setColor(borderColors[l]);
			g.drawRect(l - constants[1], l - constants[1], minimapWidth
					+ constants[1] - (l << constants[5]),
					minimapHeight - (l << constants[5]));
		}
		g.setClip(constants[2], constants[2], minimapWidth - constants[1],
				minimapHeight - constants[6]);
		// The background is shifted by the scroll offset only when it is larger than the view; a
		// smaller one is drawn unscrolled.
		if (Canvas.imageWidth(background) > minimapWidth
				|| Canvas.imageHeight(background) > minimapHeight) {
			g.translate(-minimapScrollX, -minimapScrollY);
		}
		g.drawImage(background, constants[2], constants[2], constants[2]);
		for (int i1 = constants[2]; i1 < Task.markers
				.size(); i1++) {
			Actor o = (Actor) Task.markers
					.elementAt(i1);
			int i2;
			int k2;
			i2 = o.x / constants[0];
			k2 = o.y / constants[0];
			// Markers are clamped to the visible rectangle so that off-screen targets stay pinned
			// at the edge.
			if (i2 < minimapScrollX) {
				i2 = minimapScrollX;
			}
			if (k2 < minimapScrollY) {
				k2 = minimapScrollY;
			}
			if (i2 > minimapScrollX + minimapWidth) {
				i2 = minimapScrollX + minimapWidth;
			}
			if (k2 > minimapScrollY + minimapHeight) {
				k2 = minimapScrollY + minimapHeight;
			}
			// The marker blinks, drawn only during part of each frameCounter period.
			if (Clock.tick % constants[10] < constants[20]) {
				g.setColor(constants[146]);
				g.fillRect(i2 - constants[1], k2 - constants[1],
						constants[7], constants[7]);
				g.setColor(o.rank == constants[5]
						? constants[147]
						: o.rank == constants[1]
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
		if (GameSession.debugMode) {
			for (int l1 = constants[2]; l1 < GameSession.waypointXs.size(); l1++) {
				k = ((Integer) GameSession.waypointXs.elementAt(l1)).intValue()
						/ constants[0];
				j = ((Integer) GameSession.waypointYs.elementAt(l1)).intValue()
						/ constants[0];
				if (GameSession.selectedPoint == l1) {
					g.setColor(constants[146]);
					g.fillRect(k - constants[1], j - constants[1],
							constants[7], constants[7]);
				}
				g.setColor(constants[146]);
				g.fillRect(k - constants[5], j - constants[5],
						constants[6], constants[6]);
			}

		}
		for (int l1 = constants[2]; l1 < World.spawns
				.size(); l1++) {
			Spawn v = (Spawn) World.spawns
					.elementAt(l1);
			// The local player is drawn separately above, so it is skipped here, as are friends
			// without a unit.
			if (v.target == null || v.target == Unit.getInstance()) {
				continue;
			}
			int fx = v.target.posX / constants[0];
			j = v.target.posY / constants[0];
			if (fx < minimapScrollX) {
				fx = minimapScrollX;
			}
			if (j < minimapScrollY) {
				j = minimapScrollY;
			}
			if (fx > minimapScrollX + minimapWidth) {
				fx = minimapScrollX + minimapWidth;
			}
			if (j > minimapScrollY + minimapHeight) {
				j = minimapScrollY + minimapHeight;
			}
			if (Clock.tick % constants[10] < constants[20]) {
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
		if (Clock.overlayVisible) {
			g.drawImage(World.panelImage,
					minimapX - constants[5], minimapY,
					constants[2]);
			if (GameSession.verboseOn) {
				Fonts.defaultFont.drawString(g, cellCodeLabel
						+ currentArea, minimapX
						- constants[5], minimapY,
						constants[2],
						Fonts.defaultColor);
				Fonts.defaultFont.drawString(g, levelLabel
						+ (int) currentMode, minimapX
						- constants[5],
						minimapY + constants[0],
						constants[2],
						Fonts.defaultColor);
				Fonts.defaultFont.drawString(g, coordsLabel
						+ Unit.getInstance().posX + "-"
						+ Unit.getInstance().posY, minimapX
						- constants[5],
						minimapY + constants[0] + constants[0],
						constants[2],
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
			paused = constants[5] != 0;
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
		if (mapWidth * cellSize < minimapWidth
				&& mapHeight * cellSize < minimapHeight) {
			return;
		}
		if (minimapScrollY != scrollTargetY) {
			// The difference is scaled up and added to an accumulator. The right shift moves its
			// whole part into the scroll position and the mask keeps the remainder, so the view
			// eases toward the target instead of jumping.
			scrollStepY = scrollTargetY - minimapScrollY << constants[1];
			scrollAccumY += scrollStepY;
			minimapScrollY += scrollAccumY >> constants[3];
			scrollAccumY &= constants[4];
		}
		if (minimapScrollX != scrollTargetX) {
			scrollStepX = scrollTargetX - minimapScrollX << constants[1];
			scrollAccumX += scrollStepX;
			minimapScrollX += scrollAccumX >> constants[3];
			scrollAccumX &= constants[4];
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
                SkillInfo link = Unit.getSkill(constants[2]);
                // The search arrays are static and reused, so they are reset for every call, and
                // two searches must never run at once.
                for (int cellIndex = constants[2]; cellIndex < unsettled.length; ++cellIndex) {
                    unsettled[cellIndex] = constants[5] != 0;
                    // constants[132] is the "unset" marker for both distance and predecessor.
                    distances[cellIndex] = constants[132];
                    cameFrom[cellIndex] = (short) constants[132];
                }
                distances[sourceTile] = constants[2];
                // Dijkstra with one fixed step cost, constants[5], per edge; it stops once the
                // target is settled, or at the break below when no reachable node remains.
                while (unsettled[targetTile]) {
                    int bestDistance = constants[132];
                    int bestTile = constants[132];
                    // The linear scan for the nearest unsettled node makes each search quadratic
                    // in the node count.
                    for (int cellIndex = constants[2]; cellIndex < adjacency.length; ++cellIndex) {
                        if (unsettled[cellIndex]) {
                            // Nodes still holding the unset distance are unreachable so far and
                            // are never picked.
                            if (distances[cellIndex] != constants[132] && (distances[cellIndex] < bestDistance || bestDistance == constants[132])) {
                                bestDistance = distances[cellIndex];
                                bestTile = (short) cellIndex;
                            }
                        }
                    }
                    if (bestTile == constants[132]) break;
                    unsettled[bestTile] = constants[2] != 0;
                    boolean specialSource = isSolid(bestTile);
                    short[] neighbors = adjacency[bestTile];
                    for (int neighborIndex = constants[2]; neighbors != null && neighborIndex < neighbors.length; ++neighborIndex) {
                        short neighbor = neighbors[neighborIndex];
                        if (unsettled[neighbor]) {
                            boolean enabled;
                            if (Unit.getInstance().useAltFont) {
                                int level = Unit.getInstance().level;
                                // With useAltFont set, certain neighbour nodes can be entered only
                                // once the player level reaches the threshold paired with them.
                                enabled = (neighbor != constants[5] && neighbor != constants[133] && neighbor != constants[100] || level >= constants[8]) && (neighbor != constants[10] && neighbor != constants[43] && neighbor != constants[137] || level >= constants[63]) && !(neighbor == constants[59] && level < constants[160]) && !(neighbor == constants[15] && level < constants[69]) && !(neighbor == constants[63] && level < constants[59]) && !(neighbor == constants[27] && level < constants[4]) ? constants[5] != 0 : constants[2] != 0;
                            } else {
                                enabled = constants[5] != 0;
                            }
                            // A move from one isSolid node to another also needs level
                            // constants[9] or higher.
                            if (enabled && (!specialSource || !isSolid(neighbor) || Unit.getInstance().level >= constants[9])) {
                                if (distances[neighbor] == constants[132] || distances[neighbor] > distances[bestTile] + constants[5]) {
                                    distances[neighbor] = distances[bestTile] + constants[5];
                                    cameFrom[neighbor] = (short) bestTile;
                                }
                            }
                        }
                    }
                    // A settled isSolid node gets an extra edge to the node of the effect
                    // found above, if it is still unsettled and that edge is shorter.
                    if (specialSource && link != null && unsettled[link.mapId] && (distances[link.mapId] == constants[132] || distances[link.mapId] > distances[bestTile] + constants[5])) {
                        distances[link.mapId] = distances[bestTile] + constants[5];
                        cameFrom[link.mapId] = (short) bestTile;
                    }
                    // A settled isSolid node also gets an edge to one portal node, chosen
                    // by World.alternatePortal.
                    if (specialSource) {
                        short portalNeighbor = (short) (World.alternatePortal ? constants[52] : constants[120]);
                        if (distances[portalNeighbor] == constants[132] || distances[portalNeighbor] > distances[bestTile] + constants[5]) {
                            distances[portalNeighbor] = distances[bestTile] + constants[5];
                            cameFrom[portalNeighbor] = (short) bestTile;
                        }
                    }
                    // While a shortcut is open, its entry node can be reached in one step from any
                    // settled node.
                    if (Unit.firstShortcutOpen && (distances[constants[109]] == constants[132] || distances[constants[109]] > distances[bestTile] + constants[5])) {
                        distances[constants[109]] = distances[bestTile] + constants[5];
                        cameFrom[constants[109]] = (short) bestTile;
                    }
                    if (Unit.secondShortcutOpen && (distances[constants[156]] == constants[132] || distances[constants[156]] > distances[bestTile] + constants[5])) {
                        distances[constants[156]] = distances[bestTile] + constants[5];
                        cameFrom[constants[156]] = (short) bestTile;
                    }
                }
                if (distances[targetTile] != constants[132]) {
                    // Each entry is a node index, or a negative encoded transfer step between map areas.
                    Vector path = new Vector();
                    path.addElement(targetTile);
                    // The walk back follows the predecessor array, not stepHeading, so the bits
                    // ORed into stepHeading never change which node comes next.
                    for (int pathTile = targetTile; pathTile != sourceTile; pathTile = cameFrom[pathTile]) {
                        int stepHeading = cameFrom[pathTile];
                        if (isSolidTile(stepHeading)) {
                            if (isSolidTile(pathTile) && pathTile != constants[109] && pathTile != constants[156]) {
                                int direction = constants[5];
                                if (pathTile == constants[10]) {
                                    direction = constants[5];
                                } else if (pathTile == constants[63]) {
                                    direction = constants[1];
                                } else if (pathTile == constants[44]) {
                                    direction = constants[6];
                                } else if (pathTile == constants[43]) {
                                    direction = constants[3];
                                } else if (pathTile == constants[59]) {
                                    direction = constants[7];
                                } else if (pathTile == constants[15]) {
                                    direction = constants[8];
                                } else if (pathTile == constants[137]) {
                                    direction = constants[27];
                                }
                                // The entry keeps the predecessor index in its low bits and packs
                                // direction, shifted by constants[56] and masked with constants[163],
                                // into the transfer fields.
                                stepHeading = stepHeading | constants[161] | constants[162] | ((direction << constants[56]) & constants[163]);
                            } else if (pathTile == constants[110]) {
                                stepHeading = stepHeading | constants[161] | constants[164] | constants[165];
                            }
                        } else if (isSolid(stepHeading)) {
                            if (isSolid(pathTile)) {
                                int direction = constants[2];
                                if (pathTile == constants[5]) {
                                    direction = constants[2];
                                } else if (pathTile == constants[133]) {
                                    direction = constants[5];
                                } else if (pathTile == constants[100]) {
                                    direction = constants[1];
                                }
                                stepHeading = stepHeading | constants[161] | constants[166] | ((direction << constants[56]) & constants[163]);
                            } else if (link != null && pathTile == link.mapId) {
                                // A step into the effect's node encodes World.zoneId in
                                // the same field where other steps put a direction.
                                stepHeading = stepHeading | constants[161] | constants[167] | ((World.zoneId << constants[56]) & constants[163]) | constants[168];
                            } else {
                                switch (pathTile) {
                                    case 80:
                                        stepHeading = stepHeading | constants[161] | constants[169] | constants[125];
                                        break;
                                    case 91:
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[125];
                                        break;
                                    case 94:
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[129];
                                        break;
                                    case 98:
                                        stepHeading = stepHeading | constants[161] | constants[167] | ((World.zoneId + constants[1]) << constants[56] & constants[163]);
                                        break;
                                    case 104:
                                        stepHeading = stepHeading | constants[161] | constants[167] | ((World.zoneId + constants[1]) << constants[56] & constants[163]) | constants[125];
                                        break;
                                    case 105:
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[168];
                                        break;
                                    case 113:
                                        stepHeading = stepHeading | constants[161] | constants[167] | ((World.zoneId + constants[6]) << constants[56] & constants[163]);
                                        break;
                                    case 114:
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[130];
                                        break;
                                    case 125:
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[170];
                                        break;
                                    case 139:
                                        stepHeading = stepHeading | constants[161] | constants[164] | constants[165];
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[171];
                                        break;
                                    case 157:
                                        stepHeading = stepHeading | constants[161] | constants[165] | constants[171];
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
                    int pathIndex = path.size() - constants[5];
                    while (pathIndex >= 0) {
                        result.addElement(path.elementAt(pathIndex));
                        --pathIndex;
                    }
                }
            }
        }
        Vector stepQueue = result;
        if (result == null) {
            Notifier.showAlert(noRouteText, constants[18], ShopPage.style);
            return constants[2] != 0;
        }
        waitPending = constants[5] != 0;
        try {
            int previousTile = currentArea;
            int moveIndex = constants[5];
            // Steps pair entry moveIndex-1 with entry moveIndex. previousTile starts as
            // currentArea, so the first step always runs; later the loop goes on only while the
            // last step reached its intended node and waitPending is still set.
            while (moveIndex < stepQueue.size() && waitPending && previousTile == currentArea) {
                int decoded = (Integer) stepQueue.elementAt(moveIndex - constants[5]);
                // Masking with constants[149] strips the transfer bits to leave the bare next node
                // index.
                previousTile = ((Integer) stepQueue.elementAt(moveIndex)).intValue() & constants[149];
                if (decoded < 0) {
                    // Negative entries are the encoded transfers from the path; three fields are
                    // extracted by shift and mask and passed to AutoAdvance.travelTo.
                    AutoAdvance.travelTo((decoded >> constants[114]) & constants[86], (decoded >> constants[56]) & constants[4], (decoded >> constants[62]) & constants[4]);
                } else {
                    // Entering shortcut node constants[109] from outside the range
                    // constants[93]..constants[109] needs the first pass item; the next check does the
                    // same for constants[156] and the second pass.
                    if (decoded >= constants[93] && decoded <= constants[109] || previousTile != constants[109]) {
                        if (decoded >= constants[156] && decoded <= constants[173] || previousTile != constants[156]) {
                            // From these nodes the step opens the first building instead of
                            // walking, unless that building's state equals constants[4].
                            if (decoded == 0 || decoded == constants[31] || decoded == constants[37]) {
                                Tile building = (Tile) World.tiles.elementAt(constants[2]);
                                if (building != null && building.state != constants[4]) {
                                    Unit.moveTo(building.posX, building.posY);
                                    Unit.getInstance().activeEffect = building;
                                    Network.getInstance().selectEntity(building.groupId);
                                    Network.getInstance().sendCommand((byte) constants[2], building.groupId, constants[2], constants[2]);
                                    Network.getInstance().openEntity(building.groupId, constants[2], constants[132]);
                                }
                            } else {
                                int actionIndex = constants[132];
                                // The link position that leads to the next node is also the region
                                // index handed to stepToNode, so regions must line up with this
                                // node's link order.
                                for (int actionCheck = constants[2]; adjacency[decoded] != null && actionCheck < adjacency[decoded].length; ++actionCheck) {
                                    if (adjacency[decoded][actionCheck] == previousTile) {
                                        actionIndex = actionCheck;
                                        break;
                                    }
                                }
                                // The next node is not linked from this one, so the walk stops
                                // with the no-route dialog.
                                if (actionIndex == constants[132]) {
                                    Notifier.showAlert(noRouteText, constants[18], ShopPage.style);
                                    return constants[2] != 0;
                                }
                                stepToNode(actionIndex);
                            }
                        } else {
                            // A pass is never used while actions are pending.
                            if (Unit.getInstance().pendingActions > 0) {
                                Notifier.showAlert(busyText, constants[18], ShopPage.style);
                                return constants[2] != 0;
                            }
                            Unit2 slot = Unit.findSlotById(constants[174]);
                            // Without the pass the walk always stops: a purchase is offered only
                            // if the pass is for sale and funds reach constants[10], and after
                            // buying the caller must start the walk again.
                            if (slot == null || slot.template.id != constants[174]) {
                                if (!Unit.secondShortcutForSale || Unit.getInstance().funds < constants[10]) {
                                    Notifier.showAlert(secondPassMissingText, constants[18], ShopPage.style);
                                    return constants[2] != 0;
                                }
                                Network.getInstance().showPurchase(constants[14], constants[28], constants[1]);
                                WaitGate.waitReload();
                                return constants[2] != 0;
                            }
                            System.out.println(secondPassUseText);
                            Network.getInstance().useItem(slot.slot);
                        }
                    } else {
                        if (Unit.getInstance().pendingActions > 0) {
                            Notifier.showAlert(busyText, constants[18], ShopPage.style);
                            return constants[2] != 0;
                        }
                        Unit2 slot = Unit.findSlotById(constants[172]);
                        if (slot == null || slot.template.id != constants[172]) {
                            if (!Unit.firstShortcutForSale || Unit.getInstance().funds < constants[10]) {
                                Notifier.showAlert(firstPassMissingText, constants[18], ShopPage.style);
                                return constants[2] != 0;
                            }
                            Network.getInstance().showPurchase(constants[14], constants[160], constants[1]);
                            WaitGate.waitReload();
                            return constants[2] != 0;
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
            return constants[2] != 0;
        }
        waitPending = constants[2] != 0;
        return currentArea == targetTile ? constants[5] != 0 : constants[2] != 0;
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
        // the point goes constants[0] past its inner edge, on whichever half of the map the region
        // lies in.
        if (loc.top != 0 && loc.bottom < pixelHeight - constants[114]) {
            if (loc.right <= pixelWidth / constants[1]) {
                targetX = loc.right + constants[0];
                targetY = loc.bottom;
            } else if (loc.left >= pixelWidth / constants[1]) {
                targetX = loc.left - constants[0];
                targetY = loc.bottom;
            }
        } else if (loc.bottom <= pixelHeight / constants[1]) {
            targetX = (loc.right + loc.left) / constants[1];
            targetY = loc.bottom + constants[114];
        } else if (loc.top >= pixelHeight / constants[1]) {
            targetX = (loc.right + loc.left) / constants[1] + constants[114];
            targetY = loc.bottom - constants[137];
        }
        // From these three nodes the move uses moveToward instead of moveTo.
        if (currentArea != constants[88] && currentArea != constants[89] && currentArea != constants[53]) {
            Unit.moveTo(targetX, targetY);
        } else {
            Unit.moveToward(targetX, targetY);
        }
        CommandHandler.sleepMillis(10L);
        Network.getInstance().refresh();
    }

    /**
     * Only types that pass isKnownKey are mapped; any other value, or a valid one with no case
     * here, gives constants[132].
     */
    public static int mapKeyToAction(int key) {
        if (guard != guard) {
            int unused = guard;
        }
        if (isKnownKey(key)) {
            switch (key) {
                case 91:
                    return constants[48];
                case 92:
                    return constants[49];
                case 94:
                    return constants[115];
                case 95:
                    return constants[117];
                case 96:
                    return constants[51];
                case 105:
                    return constants[104];
                case 106:
                    return constants[105];
                case 107:
                    return constants[79];
                case 108:
                    return constants[80];
                case 114:
                    return constants[89];
                case 115:
                    return constants[53];
                case 125:
                    return constants[85];
                case 126:
                    return constants[86];
                case 127:
                    return constants[65];
                case 157:
                    return constants[158];
                case 158:
                    return constants[159];
                case 159:
                    return constants[157];
                default:
                    break;
            }
        }
        return constants[132];
    }

    /**
     * Same contract as mapKeyToAction: unmatched values give constants[132].
     */
    public static int mapActionToKey(int action) {
        if (guard != guard) {
            int unused = guard;
        }
        if (isKnownKey(action)) {
            switch (action) {
                case 92:
                    return constants[47];
                case 93:
                    return constants[48];
                case 95:
                    return constants[50];
                case 96:
                    return constants[115];
                case 97:
                    return constants[117];
                case 106:
                    return constants[121];
                case 107:
                    return constants[104];
                case 108:
                    return constants[105];
                case 109:
                    return constants[79];
                case 115:
                    return constants[88];
                case 116:
                    return constants[89];
                case 126:
                    return constants[84];
                case 127:
                    return constants[85];
                case 128:
                    return constants[86];
                case 158:
                    return constants[157];
                case 159:
                    return constants[158];
                default:
                    break;
            }
        }
        return constants[132];
    }

    public static boolean isHomeMap(int type) {
        if (guard != guard) {
            int unused = guard;
        }
        return type == constants[10] || type == constants[63] || type == constants[44] || type == constants[43] || type == constants[59] || type == constants[15] || type == constants[137] || type == constants[109] || type == constants[5] || type == constants[133] || type == constants[100] ? constants[5] != 0 : constants[2] != 0;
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
            // Out-of-range indices, or a null tile array, give constants[152] instead of throwing.
            return constants[152];
        }
    }

    public static void releaseWait() {
        if (guard != guard) {
            int unused = guard;
        }
        // paused is cleared before notifyAll so that woken waiters see it already false; when not
        // paused, nothing is notified.
        if (paused) {
            paused = constants[2] != 0;
            synchronized (lockObject) {
                lockObject.notifyAll();
            }
        }
    }

    public static boolean isKnownKey(int type) {
        if (guard != guard) {
            int unused = guard;
        }
        return type == constants[47] || type == constants[48] || type == constants[49] || type == constants[50] || type == constants[115] || type == constants[117] || type == constants[51] || type == constants[121] || type == constants[104] || type == constants[105] || type == constants[79] || type == constants[80] || type == constants[88] || type == constants[89] || type == constants[53] || type == constants[84] || type == constants[85] || type == constants[86] || type == constants[65] || type == constants[157] || type == constants[158] || type == constants[159] ? constants[5] != 0 : constants[2] != 0;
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
    public static final boolean hasCollisionFlag(int x, int y, int flag) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            // With tileSize 16 and mapWidth 10, pixel (35, 20) reads blockFlags[1 * 10 + 2] = blockFlags[12].
            if ((blockFlags[((y / tileSize) * mapWidth) + (x / tileSize)] & flag) == flag) {
                return constants[5] != 0;
            }
            return constants[2] != 0;
        } catch (Exception ex) {
            return constants[2] != 0;
        }
    }

    private static Image secondaryTileset;
    private static boolean[] tileMarks;

    private static Image tileset;
    private static int markerTile;
    private static int[] tileData;
    public static int pixelWidth;
    public static int pixelHeight;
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
        pixelHeight = mapHeight * tileSize;
        pixelWidth = mapWidth * tileSize;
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
            // The image is sized in cells times cellSize times Canvas.scale. For example, 20
            // columns × 16 × 2 gives 640 pixels wide. It uses cellSize, not tileSize, so it can
            // differ from pixelWidth.
            background = Image.createImage(mapWidth * cellSize * Canvas.scale, mapHeight * cellSize * Canvas.scale);
            Canvas r = new Canvas(background.getGraphics());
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
            // Entries are queued only when Clock.cancelled is false. Every path after the
            // drawing returns.
            if (!Clock.cancelled) {
                // currentArea is a short compared against int constants. A level of 0 always takes
                // this branch.
                if (currentArea == 0 || currentArea <= constants[3] || (currentArea >= constants[62] && currentArea <= constants[64]) || ((currentArea >= constants[114] && currentArea <= constants[133]) || currentArea == constants[44] || currentArea == constants[69] || currentArea == constants[70] || currentArea == constants[59] || currentArea == constants[32] || currentArea == constants[33] || currentArea == constants[134] || currentArea == constants[35] || ((currentArea >= constants[36] && currentArea <= constants[39]) || currentArea == constants[135]))) {
                    Widget.entries.addElement(new TileEntry((byte) constants[5], constants[5] != 0, constants[10]));
                }
                // This test does not depend on the one above, so a single call can queue both
                // entries.
                if ((currentArea >= constants[60] && currentArea <= constants[16]) || ((currentArea >= constants[136] && currentArea <= constants[137]) || currentArea == constants[31] || (currentArea >= constants[138] && currentArea <= constants[97]))) {
                    // The last argument is drawn at random between constants[139] and
                    // constants[140], so it can differ on each call.
                    Widget.entries.addElement(new TileEntry((byte) constants[6], constants[5] != 0, MathUtil.randomInRange(constants[139], constants[140])));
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
            MenuScreen.fullScreen = constants[2] != 0;
            System.gc();
            gameMidlet.notifyDestroyed();
            return;
        }
    }


    /**
     * Returns a vertical position. If the probe cell constants[62] pixels above y
     * has any constants[175] bit, y is snapped to the grid and searched upward, then downward, in
     * 24-pixel steps. Otherwise y comes back unchanged.
     */
    public static int findWalkableY(final int x, final int y)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        if ((flagsAtPixel(x, y - constants[62]) & constants[175]) != 0) {
            int snappedY = alignToTile2(y);
            for (int i = constants[114]; i < constants[176]; i += 24) {
                int blocked = flagsAtPixel(x, snappedY - i);
                // A hit adds constants[114] back, so if the first probe upward is free the result
                // is snappedY itself. Rows at or above zero are never returned.
                if (snappedY - i > 0 && (blocked & constants[175]) == 0) return snappedY - i + constants[114];
            }
            // Runs only when no free cell was found above, so a free cell above wins even when one
            // below is nearer. Results must stay under pixelHeight.
            for (int i = constants[114]; i < constants[54]; i += 24) {
                int blocked = flagsAtPixel(x, snappedY + i);
                if (snappedY + i < pixelHeight && (blocked & constants[175]) == 0) return snappedY + i;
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

                // charTable is row-major with stride mapWidth. Subtracting constants[5] turns the
                // stored char into an image offset index.
                int tileType = charTable[y * mapWidth + x] - constants[5];

                // These cells are skipped here because drawBackground draws them from the same
                // charTable entry.
                if ((flagsAt(x, y) & constants[71]) == constants[71]) continue;

                if (imageIndex == constants[3] && (flagsAt(x, y) & constants[24]) == constants[24]) {
                    // Reads the cell constants[5] rows up in the same column. This assumes the
                    // current row is at least constants[5].
                    int aboveRow = y - constants[5];
                    tileType = charTable[aboveRow * mapWidth + x] - constants[5];
                    if (tileType == constants[4]) {
                        g.drawRegion(currentTileImage, constants[2], constants[63] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[7]) {
                        g.drawRegion(currentTileImage, constants[2], constants[27] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[64] || tileType == constants[44] || tileType == constants[4]) {
                        g.drawRegion(currentTileImage, constants[2], constants[63] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[16] || tileType == constants[141] || tileType == constants[29]) {
                        g.drawRegion(currentTileImage, constants[2], constants[31] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[114] || tileType == constants[58] || tileType == constants[56] || tileType == constants[57] || tileType == constants[66] || tileType == constants[0] || tileType == constants[13]) continue;
                    if (tileType != constants[132]) {
                        g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                    } else if (tileType == constants[132]) continue;
                }
                if (imageIndex == constants[5]) {
                    if ((flagsAt(x, y) & constants[43]) == constants[43]) {
                        // % binds tighter than >>, so elsewhere the remainder is taken first and
                        // then shifted. Here the frame simply cycles through constants[3] steps.
                        g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if ((flagsAt(x, y) & constants[24]) == constants[24] || (flagsAt(x, y) & constants[68]) == constants[68]) {
                        if ((flagsAt(x, y - constants[5]) & constants[43]) == constants[43]) {
                            g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        } else if ((flagsAt(x, y - constants[5]) & constants[26]) == constants[26]) {
                            g.drawRegion(currentTileImage, constants[2], constants[142], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        }
                    }
                }
                if (imageIndex == constants[1]) {
                    if ((flagsAt(x, y) & constants[43]) == constants[43]) {
                        // The remainder is shifted right by constants[5], so each animation frame
                        // lasts several counter ticks.
                        g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[63]) {
                        g.drawRegion(backgroundImage, constants[2], constants[114] * (Clock.tick % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[107]) {
                        g.drawRegion(currentTileImage, constants[2], constants[92] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if ((flagsAt(x, y) & constants[24]) == constants[24] || (flagsAt(x, y) & constants[68]) == constants[68]) {
                        if ((flagsAt(x, y - constants[5]) & constants[43]) == constants[43]) {
                            g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        } else if ((flagsAt(x, y - constants[5]) & constants[26]) == constants[26]) {
                            int aboveTile = tileAt(x, y - constants[5]);
                            int devilTile;
                            if (aboveTile == constants[30]) {
                                devilTile = constants[46];
                            } else if (aboveTile == constants[66] || aboveTile == constants[67]) {
                                // Looks constants[1] rows up when the cell above is constants[66]
                                // or constants[67].
                                int twoAboveTile = tileAt(x, y - constants[1]);
                                if (twoAboveTile == constants[30]) {
                                    devilTile = constants[46];
                                } else if (twoAboveTile >= constants[127]) {
                                    devilTile = twoAboveTile;
                                } else {
                                    devilTile = constants[57];
                                }
                            } else if (aboveTile >= constants[127]) {
                                devilTile = constants[81];
                            } else {
                                devilTile = constants[57];
                            }
                            // The offset is multiplied by constants[114], not tileSize as in other
                            // branches.
                            g.drawRegion(currentTileImage, constants[2], devilTile * constants[114], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        }
                    }
                }
                if (imageIndex == constants[6]) {
                    if ((flagsAt(x, y) & constants[43]) == constants[43]) {
                        g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[58]) {
                        g.drawRegion(backgroundImage, constants[2], constants[114] * (Clock.tick % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if ((flagsAt(x, y) & constants[24]) == constants[24] || (flagsAt(x, y) & constants[68]) == constants[68]) {
                        if ((flagsAt(x, y - constants[5]) & constants[43]) == constants[43]) {
                            g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        } else if ((flagsAt(x, y - constants[5]) & constants[26]) == constants[26]) {
                            int aboveTile = tileAt(x, y - constants[5]);
                            int wingTile = aboveTile;
                            if (aboveTile == constants[119]) {
                                wingTile = tileAt(x, y - constants[1]);
                            }
                            if (wingTile == constants[17]) {
                                wingTile = constants[16];
                            }
                            // The chosen tile code is reduced by one before it is used as the
                            // image offset.
                            wingTile--;
                            g.drawRegion(currentTileImage, constants[2], wingTile * constants[114], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        }
                    }
                }
                if ((flagsAt(x, y) & constants[62]) == constants[62]) {
                    // drawn with a horizontal shift that depends on the camera position
                    offsetX = x * tileSize - World.cameraX - World.parallaxOrigin;
                    // Integer arithmetic scales the cell's offset from World.parallaxOrigin by
                    // (tileSize - constants[1]) / tileSize, so these cells drift against the
                    // camera. Multiplying before dividing keeps precision, and the division
                    // truncates toward zero. The result is used as the horizontal draw position.
                    parallaxX = (tileSize - constants[1]) * offsetX / tileSize + World.parallaxOrigin;
                    g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], parallaxX + World.cameraX, y * tileSize, constants[2]);
                } else if ((flagsAt(x, y) & constants[143]) == constants[143]) {
                    if (tileType != constants[132]) {
                        // Two draws: the first uses constants[5] in place of constants[114] for
                        // the region size at the cell's own row. The second draws the full region
                        // constants[5] pixels lower.
                        g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[5], constants[2], x * tileSize, y * tileSize, constants[2]);
                        g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize + constants[5], constants[2]);
                    }
                } else if (tileType != constants[132]) {
                    g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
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
                    // Depends only on imageIndex. Theme constants[3] uses animatedTiles for the
                    // constants[24] cells.
                    Image tileImg = (imageIndex == constants[3]) ? animatedTiles : baseTiles;
                    if ((flagsAt(x, y) & constants[68]) == constants[68]) {
                        g.drawImage(overlayImage, x * tileSize, y * tileSize, constants[2]);
                    }
                    if ((flagsAt(x, y) & constants[24]) == constants[24]) {
                        g.drawRegion(tileImg, constants[2], (Clock.tick % constants[20] >> constants[1]) * constants[114], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                    }
                    if ((flagsAt(x, y) & constants[71]) == constants[71]) {
                        g.drawRegion(currentTileImage, constants[2], (charTable[y * mapWidth + x] - constants[5]) * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                    }
                }
            }
            // The bottom-row extension needs all of these: a theme other than constants[3], both
            // Notifier flags, and a viewport reaching row mapHeight - constants[1].
            if (imageIndex == constants[3] || !Notifier.bottomExtensionEnabled || !Notifier.bottomExtensionActive || World.viewEndRow < mapHeight - constants[1]) return;
            // bottom row handling
            for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
                int bottomY = mapHeight - constants[1];
                int tileType = charTable[bottomY * mapWidth + x] - constants[5];
                if ((flagsAt(x, bottomY) & constants[43]) == constants[43]) {
                    // Repeats the last map row's tile into rows bottomY + constants[5] through
                    // bottomY + constants[3], below the map.
                    for (int k = constants[5]; k <= constants[3]; k++) {
                        g.drawRegion(altTiles, constants[2], constants[114] * (Clock.tick % constants[3]), constants[114], constants[114], constants[2], x * tileSize, (bottomY + k) * tileSize, constants[2]);
                    }
                } else {
                    // cachedIndex is static and only set here, so when currentArea differs it keeps
                    // whatever value an earlier call left.
                    if (currentArea == constants[24]) cachedIndex = constants[89];
                    if ((flagsAt(x, bottomY) & constants[1]) == constants[1]
                            || (flagsAt(x, bottomY) & constants[24]) == constants[24]) {
                        tileType = cachedIndex;
                    }
                    // A negative index (a char below constants[5], or an unset cache) draws
                    // nothing.
                    if (tileType >= 0) {
                        for (int k = constants[5]; k <= constants[3]; k++) {
                            g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, (bottomY + k) * tileSize, constants[2]);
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
