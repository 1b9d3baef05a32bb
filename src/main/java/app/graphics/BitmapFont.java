/*
 * Parses a plain-text bitmap font descriptor into a table of glyphs keyed by character code,
 * caches each parsed font by its resource id, and measures strings with the glyph metrics. The
 * loader reads the file one line at a time, collapses runs of spaces, splits each line into
 * space-separated tokens, and acts on the first token: "char" lines become glyphs, a "page" line
 * names the texture, and kerning lines stop the parse. The static key and line buffer are shared
 * by every call and every font, so loading and measuring must not run from several threads at
 * once. clearCache drops every cached font, so the next load reparses the file.
 */
package app.graphics;

import app.game.GameMain;
import app.game.ResourceRegistry;
import app.core.Picture;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class BitmapFont {
   public Hashtable glyphs = null;
   public Picture pageTexture = null;
   /**
    * One mutable key reused for every glyph lookup, so lookups allocate nothing; load also uses it
    * only to reach the class loader.
    */
   private static final CharKey scratchKey = new CharKey(0);
   private static Hashtable fontCache = new Hashtable(3);
   private static final StringBuffer lineBuffer = new StringBuffer(64);

   public static final BitmapFont load(String refId) {
      if(!fontCache.containsKey(refId)) {
         String textureRefId = "";
         Hashtable characterMap = new Hashtable(64);
         // The resource path is "/" followed by GameMain.title and then refId, with no separator
         // added between them.
         InputStream in = scratchKey.getClass().getResourceAsStream((new StringBuffer()).append("/").append(GameMain.title).append(refId).toString());
         if(in == null) {
            (new StringBuffer("BMFont: cannot find font file /")).append(refId).toString();
            GameMain.onIdle();
            // Nothing is cached on this path, so a later load with the same id tries the file
            // again.
            return null;
         }

         Vector tokens = new Vector(10, 2);
         Vector parts = new Vector(2, 1);

         while(true) {
            String line;
            try {
               line = readLine(in);
               // readLine returns an empty string both at the end of the stream and for a blank
               // line, so a blank line in the middle of the file also ends the parse.
               if(line.length() == 0) {
                  break;
               }
            } catch (Exception e) {
               (new StringBuffer("BMFont: ")).append(e.toString()).toString();
               GameMain.onIdle();
               break;
            }

            GameMain.splitInto(collapseSpaces(line), " ", tokens);
            String lineType = (String)tokens.elementAt(0);
            // Fields are read by position, tokens 1 to 8, and the text before each "=" is ignored,
            // so field order matters: "char id=65 x=10 y=0 width=8 height=12 xoffset=0 yoffset=2
            // xadvance=9" gives code 65, source (10,0), size 8x12, offset (0,2) and advance 9.
            if(lineType.equals("char")) {
               GameMain.splitInto((String)tokens.elementAt(1), "=", parts);
               int charcode = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(2), "=", parts);
               int srcX = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(3), "=", parts);
               int srcY = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(4), "=", parts);
               int width = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(5), "=", parts);
               int height = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(6), "=", parts);
               int originX = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(7), "=", parts);
               int originY = Integer.parseInt((String)parts.elementAt(1));
               GameMain.splitInto((String)tokens.elementAt(8), "=", parts);
               int xadvance = Integer.parseInt((String)parts.elementAt(1));
               characterMap.put(new CharKey(charcode), new Glyph(srcX, srcY, width, height, originX, originY, xadvance));
            } else if(!lineType.equals("kernings") && !lineType.equals("kerning")) {
               if(!lineType.equals("chars")) {
                  // Token 2 of a page line supplies the texture id with its quotes removed, so
                  // file="font.png" becomes font.png; any other line type is ignored.
                  if(lineType.equals("page")) {
                     GameMain.splitInto((String)tokens.elementAt(2), "=", parts);
                     textureRefId = GameMain.replaceAll((String)parts.elementAt(1), "\"", "");
                  }
               }
            } else {
               (new StringBuffer("BMFont: delete the kerning information from ")).append(refId).toString();
               GameMain.onIdle();
               break;
            }
         }

         try {
            in.close();
         } catch (Exception e) {
            ;
         }

         parts.removeAllElements();
         fontCache.put(refId, new BitmapFont(textureRefId, characterMap));
      }

      return (BitmapFont)fontCache.get(refId);
   }

   /**
    * Reads one byte at a time up to a line feed or the end of the stream and drops carriage
    * returns; each byte is cast straight to a char, so only single-byte text maps correctly. A
    * read error ends the line and returns whatever was read so far.
    */
   private static final String readLine(InputStream in) {
      byte[] c = new byte[1];
      lineBuffer.setLength(0);

      try {
         while(in.read(c) != -1 && c[0] != 10) {
            if(c[0] != 13) {
               lineBuffer.append((char)c[0]);
            }
         }
      } catch (Exception e) {
         ;
      }

      return lineBuffer.toString();
   }

   public static final void clearCache() {
      fontCache.clear();
   }

   /**
    * Replaces every run of spaces with a single space, so "a   b" becomes "a b". Because previous
    * starts as the first character, leading spaces are dropped entirely: " a" becomes "a".
    */
   private static String collapseSpaces(String dirtyString) {
      int slen = dirtyString.length();
      String cleanString;
      if(slen == 0) {
         cleanString = "";
      } else {
         char previous = dirtyString.charAt(0);
         StringBuffer s = new StringBuffer();

         for(int i = 0; i < slen; ++i) {
            char c = dirtyString.charAt(i);
            if(c != 32 || previous != 32) {
               s.append(c);
               previous = c;
            }
         }

         cleanString = s.toString();
      }

      return cleanString;
   }

   private BitmapFont(String textureRefId, Hashtable characterMap) {
      this.glyphs = characterMap;
      // The page texture is loaded through the registry as soon as the font is built.
      this.pageTexture = ResourceRegistry.getInstance().loadTexture(textureRefId).image;
   }

   /**
    * Characters that have no glyph advance by 0.
    */
   public final int getAdvance(char c) {
      scratchKey.charCode = c;
      Glyph g = (Glyph)this.glyphs.get(scratchKey);
      return g != null?g.xadvance:0;
   }

   /**
    * Keeps a pen position for each line and takes the widest right edge reached, pen plus originX
    * plus width; a newline resets the pen. With glyph A (advance 9) followed by glyph B (originX
    * 1, width 7), the result is 9 + 1 + 7 = 17. Characters without a glyph add nothing.
    */
   public final int getWidth(String s) {
      int maxWidth = 0;
      int currentWidth = 0;

      for(int i = 0; i < s.length(); ++i) {
         char c = s.charAt(i);
         if(c == 10) {
            currentWidth = 0;
         } else {
            scratchKey.charCode = c;
            Glyph g = (Glyph)this.glyphs.get(scratchKey);
            if(g != null) {
               int w = currentWidth + g.originX + g.width;
               if(maxWidth < w) {
                  maxWidth = w;
               }

               currentWidth += g.xadvance;
            }
         }
      }

      return maxWidth;
   }

   /**
    * Returns the tallest originY plus height over all glyphs except newline and space, so a string
    * of several lines gives the height of its tallest glyph, not the sum of the line heights.
    */
   public final int getHeight(String s) {
      int maxHeight = 0;

      for(int i = 0; i < s.length(); ++i) {
         char c = s.charAt(i);
         scratchKey.charCode = c;
         Glyph g = (Glyph)this.glyphs.get(scratchKey);
         if(c != 10 && c != 32 && g != null) {
            int h = g.originY + g.height;
            if(maxHeight < h) {
               maxHeight = h;
            }
         }
      }

      return maxHeight;
   }
}
