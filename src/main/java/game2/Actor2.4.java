/*
 * Draws one game actor per frame. A vertical bob offset taken from a shared byte table is applied
 * first. The sprite is then drawn in one of three ways: as whole images for static kinds, as
 * per-frame parts cut from one sheet for animated kinds, or as a timed shrinking sequence for two
 * special kinds. Last come the optional health bar, badge and status icons above it. All sizes,
 * kinds, colours and icon ids are read from the static constants table, and sprite data from defs
 * indexed by kind, so both must be loaded before any actor is built or drawn.
 */
package game2;

public final class Actor2 extends Entity {
    private static Registry registry;
    /**
     * Sprite definitions indexed by an actor's kind; draw reads images, regions, frames and
     * frameSequence from the entry for this.kind.
     */
    public static AnimationDefinition[] defs;
    private static String errorPrefix;
    public static Actor cursorImage;
    private Actor barImage;
    private Actor anchor;
    private Actor2 leader;
    public Actor enemy;
    public Actor attackTarget;
    /**
     * Shared int table from which every kind id, colour, icon id, size and offset in draw is read;
     * it must be filled before any instance exists because the facing initializer below reads it.
     */
    private static int[] constants;
    private static byte[][] tables;
    private static int rotationAngle;
    /**
     * Start time in milliseconds for the timed sequence of the two special kinds; draw only reads
     * it and compares the current clock against it.
     */
    private long lastTick;
    /**
     * Index into Actor.mapBytes for the vertical bob; a negative value leaves drawY unchanged.
     */
    private byte cycleIndex;
    /**
     * Position within the definition's frameSequence; frame is reloaded from that sequence each
     * time this advances.
     */
    private int animStep;
    public boolean isStatic;
    public short badgeType;
    /**
     * Index into def.frames for animated kinds, or into def.images for the others.
     */
    private int frame;
    public int height;
    public boolean blinking;
    public boolean animated;
    public boolean hurt;
    public int damage;
    public int state;
    public int posY;
    public int posX;
    public int delay;
    /**
     * Read once per instance at construction, so constants must already be set or construction
     * fails.
     */
    public int facing = Actor2.constants[0];
    public int width;
    public boolean airborne;
    public boolean carrying;
    public int kind;

    /**
     * Renders this actor and its decorations onto g. Exceptions thrown while drawing the sprite
     * are printed and swallowed, so the bar and icons still draw; failures before or after that
     * block propagate.
     */
    public final void draw(Graphics g) {
        if (rotationAngle != rotationAngle) {
            int value = rotationAngle;
        }
        // Nothing is drawn unless isBlocked() returns true.
        if (!this.isBlocked()) {
            return;
        }
        int drawY = this.posY;
        // Some kinds bob along the shared offset table
        if (this.kind == constants[114] || this.kind == constants[115]
                || this.kind == constants[116] || this.kind == constants[117]) {
            this.cycleIndex += constants[0];
            // Wraps the index to constants[1] once it would pass the last table entry, so the
            // lookup below stays in range.
            if (this.cycleIndex > Actor.mapBytes.length - constants[0]) {
                this.cycleIndex = (byte) constants[1];
            }
        }
        if (this.cycleIndex >= 0) {
            drawY += Actor.mapBytes[this.cycleIndex];
        }
        // Only in this map mode is the kind checked against defs before use; a bad kind, a null
        // entry or an empty image array skips the actor silently.
        if (TileMap.imageIndex == constants[17]) {
            if (this.kind < 0 || this.kind >= defs.length) {
                return;
            }
            if (defs[this.kind] == null) {
                return;
            }
            if (defs[this.kind].images == null || defs[this.kind].images.length == 0) {
                return;
            }
        }
        AnimationDefinition def = defs[this.kind];
        // Static kinds measure their first image once and cache the size, since a non-zero width
        // or height is never re-measured. Animated kinds are reset to the fixed size constants[63]
        // on every draw.
        if (!this.animated) {
            if (this.width == 0) {
                this.width = Graphics.getImageWidth(def.images[constants[1]]);
            }
            if (this.height == 0) {
                this.height = Graphics.getImageHeight(def.images[constants[1]]);
            }
        } else {
            this.width = constants[63];
            this.height = constants[63];
        }
        // The underlay goes down before the sprite so the sprite covers it; the overlay at the end
        // of the try is drawn last and is skipped if sprite drawing throws.
        this.drawUnderlay(g, this.posX, drawY, constants[1]);
        try {
            // A positive facing uses constants[1], any other value mirrors with constants[18];
            // kind constants[118] is never mirrored.
            int transform = this.facing > 0 ? constants[1] : constants[18];
            if (this.kind == constants[118]) {
                transform = constants[1];
            }
            // Kinds constants[13] and constants[14] in state constants[0] take the timed branch
            // below; every other combination draws normally.
            if (this.kind != constants[13] && this.kind != constants[14] || this.state != constants[0]) {
                if (this.animated) {
                    if (this.getDef().frames != null) {
                        // Kinds below constants[113] draw every part of the current frame without
                        // advancing it; when facing is not positive, each part's X offset is
                        // negated and a different anchor is used.
                        if (this.kind < constants[113]) {
                            Frame currentFrame = this.getDef().frames[this.frame];
                            for (int part = constants[1]; part < currentFrame.offsetsX.length; part++) {
                                AnimationDefinition partDef = this.getDef();
                                byte regionIndex = currentFrame.regionIndices[part];
                                Region region = partDef.regions[regionIndex];
                                if (this.facing > 0) {
                                    g.drawRegion(this.getDef().images[constants[1]], region.srcX, region.srcY, region.width, region.height, constants[1],
                                            this.posX + currentFrame.offsetsX[part], drawY + currentFrame.offsetsY[part] - constants[0], constants[52]);
                                } else {
                                    g.drawRegion(this.getDef().images[constants[1]], region.srcX, region.srcY, region.width, region.height, constants[18],
                                            this.posX - currentFrame.offsetsX[part], drawY + currentFrame.offsetsY[part] - constants[0], constants[47]);
                                }
                            }
                        } else {
                            try {
                                // Advance the frame sequence every other tick
                                if (Game.frameCount % constants[18] == 0 && this.state != constants[12]) {
                                    this.animStep += constants[0];
                                    // Past the end of frameSequence, animStep wraps to
                                    // constants[1]. The frame index itself is always taken from
                                    // the sequence and is never stepped directly.
                                    if (this.animStep > this.getDef().frameSequence.length - constants[0]) {
                                        this.animStep = constants[1];
                                    }
                                    this.frame = this.getDef().frameSequence[this.animStep];
                                }
                                Frame currentFrame = this.getDef().frames[this.frame];
                                for (int part = constants[1]; part < currentFrame.offsetsX.length; part++) {
                                    // Parts whose visibility byte is zero are skipped entirely.
                                    if (currentFrame.visibility[part] != 0) {
                                        AnimationDefinition partDef = this.getDef();
                                        byte regionIndex = currentFrame.regionIndices[part];
                                        Region region;
                                        int srcX = (region = partDef.regions[regionIndex]).srcX;
                                        int srcY = region.srcY;
                                        int partWidth = region.width;
                                        int partHeight = region.height;
                                        int offsetX = currentFrame.offsetsX[part];
                                        short offsetY = currentFrame.offsetsY[part];
                                        // Keep the source region inside the sheet
                                        if (srcX > this.getDef().images[constants[1]].getWidth()) {
                                            srcX = constants[1];
                                        }
                                        if (srcY > this.getDef().images[constants[1]].getHeight()) {
                                            srcY = constants[1];
                                        }
                                        // Trims the part to the sheet edge. For example, with a
                                        // 64-pixel-wide sheet, srcX 50 and width 20, the width
                                        // becomes 64 − 50 = 14.
                                        if (srcX + partWidth > this.getDef().images[constants[1]].getWidth()) {
                                            partWidth = this.getDef().images[constants[1]].getWidth() - srcX;
                                        }
                                        if (srcY + partHeight > this.getDef().images[constants[1]].getHeight()) {
                                            partHeight = this.getDef().images[constants[1]].getHeight() - srcY;
                                        }
                                        // A part whose flip flag equals constants[0] is mirrored;
                                        // the frame data stores parts for one facing only.
                                        int partTransform = currentFrame.flips[part] == constants[0] ? constants[18] : constants[1];
                                        // For the other facing, each part's flip is inverted and
                                        // its offset moved so the whole figure mirrors around
                                        // posX. An unflipped part at offsetX 5 with width 10
                                        // becomes flipped at −(5 + 10) = −15, and a flipped one
                                        // shifts right by its width.
                                        if (this.facing == constants[0]) {
                                            if (partTransform == constants[18]) {
                                                partTransform = constants[1];
                                                offsetX += partWidth;
                                            } else {
                                                partTransform = constants[18];
                                                offsetX = -(offsetX + partWidth);
                                            }
                                        }
                                        g.drawRegion(this.getDef().images[constants[1]], srcX, srcY, partWidth, partHeight, partTransform,
                                                this.posX + offsetX, drawY + offsetY, constants[1]);
                                    }
                                }
                            } catch (Exception e) {
                                // Prints the failing kind after errorPrefix. paint(g) still runs
                                // afterwards, so one bad part does not stop the rest of the actor
                                // drawing.
                                e.printStackTrace();
                                System.err.println(new StringBuilder(errorPrefix).append(this.kind).toString());
                            }
                            this.paint(g);
                        }
                    }
                } else if (this.kind == constants[3] && this.state != constants[8]) {
                    // Draws the whole of def.images[frame] with the facing transform.
                    g.drawRegion(def.images[this.frame], constants[1], constants[1], Graphics.getImageWidth(def.images[this.frame]), Graphics.getImageHeight(def.images[this.frame]), transform, this.posX, drawY, RenderLayer.defaultAnchor);
                } else {
                    g.drawRegion(def.images[this.frame], constants[1], constants[1], Graphics.getImageWidth(def.images[this.frame]), Graphics.getImageHeight(def.images[this.frame]), transform, this.posX, drawY, RenderLayer.defaultAnchor);
                }
            } else {
                long now;
                // Timed sequence measured from lastTick. Up to 400 ms the full image is drawn; up
                // to 800 ms its height is scaled by constants[12] / constants[17]; up to 1200 ms
                // it is divided by constants[12]; after that no sprite is drawn, but the icons
                // below still cycle.
                if ((now = System.currentTimeMillis()) - this.lastTick < 400L) {
                    g.drawRegion(def.images[this.frame], constants[1], constants[1], Graphics.getImageWidth(def.images[this.frame]), Graphics.getImageHeight(def.images[this.frame]), transform, this.posX, drawY, RenderLayer.defaultAnchor);
                } else if (now - this.lastTick < 800L) {
                    g.drawRegion(def.images[this.frame], constants[1], constants[1], Graphics.getImageWidth(def.images[this.frame]), constants[12] * Graphics.getImageHeight(def.images[this.frame]) / constants[17], transform, this.posX, drawY, RenderLayer.defaultAnchor);
                } else if (now - this.lastTick < 1200L) {
                    g.drawRegion(def.images[this.frame], constants[1], constants[1], Graphics.getImageWidth(def.images[this.frame]), Graphics.getImageHeight(def.images[this.frame]) / constants[12], transform, this.posX, drawY, RenderLayer.defaultAnchor);
                }
                // Cycles icons constants[119] to constants[121] across one period of frameCount
                // modulo constants[8]; phases at or above constants[44] draw no icon.
                if (Game.frameCount % constants[8] < constants[18]) {
                    Renderer.drawIcon(g, constants[119], this.posX, drawY, constants[1], RenderLayer.defaultAnchor);
                } else if (Game.frameCount % constants[8] < constants[45]) {
                    Renderer.drawIcon(g, constants[120], this.posX, drawY, constants[1], RenderLayer.defaultAnchor);
                } else if (Game.frameCount % constants[8] < constants[44]) {
                    Renderer.drawIcon(g, constants[121], this.posX, drawY, constants[1], RenderLayer.defaultAnchor);
                }
            }
            this.drawOverlay(g, this.posX, drawY, constants[1]);
        }
        catch (Exception e) {
            // Sprite exceptions are only printed; drawing continues with the bar and icons.
            e.printStackTrace();
        }
        int barY = drawY;
        // Health bar for the currently selected actor
        if (Actor.getInstance().currentRoute != null && Actor.getInstance().currentRoute.equals(this) && this.state != constants[0]) {
            if (this.animated) {
                // The bar measures delay against the larger of damage and delay, computed in long
                // so delay * 100 cannot overflow. For example, delay 30 and damage 120 give 25.
                // The division needs damage or delay to be non-zero.
                int maxValue = this.damage < this.delay ? this.delay : this.damage;
                int percent = (int) (this.delay * 100L / maxValue);
                int barWidth = this.width;
                int barHeight = constants[45];
                // These badge types get a taller bar, widened by barWidth / constants[18].
                if (this.badgeType == constants[0] || this.badgeType == constants[18] || this.badgeType == constants[12] || this.animated) {
                    barHeight = constants[44];
                    barWidth += barWidth / constants[18];
                }
                // Two pixels are added to barWidth before the fill is computed, so a width of 40
                // becomes 42. The fill is clamped to at least constants[18] so a low value stays
                // visible.
                int fillWidth = (barWidth += 2) * percent / constants[9];
                if (fillWidth < constants[18]) {
                    fillWidth = constants[18];
                }
                // Kinds constants[73] and constants[79] move the bar and badge up by
                // constants[52].
                if (this.kind == constants[73] || this.kind == constants[79]) {
                    barY = drawY - constants[52];
                }
                // Kinds constants[57] and constants[85] show icon constants[123] in place of a
                // bar.
                if (this.kind == constants[57] || this.kind == constants[85]) {
                    Renderer.drawIcon(g, constants[123], this.posX, barY - this.height, constants[1], constants[124]);
                } else {
                    // The background is filled in constants[122], the value fill is coloured by
                    // stateCode(), and the outline is drawn last in constants[1]. All three share
                    // one left edge, offset from posX by barWidth / constants[18] plus
                    // constants[0].
                    g.setColor(constants[122]);
                    g.fillRect(this.posX - barWidth / constants[18] - constants[0], barY - this.height - constants[54], barWidth, barHeight);
                    g.setColor(this.stateCode());
                    g.fillRect(this.posX - barWidth / constants[18] - constants[0], barY - this.height - constants[54], fillWidth, barHeight);
                    g.setColor(constants[1]);
                    g.drawRect(this.posX - barWidth / constants[18] - constants[0], barY - this.height - constants[54], barWidth, barHeight);
                }
            } else {
                // Same bar as the animated branch, except that kinds above constants[56] start
                // from width / constants[18].
                int maxValue = this.damage < this.delay ? this.delay : this.damage;
                int percent = (int) (this.delay * 100L / maxValue);
                int barWidth = this.width;
                if (this.kind > constants[56]) {
                    barWidth = this.width / constants[18];
                }
                int barHeight = constants[45];
                if (this.badgeType == constants[0] || this.badgeType == constants[18] || this.badgeType == constants[12] || this.animated) {
                    barHeight = constants[44];
                    barWidth += barWidth / constants[18];
                }
                int fillWidth = (barWidth += 2) * percent / constants[9];
                if (fillWidth < constants[18]) {
                    fillWidth = constants[18];
                }
                if (this.kind == constants[73] || this.kind == constants[79]) {
                    barY = drawY - constants[52];
                }
                if (this.kind == constants[57] || this.kind == constants[85]) {
                    Renderer.drawIcon(g, constants[123], this.posX, barY - this.height, constants[1], constants[124]);
                } else {
                    g.setColor(constants[122]);
                    g.fillRect(this.posX - barWidth / constants[18] - constants[0], barY - this.height - constants[54], barWidth, barHeight);
                    g.setColor(this.stateCode());
                    g.fillRect(this.posX - barWidth / constants[18] - constants[0], barY - this.height - constants[54], fillWidth, barHeight);
                    g.setColor(constants[1]);
                    g.drawRect(this.posX - barWidth / constants[18] - constants[0], barY - this.height - constants[54], barWidth, barHeight);
                }
            }
            // The badge label is indexed by badgeType. Types constants[0] and constants[18] use
            // the normal renderer, and constants[12] uses the alternate one. The airborne icon
            // sits higher (constants[127]) when a badge is present than without one
            // (constants[53]).
            if (this.badgeType > 0) {
                if (this.badgeType == constants[0]) {
                    Badges.normalRenderer.draw(g, Textures.labels[this.badgeType], this.posX, barY - this.height - constants[125], constants[18], Badges.style);
                } else if (this.badgeType == constants[18]) {
                    Badges.normalRenderer.draw(g, Textures.labels[this.badgeType], this.posX, barY - this.height - constants[125], constants[18], Badges.style);
                } else if (this.badgeType == constants[12]) {
                    Badges.altRenderer.draw(g, Textures.labels[this.badgeType], this.posX, barY - this.height - constants[125], constants[18], Badges.style);
                }
                if (this.airborne) {
                    Renderer.drawIcon(g, constants[126], this.posX, barY - this.height - constants[127], constants[1], constants[124]);
                }
            } else if (this.airborne) {
                Renderer.drawIcon(g, constants[126], this.posX, barY - this.height - constants[53], constants[1], constants[124]);
            }
        } else if (this.badgeType > 0) {
            if (this.badgeType == constants[0]) {
                Badges.normalRenderer.draw(g, Textures.labels[this.badgeType], this.posX, drawY - this.height - constants[52], constants[18], Badges.style);
            } else if (this.badgeType == constants[18]) {
                Badges.normalRenderer.draw(g, Textures.labels[this.badgeType], this.posX, drawY - this.height - constants[52], constants[18], Badges.style);
            } else if (this.badgeType == constants[12]) {
                Badges.altRenderer.draw(g, Textures.labels[this.badgeType], this.posX, drawY - this.height - constants[52], constants[18], Badges.style);
            }
            if (this.airborne) {
                Renderer.drawIcon(g, constants[126], this.posX, drawY - this.height - constants[128], constants[1], constants[124]);
            }
        } else if (this.airborne) {
            Renderer.drawIcon(g, constants[126], this.posX, drawY - this.height - constants[17], constants[1], constants[124]);
        }
        // Alternates two icons on frameCount modulo constants[18], centred at drawY minus height /
        // constants[18].
        if (this.blinking) {
            if (Game.frameCount % constants[18] == 0) {
                Renderer.drawIcon(g, constants[129], this.posX, drawY - this.height / constants[18], constants[1], constants[12]);
            } else {
                Renderer.drawIcon(g, constants[130], this.posX, drawY - this.height / constants[18], constants[1], constants[12]);
            }
        }
        if (this.carrying) {
            Renderer.drawIcon(g, constants[131], this.posX, drawY, constants[1], constants[124]);
        }
        // Phases of frameCount modulo constants[44] are paired, each pair selecting one of three
        // icons shown above the actor; phases outside these pairs draw nothing.
        if (this.isStatic) {
            int phase;
            if ((phase = Game.frameCount % constants[44]) == 0 || phase == constants[0]) {
                Renderer.drawIcon(g, constants[134], this.posX, drawY - this.height - constants[17], constants[1], constants[12]);
            } else if (phase == constants[18] || phase == constants[12]) {
                Renderer.drawIcon(g, constants[133], this.posX, drawY - this.height - constants[17], constants[1], constants[12]);
            } else if (phase == constants[45] || phase == constants[17]) {
                Renderer.drawIcon(g, constants[132], this.posX, drawY - this.height - constants[17], constants[1], constants[12]);
            }
        }
        // Over a period of frameCount modulo constants[49], icons constants[135] to constants[138]
        // play in turn at four spots around the sprite: upper-left, top-right, bottom-left, then
        // right. Phases not listed draw no icon.
        if (this.hurt) {
            int phase = Game.frameCount % constants[49];
            if (phase == 0) {
                Renderer.drawIcon(g, constants[135], this.posX - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[0]) {
                Renderer.drawIcon(g, constants[136], this.posX - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[18]) {
                Renderer.drawIcon(g, constants[137], this.posX - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[12]) {
                Renderer.drawIcon(g, constants[138], this.posX - this.width / constants[18], drawY - this.height + this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[45]) {
                Renderer.drawIcon(g, constants[135], this.posX + this.width / constants[18], drawY - this.height, constants[1], constants[12]);
            } else if (phase == constants[17]) {
                Renderer.drawIcon(g, constants[136], this.posX + this.width / constants[18], drawY - this.height, constants[1], constants[12]);
            } else if (phase == constants[44]) {
                Renderer.drawIcon(g, constants[137], this.posX + this.width / constants[18], drawY - this.height, constants[1], constants[12]);
            } else if (phase == constants[46]) {
                Renderer.drawIcon(g, constants[138], this.posX + this.width / constants[18], drawY - this.height, constants[1], constants[12]);
            } else if (phase == constants[8]) {
                Renderer.drawIcon(g, constants[135], this.posX - this.width / constants[18], drawY, constants[1], constants[12]);
            } else if (phase == constants[16]) {
                Renderer.drawIcon(g, constants[136], this.posX - this.width / constants[18], drawY, constants[1], constants[12]);
            } else if (phase == constants[43]) {
                Renderer.drawIcon(g, constants[137], this.posX - this.width / constants[18], drawY, constants[1], constants[12]);
            } else if (phase == constants[139]) {
                Renderer.drawIcon(g, constants[138], this.posX - this.width / constants[18], drawY, constants[1], constants[12]);
            } else if (phase == constants[54]) {
                Renderer.drawIcon(g, constants[135], this.posX + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[111]) {
                Renderer.drawIcon(g, constants[136], this.posX + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[140]) {
                Renderer.drawIcon(g, constants[137], this.posX + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);
            } else if (phase == constants[53]) {
                Renderer.drawIcon(g, constants[138], this.posX + this.width / constants[18], drawY - this.height / constants[45], constants[1], constants[12]);
            }
        }
    }
}
