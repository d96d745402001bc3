package com.syvinor.kidsongslcv.write;

import com.google.mlkit.standin.GlyphMatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeGlyphTest {
    static float[] line(float x0, float y0, float x1, float y1) {
        int n = 20; float[] r = new float[2 * (n + 1)];
        for (int i = 0; i <= n; i++) { r[2*i] = x0 + (x1-x0)*i/n; r[2*i+1] = y0 + (y1-y0)*i/n; }
        return r;
    }
    static float[] circle(float cx, float cy, float rx, float ry) {
        int n = 40; float[] r = new float[2 * (n + 1)];
        for (int i = 0; i <= n; i++) { double a = 2*Math.PI*i/n; r[2*i] = (float)(cx + rx*Math.cos(a)); r[2*i+1] = (float)(cy + ry*Math.sin(a)); }
        return r;
    }
    static void show(String name, float[]... s) {
        List<Map.Entry<String, Float>> r = GlyphMatcher.rankStrokes(Arrays.asList(s));
        System.out.println("GLYPH " + name + " -> " + r.subList(0, 5));
    }
    @Test public void probe() {
        show("A", line(50,10,15,90), line(50,10,85,90), line(30,60,70,60));
        show("O", circle(50,50,35,40));
        show("L", line(20,10,20,90), line(20,90,70,90));
        show("H", line(20,10,20,90), line(80,10,80,90), line(20,50,80,50));
        show("X", line(20,10,80,90), line(80,10,20,90));
        show("T", line(10,10,90,10), line(50,10,50,90));
        show("V", line(15,10,50,90), line(50,90,85,10));
        show("I", line(50,10,50,90));
        show("E", line(20,10,20,90), line(20,10,80,10), line(20,50,70,50), line(20,90,80,90));
        show("Z", line(15,10,85,10), line(85,10,15,90), line(15,90,85,90));
        show("C", Arrays.copyOfRange(circle(50,50,35,40), 10, 72));
        show("1", line(35,25,50,10), line(50,10,50,90));
    }
}
