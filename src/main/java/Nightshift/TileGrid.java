/*
 * Holds a byte map of 8x8 tiles loaded from a resource, plus one bitmask per row that records
 * which tiles need redrawing. Writes through setTile, putTile or markDirty set those bits; paint
 * redraws just the flagged tiles into a 128x128 offscreen image, clears the bits and copies the
 * image out.
 */
package Nightshift;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TileGrid {

  /**
   * Row masks are ints with one bit per column, so markDirty is limited to this many columns.
   */
  int columns = 16;
  int width, height;
  byte[] tiles;
  int[] dirtyRows;

  Image tileset = Resources.tilesetImage;
  Image buffer;

  public TileGrid() {
  }

  public void setSize(int w, int h) {
    width = w;
    height = h;
    int area = w * h;
    // The arrays only grow; a smaller map reuses the larger arrays.
    if (tiles == null || tiles.length < area) {
      tiles = new byte[area];
    }
    if (dirtyRows == null || dirtyRows.length < h) {
      dirtyRows = new int[h];
    }
  }

  public boolean loadFromResource(String path) {
    InputStream is = null;
    try {
      is = this.getClass().getResourceAsStream(path);
      // The header holds width, then height, each read as one byte followed by three skipped
      // bytes.
      int w = is.read();
      is.skip(3);
      int h = is.read();
      is.skip(3);
      System.out.println("W=" + w + " H=" + h);
      setSize(w, h);

      // A stream may hand over fewer bytes a read; a map that ends early fails the load.
      new DataInputStream(is).readFully(tiles, 0, width * height);
      for (int i = 0; i < width * height; i++) {
        tiles[i] = (byte) Math.abs(tiles[i]);
      }
    } catch (Exception e) {
      return false;
    } finally {
      try {
        is.close();
      } catch (Exception e) {
      }
    }
    markDirty(0, 0, width, height);
    return true;
  }

  /**
   * Converts pixels to an array index: x=37, y=15 with width 16 gives tile (4, 1), index 20.
   */
  public int indexOf(int x, int y) {
    int tx = x / 8;
    int ty = y / 8;
    return (width * ty) + tx;
  }

  public byte getTile(int idx) {
    return tiles[idx];
  }

  public byte tileAt(int x, int y) {
    int tx = x / 8;
    int ty = y / 8;
    return tiles[(width * ty) + tx];
  }

  /**
   * setTile takes pixel coordinates; putTile below takes tile coordinates.
   */
  public void setTile(int x, int y, byte v) {
    int tx = x / 8;
    int ty = y / 8;
    tiles[(ty * width) + tx] = v;
    dirtyRows[ty] |= 1 << tx;
  }

  public void putTile(int x, int y, byte v) {
    tiles[y * width + x] = v;
    dirtyRows[y] |= 1 << x;
  }

  public void markDirty(int x, int y, int w, int h) {
    if (x + w > columns) {
      w = columns - x;
    }
    /* set one dirty bit per tile column in each row */
    for (int ay = y; ay < y + h; ay++) {
      int row = dirtyRows[ay];
      for (int ax = x; ax < x + w; ax++) {
        row |= (1 << ax);
      }
      dirtyRows[ay] = row;
    }
  }

  public void paint(Graphics g) {
    /* redraw only dirty tiles */
    if(buffer == null) {
         buffer = Image.createImage(128, 128);
    }
    Graphics bg = buffer.getGraphics();
    int px = 0, py = 0;
    for (int ay = 0; ay < height; ay++) {
      int row = dirtyRows[ay];
      px = 0;
      dirtyRows[ay] = 0;
      py = ay * 8;
      int ti = (ay * width);
      // Bits are consumed lowest first, one column per bit, and the loop stops once no higher bits
      // remain.
      while (row != 0) {
        if ((row & 0x01) != 0) {
          byte tile = tiles[ti];
          bg.setClip(px, py, 8, 8);
          // The tileset is one horizontal strip; shifting it left by tile*8 under an 8x8 clip
          // draws that tile.
          bg.drawImage(tileset, px - (tile * 8), py, Graphics.TOP | Graphics.LEFT);
        }
        px += 8;
        ti++;
        row >>= 1;
      }
    }
    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

}
