/*
 * Shows a two-column grid of language names, passed in as fragment arguments, and lets the user
 * pick either the app locale or the video language, depending on a boolean argument. The companion
 * factory stores both values in the arguments. onCreate derives a corner radius, and onViewCreated
 * runs init, which reads the arguments, chooses the highlighted row, sizes rows from the screen
 * and attaches the inner adapter. Clicking a new row updates the shared selected position, redraws
 * every row and calls back into onItemClick, which saves the choice in ActiveUserType. Row height
 * and corner radius are fragment fields that the view holders read, so both must be set before the
 * adapter creates any holder.
 */
package com.syvinor.kidsongslcv.fragment

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import app.core.LocaleContextWrapper
import app.drawable.DrawableManager
import app.drawable.ResourceManager
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import decoration.DividerDecoration
import decoration.SpaceItemDecoration
import listener.ItemClickListener
import state.AppState

class LanguageFragment : BaseFragment(), ItemClickListener<String> {

    /**
     * Row height in pixels, recomputed in init before the adapter is attached; every view holder
     * reads it once, at creation, to size its flag, tick, padding and text.
     */
    private var mItemRowHeight = 30
    /**
     * Stays 0, which gives square corners, when the settings card drawable cannot be loaded.
     */
    private var mCornerRadius = 0
    /**
     * Shared by init, which seeds it, and the adapter click handler, which overwrites it. It is -1
     * when the current language is not found by indexOf, so no row shows as selected.
     */
    private var mSelectedItemPos = 0
    private var panelWidth = 0
    private var mAdapter: LanguageAdapter? = null
    private var languageList: ArrayList<String> = ArrayList()
    /**
     * Only an exact true selects video-language mode; false and null both mean app-language mode.
     */
    var isVideoLanguage: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bitmap: Drawable? =
            ResourceManager.instance.getDrawable(context, R.drawable.settings_card_bg)
        val h: Int = if (bitmap != null) bitmap.intrinsicHeight else 0
        // Radius is 16% of the card drawable's intrinsic height, truncated; a 250 px drawable
        // gives 40.
        mCornerRadius = (h * 0.16f).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.languagepreference, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Without an activity the method returns before any list or adapter is attached.
        if (activity == null) {
            return
        }
        // The list and mode are replaced only when the list key exists; a null list value keeps
        // the current one. If the flag key is absent, getBoolean yields false.
        if (null != arguments && arguments!!.containsKey("languageScreen")) {
            languageList = if (arguments != null) arguments!!.getStringArrayList(
                "languageScreen"
            ) ?: languageList else languageList
            isVideoLanguage =
                arguments?.getBoolean("Is_video_language")
        }
        // Index of the current app locale
        mSelectedItemPos =
            LanguageVO.getInstance().LocalizationCodeApp.indexOf(ActiveUserType.getLocaleLanguage())
        if (isVideoLanguage == true) { // Video language screen: own title and the current video language selected
            val activity = activity
            if (null != activity) {
                val titleView = activity.findViewById<CustomTextView>(ResourceIds.header_title)
                titleView?.text = getString(R.string.settings_choose_video_language)
            }
            // Video mode indexes languageIdsList instead, so the LanguageVO lists must share the
            // order of the argument list for row positions to match.
            mSelectedItemPos =
                LanguageVO.getInstance().languageIdsList.indexOf(ActiveUserType.getLanguage())
        }
        val hVideoPlayerPanel = DeviceScreen.Height
        // The content area is 90% of the screen height left below the header; a 1080 px screen
        // with a 120 px header gives 864.
        val hContentPanel =
            ((hVideoPlayerPanel - LayoutParamsHelper.headerHeight()) * 0.90f).toInt()
        // The grid gets 80% of the screen width, and 3% of that width is later used as item
        // spacing.
        panelWidth = (DeviceScreen.Width * 0.80f).toInt()
        // Lists of 12 or more languages (size / 2 >= 6) divide the panel by the number of grid
        // rows (two items per row); shorter lists always divide by 6. For example, 8 languages
        // give 6 rows, while 14 give 7.
        val totalRows = if (languageList.size / 2 >= 6) (languageList.size + 1) / 2 else 6
        // Integer truncation after float division; 864 px over 6 rows gives 144 px per row.
        mItemRowHeight = (hContentPanel / totalRows.toFloat()).toInt()
        //Layout Params
        val lvRecyclerView: RecyclerView? = requireView().findViewById(ResourceIds.recyclerView)
        LayoutParamsHelper.initParams(lvRecyclerView, panelWidth)
        // The adapter receives this same list object, and the fragment itself as the click
        // callback.
        mAdapter = LanguageAdapter(activity!!, languageList, this)
        val activity = activity
        if (null != activity && (lvRecyclerView != null)) {
            val color =
                ResourceManager.instance.getColor(activity, R.color.clr_lang_seperator)
            // Now add a decorator
            lvRecyclerView.addItemDecoration(DividerDecoration(activity, color, 1f))
        }
        lvRecyclerView?.addItemDecoration(SpaceItemDecoration(0, (panelWidth * 0.03f).toInt()))
        if (lvRecyclerView != null) {
            lvRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        }
        // Throws if the inflated layout has no view with this id.
        lvRecyclerView!!.adapter = mAdapter

    }

    /**
     * Position indexes the LanguageVO lists directly. Video mode stores the language id and resets
     * AppState.catSelectPos to 1. App mode stores the locale code, refreshes the activity locale,
     * and only then re-reads the title string so that it resolves in the new language.
     */
    override fun onItemClick(section: Int, position: Int, item: String) {
        SoundService.playSound(activity, R.raw.gamebuttonclicked);
        if (isVideoLanguage == true) {
            ActiveUserType.setLanguage(LanguageVO.getInstance().languageIdsList[position])
            AppState.catSelectPos = 1
        } else {
            ActiveUserType.setLocaleLanguage(
                LanguageVO.getInstance().LocalizationCodeApp[position]
            )
            LocaleContextWrapper.refreshLocale(
                activity,
                ActiveUserType.getLocaleLanguage()
            )
            // Refresh the title in the new app language
            val activity = activity
            if (null != activity) {
                val titleView =
                    activity.findViewById<CustomTextView>(ResourceIds.header_title)

                titleView?.text = getString(R.string.settings_choose_language)
            }
        }
    }

    /**
     * Binds each list entry to a row showing name, flag and tick, and keeps the selected position
     * in the fragment's mSelectedItemPos, which is shared with init.
     */
    inner class LanguageAdapter(
        val context: Context,
        val l: ArrayList<String>,
        val callback: ItemClickListener<String>?,
    ) :
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
        val mInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Positions of the "ta" and "hi" locale codes; -1 when absent, which matches no row.
         */
        private val mTamilPos =
            LanguageVO.getInstance().LocalizationCodeApp.indexOf("ta")
        private val mHindiPos =
            LanguageVO.getInstance().LocalizationCodeApp.indexOf("hi")
        /**
         * Of these types, getItemViewType returns only TYPE_DEF_ALL, so every row takes the
         * all-corners branch in initBg.
         */
        private val TYPE_DEF_TOP = 100
        private val TYPE_DEF_MIDDLE = 101
        private val TYPE_DEF_BOTTOM = 102
        private val TYPE_DEF_SINGLE = 103
        private val TYPE_DEF_ALL = 104


        override fun getItemCount(): Int {
            return l.size
        }

        override fun getItemViewType(position: Int): Int {
            return TYPE_DEF_ALL
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val view = mInflater.inflate(
                R.layout.adapter_settings_language,
                parent, false
            )
            return LanguageViewHolder(viewType, view!!)
        }


        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val item = l[position]
            // The flag is looked up by position in languageIdsList with the "oval" style, not from
            // the displayed text.
            val langImg = LanguageVO.getInstance().getLangFlag(
                context, LanguageVO.getInstance().languageIdsList[position], "oval"
            )
            holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)?.text = item
            holder.itemView.findViewById<ImageView>(ResourceIds.flag)
                ?.setImageResource(langImg)

            // Bold for Tamil and Hindi
            holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)?.setTypeface(
                ResourcesCompat.getFont(context, R.font.vagroundedblackssibold),
                if (position != mTamilPos && position != mHindiPos) Typeface.NORMAL else Typeface.BOLD
            )
            // The selected row gets a fixed selected text color; the others get a color state list
            // built from the normal and selected text colors.
            if (position == mSelectedItemPos)
                holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)
                    ?.setTextColor(
                        ResourceManager.instance.getColor(
                            context,
                            R.color.clr_app_langauge_sel_txt
                        )
                    )
            else
                holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)
                    ?.setTextColor(
                        DrawableManager.builder.colorStateListFromResources(
                            context,
                            R.color.clr_app_langauge_txt,
                            R.color.clr_app_langauge_sel_txt,
                            R.color.clr_app_langauge_sel_txt,
                            null
                        )
                    )
            // The tick is shown only on the selected row.
            ViewVisibilityUtils.showInvisibleView(holder.itemView.findViewById<ImageView>(ResourceIds.tick),position == mSelectedItemPos)
            holder.itemView.setSelected(position == mSelectedItemPos)
            // A click on the already selected row does nothing. Otherwise the new position is
            // stored and the whole list is redrawn so the old highlight clears. The callback then
            // gets the position and item captured at bind time, not the adapter position read at
            // click time.
            holder.itemView.setOnClickListener {
                if (position == mSelectedItemPos) {
                    return@setOnClickListener
                }
                mSelectedItemPos = holder.adapterPosition
                notifyDataSetChanged()
                // A null callback still moves the highlight but reports nothing.
                val callbackListener = callback ?: return@setOnClickListener
                callbackListener.onItemClick(0, position, item)
            }
        }

        /**
         * Sizes everything from mItemRowHeight when the holder is created, so later changes to
         * that field do not reach existing holders.
         */
        inner class LanguageViewHolder(viewType: Int, itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            init {
                LayoutParamsHelper.initParams(itemView, 0,
                    mItemRowHeight)
                LayoutParamsHelper.initParams(
                    itemView.findViewById<ImageView>(ResourceIds.flag),
                    (mItemRowHeight * 0.80f).toInt()
                )
                LayoutParamsHelper.initParams(itemView.findViewById<ImageView>(ResourceIds.tick),
                    (mItemRowHeight * 0.5f).toInt()
                )
                LayoutParamsHelper.padding(itemView, (mItemRowHeight * 0.1f).toInt())
                LayoutParamsHelper.padding(itemView.findViewById<CustomTextView>(ResourceIds.txt),
                    (mItemRowHeight * 0.2f).toInt(), 0, (mItemRowHeight * 0.3f).toInt(), 0)
                // Text is 32% of the row height when DeviceRatio is below 1.5, otherwise 30%; a
                // 144 px row gives 46.08 or 43.2 px.
                itemView.findViewById<CustomTextView>(ResourceIds.txt)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mItemRowHeight * if (DeviceScreen.DeviceRatio < 1.5) 0.32f else 0.30f
                )

                // Background selector for the row
                initBg(itemView, viewType)
            }

            /**
             * Builds a selection background from selColor and mCornerRadius, picking the corner
             * type from the view type; a null view gets no background.
             */
            private fun initBg(view: View?, viewType: Int) {
                val selColor = ResourceManager.instance.getColor(context, R.color.clr_app_langauge_bg_sel)
                val drawable: StateListDrawable
                if (view != null) {
                    drawable = if (viewType == TYPE_DEF_SINGLE) {
                        DrawableManager.builder.createStateListDrawable(
                            0, selColor, selColor, null, 0, 0, mCornerRadius.toFloat()
                        )
                    } else if (viewType == TYPE_DEF_TOP) {
                        DrawableManager.builder.createStateListDrawable(
                            0,
                            selColor,
                            selColor,
                            null,
                            0,
                            0,
                            mCornerRadius.toFloat(),
                            DrawableManager.DrawableBuilder.CornerType.TOP
                        )
                    } else if (viewType == TYPE_DEF_BOTTOM) {
                        DrawableManager.builder.createStateListDrawable(
                            0,
                            selColor,
                            selColor,
                            null,
                            0,
                            0,
                            mCornerRadius.toFloat(),
                            DrawableManager.DrawableBuilder.CornerType.BOTTOM
                        )
                    } else if (viewType == TYPE_DEF_ALL) {
                        DrawableManager.builder.createStateListDrawable(
                            0,
                            selColor,
                            selColor,
                            null,
                            0,
                            0,
                            mCornerRadius.toFloat(),
                            DrawableManager.DrawableBuilder.CornerType.ALL
                        )
                    } else {
                        DrawableManager.builder.createStateListDrawable(
                            0, selColor, selColor,
                            null
                        )
                    }
                        view.setBackground(drawable)
                }
            }


        }
    }

    companion object {
        const val TAG = "AppLanguageFragment"
        /**
         * Stores the list and the mode flag under the keys that init reads; the mode defaults to
         * app language.
         */
        fun getInstance(tArray: ArrayList<String>, isVideoLanguage: Boolean = false): LanguageFragment {
            val fragment = LanguageFragment()
            val args = Bundle()
            args.putBoolean("Is_video_language", isVideoLanguage)
            args.putStringArrayList("languageScreen", tArray)
            fragment.arguments = args
            return fragment
        }
    }
}
