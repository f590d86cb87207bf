package Nightshift;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the game loop on its own thread. Screens request game start, return to menu or exit through
 * pendingState, and the loop swaps screens only after the current frame's update.
 */
public class NightshiftMidlet extends MIDlet implements Runnable {
    Thread gameThread;
    Display display;
    BaseScreen currentScreen;
    MainCanvas canvas;
    int frameDelay = 100;
    int lastTime = -1;
    static NightshiftMidlet instance;

    // Pending state: 0=none, 1=start game at stage 0, 3=start game at stage 6, 2=back to menu, 42=exit
    int pendingState = 0;
    int pendingScore = 0; // score to submit for high score check

    public void startApp() {
        instance = this;
        Resources.loadText("/data/texts.txt");
        ScoreStore.load();
        Resources.loadImages();
        display = Display.getDisplay(this);
        currentScreen = new MenuScreen(0);
        canvas = new MainCanvas();
        canvas.screen = currentScreen;
        display.setCurrent(canvas);
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        ScoreStore.save();
    }

    public void run() {
        int accumulator = 0;
        while (currentScreen != null) {
            // Only differences of this truncated value are used, and int subtraction still gives
            // the right gap after it wraps.
            int currentTime = (int) System.currentTimeMillis();
            int elapsed;
            // The first pass counts as exactly one frame, so the first update gets frameDelay.
            if (lastTime == -1) {
                lastTime = currentTime;
                elapsed = frameDelay;
            } else {
                elapsed = currentTime - lastTime;
            }
            // Updates run only when more than frameDelay ms have passed; otherwise the thread
            // sleeps for the rest of the frame.
            if (elapsed > frameDelay) {
                accumulator += elapsed;
                // Once the summed frame times pass 3000 ms, lights are switched on again if
                // lightsOn is set.
                if (accumulator > 3000) {
                    accumulator = 0;
                    if (ScoreStore.lightsOn) {
                        Effects.setLights(true);
                    }
                }
                lastTime += elapsed;
                currentScreen.update(elapsed);
                canvas.repaint();
            } else {
                try {
                    Thread.sleep(frameDelay - elapsed);
                } catch (Exception e) {
                }
            }

            // Handle pending state transitions
            if (pendingState == 1) { // Start game at stage 0
                pendingState = 0;
                currentScreen = null;
                currentScreen = new Level(0);
                canvas.screen = currentScreen;
            }
            if (pendingState == 3) { // Start game at stage 6
                pendingState = 0;
                currentScreen = null;
                currentScreen = new Level(6);
                canvas.screen = currentScreen;
            }
            if (pendingState == 2) { // Back to menu
                pendingState = 0;
                currentScreen = null;
                // Check if score qualifies for high score entry
                if (ScoreStore.qualifies(pendingScore)) {
                    currentScreen = new MenuScreen(4); // Name entry
                } else {
                    currentScreen = new MenuScreen(1); // Show main menu
                }
                canvas.screen = currentScreen;
            }
            // pendingState is left at 42; the null currentScreen ends the loop.
            if (pendingState == 42) {
                currentScreen = null;
                canvas = null;
                display.setCurrent(null);
                notifyDestroyed();
            }
        }
    }
}
