/*
 * Keeps a small fixed-size table of integer settings in static state, lets the user edit it in a
 * form of text fields, stores it as a record of ints, and uses the stored ids to bind world slots
 * to the creature's cells. The static initializer builds all texts and the number table first, so
 * every later size, index and limit comes from that table. loadValues fills the shared values
 * array from the record, refreshFields copies it into the fields, and the save command parses the
 * fields back and writes them out. assignTargets reads the same array to bind slots, while
 * findTarget only scans the creature's effect list.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

   private static String label1;
   private static String label2;
   private static String label3;
   private static String label4;
   private static String label5;
   private static String saveLabel;
   private static String backLabel;
   private static String labelSuffix;
   private static String recordName;
   private static String savedMessage;
   private static String errorMessage;
   private static String numberKey;
   private static int[] numbers;
   private static String title;
   private static int[] values;
   /**
    * Sized from the static table, which the static initializer has built before any constructor
    * can run.
    */
   private final TextField[] fields = new TextField[numbers[0]];
   private final String[] labels;
   private final Command saveCommand;
   private final Command backCommand;
   private static SettingsForm2 instance;
   private static int guard;

   static {
      // initStrings must run before initNumbers, because initNumbers reads numberKey, which
      // initStrings sets.
      initStrings();
      initNumbers();
      // Every slot starts at numbers[7]. loadValues and saveValues fall back to this value, and
      // assignTargets skips it as unbound.
      int[] initial = new int[numbers[0]];
      initial[numbers[1]] = numbers[7];
      initial[numbers[2]] = numbers[7];
      initial[numbers[3]] = numbers[7];
      initial[numbers[4]] = numbers[7];
      initial[numbers[5]] = numbers[7];
      values = initial;
   }

   /**
    * Builds one labelled text field per slot, plus the save and back commands, and registers the
    * form as its own listener.
    */
   private SettingsForm2() {
      super(title);
      String[] labelArray;
      (labelArray = new String[numbers[0]])[numbers[1]] = label1;
      labelArray[numbers[2]] = label2;
      labelArray[numbers[3]] = label3;
      labelArray[numbers[4]] = label4;
      labelArray[numbers[5]] = label5;
      this.labels = labelArray;
      this.saveCommand = new Command(saveLabel, numbers[5], numbers[1]);
      this.backCommand = new Command(backLabel, numbers[4], numbers[2]);

      for(int i = numbers[1]; i < numbers[0]; ++i) {
         // Each field is prefilled from the shared values, so a form built after loadValues shows
         // the loaded numbers.
         this.append(this.fields[i] = new TextField(this.labels[i] + labelSuffix, String.valueOf(values[i]), numbers[6], numbers[1]));
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   /**
    * Returns null when there is no creature or effect list. Otherwise it returns the eligible cell
    * used least recently.
    */
   public static Cell findTarget() {
      if(guard != guard) {
         int ignored = guard;
      }

      Creature creature;
      if((creature = Creature.getInstance()) != null && creature.mainEffect != null) {
         AnimatedActor route = creature.currentRoute;
         Cell best = null;
         long now = System.currentTimeMillis();

         for(int i = numbers[1]; i < creature.mainEffect.size(); ++i) {
            Cell cell;
            // A cell qualifies if its creature kind differs from numbers[3] and its cooldown has
            // elapsed. When a route exists, the creature must also lie within the cell's half
            // extents plus the margin numbers[9] of the route home. Because the comparison is
            // strict, ties keep the earlier cell: lastTimes 100, 50, 50 pick the second cell.
            if((cell = (Cell)creature.mainEffect.elementAt(i)) != null && cell.creature.kind != numbers[3] && now - cell.lastTime >= cell.cooldown && (route == null || MathUtil.abs(creature.posX - route.homeX) <= cell.halfWidth + numbers[9] && MathUtil.abs(creature.posY - route.homeY) <= cell.halfHeight + numbers[9]) && (best == null || cell.lastTime < best.lastTime)) {
               best = cell;
            }
         }

         return best;
      } else {
         return null;
      }
   }

   public static void assignTargets() {
      if(guard != guard) {
         int ignored = guard;
      }

      Creature creature;
      if((creature = Creature.getInstance()) != null && creature.mainEffect != null) {
         // Each slot holding a non-default id is bound to the creature's matching cell. Ids with
         // no match are skipped.
         for(int slot = numbers[1]; slot < values.length; ++slot) {
            int id;
            Cell binding;
            if((id = values[slot]) != numbers[7] && (binding = creature.findBindingById(id)) != null) {
               Cell existing = World.findCell(slot);
               // Sets the world cell only when the slot is empty or holds a cell for another id,
               // so matching bindings are left untouched.
               if(existing == null || existing.creature.facing != id) {
                  World.setCell(slot, binding);
               }

               if(slot == 0) {
                  // Slot 0 also becomes the creature's active binding and the shared task target.
                  creature.activeBinding = binding;
                  BaseTask.currentTarget = binding;
               }
            }
         }

      }
   }

   public static void loadValues() {
      if(guard != guard) {
         int ignored = guard;
      }

      try {
         byte[] data;
         // With no stored record, the current values stay as they are.
         if((data = RMS.loadRMS(recordName)) == null) {
            return;
         }

         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

         for(int i = numbers[1]; i < numbers[0]; ++i) {
            values[i] = stream.readInt();
            // Out-of-range entries are replaced by the default. A short or broken record throws
            // into the silent catch, so the slots read before the failure keep their new values.
            if(values[i] < numbers[7] || values[i] > numbers[8]) {
               values[i] = numbers[7];
            }
         }

         if(instance != null) {
            // Keeps an already built form in step with the loaded values.
            instance.refreshFields();
         }

      } catch (Exception e) {
      }
   }

   // Packs every four chars of the number key into one int.
   private static void initNumbers() {
      if(guard != guard) {
         int ignored = guard;
      }

      String key = numberKey;
      // Characters beyond the last full group of four are dropped; a 10-char key yields 2 ints.
      int count = key.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         numbers[i] = key.charAt(i * 4) << 24 | key.charAt(i * 4 + 1) << 16 | key.charAt(i * 4 + 2) << 8 | key.charAt(i * 4 + 3);
      }

   }

   /**
    * Fills every static text field, including the key that initNumbers packs afterwards.
    */
   private static void initStrings() {
      if(guard != guard) {
         int ignored = guard;
      }

      title = decodeString(new byte[]{});
      label1 = decodeString(new byte[]{});
      label2 = decodeString(new byte[]{});
      byte[] bytes = new byte[9];
      bytes[0] = -49;
      bytes[1] = 86;
      bytes[2] = 122;
      bytes[3] = 102;
      bytes[4] = -96;
      bytes[5] = -124;
      bytes[7] = 22;
      bytes[8] = 4;
      label3 = decodeString(bytes);
      label4 = decodeString(new byte[]{});
      label5 = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      labelSuffix = decodeString(new byte[]{});
      recordName = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      errorMessage = decodeString(new byte[]{});
      numberKey = decodeString(new byte[]{});
   }

   /**
    * Overwrites any unsaved text in the fields with the shared values.
    */
   private void refreshFields() {
      if(guard != guard) {
         int ignored = guard;
      }

      for(int i = numbers[1]; i < numbers[0]; ++i) {
         this.fields[i].setString(String.valueOf(values[i]));
      }

   }

   private void saveValues() {
      if(guard != guard) {
         int ignored = guard;
      }

      try {
         for(int i = numbers[1]; i < numbers[0]; ++i) {
            try {
               // Text that fails to parse becomes the default. Parsed numbers are kept as typed,
               // even out of range, and are only reset by a later load.
               values[i] = Integer.parseInt(this.fields[i].getString().trim());
            } catch (Exception e) {
               values[i] = numbers[7];
            }
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         for(int i = numbers[1]; i < numbers[0]; ++i) {
            // Writes in slot order, the same order loadValues reads back.
            out.writeInt(values[i]);
         }

         out.flush();
         RMS.saveRMS(recordName, buffer.toByteArray());
         World.showMessage(savedMessage);
      } catch (Exception e) {
         // The values parsed above stay changed in memory even when writing the record fails.
         World.showMessage(errorMessage);
      }
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guard != guard) {
         int ignored = guard;
      }

      if(command == this.saveCommand) {
         this.saveValues();
      }

      // Both commands leave the form. Only the save command stores the values first.
      Display.getDisplay(GameMidlet.instance).setCurrent(ScreenFactory.create());
   }

   public static SettingsForm2 getInstance() {
      if(guard != guard) {
         int ignored = guard;
      }

      if(instance == null) {
         instance = new SettingsForm2();
      }

      // Runs on every call, so reopening the form discards earlier unsaved edits.
      instance.refreshFields();
      return instance;
   }

   // The last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      // The trailing two checksum bytes are excluded from the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and with a key byte chosen by (i*7+3)&15, then the key
         // byte at i&15 is subtracted, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int i = 0; i < length; ++i) {
         // 16-bit rolling hash; decoded bytes {1,2} give 1, then 1*31+2 = 33.
         hash = hash * 31 + (decoded[i] & 255) & 0xffff;
      }

      // The hash must equal the last two bytes read high byte first; otherwise the result is the
      // empty string.
      if(hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
