/*
 * Maps incoming text to an automation task based on the classifier's fixed level. classify() first
 * requires a decoded prefix, then tests keyword tags inside level bands whose bounds and result
 * ids come from the constants table. Within a call, the last matching test wins, and a positive
 * result replaces the engine state with a new AutomationTask. The static block decodes every
 * string before building constants from tableSource. onUpdate does no work, so this task acts only
 * through classify() calls.
 */
package app.bot;

public final class LevelClassifier extends Task {
   /**
    * Set once by the constructor and compared against band bounds on every classify() call.
    */
   private int level;
   private static int opaqueFlag;
   /**
    * Index 0 is the default result. The other indexes are either band bounds or task ids, as read
    * in classify().
    */
   private static int[] constants;
   private static String labelPrefix;
   private static String prefixKey;
   private static String keywordTagA;
   private static String keywordTagB;
   private static String keywordTagC;
   private static String keywordTagD;
   private static String keywordTagE;
   private static String keywordTagF;
   private static String keywordTagG;
   private static String keywordTagH;
   private static String keywordTagI;
   private static String keywordTagJ;
   private static String keywordTagK;
   private static String keywordTagL;
   private static String keywordTagM;
   private static String keywordTagN;
   private static String keywordTagO;
   private static String keywordTagP;
   private static String keywordTagQ;
   private static String keywordTagR;
   private static String keywordTagS;
   private static String tableSource;

   static {
      initStrings();
      initTable();
   }

   public LevelClassifier(int level) {
      super();
      this.level = level;
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] input) {
      int opaque = opaqueFlag;
      int length = input.length - 2;
      byte[] buffer = new byte[length];
      byte[] xorTable = new byte[]{};

      for (int idx = 0; idx < length; ++idx) {
         // d is only an alias of buffer, so the write below fills buffer.
         byte[] d = buffer;
         int v = idx;
         int a = input[idx] & 255;
         int b = idx * 13 & 255;
         // The XOR key index advances by 7 per byte, wrapping within 16 entries.
         int s = idx * 7 + 3 & 15;
         int c = a ^ b ^ (xorTable[s] & 255);
         int e = idx & 15;
         // Subtraction is done mod 256, so a negative difference wraps back into 0..255.
         d[v] = (byte)(c - (xorTable[e] & 255) & 255);
      }

      int sum = 0;

      for (int idx = 0; idx < length; ++idx) {
         sum = (sum * 31 + (buffer[idx] & 255)) & 65535;
      }

      // The two stored checksum bytes sit right after the payload, high byte first.
      int stored = ((input[length] & 255) << 8) | (input[length + 1] & 255);
      if (sum != stored) {
         return "";
      } else {
         try {
            return new String(buffer, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   protected final void onUpdate() {
      // Intentionally empty, so each update of this task has no effect.
      int opaque = opaqueFlag;
   }

   @Override
   public final String toString() {
      int opaque = opaqueFlag;
      // For level 42, this gives labelPrefix followed directly by "42".
      return new StringBuilder(labelPrefix).append(level).toString();
   }

   private static void initStrings() {
      int j = opaqueFlag;
      // Each tag gets its own decode call. labelPrefix is decoded last, and tableSource after it.
      prefixKey = decodeString(new byte[]{});
      keywordTagA = decodeString(new byte[]{});
      keywordTagB = decodeString(new byte[]{});
      keywordTagC = decodeString(new byte[]{});
      keywordTagD = decodeString(new byte[]{});
      keywordTagE = decodeString(new byte[]{});
      keywordTagF = decodeString(new byte[]{});
      keywordTagG = decodeString(new byte[]{});
      keywordTagH = decodeString(new byte[]{});
      keywordTagI = decodeString(new byte[]{});
      keywordTagJ = decodeString(new byte[]{});
      keywordTagK = decodeString(new byte[]{});
      keywordTagL = decodeString(new byte[]{});
      keywordTagM = decodeString(new byte[]{});
      keywordTagN = decodeString(new byte[]{});
      keywordTagO = decodeString(new byte[]{});
      keywordTagP = decodeString(new byte[]{});
      keywordTagQ = decodeString(new byte[]{});
      keywordTagR = decodeString(new byte[]{});
      keywordTagS = decodeString(new byte[]{});
      labelPrefix = decodeString(new byte[]{});
      // 121 bytes, of which the final two are the checksum. Indexes 49 and 116 keep Java's default
      // zero.
      byte[] bytes = new byte[121];
      bytes[0] = 3;
      bytes[1] = -79;
      bytes[2] = -99;
      bytes[3] = -41;
      bytes[4] = -97;
      bytes[5] = -126;
      bytes[6] = -85;
      bytes[7] = -72;
      bytes[8] = -19;
      bytes[9] = 2;
      bytes[10] = 74;
      bytes[11] = -107;
      bytes[12] = -60;
      bytes[13] = 83;
      bytes[14] = 102;
      bytes[15] = -87;
      bytes[16] = 22;
      bytes[17] = -96;
      bytes[18] = 40;
      bytes[19] = 100;
      bytes[20] = -32;
      bytes[21] = -109;
      bytes[22] = -74;
      bytes[23] = 100;
      bytes[24] = -67;
      bytes[25] = 50;
      bytes[26] = -102;
      bytes[27] = 121;
      bytes[28] = 52;
      bytes[29] = -125;
      bytes[30] = 86;
      bytes[31] = -99;
      bytes[32] = 102;
      bytes[33] = -48;
      bytes[34] = 120;
      bytes[35] = 103;
      bytes[36] = 48;
      bytes[37] = 99;
      bytes[38] = 70;
      bytes[39] = -105;
      bytes[40] = -115;
      bytes[41] = 98;
      bytes[42] = -22;
      bytes[43] = 45;
      bytes[44] = 100;
      bytes[45] = -77;
      bytes[46] = -122;
      bytes[47] = 3;
      bytes[48] = -74;
      bytes[50] = 72;
      bytes[51] = -21;
      bytes[52] = 64;
      bytes[53] = 51;
      bytes[54] = 22;
      bytes[55] = -97;
      bytes[56] = 93;
      bytes[57] = -110;
      bytes[58] = 58;
      bytes[59] = -53;
      bytes[60] = 84;
      bytes[61] = -29;
      bytes[62] = -10;
      bytes[63] = 70;
      bytes[64] = -122;
      bytes[65] = 48;
      bytes[66] = -104;
      bytes[67] = 19;
      bytes[68] = -112;
      bytes[69] = 3;
      bytes[70] = 38;
      bytes[71] = 35;
      bytes[72] = 45;
      bytes[73] = -62;
      bytes[74] = 10;
      bytes[75] = -46;
      bytes[76] = -124;
      bytes[77] = 19;
      bytes[78] = 38;
      bytes[79] = 79;
      bytes[80] = -42;
      bytes[81] = 96;
      bytes[82] = -24;
      bytes[83] = -101;
      bytes[84] = -96;
      bytes[85] = -45;
      bytes[86] = -10;
      bytes[87] = 39;
      bytes[88] = -3;
      bytes[89] = -14;
      bytes[90] = 90;
      bytes[91] = -69;
      bytes[92] = -12;
      bytes[93] = 67;
      bytes[94] = 22;
      bytes[95] = -111;
      bytes[96] = 38;
      bytes[97] = -112;
      bytes[98] = 56;
      bytes[99] = 90;
      bytes[100] = -16;
      bytes[101] = -93;
      bytes[102] = -122;
      bytes[103] = -43;
      bytes[104] = -72;
      bytes[105] = 34;
      bytes[106] = -86;
      bytes[107] = -99;
      bytes[108] = -74;
      bytes[109] = 115;
      bytes[110] = 70;
      bytes[111] = -65;
      bytes[112] = -80;
      bytes[113] = 82;
      bytes[114] = 8;
      bytes[115] = 102;
      bytes[117] = 61;
      bytes[118] = 39;
      bytes[119] = -47;
      bytes[120] = -47;
      // If the checksum does not match, tableSource becomes empty and initTable builds a
      // zero-length constants array.
      tableSource = decodeString(bytes);
   }

   // Packs every four characters of the decoded source into one int.
   private static void initTable() {
      int j = opaqueFlag;
      String src = tableSource;
      // One int is built per four decoded characters.
      int entryCount = src.length() / 4;
      constants = new int[entryCount];

      for (int idx = 0; idx < entryCount; ++idx) {
         int b0 = src.charAt(idx * 4) << 24;
         int b1 = src.charAt(idx * 4 + 1) << 16;
         int b2 = src.charAt(idx * 4 + 2) << 8;
         int b3 = src.charAt(idx * 4 + 3);
         constants[idx] = b0 | b1 | b2 | b3;
      }
   }

   public final void classify(String message) {
      int opaque = opaqueFlag;
      // Text that does not start with the prefix is ignored entirely and leaves the state
      // unchanged.
      if (message.startsWith(prefixKey)) {
         // Stays the result when no band test below matches.
         int taskId = constants[0];
         // Bands are half-open: the lower bound is inclusive and the upper exclusive. A level
         // exactly equal to constants[2] falls in the next band, not this one.
         if (level >= constants[1] && level < constants[2]) {
            // indexOf > 0 requires the tag after position 0, so a tag at the very start of the
            // text does not match.
            if (message.indexOf(keywordTagA) > 0) {
               taskId = constants[3];
            }

            // The tests run in order and each match overwrites taskId, so when tags A and B both
            // appear, constants[4] wins.
            if (message.indexOf(keywordTagB) > 0) {
               taskId = constants[4];
            }

            if (message.indexOf(keywordTagC) > 0) {
               taskId = constants[5];
            }

            if (message.indexOf(keywordTagD) > 0) {
               taskId = constants[6];
            }

            if (message.indexOf(keywordTagE) > 0) {
               taskId = constants[7];
            }

            if (message.indexOf(keywordTagF) > 0) {
               taskId = constants[8];
            }

            if (message.indexOf(keywordTagG) > 0) {
               taskId = constants[9];
            }
         }

         // This band starts where the previous one ends, at constants[2].
         if (level >= constants[2] && level < constants[10]) {
            if (message.indexOf(keywordTagH) > 0) {
               taskId = constants[11];
            }

            if (message.indexOf(keywordTagI) > 0) {
               taskId = constants[12];
            }
         }

         if (level >= constants[10] && level < constants[13]) {
            if (message.indexOf(keywordTagJ) > 0) {
               taskId = constants[14];
            }

            if (message.indexOf(keywordTagK) > 0) {
               taskId = constants[15];
            }

            if (message.indexOf(keywordTagL) > 0) {
               taskId = constants[16];
            }

            if (message.indexOf(keywordTagM) > 0) {
               taskId = constants[17];
            }
         }

         // Four adjoining bands share their edges: constants[2], constants[10] and constants[13].
         if (level >= constants[13] && level < constants[18]) {
            if (message.indexOf(keywordTagN) > 0) {
               taskId = constants[19];
            }

            if (message.indexOf(keywordTagO) > 0) {
               taskId = constants[20];
            }

            if (message.indexOf(keywordTagP) > 0) {
               taskId = constants[21];
            }
         }

         // The remaining bands begin at constants[22] rather than constants[18], and each tests a
         // single tag.
         if (level >= constants[22] && level < constants[23] && message.indexOf(keywordTagQ) > 0) {
            taskId = constants[24];
         }

         if (level >= constants[23] && level < constants[25] && message.indexOf(keywordTagR) > 0) {
            taskId = constants[26];
         }

         // The last band has no upper bound.
         if (level >= constants[25] && message.indexOf(keywordTagS) > 0) {
            taskId = constants[27];
         }

         // Zero or negative ids leave the engine state alone. Each positive match builds a fresh
         // AutomationTask.
         if (taskId > 0) {
            GameEngine.setState(new AutomationTask(taskId));
         }
      }
   }
}
