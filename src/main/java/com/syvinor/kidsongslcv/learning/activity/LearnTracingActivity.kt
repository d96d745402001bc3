/*
 * Runs one tracing exercise from a pack: the child traces a character, word, number or shape
 * pattern, hears its sounds, watches reward animations, and can move to another item of the pack.
 * Control passes along a chain of callbacks. setInit shows the drawing and plays the prompt, and
 * PaintView reports the finished trace through onFinishDrawing. callVoiceText,
 * setColorViewScaleAnim, shapeAnimation and onStartAnimation then lead to the object pictures
 * cycled by setObjectImageWidth and callNextObject, and animateFrameAnimationView ends the chain
 * in an AlphabetAnimLayout. flowState records the current step so onResume can restart it after
 * onPause cancelled the running animations, and rating (0 to 3) is saved to the activity record as
 * the steps advance.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.games.Utility.ElasticInterpolator
import com.syvinor.kidsongslcv.games.Utility.ObjectSound
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.AlphabetAnimLayout
import com.syvinor.kidsongslcv.learning.customview.FrameAnimImageView.StringComparator
import com.syvinor.kidsongslcv.learning.customview.NumbersLayout
import com.syvinor.kidsongslcv.learning.customview.OutLineTxtView
import com.syvinor.kidsongslcv.learning.customview.PaintView
import com.syvinor.kidsongslcv.learning.fragment.LearnThumbFragment
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LActTracingCharObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.LearningAnalyticsTempData
import com.syvinor.kidsongslcv.learning.util.CircularRevealUtils
import com.syvinor.kidsongslcv.learning.util.FrameAnimController
import com.syvinor.kidsongslcv.learning.util.PackUtil as LearnActivityUtils
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords
import com.syvinor.kidsongslcv.learning.util.TracingWordLayout
import com.syvinor.kidsongslcv.learning.util.BitmapTileBackgrounds.tiles2
import com.syvinor.kidsongslcv.learning.viewmodel.PackWatcherViewModel
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.partical.ParticleEmitter
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.DeviceScreen.Height
import com.syvinor.kidsongslcv.utility.DeviceScreen.Width
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.RegexUtils
import com.google.gson.Gson
import listener.ItemClickListener
import app.core.AnalyticsManager
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.resources.ResourceIds
import listener.LearningEventListener
import app.log.BitmapLoader
import app.log.Logger
import app.notification.LocalNotificationHelper
import state.AppState
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.Random

/**
 * Registered as the PaintView tracing callback, the AlphabetAnimLayout listener, the click
 * listener of the navigation buttons and an ItemClickListener, so most of its methods are entry
 * points called by those views rather than by this class.
 */
class LearnTracingActivity : AppBaseActivity(), PaintView.TracingCallback,
    LearningEventListener, View.OnClickListener, ItemClickListener<Any>,
    AlphabetAnimLayout.AnimationCallback {
    /**
     * Pack type from the launching intent. When it names a mixed pack, circularRevealActivity
     * leaves through onBackPressCall instead of animating. It is also passed to the thumbnail
     * fragment.
     */
    private var mActType: String? = null
    /**
     * Item being traced. It is set from the intent and replaced from mTotalList by resetActivity.
     * Most steps dereference it with !!, so it must be present before setInit runs.
     */
    private var mActObj: LActTracingObj? = null
    /**
     * Record id returned by ScreenshotUtils.storeScreenshot. captureScreen passes it back on later
     * calls (0 while null), and setInit clears it for each new run.
     */
    private var mId: Long? = null
    /**
     * Index of the current item in mTotalList, returned to the caller as the "position" extra.
     * Next wraps from the last index to 0; previous only decrements, and the previous arrow is
     * shown only while this is above 0.
     */
    var nextSelPos = 0
    /**
     * All items of the pack from the launching intent. Entries may be LActTracingObj or
     * LearnActivityObj, and the next and previous click sounds are chosen by that type.
     */
    var mTotalList: ArrayList<Any?>? = null
    private var mActId: String? = null
    /**
     * Colours from R.array.rnd_tracing_close. initialize picks a random index mRndCol and uses
     * that colour for the container background shown during the circular reveal.
     */
    var mRandomColors: IntArray? = null
    var mRndCol = 0
    /**
     * True while the alphabet layout is shrunk and the thumbnail panel is shown. It decides
     * whether the next toggle shows or hides the panel.
     */
    var mIsThumbVisible: Boolean = false
    private var mThumbFragment: LearnThumbFragment? = null
    /**
     * Current step of the exercise. onResume switches on it to restart the step that onPause
     * interrupted, and onBackPressCall captures a screenshot only in IDLE.
     */
    private var flowState: FlowState? = null
    /**
     * Set once the alphabet animation begins. onPause removes the hand animation only while it is
     * true, and onResume restarts it with setFiveSecAnim(6000).
     */
    private var isHandFrame = false
    /**
     * Character objects of mActObj. Only element 0 is read, for the drawing path, sprites, label
     * and colour, so the list must not be empty when setInit or onStartAnimation run.
     */
    private var mPackObjList: ArrayList<LActTracingCharObj> = ArrayList()
    private var mImagePath: String? = null
    private var mBitmapImage: Bitmap? = null
    /**
     * Queue of object picture paths built in onStartAnimation. setObjectImageWidth shows the head
     * and removes it after its intro, and callNextObject ends the object step once the queue is
     * empty.
     */
    private val objectAnimList: ArrayList<String> = ArrayList()
    /**
     * Voice clip paths queued in step with objectAnimList. Entries are added without checking that
     * the file exists; the check happens when the clip is about to play.
     */
    private val soundList: ArrayList<String> = ArrayList()
    /**
     * Native holder for the blank screen-sized bitmap behind the tiled background; it is freed
     * again in onDestroy.
     */
    private val jniBitmapHolder = JniBitmapHolder()
    private val objectTextList: ArrayList<String> = ArrayList()
    /**
     * Layout helper from TracingWordLayout.getInstance. It supplies imageWidth and mTempLeft for
     * placing the shape image and sliding the drawing, and is cleared on leaving.
     */
    private var tracingUtil: TracingWordLayout? = null
    /**
     * Delay before the thumbnail panel appears after a tap on the finished alphabet animation.
     */
    val viewDelay: Long = 3000
    /**
     * Delay before the thumbnail panel appears on its own after the alphabet animation has played.
     */
    private val afterAnimDelay: Long = 1000
    /**
     * Set when a result arrives for request 20199. The next onResume then only clears it and
     * returns, without resuming audio or the flow.
     */
    private var isTimerScreen = false
    /**
     * Single player for every clip started by the audioPlayer overloads. Each new clip releases
     * the previous player first, so at most one of these clips plays at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Endless wobble of the object picture between −2 and 2 degrees. It is cancelled before each
     * new picture, in callNextObject and in onDestroy.
     */
    private var objAnimate: ObjectAnimator? = null


    /**
     * True until the thumbnail panel has been shown once after a start or reset. On that first
     * showing the replay icon spins, and the button row is not slid in.
     */
    private var countforBottomPanel = true

    /**
     * Flow delays and callNextObject are posted here, and onBackPressCall and onDestroy drop all
     * of its messages. The panel toggle uses thumbHandler instead, so it can be cancelled on its
     * own.
     */
    var handler = Handler()
    var thumbHandler = Handler()

    /**
     * Becomes true on the first play of the alphabet animation. It gates taps on that animation,
     * the "Completed" analytics event and the partial-progress tracking on leave and pause.
     * resetActivity clears it.
     */
    private var isClickedOnce = false
    var position = Point()

    var deviceCenterX = Width / 2
    var deviceCenterY = Height / 2

    private var mDrawLayout: RelativeLayout? = null
    private var mDrawPoints: ArrayList<PointF>? = null
    private var mDrawSet: ArrayList<ArrayList<PointF>>? =
        ArrayList()
    var alphabetLayout: AlphabetAnimLayout? = null
    /**
     * Time of the last accepted button click, used by the one-second click guard in onClick.
     */
    private var mLastBackClickMillis: Long = 0

    /**
     * Posted by callNextMethod one second after an object's sounds end. With the queue empty, it
     * raises the rating to 2 (capturing only if it was lower) and starts the alphabet animation.
     * Otherwise it shrinks the current picture to nothing while fading its label, and the end of
     * the shrink shows the next queued picture.
     */
    private val callNextObject = Runnable {
        // The runnable is delayed, so the activity may already be closing when it runs.
        if (isFinishing) return@Runnable

        // The wobble is dropped here; setObjectImageWidth starts a fresh one for the next picture.
        objAnimate?.cancel()
        objAnimate = null
        if (objectAnimList.isEmpty()) {
            if (rating < 2) {
                rating = 2
                captureScreen()
            }
            animateFrameAnimationView(0)
        } else {

            findViewById<ImageView?>(ResourceIds.teachImg)?.let { teachImg ->
                teachImg.clearAnimation()
                teachImg.animate().scaleX(0.0f).scaleY(0.0f)
                    .setDuration(1000).setInterpolator(null)
                    .withStartAction {
                        // Every shrink saves a capture with rating 2 at its start, while the
                        // picture is still fully on screen.
                        rating = 2
                        captureScreen()
                        ObjectSound.playSound(R.raw.objectout)
                        findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.animate()?.alpha(0.0f)
                            ?.setDuration(1000)
                    }.withEndAction { this.setObjectImageWidth() }
            }

        }
    }
    /**
     * Watches the pack on disk. When it reports a deletion, onFileDeletedObserver leaves the
     * screen.
     */
    private var mPackWatchVM: PackWatcherViewModel? = null
    /**
     * Decides how onFinishDrawing is read. While true, the call only updates the rating and clears
     * the flag; while false, it marks the real end of the trace. initializePaintView sets it, and
     * onSingleLetterFinished clears it.
     */
    private var isManualTraceStarted = false
    /**
     * Set by initializePaintView and onAutoTraceStart. The next onManualTraceStart only clears it
     * instead of replaying the prompt.
     */
    private var isAutoTraceStarted = false
    /**
     * Remembers a panel toggle that fired while the app was in the background. onResume replays it
     * when no flow step needs restarting.
     */
    private var isThumbViewCalledInBg = false

    /**
     * Runs when the watched pack's files are deleted. It drops the layout helper, stops observing
     * so that it fires only once, and lets NavigationManager handle the exit.
     */
    private val onFileDeletedObserver = Observer<String?> {
        tracingUtil?.clearInstance()
        mPackWatchVM?.mFileData?.removeObservers(this)
        NavigationManager.getInstance().setPackDeleteResult(this)
    }
    /**
     * Blocks further button clicks after one is accepted, until setInit starts a new run. The same
     * value is copied to alphabetLayout.
     */
    var isButtonClicked = false
    /**
     * True between onPause and onResume. Completion and animation end handlers return early while
     * it is set, and onResume then restarts the step from flowState.
     */
    private var isPaused = false
    /**
     * Marks a move to another item. While set, onAnimationPlayed ignores its callbacks, and
     * setInit drops the drawing in from above.
     */
    private var isNextClicked = false
    /**
     * True when onPause paused a playing clip, so that onResume starts it again.
     */
    private var audioPaused = false
    /**
     * From the "bounce_animation" extra. Like isNextClicked, it makes setInit drop the drawing in
     * from above instead of scaling it up.
     */
    private var isDownloadFullScreen = false
    /**
     * True from a reset click until the new run's prompt has started. onAnimationPlayed ignores
     * its callbacks while it is set.
     */
    private var isResetClicked = false
    /**
     * Shared by the audioPlayer overloads. It is false while the first clip plays and true while
     * the follow-up object clip plays, and it is reset when the pair ends.
     */
    private var characterSoundBoolean = false
    /**
     * Chooses the exit in setNextImg: false returns the position as the result, and true opens
     * FindGameActivity. setBackArrowParams sets it and setBackCloseParams clears it.
     */
    var thumbVisible = false
    /**
     * Time of the last accepted tap on the alphabet animation. While the panel is shown, a second
     * tap within one second of it is ignored.
     */
    private var mLastAnimatedTime: Long = 0
    /**
     * Set when the trace is finished. The next onAnimationPlayed upgrades the saved record to
     * rating 3 and clears it.
     */
    private var isTraceActivityCompleted = false

    /**
     * Progress saved with the activity record: 0 at start, 1 after tracing, 2 during the object or
     * shape reward, and 3 after the alphabet animation of a completed trace. onBackPressCall
     * captures only while it is 0 or 1 in IDLE.
     */
    private var rating = 0

    /**
     * Schedules a toggle of the thumbnail panel, replacing any pending one. Nothing is scheduled
     * without an alphabet layout or while it is animating. Callers pass 0 to toggle at once, and
     * viewDelay or afterAnimDelay before showing.
     */
    fun callThumbView(delay: Long) {
        if (alphabetLayout != null && !alphabetLayout?.isViewAnimating()!!) {
            thumbHandler.removeCallbacks(callThumbViewRunnable)
            thumbHandler.postDelayed(callThumbViewRunnable, delay)
        }
    }

    /**
     * Toggles between full size and 0.7 scale, depending on mIsThumbVisible. In the background
     * nothing is animated and the request is kept for onResume.
     */
    private val callThumbViewRunnable: Runnable = Runnable {
        if (!isFinishing && AppState.IsAppInForeground) {
            if (mIsThumbVisible) {
                scaleAlphabetLayout(0.7f, 1f)
            } else {
                scaleAlphabetLayout(1f, 0.7f)
            }
        } else {
            isThumbViewCalledInBg = true
        }
    }

    /**
     * Puts the back button into its close state. With thumbVisible false, leaving returns a result
     * instead of opening FindGameActivity.
     */
    private fun setBackCloseParams() {
        thumbVisible = false
        setbackParams()
        findViewById<ImageView>(ResourceIds.learn_back).setImageResource(R.drawable.selector_clear_btn)
    }

    private fun setbackParams() {
        LayoutParamsHelper.backBtnParams(findViewById<ImageView>(ResourceIds.learn_back))
    }

    /**
     * Animates the alphabet layout between full and 0.7 scale, pivoting on its top centre, and
     * moves the panel and buttons to match. An initScale of 1 shows the panel, which slides up
     * from 0.7 of the screen height to 0 while the layout shrinks; any other value hides it again.
     * fillAfter keeps the final scale on screen after the 700 ms animation.
     */
    private fun scaleAlphabetLayout(initScale: Float, lastScale: Float) {
        val scaleAnimation = ScaleAnimation(
            initScale,
            lastScale,
            initScale,
            lastScale,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        scaleAnimation.fillAfter = true
        scaleAnimation.duration = 700

        Logger.debug("scaleAlphabetLayout", "alphabets")
        alphabetLayout?.startAnimation(scaleAnimation)

        val animatorSet = AnimatorSet()

        // Callers pass exactly 1f or 0.7f, so this comparison selects the showing branch.
        if (initScale.compareTo(1f) == 0) {
            mIsThumbVisible = true

            ViewVisibilityUtils.showHideView(
                findViewById<FrameLayout>(ResourceIds.thumb_container),
                true
            )
            // The fragment is attached only when the panel is shown; releaseFragment later finds
            // it by the same tag.
            addFragment()
            alphabetLayout?.setHalfScreen(true)

            // The previous arrow appears only when an earlier item exists, since previous does not
            // wrap.
            if (nextSelPos > 0) {
                ViewVisibilityUtils.showHideView(
                    findViewById<ImageView>(ResourceIds.prev_img),
                    true
                )
                findViewById<ImageView>(ResourceIds.prev_img).bringToFront()
            }
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.next_img),
                true
            )
            findViewById<ImageView>(ResourceIds.next_img).bringToFront()

            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.reset_button),
                true
            )
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.reset_replay),
                true
            )
            setBackArrowParams()
            // On the first showing after a start or reset, the button row stays put and the replay
            // icon spins once. Later showings slide the row back in from the left by the width of
            // next_button_bg.
            if (countforBottomPanel) {
                animatorSet.play(
                    ObjectAnimator.ofFloat(
                        findViewById<FrameLayout>(ResourceIds.thumb_container),
                        View.TRANSLATION_Y
                        , (0.7 * Height).toFloat(), 0f
                    )
                )
                    .with(
                        ObjectAnimator.ofFloat(
                            findViewById<ImageView>(ResourceIds.reset_replay),
                            View.ROTATION,
                            0f,
                            360f
                        ).setDuration(1000)
                    )

            } else {
                animatorSet.play(
                    ObjectAnimator.ofFloat(
                        findViewById<FrameLayout>(ResourceIds.thumb_container),
                        View.TRANSLATION_Y,
                        (0.7 * Height).toFloat(),
                        0f
                    )
                )
                    .with(
                        ObjectAnimator.ofFloat(
                            findViewById<ConstraintLayout>(ResourceIds.button_parent),
                            View.TRANSLATION_X,
                            -findViewById<ImageView>(ResourceIds.next_button_bg).width.toFloat(),
                            0f
                        )
                    )

            }
            countforBottomPanel = false
        } else {
            // Hiding: the arrows go away, the large next button returns and the back button
            // becomes the close icon.
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.prev_img),
                false
            )
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.next_img),
                false
            )
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.next_button),
                true
            )
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.next_button_bg),
                true
            )
            findViewById<ImageView>(ResourceIds.next_button_bg).bringToFront()
            findViewById<ImageView>(ResourceIds.next_button).bringToFront()
            setBackCloseParams()
            animatorSet.play(
                ObjectAnimator.ofFloat(
                    findViewById<FrameLayout>(ResourceIds.thumb_container),
                    View.TRANSLATION_Y,
                    0f,
                    (0.7 * Height).toFloat()
                )
            )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(ResourceIds.button_parent),
                        View.TRANSLATION_X,
                        0f,
                        -findViewById<ImageView>(ResourceIds.next_button_bg).width.toFloat()
                    )
                )

        }
        // The listener is added after start(). Its start callback is therefore missed, but the end
        // callback still arrives when the 800 ms set finishes.
        animatorSet.duration = 800
        animatorSet.start()

        animatorSet.addListener(
            ThumbAnimationListener(
                initScale,
                this
            )
        )
    }

    /**
     * Back icon while the panel shows. thumbVisible becomes true, so leaving now opens
     * FindGameActivity.
     */
    private fun setBackArrowParams() {
        thumbVisible = true
        setbackParams()
        findViewById<ImageView>(ResourceIds.learn_back).setImageResource(R.drawable.game_selector_backbutton)
    }

    /**
     * Plays an object's voice clip, then its companion clip if one exists, before moving to the
     * next object. The companion path swaps "Voice_" for "Object_" in the file name:
     * ".../Voice_Apple.mp3" with audioName "Apple" becomes ".../Object_Apple.mp3". The recursive
     * call passes that path as audioName, which is played because characterSoundBoolean is then
     * true.
     */
    private fun audioPlayer(soundPath: String, audioName: String) {
        // When closing or in the background nothing plays and callNextMethod is not reached;
        // onResume restarts the object step from flowState.
        if (!isFinishing && AppState.IsAppInForeground) {
            releaseMediaPlayer()

            mediaPlayer = MediaPlayer.create(this, Uri.parse(if (characterSoundBoolean) audioName else soundPath))
            mediaPlayer?.start()

            mediaPlayer?.setOnCompletionListener {
                // A clip that ends during a pause does not advance the flow; onResume restarts the
                // step instead.
                if (isPaused) {
                    return@setOnCompletionListener
                }
                var newPath = ""
                if (!characterSoundBoolean) {
                    newPath = soundPath.replace("Voice_$audioName", "Object_$audioName")
                }
                if (characterSoundBoolean || !File(newPath).exists()) {
                    characterSoundBoolean = false
                    callNextMethod()
                } else {
                    characterSoundBoolean = true
                    audioPlayer(soundPath, newPath)
                }
            }
        }
    }

    /**
     * Plays one clip and acts on its end according to letterIndex. A negative index marks the
     * voice text after the bell and leads to the reward animation. In a word activity, the index
     * of the last letter ends the trace: for "CAT" that is 2, after which the run is marked
     * finished with rating 1, tracing input is detached and callVoiceText starts. Other indexes do
     * nothing more.
     */
    private fun audioPlayer(soundPath: String, letterIndex: Int = 0) {
        if (!isFinishing && AppState.IsAppInForeground) {
            releaseMediaPlayer()

            mediaPlayer = MediaPlayer.create(this, Uri.parse(soundPath))
            mediaPlayer?.start()

            mediaPlayer?.setOnCompletionListener {
                if (isPaused) {
                    return@setOnCompletionListener
                }
                // A negative index means the voice text has finished
                if (letterIndex < 0) {
                    setColorViewScaleAnim()
                    return@setOnCompletionListener
                }
                if (LearnActivityUtils.isTracingWordActivity(mActObj!!)) {
                    // The index is compared with the length of tracingObject, so only the last
                    // letter's clip completes the word.
                    if (letterIndex == mActObj?.tracingObject?.toCharArray()?.size!! - 1) {
                        isTraceActivityCompleted = true
                        flowState = FlowState.TRACE_FINISHED
                        rating = 1
                        captureScreen()
                        // Detaching the callback keeps further tracing events from reaching this
                        // screen.
                        findViewById<PaintView?>(ResourceIds.id_paint_view)?.setCallBack(null)
                        callVoiceText()
                    }
                }
            }
        }
    }

    /**
     * Gives the drawing a squash-and-bounce: scaleY goes to 0.85, then back to 1 while the view
     * rises to y = −30, then down to y = 0, each stage taking 500 ms. At the end it starts the
     * reward directly when there is no voice text clip or the activity is a word. Otherwise the
     * clip played after the bell calls setColorViewScaleAnim when it ends.
     */
    private fun callVoiceText() {
        val parentFile = File(mImagePath!!).parentFile
        val file = File(parentFile, "Sounds" + File.separator + mActObj?.voiceText + ".mp3")

        // The pivot sits at width/1.2 and height/1.2, below and to the right of the centre; a
        // 600×480 layout gets a pivot of 500, 400.
        mDrawLayout?.pivotY = (mDrawLayout?.height?.div(1.2f)!!)
        mDrawLayout?.pivotX = (mDrawLayout?.width?.div(1.2f)!!)
        mDrawLayout?.apply {
            animate().scaleY(0.85f)
                .setInterpolator(LinearInterpolator())
                .setDuration(500)
                .withEndAction {
                    animate().scaleY(1.0f)
                        .setDuration(500)
                        .y(-30f)
                        .withEndAction {
                            animate().y(0f)
                                .setDuration(500)?.withEndAction {
                                    // If paused, the chain stops here. flowState is already
                                    // TRACE_FINISHED, so onResume calls setColorViewScaleAnim.
                                    if (isPaused) {
                                        return@withEndAction
                                    }
                                    if (!file.exists() || LearnActivityUtils.isTracingWordActivity(
                                            mActObj!!
                                        )
                                    ) {
                                        setColorViewScaleAnim()
                                    }
                                }?.start()
                        }.start()
                }.start()
        }
    }

    /**
     * Frees the native bitmap, drops posted work, the wobble and the player, empties the paint
     * view and stops the pack watcher, all before super.onDestroy.
     */
    override fun onDestroy() {
        jniBitmapHolder.freeBitmap()
        handler.removeCallbacks(callNextObject)
        handler.removeCallbacksAndMessages(null)
        objAnimate?.cancel()
        objAnimate = null
        releaseMediaPlayer()
        findViewById<PaintView>(ResourceIds.id_paint_view).clearBitmap()
        findViewById<PaintView>(ResourceIds.id_paint_view).removeAllViews()
        mPackWatchVM?.mFileData?.removeObservers(this)
        mPackWatchVM?.stop()
        mPackWatchVM = null
        super.onDestroy()
    }



    /**
     * Bursts star particles from the centre of the paint view into the view with id parentId.
     * Large screens get faster particles (speed 0.4 to 0.6) and a 1600 ms fade; others get 0.2 to
     * 0.4 and a 500 ms fade. The paint view must already be laid out, since its size is read with
     * !!.
     */
    private fun setParticles(parentId: Int) {
        val particleEmitter: ParticleEmitter

        val factor: Interpolator
        val duration: Long
        if (DeviceScreen.DeviceScreenSize == "large") {
            particleEmitter = ParticleEmitter(
                this, 200,
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.rstar4
                ), 1800, parentId, 2
            )
            particleEmitter.setScaleRange(0.2f, 0.8f)
            particleEmitter.setSpeedRange(0.4f, 0.6f)
            particleEmitter.setRotationSpeedRange(90f, 180f)
            particleEmitter.emit(
                findViewById<PaintView?>(ResourceIds.id_paint_view)?.width!! / 2,
                findViewById<PaintView?>(ResourceIds.id_paint_view)?.height!! / 2,
                100,
                1800
            )
            duration = 1600
            factor = AccelerateInterpolator()
        } else {
            particleEmitter = ParticleEmitter(
                this, 200,
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.rstar4
                ), 1800, parentId, 2
            )
            particleEmitter.setScaleRange(0.2f, 0.8f)
            particleEmitter.setSpeedRange(0.2f, 0.4f)
            particleEmitter.setRotationSpeedRange(90f, 180f)
            particleEmitter.emit(
                findViewById<PaintView?>(ResourceIds.id_paint_view)?.width!! / 2,
                findViewById<PaintView?>(ResourceIds.id_paint_view)?.height!! / 2,
                100,
                1800
            )
            duration = 500
            factor = AccelerateInterpolator()
        }
        particleEmitter.setFadeOut(duration, factor)
    }

    /**
     * Screenshots inner_container and saves the activity record with the current rating. Nothing
     * is stored while the app is in the background. storeScreenshot receives the previous id (0
     * before the first capture), and its return value becomes the new mId.
     */
    private fun captureScreen() {
        if(AppState.IsAppInForeground){
            mId = ScreenshotUtils.storeScreenshot(
                ScreenshotUtils.takescreenshot(findViewById<RelativeLayout>(ResourceIds.inner_container)), mId ?: 0
            )
            MyActivityRecords.save(this, mId, mActObj?.id, mActObj?.parentId, mActObj?.title, rating)
        }
    }

    /**
     * Final step of a run. It adds an AlphabetAnimLayout over the screen and starts it, then hides
     * the teaching views and returns to IDLE. It runs once per run, because an existing
     * alphabetLayout makes later calls return; both the number path and callNextObject may reach
     * it. Shapes start at once with tracingUtil.imageWidth. Other types wait delayMilli and use
     * 85% of the screen width, which is 1700 px on a 2000 px screen.
     */
    fun animateFrameAnimationView(delayMilli: Long) {
        // The shape label is hidden even when the call then returns early.
        findViewById<OutLineTxtView>(ResourceIds.shapeTxt).visibility = View.GONE

        if (isFinishing || !AppState.IsAppInForeground)
            return

        if (alphabetLayout != null)
            return

        flowState = FlowState.ALPHABET_ANIM
        isHandFrame = true


        if (LearnActivityUtils.isShapeActivity(mActObj?.type, mActObj?.tracingType)) {
            alphabetLayout = AlphabetAnimLayout(this)
            alphabetLayout!!.setListener(this)
            findViewById<RelativeLayout>(ResourceIds.inner_container).addView(
                alphabetLayout
            )
            alphabetLayout?.mListener = this

            alphabetLayout?.startAnimation(tracingUtil?.imageWidth!!, mActObj!!, tracingUtil)
            handler.postDelayed({
                findViewById<RelativeLayout>(ResourceIds.teachlayout).visibility = View.GONE
                findViewById<ImageView>(ResourceIds.learn_back).bringToFront()
                flowState = FlowState.IDLE
            }, 100)
        } else {

            Logger.debug("isTracingWordNumberActivity", "cursiveLeterr:animframe::::else")
            alphabetLayout = AlphabetAnimLayout(this)
            alphabetLayout!!.setListener(this)
            findViewById<RelativeLayout>(ResourceIds.inner_container).addView(alphabetLayout)

            // The listener, the start and the hiding all wait for delayMilli, so the previous view
            // stays on screen until then.
            handler.postDelayed({
                alphabetLayout?.mListener = this
                alphabetLayout?.startAnimation(
                    (0.85f * Width).toInt(),
                    mActObj!!,
                    tracingUtil
                )
                findViewById<RelativeLayout>(ResourceIds.teachlayout).visibility = View.GONE
                mDrawLayout?.visibility = View.GONE
                findViewById<NumbersLayout>(ResourceIds.numbersLayout).visibility = View.GONE
                findViewById<ImageView>(ResourceIds.learn_back).bringToFront()
                flowState = FlowState.IDLE
            }, delayMilli)
        }
    }

    /**
     * Puts the thumbnail fragment into thumb_container under the tag "testfragment", replacing
     * whatever is there. It does nothing before setThumbAdapter has created the fragment.
     */
    private fun addFragment() {
        if (mThumbFragment == null)
            return
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.thumb_container, mThumbFragment!!, "testfragment").commit()
    }

    /**
     * Clears the stopped flag that onBackPressCall sets, so onPause may again record partial
     * progress.
     */
    override fun onStart() {
        super.onStart()
        AppState.isActivityStopped = false
    }

    /**
     * Removes the thumbnail fragment by its tag, only while the panel counts as visible.
     */
    fun releaseFragment() {
        if (mIsThumbVisible && mThumbFragment != null) {
            val fragmentManager = supportFragmentManager
            val find =
                fragmentManager.findFragmentByTag("testfragment")
            if (find != null) fragmentManager.beginTransaction().remove(find).commit()
        }
    }

    /**
     * Plays the tracing prompt. Linked-object shapes use Sounds/Trace_<tracingObject>.mp3 next to
     * the drawing. Other types use the resource id from LearningManager.getTracingAudio, which may
     * be followed by Sounds/<tracingObject>.mp3. The value 1 makes the end of the prompt call
     * onFinishDrawing(1).
     */
    private fun callTraceAudio() {
        if (LearnActivityUtils.isShapeActivity(mActObj?.type, mActObj?.tracingType)
            && LearnActivityUtils.isTracingLinkedObjActivity(mActObj?.type, mActObj?.tracingType)
        ) {
            // A soundRid of 0 makes the player use the path instead of a resource.
            audioPlayer(
                0,
                (File(
                    File(mImagePath!!).parentFile, "Sounds"
                )).toString() + File.separator + "Trace_" + mActObj?.tracingObject + ".mp3",
                1
            )

        } else {
            val tracingAudio = LearningManager.getTracingAudio.invoke(mActObj!!)
            audioPlayer(tracingAudio, "", 1)
        }
    }


    /**
     * Starts the reward after tracing. Linked-object shapes get the object intro sound, and
     * everything else gets a clap; shapeAnimation follows in both cases.
     */
    private fun setColorViewScaleAnim() {
        if (LearnActivityUtils.isShapeActivity(
                mActObj?.type, mActObj?.tracingType
            ) && LearnActivityUtils.isTracingLinkedObjActivity(mActObj?.type, mActObj?.tracingType)
        ) {
            ObjectSound.playSound(R.raw.objectintro)
        } else {
            SoundService.playSound(this, R.raw.learning_clap_sound)
        }
        shapeAnimation()
    }

    /**
     * Shapes go on to setObjectForShapes. Other types burst particles and shrink the drawing
     * around its centre to getScaleRatio over 3 s, then call onStartAnimation. The pivot is reset
     * to the centre because callVoiceText moved it. In the background it returns before changing
     * flowState, so onResume repeats setColorViewScaleAnim.
     */
    private fun shapeAnimation() {
        if (!AppState.IsAppInForeground)
            return
        flowState = FlowState.TRACE_ANIM

        mDrawLayout?.pivotY = (mDrawLayout?.height!! / 2).toFloat()
        mDrawLayout?.pivotX = (mDrawLayout?.width!! / 2).toFloat()
        if (LearnActivityUtils.isShapeActivity(mActObj?.type, mActObj?.tracingType)) {
            setObjectForShapes()
        } else {
            setParticles(R.id.inner_container)
            val scale = getScaleRatio()
            mDrawLayout?.animate()?.scaleX(scale)?.scaleY(scale)?.setDuration(3000)
                ?.withEndAction {
                    if (isPaused) {
                        return@withEndAction
                    }
                    onStartAnimation()
                }?.start()
        }
    }

    /**
     * Target scale of the drawing during the reward, tested in this order: numbers 0.5, words 0.7,
     * linked-object shapes 0.8, then by DeviceRatio. A DeviceRatio of 1.33 gives 0.6, and 1.78
     * gives 0.7.
     */
    private fun getScaleRatio(): Float {
        return if (LearnActivityUtils.isNumberActivity(
                mActObj?.type,
                mActObj?.tracingType
            )
        ) {
            0.5f
        } else if (LearnActivityUtils.isTracingWordActivity(mActObj!!)) {
            0.7f
        } else if (LearnActivityUtils.isShapeActivity(
                mActObj?.type, mActObj?.tracingType
            ) && LearnActivityUtils.isTracingLinkedObjActivity(mActObj?.type, mActObj?.tracingType)
        ) {
            0.8f
        } else if (DeviceScreen.DeviceRatio < 1.5f) {
            0.6f
        } else {
            0.7f
        }
    }

    /**
     * Sends a Learning_Activities event for this item. The suffix is appended to "Activity
     * Tracing", so " Completed" gives "Activity Tracing Completed".
     */
    private fun trackAnalytics(
        eventActionParam: String?
    ) {
        AnalyticsManager.getInstance().setEventName("Learning_Activities").setId(mActObj?.id)
            .setCategory("Activity Tracing$eventActionParam")
            .setVariant(mActObj?.parentId)
            .startTracking()
    }

    /**
     * Reported when a needed file is missing. The screen stops its animations and leaves as if
     * back had been pressed.
     */
    override fun fileNotFound() {
        clearAnimation()
        onBackPressCall()
    }

    /**
     * Steps that onResume knows how to restart. START and IDLE need no restart, and IDLE also
     * allows the capture on leaving.
     */
    enum class FlowState {
        START, IDLE, TRACE_FINISHED, TRACE_ANIM,
        OBJECT_ANIM, OBJECT_ANIM_START, ALPHABET_ANIM
    }

    /**
     * Shape reward, which plays the frames in <learning dir>/<id>/Sprite1/Appearance in place of
     * the drawing. With at least one png there, the drawing fades while the frames load and the
     * first frame fades in. Particles and a clap then go with a 2.5 s grow to 1.1, and the frames
     * start as the image snaps back to 1.0. Without any png, the drawing simply fades and the
     * alphabet animation follows.
     */
    private fun setObjectForShapes() {
        flowState = FlowState.OBJECT_ANIM

        val dirAnim = File(
            LearningManager.getLearningDir(this).absolutePath
                    + File.separator + mActObj?.id + File.separator + "Sprite1" + File.separator +
                    "Appearance"
        )
        if (dirAnim.exists() && !dirAnim.listFiles()?.isEmpty()!!
            && dirAnim.list()?.filter { it.endsWith("png") }!!.size >= 1
        ) {

            // The full-screen layout is built only when teachlayout is hidden; a visible one is
            // reused as it is.
            if (findViewById<RelativeLayout>(ResourceIds.teachlayout).visibility == View.GONE) {
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<RelativeLayout>(ResourceIds.teachlayout),
                    Width,
                    Height,
                    0,
                    0,
                    0,
                    0,
                    RelativeLayout.CENTER_IN_PARENT
                )

                LayoutParamsHelper.removeRule(
                    findViewById<ImageView>(ResourceIds.teachImg),
                    RelativeLayout.CENTER_IN_PARENT
                )
                // The image height keeps the aspect ratio of the first frame at the layout width.
                // A width of 600 with a 300×200 frame gives 600 / 300 × 200 = 400. The left margin
                // (Width − imageWidth) / 2 centres the image.
                val imageWidth = BitmapLoader.getImageSize(
                    File(
                        dirAnim,
                        dirAnim.list()?.filter { it.endsWith("png") }?.sortedWith(StringComparator())?.first()
                    ).absolutePath
                )

                val height =
                    ((tracingUtil?.imageWidth!! / imageWidth?.first!!.toFloat() * imageWidth.second!!)).toInt()
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(ResourceIds.teachImg),
                    tracingUtil?.imageWidth!!,
                    height,
                    (Width - tracingUtil?.imageWidth!!) / 2,
                    0,
                    0,
                    0,
                    RelativeLayout.CENTER_VERTICAL
                )
                ViewVisibilityUtils.showHideView(
                    findViewById<RelativeLayout>(ResourceIds.teachlayout),
                    true
                )
                ViewVisibilityUtils.showHideView(
                    findViewById<ImageView>(ResourceIds.teachImg),
                    true
                )
                // The image starts transparent so the first frame can fade in.
                findViewById<ImageView?>(ResourceIds.teachImg)?.alpha = 0f
            }
            mDrawLayout?.animate()?.alpha(0f)?.setDuration(500)?.withStartAction {
                // Frames are added in StringComparator order, each with 40 as its value; non-png
                // files are skipped.
                val shapeFrame = FrameAnimController()
                shapeFrame.init(findViewById(ResourceIds.teachImg), 0)
                dirAnim.list()?.sortedWith(StringComparator())
                    ?.forEach {
                        if (it.endsWith("png"))
                            shapeFrame.addFrame(File(dirAnim, it).absolutePath, 40)
                    }
                shapeFrame.drawInitialFrame()
                findViewById<ImageView?>(ResourceIds.teachImg)?.animate()?.alpha(1.0f)
                    ?.setDuration(1000)?.withEndAction {
                        setParticles(R.id.particle_container)
                        // The rating 2 capture is taken once the first frame is fully visible.
                        rating = 2
                        captureScreen()
                        findViewById<ImageView?>(ResourceIds.teachImg)?.animate()?.setStartDelay(0)
                            ?.scaleX(1.1f)
                            ?.scaleY(1.1f)?.setDuration(2500)
                            ?.withStartAction {
                                SoundService.playSound(
                                    this,
                                    R.raw.learning_clap_sound
                                )
                            }
                            ?.withEndAction {
                                findViewById<OutLineTxtView>(ResourceIds.shapeTxt).visibility =
                                    View.GONE
                                findViewById<ImageView?>(ResourceIds.teachImg)?.animate()
                                    ?.setStartDelay(0)?.scaleX(1.0f)?.scaleY(1.0f)?.setDuration(200)
                                    ?.start()
                                shapeFrame.start()
                            }
                            ?.start()
                        shapeFrame.setOnAnimationListener(FrameAnimCallback(this))
                    }
            }
        } else {
            mDrawLayout?.animate()?.alpha(0f)?.setDuration(500)?.withEndAction {
                animateFrameAnimationView(0)
            }
        }
    }

    /**
     * Plays the prompt: the raw resource soundRid, or soundPath when soundRid is 0 or the
     * follow-up clip is due. After a resource clip, Sounds/<tracingObject>.mp3 follows if it
     * exists. When the pair is done, a value of 0 lets the paint view start animating and settles
     * the trace flags, and any other value calls onFinishDrawing(1).
     */
    private fun audioPlayer(soundRid: Int, soundPath: String, value: Int) {
        // When closing or in the background, the clip is skipped but its end is still reported as
        // if it had played.
        if (isFinishing || !AppState.IsAppInForeground) {
            onFinishDrawing(1)
            return
        }
        releaseMediaPlayer()
        mediaPlayer = if (characterSoundBoolean || soundRid == 0) {
            MediaPlayer.create(this, Uri.parse(soundPath))
        } else {
            MediaPlayer.create(this, soundRid)
        }

        mediaPlayer?.start()

        mediaPlayer?.setOnCompletionListener {
            if (isPaused) {
                return@setOnCompletionListener
            }

            //check object sound only when voice text playing
            val objectPath = if (!characterSoundBoolean && soundRid != 0) {
                File(
                    File(mImagePath!!).parentFile, "Sounds"
                ).toString() + File.separator + mActObj?.tracingObject + ".mp3"
            } else ""
            if (characterSoundBoolean || !File(objectPath).exists()
            ) {
                characterSoundBoolean = false
                // With a value of 0, the paint view may start animating. A pending automatic-trace
                // flag is only cleared; otherwise the manual flag is set.
                if (value == 0) {
                    findViewById<PaintView>(ResourceIds.id_paint_view).setStartAnimating(true)
                    findViewById<PaintView?>(ResourceIds.id_paint_view)?.clearHolderAnimation()
                    if (isAutoTraceStarted) {
                        isAutoTraceStarted = false
                    } else {
                        isManualTraceStarted = true
                    }
                } else {
                    onFinishDrawing(1)
                }
            } else {
                //Plays Object Sound
                characterSoundBoolean = true
                audioPlayer(soundRid, objectPath, value)
            }
        }
    }

    /**
     * Moves the shrunken drawing aside and prepares the object pictures. Most types slide it left
     * with an elastic ease. Numbers and word-numbers slide it up by 20% of the height and show a
     * NumbersLayout of sprites with the spoken count. It then queues each sprite whose png is in
     * Objects, with a matching voice path, and shows the first. When none are found it goes
     * straight to the alphabet animation.
     */
    private fun onStartAnimation() {
        if (isFinishing || !AppState.IsAppInForeground) {
            return
        }
        flowState = FlowState.OBJECT_ANIM
        characterSoundBoolean = false
        val scale = getScaleRatio()

        // The drawing is only ever shrunk to the target. A shapeAnimation scale interrupted by a
        // pause may have left it larger, and resuming here jumps it to the target.
        if (mDrawLayout?.scaleX!! > scale) {
            mDrawLayout?.scaleX = scale
            mDrawLayout?.scaleY = scale
        }
        if (!(LearnActivityUtils.isNumberActivity(
                mActObj?.type,
                mActObj?.tracingType
            ) || LearnActivityUtils.isTracingWordNumberActivity(
                mActObj?.type, mActObj?.tracingType
            ))
        ) {
            Logger.debug("isTracingWordNumberActivity", "else")
            // x = −(Width × 0.2 / 2 + mTempLeft × f), where f is 0.8 for words on screens with
            // DeviceRatio under 1.5 and 0.45 otherwise. Width 2000 and mTempLeft 100 give −(200 +
            // 45) = −245.
            mDrawLayout?.animate()
                ?.setInterpolator(ElasticInterpolator(0.2, 9.0))
                ?.x(
                    -((Width * 0.2f) / 2 +
                            tracingUtil?.mTempLeft!! * if (DeviceScreen.DeviceRatio < 1.5f && LearnActivityUtils.isTracingWordActivity(
                            mActObj!!
                        )
                    ) 0.8f else 0.45f)
                )
                ?.setDuration(2000)
                ?.start()
        } else {
            Logger.debug(
                "isTracingWordNumberActivity",
                LearnActivityUtils.isNumberActivity(
                    mActObj?.type, mActObj?.tracingType
                ).toString()
            )
            mDrawLayout?.animate()
                ?.setInterpolator(ElasticInterpolator(0.2, 9.0))
                ?.y(-(Height * 0.2).toFloat())
                ?.setDuration(1000)
                ?.start()

            // numberPng ends up holding the last png in the listing, and File.list does not define
            // that order.
            val dir =
                File(File(mImagePath!!).parentFile, "Objects")
            var numberPng: String? = null
            dir.list()?.forEach { obj: String ->
                if (obj.contains(".png")) numberPng = "$dir/$obj"
            }

            // Without a png, the numbers layout and its listener are skipped; the object queue
            // below still decides what comes next.
            if (!AppUtils.isNullOrEmpty(numberPng)) {
            findViewById<NumbersLayout>(ResourceIds.numbersLayout).visibility = View.VISIBLE
            LayoutParamsHelper.setRelativeLayoutParams(
                findViewById<NumbersLayout>(ResourceIds.numbersLayout),
                Width,
                (0.5 * Height).toInt(),
                0,
                (0.55 * Height).toInt()
            )
            val numberSoundList = File(
                File(mImagePath!!).parentFile, "Sounds"
            )

            SoundService.playSound(this, R.raw.objectintro)
            // The first sprite entry is read as the count, with 1 when it is missing or not a
            // number. The same entry names the clip Voice_<count>.mp3.
            val spritesCount = mPackObjList[0].sprites?.firstOrNull()

            Logger.debug("NUmbers", "spritesCount:$spritesCount")

            findViewById<NumbersLayout>(ResourceIds.numbersLayout).addRows(
                 numberPng!!,
                spritesCount?.toIntOrNull() ?: 1,
                this
            )

            if (numberSoundList.exists() && numberSoundList.listFiles()
                    .isNotEmpty()
            ) {
                val numberSound =
                    "$numberSoundList/Voice_$spritesCount.mp3"
                if (numberSound.isNotEmpty() && File(numberSound).exists()) {
                    handler.postDelayed({
                        audioPlayer(numberSound)
                    }, 1000)
                }
            }
            // When the rows finish, rating 2 is captured and the alphabet animation is requested
            // after 500 ms; it is skipped if the animation has already started.
            findViewById<NumbersLayout>(ResourceIds.numbersLayout).setListener(object :
                NumbersLayout.Callback {
                override fun onAnimationEnd() {
                    rating = 2
                    captureScreen()
                    animateFrameAnimationView(500)
                }
            })
            }
        }
        // A sprite name X counts only when Objects holds X.png, and the queue follows the order of
        // the sprite list.
        val dir = File(File(mImagePath!!).parentFile, "Objects")
        mPackObjList[0].sprites?.let { sprites ->
            for (dtrID in sprites) {
                if (dir.list()?.isNotEmpty() == true && dir.list().contains("$dtrID.png")) {
                    objectAnimList.add("$dir/$dtrID.png")
                }
            }
        }
        objectNumTextList = mPackObjList[0].objectLabel
        val voice = File(File(mImagePath!!).parentFile, "Sounds")
        // One voice path, Voice_X.mp3, is added per picture, and only when Sounds has files.
        // Pictures without an entry fall back to an empty sound and move straight on.
        for (pic in objectAnimList) {
            if (voice.exists() && voice.listFiles().isNotEmpty()) {
                val dtrId2 = "$voice/Voice_" + File(pic).name.replace(".png", "") + ".mp3"
                soundList.add(dtrId2)
            }
        }

        if (objectAnimList.isNotEmpty()) {
            setObjectImageWidth()
        } else {
            animateFrameAnimationView(500)
        }
    }

    /**
     * Sizes both arrows to 15% of the screen height with 2.5% padding, and passes half of 70% of
     * the height as their margin; a Height of 1080 gives 162, 27 and 378 px. It shows next, shows
     * previous only when an earlier item exists, and routes their clicks to onClick.
     */
    private fun enablePrevNext() {
        val height = (Height * 0.15).toInt()
        val margin = (Height * 0.7).toInt() / 2

        val padding = (Height * 0.025).toInt()
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.next_img),
            height,
            height,
            0,
            margin
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.next_img),
            padding
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.prev_img),
            height,
            height,
            0,
            margin
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.prev_img),
            padding
        )
        ViewVisibilityUtils.showHideView(
            findViewById<ImageView>(ResourceIds.next_img),
            true
        )
        findViewById<ImageView>(ResourceIds.next_img).bringToFront()
        findViewById<ImageView>(ResourceIds.prev_img).visibility =
            if (nextSelPos > 0) {
                findViewById<ImageView>(ResourceIds.prev_img).bringToFront()
                View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<ImageView>(ResourceIds.next_img).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.prev_img).setOnClickListener(this)
    }

    /**
     * Shows the head of objectAnimList in the right half of the screen, labelled and wobbling. For
     * LOWERCASE tracing the name is lowercased, and the traced part is filled with the item's
     * tracing colour. Except for number types, the picture then scales in, the head is removed
     * from both queues, and its voice clip plays, or callNextMethod runs when there is none. With
     * an empty queue, the alphabet animation follows after 100 ms.
     */
    @SuppressLint("DefaultLocale")
    private fun setObjectImageWidth() {
        if (isFinishing || !AppState.IsAppInForeground) {
            return
        }
        flowState = FlowState.OBJECT_ANIM_START
        releaseMediaPlayer()
        if (objectAnimList.isEmpty()) {
            animateFrameAnimationView(100)
            return
        }
        val pic = objectAnimList[0]
        val sound = if (soundList.isEmpty()) "" else soundList[0]
        mBitmapImage = BitmapFactory.decodeFile(pic)
        findViewById<ImageView?>(ResourceIds.teachImg)?.setImageBitmap(mBitmapImage)

        // The name comes from the file: "/x/Objects/Apple.png" gives "Apple".
        val objectName = pic.substring(pic.lastIndexOf('/') + 1).replace(".png", "")
        var strText = objectName
        if (mActObj?.tracingType == "LOWERCASE") {
            strText = strText.lowercase(Locale.getDefault())
        }

        // Layout is set only while teachlayout is hidden, so later pictures reuse it; here the
        // picture also starts at scale 0 so it can grow in. A Width of 2000 gives a 1000 px panel,
        // 140 px text and a 1000×200 label.
        if (findViewById<RelativeLayout>(ResourceIds.teachlayout).visibility == View.GONE) {
            val width = (0.5 * Width).toInt()
            LayoutParamsHelper.setRelativeLayoutParams(
                findViewById<RelativeLayout>(ResourceIds.teachlayout),
                width,
                Height,
                0,
                0,
                0,
                0,
                RelativeLayout.ALIGN_PARENT_END
            )

            LayoutParamsHelper.setRelativeLayoutParams(
                findViewById<ImageView>(ResourceIds.teachImg),
                (Width * 0.4f).toInt(),
                (Height * 0.65f).toInt(),
                0,
                0,
                0,
                0,
                RelativeLayout.CENTER_IN_PARENT
            )

            if (LearnActivityUtils.isNumberActivity(
                    mActObj?.type,
                    mActObj?.tracingType
                )
            ) {
                LayoutParamsHelper.initParams(
                    findViewById<OutLineTxtView>(ResourceIds.teachTxt),
                    width,
                    (width * 0.5).toInt(),
                    (width * 0.4).toInt(),
                    0
                )
            } else if (LearnActivityUtils.isTracingWordNumberActivity(
                    mActObj?.type,
                    mActObj?.tracingType
                )
            ) {
                LayoutParamsHelper.initParams(
                    findViewById<OutLineTxtView>(ResourceIds.teachTxt),
                    width,
                    (width * 0.5).toInt(),
                    (width * 0.4).toInt(),
                    (width * 0.04).toInt()
                )
            } else {
                LayoutParamsHelper.setRelativeParams(
                    findViewById<OutLineTxtView>(ResourceIds.teachTxt),
                    width,
                    (width * 0.2).toInt()
                )
            }
            findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (width * 0.14).toFloat()
            )
            findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.setWidthHeight(
                width,
                (width * 0.2).toInt()
            )
            if (ActiveUserType.getLocaleLanguage() != null && ActiveUserType.getLocaleLanguage() == "ta") {
                findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.setTypeface(
                    ResourcesCompat.getFont(
                        this,
                        R.font.vagroundedblackssibold
                    ), Typeface.BOLD
                )
            } else {
                findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.setTypeface(
                    ResourcesCompat.getFont(
                        this,
                        R.font.vagroundedblackssibold
                    ), Typeface.NORMAL
                )

            }

            ViewVisibilityUtils.showHideView(
                findViewById<RelativeLayout>(ResourceIds.teachlayout),
                true
            )
            // Word activities with linked objects show the picture without its label.
            if (LearnActivityUtils.isTracingWordActivity(mActObj!!) && LearnActivityUtils.isTracingLinkedObjActivity(
                    mActObj!!
                )
            ) {
                ViewVisibilityUtils.showHideView(
                    findViewById<OutLineTxtView>(ResourceIds.teachTxt), false
                )
            }

            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.teachImg),
                true
            )
            findViewById<ImageView?>(ResourceIds.teachImg)?.scaleX = 0f
            findViewById<ImageView?>(ResourceIds.teachImg)?.scaleY = 0f
        }
        objAnimate?.cancel()
        objAnimate = null
        objAnimate =
            ObjectAnimator.ofFloat<View>(
                findViewById<ImageView>(ResourceIds.teachImg),
                View.ROTATION,
                -2f,
                2f
            )
        objAnimate?.duration = 1000
        objAnimate?.repeatCount = ValueAnimator.INFINITE
        objAnimate?.repeatMode = ValueAnimator.REVERSE
        objAnimate?.startDelay = 10
        objAnimate?.start()

        Logger.debug("isNumberActivity", "numberClr")
        findViewById<OutLineTxtView>(ResourceIds.teachTxt).typeMethod(
            mActObj!!
        )
        // The highlight starts where the traced text sits inside the label: "apple" with "a" gives
        // 0. If the text is absent, indexOf returns −1 and that value is passed on.
        findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.setFillColor(
            RegexUtils.returnValidColor(
                    mPackObjList[0].tracingColor,
                    Color.WHITE
                ),
            strText.indexOf(mActObj?.tracingObject ?: ""),
            mActObj?.tracingObject!!
        )

        if (!(LearnActivityUtils.isNumberActivity(
                mActObj?.type, mActObj?.tracingType
            ) || LearnActivityUtils.isTracingWordNumberActivity(
                mActObj?.type, mActObj?.tracingType
            ))
        ) {
            findViewById<ImageView?>(ResourceIds.teachImg)?.animate()?.scaleX(1.0f)
                ?.scaleY(1.0f)?.setDuration(1200)
                ?.setInterpolator(
                    ElasticInterpolator(
                        0.2, 5.0
                    )
                )?.withStartAction {
                    ObjectSound.playSound(R.raw.objectintro)
                    findViewById<OutLineTxtView>(ResourceIds.teachTxt).text = strText
                    findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.animate()?.alpha(1.0f)
                        ?.setDuration(1200)
                }?.withEndAction {
                    // The head is removed only after it has been shown, so a pause before this
                    // point lets onResume show the same picture again.
                    if (objectAnimList.isNotEmpty()) objectAnimList.removeAt(0)
                    if (soundList.isNotEmpty()) soundList.removeAt(0)
                    if (sound.isEmpty() || !File(sound).exists()) {
                        callNextMethod()
                    } else {
                        audioPlayer(sound, objectName)
                    }
                }?.start()
            return
        }
        // Number types only set the label from objectNumTextList here; they neither scale the
        // picture nor advance the queue.
        if (objectNumTextList!!.isNotEmpty()) {
            strText = objectNumTextList as String
            findViewById<OutLineTxtView>(ResourceIds.teachTxt).text = strText
        }
    }

    /**
     * Moves to the next picture one second later through callNextObject. Shape and linked-object
     * activities are not advanced here.
     */
    private fun callNextMethod() {
        if (!(LearnActivityUtils.isShapeActivity(
                mActObj?.type,
                mActObj?.tracingType
            ) || LearnActivityUtils.isTracingLinkedObjActivity(
                mActObj?.type,
                mActObj?.tracingType
            ))
        ) {
            handler.postDelayed(callNextObject, 1000)
        }
    }

    /**
     * Label for number types, taken from the first character object's objectLabel. It replaces the
     * file name in setObjectImageWidth when it is not empty.
     */
    private var objectNumTextList: String? = null

    /**
     * Prepares the paint view for a new trace. It sets both trace flags, turns off demo and auto
     * modes, sizes the view to the full screen and shows the holder image. It turns on
     * linked-object or cursive mode when the type asks for it, and finally hands over the points
     * of mPackObjList laid out by tracingUtil.
     */
    private fun initializePaintView() {
        isAutoTraceStarted = true
        isManualTraceStarted = true
        findViewById<PaintView?>(ResourceIds.id_paint_view)?.setIsAutoAnimating(false)
        findViewById<PaintView?>(ResourceIds.id_paint_view)?.SetCursiveDemo(false)
        findViewById<PaintView?>(ResourceIds.id_paint_view)?.setWidthHeight(Width, Height)
        findViewById<PaintView?>(ResourceIds.id_paint_view)?.getHolderImage()?.visibility =
            View.VISIBLE

        if (LearnActivityUtils.isTracingLinkedObjActivity(
                mActObj?.type, mActObj?.tracingType
            )
        ) {
            findViewById<PaintView?>(ResourceIds.id_paint_view)?.setLinkedObject1(true)
        }

        if (LearnActivityUtils.isCursiveAlphabetActivity(
                mActObj?.type, mActObj?.tracingType
            )
        ) {
            findViewById<PaintView?>(ResourceIds.id_paint_view)?.setCursiveLetter1(true)
            findViewById<PaintView?>(ResourceIds.id_paint_view)?.setObj(mActObj!!)
        }

        findViewById<PaintView?>(ResourceIds.id_paint_view)?.getPointsFromActivity(
            mPackObjList, true, tracingUtil!!
        )
    }

    /**
     * Stops sounds and the alphabet's text view, then reveals the next item with the circular
     * animation. isNextClicked keeps onAnimationPlayed quiet in the meantime.
     */
    private fun clickNextPrev() {
        SoundService.stop(this)
        alphabetLayout?.stopTvView()
        isNextClicked = true
        isResetClicked = false
        circularRevealActivity(true)
    }

    /**
     * Steps nextSelPos by one. Only the upper end wraps: with three items, 2 goes to 0, while
     * previous from 0 gives −1. The previous arrow is hidden at 0.
     */
    private fun checkListSize(next: Boolean) {
        nextSelPos = if (next) ++nextSelPos else --nextSelPos
        if (nextSelPos > mTotalList!!.size - 1) {
            nextSelPos = 0
        }
    }

    // To create Circular Animation
    fun circularRevealActivity(next: Boolean) {
        // With next set, nextSelPos advances here with a wrap to 0, so the caller does not step it
        // beforehand.
        if (next) {
            nextSelPos++
            if (nextSelPos > mTotalList!!.size - 1) {
                nextSelPos = 0
            }
        }
        // Mixed packs leave through onBackPressCall instead, after the index has already moved.
        if (LearnActivityUtils.isMixedPack(mActType)) {
            onBackPressCall()
            return
        }
        if (next) {
            findViewById<ImageView?>(ResourceIds.learn_back)?.visibility = View.GONE
            findViewById<ImageView?>(ResourceIds.next_button)?.visibility = View.GONE
            findViewById<ImageView?>(ResourceIds.next_button_bg)?.visibility = View.GONE
            findViewById<ImageView?>(ResourceIds.reset_button)?.visibility = View.GONE
            findViewById<ImageView?>(ResourceIds.reset_replay)?.visibility = View.GONE
        }
        val cx = Width / 2
        val cy = Height / 2
        // Next grows the circle from 0 to the larger screen side, and previous shrinks it from
        // that radius to 0.
        var finalRadius = Math.max(Width, Height)
        var initialRadius = 0
        if (!next) {
            initialRadius = finalRadius
            finalRadius = 0
        }
        // The animator is held weakly and handed to CircularRevealListener together with the
        // direction.
        val circularReveal = WeakReference(
            CircularRevealUtils.createCircularReveal(
                findViewById<RelativeLayout>(ResourceIds.inner_container),
                cx,
                cy,
                finalRadius.toFloat(),
                initialRadius.toFloat(),
                1
            )
        )
        circularReveal.get()?.duration = 1500

        circularReveal.get()?.addListener(
            CircularRevealListener(
                next,
                this,
                circularReveal
            )
        )
        findViewById<RelativeLayout>(ResourceIds.container).visibility = View.VISIBLE
        circularReveal.get()?.start()

    }

    /**
     * Plays the home click sound, then takes the common exit.
     */
    override fun onBackPressed() {
        ObjectSound.playSound(R.raw.game_click_game_home)
        onBackPressCall()
    }

    /**
     * Stops and hides every overlay. Buttons and arrows are hidden, and the button row moves out
     * by the width of next_button_bg in 10 ms. The pending panel toggle is dropped, running view
     * animations are cancelled, and the alphabet layout is cleared and removed. With
     * alphabetLayout null afterwards, animateFrameAnimationView can run again.
     */
    fun clearAnimation() {
        findViewById<ImageView?>(ResourceIds.learn_back)?.visibility = View.GONE
        findViewById<ImageView?>(ResourceIds.next_button)?.clearAnimation()
        ObjectAnimator.ofFloat(
            findViewById<ConstraintLayout>(ResourceIds.button_parent),
            View.TRANSLATION_X, 0f,
            -findViewById<ImageView>(ResourceIds.next_button_bg).width.toFloat()
        ).setDuration(10)
            .start()

        findViewById<ImageView?>(ResourceIds.next_button)?.visibility = View.GONE
        findViewById<ImageView?>(ResourceIds.next_button_bg)?.visibility = View.GONE
        findViewById<ImageView?>(ResourceIds.reset_button)?.visibility = View.GONE
        findViewById<ImageView?>(ResourceIds.reset_replay)?.clearAnimation()
        findViewById<ImageView?>(ResourceIds.reset_replay)?.visibility = View.GONE
        findViewById<ImageView>(ResourceIds.next_img).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.prev_img).visibility = View.GONE
        thumbHandler.removeCallbacks(callThumbViewRunnable)

        mDrawLayout?.animate()?.setInterpolator(null)
        mDrawLayout?.animate()?.cancel()
        mDrawLayout?.clearAnimation()

        findViewById<ImageView?>(ResourceIds.teachImg)?.clearAnimation()
        findViewById<ImageView?>(ResourceIds.teachImg)?.animate()?.cancel()
        findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.clearAnimation()
        findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.animate()?.cancel()
        alphabetLayout?.clearAnimation()
        alphabetLayout?.animate()?.cancel()
        alphabetLayout?.clearView()
        alphabetLayout?.stopTvView()
        if (alphabetLayout != null) {
            findViewById<RelativeLayout>(ResourceIds.inner_container)
                .removeView(alphabetLayout)
            alphabetLayout = null
        }
    }

    /**
     * The paint view reports an automatic trace, so the following manual-start report is ignored
     * once.
     */
    override fun onAutoTraceStart() {
        isAutoTraceStarted = true
    }

    /**
     * A real manual start replays the prompt, ends the demo, restores the auto values and shows
     * the holder image. The manual flag is set before callTraceAudio, so the onFinishDrawing(1) at
     * the end of the prompt only clears it. The first report after an automatic start only clears
     * that flag.
     */
    override fun onManualTraceStart() {
        if (isAutoTraceStarted) {
            isAutoTraceStarted = false
        } else {
            isManualTraceStarted = true
            callTraceAudio()

            findViewById<PaintView?>(ResourceIds.id_paint_view)?.finishedDemoAnimation()
            findViewById<PaintView?>(ResourceIds.id_paint_view)?.setAutoAnimationValues()
            findViewById<PaintView?>(ResourceIds.id_paint_view)?.getHolderImage()?.visibility =
                View.VISIBLE
        }
    }

    override fun onTracingRestart() {
    }

    /**
     * Two meanings, told apart by isManualTraceStarted. While the flag is set, the call follows a
     * prompt: it sets rating 1 only if the paint view already reports the trace finished, then
     * clears the flag. Otherwise the trace is complete. Words with sound files speak their last
     * letter first, and audioPlayer then ends the run. Other types ring the bell, save rating 1,
     * detach tracing input and start callVoiceText.
     */
    override fun onFinishDrawing(eventActionParamsFinish: Int) {
        if (!isManualTraceStarted) {
            val parentFile = File(mImagePath!!).parentFile
            val dir = File(parentFile, "Sounds")
            if (LearnActivityUtils.isTracingWordActivity(mActObj!!) && dir.exists() && dir.listFiles().isNotEmpty()) {
                onSingleLetterFinished(mActObj?.tracingObject?.toCharArray()!!.size - 1)
            } else {
                isTraceActivityCompleted = true
                flowState = FlowState.TRACE_FINISHED
                val bellMediaPlayer = MediaPlayer.create( this,
                    R.raw.tracing_bell
                )
                // The bell player releases itself. Only non-word activities with a voice text file
                // follow it with that clip, whose index of −1 ends in setColorViewScaleAnim.
                bellMediaPlayer?.setOnCompletionListener { mp: MediaPlayer ->
                    mp.release()
                    val parentFil = File(mImagePath!!).parentFile
                    val fi = File(parentFil, "Sounds" + File.separator + mActObj?.voiceText + ".mp3")

                    if (fi.exists() && !LearnActivityUtils.isTracingWordActivity(
                            mActObj!!
                        )
                    ) {
                        audioPlayer(
                            fi.toString(),
                            -1
                        )
                    }
                }
                bellMediaPlayer?.start()
                rating = 1
                captureScreen()
                findViewById<PaintView?>(ResourceIds.id_paint_view)?.setCallBack(null)
                callVoiceText()
            }
        } else {
            if (findViewById<PaintView>(ResourceIds.id_paint_view).isTracingFinished()) {
                rating = 1
            }

            isManualTraceStarted = false
        }
    }

    /**
     * Plays Sounds/<letter>.mp3 for the letter at charPosition; "CAT" with 1 plays A.mp3. Nothing
     * plays when the folder or the file is missing. The manual flag is cleared first, so the next
     * onFinishDrawing counts as the end of the trace.
     */
    override fun onSingleLetterFinished(charPosition:Int) {
        val parentf = File(mImagePath!!).parentFile
        val f = File(parentf, "Sounds")
        val arr = mActObj?.tracingObject?.toCharArray()
        if (f.exists() && f.listFiles().isNotEmpty()) {
            val fff =
                "$f/" + arr?.get(charPosition) + ".mp3"
            if (fff.isNotEmpty() && File(fff).exists()) {
                isManualTraceStarted = false
                audioPlayer(fff, charPosition)
            }
        }
    }

    override fun onOneShotStop() {}

    /**
     * Called when the alphabet animation has played, and ignored while moving to another item or
     * resetting. A completed trace raises the saved record to rating 3 once. The first call sends
     * the Completed event and enables taps, and the panel appears after afterAnimDelay unless it
     * is already shown.
     */
    override fun onAnimationPlayed() {
        if (!isNextClicked && !isResetClicked) {
            if(isTraceActivityCompleted){
                rating = 3
                isTraceActivityCompleted = false
                // Kept on the record of the last capture; no new screenshot is taken.
                MyActivityRecords.save(this, mId, mActObj?.id, mActObj?.parentId, mActObj?.title, rating)
            }
            if (!isClickedOnce) {
                trackAnalytics(" Completed")
                isClickedOnce = true
            }

            if (!mIsThumbVisible) {
                callThumbView(afterAnimDelay)
            }
        }
    }

    /**
     * Taps on the alphabet animation toggle the panel, but only after its first play and never
     * when mClrPressed is set. Showing waits viewDelay (3 s). Hiding happens at once, but is
     * ignored within one second of the last accepted tap.
     */
    override fun onImageClicked(mClrPressed: Boolean, fromWordActivity: Boolean) {
        if (mClrPressed) {
            return
        }
        if (isClickedOnce) {
            if (mIsThumbVisible) { //Check for Double Tap
                if ((SystemClock.elapsedRealtime() - mLastAnimatedTime) < 1000) {
                    return
                }
            }
            mLastAnimatedTime = SystemClock.elapsedRealtime()
            callThumbView(if (mIsThumbVisible) 0 else viewDelay)
        }
    }

    /**
     * Cancels any pending panel toggle.
     */
    override fun onRemoveCallBack(showcallback: Boolean) {
        thumbHandler.removeCallbacks(callThumbViewRunnable)
    }


    /**
     * A thumbnail pick. The type argument, not position, becomes nextSelPos, and the screen leaves
     * with it as its result.
     */
    override fun onItemClick(
        position: Int,
        type: Int,
        t: Any
    ) {
        thumbVisible = false
        nextSelPos = type
        clearAnimation()
        onBackPressCall()
    }


    /**
     * Common exit. It removes the panel, saves a last capture when idle with rating 0 or 1, and
     * stops delayed work, sound, the pack watcher and tracing before handing over to setNextImg.
     * isActivityStopped is set so that the following onPause does not store partial-progress data.
     */
    fun onBackPressCall() {
        releaseFragment()
        ViewVisibilityUtils.showInvisibleView(
            findViewById<FrameLayout>(ResourceIds.thumb_container),
            false
        )
        if (!isClickedOnce) {
            if (findViewById<PaintView>(ResourceIds.id_paint_view) != null && findViewById<PaintView>(
                    ResourceIds.id_paint_view
                ).isTracingFinished()
            ) {
                // A trace finished without the alphabet animation playing is reported here as
                // partially completed, and the copy that onPause may have stored is dropped.
                PreferenceData.getInstance()
                    .removeKey("learn_analytics_temp_obj")
                trackAnalytics("Partially Completed")
            }
        }
        if (flowState == FlowState.IDLE && rating <= 1) {
            captureScreen()
        }

        handler.removeCallbacks(callNextObject)
        handler.removeCallbacksAndMessages(null)
        AppState.isActivityStopped = true
        releaseMediaPlayer()
        mPackWatchVM?.stop()
        tracingUtil?.clearInstance()

        findViewById<PaintView?>(ResourceIds.id_paint_view)?.setCallBack(null)
        findViewById<PaintView>(ResourceIds.id_paint_view).clearHolderAnimation()
        findViewById<PaintView>(ResourceIds.id_paint_view).stopHandAnimTimer()
        setNextImg()
    }

    /**
     * Stops, resets and releases the current player and clears the field. An exception is printed
     * and leaves the field as it was.
     */
    private fun releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the chosen position in the "position" extra unless the panel's back arrow was in
     * use, in which case FindGameActivity is started. finish follows 10 ms later.
     */
    private fun setNextImg() {


        if (!thumbVisible) {
            val i = Intent()
            i.putExtra("position", nextSelPos)
            setResult(RESULT_OK, i)
        } else {
            startActivity(
                Intent(
                    this,
                    FindGameActivity::class.java
                )
            )
        }
        handler.postDelayed({
            finish()
        }, 10)

    }


    /**
     * The layout is set first because initialize looks up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_tracing)
        initialize()
    }

    /**
     * Creates the thumbnail fragment once, with the pack list and the current index. It sizes the
     * container to 30% of the screen height, sets up the arrows but hides them, and parks the
     * container a full screen height down until scaleAlphabetLayout slides it in.
     */
    private fun setThumbAdapter() {

        if (mThumbFragment == null) {
            mThumbFragment = LearnThumbFragment.getInstance(
                mActType,
                nextSelPos,
                mTotalList as ArrayList<Any>?,
                mTotalList?.size ?: 0,
                "fn_learning"
            )
            LayoutParamsHelper.initParams(
                findViewById<FrameLayout>(ResourceIds.thumb_container),
                0,
                (Height * 0.3f).toInt()
            )
            enablePrevNext()
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.prev_img),
                false
            )
            ViewVisibilityUtils.showHideView(
                findViewById<ImageView>(ResourceIds.next_img),
                false
            )
            findViewById<FrameLayout?>(ResourceIds.thumb_container)?.translationY =
                Height.toFloat()
        }
    }

    /**
     * Restarts whatever onPause interrupted; a return from request 20199 skips all of it once.
     * Paused audio continues and the hand animation restarts, and flowState picks the step to run
     * again. TRACE_ANIM continues with onStartAnimation, TRACE_FINISHED replays the start of the
     * reward, the object states show the current object again with rating 2, and ALPHABET_ANIM
     * retries the alphabet animation. Otherwise a toggle that fired in the background is replayed.
     */
    override fun onResume() {
        AppState.IsStartBgMusic = false
        super.onResume()
        if (isTimerScreen) {
            isTimerScreen = false
            return
        }
        isPaused = false

        try {
            if (audioPaused) {
                audioPaused = false
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (alphabetLayout != null && AppState.IsAppInForeground) {
            if (isHandFrame)
                alphabetLayout?.setFiveSecAnim(6000)
        }
        alphabetLayout?.resumeTvView()
        when (flowState) {
            FlowState.TRACE_ANIM -> onStartAnimation()
            FlowState.TRACE_FINISHED -> setColorViewScaleAnim()
            // The head picture had not yet been removed, so the same picture is shown again.
            FlowState.OBJECT_ANIM_START -> {
                rating = 2
                setObjectImageWidth()
            }
            // Linked-object shapes go straight to the alphabet animation; other shapes and all
            // other types re-enter setObjectImageWidth.
            FlowState.OBJECT_ANIM -> {
                rating = 2
                if (!LearnActivityUtils.isShapeActivity(mActObj?.type, mActObj?.tracingType)) {
                    setObjectImageWidth()
                } else {
                    if (!LearnActivityUtils.isTracingLinkedObjActivity(mActObj?.type, mActObj?.tracingType)) {
                        setObjectImageWidth()
                    } else {
                        animateFrameAnimationView(0)
                    }
                }
            }
            FlowState.ALPHABET_ANIM -> animateFrameAnimationView(0)
            else -> {
                if (isThumbViewCalledInBg) {
                    isThumbViewCalledInBg = false
                    callThumbView(0)
                }
            }
        }

        // A video id left by a local notification is taken, cleared so it plays only once, and
        // played.
        runOnUiThread {
            Logger.debug(
                "LearnThumbAdapter",
                "Home Screen OnResume ConstantData.isAppLaunching1 "
            )
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                Logger.debug(
                    "LearnThumbAdapter",
                    "Home Screen OnResume ConstantData.isAppLaunching2 "
                )
                val mLocalNotifyVideoId = AppState.LocalNotificationVideoId
                AppState.LocalNotificationVideoId = null
                LocalNotificationHelper.getInstance().LocalVideoNotifyPlayVideo(mLocalNotifyVideoId, false)
            }
        }
        // Partial-progress data stored by onPause is dropped once the screen is back in front.
        PreferenceData.getInstance().removeKey("learn_analytics_temp_obj")
    }

    /**
     * Marks the pause, pauses a playing clip for onResume, stops other sounds and the hand
     * animation, and cancels the drawing and picture animations so their end actions do not run.
     * When no player exists, the isPlaying check throws and is caught and logged. If the trace
     * finished without the completion event and the screen is not leaving, the item is stored as
     * "Partially Completed" data.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        try {
            if (mediaPlayer!!.isPlaying) {
                audioPaused = true
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            Logger.error("TracingViewActivity", "execption in backpressed", e)
        }

        SoundService.stop(this)
        if (isHandFrame) {
            alphabetLayout?.removeHandAnimation()
        }

        alphabetLayout?.pauseTvView()
        // In START, the entrance animation of the drawing keeps running.
        if (flowState != FlowState.START) {
            mDrawLayout?.animate()?.cancel()
        }
        findViewById<ImageView>(ResourceIds.teachImg).clearAnimation()
        findViewById<ImageView>(ResourceIds.teachImg).animate().cancel()
        if (!isClickedOnce) {
            if (findViewById<PaintView?>(
                    ResourceIds.id_paint_view
                )?.isTracingFinished() == true && !AppState.isActivityStopped
            ) {
                PreferenceData.getInstance().setStringData(
                    "learn_analytics_temp_obj",
                    Gson().toJson(
                        LearningAnalyticsTempData(
                            mActObj?.parentId,
                            mActObj?.id,
                            mActObj?.uniqueId,
                            "Partially Completed"
                        )
                    )
                )
            }
        }
    }


    /**
     * Accepts one click per second, and none after an accepted click until setInit clears
     * isButtonClicked. Back and previous fall through to clearAnimation and onBackPressCall, and
     * previous steps nextSelPos back first. Next leaves through nextClickFunction, reset reloads
     * the item in place, and other views return without doing anything.
     */
    override fun onClick(v: View?) {
        if (SystemClock.elapsedRealtime() - mLastBackClickMillis > 1000 && !isButtonClicked) { //Avoid multiple clicks.
            mLastBackClickMillis = SystemClock.elapsedRealtime()
        } else {
            return
        }
        isButtonClicked = true
        alphabetLayout?.isButtonClicked = true

        when (v?.id) {
            R.id.learn_back -> {
                ObjectSound.playSound(R.raw.game_click_game_home)
            }

            R.id.next_button, R.id.next_button_bg, R.id.next_img -> {
                nextClickFunction()
                return
            }
            else -> if (v?.id == R.id.prev_img) {
                // The sound depends on the previous item's type: LearnActivityObj gets
                // gamebuttonclicked, and everything else gets packplayselect.
                ObjectSound.playSound(
                    if ((mTotalList?.isNotEmpty() == true) && nextSelPos > 0 && nextSelPos - 1 <= (mTotalList?.size ?: 0) - 1)
                        if (mTotalList?.get(nextSelPos - 1) is LearnActivityObj) R.raw.gamebuttonclicked
                        else R.raw.packplayselect
                    else R.raw.packplayselect
                )
                checkListSize(false)
                thumbVisible = false
            } else {
                if (v?.id == R.id.reset_button || v?.id == R.id.reset_replay) {
                    ObjectSound.playSound(R.raw.gamebuttonclicked)
                    if (mId != null && mId!! > 0L) {
                        SoundService.stop(this)
                    }
                    isResetClicked = true
                    isNextClicked = false
                    isDownloadFullScreen = false
                    clearAnimation()
                    countforBottomPanel = true
                    resetActivity()
                }
                return
            }
        }
        clearAnimation()
        onBackPressCall()
    }

    /**
     * Restarts the item at nextSelPos in place. The drawing returns to its normal position, size
     * and opacity, the queues and character views are emptied, mActObj is reloaded from
     * mTotalList, and setInit(false) begins a new trace. mTotalList must hold an LActTracingObj at
     * that index. After a next click, the drawing starts above the screen and the background takes
     * the new item's colour.
     */
    fun resetActivity() {
        mDrawLayout?.x = 0.0f
        mDrawLayout?.y = 0.0f
        mDrawLayout?.alpha = 1.0f
        mDrawLayout?.scaleX = 1.0f
        mDrawLayout?.scaleY = 1.0f

        isClickedOnce = false
        mDrawLayout?.visibility = View.VISIBLE
        findViewById<ImageView?>(ResourceIds.learn_back)?.visibility = View.VISIBLE

        findViewById<OutLineTxtView?>(ResourceIds.teachTxt)?.text = ""
        findViewById<RelativeLayout>(ResourceIds.id_character_parent).removeAllViews()
        mPackObjList.clear()
        soundList.clear()
        objectAnimList.clear()
        mActObj = mTotalList!![nextSelPos] as LActTracingObj
        mPackObjList.addAll(mActObj?.charObjs!!)
        if (isNextClicked) {
            mDrawLayout?.y = (-Height).toFloat()
            findViewById<ImageView?>(ResourceIds.bg)?.setBackgroundColor(
                RegexUtils.returnValidColor(mActObj?.bgColor,
                    ContextCompat.getColor(this, R.color.learn_root_bg)
                )
            )
        }
        findViewById<PaintView?>(ResourceIds.id_paint_view)?.resetPaintView()
        setInit(false)
        setBackCloseParams()
        mIsThumbVisible = false
        releaseFragment()
        ViewVisibilityUtils.showInvisibleView(
            findViewById<FrameLayout>(ResourceIds.thumb_container),
            false
        )
    }

    /**
     * Plays gamebuttonclicked when the following item is a LearnActivityObj, and packplayselect
     * when it is anything else or there is none. It then advances nextSelPos with a wrap and
     * leaves with it as the result.
     */
    private fun nextClickFunction() {

        if (mTotalList == null || mTotalList?.isEmpty() == true) {
            ObjectSound.playSound(R.raw.packplayselect)
        } else if (nextSelPos + 1 > mTotalList?.size?.minus(1) ?: 0) {
            ObjectSound.playSound(R.raw.packplayselect)
        } else {
            ObjectSound.playSound(if (mTotalList?.get(
                    nextSelPos + 1
                ) is LearnActivityObj
            ) R.raw.gamebuttonclicked else R.raw.packplayselect)
        }
        checkListSize(true)
        thumbVisible = false

        clearAnimation()
        onBackPressCall()
    }

    /**
     * Reads the launch extras, finds the drawing layout and starts watching the pack for deletion.
     * It picks a random container colour, builds the tiled background and the button layout, then
     * starts the first run and prepares the thumbnail panel. mPackObjList is filled from
     * mActObj.charObjs before setInit, which reads its first element.
     */
    private fun initialize() {
        mActType = intent.getStringExtra("learn_pack_type")
        mActId = intent.getStringExtra("learn_pack_id")

        mActObj = intent.getSerializableExtra("learn_activity_obj") as LActTracingObj?
        val totalList: ArrayList<Any?>? =
            intent?.getSerializableExtra("learn_activity_objs") as ArrayList<Any?>?
        this.mTotalList = totalList
        nextSelPos = intent.getIntExtra("position", 0)
        isDownloadFullScreen = intent.getBooleanExtra("bounce_animation", false)
        Logger.debug("TracingLog", "list ${mTotalList?.size}----$mTotalList")
        Logger.debug("TracingLog", "nextSelPos $nextSelPos ")

        mDrawLayout = findViewById<RelativeLayout>(R.id.totalparent)
        mPackWatchVM = ViewModelProvider(this)[PackWatcherViewModel::class.java]
        mPackWatchVM?.watch(mActObj)?.observe(this, onFileDeletedObserver)
        mRandomColors = resources.getIntArray(R.array.rnd_tracing_close)

        val rnd = Random()
        mRndCol = rnd.nextInt(mRandomColors!!.size)

        findViewById<RelativeLayout?>(ResourceIds.container)?.setBackgroundColor(
            mRandomColors!![mRndCol]
        )

        // Every item except a NUMBER whose tracing object is "2" gets the tiled pattern built over
        // a screen-sized bitmap. That item gets a plain colour instead, falling back to
        // learn_root_bg.
        if (mActObj?.type != "NUMBER" || mActObj?.tracingObject != "2") {
            val bitmap = Bitmap.createBitmap(
                Width,
                Height,
                Bitmap.Config.ARGB_8888
            )
            // The bitmap is copied into the native holder and the Java copy is recycled; tiles2
            // gets it back through bitmapAndFree.
            jniBitmapHolder.storeBitmap(bitmap)
            bitmap.recycle()
            findViewById<ImageView?>(ResourceIds.bg)?.background =
                tiles2(
                    5,
                    this,
                    Color.parseColor(mActObj?.bgColor),
                    jniBitmapHolder.bitmapAndFree,
                    R.drawable.pattern_white
                )
        } else {
            findViewById<ImageView?>(ResourceIds.bg)?.setBackgroundColor(
                RegexUtils.returnValidColor(
                    mActObj?.bgColor,
                    ContextCompat.getColor(this, R.color.learn_root_bg)
                )
            )
        }
        mPackObjList.addAll(mActObj?.charObjs!!)

        setBackBtn()


        findViewById<ImageView?>(ResourceIds.learn_back)?.setOnClickListener(this)
        findViewById<ImageView?>(ResourceIds.next_button_bg)?.setOnClickListener(this)
        findViewById<ImageView?>(ResourceIds.reset_button)?.setOnClickListener(this)
        setInit(true)
        setThumbAdapter()
    }

    /**
     * Sizes next, its background and both reset icons to 1.5 times the standard icon size (80
     * gives 120 px), with 12% padding, or 20% for the next icon. The button row receives −iconSize
     * as its last layout value.
     */
    private fun setBackBtn() {
        setBackCloseParams()
        val backSize = LayoutParamsHelper.iconSize()
        val iconSize = (backSize * 1.5f).toInt()
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.next_button_bg),
            iconSize,
            iconSize
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.next_button_bg),
            (iconSize * 0.12f).toInt()
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.next_button),
            iconSize,
            iconSize
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.next_button),
            (iconSize * 0.2f).toInt()
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.reset_button),
            iconSize,
            iconSize
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.reset_button),
            (iconSize * 0.12f).toInt()
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.reset_replay),
            iconSize,
            iconSize
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.reset_replay),
            (iconSize * 0.12f).toInt()
        )
        LayoutParamsHelper.initParams(
            findViewById<ConstraintLayout>(ResourceIds.button_parent),
            0,
            0,
            0,
            0,
            -iconSize
        )
    }

    /**
     * Starts one run of the current item. It sends Initiated or Replay, re-enables the buttons,
     * resets the rating and record id, takes the drawing path from the first character object and
     * lays out the tracing area; shapes also show their name in capitals. A fresh start scales the
     * drawing up from 0 in 300 ms, while after a next click or a download bounce it drops from
     * −Height into place over 1 s. At the end, the paint view is prepared, the prompt plays and
     * the first capture is taken.
     */
    private fun setInit(isInit: Boolean) {
        trackAnalytics(if (isInit) "Initiated" else "Replay")
        isButtonClicked = false
        if (isNextClicked || isDownloadFullScreen) {
            mDrawLayout?.y = (-Height).toFloat()
        }
        rating = 0
        mId = null
        mImagePath = mPackObjList[0].tracingDrawablePath
        tracingUtil = TracingWordLayout.getInstance()

        tracingUtil?.let { tracingWordLayout ->
            tracingWordLayout.setWordImageWidth(
                mActObj!!,
                findViewById<RelativeLayout>(R.id.id_character_parent),
                this,
                Height,
                Width
            )
        }

        val width = (Width * 0.5).toInt()
        if (LearnActivityUtils.isShapeActivity(mActObj?.type, mActObj?.tracingType)) {
            findViewById<OutLineTxtView>(ResourceIds.shapeTxt).visibility = View.VISIBLE
            findViewById<OutLineTxtView>(ResourceIds.shapeTxt).text =
                mActObj?.tracingObject?.uppercase(Locale.ROOT)
            findViewById<OutLineTxtView>(ResourceIds.shapeTxt).typeMethod(
                mActObj!!
            )

            findViewById<OutLineTxtView?>(ResourceIds.shapeTxt)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (width * 0.12).toFloat()
            )
            findViewById<OutLineTxtView?>(ResourceIds.shapeTxt)?.setWidthHeight(
                width,
                (width * 0.15).toInt()
            )


            if (ActiveUserType.getLocaleLanguage() != null && ActiveUserType.getLocaleLanguage() == "ta") {
                findViewById<OutLineTxtView?>(ResourceIds.shapeTxt)?.setTypeface(
                    ResourcesCompat.getFont(
                        this,
                        R.font.vagroundedblackssibold
                    ), Typeface.BOLD
                )
            } else {
                findViewById<OutLineTxtView?>(ResourceIds.shapeTxt)?.setTypeface(
                    ResourcesCompat.getFont(
                        this,
                        R.font.vagroundedblackssibold
                    ), Typeface.NORMAL
                )

            }

        }

        findViewById<PaintView?>(ResourceIds.id_paint_view)?.setCallBack(this)
        flowState = FlowState.START
        if (!isNextClicked && !isDownloadFullScreen) {
            mDrawLayout?.scaleX = 0.0f
            mDrawLayout?.scaleY = 0.0f
            // post defers the start of the scale-up to a later turn of the main thread, after the
            // scale has been set to 0.
            mDrawLayout?.post {
                mDrawLayout?.animate()?.scaleX(1.0f)?.scaleY(1.0f)?.setDuration(300)?.withEndAction {
                    // Initialization Delay
                    flowState = FlowState.IDLE
                    // The paint view and prompt are posted 1 ms after the end of the scale-up, and
                    // the first capture 10 ms after it, so the capture comes after the prompt has
                    // started.
                    handler.postDelayed({
                        initializePaintView()
                        callTraceAudio()
                        isResetClicked = false
                    }, 1)
                    handler.postDelayed({
                        captureScreen()
                    }, 10)
                }?.start()
            }
        } else {
            mDrawLayout?.animate()
                ?.setInterpolator(ElasticInterpolator(0.2, 8.0))
                ?.y(0f)
                ?.setDuration(1000)
                ?.withEndAction {
                    flowState = FlowState.IDLE
                    initializePaintView()
                    callTraceAudio()
                    isNextClicked = false
                    isDownloadFullScreen = false
                    handler.postDelayed({
                        captureScreen()
                    }, 10)
                }?.start()
        }
    }

    /**
     * A result code of 20184 from a user without a subscription is ignored. A result for request
     * 20199 makes the next onResume return early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (20184 == resultCode && !ActiveUserType.isSubscribedUser()) {
            return
        }
        if (20199 == requestCode) {
            isTimerScreen = true
        }
    }
}
