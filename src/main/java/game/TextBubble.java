/*
 * Shows wrapped text in a rounded box above a Unit, following the unit's position on each update
 * while the box rises into place as riseOffset shrinks. create builds a bubble, makes it the
 * owner's activeBubble and adds it to the widget list. update removes it once the owner points at
 * another bubble or none, or once its lifetime reaches zero. show splits text on newlines and, for
 * multi-part text, keeps the static current bubble and a MenuItem whose command reaches onCommand,
 * which replaces current with a bubble for the next part until the parts run out. Sizes, colours
 * and offsets come from intConstants, built from a decoded string in the static block.
 */
package game;

public final class TextBubble extends Widget implements EventListener {
   /**
    * Default width; create may replace it for short text or for one layout mode before wrapping.
    */
   private int width = intConstants[0];
   private boolean visible = intConstants[1] != 0;
   private int originX;
   private int originY;
   private static String encodedStrings;
   /**
    * Lines produced by wrapping one part; paint sizes the box from their count.
    */
   private String[] wrappedLines;
   /**
    * Counted down in update; removal happens only when it equals exactly zero, so a negative value
    * never ends the bubble by time.
    */
   private int lifetime;
   private Unit owner;
   /**
    * Recomputed from the owner's baseY on each update and zero until the first one.
    */
   private int bottomOffset;
   private static int[] intConstants;
   public static TextBubble current;
   /**
    * Index into lines of the part this bubble shows; onCommand advances from it.
    */
   private int lineIndex;
   private int riseOffset;
   /**
    * All newline-separated parts, shared by every bubble in one sequence.
    */
   private String[] lines;
   /**
    * Shared along a sequence: each following bubble takes over the same MenuItem.
    */
   public MenuItem nextItem;
   private static int icNumber;

   static {
      // Order matters, since initIntConstants reads encodedStrings.
      initEncodedStrings();
      initIntConstants();
   }

   @Override
   public final void paint(Canvas canvas) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      int x = this.originX;
      int y = this.originY;
      canvas.setColor(intConstants[9]);
      // The box top is the anchor (originY - bottomOffset - a constant + riseOffset) minus one row
      // height per wrapped line, so more lines grow the box upward; fill and outline use slightly
      // different widths and heights.
      canvas.fillRoundRect(x - this.width / intConstants[10] - intConstants[2], y - this.bottomOffset - intConstants[11] + this.riseOffset - this.wrappedLines.length * intConstants[12] - intConstants[5], this.width + intConstants[10], (this.wrappedLines.length + intConstants[2]) * intConstants[12] + intConstants[2], intConstants[12], intConstants[12]);
      canvas.setColor(intConstants[1]);
      canvas.drawRoundRect(x - this.width / intConstants[10] - intConstants[2], y - this.bottomOffset - intConstants[11] + this.riseOffset - this.wrappedLines.length * intConstants[12] - intConstants[5], this.width + intConstants[2], (this.wrappedLines.length + intConstants[2]) * intConstants[12], intConstants[12], intConstants[12]);
      // The sprite sits just below the box, at the anchor plus a constant, shifted left of originX
      // by a constant.
      Draw.drawSprite(canvas, intConstants[13], x - intConstants[14], y - this.bottomOffset - intConstants[11] + this.riseOffset + intConstants[10], intConstants[1], intConstants[15]);

      for(int line = intConstants[1]; line < this.wrappedLines.length; ++line) {
         // Each row is one row step below the previous, and all rows are shifted up by the line
         // count so the last row stays near the anchor; every string is drawn at originX.
         Fonts.textFont.drawString(canvas, this.wrappedLines[line], x, y - this.bottomOffset - intConstants[11] + this.riseOffset + line * intConstants[12] - this.wrappedLines.length * intConstants[12] - intConstants[16], intConstants[10]);
      }

   }

   private static void initEncodedStrings() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      byte[] data;
      (data = new byte[76])[0] = (byte)72;
      data[1] = (byte)139;
      data[2] = (byte)39;
      data[3] = (byte)171;
      data[4] = (byte)44;
      data[5] = (byte)216;
      data[6] = (byte)255;
      data[7] = (byte)128;
      data[8] = (byte)57;
      data[9] = (byte)60;
      data[10] = (byte)112;
      data[11] = (byte)255;
      data[12] = (byte)174;
      data[13] = (byte)244;
      data[14] = (byte)192;
      data[15] = (byte)247;
      data[16] = (byte)64;
      data[17] = (byte)91;
      data[18] = (byte)215;
      data[19] = (byte)190;
      data[20] = (byte)92;
      data[21] = (byte)136;
      data[22] = (byte)175;
      data[23] = (byte)240;
      data[24] = (byte)19;
      data[25] = (byte)12;
      data[26] = (byte)160;
      data[27] = (byte)46;
      data[28] = (byte)158;
      data[29] = (byte)36;
      data[30] = (byte)243;
      data[31] = (byte)98;
      data[32] = (byte)42;
      data[33] = (byte)171;
      data[34] = (byte)135;
      data[35] = (byte)175;
      data[36] = (byte)204;
      data[37] = (byte)97;
      data[38] = (byte)95;
      data[39] = (byte)99;
      data[40] = (byte)152;
      data[41] = (byte)161;
      data[42] = (byte)145;
      data[43] = (byte)29;
      data[44] = (byte)77;
      data[45] = (byte)20;
      data[46] = (byte)35;
      data[47] = (byte)146;
      data[48] = (byte)58;
      data[49] = (byte)251;
      data[50] = (byte)183;
      data[51] = (byte)255;
      data[52] = (byte)141;
      data[53] = (byte)40;
      data[54] = (byte)15;
      data[55] = (byte)16;
      data[56] = (byte)245;
      data[57] = (byte)172;
      data[58] = (byte)0;
      data[59] = (byte)141;
      data[60] = (byte)120;
      data[61] = (byte)243;
      data[62] = (byte)83;
      data[63] = (byte)194;
      data[64] = (byte)8;
      data[65] = (byte)206;
      data[66] = (byte)103;
      data[67] = (byte)15;
      data[68] = (byte)108;
      data[69] = (byte)11;
      data[70] = (byte)63;
      data[71] = (byte)64;
      data[72] = (byte)249;
      data[73] = (byte)192;
      data[74] = (byte)199;
      data[75] = (byte)172;
      // Must run before initIntConstants, which reads the result.
      encodedStrings = decodeString(data);
   }

   // Packs every four characters of the decoded string into one int.
   private static void initIntConstants() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      String source = encodedStrings;
      int count = source.length() / 4;
      intConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Example: the characters A, B, C, D pack into 0x41424344; leftover characters past a
         // multiple of four are dropped.
         intConstants[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | (source.charAt(index * 4 + 3));
      }

   }

   public static void show(String text, int duration, Unit unit) {
      if(icNumber != icNumber) {
         boolean ignored = true;
      }

      String[] parts;
      // Only the first part is shown at once; in the first branch no sequence state is set up, so
      // that bubble has no next item to advance.
      if((parts = MathUtil.split(text, "\n", intConstants[1])).length == intConstants[2]) {
         create(parts[intConstants[1]], intConstants[3], unit);
      } else {
         // several lines: show them one after another, advanced through the menu item
         current = create(parts[intConstants[1]], intConstants[3], unit);
         current.lineIndex = intConstants[1];
         current.lines = parts;
         // The MenuItem reports to current with event id intConstants[4], the id that onCommand
         // checks.
         current.nextItem = new MenuItem(Profile.nextText, current, intConstants[4], null);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Same byte transform and 16-bit checksum as the Menu decoder; a checksum mismatch or
         // failed UTF-8 conversion yields an empty string.
         decoded[index] = (byte)(((data[index] & 255) ^ (index * 13) & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
      if(checksum != expected) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void onCommand(int eventId, Object source) {
      if(icNumber != icNumber) {
         boolean ignored = true;
      }

      // Acts on the static current rather than on this; other event ids are ignored.
      if(eventId == intConstants[4]) {
         int nextIndex;
         // Example: three parts with lineIndex 2 give nextIndex 3, which ends the sequence;
         // clearing the owner's activeBubble makes update remove the last bubble.
         if((nextIndex = current.lineIndex + 1) >= current.lines.length) {
            current.owner.activeBubble = null;
            current = null;
         } else {
            TextBubble next;
            (next = create(current.lines[nextIndex], current.lifetime, current.owner)).lineIndex = nextIndex;
            next.lines = current.lines;
            next.nextItem = current.nextItem;
            current = next;
         }
      }

   }

   public static TextBubble create(String text, int lifetime, Unit owner) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      TextBubble bubble = new TextBubble();
      // Text shorter than intConstants[5] characters gets another width; a layout mode equal to
      // intConstants[7] overrides both, since it is checked second.
      if(text.length() < intConstants[5]) {
         bubble.width = intConstants[6];
      }

      if(Clock.layoutMode == intConstants[7]) {
         bubble.width = intConstants[7];
      }

      // Wraps to the width less a margin, measured with wrapFont while paint draws with textFont.
      bubble.wrappedLines = Fonts.wrapFont.wrap(text, bubble.width - intConstants[5]);
      bubble.lifetime = lifetime;
      bubble.owner = owner;
      bubble.originX = owner.posX;
      bubble.originY = owner.posY;
      // Replaces any earlier bubble of this owner, which then removes itself on its next update.
      owner.activeBubble = bubble;
      // Starts lowered by riseOffset; update reduces it step by step, so the box moves toward
      // smaller y.
      bubble.riseOffset = intConstants[8];
      // Added only to widgets; update removes it from both activeWidgets and widgets.
      widgets.addElement(bubble);
      return bubble;
   }

   @Override
   public final void update() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      if(this.owner != null) {
         this.originX = this.owner.posX;
         this.originY = this.owner.posY;
         // Follows the owner on every update, so a moving unit carries its bubble along.
         this.bottomOffset = this.owner.baseY + intConstants[5];
      }

      if(this.lifetime > 0) {
         this.lifetime -= intConstants[2];
      }

      if(this.riseOffset > intConstants[2]) {
         // Stops once riseOffset is no longer above the step, so it never drops below the step.
         this.riseOffset -= intConstants[2];
      }

      // removed once the owner shows another bubble or none, or the lifetime runs out
      if(this.owner != null && this.owner.activeBubble != null && this.owner.activeBubble != this || this.owner != null && this.owner.activeBubble == null || this.lifetime == 0) {
         activeWidgets.removeElement(this);
         widgets.removeElement(this);
      }

   }
}
