/*
 * Fetches ad settings from Firebase Remote Config and copies them into preferences through
 * AdsIDPrefManager, where they are read back by the AdConstants keys. loadConfig first checks
 * connectivity; offline it reports failure at once and sets refreshAgain. Online it registers
 * empty-string defaults, applies fetch settings, then fetches and activates asynchronously, and
 * the completion callback stores the values and calls onLoad or onFail. The listener therefore
 * fires after loadConfig returns, not during it.
 */
package com.android.adshelper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galnovex.galleryapp.Global;

import java.util.HashMap;
import java.util.Map;

public class RemoteHelper {


    /**
     * Shared across calls; reassigned on each online loadConfig call and recreated in the callback
     * only if still null.
     */
    private static AdsIDPrefManager adsIDPrefManager;

    /**
     * listner may be null, in which case the outcome is dropped silently; otherwise onFail fires
     * at once when offline, or onLoad or onFail fires when the fetch task completes.
     */
    public static void loadConfig(final Context context, final configListner listner) {
        if (AdsHelper.isNetworkAvailable(context)) {
            adsIDPrefManager = new AdsIDPrefManager(context);
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Every key defaults to an empty string, so a parameter missing on the server is read
            // and stored as "".
            Map<String, Object> re_config = new HashMap<>();
            re_config.put(AdConstants.NATIVE_BUTTON_COLOR, "");
            re_config.put(AdConstants.NATIVE_BUTTON_COLOR_V_1_48, "");
            re_config.put(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER, "");
            re_config.put(AdConstants.APP_ID, "");
            re_config.put(AdConstants.APP_OPEN, "");
            re_config.put(AdConstants.BANNER, "");
            re_config.put(AdConstants.NATIVE_LANGUAGE, "");
            re_config.put(AdConstants.NATIVE_HOMESMALL, "");
            re_config.put(AdConstants.INTERSTITIAL_CUSTOM, "");
            re_config.put(AdConstants.INTERSTITIAL_MIDDLE, "");
            re_config.put(AdConstants.INTERSTITIAL_SPLASH, "");
            re_config.put(AdConstants.INTERSTITIAL_TYPE, "");
            re_config.put(AdConstants.URL_FILTER, "");
            re_config.put(AdConstants.INTERSTITIAL_COUNTER_TIME_HOME_SCREEN, "");
            re_config.put(AdConstants.SPLASH_ADS_TYPE, "");

            // A 1-second minimum interval means almost every call goes to the server rather than
            // the cache; a fetch running past 5 seconds fails and reaches onFail.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(1)
                    .setFetchTimeoutInSeconds(5)
                    .build();

            // Both calls return tasks that are not awaited before fetchAndActivate starts.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(re_config);
                                // The Boolean result, whether new values were activated, is
                                // ignored; only task success decides between onLoad and onFail.
                                mFirebaseRemoteConfig.fetchAndActivate()
                                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Boolean> task) {
                                                if (task.isSuccessful()) {

                                                    // context here is the one captured from this
                                                    // loadConfig call.
                                                    if (adsIDPrefManager == null) {
                                                        adsIDPrefManager = new AdsIDPrefManager(context);
                                                    }

                                                    // Only the versioned color key is read; the plain
                                                    // NATIVE_BUTTON_COLOR remote value is not used.
                                                    String native_button_color_v_1_48 = mFirebaseRemoteConfig.getString(AdConstants.NATIVE_BUTTON_COLOR_V_1_48);
                                                    String interstitial_middle_clickcounter = mFirebaseRemoteConfig.getString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER);
                                                    String app_id = mFirebaseRemoteConfig.getString(AdConstants.APP_ID);
                                                    String app_open = mFirebaseRemoteConfig.getString(AdConstants.APP_OPEN);
                                                    String banner = mFirebaseRemoteConfig.getString(AdConstants.BANNER);
                                                    String native_language = mFirebaseRemoteConfig.getString(AdConstants.NATIVE_LANGUAGE);
                                                    String native_homesmall = mFirebaseRemoteConfig.getString(AdConstants.NATIVE_HOMESMALL);
                                                    String interstitial_custom = mFirebaseRemoteConfig.getString(AdConstants.INTERSTITIAL_CUSTOM);
                                                    String interstitial_middle = mFirebaseRemoteConfig.getString(AdConstants.INTERSTITIAL_MIDDLE);
                                                    String interstitial_splash = mFirebaseRemoteConfig.getString(AdConstants.INTERSTITIAL_SPLASH);
                                                    String type = mFirebaseRemoteConfig.getString(AdConstants.INTERSTITIAL_TYPE);
                                                    String origin_filter = mFirebaseRemoteConfig.getString(AdConstants.URL_FILTER);
                                                    String interstitial_counter_time_home_screen = mFirebaseRemoteConfig.getString(AdConstants.INTERSTITIAL_COUNTER_TIME_HOME_SCREEN);
                                                    String splash_ads_type = mFirebaseRemoteConfig.getString(AdConstants.SPLASH_ADS_TYPE);

                                                    // Each setString commits synchronously, so these
                                                    // writes reach disk one at a time on the callback's
                                                    // thread.
                                                    adsIDPrefManager.setString(AdConstants.APP_ID, app_id);
                                                    adsIDPrefManager.setString(AdConstants.NATIVE_BUTTON_COLOR, native_button_color_v_1_48);
                                                    adsIDPrefManager.setString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER, interstitial_middle_clickcounter);
                                                    adsIDPrefManager.setString(AdConstants.URL_FILTER, origin_filter);
                                                    adsIDPrefManager.setString(AdConstants.INTERSTITIAL_COUNTER_TIME_HOME_SCREEN, interstitial_counter_time_home_screen);
                                                    adsIDPrefManager.setString(AdConstants.SPLASH_ADS_TYPE, splash_ads_type);
                                                    adsIDPrefManager.setString(AdConstants.INTERSTITIAL_TYPE, type);

                                                    // native_homesmall, the filter, counter time, splash
                                                    // type and interstitial type are stored but not
                                                    // passed to Global.printLog.
                                                    Global.printLog("isSuccessful", AdConstants.NATIVE_BUTTON_COLOR + ":" + native_button_color_v_1_48);
                                                    Global.printLog("isSuccessful", AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER + ":" + interstitial_middle_clickcounter);
                                                    Global.printLog("isSuccessful", AdConstants.APP_ID + ":" + app_id);
                                                    Global.printLog("isSuccessful", AdConstants.APP_OPEN + ":" + app_open);
                                                    Global.printLog("isSuccessful", AdConstants.BANNER + ":" + banner);
                                                    Global.printLog("isSuccessful", AdConstants.NATIVE_LANGUAGE + ":" + native_language);
                                                    Global.printLog("isSuccessful", AdConstants.INTERSTITIAL_MIDDLE + ":" + interstitial_middle);
                                                    Global.printLog("isSuccessful", AdConstants.INTERSTITIAL_SPLASH + ":" + interstitial_splash);
                                                    Global.printLog("isSuccessful", AdConstants.INTERSTITIAL_CUSTOM + ":" + interstitial_custom);

                                                    adsIDPrefManager.setString(AdConstants.APP_OPEN, app_open);
                                                    adsIDPrefManager.setString(AdConstants.BANNER, banner);
                                                    adsIDPrefManager.setString(AdConstants.NATIVE_LANGUAGE, native_language);
                                                    adsIDPrefManager.setString(AdConstants.NATIVE_HOMESMALL, native_homesmall);
                                                    adsIDPrefManager.setString(AdConstants.INTERSTITIAL_MIDDLE, interstitial_middle);
                                                    adsIDPrefManager.setString(AdConstants.INTERSTITIAL_SPLASH, interstitial_splash);
                                                    adsIDPrefManager.setString(AdConstants.INTERSTITIAL_CUSTOM, interstitial_custom);

                                                    // onLoad comes after every write has committed, so
                                                    // the listener can read all keys through
                                                    // AdsIDPrefManager immediately.
                                                    if (listner != null) listner.onLoad();


                                                } else {
                                                    // Nothing is written on failure, so preferences keep
                                                    // values from an earlier successful fetch, or the
                                                    // getter defaults on first run.
                                                    if (listner != null) listner.onFail();
                                                }
                                            }
                                        });

        } else {
            AdsHelper.printAdsLog("loadConfig onFail ", "No Internet!");
            if (listner != null) {
                listner.onFail();
            }
            // Nothing in this class reads or clears the flag once set.
            if (!refreshAgain) {
                refreshAgain = true;
            }
        }
    }

    /**
     * Starts false; this class only ever sets it to true.
     */
    public static boolean refreshAgain = false;

    /**
     * Neither method carries values, so a caller learns the results only by reading preferences
     * after onLoad.
     */
    public interface configListner {
        void onLoad();

        void onFail();
    }
}
