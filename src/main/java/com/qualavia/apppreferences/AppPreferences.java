/*
 * Wraps one private SharedPreferences file behind a process-wide instance, which init creates and
 * get returns.
 */
package com.qualavia.apppreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in SharedPreferences: the screen labels, the chosen language and the
 * last saved position.
 */
public class AppPreferences {

    private static final String PREF_NAME = "app_preferences";
    private static final String KEY_LABELS = "labels";
    private static final String KEY_PREF_LANG = "pref_lang";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LONGT = "longt";

    private static AppPreferences sInstance;
    private final SharedPreferences mPreferences;

    private AppPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called once by the Application before get() is used.
     */
    public static void init(Context context) {
        // Holds the application context, so the instance does not keep an activity alive. get()
        // returns null until this has run.
        sInstance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences get() {
        return sInstance;
    }

    public String getLabels() {
        // Each getter returns an empty string when its key has never been written.
        return mPreferences.getString(KEY_LABELS, "");
    }

    public void setLabels(String labels) {
        // apply saves in the background, while the new value is readable at once through this
        // object.
        mPreferences.edit().putString(KEY_LABELS, labels).apply();
    }

    public String getPrefLang() {
        return mPreferences.getString(KEY_PREF_LANG, "");
    }

    public String getLat() {
        return mPreferences.getString(KEY_LAT, "");
    }

    public void setLat(String lat) {
        mPreferences.edit().putString(KEY_LAT, lat).apply();
    }

    public String getLongt() {
        return mPreferences.getString(KEY_LONGT, "");
    }

    public void setLongt(String longt) {
        mPreferences.edit().putString(KEY_LONGT, longt).apply();
    }
}
