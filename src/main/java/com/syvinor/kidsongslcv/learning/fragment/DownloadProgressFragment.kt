/*
 * Shows a download screen for a learn pack: a white rounded panel sized from the screen height,
 * holding the pack thumbnail, a circular loader and a status line. onViewCreated runs init to size
 * and wire the views and stop the loader. Callers then pass a pack to refreshPack, which colors
 * the background and loader and loads the thumbnail before handing the pack's download state to
 * updateProgress. updateProgress can also be called on its own for later download updates.
 * clearPack forgets the pack and resets the image, loader and text, and onDestroyView runs it
 * before destroying those views; every method reads views through requireView, so calls must
 * happen while the view exists.
 */
package com.syvinor.kidsongslcv.learning.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.core.LayoutParamsHelper
import app.log.DrawableFactory
import app.resources.ResourceIds

import com.bumptech.glide.Glide
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.fragment.BaseFragment
import com.syvinor.kidsongslcv.learning.customview.CCircularLoaderView
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.RegexUtils

class DownloadProgressFragment : BaseFragment() {

    /**
     * Pack most recently accepted by refreshPack; clearPack sets it back to null.
     */
    private var mPackObj: LearnActivityObj? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        LayoutParamsHelper.backBtnStandaloneParams(
            requireView().findViewById<ImageView>(ResourceIds.learn_back)
        )
        requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.apply {
            // Screens with DeviceRatio up to 1.5 get the smaller font: at Height 1000 that is 35
            // px instead of 45 px.
            val sz = (if (DeviceScreen.DeviceRatio <=
                                          1.5
                              ) {
                    DeviceScreen.Height * .035
                } else {
                    DeviceScreen.Height * .045
                }).toFloat()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sz)
        }

        // Thumbnail corners are rounded by 2% of screen height, for example 20 px at Height 1000.
        requireView().findViewById<GlideImageView>(ResourceIds.img)?.apply { this.setCornerRadius(
                                                                              (DeviceScreen.Height *
                                                                                              .02).toInt()
                                                                          ) }

        // The panel is half the screen tall with width 1.31 times its height; at Height 1000, ph
        // is 500 and pw is 655, so the image gets 628 by 480.
        val ph = (DeviceScreen.Height * .5).toInt()
        val pw = (ph * 1.31).toInt()
        val mProgressSize = (ph * .96).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(ResourceIds.img),
            (pw * .96).toInt(),
            mProgressSize
        )


        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(ResourceIds.panel),
            pw,
            ph
        )

        // The corner radius is 4% of panel width (26.2 for pw 655) and fills all eight radii
        // entries; half of it, truncated to 13, is passed as an int next to the white color.
        val mCorner = (pw * .04).toFloat()

        requireView().findViewById<ImageView>(ResourceIds.panel).background =
            DrawableFactory.createCornerRadiiDrawable(
                Color.TRANSPARENT,
                (mCorner * 0.5).toInt(),
                Color.WHITE,
                floatArrayOf(
                mCorner,
                mCorner,
                mCorner,
                mCorner,
                mCorner,
                mCorner,
                mCorner,
                mCorner)
            )

        requireView().findViewById<ImageView>(ResourceIds.learn_back)?.apply {
            setOnClickListener { activity?.onBackPressed() }
        }
        // Swallow all touches on the root view
        view?.setOnTouchListener { _, _ -> true }

        // The loader is stopped at first; refreshPack and updateProgress choose its mode later.
        requireView()
            .findViewById<CCircularLoaderView>(ResourceIds.progress)
            ?.stop()
    }

    /**
     * Resets the screen so the next pack never briefly shows the old thumbnail, progress or
     * message; Glide's clear also cancels any load still pending for the image view.
     */
    fun clearPack() {
        mPackObj = null
        if (requireView().findViewById<GlideImageView>(ResourceIds.img) != null)
            Glide.with(requireView().findViewById<GlideImageView>(ResourceIds.img)).clear(
                requireView().findViewById<ImageView>(ResourceIds.img)
            )
        requireView().findViewById<CCircularLoaderView>(ResourceIds.progress)?.stop()
        requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.text = ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_learn_pack_download, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearPack()
        requireView().findViewById<CCircularLoaderView>(ResourceIds.progress)?.destroy()
        requireView().findViewById<GlideImageView>(ResourceIds.img)?.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * A null pack is ignored, so the previous pack stays on screen. The image is blanked first so
     * the old thumbnail is not shown while the new one loads.
     */
    fun refreshPack(mPackObj: LearnActivityObj?) {
        if (mPackObj == null) return

        this.mPackObj = mPackObj

        requireView().findViewById<ImageView>(ResourceIds.img)?.setImageBitmap(null)

        // The pack's bgColor is used when returnValidColor accepts it; otherwise the learn_root_bg
        // color resource is used.
        requireView()
            .findViewById<ConstraintLayout>(ResourceIds.packBg)
            ?.setBackgroundColor(
                RegexUtils.returnValidColor(
                    this.mPackObj?.bgColor, ContextCompat.getColor(requireActivity(), R.color.learn_root_bg)
                )
            )


        val thumb = mPackObj.thumb
        requireView().findViewById<GlideImageView>(ResourceIds.img)?.load(thumb)


        requireView()
            .findViewById<CCircularLoaderView>(ResourceIds.progress)
            ?.recalculate()


        // The loader color prefers tracingColor and falls back to bgColor, with red as the default
        // when returnValidColor rejects the chosen value.
        val color = RegexUtils.returnValidColor(
            if (mPackObj.tracingColor != null) mPackObj.tracingColor else mPackObj.bgColor,
            Color.RED
        )

        requireView().findViewById<CCircularLoaderView>(ResourceIds.progress)?.setPrimaryColor(color)

        updateProgress(this.mPackObj?.downloadObj)
    }

    /**
     * Updates the loader and status text for the download's state.
     *
     * @param downloadObj
     */
    fun updateProgress(downloadObj: DownloadObj?) {
        // Null does nothing, and a state other than 102 to 105 also leaves the loader and text
        // unchanged.
        if (downloadObj == null) return

        when (downloadObj.state) {
            102 -> {
                requireView()
                    .findViewById<CCircularLoaderView>(ResourceIds.progress)
                    ?.setProgress(downloadObj.progress)
                requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.apply {
                    // With progress 7 this yields "  7 %", because PERCENTAGE_FORMAT pads the
                    // number to three characters.
                    text = (String.format(PERCENTAGE_FORMAT, downloadObj.progress, "%"))
                }
                return
            }
            // Both states show the same indeterminate loader and loading text.
            103, 104 -> {
                requireView()
                    .findViewById<CCircularLoaderView>(ResourceIds.progress)
                    ?.intermediate()
                requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.text =
                    getString(R.string.al_download_loading)
                return
            }
            105 -> {
                // An error state without errorObj changes nothing. Otherwise the loader goes
                // indeterminate and the text depends on errorType; a type outside 1 to 4 keeps the
                // previous text.
                if (downloadObj.errorObj == null) return
                requireView()
                    .findViewById<CCircularLoaderView>(ResourceIds.progress)
                    ?.intermediate()
                when (downloadObj.errorObj?.errorType) {
                    1 -> {
                        requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.text =
                            getString(R.string.al_learn_no_internet_msg)
                        return
                    }
                    2 -> {
                        // The low-storage message is formatted with spaceNeeded, or 0 when it is
                        // missing.
                        requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.text =
                            (String.format(
                                getString(R.string.al_low_storage_msg),
                                downloadObj.errorObj?.spaceNeeded ?: 0L
                            ))
                        return
                    }
                    4, 3 -> {
                        requireView().findViewById<CustomTextView>(ResourceIds.progress_txt)?.text =
                            getString(R.string.al_learn_download_prob_msg)
                        return
                    }
                }

                return
            }
        }
    }

    companion object {

        const val PERCENTAGE_FORMAT = "%3d %s"

        /**
         * Each read builds a new fragment, so callers must keep the instance they get.
         */
        val instance: DownloadProgressFragment
            get() = DownloadProgressFragment()
    }

}
