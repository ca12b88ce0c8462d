package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm extends Form implements CommandListener {

   private static String title;
   private static String savedMsg;
   private final ChoiceGroup modeChoice;
   private static String exitLabel;
   private final Command exitCommand = new Command(exitLabel, limits[0], limits[1]);
   private static int[] limits;
   private final TextField chatField;
   private static String saveLabel;
   private static String nameLabel;
   private static String scoreLabel;
   private static int guard;
   private static String modeLabel;
   private static String enabledMsg;
   private static String storeKey;
   private final TextField intervalField;
   private static SettingsForm instance;
   private final Command saveCommand = new Command(saveLabel, limits[2], limits[3]);

   static {
      initStrings();
      initLimits();
   }

   private SettingsForm() {
      super(title);
      int choiceType = limits[4];
      String[] choices = new String[limits[3]];
      choices[limits[1]] = modeLabel;
      this.modeChoice = new ChoiceGroup("", choiceType, choices, null);
      if(GameSession.repeatChatOn) {
         this.modeChoice.setSelectedIndex(limits[1], limits[3] != 0);
      }

      this.append(this.modeChoice);
      this.chatField = new TextField(nameLabel, GameSession.repeatChatText != null?GameSession.repeatChatText:"", limits[5], limits[1]);
      this.append(this.chatField);
      this.intervalField = new TextField(scoreLabel, String.valueOf(GameSession.repeatChatSeconds), limits[6], limits[4]);
      this.append(this.intervalField);
      this.addCommand(this.exitCommand);
      this.addCommand(this.saveCommand);
      this.setCommandListener(this);
   }

   public static void loadSettings() {
      if(guard != guard) {
         int value = guard;
      }
      String data = RMS.loadRMSString(storeKey);
      if(data != null && data.length() != 0) {
         String[] parts = GameSession.splitString(data, "\n");
         if(parts.length >= limits[2]) {
            GameSession.repeatChatOn = "1".equals(parts[limits[1]]);

            try {
               GameSession.repeatChatSeconds = Integer.parseInt(parts[limits[3]].trim());
            } catch (Exception e) {
               GameSession.repeatChatSeconds = limits[7];
            }

            GameSession.repeatChatText = parts[limits[4]];
         }

         instance = null;
      }
   }

   // Unpacks four chars per int from the encoded constant string.
   private static void initLimits() {
      if(guard != guard) {
         int value = guard;
      }
      String s = encodedLimits;
      int count = s.length() / 4;
      limits = new int[count];

      for(int i = 0; i < count; ++i) {
         limits[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   private static String encodedLimits;

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guard != guard) {
         int value = guard;
      }
      if(command == this.exitCommand) {
         this.saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(MenuScreen.getInstance());
      instance = null;
   }

   // Decodes an embedded string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] d) {
      if(guard != guard) {
         int value = guard;
      }
      int len = d.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{(byte) -35, (byte) 27, (byte) 81, (byte) 105, (byte) -119, (byte) 0, (byte) 95, (byte) 77, (byte) -19, (byte) 103, (byte) 113, (byte) 112, (byte) -120, (byte) 116, (byte) -12, (byte) -72};

      int sum;
      for(sum = 0; sum < len; ++sum) {
         out[sum] = (byte)((d[sum] & 255 ^ sum * 13 & 255 ^ key[sum * 7 + 3 & 15] & 255) - (key[sum & 15] & 255) & 255);
      }

      sum = 0;

      for(int i = 0; i < len; ++i) {
         sum = sum * 31 + (out[i] & 255) & '\uffff';
      }

      if(sum != ((d[len] & 255) << 8 | d[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }
      title = decode(new byte[]{(byte) 73, (byte) -94, (byte) -16, (byte) 24, (byte) 37, (byte) -38, (byte) -54, (byte) -4, (byte) -65, (byte) 58, (byte) 0, (byte) -62, (byte) 24, (byte) -76, (byte) -34, (byte) 108, (byte) 68, (byte) -14, (byte) 72, (byte) -48, (byte) 65, (byte) 110, (byte) -64, (byte) 3, (byte) 124, (byte) -34, (byte) 97});
      exitLabel = decode(new byte[]{(byte) 64, (byte) -99, (byte) 0, (byte) 20, (byte) -119, (byte) 63});
      saveLabel = decode(new byte[]{});
      modeLabel = decode(new byte[]{});
      nameLabel = decode(new byte[]{});
      scoreLabel = decode(new byte[]{});
      storeKey = decode(new byte[]{});
      enabledMsg = decode(new byte[]{});
      savedMsg = decode(new byte[]{});
      encodedLimits = decode(new byte[]{});
   }

   private void saveSettings() {
      if(guard != guard) {
         int value = guard;
      }
      GameSession.repeatChatOn = this.modeChoice.isSelected(limits[1]);
      GameSession.repeatChatText = this.chatField.getString();

      try {
         GameSession.repeatChatSeconds = Integer.parseInt(this.intervalField.getString().trim());
      } catch (Exception e) {
         GameSession.repeatChatSeconds = limits[7];
      }

      if(GameSession.repeatChatSeconds < limits[8]) {
         GameSession.repeatChatSeconds = limits[8];
      }

      GameSession.lastRemoteSend = 0L;
      String data = (GameSession.repeatChatOn?"1":"0") + "\n" + GameSession.repeatChatSeconds + "\n" + GameSession.repeatChatText;
      RMS.saveRMSString(storeKey, data);
      World.showMessage(GameSession.repeatChatOn?enabledMsg:savedMsg);
   }

   public static SettingsForm getInstance() {
      if(guard != guard) {
         int value = guard;
      }
      if(instance == null) {
         instance = new SettingsForm();
      }

      return instance;
   }
}
