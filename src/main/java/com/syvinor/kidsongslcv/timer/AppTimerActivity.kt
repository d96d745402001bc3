/*
 * Lets a parent start, change or stop an app time limit held by AppTimerService. init sizes every
 * view from the screen size, onStart binds the service and registers for tick and complete
 * broadcasts, and once the service connects initUI loads the current minutes and picks a mode. The
 * mode decides which buttons show and what they do: starting or saving stores the minutes in
 * PreferenceData, starts the service timer, returns a result intent and finishes. The seek bar is
 * the single place the minute text is refreshed, since every path ends in setting its progress.
 */
package com.syvinor.kidsongslcv.timer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.drawable.ResourceManager
import app.core.AnalyticsManager
import app.core.LayoutParamsHelper
import app.log.DrawableFactory
import app.log.Logger

import listener.ButtonClickListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.customview.CircledBgLayout
import com.syvinor.kidsongslcv.customview.CustomButtonView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.LearningHeaderView
import com.syvinor.kidsongslcv.service.AppTimerService
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

class AppTimerActivity : AppBaseActivity(),
    ButtonClickListener,
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener,
    LearningHeaderView.BackButtonListener {

    companion object {
        const val TAG = "111" + "AppTimerActivity"
        /**
         * START applies while no timer runs, STOP while one runs, and CHANGE while a running timer
         * is being edited; onButtonClick and updateUI switch on these.
         */
        private const val MODE_START_TIMER = 1
        private const val MODE_STOP_TIMER = 2
        private const val MODE_CHANGE_TIMER = 3

        /**
         * Bounds for the minus and plus buttons and the seek bar maximum; MIN_TIME_MINUTES is also
         * the step size of those buttons.
         */
        private const val MIN_TIME_MINUTES = 1
        private const val MAX_TIME_MINUTES = 120
    }

    private var mCurrMode = MODE_START_TIMER
    /**
     * Starts at 30 minutes and stays at that value when neither the service nor the saved
     * preference gives a positive one.
     */
    private var currTimeInMinutes: Int = MIN_TIME_MINUTES * 30

    /**
     * Set only in onServiceConnected, so it is null until the first connection and after a
     * disconnect, which is why every read uses a safe call.
     */
    private var mAppTimerService: AppTimerService? = null
    private var mAppTimerServiceBound: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_timer)

        val bgLayout: CircledBgLayout = findViewById(R.id.id_bg)
        bgLayout.settingDefaultBg(
            this,
            ContextCompat.getColor(this, R.color.clr_flag_english_header)
        )
        // Sizes views only; values, listeners and mode come from initUI after the service
        // connects.
        init()
    }

    private fun init() {

        // The panel is 75% of screen width with a height of 58% of that width, capped to 85% of
        // the space below the header when it exceeds 90%. Example: a 1920 wide screen gives pnl2W
        // 1440 and pnl2H 835; with height 1080 and a header of 150 the limit is 837, so no cap.
        val headerHeight = LayoutParamsHelper.headerHeight()
        val availableHeight = DeviceScreen.Height - headerHeight
        var pnl2W = (DeviceScreen.Width * 0.75f).toInt()
        var pnl2H = (pnl2W * 0.58).toInt()

        if(pnl2H > availableHeight * 0.9f) {
            pnl2H = (availableHeight * 0.85f).toInt()
        }
        // Corner radius is 16% of the card drawable's intrinsic height, or 0 when that drawable
        // can't be loaded.
        val radiusPx = ResourceManager.getDrawable(this, R.drawable.settings_card_bg)?.intrinsicHeight?.times(0.16f) ?: 0f
        // Centres the panel in the area under the header, then shifts it down by the header
        // height.
        val pnl2Top = ((DeviceScreen.Height - headerHeight - pnl2H) / 2) + headerHeight

        // The panel is split into a 20% title, a 30% button bar and the rest for the timer. With
        // pnl2H 835 this gives 167, 250 and 418.
        val headerTitleH = (pnl2H * 0.2f).toInt()
        val btnsH = (pnl2H * 0.30).toInt()
        val timerPanelH = pnl2H - headerTitleH - btnsH
        // The plus and minus buttons are square at 30% of the timer area, 125 in the example, and
        // the progress row is half the panel width plus room for both buttons: 720 + 250 = 970.
        val btnPressLyHtW = (timerPanelH * 0.30f).toInt()
        val minusAndPlusPressLyH = btnPressLyHtW
        val progressWidth = (pnl2W * 0.5f).toInt() + (btnPressLyHtW * 2)
        val progressHeight = ((timerPanelH / 3f).toInt())
        val controlBarH = btnsH
        // Devices with a ratio of 1.5 or less use 60% of the bar height for buttons, others 75%.
        // The width is 2.295 times the height, so 250 gives 187 by 429.
        val btnScalePercentage = if (DeviceScreen.DeviceRatio <= 1.5) 0.6f else 0.75f
        val buttonHeight = (controlBarH * btnScalePercentage).toInt()
        val buttonWidth = (buttonHeight * 2.295f).toInt()

        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout>(R.id.timer_panel_lyt),
            pnl2W,
            pnl2H,
            0,
            pnl2Top
        )

        LayoutParamsHelper.initParams(
            findViewById<CustomTextView>(R.id.timer_panel_header_txt),
            pnl2W,
            headerTitleH,
            (pnl2W * 0.01).toInt(),
            0,
            (pnl2W * 0.01).toInt()
        )

        // The digits take the top half of the timer area directly under the title; the progress
        // row starts right below them.
        LayoutParamsHelper.initParams(
            findViewById<LinearLayout>(R.id.timer_txt_layout),
            pnl2W,
            timerPanelH/2,
            0,
            headerTitleH
        )

        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout>(R.id.timer_progress_lyt),
            progressWidth,
            progressHeight,
            0,
            headerTitleH + (timerPanelH/2)
        )

        LayoutParamsHelper.initParams(
            findViewById<SeekBar>(R.id.timer_seekbar),
            (pnl2W / 2f).toInt(),
            0
        )

        // The button bar's top is placed at 65% of the panel height.
        LayoutParamsHelper.initParams(
            findViewById<LinearLayout>(R.id.btns_layout),
            pnl2W,
            controlBarH,
            0,
            (pnl2H * 0.65f).toInt()
        )

        LayoutParamsHelper.initParams(
            findViewById<ImageView>(R.id.minus_btn),
            btnPressLyHtW,
            minusAndPlusPressLyH
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(R.id.plus_btn),
            btnPressLyHtW,
            minusAndPlusPressLyH
        )

        // ---------- Setting Text Size and Images

        val header = findViewById<LearningHeaderView>(R.id.header)
        header?.init(this, false)

        val headerTextView = findViewById<CustomTextView>(R.id.timer_panel_header_txt)
        // Text sizes are in pixels and scale with the panel width, so they follow the layout math
        // above and not the system font scale.
        headerTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, pnl2W * 0.04f)

        val timerTextView = findViewById<CustomTextView>(R.id.timer_txt)
        timerTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, pnl2W * 0.06f)

        val timerMinutesTextView = findViewById<CustomTextView>(R.id.timer_minutes_txt)
        timerMinutesTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, pnl2W * 0.03f)

        header?.setTitle(getString(R.string.set_app_time_limit))

        val ivMinus: ImageView? = findViewById<ImageView>(R.id.minus_btn)
        ivMinus?.setImageResource(R.drawable.ic_timer_minus)

        val ivPlus: ImageView? = findViewById<ImageView>(R.id.plus_btn)
        ivPlus?.setImageResource(R.drawable.ic_timer_plus)

        ivMinus?.setColorFilter(ResourceManager.getColor(this, R.color.clr_timer_inc_dcr))
        ivPlus?.setColorFilter(ResourceManager.getColor(this, R.color.clr_timer_inc_dcr))

        // Only the bottom corners are rounded
        findViewById<LinearLayout>(R.id.btns_layout)?.background = DrawableFactory.createCornerRadiiDrawable(ResourceManager.getColor(this, R.color.cat_bottom_panel),0,0,
            floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, radiusPx, radiusPx, radiusPx, radiusPx))

        val btnStart: CustomButtonView? = findViewById<CustomButtonView>(R.id.start_btn)
        // The activity is passed as the click listener, so taps on either button reach
        // onButtonClick with the view's id.
        btnStart?.setAttributes(this, buttonWidth, buttonHeight, this, getString(R.string.timer_start_btn), R.array.pink_drawable, buttonWidth * 0.1f)

        val btnStop: CustomButtonView? = findViewById<CustomButtonView>(R.id.stop__btn)
        btnStop?.setAttributes(this, buttonWidth, buttonHeight, this, getString(R.string.timer_stop_btn), R.array.blue_drawable, buttonWidth * 0.1f)
    }

    /**
     * Binds on every onStart and reconnects each time the activity becomes visible again, so
     * initUI runs again with fresh service state.
     */
    override fun onStart() {
        super.onStart()
        Logger.verbose(TAG, "onStart")
        val timerIntent = Intent(this, AppTimerService::class.java)
        bindService(timerIntent, mAppTimerServiceConn, BIND_AUTO_CREATE)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mTimerReceiver, IntentFilter().apply {
            addAction("syvinor.TIME_TICK")
            addAction("syvinor.TIME_COMPLETE")
        })
    }

    /**
     * Pairs with onStart. onServiceDisconnected is not called for an explicit unbind, so the bound
     * flag is cleared here.
     */
    override fun onStop() {
        super.onStop()
        Logger.verbose(TAG, "onStop")
        unbindService(mAppTimerServiceConn)
        mAppTimerServiceBound = false
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mTimerReceiver)
    }

    /**
     * Runs after each connection. It reads whether the service timer runs to choose STOP or START
     * mode and then fills the views.
     */
    private fun initUI() {
        Logger.verbose(TAG, "initUI:: isAppTimerRunning:: ${mAppTimerService?.isAppTimerRunning}")
        mCurrMode = if (mAppTimerService?.isAppTimerRunning == true) MODE_STOP_TIMER else MODE_START_TIMER
        // Uses the service's currMillis if positive, else the saved preference if positive, else
        // the current value. Example: service gives 0 and preference 45, so 45. With no service
        // the first test sees the current value, so a positive current value is kept without
        // consulting the preference.
        currTimeInMinutes = if ((mAppTimerService?.currMillis ?: currTimeInMinutes) > 0) mAppTimerService?.currMillis ?: currTimeInMinutes
        else if (PreferenceData.getInstance().getData("com.syvinor.app_last_timer_set") > 0) PreferenceData.getInstance().getData("com.syvinor.app_last_timer_set") else currTimeInMinutes
        updateTimerText()
        findViewById<CustomTextView>(R.id.timer_txt)?.text = currTimeInMinutes.toString()
        // The maximum is set before the progress, so values above the default maximum of 100 are
        // not clamped.
        findViewById<SeekBar>(R.id.timer_seekbar)?.max = MAX_TIME_MINUTES
        findViewById<SeekBar>(R.id.timer_seekbar)?.progress = currTimeInMinutes
        findViewById<SeekBar>(R.id.timer_seekbar)?.setOnSeekBarChangeListener(this)
        findViewById<ImageView>(R.id.minus_btn)?.setOnClickListener(this@AppTimerActivity)
        findViewById<ImageView>(R.id.plus_btn)?.setOnClickListener(this@AppTimerActivity)
        updateUI(mCurrMode)
    }

    /**
     * Each result method sets an action the caller can tell apart and then finishes. Start and
     * change also carry the chosen minutes.
     */
    private fun setTimerChangedResult() {
        setResult(Activity.RESULT_OK, Intent("com.syvinor.CHANGE_TIMER").apply {
            putExtra("syvinor.param.TIME_MINUTES", currTimeInMinutes)
        })
        finish()
    }

    private fun setTimerStartedResult() {
        setResult(Activity.RESULT_OK, Intent("com.syvinor.START_TIMER").apply {
            putExtra("syvinor.param.TIME_MINUTES", currTimeInMinutes)
        })
        finish()
    }

    private fun setTimerStoppedResult() {
        setResult(Activity.RESULT_OK, Intent("com.syvinor.STOP_TIMER"))
        finish()
    }

    private val mTimerReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            // Only updates while visible, because the receiver is registered in onStart and
            // removed in onStop.
            override fun onReceive(context: Context, intent: Intent?) {
                Logger.verbose(TAG, "onReceive:: ${intent?.action}")
                when (intent?.action) {
                    "syvinor.TIME_TICK" -> {
                        // Ticks are ignored in CHANGE mode so the value being edited is not
                        // overwritten by the running countdown.
                        if (mCurrMode == MODE_CHANGE_TIMER) return
                        // A missing extra or a null bundle both yield 0.
                        currTimeInMinutes = intent.extras?.getInt("syvinor.param.TIME_MINUTES") ?: 0
                        Logger.verbose(TAG, "onReceive:: ACTION_TIMER_TICK:: $currTimeInMinutes")
                        updateProgress()
                    }
                    "syvinor.TIME_COMPLETE" -> {
                        // When the timer ends the screen returns to START mode showing the last
                        // saved minutes.
                        mCurrMode = MODE_START_TIMER
                        currTimeInMinutes = PreferenceData.getInstance().getData("com.syvinor.app_last_timer_set")
                        updateUI()
                    }
                }
            }
        }

    private fun updateProgress() {
        // Setting progress fires onProgressChanged, which writes currTimeInMinutes back and
        // refreshes the digits and the unit label.
        findViewById<SeekBar>(R.id.timer_seekbar)?.setProgress(currTimeInMinutes, true)
    }

    private val mAppTimerServiceConn: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder?) {
            Logger.verbose(TAG, "onServiceConnected")
            // A null binder returns early, leaving the service unset and the flag false.
            val binder: AppTimerService.TimerBinder = service as AppTimerService.TimerBinder?
                ?: return
            mAppTimerServiceBound = true
            mAppTimerService = binder.service
            initUI()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Logger.verbose(TAG, "onServiceDisconnected")
            mAppTimerServiceBound = false
            mAppTimerService = null
        }
    }

    /**
     * With no service neither branch matches, so the label stays as it was.
     */
    private fun updateTimerText() {
        when {
            mAppTimerService?.isAppTimerRunning == true -> {
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes_left else R.string.timer_minute_left)
            }
            mAppTimerService?.isAppTimerRunning == false -> {
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes else R.string.timer_minute)
            }
        }
    }

    /**
     * Each mode sets the stop button and progress row visibility and the button labels. All modes
     * end in updateProgress, so the seek bar and text match currTimeInMinutes.
     */
    private fun updateUI(mode: Int = mCurrMode) {
        when(mode) {
            MODE_START_TIMER -> {
                ViewVisibilityUtils.showHideView(findViewById<CustomButtonView>(R.id.stop__btn), false)
                ViewVisibilityUtils.showHideView(findViewById<RelativeLayout>(R.id.timer_progress_lyt), true)
                findViewById<CustomButtonView>(R.id.start_btn)?.setText(getString(R.string.timer_start_btn))
            }
            MODE_STOP_TIMER -> {
                ViewVisibilityUtils.showHideView(findViewById<CustomButtonView>(R.id.stop__btn), true)
                ViewVisibilityUtils.showHideView(findViewById<RelativeLayout>(R.id.timer_progress_lyt), false)
                findViewById<CustomButtonView>(R.id.start_btn)?.setText(getString(R.string.timer_change_btn))
                findViewById<CustomButtonView>(R.id.stop__btn)?.setText(getString(R.string.timer_stop_btn))
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes_left else R.string.timer_minute_left)
                // In STOP mode the digits grow to 1.2 times over 500 ms and shrink back over
                // another 500 ms to draw attention to the running timer.
                findViewById<CustomTextView>(R.id.timer_txt)?.animate()?.scaleX(1.2f)?.scaleY(1.2f)?.setDuration(500)?.withEndAction {
                    findViewById<CustomTextView>(R.id.timer_txt)?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(500)?.start()
                }?.start()
            }
            MODE_CHANGE_TIMER -> {
                ViewVisibilityUtils.showHideView(findViewById<CustomButtonView>(R.id.stop__btn), true)
                ViewVisibilityUtils.showHideView(findViewById<RelativeLayout>(R.id.timer_progress_lyt), true)
                findViewById<CustomButtonView>(R.id.start_btn)?.setText(getString(R.string.save_btn))
                findViewById<CustomButtonView>(R.id.stop__btn)?.setText(getString(R.string.cancel_btn))
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes else R.string.timer_minute)
            }
        }

        updateProgress()
    }

    /**
     * Start in START or CHANGE mode saves, starts the timer and finishes, returning before
     * updateUI. Start in STOP mode only switches to CHANGE. Stop in STOP mode stops the timer and
     * finishes. Stop in CHANGE mode cancels the edit. Stop in START mode does nothing.
     */
    override fun onButtonClick(viewNum: Int) {
        when (viewNum) {
            findViewById<CustomButtonView>(R.id.start_btn).id -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                when (mCurrMode) {
                    MODE_START_TIMER, MODE_CHANGE_TIMER -> {
                        PreferenceData.getInstance().setData("com.syvinor.app_last_timer_set", currTimeInMinutes)
                        AppTimerService.startTimer(this, currTimeInMinutes)
                        AnalyticsManager.getInstance()
                            .setEventName("Parent_UI_Action")
                            .setId("$currTimeInMinutes")
                            .setCategory("Set App Time Limit")
                            .startTracking()
                        // The mode is read before finishing, so a first start returns START_TIMER
                        // and an edit returns CHANGE_TIMER.
                        if(mCurrMode == MODE_START_TIMER)
                            setTimerStartedResult()
                        else
                            setTimerChangedResult()

                        return
                    }
                    else -> {
                        mCurrMode = MODE_CHANGE_TIMER
                    }
                }
            }
            findViewById<CustomButtonView>(R.id.stop__btn).id -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                when (mCurrMode) {
                    MODE_STOP_TIMER -> {
                        mCurrMode = MODE_START_TIMER
                        AppTimerService.stopTimer(this)
                        setTimerStoppedResult()

                        return
                    }
                    MODE_CHANGE_TIMER -> {
                        mCurrMode = MODE_STOP_TIMER
                        // Cancelling reverts to the service's current value, keeping the edited
                        // value only when no service is bound.
                        currTimeInMinutes = mAppTimerService?.currMillis ?: currTimeInMinutes
                    }
                    else -> return
                }
            }
            else -> return
        }

        updateUI()
    }

    /**
     * Steps by one minute within 1 to 120. At a bound it returns early, so at 120 the plus button
     * plays its sound and changes nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<ImageView>(R.id.minus_btn).id -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                if (currTimeInMinutes > MIN_TIME_MINUTES) {
                    currTimeInMinutes -= MIN_TIME_MINUTES
                } else
                    return
            }
            findViewById<ImageView>(R.id.plus_btn).id -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                if (currTimeInMinutes < MAX_TIME_MINUTES) {
                    currTimeInMinutes += MIN_TIME_MINUTES
                } else
                    return
            }
            else -> return
        }

        // Pushing to the seek bar triggers onProgressChanged, which updates the digits and label.
        updateProgress()
    }

    /**
     * Sets BACK_PRESSED as the result first, so the caller sees it instead of any earlier result.
     */
    override fun onBackButtonClicked() {
        setResult(Activity.RESULT_OK, Intent("com.syvinor.BACK_PRESSED"))
        onBackPressed()
    }

    override fun onBackPressed() {
        SoundService.playSound(this@AppTimerActivity, R.raw.game_click_game_home)
        super.onBackPressed()
    }

    /**
     * Runs for both drags and programmatic progress changes. A progress of 0 becomes 1 in the
     * field while the bar itself stays at 0. The label is plural only above 1, so 1 shows the
     * singular string.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        currTimeInMinutes = progress
        if (currTimeInMinutes <= 0)
            currTimeInMinutes = MIN_TIME_MINUTES
        findViewById<CustomTextView>(R.id.timer_txt)?.text = currTimeInMinutes.toString()
        when (mCurrMode) {
            MODE_START_TIMER -> {
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes else R.string.timer_minute)
            }
            MODE_STOP_TIMER -> {
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes_left else R.string.timer_minute_left)
            }
            MODE_CHANGE_TIMER -> {
                findViewById<CustomTextView>(R.id.timer_minutes_txt)?.text = getString(if(currTimeInMinutes > 1) R.string.timer_minutes else R.string.timer_minute)
            }
        }

    }

    /**
     * Required by the listener interface; touch start and end need no handling here.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
