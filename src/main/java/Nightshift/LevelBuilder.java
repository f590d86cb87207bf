package Nightshift;

import java.util.Random;

// ==========================================
// LevelBuilder - Enemy level layouts
// ==========================================
public class LevelBuilder {

  // Per level: triples of (enemy type, column, row), each level ended by -1
  static byte[] layout = {
    0,5,1, -1, 0,5,1, 0,2,1, -1, 0,2,4, 0,4,1, 0,8,3, -1,
    0,8,2, 1,4,1, -1, 0,4,2, 1,2,1, 1,8,4, -1, 2,8,2, 0,8,3, -1,
    2,2,2, 0,7,1, 0,2,3, -1, 2,2,2, 1,6,1, 0,8,4, -1, 2,5,2, 2,6,3, -1,
    2,5,2, 2,6,3, 0,2,3, -1, 2,2,2, 2,4,1, 0,2,4, 0,8,3, -1,
    2,2,2, 2,4,1, 1,5,3, 0,8,4, -1, 2,5,2, 2,5,3, 1,5,2, 1,2,4, -1,
    2,5,2, 2,3,1, 1,5,3, 1,7,4, 0,2,5, -1,
    -1
  };

  // Build the level for the given number (wrapped to 14 layouts)
  // Creates enemies and possibly places a special tile on the map
  static void buildLevel(Level stage, int level) {
    // Levels 1..14 build layouts 1..14 and level 15 starts over. Level n follows n-1 terminators.
    level = (level - 1) % 14 + 1;
    // Find the level start in layout data
    int offset = findLevelStart(level);
    // The hero is reset even when no layout is found.
    stage.hero.sprite.x = 0x46;
    stage.hero.sprite.y = 0x68;
    stage.hero.state = 0;
    if (offset < 0) return;

    // Load map
    Random rnd = new Random();
    // The remainder is -4..4, so its absolute value gives BG1..BG5.
    int bgNum = 1 + Math.abs(rnd.nextInt() % 5);
    String mapPath = "/map/BG" + bgNum + ".MAP";
    stage.map.loadFromResource(mapPath);

    // Create enemies
    int enemyCount = 0;
    for (int pos = offset; layout[pos] != -1; pos += 3) {
      enemyCount++;
      // Column 5, row 1 gives (120, 8).
      short posX = (short)(24 * layout[pos + 1]);
      short posY = (short)(8 + 24 * (layout[pos + 2] - 1));
      Enemy enemy = new Enemy(stage);
      enemy.x = posX;
      enemy.y = posY;
      enemy.difficulty = layout[pos];
      switch (layout[pos]) {
        case 0: enemy.image = Resources.zombieImages[0]; break;
        case 1: enemy.image = Resources.zombieImages[1]; break;
        case 2: enemy.image = Resources.zombieImages[2]; break;
      }
      // Enemies are prepended, so the list runs in reverse layout order.
      enemy.link = stage.enemies;
      stage.enemies = enemy;
    }

    // Sometimes put one of several tiles at (7, 8)
    if (level > 5 && Math.abs(rnd.nextInt() % 100) > 15) {
      int weaponType = 0;
      switch (Math.abs(rnd.nextInt()) % 5) {
        case 0: weaponType = 2; break;
        case 1: weaponType = 26; break;
        case 2: weaponType = 27; break;
        case 3: weaponType = 4; break;
        case 4: weaponType = 28; break;
      }
      // Math.abs(Integer.MIN_VALUE) stays negative and yields -3. No case matches, so no tile is
      // placed.
      if (weaponType != 0) {
        stage.map.putTile(7, 8, (byte) weaponType);
      }
    }
  }

  // Find the offset of a given level's data in the layout array
  static int findLevelStart(int level) {
    int pos = 0;
    int currentLevel = level;
    // Skips level-1 terminators. For level 3 this skips two -1 entries and returns offset 11.
    while (currentLevel > 1 && pos < layout.length) {
      if (layout[pos] == -1) currentLevel--;
      pos++;
    }
    if (pos == layout.length) return -1;
    return pos;
  }
}
