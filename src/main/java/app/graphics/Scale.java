/*
 * The constructor is private, so identity is the only way to get a Scale, and each call returns a
 * new object that its caller may change.
 */
package app.graphics;

/**
 * Mutable horizontal and vertical scale factors.
 */
public final class Scale {
   public float x;
   public float y;

   private Scale(float x, float y) {
      this.x = x;
      this.y = y;
   }

   /**
    * A new scale of 1 on both axes.
    */
   public static final Scale identity() {
      return new Scale(1.0F, 1.0F);
   }
}
