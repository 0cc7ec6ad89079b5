/*
 * Wraps the app's private SharedPreferences file, named after the package, with typed getters and
 * setters; each setter writes through one shared editor and commits synchronously before
 * returning.
 */
package com.android.adshelper;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsIDPrefManager {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private Context context;

    /**
     * prefs is always null in a fresh instance, so the file is opened on each construction; the
     * editor is created once and reused by every setter.
     */
    public AdsIDPrefManager(Context context) {
        this.context = context;
        if (prefs == null)
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setBoolean(String key, boolean val) {
        this.editor.putBoolean(key, val);
        this.editor.commit();
    }

    public void setString(String key, String val) {
        this.editor.putString(key, val);
        this.editor.commit();
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false.
        return this.prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        // A key never written reads as an empty string.
        return this.prefs.getString(key, "");
    }

    public void setAds_status(String ads_status) {
        this.editor.putString("ads_status", ads_status);
        this.editor.commit();
    }

    public String getAds_status() {
        // Reads as "on" until setAds_status stores another value.
        return this.prefs.getString("ads_status", "on");
    }

}
