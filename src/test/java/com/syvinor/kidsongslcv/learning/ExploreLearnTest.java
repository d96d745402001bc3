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
        stubserver.StubServer server = stubserver.StubServer.start();
        try {
            LearnFlow.freshDevice();
            Host host = new Host();
            LearnFlow.Services services = new LearnFlow.Services();
            Activity home = LearnFlow.toHome(host);
            LearnFlow.savedLearningData();
            Activity a = LearnFlow.toLearningHome(host, home, services);
            LearnFlow.card(host, a, "Alphabets", 1).performClick();
            for (int i = 0; i < 10; i++) {
                a = services.run(host, 500);
                System.out.println("STEP " + i + " top " + a.getClass().getSimpleName());
            }
            dump(a.getWindow().getDecorView(), "");
            android.widget.TextView title = a.findViewById(ResourceIds.id_title);
            System.out.println("TITLE " + (title == null ? null : title.getText()));
            System.out.println("SEEN " + host.seen);
        } finally {
            server.stop();
        }
    }
}
