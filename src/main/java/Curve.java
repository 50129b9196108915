/**
 * Piecewise-linear curve. Slot 0 is the implicit point (0, 0), and added keys must ascend.
 */
public final class Curve
{
    public int[] keys, values;
    public int size;

    public Curve()
    {
        keys = new int[256];
        values = new int[256];
        // Sentinel that stops the scan in valueAt. addKeyframe stops at 254 entries so this slot is never
        // overwritten.
        keys[255] = Integer.MAX_VALUE;
        size = 1;
    }

    public final void addKeyframe(int key, int value)
    {
        if (size > 254)
        {
            return;
        }
        keys[size] = key;
        values[size] = value;
        size++;
    }

    public final int valueAt(int time)
    {
        int result = 0;
        int i = 0;
        while (keys[i] < time)
        {
            i++;
        }
        // Past the last added key, the scan has run over unused slots; the last value holds.
        if (i >= size) return values[size - 1];
        int a = keys[i] - keys[i - 1];
        int b = time - keys[i - 1];
        int c = values[i] - values[i - 1];
        // Integer interpolation. Keys 0 and 100 with values 0 and 50 give 20 at time 40.
        result = values[i -1 ] + c*b / a;
        return result;
    }
}
