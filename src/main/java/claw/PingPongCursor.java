package claw;

public class PingPongCursor
{
    int marker = -1;
    public PingPongCursor link;
    public byte tag;
    public short x = 0;
    public short y = 0;

    public int[] values;
    public int size;
    byte flags;
    public int position;
    int limit, origin, step;

    /**
     * Reads size, so call setValues first. Bit 4 runs the cursor from the last element down. This
     * replaces all flags, so it also clears a pause.
     */
    public void setFlags(byte flags)
    {
        if ((flags & 4) != 0)
        {
            origin = size - 1;
            limit = 0;
            step = -1;
        }
        else
        {
            origin = 0;
            limit = size - 1;
            step = 1;
        }
        this.flags = flags;
        position = origin;  // Set cursor to origin
    }

    public void stop()
    {
        // A zero step makes advance do nothing until setFlags runs again.
        step = position = 0;
    }

    public void pause()
    {
        this.flags |= 32;
    }

    public void resume()
    {
        this.flags &= ~32;
    }

    public void setValues(int[] values)
    {
        this.values = values;
        this.size = values.length;
    }

    public void advance(int n)
    {
        if ((flags & 32) != 0) return;  // Cursor is paused
        if (step == 0) return;
        position += step;
        // The end is detected one step past limit. With size 4 moving up, limit is 3 and this
        // fires at position 4.
        if (position == limit + step)
        {
            // The cursor has reached a limit
            if ((flags & 1) != 0) // Repeat
            {
                if ((flags & 2) != 0) // Ping-pong
                {
                    step = -step;
                    if (step > 0)
                    {
                        // The cursor is bound to go up
                        origin = 0;
                        limit = size - 1;
                    }
                    else
                    {
                        origin = size - 1;
                        limit = 0;
                    }
                    // Turns on the end just reached, so that end is shown twice.
                    position = origin;
                }
                else
                {
                    // Move to the beginning of the sequence
                    position = origin;
                }
            }
            else
            {
                // Stop movement
                step = 0;
                // Pulls position back from limit + step so current() stays in range.
                position = limit;
            }
        }
    }

    public int current()
    {
        return values[position];
    }
}
