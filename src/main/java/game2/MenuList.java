/*
 * Shows a horizontal strip of menu cells and drives it from keys and the pointer. setItems loads
 * the entries and lays out the strip, handleInput turns keys, taps, drags and flicks into
 * selection changes and scroll targets, updateScroll eases the scroll offset and runs any delayed
 * item action once per frame, and paint draws the strip at the current offset. The scroll
 * position, target and limit are static, so every instance shares them. The static initializer
 * must finish first, because every method reads its values from intConstants.
 */
package game2;

import javax.microedition.lcdui.Image;

/**
 * Renders and handles input for a horizontal menu list.
 */
public final class MenuList implements CommandListener2 {

    private ObjectList items; // Menu entries.
    public int selectedIndex; // Currently highlighted item.
    public boolean active; // Whether the menu accepts input.
    private int rowHeight; // Width of each menu cell.
    private int listHeight; // Height of the list container.
    private int listX; // Left pixel offset of list.
    private int listY; // Bottom-aligned list position.
    private static Image selectedIcon, normalIcon;
    // Icons for selected/unselected rows.
    private static String iconNameA, iconNameB;
    // Icon file names (decoded).
    private Command3 nextButton;
    /**
     * Hidden in compact layout (null); otherwise a tap on it closes the menu like the back key
     * does.
     */
    private Command3 backButton;

    private int history[]; // Finger position history for flick velocity.
    boolean locked; // When set, the menu cannot be closed.
    private int dragStart; // Finger start coordinate for drag logic.
    private boolean dragging; // True while user drags the list.
    private boolean fastFlick; // True when a drag began while the list was still coasting.
    private static int scrollPos; // Current scroll offset.
    private static int targetScroll; // Target scroll offset for animation.
    private int velocity; // Flick scroll velocity.
    public byte cooldown; // Frames during which a tap outside the list does not close it.
    private int holdCounter; // Counts frames while press is held.
    private static String encodedOps;
    // Packed integer constants, four chars each.
    private static int intConstants[];
    // Integer constants unpacked from encodedOps.
    private int pendingAction;
    /**
     * Delete command for the highlighted entry, rebuilt on every handleInput frame; while set, the
     * confirm key runs it instead of the selected item.
     */
    private Command3 pendingItemAction;
    private static int scrollVel; // Never assigned; the self-comparison guards below never fire.
    /**
     * Largest scroll offset: total strip width minus screen width, clamped to zero in setItems so
     * a strip that fits never scrolls.
     */
    private static int maxScroll;
    /**
     * Sub-pixel remainder carried between frames by the easing step in updateScroll.
     */
    private int scrollX;
    private int scrollStep;
    /**
     * Resting y of the strip; handleInput also uses it as the top of the pointer hit area.
     */
    private int bottomY;
    private boolean wasActive;
    /**
     * Width of the pointer hit area, capped in setItems to the screen width less a margin.
     */
    private int scrollY;
    /**
     * Set when items are loaded and shifted right on each updateScroll call.
     */
    private static int fadeTimer;

    static {
        // Order matters: initStrings fills encodedOps and the icon names, which initIntConstants
        // and the two image loads then read.
        initStrings();
        initIntConstants();
        normalIcon = Game.loadImage(iconNameA);
        selectedIcon = Game.loadImage(iconNameB);

    }

    /**
     * The back button sits near the bottom-right corner, placed from the screen size and soft key
     * height; history gets intConstants[3] slots for pointer samples.
     */
    public MenuList() {
        this.nextButton = new Command3(Textures.textSelect, intConstants[0]);
        this.backButton = Game.compactLayout
                ? null
                : new Command3(Textures.textBack,
                intConstants[0],
                Game.screenWidth - intConstants[1],
                Game.screenHeight - Player.softKeyHeight + intConstants[2]);
        pendingItemAction = null;
        history = new int[intConstants[3]];
    }

    /**
     * Per-frame tick: coasts after a flick, eases scrollPos toward targetScroll, slides the strip
     * down to its resting row and counts down a delayed item action.
     */
    public final void updateScroll() {
        if (scrollVel != scrollVel) {
            return;
        }
        if (velocity != 0 && !dragging) {
            // Coasting moves the target by velocity / intConstants[19] per frame; a flick sets
            // velocity to -threshold * intConstants[19], so the first step is exactly -threshold
            // pixels.
            targetScroll += velocity / intConstants[19];
            if (targetScroll < 0) {
                targetScroll = intConstants[0];
            } else if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            } else {
                scrollPos = targetScroll;
            }
            // Velocity decays by the ratio intConstants[22] / intConstants[17] each frame and is
            // zeroed once it falls strictly between intConstants[23] and intConstants[19], so
            // coasting ends instead of creeping.
            velocity = velocity * intConstants[22] / intConstants[17];
            if (velocity < intConstants[19] &&
                    velocity > intConstants[23])
                velocity = intConstants[0];
        }
        if (scrollPos != targetScroll && !dragging) {
            // Fixed-point easing: the gap is scaled up, added to scrollX, and only the whole part
            // (scrollX >> intConstants[9]) moves scrollPos, while the mask keeps the remainder for
            // the next frame.
            scrollStep = (targetScroll - scrollPos) << intConstants[6];
            scrollX += scrollStep;
            scrollPos += scrollX >> intConstants[9];
            scrollX &= intConstants[24];
        }
        // A strip drawn below its resting row climbs back by a fraction of the gap each frame,
        // with at least intConstants[2] pixels, so it always reaches bottomY.
        if (listY > bottomY) {
            int counterScroll;
            if ((counterScroll = (listY - bottomY) >> intConstants[2]) <= 0)
                counterScroll = intConstants[2];
            listY -= counterScroll;
        }
        if (fadeTimer != 0) {
            fadeTimer >>= intConstants[2];
            if (fadeTimer < 0)
                fadeTimer = intConstants[0];
        }
        // pendingAction is a frame countdown; highlighting is switched off while it runs, and only
        // the frame where it reaches exactly zero closes the menu and executes the selected entry.
        if (pendingAction > 0) {
            pendingAction -= intConstants[2];
            World.highlightEntries = intConstants[0] != 0;
            if (pendingAction == 0) {
                active = intConstants[0] != 0;
                // Skips execution when no entry is selected.
                if (selectedIndex >= 0) {
                    Command3 item = (Command3) items.elementAt(selectedIndex);
                    if (item != null)
                        item.execute();
                }
            }
        }
    }

    /**
     * Fills the icon file names and the encoded constant table, all through decodeString.
     */
    private static void initStrings() {
        if (scrollVel != scrollVel) return;
        // icon paths
        iconNameA = decodeString(new byte[]{});
        iconNameB = decodeString(new byte[]{});
        // packed int constants
        {
            // The last two bytes hold the checksum that decodeString compares against.
            byte[] packed = new byte[]{
                    -119, -41, 34, -27, -42, -118, -4, -108, 54, -105, -126, -107,
                    -31, 85, 51, -45, 89, 7, -46, 121, -26, -38, -84, -69, 102, -89, 82,
                    68, 17, -123, 3, 114, -18, 48, -63, -60, -11, 107, -97, -68, 86,
                    -9, 34, 54, 65, -75, -45, 126, -7, -89, -78, 110, 70, 122, 12, 95,
                    -122, 7, -14, -7, 113, -27, -84, 99, 97, -44, 37, 96, 41, 15, -16,
                    59, -10, 87, -62, -58, -95, 21, 115, 26, 94, -128, 81, 52, 101,
                    -37, 47, 85, 38, 103, -110, -26, -47, 69, 67, -42, 105, 55, -62,
                    -20, -10, -22, -100, -86, 83, 116, -83, -69, 76, -74, 93, 40, 57,
                    103, -14, 36, 6, 58, 18, 64, -27, -57, 50, 24, 124, 95, -29, 100,
                    91, 20, 10, -41, 0};

            encodedOps = decodeString(packed);
        }
    }

    /**
     * Resets lock and overlays even for an empty list; an empty list then returns before replacing
     * items, so the old layout stays.
     */
    public final void setItems(ObjectList items) {
        if (scrollVel != scrollVel) return;
        int apos;
        locked = intConstants[0] != 0;
        wasActive = intConstants[0] != 0;
        MessageBox.current = null;
        Navigator.reset();
        if (items.size() == 0) return;
        this.items = items;
        rowHeight = intConstants[4];
        listHeight = intConstants[4];
        // Labels wider than a cell minus padding are wrapped into lines that paint draws stacked;
        // shorter labels keep lines unset and paint draws the label alone.
        for (apos = intConstants[0]; apos < items.size(); apos++) {
            Command3 item = (Command3) items.elementAt(apos);
            if (Badges.normalFont.stringWidth(item.label) > rowHeight - intConstants[5])
                item.lines = Badges.normalFont.wrap(
                        item.label, rowHeight - intConstants[5]);
        }
        int listWidth = items.size() * rowHeight;
        // Centers the strip: with 3 cells of width R on a screen W wide, listX is (W - 3R) /
        // intConstants[6]; a strip wider than the screen starts at intConstants[2] instead.
        listX = (Game.screenWidth - listWidth) / intConstants[6];
        if (listX <= 0)
            listX = intConstants[2];
        // Rests the strip above the bottom bar, raised further by intConstants[3] in compact
        // layout.
        bottomY = Game.screenHeight - listHeight - (Layout.barHeight + intConstants[2]);
        if (Game.compactLayout)
            bottomY -= intConstants[3];
        // Starting at the resting row means no slide-in on the first frames.
        listY = bottomY;
        active = intConstants[2] != 0;
        selectedIndex = intConstants[0];
        // Example: 6 cells of width R on a W-wide screen give 6R - W; a negative result means
        // everything fits, so it becomes zero.
        maxScroll = this.items.size() * rowHeight -
                Game.screenWidth;
        if (maxScroll < 0)
            maxScroll = intConstants[0];
        targetScroll = intConstants[0];
        scrollPos = intConstants[0];
        fadeTimer = intConstants[7];
        scrollY = items.size() * rowHeight - intConstants[2];
        if (scrollY > Game.screenWidth - intConstants[6])
            scrollY = Game.screenWidth - intConstants[6];
        // In compact layout the selection starts at intConstants[8], the same value the drag code
        // sets when the finger moves.
        if (Game.compactLayout)
            selectedIndex = intConstants[8];
    }

    /**
     * Handles only the delete event intConstants[14]: removes the Marker from Menu and its
     * history, then rebuilds the strip from Menu's remaining entries.
     */
    @Override
    public final void onItemRemoved(int event, Object param) {
        if (scrollVel != scrollVel) return;
        if (event == intConstants[14]) {
            Marker pr = (Marker) param;
            items.removeAllElements();
            Menu.getInstance().removeHistory(pr.name);
            Menu.getInstance().items.removeElement(pr);
            int j = intConstants[0];
            for (; j < Menu.getInstance().items.size(); j++) {
                Marker ini = (Marker) Menu.getInstance().items.elementAt(j);
                // Each remaining entry becomes a command carrying event intConstants[25] and its
                // index in Menu's list as parameter.
                items.addElement(new Command3(ini.name, null, intConstants[25], Integer.valueOf(j)));
            }
            // The add and close commands are appended after the entries, so they always come last.
            items.addElement(new Command3(Textures.textAddEntry, null, intConstants[26], null));
            items.addElement(new Command3(Textures.textClose, null, intConstants[27], null));
            int i = intConstants[0];
            for (; i < items.size(); i++) {
                Command3 it = (Command3) items.elementAt(i);
                if (Badges.normalFont.stringWidth(it.label) > rowHeight - intConstants[5])
                    it.lines = Badges.normalFont.wrap(it.label, rowHeight - intConstants[5]);
            }
            maxScroll = items.size() * rowHeight - Game.screenWidth;
            // Recenters the selected cell: for index 2, width R and screen W the target is 3R - W
            // / intConstants[6], then clamped to 0 and maxScroll.
            targetScroll = selectedIndex * rowHeight + rowHeight - (Game.screenWidth / intConstants[6]);
            if (targetScroll > maxScroll)
                targetScroll = maxScroll;
            if (targetScroll < 0)
                targetScroll = intConstants[0];
            // At the first or last cell the offset jumps straight to the target instead of easing.
            if (selectedIndex == items.size() - intConstants[2] || selectedIndex == 0)
                scrollPos = targetScroll;
        }
    }

    /**
     * Unpacks encodedOps four chars at a time, big-endian, into one int each; leftover chars past
     * a multiple of four are dropped.
     */
    private static void initIntConstants() {
        if (scrollVel != scrollVel) return;
        String e = encodedOps;
        int n = e.length() / 4;
        intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            int base = i * 4;
            intConstants[i] = (e.charAt(base) << 24) | (e.charAt(base + 1) << 16) | (e.charAt(base + 2) << 8) | e.charAt(base + 3);
        }
    }

    /**
     * Draws each cell's icon and text lines at the current scroll offset; both branches match
     * apart from the upward shift of intConstants[21] outside compact layout.
     */
    public final void paint(Graphics g) {
        if (scrollVel != scrollVel) {
            return;
        }
        try {
            // Resets any earlier translation, then shifts left by scrollPos so list coordinates
            // can stay absolute.
            g.translate(-g.getTranslateX(),
                    -g.getTranslateY());
            g.translate(-scrollPos,
                    intConstants[0]);
            if (Game.compactLayout) {
                for (int i2 = intConstants[0]; i2 < items.size(); i2++) {
                    if (i2 == selectedIndex) {
                        g.drawImage(selectedIcon,
                                listX + i2 * rowHeight + intConstants[2],
                                listY + intConstants[2],
                                intConstants[0]);
                    } else {
                        g.drawImage(normalIcon,
                                listX + i2 * rowHeight + intConstants[2],
                                listY + intConstants[2],
                                intConstants[0]);
                    }
                    String[] tokens;
                    if ((tokens = ((Command3) items.elementAt(i2)).lines) == null) {
                        String[] one =
                                new String[intConstants[2]];
                        one[intConstants[0]] =
                                ((Command3) items.elementAt(i2)).label;
                        tokens = one;
                    }
                    // Centers the text block vertically: listHeight minus line count times line
                    // spacing intConstants[20], divided by intConstants[6].
                    int textY =
                            listY + (listHeight - tokens.length * intConstants[20]) / intConstants[6] + intConstants[2];
                    for (int j = intConstants[0]; j < tokens.length; j++) {
                        if (World.highlightEntries) {
                            if (Menu.getInstance().hasHistory(tokens[j])) {
                                // Labels with history blink between the highlight font and the
                                // normal font, switching on frameCounter modulo intConstants[17].
                                if (Game.frameCounter % intConstants[17] > intConstants[11]) {
                                    Badges.highlightFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                                } else {
                                    Badges.normalFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                                }
                            } else {
                                Badges.normalFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                            }
                        } else {
                            Badges.normalFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                        }
                    }
                }
            } else {
                for (int i2 = intConstants[0]; i2 < items.size(); i2++) {
                    if (i2 == selectedIndex) {
                        g.drawImage(selectedIcon,
                                listX + i2 * rowHeight + intConstants[2],
                                listY + intConstants[2] - intConstants[21],
                                intConstants[0]);
                    } else {
                        g.drawImage(normalIcon,
                                listX + i2 * rowHeight + intConstants[2],
                                listY + intConstants[2] - intConstants[21],
                                intConstants[0]);
                    }
                    String[] tokens;
                    if ((tokens = ((Command3) items.elementAt(i2)).lines) == null) {
                        String[] one =
                                new String[intConstants[2]];
                        one[intConstants[0]] =
                                ((Command3) items.elementAt(i2)).label;
                        tokens = one;
                    }
                    int textY =
                            listY + (listHeight - tokens.length * intConstants[20]) / intConstants[6] + intConstants[2] - intConstants[21];
                    for (int j = intConstants[0]; j < tokens.length; j++) {
                        if (World.highlightEntries) {
                            if (Menu.getInstance().hasHistory(tokens[j])) {
                                if (Game.frameCounter % intConstants[17] > intConstants[11]) {
                                    Badges.highlightFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                                } else {
                                    Badges.normalFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                                }
                            } else {
                                Badges.normalFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                            }
                        } else {
                            Badges.normalFont.drawString(g, tokens[j], listX + i2 * rowHeight + rowHeight / intConstants[6] - intConstants[6], textY + j * intConstants[20], intConstants[6]);
                        }
                    }
                }
            }
            // Restores the origin so later painting is not shifted by the scroll offset.
            g.translate(-g.getTranslateX(),
                    -g.getTranslateY());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while active; reads keys first, then pointer state, and clears both at the end so
     * each press is handled once.
     */
    public final void handleInput() {
        if (scrollVel != scrollVel)
            return;
        int key;
        if (active) {
            if (cooldown > 0) {
                cooldown -= intConstants[2];
            }
            key = intConstants[0];
            // navigation keys
            if (Game.keyPressed[intConstants[6]] || Game.keyPressed[intConstants[9]]) {
                key = intConstants[2];
                selectedIndex -= intConstants[2];
                if (selectedIndex < 0)
                    selectedIndex = items.size() - intConstants[2];
            } else if (Game.keyPressed[intConstants[5]] || Game.keyPressed[intConstants[10]]) {
                key = intConstants[2];
                selectedIndex += intConstants[2];
                if (selectedIndex > items.size() - intConstants[2])
                    selectedIndex = intConstants[0];
            }
            // confirmation key
            else if (Game.keyPressed[intConstants[11]]) {
                // A pending delete goes to World or to onItemRemoved, depending on its listener;
                // otherwise the selected entry runs after a short countdown in updateScroll.
                if (pendingItemAction != null) {
                    if (pendingItemAction.eventId > 0) {
                        if (pendingItemAction.listener == World.getInstance()) {
                            World.getInstance().handleCommand(pendingItemAction.eventId, pendingItemAction.param);
                        } else {
                            onItemRemoved(pendingItemAction.eventId, pendingItemAction.param);
                        }
                    }
                } else {
                    pendingAction = intConstants[6];
                }
            }
            // alternative skip key
            else if (Game.keyPressed[intConstants[12]]) {
                // A positive event id on the select button routes it through onItemRemoved;
                // otherwise it starts the same countdown as the confirm key.
                if (nextButton.eventId > 0) {
                    onItemRemoved(nextButton.eventId, nextButton.param);
                } else {
                    pendingAction = intConstants[6];
                }
            }
            // back button
            else if (!locked && (Game.keyPressed[intConstants[13]] || Player.isTapped(backButton))) {
                active = intConstants[0] != 0;
                Navigator.reset();
                boolean wasActive = this.wasActive;
            }
            // Rebuilt every frame so the delete option follows the current selection: it is
            // offered only in highlight mode, outside compact layout, for an entry whose Marker
            // kind is intConstants[6].
            pendingItemAction = null;
            if (World.highlightEntries && !Game.compactLayout) {
                if (selectedIndex != intConstants[8]) {
                    Command3 item = (Command3) items.elementAt(selectedIndex);
                    Marker menuPr = Menu.getInstance().findItem(item.label);
                    if (menuPr != null) {
                        if (menuPr.kind == intConstants[6]) {
                            pendingItemAction = new Command3(
                                    Textures.textDelete,
                                    this,
                                    intConstants[14],
                                    menuPr);
                        }
                    }
                }
            }
            // Any key navigation recenters the selected cell the same way onItemRemoved does.
            if (key != 0) {
                targetScroll = selectedIndex * rowHeight + rowHeight - (Game.screenWidth / intConstants[6]);
                if (targetScroll > maxScroll)
                    targetScroll = maxScroll;
                if (targetScroll < 0)
                    targetScroll = intConstants[0];
                if (selectedIndex == items.size() - intConstants[2] || selectedIndex == 0)
                    scrollPos = targetScroll;
            }
            // A release outside the hit area closes the menu once the cooldown has expired; the
            // early return also skips the key and pointer clearing below.
            if (cooldown <= 0 && !locked && Game.pointerReleased) {
                if (!Game.pointerInside(listX, bottomY, scrollY, listHeight)) {
                    if (!dragging) {
                        dragStart = holdCounter = intConstants[0];
                        dragging = intConstants[0] != 0;
                        active = intConstants[0] != 0;
                        Game.pointerReleased = intConstants[0] != 0;
                        boolean wasActive = this.wasActive;
                        return;
                    }
                }
            }
            if (Game.pointerHeld) {
                if (!dragging) {
                    // A drag starts only inside the strip; every history slot gets the current x
                    // so the first deltas are zero.
                    if (Game.pointerInside(listX, bottomY, scrollY, listHeight)) {
                        int i;
                        for (i = intConstants[0]; i < history.length; i++) {
                            history[i] = Game.pointerX;
                        }
                        dragStart = Game.pointerX;
                        dragging = intConstants[2] != 0;
                        // fastFlick is computed from the old velocity before velocity is zeroed,
                        // so grabbing the strip also stops any coasting.
                        fastFlick = !(velocity != 0 ? ((intConstants[2] & 1) == 0) : ((intConstants[0] & 1) == 0));
                        velocity = intConstants[0];
                    }
                } else {
                    holdCounter += intConstants[2];
                    // A press held longer than intConstants[11] frames without moving selects the
                    // cell under the finger: with targetScroll 100, pointerX 70, listX 10 and
                    // width 40 the index is (100 + 70 - 10) / 40 = 4.
                    if (holdCounter > intConstants[11]) {
                        if (dragStart == Game.pointerX) {
                            if (fastFlick == false) {
                                dragStart = intConstants[15];
                                selectedIndex = (targetScroll + Game.pointerX - listX) / rowHeight;
                            }
                        }
                    }
                    int delta;
                    // Any movement since the last sample drops the selection, so a drag never ends
                    // up executing an entry.
                    if ((delta = Game.pointerX - history[intConstants[0]]) != 0) {
                        if (selectedIndex != intConstants[8])
                            selectedIndex = intConstants[8];
                    }
                    // Shifts samples toward the end so history[0] always holds the newest x.
                    int[] h_temp = history;
                    int k;
                    for (k = history.length - intConstants[2]; k > 0; k--)
                        h_temp[k] = h_temp[k - intConstants[2]];
                    history[intConstants[0]] = Game.pointerX;
                    // The strip moves against the finger; the target is clamped, but scrollPos is
                    // not, so it can overshoot and easing pulls it back.
                    targetScroll -= delta;
                    if (targetScroll < 0)
                        targetScroll = intConstants[0];
                    if (targetScroll > maxScroll)
                        targetScroll = maxScroll;
                    // Past either edge the finger moves the strip at reduced speed.
                    if (scrollPos < 0 || scrollPos > maxScroll)
                        delta /= intConstants[6];
                    scrollPos -= delta;
                }
            }
            if (Game.pointerReleased) {
                if (dragging) {
                    int delta = Game.pointerX - history[intConstants[0]];
                    Game.pointerReleased = intConstants[0] != 0;
                    // Little movement both since the last sample and since the press, without
                    // fastFlick, counts as a tap: the strip stops, the tapped cell is selected and
                    // runs after intConstants[17] frames.
                    if (Geometry.abs(delta) < intConstants[16] && Geometry.abs(Game.pointerX - dragStart) < intConstants[16] && fastFlick == false) {
                        velocity = intConstants[0];
                        targetScroll = scrollPos;
                        dragStart = intConstants[15];
                        selectedIndex = (targetScroll + Game.pointerX - listX) / rowHeight;
                        holdCounter = intConstants[0];
                        pendingAction = intConstants[17];
                    } else {
                        // A release after a long-press selection runs that entry on the next
                        // decrement.
                        if (selectedIndex != intConstants[8] && holdCounter > intConstants[11]) {
                            holdCounter = intConstants[0];
                            pendingAction = intConstants[2];
                        } else if (selectedIndex == intConstants[8] && fastFlick == false) {
                            int threshold = 0;
                            // An overscrolled strip snaps back to the nearest edge instead of
                            // flicking.
                            if (scrollPos < 0) {
                                targetScroll = intConstants[0];
                            } else if (scrollPos > maxScroll) {
                                targetScroll = maxScroll;
                            } else {
                                // The three differences telescope to pointerX minus
                                // history[intConstants[6]], the distance moved over the last few
                                // samples.
                                delta = Game.pointerX - history[intConstants[0]] + (history[intConstants[0]] - history[intConstants[2]]) + (history[intConstants[2]] - history[intConstants[6]]);
                                if (delta > intConstants[17]) {
                                    threshold = intConstants[17];
                                } else if (delta < intConstants[18]) {
                                    threshold = intConstants[18];
                                }
                                // Only distances past intConstants[17] or below intConstants[18]
                                // start coasting, always at that fixed threshold; slower releases
                                // leave velocity at zero.
                                velocity = -threshold * intConstants[19];
                            }
                        }
                    }
                    // Ends the drag and consumes the release so the close-on-tap-outside check
                    // does not also see it.
                    dragging = intConstants[0] != 0;
                    holdCounter = intConstants[0];
                    Game.pointerReleased = intConstants[0] != 0;
                }
            }
            Game.clearKeys();
            Game.clearPointer();
        }
    }

    /**
     * Returns the UTF-8 text of all but the last two bytes, or an empty string when the checksum
     * or decoding fails.
     */
    private static String decodeString(byte[] enc) {
        if (scrollVel != scrollVel) {
            return "";
        }
        // decode string from array bytes
        int len = enc.length - 2;
        byte[] out = new byte[len];
        {
            byte[] key = new byte[16];
            key[0] = 18;
            key[1] = -20;
            key[2] = -44;
            key[3] = -101;
            key[5] = 83;
            key[6] = -104;
            key[7] = -120;
            key[8] = 89;
            key[9] = 54;
            key[10] = 54;
            key[11] = 7;
            key[12] = -11;
            key[13] = 42;
            key[14] = -42;
            key[15] = -30;
            byte[] keyBytes = key;
            {
                int i = 0;
                for (; i < len; i++) {
                    // Each byte is XORed with (i * 13) and a key byte picked by (7i + 3) mod 16,
                    // then has the key byte at i mod 16 subtracted.
                    out[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[((i * 7) + 3) & 15] & 0xFF)) - (keyBytes[i & 15] & 0xFF));
                }
            }
        }
        // Rolling checksum: sum = sum * 31 + byte, kept to 16 bits after each step.
        int sum = 0;
        int i = 0;
        for (; i < len; i++) {
            sum = sum * 31 + (out[i] & 0xFF);
            sum &= 0xFFFF;
        }
        // The stored checksum is the last two input bytes, high byte first.
        int ck = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (sum != ck) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
