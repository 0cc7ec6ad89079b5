/*
 * Wraps one private SharedPreferences file. Every write uses commit, which stores the value
 * synchronously on the calling thread, so a read right after a setter already sees the new value.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The vault's settings, in their own preferences file. A string never stored reads as null.
 */
public class SharePrferenceHelper {
    private final SharedPreferences sharedPreferences;

    public SharePrferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setStringPreference(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getStringPreference(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setIntPreference(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public int getIntPreference(String key) {
        // A missing int reads as 0, so a stored 0 cannot be told apart from a key that was never
        // set.
        return sharedPreferences.getInt(key, 0);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * The next getStringPreference for this key returns null again.
     */
    public void removeData(String key) {
        sharedPreferences.edit().remove(key).commit();
    }
}
