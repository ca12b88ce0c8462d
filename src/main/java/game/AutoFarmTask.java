/*
 * Runs an automated job cycle for the player's unit. `tick()` is called repeatedly. It requests a
 * job through menus and then blocks in `WaitGate`. `handleServerMessage` parses the reply into
 * `state`, a target item type and progress counts, and `parseMessage` updates those counts from
 * later text. `tick` then equips the target item, buying it or taking it from storage through
 * `equipTarget`. It travels to a map and advances, attacks, messages or upgrades until
 * `currentCount` reaches `maxCount`. Finally it hands in, restores the displaced equipment and
 * returns the target item to storage. All job data lives in static fields shared by the instance
 * and the static handlers, and every phase is chosen by comparing `state` with entries of the
 * `constants` table built when the class loads.
 */
package game;

/**
 * Overrides `refresh`, `tick`, `reset` and `toString`. `advance`, `goToArea`, `setTargetId` and
 * `previousTask` are not defined here and are inherited through `Task`.
 */
public final class AutoFarmTask extends Task
{
    /**
     * Re-reads the two cached items from the unit's live arrays so they point at whatever object
     * now occupies the remembered place. The array is chosen by the item's `location` field, and
     * the result may be null when that place has become empty.
     */
    @Override
    public final void refresh()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        super.refresh();
        
        // `targetItem` can sit in equipment, inventory or storage, because `equipTarget` finds it
        // in any of these and moves it between them over several ticks.
        if (targetItem != null)
        {
            if (targetItem.location == constants[2])
            {
                // Equipment slots are indexed by item type, not by slot number, so the lookup key
                // is `template.type`. Inventory and storage below use `slot`.
                targetItem = Unit.getInstance().equipment[targetItem.template.type];
            }
            else if (targetItem.location == constants[3])
            {
                targetItem = Unit.getInstance().inventory[targetItem.slot];
            }
            else if (targetItem.location == constants[4])
            {
                targetItem = Unit.getInstance().storage.items[targetItem.slot];
            }
            else
            {
                // For any other location the stale reference is kept unchanged and only a log line
                // is printed.
                System.out.println(logPendingTarget);
            }
        }
        // `replacedItem` is only ever equipment or inventory, so it has no storage case. A storage
        // location falls through to the log line.
        if (replacedItem != null)
        {
            if (replacedItem.location == constants[2])
            {
                replacedItem = Unit.getInstance().equipment[replacedItem.template.type];
            }
            else if (replacedItem.location == constants[3])
            {
                replacedItem = Unit.getInstance().inventory[replacedItem.slot];
            }
            else
            {
                System.out.println(logPendingAction);
            }
        }
    }

    /**
     * Builds the status text from `state`: a per-state label, progress, `midSep`, `completedRuns`
     * and `tailSuffix`. States matching none of the seven branches show `idleText`.
     */
    @Override
    public final String toString()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        if (state == constants[6])
        {
            // Example: `currentLevel` 3, `maxLevel` 10 and `completedRuns` 2 give `stateLabelA` +
            // "3/10" + `midSep` + "2" + `tailSuffix`.
            return new StringBuilder(stateLabelA).append(currentLevel).append("/").append(maxLevel).append(midSep).append(completedRuns).append(tailSuffix).toString();
        }
        else if (state == constants[8])
        {
            return new StringBuilder(stateLabelB).append(currentLevel).append("/").append(maxLevel).append(midSep).append(completedRuns).append(tailSuffix).toString();
        }
        else if (state == constants[3])
        {
            return new StringBuilder(stateLabelC).append(currentLevel).append("/").append(maxLevel).append(midSep).append(completedRuns).append(tailSuffix).toString();
        }
        else if (state == constants[4])
        {
            return new StringBuilder(stateLabelD).append(currentLevel).append("/").append(maxLevel).append(midSep).append(completedRuns).append(tailSuffix).toString();
        }
        else if (state == constants[2])
        {
            // The `constants[2]` state shows only the run count, because its job tracks
            // `currentCount` and `maxCount` rather than levels.
            return new StringBuilder(stateLabelE).append(completedRuns).append(tailSuffix).toString();
        }
        else if (state == constants[9])
        {
            // The `constants[9]` state shows only the target figure, using `tailF` where the other
            // states use `midSep`.
            return new StringBuilder(stateLabelF).append(maxLevel).append(tailF).append(completedRuns).append(tailSuffix).toString();
        }
        else if (state == constants[10])
        {
            // The `constants[10]` state shows `currentCount` over `maxLevel`. The parser sets
            // `maxLevel` and `maxCount` to the same number for this state, so this reads as count
            // progress.
            return new StringBuilder(stateLabelG).append(currentCount).append("/").append(maxLevel).append(tailC).append(completedRuns).append(tailSuffix).toString();
        }
        return idleText;
    }

    /**
     * Asks the server to use every inventory item whose type is below `constants[11]` and whose
     * upgrade level is at least `constants[12]`. Requests are sent back to back without waiting,
     * and `tick` calls this just before blocking on `WaitGate`.
     */
    public static void useUpgradedItems()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
        {
            Unit2 item;
            if ((item = Unit.getInstance().inventory[i]) != null && item.template.type < constants[11] && item.upgrade >= constants[12])
            {
                Network.getInstance().useItem(item.slot);
            }
        }
    }

    /**
     * Handles one server text. For non-negative `state` only cancel and reset messages are acted
     * on. For negative `state` the text is a job offer: its first line picks the job kind, the
     * following lines name the target item and its progress, and `WaitGate.wakeQuit` is called at
     * the end so the waiting `tick` can continue.
     */
    public static void handleServerMessage(String message)
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        // `String.valueOf` turns a null message into the text "null" for the log. The `startsWith`
        // calls below still need a non-null message.
        System.out.println(logPrefix.concat(String.valueOf(message)));
        if (state >= 0)
        {
            System.out.println("");
            // A message starting with "-" or with `cancelPrefix` abandons the current job. It
            // drops the target, clears `goalReached`, moves to `constants[5]` and releases any
            // wait.
            if (message.startsWith("-") || message.startsWith(cancelPrefix))
            {
                System.out.println("");
                currentTarget = null;
                goalReached = constants[1] != 0;
                state = constants[5];
                WaitGate.wakeQuit();
            }
            // The cancel branch above has already replaced `state`, so this reset test compares
            // against `constants[5]` when both prefixes are present.
            if (message.startsWith(resetPrefix) && state == constants[2])
            {
                state = constants[0];
                return;
            }
        }
        else
        {
            // `resetPrefix` returns the cycle to `constants[0]` before any parsing, so the
            // remaining lines of such a message are ignored.
            if (message.startsWith(resetPrefix))
            {
                state = constants[0];
                WaitGate.wakeQuit();
                return;
            }
            // This branch runs only for negative `state`, so this test can match only if
            // `constants[0]` is negative.
            if (state == constants[0])
            {
                System.out.println("");
                if (message.startsWith(endMarker))
                {
                    System.out.println("");
                    currentTarget = null;
                    state = constants[5];
                    WaitGate.wakeQuit();
                    return;
                }
            }
            System.out.println("");
            // `goalReached` is cleared before parsing, so only a keep flag in this reply can set
            // it again.
            goalReached = constants[1] != 0;
            // Line index `constants[1]` holds the command. Indices `constants[6]`, `constants[8]`
            // and `constants[3]` are read below as the item line, the progress line and the
            // optional keep flag.
            String[] parts = GameSession.splitString(message, "\n");
            System.out.println(new StringBuilder(logReceived).append(parts[constants[1]]).toString());
            // Each recognised command sets the three `Unit` option flags to its own pattern and
            // sends option `constants[6]` for every qualifying inventory item. It then moves
            // `state` to the job kind that `tick` dispatches on.
            if (parts[constants[1]].equals(cmdComplete))
            {
                Unit.firstOption = constants[6] != 0;
                Unit.secondOption = constants[1] != 0;
                Unit.thirdOption = constants[1] != 0;
                // Qualifying items are those with template type `constants[7]` and template id at
                // most `constants[3]`. The same filter is repeated in every command branch.
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[6];
            }
            else if (parts[constants[1]].equals(cmdOne) && !SettingsScreen.optionOne)
            {
                Unit.firstOption = constants[6] != 0;
                Unit.secondOption = constants[6] != 0;
                Unit.thirdOption = constants[1] != 0;
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[8];
            }
            else if (parts[constants[1]].equals(cmdTwo) && !SettingsScreen.optionTwo)
            {
                Unit.firstOption = constants[6] != 0;
                Unit.secondOption = constants[1] != 0;
                Unit.thirdOption = constants[6] != 0;
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[3];
            }
            else if (parts[constants[1]].equals(cmdThree) && !SettingsScreen.optionThree)
            {
                // `cmdThree` leaves the three `Unit` option flags as they were before this
                // message.
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[4];
            }
            else if (parts[constants[1]].equals(cmdFour) && !SettingsScreen.optionFour)
            {
                // `userName` is a comma-separated list, and `argA` is sent to each entry in order
                // before the item options are sent.
                String[] users = GameSession.splitString(SettingsScreen.userName, ",");
                for (int i = constants[1]; i < users.length; ++i)
                {
                    GameSession.sendMessage(users[i], argA);
                }
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[2];
            }
            else if (parts[constants[1]].equals(cmdFive) && !SettingsScreen.optionFive)
            {
                Unit.firstOption = constants[6] != 0;
                Unit.secondOption = constants[6] != 0;
                Unit.thirdOption = constants[6] != 0;
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[9];
            }
            else if (parts[constants[1]].equals(cmdSix) && !SettingsScreen.optionSix)
            {
                String[] users = GameSession.splitString(SettingsScreen.userName, ",");
                for (int i = constants[1]; i < users.length; ++i)
                {
                    GameSession.sendMessage(users[i], argB);
                }
                for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                {
                    Unit2 item;
                    if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[7] && item.template.id <= constants[3])
                    {
                        Network.getInstance().sendItemOption(item.slot, constants[6]);
                    }
                }
                state = constants[10];
            }
            else
            {
                // Any other first line, or a command disabled in settings, selects `constants[1]`
                // as the state.
                state = constants[1];
            }
            // Reads the item and progress lines for the chosen job. On any parse or lookup error
            // it shows `errorMessage` and sets `failed`, which stops the active branch of `tick`.
            if (state != 0)
            {
                if (state < constants[4])
                {
                    // Both lines must carry their expected prefixes. The progress prefix differs
                    // per job kind (`parseSuffixA` to `parseSuffixE`), which is why each branch
                    // skips a different number of leading characters.
                    if (parts[constants[6]].startsWith(parsePrefix) && parts[constants[8]].startsWith(parseSuffixA))
                    {
                        Unit.travelFlag = constants[1] != 0;
                        // The item name is the rest of the item line after the first
                        // `constants[11]` characters.
                        String itemName = parts[constants[6]].substring(constants[11], parts[constants[6]].length());
                        try
                        {
                            // The progress text is "number, separator char `constants[13]`,
                            // number, end char `constants[14]`". For example, "7", separator,
                            // "20", end char gives `sNum` "7" and `sDen` "20", so `currentLevel`
                            // and `currentCount` become 7 and `maxLevel` and `maxCount` become 20.
                            String rest = parts[constants[8]].substring(constants[12]).trim();
                            int sepIndex = rest.indexOf(constants[13]);
                            String sNum = rest.substring(constants[1], sepIndex);
                            String sDen = rest.substring(sepIndex + constants[6], rest.indexOf(constants[14]));
                            int n = Integer.parseInt(sNum);
                            currentLevel = n;
                            currentCount = n;
                            int m = Integer.parseInt(sDen);
                            maxLevel = m;
                            maxCount = m;
                            System.out.println(new StringBuilder(logParseA).append(itemName).append(nameSuffix).append(Unit.getInstance().gender).toString());
                            // The name is resolved together with the unit's gender. A null result
                            // is turned into an exception so it takes the same failure path as a
                            // malformed number.
                            if ((currentTarget = ItemRegistry2.findByName(itemName, Unit.getInstance().gender)) == null)
                            {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logFound).append(currentTarget.id).append(sepA).append(currentTarget.type).append(sepB).append(currentTarget.name).append(sepC).append(sNum).append(sepD).append(sDen).toString());
                            // The keep flag is read only when the reply has at least
                            // `constants[4]` lines. It marks the goal as already reached, which
                            // sends `tick` straight to the wrap-up.
                            if (parts.length >= constants[4] && parts[constants[3]].equals(flagKeep))
                            {
                                goalReached = constants[6] != 0;
                            }
                        }
                        catch (Exception ex)
                        {
                            World.showMessage(errorMessage);
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        World.showMessage(errorMessage);
                        failed = constants[6] != 0;
                    }
                }
                else if (state == constants[4])
                {
                    if (parts[constants[6]].startsWith(parsePrefix) && parts[constants[8]].startsWith(parseSuffixB))
                    {
                        // This job kind also sets `Unit.taskMode` and the travel flag, and it
                        // needs a second item named by `secondaryItemName` to be found as well.
                        Unit.travelFlag = constants[6] != 0;
                        Unit.taskMode = constants[4];
                        String itemName = parts[constants[6]].substring(constants[11], parts[constants[6]].length());
                        try
                        {
                            String rest = parts[constants[8]].substring(constants[15]).trim();
                            int sepIndex = rest.indexOf(constants[13]);
                            String sNum = rest.substring(constants[1], sepIndex);
                            String sDen = rest.substring(sepIndex + constants[6], rest.indexOf(constants[14]));
                            int n = Integer.parseInt(sNum);
                            currentLevel = n;
                            currentCount = n;
                            int m = Integer.parseInt(sDen);
                            maxLevel = m;
                            maxCount = m;
                            System.out.println(new StringBuilder(logParseB).append(itemName).append(nameSuffix).append(Unit.getInstance().gender).toString());
                            if ((currentTarget = ItemRegistry2.findByName(itemName, Unit.getInstance().gender)) == null)
                            {
                                throw new Exception();
                            }
                            if ((secondaryTarget = ItemRegistry2.findByName(secondaryItemName, Unit.getInstance().gender)) == null)
                            {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logFoundB).append(currentTarget.id).append(sepA).append(currentTarget.type).append(sepB).append(currentTarget.name).append(sepC).append(sNum).append(sepD).append(sDen).toString());
                            if (parts.length >= constants[4] && parts[constants[3]].equals(flagKeep))
                            {
                                goalReached = constants[6] != 0;
                            }
                        }
                        catch (Exception ex)
                        {
                            World.showMessage(errorMessage);
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        World.showMessage(errorMessage);
                        failed = constants[6] != 0;
                    }
                }
                else if (state == constants[2])
                {
                    Unit.travelFlag = constants[1] != 0;
                    if (!parts[constants[6]].startsWith(parsePrefix) || !parts[constants[8]].startsWith(parseSuffixC))
                    {
                        World.showMessage(errorMessage);
                        failed = constants[6] != 0;
                    }
                    else
                    {
                        String itemName = parts[constants[6]].substring(constants[11], parts[constants[6]].length());
                        try
                        {
                            String rest = parts[constants[8]].substring(constants[16]).trim();
                            int sepIndex = rest.indexOf(constants[13]);
                            String sNum = rest.substring(constants[1], sepIndex);
                            String sDen = rest.substring(sepIndex + constants[6], rest.indexOf(constants[14]));
                            // This job kind tracks only `currentCount` and `maxCount` and leaves
                            // `currentLevel` and `maxLevel` untouched.
                            currentCount = Integer.parseInt(sNum);
                            maxCount = Integer.parseInt(sDen);
                            System.out.println(new StringBuilder(logParseB).append(itemName).append(nameSuffix).append(Unit.getInstance().gender).toString());
                            if ((currentTarget = ItemRegistry2.findByName(itemName, Unit.getInstance().gender)) == null)
                            {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logFoundB).append(currentTarget.id).append(sepA).append(currentTarget.type).append(sepB).append(currentTarget.name).append(sepC).append(sNum).append(sepD).append(sDen).toString());
                            if (parts.length >= constants[4] && parts[constants[3]].equals(flagKeep))
                            {
                                goalReached = constants[6] != 0;
                            }
                            else
                            {
                                // Without the keep flag the main menu helper is reset so that
                                // `tick` can drive it from a fresh start for this job.
                                GameSession.mainMenu.reset();
                            }
                        }
                        catch (Exception ex)
                        {
                            World.showMessage(errorMessage);
                            failed = constants[6] != 0;
                        }
                    }
                }
                else if (state == constants[9])
                {
                    if (parts[constants[6]].startsWith(parsePrefix) && parts[constants[8]].startsWith(parseSuffixE))
                    {
                        Unit.travelFlag = constants[1] != 0;
                        String itemName = parts[constants[6]].substring(constants[11], parts[constants[6]].length());
                        try
                        {
                            String rest = parts[constants[8]].substring(constants[9]).trim();
                            int sepIndex = rest.indexOf(constants[13]);
                            String sNum = rest.substring(constants[1], sepIndex);
                            String sDen = rest.substring(sepIndex + constants[6], rest.indexOf(constants[14]));
                            int n = Integer.parseInt(sNum);
                            currentLevel = n;
                            currentCount = n;
                            int m = Integer.parseInt(sDen);
                            maxLevel = m;
                            maxCount = m;
                            System.out.println(new StringBuilder(logParseB).append(itemName).append(nameSuffix).append(Unit.getInstance().gender).toString());
                            if ((currentTarget = ItemRegistry2.findByName(itemName, Unit.getInstance().gender)) == null)
                            {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logFoundC).append(currentLevel).append(logMiddle).append(maxLevel).append(logFoundB).append(currentTarget.id).append(sepA).append(currentTarget.type).append(sepB).append(currentTarget.name).append(sepC).append(sNum).append(sepD).append(sDen).toString());
                            if (parts.length >= constants[4] && parts[constants[3]].equals(flagKeep))
                            {
                                goalReached = constants[6] != 0;
                            }
                        }
                        catch (Exception ex)
                        {
                            World.showMessage(errorMessage);
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        World.showMessage(errorMessage);
                        failed = constants[6] != 0;
                    }
                }
                else if (state == constants[10])
                {
                    if (parts[constants[6]].startsWith(parsePrefix) && parts[constants[8]].startsWith(parseSuffixD))
                    {
                        Unit.travelFlag = constants[1] != 0;
                        String itemName = parts[constants[6]].substring(constants[11], parts[constants[6]].length());
                        try
                        {
                            String rest = parts[constants[8]].substring(constants[17]).trim();
                            int sepIndex = rest.indexOf(constants[13]);
                            String sNum = rest.substring(constants[1], sepIndex);
                            String sDen = rest.substring(sepIndex + constants[6], rest.indexOf(constants[14]));
                            int n = Integer.parseInt(sNum);
                            currentLevel = n;
                            currentCount = n;
                            int m = Integer.parseInt(sDen);
                            maxLevel = m;
                            maxCount = m;
                            System.out.println(new StringBuilder(logParseB).append(itemName).append(nameSuffix).append(Unit.getInstance().gender).toString());
                            if ((currentTarget = ItemRegistry2.findByName(itemName, Unit.getInstance().gender)) == null)
                            {
                                throw new Exception();
                            }
                            System.out.println(new StringBuilder(logFoundB).append(currentTarget.id).append(sepA).append(currentTarget.type).append(sepB).append(currentTarget.name).append(sepC).append(sNum).append(sepD).append(sDen).toString());
                            if (parts.length >= constants[4] && parts[constants[3]].equals(flagKeep))
                            {
                                goalReached = constants[6] != 0;
                            }
                        }
                        catch (Exception ex)
                        {
                            World.showMessage(errorMessage);
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        World.showMessage(errorMessage);
                        failed = constants[6] != 0;
                    }
                }
                // A target whose required level exceeds the unit's level turns the job back into
                // the `constants[1]` state, even after a successful parse.
                if (currentTarget != null && currentTarget.level > Unit.getInstance().level)
                {
                    state = constants[1];
                }
            }
            // Called on every negative-state path that reaches here, including failed parses, so a
            // `tick` blocked in `WaitGate` always gets released.
            WaitGate.wakeQuit();
        }
    }

    /**
     * Reacts to a text line. `exactMessage` requests a stop. `messagePrefix` marks the job as
     * complete. Marker texts carry new progress numbers for specific states. Every path returns
     * the same `constants[6] != 0` value.
     */
    public static boolean parseMessage(String text)
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        // Only an exact match sets `stopRequested`. `tick` checks that flag before anything else
        // on its next call.
        if (text.equals(exactMessage))
        {
            stopRequested = constants[6] != 0;
            return constants[6] != 0;
        }
        else
        {
            // The completion prefix ends the upper job kinds (states at or above `constants[4]`,
            // except `constants[9]`) directly. For the others it fills the count so that `tick`'s
            // own comparison ends the job.
            if (text.startsWith(messagePrefix))
            {
                if (state >= constants[4] && state != constants[9])
                {
                    if (state == constants[4])
                    {
                        // For the `constants[4]` job the inventory is refreshed first, so the scan
                        // below sees current upgrade levels before an item is handed in.
                        Network.getInstance().requestInventory(Unit.getInstance().charId);
                        WaitGate.waitAutoSave();
                        for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
                        {
                            Unit2 item;
                            // Hands in only the first item that has upgrade `constants[18]` and a
                            // template id of `constants[19]` or `constants[20]`. The `break` stops
                            // after one item, and the inventory is re-requested after the send.
                            if ((item = Unit.getInstance().inventory[i]) != null && item.upgrade == constants[18] && (Unit.getInstance().inventory[i].template.id == constants[19] || Unit.getInstance().inventory[i].template.id == constants[20]))
                            {
                                Network.getInstance().sendItem(item);
                                WaitGate.waitAutoSave();
                                Network.getInstance().requestInventory(Unit.getInstance().charId);
                                WaitGate.waitAutoSave();
                                break;
                            }
                        }
                        goalReached = constants[6] != 0;
                    }
                    else
                    {
                        goalReached = constants[6] != 0;
                    }
                }
                else
                {
                    // Making `currentCount` equal `maxCount` is what makes `tick` set
                    // `goalReached` and call `Task.finish` on its next pass.
                    currentCount = maxCount;
                }
            }
            if (text.startsWith(chatPrefix));
            // The `indexOf` result is compared with `constants[5]` to test whether the marker is
            // present. The number is taken from just after `markerNineStart` up to the first
            // `constants[13]` character.
            if (text.indexOf(markerNine) != constants[5] && state == constants[9])
            {
                int startIdx = text.indexOf(markerNineStart) + constants[4];
                int endIdx = text.indexOf(constants[13]);
                // `text` is overwritten with the extracted number, so every marker test after this
                // one runs on that substring, not on the original line.
                text = text.substring(startIdx, endIdx);
                World.showMessage(new StringBuilder(logEcho).append(text).append(sepE).append(maxCount).toString());
                try
                {
                    // A non-numeric extract is ignored and `currentCount` keeps its previous
                    // value.
                    currentCount = Integer.parseInt(text);
                }
                catch (NumberFormatException ex)
                {
                }
            }
            if (text.indexOf(markerTenth) != constants[5] && state == constants[10])
            {
                int startIdx = text.indexOf(markerTenth) + constants[10];
                int endIdx = text.indexOf(constants[13]);
                text = text.substring(startIdx, endIdx);
                World.showMessage(new StringBuilder(logEchoTenth).append(text).append(sepE).append(maxCount).toString());
                try
                {
                    currentCount = Integer.parseInt(text);
                }
                catch (NumberFormatException ex)
                {
                }
                // While still short of the target, the current constants object is refreshed and
                // the settings are re-applied so the next step starts from updated values.
                if (currentCount < maxCount)
                {
                    Constants.current.refresh();
                    Settings2.getInstance().apply();
                }
            }
            if (text.indexOf(markerSecond) != constants[5] && state == constants[2])
            {
                int startIdx = text.indexOf(markerSecond) + constants[12];
                int endIdx = text.indexOf(constants[13]);
                text = text.substring(startIdx, endIdx);
                World.showMessage(new StringBuilder(logEchoSecond).append(text).append(sepE).append(maxCount).append(logSuffixB).toString());
                try
                {
                    currentCount = Integer.parseInt(text);
                }
                catch (NumberFormatException ex)
                {
                }
                if (currentCount < maxCount)
                {
                    Constants.current.refresh();
                    Settings2.getInstance().apply();
                }
            }
            // In the lower states this marker carries a level, not a count, so it updates
            // `currentLevel`, which `toString` shows as progress.
            if (text.indexOf(markerZero) != constants[5] && state < constants[4])
            {
                System.out.println(logParseZ);
                int startIdx = text.indexOf(markerZeroStart) + constants[11];
                int endIdx = text.indexOf(constants[13]);
                text = text.substring(startIdx, endIdx);
                try
                {
                    currentLevel = Integer.parseInt(text);
                }
                catch (NumberFormatException ex)
                {
                }
            }
        }
        return constants[6] != 0;
    }

    /**
     * Maps an item type to the shop list held in `World`. Categories 0, 2, 4, 6 and 8 have
     * separate lists for gender `constants[6]`, and 1, 3, 5, 7 and 9 share one list. For example,
     * category 4 with that gender gives `shop4Gender1`, category 4 otherwise gives `shop4Default`,
     * and category 12 gives null.
     */
    private static Unit2[] getItemList(int category, int gender)
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        switch (category)
        {
            // Unknown categories break out to the final `return null`. The buy helpers treat null
            // as "shop not loaded yet" and wait once before retrying.
            default:
                break;
            case 0:
                if (gender == constants[6])
                {
                    return World.shop0Gender1;
                }
                return World.shop0Default;
            case 1:
                return World.shop1;
            case 2:
                if (gender == constants[6])
                {
                    return World.shop2Gender1;
                }
                return World.shop2Default;
            case 3:
                return World.shop3;
            case 4:
                if (gender == constants[6])
                {
                    return World.shop4Gender1;
                }
                return World.shop4Default;
            case 5:
                return World.shop5;
            case 6:
                if (gender == constants[6])
                {
                    return World.shop6Gender1;
                }
                return World.shop6Default;
            case 7:
                return World.shop7;
            case 8:
                if (gender == constants[6])
                {
                    return World.shop8Gender1;
                }
                return World.shop8Default;
            case 9:
                return World.shop9;
        }
        return null;
    }

    /**
     * Performs one step of the job. The order of checks matters: the waiting flag first, then a
     * stop request, then the active job for the current state, then travel home, then the request
     * phases, and last the wrap-up after success or failure. Each call does one step and returns,
     * so multi-step actions resume on later calls.
     */
    @Override
    public final void tick()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        // A waiting flag makes this call do nothing except clear the flag, so one call is skipped.
        if (Task.isWaiting())
        {
            Task.setWaiting(constants[1] != 0);
            return;
        }
        // A stop request takes priority over the job. The task returns to a different previous
        // task if there is one, otherwise the whole session is reset.
        if (stopRequested)
        {
            World.showMessage(logDisconnect);
            // The 5-second sleep blocks the calling thread before the screen is popped, and an
            // interruption only shortens the pause.
            if (previousTask != null && !(previousTask instanceof AutoFarmTask))
            {
                try
                {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex)
                {
                }
                GameSession.popScreen();
                return;
            }
            GameSession.reset();
            return;
        }
        // The active job runs only while a positive state is set and neither `goalReached` nor
        // `failed` is set. Each branch returns after one step.
        if (state > 0 && !goalReached && !failed)
        {
            if (state < constants[4])
            {
                // The target must be worn in the equipment slot for its type. Until it is, each
                // call advances `equipTarget` one stage and does nothing else.
                if (Unit.getInstance().equipment[currentTarget.type] == null || Unit.getInstance().equipment[currentTarget.type].template.id != currentTarget.id)
                {
                    // `equipTarget` returns true only through `buyTarget`'s level cap, and that
                    // case is treated as a hard failure for this job.
                    if (equipTarget())
                    {
                        World.showMessage(new StringBuilder(failMessage).append(currentTarget.name).toString());
                        failed = constants[6] != 0;
                    }
                    return;
                }
                // The farming map comes from `SettingsScreen.thirdValue` when positive, otherwise
                // from the `mapId` of skill `constants[1]`, otherwise `constants[5]`. A result of
                // 0 or below fails the job.
                final int mapValue;
                if (SettingsScreen.thirdValue > 0)
                {
                    mapValue = SettingsScreen.thirdValue;
                }
                else
                {
                    SkillInfo skill;
                    if ((skill = Unit.getSkillInfo(constants[1])) != null)
                    {
                        mapValue = skill.mapId;
                    }
                    else
                    {
                        mapValue = constants[5];
                    }
                }
                final short targetMap = (short) mapValue;
                if (mapValue <= 0)
                {
                    World.showMessage(noAmountMessage);
                    failed = constants[6] != 0;
                    return;
                }
                // The map id is narrowed to short before comparing with `currentArea`. Travel uses
                // `fourthValue` as the second argument and returns, so farming starts on a later
                // call after arrival.
                if (TileMap.currentArea != targetMap)
                {
                    goToArea(targetMap, SettingsScreen.fourthValue, constants[5], constants[5]);
                    return;
                }
                if (currentCount < maxCount)
                {
                    // The `advance` mode depends on the job kind: state `constants[8]` passes
                    // `constants[3]`, state `constants[3]` passes `constants[2]`, and any other
                    // lower state passes `constants[6]`.
                    advance(constants[5], (state == constants[8]) ? constants[3] : ((state == constants[3]) ? constants[2] : constants[6]));
                    setTargetId(constants[5]);
                    return;
                }
                // The count is reached, so the goal is marked and `Task.finish` is called. The
                // next calls fall to the wrap-up branch.
                goalReached = constants[6] != 0;
                Task.finish();
                return;
            }
            else
            {
                // This job keeps the target equipped and then upgrades the secondary item. It buys
                // that item first if it is missing, and each call performs at most one of these
                // stages.
                if (state == constants[4])
                {
                    if (Unit.getInstance().equipment[currentTarget.type] == null || Unit.getInstance().equipment[currentTarget.type].template.id != currentTarget.id)
                    {
                        if (equipTarget())
                        {
                            World.showMessage(new StringBuilder(failMessage).append(currentTarget.name).toString());
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        int index;
                        // `indexOfItem` gives a negative index when the secondary item is not in
                        // the inventory, and only then is it bought.
                        if ((index = Unit.indexOfItem(secondaryTarget.id)) < 0)
                        {
                            if (buySecondary())
                            {
                                World.showMessage(new StringBuilder(failMessage).append(secondaryTarget.name).toString());
                                failed = constants[6] != 0;
                            }
                        }
                        else if (currentCount < maxCount)
                        {
                            Unit2 item;
                            // A secondary item that has already reached upgrade `constants[18]` is
                            // handed in and the inventory is re-requested. The `upgradeItem` call
                            // below then runs with the refreshed item.
                            if ((item = Unit.getInstance().inventory[index]).upgrade == constants[18])
                            {
                                Network.getInstance().sendItem(item);
                                WaitGate.waitAutoSave();
                                Network.getInstance().requestInventory(Unit.getInstance().charId);
                                WaitGate.waitAutoSave();
                            }
                            // Raises the secondary item toward upgrade `constants[18]`.
                            // `upgradeItem` farms for resources instead when they fall short.
                            upgradeItem(item, constants[18]);
                        }
                    }
                }
                // This and the next two state tests are separate `if` statements, not else-if, so
                // each is evaluated after the previous one has run.
                if (state == constants[2])
                {
                    // The equipment check and the menu step run once per listed name on each call,
                    // so with two names the menu helper may tick twice in one call.
                    String[] users = GameSession.splitString(SettingsScreen.userName, ",");
                    for (int i = constants[1]; i < users.length; ++i)
                    {
                        // An empty entry, for example from "a,,b", fails the job at once.
                        if (users[i] == null || users[i].length() == 0)
                        {
                            World.showMessage(logEmptyField);
                            failed = constants[6] != 0;
                            return;
                        }
                        if (Unit.getInstance().equipment[currentTarget.type] == null || Unit.getInstance().equipment[currentTarget.type].template.id != currentTarget.id)
                        {
                            if (equipTarget())
                            {
                                World.showMessage(new StringBuilder(failMessage).append(currentTarget.name).toString());
                                failed = constants[6] != 0;
                            }
                        }
                        else if (currentCount < maxCount)
                        {
                            GameSession.mainMenu.tick();
                        }
                    }
                }
                if (state == constants[9])
                {
                    if (Unit.getInstance().equipment[currentTarget.type] == null || Unit.getInstance().equipment[currentTarget.type].template.id != currentTarget.id)
                    {
                        if (equipTarget())
                        {
                            World.showMessage(new StringBuilder(failMessage).append(currentTarget.name).toString());
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        final int mapValue;
                        if (SettingsScreen.thirdValue > 0)
                        {
                            mapValue = SettingsScreen.thirdValue;
                        }
                        else
                        {
                            SkillInfo skill;
                            if ((skill = Unit.getSkillInfo(constants[1])) != null)
                            {
                                mapValue = skill.mapId;
                            }
                            else
                            {
                                mapValue = constants[5];
                            }
                        }
                        final short targetMap = (short) mapValue;
                        if (mapValue <= 0)
                        {
                            World.showMessage(noAmountMessage);
                            failed = constants[6] != 0;
                            return;
                        }
                        if (TileMap.currentArea != targetMap)
                        {
                            goToArea(targetMap, SettingsScreen.fourthValue, constants[5], constants[5]);
                            return;
                        }
                        if (currentCount < maxCount)
                        {
                            // Same flow as the lower states, but the `advance` mode comes from
                            // combining the three `Unit` option flags that the accepting command
                            // set.
                            advance(constants[5], attackOptions(Unit.firstOption, Unit.secondOption, Unit.thirdOption));
                            setTargetId(constants[5]);
                            return;
                        }
                        goalReached = constants[6] != 0;
                        Task.finish();
                    }
                }
                if (state == constants[10])
                {
                    if (Unit.getInstance().equipment[currentTarget.type] == null || Unit.getInstance().equipment[currentTarget.type].template.id != currentTarget.id)
                    {
                        if (equipTarget())
                        {
                            World.showMessage(new StringBuilder(failMessage).append(currentTarget.name).toString());
                            failed = constants[6] != 0;
                        }
                    }
                    else
                    {
                        // This job uses its own map and position from `SettingsScreen.fifthValue`
                        // and `sixthValue` rather than the skill-based map.
                        if (TileMap.currentArea != SettingsScreen.fifthValue)
                        {
                            goToArea(SettingsScreen.fifthValue, SettingsScreen.sixthValue, constants[5], constants[5]);
                            return;
                        }
                        if (currentCount < maxCount)
                        {
                            // Every suitable monster in the list is targeted in the same call, and
                            // this branch returns without checking the goal until the count is
                            // met.
                            for (int index2 = constants[1]; index2 < World.monsters.size(); ++index2)
                            {
                                Unit unit;
                                // Level window example: at unit level 30, a monster qualifies when
                                // its level lies between 30 − `constants[11]` and 30 +
                                // `constants[11]` inclusive and its hp is positive.
                                if ((unit = (Unit) World.monsters.elementAt(index2)).level >= Unit.getInstance().level - constants[11] && unit.level <= Unit.getInstance().level + constants[11] && unit.hp > 0)
                                {
                                    // Movement requests are throttled to one every 1500 ms through
                                    // the per-instance `lastMoveTime`, while attacks are not
                                    // throttled.
                                    if (System.currentTimeMillis() - lastMoveTime >= 1500L)
                                    {
                                        Unit.moveTo(unit.posX, unit.posY);
                                        lastMoveTime = System.currentTimeMillis();
                                    }
                                    if (Unit.getInstance().combatMode != constants[3])
                                    {
                                        Network.getInstance().setCombatMode(constants[3]);
                                    }
                                    // When stamina is at least `constants[2]`, item
                                    // `constants[26]` is used if it is in the inventory.
                                    if (Unit.getInstance().stamina >= constants[2])
                                    {
                                        Unit2 item2;
                                        if ((item2 = Unit.findItem(constants[26])) != null && item2.template.id == constants[26])
                                        {
                                            Network.getInstance().useItem(item2.slot);
                                        }
                                    }
                                    // Both target lists are cleared and refilled with this one
                                    // monster, so each attack request names exactly one unit.
                                    Task.targetActors.removeAllElements();
                                    Task.targetUnits.removeAllElements();
                                    Task.targetUnits.addElement(unit);
                                    Network.getInstance().selectSkill(Task.currentLayout.template.id);
                                    Network.getInstance().attack(Task.targetActors, Task.targetUnits, constants[8]);
                                    // The skill's use time is recorded only when its cooldown plus
                                    // a 50 ms margin has passed, and the effect is shown only when
                                    // the game is not paused.
                                    if (System.currentTimeMillis() - Task.currentLayout.lastUseTime >= Task.currentLayout.cooldown + 50L)
                                    {
                                        Task.currentLayout.lastUseTime = System.currentTimeMillis();
                                        Task.currentLayout.used = (constants[6] != 0);
                                        if (!GameSession.pauseFlag)
                                        {
                                            Unit.getInstance().showSkill(World.skillEffects[Task.currentLayout.template.id], constants[1]);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        goalReached = constants[6] != 0;
                        Task.finish();
                        return;
                    }
                }
            }
            return;
        }
        // Outside a solid map the unit first returns to the `SettingsScreen.firstValue` area.
        // Request phases start only after arriving.
        if (!TileMap.isSolid(TileMap.currentArea))
        {
            goToArea(SettingsScreen.firstValue, constants[0], constants[5], constants[5]);
            return;
        }
        // This request phase announces run number `runCount + constants[6]`, opens the request
        // menu and blocks until `WaitGate` is released.
        if (state == constants[0])
        {
            System.out.println(logStart);
            World.showMessage(new StringBuilder(logStageZero).append(runCount + constants[6]).toString());
            World.setViewMode(constants[8]);
            World.openMenu(constants[8], constants[6], constants[10]);
            WaitGate.waitForSignal();
            return;
        }
        // This phase also uses upgraded items before blocking.
        if (state == constants[5])
        {
            System.out.println(logPhase5);
            World.showMessage(new StringBuilder(logRestC).append(runCount + constants[6]).toString());
            World.setViewMode(constants[8]);
            World.openMenu(constants[8], constants[6], constants[1]);
            useUpgradedItems();
            WaitGate.waitForSignal();
            return;
        }
        // State 0 sends command `constants[4]` and blocks. Only after the wait does it count the
        // run and move to `constants[5]`.
        if (state == 0)
        {
            System.out.println(logRestB);
            World.showMessage(new StringBuilder(logRestA).append(runCount + constants[6]).toString());
            World.openMenu(constants[8], constants[6], constants[8]);
            World.setViewMode(constants[8]);
            Network.getInstance().sendCommand(constants[4]);
            WaitGate.waitForSignal();
            runCount += constants[6];
            state = constants[5];
            return;
        }
        // Wrap-up after success or failure, one stage per call: first restore the displaced
        // equipment, then return a target item taken from storage, then hand in on success or
        // leave the task on failure.
        if (failed || goalReached)
        {
            if (replacedItem != null)
            {
                // A displaced item that is no longer in equipment location `constants[2]` is used
                // again to put it back on, and the reference is dropped after the save wait.
                if (replacedItem.location != constants[2])
                {
                    System.out.println(new StringBuilder(logRelease).append(replacedItem.template.name).append(separator).append(replacedItem.slot).toString());
                    Network.getInstance().useItem(replacedItem.slot);
                    WaitGate.waitAutoSave();
                    replacedItem = null;
                    return;
                }
                // If the item is still equipped, only a log line is printed when that slot's
                // upgrade is below `constants[12]`.
                if (Unit.getInstance().equipment[replacedItem.template.type].upgrade < constants[12])
                {
                    System.out.println(new StringBuilder(logSkip).append(replacedItem.template.type).toString());
                }
                replacedItem = null;
                return;
            }
            else
            {
                if (targetItem != null)
                {
                    // A target that did not come from storage is simply forgotten.
                    if (!fromStorage)
                    {
                        targetItem = null;
                        return;
                    }
                    if (targetItem.location == constants[3])
                    {
                        System.out.println(new StringBuilder(logCollect).append(targetItem.template.name).append(collectSuffix).toString());
                        World.openMenu(constants[2], constants[1], constants[1]);
                        // With a free box slot the item is sent back and `targetItem` is kept.
                        // `refresh` then re-reads it, and a later call finds it no longer in the
                        // inventory and clears it.
                        if (Unit.freeBoxSlots() > 0)
                        {
                            Network.getInstance().sendStorageAction(targetItem.slot);
                            try
                            {
                                Thread.sleep(1000L);
                                return;
                            }
                            catch (InterruptedException ex2)
                            {
                                return;
                            }
                        }
                        // With no free box slot the item stays in the inventory and the reference
                        // is dropped.
                        targetItem = null;
                        return;
                    }
                    targetItem = null;
                    return;
                }
                else if (goalReached)
                {
                    // A hand-in needs at least one free inventory slot. Otherwise a message is
                    // shown and the same check repeats on the next call.
                    if (Unit.freeInventorySlots() <= 0)
                    {
                        World.showMessage(noPotionMessage);
                        return;
                    }
                    System.out.println(logPotion);
                    // Combat mode `constants[3]` is switched to `constants[1]` before opening the
                    // hand-in menu.
                    if (Unit.getInstance().combatMode == constants[3])
                    {
                        Network.getInstance().setCombatMode(constants[1]);
                    }
                    World.showMessage(new StringBuilder(potionMessage).append(runCount + constants[6]).toString());
                    World.setViewMode(constants[8]);
                    World.openMenu(constants[8], constants[6], constants[6]);
                    useUpgradedItems();
                    WaitGate.waitForSignal();
                    // `runCount`, `restCount` and `completedRuns` all advance by `constants[6]`
                    // after the wait. `completedRuns` is not touched by `reset`.
                    runCount += constants[6];
                    restCount += constants[6];
                    completedRuns += constants[6];
                    return;
                }
                else if (previousTask != null && !(previousTask instanceof AutoFarmTask))
                {
                    try
                    {
                        Thread.sleep(5000L);
                    }
                    catch (InterruptedException ex3)
                    {
                    }
                    GameSession.popScreen();
                }
                return;
            }
        }
        else
        {
            return;
        }
    }

    /**
     * Returns the cycle to its starting phase and clears the run counters, cached items and status
     * flags. `currentTarget`, the level and count fields, `fromStorage` and `completedRuns` keep
     * their values.
     */
    @Override
    public final void reset()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        super.reset();
        state = constants[0];
        runCount = constants[1];
        restCount = constants[1];
        replacedItem = null;
        targetItem = null;
        goalReached = constants[1] != 0;
        failed = constants[1] != 0;
        stopRequested = constants[1] != 0;
    }

    /**
     * Performs one upgrade attempt on `item` or, when resources fall short or `maxUpgrade` is
     * reached, one farming step to gather them. The costs come from per-category tables indexed by
     * the item's current upgrade level.
     */
    public void upgradeItem(Unit2 item, int maxUpgrade)
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        int crystalCost = constants[1];
        int goldCost = constants[1];

        // Items that are not clothing, weapon or accessory keep both costs at `constants[1]`.
        if (item.isClothing())
        {
            // The table crystal cost is divided by `constants[3]`, so with a table value of 12 and
            // a divisor of 3 the required crystals are 4.
            crystalCost = (World.clothingCrystalCost[item.upgrade] / constants[3]);
            goldCost = World.clothingGoldCost[item.upgrade];
        }
        else if (item.isWeapon())
        {
            crystalCost = (World.weaponCrystalCost[item.upgrade] / constants[3]);
            goldCost = World.weaponGoldCost[item.upgrade];
        }
        else if (item.isAccessory())
        {
            crystalCost = (World.accessoryCrystalCost[item.upgrade] / constants[3]);
            goldCost = World.accessoryGoldCost[item.upgrade];
        }

        // The upgrade proceeds only if both costs, shifted left by `constants[6]`, fit within the
        // unit's crystals and gold and the item is below `maxUpgrade`. Otherwise this call farms
        // instead.
        if (!(crystalCost << constants[6] <= Unit.totalCrystals() && goldCost << constants[6] <= Unit.getInstance().gold && item.upgrade < maxUpgrade))
        {
            int mapValue;

            if (SettingsScreen.thirdValue > 0)
            {
                mapValue = SettingsScreen.thirdValue;
            }
            else
            {
                SkillInfo skill;
                if ((skill = Unit.getSkillInfo(constants[1])) != null)
                {
                    mapValue = skill.mapId;
                }
                else
                {
                    mapValue = constants[5];
                }
            }

            short targetArea = (short) mapValue;

            if (mapValue <= 0)
            {
                World.showMessage(noAmountMessage);
                failed = constants[6] != 0;
                return;
            }

            // On the farming map, auto pickup and the three option flags are switched off and
            // `taskMode` is set before advancing. Off the map, the unit travels and raises the
            // travel flag.
            if (TileMap.currentArea == targetArea)
            {
                Unit.taskMode = constants[2];
                GameSession.autoPickup = constants[1] != 0;
                Unit.firstOption = constants[1] != 0;
                Unit.secondOption = constants[1] != 0;
                Unit.thirdOption = constants[1] != 0;
                setTargetId(constants[0]);
                advance(constants[5], constants[6]);
            }
            else
            {
                goToArea(targetArea, SettingsScreen.fourthValue, constants[5], constants[5]);
                Unit.travelFlag = constants[6] != 0;
            }
            return;
        }

        // Upgrading happens only in area `constants[22]`, so the unit is sent there first and the
        // attempt waits for a later call.
        if (TileMap.currentArea != constants[22])
        {
            // Away from a home map with energy below `constants[23]`, the task is finished, but
            // the travel below is still requested.
            if (!TileMap.isHomeMap(TileMap.currentArea) && Unit.getInstance().energy < constants[23])
            {
                Task.finish();
            }
            goToArea(constants[22], constants[0], constants[5], constants[5]);
            return;
        }

        // The loop below ends as soon as the item's upgrade level differs from this starting
        // value.
        int startUpgrade = item.upgrade;

        // Opens the upgrade panel and tab and publishes the item being upgraded through
        // `World.upgradingItem`. It is cleared again at the end.
        World.openPanel(constants[9]);
        World.getPanel().selectTab(constants[11]);
        World.upgradingItem = item;

        Unit2 material;

        // `batch` starts at `constants[1]`, and the loop continues only while `batch` is at most 0
        // and the upgrade is unchanged.
        for (int batch = constants[1]; batch <= 0 && item.upgrade == startUpgrade; ++batch)
        {
            // A fresh materials array of `constants[24]` slots is made for each batch, so no
            // materials carry over from a previous batch.
            World.upgradeMaterials = new Unit2[constants[24]];
            int slotIdx = constants[1];
            int crystals = constants[1];

            // The scan stops at the end of the inventory or once the collected crystal value
            // reaches `crystalCost`.
            for (int scanIdx = constants[1]; scanIdx < Unit.getInstance().inventory.length && crystals < crystalCost; ++scanIdx)
            {
                material = Unit.getInstance().inventory[scanIdx];

                // The protection checks sit inside the scan, so they run once per scanned slot.
                // Item `constants[25]` is bought when missing and diamonds allow, otherwise placed
                // in materials slot `constants[8]` (or `constants[9]` for the next level).
                if (item.upgrade == constants[9] && SettingsScreen.optionSeven)
                {
                    if (Unit.indexOfItem(constants[25]) < 0)
                    {
                        if (Unit.getInstance().diamonds >= constants[11])
                        {
                            Network.getInstance().buyItem(constants[16], constants[22], constants[6]);
                            WaitGate.waitReload();
                        }
                        else
                        {
                            World.showMessage(noRoomMessage);
                        }
                    }
                    else
                    {
                        World.upgradeMaterials[constants[8]] = findItemByNumber(constants[25]);
                    }
                }

                if (item.upgrade == constants[10] && SettingsScreen.optionEight)
                {
                    if (Unit.indexOfItem(constants[25]) < 0)
                    {
                        if (Unit.getInstance().diamonds >= constants[11])
                        {
                            Network.getInstance().buyItem(constants[16], constants[22], constants[6]);
                            WaitGate.waitReload();
                        }
                        else
                        {
                            World.showMessage(noRoomMessage);
                        }
                    }
                    else
                    {
                        World.upgradeMaterials[constants[9]] = findItemByNumber(constants[25]);
                    }
                }

                // Materials are items of type `constants[7]` with id at most `constants[9]`, and
                // their id indexes `clothingCrystalCost`. Example: a cost of 10 with materials
                // worth 4 each stops after three, at 12.
                if (material != null && material.template.type == constants[7] && material.template.id <= constants[9])
                {
                    // The slot is nulled in the local inventory array so the same material is not
                    // collected twice in this scan.
                    Unit.getInstance().inventory[scanIdx] = null;
                    World.upgradeMaterials[slotIdx++] = material;
                    crystals += World.clothingCrystalCost[material.template.id];
                }
            }

            // Resends the upgrade request every 1.5 seconds, re-requesting the inventory each
            // time, until the first material slot of `World.upgradeMaterials` becomes null.
            do
            {
                try
                {
                    Thread.sleep(1500L);
                }
                catch (InterruptedException ignored)
                {
                }

                Network.getInstance().upgradeItem(item, World.upgradeMaterials);
                Network.getInstance().requestInventory(Unit.getInstance().charId);
                WaitGate.waitAutoSave();
            }
            while (World.upgradeMaterials[constants[1]] != null);
        }

        World.upgradingItem = null;
    }

    /**
     * Buys the current target from the shop list for its type. It returns `constants[6] != 0` only
     * when the target's level is `constants[21]` or more, which `tick` reports as failure, and
     * `constants[1] != 0` on every other path, including an unsuccessful purchase.
     */
    private boolean buyTarget()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        if (currentTarget.level >= constants[21])
        {
            return constants[6] != 0;
        }
        // Shops are used only from a solid map, so the unit travels to `firstValue` first and the
        // purchase waits for a later call.
        if (!TileMap.isSolid(TileMap.currentArea))
        {
            goToArea(SettingsScreen.firstValue, constants[0], constants[5], constants[5]);
            return constants[1] != 0;
        }
        System.out.println(new StringBuilder(logApproach1).append(currentTarget.name).toString());
        Unit2[] itemList;
        itemList = getItemList(currentTarget.type, Unit.getInstance().gender);
        // Each item type opens its own shop menu through a fixed argument triple. Types not listed
        // open no menu, and the list is still looked up.
        if (currentTarget.type == constants[6])
        {
            World.openMenu(constants[1], constants[1], constants[1]);
        }
        else if (currentTarget.type == constants[18])
        {
            World.openMenu(constants[6], constants[1], constants[4]);
        }
        else if (currentTarget.type == constants[9])
        {
            World.openMenu(constants[6], constants[1], constants[3]);
        }
        else if (currentTarget.type == constants[4])
        {
            World.openMenu(constants[6], constants[1], constants[8]);
        }
        else if (currentTarget.type == constants[8])
        {
            World.openMenu(constants[6], constants[1], constants[6]);
        }
        else if (currentTarget.type == 0)
        {
            World.openMenu(constants[6], constants[1], constants[1]);
        }
        else if (currentTarget.type == constants[17])
        {
            World.openMenu(constants[8], constants[1], constants[3]);
        }
        else if (currentTarget.type == constants[10])
        {
            World.openMenu(constants[8], constants[1], constants[8]);
        }
        else if (currentTarget.type == constants[2])
        {
            World.openMenu(constants[8], constants[1], constants[6]);
        }
        else if (currentTarget.type == constants[3])
        {
            World.openMenu(constants[8], constants[1], constants[1]);
        }
        // A null shop list means the data has not arrived, so the call waits once for the signal
        // and looks the list up again.
        if (itemList == null)
        {
            WaitGate.waitForSignal();
            itemList = getItemList(currentTarget.type, Unit.getInstance().gender);
        }
        if (itemList != null)
        {
            Unit2 item = null;
            // The first entry with the target's template id is bought. When no entry matches,
            // nothing is bought and a later call retries.
            for (int i = constants[1]; i < itemList.length; ++i)
            {
                if (itemList[i].template.id == currentTarget.id)
                {
                    item = itemList[i];
                    break;
                }
            }
            if (item != null)
            {
                // The purchase uses the shop entry's `location` and `slot`, a count of
                // `constants[6]`, and then waits for the reload.
                Network.getInstance().buyItem(item.location, item.slot, constants[6]);
                WaitGate.waitReload();
            }
        }
        else
        {
            System.out.println(new StringBuilder(logApproachFail).append(currentTarget.type).toString());
        }
        return constants[1] != 0;
    }

    /**
     * Same purchase flow as `buyTarget` for the secondary item, without the level cap. A shop menu
     * is opened only for type `constants[18]`.
     */
    private boolean buySecondary()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        if (!TileMap.isSolid(TileMap.currentArea))
        {
            goToArea(SettingsScreen.firstValue, constants[0], constants[5], constants[5]);
            return constants[1] != 0;
        }
        System.out.println(new StringBuilder(logApproach2).append(secondaryTarget.name).toString());
        Unit2[] itemList;
        itemList = getItemList(secondaryTarget.type, Unit.getInstance().gender);
        if (secondaryTarget.type == constants[18])
        {
            World.openMenu(constants[6], constants[1], constants[4]);
        }
        if (itemList == null)
        {
            WaitGate.waitForSignal();
            itemList = getItemList(secondaryTarget.type, Unit.getInstance().gender);
        }
        if (itemList != null)
        {
            Unit2 item = null;
            for (int i = constants[1]; i < itemList.length; ++i)
            {
                if (itemList[i].template.id == secondaryTarget.id)
                {
                    item = itemList[i];
                    break;
                }
            }
            if (item != null)
            {
                Network.getInstance().buyItem(item.location, item.slot, constants[6]);
                WaitGate.waitReload();
            }
        }
        else
        {
            System.out.println(new StringBuilder(logApproachFail).append(secondaryTarget.type).toString());
        }
        return constants[1] != 0;
    }

    /**
     * Moves the current target into its equipment slot over several calls: find it (inventory,
     * then storage, else buy), take it out of storage, then equip it. It returns `buyTarget`'s
     * result only when the item is found nowhere, and the `constants[1]` result otherwise.
     */
    private boolean equipTarget()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        // With no cached target, this call only locates it. The next call acts on where it was
        // found.
        if (targetItem == null)
        {
            if ((targetItem = Unit.findItem(currentTarget.id)) == null)
            {
                if ((targetItem = Unit.findStoredItem(currentTarget.id)) == null)
                {
                    return buyTarget();
                }
                System.out.println(new StringBuilder(logTargetA).append(targetItem.location).append(separator).append(targetItem.slot).toString());
                // Marks that the target came from storage, so the wrap-up in `tick` sends it back
                // there after the job.
                fromStorage = (constants[6] != 0);
            }
            else
            {
                System.out.println(new StringBuilder(logTargetFound).append(targetItem.location).append(separator).append(targetItem.slot).toString());
            }
        }
        else if (targetItem.location == constants[4])
        {
            // A stored target is taken out only when the inventory has a free slot. The 500 ms
            // pause gives the move time before the next call.
            World.openMenu(constants[2], constants[1], constants[1]);
            if (Unit.freeInventorySlots() > 0)
            {
                Network.getInstance().takeFromStorage(targetItem.slot);
                try
                {
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        else
        {
            // The current occupant of the target's slot is remembered only once, so repeated
            // attempts do not overwrite it with the target itself.
            if (replacedItem == null)
            {
                replacedItem = Unit.getInstance().equipment[currentTarget.type];
            }
            if (replacedItem != null)
            {
                System.out.println(new StringBuilder(logSecondary).append(replacedItem.location).append(separator).append(replacedItem.slot).toString());
            }
            // Using the item equips it, and the save wait keeps the next equipment check from
            // running before the change is stored.
            if (targetItem.upgrade >= 0)
            {
                Network.getInstance().useItem(targetItem.slot);
                WaitGate.waitAutoSave();
            }
        }
        return constants[1] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded)
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        // The last two bytes are the checksum, so the payload is everything before them.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};

        for (int i = 0; i < dataLen; ++i)
        {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        // Rolling hash over the decoded bytes, kept to 16 bits. For example, bytes 1 then 2 give 1
        // and then 1×31+2 = 33.
        int hash = 0;
        for (int i = 0; i < dataLen; ++i)
        {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, so trailing bytes 0x00 and 0x21 give 33 and match the
        // example above.
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);

        if (hash != expected)
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, dataLen, "UTF-8");
            }
            catch (Exception ex)
            {
                return "";
            }
        }
    }

    /**
     * Returns the first inventory item of template type `constants[27]` whose template id equals
     * `n`, or null when there is none. `upgradeItem` uses it to place item `constants[25]` into
     * the materials.
     */
    public static Unit2 findItemByNumber(int n)
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        for (int i = constants[1]; i < Unit.getInstance().inventory.length; ++i)
        {
            Unit2 item;
            if ((item = Unit.getInstance().inventory[i]) != null && item.template.type == constants[27] && item.template.id == n)
            {
                return item;
            }
        }
        return null;
    }

    static {
        // The order is required. Strings are decoded first because `loadIntTable` reads
        // `intTableSource`, and the table must exist before the assignments below index it.
        initStrings();
        loadIntTable();
        currentLevel = AutoFarmTask.constants[1];
        maxLevel = AutoFarmTask.constants[1];
        state = AutoFarmTask.constants[0];
        // The counters start at `constants[5]`, while `reset` later sets `runCount` and
        // `restCount` to `constants[1]`.
        runCount = AutoFarmTask.constants[5];
        restCount = AutoFarmTask.constants[5];
        currentCount = AutoFarmTask.constants[5];
        maxCount = AutoFarmTask.constants[5];
        fromStorage = AutoFarmTask.constants[1] != 0;
        goalReached = AutoFarmTask.constants[1] != 0;
        failed = AutoFarmTask.constants[1] != 0;
        stopRequested = AutoFarmTask.constants[1] != 0;
        // The two match strings used by `parseMessage` are copied from their decoded sources here.
        messagePrefix = AutoFarmTask.prefixSource;
        exactMessage = AutoFarmTask.exactSource;
    }

    /**
     * Per-instance time of the last movement request, used to space moves 1500 ms apart while
     * attacking.
     */
    private long lastMoveTime;
    /**
     * Current phase of the cycle. It is compared with `constants` entries and with 0: the request
     * phases, the job kinds set by `handleServerMessage`, and negative values that mark a pending
     * job offer.
     */
    private static int state;
    /**
     * `currentLevel` and `maxLevel` hold the level progress shown by `toString`, while
     * `currentCount` and `maxCount` drive the stop condition in `tick`.
     */
    private static int currentLevel;
    private static int maxLevel;
    private static int runCount;
    private static int restCount;
    private static int currentCount;
    private static int maxCount;
    /**
     * Total completed runs shown in the status text. Only the successful hand-in increases it.
     */
    private static int completedRuns;
    /**
     * Integer table filled by `loadIntTable`. Every numeric choice in this class, including
     * states, slots, types, offsets and flags, is read from it.
     */
    private static int[] constants;
    /**
     * Equipment displaced when the target was put on, kept so the wrap-up can put it back.
     */
    private static Unit2 replacedItem;
    /**
     * Live inventory, storage or equipment entry for the target, re-resolved by `refresh`.
     */
    private static Unit2 targetItem;
    /**
     * Item types resolved from the job text by name and gender. The secondary one is used only by
     * the `constants[4]` job kind.
     */
    private static ItemType currentTarget;
    private static ItemType secondaryTarget;
    private static boolean goalReached;
    private static boolean failed;
    /**
     * Set when the target was taken from storage, so the wrap-up returns it there.
     */
    private static boolean fromStorage;
    /**
     * Set only by the exact stop message in `parseMessage`, and checked first in `tick` after the
     * waiting flag.
     */
    private static boolean stopRequested;
    private static String messagePrefix;
    private static String exactMessage;
    private static int opaqueInt;
    private static String logStart;
    private static String logPrefix;
    private static String cancelPrefix;
    private static String resetPrefix;
    private static String endMarker;
    private static String logReceived;
    private static String cmdComplete;
    private static String cmdOne;
    private static String cmdTwo;
    private static String cmdThree;
    private static String cmdFour;
    private static String cmdFive;
    private static String argA;
    private static String argB;
    private static String cmdSix;
    private static String parsePrefix;
    private static String parseSuffixA;
    private static String logParseA;
    private static String nameSuffix;
    private static String logFound;
    private static String sepA;
    private static String sepB;
    private static String sepC;
    private static String sepD;
    private static String flagKeep;
    private static String errorMessage;
    private static String parseSuffixB;
    private static String logParseB;
    private static String logFoundB;
    private static String secondaryItemName;
    private static String parseSuffixC;
    private static String parseSuffixD;
    private static String parseSuffixE;
    private static String logFoundC;
    private static String logMiddle;
    private static String logRelease;
    private static String chatPrefix;
    private static String markerNine;
    private static String markerNineStart;
    private static String logEcho;
    private static String sepE;
    private static String markerTenth;
    private static String logEchoTenth;
    private static String markerSecond;
    private static String logEchoSecond;
    private static String logSuffixB;
    private static String markerZero;
    private static String logParseZ;
    private static String markerZeroStart;
    private static String logApproach1;
    private static String logApproachFail;
    private static String noRoomMessage;
    private static String noAmountMessage;
    private static String separator;
    private static String logTargetA;
    private static String logTargetFound;
    private static String logSecondary;
    private static String logDisconnect;
    private static String failMessage;
    private static String logStageZero;
    private static String logPendingTarget;
    private static String logPendingAction;
    private static String logSkip;
    private static String logCollect;
    private static String collectSuffix;
    private static String noPotionMessage;
    private static String potionMessage;
    private static String logRestC;
    private static String logApproach2;
    private static String logPotion;
    private static String logEmptyField;
    private static String logPhase5;
    private static String logRestB;
    private static String logRestA;
    private static String stateLabelA;
    private static String stateLabelB;
    private static String midSep;
    private static String tailSuffix;
    private static String stateLabelC;
    private static String stateLabelD;
    private static String stateLabelE;
    private static String stateLabelF;
    private static String tailF;
    private static String stateLabelG;
    private static String tailC;
    private static String idleText;
    private static String prefixSource;
    private static String exactSource;
    private static String intTableSource;

    /**
     * Decodes every text field once, in the order shown. It must run before `loadIntTable` and
     * before any handler reads these fields.
     */
    private static void initStrings()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        logPendingTarget = decodeString(new byte[]{});
        logPendingAction = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        cancelPrefix = decodeString(new byte[]{});
        resetPrefix = decodeString(new byte[]{});
        endMarker = decodeString(new byte[]{30, 9, -78, -124, 33, -33, 42, 8, -112, 31, 47, 49, 115, 13, 85, 13, 78, 11, -95, -27, -54, 108, 0, 115, -125, -25, 79});
        logReceived = decodeString(new byte[]{});
        cmdComplete = decodeString(new byte[]{});
        cmdOne = decodeString(new byte[]{});
        cmdTwo = decodeString(new byte[]{});
        cmdThree = decodeString(new byte[]{});
        cmdFour = decodeString(new byte[]{});
        argA = decodeString(new byte[]{});
        cmdFive = decodeString(new byte[]{});
        cmdSix = decodeString(new byte[]{});
        argB = decodeString(new byte[]{});
        parsePrefix = decodeString(new byte[]{});
        parseSuffixA = decodeString(new byte[]{});
        logParseA = decodeString(new byte[]{});
        nameSuffix = decodeString(new byte[]{});
        logFound = decodeString(new byte[]{});
        sepA = decodeString(new byte[]{});
        sepB = decodeString(new byte[]{});
        sepC = decodeString(new byte[]{});
        sepD = decodeString(new byte[]{});
        flagKeep = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{});
        parseSuffixB = decodeString(new byte[]{});
        logParseB = decodeString(new byte[]{});
        secondaryItemName = decodeString(new byte[]{});
        logFoundB = decodeString(new byte[]{});
        parseSuffixC = decodeString(new byte[]{30, 9, -78, 33, -5, 30, 96, -15, 13, -78, 94, 121, 0, 91, 7, 65, 4, -39, 58, -52});
        parseSuffixE = decodeString(new byte[]{});
        logFoundC = decodeString(new byte[]{});
        logMiddle = decodeString(new byte[]{});
        parseSuffixD = decodeString(new byte[]{});
        chatPrefix = decodeString(new byte[]{-73, -7, 50, 100, -78, -121, -97, -10, 114, -26, -118, 70, 0, 90, 37, -109, 15, -106, -53, -80, -44, -113, 74, -99, 40, -48, -109, -31, -123, -61, -9, 17, 116, -87, 39, -64, -79, -1, -121, -16, 107, 119, -66, -36, 97, -9, 53, -22, 123, -89, -128, 60, -111, 118, 28, 30, -32});
        markerNine = decodeString(new byte[]{});
        markerNineStart = decodeString(new byte[]{});
        logEcho = decodeString(new byte[]{});
        sepE = decodeString(new byte[]{});
        markerTenth = decodeString(new byte[]{});
        logEchoTenth = decodeString(new byte[]{});
        markerSecond = decodeString(new byte[]{});
        logEchoSecond = decodeString(new byte[]{});
        logSuffixB = decodeString(new byte[]{});
        markerZero = decodeString(new byte[]{});
        logParseZ = decodeString(new byte[]{});
        markerZeroStart = decodeString(new byte[]{});
        logApproach1 = decodeString(new byte[]{});
        logApproachFail = decodeString(new byte[]{});
        noRoomMessage = decodeString(new byte[]{});
        noAmountMessage = decodeString(new byte[]{});
        logApproach2 = decodeString(new byte[]{});
        logTargetA = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        logTargetFound = decodeString(new byte[]{});
        logSecondary = decodeString(new byte[]{});
        logDisconnect = decodeString(new byte[]{});
        failMessage = decodeString(new byte[]{});
        logEmptyField = decodeString(new byte[]{});
        logStart = decodeString(new byte[]{});
        logStageZero = decodeString(new byte[]{});
        logPhase5 = decodeString(new byte[]{});
        logRestC = decodeString(new byte[]{});
        logRestB = decodeString(new byte[]{});
        logRestA = decodeString(new byte[]{});
        logRelease = decodeString(new byte[]{});
        logSkip = decodeString(new byte[]{});
        logCollect = decodeString(new byte[]{});
        collectSuffix = decodeString(new byte[]{});
        noPotionMessage = decodeString(new byte[]{});
        logPotion = decodeString(new byte[]{});
        potionMessage = decodeString(new byte[]{});
        stateLabelA = decodeString(new byte[]{});
        midSep = decodeString(new byte[]{});
        tailSuffix = decodeString(new byte[]{});
        stateLabelB = decodeString(new byte[]{});
        stateLabelC = decodeString(new byte[]{11, 26, 81, -123, 2, 60, 95, 2, 11, -78, 94, 121, 0, 90, 15, -109, 15, 117, 56, -21, -54, -27, -114, 35, 97});
        stateLabelD = decodeString(new byte[]{11, 26, 81, 27, 81, 93, 44, 9, -45, -9, -51, -113, 68, 21, -14, -109, -99, 0});
        stateLabelE = decodeString(new byte[]{});
        stateLabelF = decodeString(new byte[]{});
        tailF = decodeString(new byte[]{});
        stateLabelG = decodeString(new byte[]{});
        tailC = decodeString(new byte[]{});
        idleText = decodeString(new byte[]{});
        prefixSource = decodeString(new byte[]{});
        exactSource = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Packs every four characters of the source string into one int.
    private static void loadIntTable()
    {
        if (opaqueInt != opaqueInt) { int z = opaqueInt; }
        String values = intTableSource;
        // The table has one int per four characters, and trailing characters are dropped. For
        // example, a 10-character source gives 2 ints and ignores the last 2.
        constants = new int[values.length() / 4];
        for (int i = 0; i < constants.length; ++i)
        {
            // Characters are joined high to low. Codes 0, 0, 1, 2 give 0x0102, which is 258.
            // Because `charAt` returns 16-bit chars, a code above 0xFF overlaps the bits of the
            // next higher position.
            constants[i] = values.charAt(i * 4) << 24 | values.charAt(i * 4 + 1) << 16 | values.charAt(i * 4 + 2) << 8 | values.charAt(i * 4 + 3);
        }
    }
}
