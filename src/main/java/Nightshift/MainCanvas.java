package Nightshift;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

class MainCanvas extends FullCanvas {
    BaseScreen screen;

    public void paint(Graphics g) {
        // screen must be set before the first paint; startApp sets it before setCurrent.
        screen.paint(g);
    }

    /**
     * The soft keys (-6, -7) get their own action codes, 100 and 101, in place of getGameAction's
     * result. Screens treat these like FIRE.
     */
    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Map left/right soft keys to their own action codes
        if (keyCode == -6) action = 100; // Left soft key
        else if (keyCode == -7) action = 101; // Right soft key
        screen.handleKey(keyCode, action);
    }

    public void keyReleased(int keyCode) {
        screen.handleKeyRelease(keyCode, getGameAction(keyCode));
    }
}
