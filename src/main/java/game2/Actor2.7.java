/*
 * Holds one world actor's kind, animation cursor and drawing, plus static lookups over
 * World.actors. attachView resets the animation fields from the shared constants table, and it
 * sets state to constants[12], the one value at which draw stops advancing animStep. Until state
 * changes, draw keeps drawing the same frame. draw reads the frame from getDef() and draws each
 * visible part. playEffect maps the kind to an effect id.
 */
package game2;

public final class Actor2 extends Entity {

    private static int counter;
    private static int[] constants;

    public int kind;
    public short direction;
    
    public int state;
    public int width;
    public int height; 
  
    private int frame;
    private int animIndex;
    private int phase;
    private int originX;
     
    private Point host;
    private Actor anchor;
    
    private static String errorPrefix;
    private static byte[][] byteTables;
    private static byte[][] lookupTable;
	private static Assets assets;
	public Actor attackTarget;
	private short attackId;
	public boolean animated;
	private int animStep;
    public short altWeapon;
    
    public final void attachView(Point host) {
        if (counter != 0) ;
        this.host = host;
        phase = constants[1];
        originX = constants[1];
        state = constants[12];
        animIndex = constants[0];
    }

    /**
     * Picks the row for this kind at kind - constants[3] and wraps the index onto that row. Any
     * failure returns constants[1] instead of throwing: a bad row, an empty row (modulo by zero)
     * or a negative position.
     */
    private int lookupFrame(int index) {
       if (counter != 0) ;
        try {
            // For example, with a row of length 4 and index 9, the position is 1.
            int position = index % lookupTable[kind - constants[3]].length;
            return lookupTable[kind - constants[3]][position];
            
        } catch (Exception exception) {
            return constants[1];
        }
    }
    /**
     * Scans World.actors from the end backward and returns the last-added match by direction.
     * Every element is cast to Actor2, so any other type in the list throws ClassCastException.
     */
    public static Actor2 findById(int id) {
        if (counter != 0) ;
        for (int index = World.actors.size() - constants[0]; index >= 0; index--) {
            Actor2 actor;
            if ((actor = (Actor2) World.actors.elementAt(index)) != null && actor.direction == id)
                return actor;
            
        }
        return null;
    }

    /**
     * Uses the same backward scan as findById, but matches on altWeapon and skips actors whose
     * animated flag is set.
     */
    public static Actor2 findByGroup(int group) {
        if (counter != 0) ;
        for (int index = World.actors.size() - constants[0]; index >= 0; index--) {
            Actor2 actor;
            if ((actor = (Actor2) World.actors.elementAt(index)) != null && actor.altWeapon == group && !actor.animated)
                return actor;
            
        }
        return null;
    }
    public final void draw(final Graphics canvas, final int sX, final int sY) {
        if (counter != 0) ;
        try {
            // Advances only on ticks that are multiples of constants[18]. Once animStep runs past
            // the last frameOrder slot, it restarts at constants[1].
            if (Game.tick % constants[18] == 0 && state != constants[12]) {
                animStep += constants[0];
                if (animStep > getDef().frameOrder.length - constants[0]) {
                    animStep = constants[1];
                }
                frame = getDef().frameOrder[animStep];
            }
            final Frame f = getDef().frames[frame];
            for (int i = constants[1]; i < f.xOffsets.length; i++) {
                if (f.visible[i] != 0) {
                    AnimationDefinition d = getDef();
                    byte num = f.regionIds[i];
                    Region c = d.regions[num];
                    int x = c.x, y = c.y, w = c.width, h = c.height;
                    int xx = f.xOffsets[i];
                    int yy = f.yOffsets[i];
                    // clamp the source region to the sheet bounds
                    if (x > getDef().images[constants[1]].getWidth()) {
                        x = constants[1];
                    }
                    if (y > getDef().images[constants[1]].getHeight()) {
                        y = constants[1];
                    }
                    // Trims the width so the region fits inside image 0. For example, with a sheet
                    // width of 100, x = 90 and w = 20, w becomes 10.
                    if (x + w > getDef().images[constants[1]].getWidth()) {
                        w = getDef().images[constants[1]].getWidth() - x;
                    }
                    if (y + h > getDef().images[constants[1]].getHeight()) {
                        h = getDef().images[constants[1]].getHeight() - y;
                    }
                    // The part's right edge lands at sX - xx, so it extends leftward from there by
                    // the clamped width.
                    canvas.drawRegion(getDef().images[constants[1]], x, y, w, h,
                            constants[18], sX + -(xx + w), sY + yy, constants[1]);
                }
            }
        } catch (Exception e) {
            // An exception in any part abandons the rest of this frame's parts and logs
            // errorPrefix followed by the kind.
            e.printStackTrace();
            System.err.println(new StringBuilder(errorPrefix).append(this.kind).toString());
        }
    }

    /**
     * Kinds with no matching branch play nothing. The last three branches play relative to anchor,
     * while the others use Actor.getInstance().
     */
    public final void playEffect() {
        if (counter != 0) ;
        if (kind == constants[64]) {
            Effects.play(constants[96], Actor.getInstance(), constants[0]);
        } else if (kind == constants[61]) {
            Effects.play(constants[62], Actor.getInstance(), constants[0]);
        } else if (kind == constants[68]) {
            Effects.play(constants[70], Actor.getInstance(), constants[0]);
        } else if (kind == constants[71]) {
            Effects.play(constants[72], Actor.getInstance(), constants[0]);
        } else if (kind == constants[73] || kind == constants[74]) {
            // Only this pair of kinds passes constants[18] as the third argument. Every other
            // branch passes constants[0].
            Effects.play(constants[105], Actor.getInstance(), constants[18]);
        } else if (kind == constants[75] || kind == constants[76]) {
            Effects.play(constants[104], Actor.getInstance(), constants[0]);
        } else if (kind == constants[77] || kind == constants[78]) {
            Effects.play(constants[104], Actor.getInstance(), constants[0]);
        } else if (kind == constants[79]) {
            Effects.play(constants[99], Actor.getInstance(), constants[0]);
        } else if (kind == constants[81] || kind == constants[82]) {
            Effects.play(constants[103], anchor, constants[0]);
        } else if (kind == constants[55]) {
            Effects.play(constants[145], anchor, constants[0]);
        } else if (kind == constants[55]) {
            Effects.play(constants[146], anchor, constants[0]);
        }
    }

}
