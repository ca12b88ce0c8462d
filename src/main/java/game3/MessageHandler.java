/*
 * Turns incoming text messages into combat tasks, choosing the task by the handler's level and by
 * which tokens appear in the message. Class loading decodes byte arrays into the prefix, the
 * tokens, a label and a table text, then packs the table text into an int array. dispatch needs a
 * message that starts with the prefix; it then walks a series of level bands, tests each band's
 * tokens and queues a CombatTask with GameController when the chosen id is positive. tick does
 * nothing, so all work happens in dispatch.
 */
package game3;

public final class MessageHandler extends Task {
   private static String tokenB;
   private static String tokenO;
   private static String tokenH;
   private static String tokenP;
   private static String tokenE;
   private static String tokenM;
   private static String tokenN;
   private static String tokenR;
   private static String tokenA;
   private static String tokenQ;
   private static String prefix;
   private static String toStringPrefix;
   private static String tokenJ;
   private static String tokenI;
   private static String tableText;
   private static String tokenD;
   private static String tokenG;
   private static String tokenL;
   private static int guard;
   /**
    * Set once by the constructor; dispatch compares it with band bounds from numbers, and toString
    * appends it.
    */
   private int level;
   private static String tokenS;
   private static String tokenC;
   private static String tokenK;
   private static String tokenF;
   /**
    * Filled by initNumbers from tableText. dispatch reads indices 0 to 27, so the table text must
    * hold at least 28 × 4 = 112 chars or dispatch throws ArrayIndexOutOfBoundsException.
    */
   private static int[] numbers;

   // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(guard != guard) {
         int unused = guard;
      }

      // The last two input bytes are not payload: they hold the 16-bit checksum, high byte first.
      byte[] decoded = new byte[encoded.length - 2];
      byte[] key = new byte[0];

      for(int index = 0; index < decoded.length; ++index) {
         // Each byte is XORed with the low byte of 13 × index and with one key byte, and then a
         // second key byte is subtracted. Both key positions are masked with & 15.
         decoded[index] = (byte)((encoded[index] & 255 ^ 13 * index & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255));
      }

      int checksum = 0;

      for(int index = 0; index < decoded.length; ++index) {
         // Rolling hash: multiply by 31, add the unsigned byte, and keep only 16 bits at every
         // step. For bytes 1, 2 this gives 1 and then 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // On a checksum mismatch, callers get an empty string instead of an exception.
      if(checksum != ((encoded[decoded.length] & 255) << 8 | encoded[decoded.length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   protected final void tick() {
      if(guard != guard) {
         int unused = guard;
      }

   }

   @Override
   public final String toString() {
      if(guard != guard) {
         int unused = guard;
      }

      // Label is toStringPrefix followed by the decimal level, e.g. level 7 gives the prefix plus
      // "7".
      return (new StringBuilder(toStringPrefix)).append(this.level).toString();
   }

   /**
    * Must run before initNumbers, which reads tableText set at the end of this method.
    */
   private static void initStrings() {
      if(guard != guard) {
         int unused = guard;
      }

      prefix = decodeString(new byte[]{});
      tokenA = decodeString(new byte[]{});
      tokenB = decodeString(new byte[]{});
      tokenC = decodeString(new byte[]{});
      tokenD = decodeString(new byte[]{});
      tokenE = decodeString(new byte[]{});
      tokenF = decodeString(new byte[]{});
      tokenG = decodeString(new byte[]{});
      tokenH = decodeString(new byte[]{});
      tokenI = decodeString(new byte[]{});
      tokenJ = decodeString(new byte[]{});
      tokenK = decodeString(new byte[]{});
      tokenL = decodeString(new byte[]{});
      tokenM = decodeString(new byte[]{});
      tokenN = decodeString(new byte[]{});
      tokenO = decodeString(new byte[]{});
      tokenP = decodeString(new byte[]{});
      tokenQ = decodeString(new byte[]{});
      tokenR = decodeString(new byte[]{});
      tokenS = decodeString(new byte[]{});
      toStringPrefix = decodeString(new byte[]{});
      // 121 bytes: 119 of payload plus the two checksum bytes. Indices 49 and 116 are never
      // assigned, so they stay zero by Java's array default.
      byte[] data = new byte[121];
      data[0] = 3;
      data[1] = -79;
      data[2] = -99;
      data[3] = -41;
      data[4] = -97;
      data[5] = -126;
      data[6] = -85;
      data[7] = -72;
      data[8] = -19;
      data[9] = 2;
      data[10] = 74;
      data[11] = -107;
      data[12] = -60;
      data[13] = 83;
      data[14] = 102;
      data[15] = -87;
      data[16] = 22;
      data[17] = -96;
      data[18] = 40;
      data[19] = 100;
      data[20] = -32;
      data[21] = -109;
      data[22] = -74;
      data[23] = 100;
      data[24] = -67;
      data[25] = 50;
      data[26] = -102;
      data[27] = 121;
      data[28] = 52;
      data[29] = -125;
      data[30] = 86;
      data[31] = -99;
      data[32] = 102;
      data[33] = -48;
      data[34] = 120;
      data[35] = 103;
      data[36] = 48;
      data[37] = 99;
      data[38] = 70;
      data[39] = -105;
      data[40] = -115;
      data[41] = 98;
      data[42] = -22;
      data[43] = 45;
      data[44] = 100;
      data[45] = -77;
      data[46] = -122;
      data[47] = 3;
      data[48] = -74;
      data[50] = 72;
      data[51] = -21;
      data[52] = 64;
      data[53] = 51;
      data[54] = 22;
      data[55] = -97;
      data[56] = 93;
      data[57] = -110;
      data[58] = 58;
      data[59] = -53;
      data[60] = 84;
      data[61] = -29;
      data[62] = -10;
      data[63] = 70;
      data[64] = -122;
      data[65] = 48;
      data[66] = -104;
      data[67] = 19;
      data[68] = -112;
      data[69] = 3;
      data[70] = 38;
      data[71] = 35;
      data[72] = 45;
      data[73] = -62;
      data[74] = 10;
      data[75] = -46;
      data[76] = -124;
      data[77] = 19;
      data[78] = 38;
      data[79] = 79;
      data[80] = -42;
      data[81] = 96;
      data[82] = -24;
      data[83] = -101;
      data[84] = -96;
      data[85] = -45;
      data[86] = -10;
      data[87] = 39;
      data[88] = -3;
      data[89] = -14;
      data[90] = 90;
      data[91] = -69;
      data[92] = -12;
      data[93] = 67;
      data[94] = 22;
      data[95] = -111;
      data[96] = 38;
      data[97] = -112;
      data[98] = 56;
      data[99] = 90;
      data[100] = -16;
      data[101] = -93;
      data[102] = -122;
      data[103] = -43;
      data[104] = -72;
      data[105] = 34;
      data[106] = -86;
      data[107] = -99;
      data[108] = -74;
      data[109] = 115;
      data[110] = 70;
      data[111] = -65;
      data[112] = -80;
      data[113] = 82;
      data[114] = 8;
      data[115] = 102;
      data[117] = 61;
      data[118] = 39;
      data[119] = -47;
      data[120] = -47;
      tableText = decodeString(data);
   }

   // Packs every four chars of the decoded table into one int.
   private static void initNumbers() {
      if(guard != guard) {
         int unused = guard;
      }

      String source = tableText;
      // Integer division drops a trailing 1 to 3 chars. A 10-char text yields 2 ints, and its last
      // two chars are ignored.
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars fill bytes 3, 2, 1 and 0 of the int. They are ORed without masking, so the chars
         // "\0\0\1\2" give 258, and a char above 255 would spill into the neighbouring byte.
         numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   static {
      // Order matters: initNumbers packs tableText, which initStrings produces.
      initStrings();
      initNumbers();
   }

   public MessageHandler(int level) {
      this.level = level;
   }

   /**
    * message must be non-null, since startsWith on null throws NullPointerException. Messages
    * without the prefix are ignored.
    */
   public final void dispatch(String message) {
      if(guard != guard) {
         int unused = guard;
      }

      if(message.startsWith(prefix)) {
         // Default id, used when no token matches. It is queued only if it is positive.
         int taskId = numbers[0];
         // Bands are half-open ranges [low, high). The first four share their end points
         // (numbers[2], numbers[10], numbers[13]), so a level falls in at most one of those four.
         if(this.level >= numbers[1] && this.level < numbers[2]) {
            // indexOf > 0 means a token counts only if it appears after the first char; a token at
            // position 0 does not match. Checks run in order and later matches overwrite taskId,
            // so the last matching token in a band wins.
            if(message.indexOf(tokenA) > 0) {
               taskId = numbers[3];
            }

            if(message.indexOf(tokenB) > 0) {
               taskId = numbers[4];
            }

            if(message.indexOf(tokenC) > 0) {
               taskId = numbers[5];
            }

            if(message.indexOf(tokenD) > 0) {
               taskId = numbers[6];
            }

            if(message.indexOf(tokenE) > 0) {
               taskId = numbers[7];
            }

            if(message.indexOf(tokenF) > 0) {
               taskId = numbers[8];
            }

            if(message.indexOf(tokenG) > 0) {
               taskId = numbers[9];
            }
         }

         // Second band, from numbers[2] up to numbers[10], with two tokens.
         if(this.level >= numbers[2] && this.level < numbers[10]) {
            if(message.indexOf(tokenH) > 0) {
               taskId = numbers[11];
            }

            if(message.indexOf(tokenI) > 0) {
               taskId = numbers[12];
            }
         }

         // Third band, from numbers[10] up to numbers[13]; within it, tokenM overrides J, K and L
         // when several appear.
         if(this.level >= numbers[10] && this.level < numbers[13]) {
            if(message.indexOf(tokenJ) > 0) {
               taskId = numbers[14];
            }

            if(message.indexOf(tokenK) > 0) {
               taskId = numbers[15];
            }

            if(message.indexOf(tokenL) > 0) {
               taskId = numbers[16];
            }

            if(message.indexOf(tokenM) > 0) {
               taskId = numbers[17];
            }
         }

         // Fourth band, from numbers[13] up to numbers[18].
         if(this.level >= numbers[13] && this.level < numbers[18]) {
            if(message.indexOf(tokenN) > 0) {
               taskId = numbers[19];
            }

            if(message.indexOf(tokenO) > 0) {
               taskId = numbers[20];
            }

            if(message.indexOf(tokenP) > 0) {
               taskId = numbers[21];
            }
         }

         // The remaining bands each test a single token. A match here overrides any id chosen by
         // the bands above.
         if(this.level >= numbers[22] && this.level < numbers[23] && message.indexOf(tokenQ) > 0) {
            taskId = numbers[24];
         }

         if(this.level >= numbers[23] && this.level < numbers[25] && message.indexOf(tokenR) > 0) {
            taskId = numbers[26];
         }

         // Last band has no upper bound: every level from numbers[25] upward qualifies.
         if(this.level >= numbers[25] && message.indexOf(tokenS) > 0) {
            taskId = numbers[27];
         }

         // Zero or negative ids, including a non-positive default with no match, queue nothing.
         if(taskId > 0) {
            // A new CombatTask is created on every qualifying message; no check here prevents
            // duplicates.
            GameController.addTask(new CombatTask(taskId));
         }
      }

   }
}
