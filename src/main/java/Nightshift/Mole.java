/*
 * Controls the player's sprite each frame: update applies pickups under its feet, moves it by
 * state (idle, walking, climbing, dropping through holes, digging) and then ends the level state
 * on contact with an enemy. Walking into a ready hole starts a drop. Digging first creates a hole
 * beside the player, then deepens it step by step, or refills it if it is found full; refilling a
 * hole that holds an enemy makes that enemy fall.
 */
package Nightshift;

import claw.PingPongCursor;

/**
 * Player sprite: sprite.x and sprite.y are in pixels, for a 16x16 body. Probes use x+8 (centre)
 * and y+15 (bottom row).
 */
class Mole extends ScoreStore {

  static int[] framesLeft = new int[]{0, 1, 2};
  static int[] framesRight = new int[]{3, 4, 5};
  static int[] framesStand = new int[]{6, 6};
  static int[] framesWalk = new int[]{6, 7};
  static int[] framesDigLeft = new int[]{8, 9, 10};
  static int[] framesDigRight = new int[]{11, 12, 13};

  PingPongCursor sprite;
  Level level;
  TileGrid grid;
  int targetY;

  /**
   * state: 0 idle, 1 left, 2 right, 3 up, 4 down, 5 dropping through holes, 6 digging. facing: 0
   * left, 1 right, 2 on a ladder.
   */
  byte state = 0;
  byte facing = 0;
  byte digPhase = 0;
  byte digCooldown = 0;
  int speed = 2;

  /**
   * level is not set here and must be assigned before update, because its helpers read it.
   */
  Mole(TileGrid grid) {
    super();
    this.sprite = new PingPongCursor();
    this.sprite.setValues(framesStand);
    this.sprite.x = 4 * 8;
    this.sprite.y = 7 * 8;
    this.grid = grid;
  }

  void update() {
    // check for collision with tiles
    short x = this.sprite.x;
    short y = this.sprite.y;

    interactTile(x + 8, y + 16 - 1);
    byte overTile = grid.tileAt(x + 8, y + 16 - 1);
    byte belowTile = grid.tileAt(x + 8, y + 16 - 1 + speed);

    switch (this.state) {
      default:
      case 0:
        // not moving
        sprite.pause();
        break;

      case 1:
        // walking left
        byte leftOfFeet = grid.tileAt(x - speed, y + speed + 15);
        // Needs the tile under the centre and the tile just left of the feet, speed pixels lower,
        // both to carry flag 1.
        if (ScoreStore.hasFlag(belowTile, 1) && ScoreStore.hasFlag(leftOfFeet, 1)) {
          walk(-speed, framesLeft);
          this.facing = 0;
        }
        break;

      case 2:
        // walking right
        byte rightOfFeet = grid.tileAt(x + 16 + speed, y + speed + 15);
        if (ScoreStore.hasFlag(belowTile, 1) && ScoreStore.hasFlag(rightOfFeet, 1)) {
          walk(speed, framesRight);
          this.facing = 1;
        }
        break;

      case 3:
        // climbing up
        short d3 = (short) (this.sprite.x % 8);
        // Climbing is allowed only at fixed x offsets inside the tile. With even speed, x % 8
        // stays even.
        if ((ScoreStore.hasFlag(overTile, 2) && (d3 == 2 || d3 == 4 || d3 == 6))
                || (ScoreStore.hasFlag(overTile, 4) && (d3 == 0 || d3 == 2 || d3 == 4))) {
          climb(-speed, overTile);
          this.facing = 2;
        } else {
          sprite.pause();
        }
        break;

      case 4:
        // climbing down
        short d4 = (short) (this.sprite.x % 8);
        if ((ScoreStore.hasFlag(belowTile, 2) && (d4 == 2 || d4 == 4 || d4 == 6))
                || (ScoreStore.hasFlag(belowTile, 4) && (d4 == 0 || d4 == 2 || d4 == 4))) {
          climb(speed, belowTile);
          this.facing = 2;
        } else {
          sprite.pause();
        }
        break;

      case 5:
        // going down a hole
        sprite.y += speed;
        // Exact equality works because walk only starts a drop from a y that is a multiple of 8,
        // and targetY is 24 below, a multiple of speed 2. With another ready hole below, the drop
        // continues 24 more pixels.
        if (sprite.y == this.targetY) {
          PingPongCursor hole = level.findSpriteAt(sprite.x, sprite.y, 0);
          if (hole == null || hole.position != hole.size - 1) {
            this.state = 0;
          } else {
            this.targetY += 24;
          }
        }
        break;

      case 6:
        // digging
        byte facing;
        if (this.facing == 0) {
          // Probes the tile in front at foot level, either 8 pixels left of the body (x - 8) or
          // just right of it (x + 16); flag 6 there blocks digging.
          facing = grid.tileAt(x + 8 - 16, y + 15);
        } else {
          facing = grid.tileAt(x + 8 + 8, y + 15);
        }
        System.out.println("TileIdx: " + facing);
        if (!ScoreStore.hasFlag(facing, 6)) {
          digHole();
        }
        break;

    }

    sprite.advance(1);

    // check for dying
    Enemy enemy = findOverlap();
    if (enemy != null) {
      this.level.state = 1;
      this.level.subState = 0;
      Effects.playSound(3);
      Effects.vibrate(100, 300);
    }
  }

  void walk(int xd, int[] frames) {
    // Horizontal moves only happen when standing on a whole tile row.
    if ((this.sprite.y % 8) != 0) {
      return;
    }
    PingPongCursor hole = null;
    if (xd < 0) {
      hole = level.findSpriteAt(sprite.x, sprite.y, -1);
    } else {
      hole = level.findSpriteAt(sprite.x, sprite.y, 1);
    }
    if (hole == null) {
      this.sprite.x += xd;
    } else if ((hole.tag & 1) == 0) {
      if (hole.position == hole.size - 1) {
        this.targetY = sprite.y + 24;
        this.state = 5;
        this.sprite.x = hole.x;
      }
    }
    // Clamping to 0..112 keeps the 16-pixel body within 128 pixels.
    if (this.sprite.x < 0) {
      this.sprite.x = 0;
    } else if (this.sprite.x > 112) {
      this.sprite.x = 112;
    }
    if (this.sprite.values != frames) {
      this.sprite.setValues(frames);
      this.sprite.setFlags((byte) 1);
    } else {
      this.sprite.resume();
    }
  }

  void climb(int yd, byte tile) {
    short c = this.sprite.x;
    if (ScoreStore.hasFlag(tile, 2)) {
      // Snaps to a tile edge: from x=37, flag 2 moves to 40 and flag 4 to 32, matching the offsets
      // update accepts.
      c = (short) ((c & ~7) + 8);
    } else {
      c = (short) (c & ~7);
    }
    this.sprite.x = c;
    this.sprite.y += yd;
    if (this.sprite.values != framesWalk) {
      this.sprite.setValues(framesWalk);
      this.sprite.setFlags((byte) 1);
    } else {
      this.sprite.resume();
    }
  }

  void digHole() {
    System.out.print("Digging a hole\n");
    short x = this.sprite.x;
    short y = this.sprite.y;
    // Indexes the tile under the body's left edge at foot level; downSquare is the row below it.
    int upSquare = grid.indexOf(this.sprite.x, this.sprite.y + 15);
    int downSquare = upSquare + grid.width;
    byte floor0, floor1, floor2, floor3;
    if (this.facing == 1) {
      if (x > 96) {
        return;
      }
      // Checks two columns on each of those rows beside the body; any flag 6 stops the dig, as do
      // x > 96 when facing right and x < 16 when facing left.
      floor0 = grid.getTile(upSquare + 2);
      floor1 = grid.getTile(upSquare + 4);
      floor2 = grid.getTile(downSquare + 2);
      floor3 = grid.getTile(downSquare + 4);
    } else {
      if (x < 16) {
        return;
      }
      floor0 = grid.getTile(upSquare);
      floor1 = grid.getTile(upSquare - 2);
      floor2 = grid.getTile(downSquare);
      floor3 = grid.getTile(downSquare - 2);
    }
    if (ScoreStore.hasFlag(floor0, 6) || ScoreStore.hasFlag(floor1, 6) || ScoreStore.hasFlag(floor2, 6) || ScoreStore.hasFlag(floor3, 6)) {
      return;
    }

    // look for an existing hole next to the mole
    PingPongCursor hole;
    for (hole = level.sprites; hole != null; hole = hole.link) {
      // Searches the row just under the feet: a hole exactly 16 pixels to the facing side is
      // reused, and any other hole within the body and that neighbour's span aborts the dig.
      if (hole.y == y + 16) {
        if (this.facing == 1) {
          if (hole.x == x + 16) {
            break;
          }
          if (hole.x >= x && hole.x <= x + 16 + 16) {
            return;
          }
        } else {
          if (hole.x == x - 16) {
            break;
          }
          if (hole.x >= x - 16 - 16 && hole.x <= x) {
            return;
          }
        }
      }
    }
    PingPongCursor hit = hole;

    if (hit == null) {
      this.startDigging();
      this.digPhase = 1;
      this.digCooldown = 2;
    } else {
      // The post-decrement acts when the counter was 0 and then reloads it to 2, so each step
      // happens on every third call.
      if (this.digCooldown-- == 0) {
        this.digCooldown = 2;
        if (this.digPhase == 0) {
          if (this.facing == 0) {
            this.sprite.setValues(framesDigLeft);
          } else {
            this.sprite.setValues(framesDigRight);
          }
          // An existing hole that isn't full is deepened (phase 1); a full one is refilled (phase
          // 2).
          if (hit.position != hit.size - 1) {
            this.digPhase = 1;
            this.sprite.setFlags((byte) 1);
          } else {
            this.digPhase = 2;
            this.sprite.setFlags((byte) 5);
          }
        } else if (this.digPhase == 1) {
          if (hit.position < hit.size - 1) {
            hit.position++;
          } else {
            this.sprite.pause();
          }
        } else if (this.digPhase == 2) {
          hit.position--;
          // Refilling past position 0 drops any enemy inside through escape, then removes the
          // hole.
          if (hit.position < 0) {
            Enemy enemy = level.findEnemy(hit);
            if (enemy != null) {
              enemy.escape();
            }
            level.removeSprite(hit);
            level.pendingKey = 0;
          }
        }
      }
    }
  }

  void startDigging() {
    // No hole is added when the row under the feet is at y >= 100, though the caller still sets
    // digPhase.
    if (this.sprite.y + 16 >= 100) {
      return;
    }
    if (this.facing == 1) {
      level.addSprite(this.sprite.x + 16, this.sprite.y + 16);
      this.sprite.setValues(framesDigRight);
      this.sprite.setFlags((byte) 1);
    } else {
      level.addSprite(this.sprite.x - 16, this.sprite.y + 16);
      this.sprite.setValues(framesDigLeft);
      this.sprite.setFlags((byte) 1);
    }
    this.state = 6;
  }

  void interactTile(int x, int y) {
    byte tile = grid.tileAt(x, y);
    int xTilePos = x % 8;
    // Pickups fire only at x offsets 2 or 4 within a tile; each handled tile is then replaced by
    // tile 18, so it can't fire twice.
    if (xTilePos != 2 && xTilePos != 4) {
      return;
    }
    switch (tile) {
      case 2:
        this.level.scoreMultiplier = 5;
        this.level.phase = 25 * 8;
        FloatingText.spawn(Resources.getLine(36), this.sprite.x, this.sprite.y);
        this.level.map.setTile(x, y, (byte) 18);
        break;
      case 4:
        this.level.killEnemies();
        this.level.map.setTile(x, y, (byte) 18);
        break;
      case 26:
        this.level.addScore(500, this.sprite.x, this.sprite.y);
        this.level.map.setTile(x, y, (byte) 18);
        break;
      case 27:
        this.level.setLives(this.level.lives + 1);
        FloatingText.spawn(Resources.getLine(37), this.sprite.x, this.sprite.y);
        this.level.map.setTile(x, y, (byte) 18);
        break;
      case 28:
        this.level.delay = 25 * 8;
        FloatingText.spawn(Resources.getLine(34), this.sprite.x, this.sprite.y);
        this.level.map.setTile(x, y, (byte) 18);
        break;
    }

  }

  Enemy findOverlap() {
    int s = 2;
    int myX = this.sprite.x + s;
    int myY = this.sprite.y + s;
    int myR = this.sprite.x + 16 - s;
    int myB = this.sprite.y + 16 - s;

    // Both boxes are shrunk 2 pixels per side and compared inclusively. At equal y, a player at
    // x=0 touches an enemy at x=12 (14 >= 14) but not one at x=13.
    for (Enemy enemy = level.enemies; enemy != null; enemy = (Enemy) enemy.link) {
      // Enemies trapped in a hole are harmless.
      if (enemy.state == 6) {
        continue;
      }
      int eX = enemy.x + s;
      int eY = enemy.y + s;
      int eR = enemy.x + 16 - s;
      int eB = enemy.y + 16 - s;
      boolean overlap = (
              (myX <= eR)
              && (myR >= eX)
              && (myB >= eY)
              && (myY <= eB)
              );
      if (overlap) {
        return enemy;
      }
    }
    return null;
  }

}
