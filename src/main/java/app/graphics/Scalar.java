/*
 * Mutable wrapper around a double in which each operation rewrites the value in place and returns
 * nothing, so a result is built by chaining calls on one instance. The shared constants are final
 * references to mutable objects, so they should only ever be passed as arguments; calling a
 * mutating method on one changes it for every user.
 */
package app.graphics;

public final class Scalar {
   public static final Scalar ZERO = new Scalar(0.0D);
   public static final Scalar ONE = new Scalar(1.0D);
   public static final Scalar EPSILON;
   public static final Scalar PI;
   public static final Scalar DEGREES_180;
   private double value = 0.0D;

   static {
      new Scalar(2.0D);
      new Scalar(3.0D);
      new Scalar(5.0D);
      new Scalar(10.0D);
      new Scalar(100.0D);
      new Scalar(0.5D);
      new Scalar(0.3333333432674408D);
      new Scalar(0.10000000149011612D);
      EPSILON = new Scalar(0.009999999776482582D);
      new Scalar(Math.sqrt(2.0D));
      new Scalar(Math.sqrt(0.5D));
      new Scalar(6.283185307179586D);
      PI = new Scalar(3.141592653589793D);
      new Scalar(1.5707963267948966D);
      new Scalar(0.7853981633974483D);
      new Scalar(0.39269908169872414D);
      DEGREES_180 = new Scalar(180.0D);
      new Scalar(2.7182817459106445D);
      new Scalar(0.6931471824645996D);
      new Scalar(2.3025851249694824D);
      new Scalar(2.3025851249694824D);
      new Scalar(1.4426950216293335D);
      new Scalar((double)Float.MAX_VALUE);
      new Scalar((double)Float.MIN_VALUE);
      new Scalar((0.0D / 0.0));
      new Scalar(Double.POSITIVE_INFINITY);
      new Scalar(Double.NEGATIVE_INFINITY);
      new Scalar(-1.0D);
      double[] bases = new double[]{1.0D, 1.5D};
      double[] highParts = new double[]{0.0D, 0.5849624872207642D};
      double[] lowParts = new double[]{0.0D, 1.350039202129749E-8D};
   }

   public Scalar() {
   }

   public Scalar(double value) {
      this.value = value;
   }

   public final void ceil() {
      this.value = Math.ceil(this.value);
   }

   public final void setInt(int i) {
      this.value = (double)i;
   }

   public final void setLong(long ts) {
      this.value = (double)ts;
   }

   public final void set(Scalar scalar) {
      this.value = scalar.value;
   }

   /**
    * Truncates toward zero, so 2.7 gives 2 and -2.7 gives -2, and NaN gives 0.
    */
   public final int toInt() {
      return (int)this.value;
   }

   public final void scale(int i) {
      this.value *= (double)i;
   }

   public final void multiply(Scalar scalar) {
      this.value *= scalar.value;
   }

   /**
    * A zero value is left as it is rather than becoming infinity.
    */
   public final void invert() {
      if(this.value != 0.0D) {
         this.value = 1.0D / this.value;
      }

   }

   /**
    * Division by zero follows double rules and gives infinity or NaN, not an exception.
    */
   public final void divideByInt(int i) {
      this.value /= (double)i;
   }

   public final void divide(Scalar scalar) {
      this.value /= scalar.value;
   }

   public final void sqrt() {
      this.value = Math.sqrt(this.value);
   }

   public final void add(Scalar scalar) {
      this.value += scalar.value;
   }

   public final void sin() {
      this.value = Math.sin(this.value);
   }

   public final void subtract(Scalar scalar) {
      this.value -= scalar.value;
   }

   public final void cos() {
      this.value = Math.cos(this.value);
   }

   /**
    * Like atMost, this returns false whenever either value is NaN.
    */
   public final boolean atLeast(Scalar scalar) {
      return this.value >= scalar.value;
   }

   /**
    * True only strictly inside about plus or minus 1e-6, so a value of exactly 1e-6 does not count
    * as zero.
    */
   public final boolean isZero() {
      return this.value < 9.999999974752427E-7D && this.value > -9.999999974752427E-7D;
   }

   public final boolean atMost(Scalar scalar) {
      return this.value <= scalar.value;
   }

   @Override
   public final String toString() {
      return String.valueOf(this.value);
   }
}
