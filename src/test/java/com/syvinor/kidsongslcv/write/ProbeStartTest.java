package com.syvinor.kidsongslcv.write;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.learning.adapter.FenlaTraAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.AppFileManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeStartTest {
    static RecyclerView find(View v, String packId) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof FenlaTraAdapter) {
            RecyclerView rv = (RecyclerView) v;
            System.out.println("PROBE row adapter count " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
            return rv;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView r = find(((ViewGroup) v).getChildAt(i), packId); if (r != null) System.out.println("PROBE found"); }
        return null;
    }

    @Test
    public void probe() throws Exception {
        WriteBoard.freshDevice();
        Host host = new Host();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity home = host.run(8000);
        System.out.println("PROBE home " + home);
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/files/learning/learning/learning.json")), StandardCharsets.UTF_8);
        AppFileManager.getInstance().writePlistFile(RuntimeEnvironment.getApplication(), json, AppFileManager.getInstance().mLearningFileName);
        WriteBoard.onDisk(WriteBoard.pack("ABC", ""));
        View icon = home.getWindow().getDecorView().findViewWithTag("LEARNING");
        icon.performClick();
        Activity a = host.run(15000);
        System.out.println("PROBE top " + a);
        find(a.getWindow().getDecorView(), "LWRITE");
    }
}
