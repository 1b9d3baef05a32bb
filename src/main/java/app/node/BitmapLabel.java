/*
 * Draws multi-line text from a bitmap font: each glyph is clipped to its cell and the shared font
 * page is drawn shifted so only that glyph shows. wrapText rebuilds the lines whenever the text,
 * max width or spacing really changes. It stores the widest line in offsetX and the block height
 * in offsetY, which draw then uses for alignment and anchoring. If the font fails to load, or a
 * title is given with no font name, the label switches to a system-font TextLabel. From then on it
 * copies its layout onto that label and draws through it.
 */
package app.node;

import app.core.Graphics;
import app.game.GameMain;
import app.graphics.BitmapFont;
import app.graphics.CharKey;
import app.graphics.Glyph;

import java.util.Hashtable;
import java.util.Vector;

public final class BitmapLabel extends Node
{
  /**
   * Package-visible because TextButton reads and rewrites it directly.
   */
  String text;
  /**
   * Filled only by wrapText and read by draw; holds Strings in display order.
   */
  private final Vector lines;
  private BitmapFont font;
  private int lineSpacing;
  private int lineHeight;
  /**
   * A single key reused for every glyph lookup: draw overwrites charCode for each character, so no
   * key object is made per character.
   */
  private final CharKey charKey;
  private int maxWidth;
  private boolean fallback;
  private TextLabel fallbackLabel;
  /**
   * 1 centers each line within offsetX, 2 right-aligns it, and any other value (the default is -1)
   * left-aligns it.
   */
  public int alignment;

  @Override
  public final void draw(Graphics g)
  {
    if (!this.fallback)
    {
      g.setColor(this.opacity);
      Hashtable glyphs = this.font.glyphs;
      getWorldPosition(this.drawPosition);
      String str;
      if (this.useAnchor)
      {
        // anchorPoint is a percentage applied by integer division: with anchorPoint.x 50 and
        // offsetX 120 the text moves 120 / 2 = 60 left. With 30 it moves 120 / 3 = 40, not 36. For
        // y, 0 puts the block's bottom at the position and 100 puts its top there.
        this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : this.offsetX / (100 / this.anchorPoint.x));
        this.drawPosition.y = -(this.drawPosition.y + ((this.anchorPoint.y == 0) ? this.offsetY : this.offsetY - this.offsetY / (100 / this.anchorPoint.y)));
      }
      else
      {
        // Without an anchor, the world position becomes the top-left of the first line, with y
        // negated into screen coordinates.
        this.drawPosition.y = -this.drawPosition.y;
      }
      int y = 0;

      int idx = 0;
      for (int k = this.lines.size(); idx < k; idx++)
      {
        str = (String)this.lines.elementAt(idx);
        int gx;
        int gy;
        if (this.alignment == 1)
        {
          gx = this.offsetX - this.font.getWidth(str) >> 1;
        }
        else
        {
          if (this.alignment == 2)
          {
            gx = this.offsetX - this.font.getWidth(str);
          }
          else
            gx = 0;
        }
        char[] chars = str.toCharArray();
        int j = 0; for (int len = chars.length; j < len; j++)
        {
          this.charKey.charCode = chars[j];
          // Characters with no glyph draw nothing and do not advance x.
          Glyph glyph = (Glyph)glyphs.get(this.charKey);
          if (glyph == null)
            continue;
          int px = this.drawPosition.x + gx + glyph.originX;
          gy = this.drawPosition.y + y + glyph.originY;
          // clip to the glyph cell and draw the font page shifted to the glyph's source position
          GameMain.drawWithClip(g, px, gy, glyph.width, glyph.height);
          g.drawImage(this.font.pageTexture, px - glyph.srcX, gy - glyph.srcY, 20);
          gx += glyph.xadvance;
        }
        // Each line steps down by lineHeight + lineSpacing, the same step used for offsetY in
        // wrapText.
        y += this.lineHeight + this.lineSpacing;
      }
    }
    else
    {
      // The fallback label is not a child of this node, so all the layout state it needs is copied
      // onto it on every draw.
      this.fallbackLabel.setText(this.text);
      this.fallbackLabel.parent = this.parent;
      this.fallbackLabel.position = this.position;
      this.fallbackLabel.anchorPoint = this.anchorPoint;
      this.fallbackLabel.ignoreAnchor = this.ignoreAnchor;
      this.fallbackLabel.useAnchor = this.useAnchor;
      this.fallbackLabel.alignment = this.alignment;
      this.fallbackLabel.setMaxWidth(this.maxWidth);
      this.fallbackLabel.color = -1;
      // The offsets are copied back so anyone measuring this node sees the size that is actually
      // drawn.
      this.offsetX = this.fallbackLabel.offsetX;
      this.offsetY = this.fallbackLabel.offsetY;
      this.fallbackLabel.draw(g);
    }
  }
  
  /**
   * This is one-way, since nothing in this class clears fallback. After this call, wrapText leaves
   * lines untouched and takes the offsets from the fallback label.
   */
  public final void enableFallback()
  {
    if (!this.fallback)
    {
      this.fallback = true;
      this.fallbackLabel = TextLabel.create(this.text);
      this.fallbackLabel.enableShadow();
      this.offsetX = this.fallbackLabel.offsetX;
      this.offsetY = this.fallbackLabel.offsetY;
    }
  }

  /**
   * The comparison handles a null current text. An unchanged text returns early and skips
   * rewrapping.
   */
  public final void setText(String text)
  {
    if (this.text == null ? text != null : !this.text.equals(text))
    {
      this.text = text;
      wrapText();
    }
  }

  public final String getText()
  {
    return this.text;
  }

  /**
   * A new width rewraps at once, so offsetX and offsetY are correct straight after this call.
   */
  public final void setMaxWidth(int maxWidth)
  {
    if (this.maxWidth != maxWidth)
    {
      this.maxWidth = maxWidth;
      wrapText();
    }
  }

  // Splits the text into lines no wider than maxWidth, breaking at spaces or newlines.
  private void wrapText()
  {
    if (!this.fallback)
    {
      String text = this.text;
      BitmapFont font = this.font;
      int maxWidth = this.maxWidth;
      Vector lines = this.lines;
      lines.removeAllElements();
      if ((text != null) && (font != null))
      {
        int width;
        // Fast path: one line when there is no newline and the whole text is strictly narrower
        // than maxWidth.
        if ((text.indexOf('\n') == -1) && (font.getWidth(text) < maxWidth))
        {
          lines.addElement(text);
        }
        else
        {
          char[] str = text.toCharArray();
          int len = str.length;

          int lineWidth = 0;
          int last = 0;

          for (int i = 0; i < len; i++)
          {
            // After a break at a space, the characters carried over from last are measured in one
            // call, so lineWidth starts from them.
            if ((lineWidth == 0) && (last < i))
            {
              lineWidth = font.getWidth(new String(str, last, i - last));
            }

            width = font.getAdvance(str[i]);
            lineWidth += width;

            // Characters keep accumulating while the line stays within maxWidth minus a 4-pixel
            // margin. A newline or the last character forces a cut.
            if ((lineWidth <= maxWidth - 4) && (str[i] != '\n') && (i != len - 1))
              continue;
           
          
            boolean allowBreak = str[i] != '\n';

            // At the last character, i moves past it so the substring includes it. The loop then
            // ends. A last character that overflows the line breaks it first, unless it starts it.
            if (i == len - 1 && (!allowBreak || lineWidth <= maxWidth - 4 || last == i))
            {
              allowBreak = false;
              i++;
            }
          
            String segment = new String(str, last, i - last);

            if (allowBreak)
            {
              // Example: "ab cd" with 10-pixel glyphs and maxWidth 34 (limit 30). At 'c' the width
              // reaches 40, the segment is "ab ", and "ab" is emitted. last skips the space, so
              // "cd" is measured again and later emitted as the final line.
              int spacePos = segment.lastIndexOf(' ');
              if (spacePos != -1)
              {
                  lines.addElement(new String(str, last, spacePos));
                  last += spacePos + 1;
              }
              else
              {
                // With no space in the segment, the word is split hard, and the overflowing
                // character starts the next line.
                lines.addElement(segment);
                last = i;
              }
              // an overflowing last character is visited again to end the text
              if (i == len - 1)
              {
                i--;
              }
            }
            else
            {
              lines.addElement(segment);
              // A newline is consumed by moving last past it. After the final character i can
              // equal len, hence the bounds check.
              last = (i < len) && (str[i] == '\n') ? i + 1 : i;
            }

            lineWidth = 0;
          }

        }
         
      }

      // offsetX becomes the widest line. With no lines it stays Integer.MIN_VALUE.
      this.offsetX = Integer.MIN_VALUE;
      for (int i = 0; i < this.lines.size(); i++)
      {
        int width = this.font.getWidth((String)this.lines.elementAt(i));
        if (this.offsetX < width)
          this.offsetX = width;
      }
      // For 3 lines of height 12 with spacing 4 this gives 3 * 16 - 4 = 44. Spacing counts only
      // between lines.
      this.offsetY = (this.lines.size() * (this.lineHeight + this.lineSpacing) - this.lineSpacing);
    }
    else
    {
      // The fallback label wraps instead, and its size is copied at once for layout.
      this.fallbackLabel.setText(this.text);
      this.fallbackLabel.setMaxWidth(this.maxWidth);
      this.offsetX = this.fallbackLabel.offsetX;
      this.offsetY = this.fallbackLabel.offsetY;
    }
  }

  public static final BitmapLabel create(String title, String font)
  {
    return new BitmapLabel(title, font);
  }

  public final void removeSpacing()
  {
    if (this.lineSpacing != 0)
    {
      this.lineSpacing = 0;
      wrapText();
    }
  }

  /**
   * Field defaults are set before any wrap, since enableFallback and setText below depend on them.
   */
  public BitmapLabel(String title, String font)
  {
    this.alignment = -1;
    this.text = "";
    this.lines = new Vector(10, 5);
    this.font = null;
    this.lineSpacing = 4;
    this.lineHeight = 0;
    this.charKey = new CharKey(0);
    this.maxWidth = Integer.MAX_VALUE;
    this.fallback = false;
    if (font != null)
    {
      try
      {
        this.font = BitmapFont.load(font);
        // The line height is the height of a fixed sample string with tall and descending
        // characters, measured once per font.
        this.lineHeight = this.font.getHeight("AOIZX|1aoijx");
      }
      catch (Exception e)
      {
        // fall back to a system-font label
        enableFallback();
        new StringBuffer("BMFont creation exception: ").append(e.toString()).toString();
        GameMain.onIdle();
      }
    }
    else if (title != null)
    {
      // No font name also draws through the fallback label, which needs a text. Localizer's
      // class sample has neither and is never drawn.
      enableFallback();
    }
    // The max width is set to the screen width only now, so the single wrap done by setText(title)
    // uses it.
    this.maxWidth = GameMain.screenWidth;
    setText(title);
  }

  /**
   * Rotation is not stored or applied. Only GameMain.onIdle is called.
   */
  @Override
  public final void setRotation(int rotation)
  {
    GameMain.onIdle();
  }

  @Override
  public final void resetScale()
  {
    GameMain.onIdle();
  }
}
