package com.syvinor.kidsongslcv.write;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.coloringbook.customview.CustomDrawingView;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeWriteTest {
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(2); } catch (InterruptedException e) { }
        }
        ShadowLooper.idleMainLooper();
    }

    static View findSave(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners() && v.getId() != View.NO_ID) System.out.println(System.currentTimeMillis()%100000 + " PROBE img id " + v.getId());
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; View r = null; for (int i = 0; i < g.getChildCount(); i++) { View x = findSave(g.getChildAt(i)); if (x != null) r = x; } return r; }
        return (v instanceof android.widget.ImageView && v.hasOnClickListeners()) ? v : null;
    }

    static void stroke(View v, float[] pts) {
        long t = SystemClock.uptimeMillis();
        int n = 20;
        float x0 = pts[0], y0 = pts[1], x1 = pts[2], y1 = pts[3];
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 0; i < n; i++) {
            float ax = x0 + (x1 - x0) * i / n, ay = y0 + (y1 - y0) * i / n;
            float bx = x0 + (x1 - x0) * (i + 1) / n, by = y0 + (y1 - y0) * (i + 1) / n;
            MotionEvent e = MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, ax, ay, 0);
            e.addBatch(t + i + 1, bx, by, 1f, 1f, 0);
            v.dispatchTouchEvent(e);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + n + 1, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void probe() throws Exception {
        System.out.println(System.currentTimeMillis()%100000 + " PROBE start");
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ArrayList<LearnActivityObj> acts = new ArrayList<>();
        for (String l : new String[]{"A", "B", "C"}) {
            acts.add(new LearnActivityObj("WSU_" + l, "WSU_" + l, "WSU", l, l + ".png", "WSUPPERCASE", null, null, "WRITEANDSEE", null, "#ffffff", null, "YES", false, null, null, null));
        }
        FenlaTraObj pack = new FenlaTraObj("WSU", "Write", "t.png", "WRITEANDSEE", "#fff", "#000", null, "YES", false, acts, 0);
        File sounds = new File(LearningManager.getLearningDir(RuntimeEnvironment.getApplication()), "WSU_A/Sounds");
        sounds.mkdirs();
        for (String l : new String[]{"A", "B", "C"}) new File(sounds, l + ".mp3").createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteLetterActivity.class);
        intent.putExtra("learn_pack_obj", pack);
        WriteLetterActivity a = Robolectric.buildActivity(WriteLetterActivity.class, intent).setup().get();
        run(500);
        RecyclerView rv = a.findViewById(R.id.WriteRecycler);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        View item0 = rv.getChildAt(0);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE txt " + ((TextView) item0.findViewById(R.id.kids_txt)).getText());
        item0.performClick();
        run(8000);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("draw");
        System.out.println(System.currentTimeMillis()%100000 + " PROBE draw " + f + " text1=" + ((TextView) a.findViewById(R.id.text1)).getText());
        CustomDrawingView dv = a.findViewById(R.id.id_custom_drawingview);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE dv " + dv.getWidth() + "x" + dv.getHeight() + " touch " + dv.isTouchable());
        float w = dv.getWidth(), h = dv.getHeight();
        stroke(dv, new float[]{0.5f*w,0.1f*h, 0.15f*w,0.9f*h});
        stroke(dv, new float[]{0.5f*w,0.1f*h, 0.85f*w,0.9f*h});
        stroke(dv, new float[]{0.3f*w,0.6f*h, 0.7f*w,0.6f*h});
        run(300);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE paths " + dv.paths.size());
        View save = a.findViewById(R.id.id_colorPallette);
        View sv = save.findViewById(1003);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE save " + sv + " alpha " + (sv==null?-1:sv.getAlpha()));
        long t0=System.currentTimeMillis();
        com.google.mlkit.standin.GlyphMatcher.rankStrokes(java.util.Collections.singletonList(new float[]{0,0,10,10}));
        System.out.println("PROBE glyphload " + (System.currentTimeMillis()-t0));
        t0=System.currentTimeMillis();
        com.google.mlkit.standin.GlyphMatcher.rankStrokes(java.util.Collections.singletonList(new float[]{0,0,10,10}));
        System.out.println("PROBE rank " + (System.currentTimeMillis()-t0));
        sv.performClick();
        System.out.println(System.currentTimeMillis()%100000 + " PROBE clicked");
        run(300);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE wrote " + a.getWroteChar() + " " + a.getWroteCharDetect());
        run(6000);
        System.out.println(System.currentTimeMillis()%100000 + " PROBE final " + a.findViewById(R.id.finalAnimLayout).getVisibility() + " orig " + ((TextView)a.findViewById(R.id.original_txt)).getText());
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("").getPath() + "/MyDesigns/WriteAndSee/");
        System.out.println(System.currentTimeMillis()%100000 + " PROBE files " + java.util.Arrays.toString(dir.list()));
    }
}
