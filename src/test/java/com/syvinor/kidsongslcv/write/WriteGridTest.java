/*
 * Checks, from the app's real start, that the write-and-see grid shows each letter either as
 * dotted text or as a drawing kept from before, and that tapping a letter opens the board with its
 * spoken prompt. The kept PNG for B is written before fromStart runs, so the grid finds it when it
 * builds its cells.
 */
package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.Host.runUntil;
import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Job 1: the letter grid of a write-and-see pack, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteGridTest {
    @Before
    public void device() {
        listen(); // the Host the test makes gives the device its fresh process and its sound lengths
    }

    @Test
    public void gridShowsDottedLettersOrTheKeptDrawingAndOpensTheBoard() throws Exception {
        // B was written well before: its drawing is kept
        myDesign("").mkdirs();
        // Any small bitmap will do, since the test checks only that B's cell gets a drawable and
        // loses its text, not what the picture shows.
        Bitmap kept = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The name is Draw_, the pack id and the letter, the same form WriteLetterTest finds after
        // an A is recognised, so this file reads as a B written earlier.
        try (FileOutputStream out = new FileOutputStream(myDesign("Draw_" + PACK + "_B.PNG"))) {
            kept.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WriteLetterActivity a = fromStart(new Host());
        ImageView keptB = cell(a, 1).findViewById(R.id.kids_img_txt);
        runUntil(() -> keptB.getDrawable() != null, 20000); // Glide reads the file on its own threads

        // There are three cells, one each for A, B and C in this pack.
        assertEquals(3, grid(a).getAdapter().getItemCount());
        TextView letterA = cell(a, 0).findViewById(R.id.kids_txt);
        assertEquals("A", letterA.getText().toString());
        // assertSame depends on getFont handing back the same cached Typeface instance each time.
        assertSame(ResourcesCompat.getFont(a, R.font.teachingdotted), letterA.getTypeface());
        // B's text is empty because its cell shows the kept drawing in place of the dotted letter.
        assertEquals("", ((TextView) cell(a, 1).findViewById(R.id.kids_txt)).getText().toString());
        assertEquals("C", ((TextView) cell(a, 2).findViewById(R.id.kids_txt)).getText().toString());

        // No board exists until a letter is tapped.
        assertNull(board(a));
        tapLetter(a, 2);
        assertNotNull(board(a));
        assertEquals("Write The Letter C", prompt(a));
    }
}
