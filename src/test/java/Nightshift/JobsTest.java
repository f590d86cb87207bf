/*
 * Drives the one running MIDlet end to end through Phone's helpers: each test reaches a screen by
 * key presses, then checks fields of the MenuScreen or Level that the MIDlet makes current. Every
 * test but the first starts from a fresh main menu, reached by handing a score back through
 * pendingScore and pendingState. Level fields are edited only between pause and resume, with the
 * level in state 5. Name order matters twice: job01 needs the intro still showing, and job13 ends
 * the game loop so nothing can run after it.
 */
package Nightshift;

import static Nightshift.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test a job, each through the running MIDlet. They run in name order: exit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
  /**
   * Shared by every test and set once in startPhone; tests read pendingScore, gameThread and
   * currentScreen from it.
   */
  static NightshiftMidlet midlet;

  @BeforeClass
  public static void startPhone() {
    midlet = start();
  }

  /** Hands a score back to the MIDlet, as a level does, and returns the menu it opens. */
  static MenuScreen handBack(int score) {
    // Kept so the wait below can tell a newly opened menu from a MenuScreen that was already
    // current.
    BaseScreen old = screen();
    midlet.pendingScore = score;
    midlet.pendingState = 2;
    // Phone.waitFor polls every 10 ms and fails the test after 90 seconds.
    waitFor("a new menu", () -> screen() instanceof MenuScreen && screen() != old);
    return (MenuScreen) screen();
  }

  /** A fresh main menu. */
  static MenuScreen menu() {
    // A score of -1 asks for no high-score entry; job09 shows that a qualifying score such as 5000
    // opens mode 4 instead of the plain menu in mode 1.
    MenuScreen menu = handBack(-1);
    assertEquals(1, menu.mode);
    return menu;
  }

  static Level newGame() {
    menu();
    // FIRE on the first item (index 0) starts a game; DOWN then FIRE starts the demo (job08), and
    // UP then FIRE exits (job13).
    press(Canvas.FIRE);
    waitFor("a level", () -> screen() instanceof Level);
    return (Level) screen();
  }

  static void pause(Level level) {
    // The -6 soft key pauses, and the level is then in state 5.
    press(-6);
    assertEquals(5, level.state);
  }

  static void resume(Level level) {
    press(Canvas.FIRE);
    assertEquals(0, level.state);
  }

  static int count(Enemy e) {
    int n = 0;
    // Enemies form a list chained through link and ended by null, so an empty list counts 0.
    for (; e != null; e = (Enemy) e.link) n++;
    return n;
  }

  @Test
  public void job01IntroGivesWayToMenuByKeyAndTimer() {
    // Only the first test sees the intro, in mode 0 with phase 0.
    MenuScreen intro = (MenuScreen) screen();
    assertEquals(0, intro.mode);
    assertEquals(0, intro.phase);
    paint(intro);
    // A key moves the intro to phase 1 only; the switch to mode 1 is left to the timer.
    press(Canvas.LEFT);
    assertEquals(1, intro.phase);
    paint(intro);
    waitFor("the intro timer", () -> intro.mode == 1);
    paint(intro);
  }

  @Test
  public void job02MenuMovesAndWraps() {
    MenuScreen menu = menu();
    press(Canvas.UP);
    // UP from item 0 wraps to 5, so the menu has six items, and DOWN from 5 wraps back to 0.
    assertEquals(5, menu.selected);
    press(Canvas.DOWN);
    assertEquals(0, menu.selected);
    press(Canvas.DOWN);
    assertEquals(1, menu.selected);
  }

  @Test
  public void job03NewGameBuildsLevelOneAndHeroWalksAndClimbs() {
    Level level = newGame();
    assertEquals(1, level.level);
    assertEquals(1, count(level.enemies));
    assertEquals("00000", level.scoreText.toString());
    // Tiles 0 to 2 hold 3 for the three lives; job06 shows tile 2 going to 0 when one life is
    // lost.
    for (int i = 0; i < 3; i++) assertEquals(3, level.map.getTile(i));
    assertEquals(0, level.map.getTile(3));
    paint(level);

    pause(level);
    // Set while paused so the loop never runs on a half-edited level; job04 sets delay back to 0
    // before the zombie has to move.
    level.delay = 100000;
    resume(level);
    hold(Canvas.LEFT);
    waitFor("the hero to walk", () -> level.hero.sprite.x <= 60);
    release(Canvas.LEFT);

    pause(level);
    int column = 0;
    while (level.map.getTile(14 * 16 + column) != 12) column++;
    level.hero.sprite.x = (short) (8 * column);
    resume(level);
    hold(Canvas.UP);
    // Holding UP climbs until the hero stands at y 80.
    waitFor("the hero to climb", () -> level.hero.sprite.y == 80);
    release(Canvas.UP);
  }

  @Test
  public void job04HoleCatchesEnemyAndFillingDropsIt() {
    Level level = newGame();
    pause(level);
    // Loads BG1, whose tile layout the positions below are set against.
    level.map.loadFromResource("/map/BG1.MAP");
    level.hero.sprite.x = 32;
    level.hero.sprite.y = 80;
    Enemy zombie = new Enemy(level);
    zombie.x = 66;
    zombie.y = 80;
    zombie.setState((byte) 0);
    zombie.image = Resources.zombieImages[0];
    // The lone zombie stands to the right of the hero at 32,80, on the same floor.
    level.enemies = zombie;
    level.delay = 100000;
    resume(level);
    press(Canvas.RIGHT);
    waitFor("the hero to face right", () -> level.hero.facing == 1);
    hold(Canvas.FIRE);
    // Hole position 2 means a finished hole; RulesTest shows that position 0 still blocks walkers.
    waitFor("the hole to open", () -> level.sprites != null && level.sprites.position == 2);
    release(Canvas.FIRE);
    assertEquals(50, level.sprites.x);
    // The hole lies one 16-pixel step below the hero's y of 80, at y 96.
    assertEquals(96, level.sprites.y);

    pause(level);
    level.delay = 0;
    resume(level);
    // With delay 0 the zombie walks into the open hole and is caught in state 6.
    waitFor("the zombie to be caught", () -> zombie.state == 6);
    hold(Canvas.FIRE);
    waitFor("the zombie to drop", () -> zombie.state == 42);
    release(Canvas.FIRE);
    assertNull(level.sprites);
    assertEquals(104, zombie.y);
    // FIRE fills the hole: the zombie drops to y 104 and scores 100, matching the type-0 case in
    // RulesTest.
    assertEquals("00100", level.scoreText.toString());
  }

  @Test
  public void job05ClearedLevelAddsBonusAndBuildsNext() {
    Level level = newGame();
    pause(level);
    // An empty enemy list counts as a cleared level: 100 bonus points, then level 2 is built with
    // two enemies.
    level.enemies = null;
    resume(level);
    waitFor("level 2", () -> level.level == 2 && level.state == 0);
    assertEquals("00100", level.scoreText.toString());
    assertEquals(2, count(level.enemies));
  }

  @Test
  public void job06TouchingEnemyCostsOneAndAtZeroGameEnds() {
    Level level = newGame();
    pause(level);
    level.enemies.x = level.hero.sprite.x;
    level.enemies.y = level.hero.sprite.y;
    resume(level);
    // Touching the enemy takes lives from 3 to 2 and restarts the level in state 0.
    waitFor("the level to restart", () -> level.lives == 2 && level.state == 0);
    assertEquals(3, level.map.getTile(1));
    assertEquals(0, level.map.getTile(2));

    pause(level);
    // Gives the score a known value of 3, which the MIDlet must then receive as pendingScore when
    // the game ends.
    level.addScore(3, -1, 0);
    level.lives = 1;
    level.enemies.x = level.hero.sprite.x;
    level.enemies.y = level.hero.sprite.y;
    resume(level);
    waitFor("the game to end", () -> screen() instanceof MenuScreen);
    assertEquals(3, midlet.pendingScore);
  }

  @Test
  public void job07PauseMenuContinuesAndQuits() {
    Level level = newGame();
    // The -7 soft key also pauses, with the pause menu on index 0, so FIRE continues.
    press(-7);
    assertEquals(5, level.state);
    paint(level);
    press(Canvas.FIRE);
    assertEquals(0, level.state);
    press(-6);
    press(Canvas.DOWN);
    // Index 1 of the pause menu quits to the main menu.
    assertEquals(1, level.menuIndex);
    press(Canvas.FIRE);
    waitFor("the main menu", () -> screen() instanceof MenuScreen);
    assertEquals(1, ((MenuScreen) screen()).mode);
  }

  @Test
  public void job08DemoReturnsToMenuByItselfAndOnFire() {
    menu();
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    waitFor("the demo", () -> screen() instanceof Level);
    Level demo = (Level) screen();
    // The demo runs in state 6; subState 5 is reached at its third enemy.
    assertEquals(6, demo.state);
    waitFor("the third enemy", () -> demo.subState == 5);
    paint(demo);
    waitFor("the end of the demo", () -> screen() instanceof MenuScreen);
    // Without input the demo plays to the same end every time, scoring 825.
    assertEquals("00825", demo.scoreText.toString());

    press(Canvas.DOWN);
    press(Canvas.FIRE);
    waitFor("the demo again", () -> screen() instanceof Level);
    // FIRE cuts a running demo short.
    press(Canvas.FIRE);
    waitFor("the main menu", () -> screen() instanceof MenuScreen);
  }

  @Test
  public void job09HighScoreEntry() {
    MenuScreen entry = handBack(5000);
    assertEquals(4, entry.mode);
    // FIRE types the letter under the cursor: "A", then RIGHT and FIRE type "B".
    press(Canvas.FIRE);
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
    paint(entry);
    assertEquals("AB", entry.name);
    press(Canvas.DOWN);
    press(Canvas.DOWN);
    press(Canvas.RIGHT);
    press(Canvas.RIGHT);
    press(Canvas.RIGHT);
    press(Canvas.RIGHT);
    // From column 4, one RIGHT jumps to column 9; FIRE there deletes the last letter.
    assertEquals(9, entry.column);
    press(Canvas.FIRE);
    assertEquals("A", entry.name);
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
    // RIGHT then FIRE ends entry, stores the name and score, and leaves the screen in mode 3.
    assertEquals(3, entry.mode);
    assertEquals(5000, ScoreStore.scores[0]);
    assertEquals("A", ScoreStore.names[0]);
    // The previous top score of 10 moves down to index 1.
    assertEquals(10, ScoreStore.scores[1]);

    // Score 1 no longer reaches the updated table, so the plain menu in mode 1 comes back.
    assertEquals(1, handBack(1).mode);
  }

  @Test
  public void job10HighScoresAndCreditsOpenAndAnyKeyReturns() {
    MenuScreen menu = menu();
    press(Canvas.DOWN);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    // Item 2 opens mode 2 and item 3 opens mode 3; any key, whether LEFT or UP, returns to mode 1.
    assertEquals(2, menu.mode);
    paint(menu);
    press(Canvas.LEFT);
    assertEquals(1, menu.mode);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertEquals(3, menu.mode);
    paint(menu);
    press(Canvas.UP);
    assertEquals(1, menu.mode);
  }

  @Test
  public void job11OptionsToggleAndAreSaved() {
    MenuScreen menu = menu();
    // Four DOWN presses reach item 4, which opens the options in mode 5.
    for (int i = 0; i < 4; i++) press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertEquals(5, menu.mode);
    paint(menu);
    boolean sound = ScoreStore.soundOn, vibra = ScoreStore.vibraOn, lights = ScoreStore.lightsOn;
    press(Canvas.FIRE);
    // Reloading after each FIRE shows that every toggle is saved to the store at once.
    ScoreStore.load();
    assertEquals(!sound, ScoreStore.soundOn);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    ScoreStore.load();
    assertEquals(!vibra, ScoreStore.vibraOn);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    ScoreStore.load();
    assertEquals(!lights, ScoreStore.lightsOn);
    paint(menu);

    // Holds only if sound was on when the test began, so the single toggle turned it off.
    assertFalse(ScoreStore.soundOn);
    Effects.currentSound = null;
    Effects.playSound(1);
    // With sound off, playSound leaves currentSound unset.
    assertNull(Effects.currentSound);

    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertEquals(1, menu.mode);
    // The fourth option, index 3, goes back to the menu with item 4 still selected.
    assertEquals(4, menu.selected);
  }

  @Test
  public void job13ExitEndsMidlet() {
    menu();
    // UP from item 0 wraps to item 5, which exits.
    press(Canvas.UP);
    press(Canvas.FIRE);
    waitFor("the game loop to end", () -> !midlet.gameThread.isAlive());
    // Named job13 so that it sorts last; after exit the game thread has ended and no screen is
    // current.
    assertNull(midlet.currentScreen);
  }
}
