package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Job 1: the letter grid of a write-and-see pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteGridTest {
    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void gridShowsDottedLettersOrTheKeptDrawingAndOpensTheBoard() throws Exception {
        FenlaTraObj pack = pack("ABC", "");
        onDisk(pack);
        // B was written well before: its drawing is kept
        myDesign("").mkdirs();
        Bitmap kept = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(myDesign("Draw_" + PACK + "_B.PNG"))) {
            kept.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.shadows.ShadowLog.stream = System.out;
        WriteLetterActivity a = open(pack);
        run(1000);
        android.view.View c1 = cell(a, 1);
        System.out.println("DBG c1 " + c1.findViewById(R.id.kids_img_txt).getWidth() + "x" + c1.findViewById(R.id.kids_img_txt).getHeight() + " " + ((ImageView) c1.findViewById(R.id.kids_img_txt)).getDrawable());
        run(3000);
        System.out.println("DBG c1b " + ((ImageView) cell(a, 1).findViewById(R.id.kids_img_txt)).getDrawable());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().contains("glide")) { System.out.println("DBG thread " + e.getKey().getName() + " " + e.getKey().getState()); for (int i = 0; i < Math.min(12, e.getValue().length); i++) System.out.println("DBG    " + e.getValue()[i]); }
        }

        assertEquals(3, grid(a).getAdapter().getItemCount());
        TextView letterA = cell(a, 0).findViewById(R.id.kids_txt);
        assertEquals("A", letterA.getText().toString());
        assertSame(ResourcesCompat.getFont(a, R.font.teachingdotted), letterA.getTypeface());
        assertEquals("", ((TextView) cell(a, 1).findViewById(R.id.kids_txt)).getText().toString());
        assertNotNull(((ImageView) cell(a, 1).findViewById(R.id.kids_img_txt)).getDrawable());
        assertEquals("C", ((TextView) cell(a, 2).findViewById(R.id.kids_txt)).getText().toString());

        assertNull(board(a));
        tapLetter(a, 2);
        assertNotNull(board(a));
        assertEquals("Write The Letter C", prompt(a));
    }
}
