/*
 * Renders text from one strip image, using a companion data file that gives each glyph's x offset
 * and width in that strip. The constructor loads both; drawString then maps each character through
 * a 256-slot table to a glyph and draws it by clipping.
 */
package Nightshift;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BitmapFont2 {

  Image image;
  short[] glyphMetrics;
  short[] charIndex;

  public BitmapFont2(String resourceName) {
    loadFont(resourceName);
  }

  public int drawString(Graphics g, String str, int x, int y) {
    short h = (short) image.getHeight();
    for (int i = 0; i < str.length(); i++) {
      short c = (short) str.charAt(i);
      short chIdx = charIndex[c];
      if (chIdx != -1) {
        short w = glyphMetrics[1 + (chIdx * 2)];
        if (c != ' ') {
          int srcX = glyphMetrics[0 + (chIdx * 2)];
          // Clipping to a w by image-height box and shifting the whole strip left by srcX leaves
          // only this glyph visible at x.
          g.setClip(x, y, w, h);
          g.drawImage(image, x - srcX, y, Graphics.TOP | Graphics.LEFT);
        }
        // Glyphs overlap by one pixel: a width-6 glyph drawn at x=10 puts the next one at 15.
        x += w - 1;
      }
    }

    return x;
  }

  public void loadFont(String name) {
    DataInputStream in = null;
    try {
      String imageFile = "/gfx/" + name + ".png";
      String datFile = "/gfx/" + name + ".dat";
      System.out.println(imageFile);
      System.out.println(datFile);
      this.image = Image.createImage(imageFile);

      // read in the .dat map file
      in = new DataInputStream(this.getClass().getResourceAsStream(datFile));
      // After the count come one char per glyph, then an x and width pair per glyph in the same
      // order.
      short nChars = in.readShort(); // number of glyphs
      short[] newGlyphMetrics = new short[nChars * 2];
      short[] newCharIndex = new short[256];
      for (int i = 0; i < 256; i++) {
        newCharIndex[i] = (short) -1;
      }
      for (short i = 0; i < nChars; i++) {
        char c = in.readChar(); // character
        newCharIndex[(int) c] = i;
      }
      for (int i = 0; i < nChars; i++) {
        short w1 = in.readShort(); // x
        short w2 = in.readShort(); // width
        newGlyphMetrics[i * 2] = w1;
        newGlyphMetrics[(i * 2) + 1] = w2;
      }
      this.glyphMetrics = newGlyphMetrics;
      this.charIndex = newCharIndex;

    } catch (Exception e) {
    } finally {
      try {
        in.close();
      } catch (Exception e) {
      }
    }
  }
}
