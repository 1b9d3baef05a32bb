/*
 * Region of a texture given by bounds. contentSize copies the width and height of bounds once at
 * construction, so later changes to bounds.size do not reach it, and origin starts at (0, 0).
 */
package app.graphics;

public final class Sprite {
   public Texture texture;
   public final Rect bounds;
   public String name = "";
   public final Point origin = new Point();
   public final Size contentSize = new Size();

   private Sprite(Texture texture, Rect bounds) {
      this.texture = texture;
      this.bounds = bounds;
      this.contentSize.width = bounds.size.width;
      this.contentSize.height = bounds.size.height;
   }

   public static final Sprite of(Texture texture, Rect bounds) {
      return new Sprite(texture, bounds);
   }
}
