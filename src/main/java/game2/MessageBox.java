/*
 * Draws text callouts tied to an Actor. create wraps a message to a width, takes over the actor's
 * controller slot and queues the box for drawing. update keeps the box on the actor and takes it
 * off the queues when its time or ownership ends. render draws a filled and outlined rounded box,
 * an image and the wrapped lines. show splits text on "\n" and, for paged text, keeps the static
 * current together with a Command3 pager that onMessage answers by moving to the next part.
 * Creating a box replaces anchor.controller, and a box that loses that slot removes itself on its
 * next update.
 */
package game2;

public final class MessageBox extends EntityRegistry implements CommandListener2 {
    private int width;
    private boolean wrapping;
    private int ttl;
    private String[] wrappedLines;
    private int fadeOffset;
    private int originX;
    private int originY;
    private int baseOffset;
    private Actor anchor;
    private String[] lines;
    public static MessageBox current;
    public Command3 pager;
    private int lineIndex;
    private static int[] numTable;
    private static String encodedBytes;
    private static int opaqueGuard;

    /**
     * These defaults read numTable, so the static block must already have run; create may then
     * override width.
     */
    public MessageBox() {
        width = numTable[0];
        wrapping = numTable[1] != 0;
    }

    @Override
    public final void render(Graphics g) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // Every vertical position starts from originY, minus baseOffset and numTable[11], plus
        // fadeOffset. So the box follows the anchor, sits higher for an anchor with larger
        // priority, and moves as update shrinks fadeOffset. The top also rises by numTable[12] per
        // wrapped line, so longer text grows upward.
        int tx = originX;
        int ty = originY;

        g.setColor(numTable[9]);
        // The horizontal start is the anchor x minus width / numTable[10] and numTable[2], so the
        // box's position relative to the anchor scales with its own width.
        g.fillRoundRect(tx - width / numTable[10] - numTable[2],
                ty - baseOffset - numTable[11] + fadeOffset - wrappedLines.length * numTable[12] - numTable[5],
                width + numTable[10],
                (wrappedLines.length + numTable[2]) * numTable[12] + numTable[2],
                numTable[12],
                numTable[12]);

        g.setColor(numTable[1]);
        g.drawRoundRect(tx - width / numTable[10] - numTable[2],
                ty - baseOffset - numTable[11] + fadeOffset - wrappedLines.length * numTable[12] - numTable[5],
                width + numTable[2],
                (wrappedLines.length + numTable[2]) * numTable[12],
                numTable[12],
                numTable[12]);
        // The image uses the same base y as the box, so it shifts with the anchor and the fade
        // offset too.
        Renderer.drawImage(g, numTable[13], tx - numTable[14], ty - baseOffset - numTable[11] + fadeOffset + numTable[10], numTable[1], numTable[15]);

        // Line i is drawn numTable[12] below line i-1, starting wrappedLines.length rows above the
        // base, which matches the box height computed above.
        for (int i = numTable[1]; i < wrappedLines.length; ++i) {
            String line = wrappedLines[i];
            Badges.textFont.drawText(g, line, tx, ty - baseOffset - numTable[11] + fadeOffset + i * numTable[12] - wrappedLines.length * numTable[12] - numTable[16], numTable[10]);
        }
    }

    @Override
    public final void onMessage(int type, Object param) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // Acts on the static current, not on this. Past the last part, it clears the anchor's
        // controller, so the visible box removes itself on its next update, and current becomes
        // null. Otherwise, the next part's box takes over anchor.controller, and the index, parts
        // and pager are copied onto it. That box starts from current.ttl, the remaining count of
        // the box it replaces.
        if (type == numTable[4]) {
            int p = current.lineIndex;
            ++p;
            if (p >= current.lines.length) {
                current.anchor.controller = null;
                current = null;
            } else {
                MessageBox next = create(current.lines[p], current.ttl, current.anchor);
                next.lineIndex = p;
                next.lines = current.lines;
                next.pager = current.pager;
                current = next;
            }
        }
    }

    public static void show(String text, int time, Actor anchor) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // When the split gives exactly numTable[2] parts, a lone box is shown and current is left
        // as it was. Otherwise, the first part is shown, and current remembers all parts, starting
        // at index numTable[1], with a pager whose command id onMessage checks.
        String[] parts = Geometry.split(text, "\n", numTable[1]);
        if (parts.length == numTable[2]) {
            create(parts[numTable[1]], numTable[3], anchor);
        } else {
            current = create(parts[numTable[1]], numTable[3], anchor);
            current.lineIndex = numTable[1];
            current.lines = parts;
            current.pager = new Command3(Textures.nextPageText, current, numTable[4], null);
        }
    }

    public static MessageBox create(String message, int timeout, Actor anchor) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // anchor must not be null, since its position and controller are read here. Width starts
        // from the constructor default and drops to numTable[6] for messages shorter than
        // numTable[5] characters. It is forced to numTable[7] when Game.screenWidth equals that
        // value; that check comes second, so it wins. fadeOffset starts at numTable[8], and update
        // shrinks it.
        MessageBox callout = new MessageBox();
        if (message.length() < numTable[5]) {
            callout.width = numTable[6];
        }

        if (Game.screenWidth == numTable[7]) {
            callout.width = numTable[7];
        }

        callout.wrappedLines = Badges.layoutFont.wrapText(message, callout.width - numTable[5]);
        callout.ttl = timeout;
        callout.anchor = anchor;
        callout.originX = anchor.posX;
        callout.originY = anchor.posY;
        anchor.controller = callout;
        callout.fadeOffset = numTable[8];

        EntityRegistry.drawQueue.addElement(callout);
        return callout;
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // Follows the anchor each frame, then counts ttl down and shrinks fadeOffset until it is
        // no longer above numTable[2].
        if (anchor != null) {
            originX = anchor.posX;
            originY = anchor.posY;
            baseOffset = anchor.priority + numTable[5];
        }

        if (ttl > 0) {
            ttl -= numTable[2];
        }

        if (fadeOffset > numTable[2]) {
            fadeOffset -= numTable[2];
        }

        // The box leaves both queues in three cases, checked in order: another box owns the
        // anchor's controller, the controller was cleared (as onMessage does after the last part),
        // or ttl has reached zero. A box made with timeout 0 is therefore removed on its first
        // update.
        if (anchor != null && anchor.controller != null && anchor.controller != this) {
            EntityRegistry.updateQueue.removeElement(this);
            EntityRegistry.drawQueue.removeElement(this);
        } else if (anchor != null && anchor.controller == null) {
            EntityRegistry.updateQueue.removeElement(this);
            EntityRegistry.drawQueue.removeElement(this);
        } else if (ttl == 0) {
            EntityRegistry.updateQueue.removeElement(this);
            EntityRegistry.drawQueue.removeElement(this);
        }
    }

    static {
        // initNumTable reads encodedBytes, so the order is fixed, and the constructor's numTable
        // reads depend on both having run.
        initEncodedBytes();
        initNumTable();
    }

    private static void initEncodedBytes() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // The last two of these 76 bytes are the big-endian checksum that decodeText compares
        // against.
        byte[] b = new byte[76];
        b[0] = 72;
        b[1] = -117;
        b[2] = 39;
        b[3] = -85;
        b[4] = 44;
        b[5] = -40;
        b[6] = -1;
        b[7] = -128;
        b[8] = 57;
        b[9] = 60;
        b[10] = 112;
        b[11] = -1;
        b[12] = -82;
        b[13] = -12;
        b[14] = -64;
        b[15] = -9;
        b[16] = 64;
        b[17] = 91;
        b[18] = -41;
        b[19] = -66;
        b[20] = 92;
        b[21] = -120;
        b[22] = -81;
        b[23] = -16;
        b[24] = 19;
        b[25] = 12;
        b[26] = -96;
        b[27] = 46;
        b[28] = -98;
        b[29] = 36;
        b[30] = -13;
        b[31] = 98;
        b[32] = 42;
        b[33] = -85;
        b[34] = -121;
        b[35] = -81;
        b[36] = -52;
        b[37] = 97;
        b[38] = 95;
        b[39] = 99;
        b[40] = -104;
        b[41] = -95;
        b[42] = -111;
        b[43] = 29;
        b[44] = 77;
        b[45] = 20;
        b[46] = 35;
        b[47] = -110;
        b[48] = 58;
        b[49] = -5;
        b[50] = -73;
        b[51] = -1;
        b[52] = -115;
        b[53] = 40;
        b[54] = 15;
        b[55] = 16;
        b[56] = -11;
        b[57] = -84;
        b[59] = -115;
        b[60] = 120;
        b[61] = -13;
        b[62] = 83;
        b[63] = -62;
        b[64] = 8;
        b[65] = -50;
        b[66] = 103;
        b[67] = 15;
        b[68] = 108;
        b[69] = 11;
        b[70] = 63;
        b[71] = 64;
        b[72] = -7;
        b[73] = -64;
        b[74] = -57;
        b[75] = -84;
        encodedBytes = decodeText(b);
    }

    // Decodes an obfuscated byte array; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        // Same scheme as the other decoders here: each byte is unmasked using its position and two
        // key bytes, then the bytes are checksummed against the two-byte trailer.
        int len = b.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            int c1 = b[i] & 255;
            int c2 = i * 13 & 255;
            int c3 = key[i * 7 + 3 & 15] & 255;
            int c4 = key[i & 15] & 255;
            result[i] = (byte) ((c1 ^ c2 ^ c3) - c4);
        }
        int chk = 0;
        for (int j = 0; j < len; ++j) {
            chk = (chk * 31 + (result[j] & 255)) & 65535;
        }
        int stored = ((b[len] & 255) << 8) | (b[len + 1] & 255);
        if (chk != stored) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumTable() {
        if (opaqueGuard != opaqueGuard) {
            int u1 = opaqueGuard;
        }

        String s = encodedBytes;
        // Four characters make each entry, and a trailing group shorter than four is dropped.
        numTable = new int[s.length() / 4];
        for (int i = 0; i < numTable.length; ++i) {
            numTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }
}
