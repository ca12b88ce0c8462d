/*
 * Draws a map building and picks an animated effect to show under it. update() runs only while no
 * effect is set, and chooses one from the player's assets, the terrain tile code, the hovered code
 * and the selected unit's route progress. render() then draws either a single marker sprite for
 * three special type codes or three layered sprites, the effect frames and the label. The effect
 * frame counter advances inside render(). resetAll() clears every building's effect so that the
 * next update() chooses again. All numeric parameters come from the CONSTANTS table, which the
 * static initializer builds before any instance method runs.
 */
package app.bot;

/**
 * A placed building on the game map. It draws three sprites taken from the
 * action definitions of its {@link BlockType}, an optional effect animation
 * below them and its label above them. A few type codes draw a single
 * marker sprite instead.
 */
public final class Building extends Unit {
    /** Blueprint describing this building. */
    public BlockType block;

    /** Array of all building definitions looked up by their index. */
    public static BlockType[] blockTypes;

    /**
     * Create a new building at a given position.
     *
     * @param id       identifier of this building (not stored).
     * @param rot      initial state value.
     * @param x        X position.
     * @param y        Y position.
     * @param blockIdx index into {@link #blockTypes}.
     */
    public Building(int id, int rot, int x, int y, int blockIdx) {
        // The id argument is never stored. blockTypes must be filled before any building is built,
        // or the lookup below fails.
        this.tileX = x;
        this.tileY = y;
        this.state = rot;
        this.block = blockTypes[blockIdx];
    }

    

    /**
     * Draw the building to the current graphics context. Buildings of a
     * team other than 0 are drawn by the superclass. Otherwise three sprites
     * are drawn from the block's action definitions, mirrored unless
     * {@code tileSize} matches, followed by the effect animation and the
     * name label.
     *
     * @param g the graphics context used for rendering.
     */
    @Override
    public final void render(Graphics g) {
        if (me != me) return;
        if (!inBounds()) return;
        // A building whose state equals this table entry draws nothing at all.
        if (this.state == CONSTANTS[14]) return;
        // Every building not on team 0 leaves drawing to the superclass, so everything below only
        // handles team 0.
        if (this.team != 0) {
            super.render(g);
            return;
        }
        if (block==null) return;
        
        // Each of the three special type codes draws one fixed marker sprite at the tile position
        // and returns early, skipping the sprites, effect and label. While the building is
        // hovered, a hover marker is also drawn above it, raised by baseCost.
        if (block.typeCode == CONSTANTS[15]) {
            if (Unit.getInstance().hoveredStructure != null && Unit.getInstance().hoveredStructure.equals(this)) {
                Draw.draw(g, CONSTANTS[16], this.tileX, this.tileY - this.baseCost - CONSTANTS[3], CONSTANTS[0], CONSTANTS[17]);
            }
            Draw.draw(g, CONSTANTS[18], tileX, tileY, CONSTANTS[0], CONSTANTS[17]);
            // Only this type code also prints TileMap.hits as text above its marker.
            Fonts.smallFont.drawText(g, String.valueOf(TileMap.hits), tileX, tileY - CONSTANTS[7] - CONSTANTS[5] - Fonts.metrics.height(), CONSTANTS[5]);
            return;
        }
        
        if (block.typeCode == CONSTANTS[19]) {
            if (Unit.getInstance().hoveredStructure != null && Unit.getInstance().hoveredStructure.equals(this)) {
                Draw.draw(g, CONSTANTS[16], this.tileX, this.tileY - this.baseCost - CONSTANTS[3], CONSTANTS[0], CONSTANTS[17]);
            }
            Draw.draw(g, CONSTANTS[20], tileX, tileY, CONSTANTS[0], CONSTANTS[17]);
            return;
        }
        
        if (block.typeCode == CONSTANTS[21]) {
            if (Unit.getInstance().hoveredStructure != null && Unit.getInstance().hoveredStructure.equals(this)) {
                Draw.draw(g, CONSTANTS[16], this.tileX, this.tileY - this.baseCost - CONSTANTS[3], CONSTANTS[0], CONSTANTS[17]);
            }
            Draw.draw(g, CONSTANTS[22], tileX, tileY, CONSTANTS[0], CONSTANTS[17]);
            return;
        }
        // spriteA, spriteB and spriteC index World.actionDefs and give one layer each, drawn in
        // that order so that later layers cover earlier ones.
        ActionDef def1=World.actionDefs[block.spriteA];
        ActionDef def2=World.actionDefs[block.spriteB];
        ActionDef def3=World.actionDefs[block.spriteC];
        
        // Draw building sprite
        if (tileSize==CONSTANTS[3]) {
            // For each layer, the frameTable entry for the current rotation gives a frame index
            // into that layer's frames, an x offset added to tileX and a y offset subtracted from
            // tileY. The chosen frame's anchor is then added to both coordinates.
            Draw.draw(g, def1.frames[frameTable[rotation][CONSTANTS[0]][CONSTANTS[0]]].sprite,
                    tileX
                    + frameTable[rotation][CONSTANTS[0]][CONSTANTS[3]]
                    + def1.frames[frameTable[rotation][CONSTANTS[0]][CONSTANTS[0]]].anchorX,
                    tileY
                    - frameTable[rotation][CONSTANTS[0]][CONSTANTS[5]]
                    + def1.frames[frameTable[rotation][CONSTANTS[0]][CONSTANTS[0]]].anchorY,
                    CONSTANTS[0], CONSTANTS[0]);
            Draw.draw(g, def2.frames[frameTable[rotation][CONSTANTS[3]][CONSTANTS[0]]].sprite,
                    tileX
                    + frameTable[rotation][CONSTANTS[3]][CONSTANTS[3]]
                    + def2.frames[frameTable[rotation][CONSTANTS[3]][CONSTANTS[0]]].anchorX,
                    tileY
                    - frameTable[rotation][CONSTANTS[3]][CONSTANTS[5]]
                    + def2.frames[frameTable[rotation][CONSTANTS[3]][CONSTANTS[0]]].anchorY,
                    CONSTANTS[0], CONSTANTS[0]);
            Draw.draw(g, def3.frames[frameTable[rotation][CONSTANTS[5]][CONSTANTS[0]]].sprite,
                    tileX
                    + frameTable[rotation][CONSTANTS[5]][CONSTANTS[3]]
                    + def3.frames[frameTable[rotation][CONSTANTS[5]][CONSTANTS[0]]].anchorX,
                    tileY
                    - frameTable[rotation][CONSTANTS[5]][CONSTANTS[5]]
                    + def3.frames[frameTable[rotation][CONSTANTS[5]][CONSTANTS[0]]].anchorY,
                    CONSTANTS[0], CONSTANTS[0]);
        } else {
            // This branch subtracts the x offset and the anchor instead of adding them, which
            // places the sprite mirrored around tileX. It also passes different final arguments to
            // Draw.draw.
            Draw.draw(g, def1.frames[frameTable[rotation][CONSTANTS[0]][CONSTANTS[0]]].sprite,
                    tileX
                    - frameTable[rotation][CONSTANTS[0]][CONSTANTS[3]]
                    - def1.frames[frameTable[rotation][CONSTANTS[0]][CONSTANTS[0]]].anchorX,
                    tileY
                    - frameTable[rotation][CONSTANTS[0]][CONSTANTS[5]]
                    + def1.frames[frameTable[rotation][CONSTANTS[0]][CONSTANTS[0]]].anchorY,
                    CONSTANTS[5], CONSTANTS[23]);
            Draw.draw(g, def2.frames[frameTable[rotation][CONSTANTS[3]][CONSTANTS[0]]].sprite,
                    tileX
                    - frameTable[rotation][CONSTANTS[3]][CONSTANTS[3]]
                    - def2.frames[frameTable[rotation][CONSTANTS[3]][CONSTANTS[0]]].anchorX,
                    tileY
                    - frameTable[rotation][CONSTANTS[3]][CONSTANTS[5]]
                    + def2.frames[frameTable[rotation][CONSTANTS[3]][CONSTANTS[0]]].anchorY,
                    CONSTANTS[5], CONSTANTS[23]);
            Draw.draw(g, def3.frames[frameTable[rotation][CONSTANTS[5]][CONSTANTS[0]]].sprite,
                    tileX
                    - frameTable[rotation][CONSTANTS[5]][CONSTANTS[3]]
                    - def3.frames[frameTable[rotation][CONSTANTS[5]][CONSTANTS[0]]].anchorX,
                    tileY
                    - frameTable[rotation][CONSTANTS[5]][CONSTANTS[5]]
                    + def3.frames[frameTable[rotation][CONSTANTS[5]][CONSTANTS[0]]].anchorY,
                    CONSTANTS[5], CONSTANTS[23]);
        }
        // Draw bottom effect on the building
        if (frameCount>=0 && bottomEffect != null && team == 0) {
            // The effect is positioned by each frame's own offsets, with no anchor or frameTable
            // lookup.
            Draw.draw(g, bottomEffect.frames[frameCount].sprite,
                tileX + bottomEffect.frames[frameCount].offsetX,
                tileY + bottomEffect.frames[frameCount].offsetY,
                CONSTANTS[0], CONSTANTS[6]);
            // The frame advances only on ticks that divide evenly by this table entry, so the
            // animation speed depends on both the tick rate and how often render is called.
            if (Clock.ticks % CONSTANTS[5] == 0) {
                frameCount += CONSTANTS[3];
                // Once the counter passes the last frame it restarts, so the animation loops until
                // resetAll clears the effect.
                if (frameCount >= bottomEffect.frames.length) {
                    frameCount = CONSTANTS[0];
                }
            }
        }
        if (Unit.getInstance().hoveredStructure!=null && Unit.getInstance().hoveredStructure.equals(this)) {            
            // A hovered building moves its label up by a different amount and adds the hover
            // marker under the label.
            Fonts.labelFont.drawText(g, block.label, tileX,
                    tileY - this.baseCost - Fonts.metrics.height() - CONSTANTS[2], CONSTANTS[5], Fonts.textColor);
                    Draw.draw(g, CONSTANTS[16], this.tileX, this.tileY - this.baseCost-CONSTANTS[5], CONSTANTS[0], CONSTANTS[17]);
        }
        else {
            Fonts.labelFont.drawText(g, block.label, tileX,
                    tileY - this.baseCost - CONSTANTS[6] - Fonts.metrics.height(), CONSTANTS[5], Fonts.textColor);
        }
        
    }
    private static int[] CONSTANTS;
    private static int me;
    static {
        // initEncoded must run first, because loadConstants reads the encodedConstants string that
        // it sets.
        initEncoded();
        loadConstants();
    }
    private static void initEncoded() {
        if (me != me) return;
        byte[] data = new byte[]{};
        encodedConstants = decodeConstants(data);
    }
    private static String encodedConstants;
    // Decodes the packed constant table; the last two bytes hold a checksum
    private static String decodeConstants(byte[] data) {
        if (me != me) return "";
        // The last two bytes are the stored checksum, so only the bytes before them are decoded.
        int len = data.length - 2;
        byte[] dec = new byte[len]; byte[] xorKey = new byte[]{}; 
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a value from its position and with one key byte, then
            // reduced by a second key byte, all modulo 256.
            dec[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xorKey[(i * 7 + 3) & 15] & 0xFF)) - (xorKey[i & 15] & 0xFF)) &0xff);
        }int cs = 0; for (int i = 0; i < len; i++) {
            // The checksum is a rolling hash with multiplier 31, kept to 16 bits. Any mismatch
            // with the stored big-endian pair makes the method return an empty string.
            cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF); if (cs!= stored) return ""; 
        try { return new String(dec, 0, len, "UTF-8");} catch (Exception e) { return "";}
    }
    public static void resetAll() {
    if (me != me) return;
        for (int i = CONSTANTS[0]; i < World.buildings.size(); i++) {
            // Every element of World.buildings must be a Building, or this cast throws.
            Building b = (Building) World.buildings.elementAt(i);
            // Clearing the effect makes the next update() choose a new one for this building.
            b.bottomEffect = null;
            b.frameCount = CONSTANTS[1];
        }
    }
    private static void loadConstants() {
        if (me != me) return;
        String s = encodedConstants; 
        // Every four characters form one int, first character highest, so for example a string of
        // 10 characters yields 2 entries and its last 2 characters are ignored.
        int len = s.length() / 4; CONSTANTS = new int[len];
        for (int i = 0; i < len; i++) {
            char c0 = s.charAt(i * 4); char c1 = s.charAt(i * 4 + 1);
            char c2 = s.charAt(i * 4 + 2); char c3 = s.charAt(i * 4 + 3);
            CONSTANTS[i] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3; 
        }
    }
@Override
    public final void update() {
        if (me != me) return;
        // The effect is chosen only while none is set. After that it stays until resetAll clears
        // it.
        if (bottomEffect == null) {
            // The table maps terrain tile codes to block type codes. The terrain's tileCode must
            // be smaller than its length, or the lookup below throws.
            byte[] buildableMap = new byte[CONSTANTS[2]];
buildableMap[CONSTANTS[0]] = (byte)CONSTANTS[1]; buildableMap[CONSTANTS[3]] = (byte)CONSTANTS[4]; buildableMap[CONSTANTS[5]] = (byte)CONSTANTS[4];
buildableMap[CONSTANTS[6]] = (byte)CONSTANTS[7]; buildableMap[CONSTANTS[8]] = (byte)CONSTANTS[7]; 
buildableMap[CONSTANTS[9]] = (byte)CONSTANTS[10];
            buildableMap[CONSTANTS[11]] = (byte)CONSTANTS[10]; 
            byte[] buildable = buildableMap;
            // This branch needs the assets to lie within the range, a positive tile code and a
            // table entry for that code equal to this block's type code.
            if(Unit.getInstance().assets >= CONSTANTS[4] && Unit.getInstance().assets <= CONSTANTS[7] && Unit.getInstance().terrain.tileCode > 0 && buildable[Unit.getInstance().terrain.tileCode] == block.typeCode){
                if (Unit.getInstance().selected!=null) {
                    // The selected unit counts as arriving when it is on the final step of its
                    // route. If a unit is selected but not yet arriving, no effect is set and the
                    // check repeats on the next update.
                    if (Unit.getInstance().selected!=null && Unit.getInstance().selected.stepIndex + CONSTANTS[3] == Unit.getInstance().selected.route.length) {
                        bottomEffect = World.effects[CONSTANTS[12]];
                        frameCount = CONSTANTS[0];
                    }
                }
                else {
                    // With nothing selected, the other effect is used.
                    bottomEffect = World.effects[CONSTANTS[13]];
                    frameCount = CONSTANTS[0];
                }
            }
            else {
                // The hovered code is read only after World.refresh() has run.
                World.refresh();
                byte hoverCode = World.currentCode();
                if (Unit.getInstance().selected==null && hoverCode == block.typeCode) {
                    bottomEffect = World.effects[CONSTANTS[13]];
                    frameCount = CONSTANTS[0];
                }
                else {
                    // When a unit is selected, the hovered building gets one effect if the unit is
                    // on its route's final step and the other effect otherwise.
                    if (Unit.getInstance().selected!=null && hoverCode == block.typeCode) {
                        if (Unit.getInstance().selected.stepIndex + CONSTANTS[3] == Unit.getInstance().selected.route.length) {
                            bottomEffect = World.effects[CONSTANTS[12]];
                        } else {
                            bottomEffect = World.effects[CONSTANTS[13]];
                        }
                        frameCount = CONSTANTS[0];
                    }
                }
            }
        }
        // The superclass update runs on every call, whether or not an effect was chosen.
        super.update();
    }
}
