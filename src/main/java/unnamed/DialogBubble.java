/*
 * Shows a speech bubble above a Creature. create wraps the text to the bubble width, stores the
 * bubble in the speaker's weapon field and adds it to EntityRegistry.entities. update then follows
 * the speaker, counts down, and removes the bubble once that field stops pointing at it or the
 * timer reaches zero. show splits text on newlines and keeps multi-line dialogs in the static
 * current, together with every line and an Animation2 whose events make handleMessage swap in a
 * bubble for the next line. Static init must decode the text before unpacking the constants that
 * nearly every method reads.
 */
package unnamed;

public final class DialogBubble extends EntityRegistry implements Updatable {
   private static String decodedText;
   private static int[] decodedInts;
   private static int guard;
   /**
    * Bubble of the multi-line dialog in progress; handleMessage works on it rather than on this,
    * and sets it to null after the last line.
    */
   public static DialogBubble current;
   /**
    * Frames left before removal; update subtracts a constant step while it is positive and removes
    * the bubble when it equals zero.
    */
   private int timer;
   private int width;
   /**
    * Speaker; its weapon field must keep pointing at this bubble or update drops the bubble.
    */
   private Creature owner;
   private int y;
   private int x;
   private boolean wrapped;
   /**
    * Set by create from the wrapped text; paint reads it unguarded, so bubbles must come from
    * create rather than the bare constructor.
    */
   private String[] wrappedLines;
   public Animation2 animation;
   private int lineIndex;
   /**
    * Newline-separated parts of a multi-line dialog, shared by every bubble that show and
    * handleMessage create for it; lineIndex is the position of the part this bubble shows.
    */
   private String[] lines;
   private int height;
   /**
    * Vertical slide added to the drawn position; create sets it to a constant and update shrinks
    * it one step per frame while it is above that step, so the bubble eases into place.
    */
   private int offset;

   static {
      // initInts reads decodedText, so this order is required.
      initDecodedText();
      initInts();
   }

   public DialogBubble() {
      this.width = decodedInts[0];
      this.wrapped = decodedInts[1] != 0;
   }

   @Override
   public final void paint(Canvas g) {
      if(guard != guard) {
         guard = 1;
      }

      int left = this.x;
      int top = this.y;
      g.setColor(decodedInts[9]);
      // The box is centered on x using half the width, raised above the speaker by height plus
      // offset, and grows upward by one line height per wrapped line.
      g.fillRoundRect(left - this.width / decodedInts[10] - decodedInts[2], top - this.height - decodedInts[11] + this.offset - this.wrappedLines.length * decodedInts[12] - decodedInts[5], this.width + decodedInts[10], (this.wrappedLines.length + decodedInts[2]) * decodedInts[12] + decodedInts[2], decodedInts[12], decodedInts[12]);
      g.setColor(decodedInts[1]);
      g.drawRoundRect(left - this.width / decodedInts[10] - decodedInts[2], top - this.height - decodedInts[11] + this.offset - this.wrappedLines.length * decodedInts[12] - decodedInts[5], this.width + decodedInts[2], (this.wrappedLines.length + decodedInts[2]) * decodedInts[12], decodedInts[12], decodedInts[12]);
      // Tail sprite below the box, shifted left of the speaker's x by a constant.
      Renderer.drawSprite(g, decodedInts[13], left - decodedInts[14], top - this.height - decodedInts[11] + this.offset + decodedInts[10], decodedInts[1], decodedInts[15]);

      // Line i is drawn at base + i*h - count*h, so three lines at line height h sit 3h, 2h and h
      // above the base and the last ends just above the tail.
      for(int line = decodedInts[1]; line < this.wrappedLines.length; ++line) {
         Facing.drawFont.drawString(g, this.wrappedLines[line], left, top - this.height - decodedInts[11] + this.offset + line * decodedInts[12] - this.wrappedLines.length * decodedInts[12] - decodedInts[16], decodedInts[10]);
      }

   }

   private static void initDecodedText() {
      if(guard != guard) {
         guard = -1;
      }

      byte[] data = new byte[76];
      data[0] = 72;
      data[1] = -117;
      data[2] = 39;
      data[3] = -85;
      data[4] = 44;
      data[5] = -40;
      data[6] = -1;
      data[7] = -128;
      data[8] = 57;
      data[9] = 60;
      data[10] = 112;
      data[11] = -1;
      data[12] = -82;
      data[13] = -12;
      data[14] = -64;
      data[15] = -9;
      data[16] = 64;
      data[17] = 91;
      data[18] = -41;
      data[19] = -66;
      data[20] = 92;
      data[21] = -120;
      data[22] = -81;
      data[23] = -16;
      data[24] = 19;
      data[25] = 12;
      data[26] = -96;
      data[27] = 46;
      data[28] = -98;
      data[29] = 36;
      data[30] = -13;
      data[31] = 98;
      data[32] = 42;
      data[33] = -85;
      data[34] = -121;
      data[35] = -81;
      data[36] = -52;
      data[37] = 97;
      data[38] = 95;
      data[39] = 99;
      data[40] = -104;
      data[41] = -95;
      data[42] = -111;
      data[43] = 29;
      data[44] = 77;
      data[45] = 20;
      data[46] = 35;
      data[47] = -110;
      data[48] = 58;
      data[49] = -5;
      data[50] = -73;
      data[51] = -1;
      data[52] = -115;
      data[53] = 40;
      data[54] = 15;
      data[55] = 16;
      data[56] = -11;
      data[57] = -84;
      data[59] = -115;
      data[60] = 120;
      data[61] = -13;
      data[62] = 83;
      data[63] = -62;
      data[64] = 8;
      data[65] = -50;
      data[66] = 103;
      data[67] = 15;
      data[68] = 108;
      data[69] = 11;
      data[70] = 63;
      data[71] = 64;
      data[72] = -7;
      data[73] = -64;
      data[74] = -57;
      data[75] = -84;
      decodedText = decodeBytes(data);
   }

   // Packs every four characters of the decoded text into one int.
   private static void initInts() {
      if(guard != guard) {
         guard = 1;
      }

      String text = decodedText;
      int count = text.length() / 4;
      decodedInts = new int[count];

      for(int index = 0; index < count; ++index) {
         // Char codes 0,0,1,2 give (1<<8)|2 = 258; codes above 255 would overlap the neighboring
         // byte.
         decodedInts[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   public static void show(String text, int duration, Creature speaker) {
      if(guard != guard) {
         guard = 0;
      }

      String[] parts;
      // Single-part text gets a plain bubble; only multi-part text is tracked in current with an
      // animation to step through the lines.
      if((parts = MathUtil.split(text, "\n", decodedInts[1])).length == decodedInts[2]) {
         create(parts[decodedInts[1]], decodedInts[3], speaker);
      } else {
         (current = create(parts[decodedInts[1]], decodedInts[3], speaker)).lineIndex = decodedInts[1];
         current.lines = parts;
         // Built with current as target and the same event constant handleMessage checks, which is
         // how the dialog advances.
         current.animation = new Animation2(Icons.nextLabel, current, decodedInts[4], null);
      }
   }

   // Decodes the packed bytes; yields an empty string when the trailing checksum does not match.
   private static String decodeBytes(byte[] data) {
      if(guard != guard) {
         guard = 1;
      }

      // Last two bytes are a big-endian checksum; everything before them is payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < length; ++index) {
         // XOR with index*13 and one key byte, then another key byte is subtracted modulo 256; key
         // indices are masked to 0..15.
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      index = 0;

      for(int position = 0; position < length; ++position) {
         // Rolling hash h = h*31 + byte, kept to 16 bits: bytes 1,2 give 1, then 31+2 = 33, so the
         // checksum bytes must be 0x00,0x21.
         index = index * 31 + (decoded[position] & 255) & '\uffff';
      }

      int checksum = ((data[length] & 255) << 8 | data[length + 1] & 255) & '\uffff';
      if(index != checksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void update() {
      if(guard != guard) {
         guard = 1;
      }

      if(this.owner != null) {
         this.x = this.owner.posX;
         this.y = this.owner.posY;
         // Body height plus padding keeps the box above the speaker's head.
         this.height = this.owner.bodyHeight + decodedInts[5];
      }

      if(this.timer > 0) {
         this.timer -= decodedInts[2];
      }

      if(this.offset > decodedInts[2]) {
         this.offset -= decodedInts[2];
      }

      // Drops the bubble when the speaker's weapon now holds another object or nothing (a newer
      // bubble replaced it or the dialog ended), or when the timer is exactly zero.
      if(this.owner != null && this.owner.weapon != null && this.owner.weapon != this || this.owner != null && this.owner.weapon == null || this.timer == 0) {
         EntityRegistry.activeEntities.removeElement(this);
         EntityRegistry.entities.removeElement(this);
      }

   }

   @Override
   public final void handleMessage(int event, Object data) {
      DialogBubble next;
      if(guard != guard) {
         guard = 1;
      }

      if(event == decodedInts[4]) {
         int nextIndex = current.lineIndex;
         ++nextIndex;
         // After the last line, clearing the speaker's weapon field makes this bubble remove
         // itself on its next update.
         if(nextIndex >= current.lines.length) {
            current.owner.weapon = null;
            current = null;
         } else {
            (next = create(current.lines[nextIndex], current.timer, current.owner)).lineIndex = nextIndex;
            next.lines = current.lines;
            next.animation = current.animation;
            current = next;
         }
      }

   }

   public static DialogBubble create(String text, int duration, Creature speaker) {
      if(guard != guard) {
         guard = 0;
      }

      DialogBubble bubble = new DialogBubble();
      // Short text gets a narrower width; a display-mode match then overrides width regardless of
      // length.
      if(text.length() < decodedInts[5]) {
         bubble.width = decodedInts[6];
      }

      if(GameState.displayMode == decodedInts[7]) {
         bubble.width = decodedInts[7];
      }

      // Wrap width leaves padding inside the box.
      bubble.wrappedLines = Facing.measureFont.wrapText(text, bubble.width - decodedInts[5]);
      bubble.timer = duration;
      bubble.owner = speaker;
      bubble.x = speaker.posX;
      bubble.y = speaker.posY;
      // Any earlier bubble on the same speaker sees this on its next update and removes itself.
      speaker.weapon = bubble;
      bubble.offset = decodedInts[8];
      // Added only to entities; update removes it from activeEntities as well.
      EntityRegistry.entities.addElement(bubble);
      return bubble;
   }
}
