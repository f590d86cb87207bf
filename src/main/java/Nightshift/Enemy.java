/*
 * Drives one wandering enemy as an animated cursor: update probes the tiles at its feet, lets
 * checkTiles pick random turns and climbs, then moves by state. Walking into a fully dug,
 * unoccupied hole traps it through catchInHole, which later frees it; escape makes it fall through
 * one or more holes, after which scoreAndReset awards points or sends it walking again. setState
 * takes a move code one below the state it selects and swaps the frame set.
 */
package Nightshift;

import java.util.Random;

import javax.microedition.lcdui.Image;

import claw.PingPongCursor;

/**
 * x and y are in pixels. States: 1 left, 2 right, 3 up, 4 down, 5 falling, 6 caught in a hole,
 * 42 scored. 42 has no update case.
 */
class Enemy extends PingPongCursor {

  static int[] walkLeftFrames = new int[]{0, 1, 2};
  static int[] walkRightFrames = new int[]{3, 4, 5};
  static int[] digFrames = new int[]{6, 7};
  static int[] stunFrames = new int[]{6, 6};
  static int[] caughtFrames = digFrames;
  static Random random = new Random();

  Image image;

  byte state = 0;
  byte m_Delay = 0;
  int speed = 2;
  byte pauseTimer = 0;
  int thinkTimer = 20;
  Level level;
  short catchTimer = 0;
  PingPongCursor target;
  TileGrid grid;
  short digLimit;
  byte digCount;
  byte difficulty = 0;

  Enemy(Level level) {
    super();
    this.level = level;
    this.grid = this.level.map;
    this.state = 2;
    setValues(walkRightFrames);
    setFlags((byte) 1);

    this.x = 6 * 8;
    this.y = 10 * 8;
  }

  public void update() {
    byte tileOn;
    byte floorTile;
    // Both probes use the centre column and bottom pixel row of the 16x16 body; floorTile looks
    // speed pixels lower so a ladder underneath can be seen.
    tileOn = grid.tileAt(x + 8, y + 16 - 1);
    floorTile = grid.tileAt(x + 8, y + speed + 16 - 1);

    // A pause skips the random decisions for that frame, so checkTiles cannot pick a new climb on
    // the frame right after a ladder ends.
    if (pauseTimer > 0) {
      pauseTimer--;
    } else {
      checkTiles(tileOn, floorTile);
    }

    switch (state) {
      case 1:
        // walking left
        {
          PingPongCursor hole = level.findSpriteAt(x, y, -1);
          if (hole == null) {
            x -= speed;
            if (x < 0) {
              x = 0;
              setState((byte) 1);
            }
            if (level.findPartner(this) != null) {
              setState((byte) 1);
            }
          } else {
            // Only a hole dug to its last position with tag bit 0 clear (not already holding an
            // enemy) can trap it; otherwise it turns back.
            if (hole.position == hole.size - 1 && (hole.tag & 1) == 0) {
              catchInHole(hole);
            } else {
              setState((byte) 1); //Dodge
            }
          }
        }
        break;
      case 2:
        // walking right
        {
          PingPongCursor hole = level.findSpriteAt(x, y, 1);
          if (hole == null) {
            x += speed;
            if (x > 14 * 8) {
              x = 14 * 8;
              setState((byte) 0);
            }
            if (level.findPartner(this) != null) {
              setState((byte) 0);
            }
          } else {
            if (hole.position == hole.size - 1 && (hole.tag & 1) == 0) {
              catchInHole(hole);
            } else {
              setState((byte) 0); //Dodge
            }
          }
        }
        break;
      case 3:
        // climbing up
        if (ScoreStore.hasFlag(tileOn, 4)) {
          this.y -= speed;
        } else {
          // The ladder has ended: the random low bit picks move code 0 or 1, walking left or
          // right.
          setState((byte) (random.nextInt() & 1));
          pauseTimer = 1;
        }
        break;
      case 4:
        // climbing down
        if (ScoreStore.hasFlag(floorTile, 4)) {
          this.y += speed;
        } else {
          setState((byte) (random.nextInt() & 1));
          pauseTimer = 1;
        }
        break;
      case 5:
        escape();
        break;
      case 6:
        // A null hole is only reached in state 6, where the first branch is skipped.
        catchInHole(null);
        break;
      default:
        break;
    }
    super.advance(1);
  }

  void checkTiles(byte tileOn, byte floorTile) {
    if (this.level.state == 6) {
      return;
    }
    // Climbs are only considered on tile-aligned x and when not already climbing, and then only if
    // the random value is a multiple of 50.
    if ((this.x % 8 == 0) && this.state != 3 && this.state != 4) {
      int i = random.nextInt();
      if (i % 50 != 0) {
        return;
      }
      if (ScoreStore.hasFlag(tileOn, 4)) {
        setState((byte) 2);
      } else if (ScoreStore.hasFlag(floorTile, 4)) {
        setState((byte) 3);
      }
    } else if (this.state == 1 || this.state == 2) {
      this.thinkTimer--;
      if (this.thinkTimer < 0) {
        int n = random.nextInt();
        // The low two bits choose: 0 walks left, 1 walks right, and 2 or 3 just reload the timer
        // to a value in 0..15.
        switch (n & 3) {
          default:
            thinkTimer = (5 + random.nextInt()) & 15;
            break;
          case 0:
            setState((byte) 0);
            break;
          case 1:
            setState((byte) 1);
            break;
        }
      }
    }

  }

  void catchInHole(PingPongCursor hole) {
    if (this.state != 6) {
      Effects.playSound(2);
      setValues(caughtFrames);
      setFlags((byte) 1);
      this.state = 6;
      // Snaps into the hole and drops 8 pixels; bit 0 of the hole's tag marks it occupied, so
      // walkers ignore it.
      this.x = hole.x;
      this.y += 8;
      this.catchTimer = 100;
      this.target = hole;
      hole.tag = (byte) (hole.tag | 1);
    } else if (this.catchTimer > 0) {
      // Over the last seven counts it climbs 7 pixels, and the final branch climbs the eighth,
      // undoing the drop before the hole is removed.
      if (this.catchTimer < 8) {
        y--;
      }
      this.catchTimer--;
    } else {
      this.y--;
      level.removeSprite(this.target);
      this.target = null;
      int i = random.nextInt();
      if ((i & 0xff) < 128) {
        setState((byte) 0);
      } else {
        setState((byte) 1);
      }
    }


  }

  void escape() {
    if (state != 5) {
      this.state = 5;
      this.target = null;
      // fall until the floor below
      this.digLimit = (short) ((this.y + (3 * 8)) - 8);
      Effects.playSound(1);
    } else {

      this.y += this.speed;
      if (this.y >= this.digLimit) {
        this.y = this.digLimit;
        PingPongCursor hole = this.level.findSpriteAt(this.x, this.y, 0);
        // The landing spot is final unless another fully dug, unoccupied hole lies there; in that
        // case the hole is removed, the target moves 24 pixels further and digCount counts the
        // extra layer.
        if (hole == null || hole.position != hole.size - 1 || (hole.tag & 1) != 0) {
          if (this.level.state != 6) {
            Effects.vibrate(100, 100 + (100 * this.digCount));
          }
          this.level.deathEffect.tag = 1;
          this.level.deathEffect.x = x;
          this.level.deathEffect.y = y;
          this.level.deathEffect.setFlags((byte) 0);
          target = null;
          scoreAndReset();
        } else {
          // another open hole below: fall through it too
          this.level.removeSprite(hole);
          this.digLimit = (short) (y + (3 * 8));
          this.digCount++;
        }

      }

    }
  }

  void scoreAndReset() {

    // With enough layers for this difficulty, points rise with layers: difficulty 1 with digCount
    // 2 gives 150 + 150 = 300, and state 42 leaves update with no case to run. With too few layers
    // the count is reset and the enemy walks left.
    if (this.digCount >= this.difficulty) {
      state = 42;
      int points = 0;
      switch (difficulty) {
        case 0:
          points = 100 + (50 * digCount);
          break;
        case 1:
          points = 150 + (75 * digCount);
          break;
        case 2:
          points = 250 + (125 * digCount);
          break;
      }
      level.addScore(points, this.x, this.y);
    } else {
      this.digCount = 0;
      setState((byte) 0);
    }
  }

  void setState(byte newState) {
    // The think timer is reloaded even when the early return below keeps the current state and
    // frames.
    this.thinkTimer = (5 + random.nextInt()) & 15;
    // Move codes 0..3 map to states 1..4, so this returns when the enemy is already in the
    // requested state, leaving its animation running.
    if (newState == state - 1) {
      return;
    }
    switch (newState) {
      case 0:
        state = 1;
        setValues(walkLeftFrames);
        setFlags((byte) 1);
        break;
      case 1:
        state = 2;
        setValues(walkRightFrames);
        setFlags((byte) 1);
        break;
      case 2:
        state = 3;
        setValues(digFrames);
        setFlags((byte) 1);
        break;
      case 3:
        state = 4;
        setValues(digFrames);
        setFlags((byte) 1);
        break;
    }
  }
}
