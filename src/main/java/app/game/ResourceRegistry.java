/*
 * One static Hashtable keyed by path backs every method. loadTexture is the only method that
 * builds textures, while addTexture and the removers only change the map. Console.unload releases
 * an atlas's sheet here, and removing an entry leaves the Texture object itself untouched for
 * anyone still holding it.
 */
package app.game;

import app.graphics.Texture;

import java.util.Hashtable;

/**
 * The texture cache: one Texture per path, loaded from the density folder on first use and kept
 * until it is released. Textures built in code are added under their path.
 */
public final class ResourceRegistry {
   private static final ResourceRegistry instance = new ResourceRegistry();
   private static final Hashtable textures = new Hashtable(32);

   private ResourceRegistry() {
   }

   public static ResourceRegistry getInstance() {
      return instance;
   }

   /**
    * Loads path into the cache unless it is there already.
    */
   public static void register(String path) {
      instance.loadTexture(path);
   }

   /**
    * Drops path from the cache, so the next load reads the file again.
    */
   public static void release(String path) {
      textures.remove(path);
   }

   /**
    * The cached texture, or one loaded now. A texture whose image did not load is returned but not
    * kept, so a later call tries again.
    */
   public final synchronized Texture loadTexture(String path) {
      // Synchronized, so two first loads of the same path build it only once.
      Texture texture = (Texture)textures.get(path);
      if (texture == null) {
         texture = new Texture(path);
         if (texture.image != null) {
            textures.put(path, texture);
         }
      }
      return texture;
   }

   public final Texture findTexture(String path) {
      // Looks only in the cache and gives null for an absent path; it never loads.
      return (Texture)textures.get(path);
   }

   public final void addTexture(Texture texture) {
      // Replaces any texture already stored under that path.
      textures.put(texture.path, texture);
   }

   public final void removeTexture(String path) {
      textures.remove(path);
   }
}
