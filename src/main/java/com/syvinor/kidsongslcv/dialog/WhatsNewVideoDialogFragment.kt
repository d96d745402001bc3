/*
 * Shows a full-screen dialog that announces new videos, learning packs or learning activities. A
 * companion factory stores a type code and a list in the arguments. onViewCreated then calls init,
 * which turns that list into adapter items and a description string. initializeViews sizes every
 * child from the screen height and the background drawable's proportions, and wires the horizontal
 * RecyclerView. Clicks on the close button, the panel, the open button or an adapter item all go
 * through onButtonClick, which plays a sound, reports to the host's WhatsNewListener and
 * dismisses.
 */
package com.syvinor.kidsongslcv.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.LayoutParamsHelper
import app.resources.ResourceIds as ViewIds

import listener.ButtonClickListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.adapter.WhatsNewAdapter
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.CustomButtonView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen

import decoration.SpaceItemDecoration
import listener.ItemClickListener

import java.util.Locale

class WhatsNewVideoDialogFragment : BaseDialogFragment(), View.OnClickListener, ButtonClickListener, ItemClickListener<Any> {

    /**
     * Holds video property objects or LNewPackObj entries, depending on type; init fills it once
     * and the adapter receives this same list.
     */
    private var items = ArrayList<Any>()

    var mAdapter: WhatsNewAdapter? = null

    private var mListener: WhatsNewListener? = null

    private var mDesc = ""

    /**
     * Stays 0 when arguments are null, and then no branch in init matches and items stays empty.
     */
    private var type = 0

    private fun init() {

        // A missing key makes Bundle.getInt return 0; only null arguments keep the current value.
        type = arguments?.getInt(PARAM_TYPE) ?: type
        when (type) {
            WhatsNewVideoDialogFragment.TYPE_NEW_VIDEOS -> {
                // Video ids with no property list in AppDataStore are skipped, so items can be
                // shorter than the id list.
                val videos = arguments?.getSerializable(PARAM_LIST) as ArrayList<String>?
                videos?.forEach {
                    AppDataStore.getInstance().getVideoPropertyList(it)?.apply {
                        items.add(this)
                    }
                }
                // Dismissal is attempted when nothing resolved, and any exception from it is only
                // printed. Execution continues, so mDesc and the views are still set up.
                if (items.isEmpty()) {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // One or zero items use the singular message; two or more use the plural.
                mDesc = if (items.size > 1)
                    resources.getString(R.string.whats_new_video_msg_plural)
                else
                    resources.getString(R.string.whats_new_video_msg)
            }
            WhatsNewVideoDialogFragment.TYPE_NEW_LEARNING_PACKS -> {
                val learnings = arguments?.getSerializable(PARAM_LIST) as ArrayList<LNewPackObj>?
                learnings?.forEach {
                    // thumb is replaced by the URL PackUtil builds from the pack id and the stored
                    // thumb, before the adapter reads it.
                    it.thumb = PackUtil.getPackUrl(it.id, it.thumb)
                    items.add(it)
                }
                mDesc = if (items.size > 1)
                    resources.getString(R.string.whats_new_pack_msg_plural)
                else
                    resources.getString(R.string.whats_new_pack_msg)

            }
            WhatsNewVideoDialogFragment.TYPE_NEW_LEARNING_ACTIVITIES -> {
                val learnings =
                    arguments?.getSerializable(PARAM_LIST) as ArrayList<LNewPackObj>?
                learnings?.forEach {
                    // Activity thumbnails need the parent pack id as well as the activity id.
                    it.thumb = PackUtil.getActivityUrl(it.parentId, it.id, it.thumb)
                    items.add(it)
                }
                mDesc = if (items.size > 1)
                    resources.getString(R.string.whats_new_activity_msg_plural)
                else
                    resources.getString(R.string.whats_new_activity_msg)

            }
        }
        // Runs last because it hands items to the adapter and mDesc to the description view.
        initializeViews()
    }

    private fun initializeViews() {
        // Every step below needs the activity's resources and the inflated view.
        if (activity == null) {
            return
        }

        // Falls back to true when resources are unavailable; it only picks the description text
        // factor of 0.05 or 0.04 of screen height.
        val is_mobile: Boolean = activity?.resources?.getBoolean(R.bool.is_mobile) ?: true

        var bg: Drawable?
        var clearButton: Drawable?
        bg = ResourcesCompat.getDrawable(
            AppController.getInstance().resources,
            R.drawable.ic_whats_new_bg,
            null
        )
        clearButton = ResourcesCompat.getDrawable(
            AppController.getInstance().resources,
            R.drawable.selector_clear_btn,
            null
        )
        val knowMoreBtnNormal = ContextCompat.getDrawable(
            AppController.getInstance().applicationContext,
            R.drawable.ic_pink_normal
        )

        // A ratio of 1.33 gives 0.85 and a ratio of 1.78 gives 0.8; with a screen height of 1080
        // and 0.8, height is 864.
        val width_ratio = if (DeviceScreen.DeviceRatio < 1.5) 0.85f else 0.8f

        val height = (DeviceScreen.Height * width_ratio).toInt()
        // Keeps the background's aspect ratio: an 1000x800 drawable at height 864 gives 864 / 800
        // * 1000 = 1080.
        val width = (height.toFloat() / (bg?.intrinsicHeight ?: 0) * (bg?.intrinsicWidth ?: 0)).toInt()

        // Clear Button W * H
        val clear_btn_Height = (DeviceScreen.Height * 0.1f).toInt()
        // The close button is 10% of screen height, and its width follows the ratio of the two
        // values AppUtils returns for the drawable.
        val clear_btn_Width = (clear_btn_Height.toFloat() / AppUtils.setDrawableHeight(clearButton) * AppUtils.setDrawableWidth(clearButton)).toInt()

        // Clear Button Margins
        var clear_btn_LEFT = -(width / 22 + clear_btn_Width / 2)
        // The top sits at the panel's top edge, (screen height minus panel height) / 2, raised by
        // 40% of the button height. With 1080 and 864 that is 108 - 43.2 = 64. The negative left
        // margin shifts the button left by half its width plus width/22.
        val clear_btn_TOP = ( (((DeviceScreen.Height-height)/2.0f) - clear_btn_Height * 0.4).toInt() )

        // Whats New Title W * H
        val header_txt_Width = (width/2.49f).toInt()
        // With height 864 the title box is 125 px tall, and its text size is 56% of that, 70 px.
        val header_txt_Height = (height/6.86).toInt()
        // top margin
        val header_txt_TOP = (height/39.07f).toInt()


        // Title Text Size
        val desc_text_size = header_txt_Height*0.56f

        // Desc margins
        val desc_txt_marginTop = (height*0.14f).toInt()
        // The description gets 14% of panel height above it and 18% below it.
        val desc_txt_marginBot = (height*0.18f).toInt()
        val desc_text_size2 =  DeviceScreen.Height*(if(is_mobile) 0.05f else 0.04f)

        // Knowmore Button W * H
        val knowmore_btn_Height = (width/3.31f).toInt()
        // The second button dimension scales the first by the drawable's height-to-width ratio. A
        // width of 1080 gives 326, and a 300x100 drawable then gives 326 / 300 * 100 = 108.
        val f = (knowmore_btn_Height.toFloat() / AppUtils.setDrawableWidth(knowMoreBtnNormal) * AppUtils
            .setDrawableHeight(knowMoreBtnNormal))
        val knowmore_btn_Width = (f).toInt()

        // Recycler margins
        var knowmore_btn_margin_Top = (height*0.38).toInt()
        // The bottom margin is a third of panel height, and the recycler width is the panel width
        // / 1.125.
        val rv_margin_Bot = (height*0.33).toInt()
        val recyclerWidth = (width/1.125f).toInt()

        var itemDecorationWidth = (width * 0.01f).toInt()
        // Packs and activities hide the open button and push the list down to 58% of panel height
        // instead of 38%, with wider item spacing. They set the recycler width once there is more
        // than one item, while videos need more than two; otherwise 0 is passed.
        if (type == TYPE_NEW_LEARNING_PACKS || type == TYPE_NEW_LEARNING_ACTIVITIES) {
            knowmore_btn_margin_Top = (height * 0.58).toInt()
            itemDecorationWidth = (width * 0.025f).toInt()
            ViewVisibilityUtils.showHideView(
                view!!.findViewById<CustomButtonView>(ViewIds.btn_open), false
            )
            LayoutParamsHelper.initParams(
                view!!.findViewById<RecyclerView>(ViewIds.recycler), if (items.size > 1) recyclerWidth else 0,
                knowmore_btn_margin_Top, 0, rv_margin_Bot
            )
        }else{
            LayoutParamsHelper.initParams(
                view!!.findViewById<RecyclerView>(ViewIds.recycler), if (items.size > 2) recyclerWidth else 0,
                knowmore_btn_margin_Top, 0, rv_margin_Bot
            )
        }


        // The adapter also receives the list's top margin and this fragment as its item listener,
        // so item taps reach onItemClick.
        mAdapter = WhatsNewAdapter(activity, items, knowmore_btn_margin_Top, this)

        // WHATS_NEW_CONTAINER
        LayoutParamsHelper.initParams(view!!.findViewById<RelativeLayout>(ViewIds.whats_new_lyt), width, height)

        LayoutParamsHelper.initParams(view!!.findViewById<ImageButton>(ViewIds.btn_close), clear_btn_Width, clear_btn_Height, clear_btn_LEFT, clear_btn_TOP)

        LayoutParamsHelper.initParams(
            view!!.findViewById<CustomTextView>(ViewIds.whats_new_txt), header_txt_Width, header_txt_Height, 0, header_txt_TOP
        )
        LayoutParamsHelper.initParams(
            view!!.findViewById<CustomTextView>(ViewIds.whats_new_desc), 0, desc_txt_marginTop, 0, desc_txt_marginBot
        )
        LayoutParamsHelper.initParams(
            view!!.findViewById<CustomButtonView>(ViewIds.btn_open), 0, 0, 0, 0, 0, (height.toFloat()/8.15f).toInt()
        )
        // A second call on the description sets its width to 87% of the panel.
        LayoutParamsHelper.initParams(
            view!!.findViewById<CustomTextView>(ViewIds.whats_new_desc), (width*0.87f).toInt()
        )

        view!!.findViewById<RecyclerView>(ViewIds.recycler)?.apply {
            setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
            // The list scrolls horizontally, with itemDecorationWidth as the gap passed to
            // SpaceItemDecoration.
            addItemDecoration(SpaceItemDecoration(0, itemDecorationWidth))
        }

        view!!.findViewById<RecyclerView>(ViewIds.recycler).adapter = mAdapter

        // The label is uppercased in the default locale; the last argument is 10% of the button's
        // first dimension.
        view!!.findViewById<CustomButtonView>(ViewIds.btn_open).setAttributes(
            activity,
            knowmore_btn_Height,
            knowmore_btn_Width,
            this, getString(R.string.al_open_btn).uppercase(Locale.getDefault()),
            R.array.pink_drawable,
            (knowmore_btn_Height*0.1f).toFloat()
        )

        view!!.findViewById<CustomTextView>(ViewIds.whats_new_desc)?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, desc_text_size2)
        view!!.findViewById<CustomTextView>(ViewIds.whats_new_txt)?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, desc_text_size)

        view!!.findViewById<CustomTextView>(ViewIds.whats_new_desc)?.text = mDesc

        // The close button and the background panel share onClick, which forwards the view id to
        // onButtonClick.
        view!!.findViewById<ImageButton>(ViewIds.btn_close)?.setOnClickListener(this)
        view!!.findViewById<ImageView>(ViewIds.whats_new_panel)?.setOnClickListener(this)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host context that does not implement WhatsNewListener fails here, with a clearer
            // message, instead of at click time.
            mListener = context as WhatsNewListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Should implement this \"WhatsNewListener\"")
        }

    }

    /**
     * callbackResult gets 0 when the close button was pressed and the dialog's type code for any
     * other click.
     */
    interface WhatsNewListener {

        fun callbackResult(action_id: Int)

    }


    override fun onButtonClick(id: Int) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        // Only an id equal to R.id.btn_close maps to 0, so panel, open-button and item clicks all
        // report type. The dialog is dismissed in every case.
        if (mListener != null) mListener?.callbackResult(if (R.id.btn_close == id) 0 else type)
        dismiss()
    }

    override fun onClick(v: View) {
        onButtonClick(v.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame, so the custom style and the transparent window set in onStart show only the
        // inflated layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MY_DIALOG)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_whats_new, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        dialog?.apply {
            window?.setWindowAnimations(0)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Back presses and outside taps do not close the dialog; only the click handlers
            // dismiss it.
            isCancelable = false

            // A full-screen window lets the margins computed from DeviceScreen.Height line up with
            // the real screen.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here because initializeViews looks up children through view, which exists only
        // after onCreateView.
        init()
    }

    override fun onItemClick(type: Int, action: Int, data: Any) {
        // Item clicks ignore their arguments and take the same path as other non-close clicks,
        // using the fixed id 1.
        onButtonClick(1)
    }

    companion object {

        /**
         * Argument keys shared by the factories and init.
         */
        private const val PARAM_LIST = "list"
        private const val PARAM_TYPE = "type"
        const val TYPE_NEW_VIDEOS = 1
        const val TYPE_NEW_LEARNING_PACKS = 2
        const val TYPE_NEW_LEARNING_ACTIVITIES = 3
        const val TAG = "WhatsNewVideoDialogFragment"


        /**
         * The ids are stored as a string ArrayList, which init reads back through getSerializable.
         */
        fun getVideoInstance(assetIdList: ArrayList<String>): WhatsNewVideoDialogFragment {
            val name = WhatsNewVideoDialogFragment()
            val args = Bundle(2)
            args.putInt(PARAM_TYPE, TYPE_NEW_VIDEOS)
            args.putStringArrayList(
                PARAM_LIST,
                assetIdList
            )
            name.arguments = args
            return name
        }


        /**
         * The caller supplies the type. init rewrites thumbnails with the pack URL builder only
         * for TYPE_NEW_LEARNING_PACKS and with the activity URL builder only for
         * TYPE_NEW_LEARNING_ACTIVITIES.
         */
        fun geLearningPacksInstance(
            packIdList: ArrayList<LNewPackObj>,
            type: Int
        ): WhatsNewVideoDialogFragment {
            val name = WhatsNewVideoDialogFragment()
            val args = Bundle(1)
            args.putInt(PARAM_TYPE, type)
            args.putSerializable(
                PARAM_LIST,
                packIdList
            )
            name.arguments = args
            return name
        }
    }

}
