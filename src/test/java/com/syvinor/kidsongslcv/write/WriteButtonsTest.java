package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: repeat, next and close after a result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteButtonsTest {
    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void repeatNextAndClose() throws Exception {
        FenlaTraObj pack = pack("ABC", "");
        onDisk(pack);
        WriteLetterActivity a = open(pack);
        tapLetter(a, 0);
        drawA(a);
        save(a);
        run(4000);

        // repeat: the same letter again on a clean board
        a.findViewById(R.id.write_repeat).performClick();
        run(5000);
        assertEquals("Write The Letter A", prompt(a));
        assertEquals(0, canvas(a).paths.size());
        assertTrue(canvas(a).isTouchable());

        drawA(a);
        save(a);
        run(4000);
        // next: the following letter
        a.findViewById(R.id.write_next).performClick();
        run(5000);
        assertEquals("Write The Letter B", prompt(a));
        assertEquals(0, canvas(a).paths.size());

        drawRing(a);
        save(a);
        run(4000);
        // close: back to the grid, which now shows the drawing kept for A
        a.findViewById(R.id.id_close).performClick();
        run(1000);
        assertNull(board(a));
        assertEquals("", ((TextView) cell(a, 0).findViewById(R.id.kids_txt)).getText().toString());
        assertEquals("B", ((TextView) cell(a, 1).findViewById(R.id.kids_txt)).getText().toString());
    }
}
