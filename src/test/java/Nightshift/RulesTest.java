/*
 * Checks single game rules by calling Level, Mole, Enemy, LevelBuilder, ScoreStore, Resources and
 * PingPongCursor directly rather than through keys. The MIDlet is started once only so that
 * images, map resources and the record store are available. Most tests build a level of layout 0
 * on the BG1 map, replace its enemies with one enemy() and add holes with hole(), then step it
 * with update or run(). Static state such as the ScoreStore arrays and Enemy.random is overwritten
 * and not restored.
 */
package Nightshift;

import static Nightshift.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import claw.PingPongCursor;

/** The rules the jobs rest on, on the loaded data of a running MIDlet. */
public class RulesTest {
  @BeforeClass
  public static void startPhone() {
    // Resources such as zombieImages and the record store come from the running MIDlet.
    start();
  }

  /** A level of the first layout on the known map BG1, its enemy out of the way. */
  static Level level() {
    Level level = new Level(0);
    level.map.loadFromResource("/map/BG1.MAP");
    return level;
  }

  /** Runs the level as the game loop does, an update then a paint, until the condition holds. */
  static void run(Level level, BooleanSupplier condition) {
    // Bounded at 1000 steps of 100 ms each, so a condition that never holds fails at the assert
    // instead of hanging.
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      level.update(100);
      paint(level);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** The level's only enemy. */
  static Enemy enemy(Level level, int type, int x, int y) {
    Enemy e = new Enemy(level);
    // The type sets both difficulty and which zombie image is used.
    e.difficulty = (byte) type;
    e.x = (short) x;
    e.y = (short) y;
    e.image = Resources.zombieImages[type];
    // Replaces the whole enemy list; link stays null, so the level has just this one enemy.
    level.enemies = e;
    return e;
  }

  static PingPongCursor hole(Level level, int x, int y, int position) {
    // A hole's cursor position 0 is unfinished and blocks walkers, position 2 is finished, and
    // position 1 stops a fall above it.
    PingPongCursor hole = level.addSprite(x, y);
    hole.position = position;
    return hole;
  }

  @Test
  public void scoresAndOptionsSurviveSaveAndLoad() throws Exception {
    ScoreStore.addScore(777, "SAVED");
    ScoreStore.soundOn = false;
    ScoreStore.vibraOn = true;
    ScoreStore.lightsOn = false;
    ScoreStore.save();
    // The arrays and flags are cleared or flipped first, so every asserted value must come back
    // from the store.
    ScoreStore.scores = new int[10];
    ScoreStore.names = new String[10];
    ScoreStore.soundOn = true;
    ScoreStore.vibraOn = false;
    ScoreStore.lightsOn = true;
    ScoreStore.load();
    assertEquals(777, ScoreStore.scores[0]);
    assertEquals("SAVED", ScoreStore.names[0]);
    assertFalse(ScoreStore.soundOn);
    assertTrue(ScoreStore.vibraOn);
    assertFalse(ScoreStore.lightsOn);

    // With no record the default table comes back.
    RecordStore.deleteRecordStore("SCORES");
    ScoreStore.scores = new int[10];
    ScoreStore.names = new String[10];
    ScoreStore.load();
    assertEquals(10, ScoreStore.scores[0]);
    assertEquals("MOWGLI", ScoreStore.names[0]);
    assertEquals(1, ScoreStore.scores[9]);
  }

  @Test
  public void scoreTableKeepsOrderAndPutsTiesBelow() {
    ScoreStore.scores = new int[] {90, 80, 70, 60, 50, 40, 30, 20, 10, 5};
    ScoreStore.names = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    // Ties with the lowest entry qualify: 5 equals the last score, while 4 is below it.
    assertTrue(ScoreStore.qualifies(5));
    assertFalse(ScoreStore.qualifies(4));
    assertFalse(ScoreStore.addScore(4, "LOW"));
    // The tie goes below the existing 50, so "E" stays at index 4 and "TIE" takes index 5; the
    // rest shift down one and the last score, 5, drops off.
    assertTrue(ScoreStore.addScore(50, "TIE"));
    assertArrayEquals(new int[] {90, 80, 70, 60, 50, 50, 40, 30, 20, 10}, ScoreStore.scores);
    assertEquals("E", ScoreStore.names[4]);
    assertEquals("TIE", ScoreStore.names[5]);
  }

  @Test
  public void readLineSplitsOnNewlineAndZeroAndKeepsLastLine() throws Exception {
    // Only \n and \0 end a line, so the \r stays, an empty line comes back as "", the last line
    // needs no terminator, and end of stream gives null.
    InputStream in = new ByteArrayInputStream("ONE\r\n\nTWO\0THREE".getBytes("ISO-8859-1"));
    assertEquals("ONE\r", Resources.readLine(in));
    assertEquals("", Resources.readLine(in));
    assertEquals("TWO", Resources.readLine(in));
    assertEquals("THREE", Resources.readLine(in));
    assertNull(Resources.readLine(in));
  }

  /**
   * Records the current value, then the value after each of the given number of advance(1) calls.
   */
  static String walk(PingPongCursor c, int steps) {
    String s = "" + c.current();
    for (int i = 0; i < steps; i++) {
      c.advance(1);
      s += c.current();
    }
    return s;
  }

  @Test
  public void cursorRepeatsReversesAndStops() {
    PingPongCursor c = new PingPongCursor();
    c.setValues(new int[] {1, 2, 3});
    c.setFlags((byte) 1);
    // With flags 1 the values repeat: 1, 2, 3, then back to 1.
    assertEquals("1231", walk(c, 3));
    c.setFlags((byte) 5);
    // With flags 5 the values run backward from the last one and wrap around to it again.
    assertEquals("3213", walk(c, 3));
    c.setFlags((byte) 3);
    // With flags 3 the values bounce, showing each end value twice: 1 2 3 3 2 1 1 2.
    assertEquals("12332112", walk(c, 7));
    c.setFlags((byte) 0);
    // With flags 0 the cursor goes through once and then holds the last value.
    assertEquals("12333", walk(c, 4));
    c.setFlags((byte) 1);
    c.pause();
    assertEquals("11", walk(c, 1));
    c.resume();
    c.stop();
    // Both pause and stop keep advance from changing the value.
    assertEquals("11", walk(c, 1));
  }

  @Test
  public void levelsWrapToFourteenLayouts() {
    Level level = level();
    level.enemies = null;
    LevelBuilder.buildLevel(level, 14);
    String built = "";
    // The enemies are listed in build order, as type@x,y.
    for (Enemy e = level.enemies; e != null; e = (Enemy) e.link) {
      built += e.difficulty + "@" + e.x + "," + e.y + " ";
    }
    assertEquals("0@48,104 1@168,80 1@120,56 2@72,8 2@120,32 ", built);

    level.enemies = null;
    // Level 15 builds a single type-0 enemy, just as JobsTest sees level 1 build one enemy.
    LevelBuilder.buildLevel(level, 15);
    assertNull(level.enemies.link);
    assertEquals(0, level.enemies.difficulty);
    assertEquals(120, level.enemies.x);
    assertEquals(8, level.enemies.y);
  }

  @Test
  public void runningOutOfTimeCostsOneOfTheRemaining() {
    Level level = level();
    level.timeLeft = 0;
    level.heartTimer = 0;
    // With no time and a heartTimer of 0, one update enters state 3; when play returns to state 0,
    // lives have gone from 3 to 2 and the timer is back to 9.
    level.update(100);
    assertEquals(3, level.state);
    run(level, () -> level.state == 0);
    assertEquals(2, level.lives);
    assertEquals(9, level.timeLeft);
  }

  @Test
  public void pickupsTakeEffectOnceAtTheirOffset() {
    Level level = level();
    Mole hero = level.hero;
    // Tile index 11 * 16 + 5 = 181 is row 11, column 5, beneath the hero at 32,80.
    int feet = 11 * 16 + 5;
    hero.sprite.y = 80;
    hero.sprite.x = 32;
    level.map.putTile(5, 11, (byte) 26);
    hero.update();
    // At x 32 the pickup is not yet taken; the hero must be at x 34 for it to act.
    assertEquals(26, level.map.getTile(feet));

    hero.sprite.x = 34;
    hero.update();
    assertEquals(18, level.map.getTile(feet));
    assertEquals("00500", level.scoreText.toString());
    hero.update();
    // The tile is now 18, so a second update adds nothing.
    assertEquals("00500", level.scoreText.toString());

    level.map.putTile(5, 11, (byte) 27);
    hero.update();
    // Tile 27 adds a life, from 3 to 4, and draws it as tile 3 of the lives display.
    assertEquals(4, level.lives);
    assertEquals(3, level.map.getTile(3));

    level.map.putTile(5, 11, (byte) 28);
    hero.update();
    assertEquals(200, level.delay);

    level.map.putTile(5, 11, (byte) 4);
    hero.update();
    assertEquals(42, level.enemies.state);
    // Tile 4 sends the enemy to state 42 and scores 600, from 500 to 1100.
    assertEquals("01100", level.scoreText.toString());

    level.map.putTile(5, 11, (byte) 2);
    hero.update();
    assertEquals(5, level.scoreMultiplier);
    level.addScore(10, -1, 0);
    // Tile 2 sets the multiplier to 5, so adding 10 points gives 50.
    assertEquals("01150", level.scoreText.toString());
    assertEquals(18, level.map.getTile(feet));
  }

  @Test
  public void enemyTypesNeedOneTwoOrThreeHoles() {
    // type, extra holes below the one it is caught in, points (0: it walks on)
    int[][] cases = {{0, 0, 100}, {1, 0, 0}, {1, 1, 225}, {2, 1, 0}, {2, 2, 500}};
    for (int[] c : cases) {
      Level level = level();
      Enemy e = enemy(level, c[0], 48, 16);
      // Extra holes go 24 pixels apart below the catch at y 48 and 72, and each is finished.
      for (int h = 1; h <= c[1]; h++) hole(level, 48, 24 + 24 * h, 2);
      e.escape();
      while (e.state == 5) e.update();
      // The enemy ends 24 pixels lower for each extra hole: y 32, 56 or 80.
      assertEquals(32 + 24 * c[1], e.y);
      // Every hole the enemy passed through is used up.
      assertNull(level.sprites);
      if (c[2] > 0) {
        assertEquals(42, e.state);
        assertEquals(c[2], Integer.parseInt(level.scoreText.toString()));
      } else {
        assertEquals(1, e.state);
        assertEquals(0, e.digCount);
        assertEquals("00000", level.scoreText.toString());
      }
    }
  }

  @Test
  public void digRefusedOnBottomFloorBesideLaddersAndAtTheEdge() {
    Level level = level();
    Mole hero = level.hero;
    hero.facing = 1;
    // The hero faces right in each case: at 32,104; at 64,80; and at 98,80.
    int[][] refused = {{32, 104}, {64, 80}, {98, 80}};
    for (int[] at : refused) {
      hero.sprite.x = (short) at[0];
      hero.sprite.y = (short) at[1];
      // Setting state 6 makes the next update try to dig.
      hero.state = 6;
      hero.update();
      assertNull(level.sprites);
    }
    hero.sprite.x = 32;
    hero.state = 6;
    hero.update();
    assertEquals(48, level.sprites.x);
    // An accepted dig from 32,80 puts the hole 16 pixels right and 16 pixels down, at 48,96.
    assertEquals(96, level.sprites.y);
  }

  @Test
  public void unfinishedHoleBlocksAndFinishedHoleDrops() {
    Level level = level();
    PingPongCursor hole = hole(level, 50, 96, 0);
    Enemy e = enemy(level, 0, 66, 80);
    e.setState((byte) 0);
    e.update();
    // The enemy stops in state 2 at x 66 rather than walk onto the unfinished hole.
    assertEquals(2, e.state);
    assertEquals(66, e.x);

    Mole hero = level.hero;
    hero.sprite.x = 34;
    hero.sprite.y = 80;
    hero.state = 2;
    hero.update();
    // A walking hero in state 2 is blocked too.
    assertEquals(34, hero.sprite.x);

    hole.position = 2;
    hero.update();
    // A finished hole starts a fall in state 5.
    assertEquals(5, hero.state);
    for (int i = 0; i < 12; i++) hero.update();
    assertEquals(0, hero.state);
    assertEquals(50, hero.sprite.x);
    // After 12 updates the hero has landed on the hole's x of 50, one floor lower at y 104.
    assertEquals(104, hero.sprite.y);

    // A fall through a finished hole ends above one that is only partly dug.
    hole.position = 1;
    hole(level, 50, 72, 2);
    hero.sprite.x = 34;
    hero.sprite.y = 56;
    hero.state = 2;
    // Falling from y 56 through the finished hole at y 72 takes 13 updates.
    for (int i = 0; i < 13; i++) hero.update();
    assertEquals(0, hero.state);
    assertEquals(80, hero.sprite.y);
  }

  @Test
  public void enemyOnALadderStartsAClimbAboutOnceInFifty() {
    // A fixed seed keeps the count reproducible; about 1 in 50 over 1000 tries gives near 20, well
    // inside 5 to 50.
    Enemy.random = new Random(50);
    Enemy e = enemy(level(), 0, 48, 80);
    int climbs = 0;
    for (int i = 0; i < 1000; i++) {
      // The state is reset to 2 before each try, so every call of checkTiles is a fresh chance to
      // start a climb (state 3).
      e.state = 2;
      e.checkTiles((byte) 11, (byte) 0);
      if (e.state == 3) climbs++;
    }
    assertTrue("climbs: " + climbs, climbs > 5 && climbs < 50);
  }

  @Test
  public void caughtEnemyClimbsOutOfAHoleLeftOpen() {
    Level level = level();
    hole(level, 50, 96, 2);
    Enemy e = enemy(level, 0, 66, 80);
    e.setState((byte) 0);
    e.update();
    // The enemy is caught in state 6, sunk 8 pixels to y 88.
    assertEquals(6, e.state);
    assertEquals(88, e.y);
    // If the hole is left open for 101 updates, the enemy climbs out to y 80 and walks on, and the
    // hole is gone.
    for (int i = 0; i < 101; i++) e.update();
    assertNull(level.sprites);
    assertEquals(80, e.y);
    assertTrue(e.state == 1 || e.state == 2);
  }

  @Test
  public void nameEntryStopsAtSevenAndSkipsTheBlankCells() {
    MenuScreen entry = new MenuScreen(4);
    for (int i = 0; i < 8; i++) entry.handleKey(0, Canvas.FIRE);
    // Eight FIRE presses give only seven letters, the longest name allowed.
    assertEquals("AAAAAAA", entry.name);
    entry.handleKey(0, Canvas.UP);
    for (int i = 0; i < 4; i++) entry.handleKey(0, Canvas.RIGHT);
    assertEquals(4, entry.column);
    entry.handleKey(0, Canvas.RIGHT);
    // From column 4 one RIGHT jumps to column 9, skipping the blank cells between, and LEFT jumps
    // back.
    assertEquals(9, entry.column);
    entry.handleKey(0, Canvas.LEFT);
    assertEquals(4, entry.column);
    entry.handleKey(0, Canvas.DOWN);
    entry.handleKey(0, Canvas.FIRE);
    assertEquals(0, entry.row);
    // With the name full, FIRE on row 0 adds no letter.
    assertEquals("AAAAAAA", entry.name);
  }
}
