/*
 * Sets up and draws one game object whose kind code countJP indexes the static definitions table.
 * initState resets per-spawn fields and picks an animation tick value from the kind code. draw
 * then renders the object each frame in a fixed order: a vertical bob offset, a base layer, the
 * body image, a tail layer, and overlays for the health bar, labels and status effects. The body
 * is drawn as a single image, as a timed partial image, or as several sheet regions laid out by
 * AnimationFrame data. Most numbers come from the shared static constants table, so outcomes
 * depend on its contents.
 */
package game3;

public final class Sprite extends Entity {

	public boolean boss;
	public boolean flagER;
	/**
	 * Current hit points; the health bar fills in proportion to this value over countJI.
	 */
	public int countJH;
	/**
	 * Maximum hit points for the bar; draw raises it to countJH when smaller, so the fill never
	 * exceeds the full width.
	 */
	public int countJI;
	/**
	 * A positive value draws images unflipped; composite parts are mirrored when it equals
	 * constants[0x0000].
	 */
	public int facing = constants[0x0000];
	/**
	 * Reference time in milliseconds for the staged partial drawing of two kinds in draw.
	 */
	private long lastTickMillis;
	public boolean airborne;
	public int state;
	private int animSet;
	private Actor linkedActor;
	public Actor target2;
	private Sprite target;
	public boolean flagEQ;
	public Actor nearest;
	private int accel;
	/**
	 * Selects the label text from Strings.labels and a thicker health bar; only three values draw
	 * a label.
	 */
	public short variant;
	public int posX;
	public int posY;
	public boolean blocked;
	public boolean flagEW;
	/**
	 * Position within the sprite type's order array; its entry there becomes frameIndex.
	 */
	private int animStep;
	public int width;
	public int bodyHeight;
	/**
	 * Index into Actor.flagBytes for the vertical bob; a negative value leaves the drawing height
	 * unchanged.
	 */
	private byte bobIndex;
	private static String errorPrefix;
	/**
	 * When set, the body is drawn from composite AnimationFrame parts and width and height are
	 * reset to a fixed size each draw.
	 */
	public boolean animated;
	/**
	 * Kind code; it indexes definitions and chooses branches in initState and draw.
	 */
	public int countJP;
	private int defaultFrame;
	/**
	 * Index into both the definition's images and its animations, depending on which drawing path
	 * runs.
	 */
	private int frameIndex;
	private Actor trackedActor;
	private static int debugFlag;
	private static Assets assets;
	private static int[] constants;
	public static Entry[] definitions;
	public static Actor defaultStage;
	private int animTick;

	/**
	 * Records the linked actor, resets frame, acceleration, state and animation set to table
	 * values, and sets animTick from the kind code. The branches are tested in order, so a code
	 * listed in more than one group takes the value of the first group that lists it.
	 */
	public final void initState(Actor actor) {
		if (debugFlag != debugFlag) {
			int guard = debugFlag;
		}
		this.flagEW = (constants[0x0000] != 0);
		this.linkedActor = actor;
		this.defaultFrame = constants[0x0001];
		this.accel = constants[0x0001];
		this.state = constants[0x000c];
		if ((this.countJP == constants[0x0013])
				|| (this.countJP == constants[0x0014])) {
			this.animTick = constants[0x0001];
		} else if ((this.countJP == constants[0x0003])
				|| (this.countJP == constants[0x0015])
				|| (this.countJP == constants[0x0006])
				|| (this.countJP == constants[0x0004])) {
			this.animTick = constants[0x002c];
		} else if ((this.countJP == constants[0x006b])
				|| (this.countJP == constants[0x006c])
				|| (this.countJP == constants[0x006d])
				|| (this.countJP == constants[0x006e])) {
			this.animTick = constants[0x0012];
		} else if (this.countJP == constants[0x0005]) {
			this.animTick = constants[0x002e];
		} else if ((this.countJP == constants[0x0019])
				|| (this.countJP == constants[0x001b])
				|| (this.countJP == constants[0x001c])
				|| (this.countJP == constants[0x001e])
				|| (this.countJP == constants[0x001d])) {
			this.animTick = constants[0x000c];
		} else if ((this.countJP == constants[0x001a])
				|| (this.countJP == constants[0x0021])
				|| (this.countJP == constants[0x0029])) {
			this.animTick = constants[0x002d];
		} else if ((this.countJP == constants[0x0028])
				|| (this.countJP == constants[0x0003])
				|| (this.countJP == constants[0x0005])
				|| (this.countJP == constants[0x0015])
				|| (this.countJP == constants[0x0004])
				|| (this.countJP == constants[0x002a])) {
			// For this group, the tick comes from selectFrame applied to the global frame counter.
			this.animTick = selectFrame(Config.frameCount);
		} else {
			this.animTick = constants[0x0001];
		}
		this.animSet = constants[0x0001];
	}

	/**
	 * Draws nothing when isOnScreen is false. Otherwise the steps run in a fixed order: the bob
	 * offset, a size lookup, drawBase, the body, drawTail, and then the overlays. The overlays
	 * still draw if the body drawing throws, because that section has its own catch.
	 */
	public final void draw(Renderer gfx) {
		if (debugFlag != debugFlag) {
			int guard = debugFlag;
		}
		if (isOnScreen()) {
			int screenY = this.posY;
			// For these four kinds the bob index steps forward every draw and wraps back to
			// constants[0x0001] once it passes the last usable index of Actor.flagBytes.
			if ((this.countJP == constants[0x0072])
					|| (this.countJP == constants[0x0073])
					|| (this.countJP == constants[0x0074])
					|| (this.countJP == constants[0x0075])) {
				this.bobIndex = (byte) (this.bobIndex + constants[0x0000]);
				if (this.bobIndex > Actor.flagBytes.length
						- constants[0x0000]) {
					this.bobIndex = (byte) constants[0x0001];
				}
			}
			// The bob value is added to the drawing height only. For example, posY 100 with
			// flagBytes[bobIndex] equal to 3 draws at 103, and posY itself does not change.
			if (this.bobIndex >= 0) {
				screenY += Actor.flagBytes[this.bobIndex];
			}
			// Only while TileMap.currentIndex equals constants[0x0011] does the method check
			// countJP's range, a null definition and an empty image array before use. On other
			// maps those cases reach the indexing below without these checks.
			if (TileMap.currentIndex == constants[0x0011]) {
				if ((this.countJP < 0) || (this.countJP >= definitions.length)) {
					return;
				}
				if (definitions[this.countJP] == null) {
					return;
				}
				if ((definitions[this.countJP].images == null)
						|| (definitions[this.countJP].images.length == 0)) {
					return;
				}
			}
			Entry def = definitions[this.countJP];
			// Width and height are read from the first image only while still zero, so a size set
			// elsewhere is kept.
			if (!this.animated) {
				if (this.width == 0) {
					this.width = Renderer.imageWidth(def.images[constants[0x0001]]);
				}
				if (this.bodyHeight == 0) {
					this.bodyHeight = Renderer.imageHeight(def.images[constants[0x0001]]);
				}
			} else {
				this.width = constants[0x003f];
				this.bodyHeight = constants[0x003f];
			}
			drawBase(gfx, this.posX, screenY, constants[0x0001]);
			try {
				// The flip value is passed as the transform to drawRegion. It stays
				// constants[0x0012] unless facing is positive or the kind is constants[0x0076].
				int flip = constants[0x0012];
				if (this.facing > 0) {
					flip = constants[0x0001];
				}
				if (this.countJP == constants[0x0076]) {
					flip = constants[0x0001];
				}
				if (((this.countJP == constants[0x000d])
						|| (this.countJP == constants[0x000e])) && (this.state == constants[0x0000])) {
					// the cut-off height of the frame depends on the time since lastTickMillis
					long now = 0L;
					// Less than 400 ms since lastTickMillis draws the full height, less than 800
					// ms draws constants[0x000c] * height / constants[0x0011], and less than 1200
					// ms draws height / constants[0x000c]. Later than that, no frame image is
					// drawn and only the effect below appears.
					if ((now = java.lang.System.currentTimeMillis()) - this.lastTickMillis < 400L) {
						gfx.drawRegion(def.images[this.frameIndex], constants[0x0001],
								constants[0x0001], Renderer.imageWidth(def.images[this.frameIndex]),
								Renderer.imageHeight(def.images[this.frameIndex]), flip, this.posX,
								screenY, Palette.defaultAnchor);
					} else if (now - this.lastTickMillis < 800L) {
						gfx.drawRegion(def.images[this.frameIndex], constants[0x0001],
								constants[0x0001], Renderer.imageWidth(def.images[this.frameIndex]),
								constants[0x000c] * Renderer.imageHeight(def.images[this.frameIndex])
										/ constants[0x0011], flip,
								this.posX, screenY, Palette.defaultAnchor);
					} else if (now - this.lastTickMillis < 1200L) {
						gfx.drawRegion(def.images[this.frameIndex], constants[0x0001],
								constants[0x0001], Renderer.imageWidth(def.images[this.frameIndex]),
								Renderer.imageHeight(def.images[this.frameIndex])
										/ constants[0x000c], flip, this.posX,
								screenY, Palette.defaultAnchor);
					}
					// Picks one of three effect ids by comparing frameCount modulo
					// constants[0x0008] against rising thresholds. Residues past the last
					// threshold draw no effect.
					if (Config.frameCount
							% constants[0x0008] < constants[0x0012]) {
						Painter2.drawEffect(gfx, constants[0x0077],
								this.posX, screenY, constants[0x0001],
								Palette.defaultAnchor);
					} else if (Config.frameCount
							% constants[0x0008] < constants[0x002d]) {
						Painter2.drawEffect(gfx, constants[0x0078],
								this.posX, screenY, constants[0x0001],
								Palette.defaultAnchor);
					} else if (Config.frameCount
							% constants[0x0008] < constants[0x002c]) {
						Painter2.drawEffect(gfx, constants[0x0079],
								this.posX, screenY, constants[0x0001],
								Palette.defaultAnchor);
					}
				} else if (this.animated) {
					if (getSpriteType().animations != null) {
						// Kinds below constants[0x0071] draw every part of the current composite
						// without advancing frames. Higher kinds step through the order array and
						// skip hidden parts.
						if (this.countJP < constants[0x0071]) {
							AnimationFrame composite = getSpriteType().animations[this.frameIndex];
							for (int j = constants[0x0001]; j < composite.offsetX.length; j++) {
								Entry spriteType = getSpriteType();
								byte boundsIndex = composite.boundsIndex[j];
								FrameRegion region = spriteType.bounds[boundsIndex];
								// Facing right places each part at posX plus its offset. Otherwise
								// the x offset is subtracted and a different transform and anchor
								// are used, which mirrors the layout around posX.
								if (this.facing > 0) {
									gfx.drawRegion(
											getSpriteType().images[constants[0x0001]],
											region.srcX,
											region.srcY,
											region.srcWidth,
											region.srcHeight,
											constants[0x0001], this.posX
													+ composite.offsetX[j],
											screenY + composite.offsetY[j]
													- constants[0x0000],
											constants[0x0034]);
								} else {
									gfx.drawRegion(
											getSpriteType().images[constants[0x0001]],
											region.srcX,
											region.srcY,
											region.srcWidth,
											region.srcHeight,
											constants[0x0012], this.posX
													- composite.offsetX[j],
											screenY + composite.offsetY[j]
													- constants[0x0000],
											constants[0x002f]);
								}
							}
						} else {
							try {
								// The animation advances only on frames where frameCount is
								// divisible by constants[0x0012] and state differs from
								// constants[0x000c]. The step wraps to constants[0x0001] after
								// passing order.length minus constants[0x0000].
								if ((Config.frameCount
										% constants[0x0012] == 0)
										&& (this.state != constants[0x000c])) {
									this.animStep += constants[0x0000];
									if (this.animStep > getSpriteType().order.length
											- constants[0x0000]) {
										this.animStep = constants[0x0001];
									}
									this.frameIndex = getSpriteType().order[this.animStep];
								}
								AnimationFrame composite = getSpriteType().animations[this.frameIndex];
								for (int j = constants[0x0001]; j < composite.offsetX.length; j++) {
									// Parts whose visible flag is zero are skipped entirely.
									if (composite.visible[j] != 0) {
										Entry spriteType = getSpriteType();
										byte boundsIndex = composite.boundsIndex[j];
										FrameRegion region = spriteType.bounds[boundsIndex];
										int sx = region.srcX;
										int sy = region.srcY;
										int sw = region.srcWidth;
										int sh = region.srcHeight;
										int ox = composite.offsetX[j];
										short oy = composite.offsetY[j];
										// clip the source region to the sheet
										if (sx > getSpriteType().images[constants[0x0001]]
												.getWidth()) {
											sx = constants[0x0001];
										}
										if (sy > getSpriteType().images[constants[0x0001]]
												.getHeight()) {
											sy = constants[0x0001];
										}
										if (sx
												+ sw > getSpriteType().images[constants[0x0001]]
												.getWidth()) {
											sw = getSpriteType().images[constants[0x0001]]
													.getWidth()
													- sx;
										}
										if (sy
												+ sh > getSpriteType().images[constants[0x0001]]
												.getHeight()) {
											sh = getSpriteType().images[constants[0x0001]]
													.getHeight()
													- sy;
										}
										// Starts from the part's own flip flag. When facing equals
										// constants[0x0000] that flag is inverted and the x offset
										// is mirrored to match.
										int stamp = constants[0x0001];
										if (composite.flipped[j] == constants[0x0000]) {
											stamp = constants[0x0012];
										}
										if (this.facing == constants[0x0000]) {
											if (stamp == constants[0x0012]) {
												stamp = constants[0x0001];
												// For example, an unflipped part at ox 5 with sw 10
												// becomes ox -15, so it covers -15 to -5, the mirror
												// image of 5 to 15. A part that was already flipped
												// instead moves right by its width.
												ox += sw;
											} else {
												stamp = constants[0x0012];
												ox = -(ox + sw);
											}
										}
										gfx.drawRegion(
												getSpriteType().images[constants[0x0001]],
												sx, sy, sw, sh, stamp,
												this.posX + ox, screenY + oy,
												constants[0x0001]);
									}
								}
							} catch (Exception ex) {
								// A failure in the composite loop prints the trace and errorPrefix
								// followed by the kind code. drawFrames still runs afterwards.
								ex.printStackTrace();
								java.lang.System.err
										.println(new StringBuilder(errorPrefix)
												.append(this.countJP).toString());
							}
							drawFrames(gfx);
						}
					}
				} else if ((this.countJP == constants[0x0003])
						&& (this.state != constants[0x0008])) {
					gfx.drawRegion(def.images[this.frameIndex], constants[0x0001],
							constants[0x0001],
							Renderer.imageWidth(def.images[this.frameIndex]),
							Renderer.imageHeight(def.images[this.frameIndex]), flip,
							this.posX, screenY, Palette.defaultAnchor);
				} else {
					gfx.drawRegion(def.images[this.frameIndex], constants[0x0001],
							constants[0x0001],
							Renderer.imageWidth(def.images[this.frameIndex]),
							Renderer.imageHeight(def.images[this.frameIndex]), flip,
							this.posX, screenY, Palette.defaultAnchor);
				}
				drawTail(gfx, this.posX, screenY, constants[0x0001]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			int offsetY = screenY;
			// health bar and labels for the currently selected sprite
			if ((Actor.instance().action != null)
					&& (Actor.instance().action.equals(this))
					&& (this.state != constants[0x0000])) {
				if (this.animated) {
					int maxHP = this.countJI;
					if (maxHP < this.countJH) {
						maxHP = this.countJH;
					}
					// The product is computed in long so that large hit points cannot overflow.
					// For example, countJH 30 with countJI 120 gives perc 25.
					int perc = (int) (this.countJH * 100L / maxHP);
					int width = this.width;
					int col = constants[0x002d];
					// col is passed as the bar's height to fillRect and drawRect. These variants,
					// and all animated objects, get the taller constants[0x002c] bar and a width
					// increased by width / constants[0x0012].
					if ((this.variant == constants[0x0000])
							|| (this.variant == constants[0x0012])
							|| (this.variant == constants[0x000c]) || (this.animated)) {
						col = constants[0x002c];
						width += width / constants[0x0012];
					}
					width += 2;
					// The filled length is perc scaled by constants[0x0009] and never goes below
					// constants[0x0012], so a nearly empty bar still shows a sliver.
					int inner = width * perc / constants[0x0009];
					if (inner < constants[0x0012]) {
						inner = constants[0x0012];
					}
					if ((this.countJP == constants[0x0049])
							|| (this.countJP == constants[0x004f])) {
						offsetY = screenY - constants[0x0034];
					}
					if ((this.countJP == constants[0x0039])
							|| (this.countJP == constants[0x0055])) {
						// These two kinds show an effect at the bar position instead of a bar.
						Painter2.drawEffect(gfx, constants[0x007b],
								this.posX, offsetY - this.bodyHeight,
								constants[0x0001], constants[0x007c]);
					} else {
						// The bar is drawn in three passes at the same left edge: a background
						// fill, a fill of length inner in the rankCode color, and an outline over
						// the full width.
						gfx.setColor(constants[0x007a]);
						gfx.fillRect(this.posX - width / constants[0x0012]
								- constants[0x0000], offsetY - this.bodyHeight
								- constants[0x0036], width, col);
						gfx.setColor(rankCode());
						gfx.fillRect(this.posX - width / constants[0x0012]
								- constants[0x0000], offsetY - this.bodyHeight
								- constants[0x0036], inner, col);
						gfx.setColor(constants[0x0001]);
						gfx.drawRect(this.posX - width / constants[0x0012]
								- constants[0x0000], offsetY - this.bodyHeight
								- constants[0x0036], width, col);
					}
				} else {
					int maxHP = this.countJI;
					if (maxHP < this.countJH) {
						maxHP = this.countJH;
					}
					int perc = (int) (this.countJH * 100L / maxHP);
					int width = this.width;
					// Non-animated kinds above constants[0x0038] start from width /
					// constants[0x0012] before the variant widening and the extra 2 pixels.
					if (this.countJP > constants[0x0038]) {
						width = this.width / constants[0x0012];
					}
					int col = constants[0x002d];
					if ((this.variant == constants[0x0000])
							|| (this.variant == constants[0x0012])
							|| (this.variant == constants[0x000c]) || (this.animated)) {
						col = constants[0x002c];
						width += width / constants[0x0012];
					}
					width += 2;
					int inner = width * perc / constants[0x0009];
					if (inner < constants[0x0012]) {
						inner = constants[0x0012];
					}
					if ((this.countJP == constants[0x0049])
							|| (this.countJP == constants[0x004f])) {
						offsetY = screenY - constants[0x0034];
					}
					if ((this.countJP == constants[0x0039])
							|| (this.countJP == constants[0x0055])) {
						Painter2.drawEffect(gfx, constants[0x007b],
								this.posX, offsetY - this.bodyHeight,
								constants[0x0001], constants[0x007c]);
					} else {
						gfx.setColor(constants[0x007a]);
						gfx.fillRect(this.posX - width / constants[0x0012]
								- constants[0x0000], offsetY - this.bodyHeight
								- constants[0x0036], width, col);
						gfx.setColor(rankCode());
						gfx.fillRect(this.posX - width / constants[0x0012]
								- constants[0x0000], offsetY - this.bodyHeight
								- constants[0x0036], inner, col);
						gfx.setColor(constants[0x0001]);
						gfx.drawRect(this.posX - width / constants[0x0012]
								- constants[0x0000], offsetY - this.bodyHeight
								- constants[0x0036], width, col);
					}
				}
				// Variants constants[0x0000] and constants[0x0012] use the primary font and
				// constants[0x000c] uses the secondary font. The boss marker sits higher when a
				// label is present.
				if (this.variant > 0) {
					if (this.variant == constants[0x0000]) {
						Fonts.primaryFont.drawString(gfx, Strings.labels[this.variant], this.posX, offsetY
								- this.bodyHeight - constants[0x007d], constants[0x0012],
								Fonts.labelStyle);
					} else if (this.variant == constants[0x0012]) {
						Fonts.primaryFont.drawString(gfx, Strings.labels[this.variant], this.posX, offsetY
								- this.bodyHeight - constants[0x007d], constants[0x0012],
								Fonts.labelStyle);
					} else if (this.variant == constants[0x000c]) {
						Fonts.secondaryFont.drawString(gfx, Strings.labels[this.variant], this.posX, offsetY
								- this.bodyHeight - constants[0x007d], constants[0x0012],
								Fonts.labelStyle);
					}
					if (this.boss) {
						Painter2.drawEffect(gfx, constants[0x007e],
								this.posX, offsetY - this.bodyHeight
										- constants[0x007f], constants[0x0001],
								constants[0x007c]);
					}
				} else if (this.boss) {
					Painter2.drawEffect(gfx, constants[0x007e],
							this.posX, offsetY - this.bodyHeight
									- constants[0x0035], constants[0x0001],
							constants[0x007c]);
				}
			} else if (this.variant > 0) {
				if (this.variant == constants[0x0000]) {
					Fonts.primaryFont.drawString(gfx, Strings.labels[this.variant], this.posX, screenY
							- this.bodyHeight - constants[0x0034], constants[0x0012],
							Fonts.labelStyle);
				} else if (this.variant == constants[0x0012]) {
					Fonts.primaryFont.drawString(gfx, Strings.labels[this.variant], this.posX, screenY
							- this.bodyHeight - constants[0x0034], constants[0x0012],
							Fonts.labelStyle);
				} else if (this.variant == constants[0x000c]) {
					Fonts.secondaryFont.drawString(gfx, Strings.labels[this.variant], this.posX, screenY
							- this.bodyHeight - constants[0x0034], constants[0x0012],
							Fonts.labelStyle);
				}
				if (this.boss) {
					Painter2.drawEffect(gfx, constants[0x007e],
							this.posX, screenY - this.bodyHeight
									- constants[0x0080], constants[0x0001],
							constants[0x007c]);
				}
			} else if (this.boss) {
				Painter2.drawEffect(gfx, constants[0x007e],
						this.posX, screenY - this.bodyHeight
								- constants[0x0011], constants[0x0001],
						constants[0x007c]);
			}
			// Alternates between two effect ids depending on whether frameCount is divisible by
			// constants[0x0012]. The effect is drawn at half the body height.
			if (this.flagEQ) {
				if (Config.frameCount % constants[0x0012] == 0) {
					Painter2.drawEffect(gfx, constants[0x0081],
							this.posX, screenY - this.bodyHeight
									/ constants[0x0012], constants[0x0001],
							constants[0x000c]);
				} else {
					Painter2.drawEffect(gfx, constants[0x0082],
							this.posX, screenY - this.bodyHeight
									/ constants[0x0012], constants[0x0001],
							constants[0x000c]);
				}
			}
			if (this.airborne) {
				Painter2.drawEffect(gfx, constants[0x0083],
						this.posX, screenY, constants[0x0001],
						constants[0x007c]);
			}
			// The residue of frameCount modulo constants[0x002c] picks one of three effects, each
			// shown for two residues. Other residues draw nothing in that frame.
			if (this.blocked) {
				int test = Config.frameCount % constants[0x002c];
				if ((test == 0)
						|| (test == constants[0x0000])) {
					Painter2.drawEffect(gfx, constants[0x0086],
							this.posX, screenY - this.bodyHeight
									- constants[0x0011], constants[0x0001],
							constants[0x000c]);
				} else if ((test == constants[0x0012])
						|| (test == constants[0x000c])) {
					Painter2.drawEffect(gfx, constants[0x0085],
							this.posX, screenY - this.bodyHeight
									- constants[0x0011], constants[0x0001],
							constants[0x000c]);
				} else if ((test == constants[0x002d])
						|| (test == constants[0x0011])) {
					Painter2.drawEffect(gfx, constants[0x0084],
							this.posX, screenY - this.bodyHeight
									- constants[0x0011], constants[0x0001],
							constants[0x000c]);
				}
			}
			if (this.flagER) {
				// cycles the effect frames around the sprite's edges
				int test = Config.frameCount % constants[0x0031];
				if (test == 0) {
					Painter2.drawEffect(gfx, constants[0x0087],
							this.posX - this.width / constants[0x0012], screenY
									- this.bodyHeight + this.bodyHeight
									/ constants[0x002d], constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x0000]) {
					Painter2.drawEffect(gfx, constants[0x0088],
							this.posX - this.width / constants[0x0012], screenY
									- this.bodyHeight + this.bodyHeight
									/ constants[0x002d], constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x0012]) {
					Painter2.drawEffect(gfx, constants[0x0089],
							this.posX - this.width / constants[0x0012], screenY
									- this.bodyHeight + this.bodyHeight
									/ constants[0x002d], constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x000c]) {
					Painter2.drawEffect(gfx, constants[0x008a],
							this.posX - this.width / constants[0x0012], screenY
									- this.bodyHeight + this.bodyHeight
									/ constants[0x002d], constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x002d]) {
					Painter2.drawEffect(gfx, constants[0x0087], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight, constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x0011]) {
					Painter2.drawEffect(gfx, constants[0x0088], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight, constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x002c]) {
					Painter2.drawEffect(gfx, constants[0x0089], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight, constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x002e]) {
					Painter2.drawEffect(gfx, constants[0x008a], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight, constants[0x0001],
							constants[0x000c]);
				} else if (test == constants[0x0008]) {
					Painter2.drawEffect(gfx, constants[0x0087],
							this.posX - this.width / constants[0x0012], screenY,
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x0010]) {
					Painter2.drawEffect(gfx, constants[0x0088],
							this.posX - this.width / constants[0x0012], screenY,
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x002b]) {
					Painter2.drawEffect(gfx, constants[0x0089],
							this.posX - this.width / constants[0x0012], screenY,
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x008b]) {
					Painter2.drawEffect(gfx, constants[0x008a],
							this.posX - this.width / constants[0x0012], screenY,
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x0036]) {
					Painter2.drawEffect(gfx, constants[0x0087], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight / constants[0x002d],
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x006f]) {
					Painter2.drawEffect(gfx, constants[0x0088], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight / constants[0x002d],
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x008c]) {
					Painter2.drawEffect(gfx, constants[0x0089], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight / constants[0x002d],
							constants[0x0001], constants[0x000c]);
				} else if (test == constants[0x0035]) {
					Painter2.drawEffect(gfx, constants[0x008a], this.posX
							+ this.width / constants[0x0012], screenY
							- this.bodyHeight / constants[0x002d],
							constants[0x0001], constants[0x000c]);
				}
			}
		}
	}
}
