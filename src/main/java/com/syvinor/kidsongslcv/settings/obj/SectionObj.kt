/*
 * Builds the settings screen's fixed list of sections, each holding a mixed list of row objects
 * (PrefObj, SwitchPrefObj, ValueObj). loadSettings resolves titles from the Context's string
 * resources, turns the active user's locale into a display label through LanguageVO, and reads the
 * current switch states from PreferenceData. Every value is captured when loadSettings runs, so
 * the list has to be rebuilt to reflect later language or switch changes. Because the rows share
 * no common type, they are stored as Any? and any consumer must check each element's class before
 * reading it.
 */
package com.syvinor.kidsongslcv.settings.obj

import android.content.Context
import androidx.annotation.Keep
import app.log.Logger
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.PreferenceData

/**
 * gridResId and gridResActiveId are the normal and active icons for the section's grid entry, and
 * fbGridKeyVal is a fixed upper-case key per section ("APP SETTINGS" or "GENERAL").
 */
@Keep
data class SectionObj(
    val settId: Int,
    val title: String,
    val gridResId: Int,
    val gridResActiveId: Int,
    val prefs: ArrayList<Any?>,
    val fbGridKeyVal: String
) {



    /**
     * Named companion, so callers can write SectionObj.loadSettings(context) without an instance.
     */
    companion object SettingsLoader {

        /**
         * Returns a new list on each call with two sections in fixed order: 1104 with seven rows,
         * then 1105 with seven rows; rows keep the order written below.
         */
        fun loadSettings(context: Context): ArrayList<SectionObj> {

            // Both label lookups below index into this one list, so it must be non-empty and at
            // least as long as the largest index either lookup can return, or indexing throws.
            val settingNames = LanguageVO.languageSettingNames.toList()

            // indexOf gives -1 when the user's locale code is not in LocalizationCode.
            val localeIndex = LanguageVO.getInstance().LocalizationCode.indexOf(ActiveUserType.getLocaleLanguage())
            // A missing locale falls back to the first label: for a locale at position 2 the label
            // is settingNames[2], for an unknown one settingNames[0]. The result becomes the
            // defLabel of language row 1010.
            val sf: String? = settingNames[if (localeIndex == -1) 0 else localeIndex]

            // The video language label is looked up in the same setting-name list, by the index in languageIdsList
            val videoIndex = LanguageVO.getInstance().languageIdsList.indexOf(ActiveUserType.getLanguage())
            val vf = settingNames[if (videoIndex == -1) 0 else videoIndex]


            Logger.info("debugtag sectionObj", "::videoLang->" + vf);
            // The two switch rows read their stored boolean with a default of true, so a key that
            // was never saved shows as switched on. Rows given null as description have no
            // subtitle.
            return arrayListOf<SectionObj>(SectionObj(
                1104,
                context.getString(R.string.settings_app_setting_title),
                R.drawable.grid_app_setting,
                R.drawable.grid_app_setting_active,
                arrayListOf<Any?>(
                    PrefObj(
                        1009,
                        context.getString(R.string.settings_app_timer),
                        context.getString(R.string.settings_app_timer_desc),
                        R.drawable.settings_app_timer
                    ),
                    PrefObj(
                        1010,
                        context.getString(R.string.settings_language),
                        context.getString(R.string.settings_language_desc),
                        R.drawable.settins_app_language,
                        sf
                    ),
                    SwitchPrefObj(
                        1012,
                        context.getString(R.string.settings_app_music),
                        context.getString(R.string.settings_app_music_desc),
                        R.drawable.settings_manage_app_music,
                        "Game_music_key",
                        PreferenceData.getInstance().getBooleanData("Game_music_key", true)
                    ),
                    SwitchPrefObj(
                        1013,
                        context.getString(R.string.settings_sound_effect),
                        context.getString(R.string.settings_app_music_desc),
                        R.drawable.settings_manage_sound_effects,
                        "Game_sound_key",
                        PreferenceData.getInstance()
                            .getBooleanData("Game_sound_key", true)
                    ),
                    PrefObj(
                        1007,
                        context.getString(R.string.manage_learning_packs_title),
                        null,
                        R.drawable.settings_manage_learning
                    ),
                    PrefObj(
                        1008,
                        context.getString(R.string.settings_free_draw_title),
                        null,
                        R.drawable.settings_manage_free_draw
                    ),
                    PrefObj(
                        1011,
                        context.getString(R.string.cb_design_packs),
                        null,
                        R.drawable.settings_manage_design_packs
                    )
                ), "APP SETTINGS"
            ), SectionObj(
                1105,
                context.getString(R.string.settings_general_title),
                R.drawable.grid_general,
                R.drawable.grid_general_active,
                arrayListOf<Any?>(
                    ValueObj(
                        1021,
                        context.getString(R.string.settings_app_version),
                        "1.0",
                        R.drawable.settings_app_version
                    ),
                    PrefObj(
                        1019,
                        context.getString(R.string.settings_about),
                        null,
                        R.drawable.settings_about
                    ),
                    PrefObj(
                        1018,
                        context.getString(R.string.settings_privacy),
                        context.getString(R.string.settings_privacy_desc),
                        R.drawable.settings_privacy
                    ),
                    PrefObj(
                        1015,
                        context.getString(R.string.settings_share),
                        null,
                        R.drawable.settings_share
                    ),
                    PrefObj(
                        1016,
                        context.getString(R.string.settings_support),
                        context.getString(R.string.settings_support_desc),
                        R.drawable.settings_support
                    ),
                    PrefObj(
                        1017,
                        context.getString(R.string.settings_rate_us),
                        context.getString(R.string.settings_rate_us_desc),
                        R.drawable.settings_rate_us
                    ),
                    PrefObj(
                        1020,
                        context.getString(R.string.settings_moreapps),
                        context.getString(R.string.settings_moreapps_desc),
                        R.drawable.settings_more_apps
                    )
                ), "GENERAL"
            )
            )
        }
    }
}
