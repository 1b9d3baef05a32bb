/*
 * Pairs lines of text with a frame time and prints each line to the console as soon as the block
 * is built. The array is stored by reference, so later changes to it show through the lines field.
 */
package app.graphics;

import app.game.Console;

public final class TextBlock {
   public String[] lines = null;
   public int frameTime = 0;

   private TextBlock(String[] lines, int frameTime) {
      this.lines = lines;
      this.frameTime = frameTime;

      for(int i = 0; i < lines.length; ++i) {
         Console.getInstance();
         Console.print(lines[i]);
      }

   }

   public static final TextBlock of(String[] lines, int frameTime) {
      return new TextBlock(lines, frameTime);
   }
}
