package app.graphics;

public final class Anchor {
   /**
    * The point reference is fixed, but its coordinates and the index can change.
    */
   public final Point point;
   public int index;

   public Anchor(Point p, int i) {
      this.point = p;
      this.index = i;
   }
}
