/*
 * getInstance builds the single wrapper on first call, under a lock, from the application context
 * of AppController.getInstance(). Each setter opens an editor and calls apply. That changes the
 * in-memory values at once and writes the file in the background, so a getter right after sees the
 * new value. A key must be read back with the type it was stored with; SharedPreferences throws
 * ClassCastException otherwise.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvinor.kidsongslcv.application.AppController;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's SharedPreferences, one instance made on first use from the Application context.
 * Missing keys read as false, 0, 0L, 0f or null unless a default is given.
 */
public class PreferenceData {

    private static final String PREF_NAME = "com.syvinor.kidsongslcv.preferences";

    private static PreferenceData mInstance;

    private final SharedPreferences mPreferences;

    private PreferenceData(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceData getInstance() {
        if (mInstance == null) {
            mInstance = new PreferenceData(AppController.getInstance().getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Tells a key that was never set from one stored with a value equal to the default, such as 0
     * or false, which the getters cannot.
     */
    public boolean IsKeyContains(String key) {
        return mPreferences.contains(key);
    }

    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void setData(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getData(String key) {
        return mPreferences.getInt(key, 0);
    }

    public int getData(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void setBooleanData(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setStringData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        return mPreferences.getString(key, null);
    }

    public String getStringData(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setStringSet(String key, Set<String> values) {
        // Stores a copy, so later changes to the caller's set do not reach the stored one.
        // SharedPreferences also asks that sets it holds are not modified.
        mPreferences.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * Returns a new set each call, so callers may change it and store it back.
     */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return new HashSet<>(mPreferences.getStringSet(key, defValues));
    }

    public void setTimeStamp(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getTimeStamp(String key) {
        // 0L also means "never stored", so an unset time stamp cannot be told from a stored 0
        // here.
        return mPreferences.getLong(key, 0L);
    }

    public void setVersionData(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public float getVersionData(String key) {
        return mPreferences.getFloat(key, 0f);
    }
}
