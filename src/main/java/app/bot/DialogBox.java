/*
 * Shows a speech bubble tied to a Unit: a filled and outlined rounded rectangle with wrapped text,
 * drawn above the unit's position. openText splits the text on newlines. One part becomes a single
 * page; several parts become a chain in which a shared Animation4 calls handleEvent to replace the
 * current page with the next. createPage registers each page in Component.components and points
 * anchor.world at it. update follows the anchor, counts down the timer and scroll offset, and
 * removes the box once the anchor points elsewhere or is cleared, or the timer reaches zero.
 */
package app.bot;

public final class DialogBox extends Component implements EventListener {

	// Obfuscated Strings
	private static String numberPoolData;
	private static int[] numbers;
	/**
	 * The live page of a multi-page sequence; handleEvent reads and replaces this static rather
	 * than using this, because the animation keeps the first page as its listener.
	 */
	public static DialogBox current;

	public Animation4 animation;

	/**
	 * Set to numbers[8] by createPage and added to every y coordinate in render; update lowers it
	 * by numbers[2] while it is above numbers[2], so the bubble slides into place.
	 */
	private int scrollOffset;
	private String[] lines;
	private String[] wrappedLines;
	private int textWidth;
	private int lineIndex;
	/**
	 * Counted down by update; only a value of exactly zero triggers removal, and a value at or
	 * below zero is never decremented.
	 */
	private int timeLeft;
	private int originY;
	private int originX;
	private int topOffset;
	private boolean compact;
	private Unit anchor;

	static {
		initStrings();
		initNumberPool();
	}

	public DialogBox() {
		this.textWidth = numbers[0];
		this.compact = numbers[1] != 0;
	}

	@Override
	public final void render(Graphics g) {
		// All shapes share one top y: origin minus topOffset and numbers[11], plus scrollOffset,
		// minus one row height numbers[12] per wrapped line, so more lines grow the bubble upward.
		int sx = this.originX;
		int sy = this.originY;
		g.setColor(numbers[9]);
		g.fillRoundRect(
				sx - this.textWidth / numbers[10]
						- numbers[2],
				sy - this.topOffset - numbers[11]
						+ this.scrollOffset
						- (this.wrappedLines.length * numbers[12])
						- numbers[5],
				this.textWidth + numbers[10],
				(this.wrappedLines.length + numbers[2])
						* numbers[12] + numbers[2],
				numbers[12], numbers[12]);
		g.setColor(numbers[1]);
		g.drawRoundRect(
				sx - this.textWidth / numbers[10]
						- numbers[2],
				sy - this.topOffset - numbers[11]
						+ this.scrollOffset
						- (this.wrappedLines.length * numbers[12])
						- numbers[5],
				this.textWidth + numbers[2],
				(this.wrappedLines.length + numbers[2])
						* numbers[12],
				numbers[12], numbers[12]);
		Painter.drawPanel(g, numbers[13],
				sx - numbers[14],
				sy - this.topOffset - numbers[11]
						+ this.scrollOffset + numbers[10],
				numbers[1], numbers[15]);
		// Row i sits i row heights below the bubble's computed top, so the text fills the box from
		// the top down.
		for (int i = numbers[1]; i < this.wrappedLines.length; i++) {
			Font.body.drawString(g, this.wrappedLines[i], sx,
					sy - this.topOffset - numbers[11]
							+ this.scrollOffset
							+ i * numbers[12]
							- (this.wrappedLines.length
									* numbers[12])
							- numbers[16],
					numbers[10]);
		}
	}

	private static void initStrings() {
		byte[] enc = new byte[] { 72, -117, 39, -85, 44, -40, -1, -128, 57, 60, 112, -1,
				-82, -12, -64, -9, 64, 91, -41, -66, 92, -120, -81, -16, 19, 12, -96,
				46, -98, 36, -13, 98, 42, -85, -121, -81, -52, 97, 95, 99, -104, -95,
				-111, 29, 77, 20, 35, -110, 58, -5, -73, -1, -115, 40, 15, 16, -11,
				-84, 0, -115, 120, -13, 83, -62, 8, -50, 103, 15, 108, 11, 63, 64,
				-7, -64, -57, -84 };
		numberPoolData = decode(enc);
	}

	/**
	 * Each byte is XORed with a value from its position and with a key byte, then has a key byte
	 * subtracted; a 16-bit rolling checksum (chk*31 + byte, masked to 0xFFFF) of the result must
	 * equal the last two input bytes read big-endian, else the method returns an empty string.
	 */
	private static String decode(byte[] p0) {
		byte[] k = new byte[] {};
		int d = p0.length - 2;
		byte[] r = new byte[d];
		int chk = 0;

		for (int i = 0; i < d; i++) {
			int e = p0[i] & 0xFF;
			e ^= (i * 13) & 0xFF;
			e ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
			e -= k[i & 0x0F] & 0xFF;
			r[i] = (byte) e;
		}
		for (int j = 0; j < d; j++)
			chk = ((chk * 31) + (r[j] & 0xFF)) & 0xFFFF;

		int e1 = p0[d] & 0xFF;
		int e2 = p0[d + 1] & 0xFF;
		int xp = (e1 << 8) | e2;

		if (chk != xp)
			return "";

		try {
			return new String(r, 0, d, "UTF-8");
		} catch (Exception e2_) {
			return "";
		}
	}

	private static void initNumberPool() {
		String s = numberPoolData;
		// Every four chars form one int, with the first char in the top byte; trailing chars
		// beyond a multiple of four are ignored, so a 10-char string yields 2 ints.
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = ((s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3));
		}
	}

	public static void openText(String text, int timeout,
			Unit unit) {
		String[] parts;
		// A single part makes a page that is never made current and gets no animation, so it ends
		// only through its timer or its anchor.
		if ((parts = MathUtil.split(text, "\n", numbers[1]))
				.length == numbers[2]) {
			createPage(parts[numbers[1]], numbers[3], unit);
			return;
		}

		DialogBox first = createPage(parts[numbers[1]],
				numbers[3], unit);
		current = first;
		current.lineIndex = numbers[1];
		current.lines = parts;
		// The animation gets current as its listener; its event numbers[4] reaches handleEvent and
		// advances the page.
		current.animation = new Animation4(
				Assets2.dialogFrames, current,
				numbers[4], null);
	}

	/*** EVENTLISTENER ***/

	@Override
	public final void handleEvent(int eid, Object arg) {
		if (eid == numbers[4]) {
			int nextIdx = current.lineIndex;
			nextIdx++;
			// Past the last line, clearing anchor.world makes the last page's update remove it.
			if (nextIdx >= current.lines.length) {
				current.anchor.world = null;
				current = null;
				return;
			}

			// The next page takes the timer left on the current one and the same anchor. Because
			// createPage repoints anchor.world, the old page sees world != this on its next update
			// and removes itself.
			DialogBox next = createPage(
					current.lines[nextIdx], current.timeLeft,
					current.anchor);
			next.lineIndex = nextIdx;
			next.lines = current.lines;
			next.animation = current.animation;
			current = next;
		}
	}

	public static DialogBox createPage(String msg,
			int timeout, Unit anchor) {
		DialogBox d = new DialogBox();
		// Short messages get the narrower width numbers[6]; mode numbers[7] overrides both widths,
		// and wrapping uses the width minus numbers[5].
		if (msg.length() < numbers[5]) {
			d.textWidth = numbers[6];
		}
		if (GameSettings.mode == numbers[7]) {
			d.textWidth = numbers[7];
		}
		d.wrappedLines = Font.wrapper.wrap(msg,
				d.textWidth - numbers[5]);
		d.timeLeft = timeout;
		d.anchor = anchor;
		d.originX = anchor.posX;
		d.originY = anchor.posY;
		// Claiming the anchor makes any older box on the same unit remove itself on its next
		// update.
		anchor.world = d;
		d.scrollOffset = numbers[8];
		Component.components.addElement(d);
		return d;
	}

	@Override
	public final void update() {
		if (anchor != null) {
			originX = anchor.posX;
			originY = anchor.posY;
			topOffset = anchor.headOffset + numbers[5];
		}

		if (timeLeft > 0) {
			timeLeft -= numbers[2];
		}
		if (scrollOffset > numbers[2]) {
			scrollOffset -= numbers[2];
		}
		if ((anchor != null && anchor.world != null
				&& anchor.world != this)
				|| (anchor != null && anchor.world == null)
				|| timeLeft == 0) {
			updatables.removeElement(this);
			components.removeElement(this);
		}
	}
}
