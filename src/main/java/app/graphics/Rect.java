/*
 * Rectangle built from a new position point and a new size; the third constructor argument is the
 * width, and the no-argument form starts every value at zero.
 */
package app.graphics;

public final class Rect {
   public Point position;
   public Size size;

   public Rect() {
      this(0, 0, 0, 0);
   }

   private Rect(int x, int y, int s, int height) {
      this.position = Point.of(x, y);
      this.size = Size.of(s, height);
   }

   public static Rect of(int x, int y, int s, int height) {
      return new Rect(x, y, s, height);
   }

   @Override
   public final String toString() {
      // Prints as ((x, y),(width, height)), for example ((1, 2),(3, 4)).
      return (new StringBuffer("((")).append(this.position.x).append(", ").append(this.position.y).append("),(").append(this.size.width).append(", ").append(this.size.height).append("))").toString();
   }
}
