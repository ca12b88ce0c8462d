/*
 * Runs a horizontally scrolling row of labelled menu buttons above the bottom bar, driven by keys
 * and by pointer taps, holds and drags. setItems loads an ItemList, wraps long labels and lays out
 * the row. handleInput turns input into a selection, a target scroll position or a fling velocity.
 * updateScroll, called repeatedly, coasts and eases scrollPos toward targetScroll and activates
 * the chosen item once selectDelay runs out; paint draws the buttons shifted by scrollPos.
 * Geometry, timings and key codes come from the ints table, which the static initializer unpacks
 * before any instance exists, and the scroll fields are static, so all instances share one scroll
 * state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ListMenu implements Updatable
{
    // Used only in an always-false self comparison.
    static private int opaque;
    // Constant table unpacked from 'packed'.

    static private String strR;
    static private String strQ;
    static private String packed;
    private static int[] ints;

    private Animation2 holdItem;
    private Animation2 cursorItem; // Null in touch mode.

    public int selectedIndex; // The index of the selected menu item.
    private ItemList items; // The items of the current menu.
    private boolean menuOpen;
    /**
     * Horizontal distance between button origins; setItems sets it equal to rowHeight, so buttons
     * are square.
     */
    private int rowPitch;
    private int rowHeight;
    private int listX;
    private int baseY; // The y-coordinate of the row of menu items.
    /**
     * Current drawn top of the row; updateScroll slides it toward baseY, so a larger value
     * animates the row in from below.
     */
    private int scrollY;
    private boolean scrolling;
    private static int scrollPos; // The X-offset of the menu.
    /**
     * Fixed-point easing state for updateScroll: scrollDelta is the shifted gap to the target,
     * scrollAccel accumulates it between ticks.
     */
    private int scrollDelta;
    /**
     * Fling speed, scaled up by ints[19]; updateScroll divides it back down and damps it each
     * tick.
     */
    private int scrollVelocity;
    private int scrollAccel;
    /**
     * Pointer x at the start of a drag, or ints[15] once a hold or tap has already made a
     * selection.
     */
    private int sampleTime;
    /**
     * Recent pointer x samples, newest at ints[0]; its length ints[3] must exceed the indices
     * ints[2] and ints[6] read when a fling is computed.
     */
    private int[] history;
    private static int targetScroll;
    private static int maxScroll;
    /**
     * Ticks since the drag began; compared against ints[11] to tell a hold from a swipe.
     */
    private int dragTicks;
    public boolean active; // Whether the list menu is currently receiving user input.

    static private Image itemImage; // The default image for the menu buttons.
    static private Image selectedImage; // The image for the highlighted (selected) menu button.
    /**
     * Set when a drag starts while the list is still coasting, so that drag cannot turn into a tap
     * or hold selection.
     */
    private boolean fling;

    /**
     * When set, neither the close key, the cursor nor a press outside the list can deactivate the
     * menu.
     */
    boolean locked;

    private int listWidth;

    // Countdown before a press outside the list may close it.
    public byte hideTimer;

    /**
     * Ticks left before the selected item is activated; updateScroll counts it down and fires only
     * when it reaches exactly zero.
     */
    private int selectDelay;

    private Animation2 pendingItem; // Action offered for the selected entry, if any.
    /**
     * Shifted right on each updateScroll call until it reaches zero; setItems restarts it from
     * ints[7].
     */
    private static int bounceTimer;

    static {
        // Order matters: unpackInts reads packed, which initPacked must fill first, and the images
        // load from the strings initPacked decodes.
        initPacked();
        unpackInts();
        itemImage = Clock.loadImage(strQ);
        selectedImage = Clock.loadImage(strR);
    }

    public ListMenu()
    {
        // The hold action; its slot is checked by the ints[12] key branch of handleInput.
        holdItem = new Animation2(Icons.background, ints[0]);
        // Only key-driven devices get an on-screen close target, placed from the screen size, the
        // cursor bar height and table offsets; handleInput closes the menu when the cursor
        // overlaps it.
        cursorItem = Clock.touch ? null : new Animation2(Icons.close, ints[0], Clock.width - ints[1], Clock.height - Cursor.barHeight + ints[2]);
        pendingItem = null;
        history = new int[ints[3]];
    }


    /**
     * Advances scrolling, the slide-in, the bounce timer and the delayed activation by one step.
     * It does nothing to scrollPos while a drag is in progress, because handleInput moves it
     * directly then.
     */
    public final void updateScroll(){
        if (opaque != opaque) {
            int ignored = opaque;
        }

        // Momentum: a fling moves the target by velocity / ints[19] per step. A target below zero
        // or above maxScroll is clamped and left for the easing below; otherwise scrollPos jumps
        // with it.
        if (scrollVelocity != 0 && !scrolling) {
            targetScroll += scrollVelocity / ints[19];

            if (targetScroll < 0)
            {
                targetScroll = ints[0];
            }
            else if (targetScroll > maxScroll)
            {
                targetScroll = maxScroll;
            }
            else
                scrollPos = targetScroll;

            // Damps the velocity by the ratio ints[22] / ints[17] and zeroes it once it falls
            // between ints[23] and ints[19], ending the coast.
            scrollVelocity = scrollVelocity * ints[22] / ints[17];
            if((scrollVelocity < ints[19]) && (scrollVelocity > ints[23]))
                scrollVelocity = ints[0];
        }

        if (scrollPos != targetScroll && !scrolling)
        {
            // Eases toward the target: the gap is shifted left by ints[6], added to the
            // accumulator, and the accumulator shifted right by ints[9] becomes the step; masking
            // with ints[24] keeps the low bits for the next call, so small gaps still close over
            // several steps.
            scrollDelta = (targetScroll - scrollPos) << ints[6];
            scrollAccel += scrollDelta;
            scrollPos += scrollAccel >> ints[9];
            scrollAccel &= ints[24];
        }

        // Slides the row down toward baseY by a fraction of the remaining gap, moving at least
        // ints[2] so it cannot stall short of baseY.
        if (scrollY > baseY)
        {
            int yOffset;
            yOffset = (scrollY - baseY) >> ints[2];
            if (yOffset <= 0)
                yOffset = ints[2];
            scrollY -= yOffset;
        }

        // A negative result of the shift is replaced by ints[0].
        if ((bounceTimer != 0) && (bounceTimer >>= ints[2]) < 0)
            bounceTimer = ints[0];

        // While the delay runs, World.battleActive is set from ints[0] each step.
        if (selectDelay > 0)
        {
            selectDelay -= ints[2];
            World.battleActive = (ints[0] != 0);
            if (selectDelay == 0)
            {
                // Deactivates the menu before activating the item, so the item's action runs with
                // the list no longer taking input; an index below zero activates nothing.
                active = (ints[0] != 0);

                Animation2 item;
                if ((selectedIndex >= 0) && (item = (Animation2)items.elementAt(selectedIndex)) != null)
                    item.activate();
            }
        }
    }

    /**
     * Fills the three encoded strings from their byte arrays through decode; packed becomes the
     * source of the ints table.
     */
    private static void initPacked(){
        if (opaque != opaque) {
            int ignored = opaque;
        }

        strQ =         decode(new byte[] { });
        strR =         decode(new byte[] { });

        packed =
            decode(new byte[]{
(byte)0x89,(byte)0xD7,(byte)0x22,(byte)0xE5,(byte)0xD6,(byte)0x8A,(byte)0xFC,(byte)0x94,(byte)0x36,(byte)0x97,(byte)0x82,(byte)0x95,(byte)0xE1,(byte)0x55,(byte)0x33,(byte)0xD3,(byte)0x59,(byte)0x07,(byte)0xD2,(byte)0x79,
(byte)0xE6,(byte)0xDA,(byte)0xAC,(byte)0xBB,(byte)0x66,(byte)0xA7,(byte)0x52,(byte)0x44,(byte)0x11,(byte)0x85,(byte)0x03,(byte)0x72,(byte)0xEE,(byte)0x30,(byte)0xC1,(byte)0xC4,(byte)0xF5,(byte)0x6B,(byte)0x9F,(byte)0xBC,
(byte)0x56,(byte)0xF7,(byte)0x22,(byte)0x36,(byte)0x41,(byte)0xB5,(byte)0xD3,(byte)0x7E,(byte)0xF9,(byte)0xA7,(byte)0xB2,(byte)0x6E,(byte)0x46,(byte)0x7A,(byte)0x0C,(byte)0x5F,(byte)0x86,(byte)0x07,(byte)0xF2,(byte)0xF9,
(byte)0x71,(byte)0xE5,(byte)0xAC,(byte)0x63,(byte)0x61,(byte)0xD4,(byte)0x25,(byte)0x60,(byte)0x29,(byte)0x0F,(byte)0xF0,(byte)0x3B,(byte)0xF6,(byte)0x57,(byte)0xC2,(byte)0xC6,(byte)0xA1,(byte)0x15,(byte)0x73,(byte)0x1A,
(byte)0x5E,(byte)0x80,(byte)0x51,(byte)0x34,(byte)0x65,(byte)0xDB,(byte)0x2F,(byte)0x55,(byte)0x26,(byte)0x67,(byte)0x92,(byte)0xE6,(byte)0xD1,(byte)0x45,(byte)0x43,(byte)0xD6,(byte)0x69,(byte)0x37,(byte)0xC2,(byte)0xEC,
(byte)0xF6,(byte)0xEA,(byte)0x9C,(byte)0xAA,(byte)0x53,(byte)0x74,(byte)0xAD,(byte)0xBB,(byte)0x4C,(byte)0xB6,(byte)0x5D,(byte)0x28,(byte)0x39,(byte)0x67,(byte)0xF2,(byte)0x24,(byte)0x06,(byte)0x3A,(byte)0x12,(byte)0x40, 
(byte)0xE5,(byte)0xC7,(byte)0x32,(byte)0x18,(byte)0x7C,(byte)0x5F,(byte)0xE3,(byte)0x64,(byte)0x5B,(byte)0x14,(byte)0x0A,(byte)0xD7,(byte)0x00,
 } );
    }

       /**
        * Installs a new set of buttons and resets layout, scroll and selection. An empty list
        * returns after clearing the dialog and navigator, leaving the previous items in place.
        */
       public final void setItems(ItemList newItems)
    {
        if (opaque != opaque) {
            int ignored = opaque;
        }

        locked = (ints[0] != 0);
        menuOpen = (ints[0] != 0);
        DialogBubble.current = null;
        Navigator.clear();

        if (newItems.size() == 0)
            return;

        items = newItems;
        // Labels wider than the button minus the ints[5] margin are split by the small font into
        // item.lines; narrower ones keep lines unset and paint uses the label itself.
        rowPitch = rowHeight = ints[4];

        // Calculate the word-wrapping for the items.
        for (int i = ints[0]; i < items.size(); ++i)
        {
            Animation2 item = (Animation2)items.elementAt(i);
            if (Facing.small.width(item.label) > rowPitch - ints[5])
                item.lines = Facing.small.wrap(item.label, rowPitch - ints[5]);
        }

        // Centres the row: the spare width divided by ints[6]. A row wider than the screen gives
        // zero or less, so it starts at ints[2] instead.
        listX = (Clock.width - (items.size() * rowPitch)) / ints[6];
        if (listX <= 0)
            listX = ints[2];

        // The row sits above the bottom bar.
        baseY = Clock.height - rowHeight - (Layout.bottomBar + ints[2]);
        // Touch devices raise the row by ints[3].
        if (Clock.touch)
            baseY -= ints[3];

        // Starting at baseY means no slide-in animation for a fresh list.
        scrollY = baseY;
        active = (ints[2] != 0);
        selectedIndex = ints[0];

        // Furthest scroll offset: for example five buttons at pitch 60 on a 240-wide screen give
        // 300 - 240 = 60; a row narrower than the screen is clamped.
        maxScroll = items.size() * rowPitch - Clock.width;
        if (maxScroll < 0)
            maxScroll = ints[0];

        targetScroll = ints[0];
        scrollPos = ints[0];
        bounceTimer = ints[7];

        // Touch hit-test width of the row, capped at the screen width minus ints[6].
        listWidth = items.size() * rowPitch - ints[2];
        if (listWidth > Clock.width - ints[6])
            listWidth = Clock.width - ints[6];

        // Touch mode starts with ints[8], the value the rest of the code treats as no selection
        // and checks before calling elementAt.
        if (Clock.touch)
            selectedIndex = ints[8];
    }
      
       /**
        * Handles only event ints[14], whose argument must be a MenuItem: it removes that item from
        * Menu and rebuilds this list from what remains. Other event codes are ignored.
        */
       @Override
       public final void handleEvent(int eventType, Object expansion)
    {
        if (opaque != opaque) {
            int ignored = opaque;
        }

        if (eventType == ints[14])
        {
            MenuItem action = (MenuItem)expansion;

            // The list is rebuilt in place, so the same ItemList object stays installed; each
            // remaining entry carries event ints[25] and its index in Menu's items.
            items.removeAllElements();
            Menu.getInstance().removeLabel(action.name);
            Menu.getInstance().items.removeElement(action);

            // Rebuild the list from the remaining menu items.
            for (int i = ints[0]; i < Menu.getInstance().items.size(); ++i)
            {
                MenuItem menuItem = (MenuItem)Menu.getInstance().items.elementAt(i);
                items.addElement(new Animation2(menuItem.name, null, ints[25], Integer.valueOf(i)));
            }

            // Back and exit are appended last, so they keep the final two positions.
            items.addElement(new Animation2(Icons.back, null, ints[26], null));
            items.addElement(new Animation2(Icons.exit, null, ints[27], null));

            for (int i = ints[0]; i < items.size(); ++i)
            {
                Animation2 item = (Animation2)items.elementAt(i);
                if (Facing.small.width(item.label) > rowPitch - ints[5])
                    item.lines = Facing.small.wrap(item.label, rowPitch - ints[5]);
            }

            maxScroll = items.size() * rowPitch - Clock.width;
            // Puts the selected button near the right part of the screen: its right edge minus
            // width / ints[6], then clamped to the scroll range. The first and last entries snap
            // there instead of easing.
            targetScroll = (selectedIndex * rowPitch) + rowPitch - Clock.width / ints[6];
            if (targetScroll > maxScroll) targetScroll = maxScroll;
            if (targetScroll < 0) targetScroll = ints[0];
            if (selectedIndex == items.size() - ints[2] || selectedIndex == 0)
                scrollPos = targetScroll;
        }
    }

    /**
     * Unpacks the constant table, four chars per int.
     */
    private static void unpackInts(){
        if (opaque != opaque) {
            int ignored = opaque;
        }

        String s = packed;
        // Four chars per entry; trailing chars that do not fill an entry are ignored.
        ints = new int[s.length() / 4];
        // Big-endian packing: chars 0x00, 0x01, 0x02, 0x03 give 0x00010203. Each char is expected
        // to fit in eight bits, or its high bits spill into the neighbouring entry.
        for (int i = 0; i < ints.length; ++i)
            ints[i] = (s.charAt(i * 4 + 0) << 24) |
                      (s.charAt(i * 4 + 1) << 16) |
                      (s.charAt(i * 4 + 2) << 8)  |
                      (s.charAt(i * 4 + 3));
    }
    /**
     * Draws the ListMenu buttons to the display.
     *
     * @param g The Graphics object used to render the List Menu.
     */
    public final void paint(Canvas g)
    {
        if (opaque != opaque) {
            int ignored = opaque;
        }

        try{
	        // Clears any existing translation, then shifts by -scrollPos so buttons are laid out
	        // in list coordinates starting at listX.
	        g.translate(-g.getOffsetX(), -g.getOffsetY());
	        g.translate( -scrollPos, ints[0]);
	
	        // The two branches differ only in the non-touch row being drawn ints[21] higher.
	        if (Clock.touch)
	            for (int i = ints[0]; i < items.size(); ++i)
	            {
	                if (i == selectedIndex)
	                    g.drawImage(selectedImage, listX + i * rowPitch + ints[2], scrollY + ints[2], ints[0]);
	                else
	                    g.drawImage(itemImage, listX + i * rowPitch + ints[2], scrollY + ints[2], ints[0]);
	
	                String[] lines;
	                if ((lines = ((Animation2)items.elementAt(i)).lines) == null)
	                {
	                    lines = new String[ints[2]];
	                    lines[ints[0]] = ((Animation2)items.elementAt(i)).label;
	                }
	
	                // Centres the label block vertically in the button, each line ints[20] below
	                // the previous one; this local shadows the baseY field.
	                int baseY = scrollY + (rowHeight - (lines.length * ints[20])) / ints[6] + ints[2];
	                for (int j = ints[0]; j < lines.length; ++j)
	                    if (World.battleActive)
	                        if (Menu.getInstance().isKnown(lines[j]))
	                        {
	                            // During battle, labels that Menu reports as known alternate
	                            // between the large and small font depending on Clock.tick modulo
	                            // ints[17], so they flash.
	                            if (Clock.tick % ints[17] > ints[11])
	                                Facing.large.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	                            else
	                                Facing.small.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	                        }
	                        else
	                            Facing.small.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	                    else
	                        Facing.small.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	            }
	        else
	            for (int i = ints[0]; i < items.size(); ++i)
	            {
	                if (i == selectedIndex)
	                    g.drawImage(selectedImage, listX + i * rowPitch + ints[2], scrollY + ints[2] - ints[21], ints[0]);
	                else
	                    g.drawImage(itemImage, listX + i * rowPitch + ints[2], scrollY + ints[2] - ints[21], ints[0]);
	
	                String[] lines;
	                if ((lines = ((Animation2)items.elementAt(i)).lines) == null)
	                {
	                    lines = new String[ints[2]];
	                    lines[ints[0]] = ((Animation2)items.elementAt(i)).label;
	                }
	
	                int baseY = scrollY + (rowHeight - (lines.length * ints[20])) / ints[6] + ints[2] - ints[21];
	                for (int j = ints[0]; j < lines.length; ++j)
	                    if (World.battleActive)
	                        if (Menu.getInstance().isKnown(lines[j]))
	                        {
	                            if (Clock.tick % ints[17] > ints[11])
	                                Facing.large.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	                            else
	                                Facing.small.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	                        }
	                        else
	                            Facing.small.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	                    else
	                        Facing.small.drawString(g, lines[j], listX + i * rowPitch + rowPitch / ints[6] - ints[6], baseY + j * ints[20], ints[6]);
	            }
            // Restores the untranslated origin for whatever is drawn after the menu.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        }
        catch (Exception ex){
            // Drawing errors are printed and swallowed so the caller's frame continues.
            ex.printStackTrace();
        }
    }

    /**
     * Handles key and pointer input for the list menu.
     */
    public final void handleInput()
    {
        if (opaque != opaque) {
            int ignored = opaque;
        }

        // Input is read only while active; once a branch closes the menu, later calls skip
        // everything here including the flush and release.
        if (active)
        {

            int moved;

            if (hideTimer > 0)
                hideTimer -= ints[2];

            moved = ints[0];

            // Two key pairs move the selection left and right, wrapping from the first button to
            // the last and back.
            if (Clock.keys[ints[6]] || Clock.keys[ints[9]])
            {
                moved = ints[2];
                selectedIndex -= ints[2];
                if (selectedIndex < 0)
                    selectedIndex = items.size() - ints[2];
            }
            else if (Clock.keys[ints[5]] || Clock.keys[ints[10]])
            {
                moved = ints[2];
                selectedIndex += ints[2];
                if (selectedIndex > items.size() - ints[2])
                    selectedIndex = ints[0];
            }
            else if (Clock.keys[ints[11]])
            {
                // The confirm key runs the offered action: its slot is used as the item to use if
                // the local player owns it, otherwise as an event code passed to handleEvent.
                // Without an action it schedules activation of the selected button after ints[6]
                // steps.
                if (pendingItem != null)
                {
                    if (pendingItem.slot > 0)
                    {
                        if (pendingItem.owner == World.getLocalPlayer())
                            World.getLocalPlayer().useItem(pendingItem.slot, pendingItem.arg);
                        else
                            handleEvent(pendingItem.slot, pendingItem.arg);
                    }
                }
                else
                    selectDelay = ints[6];
            }
            else if (Clock.keys[ints[12]])
            {
                // The ints[12] key sends the hold action's event if its slot is positive,
                // otherwise it also schedules delayed activation.
                if (holdItem.slot > 0)
                    handleEvent(holdItem.slot, holdItem.arg);
                else
                    selectDelay = ints[6];
            }
            else if (!locked && (Clock.keys[ints[13]] || Cursor.overlaps(cursorItem)))
            {
                // Closing clears the navigator as setItems does.
                active = (ints[0] != 0);
                Navigator.clear();
            }

            // The offered action is rebuilt from scratch on each call, so it only exists while its
            // conditions below still hold.
            pendingItem = null;

            // In battle on key devices, a selected entry whose MenuItem has type ints[6] gets a
            // use action built with this list, the event code ints[14] and the MenuItem;
            // confirming it then reaches handleEvent here, which removes that item.
            if (World.battleActive)
                if (!Clock.touch)
                    if (selectedIndex != ints[8])
                    {
                        // Look up the MenuItem matching the selected entry's label.
                        Animation2 item = (Animation2)items.elementAt(selectedIndex);
                        MenuItem menuItem;
                        if ((menuItem = Menu.getInstance().findItem(item.label)) != null)
                            if (menuItem.type == ints[6])
                                pendingItem = new Animation2(Icons.use, this, ints[14], menuItem);
                    }

            // After a key move the view follows the selection the same way handleEvent does.
            if (moved != 0)
            {
                targetScroll = (selectedIndex * rowPitch) + rowPitch - Clock.width / ints[6];
                if (targetScroll > maxScroll)
                    targetScroll = maxScroll;
                if (targetScroll < 0)
                    targetScroll = ints[0];
                if (selectedIndex == items.size() - ints[2] || selectedIndex == 0)
                    scrollPos = targetScroll;
            }

            // After hideTimer expires, a press outside the row closes the menu and consumes the
            // press; returning skips the flush and release below.
            if (hideTimer <= 0 && !locked && Clock.pressed && !Clock.contains(listX, baseY, listWidth, rowHeight) && !scrolling)
            {
                // A press outside the list closes it.
                sampleTime = ints[0];
                dragTicks = sampleTime;
                scrolling = (ints[0] != 0);
                active = (ints[0] != 0);
                Clock.pressed = (ints[0] != 0);
                return;
            }
            else if (Clock.dragging)
            {
                // Begin the tracking of the movements of the finger for 
                // scrolling effects, but do not actually scroll yet.
                if (!scrolling && Clock.contains(listX, baseY, listWidth, rowHeight))
                {
                    // Seeding the whole history with the start x means the first drag step
                    // measures movement from the press point.
                    for (int i = ints[0]; i < history.length; ++i)
                        history[i] = Clock.pointerX;
                    sampleTime = Clock.pointerX;
                    scrolling = (ints[2] != 0);
                    // Sets fling from the low bit of ints[2] when the list was still moving and
                    // from ints[0] otherwise, then stops the coast.
                    fling = (scrollVelocity != 0) ? ((ints[2] & 1) != 0) : ((ints[0] & 1) != 0);
                    scrollVelocity = ints[0]; // Reset the automatic scrolling
                }
                else if (scrolling)
                {
                    dragTicks += ints[2];
                    // A hold: after more than ints[11] ticks with the pointer still at its start x
                    // and no fling, the button under the pointer is selected, e.g. target 60,
                    // pointer 130, listX 10, pitch 60 gives (60 + 130 - 10) / 60 = 3.
                    if (dragTicks > ints[11] && sampleTime == Clock.pointerX && !fling)
                    {
                        sampleTime = ints[15];
                        selectedIndex = (targetScroll + Clock.pointerX - listX) / rowPitch;
                    }

                    // Movement since the previous sample; any movement drops the selection so a
                    // drag does not trigger a button.
                    int p0 = Clock.pointerX - history[ints[0]];

                    if (p0 != 0 && selectedIndex != ints[8])
                        selectedIndex = ints[8];

                    // Shifts the samples one slot older, discarding the oldest.
                    for (int i = history.length - ints[2]; i > 0; --i)
                        history[i] = history[i - ints[2]];

                    history[ints[0]] = Clock.pointerX;

                    // Dragging left gives a negative p0 and raises the target, e.g. from 100 to 90
                    // adds 10.
                    targetScroll -= p0;
                    if (targetScroll < 0)
                        targetScroll = ints[0];
                    if (targetScroll > maxScroll)
                        targetScroll = maxScroll;

                    // Past either end the list follows the finger more slowly, dividing the step
                    // by ints[6], and the release below pulls it back.
                    if (scrollPos < 0 || scrollPos > maxScroll)
                        p0 /= ints[6];

                    scrollPos -= p0;
                }
            }

            // A release with little movement selects the item under the pointer.
            if (Clock.pressed && scrolling)
            {
                int delta = (Clock.pointerX - history[ints[0]]);
                Clock.pressed = (ints[0] != 0);

                // A tap: small movement both recently and since the drag began, with no fling,
                // stops the list and selects the button under the pointer, activating it after
                // ints[17] steps.
                if (MathUtil.abs(delta) < ints[16] && MathUtil.abs(Clock.pointerX - sampleTime) < ints[16] && !fling)
                {
                    scrollVelocity = ints[0];
                    targetScroll = scrollPos;
                    sampleTime = ints[15];
                    selectedIndex = (targetScroll + Clock.pointerX - listX) / rowPitch;
                    dragTicks = ints[0];
                    selectDelay = ints[17];
                }
                else if (selectedIndex != ints[8] && dragTicks > ints[11])
                {
                    // A hold selection made during the drag is activated on the next step.
                    dragTicks = ints[0];
                    selectDelay = ints[2];
                }
                else if (selectedIndex == ints[8] && !fling)
                {
                    // Otherwise, if no button is selected and no fling is set: out of range snaps
                    // the target to the nearest end, else the drag's recent speed becomes a fling.
                    if (scrollPos < 0)
                        targetScroll = ints[0];
                    else if (scrollPos > maxScroll)
                        targetScroll = maxScroll;
                    else
                    {
                        int v0;
                        // The three differences collapse to pointerX - history[ints[6]]. Only a
                        // total above ints[17] or below ints[18] is kept, clamped to that bound;
                        // anything between sets ints[0]. The sign flips because moving the finger
                        // left must scroll forward.
                        if ((v0 = 
                                (Clock.pointerX - history[ints[0]]) +
                                (history[ints[0]] - history[ints[2]]) +
                                (history[ints[2]] - history[ints[6]])) > ints[17])
                            v0 = ints[17];
                        else if (v0 < ints[18])
                            v0 = ints[18];
                        else
                            v0 = ints[0];

                        // Translate the position of the finger into velocity for
                        // scrolling.
                        scrollVelocity = -v0 * ints[19];
                    }
                }

                // Ends the drag and consumes the press whichever branch ran.
                scrolling = (ints[0] != 0);
                dragTicks = ints[0];
                Clock.pressed = (ints[0] != 0);
            }

            // Clears the key and pointer state so the same input is not handled again by the next
            // call.
            Clock.flush();
            Clock.release();
        }
    }

    /**
     * Turns a byte array into a string: all bytes but the last two are unscrambled with a
     * position-based mask and a 16-byte key, and the last two hold a big-endian checksum of the
     * result. A checksum mismatch or a failed UTF-8 conversion returns an empty string.
     */
    static private String decode(byte[] data){
        if (opaque != opaque) {
            int ignored = opaque;
        }

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keys = {
            0x12,(byte) 0xEC,(byte) 0xD4,(byte) 0x9B,
            0x00,0x53,(byte) 0x98,(byte) 0x88,
            0x59,0x36,0x36,0x07,
            (byte) 0xF5,0x2A,(byte) 0xD6,(byte) 0xE2,
        };
        byte[] keyRing = keys;
        // Byte i is XORed with (i * 13) & 0xff and with key[(i * 7 + 3) & 15], then key[i & 15] is
        // subtracted; so byte 0 uses keys 3 and 0 and byte 2 uses keys 1 and 2, and the result is
        // truncated to eight bits.
        for (int i = 0; i < len; ++i)
            buf[i] = (byte)((
                ((data[i] & 0xff) ^
                ((i * 13) & 0xff)) ^
                ((keyRing[((i * 7) + 3) & 0xf]) & 0xff)) -
                 (keyRing[(i & 0xf)] & 0xff));
        // Rolling 16-bit hash: bytes 1 and 2 give 1, then 1 * 31 + 2 = 33, so the trailing bytes
        // would have to be 0x00 and 0x21.
        int checksum = 0;
        for (int i = 0; i < len; ++i)
            checksum = (checksum * 31 + (buf[i] & 0xff)) & 0xffff;
        if (checksum != ((data[len] & 0xff) << 8 | (data[len + 1] & 0xff)))
            return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ignore) {
            return "";
        }
    }
}
