/*
 * Keeps the loaded tile map and its images in static fields, draws the visible part of the map in
 * two passes, and searches vertically for an unblocked position. drawBackground paints cells whose
 * flags contain codes[71], plus icon and animated layers beneath them, and can repeat the last map
 * row below the map. drawTerrain paints every other cell, using per-level rules selected by
 * currentLevel2, with animation frames taken from Clock.frameCounter. Both passes walk the tile
 * range Viewport gives and read the same tiles, mapWidth, tileSize and image fields, so those must
 * be set before either pass runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileMap
{
    private static byte[][] resourceBytes;
    /**
     * Table of constants that nearly every size, flag mask, tile id and level number below is read
     * from, so changing one entry changes each place that indexes it.
     */
    private static int[] codes;
    /**
     * Scratch value written for each parallax tile in drawTerrain; it holds the shifted
     * destination x less Viewport.scrollX, not a y position.
     */
    private static int isoY;
    private static Image iconImage;
    public static int mapHeight;
    public static int mapWidth;
    private static Image cursorImage;
    /**
     * Kept between calls: it is only reassigned when currentLevel equals codes[24], so otherwise
     * the value from an earlier call or load stays in use.
     */
    private static int bottomRowTile;
    public static int offsetY;
    private static Image[] frames;
    private static int checkValue;
    /**
     * Exclusive lower limit for the downward probes in findNearestClear.
     */
    public static int maxY;
    public static short currentLevel;
    private static Image animatedTileImage;
    private static Image animImage;
    private static Image altGroundImage;
    private static int isoX;
    public static byte tileSize;
    /**
     * Map cells in row-major order, read as tiles[ty * mapWidth + tx]; each stored value has
     * codes[5] subtracted before it is used as a strip index.
     */
    public static char[] tiles;
    private static Image currentImage;
    private static Image[] animFrames;
    public static int offsetX;
    /**
     * Selects which per-level branches drawTerrain takes and which ground image drawBackground
     * uses.
     */
    public static int currentLevel2;

    // Returns a y position near the given one that is not blocked, searching upward first, then downward.
    public static int findNearestClear(int x, int y) {
        if (checkValue != checkValue) {
            int i = checkValue;
        }
        // The search runs only when the point codes[62] above y has a codes[175] bit set;
        // otherwise y is returned unchanged.
        if ((tileAtPixel(x, y - codes[62]) & codes[175]) != 0) {
            // From here on y holds the snapped value, so that is what comes back when no probe is
            // clear.
            y = snapToTile(y);
            // Upward probes start codes[114] above y and move 24 per step; if the first is blocked
            // and the second, at y - codes[114] - 24, is clear, the result is y - 24 because
            // codes[114] is added back.
            for (int step = codes[114]; step < codes[176]; step += 24) {
                int flags = tileAtPixel(x, y - step);
                // The y - step > 0 test rejects probes at or above the top edge even when their
                // flags are clear.
                if (y - step > 0 && (flags & codes[175]) == 0) {
                    return y - step + codes[114];
                }
            }
            // Downward probes return y + step with no adjustment and stop before maxY; they run
            // only after every upward probe failed.
            for (int step = codes[114]; step < codes[54]; step += 24) {
                int flags = tileAtPixel(x, y + step);
                if (y + step < maxY && (flags & codes[175]) == 0) {
                    return y + step;
                }
            }
        }
        return y;
    }

    public static final void drawTerrain(Canvas graphics) {
        if (checkValue != checkValue) {
            int i = checkValue;
        }
        // Columns form the outer loop, so cells are drawn column by column within the Viewport
        // bounds, upper bounds exclusive.
        for (int tx = Viewport.firstTileX; tx < Viewport.lastTileX; tx++) {
            for (int ty = Viewport.firstTileY; ty < Viewport.lastTileY; ty++) {
                int tile = tiles[ty * mapWidth + tx] - codes[5];
                // Cells carrying all codes[71] bits are left to drawBackground and skipped here
                // entirely.
                if ((getTile(tx, ty) & codes[71]) != codes[71]) {
                    // On level codes[3], a cell with the codes[24] flag borrows its image from the
                    // cell one row up; tile is overwritten with that cell's value.
                    if (currentLevel2 == codes[3] && (getTile(tx, ty) & codes[24]) == codes[24]) {
                        // the tile is chosen from the one directly above
                        int aboveY = ty - codes[5];
                        if ((tile = tiles[aboveY * mapWidth + tx] - codes[5]) == codes[4]) {
                            graphics.drawRegion(currentImage, codes[2], codes[63] * tileSize, codes[114], codes[114], codes[2],
                                    tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if (tile == codes[7]) {
                            graphics.drawRegion(currentImage, codes[2], codes[27] * tileSize, codes[114], codes[114], codes[2],
                                    tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if (tile == codes[64] || tile == codes[44] || tile == codes[4]) {
                            graphics.drawRegion(currentImage, codes[2], codes[63] * tileSize, codes[114], codes[114], codes[2],
                                    tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if (tile == codes[16] || tile == codes[141] || tile == codes[29]) {
                            graphics.drawRegion(currentImage, codes[2], codes[31] * tileSize, codes[114], codes[114], codes[2],
                                    tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        // These ids draw nothing for the cell and move straight to the next one.
                        if (tile == codes[114] || tile == codes[58] || tile == codes[56] || tile == codes[57]
                                || tile == codes[66] || tile == codes[0] || tile == codes[13]) {
                            continue;
                        }
                        // This draw has no continue, so control falls through to the later checks
                        // with tile still holding the value from the row above, and the final
                        // branches can draw it again.
                        if (tile != codes[132]) {
                            graphics.drawRegion(currentImage, codes[2], tile * tileSize, codes[114], codes[114], codes[2], tx * tileSize,
                                    ty * tileSize, codes[2]);
                        } else if (tile == codes[132]) {
                            continue;
                        }
                    }
                    if (currentLevel2 == codes[5]) {
                        if ((getTile(tx, ty) & codes[43]) == codes[43]) {
                            // The source offset cycles through codes[3] frames, each codes[114]
                            // wide; with a frame counter of 7 and codes[3] of 3 the offset is
                            // codes[114] * 1.
                            graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[3]), codes[114],
                                    codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        // Cells flagged codes[24] or codes[68] take their look from the cell above
                        // when that one is animated (codes[43]) or carries codes[26].
                        if ((getTile(tx, ty) & codes[24]) == codes[24]
                                || (getTile(tx, ty) & codes[68]) == codes[68]) {
                            if ((getTile(tx, ty - codes[5]) & codes[43]) == codes[43]) {
                                graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[3]), codes[114],
                                        codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                                continue;
                            }
                            if ((getTile(tx, ty - codes[5]) & codes[26]) == codes[26]) {
                                graphics.drawRegion(currentImage, codes[2], codes[142], codes[114], codes[114], codes[2],
                                        tx * tileSize, ty * tileSize, codes[2]);
                                continue;
                            }
                        }
                    }
                    if (currentLevel2 == codes[1]) {
                        if ((getTile(tx, ty) & codes[43]) == codes[43]) {
                            // Java binds % before >>, so this is (frameCounter % codes[20]) >>
                            // codes[5]: each frame is held for several counter ticks.
                            graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[20] >> codes[5]),
                                    codes[114], codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if (tile == codes[63]) {
                            graphics.drawRegion(animatedTileImage, codes[2], codes[114] * (Clock.frameCounter % codes[20] >> codes[5]),
                                    codes[114], codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if (tile == codes[107]) {
                            graphics.drawRegion(currentImage, codes[2], codes[92] * tileSize, codes[114], codes[114], codes[2],
                                    tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if ((getTile(tx, ty) & codes[24]) == codes[24]
                                || (getTile(tx, ty) & codes[68]) == codes[68]) {
                            if ((getTile(tx, ty - codes[5]) & codes[43]) == codes[43]) {
                                graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[3]), codes[114],
                                        codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                                continue;
                            }
                            if ((getTile(tx, ty - codes[5]) & codes[26]) == codes[26]) {
                                // sourceTile picks the strip cell from the id above: codes[30]
                                // maps to codes[46]; ids below codes[127] map to codes[57], others
                                // to codes[81].
                                int id;
                                int sourceTile;
                                if ((id = tileAt(tx, ty - codes[5])) == codes[30]) {
                                    sourceTile = codes[46];
                                } else if (id != codes[66] && id != codes[67]) {
                                    if (id < codes[127]) {
                                        sourceTile = codes[57];
                                    } else {
                                        sourceTile = codes[81];
                                    }
                                } else if ((sourceTile = tileAt(tx, ty - codes[1])) == codes[30]) {
                                    sourceTile = codes[46];
                                } else if (sourceTile < codes[127]) {
                                    sourceTile = codes[57];
                                }
                                // Unlike most draws, the source offset here is multiplied by
                                // codes[114] rather than tileSize.
                                graphics.drawRegion(currentImage, codes[2], sourceTile * codes[114], codes[114], codes[114],
                                        codes[2], tx * tileSize, ty * tileSize, codes[2]);
                                continue;
                            }
                        }
                    }
                    if (currentLevel2 == codes[6]) {
                        if ((getTile(tx, ty) & codes[43]) == codes[43]) {
                            graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[20] >> codes[5]),
                                    codes[114], codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if (tile == codes[58]) {
                            graphics.drawRegion(animatedTileImage, codes[2], codes[114] * (Clock.frameCounter % codes[20] >> codes[5]),
                                    codes[114], codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                            continue;
                        }
                        if ((getTile(tx, ty) & codes[24]) == codes[24]
                                || (getTile(tx, ty) & codes[68]) == codes[68]) {
                            if ((getTile(tx, ty - codes[5]) & codes[43]) == codes[43]) {
                                graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[3]), codes[114],
                                        codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                                continue;
                            }
                            if ((getTile(tx, ty - codes[5]) & codes[26]) == codes[26]) {
                                int id;
                                // An id of codes[119] defers to the row at ty - codes[1];
                                // codes[17] is then mapped to codes[16].
                                if ((id = tileAt(tx, ty - codes[5])) == codes[119]) {
                                    id = tileAt(tx, ty - codes[1]);
                                }
                                if (id == codes[17]) {
                                    id = codes[16];
                                }
                                // Stored ids are one above their strip index, so the id is
                                // decremented before use, matching the codes[5] offset applied to
                                // tile elsewhere.
                                id--;
                                graphics.drawRegion(currentImage, codes[2], id * codes[114], codes[114], codes[114],
                                        codes[2], tx * tileSize, ty * tileSize, codes[2]);
                                continue;
                            }
                        }
                    }
                    // Cells with the codes[62] flag are moved horizontally by their distance from
                    // Viewport.parallaxOriginX, scaled by (tileSize - codes[1]) / tileSize with
                    // integer truncation, so columns farther from the origin shift further.
                    if ((getTile(tx, ty) & codes[62]) == codes[62]) {
                        // parallax-shifted tile
                        isoX = tx * tileSize - Viewport.scrollX - Viewport.parallaxOriginX;
                        isoY = (tileSize - codes[1]) * isoX / tileSize + Viewport.parallaxOriginX;
                        graphics.drawRegion(currentImage, codes[2], tile * tileSize, codes[114], codes[114], codes[2], isoY + Viewport.scrollX,
                                ty * tileSize, codes[2]);
                    } else if ((getTile(tx, ty) & codes[143]) == codes[143]) {
                        // Drawn twice: a first call passes codes[5] in place of the usual
                        // codes[114], and a second full draw is moved codes[5] lower.
                        if (tile != codes[132]) {
                            graphics.drawRegion(currentImage, codes[2], tile * tileSize, codes[114], codes[5], codes[2], tx * tileSize,
                                    ty * tileSize, codes[2]);
                            graphics.drawRegion(currentImage, codes[2], tile * tileSize, codes[114], codes[114], codes[2], tx * tileSize,
                                    ty * tileSize + codes[5], codes[2]);
                        }
                    } else if (tile != codes[132]) {
                        graphics.drawRegion(currentImage, codes[2], tile * tileSize, codes[114], codes[114], codes[2], tx * tileSize, ty * tileSize,
                                codes[2]);
                    }
                }
            }
        }
    }

    public static final void drawBackground(Canvas graphics) {
        if (checkValue != checkValue) {
            int i = checkValue;
        }
        // When Clock.hideBackground is set, this whole pass, including the bottom extension, draws
        // nothing.
        if (!Clock.hideBackground) {
            for (int tx = Viewport.firstTileX; tx < Viewport.lastTileX; tx++) {
                for (int ty = Viewport.firstTileY; ty < Viewport.lastTileY; ty++) {
                    Image image;
                    // On level codes[3] the animated layer comes from altGroundImage; on every
                    // other level it comes from cursorImage.
                    if (currentLevel2 == codes[3]) {
                        image = altGroundImage;
                    } else {
                        image = cursorImage;
                    }
                    // The three layers draw in this order, so the icon, then the animated frame,
                    // then the codes[71] tile are each painted over what came before.
                    if ((getTile(tx, ty) & codes[68]) == codes[68]) {
                        graphics.drawImage(iconImage, tx * tileSize, ty * tileSize, codes[2]);
                    }
                    if ((getTile(tx, ty) & codes[24]) == codes[24]) {
                        // Here the frame is (frameCounter % codes[20]) >> codes[1], multiplied by
                        // codes[114] for the source offset.
                        graphics.drawRegion(image, codes[2], (Clock.frameCounter % codes[20] >> codes[1]) * codes[114],
                                codes[114], codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                    }
                    if ((getTile(tx, ty) & codes[71]) == codes[71]) {
                        graphics.drawRegion(currentImage, codes[2], (tiles[ty * mapWidth + tx] - codes[5]) * tileSize, codes[114],
                                codes[114], codes[2], tx * tileSize, ty * tileSize, codes[2]);
                    }
                }
            }
            // extend the last map row downward when the bottom of the map is visible
            if (currentLevel2 != codes[3] && Clock.showBottomRows && Clock.bottomRowsReady && Viewport.lastTileY >= mapHeight - codes[1]) {
                for (int tx = Viewport.firstTileX; tx < Viewport.lastTileX; tx++) {
                    int bottomY = mapHeight - codes[1];
                    int tile = tiles[bottomY * mapWidth + tx] - codes[5];
                    if ((getTile(tx, bottomY) & codes[43]) == codes[43]) {
                        // Rows bottomY + codes[5] through bottomY + codes[3], inclusive at both
                        // ends, repeat the same animated frame below the map.
                        for (int row = codes[5]; row <= codes[3]; row++) {
                            graphics.drawRegion(animImage, codes[2], codes[114] * (Clock.frameCounter % codes[3]), codes[114],
                                    codes[114], codes[2], tx * tileSize, (bottomY + row) * tileSize, codes[2]);
                        }
                    } else {
                        // This assignment persists in the static field, so later calls on other
                        // levels keep codes[89] until something else sets it.
                        if (currentLevel == codes[24]) {
                            bottomRowTile = codes[89];
                        }
                        // Bottom cells with the codes[1] or codes[24] flag draw bottomRowTile
                        // instead of their own value.
                        if ((getTile(tx, bottomY) & codes[1]) == codes[1] || (getTile(tx, bottomY) & codes[24]) == codes[24]) {
                            tile = bottomRowTile;
                        }
                        // Negative indices are skipped, such as a stored cell value below
                        // codes[5], or a negative bottomRowTile.
                        if (tile >= 0) {
                            for (int row = codes[5]; row <= codes[3]; row++) {
                                graphics.drawRegion(currentImage, codes[2], tile * tileSize, codes[114], codes[114], codes[2], tx * tileSize,
                                        (bottomY + row) * tileSize, codes[2]);
                            }
                        }
                    }
                }
            }
        }
    }
}
