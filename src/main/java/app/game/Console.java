/*
 * Two caches sit over ResourceRegistry: frames maps a name to its Sprite, and atlases maps an
 * atlas file to the Vector that unload later walks. load is the entry point: an ".xml" name is
 * routed to loadAtlas, which fills frames from the atlas XML, and any other name becomes a frame
 * over the whole texture. Entries stay until release or unload removes them, and a later load then
 * builds a new frame.
 */
package app.game;

import android.util.Xml;

import app.GameConfig;
import app.context.AppContext;
import app.core.Picture;
import app.graphics.Rect;
import app.graphics.Sprite;
import app.graphics.Texture;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sprite frames by name. A frame comes from a loaded atlas or, when no atlas holds the name, is
 * the whole image file of that name, taken through the texture cache. Frames are shared by
 * everyone who loads the name until it is released.
 */
public final class Console {
   private static final Console instance = new Console();
   /**
    * Keyed by frame name across all atlases, so a later atlas or add with the same name replaces
    * the earlier frame.
    */
   private static final Hashtable frames = new Hashtable(64);
   /**
    * Frame names and sheet path of each loaded atlas, by atlas file name.
    */
   private static final Hashtable atlases = new Hashtable(8);

   private Console() {
   }

   public static Console getInstance() {
      return instance;
   }

   public static void print(String line) {
      (new StringBuffer("Console: ")).append(line).toString();
      GameMain.onIdle();
   }

   /**
    * The frame of that name. An atlas file name (".xml") loads the atlas and gives null. A name
    * no atlas holds loads its own image; if that fails the frame has a texture without an image
    * and is not kept.
    */
   public static Sprite load(String name) {
      if (name.endsWith(".xml")) {
         loadAtlas(name);
         return null;
      }
      // Locked so that two threads asking for the same name share one frame instead of each
      // building and storing its own.
      synchronized (frames) {
         Sprite frame = (Sprite)frames.get(name);
         if (frame == null) {
            Texture texture = ResourceRegistry.getInstance().loadTexture(name);
            frame = Sprite.of(texture, Rect.of(0, 0, texture.width, texture.height));
            frame.name = name;
            if (texture.image != null) {
               frames.put(name, frame);
            }
         }
         return frame;
      }
   }

   public static void preload(String name) {
      load(name);
   }

   public static void release(String name) {
      frames.remove(name);
   }

   /**
    * A frame over the whole picture, not yet kept as a frame; its texture goes into the texture
    * cache under name when there is a picture.
    */
   public static Sprite createSprite(String name, Picture picture) {
      Texture texture = new Texture(name, picture);
      // A null picture gives a texture that stays out of the cache, so it never hides a file of
      // that name from loadTexture.
      if (picture != null) {
         ResourceRegistry.getInstance().addTexture(texture);
      }
      Sprite frame = Sprite.of(texture, Rect.of(0, 0, texture.width, texture.height));
      frame.name = name;
      return frame;
   }

   public static void add(Sprite frame) {
      frames.put(frame.name, frame);
   }

   /**
    * Reads an atlas from the density folder (TextureAtlas XML: imagePath, then one SubTexture per
    * frame with name, x, y, width, height and, for trimmed frames, frameX, frameY, frameWidth,
    * frameHeight). A missing atlas adds nothing. Loading it again changes nothing.
    */
   public static void loadAtlas(String file) {
      // Checked before any reading, so a file already tried, even one that failed, is not read
      // again until unload removes its entry.
      if (atlases.containsKey(file)) {
         return;
      }
      // Element 0 is the sheet's path and the rest are frame names; unload relies on that order.
      Vector names = new Vector(16, 16);
      try {
         // The path joins the density folder and the file: density 2 and "ui.xml" give
         // "hdpi/ui.xml". GameConfig.init must have run first.
         InputStream in = AppContext.assets.open(GameConfig.folders[GameConfig.density] + file);
         try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Texture sheet = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
               if (event != XmlPullParser.START_TAG) {
                  continue;
               }
               if (parser.getName().equals("TextureAtlas")) {
                  sheet = ResourceRegistry.getInstance().loadTexture(parser.getAttributeValue(null, "imagePath"));
                  names.addElement(sheet.path);
               } else if (parser.getName().equals("SubTexture") && sheet != null) {
                  Sprite frame = Sprite.of(sheet, Rect.of(intAttribute(parser, "x", 0), intAttribute(parser, "y", 0), intAttribute(parser, "width", 0), intAttribute(parser, "height", 0)));
                  frame.name = parser.getAttributeValue(null, "name");
                  // The offsets are negated, so frameX -3 puts origin.x at 3. Without frameWidth
                  // or frameHeight, the content size stays as Sprite.of set it.
                  frame.origin.x = -intAttribute(parser, "frameX", 0);
                  frame.origin.y = -intAttribute(parser, "frameY", 0);
                  frame.contentSize.width = intAttribute(parser, "frameWidth", frame.contentSize.width);
                  frame.contentSize.height = intAttribute(parser, "frameHeight", frame.contentSize.height);
                  frames.put(frame.name, frame);
                  names.addElement(frame.name);
               }
            }
         } finally {
            in.close();
         }
      } catch (Exception e) {
         (new StringBuffer("Console: no atlas ")).append(file).append(" (").append(e.toString()).append(")").toString();
         GameMain.onIdle();
      }
      // Stored even after a failure, so a missing or malformed atlas is recorded with whatever
      // names were read before the error, and unload can still drop those frames.
      atlases.put(file, names);
   }

   public static void registerAtlas(String file) {
      loadAtlas(file);
   }

   public static void loadAnimation(String file) {
      loadAtlas(file);
   }

   /**
    * Drops the atlas's frames and its sheet from the caches.
    */
   public static void unload(String file) {
      Vector names = (Vector)atlases.remove(file);
      if (names != null && !names.isEmpty()) {
         // Counts down to index 1 and stops there, removing every frame name but not element 0:
         // names of size 3 visit 2 and then 1. The sheet path at 0 is released from the texture
         // cache instead.
         for (int i = names.size(); i-- != 1; ) {
            frames.remove(names.elementAt(i));
         }
         ResourceRegistry.release((String)names.elementAt(0));
      }
   }

   private static int intAttribute(XmlPullParser parser, String name, int fallback) {
      String value = parser.getAttributeValue(null, name);
      // A value that is not an integer throws NumberFormatException, which ends the parse in
      // loadAtlas's catch.
      return value == null ? fallback : Integer.parseInt(value);
   }
}
