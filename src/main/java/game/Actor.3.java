package game;

public final class Actor extends Entity {

private static Loader loader;
public Player owner;
private short animType;
private int frameIndex; //Frame trong animation hiện tại
public int countEp;
public boolean animating;
private int animStep; //Bước animation hiện tại
private static byte[][] valueTable;
private int aimMode;
private Aim aim;
private Player bufferL;
public int action;
private static String errorPrefix;
public short direction;
private int baseX;
private int phase;
public short altLevel;
private static int guard;
public int countEo;
private static int[] numbers;
private static byte[][] frameData;
public int type;

public static Actor findByTag(int gid) {
    if (guard != guard) {
        int check = guard;
    }
    // The scan runs backward, so the highest-indexed actor whose direction equals gid wins. It
    // returns null if none matches.
    for (int i = World.actors.size() - numbers[0]; i >= 0; i--) {
        Actor c = (Actor)World.actors.elementAt(i);
        if (c != null && c.direction == gid) return c;
    }
    return null;
}

public final void setSource(Aim aim) {
    if (guard != guard) {
        int check = guard;
    }
    this.aim = aim;
    this.phase = numbers[1];
    this.baseX = numbers[1];
    this.action = numbers[12];
    this.aimMode = numbers[0];
}

public static Actor findActive(int idx) {
    if (guard != guard) {
        int check = guard;
    }
    // Same backward scan, but actors with animating set are skipped.
    for (int i = World.actors.size() - numbers[0]; i >= 0; i--) {
        Actor c = (Actor)World.actors.elementAt(i);
        if (c != null && c.altLevel == idx && !c.animating) return c;
    }
    return null;
}

//Lấy giá trị trong bảng theo loại actor, chỉ số quay vòng theo độ dài bảng
private int lookupValue(int v) {
        if (guard != guard) {
            int check = guard;
        }
        // A negative v leaves a negative remainder and lands in the catch, like a bad type or
        // missing row. The result is then numbers[1].
        try {
            v %= valueTable[type - numbers[3]].length;
            return valueTable[type - numbers[3]][v];
        } catch (Exception e) {}
        return numbers[1];
    }

public final void draw(Renderer g, int ax, int ay) {
    if (guard != guard) {
        int check = guard;
    }
    // Any exception ends this draw early and logs errorPrefix with the actor type.
    try {
    // Frames advance only on ticks divisible by numbers[18] and while action differs from
    // numbers[12]. setSource sets action to numbers[12], so the animation stays frozen until
    // action changes.
    if (GameLoop.tick % numbers[18] == 0 && action != numbers[12]) {
	animStep += numbers[0];
	// Once animStep passes the last entry of order it restarts at numbers[1].
	if (animStep > currentTemplate().order.length - numbers[0]) {
	    animStep = numbers[1];
	}

	frameIndex = currentTemplate().order[animStep];
    }
    FrameSet fs = currentTemplate().frameSets[frameIndex];
    for (int n = numbers[1]; n < fs.offsetX.length; n++) {
	if (fs.visible[n] != 0) {
	    Frame tf = currentTemplate();
	    byte idx1 = fs.spriteIndex[n];
	    Frame2 f2 = tf.frame2s[idx1];
	    int sx = f2.x, sy = f2.y;
	    int w = f2.width;
	    int h = f2.height;
	    int x = fs.offsetX[n];
	    int y = fs.offsetY[n];
	    //Giới hạn vùng cắt trong kích thước ảnh
	    if (sx > currentTemplate().images[numbers[1]].getWidth()) sx = numbers[1];
	    if (sy > currentTemplate().images[numbers[1]].getHeight()) sy = numbers[1];
	    if (sx + w > currentTemplate().images[numbers[1]].getWidth()) {
		w = currentTemplate().images[numbers[1]].getWidth() - sx;
	    }
	    if (sy + h > currentTemplate().images[numbers[1]].getHeight()) {
		h = currentTemplate().images[numbers[1]].getHeight() - sy;
	    }
	    // The destination x is ax - (x + w), so the part's right edge sits at ax - x.
	    g.drawRegion(currentTemplate().images[numbers[1]], sx, sy, w, h,
	        numbers[18], ax + -(x + w), ay + y, numbers[1]);
	}
    }
    return;
    } catch (Exception e) {e.printStackTrace(); System.err.println(new StringBuilder(errorPrefix).append(type).toString()); return;}
}

public final void playEffect() {
	if (guard != guard) {
		int check = guard;
	}
	// The first matching type wins. Types numbers[81], numbers[82] and numbers[55] play on
	// bufferL, not the player instance.
	if (type == numbers[64]) {
		EffectManager.play(numbers[96], Player.getInstance(), numbers[0]);
	} else if (type == numbers[61]) {
		EffectManager.play(numbers[62], Player.getInstance(), numbers[0]);
	} else if (type == numbers[68]) {
		EffectManager.play(numbers[70], Player.getInstance(), numbers[0]);
	} else if (type == numbers[71]) {
		EffectManager.play(numbers[72], Player.getInstance(), numbers[0]);
	} else if (type == numbers[73] || type == numbers[74]) {
		EffectManager.play(numbers[105], Player.getInstance(), numbers[18]);
	} else if (type == numbers[75] || type == numbers[76]) {
		EffectManager.play(numbers[104], Player.getInstance(), numbers[0]);
	} else if (type == numbers[77] || type == numbers[78]) {
		EffectManager.play(numbers[104], Player.getInstance(), numbers[0]);
	} else if (type == numbers[79]) {
		EffectManager.play(numbers[99], Player.getInstance(), numbers[0]);
	} else if (type == numbers[81] || type == numbers[82]) {
		EffectManager.play(numbers[103], bufferL, numbers[0]);
	} else if (type == numbers[55]) {
		EffectManager.play(numbers[145], bufferL, numbers[0]);
	} else if (type == numbers[55]) {
		EffectManager.play(numbers[146], bufferL, numbers[0]);
	}
}
}
