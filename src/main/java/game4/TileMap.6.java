package game4;

import javax.microedition.lcdui.Image;

// Tile map: terrain and background tile drawing, and vertical search for a free position.
public final class TileMap
{
    public static int limitX;

    private static int guardValue;

    public static int cameraX;
    public static int cameraY;

    public static byte tileSize;
    public static short cellCode;

    public static int mapWidth;   // map width in tiles
    public static int mapHeight;  // map height in tiles
    public static char[] charTable;

    private static int[] constants;

    private static Image overlayImage;

    private static int cachedIndex;
    public static int imageIndex;
    private static Image currentTileImage;
    private static Image baseTiles;
    private static Image altTiles;
    private static Image animatedTiles;
    private static Image backgroundImage;
    private static Image[] tileImages;
    private static Image[] maskImages;

    private static int offsetX;
    private static int offsetY;
    private static byte[][] mapChunks;

    /**
     * Returns a vertical position despite its name. If the probe cell constants[62] pixels above y
     * has any constants[175] bit, y is snapped to the grid and searched upward, then downward, in
     * 24-pixel steps. Otherwise y comes back unchanged.
     */
    public static int findWalkableX(final int x, final int y)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        if ((tileAtPixel(x, y - constants[62]) & constants[175]) != 0) {
            int snappedY = snapToGrid(y);
            for (int i = constants[114]; i < constants[176]; i += 24) {
                int blocked = tileAtPixel(x, snappedY - i);
                // A hit adds constants[114] back, so if the first probe upward is free the result
                // is snappedY itself. Rows at or above zero are never returned.
                if (snappedY - i > 0 && (blocked & constants[175]) == 0) return snappedY - i + constants[114];
            }
            // Runs only when no free cell was found above, so a free cell above wins even when one
            // below is nearer. Results must stay under limitX.
            for (int i = constants[114]; i < constants[54]; i += 24) {
                int blocked = tileAtPixel(x, snappedY + i);
                if (snappedY + i < limitX && (blocked & constants[175]) == 0) return snappedY + i;
            }
            // With no free cell in either direction, the snapped position is still returned.
            return snappedY;
        }
        return y;
    }

    public static final void drawTerrain(final Renderer g)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        // One pass over the visible cells. Every branch that draws ends in continue, so each cell
        // gets at most one draw and the order of checks sets the priority.
        for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
            for (int y = World.viewStartRow; y < World.viewEndRow; y++) {

                // charTable is row-major with stride mapWidth. Subtracting constants[5] turns the
                // stored char into an image offset index.
                int tileType = charTable[y * mapWidth + x] - constants[5];

                // These cells are skipped here because drawBackground draws them from the same
                // charTable entry.
                if ((getBlockTileAt(x, y) & constants[71]) == constants[71]) continue;

                if (imageIndex == constants[3] && (getBlockTileAt(x, y) & constants[24]) == constants[24]) {
                    // Reads the cell constants[5] rows up in the same column. This assumes the
                    // current row is at least constants[5].
                    int aboveTile = y - constants[5];
                    tileType = charTable[aboveTile * mapWidth + x] - constants[5];
                    if (tileType == constants[4]) {
                        g.drawRegion(currentTileImage, constants[2], constants[63] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[7]) {
                        g.drawRegion(currentTileImage, constants[2], constants[27] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[64] || tileType == constants[44] || tileType == constants[4]) {
                        g.drawRegion(currentTileImage, constants[2], constants[63] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[16] || tileType == constants[141] || tileType == constants[29]) {
                        g.drawRegion(currentTileImage, constants[2], constants[31] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[114] || tileType == constants[58] || tileType == constants[56] || tileType == constants[57] || tileType == constants[66] || tileType == constants[0] || tileType == constants[13]) continue;
                    if (tileType != constants[132]) {
                        g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                    } else if (tileType == constants[132]) continue;
                }
                if (imageIndex == constants[5]) {
                    if ((getBlockTileAt(x, y) & constants[43]) == constants[43]) {
                        // % binds tighter than >>, so elsewhere the remainder is taken first and
                        // then shifted. Here the frame simply cycles through constants[3] steps.
                        g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if ((getBlockTileAt(x, y) & constants[24]) == constants[24] || (getBlockTileAt(x, y) & constants[68]) == constants[68]) {
                        if ((getBlockTileAt(x, y - constants[5]) & constants[43]) == constants[43]) {
                            g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        } else if ((getBlockTileAt(x, y - constants[5]) & constants[26]) == constants[26]) {
                            g.drawRegion(currentTileImage, constants[2], constants[142], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        }
                    }
                }
                if (imageIndex == constants[1]) {
                    if ((getBlockTileAt(x, y) & constants[43]) == constants[43]) {
                        // The remainder is shifted right by constants[5], so each animation frame
                        // lasts several counter ticks.
                        g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[63]) {
                        g.drawRegion(backgroundImage, constants[2], constants[114] * (Notifier.frameCounter % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[107]) {
                        g.drawRegion(currentTileImage, constants[2], constants[92] * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if ((getBlockTileAt(x, y) & constants[24]) == constants[24] || (getBlockTileAt(x, y) & constants[68]) == constants[68]) {
                        if ((getBlockTileAt(x, y - constants[5]) & constants[43]) == constants[43]) {
                            g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        } else if ((getBlockTileAt(x, y - constants[5]) & constants[26]) == constants[26]) {
                            int aboveBelowTile = tileAt(x, y - constants[5]);
                            int devilTile;
                            if (aboveBelowTile == constants[30]) {
                                devilTile = constants[46];
                            } else if (aboveBelowTile == constants[66] || aboveBelowTile == constants[67]) {
                                // Looks constants[1] rows up when the cell above is constants[66]
                                // or constants[67].
                                int below = tileAt(x, y - constants[1]);
                                if (below == constants[30]) {
                                    devilTile = constants[46];
                                } else if (below >= constants[127]) {
                                    devilTile = below;
                                } else {
                                    devilTile = constants[57];
                                }
                            } else if (aboveBelowTile >= constants[127]) {
                                devilTile = constants[81];
                            } else {
                                devilTile = constants[57];
                            }
                            // The offset is multiplied by constants[114], not tileSize as in other
                            // branches.
                            g.drawRegion(currentTileImage, constants[2], devilTile * constants[114], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        }
                    }
                }
                if (imageIndex == constants[6]) {
                    if ((getBlockTileAt(x, y) & constants[43]) == constants[43]) {
                        g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if (tileType == constants[58]) {
                        g.drawRegion(backgroundImage, constants[2], constants[114] * (Notifier.frameCounter % constants[20] >> constants[5]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                        continue;
                    }
                    if ((getBlockTileAt(x, y) & constants[24]) == constants[24] || (getBlockTileAt(x, y) & constants[68]) == constants[68]) {
                        if ((getBlockTileAt(x, y - constants[5]) & constants[43]) == constants[43]) {
                            g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[3]), constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        } else if ((getBlockTileAt(x, y - constants[5]) & constants[26]) == constants[26]) {
                            int aboveTile = tileAt(x, y - constants[5]);
                            int wingTile = aboveTile;
                            if (aboveTile == constants[119]) {
                                wingTile = tileAt(x, y - constants[1]);
                            }
                            if (wingTile == constants[17]) {
                                wingTile = constants[16];
                            }
                            // The chosen tile code is reduced by one before it is used as the
                            // image offset.
                            wingTile--;
                            g.drawRegion(currentTileImage, constants[2], wingTile * constants[114], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                            continue;
                        }
                    }
                }
                if ((getBlockTileAt(x, y) & constants[62]) == constants[62]) {
                    // drawn with a horizontal shift that depends on the camera position
                    offsetX = x * tileSize - World.cameraX - World.parallaxOrigin;
                    // Integer arithmetic scales the cell's offset from World.parallaxOrigin by
                    // (tileSize - constants[1]) / tileSize, so these cells drift against the
                    // camera. Multiplying before dividing keeps precision, and the division
                    // truncates toward zero. The result is used as the horizontal draw position.
                    offsetY = (tileSize - constants[1]) * offsetX / tileSize + World.parallaxOrigin;
                    g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], offsetY + World.cameraX, y * tileSize, constants[2]);
                } else if ((getBlockTileAt(x, y) & constants[143]) == constants[143]) {
                    if (tileType != constants[132]) {
                        // Two draws: the first uses constants[5] in place of constants[114] for
                        // the region size at the cell's own row. The second draws the full region
                        // constants[5] pixels lower.
                        g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[5], constants[2], x * tileSize, y * tileSize, constants[2]);
                        g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize + constants[5], constants[2]);
                    }
                } else if (tileType != constants[132]) {
                    g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                }
            }
        }
    }

    public static final void drawBackground(final Renderer g)
    {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }

        // Nothing at all is drawn while Notifier.backgroundHidden is set, including the bottom-row
        // extension.
        if (!Notifier.backgroundHidden) {
            // draw tiles from visible viewport
            for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
                for (int y = World.viewStartRow; y < World.viewEndRow; y++) {
                    // Depends only on imageIndex. Theme constants[3] uses animatedTiles for the
                    // constants[24] cells.
                    Image tileImg = (imageIndex == constants[3]) ? animatedTiles : baseTiles;
                    if ((getBlockTileAt(x, y) & constants[68]) == constants[68]) {
                        g.drawImage(overlayImage, x, y, constants[2]);
                    }
                    if ((getBlockTileAt(x, y) & constants[24]) == constants[24]) {
                        g.drawRegion(tileImg, constants[2], (Notifier.frameCounter % constants[20] >> constants[1]) * constants[114], constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                    }
                    if ((getBlockTileAt(x, y) & constants[71]) == constants[71]) {
                        g.drawRegion(currentTileImage, constants[2], (charTable[y * mapWidth + x] - constants[5]) * tileSize, constants[114], constants[114], constants[2], x * tileSize, y * tileSize, constants[2]);
                    }
                }
            }
            // The bottom-row extension needs all of these: a theme other than constants[3], both
            // Notifier flags, and a viewport reaching row mapHeight - constants[1].
            if (imageIndex == constants[3] || !Notifier.bottomExtensionEnabled || !Notifier.bottomExtensionActive || World.viewEndRow < mapHeight - constants[1]) return;
            // bottom row handling
            for (int x = World.viewStartCol; x < World.viewEndCol; x++) {
                int bottomY = mapHeight - constants[1];
                int tileType = charTable[bottomY * mapWidth + x] - constants[5];
                if ((getBlockTileAt(x, bottomY) & constants[43]) == constants[43]) {
                    // Repeats the last map row's tile into rows bottomY + constants[5] through
                    // bottomY + constants[3], below the map.
                    for (int k = constants[5]; k <= constants[3]; k++) {
                        g.drawRegion(altTiles, constants[2], constants[114] * (Notifier.frameCounter % constants[3]), constants[114], constants[114], constants[2], x * tileSize, (bottomY + k) * tileSize, constants[2]);
                    }
                } else {
                    // cachedIndex is static and only set here, so when cellCode differs it keeps
                    // whatever value an earlier call left.
                    if (cellCode == constants[24]) cachedIndex = constants[89];
                    if ((getBlockTileAt(x, bottomY) & constants[1]) == constants[1]
                            || (getBlockTileAt(x, bottomY) & constants[24]) == constants[24]) {
                        tileType = cachedIndex;
                    }
                    // A negative index (a char below constants[5], or an unset cache) draws
                    // nothing.
                    if (tileType >= 0) {
                        for (int k = constants[5]; k <= constants[3]; k++) {
                            g.drawRegion(currentTileImage, constants[2], tileType * tileSize, constants[114], constants[114], constants[2], x * tileSize, (bottomY + k) * tileSize, constants[2]);
                        }
                    }
                }
            }
        }
    }
}
