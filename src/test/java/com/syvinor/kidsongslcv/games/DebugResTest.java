package com.syvinor.kidsongslcv.games;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.NavigationManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DebugResTest extends GameCase {
    @Test
    public void dbg() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        NavigationManager.getInstance().setCongratulation(caller, 3, true);
        host.run(500);
        Activity c = host.top();
        android.widget.ImageView star = c.findViewById(com.syvinor.kidsongslcv.R.id.id_leftstar);
        android.view.ViewGroup content = c.findViewById(android.R.id.content);
        System.out.println("DBG before " + content.getChildCount() + " star " + star.getWidth() + "x" + star.getHeight() + " bmp " + android.graphics.BitmapFactory.decodeResource(c.getResources(), com.syvinor.kidsongslcv.R.drawable.rstar));
        com.syvinor.kidsongslcv.games.Utility.ParticleEffects.getInstance().particalFunctionScale(star, c, false);
        System.out.println("DBG after " + content.getChildCount());
        host.run(100);
        System.out.println("DBG after100 " + content.getChildCount());
        for (int i = 0; i < 3; i++) {
            host.run(100);
            Activity a = host.top();
            System.out.println("DBG " + i + " " + a.getClass().getSimpleName() + " " + Play.find(root(a), View.class, v -> true).stream().map(v -> v.getClass().getSimpleName()).collect(java.util.stream.Collectors.joining(",")));
        }
    }
}
