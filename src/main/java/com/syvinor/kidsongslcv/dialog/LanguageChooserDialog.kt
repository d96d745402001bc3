/*
 * Shows a full-screen dialog where the user picks either the app language (one choice) or a set of
 * video languages (several choices), depending on an int argument set through getInstance. init
 * sizes every view from the screen height, fills a four-column grid from LanguageVO and wires the
 * done and close buttons. The inner adapter holds the selection: mSelectedItemPos for the app
 * language, and per-row flags mirrored to the "choosed_video_lag" preference set for video
 * languages. Pressing done runs updateLanguage to apply the choice, then reports to the host's
 * DialogDismissListener and dismisses. The close button only dismisses, but video toggles are
 * already saved by then.
 */
package com.syvinor.kidsongslcv.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import listener.ButtonClickListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomButtonView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

import app.core.AnalyticsManager
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.core.LocaleContextWrapper
import app.drawable.DrawableManager
import app.drawable.ResourceManager
import app.log.Logger
import app.resources.ResourceIds

import decoration.SpaceItemDecoration
import listener.DialogDismissListener

import java.util.ArrayList
import java.util.HashSet

/**
 * Implements ButtonClickListener because init passes this to the done button's setAttributes, so a
 * tap on done arrives in onButtonClick.
 */
class LanguageChooserDialog : BaseDialogFragment(), ButtonClickListener {
    /**
     * The host activity, cast in onAttach. Only onButtonClick notifies it; the close button
     * dismisses without a callback.
     */
    private var mCallback: DialogDismissListener? = null
    private var mAdapter: LanguageAdapter? = null
    /**
     * Either APP_LANGUAGE or VIDEO_LANGUAGE. init reads it from the arguments before building the
     * adapter, whose init block and click handlers branch on it, so that order must hold.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style here; onStart then makes the window transparent and full-screen.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_lang_prefs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onStart() {
        super.onStart()
        // Back and outside taps cannot close the dialog, so it ends only through done or close.
        // The full-screen window also makes screen coordinates match view coordinates, which the
        // close button placement in init relies on.
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setWindowAnimations(0)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    private fun init() {
        // Returns early when the fragment is detached, because every size below needs
        // requireContext().
        if(context == null){
            return
        }

        // A missing argument falls back to 0, which is APP_LANGUAGE.
        type = arguments?.getInt(LANGUAGE_TYPE) ?: 0


        // Squarer screens get a shorter dialog. For example, ratio 1.33 at height 1536 gives 768,
        // and ratio 1.78 at height 1080 gives 810.
        val dialogHeight: Int =
            if (DeviceScreen.DeviceRatio <= 1.5) {
                (DeviceScreen.Height * 0.5f).toInt()
            } else {
                (DeviceScreen.Height * 0.75f).toInt()
            }
        val dialogWidth = LayoutParamsHelper.widthProportional(
            requireContext(),
            R.drawable.common_whats_new_bg,
            dialogHeight
        )
        // All sizes from here on are fractions of dialogHeight, so the layout scales with the
        // screen. At dialogHeight 800, the header is 120, the padding 12, an item 112 and the done
        // button 80.
        val headerHeight = (dialogHeight * 0.15f).toInt()
        val headerWidth = LayoutParamsHelper.widthProportional(
            requireContext(),
            R.drawable.common_whats_new_header,
            headerHeight
        )
        val padding = (dialogHeight * 0.015f).toInt()
        val itemHeight = (dialogHeight * 0.14f).toInt()
        DisplayHelper.isTablet()
        val recyclerWidth = (dialogWidth * 0.91f).toInt()
        // Four and a half rows of items plus 2%. With itemHeight 100 this is (100 + 2) * 4.5 =
        // 459, so a fifth row shows only in part.
        val recyclerHeight = ((itemHeight + (itemHeight * 0.02f)) * 4.5).toInt()
        val recyclerTopMargin = (dialogHeight * 0.03f).toInt()

        val doneButtonHeight = (dialogHeight * 0.1f).toInt()
        val doneButtonWidth = LayoutParamsHelper.widthProportional(
            requireContext(),
            R.drawable.ic_pink_add_playlist_normal,
            doneButtonHeight
        )
        // The right edge of a horizontally centred dialog.
        val closeButtonBaseY = ((DeviceScreen.Width - dialogWidth) / 2 + dialogWidth)
        // The button's left edge is 1.85 icon sizes in from the dialog's right edge.
        val closeButtonLeft =
            ((closeButtonBaseY - (LayoutParamsHelper.iconSize() * 1.85)).toInt())
        // Half the icon is taken off the centred dialog's top, so the icon's centre sits on that
        // top edge. At height 1080, dialogHeight 810 and icon 100, this gives 85, with the dialog
        // top at 135.
        val closeButtonTop =
            (DeviceScreen.Height - dialogHeight - LayoutParamsHelper.iconSize()) / 2
        val doneButtonBottom = (dialogHeight * 0.07f).toInt()

        // Initialize header
        requireView().findViewById<CustomTextView>(ResourceIds.lang_header_txt)?.text =
            getString(if (type == APP_LANGUAGE) R.string.settings_choose_language else R.string.settings_choose_video_language)
        requireView().findViewById<CustomTextView>(ResourceIds.lang_header_txt)?.setAutoTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            headerHeight * 0.4f
        )


        // Initialize done button
        requireView().findViewById<CustomButtonView>(ResourceIds.done_btn)?.setAttributes(
            requireContext(),
            doneButtonWidth,
            doneButtonHeight,
            this,
            ResourceManager.getString(requireContext(), R.string.al_done_btn),
            R.array.pink1_drawable,
            doneButtonHeight * 0.35f
        )

        // Initialize dialog contents
        mAdapter = LanguageAdapter(itemHeight)
        (requireView().findViewById<RecyclerView>(ResourceIds.recycler)?.itemAnimator as SimpleItemAnimator?)
            ?.supportsChangeAnimations = false
        // The decoration, the four-column grid and the adapter are attached only when a context is
        // present, because GridLayoutManager needs one.
        context?.let {
            requireView().findViewById<RecyclerView>(ResourceIds.recycler)?.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    (dialogWidth * 0.00175).toInt()
                )
            )
            requireView().findViewById<RecyclerView>(ResourceIds.recycler)?.layoutManager =
                GridLayoutManager(it, 4)
            requireView().findViewById<RecyclerView>(ResourceIds.recycler)?.adapter = mAdapter
        }

        // Position views
        LayoutParamsHelper.initParams(
            requireView().findViewById<RelativeLayout>(ResourceIds.lang_panel_lyt),
            dialogWidth,
            dialogHeight,
            0,
            (padding * 0.5f).toInt(),
            0,
            0
        )
        LayoutParamsHelper.initParams(
            requireView().findViewById<CustomTextView>(ResourceIds.lang_header_txt),
            0,
            0,
            (0.15f * headerWidth).toInt(),
            0,
            (0.15f * headerWidth).toInt(),
            padding
        )
        LayoutParamsHelper.initParams(
            requireView().findViewById<RecyclerView>(ResourceIds.recycler),
            recyclerWidth,
            recyclerHeight,
            0,
            recyclerTopMargin,
            0,
            0
        )

        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(ResourceIds.lang_header_img),
            headerWidth,
            headerHeight,
            0,
            padding,
            0,
            0
        )

        LayoutParamsHelper.initParams(
            requireView().findViewById<CustomButtonView>(ResourceIds.done_btn),
            doneButtonWidth,
            doneButtonHeight,
            padding,
            0,
            0,
            doneButtonBottom
        )
        // The close button gets absolute left and top offsets computed from DeviceScreen, which
        // fits only because the window fills the screen.
        LayoutParamsHelper.setRelativeLayoutParams(
            requireView().findViewById<ImageButton>(ResourceIds.id_close_btn),
            LayoutParamsHelper.iconSize(), LayoutParamsHelper.iconSize(),
            closeButtonLeft, closeButtonTop, 0, 0, 0, 0, 0, 0
        )
        // Closing skips updateLanguage and mCallback. Only video toggles, which were already
        // written to preferences, survive it.
        requireView().findViewById<ImageButton>(ResourceIds.id_close_btn).setOnClickListener { dismiss() }
    }

    /**
     * Applies the current choice. -1 means no row is selected and nothing happens. It must run
     * before dismiss in onButtonClick.
     */
    private fun updateLanguage() {
        val selectedPos = mAdapter?.mSelectedItemPos ?: -1
        if (selectedPos == -1) {
            return
        }
        activity?.let {
            // A finishing or destroyed activity is left alone, since refreshLocale works on it.
            if (it.isFinishing || it.isDestroyed) {
                return
            }
            when (type) {
                APP_LANGUAGE -> {
                    // In app mode the adapter row, languageIdsList and LocalizationCode are all
                    // read at the same position. The id is used only for analytics, and the code
                    // sets the locale and refreshes the activity.
                    LanguageVO.getInstance().languageIdsList
                        ?.getOrNull(selectedPos)?.let { id ->
                        AnalyticsManager
                            .getInstance()
                            .setEventName("AppLanguage")
                            .setId(id)
                            .setVariant("Parent Section")
                            .startTracking()
                        val langCode = LanguageVO.getInstance().LocalizationCode[selectedPos]
                        ActiveUserType.setLocaleLanguage(langCode)
                        LocaleContextWrapper.refreshLocale(activity, ActiveUserType.getLocaleLanguage())
                    }
                }

                VIDEO_LANGUAGE -> {
                    // In video mode the rows follow languageSettings, but ids follow
                    // languageSettingNames. The selected row's name is therefore looked up there
                    // first. For example, if row 2's name sits at position 5 there, the id is
                    // languageIdsList[5]. A name that is not found ends the method.
                    LanguageVO.languageSettingNames.indexOf(
                        LanguageVO.languageSettings[selectedPos]
                    ).also { index ->
                        if (index == -1) {
                            return
                        }
                        LanguageVO.getInstance().languageIdsList?.getOrNull(index)?.let { id ->
                            AnalyticsManager
                                .getInstance()
                                .setEventName("VideoLanguage")
                                .setId(id)
                                .setVariant("Parent Section")
                                .startTracking()

                            // The set of row positions toggled on in the adapter, stored as
                            // strings.
                            val clickedIDs: MutableSet<String> =
                                PreferenceData.getInstance().getStringSet(
                                    "choosed_video_lag",
                                    HashSet()
                                )

                            // The active video language is turned into its index in
                            // languageIdsList and compared, as a string, with the stored entries.
                            // If the set is non-empty and lacks it, the active language becomes
                            // languageIdsList at the set's first entry, where first() takes
                            // whichever element the HashSet iterates first.
                            if (ActiveUserType.getLanguage() != null) {
                                val value = LanguageVO.getInstance().languageIdsList.indexOf(
                                    ActiveUserType.getLanguage()
                                )
                                if (clickedIDs.size > 0 && !clickedIDs.contains(value.toString())) {
                                    val m = clickedIDs.first()
                                    val language =
                                        LanguageVO.getInstance().languageIdsList.get(m.toString().toInt())
                                    ActiveUserType.setLanguage(language)
                                }
                            }else{
                                val m = clickedIDs.first()
                                val language =  LanguageVO.getInstance().languageIdsList.get(m.toString().toInt())
                                ActiveUserType.setLanguage(language)
                            }

                            Logger.info(
                                TAG, "Choosed video lsng " + PreferenceData.getInstance()
                                    .getStringSet(
                                        "choosed_video_lag",
                                        HashSet()
                                    ).toString()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * DialogDismissListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCallback = context as DialogDismissListener
    }

    /**
     * Plays the click sound, applies the choice, then reports whether the button was done, along
     * with the fragment tag and mode, before dismissing. updateLanguage and the requireView lookup
     * both have to come before dismiss.
     */
    override fun onButtonClick(buttonId: Int) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        PreferenceData.getInstance()
        updateLanguage()
        mCallback?.onDialogDismissed(
            buttonId == requireView().findViewById<CustomButtonView>(
                ResourceIds.done_btn
            ).id, getTag(), type
        )
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One grid row. flag is the checked state in video mode and is changed in place when a row is
     * tapped.
     */
    private data class LangObj(val langName: String, val flagResId: Int, var flag: Boolean = false)

    /**
     * An inner class so that it can read the dialog's type and context. It is built once per init
     * with the row height computed there.
     */
    private inner class LanguageAdapter(private val itemHeight: Int) :
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
        /**
         * The highlighted row in app mode. In video mode it also moves to the last tapped row,
         * which is the row updateLanguage reads. -1 means none.
         */
        var mSelectedItemPos = 0
        /**
         * Rows in languageSettings order. Their positions are the keys saved in the preference
         * set.
         */
        private val languages: MutableList<LangObj> = ArrayList()

        @SuppressLint("ResourceType")
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): LanguageViewHolder {
            // The row is built in code. LanguageViewHolder reads the children by index 0 to 3, so
            // the order of the addView calls must stay: background, flag, tick, name.
            val container = RelativeLayout(context).apply {
                isFocusable = true
                isClickable = true
                layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }

            // Each child copies the container's state, so setting isSelected on the row reaches
            // all of them.
            View(container.context).apply {
                isDuplicateParentStateEnabled = true
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                container.addView(this)
            }

            ImageView(container.context).apply {
                // Ids 111 and 222 only anchor the text's END_OF and START_OF rules, and they need
                // only be unique within the row.
                id = 111
                isDuplicateParentStateEnabled = true
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                adjustViewBounds = true
                container.addView(this)
            }

            ImageView(container.context).apply {
                id = 222
                isDuplicateParentStateEnabled = true
                setImageResource(R.drawable.language_selected_oval)
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                adjustViewBounds = true
                container.addView(this)
            }

            // The name fills the space between the flag and the tick, in at most two lines.
            CustomTextView(container.context).apply {
                maxLines = 2
                gravity = Gravity.CENTER_VERTICAL
                isDuplicateParentStateEnabled = true
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.END_OF, 111)
                    addRule(RelativeLayout.START_OF, 222)
                }
                container.addView(this)
            }

            return LanguageViewHolder(container)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, @SuppressLint("RecyclerView") position: Int) {
            val item = languages.get(position)

            holder.langName?.apply { text = item.langName }
            holder.flagIcon?.apply { setImageResource(item.flagResId) }

            // The selected state follows mSelectedItemPos for app language, else the checked flag.
            val shown = if (type == APP_LANGUAGE) isItemSelected(position) else languages.get(position).flag
            holder.itemView.isSelected = shown

            ViewVisibilityUtils.showInvisibleView(holder.tickIcon, shown)

            // The Tamil and Hindi flag rows get the bold style of the font, and all other rows get
            // the normal style.
            context?.let { ctx ->
                holder.langName?.setTypeface(
                    ResourcesCompat.getFont(ctx, R.font.vagroundedblackssibold),
                    if (item.flagResId == R.drawable.ic_flag_tamil_oval || item.flagResId == R.drawable.ic_flag_hindi_oval) Typeface.BOLD else Typeface.NORMAL
                )
            }

            // For app language a tap only selects the row. For video language, toggling writes
            // the set to preferences at once, so the change is kept even if the dialog is then
            // closed with the close button.
            holder.itemView.setOnClickListener {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)

                if (type == APP_LANGUAGE) {
                    // Moves the single selection and rebinds both the new and the old row. For
                    // example, with 3 selected, a tap on 5 rebinds rows 5 and 3.
                    mSelectedItemPos.also { itemPos ->
                        mSelectedItemPos = position
                        notifyItemChanged(position)
                        if (itemPos != -1) {
                            notifyItemChanged(itemPos)
                        }
                    }
                    return@setOnClickListener
                }

                // Video mode reads the saved set afresh on each tap, so every toggle starts from
                // what was last persisted.
                val clickedIDs: MutableSet<String> =
                    PreferenceData.getInstance().getStringSet(
                        "choosed_video_lag",
                        HashSet()
                    )
                // The last remaining selected language cannot be deselected
                if (clickedIDs.size == 1 && languages.get(position).flag){
                    return@setOnClickListener
                }

                // Removes or adds this row's position key and writes the set back before flipping
                // the flag, so the preference and the row agree after the tap.
                languages.get(position).also {
                        if (languages.get(position).flag) {
                            clickedIDs.remove(position.toString())
                            PreferenceData.getInstance().setStringSet("choosed_video_lag",clickedIDs)
                        } else {
                            clickedIDs.add(position.toString())
                            PreferenceData.getInstance().setStringSet("choosed_video_lag",clickedIDs)
                        }
                        it.flag = !languages.get(position).flag
                    // After a toggle, the tapped row becomes mSelectedItemPos, and both it and the
                    // previous row are rebound.
                    mSelectedItemPos.also { itemPos ->
                        mSelectedItemPos = position
                        notifyItemChanged(position)
                        if (itemPos != -1) {
                            notifyItemChanged(itemPos)
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return languages.size
        }

        /**
         * Runs when init creates the adapter, after type has been read. It fills languages and
         * chooses the starting selection.
         */
        init {
            val clickedIDs: MutableSet<String> = PreferenceData.getInstance().getStringSet(
                "choosed_video_lag",
                HashSet()
            )
            var selectedPos = 0
            var index = 0
            // On first use every language is selected
            if (!PreferenceData.getInstance()
                    .IsKeyContains("choosed_video_lag")
            ) {
                // For an Int, hashCode() is the value itself, so this stores "0", "1" and so on,
                // one for each entry of languageSettingNames.
                LanguageVO.languageSettingNames?.forEach {
                    clickedIDs.add(index.hashCode().toString())
                    index++
                }
                PreferenceData.getInstance()
                    .setStringSet("choosed_video_lag", clickedIDs)
            }

            index = 0
            // Each row takes its name from languageSettings and its flag drawable id from
            // languageSettingsFlags at the same index. It starts checked if its position key is in
            // the set.
            LanguageVO.languageSettings?.forEach {
                val flag = clickedIDs.contains(index.hashCode().toString())
                languages.add(LangObj(it, LanguageVO.languageSettingsFlags[index].toInt(), flag))
                index += 1
            }
            // App mode selects the index of the current locale in LocalizationCode, which may be
            // -1, leaving no row highlighted. Video mode maps the active language id to its name,
            // then to that name's row. If the id is unknown, the row stays at 0.
            when (type) {
                APP_LANGUAGE -> {
                    LanguageVO.getInstance().LocalizationCode.indexOf(
                        ActiveUserType.getLocaleLanguage()
                    ).also { selectedPos = it }
                }

                else -> {
                    LanguageVO.getInstance().languageIdsList.indexOf(
                        ActiveUserType.getLanguage()
                    )
                        .let { index ->
                            if (index >= 0) {
                                LanguageVO.languageSettingNames.getOrNull(
                                    index
                                )?.let { language ->
                                    LanguageVO.languageSettings.indexOf(
                                        language
                                    )
                                        .also {
                                            selectedPos = it
                                        }
                                }
                            }
                        }
                }
            }
            mSelectedItemPos = selectedPos
        }

        /**
         * Used only in app mode, from onBindViewHolder.
         */
        fun isItemSelected(position: Int): Boolean {
            return mSelectedItemPos == position
        }

        /**
         * Caches the four children that onCreateViewHolder added, and sizes them from the
         * adapter's itemHeight.
         */
        inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val bgView: View?
            val flagIcon: ImageView?
            val tickIcon: ImageView?
            val langName: CustomTextView?

            init {
                val container = itemView as RelativeLayout
                bgView = container.getChildAt(0)
                flagIcon = container.getChildAt(1) as ImageView?
                tickIcon = container.getChildAt(2) as ImageView?
                langName = container.getChildAt(3) as CustomTextView?

                val p = (itemHeight * 0.12f).toInt()
                val flgH = (itemHeight * 0.55f).toInt()
                val flgW = LayoutParamsHelper.widthProportional(
                    context,
                    R.drawable.ic_flag_english_in_oval,
                    flgH
                )
                val tickH = (itemHeight * 0.5f).toInt()
                val tickW =
                    LayoutParamsHelper.widthProportional(
                        context,
                        R.drawable.language_selected_oval,
                        tickH
                    )

                langName?.apply {
                    // -0x1 is 0xFFFFFFFF, opaque white.
                    setTextColor(-0x1)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 0.23f)
                }

                // A rounded fill in the lang_selected colour, with corner radius 40% of the row
                // height, on all corners.
                bgView?.background = DrawableManager.DrawableBuilder.createRoundedShape(
                    0,
                    ResourceManager.getColor(context, R.color.lang_selected),
                    ResourceManager.getColor(context, R.color.lang_selected),
                    null,
                    0,
                    0,
                    itemHeight * 0.4f,
                    DrawableManager.DrawableBuilder.CornerType.ALL
                )

                // Every row is itemHeight tall. Its vertical margins come from the screen height
                // rather than the dialog size.
                LayoutParamsHelper.initParams(
                    itemView,
                    0,
                    itemHeight,
                    0,
                    (DeviceScreen.Height * 0.025).toInt(),
                    0,
                    (DeviceScreen.Height * 0.025).toInt()
                )
                LayoutParamsHelper.initParams(bgView, 0, 0, 0, p, 0, p)
                LayoutParamsHelper.initParams(flagIcon, flgW, flgH, p, 0, p, 0)
                LayoutParamsHelper.initParams(tickIcon, tickW, tickH, p, 0, p, 0)
            }
        }
    }

    companion object {
        const val TAG = "LanguageChooserDialog"

        const val APP_LANGUAGE = 0
        const val VIDEO_LANGUAGE = 1
        const val LANGUAGE_TYPE = "lang_type"

        /**
         * The type travels in the fragment arguments, so a dialog recreated by the system still
         * knows its mode when init runs.
         */
        fun getInstance(type: Int): LanguageChooserDialog {
            return LanguageChooserDialog().apply {
                arguments = Bundle(1).apply { putInt(LANGUAGE_TYPE, type) }
            }
        }
    }
}
