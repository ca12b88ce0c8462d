package game3;

/**
 * Main auto-hunt bot controller.
 */
public final class AutoHunt extends Session3
{
    private static boolean active;
    private static boolean paused;
    private long stateStartTime;
    private long phaseTimestamp;
    private long lastActionTime;
    private long lastMoveTime;
    private long lastRetryTime = 0;

    public final void reset()
    {
        super.begin();
        active = constants[0] != 0;
        paused = constants[0] != 0;
    }

    @Override
    public final void tick()
    {
        if(hasPendingAction())
        {
            if(TileMap.currentCell != constants[1])
                Session3.resolvePendingAction(constants[2] != 0);
            return;
        }

        // Reached the start cell: enter the active phase
        if(!active && !paused && TileMap.currentCell == constants[3])
        {
            active = constants[2] != 0;
            paused = constants[0] != 0;
            phaseTimestamp = System.currentTimeMillis();
            return;
        }

        if(!active && !paused)
        {
            // On the configured map and level
            if(TileMap.currentCell == SettingsScreen.width && TileMap.levelIndex == SettingsScreen.height)
            {
                Actor target = World.getTarget(constants[0]);
                if(Actor.getInstance().posX == target.posX
                        && Actor.getInstance().posY == target.posY)
                {
                    // Send the command for every listed player name that is present
                    for(int k = constants[0]; k < World.actors.size(); k++)
                        for (String nameStr : GameController.bundle(SettingsScreen.playerName, ","))
                            if (nameStr.equals(((Actor) World.actors.elementAt(k)).label)
                                    && System.currentTimeMillis() - lastActionTime >= 5000L) {
                                World.clearSelection(constants[0]);
                                World.openPanel(constants[0], constants[4], constants[0]);
                                Client.getInstance().sendCommand((short) constants[5], nameStr);
                                UnitInstance.refresh();
                                lastActionTime = System.currentTimeMillis();
                            }
                    return;
                }
                Actor.scrollTo(target.posX, target.posY);
                Session3.delay(1000L);
            }
            else
            {
                if(TileMap.currentCell == constants[1]
                        || TileMap.currentCell == constants[6]
                        || TileMap.currentCell == constants[7])
                {
                    Session3.delay(1000L);
                    Session3.advance();
                    return;
                }
                // Walk to the configured map
                travelTo(SettingsScreen.width, SettingsScreen.height,
                        constants[8], constants[8]);
            }
        }
        else if(active && !paused)
        {
            if(TileMap.currentCell == constants[1])
            {
                active = constants[2] != 0;
                paused = constants[2] != 0;
                stateStartTime = System.currentTimeMillis();
                return;
            }
            if(TileMap.currentCell == constants[3])
            {
                Actor target = World.getTarget(constants[0]);
                if(Actor.getInstance().posX == target.posX
                        && Actor.getInstance().posY == target.posY)
                {
                    if(System.currentTimeMillis() - lastRetryTime >= 3000L)
                    {
                        World.clearSelection(constants[0]);
                        World.openPanel(constants[0], constants[2], constants[0]);
                        Client.getInstance().sendCommand((short) constants[9], command);
                        UnitInstance.refresh();
                        Session3.delay(3000L);
                        lastRetryTime = System.currentTimeMillis();
                    }
                    return;  // keep waiting, don't fall through
                }
                Actor.scrollTo(target.posX, target.posY);
                Session3.delay(1000L);
                lastRetryTime = System.currentTimeMillis();
                return;
            }
            // Timeout — phase stuck for 30s, reset
            if(System.currentTimeMillis() - phaseTimestamp > 30000L)
            {
                active = constants[0] != 0;
                paused = constants[0] != 0;
                return;
            }
        }
        else if(active && paused)
        {
            if(TileMap.currentCell != constants[1])
            {
                active = constants[0] != 0;
                paused = constants[0] != 0;
                stateStartTime = System.currentTimeMillis();
                delay(2000L);
                return;
            }
            if(System.currentTimeMillis() - stateStartTime >= 59000L)
            {
                Actor player = null;
                for(int i = constants[0]; i < World.actors.size(); i++)
                    for (String nameStr : GameController.bundle(SettingsScreen.playerName, ","))
                    {
                        Actor npc = (Actor) World.actors.elementAt(i);
                        if(npc.label.equals(nameStr))
                        {
                            player = npc;
                            break;
                        }
                    }

                if(player == null)
                {
                    int now = (int)(System.currentTimeMillis() / 1000L);
                    if(World.getTimer().duration - (now - World.getTimer().startSecond) <= 0)
                    {
                        active = constants[0] != 0;
                        paused = constants[0] != 0;
                        stateStartTime = System.currentTimeMillis();
                        delay(2000L);
                    }

                }
                else if (Session3.currentAnimation != null && player.health > 0)
                {
                        Animation3 session = Session3.currentAnimation;
                        Actor self = Actor.getInstance();
                        if(session.skill.type == constants[10])
                        {
                            Client.getInstance().selectSkill(session.skill.id);
                            Client.getInstance().castOnSelf();
                        }
                        else
                        {
                            if((session.skill.type == constants[2] || session.skill.type == constants[4])
                                    && (MathUtil.abs(self.posX - player.posX) > session.rangeX + constants[11]
                                    || MathUtil.abs(self.posY - player.posY) > session.rangeY + constants[11]))
                                if(System.currentTimeMillis() - lastMoveTime > 1500L)
                                {
                                    Session3.approach(player);
                                    lastMoveTime = System.currentTimeMillis();
                                }
                            Session3.allyTargets.removeAllElements();
                            Session3.enemyTargets.removeAllElements();
                            Session3.enemyTargets.addElement(player);
                            Client.getInstance().selectSkill(session.skill.id);
                            Client.getInstance().castOnTargets(Session3.allyTargets, Session3.enemyTargets,
                                    constants[10]);
                        }
                        if(System.currentTimeMillis() - session.lastUseTime >= session.cooldown + 50L)
                        {
                            session.lastUseTime = System.currentTimeMillis();
                            session.used = constants[2] != 0;
                            if(!GameController.flagMuted)
                            {
                                self.setOwner(World.skillTargets[session.skill.id], constants[0]);
                            }
                        }
                    lastAttackTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final String toString()
    {
        return label;
    }

    // ---- String obfuscation ----
    private static String label;
    private static String command;

    // ---- Obfuscation ----
    private static int[] constants;

    private static String decode(byte[] e)
    {
        int n = e.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        for(int i = 0; i < n; i++)
            r[i] = (byte)((e[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        int h = 0;
        for(int i = 0; i < n; i++)
            h = h * 31 + (r[i] & 0xFF) & 0xFFFF;
        int c = (e[n] & 0xFF) << 8 | e[n + 1] & 0xFF;
        if(h != c) return "";
        try
        {
            return new String(r, 0, n, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    private static String packedConstants;
    private static void initStrings()
    {
        command = decode(new byte[] { -7, -87, -97, -76, 0, 95 });
        label = decode(new byte[] { });
        packedConstants = decode(new byte[] { });
    }

    private static void initConstants()
    {
        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for(int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
    }

    static
    {
        initStrings();
        initConstants();
        active = constants[0] != 0;
        paused = constants[0] != 0;
    }
}
