package Nightshift;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static resource holder. This class loads all images and fonts
 * and provides access to them. It also handles loading text
 * strings from resource files.
 */
class Resources {
    static BitmapFont font1;
    static BitmapFont font2;

    static Image arrowImage;
    static Image tilesetImage;
    static Image holesImage;
    static Image timeImage;
    static Image playerImage;
    static Image[] zombieImages = {null, null, null};
    static Image death1Image;
    static Image death2Image;

    static StringBuffer lineBuffer = new StringBuffer(32);
    static Vector lines = new Vector(20);

    /**
     * Load all game images and fonts from the jar resources.
     */
    static boolean loadImages() {
        font1 = new BitmapFont("/gfx/Font1.png");
        font2 = new BitmapFont("/gfx/Font2.png");

        try {
            arrowImage = Image.createImage("/gfx/Arrow.png");
            tilesetImage = Image.createImage("/gfx/Tileset.png");
            holesImage = Image.createImage("/gfx/Holes.png");
            timeImage = Image.createImage("/gfx/Time.png");
            playerImage = Image.createImage("/gfx/Player.png");
            zombieImages[0] = Image.createImage("/gfx/Zombie1.png");
            zombieImages[1] = Image.createImage("/gfx/Mummy1.png");
            zombieImages[2] = Image.createImage("/gfx/Skeleton.png");
            death1Image = Image.createImage("/gfx/Death1.png");
            death2Image = Image.createImage("/gfx/Death2.png");
            // True only when every image loaded. The first failure skips the rest, which stay as
            // they were.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Load all lines from the given text resource file into the
     * internal lines vector. Lines are separated by newline or
     * null characters.
     */
    public static void loadText(String filename) {
        DataInputStream is = null;
        try {
            is = new DataInputStream(NightshiftMidlet.instance.
                    getClass().getResourceAsStream(filename));
            String line = readLine(is);
            while (line != null) {
                // Lines are appended, so after several loadText calls the indexes passed to
                // getLine count across every file loaded so far.
                lines.addElement(line);
                line = readLine(is);
            }
        } catch (Exception e) {
            System.out.print("Exception = " + e.getMessage());
            System.out.print("\n");
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Return the text line at the given index.
     */
    public static String getLine(int i) {
        return (String) lines.elementAt(i);
    }

    /**
     * Read a single line from the data input stream.
     */
    protected static String readLine(InputStream is) throws Exception {
        // The buffer is shared by every call, so each line is copied out by toString before the
        // next call clears it.
        lineBuffer.setLength(0);
        int c = is.read();
        // A line ends at end of stream, at a newline or at a zero byte. A carriage return before a
        // newline stays in the line. Each byte becomes one char, so only single-byte text reads as
        // written.
        while (c != -1 && c != '\n' && c != 0) {
            lineBuffer.append((char) c);
            c = is.read();
        }
        // A last line with no trailing newline is still returned. Null comes only when the stream
        // ends before any byte is read. An empty line between two newlines gives "", so blank
        // lines keep their index.
        if (c == -1 && lineBuffer.length() == 0)
            return null;
        else
            return lineBuffer.toString();
    }
}
