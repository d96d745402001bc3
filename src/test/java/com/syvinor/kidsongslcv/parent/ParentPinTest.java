/*
 * Drives the parent PIN gate through its own screens in a landscape 800×450dp window. Each test
 * starts Home and taps the parent icon to reach ParentalControlActivity, then types digits by
 * tapping keypad keys at their on-screen positions. The tests cover setting and confirming a first
 * PIN, a mismatched confirmation, a saved PIN entered wrong and then right, and the forgotten-PIN
 * arithmetic question that leads to setting a new PIN. Results are read from the gate's info text,
 * from the screen on top after host.run, and from the PIN and parent mode kept by ActiveUserType.
 */
package com.syvinor.kidsongslcv.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.ManageSettingsActivity;
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog;
import com.syvinor.kidsongslcv.timer.ParentalControlActivity;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class ParentPinTest {
    /**
     * JUnit builds a new instance for each test, so each test drives its own Host.
     */
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test; firstPinIsSetConfirmedAndOpensSettings relies on there being no
        // saved PIN at that point, since it expects the set-PIN prompt.
        Parent.freshProcess();
    }

    /** Types the digits with a finger on the keypad's keys where they are on the screen. */
    private boolean tap(View root, String digits) {
        // Presses each digit through Parent.keys, using Host::tapOnScreen as the way to press a
        // key. In these tests a rejected entry (a mismatch, a wrong PIN or a wrong answer) returns
        // true, and an accepted or first entry returns false.
        return Parent.keys(host, root, digits, Host::tapOnScreen);
    }

    /**
     * Uses the window's decor view as the root, so keys anywhere on the screen can be found.
     */
    private boolean tap(Activity screen, String digits) {
        return tap(screen.getWindow().getDecorView(), digits);
    }

    @Test
    public void firstPinIsSetConfirmedAndOpensSettings() {
        Activity home = Parent.startToHome(host);
        Activity gate = Parent.tapParentIcon(host, home);
        assertEquals(ParentalControlActivity.class, gate.getClass());
        assertEquals(gate.getString(R.string.set_pin), Parent.text(gate, R.id.id_info_access_txt));

        tap(gate, "2580");
        // After four digits the same screen switches to the confirm prompt instead of saving.
        assertEquals(gate.getString(R.string.confirm_pin), Parent.text(gate, R.id.id_info_access_txt));
        tap(gate, "2580");

        // The PIN is saved and parent mode turned on only after the confirmation matches; 500 ms
        // lets settings come on top.
        Activity settings = host.run(500);
        assertEquals(ManageSettingsActivity.class, settings.getClass());
        assertEquals("2580", ActiveUserType.getParentSavedPinNumber());
        assertTrue(ActiveUserType.isParentMode());
    }

    @Test
    public void confirmMismatchShakesAndSavesNoPin() {
        Activity gate = Parent.tapParentIcon(host, Parent.startToHome(host));
        assertFalse(tap(gate, "1234"));
        assertTrue(tap(gate, "4321"));

        // The mismatch keeps the gate on top and saves nothing. The gate also stays on the confirm
        // prompt rather than starting over.
        assertEquals(gate, host.top());
        assertFalse(ActiveUserType.isParentModePinExist());
        assertEquals(gate.getString(R.string.confirm_pin), Parent.text(gate, R.id.id_info_access_txt));
        // the first entry still stands: typing it again confirms
        tap(gate, "1234");
        assertEquals(ManageSettingsActivity.class, host.run(500).getClass());
        assertEquals("1234", ActiveUserType.getParentSavedPinNumber());
    }

    @Test
    public void savedPinIsAskedOnceWrongOneShakesAndStays() {
        ActiveUserType.setParentSavedPinNumber("7391");
        Activity gate = Parent.tapParentIcon(host, Parent.startToHome(host));
        assertEquals(gate.getString(R.string.enter_pin), Parent.text(gate, R.id.id_info_access_txt));
        // With a saved PIN the gate asks for it directly and shows the forgot-PIN link.
        assertEquals(View.VISIBLE, gate.findViewById(R.id.id_forgot_pin).getVisibility());

        assertTrue(tap(gate, "7390"));
        // A wrong PIN leaves the gate on top after 300 ms, with parent mode still off.
        assertEquals(gate, host.run(300));
        assertFalse(ActiveUserType.isParentMode());

        tap(gate, "7391");
        assertEquals(ManageSettingsActivity.class, host.run(500).getClass());
        assertEquals("7391", ActiveUserType.getParentSavedPinNumber());
    }

    @Test
    public void forgotPinAsksArithmeticRightAnswerSetsNewPinWrongOneShakes() {
        ActiveUserType.setParentSavedPinNumber("7391");
        Activity gate = Parent.tapParentIcon(host, Parent.startToHome(host));
        Host.tapOnScreen(gate.findViewById(R.id.id_forgot_pin));
        host.run(200);
        // The forgot link shows ParentalControlDialog as a fragment, found by its tag in the
        // activity's support fragment manager.
        ParentalControlDialog quiz = (ParentalControlDialog) Parent.fa(gate).getSupportFragmentManager().findFragmentByTag("ParentalControlDialog");
        assertNotNull(quiz);
        View dialogView = quiz.requireView();
        String question = ((android.widget.TextView) dialogView.findViewById(R.id.id_numbers_txt)).getText().toString();
        // The question reads like "7 × 6". Groups 1 and 3 are the operands and group 2 is the
        // operator, so that example gives 42.
        Matcher m = Pattern.compile("(\\d+) ([-+×]) (\\d+)").matcher(question);
        assertTrue(question, m.find());
        int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(3));
        // Any operator other than - or + is taken as ×, which matches the three the pattern
        // accepts.
        int answer = m.group(2).equals("-") ? x - y : m.group(2).equals("+") ? x + y : x * y;

        // a wrong answer shakes the slots and keeps the question
        String wrong = String.valueOf(answer + 1 == 100 ? answer - 1 : answer + 1);
        // The wrong answer is one off from the right one but has as many digits. For example, 42
        // gives 43, 99 gives 98 rather than 100, and 9 gives 8 because 10 has two digits.
        if (wrong.length() != String.valueOf(answer).length()) wrong = String.valueOf(answer - 1);
        assertTrue(tap(dialogView, wrong));
        // The dialog is still attached after the wrong answer, so the question stays.
        assertTrue(quiz.isAdded());

        // The right answer dismisses the dialog and puts the gate on a reset-PIN prompt, where the
        // new PIN is typed twice as on first use.
        assertFalse(tap(dialogView, String.valueOf(answer)));
        assertFalse(quiz.isAdded());
        assertEquals(gate.getString(R.string.reset_pin), Parent.text(gate, R.id.id_info_access_txt));

        tap(gate, "4682");
        tap(gate, "4682");
        assertEquals(ManageSettingsActivity.class, host.run(500).getClass());
        assertEquals("4682", ActiveUserType.getParentSavedPinNumber());
    }
}
