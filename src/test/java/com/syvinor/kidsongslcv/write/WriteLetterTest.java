package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
