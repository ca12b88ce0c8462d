/*
 * Renders one on-screen entity each frame. draw skips sprites that are out of view, works out a
 * vertical bob offset and the cached size, then draws the body. The body is either a whole image
 * from the SpriteSet that kind selects or, for alternate sprites, a set of parts cut from one
 * sheet as an AnimationSequence describes. The static tables frames and constants are shared by
 * all instances and must be filled before use, since even a field initialiser reads constants.
 * After the body, draw adds a health bar and label when the sprite is the current target, then
 * status markers timed by Config2.frameCounter; failures while drawing the body are printed and do
 * not stop the markers.
 */
package game4;

public final class Sprite extends Entity {
    private static Assets assets;
    /**
     * Shared per-kind image sets; draw indexes this array by kind to pick the images for the body.
     */
    public static SpriteSet[] frames;
    public boolean flipped;
    public Unit owner;
    /**
     * Picks a name from Constants.iconNames and its font; zero or below prints no name.
     */
    public short iconType;
    /**
     * Index into the current SpriteSet's images, or into the type's sequences for alternate
     * sprites; alternate kinds at or above Sprite.constants[113] reload it from frameOrder as the
     * animation steps.
     */
    private int frame;
    public int height;
    public boolean blinking;
    /**
     * Selects part-based drawing from sequences instead of whole images, and forces a fixed width
     * and height on every draw.
     */
    public boolean alternate;
    public boolean blocked;
    /**
     * Position within getSpriteType().frameOrder; it wraps back to Sprite.constants[1] once it
     * passes the last entry.
     */
    private int animStep;
    /**
     * Denominator of the health bar; when it is smaller than delay, delay is used instead, so the
     * fill never passes 100 percent.
     */
    public int maxHealth;
    public Unit target;
    private Unit image;
    public int state;
    /**
     * Printed before kind when drawing an alternate sprite's parts throws.
     */
    private static String errorPrefix;
    public int posY;
    public int posX;
    public static Unit player;
    private Unit anchor;
    /**
     * Current amount shown by the health bar, measured against maxHealth.
     */
    public int delay;
    /**
     * Read from the shared constants table as each instance is built, so constants must be filled
     * before the first Sprite is created; draw picks its transform from whether this is above zero
     * or equal to Sprite.constants[0].
     */
    public int direction = Sprite.constants[0];
    private static int guard;
    public int width;
    private static int[] constants;
    private static byte[][] altFrames;
    /**
     * Start time in milliseconds for the timed cropping of kinds Sprite.constants[13] and
     * Sprite.constants[14]; draw only reads it.
     */
    private long lastFrameTime;
    public boolean bold;
    /**
     * Index into Unit.headerBytes that gives a vertical offset; a negative value adds no offset.
     */
    private byte fillValue;
    public boolean chasing;
    public int kind;

    /**
     * Draws the sprite and its overlays into g; y is the bobbed base used for most drawing, while
     * alternate parts of kinds from Sprite.constants[113] up are placed from the unbobbed posY.
     */
    public final void draw(Graphics g) {
        if (Sprite.guard != Sprite.guard) {
            int i = Sprite.guard;
        }
        // Nothing is drawn for an out-of-view sprite, including its bar and markers.
        if (!this.isInView()) {
            return;
        }
        int y = this.posY;
        // These four kinds step fillValue on each call and wrap it to Sprite.constants[1] once it
        // passes the last index of Unit.headerBytes, so they move through that table's offsets.
        if (this.kind == Sprite.constants[114] || this.kind == Sprite.constants[115] || this.kind == Sprite.constants[116] || this.kind == Sprite.constants[117]) {
            this.fillValue = (byte)(this.fillValue + Sprite.constants[0]);
            if (this.fillValue > Unit.headerBytes.length - Sprite.constants[0]) {
                this.fillValue = (byte)Sprite.constants[1];
            }
        }
        // Other kinds keep whatever fillValue they hold, so they get a fixed offset from the same
        // table.
        if (this.fillValue >= 0) {
            y += Unit.headerBytes[this.fillValue];
        }
        // Only in this map mode are kind, its SpriteSet and its images checked; in other modes the
        // lookup below needs kind to be a valid index whose entry and images exist.
        if (TileMap.imageIndex == Sprite.constants[17]) {
            if (this.kind < 0 || this.kind >= Sprite.frames.length) {
                return;
            }
            if (Sprite.frames[this.kind] == null) {
                return;
            }
            if (Sprite.frames[this.kind].images == null || Sprite.frames[this.kind].images.length == 0) {
                return;
            }
        }
        SpriteSet spriteSet = Sprite.frames[this.kind];
        // Plain sprites take their size once from the first image and keep it while it is
        // non-zero; alternate sprites have a fixed size written on every call, replacing any other
        // value.
        if (!this.alternate) {
            if (this.width == 0) {
                this.width = Graphics.imageWidth(spriteSet.images[Sprite.constants[1]]);
            }
            if (this.height == 0) {
                this.height = Graphics.imageHeight(spriteSet.images[Sprite.constants[1]]);
            }
        }
        else {
            this.width = Sprite.constants[63];
            this.height = Sprite.constants[63];
        }
        // The base layer is drawn before the try, so an exception there skips the body, bar and
        // markers alike.
        this.drawBase(g, this.posX, y, Sprite.constants[1]);
        try {
            int flip;
            // Transform for whole-image drawing: a positive direction picks Sprite.constants[1]
            // and anything else Sprite.constants[18]; kind Sprite.constants[118] always uses the
            // first.
            if (this.direction > 0) {
                flip = Sprite.constants[1];
            } else {
                flip = Sprite.constants[18];
            }
            if (this.kind == Sprite.constants[118]) {
                flip = Sprite.constants[1];
            }
            // These two kinds in this state crop the image by the time elapsed since
            // lastFrameTime. Under 400 ms the full image is drawn, under 800 ms a height scaled by
            // Sprite.constants[12] over Sprite.constants[17], and under 1200 ms the height divided
            // by Sprite.constants[12]. At 1200 ms or later the image is not drawn at all; for
            // example, 500 ms elapsed falls in the second window.
            if ((this.kind == Sprite.constants[13] || this.kind == Sprite.constants[14]) && this.state == Sprite.constants[0]) {
                final long now;
                if ((now = System.currentTimeMillis()) - this.lastFrameTime < 400L) {
                    g.drawRegion(spriteSet.images[this.frame], Sprite.constants[1], Sprite.constants[1], Graphics.imageWidth(spriteSet.images[this.frame]), Graphics.imageHeight(spriteSet.images[this.frame]), flip, this.posX, y, DrawFlags.normal);
                }
                else if (now - this.lastFrameTime < 800L) {
                    g.drawRegion(spriteSet.images[this.frame], Sprite.constants[1], Sprite.constants[1], Graphics.imageWidth(spriteSet.images[this.frame]), Sprite.constants[12] * Graphics.imageHeight(spriteSet.images[this.frame]) / Sprite.constants[17], flip, this.posX, y, DrawFlags.normal);
                }
                else if (now - this.lastFrameTime < 1200L) {
                    g.drawRegion(spriteSet.images[this.frame], Sprite.constants[1], Sprite.constants[1], Graphics.imageWidth(spriteSet.images[this.frame]), Graphics.imageHeight(spriteSet.images[this.frame]) / Sprite.constants[12], flip, this.posX, y, DrawFlags.normal);
                }
                // Separately from the timer, frameCounter modulo Sprite.constants[8] picks one of
                // three overlay images by rising thresholds; counts at or beyond the last
                // threshold draw no overlay.
                if (Config2.frameCounter % Sprite.constants[8] < Sprite.constants[18]) {
                    Drawing.draw(g, Sprite.constants[119], this.posX, y, Sprite.constants[1], DrawFlags.normal);
                }
                else if (Config2.frameCounter % Sprite.constants[8] < Sprite.constants[45]) {
                    Drawing.draw(g, Sprite.constants[120], this.posX, y, Sprite.constants[1], DrawFlags.normal);
                }
                else if (Config2.frameCounter % Sprite.constants[8] < Sprite.constants[44]) {
                    Drawing.draw(g, Sprite.constants[121], this.posX, y, Sprite.constants[1], DrawFlags.normal);
                }
            }
            else if (this.alternate) {
                // Without sequences the body is empty, though drawOverlay still runs.
                if (this.getSpriteType().sequences != null) {
                    if (this.kind >= Sprite.constants[113]) {
                        try {
                            // advance the animation every other frame unless the state holds it still
                            if (Config2.frameCounter % Sprite.constants[18] == 0 && this.state != Sprite.constants[12]) {
                                this.animStep += Sprite.constants[0];
                                if (this.animStep > this.getSpriteType().frameOrder.length - Sprite.constants[0]) {
                                    this.animStep = Sprite.constants[1];
                                }
                                this.frame = this.getSpriteType().frameOrder[this.animStep];
                            }
                            // An exception from here on, such as a bad index into sequences or
                            // frameRects, is printed with errorPrefix and kind, and drawExtras
                            // still runs afterwards.
                            final AnimationSequence sequence = this.getSpriteType().sequences[this.frame];
                            for (int i = Sprite.constants[1]; i < sequence.offsetX.length; ++i) {
                                if (sequence.partVisible[i] != 0) {
                                    final SpriteSet type = this.getSpriteType();
                                    final byte partIndex = sequence.frameIdx[i];
                                    final FrameRect rect;
                                    int srcX = (rect = type.frameRects[partIndex]).srcX;
                                    int srcY = rect.srcY;
                                    int width = rect.width;
                                    int height = rect.height;
                                    int offsetX = sequence.offsetX[i];
                                    final short offsetY = sequence.offsetY[i];
                                    // clip the source region to the sheet
                                    if (srcX > this.getSpriteType().images[Sprite.constants[1]].getWidth()) {
                                        srcX = Sprite.constants[1];
                                    }
                                    if (srcY > this.getSpriteType().images[Sprite.constants[1]].getHeight()) {
                                        srcY = Sprite.constants[1];
                                    }
                                    // Widths are trimmed to the sheet edge: on a 128-pixel sheet,
                                    // a part at srcX 100 with width 40 is drawn 28 wide.
                                    if (srcX + width > this.getSpriteType().images[Sprite.constants[1]].getWidth()) {
                                        width = this.getSpriteType().images[Sprite.constants[1]].getWidth() - srcX;
                                    }
                                    if (srcY + height > this.getSpriteType().images[Sprite.constants[1]].getHeight()) {
                                        height = this.getSpriteType().images[Sprite.constants[1]].getHeight() - srcY;
                                    }
                                    // A partFlip equal to Sprite.constants[0] selects transform
                                    // Sprite.constants[18]; any other value selects
                                    // Sprite.constants[1].
                                    int transform = sequence.partFlip[i] == Sprite.constants[0] ? Sprite.constants[18] : Sprite.constants[1];
                                    // When direction equals Sprite.constants[0], each part's
                                    // transform is swapped and its offset is mirrored about posX.
                                    // An unflipped part at offsetX 5 with width 10 becomes flipped
                                    // at -15, while a flipped part instead gains its width as
                                    // extra offset.
                                    if (this.direction == Sprite.constants[0]) {
                                        if (transform == Sprite.constants[18]) {
                                            transform = Sprite.constants[1];
                                            offsetX += width;
                                        } else {
                                            transform = Sprite.constants[18];
                                            offsetX = -(offsetX + width);
                                        }
                                    }
                                    // Parts here are placed from posY rather than the bobbed y,
                                    // with anchor value Sprite.constants[1].
                                    g.drawRegion(this.getSpriteType().images[Sprite.constants[1]], srcX, srcY, width, height, transform, this.posX + offsetX, this.posY + offsetY, Sprite.constants[1]);
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            System.err.println(new StringBuilder(Sprite.errorPrefix).append(this.kind).toString());
                        }
                        // Runs after the parts whether or not drawing them failed.
                        this.drawExtras(g);
                    }
                    else {
                        // Kinds below Sprite.constants[113] neither step the animation nor check
                        // partVisible, so every part of the current sequence is drawn.
                        final AnimationSequence sequence = this.getSpriteType().sequences[this.frame];
                        for (int i = Sprite.constants[1]; i < sequence.offsetX.length; ++i) {
                            final byte partIndex = sequence.frameIdx[i];
                            final FrameRect rect;
                            final int srcX = (rect = this.getSpriteType().frameRects[partIndex]).srcX;
                            final int srcY = rect.srcY;
                            final int width = rect.width;
                            final int height = rect.height;
                            // Facing decides both transform and anchor. A positive direction adds
                            // offsetX and uses anchor Sprite.constants[52]; otherwise the part is
                            // drawn with Sprite.constants[18] at posX minus offsetX and anchor
                            // Sprite.constants[47]. Both raise the part by Sprite.constants[0].
                            if (this.direction > 0) {
                                g.drawRegion(this.getSpriteType().images[Sprite.constants[1]], srcX, srcY, width, height, Sprite.constants[1], this.posX + sequence.offsetX[i], y + sequence.offsetY[i] - Sprite.constants[0], Sprite.constants[52]);
                            }
                            else {
                                g.drawRegion(this.getSpriteType().images[Sprite.constants[1]], srcX, srcY, width, height, Sprite.constants[18], this.posX - sequence.offsetX[i], y + sequence.offsetY[i] - Sprite.constants[0], Sprite.constants[47]);
                            }
                        }
                    }
                }
            }
            else if (this.kind == Sprite.constants[3] && this.state != Sprite.constants[8]) {
                g.drawRegion(spriteSet.images[this.frame], Sprite.constants[1], Sprite.constants[1], Graphics.imageWidth(spriteSet.images[this.frame]), Graphics.imageHeight(spriteSet.images[this.frame]), flip, this.posX, y, DrawFlags.normal);
            }
            else {
                g.drawRegion(spriteSet.images[this.frame], Sprite.constants[1], Sprite.constants[1], Graphics.imageWidth(spriteSet.images[this.frame]), Graphics.imageHeight(spriteSet.images[this.frame]), flip, this.posX, y, DrawFlags.normal);
            }
            // Inside the try, so it is skipped when the body threw.
            this.drawOverlay(g, this.posX, y, Sprite.constants[1]);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        int labelY = y;
        // The bar appears only when this sprite is the target of Unit.getInstance() and its state
        // is not Sprite.constants[0].
        if (Unit.getInstance().target != null && Unit.getInstance().target.equals(this) && this.state != Sprite.constants[0]) {
            if (this.alternate) {
                int max;
                // The long multiply keeps delay * 100 from overflowing int. With maxHealth 60 and
                // delay 30, percent is 50; with maxHealth 50 and delay 80, max becomes 80 and
                // percent is 100.
                if ((max = this.maxHealth) < this.delay) {
                    max = this.delay;
                }
                final int percent = (int)(this.delay * 100L / max);
                int baseWidth;
                int barWidth = baseWidth = this.width;
                int barHeight = Sprite.constants[45];
                // alternate is true inside this branch, so the taller bar and the half-width
                // widening always apply here.
                if (this.iconType == Sprite.constants[0] || this.iconType == Sprite.constants[18] || this.iconType == Sprite.constants[12] || this.alternate) {
                    barHeight = Sprite.constants[44];
                    barWidth += baseWidth / Sprite.constants[18];
                }
                // The frame is two pixels wider than the bar body; the fill is frameWidth scaled
                // by percent over Sprite.constants[9] and is never narrower than
                // Sprite.constants[18].
                final int frameWidth = barWidth + 2;
                if ((barWidth = frameWidth * percent / Sprite.constants[9]) < Sprite.constants[18]) {
                    barWidth = Sprite.constants[18];
                }
                // These kinds raise the label anchor by Sprite.constants[52], which also moves the
                // bar, name and bold marker drawn below.
                if (this.kind == Sprite.constants[73] || this.kind == Sprite.constants[79]) {
                    labelY -= Sprite.constants[52];
                }
                // These kinds show a fixed graphic in place of the bar.
                if (this.kind == Sprite.constants[57] || this.kind == Sprite.constants[85]) {
                    Drawing.draw(g, Sprite.constants[123], this.posX, labelY - this.height, Sprite.constants[1], Sprite.constants[124]);
                }
                else {
                    // Draws the background, then the fill in getAnimCode's colour, then an outline
                    // in Sprite.constants[1]; all three start half a frame left of posX, less
                    // Sprite.constants[0], so the bar sits across posX.
                    g.setPaint(Sprite.constants[122]);
                    g.fillRect(this.posX - frameWidth / Sprite.constants[18] - Sprite.constants[0], labelY - this.height - Sprite.constants[54], frameWidth, barHeight);
                    g.setPaint(this.getAnimCode());
                    g.fillRect(this.posX - frameWidth / Sprite.constants[18] - Sprite.constants[0], labelY - this.height - Sprite.constants[54], barWidth, barHeight);
                    g.setPaint(Sprite.constants[1]);
                    g.drawRect(this.posX - frameWidth / Sprite.constants[18] - Sprite.constants[0], labelY - this.height - Sprite.constants[54], frameWidth, barHeight);
                }
            }
            else {
                // Non-alternate sprites compute the same bar, except that kinds above
                // Sprite.constants[56] use half the width.
                int max2;
                if ((max2 = this.maxHealth) < this.delay) {
                    max2 = this.delay;
                }
                final int percent2 = (int)(this.delay * 100L / max2);
                int width2 = this.width;
                if (this.kind > Sprite.constants[56]) {
                    width2 = this.width / Sprite.constants[18];
                }
                int barWidth2 = width2;
                int barHeight2 = Sprite.constants[45];
                if (this.iconType == Sprite.constants[0] || this.iconType == Sprite.constants[18] || this.iconType == Sprite.constants[12] || this.alternate) {
                    barHeight2 = Sprite.constants[44];
                    barWidth2 += width2 / Sprite.constants[18];
                }
                final int frameWidth2 = barWidth2 + 2;
                if ((barWidth2 = frameWidth2 * percent2 / Sprite.constants[9]) < Sprite.constants[18]) {
                    barWidth2 = Sprite.constants[18];
                }
                if (this.kind == Sprite.constants[73] || this.kind == Sprite.constants[79]) {
                    labelY -= Sprite.constants[52];
                }
                if (this.kind == Sprite.constants[57] || this.kind == Sprite.constants[85]) {
                    Drawing.draw(g, Sprite.constants[123], this.posX, labelY - this.height, Sprite.constants[1], Sprite.constants[124]);
                }
                else {
                    g.setPaint(Sprite.constants[122]);
                    g.fillRect(this.posX - frameWidth2 / Sprite.constants[18] - Sprite.constants[0], labelY - this.height - Sprite.constants[54], frameWidth2, barHeight2);
                    g.setPaint(this.getAnimCode());
                    g.fillRect(this.posX - frameWidth2 / Sprite.constants[18] - Sprite.constants[0], labelY - this.height - Sprite.constants[54], barWidth2, barHeight2);
                    g.setPaint(Sprite.constants[1]);
                    g.drawRect(this.posX - frameWidth2 / Sprite.constants[18] - Sprite.constants[0], labelY - this.height - Sprite.constants[54], frameWidth2, barHeight2);
                }
            }
            // A positive iconType prints its name from Constants.iconNames. Only three values have
            // a font, with Sprite.constants[12] the large one, so other positive values print no
            // name but still place the bold marker higher.
            if (this.iconType > 0) {
                if (this.iconType == Sprite.constants[0]) {
                    FontRenderer.small.drawText(g, Constants.iconNames[this.iconType], this.posX, labelY - this.height - Sprite.constants[125], Sprite.constants[18], FontRenderer.color);
                }
                else if (this.iconType == Sprite.constants[18]) {
                    FontRenderer.small.drawText(g, Constants.iconNames[this.iconType], this.posX, labelY - this.height - Sprite.constants[125], Sprite.constants[18], FontRenderer.color);
                }
                else if (this.iconType == Sprite.constants[12]) {
                    FontRenderer.large.drawText(g, Constants.iconNames[this.iconType], this.posX, labelY - this.height - Sprite.constants[125], Sprite.constants[18], FontRenderer.color);
                }
                if (this.bold) {
                    Drawing.draw(g, Sprite.constants[126], this.posX, labelY - this.height - Sprite.constants[127], Sprite.constants[1], Sprite.constants[124]);
                }
            }
            else if (this.bold) {
                Drawing.draw(g, Sprite.constants[126], this.posX, labelY - this.height - Sprite.constants[53], Sprite.constants[1], Sprite.constants[124]);
            }
        }
        else if (this.iconType > 0) {
            if (this.iconType == Sprite.constants[0]) {
                FontRenderer.small.drawText(g, Constants.iconNames[this.iconType], this.posX, y - this.height - Sprite.constants[52], Sprite.constants[18], FontRenderer.color);
            }
            else if (this.iconType == Sprite.constants[18]) {
                FontRenderer.small.drawText(g, Constants.iconNames[this.iconType], this.posX, y - this.height - Sprite.constants[52], Sprite.constants[18], FontRenderer.color);
            }
            else if (this.iconType == Sprite.constants[12]) {
                FontRenderer.large.drawText(g, Constants.iconNames[this.iconType], this.posX, y - this.height - Sprite.constants[52], Sprite.constants[18], FontRenderer.color);
            }
            if (this.bold) {
                Drawing.draw(g, Sprite.constants[126], this.posX, y - this.height - Sprite.constants[128], Sprite.constants[1], Sprite.constants[124]);
            }
        }
        else if (this.bold) {
            Drawing.draw(g, Sprite.constants[126], this.posX, y - this.height - Sprite.constants[17], Sprite.constants[1], Sprite.constants[124]);
        }
        if (this.blinking) {
            // Alternates two images on the parity of frameCounter, drawn at half the sprite's
            // height.
            if (Config2.frameCounter % Sprite.constants[18] == 0) {
                Drawing.draw(g, Sprite.constants[129], this.posX, y - this.height / Sprite.constants[18], Sprite.constants[1], Sprite.constants[12]);
            }
            else {
                Drawing.draw(g, Sprite.constants[130], this.posX, y - this.height / Sprite.constants[18], Sprite.constants[1], Sprite.constants[12]);
            }
        }
        if (this.chasing) {
            // Drawn at the base position with anchor Sprite.constants[124].
            Drawing.draw(g, Sprite.constants[131], this.posX, y, Sprite.constants[1], Sprite.constants[124]);
        }
        if (this.flipped) {
            // Cycles three images, each held for two consecutive phases of frameCounter modulo
            // Sprite.constants[44]; phases outside the six listed draw nothing.
            int phase;
            if ((phase = Config2.frameCounter % Sprite.constants[44]) == 0 || phase == Sprite.constants[0]) {
                Drawing.draw(g, Sprite.constants[134], this.posX, y - this.height - Sprite.constants[17], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (phase == Sprite.constants[18] || phase == Sprite.constants[12]) {
                Drawing.draw(g, Sprite.constants[133], this.posX, y - this.height - Sprite.constants[17], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (phase == Sprite.constants[45] || phase == Sprite.constants[17]) {
                Drawing.draw(g, Sprite.constants[132], this.posX, y - this.height - Sprite.constants[17], Sprite.constants[1], Sprite.constants[12]);
            }
        }
        if (this.blocked) {
            // Steps through four images at four spots around the sprite, one image per tick of
            // frameCounter modulo Sprite.constants[49]. The order is left near the top, right at
            // the top, left at the base, then right slightly above the base; ticks not listed draw
            // nothing.
            final int tick = Config2.frameCounter % Sprite.constants[49];
            if (tick == 0) {
                Drawing.draw(g, Sprite.constants[135], this.posX - this.width / Sprite.constants[18], y - this.height + this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[0]) {
                Drawing.draw(g, Sprite.constants[136], this.posX - this.width / Sprite.constants[18], y - this.height + this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[18]) {
                Drawing.draw(g, Sprite.constants[137], this.posX - this.width / Sprite.constants[18], y - this.height + this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[12]) {
                Drawing.draw(g, Sprite.constants[138], this.posX - this.width / Sprite.constants[18], y - this.height + this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[45]) {
                Drawing.draw(g, Sprite.constants[135], this.posX + this.width / Sprite.constants[18], y - this.height, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[17]) {
                Drawing.draw(g, Sprite.constants[136], this.posX + this.width / Sprite.constants[18], y - this.height, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[44]) {
                Drawing.draw(g, Sprite.constants[137], this.posX + this.width / Sprite.constants[18], y - this.height, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[46]) {
                Drawing.draw(g, Sprite.constants[138], this.posX + this.width / Sprite.constants[18], y - this.height, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[8]) {
                Drawing.draw(g, Sprite.constants[135], this.posX - this.width / Sprite.constants[18], y, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[16]) {
                Drawing.draw(g, Sprite.constants[136], this.posX - this.width / Sprite.constants[18], y, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[43]) {
                Drawing.draw(g, Sprite.constants[137], this.posX - this.width / Sprite.constants[18], y, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[139]) {
                Drawing.draw(g, Sprite.constants[138], this.posX - this.width / Sprite.constants[18], y, Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[54]) {
                Drawing.draw(g, Sprite.constants[135], this.posX + this.width / Sprite.constants[18], y - this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[111]) {
                Drawing.draw(g, Sprite.constants[136], this.posX + this.width / Sprite.constants[18], y - this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[140]) {
                Drawing.draw(g, Sprite.constants[137], this.posX + this.width / Sprite.constants[18], y - this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
            else if (tick == Sprite.constants[53]) {
                Drawing.draw(g, Sprite.constants[138], this.posX + this.width / Sprite.constants[18], y - this.height / Sprite.constants[45], Sprite.constants[1], Sprite.constants[12]);
            }
        }
    }
}
