package calrira.graphics;

import calrira.expr.EvaluationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Chooses a palette of at most 256 colors for an image and maps colors to their nearest palette
 * entry.  An image with 256 colors or fewer keeps its colors exactly; otherwise the colors are
 * split by median cut: the box of colors with the widest spread is cut in two at the median of
 * its widest channel until there are 256 boxes, and each box gives its pixel-weighted mean.
 * <p>
 * The three channels are taken from a packed pixel as its low byte, middle byte and high byte, and
 * the palette holds them in that order, three bytes per entry; findColorIndex takes them in the
 * same order.
 */
public class ColorQuantizer {
    private static final int MAX_COLORS = 256;

    /** The palette, three bytes per entry. */
    private final byte[] palette;

    /** The palette as packed channel values, for searching. */
    private final int[] entries;

    /** Colors already mapped to an index. */
    private final HashMap lookup = new HashMap();

    /**
     * @param image   the image whose colors are to be represented
     * @param quality the sampling interval: 1 looks at every pixel, 10 at every tenth pixel
     */
    public ColorQuantizer(RasterImage image, int quality) throws EvaluationException {
        // A quality of zero or less is treated as 1, so every pixel is sampled.
        int step = Math.max(1, quality);
        int width = image.getWidth();
        int height = image.getHeight();

        // Count the colors of the sampled pixels.
        HashMap counts = new HashMap();
        // The pixel counter runs over the whole image and is not reset for each row, so sampling
        // follows raster order. With step 10 and width 15, the second row is sampled at x = 5.
        int n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++, n++) {
                if (n % step != 0)
                    continue;
                // Only the low 24 bits are kept, so pixels that differ only in alpha count as one
                // color.
                Integer key = Integer.valueOf(image.getPixelPacked(x, y) & 0xffffff);
                int[] c = (int[]) counts.get(key);
                if (c == null)
                    counts.put(key, new int[] {1});
                else
                    c[0]++;
            }
        }

        int[] colors = new int[counts.size()];
        int[] weights = new int[counts.size()];
        int i = 0;
        for (Iterator it = counts.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            colors[i] = ((Integer) e.getKey()).intValue();
            weights[i] = ((int[]) e.getValue())[0];
        }

        // With 256 colors or fewer, the palette holds exactly the sampled colors, in the map's
        // iteration order.
        if (colors.length <= MAX_COLORS) {
            entries = colors;
        } else {
            entries = medianCut(colors, weights);
        }

        // An image with no sampled pixels still gets a three-byte palette holding a single entry,
        // so callers never receive an empty palette.
        if (entries.length == 0) {
            palette = new byte[3];
        } else {
            palette = new byte[entries.length * 3];
            for (int k = 0; k < entries.length; k++) {
                palette[3 * k] = (byte) (entries[k] & 0xff);
                palette[3 * k + 1] = (byte) ((entries[k] >> 8) & 0xff);
                palette[3 * k + 2] = (byte) ((entries[k] >> 16) & 0xff);
            }
        }
        // Each entry maps to its own index, so an exact match is found without searching.
        for (int k = 0; k < entries.length; k++)
            lookup.put(Integer.valueOf(entries[k]), Integer.valueOf(k));
    }

    /**
     * Returns the palette, three bytes per entry in channel order low, middle, high.
     */
    public byte[] getPalette() {
        return palette;
    }

    /**
     * Returns the index of the palette entry nearest to the given channels (low, middle and high
     * byte of the packed pixel).
     */
    public int findColorIndex(int c0, int c1, int c2) {
        // The key is packed in the same channel order as the entries, so it can find exact and
        // cached matches.
        Integer key = Integer.valueOf((c2 << 16) | (c1 << 8) | c0);
        Integer found = (Integer) lookup.get(key);
        if (found != null)
            return found.intValue();

        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        // With no entries the loop does not run, and index 0 is returned.
        for (int k = 0; k < entries.length; k++) {
            int d0 = (entries[k] & 0xff) - c0;
            int d1 = ((entries[k] >> 8) & 0xff) - c1;
            int d2 = ((entries[k] >> 16) & 0xff) - c2;
            // This is the squared distance, so no square root is needed to compare; the largest
            // value is 3 * 255 * 255, which fits in an int.
            int d = d0 * d0 + d1 * d1 + d2 * d2;
            // The strict test keeps the lowest index when two entries are equally near.
            if (d < bestDistance) {
                bestDistance = d;
                best = k;
            }
        }
        // Nearest-match results are cached as well, so the map grows by one entry for each new
        // color asked about.
        lookup.put(key, Integer.valueOf(best));
        return best;
    }

    /** A box of colors: indices from..to-1 of the color arrays. */
    private static final class Box {
        final int from;
        final int to;
        Box(int from, int to) { this.from = from; this.to = to; }
    }

    /**
     * Channel 0 is the low byte, 1 the middle byte and 2 the high byte.
     */
    private static int channel(int color, int ch) {
        return (color >> (8 * ch)) & 0xff;
    }

    /** Returns the widest channel of the box and its spread, packed as spread*4+channel. */
    private static int widest(int[] colors, Box b) {
        int best = 0;
        int bestSpread = -1;
        for (int ch = 0; ch < 3; ch++) {
            int min = 255, max = 0;
            for (int i = b.from; i < b.to; i++) {
                int v = channel(colors[i], ch);
                if (v < min) min = v;
                if (v > max) max = v;
            }
            if (max - min > bestSpread) {
                bestSpread = max - min;
                best = ch;
            }
        }
        // The channel is 0 to 2, so it fits in the low two bits; callers get the spread with /4
        // and the channel with %4.
        return bestSpread * 4 + best;
    }

    private static int[] medianCut(int[] colors, int[] weights) {
        List boxes = new ArrayList();
        boxes.add(new Box(0, colors.length));

        while (boxes.size() < MAX_COLORS) {
            // Cut the box with the widest channel spread that still holds two colors.
            int pick = -1;
            int pickSpread = 0;
            for (int k = 0; k < boxes.size(); k++) {
                Box b = (Box) boxes.get(k);
                // A box with only one color cannot be cut.
                if (b.to - b.from < 2)
                    continue;
                int spread = widest(colors, b) / 4;
                // Colors in a box are distinct, so any box holding two or more colors has a spread
                // of at least 1. The strict test keeps the earliest box when spreads are equal.
                if (spread > pickSpread) {
                    pickSpread = spread;
                    pick = k;
                }
            }
            // No box can be cut any further, so fewer than 256 boxes remain.
            if (pick < 0)
                break;

            Box b = (Box) boxes.get(pick);
            int ch = widest(colors, b) % 4;
            // The box's slice of both arrays is reordered in place; the other boxes' slices are
            // left untouched.
            sortByChannel(colors, weights, b.from, b.to, ch);

            // Cut at the weighted median.
            long total = 0;
            for (int i = b.from; i < b.to; i++)
                total += weights[i];
            long sum = 0;
            // The cut stays between from+1 and to-1, so both halves keep at least one color. With
            // weights 1, 1, 2, the running sum reaches half of 4 after two colors, and the cut
            // falls at from+2.
            int cut = b.from + 1;
            for (int i = b.from; i < b.to - 1; i++) {
                sum += weights[i];
                cut = i + 1;
                if (2 * sum >= total)
                    break;
            }

            boxes.set(pick, new Box(b.from, cut));
            boxes.add(new Box(cut, b.to));
        }

        int[] result = new int[boxes.size()];
        for (int k = 0; k < boxes.size(); k++) {
            Box b = (Box) boxes.get(k);
            long w = 0, s0 = 0, s1 = 0, s2 = 0;
            for (int i = b.from; i < b.to; i++) {
                w += weights[i];
                s0 += (long) weights[i] * channel(colors[i], 0);
                s1 += (long) weights[i] * channel(colors[i], 1);
                s2 += (long) weights[i] * channel(colors[i], 2);
            }
            // Dividing the weighted sums rounds half up; w is at least 1 because every box holds a
            // color with a count of at least 1.
            int c0 = (int) ((s0 + w / 2) / w);
            int c1 = (int) ((s1 + w / 2) / w);
            int c2 = (int) ((s2 + w / 2) / w);
            result[k] = (c2 << 16) | (c1 << 8) | c0;
        }
        return result;
    }

    /** Sorts colors[from..to) and their weights by one channel. */
    private static void sortByChannel(int[] colors, int[] weights, int from, int to, final int ch) {
        int len = to - from;
        long[] keyed = new long[len];
        for (int i = 0; i < len; i++) {
            // The channel value in the top bits orders the entries; the index rides along below.
            keyed[i] = ((long) channel(colors[from + i], ch) << 32) | i;
        }
        // The index in the low bits breaks ties, so colors with equal channel values keep their
        // relative order.
        java.util.Arrays.sort(keyed);
        int[] c = new int[len];
        int[] w = new int[len];
        for (int i = 0; i < len; i++) {
            int idx = (int) (keyed[i] & 0xffffffffL);
            c[i] = colors[from + idx];
            w[i] = weights[from + idx];
        }
        System.arraycopy(c, 0, colors, from, len);
        System.arraycopy(w, 0, weights, from, len);
    }
}
