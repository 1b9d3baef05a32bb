/*
 * Holds three point references, which are not copied, and computes one coordinate of a cubic
 * Bezier curve using shared static Scalar values for scratch.
 */
package app.graphics;

public final class Triangle {
   public Point first;
   public Point second;
   public Point third;
   /**
    * Shared scratch values, so bezier is not reentrant.
    */
   private static Scalar total = new Scalar();
   private static Scalar diff = new Scalar();
   private static Scalar product = new Scalar();

   public Triangle(Point a, Point b, Point c) {
      this.first = a;
      this.second = b;
      this.third = c;
   }

   // Cubic Bezier coordinate at t, with the start point fixed at 0.
   public static int bezier(int control1, int control2, int end, Scalar t) {
      // diff holds 1 - t and is reused by all three remaining terms.
      diff.set(Scalar.ONE);
      diff.subtract(t);
      product.set(diff);
      product.multiply(diff);
      product.multiply(diff);
      // Multiplying by 0 makes the start term (1-t)^3 times P0 zero, which matches a start point
      // fixed at 0.
      product.scale(0);
      total.set(product);
      product.set(diff);
      product.multiply(diff);
      product.scale(control1);
      product.scale(3);
      product.multiply(t);
      total.add(product);
      product.set(t);
      product.multiply(t);
      product.scale(3);
      product.multiply(diff);
      product.scale(control2);
      total.add(product);
      product.set(t);
      product.multiply(t);
      product.multiply(t);
      product.scale(end);
      total.add(product);
      // The sum is truncated toward zero. For control points 10 and 10, end 10 and t 0.5, the
      // terms are 3.75, 3.75 and 1.25, giving 8.75, which returns 8.
      return total.toInt();
   }
}
