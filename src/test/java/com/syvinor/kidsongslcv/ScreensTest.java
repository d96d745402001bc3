/*
 * Runs the start command's walk into a temporary folder and checks its pictures: screens for
 * ConfigDataActivity and SplashVideoActivity were saved, the last picture is Home, and Home shows
 * the VIDEO icon. The icon check takes the centre pixel colour of each image under the assets'
 * videos folder, samples Home's picture on a 4-pixel grid and counts matching pixels. The
 * qualifiers give a landscape 800dp by 450dp screen at mdpi, where one dp is one pixel, so the
 * saved picture must be 800 pixels wide.
 */
package com.syvinor.kidsongslcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class ScreensTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void startCommandSavesEachScreenAndHomeShowsTheIcons() throws Exception {
        List<File> saved = LaunchScreens.walk(dir.getRoot());

        // Pictures are named "NN-SimpleName.png", so a suffix match finds a screen whatever its
        // position in the sequence.
        assertTrue(saved.stream().anyMatch(f -> f.getName().endsWith("ConfigDataActivity.png")));
        assertTrue(saved.stream().anyMatch(f -> f.getName().endsWith("SplashVideoActivity.png")));
        // The walk saves Home last, after its icons have drawn, so the final file is the one to
        // inspect.
        File home = saved.get(saved.size() - 1);
        assertTrue(home.getName().endsWith("HomeActivity.png"));
        Bitmap picture = BitmapFactory.decodeFile(home.getPath());
        // the icon plays its frames: either one may be on screen
        java.util.Set<Integer> videoIcon = new java.util.HashSet<>();
        for (String name : RuntimeEnvironment.getApplication().getAssets().list("videos")) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("videos/" + name)) {
                Bitmap frame = BitmapFactory.decodeStream(in);
                videoIcon.add(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
            }
        }
        int found = 0;
        // Stepping by 4 in both directions tests one pixel in 16: on 800 by 450 that is 200 × 113
        // = 22,600 samples, so more than 100 hits means the icon covers a visible area.
        for (int y = 0; y < picture.getHeight(); y += 4) {
            for (int x = 0; x < picture.getWidth(); x += 4) {
                if (videoIcon.contains(picture.getPixel(x, y))) found++;
            }
        }
        assertTrue("the VIDEO icon is drawn on Home", found > 100);
        assertEquals(800, picture.getWidth());
    }
}
