/*
 * Shows a push message as a full-screen, non-cancelable dialog. The factory stores a video id and
 * a type in the arguments, and onViewCreated calls init once the layout is inflated. init reads
 * those arguments and looks up the video's CategoryProperty. initializeViews then sizes every
 * child from the screen height and the background drawable's aspect ratio, fills the texts from
 * the push fields in AppState and loads the thumbnail. The close button and the open button both
 * clear those AppState fields before dismissing; the open button first plays the video (type 1) or
 * opens subscription (type 2).
 */
package com.syvinor.kidsongslcv.dialog

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import listener.ButtonClickListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.CustomButtonView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.CategoryProperty
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen

import app.drawable.DrawableManager
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.resources.ResourceIds
import app.notification.LocalNotificationHelper

import listener.ItemClickListener

import state.AppState

/**
 * PushDialogFragment - dialog shown for a push message. Displays push title,
 * description, thumbnail, and a "PLAY" or "Subscribe to Watch" button.
 */
class PushDialogFragment : BaseDialogFragment(), View.OnClickListener, ButtonClickListener, ItemClickListener<Any> {

    companion object {
        const val TAG = "PushDialog"
        const val TYPE = "TYPE"

        /**
         * The "YoutubeId" and TYPE keys written here must match the ones init reads back from the
         * arguments.
         */
        fun getPushDialogInstance(videoId: String, type: Int): PushDialogFragment {
            return PushDialogFragment().apply {
                arguments = Bundle(2).apply {
                    putString("YoutubeId", videoId)
                    putInt(TYPE, type)
                }
            }
        }
    }

    /**
     * Holds at most one entry per init call: the CategoryProperty found for youtubeId, if any.
     */
    private var pushItems: ArrayList<Any> = ArrayList()
    private var youtubeId: String = ""
    /**
     * Picks the open button's action and label: 1 plays the video, 2 opens subscription. Any other
     * value shows "PLAY" but does nothing on click.
     */
    private var type: Int = 1
    private var mDesc: String = ""

    /**
     * Measures the text at the given size and shrinks it only when half the text width exceeds the
     * panel, meaning it would not fit in about two lines. The ratio never drops below 0.8.
     * Example: size 40, width 1000, panel 400 gives ratio 0.8 and size 32; panel 300 gives 0.6,
     * clamped to 0.8, so also 32. On an exception the original size is returned.
     */
    private fun calculateTextSizeToFit(textSize: Float, text: String, panelWidth: Int): Float {
        var returnTextSize = textSize
        try {
            val paint = Paint()
            paint.textSize = textSize
            val textWidth = paint.measureText(text)
            if (panelWidth.toFloat() < textWidth / 2) {
                var ratio = panelWidth.toFloat() / (textWidth / 2)
                if (ratio < 0.8) ratio = 0.8f
                returnTextSize = textSize * ratio
            }
        } catch (e: Exception) {
        }
        return returnTextSize
    }

    private fun init() {
        // The literal "YoutubeId" is used only when no id was stored. With a non-null bundle
        // lacking TYPE, getInt yields 0, so the 1 fallback applies only to null arguments.
        youtubeId = arguments?.getString("YoutubeId") ?: "YoutubeId"
        type = arguments?.getInt(TYPE) ?: 1

        // A null result leaves pushItems empty, so the thumbnail and push text are skipped later.
        val categoryProperty = AppDataStore.getInstance().getVideoPropertyList(youtubeId)
        if (categoryProperty != null) {
            pushItems.add(categoryProperty)
        }
        initializeViews()
    }

    private fun initializeViews() {
        // Without an attached activity nothing is sized or filled.
        if (activity == null) return

        val isHandHeld = activity?.resources?.getBoolean(R.bool.is_mobile) ?: true
        var scaleFactor = 0.8f
        // Screens with a DeviceRatio below 1.5 let the panel take 85% of the height instead of
        // 80%.
        if (DeviceScreen.DeviceRatio < 1.5) scaleFactor = 0.85f

        val itemViewId = ResourceIds.itemView
        val btnCloseId = ResourceIds.btn_close
        val whatsNewDescId = ResourceIds.whats_new_desc
        val whatsNewTxtId = ResourceIds.whats_new_txt
        val btnOpenId = ResourceIds.btn_open
        val progressId = ResourceIds.progress
        val pushTxtId = ResourceIds.push_txt
        val thumbId = ResourceIds.thumb

        val selectorClearButton = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.selector_clear_btn, null)
        val horizontalButton = ContextCompat.getDrawable(AppController.getInstance().applicationContext, R.drawable.ic_pink_normal)
        val verticalBackground = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.ic_whats_new_bg, null)

        // Example: screen height 1000 with factor 0.8 gives a panel 800 px tall.
        val distrViewHeight = (DeviceScreen.Height * scaleFactor).toInt()
        val parent_whats_new_bgHeight = distrViewHeight
        // Keeps the background's aspect ratio. A 600x900 drawable at height 800 gives width 533.
        // With a null drawable, the division by 0 yields NaN, which toInt turns into 0.
        val parent_whats_new_bgWidth = (parent_whats_new_bgHeight.toFloat() / (if (verticalBackground != null) verticalBackground.intrinsicHeight else 0) * (if (verticalBackground != null) verticalBackground.intrinsicWidth else 0)).toInt()

        val btn_closeHeight = (DeviceScreen.Height * 0.1f).toInt()
        val btn_closeWidth = (btn_closeHeight.toFloat() / AppUtils.setDrawableHeight(selectorClearButton) * AppUtils.setDrawableWidth(selectorClearButton)).toInt()
        // Places the close button at the top edge of the vertically centred panel, raised by 40%
        // of its own height. Example: height 1000, panel 800, button 100 gives (200 / 2) - 40 =
        // 60.
        val btn_closeY = (((DeviceScreen.Height).toFloat() - distrViewHeight) / 2 - (btn_closeHeight * 0.4)).toInt()
        // A negative left margin of the panel width / 22 plus half the button width.
        val btn_closeX = -((parent_whats_new_bgWidth) / 22 + (btn_closeWidth) / 2)

        val whats_new_txtWidth = (parent_whats_new_bgWidth.toFloat() / 2.49f).toInt()
        val whats_new_txtHeight = (distrViewHeight.toDouble() / 6.86).toInt()
        val whats_new_txtY = (parent_whats_new_bgHeight.toFloat() / 39.07f).toInt()
        val textSize = whats_new_txtHeight.toFloat() * 0.56f

        val whats_new_descHeight = (parent_whats_new_bgHeight.toFloat() * 0.14f).toInt()
        val desc_textSize = if (isHandHeld) DeviceScreen.Height.toFloat() * 0.05f else DeviceScreen.Height.toFloat() * 0.04f
        val whats_new_descY = (parent_whats_new_bgHeight.toFloat() * 0.18f).toInt()

        val btn_openWidth = (parent_whats_new_bgWidth.toFloat() / 3.31f).toInt()
        val btn_openHeight = (btn_openWidth.toFloat() / AppUtils.setDrawableWidth(horizontalButton) * AppUtils.setDrawableHeight(horizontalButton)).toInt()
        val btn_openY = (parent_whats_new_bgHeight.toFloat() / 8.15f).toInt()

        val itemViewHeight = (0.38 * distrViewHeight).toInt()
        val _imgHeight = (itemViewHeight.toFloat() * 0.68f).toInt()
        // Gives the thumbnail a 16:9 width for its height.
        val _imgWidth = (_imgHeight.toFloat() * 1.7777778f).toInt()

        val itemViewY = (0.33 * distrViewHeight).toInt()
        val progressHeightWidth = (0.15f * itemViewHeight.toFloat()).toInt()
        val radius = itemViewHeight.toFloat() * 0.05f
        val strokeWidth = (itemViewHeight.toFloat() * 0.02f).toInt()

        val pushTextSize = if (isHandHeld) {
            DeviceScreen.Height.toFloat() * 0.032f
        } else {
            DeviceScreen.Height.toFloat() * 0.03f
        }

        // pushItems holds at most two items here, so the first itemView width set below is 0. The
        // later call at 189 resizes the same view to _imgWidth.
        val issmall = pushItems.size <= 2

        val push_imageWidth = if (issmall) 0 else (parent_whats_new_bgWidth.toFloat() / 1.125f).toInt()

        LayoutParamsHelper.initParams(requireView().findViewById<View>(itemViewId),
            width = push_imageWidth,
            height = itemViewHeight,
            leftMargin = 0,
            topMargin = itemViewY)

        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(ResourceIds.whats_new_lyt),
            width = parent_whats_new_bgWidth,
            height = distrViewHeight)

        LayoutParamsHelper.initParams(requireView().findViewById<ImageButton>(btnCloseId),
            width = btn_closeWidth,
            height = btn_closeHeight,
            leftMargin = btn_closeX,
            topMargin = btn_closeY)

        val whats_new_txt_W = ResourceIds.whats_new_txt
        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(whats_new_txt_W),
            width = whats_new_txtWidth,
            height = whats_new_txtHeight,
            leftMargin = 0,
            topMargin = whats_new_txtY)

        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(whatsNewDescId),
            width = 0,
            height = whats_new_descHeight,
            leftMargin = 0,
            topMargin = whats_new_descY)

        // Positional form of initParams with btn_openY as the last argument. The button's real
        // size is set later through setAttributes.
        LayoutParamsHelper.initParams(requireView().findViewById<CustomButtonView>(ResourceIds.btn_open),
            0, 0, 0, 0, 0, btn_openY)

        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(ResourceIds.whats_new_desc),
            width = (parent_whats_new_bgWidth.toFloat() * 0.87f).toInt())

        LayoutParamsHelper.initParams(requireView().findViewById<View>(itemViewId),
            width = _imgWidth,
            height = itemViewHeight)

        LayoutParamsHelper.initParams(requireView().findViewById<View>(itemViewId).findViewById<ProgressWheel>(progressId),
            width = progressHeightWidth,
            height = progressHeightWidth)

        // 80% of the panel width, the same width used when fitting the push text size.
        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(ResourceIds.push_txt),
            width = (parent_whats_new_bgWidth * 0.80).toInt(),
            height = 0,
            bottomMargin = whats_new_descY / 4)

        run {
            val frameView = requireView().findViewById<View>(itemViewId)?.findViewById<View>(ResourceIds.frame)
            frameView?.background = DrawableManager.createStrokedSolid(strokeWidth, Color.WHITE, radius)
            requireView().findViewById<View>(itemViewId)?.findViewById<GlideImageView>(thumbId)
                ?.background = DrawableManager.createSolid(Color.WHITE, radius * 1.2f)
            // The progress wheel acts as the thumbnail's loader view. The image corners use 1.2
            // times the frame radius, matching the white background above.
            val image = requireView().findViewById<View>(itemViewId)
                ?.findViewById<GlideImageView>(thumbId)
                ?.setLoaderView(requireView().findViewById<View>(itemViewId).findViewById<ProgressWheel>(progressId))
            image?.setCornerRadius((radius * 1.2f).toInt())
        }
        // Runs only when init found a CategoryProperty for the id.
        if (pushItems.isNotEmpty() && pushItems[0] is CategoryProperty) {
            val property = pushItems[0] as CategoryProperty
            requireView().findViewById<View>(itemViewId)
                ?.findViewById<GlideImageView>(thumbId)
                ?.load(AppDataStore.getInstance().getVideoThumbUrl(property.getmVideoId()))

            // Prefers AppState.PushMessage and falls back to the video's display name when the
            // message is null or empty.
            val discText = if (AppUtils.isNullOrEmpty(AppState.PushMessage)) property.getmDisplayName() else AppState.PushMessage
            val tsize = calculateTextSizeToFit(pushTextSize, discText, (parent_whats_new_bgWidth * 0.80).toInt())

            // Unit 0 means raw pixels, so the size computed from the screen height is applied
            // unchanged.
            requireView().findViewById<CustomTextView>(pushTxtId)?.setTextSize(0, tsize)
            requireView().findViewById<TextView>(pushTxtId)?.text = discText
        }
        // Type 2 labels the button for subscription; every other type shows "PLAY".
        val open = if (type == 2) "Subscribe to Watch" else "PLAY"
        requireView().findViewById<CustomButtonView>(btnOpenId)
            .setAttributes(activity, btn_openWidth, btn_openHeight, this, open, R.array.pink_drawable, btn_openWidth * 0.10f)
        requireView().findViewById<CustomTextView>(whatsNewDescId)?.setAutoTextSize(0, desc_textSize)
        requireView().findViewById<CustomTextView>(whatsNewTxtId)?.setAutoTextSize(0, textSize)
        requireView().findViewById<TextView>(whatsNewTxtId)?.text = AppState.PushTitle
        requireView().findViewById<TextView>(whatsNewDescId)?.text = AppState.SubPushTitle
        requireView().findViewById<ImageButton>(btnCloseId)?.setOnClickListener(this)
    }

    /**
     * pos is ignored; only the type stored at creation decides the action. After that, the push
     * fields are cleared and the dialog closed.
     */
    override fun onButtonClick(pos: Int) {
        if (type == 1) {
            LocalNotificationHelper.getInstance().playVideoPushDialog(youtubeId)
        } else if (type == 2) {
            NavigationManager.getInstance().setSubscriptionActivity(AppController.getInstance().getCurrentActivity(), true)
        }
        reSetValue()
        dismiss()
    }

    /**
     * Empties the shared push title, subtitle and message so a later dialog does not show stale
     * text.
     */
    private fun reSetValue() {
        AppState.PushTitle = ""
        AppState.SubPushTitle = ""
        AppState.PushMessage = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameless style; the window itself is made full-screen and transparent in onStart.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_push, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the close button registers this listener, so other ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                reSetValue()
                dismiss()
            }
        }
    }

    override fun onItemClick(pos: Int, subPos: Int, item: Any) {
    }

    override fun onStart() {
        // These settings run before super.onStart: no window animation, a transparent background,
        // back or outside taps cannot dismiss, and both dimensions use -1 (match parent).
        val _dialog = dialog
        if (_dialog != null) {
            _dialog.window?.setWindowAnimations(0)
            _dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            isCancelable = false
            _dialog.window?.setLayout(-1, -1)
        }
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here because initializeViews relies on requireView, which needs the inflated
        // view.
        init()
    }
}
