/*
 * Draws one kind of creature and picks the looping overlay animation shown over it. The
 * constructor takes its look from the shared typeTable. chooseFrame sets overlay2 from the player
 * instance's cursor, terrain and path. render then draws either one fixed sprite or three layered
 * part sprites, plus the overlay and a name label, and steps the overlay frame as ticks pass.
 * resetAll clears every creature's overlay, and the static initializer must fill constants8 before
 * any of this runs.
 */
package unnamed;

public final class Creature2 extends Creature {

	/**
	 * Entry taken from typeTable; when it is null, render draws nothing for a visible creature
	 * whose effectState is zero.
	 */
	public ItemType2 type;

	/**
	 * typeTable must already be filled, and type must be a valid index, or the lookup throws.
	 */
	public Creature2(final int anim, final int hidden, final int x, final int y, final int type) {
		super();
		posX = x;
		posY = y;
		this.hidden = hidden;
		this.type = typeTable[type];
	}
	
	@Override
	public final void render(final Canvas gc) {
		if(opaqueFlag != opaqueFlag) { final int i = opaqueFlag; }
		if(isInsideView() && hidden != constants8[14]) {
			// A nonzero effectState hands drawing to Creature.render. The type sprites, label and
			// overlay step are then skipped.
			if(effectState != 0) {
				super.render(gc);
				return;
			}
			if(type != null) {
				// These three kinds each draw one fixed sprite and return early, so they never get
				// part layering, an overlay or a name label.
				if(type.kind == constants8[15]) {
					// marker above the creature while it is the linked one
					if(Creature.getInstance().linkA != null && Creature.getInstance().linkA.equals(this)) {
						SpriteDrawer.drawSprite(gc, constants8[16], posX, posY - height - constants8[3], constants8[0], constants8[17]);
					}
					SpriteDrawer.drawSprite(gc, constants8[18], posX, posY, constants8[0], constants8[17]);
					// The label shows GameStats.byteAs, raised above the sprite by the font height
					// plus two fixed gaps.
					Fonts.labelFont.drawText(gc, String.valueOf(GameStats.byteAs), posX, posY - constants8[7] - constants8[5] - Fonts.font.getHeight(), constants8[5]);
					return;
				} else if(type.kind == constants8[19]) {
					if(Creature.getInstance().linkA != null && Creature.getInstance().linkA.equals(this)) {
						SpriteDrawer.drawSprite(gc, constants8[16], posX, posY - height - constants8[3], constants8[0], constants8[17]);
					}
					SpriteDrawer.drawSprite(gc, constants8[20], posX, posY, constants8[0], constants8[17]);
					return;
				} else if(type.kind == constants8[21]) {
					if(Creature.getInstance().linkA != null && Creature.getInstance().linkA.equals(this)) {
						SpriteDrawer.drawSprite(gc, constants8[16], posX, posY - height - constants8[3], constants8[0], constants8[17]);
					}
					SpriteDrawer.drawSprite(gc, constants8[22], posX, posY, constants8[0], constants8[17]);
					return;
				}
				// Each of the three parts reads a row of Creature.tileTable[character] that gives
				// a frame number and an x and y offset into its sprite's frames. The frame's own
				// offsets are then added as well.
				final Bar obj = World.sprites[type.spriteA];
				final Bar obj3 = World.sprites[type.spriteB];
				final Bar obj4 = World.sprites[type.spriteC];
				if(direction3 == constants8[3]) {
					SpriteDrawer.drawSprite(gc, obj.frames[Creature.tileTable[character][constants8[0]][constants8[0]]].image, posX + Creature.tileTable[character][constants8[0]][constants8[3]] + obj.frames[Creature.tileTable[character][constants8[0]][constants8[0]]].offsetX, posY - Creature.tileTable[character][constants8[0]][constants8[5]] + obj.frames[Creature.tileTable[character][constants8[0]][constants8[0]]].offsetY, constants8[0], constants8[0]);
					SpriteDrawer.drawSprite(gc, obj3.frames[Creature.tileTable[character][constants8[3]][constants8[0]]].image, posX + Creature.tileTable[character][constants8[3]][constants8[3]] + obj3.frames[Creature.tileTable[character][constants8[3]][constants8[0]]].offsetX, posY - Creature.tileTable[character][constants8[3]][constants8[5]] + obj3.frames[Creature.tileTable[character][constants8[3]][constants8[0]]].offsetY, constants8[0], constants8[0]);
					SpriteDrawer.drawSprite(gc, obj4.frames[Creature.tileTable[character][constants8[5]][constants8[0]]].image, posX + Creature.tileTable[character][constants8[5]][constants8[3]] + obj4.frames[Creature.tileTable[character][constants8[5]][constants8[0]]].offsetX, posY - Creature.tileTable[character][constants8[5]][constants8[5]] + obj4.frames[Creature.tileTable[character][constants8[5]][constants8[0]]].offsetY, constants8[0], constants8[0]);
				} else {
					SpriteDrawer.drawSprite(gc, obj.frames[Creature.tileTable[character][constants8[0]][constants8[0]]].image, posX - Creature.tileTable[character][constants8[0]][constants8[3]] - obj.frames[Creature.tileTable[character][constants8[0]][constants8[0]]].offsetX, posY - Creature.tileTable[character][constants8[0]][constants8[5]] + obj.frames[Creature.tileTable[character][constants8[0]][constants8[0]]].offsetY, constants8[5], constants8[23]);
					SpriteDrawer.drawSprite(gc, obj3.frames[Creature.tileTable[character][constants8[3]][constants8[0]]].image, posX - Creature.tileTable[character][constants8[3]][constants8[3]] - obj3.frames[Creature.tileTable[character][constants8[3]][constants8[0]]].offsetX, posY - Creature.tileTable[character][constants8[3]][constants8[5]] + obj3.frames[Creature.tileTable[character][constants8[3]][constants8[0]]].offsetY, constants8[5], constants8[23]);
					SpriteDrawer.drawSprite(gc, obj4.frames[Creature.tileTable[character][constants8[5]][constants8[0]]].image, posX - Creature.tileTable[character][constants8[5]][constants8[3]] - obj4.frames[Creature.tileTable[character][constants8[5]][constants8[0]]].offsetX, posY - Creature.tileTable[character][constants8[5]][constants8[5]] + obj4.frames[Creature.tileTable[character][constants8[5]][constants8[0]]].offsetY, constants8[5], constants8[23]);
				}
				// chooseFrame must have set overlay2 for this to draw. resetAll also sets
				// overlayIndex to constants8[1], and a negative value there keeps it hidden.
				if(overlayIndex >= 0 && overlay2 != null && effectState == 0) {
					SpriteDrawer.drawSprite(gc, overlay2.frames[overlayIndex].picture, posX + overlay2.frames[overlayIndex].drawX, posY + overlay2.frames[overlayIndex].drawY, constants8[0], constants8[6]);
					// The frame advances only on ticks that divide evenly by constants8[5], which
					// slows the animation. It wraps to the start once the index reaches
					// frames.length.
					if(Clock.ticks % constants8[5] == 0) {
						overlayIndex += constants8[3];
						if(overlayIndex >= overlay2.frames.length) {
							overlayIndex = constants8[0];
						}
					}
				}
				// The linked creature's name is drawn higher, with a marker under it. Other
				// creatures get only the name, at a different gap.
				if(Creature.getInstance().linkA != null && Creature.getInstance().linkA.equals(this)) {
					Fonts.nameFont.drawText(gc, type.label, posX, posY - height - Fonts.font.getHeight() - constants8[2], constants8[5], Fonts.nameColor);
					SpriteDrawer.drawSprite(gc, constants8[16], posX, posY - height - constants8[5], constants8[0], constants8[17]);
				} else {
					Fonts.nameFont.drawText(gc, type.label, posX, posY - height - constants8[6] - Fonts.font.getHeight(), constants8[5], Fonts.nameColor);
				}
			}
		}
	}
	
	/**
	 * Shared across all instances and indexed by the constructor's type argument.
	 */
	public static ItemType2[] typeTable;
	private static int opaqueFlag;
	private static String constantData;
	/**
	 * Every int this class uses, built once by initConstants.
	 */
	private static int[] constants8;

	// Decodes the packed constant data; returns "" when the checksum does not match.
	private static String decodeData(final byte[] data) {
		if(opaqueFlag != opaqueFlag) { final int i = opaqueFlag; }
		// The last two bytes hold the checksum. Input under two bytes makes length negative, and
		// the array creation throws.
		final int length = data.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};
		for(int k = 0; k < length; k++) {
			// Each byte is XORed with the low byte of k*13 and with one key byte, then another key
			// byte is subtracted. The result is masked back to 8 bits. Both key indexes are masked
			// to 0..15.
			decoded[k] = (byte) ((data[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
		}
		int hash = 0;
		for(int k = 0; k < length; k++) {
			// Rolling hash kept to 16 bits at each step; for example, bytes 1 then 2 give 1, then
			// 1*31+2 = 33.
			hash = hash * 31 + (decoded[k] & 0xFF) & 0xFFFF;
		}
		// The stored checksum is read big-endian from the two trailing bytes.
		if(hash != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch(java.lang.Exception excA7) {
			return "";
		}
	}

	/**
	 * Each element of World.creatures is cast to Creature2, so any other element type throws
	 * ClassCastException.
	 */
	public static void resetAll() {
		if(opaqueFlag != opaqueFlag) { final int i = opaqueFlag; }
		Creature object2;
		for(int i = constants8[0]; i < World.creatures.size(); i++) {
			(object2 = (Creature2)World.creatures.elementAt(i)).overlay2 = null;
			object2.overlayIndex = constants8[1];
		}
	}

	@Override
	public final void chooseFrame() {
		if(opaqueFlag != opaqueFlag) { final int i = opaqueFlag; }
		// A new overlay is chosen only when none is active. Either way, super.chooseFrame runs at
		// the end.
		if(overlay2 == null) {
			// Table from a tile index to a kind. A terrain tileIndex at or beyond its length would
			// throw at the lookup below.
			final byte[] tileKinds = new byte[constants8[2]];
			tileKinds[constants8[0]] = (byte)constants8[1];
			tileKinds[constants8[3]] = (byte)constants8[4];
			tileKinds[constants8[5]] = (byte)constants8[4];
			tileKinds[constants8[6]] = (byte)constants8[7];
			tileKinds[constants8[8]] = (byte)constants8[7];
			tileKinds[constants8[9]] = (byte)constants8[10];
			tileKinds[constants8[11]] = (byte)constants8[10];
			final byte[] terrainTileMap = tileKinds;
			// When this test passes there are two outcomes. With no path the creature gets overlay
			// constants8[13]. With a path it gets overlay constants8[12], but only when pathIndex
			// is on the path's last step; otherwise overlay2 stays null.
			if(Creature.getInstance().cursorX >= constants8[4] && Creature.getInstance().cursorX <= constants8[7] && Creature.getInstance().terrain.tileIndex > 0 && terrainTileMap[Creature.getInstance().terrain.tileIndex] == type.kind) {
				if(Creature.getInstance().path != null) {
					if(Creature.getInstance().path != null && Creature.getInstance().path.pathIndex + constants8[3] == Creature.getInstance().path.location1.length) {
						overlay2 = World.overlays[constants8[12]];
						overlayIndex = constants8[0];
					}
				} else {
					overlay2 = World.overlays[constants8[13]];
					overlayIndex = constants8[0];
				}
			} else {
				// The tiles are refreshed first so that currentKind reflects the present state
				// before it is compared with this creature's kind.
				World.updateTiles();
				final byte terrain = World.currentKind();
				if(Creature.getInstance().path == null && terrain == type.kind) {
					overlay2 = World.overlays[constants8[13]];
					overlayIndex = constants8[0];
				} else if(Creature.getInstance().path != null && terrain == type.kind) {
					// On the last step of the path the overlay is constants8[12]; on any other
					// step it is constants8[13].
					if(Creature.getInstance().path.pathIndex + constants8[3] == Creature.getInstance().path.location1.length) {
						overlay2 = World.overlays[constants8[12]];
					} else {
						overlay2 = World.overlays[constants8[13]];
					}
					overlayIndex = constants8[0];
				}
			}
		}
		super.chooseFrame();
	}
	
	private static void initFields() {
		if(opaqueFlag != opaqueFlag) { final int i = opaqueFlag; }
		// Must run before initConstants, which reads constantData.
		constantData = decodeData(new byte[]{});
	}
	
	private static void initConstants() {
		if(opaqueFlag != opaqueFlag) { final int i = opaqueFlag; }
		final String s = constantData;
		// Every four chars make one int, with the first char in the high bits. Trailing chars that
		// do not fill a group are ignored, so a length of 10 gives 2 ints.
		final int count = s.length() / 4;
		constants8 = new int[count];
		for(int j = 0; j < count; j++) {
			// Chars are 16 bits wide, so a char above 0xFF ORs into the neighbouring field's bits.
			constants8[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
		}
	}
	
	static {
		// initFields must come first because initConstants reads constantData.
		initFields();
		initConstants();
	}
}
