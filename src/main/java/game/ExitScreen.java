package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Menu command 8007 (and the typed exit command): edits GameSession's roster record, the leader's
 * name (rosterLeader) and the member names (friendNames, comma-separated here) that syncRemote keeps
 * in the roster; loaded by loadSettings2. Save stores it with saveState.
 */
public final class ExitScreen extends Form implements CommandListener {
    private final TextField leaderField = new TextField(null, GameSession.rosterLeader == null ? "" : GameSession.rosterLeader, 32, TextField.ANY);
    private final TextField namesField;
    private final Command saveCommand = new Command("", Command.OK, 1);

    public ExitScreen() {
        super(null);
        String names = "";
        for (int i = 0; i < GameSession.friendNames.size(); i++) {
            names += (i == 0 ? "" : ",") + GameSession.friendNames.elementAt(i);
        }
        namesField = new TextField(null, names, 512, TextField.ANY);
        append(leaderField);
        append(namesField);
        addCommand(saveCommand);
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            String leader = leaderField.getString().trim();
            GameSession.rosterLeader = leader.length() == 0 ? null : leader;
            GameSession.friendNames.removeAllElements();
            String[] names = GameSession.splitString(namesField.getString(), ",");
            for (int i = 0; i < names.length; i++) {
                if (names[i].trim().length() > 0) {
                    GameSession.friendNames.addElement(names[i].trim());
                }
            }
            GameSession.saveState();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
    }
}
