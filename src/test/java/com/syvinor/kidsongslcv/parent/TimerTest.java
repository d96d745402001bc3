/*
 * Exercises the app timer from settings through to the time-up screen, using settings opened with
 * the PIN 1234. AppTimerActivity is reached from the first APP SETTINGS row, and AppTimerService
 * is bound so its state can be read directly. A LocalBroadcastManager receiver records every tick
 * and the completion into ticks. advance moves the main looper's clock on and then polls,
 * delivering service work each time, until the expected ticks have arrived. The tests cover
 * starting, changing and stopping the timer, the 1 to 120 minute range and the remembered value, a
 * tick arriving mid-edit, the two-minute warning, and the time-up screen with its PIN lock.
 */
package com.syvinor.kidsongslcv.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.service.AppTimerService;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.timer.AppTimerActivity;
import com.syvinor.kidsongslcv.timer.ParentalControlActivity;
import com.syvinor.kidsongslcv.timer.TimesUpActivity;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** App timer (settings row 1009 and its service), the two-minute warning and the time-up screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private final Host host = new Host();
    private final Parent.Services services = new Parent.Services();
    /**
     * Set in freshProcess before each test; the tests call isAppTimerRunning and getCurrMillis on
     * it.
     */
    private AppTimerService timer;

    /** The minutes of every syvinor.TIME_TICK the service sent, -1 for syvinor.TIME_COMPLETE. */
    private final List<Integer> ticks = new CopyOnWriteArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        Parent.freshProcess();
        timer = services.bindable(AppTimerService.class);
        IntentFilter filter = new IntentFilter("syvinor.TIME_TICK");
        filter.addAction("syvinor.TIME_COMPLETE");
        // Registered on the application before any screen opens, so the first tick of a started
        // timer is recorded.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Appends to the copy-on-write ticks list, which advance compares as a whole. A
                // tick without the minutes extra would be recorded as 0.
                ticks.add("syvinor.TIME_TICK".equals(intent.getAction()) ? intent.getIntExtra("syvinor.param.TIME_MINUTES", 0) : -1);
            }
        }, filter);
    }

    /** Settings with the PIN 1234, APP SETTINGS open. */
    private Activity appSettings() {
        Activity settings = Parent.openSettings(host, Parent.startToHome(host), "1234", true);
        // Card 0 is APP SETTINGS, and its row 0 opens the timer.
        Parent.openCard(host, settings, 0);
        return settings;
    }

    private Activity openTimer(Activity settings) {
        Parent.tapRow(settings, 0);
        // Waits 600 ms for the timer screen to come on top.
        Activity t = host.run(600);
        assertEquals(AppTimerActivity.class, t.getClass());
        return t;
    }

    private static String minutes(Activity t) {
        return Parent.text(t, R.id.timer_txt);
    }

    /** Lets the app's clock run on by millis, then runs it until the condition holds (the countdown runs on its own thread). */
    private void advance(long millis, BooleanSupplier then) {
        // Runs the main looper's due tasks while moving its clock on by millis. A value of zero
        // moves nothing and only runs what is already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // Polls for up to 20 seconds, delivering service work on every try before testing the
        // condition.
        host.until(() -> {
            services.deliver();
            return then.getAsBoolean();
        }, 20_000);
    }

    /** From the launcher: settings, the timer set to minutes and started; its first tick has come. */
    private Activity started(int minutes) {
        Activity settings = appSettings();
        Activity t = openTimer(settings);
        ((SeekBar) t.findViewById(R.id.timer_seekbar)).setProgress(minutes);
        // Taps at (2, 2) inside the start button.
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        host.run(600);
        // Waits, without moving the clock, until exactly the first tick has arrived carrying the
        // full minutes. For example, started(3) waits for ticks to be [3].
        advance(0, () -> ticks.equals(List.of(minutes)));
        // Returns the settings screen, which is back on top once the timer has started.
        return settings;
    }

    @Test
    public void timerStartsChangesAndStopsFromSettings() throws Exception {
        Activity settings = appSettings();
        Activity t = openTimer(settings);
        // A fresh timer screen shows 30 minutes and hides stop while nothing runs.
        assertEquals("30", minutes(t));
        assertEquals(View.GONE, t.findViewById(R.id.stop__btn).getVisibility());

        t.findViewById(R.id.plus_btn).performClick();
        assertEquals("31", minutes(t));
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        // Starting closes the timer screen and brings settings back within 300 ms.
        assertEquals(settings, host.run(300));
        services.deliver();
        assertTrue(timer.isAppTimerRunning());
        // getCurrMillis here equals the minutes chosen, 31, and the same value is stored as the
        // last timer set.
        assertEquals(31, timer.getCurrMillis());
        assertEquals(31, PreferenceData.getInstance().getData("com.syvinor.app_last_timer_set"));
        assertEquals(settings.getString(R.string.app_timer_started) + ": 31 " + settings.getString(R.string.timer_minutes), Parent.snack(settings));

        // running: change it to 29
        host.run(600);
        // Reopening while the timer runs shows 31 with the minutes-left label and a visible stop
        // button.
        t = openTimer(settings);
        assertEquals("31", minutes(t));
        assertEquals(settings.getString(R.string.timer_minutes_left), Parent.text(t, R.id.timer_minutes_txt));
        assertEquals(View.VISIBLE, t.findViewById(R.id.stop__btn).getVisibility());
        // While the timer runs, start is tapped once before the minus buttons and once after them.
        // The second tap applies 31 − 2 = 29 and reports an update instead of a start.
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        t.findViewById(R.id.minus_btn).performClick();
        t.findViewById(R.id.minus_btn).performClick();
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        host.run(300);
        services.deliver();
        assertEquals(29, timer.getCurrMillis());
        assertEquals(settings.getString(R.string.app_timer_updated) + ": 29 " + settings.getString(R.string.timer_minutes), Parent.snack(settings));

        host.run(600);
        t = openTimer(settings);
        // Stop ends the countdown and reports it in a snackbar on settings.
        Host.tap(t.findViewById(R.id.stop__btn), 2, 2);
        host.run(300);
        services.deliver();
        assertFalse(timer.isAppTimerRunning());
        assertEquals(settings.getString(R.string.app_timer_stopped), Parent.snack(settings));
    }

    @Test
    public void aTickWhileChangingKeepsTheNewLimit() throws Exception {
        Activity settings = started(3);
        host.run(600);
        Activity t = openTimer(settings);
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        t.findViewById(R.id.plus_btn).performClick();
        t.findViewById(R.id.plus_btn).performClick();
        // The timer was started at 3 minutes and is raised by two to 5 while the screen is being
        // changed.
        assertEquals("5", minutes(t));

        advance(60_000, () -> ticks.equals(List.of(3, 2)));
        // The tick to 2 minutes arrives during the edit but leaves the shown 5 alone. Applying the
        // edit then sets the limit to 5.
        assertEquals("5", minutes(t));
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        host.run(300);
        services.deliver();
        assertEquals(5, timer.getCurrMillis());
    }

    @Test
    public void minutesStayWithinOneTo120AndStartFromTheLastUsed() {
        Activity settings = appSettings();
        Activity t = openTimer(settings);
        SeekBar bar = t.findViewById(R.id.timer_seekbar);
        // The bar runs from 0 to 120, with 30 preset.
        assertEquals(120, bar.getMax());
        assertEquals(30, bar.getProgress());

        bar.setProgress(0);
        // Progress 0 is shown as 1 minute, and minus cannot go below it.
        assertEquals("1", minutes(t));
        t.findViewById(R.id.minus_btn).performClick();
        assertEquals("1", minutes(t));
        bar.setProgress(120);
        t.findViewById(R.id.plus_btn).performClick();
        assertEquals("120", minutes(t));
        // Plus at 120 changes neither the text nor the bar.
        assertEquals(120, bar.getProgress());

        bar.setProgress(45);
        // Starting with 45 stores it as the last timer set. After a stop, the next timer screen
        // starts from 45 rather than 30, with stop hidden again.
        Host.tap(t.findViewById(R.id.start_btn), 2, 2);
        host.run(600);
        services.deliver();
        t = openTimer(settings);
        Host.tap(t.findViewById(R.id.stop__btn), 2, 2);
        host.run(600);
        services.deliver();
        t = openTimer(settings);
        assertEquals("45", minutes(t));
        assertEquals(View.GONE, t.findViewById(R.id.stop__btn).getVisibility());
    }

    private Map<Object, ?> players() {
        return Host.field(services.get(SoundService.class), "mTempMediaPlayers");
    }

    @Test
    public void twoMinutesLeftWarnsThenTimeUpCoversTheScreen() throws Exception {
        // Serving SoundService lets the warning sound be seen in its players map.
        services.serve(SoundService.class);
        Activity settings = started(3);
        // the first tick (3 of 3 left) does not warn
        assertEquals(settings.getString(R.string.app_timer_started) + ": 3 " + settings.getString(R.string.timer_minutes), Parent.snack(settings));

        // One minute later the tick reports 2 minutes, which plays the time-left sound and shows
        // the warning.
        advance(60_000, () -> ticks.equals(List.of(3, 2)));
        assertTrue(players().containsKey(R.raw.sound_timer_left));
        assertEquals(settings.getString(R.string.app_timer_left) + ": 2 " + settings.getString(R.string.timer_minutes), Parent.snack(settings));

        advance(60_000, () -> ticks.equals(List.of(3, 2, 1)));
        assertNull(Parent.snack(settings)); // no warning at one minute; the first one has gone
        assertEquals(settings, host.top());
        // The third minute ends the countdown. The service sends the completion (recorded as -1)
        // and stops, and the time-up screen comes on top.
        advance(60_000, () -> host.top() instanceof TimesUpActivity);
        assertEquals(List.of(3, 2, 1, -1), ticks);
        assertFalse(timer.isAppTimerRunning());
    }

    @Test
    public void twoMinutesLeftStillWarnsAfterAPauseWithoutStop() throws Exception {
        Activity settings = started(3);
        // something drawn over the screen pauses it without stopping it
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        // Pause and resume without stop, as when something covers the screen; the warning must
        // still appear on settings afterwards.
        screens.callActivityOnPause(settings);
        screens.callActivityOnResume(settings);

        advance(60_000, () -> ticks.equals(List.of(3, 2)));
        assertEquals(settings.getString(R.string.app_timer_left) + ": 2 " + settings.getString(R.string.timer_minutes), Parent.snack(settings));
    }

    @Test
    public void timeUpLockAsksThePinCancelReturnsRightPinOpensTheTimer() throws Exception {
        // A one-minute timer reaches time-up after a single advanced minute.
        started(1);
        advance(60_000, () -> host.top() instanceof TimesUpActivity);
        Activity up = host.top();
        assertEquals(TimesUpActivity.class, up.getClass());
        up.onBackPressed();
        // Back does not leave the time-up screen.
        assertEquals(up, host.run(300));

        up.findViewById(R.id.id_times_up_lock_btn).performClick();
        Activity gate = host.run(500);
        assertEquals(ParentalControlActivity.class, gate.getClass());
        // The lock button opens the PIN gate, which asks for the PIN saved when settings were
        // opened. Back from the gate returns to the time-up screen.
        assertEquals(gate.getString(R.string.enter_pin), Parent.text(gate, R.id.id_info_access_txt));
        gate.onBackPressed();
        up = host.run(500);
        assertEquals(TimesUpActivity.class, up.getClass());

        up.findViewById(R.id.id_times_up_lock_btn).performClick();
        gate = host.run(500);
        // The right PIN, typed through the three-argument Parent.keys, opens the timer screen.
        Parent.keys(host, gate, "1234");
        Activity again = host.run(500);
        assertEquals(AppTimerActivity.class, again.getClass());
    }
}
