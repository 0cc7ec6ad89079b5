/*
 * Loads one app-open ad for the splash screen and shows it as soon as it arrives. Both failure
 * paths and the shown ad's callback go through SplashFullAdUtils.splashDone.
 */
package com.android.adshelper.ads.splash;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.adshelper.AdsHelper;
import com.android.adshelper.MyAdListner;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads and shows the splash app-open ad; it ends as SplashFullAdUtils' interstitial does.
 */
public class SplashOpenAdUtils {

    private static final String TAG = "SplashOpenAdUtils_ ";
    private static SplashOpenAdUtils sharedInstance;
    /**
     * Replaced on each initOpenAd call; the callbacks use whatever is stored when they run.
     */
    Activity activity;
    MyAdListner adListener;

    public static SplashOpenAdUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SplashOpenAdUtils();
        }
        return sharedInstance;
    }

    public void initOpenAd(Activity activity, String mID, MyAdListner listener) {
        this.activity = activity;
        this.adListener = listener;
        AppOpenAd.load(activity, mID, AdsHelper.getAdxAdsRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                showAd(appOpenAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdsHelper.printAdsLog(TAG + "onAdFailedToLoad", loadAdError.getCode() + " " + loadAdError.getMessage());
                // A failed load still calls splashDone, so the app-open manager is set up and the
                // listener hears onAdFailedToLoad.
                SplashFullAdUtils.splashDone(adListener, false);
            }
        });
    }

    private void showAd(AppOpenAd appOpenAd) {
        // If the splash screen has closed, the loaded ad is dropped and failure is reported
        // instead of showing it.
        if (activity == null || activity.isFinishing()) {
            SplashFullAdUtils.splashDone(adListener, false);
            return;
        }
        appOpenAd.setFullScreenContentCallback(SplashFullAdUtils.splashCallback(adListener));
        appOpenAd.show(activity);
    }
}
