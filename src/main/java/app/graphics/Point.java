/*
 * Mutable integer 2D coordinate; set and copy overwrite the values in place, so every holder of
 * the same reference sees the change.
 */
package app.graphics;

public final class Point {
   public int x = 0;
   public int y = 0;

   public Point() {
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public static final Point of(int x, int y) {
      return new Point(x, y);
   }

   public final void set(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Copies only the two values, so later changes to p do not reach this point.
    */
   public final void copy(Point p) {
      this.x = p.x;
      this.y = p.y;
   }

   @Override
   public final String toString() {
      return (new StringBuffer("(")).append(this.x).append(", ").append(this.y).append(")").toString();
   }
}
