/*
 * Runs a countdown measured in minutes inside a service and reports its progress through local
 * broadcasts. Callers use the static launcher, which sends start or stop intents; onStartCommand
 * turns a start into a CountdownTask posted to a background HandlerThread, where the task builds a
 * CountDownTimer that ticks once a minute. Each tick stores the rounded minutes left on the task
 * and posts a tick broadcast to the main-thread handler. The finish callback sets the minutes to
 * zero, sets the shared expired flag in AppState and stops the service. Bound clients read the
 * current task's minutes through TimerBinder.
 */
package com.syvinor.kidsongslcv.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger;

import state.AppState;

@SuppressLint("Registered")
public final class AppTimerService extends Service {

    /** Private and internal members */
    private static final String TAG = "111AppTimerService";

    /** Public and interface members */
    public static final String PARAM_TIME_START_MINUTES = "syvinor.param.TIME_START_MINUTES";
    public static final String PARAM_TIME_MINUTES = "syvinor.param.TIME_MINUTES";
    public static final String ACTION_START_TIMER = "com.syvinor.START_TIMER";
    public static final String ACTION_STOP_TIMER = "com.syvinor.STOP_TIMER";
    public static final String ACTION_CHANGE_TIMER = "com.syvinor.CHANGE_TIMER";
    public static final String ACTION_TIMER_COMPLETE = "syvinor.TIME_COMPLETE";
    public static final String ACTION_TIMER_TICK = "syvinor.TIME_TICK";
    public static final String ACTION_BACK_PRESSED = "com.syvinor.BACK_PRESSED";

    /**
     * Handed to every binding client so it can call the public getters on this service instance.
     */
    private final TimerBinder mBinder = new TimerBinder();
    private HandlerThread mHt;
    private Handler mBgHandler;
    /**
     * Created when the service object is constructed, which puts it on the main looper. Broadcasts
     * are posted here so listeners get them on the main thread, and onCreate also uses its looper
     * as a fallback.
     */
    private Handler mHandler = new Handler();
    /**
     * The current countdown: replaced on each start and set to null on stop. The getters copy it
     * into a local so the null check and the later use see the same task.
     */
    private CountdownTask mTask;

    /**
     * One minute in milliseconds; both the total duration and the tick interval are built from it.
     */
    private static final long MINUTE = 60 * 1000L;

    /**
     * Get current timer minutes
     * @return minutes left, 0 if the timer is not running
     */
    public int getCurrMillis() {
        // Returns whole minutes left, not milliseconds. The result is 0 both when no task exists
        // and after the finish callback has set the minutes to zero.
        if (!isAppTimerRunning()) {
            return 0;
        }

        // mTask is read again here, so a stop that happens between the running check and this read
        // still yields 0.
        CountdownTask task = mTask;
        if (task == null) {
            return 0;
        }

        Logger.verbose("111AppTimerActivity", "getStartMillis:: " + task.getCurrMinutes());
        return task.getCurrMinutes();
    }

    /**
     * Get initial timer start minutes
     * @return initial minutes
     */
    public int getStartMillis() {
        // Reports the minutes the current task started with, even after it finished, until a stop
        // or onDestroy clears mTask.
        CountdownTask task = mTask;
        if (task != null) {
            return task.getInitialMinutes();
        }

        return 0;
    }

    /**
     * Check if app timer is running
     * @return true if timer is running else false
     */
    public boolean isAppTimerRunning() {
        CountdownTask task = mTask;
        // A task started with 0 minutes, or one whose finish callback has run, counts as not
        // running.
        if (task != null && task.getCurrMinutes() != 0) {
            return true;
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate:: Thread & Handler initialized");
        // A dedicated thread with its own looper hosts the task and its CountDownTimer, so the
        // timer callbacks run there rather than on the main thread.
        mHt = new HandlerThread(TAG);
        mHt.start();

        // getLooper waits until the started thread has a looper and returns null only if the
        // thread is no longer alive; in that case the main looper is used.
        Looper looper = mHt != null ? mHt.getLooper() : null;
        if (looper == null) {
            looper = mHandler.getLooper();
        }

        mBgHandler = new Handler(looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // Cancels the timer and removes any pending run while the background handler is still set.
        stopTimerTask();

        mBgHandler = null;

        if (mHt != null) {
            // quit discards messages still queued on the thread, including timer callbacks not yet
            // delivered.
            mHt.quit();
        }

        mHt = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;

        if (action != null) {
            // Only the stop and start actions are acted on. Any other action, including the change
            // and back-pressed constants, goes straight to the return.
            switch (action) {
                case ACTION_STOP_TIMER:
                    Log.d(TAG, "onStartCommand:: ACTION_STOP_TIMER");
                    stopTimerTask();
                    break;

                case ACTION_START_TIMER:
                    Log.d(TAG, "onStartCommand:: ACTION_START_TIMER");
                    // The running countdown is cancelled first, so a repeated start restarts from
                    // the new value and two timers never run side by side.
                    stopTimerTask();
                    BaseBundle bundle = intent.getExtras();
                    // A missing bundle or key gives 0 minutes. A CountDownTimer of 0 ms finishes
                    // at once, so the expired flag is set and the service stops.
                    int timeMinutes = bundle != null ? bundle.getInt(PARAM_TIME_MINUTES, 0) : 0;
                    startTimerTask(timeMinutes);
                    break;
            }
        }

        // Not sticky: if the process is killed, the system does not recreate the service, so a
        // countdown is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Start timer task
     * @param minutes countdown minutes
     */
    private void startTimerTask(int minutes) {
        // mTask is assigned before posting, so the getters see the new task with its full minutes
        // before run has created the timer.
        mTask = new CountdownTask(minutes);

        // mBgHandler is null only before onCreate or after onDestroy; in that case the task is
        // stored but never started.
        if (mBgHandler != null) {
            mBgHandler.post(mTask);
        }
    }

    /**
     * Stop timer task
     */
    private void stopTimerTask() {
        if (mTask != null) {
            Log.d(TAG, "onStartCommand:: timer stopped");

            CountdownTask task = mTask;
            if (task != null) {
                // Setting the cancelled flag first makes a run that is still queued, or about to
                // execute, return without creating a timer.
                task.cancel();
            }

            task = mTask;
            if (task != null) {
                Handler handler = mBgHandler;
                if (handler != null) {
                    // Removes the run from the background queue if it has not executed yet.
                    handler.removeCallbacks(task);
                }
            }

            mTask = null;
        }
    }

    /** Public members */
    public final class TimerBinder extends Binder {
        public final AppTimerService getService() {
            return AppTimerService.this;
        }
    }

    /**
     * The static methods delegate to this single launcher. It sends intents through startService
     * and never touches a running instance directly.
     */
    public static final TimerLauncher Companion = new TimerLauncher();
    public static void startTimer(Context context, int minutes) { Companion.startTimer(context, minutes); }
    public static void stopTimer(Context context) { Companion.stopTimer(context); }
    public static final class TimerLauncher {

        private TimerLauncher() {
        }

        /**
         * Start timer using minutes
         * @param context   Calling context
         * @param minutes   countdown minutes
         */
        public final void startTimer(Context context, int minutes) {
            if (context != null) {
                Intent intent = new Intent(context, AppTimerService.class);
                intent.setAction(ACTION_START_TIMER);
                intent.putExtra(PARAM_TIME_MINUTES, minutes);
                context.startService(intent);
            }
        }

        /**
         * Stop timer
         * @param context   Calling context
         */
        public final void stopTimer(Context context) {
            if (context != null) {
                Intent intent = new Intent(context, AppTimerService.class);
                intent.setAction(ACTION_STOP_TIMER);
                context.startService(intent);
            }
        }
    }

    /**
     * Holds one countdown's state. The minutes are written by the timer callbacks on the
     * background thread and read by bound clients and by the main-thread broadcasts.
     */
    public final class CountdownTask implements Runnable {
        private final int initialMinutes;
        private CountDownTimer mCountDownTimer;
        private boolean mCancelled;
        private int currMinutes;

        public CountdownTask(int initialMinutes) {
            this.initialMinutes = initialMinutes;
            this.currMinutes = initialMinutes;
        }

        final void sendCompletedBroadcast() {
            Logger.verbose(TAG, "sendCompletedBroadcast:: started");
            // Posted to the main handler so the local broadcast is sent from the main thread.
            mHandler.post(() -> {
                Logger.verbose(TAG, "sendCompletedBroadcast:: triggered");
                LocalBroadcastManager.getInstance(AppTimerService.this.getApplicationContext())
                        .sendBroadcast(new Intent(ACTION_TIMER_COMPLETE));
            });
        }

        final void sendTimerUpdatesBroadcast() {
            Logger.verbose(TAG, "sendTimerUpdatesBroadcast:: started");
            // currMinutes is read when the posted runnable executes, not when it is posted, so a
            // later tick may already have changed it.
            mHandler.post(() -> {
                Logger.verbose(TAG, "sendTimerUpdatesBroadcast:: triggered");
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppTimerService.this.getApplicationContext());
                Intent intent = new Intent(ACTION_TIMER_TICK);
                intent.putExtra(PARAM_TIME_START_MINUTES, this.initialMinutes);
                intent.putExtra(PARAM_TIME_MINUTES, this.currMinutes);
                broadcaster.sendBroadcast(intent);
            });
        }

        public final synchronized void cancel() {
            mCancelled = true;
            CountDownTimer timer = mCountDownTimer;
            if (timer != null) {
                timer.cancel();
            }

            mCountDownTimer = null;
        }

        public final int getCurrMinutes() {
            return currMinutes;
        }

        public final int getInitialMinutes() {
            return initialMinutes;
        }

        @Override
        public synchronized void run() {
            // A task cancelled before its queued run executes never creates a timer. Both this
            // method and cancel are synchronized, so the flag and mCountDownTimer change together.
            if (mCancelled) {
                return;
            }
            Logger.verbose(TAG, "timer started:: initialMinutes:: " + this.initialMinutes);
            // The int minutes are multiplied by a long, so the total is computed as a long: 15
            // minutes gives 900000 ms.
            MinuteCountdownTimer timer = new MinuteCountdownTimer(this,
                    AppTimerService.this,this.initialMinutes * MINUTE);
            mCountDownTimer = timer.start();
        }

        public final void setCurrMinutes(int minutes) {
            currMinutes = minutes;
        }

        public final class MinuteCountdownTimer extends CountDownTimer {
            final CountdownTask countdownTask;
            final AppTimerService service;

            MinuteCountdownTimer(CountdownTask task, AppTimerService timerService, long millisInFuture) {
                // With a one-minute interval, onTick fires once at the start and then about once a
                // minute until onFinish.
                super(millisInFuture, MINUTE);
                this.countdownTask = task;
                this.service = timerService;
            }

            @Override
            public void onFinish() {
                Logger.verbose(TAG, "onFinish");
                countdownTask.setCurrMinutes(0);

                // Set even when the UI is in the background, so screens can see the expiry later
                // without the broadcast.
                AppState.IS_APP_TIMER_EXPIRED = true;
                // Send broadcast only if UI is in the screen
                if (AppState.IsAppInForeground) {
                    countdownTask.sendCompletedBroadcast();
                }

                // Ends the started state; once no client is bound, onDestroy cancels the finished
                // task and quits the background thread.
                this.service.stopSelf();
            }


            @Override
            public void onTick(long millis) {
                // Rounds the time left to the nearest minute. With 5 minutes set, the first tick
                // at 300000 ms gives 5, and a tick at 239990 ms gives round(3.9998) = 4.
                countdownTask.setCurrMinutes(Math.round((float)millis / (float)MINUTE));
                Logger.verbose(TAG, "onTick:: millisUntilFinished:: " + millis + "\t currMinutes:: " + countdownTask.getCurrMinutes());
                countdownTask.sendTimerUpdatesBroadcast();
            }
        }
    }
}
