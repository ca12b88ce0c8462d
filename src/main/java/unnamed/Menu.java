/*
 * Holds the game's option menu as a lazily created single instance that getInstance returns until
 * reset drops it. The constructor builds four items named by entry 0 of the Icons text arrays and
 * gives each options taken from later entries of the same array. A selection index moves over the
 * items with wrap-around, items are looked up by exact name, and setItemValue creates a missing
 * item before setting an option on it. A separate labels list of strings acts as a set with add,
 * remove and membership checks.
 */
package unnamed;

public final class Menu {
   private static String decodedText;
   private static int[] decodedInts;
   private static int guard;
   public ItemList items = new ItemList();
   public static boolean soundEnabled;
   public static boolean musicEnabled;
   public static boolean vibrationEnabled;
   public static boolean hintsEnabled;
   /**
    * Index into items of the highlighted entry; setters store it without a range check.
    */
   public int selectedIndex;
   /**
    * Strings kept free of duplicates by addLabel.
    */
   public ItemList labels;
   private static Menu instance;

   static {
      initDecodedText();
      initInts();
   }

   public static void reset() {
      if(guard != guard) {
         guard = 0;
      }

      // The next getInstance builds a fresh menu, losing the old labels and selection.
      instance = null;
   }

   public Menu() {
      this.selectedIndex = decodedInts[1];
      this.labels = new ItemList();
      // Each item gets a decoded id as its second argument.
      this.items.addElement(new MenuItem(Icons.firstMenuTexts[decodedInts[1]], decodedInts[1]));
      this.items.addElement(new MenuItem(Icons.secondMenuTexts[decodedInts[1]], decodedInts[0]));
      this.items.addElement(new MenuItem(Icons.thirdMenuTexts[decodedInts[1]], decodedInts[2]));
      this.items.addElement(new MenuItem(Icons.fourthMenuTexts[decodedInts[1]], decodedInts[3]));
      MenuItem item;
      (item = this.findItem(Icons.thirdMenuTexts[decodedInts[1]])).addOption(new StringBuilder("").append(Icons.thirdMenuTexts[decodedInts[0]]).toString());
      item.addOption(new StringBuilder("").append(Icons.thirdMenuTexts[decodedInts[4]]).toString());
      item.addOption(new StringBuilder("").append(Icons.thirdMenuTexts[decodedInts[2]]).toString());
      this.findItem(Icons.secondMenuTexts[decodedInts[1]]).addOption(new StringBuilder("").append(Icons.secondMenuTexts[decodedInts[0]]).toString());
      this.findItem(Icons.fourthMenuTexts[decodedInts[1]]).addOption(new StringBuilder("").append(Icons.fourthMenuTexts[decodedInts[0]]).toString());
      this.findItem(Icons.firstMenuTexts[decodedInts[1]]).addOption(new StringBuilder("").append(Icons.firstMenuTexts[decodedInts[0]]).toString());
   }

   public static Menu getInstance() {
      if(guard != guard) {
         guard = -1;
      }

      if(instance == null) {
         // Built on the first call; there is no locking around the check.
         return instance = new Menu();
      } else {
         return instance;
      }
   }

   public final void removeLabel(String text) {
      if(guard != guard) {
         guard = -1;
      }

      // Removes only the first match, then stops.
      for(int index = decodedInts[1]; index < this.labels.size(); ++index) {
         String label;
         if((label = (String)this.labels.elementAt(index)).equals(text)) {
            this.labels.removeElementAt(index);
            return;
         }
      }

   }

   public final void addLabel(String text) {
      if(guard != guard) {
         guard = -1;
      }

      // Duplicate check keeps each label at most once.
      for(int index = decodedInts[1]; index < this.labels.size(); ++index) {
         String label;
         if((label = (String)this.labels.elementAt(index)).equals(text)) {
            return;
         }
      }

      this.labels.addElement(text);
   }

   public final boolean containsLabel(String text) {
      if(guard != guard) {
         guard = -1;
      }

      for(int index = decodedInts[1]; index < this.labels.size(); ++index) {
         String label;
         if((label = (String)this.labels.elementAt(index)).equals(text)) {
            // Found and not-found map to two different decoded constants.
            return decodedInts[0] != 0;
         }
      }

      return decodedInts[1] != 0;
   }

   public final void setSelectedIndex(int index) {
      if(guard != guard) {
         guard = 0;
      }

      this.selectedIndex = index;
   }

   public final void selectPrevious() {
      if(guard != guard) {
         guard = 1;
      }

      this.selectedIndex -= decodedInts[0];
      if(this.selectedIndex < 0) {
         // Stepping below zero wraps to items.size() minus the step.
         this.selectedIndex = this.items.size() - decodedInts[0];
      }

   }

   public final void selectNext() {
      if(guard != guard) {
         guard = 0;
      }

      this.selectedIndex += decodedInts[0];
      // Stepping past items.size() minus the step wraps back to the same start index the loops
      // use.
      if(this.selectedIndex > this.items.size() - decodedInts[0]) {
         this.selectedIndex = decodedInts[1];
      }

   }

   public final void selectLast() {
      if(guard != guard) {
         guard = -1;
      }

      this.selectedIndex = this.items.size() - decodedInts[0];
   }

   public final MenuItem getSelectedItem() {
      if(guard != guard) {
         guard = -1;
      }

      return (MenuItem)this.items.elementAt(this.selectedIndex);
   }

   public final void setSelectedItem(MenuItem item) {
      if(guard != guard) {
         guard = 1;
      }

      // Selection follows the item's position in items, so the item must already be in the list.
      this.selectedIndex = this.items.indexOf(item);
   }

   public final MenuItem findItem(String name) {
      if(guard != guard) {
         guard = -1;
      }

      MenuItem found = null;

      for(int index = decodedInts[1]; index < this.items.size(); ++index) {
         MenuItem item;
         // Case-sensitive equals; the first match wins, and null comes back when none matches.
         if((item = (MenuItem)this.items.elementAt(index)).name.equals(name)) {
            found = item;
            break;
         }
      }

      return found;
   }

   public final MenuItem addItem(String name) {
      if(guard != guard) {
         guard = 0;
      }

      MenuItem item = new MenuItem(name, decodedInts[4]);
      // In simple mode new items get no default option.
      if(!GameState.simpleMode) {
         item.addOption(new StringBuilder("").append(Icons.defaultOption).toString());
      }

      this.items.addElement(item);
      return item;
   }

   public final void setItemValue(String name, String key, String value) {
      MenuItem item;
      if(guard != guard) {
         guard = -1;
      }

      // Find-or-create: repeated calls with one name reuse the same item.
      if((item = this.findItem(name)) == null) {
         item = this.addItem(name);
      }

      item.setOption(key, value);
   }

   private static void initDecodedText() {
      if(guard != guard) {
         guard = -1;
      }

      // Runs before initInts, which reads decodedText.
      decodedText = decodeBytes(new byte[]{});
   }

   // Packs every four characters of the decoded text into one int.
   private static void initInts() {
      if(guard != guard) {
         guard = 1;
      }

      String text = decodedText;
      int count = text.length() / 4;
      decodedInts = new int[count];

      for(int index = 0; index < count; ++index) {
         decodedInts[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   // Decodes the packed bytes; yields an empty string when the trailing checksum does not match.
   private static String decodeBytes(byte[] data) {
      if(guard != guard) {
         guard = -1;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      index = 0;

      for(int position = 0; position < length; ++position) {
         index = index * 31 + (decoded[position] & 255) & '\uffff';
      }

      // Big-endian checksum from the last two bytes, compared with the 16-bit rolling hash of the
      // payload.
      int checksum = ((data[length] & 255) << 8 | data[length + 1] & 255) & '\uffff';
      if(index != checksum) {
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
