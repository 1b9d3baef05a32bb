package app.graphics;

public final class Anchor {
   /**
    * The point reference is fixed, but its coordinates and the type can change.
    */
   public final Point point;
   public int type;

   public Anchor(Point point, int type) {
      this.point = point;
      this.type = type;
   }
}
