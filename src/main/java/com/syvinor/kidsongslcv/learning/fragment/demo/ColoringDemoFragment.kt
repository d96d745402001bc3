package com.syvinor.kidsongslcv.learning.fragment.demo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.log.Logger
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LActCBObj

/**
 * Demo screen for a colouring page: the saved colouring, or the blank page when nothing is saved.
 */
class ColoringDemoFragment : DemoFragment() {

    /**
     * The host activity must implement DemoPlayCallback; otherwise attaching fails with this
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            setCallback(context as DemoFragment.DemoPlayCallback)
        } catch (e: ClassCastException) {
            throw ClassCastException("Should implement DemoLoadingFragment.Callback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_learn_demo_coloring, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.verbose(TAG, "packType:: ${arguments?.getString("learn_pack_type")}")
        refresh(arguments?.getSerializable("learn_activity_obj") as LActCBObj?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<GlideImageView>(ResourceIds.img)?.destroy()
    }

    /**
     * Null or other types are ignored. The image is keyed by lastModified, so a new save shows.
     */
    override fun refresh(o: Any?) {
        if (o is LActCBObj) {
            view?.findViewById<GlideImageView>(ResourceIds.img)
                ?.setVersionKey(o.lastModified)?.load(o.cbSavedPath ?: o.cbBlankPath)
        }
    }

    /**
     * Runs when the host's collapse ends and the demo shows again: the page grows back to full size.
     */
    override fun zoomIn() {
        val img = view?.findViewById<GlideImageView>(ResourceIds.img) ?: return
        img.scaleX = 0.9f
        img.scaleY = 0.9f
        img.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
    }

    companion object {
        const val TAG = "ColoringDemoFragment"

        fun getInstance(obj: LActCBObj, packType: String): ColoringDemoFragment {
            val f = ColoringDemoFragment()
            val args = Bundle(2)
            args.putSerializable("learn_activity_obj", obj)
            args.putString("learn_pack_type", packType)
            f.arguments = args
            return f
        }
    }
}
