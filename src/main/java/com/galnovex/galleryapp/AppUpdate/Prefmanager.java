/*
 * Wraps one private SharedPreferences file with typed getters and setters. The constructor stores
 * the preferences and a single editor in static fields, so every instance shares the handles set
 * by the most recent construction. Setters write through that shared editor and commit
 * synchronously, while removeData uses its own editor and applies asynchronously. Missing keys
 * read back as 0, an empty string, false, or the caller's default.
 */
package com.galnovex.galleryapp.AppUpdate;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefmanager {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public Prefmanager(Context context) {

        // The two literals are simply concatenated, so this is one fixed file name.
        sharedPreferences = context.getSharedPreferences("LiteGalley" + "Sp", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public boolean setIntPreference(String key, int value) {
        editor.putInt(key, value);
        // commit blocks until the write finishes and returns false if it could not be stored.
        return editor.commit();
    }

    public boolean setStringPreference(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    public int getIntPreference(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public String getStringPreference(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setSubscribe(boolean boo) {
        editor.putBoolean("SUBSCRIBE", boo);
        editor.commit();
    }

    public boolean getSubscribe() {
        return sharedPreferences.getBoolean("SUBSCRIBE", false);
    }

    public void removeData(String key) {
        // A fresh editor with apply queues the removal in the background, and no result is
        // reported.
        SharedPreferences preferences = sharedPreferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }
}
