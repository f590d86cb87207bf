/*
 * Runs the intro, main menu, credits, high score, name entry and options screens as one state
 * machine chosen by mode. handleKey changes mode, selected, column, row and name, update times the
 * intro, and paint draws the current mode from that state. To start a game or exit, the menu
 * writes a code into the midlet's pendingState, which the midlet's run loop checks on each pass.
 * Name entry stores the pending score through ScoreStore and then shows the table.
 */
package Nightshift;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ==========================================
// MenuScreen - All menu/title screens
// mode: 0=intro, 1=main menu, 2=credits, 3=highscores, 4=name entry, 5=options
// ==========================================
class MenuScreen extends BaseScreen {
  Image publisherImage;
  Image logoImage;
  Image titleImage;
  Image creditsImage;
  Image highscoreImage;
  /**
   * Highlighted entry, 0 to 5 in the main menu and 0 to 3 in options.
   */
  int selected = 0;
  int mode = 0;
  /**
   * Intro step: 0 shows the publisher image and 1 the logo; either a key or the timer moves it on.
   */
  int phase = 0;
  /**
   * Counts update calls during the intro and is reset when it fires.
   */
  int timer;
  BitmapFont font;
  BitmapFont2 menuFont;
  /**
   * Name entry cursor over the three-row character grid; column wraps within 0 to 10 and row
   * within 0 to 2.
   */
  int column = 0;
  int row = 0;
  /**
   * Entered name, at most 7 characters; nameTemplate supplies the underscores that pad it to 7 on
   * screen, so BOB shows as BOB____.
   */
  String name = "";
  String nameTemplate = "_______";

  /**
   * Only startMode 0 loads the two intro images, and only mode 0 draws them; an exception stops
   * loading and leaves the remaining images null.
   */
  public MenuScreen(int startMode) {
    font = Resources.font1;
    menuFont = new BitmapFont2("fontmenu");
    try {
      titleImage = Image.createImage("/gfx/Title.png");
      if (startMode == 0) {
        publisherImage = Image.createImage("/gfx/Publisher.png");
        logoImage = Image.createImage("/gfx/G3logo.png");
      }
    } catch (Exception e) {}
    Effects.playSound(0);
    mode = startMode;
  }

  void drawCredits(Graphics g) {
    if (creditsImage == null) {
      try { creditsImage = Image.createImage("/gfx/Credits.png"); } catch (Exception e) {}
    }
    g.drawImage(creditsImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.setColor(0);
    g.fillRect(0, creditsImage.getHeight(), NightshiftMidlet.instance.canvas.getWidth(),
        NightshiftMidlet.instance.canvas.getHeight() - creditsImage.getHeight());
    // The text starts 2 pixels below the image, and each line is 8 pixels lower.
    int y = 2 + creditsImage.getHeight();
    int lineHeight = 8;
    int w = NightshiftMidlet.instance.canvas.getWidth();
    font.drawString(g, Resources.getLine(13), (w - font.stringWidth(Resources.getLine(13))) / 2, y);
    font.drawString(g, Resources.getLine(14), (w - font.stringWidth(Resources.getLine(14))) / 2, y + lineHeight);
    font.drawString(g, Resources.getLine(15), (w - font.stringWidth(Resources.getLine(15))) / 2, y + 2 * lineHeight);
    font.drawString(g, Resources.getLine(16), (w - font.stringWidth(Resources.getLine(16))) / 2, y + 3 * lineHeight);
    font.drawString(g, Resources.getLine(17), (w - font.stringWidth(Resources.getLine(17))) / 2, y + 4 * lineHeight);
    font.drawString(g, Resources.getLine(18), (w - font.stringWidth(Resources.getLine(18))) / 2, y + 5 * lineHeight);
  }

  // Write a number as zero-padded digits into a fixed-length buffer
  void writeDigits(int value, StringBuffer buf, int digits) {
    // Fills positions digits-1 down to 0 with the lowest decimal digits, so 1234 gives 01234 and
    // 123456 gives 23456; buf must already be at least digits long.
    while (digits-- > 0) {
      buf.setCharAt(digits, (char)(48 + value % 10));
      value /= 10;
    }
  }

  void drawHighscores(Graphics g) {
    if (highscoreImage == null) {
      try { highscoreImage = Image.createImage("/gfx/Highscore.png"); } catch (Exception e) {}
    }
    // The clip is reset first because drawString leaves it set to the last glyph cell, which would
    // crop the image and the fill.
    g.setClip(0, 0, NightshiftMidlet.instance.canvas.getWidth(), NightshiftMidlet.instance.canvas.getHeight());
    g.drawImage(highscoreImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.setColor(0);
    g.fillRect(0, highscoreImage.getHeight(), NightshiftMidlet.instance.canvas.getWidth(),
        NightshiftMidlet.instance.canvas.getHeight() - highscoreImage.getHeight());
    StringBuffer buf = new StringBuffer(5);
    // setCharAt needs an index below the length, so the buffer is sized to 5 before writeDigits
    // writes into it.
    buf.setLength(5);
    for (int i = 0; i < 10; i++) {
      writeDigits(ScoreStore.scores[i], buf, 5);
      // Ten rows 8 pixels apart, from y 40 to 112, each holding a 5-digit score, a space and the
      // name.
      font.drawString(g, "" + buf + " " + ScoreStore.names[i], 5, (5 + i) * 8);
    }
  }

  void drawNameEntry(Graphics g) {
    int w = NightshiftMidlet.instance.canvas.getWidth();
    int h = NightshiftMidlet.instance.canvas.getHeight();
    g.setColor(0);
    g.setClip(0, 0, w, h);
    g.fillRect(0, 0, w, h);
    int x = (w - font.stringWidth(Resources.getLine(23))) / 2;
    font.drawString(g, Resources.getLine(23), x, 10);
    x = (w - font.stringWidth(Resources.getLine(24))) / 2;
    font.drawString(g, Resources.getLine(24), x, 20);
    x = (w - font.stringWidth(Resources.getLine(25))) / 2;
    font.drawString(g, Resources.getLine(25), x, 30);
    String nameDisplay = name + nameTemplate.substring(0, 7 - name.length());
    x = (w - font.stringWidth(nameDisplay)) / 2;
    font.drawString(g, nameDisplay, x, 50);
    x = (w - font.stringWidth(Resources.getLine(26))) / 2;
    font.drawString(g, Resources.getLine(26), x, 70);
    font.drawString(g, Resources.getLine(27), x, 80);
    font.drawString(g, Resources.getLine(28), x, 90);
    g.setColor(255, 255, 0);
    g.setClip(0, 0, w, h);
    // A 9-pixel box around the cell at column*8, row*10 from the grid origin; column 2, row 1 puts
    // its corner at x+15, y 79.
    g.drawRect(x + column * 8 - 1, 70 + row * 10 - 1, 9, 9);
  }

  public void paint(Graphics g) {
    int y = 25;
    switch (mode) {
      case 0: // Intro (publisher/logo)
        if (phase == 0) {
          g.drawImage(publisherImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        } else {
          g.setColor(0);
          g.fillRect(0, 0, NightshiftMidlet.instance.canvas.getWidth(), NightshiftMidlet.instance.canvas.getHeight());
          g.drawImage(logoImage, NightshiftMidlet.instance.canvas.getWidth() / 2,
              NightshiftMidlet.instance.canvas.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        break;
      case 1: // Main menu
        // The main menu drops these images so they can be collected; credits and high scores load
        // theirs again when needed.
        logoImage = null;
        publisherImage = null;
        creditsImage = null;
        highscoreImage = null;
        g.drawImage(titleImage, 0, 0, 0);
        g.drawImage(Resources.arrowImage, 60, 27 + this.selected * 12, 0);
        menuFont.drawString(g, Resources.getLine(0), 77, y); y += 12;
        menuFont.drawString(g, Resources.getLine(1), 77, y); y += 12;
        menuFont.drawString(g, Resources.getLine(2), 77, y); y += 12;
        menuFont.drawString(g, Resources.getLine(3), 77, y); y += 12;
        menuFont.drawString(g, Resources.getLine(4), 77, y); y += 12;
        menuFont.drawString(g, Resources.getLine(5), 77, y);
        break;
      case 2: // Credits
        drawCredits(g);
        break;
      case 3: // Highscores
        drawHighscores(g);
        break;
      case 4: // Name entry
        drawNameEntry(g);
        break;
      case 5: // Options
        g.drawImage(titleImage, 0, 0, 0);
        g.drawImage(Resources.arrowImage, 60, 27 + this.selected * 12, 0);
        if (ScoreStore.soundOn) {
          menuFont.drawString(g, Resources.getLine(6), 77, y);
        } else {
          menuFont.drawString(g, Resources.getLine(7), 77, y);
        }
        y += 12;
        if (ScoreStore.vibraOn) {
          menuFont.drawString(g, Resources.getLine(8), 77, y);
        } else {
          menuFont.drawString(g, Resources.getLine(9), 77, y);
        }
        y += 12;
        if (ScoreStore.lightsOn) {
          menuFont.drawString(g, Resources.getLine(10), 77, y);
        } else {
          menuFont.drawString(g, Resources.getLine(11), 77, y);
        }
        y += 12;
        menuFont.drawString(g, Resources.getLine(12), 77, y);
        break;
    }
  }

  public void handleKey(int keyCode, int action) {
    switch (mode) {
      case 0: // Intro - skip on any key
        // A key does what the timer does: it moves from the publisher image to the logo, then from
        // the logo to the main menu.
        if (phase == 0) {
          phase = 1;
        } else {
          phase = 0;
          mode = 1;
        }
        break;

      case 1: // Main menu navigation
        switch (action) {
          case Canvas.UP:
            this.selected--;
            break;
          case Canvas.DOWN:
            this.selected++;
            break;
          case Canvas.FIRE:
          case 100: // Left soft key
          case 101: // Right soft key
            switch (this.selected) {
              case 0: // Start game at stage 0
                // A request is written only while no other one is pending; this screen keeps
                // running until the midlet's run loop replaces it.
                if (NightshiftMidlet.instance.pendingState == 0) {
                  Effects.stopSound();
                  NightshiftMidlet.instance.pendingState = 1;
                }
                break;
              case 1: // Start game at stage 6
                if (NightshiftMidlet.instance.pendingState == 0) {
                  Effects.stopSound();
                  NightshiftMidlet.instance.pendingState = 3;
                }
                break;
              case 2: mode = 2; break;  // Credits
              case 3: mode = 3; break;  // View highscores
              case 4: mode = 5; this.selected = 0; break; // Options
              case 5: // Exit
                if (NightshiftMidlet.instance.pendingState == 0) {
                  NightshiftMidlet.instance.pendingState = 42;
                  Effects.stopSound();
                }
                break;
            }
            break;
          default:
            break;
        }
        // Selection wraps, so up from 0 reaches 5 and down from 5 reaches 0.
        if (this.selected < 0) {
          this.selected = 5;
        } else if (this.selected > 5) {
          this.selected = 0;
        }
        break;

      case 2: // Credits - any key back
        mode = 1;
        break;
      case 3: // Highscores - any key back
        mode = 1;
        break;

      case 4: // Name entry
        switch (action) {
          case Canvas.UP:
            row--;
            break;
          case Canvas.LEFT:
            column--;
            // On the bottom row, columns 5 to 8 are skipped: left from 9 lands on 4, and right
            // from 4 lands on 9.
            if (row == 2 && column > 4 && column < 9) column = 4;
            break;
          case Canvas.DOWN:
            row++;
            break;
          case Canvas.RIGHT:
            column++;
            if (row == 2 && column > 4 && column < 9) column = 9;
            break;
          case Canvas.FIRE:
          case 100:
          case 101: {
            // Rows hold 11 entries each: 0 to 10 give A to K, 11 to 21 give L to V, 22 to 25 give
            // W to Z, 26 to 30 give a space, 31 deletes and 32 finishes.
            int charIndex = column + row * 11;
            if (charIndex == 31) { // Backspace
              if (name.length() > 0) {
                name = name.substring(0, name.length() - 1);
              }
            } else if (charIndex == 32) { // Done
              // The score is stored with the typed name, even an empty one, and pendingScore then
              // becomes -1.
              ScoreStore.addScore(NightshiftMidlet.instance.pendingScore, name);
              NightshiftMidlet.instance.pendingScore = -1;
              mode = 3; // Show highscores after entry
            } else if (name.length() < 7) {
              if (charIndex >= 26 && charIndex <= 30) {
                name = name + ' ';
              } else {
                name = name + (char)(65 + charIndex);
              }
            }
            break;
          }
          default:
            break;
        }
        // Wrapping runs after every key, and moving up or down keeps the column, so columns 5 to 8
        // of the bottom row can still be reached and enter a space.
        if (column < 0) {
          column = 10;
        } else if (column > 10) {
          column = 0;
        }
        if (row < 0) {
          row = 2;
        } else if (row > 2) {
          row = 0;
        }
        break;

      case 5: // Options menu
        switch (action) {
          case Canvas.UP:
            this.selected--;
            if (this.selected < 0) this.selected = 3;
            break;
          case Canvas.DOWN:
            this.selected++;
            if (this.selected > 3) this.selected = 0;
            break;
          case Canvas.FIRE:
          case 100:
          case 101:
            switch (this.selected) {
              case 0: // Toggle sound
                ScoreStore.soundOn = !ScoreStore.soundOn;
                // Each toggle is saved at once, and turning sound on restarts sound 0 straight
                // away.
                if (ScoreStore.soundOn) Effects.playSound(0);
                else Effects.stopSound();
                ScoreStore.save();
                break;
              case 1: // Toggle vibra
                ScoreStore.vibraOn = !ScoreStore.vibraOn;
                ScoreStore.save();
                break;
              case 2: // Toggle lights
                ScoreStore.lightsOn = !ScoreStore.lightsOn;
                ScoreStore.save();
                break;
              case 3: // Back to main menu
                // Returning puts the main menu arrow back on its Options entry.
                this.selected = 4;
                mode = 1;
                break;
            }
            break;
          default:
            break;
        }
        break;
    }
  }

  public void update(int deltaTime) {
    if (mode == 0) {
      // timer++ compares the old value, so each phase lasts 51 update calls, and update comes only
      // after more than frameDelay ms.
      if (timer++ >= 50) {
        timer = 0;
        if (phase == 0) {
          phase = 1;
        } else {
          mode = 1;
        }
      }
    }
  }
}
