/*
 * Edits and stores three auto-save settings held in GameLoop: an on/off flag, an interval and a
 * target string. The form is a lazy singleton filled from the current GameLoop values. OK copies
 * the fields back, clamps the interval and writes one newline-separated record to RMS, and
 * loadSettings reads that record back into GameLoop. commandAction and loadSettings both drop the
 * cached instance, so the next getInstance rebuilds the form from fresh values.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
   private static int opGuard;
   private static OptionsForm instance;
   private static int[] intTable;
   private static String intTableSource;
   private static String title;
   private static String choiceLabel;
   private static String nameLabel;
   private static String valueLabel;
   private static String rmsKey;
   private static String onMessage;
   private static String offMessage;
   private final TextField nameField;
   private final TextField numberField;
   private final ChoiceGroup optionGroup;
   private static String okLabel;
   private final Command okCommand;
   private static String backLabel;
   private final Command backCommand;

   private OptionsForm() {
      super(title);
      // Command types and priorities, the choice group's type and size, and the text fields' sizes
      // and constraints all come from intTable, so the static block must run before construction.
      this.okCommand = new Command(okLabel, intTable[0], intTable[1]);
      this.backCommand = new Command(backLabel, intTable[2], intTable[3]);
      // The choice group has intTable[3] slots with choiceLabel at index intTable[1], the same
      // index saveSettings later reads with isSelected.
      int n = intTable[4]; String[] arr = new String[intTable[3]]; arr[intTable[1]] = choiceLabel; this.optionGroup = new ChoiceGroup("", n, arr, null);
      if(GameLoop.autoSaveEnabled) {
         this.optionGroup.setSelectedIndex(intTable[1], intTable[3] != 0);
      }

      this.append(this.optionGroup);
      // A null target is shown as an empty field.
      this.append(this.nameField = new TextField(nameLabel, GameLoop.autoSaveTarget != null?GameLoop.autoSaveTarget:"", intTable[5], intTable[1]));
      this.append(this.numberField = new TextField(valueLabel, String.valueOf(GameLoop.autoSaveInterval), intTable[6], intTable[4]));
      this.addCommand(this.okCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   @Override
   public final void commandAction(Command cmd, Displayable disp) {
      if(opGuard != opGuard){int tmp = opGuard;} 

      if(cmd == this.okCommand) {
         this.saveSettings();
      }

      // Every command, OK or back, returns to the main menu; only OK saves first.
      Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu.getInstance());
      // Clearing the singleton discards the edited fields, so reopening shows GameLoop's current
      // values.
      instance = null;
   }

   public static void loadSettings() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      String data;
      // Nothing changes when the record is missing or empty, and a record with fewer than
      // intTable[2] lines is ignored entirely.
      if((data = RMS.loadRMSString(rmsKey)) != null && data.length() != 0) {
         String[] parts;
         if((parts = GameLoop.split(data, "\n")).length >= intTable[2]) {
            // Any text other than exactly "1" reads as disabled.
            GameLoop.autoSaveEnabled = "1".equals(parts[intTable[1]]);

            try {
               // A non-numeric interval falls back to intTable[7]; no minimum is applied on this
               // path.
               GameLoop.autoSaveInterval = Integer.parseInt(parts[intTable[3]].trim());
            } catch (Exception e) {
               GameLoop.autoSaveInterval = intTable[7];
            }

            GameLoop.autoSaveTarget = parts[intTable[4]];
         }

         // The cached form is dropped so it will be rebuilt with the loaded values.
         instance = null;
      }
   }

   static {
      // initStrings must run first, because initIntTable reads intTableSource.
      initStrings();
      initIntTable();
   }

   private static void initStrings() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      title = decodeString(new byte[] {(byte)73, (byte)-94, (byte)-16, (byte)24, (byte)37, (byte)-38, (byte)-54, (byte)-4, (byte)-65, (byte)58, (byte)0, (byte)-62, (byte)24, (byte)-76, (byte)-34, (byte)108, (byte)68, (byte)-14, (byte)72, (byte)-48, (byte)65, (byte)110, (byte)-64, (byte)3, (byte)124, (byte)-34, (byte)97});
      okLabel = decodeString(new byte[] {(byte)64, (byte)-99, (byte)0, (byte)20, (byte)-119, (byte)63});
      backLabel = decodeString(new byte[] {});
      choiceLabel = decodeString(new byte[] {});
      nameLabel = decodeString(new byte[] {});
      valueLabel = decodeString(new byte[] {});
      rmsKey = decodeString(new byte[] {});
      onMessage = decodeString(new byte[] {});
      offMessage = decodeString(new byte[] {});
      intTableSource = decodeString(new byte[] {});
   }

   private void saveSettings() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      GameLoop.autoSaveEnabled = this.optionGroup.isSelected(intTable[1]);
      GameLoop.autoSaveTarget = this.nameField.getString();

      try {
         // Unparsable text, including an empty field, becomes intTable[7].
         GameLoop.autoSaveInterval = Integer.parseInt(this.numberField.getString().trim());
      } catch (Exception e) {
         GameLoop.autoSaveInterval = intTable[7];
      }

      // Any value below intTable[8], including the fallback, is raised to it.
      if(GameLoop.autoSaveInterval < intTable[8]) {
         GameLoop.autoSaveInterval = intTable[8];
      }

      // Zeroes the last auto-save time kept in GameLoop.
      GameLoop.lastAutoTick = 0L;
      // The record holds the flag, the interval and the target on separate lines: enabled, 30 and
      // "abc" store "1\n30\nabc", which loadSettings splits back into three parts.
      RMS.saveRMSString(rmsKey, (GameLoop.autoSaveEnabled?"1":"0") + "\n" + GameLoop.autoSaveInterval + "\n" + GameLoop.autoSaveTarget);
      World.showMessage(GameLoop.autoSaveEnabled?onMessage:offMessage);
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // A source length not divisible by four drops its last one to three chars.
      int count = intTableSource.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = intTableSource.charAt(i * 4 + 0) << 24
                 | intTableSource.charAt(i * 4 + 1) << 16
                 | intTableSource.charAt(i * 4 + 2) << 8
                 | intTableSource.charAt(i * 4 + 3);
      }

   }

   public static OptionsForm getInstance() {
      if(opGuard != opGuard){int tmp = opGuard;} 

      // The form is built lazily and rebuilt after commandAction or loadSettings clears it.
      if(instance == null) {
         instance = new OptionsForm();
      }

      return instance;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
   private static String decodeString(byte[] enc) {
      if(opGuard != opGuard){int tmp = opGuard;} 

      int payloadLen = enc.length - 2;
      byte[] payload = new byte[payloadLen];
      byte[] keys = new byte[16]; // placeholder key

      int n;
      for(n = 0; n < payloadLen; ++n) {
         // Key bytes are picked at (n*7+3)&15 and n&15, so the key pattern repeats every 16 bytes.
         int decrypted = (enc[n] & 255) ^ (n * 13 & 255) ^ (keys[(n * 7 + 3) & 15] & 255) & 255;
         decrypted = (decrypted - (keys[n & 15] & 255)) & 255;
         payload[n] = (byte)decrypted;
      }

      n = 0;

      for(int i = 0; i < payloadLen; ++i) {
         n = n * 31 + (payload[i] & 255) & '\uffff';
      }

      // The last two bytes are read big-endian, so 0x01 0x02 means 258.
      int checksum = (enc[payloadLen] & 255) << 8 | (enc[payloadLen + 1] & 255);
      if(n != checksum) {
         return "";
      } else {
         try {
            return new String(payload, 0, payloadLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
