/*
 * Holds an animated sprite entity that can be looked up in World.entities, steps through its
 * animation sequence on a timer, draws each enabled part of the current frame from its sprite
 * type's first image, and plays a sound chosen by its kind. Nearly every numeric setting comes
 * from the shared constants table, so the meaning of a state, kind or sound depends on that
 * table's entries. initialize sets the state that draw checks before advancing frames.
 */
package game3;

public final class Sprite extends Entity
{private static int[] constants;
    private static String errorPrefix;
    private static Assets assets;
    private int tableIndex;
    private short direction;
    private int frameIndex;
    public int bodyHeight;
    public boolean animated;
    public short typeId;
    private int animSet;
    public int  width;
    private Cursor anchor;
    private Player focus;
    public int  state;
    public int kind;
    private static byte[][] lookupTableC;
    public short altVariant;
    public Player target2;
    private int defaultFrame;
    private int accel;
    private static int debugFlag;

    public static Sprite findByTypeId(int typeId)
    {
        if (debugFlag != debugFlag) {int copyDebugFlag2 = debugFlag;}
        // Scans from the back of the list, so when several sprites share a type id the one at the
        // highest scanned index is returned. Null entries are skipped, and the cast assumes every
        // element is a Sprite, otherwise it throws ClassCastException.
        for (int j = World.entities.size() - constants[0]; j >= 0; j--)
        {
            Sprite animSlot;
            if ((animSlot = (Sprite)World.entities.elementAt(j)) != null &&
                    animSlot.typeId == typeId)
                return animSlot;
        }

        return null;
    }

    /**
     * Stores the cursor as the anchor and resets the animation fields. The state is set to
     * constants[12], the value draw treats as stopped, so a freshly initialized sprite does not
     * advance frames until its state changes.
     */
    public final void initialize(Cursor cursor)
    {

if (debugFlag != debugFlag) {int copyDebugFlag3 = debugFlag;}
        anchor = cursor;
        defaultFrame = constants[1];
        accel = constants[1];
        state = constants[12];
        animSet = constants[0];
    }

    public static Sprite findByGroupId(int id)
    {

        if (debugFlag != debugFlag) {int copyDebugFlag4 = debugFlag;}
        // Same backward scan as findByTypeId, but matches on altVariant and skips sprites whose
        // animated flag is set.
        for (int j = World.entities.size() - constants[0]; j >= 0; j--)
        {
            Sprite animSlot;
            if ((animSlot = (Sprite)World.entities.elementAt(j)) != null &&
                    animSlot.altVariant == id && !animSlot.animated)
                return animSlot;
        }

        return null;
    }

    private int lookupPixel(int i)
    {

if (debugFlag != debugFlag) {int copyDebugFlag5 = debugFlag;}
        try
        {
            // The row is picked by kind minus constants[3] and the index wraps by the row length.
            // Any exception falls back to constants[1]: a row out of range, a zero-length row
            // (modulo by zero) or a negative i, for example i = -3 with a row of length 5 gives j
            // = -3.
            int j = i % lookupTableC[kind - constants[3]].length;
            return lookupTableC[kind - constants[3]][j];
        }
        catch (Exception e)
        {
            return constants[1];
        }
    }

    public final void draw(Renderer g, int x, int y)
    {
if (debugFlag != debugFlag) {int copyDebugFlag6 = debugFlag;}
        try
        {
            // The sequence position moves only on ticks divisible by constants[18] and only while
            // state differs from constants[12]. Past the last slot it wraps to constants[1], and
            // frameIndex is then read from that slot.
            if (Notifier.tick % constants[18] == 0 && state != constants[12])
            {
                tableIndex += constants[0];
                if (tableIndex > getSpriteType().sequence.length - constants[0])
                    tableIndex = constants[1];

                frameIndex = getSpriteType().sequence[tableIndex];
            }
            AnimationFrame frame = getSpriteType().frames[frameIndex];
            for (int i = constants[1]; i < frame.offsetsX.length; i++)
                if (frame.flags[i] != 0)
                {

                    Entry ent = getSpriteType();
                    byte index = frame.regionIndices[i];
                    int imgX = ent.regions[index].srcX;
                    int imgY = ent.regions[index].srcY;
                    int imgWidth = ent.regions[index].width;
                    int imgHeight = ent.regions[index].height;
                    short offX = frame.offsetsX[i];
                    short offY = frame.offsetsY[i];
                    // Clamps the source region to the first image. For example, with an image
                    // width of 100, srcX 90 and width 20, the width is trimmed to 10, while a srcX
                    // beyond 100 is reset to constants[1].
                    if (imgX > getSpriteType().images[constants[1]].getWidth())
                        imgX = constants[1];
                    if (imgY > getSpriteType().images[constants[1]].getHeight())
                        imgY = constants[1];
                    if (imgX + imgWidth > getSpriteType().images[constants[1]].getWidth())
                        imgWidth = getSpriteType().images[constants[1]].getWidth() - imgX;
                    if (imgY + imgHeight > getSpriteType().images[constants[1]].getHeight())
                        imgHeight = getSpriteType().images[constants[1]].getHeight() - imgY;

                    // The destination x is x minus (offX + imgWidth), so horizontal offsets are
                    // measured leftward from the given x.
                    g.drawRegion(getSpriteType().images[constants[1]], imgX, imgY, imgWidth, imgHeight, constants[18], x + -(offX + imgWidth), y + offY, constants[1]);

                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while drawing is printed along with errorPrefix followed by the sprite's
            // kind, and that frame is abandoned.
            System.err.println(new StringBuilder(errorPrefix).append(kind).toString());
        }
    }

    public final void playTypeSound()
    {

        if (debugFlag != debugFlag) {int copyDebugFlag7 = debugFlag;}
        // The first matching kind wins, and kinds that match no branch play nothing. Most sounds
        // play at the player instance, while the last kinds play at focus. The third argument is
        // constants[0] in every branch except the constants[73]/[74] branch, which uses
        // constants[18].
        if (kind == constants[64])
            SoundPlayer.play(constants[96], Player.getInstance(), constants[0]);
        else
        if (kind == constants[61])
            SoundPlayer.play(constants[62], Player.getInstance(), constants[0]);
        else
        if (kind == constants[68])
            SoundPlayer.play(constants[70], Player.getInstance(), constants[0]);
        else
        if (kind == constants[71])
            SoundPlayer.play(constants[72], Player.getInstance(), constants[0]);
        else
        if (kind == constants[73] || kind == constants[74])
            SoundPlayer.play(constants[105], Player.getInstance(), constants[18]);
        else
        if (kind == constants[75] || kind == constants[76])
            SoundPlayer.play(constants[104], Player.getInstance(), constants[0]);
        else
        if (kind == constants[77] || kind == constants[78])
            SoundPlayer.play(constants[104], Player.getInstance(), constants[0]);
        else
        if (kind == constants[79])
            SoundPlayer.play(constants[99], Player.getInstance(), constants[0]);
        else
        if (kind == constants[81] || kind == constants[82])
            SoundPlayer.play(constants[103], focus, constants[0]);
        else
        if (kind == constants[55])
            SoundPlayer.play(constants[145], focus, constants[0]);
        else
        if (kind == constants[55])
            SoundPlayer.play(constants[146], focus, constants[0]);
    }

}
