/*
 * Static helpers for formatting durations, device and network checks, click debouncing, the
 * messaging token and boolean settings. isFastClick keeps one static timestamp that every caller
 * shares. printLog has an empty body, so the log calls here print nothing.
 */
package com.galnovex.galleryapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galnovex.galleryapp.Model.AppLanguages;

import java.io.IOException;
import java.util.ArrayList;

public class Global {
    public static boolean adsFlagforBanner = true;

    /**
     * Builds [h:]m:ss. For example, 3725000 ms gives 1 h, 2 min, 5 s, which becomes "1:2:05", and
     * 65000 ms gives "1:05". Hours are dropped when they are zero, and minutes are not padded.
     */
    public static String formateMilliSeccond(long milliSeconds) {
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String hourstr;
        String minstr;
        String secstr;
        if (hours > 0) {
            hourstr = hours + ":";
        } else {
            hourstr = "";
        }

        // All three branches together pad the seconds to two digits: 7 becomes "07", 0 becomes
        // "00" and 42 stays "42".
        if (seconds < 10 && seconds != 0) {
            secstr = "0" + seconds;
        } else if (seconds != 0) {
            secstr = "" + seconds;
        } else {
            secstr = "0" + seconds;
        }
        minstr = hourstr + minutes + ":" + secstr;

        return minstr;
    }

    public static void printLog(String extra, String Msg) {
    }

    /**
     * Each name comes from string resources, so it follows the current locale. Each entry pairs
     * the name with a flag drawable and a language code.
     */
    public static ArrayList<AppLanguages> getLanguagesList(Context context) {
        ArrayList<AppLanguages> languagesArrayList = new ArrayList<>();
        languagesArrayList.add(new AppLanguages(context.getResources().getString(R.string.lang_english), R.drawable.english_flag, "en"));
        languagesArrayList.add(new AppLanguages(context.getResources().getString(R.string.lang_hindi), R.drawable.hindi_flag, "hi"));
        languagesArrayList.add(new AppLanguages(context.getResources().getString(R.string.lang_afrikaans), R.drawable.afrikaans_flag, "af"));
        languagesArrayList.add(new AppLanguages(context.getResources().getString(R.string.lang_portuguese), R.drawable.portuguess_flag, "pt"));
        languagesArrayList.add(new AppLanguages(context.getResources().getString(R.string.lang_spanish), R.drawable.spainsh_flag, "es"));
        languagesArrayList.add(new AppLanguages(context.getResources().getString(R.string.lang_french), R.drawable.france_flag, "fr"));
        return languagesArrayList;
    }

    //     CheckNetwork
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * A click within the interval returns true and leaves the timestamp alone, so it is measured
     * from the last accepted click. For example, with a click accepted at 1000 ms, a click at 1300
     * is rejected and a click at 1600 is accepted.
     */
    public static boolean isFastClick(long intervalMs) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * The token is requested only when online. A successful result goes only to printLog.
     */
    public static void getTokenId(Context context) {
        if (Global.isNetworkAvailable(context)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) return;
                    String token = task.getResult();
                    Global.printLog("getToken", token);
                }
            });
        }
    }

    public static void hideNavigationBar(Activity activity) {
        // Hides the navigation bar in sticky immersive mode and asks for dark status-bar icons,
        // then applies the stored locale to the activity.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        Utils.loadLocale(activity);
    }

    /**
     * The literal text "null", in any letter case, also counts as empty.
     */
    public static boolean isEmptyStr(String str) {
        return str == null
                || str.isEmpty()
                || str.equalsIgnoreCase("null");
    }

    /**
     * Returns true when any installed app can handle ACTION_VIEW for the parsed URL.
     */
    public static Boolean isBrowserInstalled(Context mContext, String url) {
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        if (i.resolveActivity(mContext.getPackageManager()) == null) {
            // user does not have any browser installed
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and formats it with
     * formateMilliSeccond. If the metadata has no duration, Long.parseLong gets null and throws
     * NumberFormatException.
     */
    public static String getVideoDuration(String filepath) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        String duration;
        try {
            metaRetriever.setDataSource(filepath);
            duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                // release is called even when setDataSource fails. Its checked IOException is
                // rethrown unchecked.
                metaRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        long videoDuration = Long.parseLong(duration);
        return formateMilliSeccond(videoDuration);
    }

    /*SHARED PREFERENCE METHOD*/
    public static  void  setBoolean(Context context,String key,boolean b){
        // commit writes synchronously; its success result is ignored. The file name must match the
        // one in getBoolean, or reads will miss these values.
        SharedPreferences.Editor editor=context.getSharedPreferences("GalleryPrefrence", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,b);
        editor.commit();
    }
    public static  boolean getBoolean(Context context, String key, boolean defaultValue){
        SharedPreferences prefs = context.getSharedPreferences("GalleryPrefrence", Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been stored.
        return prefs.getBoolean(key,defaultValue);
    }
}
