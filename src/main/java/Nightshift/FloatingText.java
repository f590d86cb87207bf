/*
 * Keeps a static singly linked list of short-lived text labels: spawn pushes one at the head with
 * 20 frames of life, and drawAll draws each one a pixel higher per call, unlinking it once its
 * life runs out.
 */
package Nightshift;

import javax.microedition.lcdui.Graphics;

class FloatingText {

  static FloatingText list;
  FloatingText link;
  String text;
  int x, y;
  int life;

  static void spawn(String text, int x, int y) {
    FloatingText item = new FloatingText();
    item.text = text;
    item.x = x;
    item.y = y;
    item.life = 20;
    item.link = list;
    list = item;
  }

  static FloatingText remove(FloatingText item) {
    if (list == item) {
      list = list.link;
      return list;
    }
    for (FloatingText walk = list, next = list.link; next != null; walk = next, next = next.link) {
      if (next == item) {
        walk.link = next.link;
        next = walk.link;
        return next;
      }
    }
    return null;
  }

  static void drawAll(Graphics g) {
    FloatingText ft = list;
    while (ft != null) {
      if (ft.life-- > 0) {
        ft.y--;
        Resources.font1.drawString(g, ft.text, ft.x, ft.y);
        ft = ft.link;
      } else {
        // remove returns the node after the removed one, so the walk continues from there.
        ft = remove(ft);
      }
    }
  }
}
