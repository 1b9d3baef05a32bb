/*
 * Hashtable key around a mutable character code; equality and hash depend only on that code, and
 * comparing with any other class throws ClassCastException.
 */
package app.graphics;

public final class CharKey {
   public int charCode = 0;

   public CharKey(int charCode) {
      this.charCode = charCode;
   }

   @Override
   public final boolean equals(Object other) {
      return other != null?((CharKey)other).charCode == this.charCode:false;
   }

   @Override
   public final int hashCode() {
      return this.charCode;
   }
}
