/*
 * Unlike ML Kit's recognisers, which run trained models, this matcher uses no model and no
 * language at all. A drawing is judged only by how close its shape lies to one letter of the
 * default typeface, and each candidate is scored 1/(1+d), so a higher score is a better match.
 */
package com.google.mlkit.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the ML Kit stand-in (stubs/mlkit), not an ML Kit class: the shared matching work behind
 * the stand-in digital-ink and text recognisers. A drawing (strokes or a picture) is cut to its
 * bounds and scaled into a 32x32 grid; every candidate letter and digit is rendered with the
 * default typeface and treated the same way; candidates are ranked by how closely the two shapes
 * lie on each other (mean distance from each shape's cells to the other's, both ways).
 * Rendering needs real graphics (Robolectric: GraphicsMode NATIVE); without it no glyph has
 * cells and nothing is recognised.
 */
public final class GlyphMatcher {
    private static final int GRID = 32;
    private static final int PAD = 2;
    /**
     * Only these 62 ASCII letters and digits can ever come out. Any other character, symbol or
     * script is never recognised.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static List<String> glyphTexts;
    private static List<boolean[]> glyphMasks;
    private static List<float[]> glyphDistances;

    private GlyphMatcher() {
    }

    /**
     * Ranks the candidates for strokes given as x0,y0,x1,y1,... point lists. Best first; empty
     * when there is no point.
     */
    public static List<Map.Entry<String, Float>> rankStrokes(List<float[]> strokes) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] s : strokes) {
            for (int i = 0; i + 1 < s.length; i += 2) {
                minX = Math.min(minX, s[i]);
                maxX = Math.max(maxX, s[i]);
                minY = Math.min(minY, s[i + 1]);
                maxY = Math.max(maxY, s[i + 1]);
            }
        }
        if (minX > maxX) return Collections.emptyList();
        float size = Math.max(Math.max(maxX - minX, maxY - minY), 1f);
        float scale = (GRID - 1 - 2 * PAD) / size;
        float offX = PAD + ((GRID - 1 - 2 * PAD) - (maxX - minX) * scale) / 2f;
        float offY = PAD + ((GRID - 1 - 2 * PAD) - (maxY - minY) * scale) / 2f;
        boolean[] mask = new boolean[GRID * GRID];
        for (float[] s : strokes) {
            if (s.length < 2) continue;
            float px = offX + (s[0] - minX) * scale, py = offY + (s[1] - minY) * scale;
            mark(mask, px, py);
            for (int i = 2; i + 1 < s.length; i += 2) {
                float x = offX + (s[i] - minX) * scale, y = offY + (s[i + 1] - minY) * scale;
                int steps = (int) (Math.max(Math.abs(x - px), Math.abs(y - py)) * 2) + 1;
                for (int k = 1; k <= steps; k++) {
                    mark(mask, px + (x - px) * k / steps, py + (y - py) * k / steps);
                }
                px = x;
                py = y;
            }
        }
        return rank(mask);
    }

    /**
     * Ranks the candidates for a picture: dark, opaque pixels are the drawing. Best first; empty
     * when the picture holds no drawing.
     */
    public static List<Map.Entry<String, Float>> rankBitmap(Bitmap bitmap) {
        boolean[] mask = maskOf(bitmap, 0.25f);
        return mask == null ? Collections.<Map.Entry<String, Float>>emptyList() : rank(mask);
    }

    private static void mark(boolean[] mask, float x, float y) {
        int cx = Math.round(x), cy = Math.round(y);
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int gx = cx + dx, gy = cy + dy;
                if (gx >= 0 && gy >= 0 && gx < GRID && gy < GRID) mask[gy * GRID + gx] = true;
            }
        }
    }

    /** Cuts the drawing to its bounds and spreads each pixel's area over the grid cells. */
    private static boolean[] maskOf(Bitmap bitmap, float coverage) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isInk(px[y * w + x])) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        if (maxX < 0) return null;
        int bw = maxX - minX + 1, bh = maxY - minY + 1;
        float scale = (float) (GRID - 2 * PAD) / Math.max(bw, bh);
        float offX = PAD + ((GRID - 2 * PAD) - bw * scale) / 2f;
        float offY = PAD + ((GRID - 2 * PAD) - bh * scale) / 2f;
        float[] area = new float[GRID * GRID];
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                if (!isInk(px[y * w + x])) continue;
                float x0 = offX + (x - minX) * scale, x1 = x0 + scale;
                float y0 = offY + (y - minY) * scale, y1 = y0 + scale;
                for (int cy = (int) y0; cy < y1 && cy < GRID; cy++) {
                    float oy = Math.min(y1, cy + 1) - Math.max(y0, cy);
                    for (int cx = (int) x0; cx < x1 && cx < GRID; cx++) {
                        float ox = Math.min(x1, cx + 1) - Math.max(x0, cx);
                        area[cy * GRID + cx] += ox * oy;
                    }
                }
            }
        }
        boolean[] mask = new boolean[GRID * GRID];
        for (int i = 0; i < mask.length; i++) mask[i] = area[i] >= coverage;
        return mask;
    }

    private static boolean isInk(int c) {
        return Color.alpha(c) > 64 && Color.red(c) + Color.green(c) + Color.blue(c) < 720;
    }

    private static synchronized void loadGlyphs() {
        if (glyphTexts != null) return;
        List<String> texts = new ArrayList<>();
        List<boolean[]> masks = new ArrayList<>();
        List<float[]> distances = new ArrayList<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(160f);
        for (int i = 0; i < CHARS.length(); i++) {
            String text = CHARS.substring(i, i + 1);
            Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 48f, 192f, paint);
            boolean[] mask = maskOf(bitmap, 0.4f);
            bitmap.recycle();
            if (mask == null) continue;
            texts.add(text);
            masks.add(mask);
            distances.add(distance(mask));
        }
        glyphMasks = masks;
        glyphDistances = distances;
        glyphTexts = texts;
    }

    private static List<Map.Entry<String, Float>> rank(boolean[] mask) {
        loadGlyphs();
        float[] maskDistance = distance(mask);
        List<Map.Entry<String, Float>> result = new ArrayList<>();
        for (int i = 0; i < glyphTexts.size(); i++) {
            float d = (meanDistance(mask, glyphDistances.get(i)) + meanDistance(glyphMasks.get(i), maskDistance)) / 2f;
            result.add(new AbstractMap.SimpleEntry<>(glyphTexts.get(i), 1f / (1f + d)));
        }
        Collections.sort(result, (a, b) -> Float.compare(b.getValue(), a.getValue()));
        return result;
    }

    private static float meanDistance(boolean[] mask, float[] distanceToOther) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < mask.length; i++) {
            if (mask[i]) {
                sum += distanceToOther[i];
                count++;
            }
        }
        return count == 0 ? GRID : sum / count;
    }

    /** Two-pass chamfer distance from every cell to the nearest marked cell. */
    private static float[] distance(boolean[] mask) {
        final float diag = 1.4142f;
        float[] d = new float[GRID * GRID];
        for (int i = 0; i < d.length; i++) d[i] = mask[i] ? 0f : 1e6f;
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                int i = y * GRID + x;
                if (x > 0) d[i] = Math.min(d[i], d[i - 1] + 1f);
                if (y > 0) {
                    d[i] = Math.min(d[i], d[i - GRID] + 1f);
                    if (x > 0) d[i] = Math.min(d[i], d[i - GRID - 1] + diag);
                    if (x < GRID - 1) d[i] = Math.min(d[i], d[i - GRID + 1] + diag);
                }
            }
        }
        for (int y = GRID - 1; y >= 0; y--) {
            for (int x = GRID - 1; x >= 0; x--) {
                int i = y * GRID + x;
                if (x < GRID - 1) d[i] = Math.min(d[i], d[i + 1] + 1f);
                if (y < GRID - 1) {
                    d[i] = Math.min(d[i], d[i + GRID] + 1f);
                    if (x < GRID - 1) d[i] = Math.min(d[i], d[i + GRID + 1] + diag);
                    if (x > 0) d[i] = Math.min(d[i], d[i + GRID - 1] + diag);
                }
            }
        }
        return d;
    }
}
