/*
 * Shows a looping loader while a demo's content is prepared, then swaps its text for a percentage,
 * a loading line or an error message as download states arrive through updateProgress. getInstance
 * stores the LearnActivityObj in the arguments, and onCreate reads it back. onActivityCreated
 * sizes the views from the screen height and starts the AnimatorSet that rotate builds. onPause
 * and onResume pause, resume and fade that set, and onDetach cancels it and drops obj. A tap on
 * the root view hands obj to the host's callback.
 */
package com.syvinor.kidsongslcv.learning.fragment.demo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.CCircularLoaderView
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.utility.DeviceScreen
import java.util.Locale

class DemoTracingFragment : DemoFragment() {

    private var obj: LearnActivityObj? = null
    /**
     * Created once with the fragment, so pause, resume and cancel in the lifecycle methods act on
     * whatever animators rotate adds to it.
     */
    private val mAnimator = AnimatorSet()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement DemoPlayCallback makes attaching fail with a
            // ClassCastException.
            callback = context as DemoFragment.DemoPlayCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(("Should implement DemoLoadingFragment.Callback"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must be built through getInstance, which puts this key; otherwise creation
        // stops with an exception.
        if(!arguments?.containsKey("learn_activity_obj")!!){
            throw NullPointerException("Should pass LearnActivityObj")
        }else{
            obj = arguments?.getSerializable("learn_activity_obj") as LearnActivityObj?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_learn_demo_loading, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // All sizes scale with screen height; at 1000 px, margin is 10, width is 125, and text is
        // 35 px when the ratio is at most 1.5, else 45 px.
        val margin = (DeviceScreen.Height * 0.01).toInt()
        val width = (DeviceScreen.Height * 0.125).toInt()
        val textSize = if (DeviceScreen.DeviceRatio<=1.5)DeviceScreen.Height * 0.035f else DeviceScreen.Height * 0.045f

        val progress_txt :CustomTextView?= view!!.findViewById(ResourceIds.progress_txt)
        progress_txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize)
        val downloading_txt :CustomTextView?= view!!.findViewById(ResourceIds.downloading_txt)
        downloading_txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize)
        val invisible_txt :CustomTextView?= view!!.findViewById(ResourceIds.invisible_txt)
        invisible_txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize)
        val error_txt :CustomTextView?= view!!.findViewById(ResourceIds.error_txt)
        error_txt?.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize)

        val progress = view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)?.apply {
            setStrokeSize(margin * 0.5f)
        }

        // The loader is given width plus one and two margins (135 and 145 at 1000 px), so it
        // frames the 125 px play button.
        LayoutParamsHelper.initParams(progress, width + margin, width + margin * 2)
        LayoutParamsHelper.initParams(view!!.findViewById<ImageView>(ResourceIds.demo_play_btn), width, width)

        // The whole root view is the tap target; a null callback makes the tap do nothing.
        view?.setOnClickListener {
            callback?.onDemoPlayBtnClicked(obj, false)
        }

        // animate
        rotate()
    }

    override fun onResume() {
        super.onResume()
        // Only a set paused by onPause is resumed; on the first resume after rotate started it is
        // still running and is left alone.
        if (mAnimator.isPaused) {
            mAnimator.resume()
        }
        // Fades the loader back in after onPause faded it to zero.
        view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)?.animate()?.alpha(1f)?.start()
    }

    override fun onPause() {
        super.onPause()
        mAnimator.pause()
        view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)?.animate()?.alpha(0f)?.start()
    }

    override fun onDetach() {
        super.onDetach()
        // Cancelling stops the infinite repeats so their listeners stop reaching into the view.
        mAnimator.cancel()
        view?.findViewById<CCircularLoaderView>(ResourceIds.progress)?.destroy()
        obj = null

    }

    /**
     * Three animators run together: a linear 0 to 360 degree turn every 800 ms forever, a progress
     * sweep, and a 500 ms fade in; the listeners look the loader up again on each frame.
     */
    private fun rotate() {

        val progress = view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)?.apply {
            setProgress(0)
        }

        val rotate = ValueAnimator.ofFloat(0f, 360f)?.apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            addUpdateListener {
                Logger.verbose(TAG,"addUpdateListener:: rotate:: ${it.animatedValue as Float}")
                view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)
                    ?.rotation = it.animatedValue as Float
            }
        }

        // With REVERSE the arc fills 0 to 100 over 1500 ms and then empties, so one full cycle
        // takes 3000 ms.
        val scal = ValueAnimator.ofInt(0, 100)?.apply {
            duration = 1500
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            addUpdateListener {
                Logger.verbose(TAG,"addUpdateListener:: percentage:: ${it.animatedValue as Int}")
                view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)?.updateProgress(it.animatedValue as Int)
            }
        }

        val alpha = ObjectAnimator.ofFloat(progress, View.ALPHA, 0f, 1f).apply {
            duration = 500
        }
        mAnimator.playTogether(alpha, scal, rotate)
        mAnimator.start()
    }

    /**
     * Shows either the error text or the progress layout, never both; a null message leaves the
     * chosen text empty.
     */
    private fun updateProgressTxt(
        isError: Boolean,
        message: String? = null
    ) {
        ViewVisibilityUtils.showInvisibleView(view!!.findViewById<CustomTextView>(ResourceIds.error_txt), isError)
        ViewVisibilityUtils.showInvisibleView(view!!.findViewById<RelativeLayout>(ResourceIds.progress_layout), !isError)

        if (isError) {
            view!!.findViewById<TextView>(ResourceIds.error_txt)?.text = message ?: ""
            return
        }

        // The trailing space keeps the downloading label apart from the percentage set just after
        // it.
        view!!.findViewById<CustomTextView>(ResourceIds.downloading_txt)?.text =
            ResourceManager.resolveString(context, R.string.video_downloading) + " "

        view!!.findViewById<TextView>(ResourceIds.progress_txt)?.text = message ?: ""
    }

    /**
     * Turns a download state into text; a null object is ignored.
     */
    fun updateProgress(
        obj: DownloadObj?
    ) {
        Logger.verbose(TAG,"updateProgress:: ${this.obj}")
        if (obj == null) {
            return
        }

        // States 103 and 104 fall through to the final call with isError true, so the loading line
        // appears in the error text while the progress layout is hidden.
        val text = when (obj.state) {

            /* loading */
            103,
            104 -> ResourceManager.resolveString(context, R.string.al_download_loading)

            /* downloading - show the percentage */
            102 -> {
                // For example, progress 42 shows as 42% next to the downloading label.
                updateProgressTxt(false,obj.progress.toString() + "%")
                return
            }

            105 -> {

                if (obj.errorObj == null) {
                    return
                }

                // The loader changes mode before the error type is checked, so an unknown type
                // that returns below still leaves it changed.
                view!!.findViewById<CCircularLoaderView>(ResourceIds.progress)?.intermediate()

                val errorType = obj.errorObj?.errorType
                if (errorType == 1) {
                    getString(R.string.al_learn_no_internet_msg)
                } else if (errorType == 2) {
                    // spaceNeeded is formatted with English digits, and a missing value shows as
                    // 0.
                    String.format(
                        Locale.ENGLISH,
                        getString(R.string.al_low_storage_msg),
                        obj.errorObj?.spaceNeeded ?: 0L
                    )
                } else if (errorType == 4 || errorType == 3) {
                    getString(R.string.al_learn_download_prob_msg)
                } else {
                    return
                }
            }
            else -> return
        }

        updateProgressTxt(true, text)
    }

    companion object{
        const val TAG = "DemoTracingFragment"
        /**
         * Wraps obj in the arguments under the key onCreate requires.
         */
        fun getInstance(obj: LearnActivityObj):DemoTracingFragment{
            return DemoTracingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("learn_activity_obj", obj)
                }
            }
        }
    }
}
