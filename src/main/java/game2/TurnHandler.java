/*
 * Drives one turn of an automated actor by reading the singleton Actor's energy, health and plan
 * step, then issuing a movement, placement or client action for that turn. onTurn gates the turn:
 * it handles an actor that canAct approves, a dead actor, and a missing or nearly finished plan,
 * and otherwise hands off to dispatch. dispatch picks a branch by energy and then by plan step.
 * Every numeric argument comes from the constants table, and every compared or shown text comes
 * from decoded strings; the static initializer fills both once, and it must run initStrings before
 * initConstants. Many actions end with WaitGate.waitEs, so the next turn starts only after the
 * awaited event.
 */
package game2;

public class TurnHandler extends Task
{

    @Override
    public final void onTurn()
    {
        if (guard != guard) {
            int i = guard;
        }
        // The order of checks matters: an actor that canAct approves resets the loop before health
        // is looked at, and a dead actor finishes the task before the plan is touched. So dispatch
        // only sees a live actor with a non-null plan.
        Actor actor = Actor.getInstance();
        if (canAct(actor))
        {
            World.showMessage(strC1014);
            GameLoop.reset();
            return;
        }
        // kind and index are read once per turn from World and reused by every branch below,
        // including dispatch.
        byte kind = World.getKind();
        byte index = World.getIndex();
        if (Actor.getInstance().health <= 0)
        {
            // The finish flag comes from a table entry rather than a literal, so its value depends
            // on the decoded constants.
            Task.finish(constants[2] != 0);
            return;
        }
        // With no plan, the actor first walks to a cell of the current kind. Only once
        // TileMap.cellKind matches does it place, send the action and set the inherited pending
        // field, so this can span several turns.
        if (actor.plan == null)
        {
            if (TileMap.cellKind != kind)
            {
                super.moveTo(kind, constants[16], constants[3], constants[3]);
                return;
            }
            World.placeAt(index, constants[2], constants[2]);
            Client.getInstance().sendAction(index, constants[2], constants[3]);
            WaitGate.waitEs();
            pending = constants[3];
            return;
        }
        // The last constants[1] steps of the plan take the same walk-then-act path as a missing
        // plan. For example, with 10 steps and an offset of 1, step 9 or beyond lands here instead
        // of in dispatch.
        if (actor.plan.step >= actor.plan.steps.length - constants[1])
        {
            if (TileMap.cellKind != kind)
            {
                super.moveTo(kind, constants[16], constants[3], constants[3]);
                return;
            }
            World.placeAt(index, constants[2], constants[2]);
            Client.getInstance().sendAction(index, constants[2], constants[3]);
            WaitGate.waitEs();
            pending = constants[3];
            return;
        }
        // Any other step of a live plan is passed on with the kind and index read above.
        dispatch(actor, kind, index);
    }

    private static void initStrings()
    {
        if (guard != guard) {
            int i = guard;
        }
        strTarget = decodeString(new byte[] {
            
        });
        strC1014 = decodeString(new byte[] {
            
        });
        strSeed = decodeString(new byte[] {
            
        });
        constantData = decodeString(new byte[] {

        });
    }

    public void dispatch(Actor actor, byte kind, byte index)
    {
        if (guard != guard) {
            int i = guard;
        }
        // Behaviour is selected by actor.energy and then by plan step. An energy value with no
        // case, or a step that matches no test, returns without acting, so the actor idles that
        // turn.
        switch (actor.energy)
        {
            case 0:
                // Scans rows from index constants[2] for the first row whose cell in column
                // constants[2] equals strTarget, then places at that row and waits. If no row
                // matches, nothing happens this turn.
                Grid grid = Tile.tileTypes[index];
                for (int i = constants[2]; i < grid.cells.length; i++)
                    if (grid.cells[i][constants[2]].equals(strTarget))
                    {
                        World.placeAt(index, i, constants[2]);
                        WaitGate.waitEs();
                        return;
                    }

                return;

            case 8:
                // Step 0 compares against a literal 0, while later steps compare against table
                // entries. The same walk-or-act pattern recurs in cases 7, 6, 5 and 4: if already
                // on the wanted cell kind, face and move, otherwise walk there and retry on the
                // next turn.
                if (actor.plan.step == 0)
                {
                    if (TileMap.cellKind == constants[15])
                    {
                        face(constants[3]);
                        moveSteps(constants[3], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[15], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                // Every later step walks back to the current kind, removes the index from World
                // and repeats the row scan of case 0, adding a one-second pause after a match.
                super.moveTo(kind, constants[16], constants[3], constants[3]);
                World.removeIndex(index);
                Grid grid1 = Tile.tileTypes[index];
                for (int j = constants[2]; j < grid1.cells.length; j++)
                    if (grid1.cells[j][constants[2]].equals(strTarget))
                    {
                        World.placeAt(index, j, constants[2]);
                        WaitGate.waitEs();
                        CommandHandler.sleepMillis(1000L);
                        return;
                    }

                return;

            case 7:
                if (actor.plan.step == 0)
                {
                    if (TileMap.cellKind == constants[17])
                    {
                        face(constants[3]);
                        moveSteps(constants[3], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[17], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                // Each later step sends one action whose second argument is taken from the table.
                // Only the steps at constants[1], constants[19] and constants[23] also place at
                // the index first. If two table entries were equal, only the first matching test
                // would run.
                if (actor.plan.step == constants[1])
                {
                    super.moveTo(kind, constants[16], constants[3], constants[3]);
                    World.placeAt(index, constants[2], constants[2]);
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[4])
                {
                    Client.getInstance().sendAction(index, constants[2], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[5])
                {
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[6])
                {
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[18])
                {
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[19])
                {
                    World.placeAt(index, constants[2], constants[2]);
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[20])
                {
                    Client.getInstance().sendAction(index, constants[2], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[21])
                {
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[0])
                {
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[22])
                {
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[23])
                {
                    World.placeAt(index, constants[2], constants[2]);
                    Client.getInstance().sendAction(index, constants[2], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[24])
                {
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[25])
                {
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[26])
                {
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[27])
                {
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                // A step beyond the listed ones leaves this case without acting.
                break;

            case 6:
                if (actor.plan.step == 0)
                {
                    if (TileMap.cellKind == constants[15])
                    {
                        face(constants[3]);
                        moveSteps(constants[3], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[15], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                // Steps constants[1], constants[4] and constants[5] each walk to a different
                // target kind and pause half a second instead of waiting on the gate.
                if (actor.plan.step == constants[1])
                {
                    super.moveTo(constants[4], constants[16], constants[3], constants[3]);
                    CommandHandler.sleepMillis(500L);
                    return;
                }
                if (actor.plan.step == constants[4])
                {
                    super.moveTo(constants[17], constants[16], constants[3], constants[3]);
                    CommandHandler.sleepMillis(500L);
                    return;
                }
                if (actor.plan.step == constants[5])
                {
                    super.moveTo(constants[15], constants[16], constants[3], constants[3]);
                    CommandHandler.sleepMillis(500L);
                    return;
                }
                break;

            case 5:
                if (actor.plan.step == 0)
                {
                    if (TileMap.cellKind == constants[12])
                    {
                        face(constants[3]);
                        moveSteps(constants[5], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[12], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                // The second step keeps the same anchor kind constants[12] but faces and moves
                // using different table values.
                if (actor.plan.step == constants[1])
                {
                    if (TileMap.cellKind == constants[12])
                    {
                        face(constants[13]);
                        moveSteps(constants[14], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[12], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                break;

            case 4:
                if (actor.plan.step == 0)
                {
                    if (TileMap.cellKind == constants[9])
                    {
                        face(constants[3]);
                        moveSteps(constants[3], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[9], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                if (actor.plan.step == constants[1])
                {
                    if (TileMap.cellKind == constants[9])
                    {
                        face(constants[10]);
                        moveSteps(constants[5], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[9], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                // The third step switches the anchor to constants[8] and uses yet another facing
                // and step count.
                if (actor.plan.step == constants[4])
                {
                    if (TileMap.cellKind == constants[8])
                    {
                        face(constants[11]);
                        moveSteps(constants[6], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[8], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                break;

            case 3:
                if (actor.plan.step == 0)
                {
                    // The first step pauses two seconds, places at a fixed table position, sends a
                    // command and then waits.
                    CommandHandler.sleepMillis(2000L);
                    World.placeAt(constants[6], constants[2], constants[2]);
                    Client.getInstance().sendCommand(constants[0], constants[2], constants[5]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[1])
                {
                    // The slot is sent only when it is occupied, but the wait runs either way.
                    if (actor.slots[constants[2]] != null)
                        Client.getInstance().sendSlot(constants[2]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[4])
                {
                    // The later steps share anchor kind constants[8] and differ only in the step
                    // count passed to moveSteps.
                    if (TileMap.cellKind == constants[8])
                    {
                        face(constants[3]);
                        moveSteps(constants[1], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[8], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                if (actor.plan.step == constants[5])
                {
                    if (TileMap.cellKind == constants[8])
                    {
                        face(constants[3]);
                        moveSteps(constants[4], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[8], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                break;

            case 2:
                if (actor.plan.step == 0)
                {
                    // This is the same occupied-slot send as in case 3, here as the first step;
                    // the next step walks to anchor constants[7].
                    if (actor.slots[constants[2]] != null)
                        Client.getInstance().sendSlot(constants[2]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[1])
                {
                    if (TileMap.cellKind == constants[7])
                    {
                        face(constants[3]);
                        moveSteps(constants[2], constants[1]);
                        return;
                    } else
                    {
                        moveTo(constants[7], constants[3], constants[3], constants[3]);
                        return;
                    }
                }
                break;

            case 1:
                if (actor.plan.step == 0)
                {
                    // A fixed sequence of five actions at the current index; only the first step
                    // places at the index before sending.
                    World.placeAt(index, constants[2], constants[2]);
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[1])
                {
                    Client.getInstance().sendAction(index, constants[2], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[4])
                {
                    Client.getInstance().sendAction(index, constants[1], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[5])
                {
                    Client.getInstance().sendAction(index, constants[4], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                if (actor.plan.step == constants[6])
                {
                    Client.getInstance().sendAction(index, constants[2], constants[3]);
                    WaitGate.waitEs();
                    return;
                }
                break;
        }
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain text.
    private static String decodeString(byte data[])
    {
        if (guard != guard) {
            int i = guard;
        }
        // The payload is every byte except the trailing two, so i is the length of the plain text.
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {
            
        };
        for (int k = 0; k < i; k++)
        {
            // Each byte is XORed with a position-dependent value and a key byte, then the key byte
            // at position k mod 16 is subtracted and the result masked back to 0..255. Both key
            // lookups wrap at 16 entries.
            decoded[k] = (byte) ((((data[k] & 0xff) ^ ((k * 13) & 0xff) ^ (key[(k * 7 + 3) & 0xf] & 0xff))
                    - (key[k & 0xf] & 0xff)) & 0xff);
        }

        int j = 0;
        for (int k = 0; k < i; k++)
        {
            // A rolling checksum modulo 65536 over the decoded bytes. For decoded bytes 65 and 66
            // it gives 65, then 65*31+66 = 2081, so the stored bytes must be 0x08 and 0x21.
            j = (j * 31 + (decoded[k] & 0xff)) & 0xffff;
        }

        // The stored checksum is read big-endian. A mismatch yields an empty string rather than an
        // exception, so callers get empty text for a bad payload.
        if (j != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
            return "";
        try
        {
            // Decodes the first i bytes as UTF-8; any failure here also falls back to an empty
            // string.
            return new String(decoded, 0, i, "UTF-8");
        }
        catch (Exception exception)
        {
            return "";
        }
    }

    public boolean canAct(Actor actor)
    {
        if (guard != guard) {
            int i = guard;
        }
        // The result is built from table entries rather than literals. At or above the
        // constants[0] energy threshold it is whether constants[1] is nonzero, otherwise whether
        // constants[2] is.
        if (actor.energy >= constants[0])
            return constants[1] != 0;
        else
            return constants[2] != 0;
    }

    public TurnHandler()
    {
        // Runs the inherited setup during construction, so an instance is prepared before any of
        // its methods run.
        super.setup();
    }

    @Override
    public String toString()
    {
        if (guard != guard) {
            int i = guard;
        }
        // Returns the decoded strSeed text instead of the default object description.
        return strSeed;
    }

    static 
    {
        // initStrings must run first, because initConstants unpacks constantData, which is set
        // only there.
        initStrings();
        initConstants();
    }

    // Each constant is packed as four characters of the decoded data string.
    private static void initConstants()
    {
        if (guard != guard) {
            int i = guard;
        }
        String s = constantData;
        // Each constant uses four characters, so characters that don't fill a last group of four
        // are ignored; for example, a 10-character string gives two constants.
        int i = s.length() / 4;
        constants = new int[i];
        for (int j = 0; j < i; j++)
        {
            // The four characters are packed from high to low; for characters 0, 0, 1 and 2 this
            // gives 1<<8 | 2 = 258.
            constants[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
        }

    }
    /**
     * These fields have no initializers, so declaring them after the static block does not
     * overwrite the values it assigned.
     */
    private static String strTarget;
    private static String strSeed;
    private static int guard;
    private static String constantData;
    /**
     * Read by position throughout the class: every numeric argument and step threshold above comes
     * from it, so reordering the packed data shifts every behaviour.
     */
    private static int[] constants;
    /**
     * Message shown when canAct stops the turn and the loop is reset.
     */
    private static String strC1014;

}
