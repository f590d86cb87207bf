/*
 * Keeps a ten-entry high score table, highest score first, and three option switches in static
 * fields, and stores them as a single record in the SCORES record store. load reads the fields in
 * the order save writes them and falls back to resetDefaults on any exception. addScore and the
 * option toggles save right after each change.
 */
package Nightshift;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// ==========================================
// ScoreStore - High scores & options persistence
// ==========================================
class ScoreStore {
  static byte[] flags = {0,1,0,0,0,1,0,0,3,5,2,4,2,4,2,4,0,0,0,0,0,0,0,0,0,0,0,0,0};
  static boolean lightsOn = true;
  static boolean vibraOn = false;
  static boolean soundOn = true;
  static int[] scores = new int[10];
  static String[] names = new String[10];

  /**
   * True when flags[flagIndex] shares any bit with mask; flags[8] is 3, so mask 1 or 2 gives true
   * and mask 4 gives false.
   */
  static boolean hasFlag(byte flagIndex, int mask) {
    return (flags[flagIndex] & mask) != 0;
  }

  // Check if a score qualifies for the highscore list
  static boolean qualifies(int score) {
    // A score equal to the lowest entry still qualifies.
    return scores[9] <= score;
  }

  // Insert score into highscore list
  static boolean addScore(int score, String playerName) {
    if (scores[9] <= score) {
      int pos = 9;
      // Lower entries move down one slot and the last one drops off; because of the strict <, a
      // new score goes below equal ones, so a 3 added to a table ending 3,1 replaces the 1.
      while (pos > 0 && scores[pos - 1] < score) {
        scores[pos] = scores[pos - 1];
        names[pos] = names[pos - 1];
        pos--;
      }
      scores[pos] = score;
      names[pos] = playerName;
      save();
      return true;
    }
    return false;
  }

  // Load highscores and options from RMS
  static void load() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("SCORES", true);
      // Only record 1 is used, so a missing or short record throws and leads to resetDefaults.
      byte[] data = rs.getRecord(1);
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      for (int i = 0; i < 10; i++) {
        // The read order must match save(): ten (int, UTF) pairs, then lights, vibra and sound.
        scores[i] = dis.readInt();
        names[i] = dis.readUTF();
      }
      lightsOn = dis.readBoolean();
      vibraOn = dis.readBoolean();
      soundOn = dis.readBoolean();
    } catch (Exception e) {
      // If loading fails, set defaults
      resetDefaults();
    }
    if (rs != null) {
      try { rs.closeRecordStore(); } catch (Exception e) {}
    }
  }

  // Save highscores and options to RMS
  static void save() {
    RecordStore rs = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
      DataOutputStream dos = new DataOutputStream(baos);
      for (int i = 0; i < 10; i++) {
        dos.writeInt(scores[i]);
        dos.writeUTF(names[i]);
      }
      dos.writeBoolean(lightsOn);
      dos.writeBoolean(vibraOn);
      dos.writeBoolean(soundOn);
      rs = RecordStore.openRecordStore("SCORES", true);
      byte[] bytes = baos.toByteArray();
      // A store that already has records gets record 1 overwritten, and an empty store gets its
      // first record added.
      if (rs.getNumRecords() > 0) {
        rs.setRecord(1, bytes, 0, bytes.length);
      } else {
        rs.addRecord(bytes, 0, bytes.length);
      }
    } catch (Exception e) {
    }
    try { rs.closeRecordStore(); } catch (Exception e) {}
  }

  // Default highscore list
  static void resetDefaults() {
    // Inserted largest first into whatever the arrays hold; from zeroed scores this fills the
    // slots with 10 down to 1, saving after each insert.
    addScore(10, "MOWGLI");
    addScore(9, "TIGER");
    addScore(8, "MOSKITO");
    addScore(7, "ROVER");
    addScore(6, "PIXEL");
    addScore(5, "COMET");
    addScore(4, "NOVA");
    addScore(3, "BLAZE");
    addScore(2, "ZEPHYR");
    addScore(1, "ORBIT");
  }
}
