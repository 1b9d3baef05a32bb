/*
 * Immutable: every field is final and set once, so one Glyph can serve every string drawn from its
 * page. originX and originY are offsets from the pen, not positions on the page.
 */
package app.graphics;

/**
 * One character of a BMFont page: its cell on the page (srcX, srcY, width, height), where the
 * cell is drawn from the pen (originX, originY) and how far the pen then moves (xadvance).
 */
public final class Glyph {
   public final int srcX;
   public final int srcY;
   public final int width;
   public final int height;
   public final int originX;
   public final int originY;
   public final int xadvance;

   public Glyph(int srcX, int srcY, int width, int height, int originX, int originY, int xadvance) {
      this.srcX = srcX;
      this.srcY = srcY;
      this.width = width;
      this.height = height;
      this.originX = originX;
      this.originY = originY;
      this.xadvance = xadvance;
   }
}
