/*
 * Each test starts on freshDevice and builds its own pack through opened, not through the app's
 * start as the job tests do, and then checks one rule. The rules are: the first model fetch needs
 * a network; a wrong shape is neither praised nor kept; recognised text is compared with the asked
 * letter, lookalikes included; undo, redo and clear change what the recogniser reads; and next
 * wraps round while leaving locked letters shut.
 */
package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.Host.runFor;
import static com.syvinor.kidsongslcv.write.WriteBoard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.fragment.LetterDrawFragment;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/** The rules the Write & See jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteRulesTest {
    @Before
    public void device() {
        freshDevice();
    }

    /** The pack of A, B and C (those in locked not free) on the device, its screen open. */
    private static WriteLetterActivity opened(String locked) throws IOException {
        // For example, opened("B") gives a pack where A and C are free and B is locked, which the
        // last test relies on.
        FenlaTraObj pack = pack("ABC", locked);
        onDisk(pack);
        return open(pack);
    }

    private static DialogFragment dialog(WriteLetterActivity a) {
        // This is null when no fragment carries the "Dialog" tag, that is, when no such dialog is
        // showing.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    @Test
    public void theFirstTimeTheModelNeedsTheInternet() throws Exception {
        // While offline and without the ink_digital_asset key, a tap must show the no-internet
        // dialog and no board.
        Host.offline();
        WriteLetterActivity a = opened("");
        cell(a, 0).performClick();
        runFor(3000);
        DialogFragment d = dialog(a);
        assertNotNull(d);
        assertEquals(a.getString(R.string.al_learn_no_internet_msg),
                ((TextView) d.getDialog().findViewById(R.id.id_active_internet_inner_content_txt)).getText().toString());
        assertNull(board(a));
        assertFalse(PreferenceData.getInstance().IsKeyContains("ink_digital_asset"));

        // once the model is on the device, writing works offline
        d.dismiss();
        // With the key set, the app treats the model as present, so the next tap opens the board
        // even though the device is still offline.
        PreferenceData.getInstance().setBooleanData("ink_digital_asset", true);
        tapLetter(a, 0);
        assertEquals("Write The Letter A", prompt(a));
    }

    @Test
    public void anotherShapeIsWrongAndNothingIsKept() throws Exception {
        WriteLetterActivity a = opened("");
        tapLetter(a, 0);

        drawRing(a);
        save(a);
        // A miss plays fnwrong and never fngreat, sets no star background and writes no Draw_
        // file.
        assertTrue(played(R.raw.fnwrong));
        assertFalse(played(R.raw.fngreat));
        assertNull(a.findViewById(R.id.resultStar).getBackground());
        assertFalse(myDesign("Draw_" + PACK + "_A.PNG").exists());

        // the child tries again on a clean board; the miss left no My Activities record
        press(a, R.id.write_repeat);
        // This is checked straight after repeat: leaving a wrong result wrote no record, whereas
        // closing after a correct A in WriteLetterTest leaves one.
        assertTrue(MyActivityRecords.load(a, 48).isEmpty());
        awaitBoard(a);
        assertEquals(0, canvas(a).paths.size());
        assertTrue(canvas(a).isTouchable());
    }

    @Test
    public void recognisedTextAgainstTheAskedLetter() throws Exception {
        WriteLetterActivity a = opened("");
        tapLetter(a, 0);
        LetterDrawFragment board = board(a);
        // One object serves every case. The pack kind passed as setLetter's third argument decides
        // which lookalikes count.
        LActFreeDrawObj obj = new LActFreeDrawObj(PACK + "_A", PACK + "_A", PACK, "WRITEANDSEE", "", null, 0, new File(a.getFilesDir(), "w"), false);
        // Worked cases: in an uppercase pack, o and 0 pass for O, and l and 1 pass for I, but i
        // does not. In a lowercase pack, S passes for s but L fails for l. In a number pack, l
        // passes for 1 but o fails for 0. An empty reading never matches.
        String[][] cases = {
                // asked, pack kind, recognised, match
                {"A", "WSUPPERCASE", "A", "true"},
                {"A", "WSUPPERCASE", "H", "false"},
                {"O", "WSUPPERCASE", "o", "true"},
                {"O", "WSUPPERCASE", "0", "true"},
                {"I", "WSUPPERCASE", "l", "true"},
                {"I", "WSUPPERCASE", "1", "true"},
                {"I", "WSUPPERCASE", "i", "false"},
                {"l", "WSLOWERCASE", "L", "false"},
                {"s", "WSLOWERCASE", "S", "true"},
                {"1", "WSNUMBERS", "l", "true"},
                {"0", "WSNUMBERS", "o", "false"},
                {"B", "WSUPPERCASE", "", "false"},
        };
        for (String[] c : cases) {
            board.setLetter(c[0], obj, c[1]);
            // The recognised text goes straight into onStatusChanged, so no recogniser runs, and
            // the activity's getters show how the text was judged.
            board.onStatusChanged(c[2]);
            assertEquals(c[0] + " read as " + c[2], Boolean.parseBoolean(c[3]), a.getWroteCharDetect());
            // The asked letter is kept whatever was read.
            assertEquals(c[0], a.getWroteChar());
        }
    }

    @Test
    public void undoRedoAndClearReachTheRecogniser() throws Exception {
        WriteLetterActivity a = opened("");
        tapLetter(a, 0);

        // a ring over the A, taken back: the A alone is read
        drawA(a);
        drawRing(a);
        click(a, "Undo");
        // drawA leaves three paths and the ring adds a fourth, so undo brings the index back to 3.
        assertEquals(3, canvas(a).currentIndex);
        save(a);
        assertTrue(played(R.raw.fngreat));

        // a ring, cleared: the board and the ink start again
        press(a, R.id.write_repeat);
        awaitBoard(a);
        drawRing(a);
        click(a, "Clear");
        // This confirms the clear dialog, whose button uses the same id as the internet dialog's
        // layout.
        dialog(a).getDialog().findViewById(R.id.id_active_internet_connect_btn1).performClick();
        runFor(300);
        assertEquals(0, canvas(a).paths.size());
        // Emptying players means the earlier fngreat cannot satisfy the check after the next save.
        players.clear();
        drawA(a);
        save(a);
        assertTrue(played(R.raw.fngreat));

        // a ring taken back and put again: the ring is read, and it is wrong
        press(a, R.id.write_repeat);
        awaitBoard(a);
        drawRing(a);
        click(a, "Undo");
        assertEquals(0, canvas(a).currentIndex);
        click(a, "Redo");
        assertEquals(1, canvas(a).currentIndex);
        players.clear();
        // After redo the ring is back in use, so it is what gets read, and it is judged wrong.
        save(a);
        assertTrue(played(R.raw.fnwrong));
    }

    @Test
    public void nextWrapsAndALockedLetterStaysLocked() throws Exception {
        WriteLetterActivity a = opened("B");

        // the last letter's next is the first one
        tapLetter(a, 2);
        // C is the last letter. The ring makes a wrong result, yet next still wraps round to A.
        drawRing(a);
        save(a);
        press(a, R.id.write_next);
        awaitBoard(a);
        assertEquals("Write The Letter A", prompt(a));

        // an unpaid user's next onto a locked letter leaves the board for the grid, every time
        for (int attempt = 0; attempt < 2; attempt++) {
            // The second pass reopens A from the grid, so the lock is shown to hold on a repeat
            // and not only the first time.
            if (attempt > 0) tapLetter(a, 0);
            drawRing(a);
            save(a);
            press(a, R.id.write_next);
            runFor(500);
            assertNull(board(a));
            // With no board open, prompt gives null.
            assertNull(prompt(a));
            assertEquals(3, grid(a).getAdapter().getItemCount());
        }
    }
}
