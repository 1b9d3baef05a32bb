/*
 * The system-font counterpart of BitmapLabel. wrapText splits the text using TextMetrics widths
 * and adjusts lines that contain Arabic text. It then stores the widest line in offsetX and the
 * block height in offsetY. draw resets the clip to the whole screen and draws each line with its
 * alignment and an optional one-pixel outline. Every setter rewraps only when its value actually
 * changes.
 */
package app.node;

import app.core.Graphics;
import app.core.TextMetrics;
import app.game.GameMain;
import app.text.ArabicShaper;

import java.util.Vector;

public final class TextLabel extends Node {
   private String text = "";
   private final Vector lines = new Vector(10, 5);
   private int maxWidth = Integer.MAX_VALUE;
   private int lineSpacing = 4;
   private int lineHeight = 0;
   private boolean shadow = false;
   /**
    * -1 and 0 left-align, 1 centers, and any other value right-aligns. setText turns -1 into 2 for
    * Arabic text.
    */
   public int alignment = -1;
   /**
    * An RGB value that draw combines with the opacity byte.
    */
   public int color = 0;
   private TextMetrics font = TextMetrics.getDefault();

   @Override
   public final void draw(Graphics g) {
      g.setFont(this.font);
      g.setColor(this.color | this.opacity);
      this.getWorldPosition(this.drawPosition);
      int x = this.drawPosition.x;
      // World y is the bottom of the block, so the top line starts offsetY above it on screen.
      int y = -this.drawPosition.y - this.offsetY;
      String str;
      int w;
      if(this.useAnchor) {
         x -= this.anchorPoint.x == 0?0:this.offsetX / (100 / this.anchorPoint.x);
         // A y anchor moves the text down: anchorPoint.y 50 with offsetY 40 adds 20.
         y += this.anchorPoint.y == 0?0:this.offsetY / (100 / this.anchorPoint.y);
      }
      int i = 0;
      int k = this.lines.size();
      // A clip left by an earlier draw would otherwise cut lines off.
      GameMain.drawWithClip(g, 0, -GameMain.screenHeight, GameMain.screenWidth, GameMain.screenHeight);
      int ry = 0;
      while(i < k) {
         str = (String)this.lines.elementAt(i);
         int rx = x;
         if(this.alignment != -1 && this.alignment != 0) {
            if(this.alignment == 1) {
               w = this.font.textWidth(str);
               // The shift applies after the subtraction: offsetX 100 and w 60 give an offset of
               // 20.
               rx += this.offsetX - w >> 1;
            } else {
               w = this.font.textWidth(str);
               rx += this.offsetX - w;
            }
         }

         if(this.shadow) {
            // outline: draw the line shifted one pixel in each direction
            g.setColor(0 | this.opacity);
            // The outline is drawn in color 0, then the color is restored for the main pass.
            g.drawString(str, rx + 1, y + ry, 20);
            g.drawString(str, rx - 1, y + ry, 20);
            g.drawString(str, rx, y + ry + 1, 20);
            g.drawString(str, rx, y + ry - 1, 20);
            g.setColor(this.color | this.opacity);
         }

         g.drawString(str, rx, y + ry, 20);
         // Spacing is added only between lines, matching the offsetY formula.
         ry += i == k - 1?0:this.lineHeight + this.lineSpacing;
         ++i;
      }

   }

   public final void setMaxWidth(int maxWidth) {
      if(this.maxWidth != maxWidth) {
         this.maxWidth = maxWidth;
         this.wrapText();
      }

   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String str) {
      if(!this.text.equals(str)) {
         this.text = str;
         // An explicitly set alignment is kept, and only the default -1 changes.
         if(GameMain.containsArabic(this.text) && this.alignment == -1) {
            this.alignment = 2;
         }

         this.wrapText();
      }

   }

   // Splits the text into lines no wider than maxWidth, breaking at spaces or newlines.
   private void wrapText() {
      // Refreshed on every wrap, so a font set through create is reflected.
      this.lineHeight = this.font.getTextSize();
      String text = this.text;
      TextMetrics font = this.font;
      // The outline adds a pixel on each side, so the shadow reserves 2 pixels of width.
      int maxWidth = this.maxWidth - (this.shadow?2:0);
      Vector lines = this.lines;
      lines.removeAllElements();
      if(text != null && font != null) {
         if(text.indexOf(10) == -1 && font.textWidth(text) < maxWidth) {
            lines.addElement(text);
         } else {
            char[] str = text.toCharArray();
            int len = str.length;
            int last = 0;
            int lineWidth = 0;

            int i;
            for(i = 0; i < len; ++i) {
               if(lineWidth == 0 && last < i) {
                  lineWidth = font.textWidth(new String(str, last, i - last));
               }

               lineWidth += font.charWidth(str[i]);
               // Same break rules as BitmapLabel: past maxWidth - 4, at a newline (10) or at the
               // last character.
               if(lineWidth > maxWidth - 4 || str[i] == 10 || i == len - 1) {
                  boolean allowBreak = str[i] != 10;
                  // A last character that overflows the line breaks it first, unless it starts it.
                  if(i == len - 1 && (!allowBreak || lineWidth <= maxWidth - 4 || last == i)) {
                     allowBreak = false;
                     ++i;
                  }

                  String segment = new String(str, last, i - last);
                  if(allowBreak) {
                     // The break falls at the last space (32), which is dropped from both lines.
                     int spacePos = segment.lastIndexOf(32);
                     if(spacePos != -1) {
                        lines.addElement(new String(str, last, spacePos));
                        last += spacePos + 1;
                     } else {
                        lines.addElement(segment);
                        last = i;
                     }
                     // an overflowing last character is visited again to end the text
                     if(i == len - 1) {
                        --i;
                     }
                  } else {
                     lines.addElement(segment);
                     last = i < len && str[i] == 10?i + 1:i;
                  }

                  lineWidth = 0;
               }
            }

         }
      }

      // Right-to-left text: shape the lines, or prefix a right-to-left mark to lines starting with a non-Arabic character
      shaping: {
         if(GameMain.containsArabic(this.text)) {
            if(!GameMain.hasArabicScanText()) {
               for(int i = this.lines.size(); i-- != 0; this.lines.setElementAt(ArabicShaper.shape((String)this.lines.elementAt(i)), i)) {
                  ;
               }
               break shaping;
            }

            String line;
            for(int i = this.lines.size(); i-- != 0; this.lines.setElementAt(line, i)) {
               line = (String)this.lines.elementAt(i);
               if(line.length() > 0 && line.charAt(0) < 1569) {
                  line = "\u200f" + line;
               }
            }
         }
      }

      // Widths are measured after shaping or marking, so offsetX matches the strings that are
      // drawn.
      this.offsetX = Integer.MIN_VALUE;

      for(int i = this.lines.size(); i-- != 0; ) {
         int width = this.font.textWidth((String)this.lines.elementAt(i));
         if(this.offsetX < width) {
            this.offsetX = width;
         }
      }
      // For 2 lines with a text size of 16 and spacing 4, this gives 2 * 20 - 4 = 36.
      this.offsetY = (this.lineHeight + this.lineSpacing) * this.lines.size() - this.lineSpacing;

   }

   /**
    * maxWidth is assigned directly rather than through setMaxWidth, so the only wrap is the one
    * done by setText.
    */
   public static final TextLabel create(String title) {
      TextLabel label = new TextLabel();
      label.maxWidth = GameMain.screenWidth;
      label.setText(title);
      return label;
   }

   public final void removeSpacing() {
      if(this.lineSpacing != 0) {
         this.lineSpacing = 0;
         this.wrapText();
      }

   }

   public static final TextLabel create(String title, TextMetrics font) {
      TextLabel label = new TextLabel();
      // The font is set before the text, so the first wrap measures with this font.
      label.font = font;
      label.maxWidth = GameMain.screenWidth;
      label.setText(title);
      return label;
   }

   /**
    * Turning on the outline narrows the usable width, hence the rewrap.
    */
   public final void enableShadow() {
      if(!this.shadow) {
         this.shadow = true;
         this.wrapText();
      }

   }

   /**
    * Rotation is ignored. Only GameMain.onIdle runs.
    */
   @Override
   public final void setRotation(int rotation) {
      GameMain.onIdle();
   }

   @Override
   public final void resetScale() {
      GameMain.onIdle();
   }
}
