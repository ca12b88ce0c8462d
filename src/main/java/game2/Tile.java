/*
 * Tile is a map cell that draws itself and picks a looping effect sprite based on the shared Actor
 * instance's state. Each tile takes its Grid type from the static tileTypes array. render()
 * handles three cases: it delegates to Actor when team is nonzero, draws one fixed image for three
 * special kinds, and otherwise draws three mirrored sprite layers plus the optional effect and a
 * name label. update() assigns an effect from World.effects only while the tile has none, and
 * clearAllImages() resets every tile so effects are chosen again. Every constant is read from
 * keyTable, which the static initializer builds by decoding encodedTable and then packing it into
 * ints, so initEncodedTable must run before initKeyTable.
 */
package game2;

public final class Tile extends Actor {
	/**
	 * Must be filled before any Tile is built, because the constructor indexes it directly.
	 */
	public static Grid[] tileTypes;
	public Grid type;

	/**
	 * An out-of-range type throws ArrayIndexOutOfBoundsException, and a null slot leaves type
	 * null, which render then skips.
	 */
	public Tile(int index, int state, int x, int y, int type) {
		this.posX = x;
		this.posY = y;
		this.state = state;
		this.type = tileTypes[type];
	}

	@Override
	public final void render(Graphics g) {
		Grid t;
		Frame2 tilesObj;
		Frame2 coverObj;
		Frame2 sandObj;
		if (isInBounds() && this.state != keyTable[14]) {
			// Tiles with any nonzero team fall back to Actor's own drawing and never show labels
			// or effects.
			if (this.team != 0) {
				super.render(g);
			} else if ((t = this.type) != null) {
				// The three special kinds draw one fixed image, with the highlight marker drawn
				// first whenever this tile is the instance's currentPath.
				if (t.kind == keyTable[15]) {
					if (Actor.getInstance().currentPath != null && Actor.getInstance().currentPath.equals(this)) {
						Renderer.draw(g, keyTable[16], this.posX, this.posY - this.priority - keyTable[3], keyTable[0],
								keyTable[17]);
					}
					Renderer.draw(g, keyTable[18], this.posX, this.posY, keyTable[0], keyTable[17]);
					// Shows TileMap.gameState as a number above this kind's image.
					Fonts.numberFont.drawString(g, String.valueOf(TileMap.gameState), this.posX,
							this.posY - keyTable[7] - keyTable[5] - Fonts.baseFont.getHeight(), keyTable[5]);
				} else if (t.kind == keyTable[19]) {
					if (Actor.getInstance().currentPath != null && Actor.getInstance().currentPath.equals(this)) {
						Renderer.draw(g, keyTable[16], this.posX, this.posY - this.priority - keyTable[3], keyTable[0],
								keyTable[17]);
					}
					Renderer.draw(g, keyTable[20], this.posX, this.posY, keyTable[0], keyTable[17]);
				} else if (t.kind == keyTable[21]) {
					if (Actor.getInstance().currentPath != null && Actor.getInstance().currentPath.equals(this)) {
						Renderer.draw(g, keyTable[16], this.posX, this.posY - this.priority - keyTable[3], keyTable[0],
								keyTable[17]);
					}
					Renderer.draw(g, keyTable[22], this.posX, this.posY, keyTable[0], keyTable[17]);
				} else {
					// Every other kind stacks three layers from World.tileSprites: tiles, cover,
					// then sand. For each layer, Actor.colorTable[animFrame][layer] supplies a
					// frame index, an x offset and a y offset.
					tilesObj = World.tileSprites[this.type.tilesId];

					coverObj = World.tileSprites[this.type.coverId];

					sandObj = World.tileSprites[this.type.sandId];

					if (this.facingDir == keyTable[3]) {
						Renderer.draw(g, tilesObj.frames[Actor.colorTable[this.animFrame][keyTable[0]][keyTable[0]]].image,
								this.posX
										+ Actor.colorTable[this.animFrame][keyTable[0]][keyTable[3]]
												+ tilesObj.frames[Actor.colorTable[this.animFrame][keyTable[0]][keyTable[0]]]
														.anchorX,
								this.posY
										- Actor.colorTable[this.animFrame][keyTable[0]][keyTable[5]]
												+ tilesObj.frames[Actor.colorTable[this.animFrame][keyTable[0]][keyTable[0]]]
														.anchorY,
								keyTable[0], keyTable[0]);

						Renderer.draw(g, coverObj.frames[Actor.colorTable[this.animFrame][keyTable[3]][keyTable[0]]].image,
								this.posX
										+ Actor.colorTable[this.animFrame][keyTable[3]][keyTable[3]]
												+ coverObj.frames[Actor.colorTable[this.animFrame][keyTable[3]][keyTable[0]]]
														.anchorX,
								this.posY
										- Actor.colorTable[this.animFrame][keyTable[3]][keyTable[5]]
												+ coverObj.frames[Actor.colorTable[this.animFrame][keyTable[3]][keyTable[0]]]
														.anchorY,
								keyTable[0], keyTable[0]);

						Renderer.draw(g, sandObj.frames[Actor.colorTable[this.animFrame][keyTable[5]][keyTable[0]]].image,
								this.posX
										+ Actor.colorTable[this.animFrame][keyTable[5]][keyTable[3]]
												+ sandObj.frames[Actor.colorTable[this.animFrame][keyTable[5]][keyTable[0]]]
														.anchorX,
								this.posY
										- Actor.colorTable[this.animFrame][keyTable[5]][keyTable[5]]
												+ sandObj.frames[Actor.colorTable[this.animFrame][keyTable[5]][keyTable[0]]]
														.anchorY,
								keyTable[0], keyTable[0]);
					} else {
						// The mirrored branch subtracts the x offset and anchorX instead of adding
						// them and passes different draw flags, so the layers flip around posX
						// while y stays the same.
						Renderer.draw(g, tilesObj.frames[Actor.colorTable[this.animFrame][keyTable[0]][keyTable[0]]].image,
								this.posX
										- Actor.colorTable[this.animFrame][keyTable[0]][keyTable[3]]
												- tilesObj.frames[Actor.colorTable[this.animFrame][keyTable[0]][keyTable[0]]]
														.anchorX,
								this.posY
										- Actor.colorTable[this.animFrame][keyTable[0]][keyTable[5]]
												+ tilesObj.frames[Actor.colorTable[this.animFrame][keyTable[0]][keyTable[0]]]
														.anchorY,
								keyTable[5], keyTable[23]);

						Renderer.draw(g, coverObj.frames[Actor.colorTable[this.animFrame][keyTable[3]][keyTable[0]]].image,
								this.posX
										- Actor.colorTable[this.animFrame][keyTable[3]][keyTable[3]]
												- coverObj.frames[Actor.colorTable[this.animFrame][keyTable[3]][keyTable[0]]]
														.anchorX,
								this.posY
										- Actor.colorTable[this.animFrame][keyTable[3]][keyTable[5]]
												+ coverObj.frames[Actor.colorTable[this.animFrame][keyTable[3]][keyTable[0]]]
														.anchorY,
								keyTable[5], keyTable[23]);

						Renderer.draw(g, sandObj.frames[Actor.colorTable[this.animFrame][keyTable[5]][keyTable[0]]].image,
								this.posX
										- Actor.colorTable[this.animFrame][keyTable[5]][keyTable[3]]
												- sandObj.frames[Actor.colorTable[this.animFrame][keyTable[5]][keyTable[0]]]
														.anchorX,
								this.posY
										- Actor.colorTable[this.animFrame][keyTable[5]][keyTable[5]]
												+ sandObj.frames[Actor.colorTable[this.animFrame][keyTable[5]][keyTable[0]]]
														.anchorY,
								keyTable[5], keyTable[23]);
					}
					// cost doubles as the effect's frame index, and a negative value turns the
					// effect off.
					if (this.cost >= 0 && this.currentItem != null && this.team == 0) {
						Renderer.draw(g, this.currentItem.frames[this.cost].sprite,
								this.posX + this.currentItem.frames[this.cost].offsetX,
								this.posY + this.currentItem.frames[this.cost].offsetY, keyTable[0], keyTable[6]);
						// Advances one frame every keyTable[5] ticks, so the animation runs slower
						// than the tick rate.
						if (Game.tick % keyTable[5] == 0) {
							this.cost += keyTable[3];
							// Wrapping right after the increment keeps cost a valid index into
							// frames for the next render.
							if (this.cost >= this.currentItem.frames.length) {
								this.cost = keyTable[0];
							}
						}
					}
					// When highlighted, the name label is drawn higher and the marker is placed
					// above the tile.
					if (Actor.getInstance().currentPath != null && Actor.getInstance().currentPath.equals(this)) {
						Fonts.labelFont.drawString(g, this.type.name, this.posX,
								this.posY - this.priority - Fonts.baseFont.getHeight() - keyTable[2], keyTable[5], Fonts.labelColor);
						Renderer.draw(g, keyTable[16], this.posX, this.posY - this.priority - keyTable[5], keyTable[0],
								keyTable[17]);
					} else {
						Fonts.labelFont.drawString(g, this.type.name, this.posX,
								this.posY - this.priority - keyTable[6] - Fonts.baseFont.getHeight(), keyTable[5], Fonts.labelColor);
					}
				}
			}
		}
	}

	private static String encodedTable;
	private static void initEncodedTable() {
		byte[] encoded = { };
		encodedTable = decodeEntries(encoded);
	}

	// Decodes the packed constant table; returns an empty string when the checksum does not match.
	private static String decodeEntries(byte[] encoded) {
		// The last two bytes hold a big-endian 16-bit checksum and the rest is payload, so input
		// shorter than two bytes cannot be decoded.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = { };
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with the low byte of i*13 and a key byte, and then a second key
			// byte is subtracted. Masking the key indices with 0xF reads the key as 16 bytes.
			decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// A rolling hash times 31, trimmed to 16 bits at each step so it can be compared with
			// the two stored bytes.
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each element is cast to Tile, so a non-Tile entry in World.tiles throws ClassCastException.
	 * Clearing currentItem lets update() pick a new effect on its next call.
	 */
	public static void clearAllImages() {
		for (int i = keyTable[0]; i < World.tiles.size(); i++) {
			Actor t;
			(t = (Tile) World.tiles.elementAt(i)).currentItem = null;
			t.cost = keyTable[1];
		}
	}

	private static int[] keyTable;
	private static void initKeyTable() {
		String s = encodedTable;
		// Four chars pack into one int, high char first, and any trailing chars short of four are
		// dropped. An empty string gives an empty table, so any later keyTable read throws.
		int count = s.length() / 4;
		keyTable = new int[count];
		for (int i = 0; i < count; i++) {
			keyTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
				(s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	static {
		initEncodedTable();
		initKeyTable();
	}

	@Override
	public final void update() {
		// An effect is chosen only while none is set, and it then persists until clearAllImages
		// runs.
		if (this.currentItem == null) {
			// Tile kind expected for each slot index
			byte[] information = new byte[keyTable[2]];
			information[keyTable[0]] = (byte) keyTable[1];
			information[keyTable[3]] = (byte) keyTable[4];
			information[keyTable[5]] = (byte) keyTable[4];
			information[keyTable[6]] = (byte) keyTable[7];
			information[keyTable[8]] = (byte) keyTable[7];
			information[keyTable[9]] = (byte) keyTable[10];
			information[keyTable[11]] = (byte) keyTable[10];

			// Requires energy between keyTable[4] and keyTable[7] inclusive and a positive slot. A
			// slot at or past the array's length throws.
			if (Actor.getInstance().energy >= keyTable[4] && Actor.getInstance().energy <= keyTable[7] &&
					Actor.getInstance().terrain.slot > 0 &&
					information[Actor.getInstance().terrain.slot] == this.type.kind) {
				// With a task active, an effect is set only on the task's last step (position +
				// keyTable[3] == steps.length). Otherwise nothing is set and the check repeats on
				// the next update.
				if (Actor.getInstance().currentTask != null) {
					if (Actor.getInstance().currentTask != null && Actor.getInstance().currentTask.position + keyTable[3] == Actor.getInstance().currentTask.steps.length) {
						this.currentItem = World.effects[keyTable[12]];
						this.cost = keyTable[0];
					}
				} else {
					this.currentItem = World.effects[keyTable[13]];
					this.cost = keyTable[0];
				}
			} else {
				World.refreshState();
				byte moon = World.currentKind();
				// If the current kind matches, having no task gives effect keyTable[13], and
				// having a task gives keyTable[12] on its last step or keyTable[13] before then.
				// If the kind does not match, the tile keeps no effect.
				if (Actor.getInstance().currentTask != null || moon != this.type.kind) {
					if (Actor.getInstance().currentTask != null && moon == this.type.kind) {
						if (Actor.getInstance().currentTask.position + keyTable[3] == Actor.getInstance().currentTask.steps.length) {
							this.currentItem = World.effects[keyTable[12]];
						} else {
							this.currentItem = World.effects[keyTable[13]];
						}
						this.cost = keyTable[0];
					}
				} else {
					this.currentItem = World.effects[keyTable[13]];
					this.cost = keyTable[0];
				}
			}
		}

		// Runs on every call, whether or not an effect was assigned.
		super.update();
	}
}
