/*
 * Keeps a shared list of Marker items with a wrapping selection cursor, plus a separate list of
 * strings that addEntry keeps free of duplicates. The constructor seeds four Markers from the
 * first element of each Profile group array and adds more values to them by looking each back up
 * by label. Indices, steps and boolean results all come from intConstants, which the static block
 * builds by decoding a byte array into a string and packing it four characters per int.
 * getInstance builds the menu on first use, and reset drops it so the next call builds a new one.
 */
package game;

import java.util.Vector;

public final class Menu {
   /**
    * Selection order follows insertion order; addItem appends, so existing indices keep pointing
    * at the same items.
    */
   public Vector items = new Vector();
   public static boolean muted;
   private static int icNumber;
   private static String encodedStrings;
   public static boolean paused = false;
   public static boolean showHelp;
   /**
    * Reading intConstants here works because the static block has run before any instance field
    * initializer.
    */
   public int selectedIndex = intConstants[1];
   public Vector entries;
   private static Menu instance;
   public static boolean fullScreen = false;


   private static int[] intConstants;

   static {
      initEncodedStrings();
      initIntConstants();
   }

   /**
    * Linear scan comparing labels with equals; with duplicate labels the earliest item wins, and
    * null means no match, which setItemValue uses to decide whether to add an item.
    */
   public final Marker findItem(String label) {
      if(icNumber != icNumber) {
         boolean ignored = true;
      }

      for(int index = intConstants[1]; index < this.items.size(); ++index) {
         Marker item;
         if((item = (Marker)this.items.elementAt(index)).label.equals(label)) {
            return item;
         }
      }

      return null;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // Each byte is XORed with (index*13)&255 and one key byte, then another key byte is
      // subtracted, all mod 256; the last two input bytes are not decoded but hold the checksum.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255) ^ (index * 13) & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash kept to 16 bits: decoded bytes 1 then 2 give 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // Checksum is read high byte first: trailing bytes 0x00 and 0x21 give 33, matching the
      // example above; any mismatch yields an empty string.
      int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
      if(checksum != expected) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public final void setSelectedIndex(int selectedIndex) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      this.selectedIndex = selectedIndex;
   }

   // Packs every four characters of the decoded string into one int.
   private static void initIntConstants() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      String source = encodedStrings;
      int count = source.length() / 4;
      intConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Example: the characters A, B, C, D pack into 0x41424344; one to three leftover
         // characters past a multiple of four are dropped.
         intConstants[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | (source.charAt(index * 4 + 3));
      }

   }

   /**
    * The results for a found and a missing string both come from constants, so what true means
    * depends on their values; the scan stops at the first equal string.
    */
   public final boolean containsEntry(String entry) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      for(int index = intConstants[1]; index < this.entries.size(); ++index) {
         if(((String)this.entries.elementAt(index)).equals(entry)) {
            return intConstants[0] != 0;
         }
      }

      return intConstants[1] != 0;
   }

   public final void selectPrevious() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // With step s and n items, an index that drops below zero wraps to n - s.
      this.selectedIndex -= intConstants[0];
      if(this.selectedIndex < 0) {
         this.selectedIndex = this.items.size() - intConstants[0];
      }

   }

   public final void selectNext() {
      if(icNumber != icNumber) {
         boolean ignored = true;
      }

      this.selectedIndex += intConstants[0];
      // Going past n - s, the last index the step can reach, wraps back to the start constant.
      if(this.selectedIndex > this.items.size() - intConstants[0]) {
         this.selectedIndex = intConstants[1];
      }

   }

   public final void selectLast() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      this.selectedIndex = this.items.size() - intConstants[0];
   }

   public final Marker addItem(String label) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // Unless defaults are disabled, the new item starts with Profile.defaultValue as text;
      // appending leaves the current selection on the same item.
      Marker item = new Marker(label, intConstants[4]);
      if(!Clock.defaultsDisabled) {
         item.addValue("" + Profile.defaultValue);
      }

      this.items.addElement(item);
      return item;
   }

   public static Menu getInstance() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // Lazy creation; after reset the next call constructs a fresh menu with its default items.
      return instance == null?(instance = new Menu()):instance;
   }

   public static void reset() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      instance = null;
   }

   public final void removeEntry(String entry) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // Removes only the first equal string, which is the only one, since addEntry refuses
      // duplicates.
      for(int index = intConstants[1]; index < this.entries.size(); ++index) {
         if(((String)this.entries.elementAt(index)).equals(entry)) {
            this.entries.removeElementAt(index);
            return;
         }
      }

   }

   public final void selectItem(Marker item) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // The item must be in items: indexOf gives -1 otherwise, and getSelectedItem would then fail
      // in elementAt.
      this.selectedIndex = this.items.indexOf(item);
   }

   public final void addEntry(String entry) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // Returns without adding when an equal string is already present.
      for(int index = intConstants[1]; index < this.entries.size(); ++index) {
         if(((String)this.entries.elementAt(index)).equals(entry)) {
            return;
         }
      }

      this.entries.addElement(entry);
   }

   private static void initEncodedStrings() {
      if(icNumber != icNumber) {
         boolean ignored = true;
      }

      encodedStrings = decodeString(new byte[]{});
   }

   public final Marker getSelectedItem() {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      // selectedIndex must lie in 0..size-1, or Vector.elementAt throws.
      return (Marker)this.items.elementAt(this.selectedIndex);
   }

   public final void setItemValue(String label, String name, String value) {
      if(icNumber != icNumber) {
         boolean ignored = false;
      }

      Marker item;
      // Creates the item on the first use of a label, so repeated calls update one item instead of
      // adding duplicates.
      if((item = this.findItem(label)) == null) {
         item = this.addItem(label);
      }

      item.setValue(name, value);
   }

   public Menu() {
      this.entries = new Vector();
      // Each item is labelled with element intConstants[1] of its group; the lookups below need
      // these labels to be found, since a null from findItem would throw.
      this.items.addElement(new Marker(Profile.firstGroup[intConstants[1]], intConstants[1]));
      this.items.addElement(new Marker(Profile.secondGroup[intConstants[1]], intConstants[0]));
      this.items.addElement(new Marker(Profile.thirdGroup[intConstants[1]], intConstants[2]));
      this.items.addElement(new Marker(Profile.fourthGroup[intConstants[1]], intConstants[3]));
      Marker item;
      (item = this.findItem(Profile.thirdGroup[intConstants[1]])).addValue("" + Profile.thirdGroup[intConstants[0]]);
      item.addValue("" + Profile.thirdGroup[intConstants[4]]);
      item.addValue("" + Profile.thirdGroup[intConstants[2]]);
      this.findItem(Profile.secondGroup[intConstants[1]]).addValue("" + Profile.secondGroup[intConstants[0]]);
      this.findItem(Profile.fourthGroup[intConstants[1]]).addValue("" + Profile.fourthGroup[intConstants[0]]);
      this.findItem(Profile.firstGroup[intConstants[1]]).addValue("" + Profile.firstGroup[intConstants[0]]);
   }
}
