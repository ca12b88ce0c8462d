/*
 * Builds one shared copy of all this state when the class first loads: a table of code values, a
 * fixed graph of numbered nodes with per-node working arrays, a few preset values, and raw data
 * blocks read from numbered resources. The static block fills the code table first, and every
 * later step reads sizes, indices and constants from it, so that call must come before the rest.
 * The graph is held in adjacency, one short array of neighbor indices per node, and visited,
 * distance and previous are sized to the same node count. After wiring the graph, the block loads
 * one resource per index into resourceBytes through loadTile, catching failures separately for
 * each index, and then allocates two image arrays.
 */
package unnamed;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Every member is static and there are no instance fields, so all callers share a single store,
 * and all setup happens in the static initializer below.
 */
public final class TileMap {
	/**
	 * Has codes[173] slots, one for each resource index the load loop tries, so readers must allow
	 * for a block that was never filled.
	 */
	private static byte[][] resourceBytes;
	private static String messageText;
	private static String titleText;
	/**
	 * Every size, slot index, node index and constant in the static initializer comes from this
	 * table, so it must be filled before any of those reads.
	 */
	private static int[] codes;
	private static int scrollX;
	private static Object lock;
	private static Image iconImage;
	public static int offsetY;
	private static int targetY;
	public static int offsetX;
	private static int mode;
	public static int clipTop;
	public static byte spriteType;
	private static Image cursorImage;
	private static int loadCount;
	/**
	 * Sized codes[179] like adjacency, so any node index that is valid there is also valid here,
	 * in distance and in previous.
	 */
	private static boolean[] visited;
	private static String labelText;
	public static int pixelHeight;
	private static String promptText;
	private static Image[] animFrames;
	private static String captionText;
	private static int guardValue;
	public static int mapHeight;
	private static int[] gradientColors;
	private static String headerText;
	public static boolean active;
	public static int clipLeft;
	public static String[] textLines;
	public static int clipRight;
	public static String currentName;
	private static String footerText;
	/**
	 * Created empty at class load. Vector synchronizes each method call.
	 */
	public static Vector entities;
	public static byte tileState;
	private static int accY;
	public static byte cornerType;
	public static short currentLevel;
	private static String hintText;
	private static Image overlayImage;
	/**
	 * One GameState instance is made at class load and shared by every user of this public static
	 * field, so reassigning it replaces it for everyone.
	 */
	public static GameState namedObjects;
	public static String currentText;
	private static Image currentImage;
	private static String statusText;
	private static String errorText;
	private static Image currentMask;
	private static int accX;
	private static int isoX;
	private static int[] distance;
	private static int targetX;
	/**
	 * Neighbor lists indexed by node: adjacency[n] holds the node indices listed for n. Each
	 * direction is written separately, so a link from n to m does not add one from m to n. For
	 * example, adjacency[codes[5]] names codes[110], but adjacency[codes[110]] holds only
	 * codes[116].
	 */
	public static short[][] adjacency;
	private static String infoText;
	private static int scrollY;
	/**
	 * Set from codes[114], the same entry that also serves as a node index in adjacency.
	 */
	public static byte tileSize;
	private static Image animImage;
	public static int stepDelay;
	public static char[] charBuffer;
	private static String menuText;
	public static int mapWidth;
	public static int cellSize;
	private static int maxX;
	private static String optionText;
	private static String noticeText;
	private static Image altGroundImage;
	public static int frameCounter;
	private static int isoY;
	private static String dialogText;
	public static int viewColumns;
	/**
	 * A second, separate GameState instance made at class load, shared through this public static
	 * field.
	 */
	public static GameState endLevel;
	public static boolean enabled;
	private static Image[] frames;
	public static int pixelWidth;
	private static short[] previous;
	public static int[] cellFlags;
	private static String keyText;
	public static int targetIndex;
	public static int scrollLimit;
	public static int clipBottom;
	public static Image background;
	private static String resourcePath;
	private static String valueText;
	private static String tagText;
	private static String nameLabel;
	/**
	 * Holds the same value as the length of gradientColors, so a loop bounded by it stays inside
	 * that array.
	 */
	public static int gradientCount;

	static {
		initConstants();
		// The lines that follow index codes, so this must run before them. An uncaught exception
		// anywhere outside the resource loop makes the class fail to load with
		// ExceptionInInitializerError.
		initCodes();
		// The byte cast keeps only the low eight bits of codes[114], so the value must lie in
		// -128..127 to be stored unchanged.
		tileSize = (byte) codes[114];
		currentName = null;
		currentText = "";
		entities = new Vector();
		namedObjects = new GameState();
		endLevel = new GameState();
		// Uses the same entry that sizes the colors array just below, so the count and the array
		// length stay equal.
		gradientCount = codes[1];
		// Only slots codes[2] and codes[5] get colors, and any other slot keeps Java's default int
		// 0. The array is built in a local and stored into gradientColors only after both colors
		// are set.
		int[] colors = new int[codes[1]];
		colors[codes[2]] = codes[177];
		colors[codes[5]] = codes[178];
		gradientColors = colors;
		// The node count codes[179] sizes the graph and its three working arrays alike. Each codes
		// value used below as a node key must be below it, or class loading fails with an index
		// error. Each value stored as a link must also be below it to index these arrays.
		adjacency = new short[codes[179]][];
		visited = new boolean[codes[179]];
		distance = new int[codes[179]];
		previous = new short[codes[179]];

		// Link table: for each node, the nodes connected to it.
		short[] links;
		// Each block allocates a new array sized to that node's neighbor count and fills slots in
		// the fixed order codes[2], codes[5], codes[1], codes[6], codes[3], and so on. Reusing the
		// one variable works because each array is stored into adjacency before links is pointed
		// at the next one.
		links = new short[codes[5]];
		// The short cast keeps only the low 16 bits, so a node index must fit in a short for the
		// stored link to equal it.
		links[codes[2]] = (short) codes[133];
		adjacency[codes[2]] = links;

		// adjacency[codes[5]], adjacency[codes[133]] and adjacency[codes[100]] all have length
		// codes[13]. Each lists two neighbors of its own first, then the other two nodes of this
		// trio, then the same nine targets in the same order: codes[47], codes[50], codes[121],
		// codes[88], codes[84], codes[157], codes[110], codes[83], codes[12].
		links = new short[codes[13]];
		links[codes[2]] = (short) codes[1];
		links[codes[5]] = (short) codes[6];
		links[codes[1]] = (short) codes[133];
		links[codes[6]] = (short) codes[100];
		links[codes[3]] = (short) codes[47];
		links[codes[7]] = (short) codes[50];
		links[codes[8]] = (short) codes[121];
		links[codes[27]] = (short) codes[88];
		links[codes[20]] = (short) codes[84];
		links[codes[9]] = (short) codes[157];
		links[codes[10]] = (short) codes[110];
		links[codes[19]] = (short) codes[83];
		links[codes[0]] = (short) codes[12];
		adjacency[codes[5]] = links;

		// Lists of length codes[1] receive exactly two slot writes, codes[2] and codes[5], and
		// lists of length codes[5] receive only codes[2]. Allocation size and number of writes
		// must change together.
		links = new short[codes[1]];
		links[codes[2]] = (short) codes[8];
		links[codes[5]] = (short) codes[5];
		adjacency[codes[1]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[5];
		links[codes[5]] = (short) codes[3];
		adjacency[codes[6]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[6];
		links[codes[5]] = (short) codes[7];
		adjacency[codes[3]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[27];
		links[codes[5]] = (short) codes[3];
		adjacency[codes[7]] = links;

		// codes[8] has four neighbors, including codes[56], whose own list below names only
		// codes[8].
		links = new short[codes[3]];
		links[codes[2]] = (short) codes[27];
		links[codes[5]] = (short) codes[1];
		links[codes[1]] = (short) codes[56];
		links[codes[6]] = (short) codes[57];
		adjacency[codes[8]] = links;

		links = new short[codes[6]];
		links[codes[2]] = (short) codes[8];
		links[codes[5]] = (short) codes[7];
		links[codes[1]] = (short) codes[20];
		adjacency[codes[27]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[27];
		links[codes[5]] = (short) codes[9];
		adjacency[codes[20]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[20];
		links[codes[5]] = (short) codes[10];
		adjacency[codes[9]] = links;

		// codes[10] opens a group of seven nodes: codes[10], codes[63], codes[44], codes[43],
		// codes[59], codes[15] and codes[137]. Each has a length-codes[9] list with two neighbors
		// of its own first, then the other six group members and codes[110]. Here the own pair is
		// codes[9] and codes[19].
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[9];
		links[codes[5]] = (short) codes[19];
		links[codes[1]] = (short) codes[63];
		links[codes[6]] = (short) codes[44];
		links[codes[3]] = (short) codes[43];
		links[codes[7]] = (short) codes[59];
		links[codes[8]] = (short) codes[15];
		links[codes[27]] = (short) codes[137];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[10]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[0];
		links[codes[5]] = (short) codes[10];
		adjacency[codes[19]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[19];
		links[codes[5]] = (short) codes[32];
		adjacency[codes[0]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[32];
		links[codes[5]] = (short) codes[14];
		adjacency[codes[13]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[13];
		links[codes[5]] = (short) codes[4];
		adjacency[codes[14]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[14];
		links[codes[5]] = (short) codes[62];
		adjacency[codes[4]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[4];
		links[codes[5]] = (short) codes[63];
		adjacency[codes[62]] = links;

		// Another member of the seven-node group. Its own pair is codes[62] and codes[64], and the
		// remaining seven slots name the other six members and codes[110], leaving itself out.
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[62];
		links[codes[5]] = (short) codes[64];
		links[codes[1]] = (short) codes[10];
		links[codes[6]] = (short) codes[44];
		links[codes[3]] = (short) codes[43];
		links[codes[7]] = (short) codes[59];
		links[codes[8]] = (short) codes[15];
		links[codes[27]] = (short) codes[137];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[63]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[63];
		links[codes[5]] = (short) codes[66];
		adjacency[codes[64]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[64];
		links[codes[5]] = (short) codes[33];
		adjacency[codes[66]] = links;

		// A single-neighbor node; adjacency[codes[8]] lists codes[56] in return.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[8];
		adjacency[codes[56]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[44];
		links[codes[5]] = (short) codes[8];
		adjacency[codes[57]] = links;

		// Another group member, with codes[58] and codes[57] as its own pair.
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[58];
		links[codes[5]] = (short) codes[57];
		links[codes[1]] = (short) codes[10];
		links[codes[6]] = (short) codes[63];
		links[codes[3]] = (short) codes[43];
		links[codes[7]] = (short) codes[59];
		links[codes[8]] = (short) codes[15];
		links[codes[27]] = (short) codes[137];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[44]] = links;

		// codes[58] links back to group member codes[44] and on to codes[180] and codes[119].
		links = new short[codes[6]];
		links[codes[2]] = (short) codes[44];
		links[codes[5]] = (short) codes[180];
		links[codes[1]] = (short) codes[119];
		adjacency[codes[58]] = links;

		// codes[114] names a node here as well as setting tileSize above. Changing that entry
		// moves both.
		links = new short[codes[1]];
		links[codes[2]] = (short) codes[34];
		links[codes[5]] = (short) codes[28];
		adjacency[codes[114]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[58];
		links[codes[5]] = (short) codes[122];
		adjacency[codes[119]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[133];
		links[codes[5]] = (short) codes[119];
		adjacency[codes[122]] = links;

		links = new short[codes[13]];
		links[codes[2]] = (short) codes[122];
		links[codes[5]] = (short) codes[160];
		links[codes[1]] = (short) codes[5];
		links[codes[6]] = (short) codes[100];
		links[codes[3]] = (short) codes[47];
		links[codes[7]] = (short) codes[50];
		links[codes[8]] = (short) codes[121];
		links[codes[27]] = (short) codes[88];
		links[codes[20]] = (short) codes[84];
		links[codes[9]] = (short) codes[157];
		links[codes[10]] = (short) codes[110];
		links[codes[19]] = (short) codes[83];
		links[codes[0]] = (short) codes[12];
		adjacency[codes[133]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[133];
		links[codes[5]] = (short) codes[134];
		adjacency[codes[160]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[134];
		links[codes[5]] = (short) codes[61];
		adjacency[codes[155]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[155];
		links[codes[5]] = (short) codes[181];
		adjacency[codes[61]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[43];
		links[codes[5]] = (short) codes[61];
		adjacency[codes[181]] = links;

		// Another group member, with codes[181] and codes[55] as its own pair.
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[181];
		links[codes[5]] = (short) codes[55];
		links[codes[1]] = (short) codes[10];
		links[codes[6]] = (short) codes[63];
		links[codes[3]] = (short) codes[44];
		links[codes[7]] = (short) codes[59];
		links[codes[8]] = (short) codes[15];
		links[codes[27]] = (short) codes[137];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[43]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[55];
		links[codes[5]] = (short) codes[70];
		adjacency[codes[69]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[67];
		links[codes[5]] = (short) codes[69];
		adjacency[codes[70]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[70];
		links[codes[5]] = (short) codes[182];
		adjacency[codes[67]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[45];
		links[codes[5]] = (short) codes[114];
		adjacency[codes[28]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[28];
		adjacency[codes[45]] = links;

		// Another group member, with codes[98] and codes[35] as its own pair.
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[98];
		links[codes[5]] = (short) codes[35];
		links[codes[1]] = (short) codes[10];
		links[codes[6]] = (short) codes[63];
		links[codes[3]] = (short) codes[44];
		links[codes[7]] = (short) codes[43];
		links[codes[8]] = (short) codes[15];
		links[codes[27]] = (short) codes[137];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[59]] = links;

		// codes[60] joins codes[100], codes[136] and codes[127], while adjacency[codes[100]] also
		// lists codes[60].
		links = new short[codes[6]];
		links[codes[2]] = (short) codes[100];
		links[codes[5]] = (short) codes[136];
		links[codes[1]] = (short) codes[127];
		adjacency[codes[60]] = links;

		links = new short[codes[6]];
		links[codes[2]] = (short) codes[60];
		links[codes[5]] = (short) codes[97];
		links[codes[1]] = (short) codes[128];
		adjacency[codes[127]] = links;

		links = new short[codes[6]];
		links[codes[2]] = (short) codes[183];
		links[codes[5]] = (short) codes[127];
		links[codes[1]] = (short) codes[15];
		adjacency[codes[128]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[138];
		links[codes[5]] = (short) codes[128];
		adjacency[codes[183]] = links;

		// Another group member, with codes[128] and codes[16] as its own pair.
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[128];
		links[codes[5]] = (short) codes[16];
		links[codes[1]] = (short) codes[10];
		links[codes[6]] = (short) codes[63];
		links[codes[3]] = (short) codes[44];
		links[codes[7]] = (short) codes[43];
		links[codes[8]] = (short) codes[59];
		links[codes[27]] = (short) codes[137];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[15]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[15];
		links[codes[5]] = (short) codes[17];
		adjacency[codes[16]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[16];
		links[codes[5]] = (short) codes[184];
		adjacency[codes[17]] = links;

		links = new short[codes[6]];
		links[codes[2]] = (short) codes[96];
		links[codes[5]] = (short) codes[60];
		links[codes[1]] = (short) codes[185];
		adjacency[codes[136]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[136];
		links[codes[5]] = (short) codes[137];
		adjacency[codes[185]] = links;

		// The last group member, with codes[185] and codes[18] as its own pair.
		links = new short[codes[9]];
		links[codes[2]] = (short) codes[185];
		links[codes[5]] = (short) codes[18];
		links[codes[1]] = (short) codes[10];
		links[codes[6]] = (short) codes[63];
		links[codes[3]] = (short) codes[44];
		links[codes[7]] = (short) codes[43];
		links[codes[8]] = (short) codes[59];
		links[codes[27]] = (short) codes[15];
		links[codes[20]] = (short) codes[110];
		adjacency[codes[137]] = links;

		// adjacency[codes[186]] is written before adjacency[codes[18]], which names it. Block
		// order does not matter because each block only stores a new array, and none reads another
		// node's list.
		links = new short[codes[1]];
		links[codes[2]] = (short) codes[18];
		links[codes[5]] = (short) codes[29];
		adjacency[codes[186]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[137];
		links[codes[5]] = (short) codes[186];
		adjacency[codes[18]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[141];
		links[codes[5]] = (short) codes[186];
		adjacency[codes[29]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[29];
		links[codes[5]] = (short) codes[24];
		adjacency[codes[141]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[46];
		links[codes[5]] = (short) codes[17];
		adjacency[codes[184]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[30];
		links[codes[5]] = (short) codes[184];
		adjacency[codes[46]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[46];
		adjacency[codes[30]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[100];
		adjacency[codes[31]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[0];
		links[codes[5]] = (short) codes[13];
		adjacency[codes[32]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[66];
		adjacency[codes[33]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[35];
		links[codes[5]] = (short) codes[114];
		adjacency[codes[34]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[160];
		links[codes[5]] = (short) codes[155];
		adjacency[codes[134]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[69];
		links[codes[5]] = (short) codes[43];
		adjacency[codes[55]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[183];
		adjacency[codes[138]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[136];
		adjacency[codes[96]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[141];
		adjacency[codes[24]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[127];
		adjacency[codes[97]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[98];
		links[codes[5]] = (short) codes[67];
		adjacency[codes[182]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[182];
		links[codes[5]] = (short) codes[59];
		adjacency[codes[98]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[34];
		links[codes[5]] = (short) codes[59];
		adjacency[codes[35]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[36];
		links[codes[5]] = (short) codes[58];
		adjacency[codes[180]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[180];
		links[codes[5]] = (short) codes[99];
		adjacency[codes[36]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[100];
		links[codes[5]] = (short) codes[36];
		adjacency[codes[99]] = links;

		// The third member of the codes[5] trio, with codes[99] and codes[60] as its own pair.
		links = new short[codes[13]];
		links[codes[2]] = (short) codes[99];
		links[codes[5]] = (short) codes[60];
		links[codes[1]] = (short) codes[5];
		links[codes[6]] = (short) codes[133];
		links[codes[3]] = (short) codes[47];
		links[codes[7]] = (short) codes[50];
		links[codes[8]] = (short) codes[121];
		links[codes[27]] = (short) codes[88];
		links[codes[20]] = (short) codes[84];
		links[codes[9]] = (short) codes[157];
		links[codes[10]] = (short) codes[110];
		links[codes[19]] = (short) codes[83];
		links[codes[0]] = (short) codes[12];
		adjacency[codes[100]] = links;

		// codes[37] points to codes[5], but the trio list for codes[5] does not name codes[37], so
		// this link runs one way only.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[5];
		adjacency[codes[37]] = links;

		// These nodes each get an array of length codes[2] with nothing written into it, so their
		// entries in adjacency are not null.
		adjacency[codes[38]] = new short[codes[2]];
		adjacency[codes[39]] = new short[codes[2]];
		adjacency[codes[22]] = new short[codes[2]];
		adjacency[codes[23]] = new short[codes[2]];
		adjacency[codes[25]] = new short[codes[2]];
		adjacency[codes[11]] = new short[codes[2]];

		// codes[12] fans out into three branches that meet at one end node: codes[135] to
		// codes[101] to codes[103], codes[74] to codes[102] to codes[95], and codes[75] to
		// codes[187] to codes[188]. All three branches then reach codes[189], and each inner node
		// lists its parent before its child.
		links = new short[codes[6]];
		links[codes[2]] = (short) codes[135];
		links[codes[5]] = (short) codes[74];
		links[codes[1]] = (short) codes[75];
		adjacency[codes[12]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[12];
		links[codes[5]] = (short) codes[101];
		adjacency[codes[135]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[12];
		links[codes[5]] = (short) codes[102];
		adjacency[codes[74]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[12];
		links[codes[5]] = (short) codes[187];
		adjacency[codes[75]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[135];
		links[codes[5]] = (short) codes[103];
		adjacency[codes[101]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[74];
		links[codes[5]] = (short) codes[95];
		adjacency[codes[102]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[75];
		links[codes[5]] = (short) codes[188];
		adjacency[codes[187]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[101];
		links[codes[5]] = (short) codes[189];
		adjacency[codes[103]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[102];
		links[codes[5]] = (short) codes[189];
		adjacency[codes[95]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[187];
		links[codes[5]] = (short) codes[189];
		adjacency[codes[188]] = links;

		// The meeting point of the three branches gets no slot writes, so nothing is listed from
		// it back toward codes[12].
		adjacency[codes[189]] = new short[codes[2]];

		// Chain codes[47] to codes[48] to codes[49]. The middle node lists both ends, and each end
		// lists only codes[48]. None of them lists the trio nodes that name codes[47].
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[48];
		adjacency[codes[47]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[47];
		links[codes[5]] = (short) codes[49];
		adjacency[codes[48]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[48];
		adjacency[codes[49]] = links;

		// Chain codes[50] to codes[115] to codes[117] to codes[51]. Each inner node lists the
		// previous node, then the next one.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[115];
		adjacency[codes[50]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[50];
		links[codes[5]] = (short) codes[117];
		adjacency[codes[115]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[115];
		links[codes[5]] = (short) codes[51];
		adjacency[codes[117]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[117];
		adjacency[codes[51]] = links;

		// codes[52] leads into a cluster: codes[76] and codes[72] each list codes[190], codes[77]
		// and codes[78], and those three list codes[76] and codes[72].
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[76];
		adjacency[codes[52]] = links;

		links = new short[codes[3]];
		links[codes[2]] = (short) codes[52];
		links[codes[5]] = (short) codes[190];
		links[codes[1]] = (short) codes[77];
		links[codes[6]] = (short) codes[78];
		adjacency[codes[76]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[76];
		links[codes[5]] = (short) codes[72];
		adjacency[codes[77]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[76];
		links[codes[5]] = (short) codes[72];
		adjacency[codes[190]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[76];
		links[codes[5]] = (short) codes[72];
		adjacency[codes[78]] = links;

		// codes[72] also reaches codes[120], whose list names only codes[72].
		links = new short[codes[3]];
		links[codes[2]] = (short) codes[190];
		links[codes[5]] = (short) codes[78];
		links[codes[1]] = (short) codes[120];
		links[codes[6]] = (short) codes[77];
		adjacency[codes[72]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[72];
		adjacency[codes[120]] = links;

		// codes[121] and codes[80] each list codes[104], codes[105] and codes[79], and each of
		// those three lists codes[121] then codes[80]. Only codes[121] also lists nothing else.
		links = new short[codes[6]];
		links[codes[2]] = (short) codes[105];
		links[codes[5]] = (short) codes[104];
		links[codes[1]] = (short) codes[79];
		adjacency[codes[121]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[121];
		links[codes[5]] = (short) codes[80];
		adjacency[codes[104]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[121];
		links[codes[5]] = (short) codes[80];
		adjacency[codes[105]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[121];
		links[codes[5]] = (short) codes[80];
		adjacency[codes[79]] = links;

		links = new short[codes[6]];
		links[codes[2]] = (short) codes[104];
		links[codes[5]] = (short) codes[105];
		links[codes[1]] = (short) codes[79];
		adjacency[codes[80]] = links;

		adjacency[codes[81]] = new short[codes[2]];
		adjacency[codes[73]] = new short[codes[2]];

		// codes[82] and codes[83] list only each other.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[83];
		adjacency[codes[82]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[82];
		adjacency[codes[83]] = links;

		// Chain codes[88] to codes[89] to codes[53], with the middle listing both ends.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[89];
		adjacency[codes[88]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[88];
		links[codes[5]] = (short) codes[53];
		adjacency[codes[89]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[89];
		adjacency[codes[53]] = links;

		adjacency[codes[40]] = new short[codes[2]];
		adjacency[codes[41]] = new short[codes[2]];
		adjacency[codes[106]] = new short[codes[2]];
		adjacency[codes[54]] = new short[codes[2]];
		adjacency[codes[191]] = new short[codes[2]];
		adjacency[codes[192]] = new short[codes[2]];
		adjacency[codes[113]] = new short[codes[2]];
		adjacency[codes[112]] = new short[codes[2]];

		// Chain codes[84] to codes[85] to codes[86] to codes[65], each inner node listing previous
		// then next.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[85];
		adjacency[codes[84]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[84];
		links[codes[5]] = (short) codes[86];
		adjacency[codes[85]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[85];
		links[codes[5]] = (short) codes[65];
		adjacency[codes[86]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[86];
		adjacency[codes[65]] = links;

		adjacency[codes[87]] = new short[codes[2]];
		adjacency[codes[42]] = new short[codes[2]];
		adjacency[codes[91]] = new short[codes[2]];
		adjacency[codes[92]] = new short[codes[2]];
		adjacency[codes[107]] = new short[codes[2]];

		// Star centered on codes[109]: each of codes[93], codes[90], codes[108] and codes[193]
		// lists only codes[109], and codes[109] lists all four.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[109];
		adjacency[codes[93]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[109];
		adjacency[codes[90]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[109];
		adjacency[codes[108]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[109];
		adjacency[codes[193]] = links;

		links = new short[codes[3]];
		links[codes[2]] = (short) codes[93];
		links[codes[5]] = (short) codes[90];
		links[codes[1]] = (short) codes[108];
		links[codes[6]] = (short) codes[193];
		adjacency[codes[109]] = links;

		// Chain starting at codes[110]: codes[110], codes[116], codes[118], codes[111],
		// codes[123], codes[194], codes[195], codes[196], codes[197], codes[198]. Each inner node
		// lists previous then next. The ends list only their single neighbor, so codes[110] leads
		// back to none of the group or trio nodes that name it.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[116];
		adjacency[codes[110]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[110];
		links[codes[5]] = (short) codes[118];
		adjacency[codes[116]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[116];
		links[codes[5]] = (short) codes[111];
		adjacency[codes[118]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[118];
		links[codes[5]] = (short) codes[123];
		adjacency[codes[111]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[111];
		links[codes[5]] = (short) codes[194];
		adjacency[codes[123]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[123];
		links[codes[5]] = (short) codes[195];
		adjacency[codes[194]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[194];
		links[codes[5]] = (short) codes[196];
		adjacency[codes[195]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[195];
		links[codes[5]] = (short) codes[197];
		adjacency[codes[196]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[196];
		links[codes[5]] = (short) codes[198];
		adjacency[codes[197]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[197];
		adjacency[codes[198]] = links;

		adjacency[codes[199]] = new short[codes[2]];
		adjacency[codes[139]] = new short[codes[2]];
		adjacency[codes[200]] = new short[codes[2]];
		adjacency[codes[201]] = new short[codes[2]];
		adjacency[codes[202]] = new short[codes[2]];
		adjacency[codes[203]] = new short[codes[2]];
		adjacency[codes[204]] = new short[codes[2]];
		adjacency[codes[205]] = new short[codes[2]];

		// codes[157], codes[158] and codes[159] form a triangle in which each lists the other two.
		links = new short[codes[1]];
		links[codes[2]] = (short) codes[158];
		links[codes[5]] = (short) codes[159];
		adjacency[codes[157]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[157];
		links[codes[5]] = (short) codes[159];
		adjacency[codes[158]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[158];
		links[codes[5]] = (short) codes[157];
		adjacency[codes[159]] = links;

		// Star centered on codes[156], with codes[206], codes[207] and codes[208] each listing
		// only the center.
		links = new short[codes[6]];
		links[codes[2]] = (short) codes[206];
		links[codes[5]] = (short) codes[207];
		links[codes[1]] = (short) codes[208];
		adjacency[codes[156]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[156];
		adjacency[codes[207]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[156];
		adjacency[codes[206]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[156];
		adjacency[codes[208]] = links;

		adjacency[codes[173]] = new short[codes[2]];
		adjacency[codes[209]] = new short[codes[2]];
		adjacency[codes[210]] = new short[codes[2]];
		adjacency[codes[211]] = new short[codes[2]];

		// codes[212] and, below, codes[214] point to codes[44], but codes[44]'s list does not name
		// them.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[44];
		adjacency[codes[212]] = links;

		adjacency[codes[213]] = new short[codes[2]];

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[44];
		adjacency[codes[214]] = links;

		adjacency[codes[215]] = new short[codes[2]];
		adjacency[codes[216]] = new short[codes[2]];
		adjacency[codes[217]] = new short[codes[2]];
		adjacency[codes[144]] = new short[codes[2]];

		// Chain codes[218] through codes[223], with each inner node listing previous then next and
		// the ends listing one neighbor.
		links = new short[codes[5]];
		links[codes[2]] = (short) codes[219];
		adjacency[codes[218]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[218];
		links[codes[5]] = (short) codes[220];
		adjacency[codes[219]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[219];
		links[codes[5]] = (short) codes[221];
		adjacency[codes[220]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[220];
		links[codes[5]] = (short) codes[222];
		adjacency[codes[221]] = links;

		links = new short[codes[1]];
		links[codes[2]] = (short) codes[221];
		links[codes[5]] = (short) codes[223];
		adjacency[codes[222]] = links;

		links = new short[codes[5]];
		links[codes[2]] = (short) codes[222];
		adjacency[codes[223]] = links;

		stepDelay = codes[132];
		// enabled and active both take the same truth value from codes[2], which is also the first
		// slot index used in every link list above.
		enabled = codes[2] != 0;
		active = codes[2] != 0;
		lock = new Object();

		// Load the raw data blocks from the numbered resources.
		resourceBytes = new byte[codes[173]][];
		// Starts at codes[2] and stops before codes[173], the length of resourceBytes, so the loop
		// never indexes past its end. codes[173] also keys an empty adjacency entry above, so it
		// must stay below codes[179] too.
		for (int index = codes[2]; index < codes[173]; index++) {
			InputStream stream = null;
			try {
				// The resource name is resourcePath with the decimal index appended. With index 7,
				// the name is resourcePath followed by "7". The lookup goes through String's
				// Class, so a name without a leading "/" resolves relative to the java/lang
				// package. If resourcePath is null, concat throws, and the catch below prints it.
				stream = "".getClass().getResourceAsStream(resourcePath.concat(String.valueOf(index)));
				// loadTile reads the stream to its end. If the resource is missing, the stream is
				// null, loadTile prints the exception and leaves this slot null, and the loop goes
				// on to the next index, so callers must allow for null blocks.
				loadTile(index, stream);
				// When the stream is null, this call throws NullPointerException, which the catch
				// below prints before the loop moves on.
				stream.close();
			} catch (Exception e) {
				// Failures are only printed, so one bad index does not stop later indices from
				// loading.
				e.printStackTrace();
			} finally {
				try {
					// Closes the stream again, which covers the path where loadTile throws before
					// the close above. Anything thrown here is ignored.
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		// Both image arrays start with codes[8] null slots and are allocated only after all
		// resources have been tried.
		frames = new Image[codes[8]];
		animFrames = new Image[codes[8]];
	}
}
