/*
 * Shows a horizontal strip of labelled Animation2 entries near the bottom of the screen, picked
 * with keys or the pointer, with eased scrolling, drag, fling and a delayed run of the chosen
 * entry. The static initializer decodes the image names and a packed constant table, unpacks the
 * table into numbers and loads two images; every tuning value below is an index into numbers.
 * setItems fills the strip and resets layout and scroll; handleInput is then run per frame to read
 * keys and pointer, tick advances the animations, and paintList draws. handleEvent rebuilds the
 * strip from MenuState after a delete. Scroll position, target and limit are static, so all
 * instances share them.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ItemMenu implements Listener {
    /**
     * While true, neither the close key, a tap on closeButton nor a release outside the strip
     * hides the menu; setItems resets it.
     */
    boolean closeLocked;
    private boolean dismissed;
    /**
     * True while a drag that began inside the strip is in progress; tick holds back fling and
     * easing while it is set.
     */
    private boolean dragging;
    /**
     * Records that a fling was still moving when the press began, so that press only stops the
     * fling and never selects.
     */
    private boolean flingStopped;
    /**
     * Filled once by initNumbers; it must exist before any instance is built, since
     * selectCommand's initializer already reads numbers[0].
     */
    private static int[] numbers;
    private static String numberData;
    private static String normalImageName;
    private static String selectedImageName;
    private static Image normalImage;
    private static Image selectedImage;
    public boolean visible;
    private ObjectList items;
    private int itemHeight;
    private int itemWidth;
    /**
     * Set to numbers[7] by setItems and shifted right on each tick until it reaches numbers[0].
     */
    private static int slideShift;
    public int selectedIndex;
    private Animation2 selectCommand = new Animation2(Constants.selectLabel, numbers[0]);
    /**
     * Rebuilt on each handleInput call in edit mode for the highlighted entry; null otherwise.
     */
    private Animation2 removeCommand;
    /**
     * Exists only when not in touch mode; in touch mode it stays null.
     */
    private Animation2 closeButton;
    /**
     * Width of the pointer hit area, capped at the screen width minus numbers[6].
     */
    private int touchWidth;
    private int listX;
    /**
     * tick moves currentY toward targetY only while it is larger; setItems starts both equal.
     */
    private int currentY;
    private int targetY;
    private int flingSpeed;
    /**
     * scrollPos is drawn, targetScroll is where easing heads, maxScroll is the largest allowed
     * target.
     */
    private static int scrollPos;
    private static int targetScroll;
    private static int maxScroll;
    /**
     * Fixed-point easing: scrollStep is the shifted gap, scrollRemainder keeps the fraction
     * between ticks.
     */
    private int scrollStep;
    private int scrollRemainder;
    /**
     * Frames left before the selected entry runs; zero means no pending selection.
     */
    private int selectCountdown;
    // Most recent pointer x positions, newest first
    private int[] dragHistory;
    /**
     * Pointer x at press time; set to numbers[15] after a pointer selection so the long-press test
     * stops matching unless the pointer sits at that x.
     */
    private int touchStartX;
    private int dragTicks;
    /**
     * Counted down in handleInput; a release outside the strip closes the menu only once it is
     * zero or below.
     */
    public byte cooldown;

    static {
        // init must run first because initNumbers unpacks the numberData string it produces; the
        // images are loaded last, from the decoded names.
        init();
        initNumbers();
        normalImage = Config2.loadImage(normalImageName);
        selectedImage = Config2.loadImage(selectedImageName);
    }

    public ItemMenu() {
        // The back button is placed from the screen size and the status bar height, offset by
        // numbers[1] and numbers[2].
        this.closeButton = Config2.touchMode ? null : new Animation2(Constants.backLabel, numbers[0], Config2.screenWidth - numbers[1], Config2.screenHeight - Stage.barHeight + numbers[2]);
        this.removeCommand = null;
        this.dragHistory = new int[numbers[3]];
    }

    // Unpacks the constant table, four characters per value
    private static void initNumbers() {
        String string = numberData;
        int count = string.length() / 4;
        numbers = new int[count];
        // Each four chars combine big-endian by shift and OR, e.g. chars 0,0,1,44 give 256+44 =
        // 300; a char above 0xFF would spill its high bits into the next field, and any trailing
        // chars short of four are dropped by the count above.
        for (int index = 0; index < count; index++) numbers[index] = string.charAt(index * 4 + 0) << 24 | string.charAt(index * 4 + 1) << 16 | string.charAt(index * 4 + 2) << 8 | string.charAt(index * 4 + 3);
    }

    private static void init() {
        normalImageName = decode(new byte[]{});
        selectedImageName = decode(new byte[]{});
        // numberData must come out of decode intact, since an empty result leaves numbers with no
        // entries.
        numberData = decode(new byte[]{-119, -41, 0x22, -27, -42, -118, -4, -108, 0x36, -105, -126, -107, -31, 0x55, 0x33, -45, 0x59, 0x07, -46, 0x79, -26, -38, -84, -69, 0x66, -89, 0x52, 0x44, 0x11, -123, 0x03, 0x72, -18, 0x30, -63, -60, -11, 0x6b, -97, -68, 0x56, -9, 0x22, 0x36, 0x41, -75, -45, 0x7e, -7, -89, -78, 0x6e, 0x46, 0x7a, 0x0c, 0x5f, -122, 0x07, -14, -7, 0x71, -27, -84, 0x63, 0x61, -44, 0x25, 0x60, 0x29, 0x0f, -16, 0x3b, -10, 0x57, -62, -58, -95, 0x15, 0x73, 0x1a, 0x5e, -128, 0x51, 0x34, 0x65, -37, 0x2f, 0x55, 0x26, 0x67, -110, -26, -47, 0x45, 0x43, -42, 0x69, 0x37, -62, -20, -10, -22, -100, -86, 0x53, 0x74, -83, -69, 0x4c, -74, 0x5d, 0x28, 0x39, 0x67, -14, 0x24, 0x06, 0x3a, 0x12, 0x40, -27, -57, 0x32, 0x18, 0x7c, 0x5f, -29, 0x64, 0x5b, 0x14, 0x0a, -41, 0x00,});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decode(byte[] data) {
        // The last two bytes are the checksum, not payload.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{18, -20, -44, -101, 0, 83, -104, -120, 89, 54, 54, 7, -11, 42, -42, -30};
        for (int index = 0; index < length; index++) {
            // Per byte: XOR with the low byte of index*13 and with key[(index*7+3)&15], then
            // subtract key[index&15] mod 256; index 0 uses key[3] and key[0], index 1 XORs 13 and
            // uses key[10] and key[1].
            result[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // Hash with multiplier 31 over the decoded bytes, kept to 16 bits at every step.
            checksum = checksum * 31 + (result[index] & 0xff) & 0xffff;
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; a failure there also yields "".
            return new String(result, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    public final void tick() {
        // A fling moves only the target, by flingSpeed / numbers[19] per tick; when the target is
        // clamped at an edge scrollPos is left for the easing below to bring back, otherwise
        // scrollPos jumps straight to it.
        if (this.flingSpeed != 0 && !this.dragging) {
            targetScroll += this.flingSpeed / numbers[19];
            if (targetScroll < 0)
                targetScroll = numbers[0];
            else if (targetScroll > maxScroll)
                targetScroll = maxScroll;
            else
                scrollPos = targetScroll;
            // Speed decays by the ratio numbers[22]/numbers[17] each tick; once it falls inside
            // the band between numbers[23] and numbers[19] it is set to numbers[0], so integer
            // rounding cannot leave a slow crawl.
            this.flingSpeed = this.flingSpeed * numbers[22] / numbers[17];
            if (this.flingSpeed < numbers[19] && this.flingSpeed > numbers[23])
                this.flingSpeed = numbers[0];
        }
        if (scrollPos != targetScroll && !this.dragging) {
            // The gap is shifted left by numbers[6] and accumulated; the part above numbers[9]
            // bits is added to scrollPos and the mask numbers[24] keeps the fraction for the next
            // tick.
            this.scrollStep = targetScroll - scrollPos << numbers[6];
            this.scrollRemainder += scrollStep;
            scrollPos += scrollRemainder >> numbers[9];
            this.scrollRemainder &= numbers[24];
        }
        if (this.currentY > this.targetY) {
            int step;
            // Step is the remaining distance shifted right by numbers[2], with numbers[2] as the
            // floor so the slide cannot stall short of targetY.
            if ((step = this.currentY - this.targetY >> numbers[2]) <= 0) step = numbers[2];
            this.currentY -= step;
        }
        if (slideShift != 0) {
            slideShift >>= numbers[2];
            if (slideShift < 0) slideShift = numbers[0];
        }
        // While a selection is pending, edit mode is cleared each tick; when the countdown reaches
        // zero the menu hides and the selected entry's execute runs, skipped for a negative index
        // or a null element.
        if (this.selectCountdown > 0) {
            this.selectCountdown -= numbers[2];
            Session2.editMode = numbers[0] != 0;
            if (selectCountdown == 0) {
                this.visible = numbers[0] != 0;
                if (this.selectedIndex >= 0) {
                    Animation2 item;
                    if ((item = (Animation2) this.items.elementAt(this.selectedIndex)) != null) {
                        item.execute();
                    }
                }
            }
        }
    }

    public final void setItems(ObjectList objectList) {
        // These resets and the DialogPanel and Navigator clears happen even for an empty list,
        // which otherwise leaves the previous items and visibility untouched.
        this.closeLocked = numbers[0] != 0;
        this.dismissed = numbers[0] != 0;
        DialogPanel.current = null;
        Navigator.reset();
        if (objectList.size() != 0) {
            items = objectList;
            itemWidth = numbers[4];
            itemHeight = numbers[4];
            for (int index = numbers[0]; index < objectList.size(); index++) {
                Animation2 item = (Animation2) objectList.elementAt(index);
                // Labels wider than the item minus a numbers[5] margin are wrapped into lines;
                // paintList draws those instead of the label.
                if (FontRenderer.normal.stringWidth(item.label) > itemWidth - numbers[5]) item.lines = FontRenderer.normal.wrap(item.label, itemWidth - numbers[5]);
            }
            // Centres the strip; when it is wider than the screen the result is zero or less and
            // listX falls back to numbers[2].
            listX = (Config2.screenWidth - objectList.size() * itemWidth) / numbers[6];
            if (listX <= 0) listX = numbers[2];
            // Places the strip above the footer, and numbers[3] higher still in touch mode.
            targetY = Config2.screenHeight - itemHeight - (Layout.footerHeight + numbers[2]);
            if (Config2.touchMode) targetY -= numbers[3];
            currentY = targetY;
            this.visible = numbers[2] != 0;
            this.selectedIndex = numbers[0];
            // Scroll limit is total strip width minus screen width, never below numbers[0].
            if ((maxScroll = items.size() * itemWidth - Config2.screenWidth) < 0) maxScroll = numbers[0];
            targetScroll = numbers[0];
            scrollPos = numbers[0];
            slideShift = numbers[7];
            this.touchWidth = objectList.size() * itemWidth - numbers[2];
            if (this.touchWidth > Config2.screenWidth - numbers[6]) this.touchWidth = Config2.screenWidth - numbers[6];
            // In touch mode nothing starts highlighted: numbers[8] is the same value the drag code
            // uses for no pointer selection.
            if (Config2.touchMode) this.selectedIndex = numbers[8];
        }
    }

    /**
     * Acts only on id numbers[14], the command id that removeCommand carries. It empties the
     * shared items list, drops the item and its tag from MenuState, then refills one entry per
     * remaining MenuItem with its index as argument, plus the add and exit entries.
     */
    @Override
    public final void handleEvent(int id, Object o) {
        if (id == numbers[14]) {
            MenuItem removed = (MenuItem) o;
            items.removeAllElements();
            MenuState.getInstance().removeTag(removed.name);
            MenuState.getInstance().items.removeElement(removed);
            for (int index = numbers[0]; index < MenuState.getInstance().items.size(); index++) {
                MenuItem entry = (MenuItem) MenuState.getInstance().items.elementAt(index);
                items.addElement(new Animation2(entry.name, null, numbers[25], Integer.valueOf(index)));
            }
            items.addElement(new Animation2(Constants.addEntryLabel, null, numbers[26], null));
            items.addElement(new Animation2(Constants.exitEntryLabel, null, numbers[27], null));
            for (int index = numbers[0]; index < items.size(); index++) {
                Animation2 item = (Animation2) items.elementAt(index);
                // Rewraps the new labels with the same margin as setItems.
                if (FontRenderer.normal.stringWidth(item.label) > itemWidth - numbers[5]) item.lines = FontRenderer.normal.wrap(item.label, itemWidth - numbers[5]);
            }
            maxScroll = items.size() * itemWidth - Config2.screenWidth;
            // Scrolls so the selected item's right edge lands at screen width / numbers[6]; e.g.
            // item 3 of width 40 gives 160 - 240/numbers[6] on a 240-wide screen, clamped to the
            // limits.
            if ((targetScroll = (this.selectedIndex * itemWidth + itemWidth) - Config2.screenWidth / numbers[6]) > maxScroll) targetScroll = maxScroll;
            if (targetScroll < 0) targetScroll = numbers[0];
            // At the first or last entry scrollPos jumps to the target, so a wrap-around move does
            // not ease across the whole strip.
            if (this.selectedIndex == items.size() - numbers[2] || this.selectedIndex == 0) scrollPos = targetScroll;
        }
    }

    public final void paintList(Graphics2D graphics) {
        try {
            // Clears any translation left by other drawing, then shifts by -scrollPos so items are
            // drawn in strip coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(-scrollPos, numbers[0]);
            // Both branches draw the same way; the non-touch branch lifts everything by
            // numbers[21].
            if (Config2.touchMode) for (int index = numbers[0]; index < items.size(); index++) {
                if (index == this.selectedIndex)
                    graphics.drawImage(selectedImage, listX + index * itemWidth + numbers[2], this.currentY + numbers[2], numbers[0]);
                else
                    graphics.drawImage(normalImage, listX + index * itemWidth + numbers[2], this.currentY + numbers[2], numbers[0]);
                String[] lines;
                if ((lines = ((Animation2) items.elementAt(index)).lines) == null) {
                    String[] single;
                    (single = new String[numbers[2]])[numbers[0]] = ((Animation2) items.elementAt(index)).label;
                    lines = single;
                }
                // Centres the block of lines vertically in the item, each line numbers[20] high.
                int textY = this.currentY + (itemHeight - lines.length * numbers[20]) / numbers[6] + numbers[2];
                for (int line = numbers[0]; line < lines.length; line++) if (Session2.editMode) {
                    if (MenuState.getInstance().hasTag(lines[line])) {
                        // In edit mode a line matching a MenuState tag blinks, switching fonts by
                        // the frame counter modulo numbers[17].
                        if (Config2.frameCount % numbers[17] > numbers[11])
                            FontRenderer.highlight.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                        else
                            FontRenderer.normal.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                    } else
                        FontRenderer.normal.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                } else
                    FontRenderer.normal.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
            }
            else for (int index = numbers[0]; index < items.size(); index++) {
                if (index == this.selectedIndex)
                    graphics.drawImage(selectedImage, listX + index * itemWidth + numbers[2], this.currentY + numbers[2] - numbers[21], numbers[0]);
                else
                    graphics.drawImage(normalImage, listX + index * itemWidth + numbers[2], this.currentY + numbers[2] - numbers[21], numbers[0]);
                String[] lines;
                if ((lines = ((Animation2) items.elementAt(index)).lines) == null) {
                    String[] single;
                    (single = new String[numbers[2]])[numbers[0]] = ((Animation2) items.elementAt(index)).label;
                    lines = single;
                }
                int textY = this.currentY + (itemHeight - lines.length * numbers[20]) / numbers[6] + numbers[2] - numbers[21];
                for (int line = numbers[0]; line < lines.length; line++) if (Session2.editMode) {
                    if (MenuState.getInstance().hasTag(lines[line])) {
                        if (Config2.frameCount % numbers[17] > numbers[11])
                            FontRenderer.highlight.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                        else
                            FontRenderer.normal.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                    } else
                        FontRenderer.normal.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
                } else
                    FontRenderer.normal.drawString(graphics, lines[line], listX + index * itemWidth + itemWidth / numbers[6] - numbers[6], textY + line * numbers[20], numbers[6]);
            }
            // Puts the origin back so later drawing is not shifted by the scroll.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        } catch (Exception exception) {
            // Errors are printed and swallowed, which also skips the translation reset above.
            exception.printStackTrace();
        }
    }

    public final void handleInput() {
        int moved;
        // Nothing is read or reset while the menu is hidden.
        if (this.visible) {
            if (this.cooldown > 0) this.cooldown -= numbers[2];
            moved = numbers[0];
            // Either of two keys moves left, wrapping from the first entry to the last; the next
            // branch moves right and wraps back to the first.
            if (Config2.keys[numbers[6]] || Config2.keys[numbers[9]]) {
                moved = numbers[2];
                this.selectedIndex -= numbers[2];
                if (this.selectedIndex < 0) this.selectedIndex = items.size() - numbers[2];
            } else if (Config2.keys[numbers[5]] || Config2.keys[numbers[10]]) {
                moved = numbers[2];
                this.selectedIndex += numbers[2];
                if (this.selectedIndex > items.size() - numbers[2]) this.selectedIndex = numbers[0];
            } else if (Config2.keys[numbers[11]]) {
                // removeCommand here is the one built on the previous call, since it is cleared
                // and rebuilt only below; it is sent to Session2 when that is its listener and to
                // handleEvent otherwise.
                if (this.removeCommand != null) {
                    if (this.removeCommand.commandId > 0)
                        if (this.removeCommand.listener == Session2.getInstance())
                            Session2.getInstance().onCommand(this.removeCommand.commandId, this.removeCommand.argument);
                        else
                            handleEvent(this.removeCommand.commandId, this.removeCommand.argument);
                } else
                    this.selectCountdown = numbers[6];
            } else if (Config2.keys[numbers[12]]) {
                if (this.selectCommand.commandId > 0)
                    handleEvent(this.selectCommand.commandId, this.selectCommand.argument);
                else
                    this.selectCountdown = numbers[6];
            } else if (!this.closeLocked && (Config2.keys[numbers[13]] || Stage.isTapped(this.closeButton))) {
                this.visible = numbers[0] != 0;
                Navigator.reset();
                if (this.dismissed) ;
            }
            this.removeCommand = null;
            // Offers a delete command only for a highlighted entry whose MenuItem type is
            // numbers[6].
            if (Session2.editMode && !Config2.touchMode && this.selectedIndex != numbers[8]) {
                Animation2 item = (Animation2) items.elementAt(this.selectedIndex);
                MenuItem entry;
                if ((entry = MenuState.getInstance().findItem(item.label)) != null)
                    if (entry.type == numbers[6]) this.removeCommand = new Animation2(Constants.deleteLabel, this, numbers[14], entry);
            }
            if (moved != 0) {
                if ((targetScroll = (this.selectedIndex * itemWidth + itemWidth) - Config2.screenWidth / numbers[6]) > maxScroll) targetScroll = maxScroll;
                if (targetScroll < 0) targetScroll = numbers[0];
                if (this.selectedIndex == items.size() - numbers[2] || this.selectedIndex == 0) scrollPos = targetScroll;
            }
            // A release outside the list closes the menu
            if (this.cooldown <= 0 && !this.closeLocked && Config2.pointerReleased && !Config2.isPointerIn(listX, targetY, touchWidth, itemHeight) && !this.dragging) {
                this.dragTicks = this.touchStartX = numbers[0];
                this.dragging = numbers[0] != 0;
                this.visible = numbers[0] != 0;
                Config2.pointerReleased = numbers[0] != 0;
                if (this.dismissed) ;
                return;
            }
            if (Config2.pointerDown) {
                // A press inside the strip starts a drag and halts any fling, flagging
                // flingStopped when one was moving.
                if (!this.dragging && Config2.isPointerIn(listX, targetY, touchWidth, itemHeight)) {
                    for (int index = numbers[0]; index < dragHistory.length; index++) this.dragHistory[numbers[0]] = Config2.pointerX;
                    this.touchStartX = Config2.pointerX;
                    this.dragging = numbers[2] != 0;
                    this.flingStopped = this.flingSpeed != 0 ? (numbers[2] & 1) != 0 : (numbers[0] & 1) != 0;
                    this.flingSpeed = numbers[0];
                } else if (this.dragging) {
                    this.dragTicks += numbers[2];
                    // Long press: after numbers[11] drag frames with the pointer still at its
                    // start x, the entry under it is selected.
                    if (this.dragTicks > numbers[11] && this.touchStartX == Config2.pointerX && !this.flingStopped) {
                        this.touchStartX = numbers[15];
                        // Entry under the pointer in strip coordinates, e.g. (80 + 50 - 10) / 40 =
                        // 3.
                        this.selectedIndex = (targetScroll + Config2.pointerX - listX) / itemWidth;
                    }
                    int delta;
                    // Any movement drops the pointer selection; the history is then shifted so
                    // index 0 holds the newest x.
                    if ((delta = Config2.pointerX - this.dragHistory[numbers[0]]) != 0 && this.selectedIndex != numbers[8]) this.selectedIndex = numbers[8];
                    for (int index = dragHistory.length - numbers[2]; index > 0; index--) this.dragHistory[index] = this.dragHistory[index - numbers[2]];
                    this.dragHistory[numbers[0]] = Config2.pointerX;
                    // The target is clamped, but scrollPos follows the finger; beyond the limits
                    // the move is divided by numbers[6] for resistance.
                    if ((targetScroll -= delta) < 0) targetScroll = numbers[0];
                    if (targetScroll > maxScroll) targetScroll = maxScroll;
                    if (scrollPos < 0 || scrollPos > maxScroll) delta /= numbers[6];
                    scrollPos -= delta;
                }
            }
            if (Config2.pointerReleased && this.dragging) {
                int delta = Config2.pointerX - this.dragHistory[numbers[0]];
                Config2.pointerReleased = numbers[0] != 0;
                // A tap moves less than numbers[16] both recently and since the press, and did not
                // stop a fling; it selects the entry under the pointer and runs it after
                // numbers[17] frames.
                if (MathUtil.abs(delta) < numbers[16] && MathUtil.abs(Config2.pointerX - this.touchStartX) < numbers[16] && !this.flingStopped) {
                    this.flingSpeed = numbers[0];
                    targetScroll = scrollPos;
                    this.touchStartX = numbers[15];
                    this.selectedIndex = (targetScroll + Config2.pointerX - listX) / itemWidth;
                    this.dragTicks = numbers[0];
                    this.selectCountdown = numbers[17];
                } else if (this.selectedIndex != numbers[8] && this.dragTicks > numbers[11]) {
                    this.dragTicks = numbers[0];
                    this.selectCountdown = numbers[2];
                } else if (this.selectedIndex == numbers[8] && !this.flingStopped) {
                    // With no selection, an overscrolled strip springs back to its limit;
                    // otherwise the release may start a fling.
                    if (scrollPos < 0)
                        targetScroll = numbers[0];
                    else if (scrollPos > maxScroll)
                        targetScroll = maxScroll;
                    else {
                        int distance;
                        int speed;
                        // The three deltas telescope to pointerX minus dragHistory[numbers[6]];
                        // only movement past numbers[17] or numbers[18] gives a speed, and it is
                        // negated because dragging right scrolls left.
                        if ((distance = Config2.pointerX - this.dragHistory[numbers[0]] + (this.dragHistory[numbers[0]] - this.dragHistory[numbers[2]]) + (this.dragHistory[numbers[2]] - this.dragHistory[numbers[6]])) > numbers[17])
                            speed = numbers[17];
                        else if (distance < numbers[18])
                            speed = numbers[18];
                        else
                            speed = numbers[0];
                        this.flingSpeed = -speed * numbers[19];
                    }
                }
                this.dragging = numbers[0] != 0;
                this.dragTicks = numbers[0];
                Config2.pointerReleased = numbers[0] != 0;
            }
            // Input is consumed once per visible frame so held or stale events do not repeat.
            Config2.resetKeys();

            Config2.resetPointer();
        }
    }
}
