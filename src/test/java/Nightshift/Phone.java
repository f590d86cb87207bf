package Nightshift;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Runs the MIDlet once per test JVM in MicroEmulator, headless, and works its keys. */
class Phone {
  static NightshiftMidlet start() {
    if (NightshiftMidlet.instance == null) {
      Headless.main(new String[] {"--resizableDevice", "128", "128", "--appclassloader", "system",
          "Nightshift.NightshiftMidlet"});
    }
    waitFor("the MIDlet", () -> NightshiftMidlet.instance != null && NightshiftMidlet.instance.canvas != null);
    return NightshiftMidlet.instance;
  }

  static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 90000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** A game action of Canvas, or a soft key code (-6, -7). */
  static int code(int key) {
    return key < 0 ? key : NightshiftMidlet.instance.canvas.getKeyCode(key);
  }

  static void hold(int key) {
    NightshiftMidlet.instance.canvas.keyPressed(code(key));
  }

  static void release(int key) {
    NightshiftMidlet.instance.canvas.keyReleased(code(key));
  }

  static void press(int key) {
    hold(key);
    release(key);
  }

  static BaseScreen screen() {
    return NightshiftMidlet.instance.currentScreen;
  }

  /** Paints a screen into an image, as the canvas does, so paint errors fail the test. */
  static void paint(BaseScreen screen) {
    Graphics g = Image.createImage(128, 128).getGraphics();
    screen.paint(g);
  }
}
