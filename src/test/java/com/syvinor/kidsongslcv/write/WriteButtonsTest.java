package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.Host.runFor;
import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: repeat, next and close after a result (from the app's start). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteButtonsTest {
    @Before
    public void device() {
        listen(); // the Host the test makes gives the device its fresh process and its sound lengths
    }

    @Test
    public void repeatNextAndClose() throws Exception {
        WriteLetterActivity a = fromStart(new Host());
        tapLetter(a, 0);
        drawA(a);
        save(a);

        // repeat: the same letter again on a clean board
        press(a, R.id.write_repeat);
        awaitBoard(a);
        assertEquals("Write The Letter A", prompt(a));
        assertEquals(0, canvas(a).paths.size());
        assertTrue(canvas(a).isTouchable());

        drawA(a);
        save(a);
        // next: the following letter
        press(a, R.id.write_next);
        awaitBoard(a);
        assertEquals("Write The Letter B", prompt(a));
        assertEquals(0, canvas(a).paths.size());

        drawRing(a);
        save(a);
        // close: back to the grid, which now shows the drawing kept for A
        press(a, R.id.id_close);
        runFor(500);
        assertNull(board(a));
        assertEquals("", ((TextView) cell(a, 0).findViewById(R.id.kids_txt)).getText().toString());
        assertEquals("B", ((TextView) cell(a, 1).findViewById(R.id.kids_txt)).getText().toString());
    }
}
