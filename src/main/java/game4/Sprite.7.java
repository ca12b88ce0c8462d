package game4;

/**
 * Sprite instances live in Session2.sprites, where the static finders look them up; each instance
 * draws the current frame of its animation and plays a sound or effect chosen by its kind.
 */
public final class Sprite extends Entity {

    public Player owner;

   private Player image;

    public short groupId;
    public int kind;
    public short facing;

    /**
     * findActiveByGroup skips any sprite whose flag is set.
     */
    public boolean alternate;

    /**
     * draw only advances the animation while state differs from constants[12], and setSource sets
     * it to exactly that value, so a sprite stays on its current frame after setSource until
     * something changes state.
     */
    public int state;

    public int width, height;

    private int phase;
    private int anchorX;
    private int frame;
    private Layer cursor;
    private int aimMode;
    /**
     * Position within getSpriteType().cycle; draw moves it forward and wraps it to constants[1],
     * and frame is read from the cycle at this position.
     */
    private int animStep;

    private short facing2;

    private static int[] constants;
    private static String errorPrefix;
    private static byte[][] altFrames;
    private static byte[][] glyphRows;
    private static int guard;
    private static Assets assets;

    /**
     * The scan runs backward from size minus constants[0], so the highest-index sprite whose
     * facing equals id wins. The result is null when the list is empty or nothing matches.
     */
    public static Sprite findById(int id) {
        int unused = guard;
        for (int i = Session2.sprites.size() - constants[0]; i >= 0; i--) {
            Sprite sprite = (Sprite) Session2.sprites.elementAt(i);
            if (sprite != null && sprite.facing == id) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Stores the layer, resets anchorX and phase to the same start value, and sets state to the
     * value that makes draw hold the current frame.
     */
    public final void setSource(Layer layer) {
        int g1 = guard;
        this.cursor = layer;
        this.anchorX = constants[1];
        this.phase = constants[1];
        this.state = constants[12];
        this.aimMode = constants[0];
    }

    /**
     * Same backward scan as findById, but it matches groupId and skips alternate sprites.
     */
    public static Sprite findActiveByGroup(int groupId) {
        int unused = guard;
        for (int i = Session2.sprites.size() - constants[0]; i >= 0; i--) {
            Sprite sprite = (Sprite) Session2.sprites.elementAt(i);
            if (sprite != null && sprite.groupId == groupId && !sprite.alternate) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * The row is picked by kind minus constants[3], and v wraps by that row's length. A negative
     * v, a bad row index or a missing table throws, and the catch returns constants[1] instead.
     * Bytes come back sign-extended.
     */
    private int lookup(int v) {
        int g2 = guard;
        try {
            int idx = v % glyphRows[kind - constants[3]].length;
            return glyphRows[kind - constants[3]][idx];
        } catch (Exception e) {
            return constants[1];
        }
    }

    public final void draw(Graphics base, int x, int y) {
        int unused = guard;
        try {
            // The step advances only on ticks where Config2.frameCounter is a multiple of
            // constants[18], which ties the animation speed to that divisor.
            if ((Config2.frameCounter % constants[18] == 0) && (this.state != constants[12])) {
                this.animStep += constants[0];
                if (this.animStep > getSpriteType().cycle.length - constants[0]) {
                    this.animStep = constants[1];
                }
                this.frame = getSpriteType().cycle[this.animStep];
            }

            AnimationSequence frm = getSpriteType().sequences[this.frame];

            // Each slot of the sequence draws one region of the first sheet image, and slots whose
            // visible entry is zero are skipped.
            for (int slot = constants[1]; slot < frm.offsetX.length; slot++) {
                if (frm.visible[slot] != 0) {
                    SpriteSet saved = getSpriteType();
                    byte idx = frm.frameIndex[slot];
                    FrameRect r = saved.frameRects[idx];
                    int renderPx = r.srcX;
                    int renderPy = r.srcY;
                    int frameW = r.srcWidth;
                    int frameH = r.srcHeight;
                    short offX = frm.offsetX[slot];
                    short offY = frm.offsetY[slot];
                    // keep the source region inside the sheet image
                    if (renderPx > getSpriteType().images[constants[1]].getWidth()) {
                        renderPx = constants[1];
                    }
                    if (renderPy > getSpriteType().images[constants[1]].getHeight()) {
                        renderPy = constants[1];
                    }
                    // A region running past the edge is trimmed. For example, with a sheet width
                    // of 100, srcX 90 and width 20, frameW becomes 10.
                    if (renderPx + frameW > getSpriteType().images[constants[1]].getWidth()) {
                        frameW = (getSpriteType().images[constants[1]].getWidth() - renderPx);
                    }
                    if (renderPy + frameH > getSpriteType().images[constants[1]].getHeight()) {
                        frameH = (getSpriteType().images[constants[1]].getHeight() - renderPy);
                    }
                    // The target x is x minus (offX + frameW), so the region ends at x - offX. For
                    // example, x 50, offX 4 and frameW 10 give 36.
                    base.drawRegion(
                        getSpriteType().images[constants[1]], renderPx, renderPy, frameW, frameH,
                        constants[18], x + -(offX + frameW), y + offY, constants[1]
                    );
                }
            }
        } catch (Exception ex1) {
            // Any failure stops the remaining slots for this call and logs the sprite's kind.
            ex1.printStackTrace();
            System.err.println(new StringBuilder(errorPrefix).append(kind).toString());
        }
    }
    /**
     * The first branch whose kind matches wins, and an unmatched kind plays nothing. The earlier
     * branches pass Player.getInstance(), while the later ones pass the image field.
     */
    public final void playEffect() {
        int g5 = guard;
        if (kind == constants[64]) {
            Dispatcher.play(constants[96], Player.getInstance(), constants[0]);
        } else if (kind == constants[61]) {
            Dispatcher.play(constants[62], Player.getInstance(), constants[0]);
        } else if (kind == constants[68]) {
            Dispatcher.play(constants[70], Player.getInstance(), constants[0]);
        } else if (kind == constants[71]) {
            Dispatcher.play(constants[72], Player.getInstance(), constants[0]);
        } else if (kind == constants[73] || kind == constants[74]) {
            Dispatcher.play(constants[105], Player.getInstance(), constants[18]);
        } else if (kind == constants[75] || kind == constants[76]) {
            Dispatcher.play(constants[104], Player.getInstance(), constants[0]);
        } else if (kind == constants[77] || kind == constants[78]) {
            Dispatcher.play(constants[104], Player.getInstance(), constants[0]);
        } else if (kind == constants[79]) {
            Dispatcher.play(constants[99], Player.getInstance(), constants[0]);
        } else if (kind == constants[81] || kind == constants[82]) {
            Dispatcher.play(constants[103], image, constants[0]);
        } else if (kind == constants[55]) {
            Dispatcher.play(constants[145], image, constants[0]);
        } else if (kind == constants[55]) {
            Dispatcher.play(constants[146], image, constants[0]);
        }
    }

}
