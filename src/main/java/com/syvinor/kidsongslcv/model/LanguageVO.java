/*
 * Per-language tables and theme lookup for the app's nine supported languages. The instance arrays
 * and most static arrays are parallel: index 0 is English (US), 4 is Tamil and 8 is Kannada. The
 * same index selects a language's id, codes, display name and flag drawable. initTheme turns a
 * language id into colour resource ids by building resource names and resolving them against the
 * application package, storing them on the shared instance for later reads.
 */
package com.syvinor.kidsongslcv.model;

import android.content.Context;

import androidx.annotation.Keep;

import app.log.Logger;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;

@Keep
public class LanguageVO {

    private static final String TAG = "LanguageVO";
    /**
     * Created on the first getInstance() call; the private constructor makes it the only instance.
     */
    private static LanguageVO languageVO = null;
    /**
     * Holds a resource id from getIdentifier, not a resolved colour value; the same applies to the
     * four fields below.
     */
    public int mLangPrimaryColor;
    public int mLangAccentColor;
    public int mLangTxtColor;
    public int mLangGradientColor;
    public int mLangDDBgColor;
    public static final int ALPHA_BG = 10;
    public static final int ALPHA_BG_HALF = 90;
    public static final int ALPHA_BG_LIGHT = 30;
    public static final int ALPHA_BG_CIRCLE = 15;
    public static final int ALPHA_PRIMARY_LIGHT = 70;
    private static final String FLAG_RECT = "rect";
    public static final String FLAG_OVAL = "oval";
    private static final String FLAG_CIRCLE = "circle";
    private static final String TYPE_HEADER = "header";
    private static final String TYPE_BUTTON = "btn";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_DD_BG = "dd";
    private static final String TYPE_TRANSPARENT = "trans";
    private static final String TYPE_GRADIENT = "gradient";

    private LanguageVO() {
    }

    public static LanguageVO getInstance() {
        if (languageVO == null) {
            languageVO = new LanguageVO();
        }
        return languageVO;
    }

    public final String[] languageIdsList = {"english-us", "spanish", "portuguese", "french", "tamil", "hindi", "bengali", "telugu", "kannada"};
    public static final String[] languageSupportMailNames = {"English", "Spanish", "Portuguese", "French", "Tamil", "Hindi", "Bangla" , "Telugu", "Kannada"};
    /**
     * Tamil, Hindi, Bengali, Telugu and Kannada all map to en_IN here, whereas
     * languageGlobalizedCode gives each its own tag.
     */
    public final String[] languageSpeechCode = {"en_US", "es_ES", "pt_PT", "fr_FR", "en_IN", "en_IN", "en_IN", "en_IN" , "en_IN"};
    public final String[] languageGlobalizedCode = {"en-US", "es-ES", "pt-PT", "fr-FR", "ta-IN", "hi-IN","bn-IN", "te-IN" , "kn-IN"};
    public final String[] LocalizationCode = {"en-US", "es", "pt", "fr", "ta", "hi", "bn" , "te" , "kn"};
    public final String[] LocalizationCodeApp = {"en-US", "es", "pt", "fr", "ta", "hi", "bn" , "te" , "kn"};
    public final String[] languageVideoIdsCode = {"_US_", "_ES_", "_PT_", "_FR_", "_TA_", "_HI_", "_BN_" , "_TE_", "_KN_"};
    public static final String[] languageSettingNames = {"English", "Español", "Português", "Français", "தமிழ்", "हिंदी", "বাংলা", "తెలుగు" , "ಕನ್ನಡ"};
    public static final String[] languageSettingNamesApp = {"English", "Español", "Português", "Français", "தமிழ்", "हिंदी", "বাংলা" , "తెలుగు" , "ಕನ್ನಡ"};
    public static final String[] languageSettings = {"English", "Español", "Português", "Français", "தமிழ்", "हिंदी", "বাংলা" , "తెలుగు", "ಕನ್ನಡ"};
    /**
     * Flag drawables follow the same order. Their names match what getLangFlag builds for type
     * oval; for example, english-us gives ic_flag_english_us_oval.
     */
    public static final Integer[] languageSettingsFlags = {R.drawable.ic_flag_english_us_oval, R.drawable.ic_flag_spanish_oval, R.drawable.ic_flag_portuguese_oval, R.drawable.ic_flag_french_oval, R.drawable.ic_flag_tamil_oval, R.drawable.ic_flag_hindi_oval, R.drawable.ic_flag_bengali_oval , R.drawable.ic_flag_telugu_oval,R.drawable.ic_flag_kannada_oval};
    /**
     * Prepends all, so each index here is one higher than in languageIdsList: spanish is at 2 here
     * and at 1 there.
     */
    public final String[] languageNamesWithAll = {"all", "english-us", "spanish", "portuguese", "french", "tamil", "hindi", "bengali", "telugu", "kannada"};
    public final String[] LoadedLocalizationCode = {  "es", "pt", "fr"};
    public final String[] DefaultLoadedLocalizationCode = { "ta", "hi" };

    public static final String CODE_ENGLISH_US = "en-US";
    public static final String CODE_SPANISH = "es";
    public static final String CODE_PORTUGUESE = "pt";
    public static final String CODE_FRENCH = "fr";
    public static final String CODE_TAMIL = "ta";
    public static final String CODE_HINDI = "hi";
    public static final String CODE_BENGALI = "bn";
    public static final String CODE_TELUGU = "te";
    public static final String CODE_INDIA = "en-IN";
    public static final String CODE_KANNADA = "kn";

    /**
     * Builds clr_flag_<lang>_<type> and replaces hyphens with underscores, because resource names
     * cannot contain hyphens. For example, english-us with header becomes
     * clr_flag_english_us_header. getIdentifier returns 0 when no colour resource has that name.
     */
    public int getLangColor(Context context, String lang, String type) {
        String colorName = "clr_flag_" + lang + "_" + type;
        colorName = colorName.replace("-", "_");
        Logger.info(TAG, "getLangColor() resName\t" + colorName);
        return context.getResources().getIdentifier(colorName, "color", AppController.getInstance().getPackageName());
    }

    /**
     * Uses the same naming as getLangColor but with the ic_flag_ prefix and the drawable type; for
     * example, tamil with oval gives ic_flag_tamil_oval. A return of 0 means no such drawable
     * exists.
     */
    public int getLangFlag(Context context, String lang, String type) {
        String resName = "ic_flag_" + lang + "_" + type;
        resName = resName.replace("-", "_");
        Logger.info(TAG, "onItemChanged getLangFlag() resName\t" + resName);
        return context.getResources().getIdentifier(resName, "drawable", AppController.getInstance().getPackageName());
    }

    /**
     * Writes through getInstance() rather than this, which is the same object because only
     * getInstance() creates one. A language id without matching colour resources leaves the fields
     * at 0.
     */
    public void initTheme(Context context, String selectedLangId) {
        Logger.info(TAG, "initTheme\t" + selectedLangId);
        getInstance().mLangPrimaryColor = getLangColor(context, selectedLangId, TYPE_HEADER);
        getInstance().mLangAccentColor = getLangColor(context, selectedLangId, TYPE_BUTTON);
        getInstance().mLangTxtColor = getLangColor(context, selectedLangId, TYPE_TEXT);
        getInstance().mLangGradientColor = getLangColor(context, selectedLangId, TYPE_GRADIENT);
        getInstance().mLangDDBgColor = getLangColor(context, selectedLangId, TYPE_DD_BG);
    }
}
