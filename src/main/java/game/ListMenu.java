/*
 * Runs a horizontal strip of labelled menu items that can be browsed with keys or by dragging and
 * flinging a pointer. A static initializer decodes the icon paths and the packed int table that
 * every other member reads, then loads both icons. setItems must run before the per-frame methods,
 * because it supplies the item Vector and sets positions and scroll bounds. Each frame, handleKeys
 * turns input into a selection, a scroll target or a queued action. updateScroll eases the view
 * and counts queued actions down before activating the selected item, and paint draws the strip at
 * the current offset.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Scroll offset, target and bound are static, as is the flash timer, so every instance of this
 * menu shares them.
 */
public final class ListMenu implements EventListener {
    private static String normalIconPath;
    private static String selectedIconPath;
    private static String packedConstantsData;
    private static int[] constants;
    /**
     * Reverses a byte-wise encoding. Each byte is XORed with (i*13), XORed with one key byte
     * picked at (i*7+3)&15, and then has the key byte at i&15 subtracted. The last two input bytes
     * are not decoded; they hold a big-endian 16-bit checksum of the result.
     */
    private static String decodeString(byte[] d) {
        if (guard != guard) { int value = guard; }
        byte[] _k = new byte[]{18,-20,-44,-101,0,83,-104,-120,89,54,54,7,-11,42,-42,-30};
        int _n = d.length - 2;
        byte[] enc = new byte[_n];
        for (int _i = 0; _i < _n; _i++) {
            int _b = d[_i] & 0xFF;
            _b ^= (_i * 13) & 0xFF;
            _b ^= _k[(_i * 7 + 3) & 0x0F] & 0xFF;
            _b -= _k[_i & 0x0F] & 0xFF;
            enc[_i] = (byte) (_b & 0xFF);
        }
        int csum = 0;
        // Rolling checksum kept to 16 bits. For decoded bytes 1 then 2 it goes 0*31+1 = 1, then
        // 1*31+2 = 33, so the stored pair must be 0x00, 0x21.
        for (int _i = 0; _i < _n; _i++) csum = (csum * 31 + (enc[_i] & 0xFF)) & 0xFFFF;
        // A checksum mismatch yields an empty string instead of garbled text.
        if (csum != (((d[_n] & 0xFF) << 8) | (d[_n + 1] & 0xFF))) return "";
        // An encoding failure also falls back to an empty string, so callers never see an
        // exception from here.
        try { return new String(enc, 0, _n, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static Image normalIcon;
    private static Image selectedIcon;
    
    static {
        // Strings come first because the int table is unpacked from one of them. Both must be
        // ready before the icons load and before any instance is built, since instance field
        // initializers such as confirmItem already index the table.
        decodeStrings();
        decodeConstants();

        normalIcon = Notifier.loadImage(normalIconPath);
        selectedIcon = Notifier.loadImage(selectedIconPath);
    }
    
    /**
     * Item Vector handed over by setItems. onCommand clears and refills this same object, so the
     * caller's Vector changes too.
     */
    private Vector items;
    /**
     * Left edge of the first item before the scroll shift, kept at least constants[2] so the strip
     * never starts off-screen.
     */
    private int originX;
    /**
     * Frames still to wait before a pointer release outside the list may close the menu;
     * handleKeys counts it down.
     */
    public byte cooldown;
    /**
     * Current top of the strip. It starts at listBottom and updateScroll slides it towards
     * listBottom whenever it lies lower.
     */
    private int listY;
    private int labelHeight;
    private int listBottom;
    /**
     * Index of the highlighted item. On touch screens constants[8] marks that nothing is selected.
     */
    public int selectedIndex;
    private static int flashTimer;
    /**
     * Gates handleKeys: input is only read while this is set. Closing the menu and finishing a
     * queued action both clear it.
     */
    public boolean actionReady;
    
    /**
     * Null on touch screens, where the menu is closed by tapping outside the list instead.
     */
    private MenuItem exitItem;
    private MenuItem confirmItem = new MenuItem(Profile.confirm, constants[0]);
    
    // Gesture and scroll state
    private int scrollVelocity;    // fling velocity
    private int scrollDelta;  // smooth scroll difference
    private static int scrollOffset;        // visual position offset
    private static int scrollTarget;      // scroll position being eased towards
    private int touchStartX;            // pointer X at touch start
    private int itemWidth; // width of each item
    private int scrollAccum; // easing accumulator
    
    private int holdTicks;
    private static int maxScroll;
    
    /**
     * Recent pointer X positions, newest at index 0, used for per-frame movement and fling speed.
     */
    private int[] history;
    private static int guard;

    boolean pressed;
    
    private boolean scrolling;
    private boolean wasHeld;
    /**
     * Set when a touch lands while a fling is still moving, so that touch neither selects nor
     * starts a new fling.
     */
    private boolean locked;
    private int listWidth;
    
    /**
     * Frames left before the selected item is activated. Zero means nothing is queued.
     */
    private int pendingAction;
    /**
     * Context action rebuilt at the end of each handleKeys call. An activate key press therefore
     * acts on the value built in the previous call.
     */
    private MenuItem pendingItem;
    
    public ListMenu() {
        // Built only for key-driven devices and placed relative to the bottom-right corner, above
        // the soft-key bar.
        exitItem = Notifier.touchScreen ? null : new MenuItem(Profile.exit, constants[0], Notifier.screenWidth - constants[1], Notifier.screenHeight - Notifier.softKeyHeight + constants[2]);
        pendingItem = null;
        // Sized once here; every touch start refills all of its slots.
        history = new int[constants[3]];
    }
    
    /**
     * Called once per frame. It advances flings, eases the drawn offset, slides the strip into
     * place, decays the flash timer and counts down a queued action. Fling and easing are skipped
     * while a drag is in progress, so they never fight the pointer.
     */
    public final void updateScroll() {
        if (guard != guard) { int value = guard; }
        // apply fling velocity to the scroll target
        if (scrollVelocity != 0 && !scrolling) {
            // handleKeys stores velocity multiplied by constants[19], so dividing here gives the
            // per-frame step.
            scrollTarget += scrollVelocity / constants[19];
            // The target is clamped at both ends; the offset only snaps to it while the target
            // stays in range, and easing closes any remaining gap.
            if (scrollTarget < 0) scrollTarget = constants[0];
            else if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            else scrollOffset = scrollTarget;
            
            // Velocity decays by the ratio constants[22]/constants[17] every frame. Once it falls
            // inside the band between constants[23] and constants[19], it is zeroed so the fling
            // stops.
            scrollVelocity = (scrollVelocity * constants[22]) / constants[17];
            if (scrollVelocity < constants[19] && scrollVelocity > constants[23]) scrollVelocity = constants[0];
        }
        // ease the scroll offset towards the target
        if (scrollOffset != scrollTarget && !scrolling) {
            // Fixed-point easing: the gap is scaled up and added to an accumulator, and only the
            // part above the shift in the next step moves the offset. Masking the accumulator
            // afterwards limits what it carries into the next frame.
            scrollDelta = (scrollTarget - scrollOffset) << constants[6];
            scrollAccum += scrollDelta;
            scrollOffset += scrollAccum >> constants[9];
            scrollAccum &= constants[24];
        }
        // animate menu entrance
        if (listY > listBottom) {
            // The strip rises by a shifted fraction of the remaining distance, with a step of at
            // least constants[2], so it slows down near listBottom but still arrives.
            int speed = ((listY - listBottom) >> constants[2]);
            if (speed <= 0) speed = constants[2];
            listY -= speed;
        }
        // decay flash timer
        if (flashTimer != 0) {
            flashTimer >>= constants[2];
            if (flashTimer < 0) flashTimer = constants[0];
        }
        // While counting down, World.inMenu is set from constants[0]. At zero, input is switched
        // off and the selected item's activate runs; the selectedIndex >= 0 check guards against a
        // negative index.
        if (pendingAction > 0) {
            pendingAction -= constants[2];
            World.inMenu = constants[0] != 0;
            if (pendingAction == 0) {
                actionReady = constants[0] != 0;
                if (selectedIndex >= 0) {
                    MenuItem item = ((MenuItem) items.elementAt(selectedIndex));
                    if (item != null) {
                        item.activate();
                    }
                }
            }
        }
    }
    
    /**
     * Must run before decodeConstants, which reads packedConstantsData.
     */
    private static void decodeStrings() {
        if (guard != guard) { int value = guard; }
        normalIconPath = decodeString(new byte[]{});
        selectedIconPath = decodeString(new byte[]{});
        packedConstantsData = decodeString(new byte[]{-119,-41,34,-27,-42,-118,-4,-108,54,-105,-126,-107,-31,85,51,-45,89,7,-46,121,-26,-38,-84,-69,102,-89,82,68,17,-123,3,114,-18,48,-63,-60,-11,107,-97,-68,86,-9,34,54,65,-75,-45,126,-7,-89,-78,110,70,122,12,95,-122,7,-14,-7,113,-27,-84,99,97,-44,37,96,41,15,-16,59,-10,87,-62,-58,-95,21,115,26,94,-128,81,52,101,-37,47,85,38,103,-110,-26,-47,69,67,-42,105,55,-62,-20,-10,-22,-100,-86,83,116,-83,-69,76,-74,93,40,57,103,-14,36,6,58,18,64,-27,-57,50,24,124,95,-29,100,91,20,10,-41,0});
    }
    
    // Sets the items shown and resets layout and scroll state
    public final void setItems(Vector items) {
        if (guard != guard) { int value = guard; }
        pressed = constants[0] != 0;
        wasHeld = constants[0] != 0;

        TextBubble.current = null;
        Notifier.refresh();
        if (items.size() != 0) {
            this.items = items;
            itemWidth = constants[4];
            labelHeight = constants[4];

            // Labels wider than an item less a margin are wrapped into lines; paint falls back to
            // the plain label when lines is null.
            for (int i = constants[0]; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (Fonts.normal.stringWidth(item.label) > (itemWidth - constants[5])) {
                    item.lines = Fonts.normal.wrap(item.label, itemWidth - constants[5]);
                }
            }

            // initial X coordinate for horizontal list
            originX = ((Notifier.screenWidth - (items.size() * itemWidth)) / constants[6]);
            if (originX <= 0) originX = constants[2];
            // The strip sits one label height above the bottom bar, with a further constants[3] of
            // space on touch screens.
            listBottom = Notifier.screenHeight - labelHeight - (Notifier.bottomBarHeight + constants[2]);
            if (Notifier.touchScreen) {
                listBottom -= constants[3];
            }
            listY = listBottom;
            actionReady = constants[2] != 0;

            selectedIndex = constants[0];
            // How far the strip can scroll. Six 60-pixel items on a 240-pixel screen give 120;
            // three give -60, which is clamped so no scrolling happens.
            maxScroll = (this.items.size() * itemWidth) - Notifier.screenWidth;
            if (maxScroll < 0) maxScroll = constants[0];
            scrollTarget = constants[0];
            scrollOffset = constants[0];
            flashTimer = constants[7];
            // Width of the touch-sensitive area, capped so it never exceeds the screen less
            // constants[6].
            listWidth = (items.size() * itemWidth) - constants[2];
            if (listWidth > (Notifier.screenWidth - constants[6])) listWidth = Notifier.screenWidth - constants[6];
            // Touch screens start with no item highlighted until a tap or a hold selects one.
            if (Notifier.touchScreen) selectedIndex = constants[8];
        }
    }
    
    // Removes the given entry from the menu and rebuilds the list
    @Override
    public final void onCommand(int event, Object params) {
        if (guard != guard) { int value = guard; }
        // Only event constants[14] is handled, and params must then be a Marker. Other events are
        // ignored.
        if (event == constants[14]) {
            Marker entry = (Marker) params;
            // The list is rebuilt from Menu's remaining items, with each index stored as data,
            // followed by the two fixed extra items.
            items.removeAllElements();
            Menu.getInstance().removeEntry(entry.label);
            Menu.getInstance().items.removeElement(entry);
            
            for (int i = constants[0]; i < Menu.getInstance().items.size(); i++) {
                Marker menuItem = ((Marker) Menu.getInstance().items.elementAt(i));
                items.addElement(new MenuItem(menuItem.label, null, constants[25], Integer.valueOf(i)));
            }
            
            items.addElement(new MenuItem(Profile.firstExtraItem, null, constants[26], null));
            items.addElement(new MenuItem(Profile.secondExtraItem, null, constants[27], null));
            
            // Labels are rewrapped using the itemWidth left by the last setItems call.
            for (int i = constants[0]; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (Fonts.normal.stringWidth(item.label) > (itemWidth - constants[5])) {
                    item.lines = Fonts.normal.wrap(item.label, itemWidth - constants[5]);
                }
            }
            
            maxScroll = (this.items.size() * itemWidth) - Notifier.screenWidth;
            if (maxScroll < 0) maxScroll = constants[0];
            // Scrolls so the selected item's right edge sits at screen width divided by
            // constants[6], then clamps into [0, maxScroll]. The first and last items jump
            // straight there instead of easing.
            scrollTarget = (selectedIndex * itemWidth) + itemWidth - (Notifier.screenWidth / constants[6]); if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            {
                if (scrollTarget < 0) scrollTarget = constants[0];
            }
            if ((selectedIndex == items.size() - constants[2]) ||
                (selectedIndex == 0)) {
                scrollOffset = scrollTarget;
            }
        }
    }
    
    /**
     * Packs every four chars into one int, most significant first. For example, chars 0, 0, 1 and
     * 2 give 258. Chars left over after the last full group of four are dropped.
     */
    private static void decodeConstants() {
        if (guard != guard) { int value = guard; }
        // split packed string into 4 char chunks and reassemble int values
        String s = packedConstantsData;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                (s.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Any exception while drawing is caught and printed, so one bad frame does not stop the
     * caller.
     */
    public final void paint(Canvas g) {
        if (guard != guard) { int value = guard; }
        try {
            // reset translation
            g.translate(-g.getTranslateX(), -g.getTranslateY());

            // shift by the scroll offset
            g.translate(-scrollOffset, constants[0]);

            // draw menu items
            if (Notifier.touchScreen) {
                // Touch layout: each item draws its background icon, then its label lines centred
                // inside labelHeight.
                for (int i = constants[0]; i < items.size(); i++) {
                    // item background
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon, originX + (i * itemWidth) + constants[2], listY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, originX + (i * itemWidth) + constants[2], listY + constants[2], constants[0]);
                    }

                    // label lines, centred vertically
                    String[] lines = ((MenuItem) items.elementAt(i)).lines;
                    // An unwrapped label is treated as a single line.
                    if (lines == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((MenuItem) items.elementAt(i)).label;
                    }
                    // Lines are constants[20] pixels apart; half of the unused height goes above
                    // them.
                    int startY = listY + ((labelHeight - (lines.length * constants[20])) / constants[6]) + constants[2];
                    for (int j = constants[0]; j < lines.length; j++) {
                        if (World.inMenu) {
                            if (Menu.getInstance().containsEntry(lines[j])) {
                                // While in the menu, labels that name a Menu entry blink:
                                // frameCount modulo constants[17] picks the highlight font above
                                // constants[11] and the normal font otherwise.
                                if ((Notifier.frameCount % constants[17]) > constants[11]) {
                                    Fonts.highlight.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                                } else {
                                    Fonts.normal.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                                }
                            } else {
                                Fonts.normal.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                            }
                        } else {
                            Fonts.normal.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                        }
                    }
                }
            } else {
                // Key layout: the same drawing as the touch branch, raised by constants[21].
                for (int i = constants[0]; i < items.size(); i++) {
                    // item background
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon, originX + (i * itemWidth) + constants[2], listY + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, originX + (i * itemWidth) + constants[2], listY + constants[2] - constants[21], constants[0]);
                    }

                    // label lines, centred vertically
                    String[] lines = ((MenuItem) items.elementAt(i)).lines;
                    if (lines == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((MenuItem) items.elementAt(i)).label;
                    }
                    int startY = listY + ((labelHeight - (lines.length * constants[20])) / constants[6]) + constants[2] - constants[21];
                    for (int j = constants[0]; j < lines.length; j++) {
                        if (World.inMenu) {
                            if (Menu.getInstance().containsEntry(lines[j])) {
                                if ((Notifier.frameCount % constants[17]) > constants[11]) {
                                    Fonts.highlight.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                                } else {
                                    Fonts.normal.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                                }
                            } else {
                                Fonts.normal.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                            }
                        } else {
                            Fonts.normal.drawString(g, lines[j], originX + (i * itemWidth) + (itemWidth / constants[6]) - constants[6], startY + (j * constants[20]), constants[6]);
                        }
                    }
                }
            }

            // reset translation
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called once per frame, and does nothing unless actionReady is set. Key handling comes first,
     * then the context action, then pointer dragging and release, and finally the input state is
     * polled and cleared.
     */
    public final void handleKeys() {
        if (guard != guard) { int value = guard; }
        if (actionReady) {
            if (cooldown > 0) {
                cooldown -= constants[2];
            }
            
            // input handling
            int keyMoved = constants[0];
            // Previous and next wrap around: with five items, previous from index 0 goes to 4, and
            // next from 4 goes back to 0.
            if (Notifier.keyStates[constants[6]] || Notifier.keyStates[constants[9]]) { // previous item
                keyMoved = constants[2];
                selectedIndex -= constants[2];
                if (selectedIndex < 0) selectedIndex = items.size() - constants[2];
            } else if (Notifier.keyStates[constants[5]] || Notifier.keyStates[constants[10]]) { // next item
                keyMoved = constants[2];
                selectedIndex += constants[2];
                if (selectedIndex > items.size() - constants[2]) selectedIndex = constants[0];
            } else if (Notifier.keyStates[constants[11]]) { // activate
                // A context action with a positive actionId is dispatched straight away, to the
                // player if the player owns it and to onCommand otherwise. Without a context
                // action, activation is queued for constants[6] frames.
                if (pendingItem != null) {
                    if (pendingItem.actionId > 0) {
                        if (pendingItem.listener == World.getPlayer()) {
                            World.getPlayer().performAction(pendingItem.actionId, pendingItem.data);
                        } else {
                            onCommand(pendingItem.actionId, pendingItem.data);
                        }
                    }
                } else {
                    pendingAction = constants[6];
                }
            } else if (Notifier.keyStates[constants[12]]) { // confirm
                if (confirmItem.actionId > 0) {
                    onCommand(confirmItem.actionId, confirmItem.data);
                } else {
                    pendingAction = constants[6];
                }
            } else if (!pressed && (Notifier.keyStates[constants[13]] || Notifier.isPressed(exitItem))) { // close
                actionReady = constants[0] != 0;
                Notifier.refresh();
                
                if (wasHeld) {

                }
            }

            pendingItem = null;
            // On key-driven devices, selecting an item whose label matches a Menu Marker of kind
            // constants[6] prepares an action that removes that entry through onCommand.
            if (World.inMenu && !Notifier.touchScreen && selectedIndex != constants[8]) {
                MenuItem item = ((MenuItem) items.elementAt(selectedIndex));
                Marker menuItem = Menu.getInstance().findItem(item.label);
                if (menuItem != null) {
                    if (menuItem.kind == constants[6]) {
                        pendingItem = new MenuItem(Profile.itemAction, this, constants[14], menuItem);
                    }
                }
            }
            
            // sync scrollTarget with keyboard selection
            if (keyMoved != 0) {
                // Same scroll-to-selection rule as in onCommand, applied only when a key moved the
                // selection.
                scrollTarget = (selectedIndex * itemWidth) + itemWidth - (Notifier.screenWidth / constants[6]); if (scrollTarget > maxScroll) scrollTarget = maxScroll;
                {
                    if (scrollTarget < 0) scrollTarget = constants[0];
                }
                if ((selectedIndex == items.size() - constants[2]) ||
                    (selectedIndex == 0)) {
                    scrollOffset = scrollTarget;
                }
            }

            // a release outside the list closes the menu
            if (cooldown <= 0 && ((!pressed && Notifier.pointerReleased) && !Notifier.isInside(originX, listBottom, listWidth, labelHeight) && !scrolling)) {
                holdTicks = touchStartX = constants[0];
                scrolling = constants[0] != 0;
                actionReady = constants[0] != 0;
                Notifier.pointerReleased = constants[0] != 0;
                if (wasHeld) {

                }
                return;
            }

            if (Notifier.pointerDown) {
                // A touch inside the list starts a drag. The history is filled with the current X
                // so the first frame's movement is zero, and any running fling is stopped.
                if (!scrolling && Notifier.isInside(originX, listBottom, listWidth, labelHeight)) {
                    for (int i = constants[0]; i < history.length; i++) {
                        history[i] = Notifier.pointerX;
                    }
                    touchStartX = Notifier.pointerX;
                    scrolling = constants[2] != 0;
                    // a touch that stops a running fling does not select
                    locked = scrollVelocity != 0 ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;

                    scrollVelocity = constants[0];
                } else if (scrolling) {
                    // drag logic
                    holdTicks += constants[2];
                    
                    // holding still selects the item under the pointer
                    if (holdTicks > constants[11] && touchStartX == Notifier.pointerX && !locked) {
                        touchStartX = constants[15];
                        selectedIndex = (scrollTarget + Notifier.pointerX - originX) / itemWidth; // adjust selection
                    }

                    // pointer movement since the last frame
                    int fdx = Notifier.pointerX - history[constants[0]];
                    // Any movement clears the selection, so a drag never activates an item.
                    if (fdx != 0 && selectedIndex != constants[8]) selectedIndex = constants[8];
                    
                    for (int i = history.length - constants[2]; i > 0; i--) {
                        history[i] = history[i - constants[2]];
                    }
                    history[constants[0]] = Notifier.pointerX;

                    // The target moves against the pointer and stays within range. The offset
                    // follows directly, but when it is already outside the range it moves only by
                    // the movement divided by constants[6].
                    scrollTarget -= fdx;
                    if (scrollTarget < 0) scrollTarget = constants[0];
                    if (scrollTarget > maxScroll) scrollTarget = maxScroll;

                    // halve the movement when overscrolled
                    if (scrollOffset < 0 || scrollOffset > maxScroll) {
                        fdx /= constants[6];
                    }

                    scrollOffset -= fdx;
                }
            }

            // release logic
            if (Notifier.pointerReleased) {
                if (scrolling) {
                    int fdx = Notifier.pointerX - history[constants[0]];
                    Notifier.pointerReleased = constants[0] != 0;

                    // tap vs drag (short drift)
                    if (MathUtil.abs(fdx) < constants[16] && MathUtil.abs(Notifier.pointerX - touchStartX) < constants[16] && !locked) {
                        scrollVelocity = constants[0];
                        scrollTarget = scrollOffset;
                        touchStartX = constants[15];
                        selectedIndex = (scrollTarget + Notifier.pointerX - originX) / itemWidth;
                        holdTicks = constants[0];
                        pendingAction = constants[17];
                    } else if (selectedIndex != constants[8] && holdTicks > constants[11]) { // released after a long hold
                        holdTicks = constants[0];
                        pendingAction = constants[2];
                    } else if (selectedIndex == constants[8] && !locked) { // fling
                        // When the view was dragged past either end, the target snaps back to that
                        // end instead of flinging.
                        if (scrollOffset < 0) {
                            scrollTarget = constants[0];
                        } else if (scrollOffset > maxScroll) {
                            scrollTarget = maxScroll;
                        } else {
                            // Sums the last three frame movements. Only totals beyond
                            // constants[17] or constants[18] give a fling, at that fixed limit;
                            // anything between them gives none.
                            int avg = fdx + ((history[constants[0]] - history[constants[2]]) + (history[constants[2]] - history[constants[6]]));
                            if (avg > constants[17]) avg = constants[17];
                            else if (avg < constants[18]) avg = constants[18];
                            else avg = constants[0];

                            // Negated because content moves against the finger; updateScroll
                            // divides by constants[19] again.
                            scrollVelocity = -avg * constants[19];
                        }
                    }
                    scrolling = constants[0] != 0;
                    holdTicks = constants[0];

                    Notifier.pointerReleased = constants[0] != 0;
                }
            }

            // Input is polled and then cleared after it has all been read, so each key or pointer
            // event is handled once.
            Notifier.pollInput();
            Notifier.clearInput();
        }
    }
}
