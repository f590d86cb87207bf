package Nightshift;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import claw.PingPongCursor;

/**
 * Core game logic. Stores all level geometry, level structure,
 * currently active enemies, player, etc.
 * 
 * Also handles game loop (update/paint).
 */
class Level extends BaseScreen {
    TileGrid map;

    static int[] shortFrames = {0,1,2,3};
    static int[] longFrames = {0,1,2,3,4,5};

    Mole hero;
    PingPongCursor sprites;
    PingPongCursor deathSprite;
    PingPongCursor deathEffect;
    Enemy enemies;

    int level = 1;
    private int score;
    int lives;
    int scoreMultiplier = 1;
    int phase = 0;
    int delay = 0;

    int idleTicks = 20;
    int timeLeft;
    int heartTimer;
    int stateTimer;
    int state;
    int subState;
    int menuIndex;
    int savedState;
    StringBuffer scoreText = new StringBuffer(5);
    byte pendingKey;
    boolean keyHeld;

    /**
     * Create a new Level in an initial mode.
     */
    Level(int state) {
        map = new TileGrid();
        hero = new Mole(map);
        hero.level = this;

        deathSprite = new PingPongCursor();
        deathSprite.setValues(shortFrames);
        deathEffect = new PingPongCursor();
        deathEffect.setValues(longFrames);

        if (state == 0)
            startLevel();
        this.state = state;
    }

    /**
     * Start a new game at level 1.
     */
    public void startLevel() {
        scoreMultiplier = 1;
        level = 1;
        loadLevel(level, true);
        setScore(0);
        setLives(3);
    }

    /**
     * Load the given level into the tilemap.
     */
    public void loadLevel(int i, boolean transition) {
        // Drops every enemy by walking the list to its end, which leaves it null.
        while (enemies != null)
            enemies = (Enemy) enemies.link;
        // Each call removes the head, so the loop ends when the list is empty.
        while (sprites != null)
            removeSprite(sprites);
        System.gc();

        LevelBuilder.buildLevel(this, i);
        // Marks the lives again on the newly built map.
        setLives(lives);

        timeLeft = 9;
        heartTimer = 200;
        idleTicks = 20;
        delay = 0;
        scoreMultiplier = 1;
    }

    /**
     * Find the sprite at the given map position, shifted one tile
     * left or right by the given direction.
     */
    public PingPongCursor findSpriteAt(int xp, int yp, int type) {
        if (type == -1)
            xp -= 16;
        else if (type == 1)
            xp += 16;

        for (PingPongCursor s = sprites; s != null; s = s.link) {
            // Sprites are matched 16 px below the given y. In the demo, a hero at (64,32) looking
            // right with type 1 finds the hole added at (80,48).
            if ((xp == s.x) && (yp + 16 == s.y))
                return s;
        }
        return null;
    }

    /**
     * Add a new animation sprite to the level.
     */
    public PingPongCursor addSprite(int x, int y) {
        PingPongCursor pp = new PingPongCursor();
        // New sprites go to the head, so the newest is found first by findSpriteAt.
        pp.link = sprites;
        sprites = pp;
        pp.x = (short) x;
        pp.y = (short) y;
        pp.position = 0;
        pp.size = 3;
        return pp;
    }

    /**
     * Remove an animation sprite from the level.
     */
    void removeSprite(PingPongCursor s) {
        // The tag is cleared even when s is not in the list. In that case the list stays as it
        // was.
        s.tag = 0;
        if (sprites == s)
            sprites = (PingPongCursor) sprites.link;
        else {
            PingPongCursor prev = sprites;
            while (prev != null) {
                if (prev.link == s) {
                    prev.link = s.link;
                    break;
                }
                prev = (PingPongCursor) prev.link;
            }
        }
    }

    /**
     * Find the enemy that owns the animation cursor.
     */
    Enemy findEnemy(PingPongCursor cursor) {
        Enemy e = enemies;
        while (e != null) {
            if (e.target == cursor)
                break;
            e = (Enemy) e.link;
        }
        return e;
    }

    /**
     * Find the enemy in the neighbouring tile of the same row, on the
     * side given by the enemy's state.
     */
    Enemy findPartner(Enemy me) {
        Enemy e = enemies;
        while (e != null) {
            // Looks for an enemy in the same row exactly 16 px to the left when the state is 1,
            // and to the right for any other state. The first match is returned.
            if (me.y == e.y) {
                if (1 == me.state) {
                    if (me.x - 16 == e.x)
                        return e;
                } else {
                    if (me.x + 16 == e.x)
                        return e;
                }
            }
            e = (Enemy) e.link;
        }
        return null;
    }

    /**
     * Add points to the score, scaled by the current multiplier.
     */
    void addScore(int points, int x, int y) {
        // The scaled value is both added and shown, so 50 points at multiplier 2 adds 100 and
        // floats "100".
        points *= scoreMultiplier;
        score += points;
        formatNumber(score, scoreText, 5);
        // An x of -1 updates the score with no floating number.
        if (x != -1) {
            String addStr = "" + points;
            FloatingText.spawn(addStr, x, y);
        }
    }

    /**
     * Set the value shown as the score.
     */
    void setScore(int score) {
        this.score = score;
        formatNumber(this.score, scoreText, 5);
    }

    /**
     * Set the number of lives and mark it with tiles in the top
     * row of the map.
     */
    void setLives(int count) {
        this.lives = count;
        // Only tiles 0 to count-1 are set. Tiles beyond a lower count are left as they were.
        for (int i = 0; i < lives; ++i)
            map.putTile(i, 0, (byte) 3);
    }

    /**
     * Animate and clear all enemies.
     */
    void killEnemies() {
        Enemy e = enemies;
        while (e != null) {
            e.digCount = 10;
            e.scoreAndReset();
            e = (Enemy) e.link;
        }
        System.gc();
    }

    /**
     * Write a number as zero-padded decimal digits into the buffer.
     */
    void formatNumber(int value, StringBuffer buf, int digits) {
        scoreText.setLength(5);
        // Fills from the last digit backwards and keeps only the lowest digits. With 5 digits,
        // 1234 gives "01234" and 123456 gives "23456".
        while (digits-- > 0) {
            buf.setCharAt(digits, (char) ('0' + (value % 10)));
            value /= 10;
        }
    }

    /**
     * Paint the basic level play mode.
     */
    void paintGame(Graphics g) {
        map.paint(g);
        PingPongCursor s = sprites;
        while (s != null) {
            // The clip keeps one 16x16 cell, and the strip is shifted left by frame*16. Position
            // 2, for example, draws the strip 32 px left of the sprite.
            g.setClip(s.x, s.y, 16, 16);
            g.drawImage(Resources.holesImage,
                    s.x - s.position * 16, s.y, 0);
            s = s.link;
        }
        Enemy e = enemies;
        while (e != null) {
            g.setClip(e.x, e.y, 16, 16);
            g.drawImage(e.image, e.x - 16 * e.current(), e.y, 0);
            e = (Enemy) e.link;
        }
        if ((deathEffect.tag & 1) != 0) {
            g.setClip(deathEffect.x, deathEffect.y, 16, 16);
            g.drawImage(Resources.death2Image,
                    deathEffect.x - 16 * deathEffect.position,
                    deathEffect.y,
                    Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(hero.sprite.x, hero.sprite.y, 16, 16);
        g.drawImage(Resources.playerImage,
                hero.sprite.x - 16 * hero.sprite.current(),
                hero.sprite.y, 0);

        int i;
        // Each unit of timeLeft draws an 8x4 slice at y 124, with clips 8 px apart from x 24.
        // Units 0-2 show image columns 16-23, units 3-5 columns 8-15 and units 6-8 columns 0-7.
        // With the 9 set by loadLevel, all slices fall inside those columns.
        for (i = 0; i < timeLeft; i++) {
            g.setClip((3 + i) * 8, 124, 8, 4);
            g.drawImage(Resources.timeImage,
                    (3 + i - (2 - (i / 3))) * 8, 124,
                    Graphics.LEFT | Graphics.TOP);
        }

        FloatingText.drawAll(g);
        Resources.font1.drawString(g, "" + scoreText, 88, 0);
    }

    /**
     * Paint the intro screen after completing a level.
     */
    void paintIntro(Graphics g) {
        if (subState == 1) {
            BitmapFont font = Resources.font1;
            int y = 4;
            drawLine(g, 33, y);
            drawLine(g, 33, y + 2);
            drawLine(g, 33, y + 3);
            drawLine(g, 33, y + 4);
            drawLine(g, 33, y + 5);
            drawLine(g, 33, y + 6);
            drawLine(g, 22, y + 1);
            drawLine(g, 20, y + 3);

            // Matches the bonus added by updateStart, for example 50 with 4 units of time left.
            String s = ((timeLeft + 1) * 10) + Resources.getLine(19);
            font.drawString(g, s, (128 - Resources.font1.stringWidth(s)) / 2,
                    (y + 5) * 8);

            // Text is drawn only once. Moving to subState 2 stops further painting and lets
            // updateStart count stateTimer down to the next level.
            subState = 2;
        }
    }

    /**
     * Paint the mole death animation.
     */
    void paintDying(Graphics g) {
        if (subState == 1) {
            paintGame(g);
            g.setClip(deathSprite.x, deathSprite.y, 24, 24);
            g.drawImage(Resources.death1Image,
                    deathSprite.x - 24 * deathSprite.position,
                    deathSprite.y,
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Paint the message shown once the time has run out.
     */
    void paintTimeUp(Graphics g) {
        if (subState == 2) {
            BitmapFont font = Resources.font1;
            int y = 5;
            drawLine(g, 33, y);
            drawLine(g, 32, y + 1);
            drawLine(g, 33, y + 2);
            // The 50 ticks are counted down by updateDeath's subState 3 before the level restarts.
            subState = 3;
            stateTimer = 50;
        }
    }

    /**
     * Paint the game over message.
     */
    void paintDefeat(Graphics g) {
        if (subState == 1) {
            BitmapFont font = Resources.font1;
            int y = 5;
            drawLine(g, 33, y);
            drawLine(g, 21, y + 1);
            drawLine(g, 33, y + 2);
            // From subState 2, updateEnding counts stateTimer down before leaving.
            subState = 2;
        }
    }

    /**
     * Paint the pause menu.
     */
    void paintPauseMenu(Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        g.drawImage(Resources.arrowImage, 12, 56 + menuIndex * 8,
                Graphics.LEFT | Graphics.TOP);
        drawLine(g, 31, 5);
        drawLine(g, 30, 7);
        drawLine(g, 29, 8);
    }

    public void paint(Graphics g) {
        switch (this.state) {
            case 0:
                paintGame(g);
                break;
            case 1:
                paintDying(g);
                break;
            case 2:
                paintIntro(g);
                break;
            case 3:
                paintDying(g);
                paintTimeUp(g);
                break;
            case 4:
                paintDefeat(g);
                break;
            case 5:
                paintPauseMenu(g);
                break;
            case 6:
                paintDemo(g);
                break;
        }
    }

    /**
     * Update all enemies.
     */
    private void updateEnemies() {
        // While delay is positive, enemy updates and the empty-level check are both skipped.
        if (delay > 0) {
            --delay;
            return;
        }
        Enemy e = enemies;
        Enemy prev = e;
        while (e != null) {
            // State 42 marks an enemy for removal: it is unlinked without being updated. prev
            // always points at the last kept enemy, or at the new head after a head removal.
            if (e.state == 42) {
                if (e != prev) {
                    e = (Enemy) e.link;
                    prev.link = e;
                } else {
                    e = (Enemy) e.link;
                    enemies = e;
                    prev = e;
                }
            } else {
                e.update();
                prev = e;
                e = (Enemy) e.link;
            }
        }
        // Once every enemy is gone during play, idleTicks (20 after loadLevel) delays the level
        // end. The post-decrement makes that 21 updates.
        if ((enemies == null) && (state == 0)) {
            if (idleTicks-- <= 0) {
                state = 2;
                subState = 0;
            }
        }
    }

    /**
     * Update the character state.
     */
    private void updatePlayer() {
        // While the hero is in state 5, keys are dropped. Otherwise a tap without hold is applied
        // for one update and then cleared, so a short press still registers once.
        if (hero.state != 5) {
            if (hero.state != pendingKey) {
                hero.state = pendingKey;
            }
            if (!keyHeld)
                pendingKey = 0;
        } else {
            pendingKey = 0;
        }
        hero.update();
    }

    /**
     * Countdown heart (time left) timer. Check for state change (losing).
     */
    void updateTimer() {
        // Each unit of timeLeft lasts 201 updates, counting 200 down to 0 and then resetting.
        // Starting from 9 units, the tenth expiry moves timeLeft from 0 to -1 and starts state 3,
        // which draws no units.
        if (heartTimer-- <= 0) {
            heartTimer = 200;
            if (timeLeft-- <= 0) {
                state = 3;
                subState = 0;
            }
        }
    }

    /**
     * Advance the game to a new level.
     */
    void updateStart() {
        switch (subState) {
            case 0:
                scoreMultiplier = 1;
                // The multiplier is reset first so the bonus is not scaled. With 4 units of time
                // left it adds 50, the same figure paintIntro shows.
                addScore((timeLeft + 1) * 10, -1, 0);
                stateTimer = 50;
                subState = 1;
                break;
            case 1:
                break;
            case 2:
                // FIRE in this state zeroes stateTimer, which skips the wait.
                if (stateTimer-- <= 0) {
                    level++;
                    loadLevel(level, true);
                    state = 0;
                }
                break;
        }
    }

    /**
     * Animate mole death, then restart the level or end the game.
     */
    void updateDeath() { 
        switch (subState) {
            case 0:
                deathSprite.setFlags((byte) 0);
                // Centres the 24x24 death frame over the 16x16 hero. The frame then drifts one
                // pixel up and left each update.
                deathSprite.x = (short) (hero.sprite.x - 4);
                deathSprite.y = (short) (hero.sprite.y - 4);
                subState = 1;
                stateTimer = 0;
                break;
            case 1:
                deathSprite.x--;
                deathSprite.y--;
                // The post-increment advances a frame every fifth update. The last frame is held
                // until the change of subState.
                if (stateTimer++ > 3) {
                    stateTimer = 0;
                    if (deathSprite.position == deathSprite.size - 1) {
                        // Running out of time (state 3) goes through subState 2 so paintTimeUp can
                        // show its message. Otherwise the restart in subState 4 follows at once.
                        if (state == 3)
                            subState = 2;
                        else
                            subState = 4;
                    } else {
                        deathSprite.advance(1);
                    }
                }
                break;
            case 3:
                if (--stateTimer <= 0) {
                    subState = 4;
                }
                break;
            case 4:
                // Runs for a single update: it spends one of the lives. At zero the game
                // ends; otherwise the same level reloads, and its top-row tiles are redrawn from
                // the lowered count.
                lives--;
                if (lives <= 0) {
                    // game over
                    state = 4;
                    subState = 0;
                } else {
                    loadLevel(level, false);
                    state = 0;
                    subState = 0;
                }
            }
    }

    /**
     * Wait on the game over message, then hand the score to the midlet.
     */
    void updateEnding() {
        switch (subState) {
            case 0:
                stateTimer = 50;
                subState = 1;
                break;
            case 1:
                break;
            case 2:
                if (--stateTimer <= 0) {
                    // subState stays 2 here, so both values are written again on every later
                    // update.
                    NightshiftMidlet.instance.pendingScore = this.score;
                    NightshiftMidlet.instance.pendingState = 2;
                }
                break;
        }
    }

    public void update(int ticks) {
        // Only a tag of exactly 1 advances the effect, while painting tests bit 0. It is cleared
        // once it reaches its last frame.
        if (deathEffect.tag == 1) {
            if (deathEffect.position == deathEffect.size - 1)
                deathEffect.tag = 0;
            else
                deathEffect.advance(ticks);
        }

        switch (this.state) {
            case 0:
                updatePlayer();
                updateEnemies();
                updateTimer();
                break;
            case 1:
            case 3:
                updateDeath();
                break;
            case 2:
                updateStart();
                break;
            case 4:
                updateEnding();
                break;
            case 6:
                updateDemo();
                break;
        }
    }

    public void handleKey(int keyCode, int action) {
        switch (this.state) {
            case 0:
                // Keys 100 and 101 open the pause menu at its first entry and save the state to
                // return to.
                if (action == 100 || action == 101) {
                    savedState = state;
                    state = 5;
                    menuIndex = 0;
                    break;
                }
                if (hero.state == 5)
                    break;
                // UP, LEFT, RIGHT, DOWN and FIRE map to hero states 3, 1, 2, 4 and 6. FIRE also
                // restarts the dig phase.
                switch (action) {
                    case Canvas.UP:
                        pendingKey = 3;
                        keyHeld = true;
                        break;
                    case Canvas.LEFT:
                        pendingKey = 1;
                        keyHeld = true;
                        break;
                    case Canvas.RIGHT:
                        pendingKey = 2;
                        keyHeld = true;
                        break;
                    case Canvas.DOWN:
                        pendingKey = 4;
                        keyHeld = true;
                        break;
                    case Canvas.FIRE:
                        pendingKey = 6;
                        keyHeld = true;
                        hero.digPhase = 0;
                        break;
                }
                break;
            case 5:
                if (action == Canvas.FIRE || action == 100 || action == 101) {
                    if (menuIndex == 0)
                        state = savedState;
                    else
                        NightshiftMidlet.instance.pendingState = 2;
                } else if (action == Canvas.UP || action == Canvas.DOWN) {
                    menuIndex++;
                    // UP and DOWN both flip between the two entries: 0 resumes the saved state
                    // and 1 sends the midlet to state 2.
                    menuIndex &= 1;
                }
                break;
            case 6:
                if (action == Canvas.FIRE || action == 100 || action == 101)
                    NightshiftMidlet.instance.pendingState = 2;
                break;
            default:
                // In any other state, FIRE zeroes stateTimer and cuts short the current wait.
                if (action == Canvas.FIRE)
                    stateTimer = 0;
                break;
        }
    }

    public void handleKeyRelease(int keyCode, int action) {
        if (hero.state == 5)
            return;
        // keyHeld is cleared only when the released key is the one still pending, so releasing an
        // older key does not cancel a newer one.
        switch (action) {
            case Canvas.UP:
                if (pendingKey == 3) {
                    keyHeld = false;
                }
                break;
            case Canvas.LEFT:
                if (pendingKey == 1) {
                    keyHeld = false;
                }
                break;
            case Canvas.RIGHT:
                if (pendingKey == 2) {
                    keyHeld = false;
                }
                break;
            case Canvas.DOWN:
                if (pendingKey == 4) {
                    keyHeld = false;
                }
                break;
            case Canvas.FIRE:
                if (pendingKey == 6) {
                    keyHeld = false;
                }
                hero.digPhase = 0;
                break;
        }
    }

    void drawLine(Graphics g, int i, int y) {
        String s = Resources.getLine(i);
        // Centred on a 128 px width. y counts 8 px text rows.
        int x = (128 - Resources.font1.stringWidth(s)) / 2;
        Resources.font1.drawString(g, s, x, y * 8);
    }

    /**
     * Paint the demo together with its captions.
     */
    void paintDemo(Graphics g) {
        map.paint(g);
        PingPongCursor s = sprites;
        while (s != null) {
            g.setClip(s.x, s.y, 16, 16);
            g.drawImage(Resources.holesImage,
                    s.x - s.position * 16, s.y, 0);
            s = s.link;
        }
        Enemy e = enemies;
        while (e != null) {
            g.setClip(e.x, e.y, 16, 16);
            g.drawImage(e.image, e.x - 16 * e.current(), e.y, 0);
            e = (Enemy) e.link;
        }
        // From subState 3 on, the hero is hidden while the first enemy is in state 2.
        if (subState < 3) {
            g.setClip(hero.sprite.x, hero.sprite.y, 16, 16);
            g.drawImage(Resources.playerImage,
                    hero.sprite.x - 16 * hero.sprite.current(),
                        hero.sprite.y, 0);
        } else if ((enemies == null) || (enemies.state != 2)) {
            g.setClip(hero.sprite.x, hero.sprite.y, 16, 16);
            g.drawImage(Resources.playerImage,
                    hero.sprite.x - 16 * hero.sprite.current(),
                    hero.sprite.y, 0);
        }
        if ((deathEffect.tag & 1) != 0) {
            g.setClip(deathEffect.x, deathEffect.y, 16, 16);
            g.drawImage(Resources.death2Image,
                    deathEffect.x - 16 * deathEffect.position,
                    deathEffect.y,
                    Graphics.LEFT | Graphics.TOP);
        }
        switch (subState) {
            case 0:
                break;
            case 1:
                drawLine(g, 38, 1);
                drawLine(g, 39, 2);
                drawLine(g, 40, 3);
                break;
            case 2:
                drawLine(g, 41, 1);
                drawLine(g, 42, 2);
                break;
            case 3:
                drawLine(g, 48, 13);
                drawLine(g, 49, 14);
                drawLine(g, 50, 15);
                drawLine(g, 41, 1);
                drawLine(g, 42, 2);
                break;
            case 4:
                drawLine(g, 43, 1);
                drawLine(g, 44, 2);
                drawLine(g, 45, 3);
                drawLine(g, 51, 13);
                drawLine(g, 52, 14);
                drawLine(g, 53, 15);
                break;
            case 5:
            case 6:
                drawLine(g, 46, 1);
                drawLine(g, 47, 2);
                drawLine(g, 54, 13);
                drawLine(g, 55, 14);
                break;
        }
        FloatingText.drawAll(g);
    }

    /**
     * Contains the level instructions demo.
     */
    void updateDemo() {
        updateEnemies();
        hero.sprite.advance(1);
        switch (subState) {
        case 0:
            map.loadFromResource("/map/Demo1.MAP");
            // Places the hero one tile left of, and one row above, the hole added at (80,48).
            hero.sprite.x = 64;
            hero.sprite.y = 32;
            hero.sprite.setValues(Mole.framesRight);
            hero.sprite.setFlags((byte) 1);
            hero.sprite.stop();
            stateTimer = 50;
            subState = 1;
            break;
        case 1:
            stateTimer--;
            if (stateTimer == 30) {
                hero.sprite.setValues(Mole.framesDigRight);
                hero.sprite.setFlags((byte) 1);
            }
            if (stateTimer < 30) {
                hero.sprite.tag = 1;
            }
            if (stateTimer == 10) {
                addSprite(80, 48);
            }
            if (stateTimer < 10) {
                // Opens the hole over the last ten ticks: stateTimer 9-8 gives frame 0, 7-4 frame
                // 1 and 3-0 frame 2.
                sprites.position = 2 - (stateTimer/4);
            }
            if (stateTimer == 0) {
                hero.sprite.tag = 0;
                stateTimer = 30;
                subState = 2;
                hero.sprite.stop();
            }
            break;
        case 2:
            stateTimer--;
            if (stateTimer == 0) {
                spawnEnemy(0);
                subState = 3;
            }
            break;
        case 3:
            if (enemies == null) {
                stateTimer--;
                if (stateTimer == 0) {
                    spawnEnemy(1);
                    subState = 4;
                }
            } else if (enemies.state == 6) {
                // When the enemy reaches state 6, the hero restarts at once and the enemy escapes
                // after 30 ticks. After it is gone, a further 30 ticks pass before the next spawn.
                if (stateTimer == 30) {
                    hero.sprite.setFlags((byte) 1);
                }
                stateTimer--;
                if (stateTimer == 0) {
                    stateTimer = 30;
                    hero.sprite.stop();
                    enemies.escape();
                }
            }
            break;
        case 4:
            if (enemies == null) {
                stateTimer--;
                if (stateTimer == 0) {
                    spawnEnemy(2);
                    subState = 5;
                }
            } else if (enemies.state == 6) {
                if (stateTimer == 30) {
                    hero.sprite.setFlags((byte) 1);
                }
                stateTimer--;
                if (stateTimer == 0) {
                    stateTimer = 30;
                    hero.sprite.stop();
                    enemies.escape();
                }
            }
            break;
        case 5:
            if (enemies == null) {
                stateTimer--;
                if (stateTimer == 0) {
                    stateTimer = 30;
                    subState = 6;
                }
            } else if (enemies.state == 6) {
                if (stateTimer == 30) {
                    hero.sprite.setFlags((byte) 1);
                }
                stateTimer--;
                if (stateTimer == 0) {
                    stateTimer = 30;
                    hero.sprite.stop();
                    enemies.escape();
                }
            }
            break;
        case 6:
            stateTimer--;
            if (stateTimer == 0) {
                NightshiftMidlet.instance.pendingState = 2;
            }
            break;
        }
    }

    /**
     * Spawn a demo enemy of the given type and set up its map and holes.
     */
    void spawnEnemy(int type) {
        Enemy e = new Enemy(this);
        e.x = 16;
        e.y = 32;
        e.difficulty = (byte) type;
        // type indexes zombieImages, so only 0 to 2 are valid.
        e.image = Resources.zombieImages[type];
        e.link = enemies;
        e.setState((byte) 1);
        enemies = e;
        stateTimer = 30;
        PingPongCursor pp = addSprite(80, 48);
        // Demo holes start fully open on their last frame. Type 1 adds a second at y 72 and type 2
        // a third at y 96.
        pp.position = pp.size - 1;
        switch (type) {
            case 1:
                map.loadFromResource("/map/Demo2.MAP");
                break;
            case 2:
                map.loadFromResource("/map/Demo3.MAP");
                break;
        }
        if (type > 0) {
            pp = addSprite(80, 72);
            pp.position = pp.size - 1;
        }
        if (type > 1) {
            pp = addSprite(80, 96);
            pp.position = pp.size - 1;
        }
    }
}
