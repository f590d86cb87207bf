/*
 * Empty update, key-press, key-release and paint hooks; each subclass overrides the ones it needs,
 * and the rest do nothing.
 */
package Nightshift;

import javax.microedition.lcdui.Graphics;

// ==========================================
// BaseScreen - State machine base class
// ==========================================
class BaseScreen {
  public void update(int deltaTime) {}

  public void handleKey(int keyCode, int action) {}

  public void handleKeyRelease(int keyCode, int action) {}

  public void paint(Graphics g) {}
}
