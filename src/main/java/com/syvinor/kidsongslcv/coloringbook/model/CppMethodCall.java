package com.syvinor.kidsongslcv.coloringbook.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CppMethodCall
{

    // The fill keeps no state between calls, so there is nothing to reset.
    public static void constructor() {
    }

    /**
     * Fills, in place, the 4-connected area around (x, y) whose pixels are within tolerance (per
     * RGB channel) of the target colour. oldColor is the target colour; the callers pass opaque
     * black for "the colour under (x, y)".
     */
    public static void floodFill(Bitmap bit,int x, int y, int newColor, int oldColor, int tolerance) {
        int w = bit.getWidth(), h = bit.getHeight();
        int[] pixels = new int[w * h];
        bit.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = oldColor == Color.BLACK ? pixels[y * w + x] : oldColor;
        int tr = Color.red(target), tg = Color.green(target), tb = Color.blue(target);
        boolean[] seen = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = y * w + x;
        seen[y * w + x] = true;
        while (head < tail) {
            int p = queue[head++];
            int c = pixels[p];
            if (Math.abs(Color.red(c) - tr) > tolerance || Math.abs(Color.green(c) - tg) > tolerance
                    || Math.abs(Color.blue(c) - tb) > tolerance) continue;
            pixels[p] = newColor;
            int px = p % w, py = p / w;
            if (px > 0 && !seen[p - 1]) { seen[p - 1] = true; queue[tail++] = p - 1; }
            if (px < w - 1 && !seen[p + 1]) { seen[p + 1] = true; queue[tail++] = p + 1; }
            if (py > 0 && !seen[p - w]) { seen[p - w] = true; queue[tail++] = p - w; }
            if (py < h - 1 && !seen[p + w]) { seen[p + w] = true; queue[tail++] = p + w; }
        }
        bit.setPixels(pixels, 0, w, 0, 0, w, h);
    }

}
