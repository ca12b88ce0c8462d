/*
 * Shows a horizontal row of menu entries, lets the user move a highlight across them with keys or
 * drag, fling and tap them by touch, and fires the chosen entry after a short countdown. setItems
 * lays the row out and resets the scroll, processKeys turns input into a selected index and a
 * target offset, updateScroll eases the drawn offset toward that target once per tick and runs the
 * countdown, and paintItems draws icons and labels shifted by the offset. The scroll offset, its
 * target and its maximum are static, so all instances share one scroll state. itemList is assigned
 * only in setItems, so a non-empty list must be set there before processKeys, paintItems or
 * handleEvent run. Every numeric setting comes from a table unpacked once in the static
 * initializer.
 */
package app.bot;

import javax.microedition.lcdui.Image;

/**
 * As a Listener it receives events through handleEvent, which processKeys also calls directly for
 * the select and back keys.
 */
public final class ScrollableMenu implements Listener {

    /**
     * Entries shown in the row; handleEvent empties and refills this same list object.
     */
    private ObjectList itemList;
    /**
     * Touch target whose hit closes the menu; left null in compact mode.
     */
    private Animation4 focusItem;
    /**
     * Built when an instance is created, after the static initializer has filled constants; its
     * eventId decides whether the back key sends an event or starts the action countdown.
     */
    private Animation4 backItem = new Animation4(Assets2.backIcon, constants[0]);
    /**
     * Use action for the highlighted entry; processKeys clears it on every active pass and
     * rebuilds it only when ItemMenu reports a matching item.
     */
    private Animation4 pendingItem;
    /**
     * processKeys does nothing at all while this is false.
     */
    public boolean active;
    /**
     * While set, updateScroll skips both fling momentum and easing, so the finger alone moves
     * scrollPos.
     */
    private boolean dragging;
    /**
     * Touch x at touch-down; comparing it with the current x detects a still hold, and it is
     * overwritten with constants[15] once a hold or tap has picked an entry.
     */
    private int dragStartPos;
    /**
     * Left x of the first entry; setItems centres the row when it is narrower than the screen.
     */
    private int originX;
    private int bottomY;
    /**
     * Current drawn y of the row; updateScroll slides it toward bottomY whenever it is below.
     */
    private int listY;
    /**
     * Used as each entry's horizontal width: entry i starts at originX + i * itemHeight.
     */
    private int itemHeight;
    private int rowHeight;
    /**
     * Drawn horizontal offset; unlike targetScrollY it can pass the ends while a drag is in
     * progress.
     */
    private static int scrollPos;
    private static int targetScrollY;
    /**
     * Row width minus screen width; setItems floors it so it is never negative there.
     */
    private static int maxScrollY;
    /**
     * Index of the highlighted entry; constants[8] is written when a drag moves, and the
     * hold-select and use-action code treat that value as no entry.
     */
    public int selectedIndex;
    /**
     * Fling speed scaled by constants[19]; updateScroll adds velocity / constants[19] to the
     * target each tick.
     */
    private int scrollVelocity;
    /**
     * Width of the touch strip, capped so it never exceeds screen width minus constants[6].
     */
    private int scrollLimit;
    private static int fadeTimer;
    private boolean selectable;
    /**
     * Ticks left before the selected entry fires; it fires only when updateScroll brings the count
     * to exactly zero.
     */
    private int actionDelay;
    /**
     * processKeys counts it down once per pass; a tap outside closes the menu only once it is zero
     * or less.
     */
    public byte cooldown;
    /**
     * Recent touch x values, newest at index 0, used for drag deltas and fling speed.
     */
    private int[] history;
    /**
     * Ticks the finger has been down during a drag; beyond constants[11] a still finger selects
     * the entry under it.
     */
    private int holdTicks;
    /**
     * Captured at touch-down from whether a fling was still running; while set, the release skips
     * tap selection, hold selection and new flings.
     */
    private boolean momentumBlocked;
    private int scrollAccel;
    /**
     * Target minus drawn offset, shifted left for fixed-point easing; scrollAccel carries the
     * fractional remainder between ticks.
     */
    private int scrollDelta;
    /**
     * While set, the close key, the focus item and taps outside cannot close the menu.
     */
    boolean busy;
    /**
     * Every tuning value in the class indexes into this table; it is filled once by initConstants.
     */
    private static int[] constants;
    private static Image normalIcon;
    private static Image selectedIcon;
    private static String encodedIconA;
    private static String encodedIconB;
    /**
     * Packed table text that initConstants unpacks into constants.
     */
    private static String encodedTable;

    static {
        // initStrings has to run first, because initConstants reads encodedTable and the icon
        // loads read the other two strings.
        initStrings();
        initConstants();
        normalIcon = Clock.loadImage(encodedIconA);
        selectedIcon = Clock.loadImage(encodedIconB);
    }

    /**
     * Places the focus item from screen size and Touch.offsetY, and sizes the touch history at
     * constants[3] samples.
     */
    public ScrollableMenu() {
        this.focusItem = Clock.compactMode ? null : new Animation4(Assets2.focusIcon, constants[0],
                Clock.screenWidth - constants[1], Clock.screenHeight - Touch.offsetY + constants[2]);
        this.pendingItem = null;
        this.history = new int[constants[3]];
    }

    /**
     * Called once per tick: applies fling momentum, eases scrollPos toward targetScrollY, slides
     * the row into place and runs the action countdown.
     */
    public final void updateScroll() {
        if (this.scrollVelocity != 0 && !this.dragging) {
            // For example, a velocity of -5 times constants[19] moves the target 5 pixels toward
            // the start.
            targetScrollY += this.scrollVelocity / constants[19];
            // At either end only the target is clamped and the easing below catches up; within
            // range the drawn offset jumps straight to the target, so a fling moves without lag.
            if (targetScrollY < 0) {
                targetScrollY = constants[0];
            } else if (targetScrollY > maxScrollY) {
                targetScrollY = maxScrollY;
            } else {
                scrollPos = targetScrollY;
            }

            // Friction multiplies by constants[22] before dividing by constants[17], keeping
            // precision; once the speed falls strictly between constants[23] and constants[19] it
            // is zeroed, ending the fling.
            this.scrollVelocity = this.scrollVelocity * constants[22] / constants[17];
            if (this.scrollVelocity < constants[19] && this.scrollVelocity > constants[23]) {
                this.scrollVelocity = constants[0];
            }
        }

        if (scrollPos != targetScrollY && !this.dragging) {
            // Fixed-point easing: the gap is shifted left by constants[6] bits and accumulated,
            // scrollPos moves by the whole part (shift right by constants[9]) and the mask keeps
            // the remainder, so small gaps still close over several ticks.
            this.scrollDelta = targetScrollY - scrollPos << constants[6];
            this.scrollAccel += this.scrollDelta;
            scrollPos += this.scrollAccel >> constants[9];
            this.scrollAccel &= constants[24];
        }

        int step;
        if (this.listY > this.bottomY) {
            // Step is the gap shifted right by constants[2]; when the gap is too small for that to
            // be positive the step is forced to constants[2], so the slide never stalls.
            if ((step = this.listY - this.bottomY >> constants[2]) <= 0) {
                step = constants[2];
            }
            this.listY -= step;
        }

        if (fadeTimer != 0) {
            fadeTimer >>= constants[2];
            if (fadeTimer < 0) {
                fadeTimer = constants[0];
            }
        }

        // labelsVisible is rewritten on every tick of the countdown; when the count hits zero the
        // menu's active flag is reset and the selected entry's handleTouch runs, unless the index
        // is negative or the entry is null.
        if (this.actionDelay > 0) {
            this.actionDelay -= constants[2];
            World.labelsVisible = constants[0] != 0;
            if (this.actionDelay == 0) {
                this.active = constants[0] != 0;
                Animation4 item;
                if (this.selectedIndex >= 0 && (item = (Animation4) itemList.elementAt(this.selectedIndex)) != null) {
                    item.handleTouch();
                }
            }
        }
    }

    /**
     * An empty list only resets busy, selectable and the dialog; the previous entries and layout
     * stay in place.
     */
    public final void setItems(ObjectList items) {

        this.busy = constants[0] != 0;
        this.selectable = constants[0] != 0;
        DialogBox.current = null;
        Ui.refresh();
        if (items.size() != 0) {
            this.itemList = items;
            this.itemHeight = constants[4];
            this.rowHeight = constants[4];

            int i;
            Animation4 item;
            for (i = constants[0]; i < items.size(); ++i) {
                item = (Animation4) items.elementAt(i);
                // Labels wider than the entry width less the constants[5] margin get wrapped
                // lines, which paintItems then draws one under another.
                if (Fonts.small.measure(item.text) > this.itemHeight - constants[5]) {
                    item.wrappedText = Fonts.small.wrap(item.text, this.itemHeight - constants[5]);
                }
            }

            // Centres the row: if the screen is 60 pixels wider than all entries together, originX
            // is 60 / constants[6]; a row wider than the screen gives zero or less and falls back
            // to constants[2].
            this.originX = (Clock.screenWidth - items.size() * this.itemHeight) / constants[6];
            if (this.originX <= 0) {
                this.originX = constants[2];
            }

            // Row rests above the bottom bar, and higher still in compact mode.
            this.bottomY = Clock.screenHeight - this.rowHeight - (Layout.bottomBar + constants[2]);
            if (Clock.compactMode) {
                this.bottomY -= constants[3];
            }

            // Starting at bottomY means updateScroll's slide has nothing to do until listY is
            // moved below it.
            this.listY = this.bottomY;
            this.active = constants[2] != 0;
            this.selectedIndex = constants[0];
            // Every new list starts scrolled to the beginning with the highlight on the first
            // entry, except in compact mode, where it is replaced below.
            maxScrollY = this.itemList.size() * this.itemHeight - Clock.screenWidth;
            if (maxScrollY < 0) {
                maxScrollY = constants[0];
            }

            targetScrollY = constants[0];
            scrollPos = constants[0];
            fadeTimer = constants[7];
            // Touch strip covers the row's width less constants[2], but never more than screen
            // width minus constants[6].
            this.scrollLimit = items.size() * this.itemHeight - constants[2];
            if (this.scrollLimit > Clock.screenWidth - constants[6]) {
                this.scrollLimit = Clock.screenWidth - constants[6];
            }

            if (Clock.compactMode) {
                this.selectedIndex = constants[8];
            }
        }
    }

    @Override
    public final void handleEvent(int eventId, Object data) {

        // Only event constants[14] is handled, and its data must be a MenuItem; processKeys builds
        // its use action with exactly this event and a MenuItem.
        if (eventId == constants[14]) {
            MenuItem removed = (MenuItem) data;
            // The removed item leaves ItemMenu's labels and items; the row is then rebuilt from
            // the items left, each entry carrying its index as event data, followed by the close
            // and back entries.
            this.itemList.removeAllElements();
            ItemMenu.getInstance().removeLabel(removed.name);
            ItemMenu.getInstance().items.removeElement(removed);

            int i;
            for (i = constants[0]; i < ItemMenu.getInstance().items.size(); ++i) {
                MenuItem menuItem = (MenuItem) ItemMenu.getInstance().items.elementAt(i);
                this.itemList.addElement(new Animation4(menuItem.name, null, constants[25], Integer.valueOf(i)));
            }

            this.itemList.addElement(new Animation4(Assets2.closeText, null, constants[26], null));
            this.itemList.addElement(new Animation4(Assets2.backText, null, constants[27], null));

            Animation4 item;
            // Rebuilt entries are new objects, so their labels are wrapped again here.
            for (i = constants[0]; i < this.itemList.size(); ++i) {
                item = (Animation4) this.itemList.elementAt(i);
                if (Fonts.small.measure(item.text) > this.itemHeight - constants[5]) {
                    item.wrappedText = Fonts.small.wrap(item.text, this.itemHeight - constants[5]);
                }
            }

            maxScrollY = this.itemList.size() * this.itemHeight - Clock.screenWidth;
            // Division binds before subtraction: index 2 with entries 40 wide gives 120 minus
            // screenWidth / constants[6], putting the entry's right edge at that point on screen.
            targetScrollY = this.selectedIndex * this.itemHeight + this.itemHeight - Clock.screenWidth
                    / constants[6];
            if (targetScrollY > maxScrollY) {
                targetScrollY = maxScrollY;
            }

            if (targetScrollY < 0) {
                targetScrollY = constants[0];
            }

            // At the first or last entry the drawn offset jumps to the target; anywhere else
            // updateScroll eases toward it.
            if (this.selectedIndex == this.itemList.size() - constants[2] || this.selectedIndex == 0) {
                scrollPos = targetScrollY;
            }

        }
    }

    // Unpacks the constant table, four characters per int.
    private static void initConstants() {

        String table = encodedTable;
        // Integer division drops any trailing characters that do not fill a whole group of four.
        constants = new int[table.length() / 4];

        for (int i = 0; i < constants.length; i++) {
            // Characters are shifted by 24, 16, 8 and 0 bits and ORed, so a character above 0xFF
            // would overlap its neighbour's bits.
            constants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    /**
     * Any exception while drawing is caught and printed, so a bad entry cannot break the caller's
     * paint pass.
     */
    public final void paintItems(Renderer g) {

        try {
            // Clears any existing translation, then shifts left by scrollPos so entries can be
            // drawn at fixed row positions.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-scrollPos, constants[0]);
            // Both branches draw the same way; the non-compact one lifts icons and text up by
            // constants[21].
            if (!Clock.compactMode) {
                for (int i = constants[0]; i < this.itemList.size(); ++i) {
                    if (i == this.selectedIndex) {
                        // The entry at selectedIndex gets the selected icon; a selectedIndex of
                        // constants[8] outside the list leaves every entry with the normal icon.
                        g.drawImage(selectedIcon, this.originX + i
                                    * this.itemHeight + constants[2], this.listY + constants[2]
                                    - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, this.originX + i
                                    * this.itemHeight + constants[2], this.listY + constants[2]
                                    - constants[21], constants[0]);
                    }

                    String[] lines;
                    // An entry with no wrapped lines is drawn as a single line holding its whole
                    // text.
                    if ((lines = ((Animation4) this.itemList.elementAt(i)).wrappedText) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((Animation4) this.itemList.elementAt(i)).text;
                        lines = single;
                    }

                    // Centres the text block vertically: with two lines, rowHeight minus two line
                    // heights of constants[20] is split by constants[6] as top padding.
                    int lineY = this.listY + (this.rowHeight - lines.length * constants[20])
                                / constants[6] + constants[2] - constants[21];

                    for (int j = constants[0]; j < lines.length; ++j) {
                        // When labels are shown and ItemMenu knows the line, it switches between
                        // bold and small text as frameCount modulo constants[17] crosses
                        // constants[11], so it blinks.
                        if (World.labelsVisible) {
                            if (ItemMenu.getInstance().hasLabel(lines[j])) {
                                if (Clock.frameCount % constants[17] > constants[11]) {
                                    Fonts.bold.draw(g, lines[j], this.originX
                                            + i * this.itemHeight + this.itemHeight
                                            / constants[6] - constants[6], lineY
                                            + j * constants[20], constants[6]);
                                } else {
                                    Fonts.small.draw(g, lines[j], this.originX
                                            + i * this.itemHeight + this.itemHeight
                                            / constants[6] - constants[6], lineY
                                            + j * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.small.draw(g, lines[j], this.originX + i
                                        * this.itemHeight + this.itemHeight / constants[6]
                                        - constants[6], lineY + j * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.small.draw(g, lines[j], this.originX + i
                                    * this.itemHeight + this.itemHeight / constants[6]
                                    - constants[6], lineY + j * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                // Compact layout: same drawing without the constants[21] lift.
                for (int i = constants[0]; i < this.itemList.size(); ++i) {
                    if (i == this.selectedIndex) {
                        g.drawImage(selectedIcon, this.originX + i
                                    * this.itemHeight + constants[2], this.listY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, this.originX + i
                                    * this.itemHeight + constants[2], this.listY + constants[2], constants[0]);
                    }

                    String[] lines;
                    if ((lines = ((Animation4) this.itemList.elementAt(i)).wrappedText) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((Animation4) this.itemList.elementAt(i)).text;
                        lines = single;
                    }

                    int lineY = this.listY + (this.rowHeight - lines.length * constants[20])
                                / constants[6] + constants[2];

                    for (int j = constants[0]; j < lines.length; ++j) {
                        if (World.labelsVisible) {
                            if (ItemMenu.getInstance().hasLabel(lines[j])) {
                                if (Clock.frameCount % constants[17] > constants[11]) {
                                    Fonts.bold.draw(g, lines[j], this.originX + i
                                            * this.itemHeight + this.itemHeight / constants[6]
                                            - constants[6], lineY + j * constants[20], constants[6]);
                                } else {
                                    Fonts.small.draw(g, lines[j], this.originX + i
                                            * this.itemHeight + this.itemHeight / constants[6]
                                            - constants[6], lineY + j * constants[20], constants[6]);
                                }
                            } else {
                                Fonts.small.draw(g, lines[j], this.originX + i
                                        * this.itemHeight + this.itemHeight / constants[6]
                                        - constants[6], lineY + j * constants[20], constants[6]);
                            }
                        } else {
                            Fonts.small.draw(g, lines[j], this.originX + i
                                    * this.itemHeight + this.itemHeight / constants[6]
                                    - constants[6], lineY + j * constants[20], constants[6]);
                        }
                    }
                }
            }

            // Translation is reset so later drawing starts from the origin again.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void processKeys() {

        // While inactive nothing runs, including the input commit and clear at the end.
        if (this.active) {
            if (this.cooldown > 0) {
                this.cooldown -= constants[2];
            }

            boolean moved = constants[0] != 0;

            Animation4 item;
            MenuItem menuItem;
            // Keys are tested in priority order (left pair, right pair, select, back, then close)
            // and only the first matching group acts on a given pass.
            if (!Clock.keys[constants[6]] && !Clock.keys[constants[9]]) {
                if (!Clock.keys[constants[5]] && !Clock.keys[constants[10]]) {
                    if (Clock.keys[constants[11]]) {
                        // With a use action ready, its event goes to World.currentOwner() when
                        // that is its owner and to this menu otherwise; an eventId of zero or less
                        // does nothing.
                        if (this.pendingItem != null) {
                            if (this.pendingItem.eventId > 0) {
                                if (this.pendingItem.owner == World.currentOwner()) {
                                    World.currentOwner().dispatch(this.pendingItem.eventId, this.pendingItem.eventData);
                                } else {
                                    this.handleEvent(this.pendingItem.eventId, this.pendingItem.eventData);
                                }
                            }
                        } else {
                            // Starts the countdown that updateScroll ends by firing the selected
                            // entry.
                            this.actionDelay = constants[6];
                        }
                    } else if (Clock.keys[constants[12]]) {
                        if (this.backItem.eventId > 0) {
                            this.handleEvent(this.backItem.eventId, this.backItem.eventData);
                        } else {
                            this.actionDelay = constants[6];
                        }
                    } else if (!this.busy && (Clock.keys[constants[13]] || Touch.hits(this.focusItem))) {
                        this.active = constants[0] != 0;
                        Ui.refresh();
                    }
                } else {
                    moved = constants[2] != 0;
                    // Right moves the highlight forward, wrapping from the last entry to the
                    // first; left does the reverse.
                    this.selectedIndex += constants[2];
                    if (this.selectedIndex > this.itemList.size() - constants[2]) {
                        this.selectedIndex = constants[0];
                    }
                }
            } else {
                moved = constants[2] != 0;
                this.selectedIndex -= constants[2];
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemList.size() - constants[2];
                }
            }

            // Rebuilt after any move, only when labels are shown, outside compact mode, with a
            // real selection and an ItemMenu item of type constants[6].
            this.pendingItem = null;
            if (World.labelsVisible && !Clock.compactMode) {
                if (this.selectedIndex != constants[8]) {
                    item = (Animation4) this.itemList.elementAt(this.selectedIndex);
                    if ((menuItem = ItemMenu.getInstance().findItem(item.text)) != null && menuItem.type == constants[6]) {
                        this.pendingItem = new Animation4(Assets2.useText, this, constants[14], menuItem);
                    }
                }
            }

            if (moved) {
                // Same centring rule as in handleEvent, so keyboard moves keep the highlight in
                // view.
                targetScrollY = this.selectedIndex * this.itemHeight + this.itemHeight
                                - Clock.screenWidth / constants[6];
                if (targetScrollY > maxScrollY) {
                    targetScrollY = maxScrollY;
                }

                if (targetScrollY < 0) {
                    targetScrollY = constants[0];
                }

                if (this.selectedIndex == this.itemList.size() - constants[2] || this.selectedIndex == 0) {
                    scrollPos = targetScrollY;
                }
            }

            // A tap outside the list closes the menu.
            if (this.cooldown <= 0 && !this.busy && Clock.tapPending
                    && !Clock.contains(this.originX, this.bottomY, this.scrollLimit, this.rowHeight)
                    && !this.dragging) {
                // Resets drag state and consumes the tap, then returns before the input commit and
                // clear below.
                this.holdTicks = this.dragStartPos = constants[0];
                this.dragging = constants[0] != 0;
                this.active = constants[0] != 0;
                Clock.tapPending = constants[0] != 0;
                return;
            }

            if (Clock.touchHeld) {
                if (!this.dragging && Clock.contains(this.originX, this.bottomY, this.scrollLimit,
                        this.rowHeight)) {
                    // Filling the history with the touch-down x makes the first drag deltas zero.
                    for (int i = constants[0]; i < this.history.length; ++i) {
                        this.history[i] = Clock.touchX;
                    }

                    this.dragStartPos = Clock.touchX;
                    this.dragging = constants[2] != 0;
                    // A touch that lands during a fling only stops it; the captured flag keeps
                    // that touch from selecting or flinging.
                    this.momentumBlocked = this.scrollVelocity != 0 ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                    this.scrollVelocity = constants[0];
                } else if (this.dragging) {
                    this.holdTicks += constants[2];
                    // After more than constants[11] still ticks, picks the entry under the finger,
                    // for example (100 + 70 - 10) / 40 = 4; writing constants[15] to dragStartPos
                    // keeps it from firing again during the same hold.
                    if (this.holdTicks > constants[11] && this.dragStartPos == Clock.touchX
                            && !this.momentumBlocked) {
                        this.dragStartPos = constants[15];
                        this.selectedIndex = (targetScrollY + Clock.touchX - this.originX)
                                             / this.itemHeight;
                    }

                    int delta;
                    // Any movement since the last sample drops the selection.
                    if ((delta = Clock.touchX - this.history[constants[0]]) != 0 && this.selectedIndex != constants[8]) {
                        this.selectedIndex = constants[8];
                    }

                    for (int i = this.history.length - constants[2]; i > 0; --i) {
                        this.history[i] = this.history[i - constants[2]];
                    }

                    this.history[constants[0]] = Clock.touchX;
                    // The target follows the finger in reverse and is clamped, while scrollPos may
                    // pass the ends; there the delta is divided by constants[6] for resistance,
                    // and updateScroll pulls it back after release.
                    targetScrollY -= delta;
                    if (targetScrollY < 0) {
                        targetScrollY = constants[0];
                    }

                    if (targetScrollY > maxScrollY) {
                        targetScrollY = maxScrollY;
                    }

                    if (scrollPos < 0 || scrollPos > maxScrollY) {
                        delta /= constants[6];
                    }

                    scrollPos -= delta;
                }
            }

            // On release: a short tap selects and fires the entry under the finger, a
            // hold-selected entry fires on the next tick, and a plain drag either snaps back from
            // an overscroll or flings.
            if (Clock.tapPending && this.dragging) {
                int releaseDelta = Clock.touchX - this.history[constants[0]];
                Clock.tapPending = constants[0] != 0;
                // A tap needs both the last step and the whole movement from touch-down to stay
                // under constants[16].
                if (MathUtil.abs(releaseDelta) < constants[16] && MathUtil.abs(Clock.touchX - this.dragStartPos)
                        < constants[16] && !this.momentumBlocked) {
                    this.scrollVelocity = constants[0];
                    targetScrollY = scrollPos;
                    this.dragStartPos = constants[15];
                    this.selectedIndex = (targetScrollY + Clock.touchX - this.originX)
                                         / this.itemHeight;
                    this.holdTicks = constants[0];
                    this.actionDelay = constants[17];
                } else if (this.selectedIndex != constants[8] && this.holdTicks > constants[11]) {
                    this.holdTicks = constants[0];
                    this.actionDelay = constants[2];
                } else if (this.selectedIndex == constants[8] && !this.momentumBlocked) {
                    if (scrollPos < 0) {
                        targetScrollY = constants[0];
                    } else if (scrollPos > maxScrollY) {
                        targetScrollY = maxScrollY;
                    } else {
                        // Fling speed from the last few recorded touch positions.
                        int swipe;
                        int flingStep;
                        // The three differences sum to touchX minus history[constants[6]]; only
                        // swipes past constants[17] or below constants[18] fling, always with that
                        // threshold's fixed speed, in the same direction as dragging.
                        if ((swipe = Clock.touchX - this.history[constants[0]]
                                + (this.history[constants[0]] - this.history[constants[2]])
                                + (this.history[constants[2]] - this.history[constants[6]])) > constants[17]) {
                            flingStep = constants[17];
                        } else if (swipe < constants[18]) {
                            flingStep = constants[18];
                        } else {
                            flingStep = constants[0];
                        }
                        this.scrollVelocity = -flingStep * constants[19];
                    }
                }

                // Ends the drag so updateScroll resumes easing and momentum.
                this.dragging = constants[0] != 0;
                this.holdTicks = constants[0];
                Clock.tapPending = constants[0] != 0;
            }

            // Runs once per active pass, after all input has been read.
            Clock.commitInput();
            Clock.clearInput();
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] enc) {
        // The last two bytes hold a big-endian 16-bit checksum; only the bytes before them are
        // decoded.
        int n = enc.length - 2;
        byte[] out = new byte[n];
        byte[] k = new byte[16];
        k[0]=18;
        k[1]=-20;
        k[2]=-44;
        k[3]=-101;
        k[5]=83;
        k[6]=-104;
        k[7]=-120;
        k[8]=89;
        k[9]=54;
        k[10]=54;
        k[11]=7;
        k[12]=-11;
        k[13]=42;
        k[14]=-42;
        k[15]=-30;
        byte[] key = k;
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with the low byte of i * 13 and a key byte at (i * 7 + 3) & 15,
            // then the key byte at i & 15 is subtracted, modulo 256.
            out[i] = (byte) ((((enc[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff)) & 0xff);
        }
        int acc = 0;
        for (int i = 0; i < n; i++) {
            // The checksum is a running acc * 31 + byte over the decoded bytes, kept to 16 bits.
            acc = (acc * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int expect = ((enc[n] & 0xff) << 8) | (enc[n + 1] & 0xff);
        if (acc != expect) {
            return "";
        }
        try {
            // Decoded bytes are read as UTF-8; an encoding failure also gives the empty string.
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the three encoded fields that the static initializer then turns into the constant
     * table and the two icons.
     */
    private static void initStrings() {
        encodedIconA = decode(new byte[]{});
        encodedIconB = decode(new byte[]{});
        encodedTable = decode(new byte[]{
            (byte) 0x89, (byte) 0xd7, (byte) 0x22, (byte) 0xe5, (byte) 0xd6, (byte) 0x8a, (byte) 0xfc, (byte) 0x94,
            (byte) 0x36, (byte) 0x97, (byte) 0x82, (byte) 0x95, (byte) 0xe1, (byte) 0x55, (byte) 0x33, (byte) 0xd3,
            (byte) 0x59, (byte) 0x07, (byte) 0xd2, (byte) 0x79, (byte) 0xe6, (byte) 0xda, (byte) 0xac, (byte) 0xbb,
            (byte) 0x66, (byte) 0xa7, (byte) 0x52, (byte) 0x44, (byte) 0x11, (byte) 0x85, (byte) 0x03, (byte) 0x72,
            (byte) 0xee, (byte) 0x30, (byte) 0xc1, (byte) 0xc4, (byte) 0xf5, (byte) 0x6b, (byte) 0x9f, (byte) 0xbc,
            (byte) 0x56, (byte) 0xf7, (byte) 0x22, (byte) 0x36, (byte) 0x41, (byte) 0xb5, (byte) 0xd3, (byte) 0x7e,
            (byte) 0xf9, (byte) 0xa7, (byte) 0xb2, (byte) 0x6e, (byte) 0x46, (byte) 0x7a, (byte) 0x0c, (byte) 0x5f,
            (byte) 0x86, (byte) 0x07, (byte) 0xf2, (byte) 0xf9, (byte) 0x71, (byte) 0xe5, (byte) 0xac, (byte) 0x63,
            (byte) 0x61, (byte) 0xd4, (byte) 0x25, (byte) 0x60, (byte) 0x29, (byte) 0x0f, (byte) 0xf0, (byte) 0x3b,
            (byte) 0xf6, (byte) 0x57, (byte) 0xc2, (byte) 0xc6, (byte) 0xa1, (byte) 0x15, (byte) 0x73, (byte) 0x1a,
            (byte) 0x5e, (byte) 0x80, (byte) 0x51, (byte) 0x34, (byte) 0x65, (byte) 0xdb, (byte) 0x2f, (byte) 0x55,
            (byte) 0x26, (byte) 0x67, (byte) 0x92, (byte) 0xe6, (byte) 0xd1, (byte) 0x45, (byte) 0x43, (byte) 0xd6,
            (byte) 0x69, (byte) 0x37, (byte) 0xc2, (byte) 0xec, (byte) 0xf6, (byte) 0xea, (byte) 0x9c, (byte) 0xaa,
            (byte) 0x53, (byte) 0x74, (byte) 0xad, (byte) 0xbb, (byte) 0x4c, (byte) 0xb6, (byte) 0x5d, (byte) 0x28,
            (byte) 0x39, (byte) 0x67, (byte) 0xf2, (byte) 0x24, (byte) 0x06, (byte) 0x3a, (byte) 0x12, (byte) 0x40,
            (byte) 0xe5, (byte) 0xc7, (byte) 0x32, (byte) 0x18, (byte) 0x7c, (byte) 0x5f, (byte) 0xe3, (byte) 0x64,
            (byte) 0x5b, (byte) 0x14, (byte) 0x0a, (byte) 0xd7, (byte) 0x00,
        });
    }
}
