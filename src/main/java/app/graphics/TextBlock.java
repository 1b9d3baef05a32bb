package app.graphics;

import app.game.Console;

public final class TextBlock {
   public String[] lines = null;
   public int offset = 0;

   /**
    * The array is stored as given. Each line is printed to the Console on construction, and a null
    * array throws.
    */
   private TextBlock(String[] lines, int offset) {
      this.lines = lines;
      this.offset = offset;

      for(int i = 0; i < lines.length; ++i) {
         Console.getInstance();
         Console.print(lines[i]);
      }

   }

   public static final TextBlock of(String[] lines, int offset) {
      return new TextBlock(lines, offset);
   }
}
