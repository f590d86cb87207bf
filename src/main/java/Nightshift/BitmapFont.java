/*
 * Draws text from one image strip that holds a row of 8-pixel-wide glyphs in charset order. The
 * constructor fills static lookup tables that every instance shares, mapping a character code to
 * its slot and storing each slot's source x (8 times the slot) and its width. stringWidth adds up
 * the same widths, so callers can center text before drawString draws it.
 */
package Nightshift;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ==========================================
// BitmapFont - Bitmap font rendering
// ==========================================
class BitmapFont {
  Image image;

  static String charset = " ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_0123456789:\u00BA+/&-!?.,;=\u00C4\u00D6\u00DC\u00C7\u00C9\u00DA\u00D9\u00C1\u00D3\u00D1\u00CD\u00C3";
  static short[] glyphMetrics = new short[charset.length() * 2];
  static short[] charIndex = new short[256];

  public BitmapFont(String resource) {
    try { image = Image.createImage(resource); } catch (IOException e) {}
    for (int i = 0; i < charIndex.length; i++) charIndex[i] = -1;
    for (short i = 0; i < charset.length(); i++) {
      char c = charset.charAt(i);
      charIndex[c] = i;
      glyphMetrics[i * 2] = (short)(i * 8);
      glyphMetrics[i * 2 + 1] = 8;
    }
  }

  public int drawString(Graphics g, String text, int x, int y) {
    int srcH = image.getHeight();
    for (int i = 0; i < text.length(); i++) {
      short c = (short) text.charAt(i);
      if (c < 0 || c > 255) continue;
      short idx = charIndex[c];
      if (idx == -1) continue;
      int w = glyphMetrics[idx * 2 + 1];
      int srcOffset = glyphMetrics[idx * 2];
      g.setClip(x, y, w, srcH);
      // The clip shows one cell while the strip is shifted left by the glyph's offset, so 'B' in
      // slot 2 draws the strip at x-16. The clip is left narrowed after the call.
      g.drawImage(image, x - srcOffset, y, 0);
      x += w;
    }
    return x;
  }

  public int stringWidth(String text) {
    int total = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Characters above 255 or not in charset add no width, which matches drawString.
      if (c > 255) continue;
      short idx = charIndex[c];
      if (idx != -1) total += glyphMetrics[idx * 2 + 1];
    }
    return total;
  }
}
