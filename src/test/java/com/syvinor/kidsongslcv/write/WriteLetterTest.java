package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.model.MyActivitiesItems;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** Job 2: writing a letter on the board and having it recognised (from the app's start). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteLetterTest {
    @Before
    public void device() {
        listen(); // the Host the test makes gives the device its fresh process and its sound lengths
    }

    @Test
    public void writingTheAskedLetterIsPraisedAndKept() throws Exception {
        WriteLetterActivity a = fromStart(new Host());
        FenlaTraObj pack = a.getMPackObj();
        assertFalse(PreferenceData.getInstance().IsKeyContains("ink_digital_asset"));

        tapLetter(a, 0);
        // the first time the recogniser's model is fetched, then the prompt and its voice come
        assertTrue(PreferenceData.getInstance().IsKeyContains("ink_digital_asset"));
        assertEquals("Write The Letter A", prompt(a));
        assertTrue(played(R.raw.writetheletter));
        assertTrue(played(sound(pack, "A")));

        drawA(a);
        saveButton(a).performClick();
        assertTrue(visible(a, R.id.id_scan_lyt));
        assertTrue(myDesign("Draw_Temp_Letter.PNG").exists());
        awaitResult(a);
        assertFalse(visible(a, R.id.id_scan_lyt));
        assertTrue(visible(a, R.id.finalAnimLayout));
        assertTrue(played(R.raw.fngreat));
        assertNotNull(a.findViewById(R.id.resultStar).getBackground());
        assertEquals(View.VISIBLE, a.findViewById(R.id.applause).getVisibility());
        assertTrue(myDesign("Draw_" + PACK + "_A.PNG").exists());
        assertFalse(myDesign("Draw_Temp_Letter.PNG").exists());

        // leaving the result keeps it in My Activities
        press(a, R.id.id_close);
        List<MyActivitiesItems> done = MyActivityRecords.load(a, 48);
        assertEquals(1, done.size());
        assertEquals(pack.getActivities().get(0).getId(), done.get(0).getActivityId());
        assertEquals(3, done.get(0).getRating());
        assertTrue(new File(done.get(0).getImgPath()).exists());
    }

    /** A stroke the system cancels half way (a parent takes the gesture) is no part of the letter written after it. */
    @Test
    public void aCancelledStrokeIsNoPartOfTheNextLetter() throws Exception {
        WriteLetterActivity a = fromStart(new Host());
        tapLetter(a, 0);
        View b = canvas(a);
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.85f * b.getWidth(), 0.5f * b.getHeight(), 0));
        for (int i = 1; i <= 24; i++) {
            double r = 2 * Math.PI * i / 24;
            b.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    (float) (0.5 + 0.35 * Math.cos(r)) * b.getWidth(), (float) (0.5 + 0.4 * Math.sin(r)) * b.getHeight(), 0));
        }
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_CANCEL, 0.85f * b.getWidth(), 0.5f * b.getHeight(), 0));
        drawA(a);
        save(a);
        assertTrue(played(R.raw.fngreat));
    }
}
