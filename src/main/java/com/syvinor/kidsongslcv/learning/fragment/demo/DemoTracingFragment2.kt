/*
 * Shows an automatic demo of tracing a word. It reads a tracing object from its arguments, lays
 * out the character images through the TracingWordLayout singleton, and gives the character points
 * to a PaintView that traces them by itself. The fragment acts as the PaintView's tracing
 * callback. Each restart fades the parent layout out and back in. A hand animation is laid over
 * the panel either at start, while the "DemoFirstTime" preference is still true, or at the first
 * restart. Pausing detaches the callback and stops the PaintView's holder and hand timers, and
 * resuming re-arms them. Build it through getInstance so that the required argument is set.
 */
package com.syvinor.kidsongslcv.learning.fragment.demo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.LayoutParamsHelper
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.HandAnimationView
import com.syvinor.kidsongslcv.learning.customview.PaintView
import com.syvinor.kidsongslcv.learning.model.LActTracingCharObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.util.PackUtil as LearnActivityUtils
import com.syvinor.kidsongslcv.learning.util.TracingWordLayout
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

class DemoTracingFragment2 : DemoFragment(), PaintView.TracingCallback {
    private var obj: LActTracingObj? = null
    var isPaused: Boolean = false
    private var doShowHandAnimation: Boolean = false
    private var handAnimation: HandAnimationView? = null
    /**
     * Starts at 1. It drops to 0 at the first restart fade-in or at an outside click, so
     * onTracingRestart can add the hand animation at most once.
     */
    private var count: Int = 1
    private var tracingUtil: TracingWordLayout? = null
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments bundle at all, the !! throws as well, so a missing tracing object
        // always fails here rather than later in init.
        if (!getArguments()?.containsKey("learn_activity_obj")!!) {
            throw NullPointerException("Should pass LearnActivityObj")
        }

        obj = getArguments()?.getSerializable("learn_activity_obj") as LActTracingObj?
        doShowHandAnimation = PreferenceData.getInstance().getBooleanData("DemoFirstTime", true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_learn_demo_tracing, container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        if (obj != null) {
            var playButton: ImageView = requireView().findViewById<ImageView>(ResourceIds.demo_play_btn)
            // The play button is a square one eighth of the screen height on each side, for
            // example 135 px on a 1080 px screen.
            LayoutParamsHelper.initParams(
                playButton, (DeviceScreen.Height * 0.125).toInt(),
                (DeviceScreen.Height * 0.125).toInt()
            )

            tracingUtil = TracingWordLayout.getInstance()
            // This is 68% of the height minus two 2.5% margins. On a 1080 px screen that gives
            // 734.4 - 54 = 680.4, truncated to 680. The width is 68% of the screen width, so 1920
            // becomes 1305.
            frameHeight = ((DeviceScreen.Height * 0.68f) - (DeviceScreen.Height * 0.025f * 2)).toInt()
            frameWidth = (DeviceScreen.Width * 0.68f).toInt()
            if (tracingUtil != null) {
                var idCharacterParentld: RelativeLayout =
                    requireView().findViewById<RelativeLayout>(ResourceIds.id_character_parent)

                tracingUtil!!.setDemoWordImageWidth(
                    obj!!,
                    idCharacterParentld,
                    requireContext(), frameHeight, frameWidth, true
                )
            }
            val paintView: PaintView? = requireView().findViewById<PaintView>(ResourceIds.paintView)

            if (paintView != null) {
                // The setup is posted to run after the current pass on the UI thread. Each step
                // looks the PaintView up again from the view, so a view that is gone by then only
                // makes the later calls no-ops.
                paintView.post(Runnable {
                    requireView().findViewById<PaintView>(ResourceIds.paintView)
                        ?.setIsAutoAnimating(true)

                    requireView().findViewById<PaintView>(ResourceIds.paintView)?.setCallBack(this@DemoTracingFragment2)

                    requireView().findViewById<PaintView>(ResourceIds.paintView)
                        ?.setWidthHeight(frameWidth, frameHeight)

                    if (LearnActivityUtils.isCursiveAlphabetActivity(obj!!)) {
                        requireView().findViewById<PaintView>(ResourceIds.paintView)
                            ?.SetCursiveDemo(true)
                    }

                    // A null charObjs is passed as an empty list. tracingUtil is read with !!, so
                    // this step relies on getInstance having returned a layout above.
                    requireView().findViewById<PaintView>(ResourceIds.paintView)?.getPointsFromActivity(
                        obj?.charObjs ?: ArrayList<LActTracingCharObj>(),
                        false,
                        tracingUtil!!)
                })
            }


            if (doShowHandAnimation) {
                setHandAnimation()
            }

            // An empty listener makes the root clickable, so taps are consumed here and do not
            // fall through to whatever lies behind the fragment.
            view?.setOnClickListener { }
        }
    }

    /**
     * The hand is half the frame height tall, and its width follows the drawable's proportions.
     * Example: frameWidth 1305, frameHeight 680 and a computed width of 200 give height 340, x =
     * 652 - 50 = 602 and y = 340 - 10 = 330. Note that setHandAnimation takes y before x.
     */
    private fun setHandAnimation() {
        val appController: AppController = AppController.getInstance()
        val app: Context = appController.getApplicationContext()
        handAnimation = HandAnimationView(app)
        var idLearnActLpanel: ConstraintLayout? =
            requireView().findViewById<ConstraintLayout>(ResourceIds.id_learn_child_panel)

        idLearnActLpanel?.addView(handAnimation)
        val lastCharacterHeight = (frameHeight * 0.5f).toInt()
        val characterWidth =
            LayoutParamsHelper.widthProportional(context, R.drawable.ic_baby_hand_final, lastCharacterHeight)

        val xCoordinate: Int =
            (((frameWidth / 2).toFloat()) - characterWidth * 0.25f).toInt()

        val yCoordinate: Int =
            (((frameHeight / 2).toFloat()) -
                    (characterWidth * 0.05f)).toInt()

        handAnimation?.setHandAnimation(yCoordinate, xCoordinate, R.drawable.ic_baby_hand_final, lastCharacterHeight)

        handAnimation?.setScaleAnimation(doShowHandAnimation)


        // When the animation signals it is done, the hand view is removed from the panel and the
        // field is cleared. After that, the null checks elsewhere skip it.
        handAnimation?.setFrameCalllBack(object : HandAnimationView.ContinuousAnimCallback {
            override fun docontinousAnimWithDelay() {
                if (handAnimation != null) {
                    var idLearnActLpanel: ConstraintLayout? =
                        requireView().findViewById<ConstraintLayout>(ResourceIds.id_learn_child_panel)

                    idLearnActLpanel?.removeView(handAnimation)
                    handAnimation = null
                }
            }
        })
    }

    override fun onOneShotStop() {
    }


    /**
     * The host context must implement DemoPlayCallback. Otherwise attaching fails with a
     * ClassCastException.
     */
    override fun onAttach(c: Context) {
        super.onAttach(c)
        try {
            setCallback(c as DemoFragment.DemoPlayCallback)
        } catch (e: ClassCastException) {
            throw ClassCastException("Should implement DemoLoadingFragment.Callback")
        }
    }


    /**
     * Zeroing count stops onTracingRestart from adding the hand later. Saving false hides it at
     * start in later demos, and the current hand is stopped and made invisible.
     */
    override fun onClickedFromOutside() {
        count = 0
        PreferenceData.getInstance().setBooleanData("DemoFirstTime", false)

        if (handAnimation != null) {
            var h: View? = handAnimation!!.handanim
            h?.clearAnimation()
        }
        handAnimation?.setVisibility(View.INVISIBLE)
    }

    override fun onTracingRestart() {
        // The parent fades to transparent over 1000 ms after a 200 ms delay. At the end of the
        // fade the PaintView is marked stopped and redrawn, and then the parent fades back in over
        // 300 ms.
        requireView().findViewById<RelativeLayout>(ResourceIds.totalparent)
            ?.animate()?.alpha(0f)?.setStartDelay(200)?.setDuration(1000)
            ?.withEndAction(Runnable {
                // The fade takes about 1.2 s, so the view may be destroyed before it ends. This
                // check skips the rest in that case.
                if (view?.findViewById<RelativeLayout>(ResourceIds.totalparent) != null) {
                    requireView().findViewById<PaintView>(ResourceIds.paintView)
                        ?.setIsStopTracing(true)

                    requireView().findViewById<PaintView>(ResourceIds.paintView)?.invalidate()
                    requireView().findViewById<RelativeLayout>(ResourceIds.totalparent)
                        ?.animate()?.alpha(1f)?.setDuration(300)?.withStartAction(Runnable {
                            // The hand is added here only on the first restart and only if init
                            // did not already show it. count is then zeroed either way.
                            if (count == 1) {
                                if (!doShowHandAnimation) {
                                    setHandAnimation()
                                }
                            }
                            count = 0
                        })?.withEndAction(Runnable {
                            // When the fade-in ends, the auto animation values are reset and the
                            // holder image is shown. Both use a null-safe view lookup.
                            view?.findViewById<PaintView>(ResourceIds.paintView)
                                ?.setAutoAnimationValues()
                            var holderImage: ImageView? =
                                view?.findViewById<PaintView>(ResourceIds.paintView)
                                    ?.getHolderImage()
                            holderImage?.setVisibility(View.VISIBLE)
                        })
                }
            })
    }

    override fun onAutoTraceStart() {
    }

    override fun onManualTraceStart() {
    }

    override fun onFinishDrawing(flag: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment's view is usually gone by now, so look it up null-safely
        var idCharacterParentld: RelativeLayout? =
            view?.findViewById<RelativeLayout>(ResourceIds.id_character_parent)

        // removeCallbacksAndMessages(null) drops every pending runnable and message queued on that
        // view's handler, not only ones this class posted.
        idCharacterParentld?.getHandler()?.removeCallbacksAndMessages(null)

        // This clears the hand view's pending handler work and stops its animation, so nothing
        // runs against the fragment after it is destroyed.
        if (handAnimation != null) {
            handAnimation!!.getHandler()?.removeCallbacksAndMessages(null)
        }
        if (handAnimation != null) {
            var h: View? = handAnimation!!.handanim
            h?.clearAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        // The flag tells onResume that the PaintView was detached and must be re-armed.
        isPaused = true

        // The callback is detached first so the PaintView does not call back into the fragment
        // while it is paused.
        requireView().findViewById<PaintView>(ResourceIds.paintView)?.setCallBack(null)

        requireView().findViewById<PaintView>(ResourceIds.paintView).clearHolderAnimation()

        requireView().findViewById<PaintView>(ResourceIds.paintView).stopHandAnimTimer()
    }

    override fun onResume() {
        super.onResume()
        // These two flags are set on every resume. The fuller restore below runs only after a
        // pause, because on first start the block posted in init does that setup.
        requireView().findViewById<PaintView>(ResourceIds.paintView)?.setStartAnimating(true)
        requireView().findViewById<PaintView>(ResourceIds.paintView)?.setIsStopTracing(false)

        if (isPaused) {
            requireView().findViewById<PaintView>(ResourceIds.paintView)?.setIsAutoAnimating(true)

            requireView().findViewById<PaintView>(ResourceIds.paintView)?.setCallBack(this)

            // One-shot mode is turned off so the demo loops its auto tracing again after coming
            // back.
            requireView().findViewById<PaintView>(ResourceIds.paintView)?.setIsOneShot(false)

            requireView().findViewById<PaintView>(ResourceIds.paintView)?.setAutoAnimationValues()
        }
        isPaused = false

        var holderImage: ImageView? =
            requireView().findViewById<PaintView>(ResourceIds.paintView)?.getHolderImage()

        holderImage?.setVisibility(View.VISIBLE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onSingleLetterFinished(dotCount: Int) {
    }

    companion object {
        const val TAG: String = "DemoTracingFragment"
        /**
         * The object is stored under the same key that onCreate checks for, so a fragment made
         * here always passes that check.
         */
        fun getInstance(obj: LActTracingObj): DemoTracingFragment2 {
            val fragment: DemoTracingFragment2 = DemoTracingFragment2()
            val args: Bundle = Bundle()
            args.putSerializable("learn_activity_obj", obj)
            fragment.setArguments(args)
            return fragment
        }
    }
}
