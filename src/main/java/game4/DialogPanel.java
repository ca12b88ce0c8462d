/*
 * Shows a rounded box of wrapped text that follows a Unit on screen, and can step through several
 * newline-separated parts one at a time. show splits the text; for several parts it stores them
 * all in the static current panel and attaches an Animation2 whose event drives onEvent to the
 * next part. create builds each panel, records it in the owner's inventory field and registers it
 * for drawing. Each update tracks the owner, counts down time and scroll, and unregisters the
 * panel once the owner's inventory no longer points at it or its time reaches zero.
 */
package game4;

public final class DialogPanel extends SpriteRegistry implements Listener {
	private static int opaqueGuard = 0;
    private String[] lines;
    /**
     * Counted down in update; the panel is unregistered when it is exactly zero, and a
     * non-positive value is never decremented.
     */
    private int timeToLive;
    /**
     * Index into lines of the part this panel shows; onEvent reads it from current to pick the
     * next part.
     */
    private int lineIndex;
    private Unit owner;
    private int originX;
    private int originY;
    /**
     * Set each update from owner.health2 plus entry 5, lifting the box above the owner.
     */
    private int topOffset;
    /**
     * Starts at entry 8 in create and shrinks each update until it is no longer above entry 2, so
     * the box slides into place.
     */
    private int scrollOffset;
    private int width;
    private boolean autoWrap;
    public Animation2 animator;
    /**
     * Panel of the running multi-part sequence, read by onEvent; a single-part show leaves it
     * unchanged.
     */
    public static DialogPanel current;
    /**
     * draw reads its length, so panels must be built through create, which fills it.
     */
    private String[] wrappedLines;

    private static String encodedData;
    private static int[] numericConstants;

    static {
      initEncodedData();
      initNumbers();
    }

    /**
     * Defaults only; create may replace width for short text or a matching screen width.
     */
    public DialogPanel() {
      this.width = DialogPanel.numericConstants[0];
      this.autoWrap = DialogPanel.numericConstants[1] != 0;
    }

    @Override
    public final void draw(Graphics g) {
      if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
      int x = this.originX;
      int y = this.originY;
      g.setColor(numericConstants[9]);
      g.fillRoundRect(x
          - this.width / numericConstants[10] - numericConstants[2],
          y - this.topOffset
          - numericConstants[11] + this.scrollOffset
          - this.wrappedLines.length
          * numericConstants[12]
          - numericConstants[5], this.width + numericConstants[10],
          (this.wrappedLines.length + numericConstants[2])
          * numericConstants[12] + numericConstants[2], numericConstants[12],
          numericConstants[12]);
      // The outline reuses the fill's origin, so it sits over the filled box's edges.
      g.setColor(numericConstants[1]);
      g.drawRoundRect(x
          - this.width / numericConstants[10] - numericConstants[2],
          y - this.topOffset
          - numericConstants[11] + this.scrollOffset
          - this.wrappedLines.length
          * numericConstants[12]
          - numericConstants[5], this.width + numericConstants[2],
          (this.wrappedLines.length + numericConstants[2])
          * numericConstants[12], numericConstants[12],
          numericConstants[12]);
      // An image drawn below the box, offset left of the owner's x.
      ImageUtil.drawImage(g, numericConstants[13],
          x - numericConstants[14], y - this.topOffset
          - numericConstants[11] + this.scrollOffset
          + numericConstants[10], numericConstants[1], numericConstants[15]);
      for (int i = numericConstants[1]; i < this.wrappedLines.length; i++) {
        FontRenderer.textFont.drawString(g, this.wrappedLines[i], x, y - this.topOffset
            - numericConstants[11] + this.scrollOffset + i
            * numericConstants[12] - this.wrappedLines.length
            * numericConstants[12] - numericConstants[16],
            numericConstants[10]);
      }
    }

    /**
     * Builds the byte array, decodes it, and stores the text that initNumbers turns into
     * numericConstants.
     */
    private static void initEncodedData() {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      byte[] enc = new byte[76];
      enc[0] = 72;
      enc[1] = -117;
      enc[2] = 39;
      enc[3] = -85;
      enc[4] = 44;
      enc[5] = -40;
      enc[6] = -1;
      enc[7] = -128;
      enc[8] = 57;
      enc[9] = 60;
      enc[10] = 112;
      enc[11] = -1;
      enc[12] = -82;
      enc[13] = -12;
      enc[14] = -64;
      enc[15] = -9;
      enc[16] = 64;
      enc[17] = 91;
      enc[18] = -41;
      enc[19] = -66;
      enc[20] = 92;
      enc[21] = -120;
      enc[22] = -81;
      enc[23] = -16;
      enc[24] = 19;
      enc[25] = 12;
      enc[26] = -96;
      enc[27] = 46;
      enc[28] = -98;
      enc[29] = 36;
      enc[30] = -13;
      enc[31] = 98;
      enc[32] = 42;
      enc[33] = -85;
      enc[34] = -121;
      enc[35] = -81;
      enc[36] = -52;
      enc[37] = 97;
      enc[38] = 95;
      enc[39] = 99;
      enc[40] = -104;
      enc[41] = -95;
      enc[42] = -111;
      enc[43] = 29;
      enc[44] = 77;
      enc[45] = 20;
      enc[46] = 35;
      enc[47] = -110;
      enc[48] = 58;
      enc[49] = -5;
      enc[50] = -73;
      enc[51] = -1;
      enc[52] = -115;
      enc[53] = 40;
      enc[54] = 15;
      enc[55] = 16;
      enc[56] = -11;
      enc[57] = -84;
      enc[59] = -115;
      enc[60] = 120;
      enc[61] = -13;
      enc[62] = 83;
      enc[63] = -62;
      enc[64] = 8;
      enc[65] = -50;
      enc[66] = 103;
      enc[67] = 15;
      enc[68] = 108;
      enc[69] = 11;
      enc[70] = 63;
      enc[71] = 64;
      enc[72] = -7;
      enc[73] = -64;
      enc[74] = -57;
      enc[75] = -84;
      encodedData = decodeString(enc);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      final String e = encodedData;
      // Integer shift drops trailing chars: a 10-char string yields two ints and ignores the last
      // two chars.
      int i = (e.length() >> 2);
      final int[] r = new int[i];
      i--;
      while(i >= 0) {
        final int j = (i << 2);
        // Big-endian: the first char of each group lands in the top byte, so chars with codes
        // 0,0,1,2 give 258.
        final int a = ((int)e.charAt(j) << 24);
        final int b = ((int)e.charAt(j + 1) << 16);
        final int c = ((int)e.charAt(j + 2) << 8);
        final int d = ((int)e.charAt(j + 3));
        r[i] = a | b | c | d;
        i--;
      }
      numericConstants = r;
    }

    // The duration argument is not used; every line gets the default display time.
    public static void show(String source, final int duration, Unit unit) {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      final String[] parts;
      // When the split count equals entry 2, one panel is shown and current is not touched;
      // otherwise the first part starts a sequence.
      if ((parts = MathUtil.split(source, "\n", numericConstants[1])).length == numericConstants[2]) {
        create(parts[numericConstants[1]], numericConstants[3], unit);
      } else {
        (current = create(parts[numericConstants[1]],
                numericConstants[3], unit)).lineIndex = numericConstants[1];
        current.lines = parts;
        // Entry 4 is the event type onEvent waits for; the new panel is the listener, and later
        // panels share this same animator.
        current.animator = new Animation2(Constants.continueText,
            current, numericConstants[4], null);
      }
    }

    // Decodes an encoded UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
        int a = data[i] & 0xFF;
        int b = (i * 13) & 0xFF;
        int c = key[(i * 7 + 3) & 0xF] & 0xFF;
        int d = key[i & 0xF] & 0xFF;
        decoded[i] = (byte)(((a ^ b ^ c) - d) & 0xFF);
      }
      int sum = 0;
      for (int i = 0; i < len; i++) {
        sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }
      int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
      if (sum != expected) {
        return "";
      }
      try {
        return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }

    @Override
    public final void onEvent(int eventType, Object event) {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      if (eventType == numericConstants[4]) {
        int next = current.lineIndex;
        next++;
        // Past the last part, clearing owner.inventory makes the last panel's next update
        // unregister it.
        if (next >= current.lines.length) {
          current.owner.inventory = null;
          current = null;
          return;
        }
        DialogPanel panel;
        (panel = create(current.lines[next],
            current.timeToLive, current.owner)).lineIndex = next;
        panel.lines = current.lines;
        panel.animator = current.animator;
        current = panel;
      }
    }

    /**
     * Sizes the panel, wraps the text and attaches it to owner; assigning owner.inventory is what
     * makes any earlier panel of this owner drop out.
     */
    public static DialogPanel create(String string, int duration, Unit owner) {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      DialogPanel panel = new DialogPanel();
      // Text shorter than entry 5 chars gets the narrower width from entry 6.
      if (string.length() < numericConstants[5]) {
        panel.width = numericConstants[6];
      }
      // Checked after the short-text rule, so this width wins when both apply.
      if (Config2.screenWidth == numericConstants[7]) {
        panel.width = numericConstants[7];
      }
      panel.wrappedLines = FontRenderer.wrapFont
          .wrapText(string, panel.width - numericConstants[5]);
      panel.timeToLive = duration;
      panel.owner = owner;
      panel.originX = owner.posX;
      panel.originY = owner.posY;
      owner.inventory = panel;
      panel.scrollOffset = numericConstants[8];
      SpriteRegistry.visibleElements.addElement(panel);
      return panel;
    }

    @Override
    public final void update() {
      if (DialogPanel.opaqueGuard != DialogPanel.opaqueGuard) DialogPanel.opaqueGuard = 0;
      if (this.owner != null) {
        this.originX = this.owner.posX;
        this.originY = this.owner.posY;
        this.topOffset = this.owner.health2 + numericConstants[5];
      }
      if (this.timeToLive > 0) {
        this.timeToLive -= numericConstants[2];
      }
      if (this.scrollOffset > numericConstants[2]) {
        this.scrollOffset -= numericConstants[2];
      }
      // Drop the panel once another panel replaced it, the owner cleared it, or its time ran out.
      if (this.owner != null && this.owner.inventory != null && this.owner.inventory != this
          || this.owner != null && this.owner.inventory == null
          || this.timeToLive == 0) {
        // Removed from both lists, though create only adds to visibleElements.
        SpriteRegistry.inputElements.removeElement(this);
        SpriteRegistry.visibleElements.removeElement(this);
      }
    }
}
