package game4;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static-only holder for the map, cell graph and image slots. Everything is built once in the
 * static block on first use of the class. An exception there, such as an index beyond the arrays
 * sized below, ends in ExceptionInInitializerError, and the class cannot be used afterwards.
 */
public final class TileMap {

	private static byte[][] mapChunks;
	private static String alphaText;
	private static String betaText;
	/**
	 * Every number in the static block is read from this array; nothing here writes to it. The
	 * highest index read is 223, so it must hold at least 224 entries by the time the block runs.
	 */
	private static int[] found;
	private static int lastWidth;
	private static Object lockObject;
	private static Image currentTileImage;
	public static int mapWidth;
	private static int cachedIndex;
	public static int mapHeight;
	private static int scrollY;
	public static int mapCount;
	public static byte level;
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
	public static String[] labels;
	public static int keyCode;
	public static String currentTitle;
	private static String etaText;
	public static Vector commandQueue;
	public static byte colorIndex;
	private static int limitX;
	public static byte animationByte;
	public static short cellCode;
	private static String thetaText;
	private static Image logoImage;
	public static Player player;
	public static String statusText;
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
	public static int MAX_MISSION_LEVEL;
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
	public static Player opponent;
	public static boolean debugMode;
	private static Image[] tileImages;
	public static int cameraY;
	private static short[] cameFrom;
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
			TileMap.currentTitle = null;
			TileMap.statusText = "";
			TileMap.commandQueue = new Vector();
			TileMap.player = new Player();
			TileMap.opponent = new Player();
			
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
				
				
				TileMap.MAX_MISSION_LEVEL = found[132];
				
				// Both flags come from the same test on found[2], so they always start with the
				// same value.
				TileMap.debugMode = found[2] != 0;
				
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
						
						mapChunks[i] = new byte[iStream.available()];
						iStream.read(mapChunks[i]);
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

}
