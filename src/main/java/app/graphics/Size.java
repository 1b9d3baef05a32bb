/*
 * Mutable integer width and height pair; outside code builds one with the no-argument constructor,
 * which gives zeros, or with the factory.
 */
package app.graphics;

public final class Size {
   public int width = 0;
   public int height = 0;

   public Size() {
      this(0, 0);
   }

   private Size(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public static Size of(int width, int height) {
      return new Size(width, height);
   }

   @Override
   public final String toString() {
      // Prints as <width, height>, for example <3, 4>.
      return (new StringBuffer("<")).append(this.width).append(", ").append(this.height).append(">").toString();
   }
}
