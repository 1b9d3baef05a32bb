/*
 * Image wrapper that records a picture with its width, height and source path, built either from a
 * picture already loaded or by loading an asset by path. If loading or measuring fails, the
 * constructor still returns, leaving the fields that were not yet set at null or zero.
 */
package app.graphics;

import app.core.Picture;
import app.game.GameMain;

public final class Texture {
   public Picture image;
   public int width;
   public int height;
   public String path;

   private Texture() {
   }

   public Texture(String path, Picture texture) {
      try {
         this.image = texture;
         this.width = this.image.getWidth();
         this.height = this.image.getHeight();
         this.path = path;
      } catch (Exception e) {
         (new StringBuffer("CCTexture2D: cannot load ")).append(path).append(" because ").append(e.toString()).toString();
         GameMain.onIdle();
      }

   }

   public Texture(String path) {
      // A path starting with "http:" is not loaded at all, so image stays null and the size stays
      // zero; only the path is kept.
      if(!path.startsWith("http:")) {
         try {
            // The asset path is read from the resource root, so "img/a.png" becomes "/img/a.png".
            this.image = Picture.fromAsset((new StringBuffer("/")).append(path).toString());
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
         } catch (Exception e) {
            (new StringBuffer("CCTexture2D: cannot load ")).append(path).append(" because ").append(e.toString()).toString();
            GameMain.onIdle();
         }
      }

      this.path = path;
   }
}
