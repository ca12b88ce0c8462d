/*
 * Dispatches commands and builds the text and number constants they use. Menu items built by
 * createItem carry an action id back to the one shared instance, and its onCommand switches on
 * that id to change screens, open and close dialogs, edit auto-trade rules, toggle stored flags,
 * or exit. A static initializer decodes byte arrays into strings and unpacks one of them into the
 * int table numbers, which the dispatcher uses for indices, sizes and stored values. The byte
 * field mode is read from record storage when the class loads and toggled by command 98, and it
 * also decides which image loadImage returns.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Display;

public final class CommandHandler implements EventListener
{
	/**
	 * Read from record storage under modeKey when the class loads, flipped by command 98, and
	 * compared with numbers[0] in loadImage.
	 */
	public static byte mode;
	/**
	 * Returns null when the resource cannot be read, so every caller has to handle a missing
	 * image.
	 */
	public static Image loadImage(String name) 
	{
		// Outside the default mode, images are replaced by a fixed resource
		if (mode != numbers[0] && name.indexOf(prefixCheck) != numbers[0]) 
		{
			name = "" + Canvas.basePath + suffix;
		}
		try 
		{
			return Image.createImage(name);
		} 
		catch (IOException e) 
		{
			return null;
		}
	}
	public static void showDialog(String title, MenuItem leftCmd, MenuItem rightCmd) 
	{
		// The middle command slot is always left empty, so these dialogs offer only a left and a
		// right choice.
		Notifier.messageDialog.show(title, leftCmd, null, rightCmd);
		// Records which dialog is showing, so that later Notifier calls act on the message dialog.
		Notifier.activeDialog = Notifier.messageDialog;
	}
	public static MenuItem createItem(String title, int actionId) 
	{
		// Every item targets the shared instance, so choosing it calls onCommand with actionId as
		// commandId and null as data.
		return new MenuItem(title, instance, actionId, null);
	}
	public static void sleepMillis(long millis) 
	{
		try 
		{
			// An interruption is swallowed, so the call can return before the full delay has
			// passed.
			Thread.sleep(millis);
		} 
		catch (InterruptedException e) 
		{
		}
	}
	/**
	 * Unpacked constants that onCommand reads by index; it is filled only once initNumbers has
	 * run.
	 */
	private static int[] numbers;
	private static CommandHandler instance;

	static 
	{
		// Must come first: initNumbers reads numberData, and the RMS lookup below needs modeKey.
		initStrings();
		initNumbers();
		instance = new CommandHandler();
		// The stored int is cast to byte, so only its low eight bits survive.
		mode = (byte)RMS.loadRMSInt(CommandHandler.modeKey);
	}

	// Every four chars of the decoded string pack one int
	private static void initNumbers() 
	{
		String seq = numberData;
		// Integer division drops a trailing group of fewer than four chars.
		int count = seq.length() / 4;
		int[] data = new int[count];
		for (int i = 0; i < count; i++) 
		{
			// Packs big-endian, so chars 0, 0, 1, 2 give 258. Each char needs to stay within 0 to
			// 255, or its bits overlap the next byte's slot when the values are ORed.
			data[i] = (seq.charAt(i * 4) << 24)
					| (seq.charAt(i * 4 + 1) << 16)
					| (seq.charAt(i * 4 + 2) << 8)
					| seq.charAt(i * 4 + 3);
		}
		numbers = data;
	}

	private static String prefixCheck;
	private static String suffix;
	private static String warningText;
	private static String titleText;
	private static String emptyText;
	private static String inspectPrefix;
	private static String resetKey;
	private static String autoFillKey;
	private static String activeKey;
	private static String bestTimeKey;
	private static String confirmLabel;
	private static String okLabel;
	private static String modeKey;
	private static String errorText;
	private static String backLabel;
	private static String usageText;
	private static String setMessagePrefix;
	private static String setMessageMid;
	private static String setMessageSuffix;
	private static String autoFillOnMsg;
	private static String autoFillOffMsg;
	private static String activeOnMsg;
	private static String activeOffMsg;
	private static String labelA;
	private static String labelB;
	private static String labelC;
	private static String labelD;
	private static String labelE;
	private static String labelF;
	private static String labelG;
	private static String labelTop;
	private static String labelBottom;
	private static String numberData;

	private static void initStrings() 
	{
		prefixCheck = decode(new byte[]{});
		suffix = decode(new byte[]{});
		warningText = decode(new byte[]{});
		titleText = decode(new byte[]{84,
				-119, 11, -84, 89, 6, -46, 36, 0, 22, -6, -60, -116,
				-48, 29, -111, -56, -27, -111, -99, -86, -82, 43, 12, 37,
				-105, 26, -87, 71, 2, 54, -49, -60, -47, -12, 13});
		emptyText = decode(new byte[]{});
		inspectPrefix = decode(new byte[]{});
		resetKey = decode(new byte[]{});
		autoFillKey = decode(new byte[]{});
		activeKey = decode(new byte[]{});
		bestTimeKey = decode(new byte[]{});
		confirmLabel = decode(new byte[]{});
		okLabel = decode(new byte[]{-60,
				-42, -31, -5, 45, -78, -114, 65, 0, 25, -14, -113, 61, 15});
		modeKey = decode(new byte[]{});
		errorText = decode(new byte[]{});
		backLabel = decode(new byte[]{});
		usageText = decode(new byte[]{});
		setMessagePrefix = decode(new byte[]{});
		setMessageMid = decode(new byte[]{});
		setMessageSuffix = decode(new byte[]{});
		autoFillOnMsg = decode(new byte[]{});
		autoFillOffMsg = decode(new byte[]{});
		activeOnMsg = decode(new byte[]{});
		activeOffMsg = decode(new byte[]{});
		labelA = decode(new byte[]{});
		labelB = decode(new byte[]{57,
				61, 114, 78, -102, 98, 30, 124, 0, 22, -48, 115, 114,
				-47, 52, -97, -80, 121, -121});
		labelC = decode(new byte[]{});
		labelD = decode(new byte[]{});
		labelE = decode(new byte[]{});
		labelF = decode(new byte[]{});
		labelG = decode(new byte[]{});
		labelTop = decode(new byte[]{});
		labelBottom = decode(new byte[]{});
		numberData = decode(new byte[]{});
	}

	// The last two bytes hold a checksum of the decoded payload
	private static String decode(byte[] data) 
	{
		// The last two bytes are not payload; they hold the expected checksum.
		int payloadLen = data.length - 2;
		byte[] dst = new byte[payloadLen];
		byte[] encKey = {};
		for (int i = 0; i < payloadLen; i++) 
		{
			// Each byte is treated as unsigned, XORed with (i*13)&0xFF and with the key byte at
			// (i*7+3)&15, and then reduced by the key byte at i&15. Only the low eight bits are
			// kept when the result is stored.
			int t = data[i] & 0xFF;
			t ^= (i * 13) & 0xFF;
			t ^= encKey[(i * 7 + 3) & 0x0F] & 0xFF;
			t -= encKey[i & 0x0F] & 0xFF;
			dst[i] = (byte) t;
		}
		int hash = 0;
		for (int i = 0; i < payloadLen; i++) 
		{
			// A 16-bit rolling hash over the decoded bytes. For the bytes 0x41 and 0x42: 65, then
			// 65*31+66 = 2081 = 0x0821.
			hash = (hash * 31 + (dst[i] & 0xFF)) & 0xFFFF;
		}
		// The two trailing bytes are read big-endian, so the example above needs trailing bytes
		// 0x08 and 0x21.
		int expected = ((data[payloadLen] & 0xFF) << 8) |
				(data[payloadLen + 1] & 0xFF);
		
		if (hash != expected) 
		{
			// A checksum mismatch yields an empty string rather than an exception.
			return "";
		}
		
		try 
		{
			return new String(dst, 0, payloadLen, "UTF-8");
		}
		catch (Exception e) 
		{
			return "";
		}
	}

	@Override
	public final void onCommand(int commandId, Object data)
	{
		// Each case returns on its own, except 999, which breaks out of the switch and has the
		// same effect. Ids without a case are ignored.
		switch (commandId)
		{
			case 1:
			{
				Notifier.showMessage(warningText);
				return;
			}
			case 2:
			{
				SettingsScreen settings = new SettingsScreen();
				settings.buildForm();
				return;
			}
			case 3:
				new OptionsScreen().show();
				return;
			case 4:
			{
				Display.getDisplay(GameMidlet.instance)
					.setCurrent(MenuScreen.getInstance());
				return;
			}
			case 6:
			{
				new SettingsForm2().show();
				return;
			}
			case 8:
			{
				SettingsScreen2.display(new SettingsScreen2().content);
				return;
			}
			case 875:
			{
				Notifier.closeDialog();
				// The dialog is closed before its text is read, and the trimmed text is split on
				// single spaces.
				String[] parts = GameSession.splitString(Notifier.inputDialog.textField.getText().trim(), " ");
				// Input is accepted only when the word count equals numbers[11]. Any other count
				// shows the usage dialog.
				if (parts.length == numbers[11])
				{
					try
					{
						// A negative amount is stored as positive, so "-5" becomes 5.
						int amount = Math.abs(Integer.parseInt(parts[numbers[2]]));
						// The command data must be an ItemType. Any other object throws
						// ClassCastException, which the catch below does not handle.
						ItemType target = (ItemType) data;
						// The rule is keyed by the word at numbers[8], which is also stored as its
						// label. AutoTrader.findEntryByType and the removal in case 876 rely on
						// that label.
						AutoTrader.entries.put(parts[numbers[8]], new ItemRule(target, amount, parts[numbers[8]]));
						AutoTrader.saveEntries();
						showDialog(setMessagePrefix + target.name + setMessageMid + Formatter.formatNumber(String.valueOf(amount)) + setMessageSuffix,
								createItem(confirmLabel, numbers[89]), createItem(okLabel, numbers[90]));
					}
					catch (NumberFormatException e)
					{
						// A non-numeric amount lands here. The confirm and OK commands swap sides
						// compared with the success dialog.
						showDialog(errorText, createItem(okLabel, numbers[90]), createItem(backLabel, numbers[89]));
						return;
					}
				}
				else
				{
					showDialog(usageText, createItem(okLabel, numbers[90]), createItem(backLabel, numbers[89]));
				}
				return;
			}
			case 874:
			{
				// An empty selected slot does nothing.
				if (Unit.getInstance().inventory[World.selectedIndex] != null)
				{
					ItemRule bookmark = AutoTrader.findEntryByType(Unit.getInstance().inventory[World.selectedIndex].template.id);
					// The menu item carries the item template as its data, so the command it fires
					// receives that template.
					Notifier.inputDialog.show(inspectPrefix + Unit.getInstance().inventory[World.selectedIndex].template.name,
							new MenuItem(emptyText, this,
									numbers[88], Unit.getInstance().inventory[World.selectedIndex].template), numbers[8]);
					// If a rule already exists for this item type, the field is prefilled with
					// "label unitPrice" so the user edits it instead of retyping it.
					Notifier.inputDialog.textField.setText(bookmark != null
							? bookmark.label + " " + bookmark.unitPrice : "");
				}
				return;
			}
			case 877:
			{
				// Clears every rule and persists the empty set before the world view is refreshed.
				AutoTrader.entries.clear();
				AutoTrader.saveEntries();
				Notifier.closeDialog();
				World.getInstance().refresh();
				return;
			}
			case 876:
			{
				if (Unit.getInstance().inventory[World.selectedIndex] == null)
				{
					return;
				}
				// Removes only the rule found for the selected item's type, keyed by its label. No
				// dialog is closed and nothing is refreshed here.
				ItemRule bookmark = AutoTrader.findEntryByType(Unit.getInstance().inventory[World.selectedIndex].template.id);
				if (bookmark != null)
				{
					AutoTrader.entries.remove(bookmark.label);
					AutoTrader.saveEntries();
				}
				return;
			}
			case 878:
			{
				// Empties the stored sender list and saves it.
				AutoFarm.senderNames.removeAllElements();
				AutoFarm.saveSenders();
				Notifier.closeDialog();
				World.getInstance().refresh();
				return;
			}
			case 8001:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(SplashScreen.getInstance());
				return;
			}
			case 8002:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm3.getInstance());
				return;
			}
			case 8003:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(new TitleScreen());
				return;
			}
			case 8004:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(ShopScreen.getInstance());
				return;
			}
			case 8005:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(MapScreen.getInstance());
				return;
			}
			case 8006:
			{
				Unit2 item = Unit.getInstance().inventory[World.selectedIndex];
				if (item != null)
				{
					Vector memberVector = new Vector();
					Unit2[] inventory = Unit.getInstance().inventory;
					// Collects, from index numbers[8] onward, every slot whose template id is
					// numbers[87], keeping inventory order. The selected item is included too if
					// its id matches.
					for (int i = numbers[8]; i < inventory.length; i++)
					{
						if (inventory[i] != null && inventory[i].template.id == numbers[87])
						{
							memberVector.addElement(inventory[i]);
						}
					}
					Unit2[] members = new Unit2[memberVector.size()];
					for (int i = numbers[8]; i < memberVector.size(); i++)
					{
						members[i] = (Unit2) memberVector.elementAt(i);
					}
					// Sends the selected item together with the matching items.
					Network.getInstance().selectMembers(item, members);
				}
				return;
			}
			case 8007:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(new ExitScreen());
				return;
			}
			case 8008:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(LevelScreen.getInstance());
				return;
			}
			case 8009:
			{
				Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm.getInstance());
				return;
			}
			case 98:
			{
				// Toggles between two modes. Entering mode numbers[0] installs a filled key-code
				// table; leaving it installs a table of zeros of the same size.
				if (mode != numbers[0])
				{
					mode = (byte) numbers[0];
					int[] keyArray = new int[numbers[43]];
					keyArray[numbers[8]] = numbers[70];
					keyArray[numbers[2]] = numbers[71];
					keyArray[numbers[11]] = numbers[72];
					keyArray[numbers[13]] = numbers[73];
					keyArray[numbers[15]] = numbers[73];
					keyArray[numbers[17]] = numbers[8];
					keyArray[numbers[19]] = numbers[74];
					keyArray[numbers[21]] = numbers[75];
					keyArray[numbers[23]] = numbers[76];
					keyArray[numbers[7]] = numbers[77];
					keyArray[numbers[30]] = numbers[8];
					keyArray[numbers[32]] = numbers[78];
					keyArray[numbers[34]] = numbers[78];
					keyArray[numbers[35]] = numbers[8];
					keyArray[numbers[37]] = numbers[79];
					keyArray[numbers[39]] = numbers[80];
					keyArray[numbers[41]] = numbers[81];
					SaveData.keyCodes = keyArray;
					// A new Notifier is created on both branches so that it picks up the new key
					// codes.
					Notifier.current = new Notifier();
					Notifier.setMode(TileMap.defaultMode);
				}
				else
				{
					mode = (byte) numbers[2];
					SaveData.keyCodes = new int[numbers[43]];
					Notifier.current = new Notifier();
					Notifier.setMode(numbers[17]);
				}
				// Persisted so that the static initializer restores the mode on the next launch.
				RMS.saveRMSInt(modeKey, mode);
				return;
			}
			case 93:
			{
				Notifier.inputDialog.show(titleText,
						new MenuItem(emptyText, this, numbers[1], null), numbers[2]);
				// Prefills the field with the current value so the user can edit it.
				Notifier.inputDialog.textField.setText(String.valueOf(GameSession.bestTime2));
				return;
			}
			case 94:
			{
				long newBest = GameSession.bestTime2;
				try
				{
					// Text that does not parse leaves the old value in place.
					newBest = Long.parseLong(Notifier.inputDialog.textField.getText());
				}
				catch (NumberFormatException ex)
				{
				}
				// Only positive values are kept, so "0" or "-3" is discarded. The dialog closes
				// either way.
				if (newBest > 0L)
				{
					GameSession.bestTime2 = newBest;
					RMS.saveRMSString(bestTimeKey,
							String.valueOf(GameSession.bestTime2));
				}
				Notifier.closeDialog();
				return;
			}
			case 95:
			{
				Vector cmds = new Vector();
				// Offers the same two labels as case 96 but sends different action ids.
				cmds.addElement(createItem(labelTop, numbers[3]));
				cmds.addElement(createItem(labelBottom, numbers[4]));
				Notifier.menu.setItems(cmds);
				return;
			}
			case 96:
			{
				Vector cmds = new Vector();
				cmds.addElement(createItem(labelTop, numbers[5]));
				cmds.addElement(createItem(labelBottom, numbers[6]));
				Notifier.menu.setItems(cmds);
				return;
			}
			case 97:
			{
				// The flag is read before anything is stopped or reset, and it picks which message
				// is built.
				boolean alt = DeviceInfo.isEnabled();
				Constants.getInstance().stop();
				Notifier.resetState();
				Notifier.closeDialog();
				String msg;
				if (alt)
				{
					// Each message is assembled one char at a time from the table, with indices
					// and char values both drawn from numbers.
					char[] buf = new char[numbers[7]];
					buf[numbers[8]] = (char) numbers[9];
					buf[numbers[2]] = (char) numbers[10];
					buf[numbers[11]] = (char) numbers[12];
					buf[numbers[13]] = (char) numbers[14];
					buf[numbers[15]] = (char) numbers[16];
					buf[numbers[17]] = (char) numbers[18];
					buf[numbers[19]] = (char) numbers[20];
					buf[numbers[21]] = (char) numbers[22];
					buf[numbers[23]] = (char) numbers[24];
					msg = new String(buf);
				}
				else
				{
					char[] buf = new char[numbers[25]];
					buf[numbers[8]] = (char) numbers[18];
					buf[numbers[2]] = (char) numbers[26];
					buf[numbers[11]] = (char) numbers[26];
					buf[numbers[13]] = (char) numbers[27];
					buf[numbers[15]] = (char) numbers[26];
					buf[numbers[17]] = (char) numbers[20];
					buf[numbers[19]] = (char) numbers[28];
					buf[numbers[21]] = (char) numbers[28];
					buf[numbers[23]] = (char) numbers[20];
					buf[numbers[7]] = (char) numbers[29];
					buf[numbers[30]] = (char) numbers[31];
					buf[numbers[32]] = (char) numbers[33];
					buf[numbers[34]] = (char) numbers[20];
					buf[numbers[35]] = (char) numbers[36];
					buf[numbers[37]] = (char) numbers[38];
					buf[numbers[39]] = (char) numbers[40];
					buf[numbers[41]] = (char) numbers[42];
					buf[numbers[43]] = (char) numbers[20];
					buf[numbers[44]] = (char) numbers[24];
					buf[numbers[45]] = (char) numbers[33];
					buf[numbers[46]] = (char) numbers[47];
					buf[numbers[48]] = (char) numbers[49];
					buf[numbers[50]] = (char) numbers[20];
					buf[numbers[51]] = (char) numbers[52];
					buf[numbers[53]] = (char) numbers[26];
					buf[numbers[54]] = (char) numbers[14];
					buf[numbers[55]] = (char) numbers[20];
					buf[numbers[56]] = (char) numbers[36];
					buf[numbers[57]] = (char) numbers[58];
					buf[numbers[59]] = (char) numbers[33];
					buf[numbers[60]] = (char) numbers[20];
					buf[numbers[61]] = (char) numbers[24];
					buf[numbers[20]] = (char) numbers[62];
					buf[numbers[28]] = (char) numbers[16];
					buf[numbers[63]] = (char) numbers[20];
					buf[numbers[64]] = (char) numbers[65];
					buf[numbers[66]] = (char) numbers[67];
					buf[numbers[68]] = (char) numbers[33];
					msg = new String(buf);
				}
				// The alert is shown only after the engine has stopped and the Notifier state and
				// dialog have been cleared.
				Notifier.showAlert(msg, numbers[69], null);
				return;
			}
			case 99:
			{
				Vector cmds = new Vector();
				// Builds a seven-entry menu whose action ids come from the table.
				cmds.addElement(createItem(labelA, numbers[82]));
				cmds.addElement(createItem(labelB, numbers[83]));
				cmds.addElement(createItem(labelC, numbers[15]));
				cmds.addElement(createItem(labelD, numbers[19]));
				cmds.addElement(createItem(labelE, numbers[84]));
				cmds.addElement(createItem(labelF, numbers[85]));
				cmds.addElement(createItem(labelG, numbers[86]));
				Notifier.menu.setItems(cmds);
				return;
			}
			case 999:
			{
				Notifier.closeDialog();
				break;
			}
			case 101:
			{
				// Set to null directly instead of through closeDialog.
				Notifier.activeDialog = null;
				// A nonzero stored flag triggers a full wipe. The flag is zeroed and saved before
				// Profile.reset and RMS.clearRMS run.
				if (RMS.loadRMSInt(resetKey) != 0)
				{
					Profile.resetFlag = numbers[8];
					RMS.saveRMSInt(resetKey, numbers[8]);
					Profile.reset();
					RMS.clearRMS();
				}
				Notifier.resetState();
				// Restarts from the start screen whether or not a wipe happened.
				Notifier.startScreen.start();
				return;
			}
			case 100:
			{
				Notifier.closeDialog();
				// Shutdown order: close the dialog, stop the engine, shut down the Notifier,
				// report the exit, then destroy the MIDlet. With null data, String.valueOf passes
				// the text "null".
				Constants.getInstance().stop();
				Notifier.current.shutdown();
				GameMidlet.onExit(String.valueOf(data));
				GameMidlet.instance.notifyDestroyed();
				return;
			}
			case 951:
			{
				// Turning the flag on stores numbers[2] under autoFillKey and sets the field from
				// that same value.
				GameSession.autoPickup = numbers[2] != 0;
				RMS.saveRMSInt(autoFillKey, numbers[2]);
				World.showNotice(autoFillOnMsg);
				return;
			}
			case 952:
			{
				GameSession.autoPickup = numbers[8] != 0;
				// Turning it off sets the field from numbers[8] but stores numbers[0].
				RMS.saveRMSInt(autoFillKey, numbers[0]);
				World.showNotice(autoFillOffMsg);
				return;
			}
			case 961:
			{
				// Works like 951, but for the paused flag and activeKey.
				GameSession.paused = numbers[2] != 0;
				RMS.saveRMSInt(activeKey, numbers[2]);
				World.showNotice(activeOnMsg);
				return;
			}
			case 962:
			{
				GameSession.paused = numbers[8] != 0;
				// Works like 952: the field comes from numbers[8], while numbers[0] is the value
				// stored.
				RMS.saveRMSInt(activeKey, numbers[0]);
				World.showNotice(activeOffMsg);
				return;
			}
			default:
				return;
		}
	}
}
