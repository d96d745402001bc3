/*
 * Shows a video browser for the active language: a category icon bar, a horizontally scrolling
 * video list, a language dropdown in the header, and a search mode. Category names and video ids
 * come from LanguageVideoCache for the active language. The ids for the selected category
 * (AppState.catSelectPos) go into catVideoList. getItemList turns them into VideoDataClass rows
 * for VideoListAdapter, and the same id list becomes the player's playlist. Typing in search is
 * debounced through a Handler and then filters the adapter. A language change, which may first go
 * through a parental control dialog (code 211030), rebuilds the categories and the list. Order
 * matters: onCreate fills the lists before the view exists, and onViewCreated sizes the category
 * bar before the adapter, and the header before the search box, because each later step reads
 * heights the earlier one sets.
 */
package com.syvinor.kidsongslcv.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listener.ButtonClickListener
import listener.ConnectivityListener
import listener.DialogClickListener
import listener.HomeTabListener
import listener.ScreenEventListener
import notification.SearchEventListener
import app.core.AnalyticsManager
import app.core.AppFileManager
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.log.Logger
import app.resources.ResourceIds
import state.AppState
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.adapter.CategoryIconAdapter
import com.syvinor.kidsongslcv.adapter.VideoListAdapter
import com.syvinor.kidsongslcv.constant.ConstantKey
import com.syvinor.kidsongslcv.customview.CustomDropDownTextView
import com.syvinor.kidsongslcv.customview.CustomEditText
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.YTHomeTabHeaderView
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog2
import com.syvinor.kidsongslcv.dialog.LanguageChooserDialog
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.model.AppConfig
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.LanguageDataLoader
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.model.VideoDataClass
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.GlideImageLoader
import com.syvinor.kidsongslcv.utility.InAppEventHolder
import com.syvinor.kidsongslcv.utility.LearnActivityUtils as LanguageVideoCache
import com.syvinor.kidsongslcv.learning.util.LinearSmoothScrollManager
import com.syvinor.kidsongslcv.utility.NetworkUtil
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.volley.ResponseHolder
import com.syvinor.kidsongslcv.volley.VolleyRequestManager
import org.json.JSONObject

/**
 * Header, category adapter, video adapter, search edit and dialogs all call back into this one
 * fragment through these interfaces; handlers it has no use for are left empty.
 */
class YTHomeFragment : BaseFragment(),
    HomeTabListener,
    ScreenEventListener,
    View.OnClickListener,
    ParentalControlDialog2.SubmitListener,
    ButtonClickListener,
    CategoryIconAdapter.CategoryIconListener,
    SearchEventListener,
    DialogClickListener,
    CustomEditText.TextEventListener {

    var catIconAdapter: CategoryIconAdapter? = null
    var offsetMargin: Int = 0
    /**
     * Video ids of the selected category, or of the whole language while searching; this same list
     * is handed to the player as its playlist.
     */
    var catVideoList: ArrayList<String>? = ArrayList()
    /**
     * Category names shown in the icon bar, indexed by AppState.catSelectPos; CategoryIconAdapter
     * is built on this very list.
     */
    var categoryIdList: ArrayList<String>? = ArrayList()
    /**
     * Typing schedules inputFinishChecker only while this is true.
     */
    var isSearchScreen = false
    private var mPublishListener: ConnectivityListener? = null

    /**
     * Time of the last accepted edit, read by inputFinishChecker.
     */
    private var lastTextEdit = 0L
    private var partialResult = false
    var customHomeTabHeaderView: YTHomeTabHeaderView? = null
    var mListView: RecyclerView? = null
    var mCategoryView: RecyclerView? = null
    var mVoiceMode = false
    var mListAdapter: VideoListAdapter? = null
    /**
     * Set in setAdapter; search mode places the list layout at 0.75 of this value, and search_back
     * restores 1.1 of it.
     */
    var adapterTopMargin: Int = 0

    /**
     * True while the clear button is hidden; setSearchIcon changes visibility only when the
     * requested state differs from this, so repeated calls do nothing.
     */
    private var mSearchOnOff = true
    /**
     * While false, text changes leave the clear button as it is; focus on the search edit or a
     * touch on it sets this back to true.
     */
    private var mKeyBoardMode = true
    /**
     * Set to 18% of screen height in setMenuHeaders; setCategorySearchParams uses it to centre the
     * search box vertically.
     */
    var headerHeight: Int = 0
    var footerHeight: Int = 0
    /**
     * Runs inputFinishChecker on the main thread 600 ms after an accepted edit; onTextChanged
     * removes any pending run first, so only the last edit of a burst filters.
     */
    private val handler = Handler()
    private val delay = 600L

    private var launchLocalLang: String? = ActiveUserType.getLocaleLanguage()
    /**
     * The language last applied by onLanguageClick, or the one active when the parental dialog
     * opened; onLanguageClick compares the clicked language against it.
     */
    private var tempCurrentLang: String? = ActiveUserType.getLanguage()


    /**
     * Filters the list once typing pauses. The run is posted 600 ms after lastTextEdit, and any
     * new edit cancels and reposts it, so the 300 ms check passes for a run that fires on its
     * delay.
     */
    private val inputFinishChecker = Runnable {
        if (System.currentTimeMillis() > lastTextEdit + delay - 300) {
            if (mListAdapter != null) {
                val searchMsg = requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).text.toString()

                // trim leading and trailing whitespace
                var st = 0
                // Drops characters whose code is at or below a space from both ends, with st and
                // end closing in from the two sides. Example: "  cat " gives st 2 and end 4, so
                // the search is "cat". All-blank text leaves st past end and yields an empty
                // search.
                var end = searchMsg.length - 1

                var start = true
                while (st <= end) {
                    val value = if (start) searchMsg[st].code else searchMsg[end].code
                    if (start) {
                        if (value <= ' '.code) {
                            st++
                        } else start = false
                    } else {
                        if (value <= ' '.code) {
                            end--
                        } else break
                    }
                }
                val search = searchMsg.subSequence(st, end + 1).toString()
                // Filtering goes through the Android Filter API, which does its work off the
                // calling thread and publishes results later.
                mListAdapter?.filter?.filter(search)
            }
        }
    }

    /**
     * Dialog type codes that OnSubmitBtnClickListener compares against.
     */
    companion object {
        val TAG = "YTHomeFragment"
        val PRO_APP_CODE = 100
        val PARENT_OPEN_CODE = 101
    }

    override fun onAnimationEnd() {}


    override fun onBeforeTextChanged(
        v: View?,
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    /**
     * Text holding a space is wiped at once, so the field never keeps a space. setText re-enters
     * these callbacks with empty text, which has no space, so the wipe does not repeat. Every
     * change cancels a pending filter run.
     */
    override fun onTextChanged(v: View?, s: CharSequence?, start: Int, before: Int, count: Int) {
        val value = s.toString()
        if (value.contains(" ")) {
            val searchText = requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit)
            searchText.setText("")
        }
        // An emptied field hides the clear button.
        if (s!!.length == 0) {
            setSearchIcon(true)
        }
        handler.removeCallbacks(inputFinishChecker)
    }

    /**
     * Edits holding a space are skipped, because onTextChanged has already cleared them. Otherwise
     * the clear button follows whether any text exists, the edit time is stored, and the filter is
     * scheduled, but only on the search screen.
     */
    override fun onAfterTextChanged(v: View?, s: Editable?) {
        val value = s.toString()
        if (!value.contains(" ")) {
            if (mKeyBoardMode) {
                if (s != null && s.length > 0) setSearchIcon(false)
                else setSearchIcon(true)
            }
            lastTextEdit = System.currentTimeMillis()
            if (isSearchScreen)
                handler.postDelayed(inputFinishChecker, delay)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            mKeyBoardMode = true
        }
    }

    /**
     * Touching the field returns it to keyboard mode, so the clear button again tracks the text.
     */
    override fun onEditTouched(v: View?) {
        mKeyBoardMode = true
        mVoiceMode = false
    }

    override fun onKeyboardShow(keyHeight: Int, screenHeight: Int) {}

    override fun onKeyboardHide(keyHeight: Int, screenHeight: Int) {

    }


    /**
     * Empty ids are ignored. Without a connection, an internet notice is shown instead of
     * playback. With one, the player activity gets catVideoList as its playlist, together with the
     * tapped id and the active language.
     */
    override fun OnPlayBtnClickedListener(
        viewHolder: VideoListAdapter.VideoViewHolder?,
        vId: String?
    ) {
        val youtubeVId = vId
        if (AppUtils.isNullOrEmpty(youtubeVId)) return
        else {
            if (!NetworkUtil.getInstance().checkInternetConnection(activity)) {
                InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                    activity,
                    getString(R.string.al_act_internet_req_title), "", getString(R.string.al_internet_req_try_again_msg),
                    getString(R.string.al_ok_btn), "", null, 1029
                )
            } else {
                val mBundle = Bundle()
                mBundle.putStringArrayList("myPlaylist", catVideoList)
                mBundle.putString("videoId", youtubeVId)
                mBundle.putBoolean("isRecommendedList", false)
                mBundle.putString("player_language", ActiveUserType.getLanguage())
                NavigationManager.getInstance().setVideoPlayerActivity(activity, mBundle, true)
            }
        }
    }

    override fun OnItemMenuClicked(viewHolder: VideoListAdapter.VideoViewHolder?, vId: String?) {
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onHeaderTabClick(v: View?) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        val id = v?.id
        when (id) {
            R.id.yt_back -> {
                // Clearing the list references before finishing makes later null-checked adapter
                // calls skip their work.
                mListView = null
                mListAdapter = null
                activity?.finish()
            }
            R.id.id_search_icon -> {
                // Search covers every video id of the active language, not only the current
                // category. The ids replace catVideoList, so a tapped result plays within that
                // full list.
                isSearchScreen = true
                catVideoList?.clear()
                val language = ActiveUserType.getLanguage()
                val vIds = LanguageVideoCache.getVideosId(language)
                vIds?.let { catVideoList?.addAll(it) }

                val vPI = getItemList(catVideoList)
                vPI?.let { mListAdapter?.refresh(it) }
                mListAdapter?.notifyDataSetChanged()

                showNoResultFound(false)
                requireView().findViewById<View>(ResourceIds.searchLyt).visibility = View.VISIBLE
                requireView().findViewById<View>(ResourceIds.headerLyt).visibility = View.GONE
                mCategoryView?.visibility = View.GONE
                // Moves the list layout up to 0.75 of adapterTopMargin while the header and
                // category bar are hidden.
                LayoutParamsHelper.initParams(requireView().findViewById(ResourceIds.id_my_recycler_view_lyt), 0, 0, 0, (adapterTopMargin * 0.75f).toInt())
            }
        }
    }

    /**
     * Sets headerHeight, which setCategorySearchParams reads, so this must run before it. The back
     * button is a square 1.02 times the icon size, offset by a fifth of its side, and the
     * no-result text is sized at 5% of screen height.
     */
    private fun setMenuHeaders() {
        headerHeight = (DeviceScreen.Height * 0.18f).toInt()
        val iconSize = LayoutParamsHelper.ytIconSize()
        val barWidth = (LayoutParamsHelper.ytIconSize() * 1.02).toInt()
        val backHeadPT = (barWidth * 0.2).toInt()
        LayoutParamsHelper.setRelativeLayoutParams(requireView().findViewById(ResourceIds.search_back), barWidth, barWidth, backHeadPT, backHeadPT)
        requireView().findViewById<ImageView>(ResourceIds.search_back).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(ResourceIds.id_no_result_found).text =
            "${getString(R.string.search_no_results_msg)}!"
        requireView().findViewById<CustomTextView>(ResourceIds.id_no_result_found)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Height * 0.05f)
        LayoutParamsHelper.setRelativeParams(
            requireView().findViewById<CustomTextView>(ResourceIds.id_no_result_found),
            0, 0, 0, (DeviceScreen.Height * 0.5f).toInt()
        )

        requireView().findViewById<RelativeLayout>(ResourceIds.yt_home_root).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ResourceIds.id_my_recycler_view_lyt).setOnClickListener(this)
    }

    /**
     * Shows the given language list in the header dropdown with selectedValue marked, and opens it
     * once the list is built (setDDList builds it on the next loop pass). If the language chooser
     * moved the video language off one no longer chosen, its videos are loaded: onLanguageClick
     * compares with the language held when the quiz opened.
     */
    fun opendropdownlist(items: ArrayList<String>, selectedValue: Int) {
        val dropDown = requireView().findViewById<CustomDropDownTextView>(ResourceIds.id_lang_drop_down_txt)
        dropDown.setDDList(items, selectedValue, true)
        dropDown.post { dropDown.showDD() }
        // The index is one-based into languageIdsList, matching the index-1 lookup in
        // onLanguageClick; here it names the active language, so only a differing tempCurrentLang
        // causes a reload.
        onLanguageClick(LanguageVO.getInstance().languageIdsList.indexOf(ActiveUserType.getLanguage()) + 1)
    }

    /**
     * Builds the dropdown entries from the saved language choice and sets AppState.dropDownItemPos
     * to the active language's row in that list.
     */
    private fun getDropDownlist(): ArrayList<String> {

        // Each saved string is parsed as an index into languageNames and compared with the active
        // language's index in languageIdsList, so both lists are read in the same order.
        val learningLanguage = PreferenceData.getInstance().getStringSet("choosed_video_lag", HashSet())
        val localeLanguages = LanguageVO.getInstance().languageIdsList
        // position of the item selected.
        AppState.dropDownItemPos = localeLanguages.indexOf(ActiveUserType.getLanguage())
        val languageMap = ArrayList<String>()
        val languages = resources.getStringArray(R.array.languageNames)
        val mainList = ArrayList(languages.toList())
        Logger.verbose("dsfdlfjdsjf", "\${mainList}" + mainList)


        // Walks the set in its iteration order. Example: the set yields 2 then 5 and the active
        // index is 5; 2 adds a name, 5 matches and sets the position to 1, and the prepend below
        // makes it 2.
        for (pos in learningLanguage) {
            val position = pos.toInt()
            if (AppState.dropDownItemPos == position) {
                AppState.dropDownItemPos = languageMap.size
            }
            languageMap.add(mainList[position])
        }
        // Putting "Edit Language" at row 0 shifts every language down one row, hence the
        // increment.
        languageMap.add(0, "Edit Language")
        ++AppState.dropDownItemPos
        return languageMap
    }

    /**
     * Sends stored watch counts only with a connection and only once the upload key exists: once
     * per session in session mode, otherwise at most once per day.
     */
    fun checkAndUpdateVideoWatchCountToServer() {
        if (!NetworkUtil.getInstance().checkInternetConnection(activity)) {
            return
        }
        if (PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
            if (AppConfig.getInstance().isVideoAnanlyticsBySession) {
                sendDataToMostViewedCountServerBySession()
            } else {
                var canSendToServer: Boolean
                val pref = PreferenceData.getInstance()
                if (pref.IsKeyContains("***viewedcounttimestamkey*&&&*")) {
                    canSendToServer = false
                    val todayTime = System.currentTimeMillis()
                    val projectStartTime = pref.getTimeStamp("***viewedcounttimestamkey*&&&*").toLong()
                    val diff = todayTime - projectStartTime
                    // Whole days since the stored time. Example: 30 hours is 108,000,000 ms,
                    // giving day 1, so the send happens and the time resets; 20 hours gives day 0,
                    // so nothing is sent.
                    val day = diff / (1000 * 60 * 60 * 24)
                    canSendToServer = (day > 0)
                    if (canSendToServer) {
                        pref.setTimeStamp(
                            "***viewedcounttimestamkey*&&&*",
                            System.currentTimeMillis()
                        )
                    }
                } else {
                    // With no stored time, the first call records now and sends straight away.
                    pref.setTimeStamp(
                        "***viewedcounttimestamkey*&&&*",
                        System.currentTimeMillis()
                    )
                    canSendToServer = true
                }
                if (canSendToServer) {
                    VolleyRequestManager.getInstance().sendWatchCountToServer()
                }
            }
        }
    }

    /**
     * AppState.mEverySessionWatchCountUpdated is set before sending, so one session sends once
     * even if the request fails; any exception is printed and dropped.
     */
    private fun sendDataToMostViewedCountServerBySession() {
        try {
            // check whether data was already sent to server in this session
            if ((!AppState.mEverySessionWatchCountUpdated)
                && PreferenceData.getInstance().IsKeyContains("LocalStockUpload")
            ) {
                AppState.mEverySessionWatchCountUpdated = true
                VolleyRequestManager.getInstance().sendWatchCountToServer()
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Loads categories and the selected category's ids before the view exists, so setAdapter has
     * items to show on its first build.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reSetCategoryIds()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceSate: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_yt_home, container, false)
    }

    /**
     * The order is fixed: categoryView sets footerHeight, setAdapter reads it, and setMenuHeaders
     * sets headerHeight before setCategorySearchParams uses it.
     */
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        customHomeTabHeaderView = view.findViewById(R.id.headerLyt)
        mListView = view.findViewById(R.id.video_recycler)
        mCategoryView = view.findViewById(R.id.categoryIcon_recycler)
        GameSoundPlayer.getCategorySound(activity)
        categoryView()
        setAdapter()
        requireView().findViewById<ImageView>(ResourceIds.search_back).setOnClickListener(this)
        checkAndUpdateVideoWatchCountToServer()
        setMenuHeaders()
        setCategorySearchParams()
    }

    /**
     * Removing every pending post stops inputFinishChecker from calling requireView after the view
     * is gone, where requireView would throw IllegalStateException.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        mListView?.removeAllViews()
        mListAdapter = null
    }

    /**
     * Sizes the category bar from screen width and the icon drawable, fills the language dropdown,
     * and attaches the category adapter.
     */
    private fun categoryView() {
        val categoryHeight = 0.18F

        footerHeight = if (context?.resources?.getBoolean(R.bool.is_mobile) == true ||
            DeviceScreen.DeviceRatio > 1.5
        ) {
            (DeviceScreen.Height * 0.2407f)
        } else {
            (DeviceScreen.Height * categoryHeight)
        }.toInt()

        offsetMargin = (DeviceScreen.Width * 0.125f).toInt()

        val determineSize = GlideImageLoader.getInstance()
            .getDrawableSize(this.activity, R.drawable.babytaku_active)

        // Icon width is the truncated eighth of the screen width times 0.95, shrunk by 1.4, with
        // height kept to the drawable's ratio. Example: width 1920 gives 240, then 228, then 162;
        // with size values 200 and 150, the height is 121.
        val categoryW = ((DeviceScreen.Width / 8.0f).toInt() * 0.95f).toInt()

        val largeSize = (categoryW / 1.4f).toInt()
        val mCateIconHeight = ((largeSize.toFloat() / determineSize[0]) * determineSize[1]).toInt()
        // The icon height replaces the earlier footerHeight value, and setAdapter later reads it
        // as the footer height.
        footerHeight = mCateIconHeight

        Logger.verbose("dfdlsfdslf", "footerHeight " + footerHeight)
        Logger.verbose("dfdlsfdslf", "mCateIconWidth " + largeSize)
        Logger.verbose("dfdlsfdslf", "mCateIconHeight " + mCateIconHeight)
        LayoutParamsHelper.initParams(mCategoryView, 0, (footerHeight * 1.25).toInt(), (offsetMargin * 0.825f).toInt())

        mCategoryView?.layoutManager = activity?.let { mActivity -> LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false) }

        activity?.let { mActivity ->
            customHomeTabHeaderView?.setDropdownMenu(this)
        }
        // The dropdown lists the chosen video languages after "Edit Language".
        customHomeTabHeaderView?.findViewById<CustomDropDownTextView>(ResourceIds.id_lang_drop_down_txt)
            ?.setDDList(getDropDownlist(), AppState.dropDownItemPos, true)

        // The adapter holds categoryIdList itself; onLanguageClick refreshes it explicitly after
        // that list changes.
        catIconAdapter = activity?.let { mActivity -> CategoryIconAdapter(mActivity, this, categoryIdList) }
        catIconAdapter?.setItemHeight(footerHeight)
        mCategoryView?.adapter = catIconAdapter
        // Restores the selection kept in AppState across fragment instances.
        catIconAdapter?.setSelPosition(AppState.catSelectPos)
    }

    /**
     * Lays out the search bar. Example at 1920 by 1080: the bar is 140 px high, and the edit is
     * 1152 px wide by 84 px, or 77 px when the ratio is under 1.5, centred horizontally.
     */
    private fun setCategorySearchParams() {

        val searchEWidth = (DeviceScreen.Width * 0.6f).toInt()
        val headHeight = (DeviceScreen.Height * 0.13).toInt()
        var searchEHeight = (headHeight * 0.6f).toInt()
        if (DeviceScreen.DeviceRatio < 1.5) {
            searchEHeight = (headHeight.toFloat() * 0.55f).toInt()
        }

        LayoutParamsHelper.setRelativeParams(
            requireView().findViewById(ResourceIds.id_yt_search_lyt), ViewGroup
                .LayoutParams.MATCH_PARENT, headHeight.toInt()
        )

        LayoutParamsHelper.setRelativeParams(
            requireView().findViewById(ResourceIds.id_yt_edit_text_lyt),
            searchEWidth,
            searchEHeight,
            ((DeviceScreen.Width - searchEWidth) / 2.0f).toInt(),
            ((headerHeight - searchEHeight) / 2.0f).toInt()
        )

        // The clear button matches the edit height, and its width keeps the drawable's own ratio.
        val searchCancelDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_category_search_clear)
        val cancelDrawHeight = (searchEHeight.toFloat() / searchCancelDrawable!!.intrinsicHeight)
        val cancelDrawWidth = (cancelDrawHeight * searchCancelDrawable.intrinsicWidth).toInt()

        val lPadding = (searchEWidth * 0.02f).toInt()
        requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).setPadding(
            lPadding,
            0, 0, 0
        )
        LayoutParamsHelper.setRelativeParams(
            requireView().findViewById(ResourceIds.id_yt_search_clear_img_btn),
            cancelDrawWidth,
            searchEHeight
        )

        // Text is 52% of the edit height, dropping to 40% on screens with a ratio under 1.5.
        requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, searchEHeight.toFloat() * 0.52f
        )
        if (DeviceScreen.DeviceRatio < 1.5)
            requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, searchEHeight.toFloat() * 0.4f
            )

        LayoutParamsHelper.initParams(requireView().findViewById(ResourceIds.searchLyt), 0, headHeight.toInt())
        requireView().findViewById<ImageButton>(ResourceIds.id_yt_search_clear_img_btn).setOnClickListener(this)
        requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).init(
            activity, this
        )
    }

    /**
     * true hides the clear button and false shows it; mSearchOnOff suppresses calls that would not
     * change anything.
     */
    private fun setSearchIcon(flag: Boolean) {
        if (flag) {
            if (!mSearchOnOff) {
                mSearchOnOff = true
                ViewVisibilityUtils.showHideView(requireView().findViewById<ImageButton>(ResourceIds.id_yt_search_clear_img_btn), false)
            }
        } else {
            if (mSearchOnOff) {
                mSearchOnOff = false
                ViewVisibilityUtils.showHideView(requireView().findViewById<ImageButton>(ResourceIds.id_yt_search_clear_img_btn), true)
            }
        }
    }

    /**
     * Returns null for a null name, and otherwise whatever the cache holds for that category in
     * the active language.
     */
    fun getCatVideoList(catName: String?): ArrayList<String>? {
        Logger.info(TAG, "itemList:catName: $catName")
        var list: ArrayList<String>? = null
        if (catName != null) {
            val language = ActiveUserType.getLanguage()
            list = LanguageVideoCache.getVideoWithCategory(language, catName)
        }
        return list
    }

    /**
     * Builds adapter rows in id order, skipping ids whose properties are not valid in
     * AppDataStore. It always returns a list, which is empty for a null or empty input.
     */
    private fun getItemList(categoryVideosList: ArrayList<String>?): ArrayList<VideoDataClass> {

        val itemList: ArrayList<VideoDataClass> = ArrayList()
        categoryVideosList?.forEach { item ->
            if (AppDataStore.getInstance().getVideoPropertyKeyValid(item)) {
                val videoPropertyList = AppDataStore.getInstance().getVideoPropertyList(item)
                val mThumbnailName = videoPropertyList.getmThumbnailName()
                Logger.info(TAG, "itemList[position] mThumbnailName " + videoPropertyList.getmThumbnailName() + ", " + mThumbnailName)
                // An id found in the latest-video list is marked as viewed.
                val isViewed = ResponseHolder.getInstance().getLatest_Video().contains(item)

                val vd = VideoDataClass(
                    item,
                    videoPropertyList.getmDisplayName(),
                    videoPropertyList.getVideoCategoryName(),
                    mThumbnailName,
                    videoPropertyList.getVideoSizes(),
                    videoPropertyList.getmYoutubeId(),
                    videoPropertyList.getmCompilationYoutubeId(),
                    videoPropertyList.getSearchTag(),
                    0,
                    false,
                    isViewed
                )
                itemList.add(vd)
            }
        }
        return itemList
    }

    /**
     * Disabling also drops focus and hides the clear button, so no stale clear action stays
     * visible.
     */
    private fun enableSearch(enable: Boolean) {
        if (enable) {
            val mSearchEdit = requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit)
            mSearchEdit.isEnabled = true
            mSearchEdit.isFocusable = true
            mSearchEdit.isFocusableInTouchMode = true
        } else {
            val mSearchEdit = requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit)
            mSearchEdit.isEnabled = false
            mSearchEdit.isFocusable = false
            mSearchEdit.clearFocus()
            ViewVisibilityUtils.showHideView(requireView().findViewById<ImageButton>(ResourceIds.id_yt_search_clear_img_btn), false)
        }
    }

    /**
     * Rebuilds categoryIdList for the active language and reloads catVideoList for the selected
     * category.
     */
    private fun reSetCategoryIds() {
        categoryIdList?.clear()
        val language = ActiveUserType.getLanguage()
        val localeCategories = LanguageVideoCache.getCategoryNameList(language)
        if (localeCategories != null) {
            categoryIdList?.addAll(localeCategories)
        }
        Logger.verbose("fsdfsf0", "catelist$categoryIdList")
        // "Search" is not a real category, so it never gets an icon.
        if (categoryIdList?.contains("Search") == true) {
            categoryIdList?.remove("Search")
        }
        // After a playlist link or the config's event, the saved playlist shows once as the first
        // category (its Title, and its videos for this language), if the saved reply holds it.
        if (AppState.DeepLinkInAppEventNeedToShow) {
            AppState.DeepLinkInAppEventNeedToShow = false
            val name = PreferenceData.getInstance().getStringData("deeplink_inappeventTitle")
            val saved = AppFileManager.getInstance().readPlistDataFromFile(requireContext(), AppFileManager.getInstance().mInAppEventFilePath) ?: ""
            if (AppUtils.isJSONValid(saved) && JSONObject(saved).optJSONObject(name) != null) {
                val title = LanguageVideoCache.getInAppEventTitle("Title")
                LanguageVideoCache.mLanguageWithCategoryList[language + title] =
                    LanguageVideoCache.getInAppEventListFromFile(name, true)
                categoryIdList?.add(0, title)
                AppState.catSelectPos = 0
                InAppEventHolder.INSTANCE.inAppEventDetails?.takeIf { it.playlistName == name }?.let {
                    PreferenceData.getInstance().setVersionData(ConstantKey.INAPPEVENT_VERSION, it.version.toFloat())
                }
            }
        }
        // catVideoList is emptied first, so it stays empty if catSelectPos is past the end of the
        // categories.
        if ((catVideoList?.size ?: 0) > 0) {
            catVideoList?.clear()
        }
        if ((categoryIdList?.size ?: 0) > AppState.catSelectPos) {
            val cvList = getCatVideoList(categoryIdList?.get(AppState.catSelectPos))
            if (cvList != null) {
                catVideoList?.addAll(cvList)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reSetVideoList(boolean: Boolean) {

        if (boolean) {
            if ((catVideoList?.size ?: 0) > 0) {
                catVideoList?.clear()
            }
            // catSelectPos must be a valid index into categoryIdList here, because get throws
            // otherwise.
            val cvList = getCatVideoList(categoryIdList?.get(AppState.catSelectPos))
            if (cvList != null) {
                catVideoList?.addAll(cvList)
            }
        }
        val vPI = getItemList(catVideoList)
        vPI?.let { mListAdapter?.refresh(it) }
        mListAdapter?.notifyDataSetChanged()
        mListView?.scrollToPosition(0)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter() {
        mListAdapter?.notifyDataSetChanged()
    }

    /**
     * Chooses the list layout, builds the adapter from catVideoList, and places the list layout
     * between the header and the footer.
     */
    fun setAdapter() {
        val isMobile = context?.resources?.getBoolean(R.bool.is_mobile)
        Logger.verbose("mobiletest", "$isMobile")
        Logger.verbose("mobiletest", "mmm ${DeviceScreen.DeviceRatio}")
        // Phones get one horizontally scrolling row; other devices get a horizontal grid of two
        // rows.
        if (isMobile == true) {
            mListView?.layoutManager = activity?.let { mActivity -> LinearSmoothScrollManager(mActivity, RecyclerView.HORIZONTAL, false) }
        } else {
            mListView?.layoutManager =
                activity?.let { GridLayoutManager(it, 2, RecyclerView.HORIZONTAL, false) }
        }
        mListAdapter = activity?.let {
            VideoListAdapter(
                it,
                this,
                getItemList(catVideoList),
                this
            )
        }

        val adaptViewHeight = (customHomeTabHeaderView?.getHeaderHeight() ?: 0) + footerHeight
        val newH = (DeviceScreen.Height - adaptViewHeight)
        // space is half of 1% of newH. Example: height 1080, header 194, footer 121 give newH 765
        // and space 3.8, so adapterTopMargin is 197 + 121 = 318.
        val space = (newH - 0.99f * newH) / 2.0f
        adapterTopMargin = ((customHomeTabHeaderView?.getHeaderHeight() ?: 0) + space).toInt() + footerHeight
        Logger.info(
            TAG, "adaptViewHeight headerLyt:: ${customHomeTabHeaderView?.getHeaderHeight()}, " +
                    "id_home_footer:: $footerHeight, adaptViewHeight:: $adaptViewHeight, adapterTopMargin:: $adapterTopMargin, " +
                    "Height ${DeviceScreen.Height},  adapterSpace $newH"
        )
        val adapterTemp = requireView().findViewById<RelativeLayout>(ResourceIds.id_my_recycler_view_lyt)
        LayoutParamsHelper.initParams(adapterTemp, 0, newH, (adapterTopMargin * 0.1f).toInt(), (adapterTopMargin * 1.1f).toInt())

        mListAdapter?.marginOffset = offsetMargin
        mListAdapter?.adapViewHeight = newH
        mListView?.adapter = mListAdapter
    }

    /**
     * Also returns the list to its start when the message is hidden.
     */
    override fun showNoResultFound(flag: Boolean) {
        ViewVisibilityUtils.showHideView(requireView().findViewById<CustomTextView>(ResourceIds.id_no_result_found), flag)
        if (!flag) {
            mListView?.scrollToPosition(0)
        }
    }

    /**
     * The host activity must implement ConnectivityListener; any other activity makes attachment
     * throw.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mPublishListener = activity as ConnectivityListener

        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OnViewCreatedListener")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 211030 is the code onLanguageClick gives the parental dialog, so passing the check opens the
     * language chooser; PARENT_OPEN_CODE leads to settings instead.
     */
    override fun OnSubmitBtnClickListener(dialogType: Int) {
        if (dialogType == PRO_APP_CODE) {
            // nothing to do for the pro app dialog
        } else if (dialogType == PARENT_OPEN_CODE) {
            NavigationManager.getInstance().setSettingsActivity(activity)
        } else if (dialogType == 211030) {
            val mfm = fragmentManager
            mfm?.let { LanguageChooserDialog.getInstance(1).show(it, "LanguageChooserDialog") }
        }
    }

    override fun onDialogDownloadBtnClickListener(downloadVID: Int) {
    }

    override fun onCancelBtnClickListener(dialogType: Int) {
    }

    /**
     * The sound plays on every tap, but the list reloads only when a different category is chosen.
     */
    override fun onCatIconSelected(position: Int) {
        var pos = position
        var isSame = false
        GameSoundPlayer.playCategorySound(pos, activity)
        if (position != AppState.catSelectPos) {
            AppState.catSelectPos = position
            isSame = false
        } else isSame = true

        if (!isSame) reSetVideoList(true)
    }

    override fun onListItemClicked(resId: Int) {}

    private fun hideKeyBoard() {
        requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).hideKeyboardLogic(-1, false)
    }

    /**
     * Leaves voice mode, resumes the background music, re-enables the field, and shows the list
     * layout; with false, the search text is also cleared.
     */
    private fun keyboardMode(isLocalLang: Boolean) {

        mVoiceMode = false
        AppState.IsStartBgMusic = true
        BackgroundMusicPlayer.getInstance().resumeMusic(activity)
        enableSearch(true)
        if (!isLocalLang) {
            val mSearchText = requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit)
            mSearchText.isFocusable = true
            mSearchText.setText("")
        }
        val lytClose = requireView().findViewById<RelativeLayout>(ResourceIds.id_my_recycler_view_lyt)
        lytClose.visibility = View.VISIBLE
    }

    override fun onButtonClick(buttonID: Int) {

    }

    /**
     * Handles the clear button, taps outside the field (which hide the keyboard) and the search
     * back arrow.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.id_yt_search_clear_img_btn -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                val inputTextField = requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit)
                val searchTxt = inputTextField.text.toString()
                // On an empty field the clear button opens the keyboard; otherwise it clears the
                // text.
                if (searchTxt.length == 0) {
                    inputTextField.requestFocus()
                    inputTextField.isCursorVisible = true
                    inputTextField.SetShowKeyboard()
                } else
                    inputTextField.setText("")
            }
            R.id.yt_home_root -> {
                hideKeyBoard()
            }
            // Leaves search: clears the text, restores the header, the category bar and the list
            // layout at 1.1 of adapterTopMargin, and reloads the selected category's videos.
            R.id.search_back -> {
                isSearchScreen = false
                showNoResultFound(false)
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                requireView().findViewById<CustomEditText>(ResourceIds.id_yt_search_edit).setText("")
                hideKeyBoard()
                // Re-applies the active language, as opendropdownlist does. It only reloads if that
                // differs from the current or saved language.
                onLanguageClick(LanguageVO.getInstance().languageIdsList.indexOf(ActiveUserType.getLanguage()) + 1)
                requireView().findViewById<View>(ResourceIds.searchLyt).visibility = View.GONE
                requireView().findViewById<View>(ResourceIds.headerLyt).visibility = View.VISIBLE
                LayoutParamsHelper.initParams(requireView().findViewById(ResourceIds.id_my_recycler_view_lyt), 0, 0, 0, (adapterTopMargin * 1.1f).toInt())
                mCategoryView?.visibility = View.VISIBLE
                keyboardMode(false)
                reSetVideoList(true)
            }
        }
    }

    /**
     * Index 211030 opens the parental gate; any index from 1 up picks languageIdsList[index-1].
     */
    override fun onLanguageClick(index: Int) {
        // 211030 opens the parental control dialog instead of switching language
        if (index == 211030) {
            val mParentControlDialog = InstanceProvider.getInstance().parentalControlDialog
            val mFM = requireActivity().supportFragmentManager
            if (mParentControlDialog != null) {
                mParentControlDialog.show(mFM, mParentControlDialog.mDialogTag)
                mParentControlDialog.setDialogListener(this, 211030)
            }
            tempCurrentLang = ActiveUserType.getLanguage()
        } else if (index >= 1) {

            val lan = LanguageVO.getInstance().languageIdsList[index-1]
            // A reload happens when the clicked language differs from the active one or from
            // tempCurrentLang. Picking the active language therefore reloads only if
            // tempCurrentLang was left on another value.
            if (lan != ActiveUserType.getLanguage() || lan != tempCurrentLang
            ) {

                ActiveUserType.setLanguage(lan)
                tempCurrentLang = lan
                AnalyticsManager.getInstance().setEventName("VideoLanguage").setId(ActiveUserType.getLanguage()).setVariant("Video Section").startTracking()

                // Cached category data is cleared and reloaded for the new language before the
                // categories are rebuilt, and selection resets to the first category.
                AppDataStore.getInstance().clearCategoryValue()
                LanguageDataLoader.getInstance().ReSetValue(lan)
                AppState.catSelectPos = 0
                reSetCategoryIds()
                // false keeps the ids that reSetCategoryIds just loaded, and then the icon bar is
                // refreshed from the new names.
                reSetVideoList(false)
                categoryIdList?.let { catIconAdapter?.refreshList(it) }
                catIconAdapter?.setSelPosition(0)
            }
        }
    }
}
