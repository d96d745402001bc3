package com.syvinor.kidsongslcv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, lets the
 * start run its course and saves a PNG of each screen it reaches under target/screens/. The content
 * server stand-in (stubs/server) answers the app's requests meanwhile.
 * Run it with: mvn test -Dtest=LaunchScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class LaunchScreens {
    @Test
    public void start() throws IOException {
        walk(new File(System.getProperty("screens.dir", "target/screens")));
    }

    /**
     * Starts the content-server stand-in, then the app as the launcher does; returns the pictures
     * saved, one per screen, in order.
     */
    static List<File> walk(File dir) throws IOException {
        try (StubServer server = StubServer.start()) {
            return walkOnline(dir);
        }
    }

    private static List<File> walkOnline(File dir) {
        dir.mkdirs();
        List<File> saved = new ArrayList<>();
        Host host = new Host();
        host.onTop = a -> saved.add(save(a, dir, saved.size()));
        Activity home = host.startToHome();
        // the icons' first frames are decoded off the main thread: the picture waits for them
        host.until(() -> {
            android.view.ViewGroup video = Host.find(home.getWindow().getDecorView(), android.widget.RelativeLayout.class, "VIDEO");
            return video != null && ((android.widget.ImageView) video.getChildAt(0)).getDrawable() != null;
        }, 30000);
        host.run(500);
        saved.add(save(home, dir, saved.size()));
        return saved;
    }

    static File save(Activity activity, File dir, int n) {
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
