/*
 * Shows a grid of languages, each with a flag, a name and a tick. The user can mark several
 * languages, and the marked positions are saved as a string set in preferences. getInstance packs
 * the names, ids and a video-mode flag into the arguments. onCreate works out the corner radius,
 * then onViewCreated calls init, which reads the arguments, sizes the panel and rows, and attaches
 * an inner LanguageAdapter. The adapter and its view holders read the fragment's mCornerRadius and
 * mItemRowHeight, so both must be set before any holder is created.
 */
package com.syvinor.kidsongslcv.fragment

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData
import decoration.SpaceItemDecoration
import app.drawable.DrawableManager
import app.drawable.DrawableManager.DrawableBuilder.CornerType
import app.drawable.ResourceManager
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.core.LocaleContextWrapper
import app.resources.ResourceIds
import listener.ItemClickListener
import state.AppState

class VideoLanguageFragment : BaseFragment(), ItemClickListener<String> {
    private var mAdapter: LanguageAdapter? = null
    private var mCornerRadius = 0
    /**
     * Index of the current language. indexOf gives -1 when the code is not in the list, and every
     * row tap overwrites this with the tapped position.
     */
    private var mSelectedItemPos = 0
    private var panelWidth = 0
    /**
     * Pixel height of one grid row. The 30 is only a starting value: init replaces it before the
     * adapter is attached, and every size inside a view holder is a fraction of it.
     */
    private var mItemRowHeight = 30
    private var languages = ArrayList<String>()
    private var ids = ArrayList<String>()
    /**
     * Nullable, but each check uses == true, so null behaves like false.
     */
    var isVideoLanguage: Boolean? = false

    private fun init() {
        // Without a host activity, init stops before touching the header, the layout or the
        // adapter.
        if (activity == null) return
        val arguments = arguments

        if (arguments != null) {
            // The lists and the mode are read only when the names key is present, and getInstance
            // always writes all three. A list missing from the bundle keeps its empty default.
            if (arguments.containsKey("languageScreen")) {
                languages = arguments.getStringArrayList("languageScreen") ?: languages
                ids = arguments.getStringArrayList("languageIdScreen") ?: ids
                isVideoLanguage = arguments.getBoolean("Is_video_language")
            }
        }

        // Starts from the app locale's position in LocalizationCode. Video mode below replaces it
        // with the position of the active language in ids.
        mSelectedItemPos = LanguageVO.getInstance().LocalizationCode.indexOf(ActiveUserType.getLocaleLanguage())

        if (isVideoLanguage == true) {
            activity?.findViewById<CustomTextView>(ResourceIds.header_title)?.text =
                getString(R.string.settings_choose_video_language)
            mSelectedItemPos = ids.indexOf(ActiveUserType.getLanguage())
        }

        // Usable height is the screen minus the header, and 90% of that is shared among the rows.
        // Example: a 2000 px screen with a 200 px header gives 1620 px.
        val heightRatio = DeviceScreen.Height - LayoutParamsHelper.headerHeight()
        val heightScreen = (heightRatio * 0.9f).toInt()
        // The panel takes 80% of the width on tablets and 97% on phones. Example: a 1000 px phone
        // gives 970 px.
        val widthRatio = if (DisplayHelper.isTablet()) .8f else .97f
        panelWidth = (DeviceScreen.Width * widthRatio).toInt()

        // Rows shrink only once there are 12 or more languages; below that the height is split
        // into 6. From 12 on it is split by the grid's rows, 2 languages a row on tablets and 3
        // on phones. Example: 900 px with 8 languages gives 150 px, with 20 on a tablet 90 px.
        val columns = if (DisplayHelper.isTablet()) 2 else 3
        mItemRowHeight =
            (heightScreen.toFloat() / (if (languages.size / 2 >= 6) (languages.size + columns - 1) / columns else 6)).toInt()

        // Tablets get no top offset. Phones pass 65% of the screen height to initParams along with
        // the panel width.
        val marginTop = if (DisplayHelper.isTablet()) 0 else (DeviceScreen.Height * .65f).toInt()
        val pickerRecyclerView = requireView().findViewById<RecyclerView>(ResourceIds.recyclerView)
        LayoutParamsHelper.initParams(pickerRecyclerView, panelWidth, marginTop)

        // Same preference key the row click handler writes back to. The empty default means no row
        // starts out selected.
        val selectedLang = PreferenceData.getInstance().getStringSet("choosed_video_lag", HashSet())

        if (activity != null) {
            mAdapter = activity?.let { activity ->
                LanguageAdapter(
                    activity,
                    languages, ids, selectedLang,
                    this
                )
            }
        }

        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView)?.apply {
            // The spacing is 3% of the panel width, so 970 px gives 29 px.
            val divider = (panelWidth * .03f).toInt()
            addItemDecoration(
                SpaceItemDecoration(0, divider)
            )
        }

        // The column count must match the one used for the row height above, or the rows will not
        // fill the computed height.
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager =
            GridLayoutManager(
                activity,
                if (DisplayHelper.isTablet()) 2 else 3,
            )

        // Assigned only after mItemRowHeight is final, so every holder the adapter inflates is
        // sized from the real row height.
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val d: Drawable? =
            ResourceManager.getDrawable(context, R.drawable.settings_card_bg)
        // The corner radius is 70% of the card drawable's intrinsic height, so 60 px gives 42 px.
        // A missing drawable gives a radius of 0.
        mCornerRadius = ((d?.intrinsicHeight ?: 0) * 0.7f).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.languagepreference, container, false)
    }

    /**
     * Binds one row per entry of l. ids supplies each row's flag, and selectedLang holds the
     * selected row positions as decimal strings, kept in step with the saved preference.
     */
    inner class LanguageAdapter(
        val context: Context,
        val l: ArrayList<String>,
        val ids: ArrayList<String>,
        var selectedLang: MutableSet<String>,
        val callback: ItemClickListener<String>?) :
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
        /**
         * Taken from the context passed in rather than from the fragment's inflater.
         */
        val mInflater: LayoutInflater

        /**
         * These are indices in LocalizationCode that get compared with adapter positions. The
         * Tamil and Hindi rows turn bold only when l follows LocalizationCode order, and an absent
         * code gives -1, which matches no row.
         */
        private val mTamilPos =
            LanguageVO.getInstance().LocalizationCode.indexOf("ta")
        private val mHindiPos =
            LanguageVO.getInstance().LocalizationCode.indexOf("hi")

        private val TYPE_DEF_TOP = 100
        private val TYPE_DEF_MIDDLE = 101
        private val TYPE_DEF_BOTTOM = 102
        private val TYPE_DEF_SINGLE = 103
        private val TYPE_DEF_ALL = 104

        init {
            mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getItemCount(): Int {
            return l.size
        }

        /**
         * Every position returns TYPE_DEF_ALL, so every holder gets the background with all
         * corners rounded.
         */
        override fun getItemViewType(position: Int): Int {
            return TYPE_DEF_ALL
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {

            val language = l[position]
            // The flag is looked up by id with the "oval" style. ids must be at least as long as
            // l, since getItemCount counts l.
            val icon = LanguageVO.getInstance().getLangFlag(context, ids[position], "oval")
            holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)?.text = language

            holder.itemView.findViewById<ImageView>(ResourceIds.flag)?.setImageResource(icon)

            holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)
                ?.setTypeface(
                    ResourcesCompat.getFont(context, R.font.vagroundedblackssibold),
                    if (position == mTamilPos || position == mHindiPos) {
                        Typeface.BOLD
                    } else {
                        Typeface.NORMAL
                    }
                )

            // Selected rows use the fixed selected colour. Other rows get a state list built from
            // the normal and selected text colours.
            if (selectedLang.contains(position.toString())) {
                holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)?.setTextColor(
                    ResourceManager.getColor(
                        context,
                        R.color.clr_app_langauge_sel_txt
                    )
                )
            } else {
                holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)?.setTextColor(
                    DrawableManager.colorStateListFromResources(
                        context,
                        R.color.clr_app_langauge_txt,
                        R.color.clr_app_langauge_sel_txt,
                        R.color.clr_app_langauge_sel_txt,
                        null
                    )
                )
            }

            val isSelected = selectedLang.contains(position.toString())

            ViewVisibilityUtils.showInvisibleView(
                holder.itemView.findViewById<ImageView>(ResourceIds.tick),
                isSelected
            )

            // The selected state also drives the state list background set up in initBg.
            holder.itemView.setSelected(isSelected)
            holder.itemView.setOnClickListener {
                mSelectedItemPos = holder.adapterPosition

                // Selected positions are stored as strings; at least one stays selected
                if (selectedLang.contains(mSelectedItemPos.toString())) {

                    // Example: with {"0","3"}, tapping row 3 leaves {"0"}. Tapping row 0 after
                    // that changes nothing, because it is the last selected position.
                    if (selectedLang.size != 1) {
                        (selectedLang as MutableSet<String?>).remove(mSelectedItemPos.toString())
                        // The same set instance the adapter reads from is written back after each
                        // change, so the saved and displayed selections stay the same.
                        PreferenceData.getInstance()
                            .setStringSet("choosed_video_lag", selectedLang)
                    }
                } else {

                    (selectedLang as MutableSet<String?>).add(mSelectedItemPos.toString().trim())
                    PreferenceData.getInstance()
                        .setStringSet("choosed_video_lag", selectedLang)
                }
                // Rebinds every row, because the tick, text colour and selected state of any row
                // can change with the set.
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            // The view type is passed on to the holder, which uses it only to pick the background
            // shape.
            val v = mInflater.inflate(R.layout.adapter_settings_language, parent, false)
            return LanguageViewHolder(viewType, v)
        }

        inner class LanguageViewHolder(viewType: Int, itemView: View) : RecyclerView.ViewHolder(
            itemView
        ) {
            /**
             * Builds a state list drawable that uses selectedColor for two of its states, with
             * mCornerRadius for the corners. The view type picks which corners are rounded, and
             * any other type falls back to the overload without a radius.
             */
            private fun initBg(view: View?, viewType: Int) {
                val selectedColor = ResourceManager.getColor(context, R.color.clr_app_langauge_bg_sel)
                val bg: Drawable?
                bg = when (viewType) {
                    TYPE_DEF_SINGLE -> DrawableManager.createStateListDrawable(
                        0, selectedColor, selectedColor, null, 0, 0,
                        mCornerRadius.toFloat()
                    )
                    TYPE_DEF_TOP -> DrawableManager.createStateListDrawable(
                        0, selectedColor, selectedColor, null, 0, 0,
                        mCornerRadius.toFloat(),
                        CornerType.TOP
                    )
                    TYPE_DEF_BOTTOM -> DrawableManager.createStateListDrawable(
                        0, selectedColor, selectedColor, null, 0, 0,
                        mCornerRadius.toFloat(),
                        CornerType.BOTTOM
                    )
                    TYPE_DEF_ALL -> DrawableManager.createStateListDrawable(
                        0, selectedColor, selectedColor, null, 0, 0,
                        mCornerRadius.toFloat(),
                        CornerType.ALL
                    )
                    else -> DrawableManager.createStateListDrawable(
                        0,
                        selectedColor,
                        selectedColor,
                        null
                    )
                }
                view?.background = bg
            }

            /**
             * All sizes scale from mItemRowHeight. Example: a 100 px row gives a 90 px item, an 80
             * px flag, a 50 px tick, 10 px item padding and 20/30 px text side padding. Phones
             * also pass values of 1.75% and 1% of the screen height.
             */
            init {
                if (DisplayHelper.isTablet()) {
                    LayoutParamsHelper.initParams(
                        itemView,
                        0,
                        (mItemRowHeight * .9f).toInt()
                    )
                } else {
                    LayoutParamsHelper.initParams(
                        itemView, 0,
                        (mItemRowHeight * .9f).toInt(),
                        0,
                        (DeviceScreen.Height * .0175).toInt(),
                        0,
                        (DeviceScreen.Height * .01).toInt()
                    )
                }
                LayoutParamsHelper.initParams(
                    itemView.findViewById<ImageView>(ResourceIds.flag),
                    (mItemRowHeight * .8f).toInt()
                )
                LayoutParamsHelper.initParams(
                   itemView.findViewById<ImageView>(ResourceIds.tick),
                    (mItemRowHeight * .5f).toInt()
                )
                LayoutParamsHelper.padding(itemView, (mItemRowHeight * .10f).toInt())
                LayoutParamsHelper.padding(
                    itemView.findViewById<CustomTextView>(ResourceIds.txt),
                    (mItemRowHeight * .2f).toInt(),
                    0,
                    (mItemRowHeight * .3f).toInt(),
                    0
                )
                // Text size is in pixels: 32% of the row height when DeviceRatio is below 1.5,
                // otherwise 30%, so a 100 px row gets 32 or 30 px.
                itemView.findViewById<CustomTextView>(ResourceIds.txt)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemRowHeight * (if (DeviceScreen.DeviceRatio < 1.5f) .32f else .3f))
                initBg(itemView, viewType)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here and not in onCreate, because it calls requireView and needs the inflated
        // layout.
        init()
    }

    /**
     * Applies one language. In video mode position indexes ids; otherwise it indexes
     * LocalizationCode, so it must be valid for whichever list is used.
     */
    override fun onItemClick(viewId: Int, position: Int, item: String) {
        SoundService.playSound(activity, R.raw.gamebuttonclicked)

        if (isVideoLanguage == true) {
            ActiveUserType.setLanguage(ids[position])
            AppState.catSelectPos = 1

        } else {
            // Only this branch changes the app locale; the video branch leaves it as it is.
            ActiveUserType.setLocaleLanguage(LanguageVO.getInstance().LocalizationCode[position])

            LocaleContextWrapper.refreshLocale(
                activity,
                ActiveUserType.getLocaleLanguage()
            )
            if (activity != null) {
                activity?.findViewById<CustomTextView>(ResourceIds.header_title)?.text =
                    getString(R.string.settings_choose_language)

            }
        }

    }

    companion object {
        const val TAG = "VideoLanguageFragment"

        /**
         * The bundle keys written here must match the ones init reads. isVideo defaults to false,
         * which gives the app-language mode.
         */
        fun getInstance(
            tArray: ArrayList<String>,
            idArray: ArrayList<String>,
            isVideo: Boolean = false
        ): VideoLanguageFragment {
            val fragment = VideoLanguageFragment()
            val args = Bundle()
            args.putBoolean("Is_video_language", isVideo)
            args.putStringArrayList("languageScreen", tArray)
            args.putStringArrayList("languageIdScreen", idArray)
            fragment.arguments = args
            return fragment
        }
    }
}
