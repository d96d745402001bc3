/*
 * Process-wide settings holder reached through a lazily created shared instance. It keeps a
 * configuration-enabled flag, a privacy URL and a per-session video analytics flag, which callers
 * set and read directly.
 */
package com.syvinor.kidsongslcv.model;

import app.log.Logger;

public class AppConfig {
    private boolean isConfigurationEnable;
    private String PrivacyUrl;
    /**
     * Created on the first getInstance() call. The constructor is public, so instances made with
     * new are separate from this one.
     */
    private static AppConfig mInstance = null;
    private boolean isVideoAnanlyticsBySession;

    public AppConfig() {
        // The other flag also starts false, and the privacy URL stays null until its setter runs.
        isVideoAnanlyticsBySession = false;
    }

    public static AppConfig getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfig();
        }
        return mInstance;
    }

    public String getPrivacyUrl() {
        return PrivacyUrl;
    }

    public boolean isConfigurationEnable() {
        return isConfigurationEnable;
    }

    public boolean isVideoAnanlyticsBySession() {
        return isVideoAnanlyticsBySession;
    }

    public void setIsConfigurationEnable(boolean configurationEnable) {
        isConfigurationEnable = configurationEnable;
    }

    public void setPrivacyUrl(String privacyUrl) {
        PrivacyUrl = privacyUrl;
    }

    public void setVideoAnanlyticsBySession(boolean videoAnanlyticsBySession) {
        Logger.info("log","videoTimerCount push videoAnanlyticsBySession "+videoAnanlyticsBySession);
        isVideoAnanlyticsBySession = videoAnanlyticsBySession;
    }
}
