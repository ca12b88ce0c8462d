/*
 * Draws rounded text boxes tied to an Actor and steps through multi-line text one box at a time.
 * show splits text on newlines. A single line gets one box from create, while several lines are
 * kept in the static current box along with an Animation whose event, delivered to onEvent,
 * replaces current with a box for the next line until the lines run out. create wraps and sizes
 * the text, claims the owner through its equipment field and adds the box to Overlay.overlays.
 * update follows the owner each frame, counts down lifetime and scrollOffset, and removes the box
 * once the owner has dropped it or taken another.
 */
package game3;

public final class MessageBox extends Overlay implements EventListener
{
    private static String numberData;
    private static int[] numbers;
    private static int guardValue;
    /**
     * Actor the box follows; the owner's equipment field points back at the box that holds it, and
     * update retires any box that is no longer pointed at.
     */
    private Actor owner;
    /**
     * This box's text wrapped to its width; the line count sets the box height in paint.
     */
    private String[] wrappedLines;
    /**
     * All lines of a multi-line message, shared by every box created for it; stays null for a
     * single-line box.
     */
    private String[] lines;
    private int lineIndex;
    private int x;
    private int y;
    /**
     * Starts at a table value and drops by a fixed step on each update while above that step,
     * moving the box vertically as it settles.
     */
    private int scrollOffset;
    private int width;
    private boolean isCentered;
    /**
     * Set from the owner's baseHeight in update, so it is zero until the first update.
     */
    private int lineHeight;
    /**
     * Counted down only while positive; reaching exactly zero removes the box, and a value that
     * starts at zero or below is never counted down.
     */
    private int lifetime;
    /**
     * Box showing the active line of a multi-line message; becomes null after the last line.
     */
    public static MessageBox current;
    /**
     * Animation whose events drive onEvent; each new box takes it over from the previous one.
     */
    public Animation ticker;
    
    static {
        initStrings();
        unpackNumbers();
    }
    
    public MessageBox() {
        this.width = MessageBox.numbers[0];
        this.isCentered = (MessageBox.numbers[1] != 0);
    }
    
    @Override
    public void paint(final Graphics graphics) {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        final int x = this.x;
        final int y = this.y;
        // Fill, then outline, then image, then text: each layer is drawn over the one before, so
        // the text ends up on top.
        graphics.setColor(MessageBox.numbers[9]);
        graphics.fillRoundRect(x - this.width / MessageBox.numbers[10] - MessageBox.numbers[2], y - this.lineHeight - MessageBox.numbers[11] + this.scrollOffset - this.wrappedLines.length * MessageBox.numbers[12] - MessageBox.numbers[5], this.width + MessageBox.numbers[10], (this.wrappedLines.length + MessageBox.numbers[2]) * MessageBox.numbers[12] + MessageBox.numbers[2], MessageBox.numbers[12], MessageBox.numbers[12]);
        graphics.setColor(MessageBox.numbers[1]);
        graphics.drawRoundRect(x - this.width / MessageBox.numbers[10] - MessageBox.numbers[2], y - this.lineHeight - MessageBox.numbers[11] + this.scrollOffset - this.wrappedLines.length * MessageBox.numbers[12] - MessageBox.numbers[5], this.width + MessageBox.numbers[2], (this.wrappedLines.length + MessageBox.numbers[2]) * MessageBox.numbers[12], MessageBox.numbers[12], MessageBox.numbers[12]);
        Painter2.drawImage(graphics, MessageBox.numbers[13], x - MessageBox.numbers[14], y - this.lineHeight - MessageBox.numbers[11] + this.scrollOffset + MessageBox.numbers[10], MessageBox.numbers[1], MessageBox.numbers[15]);
        for (int i = MessageBox.numbers[1]; i < this.wrappedLines.length; ++i) {
            Fonts.bubbleFont.drawString(graphics, this.wrappedLines[i], x, y - this.lineHeight - MessageBox.numbers[11] + this.scrollOffset + i * MessageBox.numbers[12] - this.wrappedLines.length * MessageBox.numbers[12] - MessageBox.numbers[16], MessageBox.numbers[10]);
        }
    }
    
    private static void initStrings() {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        final byte[] bs = new byte[] { 72, -117, 39, -85, 44, -40, -1, -128, 57, 60, 112, -1, -82, -12, -64, -9, 64, 91, -41, -66, 92, -120, -81, -16, 19, 12, -96, 46, -98, 36, -13, 98, 42, -85, -121, -81, -52, 97, 95, 99, -104, -95, -111, 29, 77, 20, 35, -110, 58, -5, -73, -1, -115, 40, 15, 16, -11, -84, 0, -115, 120, -13, 83, -62, 8, -50, 103, 15, 108, 11, 63, 64, -7, -64, -57, -84 };
        MessageBox.numberData = decodeString(bs);
    }
    
    /** Unpacks four characters of the encoded constant string into each int. */
    private static void unpackNumbers() {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        final String s = MessageBox.numberData;
        final int n = s.length() / 4;
        MessageBox.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            MessageBox.numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }
    
    public static void show(final String text, final int n, final Actor actor) {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        final String[] wrapLines;
        // One-line text gets a plain box and leaves current as it was.
        if ((wrapLines = MathUtil.split(text, "\n", MessageBox.numbers[1])).length == MessageBox.numbers[2]) {
            create(wrapLines[MessageBox.numbers[1]], MessageBox.numbers[3], actor);
            return;
        }
        (MessageBox.current = create(wrapLines[MessageBox.numbers[1]], MessageBox.numbers[3], actor)).lineIndex = MessageBox.numbers[1];
        MessageBox.current.lines = wrapLines;
        MessageBox.current.ticker = new Animation(Strings.tickerName, MessageBox.current, MessageBox.numbers[4], null);
    }
    
    /** Decodes an obfuscated string; yields an empty string when the checksum does not match. */
    private static String decodeString(final byte[] array) {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        final int n;
        final byte[] array2 = new byte[n = array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (array3[i * 7 + 3 & 0xF] & 0xFF));
            array2[i] = (byte)((array2[i] & 0xFF) - (array3[i & 0xF] & 0xFF));
        }
        int n2 = 0;
        int n3 = 0;
        while (n2 < n) {
            n3 = ((n3 * 31 + (array2[n2] & 0xFF)) & 0xFFFF);
            ++n2;
        }
        if (n3 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    @Override
    public void onEvent(final int n, final Object o) {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        // Reacts only to the event code taken from the table, and works on the static current
        // rather than on this.
        if (n == MessageBox.numbers[4]) {
            int lineIndex = MessageBox.current.lineIndex;
            ++lineIndex;
            if (lineIndex >= MessageBox.current.lines.length) {
                // After the last line, clearing the owner's equipment makes the last box remove
                // itself on its next update.
                MessageBox.current.owner.equipment = null;
                MessageBox.current = null;
                return;
            }
            final MessageBox next;
            (next = create(MessageBox.current.lines[lineIndex], MessageBox.current.lifetime, MessageBox.current.owner)).lineIndex = lineIndex;
            next.lines = MessageBox.current.lines;
            next.ticker = MessageBox.current.ticker;
            MessageBox.current = next;
        }
    }
    
    public static MessageBox create(final String text, final int lifetime, final Actor owner) {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        final MessageBox messageBox = new MessageBox();
        // Short text gets the alternate width, but the screen-width check runs second and
        // overrides either choice.
        if (text.length() < MessageBox.numbers[5]) {
            messageBox.width = MessageBox.numbers[6];
        }
        if (Config.screenWidth == MessageBox.numbers[7]) {
            messageBox.width = MessageBox.numbers[7];
        }
        // The text is wrapped to the box width minus a margin.
        messageBox.wrappedLines = Fonts.layoutFont.wrapText(text, messageBox.width - MessageBox.numbers[5]);
        messageBox.lifetime = lifetime;
        messageBox.owner = owner;
        messageBox.x = owner.posX;
        messageBox.y = owner.posY;
        // Taking the owner's equipment slot retires any earlier box for the same owner.
        owner.equipment = messageBox;
        messageBox.scrollOffset = MessageBox.numbers[8];
        Overlay.overlays.addElement(messageBox);
        return messageBox;
    }
    
    @Override
    public void update() {
        if (MessageBox.guardValue != MessageBox.guardValue) {
            int i = MessageBox.guardValue;
        }
        if (this.owner != null) {
            this.x = this.owner.posX;
            this.y = this.owner.posY;
            this.lineHeight = this.owner.baseHeight + MessageBox.numbers[5];
        }
        if (this.lifetime > 0) {
            this.lifetime -= MessageBox.numbers[2];
        }
        if (this.scrollOffset > MessageBox.numbers[2]) {
            this.scrollOffset -= MessageBox.numbers[2];
        }
        // The box is removed when another box holds the owner, when the owner holds nothing, or
        // when lifetime reaches zero; a box without an owner leaves only through lifetime.
        if ((this.owner != null && this.owner.equipment != null && this.owner.equipment != this) || (this.owner != null && this.owner.equipment == null) || this.lifetime == 0) {
            Overlay.visibleOverlays.removeElement(this);
            Overlay.overlays.removeElement(this);
        }
    }
}
