package com.syvinor.kidsongslcv.learning;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syvinor.kidsongslcv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class ExploreLearnTest {
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + name(v) + " vis=" + v.getVisibility() + " a=" + v.getAlpha() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup && ind.length() < 24) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static String name(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }

    static void queue() throws Exception {
        android.os.MessageQueue q = android.os.Looper.getMainLooper().getQueue();
        java.lang.reflect.Field f = android.os.MessageQueue.class.getDeclaredField("mMessages");
        f.setAccessible(true);
        android.os.Message m = (android.os.Message) f.get(q);
        java.lang.reflect.Field nx = android.os.Message.class.getDeclaredField("next");
        nx.setAccessible(true);
        java.util.Map<String, Integer> c = new java.util.TreeMap<>();
        while (m != null) {
            String extra = "";
            if (m.getTarget() != null && m.getTarget().getClass().getName().contains("ShadowMediaPlayer")) {
                try {
                    java.lang.reflect.Field o = m.getTarget().getClass().getDeclaredField("this$0");
                    o.setAccessible(true);
                    Object sh = o.get(m.getTarget());
                    java.lang.reflect.Field ds = sh.getClass().getDeclaredField("dataSource");
                    ds.setAccessible(true);
                    java.lang.reflect.Field lp = sh.getClass().getDeclaredField("looping");
                    lp.setAccessible(true);
                    extra = " src=" + ds.get(sh) + " loop=" + lp.get(sh) + " obj=" + System.identityHashCode(sh);
                } catch (Exception e) { extra = " ?" + e; }
            }
            String k = extra + (m.getCallback() != null ? m.getCallback().getClass().getName() : "what=" + m.what) + " @" + (m.getTarget() != null ? m.getTarget().getClass().getName() : "");
            c.merge(k, 1, Integer::sum);
            m = (android.os.Message) nx.get(m);
        }
        System.out.println("QUEUE " + c);
    }

    @Test
    public void explore() throws Exception {
        
        LearnFlow.freshDevice();
        Host host = new Host();
        Activity home = LearnFlow.toHome(host);
        LearnFlow.savedLearningData();
        Activity a = LearnFlow.tapLearning(host, home);
        System.out.println("TOP2 " + a);
        final Thread main = Thread.currentThread();
        Thread dog = new Thread(() -> {
            try { Thread.sleep(9000); } catch (InterruptedException e) { return; }
            for (int k = 0; k < 6; k++) {
                StringBuilder sb = new StringBuilder("DOG\n");
                for (StackTraceElement e : main.getStackTrace()) sb.append("   at ").append(e).append('\n');
                System.out.println(sb);
                try { Thread.sleep(1500); } catch (InterruptedException e) { return; }
            }
        });
        dog.setDaemon(true);
        dog.start();
        for (int i = 0; i < 30; i++) {
            long t = System.currentTimeMillis();
            a = host.run(500);
            Runtime r = Runtime.getRuntime();
            if (i >= 5) queue();
            System.out.println("STEP " + i + " took " + (System.currentTimeMillis() - t) + " mem " + (r.totalMemory() - r.freeMemory()) / 1000000 + " top " + a.getClass().getSimpleName());
        }
        System.out.println("TOP3 " + a);
        dump(a.getWindow().getDecorView(), "");
    }
}
