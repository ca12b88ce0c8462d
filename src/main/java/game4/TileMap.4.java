package game4;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static map state plus a route search over the node graph in links; every field is shared, so
 * there is only one map and one walk at a time.
 */
public final class TileMap {
    private static byte[][] chunkData;
    private static String firstPassMissingText;
    private static int[] numbers;
    private static Object lock;
    public static int columns;
    public static int pixelWidth;
    private static Image backgroundImage;
    private static boolean[] unvisited;
    private static String secondPassUseText;
    private static String noRouteText;
    private static int guard;
    public static boolean paused;
    public static int pixelHeight;
    public static String mapName;
    public static Vector regions;
    public static short currentNode;
    public static MapLayer layer;
    private static Image overlayImage;
    private static int[] distances;
    public static short[][] links;
    private static String firstPassUseText;
    public static byte tileSize;
    public static int targetNode;
    public static char[] tiles;
    private static String busyText;
    private static Image markerImage;
    public static MapLayer overlayLayer;
    public static boolean walking;
    private static Image[] images;
    private static short[] previous;
    public static int[] flags;
    private static String secondPassMissingText;

    /** Finds the shortest route to the target node and walks it step by step. */
    public static boolean walkTo(int targetTile) {
        if (guard != guard) {
            int unused = guard;
        }
        short sourceTile = currentNode;
        targetNode = targetTile;
        ElementVector result = null;
        // Out-of-range source or target nodes skip the search, so result stays null and the
        // no-route dialog is shown.
        if (sourceTile >= 0 && sourceTile < links.length && targetTile >= 0 && targetTile < links.length) {
            if (links[sourceTile].length > 0) {
                OrderedIndexMap link = Game.findEffectByKey(numbers[2]);
                // The search arrays are static and reused, so they are reset for every call, and
                // two searches must never run at once.
                for (int cellIndex = numbers[2]; cellIndex < unvisited.length; ++cellIndex) {
                    unvisited[cellIndex] = numbers[5] != 0;
                    // numbers[132] is the "unset" marker for both distance and predecessor.
                    distances[cellIndex] = numbers[132];
                    previous[cellIndex] = (short) numbers[132];
                }
                distances[sourceTile] = numbers[2];
                // Dijkstra with one fixed step cost, numbers[5], per edge; it stops once the
                // target is settled, or at the break below when no reachable node remains.
                while (unvisited[targetTile]) {
                    int bestDistance = numbers[132];
                    int bestTile = numbers[132];
                    // The linear scan for the nearest unsettled node makes each search quadratic
                    // in the node count.
                    for (int cellIndex = numbers[2]; cellIndex < links.length; ++cellIndex) {
                        if (unvisited[cellIndex]) {
                            // Nodes still holding the unset distance are unreachable so far and
                            // are never picked.
                            if (distances[cellIndex] != numbers[132] && (distances[cellIndex] < bestDistance || bestDistance == numbers[132])) {
                                bestDistance = distances[cellIndex];
                                bestTile = (short) cellIndex;
                            }
                        }
                    }
                    if (bestTile == numbers[132]) break;
                    unvisited[bestTile] = numbers[2] != 0;
                    boolean specialSource = isSpecialTile3(bestTile);
                    short[] neighbors = links[bestTile];
                    for (int neighborIndex = numbers[2]; neighborIndex < neighbors.length; ++neighborIndex) {
                        short neighbor = neighbors[neighborIndex];
                        if (unvisited[neighbor]) {
                            boolean enabled;
                            if (Game.getInstance().useAltFont) {
                                int level = Game.getInstance().level;
                                // With useAltFont set, certain neighbour nodes can be entered only
                                // once the player level reaches the threshold paired with them.
                                enabled = (neighbor != numbers[5] && neighbor != numbers[133] && neighbor != numbers[100] || level >= numbers[8]) && (neighbor != numbers[10] && neighbor != numbers[43] && neighbor != numbers[137] || level >= numbers[63]) && !(neighbor == numbers[59] && level < numbers[160]) && !(neighbor == numbers[15] && level < numbers[69]) && !(neighbor == numbers[63] && level < numbers[59]) && !(neighbor == numbers[27] && level < numbers[4]) ? numbers[5] != 0 : numbers[2] != 0;
                            } else {
                                enabled = numbers[5] != 0;
                            }
                            // A move from one isSpecialTile3 node to another also needs level
                            // numbers[9] or higher.
                            if (enabled && (!specialSource || !isSpecialTile3(neighbor) || Game.getInstance().level >= numbers[9])) {
                                if (distances[neighbor] == numbers[132] || distances[neighbor] > distances[bestTile] + numbers[5]) {
                                    distances[neighbor] = distances[bestTile] + numbers[5];
                                    previous[neighbor] = (short) bestTile;
                                }
                            }
                        }
                    }
                    // A settled isSpecialTile3 node gets an extra edge to the node of the effect
                    // found above, if it is still unsettled and that edge is shorter.
                    if (specialSource && link != null && unvisited[link.node] && (distances[link.node] == numbers[132] || distances[link.node] > distances[bestTile] + numbers[5])) {
                        distances[link.node] = distances[bestTile] + numbers[5];
                        previous[link.node] = (short) bestTile;
                    }
                    // A settled isSpecialTile3 node also gets an edge to one portal node, chosen
                    // by MapState.alternatePortal.
                    if (specialSource) {
                        short portalNeighbor = (short) (MapState.alternatePortal ? numbers[52] : numbers[120]);
                        if (distances[portalNeighbor] == numbers[132] || distances[portalNeighbor] > distances[bestTile] + numbers[5]) {
                            distances[portalNeighbor] = distances[bestTile] + numbers[5];
                            previous[portalNeighbor] = (short) bestTile;
                        }
                    }
                    // While a shortcut is open, its entry node can be reached in one step from any
                    // settled node.
                    if (Game.firstShortcutOpen && (distances[numbers[109]] == numbers[132] || distances[numbers[109]] > distances[bestTile] + numbers[5])) {
                        distances[numbers[109]] = distances[bestTile] + numbers[5];
                        previous[numbers[109]] = (short) bestTile;
                    }
                    if (Game.secondShortcutOpen && (distances[numbers[156]] == numbers[132] || distances[numbers[156]] > distances[bestTile] + numbers[5])) {
                        distances[numbers[156]] = distances[bestTile] + numbers[5];
                        previous[numbers[156]] = (short) bestTile;
                    }
                }
                if (distances[targetTile] != numbers[132]) {
                    // Each entry is a node index, or a negative encoded transfer step between map areas.
                    ElementVector path = new ElementVector();
                    path.addElement(targetTile);
                    // The walk back follows the predecessor array, not stepHeading, so the bits
                    // ORed into stepHeading never change which node comes next.
                    for (int pathTile = targetTile; pathTile != sourceTile; pathTile = previous[pathTile]) {
                        int stepHeading = previous[pathTile];
                        if (isSpecialTile(stepHeading)) {
                            if (isSpecialTile(pathTile) && pathTile != numbers[109] && pathTile != numbers[156]) {
                                int direction = numbers[5];
                                if (pathTile == numbers[10]) {
                                    direction = numbers[5];
                                } else if (pathTile == numbers[63]) {
                                    direction = numbers[1];
                                } else if (pathTile == numbers[44]) {
                                    direction = numbers[6];
                                } else if (pathTile == numbers[43]) {
                                    direction = numbers[3];
                                } else if (pathTile == numbers[59]) {
                                    direction = numbers[7];
                                } else if (pathTile == numbers[15]) {
                                    direction = numbers[8];
                                } else if (pathTile == numbers[137]) {
                                    direction = numbers[27];
                                }
                                // The entry keeps the predecessor index in its low bits and packs
                                // direction, shifted by numbers[56] and masked with numbers[163],
                                // into the transfer fields.
                                stepHeading = stepHeading | numbers[161] | numbers[162] | ((direction << numbers[56]) & numbers[163]);
                            } else if (pathTile == numbers[110]) {
                                stepHeading = stepHeading | numbers[161] | numbers[164] | numbers[165];
                            }
                        } else if (isSpecialTile3(stepHeading)) {
                            if (isSpecialTile3(pathTile)) {
                                int direction = numbers[2];
                                if (pathTile == numbers[5]) {
                                    direction = numbers[2];
                                } else if (pathTile == numbers[133]) {
                                    direction = numbers[5];
                                } else if (pathTile == numbers[100]) {
                                    direction = numbers[1];
                                }
                                stepHeading = stepHeading | numbers[161] | numbers[166] | ((direction << numbers[56]) & numbers[163]);
                            } else if (link != null && pathTile == link.node) {
                                // A step into the effect's node encodes MapState.portalIndex in
                                // the same field where other steps put a direction.
                                stepHeading = stepHeading | numbers[161] | numbers[167] | ((MapState.portalIndex << numbers[56]) & numbers[163]) | numbers[168];
                            } else {
                                switch (pathTile) {
                                    case 80:
                                        stepHeading = stepHeading | numbers[161] | numbers[169] | numbers[125];
                                    case 91:
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[125];
                                    case 94:
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[129];
                                    case 98:
                                        stepHeading = stepHeading | numbers[161] | numbers[167] | ((MapState.portalIndex + numbers[1]) << numbers[56] & numbers[163]);
                                    case 104:
                                        stepHeading = stepHeading | numbers[161] | numbers[167] | ((MapState.portalIndex + numbers[1]) << numbers[56] & numbers[163]) | numbers[125];
                                    case 105:
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[168];
                                    case 113:
                                        stepHeading = stepHeading | numbers[161] | numbers[167] | ((MapState.portalIndex + numbers[6]) << numbers[56] & numbers[163]);
                                    case 114:
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[130];
                                    case 125:
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[170];
                                    case 139:
                                        stepHeading = stepHeading | numbers[161] | numbers[164] | numbers[165];
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[171];
                                        break;
                                    case 157:
                                        stepHeading = stepHeading | numbers[161] | numbers[165] | numbers[171];
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        path.addElement(stepHeading);
                    }
                    // The path was built from target back to source, so reversing it makes the
                    // queue run source first, target last.
                    result = new ElementVector();
                    int pathIndex = path.size() - numbers[5];
                    while (pathIndex >= 0) {
                        result.addElement(path.elementAt(pathIndex));
                        --pathIndex;
                    }
                }
            }
        }
        ElementVector stepQueue = result;
        if (result == null) {
            ModalDialog.show(noRouteText, numbers[18], ShopPage.style);
            return numbers[2] != 0;
        }
        walking = numbers[5] != 0;
        try {
            int previousTile = currentNode;
            int moveIndex = numbers[5];
            // Steps pair entry moveIndex-1 with entry moveIndex. previousTile starts as
            // currentNode, so the first step always runs; later the loop goes on only while the
            // last step reached its intended node and walking is still set.
            while (moveIndex < stepQueue.size() && walking && previousTile == currentNode) {
                int decoded = (Integer) stepQueue.elementAt(moveIndex - numbers[5]);
                // Masking with numbers[149] strips the transfer bits to leave the bare next node
                // index.
                previousTile = ((Integer) stepQueue.elementAt(moveIndex)).intValue() & numbers[149];
                if (decoded < 0) {
                    // Negative entries are the encoded transfers from the path; three fields are
                    // extracted by shift and mask and passed to MapTransfer.transfer.
                    MapTransfer.transfer((decoded >> numbers[114]) & numbers[86], (decoded >> numbers[56]) & numbers[4], (decoded >> numbers[62]) & numbers[4]);
                } else {
                    // Entering shortcut node numbers[109] from outside the range
                    // numbers[93]..numbers[109] needs the first pass item; the next check does the
                    // same for numbers[156] and the second pass.
                    if (decoded >= numbers[93] && decoded <= numbers[109] || previousTile != numbers[109]) {
                        if (decoded >= numbers[156] && decoded <= numbers[173] || previousTile != numbers[156]) {
                            // From these nodes the step opens the first building instead of
                            // walking, unless that building's state equals numbers[4].
                            if (decoded == 0 || decoded == numbers[31] || decoded == numbers[37]) {
                                InstructionHandler building = (InstructionHandler) MapState.buildings.elementAt(numbers[2]);
                                if (building != null && building.state != numbers[4]) {
                                    Game.moveTo(building.x, building.y);
                                    Game.getInstance().building = building;
                                    Controller.getInstance().selectEntity(building.entity.id);
                                    Controller.getInstance().sendCommand((byte) numbers[2], building.entity.id, numbers[2], numbers[2]);
                                    Controller.getInstance().openEntity(building.entity.id, numbers[2], numbers[132]);
                                }
                            } else {
                                int actionIndex = numbers[132];
                                // The link position that leads to the next node is also the region
                                // index handed to stepToNode, so regions must line up with this
                                // node's link order.
                                for (int actionCheck = numbers[2]; actionCheck < links[decoded].length; ++actionCheck) {
                                    if (links[decoded][actionCheck] == previousTile) {
                                        actionIndex = actionCheck;
                                        break;
                                    }
                                }
                                // The next node is not linked from this one, so the walk stops
                                // with the no-route dialog.
                                if (actionIndex == numbers[132]) {
                                    ModalDialog.show(noRouteText, numbers[18], ShopPage.style);
                                    return numbers[2] != 0;
                                }
                                stepToNode(actionIndex);
                            }
                        } else {
                            // A pass is never used while actions are pending.
                            if (Game.getInstance().pendingActions > 0) {
                                ModalDialog.show(busyText, numbers[18], ShopPage.style);
                                return numbers[2] != 0;
                            }
                            ItemSlot slot = Game.findSlotById(numbers[174]);
                            // Without the pass the walk always stops: a purchase is offered only
                            // if the pass is for sale and funds reach numbers[10], and after
                            // buying the caller must start the walk again.
                            if (slot == null || slot.info.id != numbers[174]) {
                                if (!Game.secondShortcutForSale || Game.getInstance().funds < numbers[10]) {
                                    ModalDialog.show(secondPassMissingText, numbers[18], ShopPage.style);
                                    return numbers[2] != 0;
                                }
                                Controller.getInstance().showPurchase(numbers[14], numbers[28], numbers[1]);
                                WaitGate.awaitBuy();
                                return numbers[2] != 0;
                            }
                            System.out.println(secondPassUseText);
                            Controller.getInstance().useItem(slot.slotIndex);
                        }
                    } else {
                        if (Game.getInstance().pendingActions > 0) {
                            ModalDialog.show(busyText, numbers[18], ShopPage.style);
                            return numbers[2] != 0;
                        }
                        ItemSlot slot = Game.findSlotById(numbers[172]);
                        if (slot == null || slot.info.id != numbers[172]) {
                            if (!Game.firstShortcutForSale || Game.getInstance().funds < numbers[10]) {
                                ModalDialog.show(firstPassMissingText, numbers[18], ShopPage.style);
                                return numbers[2] != 0;
                            }
                            Controller.getInstance().showPurchase(numbers[14], numbers[160], numbers[1]);
                            WaitGate.awaitBuy();
                            return numbers[2] != 0;
                        }
                        System.out.println(firstPassUseText);
                        Controller.getInstance().useItem(slot.slotIndex);
                    }
                }
                // A node change waits for a render and then GameEngine.savedTime; otherwise it
                // polls again after 100 ms.
                if (currentNode != previousTile) {
                    waitForRender();
                    Thread.sleep(GameEngine.savedTime);
                } else {
                    Thread.sleep(100L);
                }
                ++moveIndex;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return numbers[2] != 0;
        }
        walking = numbers[2] != 0;
        return currentNode == targetTile ? numbers[5] != 0 : numbers[2] != 0;
    }

    /**
     * Moves toward a point just outside the region at regionIndex, which is then handed to the
     * controller as the next step.
     */
    public static void stepToNode(int regionIndex) {
        if (guard != guard) {
            int unused = guard;
        }
        Region loc = (Region) regions.elementAt(regionIndex);
        int targetX = loc.left;
        int targetY = loc.top;
        // A region that touches neither the top edge nor the band near the bottom is a side exit:
        // the point goes numbers[0] past its inner edge, on whichever half of the map the region
        // lies in.
        if (loc.top != 0 && loc.bottom < pixelHeight - numbers[114]) {
            if (loc.right <= pixelWidth / numbers[1]) {
                targetX = loc.right + numbers[0];
                targetY = loc.bottom;
            } else if (loc.left >= pixelWidth / numbers[1]) {
                targetX = loc.left - numbers[0];
                targetY = loc.bottom;
            }
        } else if (loc.bottom <= pixelHeight / numbers[1]) {
            targetX = (loc.right + loc.left) / numbers[1];
            targetY = loc.bottom + numbers[114];
        } else if (loc.top >= pixelHeight / numbers[1]) {
            targetX = (loc.right + loc.left) / numbers[1] + numbers[114];
            targetY = loc.bottom - numbers[137];
        }
        // From these three nodes the move uses moveToward instead of moveTo.
        if (currentNode != numbers[88] && currentNode != numbers[89] && currentNode != numbers[53]) {
            Game.moveTo(targetX, targetY);
        } else {
            Game.moveToward(targetX, targetY);
        }
        Delay.sleep(10L);
        Controller.getInstance().refresh();
    }

    /**
     * Only types that pass isValidTile are mapped; any other value, or a valid one with no case
     * here, gives numbers[132].
     */
    public static int mapKeyToAction(int key) {
        if (guard != guard) {
            int unused = guard;
        }
        if (isValidTile(key)) {
            switch (key) {
                case 91:
                    return numbers[48];
                case 92:
                    return numbers[49];
                case 94:
                    return numbers[115];
                case 95:
                    return numbers[117];
                case 96:
                    return numbers[51];
                case 105:
                    return numbers[104];
                case 106:
                    return numbers[105];
                case 107:
                    return numbers[79];
                case 108:
                    return numbers[80];
                case 114:
                    return numbers[89];
                case 115:
                    return numbers[53];
                case 125:
                    return numbers[85];
                case 126:
                    return numbers[86];
                case 127:
                    return numbers[65];
                case 157:
                    return numbers[158];
                case 158:
                    return numbers[159];
                case 159:
                    return numbers[157];
                default:
                    break;
            }
        }
        return numbers[132];
    }

    /**
     * Same contract as mapKeyToAction: unmatched values give numbers[132].
     */
    public static int mapActionToKey(int action) {
        if (guard != guard) {
            int unused = guard;
        }
        if (isValidTile(action)) {
            switch (action) {
                case 92:
                    return numbers[47];
                case 93:
                    return numbers[48];
                case 95:
                    return numbers[50];
                case 96:
                    return numbers[115];
                case 97:
                    return numbers[117];
                case 106:
                    return numbers[121];
                case 107:
                    return numbers[104];
                case 108:
                    return numbers[105];
                case 109:
                    return numbers[79];
                case 115:
                    return numbers[88];
                case 116:
                    return numbers[89];
                case 126:
                    return numbers[84];
                case 127:
                    return numbers[85];
                case 128:
                    return numbers[86];
                case 158:
                    return numbers[157];
                case 159:
                    return numbers[158];
                default:
                    break;
            }
        }
        return numbers[132];
    }

    public static boolean isSpecialTile2(int type) {
        if (guard != guard) {
            int unused = guard;
        }
        return type == numbers[10] || type == numbers[63] || type == numbers[44] || type == numbers[43] || type == numbers[59] || type == numbers[15] || type == numbers[137] || type == numbers[109] || type == numbers[5] || type == numbers[133] || type == numbers[100] ? numbers[5] != 0 : numbers[2] != 0;
    }

    /**
     * Only the flat index is bounds-checked, so an x beyond columns wraps onto the next row: with
     * columns 10, (12, 0) reads index 12, which is tile (2, 1).
     */
    private static int tileAt(int x, int y) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            return tiles[y * columns + x];
        } catch (Exception ex) {
            // Out-of-range indices, or a null tile array, give numbers[152] instead of throwing.
            return numbers[152];
        }
    }

    public static void wakeUp() {
        if (guard != guard) {
            int unused = guard;
        }
        // paused is cleared before notifyAll so that woken waiters see it already false; when not
        // paused, nothing is notified.
        if (paused) {
            paused = numbers[2] != 0;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public static boolean isValidTile(int type) {
        if (guard != guard) {
            int unused = guard;
        }
        return type == numbers[47] || type == numbers[48] || type == numbers[49] || type == numbers[50] || type == numbers[115] || type == numbers[117] || type == numbers[51] || type == numbers[121] || type == numbers[104] || type == numbers[105] || type == numbers[79] || type == numbers[80] || type == numbers[88] || type == numbers[89] || type == numbers[53] || type == numbers[84] || type == numbers[85] || type == numbers[86] || type == numbers[65] || type == numbers[157] || type == numbers[158] || type == numbers[159] ? numbers[5] != 0 : numbers[2] != 0;
    }

    public static final int snapToGrid(int pixelValue) {
        if (guard != guard) {
            int unused = guard;
        }
        // Integer division rounds toward zero, so with tileSize 16, 37 becomes 32 but -5 becomes
        // 0; a zero tileSize throws here.
        return (pixelValue / tileSize) * tileSize;
    }

    /**
     * True only if every bit of flag is set on the tile under the pixel; a zero flag matches any
     * in-range tile.
     */
    public static final boolean hasFlag(int clipX, int clipY, int flag) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            // With tileSize 16 and columns 10, pixel (35, 20) reads flags[1 * 10 + 2] = flags[12].
            if ((flags[((clipY / tileSize) * columns) + (clipX / tileSize)] & flag) == flag) {
                return numbers[5] != 0;
            }
            return numbers[2] != 0;
        } catch (Exception ex) {
            return numbers[2] != 0;
        }
    }

}
