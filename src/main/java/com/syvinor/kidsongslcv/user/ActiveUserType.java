package com.syvinor.kidsongslcv.user;

import com.syvinor.kidsongslcv.utility.PreferenceData;

/**
 * The current user: video and UI language, parent mode and PIN (all kept in PreferenceData),
 * and the paid status. The app has no billing, so the paid checks always answer for an unpaid
 * user: free-for-ever (limited to free items) and free, not subscribed, no promo code.
 */
public class ActiveUserType {

    /**
     * Key of the video language id ("english-us", "spanish", ...).
     */
    public static final String LANGUAGE_kEY = "com.syvinor.nurseryrhymespro.app_video_lang";

    /**
     * Key of the UI language code; AppBaseActivity.attachBaseContext tests this same key.
     */
    private static final String LOCALE_LANGUAGE_KEY = "com.syvinor.nurseryrhymespro.app_localization_lang";

    private static final String PARENT_MODE_KEY = "com.syvinor.nurseryrhymespro.app_parent_mode";

    private static final String PARENT_PIN_KEY = "com.syvinor.nurseryrhymespro.app_parent_pin";

    /**
     * Whether the intro video of fun colouring / fun learning still has to play in this process.
     */
    public static boolean isFunColoringAnimNeedToShow = true;
    public static boolean isFunLearningAnimNeedToShow = true;

    public static String getLanguage() {
        return PreferenceData.getInstance().getStringData(LANGUAGE_kEY, "");
    }

    public static void setLanguage(String language) {
        PreferenceData.getInstance().setStringData(LANGUAGE_kEY, language);
    }

    public static String getLocaleLanguage() {
        return PreferenceData.getInstance().getStringData(LOCALE_LANGUAGE_KEY, "");
    }

    public static void setLocaleLanguage(String localeLanguage) {
        PreferenceData.getInstance().setStringData(LOCALE_LANGUAGE_KEY, localeLanguage);
    }

    public static boolean isParentMode() {
        return PreferenceData.getInstance().getBooleanData(PARENT_MODE_KEY);
    }

    public static void setParentMode(boolean parentMode) {
        PreferenceData.getInstance().setBooleanData(PARENT_MODE_KEY, parentMode);
    }

    public static String getParentSavedPinNumber() {
        return PreferenceData.getInstance().getStringData(PARENT_PIN_KEY, "");
    }

    public static void setParentSavedPinNumber(String pinNumber) {
        PreferenceData.getInstance().setStringData(PARENT_PIN_KEY, pinNumber);
    }

    public static boolean isParentModePinExist() {
        return !getParentSavedPinNumber().isEmpty();
    }

    /**
     * True for a user without a purchase: only free items are open.
     */
    public static boolean isFREE_FOR_EVER() {
        return true;
    }

    /**
     * True for a user without a purchase (free-draw saves are capped).
     */
    public static boolean isFreeUser() {
        return true;
    }

    public static boolean isSubscribedUser() {
        return false;
    }

    public static boolean isPromoCodeUser() {
        return false;
    }
}
