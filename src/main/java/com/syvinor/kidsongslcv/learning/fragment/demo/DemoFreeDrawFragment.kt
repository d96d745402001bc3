/*
 * Shows a demo preview of a free-drawing activity inside a fixed-size frame. onAttach requires the
 * host to be a DemoPlayCallback, and onViewCreated requires the serialized LActFreeDrawObj that
 * getInstance stores. init then sizes the frame, image and tracing views from the screen height
 * before refresh loads content into them. For items whose id is not "NEW", refresh replaces the
 * tracing canvas with a GlideImageView showing the blank coloring path. Otherwise the tracing view
 * follows the fragment's lifecycle: started in onStart, stopped in onStop and destroyed in
 * onDestroyView.
 */
package com.syvinor.kidsongslcv.learning.fragment.demo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import app.log.DrawableFactory
import app.log.Logger
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.coloringbook.utility.FreeDrawLayout
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.customview.TracingDemoView
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj
import com.syvinor.kidsongslcv.utility.DeviceScreen

class DemoFreeDrawFragment : DemoFragment() {

    /**
     * Item last passed to refresh; cleared again in onDestroyView.
     */
    private var obj: LActFreeDrawObj? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that isn't a DemoPlayCallback fails the cast, and the error is rethrown with
            // a message, so attaching to such a host stops here.
            setCallback(context as DemoFragment.DemoPlayCallback)
        } catch (e: ClassCastException) {
            throw ClassCastException("Should implement DemoLoadingFragment.Callback")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_learn_demo_freedraw, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the tracing canvas along with the view and drops the item, so neither outlives
        // the view.
        val tracingDemoView = requireView().findViewById<TracingDemoView>(ResourceIds.tracingView)
        tracingDemoView?.destroy()
        obj = null
    }

    override fun onStart() {
        super.onStart()
        val tracingDemoView = requireView().findViewById<TracingDemoView>(ResourceIds.tracingView)
        tracingDemoView?.start()
    }

    override fun onStop() {
        super.onStop()
        val tracingDemoView = requireView().findViewById<TracingDemoView>(ResourceIds.tracingView)
        tracingDemoView?.stop()
    }

    private fun init() {
        // Work-area width over screen height; widths below are scaled by it so the frame and
        // content keep the same proportions.
        val ratio = FreeDrawLayout.INSTANCE.freeDrawWorkAreaWidth / DeviceScreen.Height

        // 70% of the screen height minus two 2.5% margins, so 60% overall: on a 1000 px tall
        // screen this is 700 - 50 = 650 px.
        val frameHeight = DeviceScreen.Height * 0.7f - DeviceScreen.Height * 0.025f * 2
        val frameWidth = frameHeight * ratio

        // 1.2% of the frame height: 7.8 px in the 650 px example.
        val frameThickness = 0.012f * frameHeight

        // Content is one thickness shorter (642.2 px in the example), and its width uses the same
        // ratio, so the image and canvas fit inside the border without changing shape.
        val workHeight = frameHeight - frameThickness
        val workWidth = ratio * workHeight

        // Rounding is 1% of the frame width and is shared by both backgrounds below.
        val cornerRadius = (frameWidth * 0.01).toFloat()

        val frameColor = ResourceManager.getColor(activity, R.color.free_draw_frame_clr)

        Logger.verbose(TAG, "freeDrawHeight:: demo frameWidth -> $frameWidth")
        Logger.verbose(TAG, "freeDrawHeight:: demo frameHeight -> $frameHeight")
        Logger.verbose(TAG, "freeDrawHeight:: demo contentWidth -> $workWidth")
        Logger.verbose(TAG, "freeDrawHeight:: demo contentHeight -> $workHeight")

        //initialising the frame view
        val frameView = requireView().findViewById<View>(ResourceIds.frame)
        // The outer frame gets the full size, while the image and tracing views get the inner
        // work-area size; all sizes are truncated to whole pixels.
        LayoutParamsHelper.initParams(frameView, frameWidth.toInt(), frameHeight.toInt())

        //initialising the Glide Image View
        val workImageView = requireView().findViewById<GlideImageView>(ResourceIds.img)
        LayoutParamsHelper.initParams(workImageView, workWidth.toInt(), workHeight.toInt())

        //initialising the canvas to draw
        val tracingDemoView = requireView().findViewById<TracingDemoView>(ResourceIds.tracingView)
        LayoutParamsHelper.initParams(tracingDemoView, workWidth.toInt(), workHeight.toInt())

        val mFrameView = requireView().findViewById<View>(ResourceIds.frame)
        // A transparent first color with a frame-colored stroke of frameThickness paints only the
        // border.
        mFrameView?.background = DrawableFactory.createGradientDrawable(Color.TRANSPARENT, frameThickness.toInt(), frameColor, cornerRadius)

        val mWorkAreaBgView = requireView().findViewById<View>(ResourceIds.free_draw_bg)
        // White is used for both colors, giving a plain white rounded panel behind the content.
        mWorkAreaBgView?.background = DrawableFactory.createGradientDrawable(Color.WHITE, frameThickness.toInt(), Color.WHITE, cornerRadius)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws a NullPointerException when no arguments bundle was set, and a bundle
        // without the key also throws, so the fragment is expected to come from getInstance.
        if (!arguments?.containsKey("learn_activity_obj")!!) {
            throw NullPointerException("Should pass LearnActivityObj")
        } else {
            // init runs first so the views already have their computed sizes when refresh loads
            // into them.
            init()
            refresh(arguments?.getSerializable("learn_activity_obj") as LActFreeDrawObj?)
        }
    }

    /**
     * Ignores anything that isn't an LActFreeDrawObj. An item with id "NEW" is only stored. Any
     * other id hides the canvas, shows the image view, destroys the tracing view and loads
     * cbBlankPath, passing lastModified (or 0 when absent) as the version key.
     */
    override fun refresh(o: Any?) {
        if (o is LActFreeDrawObj) {
            this.obj = o

            if ("NEW" != obj?.id) {
                ViewVisibilityUtils.showInvisibleView(requireView().findViewById<TracingDemoView>(ResourceIds.tracingView), false)
                ViewVisibilityUtils.showInvisibleView(requireView().findViewById<GlideImageView>(ResourceIds.img), true)

                val tracingDemoView = requireView().findViewById<TracingDemoView>(ResourceIds.tracingView)
                tracingDemoView?.destroy()

                val glideImageView = requireView().findViewById<GlideImageView>(ResourceIds.img)
                glideImageView?.setVersionKey(obj?.lastModified ?: 0L)?.load(obj?.cbBlankPath)
            }
        }
    }

    companion object {
        const val TAG = "DemoFreeDrawFragment"

        /**
         * Stores obj under the key that onViewCreated checks, so fragments made here pass that
         * check.
         */
        fun getInstance(obj: LActFreeDrawObj): DemoFreeDrawFragment {
            val f = DemoFreeDrawFragment()
            val args = Bundle(1)
            args.putSerializable("learn_activity_obj", obj)
            f.arguments = args
            return f
        }
    }
}
